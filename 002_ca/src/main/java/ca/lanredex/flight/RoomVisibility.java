package ca.lanredex.flight;

// Contains data about which rooms of mansion have been discovered.
public final class RoomVisibility {

	public RoomVisibility() {
		// Sets all rooms in mansion to visible.
		for (int i = 0; i < ROOM_VISIBILITY_SIZE; i++) {
			mRoomVisibility[i] = true;
		}
	}
	
	// Get visibility of roomIndex
	public final boolean GetRoomVisibility(int roomIndex) {
		// roomIndex must be 0 to 11, or the array access throws.
		return mRoomVisibility[roomIndex];
	}
	
	// Set visibility of roomIndex
	public final void SetRoomVisibility(int roomIndex, boolean isVisible) {
		mRoomVisibility[roomIndex] = isVisible;
	}
	
	/**
	 * Marks every room undiscovered, the opposite of the constructor's all-visible start.
	 */
	public final void OnDelete() {
		for (int i = 0; i < ROOM_VISIBILITY_SIZE; i++) {
			mRoomVisibility[i] = false;
		}
	}
	
	/**
	 * Reads exactly twelve booleans in index order, matching Write, so saved data lines up room by
	 * room.
	 */
	public final void Read(FileSegmentStream p_fileSegmentStream)
	{
		for (int i = 0; i < ROOM_VISIBILITY_SIZE; i++) {
			mRoomVisibility[i] = p_fileSegmentStream.ReadBoolean();
		}
	}
	
	public final void Write(FileSegmentStream p_fileSegmentStream)
	{
		for (int i = 0; i < ROOM_VISIBILITY_SIZE; i++) {
			p_fileSegmentStream.WriteBoolean(mRoomVisibility[i]);
		}
	}
	
	// The size of RoomVisibility.
	private final int ROOM_VISIBILITY_SIZE = 12;
	
	// Array with true representing that it's room has been discovered and false if not.
	public boolean[] mRoomVisibility = new boolean[ROOM_VISIBILITY_SIZE];
}
