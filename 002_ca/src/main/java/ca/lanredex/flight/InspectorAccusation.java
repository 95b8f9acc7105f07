package ca.lanredex.flight;

/**
 * Holds a suspect, room and weapon id in a three-slot array, in that order. Each starts at -1
 * until it is set. Read and Write move all three as single bytes in the same order, so a value
 * only survives saving if it fits in a byte.
 */
public final class InspectorAccusation {
	public final int GetSuspectId()
	{
	    return mAccusationData[0];
	}

	public final void SetSuspectId(int value_)
	{
	    mAccusationData[0] = value_;
	}

	public final int GetRoomId()
	{
	    return mAccusationData[1];
	}

	public final void SetRoomId(int value_)
	{
	    mAccusationData[1] = value_;
	}

	public final int GetWeaponId()
	{
	    return mAccusationData[2];
	}

	public final void SetWeaponId(int value_)
	{
	    mAccusationData[2] = value_;
	}

	public InspectorAccusation()
	{
		mAccusationData = null;
		mAccusationData = new int[3];
	    for (int index_ = 0; index_ < mAccusationData.length; ++index_)
	    {
	        mAccusationData[index_] = -1;
	    }

	}

	public final void Read(FileSegmentStream file_)
	{
	    for (int index_ = 0; index_ < 3; ++index_)
	    {
	        mAccusationData[index_] = file_.ReadByte();
	    }
	}

	public final void Write(FileSegmentStream file_)
	{
	    for (int index_ = 0; index_ < 3; ++index_)
	    {
	        // The cast keeps only the low 8 bits, so -1 is stored as 0xFF.
	        file_.WriteByte((byte)(mAccusationData[index_]));
	    }
	}

	public   int[] mAccusationData;
}
