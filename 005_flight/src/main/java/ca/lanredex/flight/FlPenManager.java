/*
 * Routes pen down, drag and up events to the component under the pen and to registered listeners.
 * A down hit-tests and remembers the component. A drag hit-tests again when the pen moves, and
 * moves the remembered component when the pen crosses into another one. An up sends to whichever
 * component is remembered, then clears it. Nothing is sent while mActived is false.
 */
package ca.lanredex.flight;

public final class FlPenManager {
    /**
     * When false, SendPenMsg skips the direct send to the component, but listeners still receive
     * their copies.
     */
    public boolean mEventForwardingToTopComponentEnabled = true;
    public PtrArray_Component mListeners;
    public boolean mActived;
    /**
     * Last pen point; OnPenDrag ignores calls that repeat it.
     */
    public short[] mLastTouchedPosition;
    public Component[] mLastTouchedComponent;

    public FlPenManager() {
        this.mListeners = new PtrArray_Component();
        this.mLastTouchedPosition = new short[2];
        this.mLastTouchedComponent = new Component[1];

        for (int i = 0; i < 1; ++i) {
            this.mLastTouchedComponent[i] = null;
        }
    }

    /**
     * Pen events from the MIDlet's event loop (pen slot 0). Down and drag hit-test the application
     * tree; up goes to the component the pen went down on. Parameters pack x << 18, y << 4 and the
     * slot in the low 4 bits, as BaseScene decodes them.
     */
    public final void OnPenDown(short x, short y) {
        if (this.mActived) {
            this.mLastTouchedPosition[0] = x;
            this.mLastTouchedPosition[1] = y;
            this.mLastTouchedComponent[0] = StaticHost0.rockband2_mFrameworkGlobals.application.GetHitTestComponent(x, y);
            // Packing example: x 10 and y 20 give 2621440 | 320 = 2621760.
            SendPenMsg(this.mLastTouchedComponent[0], -117, (x << 18) | (y << 4), true, true);
        }
    }

    public final void OnPenUp(short x, short y) {
        if (this.mActived) {
            // Targets the last component set by a down or a drag. After an up with no down before
            // it, that component is null, so only listeners receive the message.
            SendPenMsg(this.mLastTouchedComponent[0], -118, (x << 18) | (y << 4), true, true);
            this.mLastTouchedComponent[0] = null;
        }
    }

    public final void OnPenDrag(short x, short y) {
        if (this.mActived && (this.mLastTouchedPosition[0] != x || this.mLastTouchedPosition[1] != y)) {
            this.mLastTouchedPosition[0] = x;
            this.mLastTouchedPosition[1] = y;
            Component hit = StaticHost0.rockband2_mFrameworkGlobals.application.GetHitTestComponent(x, y);
            Component touched = this.mLastTouchedComponent[0];
            int param = (x << 18) | (y << 4);
            if (hit != touched) {
                // The component the pen left gets the drag-out message only.
                SendPenMsg(touched, -115, param, true, false);
                this.mLastTouchedComponent[0] = hit;
            }
            // The current target and the listeners get -116 on every drag that moves, even when
            // the target did not change.
            SendPenMsg(hit, -116, param, true, true);
        }
    }

    private void SendPenMsg(Component component, int message, int param, boolean toComponent, boolean toListeners) {
        if (toComponent && component != null && this.mEventForwardingToTopComponentEnabled) {
            StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(component, message, param, component);
        }
        if (toListeners) {
            for (int i = 0; i < this.mListeners.mVector.size(); i++) {
                Component listener = (Component) this.mListeners.mVector.elementAt(i);
                // Each listener receives the touched component in the first argument, which may be
                // null.
                StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(component, message, param, listener);
            }
        }
    }
}
