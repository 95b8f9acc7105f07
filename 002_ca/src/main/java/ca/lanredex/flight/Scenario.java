package ca.lanredex.flight;

// The details of a case.
public final class Scenario
{
	public Scenario()
	{
		mMurderRoom = MURDER_ROOM_INDEX_UNSET;
		mBackStoryID = BACKSTORY_ID_INDEX_UNSET;
		mRooms = new SA_Array_CO_Room();
		mSuspects = new SA_Array_Suspect();
		// Speech groups start with capacity 2; rooms and suspects use the default 10.
		mGroups = new SA_Array_CO_SpeechGroup(2);
	}

	public final void OnDelete()
	{
		this.mTime = null;

		// Rooms and groups are deleted before their lists are cleared; mGroups and mMansion are
		// nulled afterward, so a second call would fail.
		for(int i = 0; i < mRooms.Size(); i++) {
			mRooms.Get(i).OnDelete();
		}
		mRooms.Clear();

		for(int i = 0; i < mSuspects.Size(); i++) {
			mSuspects.Get(i);
		}
		mSuspects.Clear();

		for(int i = 0; i < mGroups.Size(); i++) {
			mGroups.Get(i).OnDelete();
		}
		mGroups.Clear();
		mGroups = null;

		this.mMansion.OnDelete();
		mMansion = null;
	}

	public final void Read(FileSegmentStream fileSegmentStream)
	{
		// No counts are stored, so mRooms and mSuspects must already hold the same items, in the
		// same order, as when Write ran.
		mInspectorRoom = fileSegmentStream.ReadByte();

		for(int i = 0; i < mRooms.Size(); i++)
			mRooms.Get(i).Read(fileSegmentStream);

		for(int i = 0; i < mSuspects.Size(); i++)
			mSuspects.Get(i).Read(fileSegmentStream);
	}

	public final void Write(FileSegmentStream fileSegmentStream)
	{
		// Stored as one byte, so the inspector room id must fit in a byte.
		fileSegmentStream.WriteByte((byte) mInspectorRoom);

		for(int i = 0; i < mRooms.Size(); i++)
			mRooms.Get(i).Write(fileSegmentStream);

		for(int i = 0; i < mSuspects.Size(); i++)
			mSuspects.Get(i).Write(fileSegmentStream);
	}

	public final CO_Room GetRoom(int RoomID)
	{
		CO_Room mRoom;
		mRoom = null;
		// The scan does not stop early, so with duplicate ids the last match wins; null if none
		// matches.
		for(int i = 0; i < mRooms.Size(); i++) {
			if (mRooms.Get(i).mRoomId == RoomID) {
				mRoom = mRooms.Get(i);
			}
		}
		return mRoom;
	}
	
	// The room the inspector is in.
	public final CO_Room GetInspectorRoom()
	{
		return GetRoom(mInspectorRoom);
	}

	// The room of the murder.
	public final CO_Room GetMurderRoom()
	{
		return GetRoom(mMurderRoom);
	}

	public final Suspect GetSuspect(int suspectID)
	{
		Suspect mSuspect;
		mSuspect = null;
		// The first match wins; null if no suspect has this id.
		for(int i = 0; i < mSuspects.Size(); i++) {
			if (mSuspects.Get(i).GetSuspectId() == suspectID) {
				mSuspect = mSuspects.Get(i);
				break;
			}
		}
		return mSuspect;
	}
	
	// The suspect in contact with the inspector, if any.
	// Returns NULL if there are no suspects in the room.
	public final Suspect GetSuspect()
	{
		int located_suspect = GetInspectorRoom().mSuspectId;
		// A suspect id of 6 marks a room with no suspect.
		if(located_suspect != 6) {
			return GetSuspect(located_suspect);		
		} else {
			return null;
		}
	}
	
	public final void SetInspectorRoom(int in_what)
	{
		this.mInspectorRoom = in_what;
		GetInspectorRoom();
	}
	
	// Time
	public CO_Time				mTime;

	// Room the inspector is in.
	public int					mInspectorRoom = 8;
	// Room containing murder victim.
	public int					mMurderRoom;

	// Mansion in which the case takes place.
	public Mansion				mMansion;
	// Index of backstory.
	public int					mBackStoryID;

	// Rooms
	public SA_Array_CO_Room		mRooms;  
	// Suspects
	public SA_Array_Suspect		mSuspects;
	// Speech groups
	public SA_Array_CO_SpeechGroup	mGroups;
	
	private final static int MURDER_ROOM_INDEX_UNSET	= -1;
	private final static int BACKSTORY_ID_INDEX_UNSET	= -1;
}
