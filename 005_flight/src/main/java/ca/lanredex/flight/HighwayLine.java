/*
 * One horizontal line that travels down the highway on a 4000 ms cycle. OnTime turns accumulated
 * time into a position, height and width along a quadratic curve in 16.16 fixed point and stores
 * them as the rect. OnDraw fills that rect with mColor.
 */
package ca.lanredex.flight;

public final class HighwayLine extends Viewport {
	
	//------------------------------------------------------------------------------------------
    //  Data Members
    //------------------------------------------------------------------------------------------
	public short[ ]		mColor;
	/**
	 * Line index; it sets the phase offset and the thickness.
	 */
	public int				mMesureIdx;
	public int				mTotalTimeMs;
	
	//------------------------------------------------------------------------------------------
	//	ca.lanredex.flight.HighwayLine::HighwayLine
	//------------------------------------------------------------------------------------------
	public HighwayLine( int mMesureIdx  )
	{
		 this.mMesureIdx = mMesureIdx;
	}
	
	//------------------------------------------------------------------------------------------
    //	ca.lanredex.flight.HighwayLine::OnTime
    //------------------------------------------------------------------------------------------
    public final void OnTime( int timeReset, int timeDeltaMs ) {
		
		// A timeReset of 0 discards the earlier total, so the cycle restarts from this delta.
		this.mTotalTimeMs += timeDeltaMs;
		if ( timeReset == 0 )
		{
		  this.mTotalTimeMs = timeDeltaMs;
		}

		int nMesureTime;
		final int nShiftValueFront;
		final int nShiftValueBack;
		// Each index adds 500 ms on top of a shared 3127 ms offset, so indexes 0 to 7 are spread
		// evenly over the 4000 ms cycle. Even indexes are 3 px thick and odd ones 1 px, and any
		// other index behaves like 0.
		int nOffsetTimeMs = this.mTotalTimeMs + 3127;
		switch ( this.mMesureIdx )
		{
		case 0:
		{
		  nMesureTime = nOffsetTimeMs;
		  nShiftValueFront = 3;
		  nShiftValueBack = 3;
		  break;
		}
		case 1:
		{
		  nMesureTime = nOffsetTimeMs + 500;
		  nShiftValueFront = 1;
		  nShiftValueBack = 1;
		  break;
		}
		case 2:
		{
		  nMesureTime = nOffsetTimeMs + 1000;
		  nShiftValueFront = 3;
		  nShiftValueBack = 3;
		  break;
		}
		case 3:
		{
		  nMesureTime = nOffsetTimeMs + 1500;
		  nShiftValueFront = 1;
		  nShiftValueBack = 1;
		  break;
		}
		case 4:
		{
		  nMesureTime  = nOffsetTimeMs + 2000;
		  nShiftValueFront = 3;
		  nShiftValueBack = 3;
		  break;
		}
		case 5:
		{
		  nMesureTime = nOffsetTimeMs + 2500;
		  nShiftValueFront = 1;
		  nShiftValueBack = 1;
		  break;
		}
		case 6:
		{
		  nMesureTime = nOffsetTimeMs + 3000;
		  nShiftValueFront = 3;
		  nShiftValueBack = 3;
		  break;
		}
		case 7:
		{
		  nMesureTime = nOffsetTimeMs + 3500;
		  nShiftValueFront = 1;
		  nShiftValueBack = 1;
		  break;
		}
		default:
		{
		  nMesureTime = nOffsetTimeMs;
		  nShiftValueFront = 3;
		  nShiftValueBack = 3;
		  break;
		}
		}
		// Wraps to 0..3999 for non-negative totals.
		nMesureTime %= 4000;

		// Quadratic progress of the line along the highway, in 16.16 fixed point
		final int nMoveBack = -131 * nMesureTime + nMesureTime * nMesureTime / 2;

		// x drops by 81 units for each unit of nMoveBack / 120 while width grows by 162, so the
		// line stays centred near 160 px (96 + 128 / 2). At t = 2000, nMoveBack is 1738000, x is
		// 78, width 163, height 3 for an even line and top 26 - 3 = 23. Below t = 262 nMoveBack is
		// negative, so the line starts a little above its t = 0 place (x 96, width 128, top -3).
		final short x			= (short) ( ( 6291456 - nMoveBack / 120 * 81 ) >> 16 );
		final short lineHeight	= (short) ( ( nMoveBack / 120 * nShiftValueBack + ( nShiftValueFront << 16 ) ) >> 16 );
		final short width		= (short) ( ( 8388608 + nMoveBack / 120 * 162 ) >> 16 );

		StaticHost0.ca_lanredex_flight_Component_SetRect_SB( x, (short) ( (short) ( nMoveBack >> 16 ) - lineHeight ),
				width, lineHeight, this );

	}
	
	
	//------------------------------------------------------------------------------------------
    //	ca.lanredex.flight.HighwayLine::OnDraw
    //------------------------------------------------------------------------------------------
	public final void OnDraw( DisplayContext mDC )
	{
		 // mColor must hold at least three components. The rectangle is filled before the children
		 // are drawn.
		 StaticHost0.ca_lanredex_flight_DisplayContext_DrawRectangle_SB( this.mRect_left, this.mRect_top, this.mRect_width, this.mRect_height, true, this.mColor[0], this.mColor[1], this.mColor[2], mDC );
		 super.OnDraw(mDC);
	}

}
