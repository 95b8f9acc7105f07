/*
 * Draws a trail as five parallel lines from the origin point to the end point, offset horizontally
 * by -2 to +2 pixels. The two outer lines use the anti-aliasing colour and the three inner ones
 * the main colour. Nothing is drawn unless mTrailVisible is set.
 */
package ca.lanredex.flight;

public final class SustainVisual extends Viewport
{
public short mTrailOriginX;
public short mTrailOriginY;
public short mTrailEndX;
public short mTrailEndY;
public short[] mMainColor = new short[3];
public short[] mAntiAliasingColor = new short[3];
public boolean mTrailVisible;

public final void OnDraw(DisplayContext context)
{
	if (mTrailVisible)
	{
		short originX = mTrailOriginX;
		short originY = mTrailOriginY;
		short endX = mTrailEndX;
		short endY = mTrailEndY;

		// The whole trail is skipped when its end Y is greater than 69; an endY of 70, for
		// example, draws nothing.
		if (endY <= 69)
		{
			// Anti aliasing around the main trail.
			StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) (originX - 2), originY, (short) (endX - 2), endY, mAntiAliasingColor, context);
			StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) (originX + 2), originY, (short) (endX + 2), endY, mAntiAliasingColor, context);

			// Main trail.
			StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) (originX - 1), originY, (short) (endX - 1), endY, mMainColor, context);
			StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) (originX + 1), originY, (short) (endX + 1), endY, mMainColor, context);

			StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB(originX, originY, endX, endY, mMainColor, context);
		}
	}
}
};
