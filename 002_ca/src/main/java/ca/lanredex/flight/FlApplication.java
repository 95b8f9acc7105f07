/*
 * Acts as the top-level viewport that turns OS events into framework state: focus loss and gain,
 * suspend and resume, and raw key presses. Only one held key is tracked. It is translated through
 * mKeyMap and sent as down, up or repeat messages to mComponentWithFocus, while Iteration times
 * the repeats and passes elapsed time to the shared TimeSystem. The constructor registers the
 * instance in FrameworkGlobals, so GetInstance and the other static accessors depend on it having
 * run. Focus changes walk both the old and new components up their m_pViewport chains to notify
 * each one that loses or gains focus.
 */
package ca.lanredex.flight;

import unnamed.clue;

public class FlApplication extends Viewport {

    /**
     * Guarded by mHasFocus so repeated OS notifications do nothing; releasing input keeps a held
     * key or pen from staying down while the app has no focus.
     */
    public final void OnFocusLostFromOS() {
        if (this.mHasFocus) {
            this.mHasFocus = false;
            Invalidate();
            ReleaseAllInput();
        }
    }

    public final void OnFocusGainedFromOS() {
        if (!this.mHasFocus) {
            this.mHasFocus = true;
            Invalidate();
            FlPenManager.Get().OnAppResumed();
        }
    }

    public final void OnSuspendFromOS() {
        if (!this.mIsSuspended) {
            this.mIsSuspended = true;
            // Slot 1 of mLong64Array holds the wall-clock time at which the suspension began.
            this.mLong64Array[1] = GetRealTime();
            Suspend();
        }
    }

    public final void OnResumeFromOS() {
        if (this.mIsSuspended) {
            this.mIsSuspended = false;
            long m = this.mLong64Array[1];
            // Slot 0, which the constructor sets to the start time, moves forward by the paused
            // span. Example: slot 0 is 1000, the suspend happens at 5000 and the resume at 8000,
            // so slot 0 becomes 4000.
            this.mLong64Array[0] = this.mLong64Array[0] + (GetRealTime() - m);
            this.mLong64Array[1] = 0;
            Resume();
        }
    }

    public final void ReleaseAllInput() {
        SendKeyUpToLastKeyDown();
        Component.ReleasePen();
    }

    /**
     * Drives key repeat from game time. A key-down sets mKeyRepeatTime to Integer.MAX_VALUE, and
     * the next call replaces it with -350. After that a repeat goes out each time the counter
     * exceeds 150, and the counter then resets to 0. With 50 ms steps the first repeat comes after
     * 11 steps (-350 + 550 = 200) and later repeats come every 4 steps (200 > 150).
     */
    public final void Iteration(int realTimeElapsed, int gameTimeElapsed) {
        int repeatTime;
        int lastKeyDown = this.mLastKeyDown;
        int currentRepeatTime = this.mKeyRepeatTime;
        // With no key held, the counter is left as it is.
        if (lastKeyDown == 0) {
            repeatTime = currentRepeatTime;
        } else if (currentRepeatTime == Integer.MAX_VALUE) {
            // a fresh key press waits longer before its first repeat
            repeatTime = -350;
        } else {
            repeatTime = currentRepeatTime + gameTimeElapsed;
            if (repeatTime > 150) {
                SendKeyRepeatMsg(GetTranslatedKey(lastKeyDown));
                repeatTime = 0;
            }
        }
        this.mKeyRepeatTime = repeatTime;
        // Time is forwarded on every call, whether or not a key is held.
        this.mApplicationTimeSystem.OnTime(realTimeElapsed, gameTimeElapsed);
    }

    public static long GetRealTime() {
        return System.currentTimeMillis();
    }

    public static TimeSystem GetGlobalTimeSystem() {
        return GetInstance().mApplicationTimeSystem;
    }

    public final Component GetHitTestComponent(short x, short y) {
        return super.GetHitTestComponent(x, y);
    }

    /**
     * mKeyMap has one entry per raw OS key code from 0 to 148, and 0 means untranslated. The
     * application starts out as its own focused component and is sized to the video mode
     * rectangle.
     */
    public FlApplication() {
        this.mKeyMap = new short[149];
        this.mLastKeyDown = 0;
        this.mApplicationTimeSystem = new TimeSystem();
        FrameworkGlobals.GetInstance().application = this;
        this.mComponentWithFocus = this;
        short[] videoRect = DisplayManager.GetVideoModeRect();
        SetRect(FlRect.GetLeft_(videoRect), FlRect.GetTop_(videoRect), FlRect.GetWidth_(videoRect), FlRect.GetHeight_(videoRect));
        FrameworkGlobals.GetInstance().penTracker = this;
        FlKeyManager.GetInstance();
        this.mLong64Array = new long[2];
        this.mLong64Array[0] = GetRealTime();
        this.mLong64Array[1] = 0;
    }

    public static void OSExit() {
        clue.instance.OSExit();
    }

    public final void SendKeyDownMsg(int key) {
        // Message -120 is the key-down, -121 the key-up and -119 the repeat. Each is sent to the
        // focused component with that component as the target.
        this.mComponentWithFocus.SendMsg(this.mComponentWithFocus, -120, key);
    }

    public final void SendKeyUpMsg(int key) {
        this.mComponentWithFocus.SendMsg(this.mComponentWithFocus, -121, key);
    }

    public final void SendKeyRepeatMsg(int key) {
        this.mComponentWithFocus.SendMsg(this.mComponentWithFocus, -119, key);
    }

    public void SaveGame() {
    }

    public void Suspend() {
    }

    public void Resume() {
    }

    /**
     * Recursive. depthDelta is the depth of `to` minus the depth of `from`. When it is zero or
     * below, `from` is told it lost focus and steps up to its viewport. When it is zero or above,
     * `to` is remembered and steps up. Recursion stops once both sides meet, and the gain calls
     * run as the calls unwind, so ancestors are notified before descendants. Example: siblings A
     * and B under P give a delta of 0. A gets false, both sides step up to P, recursion stops,
     * then B gets true.
     */
    public static void MoveFocusForNotifications(Component from, Component to, int depthDelta) {
        if (from != to) {
            Component gaining = null;
            int nextDelta = depthDelta;
            Component losing = from;
            Component target = to;
            if (depthDelta <= 0) {
                losing.OnFocusChange(false);
                losing = losing.m_pViewport;
                nextDelta = depthDelta + 1;
                // When the losing side climbs directly onto the target, that target is the gaining
                // end and is notified here.
                if (losing == target) {
                    target.OnFocusChange(true);
                }
            }
            if (depthDelta >= 0) {
                gaining = target;
                target = target.m_pViewport;
                nextDelta--;
            }
            MoveFocusForNotifications(losing, target, nextDelta);
            if (gaining != null) {
                gaining.OnFocusChange(true);
            }
        }
    }

    public static FlApplication GetInstance() {
        return FrameworkGlobals.GetInstance().application;
    }

    /**
     * Compares the version built from Constants with the "MIDlet-Version" application property. On
     * a mismatch it appends "-Error", so "1.2.3" against "1.2.4" gives "1.2.3-Error".
     */
    public static FlString GetLanredexBuildString() {
        FlString flString = new FlString(GetVersionString());
        if (!new FlString(GetPropertyValue(StringUtils.CreateString("MIDlet-Version"))).Equals(flString)) {
            flString.AddAssign(StringUtils.CreateString("-Error"));
        }
        return flString;
    }

    public static void Exit() {
        // ProcessExit runs first so the current scene receives its -109 message before the OS
        // exit.
        ProcessExit();
        OSExit();
    }

    public static void ProcessExit() {
        FlApplication application = GetInstance();
        // mExitProcessed limits the scene notification to one delivery, however often this is
        // called.
        if (!application.mExitProcessed) {
            Component component = application.mCurrentScene;
            if (component != null) {
                component.SendMsg(component, -109, -1);
            }
            application.mExitProcessed = true;
        }
    }

    public static FlString GetDir() {
        return new FlString();
    }

    public static FlString GetDataDir() {
        return new FlString();
    }

    public static byte GetMajorVersion() {
        return (byte) Constants.ApplicationMajorVersion();
    }

    public static byte GetMinorVersion() {
        return (byte) Constants.ApplicationMinorVersion();
    }

    public static short GetBuildVersion() {
        return (short) Constants.ApplicationBuildVersion();
    }

    /**
     * Joins the major, minor and build numbers with "." separators.
     */
    public static FlString GetVersionString() {
        FlString separator = new FlString(StringUtils.CreateString("."));
        FlString flString = new FlString(GetMajorVersion());
        flString.AddAssign(separator);
        flString.AddAssign(new FlString(GetMinorVersion()));
        flString.AddAssign(separator);
        flString.AddAssign(new FlString(GetBuildVersion()));
        return flString;
    }

    public static FlString GetPropertyValue(FlString flString) {
        return FlAppProperties.GetValue_FlString(flString, FlAppProperties.c_init_());
    }

    /**
     * Keys 0, 144 and 145 are ignored. Keys 11 and 12 change the master volume on press only and
     * never reach the focused component. Other keys go through single-key tracking. The raw code
     * is stored in mLastKeyDown, and the translated code is sent in messages.
     */
    public final void OnKeyFromOS(int key, boolean released) {
        switch (key) {
            case 0:
                return;
            case 11:
                if (!released) {
                    SoundManager.IncMasterVolume();
                    return;
                }
                return;
            case 12:
                if (!released) {
                    SoundManager.DecMasterVolume();
                    return;
                }
                return;
            case 144:
            case 145:
                return;
            default:
                int keycode = GetTranslatedKey(key);
                int lastKeyDown = this.mLastKeyDown;
                Component focusComponent = this.mComponentWithFocus;
                if (released) {
                    if (lastKeyDown == key) {
                        this.mLastKeyDown = 0;
                        SendKeyUpMsg(keycode);
                        return;
                    } else if (this.mIgnoreSecondKeyDown) {
                        // With mIgnoreSecondKeyDown set, releasing any other key releases the
                        // tracked key instead. If none is tracked, the recursive call gets key 0
                        // and returns.
                        OnKeyFromOS(lastKeyDown, true);
                        return;
                    } else {
                        return;
                    }
                } else if (lastKeyDown != 0) {
                    // A new press while a key is held first releases the old key. The new press is
                    // delivered only when mIgnoreSecondKeyDown is false.
                    OnKeyFromOS(lastKeyDown, true);
                    if (!mIgnoreSecondKeyDown) {
                        OnKeyFromOS(key, false);
                        return;
                    }
                    return;
                } else {
                    this.mLastKeyDown = key;
                    // Integer.MAX_VALUE tells Iteration that this is a fresh press.
                    this.mKeyRepeatTime = Integer.MAX_VALUE;
                    SendKeyDownMsg(keycode);
                    // The immediate repeat is sent only if handling the key-down left focus where
                    // it was.
                    if (this.mComponentWithFocus == focusComponent) {
                        SendKeyRepeatMsg(keycode);
                        return;
                    }
                    return;
                }
        }
    }

    public final void SendKeyUpToLastKeyDown() {
        // With no key held this passes 0, which OnKeyFromOS ignores.
        OnKeyFromOS(this.mLastKeyDown, true);
    }

    public final void MapKey(int actualKey, int mappedKey) {
        // Forgets the held key without sending a key-up, so no later up or repeat is matched
        // against the old mapping; actualKey must be below 149.
        ResetDownKeys();
        this.mKeyMap[actualKey] = (short) mappedKey;
    }

    public final void ResetDownKeys() {
        this.mLastKeyDown = 0;
    }

    public final int GetTranslatedKey(int key) {
        // Zero means unmapped and returns the key itself, so no key can be mapped to 0.
        short mappedKey = this.mKeyMap[key];
        return mappedKey == 0 ? key : mappedKey;
    }

    public final void SetCurrentFocus(Component component) {
        // ForwardFocus may choose a different component from the one asked for. The depth
        // difference between old and new focus seeds the notification walk.
        Component newFocus = component.ForwardFocus();
        Component oldFocus = this.mComponentWithFocus;
        this.mComponentWithFocus = newFocus;
        MoveFocusForNotifications(oldFocus, newFocus, this.mComponentWithFocus.GetDepth() - oldFocus.GetDepth());
    }

    public boolean mExitProcessed;
    public boolean mHasFocus = true;
    public boolean mIsSuspended;
    public short[] mKeyMap;
    public int mLastKeyDown;
    /**
     * Defaults to true, so a second key pressed while one is held is dropped rather than
     * delivered.
     */
    public boolean mIgnoreSecondKeyDown = true;
    public byte mCurrentTransitionType = 0;
    /**
     * Slot 0 holds the start time, shifted forward by each suspension; slot 1 holds the suspend
     * start, or 0 when not suspended.
     */
    public long[] mLong64Array = null;
    public TimeSystem mApplicationTimeSystem;
    public Component mComponentWithFocus;
    public Scene mCurrentScene;
    /**
     * Integer.MAX_VALUE marks a fresh press; otherwise it counts game time toward the next repeat.
     */
    public int mKeyRepeatTime;

}
