/*
 * Keeps a visibility flag for six suspects, indexed 0 to 5. All flags start visible and OnDelete
 * hides them all. Read and Write stream the six flags in index order, so saved data loads back
 * into the same slots.
 */
package ca.lanredex.flight;

public final class SuspectVisibility
{
	
	public SuspectVisibility()
	{
		for (int i = 0; i < 6; ++i)
		{
			mSuspectVisibility[i] = true;
		}
	}
	
	
	public final void OnDelete()
	{
		for (int i = 0; i < 6; ++i)
		{
			mSuspectVisibility[i] = false;
		}
	}
	
	
	public final void Read(FileSegmentStream stream)
	{
		for (int i = 0; i < 6; ++i)
		{
			mSuspectVisibility[i] = stream.ReadBoolean();
		}
	}
	
	
	public final void Write(FileSegmentStream stream)
	{
		for (int i = 0; i < 6; ++i)
		{
			stream.WriteBoolean(mSuspectVisibility[i]);
		}
	}
	
	
	public final boolean GetSuspectVisibility(int suspectId)
	{
		return mSuspectVisibility[suspectId];
	}
	
	
	public final void SetSuspectVisibility(int suspectId, boolean visible)
	{
		mSuspectVisibility[suspectId] = visible;
	}
	
	
	public boolean[] mSuspectVisibility = new boolean[6];
}
