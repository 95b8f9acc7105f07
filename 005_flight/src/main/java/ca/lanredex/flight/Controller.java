package ca.lanredex.flight;

/**
 * An abstract timed driver of a TimeControlled target. Its twelve-slot value buffer and absolute
 * flag carry values through the target's ControlValue.
 */
public abstract class Controller extends TimeControlled {
    public TimeControlled mControllee;
    public int[] mValueBuffer = new int[12];
    public int mControlledValueCode;
    public byte mAbsolute;
    public byte mStartState;

    public Controller() {
    }

    public abstract void OnTime(int i, int i2);
}
