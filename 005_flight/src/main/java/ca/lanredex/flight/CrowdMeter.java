package ca.lanredex.flight;

/**
 * Holds the crowd meter's viewports and state. On each tick it adds the elapsed time to a counter
 * and updates the icon once the counter reaches 333, then runs the base tick.
 */
public final class CrowdMeter extends TimeControlled {
    public boolean mInstrumentIconIsRed;
    public boolean mLowCrowdMeter;
    public int mCrowdMeterRedZoneUpdateTimeDelta;
    public boolean mCrowdMeterBarIsGreen = true;
    public int mInstrumentType = -1;
    public Viewport mViewport;
    public Viewport mCrowdMeterFullBarViewport;
    public Viewport mCrowdMeterEmptyBarViewport;
    public Viewport mCrowdMeterInstrumentIconViewport;
    public GameplayEventSender mGameplayEventSender;

    public final void OnTime(int i, int i2) {
        this.mCrowdMeterRedZoneUpdateTimeDelta += i2;
        if (this.mCrowdMeterRedZoneUpdateTimeDelta >= 333) {
            StaticHost0.ca_lanredex_flight_CrowdMeter_UpdateIcon_SB(true, this);
            // Subtracting 333 instead of zeroing keeps the remainder. For example, 300 then 50
            // gives 350, one update, and 17 carried over. A single tick over 666 still gives only
            // one update.
            this.mCrowdMeterRedZoneUpdateTimeDelta -= 333;
        }
        super.OnTime(i, i2);
    }
}
