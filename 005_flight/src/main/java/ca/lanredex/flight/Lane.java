package ca.lanredex.flight;

public final class Lane
{
	// The note queue
	public RBCircularQueue_Note mNoteQueue;
	
	// The note queue Iterator
	public RBQueueIterator_Note mNoteQueueIterator;
	
	// The currently active note
	public Note mActiveNote;

	// The current lane state
	public int mCurrentState;
	
	// The previous lane state
	public int mPreviousState;
	
	// The state queue that holds the last sent event states
	public IntQueue mStateQueue;
	
	// A boolean set to true if the state was read succesfully
	public boolean mStateConsumed;
	
	// The frame time threshold for an early/late input/release (in msec)
	public int mActivationThreshold;
	
	// The lane time system
	public TimeSystem mTimeSystem;
	
	// The total number of notes that has been added/processed for this lane
	public int mTotalNotesAdded;
	public int mTotalNotesProcessed;

	public Lane()
	{
		mCurrentState = 0;
		mPreviousState = 0;
		// Starts true so no unread state is pending before the first event.
		mStateConsumed = true;
		mActivationThreshold = 125;
		mTimeSystem = new TimeSystem();
		mNoteQueue = new RBCircularQueue_Note();

		// Give the queue room for 20 notes, moving any queued note into the new storage (stored from index 1)
		Note[] notes = new Note[20];
		int count = 0;
		// Index 0 is left unused: count is incremented before each store, so queued notes land at
		// 1..count, matching mFrontIndex 1 and mRearIndex count.
		while( mNoteQueue.mSize != 0 )
		{
			count++;
			notes[count] = StaticHost0.ca_lanredex_flight_RBCircularQueue_Note_Dequeue_SB( mNoteQueue );
		}
		mNoteQueue.mFrontIndex = 1;
		mNoteQueue.mRearIndex = count;
		mNoteQueue.mSize = count;
		mNoteQueue.mElements = notes;

		mNoteQueueIterator = new RBQueueIterator_Note(mNoteQueue);
		mStateQueue = new IntQueue(0);
	}
}
