/*
 * Waits mTimeLeft ticks, then moves itself to the first child's left edge plus mDeltaX once every
 * mPeriod ticks.
 */
package ca.lanredex.flight;

public class TickerView extends Controllable {
    public Viewport mTickerViewport;
    public byte mState;
    public boolean mWrap;
    public boolean mInverted;
    public int mTimeLeft;
    public int mDeltaX;
    public int mPeriod;

    public TickerView() {
        mState = 0;
        mWrap = true;
    }

    //Controllable
    public final void OnTime(int aTotalTime, int aDeltaTicks) {
        switch (mState) {
            case 0:
            case 1:
                if (mTimeLeft > aDeltaTicks) {
                    mTimeLeft -= aDeltaTicks;
                    return;
                }
                // Falling through charges this same delta in case 2, so at least one step happens
                // at once.
                mState = 2;
                // fall through: start scrolling right away

            case 2:
                mTimeLeft -= aDeltaTicks;
                // Catches up several steps when one delta spans several periods; mPeriod must be
                // positive or this loop never ends.
                while (mTimeLeft <= 0) {
                    StaticHost0.ca_lanredex_flight_TickerView_SetX_SB((short) (mDeltaX
                            + StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mTickerViewport).mRect_left), this);

                    mTimeLeft += mPeriod;
                }
                break;
        }
    }

    public void OnStopFromConstraint() {
        // nothing.
    }
}
