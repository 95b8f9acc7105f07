/*
 * Runs a two-stage latency calibration scene on a highway and playline: a visual stage, where the
 * player hits eight scripted gems, and an audio stage, where a sound plays for each gem and the
 * player shifts its timing. Load fetches the sound and calibration packages, GetEntryPoints pulls
 * views and touch zones from them, and Initialize builds the song, reparents the playline and
 * resets the settings. OnTime then advances a shared clock and the stage machine in mCurrentStage,
 * fed by key, pen and OnMsg input. Unload writes the averaged visual offset and chosen audio
 * offset back into Settings and saves.
 */
package ca.lanredex.flight;

public final class InstrumentsCalibrationScene extends BaseScene
{
    /**
     * Assigned only by Load and read through its mPackage by GetEntryPoints and the tutorial popup
     * in OnTime, so Load must run before either.
     */
    public MetaPackage mCalibrationPackage;
    public MetaPackage mSoundsPackage;
    
    public Text mCalibrationTitle;
    public Text mCalibrationDescription;
    public Viewport mCalibrationBackgroundViewport;
    public Viewport mCalibrationPlaylineViewport;
    public Shape mBackgroundShape;
    public Viewport mCalibrationArrowLeftViewport;
    public Viewport mCalibrationArrowRightViewport;

    /**
     * Parallel arrays: index i of the four video arrays forms one rectangle, and likewise for the
     * two audio rectangles; InitializeTSPenRect_SB fills them in GetEntryPoints.
     */
    public short[] mTSPenZoneRectsVideo_left = new short[3];
    public short[] mTSPenZoneRectsVideo_top = new short[3];
    public short[] mTSPenZoneRectsVideo_width = new short[3];
    public short[] mTSPenZoneRectsVideo_height = new short[3];
    public short[] mTSPenZoneRectsAudio_left = new short[2];
    public short[] mTSPenZoneRectsAudio_top = new short[2];
    public short[] mTSPenZoneRectsAudio_width = new short[2];
    public short[] mTSPenZoneRectsAudio_height = new short[2];
    public Viewport mCalibrationTouchButtonsViewport;
    /**
     * Two bitmaps each, fetched in GetEntryPoints and dropped in Unload.
     */
    public FlBitmapMap[] mTouchAudioBmms = null;
    public FlBitmapMap[] mTouchVideoBmms = null;
    
    // Consts.
    private static final int STAGE_START_INSTRUCTIONS = 1;
    private static final int STAGE_PLAY_VISUAL        = 2;
    private static final int STAGE_START_AUDIO_DELAY  = 3;
    private static final int STAGE_PLAY_AUDIO         = 4;
    private static final int VISUAL_INSTRUCTION_TIME  = 2500;
    private static final int KEY_COMMAND_CHANGE_DELTA = 50;
    private static final int MAX_DELAY_TO_COMPENSATE  = 1000;
    private static final int CALIBRATION_LANE_ID      = 1;
    // Data.
    public int mCurrentStage = 0;
    /**
     * Clock in ms that OnTime advances from the second tick on; gem start times and song duration
     * are compared against it.
     */
    public int mPlayTotalTime;
    /**
     * Sum of (clock minus gem start time) over each registered visual hit; Unload divides it by
     * mVisualCalibrationNoteCount.
     */
    public int mVisualCalibrationDeltaTotalMs;
    public int mVisualCalibrationNoteCount;
    /**
     * Kept between -1000 and 0 by OnKeyUp.
     */
    public int mAudioCalibrationDeltaMS; // Increment / Decrement audio calibration offset.
    public int mAudioCalibrationAudioNoteCount; // Counting Audio notes when calibrating audio.
    public int mAudioCalibrationVisualNoteCount; // Counting Audio visual notes when calibrating audio.
    public int mVisualInstructionDurationMs;
    public int mAudioInstructionDurationMs;
    public boolean mWasTutorialShown;
    /**
     * Key found under the pen at pen down, or 0 for none; OnPenUp sends OnKeyUp with this value,
     * then clears it.
     */
    public int mTSPenDownKey = 0;
    
    public GameplayEventSender mGameplayEventSender;
    public Highway mHighway;
    
    public Playline mPlayline;
    public LaneManager mLaneManager;
    public SongData mSongData;
    public OverdriveIntervalMonitor mOverdriveIntervalMonitor;

    /**
     * Set by key handlers and consumed once by the next OnTime in the visual stage.
     */
    public boolean mVisualStageKeyDown;
    public boolean mVisualStageKeyUp;
    public boolean mVisualCalibrationAccepted;
    public boolean mAudioCalibrationAccepted;
    public boolean mIsExitingScene;
    /**
     * Offsets read from Settings in Initialize; Unload writes them back unchanged when the
     * matching stage was not accepted.
     */
    public int mOldVisualCalibrationMs;
    public int mOldAudioCalibrationMS;

    /**
     * Creates the gameplay objects this scene owns; they are wired together later in Initialize.
     */
    public InstrumentsCalibrationScene(int pMenuId, int pParentId)
    {
        super(pMenuId, pParentId);
        // Entities.
        mHighway = new Highway();
        mPlayline = new Playline();
        mLaneManager = new LaneManager();
        mOverdriveIntervalMonitor = new OverdriveIntervalMonitor();
        mGameplayEventSender = new GameplayEventSender();
        mSongData = new SongData();
        // Touch zones.
        for (int i = 0; i < 3; i++)
        {
            mTSPenZoneRectsVideo_left[i] = 0;
            mTSPenZoneRectsVideo_top[i] = 0;
            mTSPenZoneRectsVideo_width[i] = 0;
            mTSPenZoneRectsVideo_height[i] = 0;
        }
        for (int i = 0; i < 2; i++)
        {
            mTSPenZoneRectsAudio_left[i] = 0;
            mTSPenZoneRectsAudio_top[i] = 0;
            mTSPenZoneRectsAudio_width[i] = 0;
            mTSPenZoneRectsAudio_height[i] = 0;
        }
        
        mType |= 4;
    }

    /**
     * Uses mCalibrationPackage, so the packages from Load must be loaded first; Initialize then
     * uses the viewports fetched here.
     */
    public final void GetEntryPoints()
    {
        super.GetEntryPoints();
        
        Package viewsPackage = mPackage;
        mHighway.mHighwayAnimTS = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(viewsPackage, 5);
        mHighway.mHighwayViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(viewsPackage, 4);
        StaticHost0.ca_lanredex_flight_Playline_GetEntryPoints_SB(viewsPackage, mPlayline);

        Package calibrationPackage = mCalibrationPackage.mPackage;
        mCalibrationTitle = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(calibrationPackage, 17);
        mCalibrationDescription = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(calibrationPackage, 18);
        mCalibrationBackgroundViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(calibrationPackage, 15);
        mCalibrationPlaylineViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(calibrationPackage, 16);
        mCalibrationArrowLeftViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(calibrationPackage, 21);
        mCalibrationArrowRightViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(calibrationPackage, 22);
        
        // The arrow viewports start hidden.
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mCalibrationArrowLeftViewport);
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mCalibrationArrowRightViewport); 
        
        mBackgroundShape = StaticHost0.ca_lanredex_flight_EntryPoint_GetShape(viewsPackage, 3);

        // Each video zone takes four consecutive entry points starting at 33 + 4i, passed in the
        // order +0, +1, +3, +2; for i = 2 that is 41, 42, 44, 43. The flag is true here and false
        // for the two calls below, which fill zones 0 and 1.
        for (int i = 0; i < 3; i++)
        {
            final int index = i * 4;

            StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_InitializeTSPenRect_SB
                    (
                        i,
                        ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(index + 33, calibrationPackage)).shortValue(),
                        ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(index + 34, calibrationPackage)).shortValue(),
                        ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(index + 36, calibrationPackage)).shortValue(),
                        ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(index + 35, calibrationPackage)).shortValue(),
                        true,
                        this
                    );
        }

        // The two zones with the false flag read entry points 25 to 28 and 29 to 32 in plain
        // order.
        StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_InitializeTSPenRect_SB
                (
                    0,
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(25, calibrationPackage)).shortValue(),
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(26, calibrationPackage)).shortValue(),
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(27, calibrationPackage)).shortValue(),
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(28, calibrationPackage)).shortValue(),
                    false,
                    this
                );
        StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_InitializeTSPenRect_SB
                (
                    1,
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(29, calibrationPackage)).shortValue(),
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(30, calibrationPackage)).shortValue(),
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(31, calibrationPackage)).shortValue(),
                    ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(32, calibrationPackage)).shortValue(),
                    false,
                    this
                );
                
        mCalibrationTouchButtonsViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(calibrationPackage, 20);

        // Two touch bitmaps come from a preloaded package and two from the calibration package at
        // entry points 45 and 46.
        mTouchVideoBmms = new FlBitmapMap[2];
        mTouchVideoBmms[0] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2588751), 2);
        mTouchVideoBmms[1] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2588751), 5);
        
        mTouchAudioBmms = new FlBitmapMap[2];
        for (int i = 0; i < 2; ++i)
        {
            mTouchAudioBmms[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(calibrationPackage, 45 + i);
        }
    }
    
    /**
     * The time system is registered before anything else, so OnTime runs again once focus is back.
     */
    public final void ReceiveFocus()
    {
        // start the time system
        StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mView);

        // The instruction stages end here when focus returns. When the tutorial was not shown yet,
        // OnTime never ends them by time, so this is how they finish after the tutorial popup.
        if (mCurrentStage == STAGE_START_INSTRUCTIONS ||
            mCurrentStage == STAGE_START_AUDIO_DELAY)
        {
            StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_OnStageOver_SB(this);
        }
        
        super.ReceiveFocus();

        // Set the highway visible again.
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mHighway.mHighwayViewport);
    }

    /**
     * Message 10 passes a tempo value to the lane manager. Message 1 reports a hit gem and adds
     * its timing error to the visual running total. Every message also goes to the base class.
     */
    public final boolean OnMsg(Component pComponent, int pMessageId, int pMessageValue)
    {
        switch (pMessageId)
        {
            case 10:
                StaticHost0.ca_lanredex_flight_LaneManager_UpdateTempo_SB(pMessageValue, mLaneManager);
                break;
            case 1:
                // Message value packs the lane in the low 2 bits and the gem index above them.
                final int lane = pMessageValue >> 0 & 3; 
                // The gem index takes 14 bits, so values from 0 to 16383 can be encoded.
                final int time = pMessageValue >> 2 & 0x3fff;
                final int noteTime = StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(lane, time, mSongData).mStartTime;
                // Positive deltas mean the hit came after the gem time; for a gem at 1500 hit when
                // the clock reads 1620, 120 is added.
                mVisualCalibrationDeltaTotalMs += mPlayTotalTime - noteTime;
                ++mVisualCalibrationNoteCount;
                // The calibration lane's playline button explodes on each hit, in either stage.
                StaticHost0.ca_lanredex_flight_PlaylineButton_Explode$1385ff_SB(mPlayline.mButtons[CALIBRATION_LANE_ID]);
                // During the audio stage, the note is released right away
                if (mCurrentStage == STAGE_PLAY_AUDIO)
                {
                    // In the audio stage OnTime itself hits each gem and sends no key up, so the
                    // note and button are released here.
                    StaticHost0.ca_lanredex_flight_Lane_ReleaseActiveNote_SB(mLaneManager.mLanes[CALIBRATION_LANE_ID]);
                    StaticHost0.ca_lanredex_flight_PlaylineButton_ReleaseButton_SB(mPlayline.mButtons[CALIBRATION_LANE_ID]);
                }
                break;
        }
        
        return super.OnMsg(pComponent, pMessageId, pMessageValue);
    }
    
    /**
     * Each tick runs the work of the current stage, then checks whether the stage is over and, if
     * so, calls OnStageOver_SB.
     */
    public final void OnTime(int pTime, int pDeltaTime)
    {
        super.OnTime(pTime, pDeltaTime);
        
        boolean isOver = false;

        // On the very first tick the clock is not advanced; only the stage is set and the tutorial
        // popup may be raised.
        if (mCurrentStage == 0)
        {
            mCurrentStage = STAGE_START_INSTRUCTIONS;
            // First time through: the popup with string 10 is shown and the tutorial is marked
            // shown in the manager. mWasTutorialShown stays false for the rest of this run, so the
            // timed end below does not apply.
            if (!mWasTutorialShown)
            {
                mVisualInstructionDurationMs = 0;
                PopupBuilder builder = new PopupBuilder();
                builder.mString = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(mCalibrationPackage.mPackage, 10);
                builder.mSelectSKEnabled = true;
                builder.mSelectSKCmd = 167;
                builder.mType = 1;
                StaticHost0.ca_lanredex_flight_PopupBuilder_Build_SB(builder);
                StaticHost0.ca_lanredex_flight_TutorialManager_SetTutorialShown$25dace4_SB(mId,
                        ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mTutorialManager);
            }
            else
            {
                mVisualInstructionDurationMs = VISUAL_INSTRUCTION_TIME;
            }
        }
        else
        {
            // Update time.
            mPlayTotalTime += pDeltaTime;
            // The highway is driven by the scene clock, not by pTime.
            mHighway.OnTime(mPlayTotalTime, pDeltaTime);
        }

        if (mCurrentStage == STAGE_START_INSTRUCTIONS && !mWasTutorialShown)
        {
            mVisualInstructionDurationMs += pDeltaTime;
        }
        else if (mCurrentStage == STAGE_PLAY_VISUAL)
        {
            // The key-down flag is handled before the lane update and the key-up flag after it, so
            // a press and release that arrive within one tick still hit the gem before the
            // release.
            if (mVisualStageKeyDown)
            {
                mVisualStageKeyDown = false;
                StaticHost0.ca_lanredex_flight_LaneManager_HitLane_SB(mPlayTotalTime, CALIBRATION_LANE_ID, mSongData,
                        mOverdriveIntervalMonitor, mLaneManager);
                StaticHost0.ca_lanredex_flight_PlaylineButton_Hit_SB(mPlayline.mButtons[CALIBRATION_LANE_ID]);
            }
            StaticHost0.ca_lanredex_flight_LaneManager_Update_SB(mPlayTotalTime, pDeltaTime, mSongData, mLaneManager);
            if (mVisualStageKeyUp)
            {
                mVisualStageKeyUp = false;
                StaticHost0.ca_lanredex_flight_Lane_ReleaseActiveNote_SB(mLaneManager.mLanes[CALIBRATION_LANE_ID]);
                StaticHost0.ca_lanredex_flight_PlaylineButton_ReleaseButton_SB(mPlayline.mButtons[CALIBRATION_LANE_ID]);
            }
        }
        else if (mCurrentStage == STAGE_START_AUDIO_DELAY && !mWasTutorialShown)
        {
            mAudioInstructionDurationMs += pDeltaTime;
        }
        else if (mCurrentStage == STAGE_PLAY_AUDIO)
        {
            StaticHost0.ca_lanredex_flight_LaneManager_Update_SB(mPlayTotalTime, pDeltaTime, mSongData, mLaneManager);
        
            // Check if we have to play some Audio Notes.
            if (mAudioCalibrationAudioNoteCount < StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(CALIBRATION_LANE_ID, mSongData))
            {
                final int time = ((GemEvent) mSongData.mGems.mVector.elementAt(mAudioCalibrationAudioNoteCount)).mStartTime;
                // mIsExitingScene stops new sounds once the player has confirmed.
                if (mPlayTotalTime - mAudioCalibrationDeltaMS > time && !mIsExitingScene)
                {
                    ++mAudioCalibrationAudioNoteCount;
                    StaticHost0.ca_lanredex_flight_MediaPlayer_PlaySound$4870cd2e_SB(3, false,
                            ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
                }
            }
            // Check if visual note has been missed
            if (mAudioCalibrationVisualNoteCount < StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(CALIBRATION_LANE_ID, mSongData))
            {
                final int time = ((GemEvent) mSongData.mGems.mVector.elementAt(mAudioCalibrationVisualNoteCount)).mStartTime;
                if (mPlayTotalTime > time && !mIsExitingScene)
                {
                    ++mAudioCalibrationVisualNoteCount;
                    StaticHost0.ca_lanredex_flight_LaneManager_HitLane_SB(mPlayTotalTime, CALIBRATION_LANE_ID, mSongData,
                            mOverdriveIntervalMonitor, mLaneManager);
                }
            }
        }
        
        // The double negation makes this test true only when mWasTutorialShown is true.
        boolean tutorialNotShown = !mWasTutorialShown;
        if ((mCurrentStage == STAGE_START_INSTRUCTIONS || mCurrentStage == STAGE_START_AUDIO_DELAY)
            && !tutorialNotShown)
        {
            // Timed end: with the tutorial already shown, an instruction stage lasts until the
            // clock passes 2500 ms.
            isOver = mPlayTotalTime > VISUAL_INSTRUCTION_TIME;
        }
        else if (mCurrentStage == STAGE_PLAY_VISUAL || mCurrentStage == STAGE_PLAY_AUDIO)
        {
            // A play stage ends when the clock passes the song duration, 13500 ms for the song
            // built in Initialize.
            isOver = mPlayTotalTime > mSongData.mDuration;
        }

        if(isOver)
        {
            StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_OnStageOver_SB(this);
        }
    }

    /**
     * Command 197 is turned into a key-up of key 5, which in the audio stage confirms the offset.
     * Other commands go to the base class, and the result is true if either side handled it.
     */
    public final boolean OnCommand(int pCommandId)
    {
        boolean ret = false; 
        
        if (pCommandId == 197)
        {
            OnKeyUp(5);
            ret = true;
        }
        if (!ret && !super.OnCommand(pCommandId))
        {
            return false;
        }

        return true;
    }

    public final boolean OnKeyDown(int pKey)
    {
        boolean ret = false; 
        
        // Only the visual stage takes key downs, and only keys that map to a lane; the press is
        // queued for OnTime rather than applied here.
        if (mCurrentStage == STAGE_PLAY_VISUAL)
        {
            final int laneId = StaticHost0.ca_lanredex_flight_RBUtils_GetLaneIndexFromKey(pKey);

            if (laneId != -1)
            {
                ret = true;
                mVisualStageKeyDown = true;
            }
        }
        if (!ret && !super.OnKeyDown(pKey))
        {
            return false;
        }

        return true;
    }
    
    /**
     * Key releases are handled by stage; any key left unhandled goes to the base class.
     */
    public final boolean OnKeyUp(int pKey)
    {
        boolean ret = false; 

        final GameApp game = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
        final boolean calibrationDone = game.mImpl.mSettings.mInitialCalibrationDone;
        
        // A lane key in the visual stage queues a release for OnTime. Other keys in that stage
        // fall to the skip branch further down.
        if (mCurrentStage == STAGE_PLAY_VISUAL
            && StaticHost0.ca_lanredex_flight_RBUtils_GetLaneIndexFromKey(pKey) != -1)
        {
            ret = true;
            mVisualStageKeyUp = true;
        }
        else if (mCurrentStage == STAGE_START_INSTRUCTIONS || mCurrentStage == STAGE_START_AUDIO_DELAY)
        {
            PopupManager popupManager = game.mImpl.mPopupManager;
            // While a popup is open, key 13 hides it but ret stays false, so the base class sees
            // the key too. With no popup open, keys 6 and 13 are consumed without action.
            if (popupManager.mCurrentPopup != null)
            {
                if (pKey == 13)
                {
                    StaticHost0.ca_lanredex_flight_PopupManager_HidePopup_SB(popupManager);
                }
            }
            else
            {
                if (pKey == 6 || pKey == 13)
                {
                    ret = true;
                }
            }
        }
        else if (mCurrentStage == STAGE_PLAY_VISUAL)
        {
            // Allow skipping the calibration sequence if not doing it for the first time 
            if (pKey == 6 && calibrationDone)
            {
                ret = true;
                mPlayTotalTime = mSongData.mDuration;
                StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_OnStageOver_SB(this);
                mVisualCalibrationAccepted = false;
            }
        }
        else if (mCurrentStage == STAGE_PLAY_AUDIO)
        {
            // Keys 56 and 2 move the offset up by 50 toward 0, and keys 50 and 1 move it down by
            // 50 toward -1000. The text is refreshed after each change. For example, -980 minus 50
            // is clamped to -1000, and -20 plus 50 is clamped to 0.
            if (pKey == 56 || pKey == 2)
            {
                mAudioCalibrationDeltaMS += KEY_COMMAND_CHANGE_DELTA;
                // Check if max delay is reached.
                if (mAudioCalibrationDeltaMS > 0)
                {
                    mAudioCalibrationDeltaMS = 0;
                }
                ret = true;
                StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_SetCalibrationText_SB(5, 6, this);
            }
            else if (pKey == 50 || pKey == 1)
            {
                mAudioCalibrationDeltaMS -= KEY_COMMAND_CHANGE_DELTA;
                // Check if max delay is reached.
                if (mAudioCalibrationDeltaMS < -MAX_DELAY_TO_COMPENSATE)
                {
                    mAudioCalibrationDeltaMS = -MAX_DELAY_TO_COMPENSATE;
                }
                StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_SetCalibrationText_SB(5, 6, this);
                ret = true;
            }
            else if (pKey == 5 || pKey == 13 ||
                     (pKey == 6 && calibrationDone))
            {
                mAudioCalibrationAccepted = pKey != 6;
                mIsExitingScene = true;
                OnCommand(156);
                ret = true;
            }
        }
        if (!ret && !super.OnKeyUp(pKey))
        {
            return false;
        }

        return true;
    }
    
    /**
     * The pen key is stored so that OnPenUp releases the same key. Touch visual 1 is used only for
     * key 50 in the audio stages, and visual 0 for everything else.
     */
    public final boolean OnPenDown(byte pTSPointerId, short pTSPenXAsScreenCoord, short pTSPenYAsScreenCoord)
    {
        final int penKey = StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_GetKeyFromPen_SB(pTSPenXAsScreenCoord,
                pTSPenYAsScreenCoord, this);
        mTSPenDownKey = penKey;
        int touchIndex = 0;
        
        if (mTSPenDownKey != 0)
        {
            if (mCurrentStage >= STAGE_START_AUDIO_DELAY && penKey == 50)
            {
                touchIndex = 1;
            }
            StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_UpdateTouchVisual_SB(touchIndex, true, this);
            OnKeyDown(penKey);
        }
            
        return super.OnPenDown(pTSPointerId, pTSPenXAsScreenCoord, pTSPenYAsScreenCoord);
    }
    
    public final boolean OnPenMove(byte pTSPointerId, short pTSPenXAsScreenCoord, short pTSPenYAsScreenCoord)
    {
        int touchedKey = -1;      
        
        // Below STAGE_START_AUDIO_DELAY the three video zones are tested; from that stage on, the
        // two audio zones are tested. The first zone containing the point wins.
        if (mCurrentStage < STAGE_START_AUDIO_DELAY)
        {
            for (int i = 0; i < 3; i++)
            {      
                if (StaticHost0.ca_lanredex_flight_TSPenUtils_Contains
                        (
                            mTSPenZoneRectsVideo_left[i],
                            mTSPenZoneRectsVideo_top[i],
                            mTSPenZoneRectsVideo_width[i],
                            mTSPenZoneRectsVideo_height[i],
                            pTSPenXAsScreenCoord,
                            pTSPenYAsScreenCoord
                        )
                   )
                {
                    if (i == 0)
                    {    
                        touchedKey = 0;
                    }
                    else if (i == 1)
                    {
                        touchedKey = 1;
                    }
                    else if (i == 2)
                    {
                        touchedKey = 2;
                    }
                    else
                    {
                        touchedKey = -1;
                    }
                    break;
                }            
            }           
        }
        else
        {
            for (int i = 0; i < 2; i++)
            {
                if (StaticHost0.ca_lanredex_flight_TSPenUtils_Contains
                        (
                            mTSPenZoneRectsAudio_left[i],
                            mTSPenZoneRectsAudio_top[i],
                            mTSPenZoneRectsAudio_width[i],
                            mTSPenZoneRectsAudio_height[i],
                            pTSPenXAsScreenCoord,
                            pTSPenYAsScreenCoord
                        )
                   )
                {
                    if (i == 0)
                    {
                        touchedKey = 0;
                    }
                    else if (i == 1)
                    {
                        touchedKey = 1;
                    }
                    else
                    {
                        touchedKey = -1;
                    }
                    break;
                }        
            }           
        }
        
        // touchedKey is the index of the first zone under the pen, or -1. The visual of that zone
        // is drawn as pressed, and all three visuals are refreshed in every stage.
        for (int i = 0; i < 3; i++)
        {
            final boolean bPressed = (touchedKey == i);
            StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_UpdateTouchVisual_SB(i, bPressed, this);
        }
                   
        return super.OnPenMove(pTSPointerId, pTSPenXAsScreenCoord, pTSPenYAsScreenCoord);
    }
        
    public final boolean OnPenUp(byte pTSPointerId, short pTSPenXAsScreenCoord, short pTSPenYAsScreenCoord)
    {
        final int penKey = StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_GetKeyFromPen_SB(pTSPenXAsScreenCoord,
                pTSPenYAsScreenCoord, this);
        // The key comes from where the pen went down, not from where it lifts. A key of 0 sends no
        // OnKeyUp.
        int touchIndex = 0;

        // The visual index is chosen as in OnPenDown, so the same visual that was pressed is
        // released.
        if (mTSPenDownKey != 0)
        {
            if (mCurrentStage >= STAGE_START_AUDIO_DELAY && mTSPenDownKey == 50)
            {
                touchIndex = 1;
            }
            StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_UpdateTouchVisual_SB(touchIndex, false, this);
            OnKeyUp(mTSPenDownKey);
            mTSPenDownKey = 0;
        }
                   
        return super.OnPenUp(pTSPointerId, pTSPenXAsScreenCoord, pTSPenYAsScreenCoord);
    }
        
    /**
     * Builds the calibration song, wires the gameplay objects, moves views into place and resets
     * the settings. It relies on the views fetched by GetEntryPoints.
     */
    public final void Initialize()
    {
        super.Initialize();

        // Setup song data.
        mSongData.mDifficulty = 0;
        mSongData.mChannel = 1;
        
        // Setup time signature.
        TempoEvent tempo = new TempoEvent(500000, 0);
        mSongData.mTempos.mVector.addElement(tempo);
        mSongData.mTimeDiv = 480;
        
        int gemTime = 0;
        
        // Eight gems on the calibration lane, 1500 ms apart, at 1500, 3000 and so on up to 12000;
        // the duration adds one more gap, giving 13500.
        for (int i = 0; i <  8; i++)
        {
            gemTime += 1500;
            InstrumentGemEvent gem = new InstrumentGemEvent(CALIBRATION_LANE_ID, gemTime, gemTime);
            mSongData.mGems.mVector.addElement(gem);
        }

        mSongData.mDuration = gemTime + 1500;
        StaticHost0.ca_lanredex_flight_SongData_PostBuildProcess_SB(mSongData);
        
        // Setup soft keys.
        StaticHost0.ca_lanredex_flight_Softkey_SetIndexedSpriteFrameIndex_SB(2, mClearSoftKey);
        StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(-60, mClearSoftKey);
        StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(0, mSelectSoftKey);
        
        final Selection arrowLeft = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelection(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 1);
        final Selection arrowRight = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelection(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2523213), 2);
        
        // The right arrow is placed at the left arrow's x and its own y, then the left arrow is
        // moved to x = 0.
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(arrowLeft.mRect_left, arrowRight.mRect_top, arrowRight);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short) 0, arrowLeft.mRect_top, arrowLeft);
        
        final Sprite rightSprite = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, arrowRight);

        // The sprites are flipped only when needed, so that the right arrow is mirrored and the
        // left is not, and each is invalidated only when it changes.
        if (!rightSprite.mFlipX)
        {
            rightSprite.mFlipX = true;
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(rightSprite);
        }

        final Sprite leftSprite = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, arrowLeft);

        if (leftSprite.mFlipX)
        {
            leftSprite.mFlipX = false;
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(leftSprite);
        } 
         
        // Initialize
        mGameplayEventSender.mBaseScene = this;
        StaticHost0.ca_lanredex_flight_Highway_Initialize_SB(mGameplayEventSender, mHighway);
        StaticHost0.ca_lanredex_flight_Playline_Initialize_SB(mPlayline);
        // The gameplay event sender is linked to this scene, the lane manager and the overdrive
        // monitor, so their events come back through OnMsg.
        StaticHost0.ca_lanredex_flight_LaneManager_Initialize_SB(mSongData, 4000, mLaneManager);
        mLaneManager.mEventSender = mGameplayEventSender;
        StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_Initialize_SB(mSongData, mOverdriveIntervalMonitor);
        mOverdriveIntervalMonitor.mGameplayEventSender = mGameplayEventSender;
        
        // Move the playline into the calibration viewport.
        Viewport playlineParentViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 66);
        Component playlineComponent = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, playlineParentViewport);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mCalibrationPlaylineViewport, playlineComponent);
        playlineParentViewport.mClipChildren = true;
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(playlineParentViewport, mCalibrationPlaylineViewport);

        // Setup background.
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mViewport, mCalibrationBackgroundViewport);
        // The calibration background is put inside the scene viewport and sent to the back, and
        // the scene's own background shape is sent behind it in its own viewport.
        StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(mCalibrationBackgroundViewport,
                mCalibrationBackgroundViewport.m_pViewport);
        StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mCalibrationBackgroundViewport);

        // Send the background shape to back.
        StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(mBackgroundShape, mBackgroundShape.m_pViewport);
        StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mBackgroundShape);
                
        // Setup touch buttons
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mCalibrationBackgroundViewport.m_pViewport,
                mCalibrationTouchButtonsViewport);
        // Touch visual 1 starts in the released state.
        StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_UpdateTouchVisual_SB(1, false, this);
        
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mViewport, mCalibrationTitle);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mViewport, mCalibrationDescription);
        
        FlFont[] fonts = new FlFont[3];
        FlFont font1 = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3604590), 0);
        FlFont font2 = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3604590), 0);
        fonts[0] = font1;
        fonts[1] = null;
        fonts[2] = font2;
        // Slot 1 of the three-font array is left null.
        StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(fonts, (short) 3, mCalibrationDescription);
        StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_SetCalibrationText_SB(3, 4, this);
        
        // Setup values.
        GameApp game = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
        Settings settings = game.mImpl.mSettings;
        
        mCurrentStage = 0;
        mPlayTotalTime = 0;
        mVisualCalibrationNoteCount = 0;
        mVisualCalibrationDeltaTotalMs = 0;
        mAudioCalibrationAudioNoteCount = 0;
        mAudioCalibrationVisualNoteCount = 0;
        // The saved audio lag is kept aside so the lanes can be reset with a lag of 0, and is then
        // written back at the restore below.
        mAudioCalibrationDeltaMS = settings.mAudioLagDeltaMs;

        // Reset the lanes with no audio lag applied.
        StaticHost0.ca_lanredex_flight_LaneManager_Reset_SB(mLaneManager);
        settings.mAudioLagDeltaMs = 0;

        mHighway.mCurrentState = 0;
        StaticHost0.ca_lanredex_flight_Highway_ResetTS_SB(mHighway);
        // The highway animation time system is set to flow speed -65536, and movement is turned
        // off further down.
        StaticHost0.ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(-65536, mHighway.mHighwayAnimTS);
        
        // Reset the overdrive interval flags.
        mOverdriveIntervalMonitor.mOverdriveIntervalQueueIterator.mCurrentIndex = -1;
        while (StaticHost0.ca_lanredex_flight_RBQueueIterator_OverdriveInterval_HasNext_SB(mOverdriveIntervalMonitor.mOverdriveIntervalQueueIterator))
        {
            OverdriveInterval interval = StaticHost0.ca_lanredex_flight_RBQueueIterator_OverdriveInterval_GetNext_SB(mOverdriveIntervalMonitor.mOverdriveIntervalQueueIterator);
            interval.mProcessedNoteCount = 0;
            interval.mMissedANote = false;
        }

        // Restore the audio lag.
        settings.mAudioLagDeltaMs = mAudioCalibrationDeltaMS;

        MediaPlayer mediaPlayer = game.mImpl.mMediaPlayer;
        StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
        StaticHost0.ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
        
        mVisualCalibrationAccepted = false;
        mAudioCalibrationAccepted = false;
        
        mVisualStageKeyDown = false;
        mVisualStageKeyUp = false;
        
        // Keep the previous calibration values until the calibration is over;
        // the visual one is set to zero while calibrating.
        mOldVisualCalibrationMs = settings.mVisualLagDeltaMs;
        settings.mVisualLagDeltaMs = 0;
        mOldAudioCalibrationMS = settings.mAudioLagDeltaMs;
        mAudioCalibrationDeltaMS = settings.mAudioLagDeltaMs;

        // Check whether the intro tutorial was already shown.
        TutorialManager tutorialManager = game.mImpl.mTutorialManager;
        int tutorialIndex;
        // Only scene id 75 reads the stored intro tutorial state; any other id treats the tutorial
        // as not shown.
        if (mId == 75)
        {
            tutorialIndex = 1;
        }
        else
        {
            tutorialIndex = 2;
        }
        if (tutorialIndex != 2)
        {
            mWasTutorialShown = tutorialManager.mIntroTutorialStates[tutorialIndex];
        }
        else
        {
            mWasTutorialShown = false;
        }
        StaticHost0.ca_lanredex_flight_InstrumentsCalibrationScene_ToggleHighwayMovement_SB(false, this);

        // Disable cheat activations.
        game.mImpl.mCheatActivationController.mCheatingEnabled = false;

        // Disable the ESK.
        StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(0, mSelectSoftKey);
        Selection eskSelectSoftKey = mSelectSoftKey.mSoftkey;
        StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(false, eskSelectSoftKey);
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, eskSelectSoftKey);

        // Disable the RSK during the initial calibration.     
        if (!settings.mInitialCalibrationDone)
        {
            Selection rskSelectSoftKey = mClearSoftKey.mSoftkey;
            StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(false, rskSelectSoftKey);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, rskSelectSoftKey);
            StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(0, mClearSoftKey);
        }
    }
    
    /**
     * Both packages and the calibration sound are requested here; IsLoaded reports when they are
     * ready.
     */
    public final void Load()
    {
        super.Load();

        // Sound package.
        mSoundsPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(98307);

        MediaPlayer mediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        StaticHost0.ca_lanredex_flight_MediaPlayer_SetMenuSoundsPackage_SB(mSoundsPackage, mediaPlayer);

        mCalibrationPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(1441836);

        // Prefetch the calibration sound
        StaticHost0.ca_lanredex_flight_MediaPlayer_Prefetch_SB(StaticHost0.ca_lanredex_flight_SoundResourcesHandler_GetSound_SB(3,
                mediaPlayer.mSoundResourcesHandler), mediaPlayer);
    }
    
    public final boolean IsLoaded()
    {
        if (!super.IsLoaded())
        {
            return false;
        }

        // Short-circuit order keeps IsLoaded_SB from being called on a package that is still null.
        return mSoundsPackage != null
                && StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(mSoundsPackage)
                && mCalibrationPackage != null
                && StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(mCalibrationPackage);
    }

    /**
     * Views are detached and reset before the settings are written, then sounds are stopped and
     * packages released after the base class unloads.
     */
    public final void Unload()
    {
        mTouchVideoBmms = null;
        mTouchAudioBmms = null;
        
        if (mCalibrationBackgroundViewport != null)
        {
            // Change back the viewport.
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCalibrationBackgroundViewport);
        }

        if (mCalibrationTitle != null)
        {
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCalibrationTitle);
        }

        if (mCalibrationDescription != null)
        {
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCalibrationDescription);
        }

        if (mCalibrationPlaylineViewport != null)
        {
            // Reverses the reparenting in Initialize: the playline goes back into viewport 66, and
            // then both the calibration viewport and viewport 66 are detached.
            Component playlineComponent = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mCalibrationPlaylineViewport);
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 66),
                    playlineComponent);
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCalibrationPlaylineViewport);
            Viewport calibrationViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 66);
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, calibrationViewport);
        }
        
        StaticHost0.ca_lanredex_flight_Highway_Unload_SB(mHighway);
        StaticHost0.ca_lanredex_flight_Playline_Unload_SB(mPlayline);
        StaticHost0.ca_lanredex_flight_LaneManager_Reset_SB(mLaneManager);
        mLaneManager.mEventSender = null;
        StaticHost0.ca_lanredex_flight_SongData_Reset_SB(mSongData);
        StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_Unload_SB(mOverdriveIntervalMonitor);
        
        if (mCalibrationArrowLeftViewport != null)
        {
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCalibrationArrowLeftViewport);
            mCalibrationArrowLeftViewport = null;
        }
        if (mCalibrationArrowRightViewport != null)
        {
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCalibrationArrowRightViewport);
            mCalibrationArrowRightViewport = null;
        }

        GameApp game = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
        Settings settings = game.mImpl.mSettings;
        // Save calibration data and config.
        settings.mInitialCalibrationDone = true;
        final int visualDelayms = mOldVisualCalibrationMs;
        final int audioDelayms = mOldAudioCalibrationMS;
        // The visual offset is the integer mean of the recorded deltas, truncated toward zero:
        // deltas of 120 and 80 give 200 / 2 = 100, and -7 over 2 hits gives -3. Zero hits gives 0.
        // When the stage was not accepted, the old value is kept. The audio offset is the adjusted
        // value only when confirmed with key 5 or 13.
        final int userVisualDelayms = mVisualCalibrationAccepted ? (mVisualCalibrationNoteCount != 0 ?  mVisualCalibrationDeltaTotalMs / mVisualCalibrationNoteCount : 0) : visualDelayms;
        final int userAudioDelayms = mAudioCalibrationAccepted ? (mAudioCalibrationDeltaMS) : audioDelayms; 
        settings.mVisualLagDeltaMs = userVisualDelayms;
        settings.mAudioLagDeltaMs = userAudioDelayms;
        game.SaveGame();
        
        super.Unload();

        // Stop all sounds.
        MediaPlayer mediaPlayer = game.mImpl.mMediaPlayer;
        StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
        StaticHost0.ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
        StaticHost0.ca_lanredex_flight_MediaPlayer_StopSoundFx$1385ff_SB(mediaPlayer);

        // Clear the menu sounds package.
        StaticHost0.ca_lanredex_flight_MediaPlayer_SetMenuSoundsPackage_SB(null, mediaPlayer);

        // Each package is released only once, because its field is cleared after release.
        if (mSoundsPackage != null)
        {
            StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(mSoundsPackage);
            mSoundsPackage = null;
        }

        if (mCalibrationPackage != null)
        {
            StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(mCalibrationPackage);
            mCalibrationPackage = null;
        }

        if (mView != null)
        {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mView);
        }

        game.mImpl.mCheatActivationController.mCheatingEnabled = true;
    }
}
