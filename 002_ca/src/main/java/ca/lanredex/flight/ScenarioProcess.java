/*
 * Runs one scenario session as a state machine: Step hands each event to the handler for mState,
 * handlers move mState and notify the scenario context, and GetNextScene maps the resulting state
 * to the scene to show. The mediator supplies the current scenario id and variation, a
 * ScenarioLoader is created on selection and dropped on unload, and shared resources are released
 * only while a scenario id is set. Progress is saved in file segment 2 for the mediator and
 * segment 4 for the scenario context, and a loaded scenario resumes at the state the restored
 * context reports.
 */
package ca.lanredex.flight;

final public class ScenarioProcess
{
    public void AcquireScenarioResources()
    {
        // GetVariation only advances when the mediator's variation is -1, so after Select this
        // reuses the variation the loader was created with.
        GameApp.Get().GetSharedResourcesHandler().AcquireScenarioRessources( ScenarioUtils.GetStringPackageId(GetScenarioId(), GetVariation()) );
    }

    public void Step(int aEvent)
    {        
        Step$255f295(aEvent);
    }

    public void OnSerialize()
    {
        WriteScenarioId();
        WriteScenario();
    }

    public void UnloadScenarioLoader()
    {
        // The package is released before the loader reference is dropped.
        mScenarioLoader.Unload();
        ReleaseScenarioLoader();
    }

    public BaseScene GetNextScene()
    {
        BaseScene scene = null;
        
        switch (mState)
        {
        case STATE_ABANDONED:
        case STATE_ABANDONED_SELECT:
            // With no stars yet an abandoned session goes back to the main menu, otherwise to the
            // selection menu.
            if (GameApp.Get().GetScenarioProcess().mMediator.GetTotalStars() <= 0)
            {
                scene = new MainMenu( 8, 2654289 );
            }
            else
            {
                scene = new ScenarioSelectMenu(mMediator);
            }
            break;
        case STATE_LOADING:
            scene = new ScenarioLoadingScene();
            break;
        case STATE_LOADED:
            scene = new IntroductionScene();
            break;
        case STATE_STARTED:
            ScenarioContext scc = GameApp.Get().GetScenarioContext();
            // Once time has run out the scene shown is the publish scene.
            if (scc.HasMoreTime())
            {
                scene = new RTActionScene();
            }
            else
            {
                scene = new PublishScene();
            }
            break;
        case STATE_PLAY_COMPLETED:
            scene = new ValidationScene();
            break;
        case STATE_VALIDATED:
            scene = new ProgressionScene();
            break;
        }
        
        // The closed state maps to no scene, so null is returned.
        return scene;
    }

    public void QuitScenario()
    {
        mState = STATE_CLOSED;
        GameApp.Get().GetScenarioContext().OnQuit();

        // Resources are released only if the id is still set, so callers that clear the mediator
        // must do so after this call.
        ReleaseScenarioResources();
    }

    // -------------------------------------------------------------------------

    private int GetScenarioId()
    {
        return mMediator.mCurrentId;
    }

    private int GetVariation()
    {
        return mMediator.GetVariation();
    }

    private void ReleaseScenarioResources()
    {
        if (HasValidScenarioId())
        {
            GameApp.Get().GetSharedResourcesHandler().ReleaseScenarioRessources();
        }
    }

    private void CreateScenarioLoader()
    {
        mScenarioLoader = new ScenarioLoader(GetScenarioId(), GetVariation());
    }

    private void ReleaseScenarioLoader()
    {
        if (mScenarioLoader != null)
        {
            mScenarioLoader = null;
        }
    }

    private static void InvalidateScenarioSave()
    {
        GameApp.Get().GetFileManager().GetOutputSegmentStream(4)
                .SetValidDataFlag(false);
    }

    private void Start(int aEvent)
    {
        // Event 0 starts a new game and marks any saved scenario invalid; any other event resumes
        // the mediator's current id straight into loading.
        if (aEvent == 0)
        {
            mMediator.OnNewGame();
            InvalidateScenarioSave();

            // If the user has no stars yet, we force him to choose
            // the case #0 (scenario#1)
            if (mMediator.GetTotalStars() == 0)
            {
                mMediator.SetCurrentElement(0);
                Select(2);
                return;
            }

            mState = STATE_ABANDONED_SELECT;
        }
        else
        {
            Select(2);
        }
    }

    private void Select(int aEvent)
    {
        // Event 3 cancels the selection; any other event starts loading.
        if (aEvent == 3)
        {
            mMediator.OnCancel();
            mState = STATE_CLOSED;
        }
        else
        {
            mState = STATE_LOADING;
            // The loader captures id and variation now, and this GetVariation call fixes the
            // variation for the session.
            CreateScenarioLoader();
        }
    }

    private void Validation(int aEvent)
    {
        // Any other event leaves the state unchanged.
        if( aEvent == 11 )
        {
            mState = STATE_VALIDATED;
            
            ScenarioContext scc = GameApp.Get().GetScenarioContext();
            scc.OnEvent( 20 );
        }
    }

    private void Progression(int aEvent)
    {
        // Only event 7 finishes; resources are released before OnCompleted clears the id.
        if( aEvent == 7 )
        {            
            ScenarioContext scc = GameApp.Get().GetScenarioContext();
            scc.OnEvent( 2 );
            scc.OnQuit();
            
            InvalidateScenarioSave();
            ReleaseScenarioResources();
            mMediator.OnCompleted();
            mState = STATE_CLOSED;
        }
    }

    private void Play(int aEvent)
    {
        if (aEvent == 7)
        {
            // QuitScenario runs while the id is still set so resources get released. OnCompleted
            // clears it afterwards.
            QuitScenario();
            mMediator.OnCompleted();
            return;
        }
        
        // Event 8 only marks abandonment; the next Step runs Abandon whatever its event value.
        if (aEvent == 8)
        {
            mState = STATE_ABANDONED;
            return;
        }
        else if (aEvent == 10)
        {
            mState = STATE_PLAY_COMPLETED;
            ScenarioContext context = GameApp.Get().GetScenarioContext();
            context.OnEvent( 1 );
            return;
        }
        else if (aEvent == 11)
        {
            mState = STATE_VALIDATED;
            ScenarioContext context = GameApp.Get().GetScenarioContext();
            context.OnEvent( 20 );
            return;
        }
        else if ( aEvent != 9 
                && aEvent != 10 )
        {
            QuitScenario();
        }
    }

    private void Introduced()
    {
        // Runs on any event received in the loaded state.
        mState = STATE_STARTED;

        ScenarioContext scc = GameApp.Get().GetScenarioContext();
        scc.OnEvent( 16 );
    }

    private void Abandon()
    {             
        // Without stars the session closes, with QuitScenario running before OnCancel so resources
        // are released while the id is still set; with stars it returns to selection and keeps the
        // id.
        if (GameApp.Get().GetScenarioProcess().mMediator.GetTotalStars() <= 0)
        {
            InvalidateScenarioSave();
            QuitScenario();
            mMediator.OnCancel();
        }
        else 
        {        
            mState = STATE_ABANDONED_SELECT;
            ScenarioContext scc = GameApp.Get().GetScenarioContext();
            scc.OnEvent( 0 );
            scc.OnQuit();

            InvalidateScenarioSave();
            ReleaseScenarioResources();
        }
    }

    private void Loaded()
    {
        TutorialSteps steps = TutorialStepsFactory.BuildTutorialSteps(GetScenarioId());        
        ScenarioContext scc = GameApp.Get().GetScenarioContext();
        // The scenario is built fresh on each load, then ReadScenario may overwrite the context
        // with saved progress.
        scc.Initialize(mScenarioLoader.GetScenario(), steps);

        ReadScenario();

        // The context state after reading picks the resume point: 6 leads to the introduction, 0
        // to validation, 7 to progression, anything else to play.
        if (scc.mState == 6)
        {
            mState = STATE_LOADED;
        }
        else
        {
            if (scc.mState == 0)
            {
                mState = STATE_PLAY_COMPLETED;
            }
            else if (scc.mState == 7)
            {
                mState = STATE_VALIDATED;
            }
            else
            {
                mState = STATE_STARTED;
            }
        }
    }

    public void ResetMediator()
    {
        mMediator.OnDelete();
        mMediator = null;
        // The fresh mediator loses any current id and variations not yet written.
        mMediator = new ScenarioMediator(GameApp.Get().GetSettings().mProgress,
                GameApp.Get().GetSettings().mStarReward);
    }
    
    public void OnDelete()
    {
        ReleaseScenarioLoader();
        mMediator.OnDelete();
        mMediator = null;
    }

    public void Step$255f295(int aEvent)
    {
        switch (mState)
        {
        case STATE_CLOSED:
            Start(aEvent);
            break;
        case STATE_ABANDONED_SELECT:
            Select(aEvent);
            break;
        case STATE_LOADING:
            Loaded();
            break;
        case STATE_LOADED:
            Introduced();
            break;
        case STATE_STARTED:
            Play(aEvent);
            break;
        case STATE_PLAY_COMPLETED:
            Validation(aEvent);
            break;
        case STATE_VALIDATED:
            Progression(aEvent);
            break;
        case STATE_ABANDONED:
            Abandon();
            break;
        default :
            break;
        }
    }

    private static final int STATE_CLOSED = 0;
    // Wait for Select Menu
    private static final int STATE_ABANDONED_SELECT = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_LOADED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PLAY_COMPLETED = 5;
    private static final int STATE_ABANDONED = 6;
    private static final int STATE_VALIDATED = 7;
    public int mState = STATE_CLOSED;

    public ScenarioLoader mScenarioLoader;
    /**
     * The initializer calls GameApp.Get(), so settings must exist before a process is constructed.
     */
    public ScenarioMediator mMediator = new ScenarioMediator(GameApp.Get().GetSettings().mProgress,
            GameApp.Get().GetSettings().mStarReward);

    public boolean HasValidScenarioId()
    {
        return GetScenarioId() != -1;
    }

    public void ReadScenarioId()
    {
        FileSegmentStream ss = GameApp.Get().GetFileManager().GetInputSegmentStream(2);
        // An invalid segment leaves the mediator at its defaults.
        if (ss.mValidData)
        {
            mMediator.Read(ss);
        }
    }

    public void WriteScenarioId()
    {
        // In the selection state no scenario is running, so the choice is cleared and -1 is
        // written as the id.
        if (mState == STATE_ABANDONED_SELECT)
        {
            mMediator.OnCancel();
        }
        FileSegmentStream ss = GameApp.Get().GetFileManager().GetOutputSegmentStream(2);
        mMediator.Write(ss);
        ss.SetValidDataFlag(true);
    }

    private void WriteScenario()
    {
        FileSegmentStream ss = GameApp.Get().GetFileManager().GetOutputSegmentStream(4);
        GameApp.Get().GetScenarioContext().Write(ss);
        ss.SetValidDataFlag(true);
        // Pads the segment to its full capacity after the context data.
        ss.FillSegmentToCapacity(); 
    }

    private void ReadScenario()
    {
        FileSegmentStream ss = GameApp.Get().GetFileManager().GetInputSegmentStream(4);
        // A valid save restores the context and sends event 24; otherwise event 17 is sent with
        // the freshly built scenario.
        if (ss.mValidData)
        {
            GameApp.Get().GetScenarioContext().Read(ss);

            GameApp.Get().GetScenarioContext().OnEvent( 24 );
        }
        else 
        {
            GameApp.Get().GetScenarioContext().OnEvent( 17 );
        }
    }
    
    public MetaPackage GetStringPackage()
    {
        // Uses the same package id as AcquireScenarioResources; if the mediator's variation is -1,
        // this call advances it.
        return GameLibrary.GetPackage(
                ScenarioUtils.GetStringPackageId(GetScenarioId(), GetVariation()));
    }
}
