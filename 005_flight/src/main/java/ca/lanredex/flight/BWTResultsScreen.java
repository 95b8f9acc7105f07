/*
 * Runs the results screen shown after an event song in a BWTSession, from scoring through
 * trophies, fans and progression levels to the hand-off to a selector. Initialize records newly
 * reached progression rewards and marks trophies the event already holds. UpdateResultLayout
 * writes the trophy captions and the fan gain and lays out the viewports, with one layout for a
 * passed song and another for a failed one. OnTime then steps mAnimState from 0 to 4 through the
 * timer sequence, the progression bar and the popups, and OnKeyDown at state 4 swaps the content
 * for the selector. GetEntryPoints must run before the other methods, because they read the fields
 * it fills. mTimerSequence entries 3 to 12 are shared between these methods by fixed index.
 */
package ca.lanredex.flight;

public final class BWTResultsScreen extends ResultsScreen {

    public IndexedSprite mBronzeSprite;
    public Text mBronzeText;
    public Viewport mBottomInfoViewport2;

    /**
     * Animation that must be ran when the results screen appear after a failed mission
     */
    public TimeSystem mResultsScreenFailureAnimation;
    public Viewport mFanGainInfoViewport;
    public Text mFanGainText;
    public IndexedSprite mGoldSprite;
    public Text mGoldText;
    /**
     * Set by OnTime state 1 and by OnProgressionBarAnimOver from the progression popup handler.
     * OnTime state 2 reads it to decide whether to wait in state 3 for a second bar animation.
     */
    public boolean mNewProgressionLvlObtained;

    /**
     * Progression bar shown on the results screen
     */
    public ProgressionBar mProgressionBar;

    /**
     * Indicates whether the results screen progression popups have already been handled
     */
    public boolean mProgressionPopupsHandled;

    /**
     * State of the animation of the opening animation of the results screen
     */
    public int mAnimState;
    public Text mReturnToCityText;

    /**
     * Animation that must be ran when the results screen appear right after a succesful mission
     */
    public TimeSystem mResultsScreenSucessAnimation;
    public IndexedSprite mSilverSprite;
    public Text mSilverText;
    public Text mTargetAchievedText;
    /**
     * Entries are read by fixed index. Entries 7, 9 and 11 are tied to the bronze, silver and gold
     * trophies, and 12 is a KeyFrameController that can get a different key sequence. A failed
     * song unregisters entries 3 through 12.
     */
    public TimerSequence mTimerSequence;

    /**
     * Viewport that contains all the informations that are ploted on the top of the results
     * screen.
     */
    public Viewport mTopInfoViewport;

    /**
     * Starts at state 0 so that the first OnTime call starts the timer sequence and the
     * progression bar. The bar is built here and gets this screen, so it exists before
     * GetEntryPoints or Initialize run.
     */
    public BWTResultsScreen(int entityID, int peerID) {
        super(entityID, peerID);
        this.mAnimState = 0;
        this.mProgressionBar = new ProgressionBar(this);
    }

    /**
     * Looks up this screen's viewports, texts, sprites, animations and timer sequence in mPackage
     * by fixed entry-point ids 27 to 41. The base class call comes first so the inherited fields
     * are set too. Every later method dereferences these fields without null checks, except
     * StartAnim, StopAnim and Unload.
     */
    public final void GetEntryPoints() {
        super.GetEntryPoints();
        this.mFanGainInfoViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(this.mPackage, 29);
        this.mTopInfoViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(this.mPackage, 31);
        this.mBottomInfoViewport2 = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(this.mPackage, 32);
        this.mFanGainText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 27);
        this.mReturnToCityText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 28);
        this.mTargetAchievedText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 30);
        this.mBronzeText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 33);
        this.mSilverText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 34);
        this.mGoldText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 35);
        this.mBronzeSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(this.mPackage, 36);
        this.mSilverSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(this.mPackage, 37);
        this.mGoldSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(this.mPackage, 38);
        this.mResultsScreenSucessAnimation = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(this.mPackage, 39);
        this.mResultsScreenFailureAnimation = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(this.mPackage, 40);
        this.mTimerSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(this.mPackage, 41);
    }

    /**
     * Runs once after entry points are loaded. It plays the end music for the result, updates
     * statistics and rewards only on success, and then reads the trophy flags so already-held
     * trophies skip their animation. After that it attaches and initializes the progression bar
     * and registers the view for timing.
     */
    public final void Initialize() {
        super.Initialize();
        RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
        RBSession session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(facade);
        boolean songSucceeded = session.GetScore().mSongSucceeded;
        StaticHost0.ca_lanredex_flight_ResultsScreen_PlayEndGameMusic_SB(songSucceeded, this);
        BWTSession bswSession = (BWTSession) session;
        BWTCity city = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(bswSession.mCityId, facade);
        BWTEvent bwtEvent = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(bswSession.mEventId, city);
        // These flags reflect the event's stored state, which may include targets reached in
        // earlier plays, not only this song.
        boolean bronzeTrophyAchieved = StaticHost0.ca_lanredex_flight_BWTEvent_IsEasyTargetAchieved_SB(bwtEvent);
        boolean silverTrophyAchived = StaticHost0.ca_lanredex_flight_BWTEvent_IsMediumTargetAchieved_SB(bwtEvent);
        boolean goldTrophyAchieved = StaticHost0.ca_lanredex_flight_BWTEvent_IsHardTargetAchieved_SB(bwtEvent);
        // Statistics, achievement rewards and progression unlocks change only when the song was
        // passed. A failed song leaves all of them untouched.
        if (songSucceeded) {
            StaticHost0.ca_lanredex_flight_ResultsScreen_UpdateStatistics_SB(this);
            StaticHost0.ca_lanredex_flight_ResultsScreen_UpdateAchievementRewards_SB(true, this);
            UnlockedData unlockedData = ((QuickPlaySession) StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(
                    ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade)).mUnlockedData;

            // Walks the six progression levels. A level is newly unlocked when the total fans
            // reach its requirement and its reward flag is still false. Example: 500 fans against
            // a level needing 400 with the flag false sets the flag and marks the level just
            // unlocked. If the flag is already true, nothing changes, so running this again never
            // reports the same level twice.
            for (int i = 0; i < 6; ++i) {
                Rewards rewards = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mRewards;
                boolean[] mProgressionRewardList = rewards.mProgressionRewardList;
                RBFacade facade1 = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
                int mFansAchieved = StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB(facade1.mContext);
                int mFansRequired = StaticHost0.ca_lanredex_flight_RBFacade_GetProgressionLevel_SB(i, facade1).mFansRequired;
                boolean rewardInfo = (mFansAchieved >= mFansRequired);
                boolean rewardObtained = mProgressionRewardList[i];
                boolean rewardInfo1 = !rewardObtained;
                boolean rewardInfo2 = false;
                // rewardInfo2 simply copies rewardInfo1, so the combined test below is "not yet
                // obtained and enough fans".
                if (rewardInfo1) {
                    rewardInfo2 = true;
                }

                rewardInfo1 = rewardInfo2 & rewardInfo;
                if (rewardInfo1) {
                    mProgressionRewardList[i] = rewardInfo;
                }

                if (rewardInfo1) {
                    unlockedData.mJustUnlockedProgression[i] = true;
                }
            }
        }

        // For a trophy the event already holds, its timed entry (7 for bronze) is removed from the
        // sequence and the sprite is set straight to its final frame. The trophy then appears
        // filled without animating in.
        if (bronzeTrophyAchieved) {
            TimerSequence trophyTimer = this.mTimerSequence;
            TimeControlled easyTargetTrophy = (TimeControlled) trophyTimer.mTimeControlleds.elementAt(7);
            trophyTimer.UnRegister(easyTargetTrophy);
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(1, this.mBronzeSprite);
        }

        if (silverTrophyAchived) {
            TimerSequence trophyTimer1 = this.mTimerSequence;
            TimeControlled mediumTargetTrophy = (TimeControlled) trophyTimer1.mTimeControlleds.elementAt(9);
            trophyTimer1.UnRegister(mediumTargetTrophy);
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(2, this.mSilverSprite);
        }

        if (goldTrophyAchieved) {
            TimerSequence trophyTimer2 = this.mTimerSequence;
            TimeControlled hardTargetTrophy = (TimeControlled) trophyTimer2.mTimeControlleds.elementAt(11);
            trophyTimer2.UnRegister(hardTargetTrophy);
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(3, this.mGoldSprite);
        }

        // The progression bar's parent viewport comes from a preloaded package rather than from
        // mPackage. It is inserted before the bar is initialized.
        Viewport progressionBarParent = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(
                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(262152), 0);
        StaticHost0.ca_lanredex_flight_BaseScene_InsertProgressionBarViewport_SB(progressionBarParent,
                this);
        ProgressionBar barTable = this.mProgressionBar;
        boolean bool1 = songSucceeded;
        // The bar gets the song result, so it can start differently after a passed or a failed
        // song.
        StaticHost0.ca_lanredex_flight_ProgressionBar_Initialize_SB(bool1, barTable);
        // The view is registered in global time so its timed children advance, which OnTime relies
        // on.
        StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(this.mView);
        StaticHost0.ca_lanredex_flight_ResultsScreen_InitializeVerticalScroller_SB(
                this.mResultsScreenScroller, this);
    }

    @Override
    public final void StartClosingAnims() {
        GameApp gameApp = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
        gameApp.SaveGame();
        super.StartClosingAnims();
        // Flags the bar as closing and then plays its animation backwards, when one exists.
        // IsClosingAnimsEnded waits for that reverse animation as well.
        this.mProgressionBar.mIsClosingAnim = true;
        TimeSystem progressionBarAnim = this.mProgressionBar.mProgressionBarAnimation;
        if (progressionBarAnim != null) {
            short playBackFlag = 267;
            StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystemInverse(progressionBarAnim,
                    playBackFlag);
        }
    }

    /**
     * Starts the bar in mode 0 along with the base opening animations. OnTime state 0 also starts
     * it in mode 0.
     */
    public final void StartOpeningAnims() {
        super.StartOpeningAnims();
        StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB(0, this.mProgressionBar);
    }

    /**
     * Called when focus comes back, for example after a popup closes. At state 4 it only refocuses
     * the view. Before that, if the progression popups were already shown, it restarts the bar in
     * mode 1 when the previous fan count was 0, or in mode 2 otherwise. Whatever path is taken,
     * the view is focused at the end and pen input is switched on.
     */
    public final void ReceiveFocus() {
        if (this.mAnimState == 4) {
            StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(this.mView,
                    StaticHost0.rockband2_mFrameworkGlobals.application);
        } else {
            boolean progressionPopupsHandled = this.mProgressionPopupsHandled;
            if (progressionPopupsHandled) {
                int prevFanCount = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade.mPrevFanCount;
                if (prevFanCount == 0) {
                    StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB(1, this.mProgressionBar);
                } else {
                    StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB(2, this.mProgressionBar);
                }
            } else {
                StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(this.mView,
                        StaticHost0.rockband2_mFrameworkGlobals.application);
            }
        }

        StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(this.mView,
                StaticHost0.rockband2_mFrameworkGlobals.application);

        StaticHost0.ca_lanredex_flight_FlPenManager_Get().mActived = true;
    }

    /**
     * Each animation is stopped and its field set to null, so calling Unload twice skips what is
     * already gone. The bar is unloaded before the base class unloads the shared components.
     */
    public final void Unload() {
        if (this.mResultsScreenSucessAnimation != null) {
            this.StopAnim(this.mResultsScreenSucessAnimation);
            this.mResultsScreenSucessAnimation = null;
        }

        if (this.mResultsScreenFailureAnimation != null) {
            this.StopAnim(this.mResultsScreenFailureAnimation);
            this.mResultsScreenFailureAnimation = null;
        }

        if (this.mTimerSequence != null) {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mTimerSequence);
            this.mTimerSequence = null;
        }

        StaticHost0.ca_lanredex_flight_ProgressionBar_Unload_SB(this.mProgressionBar);
        super.Unload();
    }

    /**
     * The screen counts as closed only when both the base animations and the bar's reverse
     * animation have finished.
     */
    public final boolean IsClosingAnimsEnded() {
        return ((super.IsClosingAnimsEnded()) && (StaticHost0
                .ca_lanredex_flight_ProgressionBar_IsAnimOver_SB(this.mProgressionBar)));
    }

    /**
     * Null is ignored, which lets callers pass the failure animation even after Unload has cleared
     * it.
     */
    public final void StartAnim(TimeSystem mTimeSystem) {
        if (mTimeSystem != null) {
            StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(mTimeSystem, 0);
        }
    }

    /**
     * Zeroing mTotalTime and pausing leave the time system at its start. Unregistering it from the
     * application clock stops it from advancing.
     */
    public final void StopAnim(TimeSystem mTimeSystem) {
        if (mTimeSystem != null) {
            mTimeSystem.mTotalTime = 0;
            mTimeSystem.mPaused = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mTimeSystem);
        }
    }

    /**
     * Called when the bar finishes animating. Progression popups are handled at most once per
     * screen, guarded by mProgressionPopupsHandled. When they report no new level, the screen
     * takes focus and queues one message popup for each just-unlocked event. The achievement
     * popups come last.
     */
    public final void OnProgressionBarAnimOver() {
        this.mNewProgressionLvlObtained = false;

        if (!this.mProgressionPopupsHandled) {
            mNewProgressionLvlObtained = StaticHost0.ca_lanredex_flight_ResultsScreen_HandleProgressionPopups_SB(this);
            this.mProgressionPopupsHandled = true;
        }

        if (!this.mNewProgressionLvlObtained) {
            StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(this.mView,
                    StaticHost0.rockband2_mFrameworkGlobals.application);

            RBFacade rbFacade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
            BWTSession bwtSession = (BWTSession) StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(rbFacade);
            UnlockedData unlockedData = bwtSession.mUnlockedData;

            // Scans a 10 by 8 grid of unlocked-event flags. The row index i is passed as the city
            // index when the city name is built. Each set flag gives its own popup, so three flags
            // in one city give three identical messages.
            for (int i = 0; i < 10; ++i) {
                for (int j = 0; j < 8; ++j) {
                    boolean hasEventPopped = unlockedData.mJustUnlockedEvents[i][j];
                    if (hasEventPopped) {
                        // The message is built by appending the preloaded string 204 and then the
                        // city name to an empty string.
                        FlString mESMessage = new FlString();
                        FlString mESMessagePrev = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 204);
                        StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(mESMessagePrev.mData, mESMessage);
                        FlString mCityName = new FlString();
                        StaticHost0.ca_lanredex_flight_RBUtils_UpdateCityName(i, mCityName, false);
                        StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(mCityName.mData, mESMessage);
                        StaticHost0.ca_lanredex_flight_MessagePopup_AddPopup(mESMessage, (byte) 0);
                    }
                }
            }

            StaticHost0.ca_lanredex_flight_ResultsScreen_HandleAchievementsPopups_SB(true,
                    this);
        }
    }

    /**
     * Command 203 is handled as a press of key 5, so it follows the same path that shows the
     * selector in OnKeyDown. Any other command goes to the base class.
     */
    public final boolean OnCommand(int commandID) {
        int COMMAND_BWT_ONDISSAPEAR = 203;
        boolean eventHandled = false;
        if (commandID == COMMAND_BWT_ONDISSAPEAR) {
            this.OnKeyDown(5);
            eventHandled = true;
        }
        if (!eventHandled) {
            if (!super.OnCommand(commandID)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when this screen or the base class handled the key. In state 1 any key passes
     * the delay count to the timer sequence's OnTime. The selector path needs no popup showing or
     * pending, state 4, and key 5 or the pen-down key.
     */
    public final boolean OnKeyDown(int keyCode) {
        int RB_KEY_PENDOWN = 13;
        boolean eventHandled = false;
        if (this.mAnimState == 1) {
            TimerSequence timerSeq = this.mTimerSequence;
            int ENDSCREEN_COUNT_TO_DELAY = 7449;
            timerSeq.OnTime(0, ENDSCREEN_COUNT_TO_DELAY);
            eventHandled = true;
        }

        PopupManager popupManager = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
        boolean popupMessageVisible;
        if (popupManager.mCurrentPopup != null) {
            popupMessageVisible = true;
        } else {
            popupMessageVisible = false;
        }
        // Checks both the current popup and the pending queue, so keys cannot switch the content
        // while a popup is on screen or about to appear.
        if ((!popupMessageVisible) && (!StaticHost0.ca_lanredex_flight_PopupManager_IsPopupPending_SB(popupManager))) {
            int animStateOpen = 4;
            if (this.mAnimState == animStateOpen) {
                if ((keyCode == 5) || (keyCode == RB_KEY_PENDOWN)) {
                    RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
                    BWTSession mSession = (BWTSession) StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(facade);
                    UnlockedData unlockedData = mSession.mUnlockedData;
                    BWTCity city = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(mSession.mCityId, facade);
                    BWTEvent currentEvent = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(mSession.mEventId, city);
                    // Before the selector appears, the event loses its new mark and the
                    // just-unlocked data is reset. Popups from this session will not repeat.
                    currentEvent.mIsNew = false;
                    StaticHost0.ca_lanredex_flight_UnlockedData_Reset_SB(unlockedData);
                    // Hides the result texts and the top info viewport and shows the second
                    // content viewport that holds the selector.
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false,
                            this.mResultsScreenContentViewport);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false,
                            this.mSongNameText);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false,
                            this.mMessageText);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false,
                            this.mFanGainText);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false,
                            this.mTopInfoViewport);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true,
                            this.mResultsScreenContentViewport2);

                    int mNumElementsSelector = this.mSelector.mNumElements;
                    int mSeparationHeightSelector = 5;
                    // Height grows with the square of the element count: n * (5 * (n - 1) + 16).
                    // With 3 elements that is 3 * (10 + 16) = 78. With 1 it is 16, and with 0 it
                    // is 0. The same height is applied to the first child, the selector and its
                    // viewport so they match.
                    short mSelectorHeight = (short) (mNumElementsSelector
                            * ((mSeparationHeightSelector * (mNumElementsSelector - 1)) + 16));

                    Component baseBlock = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mSelector);
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(baseBlock.mRect_width,
                            mSelectorHeight, baseBlock);

                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(this.mSelector.mRect_width,
                            mSelectorHeight, this.mSelector);

                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
                            this.mResultsScreenContentViewport2.mRect_width, mSelectorHeight,
                            this.mResultsScreenContentViewport2);

                    StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(this.mSelector.mRect_left,
                            (short) 0, this.mSelector);

                    // The background keeps its width but takes the content viewport's height. It
                    // is then centered at the fixed point (160, 120); 160 is half the 320 width
                    // this file centers against.
                    short bgWidth = this.mResultsGlobal.mRect_width;
                    short bgHeight = this.mResultsScreenContentViewport2.mRect_height;
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(bgWidth, bgHeight,
                            this.mResultsGlobal);

                    StaticHost0.ca_lanredex_flight_Component_SetCenter_SB(
                            (short) 160,
                            (short) 120,
                            this.mResultsGlobal);

                    // Focus moves to the selector so further keys go to it, and the select softkey
                    // gets a new command id.
                    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(
                            this.mSelector, StaticHost0.rockband2_mFrameworkGlobals.application);

                    eventHandled = true;
                    StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(-76, this.mSelectSoftKey);
                }
            }

        }
        // Falls through to the base class only when nothing above handled the key.
        if ((!(eventHandled)) && (!super.OnKeyDown(keyCode))) {
            return false;
        }
        return true;
    }

    /**
     * Writes the result into the session's mSuccess and rebuilds the scroller from scratch. On
     * success it fills the trophy captions, the fan gain and the target count. On failure it stops
     * the trophy and fan entries and shows score and instrument info. Both paths then place the
     * content viewport, the scroller and the trophy column, and shrink them when the content is
     * short.
     */
    public final void UpdateResultLayout() {
        super.UpdateResultLayout();

        RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
        BWTSession bwtSession = (BWTSession) StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(facade);
        RBScore score = bwtSession.GetScore();
        BWTCity city = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(bwtSession.mCityId,
                ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(bwtSession.mEventId, city);
        short language = StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444();
        int trophySpacing = 12;
        int trophyBarTitleInterSpacing = 6;

        boolean songSucceeded = score.mSongSucceeded;
        bwtSession.mSuccess = songSucceeded;
        StaticHost0.ca_lanredex_flight_Utilities_ImprovedRemoveAllElements(this.mResultsScreenScroller);
        int progressionLevels;
        int acc;
        // progressionLevels adds up the fan reward of each target met by this score, and acc
        // counts those targets.
        if (songSucceeded) {
            acc = 0;
            progressionLevels = 0;
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, this.mCompletionText);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, this.mSongNameText);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, this.mDifficultyText);

            int count = 4;
            // Loops i = 1, 2, 3 for the bronze, silver and gold targets. Each case loads that
            // target's type, value and fan reward, plus its text and sprite.
            int i = 1;
            for (; count > i; i = i + 1) {

                Text currentText = null;
                IndexedSprite currentTrophy = null;
                int mEasyTargetFansValue = -1;
                int mEasyTargetValue = -1;
                int eventTargetCriteria = -1;

                switch (i) {
                    case 1:
                        eventTargetCriteria = event.mInfo.mEasyTargetType;

                        mEasyTargetValue = event.mInfo.mEasyTargetValue;

                        mEasyTargetFansValue = event.mInfo.mEasyTargetFansValue;

                        currentText = mBronzeText;
                        currentTrophy = mBronzeSprite;
                        break;

                    case 2:
                        eventTargetCriteria = event.mInfo.mMediumTargetType;

                        mEasyTargetValue = event.mInfo.mMediumTargetValue;

                        mEasyTargetFansValue = event.mInfo.mMediumTargetFansValue;

                        currentText = mSilverText;
                        currentTrophy = mSilverSprite;
                        break;

                    case 3:
                        eventTargetCriteria = event.mInfo.mHardTargetType;

                        mEasyTargetValue = event.mInfo.mHardTargetValue;

                        mEasyTargetFansValue = event.mInfo.mHardTargetFansValue;

                        currentText = mGoldText;
                        currentTrophy = mGoldSprite;
                        break;

                    // Unreachable for i from 1 to 3. If it were reached, currentText would stay
                    // null and the lines below would dereference it.
                    default:
                        break;
                }

                // Criteria 3 shows the star count over the target with a glyph after each number,
                // instead of using a template string.
                if (eventTargetCriteria == 3) {
                    // Glyph inserted after the achieved value and after the target value
                    int glyphChar = 0x2074;
                    FlString backslashString = new FlString("/");

                    FlString targetValueString = new FlString(mEasyTargetValue);

                    FlString toDisplay = new FlString();
                    // Example with 3 stars and target 5 (G marks the glyph): "3", then "3G" (glyph
                    // inserted at length 1), "3G/", then "3G/5". The second insertion position is
                    // 1 + 1 + 1 + 1 = 4, the end of the string, giving "3G/5G". The final +1
                    // counts the glyph already inserted.
                    StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(new FlString(score.mStars).mData, toDisplay);
                    int position = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(new FlString(score.mStars).mData);
                    StaticHost0.ca_lanredex_flight_FlString_InsertCharAt_SB(position, (short) glyphChar, toDisplay);

                    StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(backslashString.mData, toDisplay);
                    StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(targetValueString.mData, toDisplay);

                    position = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(new FlString(score.mStars).mData);
                    int targetValueLen = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(targetValueString.mData);
                    int backSlashLen = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(backslashString.mData);
                    position = position + targetValueLen + backSlashLen;
                    position = position + 1;
                    StaticHost0.ca_lanredex_flight_FlString_InsertCharAt_SB(position, (short) glyphChar, toDisplay);
                    StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(toDisplay, true, currentText);
                } else {
                    // Other criteria fill "[x]" in a per-criteria template with "current/target".
                    FlString fstrCharToReplace = new FlString("[x]");

                    FlString backSlashString = new FlString("/");
                    int targetCriteria = eventTargetCriteria;
                    // This is the same value that is later compared with the target to decide if
                    // the target was met.
                    int targetCriteriaValue = StaticHost0.ca_lanredex_flight_BWTResultsScreen_GetTargetTypeCompValue_SB(targetCriteria, this);
                    FlString targetCriteriaValueFstr = new FlString(targetCriteriaValue);

                    FlString targetCriteriaString = new FlString();
                    StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(targetCriteriaValueFstr.mData, targetCriteriaString);
                    StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(backSlashString.mData, targetCriteriaString);

                    // For criteria 0 with a target of 1000 or more, language 11 shortens the
                    // target by integer division: 25000 becomes "25k", and so does 25999. Other
                    // languages and smaller targets show the full number.
                    if (targetCriteria == 0 && mEasyTargetValue >= 1000) {
                        switch (language) {
                            case 11:
                                int topNumberPlace = (mEasyTargetValue / 1000);
                                FlString topNumberPlaceFstr = new FlString(topNumberPlace);

                                FlString kLetter = new FlString("k");

                                StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(topNumberPlaceFstr.mData, targetCriteriaString);
                                StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(kLetter.mData, targetCriteriaString);
                                break;

                            default:
                                FlString mEasyTargetValueFstr = new FlString(mEasyTargetValue);
                                StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(mEasyTargetValueFstr.mData, targetCriteriaString);
                                break;
                        }

                    } else {
                        FlString mEasyTargetValueFstr = new FlString(mEasyTargetValue);
                        StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(mEasyTargetValueFstr.mData, targetCriteriaString);
                    }

                    // The template id is 195 plus the criteria, so criteria 2 reads string 197.
                    // The criteria ids must therefore stay in step with the string table order.
                    int descriptionStringId = 195;
                    descriptionStringId = descriptionStringId + targetCriteria;

                    FlString mScoreDescriptionString = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                            StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), descriptionStringId);
                    FlString displayString = new FlString(mScoreDescriptionString);

                    // Only the first "[x]" is replaced, by "current/target", for example
                    // "1200/25k".
                    int replaceIndex = StaticHost0.ca_lanredex_flight_FlString_FindSubstring_SB(fstrCharToReplace,
                            displayString);

                    StaticHost0.ca_lanredex_flight_FlString_ReplaceStringAt_SB(replaceIndex, targetCriteriaString,
                            StaticHost0.ca_lanredex_flight_StringUtils_StringLen(fstrCharToReplace.mData),
                            displayString);
                    StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(displayString, true, currentText);
                }

                // The text is sized to the width of its first line, so the widest-caption test
                // further down compares real caption widths.
                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(currentText.mLinesWidth[0],
                        currentText.mRect_height, currentText);
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, currentText);
                boolean isTargetAchieved;
                // A target counts as met when the compared value is at least the target value, so
                // equal counts as met.
                if (StaticHost0.ca_lanredex_flight_BWTResultsScreen_GetTargetTypeCompValue_SB(eventTargetCriteria, this) < mEasyTargetValue) {
                    isTargetAchieved = false;
                } else {
                    isTargetAchieved = true;
                }

                // A missed target hides its trophy animation only if the event has never reached
                // that target. A trophy won earlier was already unregistered in Initialize, and
                // unregistering happens once per entry.
                if (!isTargetAchieved) {
                    if ((currentTrophy == mBronzeSprite)
                            && !StaticHost0.ca_lanredex_flight_BWTEvent_IsEasyTargetAchieved_SB(event)) {
                        this.mTimerSequence.UnRegister((TimeControlled) mTimerSequence
                                .mTimeControlleds.elementAt(7));
                    }

                    if ((currentTrophy == mSilverSprite)
                            && !StaticHost0.ca_lanredex_flight_BWTEvent_IsMediumTargetAchieved_SB(event)) {
                        this.mTimerSequence.UnRegister((TimeControlled) mTimerSequence
                                .mTimeControlleds.elementAt(9));
                    }

                    if ((currentTrophy == mGoldSprite)
                            && !StaticHost0.ca_lanredex_flight_BWTEvent_IsHardTargetAchieved_SB(event)) {
                        this.mTimerSequence.UnRegister((TimeControlled) mTimerSequence
                                .mTimeControlleds.elementAt(11));
                    }

                } else {
                    progressionLevels = progressionLevels + mEasyTargetFansValue;
                    acc = acc + 1;
                }
            }

            // Only fans above what the event already gave are shown. Example: bronze 100 plus
            // silver 200 met gives 300; if the event already gave 100, the gain is 200. Meeting
            // fewer targets than before would go negative, so the value is clamped to 0.
            int fansAchievedThisTime = StaticHost0.ca_lanredex_flight_BWTEvent_GetFansAchieved_SB(event);
            fansAchievedThisTime = progressionLevels - fansAchievedThisTime;
            if (fansAchievedThisTime < 0) {
                fansAchievedThisTime = 0;
            }

            int fansStringId = 161;

            short replaceChar = 175;
            FlString rawFansString = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                    StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), fansStringId);
            // A copy of string 161 is edited so the stored string stays unchanged. Character 175
            // is replaced by the number, then a glyph and a space are put in front.
            FlString scaledFansString = new FlString(rawFansString);
            FlString earnedFansFstr = new FlString(fansAchievedThisTime);
            StaticHost0.ca_lanredex_flight_Utilities_ReplaceCharInString(scaledFansString, replaceChar,
                    earnedFansFstr);
            int spaceChar = 32;
            StaticHost0.ca_lanredex_flight_FlString_InsertCharAt_SB(0, (short) 8309, scaledFansString);
            StaticHost0.ca_lanredex_flight_FlString_InsertCharAt_SB(1, (short) spaceChar, scaledFansString);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(scaledFansString, true, mFanGainText);
            // With no fans gained, entry 12 gets key sequence 43 from mPackage and the state jumps
            // to 4. OnTime then takes no further step.
            if (fansAchievedThisTime == 0) {
                int goldFanPulseKeyframeSequenceId = 43;
                TimeControlled controlledToChange = (TimeControlled) this.mTimerSequence.mTimeControlleds
                        .elementAt(12);
                KeyFrameController keyFrameController = (KeyFrameController) controlledToChange;
                keyFrameController.mKeySequence = StaticHost0
                        .ca_lanredex_flight_EntryPoint_GetKeyFrameSequence(this.mPackage,
                                goldFanPulseKeyframeSequenceId);
                this.mAnimState = 4;
            }
            short replaceCharString = 175;
            int targetsReachedStringId = 22;

            FlString targetsReachedString = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                    StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                    targetsReachedStringId));

            // Character 175 in string 22 is replaced by acc, the number of targets met, from 0 to
            // 3.
            StaticHost0.ca_lanredex_flight_Utilities_ReplaceCharInString(targetsReachedString,
                    replaceCharString, (new FlString(acc)));
            // The caption is set to a blank and then to the real string, one call after the other.
            FlString blankFstr = new FlString(" ");
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(blankFstr, true, mTargetAchievedText);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(targetsReachedString, true,
                    mTargetAchievedText);
            // The trophy block is added at index 0 and the fan gain info at index 1. The last
            // element decides the shrink test at the end of this method.
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(this.mResultsScreenScroller,
                    this.mBottomInfoViewport2, 0, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(this.mResultsScreenScroller,
                    this.mFanGainInfoViewport, 1, 2);
            // The top margin centers the three blocks plus 12 pixels of spacing. Example: global
            // height 200 with blocks of 40, 60 and 30 gives 142, and a margin of (200 - 142) / 2 =
            // 29. Content taller than the global viewport gives a negative margin.
            int contentHeight = (mTopInfoViewport.mRect_height + mBottomInfoViewport2.mRect_height) + mFanGainInfoViewport.mRect_height;
            contentHeight = contentHeight + trophySpacing;
            short topMargin = (short) ((this.mResultsGlobal.mRect_height - contentHeight) / 2);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(this.mTopInfoViewport.mRect_left,
                    topMargin, this.mTopInfoViewport);
            // The content viewport holds the trophy and fan blocks plus 6 pixels of spacing.
            short resultsScreenContentViewportHeight = (short) (this.mBottomInfoViewport2.mRect_height + this.mFanGainInfoViewport.mRect_height + trophyBarTitleInterSpacing);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(this.mResultsScreenContentViewport.mRect_width,
                    resultsScreenContentViewportHeight, this.mResultsScreenContentViewport);

            this.mSelector = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelector(this.mPackage, 3);

        } else {
            // Stop the trophy and fan animations
            for (int currentTimeControlled = 3; currentTimeControlled <= 12; ++currentTimeControlled) {

                // Unregister trophy and fan animations.
                this.mTimerSequence.UnRegister((TimeControlled) this.mTimerSequence.mTimeControlleds
                        .elementAt(currentTimeControlled));
            }

            // A failure starts its own animation and goes straight to state 4, so OnTime never
            // runs the trophy and progression states.
            this.StartAnim(this.mResultsScreenFailureAnimation);
            this.mAnimState = 4;

            // All eight side sprites switch to the red tentacle bitmap.
            int numRbTentacles = 8;
            for (int i = 0; i < numRbTentacles; i++) {
                StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(mResultsBackgroundTentaclesRedBitmap, mSideTentaclesSprites[i]);
            }
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mCompletionText);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mSongNameText);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(this.mResultsScreenScroller,
                    this.mResultsScreenScoreViewport, 0, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(this.mResultsScreenScroller,
                    this.mResultsScreenBottomInfoViewport, 1, 0);
            // The song name goes below the message text, with 6 pixels between them.
            short songNameXPos = this.mSongNameViewport.mRect_left;
            short messageHeight = this.mMessageText.mRect_height;
            messageHeight = (short) (messageHeight + trophyBarTitleInterSpacing);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(songNameXPos, messageHeight,
                    this.mSongNameViewport);
            // The bottom row width is icon width plus difficulty text width plus 4. With 24 and 50
            // it is 78, and the row is then centered in 320 at x = (320 - 78) / 2 = 121.
            short bottomViewXPos = 0;
            bottomViewXPos = (short) (bottomViewXPos + this.mInstrumentIconSprite.mRect_width);
            bottomViewXPos = (short) (bottomViewXPos + mDifficultyText.mRect_width);
            bottomViewXPos = (short) (bottomViewXPos + 4);

            int infoWidth = 320;
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(bottomViewXPos, mInstrumentIconSprite.mRect_height,
                    this.mResultsScreenBottomInfoViewport);
            bottomViewXPos = (short) ((infoWidth - this.mResultsScreenBottomInfoViewport.mRect_width) / 2);
            int scoreHeight = this.mResultsScreenScoreViewport.mRect_height;
            int iconHeight = mInstrumentIconSprite.mRect_height
                    - mDifficultyText.mRect_height;
            iconHeight = iconHeight / 2;
            // The row sits 6 pixels below the score, raised by half the height difference between
            // icon and text. Example: score 40, icon 24, text 12 gives 40 + 6 - 6 = 40.
            short bottomViewYPos = (short) (scoreHeight + (trophyBarTitleInterSpacing - iconHeight));
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(bottomViewXPos, bottomViewYPos,
                    this.mResultsScreenBottomInfoViewport);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
                    this.mInstrumentBackgroundIconSprite.mRect_left, (short) 0,
                    this.mInstrumentBackgroundIconSprite);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(this.mInstrumentIconSprite.mRect_left,
                    (short) 0, this.mInstrumentIconSprite);
            bottomViewXPos = mDifficultyText.mRect_left;

            // The difficulty text is centered vertically against the instrument icon, both at the
            // top of the row.
            bottomViewYPos = (short) ((this.mInstrumentIconSprite.mRect_height - mDifficultyText.mRect_height) / 2);

            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(bottomViewXPos, bottomViewYPos,
                    this.mDifficultyText);

            // The top info viewport is centered vertically against the total of the top, bottom,
            // score and 12-pixel spacing heights.
            int fanGainInfoViewportYPos = (mResultsGlobal.mRect_height
                    - (mTopInfoViewport.mRect_height
                    + this.mResultsScreenBottomInfoViewport.mRect_height
                    + this.mResultsScreenScoreViewport.mRect_height
                    + trophySpacing)) / 2;
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(this.mTopInfoViewport.mRect_left,
                    (short) fanGainInfoViewportYPos, this.mTopInfoViewport);
            // The variable is reused to hold the content viewport height: bottom info plus score
            // plus 6.
            fanGainInfoViewportYPos = 0;
            fanGainInfoViewportYPos += this.mResultsScreenBottomInfoViewport.mRect_height;
            fanGainInfoViewportYPos += this.mResultsScreenScoreViewport.mRect_height;
            fanGainInfoViewportYPos += trophyBarTitleInterSpacing;

            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
                    mResultsScreenContentViewport.mRect_width, (short) fanGainInfoViewportYPos,
                    mResultsScreenContentViewport);
            // A failure uses selector entry 42 in place of entry 3.
            mSelector = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelector(mPackage, 42);
        }
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, this.mSelector);

        // The content viewport is put 5 pixels below the top info viewport's bottom edge, from top
        // + height - 1 + 6, in both branches.
        short mSelectorXPos = this.mResultsScreenContentViewport.mRect_left;
        short yPos = this.mTopInfoViewport.mRect_top;
        short mSelectorYPos = (short) (this.mTopInfoViewport.mRect_height + yPos - 1);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mSelectorXPos, (short) (mSelectorYPos + trophyBarTitleInterSpacing), this.mResultsScreenContentViewport);

        // The scroller first takes the content viewport's full height. The shrink test below can
        // reduce it.
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenScroller.mRect_width,
                mResultsScreenContentViewport.mRect_height, this.mResultsScreenScroller);

        // trophyWidth becomes the widest of the three captions. On a tie the later candidate wins,
        // which gives the same width.
        short trophyWidth;
        if (mGoldText.mRect_width > mSilverText.mRect_width) {
            if (mGoldText.mRect_width > mBronzeText.mRect_width) {
                trophyWidth = mGoldText.mRect_width;
            } else {
                trophyWidth = mBronzeText.mRect_width;
            }
        } else {
            if (mSilverText.mRect_width > mBronzeText.mRect_width) {
                trophyWidth = mSilverText.mRect_width;
            } else {
                trophyWidth = mBronzeText.mRect_width;
            }
        }

        // Center the trophy texts horizontally, leaving room for the 13 pixel gap
        int horizontalGap = 13;
        // Example: a widest caption of 100 gives x = (320 - 100 - 13) / 2 = 103. The viewport
        // keeps its current top.
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short) ((320 - trophyWidth - horizontalGap) / 2),
                this.mBottomInfoViewport2.mRect_top, this.mBottomInfoViewport2);
        // The content height is the bottom edge of the scroller's last element. It relies on the
        // scroller holding at least one element, which both branches add.
        short originalViewportHeight = this.mResultsScreenScroller.mRect_height;
        Component altSelector = StaticHost0.ca_lanredex_flight_Scroller_GetElementAt_SB(
                this.mResultsScreenScroller.mNumElements - 1, this.mResultsScreenScroller);
        short altViewportHeight = altSelector.mRect_top;
        int currentViewportHeight = altSelector.mRect_height + altViewportHeight;

        // Shrink the scroller and its containers when the content is shorter than the scroller:
        if (currentViewportHeight < originalViewportHeight) {

            // Example: with the last element ending at 90 in a 120-high scroller, the scroller and
            // the content viewport become 90 high. The global viewport then ends at the content
            // viewport's bottom.
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenScroller.mRect_width,
                    (short) currentViewportHeight, this.mResultsScreenScroller);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
                    mResultsScreenContentViewport.mRect_width,
                    this.mResultsScreenScroller.mRect_height,
                    this.mResultsScreenContentViewport);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsGlobal.mRect_width,
                    (short) (this.mResultsScreenContentViewport.mRect_top
                            + this.mResultsScreenContentViewport.mRect_height),
                    this.mResultsGlobal);
        }

        // The return-to-city caption comes from the session. The model update is the last step,
        // after the session's mSuccess has been written above.
        FlString returnToCityFstr = bwtSession.GetReturnToCityString();
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(returnToCityFstr, true, mReturnToCityText);
        StaticHost0.ca_lanredex_flight_RBFacade_UpdateModel_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
    }

    /**
     * Advances mAnimState. State 0 starts the sequence and the bar. State 1 waits for the delay
     * count. State 2 waits for the bar. State 3 waits for the bar again. State 4 does nothing.
     * Each call makes at most one transition, so states move forward one tick at a time.
     */
    public final void OnTime(int iObjectID, int iCount) {
        int iStep = this.mAnimState;
        switch (iStep) {

        /* Start the sequence: */
        case 0:
            TimeSystem timeSystem = this.mTimerSequence;
            StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(timeSystem, 0);
            StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB(0, this.mProgressionBar);
            this.mAnimState = 1;
            return;

        /* Wait for sequence to reach current delay before handling popups: */
        case 1:
            // The sequence must reach 7449, the same count OnKeyDown passes in state 1. With no
            // earlier fans the popups are handled here; otherwise the bar starts in mode 1 and the
            // popups are left to OnProgressionBarAnimOver.
            int iCurrentCount = this.mTimerSequence.mTotalTime;
            int iDelayRequired = 7449;
            if (iCurrentCount >= iDelayRequired) {
                int iPrevFanCount = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade.mPrevFanCount;
                if (iPrevFanCount == 0) {
                    this.mNewProgressionLvlObtained = StaticHost0.ca_lanredex_flight_ResultsScreen_HandleProgressionPopups_SB(this);
                    this.mProgressionPopupsHandled = true;
                } else {
                    StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB(1, this.mProgressionBar);
                }

                this.mAnimState = 2;
                return;
            }
            break;

        /* Wait for the progression bar to reach its new level: */
        case 2:
            // The bar's mAnimDone is cleared on leaving this state, so state 3 waits for a new bar
            // animation instead of seeing the old one as finished.
            boolean barAnimDone = StaticHost0.ca_lanredex_flight_ProgressionBar_IsAnimOver_SB(this.mProgressionBar);

            if (barAnimDone) {
                int iPrevFanCount = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade.mPrevFanCount;
                // State 3 is used only when a new progression level was obtained and the previous
                // fan count was not 0. Otherwise the screen opens directly.
                boolean fansCountWasZero = (iPrevFanCount == 0);
                // Check to see whether to wait for the trophy to animate out...
                if ((!this.mNewProgressionLvlObtained) || fansCountWasZero) {
                    this.mAnimState = 4;
                } else {
                    this.mAnimState = 3;
                }
                this.mProgressionBar.mAnimDone = false;
                return;
            }
            break;

        /* Wait for trophy to animate out: */
        case 3:
            // Leaves state 3 as soon as the bar reports its animation over again.
            boolean bBarAnimDone = StaticHost0.ca_lanredex_flight_ProgressionBar_IsAnimOver_SB(this.mProgressionBar);
            if (bBarAnimDone) {
                this.mAnimState = 4;
            }
            break;

        default:
            break;
        }
    }
}
