/*
 * Holds play statistics in fixed-size arrays and running totals. The constructor allocates the
 * name string and then calls Statistics_Reset to set the starting values.
 */
package ca.lanredex.flight;

public final class Statistics {

	public int[] mFavoriteInstrumentCount = new int[4];
	public int[] mDifficultyChoiceCount = new int[3];
	
	/**
	 * Twenty rows of four ints, indexed [row][column], which Java allocates zeroed.
	 */
	public int[][] mBestScore = new int[20][4];
	public int[] mLongestNoteStreak = new int[4];
	public int mTotalPlaytime;
	public int mTotalNotesHit;
	public FlString mBestScoreSongNameAndBandName;

	public Statistics() {
		// The string is created before Reset is called, so the field is never null when Reset
		// runs.
		mBestScoreSongNameAndBandName = new FlString();
		StaticHost0.ca_lanredex_flight_Statistics_Reset_SB(this);
	}
}
