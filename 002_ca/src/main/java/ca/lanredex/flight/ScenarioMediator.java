/*
 * Tracks which scenario is selected, with -1 for none and ids 0 to 11, and which of three
 * variations each scenario plays next, advancing a per-scenario counter once per new game. Star
 * counts and tier unlocks are passed to the shared progress and star reward objects. Write and
 * Read store the current id and the 12 last variations as 13 bytes in the same order.
 */
package ca.lanredex.flight;

final public class ScenarioMediator
{
    // About stars: the mediator keep tracks of the number of stars.
    // Whether or not the user won/lost or has 3 stars, is ignored by this class:
    // the mediator IS NOT responsible of the coherence between a people game result (win/loss/draw)
    // and its number of stars.
    
    public void OnNewGame()
    {
        if (mCurrentId == -1)
        {
            // First case after the two tutorials
            mCurrentId = 2; 
        }
        
        // Setting -1 makes the next GetVariation pick a fresh variation.
        mVariation = -1;
    }

    public int GetVariation() 
    {
    	if ((mCurrentId == 0)
    	    || (mCurrentId == 1))
    	{
    	    // No variation for tutorials
    	    mVariation = 0;
    	    mLastVariation[mCurrentId] = mVariation;
    	}
    	else
    	{
            // Other ids advance only on the first call after a reset: a last value of -1 gives 0,
            // then 0 gives 1, 1 gives 2 and 2 wraps to 0; later calls return the same value until
            // mVariation is cleared. mCurrentId must be a valid index here.
            if (mVariation == -1)
            {
            	if (mLastVariation[mCurrentId] == -1)
            	{
            	    mVariation = 0;
            	}
            	else 
            	{
            	    mVariation = mLastVariation[mCurrentId] + 1;
            	    if (mVariation >= 3)
            	    {
            	        mVariation = 0;
            	    }
            	}
            	
            	mLastVariation[mCurrentId] = mVariation;
            }
    	}

        return mVariation;
    }

    public void Write(FileSegmentStream aSegment) 
    {
        aSegment.WriteByte((byte) mCurrentId);

        for (int i = 0; i < mLastVariation.length; i++)
        {
            aSegment.WriteByte((byte) mLastVariation[i]);
        }
    }

    public void Read(FileSegmentStream aSegment) 
    {
        mCurrentId = aSegment.ReadByte();

        for (int i = 0; i < mLastVariation.length; i++)
        {
            mLastVariation[i] = aSegment.ReadByte();
        }
        
        if (mCurrentId != -1)
        {
            // Restoring the variation means GetVariation returns it without advancing, so a
            // resumed game keeps its variation.
            mVariation = mLastVariation[mCurrentId];
        }
        else
        {
            mVariation = -1;
        }
    }

    public void OnCompleted()
    {
        ClearCurrent();    
    }

    public void UnlockLevel(int aScenarioId)
    {
        // Give 4 stars to all scenarios having an ID < aScenarioId
        for (int id = 0; id < aScenarioId; id++)
        {
            mStarReward.SetStars(id, 4);
        }
        
        // Unlock every tier up to the tier of aScenarioId
        final int tier = ScenarioProgress.GetTier(aScenarioId);
        // Starts at tier 0 and follows GetNextTier until it passes the target tier or returns -1.
        for (int i = 0; i <= tier && i != -1; i = ScenarioProgress.GetNextTier(i))
        {
            mProgress.Unlock(i);
        }
    }

    public int SetCurrentElement(int aElement) 
    {
        // Out-of-range values leave the current id unchanged, for example 12 keeps the previous
        // id; the return value is whatever id is current afterwards.
        if (aElement >= 0 && 
            aElement < 12)
        {
            mCurrentId = aElement;
        }

        return mCurrentId;
    }

    public boolean IsLocked() 
    {
        return mProgress.GetStatus(mCurrentId) == 1;
    }

    public int GetTotalStars()
    {
        return mStarReward.GetTotalStars();
    }

    public int GetScenarioStars() 
    {
        return mStarReward.GetStars(mCurrentId);
    }
    
    public int GetScenarioTier()
    {
        return ScenarioProgress.GetTier(mCurrentId);
    }


    public int UpdateStars(final int aStars)
    {
        int unlocked = -1;

        mStarReward.SetStars(mCurrentId, aStars);
        final int nextTier = mProgress.GetNextTier();

        // Only the single next tier is checked; its id is returned when the total reaches its
        // requirement, otherwise -1.
        if (mStarReward.GetTotalStars() >= ScenarioProgress.GetRequiredStars(nextTier))
        {
            mProgress.Unlock(nextTier);
            unlocked = nextTier;
        }

        return unlocked;
    }

    public boolean IsStagePlayedCompletely(int aStage)
    {
        for (int scenarioId = 0; scenarioId < 12; scenarioId++)
        {
            if (aStage == ScenarioProgress.GetTier(scenarioId))
            {
                final int outcome = GameApp.Get().GetScenarioContext().GetOutcome();
                // Every scenario in the stage needs stars; the current one is judged by the
                // context's outcome instead of its stored stars. A stage with no scenarios gives
                // true.
                if ( (mStarReward.GetStars(scenarioId) == 0 ) && (scenarioId != mCurrentId))
                    return false;
                if ( (scenarioId == mCurrentId) && (ClueUtils.GetStarsFromOutcome(outcome) == 0))
                    return false;
            }
        }

        return true;
    }

    public ScenarioMediator(ScenarioProgress aProgress, 
            ScenarioStarReward aStarReward)
    {
        mProgress = aProgress;
        mStarReward = aStarReward;
        mCurrentId = -1;
        mVariation = -1;
        mLastVariation = new int[ 12 ];

        for (int i = 0; i < mLastVariation.length; i++)
        {
            // -1 marks a scenario never played, so its first variation becomes 0.
            mLastVariation[i] = -1;
        }
    }

    public void OnCancel()
    {
        ClearCurrent();
    }
    
    private void ClearCurrent()
    {
        mCurrentId = -1;
        mVariation = -1;
    }

    public void OnDelete()
    {
        // Must be the last call, since GetVariation, Write and Read all index this array.
        mLastVariation = null;
    }


    public ScenarioProgress  mProgress;
    public ScenarioStarReward mStarReward;
    public int mCurrentId;
    public int mVariation;
    public int[] mLastVariation = null;
}
