/*
 * Ticker view that restarts scrolling with its own configured period and step when its constraint
 * stops it. The constructor chain fills omitted arguments with wrap true, not inverted and zero
 * start time, period and step, and installs a BaseController. OnStopFromConstraint copies period
 * and step into the inherited fields, negating the step when the left side is visible, then sets
 * state 1, uses the start time as the countdown and registers for global time.
 */
package ca.lanredex.flight;

public final class TextTickerView extends TickerView
{
    /**
     * These fields hide same-named TickerView fields and hold the configured values copied on each
     * restart.
     */
    public int mStartTime;
    public int mPeriod;
    public int mDeltaX;
    public short mInitialX;
    
    public TextTickerView() {
        this(true);
    }
    
    private TextTickerView(final boolean _wrap) {
        this(_wrap, false);
    }
    
    private TextTickerView(final boolean _wrap, final boolean _inverted) {
        this(_wrap, _inverted, 0);
    }
    
    private TextTickerView(final boolean _wrap, final boolean _inverted, final int _startTime) {
        this(_wrap, _inverted, _startTime, 0);
    }
    
    private TextTickerView(final boolean _wrap, final boolean _inverted, final int _startTime, final int _period) {
        this(_wrap, _inverted, _startTime, _period, 0);
    }
    
    public TextTickerView(final boolean _wrap, final boolean _inverted, final int _startTime, final int _period, final int _deltaX) {
        this(_wrap, _inverted, _startTime, _period, _deltaX, 0);
    }
    
    private TextTickerView(final boolean _wrap, final boolean _inverted, final int _startTime, final int _period, final int _deltaX, final int tmpBombsOut) {
        super();
        this.mStartTime = _startTime;
        this.mPeriod = _period;
        this.mDeltaX = _deltaX;
        this.mController = new BaseController();
        this.mWrap = _wrap;
        this.mInverted = _inverted;
    }
    
    public final void OnStopFromConstraint() {
        if (StaticHost0.ca_lanredex_flight_TickerView_IsLeftVisible_SB(this)) {
            super.mPeriod = this.mPeriod;
            // Example: mDeltaX 4 becomes -4 here, while the right-side branch keeps +4.
            super.mDeltaX = -this.mDeltaX;
            final int startTime = this.mStartTime;
            this.mState = 1;
            this.mTimeLeft = startTime;
            StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(this);
        }
        else if (StaticHost0.ca_lanredex_flight_TickerView_IsRightVisible_SB(this)) {
            super.mPeriod = this.mPeriod;
            super.mDeltaX = this.mDeltaX;
            final int startTime = this.mStartTime;
            this.mState = 1;
            this.mTimeLeft = startTime;
            StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(this);
        }
    }
}
