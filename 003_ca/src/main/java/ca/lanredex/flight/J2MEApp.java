package ca.lanredex.flight;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Hosts the game thread. UI callbacks only queue events, and the game thread applies them while
 * holding ThreadSync.
 */
public class J2MEApp extends MIDlet implements Runnable
{
    private long elapsedMillis;             // Base timestamp that game time is measured from (ms)
    private long pausedAt;                  // Timestamp when first paused (-1 = not paused)
    private long[] eventQueue;              // Queue of packed events (type|extra)
    private int eventCount;                 // Number of queued events
    private volatile boolean paused;        // App is paused and waiting
    private boolean processingEvents;       // Cleared after each event pass
    private boolean loading;               // Set until the game thread has shown the canvas
    private volatile boolean suspended;     // A PAUSE event has been posted but not yet processed
    private boolean savedSoundState;               // Audio state saved before suspension
    private String title;
    private long lastEventTime;             // Time of the last resume
    public static GameContext gameContext;
    public static J2MEApp instance;
    private volatile boolean destroyed;
    public boolean resumed;
    public boolean hidden;
    private Thread gameThread;
    public static GameLogic gameLogic;
    private static GameCanvas canvas;

    static
    {
        new Object();
    }

    public J2MEApp()
    {
        elapsedMillis = System.currentTimeMillis();
        pausedAt = -1L;
        eventQueue = new long[8];
        eventCount = 0;
        processingEvents = false;
        title = "";
        lastEventTime = System.currentTimeMillis();

        ThreadSync.register(Thread.currentThread());

        loading = true;
        instance = this;
        GameCanvas.app = this;
    }

     //    Called by the app manager when this MIDlet is started or resumed.

    @Override
    protected void startApp()
    {
        startOrResume();
    }

    public final void startOrResume()
    {
        // Accumulate time if we were paused
        if (pausedAt != -1L)
        {
            // Time spent paused is added to the base, so game time skips it. Paused at 10,000 ms
            // and resumed at 12,500 ms moves the base forward by 2,500 ms.
            elapsedMillis += (System.currentTimeMillis() - pausedAt);
            pausedAt = -1L;
        }

        // Only the first start builds the context and the thread. Later starts only post UNPAUSE
        // (6), and only when a pause is pending or in effect.
        if (gameThread == null && loading)
        {
            // Create and start game thread
            gameThread = new Thread(this);
            ThreadSync.register(gameThread);

            // Initialize game context
            gameContext = new GameContext();
            gameContext.app = this;

            // Initialize graphics (240x320, 24bpp)
            IntTriple screenConfig = new IntTriple(240, 320, 24);
            CanvasSurface renderer = new CanvasSurface(screenConfig);
            SurfaceManager.current = null;
            // This must be set before GameCanvas is built on the game thread, because its
            // constructor casts SurfaceManager.current to CanvasSurface.
            SurfaceManager.current = renderer;

            // Initialize game logic
            gameLogic = new unnamed.GameMain();
            // The thread starts last so that it sees gameContext, the surface and gameLogic
            // already assigned.
            gameThread.start();
        }
        else if (suspended || paused)
        {
            postEvent((short)6);
        }
    }

     //    Called by the app manager when this MIDlet is paused.

    @Override
    protected void pauseApp()
    {
        pauseGame();
    }

    public final void pauseGame()
    {
        long now = System.currentTimeMillis();
        // Only the first pause time is kept, so repeated pause calls do not shorten the span
        // excluded from game time.
        if (pausedAt == -1L)
        {
            pausedAt = now;
        }

        // No PAUSE is posted while loading, after destruction, or when one is already pending or
        // applied.
        if (!suspended && !paused && !loading && !destroyed)
        {
            postEvent((short)5);
        }
    }

     //    Called by the app manager when this MIDlet is destroyed.

    @Override
    protected void destroyApp(boolean unconditional)
    {
        // Because of this guard, release runs only once if the manager calls destroy again.
        if (!destroyed)
        {
            // Signal destruction and release resources
            destroyed = true;
            gameLogic.release();
        }
    }

    public final void quitGame()
    {
        // Setting this first makes the game loop stop at its next check.
        destroyed = true;
        gameLogic.release();
        AudioManager resources = AudioManager.getInstance();
        resources.release();

        System.gc();
        notifyDestroyed();
    }

     //    Main game loop. Runs in game thread.

    public void run()
    {
        // Create and configure canvas
        canvas = new GameCanvas();
        GameCanvas.needsRepaint = false;
        Display display = Display.getDisplay(this);
        display.setCurrent(canvas);
        loading = false;

        // Game loop
        while (!destroyed)
        {
            long frameStart = System.currentTimeMillis();

            // Yield / sleep briefly
            try
            {
                // Events are posted from UI callbacks; the loop picks them up after this 10 ms
                // sleep.
                Thread.sleep(10L);
            }
            catch (Exception e) { }

            // === Process events ===
            ThreadSync.lock();

            // Events are handled in the order they were posted. enqueueEvent takes the same lock
            // to append.
            while (eventCount > 0)
            {
                // Read first packed event: type (bits 48-63), int argument (bits 16-47)
                int packedLow  = (int)((eventQueue[0] & 0xffffffff0000L) >>> 16);
                short eventType = (short)(eventQueue[0] >>> 48);

                // Remove event from queue
                if (eventCount > 1)
                {
                    long[] q = eventQueue;
                    // The whole 8-slot array shifts. The last slot keeps a stale copy, but only
                    // the first eventCount slots are ever read.
                    for (int i = 0; i < 7; i++)
                    {
                        q[i] = q[i + 1];
                    }
                }
                eventCount--;

                switch (eventType)
                {
                    case 1:
                        // Key pressed
                        canvas.pressKey(packedLow);
                        break;

                    case 2:
                        // Key released
                        canvas.releaseKey(packedLow);
                        break;

                    case 3:
                        GameCanvas.showScreen(packedLow);
                        break;

                    case 4:
                        GameCanvas.showScreenImmediate(packedLow);
                        break;

                    case 5:
                    {
                        // PAUSE event
                        suspended = false;
                        // Once the PAUSE is handled, `paused` takes over from `suspended`, so
                        // later posts still admit only UNPAUSE.
                        paused = true;

                        // Leave the foreground and release the held key
                        GameLogic level = gameContext.level;
                        if (level.inForeground)
                        {
                            level.inForeground = false;
                            level.invalidate();
                            // The held key is released so it does not stay down or auto-repeat
                            // through the pause.
                            level.handleKey(level.heldKey, true);
                        }

                        // Pause game state
                        level = gameContext.level;
                        if (!level.paused)
                        {
                            level.paused = true;
                            // timers[2] records when the pause began. Resume uses it to shift
                            // timers[0].
                            level.timers[2] = System.currentTimeMillis();
                            level.pause();
                        }
                        break;
                    }

                    case 6:
                    {
                        // UNPAUSE / RESUME event
                        lastEventTime = System.currentTimeMillis();
                        if (paused)
                        {
                            // Return to the foreground and redraw
                            GameLogic level = gameContext.level;
                            if (!level.inForeground)
                            {
                                level.inForeground = true;
                                level.invalidate();
                            }
                            // Resume game state if was paused
                            level = gameContext.level;
                            if (level.paused)
                            {
                                level.paused = false;
                                // Paused at 5,000 ms and resumed at 8,000 ms adds 3,000 to
                                // timers[0], so the paused span is not counted.
                                level.timers[0] += System.currentTimeMillis() - level.timers[2];
                                level.timers[2] = 0L;
                                level.resume();
                            }
                            // Restore the saved audio state
                            AudioManager.getInstance().setMuted(savedSoundState);
                            try
                            {
                                Thread.sleep(1L);
                            }
                            catch (InterruptedException ie) { }
                            paused = false;
                            // This makes paint() invalidate the level and request one more
                            // repaint.
                            resumed = true;
                        }
                        break;
                    }

                    case 7:
                    {
                        // SHOW / FORCE DRAW event
                        GameCanvas.needsRepaint = true;
                        GameLogic level = gameContext.level;
                        level.invalidate();
                        break;
                    }

                    case 8:
                    {
                        // QUIT event
                        GameLogic level = gameContext.level;
                        GameLogic.shutdown();
                        break;
                    }
                }
            }

            // Mark event processing done
            processingEvents = false;
            ThreadSync.unlock();

            // While paused, skip the rest of the loop
            if (paused)
            {
                // While paused, a canvas that was hidden and is shown again resumes from here as
                // well.
                if (hidden && canvas.isShown())
                {
                    hidden = false;
                    startOrResume();
                }

                try
                {
                    // The loop polls slowly while paused.
                    Thread.sleep(100L);
                }
                catch (Exception e) { }

                continue;
            }

            // === Update timing ===
            ThreadSync.lock();
            // Game time in ms since the base. It stays frozen at pausedAt while a pause is
            // recorded. The int cast wraps after about 24.8 days.
            int tickCount = (pausedAt == -1L) ? (int)(System.currentTimeMillis() - elapsedMillis) : (int)(pausedAt - elapsedMillis);
            // Pass the elapsed game time to the canvas
            canvas.updateElapsed(tickCount);
            ThreadSync.unlock();

            // If destroyed, exit loop
            if (destroyed)
            {
                break;
            }

            // === Render if needed ===
            // Within 2 seconds of the last resume, force a repaint
            long now = frameStart;
            // frameStart is taken before the sleep and event pass. For 2 s after a resume every
            // frame is invalidated and repainted.
            if (now - lastEventTime < 2000L)
            {
                GameCanvas.needsRepaint = true;
                GameLogic level = gameContext.level;
                level.invalidate();
            }

            // Paint if a repaint is requested and there are dirty rectangles
            Surface g = SurfaceManager.current;
            // Painting happens only when something is dirty. This point is outside the ThreadSync
            // sections because paint() takes that lock itself.
            if (GameCanvas.needsRepaint && g.rectCount > 0)
            {
                canvas.repaint();
                try
                {
                    canvas.serviceRepaints();
                }
                catch (Exception e) { }
            }

            // === Process loader queue ===
            ThreadSync.lock();
            LoaderQueue msgQueue = gameContext.messageQueue;
            // Each frame advances only the head loader one step. An unfinished loader stops the
            // drain, so loaders complete in queue order.
            while (!msgQueue.pending.items.isEmpty())
            {
                ResourceLoader msg = (ResourceLoader)msgQueue.pending.items.elementAt(0);
                msg.loadStep();
                if (msg.isLoaded())
                {
                    msgQueue.pending.remove(msg);
                }
                else
                {
                    break;
                }
            }
            ThreadSync.unlock();
        }
    }

    public final void postEvent(short eventSubType)
    {
        enqueueEvent(eventSubType, (short)0, (short)0, (short)0);
    }

    /**
     * 0x0001FFFF gives hi 1 and lo 0xFFFF (-1). Packing masks each half back to 16 bits.
     */
    public final void postEvent(short eventSubType, int extra)
    {
        // Split the int argument into its high and low halves
        short hi = (short)(extra >> 16);
        short lo = (short)(extra & 0xFFFF);
        enqueueEvent(eventSubType, hi, lo, (short)0);
    }

     //    Post an event to the queue, guarded by the ThreadSync lock.
     //    This returns early without adding the event if the app is suspended
     //    and the event is not an UNPAUSE (0x06).
    private void enqueueEvent(short eventSubType, short arg0, short arg1, short arg2)
    {
        // When suspended, block all events except UNPAUSE
        if (suspended || paused)
        {
            // While a pause is pending or in effect, every event except UNPAUSE is dropped.
            if (eventSubType != 6)
            {
                return;
            }
        }

        // Special handling for PAUSE event
        switch (eventSubType)
        {
            case 5:
            {
                // PAUSE: set suspended flag, save audio state, mute, flush queue
                suspended = true;

                // The mute state is saved before forcing mute, so resume can restore it.
                savedSoundState = AudioManager.getInstance().isMuted();
                AudioManager.getInstance();
                AudioManager.getInstance().setMuted(true);

                SoundPlayer sm = SoundPlayer.getInstance();
                SoundChannel dev = sm.channel;
                dev.setState(0);

                // Flush event queue
                ThreadSync.lock();
                // Events queued before the pause are discarded. The PAUSE itself is appended
                // below.
                eventCount = 0;
                ThreadSync.unlock();
                break;
            }

            case 6:
            {
                // UNPAUSE: unmute
                AudioManager.getInstance();
                AudioManager.getInstance().setMuted(false);
                break;
            }

            default:
                break;
        }

        // Check queue capacity
        boolean allowEvent = true;
        ThreadSync.lock();

        // Key presses stop at 5 queued events and other events at 6. This leaves room for PAUSE
        // and UNPAUSE up to 8. Events over a limit are silently dropped.
        switch (eventSubType)
        {
            case 1: // KEY PRESSED
                if (eventCount >= 5) allowEvent = false;
                break;

            case 5: // PAUSE
            case 6: // UNPAUSE
                if (eventCount >= 8) allowEvent = false;
                break;

            default:
                if (eventCount >= 6) allowEvent = false;
                break;
        }

        if (allowEvent)
        {
            // Pack: (type << 48) | (arg0 << 32) | (arg1 << 16)
            long packed = ((long)eventSubType << 48)
                        | (((long)arg0 & 0xffffL) << 32)
                        | (((long)arg1 & 0xffffL) << 16);
            eventQueue[eventCount++] = packed;
        }

        ThreadSync.unlock();
    }

    public static GameCanvas getCanvas()
    {
        // This is null until run() has created the canvas.
        return canvas;
    }
}
