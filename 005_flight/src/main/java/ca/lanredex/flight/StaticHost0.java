package ca.lanredex.flight;

import unnamed.rockband2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Host of the bridged members: ca_lanredex_flight_<Class>_<Method>_SB(args..., receiver) is the
 * instance method Class.Method(args); names without _SB are static methods and fields; rockband2_*
 * are the MIDlet's static members and methods.
 */
public final class StaticHost0 {
    // ------------------------------------------------------------------ MIDlet (unnamed.rockband2)
    public static Object rockband2_paintLock = new Object();
    public static FrameworkGlobals rockband2_mFrameworkGlobals;
    public static rockband2 rockband2_instance;
    public static rockband2 ca_lanredex_flight_J2MEScene_mApp;
    public static boolean ca_lanredex_flight_J2MEScene_repaintScene = true;
    public static DisplayContext ca_lanredex_flight_DisplayManager_displayContext;

    public static void rockband2_pause_SB(rockband2 r) {
        // Stops game time; no pause before the loop has started, while quitting, or when one is
        // already pending or in effect.
        if (r.mStopTimeStamp == -1) {
            r.mStopTimeStamp = System.currentTimeMillis();
        }
        if (!(r.mPauseInQueue || r.mIsPaused || r.mFirstTime || r.mMustQuit)) {
            rockband2_AddEvent_SB((short) 5, (short) 0, (short) 0, (short) 0, r);
        }
    }

    public static void rockband2_OSExit_SB(rockband2 r) {
        r.mMustQuit = true;
        rockband2_mFrameworkGlobals.application.SaveGame();
        ca_lanredex_flight_MediaPlayer_StopSound_SB(((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
        System.gc();
        // Exceptions from the platform request are ignored so notifyDestroyed still runs.
        if (r.mLaunchBrowserOnExit) {
            try {
                r.callPlatformRequest(r.mExitURI);
            } catch (Exception exception) {
            }
        }
        r.notifyDestroyed();
    }

    public static void rockband2_AddEvent_SB(short type, short x, short y, short modifiers, rockband2 r) {
        // While paused or with a pause pending, only resume events are accepted.
        if ((!r.mPauseInQueue && !r.mIsPaused) || (type == 6)) {
            if (type == 5) {
                r.mPauseInQueue = true;
                SoundManager soundManager = ca_lanredex_flight_SoundManager_Get();
                r.mIsSoundManagerMuted = soundManager.mIsMuted;
                soundManager.mIsMuted = true;
                if (rockband2_mFrameworkGlobals.application instanceof GameApp) {
                    ca_lanredex_flight_MediaPlayer_StopSound_SB(((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
                }
                synchronized (r.mEvtQueue) {
                    // A pause discards all pending input, so it is handled first.
                    r.mEvtCount = 0;
                }
            }
            synchronized (r.mEvtQueue) {
                // Key press and pen down stop at 5 entries and other input at 6, leaving room for
                // the matching release and for pause and resume.
                boolean addEvt;
                switch (type) {
                    case 5:
                    case 6:
                        addEvt = r.mEvtCount < 8;
                        break;
                    case 1:
                    case 9:
                        addEvt = r.mEvtCount < 5;
                        break;
                    default:
                        addEvt = r.mEvtCount < 6;
                        break;
                }
                if (addEvt) {
                    r.mEvtQueue[r.mEvtCount++] = (((long) type << 48) & 0xFFFF000000000000L)
                            | (((long) x << 32) & 0xFFFF00000000L)
                            | (((long) y << 16) & 0xFFFF0000L)
                            | (modifiers & 0xFFFF);
                }
            }
        }
    }

    public static int ca_lanredex_flight_DetectPauseThread_GetDetectPauseTime() {
        // A main loop held up longer than this (ms) is taken as an unreported pause.
        return 3000;
    }

    // ------------------------------------------------------------------ framework globals
    public static FlKeyManager ca_lanredex_flight_FlKeyManager_GetInstance() {
        FrameworkGlobals frameworkGlobals = rockband2_mFrameworkGlobals;
        if (frameworkGlobals.mFlKeyManager == null) {
            frameworkGlobals.mFlKeyManager = new FlKeyManager();
        }
        return frameworkGlobals.mFlKeyManager;
    }

    public static FlPenManager ca_lanredex_flight_FlPenManager_Get() {
        FrameworkGlobals frameworkGlobals = rockband2_mFrameworkGlobals;
        if (frameworkGlobals.mFlPenManager == null) {
            frameworkGlobals.mFlPenManager = new FlPenManager();
        }
        return frameworkGlobals.mFlPenManager;
    }

    public static void ca_lanredex_flight_FlPenManager_SendDeactivationMsg_SB(byte target, FlPenManager r) {
        // Target 0 sends to the component and the listeners, 1 to the listeners only, 2 to the
        // component only. The parameter encodes (-1,-1) for pen slot 0.
        Component component = r.mLastTouchedComponent[0];
        int param = (-1 << 18) | ((-1 & 0x3FFF) << 4);
        if ((target == 0 || target == 2) && component != null && r.mEventForwardingToTopComponentEnabled) {
            ca_lanredex_flight_Component_SendMsg_SB(component, -114, param, component);
        }
        if (target == 0 || target == 1) {
            for (int i = 0; i < r.mListeners.mVector.size(); i++) {
                ca_lanredex_flight_Component_SendMsg_SB(component, -114, param, (Component) r.mListeners.mVector.elementAt(i));
            }
        }
        if (target == 0 || target == 2) {
            r.mLastTouchedComponent[0] = null;
        }
    }

    public static SoundManager ca_lanredex_flight_SoundManager_Get() {
        if (rockband2_mFrameworkGlobals.soundManager == null) {
            new SoundManager();
        }
        return rockband2_mFrameworkGlobals.soundManager;
    }

    public static short ca_lanredex_flight_SoundManager_CalculateScaledMasterVolume_SB(SoundManager r) {
        return (short) ((r.mMasterVolume * 100) / 255);
    }

    // ------------------------------------------------------------------ FlApplication
    public static void ca_lanredex_flight_FlApplication_MapKey_SB(int actualKey, int mappedKey, FlApplication r) {
        r.mLastKeyDown = 0;
        r.mKeyMap[actualKey] = (short) mappedKey;
    }

    public static void ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(int key, boolean released, FlApplication r) {
        switch (key) {
            case 0:
            case 144:
            case 145:
                return;
            case 11:
            case 12:
                if (!released) {
                    SoundManager soundManager = ca_lanredex_flight_SoundManager_Get();
                    int volume = soundManager.mMasterVolume + (key == 11 ? 25 : -25);
                    soundManager.mMasterVolume = (short) (volume < 0 ? 0 : (volume > 255 ? 255 : volume));
                    soundManager.mScaledMasterVolume = ca_lanredex_flight_SoundManager_CalculateScaledMasterVolume_SB(soundManager);
                }
                return;
            default:
                short mapped = r.mKeyMap[key];
                int keycode = mapped == 0 ? key : mapped;
                int lastKeyDown = r.mLastKeyDown;
                Component focusComponent = r.mComponentWithFocus;
                if (released) {
                    if (lastKeyDown == key) {
                        r.mLastKeyDown = 0;
                        ca_lanredex_flight_Component_SendMsg_SB(r.mComponentWithFocus, -121, keycode, r.mComponentWithFocus);
                    } else if (r.mIgnoreSecondKeyDown && lastKeyDown != 0) {
                        ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(lastKeyDown, true, r);
                    }
                } else if (lastKeyDown != 0) {
                    ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(lastKeyDown, true, r);
                    if (!r.mIgnoreSecondKeyDown) {
                        ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(key, false, r);
                    }
                } else {
                    r.mLastKeyDown = key;
                    r.mKeyRepeatTime = Integer.MAX_VALUE;
                    ca_lanredex_flight_Component_SendMsg_SB(r.mComponentWithFocus, -120, keycode, r.mComponentWithFocus);
                    if (r.mComponentWithFocus == focusComponent) {
                        ca_lanredex_flight_Component_SendMsg_SB(r.mComponentWithFocus, -119, keycode, r.mComponentWithFocus);
                    }
                }
        }
    }

    public static void ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(Component component, FlApplication r) {
        Component newFocus = component.ForwardFocus();
        Component oldFocus = r.mComponentWithFocus;
        r.mComponentWithFocus = newFocus;
        MoveFocusForNotifications(oldFocus, newFocus, GetDepth(newFocus) - GetDepth(oldFocus));
    }

    private static int GetDepth(Component c) {
        int depth = 0;
        do {
            ++depth;
            c = c.m_pViewport;
        } while (c != null);
        return depth;
    }

    private static void MoveFocusForNotifications(Component from, Component to, int depthDelta) {
        if (from != to && from != null && to != null) {
            Component gaining = null;
            int nextDelta = depthDelta;
            Component losing = from;
            Component target = to;
            if (depthDelta <= 0) {
                ca_lanredex_flight_Component_SendMsg_SB(losing, -128, 0, losing);
                losing = losing.m_pViewport;
                nextDelta = depthDelta + 1;
                if (losing == target && target != null) {
                    ca_lanredex_flight_Component_SendMsg_SB(target, -128, 1, target);
                }
            }
            if (depthDelta >= 0) {
                gaining = target;
                target = target.m_pViewport;
                nextDelta--;
            }
            MoveFocusForNotifications(losing, target, nextDelta);
            if (gaining != null) {
                ca_lanredex_flight_Component_SendMsg_SB(gaining, -128, 1, gaining);
            }
        }
    }

    public static FlString ca_lanredex_flight_FlApplication_GetPropertyValue(FlString name) {
        // Application property from the JAD/manifest; "NULL" when absent.
        String value = null;
        if (rockband2_instance != null) {
            value = rockband2_instance.getAppProperty(ca_lanredex_flight_StringUtils_CreateJavaString(name, 0, ca_lanredex_flight_StringUtils_StringLen(name.mData)));
        }
        return ca_lanredex_flight_StringUtils_CreateString(value == null ? "NULL" : value.trim());
    }

    // ------------------------------------------------------------------ time
    public static boolean ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(TimeControlled r) {
        return ca_lanredex_flight_TimeSystem_IsRegistered_SB(r, rockband2_mFrameworkGlobals.application.mApplicationTimeSystem);
    }

    public static void ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(TimeControlled r) {
        rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.Register(r);
    }

    public static void ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(TimeControlled r) {
        rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(r);
    }

    public static boolean ca_lanredex_flight_TimeSystem_IsPaused_SB(TimeSystem r) {
        return r.mPaused || r.mTimeFlowSpeed == 0;
    }

    public static boolean ca_lanredex_flight_TimeSystem_IsRegistered_SB(TimeControlled t, TimeSystem r) {
        return r.mTimeControlleds.indexOf(t) >= 0;
    }

    public static void ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(int speed, TimeSystem r) {
        // Speed is 16.16 fixed point.
        r.mTimeFlowSpeed = speed;
    }

    public static int ca_lanredex_flight_TimeSystem_GetTimeFlowSpeed_SB(TimeSystem r) {
        return r.mTimeFlowSpeed;
    }

    public static void ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(TimeSystem r) {
        for (int i = 0; i < r.mTimeControlleds.size(); i++) {
            r.mTimeControlleds.setElementAt(null, i);
        }
        r.mDirty = true;
    }

    // ------------------------------------------------------------------ Component / Viewport
    public static short ca_lanredex_flight_Component_GetAbsoluteTop_SB(Component r) {
        Viewport parent = r.m_pViewport;
        return (parent == null) ? r.mRect_top : (short) (r.mRect_top + ca_lanredex_flight_Component_GetAbsoluteTop_SB(parent) - parent.mOffsetY);
    }

    public static boolean ca_lanredex_flight_Component_HitTest_SB(short x, short y, Component r) {
        return r.mRect_left <= x && x <= r.mRect_left + r.mRect_width - 1 && r.mRect_top <= y && y <= r.mRect_top + r.mRect_height - 1;
    }

    public static void ca_lanredex_flight_Component_Invalidate_SB(Component r) {
        if (r.mVisible) {
            AddDirtyComponent(ca_lanredex_flight_DisplayManager_displayContext, r);
        }
    }

    private static void AddDirtyComponent(DisplayContext dc, Component comp) {
        short rectLeft = comp.mRect_left;
        short rectTop = comp.mRect_top;
        short rectWidth = comp.mRect_width;
        short rectHeight = comp.mRect_height;
        Viewport vp = comp.m_pViewport;
        if (vp != null) {
            // Only components attached to the application tree, under visible viewports, are
            // dirtied; the rect is clipped to the direct viewport.
            Component rootComp = comp;
            short x = 0;
            short y = 0;
            while (null != vp) {
                if (!vp.mVisible) {
                    return;
                }
                x += vp.mRect_left - vp.mOffsetX;
                y += vp.mRect_top - vp.mOffsetY;
                rootComp = vp;
                vp = vp.m_pViewport;
            }
            if (rockband2_mFrameworkGlobals.application != rootComp) {
                return;
            }
            short compRectLeft = (short) (rectLeft + x);
            short compRectTop = (short) (rectTop + y);
            short screenLeft = (short) (x + comp.m_pViewport.mOffsetX);
            short screenTop = (short) (y + comp.m_pViewport.mOffsetY);
            int screenRight = screenLeft + comp.m_pViewport.mRect_width;
            int compRectRight = compRectLeft + rectWidth;
            int screenBottom = screenTop + comp.m_pViewport.mRect_height;
            int compRectBottom = compRectTop + rectHeight;
            if (screenLeft > compRectLeft) {
                compRectLeft = screenLeft;
            }
            if (screenTop > compRectTop) {
                compRectTop = screenTop;
            }
            if (screenRight < compRectRight) {
                compRectRight = screenRight;
            }
            if (screenBottom < compRectBottom) {
                compRectBottom = screenBottom;
            }
            ca_lanredex_flight_DisplayContext_AddDirtyRect_SB(compRectLeft, compRectTop, (short) (compRectRight - compRectLeft), (short) (compRectBottom - compRectTop), dc);
        } else if (comp == rockband2_mFrameworkGlobals.application) {
            ca_lanredex_flight_DisplayContext_AddDirtyRect_SB(rectLeft, rectTop, rectWidth, rectHeight, dc);
        }
    }

    public static boolean ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(Component other, Component r) {
        while (other != null) {
            if (other == r) {
                return true;
            }
            other = other.m_pViewport;
        }
        return false;
    }

    public static void ca_lanredex_flight_Component_OnSerialize_SB(Package pkg, Component r) {
        r.mRect_left = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(pkg);
        r.mRect_top = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(pkg);
        r.mRect_width = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(pkg);
        r.mRect_height = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(pkg);
        byte flags = ca_lanredex_flight_LibraryStream_ReadByte_SB(pkg.mStream);
        r.mVisible = (flags & 0x01) != 0;
        r.mPassThrough = (flags & 0x02) != 0;
    }

    public static void ca_lanredex_flight_Component_SendMsg_SB(Component sender, int message, int param, Component r) {
        Component cur = r;
        do {
            if (cur.OnMsg(sender, message, param)) {
                break;
            }
            if (cur.OnDefaultMsg(sender, message, param)) {
                break;
            }
            cur = cur.m_pViewport;
        } while (cur != null);
    }

    public static void ca_lanredex_flight_Component_SetCenter_SB(short x, short y, Component r) {
        ca_lanredex_flight_Component_SetTopLeft_SB((short) (x - (r.mRect_width >> 1)), (short) (y - (r.mRect_height >> 1)), r);
    }

    public static void ca_lanredex_flight_Component_SetRect_SB(int x, int y, int width, int height, Component r) {
        ca_lanredex_flight_Component_Invalidate_SB(r);
        r.mRect_left = (short) x;
        r.mRect_top = (short) y;
        r.mRect_width = (short) width;
        r.mRect_height = (short) height;
        r.OnRectChange();
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    public static void ca_lanredex_flight_Component_SetSize_SB(short width, short height, Component r) {
        ca_lanredex_flight_Component_Invalidate_SB(r);
        r.mRect_width = width;
        r.mRect_height = height;
        r.OnRectChange();
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    public static void ca_lanredex_flight_Component_SetTopLeft_SB(int x, int y, Component r) {
        ca_lanredex_flight_Component_Invalidate_SB(r);
        r.mRect_left = (short) x;
        r.mRect_top = (short) y;
        r.OnRectChange();
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    private static boolean IsAttached(Component c) {
        Component root;
        do {
            root = c;
            c = c.m_pViewport;
        } while (c != null);
        return root == rockband2_mFrameworkGlobals.application;
    }

    public static void ca_lanredex_flight_Component_SetViewport_SB(Viewport parent, Component r) {
        Viewport oldParent = r.m_pViewport;
        if (oldParent != null) {
            if (IsAttached(r)) {
                ca_lanredex_flight_Component_Invalidate_SB(r);
                r.OnAttach(false);
            }
            RemoveChild(r, oldParent);
        }
        r.m_pViewport = parent;
        if (parent != null) {
            AddChild(r, parent);
            if (IsAttached(r)) {
                ca_lanredex_flight_Component_Invalidate_SB(r);
                r.OnAttach(true);
            }
        }
    }

    public static void ca_lanredex_flight_Component_SetVisible_SB(boolean visible, Component r) {
        if (r.mVisible != visible) {
            ca_lanredex_flight_Component_Invalidate_SB(r);
            r.mVisible = visible;
            r.OnVisibilityChange();
            ca_lanredex_flight_Component_Invalidate_SB(r);
        }
    }

    private static void AddChild(Component toAdd, Viewport r) {
        Component first = r.m_pFirstChild;
        toAdd.m_pPreviousSibling = null;
        if (first != null) {
            first.m_pPreviousSibling = toAdd;
        } else {
            r.m_pLastChild = toAdd;
        }
        r.m_pFirstChild = toAdd;
        ca_lanredex_flight_Component_Invalidate_SB(toAdd);
    }

    private static void RemoveChild(Component toRemove, Viewport r) {
        Component previous = toRemove.m_pPreviousSibling;
        Component next = ca_lanredex_flight_Viewport_FindNextSibling_SB(toRemove, r);
        if (previous == null) {
            r.m_pFirstChild = next;
        }
        if (next != null) {
            next.m_pPreviousSibling = previous;
        } else {
            r.m_pLastChild = previous;
        }
        toRemove.m_pPreviousSibling = null;
        ca_lanredex_flight_Component_Invalidate_SB(toRemove);
    }

    public static void ca_lanredex_flight_Viewport_BringComponentToFront_SB(Component c, Viewport r) {
        if (r.m_pFirstChild != r.m_pLastChild) {
            RemoveChild(c, r);
            AddChild(c, r);
        }
    }

    public static void ca_lanredex_flight_Viewport_SendComponentToBack_SB(Component c, Viewport r) {
        if (r.m_pFirstChild != r.m_pLastChild) {
            RemoveChild(c, r);
            c.m_pPreviousSibling = r.m_pLastChild;
            if (r.m_pLastChild == null) {
                r.m_pFirstChild = c;
            }
            r.m_pLastChild = c;
        }
    }

    public static void ca_lanredex_flight_Viewport_ChangeOffsetToShow_SB(Component c, boolean bottomRightFirst, Viewport r) {
        short[] offset = new short[2];
        ca_lanredex_flight_Viewport_GetRequiredOffsetChange_SB(offset, c, bottomRightFirst, r);
        ca_lanredex_flight_Viewport_OffsetBy_SB(offset[0], offset[1], r);
    }

    public static void ca_lanredex_flight_Viewport_DrawChildList_SB(DisplayContext dc, Viewport r) {
        Component child = r.m_pLastChild;
        while (child != null) {
            if (child.mVisible) {
                child.OnDraw(dc);
            }
            child = child.m_pPreviousSibling;
        }
    }

    public static Component ca_lanredex_flight_Viewport_FindNextSibling_SB(Component prev, Viewport r) {
        Component child = r.m_pLastChild;
        Component next = null;
        while ((child != null) && (prev != child)) {
            next = child;
            child = child.m_pPreviousSibling;
        }
        return next;
    }

    public static short ca_lanredex_flight_Viewport_GetChildCount_SB(Viewport r) {
        short count = 0;
        for (Component child = r.m_pLastChild; child != null; child = child.m_pPreviousSibling) {
            count++;
        }
        return count;
    }

    public static Component ca_lanredex_flight_Viewport_GetChild_SB(int index, Viewport r) {
        Component child = r.m_pLastChild;
        for (int i = 0; i < index; ++i) {
            child = child.m_pPreviousSibling;
        }
        return child;
    }

    public static void ca_lanredex_flight_Viewport_GetRequiredOffsetChange_SB(short[] retval, Component component, boolean bottomRightFirst, Viewport r) {
        int offsetChangeX = 0;
        int offsetChangeY = 0;
        int offsetX = 0;
        int offsetY = 0;
        Viewport parent = component.m_pViewport;
        while ((parent != null) && (parent != r)) {
            offsetX += (parent.mRect_left - parent.mOffsetX);
            offsetY += (parent.mRect_top - parent.mOffsetY);
            parent = parent.m_pViewport;
        }
        if (parent == null) {
            retval[0] = 0;
            retval[1] = 0;
            return;
        }
        int left = offsetX + component.mRect_left - r.mOffsetX;
        int top = offsetY + component.mRect_top - r.mOffsetY;
        int right = left + component.mRect_width - r.mRect_width;
        int bottom = top + component.mRect_height - r.mRect_height;
        if (component.mRect_width > r.mRect_width) {
            offsetChangeX = bottomRightFirst ? right : left;
        } else {
            if (left < 0) {
                offsetChangeX = left;
            }
            if (right > 0) {
                offsetChangeX = right;
            }
        }
        if (component.mRect_height > r.mRect_height) {
            offsetChangeY = bottomRightFirst ? bottom : top;
        } else {
            if (top < 0) {
                offsetChangeY = top;
            }
            if (bottom > 0) {
                offsetChangeY = bottom;
            }
        }
        retval[0] = (short) offsetChangeX;
        retval[1] = (short) offsetChangeY;
    }

    public static void ca_lanredex_flight_Viewport_OffsetBy_SB(short dx, short dy, Viewport r) {
        r.mOffsetX += dx;
        r.mOffsetY += dy;
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    public static void ca_lanredex_flight_Viewport_OffsetTo_SB(short x, short y, Viewport r) {
        r.mOffsetX = x;
        r.mOffsetY = y;
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    // ------------------------------------------------------------------ Controller
    public static void ca_lanredex_flight_Controller_CopyValue_SB(int dest, int source, Controller r) {
        for (int i = 0; i < 4; i++) {
            r.mValueBuffer[dest + i] = r.mValueBuffer[source + i];
        }
    }

    public static void ca_lanredex_flight_Controller_GetControlledValue_SB(int[] value, int count, Controller r) {
        for (int i = 0; i < count; i++) {
            value[i] = r.mValueBuffer[i];
            if (r.mAbsolute != 0) {
                value[i] += r.mValueBuffer[i + 4];
            }
        }
    }

    public static short[] ca_lanredex_flight_Controller_GetRectValue_SB(Controller r) {
        int[] v = r.mValueBuffer;
        if (r.mAbsolute != 0) {
            return ca_lanredex_flight_FlRect_c_init_ssss((short) (v[0] + v[4]), (short) (v[1] + v[5]), (short) (v[2] + v[6]), (short) (v[3] + v[7]));
        }
        return ca_lanredex_flight_FlRect_c_init_ssss((short) v[0], (short) v[1], (short) v[2], (short) v[3]);
    }

    public static void ca_lanredex_flight_Controller_SetRequestedValue_SB(int[] value, int count, Controller r) {
        for (int i = 0; i < count; i++) {
            r.mValueBuffer[4 + i] = value[i];
        }
    }

    public static void ca_lanredex_flight_Controller_SetValue_SB(short x, short y, short w, short h, Controller r) {
        r.mValueBuffer[4] = x;
        r.mValueBuffer[5] = y;
        r.mValueBuffer[6] = w;
        r.mValueBuffer[7] = h;
    }

    // ------------------------------------------------------------------ geometry, random, memory (FlRect, Vector2_short, Memory: 002's files)
    public static short[] ca_lanredex_flight_FlRect_c_init_ssss(short x, short y, short w, short h) {
        return FlRect.c_init_ssss(x, y, w, h);
    }

    public static short[] ca_lanredex_flight_Color888_c_init_iii(int red, int green, int blue) {
        short[] color = new short[3];
        color[0] = (short) red;
        color[1] = (short) green;
        color[2] = (short) blue;
        return color;
    }

    public static short[] ca_lanredex_flight_Vector2_short_c_init_ss(short x, short y) {
        return Vector2_short.c_init_ss(x, y);
    }

    public static int ca_lanredex_flight_FlMath_Random(int min, int max) {
        if (max == min) {
            return min;
        }
        return min + ca_lanredex_flight_FlMath_Rand(false) % (max - min + 1);
    }

    public static int ca_lanredex_flight_FlMath_Rand(boolean fast) {
        // Linear congruential generator on the shared random state; the slow form keeps the high
        // 31 bits of a 64-bit product.
        int state = rockband2_mFrameworkGlobals.randomState;
        int value;
        if (fast) {
            state = state * 214013 + 2531011;
            value = (state >> 16) & 0x7FFF;
        } else {
            long seed = 214013L * state + 2531011L;
            value = ((int) (seed >> 32)) & 0x7FFFFFFF;
            state = (int) seed;
        }
        rockband2_mFrameworkGlobals.randomState = state;
        return value;
    }

    public static int ca_lanredex_flight_FlDrawPropertyUtil_ApplyTile(int drawProperty, boolean fillX, boolean fillY) {
        // Bits 19 and 20 are the fill-x and fill-y tile flags.
        int tile = (fillX ? 0x80000 : 0) | (fillY ? 0x100000 : 0);
        return (drawProperty & 0xFFE7FFFF) | tile;
    }

    public static long ca_lanredex_flight_Memory_CalculateCRC(byte[] buffer, int offset, int count) {
        return Memory.CalculateCRC(buffer, offset, count);
    }

    public static void ca_lanredex_flight_Memory_Set(short[] array, int value, int count) {
        for (int i = 0; i < count; i++) {
            array[i] = (short) value;
        }
    }

    // ------------------------------------------------------------------ strings (UCS-2, 0-terminated short[])
    public static int ca_lanredex_flight_StringUtils_StringLen(short[] s) {
        int i = 0;
        while (i < s.length && s[i] != 0) {
            i++;
        }
        return i;
    }

    public static int ca_lanredex_flight_StringUtils_StringLong(short[] s, int value) {
        // Writes the decimal digits right-aligned before a terminator at index 15 and returns the
        // index of the first character.
        boolean negative = value < 0;
        long v = value;
        if (negative) {
            v = -v;
        }
        int x = 15;
        s[15] = 0;
        do {
            x--;
            s[x] = (short) ('0' + (int) (v % 10));
            v /= 10;
        } while (v != 0);
        if (negative) {
            x--;
            s[x] = '-';
        }
        return x;
    }

    public static String ca_lanredex_flight_StringUtils_CreateJavaString(FlString str, int offset, int length) {
        char[] buffer = new char[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = (char) str.mData[offset + i];
        }
        return new String(buffer);
    }

    public static FlString ca_lanredex_flight_StringUtils_CreateString(String s) {
        short[] data = new short[s.length() + 1];
        for (int i = 0; i < s.length(); i++) {
            data[i] = (short) s.charAt(i);
        }
        FlString str = new FlString(data);
        return str;
    }

    public static int ca_lanredex_flight_StringUtils_StringToBytes(String str, byte[] output, int offset) {
        int l = str.length();
        for (int i = 0; i < l; i++) {
            char c = str.charAt(i);
            output[offset++] = (byte) (c >>> 8);
            output[offset++] = (byte) (c & 0xff);
        }
        return offset;
    }

    public static FlString ca_lanredex_flight_FlString_Assign_SB(FlString other, FlString r) {
        if (other != r) {
            ca_lanredex_flight_FlString_Assign_SB(other.mData, 0, ca_lanredex_flight_StringUtils_StringLen(other.mData), r);
        }
        return r;
    }

    public static FlString ca_lanredex_flight_FlString_Assign_SB(short[] data, int start, int len, FlString r) {
        short[] copy = new short[len + 1];
        for (int i = 0; i < len; i++) {
            copy[i] = data[start + i];
        }
        copy[len] = 0;
        r.mData = copy;
        return r;
    }

    public static FlString ca_lanredex_flight_FlString_AddAssign_SB(short[] data, FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        int addLen = ca_lanredex_flight_StringUtils_StringLen(data);
        short[] joined = new short[len + addLen + 1];
        System.arraycopy(r.mData, 0, joined, 0, len);
        System.arraycopy(data, 0, joined, len, addLen);
        r.mData = joined;
        return r;
    }

    public static FlString ca_lanredex_flight_FlString_AddAssign_SB(String s, FlString r) {
        return ca_lanredex_flight_FlString_AddAssign_SB(ca_lanredex_flight_StringUtils_CreateString(s).mData, r);
    }

    public static FlString ca_lanredex_flight_FlString_Add_SB(short[] data, FlString r) {
        FlString result = new FlString(r);
        return ca_lanredex_flight_FlString_AddAssign_SB(data, result);
    }

    public static boolean ca_lanredex_flight_FlString_Equals_SB(FlString other, FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        if (len != ca_lanredex_flight_StringUtils_StringLen(other.mData)) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (r.mData[i] != other.mData[i]) {
                return false;
            }
        }
        return true;
    }

    public static int ca_lanredex_flight_FlString_FindChar_SB(short c, int start, FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        for (int i = start; i < len; i++) {
            if (r.mData[i] == c) {
                return i;
            }
        }
        return -1;
    }

    public static int ca_lanredex_flight_FlString_FindSubstring_SB(FlString sub, FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        int subLen = ca_lanredex_flight_StringUtils_StringLen(sub.mData);
        for (int i = 0; i + subLen <= len; i++) {
            int j = 0;
            while (j < subLen && r.mData[i + j] == sub.mData[j]) {
                j++;
            }
            if (j == subLen) {
                return i;
            }
        }
        return -1;
    }

    public static FlString ca_lanredex_flight_FlString_FromChar(short c) {
        return new FlString(new short[] { c, 0 });
    }

    public static void ca_lanredex_flight_FlString_InsertCharAt_SB(int index, short c, FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        if (index > len) {
            index = len;
        }
        short[] data = new short[len + 2];
        System.arraycopy(r.mData, 0, data, 0, index);
        data[index] = c;
        System.arraycopy(r.mData, index, data, index + 1, len - index);
        r.mData = data;
    }

    public static void ca_lanredex_flight_FlString_RemoveCharAt_SB(int index, int count, FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        if (index < 0 || index >= len) {
            return;
        }
        if (index + count > len) {
            count = len - index;
        }
        ca_lanredex_flight_FlString_ReplaceStringAt_SB(index, new FlString(), count, r);
    }

    public static void ca_lanredex_flight_FlString_ReplaceStringAt_SB(int index, FlString data, int replacedCount, FlString r) {
        // Replaces replacedCount characters at index by the whole of data; a negative index (not
        // found) leaves the string unchanged.
        if (index < 0) {
            return;
        }
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        int dataLen = ca_lanredex_flight_StringUtils_StringLen(data.mData);
        if (index + replacedCount > len) {
            replacedCount = len - index;
        }
        short[] result = new short[len - replacedCount + dataLen + 1];
        System.arraycopy(r.mData, 0, result, 0, index);
        System.arraycopy(data.mData, 0, result, index, dataLen);
        System.arraycopy(r.mData, index + replacedCount, result, index + dataLen, len - index - replacedCount);
        r.mData = result;
    }

    public static void ca_lanredex_flight_FlString_ToLower_SB(FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        for (int i = 0; i < len; i++) {
            r.mData[i] = (short) Character.toLowerCase((char) r.mData[i]);
        }
    }

    public static void ca_lanredex_flight_FlString_ToUpper_SB(FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        for (int i = 0; i < len; i++) {
            r.mData[i] = (short) Character.toUpperCase((char) r.mData[i]);
        }
    }

    public static void ca_lanredex_flight_FlString_Trim_SB(FlString r) {
        int len = ca_lanredex_flight_StringUtils_StringLen(r.mData);
        int start = 0;
        while (start < len && r.mData[start] <= ' ') {
            start++;
        }
        int end = len;
        while (end > start && r.mData[end - 1] <= ' ') {
            end--;
        }
        ca_lanredex_flight_FlString_Assign_SB(r.mData, start, end - start, r);
    }

    // ------------------------------------------------------------------ library, stream, packages
    public static void ca_lanredex_flight_Library_Open_SB(Library r) {
        if (r.mStream == null) {
            r.mStream = new LibraryStream(r.mFilename);
            if (r.mStream.mInputStream != null) {
                // Index: two skipped ints, the encoded file count, then one position per file.
                Package header = new Package();
                header.mStream = r.mStream;
                ca_lanredex_flight_LibraryStream_ReadLong_SB(r.mStream);
                ca_lanredex_flight_LibraryStream_ReadLong_SB(r.mStream);
                int count = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(header);
                r.mFilePositions = new int[count + 1];
                for (int i = 0; i < count; i++) {
                    r.mFilePositions[i] = ca_lanredex_flight_LibraryStream_ReadLong_SB(r.mStream);
                }
            }
        }
    }

    private static int ReadBytes(LibraryStream r, byte[] array, int offset, int count) {
        int remaining = count;
        while (remaining > 0) {
            int local = r.mSizeOfCurrentSegment - r.mPositionInSegment;
            if (local <= 0) {
                ca_lanredex_flight_LibraryStream_CloseSegment_SB(r);
                r.mCurrentSegment++;
                ca_lanredex_flight_LibraryStream_OpenSegment_SB(r.mCurrentSegment, r);
                local = r.mSizeOfCurrentSegment;
                if (r.mInputStream == null) {
                    break;
                }
            }
            int n = remaining < local ? remaining : local;
            try {
                int read = 0;
                while (read < n) {
                    int got = r.mInputStream.read(array, offset + count - remaining + read, n - read);
                    if (got < 0) {
                        return count - remaining;
                    }
                    read += got;
                }
            } catch (Exception e) {
                return count - remaining;
            }
            r.mPositionInSegment += n;
            remaining -= n;
        }
        return count;
    }

    public static void ca_lanredex_flight_LibraryStream_SetPosition_SB(int location, LibraryStream r) {
        int segmentIndex;
        int offsetInSegment;
        if (location >= r.mLibrarySize) {
            segmentIndex = (r.mLibrarySize - 1) / r.mSegmentSize;
            offsetInSegment = r.mLibrarySize - segmentIndex * r.mSegmentSize;
        } else {
            segmentIndex = location / r.mSegmentSize;
            offsetInSegment = location % r.mSegmentSize;
        }
        if (segmentIndex != r.mCurrentSegment || offsetInSegment < r.mPositionInSegment) {
            r.mCurrentSegment = segmentIndex;
            ca_lanredex_flight_LibraryStream_CloseSegment_SB(r);
            ca_lanredex_flight_LibraryStream_OpenSegment_SB(r.mCurrentSegment, r);
        } else {
            offsetInSegment -= r.mPositionInSegment;
        }
        int skipped = 0;
        try {
            long step = -1;
            while (skipped < offsetInSegment && step != 0) {
                step = r.mInputStream.skip(offsetInSegment - skipped);
                skipped += (int) step;
            }
        } catch (Exception e) {
        }
        r.mPositionInSegment += skipped;
    }

    public static int ca_lanredex_flight_LibraryStream_ReadLong_SB(LibraryStream r) {
        byte[] b = r.mBuffer;
        ReadBytes(r, b, 0, 4);
        return ((b[0] & 255) << 24) | ((b[1] & 255) << 16) | ((b[2] & 255) << 8) | (b[3] & 255);
    }

    public static byte ca_lanredex_flight_LibraryStream_ReadByte_SB(LibraryStream r) {
        ReadBytes(r, r.mBuffer, 0, 1);
        return r.mBuffer[0];
    }

    public static void ca_lanredex_flight_LibraryStream_CloseSegment_SB(LibraryStream r) {
        try {
            if (r.mInputStream != null) {
                r.mInputStream.close();
            }
        } catch (Exception e) {
        }
        r.mInputStream = null;
    }

    public static void ca_lanredex_flight_LibraryStream_OpenSegment_SB(int segmentIndex, LibraryStream r) {
        if (r.mSegmentSize > 0) {
            int fullSegments = r.mLibrarySize / r.mSegmentSize;
            r.mSizeOfCurrentSegment = segmentIndex < fullSegments ? r.mSegmentSize : r.mLibrarySize - fullSegments * r.mSegmentSize;
        }
        r.mPositionInSegment = 0;
        // Segment file name: "/" + library name + "." + segment index, e.g. "/gamelib.0".
        FlString name = ca_lanredex_flight_FlString_Add_SB(new FlString(segmentIndex).mData, r.mFileName);
        r.mInputStream = LibraryStream.class.getResourceAsStream(ca_lanredex_flight_StringUtils_CreateJavaString(name, 0, ca_lanredex_flight_StringUtils_StringLen(name.mData)));
    }

    public static byte[] ca_lanredex_flight_LibraryStream_GetResourceAsByteArray(String name) {
        java.io.InputStream in = LibraryStream.class.getResourceAsStream("/" + name);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static short ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(Package r) {
        // 7 bits in the first byte, flag bit 0 for a second byte (7 more), and again for a third.
        byte b = ca_lanredex_flight_LibraryStream_ReadByte_SB(r.mStream);
        short value = (short) (b >> 1);
        if ((b & 0x1) != 0) {
            b = ca_lanredex_flight_LibraryStream_ReadByte_SB(r.mStream);
            value = (short) (value & 0x7F | b << 6 & 0xFF80);
            if ((b & 0x1) != 0) {
                b = ca_lanredex_flight_LibraryStream_ReadByte_SB(r.mStream);
                value = (short) (value & 0x3FFF | b << 13 & 0xFFFFC000);
            }
        }
        return value;
    }

    public static short[] ca_lanredex_flight_Package_SerializeIntrinsicsShorts_SB(short count, Package r) {
        short[] array = new short[count];
        for (int i = 0; i < count; i++) {
            array[i] = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(r);
        }
        return array;
    }

    public static Object ca_lanredex_flight_Package_GetEntryPoint_SB(int index, Package r) {
        if (index == -1) {
            index = r.mNextEntryPointIdx++;
        }
        return r.mEntryPoints[index];
    }

    public static Object ca_lanredex_flight_Package_ReadObjectPointer_SB(byte type, boolean hasObjectType, boolean placeholder, Package r) {
        // 0: object follows inline; 1: null; n >= 2: entry point of a dependency or an earlier
        // internal object, numbered from 2.
        short id = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(r);
        if (id == 0) {
            if (hasObjectType) {
                type = ca_lanredex_flight_LibraryStream_ReadByte_SB(r.mStream);
            }
            int index = r.mNextObjectNumber++;
            Object object = ReadObject(r, type);
            if (r.mInternalObjects != null && index < r.mInternalObjects.length) {
                r.mInternalObjects[index] = object;
            }
            return object;
        }
        if (id == 1) {
            return null;
        }
        id -= 2;
        for (int i = 0; i < r.mNumPackageDependencies; i++) {
            Package dependency = r.mPackageDependencies[i];
            if (dependency != null) {
                if (id < dependency.mNumEntryPoints) {
                    return dependency.mEntryPoints[id];
                }
                id -= dependency.mNumEntryPoints;
            }
        }
        return id < r.mNumInternalObjects ? r.mInternalObjects[id] : null;
    }

    private static Object ReadObject(Package p, byte type) {
        LibraryStream s = p.mStream;
        switch (type) {
            case 1:
                return new Boolean(ca_lanredex_flight_LibraryStream_ReadByte_SB(s) != 0);
            case 2:
                return new Byte(ca_lanredex_flight_LibraryStream_ReadByte_SB(s));
            case 3:
                return new Short(ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p));
            case 5:
                return new Integer(ca_lanredex_flight_LibraryStream_ReadLong_SB(s));
            case 20: {
                short[] color = new short[3];
                for (int i = 0; i < 3; i++) {
                    color[i] = (short) (ca_lanredex_flight_LibraryStream_ReadByte_SB(s) & 0xFF);
                }
                return color;
            }
            case 21:
            case 91: {
                FlBitmapImplementor bitmap = new FlBitmapImplementor();
                bitmap.OnSerialize(p);
                return bitmap;
            }
            case 33: {
                byte[] bytes = new byte[ca_lanredex_flight_LibraryStream_ReadLong_SB(s)];
                ReadBytes(s, bytes, 0, bytes.length);
                return bytes;
            }
            case 35: {
                short length = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p);
                short[] data = new short[length + 1];
                for (int i = 0; i < length; i++) {
                    data[i] = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p);
                }
                return new FlString(data);
            }
            case 36: {
                FlFont font = new FlFont();
                font.mFontBlob = (FlFontBlob) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 112, true, false, p);
                font.mBitmapMap = (FlBitmapMap) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 37, true, false, p);
                if (font.mFontBlob instanceof FlBitmapFontBlob) {
                    font.mBitmapMap.mBlob = ((FlBitmapFontBlob) font.mFontBlob).mBitmapMapBlob;
                }
                font.mBackground = (Component) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 67, true, false, p);
                font.mUnderline = (Component) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 67, true, false, p);
                if (font.mUnderline != null) {
                    font.mUnderlineOffset = ca_lanredex_flight_LibraryStream_ReadByte_SB(s);
                    font.mUnderlineThickness = ca_lanredex_flight_LibraryStream_ReadByte_SB(s);
                }
                font.mStrikethrough = (Component) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 67, true, false, p);
                if (font.mStrikethrough != null) {
                    font.mStrikeOffset = ca_lanredex_flight_LibraryStream_ReadByte_SB(s);
                    font.mStrikeThickness = ca_lanredex_flight_LibraryStream_ReadByte_SB(s);
                }
                return font;
            }
            case 37: {
                FlBitmapMap map = new FlBitmapMap();
                map.mBlob = (short[]) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 52, false, false, p);
                map.mReferenceBitmap = (FlBitmap) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 21, true, false, p);
                return map;
            }
            case 43: {
                RepalettizedBitmap bitmap = new RepalettizedBitmap();
                bitmap.OnSerialize(p);
                return bitmap;
            }
            case 51:
            case 112: {
                FlBitmapFontBlob blob = new FlBitmapFontBlob();
                blob.mBitmapMapBlob = (short[]) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 52, false, false, p);
                ca_lanredex_flight_LibraryStream_ReadLong_SB(s);
                blob.mFontMetrics = new byte[17];
                ReadBytes(s, blob.mFontMetrics, 0, 17);
                return blob;
            }
            case 52: {
                short count = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p);
                return ca_lanredex_flight_Package_SerializeIntrinsicsShorts_SB(count, p);
            }
            case 53: {
                Sprite sprite = new Sprite();
                sprite.OnSerialize(p);
                return sprite;
            }
            case 68: {
                Viewport viewport = new Viewport();
                viewport.OnSerialize(p);
                return viewport;
            }
            case 71: {
                Text text = new Text();
                ca_lanredex_flight_Component_OnSerialize_SB(p, text);
                FlString caption = (FlString) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 35, false, false, p);
                FlFont font = (FlFont) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 36, false, false, p);
                text.mAlignment = ca_lanredex_flight_LibraryStream_ReadByte_SB(s);
                short fontCount = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p);
                ca_lanredex_flight_Text_SetFont_SB(font, text);
                if (fontCount > 1) {
                    FlFont[] fonts = new FlFont[fontCount];
                    fonts[0] = font;
                    for (int i = 1; i < fontCount; i++) {
                        fonts[i] = (FlFont) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 36, false, false, p);
                    }
                    ca_lanredex_flight_Text_SetMultipleFonts_SB(fonts, fontCount, text);
                }
                text.mIsHidden = ca_lanredex_flight_LibraryStream_ReadByte_SB(s) != 0;
                ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p);
                text.mIsMultiline = ca_lanredex_flight_LibraryStream_ReadByte_SB(s) != 0;
                ca_lanredex_flight_Text_SetCaption_SB(caption, true, text);
                return text;
            }
            case 76: {
                Shape shape = new Shape();
                ca_lanredex_flight_Component_OnSerialize_SB(p, shape);
                for (int i = 0; i < 3; i++) {
                    shape.mColor[i] = (short) (ca_lanredex_flight_LibraryStream_ReadByte_SB(s) & 0xFF);
                }
                return shape;
            }
            case 83: {
                Sound sound = new Sound();
                sound.mImplementor = new MMAPISoundImp();
                int format = ca_lanredex_flight_LibraryStream_ReadLong_SB(s);
                sound.mImplementor.mSoundFormat = format == 1 ? "audio/x-wav" : (format == 2 ? "audio/amr" : "audio/midi");
                Blob blob = new Blob();
                blob.mData = new byte[ca_lanredex_flight_LibraryStream_ReadLong_SB(s)];
                ReadBytes(s, blob.mData, 0, blob.mData.length);
                sound.mImplementor.mDataBlob = blob;
                return sound;
            }
            case 85: {
                TimeSystem timeSystem = new TimeSystem();
                timeSystem.OnSerialize(p);
                return timeSystem;
            }
            case 86: {
                TimerSequence sequence = new TimerSequence();
                sequence.OnSerialize(p);
                return sequence;
            }
            case 88: {
                KeyFrameController controller = new KeyFrameController();
                controller.mControllee = (TimeControlled) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 0, true, false, p);
                controller.mControlledValueCode = ca_lanredex_flight_LibraryStream_ReadLong_SB(s);
                controller.mAbsolute = ca_lanredex_flight_LibraryStream_ReadByte_SB(s);
                controller.mKeySequence = (KeyFrameSequence) ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 89, false, false, p);
                return controller;
            }
            case 89: {
                KeyFrameSequence sequence = new KeyFrameSequence();
                sequence.mValuesArrayLength = ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p);
                sequence.mValues = ca_lanredex_flight_Package_SerializeIntrinsicsShorts_SB(sequence.mValuesArrayLength, p);
                return sequence;
            }
            case 90: {
                IndexedSprite sprite = new IndexedSprite();
                sprite.OnSerialize(p);
                return sprite;
            }
            case 93: {
                Array_int array = new Array_int();
                int count = ca_lanredex_flight_LibraryStream_ReadLong_SB(s);
                ca_lanredex_flight_Array_int_EnsureCapacity_SB(count, array);
                for (int i = 0; i < count; i++) {
                    array.mElements[i] = ca_lanredex_flight_LibraryStream_ReadLong_SB(s);
                }
                array.mElementCount = count;
                return array;
            }
            case 94: {
                Blob blob = new Blob();
                blob.mData = new byte[ca_lanredex_flight_LibraryStream_ReadLong_SB(s)];
                ReadBytes(s, blob.mData, 0, blob.mData.length);
                return blob;
            }
            case 96: {
                Selector selector = new Selector();
                selector.OnSerialize(p);
                return selector;
            }
            case 97: {
                Selection selection = new Selection();
                selection.OnSerialize(p);
                return selection;
            }
            case 98: {
                Scroller scroller = new Scroller();
                scroller.OnSerialize(p);
                return scroller;
            }
            default:
                return null;
        }
    }

    private static void LoadPackage(Package p) {
        // Synchronous load: header (identical flag, skipped table, entry and object counts), then
        // the entry point objects. A library that could not be opened leaves the package loading.
        Library library = p.mLibrary;
        ca_lanredex_flight_Library_Open_SB(library);
        if (library.mFilePositions == null) {
            return;
        }
        LibraryStream stream = library.mStream;
        ca_lanredex_flight_LibraryStream_SetPosition_SB(library.mFilePositions[p.mFilePositionIndex], stream);
        p.mStream = stream;
        ca_lanredex_flight_LibraryStream_ReadByte_SB(stream);
        int skipped = ca_lanredex_flight_LibraryStream_ReadLong_SB(stream);
        for (int i = 0; i < skipped; i++) {
            ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(p);
        }
        p.mNumEntryPoints = ca_lanredex_flight_LibraryStream_ReadLong_SB(stream);
        p.mEntryPoints = new Object[p.mNumEntryPoints];
        p.mNumInternalObjects = ca_lanredex_flight_LibraryStream_ReadLong_SB(stream);
        p.mInternalObjects = new Object[p.mNumInternalObjects];
        p.mNextObjectNumber = 0;
        for (p.mLoadingEntryPointIndex = 0; p.mLoadingEntryPointIndex < p.mNumEntryPoints; p.mLoadingEntryPointIndex++) {
            p.mEntryPoints[p.mLoadingEntryPointIndex] = ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 0, true, true, p);
        }
        p.mNextEntryPointIdx = 0;
        p.mInternalObjects = null;
        p.mLoadingState = 6;
        p.mStream = null;
    }

    public static MetaPackage ca_lanredex_flight_GameLibrary_GetPackage(int packageId) {
        // Slot = low 15 bits; library index = bits 15-29, plus the language index for
        // multilingual packages (bit 31).
        GameLibrary library = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mGameLibrary;
        short language = library.mCurrLanguage;
        int slot = packageId & 0x7FFF;
        MetaPackage mp = library.mPackages[slot];
        if (mp == null) {
            mp = new MetaPackage();
            library.mPackages[slot] = mp;
        }
        if (mp.mPackage == null) {
            Package p = new Package();
            p.mLibrary = library.mLibrary;
            int index = (packageId >> 15) & 0x7FFF;
            if ((packageId & 0x80000000) != 0) {
                short[] languages = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mLanguageManager.mSupportedLanguages;
                for (int i = 0; i < languages.length; i++) {
                    if (languages[i] == language) {
                        index += i;
                    }
                }
            }
            p.mFilePositionIndex = (short) index;
            p.mLoadingState = 1;
            mp.mPackage = p;
            mp.mId = packageId;
            mp.mLanguage = language;
            mp.mLanguageDependant = (packageId & 0x80000000) != 0;
        }
        if (mp.mPackage.mLoadingState != 6) {
            LoadPackage(mp.mPackage);
        }
        mp.mRefCount++;
        return mp;
    }

    public static Package ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(int packageId) {
        // A package no loaded scene holds yet is loaded here and kept.
        MetaPackage mp = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mGameLibrary.mPackages[packageId & 0x7FFF];
        if (mp == null || !ca_lanredex_flight_MetaPackage_IsLoaded_SB(mp)) {
            mp = ca_lanredex_flight_GameLibrary_GetPackage(packageId);
        }
        return mp.mPackage;
    }

    public static void ca_lanredex_flight_GameLibrary_ReleasePackage(MetaPackage mp) {
        if (mp == null) {
            return;
        }
        mp.mRefCount--;
        if (mp.mRefCount <= 0) {
            if (mp.mPackage != null) {
                mp.mPackage.mEntryPoints = null;
                mp.mPackage.mLoadingState = 0;
            }
            mp.mPackage = null;
            mp.mRefCount = 0;
            mp.mLanguageDependant = false;
        }
    }

    public static boolean ca_lanredex_flight_MetaPackage_IsLoaded_SB(MetaPackage r) {
        return r.mPackage != null && r.mPackage.mLoadingState == 6;
    }

    public static int ca_lanredex_flight_FlBitmapImplementor_Library_loadBytes_SB$2de8e4ac(Package p, int count, byte[] buffer, int offset) {
        ReadBytes(p.mStream, buffer, offset, count);
        return offset + count;
    }

    // ------------------------------------------------------------------ typed entry points
    public static Blob ca_lanredex_flight_EntryPoint_GetBlob(Package p, int i) { return (Blob) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static Component ca_lanredex_flight_EntryPoint_GetComponent(Package p, int i) { return (Component) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static FlBitmap ca_lanredex_flight_EntryPoint_GetFlBitmap(Package p, int i) { return (FlBitmap) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static FlBitmapMap ca_lanredex_flight_EntryPoint_GetFlBitmapMap(Package p, int i) { return (FlBitmapMap) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static short[] ca_lanredex_flight_EntryPoint_GetFlColor(Package p, int i) { return (short[]) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static FlFont ca_lanredex_flight_EntryPoint_GetFlFont(Package p, int i) { return (FlFont) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static FlString ca_lanredex_flight_EntryPoint_GetFlString(Package p, int i) { return (FlString) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static IndexedSprite ca_lanredex_flight_EntryPoint_GetIndexedSprite(Package p, int i) { return (IndexedSprite) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static KeyFrameController ca_lanredex_flight_EntryPoint_GetKeyFrameController(Package p, int i) { return (KeyFrameController) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static KeyFrameSequence ca_lanredex_flight_EntryPoint_GetKeyFrameSequence(Package p, int i) { return (KeyFrameSequence) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static RepalettizedBitmap ca_lanredex_flight_EntryPoint_GetRepalettizedBitmap(Package p, int i) { return (RepalettizedBitmap) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static Selection ca_lanredex_flight_EntryPoint_GetSelection(Package p, int i) { return (Selection) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static Selector ca_lanredex_flight_EntryPoint_GetSelector(Package p, int i) { return (Selector) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static Shape ca_lanredex_flight_EntryPoint_GetShape(Package p, int i) { return (Shape) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static Sprite ca_lanredex_flight_EntryPoint_GetSprite(Package p, int i) { return (Sprite) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static Text ca_lanredex_flight_EntryPoint_GetText(Package p, int i) { return (Text) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static TimeSystem ca_lanredex_flight_EntryPoint_GetTimeSystem(Package p, int i) { return (TimeSystem) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static TimerSequence ca_lanredex_flight_EntryPoint_GetTimerSequence(Package p, int i) { return (TimerSequence) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }
    public static Viewport ca_lanredex_flight_EntryPoint_GetViewport(Package p, int i) { return (Viewport) ca_lanredex_flight_Package_GetEntryPoint_SB(i, p); }

    // ------------------------------------------------------------------ DisplayContext
    public static void ca_lanredex_flight_DisplayContext_AddDirtyRect_SB(short rectLeft, short rectTop, short rectWidth, short rectHeight, DisplayContext r) {
        // Up to three rects: merge into one when the union adds at most the merge threshold,
        // else take a free slot, else merge the closest pair.
        if (rectWidth <= 0 || rectHeight <= 0) {
            return;
        }
        short unionLeft = 0, unionTop = 0, unionWidth = 0, unionHeight = 0;
        int unionAreaMin = 2000000;
        int closest = 0;
        int area = rectWidth * rectHeight;
        for (int i = 0; i < r.mSlotsUsed; ++i) {
            short left = (short) Math.min(r.mDirtyRects_left[i], rectLeft);
            short top = (short) Math.min(r.mDirtyRects_top[i], rectTop);
            short width = (short) (Math.max(r.mDirtyRects_left[i] + r.mDirtyRects_width[i], rectLeft + rectWidth) - left);
            short height = (short) (Math.max(r.mDirtyRects_top[i] + r.mDirtyRects_height[i], rectTop + rectHeight) - top);
            int merged = width * height;
            if (merged - (r.mDirtyRectsAreas[i] + area) <= r.mDirtyRectMergePixelThreshold) {
                r.mDirtyRects_left[i] = left;
                r.mDirtyRects_top[i] = top;
                r.mDirtyRects_width[i] = width;
                r.mDirtyRects_height[i] = height;
                r.mDirtyRectsAreas[i] = merged;
                return;
            }
            if (merged < unionAreaMin) {
                unionAreaMin = merged;
                unionLeft = left;
                unionTop = top;
                unionWidth = width;
                unionHeight = height;
                closest = i;
            }
        }
        if (r.mSlotsUsed < 3) {
            int i = r.mSlotsUsed++;
            r.mDirtyRects_left[i] = rectLeft;
            r.mDirtyRects_top[i] = rectTop;
            r.mDirtyRects_width[i] = rectWidth;
            r.mDirtyRects_height[i] = rectHeight;
            r.mDirtyRectsAreas[i] = area;
            return;
        }
        int closestJ = -1;
        for (int i = 0; i < r.mSlotsUsed - 1; ++i) {
            for (int j = i + 1; j < r.mSlotsUsed; ++j) {
                short left = (short) Math.min(r.mDirtyRects_left[i], r.mDirtyRects_left[j]);
                short top = (short) Math.min(r.mDirtyRects_top[i], r.mDirtyRects_top[j]);
                short width = (short) (Math.max(r.mDirtyRects_left[i] + r.mDirtyRects_width[i], r.mDirtyRects_left[j] + r.mDirtyRects_width[j]) - left);
                short height = (short) (Math.max(r.mDirtyRects_top[i] + r.mDirtyRects_height[i], r.mDirtyRects_top[j] + r.mDirtyRects_height[j]) - top);
                int merged = width * height;
                if (merged < unionAreaMin) {
                    unionAreaMin = merged;
                    unionLeft = left;
                    unionTop = top;
                    unionWidth = width;
                    unionHeight = height;
                    closest = i;
                    closestJ = j;
                }
            }
        }
        r.mDirtyRects_left[closest] = unionLeft;
        r.mDirtyRects_top[closest] = unionTop;
        r.mDirtyRects_width[closest] = unionWidth;
        r.mDirtyRects_height[closest] = unionHeight;
        r.mDirtyRectsAreas[closest] = unionAreaMin;
        if (closestJ >= 0) {
            r.mDirtyRects_left[closestJ] = rectLeft;
            r.mDirtyRects_top[closestJ] = rectTop;
            r.mDirtyRects_width[closestJ] = rectWidth;
            r.mDirtyRects_height[closestJ] = rectHeight;
            r.mDirtyRectsAreas[closestJ] = area;
        }
    }

    public static short ca_lanredex_flight_DisplayContext_GetClippingRectLeft_SB(DisplayContext r) {
        return (short) (r.mClipRect_left - r.mCumulativeOffsetX);
    }

    public static short ca_lanredex_flight_DisplayContext_GetClippingRectTop_SB(DisplayContext r) {
        return (short) (r.mClipRect_top - r.mCumulativeOffsetY);
    }

    public static void ca_lanredex_flight_DisplayContext_SetAbsoluteClippingRect_SB(short left, short top, short width, short height, DisplayContext r) {
        r.mClipRect_left = left;
        r.mClipRect_top = top;
        r.mClipRect_width = width;
        r.mClipRect_height = height;
    }

    public static void ca_lanredex_flight_DisplayContext_SetClippingRect_SB(short left, short top, short width, short height, DisplayContext r) {
        ca_lanredex_flight_DisplayContext_SetAbsoluteClippingRect_SB((short) (left + r.mCumulativeOffsetX), (short) (top + r.mCumulativeOffsetY), width, height, r);
    }

    public static short ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX(byte align, short width, short lineWidth) {
        // 0 left, 1 centred, 2 right.
        short offsetX = 0;
        if (align != 0) {
            offsetX = (short) (width - lineWidth);
            if (align == 1) {
                offsetX >>= 1;
            }
        }
        return offsetX;
    }

    public static void ca_lanredex_flight_DisplayContext_DrawRectangle_SB(short x, short y, short width, short height, boolean filled, short red, short green, short blue, DisplayContext r) {
        r.DrawRectangle(x, y, width, height, filled, red, green, blue, 255);
    }

    public static void ca_lanredex_flight_DisplayContext_DrawLine_SB(short x1, short y1, short x2, short y2, short[] color, DisplayContext r) {
        Graphics g = ((MIDPDisplayContextImp) r).mGraphics;
        g.setClip(r.mClipRect_left, r.mClipRect_top, r.mClipRect_width, r.mClipRect_height);
        g.setColor(color[0], color[1], color[2]);
        g.drawLine(x1 + r.mCumulativeOffsetX, y1 + r.mCumulativeOffsetY, x2 + r.mCumulativeOffsetX, y2 + r.mCumulativeOffsetY);
    }

    private static boolean IsFlippedX(int drawProperty) {
        int t = drawProperty & 0x70000;
        return t == 0x30000 || t == 0x20000;
    }

    private static boolean IsFlippedY(int drawProperty) {
        int t = drawProperty & 0x70000;
        return t == 0x30000 || t == 0x10000;
    }

    public static void ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB(FlBitmap bitmap, short x, short y, short xBitmap, short yBitmap, short width, short height, boolean flipX, boolean flipY, DisplayContext r) {
        int transform = flipX ? (flipY ? 0x30000 : 0x20000) : (flipY ? 0x10000 : 0);
        ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB(bitmap, x, y, xBitmap, yBitmap, width, height, 0xFF | transform, r);
    }

    public static void ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB(FlBitmap bitmap, short x, short y, short xBitmap, short yBitmap, short width, short height, int drawProperty, DisplayContext r) {
        short screenX = (short) (x + r.mCumulativeOffsetX);
        short screenY = (short) (y + r.mCumulativeOffsetY);
        int transform = drawProperty & 0x70000;
        boolean rotated = transform == 0x50000 || transform == 0x60000 || transform == 0x70000 || transform == 0x40000;
        short clipX = screenX;
        short clipY = screenY;
        short clipW = rotated ? height : width;
        short clipH = rotated ? width : height;
        if (!r.mBypassClipping) {
            int right = clipX + clipW;
            int bottom = clipY + clipH;
            if (r.mClipRect_left > clipX) {
                clipX = r.mClipRect_left;
            }
            if (r.mClipRect_top > clipY) {
                clipY = r.mClipRect_top;
            }
            if (r.mClipRect_left + r.mClipRect_width < right) {
                right = r.mClipRect_left + r.mClipRect_width;
            }
            if (r.mClipRect_top + r.mClipRect_height < bottom) {
                bottom = r.mClipRect_top + r.mClipRect_height;
            }
            clipW = (short) (right - clipX);
            clipH = (short) (bottom - clipY);
        }
        if (clipW <= 0 || clipH <= 0 || !(bitmap instanceof FlBitmapImplementor) || ((FlBitmapImplementor) bitmap).mImage == null) {
            return;
        }
        boolean flipX = IsFlippedX(drawProperty);
        boolean flipY = IsFlippedY(drawProperty);
        int bitmapX;
        int bitmapY;
        if (rotated) {
            bitmapX = xBitmap + (flipX ? screenY + width - (clipY + clipH) : clipY - screenY);
            bitmapY = yBitmap + (flipY ? screenX + height - (clipX + clipW) : clipX - screenX);
        } else {
            bitmapX = xBitmap + (flipX ? screenX + width - (clipX + clipW) : clipX - screenX);
            bitmapY = yBitmap + (flipY ? screenY + height - (clipY + clipH) : clipY - screenY);
        }
        Graphics g = ((MIDPDisplayContextImp) r).mGraphics;
        g.setClip(clipX, clipY, clipW, clipH);
        g.drawRegion(((FlBitmapImplementor) bitmap).mImage, bitmapX, bitmapY, rotated ? clipH : clipW, rotated ? clipW : clipH, transform >>> 16, clipX, clipY, Graphics.TOP | Graphics.LEFT);
    }

    public static void ca_lanredex_flight_DisplayContext_DrawTiledBitmapSection_SB(FlBitmap bitmap, short tileWidth, short tileHeight, short anchorX, short anchorY, short xBitmap, short yBitmap, short width, short height, short destLeft, short destTop, short destWidth, short destHeight, int drawProperty, DisplayContext r) {
        boolean flipX = IsFlippedX(drawProperty);
        boolean flipY = IsFlippedY(drawProperty);
        short x = (short) (destLeft + r.mCumulativeOffsetX);
        short y = (short) (destTop + r.mCumulativeOffsetY);
        int destRight = x + destWidth;
        int destBottom = y + destHeight;
        if (r.mClipRect_left > x) {
            x = r.mClipRect_left;
        }
        if (r.mClipRect_top > y) {
            y = r.mClipRect_top;
        }
        destRight = Math.min(destRight, r.mClipRect_left + r.mClipRect_width);
        destBottom = Math.min(destBottom, r.mClipRect_top + r.mClipRect_height);
        if (destRight - x <= 0 || destBottom - y <= 0 || tileWidth <= 0 || tileHeight <= 0) {
            return;
        }
        int xLeft = x - r.mCumulativeOffsetX;
        int drawRight = xLeft + (destRight - x);
        int yTop = y - r.mCumulativeOffsetY;
        int drawBottom = yTop + (destBottom - y);
        int tileH;
        for (; yTop < drawBottom; yTop += tileH) {
            int yOffset = (yTop - destTop) % tileHeight;
            int yBottomOffset = Math.min(tileHeight, drawBottom - yTop + yOffset);
            tileH = yBottomOffset - yOffset;
            int destY = Math.max(0, anchorY - yOffset);
            int bitmapTop = Math.max(0, yOffset - anchorY);
            int bitmapBottom = Math.min(height, yBottomOffset - anchorY);
            int bitmapHeight = Math.max(0, bitmapBottom - bitmapTop);
            if (flipY) {
                bitmapTop = height - bitmapBottom;
            }
            int tileW;
            for (int xIter = xLeft; xIter < drawRight; xIter += tileW) {
                int xOffset = (xIter - destLeft) % tileWidth;
                int xRightOffset = Math.min(tileWidth, drawRight - xIter + xOffset);
                tileW = xRightOffset - xOffset;
                int destX = Math.max(0, anchorX - xOffset);
                int bitmapLeft = Math.max(0, xOffset - anchorX);
                int bitmapRight = Math.min(width, xRightOffset - anchorX);
                int bitmapWidth = Math.max(0, bitmapRight - bitmapLeft);
                if (flipX) {
                    bitmapLeft = width - bitmapRight;
                }
                r.mBypassClipping = true;
                ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB(bitmap, (short) (xIter + destX), (short) (yTop + destY), (short) (xBitmap + bitmapLeft), (short) (yBitmap + bitmapTop), (short) bitmapWidth, (short) bitmapHeight, drawProperty, r);
            }
        }
        r.mBypassClipping = false;
    }

    public static void ca_lanredex_flight_DisplayContext_DrawString_SB(FlString s, short x, short y, short width, short height, FlFont font, byte align, int start, int count, short stringWidth, DisplayContext r) {
        if (font == null || start >= s.mData.length || s.mData[start] == 0) {
            return;
        }
        ca_lanredex_flight_FlFont_DrawString_SB(r, s, (short) (x + ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX(align, width, stringWidth)), y, stringWidth, start, count, font);
    }

    public static void ca_lanredex_flight_MIDPDisplayContextImp_FillRectangle_SB(short x, short y, short w, short h, MIDPDisplayContextImp r) {
        int right = Math.min(x + w, r.mClipRect_left + r.mClipRect_width);
        int bottom = Math.min(y + h, r.mClipRect_top + r.mClipRect_height);
        if (r.mClipRect_left > x) {
            x = r.mClipRect_left;
        }
        if (r.mClipRect_top > y) {
            y = r.mClipRect_top;
        }
        r.mGraphics.setClip(x, y, right - x, bottom - y);
        r.mGraphics.fillRect(x, y, right - x, bottom - y);
    }

    // ------------------------------------------------------------------ bitmaps, bitmap maps, fonts
    public static void ca_lanredex_flight_FlBitmapImplementor_CreateImage_SB(byte[] bitmapData, byte[] palette, FlBitmapImplementor r) {
        // The palette chunk (length + data) goes in place when a new palette is given.
        if (palette != null) {
            int offset = 33;
            int paletteSize = palette.length - 4;
            bitmapData[offset] = 0;
            bitmapData[offset + 1] = 0;
            bitmapData[offset + 2] = (byte) (paletteSize >>> 8);
            bitmapData[offset + 3] = (byte) paletteSize;
            ca_lanredex_flight_StringUtils_StringToBytes("\u504c\u5445", bitmapData, offset + 4);
            System.arraycopy(palette, 0, bitmapData, offset + 8, Math.min(palette.length, bitmapData.length - offset - 8));
        }
        try {
            Image image = Image.createImage(bitmapData, 0, bitmapData.length);
            r.mDataWidth = (short) image.getWidth();
            r.mDataHeight = (short) image.getHeight();
            r.mImage = image;
        } catch (RuntimeException e) {
            r.mImage = null;
        }
    }

    public static void ca_lanredex_flight_FlBitmapImplementor_CreateImageForRepalettization_SB(FlBitmap source, byte[] palette, FlBitmapImplementor r) {
        ca_lanredex_flight_FlBitmapImplementor_CreateImage_SB(source.mData, palette, r);
        r.mData = null;
    }

    public static void ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB(int index, DisplayContext dc, short x, short y, short width, short height, boolean flipX, boolean flipY, boolean tileX, boolean tileY, FlBitmapMap r) {
        // Element record of 8 shorts: source x, y, w, h, offset x, y, public size x, y.
        int transform = flipX ? (flipY ? 0x30000 : 0x20000) : (flipY ? 0x10000 : 0);
        int drawProperties = ca_lanredex_flight_FlDrawPropertyUtil_ApplyTile(0xFF | transform, tileX, tileY);
        int base = index << 3;
        short[] blob = r.mBlob;
        short drawX = flipX ? (short) (x + blob[base + 6] - blob[base + 4] - blob[base + 2]) : (short) (x + blob[base + 4]);
        short drawY = flipY ? (short) (y + blob[base + 7] - blob[base + 5] - blob[base + 3]) : (short) (y + blob[base + 5]);
        if (tileX || tileY) {
            ca_lanredex_flight_DisplayContext_DrawTiledBitmapSection_SB(r.mReferenceBitmap, blob[base + 6], blob[base + 7], (short) (drawX - x), (short) (drawY - y), blob[base], blob[base + 1], blob[base + 2], blob[base + 3], x, y, width, height, drawProperties, dc);
        } else {
            ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB(r.mReferenceBitmap, drawX, drawY, blob[base], blob[base + 1], blob[base + 2], blob[base + 3], drawProperties, dc);
        }
    }

    public static void ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB(int index, DisplayContext dc, short x, short y, boolean flipX, boolean flipY, FlBitmapMap r) {
        ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB(index, dc, x, y, r.mBlob[(index << 3) + 6], r.mBlob[(index << 3) + 7], flipX, flipY, false, false, r);
    }

    public static int ca_lanredex_flight_FlBitmapMap_GetOffsetXAt_SB(int index, FlBitmapMap r) {
        return r.mBlob[(index << 3) + 4];
    }

    public static short ca_lanredex_flight_FlBitmapMap_GetPublicSizeXAt_SB(int index, FlBitmapMap r) {
        return r.mBlob[(index << 3) + 6];
    }

    public static short ca_lanredex_flight_FlBitmapMap_GetSourceHeightAt_SB(int index, FlBitmapMap r) {
        return r.mBlob[(index << 3) + 3];
    }

    public static int ca_lanredex_flight_FlBitmapMap_GetSourceWidthAt_SB(int index, FlBitmapMap r) {
        return r.mBlob[(index << 3) + 2];
    }

    private static int GlyphIndex(FlFont font, int c) {
        // Glyph records are the bitmap map's elements; slot 7 of each holds its character code.
        if (c == 160 || c == 30) {
            c = 32;
        }
        short[] blob = font.mBitmapMap.mBlob;
        int count = blob.length >> 3;
        for (int i = 0; i < count; i++) {
            if ((blob[(i << 3) + 7] & 0xFFFF) == c) {
                return i;
            }
        }
        return -1;
    }

    private static int GlyphWidth(FlFont font, int c, boolean isFirst) {
        int index = GlyphIndex(font, c);
        if (index < 0) {
            return 0;
        }
        short[] blob = font.mBitmapMap.mBlob;
        return blob[(index << 3) + 2] + (isFirst ? 0 : blob[(index << 3) + 4]);
    }

    public static void ca_lanredex_flight_FlFont_DrawString_SB(DisplayContext dc, FlString s, short x, short y, short width, int start, int count, FlFont r) {
        FlBitmapFontBlob blob = (FlBitmapFontBlob) r.mFontBlob;
        if (r.mBackground != null) {
            ca_lanredex_flight_Component_SetRect_SB(x, y, width, blob.mFontMetrics[1] - blob.mFontMetrics[2], r.mBackground);
            r.mBackground.OnDraw(dc);
        }
        boolean isFirst = true;
        short penX = x;
        for (int i = start; i < start + count && i < s.mData.length && s.mData[i] != 0; i++) {
            int index = GlyphIndex(r, s.mData[i] & 0xFFFF);
            if (index >= 0) {
                short[] map = r.mBitmapMap.mBlob;
                int base = index << 3;
                if (isFirst) {
                    penX -= map[base + 4];
                }
                ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB(r.mBitmapMap.mReferenceBitmap, (short) (penX + map[base + 4]), (short) (y + map[base + 5]), map[base], map[base + 1], map[base + 2], map[base + 3], 0xFF, dc);
                penX += map[base + 2] + map[base + 4];
                isFirst = false;
            }
        }
        if (r.mUnderline != null) {
            ca_lanredex_flight_Component_SetRect_SB(x, y + r.mUnderlineOffset, width, r.mUnderlineThickness, r.mUnderline);
            r.mUnderline.OnDraw(dc);
        }
        if (r.mStrikethrough != null) {
            ca_lanredex_flight_Component_SetRect_SB(x, y + r.mStrikeOffset, width, r.mStrikeThickness, r.mStrikethrough);
            r.mStrikethrough.OnDraw(dc);
        }
    }

    public static int ca_lanredex_flight_FlFont_GetLineHeight_SB(FlFont r) {
        return ((FlBitmapFontBlob) r.mFontBlob).mFontMetrics[1];
    }

    public static int ca_lanredex_flight_FlFont_GetLineWidth_SB(FlString s, FlFont r) {
        return LineWidth(r, s, 0, ca_lanredex_flight_StringUtils_StringLen(s.mData));
    }

    private static int LineWidth(FlFont font, FlString s, int start, int count) {
        int width = 0;
        for (int i = start; i < start + count; i++) {
            width += GlyphWidth(font, s.mData[i] & 0xFFFF, i == start);
        }
        return width;
    }

    // ------------------------------------------------------------------ Text
    public static FlString ca_lanredex_flight_Text_GetCaption_SB(Text r) {
        return r.mIsHidden ? r.mHiddenCaption : r.mpCaption;
    }

    public static int ca_lanredex_flight_Text_GetSegmentIncluding_SB(short charIndex, Text r) {
        int i = 0;
        while (i + 1 < r.mSegmentIndexes.length && charIndex >= r.mSegmentIndexes[i + 1]) {
            i++;
        }
        return i;
    }

    private static FlFont SegmentFont(Text r, int charIndex) {
        if (r.mSegmentFonts == null || r.mMultipleFonts == null) {
            return r.mFont;
        }
        int font = r.mSegmentFonts[ca_lanredex_flight_Text_GetSegmentIncluding_SB((short) charIndex, r)];
        return font < r.mMultipleFonts.length && r.mMultipleFonts[font] != null ? r.mMultipleFonts[font] : r.mFont;
    }

    public static void ca_lanredex_flight_Text_SetCaption_SB(FlString caption, boolean createSegments, Text r) {
        r.mpCaption = caption;
        r.mCaptionLength = ca_lanredex_flight_StringUtils_StringLen(caption.mData);
        if (r.mIsHidden) {
            // A hidden text shows one '*' per character and keeps the real caption aside.
            r.mHiddenCaption = caption;
            short[] stars = new short[r.mCaptionLength + 1];
            for (int i = 0; i < r.mCaptionLength; i++) {
                stars[i] = '*';
            }
            r.mpCaption = new FlString(stars);
        }
        if (createSegments) {
            CreateSegments(r);
        }
        ca_lanredex_flight_Text_WrapText_SB(r);
        r.mCurrentLine = 0;
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    private static void CreateSegments(Text r) {
        // Font tags "<n>" (n = 0..9) switch to font n and "</>" returns to the previous font;
        // the tags are removed from the caption and the segment starts recorded.
        r.mSegmentFonts = null;
        r.mSegmentIndexes = null;
        int len = r.mCaptionLength;
        if (len <= 3) {
            return;
        }
        short[] src = r.mpCaption.mData;
        short[] text = new short[len + 1];
        short[] starts = new short[len + 2];
        byte[] fonts = new byte[len + 2];
        byte[] stack = new byte[len + 1];
        int sp = 0;
        int count = 0;
        int out = 0;
        starts[count] = 0;
        fonts[count++] = 0;
        for (int i = 0; i < len; i++) {
            if (i + 2 < len && src[i] == '<' && src[i + 2] == '>' && (src[i + 1] == '/' || (src[i + 1] >= '0' && src[i + 1] <= '9'))) {
                byte font;
                if (src[i + 1] == '/') {
                    sp = sp > 0 ? sp - 1 : 0;
                    font = stack[sp];
                } else {
                    font = (byte) (src[i + 1] - '0');
                    stack[++sp] = font;
                }
                if (starts[count - 1] != out) {
                    starts[count] = (short) out;
                    fonts[count++] = font;
                } else {
                    fonts[count - 1] = font;
                }
                i += 2;
            } else {
                text[out++] = src[i];
            }
        }
        starts[count] = (short) (out + 1);
        fonts[count++] = 0;
        if (count <= 2) {
            return;
        }
        r.mpCaption = new FlString(text);
        r.mCaptionLength = out;
        r.mSegmentIndexes = new short[count];
        r.mSegmentFonts = new byte[count];
        System.arraycopy(starts, 0, r.mSegmentIndexes, 0, count);
        System.arraycopy(fonts, 0, r.mSegmentFonts, 0, count);
    }

    public static void ca_lanredex_flight_Text_SetFont_SB(FlFont font, Text r) {
        if (r.mFont != font) {
            r.mFont = font;
            if (font != null) {
                if (r.mMultipleFonts != null) {
                    r.mMultipleFonts[0] = font;
                }
                ca_lanredex_flight_Text_WrapText_SB(r);
                ca_lanredex_flight_Component_Invalidate_SB(r);
            }
        }
    }

    public static void ca_lanredex_flight_Text_SetMultipleFonts_SB(FlFont[] fonts, short count, Text r) {
        r.mMultipleFonts = null;
        if (fonts != null && count > 0) {
            r.mFont = fonts[0];
            r.mMultipleFonts = new FlFont[count];
            System.arraycopy(fonts, 0, r.mMultipleFonts, 0, count);
        }
        ca_lanredex_flight_Text_WrapText_SB(r);
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    public static void ca_lanredex_flight_Text_WrapText_SB(Text r) {
        // Lines are packed as (last index << 16) | first index, with one extra entry after the
        // last line whose first index is the caption length.
        if (r.mFont == null) {
            return;
        }
        int len = r.mCaptionLength;
        short[] s = r.mpCaption.mData;
        if (!r.mIsMultiline) {
            r.mLineCount = 1;
            r.mLines = new int[] { ((len - 1) << 16), len };
            r.mLinesWidth = new short[] { (short) LineWidthMulti(r, 0, len) };
            return;
        }
        int width = r.mRect_width;
        if (width == 0) {
            return;
        }
        int[] lines = new int[len + 2];
        short[] widths = new short[len + 1];
        int lineCount = 0;
        int start = 0;
        while (start < len) {
            int end = start;
            int lastBreak = -1;
            while (end < len && s[end] != '\n') {
                if (s[end] == ' ') {
                    lastBreak = end;
                }
                if (end > start && LineWidthMulti(r, start, end - start + 1) > width) {
                    break;
                }
                end++;
            }
            int next;
            if (end < len && s[end] != '\n' && lastBreak > start) {
                end = lastBreak;
                next = lastBreak + 1;
            } else {
                next = (end < len && s[end] == '\n') ? end + 1 : end;
            }
            int last = end - 1;
            if (!r.mKeepTrailingWhiteSpaces) {
                while (last > start && s[last] == ' ') {
                    last--;
                }
            }
            lines[lineCount] = (last << 16) | start;
            widths[lineCount] = (short) LineWidthMulti(r, start, last - start + 1);
            lineCount++;
            start = next;
        }
        if (lineCount == 0) {
            lines[lineCount] = (-1 << 16);
            widths[lineCount] = 0;
            lineCount = 1;
        }
        lines[lineCount] = len;
        r.mLines = lines;
        r.mLinesWidth = widths;
        r.mPreviousWidth = (short) width;
        r.mLineCount = (short) lineCount;
        FlBitmapFontBlob blob = (FlBitmapFontBlob) r.mFont.mFontBlob;
        int leading = r.mSegmentFonts != null ? 0 : blob.mFontMetrics[2];
        ca_lanredex_flight_Component_SetSize_SB((short) width, (short) (lineCount * blob.mFontMetrics[1] - leading), r);
    }

    private static int LineWidthMulti(Text r, int start, int count) {
        int width = 0;
        for (int i = start; i < start + count; i++) {
            width += GlyphWidth(SegmentFont(r, i), r.mpCaption.mData[i] & 0xFFFF, i == start);
        }
        return width;
    }

    public static void ca_lanredex_flight_Text_OnDrawMultiFont$57b49ceb_SB(DisplayContext dc, FlString s, int start, int count, int x, int y, int width, int segmentStart, int segment, int lineWidth, Text r) {
        // Draws the line piece by piece, each piece in the font of its segment.
        int penX = x + ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX(r.mAlignment, (short) width, (short) lineWidth);
        int end = start + count;
        int i = start;
        while (i < end) {
            int pieceEnd = end;
            if (r.mSegmentIndexes != null) {
                int seg = ca_lanredex_flight_Text_GetSegmentIncluding_SB((short) i, r);
                if (seg + 1 < r.mSegmentIndexes.length && r.mSegmentIndexes[seg + 1] < end) {
                    pieceEnd = r.mSegmentIndexes[seg + 1];
                }
            }
            FlFont font = SegmentFont(r, i);
            int pieceWidth = LineWidth(font, s, i, pieceEnd - i);
            ca_lanredex_flight_FlFont_DrawString_SB(dc, s, (short) penX, (short) y, (short) pieceWidth, i, pieceEnd - i, font);
            penX += pieceWidth;
            i = pieceEnd;
        }
    }

    // ------------------------------------------------------------------ KeyFrameSequence
    public static int[] ca_lanredex_flight_KeyFrameSequence_mValueBuffer = new int[8];

    public static int ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_SB(int index, KeyFrameSequence r) {
        int count = r.mValues[0];
        boolean repeat = r.mValues[6] != 0;
        if (index < 0) {
            return repeat ? count - 1 : 0;
        }
        if (index >= count) {
            return repeat ? 0 : count - 1;
        }
        return index;
    }

    public static int ca_lanredex_flight_KeyFrameSequence_GetKeyFrameIndex_SB(int time, KeyFrameSequence r) {
        // Last key whose time is at or before the given time; -1 before the first key.
        short[] h = r.mValues;
        int count = h[0];
        int found = -1;
        for (int i = 0; i < count; i++) {
            if ((h[8 + i] << h[4]) <= time) {
                found = i;
            } else {
                break;
            }
        }
        h[7] = (short) found;
        return found;
    }

    public static void ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_SB(int index, int[] buffer, int offset, KeyFrameSequence r) {
        short[] h = r.mValues;
        int count = h[0];
        int size = h[2];
        int valueCount = h[1];
        int dataStart = 8 + count;
        int dataOffset = ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_SB(index, r) * size * valueCount;
        if (size > 1) {
            dataOffset = (dataOffset >> 1) + dataStart;
        }
        for (int v = 0; v < valueCount; ++v) {
            if (size == 2) {
                buffer[v + offset] = h[dataOffset++];
            } else {
                // Two byte values per short, high byte first.
                int shift = (~(dataOffset & 1) & 0x1) << 3;
                buffer[v + offset] = (byte) (h[dataStart + (dataOffset >> 1)] >> shift);
                ++dataOffset;
            }
        }
    }

    public static int ca_lanredex_flight_KeyFrameSequence_GetTimeRatio_SB(int time, int index1, int index2, KeyFrameSequence r) {
        // 16.16 position of time between the two keys; a pair that wraps past the last key is
        // measured across the period.
        short[] h = r.mValues;
        int i1 = ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_SB(index1, r);
        int i2 = ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_SB(index2, r);
        int low = h[8 + i1] << h[4];
        int high = h[8 + i2] << h[4];
        if (i1 > i2) {
            int period = h[6] << h[4];
            high += period;
            if (time < low) {
                time += period;
            }
        }
        if (high <= low || time <= low) {
            return 0;
        }
        if (time >= high) {
            return 0x10000;
        }
        return (int) (((long) (time - low) << 16) / (high - low));
    }

    public static void ca_lanredex_flight_KeyFrameSequence_ExtendTimeValues_SB(int maxTime, KeyFrameSequence r) {
        // Raises the time exponent until maxTime fits a short, rescaling the stored keys.
        short[] h = r.mValues;
        int exponent = h[4];
        while ((maxTime >> exponent) > Short.MAX_VALUE) {
            exponent++;
        }
        int shift = exponent - h[4];
        if (shift > 0) {
            for (int i = 0; i < h[0]; i++) {
                h[8 + i] = (short) (h[8 + i] >> shift);
            }
            h[4] = (short) exponent;
        }
    }

    public static void ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(int index, int time, int[] values, KeyFrameSequence r) {
        short[] h = r.mValues;
        int count = h[0];
        int size = h[2];
        int valueCount = h[1];
        int dataStart = 8 + count;
        h[8 + index] = (short) (time >> h[4]);
        int dataOffset = index * size * valueCount;
        if (size > 1) {
            dataOffset = (dataOffset >> 1) + dataStart;
        }
        for (int v = 0; v < valueCount; v++) {
            if (size == 2) {
                h[dataOffset++] = (short) values[v];
            } else {
                int shift = (~(dataOffset & 1) & 0x1) << 3;
                int slot = dataStart + (dataOffset >> 1);
                h[slot] = (short) ((h[slot] & ~(0xFF << shift)) | ((values[v] & 0xFF) << shift));
                ++dataOffset;
            }
        }
    }

    // ------------------------------------------------------------------ game model: statistics, rewards, tutorial, unlocks
    public static void ca_lanredex_flight_Statistics_Reset_SB(Statistics r) {
        for (int i = 0; i < 4; i++) {
            r.mFavoriteInstrumentCount[i] = 0;
            r.mLongestNoteStreak[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            r.mDifficultyChoiceCount[i] = 0;
        }
        for (int song = 0; song < r.mBestScore.length; song++) {
            for (int i = 0; i < 4; i++) {
                r.mBestScore[song][i] = 0;
            }
        }
        r.mTotalPlaytime = 0;
        r.mTotalNotesHit = 0;
        ca_lanredex_flight_FlString_Assign_SB(new FlString(), r.mBestScoreSongNameAndBandName);
    }

    public static int ca_lanredex_flight_Statistics_GetCompletedAchievementCount_SB(Statistics r) {
        Rewards rewards = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mRewards;
        int count = 0;
        for (int i = 0; i < rewards.mAchievementRewardsList.length; i++) {
            if (ca_lanredex_flight_Rewards_IsAchievementRewardObtained_SB(i, rewards)) {
                count++;
            }
        }
        return count;
    }

    public static void ca_lanredex_flight_Rewards_Reset_SB(Rewards r) {
        for (int i = 0; i < r.mAchievementRewardsList.length; i++) {
            r.mAchievementRewardsList[i] = 0;
        }
        for (int i = 0; i < r.mProgressionRewardList.length; i++) {
            r.mProgressionRewardList[i] = false;
        }
    }

    public static boolean ca_lanredex_flight_Rewards_IsAchievementRewardObtained_SB(int index, Rewards r) {
        return r.mAchievementRewardsList[index] != 0;
    }

    public static void ca_lanredex_flight_UnlockedData_Reset_SB(UnlockedData r) {
        for (int i = 0; i < r.mJustUnlockedEvents.length; i++) {
            for (int j = 0; j < r.mJustUnlockedEvents[i].length; j++) {
                r.mJustUnlockedEvents[i][j] = false;
            }
        }
        for (int i = 0; i < r.mJustUnlockedProgression.length; i++) {
            r.mJustUnlockedProgression[i] = false;
        }
        for (int i = 0; i < r.mJustUnlockedCities.length; i++) {
            r.mJustUnlockedCities[i] = false;
        }
        for (int i = 0; i < r.mJustUnlockedAchievements.length; i++) {
            r.mJustUnlockedAchievements[i] = false;
        }
    }

    public static void ca_lanredex_flight_TutorialManager_Reset_SB(TutorialManager r) {
        for (int i = 0; i < r.mIntroTutorialStates.length; i++) {
            r.mIntroTutorialStates[i] = false;
        }
    }

    public static void ca_lanredex_flight_TutorialManager_SetTutorialShown$25dace4_SB(int sceneId, TutorialManager r) {
        // Intro tutorial 0 belongs to the tour menu (scene 31), 1 to the calibration (scene 75).
        int index = sceneId == 31 ? 0 : (sceneId == 75 ? 1 : -1);
        if (index >= 0) {
            r.mIntroTutorialStates[index] = true;
        }
    }

    public static void ca_lanredex_flight_RBScore_Reset_SB(RBScore r) {
        // Stars -1: not played yet (GameScene.Load gives the song to the first such player).
        r.mComeBackInBlack = false;
        r.mStars = -1;
        r.mSongCompletePercent = 0;
        r.mGemSuccessPercent = 0;
        r.mStreak = 0;
        r.mLongestOverdriveMs = 0;
        r.mTotalNotesHit = 0;
        r.mTotalPlaytime = 0;
        r.mSongSucceeded = false;
        r.mPoints = 0;
    }

    public static boolean ca_lanredex_flight_RBSession_IsMutiplePlayerSession_SB$64264d9c() {
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        return session != null && session.GetPlayerCount() > 1;
    }

    // ------------------------------------------------------------------ facade, tour (BWT)
    public static RBSession ca_lanredex_flight_RBFacade_GetCurrentSession_SB(RBFacade r) {
        int type = r.mSessionMgr.mCurrentType;
        return type < 0 ? null : r.mSessionMgr.mSessionList[type];
    }

    public static void ca_lanredex_flight_RBFacade_ResetCurrentSession_SB(RBFacade r) {
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(r);
        if (session != null) {
            session.Reset();
        }
    }

    public static BWTCity ca_lanredex_flight_RBFacade_GetCity_SB(int index, RBFacade r) {
        return (BWTCity) r.mContext.mCityList.mVector.elementAt(index);
    }

    public static BWTProgressionLevel ca_lanredex_flight_RBFacade_GetProgressionLevel_SB(int index, RBFacade r) {
        return (BWTProgressionLevel) r.mContext.mProgressionLevelList.mVector.elementAt(index);
    }

    public static int ca_lanredex_flight_RBFacade_GetTotalEventCount_SB(RBFacade r) {
        int count = 0;
        for (int i = 0; i < r.mContext.mCityList.mVector.size(); i++) {
            count += ((BWTCity) r.mContext.mCityList.mVector.elementAt(i)).mEventList.mVector.size();
        }
        return count;
    }

    public static int ca_lanredex_flight_RBFacade_GetTotalCompletedEventCount_SB(RBFacade r) {
        // An event counts as completed once its easy target (bronze record) is achieved.
        int count = 0;
        for (int i = 0; i < r.mContext.mCityList.mVector.size(); i++) {
            BWTCity city = (BWTCity) r.mContext.mCityList.mVector.elementAt(i);
            for (int j = 0; j < city.mEventList.mVector.size(); j++) {
                if (((BWTEvent) city.mEventList.mVector.elementAt(j)).mIsEasyTargetAchieved) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void ca_lanredex_flight_RBFacade_UpdateModel_SB(RBFacade r) {
        // Applies the finished tour session to its event: the targets reached, the best stars and
        // the song's best score; then flags the events and cities this unlocked.
        RBSession current = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(r);
        if (!(current instanceof BWTSession)) {
            return;
        }
        BWTSession session = (BWTSession) current;
        BWTContext context = r.mContext;
        RBScore score = session.GetScore();
        r.mPrevFanCount = ca_lanredex_flight_BWTContext_GetFansAchieved_SB(context);
        int cityCount = context.mCityList.mVector.size();
        boolean[] cityWasUnlocked = new boolean[cityCount];
        boolean[][] eventWasUnlocked = new boolean[cityCount][];
        for (int i = 0; i < cityCount; i++) {
            BWTCity city = (BWTCity) context.mCityList.mVector.elementAt(i);
            cityWasUnlocked[i] = ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(city, context);
            eventWasUnlocked[i] = new boolean[city.mEventList.mVector.size()];
            for (int j = 0; j < eventWasUnlocked[i].length; j++) {
                eventWasUnlocked[i][j] = cityWasUnlocked[i] && ca_lanredex_flight_BWTContext_IsEventUnlocked_SB((BWTEvent) city.mEventList.mVector.elementAt(j), context);
            }
        }
        if (score.mSongSucceeded && session.mCityId >= 0 && session.mEventId >= 0) {
            BWTEvent event = ca_lanredex_flight_BWTCity_GetEvent_SB(session.mEventId, ca_lanredex_flight_RBFacade_GetCity_SB(session.mCityId, r));
            EventInfo info = event.mInfo;
            if (TargetValue(score, info.mEasyTargetType) >= info.mEasyTargetValue) {
                event.mIsEasyTargetAchieved = true;
            }
            if (TargetValue(score, info.mMediumTargetType) >= info.mMediumTargetValue) {
                event.mIsMediumTargetAchieved = true;
            }
            if (TargetValue(score, info.mHardTargetType) >= info.mHardTargetValue) {
                event.mIsHardTargetAchieved = true;
            }
            if (score.mStars > event.mStars) {
                event.mStars = score.mStars;
            }
            int song = info.mSongId;
            if (song >= 0 && song < r.mStars.length) {
                if (score.mStars > r.mStars[song]) {
                    r.mStars[song] = (byte) score.mStars;
                }
                if (score.mPoints > r.mScores[song]) {
                    r.mScores[song] = score.mPoints;
                }
            }
        }
        UnlockedData unlocked = session.mUnlockedData;
        for (int i = 0; i < cityCount; i++) {
            BWTCity city = (BWTCity) context.mCityList.mVector.elementAt(i);
            boolean cityUnlocked = ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(city, context);
            if (cityUnlocked && !cityWasUnlocked[i] && i < unlocked.mJustUnlockedCities.length) {
                unlocked.mJustUnlockedCities[i] = true;
            }
            for (int j = 0; j < eventWasUnlocked[i].length; j++) {
                if (cityUnlocked && !eventWasUnlocked[i][j] && ca_lanredex_flight_BWTContext_IsEventUnlocked_SB((BWTEvent) city.mEventList.mVector.elementAt(j), context)
                        && i < unlocked.mJustUnlockedEvents.length && j < unlocked.mJustUnlockedEvents[i].length) {
                    unlocked.mJustUnlockedEvents[i][j] = true;
                }
            }
            ca_lanredex_flight_RBUtils_UpdateSongStatus(city);
        }
    }

    private static int TargetValue(RBScore score, int type) {
        // Target criteria: 0 points, 1 note streak, 2 notes hit (%), 3 stars, 4 overdrive (s).
        switch (type) {
            case 0:
                return score.mPoints;
            case 1:
                return score.mStreak;
            case 2:
                return score.mGemSuccessPercent;
            case 3:
                return score.mStars;
            case 4:
                return score.mLongestOverdriveMs / 1000;
            default:
                return 0;
        }
    }

    public static int ca_lanredex_flight_BWTResultsScreen_GetTargetTypeCompValue_SB(int type, BWTResultsScreen r) {
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        return TargetValue(session.GetScore(), type);
    }

    public static BWTEvent ca_lanredex_flight_BWTCity_GetEvent_SB(int index, BWTCity r) {
        return (BWTEvent) r.mEventList.mVector.elementAt(index);
    }

    public static int ca_lanredex_flight_BWTCity_GetRequiredFans_SB(BWTCity r) {
        return r.mRequiredLevel == null ? 0 : r.mRequiredLevel.mFansRequired;
    }

    private static int CountEvents(BWTContext r, int target) {
        int count = 0;
        for (int i = 0; i < r.mCityList.mVector.size(); i++) {
            BWTCity city = (BWTCity) r.mCityList.mVector.elementAt(i);
            for (int j = 0; j < city.mEventList.mVector.size(); j++) {
                BWTEvent event = (BWTEvent) city.mEventList.mVector.elementAt(j);
                if ((target == 1 && event.mIsEasyTargetAchieved) || (target == 2 && event.mIsMediumTargetAchieved) || (target == 3 && event.mIsHardTargetAchieved)) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int ca_lanredex_flight_BWTContext_GetEasyCount_SB(BWTContext r) {
        return CountEvents(r, 1);
    }

    public static int ca_lanredex_flight_BWTContext_GetMediumCount_SB(BWTContext r) {
        return CountEvents(r, 2);
    }

    public static int ca_lanredex_flight_BWTContext_GetHardCount_SB(BWTContext r) {
        return CountEvents(r, 3);
    }

    public static int ca_lanredex_flight_BWTContext_GetFansAchieved_SB(BWTContext r) {
        int fans = 0;
        for (int i = 0; i < r.mCityList.mVector.size(); i++) {
            BWTCity city = (BWTCity) r.mCityList.mVector.elementAt(i);
            for (int j = 0; j < city.mEventList.mVector.size(); j++) {
                fans += ca_lanredex_flight_BWTEvent_GetFansAchieved_SB((BWTEvent) city.mEventList.mVector.elementAt(j));
            }
        }
        return fans;
    }

    public static int ca_lanredex_flight_BWTContext_GetProgressionLevelIndex_SB(int fans, BWTContext r) {
        // Highest level whose fan requirement is met; -1 below the first.
        int index = -1;
        for (int i = 0; i < r.mProgressionLevelList.mVector.size(); i++) {
            if (fans >= ((BWTProgressionLevel) r.mProgressionLevelList.mVector.elementAt(i)).mFansRequired) {
                index = i;
            }
        }
        return index;
    }

    public static boolean ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(BWTCity city, BWTContext r) {
        return city.mRequiredLevel == null || ca_lanredex_flight_BWTContext_GetFansAchieved_SB(r) >= city.mRequiredLevel.mFansRequired;
    }

    public static boolean ca_lanredex_flight_BWTContext_IsEventUnlocked_SB(BWTEvent event, BWTContext r) {
        // Requirement types 1, 2 and 3 need that many easy, medium or hard records.
        switch (event.mInfo.mRequirementType) {
            case 1:
                return ca_lanredex_flight_BWTContext_GetEasyCount_SB(r) >= event.mInfo.mRecordsRequired;
            case 2:
                return ca_lanredex_flight_BWTContext_GetMediumCount_SB(r) >= event.mInfo.mRecordsRequired;
            case 3:
                return ca_lanredex_flight_BWTContext_GetHardCount_SB(r) >= event.mInfo.mRecordsRequired;
            default:
                return true;
        }
    }

    public static int ca_lanredex_flight_BWTEvent_GetFansAchieved_SB(BWTEvent r) {
        int fans = 0;
        if (r.mIsEasyTargetAchieved) {
            fans += r.mInfo.mEasyTargetFansValue;
        }
        if (r.mIsMediumTargetAchieved) {
            fans += r.mInfo.mMediumTargetFansValue;
        }
        if (r.mIsHardTargetAchieved) {
            fans += r.mInfo.mHardTargetFansValue;
        }
        return fans;
    }

    public static FlString ca_lanredex_flight_BWTEvent_GetFirstDescriptionString_SB(BWTEvent r) {
        // Event names follow the level names in the tour strings package.
        return ca_lanredex_flight_EntryPoint_GetFlString(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143649693), 784 + r.mInfo.mEventIndex);
    }

    public static int ca_lanredex_flight_BWTEvent_GetRecordsRequired_SB(BWTEvent r) {
        return r.mInfo.mRecordsRequired;
    }

    public static int ca_lanredex_flight_BWTEvent_GetRequirementType_SB(BWTEvent r) {
        return r.mInfo.mRequirementType;
    }

    public static boolean ca_lanredex_flight_BWTEvent_IsEasyTargetAchieved_SB(BWTEvent r) {
        return r.mIsEasyTargetAchieved;
    }

    public static boolean ca_lanredex_flight_BWTEvent_IsMediumTargetAchieved_SB(BWTEvent r) {
        return r.mIsMediumTargetAchieved;
    }

    public static boolean ca_lanredex_flight_BWTEvent_IsHardTargetAchieved_SB(BWTEvent r) {
        return r.mIsHardTargetAchieved;
    }

    public static int ca_lanredex_flight_BWTResource_GetIntValue_SB(BWTResource r) {
        // The tour table is the run of integer entry points at the start of the tour package,
        // read in order.
        return ((Integer) ca_lanredex_flight_Package_GetEntryPoint_SB(r.mReader++, r.mPackage.mPackage)).intValue();
    }

    // ------------------------------------------------------------------ RBUtils (no class; its static functions)
    public static void ca_lanredex_flight_RBUtils_UpdateSongStatus(BWTCity city) {
        // The unlocked events of an unlocked city get their songs. The quick-play pool is the
        // song list's own: it reads the whole catalogue into it while it is empty.
        BWTContext context = city.mContext;
        if (!ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(city, context)) {
            return;
        }
        for (int i = 0; i < city.mEventList.mVector.size(); i++) {
            BWTEvent event = (BWTEvent) city.mEventList.mVector.elementAt(i);
            if (ca_lanredex_flight_BWTContext_IsEventUnlocked_SB(event, context)) {
                event.mSongId = event.mInfo.mSongId;
            }
        }
    }

    public static void ca_lanredex_flight_RBUtils_UpdateCityName(int cityId, FlString out, boolean upperCase) {
        // City names are the ten main strings before the event challenge names (222 + event).
        ca_lanredex_flight_FlString_Assign_SB(ca_lanredex_flight_EntryPoint_GetFlString(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 212 + cityId), out);
        if (upperCase) {
            ca_lanredex_flight_FlString_ToUpper_SB(out);
        }
    }

    public static int ca_lanredex_flight_RBUtils_GetSessionTypeFromCommand(int command) {
        // 124 quick play, 126 pass-play (2 players); the tour (125) uses session type 2.
        switch (command) {
            case 124:
                return 0;
            case 126:
                return 1;
            default:
                return 2;
        }
    }

    public static int ca_lanredex_flight_RBUtils_GetLaneIndexFromKey(int key) {
        // Keys 1, 2 and 3 (flight keys '1'..'3' and left/fire/right) hit lanes 0, 1 and 2.
        switch (key) {
            case '1':
            case '4':
            case '7':
            case 3:
                return 0;
            case '2':
            case '5':
            case '8':
            case 5:
            case 7:
                return 1;
            case '3':
            case '6':
            case '9':
            case 4:
                return 2;
            default:
                return -1;
        }
    }

    public static FlString ca_lanredex_flight_RBUtils_GetInstrumentIcon(int instrument) {
        // Instrument glyphs live in the private-use range of the fonts: one character each for
        // drums, bass, guitar and vocals.
        return ca_lanredex_flight_FlString_FromChar((short) (0x2070 + instrument));
    }

    public static int ca_lanredex_flight_RBUtils_GetRequiredRatio$255f288(int index) {
        // Hit ratio (percent) the hit listeners require per profile step, growing with the index.
        int[] ratios = { 50, 60, 70, 80, 90 };
        if (index < 0) {
            return ratios[0];
        }
        return index >= ratios.length ? ratios[ratios.length - 1] : ratios[index];
    }

    public static void ca_lanredex_flight_RBUtils_BuildScoreCaption$1c09d813(short[] caption, int score) {
        // Writes the score with thousands separators, 0-terminated, into caption.
        String digits = String.valueOf(score < 0 ? -score : score);
        StringBuffer out = new StringBuffer();
        if (score < 0) {
            out.append('-');
        }
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append(',');
            }
            out.append(digits.charAt(i));
        }
        int n = Math.min(out.length(), caption.length - 1);
        for (int i = 0; i < n; i++) {
            caption[i] = (short) out.charAt(i);
        }
        caption[n] = 0;
    }

    // ------------------------------------------------------------------ songs
    public static int ca_lanredex_flight_Array_int_Size_SB(Array_int r) {
        return r.mElementCount;
    }

    public static void ca_lanredex_flight_Array_int_EnsureCapacity_SB(int capacity, Array_int r) {
        int oldCapacity = r.mElements == null ? 0 : r.mElements.length;
        if (oldCapacity >= capacity) {
            return;
        }
        int newCapacity = capacity - oldCapacity < r.mDelta ? oldCapacity + r.mDelta : capacity;
        int[] elements = new int[newCapacity];
        for (int i = 0; i < r.mElementCount; ++i) {
            elements[i] = r.mElements[i];
        }
        r.mElements = elements;
    }

    public static int ca_lanredex_flight_SongPool_GetSongId_SB(int index, SongPool r) {
        return r.mPool.mElements[index];
    }

    public static void ca_lanredex_flight_SongPool_SetSongId_SB(int songId, int index, SongPool r) {
        r.mPool.mElements[index] = songId;
    }

    public static SongManager ca_lanredex_flight_SongManager_Get() {
        return ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mSongManager;
    }

    // ------------------------------------------------------------------ Selection / Selector / Scroller / Softkey / Shape / Sprite
    public static void ca_lanredex_flight_Selection_SetEnabledState_SB(boolean enabled, Selection r) {
        if (enabled == r.mEnabled) {
            return;
        }
        if (!enabled) {
            // Cancels a push and deselects before disabling.
            if (r.mPushed) {
                ca_lanredex_flight_Selection_SetPushed_SB(false, r);
            }
            ca_lanredex_flight_Selection_SetSelectedState_SB(false, false, true, r);
        }
        r.mEnabled = enabled;
        ca_lanredex_flight_Component_SendMsg_SB(r, -126, enabled ? 1 : 0, r);
        if (enabled) {
            return;
        }
        FlApplication app = rockband2_mFrameworkGlobals.application;
        if (ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(app.mComponentWithFocus, r)) {
            ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(r, app);
        }
    }

    public static void ca_lanredex_flight_Selection_SetPushedState_SB(boolean pushed, Selection r) {
        if (!r.mEnabled || pushed == r.mPushed) {
            return;
        }
        ca_lanredex_flight_Selection_SetPushed_SB(pushed, r);
        ca_lanredex_flight_Component_SendMsg_SB(r, -125, pushed ? 1 : 0, r);
    }

    public static void ca_lanredex_flight_Selection_SetPushed_SB(boolean pushed, Selection r) {
        r.mPushed = pushed;
        if (r.mSendRepeatOnPush) {
            if (pushed) {
                r.mTimeSinceLastRepeat = -5 * 70;
                ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
            } else {
                ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r);
            }
        }
    }

    public static void ca_lanredex_flight_Selection_SetSelectedState_SB(boolean selected, boolean useReason, boolean userClick, Selection r) {
        if (r.mEnabled) {
            if (selected != r.mSelected) {
                r.mSelected = selected;
                ca_lanredex_flight_Component_SendMsg_SB(r, -127, selected ? 1 : 0, r);
            }
            if (selected && useReason) {
                ca_lanredex_flight_Component_SendMsg_SB(r, -124, userClick ? 1 : 0, r);
            }
        }
    }

    public static Selection ca_lanredex_flight_Selector_GetSelectionAt_SB(int index, Selector r) {
        return (Selection) ca_lanredex_flight_Scroller_GetElementAt_SB(index, r);
    }

    public static void ca_lanredex_flight_Selector_SetSelectionAt_SB(int index, Selection selection, Selector r) {
        r.mElements[index] = selection;
    }

    public static void ca_lanredex_flight_Selector_SetSingleSelection_SB(int index, boolean takeFocus, boolean userClick, boolean penDown, Selector r) {
        int oldSelection = r.mCurrentSelectionIndex;
        r.mCurrentSelectionIndex = index;
        if (oldSelection >= 0 && oldSelection != index && oldSelection < r.mNumElements) {
            ca_lanredex_flight_Selection_SetSelectedState_SB(false, false, true, (Selection) r.mElements[oldSelection]);
        }
        if (index < 0 || index >= r.mNumElements) {
            return;
        }
        Selection selection = (Selection) r.mElements[index];
        if (r.mScrollerViewport != null) {
            ca_lanredex_flight_Viewport_ChangeOffsetToShow_SB(selection, false, r.mScrollerViewport);
        }
        ca_lanredex_flight_Selection_SetSelectedState_SB(true, userClick, penDown, selection);
        r.UpdateArrowsEnabledState();
        if (takeFocus) {
            ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(selection, rockband2_mFrameworkGlobals.application);
        }
        r.mLastUpdatedSelectionIndex = index;
    }

    public static Component ca_lanredex_flight_Scroller_GetElementAt_SB(int index, Scroller r) {
        return r.mElements[index];
    }

    public static Component ca_lanredex_flight_Scroller_GetFirstElement_SB(Scroller r) {
        for (int i = 0; i < r.mNumElements; i++) {
            if (r.mElements[i].mVisible && ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(r.mElements[i].m_pViewport, r.mScrollerViewport)) {
                return r.mElements[i];
            }
        }
        return r.mElements[0];
    }

    public static Component ca_lanredex_flight_Scroller_GetLastElement_SB(Scroller r) {
        for (int i = r.mNumElements - 1; i >= 0; i--) {
            if (r.mElements[i].mVisible && ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(r.mElements[i].m_pViewport, r.mScrollerViewport)) {
                return r.mElements[i];
            }
        }
        return r.mElements[r.mNumElements > 0 ? r.mNumElements - 1 : 0];
    }

    public static void ca_lanredex_flight_Scroller_ResetScroller_SB(Scroller r) {
        // Scrolls back to the first element, or centres the content when it fits and the
        // scroller is centred.
        Viewport viewport = r.mScrollerViewport;
        if (r.mNumElements > 0 && viewport != null) {
            Component first = ca_lanredex_flight_Scroller_GetFirstElement_SB(r);
            Component last = ca_lanredex_flight_Scroller_GetLastElement_SB(r);
            short x = viewport.mOffsetX;
            short y = viewport.mOffsetY;
            boolean overflows;
            if (r.mIsVertical) {
                overflows = last.mRect_top + last.mRect_height - first.mRect_top > viewport.mRect_height;
            } else {
                overflows = last.mRect_left + last.mRect_width - first.mRect_left > viewport.mRect_width;
            }
            if (r.mIsViewportCentered && !overflows) {
                if (r.mIsVertical) {
                    y = (short) -((viewport.mRect_height - first.mRect_top - (last.mRect_top + last.mRect_height - 1)) / 2);
                } else {
                    x = (short) -((viewport.mRect_width - first.mRect_left - (last.mRect_left + last.mRect_width - 1)) / 2);
                }
            } else if (r.mIsVertical) {
                y = first.mRect_top;
            } else {
                x = first.mRect_left;
            }
            ca_lanredex_flight_Viewport_OffsetTo_SB(x, y, viewport);
        }
        r.UpdateArrowsEnabledState();
    }

    public static void ca_lanredex_flight_Scroller_SetMaxNumElements_SB(int max, Scroller r) {
        r.mMaxNumElements = max;
        Component[] elements = new Component[max];
        int copied = Math.min(max, r.mNumElements);
        for (int i = 0; i < copied; i++) {
            elements[i] = r.mElements[i];
        }
        r.mElements = elements;
        r.mNumElements = copied;
    }

    public static Component ca_lanredex_flight_ScrollerMenu_GetVScrollingComponent_SB(ScrollerMenu r) {
        return r.mScroller;
    }

    public static void ca_lanredex_flight_Softkey_SetCommand_SB(int command, Softkey r) {
        if (r.mSoftkey != null) {
            ca_lanredex_flight_Selection_SetEnabledState_SB(command != 0, r.mSoftkey);
            r.mSoftkey.mCommand = (short) command;
        }
    }

    public static void ca_lanredex_flight_Softkey_SetPushed_SB(boolean pushed, Softkey r) {
        if (r.mSoftkey != null && r.mSoftkey.mEnabled) {
            ca_lanredex_flight_Selection_SetPushedState_SB(pushed, r.mSoftkey);
        }
    }

    public static void ca_lanredex_flight_Softkey_SetIndexedSpriteFrameIndex_SB(int frame, Softkey r) {
        // The softkey's label is an indexed sprite inside its selection.
        if (r.mSoftkey != null) {
            for (Component child = r.mSoftkey.m_pLastChild; child != null; child = child.m_pPreviousSibling) {
                if (child instanceof IndexedSprite) {
                    ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(frame, (IndexedSprite) child);
                }
            }
        }
    }

    public static void ca_lanredex_flight_Shape_SetColor_SB(short[] color, Shape r) {
        if (r.mColor[0] != color[0] || r.mColor[1] != color[1] || r.mColor[2] != color[2]) {
            r.mColor[0] = color[0];
            r.mColor[1] = color[1];
            r.mColor[2] = color[2];
            ca_lanredex_flight_Component_Invalidate_SB(r);
        }
    }

    public static void ca_lanredex_flight_Sprite_SetBitmap_SB(FlBitmap bitmap, Sprite r) {
        r.mBitmap = bitmap;
        if (bitmap != null && !r.mTileInX && !r.mTileInY) {
            ca_lanredex_flight_Component_SetSize_SB(bitmap.mDataWidth, bitmap.mDataHeight, r);
        }
    }

    public static void ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(int frame, IndexedSprite r) {
        if (r.mBmpMap != null) {
            int count = r.mBmpMap.mBlob.length >> 3;
            r.mCurrentFrame = count == 0 ? 0 : frame % count;
            short width = r.mBmpMap.mBlob[(r.mCurrentFrame << 3) + 6];
            short height = r.mBmpMap.mBlob[(r.mCurrentFrame << 3) + 7];
            if (r.mTileInX) {
                width = r.mRect_width;
            }
            if (r.mTileInY) {
                height = r.mRect_height;
            }
            ca_lanredex_flight_Component_SetSize_SB(width, height, r);
        }
    }

    public static void ca_lanredex_flight_HorizontalSelector_Initialize(Selector selector, int defaultIndex) {
        // Child 0 is the scroll viewport, child 1 the arrows; the selections are laid out side by
        // side, each as wide as the first, centred in the selector.
        Viewport scrollerViewport = (Viewport) ca_lanredex_flight_Viewport_GetChild_SB(0, selector);
        Viewport arrowViewport = (Viewport) ca_lanredex_flight_Viewport_GetChild_SB(1, selector);
        Selection sample = ca_lanredex_flight_Selector_GetSelectionAt_SB(0, selector);
        Selection previousArrow = (Selection) ca_lanredex_flight_Viewport_GetChild_SB(0, arrowViewport);
        Selection nextArrow = (Selection) ca_lanredex_flight_Viewport_GetChild_SB(1, arrowViewport);
        int sampleTop = sample.mRect_top;
        int sampleWidth = sample.mRect_width;
        int sampleHeight = sample.mRect_height;
        int arrowTop = (sampleHeight - previousArrow.mRect_height) / 2 + sampleTop;
        int padding = (selector.mRect_width - sampleWidth) / 2;
        ca_lanredex_flight_Component_SetTopLeft_SB(padding, 0, scrollerViewport);
        ca_lanredex_flight_Component_SetSize_SB((short) sampleWidth, (short) sampleHeight, scrollerViewport);
        selector.mNextArrow = nextArrow;
        selector.mPreviousArrow = previousArrow;
        selector.mScrollerViewport = scrollerViewport;
        selector.mIsVertical = false;
        ca_lanredex_flight_Component_SetSize_SB(selector.mRect_width, selector.mRect_height, arrowViewport);
        ca_lanredex_flight_Component_SetTopLeft_SB(0, 0, arrowViewport);
        ca_lanredex_flight_Component_SetTopLeft_SB(padding - previousArrow.mRect_width, arrowTop, previousArrow);
        ca_lanredex_flight_Component_SetTopLeft_SB(padding + sampleWidth, arrowTop, nextArrow);
        int left = 0;
        for (int i = 0; i < selector.mNumElements; ++i) {
            Selection selection = ca_lanredex_flight_Selector_GetSelectionAt_SB(i, selector);
            ca_lanredex_flight_Component_SetViewport_SB(scrollerViewport, selection);
            ca_lanredex_flight_Component_SetTopLeft_SB(left, sampleTop, selection);
            left += sampleWidth;
            Component child = ca_lanredex_flight_Viewport_GetChild_SB(0, selection);
            if (child instanceof Text) {
                ca_lanredex_flight_Component_SetTopLeft_SB(child.mRect_left, (sampleHeight - child.mRect_height) / 2, child);
            }
        }
        ca_lanredex_flight_Scroller_ResetScroller_SB(selector);
        ca_lanredex_flight_Selector_SetSingleSelection_SB(defaultIndex, false, false, true, selector);
    }

    public static void ca_lanredex_flight_VerticalSelector_Initialize(Selector selector, int spacing, int initialIndex, int topMargin) {
        // Stacks the selections from topMargin with the given spacing inside child 0, whose
        // height is cut to whole rows when they do not all fit.
        Viewport scrollerViewport = (Viewport) ca_lanredex_flight_Viewport_GetChild_SB(0, selector);
        selector.mScrollerViewport = scrollerViewport;
        int count = selector.mNumElements;
        if (count == 0) {
            return;
        }
        short selectionHeight = ca_lanredex_flight_Selector_GetSelectionAt_SB(0, selector).mRect_height;
        int viewportHeight = selector.mRect_height;
        int completeHeight = topMargin + count * selectionHeight + (count - 1) * spacing;
        if (completeHeight > selector.mRect_height) {
            viewportHeight = (selector.mRect_height / (selectionHeight + spacing)) * (selectionHeight + spacing);
        }
        ca_lanredex_flight_Component_SetSize_SB(selector.mRect_width, (short) viewportHeight, scrollerViewport);
        int top = topMargin;
        for (int i = 0; i < count; ++i) {
            Selection selection = ca_lanredex_flight_Selector_GetSelectionAt_SB(i, selector);
            ca_lanredex_flight_Component_SetTopLeft_SB(0, top, selection);
            ca_lanredex_flight_Component_SetViewport_SB(scrollerViewport, selection);
            top += selectionHeight + spacing;
        }
        ca_lanredex_flight_Scroller_ResetScroller_SB(selector);
        ca_lanredex_flight_Selector_SetSingleSelection_SB(initialIndex, false, false, true, selector);
    }

    public static void ca_lanredex_flight_SubtypeHandler_OnSubtype$16bd1087(Component component, int message, int param) {
        // Viewport subtypes give a selection's children a look per state: the child at index
        // 0 shows when the selection is idle, 1 when selected and 2 when pushed; a disabled
        // selection shows the child at index 3 when it has one.
        if (!(component instanceof Selection)) {
            return;
        }
        Selection selection = (Selection) component;
        if (message < -128 || message > -122) {
            return;
        }
        int state = !selection.mEnabled ? 3 : (selection.mPushed ? 2 : (selection.mSelected ? 1 : 0));
        int index = 0;
        for (Component child = selection.m_pLastChild; child != null; child = child.m_pPreviousSibling) {
            if (child instanceof Viewport && ((Viewport) child).mSubtype >= 0) {
                ca_lanredex_flight_Component_SetVisible_SB(((Viewport) child).mSubtype == state, child);
            }
            index++;
        }
    }

    // ------------------------------------------------------------------ boot, hourglass, cheats, input mapping
    public static void ca_lanredex_flight_BootAppProcess_PushState_SB(int state, BootAppProcess r) {
        r.mStateStack[++r.mStateStackTopIdx] = state;
    }

    public static int ca_lanredex_flight_BootAppProcess_PopStateAndResetLoadingFlag_SB(BootAppProcess r) {
        r.mLoading = false;
        r.mStateStackTopIdx--;
        return r.mStateStackTopIdx < 0 ? -1 : r.mStateStack[r.mStateStackTopIdx];
    }

    public static void ca_lanredex_flight_Hourglass_SetVisible_SB(boolean visible, Hourglass r) {
        // The hourglass sprite is entry 0 of package 0, shown on top of the application.
        if (r.mMetaPackage == null || !ca_lanredex_flight_MetaPackage_IsLoaded_SB(r.mMetaPackage)) {
            return;
        }
        Sprite sprite = ca_lanredex_flight_EntryPoint_GetSprite(r.mMetaPackage.mPackage, 0);
        if (visible && r.mEnabled) {
            ca_lanredex_flight_Component_SetViewport_SB(rockband2_mFrameworkGlobals.application, sprite);
        } else {
            ca_lanredex_flight_Component_SetViewport_SB(null, sprite);
        }
    }

    public static void ca_lanredex_flight_Cheat_Initialize_SB(int id, int[] code, int codeLength, int paramLength, Cheat r) {
        r.mId = id;
        r.mCode = new int[codeLength];
        r.mCodeLength = codeLength;
        r.mParamLength = paramLength;
        for (int i = 0; i < codeLength; i++) {
            r.mCode[i] = code[i];
        }
    }

    public static void ca_lanredex_flight_CheatContainer_AddCheat_Cheat(Cheat cheat, Cheat[] container) {
        container[cheat.mId] = cheat;
    }

    public static void ca_lanredex_flight_CheatActivationController_DeactivateInput_SB(CheatActivationController r) {
        r.mCheatInputActivated = false;
        r.mInputCount = 0;
        r.mInputCheatDeactivationTimerMs = 0;
        ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r.mTimeControlled);
        // The key mapping saved when the cheat input began is restored.
        ca_lanredex_flight_InputMapper_ChangeMapping_SB(r.mOldKeyMapping, ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mInputMapper);
    }

    public static int ca_lanredex_flight_InputMapper_ChangeMapping_SB(int mapping, InputMapper r) {
        // Mapping 0: raw keys (cheat input); 1: game scenes, digits and arrows reach the game;
        // 2: menus, fire and 5 select; 3: splashes, fire selects, 5 stays a digit. Returns the previous one.
        FlApplication app = rockband2_mFrameworkGlobals.application;
        int previous = r.mCurrentMapping;
        r.mCurrentMapping = mapping;
        for (int key = '0'; key <= '9'; key++) {
            ca_lanredex_flight_FlApplication_MapKey_SB(key, mapping == 2 && key == '5' ? 5 : key, app);
        }
        // The right soft key is the clear key (6) outside the cheat input.
        ca_lanredex_flight_FlApplication_MapKey_SB(14, mapping == 0 ? 0 : 6, app);
        switch (mapping) {
            case 0:
                ca_lanredex_flight_FlApplication_MapKey_SB(7, 7, app);
                ca_lanredex_flight_FlApplication_MapKey_SB(13, 13, app);
                break;
            case 1:
                ca_lanredex_flight_FlApplication_MapKey_SB(7, 7, app);
                ca_lanredex_flight_FlApplication_MapKey_SB(13, 5, app);
                break;
            default:
                ca_lanredex_flight_FlApplication_MapKey_SB(7, 5, app);
                ca_lanredex_flight_FlApplication_MapKey_SB(13, 5, app);
                break;
        }
        return previous;
    }

    public static void ca_lanredex_flight_InputMapper_MapSoftKeys_SB(boolean enabled, InputMapper r) {
        // With the softkeys off, accept reaches the scene unmapped (no select); the right soft
        // key stays the clear key (6), whose soft key pauses a song.
        FlApplication app = rockband2_mFrameworkGlobals.application;
        ca_lanredex_flight_FlApplication_MapKey_SB(13, enabled ? 5 : 13, app);
    }

    // ------------------------------------------------------------------ settings and languages
    public static short ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444() {
        return ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mLanguageManager.mLanguage;
    }

    public static void ca_lanredex_flight_Settings_SetApplicationLanguage_SB(short language, Settings r) {
        GameAppImpl impl = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl;
        impl.mLanguageManager.mLanguage = language;
        impl.mGameLibrary.mCurrLanguage = language;
    }

    public static boolean ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b() {
        return ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer.mSoundEnabled;
    }

    public static void ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(boolean enabled) {
        MediaPlayer mediaPlayer = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        mediaPlayer.mSoundEnabled = enabled;
        if (!enabled) {
            ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
            ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
        }
    }

    public static void ca_lanredex_flight_Settings_SetUserSelectedLanguage_SB$6a347224(short language) {
        ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mLanguageManager.mUserSelectedLanguage = language;
    }

    public static int ca_lanredex_flight_LanguageMenu_GetLanguageFromCommand(int command) {
        switch (command) {
            case -118:
                return 12;
            case -112:
                return 29;
            case -104:
                return 19;
            case -98:
                return 9;
            case -97:
                return 14;
            case -95:
                return 11;
            default:
                return 1;
        }
    }

    public static short ca_lanredex_flight_FlLang_GetBestLang() {
        // Language of the phone's locale among the supported ones; 2 (menu) when none fits.
        String locale = System.getProperty("microedition.locale");
        if (locale == null || locale.length() < 2) {
            return 2;
        }
        String code = locale.substring(0, 2).toLowerCase();
        short language = code.equals("de") ? (short) 9 : code.equals("en") ? (short) 11 : code.equals("es") ? (short) 12 : code.equals("fr") ? (short) 14 : code.equals("it") ? (short) 19 : (short) 2;
        short[] supported = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mLanguageManager.mSupportedLanguages;
        for (int i = 0; i < supported.length; i++) {
            if (supported[i] == language) {
                return language;
            }
        }
        return 2;
    }

    public static FlBrowserMidpImp ca_lanredex_flight_FlBrowser_GetInstance() {
        if (rockband2_mFrameworkGlobals.mFlBrowser == null) {
            rockband2_mFrameworkGlobals.mFlBrowser = new FlBrowserMidpImp();
        }
        return rockband2_mFrameworkGlobals.mFlBrowser;
    }

    // ------------------------------------------------------------------ save files
    // Store "a1"/"a2": CRC (4), magic, writing count, then per segment its length and bytes.
    // Segments: 0 settings, 1 statistics, 2 best stars and scores, 3 rewards, 5 tour events,
    // 7 fans (the song list reads the catalogue), 8 languages and tutorials (4 and 6 unused).
    public static FileManager ca_lanredex_flight_FileManager_Get() {
        return ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mFileManager;
    }

    public static FileSegmentStream[] ca_lanredex_flight_FileManager_AllocateSegments_SB(FileManager r) {
        int[] sizes = { 24, 560, 100, 80, 0, 400, 0, 4, 8 };
        FileSegmentStream[] segments = new FileSegmentStream[9];
        for (int i = 0; i < 9; i++) {
            segments[i] = new FileSegmentStream(sizes[i]);
        }
        return segments;
    }

    private static void PutInt(FileSegmentStream s, int v) {
        s.mByteArray[s.mPosition++] = (byte) (v >> 24);
        s.mByteArray[s.mPosition++] = (byte) (v >> 16);
        s.mByteArray[s.mPosition++] = (byte) (v >> 8);
        s.mByteArray[s.mPosition++] = (byte) v;
    }

    private static int GetInt(FileSegmentStream s) {
        int v = ((s.mByteArray[s.mPosition] & 255) << 24) | ((s.mByteArray[s.mPosition + 1] & 255) << 16) | ((s.mByteArray[s.mPosition + 2] & 255) << 8) | (s.mByteArray[s.mPosition + 3] & 255);
        s.mPosition += 4;
        return v;
    }

    private static void PutByte(FileSegmentStream s, int v) {
        s.mByteArray[s.mPosition++] = (byte) v;
    }

    private static int GetByte(FileSegmentStream s) {
        return s.mByteArray[s.mPosition++];
    }

    public static void ca_lanredex_flight_FileManager_WriteObject_SB(int id, FileManager r) {
        GameAppImpl impl = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl;
        FileSegmentStream s = r.mFiles[0].mSegmentStreams[id];
        s.mPosition = 0;
        switch (id) {
            case 0: {
                Settings settings = impl.mSettings;
                PutInt(s, settings.mAudioLagDeltaMs);
                PutInt(s, settings.mVisualLagDeltaMs);
                PutByte(s, settings.mInitialCalibrationDone ? 1 : 0);
                PutInt(s, settings.mLoadingMenuTipNumber);
                PutByte(s, settings.mTutorialEnabled ? 1 : 0);
                PutByte(s, impl.mMediaPlayer.mSoundEnabled ? 1 : 0);
                break;
            }
            case 1: {
                Statistics stats = impl.mStatistics;
                for (int i = 0; i < 4; i++) {
                    PutInt(s, stats.mFavoriteInstrumentCount[i]);
                    PutInt(s, stats.mLongestNoteStreak[i]);
                }
                for (int i = 0; i < 3; i++) {
                    PutInt(s, stats.mDifficultyChoiceCount[i]);
                }
                for (int song = 0; song < 20; song++) {
                    for (int i = 0; i < 4; i++) {
                        PutInt(s, stats.mBestScore[song][i]);
                    }
                }
                PutInt(s, stats.mTotalPlaytime);
                PutInt(s, stats.mTotalNotesHit);
                int len = Math.min(ca_lanredex_flight_StringUtils_StringLen(stats.mBestScoreSongNameAndBandName.mData), 100);
                PutByte(s, len);
                for (int i = 0; i < len; i++) {
                    PutByte(s, stats.mBestScoreSongNameAndBandName.mData[i] >> 8);
                    PutByte(s, stats.mBestScoreSongNameAndBandName.mData[i]);
                }
                break;
            }
            case 2:
                for (int i = 0; i < 20; i++) {
                    PutByte(s, impl.mFacade.mStars[i]);
                    PutInt(s, impl.mFacade.mScores[i]);
                }
                break;
            case 3:
                for (int i = 0; i < 17; i++) {
                    PutInt(s, impl.mRewards.mAchievementRewardsList[i]);
                }
                for (int i = 0; i < 6; i++) {
                    PutByte(s, impl.mRewards.mProgressionRewardList[i] ? 1 : 0);
                }
                break;
            case 5: {
                BWTContext context = impl.mFacade.mContext;
                for (int c = 0; c < context.mCityList.mVector.size() && c < 10; c++) {
                    BWTCity city = (BWTCity) context.mCityList.mVector.elementAt(c);
                    for (int e = 0; e < city.mEventList.mVector.size() && e < 8; e++) {
                        BWTEvent event = (BWTEvent) city.mEventList.mVector.elementAt(e);
                        PutByte(s, event.mStars);
                        PutByte(s, (event.mIsNew ? 1 : 0) | (event.mIsEasyTargetAchieved ? 2 : 0) | (event.mIsMediumTargetAchieved ? 4 : 0) | (event.mIsHardTargetAchieved ? 8 : 0));
                    }
                }
                break;
            }
            case 7: {
                PutInt(s, impl.mFacade.mPrevFanCount);
                break;
            }
            case 8:
                PutInt(s, impl.mLanguageManager.mUserSelectedLanguage);
                for (int i = 0; i < impl.mTutorialManager.mIntroTutorialStates.length; i++) {
                    PutByte(s, impl.mTutorialManager.mIntroTutorialStates[i] ? 1 : 0);
                }
                break;
            default:
                return;
        }
        s.mValidData = true;
        s.mModified = true;
    }

    public static void ca_lanredex_flight_FileManager_ReadObject_SB(int id, FileManager r) {
        GameAppImpl impl = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl;
        FileSegmentStream s = r.mFiles[0].mSegmentStreams[id];
        if (!s.mValidData) {
            return;
        }
        s.mPosition = 0;
        switch (id) {
            case 0: {
                Settings settings = impl.mSettings;
                settings.mAudioLagDeltaMs = GetInt(s);
                settings.mVisualLagDeltaMs = GetInt(s);
                settings.mInitialCalibrationDone = GetByte(s) != 0;
                settings.mLoadingMenuTipNumber = GetInt(s);
                settings.mTutorialEnabled = GetByte(s) != 0;
                impl.mMediaPlayer.mSoundEnabled = GetByte(s) != 0;
                break;
            }
            case 1: {
                Statistics stats = impl.mStatistics;
                for (int i = 0; i < 4; i++) {
                    stats.mFavoriteInstrumentCount[i] = GetInt(s);
                    stats.mLongestNoteStreak[i] = GetInt(s);
                }
                for (int i = 0; i < 3; i++) {
                    stats.mDifficultyChoiceCount[i] = GetInt(s);
                }
                for (int song = 0; song < 20; song++) {
                    for (int i = 0; i < 4; i++) {
                        stats.mBestScore[song][i] = GetInt(s);
                    }
                }
                stats.mTotalPlaytime = GetInt(s);
                stats.mTotalNotesHit = GetInt(s);
                int len = GetByte(s) & 0xFF;
                short[] name = new short[len + 1];
                for (int i = 0; i < len; i++) {
                    name[i] = (short) (((GetByte(s) & 0xFF) << 8) | (GetByte(s) & 0xFF));
                }
                ca_lanredex_flight_FlString_Assign_SB(name, 0, len, stats.mBestScoreSongNameAndBandName);
                break;
            }
            case 2:
                for (int i = 0; i < 20; i++) {
                    impl.mFacade.mStars[i] = (byte) GetByte(s);
                    impl.mFacade.mScores[i] = GetInt(s);
                }
                break;
            case 3:
                for (int i = 0; i < 17; i++) {
                    impl.mRewards.mAchievementRewardsList[i] = GetInt(s);
                }
                for (int i = 0; i < 6; i++) {
                    impl.mRewards.mProgressionRewardList[i] = GetByte(s) != 0;
                }
                break;
            case 5: {
                BWTContext context = impl.mFacade.mContext;
                for (int c = 0; c < context.mCityList.mVector.size() && c < 10; c++) {
                    BWTCity city = (BWTCity) context.mCityList.mVector.elementAt(c);
                    for (int e = 0; e < city.mEventList.mVector.size() && e < 8; e++) {
                        BWTEvent event = (BWTEvent) city.mEventList.mVector.elementAt(e);
                        event.mStars = GetByte(s);
                        int flags = GetByte(s);
                        event.mIsNew = (flags & 1) != 0;
                        event.mIsEasyTargetAchieved = (flags & 2) != 0;
                        event.mIsMediumTargetAchieved = (flags & 4) != 0;
                        event.mIsHardTargetAchieved = (flags & 8) != 0;
                    }
                }
                break;
            }
            case 7: {
                impl.mFacade.mPrevFanCount = GetInt(s);
                break;
            }
            case 8:
                impl.mLanguageManager.mUserSelectedLanguage = (short) GetInt(s);
                for (int i = 0; i < impl.mTutorialManager.mIntroTutorialStates.length; i++) {
                    impl.mTutorialManager.mIntroTutorialStates[i] = GetByte(s) != 0;
                }
                break;
            default:
                break;
        }
    }

    public static boolean ca_lanredex_flight_FileHandler_OnSerialize_SB(int operation, FileHandler r) {
        if (r == null) {
            return false;
        }
        if (operation == 0) {
            // Read: only a store with a valid CRC and the magic value is taken.
            ca_lanredex_flight_FileHandler_ResetSerializableData_SB(r);
            FileStream in = new FileStream(r.mPathname, (byte) 0, 0);
            if (in.mIsCRCValid && in.mDataEndPos >= 12 && ca_lanredex_flight_FileStream_ReadLong_SB(in) == 809029632) {
                r.mWritingCount = ca_lanredex_flight_FileStream_ReadLong_SB(in);
                for (int i = 0; i < r.mSegmentCount; i++) {
                    FileSegmentStream segment = r.mSegmentStreams[i];
                    int length = ca_lanredex_flight_FileStream_ReadLong_SB(in);
                    if (length > 0 && length <= segment.mByteArrayCapacity && in.mCurrentPos + length <= in.mDataEndPos) {
                        System.arraycopy(in.mBuffer, in.mCurrentPos, segment.mByteArray, 0, length);
                        segment.mValidData = true;
                    }
                    in.mCurrentPos += Math.max(length, 0);
                    segment.mModified = false;
                    segment.mPosition = 0;
                }
            }
            return true;
        }
        boolean modified = false;
        int size = 8;
        for (int i = 0; i < r.mSegmentCount; i++) {
            modified |= r.mSegmentStreams[i].mModified;
            size += 4 + r.mSegmentStreams[i].mByteArrayCapacity;
        }
        if (!modified) {
            return true;
        }
        FileStream out = new FileStream(r.mPathname, (byte) 1, size);
        WriteLong(out, 809029632);
        WriteLong(out, ++r.mWritingCount);
        for (int i = 0; i < r.mSegmentCount; i++) {
            FileSegmentStream segment = r.mSegmentStreams[i];
            int length = segment.mValidData ? segment.mByteArrayCapacity : 0;
            WriteLong(out, length);
            System.arraycopy(segment.mByteArray, 0, out.mBuffer, out.mCurrentPos, length);
            out.mCurrentPos += length;
            segment.mModified = false;
        }
        out.mDataEndPos = out.mCurrentPos;
        // The CRC of everything after the header goes in the first four bytes.
        int crc = (int) ca_lanredex_flight_Memory_CalculateCRC(out.mBuffer, 4, out.mDataEndPos - 4);
        out.mCurrentPos = 0;
        WriteLong(out, crc);
        byte[] data = new byte[out.mDataEndPos];
        System.arraycopy(out.mBuffer, 0, data, 0, data.length);
        ca_lanredex_flight_JavaBasicFileStream_AccessFile(r.mPathname, data, data.length, true);
        return true;
    }

    private static void WriteLong(FileStream s, int v) {
        s.mBuffer[s.mCurrentPos++] = (byte) (v >> 24);
        s.mBuffer[s.mCurrentPos++] = (byte) (v >> 16);
        s.mBuffer[s.mCurrentPos++] = (byte) (v >> 8);
        s.mBuffer[s.mCurrentPos++] = (byte) v;
    }

    public static void ca_lanredex_flight_FileHandler_ResetSerializableData_SB(FileHandler r) {
        for (int i = 0; i < r.mSegmentCount; i++) {
            r.mSegmentStreams[i].mValidData = false;
        }
    }

    public static int ca_lanredex_flight_FileStream_ReadLong_SB(FileStream r) {
        byte[] b = r.mBuffer;
        int value = ((b[r.mCurrentPos] & 0xff) << 24) | ((b[r.mCurrentPos + 1] & 0xff) << 16) | ((b[r.mCurrentPos + 2] & 0xff) << 8) | (b[r.mCurrentPos + 3] & 0xff);
        r.mCurrentPos += 4;
        return value;
    }

    public static byte[] ca_lanredex_flight_JavaBasicFileStream_AccessFile(FlString name, byte[] buffer, int size, boolean write) {
        // Write replaces the store with one record; read returns the newest record.
        byte[] data = buffer;
        byte[] previous = write ? ca_lanredex_flight_JavaBasicFileStream_AccessFile(name, null, 0, false) : null;
        String fileName = ca_lanredex_flight_StringUtils_CreateJavaString(name, 0, ca_lanredex_flight_StringUtils_StringLen(name.mData));
        RecordStore store = null;
        if (write) {
            try {
                RecordStore.deleteRecordStore(fileName);
            } catch (Exception e) {
            }
        }
        try {
            store = RecordStore.openRecordStore(fileName, write);
            if (write) {
                store.addRecord(data, 0, size == -1 ? data.length : size);
            } else {
                data = store.getRecord(store.getNextRecordID() - 1);
            }
        } catch (Exception e) {
            if (write) {
                data = null;
                if (previous != null) {
                    try {
                        if (store == null) {
                            store = RecordStore.openRecordStore(fileName, true);
                        }
                        store.addRecord(previous, 0, previous.length);
                    } catch (Exception r2) {
                    }
                }
            }
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        return data;
    }

    // ------------------------------------------------------------------ scene stack and transitions
    public static void ca_lanredex_flight_SceneList_AddLast_SB(BaseScene scene, SceneList r) {
        if (r.mFirst == null) {
            r.mFirst = scene;
            scene.mPrevScene = null;
        } else {
            scene.mPrevScene = r.mLast;
        }
        r.mLast = scene;
        r.mCount++;
    }

    public static BaseScene ca_lanredex_flight_SceneStack_GetTop_SB(SceneStack r) {
        return r.mList.mLast;
    }

    public static void ca_lanredex_flight_SceneStack_PopTo_SB(int sceneId, SceneStack r) {
        // Removes scenes from the top until the one with this id is on top (or none is left).
        do {
            BaseScene last = r.mList.mLast;
            if (last == null) {
                break;
            }
            r.mList.mLast = last.mPrevScene;
            last.mPrevScene = null;
            r.mList.mCount--;
            if (r.mList.mLast == null) {
                r.mList.mFirst = null;
            }
        } while (r.mList.mLast != null && r.mList.mLast.mId != sceneId);
    }

    public static boolean ca_lanredex_flight_SceneTransitionController_IsTransiting_SB(SceneTransitionController r) {
        return r.mLoadedScene == null && (r.mLoadingScene != null || r.mUnloadingScene != null);
    }

    public static void ca_lanredex_flight_SceneTransitionController_EnqueueTransition_SB(BaseScene scene, SceneTransitionController r) {
        if (!r.mTerminated) {
            if (ca_lanredex_flight_SceneTransitionController_IsTransiting_SB(r)) {
                r.mPendingTransitionScene = scene;
            } else {
                ca_lanredex_flight_SceneTransitionController_StartTransition_SB(scene, r.mLoadedScene, r);
            }
        }
    }

    public static void ca_lanredex_flight_SceneTransitionController_StartTransition_SB(BaseScene newScene, BaseScene oldScene, SceneTransitionController r) {
        FlApplication app = rockband2_mFrameworkGlobals.application;
        ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(app, app);
        r.mLoadingScene = newScene;
        r.mUnloadingScene = oldScene;
        r.mLoadedScene = null;
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r.mTimeControlled);
        if (oldScene != null) {
            oldScene.SerializeObjects(1);
        }
        FlPenManager penManager = ca_lanredex_flight_FlPenManager_Get();
        penManager.mActived = false;
        ca_lanredex_flight_FlPenManager_SendDeactivationMsg_SB((byte) 0, penManager);
    }

    public static void ca_lanredex_flight_SharedResourcesHandler_UnloadMenuSharedPackages_SB(SharedResourcesHandler r) {
        ca_lanredex_flight_SharedResourcesHandler_UnloadSharedPackages_SB(r.mMenuSharedPackages, 4, r);
    }

    public static void ca_lanredex_flight_SharedResourcesHandler_UnloadSharedPackages_SB(MetaPackage[] packages, int count, SharedResourcesHandler r) {
        for (int i = 0; i < count; i++) {
            if (packages[i] != null) {
                ca_lanredex_flight_GameLibrary_ReleasePackage(packages[i]);
                packages[i] = null;
            }
        }
    }

    public static void ca_lanredex_flight_CommandHandler_PushAndLaunchScene_SB(BaseScene scene, CommandHandler r) {
        if (scene == null) {
            return;
        }
        ca_lanredex_flight_SceneList_AddLast_SB(scene, r.mSceneStack.mList);
        ca_lanredex_flight_SceneTransitionController_EnqueueTransition_SB(scene, r.mSceneTransitionController);
    }

    public static void ca_lanredex_flight_CommandHandler_PopAndLaunchScene_SB(CommandHandler r) {
        BaseScene top = r.mSceneStack.mList.mLast;
        if (top != null) {
            ca_lanredex_flight_SceneStack_PopTo_SB(top.mPrevScene == null ? 0 : top.mPrevScene.mId, r.mSceneStack);
        }
        BaseScene next = ca_lanredex_flight_SceneStack_GetTop_SB(r.mSceneStack);
        if (next != null) {
            ca_lanredex_flight_SceneTransitionController_EnqueueTransition_SB(next, r.mSceneTransitionController);
        }
    }

    public static int ca_lanredex_flight_CommandHandler_GetTopSceneId_SB(CommandHandler r) {
        BaseScene top = ca_lanredex_flight_SceneStack_GetTop_SB(r.mSceneStack);
        return top == null ? -1 : top.mId;
    }

    public static void ca_lanredex_flight_CommandHandler_SetMenuTransitionSoundIdOnCurrentScene_SB(int soundId, CommandHandler r) {
        BaseScene top = ca_lanredex_flight_SceneStack_GetTop_SB(r.mSceneStack);
        if (top instanceof Menu) {
            ((Menu) top).mMenuTransitionSoundId = soundId;
        }
    }

    // ------------------------------------------------------------------ song chart (SongData) and MIDI decoding
    public static int ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(byte[] data, int offset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static VariableLength ca_lanredex_flight_MidiDecoder_ReadVariableLength(byte[] data, int offset, VariableLength out) {
        // MIDI variable-length quantity: 7 bits a byte, high bit set on all but the last.
        // returnedValue is the number of bytes read, val the value.
        int value = 0;
        int count = 0;
        int b;
        do {
            b = data[offset + count] & 0xFF;
            value = (value << 7) | (b & 0x7F);
            count++;
        } while ((b & 0x80) != 0 && count < 4);
        out.val = value;
        out.returnedValue = count;
        return out;
    }

    public static int ca_lanredex_flight_MidiDecoder_GetNoteDifficulty(int note) {
        // Lane notes repeat per octave: 60-62 easy, 72-74 medium, 84-86 hard; other notes
        // (overdrive 116, vocal phrases) belong to every difficulty.
        if (note >= 60 && note <= 62) {
            return 0;
        }
        if (note >= 72 && note <= 74) {
            return 1;
        }
        if (note >= 84 && note <= 86) {
            return 2;
        }
        return -1;
    }

    public static void ca_lanredex_flight_SongData_Reset_SB(SongData r) {
        r.mGems.mVector.removeAllElements();
        r.mOverdrives.mVector.removeAllElements();
        r.mTempos.mVector.removeAllElements();
        r.mTimeSignatures.mVector.removeAllElements();
        r.mFirstGemTime = 0;
        r.mDuration = 0;
        r.mTimeDiv = 0;
        r.mLane1Offset = 0;
        r.mLane2Offset = 0;
        r.mLane3Offset = 0;
    }

    private static void SortEvents(java.util.Vector events, boolean byLane) {
        // Insertion sort by (lane,) start time; charts are nearly sorted already.
        for (int i = 1; i < events.size(); i++) {
            Event e = (Event) events.elementAt(i);
            int j = i - 1;
            while (j >= 0) {
                Event p = (Event) events.elementAt(j);
                boolean after = byLane && p instanceof GemEvent && e instanceof GemEvent && ((GemEvent) p).mEvent != ((GemEvent) e).mEvent
                        ? ((GemEvent) p).mEvent > ((GemEvent) e).mEvent
                        : p.mStartTime > e.mStartTime;
                if (!after) {
                    break;
                }
                events.setElementAt(p, j + 1);
                j--;
            }
            events.setElementAt(e, j + 1);
        }
    }

    public static void ca_lanredex_flight_SongData_PostBuildProcess_SB(SongData r) {
        // Instrument gems are grouped by lane (0, 1, 2) in time order; mLaneNOffset is the index
        // of lane N-1's first gem. Overdrive phrases get their gem counts.
        boolean instrument = r.mChannel != 3;
        SortEvents(r.mGems.mVector, instrument);
        SortEvents(r.mTempos.mVector, false);
        SortEvents(r.mOverdrives.mVector, false);
        java.util.Vector gems = r.mGems.mVector;
        r.mLane1Offset = 0;
        r.mLane2Offset = gems.size();
        r.mLane3Offset = gems.size();
        if (instrument) {
            for (int i = gems.size() - 1; i >= 0; i--) {
                int lane = ((GemEvent) gems.elementAt(i)).mEvent;
                if (lane >= 1) {
                    r.mLane2Offset = i;
                }
                if (lane >= 2) {
                    r.mLane3Offset = i;
                }
            }
        }
        r.mFirstGemTime = Integer.MAX_VALUE;
        for (int i = 0; i < gems.size(); i++) {
            r.mFirstGemTime = Math.min(r.mFirstGemTime, ((Event) gems.elementAt(i)).mStartTime);
        }
        if (gems.size() == 0) {
            r.mFirstGemTime = 0;
        }
        for (int o = 0; o < r.mOverdrives.mVector.size(); o++) {
            OverdriveEvent overdrive = (OverdriveEvent) r.mOverdrives.mVector.elementAt(o);
            overdrive.mGemsCount = 0;
            for (int i = 0; i < gems.size(); i++) {
                Event gem = (Event) gems.elementAt(i);
                if (gem.mStartTime >= overdrive.mStartTime && gem.mStartTime <= overdrive.mEndTime) {
                    overdrive.mGemsCount++;
                }
            }
        }
    }

    public static int ca_lanredex_flight_SongData_GetLaneGemsCount_SB(int lane, SongData r) {
        switch (lane) {
            case 0:
                return r.mLane2Offset - r.mLane1Offset;
            case 1:
                return r.mLane3Offset - r.mLane2Offset;
            default:
                return r.mGems.mVector.size() - r.mLane3Offset;
        }
    }

    public static Event ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(int lane, int index, SongData r) {
        int base = lane == 0 ? r.mLane1Offset : (lane == 1 ? r.mLane2Offset : r.mLane3Offset);
        return (Event) r.mGems.mVector.elementAt(base + index);
    }

    public static boolean ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(int time, SongData r) {
        for (int i = 0; i < r.mOverdrives.mVector.size(); i++) {
            Event e = (Event) r.mOverdrives.mVector.elementAt(i);
            if (time >= e.mStartTime && time <= e.mEndTime) {
                return true;
            }
        }
        return false;
    }

    public static int ca_lanredex_flight_SongData_GetIndexOfLastTempoEvent_SB(int time, SongData r) {
        int index = -1;
        for (int i = 0; i < r.mTempos.mVector.size(); i++) {
            if (((Event) r.mTempos.mVector.elementAt(i)).mStartTime <= time) {
                index = i;
            }
        }
        return index < 0 && r.mTempos.mVector.size() > 0 ? 0 : index;
    }

    private static TempoEvent TempoAt(int time, SongData r) {
        int index = ca_lanredex_flight_SongData_GetIndexOfLastTempoEvent_SB(time, r);
        return index < 0 ? null : (TempoEvent) r.mTempos.mVector.elementAt(index);
    }

    public static int ca_lanredex_flight_SongData_GetTempoStartTime_SB(int time, SongData r) {
        TempoEvent tempo = TempoAt(time, r);
        return tempo == null ? 0 : tempo.mStartTime;
    }

    public static int ca_lanredex_flight_SongData_Get4thNoteDuration_SB(int time, SongData r) {
        // Quarter note in ms (MIDI default tempo 500000 us per quarter).
        TempoEvent tempo = TempoAt(time, r);
        return (tempo == null ? 500000 : tempo.mMPQN) / 1000;
    }

    public static int ca_lanredex_flight_SongData_GetBPS_SB(int time, SongData r) {
        // Beats per second, 16.16: the highway and note time systems run at this speed.
        TempoEvent tempo = TempoAt(time, r);
        int mpqn = tempo == null ? 500000 : tempo.mMPQN;
        return (int) ((1000000L << 16) / mpqn);
    }

    public static int ca_lanredex_flight_SongData_GetTimeMSFromTicks_SB(int ticks, SongData r) {
        // Anchored on the last tempo at or before the tick position.
        TempoEvent anchor = null;
        for (int i = 0; i < r.mTempos.mVector.size(); i++) {
            TempoEvent tempo = (TempoEvent) r.mTempos.mVector.elementAt(i);
            if (tempo.mNumTicks <= ticks) {
                anchor = tempo;
            }
        }
        if (anchor == null || r.mTimeDiv == 0) {
            return r.mTimeDiv == 0 ? 0 : (int) ((long) ticks * 500 / r.mTimeDiv);
        }
        return anchor.mStartTime + (int) ((long) (ticks - anchor.mNumTicks) * anchor.mMPQN / r.mTimeDiv / 1000);
    }

    public static int ca_lanredex_flight_SongData_GetTimeSignature_SB(int part, int time, SongData r) {
        // part 0: beats per bar (numerator), 1: beat unit (denominator); 4/4 before any.
        TimeSignatureEvent current = null;
        for (int i = 0; i < r.mTimeSignatures.mVector.size(); i++) {
            TimeSignatureEvent ts = (TimeSignatureEvent) r.mTimeSignatures.mVector.elementAt(i);
            if (ts.mStartTime <= time) {
                current = ts;
            }
        }
        if (current == null) {
            return 4;
        }
        return part == 0 ? current.mNumer : current.mDenom;
    }

    // ------------------------------------------------------------------ queues
    public static Note ca_lanredex_flight_RBCircularQueue_Note_Dequeue_SB(RBCircularQueue_Note r) {
        if (r.mSize == 0) {
            return null;
        }
        Note note = r.mElements[r.mFrontIndex];
        r.mElements[r.mFrontIndex] = null;
        r.mFrontIndex = (r.mFrontIndex + 1) % r.mElements.length;
        r.mSize--;
        return note;
    }

    private static void EnqueueNote(RBCircularQueue_Note r, Note note) {
        if (r.mSize == r.mElements.length) {
            return;
        }
        r.mRearIndex = (r.mRearIndex + 1) % r.mElements.length;
        r.mElements[r.mRearIndex] = note;
        r.mSize++;
    }

    public static Popup ca_lanredex_flight_RBCircularQueue_Popup_Dequeue_SB(RBCircularQueue_Popup r) {
        if (r.mSize == 0) {
            return null;
        }
        Popup popup = r.mElements[r.mFrontIndex];
        r.mElements[r.mFrontIndex] = null;
        r.mFrontIndex = (r.mFrontIndex + 1) % r.mElements.length;
        r.mSize--;
        return popup;
    }

    public static void ca_lanredex_flight_RBCircularQueue_Popup_Enqueue_SB(Popup popup, RBCircularQueue_Popup r) {
        if (r.mSize == r.mElements.length) {
            return;
        }
        r.mRearIndex = (r.mRearIndex + 1) % r.mElements.length;
        r.mElements[r.mRearIndex] = popup;
        r.mSize++;
    }

    public static boolean ca_lanredex_flight_RBQueueIterator_Note_HasNext_SB(RBQueueIterator_Note r) {
        return r.mCurrentIndex + 1 < r.mQueue.mSize;
    }

    public static Note ca_lanredex_flight_RBQueueIterator_Note_GetNext_SB(RBQueueIterator_Note r) {
        r.mCurrentIndex++;
        return r.mQueue.mElements[(r.mQueue.mFrontIndex + r.mCurrentIndex) % r.mQueue.mElements.length];
    }

    public static boolean ca_lanredex_flight_RBQueueIterator_OverdriveInterval_HasNext_SB(RBQueueIterator_OverdriveInterval r) {
        return r.mCurrentIndex + 1 < r.mQueue.mSize;
    }

    public static OverdriveInterval ca_lanredex_flight_RBQueueIterator_OverdriveInterval_GetNext_SB(RBQueueIterator_OverdriveInterval r) {
        r.mCurrentIndex++;
        return r.mQueue.mElements[(r.mQueue.mFrontIndex + r.mCurrentIndex) % r.mQueue.mElements.length];
    }

    // ------------------------------------------------------------------ lanes and notes
    // A note reaches the playline after 3127 ms of highway time (the lines use the same offset);
    // highway time runs at the song's beats per second.
    private static final int NOTE_TRAVEL_MS = 3127;

    private static void SendGameplayEvent(GameplayEventSender sender, int message, int param) {
        if (sender != null && sender.mBaseScene != null) {
            sender.mBaseScene.OnMsg(null, message, param);
        }
    }

    public static void ca_lanredex_flight_LaneManager_Initialize_SB(SongData songData, int activationThreshold, LaneManager r) {
        ca_lanredex_flight_LaneManager_Reset_SB(r);
        int speed = ca_lanredex_flight_SongData_GetBPS_SB(0, songData);
        for (int i = 0; i < r.mLanes.length; i++) {
            Lane lane = r.mLanes[i];
            lane.mActivationThreshold = activationThreshold;
            ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(speed, lane.mTimeSystem);
        }
        r.mBlockOverdriveNoteCreationEndTime = -1;
    }

    public static void ca_lanredex_flight_LaneManager_Reset_SB(LaneManager r) {
        DataPool_Note pool = r.mNoteGenerator.mNotePool;
        for (int i = 0; i < r.mLanes.length; i++) {
            Lane lane = r.mLanes[i];
            Note note;
            while ((note = ca_lanredex_flight_RBCircularQueue_Note_Dequeue_SB(lane.mNoteQueue)) != null) {
                FreeNote(pool, lane, note);
            }
            lane.mActiveNote = null;
            lane.mTotalNotesAdded = 0;
            lane.mTotalNotesProcessed = 0;
            lane.mCurrentState = 0;
            lane.mPreviousState = 0;
            lane.mNoteQueueIterator.mCurrentIndex = -1;
            ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(lane.mTimeSystem);
            lane.mTimeSystem.mTotalTime = 0;
        }
    }

    private static void FreeNote(DataPool_Note pool, Lane lane, Note note) {
        lane.mTimeSystem.UnRegister(note.mNoteVisual);
        ca_lanredex_flight_Component_SetViewport_SB(null, note.mNoteVisual);
        ca_lanredex_flight_Component_SetViewport_SB(null, note.mSustainVisual);
        for (int i = 0; i < pool.mMaxCount; i++) {
            if (pool.mData[i] == note) {
                pool.mIsUsed[i] = false;
                pool.mCount--;
            }
        }
    }

    private static Note AllocateNote(DataPool_Note pool) {
        for (int i = 0; i < pool.mMaxCount; i++) {
            if (!pool.mIsUsed[i]) {
                pool.mIsUsed[i] = true;
                pool.mCount++;
                return pool.mData[i];
            }
        }
        return null;
    }

    public static void ca_lanredex_flight_LaneManager_UpdateTempo_SB(int speed, LaneManager r) {
        for (int i = 0; i < r.mLanes.length; i++) {
            ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(speed, r.mLanes[i].mTimeSystem);
        }
    }

    public static void ca_lanredex_flight_LaneManager_Update_SB(int time, int delta, SongData songData, LaneManager r) {
        // Per lane: new notes enter the highway one travel time ahead of their gem, the held
        // sustain ticks, and notes past the hit window count as missed and leave the queue once
        // off screen.
        BaseScene scene = r.mEventSender == null ? null : r.mEventSender.mBaseScene;
        int speed = ca_lanredex_flight_SongData_GetBPS_SB(time, songData);
        int travel = (int) (((long) NOTE_TRAVEL_MS << 16) / speed);
        for (int laneIndex = 0; laneIndex < r.mLanes.length; laneIndex++) {
            Lane lane = r.mLanes[laneIndex];
            int gemCount = ca_lanredex_flight_SongData_GetLaneGemsCount_SB(laneIndex, songData);
            while (lane.mTotalNotesAdded < gemCount) {
                InstrumentGemEvent gem = (InstrumentGemEvent) ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(laneIndex, lane.mTotalNotesAdded, songData);
                if (gem.mStartTime - time > travel) {
                    break;
                }
                Note note = AllocateNote(r.mNoteGenerator.mNotePool);
                if (note == null) {
                    break;
                }
                note.mGemEvent = gem;
                note.mPlayed = false;
                note.mHit = false;
                note.mAnimationDuration = travel;
                NoteVisual visual = note.mNoteVisual;
                visual.mLane = laneIndex;
                visual.mNoteVisible = true;
                visual.mCurrentTimeMS = NOTE_TRAVEL_MS - (int) (((long) (gem.mStartTime - time) * speed) >> 16);
                int length = (int) (((long) gem.GetLength() * speed) >> 16) / 500;
                visual.mNoteLength = length > 0 && gem.GetLength() > ca_lanredex_flight_SongData_Get4thNoteDuration_SB(gem.mStartTime, songData) / 2 ? length : 0;
                boolean overdrive = ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(gem.mStartTime, songData) && gem.mStartTime > r.mBlockOverdriveNoteCreationEndTime;
                ca_lanredex_flight_NoteVisual_SetSkin_SB(overdrive ? (visual.mNoteLength > 0 ? 5 : 4) : (visual.mNoteLength > 0 ? 1 : 0), visual);
                if (scene != null) {
                    // The notes viewport is entry 67 of the instruments package (the game and
                    // the calibration share it).
                    Viewport notes = scene instanceof InstrumentsGameScene ? ((InstrumentsGameScene) scene).mNotesViewport : ca_lanredex_flight_EntryPoint_GetViewport(scene.mPackage, 67);
                    ca_lanredex_flight_Component_SetViewport_SB(notes, note.mSustainVisual);
                    ca_lanredex_flight_Component_SetViewport_SB(notes, visual);
                }
                lane.mTimeSystem.Register(visual);
                EnqueueNote(lane.mNoteQueue, note);
                lane.mTotalNotesAdded++;
            }
            lane.mTimeSystem.OnTime(time, delta);
            Note active = lane.mActiveNote;
            if (active != null) {
                if (time < active.mGemEvent.mEndTime) {
                    SendGameplayEvent(r.mEventSender, 2, laneIndex);
                } else {
                    lane.mActiveNote = null;
                    active.mNoteVisual.mNoteLength = 0;
                    SendGameplayEvent(r.mEventSender, 3, laneIndex);
                }
            }
            lane.mNoteQueueIterator.mCurrentIndex = -1;
            while (ca_lanredex_flight_RBQueueIterator_Note_HasNext_SB(lane.mNoteQueueIterator)) {
                Note note = ca_lanredex_flight_RBQueueIterator_Note_GetNext_SB(lane.mNoteQueueIterator);
                if (!note.mPlayed && time > note.mGemEvent.mStartTime + lane.mActivationThreshold) {
                    note.mPlayed = true;
                    lane.mTotalNotesProcessed++;
                    SendGameplayEvent(r.mEventSender, 5, laneIndex | (GemIndex(laneIndex, note.mGemEvent, songData) << 2));
                }
            }
            Note front;
            while (lane.mNoteQueue.mSize > 0 && (front = lane.mNoteQueue.mElements[lane.mNoteQueue.mFrontIndex]).mPlayed && front != lane.mActiveNote
                    && time > front.mGemEvent.mEndTime + front.mAnimationDuration / 4) {
                FreeNote(r.mNoteGenerator.mNotePool, lane, ca_lanredex_flight_RBCircularQueue_Note_Dequeue_SB(lane.mNoteQueue));
            }
        }
    }

    private static int GemIndex(int lane, Event gem, SongData songData) {
        int base = lane == 0 ? songData.mLane1Offset : (lane == 1 ? songData.mLane2Offset : songData.mLane3Offset);
        return songData.mGems.mVector.indexOf(gem) - base;
    }

    public static void ca_lanredex_flight_LaneManager_HitLane_SB(int time, int laneIndex, SongData songData, OverdriveIntervalMonitor monitor, LaneManager r) {
        // The earliest unplayed note within the activation window is hit (message 1); a press
        // with none is a wrong note (message 4).
        Lane lane = r.mLanes[laneIndex];
        lane.mPreviousState = lane.mCurrentState;
        lane.mCurrentState = 1;
        lane.mNoteQueueIterator.mCurrentIndex = -1;
        while (ca_lanredex_flight_RBQueueIterator_Note_HasNext_SB(lane.mNoteQueueIterator)) {
            Note note = ca_lanredex_flight_RBQueueIterator_Note_GetNext_SB(lane.mNoteQueueIterator);
            if (note.mPlayed) {
                continue;
            }
            int offset = note.mGemEvent.mStartTime - time;
            if (offset > lane.mActivationThreshold) {
                break;
            }
            if (offset >= -lane.mActivationThreshold) {
                note.mPlayed = true;
                note.mHit = true;
                lane.mTotalNotesProcessed++;
                note.mNoteVisual.mNoteVisible = false;
                ca_lanredex_flight_Component_Invalidate_SB(note.mNoteVisual);
                if (note.mNoteVisual.mNoteLength > 0) {
                    lane.mActiveNote = note;
                }
                SendGameplayEvent(r.mEventSender, 1, laneIndex | (GemIndex(laneIndex, note.mGemEvent, songData) << 2));
                return;
            }
        }
        SendGameplayEvent(r.mEventSender, 4, laneIndex);
    }

    public static void ca_lanredex_flight_Lane_ReleaseActiveNote_SB(Lane r) {
        r.mPreviousState = r.mCurrentState;
        r.mCurrentState = 0;
        Note note = r.mActiveNote;
        if (note != null) {
            // Letting go before the end of a sustain stops its trail (message 6).
            r.mActiveNote = null;
            note.mNoteVisual.mNoteLength = 0;
            note.mSustainVisual.mTrailVisible = false;
            ca_lanredex_flight_Component_Invalidate_SB(note.mSustainVisual);
            BaseScene scene = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mSceneTransitionController.mLoadedScene;
            LaneManager manager = scene instanceof InstrumentsGameScene ? ((InstrumentsGameScene) scene).mLaneManager
                    : (scene instanceof InstrumentsCalibrationScene ? ((InstrumentsCalibrationScene) scene).mLaneManager : null);
            for (int i = 0; manager != null && i < manager.mLanes.length; i++) {
                if (manager.mLanes[i] == r) {
                    SendGameplayEvent(manager.mEventSender, 6, i);
                }
            }
        }
    }

    public static void ca_lanredex_flight_NoteVisual_SetSkin_SB(int skin, NoteVisual r) {
        // Skins: 0 plain, 1 sustained, 4 overdrive, 5 overdrive sustained; the tiles are the
        // note bitmap maps of the game scene package (entries 33 + skin).
        r.mSkin = skin;
        BaseScene scene = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mSceneTransitionController.mLoadingScene;
        if (scene == null) {
            scene = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mSceneTransitionController.mLoadedScene;
        }
        if (scene != null && scene.mPackage != null) {
            r.mNoteTiles = ca_lanredex_flight_EntryPoint_GetFlBitmapMap(scene.mPackage, 33 + skin);
        }
        short[] main = r.mSustainVisual.mMainColor;
        boolean overdrive = skin >= 4;
        main[0] = (short) (overdrive ? 120 : 255);
        main[1] = (short) (overdrive ? 220 : 255);
        main[2] = (short) 255;
        short[] edge = r.mSustainVisual.mAntiAliasingColor;
        edge[0] = (short) (main[0] / 2);
        edge[1] = (short) (main[1] / 2);
        edge[2] = (short) (main[2] / 2);
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    // ------------------------------------------------------------------ overdrive phrases
    public static void ca_lanredex_flight_OverdriveIntervalMonitor_Initialize_SB(SongData songData, OverdriveIntervalMonitor r) {
        ca_lanredex_flight_OverdriveIntervalMonitor_Unload_SB(r);
        RBCircularQueue_OverdriveInterval queue = r.mOverdriveIntervals;
        for (int i = 0; i < songData.mOverdrives.mVector.size() && queue.mSize < queue.mElements.length; i++) {
            queue.mRearIndex = (queue.mRearIndex + 1) % queue.mElements.length;
            queue.mElements[queue.mRearIndex] = new OverdriveInterval((OverdriveEvent) songData.mOverdrives.mVector.elementAt(i));
            queue.mSize++;
        }
        r.mOverdriveIntervalQueueIterator = new RBQueueIterator_OverdriveInterval(queue);
    }

    public static void ca_lanredex_flight_OverdriveIntervalMonitor_Unload_SB(OverdriveIntervalMonitor r) {
        RBCircularQueue_OverdriveInterval queue = r.mOverdriveIntervals;
        for (int i = 0; i < queue.mElements.length; i++) {
            queue.mElements[i] = null;
        }
        queue.mSize = 0;
        queue.mFrontIndex = 1;
        queue.mRearIndex = 0;
        r.mOverdriveIntervalQueueIterator = null;
    }

    public static boolean ca_lanredex_flight_OverdriveIntervalMonitor_IsOverdriveIntervalValid_SB(int time, OverdriveIntervalMonitor r) {
        // True inside a phrase whose notes have all been hit so far.
        if (r.mOverdriveIntervalQueueIterator == null) {
            return false;
        }
        r.mOverdriveIntervalQueueIterator.mCurrentIndex = -1;
        while (ca_lanredex_flight_RBQueueIterator_OverdriveInterval_HasNext_SB(r.mOverdriveIntervalQueueIterator)) {
            OverdriveInterval interval = ca_lanredex_flight_RBQueueIterator_OverdriveInterval_GetNext_SB(r.mOverdriveIntervalQueueIterator);
            if (time >= interval.mOverdriveEvent.mStartTime && time <= interval.mOverdriveEvent.mEndTime) {
                return !interval.mMissedANote;
            }
        }
        return false;
    }

    public static void ca_lanredex_flight_OverdriveIntervalMonitor_MonitorIntervals_SB(int time, int kind, OverdriveIntervalMonitor r) {
        // kind 0: a note of the phrase hit; 1: a wrong note at this time; 2: a note missed. A
        // phrase whose notes were all hit fills the overdrive meter (message 27).
        if (r.mOverdriveIntervalQueueIterator == null) {
            return;
        }
        RBCircularQueue_OverdriveInterval queue = r.mOverdriveIntervals;
        r.mOverdriveIntervalQueueIterator.mCurrentIndex = -1;
        while (ca_lanredex_flight_RBQueueIterator_OverdriveInterval_HasNext_SB(r.mOverdriveIntervalQueueIterator)) {
            OverdriveInterval interval = ca_lanredex_flight_RBQueueIterator_OverdriveInterval_GetNext_SB(r.mOverdriveIntervalQueueIterator);
            OverdriveEvent phrase = interval.mOverdriveEvent;
            if (time >= phrase.mStartTime && time <= phrase.mEndTime) {
                if (kind == 0) {
                    interval.mProcessedNoteCount++;
                    if (!interval.mMissedANote && interval.mProcessedNoteCount == phrase.mGemsCount) {
                        SendGameplayEvent(r.mGameplayEventSender, 27, 0);
                    }
                } else {
                    interval.mMissedANote = true;
                    if (kind == 2) {
                        interval.mProcessedNoteCount++;
                    }
                }
            }
        }
        // Phrases already over are dropped from the front.
        while (queue.mSize > 0 && queue.mElements[queue.mFrontIndex].mOverdriveEvent.mEndTime < time - 1000) {
            queue.mElements[queue.mFrontIndex] = null;
            queue.mFrontIndex = (queue.mFrontIndex + 1) % queue.mElements.length;
            queue.mSize--;
        }
    }

    // ------------------------------------------------------------------ scoring (HitListener)
    // Crowd meter gain per hit, by instrument (guitar, bass, drums, vocals) and difficulty.
    public static int[][] ca_lanredex_flight_HitListener_kInstrumentDifficulty = {
        { 120, 100, 80 },
        { 120, 100, 80 },
        { 100, 80, 60 },
        { 150, 120, 100 },
    };

    public static void ca_lanredex_flight_HitListener_Update_SB(int hitType, HitListener r) {
        // Hit types: 0 note hit, 1 note hit in a valid overdrive phrase, 2 vocal hit, 3 sustain
        // tick, 6 wrong note, 7 missed note.
        r.mHitCount[hitType]++;
        int previousMultiplier = r.mBaseMultiplier;
        if (hitType <= 2) {
            r.mCurrentConsecutiveHits++;
            if (r.mCurrentConsecutiveHits > r.mMaxConsecutiveHits) {
                r.mMaxConsecutiveHits = r.mCurrentConsecutiveHits;
            }
            int multiplier = 1 + r.mCurrentConsecutiveHits / 10;
            r.mBaseMultiplier = multiplier > r.GetMaxMultiplier() ? r.GetMaxMultiplier() : multiplier;
            r.mPoints += 25 * r.mBaseMultiplier * r.mOverdriveMultiplier;
            r.mCrowdMeterValue += r.GetCrowdMeterIncrementValue() * r.mCrowdMeterOverdriveMultiplier;
            if (r.mBaseMultiplier != previousMultiplier) {
                SendGameplayEvent(r.mSender, r.mBaseMultiplier == r.GetMaxMultiplier() ? 17 : 15, r.mBaseMultiplier * r.mOverdriveMultiplier);
            } else if (r.mBaseMultiplier < r.GetMaxMultiplier()) {
                SendGameplayEvent(r.mSender, 18, r.mCurrentConsecutiveHits % 10);
            }
        } else if (hitType == 3) {
            r.mPoints += 3 * r.mBaseMultiplier * r.mOverdriveMultiplier;
        } else {
            r.mCurrentConsecutiveHits = 0;
            r.mBaseMultiplier = 1;
            r.mCrowdMeterValue -= 2 * r.GetCrowdMeterIncrementValue();
            if (previousMultiplier != 1) {
                SendGameplayEvent(r.mSender, 16, r.mOverdriveMultiplier);
            }
            SendGameplayEvent(r.mSender, 18, 0);
        }
        r.mCrowdMeterValue = r.mCrowdMeterValue < 0 ? 0 : (r.mCrowdMeterValue > 10000 ? 10000 : r.mCrowdMeterValue);
        SendGameplayEvent(r.mSender, 14, r.mPoints);
        SendGameplayEvent(r.mSender, 11, r.mCrowdMeterValue);
        // A star is earned each time the points reach the next share of the chart's maximum.
        while (r.mStar < 5 && r.mSongBaseScore > 0 && (long) r.mPoints * 100 >= (long) r.mSongBaseScore * r.GetRequiredRatio(r.mStar) * (r.mStar + 1) / 5) {
            r.mStar++;
            SendGameplayEvent(r.mSender, 22, r.mStar);
        }
    }

    public static void ca_lanredex_flight_HitListener_OnOverdrive_SB(boolean active, HitListener r) {
        r.mOverdriveMultiplier = active ? 2 : 1;
        r.mCrowdMeterOverdriveMultiplier = active ? 2 : 1;
        SendGameplayEvent(r.mSender, active ? 20 : 21, r.mBaseMultiplier * r.mOverdriveMultiplier);
    }

    public static void ca_lanredex_flight_AutoPlayCheat_MonitorAutoplay_SB(int sceneId, int time, SongData songData, AutoPlayCheat r) {
        // With autoplay on, each lane's next gem is pressed when it reaches the playline.
        if (!r.IsActivated()) {
            return;
        }
        GameApp app = (GameApp) rockband2_mFrameworkGlobals.application;
        if (songData.mChannel == 3) {
            if (r.mVocalProcessedGemCount < songData.mGems.mVector.size() && ((Event) songData.mGems.mVector.elementAt(r.mVocalProcessedGemCount)).mStartTime <= time) {
                r.mVocalLastKey = '7' - 3 * (r.mVocalProcessedGemCount % 3);
                ca_lanredex_flight_FlApplication_OnKeyFromOS_SB(r.mVocalLastKey, false, app);
                r.mVocalProcessedGemCount++;
            }
            return;
        }
        for (int lane = 0; lane < 3; lane++) {
            if (!r.mHit[lane] && r.mProcessedLaneGemCount[lane] < ca_lanredex_flight_SongData_GetLaneGemsCount_SB(lane, songData)
                    && ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(lane, r.mProcessedLaneGemCount[lane], songData).mStartTime <= time) {
                ca_lanredex_flight_FlApplication_OnKeyFromOS_SB('1' + lane, false, app);
            }
        }
    }

    // ------------------------------------------------------------------ highway
    public static void ca_lanredex_flight_Highway_Initialize_SB(GameplayEventSender sender, Highway r) {
        // The visual runs on the highway's time system: the full one, or the plain one while
        // effects are off (cheat 29).
        r.mGameplayEventSender = sender;
        r.mCurrentState = 0;
        boolean effectsOff = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated();
        r.mHighwayVisual = effectsOff ? (HighwayVisual) new HighwaySimpleVisual() : new HighwayNormalVisual();
        ca_lanredex_flight_Component_SetRect_SB(0, 0, r.mHighwayViewport.mRect_width, r.mHighwayViewport.mRect_height, r.mHighwayVisual);
        ca_lanredex_flight_Component_SetViewport_SB(r.mHighwayViewport, r.mHighwayVisual);
        r.mHighwayVisual.Initialize(r.mHighwayAnimTS);
        r.mHighwayAnimTS.Register(r.mHighwayVisual);
    }

    public static void ca_lanredex_flight_Highway_Unload_SB(Highway r) {
        if (r.mHighwayVisual != null) {
            r.mHighwayAnimTS.UnRegister(r.mHighwayVisual);
            r.mHighwayVisual.Unload(r.mHighwayAnimTS);
            ca_lanredex_flight_Component_SetViewport_SB(null, r.mHighwayVisual);
            r.mHighwayVisual = null;
        }
        r.mGameplayEventSender = null;
    }

    public static void ca_lanredex_flight_Highway_ResetTS_SB(Highway r) {
        r.mHighwayAnimTS.SetTotalTimeRecursively(0);
        r.mHighwayAnimTS.mDeltaError = 0;
        r.mHighwayAnimTS.OnTime(0, 0);
    }

    public static void ca_lanredex_flight_Highway_OnOverdriveAccumulated_SB(Highway r) {
        r.mHighwayVisual.OnOverdriveAccumulated(r.mCurrentState == 2, r.mCurrentState == 1);
    }

    public static void ca_lanredex_flight_Highway_AdjustAnimSpeed_SB(int oldSpeed, int timeBefore, int newSpeed, int timeAfter, Highway r) {
        // The frame is split at the tempo change: the part before runs at the old speed, the
        // rest at the new one, and the lanes follow the new speed (message 10).
        TimeSystem ts = r.mHighwayAnimTS;
        if (timeBefore > 0) {
            r.OnTime(ts.mTotalTime, timeBefore);
        }
        ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(newSpeed, ts);
        if (timeAfter > 0) {
            r.OnTime(ts.mTotalTime, timeAfter);
        }
        SendGameplayEvent(r.mGameplayEventSender, 10, newSpeed);
    }

    private static final short[][] HIGHWAY_LINE_COLORS = {
        { 150, 150, 150 }, { 255, 210, 60 }, { 230, 40, 40 },
    };

    public static void ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(int colorIndex, HighwayVisual r) {
        // Lines are grey normally, gold in base groove (1) and red in danger (2).
        if (r.mHighwayLines == null) {
            return;
        }
        for (int i = 0; i < r.mHighwayLines.length; i++) {
            if (r.mHighwayLines[i] != null) {
                r.mHighwayLines[i].mColor = HIGHWAY_LINE_COLORS[colorIndex];
                ca_lanredex_flight_Component_Invalidate_SB(r.mHighwayLines[i]);
            }
        }
    }

    public static void ca_lanredex_flight_HighwaySimpleVisual_UpdateHighwayBordersColor_SB(boolean highlighted, HighwaySimpleVisual r) {
        r.mColor = highlighted ? new short[] { 80, 200, 255 } : new short[] { 150, 150, 150 };
        if (r.mHighwayLines != null) {
            for (int i = 0; i < r.mHighwayLines.length; i += 7) {
                if (r.mHighwayLines[i] != null) {
                    r.mHighwayLines[i].mColor = r.mColor;
                }
            }
        }
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    public static void ca_lanredex_flight_HighwayNormalVisual_SetAnimation_SB(HighwayNormalVisual r) {
        // Starts the colour fade described by mColorAnimSteps (100 ms per step).
        r.mCurrentAnimTime = 0;
        r.mAnimCurrentStep = 0;
        r.mIsAnimRunning = true;
        ca_lanredex_flight_HighwayNormalVisual_ShowNextAnimStep_SB(r.mColorAnimSteps[0], r);
    }

    public static void ca_lanredex_flight_HighwayNormalVisual_ShowNextAnimStep_SB(int step, HighwayNormalVisual r) {
        // Colour step n: background colour 2n and centre lane colour 2n + 1.
        if (r.mHighwayShapeColors == null) {
            return;
        }
        short[] background = r.mHighwayShapeColors[step * 2];
        short[] center = r.mHighwayShapeColors[step * 2 + 1];
        for (int i = 0; i < r.mCenterLaneShapes.length; i++) {
            ca_lanredex_flight_Shape_SetColor_SB(center, r.mCenterLaneShapes[i]);
            ca_lanredex_flight_Shape_SetColor_SB(background, r.mLeftLaneBGShapes[i]);
            ca_lanredex_flight_Shape_SetColor_SB(background, r.mRightLaneBGShapes[i]);
        }
    }

    public static void ca_lanredex_flight_HighwayNormalVisual_SetHighwayOverdrivePatternVisibility_SB(boolean visible, HighwayNormalVisual r) {
        if (r.mHighwayOverdriveSprites == null) {
            return;
        }
        for (int i = 0; i < r.mHighwayOverdriveSprites.length; i++) {
            ca_lanredex_flight_Component_SetVisible_SB(visible, r.mHighwayOverdriveSprites[i]);
        }
    }

    public static void ca_lanredex_flight_HighwayNormalVisual_StartHighwayOverdriveFlash_SB(boolean inGroove, boolean inDanger, HighwayNormalVisual r) {
        // The overdrive pattern scrolls from its first frame; the highway flashes to the
        // overdrive colours (steps 7-9), returning to the groove, danger or normal colour.
        if (r.mHighwayOverdriveControllerSprite == null) {
            return;
        }
        ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, r.mHighwayOverdriveControllerSprite);
        r.mHighwayOverdriveController.mStartState = 0;
        int rest = inGroove ? 6 : (inDanger ? 3 : 0);
        r.mColorAnimSteps[0] = 7;
        r.mColorAnimSteps[1] = 8;
        r.mColorAnimSteps[2] = 9;
        r.mColorAnimSteps[3] = rest;
        r.mNbAnimSteps = 3;
        ca_lanredex_flight_HighwayNormalVisual_SetAnimation_SB(r);
    }

    // ------------------------------------------------------------------ playline
    // Per button b (0-2), the scene package holds 8 entries from 6 + 8b: sprite, button, sustain
    // and explosion time systems, hit and miss key frame sequences, controller, animation length.
    public static void ca_lanredex_flight_Playline_GetEntryPoints_SB(Package pkg, Playline r) {
        for (int b = 0; b < 3; b++) {
            PlaylineButton button = r.mButtons[b];
            int base = 6 + 8 * b;
            button.mButtonSprite = ca_lanredex_flight_EntryPoint_GetIndexedSprite(pkg, base);
            button.mButtonAnimTS = ca_lanredex_flight_EntryPoint_GetTimeSystem(pkg, base + 1);
            button.mSustainedAnimTS = ca_lanredex_flight_EntryPoint_GetTimeSystem(pkg, base + 2);
            button.mExplosionAnimTS = ca_lanredex_flight_EntryPoint_GetTimeSystem(pkg, base + 3);
            button.mHitKFS = ca_lanredex_flight_EntryPoint_GetKeyFrameSequence(pkg, base + 4);
            button.mMissKFS = ca_lanredex_flight_EntryPoint_GetKeyFrameSequence(pkg, base + 5);
            button.mButtonKFC = ca_lanredex_flight_EntryPoint_GetKeyFrameController(pkg, base + 6);
            button.mButtonAnimDuration = ((Integer) ca_lanredex_flight_Package_GetEntryPoint_SB(base + 7, pkg)).intValue();
            button.mOriginalButtonBitmapMap = button.mButtonSprite.mBmpMap;
        }
    }

    public static void ca_lanredex_flight_Playline_Initialize_SB(Playline r) {
        TimeSystem global = rockband2_mFrameworkGlobals.application.mApplicationTimeSystem;
        for (int b = 0; b < 3; b++) {
            PlaylineButton button = r.mButtons[b];
            TimeSystem[] systems = { button.mButtonAnimTS, button.mSustainedAnimTS, button.mExplosionAnimTS };
            for (int i = 0; i < systems.length; i++) {
                if (systems[i] != null) {
                    systems[i].mPaused = true;
                    systems[i].mTotalTime = 0;
                    global.Register(systems[i]);
                }
            }
        }
        r.mInitialized = true;
    }

    public static void ca_lanredex_flight_Playline_Unload_SB(Playline r) {
        if (!r.mInitialized) {
            return;
        }
        TimeSystem global = rockband2_mFrameworkGlobals.application.mApplicationTimeSystem;
        for (int b = 0; b < 3; b++) {
            PlaylineButton button = r.mButtons[b];
            global.UnRegister(button.mButtonAnimTS);
            global.UnRegister(button.mSustainedAnimTS);
            global.UnRegister(button.mExplosionAnimTS);
        }
        r.mInitialized = false;
    }

    private static void StartButtonAnim(PlaylineButton r, KeyFrameSequence sequence) {
        if (r.mButtonKFC != null && sequence != null) {
            r.mButtonKFC.mKeySequence = sequence;
            r.mButtonKFC.mStartState = 0;
        }
        r.mButtonAnimTS.mPaused = false;
        r.mButtonAnimTS.SetTotalTimeRecursively(0);
        r.mButtonAnimTS.OnTime(0, 0);
    }

    public static void ca_lanredex_flight_PlaylineButton_Hit_SB(PlaylineButton r) {
        // A press shows the pressed button until the hit is judged.
        StartButtonAnim(r, r.mMissKFS);
    }

    public static void ca_lanredex_flight_PlaylineButton_Explode$1385ff_SB(PlaylineButton r) {
        StartButtonAnim(r, r.mHitKFS);
        r.mExplosionAnimTS.mPaused = false;
        r.mExplosionAnimTS.SetTotalTimeRecursively(0);
        r.mExplosionAnimTS.OnTime(0, 0);
    }

    public static void ca_lanredex_flight_PlaylineButton_ReleaseButton_SB(PlaylineButton r) {
        r.mSustainedAnimTS.mPaused = true;
        r.mSustainedAnimTS.mTotalTime = 0;
        r.mButtonSprite.mBmpMap = r.mOriginalButtonBitmapMap;
        ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, r.mButtonSprite);
        r.mButtonAnimTS.mPaused = false;
        r.mButtonAnimTS.mTotalTime = r.mButtonAnimDuration;
        r.mButtonAnimTS.OnTime(0, 0);
    }

    // ------------------------------------------------------------------ HUD meters
    private static int AnimationLength(TimeSystem ts) {
        // A timer sequence ends with its last slot; a plain system with its longest key frame
        // controller sequence.
        int length = 0;
        if (ts instanceof TimerSequence && ((TimerSequence) ts).mStartDurationTimes != null) {
            short[] times = ((TimerSequence) ts).mStartDurationTimes;
            for (int i = 0; i + 1 < times.length; i += 2) {
                if (times[i + 1] != 32767) {
                    length = Math.max(length, times[i] + times[i + 1]);
                }
            }
            return length;
        }
        for (int i = 0; i < ts.mTimeControlleds.size(); i++) {
            Object o = ts.mTimeControlleds.elementAt(i);
            if (o instanceof KeyFrameController && ((KeyFrameController) o).mKeySequence != null) {
                short[] h = ((KeyFrameController) o).mKeySequence.mValues;
                if (h[0] > 0) {
                    length = Math.max(length, h[8 + h[0] - 1] << h[4]);
                }
            } else if (o instanceof TimeSystem) {
                length = Math.max(length, AnimationLength((TimeSystem) o));
            }
        }
        return length;
    }

    public static boolean ca_lanredex_flight_StreakMeter_IsAnimationOver_SB(int index, StreakMeter r) {
        TimeSystem animation = r.mAnimations[index];
        return animation == null || animation.mPaused || animation.mTotalTime >= AnimationLength(animation);
    }

    public static void ca_lanredex_flight_StreakMeter_StopAnimation_SB(int index, StreakMeter r) {
        TimeSystem animation = r.mAnimations[index];
        if (animation != null) {
            animation.mPaused = true;
            animation.SetTotalTimeRecursively(0);
            ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(animation);
        }
    }

    public static void ca_lanredex_flight_StreakMeter_ResetDigitSwitchAnim_SB(StreakMeter r) {
        ca_lanredex_flight_StreakMeter_StopAnimation_SB(3, r);
    }

    public static void ca_lanredex_flight_StreakMeter_ResetDigitGainedAnim_SB(StreakMeter r) {
        TimeSystem animation = r.mAnimations[2];
        animation.SetTotalTimeRecursively(0);
        animation.OnTime(0, 0);
        animation.mPaused = true;
    }

    public static void ca_lanredex_flight_StreakMeter_SetPieSize_SB(int size, StreakMeter r) {
        // The pie shows one piece per hit of the current ten.
        for (int i = 0; i < r.mStreakLevelISprites.length; i++) {
            if (r.mStreakLevelISprites[i] != null) {
                ca_lanredex_flight_Component_SetVisible_SB(i < size, r.mStreakLevelISprites[i]);
            }
        }
    }

    public static void ca_lanredex_flight_StreakMeter_ShowDigit_SB(int multiplier, StreakMeter r) {
        // Shows "x<multiplier>" in the digit box, after a running digit switch if any.
        if (ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(r.mAnimations[3]) && !ca_lanredex_flight_StreakMeter_IsAnimationOver_SB(3, r)) {
            r.mNewDigit = multiplier;
            return;
        }
        ca_lanredex_flight_Component_SetVisible_SB(true, r.mBoxViewport);
        IndexedSprite tens = (IndexedSprite) ca_lanredex_flight_Viewport_GetChild_SB(0, r.mBoxViewport);
        IndexedSprite units = (IndexedSprite) ca_lanredex_flight_Viewport_GetChild_SB(1, r.mBoxViewport);
        ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(multiplier / 10, tens);
        ca_lanredex_flight_Component_SetVisible_SB(multiplier >= 10, tens);
        ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(multiplier % 10, units);
        if (r.mDigitText != null) {
            ca_lanredex_flight_Text_SetCaption_SB(new FlString(multiplier), true, r.mDigitText);
        }
    }

    public static void ca_lanredex_flight_StreakMeter_OnDigitIncrease_SB(int multiplier, StreakMeter r) {
        // The box plays its switch animation; OnTime shows the new digit when it ends.
        r.mNewDigit = multiplier;
        TimeSystem animation = r.mAnimations[3];
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(animation);
        animation.mPaused = false;
        animation.SetTotalTimeRecursively(0);
        animation.OnTime(0, 0);
        if (!r.isInOverdrive) {
            ca_lanredex_flight_Component_SetVisible_SB(true, r.mMultiplierWheel);
            r.mMultiplierWheel.mBmpMap = r.mMultiplierWheelEffectBitmapMaps[1];
            ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, r.mMultiplierWheel);
            ca_lanredex_flight_Utilities_StartAnimationTimeSystem(r.mAnimations[1], 0);
        }
    }

    public static void ca_lanredex_flight_StreakMeter_OnDigitReset_SB(int multiplier, StreakMeter r) {
        // The streak is lost: back to the normal box, and the digit shows only above x1.
        r.mMaxDigit = false;
        for (int i = 0; i < 2; i++) {
            IndexedSprite digit = (IndexedSprite) ca_lanredex_flight_Viewport_GetChild_SB(i, r.mBoxViewport);
            digit.mBmpMap = r.mDigitBoxBitmapMaps[0];
            ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(digit.mCurrentFrame, digit);
        }
        ca_lanredex_flight_StreakMeter_SetPieSize_SB(0, r);
        if (multiplier > 1) {
            r.mNewDigit = 0;
            ca_lanredex_flight_StreakMeter_ShowDigit_SB(multiplier, r);
        } else {
            ca_lanredex_flight_Component_SetVisible_SB(false, r.mBoxViewport);
        }
    }

    public static void ca_lanredex_flight_CrowdMeter_UpdateAllIndexedSpriteChildrenBMM_SB(Viewport viewport, FlBitmapMap map, CrowdMeter r) {
        for (Component child = viewport.m_pLastChild; child != null; child = child.m_pPreviousSibling) {
            if (child instanceof IndexedSprite) {
                ((IndexedSprite) child).mBmpMap = map;
                ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(((IndexedSprite) child).mCurrentFrame, (IndexedSprite) child);
            } else if (child instanceof Viewport) {
                ca_lanredex_flight_CrowdMeter_UpdateAllIndexedSpriteChildrenBMM_SB((Viewport) child, map, r);
            }
        }
    }

    public static void ca_lanredex_flight_CrowdMeter_UpdateIcon_SB(boolean blink, CrowdMeter r) {
        // In the red zone the instrument icon blinks between its normal and red frame (child 0
        // of the icon viewport); otherwise it shows the normal frame.
        r.mInstrumentIconIsRed = blink && !r.mInstrumentIconIsRed;
        Component icon = ca_lanredex_flight_Viewport_GetChild_SB(0, r.mCrowdMeterInstrumentIconViewport);
        if (icon instanceof IndexedSprite) {
            ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(r.mInstrumentIconIsRed ? 1 : 0, (IndexedSprite) icon);
        }
    }

    public static void ca_lanredex_flight_OverdriveMeter_Update_SB(int value, boolean force, OverdriveMeter r) {
        // The bar sprite shows value / 10000 of its width.
        if (value == r.mValue && !force) {
            return;
        }
        r.mValue = value < 0 ? 0 : (value > 10000 ? 10000 : value);
        Sprite bar = r.mOverdriveMeterSprite;
        if (bar != null && bar.mBitmap != null) {
            ca_lanredex_flight_Component_SetSize_SB((short) (bar.mBitmap.mDataWidth * r.mValue / 10000), bar.mRect_height, bar);
        }
    }

    public static void ca_lanredex_flight_OverdriveMeter_DecreaseBy_SB(int amount, OverdriveMeter r) {
        ca_lanredex_flight_OverdriveMeter_Update_SB(r.mValue - amount, false, r);
    }

    public static void ca_lanredex_flight_OverdriveMeter_StartGlow_SB(OverdriveMeter r) {
        TimeSystem glow = r.mGlowAnimationTS;
        glow.mPaused = false;
        glow.SetTotalTimeRecursively(0);
        glow.OnTime(0, 0);
    }

    public static void ca_lanredex_flight_ScoreBox_Update_SB(int points, ScoreBox r) {
        ca_lanredex_flight_RBUtils_BuildScoreCaption$1c09d813(r.mCaption, points);
        ca_lanredex_flight_Text_SetCaption_SB(new FlString(r.mCaption), true, r.mScoreText);
    }

    // ------------------------------------------------------------------ intro / outro
    public static void ca_lanredex_flight_IntroOutroAnimator_Initialize_SB(IntroOutroAnimator r) {
        r.GetEntryPoints();
        r.mMainTimeSystem.mPaused = false;
        r.mMainTimeSystem.mTotalTime = 0;
        if (r.mIntroSequence != null) {
            r.mIntroSequence.mPaused = true;
        }
        if (r.mOutroSequence != null) {
            r.mOutroSequence.mPaused = true;
        }
    }

    public static boolean ca_lanredex_flight_IntroOutroAnimator_IsIntroOver_SB(IntroOutroAnimator r) {
        return r.mIntroSequence == null || r.mIntroSequence.mTotalTime >= r.mIntroSequenceDuration;
    }

    public static boolean ca_lanredex_flight_IntroOutroAnimator_IsOutroOver_SB(IntroOutroAnimator r) {
        return r.mOutroSequence == null || r.mOutroSequence.mTotalTime >= r.mOutroSequenceDuration;
    }

    public static void ca_lanredex_flight_IntroOutroAnimator_Unload_SB(IntroOutroAnimator r) {
        r.StopIntro();
        r.StopOutro();
        ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(r.mMainTimeSystem);
        r.mMainTimeSystem.CleanUpTimeTable();
        for (int i = 0; i < r.mButton.length; i++) {
            ca_lanredex_flight_Component_SetViewport_SB(null, r.mButton[i]);
        }
    }

    // ------------------------------------------------------------------ game scenes
    public static void ca_lanredex_flight_GameScene_InitializeTSPenRect_SB(int zone, short left, short top, short width, short height, GameScene r) {
        r.mTSPenZoneRects_left[zone] = left;
        r.mTSPenZoneRects_top[zone] = top;
        r.mTSPenZoneRects_width[zone] = width;
        r.mTSPenZoneRects_height[zone] = height;
    }

    public static void ca_lanredex_flight_GameScene_StopAllSounds_SB(GameScene r) {
        MediaPlayer mediaPlayer = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
        ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
        ca_lanredex_flight_MediaPlayer_StopSoundFx$1385ff_SB(mediaPlayer);
    }

    public static boolean ca_lanredex_flight_TSPenUtils_Contains(int left, int top, int width, int height, int x, int y) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    public static int ca_lanredex_flight_InstrumentsGameScene_GetLaneIndexFromPen_SB(short x, short y, InstrumentsGameScene r) {
        for (int i = 0; i < 3; i++) {
            if (ca_lanredex_flight_TSPenUtils_Contains(r.mTSPenZoneRects_left[i], r.mTSPenZoneRects_top[i], r.mTSPenZoneRects_width[i], r.mTSPenZoneRects_height[i], x, y)) {
                return i;
            }
        }
        return -1;
    }

    public static void ca_lanredex_flight_InstrumentsGameScene_UpdateTouchVisual_SB(int lane, boolean pressed, InstrumentsGameScene r) {
        // Touch zone lane (child lane of the touch viewport) uses map 2 * lane, or 2 * lane + 1
        // while pressed.
        if (r.mTouchComponentsViewport == null || r.mTouchBmms == null) {
            return;
        }
        Component zone = ca_lanredex_flight_Viewport_GetChild_SB(lane, r.mTouchComponentsViewport);
        if (zone instanceof IndexedSprite) {
            ((IndexedSprite) zone).mBmpMap = r.mTouchBmms[lane * 2 + (pressed ? 1 : 0)];
            ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, (IndexedSprite) zone);
        }
    }

    public static void ca_lanredex_flight_InstrumentsGameScene_CheckGracePeriod_SB(InstrumentsGameScene r) {
        // Wrong notes cost nothing until the first gem comes.
        if (r.mGracePeriod && r.mPlayTotalTime >= r.mSongData.mFirstGemTime - 125) {
            r.mGracePeriod = false;
        }
    }

    public static void ca_lanredex_flight_InstrumentsGameScene_MuteCurrentInstrument_SB(boolean mute, InstrumentsGameScene r) {
        // A missed note mutes the player's part of the song until the next hit.
        if (r.mGracePeriod || mute == r.mInstrumentMuted) {
            return;
        }
        r.mInstrumentMuted = mute;
        ca_lanredex_flight_MediaPlayer_MuteChannel_SB(mute, r.mSongData.mChannel, ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
    }

    public static void ca_lanredex_flight_InstrumentsGameScene_ToggleHighwayMovement_SB(boolean moving, InstrumentsGameScene r) {
        r.mHighway.mHighwayAnimTS.mPaused = !moving;
        for (int i = 0; i < r.mLaneManager.mLanes.length; i++) {
            r.mLaneManager.mLanes[i].mTimeSystem.mPaused = !moving;
        }
    }

    // ------------------------------------------------------------------ Utilities (no class; their static functions)
    public static void ca_lanredex_flight_Utilities_StartAnimationTimeSystem(TimeSystem ts, int startTime) {
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(ts);
        ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(1 << 16, ts);
        ts.mPaused = false;
        ts.SetTotalTimeRecursively(startTime);
        ts.OnTime(startTime, 0);
    }

    public static void ca_lanredex_flight_Utilities_StartAnimationTimeSystemInverse(TimeSystem ts, short totalTime) {
        // Plays backwards from totalTime.
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(ts);
        ts.SetTotalTimeRecursively(totalTime);
        ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(-(1 << 16), ts);
        ts.mPaused = false;
    }

    public static int ca_lanredex_flight_Utilities_ChangeFixedPointPrecision(int value, int fromBits, int toBits) {
        return toBits >= fromBits ? value << (toBits - fromBits) : value >> (fromBits - toBits);
    }

    public static int ca_lanredex_flight_Utilities_FindMaxValueIndex(int[] values, int count) {
        int best = 0;
        for (int i = 1; i < count; i++) {
            if (values[i] > values[best]) {
                best = i;
            }
        }
        return best;
    }

    public static int ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand(Selector selector, int command) {
        for (int i = 0; i < selector.mNumElements; i++) {
            if (ca_lanredex_flight_Selector_GetSelectionAt_SB(i, selector).mCommand == command) {
                return i;
            }
        }
        return -1;
    }

    public static void ca_lanredex_flight_Utilities_AddElement(Scroller scroller, Selection selection, int index) {
        // Inserts at index, moving later rows down one row height.
        ca_lanredex_flight_Component_SetVisible_SB(true, selection);
        int count = scroller.mNumElements;
        if (scroller.mElements == null || count >= scroller.mElements.length) {
            ca_lanredex_flight_Scroller_SetMaxNumElements_SB(count + 4, scroller);
        }
        scroller.mNumElements = count + 1;
        short height = selection.mRect_height;
        for (int i = count; i > index; --i) {
            scroller.mElements[i] = scroller.mElements[i - 1];
            ca_lanredex_flight_Component_SetTopLeft_SB(0, i * height, scroller.mElements[i]);
        }
        scroller.mElements[index] = selection;
        ca_lanredex_flight_Component_SetTopLeft_SB(0, index * height, selection);
        if (scroller.mScrollerViewport != null && selection.m_pViewport == null) {
            ca_lanredex_flight_Component_SetViewport_SB(scroller.mScrollerViewport, selection);
        }
        scroller.UpdateArrowsEnabledState();
    }

    public static void ca_lanredex_flight_Utilities_RemoveElement(Selector selector, int index) {
        // The removed selection is only hidden; later rows move up.
        Component removed = selector.mElements[index];
        ca_lanredex_flight_Component_SetVisible_SB(false, removed);
        int count = selector.mNumElements;
        short height = removed.mRect_height;
        for (int i = index; i < count - 1; ++i) {
            selector.mElements[i] = selector.mElements[i + 1];
            ca_lanredex_flight_Component_SetTopLeft_SB(0, i * height, selector.mElements[i]);
        }
        selector.mNumElements = count - 1;
        if (selector.mCurrentSelectionIndex >= selector.mNumElements) {
            selector.mCurrentSelectionIndex = selector.mNumElements - 1;
        }
        selector.UpdateArrowsEnabledState();
    }

    public static void ca_lanredex_flight_Utilities_ImprovedAddElement(Scroller scroller, Viewport element, int index, int spacing) {
        // Adds a block to a vertical scroller at index, below the previous block plus spacing.
        if (scroller.mElements == null || index >= scroller.mElements.length) {
            ca_lanredex_flight_Scroller_SetMaxNumElements_SB(index + 4, scroller);
        }
        int top = 0;
        if (index > 0 && scroller.mElements[index - 1] != null) {
            Component previous = scroller.mElements[index - 1];
            top = previous.mRect_top + previous.mRect_height;
        }
        scroller.mElements[index] = element;
        if (index >= scroller.mNumElements) {
            scroller.mNumElements = index + 1;
        }
        ca_lanredex_flight_Component_SetViewport_SB(scroller.mScrollerViewport != null ? scroller.mScrollerViewport : scroller, element);
        ca_lanredex_flight_Component_SetTopLeft_SB(element.mRect_left, top + spacing, element);
        ca_lanredex_flight_Component_SetVisible_SB(true, element);
    }

    public static void ca_lanredex_flight_Utilities_ImprovedRemoveAllElements(Scroller scroller) {
        for (int i = 0; i < scroller.mNumElements; i++) {
            if (scroller.mElements[i] != null) {
                ca_lanredex_flight_Component_SetViewport_SB(null, scroller.mElements[i]);
                scroller.mElements[i] = null;
            }
        }
        scroller.mNumElements = 0;
        if (scroller.mScrollerViewport != null) {
            ca_lanredex_flight_Viewport_OffsetTo_SB((short) 0, (short) 0, scroller.mScrollerViewport);
        }
    }

    public static void ca_lanredex_flight_Utilities_ReplaceCharInString(FlString string, short c, FlString replacement) {
        int index = ca_lanredex_flight_FlString_FindChar_SB(c, 0, string);
        if (index >= 0) {
            ca_lanredex_flight_FlString_ReplaceStringAt_SB(index, replacement, 1, string);
        }
    }

    public static void ca_lanredex_flight_Utilities_UpdateLongStringWithEllipsis(FlString string, FlFont font, int maxWidth) {
        // Cuts the string and ends it with "..." so it fits maxWidth.
        if (ca_lanredex_flight_FlFont_GetLineWidth_SB(string, font) <= maxWidth) {
            return;
        }
        ca_lanredex_flight_FlString_Trim_SB(string);
        ca_lanredex_flight_FlString_AddAssign_SB("...", string);
        while (ca_lanredex_flight_StringUtils_StringLen(string.mData) > 3 && ca_lanredex_flight_FlFont_GetLineWidth_SB(string, font) >= maxWidth) {
            ca_lanredex_flight_FlString_RemoveCharAt_SB(ca_lanredex_flight_StringUtils_StringLen(string.mData) - 4, 1, string);
        }
    }

    // ------------------------------------------------------------------ sound (MMAPI) and live MIDI
    public static int ca_lanredex_flight_MMAPISoundManagerImp_mMaxPrefetchedSounds = 4;

    private static volatile boolean sPetersonFlag;

    public static void ca_lanredex_flight_PetersonCriticalSection_Enter() {
        // Guards the MIDI control swap against the sound threads; a short spin with yields.
        synchronized (MediaPlayer.class) {
            while (sPetersonFlag) {
                try {
                    MediaPlayer.class.wait(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
            sPetersonFlag = true;
        }
    }

    public static void ca_lanredex_flight_PetersonCriticalSection_Leave() {
        synchronized (MediaPlayer.class) {
            sPetersonFlag = false;
            MediaPlayer.class.notifyAll();
        }
    }

    private static void CreatePlayer(MMAPISoundImp sound) {
        if (sound.mPlayer == null && sound.mDataBlob != null && sound.mDataBlob.mData != null) {
            try {
                sound.mPlayer = javax.microedition.media.Manager.createPlayer(new java.io.ByteArrayInputStream(sound.mDataBlob.mData), sound.mSoundFormat);
                sound.mPlayer.realize();
            } catch (Exception e) {
                sound.mPlayer = null;
            }
        }
    }

    public static void ca_lanredex_flight_MediaPlayer_Prefetch_SB(Sound sound, MediaPlayer r) {
        // Builds and prefetches the player of a sound, keeping at most mMaxPrefetchedSounds
        // prefetched; the oldest is let go first.
        if (sound == null) {
            return;
        }
        MMAPISoundImp imp = sound.mImplementor;
        CreatePlayer(imp);
        if (imp.mPlayer == null) {
            return;
        }
        MMAPISoundManagerImp manager = ca_lanredex_flight_SoundManager_Get().mImplementor;
        int slot = -1;
        int oldest = 0;
        for (int i = 0; i < manager.mPrefetchedSounds.length; i++) {
            if (manager.mPrefetchedSounds[i] == imp) {
                slot = i;
                break;
            }
            if (manager.mPrefetchedSounds[i] == null) {
                slot = i;
            } else if (slot < 0 && manager.mPrefetchedSoundsAge[i] < manager.mPrefetchedSoundsAge[oldest]) {
                oldest = i;
            }
        }
        if (slot < 0) {
            slot = oldest;
            MMAPISoundImp evicted = manager.mPrefetchedSounds[slot];
            if (evicted != null && evicted.mPlayer != null) {
                try {
                    evicted.mPlayer.deallocate();
                } catch (Exception e) {
                }
            }
        }
        manager.mPrefetchedSounds[slot] = imp;
        manager.mPrefetchedSoundsAge[slot] = ++manager.mLastPrefetchedSoundAge;
        try {
            imp.mPlayer.prefetch();
        } catch (Exception e) {
        }
    }

    public static void ca_lanredex_flight_MMAPISoundPlayerImp_Play_SB(MMAPISoundPlayerImp r) {
        MMAPISoundImp imp = r.mSoundImp;
        if (imp == null) {
            return;
        }
        CreatePlayer(imp);
        SoundManager manager = ca_lanredex_flight_SoundManager_Get();
        try {
            synchronized (manager) {
                if (imp.mPlayer != null && !r.mIsMuted && !manager.mIsMuted) {
                    javax.microedition.media.control.VolumeControl volume = (javax.microedition.media.control.VolumeControl) imp.mPlayer.getControl("VolumeControl");
                    if (volume != null) {
                        volume.setLevel(r.mVolume * manager.mScaledMasterVolume / 255);
                    }
                    imp.mPlayer.setLoopCount(r.mIsLooping ? -1 : 1);
                    r.mIsPaused = false;
                    imp.mPlayer.start();
                }
            }
        } catch (Throwable t) {
            // Some phones refuse the first start; a few retries are made.
            if (r.mPlayAgain < 20) {
                r.mPlayAgain++;
                ca_lanredex_flight_MMAPISoundPlayerImp_Play_SB(r);
            }
        }
    }

    public static void ca_lanredex_flight_MediaPlayer_PlaySound$4870cd2e_SB(int soundId, boolean loop, MediaPlayer r) {
        // Plays menu sound soundId from the menu sounds package, unless sound is off.
        if (!r.mSoundEnabled) {
            return;
        }
        Sound sound = ca_lanredex_flight_SoundResourcesHandler_GetSound_SB(soundId, r.mSoundResourcesHandler);
        if (sound == null) {
            return;
        }
        ca_lanredex_flight_MediaPlayer_StopSound_SB(r);
        MMAPISoundPlayerImp player = r.mSoundPlayer.mImplementor;
        player.mSound = sound;
        player.mSoundImp = sound.mImplementor;
        player.mIsLooping = loop;
        player.mPlayAgain = 0;
        ca_lanredex_flight_MMAPISoundPlayerImp_Play_SB(player);
    }

    public static void ca_lanredex_flight_MediaPlayer_StopSound_SB(MediaPlayer r) {
        MMAPISoundPlayerImp player = r.mSoundPlayer.mImplementor;
        if (player.mSoundImp != null && player.mSoundImp.mPlayer != null) {
            try {
                player.mSoundImp.mPlayer.stop();
                player.mSoundImp.mPlayer.setMediaTime(0);
            } catch (Exception e) {
            }
        }
        player.mSound = null;
        player.mSoundImp = null;
        r.mSoundTrackSet = false;
    }

    public static void ca_lanredex_flight_MediaPlayer_StopSoundFx$1385ff_SB(MediaPlayer r) {
        // Sound effects are the live MIDI notes: all of them are let go.
        ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(r);
    }

    public static void ca_lanredex_flight_MediaPlayer_SetMenuSoundsPackage_SB(MetaPackage sounds, MediaPlayer r) {
        r.mSoundResourcesHandler.mMenuSoundsPackage = sounds;
    }

    public static Sound ca_lanredex_flight_SoundResourcesHandler_GetSound_SB(int soundId, SoundResourcesHandler r) {
        if (r.mMenuSoundsPackage == null || !ca_lanredex_flight_MetaPackage_IsLoaded_SB(r.mMenuSoundsPackage)) {
            return null;
        }
        return (Sound) ca_lanredex_flight_Package_GetEntryPoint_SB(soundId, r.mMenuSoundsPackage.mPackage);
    }

    public static void ca_lanredex_flight_MediaPlayer_AddMidiEvent_SB(int note, int channel, int durationMs, int velocity, MediaPlayer r) {
        // Plays a note on the song's synthesizer and keeps it in a free pool slot until its
        // duration has passed. Without a MIDI control (MicroEmulator) there is nothing to play.
        if (!r.mSoundEnabled || r.synth == null || r.mMidiChannels[channel]) {
            return;
        }
        for (int i = 0; i < r.mMidiEventPool.length; i++) {
            MidiEvent event = r.mMidiEventPool[i];
            if (event.mDurationMS == 0) {
                event.mChannel = channel;
                event.mNote = note;
                event.mDurationMS = durationMs;
                event.mTotalTimePassedMS = 0;
                ca_lanredex_flight_PetersonCriticalSection_Enter();
                try {
                    r.synth.shortMidiEvent(0x90 | channel, note, velocity);
                } catch (Exception e) {
                }
                ca_lanredex_flight_PetersonCriticalSection_Leave();
                ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(event);
                return;
            }
        }
    }

    public static void ca_lanredex_flight_MidiEvent_Reset_SB(MidiEvent r) {
        MediaPlayer mediaPlayer = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        if (r.mDurationMS != 0 && mediaPlayer.synth != null) {
            ca_lanredex_flight_PetersonCriticalSection_Enter();
            try {
                mediaPlayer.synth.shortMidiEvent(0x80 | r.mChannel, r.mNote, 0);
            } catch (Exception e) {
            }
            ca_lanredex_flight_PetersonCriticalSection_Leave();
        }
        r.mDurationMS = 0;
        r.mTotalTimePassedMS = 0;
        ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r);
    }

    public static void ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(MediaPlayer r) {
        if (r.mMidiEventPool == null) {
            return;
        }
        for (int i = 0; i < r.mMidiEventPool.length; i++) {
            ca_lanredex_flight_MidiEvent_Reset_SB(r.mMidiEventPool[i]);
        }
    }

    public static void ca_lanredex_flight_MediaPlayer_MuteChannel_SB(boolean mute, int channel, MediaPlayer r) {
        // A muted channel is silenced on the synthesizer (volume 0) and gets no live notes.
        r.mMidiChannels[channel] = mute;
        if (r.synth != null) {
            ca_lanredex_flight_PetersonCriticalSection_Enter();
            try {
                r.synth.setChannelVolume(channel, mute ? 0 : 127);
            } catch (Exception e) {
            }
            ca_lanredex_flight_PetersonCriticalSection_Leave();
        }
    }

    // ------------------------------------------------------------------ songs
    public static int ca_lanredex_flight_SongManager_ReadLongValue(byte[] data, int lastByte) {
        // Big-endian 32-bit value whose last byte is at lastByte.
        return ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(data, lastByte - 3, 4);
    }

    public static byte[] ca_lanredex_flight_SongManager_ExtractBlob_SB(byte[] data, int base, int from, int to, SongManager r) {
        byte[] blob = new byte[to - from];
        System.arraycopy(data, base + from, blob, 0, blob.length);
        return blob;
    }

    public static FlString ca_lanredex_flight_SongManager_ReadLine$6b1ccaac_SB(byte[] data, int offset, SongManager r) {
        // One text line (bytes up to CR or LF or the end).
        int end = offset;
        while (end < data.length && data[end] != '\r' && data[end] != '\n' && data[end] != 0) {
            end++;
        }
        short[] line = new short[end - offset + 1];
        for (int i = offset; i < end; i++) {
            line[i - offset] = (short) (data[i] & 0xFF);
        }
        return new FlString(line);
    }

    public static void ca_lanredex_flight_SongManager_ReleaseAllSongs_SB(SongManager r) {
        for (int i = 0; i < r.mSongs.length; i++) {
            Song song = r.mSongs[i];
            song.mMidiBuffer = null;
            song.mGuitarTrack = null;
            song.mBassTrack = null;
            song.mDrumTrack = null;
            song.mVocalTrack = null;
        }
        MediaPlayer mediaPlayer = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        ca_lanredex_flight_PetersonCriticalSection_Enter();
        mediaPlayer.synth = null;
        ca_lanredex_flight_PetersonCriticalSection_Leave();
    }

    // ------------------------------------------------------------------ popups
    private static PopupManager Popups() {
        return ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
    }

    public static boolean ca_lanredex_flight_Popup_IsLoaded_SB(Popup r) {
        return r.mCommonMetaPackage != null && ca_lanredex_flight_MetaPackage_IsLoaded_SB(r.mCommonMetaPackage)
                && (r.mContentMetaPackage == null || ca_lanredex_flight_MetaPackage_IsLoaded_SB(r.mContentMetaPackage));
    }

    public static void ca_lanredex_flight_Popup_Initialize_SB(Popup r) {
        r.InitializeContent();
        r.InitializeSpecificContent();
        r.mState = 2;
    }

    public static void ca_lanredex_flight_Popup_Show_SB(Popup r) {
        // Centred on the 320x240 screen over the scene, in the scene's view so that its
        // selections' messages reach the scene; then the open animation runs (state 3).
        // The scene's soft keys as they are now come back when the popup is hidden.
        FlApplication app = rockband2_mFrameworkGlobals.application;
        BaseScene parent = r.mParentScene;
        if (parent != null && parent.mSelectSoftKey != null && parent.mSelectSoftKey.mSoftkey != null) {
            parent.mSelectSoftKeyDefaultCommand = parent.mSelectSoftKey.mSoftkey.mCommand;
            parent.mSelectSoftKeyDefaultEnabled = parent.mSelectSoftKey.mSoftkey.mEnabled;
        }
        if (parent != null && parent.mClearSoftKey != null && parent.mClearSoftKey.mSoftkey != null) {
            parent.mClearSoftKeyDefaultCommand = parent.mClearSoftKey.mSoftkey.mCommand;
            parent.mClearSoftKeyDefaultEnabled = parent.mClearSoftKey.mSoftkey.mEnabled;
        }
        ca_lanredex_flight_Component_SetViewport_SB(parent != null && parent.mView != null ? (Viewport) parent.mView : app, r.mPopupViewport);
        ca_lanredex_flight_Component_SetVisible_SB(true, r.mPopupViewport);
        ca_lanredex_flight_Component_SetTopLeft_SB((320 - r.mPopupViewport.mRect_width) / 2, (240 - r.mPopupViewport.mRect_height) / 2, r.mPopupViewport);
        if (r.mContentViewport != null && r.mContentViewport.m_pViewport == null) {
            ca_lanredex_flight_Component_SetViewport_SB(r.mPopupViewport, r.mContentViewport);
        }
        ca_lanredex_flight_Utilities_StartAnimationTimeSystem(r.mPopupTS, 0);
        r.mState = 3;
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
    }

    public static void ca_lanredex_flight_Popup_Hide_SB(Popup r) {
        // The open animation plays backwards; OnTime ends the popup when it is back at 0.
        if (r.mState < 3) {
            r.mState = 5;
            r.mPopupTS = r.mPopupTS == null ? new TimerSequence() : r.mPopupTS;
            r.mPopupTS.mTotalTime = -1;
            ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
            return;
        }
        r.mState = 5;
        ca_lanredex_flight_Utilities_StartAnimationTimeSystemInverse(r.mPopupTS, (short) Math.min(r.mPopupTS.mTotalTime, 267));
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
    }

    public static boolean ca_lanredex_flight_PopupManager_IsPopupPending_SB(PopupManager r) {
        return r.mPendingPopupQueue.mSize > 0;
    }

    public static void ca_lanredex_flight_PopupManager_HidePopup_SB(PopupManager r) {
        if (r.mCurrentPopup != null && r.mCurrentPopup.mState == 4) {
            ca_lanredex_flight_Popup_Hide_SB(r.mCurrentPopup);
        }
    }

    public static void ca_lanredex_flight_PopupManager_ReleaseCurrentPopup_SB(PopupManager r) {
        Popup popup = r.mCurrentPopup;
        r.mCurrentPopup = null;
        if (popup != null) {
            ca_lanredex_flight_PopupManager_FreePopup_SB$73332d3c(popup);
        }
        // The next pending popup is shown by the manager's next tick.
        if (ca_lanredex_flight_PopupManager_IsPopupPending_SB(r)) {
            ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
        }
    }

    public static void ca_lanredex_flight_PopupManager_FreePopup_SB$73332d3c(Popup popup) {
        if (popup != null && popup.mState != 0) {
            popup.Unload();
        }
    }

    private static void QueuePopup(Popup popup) {
        PopupManager manager = Popups();
        ca_lanredex_flight_RBCircularQueue_Popup_Enqueue_SB(popup, manager.mPendingPopupQueue);
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(manager);
    }

    public static void ca_lanredex_flight_PopupBuilder_Build_SB(PopupBuilder r) {
        // A prompt when selections are given, a message otherwise; queued for the focused scene.
        Popup popup;
        if (r.mNumSelections > 0) {
            popup = new PromptPopup(r.mString, r.mNumSelections, r.mSelectionStrEPs, r.mSelectionCmds, r.mType);
        } else {
            popup = new MessagePopup(r.mString, r.mType);
        }
        popup.mCommandOnHide = r.mCommandOnHide;
        popup.mSelectSKCmd = r.mSelectSKCmd;
        popup.mClearSKCmd = r.mClearSKCmd;
        popup.mSelectSKEnabled = r.mSelectSKEnabled;
        popup.mClearSKEnabled = r.mClearSKEnabled;
        QueuePopup(popup);
        if (r.mIsGameSceneMsg) {
            // In a game scene the popup is asked for at once (the scene is not ticking menus).
            Popups().OnTime(0, 0);
        }
    }

    public static void ca_lanredex_flight_MessagePopup_AddPopup(FlString message, byte type) {
        QueuePopup(new MessagePopup(message, type));
    }

    public static void ca_lanredex_flight_MessagePopup_SetMultiFont_SB(MessagePopup r) {
        // Messages may switch to the highlight font with <1>...</>.
        FlFont[] fonts = new FlFont[2];
        fonts[0] = r.mText.mFont;
        fonts[1] = ca_lanredex_flight_EntryPoint_GetFlFont(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821), 13);
        ca_lanredex_flight_Text_SetMultipleFonts_SB(fonts, (short) 2, r.mText);
    }

    // ------------------------------------------------------------------ tickers and text fields
    public static void ca_lanredex_flight_Ticker_Initialize_SB(Component ticking, Component area, int pixelsPerSecond, int movement, int pauseMs, int startOffset, Ticker r) {
        // The ticker takes the area's rect and scrolls the ticking component inside it
        // (movement 0/1 looping horizontally/vertically, 2/3 back and forth).
        r.mTickingComponent = ticking;
        r.mTickPixelPerSecond = pixelsPerSecond;
        r.mTickMovement = movement;
        r.mPauseTimeMs = pauseMs;
        r.mTickingStartPositionOffset = startOffset;
        r.mInitialTickingComponentLeftPosition = ticking.mRect_left;
        r.mInitialTickingComponentTopPosition = ticking.mRect_top;
        ca_lanredex_flight_Component_SetSize_SB(area.mRect_width, area.mRect_height, r);
        ca_lanredex_flight_Ticker_CheckIfTickingForced_SB(r);
        ca_lanredex_flight_Ticker_Reset_SB(r);
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
    }

    public static void ca_lanredex_flight_Ticker_CheckIfTickingForced_SB(Ticker r) {
        boolean horizontal = r.mTickMovement == 0 || r.mTickMovement == 2;
        int size = horizontal ? r.mTickingComponent.mRect_width : r.mTickingComponent.mRect_height;
        int room = horizontal ? r.mRect_width : r.mRect_height;
        r.mTickingForced = r.mTickingUserForced;
        r.mTickingRequired = r.mTickingForced || size > room;
    }

    public static void ca_lanredex_flight_Ticker_PositionTickingComponent_SB(Ticker r) {
        // A component that fits stays where it was laid out; a ticking one starts at the left
        // (or top) edge.
        if (r.mTickingRequired) {
            ca_lanredex_flight_Component_SetTopLeft_SB(0, r.mInitialTickingComponentTopPosition, r.mTickingComponent);
        } else {
            ca_lanredex_flight_Component_SetTopLeft_SB(r.mInitialTickingComponentLeftPosition, r.mInitialTickingComponentTopPosition, r.mTickingComponent);
        }
    }

    public static void ca_lanredex_flight_Ticker_Reset_SB(Ticker r) {
        r.mPos1x = 0;
        r.mPos1y = 0;
        int gap = r.mPauseTimeMs * r.mTickPixelPerSecond / 1024;
        r.mPos2x = r.mTickMovement == 0 ? -(r.mTickingComponent.mRect_width + gap) : 0;
        r.mPos2y = r.mTickMovement == 1 ? -(r.mTickingComponent.mRect_height + gap) : 0;
        r.mPauseTimeElapsed = 0;
        r.mDeltaTimeElapsed = 50;
        r.mGoingForward = true;
        r.mInitialWait = true;
        r.mState = r.mTickingRequired ? 1 : 0;
        ca_lanredex_flight_Component_Invalidate_SB(r);
    }

    public static void ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(Viewport viewport, TextTickerView r) {
        // A text wider than its viewport scrolls back and forth after mStartTime.
        ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r);
        r.mTickerViewport = viewport;
        if (viewport == null) {
            return;
        }
        Component text = ca_lanredex_flight_Viewport_GetChild_SB(0, viewport);
        r.mInitialX = text.mRect_left;
        ca_lanredex_flight_Component_SetTopLeft_SB(0, text.mRect_top, text);
        if (ca_lanredex_flight_TextTickerView_NeedsToTick_SB(r)) {
            ((TickerView) r).mPeriod = r.mPeriod;
            ((TickerView) r).mDeltaX = -r.mDeltaX;
            r.mState = 0;
            r.mTimeLeft = r.mStartTime;
            ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
        } else {
            ca_lanredex_flight_Component_SetTopLeft_SB(r.mInitialX, text.mRect_top, text);
        }
    }

    public static boolean ca_lanredex_flight_TextTickerView_NeedsToTick_SB(TextTickerView r) {
        return ca_lanredex_flight_Viewport_GetChild_SB(0, r.mTickerViewport).mRect_width > r.mTickerViewport.mRect_width;
    }

    public static boolean ca_lanredex_flight_TickerView_IsLeftVisible_SB(TickerView r) {
        return ca_lanredex_flight_Viewport_GetChild_SB(0, r.mTickerViewport).mRect_left >= 0;
    }

    public static boolean ca_lanredex_flight_TickerView_IsRightVisible_SB(TickerView r) {
        Component child = ca_lanredex_flight_Viewport_GetChild_SB(0, r.mTickerViewport);
        return child.mRect_left + child.mRect_width <= r.mTickerViewport.mRect_width;
    }

    public static void ca_lanredex_flight_TickerView_SetX_SB(short x, TickerView r) {
        // Moves the text; at either end it stops and the view decides the next direction.
        Component child = ca_lanredex_flight_Viewport_GetChild_SB(0, r.mTickerViewport);
        int min = r.mTickerViewport.mRect_width - child.mRect_width;
        boolean stop = false;
        if (x >= 0 && r.mDeltaX > 0) {
            x = 0;
            stop = true;
        } else if (x <= min && r.mDeltaX < 0) {
            x = (short) min;
            stop = true;
        }
        ca_lanredex_flight_Component_SetTopLeft_SB(x, child.mRect_top, child);
        if (stop) {
            r.mState = 0;
            ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r);
            r.OnStopFromConstraint();
        }
    }

    public static void ca_lanredex_flight_TextField_UpdateDisplay_SB(TextField r) {
        // Shows the typed string, capitalised when asked.
        FlString shown = new FlString(r.mString);
        if (r.mIsCapitalised) {
            ca_lanredex_flight_FlString_ToUpper_SB(shown);
        }
        ca_lanredex_flight_Text_SetCaption_SB(shown, true, r.mText);
    }

    public static void ca_lanredex_flight_TextField_UpdateCursorPosition_SB(int move, TextField r) {
        int length = ca_lanredex_flight_StringUtils_StringLen(r.mString.mData);
        r.mCursorPosition += move;
        if (r.mCursorPosition < 0) {
            r.mCursorPosition = 0;
        }
        if (r.mCursorPosition > length) {
            r.mCursorPosition = length;
        }
        if (r.mCursor != null && r.mText.mFont != null) {
            int x = r.mText.mRect_left + LineWidth(r.mText.mFont, r.mText.mpCaption, 0, r.mCursorPosition);
            if (r.mCursorPosition == length && r.mCursorRecedeOnLastChar > 0) {
                x -= r.mCursorRecedeOnLastChar;
            }
            ca_lanredex_flight_Component_SetTopLeft_SB(x, r.mCursor.mRect_top, r.mCursor);
            ca_lanredex_flight_Component_SetVisible_SB(true, r.mCursor);
        }
        r.mCursorBlinkTimeLeft = 800;
    }

    // ------------------------------------------------------------------ checkboxes, monitors, progression bar
    public static void ca_lanredex_flight_SoundsCheckBox_Synchronize_SB(SoundsCheckBox r) {
        ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b() ? 1 : 0, r.mCheckBoxIndexedSprite);
    }

    public static void ca_lanredex_flight_SoundsCheckBox_Toggle_SB(SoundsCheckBox r) {
        boolean enabled = !ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b();
        ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(enabled);
        ca_lanredex_flight_SoundsCheckBox_Synchronize_SB(r);
        if (r.mListener != null) {
            r.mListener.OnMsg(r, -136, enabled ? 1 : 0);
        }
    }

    public static Viewport ca_lanredex_flight_Monitor_GetViewport_SB(Monitor r) {
        return r.mMetaPackage == null || !ca_lanredex_flight_MetaPackage_IsLoaded_SB(r.mMetaPackage) ? null : ca_lanredex_flight_EntryPoint_GetViewport(r.mMetaPackage.mPackage, 0);
    }

    public static void ca_lanredex_flight_Monitor_SetEnabled_SB(boolean enabled, Monitor r) {
        r.mEnabled = enabled;
        Viewport viewport = ca_lanredex_flight_Monitor_GetViewport_SB(r);
        if (viewport != null) {
            ca_lanredex_flight_Component_SetVisible_SB(enabled, viewport);
        }
        if (enabled && viewport != null) {
            ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r.mTimeControlled);
            r.Update();
        } else {
            ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r.mTimeControlled);
        }
    }

    public static void ca_lanredex_flight_MonitorCheat_SetMonitorEnabled_SB(boolean enabled, MonitorCheat r) {
        // Cheat 4 drives the frame-rate monitor, cheat 3 the memory monitor.
        Monitor monitor = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMonitorGroup[r.mId == 4 ? 2 : 3];
        if (monitor != null) {
            ca_lanredex_flight_Monitor_SetEnabled_SB(enabled, monitor);
        }
    }

    public static void ca_lanredex_flight_ProgressionBar_Initialize_SB(boolean songSucceeded, ProgressionBar r) {
        // Entries of the shared progression package (262152): bar animation 1, fluid animation
        // 2, text animation 3, fluid key frames 4, text position key frames 5, fluid sprite 6,
        // fan icon 7, level text 8.
        Package pkg = ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(262152);
        r.mProgressionBarAnimation = ca_lanredex_flight_EntryPoint_GetTimeSystem(pkg, 1);
        r.mProgressionBarFluidAnim = ca_lanredex_flight_EntryPoint_GetTimeSystem(pkg, 2);
        r.mProgressionBarTextAnimation = ca_lanredex_flight_EntryPoint_GetTimeSystem(pkg, 3);
        r.mProgressionFluidKFS = ca_lanredex_flight_EntryPoint_GetKeyFrameSequence(pkg, 4);
        r.mProgressionBarTextPositionKFS = ca_lanredex_flight_EntryPoint_GetKeyFrameSequence(pkg, 5);
        r.mFluidSprite = ca_lanredex_flight_EntryPoint_GetSprite(pkg, 6);
        r.mFanIconSprite = ca_lanredex_flight_EntryPoint_GetSprite(pkg, 7);
        r.mProgressionBarText = ca_lanredex_flight_EntryPoint_GetText(pkg, 8);
        r.mAnimatePreviousToCurrent = songSucceeded;
        r.mAnimDone = false;
        r.mIsClosingAnim = false;
        r.mRestartFill = false;
        // Fluid width at the previous and the current fan count, on the current level's range.
        RBFacade facade = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mFacade;
        int fans = ca_lanredex_flight_BWTContext_GetFansAchieved_SB(facade.mContext);
        int width = r.mFluidSprite.mBitmap == null ? 0 : r.mFluidSprite.mBitmap.mDataWidth;
        r.mProgressionFluidSize[0][0] = FluidWidth(facade, songSucceeded ? facade.mPrevFanCount : fans, width);
        r.mProgressionFluidSize[0][1] = r.mFluidSprite.mRect_height;
        r.mProgressionFluidSize[1][0] = FluidWidth(facade, fans, width);
        r.mProgressionFluidSize[1][1] = r.mFluidSprite.mRect_height;
        ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(0, 0, r.mProgressionFluidSize[0], r.mProgressionFluidKFS);
        ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(1, 1000, r.mProgressionFluidSize[1], r.mProgressionFluidKFS);
        r.mTotalAnimDuration = songSucceeded ? 1000 : 0;
        ca_lanredex_flight_Text_SetCaption_SB(new FlString(fans), true, r.mProgressionBarText);
    }

    private static int FluidWidth(RBFacade facade, int fans, int width) {
        BWTContext context = facade.mContext;
        int level = ca_lanredex_flight_BWTContext_GetProgressionLevelIndex_SB(fans, context);
        int count = context.mProgressionLevelList.mVector.size();
        int low = level < 0 ? 0 : ((BWTProgressionLevel) context.mProgressionLevelList.mVector.elementAt(level)).mFansRequired;
        int high = level + 1 < count ? ((BWTProgressionLevel) context.mProgressionLevelList.mVector.elementAt(level + 1)).mFansRequired : context.mMaxFansCount;
        if (high <= low) {
            return width;
        }
        return (int) ((long) width * (fans - low) / (high - low));
    }

    public static void ca_lanredex_flight_ProgressionBar_Start_SB(int mode, ProgressionBar r) {
        // Mode 0 opens the bar, 1 fills it from empty, 2 fills it from the previous fans; the
        // text swooshes in with the level name.
        r.mAnimDone = false;
        r.mRestartFill = mode == 1;
        if (mode == 0) {
            ca_lanredex_flight_Utilities_StartAnimationTimeSystem(r.mProgressionBarAnimation, 0);
        } else {
            r.mAnimatePreviousToCurrent = true;
            if (mode == 1) {
                r.mProgressionFluidSize[0][0] = 0;
                ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(0, 0, r.mProgressionFluidSize[0], r.mProgressionFluidKFS);
            }
            ca_lanredex_flight_Utilities_StartAnimationTimeSystem(r.mProgressionBarFluidAnim, 0);
        }
        r.mSwooshTextIn = true;
        ca_lanredex_flight_Utilities_StartAnimationTimeSystem(r.mProgressionBarTextAnimation, 0);
        ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(r);
    }

    public static boolean ca_lanredex_flight_ProgressionBar_IsAnimOver_SB(ProgressionBar r) {
        // Closing, the bar is over once its animation has played back to its start.
        if (r.mIsClosingAnim) {
            return r.mProgressionBarAnimation == null || r.mProgressionBarAnimation.mTotalTime <= 0;
        }
        return r.mAnimDone;
    }

    public static void ca_lanredex_flight_ProgressionBar_Unload_SB(ProgressionBar r) {
        ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r);
        TimeSystem[] systems = { r.mProgressionBarAnimation, r.mProgressionBarFluidAnim, r.mProgressionBarTextAnimation };
        for (int i = 0; i < systems.length; i++) {
            if (systems[i] != null) {
                ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(systems[i]);
            }
        }
        if (r.mProgressionBarTextTicker != null) {
            ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, r.mProgressionBarTextTicker);
        }
        r.mProgressionBarAnimation = null;
        r.mProgressionBarFluidAnim = null;
        r.mProgressionBarTextAnimation = null;
    }

    public static void ca_lanredex_flight_BaseScene_InsertProgressionBarViewport_SB(Viewport barViewport, BaseScene r) {
        // The shared bar goes on top of the scene's view.
        ca_lanredex_flight_Component_SetViewport_SB(r.mView, barViewport);
        ca_lanredex_flight_Viewport_BringComponentToFront_SB(barViewport, r.mView);
        ca_lanredex_flight_Component_SetVisible_SB(true, barViewport);
    }

    public static void ca_lanredex_flight_TSPenUtils_UpdateVScrollerOnPenMove(Component scroller, boolean ready, int direction) {
        // Each step of a vertical drag (30 pixels, direction 0 up, 1 down) moves the content
        // with the pen, within its bounds.
        if (!(scroller instanceof Scroller) || !ready || direction == 2) {
            return;
        }
        Scroller s = (Scroller) scroller;
        Viewport viewport = s.mScrollerViewport;
        if (viewport == null || s.mNumElements == 0) {
            return;
        }
        Component last = ca_lanredex_flight_Scroller_GetLastElement_SB(s);
        int maxOffset = Math.max(0, last.mRect_top + last.mRect_height - viewport.mRect_height);
        int offset = viewport.mOffsetY + (direction == 0 ? 30 : -30);
        offset = offset < 0 ? 0 : (offset > maxOffset ? maxOffset : offset);
        ca_lanredex_flight_Viewport_OffsetTo_SB(viewport.mOffsetX, (short) offset, viewport);
        s.UpdateArrowsEnabledState();
    }

    // ------------------------------------------------------------------ scene factory
    // Scene packages: slot n (not language dependent) has id n * 32769 (slot in the low 15 bits,
    // library index in bits 15-29), as TipViewerScene's 1343529 (slot 41).
    private static int ScenePackage(int slot) {
        return slot * 32769;
    }

    public static BaseScene ca_lanredex_flight_CommandHandler_CreateScene_SB(int command, CommandHandler r) {
        // Commands that open a scene; the scene ids (mId) are the ones the scenes test.
        switch (command) {
            case -15:
                return new MainMenu(1, ScenePackage(9));
            case -19:
                return new PauseMenu(40, ScenePackage(10));
            case -7:
                return new EASplash(2, ScenePackage(21), 3000);
            case -2:
                return new HarmonixSplash(3, ScenePackage(22), 3000);
            case -3:
                return new GameSplash(4, ScenePackage(23), 3000);
            case -4:
                return new StartupPopupsSplash(5, ScenePackage(24), 0);
            case -14:
                return new LanguageMenu(13, ScenePackage(19));
            case -8:
                return new LanguageMenu(39, ScenePackage(19));
            case 146:
                // The calibration uses the instruments game package (highway, playline, notes).
                return new InstrumentsCalibrationScene(75, ScenePackage(74));
            case -25:
                return new MoreGames16Menu(6, ScenePackage(25));
            case 133:
                // The song list, the play options and the loading screen read parts of their
                // packages by these ids.
                return new SelectorListMenuSongs(32, ScenePackage(31), ca_lanredex_flight_SongManager_Get().mSongPool);
            case 136:
                return new SelectPlayOptionsMenu(33, ScenePackage(32), 0);
            case 135:
                return new SelectPlayOptionsMenu(34, ScenePackage(32), 1);
            case 220:
                return new GenericSongLoadingMenu(35, ScenePackage(41), -66);
            case 127:
                return new InstrumentsGameScene(73, ScenePackage(74));
            case 128:
                return new VocalGameScene(74, ScenePackage(92));
            case 137:
                // The city screen reads its parts from this package by its id.
                return new SelectorListMenuEvents(31, ScenePackage(48));
            case 140:
                return new ChallengeInfoMenu(15, ScenePackage(46));
            case 158:
                return new BWTResultsScreen(36, ScenePackage(15));
            case 160:
                return new PassPlayResultsScreen(37, ScenePackage(16));
            case 162:
                return new QuickPlayResultsScreen(38, ScenePackage(17));
            case 200:
                // OptionsMenu reads its music entry and check box from this package by its id.
                return new OptionsMenu(7, ScenePackage(29));
            case 201:
                return new HelpMenu(8, ScenePackage(27));
            case 202:
                return new ExtrasMenu(9, ScenePackage(33));
            case 203:
                return new StatisticsMenu(10, ScenePackage(34));
            case 204:
                return new AchievementsMenu(11, ScenePackage(40));
            case 205:
                return new ClaimsToFameMenu(12, ScenePackage(43));
            case 206:
                return new ProgressionMenu(14, ScenePackage(45));
            case 211:
                return new HelpContentsScene(70, ScenePackage(28));
            case 212:
                return new HelpContentsScene(62, ScenePackage(28));
            case 213:
                return new HelpContentsScene(69, ScenePackage(28));
            case 219:
                return new TipViewerScene();
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ vocals
    public static int ca_lanredex_flight_VoiceElementsManager_ComputeScrollSpeed_SB$5842d9c0(int sixteenthMs) {
        // The carpet scrolls 20 pixels per sixteenth note; 16.16 pixels per millisecond.
        return sixteenthMs <= 0 ? 0 : (20 << 16) / sixteenthMs;
    }

    public static int ca_lanredex_flight_VoiceElementsManager_ComputeCarpetPos_SB(int speed, int time, int tempoStartTime, int tempoIndex, VoiceElementsManager r) {
        // Position at the tempo change plus the distance scrolled since, at that tempo's speed.
        int base = 0;
        if (tempoIndex >= 0 && r.mCumulatedCarpetPosOnTempoChanges != null && tempoIndex < r.mCumulatedCarpetPosOnTempoChanges.length) {
            base = r.mCumulatedCarpetPosOnTempoChanges[tempoIndex];
        }
        return base + (int) (((long) (time - tempoStartTime) * speed) >> 16);
    }

    public static VoiceElement ca_lanredex_flight_VoiceElementsManager_GetCurrentVoiceElement_SB(VoiceElementsManager r) {
        return r.mCurrentVoiceElementIdx < 0 ? null : (VoiceElement) r.mVoiceElements.mVector.elementAt(r.mCurrentVoiceElementIdx);
    }

    public static VoiceElement ca_lanredex_flight_VoiceElementsManager_GetNextVoiceElement_SB(VoiceElementsManager r) {
        int next = r.mLastCurrentVoiceElementIdx + 1;
        return next < r.mVoiceElements.mVector.size() ? (VoiceElement) r.mVoiceElements.mVector.elementAt(next) : null;
    }

    public static int ca_lanredex_flight_VoiceElementsManager_GetVoiceElementTargetMsTime_SB(int index, VoiceElementsManager r) {
        return ((VoiceElement) r.mVoiceElements.mVector.elementAt(index)).mGemEvent.mStartTime;
    }

    public static int ca_lanredex_flight_VoiceElementsManager_GetVoiceElementTargetTrack_SB(int index, VoiceElementsManager r) {
        // The track is the vocal gem type (124-126 for the pitch rows, 96 for claps).
        return ((VoiceElement) r.mVoiceElements.mVector.elementAt(index)).mGemEvent.mEvent;
    }

    public static void ca_lanredex_flight_VoiceElementsManager_MonitorContextChange_SB(VoiceElementsManager r) {
        // The pitch line switches to claps (message 29 with 1) when the coming element is a
        // clap, and back to cues (0) otherwise.
        VoiceElement coming = ca_lanredex_flight_VoiceElementsManager_GetCurrentVoiceElement_SB(r);
        if (coming == null || (coming.mVoiceElementState != 0 && coming.mVoiceElementState != 1)) {
            coming = ca_lanredex_flight_VoiceElementsManager_GetNextVoiceElement_SB(r);
        }
        if (coming != null) {
            SendGameplayEvent(r.mEventSender, 29, coming.IsVoiceClap() ? 1 : 0);
        }
    }

    public static boolean ca_lanredex_flight_VoiceElement_IsHitable_SB(int time, VoiceElement r) {
        int half = r.GetHalfHitTimeZone();
        return time >= r.mGemEvent.mStartTime - half && time <= r.mGemEvent.mStartTime + half;
    }

    public static boolean ca_lanredex_flight_VoiceElement_IsPresentOnScreen_SB(int carpetPos, VoiceElement r) {
        // Screen x of the element's start is mStartPxPos - carpetPos + 77 (see SetOnScreen).
        int left = r.mStartPxPos - carpetPos + 77;
        int right = r.mEndPxPos - carpetPos + 77;
        int width = r.mContainerViewport == null ? 320 : r.mContainerViewport.mRect_width;
        return right >= 0 && left < width;
    }

    public static boolean ca_lanredex_flight_VoiceCue_VoiceTrackMatchesElement_SB(int track, VoiceCue r) {
        return track == r.mGemEvent.mEvent;
    }

    public static int ca_lanredex_flight_VoiceCue_GetVoiceCueBMMFrmIdx_SB(int frame, VoiceCue r) {
        // Each pitch row (124, 125, 126) has its own 4 frames: head, trail start, middle, end.
        int row = r.mGemEvent.mEvent - 124;
        return (row < 0 ? 0 : row) * 4 + frame;
    }

    public static void ca_lanredex_flight_VoiceCarpet_OnOverdriveEnd_SB(VoiceCarpet r) {
        if (r.mVoiceCarperBarsISprite != null) {
            for (int i = 0; i < r.mVoiceCarperBarsISprite.length; i++) {
                if (r.mVoiceCarperBarsISprite[i] != null) {
                    r.mVoiceCarperBarsISprite[i].mBmpMap = r.mVoiceCarpetBarsBMM;
                    ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(r.mVoiceCarperBarsISprite[i].mCurrentFrame, r.mVoiceCarperBarsISprite[i]);
                }
            }
        }
        if (r.mVoiceCarpetODTimerSequence != null) {
            r.mVoiceCarpetODTimerSequence.mPaused = true;
            ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(r.mVoiceCarpetODTimerSequence);
        }
    }

    public static void ca_lanredex_flight_PitchLine_StopTrailExplosion_SB(int track, PitchLine r) {
        int lane = track - 124;
        if (lane < 0 || lane >= r.mTrailExplosionTimerSequences.length) {
            return;
        }
        TimerSequence sequence = r.mTrailExplosionTimerSequences[lane];
        if (sequence != null) {
            sequence.mPaused = true;
            sequence.SetTotalTimeRecursively(0);
            ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(sequence);
        }
    }

    public static int ca_lanredex_flight_VocalGameScene_GetVoiceTrackFromKey_SB(int key, VocalGameScene r) {
        // The keypad rows sing the pitch rows as the touch zones press them: 7-9 the bottom row
        // (124), 4-6 the middle, 1-3 the top (126); the arrows and fire by their lane. In the
        // clap context any of them claps (96).
        int lane = key >= '1' && key <= '9' ? 2 - (key - '1') / 3 : ca_lanredex_flight_RBUtils_GetLaneIndexFromKey(key);
        if (lane < 0) {
            return -1;
        }
        return r.mPitchLine.mPitchLineContext == 1 ? 96 : 124 + lane;
    }

    public static int ca_lanredex_flight_VocalGameScene_GetLaneIndexFromPen_SB(short x, short y, VocalGameScene r) {
        for (int i = 0; i < 3; i++) {
            if (ca_lanredex_flight_TSPenUtils_Contains(r.mTSPenZoneRects_left[i], r.mTSPenZoneRects_top[i], r.mTSPenZoneRects_width[i], r.mTSPenZoneRects_height[i], x, y)) {
                return i;
            }
        }
        return -1;
    }

    public static void ca_lanredex_flight_VocalGameScene_UpdateTouchVisual_SB(int lane, boolean pressed, VocalGameScene r) {
        if (r.mTouchComponentsViewport == null || r.mTouchBitmaps == null) {
            return;
        }
        Component zone = ca_lanredex_flight_Viewport_GetChild_SB(lane, r.mTouchComponentsViewport);
        if (zone instanceof Viewport && ((Viewport) zone).m_pLastChild instanceof Sprite) {
            zone = ((Viewport) zone).m_pLastChild;
        }
        if (zone instanceof Sprite) {
            ca_lanredex_flight_Sprite_SetBitmap_SB(r.mTouchBitmaps[pressed ? 1 : 0], (Sprite) zone);
        }
    }

    public static void ca_lanredex_flight_VocalGameScene_CheckGracePeriod_SB(VocalGameScene r) {
        if (r.mGracePeriod && r.mPlayTotalTime >= r.mSongData.mFirstGemTime - 125) {
            r.mGracePeriod = false;
        }
    }

    public static void ca_lanredex_flight_VocalGameScene_MuteVoice_SB(boolean mute, VocalGameScene r) {
        if (r.mGracePeriod || mute == r.mVoiceMuted) {
            return;
        }
        r.mVoiceMuted = mute;
        ca_lanredex_flight_MediaPlayer_MuteChannel_SB(mute, r.mSongData.mChannel, ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
    }

    // ------------------------------------------------------------------ calibration
    public static void ca_lanredex_flight_InstrumentsCalibrationScene_InitializeTSPenRect_SB(int zone, short left, short top, short width, short height, boolean video, InstrumentsCalibrationScene r) {
        if (video) {
            r.mTSPenZoneRectsVideo_left[zone] = left;
            r.mTSPenZoneRectsVideo_top[zone] = top;
            r.mTSPenZoneRectsVideo_width[zone] = width;
            r.mTSPenZoneRectsVideo_height[zone] = height;
        } else {
            r.mTSPenZoneRectsAudio_left[zone] = left;
            r.mTSPenZoneRectsAudio_top[zone] = top;
            r.mTSPenZoneRectsAudio_width[zone] = width;
            r.mTSPenZoneRectsAudio_height[zone] = height;
        }
    }

    public static int ca_lanredex_flight_InstrumentsCalibrationScene_GetKeyFromPen_SB(short x, short y, InstrumentsCalibrationScene r) {
        // Video stages: the zones are the three lane keys '1'-'3'; audio stages: zone 0 raises
        // the delay ('8') and zone 1 lowers it ('2').
        if (r.mCurrentStage < 3) {
            for (int i = 0; i < 3; i++) {
                if (ca_lanredex_flight_TSPenUtils_Contains(r.mTSPenZoneRectsVideo_left[i], r.mTSPenZoneRectsVideo_top[i], r.mTSPenZoneRectsVideo_width[i], r.mTSPenZoneRectsVideo_height[i], x, y)) {
                    return '1' + i;
                }
            }
            return 0;
        }
        for (int i = 0; i < 2; i++) {
            if (ca_lanredex_flight_TSPenUtils_Contains(r.mTSPenZoneRectsAudio_left[i], r.mTSPenZoneRectsAudio_top[i], r.mTSPenZoneRectsAudio_width[i], r.mTSPenZoneRectsAudio_height[i], x, y)) {
                return i == 0 ? '8' : '2';
            }
        }
        return 0;
    }

    public static void ca_lanredex_flight_InstrumentsCalibrationScene_UpdateTouchVisual_SB(int index, boolean pressed, InstrumentsCalibrationScene r) {
        if (r.mCalibrationTouchButtonsViewport == null) {
            return;
        }
        FlBitmapMap[] maps = r.mCurrentStage < 3 ? r.mTouchVideoBmms : r.mTouchAudioBmms;
        Component button = ca_lanredex_flight_Viewport_GetChild_SB(index, r.mCalibrationTouchButtonsViewport);
        if (maps != null && button instanceof IndexedSprite) {
            ((IndexedSprite) button).mBmpMap = maps[pressed ? 1 : 0];
            ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(r.mCurrentStage < 3 ? 0 : index, (IndexedSprite) button);
        }
    }

    public static void ca_lanredex_flight_InstrumentsCalibrationScene_SetCalibrationText_SB(int titleString, int descriptionString, InstrumentsCalibrationScene r) {
        // Title and description from the calibration package; "[x]" shows the audio delay.
        Package pkg = r.mCalibrationPackage.mPackage;
        ca_lanredex_flight_Text_SetCaption_SB(new FlString(ca_lanredex_flight_EntryPoint_GetFlString(pkg, titleString)), true, r.mCalibrationTitle);
        FlString description = new FlString(ca_lanredex_flight_EntryPoint_GetFlString(pkg, descriptionString));
        FlString placeholder = new FlString("[x]");
        int at = ca_lanredex_flight_FlString_FindSubstring_SB(placeholder, description);
        if (at >= 0) {
            ca_lanredex_flight_FlString_ReplaceStringAt_SB(at, new FlString(-r.mAudioCalibrationDeltaMS), 3, description);
        }
        ca_lanredex_flight_Text_SetCaption_SB(description, true, r.mCalibrationDescription);
    }

    public static void ca_lanredex_flight_InstrumentsCalibrationScene_ToggleHighwayMovement_SB(boolean moving, InstrumentsCalibrationScene r) {
        r.mHighway.mHighwayAnimTS.mPaused = !moving;
        for (int i = 0; i < r.mLaneManager.mLanes.length; i++) {
            r.mLaneManager.mLanes[i].mTimeSystem.mPaused = !moving;
        }
    }

    public static void ca_lanredex_flight_InstrumentsCalibrationScene_OnStageOver_SB(InstrumentsCalibrationScene r) {
        // Stages: 1 visual instructions, 2 visual play (hits measure the visual lag), 3 audio
        // instructions, 4 audio play (replayed until the player accepts).
        Settings settings = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mSettings;
        switch (r.mCurrentStage) {
            case 1:
                r.mCurrentStage = 2;
                break;
            case 2:
                r.mVisualCalibrationAccepted = true;
                if (r.mVisualCalibrationNoteCount > 0) {
                    settings.mVisualLagDeltaMs = r.mVisualCalibrationDeltaTotalMs / r.mVisualCalibrationNoteCount;
                }
                r.mCurrentStage = 3;
                if (!r.mWasTutorialShown) {
                    PopupBuilder builder = new PopupBuilder();
                    builder.mString = ca_lanredex_flight_EntryPoint_GetFlString(r.mCalibrationPackage.mPackage, 11);
                    builder.mSelectSKEnabled = true;
                    builder.mSelectSKCmd = 167;
                    builder.mType = 1;
                    ca_lanredex_flight_PopupBuilder_Build_SB(builder);
                }
                ca_lanredex_flight_InstrumentsCalibrationScene_SetCalibrationText_SB(5, 6, r);
                ca_lanredex_flight_Component_SetVisible_SB(true, r.mCalibrationArrowLeftViewport);
                ca_lanredex_flight_Component_SetVisible_SB(true, r.mCalibrationArrowRightViewport);
                break;
            case 3:
                r.mCurrentStage = 4;
                r.mAudioCalibrationAudioNoteCount = 0;
                r.mAudioCalibrationVisualNoteCount = 0;
                break;
            default:
                // The audio pattern starts again from the top.
                r.mAudioCalibrationAudioNoteCount = 0;
                r.mAudioCalibrationVisualNoteCount = 0;
                break;
        }
        r.mPlayTotalTime = 0;
        ca_lanredex_flight_LaneManager_Reset_SB(r.mLaneManager);
        ca_lanredex_flight_Highway_ResetTS_SB(r.mHighway);
        boolean playing = r.mCurrentStage == 2 || r.mCurrentStage == 4;
        ca_lanredex_flight_TimeSystem_SetTimeFlowSpeed_SB(ca_lanredex_flight_SongData_GetBPS_SB(0, r.mSongData), r.mHighway.mHighwayAnimTS);
        ca_lanredex_flight_InstrumentsCalibrationScene_ToggleHighwayMovement_SB(playing, r);
    }

    // ------------------------------------------------------------------ menus
    public static void ca_lanredex_flight_SelectorMenu_AdjustScrollerViewportOffset_SB(Selector selector, SelectorMenu r) {
        int index = selector.mCurrentSelectionIndex;
        if (index < 0 || index >= selector.mNumElements || selector.mScrollerViewport == null) {
            return;
        }
        Selection selection = ca_lanredex_flight_Selector_GetSelectionAt_SB(index, selector);
        ca_lanredex_flight_Viewport_ChangeOffsetToShow_SB(selection, false, selector.mScrollerViewport);
        r.mLastValidSelectionTop = selection.mRect_top;
        r.mLastValidSelectorOffsetY = selector.mScrollerViewport.mOffsetY;
        selector.UpdateArrowsEnabledState();
    }

    public static void ca_lanredex_flight_MainMenu_UpdateBirdsPos_SB(int index, MainMenu r) {
        // The birds hover on each side of the selected entry.
        if (index < 0 || index >= r.mSelector.mNumElements) {
            return;
        }
        Selection selection = ca_lanredex_flight_Selector_GetSelectionAt_SB(index, r.mSelector);
        Viewport scroll = r.mSelector.mScrollerViewport;
        int top = r.mSelector.mRect_top + (scroll == null ? 0 : scroll.mRect_top - scroll.mOffsetY) + selection.mRect_top;
        int left = r.mSelector.mRect_left + (scroll == null ? 0 : scroll.mRect_left - scroll.mOffsetX) + selection.mRect_left;
        int centerY = top + selection.mRect_height / 2;
        ca_lanredex_flight_Component_SetTopLeft_SB(left - r.mLeftBirdISprite.mRect_width - 2, centerY - r.mLeftBirdISprite.mRect_height / 2, r.mLeftBirdISprite);
        ca_lanredex_flight_Component_SetTopLeft_SB(left + selection.mRect_width + 2, centerY - r.mRightBirdISprite.mRect_height / 2, r.mRightBirdISprite);
    }

    public static void ca_lanredex_flight_ProgressionMenu_UpdateArrowsVisibility_SB(ProgressionMenu r) {
        int index = r.mFocusedSelectionIndex;
        ca_lanredex_flight_Component_SetVisible_SB(index > 0, ca_lanredex_flight_Viewport_GetChild_SB(0, r.mArrowsViewport));
        ca_lanredex_flight_Component_SetVisible_SB(index < r.mSelector.mNumElements - 1, ca_lanredex_flight_Viewport_GetChild_SB(1, r.mArrowsViewport));
    }

    public static FlString ca_lanredex_flight_StatisticsMenu_SetupInstrumentString(FlString icon, FlString value) {
        // Instrument glyph in the icon font (font 2), a space, then the value.
        FlString result = ca_lanredex_flight_StringUtils_CreateString("<2>");
        ca_lanredex_flight_FlString_AddAssign_SB(icon.mData, result);
        ca_lanredex_flight_FlString_AddAssign_SB("</> ", result);
        ca_lanredex_flight_FlString_AddAssign_SB(value.mData, result);
        return result;
    }

    public static FlString ca_lanredex_flight_StatisticsMenu_SetupMultiFontString(FlString prefix, FlString text) {
        // The prefix in the second font, the text in the first.
        FlString result = ca_lanredex_flight_StringUtils_CreateString("<1>");
        ca_lanredex_flight_FlString_AddAssign_SB(prefix.mData, result);
        ca_lanredex_flight_FlString_AddAssign_SB("</>", result);
        ca_lanredex_flight_FlString_AddAssign_SB(text.mData, result);
        return result;
    }

    public static FlString ca_lanredex_flight_SelectorListMenuEvents_SetupMultiFontString(FlString prefix, FlString text) {
        return ca_lanredex_flight_StatisticsMenu_SetupMultiFontString(prefix, text);
    }

    public static void ca_lanredex_flight_TipViewerScene_UpdateTipText_SB(TipViewerScene r) {
        // Trivia come first, band by band from entry 1 (band name, count, trivia strings); the
        // tips follow (count at 127, strings from 128). The band name uses font 2.
        Package pkg = ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143813614);
        FlString text = new FlString();
        int id = r.mCurrentStringId;
        if (id < r.mTotalTriviaStrings) {
            int tag = 2;
            for (int band = 0; band < r.mTotalBandCount; band++) {
                int count = ((Integer) ca_lanredex_flight_Package_GetEntryPoint_SB(tag, pkg)).intValue();
                if (id < count) {
                    ca_lanredex_flight_FlString_AddAssign_SB("<2>", text);
                    ca_lanredex_flight_FlString_AddAssign_SB(ca_lanredex_flight_EntryPoint_GetFlString(pkg, tag - 1).mData, text);
                    ca_lanredex_flight_FlString_AddAssign_SB("</>\n", text);
                    ca_lanredex_flight_FlString_AddAssign_SB(ca_lanredex_flight_EntryPoint_GetFlString(pkg, tag + 1 + id).mData, text);
                    break;
                }
                id -= count;
                tag += 2 + count;
            }
        } else {
            ca_lanredex_flight_FlString_AddAssign_SB(ca_lanredex_flight_EntryPoint_GetFlString(pkg, 128 + id - r.mTotalTriviaStrings).mData, text);
        }
        ca_lanredex_flight_Text_SetCaption_SB(text, true, r.mTipText);
    }

    public static void ca_lanredex_flight_SelectPlayOptionsMenu_UpdateBackground_SB(SelectPlayOptionsMenu r) {
        // Each option has its background colour, pattern and character.
        int index = r.mSelector.mCurrentSelectionIndex;
        if (index < 0 || r.mBackgroundColours == null) {
            return;
        }
        if (index < r.mBackgroundColours.length && r.mBackgroundColours[index] != null) {
            ca_lanredex_flight_Shape_SetColor_SB(r.mBackgroundColours[index], r.mBackgroundShape);
        }
        if (r.mBackgroundPatternBitmaps != null && index < r.mBackgroundPatternBitmaps.length && r.mBackgroundPatternBitmaps[index] != null) {
            ca_lanredex_flight_Sprite_SetBitmap_SB(r.mBackgroundPatternBitmaps[index], r.mBackgroundPatternSprite);
        }
        if (r.mBackgroundCharacterBitmaps != null && index < r.mBackgroundCharacterBitmaps.length && r.mBackgroundCharacterBitmaps[index] != null) {
            r.mBackgroundCharacterSprite.mBmpMap = r.mBackgroundCharacterBitmaps[index];
            ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, r.mBackgroundCharacterSprite);
        }
        r.mTimeElapsedSinceBackgroundUpdate = 0;
    }

    public static void ca_lanredex_flight_SelectPlayOptionsMenu_UpdateInstrumentAvailability_SB(SelectPlayOptionsMenu r) {
        // On the instrument screen, bit i of the session's available instruments enables
        // instrument i (guitar, bass, drums, vocals).
        if (r.mSelectPlayOptionsMenuType != 0) {
            return;
        }
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        for (int i = 0; i < r.mSelector.mNumElements && i < 4; i++) {
            ca_lanredex_flight_Selection_SetEnabledState_SB((session.mAvailableInstruments & (1 << i)) != 0, ca_lanredex_flight_Selector_GetSelectionAt_SB(i, r.mSelector));
        }
    }

    public static Selector ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(int index, SelectorListMenu r) {
        return r.mListSelectors == null || index < 0 || index >= r.mListSelectors.length ? null : r.mListSelectors[index];
    }

    public static void ca_lanredex_flight_SelectorListMenu_InitializeVerticalSelector_SB(int index, SelectorListMenu r) {
        Selector list = r.mListSelectors[index];
        ca_lanredex_flight_VerticalSelector_Initialize(list, 0, list.mCurrentSelectionIndex < 0 ? 0 : list.mCurrentSelectionIndex, 0);
    }

    public static void ca_lanredex_flight_SelectorListMenu_UpdateTickers_SB(SelectorListMenu r) {
        // Texts of the highlighted row that are too long scroll.
        if (r.mTopTextTicker == null) {
            r.mTopTextTicker = new TextTickerView(false, false, 1000, 33, 1);
        }
        if (r.mBottomTextTicker == null) {
            r.mBottomTextTicker = new TextTickerView(false, false, 1000, 33, 1);
        }
        ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(ca_lanredex_flight_Viewport_GetChildCount_SB(r.mTopTextViewport) > 0 ? r.mTopTextViewport : null, r.mTopTextTicker);
        ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(ca_lanredex_flight_Viewport_GetChildCount_SB(r.mBottomTextViewport) > 0 ? r.mBottomTextViewport : null, r.mBottomTextTicker);
    }

    private static void ShowCurrentList(SelectorListMenu r, boolean center) {
        int current = r.mSelector.mCurrentSelectionIndex;
        for (int i = 0; r.mListSelectors != null && i < r.mListSelectors.length; i++) {
            if (r.mListSelectors[i] != null) {
                ca_lanredex_flight_Component_SetVisible_SB(i == current, r.mListSelectors[i]);
            }
        }
        Selector list = ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(current, r);
        if (center && list != null && list.mCurrentSelectionIndex >= 0 && list.mScrollerViewport != null) {
            ca_lanredex_flight_Viewport_ChangeOffsetToShow_SB(ca_lanredex_flight_Selector_GetSelectionAt_SB(list.mCurrentSelectionIndex, list), false, list.mScrollerViewport);
        }
    }

    public static void ca_lanredex_flight_SelectorListMenuSongs_OnHorizontalSelectionChanged_SB(boolean center, SelectorListMenuSongs r) {
        // Only the list of the chosen difficulty shows.
        ShowCurrentList(r, center);
    }

    public static void ca_lanredex_flight_SelectorListMenuEvents_OnHorizontalSelectionChanged_SB(boolean center, SelectorListMenuEvents r) {
        // Only the chosen city's events show, under its name.
        ShowCurrentList(r, center);
        int city = r.mSelector.mCurrentSelectionIndex;
        if (city >= 0 && r.mselectorCaptionText != null) {
            FlString name = new FlString();
            ca_lanredex_flight_RBUtils_UpdateCityName(city, name, true);
            ca_lanredex_flight_Text_SetCaption_SB(name, true, r.mselectorCaptionText);
        }
    }

    public static void ca_lanredex_flight_SelectorListMenuSongs_AddSongTitleCaption_SB(Selection selection, Song song, boolean selected, SelectorListMenuSongs r) {
        // The highlighted row shows its title in the top text viewport (selected font, can
        // scroll); other rows show it directly, in the normal font.
        Text title = r.mSongTitles[song.mSongId];
        if (selected) {
            if (ca_lanredex_flight_Viewport_GetChildCount_SB(r.mTopTextViewport) > 0) {
                ca_lanredex_flight_Component_SetViewport_SB(null, ca_lanredex_flight_Viewport_GetChild_SB(0, r.mTopTextViewport));
            }
            ca_lanredex_flight_Component_SetViewport_SB(selection, r.mTopTextViewport);
            ca_lanredex_flight_Component_SetViewport_SB(r.mTopTextViewport, title);
            ca_lanredex_flight_Text_SetFont_SB(r.mSelectedFont, title);
            ca_lanredex_flight_Component_SetTopLeft_SB(0, 0, title);
        } else {
            ca_lanredex_flight_Component_SetViewport_SB(selection, title);
            ca_lanredex_flight_Text_SetFont_SB(r.mUnSelectedFont, title);
            ca_lanredex_flight_Component_SetTopLeft_SB(38, 2, title);
        }
        // The row's caption stays its child 0, before its line, as the song list lays rows out by
        // child index.
        ca_lanredex_flight_Viewport_SendComponentToBack_SB(selected ? r.mTopTextViewport : title, selection);
        ca_lanredex_flight_Component_SetSize_SB(title.mLinesWidth == null ? title.mRect_width : title.mLinesWidth[0], (short) ca_lanredex_flight_FlFont_GetLineHeight_SB(title.mFont), title);
    }

    private static void ScatterSkyStars(IndexedSprite[] stars, int count, Viewport sky) {
        // Stars take random places in the sky and random frames of their bitmap map.
        for (int i = 0; stars != null && i < count && i < stars.length; i++) {
            IndexedSprite star = stars[i];
            int frames = star.mBmpMap == null ? 1 : Math.max(1, star.mBmpMap.mBlob.length >> 3);
            ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(ca_lanredex_flight_FlMath_Random(0, frames - 1), star);
            ca_lanredex_flight_Component_SetTopLeft_SB(ca_lanredex_flight_FlMath_Random(0, Math.max(0, sky.mRect_width - star.mRect_width)), ca_lanredex_flight_FlMath_Random(0, Math.max(0, sky.mRect_height - star.mRect_height)), star);
        }
    }

    public static void ca_lanredex_flight_SelectorListMenuEvents_GenerateNewSkyStars_SB(SelectorListMenuEvents r) {
        // A new sky: 1 to 15 of the stars.
        r.mNbSkyStars = ca_lanredex_flight_FlMath_Random(1, SelectorListMenuEvents.MAX_SKY_STARS);
        ScatterSkyStars(r.mSkyStars, r.mNbSkyStars, r.mSkyStarViewport);
    }

    public static void ca_lanredex_flight_ChallengeInfoMenu_GenerateNewSkyStars_SB(ChallengeInfoMenu r) {
        r.mNbSkyStars = ca_lanredex_flight_FlMath_Random(1, r.mSkyStars == null ? 1 : r.mSkyStars.length);
        ScatterSkyStars(r.mSkyStars, r.mNbSkyStars, r.mSkyStarViewport);
    }

    public static void ca_lanredex_flight_AchievementsMenu_UpdateUnselectedSelectionTexts_SB(AchievementsMenu r) {
        // Rows other than the highlighted one use the plain fonts, or the obtained fonts for
        // achievements already won. Child 0 of a row holds its name, child 1 its description.
        Rewards rewards = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mRewards;
        for (int i = 0; i < r.mSelector.mNumElements; i++) {
            if (i == r.mSelector.mCurrentSelectionIndex) {
                continue;
            }
            boolean obtained = ca_lanredex_flight_Rewards_IsAchievementRewardObtained_SB(r.mSelectionOrder[i], rewards);
            Selection row = ca_lanredex_flight_Selector_GetSelectionAt_SB(i, r.mSelector);
            Text name = RowText(row, 0);
            Text description = RowText(row, 1);
            if (name != null) {
                ca_lanredex_flight_Text_SetFont_SB(obtained ? r.mNameTextUnselectedObtainedFont : r.mNameTextUnselectedFont, name);
            }
            if (description != null) {
                ca_lanredex_flight_Text_SetFont_SB(obtained ? r.mDesTextUnselectedObtainedFont : r.mDesTextUnselectedFont, description);
            }
        }
    }

    private static Text RowText(Viewport row, int index) {
        Component child = ca_lanredex_flight_Viewport_GetChildCount_SB(row) > index ? ca_lanredex_flight_Viewport_GetChild_SB(index, row) : null;
        if (child instanceof Viewport && ((Viewport) child).m_pLastChild instanceof Text) {
            return (Text) ((Viewport) child).m_pLastChild;
        }
        return child instanceof Text ? (Text) child : null;
    }

    public static void ca_lanredex_flight_AchievementsMenu_UpdateSelectionGraphicalComponents_SB(AchievementsMenu r) {
        // Up and down arrows show when there is a row above or below.
        int index = r.mSelector.mCurrentSelectionIndex;
        ca_lanredex_flight_Component_SetVisible_SB(index > 0, ca_lanredex_flight_Viewport_GetChild_SB(0, r.mUpDownArrowsViewport));
        ca_lanredex_flight_Component_SetVisible_SB(index < r.mSelector.mNumElements - 1, ca_lanredex_flight_Viewport_GetChild_SB(1, r.mUpDownArrowsViewport));
    }

    public static void ca_lanredex_flight_AchievementsMenu_UpdateTickers_SB(int index, AchievementsMenu r) {
        // The highlighted row's name and description scroll when too long.
        ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, r.mAchieveNameTicker);
        ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, r.mAchieveDesTicker);
        if (index < 0 || index >= r.mSelector.mNumElements) {
            return;
        }
        Selection row = ca_lanredex_flight_Selector_GetSelectionAt_SB(index, r.mSelector);
        if (ca_lanredex_flight_Viewport_GetChildCount_SB(row) > 1 && ca_lanredex_flight_Viewport_GetChild_SB(0, row) instanceof Viewport) {
            ca_lanredex_flight_TextTickerView_SetTickerViewport_SB((Viewport) ca_lanredex_flight_Viewport_GetChild_SB(0, row), r.mAchieveNameTicker);
            ca_lanredex_flight_TextTickerView_SetTickerViewport_SB((Viewport) ca_lanredex_flight_Viewport_GetChild_SB(1, row), r.mAchieveDesTicker);
        }
    }

    // ------------------------------------------------------------------ results screens
    public static void ca_lanredex_flight_ResultsScreen_PlayEndGameMusic_SB(boolean success, ResultsScreen r) {
        // Menu sound 1 after a success, 2 after a failure.
        ca_lanredex_flight_MediaPlayer_PlaySound$4870cd2e_SB(success ? 1 : 2, false, ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
    }

    public static void ca_lanredex_flight_ResultsScreen_UpdateStatistics_SB(ResultsScreen r) {
        GameAppImpl impl = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl;
        Statistics stats = impl.mStatistics;
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(impl.mFacade);
        RBScore score = session.GetScore();
        int instrument = session.mInstrument;
        if (instrument >= 0 && instrument < 4) {
            stats.mFavoriteInstrumentCount[instrument]++;
            if (score.mStreak > stats.mLongestNoteStreak[instrument]) {
                stats.mLongestNoteStreak[instrument] = score.mStreak;
            }
            if (session.mSongId >= 0 && session.mSongId < stats.mBestScore.length && score.mPoints > stats.mBestScore[session.mSongId][instrument]) {
                stats.mBestScore[session.mSongId][instrument] = score.mPoints;
            }
        }
        if (session.mDifficulty >= 0 && session.mDifficulty < 3) {
            stats.mDifficultyChoiceCount[session.mDifficulty]++;
        }
        stats.mTotalPlaytime += score.mTotalPlaytime;
        stats.mTotalNotesHit += score.mTotalNotesHit;
        // The best score overall names its song and band.
        int best = 0;
        for (int song = 0; song < stats.mBestScore.length; song++) {
            for (int i = 0; i < 4; i++) {
                best = Math.max(best, stats.mBestScore[song][i]);
            }
        }
        if (session.mSongId >= 0 && score.mPoints >= best && score.mPoints > 0) {
            Song song = impl.mSongManager.mSongs[session.mSongId];
            FlString name = new FlString(song.mTitle);
            ca_lanredex_flight_FlString_AddAssign_SB(" - ", name);
            ca_lanredex_flight_FlString_AddAssign_SB(song.mBandName.mData, name);
            ca_lanredex_flight_FlString_Assign_SB(name, stats.mBestScoreSongNameAndBandName);
        }
    }

    public static void ca_lanredex_flight_ResultsScreen_UpdateAchievementRewards_SB(boolean songSucceeded, ResultsScreen r) {
        // Achievements 0-16: finishing a song; 3, 4, 5 stars; streaks of 50, 100, 200; every
        // note hit; 50000, 100000, 200000 points; 10 s of overdrive; a comeback from the red;
        // 1000 and 10000 notes in all; all four instruments played; every tour level.
        GameAppImpl impl = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl;
        Rewards rewards = impl.mRewards;
        Statistics stats = impl.mStatistics;
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(impl.mFacade);
        RBScore score = session.GetScore();
        boolean allInstruments = true;
        for (int i = 0; i < 4; i++) {
            allInstruments &= stats.mFavoriteInstrumentCount[i] > 0;
        }
        boolean allLevels = true;
        for (int i = 0; i < rewards.mProgressionRewardList.length; i++) {
            allLevels &= rewards.mProgressionRewardList[i];
        }
        boolean[] met = {
            songSucceeded, score.mStars >= 3, score.mStars >= 4, score.mStars >= 5,
            score.mStreak >= 50, score.mStreak >= 100, score.mStreak >= 200, songSucceeded && score.mGemSuccessPercent >= 100,
            score.mPoints >= 50000, score.mPoints >= 100000, score.mPoints >= 200000, score.mLongestOverdriveMs >= 10000,
            songSucceeded && score.mComeBackInBlack, stats.mTotalNotesHit >= 1000, stats.mTotalNotesHit >= 10000, allInstruments,
            allLevels,
        };
        UnlockedData unlocked = session instanceof QuickPlaySession ? ((QuickPlaySession) session).mUnlockedData : null;
        for (int i = 0; i < met.length && i < rewards.mAchievementRewardsList.length; i++) {
            if (met[i] && rewards.mAchievementRewardsList[i] == 0) {
                rewards.mAchievementRewardsList[i] = 1;
                if (unlocked != null) {
                    unlocked.mJustUnlockedAchievements[i] = true;
                }
            }
        }
    }

    public static void ca_lanredex_flight_ResultsScreen_HandleAchievementsPopups_SB(boolean show, ResultsScreen r) {
        // One popup per newly won achievement: string 205 then the achievement's name (main
        // strings 240 + achievement).
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        if (!(session instanceof QuickPlaySession)) {
            return;
        }
        boolean[] unlocked = ((QuickPlaySession) session).mUnlockedData.mJustUnlockedAchievements;
        Package strings = ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008);
        for (int i = 0; i < unlocked.length; i++) {
            if (unlocked[i]) {
                unlocked[i] = false;
                if (show) {
                    FlString message = new FlString(ca_lanredex_flight_EntryPoint_GetFlString(strings, 205));
                    ca_lanredex_flight_FlString_AddAssign_SB(ca_lanredex_flight_EntryPoint_GetFlString(strings, 240 + i).mData, message);
                    ca_lanredex_flight_MessagePopup_AddPopup(message, (byte) 0);
                }
            }
        }
    }

    public static boolean ca_lanredex_flight_ResultsScreen_HandleProgressionPopups_SB(ResultsScreen r) {
        // One popup per newly reached tour level (string 206 then the level name 136 + 2n);
        // true when there was one.
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        if (!(session instanceof QuickPlaySession)) {
            return false;
        }
        boolean[] levels = ((QuickPlaySession) session).mUnlockedData.mJustUnlockedProgression;
        Package strings = ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008);
        boolean any = false;
        for (int i = 0; i < levels.length; i++) {
            if (levels[i]) {
                levels[i] = false;
                any = true;
                FlString message = new FlString(ca_lanredex_flight_EntryPoint_GetFlString(strings, 206));
                ca_lanredex_flight_FlString_AddAssign_SB(ca_lanredex_flight_EntryPoint_GetFlString(strings, 136 + i * 2).mData, message);
                ca_lanredex_flight_MessagePopup_AddPopup(message, (byte) 0);
            }
        }
        return any;
    }

    public static void ca_lanredex_flight_ResultsScreen_InitializeVerticalScroller_SB(Scroller scroller, ResultsScreen r) {
        // The result blocks are the children of the scroller's first child, top to bottom.
        scroller.mIsVertical = true;
        if (scroller.mScrollerViewport == null) {
            scroller.mScrollerViewport = (Viewport) ca_lanredex_flight_Viewport_GetChild_SB(0, scroller);
        }
        Viewport content = scroller.mScrollerViewport;
        int count = ca_lanredex_flight_Viewport_GetChildCount_SB(content);
        if (scroller.mElements == null || scroller.mElements.length < count) {
            ca_lanredex_flight_Scroller_SetMaxNumElements_SB(count, scroller);
        }
        if (scroller.mNumElements == 0) {
            for (int i = 0; i < count; i++) {
                scroller.mElements[i] = ca_lanredex_flight_Viewport_GetChild_SB(count - 1 - i, content);
            }
            scroller.mNumElements = count;
        }
        ca_lanredex_flight_Scroller_ResetScroller_SB(scroller);
    }

    // ------------------------------------------------------------------ more games (cross-sell)
    public static void ca_lanredex_flight_MoreGames16_Initialize_SB(int impl, MoreGames16 r) {
        // impl: 0 none, 1 static screens, 2 WAP, 3 WAP with static screens. The context names
        // the implementation in the reporting parameters.
        r.mImpl = impl;
        ca_lanredex_flight_FlString_Assign_SB(ca_lanredex_flight_StringUtils_CreateString(impl == 1 ? "static" : (impl == 2 ? "wap" : (impl == 3 ? "wapstatic" : ""))), r.mContextString);
    }

    private static boolean ConfiguredByCheat(int cheatStatus, boolean attribute) {
        // Cheat status 1 forces the button on, 2 off, 0 follows the configuration.
        return cheatStatus == 1 || (cheatStatus == 0 && attribute);
    }

    public static int ca_lanredex_flight_MoreGames16_GetBuyCommand_SB(MoreGames16 r) {
        return ConfiguredByCheat(r.mBuyUriConfigCheatStatus, r.mBuyAttributeConfigured) ? -33 : 0;
    }

    public static int ca_lanredex_flight_MoreGames16_GetCatCommand_SB(MoreGames16 r) {
        return ConfiguredByCheat(r.mCatUriConfigCheatStatus, r.mCatAttributeConfigured) ? -34 : 0;
    }

    public static int ca_lanredex_flight_MoreGames16_GetMGPSelectionCommand_SB(MoreGames16 r) {
        // A panel entry opens the buy prompt when it has a URI.
        return ca_lanredex_flight_MoreGames16_GetBuyCommand_SB(r);
    }

    public static FlString ca_lanredex_flight_MoreGames16Menu_AppendReportingParameters_SB(FlString uri, MoreGames16Menu r) {
        // The URI gets the implementation context as a query parameter.
        MoreGames16 moreGames = ((GameApp) rockband2_mFrameworkGlobals.application).mImpl.mMoreGames16;
        FlString result = new FlString(uri);
        if (ca_lanredex_flight_StringUtils_StringLen(moreGames.mContextString.mData) > 0) {
            ca_lanredex_flight_FlString_AddAssign_SB(ca_lanredex_flight_FlString_FindChar_SB((short) '?', 0, uri) >= 0 ? "&ctx=" : "?ctx=", result);
            ca_lanredex_flight_FlString_AddAssign_SB(moreGames.mContextString.mData, result);
        }
        return result;
    }

    public static void ca_lanredex_flight_MoreGames16Menu_InitializeMoreGamesSelector_SB(Selector selector, int index, MoreGames16Menu r) {
        // The screen arrows (entry 5) show when there is a screen before or after.
        Viewport arrows = (Viewport) ca_lanredex_flight_Package_GetEntryPoint_SB(5, r.mMetaPackage.mPackage);
        if (arrows != null && ca_lanredex_flight_Viewport_GetChildCount_SB(arrows) >= 2) {
            ca_lanredex_flight_Component_SetVisible_SB(index > 0, ca_lanredex_flight_Viewport_GetChild_SB(0, arrows));
            ca_lanredex_flight_Component_SetVisible_SB(index < selector.mNumElements - 1, ca_lanredex_flight_Viewport_GetChild_SB(1, arrows));
        }
        if (selector.mScrollerViewport != null && index >= 0 && index < selector.mNumElements) {
            ca_lanredex_flight_Viewport_ChangeOffsetToShow_SB(ca_lanredex_flight_Selector_GetSelectionAt_SB(index, selector), false, selector.mScrollerViewport);
        }
    }

    public static void ca_lanredex_flight_MoreGames16Menu_SetSingleGamePanelActionSelectorViewportVisible_SB(boolean visible, MoreGames16Menu r) {
        // The buy/catalog buttons (selector, entry 4) and the tagline (entry 10) belong to single
        // game screens.
        Package pkg = r.mMetaPackage.mPackage;
        ca_lanredex_flight_Component_SetVisible_SB(visible, (Component) ca_lanredex_flight_Package_GetEntryPoint_SB(4, pkg));
        ca_lanredex_flight_Component_SetVisible_SB(visible, r.mTagLineTicker);
    }

    public static int ca_lanredex_flight_FlMoreGames16_ConvertFlLangToSDKLanguage(short language) {
        // The SDK header lists its languages by code; -1 when the game language is not there.
        String code = language == 9 ? "de" : language == 11 ? "en" : language == 12 ? "es" : language == 14 ? "fr" : language == 19 ? "it" : language == 29 ? "pt" : null;
        if (code == null || sSDKLanguages == null) {
            return -1;
        }
        for (int i = 0; i < sSDKLanguages.length; i++) {
            if (code.equals(sSDKLanguages[i])) {
                return i;
            }
        }
        return -1;
    }

    public static FlBitmapImplementor ca_lanredex_flight_FlMoreGames16_CreateImageFromFile(String path) {
        if (path == null) {
            return null;
        }
        byte[] data = ca_lanredex_flight_LibraryStream_GetResourceAsByteArray(path);
        if (data == null) {
            return null;
        }
        FlBitmapImplementor bitmap = new FlBitmapImplementor();
        ca_lanredex_flight_FlBitmapImplementor_CreateImage_SB(data, null, bitmap);
        return bitmap.mImage == null ? null : bitmap;
    }

    // SDK text header "/hdr": byte language count, then per language a 2-letter code and per
    // strings chunk (short chunk count first) an int offset of the chunk in the header. A chunk:
    // short string count, then per string an encoding byte, a short length and the characters
    // (1 byte each, or 2 for UTF-16 when the encoding's low 7 bits are 0).
    private static byte[] sSDKHeader;
    private static String[] sSDKLanguages;
    private static int[][] sSDKChunkOffsets;
    private static SDKString[] sSDKStrings;

    public static boolean ca_lanredex_flight_SDKUtils_UTILS_DEBUG = false;
    public static String ca_lanredex_flight_SDKUtils_CLASS_NAME = "SDKUtils.";
    public static byte ca_lanredex_flight_SDKUtils__langIndex;
    public static int[] ca_lanredex_flight_SDKUtils__charMapISO = new int[128];

    static {
        // ISO-8859-1: the upper half maps to the same Unicode code points.
        for (int i = 0; i < 128; i++) {
            ca_lanredex_flight_SDKUtils__charMapISO[i] = 128 + i;
        }
    }

    public static void ca_lanredex_flight_SDKUtils_debugLog(String message, int level) {
        if (ca_lanredex_flight_SDKUtils_UTILS_DEBUG) {
            System.out.println(level + " " + message);
        }
    }

    public static void ca_lanredex_flight_SDKUtils_loadTextHeader(byte[] header) {
        sSDKHeader = header;
        sSDKLanguages = null;
        sSDKChunkOffsets = null;
        if (header == null || header.length < 3) {
            return;
        }
        int pos = 0;
        int languages = header[pos++] & 0xFF;
        int chunks = ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(header, pos, 2);
        pos += 2;
        sSDKLanguages = new String[languages];
        sSDKChunkOffsets = new int[languages][chunks];
        for (int l = 0; l < languages; l++) {
            sSDKLanguages[l] = new String(new char[] { (char) header[pos], (char) header[pos + 1] });
            pos += 2;
            for (int c = 0; c < chunks; c++) {
                sSDKChunkOffsets[l][c] = ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(header, pos, 4);
                pos += 4;
            }
        }
    }

    public static void ca_lanredex_flight_SDKUtils_setCurrentLanguage(int language) {
        ca_lanredex_flight_SDKUtils__langIndex = (byte) language;
    }

    public static void ca_lanredex_flight_SDKUtils_loadStringsChunk(int chunk) {
        sSDKStrings = null;
        int language = ca_lanredex_flight_SDKUtils__langIndex;
        if (sSDKChunkOffsets == null || language >= sSDKChunkOffsets.length || chunk >= sSDKChunkOffsets[language].length) {
            return;
        }
        int pos = sSDKChunkOffsets[language][chunk];
        int count = ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(sSDKHeader, pos, 2);
        pos += 2;
        sSDKStrings = new SDKString[count];
        for (int i = 0; i < count; i++) {
            SDKString s = new SDKString();
            s.ptr = sSDKHeader;
            s.encoding = sSDKHeader[pos++];
            s.len = (short) ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(sSDKHeader, pos, 2);
            pos += 2;
            s.off = pos;
            pos += (s.encoding & 0x7f) == 0 ? s.len * 2 : s.len;
            sSDKStrings[i] = s;
        }
    }

    public static void ca_lanredex_flight_SDKUtils_freeStringsChunk(int chunk) {
        sSDKStrings = null;
    }

    public static SDKString ca_lanredex_flight_SDKUtils_getString(short id, SDKString out) {
        if (sSDKStrings == null || id < 0 || id >= sSDKStrings.length) {
            return null;
        }
        SDKString s = sSDKStrings[id];
        if (out == null) {
            return s;
        }
        out.ptr = s.ptr;
        out.off = s.off;
        out.len = s.len;
        out.encoding = s.encoding;
        return out;
    }

    // Product data "/moregames": byte mode, byte product count, per product its id (byte length
    // + ASCII), name, category and tag string ids (shorts), buy and catalog URI (byte length +
    // ASCII, 0 = none); byte screen count and per screen an int (product, -1 logo, or panel id
    // with the high bit); byte panel count, per panel its title id and byte item count, per item
    // a name id and an id; then per header language a flag byte and, when set, the overlay x and
    // y of each product (shorts, -1 for none).
    private static int sSDKReadPos;

    private static String ReadSDKText(byte[] data) {
        int length = data[sSDKReadPos++] & 0xFF;
        if (length == 0) {
            return null;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[sSDKReadPos++] & 0xFF);
        }
        return new String(chars);
    }

    private static short ReadSDKShort(byte[] data) {
        short value = (short) ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(data, sSDKReadPos, 2);
        sSDKReadPos += 2;
        return value;
    }

    public static void ca_lanredex_flight_SDKMoreGames_setProductData_SB(byte[] data, SDKMoreGames r) {
        if (data == null || data.length < 3) {
            r.productIDs = new String[0];
            r.screenOrder = new int[0];
            r.buyUris = new String[0];
            r.catUris = new String[0];
            r.panelTitles = new short[0];
            r.panelItemNames = new short[0][];
            r.panelItemIDs = new String[0][];
            r.overlayX = new short[1][];
            r.overlayY = new short[1][];
            return;
        }
        sSDKReadPos = 0;
        r.mode = data[sSDKReadPos++];
        int products = data[sSDKReadPos++] & 0xFF;
        r.productIDs = new String[products];
        r.productNames = new short[products];
        r.productCategories = new short[products];
        r.productTags = new short[products];
        String[] buy = new String[products];
        String[] cat = new String[products];
        for (int i = 0; i < products; i++) {
            r.productIDs[i] = ReadSDKText(data);
            r.productNames[i] = ReadSDKShort(data);
            r.productCategories[i] = ReadSDKShort(data);
            r.productTags[i] = ReadSDKShort(data);
            buy[i] = ReadSDKText(data);
            cat[i] = ReadSDKText(data);
        }
        int screens = data[sSDKReadPos++] & 0xFF;
        r.screenOrder = new int[screens];
        r.buyUris = new String[screens];
        r.catUris = new String[screens];
        for (int i = 0; i < screens; i++) {
            r.screenOrder[i] = ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(data, sSDKReadPos, 4);
            sSDKReadPos += 4;
            int product = r.screenOrder[i];
            if (product >= 0 && product < products) {
                r.buyUris[i] = buy[product];
                r.catUris[i] = cat[product];
            }
        }
        int panels = data[sSDKReadPos++] & 0xFF;
        r.panelTitles = new short[panels];
        r.panelItemNames = new short[panels][];
        r.panelItemIDs = new String[panels][];
        for (int p = 0; p < panels; p++) {
            r.panelTitles[p] = ReadSDKShort(data);
            int items = data[sSDKReadPos++] & 0xFF;
            r.panelItemNames[p] = new short[items];
            r.panelItemIDs[p] = new String[items];
            for (int i = 0; i < items; i++) {
                r.panelItemNames[p][i] = ReadSDKShort(data);
                r.panelItemIDs[p][i] = ReadSDKText(data);
            }
        }
        int languages = sSDKLanguages == null ? 1 : Math.max(1, sSDKLanguages.length);
        r.overlayX = new short[languages][];
        r.overlayY = new short[languages][];
        for (int l = 0; l < languages && sSDKReadPos < data.length; l++) {
            if (data[sSDKReadPos++] != 0) {
                r.overlayX[l] = new short[products];
                r.overlayY[l] = new short[products];
                for (int i = 0; i < products; i++) {
                    r.overlayX[l][i] = ReadSDKShort(data);
                    r.overlayY[l][i] = ReadSDKShort(data);
                }
            }
        }
    }

    public static void ca_lanredex_flight_SDKMoreGames_initialize_SB(SDKMoreGames r) {
        // Panel work arrays sized for the largest panel; default texts (strings 1-3 of the
        // chunk) for the logo screen.
        int maxItems = 0;
        for (int p = 0; r.panelItemNames != null && p < r.panelItemNames.length; p++) {
            maxItems = Math.max(maxItems, r.panelItemNames[p].length);
        }
        r.currentPanelTargetNames = new SDKString[maxItems];
        r.currentPanelIconsPath = new String[maxItems];
        r.currentPanelTargetURIs = new String[maxItems];
        for (int i = 0; i < r.stringIDs.length; i++) {
            r.stringIDs[i] = (short) i;
            r.strings[i] = ca_lanredex_flight_SDKUtils_getString((short) i, null);
        }
        r.currentGameID = 0;
        r.currentPannelID = 0;
        r.state = 0;
    }

}
