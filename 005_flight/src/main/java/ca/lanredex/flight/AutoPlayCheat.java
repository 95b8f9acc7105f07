/*
 * Keeps state for a Cheat subclass: hit flags and processed gem counts for three lanes, plus vocal
 * key and gem counters. The constructor only allocates the lane arrays.
 */
package ca.lanredex.flight;

/*
==================================================
class AutoPlayCheat
==================================================
*/

public final class AutoPlayCheat extends Cheat
{
	public int                   mVocalLastKey;
	/**
	 * Three entries, one per lane, the same size as mProcessedLaneGemCount.
	 */
	public boolean[]             mHit = new boolean[3];
	public int[]                 mProcessedLaneGemCount;
	public int                   mVocalProcessedGemCount;

	public AutoPlayCheat()
	{
		mProcessedLaneGemCount = new int[3];
	}
}
