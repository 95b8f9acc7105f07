/*
 * A base for drawable UI pieces that have a rectangle, a visibility flag and a pass-through flag.
 * Subclasses must draw themselves and may override the message, hit-test and change hooks. Hit
 * testing returns this component only when it is visible, not pass-through, and the point passes
 * the static hit test. ControlValue lets a Controller read or write position, size, centred size,
 * the whole rectangle or visibility through the controller's value buffer. Codes 1 to 5 choose the
 * property, and any other code goes to the base class.
 */
package ca.lanredex.flight;

public abstract class Component extends TimeControlled {
    public boolean mVisible = true;
    public boolean mPassThrough;
    public short mRect_left;
    public short mRect_top;
    public short mRect_width;
    public short mRect_height;
    public Viewport m_pViewport;
    public Component m_pPreviousSibling;

    public Component() {
        // New components start as pass-through, so hit tests skip them until the flag is cleared.
        this.mPassThrough = true;
    }

    public Component ForwardFocus() {
        return this;
    }

    /**
     * Both message hooks return false unless a subclass overrides them.
     */
    public boolean OnMsg(Component component, int i, int i2) {
        return false;
    }

    public boolean OnDefaultMsg(Component component, int i, int i2) {
        return false;
    }

    /**
     * On detach (z false), focus goes back to the application if this component held it, so focus
     * never stays on a detached component.
     */
    public void OnAttach(boolean z) {
        if (!z) {
            FlApplication flApplication = StaticHost0.rockband2_mFrameworkGlobals.application;
            if (flApplication.mComponentWithFocus == this) {
                StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(flApplication, StaticHost0.rockband2_mFrameworkGlobals.application);
            }
        }
    }

    public abstract void OnDraw(DisplayContext displayContext);

    public void OnRectChange() {
    }

    public void OnVisibilityChange() {
    }

    public Component GetHitTestComponent(short s, short s2) {
        boolean z;
        // A pass-through component is never returned, even when it is visible and under the point.
        if (this.mPassThrough) {
            z = true;
        } else {
            z = false;
        }
        if (!z && this.mVisible && StaticHost0.ca_lanredex_flight_Component_HitTest_SB(s, s2, this)) {
            return this;
        }
        return null;
    }

    public void ControlValue(int i, boolean z, Controller controller) {
        if (z) {
            short s = 0;
            short s2 = 0;
            // For codes 1 to 3 the two values come from buffer slots 0 and 1. In absolute mode
            // slots 4 and 5 are added; the read branch below fills those with the current values.
            // For example, a left of 10 read into slot 4 plus a slot 0 of 5 gives 15.
            if (i == 1 || i == 2 || i == 3) {
                int[] iArr = controller.mValueBuffer;
                if (controller.mAbsolute != 0) {
                    s = (short) (iArr[0] + iArr[4]);
                } else {
                    s = (short) iArr[0];
                }
                int[] iArr2 = controller.mValueBuffer;
                if (controller.mAbsolute != 0) {
                    s2 = (short) (iArr2[1] + iArr2[5]);
                } else {
                    s2 = (short) iArr2[1];
                }
            }
            switch (i) {
                case 1:
                    StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(s, s2, this);
                    return;
                case 2:
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(s, s2, this);
                    return;
                case 3:
                    // Code 3 resizes around the current centre. With left 100, width 40 and a new
                    // width of 20, the new left is 100 + 20 - 10 = 110, so the centre stays at
                    // 120.
                    StaticHost0.ca_lanredex_flight_Component_SetRect_SB((short) (this.mRect_left + (this.mRect_width >> 1) - (s >> 1)), (short) (this.mRect_top + (this.mRect_height >> 1) - (s2 >> 1)), s, s2, this);
                    return;
                case 4: {
                    // Code 4 takes all four rectangle values from the controller in one call
                    // instead of from the buffer slots.
                    short[] sArr = StaticHost0.ca_lanredex_flight_Controller_GetRectValue_SB(controller);
                    StaticHost0.ca_lanredex_flight_Component_SetRect_SB(sArr[0], sArr[1], sArr[2], sArr[3], this);
                    return;
                }
                case 5: {
                    int[] iArr3 = controller.mValueBuffer;
                    int i4;
                    if (controller.mAbsolute != 0) {
                        i4 = iArr3[0] + iArr3[4];
                    } else {
                        i4 = iArr3[0];
                    }
                    // Only the lowest bit of the value decides visibility, so 2 hides the
                    // component and 3 shows it.
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB((i4 & 1) != 0, this);
                    return;
                }
                default:
                    break;
            }
        } else if (i != 1) {
            if (i == 2 || i == 3) {
                controller.mValueBuffer[4] = this.mRect_width;
                controller.mValueBuffer[5] = this.mRect_height;
                return;
            } else if (i == 4) {
                StaticHost0.ca_lanredex_flight_Controller_SetValue_SB(this.mRect_left, this.mRect_top, this.mRect_width, this.mRect_height, controller);
                return;
            } else if (i == 5) {
                int[] iArr4 = controller.mValueBuffer;
                int s;
                if (this.mVisible) {
                    s = 1;
                } else {
                    s = 0;
                }
                // Visibility is read back as 1 or 0 in slot 4, which matches the low-bit test used
                // when writing.
                iArr4[4] = s;
                return;
            }
        } else {
            controller.mValueBuffer[4] = this.mRect_left;
            controller.mValueBuffer[5] = this.mRect_top;
            return;
        }
        // Codes outside 1 to 5, whether reading or writing, fall through to the TimeControlled
        // handling.
        super.ControlValue(i, z, controller);
    }
}
