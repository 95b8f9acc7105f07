/*
 * Runs a three-lane note-playing scene. Key presses and touches become per-lane hit and release
 * requests, and each frame tick applies them. The tick also scrolls the highway and the lane notes
 * at the song's tempo. Gameplay messages update the playline buttons, the hit listener, overdrive
 * monitoring and the highway visuals. Input handlers only record counts in mKeyDown, mKeyUp and
 * mKeyState, which OnTime consumes. Initialize builds the scene hidden with the highway stopped,
 * StartGamePlay resets and shows it, and StartClosingAnims stops highway and lane updates.
 */
package ca.lanredex.flight;

public final class InstrumentsGameScene extends GameScene {

	/**
	 * Set true by StartGamePlay and false by StartClosingAnims; OnTime advances the highway and
	 * lanes only while it is true.
	 */
	public boolean mHighwayStarted;
	/**
	 * Pending hit requests per lane; OnTime consumes at most one per lane on each call, so several
	 * queued presses are spread over several frames.
	 */
	public int[] mKeyDown;
	public LaneManager mLaneManager;
	public Playline mPlayline;
	public Viewport mPlaylineViewport;
	/**
	 * Pending release requests per lane, consumed like mKeyDown but after the lane update in
	 * OnTime.
	 */
	public int[] mKeyUp;
	/**
	 * Set true in OnIntroOver when cheat slot 28 is activated, just before the current instrument
	 * is unmuted.
	 */
	public boolean mInstrumentMuted;
	public Viewport mNotesViewport;
	public Highway mHighway;
	/**
	 * Six bitmap maps loaded by GetEntryPoints from entries 2 to 7 of the touch package; Unload
	 * drops them.
	 */
	public FlBitmapMap[] mTouchBmms;
	/**
	 * Per-lane count of presses currently held in normal play; a hit is queued only when it rises
	 * from 0 and a release only when it falls back to 0.
	 */
	public int[] mKeyState;

	public InstrumentsGameScene(int id, int gamePackage) {
		super(id, gamePackage);
		mKeyState = new int[3];
		mKeyDown = new int[3];
		mKeyUp = new int[3];
		mTouchBmms = null;
		mHighway = new Highway();
		mPlayline = new Playline();
		mLaneManager = new LaneManager();
		// The animator is given this scene's own Highway, so its intro and outro animations act on
		// the highway that OnTime updates.
		InstrumentsGameSceneIntroOutroAnimator animator = new InstrumentsGameSceneIntroOutroAnimator();
		animator.mHighway = mHighway;
		mIntroOutroAnimator = animator;
		int i;
		for (i = 0; i < 3; i++) {
			mKeyState[i] = 0;
		}

	}

	public final void OnTime(int timeswitch, int tmpTotalTime) {
		super.OnTime(timeswitch, tmpTotalTime);
		int i;
		// Each lane with a pending press plays its button hit and hits the lane at the current
		// play time, consuming one request.
		for (i = 0; i < 3; i++) {
			if (mKeyDown[i] > 0) {
				mKeyDown[i]--;
				StaticHost0.ca_lanredex_flight_PlaylineButton_Hit_SB(mPlayline.mButtons[i]);
				StaticHost0.ca_lanredex_flight_LaneManager_HitLane_SB(mPlayTotalTime, i, mSongData,
						mOverdriveIntervalMonitor, mLaneManager);
			}
		}

		// How much of this frame the lane manager is advanced by below; the whole frame unless a
		// tempo change splits it.
		int updateTime = tmpTotalTime;
		if (mHighwayStarted) {
			int timeFlowSpeed = StaticHost0.ca_lanredex_flight_TimeSystem_GetTimeFlowSpeed_SB(mHighway.mHighwayAnimTS);
			int bps = StaticHost0.ca_lanredex_flight_SongData_GetBPS_SB(mPlayTotalTime, mSongData);
			// A mismatch between the highway's flow speed and the song's BPS at the current time
			// means a tempo change fell inside this frame. Example: frame 50, play time 1000,
			// tempo started at 980 gives tempoElapsed 20, previousTime 950 and timeBeforeTempo 30.
			// Lanes are updated from 950 for 30, the highway speed is adjusted, and the later
			// update covers the remaining 20.
			if (bps != timeFlowSpeed) {
				// The tempo changed during this frame: update up to the change, then adjust the highway speed
				int tempoElapsed = mPlayTotalTime
						- StaticHost0.ca_lanredex_flight_SongData_GetTempoStartTime_SB(mPlayTotalTime, mSongData);
				int previousTime = mPlayTotalTime - tmpTotalTime;
				int timeBeforeTempo = tmpTotalTime - tempoElapsed;
				StaticHost0.ca_lanredex_flight_LaneManager_Update_SB(previousTime, timeBeforeTempo, mSongData,
						mLaneManager);
				StaticHost0.ca_lanredex_flight_Highway_AdjustAnimSpeed_SB(timeFlowSpeed, timeBeforeTempo, bps,
						tempoElapsed, mHighway);
				updateTime = tempoElapsed;
			} else {
				// No tempo change, so the highway advances over the whole frame.
				mHighway.OnTime(mPlayTotalTime, tmpTotalTime);
			}
		}
		// Autoplay monitoring and the lane update run only in state 2 with the highway started. A
		// tempo change landing exactly at the frame's end leaves updateTime 0, and the update is
		// skipped.
		if (mCurrentState == 2 && mHighwayStarted) {
			StaticHost0.ca_lanredex_flight_AutoPlayCheat_MonitorAutoplay_SB(mId, mPlayTotalTime,
					mSongData, (AutoPlayCheat) ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl
							.mCheatContainer[20]);
			if (updateTime > 0) {
				StaticHost0.ca_lanredex_flight_LaneManager_Update_SB(mPlayTotalTime, updateTime,
						mSongData, mLaneManager);
			}
		}
		// Releases come after the lane update, so a press and a release queued for the same lane
		// in one frame are applied in that order.
		for (i = 0; i < 3; i++) {
			if (mKeyUp[i] > 0) {
				mKeyUp[i]--;
				StaticHost0.ca_lanredex_flight_PlaylineButton_ReleaseButton_SB(mPlayline.mButtons[i]);
				StaticHost0.ca_lanredex_flight_Lane_ReleaseActiveNote_SB(mLaneManager.mLanes[i]);
			}
		}

	}

	public final void ShowPlayArea() {
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mHighway.mHighwayViewport);
	}

	public final void Initialize() {
		// Allocated here rather than in the constructor; StartGamePlay zeroes it and OnMsg cases 1
		// and 2 index it by lane.
		mSustainedNoteUpdateTime = new int[3];
		StaticHost0.ca_lanredex_flight_Highway_Initialize_SB(mGameplayEventSender, mHighway);
		StaticHost0.ca_lanredex_flight_Playline_Initialize_SB(mPlayline);
		StaticHost0.ca_lanredex_flight_LaneManager_Initialize_SB(mSongData, 125, mLaneManager);
		mLaneManager.mEventSender = mGameplayEventSender;
		super.Initialize();
		StaticHost0.ca_lanredex_flight_Highway_ResetTS_SB(mHighway);
		// The highway stays still until StartGamePlay turns movement back on.
		StaticHost0.ca_lanredex_flight_InstrumentsGameScene_ToggleHighwayMovement_SB(false, this);
		for (int i = 0; i < 3; i++) {
			mKeyDown[i] = 0;
			mKeyUp[i] = 0;
		}

		// The playline and notes viewports are brought to front, invalidated and hidden here;
		// StartGamePlay makes them visible.
		mPlaylineViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 66);
		StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(mPlaylineViewport,
				mPlaylineViewport.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mPlaylineViewport);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mPlaylineViewport);
		mNotesViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 67);
		StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(mNotesViewport,
				mNotesViewport.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mNotesViewport);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mNotesViewport);
		// This viewport is raised and invalidated but, unlike the others, left visible.
		Component component = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 65);
		StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(component, component.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(component);
		Component component1 = GetOverdriveMeterViewport();
		StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(component1, component1.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(component1);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetOverdriveMeterViewport());
		component1 = GetStreakMeterBoxViewport();
		StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(component1, component1.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(component1);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetStreakMeterBoxViewport());
		component1 = GetStreakMeterWheelViewport();
		StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(component1, component1.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(component1);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetStreakMeterWheelViewport());
		// The remaining HUD viewports stay hidden until StartGamePlay shows them.
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetAnimatedBackgroundViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetScoreViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetCrowdMeterViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetStarRatingViewport());
		// Clears the touch highlight on each of the three lanes.
		StaticHost0.ca_lanredex_flight_InstrumentsGameScene_UpdateTouchVisual_SB(0, false, this);
		StaticHost0.ca_lanredex_flight_InstrumentsGameScene_UpdateTouchVisual_SB(1, false, this);
		StaticHost0.ca_lanredex_flight_InstrumentsGameScene_UpdateTouchVisual_SB(2, false, this);
		if (StaticHost0.ca_lanredex_flight_RBSession_IsMutiplePlayerSession_SB$64264d9c()) {
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false,
					StaticHost0.ca_lanredex_flight_EntryPoint_GetSelection(mPackage, 2));
		}
	}

	public final void Unload() {
		// The lanes are reset and their event sender cleared before super.Unload runs.
		StaticHost0.ca_lanredex_flight_Highway_Unload_SB(mHighway);
		StaticHost0.ca_lanredex_flight_Playline_Unload_SB(mPlayline);
		StaticHost0.ca_lanredex_flight_LaneManager_Reset_SB(mLaneManager);
		mLaneManager.mEventSender = null;
		mTouchBmms = null;
		super.Unload();
	}

	/**
	 * Checks the three touch zones in order and returns the key for the first zone containing the
	 * point, so overlaps resolve to the lower lane. A point in no zone returns 0; a point only in
	 * zone 1 returns 50.
	 */
	public final int GetKeyFromPen(short x, short y) {
		int key = 0;
		for (int i = 0; i < 3; i++) {
			if (!StaticHost0.ca_lanredex_flight_TSPenUtils_Contains(mTSPenZoneRects_left[i],
					mTSPenZoneRects_top[i], mTSPenZoneRects_width[i],
					mTSPenZoneRects_height[i], x, y)) {
				continue;
			}
			if (i == 0) {
				key = 49;
			} else if (i == 1) {
				key = 50;
			} else if (i == 2) {
				key = 51;
			}
			break;
		}

		return key;
	}

	public final void OnIntroOver() {
		super.OnIntroOver();
		// Runs only when cheat slot 28 is activated.
		if (((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[28].IsActivated()) {
			MediaPlayer mediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
			// Mute every channel except channel 6
			for (int channel = 0; channel < 16; channel++) {
				if (channel != 6) {
					StaticHost0.ca_lanredex_flight_MediaPlayer_MuteChannel_SB(true, channel, mediaPlayer);
				}
			}
			// The grace period is off only around the MuteCurrentInstrument call and is restored
			// right after it.
			mGracePeriod = false;
			mInstrumentMuted = true;
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_MuteCurrentInstrument_SB(false, this);
			mGracePeriod = true;
		}
	}

	public final void StartGamePlay() {
		super.StartGamePlay();
		for (int i = 0; i < 3; i++) {
			mSustainedNoteUpdateTime[i] = 0;
		}
		// Play time starts at the configured audio lag rather than 0, so every chart lookup is
		// offset by that many milliseconds.
		mPlayTotalTime = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mAudioLagDeltaMs;
		mHighwayStarted = true;
		// Lanes and the highway time system are reset before highway movement is switched on.
		StaticHost0.ca_lanredex_flight_LaneManager_Reset_SB(mLaneManager);
		StaticHost0.ca_lanredex_flight_Highway_ResetTS_SB(mHighway);
		StaticHost0.ca_lanredex_flight_InstrumentsGameScene_ToggleHighwayMovement_SB(true, this);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mPlaylineViewport);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mNotesViewport);
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetOverdriveMeterViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetStreakMeterBoxViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetStreakMeterWheelViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetCrowdMeterViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetAnimatedBackgroundViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetScoreViewport());
		StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetStarRatingViewport());
	}

	/**
	 * Each viewport getter looks its viewport up by entry-point id on every call instead of
	 * caching it.
	 */
	public final Viewport GetAnimatedBackgroundViewport() {
		return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 73);
	}

	public final Viewport GetCrowdMeterViewport() {
		return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 104);
	}

	public final Viewport GetStreakMeterWheelViewport() {
		return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 105);
	}

	public final Viewport GetStreakMeterBoxViewport() {
		return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 106);
	}

	public final Viewport GetScoreViewport() {
		return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 107);
	}

	public final Viewport GetStarRatingViewport() {
		return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 108);
	}

	public final Viewport GetOverdriveMeterViewport() {
		return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 109);
	}

	/**
	 * Each case applies its local effect; every message, handled here or not, still goes to
	 * super.OnMsg, whose result is returned.
	 */
	public final boolean OnMsg(Component child, int msg, int param) {
		int event;
		switch (msg) {
		case 1: // '\001'
		{
			// Low 2 bits: lane index, next 14 bits: gem event index
			event = param & 3;
			int startTime = StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(event,
					param >> 2 & 0x3fff, mSongData).mStartTime;
			// Example: param 29 decodes to lane 1 and gem index 7, and that gem's start time
			// drives the overdrive monitoring and the hit listener.
			StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_MonitorIntervals_SB(
					startTime, 0, mOverdriveIntervalMonitor);
			StaticHost0.ca_lanredex_flight_HitListener_Update_SB(
					StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_IsOverdriveIntervalValid_SB(
							startTime, mOverdriveIntervalMonitor) ? 1 : 0, mHitListener);
			// The first sustain tick falls a quarter of a quarter-note after the gem starts. With
			// a 500 ms quarter-note and a start at 2000, it falls at 2125.
			mSustainedNoteUpdateTime[event] = startTime
					+ StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(mPlayTotalTime, mSongData)
					/ 4;
			StaticHost0.ca_lanredex_flight_PlaylineButton_Explode$1385ff_SB(mPlayline.mButtons[event]);
			AutoPlayCheat cheat = (AutoPlayCheat) ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl
					.mCheatContainer[20];
			// Under autoplay the gem is counted and the lane marked hit, so case 3 can later feed
			// the key back.
			if (cheat.IsActivated()) {
				cheat.mProcessedLaneGemCount[event]++;
				cheat.mHit[event] = true;
			}
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_CheckGracePeriod_SB(this);
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_MuteCurrentInstrument_SB(false, this);
			break;
		}

		case 3: // '\003'
		{
			// If the sustain animation is running, it is stopped and the original button bitmap
			// restored. The button animation then restarts from its full duration.
			event = param & 3;
			PlaylineButton plBtn = mPlayline.mButtons[event];
			if (!StaticHost0.ca_lanredex_flight_TimeSystem_IsPaused_SB(plBtn.mSustainedAnimTS)) {
				IndexedSprite buttonSprite = plBtn.mButtonSprite;
				buttonSprite.mBmpMap = plBtn.mOriginalButtonBitmapMap;
				StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(buttonSprite.mCurrentFrame,
						buttonSprite);
				plBtn.mSustainedAnimTS.mTotalTime = 0;
				plBtn.mSustainedAnimTS.mPaused = true;
				plBtn.mButtonAnimTS.mPaused = false;
				plBtn.mButtonAnimTS.mTotalTime = plBtn.mButtonAnimDuration;
				plBtn.mButtonAnimTS.OnTime(0, 0);
			}
			AutoPlayCheat cheat = (AutoPlayCheat) ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl
					.mCheatContainer[20];
			// Under autoplay, a lane marked hit sends its key through the application's key path,
			// and the mark is cleared so this happens once.
			if (cheat.IsActivated() && cheat.mHit[event]) {
				StaticHost0.ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(event == 0 ? 49 : event == 1 ? 50 : 51,
						true, (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application);
				cheat.mHit[event] = false;
			}
			break;
		}

		case 2: // '\002'
		{
			event = param & 3;
			PlaylineButton plBtn_1 = mPlayline.mButtons[event];

			// On the first sustain message the button switches from its hit animation to the
			// sustain animation.
			if (StaticHost0.ca_lanredex_flight_TimeSystem_IsPaused_SB(plBtn_1.mSustainedAnimTS)) {
				plBtn_1.mButtonAnimTS.mTotalTime = 0;
				plBtn_1.mButtonAnimTS.mPaused = true;
				plBtn_1.mSustainedAnimTS.mPaused = false;
				plBtn_1.mSustainedAnimTS.mTotalTime = 0;
				plBtn_1.mSustainedAnimTS.OnTime(0, 0);
			}
			// Each time play time passes the lane's tick, the tick moves on by a quarter of a
			// quarter-note and the hit listener gets update 3. The tick advances once per message,
			// so a large gap is caught up over several messages.
			if (mPlayTotalTime > mSustainedNoteUpdateTime[event]) {
				mSustainedNoteUpdateTime[event] += StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(
						mPlayTotalTime, mSongData) / 4;
				StaticHost0.ca_lanredex_flight_HitListener_Update_SB(3, mHitListener);
			}
			break;
		}

		case 4: // '\004'
			// A message with no lane: grace period check, instrument mute, and overdrive
			// monitoring at the current time with mode 1.
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_CheckGracePeriod_SB(this);
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_MuteCurrentInstrument_SB(true, this);
			StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_MonitorIntervals_SB(mPlayTotalTime, 1,
					mOverdriveIntervalMonitor);
			break;

		case 5: // '\005'
		{
			event = param & 3;
			// Uses mode 2 of the overdrive monitor with the gem's start time, decoded from param
			// as in case 1.
			StaticHost0.ca_lanredex_flight_HitListener_Update_SB(7, mHitListener);
			StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_MonitorIntervals_SB(
					StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(event, param >> 2 & 0x3fff,
							mSongData).mStartTime, 2,
					mOverdriveIntervalMonitor);
			AutoPlayCheat cheat = (AutoPlayCheat) ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl
					.mCheatContainer[20];
			// Under autoplay the gem is counted and the lane's key is sent through the
			// application's key path.
			if (cheat.IsActivated()) {
				cheat.mProcessedLaneGemCount[event]++;
				StaticHost0.ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(event == 0 ? 49 : event == 1 ? 50 : 51,
						true, (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application);
			}
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_CheckGracePeriod_SB(this);
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_MuteCurrentInstrument_SB(true, this);
			break;
		}

		case 6: // '\006'
		{
			event = param & 3;
			AutoPlayCheat cheat = (AutoPlayCheat) ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl
					.mCheatContainer[20];
			// Clears the autoplay hit mark so case 3 sends no key for this lane.
			if (cheat.IsActivated()) {
				cheat.mHit[event] = false;
			}
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_MuteCurrentInstrument_SB(true, this);
			break;
		}

		case 16: // '\020'
			// Highway states 0, 1 and 2 switch with visual callbacks. Case 16 leaves state 2 and
			// case 13 leaves state 1, each only from that state.
			if (mHighway.mCurrentState == 2) {
				mHighway.mCurrentState = 0;
				mHighway.mHighwayVisual.OnExitBaseGroove();
			}
			break;

		case 15: // '\017'
			// State 2 is entered only when the base multiplier is at least 5; it can be entered
			// from state 1.
			if (mHitListener.mBaseMultiplier >= 5 && mHighway.mCurrentState != 2) {
				mHighway.mCurrentState = 2;
				mHighway.mHighwayVisual.OnBaseGroove();
			}
			break;

		case 12: // '\f'
			// State 1 is entered from any other state, including state 2.
			if (mHighway.mCurrentState != 1) {
				mHighway.mCurrentState = 1;
				mHighway.mHighwayVisual.OnDanger();
			}
			break;

		case 13: // '\r'
			if (mHighway.mCurrentState == 1) {
				mHighway.mCurrentState = 0;
				mHighway.mHighwayVisual.OnExitDanger();
			}
			break;

		case 23: // '\027'
		case 24: // '\030'
			// Overdrive accumulation reaches the highway only while the overdrive meter is not
			// activated.
			if (!mOverdriveMeter.mActivated) {
				StaticHost0.ca_lanredex_flight_Highway_OnOverdriveAccumulated_SB(mHighway);
			}
			break;

		case 25: // '\031'
			mHighway.mHighwayVisual
					.OnOverdriveActivated(mHighway.mCurrentState == 2 ? true : false, mHighway.mCurrentState == 1 ? true : false);
			break;

		case 26: // '\032'
			mHighway.mHighwayVisual.OnOverdriveOver$25decb5();
			break;

		case 10: // '\n'
			StaticHost0.ca_lanredex_flight_LaneManager_UpdateTempo_SB(param, mLaneManager);
			break;

		case 28: // '\034'
		{
			// param is a time. On every lane the note iterator is rewound to the start, and each
			// unplayed note starting at or before that time gets skin 0. With param 8000, an
			// unplayed note at 7500 is reskinned and one at 8200 is not.
			mLaneManager.mBlockOverdriveNoteCreationEndTime = param;
			for (int i = 0; i < 3; i++) {
				Lane lane = mLaneManager.mLanes[i];
				lane.mNoteQueueIterator.mCurrentIndex = -1;
				do {
					if (!StaticHost0.ca_lanredex_flight_RBQueueIterator_Note_HasNext_SB(lane.mNoteQueueIterator)) {
						break;
					}
					Note note = StaticHost0.ca_lanredex_flight_RBQueueIterator_Note_GetNext_SB(lane.mNoteQueueIterator);
					if (!note.mPlayed
							&& note.mGemEvent.mStartTime <= param) {
						StaticHost0.ca_lanredex_flight_NoteVisual_SetSkin_SB(0, note.mNoteVisual);
					}
				} while (true);
			}

			break;
		}

		default:
			break;
		}
		return super.OnMsg(child, msg, param);
	}

	public final void Load() {
		super.Load();
	}

	public final boolean OnPenDown(byte penID, short x, short y) {
		int laneIndex = StaticHost0.ca_lanredex_flight_InstrumentsGameScene_GetLaneIndexFromPen_SB(x, y, this);
		// Touches outside every lane zone, and indices of 3 or more, are ignored. A touch in a zone
		// presses the zone's key, as the lane key does.
		if (laneIndex != -1 && laneIndex < 3) {
			// Lights the touched lane before the key is pressed.
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_UpdateTouchVisual_SB(laneIndex, true, this);
			OnKeyDown(GetKeyFromPen(x, y));
		}
		return super.OnPenDown(penID, x, y);
	}

	public final boolean OnPenMove(byte penID, short x, short y) {
		int laneIndex = StaticHost0.ca_lanredex_flight_InstrumentsGameScene_GetLaneIndexFromPen_SB(x, y, this);
		// The highlight follows the pen: only the lane under it is lit, and all three go dark when
		// it is over no lane.
		for (int i = 0; i < 3; i++) {
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_UpdateTouchVisual_SB(i, laneIndex == i, this);
		}

		return super.OnPenMove(penID, x, y);
	}

	public final boolean OnPenUp(byte penID, short x, short y) {
		// Lifting the pen clears the highlight on all three lanes, wherever it was lifted; lifted
		// in a zone, it releases the zone's key.
		for (int i = 0; i < 3; i++) {
			StaticHost0.ca_lanredex_flight_InstrumentsGameScene_UpdateTouchVisual_SB(i, false, this);
		}
		int key = GetKeyFromPen(x, y);
		if (key != 0) {
			OnKeyUp(key);
		}

		return super.OnPenUp(penID, x, y);
	}

	public final boolean OnKeyDown(int key) {
		boolean handled = false;
		// Lane keys are handled only in state 2; other keys and other states go to
		// super.OnKeyDown.
		if (mCurrentState == 2) {
			int laneIndex = StaticHost0.ca_lanredex_flight_RBUtils_GetLaneIndexFromKey(key);
			if (laneIndex != -1) {
				handled = true;
				if (((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl
						.mCheatContainer[20].IsActivated()) {
					// Under autoplay every press is queued, so repeated presses become repeated
					// hits.
					mKeyDown[laneIndex]++;
				} else {
					// Example: holding a key and touching the same lane moves the count from 0 to
					// 1, which queues a hit, then 1 to 2, which queues nothing.
					if (mKeyState[laneIndex] == 0) {
						mKeyDown[laneIndex] = 1;
					}
					mKeyState[laneIndex]++;
				}
			}
		}
		// The short-circuit means super.OnKeyDown is not called when a lane key was handled.
		if (handled || super.OnKeyDown(key)) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean OnKeyUp(int key) {
		boolean handled = false;
		if (mCurrentState == 2) {
			int laneIndex = StaticHost0.ca_lanredex_flight_RBUtils_GetLaneIndexFromKey(key);
			if (laneIndex != -1) {
				handled = true;
				if (((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl
						.mCheatContainer[20].IsActivated()) {
					mKeyUp[laneIndex]++;
				} else {
					// The count is clamped at 0, so extra releases cannot go negative. Going from
					// 2 to 1 queues nothing and from 1 to 0 queues one release.
					mKeyState[laneIndex]--;
					if (mKeyState[laneIndex] < 0) {
						mKeyState[laneIndex] = 0;
					}
					if (mKeyState[laneIndex] == 0) {
						mKeyUp[laneIndex] = 1;
					}
				}
			}
		}
		// The short-circuit means super.OnKeyUp is not called when a lane key was handled.
		if (handled || super.OnKeyUp(key)) {
			return true;
		} else {
			return false;
		}
	}

	public final void StartClosingAnims() {
		// Cleared first so OnTime stops advancing the highway and lanes during the closing
		// animations.
		mHighwayStarted = false;
		super.StartClosingAnims();
	}

	public final void GetEntryPoints() {
		super.GetEntryPoints();
		Package gamePackage = mPackage;
		for (int i = 0; i < 3; i++) {
			// Each zone reads four consecutive entry points for left, top, width and height
			// starting at 115 + 4i; zone 2 uses 123 to 126. Values are narrowed to short.
			int left = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(115 + i * 4, gamePackage)).intValue();
			int top = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(116 + i * 4, gamePackage)).intValue();
			int width = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(117 + i * 4, gamePackage)).intValue();
			int height = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(118 + i * 4, gamePackage)).intValue();
			StaticHost0.ca_lanredex_flight_GameScene_InitializeTSPenRect_SB(i, (short) left, (short) top,
					(short) width, (short) height, this);
		}

		mTouchBmms = new FlBitmapMap[6];
		// The touch package depends on whether the current session's instrument is 2.
		int touchPackageId = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(
				((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).mInstrument == 2
				? 2555982 : 2588751;
		mTouchComponentsViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(
				StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(touchPackageId), 0);
		for (int k = 0; k < 6; k++) {
			mTouchBmms[k] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(
					StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(touchPackageId), k + 2);
		}

		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(GetAnimatedBackgroundViewport().m_pViewport,
				mTouchComponentsViewport);
		// Places the touch viewport at the left edge with its bottom at y 240; a height of 40 puts
		// its top at 200.
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short) 0,
				(short) (240 - mTouchComponentsViewport.mRect_height), mTouchComponentsViewport);
		// Child 3 of the touch viewport is raised above its siblings.
		Component component2 = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(3, mTouchComponentsViewport);
		StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(component2, component2.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(component2);
		// The highway's time system and viewport are read by OnTime and ShowPlayArea.
		mHighway.mHighwayAnimTS = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 5);
		mHighway.mHighwayViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 4);
		StaticHost0.ca_lanredex_flight_Playline_GetEntryPoints_SB(mPackage, mPlayline);
	}

}
