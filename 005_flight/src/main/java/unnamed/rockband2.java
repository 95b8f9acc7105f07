/*
 * Runs the game as a MIDlet. The first start builds the framework globals, a 320 by 240 display
 * context and the game application, then starts a main loop thread. Every 10 ms that thread drains
 * queued events and ticks the scene with a game clock that leaves out stopped time. Platform pause
 * and resume, key input and pen input all arrive as packed long events. The loop handles them
 * under paintLock, so they never interleave with a tick. destroyApp saves once and sets the quit
 * flag the loop checks.
 */
package unnamed;

import ca.lanredex.flight.DetectPauseThread;
import ca.lanredex.flight.FlApplication;
import ca.lanredex.flight.FrameworkGlobals;
import ca.lanredex.flight.GameApp;
import ca.lanredex.flight.J2MEScene;
import ca.lanredex.flight.MIDPDisplayContextImp;
import ca.lanredex.flight.StaticHost0;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry. Lifecycle calls and input become events in an 8-slot queue, which the main loop
 * thread handles. Its static members (paintLock, mFrameworkGlobals, instance) and pause, OSExit
 * and AddEvent are hosted in StaticHost0 as rockband2_*.
 */
public class rockband2 extends MIDlet implements Runnable {
    /**
     * Holds -1 while the game clock runs; otherwise it holds the wall time at which game time
     * froze.
     */
    public long mStopTimeStamp = -1;
    /**
     * Starts at construction time, so game time begins at 0. StartTime adds the length of each
     * stop to it.
     */
    public long mTotalTimePaused = System.currentTimeMillis();
    /**
     * Each slot packs one event into a long, and mEvtCount tells how many leading slots are
     * filled.
     */
    public long[] mEvtQueue = new long[8];

    public Thread mMainLoop;
    public volatile boolean mIsPaused;
    public boolean mDoublePaint;
    /**
     * Lets start queue a resume while a pause event is still waiting and mIsPaused is not yet set.
     * Handling the pause clears it.
     */
    public volatile boolean mPauseInQueue;
    /**
     * While paused, the loop calls start as soon as the scene is shown again, and clears this
     * flag.
     */
    public boolean mResumeNextIsShown;
    public int mEvtCount;
    public volatile boolean mMustQuit;
    /**
     * Starts at construction time, so the first two seconds of the run also force full repaints.
     */
    public long mLastResumeTimeStamp = System.currentTimeMillis();
    /**
     * run clears this, so later start calls never create a second loop thread.
     */
    public boolean mFirstTime = true;

    public J2MEScene mScene;

    public boolean mLaunchBrowserOnExit;
    public String mExitURI = "";

    /**
     * Copied into the sound manager on each resume.
     */
    public boolean mIsSoundManagerMuted;

    /**
     * Registers this instance in StaticHost0 both as the MIDlet and as the scene's application.
     */
    public rockband2() {
        StaticHost0.rockband2_instance = this;
        StaticHost0.ca_lanredex_flight_J2MEScene_mApp = this;
    }

    /**
     * Lets other classes hand a URL to the platform. Under MIDP, true means the MIDlet must exit
     * before the request is served.
     */
    public final boolean callPlatformRequest(String url) throws ConnectionNotFoundException {
        return platformRequest(url);
    }

    public void startApp() {
        start();
    }

    public final void start() {
        StartTime();

        // Both conditions hold only on the first call. Initialization runs before the thread
        // starts, so run finds the globals and the display context already in place.
        if (null == mMainLoop && mFirstTime) {
            mMainLoop = new Thread(this);
            InitializeFrameworkApplication();
            mMainLoop.start();
            // A stalled loop (no pauseApp from the platform) is turned into a pause and resume.
            new Thread(new DetectPauseThread(this)).start();
        } else if (mPauseInQueue || mIsPaused) {
            // Later calls queue a resume (type 6) only when a pause is handled or still waiting;
            // otherwise only the clock restarts.
            StaticHost0.rockband2_AddEvent_SB((short) 6, (short) 0, (short) 0, (short) 0, this);
        }
    }

    public void pauseApp() {
        StaticHost0.rockband2_pause_SB(this);
    }

    public void destroyApp(boolean unconditional) {
        // The guard makes SaveGame run once. The flag also ends the main loop at its next check.
        if (!mMustQuit) {
            mMustQuit = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.SaveGame();
        }
    }

    public void run() {
        mScene = new J2MEScene();
        StaticHost0.ca_lanredex_flight_J2MEScene_repaintScene = false;

        Display.getDisplay(this).setCurrent(mScene);

        mFirstTime = false;

        while (!mMustQuit) {
            final long LRealTime = System.currentTimeMillis();

            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }

            ProcessEvents();

            if (mIsPaused) {
                if ((mResumeNextIsShown) && (mScene.isShown())) {
                    mResumeNextIsShown = false;
                    start();
                }

                try {
                    // While paused there is no tick and no repaint; events are drained about every
                    // 110 ms.
                    Thread.sleep(100);
                } catch (Exception e) {
                }

                continue;
            }

            synchronized (StaticHost0.rockband2_paintLock) {
                // Ticks under paintLock, so event handling and readers holding the lock never see
                // a half-done tick.
                mScene.onTime(GetGameTime());
            }

            // Checked again so a quit requested during the tick skips repainting.
            if (mMustQuit) {
                break;
            }

            // Keep repainting everything for a short while after a resume
            if (LRealTime - mLastResumeTimeStamp < 2000) {
                StaticHost0.ca_lanredex_flight_J2MEScene_repaintScene = true;
                StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(StaticHost0.rockband2_mFrameworkGlobals.application);
            }

            // Repaints only when something asked for it and the display context has slots in use.
            // serviceRepaints waits until the paint has run.
            if (StaticHost0.ca_lanredex_flight_J2MEScene_repaintScene && StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mSlotsUsed > 0) {
                ((Canvas) mScene).repaint();
                try {
                    ((Canvas) mScene).serviceRepaints();
                } catch (Exception e) {
                }
            }
        }
    }

    public final void ProcessEvents() {
        synchronized (StaticHost0.rockband2_paintLock) {
            // Events are consumed first in, first out from slot 0 under paintLock, so they never
            // run during a tick.
            while (0 < mEvtCount) {
                short type, x = 0, y = 0;
                int keyCode = 0;

                // Event layout: type (bits 48-63), key code (bits 16-47), x (bits 32-47), y (bits 16-31)
                synchronized (mEvtQueue) {
                    // mEvtCount was read outside the queue lock, so it is checked again here.
                    if (mEvtCount <= 0) break;
                    type = (short) ((mEvtQueue[0] & 0xFFFF000000000000L) >>> 48);
                    keyCode = (int) ((mEvtQueue[0] & 0xFFFFFFFF0000L) >>> 16);
                    x = (short) ((mEvtQueue[0] & 0xFFFF00000000L) >>> 32);
                    y = (short) ((mEvtQueue[0] & 0xFFFF0000L) >>> 16);

                    // Shifts the rest down one slot. For example, with 3 events, slots 1 and 2
                    // move to 0 and 1, and the count becomes 2.
                    for (int i = 0; i < mEvtCount - 1; i++) {
                        mEvtQueue[i] = mEvtQueue[i + 1];
                    }
                    --mEvtCount;
                }

                FlApplication application = StaticHost0.rockband2_mFrameworkGlobals.application;
                // Types 1-4 are keys, 9-11 are pen, 7 is a full repaint, 5 is pause and 6 is
                // resume. Any other type is dropped.
                switch (type) {
                    case 1: mScene.OnKeyPressed(keyCode); break;
                    case 2: mScene.OnKeyReleased(keyCode); break;
                    case 3: J2MEScene.OnFlightKeyPressed(keyCode); break;
                    case 4: J2MEScene.OnFlightKeyReleased(keyCode); break;
                    case 9: StaticHost0.ca_lanredex_flight_FlPenManager_Get().OnPenDown(x, y); break;
                    case 10: StaticHost0.ca_lanredex_flight_FlPenManager_Get().OnPenDrag(x, y); break;
                    case 11: StaticHost0.ca_lanredex_flight_FlPenManager_Get().OnPenUp(x, y); break;
                    case 7:
                        StaticHost0.ca_lanredex_flight_J2MEScene_repaintScene = true;
                        StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(application);
                        break;
                    case 5:
                        mPauseInQueue = false;
                        mIsPaused = true;
                        application.OnFocusLostFromOS();
                        application.OnSuspendFromOS();
                        break;
                    case 6:
                        mLastResumeTimeStamp = System.currentTimeMillis();
                        // A resume with no handled pause only restarts the two-second repaint
                        // window.
                        if (mIsPaused) {
                            application.OnFocusGainedFromOS();
                            application.OnResumeFromOS();
                            StaticHost0.ca_lanredex_flight_SoundManager_Get().mIsMuted = mIsSoundManagerMuted;
                            mIsPaused = false;
                            mDoublePaint = true;
                        }
                        break;
                }
            }
        }
    }

    public final void StartTime() {
        // Adds the length of the stop to the paused total.
        if (mStopTimeStamp != -1) {
            // For example, with a total of 1000, a stop at 5000 and a start at 8000, the total
            // becomes 4000.
            mTotalTimePaused += (System.currentTimeMillis() - mStopTimeStamp);
            mStopTimeStamp = -1;
        }
    }

    public final int GetGameTime() {
        if (mStopTimeStamp == -1) {
            // For example, with a total of 1000 and the current time at 6000, game time is 5000.
            // While stopped, the value stays frozen at the stop time.
            return (int) (System.currentTimeMillis() - mTotalTimePaused);
        }
        return (int) (mStopTimeStamp - mTotalTimePaused);
    }

    public final void InitializeFrameworkApplication() {
        // Globals must exist before the display and the application are created.
        StaticHost0.rockband2_mFrameworkGlobals = new FrameworkGlobals();
        // Uses 24 bits when the display reports more than 65536 colors, else 16.
        int depth = Display.getDisplay(this).numColors() > 65536 ? 24 : 16;
        StaticHost0.ca_lanredex_flight_DisplayManager_displayContext = new MIDPDisplayContextImp(new int[] { 320, 240, depth });
        new GameApp();
    }
}
