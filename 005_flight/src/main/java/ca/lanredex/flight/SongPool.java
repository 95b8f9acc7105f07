/*
 * Wraps an int array; the no-argument constructor leaves it null.
 */
package ca.lanredex.flight;

public final class SongPool{
	public Array_int mPool;
	
	public SongPool(){
	}
	
	public SongPool(int lMaxSongs, int lStoredTypeSize)
	{
		mPool = new Array_int (lMaxSongs, lStoredTypeSize );
	}
}
