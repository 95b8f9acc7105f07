/*
 * Timed MIDI note: OnTime adds each offset to the elapsed time and resets the event once the total
 * reaches mDurationMS, for example on the third 40 ms tick against 100.
 */
package ca.lanredex.flight;

public final class MidiEvent
	extends TimeControlled
	{
	// --------- Member Variables ---------
	public int mChannel;
	public int mNote;
	public int mTotalTimePassedMS;
	public int mDurationMS;

	// --------- Overridable Methods ---------
	public final /*virtual*/ void OnTime(int currentTime, int offset)
	{
		mTotalTimePassedMS += offset;
		if (mTotalTimePassedMS >= mDurationMS)
		{
			StaticHost0.ca_lanredex_flight_MidiEvent_Reset_SB(this);
		}
	}
}
