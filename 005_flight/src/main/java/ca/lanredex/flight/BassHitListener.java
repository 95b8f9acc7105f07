/*
 * Bass hit listener: the crowd meter step comes from row 1 of the difficulty table, a success is a
 * hit counted in either of the first two counters, and the multiplier is capped at 6.
 */
package ca.lanredex.flight;

public final class BassHitListener extends HitListener
{
  public BassHitListener( GameplayEventSender sender, int playerId, int difficulty ) 
  {
    super(sender, playerId, difficulty);
  }

  public final int GetCrowdMeterIncrementValue()
  {
    return StaticHost0.ca_lanredex_flight_HitListener_kInstrumentDifficulty[1][mDifficulty];
  }
  
  public final int GetRequiredRatio(int profileMod)
  {
    return StaticHost0.ca_lanredex_flight_RBUtils_GetRequiredRatio$255f288(profileMod);
  }
  
  public final int GetSuccessHitCount()
  {
    return mHitCount[0] + mHitCount[1];
  }
  
  public final int GetGemSuccessPercent(int streakLength) 
  {
    // Integer percent rounded down, such as 7 hits over a streak of 9 giving 77; a streak of 0
    // throws ArithmeticException.
    return (GetSuccessHitCount() * 100) / streakLength;
  }
  
  public final int GetMaxMultiplier() 
  {
    return 6;
  }
}
