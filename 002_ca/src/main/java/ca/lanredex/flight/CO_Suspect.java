package ca.lanredex.flight;

/**
 * Interrogation state of one suspect. Read and Write persist eleven bytes; the choice order and
 * string ids are not saved.
 */
public final class CO_Suspect 
{
	public 	int			mSuspectId = -1;			// ID of the character in the case
	public	int 		mSpeechState;				// State of the interrogation for this character
	public 	int			mIntroSpeech;				// The state of the introduction interrogation	
	public 	int			mGossipSpeech;				// The state of the interrogation on pub info available (CT_GossipSpeech)
	public	int			mConfrontSpeech;			// The state of the interrogation on the first confrontation (CT_ConfrontSpeech)
	public	int			mFinalSpeech;
	public	int			mLastAnswer;				// Last confrontation answer chosen
	public	int			mConfrontGroupId;			// The confrontation family (INTERROGATION_GROUP )
	public	int			mGossipGroupId;				// The library id used to find the right subpackage (CONTACT_GOSSIP_RECORD... )	
	public 	int[]	 	mConfrontAnswers = null;	// State of the three answers of the confrontation speech
	public	int[]		mConfrontChoices = null;	// Choices order of the three answers of the confrontation speech
	public	int[] 		mStringsId = null;			// Identifiers to the strings tags with which the character may supply informations after an interrogation
													// (CT_SpeechFinalStrings... )


	public CO_Suspect()
	{
		mSpeechState		= 0;
		mIntroSpeech		= 0;
		// Only the speech state and intro speech start at 0; the other speeches and ids start at
		// -1.
		mGossipSpeech		= -1;
		mConfrontSpeech		= -1;
		mFinalSpeech		= -1;
		mLastAnswer			= -1;
		mConfrontGroupId	= -1;
		mGossipGroupId		= -1;

		mConfrontAnswers	 	= 	new int[3];
		mConfrontChoices 		= 	new int[3];
		mStringsId				= 	new int[4];

		// Both calls index into the arrays, so they must run after the arrays are allocated.
		ClearAnswers();
		InitConfrontChoice();
		for(int i = 0; i < mStringsId.length; i++)
		{
			mStringsId[i] = -1;	// We'll say -1 is unset
		}
	}

	public final void OnDelete()			
	{
		mConfrontAnswers	 = null;
		mConfrontChoices 	 = null;
		mStringsId			 = null;
	}

	public final int GetConfrontChoice(int id) 
	{
		return mConfrontChoices[id];
	}

	private void InitConfrontChoice()
	{
		for (int i = 0; i < 3 ; i++) 
			mConfrontChoices[i] = i;

		ShuffleConfrontChoices(mConfrontChoices);
	}

	/**
	 * Swaps each slot with a random one of the three, so the result is always a permutation of
	 * 0..2. With picks 2, 2, 0, {0,1,2} becomes {2,1,0}, then {2,0,1}, then {1,0,2}.
	 */
	private static void ShuffleConfrontChoices(int choices[])
	{
		int temp;

		for(int i=0; i<3; i++)
		{
			temp	= choices[i];
			int pos	= FlMath.Rand()%3;
			choices[i] = choices[pos];
			choices[pos] = temp;
		}
	}

	/**
	 * The field order must match Write byte for byte.
	 */
	public final void Read( FileSegmentStream stream)
	{
		mSpeechState			= 	stream.ReadByte();
		mIntroSpeech			= 	stream.ReadByte();
		mGossipSpeech			= 	stream.ReadByte();
		mConfrontSpeech			= 	stream.ReadByte();
		mFinalSpeech			= 	stream.ReadByte();
		mLastAnswer				= 	stream.ReadByte();
		mConfrontGroupId		= 	stream.ReadByte();
		mGossipGroupId			= 	stream.ReadByte();
		for (int i = 0; i < 3; i++)
			mConfrontAnswers[i]	= 	stream.ReadByte();
	}

	/**
	 * Each value is narrowed to one byte, so only values that fit a byte survive a save.
	 */
	public final void Write( FileSegmentStream stream)
	{
		stream.WriteByte(	(byte)mSpeechState		);
		stream.WriteByte(	(byte)mIntroSpeech		);
		stream.WriteByte(	(byte)mGossipSpeech		);
		stream.WriteByte(	(byte)mConfrontSpeech	);
		stream.WriteByte(	(byte)mFinalSpeech		);
		stream.WriteByte(	(byte)mLastAnswer		);
		stream.WriteByte(	(byte)mConfrontGroupId	);
		stream.WriteByte(	(byte)mGossipGroupId	);

		for (int i = 0; i < 3; i++)
			stream.WriteByte(	(byte)mConfrontAnswers[i]);
	}

	/**
	 * a must be 0 to 2. The value 5 marks the answer as used, which IsAnswerUsed tests.
	 */
	public final void SetAnswer(int a)
	{
		this.mLastAnswer = a;
		mConfrontAnswers[a] = 5;
	}

	/**
	 * The value 4 means not used. This also forgets the last answer.
	 */
	public final void ClearAnswers()
	{
		for (int i = 0; i < 3; i++)
			mConfrontAnswers[i] = 4;	// 4: GreyedUnselected

		mLastAnswer 			= -1;
	}

	public final boolean IsAnswerUsed(int a)
	{
		if (mConfrontAnswers[a] == 5) return true; // Input: a, 0 to 2

		return false;
	}

	public final int GetStringId(int i)
	{
		return mStringsId[i];
	}

	public final void SetStringId(int id, int index)
	{	
		mStringsId[index] = id;
	}
}
