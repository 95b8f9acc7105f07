/*
 * Drives scene changes one step per time tick, using each scene's mTransitionState as a small
 * state machine. A scene being unloaded goes from 5 through closing animations (6) and file saving
 * (2) to Unload and state 0, and only then may a queued scene become the loading one. A loading
 * scene goes from 0 (package and input setup, then Load) through 1, 2 and 3 (view creation,
 * Initialize, monitor viewports) to opening animations at 4, and finally to 5, where it becomes
 * mLoadedScene. Shared packages live in mSharedResourcesHandler across scenes, and the controller
 * removes its own time handle once no transition remains.
 */
package ca.lanredex.flight;

public final class SceneTransitionController extends BaseController
{
    /**
     * Handle for the application time system; the constructor points its controller at this
     * object, and OnTime unregisters it when no transition remains.
     */
    public Controllable mTimeControlled = new Controllable();
    public BaseScene mLoadedScene;
    public BaseScene mLoadingScene;
    public BaseScene mUnloadingScene;
    /**
     * Scene queued while another transition runs; it becomes mLoadingScene right after an unload
     * finishes, or is passed to StartTransition once a load completes.
     */
    public BaseScene mPendingTransitionScene;
    /**
     * Holds app-wide, menu and monitor-related shared packages that outlive single scenes; its
     * cached mLanguage is compared with the settings language on each scene load.
     */
    public SharedResourcesHandler mSharedResourcesHandler;
    public boolean mTerminated;

    /**
     * Creates the shared-resource handler and links the time handle back to this controller.
     */
    public SceneTransitionController()
    {
        this.mSharedResourcesHandler = new SharedResourcesHandler();
        this.mTimeControlled.mController = this;
    }

    // Advances the unloading scene first, then the loading scene, one transition state per call.
    @Override
    public final void OnTime(int currentTime, int timeDelta)
    {
        GameApp app = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
        Hourglass hourglass = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mHourglass;

        if (this.mUnloadingScene != null) {
            BaseScene sceneBeingUnloaded = this.mUnloadingScene;
            BaseScene localScene = sceneBeingUnloaded;

            // State 5 is a fully shown scene; after moving it to 6, the check below may already
            // find the closing animations ended in this same call.
            if (localScene.mTransitionState == 5) {
                localScene.StartClosingAnims();
                localScene.mTransitionState = 6;
            }

            // When closing animations end, the hourglass is shown and the scene waits in state 2
            // until SaveFiles(1) returns true, which may take several calls.
            if (localScene.mTransitionState == 6 && localScene.IsClosingAnimsEnded()) {
                StaticHost0.ca_lanredex_flight_Hourglass_SetVisible_SB(true, hourglass);
                localScene.mTransitionState = 2;
            } else if (localScene.mTransitionState == 2 && localScene.SaveFiles(1)) {
                BaseScene finishedUnloadingScene = this.mUnloadingScene;
                localScene = finishedUnloadingScene;

                // The view gets a null viewport before Unload, and resetting to state 0 with a
                // null mView lets the same scene object go through loading again from the start.
                if (localScene.mView != null) {
                    StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, localScene.mView);
                }

                localScene.Unload();
                localScene.mTransitionState = 0;
                localScene.mView = null;
                sceneBeingUnloaded = null;
                this.mUnloadingScene = null;
            }

            // sceneBeingUnloaded is null here only when the unload finished in this call, so a
            // pending scene is promoted at exactly that point and never while closing animations
            // still run.
            if (sceneBeingUnloaded == null && this.mPendingTransitionScene != null) {
                this.mLoadingScene = this.mPendingTransitionScene;
                this.mPendingTransitionScene = null;
            }
        }

        if (this.mLoadingScene != null) {
            boolean hasSceneBeingUnloaded = this.mUnloadingScene != null;

            // Loading is held back while any scene is still unloading, so the two transitions
            // never overlap.
            if (hasSceneBeingUnloaded == false) {
                BaseScene sceneToLoad = this.mLoadingScene;
                BaseScene localScene = sceneToLoad;

                // State 0 does all of its setup in one call: language check, shared packages,
                // object serialization, input mapping and Load.
                if (localScene.mTransitionState == 0) {
                    ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mGameLibrary.mCurrLanguage = StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444();
                    GameLibrary localLibrary = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mGameLibrary;
                    boolean synchronousLoadEnabled = localLibrary.mSynchronousLoadEnabled;
                    // Synchronous loading is forced on for this setup block; the saved flag is put
                    // back right after Load.
                    localLibrary.mSynchronousLoadEnabled = true;
                    int languageChanged = 0;
                    short currentLanguage = StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444();

                    // The handler's cached language is updated at once, so the cleanup below runs
                    // once per language change.
                    if (this.mSharedResourcesHandler.mLanguage != currentLanguage) {
                        languageChanged = 1;
                        this.mSharedResourcesHandler.mLanguage = currentLanguage;
                    }

                    if (languageChanged > 0) {
                        StaticHost0.ca_lanredex_flight_SharedResourcesHandler_UnloadMenuSharedPackages_SB(this.mSharedResourcesHandler);
                        SharedResourcesHandler handlerForNewLanguage = this.mSharedResourcesHandler;
                        Monitor[] monitorGroup = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMonitorGroup;

                        // Each of the six monitor slots that holds a monitor is taken off the time
                        // system and has its package released; empty slots are skipped.
                        for (int monitorIndex = 0; monitorIndex < 6; ++monitorIndex) {
                            if (monitorGroup[monitorIndex] != null) {
                                Monitor currentMonitor = monitorGroup[monitorIndex];
                                Monitor localMonitor = currentMonitor;

                                StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(localMonitor.mTimeControlled);

                                if (localMonitor.mMetaPackage != null) {
                                    // The monitor's viewport is detached only when its package
                                    // reports loaded.
                                    if (StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(localMonitor.mMetaPackage)) {
                                        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null,
                                                StaticHost0.ca_lanredex_flight_Monitor_GetViewport_SB(localMonitor));
                                    }

                                    StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(localMonitor.mMetaPackage);
                                    localMonitor.mMetaPackage = null;
                                }
                            }
                        }

                        StaticHost0.ca_lanredex_flight_SharedResourcesHandler_UnloadSharedPackages_SB(handlerForNewLanguage.mAppSharedPackages, 8, handlerForNewLanguage);
                    }

                    // An empty slot 0 is taken to mean the app shared packages are absent; slots 0
                    // and 1 are then fetched, and each monitor without a package gets the one
                    // named by its mPackageId.
                    if (this.mSharedResourcesHandler.mAppSharedPackages[0] == null) {
                        this.mSharedResourcesHandler.mAppSharedPackages[0] = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(-2143485849);
                        this.mSharedResourcesHandler.mAppSharedPackages[1] = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(3539052);
                        Monitor[] monitorGroupToLoad = app.mImpl.mMonitorGroup;

                        for (int monitorToLoadIndex = 0; monitorToLoadIndex < 6; ++monitorToLoadIndex) {
                            if (monitorGroupToLoad[monitorToLoadIndex] != null) {
                                Monitor currentMonitor = monitorGroupToLoad[monitorToLoadIndex];
                                Monitor localMonitor = currentMonitor;

                                if (localMonitor.mMetaPackage == null) {
                                    localMonitor.mMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(localMonitor.mPackageId);
                                }
                            }
                        }
                    }

                    // A scene with bit 4 of mType drops the menu shared packages; any other scene
                    // fills all four menu slots when slot 0 is empty, and slot 3's sounds package
                    // is also handed to the media player.
                    if ((localScene.mType & 4) != 0) {
                        StaticHost0.ca_lanredex_flight_SharedResourcesHandler_UnloadMenuSharedPackages_SB(this.mSharedResourcesHandler);
                    } else if (this.mSharedResourcesHandler.mMenuSharedPackages[0] == null) {
                        MetaPackage[] currentMenuSharedPackages = this.mSharedResourcesHandler.mMenuSharedPackages;
                        currentMenuSharedPackages[0] = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(32769);
                        currentMenuSharedPackages[1] = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(-2143322008);
                        currentMenuSharedPackages[2] = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(3571821);
                        MetaPackage menuSoundsMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(98307);
                        StaticHost0.ca_lanredex_flight_MediaPlayer_SetMenuSoundsPackage_SB(menuSoundsMetaPackage,
                                ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
                        currentMenuSharedPackages[3] = menuSoundsMetaPackage;
                    }

                    // Serialization runs after the shared packages are in place and before the
                    // input mapping and Load.
                    localScene.SerializeObjects(0);
                    InputMapper mapper = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mInputMapper;

                    // Mapping follows mType bits with bit 4 first: mType 5 has bit 4 and gets
                    // mapping 1, mType 1 gets mapping 3, and mType 0 gets mapping 2.
                    if ((localScene.mType & 4) != 0) {
                        StaticHost0.ca_lanredex_flight_InputMapper_ChangeMapping_SB(1, mapper);
                    } else if ((localScene.mType & 1) != 0) {
                        StaticHost0.ca_lanredex_flight_InputMapper_ChangeMapping_SB(3, mapper);
                    } else {
                        StaticHost0.ca_lanredex_flight_InputMapper_ChangeMapping_SB(2, mapper);
                    }

                    localScene.Load();
                    localScene.mTransitionState = 1;
                    localLibrary.mSynchronousLoadEnabled = synchronousLoadEnabled;
                }

                // States 1 and 2 can both advance in one call when IsLoaded and SaveFiles(0)
                // succeed together.
                if (localScene.mTransitionState == 1 && localScene.IsLoaded()) {
                    localScene.mTransitionState = 2;
                }

                // The state 2 and state 3 branches exclude each other, so a scene that just
                // reached 3 builds its view on the next call; SaveFiles(0) may hold it in 2 for
                // several calls.
                if (localScene.mTransitionState == 2 && localScene.SaveFiles(0)) {
                    localScene.mTransitionState = 3;
                } else if (localScene.mTransitionState == 3) {
                    // The view is built once: its controller is the scene, it is sized to the
                    // application rect, and entry points are read only after it exists, before
                    // Initialize runs.
                    if (localScene.mView == null) {
                        localScene.CreateView();
                        Controllable loadedSceneView = localScene.mView;
                        loadedSceneView.mController = localScene;
                        StaticHost0.ca_lanredex_flight_Component_SetRect_SB(app.mRect_left, app.mRect_top, app.mRect_width, app.mRect_height, loadedSceneView);
                        localScene.GetEntryPoints();
                    }

                    if (localScene.mView != null) {
                        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(app, localScene.mView);
                    }
                    localScene.Initialize();
                    Monitor[] monitorsToRestore = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMonitorGroup;

                    // Monitor viewports are attached to the application after the scene view, and
                    // each monitor's stored mEnabled is applied again.
                    for (int monitorIndex = 0; monitorIndex < 6; ++monitorIndex) {
                        if (monitorsToRestore[monitorIndex] != null) {
                            Monitor currentMonitor = monitorsToRestore[monitorIndex];
                            Monitor localMonitor = currentMonitor;
                            Viewport viewport = StaticHost0.ca_lanredex_flight_Monitor_GetViewport_SB(localMonitor);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application, viewport);
                            StaticHost0.ca_lanredex_flight_Monitor_SetEnabled_SB(localMonitor.mEnabled, localMonitor);
                        }
                    }

                    // This hides the hourglass that was shown when an unload's closing animations
                    // ended.
                    StaticHost0.ca_lanredex_flight_Hourglass_SetVisible_SB(false, hourglass);
                    localScene.mTransitionState = 4;
                    localScene.StartOpeningAnims();
                } else if (localScene.mTransitionState == 4 && localScene.IsOpeningAnimsEnded()) {
                    // Key group state and the last key are cleared before the scene is marked
                    // loaded, so the loaded scene starts with no key state from before.
                    StaticHost0.ca_lanredex_flight_Memory_Set(app.mKeyGroupState, 0, 149);
                    app.mLastKeyDown = 0;
                    this.mLoadedScene = localScene;
                    this.mLoadingScene = null;
                    localScene.mTransitionState = 5;

                    // A scene queued during this load starts a new transition from the just-loaded
                    // scene at once and focus is withheld; otherwise the loaded scene receives
                    // focus.
                    if (this.mPendingTransitionScene != null) {
                        BaseScene pendingTransitionScene = this.mPendingTransitionScene;
                        StaticHost0.ca_lanredex_flight_SceneTransitionController_StartTransition_SB(pendingTransitionScene, localScene, this);
                        this.mPendingTransitionScene = null;
                    } else {
                        localScene.ReceiveFocus();
                    }
                }
            }
        }

        // When IsTransiting reports false, the controller takes its own time handle off the
        // application time system.
        if (StaticHost0.ca_lanredex_flight_SceneTransitionController_IsTransiting_SB(this) == false) {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mTimeControlled);
        }
    }
}
