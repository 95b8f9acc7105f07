/*
 * A widget holding enabled, focus and locked flags; each change is broadcast through dispatchEvent
 * with its own negative code and a 0 or 1 value. When enabled it can hand out a linked widget
 * instead of itself. readState loads the link and flags, and handleCommand turns codes -122..-120
 * with flags 5 into lock changes.
 */
package ca.lanredex.flight;

public final class SettingsItem extends SpriteGroup {

    public byte maxValue;
    public boolean enabled;
    private Widget linkedItem;
    public boolean locked;
    public byte minValue;
    public boolean visible2;

    public SettingsItem() {
        minValue = (byte)-1;
    }

    public final void updateFocus(boolean v) {
        if (v != visible2) {
            visible2 = v;
            dispatchEvent((Widget)this, (byte)-127, (visible2 ? 1 : 0));
        }
    }

    /**
     * Disabling the item calls requestFocus when isChildOf holds for the screen's current focus
     * target.
     */
    public final void setEnabled(boolean v) {
        if (v != enabled) {
            enabled = v;
            dispatchEvent((Widget)this, (byte)-126, (enabled ? 1 : 0));
            if (!(enabled)) {
                FocusManager fm = J2MEApp.context.screen;
                if (isChildOf(fm.currentTarget)) {
                    requestFocus();
                }
            }
        }
    }

    public final void setLocked(boolean value) {
        if (value != locked) {
            locked = value;
            dispatchEvent((Widget)this, (byte)-125, (locked ? 1 : 0));
        }
    }

    public final boolean handleCommand(Widget sender, int subCode, int flags) {
        if (subCode >= -122) {
            if (subCode <= -120) {
                if (flags == 5) {
                    // -122 unlocks; -121 and -120 lock.
                    setLocked(subCode != -122);
                    return true;
                }
            }
        }
        return super.handleCommand(sender, subCode, flags);
    }

    /**
     * The linked widget is returned only when the item is enabled and a link exists; otherwise the
     * item itself.
     */
    public final Widget getDelegate() {
        if (enabled) {
            if (linkedItem != null)
                return linkedItem;
        }
        return this;
    }

    /**
     * Reads must follow the serialized order: link, enabled, focus, locked, min, max.
     */
    public final void readState(ObjectReader reader) {
        super.readState(reader);
        linkedItem = (Widget)reader.readObject((byte)-60, true, false);
        enabled = reader.readBoolean();
        visible2 = reader.readBoolean();
        locked = reader.readBoolean();
        minValue = reader.readByte();
        maxValue = reader.readByte();
    }
}
