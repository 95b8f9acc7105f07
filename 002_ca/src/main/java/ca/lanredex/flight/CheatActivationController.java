package ca.lanredex.flight;

// *************************************
/// \class CheatActivationController
/// \brief Waits for the activation key sequence, then matches digit input against the registered cheats
// *************************************
public final class CheatActivationController extends BaseController
{			
	/**
	 * Time without a key, in the units passed to OnTime, after which cheat entry or a partial
	 * activation sequence is dropped.
	 */
	private static final int mInputCheatTimerLimit = 3000;
	public		int[] mActivationKeySequence = null;
	public		int mKeySequenceLength;
	public		int mInputCount;
	public		boolean mCheatInputActivated;

	public		int mInputCheatDeactivationTimerMs;
	public		int[] mInputKeys = null;

	public		Controllable mTimeControlled;

	public CheatActivationController()
	{
		super();
		mTimeControlled = new Controllable();
		mTimeControlled.mController = CheatActivationController.this;
		// The longest code plus parameter typed in one entry must fit in these 13 slots.
		mInputKeys = new int[13]; // Any supposed to be enough
	}	

	public final boolean OnKey$486912e3(int keycode, boolean keyup) 	// keyup: false if Key_down, true if KeyUp
	{	
		if ( keyup == false )
		{

			// if we are activated, every input belongs to us
			if (mCheatInputActivated)
			{
				// Each key restarts the timeout window.
				mInputCheatDeactivationTimerMs = 0;
				DetectCheatActivation(keycode);
				return true;
			}


			// The count advances even on a mismatch; the else branch then resets it. The reset on
			// completion keeps the index within the sequence.
			if ((mActivationKeySequence != null) && (keycode == mActivationKeySequence[mInputCount++] ))
			{
				// we matched a key, update Keys
				mInputCheatDeactivationTimerMs = 0;
				// The timer runs only while a sequence or cheat entry is in progress.
				mTimeControlled.RegisterInGlobalTime();

				// we're have completed, clear inputs and activate
				if (mInputCount == mKeySequenceLength)
				{
					ActivateInput();
					mInputCount = 0;
				}
			}
			else
			{
				// We didn't match a key, reset our side
				mInputCount = 0;
				mTimeControlled.UnRegisterInGlobalTime();
			}
		}
		// Only keys typed during cheat entry are swallowed; activation keys still reach other
		// handlers.
		return false;
	}

	public final void Initialize(final int[] activationKeys, int activationKeyCount)
	{
		mActivationKeySequence = null;

		mActivationKeySequence = new int[activationKeyCount];
		mKeySequenceLength = activationKeyCount;

		for(int i = 0; i < activationKeyCount; i++)
			mActivationKeySequence[i] = activationKeys[i];
	}
	///////////////////////////////////////////////////////////////////////////////
	private void ActivateInput()
	{
		// Activate our input behaviour
		mCheatInputActivated = true;
		mInputCount = 0;
		mInputCheatDeactivationTimerMs = 0;
	}
	///////////////////////////////////////////////////////////////////////////////
	private	void DeactivateInput()
	{
		// Deactivate our input behaviour
		if (mCheatInputActivated)
		mCheatInputActivated = false;
		mInputCount = 0;
		mTimeControlled.UnRegisterInGlobalTime();
	}
	///////////////////////////////////////////////////////////////////////////////
	private void DetectCheatActivation(int keycode)
	{
		// Only digit keys count as cheat input
		boolean shouldDeactivate = true;
		// 48 to 57 are the ASCII codes for '0' to '9'.
		if (keycode >= 48 && keycode <= 57)
		{
			mInputKeys[mInputCount++] = keycode;

			/// search in cheat container to see if our input match a cheat
			{
				CheatContainer mCheatContainer = GameApp.Get().GetCheatContainer();
				// 19 matches the capacity of CheatContainer.
				for (int i = 0; i < 19; i++)
				{
					Cheat c;
					c = mCheatContainer.GetCheat(i);
					if (c != null)
					{
						int eMatchStatus = GetMatchStatus(c, mInputKeys, mInputCount);

						// Everything should be completed to test the following
						if (eMatchStatus == /*mkCheatEx_MatchComplete*/ 2 )
						{
							int mParam = 0;

							// A complete code toggles the cheat. An active cheat is turned off and
							// its parameter digits are ignored.
							if (c.mActivated)
							{
								mParam = 0;
								c.Deactivate();
							}
							else
							{
								// Means the input is complete, but did I activate or deactivated?
								mParam = ExtractCheatParam(c,mInputKeys, mInputCount);
								c.Activate(mParam);		
							}

							// Entry ends at the first complete match; later cheats are not
							// checked.
							DeactivateInput();


							return;
						}
						else if (eMatchStatus == /*CheatEx::mkCheatEx_MatchingToCompletion*/ 1)
						{
							// we found a cheat that could eventually match, 
							// therefore we keep the input active
							shouldDeactivate = false;
						}
					}
				}
			}
		}

		// We'll deactivate cheat input only if all states
		// we've hit were never a possibility
		if (shouldDeactivate)
		{
			DeactivateInput();
		}

	}
	///////////////////////////////////////////////////////////////////////////////
	public final void OnTime$255f295(int ms)
	{
		mInputCheatDeactivationTimerMs += ms;
		if (mInputCheatDeactivationTimerMs >= mInputCheatTimerLimit)
			DeactivateInput();
	}
	///////////////////////////////////////////////////////////////////////////////
	static private int GetMatchStatus(final Cheat cheat, final int[] keysInput, int keysCount)
	{
		final int[] 	pCodeInt 		= 	cheat.mCode;
		final int 			mCodeLength = 	cheat.mCodeLength;
		final int 			mParamLength =(int)	cheat.mParamLength;

		int keysValidationLength	= FlMath.Minimum(keysCount, mCodeLength);

		for(int j = 0; j < keysValidationLength; j++)
		{
			if(keysInput[j] != pCodeInt[j]) return 0; /* Wrong code input */
		}

		// code length + param length = string length.
		if(keysCount == (mCodeLength + mParamLength)) return 2; /* Right code input */
		else return 1; /* Not done yet */
	}
	///////////////////////////////////////////////////////////////////////////////
	static private int ExtractCheatParam(final Cheat cheat, final int[] keysInput, int keysCount)
	{
		int result = 0;
		int keysParam = cheat.mParamLength;
		for (int j = 0; j < keysParam; j++)
		{
			result *= 10;
			result += Utilities.GetKeyValue( keysInput[ (keysCount-1) - (keysParam-1) + j] );
		}

		return result;
	}
}
