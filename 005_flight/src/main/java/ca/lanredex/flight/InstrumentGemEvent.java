/*
 * Gem event for an instrument track. Its constructor only records the event code and its start and
 * end times in fields inherited from GemEvent.
 */
package ca.lanredex.flight;

public final class InstrumentGemEvent extends GemEvent {
	
	//------------------------------------------------------------------------------------------
	//	ca.lanredex.flight.InstrumentGemEvent::InstrumentGemEvent
	//------------------------------------------------------------------------------------------
	public InstrumentGemEvent( int mEvent, int mStartTime, int mEndTime )
	{
		 this.mEvent = mEvent;
		 this.mStartTime = mStartTime;
		 this.mEndTime = mEndTime;
	}

}
