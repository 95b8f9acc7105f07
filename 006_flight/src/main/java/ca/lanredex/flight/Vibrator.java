/*
 * One lazily created Vibrator, kept in the shared context's settings, vibrates the app's display
 * only while enabled.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Display;

public final class Vibrator {
    public boolean enabled;

    public static Vibrator getInstance() {
        if (J2MEApp.context.settings == null) {
            J2MEApp.context.settings = new Vibrator();
        }
        return J2MEApp.context.settings;
    }

    /** A duration of 0 stops a running vibration. */
    public final void vibrate(int duration) {
        // When disabled, even a stop request of 0 is ignored.
        if (this.enabled) {
            Display.getDisplay(J2MEApp.context.app).vibrate(duration);
        }
    }
}
