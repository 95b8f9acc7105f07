package ca.lanredex.flight;

// Base for animated objects: a parent, an index, a few state bytes
// and a block of integer values that subclasses interpret.
public abstract class Actor extends Subscriber
{
	public final void setOffset( short x, short y )
	{
		// values[4] and values[5] hold the offset; Cursor2 also reads values[4..6].
		this.values[4] = x;
		this.values[5] = y;
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public abstract void onEvent( int dt, int d );
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void attach( ca.lanredex.flight.Subscriber parent, int index )
	{
		this.parent = parent;
	
	
		this.index = index;
	
		
		// attach clears timer and direction but leaves flags as they were.
		this.timer		= 0;
		this.direction	= 0;
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	// sets flags to 1 and resets the timer when the argument
	// equals the current state of flags
	public final void setActive( boolean active )
	{
		if ( active != ( this.flags == 0 ) )
		{
			
			// Nothing here sets flags back to 0; every branch that runs sets it to 1.
			this.flags	= 1;
			this.timer	= 0;
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public void readState( ca.lanredex.flight.ObjectReader reader )
	{
		// The read order of parent, index and then the active flag is the stored layout.
		this.parent		= (Subscriber)reader.readObject( (byte) -1, true, false );
		this.index		= reader.readInt();
		this.setActive( reader.readBoolean() );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public  int []						values	= new int[ 12 ];
	public  ca.lanredex.flight.Subscriber	parent;
	public  byte						flags;
	public  byte						direction;
	public  byte						timer;
	public  int							index;
}
