/*
 * A vocal gem event whose length is its end time minus its start time, except for event type 96,
 * which always has length 0.
 */
package ca.lanredex.flight;

public final class VocalGemEvent extends GemEvent
{
	// Member Functions
	
	public VocalGemEvent( int eventType, int startTime, int endTime )
	{
		mEvent = eventType;
		mStartTime = startTime;
		mEndTime = endTime;
	}
	
	public final int GetLength()
	{
		int length = 0;
		
		if( mEvent != 96 )
		{
			length = mEndTime - mStartTime;
		}
		
		return length;
	}
}
