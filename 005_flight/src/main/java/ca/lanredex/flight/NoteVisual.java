/*
 * Viewport for one falling note. OnTime adds the time delta, computes y in 16.16 fixed point and
 * derives a lane-specific left edge plus a width and height that grow with y. It sets the rect
 * while the note is visible. For sustained notes it also computes the trail's origin and end and
 * copies them into the shared SustainVisual. OnDraw picks a tile set from the rect height and
 * draws a left cap, a middle piece and a right cap.
 */
package ca.lanredex.flight;

public final class NoteVisual extends Viewport
{
	// --------- Public Methods ---------
	public final void OnDraw(DisplayContext ctxt)
	{
	    // Each tile set is three consecutive tiles. A height of 10 or less gives index 0, 11 gives
	    // 3 and 14 gives 12, while 15 and up exceed 12 and fall back to 0.
	    int TileMapIndex = ((mRect_height-10)<0?0:(mRect_height-10))*3;
	
	    if (TileMapIndex > (4*3) )
	    	TileMapIndex = 0; //out-of-range index falls back to the first tile set

	    if (mNoteVisible) {
	
	        short Width1 = StaticHost0.ca_lanredex_flight_FlBitmapMap_GetPublicSizeXAt_SB( TileMapIndex, mNoteTiles);
	        short Width3 = StaticHost0.ca_lanredex_flight_FlBitmapMap_GetPublicSizeXAt_SB( TileMapIndex + 2, mNoteTiles);
	
	        short Height = StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceHeightAt_SB( TileMapIndex, mNoteTiles);
	
	
	        StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( TileMapIndex, ctxt, (short)(mRect_left + 0), mRect_top,
	                (Width1), Height, false, false, false, false, mNoteTiles);
	
	        // The middle piece fills the width between the caps, so a width of 60 with 8-pixel
	        // caps leaves 44.
	        StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( TileMapIndex + 1, ctxt, (short)( mRect_left + Width1), mRect_top,
	                (short)(mRect_width - Width1 - Width3), Height, false, false, true, false, mNoteTiles);
	
	        StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( TileMapIndex + 2, ctxt, (short)(mRect_left + mRect_width - Width3), mRect_top,
	                (Width3), Height, false, false, false, false, mNoteTiles);
	    }
	}

	public final void OnTime(int iTotalTime, int iDeltaTime)
	{
	    //Size and position of the note
	    short mLeft;
	    short mWidth;
	    short mHeight;

	    //x bounds of the lane used for the sustain trail
	    int edgeA;
	    int edgeB;

	    mCurrentTimeMS += iDeltaTime;
	    //y follows an accelerated motion (16.16 fixed point)
	    int y = -131 * mCurrentTimeMS + (1 * mCurrentTimeMS * mCurrentTimeMS/2);
	    // y dips below zero, returns to 0 at 262 ms, then grows. For example, 100 ms gives -8100
	    // (pixel -1) and 1000 ms gives 369000 (pixel 5).
	    short tempY = (short) (y >> 16);

	    if ( mLane == 0 ){
	        edgeA = 96;
	        edgeB = 15;
	        // 6291456 is 96 in 16.16, and the note drifts left by 81/120 pixel per pixel of y. At
	        // 1000 ms, 369000/120*81 = 249075, which gives 92.
	        mLeft = (short) (6291456 - y/120*81 >> 16);
	        //The left side can not be less than 15
	        mLeft = (mLeft > 15 ? mLeft : 15);
	    } else if ( mLane == 1 ) {
	        edgeA = 139;
	        edgeB = 113;
	        mLeft = (short) (9109504 - y/120*26 >> 16);
	        mLeft = (mLeft > 113 ? mLeft : 113);
	    } else { //Lane = 2 and other exceptions
	        edgeA = 211;
	        edgeB = 182;
	        // Lane 2, and any other lane value, starts at 182 and moves right as y grows, capped
	        // at 211.
	        mLeft = (short) (11927552 + y/120*29 >> 16);
	        mLeft = (mLeft < 211 ? mLeft : 211);
	    }

	    //the width and height of the note are determined by the perspective
	    mWidth = (short) (2752512 + y/120*52 >> 16);
	    // Width starts at 42 and height at 10, and both grow with y up to caps of 94 and 18. At
	    // 1000 ms the width is 44 and the height is 10.
	    if (mWidth > 94) mWidth = 94;
	    mHeight = (short) (655360 + y/120*8 >> 16);
	    if (mHeight > 18) mHeight = 18;

	    if (mNoteVisible) {
	        // The top is y minus the height, so the note's bottom edge sits on y.
	        StaticHost0.ca_lanredex_flight_Component_SetRect_SB(mLeft, (short)(tempY - mHeight), mWidth, mHeight, this);
	    }
	
	//****************************** Sustain handle **********************************
	        if ( mNoteLength > 0 ) {
	            // tail end of the sustain
	            int tempTime = mCurrentTimeMS - 500 * mNoteLength;
	
	            // The tail lags the head by 500 ms per unit of mNoteLength. Until it has started,
	            // it is pinned just above the top, at y -2.
	            if (tempTime < 0) {
	                mTrailEndY = (short) -2;
	                if ( mLane == 0 || mLane == 1 ){
	                    mTrailEndX = (short) (edgeA+21);
	                } else {
	                    mTrailEndX = (short) (edgeB+21);
	                }
	            } else {
	               int tempY2 = -131 * tempTime + (1 * tempTime * tempTime/2);
	
	               mTrailEndY = (short) (tempY2 >> 16);
	
	               int trailX;
	               if ( mLane == 0 || mLane == 1 ){
	                   short startX = (short) (edgeA+21);
	                   // Trail x runs from startX at y 0 to edgeB+47 at y 120. Lane 0 goes from
	                   // 117 to 62, so y 60 gives 89.
	                   trailX = (startX << 16) - (startX - (short) (edgeB+47))*(tempY2/120);
	               } else {
	                   short startX = (short) (edgeB+21);
	                   // Lane 2 runs the other way, from 203 at y 0 to 258 at y 120.
	                   trailX = ((short) (edgeA+47) - startX)*(tempY2/120) + (startX << 16);
	               }
	               mTrailEndX = (short) (trailX >> 16);
	            }
	
	            // start of the sustain, clamped for skins 1 and 5
	            if ((mSkin == 1 || mSkin == 5) && (tempY - mHeight >= 69)) {
	                // For skins 1 and 5, once the note's top reaches 69 the origin stays at y 69
	                // on the same line.
	                mTrailOriginY = (short) 69;
	
	               int trailX;
	               if ( mLane == 0 || mLane == 1 ){
	                   short startX = (short) (edgeA+21);
	                   trailX = (startX << 16) - (startX - (short) (edgeB+47))*((mTrailOriginY << 16)/120);
	               } else {
	                   short startX = (short) (edgeB+21);
	                   trailX = ((short) (edgeA+47) - startX)*((mTrailOriginY << 16)/120) + (startX << 16);
	               }
	               mTrailOriginX = (short) (trailX >> 16);
	
	            } else {
	
	                // Otherwise the origin follows the note's top edge, kept in fixed point for
	                // the x interpolation.
	                int tempY3 = y - (mHeight << 16);
	
	                int trailX;
	                if ( mLane == 0 || mLane == 1 ){
	                    short startX = (short) (edgeA+21);
	                    trailX = (startX << 16) - (startX - (short) (edgeB+47))*(tempY3/120);
	                } else {
	                    short startX = (short) (edgeB+21);
	                    trailX = ((short) (edgeA+47) - startX)*(tempY3/120) + (startX << 16);
	                }
	                mTrailOriginX = (short) (trailX >> 16);

	                mTrailOriginY = (short) (tempY - mHeight);
	            }
	        
	        mSustainVisual.mTrailEndX = mTrailEndX;
	        mSustainVisual.mTrailEndY = mTrailEndY;
	        mSustainVisual.mTrailOriginX = mTrailOriginX;
	        mSustainVisual.mTrailOriginY = mTrailOriginY;

	        // The trail is hidden once its end passes 69 or its origin rises above 0.
	        if (mSustainVisual.mTrailEndY > 69 || mSustainVisual.mTrailOriginY < 0)
	        {
	        	mSustainVisual.mTrailVisible = false;
	        	
	        }
	        else
	        {
	        	mSustainVisual.mTrailVisible = true;
	        }
	
	
	         mTrailVisible = mSustainVisual.mTrailVisible;
	        
	    }

	}
	// --------- Member Variables ---------
	public int  mLane;
	public short mTrailEndY,mTrailEndX;
	public short mTrailOriginX,mTrailOriginY;
	public boolean   mTrailVisible;
	
	public FlBitmapMap mNoteTiles;
	public boolean  mNoteVisible;
	
	public int	mSkin;
	public int mCurrentTimeMS;
	public int mNoteLength;
	public SustainVisual mSustainVisual;
	// --------- Constructors/Destructor ---------
	public NoteVisual(int aLane, SustainVisual aSustainVisual)
    {
	    mLane               =  aLane;
	    mNoteVisible         =  true;
	
	    mSustainVisual	=  aSustainVisual;
    }
}
