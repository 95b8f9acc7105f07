/*
 * Tracks thirteen achievement unlock flags and four per-tier record arrays of twelve flags each,
 * and saves or loads them as one flat run of bytes. The Set methods only OR values in, so a tier
 * flag that becomes true stays true until Read overwrites it. IsReadyToUnlock reads tier progress
 * and star counts from the game settings, or the per-tier arrays, to decide whether a still-locked
 * achievement has been earned, and Unlock then records it. Read and Write use the same byte order:
 * 13 state bytes, then 12 bytes each for clues, wrong trio, regular time and extended time.
 */
package ca.lanredex.flight;

public final class Achievements 
{
    public boolean[] mExtendedTimeEnd;
    public boolean[] mPublishWrongTrio;
    public boolean[] mAchievementsState = null;
    public boolean[] mRegularTimeEnd;
    public boolean[] mFoundEveryClue = null;
    	
	public final boolean IsUnlocked(int id)
    {
        // Valid ids are 0 to 12; any other id throws ArrayIndexOutOfBoundsException.
        return mAchievementsState[id];
    }
    
	public final void Unlock(int id)
    {
        mAchievementsState[id] = true;
    }
    
	public final void SetFoundEveryClue(int tier, boolean value)
    {
        // Logical OR, so passing false never clears a flag already set; tier must be 0 to 11.
        mFoundEveryClue[tier] |= value;
    }
    
	public final void SetPublishWrongTrio(int tier, boolean value)
    {
        mPublishWrongTrio[tier] |= value;
    }
    
	public final void SetTrespassedRegularTimeEnd(int tier, boolean value)
    {
        mRegularTimeEnd[tier] |= value;
    }
    
	public final void SetTrespassedExtendedTimeEnd(int tier, boolean value)
    {
        mExtendedTimeEnd[tier] |= value;
    }

	public final void Read(FileSegmentStream stream)
    {
        // When the segment holds no valid data, every flag keeps its current value, which after
        // construction is false.
        if (stream.mValidData)
        {
            for (int i = 0; i < 13; i++)
            {
                // Only a byte equal to 1 reads as true; any other byte value reads as false.
                mAchievementsState[i] = (stream.ReadByte() == 1);
            }
            int j;
            for (j = 0; j < 12; j++)
            {
                mFoundEveryClue[j] = (stream.ReadByte() == 1);
            }
            for (j = 0; j < 12; j++)
            {
                mPublishWrongTrio[j] = (stream.ReadByte() == 1);
            }
            for (j = 0; j < 12; j++)
            {
                mRegularTimeEnd[j] = (stream.ReadByte() == 1);
            }
            for (j = 0; j < 12; j++)
            {
                mExtendedTimeEnd[j] = (stream.ReadByte() == 1);
            }
        }
    }

	public final void Write(FileSegmentStream stream)
    {
        for (int i = 0; i < 13; i++)
        {
            stream.WriteByte((byte)(mAchievementsState[i] ? 1 : 0));
        }
        int j;
        for (j = 0; j < 12; j++)
        {
            stream.WriteByte((byte)(mFoundEveryClue[j] ? 1 : 0));
        }
        for (j = 0; j < 12; j++)
        {
            stream.WriteByte((byte)(mPublishWrongTrio[j] ? 1 : 0));
        }
        for (j = 0; j < 12; j++)
        {
            stream.WriteByte((byte)(mRegularTimeEnd[j] ? 1 : 0));
        }
        for (j = 0; j < 12; j++)
        {
            stream.WriteByte((byte)(mExtendedTimeEnd[j] ? 1 : 0));
        }
        // Called only after all 61 bytes (13 + 4 × 12) are written; this is the flag Read checks
        // before loading.
        stream.SetValidDataFlag(true);
    }

	public final boolean IsReadyToUnlock(int id)
    {
        boolean bDone = false;
        // An achievement that is already unlocked reports false, so a true result means newly
        // earned.
        if (!mAchievementsState[id])
        {
            switch (id)
            {
                case 0:
					// Cases 0 to 3 need the current tier to exceed 0, 1, 2 or 3; a current tier of
					// 2 satisfies ids 0 and 1 only.
					bDone = (GameApp.Get().GetSettings().mProgress.GetCurrentTier() > 0);
                    break;

                case 1:
					bDone = (GameApp.Get().GetSettings().mProgress.GetCurrentTier() > 1);
                    break;

                case 2:
					bDone = (GameApp.Get().GetSettings().mProgress.GetCurrentTier() > 2);
                    break;

                case 3:
					bDone = (GameApp.Get().GetSettings().mProgress.GetCurrentTier() > 3);
                    break;

                case 4:
                {
                    ScenarioStarReward reward = GameApp.Get().GetSettings().mStarReward;
                    // Cases 4 to 6 need any one of three star indices to hold exactly 4 stars;
                    // case 7 checks index 11 alone.
                    bDone = (((reward.GetStars(2) == 4) || (reward.GetStars(3) == 4)) || (reward.GetStars(4) == 4));
                    break;
                }

                case 5:
                {
                    ScenarioStarReward reward2 = GameApp.Get().GetSettings().mStarReward;
                    bDone = (((reward2.GetStars(5) == 4) || (reward2.GetStars(6) == 4)) || (reward2.GetStars(7) == 4));
                    break;
                }

                case 6:
                {
                    ScenarioStarReward reward3 = GameApp.Get().GetSettings().mStarReward;
                    bDone = (((reward3.GetStars(8) == 4) || (reward3.GetStars(9) == 4)) || (reward3.GetStars(10) == 4));
                    break;
                }

                case 7:
                {
                    ScenarioStarReward reward4 = GameApp.Get().GetSettings().mStarReward;
                    bDone = reward4.GetStars(11) == 4;
                    break;
                }

                case 8:
                {
                    ScenarioStarReward reward5 = GameApp.Get().GetSettings().mStarReward;
                    // Needs exactly 4 stars on every index from 0 through 11.
                    bDone = ((((reward5.GetStars(0) == 4) && (reward5.GetStars(1) == 4)) && ((reward5.GetStars(2) == 4) && (reward5.GetStars(3) == 4))) && (((reward5.GetStars(4) == 4) && (reward5.GetStars(5) == 4)) && ((reward5.GetStars(6) == 4) && (reward5.GetStars(7) == 4)))) && ((((reward5.GetStars(8) == 4) && (reward5.GetStars(9) == 4)) && (reward5.GetStars(10) == 4)) && (reward5.GetStars(11) == 4));
                    break;
                }

                case 9:
                    // Cases 9 to 12 scan tiers 1 to 11, skipping tier 0, and stop at the first
                    // tier whose flag is set.
                    for (int i = 1; !bDone && (i < 12); i++)
                    {
                        bDone = mFoundEveryClue[i];
                    }
                    break;

                case 10:
					for (int j = 1; !bDone && (j < 12); j++)
                    {
                        bDone = mPublishWrongTrio[j];
                    }
                    break;

                case 11:
                    for (int k = 1; !bDone && (k < 12); k++)
                    {
                        bDone = mRegularTimeEnd[k];
                    }
                    break;

                case 12:
                    for (int l = 1; !bDone && (l < 12); l++)
                    {
                        bDone = mExtendedTimeEnd[l];
                    }
                    break;

                default:
                    break;
            }
        }
        return bDone;
    }

    /**
     * All five arrays are sized to match the 13 and 12 counts used by Read, Write and
     * IsReadyToUnlock; the loops set false, which a new boolean array already holds.
     */
    public Achievements()
    {
        mPublishWrongTrio = null;
        mRegularTimeEnd = null;
        mExtendedTimeEnd = null;

        mAchievementsState = new boolean[13];
        mFoundEveryClue = new boolean[12];
        mPublishWrongTrio = new boolean[12];
        mRegularTimeEnd = new boolean[12];
        int i;
        for (i = 0; i < mRegularTimeEnd.length; i++)
        {
            mRegularTimeEnd[i] = false;
        }
        mExtendedTimeEnd = new boolean[12];
        for (i = 0; i < mExtendedTimeEnd.length; i++)
        {
            mExtendedTimeEnd[i] = false;
        }
        for (i = 0; i < mAchievementsState.length; i++)
        {
            mAchievementsState[i] = false;
        }
        for (i = 0; i < mFoundEveryClue.length; i++)
        {
            mFoundEveryClue[i] = false;
        }
        for (i = 0; i < mPublishWrongTrio.length; i++)
        {
            mPublishWrongTrio[i] = false;
        }
    }

}
