package ca.lanredex.flight;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that owns the game thread and feeds it lifecycle and input events through a small queue
 * of packed longs. Times are kept as truncated int milliseconds.
 */
public class J2MEApp extends MIDlet implements Messages, Runnable {
    private int startTime = (int) System.currentTimeMillis();
    /** -1 means no pause is in progress; otherwise the moment of the first pauseApp call. */
    private int pauseStart = -1;
    private long[] eventQueue;
    private int queueCount;
    private int lastEventType;
    private volatile boolean paused;
    private boolean starting;
    private boolean suspended;
    private boolean stopping;
    private boolean savedFlag;
    private volatile boolean exiting;
    private boolean pendingPause;
    private Thread gameThread;
    public static GameContext context;
    public static Object lock;
    public static J2MEApp instance;
    public static boolean initialized;
    public static FocusManager engine;
    private static GameCanvas screen;
    public boolean resumed;
    public boolean pendingStart;
    public Display display;

    public J2MEApp() {
        this.display = Display.getDisplay(this);
        // Eight slots. queueEvent keeps some of them free for lifecycle events.
        this.eventQueue = new long[8];
        this.lastEventType = -1;
        this.starting = true;
        instance = this;
        GameCanvas.game = this;
    }

    /** True once the game thread has shown the canvas. */
    public static boolean isReady() {
        return instance != null && !instance.starting;
    }

    /**
     * Returns 0 for none, 1 for static and 2 for WAP. "wapstatic" with a blank or "NULL" URI falls
     * back to 1, while "wap" falls back to 0.
     */
    public final int getMoreGamesMode() {
        final String impl = StringBytes.decodeString(FocusManager.getAppProperty2(StringBytes.encode("MoreGames_Impl")));
        final String mode = impl.toLowerCase();
        if (impl.equals("NULL") || !mode.equals("static") && !mode.equals("wap") && !mode.equals("wapstatic")) {
            return 0;
        }
        if (mode.equals("static")) {
            return 1;
        }
        final String wapUri = StringBytes.decodeString(FocusManager.getAppProperty2(StringBytes.encode("MoreGames_WAP_URI")));
        final boolean noUri = wapUri.trim().equals("") || wapUri.equals("NULL");
        if (mode.equals("wap")) {
            return noUri ? 0 : 2;
        }
        return noUri ? 1 : 2;
    }

    protected final void startApp() {
        // Until the trial screen lets the game start, every startApp shows it again.
        if (!initialized) {
            new TrialScreen2(this, Messages.trialMessage);
        } else {
            this.initGame();
        }
    }

    public final void initGame() {
        // Shifts startTime forward by the paused span, so elapsed time excludes the pause.
        if (this.pauseStart != -1) {
            this.startTime += (int) System.currentTimeMillis() - this.pauseStart;
            this.pauseStart = -1;
        }
        // The thread and context are created once. Later calls only post a resume (4) when a
        // pause is active.
        if (this.gameThread == null && this.starting) {
            this.gameThread = new Thread(this);
            (context = new GameContext()).app = this;
            context.score = (int) System.currentTimeMillis();
            ScreenHolder.activeScreen = new ScreenRenderer(new Dimensions(240, 320, 16));
            engine = new GameState();
            this.gameThread.start();
        } else if (this.suspended || this.paused) {
            this.queueEvent(-1, 4);
        }
    }

    protected final void pauseApp() {
        if (this.pauseStart == -1) {
            this.pauseStart = (int) System.currentTimeMillis();
        }
        // No pause event is posted before run() has shown the canvas or once exiting is set.
        if (!this.paused && !this.starting && !this.exiting) {
            this.pendingPause = true;
            this.queueEvent(-1, 2);
        }
    }

    protected final void destroyApp(final boolean unconditional) {
        // Only flags the exit; run() returns on its next check.
        this.exiting = true;
    }

    public final void shutdown() {
        // Set first so the game thread stops before the sounds are stopped.
        this.exiting = true;
        GameState.getInstance().shutdown();
        System.gc();
        this.notifyDestroyed();
    }

    public void run() {
        // The canvas is created on the game thread. starting is cleared only after it is current,
        // which lets pauseApp post events from then on.
        screen = new GameCanvas();
        GameCanvas.repaintRequested = true;
        this.display.setCurrent(screen);
        this.starting = false;
        while (!this.exiting) {
            try {
                Thread.sleep(10L);
            } catch (Exception ex) {}
            synchronized (lock) {
                while (this.queueCount > 0) {
                    int value;
                    int type;
                    synchronized (this.eventQueue) {
                        if (this.queueCount <= 0) {
                            break;
                        }
                        // The high word holds the event type, the low word its argument.
                        final long entry = this.eventQueue[0];
                        value = (int) entry;
                        type = (int) (entry >> 32);
                        for (int i = 1; i < this.queueCount; ++i) {
                            this.eventQueue[i - 1] = this.eventQueue[i];
                        }
                        --this.queueCount;
                    }
                    switch (type) {
                        case 0:
                            screen.keyDown(value);
                            break;
                        case 1:
                            screen.keyUp(value);
                            break;
                        case 2:
                            // The suspend posted by queueEvent becomes a pause here.
                            this.suspended = false;
                            this.paused = true;
                            GameState.getInstance().setPaused(true);
                            break;
                        case 4:
                            this.stopping = false;
                            if (this.paused) {
                                GameState game = GameState.getInstance();
                                game.setPaused(false);
                                game.onResume();
                                // Restores the sound's own paused flag, saved when the suspend
                                // was posted.
                                GameController.getInstance().setPaused(this.savedFlag);
                                this.paused = false;
                                this.resumed = true;
                            }
                            break;
                    }
                }
            }
            // A restart is taken up only once the canvas is actually shown.
            if (this.pendingStart && screen.isShown()) {
                this.pendingStart = false;
                this.startApp();
            }
            if (this.paused) {
                continue;
            }
            synchronized (lock) {
                // Elapsed milliseconds since start, frozen at pauseStart while a pause is pending.
                screen.setPointer((this.pauseStart == -1) ? ((int) System.currentTimeMillis() - this.startTime) : (this.pauseStart - this.startTime));
            }
            if (this.exiting) {
                return;
            }
            if (GameCanvas.repaintRequested && ScreenHolder.activeScreen.slotCount > 0) {
                screen.repaint();
                screen.serviceRepaints();
            }
            synchronized (lock) {
                // Readers are served in order; the first one not yet done ends the pass.
                final ObserverList readers = context.state.data;
                while (!readers.items.isEmpty()) {
                    final ObjectReader reader = (ObjectReader) readers.items.elementAt(0);
                    reader.advanceState();
                    if (!reader.isDone()) {
                        break;
                    }
                    readers.removeItem(reader);
                }
            }
        }
    }

    /**
     * type 0 key press, 1 key release, 2 pause, 4 resume. While suspended or paused only a resume
     * gets through; after a resume is queued, everything waits until the game thread handles it.
     */
    final void queueEvent(final int arg, final int type) {
        if ((this.suspended || this.paused) && type != 4 || this.stopping) {
            return;
        }
        switch (type) {
            case 0:
            case 1:
                // A release not preceded by a press after a pause is dropped, so a key held
                // across the pause gives no stray release.
                if (this.pendingPause) {
                    this.pendingPause = false;
                    if (type == 1 && this.lastEventType != 0) {
                        this.lastEventType = type;
                        return;
                    }
                }
                break;
            case 2:
                this.suspended = true;
                this.savedFlag = GameController.getInstance().paused;
                GameController.getInstance().setPaused(true);
                GameState.stopVibration();
                synchronized (this.eventQueue) {
                    // Input still waiting when the suspend arrives is discarded.
                    this.queueCount = 0;
                }
                break;
            case 4:
                GameController.getInstance().setPaused(false);
                this.stopping = true;
                break;
        }
        synchronized (this.eventQueue) {
            // Presses may fill 5 slots and releases 6, while pause and resume may use all 8.
            int limit = type == 0 ? 5 : (type == 2 || type == 4) ? 8 : 6;
            if (this.queueCount < limit) {
                this.lastEventType = type;
                this.eventQueue[this.queueCount++] = ((long) type << 32 | ((long) arg & 0xFFFFFFFFL));
            }
        }
    }

    static {
        // Created in static init so the lock exists before any instance or thread uses it.
        lock = new Object();
    }
}
