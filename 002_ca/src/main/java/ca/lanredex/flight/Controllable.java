package ca.lanredex.flight;

public final class Controllable extends Viewport {
    public BaseController mController;

    /**
     * Only the elapsed time is forwarded, and the total time is dropped.
     */
    public final void OnTime(int totalTime, int elapsedTime) {
        mController.OnTime$255f295(elapsedTime);
    }

    /**
     * All three arguments are ignored.
     */
    public final boolean OnMsg(Component sender, int message, int invokerState) {
        return BaseController.OnMsg$6a82fe8d();
    }
}
