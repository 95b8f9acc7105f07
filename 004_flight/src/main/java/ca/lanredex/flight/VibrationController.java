/*
 * Keeps one vibration helper in the shared game context, created on first use, and vibrates the
 * display only while enabled is set.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Display;

public final class VibrationController
{
    public boolean enabled;
    
    public static VibrationController getInstance() {
        if (J2MEApp.game.sound == null) {
            J2MEApp.game.sound = new VibrationController();
        }
        return J2MEApp.game.sound;
    }
    
    public final void vibrate2(final int duration) {
        if (this.enabled) {
            // A duration of 0 stops any running vibration, per Display.vibrate.
            Display.getDisplay(J2MEApp.game.app).vibrate(duration);
            final int now = (int)System.currentTimeMillis();
        }
    }
}
