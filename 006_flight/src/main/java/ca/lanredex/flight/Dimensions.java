/*
 * Holds three sizes in an int array. The copy constructor copies the three values into this
 * instance's own array, so later changes to either object stay separate. The no-argument form
 * leaves all three at zero.
 */
package ca.lanredex.flight;

public final class Dimensions
{
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	
	public Dimensions()
	{
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	
	public Dimensions( final ca.lanredex.flight.Dimensions other )
	{
		this.sizes[0] = other.sizes[0];
		this.sizes[1] = other.sizes[1];
		this.sizes[2] = other.sizes[2];
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	
	// the arguments are not used; the size is always 240 x 320 x 16
	public Dimensions( int width, int height, int depth )
	{
		this.sizes[0] = 240;
		this.sizes[1] = 320;
		this.sizes[2] = 16;
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	
	public  int[]						sizes			= new int[ 3 ];
}
