/*
 * A full-screen MIDP canvas that connects the platform to the game. Hide and show callbacks pause
 * or start the shared static app, and pointer and key callbacks are queued on it as typed events.
 * paint draws under clue.paintLock through the main display context. onTime advances the
 * application by the time elapsed since the previous call and marks the scene for repainting
 * through the static repaintScene flag. OnKeyPressed and OnKeyReleased translate platform key
 * codes into the game's codes before passing them to the application.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.clue;

public final class J2MEScene extends Canvas
{
	
	public static clue mApp;
		
	public J2MEScene() 
	{
		setFullScreenMode(true);
		// The cast requires the main display context to be the MIDP implementation. onDraw gives
		// it the current Graphics on every paint.
		mDisplayContextImp = (MIDPDisplayContextImp) DisplayManager.GetMainDisplayContext();
	}
	
	
	public final void hideNotify()
	{
		mApp.pause();
		// The app is paused first, and then this flag is set, which the app reads later.
		mApp.mResumeNextIsShown = true;	
	}

	public final void showNotify()
	{
		mApp.start();
		// Event type 7 is queued only after the app has been started again.
		mApp.AddEvent((short) 7);
	}

	public final void sizeChanged(int w, int h) 
	{
	}
	
	public final void pointerDragged(int x, int y)
	{	
		// Coordinates are narrowed to short along with the event type. Drag, press and release use
		// types 10, 9 and 11.
		mApp.AddEvent((short) 10, (short) x, (short) y);
	}

	public final void pointerPressed(int x, int y)
	{
		mApp.AddEvent((short) 9, (short) x, (short) y);
		
	}

	public final void pointerReleased(int x, int y)
	{
		mApp.AddEvent((short) 11, (short) x, (short) y);
	};

	public final void keyPressed(int keyCode) 
	{
		mApp.AddEvent((short) 1, keyCode);
	}

	public final void keyReleased(int keyCode) 
	{
		mApp.AddEvent((short) 2, keyCode);
	}

	public final void paint(Graphics g)
	{
		// Drawing holds the shared lock, so it cannot overlap other code that holds
		// clue.paintLock.
		synchronized(clue.paintLock)
		{
			onDraw(g);
		}
		
		// The flag is cleared after each paint. When a double paint is pending, it is set again
		// and the application is invalidated to request one more paint. mDoublePaint is then
		// cleared, so each request gives just one extra paint.
		repaintScene = false;
		
		// When a double paint is requested, the scene is repainted a second time.
		if(mApp.mDoublePaint)
		{
			repaintScene = true;
			
			clue.mFrameworkGlobals.application.Invalidate();
			
			mApp.mDoublePaint = false;
		}
	}
	
	static public void OnFlightKeyPressed(int flightKey_)
    {
		// Access the application
		FlApplication application_ = clue.mApplication;
	
        // Only forward the key if it is not already the last key down
        if(application_.mLastKeyDown != flightKey_)
        {
			application_.OnKeyFromOS(flightKey_, false);
        }
    }
	
	static public void OnFlightKeyReleased(int flightKey_)
    {
		// Access the application
		FlApplication application_ = clue.mApplication;

		application_.OnKeyFromOS(flightKey_, true);
    }
	
	public final void  OnKeyPressed(int key_)
	{
	    OnFlightKeyPressed(TranslateKey(key_, false));
	}

	public final void  OnKeyReleased(int key_)
	{
	    OnFlightKeyReleased(TranslateKey(key_, true));
	}
	
	//======================
	// PRIVATE METHODS
	//======================
	
	private static int TranslateKey(int javaKey_, boolean isReleased_)
    {
		// Fixed keys are checked first, in this order, and the first match wins. For example, the
		// platform's up code becomes 1 and fire becomes 7. Codes not matched here go to the key
		// manager, where 0 means no mapping.
		if (javaKey_ == SpecConstants.GetKeyCodeUp())       { return 1; }        
		if (javaKey_ == SpecConstants.GetKeyCodeDown())     { return 2; }
		if (javaKey_ == SpecConstants.GetKeyCodeLeft())     { return 3; }
		if (javaKey_ == SpecConstants.GetKeyCodeRight())    { return 4; }
		if (javaKey_ == SpecConstants.GetKeyCodeBack())     { return 9; }
		if (javaKey_ == SpecConstants.GetKeyCodeBackspace()){ return 10; }
		if (javaKey_ == SpecConstants.GetKeyCodeStar())     { return 42; }
		if (javaKey_ == SpecConstants.GetKeyCodePound())    { return 35; }
		if (javaKey_ == SpecConstants.GetFlightKeyCodeFire()) { return 7; }
		if (javaKey_ == SpecConstants.GetKeyCodeAccept())   { return 13; }
		if (javaKey_ == SpecConstants.GetKeyCodeDecline())  { return 14; }
	
		int key_ = FlKeyManager.GetInstance().ToFlightKey(javaKey_, isReleased_);
		if (key_ != 0) { return key_; }
	
		// send/end/volume/media player keys are not registered
		if( javaKey_ == SpecConstants.GetKeyCodeSend())             { return 0; }
		if( javaKey_ == SpecConstants.GetKeyCodeEnd())              { return 0; }
		if( javaKey_ == SpecConstants.GetKeyCodeVolumeUp())         { return 0; }
		if( javaKey_ == SpecConstants.GetKeyCodeVolumeDown())       { return 0; }
		if( javaKey_ == SpecConstants.GetKeyCodeMediaPlayer())      { return 0; }
		if( javaKey_ == SpecConstants.GetKeyCodeUnused1())          { return 0; }
	
		return 0;
	}
	
	private void onDraw(Graphics g)
    {
		// The video mode rectangle is read once, on the first draw, and cached as shorts for later
		// clipping.
		if (mScreenRectInitialized == false)
        {
            short[] screenRect_ = DisplayManager.GetVideoModeRect();

            mScreenRect_left   = FlRect.GetLeft_(screenRect_);
            mScreenRect_top    = FlRect.GetTop_(screenRect_);
            mScreenRect_width  = FlRect.GetWidth_(screenRect_);
            mScreenRect_height = FlRect.GetHeight_(screenRect_);

            mScreenRectInitialized = true;
        }

        // Apply scissor
        mDisplayContextImp.SetClippingRect(mScreenRect_left,
                                           mScreenRect_top,
                                           mScreenRect_width,
                                           mScreenRect_height);
		
		// Assign current graphics to local display context

		mDisplayContextImp.mGraphics = g;

		// Rendering must come after the clip is set and the Graphics is assigned, or it would draw
		// with the Graphics from the previous paint.
		DisplayManager.RenderApplication();
	}

	public final void onTime(int milliseconds_)
	{
		// The second argument is the elapsed time. For example, calls at 1000 and 1033 give a step
		// of 33. The first call's step equals its own time, because mLastGameTime starts at 0.
		FlApplication.GetInstance().Iteration(milliseconds_, (milliseconds_ - mLastGameTime));
		mLastGameTime = milliseconds_;

		repaintScene = true;
	}
	
	// Implementation variables
	public int mLastGameTime;
	public boolean mScreenRectInitialized;
	public short mScreenRect_left;
	public short mScreenRect_top;
	public short mScreenRect_width;
	public short mScreenRect_height;

	// Implementation
	private MIDPDisplayContextImp mDisplayContextImp;
	
	static public boolean repaintScene = true;
}
