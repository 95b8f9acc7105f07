/*
 * Supplies guitar scoring values to the base hit listener: successful hits are the sum of the
 * first two hit-count buckets, the multiplier tops out at 4, and the crowd increment comes from
 * row 0 of the difficulty table.
 */
package ca.lanredex.flight;

public final class GuitarHitListener extends HitListener
{
	public GuitarHitListener(GameplayEventSender event_sender, int instrument, int difficulty)
	{
		super(event_sender, instrument, difficulty);
	}

	public final int GetSuccessHitCount()
	{
		return mHitCount[0] + mHitCount[1];
	}

	public final int GetGemSuccessPercent(int total_gem_count)
	{
		// Integer division truncates the percentage, so 37 hits out of 40 gives 92.
		return (GetSuccessHitCount() * 100) / total_gem_count;
	}

	public final int GetMaxMultiplier()
	{
		return 4;
	}

	public final int GetRequiredRatio(int measure)
	{
		return StaticHost0.ca_lanredex_flight_RBUtils_GetRequiredRatio$255f288(measure);
	}

	public final int GetCrowdMeterIncrementValue()
	{
		return StaticHost0.ca_lanredex_flight_HitListener_kInstrumentDifficulty[0][mDifficulty];
	}
}
