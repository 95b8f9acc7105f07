/*
 * Runs the MIDlet lifecycle and a single game thread. startApp shows a trial screen on first
 * launch and otherwise calls startGame, which creates the context, scene and game screen and
 * starts run. Platform callbacks and key input reach the game through postEvent, which packs each
 * event into a fixed eight-slot queue. Roughly every 10 ms, run drains that queue under the shared
 * lock, advances the game clock, repaints and steps pending state readers. pauseApp and startGame
 * post pause (2) and resume (4) events, and the suspended, paused and stopping flags keep both
 * threads in step.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class J2MEApp extends MIDlet implements TrialStrings, Runnable {
    /**
     * Game clock base in milliseconds, truncated to int; differences stay correct across int
     * wraparound as long as the interval fits in an int.
     */
    private int startTime = (int) System.currentTimeMillis();
    /**
     * -1 means not paused; otherwise it holds the time the pause began, used to shift startTime on
     * resume.
     */
    private int pauseStart = -1;
    /**
     * Each entry packs an event type in the high 32 bits and its argument in the low 32 bits.
     */
    private long[] eventQueue;
    private int queueCount;
    private int lastEventType;
    private volatile boolean paused;
    private boolean busy;
    private boolean starting;
    private boolean suspended;
    private boolean stopping;
    private boolean savedFlag;
    private boolean launchBrowser;
    private String browserUrl;
    private volatile boolean exiting;
    public static AppContext game;
    public static Object lock;
    public static J2MEApp instance;
    public boolean resumed;
    /**
     * Set on pause so the first key event after resuming can drop a stray release.
     */
    private boolean pendingPause;
    public boolean restartRequested;
    private Thread gameThread;
    public Display display;
    public static boolean started;
    public static FocusManager engine;
    private static GameCanvas screen;

    public J2MEApp() {
        this.busy = false;
        this.launchBrowser = false;
        this.browserUrl = "";
        this.resumed = false;
        this.restartRequested = false;
        this.display = Display.getDisplay(this);
        this.eventQueue = new long[8];
        this.lastEventType = -1;
        this.starting = true;
        instance = this;
        GameCanvas.app = this;
    }

    private boolean launchUrl(final String url, final boolean launchBrowser) {
        boolean launched = false;
        // Launching needs the Browser-Launch-Enabled property to equal 1 and a non-null URL;
        // otherwise false is returned.
        final boolean browserEnabled = ByteUtils.decodeString(FocusManager.getAppProperty2(ByteUtils.toByteString("Browser-Launch-Enabled"))).equals("1");
        if (browserEnabled && url != null) {
            try {
                // With launchBrowser the request waits for quit, which opens the saved URL after
                // stopping screens. Otherwise platformRequest is tried now, and the app quits when
                // it reports that the MIDlet must exit.
                if (launchBrowser) {
                    this.launchBrowser = true;
                    this.browserUrl = url;
                    this.quit();
                }
                else if (this.platformRequest(url)) {
                    this.quit();
                }
                // launched becomes true whenever no exception is thrown, including when
                // platformRequest returned false.
                launched = true;
            }
            catch (Throwable t) {}
        }
        return launched;
    }

    public final int getMoreGamesMode() {
        // Returns 0 for none, 1 for static and 2 for a WAP link. wap needs a usable
        // MoreGames_WAP_URI, while wapstatic falls back to 1 when that URI is blank or NULL. Mode
        // names are compared case-insensitively, except the literal NULL.
        final String impl = ByteUtils.decodeString(FocusManager.getAppProperty2(ByteUtils.toByteString("MoreGames_Impl")));
        if (impl.equals("NULL")) {
            return 0;
        }
        final String mode = impl.toLowerCase();
        if (!mode.equals("static") && !mode.equals("wap") && !mode.equals("wapstatic")) {
            return 0;
        }
        final boolean isStatic = mode.equals("static");
        if (isStatic) {
            return 1;
        }
        final String wapUri = ByteUtils.decodeString(FocusManager.getAppProperty2(ByteUtils.toByteString("MoreGames_WAP_URI")));
        final boolean isWap = mode.equals("wap");
        if (isWap) {
            return (wapUri.trim().equals("") || wapUri.equals("NULL")) ? 0 : 2;
        }
        return (wapUri.trim().equals("") || wapUri.equals("NULL")) ? 1 : 2;
    }

    public final boolean openMoreGames(final boolean launchBrowser) {
        TrialScreen.instance.activation.release();
        if (this.getMoreGamesMode() == 2 || this.getMoreGamesMode() == 3) {
            return this.launchUrl(ByteUtils.decodeString(FocusManager.getAppProperty2(ByteUtils.toByteString("MoreGames_WAP_URI"))), launchBrowser);
        }
        return false;
    }

    protected final void startApp() {
        // First launch goes through the trial screen; later calls, including restarts from run, go
        // straight to startGame.
        if (!J2MEApp.started) {
            new TrialScreen(this, TrialStrings.GAME_ID);
        }
        else {
            this.startGame();
        }
    }

    public final void startGame() {
        // Pushes startTime forward by the time spent paused, so the game clock skips the pause:
        // paused at 5000 and resumed at 8000 adds 3000.
        if (this.pauseStart != -1) {
            this.startTime += (int) System.currentTimeMillis() - this.pauseStart;
            this.pauseStart = -1;
        }
        // The thread and game objects are built only while starting is still true; run clears
        // starting, so later calls only post a resume event.
        if (this.gameThread == null && this.starting) {
            this.gameThread = new Thread(this);
            (J2MEApp.game = new AppContext()).app = this;
            final Vec3 vec3 = new Vec3(240, 320, 16);
            SceneManager.createScene(vec3);
            J2MEApp.engine = new TetrisGameScreen();
            this.gameThread.start();
        }
        else if (this.suspended || this.paused) {
            this.postEvent(-1, 4);
        }
    }

    protected final void pauseApp() {
        // Only the first pause records its start, so repeated pauseApp calls do not move the clock
        // shift.
        if (this.pauseStart == -1) {
            this.pauseStart = (int) System.currentTimeMillis();
        }
        // No pause event is posted before run has set up the canvas, while already paused, or
        // while exiting.
        if (!this.paused && !this.starting && !this.exiting) {
            this.pendingPause = true;
            this.postEvent(-1, 2);
        }
    }

    protected final void destroyApp(final boolean unconditional) {
        if (!this.exiting) {
            this.exiting = true;
        }
    }

    public final void quit() {
        // Setting exiting first makes run return at its next check.
        this.exiting = true;
        GameManager.getInstance().stopScreens();
        System.gc();
        if (this.launchBrowser) {
            try {
                this.platformRequest(this.browserUrl);
            }
            catch (Exception ex) {}
        }
        this.notifyDestroyed();
    }

    public void run() {
        // The canvas is created on the game thread and made current before starting is cleared.
        screen = new GameCanvas();
        GameCanvas.repaintNeeded = true;
        this.display.setCurrent(screen);
        this.starting = false;
        while (true) {
            if (this.exiting) {
                return;
            }
            try {
                Thread.sleep(10L);
            }
            catch (Exception ex) {}
            // Events are handled under the shared lock. The queue's own monitor is held only while
            // taking one entry, so postEvent can add entries while an event is handled.
            synchronized (J2MEApp.lock) {
                while (this.queueCount > 0) {
                    int value = 0;
                    int type = 0;
                    synchronized (this.eventQueue) {
                        if (this.queueCount <= 0) {
                            break;
                        }
                        // The high word holds the event type, the low word its argument.
                        final long entry = this.eventQueue[0];
                        value = (int)entry;
                        type = (int)(entry >> 32);
                        if (this.queueCount > 1) {
                            // Shifts the remaining entries down one slot, making all seven moves
                            // whatever queueCount is.
                            for (int i = 0; i < 7; ++i) {
                                this.eventQueue[i] = this.eventQueue[i + 1];
                            }
                        }
                        --this.queueCount;
                    }
                    switch (type) {
                        case 0:
                            screen.pressKey(value);
                            continue;
                        case 1:
                            screen.releaseKey(value);
                            continue;
                        // A pause marks the app paused, clears suspended and activates the stage
                        // if it is not active.
                        case 2:
                            this.suspended = false;
                            this.paused = true;
                            final FocusManager stage = J2MEApp.game.stage;
                            final FocusManager focusManager = stage;
                            if (!stage.active) {
                                focusManager.release();
                                focusManager.setActive(true);
                            }
                            this.pendingPause = true;
                            continue;
                        // Resume clears stopping so postEvent accepts events again. Only when
                        // paused does it release and deactivate the stage, restore the saved
                        // GameManager pause flag and set resumed.
                        case 4:
                            this.stopping = false;
                            if (this.paused) {
                                J2MEApp.game.stage.release();
                                final FocusManager resumedStage = J2MEApp.game.stage;
                                final FocusManager resumedFocus = resumedStage;
                                if (resumedStage.active) {
                                    final int now = (int) System.currentTimeMillis();
                                    resumedFocus.release();
                                    resumedFocus.setActive(false);
                                }
                                GameManager.getInstance().setPaused(this.savedFlag);
                                try {
                                    Thread.sleep(1L);
                                }
                                catch (InterruptedException ex2) {}
                                this.paused = false;
                                this.resumed = true;
                                continue;
                            }
                            continue;
                        case 8:
                            // The argument carries two shorts, high half first and low half
                            // second, so 0x00F00140 gives 240 and 320.
                            screen.updateViewport((short)(value >> 16), (short)value);
                            continue;
                    }
                }
                this.busy = false;
            }
            // A restart waits until the canvas is shown again, then reruns startApp.
            if (this.restartRequested && screen.isShown()) {
                this.restartRequested = false;
                this.startApp();
            }
            if (!this.paused) {
                final int now = (int) System.currentTimeMillis();
                synchronized (J2MEApp.lock) {
                    // The elapsed time excludes any ongoing pause: while pauseStart is set, the
                    // clock stays at the moment the pause began.
                    screen.scrollBy((this.pauseStart == -1) ? ((int) System.currentTimeMillis() - this.startTime) : (this.pauseStart - this.startTime));
                }
                if (this.exiting) {
                    return;
                }
                // Repaints only when flagged and the current scene has rectangles; serviceRepaints
                // makes the paint finish before the loop goes on.
                if (GameCanvas.repaintNeeded && SceneManager.currentScene.rectCount > 0) {
                    screen.repaint();
                    try {
                        screen.serviceRepaints();
                    }
                    catch (Exception ex3) {}
                }
                synchronized (J2MEApp.lock) {
                    final StateHolder2 events = J2MEApp.game.events;
                    // Pending readers are stepped in order; a reader that is not done stops the
                    // loop, so later ones wait for the next pass.
                    while (!events.state.items.isEmpty()) {
                        final ObjectReader objectReader = (ObjectReader)events.state.items.elementAt(0);
                        objectReader.loadState();
                        if (!objectReader.isDone()) {
                            break;
                        }
                        events.state.remove(objectReader);
                    }
                }
            }
        }
    }

    final void postEvent(final int arg, final int type) {
        // While suspended or paused only a resume is accepted, and while stopping nothing is,
        // until run has handled the resume.
        if (this.suspended || this.paused) {
            if (type != 4) {
                return;
            }
        }
        if (this.stopping) {
            return;
        }
        switch (type) {
            case 0:
            case 1:
                // The first key event after a pause clears pendingPause. If it is a release not
                // preceded by a press, it is dropped, so a key held across the pause does not
                // fire.
                if (this.pendingPause) {
                    this.pendingPause = false;
                    if (type == 1 && this.lastEventType != 0) {
                        this.lastEventType = type;
                        return;
                    }
                    break;
                }
                break;
            case 2:
                // A pause saves GameManager's pause flag for the resume, pauses the game and stops
                // vibration with a zero duration. It then discards queued events before enqueuing
                // itself.
                this.suspended = true;
                GameManager.getInstance();
                this.savedFlag = GameManager.getInstance().paused;
                GameManager.getInstance().setPaused(true);
                VibrationController.getInstance().vibrate2(0);
                synchronized (this.eventQueue) {
                    this.queueCount = 0;
                }
                break;
            case 4:
                // A resume unpauses GameManager and sets stopping, which blocks other events until
                // run processes it.
                GameManager.getInstance().setPaused(false);
                this.stopping = true;
                break;
        }
        int accept = 1;
        synchronized (this.eventQueue) {
            // Limits leave headroom. Key presses stop at 5 queued entries and other events,
            // viewport changes included, stop at 6, so pause and resume can still fill slots up to
            // 8.
            switch (type) {
                case 0:
                    if (this.queueCount >= 5) {
                        accept = 0;
                        break;
                    }
                    break;
                case 1:
                case 3:
                case 5:
                case 6:
                case 7:
                default:
                    if (this.queueCount >= 6) {
                        accept = 0;
                        break;
                    }
                    break;
                case 2:
                case 4:
                    if (this.queueCount >= 8) {
                        accept = 0;
                        break;
                    }
                    break;
            }
            if (accept != 0) {
                this.lastEventType = type;
                // Pack the event type into the high word and its argument into the low word.
                this.eventQueue[this.queueCount++] = ((long)type << 32 | ((long)arg & 0xFFFFFFFFL));
            }
        }
    }

    public static boolean echo(final boolean value) {
        return value;
    }

    static {
        J2MEApp.lock = new Object();
        J2MEApp.started = false;
    }
}
