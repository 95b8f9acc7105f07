/*
 * Dispatches integer commands for scene navigation, popups, save data, audio and app exit. The
 * single public method, Execute, tries up to four switch passes in a fixed order. Each pass runs
 * only when no earlier pass recognised the command. Many cases call Execute again with another
 * command, so one command can run a chain of actions. State is shared through the scene stack and
 * the transition controller held here, and through the global application object that every pass
 * reads.
 */
package ca.lanredex.flight;

import unnamed.rockband2;

public class CommandHandler {
    /**
     * Controller that receives EnqueueTransition calls for the scene to show, and whose
     * mLoadedScene is serialized by command -63.
     */
    public SceneTransitionController mSceneTransitionController;
    /**
     * Stack of scenes whose mList is rebuilt by the navigation commands; GetTop gives the scene
     * that receives focused commands.
     */
    public SceneStack mSceneStack;

    /**
     * Returns true when any of the four passes recognised the command, and false only when all
     * four fell through to their defaults. The second pass's default builds a scene for any
     * command CreateScene accepts. So a command reaches the third or fourth pass only when
     * CreateScene returns null for it.
     */
    public boolean Execute(int command) {
        boolean handled = true;
        SceneStack stack = this.mSceneStack;
        switch (command) {
            // The only case in the first pass; once it runs, the audio reset after the switch also
            // runs.
            case -64:
                BaseScene top = StaticHost0.ca_lanredex_flight_SceneStack_GetTop_SB(stack);
                if (top != null) {
                    top.Suspend();
                }
                // Set only when the top scene id is 73 or 74; for any other id this command just
                // suspends the top scene.
                boolean launchScene = false;
                int topSceneId = StaticHost0.ca_lanredex_flight_CommandHandler_GetTopSceneId_SB(this);
                if (topSceneId == 73 || topSceneId == 74) {
                    // The nested call empties the stack and pushes a new scene, so the transition
                    // below is queued for that new top, not for the scene just suspended.
                    Execute(-70);
                    launchScene = true;
                }
                if (launchScene) {
                    StaticHost0.ca_lanredex_flight_SceneTransitionController_EnqueueTransition_SB(StaticHost0.ca_lanredex_flight_SceneStack_GetTop_SB(stack),
                            mSceneTransitionController);
                }
                break;
            default:
                handled = false;
                break;
        }
        // Runs after any nested Execute from the case above has finished, so audio is stopped last
        // even if the nested command started new sound.
        if (handled) {
            MediaPlayer mediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
            StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
            StaticHost0.ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
            // Reads the media player again from the application rather than reusing the local
            // reference.
            StaticHost0.ca_lanredex_flight_MediaPlayer_StopSoundFx$1385ff_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
        }
        // The second pass reloads the stack reference because a first-pass command may have
        // changed what this handler holds.
        if (!handled) {
            handled = true;
            stack = this.mSceneStack;
            switch (command) {
                case -138: {
                    Cheat[] cheats = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer;
                    // Fixed indices 4 and 20 into the cheat container; both are activated with
                    // argument 0.
                    cheats[4].Activate(0);
                    cheats[20].Activate(0);
                    break;
                }
                // Turns the focused component into the command of the scene on top, trying three
                // shapes in order: a Selection itself, a Selector's current item, then a Selection
                // viewport that forwards focus to the focused component.
                case -76: {
                    Component focused = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mComponentWithFocus;
                    if (focused != null) {
                        BaseScene scene = StaticHost0.ca_lanredex_flight_SceneStack_GetTop_SB(this.mSceneStack);
                        Component viewport = focused.m_pViewport;
                        if (focused instanceof Selection) {
                            scene.OnCommand(((Selection) focused).mCommand);
                            break;
                        }
                        if (focused instanceof Selector) {
                            Selector selector = (Selector) focused;
                            // A negative index means no item is selected, so nothing is sent, but
                            // the case still counts as handled.
                            if (selector.mCurrentSelectionIndex >= 0) {
                                scene.OnCommand(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(selector.mCurrentSelectionIndex,
                                        selector).mCommand);
                            }
                            break;
                        }
                        // The viewport's command is used only when its ForwardFocus returns
                        // exactly the focused component, so focus on some other child sends
                        // nothing.
                        if (viewport != null && viewport instanceof Selection
                                && viewport.ForwardFocus() == focused) {
                            scene.OnCommand(((Selection) viewport).mCommand);
                        }
                    }
                    break;
                }
                case -73:
                    StaticHost0.ca_lanredex_flight_CommandHandler_PopAndLaunchScene_SB(this);
                    break;
                case -72: {
                    // Scenes queued at startup, terminated by 0
                    int[] menuScenes = new int[]{-15, 146, -14, -4, -3, -2, -7, 0};
                    // Walks the list until the 0 entry; a skipped scene still advances i, because
                    // continue in a for loop runs the increment.
                    for (int i = 0; menuScenes[i] != 0; i++) {
                        BaseScene scene = StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(menuScenes[i], this);
                        if (scene != null) {
                            LanguageManager lm = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mLanguageManager;
                            // Scene 13 is queued only when the user-selected language is 2 and
                            // GetBestLang also returns 2. If the selected language is anything
                            // else, the scene is skipped. Trace: selected 2 and best 2 gives
                            // neither test true, so it is added. Selected 2 and best 5 gives 5 !=
                            // 2, so it is skipped.
                            if (scene.mId == 13) {
                                short language = lm.mUserSelectedLanguage;
                                if (language == 2) {
                                    language = StaticHost0.ca_lanredex_flight_FlLang_GetBestLang();
                                }
                                if (language != 2 || lm.mUserSelectedLanguage != 2) {
                                    continue;
                                }
                            }
                            // Scene 75 is left out once the settings record that initial
                            // calibration is done; every other scene id passes this test.
                            if (scene.mId != 75 || !((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mInitialCalibrationDone) {
                                // Scenes are only appended here, not launched; only the one on top
                                // receives a transition after the loop.
                                StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(scene, this.mSceneStack.mList);
                            }
                        }
                    }
                    // With nothing appended, GetTop is whatever the stack already held.
                    StaticHost0.ca_lanredex_flight_SceneTransitionController_EnqueueTransition_SB(StaticHost0.ca_lanredex_flight_SceneStack_GetTop_SB(this.mSceneStack),
                            mSceneTransitionController);
                    break;
                }
                // Rebuilds the stack with a single scene chosen by the current session's
                // instrument: 128 when it is 3, otherwise 127.
                case -71: {
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    RBSession session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
                    if (session.mInstrument == 3) {
                        StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(128, this), this);
                    } else {
                        StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(127, this), this);
                    }
                    // The score is cleared after the scene is pushed, and only for a one-player
                    // session.
                    if (session.GetPlayerCount() == 1) {
                        session.ClearScore();
                    }
                    break;
                }
                // Stops MIDI and sound before unwinding the stack, then pushes scene -19; command
                // -64 and command 156 reach this.
                case -70: {
                    MediaPlayer mediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
                    StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
                    StaticHost0.ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(-19, this), this);
                    break;
                }
                // Full teardown back to scene -15: audio, loaded songs, the current session and
                // the current song meta package are all released first.
                case -69: {
                    MediaPlayer mediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
                    StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
                    StaticHost0.ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
                    StaticHost0.ca_lanredex_flight_SongManager_ReleaseAllSongs_SB(StaticHost0.ca_lanredex_flight_SongManager_Get());
                    StaticHost0.ca_lanredex_flight_RBFacade_ResetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
                    SongManager sm = StaticHost0.ca_lanredex_flight_SongManager_Get();
                    if (sm.mCurrentSongMetaPackage != null) {
                        StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(sm.mCurrentSongMetaPackage);
                        // Nulling the field after release keeps a later -59 or -69 from releasing
                        // the same package twice.
                        sm.mCurrentSongMetaPackage = null;
                    }
                    // The transition sound id is set on the scene that is current before the pop,
                    // not on the new scene.
                    StaticHost0.ca_lanredex_flight_CommandHandler_SetMenuTransitionSoundIdOnCurrentScene_SB(1, this);
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(-15, this), this);
                    break;
                }
                // Re-queues a transition for the scene already on top; an empty stack makes this a
                // no-op.
                case -68: {
                    BaseScene scene = StaticHost0.ca_lanredex_flight_SceneStack_GetTop_SB(this.mSceneStack);
                    if (scene != null) {
                        StaticHost0.ca_lanredex_flight_SceneTransitionController_EnqueueTransition_SB(scene, mSceneTransitionController);
                    }
                    break;
                }
                case -60:
                    StaticHost0.ca_lanredex_flight_CommandHandler_SetMenuTransitionSoundIdOnCurrentScene_SB(1, this);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PopAndLaunchScene_SB(this);
                    break;
                case -54:
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    break;
                // -36 and -35 share one flow and differ only in the URI used: -35 keeps the buy
                // URI, and -36 overwrites it with the category URI.
                case -36:
                case -35: {
                    MoreGames16 moreGames = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMoreGames16;
                    FlString uri = new FlString(moreGames.mBuyURIString);
                    if (command == -36) {
                        // Assign copies its first argument into its second, as the reset code in
                        // -67 shows, so the category URI replaces the copy held in uri.
                        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(moreGames.mCatURIString, uri);
                    }
                    StaticHost0.ca_lanredex_flight_FlBrowser_GetInstance();
                    boolean launched;
                    // A first character of 0 means an empty URI; this skips the browser and leads
                    // to popup -37.
                    if (uri.mData[0] == 0) {
                        launched = false;
                    } else {
                        String uriString = StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(uri, 0,
                                StaticHost0.ca_lanredex_flight_StringUtils_StringLen(uri.mData));
                        rockband2 midlet = StaticHost0.rockband2_instance;
                        boolean exited = false;
                        // The browser path is taken only when the application property
                        // Browser-Launch-Enabled is exactly "1"; a missing or other value leaves
                        // exited false.
                        FlString enabledProperty = StaticHost0.ca_lanredex_flight_FlApplication_GetPropertyValue(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("Browser-Launch-Enabled"));
                        String enabled = StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(enabledProperty, 0,
                                StaticHost0.ca_lanredex_flight_StringUtils_StringLen(enabledProperty.mData));
                        if (enabled != null && enabled.equals("1")) {
                            try {
                                // The browser is opened once the application has exited
                                midlet.mLaunchBrowserOnExit = true;
                                midlet.mExitURI = uriString;
                                // The URI and flag are stored on the midlet before OSExit so they
                                // are available when the exit happens. exited becomes true only if
                                // OSExit returns without throwing.
                                StaticHost0.rockband2_OSExit_SB(midlet);
                                exited = true;
                            } catch (Throwable e) {}
                        }
                        launched = exited;
                    }
                    if (!launched) {
                        Execute(-37);
                        break;
                    }
                    // After a successful browser hand-off, -59 still saves the game and runs the
                    // normal exit path.
                    Execute(-59);
                    break;
                }
                // Commands 155, 157, 159 and 161 each reset the stack and launch one fixed scene,
                // 146, 158, 160 and 162.
                case 155:
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(146, this), this);
                    break;
                // Searches from the top of the list down for a scene with id 40. If one is
                // present, it runs -70; if not, it runs the fuller teardown in -69. Only whether
                // the scene was found matters; the depth i is not used beyond that.
                case 156: {
                    SceneList list = this.mSceneStack.mList;
                    boolean found = false;
                    BaseScene scene = list.mLast;
                    int i;
                    // Bounded by mCount, so the mPrevScene chain is followed at most that many
                    // steps and an empty list gives not found.
                    for (i = 0; i < list.mCount; i++) {
                        if (scene.mId == 40) {
                            found = true;
                            break;
                        }
                        scene = scene.mPrevScene;
                    }
                    int sceneIdx;
                    if (found) {
                        sceneIdx = i;
                    } else {
                        sceneIdx = -1;
                    }
                    if (sceneIdx == -1) {
                        Execute(-69);
                        break;
                    }
                    Execute(-70);
                    break;
                }
                case 157:
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(158, this), this);
                    break;
                case 159:
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(160, this), this);
                    break;
                case 161:
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(162, this), this);
                    break;
                // Commands 170 to 173 rebuild a back stack: lower scenes are appended without
                // launching, then only the final scene is pushed and launched. Example for 171:
                // the list ends as -15, 133, 136, with 135 launched on top.
                case 170:
                    StaticHost0.ca_lanredex_flight_SongManager_ReleaseAllSongs_SB(StaticHost0.ca_lanredex_flight_SongManager_Get());
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(-15, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(137, this), this);
                    break;
                // Clears the current session's score before building the stack, unlike 173, which
                // builds a similar stack without clearing.
                case 171:
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade)
                            .ClearScore();
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(-15, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(133, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(136, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(135, this), this);
                    break;
                case 172:
                    StaticHost0.ca_lanredex_flight_SongManager_ReleaseAllSongs_SB(StaticHost0.ca_lanredex_flight_SongManager_Get());
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(-15, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(133, this), this);
                    break;
                case 173:
                    StaticHost0.ca_lanredex_flight_SceneStack_PopTo_SB(0, stack);
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(-15, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(137, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_SceneList_AddLast_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(136, this), this.mSceneStack.mList);
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(135, this), this);
                    break;
                // Any command not listed above is treated as a scene id; a null from CreateScene
                // passes the command on to the third pass.
                default: {
                    BaseScene scene = StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(command, this);
                    if (scene != null) {
                        StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(scene, this);
                        break;
                    }
                    handled = false;
                    break;
                }
            }
        }
        // Third pass: save-data and session commands. app and fileManager are read once here and
        // shared by the cases below.
        if (!handled) {
            GameApp app = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
            FileManager fileManager = StaticHost0.ca_lanredex_flight_FileManager_Get();
            handled = true;
            switch (command) {
                // Resets every piece of saved progress to defaults, then runs 167 to hide the
                // popup that offered this reset. Settings, songs, credits, statistics, rewards,
                // stars and scores, tour events, the session and the tutorial are all reset.
                case -67: {
                    GameAppImpl impl = app.mImpl;
                    StaticHost0.ca_lanredex_flight_FileHandler_ResetSerializableData_SB(impl.mFileManager.mFiles[0]);
                    Settings s = impl.mSettings;
                    s.mLoadingMenuTipNumber = 0;
                    StaticHost0.ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(true);
                    s.mInitialCalibrationDone = false;
                    s.mVisualLagDeltaMs = 0;
                    // Audio lag defaults to -150 ms while visual lag returns to 0.
                    s.mAudioLagDeltaMs = -150;
                    SongManager mgr = StaticHost0.ca_lanredex_flight_SongManager_Get();
                    mgr.mSongPool = null;
                    // A new pool replaces the old one, built with arguments 20 and 5.
                    mgr.mSongPool = new SongPool(20, 5);
                    for (int i = 0; i < 20; i++) {
                        Song ss = mgr.mSongs[i];
                        ss.mMidiBuffer = null;
                        ss.mGuitarTrack = null;
                        ss.mBassTrack = null;
                        ss.mDrumTrack = null;
                        ss.mVocalTrack = null;
                        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(new FlString(""), ss.mTitle);
                        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(new FlString(""), ss.mBandName);
                        ss.mDifficultyLevel = -1;
                        ss.mSongId = -1;
                        // The -1 set just above is immediately replaced, so each song ends with
                        // its array index as id, for example entry 7 gets 7.
                        mgr.mSongs[i].mSongId = i;
                    }
                    StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_StringUtils_CreateString(""), mgr.mSongCredits);
                    StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_StringUtils_CreateString(""), mgr.mMTVCredits);
                    StaticHost0.ca_lanredex_flight_Statistics_Reset_SB(impl.mStatistics);
                    StaticHost0.ca_lanredex_flight_Rewards_Reset_SB(impl.mRewards);
                    RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
                    // Clears the stars and scores arrays for indices 0 to 19.
                    for (int i = 0; i < 20; i++) {
                        facade.mStars[i] = 0;
                        facade.mScores[i] = 0;
                    }
                    BWTContext context = facade.mContext;
                    // Every event in every city is cleared first, and only then does the second
                    // loop update song status city by city. This way each update sees fully reset
                    // events.
                    for (int i = 0; i < context.mCityList.mVector.size(); i++) {
                        BWTCity city = (BWTCity) context.mCityList.mVector.elementAt(i);
                        for (int j = 0; j < city.mEventList.mVector.size(); j++) {
                            BWTEvent event = (BWTEvent) city.mEventList.mVector.elementAt(j);
                            event.mSongId = -1;
                            event.mStars = 0;
                            event.mIsNew = true;
                            event.mIsEasyTargetAchieved = false;
                            event.mIsMediumTargetAchieved = false;
                            event.mIsHardTargetAchieved = false;
                        }
                    }
                    context = facade.mContext;
                    for (int i = 0; i < context.mCityList.mVector.size(); i++) {
                        StaticHost0.ca_lanredex_flight_RBUtils_UpdateSongStatus((BWTCity) context.mCityList.mVector.elementAt(i));
                    }
                    StaticHost0.ca_lanredex_flight_RBFacade_ResetCurrentSession_SB(facade);
                    StaticHost0.ca_lanredex_flight_TutorialManager_Reset_SB(impl.mTutorialManager);
                    // Runs in the fourth pass, because no earlier pass handles 167.
                    Execute(167);
                    break;
                }
                // Reads object 3 through the file manager and then rebuilds the scene stack as -71
                // does.
                case -66:
                    StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(3, fileManager);
                    Execute(-71);
                    break;
                // When cheat 21 is active, the session picks the next command; otherwise play
                // returns to the scene chosen by -71.
                case -65:
                    if (((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[21]
                            .IsActivated()) {
                        Execute(StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade)
                                .GetResultScreenCommand());
                        break;
                    }
                    Execute(-71);
                    break;
                // Writes objects 0, 1, 2, 3, 5, 7 and 8 in that order, then asks the loaded scene,
                // if any, to serialize its own objects with argument 1.
                case -63: {
                    FileManager fm = StaticHost0.ca_lanredex_flight_FileManager_Get();
                    StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(0, fm);
                    StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(1, fm);
                    StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(2, fm);
                    StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(3, fm);
                    StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(5, fm);
                    StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(7, fm);
                    StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(8, fm);
                    BaseScene currentScene = mSceneTransitionController.mLoadedScene;
                    if (currentScene != null) {
                        currentScene.SerializeObjects(1);
                    }
                    break;
                }
                // Exit path: releases the song package, moves focus to the application, saves, and
                // notifies the current scene before OSExit.
                case -59: {
                    SongManager sm = StaticHost0.ca_lanredex_flight_SongManager_Get();
                    if (sm.mCurrentSongMetaPackage != null) {
                        StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(sm.mCurrentSongMetaPackage);
                        sm.mCurrentSongMetaPackage = null;
                    }
                    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(app,
                            StaticHost0.rockband2_mFrameworkGlobals.application);
                    app.SaveGame();
                    FlApplication flApp = StaticHost0.rockband2_mFrameworkGlobals.application;
                    // The mExitProcessed flag makes the -109 message go to the current scene at
                    // most once, even if this command runs again.
                    if (!flApp.mExitProcessed) {
                        Scene currentScene = flApp.mCurrentScene;
                        if (currentScene != null) {
                            StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(currentScene, -109, -1, currentScene);
                        }
                        flApp.mExitProcessed = true;
                    }
                    StaticHost0.rockband2_OSExit_SB(StaticHost0.rockband2_instance);
                    break;
                }
                // Commands 1 to 25 select a song by its one-based index
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    // The song id is zero-based, so command 1 selects song 0 and command 25
                    // selects song 24; 136 then takes over.
                    StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).mSongId = command
                            - 1;
                    Execute(136);
                    break;
                // Commands 124 and 126 both set the session type derived from the command and then
                // run 133.
                case 124: {
                    RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
                    int sessionType = StaticHost0.ca_lanredex_flight_RBUtils_GetSessionTypeFromCommand(command);
                    facade.mSessionMgr.mCurrentType = sessionType;
                    Execute(133);
                    break;
                }
                case 125: {
                    // The tour's session type, as 124 and 126 set theirs.
                    RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
                    facade.mSessionMgr.mCurrentType = StaticHost0.ca_lanredex_flight_RBUtils_GetSessionTypeFromCommand(command);
                    Execute(137);
                    break;
                }
                case 126: {
                    RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
                    int sessionType = StaticHost0.ca_lanredex_flight_RBUtils_GetSessionTypeFromCommand(command);
                    facade.mSessionMgr.mCurrentType = sessionType;
                    Execute(133);
                    break;
                }
                // Aliases: 214 runs 213 and 216 runs 212, each through a full new dispatch.
                case 214:
                    Execute(213);
                    break;
                case 216:
                    Execute(212);
                    break;
                // Reached only when the second pass's CreateScene returned null for 220; this
                // pushes the result of CreateScene(220) anyway.
                case 220:
                    StaticHost0.ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(220, this), this);
                    break;
                // 221 turns sound on and 222 turns it off, through the same settings call.
                case 221:
                    StaticHost0.ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(true);
                    break;
                case 222:
                    StaticHost0.ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(false);
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        // Fourth pass: popups, plus 167, which hides the current popup; most popups here offer 167
        // as their cancel choice.
        if (!handled) {
            handled = true;
            switch (command) {
                // Yes/no prompt whose first choice runs -67, the full data reset, and whose second
                // runs 167. The text is entry 6 of the preloaded package.
                case -40: {
                    FlString text = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2142830485),
                            6);
                    int[] selectionStrings = new int[]{0, 1};
                    int[] selectionCommands = new int[]{-67, 167};
                    PopupManager popupManager = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
                    // The two arrays pair up by index: string entry 0 goes with command -67 and
                    // entry 1 with 167.
                    StaticHost0.ca_lanredex_flight_RBCircularQueue_Popup_Enqueue_SB(new PromptPopup(text, 2, selectionStrings,
                            selectionCommands, (byte) 1), popupManager.mPendingPopupQueue);
                    StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(popupManager);
                    // Registering with global time and then calling OnTime(0, 0) makes the manager
                    // act on the queued prompt at once rather than on its next tick.
                    popupManager.OnTime(0, 0);
                    break;
                }
                // Message popup with entry 218 of the preloaded package; its clear soft key runs
                // 167. Reached when a browser launch for -35 or -36 fails.
                case -37: {
                    FlString text = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                            218);
                    PopupBuilder builder = new PopupBuilder();
                    builder.mString = text;
                    builder.mType = 1;
                    builder.mClearSKEnabled = true;
                    builder.mClearSKCmd = 167;
                    StaticHost0.ca_lanredex_flight_PopupBuilder_Build_SB(builder);
                    break;
                }
                case -34:
                // Confirmation before a browser launch: -34 leads to -36 and -33 leads to -35. The
                // second choice runs 167.
                case -33: {
                    FlString text = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                            217);
                    int[] selectionStrings = new int[]{0, 1};
                    int[] selectionCommands = new int[2];
                    int confirmCommand;
                    if (command == -34) {
                        confirmCommand = -36;
                    } else {
                        confirmCommand = -35;
                    }
                    selectionCommands[0] = confirmCommand;
                    selectionCommands[1] = 167;
                    PopupBuilder builder = new PopupBuilder();
                    builder.mString = text;
                    builder.mNumSelections = 2;
                    builder.mSelectionStrEPs = selectionStrings;
                    builder.mSelectionCmds = selectionCommands;
                    builder.mType = 1;
                    builder.mSelectSKEnabled = true;
                    // Unlike -37 and -28, this popup enables the select soft key and gives no
                    // clear command.
                    StaticHost0.ca_lanredex_flight_PopupBuilder_Build_SB(builder);
                    break;
                }
                // Same form as -37, but with text entry 216 of the preloaded package.
                case -28: {
                    FlString text = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                            216);
                    PopupBuilder builder = new PopupBuilder();
                    builder.mString = text;
                    builder.mType = 1;
                    builder.mClearSKEnabled = true;
                    builder.mClearSKCmd = 167;
                    StaticHost0.ca_lanredex_flight_PopupBuilder_Build_SB(builder);
                    break;
                }
                // Same prompt form as -40, but its first choice runs -59, which saves and exits
                // the application.
                case -23: {
                    FlString text = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2142830485),
                            4);
                    int[] selectionStrings = new int[]{0, 1};
                    int[] selectionCommands = new int[]{-59, 167};
                    PopupManager popupManager = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
                    StaticHost0.ca_lanredex_flight_RBCircularQueue_Popup_Enqueue_SB(new PromptPopup(text, 2, selectionStrings,
                            selectionCommands, (byte) 1), popupManager.mPendingPopupQueue);
                    StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(popupManager);
                    popupManager.OnTime(0, 0);
                    break;
                }
                // Hides the popup; the reset, exit and browser prompts above all route their
                // second choice here.
                case 167:
                    StaticHost0.ca_lanredex_flight_PopupManager_HidePopup_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager);
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        // False only when none of the four passes matched, including a null result from
        // CreateScene in the second pass.
        return handled;
    }
}
