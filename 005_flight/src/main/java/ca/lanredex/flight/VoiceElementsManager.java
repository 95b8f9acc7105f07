/*
 * Holds the voice elements, their viewport, carpet positions at tempo changes, scroll speed and
 * note duration; indexes and the 16th-note duration start at -1.
 */
package ca.lanredex.flight;

public final class VoiceElementsManager
{
	// Member Variables

	public RBArray_VoiceElement mVoiceElements;
	public Viewport mVoiceElementsViewport;
	public int[] mCumulatedCarpetPosOnTempoChanges = null;
	public int mVoiceElementsScrollSpeed;
	public int m16thNoteDuration;

	public int mCurrentVoiceElementIdx;
	public int mLastCurrentVoiceElementIdx;

	public GameplayEventSender mEventSender;
	
	// Member Functions

	public VoiceElementsManager()
	{
		mVoiceElementsScrollSpeed	= 0;
		m16thNoteDuration = -1;
		mCurrentVoiceElementIdx = mLastCurrentVoiceElementIdx = -1;
	}
}
