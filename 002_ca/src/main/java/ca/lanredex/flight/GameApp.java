/*
 * Seeds the random generator, builds GameAppImpl and exposes its subsystems through getters
 * reached via Get(). It registers for global time so OnTime can step the boot process, and
 * unregisters once that process reports completion. Save, suspend and resume are sent as command
 * codes to the command handler, and Quit saves before exiting.
 */
package ca.lanredex.flight;

public final class GameApp extends FlApplication
{
  public GameAppImpl mImpl;
  public Constants mCurrentConstants;
  
  //
  //=======================
  // Public Methods From
  // FlApplication
  //=======================
  //
  
  // static
  private static int InitializeRandomSeed()
  {
    // The seed is the real time cut to an int, so it depends on the launch moment.
    int seed = (int)GetRealTime();
    FlMath.Seed(seed);
    return seed;
  }
  
  public GameApp()
  {
    InitializeRandomSeed();

    mImpl = new GameAppImpl();
    
    mImpl.Initialize();
    InputMapper.ChangeMapping();
    
    // OnTime keeps stepping the boot process until its OnTime returns true.
    RegisterInGlobalTime();
  }
  
  //virtual
  public final boolean OnMsg(
    Component  pSender,  // (IN)
    int        msg,      // (IN)
    int        param)    // (IN)
  {
    boolean result= false;
    
    // -56 requests the application to quit
    if( msg == -56 )
    {
      Quit();
      result= true;
    }
    
    return( result );
  }
  
  //virtual
  public final void OnTime(
    int timeStamp,
    int elapsedTime)
  {
    if(mImpl.mBootProcess.OnTime()) 
    {
      // Once booting is done, time ticks stop and the boot process is dropped.
      UnRegisterInGlobalTime();
      mImpl.mBootProcess = null;
    }
  }
  
  //
  //=======================
  // Public Methods
  //=======================
  //
  
  public final void SaveGame()
  {
    // The save command runs first, then the application objects are written, then the file
    // manager's OnSave is called.
    mImpl.mCommandHandler.Execute(-64);
    
    mImpl.mFileManager.WriteApplicationObjects();
    
    GameApp.Get().GetFileManager().OnSave();
  }
    
  public final void Suspend()
  {
    mImpl.mCommandHandler.Execute(-61);
  }
  
  public final void Resume()
  {
    mImpl.mCommandHandler.Execute(-62);
  }
  
  public final void Quit()
  {
    // Focus is taken and the game saved before Exit is called.
    TakeFocus();
    SaveGame();
    
    FlApplication.Exit();
  }
  
  //
  //=======================
  // Access Methods
  //=======================
  //
  
  //static
  public static GameApp Get()
  {
    return( (GameApp)GetInstance() );
  }

  public final Settings GetSettings()
  {
    return( mImpl.mSettings );
  }
  
  public final ScenarioProcess GetScenarioProcess()
  {
    return( mImpl.mScenarioProcess );
  }
  
  public final Hourglass GetHourglass()
  {
    return( mImpl.mHourglass );
  }
  
  public final MediaPlayer GetMediaPlayer()
  {
    return( mImpl.mMediaPlayer );
  }
  
  public final GameLibrary GetLibrary()
  {
    return( mImpl.mGameLibrary );
  }
  
  public final FileManager GetFileManager()
  {
    return( mImpl.mFileManager );
  }
  
  public final Statistics GetStatistics()
  {
    return( mImpl.mStatistics );
  }
    
  public final GameCommandHandler GetCommandHandler()
  {
    return( mImpl.mCommandHandler );
  }
  
  public final ScenarioContext GetScenarioContext()
  {
    return( mImpl.mScenarioContext );
  }
    
  public final ClueParser GetClueParser()
  {
    return( mImpl.mClueParser );
  }
  
  public final Achievements GetAchievements()
  {
    return( mImpl.mAchievements );
  }
  
  public final BaseSpeechStrategy GetSpeechStrategy(int speechStrategyID)
  {
    // The tutorial always uses speech strategy 2
    if(mImpl.mScenarioContext.IsTutorial()) 
    {
      speechStrategyID = 2;
    }
    
    // Only one strategy is cached, and a new one is built only when none exists or the cached type
    // differs: with type 1 cached, a request for 1 reuses it and a request for 3 replaces it.
    if(mImpl.mSpeechStrategy==null)
    {
      mImpl.mSpeechStrategy = SpeechStrategyFactory.Create(speechStrategyID);
    }
    else if(mImpl.mSpeechStrategy.GetType() != speechStrategyID)
    {
      mImpl.mSpeechStrategy = null;
      mImpl.mSpeechStrategy = SpeechStrategyFactory.Create(speechStrategyID);
    }
    return mImpl.mSpeechStrategy;
  }
  
  public final TimeDiff GetRunningTime()
  {
    TimeData timeNow = new TimeData();
    // The tick count comes from the elapsed days plus the current hour, minute and second.
    TimeDiff currentTime = new TimeDiff(
      TimeUtils.GetElapsedDays(timeNow),
      timeNow.GetHour(), timeNow.GetMin(), timeNow.GetSec());
    
    // Each call returns the same shared TimeDiff, overwritten with the current value, so an
    // earlier result changes when this runs again.
    mImpl.mRunningTime.mTicks = currentTime.mTicks;
    
    return mImpl.mRunningTime;
  }
  
  public final CheatActivationController GetCheatActivationController()
  {
    return mImpl.mCheatActivationController;
  }
  
  public final CheatContainer GetCheatContainer()
  {
    return mImpl.mCheatContainer;
  }
  
  public final MoreGames15 GetMoreGames()
  {
    return mImpl.mMoreGames15;
  }
  
  public final int GetPreviousSceneID()
  {
    return mImpl.mSceneTransitionController.mPreviousSceneID;
  }
  
  public final SharedResourcesHandler GetSharedResourcesHandler()
  {
    return mImpl.mSceneTransitionController.mSharedResourcesHandler;
  }
  
  public final void Reset()
  {
    mImpl.Reset();
  }
  
  public final LanguageManager GetLanguageManager()
  {
    return mImpl.mLanguageManager;
  }
  
  public final void SetConstants(Constants constants)
  {
    mCurrentConstants = null;
    mCurrentConstants = constants;
  }
}
