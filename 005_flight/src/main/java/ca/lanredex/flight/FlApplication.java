package ca.lanredex.flight;

public class FlApplication extends Viewport {
    public Component mComponentWithFocus = null;
    public final Component GetHitTestComponent(short s, short s2) {
        return super.GetHitTestComponent(s, s2);
    }

    public boolean mHasFocus = true;
    public Scene mCurrentScene;
    /**
     * Key map and group state each hold 149 entries, indexed alike.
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

    /**
     * The display context must exist before construction. This becomes the global application and
     * the initial focus, giving Component's focus fallback a target.
     */
    public FlApplication() {
        StaticHost0.rockband2_mFrameworkGlobals.application = this;
        this.mComponentWithFocus = this;
        short[] sArr = StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect;
        StaticHost0.ca_lanredex_flight_Component_SetRect_SB(sArr[0], sArr[1], sArr[2], sArr[3], this);
        StaticHost0.ca_lanredex_flight_FlKeyManager_GetInstance();
        // Slot 0 records the construction time in milliseconds, and slot 1 starts at zero.
        this.mLong64Array = new long[2];
        this.mLong64Array[0] = System.currentTimeMillis();
        this.mLong64Array[1] = 0L;
    }
}
