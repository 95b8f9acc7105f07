package ca.lanredex.flight;

/**
 * A viewport that passes its time ticks and messages straight to mController, which must be set
 * before either arrives.
 */
public class Controllable extends Viewport {
    public BaseController mController;

    public Controllable() {
    }

    public void OnTime(int i, int i2) {
        this.mController.OnTime(i, i2);
    }

    public final boolean OnMsg(Component component, int i, int i2) {
        return this.mController.OnMsg(component, i, i2);
    }
}
