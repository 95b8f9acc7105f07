/*
 * Static helpers for rectangles given as left, top, width and height, which c_init_ssss stores in
 * that order in a four-short array.
 */
package ca.lanredex.flight;

public final class FlRect 
{
	public static short[] c_init_ssss(short x_, short y_, short width, short height)
	{
		
		short[] rect = new short[4];
		rect[0] = x_;
		rect[1] = y_;
		rect[2] = width;
		rect[3] = height;
		
		return rect;
	}

	public static short GetLeft_(short[] r)
	{
		return r[0];
	}

	public static short GetTop_(short[] r)
	{
		return r[1];
	}

	public static short GetWidth_(short[] r)
	{
		return r[2];
	}

	public static short GetHeight_(short[] r)
	{
		return r[3];
	}
	
	/**
	 * Bounds include the last pixel: with left 0 and width 10, x 0 to 9 is inside and x 10 is not.
	 */
	public static boolean Contains(short left, short top, short width, short height,  short x_, short y_)
	{
		if ( (left <= x_) && (x_ <= (left + width - 1)) && 
				(top <= y_) && (y_ <= (top + height - 1))) 
		{   
			return true;
		} else 
		{
			return false;
		}			
	}
	
	public static boolean Contains(short left, short top, short width, short height,  short left2, short top2, short width2, short height2)
	{
		// Right and bottom edges are cast to short before comparing; the second rectangle is
		// inside when none of its edges passes the first's.
		if ((left2<left ) || (top2<top ) ||(((short)(left2+width2-1))>((short)(left+width-1))) || (((short)(top2+height2-1))>((short)(top+height-1))) ) 
		{   
			return false;
		} else 
		{
			return true;
		}			
	}	

	/**
	 * Edges that only touch do not overlap: for left 0, width 10 and left2 10, the test 10 < 10
	 * fails.
	 */
	public static boolean Intersects(short left, short top, short width, short height,  short left2, short top2, short width2, short height2)
	{
		// the rectangles overlap when they overlap on both axes
		if( ((left2 + width2 > left) && (left2 < left + width)) &&
				((top2 + height2 > top) && (top2 < top + height))) 
		{
			return true;
		} else 
		{
			return false;
		}
	}
}
