/*
 * Owns every application-wide subsystem behind GameApp. Initialize creates them in dependency
 * order: the transition controller and scene stack exist before the command handler receives them,
 * and the scenario process and context exist before Statistics is built on them. It also registers
 * the cheat key sequences. Reset rebuilds only the per-game objects (scenario context and process,
 * achievements, statistics and settings) and leaves the library, media player, file manager,
 * command handler and cheats as they are.
 */
package ca.lanredex.flight;

/**
 * Holds the members behind GameApp.
 */
public final class GameAppImpl
{
  public Settings mSettings;

  public Achievements mAchievements;

  public Statistics mStatistics;

  public ScenarioProcess mScenarioProcess;
  public SceneStack mSceneStack;
  public SceneTransitionController mSceneTransitionController;
  public BaseSpeechStrategy mSpeechStrategy;
  public ClueParser mClueParser;
  public ScenarioContext mScenarioContext;
  public BootAppProcess mBootProcess;

  public Hourglass mHourglass;
  public MediaPlayer mMediaPlayer;
  public GameLibrary mGameLibrary;
  public FileManager mFileManager;

  public GameCommandHandler mCommandHandler;

  public CheatActivationController mCheatActivationController;
  public CheatContainer mCheatContainer;
  public MoreGames15 mMoreGames15;
  public LanguageManager mLanguageManager;

  /**
   * Starts at zero ticks; GameApp.GetRunningTime overwrites its ticks on each call.
   */
  public TimeDiff mRunningTime;

  public GameAppImpl()
  {
  }

  public final void Initialize()
  {
    mLanguageManager = new LanguageManager();
    
    mMediaPlayer = new MediaPlayer();

    // Init application obj
    mSettings = new Settings();
    mAchievements = new Achievements();

    mGameLibrary = new GameLibrary();
    mHourglass = new Hourglass();
    mFileManager = new FileManager();
    
    mBootProcess = new BootAppProcess();
    // The InputMapper is created without a reference being kept here.
    new InputMapper();
    mSceneTransitionController = new SceneTransitionController();
    
    mSceneStack = new SceneStack();
    mCommandHandler = new GameCommandHandler();
    // Both arguments must already exist, so this comes after they are created.
    mCommandHandler.Initialize(mSceneTransitionController, mSceneStack);

    mClueParser = new ClueParser();

    mScenarioContext = new ScenarioContext();
    mScenarioProcess = new ScenarioProcess();
    // Statistics is bound to these two objects, so Reset has to rebuild it whenever it replaces
    // them.
    mStatistics = new Statistics(mScenarioProcess, mScenarioContext);
    
    TimeData timeNow = new TimeData();
    new TimeDiff(TimeUtils.GetElapsedDays(timeNow),
      timeNow.GetHour(), timeNow.GetMin(), timeNow.GetSec());
    mRunningTime = new TimeDiff(0);
    
    mCheatContainer = new CheatContainer();
    mCheatActivationController = new CheatActivationController();
    // The activation controller gets a four-key sequence together with its length.
    int[] keys = {'9', '8', '7', '6'};
    mCheatActivationController.Initialize(keys, keys.length);
    InitializeCheats();
    
    mMoreGames15 = new MoreGames15();
  } 
    
  /**
   * Registers eleven cheats, each with its own numeric ID (0, then 9 to 18), a four-key sequence,
   * and 4 as the matching length.
   */
  private void InitializeCheats()
  {
    {
      int[] key1 = {'8', '7', '8', '9'};
      Cheat cheat = new LanguageCheat();
      cheat.Initialize(0, key1, 4, 2);
      mCheatContainer.AddCheat(cheat);
    }
    {
      int[] key1 = {'8', '7', '8', '4'};
      Cheat cheat = new MoreGames15Cheat();
      cheat.Initialize(9, key1, 4, 1);
      mCheatContainer.AddCheat(cheat);
    }
    {
      int[] key1 = {'8', '7', '8', '5'};
      Cheat cheat = new MoreGames15Cheat();
      cheat.Initialize(10, key1, 4, 1);
      mCheatContainer.AddCheat(cheat);
    }
    {
      int[] key1 = {'8', '7', '8', '6'};
      Cheat cheat = new MoreGames15Cheat();
      cheat.Initialize(11, key1, 4, 1);
      mCheatContainer.AddCheat(cheat);
    }
    {
      int[] key1 = {'8', '7', '8', '7'};
      Cheat cheat = new MoreGames15Cheat();
      cheat.Initialize(12, key1, 4, 1);
      mCheatContainer.AddCheat(cheat);
    }
    {
      int[] key1 = {'8', '7', '9', '2'};
      Cheat cheat = new MoreGames15Cheat();
      cheat.Initialize(13, key1, 4, 0);
      mCheatContainer.AddCheat(cheat);
    }
	{
		int[] key1 = {'1', '1', '3', '4'};
		Cheat cheat = new GetAllCluesCheat();
		cheat.Initialize(14, key1, 4, 0);
		mCheatContainer.AddCheat(cheat);
	}
	{
		int[] key1 = {'4', '5', '4', '5'};
		Cheat cheat = new KillTimeLimitCheat();
		cheat.Initialize(15, key1, 4, 0);
		mCheatContainer.AddCheat(cheat);
	}
	{
		int[] key1 = {'3', '4', '3', '4'};
		Cheat cheat = new RevealMapCheat();
		cheat.Initialize(16, key1, 4, 0);
		mCheatContainer.AddCheat(cheat);
	}
	{
		int[] key1 = {'4', '4', '5', '6'};
		Cheat cheat = new UnlimitedTimeCheat();
		cheat.Initialize(17, key1, 4, 0);
		mCheatContainer.AddCheat(cheat);
	}
	{
		int[] key1 = {'5', '5', '0', '0'};
		Cheat cheat = new UnlockLevelCheat();
		cheat.Initialize(18, key1, 4, 2);
		mCheatContainer.AddCheat(cheat);
	}
  }
    
  public final void Reset()
  {
    mFileManager.ResetSegmentStream();
    
    if(mScenarioContext != null)
    {
      // The old context and process get OnDelete before new ones replace them.
      mScenarioContext.OnDelete();
      mScenarioContext = null;
    }
    mScenarioContext = new ScenarioContext();
    
    if(mScenarioProcess != null)
    {
      mScenarioProcess.OnDelete();
      mScenarioProcess = null;
    }
    mScenarioProcess = new ScenarioProcess();
    
    mAchievements = null;
    mAchievements = new Achievements();
    
    mStatistics = null;
    // Built after the new process and context so that it refers to them, not to the old ones.
    mStatistics = new Statistics(mScenarioProcess, mScenarioContext);
    
    mSettings = null;
    mSettings = new Settings();
    // Runs on the new process only after all per-game objects exist.
    mScenarioProcess.ResetMediator();
  }
}
