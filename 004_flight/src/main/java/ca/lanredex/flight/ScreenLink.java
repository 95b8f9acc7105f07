/*
 * Keeps a stack of overlay screens in FocusManager: focus.overlay is the top and each link's next
 * points to the one beneath. switchTo pushes only when status is -2, goBack moves to the entry
 * below or clears the overlay, and onEventChild maps event codes -115 to -118 onto forward,
 * unwind, dismiss or detach steps.
 */
package ca.lanredex.flight;

public class ScreenLink extends Widget {

    private ScreenLink next;

    public static void switchTo(byte type, ScreenLink next, int status) {
        FocusManager focus = J2MEApp.game.stage;
        if (status == -2) {
            next.next = focus.overlay;
            focus.overlay = next;
        }
        focus.state = (byte) type;
        focus.requestFocus();
        // 0xFFFFFF8B is -117 as an int, the code onEventChild answers with dismiss.
        next.dispatchEvent(focus.overlay, 0xFFFFFF8B, status);
    }

    public static void goBack(int status) {
        FocusManager focus = J2MEApp.game.stage;
        ScreenLink current = focus.overlay;
        if (current.next != null) {
            switchTo((byte) 1, current.next, status);
        } else {
            focus.requestFocus();
            focus.overlay = null;
            current.setParent((Widget) null);
        }
    }

    public final void dismiss() {
        FocusManager focus = J2MEApp.game.stage;
        byte mode = focus.state;
        // In mode 1 the top overlay is the target; otherwise this link's next is.
        Widget target = mode == 1 ? focus.overlay : this.next;
        Widget parent = null;
        if (target != null) {
            if (this.parent == null) {
                // The target's parent is read before mode 2 detaches the target, so this link can
                // take its place.
                parent = target.parent;
            }
            if (mode == 1) {
                dispatchEvent(target, 0xFFFFFF8C, -1);
                focus.overlay = this;
            } else if (mode == 2) {
                target.setParent((Widget) null);
            }
            if (parent != null) {
                setParent(parent);
            }
        }
        focus.clearKeyStates();
        requestFocus();
        focus.state = 0;
    }

    public final void forward(Widget2 widget, int type, int status) {
        setParent((Widget) null);
        ((ScreenLink) this.next).dispatchEvent(widget, type, status);
    }

    public final boolean onEventChild(Widget2 from, int type, int status) {
        switch (type) {
            case -116: {
                ScreenLink child = (ScreenLink) from;
                // Walks from the child along its next links to this, cutting each link and sending
                // -118 to the lower link so it detaches the one above; from must reach this
                // through next.
                while (child != this) {
                    ScreenLink parent = child.next;
                    child.next = null;
                    parent.dispatchEvent(child, 0xFFFFFF8A, -1);
                    child = parent;
                }
                return true;
            }
            case -115: {
                if (this.next != null) {
                    forward(from, type, status);
                } else {
                    // With nothing below, this link takes over the overlay, resets the state and
                    // goes back with status -3.
                    FocusManager focus = J2MEApp.game.stage;
                    Widget overlay = focus.overlay;
                    dispatchEvent(overlay, 0xFFFFFF8C, -1);
                    focus.overlay = this;
                    focus.state = 0;
                    goBack(-3);
                }
                return true;
            }
            case -117:
                dismiss();
                return true;
            case -118:
                from.setParent((Widget) null);
                return true;
        }
        return false;
    }
}
