/*
 * An event whose start and end times come from the constructor, plus a gem count.
 */
package ca.lanredex.flight;

public final class OverdriveEvent extends Event {	
	public int mGemsCount;
	
    public OverdriveEvent(int startTime, int endTime) {
        this.mStartTime = startTime; 
        this.mEndTime = endTime;
    }
}
