/*
 * Holds the shared intro and outro elements and a private TimeSystem that runs their timer
 * sequences. Subclasses fill these in GetEntryPoints, which must precede the Start methods because
 * those dereference the sequences. Start methods register a sequence, unpause it, zero its time
 * and tick it once, while Stop methods unregister it. Only StartOutro registers this object with
 * the application clock.
 */
package ca.lanredex.flight;

public abstract class IntroOutroAnimator extends TimeControlled {
	public Text mSongTitle;
	public Text mBandName;
	public IndexedSprite mInstrumentIcon;
	public KeyButtonSprite[] mButton;
	public FlBitmap[] mReferencedBitmaps;
	public Viewport mSongTitleViewport;
	public Viewport mBandNameViewport;
	public TextTickerView mSongTitleTicker;
	public TextTickerView mBandNameTicker;
	public TimeSystem mMainTimeSystem;
	public TimerSequence mIntroSequence;
	public TimerSequence mOutroSequence;
	public TimerSequence mTutorialSequence;
	public int mIntroSequenceDuration;
	public int mOutroSequenceDuration;

	public IntroOutroAnimator() {
		// Twelve buttons and a 17-slot bitmap array are allocated here, and subclasses index both
		// by those fixed counts.
		mButton = new KeyButtonSprite[12];
		for(int i = 0; i < 12; ++i) {
			mButton[i] = new KeyButtonSprite();
		}
		mReferencedBitmaps = new FlBitmap[17];
		mMainTimeSystem = new TimeSystem();
		
		for(int k = 0; k < mReferencedBitmaps.length; ++k) {
			mReferencedBitmaps[k] = null;
		}
	}

	public void GetEntryPoints() {

	}

	public void StartIntro() {
        mMainTimeSystem.Register(mIntroSequence);
        mIntroSequence.mPaused = false;
        mIntroSequence.mTotalTime = 0;
        mIntroSequence.OnTime(0, 0);
		
		// The tutorial sequence runs only when the setting is on and a subclass has assigned it.
		if(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled && mTutorialSequence != null) {
			mMainTimeSystem.Register(mTutorialSequence);
			mTutorialSequence.mPaused = false;
			mTutorialSequence.mTotalTime = 0;
			mTutorialSequence.OnTime(0, 0);
		}
	}

	public void StopIntro() {
        // Title and band name are hidden only when the instrument icon is set.
        if (!(this.mInstrumentIcon == null)) {
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mInstrumentIcon);
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mSongTitle);
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mBandName);
        }
        mMainTimeSystem.UnRegister(mIntroSequence);
        if (mTutorialSequence != null) {
            mMainTimeSystem.UnRegister(mTutorialSequence);
        }
	}

    public void OnTime(int eventTime, int elapsedMs) {
        mMainTimeSystem.OnTime(eventTime, elapsedMs);
    }

	public void StartOutro() {
		// Registering with the application clock makes it call OnTime, which forwards ticks to the
		// private time system.
		StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.Register(this);
        mMainTimeSystem.Register(mOutroSequence);
        mOutroSequence.mPaused = false;
        mOutroSequence.mTotalTime = 0;
        mOutroSequence.OnTime(0, 0);
	}

	public void StopOutro() {
		StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(this);
		mMainTimeSystem.UnRegister(mOutroSequence);
	}

	public abstract void ShowBackground();
}
