/*
 * Builds every game subsystem once in the constructor and exposes each one through a public field,
 * so other code reaches them all through this single object. LanguageManager and MediaPlayer come
 * from field initializers, which Java runs before the constructor body. The body creates the rest,
 * then points the command handler at the shared scene stack and transition controller. It also
 * fills two monitor slots, gives the cheat activation controller its four-value key sequence, and
 * registers 18 cheats; each is built by an Initialize call followed by an AddCheat call into
 * mCheatContainer.
 */
package ca.lanredex.flight;

public final class GameAppImpl {
    public GameLibrary mGameLibrary;
    public BootAppProcess mBootProcess;
    public SceneStack mSceneStack;
    public InputMapper mInputMapper;
    /**
     * This field initializer runs before the constructor body, so the language manager already
     * exists while every other subsystem below is still null.
     */
    public LanguageManager mLanguageManager = new LanguageManager();
    public FileManager mFileManager;
    /**
     * The array has six slots, but the constructor fills only indices 2 and 3; the other four stay
     * null, so code that walks this array has to skip null entries.
     */
    public Monitor[] mMonitorGroup;
    /**
     * The constructor allocates 31 slots here and passes the array to AddCheat 18 times.
     */
    public Cheat[] mCheatContainer;
    public GameCommandHandler mCommandHandler;
    public Statistics mStatistics;
    public MediaPlayer mMediaPlayer = new MediaPlayer();
    public SceneTransitionController mSceneTransitionController;
    public Rewards mRewards;
    public Settings mSettings;
    public PopupManager mPopupManager;
    public RequestPopup mRequestPopup;
    public MoreGames16 mMoreGames16;
    public Hourglass mHourglass;
    public TutorialManager mTutorialManager;
    public CheatActivationController mCheatActivationController;
    public RBFacade mFacade;
    public SongManager mSongManager;

    /**
     * Creation order matters for the wiring below: mSceneTransitionController and mSceneStack must
     * exist before they are copied into mCommandHandler, or the handler would receive null
     * references.
     */
    public GameAppImpl() {
        mSettings = new Settings();
        mStatistics = new Statistics();
        mGameLibrary = new GameLibrary();
        mHourglass = new Hourglass();
        mFileManager = new FileManager();
        mBootProcess = new BootAppProcess();
        new GameModel();
        mInputMapper = new InputMapper();
        mSceneTransitionController = new SceneTransitionController();
        mSceneStack = new SceneStack();
        mCommandHandler = new GameCommandHandler();
        mPopupManager = new PopupManager();
        mRequestPopup = new RequestPopup();
        mTutorialManager = new TutorialManager();
        mRewards = new Rewards();
        // The handler gets the same instances held here rather than its own, so it and this class
        // share one scene stack and one transition controller.
        mCommandHandler.mSceneTransitionController = mSceneTransitionController;
        mCommandHandler.mSceneStack = mSceneStack;
        mMonitorGroup = new Monitor[6];
        mMonitorGroup[2] = new FpsMonitor();
        mMonitorGroup[3] = new MemoryMonitor();
        mCheatContainer = new Cheat[31];
        mCheatActivationController = new CheatActivationController();
        int[] activationCode = new int[]{48, 49, 50, 51};
        int[] cheatCode1 = new int[]{56, 55, 56, 57};
        // Key sequence that must be entered before a cheat code is accepted
        mCheatActivationController.mActivationKeySequence = null;
        // A new four-element array is allocated and filled element by element, so the controller
        // owns its own copy rather than sharing activationCode. mKeySequenceLength is set to the
        // same 4 that the loop copies.
        mCheatActivationController.mActivationKeySequence = new int[4];
        mCheatActivationController.mKeySequenceLength = 4;
        for (int i = 0; i < 4; i++) {
            mCheatActivationController.mActivationKeySequence[i] = activationCode[i];
        }
        LanguageCheat languageCheat = new LanguageCheat();
        // Every cheat below follows the same pattern: create the object, configure it through
        // Initialize with a number, its key array and that array's length, then add it to
        // mCheatContainer. The length argument is kept equal to the array size, here 4.
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(0, cheatCode1, 4, 2, languageCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(languageCheat, mCheatContainer);
        int[] cheatCode2 = new int[]{56, 55, 56, 49};
        MonitorCheat monitorCheat1 = new MonitorCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(4, cheatCode2, 4, 0, monitorCheat1);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(monitorCheat1, mCheatContainer);
        int[] cheatCode3 = new int[]{56, 55, 56, 50};
        MonitorCheat monitorCheat2 = new MonitorCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(3, cheatCode3, 4, 0, monitorCheat2);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(monitorCheat2, mCheatContainer);
        int[] cheatCode4 = new int[]{56, 55, 56, 52};
        MoreGames16Cheat moreGamesCheat1 = new MoreGames16Cheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(14, cheatCode4, 4, 1, moreGamesCheat1);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(moreGamesCheat1, mCheatContainer);
        int[] cheatCode5 = new int[]{56, 55, 56, 53};
        MoreGames16Cheat moreGamesCheat2 = new MoreGames16Cheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(15, cheatCode5, 4, 1, moreGamesCheat2);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(moreGamesCheat2, mCheatContainer);
        int[] cheatCode6 = new int[]{56, 55, 56, 54};
        MoreGames16Cheat moreGamesCheat3 = new MoreGames16Cheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(16, cheatCode6, 4, 1, moreGamesCheat3);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(moreGamesCheat3, mCheatContainer);
        int[] cheatCode7 = new int[]{56, 55, 56, 55};
        MoreGames16Cheat moreGamesCheat4 = new MoreGames16Cheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(17, cheatCode7, 4, 1, moreGamesCheat4);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(moreGamesCheat4, mCheatContainer);
        int[] cheatCode8 = new int[]{56, 55, 57, 50};
        MoreGames16Cheat moreGamesCheat5 = new MoreGames16Cheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(18, cheatCode8, 4, 0, moreGamesCheat5);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(moreGamesCheat5, mCheatContainer);
        int[] cheatCode9 = new int[]{50, 56, 56, 54};
        AutoPlayCheat autoPlayCheat = new AutoPlayCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(20, cheatCode9, 4, 0, autoPlayCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(autoPlayCheat, mCheatContainer);
        int[] cheatCode10 = new int[]{55, 53, 52, 55};
        SkipGameSceneCheat skipGameSceneCheat = new SkipGameSceneCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(21, cheatCode10, 4, 0, skipGameSceneCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(skipGameSceneCheat, mCheatContainer);
        // Three-value codes pass 3 as the length, so the length argument follows each array rather
        // than being fixed at 4.
        int[] cheatCode11 = new int[]{50, 53, 53}; // UNLOCK ALL SONGS
        UnlockAllSongsCheat unlockAllSongsCheat = new UnlockAllSongsCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(22, cheatCode11, 3, 0, unlockAllSongsCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(unlockAllSongsCheat, mCheatContainer);
        int[] cheatCode12 = new int[]{50, 57, 56};
        CompleteBWTCheat completeBWTCheat = new CompleteBWTCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(23, cheatCode12, 3, 0, completeBWTCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(completeBWTCheat, mCheatContainer);
        int[] cheatCode13 = new int[]{56, 52, 55}; // UNLOCK TIP VIEWER
        TipViewerCheat tipViewerCheat = new TipViewerCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(24, cheatCode13, 3, 0, tipViewerCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(tipViewerCheat, mCheatContainer);
        int[] cheatCode14 = new int[]{55, 56, 55};
        StreamerCheat streamerCheat = new StreamerCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(25, cheatCode14, 3, 5, streamerCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(streamerCheat, mCheatContainer);
        int[] cheatCode15 = new int[]{56, 52, 54, 51};
        NoTimeoutCheat noTimeoutCheat = new NoTimeoutCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(27, cheatCode15, 4, 0, noTimeoutCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(noTimeoutCheat, mCheatContainer);
        int[] cheatCode16 = new int[]{54, 56, 56, 51};
        MuteAllButCurrentInstrumentCheat muteCheat = new MuteAllButCurrentInstrumentCheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(28, cheatCode16, 4, 0, muteCheat);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(muteCheat, mCheatContainer);
        // The last two registrations use five-value codes with length 5 and are plain Cheat
        // instances rather than a subclass.
        int[] cheatCode17 = new int[]{50, 50, 55, 52, 50};
        Cheat plainCheat1 = new Cheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(29, cheatCode17, 5, 0, plainCheat1);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(plainCheat1, mCheatContainer);
        int[] cheatCode18 = new int[]{55, 57, 54, 50, 52};
        Cheat plainCheat2 = new Cheat();
        StaticHost0.ca_lanredex_flight_Cheat_Initialize_SB(30, cheatCode18, 5, 0, plainCheat2);
        StaticHost0.ca_lanredex_flight_CheatContainer_AddCheat_Cheat(plainCheat2, mCheatContainer);
        // These three are created last, so they are still null while the cheats above are
        // initialized and registered.
        mMoreGames16 = new MoreGames16();
        mFacade = new RBFacade();
        mSongManager = new SongManager();
    }
}
