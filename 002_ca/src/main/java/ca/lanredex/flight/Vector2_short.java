/*
 * Static helpers that treat a two-element short array as a vector, index 0 for x and index 1 for
 * y.
 */
package ca.lanredex.flight;

public final class Vector2_short
{
	public static short GetX_(short[] v){return v[0];}
	public static short GetY_(short[] v){return v[1];}
	
	public static void SetX_s(short _x, short[] v)
	{
	    v[0] = _x;
	}
	public static void SetY_s(short _y, short[] v)
	{
	    v[1] = _y;
	}

	public static short[] c_init_ss(short _x, short _y)
	{
	    short[] _Vector2 = new short[2];
		
	    _Vector2[0] = _x;
	    _Vector2[1] = _y;
	    
	    return _Vector2;
	}


	public static short[] c_init_()
	{
		short[] _this = {0,0};
	    return _this;    
	}

	/**
	 * Copies both components into _Out and returns _Out so the call can be chained.
	 */
	public static short[] Assign_Vector2_short(short[] _In, short[] _Out)
	{
	     _Out[0] = _In[0];
	     _Out[1] = _In[1];
	     return _Out;
	};
}
