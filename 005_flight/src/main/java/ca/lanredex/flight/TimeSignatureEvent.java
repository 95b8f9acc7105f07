/*
 * Records a time signature at one instant, with start and end times equal.
 */
package ca.lanredex.flight;

public final class TimeSignatureEvent extends Event {
    public int mNumer;
    public int mDenom;

    public TimeSignatureEvent(int aTime, int aNumer, int aDenom) {
        mNumer = aNumer;
        mDenom = aDenom;
        mStartTime = aTime;
        mEndTime = mStartTime;
        return;
    }
}
