package ca.lanredex.flight;

public final class LaneManager
{
	// The total number of lanes
	static final int NB_LANES = 3;

	// The lanes
	public Lane[] mLanes;
	
	// The shared NoteGenerator object
	public NoteGenerator mNoteGenerator;
	
	// The end time where no more notes will be generated because overdrive has been enabled
	// (-1 mean notes generation not blocked)
	public int mBlockOverdriveNoteCreationEndTime;
	
	// The game play event sender
	public GameplayEventSender mEventSender;

	public LaneManager()
	{
		mLanes = new Lane[NB_LANES];
		
		// Each lane gets its own queues and time system, while the note generator is shared by all
		// NB_LANES lanes.
		for(int i=0; i<NB_LANES; i++)
			mLanes[i] = new Lane();
			
		mBlockOverdriveNoteCreationEndTime = -1;
		// No sender until one is assigned, so users of mEventSender must allow null.
		mEventSender = null;
		mNoteGenerator = new NoteGenerator();
	}
}
