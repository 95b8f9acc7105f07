package ca.lanredex.flight;

// Base class for objects that receive time updates.

public class TimeControlled {
    /**
     * Both hooks do nothing here; subclasses override what they need.
     */
    public void ControlValue(int aEndTime, boolean aForced, Controller aController) {
        return;
    }

    public void OnTime(int aTimeFromZero, int aTimeSinceLastOnTime) {
        return;
    }
}
