/*
 * Keeps a list of Clues entries and finds one by suspect id with a linear scan that returns the
 * first match, or null if none matches.
 */
package ca.lanredex.flight;

public final class ClueInfo			
{	
	public SA_Array_Clues 		mClues;
	
	public ClueInfo()
	{
		mClues = new SA_Array_Clues();
	}

	public final void     OnDelete( )
	{
		for( int i=0; i<mClues.Size(); ++i)
		{
			mClues.Get(i).OnDelete();
		}
		
		mClues.Clear();
	}
						
	// Search by suspect id
	public final Clues GetClues(int nonTrueZoneID) 
	{ 
		return FindClues(nonTrueZoneID); 
	}
	public final void     AddClues( Clues newClue)
	{ 
		mClues.Insert(newClue);
	}

	/**
	 * Needs an entry for nonTrueZoneID already added through AddClues, because FindClues returns
	 * null otherwise.
	 */
	public final void 	AddClue(int nonTrueZoneID, int item)				
	{ 
		FindClues(nonTrueZoneID).Add(item); 
	}

	private Clues FindClues(int zone)
	{
		Clues theClue =	null;
		
		for (int j=0; j < mClues.Size(); j++)
		{
			if ( mClues.Get(j).mSuspectId == zone )
			{
				theClue = mClues.Get(j);
				break;
			}
		}

		return theClue;
	}

	/**
	 * Reads each entry in list order, so the same entries must be added in the same order as when
	 * Write ran.
	 */
	public final void 	Read(FileSegmentStream stream)
	{
		for (int i = 0; i < mClues.Size(); i++ )
			mClues.Get(i).Read(stream);
	}
		
	public final void 	Write(FileSegmentStream stream)
	{
		for (int i = 0; i < mClues.Size(); i++ )
			mClues.Get(i).Write(stream);
	}
}
