/*
 * Tracks which gameplay tip to show: each of six activities has a count of remaining showings, and
 * an activity event selects its tip only while that count is positive. Displaying a tip decrements
 * its count and clears the selection. The counts and the selection persist through Read and Write.
 */
package ca.lanredex.flight;

public final class GameTipState extends BaseTipState
{
	public GameTipState()
	{
		// Seven slots, one per predicate plus the no-tip slot 6.
		mState = new int[7];
		
		for (int i = 0; i < mState.length; ++i)
			mState[i] = -1;
		
		Init();
	}

	public final int GetId() /*const*/
	{
		return 1;
	}

	public final void OnSearching()
	{
		SetPredicate(2);
	}

	public final void OnCalling()
	{
		SetPredicate(0);
	}

	public final void OnTalking()
	{
		SetPredicate(1);
	}

	public final void OnTravelling()
	{
		SetPredicate(3);
	}

	public final void OnEnterRoom()
	{
		SetPredicate(4);
	}

	public final void OnFilesView()
	{
		SetPredicate(5);
	}

	public final boolean HasNotification() /*const*/
	{
		boolean requiresAnyTips = mCurrentPredicate != 6;
		
		return requiresAnyTips && GameApp.Get().GetSettings().mIsGameTipsEnabled;
	}

	public final FlString GetNotification() /*const*/
	{
		return ClueUtils.GetStringForGameTip(mCurrentPredicate, mState[mCurrentPredicate]);
	}
	
	public final void OnDisplayed()
	{
		// Slot 6 is never decremented, since it stays at -1.
		if (mState[mCurrentPredicate] > 0)
		{
			mState[mCurrentPredicate]--;
		}
		
		mCurrentPredicate = 6;
	}

	public final void Read( /*inout*/ FileSegmentStream ioFile)
	{
		// Reads the same eight bytes, in the same order, that Write produces.
		for (int i = 0; i < 7; ++i)
		{
			mState[i] = ioFile.ReadByte();
		}

		mCurrentPredicate = ioFile.ReadByte();
	}

	public final void Write( /*inout*/ FileSegmentStream ioFile)
	{
		for (int i = 0; i < 7; ++i)
		{
			ioFile.WriteByte((byte)(mState[i]));
		}

		ioFile.WriteByte((byte)mCurrentPredicate);
	}

	private void Init()
	{
		// each tip is shown once; predicate 6 means no tip
		mState[0] = 1;
		mState[1] = 1;
		mState[2] = 1;
		mState[3] = 1;
		mState[4] = 1;
		mState[5] = 1;
				
		mState[6] = -1;
		mCurrentPredicate = 6;
	}

	private void SetPredicate(int inPredicate)
	{
		if (mState[inPredicate] > 0)
		{
			mCurrentPredicate = inPredicate;
		}
		else
		{
			mCurrentPredicate = 6;
		}
	}

	public int[] mState = null;
	public int mCurrentPredicate = 6;
};
