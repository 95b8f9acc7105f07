/*
 * Vocal hit listener that takes its crowd meter increment from row 3 of the shared difficulty
 * table, counts hit categories 0 to 2 as successes and caps the multiplier at 4.
 */
package ca.lanredex.flight;

public final class VocalsHitListener extends HitListener
{
	// Member Functions
	
	public final int GetCrowdMeterIncrementValue()
	{
		return StaticHost0.ca_lanredex_flight_HitListener_kInstrumentDifficulty[ 3 ][ mDifficulty ];
	}
	
	public final int GetRequiredRatio( int ratioIdx )
	{
		return StaticHost0.ca_lanredex_flight_RBUtils_GetRequiredRatio$255f288( ratioIdx );
	}
	
	public VocalsHitListener( GameplayEventSender pEventSubscriber, int trackIdx, int difficulty )
	{
		super( pEventSubscriber, trackIdx, difficulty );
	}
	
	public final int GetSuccessHitCount()
	{
		return mHitCount[ 0 ] + mHitCount[ 2 ] + mHitCount[ 1 ];
	}
	
	public final int GetGemSuccessPercent( int totalGemsCount )
	{
		// The integer division truncates, and a totalGemsCount of 0 throws ArithmeticException.
		return ( ( GetSuccessHitCount() * 100 ) / totalGemsCount );
	}
	
    public final int GetMaxMultiplier()
    {
        return 4;
    }
}
