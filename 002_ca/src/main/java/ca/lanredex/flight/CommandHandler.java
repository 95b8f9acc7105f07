/*
 * Turns integer command ids into scene-stack changes, new scenes and application actions. Execute
 * passes each id to ExecuteImpl, which offers it to the interruption, navigation and application
 * handlers in that order and stops at the first one that claims it. For an id it does not list,
 * the navigation handler pushes whatever CreateScene builds, so any id that CreateScene or
 * CreateMoreGamesScene knows is treated as a navigation command. Scenes are kept in mSceneStack
 * and shown by queuing them on mSceneTransitionController, so Initialize must supply both before
 * any command runs. Application commands often chain further commands through Execute, for example
 * stepping the scenario and then rebuilding the menu.
 */
package ca.lanredex.flight;

public class CommandHandler
{
    /**
     * Transition queue used by LaunchScene and ReloadCurrentScene; it is null until Initialize
     * runs.
     */
    public SceneTransitionController mSceneTransitionController;
    /**
     * Stack of open scenes; its top is the scene that LaunchScene, ReloadCurrentScene,
     * HandleSaveGame and the pause commands act on.
     */
    public SceneStack                mSceneStack;

    /**
     * Handles ids that act on settings, the scenario or the whole app. It comes last in
     * ExecuteImpl, so it only sees ids for which no scene was built. The default branch returns
     * false so that ExecuteImpl reports the id as unhandled.
     */
    public final boolean ExecuteApplicationCommand(int cmd)
    {
        boolean          res    = true;
        GameApp          pApp   = GameApp.Get();
        Settings         pSettings = pApp.GetSettings();

        switch (cmd)
        {
        case -59:
        {
            pApp.Quit();
            break;
        }
        case -55:
        {
            // Vibration and sound go through static Settings calls, while the tips flag is written
            // on the instance returned by GetSettings.
            Settings.SetVibrationEnabled(true);
            break;
        }
        case -56:
        {
            Settings.SetVibrationEnabled(false);
            break;
        }
        case -57:
        {
            pSettings.mIsGameTipsEnabled = true;
            break;
        }
        case -58:
        {
            pSettings.mIsGameTipsEnabled = false;
            break;
        }
        case 54:
        {
            // After the step, -73 empties the stack and pushes a fresh main menu.
            GameApp.Get().GetScenarioProcess().Step(3);
            Execute(-73);
            break;
        }
        case -64:
        {
            HandleSaveGame();
            break;
        }
        case -48:
        {
            Settings.SetSoundEnabled(true);
            break;
        }
        case -49:
        {
            Settings.SetSoundEnabled(false);
            break;
        }
        case 6:
        {
            // Quits the scenario and empties the stack with -47; then -11 reaches navigation,
            // whose default branch builds and pushes the main menu.
            HandleQuitScenario();
            Execute(-47);
            Execute(-11);
            break;
        }
        case 93:
        {
            // Id 4 makes CreateScene empty the stack and push the scenario's next scene, so the
            // step has to happen first.
            GameApp.Get().GetScenarioProcess().Step(8);
            Execute(4);
            break;
        }
        case -63:
        {
            pApp.GetScenarioProcess().Step(0);
            Execute(4);
            break;
        }

        case -81:
        {
            // With a valid id the player is asked first: the -32 prompt carries -65 (step 1) and
            // -63 (step 0), and both of those then run 4.
            if (pApp.GetScenarioProcess().HasValidScenarioId())
            {
                Execute(-32);
            }
            else
            {
                int baum = 0;
                pApp.GetScenarioProcess().Step(baum);
                Execute(4);
            }
            break;
        }
        case -66:
        {
            // Resets the app and then returns to a single main menu through -73.
            pApp.Reset();
            Execute(-73);
            break;
        }
        case -65:
        {
            pApp.GetScenarioProcess().Step(1);
            Execute(4);
            break;
        }
        default:
        {
            res = false;
            break;
        }
        }
        return res;
    }


    /**
     * Public entry point for every command; returns true when some handler accepted the id.
     */
    public boolean Execute(int command)
    {
        return ExecuteImpl(command);
    }

    /**
     * Handles the stack-shaping ids and, in its default branch, any id that CreateScene turns into
     * a scene. CreateScene can already empty or pop the stack (ids 4, -13, 2, -14, 22 to 24)
     * before this method pushes its result.
     */
    public final boolean ExecuteNavigationCommand(int command)
    {
        final SceneStack pSceneStack = mSceneStack;
        boolean          res         = true;

        switch (command)
        {
        case -47:
        {
            pSceneStack.PopAll();
            break;
        }
        case -73:
        {
            pSceneStack.PopAll();
            // CreateScene(-11) returns a new main menu, so after PopAll the stack holds only that
            // menu.
            PushAndLaunchScene(CreateScene(-11));
            break;
        }
        case -75:
        {
            // -75 and -60 both drop the top scene and relaunch the one beneath it; -60 is the id
            // that the prompt menus carry as their second command.
            PopAndLaunchScene();
            break;
        }
        case -74:
        {
            PushBootSequenceScenesAndLaunch();
            break;
        }
        case -72:
        {
            ReloadCurrentScene();
            break;
        }
        case -60:
        {
            PopAndLaunchScene();
            break;
        }
        default:
        {
            BaseScene pScene = CreateScene(command);
            if (pScene != null)
            {
                PushAndLaunchScene(pScene);
            }
            else
            {
                res = false;
            }
            break;
        }
        }
        return res;
    }

    /**
     * ExecuteImpl checks this first, so pause and resume reach the top scene before any other
     * handling. -61 suspends that scene and -62 resumes it, without changing the stack.
     */
    public final boolean ExecuteInterruptionCommand(int command)
    {
        final SceneStack pSceneStack = mSceneStack;
        boolean          res         = true;

        if (command == -61)
        {
            SuspendScene(pSceneStack.GetTop());
            if (PushPauseMenuAfterGameScene())
            {
                LaunchScene(pSceneStack.GetTop());
            }
        }
        else if (command == -62)
        {
            ResumeScene(pSceneStack.GetTop());
        }
        else
        {
            res = false;
        }

        return res;
    }

    /**
     * Builds the scene for an id, or returns null when neither this switch nor
     * CreateMoreGamesScene knows the id. Some branches also change the stack, so the caller
     * receives a scene meant to sit on the already altered stack.
     */
    public final BaseScene CreateScene(int idScene)
    {
        BaseScene          pNewScene;
        final GameApp      pApp        = GameApp.Get();
        final ScenarioProcess pScenarioProcess = pApp.GetScenarioProcess();

        pNewScene = null;
        switch (idScene)
        {
        case -11:
        {
            pNewScene = new MainMenu(8, 2654289);
            break;
        }

        case -4:
        {
            pNewScene = new EASplash(2, 2326599, 6000);
            break;
        }

        case -10:
        {
            pNewScene = new GameSplash(3,
                                       2293830,
                                       24562);
            break;
        }

        case -17:
        {
            pNewScene = new BiographiesMenu(13, 2555982);
            break;
        }
        case -18:
        {
            pNewScene = new BiographyMenu(14,
                                          2523213,
                                          0);
            break;
        }
        case -19:
        {
            pNewScene = new BiographyMenu(14,
                                          2523213,
                                          1);
            break;
        }
        case -20:
        {
            pNewScene = new BiographyMenu(14,
                                          2523213,
                                          2);
            break;
        }
        case -21:
        {
            pNewScene = new BiographyMenu(14,
                                          2523213,
                                          3);
            break;
        }
        case -22:
        {
            pNewScene = new BiographyMenu(14,
                                          2523213,
                                          4);
            break;
        }
        case -23:
        {
            pNewScene = new BiographyMenu(14,
                                          2523213,
                                          5);
            break;
        }
        case -14:
        {
            // -47 empties the stack, so once pushed the pause menu is the only scene.
            Execute(-47);
            pNewScene = new PauseMenu(20,
                                      2752596);
            break;
        }

        case 4:
        {
            Execute(-47);
            // This can be null; the id then goes on to CreateMoreGamesScene, which has no case 4
            // and returns null.
            pNewScene = pApp.GetScenarioProcess().GetNextScene();
            break;
        }

        case -12:
        {
            // The main menu is pushed here directly so that it lies beneath the scenario scene
            // returned below, which the caller pushes on top.
            final SceneStack pSceneStack = mSceneStack;

            pNewScene = new MainMenu(8, 2654289);
            pSceneStack.Push(pNewScene);
            int baum = 0;
            // The scenario is stepped first: with stars it waits on the select menu, and with
            // none it has already chosen case 0 and is loading it, so the select menu is skipped.
            pScenarioProcess.Step(baum);
            pNewScene = pScenarioProcess.GetNextScene();
            break;
        }
        case -13:
        {
            Execute(-47);
            pNewScene = new RTActionScene();
            break;
        }
        case 2:
        {
            Execute(-47);
            pNewScene = new PublishScene();
            break;
        }
        case -16:
        {
            pNewScene = new ExtraMenu(12, 2588751);
            break;
        }
        case -26:
        {
            pNewScene = new HelpMenu(17, 2621520);
            break;
        }
        case -15:
        {
            pNewScene = new OptionsMenu(18, 2687058);
            break;
        }
        case -25:
        {
            pNewScene = new AchievementsMenu(15,
                                             2490444);
            break;
        }
        case -29:
        {
            pNewScene = new AboutMenu(9, 2392137);
            break;
        }
        case -28:
        {
            pNewScene = new BaseVerticalScrollerMenu(10,
                                                     2457675);
            break;
        }
        case -27:
        {
            pNewScene = new BaseVerticalScrollerMenu(11,
                                                     2424906);
            break;
        }
        case -24:
        {
            pNewScene = new StatisticsMenu(16,
                                           2883672);
            break;
        }

        case -32:
        {
            // The two command ids passed here are -65 and -63, the two scenario steps that -81
            // offers.
            pNewScene = new PromptMenu(27,
                                       2785365,
                                       -65, -63, 7 + 2);
            break;
        }

        case 1:
        {
            pNewScene = new ScenarioLoadingScene();
            break;
        }
        case 22:
        {
            final SceneStack pSceneStack = mSceneStack;
            // Ids 22, 23 and 24 replace the top scene: it is popped, and the caller then pushes
            // the scene for 18, 19 or 20 in its place.
            pSceneStack.Pop();
            pNewScene = CreateScene(18);
            break;
        }
        case 23:
        {
            final SceneStack pSceneStack = mSceneStack;
            pSceneStack.Pop();
            pNewScene = CreateScene(19);
            break;
        }
        case 24:
        {
            final SceneStack pSceneStack = mSceneStack;
            pSceneStack.Pop();
            pNewScene = CreateScene(20);
            break;
        }
        case 18:
        {
            pNewScene = new CrimeScene();
            break;
        }
        case 19:
        {
            pNewScene = new FileScene();
            break;
        }
        case 20:
        {
            pNewScene = new SuspicionsScene();
            break;
        }
        // Prompt menus carry command ids handled by this class: -31 pairs 6 (quit scenario) with
        // -60 (back), -30 pairs -59 (quit app) with -60, and -43 pairs -66 (reset) with -60.
        case -31:
        {
            pNewScene = new PromptMenu(26, 2785365,
                                       6,
                                       -60,
                                       7 + 1);
            break;
        }
        case -30:
        {
            pNewScene = new PromptMenu(25, 2785365,
                                       -59,
                                       -60,
                                       7 + 0);
            break;
        }
        case -43:
        {
            pNewScene = new PromptMenu(28, 2785365,
                                       -66,
                                       -60,
                                       7 + 3);
            break;
        }

        case -9:
        {
            pNewScene = new EnableSoundMenu(5,
                                            2719827,
                                            -48,
                                            11,
                                            -49,
                                            12,
                                            3, 14);
            break;
        }
        case -6:
        {
            pNewScene = new LanguageMenu(6, 2359368);
            break;
        }
        case -7:
        {
            pNewScene = new LanguageMenu(19,
                                         2359368);
            break;
        }
        default:
        {
            pNewScene = null;
            break;
        }
        }
        if (pNewScene == null)
        {
            // Ids not handled above, including all the More Games ids, get a second chance here.
            pNewScene = CreateMoreGamesScene(idScene);
        }
        return pNewScene;
    }

    /**
     * The scene is pushed before it is launched, so it is on top of the stack when its transition
     * is queued.
     */
    public final void PushAndLaunchScene(BaseScene pNewScene)
    {
        mSceneStack.Push(pNewScene);
        LaunchScene(pNewScene);
    }

    /**
     * When no scene is left after the pop, nothing is launched.
     */
    public final void PopAndLaunchScene()
    {
        final SceneStack pSceneStack = mSceneStack;
        pSceneStack.Pop();

        BaseScene pNextScene = pSceneStack.GetTop();
        if (pNextScene != null)
        {
            LaunchScene(pNextScene);
        }
    }

    /**
     * Only queues the scene with the transition controller; nothing here switches scenes directly.
     */
    public final void LaunchScene(BaseScene pNewScene)
    {
        mSceneTransitionController.EnqueueTransition(pNewScene);
    }

    /**
     * Queues the top scene again so that it is relaunched, except a scene whose mId is 36. An
     * empty stack does nothing.
     */
    public final void ReloadCurrentScene()
    {
        BaseScene pCurrScene = mSceneStack.GetTop();
        if (pCurrScene != null)
        {
            if (pCurrScene.mId != 36)
            {
                mSceneTransitionController.EnqueueTransition(pCurrScene);
            }
        }
    }

    public static void SuspendScene(BaseScene pOldScene)
    {
        if (pOldScene != null)
        {
            pOldScene.Suspend();
        }
    }

    public static void ResumeScene(BaseScene pScene)
    {
         if (pScene != null)
         {
             pScene.Resume();
         }
    }

    public static boolean PushPauseMenuAfterGameScene()
    {
        return false;
    }

    /**
     * Pushes the boot scenes in array order, so the last one pushed is launched first and each
     * later pop reveals the one before it. With every entry pushed, the order on screen is -6,
     * then -9, -4, -10 and finally the main menu, -11.
     */
    public final boolean PushBootSequenceScenesAndLaunch()
    {
        final int        bootSequenceScenes[] =
        {
            -11,
            -10,
            -4,
            -9,
            -6,
            0
        };

        SceneStack       pSceneStack  = mSceneStack;
        int              i;

        // The 0 entry only ends the loop; it is not a scene id.
        for (i = 0; bootSequenceScenes[i] != 0; i++)
        {
            if (bootSequenceScenes[i] == -6)
            {
                final LanguageManager pLanguageMgr = GameApp.Get().GetLanguageManager();
                // The language menu is pushed only when both the queried language and the
                // user-selected language equal 2; in every other case it is skipped.
                if ((pLanguageMgr.QueryLanguage() != 2)||
                    (pLanguageMgr.mUserSelectedLanguage != 2))
                {
                    continue;
                }
            }
            BaseScene pNewScene = CreateScene(bootSequenceScenes[i]);
            pSceneStack.Push(pNewScene);
        }
        LaunchScene(pSceneStack.GetTop());
        return true;
    }

    /**
     * Builds More Games scenes, or returns null for ids it does not know. Ids -40 and -41 try to
     * open the browser and return a scene only when that fails.
     */
    public final BaseScene CreateMoreGamesScene(int idScene)
    {
        BaseScene        pNewScene;
        final GameApp    pApp         = GameApp.Get();
        final MoreGames15 pMoreGamesMgr = pApp.GetMoreGames();

        pNewScene = null;
        switch (idScene)
        {
        case -33:
        {
            // 7 - 42 is -35, so -33 produces the products menu.
            pNewScene = CreateMoreGamesScene(7 - 42);
            break;
        }
        case -35:
        {
            pNewScene = new MoreGames15ProductsMenu(22,
                                                    5308578);
            break;
        }
        case -34:
        {
            pNewScene = new MessageMenu(21,
                                        2719827,
                                        11, 12, 0, 4,-60, 1);
            break;
        }
        case -38:
        case -39:
        {
            /* Store off the appropriate prompt id so it can be executed later
               by the actual prompt menu                                      */
            int promptId = -47;

            if (idScene == -38)
            {
                // For -38 the prompt carries -40 (the GetBuyUriAttributeName path); for -39 it
                // carries -41 (the GetCatUriAttributeName path).
                promptId = -48 + 8;
            }
            else
            {
                promptId = -48 + 7;
            }

            pNewScene = new PromptMenu(23,
                                       2785365, promptId,-60,7 + 7);
            break;
        }
        case -40:
        case -41:
        {
            // The URI is taken from the product currently selected in the More Games manager.
            boolean doExit = MoreGames15.IsWapBrowserExitApp();
            FlString uri     = new FlString();
            if (idScene == -40)
            {
                uri.Assign(MoreGames15.GetBuyUriAttributeName(pMoreGamesMgr.mSelectedProductId));
            }
            else
            {
                uri.Assign(MoreGames15.GetCatUriAttributeName(pMoreGamesMgr.mSelectedProductId));
            }

            /* Try launching the browser */
            final boolean success = FlBrowser.LaunchWAP_FlStringb(uri,
                                           doExit,FlBrowser.GetInstance());
            // On success pNewScene stays null, so no scene is pushed and ExecuteNavigationCommand
            // reports the id as unhandled.
            if (success)
            {
                /* Stop the audio in anticipation of possibly being shut down
                   by the browser                                             */
                pApp.GetMediaPlayer().StopMusic();
            }
            else
            {
                /* The browser couldn't be launched, in this case we don't
                   exit the application                                       */
                Execute(-47);
                // Falls back to a single main menu after emptying the stack.
                pNewScene = CreateScene(-11);
            }
            break;
        }
        default:
        {
            pNewScene = null;
            break;
        }
        }
        return pNewScene;
    }

    public static void HandleQuitScenario()
    {
        GameApp.Get().GetScenarioProcess().QuitScenario();
    }

    /**
     * Lets the top scene write out its objects; with an empty stack nothing is saved.
     */
    public final void HandleSaveGame()
    {
        final SceneStack pSceneStack = mSceneStack;
        BaseScene        pCurrScene  = pSceneStack.GetTop();

        if (pCurrScene != null)
        {
            pCurrScene.SerializeObjects();
        }
    }

    /**
     * Must run before any Execute call, because every stack and launch operation uses these two
     * fields.
     */
    public final void Initialize(SceneTransitionController pSceneTransitionController,
                                 SceneStack                pSceneStack)
    {
        mSceneTransitionController = pSceneTransitionController;
        mSceneStack                = pSceneStack;
    }


    /**
     * Each handler returns false for ids it does not know, which passes the id on to the next
     * handler.
     */
    public final boolean ExecuteImpl(int command)
    {
        boolean res;

        res = ExecuteInterruptionCommand(command);
        if (!res)
        {
            res = ExecuteNavigationCommand(command);
        }
        if (!res)
        {
            res = ExecuteApplicationCommand(command);
        }
        return res;
    }
}
