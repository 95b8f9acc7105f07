/*
 * Keeps eight integer counters plus star and play-time totals, and saves them to a file segment.
 * Events push updates in: Increment bumps counters, UpdateStat recomputes the star stats from the
 * scenario mediator or adds up time. StartTimeDiff and StopTimeDiff bracket intervals of running
 * time, which are summed into mTimeDiff. Read and Write use the same field order, so a change to
 * one needs the same change to the other.
 */
package ca.lanredex.flight;

public final class Statistics
{
    public TimeDiff mTimeDiff;
    public ScenarioProcess mScenarioProcess;
    public TimeDiff mTimeDiffBeginning;
    public ScenarioContext mScenarioContext;
    public byte mTotalityStars;
    public int mCurrentGameTime;
    /**
     * Indexed by stat id 0 to 7; GetStat does no range check, so any other id throws.
     */
    public int mStats[] = null;

    public Statistics(ScenarioProcess scenarioProcess, ScenarioContext scenarioContext)
    {
        mScenarioProcess = scenarioProcess;
        mScenarioContext = scenarioContext;
        mTimeDiff = new TimeDiff(0);
        mTimeDiffBeginning = new TimeDiff(0);
        mStats = new int[8];
        Reset();
    }

    public final int GetStat(int statIdx)
    {
        return mStats[statIdx];
    }

    /**
     * Only counters 5, 6 and 7 can be bumped; any other id is ignored.
     */
    public final void Increment(int counter)
    {
        if(counter == 5)
            mStats[5]++;
        else if(counter == 6)
            mStats[6]++;
        else if(counter == 7)
            mStats[7]++;
    }

    public final void UpdateStat(int statIdx)
    {
        if(statIdx == 1)
        {
            ScenarioMediator mediator = mScenarioProcess.mMediator;
            int currentId = mediator.mCurrentId;
            // Each unlocked scenario with at least one star adds 4 to this total, whatever its own
            // star count.
            int totalityStars = 0;
            int stars = 0;
            boolean locked = false;
            // Scan scenarios until the first locked one
            for(int element = 0; !locked && element < 12; element++)
            {
                // The scan moves the mediator's current element and restores the saved id
                // afterwards. It stops at the first locked element and covers at most 12 elements.
                mediator.SetCurrentElement(element);
                if(!mediator.IsLocked())
                {
                    int scenarioStars = mediator.GetScenarioStars();
                    stars += scenarioStars;
                    if(scenarioStars > 0)
                        totalityStars += 4;
                } else
                {
                    locked = true;
                }
            }

            mStats[1] = stars;
            mTotalityStars = (byte)totalityStars;
            // Stat 0 is the star count scaled by 100/48; for example, 24 stars gives 2400 / 48 =
            // 50.
            mStats[0] = (mStats[1] * 100) / 48;
            mediator.SetCurrentElement(currentId);
        } else
        if(statIdx == 4)
        {
            int currentTime = mScenarioContext.GetCurrentTime();
            // Only a drop in scenario time is added: a previous 90 and a current 60 add 30, while
            // a rise just moves the baseline.
            if(mCurrentGameTime > currentTime)
                mStats[4] += mCurrentGameTime - currentTime;
            mCurrentGameTime = currentTime;
        }
    }

    public final void StartTimeDiff()
    {
        mTimeDiffBeginning.mTicks = GameApp.Get().GetRunningTime().mTicks;
    }

    private void InvalidateTimeDiff()
    {
        // A value of -1 marks that no interval is open, so StopTimeDiff adds nothing until
        // StartTimeDiff runs again.
        mTimeDiffBeginning.mTicks = -1;
    }

    public final void StopTimeDiff()
    {
        // A start of 0 or less counts as not started, so a stop without a start is ignored.
        if(mTimeDiffBeginning.mTicks > 0)
        {
            TimeDiff timediff = new TimeDiff(GameApp.Get().GetRunningTime().mTicks);
            timediff.Substract(mTimeDiffBeginning);
            mTimeDiff.Add(timediff);
            InvalidateTimeDiff();
        }
    }

    public final void Read(FileSegmentStream stream)
    {
        // Leaves the current values untouched when the segment holds no valid data.
        if(stream.mValidData)
        {
            mTotalityStars = stream.ReadByte();
            mTimeDiff.mTicks = stream.ReadLong();
            for(int i = 0; i < 8; i++)
                mStats[i] = stream.ReadLong();

        }
    }

    public final void Write(FileSegmentStream stream)
    {
        // Closes any open interval first so its time is saved; counting then stays off until
        // StartTimeDiff is called again.
        StopTimeDiff();
        stream.WriteByte(mTotalityStars);
        stream.WriteLong(mTimeDiff.mTicks);
        for(int i = 0; i < 8; i++)
            stream.WriteLong(mStats[i]);

        stream.SetValidDataFlag(true);
    }

    private void Reset()
    {
        // Reset leaves mTotalityStars and the interval start unchanged.
        for(int i = 0; i < mStats.length; i++)
            mStats[i] = 0;

        mTimeDiff.mTicks = 0;
    }
}
