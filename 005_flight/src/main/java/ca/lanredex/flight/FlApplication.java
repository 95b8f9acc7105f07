/*
 * The root viewport of the application. It registers itself as the global application, takes focus
 * and the full screen rectangle, and tracks OS focus and suspend state. Iteration drives key
 * repeat for the held key and then ticks the application time system. mLong64Array holds a
 * start-up time in slot 0, which each paused span pushes forward, and the moment of suspension in
 * slot 1.
 */
package ca.lanredex.flight;

public class FlApplication extends Viewport {
    public Component mComponentWithFocus = null;
    public final Component GetHitTestComponent(short s, short s2) {
        return super.GetHitTestComponent(s, s2);
    }

    public boolean mHasFocus = true;
    public Scene mCurrentScene;
    /**
     * Both key arrays are indexed by key code, so codes must be below 149.
     */
    public short[] mKeyMap = new short[149];
    public short[] mKeyGroupState = new short[149];
    public int mLastKeyDown = 0;
    public boolean mIgnoreSecondKeyDown = true;
    public byte mCurrentTransitionType = (byte) 0;
    public int mKeyRepeatTime;
    public TimeSystem mApplicationTimeSystem = new TimeSystem();
    public long[] mLong64Array = null;
    public boolean mExitProcessed;
    public boolean mIsSuspended;

    public void SaveGame() {
    }

    public void Suspend() {
    }

    public final void OnFocusLostFromOS() {
        // The flag makes repeated focus-loss calls do nothing until focus returns.
        if (this.mHasFocus) {
            this.mHasFocus = false;
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(this);
            // Releases the held key and the pen, so nothing stays pressed across the pause.
            StaticHost0.ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(this.mLastKeyDown, true, this);
            StaticHost0.ca_lanredex_flight_FlPenManager_SendDeactivationMsg_SB((byte) 0, StaticHost0.ca_lanredex_flight_FlPenManager_Get());
        }
    }

    public final void OnFocusGainedFromOS() {
        if (!this.mHasFocus) {
            this.mHasFocus = true;
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(this);
        }
    }

    public final void OnSuspendFromOS() {
        if (!this.mIsSuspended) {
            this.mIsSuspended = true;
            // Slot 1 records when the pause began, for OnResumeFromOS. Further suspend calls are
            // ignored until a resume.
            this.mLong64Array[1] = System.currentTimeMillis();
            Suspend();
        }
    }

    public final void OnResumeFromOS() {
        if (this.mIsSuspended) {
            this.mIsSuspended = false;
            // Slot 0 moves forward by the paused time. A pause from 10,000 to 12,500 ms adds
            // 2,500, so time measured from slot 0 leaves the pause out.
            this.mLong64Array[0] = this.mLong64Array[0] + (System.currentTimeMillis() - this.mLong64Array[1]);
            this.mLong64Array[1] = 0;
        }
    }

    /**
     * One main-loop tick: key repeat for the held key, then the application time system.
     */
    public final void Iteration(int realTimeElapsed, int gameTimeElapsed) {
        int repeatTime;
        int lastKeyDown = this.mLastKeyDown;
        int currentRepeatTime = this.mKeyRepeatTime;
        // With no key held, the repeat timer is left unchanged.
        if (lastKeyDown == 0) {
            repeatTime = currentRepeatTime;
        } else if (currentRepeatTime == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE resets the timer to -350. The first repeat then needs more than
            // 500 ms of ticks to pass 150, while later repeats fire each time the timer passes 150
            // from 0.
            repeatTime = -350;
        } else {
            repeatTime = currentRepeatTime + gameTimeElapsed;
            if (repeatTime > 150) {
                short mapped = this.mKeyMap[lastKeyDown];
                // The repeat message carries the mapped code, or the raw key code when the map
                // entry is 0.
                StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(this.mComponentWithFocus, -119, mapped == 0 ? lastKeyDown : mapped, this.mComponentWithFocus);
                repeatTime = 0;
            }
        }
        this.mKeyRepeatTime = repeatTime;
        // The time system is ticked after key repeat, on every iteration, whether or not a key is
        // held.
        this.mApplicationTimeSystem.OnTime(realTimeElapsed, gameTimeElapsed);
    }

    public FlApplication() {
        // The application is registered globally before the rest of setup. The display context
        // must already exist for the screen rectangle to be read.
        StaticHost0.rockband2_mFrameworkGlobals.application = this;
        this.mComponentWithFocus = this;
        short[] sArr = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect;
        StaticHost0.ca_lanredex_flight_Component_SetRect_SB(sArr[0], sArr[1], sArr[2], sArr[3], this);
        StaticHost0.ca_lanredex_flight_FlKeyManager_GetInstance();
        this.mLong64Array = new long[2];
        this.mLong64Array[0] = System.currentTimeMillis();
        this.mLong64Array[1] = 0L;
    }
}
