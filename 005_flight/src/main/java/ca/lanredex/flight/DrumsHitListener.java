/*
 * Drum scoring rules: success hits are the sum of the first two hit counters, the crowd meter step
 * comes from row 2 of the difficulty table, and the top multiplier is 4.
 */
package ca.lanredex.flight;

public final class DrumsHitListener extends HitListener {

    public DrumsHitListener(GameplayEventSender gameplayEventSender, int i, int i2) {
        super(gameplayEventSender, i, i2);
    }

    public final int GetSuccessHitCount() {
        return this.mHitCount[0] + this.mHitCount[1];
    }

    public final int GetCrowdMeterIncrementValue() {
        return StaticHost0.ca_lanredex_flight_HitListener_kInstrumentDifficulty[2][this.mDifficulty];
    }

    public final int GetGemSuccessPercent(int i) {
        // Percent of i gems hit, rounded down: 45 hits of 60 gives 75. An i of 0 throws
        // ArithmeticException.
        return (GetSuccessHitCount() * 100) / i;
    }

    public final int GetRequiredRatio(int i) {
        return StaticHost0.ca_lanredex_flight_RBUtils_GetRequiredRatio$255f288(i);
    }

    public final int GetMaxMultiplier() {
        return 4;
    }
}
