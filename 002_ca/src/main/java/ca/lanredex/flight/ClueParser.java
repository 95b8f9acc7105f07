package ca.lanredex.flight;

public final class ClueParser {
	
   // mSuspects[0] = Bobby
   // mSuspects[1] = Lawanda
   // mSuspects[2] = Louis
   // mSuspects[3] = Connie
   // mSuspects[4] = Jenna
   // mSuspects[5] = Edgar
   // mSuspects[6] = Logout
   public int mSuspects[] = null;
   
    // suspect index that was not returned yet
	public int mCurrentIndex;

	
	private void Clear() 
	{
		for (int i = 0 ; i < mSuspects.length ; ++i)
		{
			mSuspects[i] = 0;
		}
		mCurrentIndex = 0;
	}
	
	
	public ClueParser() {
		mCurrentIndex = -1;
		mSuspects = new int[7];  
		Clear();
	}
	
	
	/**
	 * Each call resets the counts and the cursor. With SuspectId 7 no name is searched, so only
	 * slot 6 is marked. Slot 6 is also marked when no name matches.
	 */
	public final void Parse(FlString Text, int SuspectId) {
		Clear();
		boolean noSuspect = true;
		
		if (SuspectId != 7)
		{
			for (int i = 0; i < 6 ; ++i)
			{
				FlString temp = ClueUtils.GetSuspectStringForParser(i);
				if (Text.FindSubstring(temp) != -1)
				{
					 mSuspects[i]++;
					 noSuspect = false;
				}
			}
		}
		
		if (noSuspect)
			mSuspects[6]++;
	}

	
	public final boolean HasNext() {
		for (int i = mCurrentIndex ; i < mSuspects.length ; ++i)
		{
			if (mSuspects[i] != 0)
				return true;
		}
		return false;
	}

	
	/**
	 * Returns -1 once no marked slot remains from the cursor onward.
	 */
	public final int GetNext() {
		int nextSuspectIndex = -1;
		
		for (int i = mCurrentIndex ; i < mSuspects.length ; ++i)
		{
			if (mSuspects[i] != 0)
			{
				nextSuspectIndex = i;
				// the logout slot is returned as 7
				if(nextSuspectIndex == 6)
					nextSuspectIndex = 7;
				mCurrentIndex = i + 1;
				break;
			}
		}
		
		return nextSuspectIndex;
	}
}
