/*
 * One chart's gem, overdrive, tempo and time-signature event arrays, with timing values and three
 * lane offsets. The constructor creates the arrays, sets channel 2, difficulty 0 and first gem
 * time 0, and calls the reset routine last.
 */
package ca.lanredex.flight;

public final class SongData{
	
	public RBArray_GemEvent mGems;
	public int mChannel ;
	public int mDifficulty;
	public int mFirstGemTime;
	public int mDuration;
	public int mTimeDiv;
	
	public int mLane1Offset;
	public int mLane2Offset;
	public int mLane3Offset;

	public RBArray_OverdriveEvent mOverdrives;
	public RBArray_TempoEvent mTempos;
	public RBArray_TimeSignatureEvent mTimeSignatures;
	
	public SongData()
	{
		this.mGems = new RBArray_GemEvent();
		this.mOverdrives = new RBArray_OverdriveEvent();
		this.mTempos = new RBArray_TempoEvent();
		this.mTimeSignatures = new RBArray_TimeSignatureEvent();
		this.mChannel = 2;
		this.mDifficulty = 0;
		this.mFirstGemTime = 0;
		/*SongData::Reset*/StaticHost0.ca_lanredex_flight_SongData_Reset_SB(this);
	}
}
