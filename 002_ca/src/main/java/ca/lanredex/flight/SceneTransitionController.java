/*
 * Drives scene changes as a per-tick state machine. A request either starts a transition at once
 * or, while one is running, is held as the single pending scene. Each OnTime tick first takes the
 * outgoing scene through closing animations, a file save and unload. Only once nothing is
 * unloading does it take the incoming scene through shared-package loading, its own load, a file
 * save, attachment, initialization and opening animations. Each scene's mTransitionState carries
 * the step between ticks, so a step waiting on a poll retries next tick, and the time registration
 * made at the start is dropped once IsTransiting is false.
 */
package ca.lanredex.flight;

public final class SceneTransitionController extends BaseController
{
    public SceneTransitionController()
    {
        mSharedResourcesHandler = new SharedResourcesHandler();
        mPreviousSceneID = 0;
        // StartTransition registers this controllable in global time and OnTime unregisters it
        // once no transition remains.
        mTimeControlled.mController = this;
    }

    public final void EnqueueTransition(BaseScene pNewScene)
    {
        // Requests made after termination are ignored.
        if(!mTerminated)
        {
            // While a transition runs, the new scene overwrites any pending one, so only the
            // latest request is kept. It is started either when the unload finishes or when the
            // loading scene finishes opening.
            if(IsTransiting())
            {
                if(HasPendingTransition())
                {
                    mPendingTransitionScene = pNewScene;
                }
                else
                {
                    mPendingTransitionScene = pNewScene;
                }
            }
            else
            {
                // With nothing in progress the loaded scene becomes the outgoing one; on the first
                // call it is null, so only the load path runs.
                StartTransition(pNewScene, mLoadedScene);
            }
        }
    }

    /**
     * Unloading comes first and loading waits until the outgoing scene is gone. Unload path: 5
     * starts closing animations, 6 waits for them, 7 moves to 2, 2 retries SaveFiles(1) until it
     * returns true, and 8 unloads. Because 7 is tested in the else of 6, a scene that finishes
     * closing this tick reaches 2 only on the next tick.
     */
    public final void OnTime$255f295(int deltaTime)
    {
        boolean immediateLoadWasEnabled = false;
        GameApp pGameApp = GameApp.Get();
        if(IsUnloading())
        {
            BaseScene pUnloadingScene = mUnloadingScene;
            if(pUnloadingScene.mTransitionState == 5)
            {
                pUnloadingScene.StartClosingAnims();
                pUnloadingScene.mTransitionState = 6;
            }
            if(pUnloadingScene.mTransitionState == 6)
            {
                if(pUnloadingScene.IsClosingAnimsEnded())
                {
                    BaseScene.OnStartUnloading();
                    pUnloadingScene.mTransitionState = 7;
                    // The outgoing scene's id is recorded once its closing animations end.
                    mPreviousSceneID = pUnloadingScene.mId;
                }
            } else {
                if(pUnloadingScene.mTransitionState == 7)
                {
                    pUnloadingScene.mTransitionState = 2;
                }
            }
            if(pUnloadingScene.mTransitionState == 2)
            {
                if(pUnloadingScene.SaveFiles(1))
                {
                    pUnloadingScene.mTransitionState = 8;
                }
            }
            if(pUnloadingScene.mTransitionState == 8)
            {
                UnloadScene(mUnloadingScene);
                mUnloadingScene = null;
                pUnloadingScene = null;
            }
            // Reached only on the tick this scene was unloaded. A pending request then replaces
            // the scene StartTransition queued, which has not started loading because loading
            // waits for the unload.
            if(pUnloadingScene == null)
            {
                if(HasPendingTransition())
                {
                    mLoadingScene = mPendingTransitionScene;
                    mPendingTransitionScene = null;
                }
            }
        }
        if(IsLoading())
        {
            // On the same tick the unloading scene is cleared, loading can already begin.
            if(!IsUnloading())
            {
                BaseScene pLoadingScene = mLoadingScene;
                if(pLoadingScene.mTransitionState == 0)
                {
                    GameLibrary pLibrary = pGameApp.GetLibrary();
                    // Immediate load mode is on only for the package and scene loads below; the
                    // previous setting is restored after Load.
                    immediateLoadWasEnabled = pLibrary.SetImmediateLoadModeEnabled(true);
                    boolean languageChanged = false;
                    short currentLanguage = Settings.GetApplicationLanguage();
                    // A change of application language unloads both shared package sets so they
                    // are loaded again below.
                    if(mSharedResourcesHandler.mLanguage != currentLanguage)
                    {
                        languageChanged = true;
                        mSharedResourcesHandler.mLanguage = currentLanguage;
                    }
                    if(languageChanged)
                    {
                        mSharedResourcesHandler.UnloadMenuSharedPackages();
                        mSharedResourcesHandler.UnloadAppSharedPackages();
                    }
                    mSharedResourcesHandler.LoadAppSharedPackages();
                    // Scenes of type 4 run without the menu shared packages; every other scene
                    // gets them loaded.
                    if(pLoadingScene.IsTypeOf(4))
                    {
                        mSharedResourcesHandler.UnloadMenuSharedPackages();
                    }
                    else
                    {
                        mSharedResourcesHandler.LoadMenuSharedPackages();
                    }
                    pLoadingScene.Load();
                    pLoadingScene.mTransitionState = 1;
                    pLibrary.SetImmediateLoadModeEnabled(immediateLoadWasEnabled);
                }
                // State 1 polls IsLoaded. On success, state 2 is handled in the same tick, and
                // SaveFiles(0) is retried each tick until it returns true.
                if(pLoadingScene.mTransitionState == 1)
                {
                    if(pLoadingScene.IsLoaded())
                    {
                        pLoadingScene.mTransitionState = 2;
                    }
                }
                if(pLoadingScene.mTransitionState == 2)
                {
                    if(pLoadingScene.SaveFiles(0))
                    {
                        pLoadingScene.mTransitionState = 3;
                    }
                } else {
                    // State 3 sits in the else of state 2, so attachment happens a tick after the
                    // save succeeds. The scene gets the app rect and resolves its entry points
                    // before it is attached and initialized.
                    if(pLoadingScene.mTransitionState == 3)
                    {
                        pLoadingScene.SetRect((short)pGameApp.mRect_left,(short)pGameApp.mRect_top,(short)pGameApp.mRect_width,(short)pGameApp.mRect_height);
                        pLoadingScene.GetEntryPoints();
                        AttachScene(pLoadingScene);
                        pLoadingScene.Initialize();
                        BaseScene.OnInitialized();
                        pLoadingScene.mTransitionState = 4;
                        pLoadingScene.StartOpeningAnims();
                    } else {
                        if(pLoadingScene.mTransitionState == 4)
                        {
                            if(pLoadingScene.IsOpeningAnimsEnded())
                            {
                                pGameApp.ResetDownKeys();
                                // The scene enters state 5, which is the state the unload path
                                // expects before starting closing animations. A pending request
                                // starts right away with this scene as the outgoing one, and the
                                // scene then gets no focus.
                                mLoadedScene = pLoadingScene;
                                mLoadingScene = null;
                                pLoadingScene.mTransitionState = 5;
                                if(HasPendingTransition())
                                {
                                    StartTransition(mPendingTransitionScene, pLoadingScene);
                                    mPendingTransitionScene = null;
                                } else {
                                    pLoadingScene.ReceiveFocus();
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!IsTransiting())
        {
            // IsTransiting is false as soon as a loaded scene is set, so the ticks stop then.
            mTimeControlled.UnRegisterInGlobalTime();
        }
    }

    /**
     * A set loaded scene means no transition regardless of the other fields; StartTransition
     * clears it for the whole transition.
     */
    private boolean IsTransiting()
    {
        if(mLoadedScene != null)
        {
            return false;
        }
        if(IsLoading())
        {
            return true;
        }
        return IsUnloading();
    }

    private void StartTransition(BaseScene pNewScene, BaseScene pOldScene)
    {
        GameApp pGameApp = GameApp.Get();
        pGameApp.TakeFocus();
        mLoadingScene = pNewScene;
        mUnloadingScene = pOldScene;
        // Clearing the loaded scene keeps IsTransiting true until OnTime sets it again.
        mLoadedScene = null;
        mTimeControlled.RegisterInGlobalTime();
        if(pOldScene != null)
        {
            // The outgoing scene serializes its objects before any of its closing steps run.
            pOldScene.SerializeObjects();
        }
        FlPenManager.Get().Deactivate();
    }

    private boolean IsLoading()
    {
        return mLoadingScene != null;
    }

    private boolean IsUnloading()
    {
        return mUnloadingScene != null;
    }

    private void UnloadScene(BaseScene pScene)
    {
        DetachScene(pScene);
        // Unload is skipped for a scene still in state 0. The reset to 0 lets the same scene go
        // through the load path again.
        if(pScene.mTransitionState != 0)
        {
            pScene.Unload();
        }
        pScene.mTransitionState = 0;
    }

    private static void AttachScene(BaseScene pScene)
    {
        pScene.AttachScene();
    }

    private static void DetachScene(BaseScene pScene)
    {
        pScene.SetViewport(null);
    }

    private boolean HasPendingTransition()
    {
        return mPendingTransitionScene != null;
    }

    /**
     * During a transition mLoadedScene is null, and the loading and unloading roles are cleared as
     * each path finishes.
     */
    public BaseScene mUnloadingScene;
    public BaseScene mLoadingScene;
    public BaseScene mLoadedScene;
    public SharedResourcesHandler mSharedResourcesHandler;
    public boolean mTerminated;
    public int mPreviousSceneID;
    /**
     * Holds only the most recent request made while transiting.
     */
    public BaseScene mPendingTransitionScene;
    public Controllable mTimeControlled = new Controllable();
}
