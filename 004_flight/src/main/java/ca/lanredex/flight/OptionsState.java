/*
 * Holds an on/off state for a widget plus sound and vibration switches, and reports each change by
 * dispatching an event with a code and a 0/1 value. Sound and vibration can only change while the
 * state is active. Losing focus turns both off before clearing the active flag. readFrom restores
 * all fields from a stream.
 */
package ca.lanredex.flight;

public final class OptionsState extends Widget
{

    public OptionsState()
    {
        // Starts at -1 until readFrom loads a stored value.
        mode = -1;
    }

    public final void setSoundEnabled(boolean enable, boolean alert)
    {
        // While inactive, calls do nothing, so the stored switch keeps its old value.
        if(active)
        {
            if(enable != soundEnabled)
            {
                soundEnabled = enable;
                if(enable)
                    dispatchEvent(this, -127, 1);
                else
                    dispatchEvent(this, -127, 0);
            }
            // The -124 event fires on every enabling call with alert set, even when sound was
            // already on.
            if(enable && alert)
                dispatchEvent(this, -124, 0);
        }
    }

    public final void updateFocus(boolean focus)
    {
        if(focus == active)
            return;
        // Both switches must be turned off here, while active is still true, because their setters
        // ignore calls once active is false.
        if(!focus)
        {
            if(vibrationEnabled)
            {
                vibrationEnabled = false;
                // Turning vibration off here reports 2 rather than the 0 that setVibrationEnabled
                // sends.
                dispatchEvent(this, -125, 2);
            }
            setSoundEnabled(false, false);
        }
        active = focus;
        dispatchEvent(this, -126, focus ? 1 : 0);
        // Uses the already-updated flag, so focus is requested only when going inactive under the
        // stage's top widget.
        if(!active && hasAncestor(J2MEApp.game.stage.topWidget))
            requestFocus();
    }

    public final void setVibrationEnabled(boolean enable)
    {
        if(active && enable != vibrationEnabled)
        {
            vibrationEnabled = enable;
            if(enable)
                dispatchEvent(this, -125, 1);
            else
                dispatchEvent(this, -125, 0);
        }
    }

    public final Widget2 resolveTarget()
    {
        // Falls back to this widget when inactive or when no target was read.
        return active && target != null ? target : this;
    }

    public final void readFrom(ObjectReader reader)
    {
        // Fields are read in a fixed order after the parent's data, so the stream must have been
        // written in this same order.
        super.readFrom(reader);
        target = (Widget2)reader.readObject((byte)-59, true, false);
        active = reader.readBoolean();
        soundEnabled = reader.readBoolean();
        vibrationEnabled = reader.readBoolean();
        mode = reader.readByte();
        flags = reader.readByte();
    }

    public final boolean onEventChild(ca.lanredex.flight.Widget2 widget, int wgtEventID, int p1)
    {
        if(wgtEventID >= -121 && wgtEventID <= -119 && p1 == 5)
        {
            // For p1 of 5, event -121 turns vibration off, and -120 or -119 turn it on.
            setVibrationEnabled(wgtEventID != -121);
            return true;
        } else
        {
            return super.onEventChild(widget, wgtEventID, p1);
        }
    }

    public boolean active;
    public byte flags;
    public byte mode;
    public boolean soundEnabled;
    public boolean vibrationEnabled;
    private Widget2 target;
}
