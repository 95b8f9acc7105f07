/*
 * A full-screen Nokia canvas that connects the MIDP platform callbacks to the application
 * framework. Device key presses and releases are remapped and queued as events on the shared
 * static mApp, and visibility changes pause or start it. onTime advances the application with the
 * elapsed time and flags a repaint. paint then renders under J2MEApp.paintLock through onDraw,
 * which gives the display context a clipping rectangle and the Graphics before rendering. Because
 * the callbacks dereference mApp, it must be assigned before the canvas is shown or gets keys.
 */
package ca.lanredex.flight;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class J2MEScene extends FullCanvas
{
	public void destruct()
	{
	}
	
	public J2MEScene()
	{
		// The cast fails with a ClassCastException if the main display context is another type;
		// the screen rectangle stays zeroed until the first draw fills it.
		mDisplayContextImp = (MIDPDisplayContextImp)FlDisplayManager.GetMainDisplayContext();
		mScreenRect_left = 0;
		mScreenRect_top = 0;
		mScreenRect_width = 0;
		mScreenRect_height = 0;
		mScreenRectInitialized = false;
		mLastGameTime = 0;
		mIsSoundManagerMuted = false;
	}
	
	/*override*/ protected final void hideNotify() {
		// Sets mResumeNextIsShown after pausing, before the canvas next appears.
		mApp.pause();
		mApp.mResumeNextIsShown = true;
	}

	/*override*/ protected final void showNotify() {
		mApp.start();
		// Event type 7 is queued only after start has run.
		mApp.AddEvent((short) 7);
	}

	public final int getOsWidth() {
		return super.getWidth();
	}

	public final int getOsHeight() {
		return super.getHeight();
	}
	
	public void sizeChanged(int _w, int _h)
	{
	}

	public void	updateSoftKey(int _softKeyID, String _softKeyText) 
	{
	}

	/*override*/ protected final void keyPressed(int _keyCode) {
			
		// convert key: 
		if (_keyCode == 115) _keyCode = -3;
		// Each test runs in order on the already-updated value, but no output (-3, -4, -1, 73, -2,
		// -5, 78, 80, 47, 63) equals a later input, so a key changes at most once; for example 100
		// becomes -5, the same value as FIRE_KEY_CODE.
		if (_keyCode == 102) _keyCode = -4;
		if (_keyCode == 114) _keyCode = -1;
		if (_keyCode == 101) _keyCode = 73;
		if (_keyCode == 120) _keyCode = -2;
		if (_keyCode == 100) _keyCode = -5;
		if (_keyCode == 122) _keyCode = 78;
		if (_keyCode == 116) _keyCode = 80;
		if (_keyCode == 99 ) _keyCode = 47;
		if (_keyCode == 32 ) _keyCode = 63;
		mApp.AddEvent((short) 1, _keyCode);
	}
	
	/*override*/ protected final void keyReleased(int _keyCode) {
			
		// convert key: 
		if (_keyCode == 115) _keyCode = -3;
		// The same table as keyPressed; the two must stay identical so a release carries the same
		// code as its press.
		if (_keyCode == 102) _keyCode = -4;
		if (_keyCode == 114) _keyCode = -1;
		if (_keyCode == 101) _keyCode = 73;
		if (_keyCode == 120) _keyCode = -2;
		if (_keyCode == 100) _keyCode = -5;
		if (_keyCode == 122) _keyCode = 78;
		if (_keyCode == 116) _keyCode = 80;
		if (_keyCode == 99 ) _keyCode = 47;
		if (_keyCode == 32 ) _keyCode = 63;
		mApp.AddEvent((short) 2, _keyCode);
		} 


	protected void OnFlightKeyPressed( int _keyCode )
	{
		// A press equal to mLastKeyDown is dropped, so a repeated press of the held key is not
		// forwarded; releases below are always forwarded.
		if ( J2MEApp.mApplication.mLastKeyDown != _keyCode )
		{
			J2MEApp.mApplication.OnKeyFromOS( _keyCode, false );
		}
	}
	

	protected void OnFlightKeyReleased( int _keyCode )
	{
		J2MEApp.mApplication.OnKeyFromOS( _keyCode, true );
	}
	
	protected void OnKeyPressed( int _keyCode )
	{
		OnFlightKeyPressed( TranslateKey( _keyCode, false ) );
	}
	
	
	protected void OnKeyReleased( int _keyCode )
	{
		OnFlightKeyReleased( TranslateKey( _keyCode, true ) );
	}
	
    protected void onDraw(Graphics _g) {

		// The video-mode rectangle is read only on the first draw; nothing here clears the flag,
		// so later changes to it are not picked up.
		if (!mScreenRectInitialized)
		{
			final FlRect videoModeRect = FlDisplayManager.GetVideoModeRect();
			mScreenRect_left = videoModeRect.GetLeft();
			mScreenRect_top  = videoModeRect.GetTop();
			mScreenRect_width= videoModeRect.GetWidth();
			mScreenRect_height= videoModeRect.GetHeight();

			mScreenRectInitialized = true;
		}
		// The clipping rectangle and the Graphics must both be set before RenderApplication draws.
		mDisplayContextImp.SetClippingRect(mScreenRect_left, mScreenRect_top, mScreenRect_width, mScreenRect_height);

		mDisplayContextImp.SetGraphics(_g);

		FlDisplayManager.RenderApplication();
	}

    
    
	public void onTime(int _time) {
		// Invoke the application Iteration method.
		FlApplication.GetInstance().Iteration(_time,_time-mLastGameTime);
		mLastGameTime	= _time;
		repaintScene			= true;
	}
	
    /**
     * After drawing under the lock the repaint flag is cleared; if mDoublePaint is set, one more
     * repaint is requested and the flag is reset, so only one extra paint follows.
     */
    public void paint(Graphics _g) { synchronized (J2MEApp.paintLock) { onDraw(_g); }                repaintScene = false; if (mApp.mDoublePaint) { repaintScene = true; J2MEApp.mFrameworkGlobals.application.Invalidate(); mApp.mDoublePaint = false; }; }
    
	static final public int             SCREEN_WIDTH     = 176;
	static final public int             SCREEN_HEIGHT     = 208;
	static final public int             ACCEPT_KEY_CODE     = -6;
	static final public int             DECLINE_KEY_CODE     = -7;
	static final public int             KEY_POUND_KEY_CODE     = '#';
	static final public int             KEY_STAR_KEY_CODE     = '*';
	static final public int             FIRE_KEY_CODE     = -5;
	static final public int             MENU_KEY_CODE     = 99999;

	
	

	/**
	 * Static, so every instance shares it; onTime sets it and paint clears it.
	 */
	static public boolean repaintScene = true;

	public int     mLastGameTime;

	public boolean mIsSoundManagerMuted;

	protected static J2MEApp   mApp;

	
	public int TranslateKey( int _keyCode, boolean _isKeyRelease )
	{
		// Branches are tested in order and the first match wins; the listed unsupported keys give
		// 0, and any other code goes to FlKeyManager.ConstToFlightKey.
		int translatedKey = 0;

		if ( _keyCode == SpecConstants.GetKeyCodeUp() )
		{
			translatedKey = 1;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeDown() )
		{
			translatedKey = 2;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeLeft() )
		{
			translatedKey = 3;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeRight() )
		{
			translatedKey = 4;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeBack() )
		{
			translatedKey = 9;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeBackspace() )
		{
			translatedKey = 10;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeStar() )
		{
			translatedKey = 16;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodePound() )
		{
			translatedKey = 15;
		}
		else if ( _keyCode == SpecConstants.GetFlightKeyCodeFire() )
		{
			translatedKey = 7;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeAccept() )
		{
			translatedKey = 13;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeDecline() )
		{
			translatedKey = 14;
		}

		// Not supported Keys
		else if ( _keyCode == SpecConstants.GetKeyCodeSend() )
		{
			translatedKey = 0;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeEnd() )
		{
			translatedKey = 0;
		}
				
		else if ( _keyCode == SpecConstants.GetKeyCodeVolumeUp() )
		{
			translatedKey = 0;
		}
				
		else if ( _keyCode == SpecConstants.GetKeyCodeVolumeDown() )
		{
			translatedKey = 0;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeMediaPlayer() )
		{
			translatedKey = 0;
		}
		else if ( _keyCode == SpecConstants.GetKeyCodeUnused1() )
		{
			translatedKey = 0;
		}			
		else
		{
			translatedKey = FlKeyManager.ConstToFlightKey( _keyCode );
		}

		return translatedKey;
	}	

	/**
	 * Each slot gets its own new scene, so each runs the constructor's display-context lookup; a
	 * size of 0 gives an empty array, and a negative size throws NegativeArraySizeException.
	 */
	public static J2MEScene[] InstArrayJ2MEScene(int size)
	{
		J2MEScene[] am = new J2MEScene[size];
		for (int i = 0; i < size; i++)
			am[i] = new J2MEScene();
		return am;
	}
	public static J2MEScene[][] InstArrayJ2MEScene(int size1, int size2)
	{
		J2MEScene[][] am = new J2MEScene[size1][];
		for (int i = 0; i < size1; i++) {
			am[i] = new J2MEScene[size2];
			for (int j = 0; j < size2; j++)
				am[i][j] = new J2MEScene();
		}
		return am;
	}
	public static J2MEScene[][][] InstArrayJ2MEScene(int size1, int size2, int size3)
	{
		J2MEScene[][][] am = new J2MEScene[size1][][];
		for (int i = 0; i < size1; i++) {
			am[i] = new J2MEScene[size2][];
			for (int j = 0; j < size2; j++) {
				am[i][j] = new J2MEScene[size3];
				for (int k = 0; k < size3; k++)
					am[i][j][k] = new J2MEScene();
			}
		}
		return am;
	}
	public short mScreenRect_left;
	public short mScreenRect_top;
	public short mScreenRect_width;
	public short mScreenRect_height;
	public boolean mScreenRectInitialized;
	private MIDPDisplayContextImp mDisplayContextImp;
}
