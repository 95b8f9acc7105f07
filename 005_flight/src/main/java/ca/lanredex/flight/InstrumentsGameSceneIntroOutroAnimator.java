/*
 * Drives the intro and outro of the instrument game scene on top of the base animator's timed
 * sequences. GetEntryPoints must run first. It pulls the title, band name, background sprite,
 * instrument icon and both timer sequences from preloaded packages. When the tutorial setting is
 * on, it also binds the twelve base-class buttons to viewports, bitmaps and keyframe controllers.
 * Each OnTime tick advances the shared time system, may fast-forward the intro, and stops the
 * intro or outro once the base class reports it over.
 */
package ca.lanredex.flight;

public final class InstrumentsGameSceneIntroOutroAnimator extends IntroOutroAnimator {
	public Highway mHighway;
	public boolean mOverdriveAnimPlayed;
	public Sprite mBackgroundSprite;

	public InstrumentsGameSceneIntroOutroAnimator() {
		// Stores the intro and outro lengths on fields declared by the base class.
		mIntroSequenceDuration = 8433;
		mOutroSequenceDuration = 967;
	}

    public final void ShowBackground() {
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mBackgroundSprite);
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();
		mSongTitle = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 74);
		mSongTitleViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 75);

		mBandName = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 76);
		mBandNameViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 77);

		mBackgroundSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2588751), 1);
		mIntroSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 79);
		mInstrumentIcon = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 78);
		
		// The icon frame is the current session's instrument value plus two, so instrument 0 shows
		// frame 2 and instrument 1 shows frame 3.
		StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB((StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).mInstrument + 2), mInstrumentIcon);
		mOutroSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 145);

		// This block is tutorial-only. It fills all 17 base-class bitmap slots, then wires each of
		// the 12 buttons. With the setting off the buttons stay unbound, and StartIntro and
		// StopIntro check the same setting before touching their viewports.
		if(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled) {			
			for (int i = 0; i < 17; i++) {
				mReferencedBitmaps[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2621520), 7 + i);
			}
			for (int i = 0; i < 12; i++) {
				Viewport _viewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 86 + i);
				// Package entry 133+i holds an Integer, and adding one gives the bitmap entry used
				// as the button's note image; for example, a stored 20 selects bitmap entry 21.
				int btnNoteID = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(133 + i, StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213))).intValue() + 1;
				FlBitmap _buttonNote = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2621520), (btnNoteID + 0));
				
				StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, _viewport);
				// Keyframe controller 121+i is attached to button i and starts from state 0.
				Controller _keyFrameController = StaticHost0.ca_lanredex_flight_EntryPoint_GetKeyFrameController(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 121 + i);
				_keyFrameController.mControllee = mButton[i];
				_keyFrameController.mControlledValueCode = _keyFrameController.mControlledValueCode;
				_keyFrameController.mStartState = 0;
				KeyButtonSprite _button = mButton[i];
				FlBitmap[] _frames = mReferencedBitmaps;
				StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(_buttonNote, _button);
				// Every button receives a reference to the same 17-slot array, not a copy, so all
				// buttons see any later change to mReferencedBitmaps.
				_button.mReferencedBitmaps = _frames;
				
				// The button is placed in its viewport, sent behind the viewport's other
				// components, redrawn, shown, and pinned at the viewport's top-left corner.
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(_viewport, mButton[i]);
				StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(mButton[i], ((Component)(mButton[i])).m_pViewport);
				StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mButton[i]);
				
				StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mButton[i]);
				StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, (short)0, mButton[i]);
			}
		}
    }

    public final void StartIntro() {
        super.StartIntro();
		// The background stays hidden for the intro until ShowBackground turns it back on.
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mBackgroundSprite);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mSongTitle);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mBandName);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mInstrumentIcon);
		
		if(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled) {
			for(int n = 0; n < 12; ++n) {
				StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mButton[n].m_pViewport);
			}
		}
    }

    public final void StopIntro() {
        super.StopIntro();

		if(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled) {
			for(int n = 0; n < 12; ++n) {
				StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mButton[n].m_pViewport);
			}
		}
    }
	
	public final void OnTime(int eventTime, int elapsedMs) {
		// The base call advances the shared time system first, so the checks below read the
		// updated sequence times.
		super.OnTime(eventTime, elapsedMs);
		
		if(StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB(mIntroSequence, mMainTimeSystem)) {
			// Skip intro animation
			if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled && mIntroSequence.mTotalTime > 333 && mIntroSequence.mTotalTime < 3967) {
				int _timeDiff = mIntroSequence.mTotalTime - 333;
				mIntroSequence.mTotalTime = 3967;
				mIntroSequence.OnTime(0, _timeDiff);
			}
			if(StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsIntroOver_SB(this)) {
				StopIntro();
			}
		} else if(StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB(mOutroSequence, mMainTimeSystem)) {
			// The flag limits the highway's overdrive call to the first tick on which the outro
			// total exceeds 267.
			if(!mOverdriveAnimPlayed && mOutroSequence.mTotalTime > 267) {
				mOverdriveAnimPlayed = true;
				StaticHost0.ca_lanredex_flight_Highway_OnOverdriveAccumulated_SB(mHighway);
			}
			if(StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsOutroOver_SB(this)) {
				StopOutro();
			}
		}
	}

    public final void StartOutro() {
        super.StartOutro();
    }

    public final void StopOutro() {
        super.StopOutro();
    }
}
