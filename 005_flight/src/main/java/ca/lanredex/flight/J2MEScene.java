/*
 * Bridges the MIDP canvas to the game framework. Lifecycle, pointer and key callbacks become
 * queued events or key calls on the shared application object, and onTime advances the game and
 * flags a repaint. paint merges nearby dirty rectangles and can clear the screen. It then narrows
 * the shared display context's clip to each rectangle in turn and calls the application's OnDraw
 * once for each nonempty intersection. Dirty-rect and clip state is changed under the paint lock,
 * and the dirty list is emptied at the end of every paint.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class J2MEScene extends Canvas
{
  /**
   * Timestamp from the previous onTime call, used to compute the elapsed time for Iteration; it
   * starts at 0, so the first delta equals the whole first timestamp.
   */
  public int mLastGameTime;
  //////////////////////////////////////////////////////////////////////////////////
  //		Properties
  //////////////////////////////////////////////////////////////////////////////////
  public MIDPDisplayContextImp mDisplayContextImp;
  /**
   * Screen rect (left, top, width, height) copied from the shared context on the first paint only;
   * later changes to that array do not reach the clip set at the start of paint, though the clear
   * step reads the array fresh.
   */
  public short mScreenRect_left;
  public short mScreenRect_top;
  public short mScreenRect_width;
  public short mScreenRect_height;
  public boolean mScreenRectInitialized;

  //////////////////////////////////////////////////////////////////////////////////
  // function J2MEScene()
  //////////////////////////////////////////////////////////////////////////////////
  public J2MEScene()
  {
      this.setFullScreenMode(true);
	  // The shared context is cast here once, so it must be a MIDPDisplayContextImp (or null) by
	  // the time the scene is built.
	  this.mDisplayContextImp = (MIDPDisplayContextImp) StaticHost0.ca_lanredex_flight_DisplayManager_displayContext;
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.hideNotify()
  //////////////////////////////////////////////////////////////////////////////////
  public final void hideNotify()
  {
	  // Pauses the application and marks that the next resume should be shown; showNotify does not
	  // reset this flag.
	  StaticHost0.rockband2_pause_SB(StaticHost0.ca_lanredex_flight_J2MEScene_mApp);
	  StaticHost0.ca_lanredex_flight_J2MEScene_mApp.mResumeNextIsShown = true;
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.showNotify()
  //////////////////////////////////////////////////////////////////////////////////
  public final void showNotify()
  {
	  // start runs before event 7 is queued with zero arguments.
	  StaticHost0.ca_lanredex_flight_J2MEScene_mApp.start();
	  StaticHost0.rockband2_AddEvent_SB((short)7,
			  				   (short)0,
			  				   (short)0,
			  				   (short)0,
			  				   StaticHost0.ca_lanredex_flight_J2MEScene_mApp);
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.sizeChanged()
  //////////////////////////////////////////////////////////////////////////////////
  public final void sizeChanged(int width, int height)
  {
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.pointerDragged()
  //////////////////////////////////////////////////////////////////////////////////
  public final void pointerDragged(int x, int y)
  {
	  // Pointer input is only queued here, with codes 9 (pressed), 10 (dragged) and 11 (released);
	  // coordinates are narrowed to short, which keeps any value in -32768..32767 intact.
	  StaticHost0.rockband2_AddEvent_SB((short)10, (short)x, (short)y, (short)0, StaticHost0.ca_lanredex_flight_J2MEScene_mApp);
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.pointerPressed()
  //////////////////////////////////////////////////////////////////////////////////
  public final void pointerPressed(int x, int y)
  {
	  StaticHost0.rockband2_AddEvent_SB((short)9, (short)x, (short)y, (short)0, StaticHost0.ca_lanredex_flight_J2MEScene_mApp);
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.pointerReleased()
  //////////////////////////////////////////////////////////////////////////////////
  public final void pointerReleased(int x, int y)
  {
	  StaticHost0.rockband2_AddEvent_SB((short)11, (short)x, (short)y, (short)0, StaticHost0.ca_lanredex_flight_J2MEScene_mApp);
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.keyPressed()
  //////////////////////////////////////////////////////////////////////////////////
  public final void keyPressed(int key)
  {
	  // Event arguments are shorts, so the key code is split into its high and low 16 bits. Key -6
	  // (0xFFFFFFFA) gives -1 and -6, and key 53 gives 0 and 53; (high << 16) | (low & 0xFFFF)
	  // rebuilds the int.
	  StaticHost0.rockband2_AddEvent_SB((short)1,
			  						  (short)(key >>> 16),
	                                  (short)(key & 0xFFFF),
	                                  (short)0,
	                                  StaticHost0.ca_lanredex_flight_J2MEScene_mApp);
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.keyReleased()
  //////////////////////////////////////////////////////////////////////////////////
  public final void keyReleased(int key)
  {
	  // Same split as keyPressed, with event code 2 instead of 1.
	  StaticHost0.rockband2_AddEvent_SB((short)2,
			  						  (short)(key >>> 16),
	                                  (short)(key & 0xFFFF),
	                                  (short)0,
	                                  StaticHost0.ca_lanredex_flight_J2MEScene_mApp);
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.paint()
  //////////////////////////////////////////////////////////////////////////////////
  public final void paint(Graphics g)
  {
      // The Graphics, dirty rects and clip rect are read and changed only inside this lock; the
      // repaint flags below are handled after it is released.
      synchronized(StaticHost0.rockband2_paintLock)
      {
		  if (!mScreenRectInitialized)
		  {
			  final short [] screenRect = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect;
			  mScreenRect_left        = screenRect [0];
			  mScreenRect_top         = screenRect [1];
			  mScreenRect_width       = screenRect [2];
			  mScreenRect_height      = screenRect [3];
			  mScreenRectInitialized  = true;
		  }

		  StaticHost0.ca_lanredex_flight_DisplayContext_SetClippingRect_SB(mScreenRect_left,
		                                                            mScreenRect_top,
		                                                            mScreenRect_width,
		                                                            mScreenRect_height, mDisplayContextImp);
	
		  // Draw into the graphics of this paint call
		  mDisplayContextImp.mGraphics = g;

		 {
		  final DisplayContext displayContext = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext;
		  int dirtRect1_right,      
		      dirtRect1_bottom,     
		      dirtRect2_right,      
		      dirtRect2_bottom;     
		  int rectIndex, nextIndex;
		  short dirtRect1_width,    
		        dirtRect1_height,  
		        width2,            
		        height2;           
		  short mergedLeft,
		        mergedTop,
		        mergedWidth,
		        mergedHeight;
		  int sumOfAreas;
		  short nextDirtRect_left,  // Corresponds to dirtRect2_left
		        nextDirtRect_top,   // Corresponds to dirtRect2_top
		        dirtyRect_left,     // Corresponds to dirtRect1_left
		        dirtyRect_top;      // Corresponds to dirtRect1_top

		  // without dirty rects, the whole screen is redrawn
		  if (!displayContext.mDirtyRectsEnabled)
		  {
		      // Recorded rects are dropped and one rect covering mVideoMode[0] by mVideoMode[1] is
		      // added, so the loop below draws the whole screen once.
		      displayContext.mSlotsUsed = 0;
	          StaticHost0.ca_lanredex_flight_DisplayContext_AddDirtyRect_SB((short) 0, (short) 0,
		  		 										 (short) displayContext.mVideoMode[0],
		  											     (short) displayContext.mVideoMode[1],
		  											     displayContext);
		  }
	
		  // merge two dirty rects when their bounding rect does not add
		  // more pixels than the merge threshold
		  // Note: The code in this loop references the terms 
		  //    "dirt rect 1" and "dirt rect 2" for use in commenting.
		  for (rectIndex = 0; rectIndex < displayContext.mSlotsUsed - 1; ++rectIndex)
		  {
		      // Only rects up to mSlotsUsed - 1 get a partner, so zero or one rect means no
		      // merging; mSlotsUsed is re-read on each pass, so the shrinking list is respected.
		      dirtyRect_left   = displayContext.mDirtyRects_left[rectIndex];
		      dirtyRect_top    = displayContext.mDirtyRects_top[rectIndex];
		      dirtRect1_width  = displayContext.mDirtyRects_width[rectIndex];
		      dirtRect1_height = displayContext.mDirtyRects_height[rectIndex];

		      for(nextIndex = rectIndex + 1; nextIndex < displayContext.mSlotsUsed; ++nextIndex)
		      {
		          nextDirtRect_left = displayContext.mDirtyRects_left[nextIndex];
		          nextDirtRect_top  = displayContext.mDirtyRects_top[nextIndex];
		          width2     = displayContext.mDirtyRects_width[nextIndex];
		          height2    = displayContext.mDirtyRects_height[nextIndex];

		          // Right and bottom edges are exclusive (left + width); the bounding box takes
		          // the smaller left and top and the larger right and bottom.
		          dirtRect1_right  = (short)(dirtyRect_left + dirtRect1_width);
		          dirtRect2_right  = (short)(nextDirtRect_left + width2);
		          dirtRect1_bottom = (short)(dirtyRect_top + dirtRect1_height);
		          dirtRect2_bottom = (short)(nextDirtRect_top + height2);

		          mergedLeft = dirtyRect_left;
		          mergedTop  = dirtyRect_top;
		          if (mergedLeft > nextDirtRect_left)
		          {
		              mergedLeft = nextDirtRect_left;
		          }
		          if (mergedTop > nextDirtRect_top)
		          {
		              mergedTop = nextDirtRect_top;
		          }
		          if (dirtRect1_right < dirtRect2_right)
		          {
		              dirtRect1_right = dirtRect2_right;
		          }
		          if (dirtRect1_bottom < dirtRect2_bottom)
		          {
		              dirtRect1_bottom= dirtRect2_bottom;
		          }

		          mergedWidth      = (short)(dirtRect1_right - mergedLeft);
		          mergedHeight     = (short)(dirtRect1_bottom - mergedTop);

		          // This is how many pixels the bounding box adds beyond the two stored areas. For
		          // example, (0,0,10,10) and (10,0,10,10) have areas of 100 each and a 20x10 box
		          // of 200, so 0 extra pixels. Overlapping rects count shared pixels twice, which
		          // can make this negative.
		          sumOfAreas = mergedWidth * mergedHeight 
		            - (displayContext.mDirtyRectsAreas[rectIndex] +
		            displayContext.mDirtyRectsAreas[nextIndex]);
		          
		          if (sumOfAreas <= displayContext.mDirtyRectMergePixelThreshold)
		          {
		              // merge...
		              displayContext.mDirtyRects_left[rectIndex]   = mergedLeft;
		              displayContext.mDirtyRects_top[rectIndex]    = mergedTop;
		              displayContext.mDirtyRects_width[rectIndex]  = mergedWidth;
		              displayContext.mDirtyRects_height[rectIndex] = mergedHeight;
		              // The stored area is refreshed so later comparisons against this slot use
		              // the merged size.
		              displayContext.mDirtyRectsAreas[rectIndex]   = mergedWidth*mergedHeight;

		              // shrink...
		              for (int curIndex = nextIndex + 1; curIndex < displayContext.mSlotsUsed; ++curIndex)
		              {
		                  // Later slots shift down one place to close the gap left by the absorbed
		                  // rect, keeping their order.
		                  displayContext.mDirtyRects_left[curIndex-1]   = displayContext.mDirtyRects_left[curIndex];
		                  displayContext.mDirtyRects_top[curIndex-1]    = displayContext.mDirtyRects_top[curIndex];
		                  displayContext.mDirtyRects_width[curIndex-1]  = displayContext.mDirtyRects_width[curIndex];
		                  displayContext.mDirtyRects_height[curIndex-1] = displayContext.mDirtyRects_height[curIndex];
		                  displayContext.mDirtyRectsAreas[curIndex-1]   = displayContext.mDirtyRectsAreas[curIndex];
		              }       
		              // get new current rectangle info
		              dirtyRect_left   = displayContext.mDirtyRects_left[rectIndex];
		              dirtyRect_top    = displayContext.mDirtyRects_top[rectIndex];
		              dirtRect1_width  = displayContext.mDirtyRects_width[rectIndex];
		              dirtRect1_height = displayContext.mDirtyRects_height[rectIndex];

		              displayContext.mSlotsUsed--;

		              // A different rect now sits in this slot, so stepping back lets the loop
		              // test it instead of skipping it.
		              nextIndex--;
		          }
		      }
		  }
		  
		 
		  // The screen rect is cleared to black once per paint while the count is positive; a
		  // count of 2 clears this frame and the next.
		  if (displayContext.mClearNextFramesCount > 0)
		  {
			  --displayContext.mClearNextFramesCount;
			  short[] m_clearColor = StaticHost0.ca_lanredex_flight_Color888_c_init_iii(0, 0, 0);

			  final short left   = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect[0];
			  final short top    = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect[1];
			  final short width  = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect[2];
			  final short height = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect[3];

			  // Clear the screen rect with fillRect(); the current color is
			  // saved and restored afterwards.
			  final int     previousColor = ((MIDPDisplayContextImp) displayContext).mGraphics.getColor();
				  
			  ((MIDPDisplayContextImp) displayContext).mGraphics.setClip( left, top, width, height );
	
			  ((MIDPDisplayContextImp) displayContext).mGraphics.setColor( m_clearColor[0], m_clearColor[1], m_clearColor[2] );
			  ((MIDPDisplayContextImp) displayContext).mGraphics.fillRect( left, top, width, height );
	
			  // Restore previous color
			  ((MIDPDisplayContextImp) displayContext).mGraphics.setColor( previousColor&0xFFFFFF );
		  }
			  
		  
			 
		  displayContext.mDirtyRectIndex = 0;
		  boolean bExit;

		  // The clip as it stands now is kept as the union; each pass narrows the clip fields in
		  // place, and they are reset to this after every rect.
		  final short dirtRectUnion_x      = displayContext.mClipRect_left;
		  final short dirtRectUnion_y      = displayContext.mClipRect_top;
		  final short dirtRectUnion_width  = displayContext.mClipRect_width;
		  final short dirtRectUnion_height = displayContext.mClipRect_height;

		  do
		  {
		      bExit = true;

		      // intersect with the dirty rect
		      if (displayContext.mDirtyRectIndex < displayContext.mSlotsUsed)
		      {
		          // Each pass intersects the clip with one dirty rect and advances the index; the
		          // first pass that finds no rect ends the loop.
		          bExit = false;
		          int index = displayContext.mDirtyRectIndex;

		          short dirty_x = displayContext.mDirtyRects_left[index];
		          short dirty_y = displayContext.mDirtyRects_top [index];
		          int   dirty_right  = dirty_x + displayContext.mDirtyRects_width[index];
		          int   clip_right  = displayContext.mClipRect_left + displayContext.mClipRect_width;    
		          int   dirty_bottom = dirty_y + displayContext.mDirtyRects_height[index];
		          int   clip_bottom = displayContext.mClipRect_top + displayContext.mClipRect_height;


		          // Example: clip (0,0,240,320) and dirty (10,20,50,30) give left 10, top 20,
		          // right min(60,240)=60 and bottom min(50,320)=50, so width 50 and height 30.
		          if (dirty_x > displayContext.mClipRect_left)
		          {
		              displayContext.mClipRect_left = dirty_x;
		          }
		          if (dirty_y > displayContext.mClipRect_top)
		          {
		              displayContext.mClipRect_top = dirty_y;
		          }

		          if (dirty_right < clip_right)
		          {
		              clip_right = dirty_right;
		          }
		          if (dirty_bottom < clip_bottom)
		          {
		              clip_bottom = dirty_bottom;
		          }

		          displayContext.mClipRect_width  = (short)(clip_right - displayContext.mClipRect_left); 
		          displayContext.mClipRect_height = (short)(clip_bottom - displayContext.mClipRect_top); 

		          ++displayContext.mDirtyRectIndex;
		      }
		      
		      // draw the scene in the clipping rect
		      if (!bExit)
		      {
		          // A rect lying outside the clip gives a width or height of zero or less, and
		          // drawing is skipped for it.
		          if ((displayContext.mClipRect_width > 0) && (displayContext.mClipRect_height > 0))
		          {
	  	              StaticHost0.rockband2_mFrameworkGlobals.application.OnDraw(displayContext);
		          }
		          // restore the clipping rect to the union of all dirty rects
		          StaticHost0.ca_lanredex_flight_DisplayContext_SetAbsoluteClippingRect_SB(dirtRectUnion_x, dirtRectUnion_y, dirtRectUnion_width, dirtRectUnion_height, displayContext);
		      }

		      // loop until all dirty rects have been drawn
		  } while (!bExit);

		  displayContext.mDirtyRectIndex = -1;

		  // Emptying the list means each dirty rect is drawn by one paint only.
		  displayContext.mSlotsUsed = 0;
		 }
      }

	  StaticHost0.ca_lanredex_flight_J2MEScene_repaintScene = false;
	  // mDoublePaint requests exactly one extra frame: it sets the repaint flag, invalidates the
	  // application and then clears itself.
	  if (StaticHost0.ca_lanredex_flight_J2MEScene_mApp.mDoublePaint)
	  {
	      // Request an immediate second paint.
		  StaticHost0.ca_lanredex_flight_J2MEScene_repaintScene = true;
		  StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(StaticHost0.rockband2_mFrameworkGlobals.application);
		  StaticHost0.ca_lanredex_flight_J2MEScene_mApp.mDoublePaint = false;
	  }
  }	// end J2MEScene.paint()

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.onTime()
  //////////////////////////////////////////////////////////////////////////////////
  public final void onTime(int milliseconds_)
  {
	  // Calls at 1000 and then 1040 pass a delta of 40; the repaint flag then asks for the new
	  // state to be painted.
	  StaticHost0.rockband2_mFrameworkGlobals.application.Iteration(milliseconds_, (milliseconds_ - mLastGameTime));
	  mLastGameTime = milliseconds_;
	  StaticHost0.ca_lanredex_flight_J2MEScene_repaintScene = true;
  }

  static public void OnFlightKeyPressed(int flightKey_)
  {
	  FlApplication application_ = StaticHost0.rockband2_mFrameworkGlobals.application;
	  // A press of the key already recorded as last down is dropped, which filters repeated
	  // presses of the same key; releases are always passed on.
	  if (application_.mLastKeyDown != flightKey_)
	  {
		  StaticHost0.ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(flightKey_, false, application_);
	  }
  }

  static public void OnFlightKeyReleased(int flightKey_)
  {
	  StaticHost0.ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(flightKey_, true, StaticHost0.rockband2_mFrameworkGlobals.application);
  }

  public final void OnKeyPressed(int key_)
  {
	  OnFlightKeyPressed(TranslateKey(key_));
  }

  public final void OnKeyReleased(int key_)
  {
	  OnFlightKeyReleased(TranslateKey(key_));
  }

  //////////////////////////////////////////////////////////////////////////////////
  // method J2MEScene.TranslateKey(): MIDP key code to flight key (0 = ignored)
  //////////////////////////////////////////////////////////////////////////////////
  private int TranslateKey(int javaKey_)
  {
	  // Digit keys map to their character codes, so KEY_NUM5 gives '0' + 5 = 53.
	  if (javaKey_ >= KEY_NUM0 && javaKey_ <= KEY_NUM9) { return '0' + (javaKey_ - KEY_NUM0); }
	  if (javaKey_ == KEY_STAR)  { return 16; }
	  if (javaKey_ == KEY_POUND) { return 15; }
	  if (javaKey_ == -6)        { return 13; }
	  if (javaKey_ == -7)        { return 14; }
	  if (javaKey_ == -8)        { return 10; }
	  int action = 0;
	  try
	  {
		  // getGameAction can throw for a code that is not a valid key; the exception is ignored
		  // and action stays 0, which translates to 0.
		  action = getGameAction(javaKey_);
	  }
	  catch (Exception e)
	  {
	  }
	  switch (action)
	  {
		  case UP:    return 1;
		  case DOWN:  return 2;
		  case LEFT:  return 3;
		  case RIGHT: return 4;
		  case FIRE:  return 7;
	  }
	  // Keys with no digit, listed code or handled game action translate to 0, and that 0 is still
	  // passed on to the press and release handlers.
	  return 0;
  }
}
