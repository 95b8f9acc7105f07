/*
 * Keeps a table of prefetched sounds with a parallel age array. Both arrays take the shared
 * maximum-prefetch length, so entries start null or zero.
 */
package ca.lanredex.flight;

public final class MMAPISoundManagerImp
{
public int mLastPrefetchedSoundAge;
/**
*
* prefetched sounds age
*
*/
public int mPrefetchedSoundsAge[];
/**
*
* Prefetched sounds
*
*/
public MMAPISoundImp mPrefetchedSounds[];






public MMAPISoundManagerImp ()
{
	mPrefetchedSoundsAge = 
new int
[
StaticHost0.
ca_lanredex_flight_MMAPISoundManagerImp_mMaxPrefetchedSounds
]
;
	mPrefetchedSounds = 
new MMAPISoundImp
[
StaticHost0.
ca_lanredex_flight_MMAPISoundManagerImp_mMaxPrefetchedSounds
]
;


}


}
