/*
 * Abstract score keeper for gem hits. It holds the crowd meter, multipliers, hit streaks, points,
 * star count and per-gem hit counts. The rules for success percent, maximum multiplier, required
 * star ratio, crowd increment and success count are left to subclasses.
 */
package ca.lanredex.flight;

public abstract class HitListener {

	//------------------------------------------------------------------------------------------
    //	Data Members
    //------------------------------------------------------------------------------------------
	public GameplayEventSender 			mSender;
	public int 		mBaseMultiplier;
	public int 		mCrowdMeterValue;	
	public int 		mDifficulty;	
	public int 		mCrowdMeterOverdriveMultiplier;	
	public int 		mCurrentConsecutiveHits;	
	public int 		mMaxConsecutiveHits;
	public int 		mOverdriveMultiplier;
	public int 		mPoints;
	public int		mStar;
	public int		mSongBaseScore;
	/**
	 * One counter per gem type index, 0 to 7.
	 */
	public int[ ]		mHitCount = new int[8];
	
	//------------------------------------------------------------------------------------------
    // ca.lanredex.flight.HitListener::HitListener
    //------------------------------------------------------------------------------------------
	public HitListener( GameplayEventSender mEventSender, int mDifficulty, int mVenueMultiplier )
	{

		// The crowd meter starts at 7800 and every multiplier at 1, while streaks, points and
		// stars start at 0. The venue multiplier argument is stored in mSongBaseScore.
		this.mDifficulty 		= mDifficulty;

		this.mCrowdMeterValue 	= 7800;

		this.mSongBaseScore	= mVenueMultiplier;
		this.mSender 		= mEventSender;
		this.mOverdriveMultiplier 					= 1;
		this.mCrowdMeterOverdriveMultiplier 	= 1;
		this.mBaseMultiplier 				= 1;

		this.mStar=0;
		this.mMaxConsecutiveHits = 0;
		this.mCurrentConsecutiveHits 	= 0;
		this.mBaseMultiplier 	= 1;
		this.mPoints 			= 0;
		this.mCrowdMeterValue 			= 7800;
		this.mOverdriveMultiplier 		= 1;
		this.mCrowdMeterOverdriveMultiplier=1;
		this.mStar 	= 0;

		for (byte mGemTypeIndex = 0; mGemTypeIndex < 8; mGemTypeIndex++ )
		{
			// Counts are reset explicitly, matching the array's default of zero.
			this.mHitCount[mGemTypeIndex]  = 0;
		}
			
	}
	
	//------------------------------------------------------------------------------------------
    // ca.lanredex.flight.HitListener::GetGemSuccessPercent
    //------------------------------------------------------------------------------------------
	public abstract int GetGemSuccessPercent( int nGemId );

    //------------------------------------------------------------------------------------------
    // ca.lanredex.flight.HitListener::GetMaxMultiplier
    //------------------------------------------------------------------------------------------
	public abstract int GetMaxMultiplier( );
	
	//------------------------------------------------------------------------------------------
    // ca.lanredex.flight.HitListener::GetRequiredRatio
    //------------------------------------------------------------------------------------------
	public abstract int GetRequiredRatio( int nStar );

    //------------------------------------------------------------------------------------------
    // ca.lanredex.flight.HitListener::GetCrowdMeterIncrementValue
    //------------------------------------------------------------------------------------------
    public abstract int GetCrowdMeterIncrementValue( );

    //------------------------------------------------------------------------------------------
    // ca.lanredex.flight.HitListener::GetSuccessHitCount
    //------------------------------------------------------------------------------------------
    public abstract int GetSuccessHitCount( );

}
