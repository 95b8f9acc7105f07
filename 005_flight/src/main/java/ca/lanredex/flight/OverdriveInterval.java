/*
 * Pairs an overdrive event with its progress: the notes processed so far, starting at zero, and
 * whether any note was missed.
 */
package ca.lanredex.flight;

public final class OverdriveInterval {
	public OverdriveEvent mOverdriveEvent;
    public int mProcessedNoteCount;
    public boolean mMissedANote;
	
	public OverdriveInterval(OverdriveEvent overdriveEvent) {
		mOverdriveEvent = overdriveEvent;
		mProcessedNoteCount = 0;
		mMissedANote = false;
	}
	
}
