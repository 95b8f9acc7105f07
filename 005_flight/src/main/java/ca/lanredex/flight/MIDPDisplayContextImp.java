/*
 * Draws rectangles through a MIDP Graphics object. Coordinates are shifted by the cumulative
 * offset and the colour is set from r, g and b. A filled rectangle is one fill; an outline is
 * built from four one-pixel-thick fills, one per edge.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Graphics;

public final class MIDPDisplayContextImp extends DisplayContext
{
public Graphics mGraphics;



public MIDPDisplayContextImp ( int[] displayRect )
{ super(
displayRect 
)
;
	
}

public final void DrawRectangle(
					short x, 
					short y, 
					short width, 
					short height, 
					boolean isFilled, 
					int r, 
					int g, 
					int b, 
					int alpha )
{
	// Absolute position and color
	short absX = (short) ( x + mCumulativeOffsetX );
	short absY = (short) ( y + mCumulativeOffsetY );	
	mGraphics.setColor(r,g,b);		
	if( isFilled == false )
	{
		// Each edge is drawn only if it does not start above or left of the clip, or end past its
		// bottom or right. For example, with clip top 10 and absY 8 the top edge is skipped, while
		// the side edges still start at 8.
		if( mClipRect_top <= absY	)
			StaticHost0.
ca_lanredex_flight_MIDPDisplayContextImp_FillRectangle_SB(
(short)            absX,
(short)            absY,
(short)            width,
(short)            1,
                   this )
;
		if( mClipRect_left <= absX )
			StaticHost0.
ca_lanredex_flight_MIDPDisplayContextImp_FillRectangle_SB(
(short)            absX,
(short)            absY,
(short)            1,
(short)            height,
                   this )
;
		// The bottom edge lies at absY + height - 1, and the right edge lies likewise at absX +
		// width - 1.
		if( (int)(mClipRect_top + mClipRect_height) >= (int)(absY + height) )
			StaticHost0.
ca_lanredex_flight_MIDPDisplayContextImp_FillRectangle_SB(
(short)            absX,
(short)            (absY + height - 1),
(short)            width,
(short)            1,
                   this )
;
		if( (int)(mClipRect_left + mClipRect_width) >= (int)(absX + width) )
			StaticHost0.
ca_lanredex_flight_MIDPDisplayContextImp_FillRectangle_SB(
(short)            (absX + width - 1),
(short)            absY,
(short)            1,
(short)            height,
                   this )
;

	}else
	{
		StaticHost0.
ca_lanredex_flight_MIDPDisplayContextImp_FillRectangle_SB(
(short)            absX,
(short)            absY,
(short)            width,
(short)            height,
                   this )
;

	}
}



}
