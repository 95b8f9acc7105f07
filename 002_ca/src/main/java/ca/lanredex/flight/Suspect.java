/*
 * Pairs one suspect record (CO_Suspect) with its speech group (CO_SpeechGroup) and turns their ids
 * into display strings through ClueUtils. Some lookups also unlock clues as a side effect. Gossip
 * and confront text has its two marker characters replaced by the names of the group's suspects at
 * positions 0 and 1. Speech progression goes to the strategy GameApp returns for the group's
 * strategy type, and saving and loading go straight to the wrapped record.
 */
package ca.lanredex.flight;

public final class Suspect
{
	public Suspect(CO_SpeechGroup group, CO_Suspect suspect)
	{
		mGroup = group;
		mSuspect = suspect;
	}
	
	public final int GetConfrontChoice(int choiceIndex)
	{
		return mSuspect.GetConfrontChoice(choiceIndex);
	}
	
	public final FlString GetGossipString()
	{
		return Replace(new FlString(ClueUtils.GetScenarioString(GetGossipStringId(mSuspect.mGossipSpeech))));
	}
	
	/**
	 * Maps an intent to an entry of this suspect's gossip group. Intent 2 gives 1 when
	 * mConfrontSpeech is 6 and 0 otherwise; 3 gives 2, 4 gives 4 and 5 gives 6. Any other intent
	 * skips the group and returns the suspect's own string id 1.
	 */
	public final int GetGossipStringId(int intent)
	{
		int stringId;

		if(intent == 2)
		{
			if(mSuspect.mConfrontSpeech == 6)
			{
				stringId = 1;
			}
			else
			{
				stringId = 0;
			}
		}
		else if(intent == 3)
		{
			stringId = 2;
		}
		else if(intent == 4)
		{
			stringId = 4;
		}
		else if(intent == 5)
		{
			stringId = 6;
		}
		else
		{
			stringId = mSuspect.GetStringId(1);
			return stringId;
		}
		
		return mGroup.GetGossip(mSuspect.mGossipGroupId).GetEntryPoint(stringId);
	}
	
	public final int GetGossipSuspect()
	{
		return this.GetGossipSuspect(mSuspect.mGossipSpeech);
	}
	
	private int GetGossipSuspect(int intent)
	{
		CO_Suspect suspect = mGroup.GetGossipSuspect(mSuspect.mSuspectId, intent);
		
		return suspect.mSuspectId;
	}
	
	/**
	 * Choice 7 also records a clue with the same string id that is then shown.
	 */
	public final FlString GetConfrontString(int choice)
	{
		if(choice == 7)
		{
			ClueUtils.AddClue(mSuspect.mSuspectId, mGroup.GetConfront(mSuspect.mConfrontGroupId).Get(choice));
		}
		
		return Replace(new FlString(ClueUtils.GetScenarioString(mGroup.GetConfront(mSuspect.mConfrontGroupId).Get(choice))));
	}
	
	/**
	 * Changes and returns the same FlString. Each marker is replaced at most once per call, at the
	 * position FindSubstring reports.
	 */
	public final FlString Replace(FlString str)
	{
		FlString markerA = new FlString(FlString.FromChar((byte)0xB6));
		FlString markerB = new FlString(FlString.FromChar((byte)0xB7));
		
		Replace(str, markerA, 0);
		Replace(str, markerB, 1);
		
		return str;
	}
	
	public final boolean HasMoreSpeech()
	{
		return GameApp.Get().GetSpeechStrategy(mGroup.GetStrategyType()).HasNext(mSuspect, mGroup);
	}
	
	public final void NextSpeech()
	{
		GameApp.Get().GetSpeechStrategy(mGroup.GetStrategyType()).NextSpeechState(mSuspect, mGroup);
	}
	
	public final void UnlockIntroClue()
	{
		ClueUtils.AddClue(mSuspect.mSuspectId, mSuspect.GetStringId(3));
	}
	
	public final void UnlockConfrontClue()
	{
		// A value of -1 means there is no confront group, so no clue is added.
		if(mSuspect.mConfrontGroupId != -1)
		{
			CO_Confront confront = mGroup.GetConfront(mSuspect.mConfrontGroupId);
			
			ClueUtils.AddClue(mSuspect.mSuspectId, confront.Get(7));
		}
	}
	
	private void Replace(FlString str, FlString replacementString, int replacementStringPosition)
	{
		int pos = str.FindSubstring(replacementString);
		if(pos != -1)
		{
			CO_Suspect suspect = mGroup.GetSuspectWith(replacementStringPosition);
			str.ReplaceStringAt(pos, ClueUtils.GetStringForSuspect(suspect.mSuspectId), replacementString.GetLength());
		}
	}
	
	/**
	 * Speech state 0 picks the string by intro speech: 0 gives string 0, 1 gives string 3 and
	 * unlocks it as a clue like UnlockIntroClue, and anything else gives 1. Any other speech state
	 * gives string 2.
	 */
	public final FlString GetString()
	{
		int stringId = 0;
		
		if(mSuspect.mSpeechState == 0)
		{
			if(mSuspect.mIntroSpeech == 0)
			{
				stringId = 0;
			}
			else if(mSuspect.mIntroSpeech == 1)
			{
				stringId = 3;
				
				ClueUtils.AddClue(mSuspect.mSuspectId, mSuspect.GetStringId(3));
			}
			else
			{
				stringId = 1;
			}
		}
		else
		{
			stringId = 2;
		}
		
		return ClueUtils.GetScenarioString(mSuspect.GetStringId(stringId));
	}
	
	public final void Read(FileSegmentStream stream)
	{
		mSuspect.Read(stream);
	}
	
	public final void Write(FileSegmentStream stream)
	{
		mSuspect.Write(stream);
	}
	
	public final int GetSuspectId()
	{
		return mSuspect.mSuspectId;
	}
	
	public final int GetSpeechState()
	{
		return mSuspect.mSpeechState;
	}
	
	public final int GetIntroSpeech()
	{
		return mSuspect.mIntroSpeech;
	}
	
	public final int GetGossipSpeech()
	{
		return mSuspect.mGossipSpeech;
	}
	
	public final int GetConfrontSpeech()
	{
		return mSuspect.mConfrontSpeech;
	}
	
	public final int GetAnswer()
	{
		return mSuspect.mLastAnswer;
	}
	
	public final void SetAnswer(int answer)
	{
		mSuspect.SetAnswer(answer);
	}
	
	public final boolean IsAnswerUsed(int answer)
	{
		return mSuspect.IsAnswerUsed(answer);
	}
	
	public CO_Suspect mSuspect;
	public CO_SpeechGroup mGroup;
}
