/*
 * Runs the MIDlet lifecycle and the single game-loop thread that drives the framework. Platform
 * callbacks do not call the game directly. Pause and resume stop or restart a game clock and push
 * packed events into an eight-slot queue, and the loop thread pops them in ProcessEvents, where
 * the application's suspend and resume handlers run. Each loop pass sleeps, handles events,
 * advances the scene with the paused-time-corrected game time, repaints when there are dirty
 * rectangles and loads queued packages. paintLock serializes event handling, scene updates and
 * package loading, while the lock on mEvtQueue guards the queue and its count.
 */
package unnamed;

import ca.lanredex.flight.ApplicationStarter;
import ca.lanredex.flight.Constants;
import ca.lanredex.flight.DisplayManager;
import ca.lanredex.flight.FlApplication;
import ca.lanredex.flight.FlPenManager;
import ca.lanredex.flight.FrameworkGlobals;
import ca.lanredex.flight.J2MEScene;
import ca.lanredex.flight.PackageLoader;
import ca.lanredex.flight.SoundManager;
import ca.lanredex.flight.SpecConstants;
import ca.lanredex.flight.VibrationManager;
import ca.lanredex.flight.VideoMode;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class clue extends MIDlet implements Runnable {
  /**
   * Held while events are handled, the scene advances and packages load.
   */
  public static Object paintLock = new Object();

  public static FrameworkGlobals mFrameworkGlobals;
  public static FlApplication mApplication;

  /**
   * Game clock state: mStopTimeStamp is -1 while running and holds the stop time while stopped.
   * mTotalTimePaused starts at the construction time, so game time counts from zero there and
   * falls behind real time by every paused interval.
   */
  private long mStopTimeStamp = -1, mTotalTimePaused = FlApplication.GetRealTime();
  /**
   * Up to eight packed events, oldest at index 0; mEvtCount counts the filled slots.
   */
  private long[] mEvtQueue = new long[8];

  public Thread mMainLoop;
  private volatile boolean mIsPaused;
  public boolean mDoublePaint;
  private volatile boolean mPauseInQueue;
  public boolean mResumeNextIsShown;
  private int mEvtCount;
  public volatile boolean mMustQuit;
  private long mLastResumeTimeStamp = FlApplication.GetRealTime();

  /**
   * Stays true until run starts, so start creates the loop only once and pause queues nothing
   * before the loop exists.
   */
  private boolean mFirstTime = true;

  public static clue instance;
  public static J2MEScene mScene;

  public boolean mLaunchBrowserOnExit;
  public String mExitURI = "";
  
  private boolean mForceRepaintBeforeNextEvent;
  
  private boolean mIsSoundManagerMuted;

    public clue() {
        // Publishes this instance through static fields for the scene and other framework code.
        instance = this;
        J2MEScene.mApp = this;
    }

    public final boolean callPlatformRequest(String url) throws ConnectionNotFoundException { return platformRequest(url); }

    public void startApp() { start(); }

    public final void start() {
	    StartTime();

        // The framework is initialized before the thread starts, so run finds mApplication and the
        // globals already set.
        if (null == mMainLoop  &&  mFirstTime) {
	        mMainLoop = new Thread(this);

            InitializeFrameworkApplication();
	        mMainLoop.start();
        }
        else if (mPauseInQueue  ||  mIsPaused) {
            AddEvent((short) 6);
        }
    }

    public void pauseApp() { pause(); }

    public final void pause() {
        // Freezes the game clock at once, while the suspend handlers run later on the loop thread.
        StopTime();

        // Queues nothing when a pause is already pending or done, before the loop has started, or
        // while quitting.
        if (!( mPauseInQueue  ||  mIsPaused  ||  mFirstTime  ||  mMustQuit ))
            AddEvent((short) 5);
    }

    public void destroyApp(boolean unconditional) {
        // mMustQuit makes the save happen once, and the loop ends at its next check.
        if ( !mMustQuit ) {
            mMustQuit = true;

            mApplication.SaveGame();
        }
    }

    public final void OSExit() {
        // Saves and stops sounds whatever mMustQuit was before. It then optionally asks the
        // platform to open mExitURI, ignoring any failure, before reporting the MIDlet destroyed.
        mMustQuit = true;

        mApplication.SaveGame();

		SoundManager.Get().StopAllSoundPlayers();

        System.gc();

        if (mLaunchBrowserOnExit) {
            try {
                callPlatformRequest(mExitURI);
            }
            catch (Exception exception) {
            }
        }

        notifyDestroyed();
    }

    public void run() {
    	mScene = new J2MEScene();
        J2MEScene.repaintScene = false;

        Display.getDisplay(this).setCurrent(mScene);

        // Cleared only after the scene is current, which ends the window in which pause() queues
        // nothing.
        mFirstTime = false;

        while (!mMustQuit) {
            // Sampled before the sleep and used for the post-resume repaint window below.
            final long LRealTime = FlApplication.GetRealTime();
			
			try {
				Thread.sleep(SpecConstants.GetMainLoopSleepTime());
			}
			catch (Exception e) {
			}

            ProcessEvents();

            // While paused, events are still handled so a resume can arrive. If mResumeNextIsShown
            // is set, start() queues the resume once the scene is shown. The pass then skips all
            // game work.
            if (mIsPaused) {
                if ((mResumeNextIsShown) && (mScene.isShown())) {
                    mResumeNextIsShown = false;
                    start();
                }

			    try {
						Thread.sleep(SpecConstants.GetMainLoopPausedSleepTime());
				} catch (Exception e)
				{
					// Nothing
				}

                continue;
            }

            synchronized (paintLock) {
                mScene.onTime(GetGameTime());
            }

            // A quit raised during onTime skips the repaint and the package loading.
            if (mMustQuit) {
                break;
            }

            // Keep repainting everything for a short while after a resume
            if ( LRealTime - mLastResumeTimeStamp < 2000 ) {
               // The window counts, in GetRealTime's units, from the last processed type 6 event
               // or from construction; every pass inside it invalidates the whole application.
               J2MEScene.repaintScene = true;

               FlApplication.GetInstance().Invalidate();
            }

            // Repaints only when flagged and something is dirty. serviceRepaints makes the paint
            // complete before packages load, and its exceptions are ignored.
            if (J2MEScene.repaintScene  &&  DisplayManager.GetMainDisplayContext().HasDirtyRects()) {
                ((Canvas)mScene).repaint();
                try { ((Canvas)mScene).serviceRepaints(); } catch (Exception e) {}
            }

            // Load queued packages right after the repaint
            synchronized (paintLock) {
                PackageLoader.LoadQueuedPackages_(FrameworkGlobals.GetInstance().mPackageLoader);
            }
        }
    }

    public final void ProcessEvents() {
        synchronized (paintLock) {
            // Runs until the queue is empty. When mForceRepaintBeforeNextEvent is set, no event is
            // handled in this call; the flag is cleared at the end, so the next call proceeds.
            while ((0 < mEvtCount) && (! mForceRepaintBeforeNextEvent)) {
                short type, x=0, y=0;
                int keyCode = 0;

                // Event layout: type (bits 48-63), key code (bits 16-47), x (bits 32-47), y (bits 16-31)
                synchronized (mEvtQueue) {
                    // Rechecked under the queue lock because a pause added from another thread can
                    // clear the count in between.
                    if (mEvtCount <= 0) break;
                    type = (short)((mEvtQueue[0] & 0xFFFF000000000000l) >>> 48);
                    // The key code comes back whole from bits 16-47: AddEvent stored its high half
                    // as x and its low half as y, so 0x00010002 is kept as x 1 and y 2 and reads
                    // back as 0x00010002.
                    keyCode = (int)((mEvtQueue[0] & 0xFFFFFFFF0000l) >>> 16);
                    x = (short)((mEvtQueue[0] & 0xFFFF00000000l) >>> 32);
                    y = (short)((mEvtQueue[0] & 0xFFFF0000l) >>> 16);

                    // shift queue
                    if (mEvtCount > 1) {
                        // Always copies all seven later slots; slots at or past mEvtCount hold
                        // leftover values that are not read.
                        for( int i = 0; i < 7; i++) {
                            mEvtQueue[i] = mEvtQueue[i+1];
                        }
                    }
                    --mEvtCount;
                }

                switch (type) {
                    case 1:            mScene.OnKeyPressed(keyCode); 				break;
                    case 2:            mScene.OnKeyReleased(keyCode); 				break;
                    case 3:            J2MEScene.OnFlightKeyPressed(keyCode); 	break;
                    case 4:            J2MEScene.OnFlightKeyReleased(keyCode); 			break;
                    case 9: 				FlPenManager.Get().OnPenDown(x, y); 		break;
                    case 10: 					FlPenManager.Get().OnPenDrag(x, y); 		break;
                    case 11: 				FlPenManager.Get().OnPenUp(x, y); 			break;
                    case 7: 			J2MEScene.repaintScene = true; FlApplication.GetInstance().Invalidate();  	break;
                    case 5:
                        // Type 5 completes a pause: the pending flag turns into the paused state
                        // before the application is told about the lost focus and the suspension.
                        mPauseInQueue = false;
                        mIsPaused = true;

                        mFrameworkGlobals.application.OnFocusLostFromOS();
                        mFrameworkGlobals.application.OnSuspendFromOS();

                        break;
                    case 6: {
                        // The resume time is recorded for run's repaint window even when not
                        // paused; the handlers run only if a pause was processed.
                        mLastResumeTimeStamp = FlApplication.GetRealTime();
                        if ( mIsPaused ) {
                            mFrameworkGlobals.application.OnFocusGainedFromOS();
                            mFrameworkGlobals.application.OnResumeFromOS();

                            // Restores the mute state saved when the pause was queued, overriding
                            // the unmute that ResumeSoundsOnInterrupts did at queue time.
                            SoundManager.Get().SetMuted(mIsSoundManagerMuted);

                            try { Thread.sleep(1); }
                            catch (InterruptedException ie)
                            {
                                // Nothing
                            }

                            mIsPaused = false;
                             mDoublePaint = true;
                        }

                        break;
                    }

                    case 8:
                        FlApplication.Exit();
                        break;

                }
            }

            mForceRepaintBeforeNextEvent = false;
        }
    }

    public final void AddEvent(short type) {
        AddEvent( type, 0);
    }

    public final void AddEvent(short type, int keyCode) {
        // Splits the key code into the x and y fields, the high 16 bits to x and the low 16 bits
        // to y; modifiers stay 0.
        AddEvent( type, (short)((keyCode & 0xFFFF0000) >>> 16), (short)((keyCode & 0xFFFF)), (short)0 /*modifiers*/);
    }

    public final void AddEvent(short type, short x, short y) {
        AddEvent( type, x, y, (short)0 /*modifiers*/);
    }

    public final void AddEvent(short type, short x, short y, short modifiers) {
        // While a pause is pending or active, only resume events get in. A pause first empties the
        // queue, dropping any input queued before it, and pauses the sound.
        if ((!mPauseInQueue  &&  !mIsPaused)  ||  (type == 6)) {
            switch (type) {
                case 5: {
                    mPauseInQueue = true;
                    PauseSoundsOnInterrupts();

                    synchronized (mEvtQueue) {
                        mEvtCount = 0;
                    }

                    break;
                }

                case 6: {
                    ResumeSoundsOnInterrupts();
                    break;
                }
            }

            boolean addEvt = true;

            synchronized (mEvtQueue)
            {
                switch (type) {
                    case 5:
                    case 6:
                        // Pause and resume may use all eight slots. Key type 1 and pen type 9 stop
                        // at five and other types stop at six, so ordinary input never takes the
                        // last two slots.
                        addEvt = mEvtCount < 8;
                        break;

                    case 1:
                    case 9:
                        addEvt = mEvtCount < 5;
                        break;

                    default:
                        addEvt = mEvtCount < 6;
                        break;
                }

                if (addEvt) {
                    // Packs type into bits 48-63, x into 32-47, y into 16-31 and modifiers into
                    // 0-15; the masks keep sign-extended negative values out of the other fields.
                    mEvtQueue[mEvtCount++] = (((long)type << 48) & 0xFFFF000000000000l) |
                                              (((long)x << 32) & 0xFFFF00000000l) | 
                                            ((((long)y << 16) & 0xFFFF0000l)) |
                                            (modifiers & 0xFFFF);
                }
            }
        }
    }

    // Saves the mute state, then pauses all sounds or mutes them, and stops vibration.
    private void PauseSoundsOnInterrupts() {
        mIsSoundManagerMuted = SoundManager.Get().IsMuted();

        if ( SoundManager.Get().mIsPauseSoundsOnInterrupt )
            SoundManager.Get().PauseAllSoundPlayers();
        else
            SoundManager.Get().SetMuted(true);

        VibrationManager.Get().Stop();
    }

    // cf PauseSoundsOnInterrupts
    private static void ResumeSoundsOnInterrupts() {
        if ( SoundManager.Get().mIsPauseSoundsOnInterrupt )
            SoundManager.Get().ResumeAllSoundPlayers();

        // Always unmutes here; the mute state saved at pause time comes back when the resume event
        // is processed.
        SoundManager.Get().SetMuted(false);
    }

    public final void StartTime() {
        // Adds the stopped interval to the paused total. Example: built at 1000, stopped at 5000
        // and started at 8000 gives a total of 4000, so at 9000 GetGameTime returns 5000, which is
        // 4000 plus the 1000 actually run.
        if (mStopTimeStamp != -1) {
            mTotalTimePaused += (FlApplication.GetRealTime() - mStopTimeStamp);
            mStopTimeStamp = -1;
        }
    }

    public final void StopTime() {
        StopTime(FlApplication.GetRealTime());
    }

    public final void StopTime(long stopTimeStamp) {
        // Only the first stop counts: repeated stops keep the earlier stamp, so no paused time is
        // lost.
        if (mStopTimeStamp == -1) {
            mStopTimeStamp = stopTimeStamp;
        }
    }

    public final int GetGameTime() {
        int result;

        // While stopped, the clock reads frozen at the stop time.
        if (mStopTimeStamp == -1) {
            final long now = FlApplication.GetRealTime();

            result = (int)(now - mTotalTimePaused);
        }
        else {
            result = (int)(mStopTimeStamp - mTotalTimePaused);
        }

        return result;
    }

    public static J2MEScene GetCurrentScene() {
        return mScene;
    }

    public final void InitializeFrameworkApplication() {
    	mFrameworkGlobals = new FrameworkGlobals();

        FrameworkGlobals.GetInstance().j2meApp = this;

        // The display is set up at the configured size and color depth before the application
        // object is created.
        DisplayManager.Initialize(VideoMode.c_init_iii(SpecConstants.GetUsedWidth(), SpecConstants.GetUsedHeight(), Constants.ScreenColorDepth()));

        mApplication = ApplicationStarter.NewFlightApp();
    }

}
