/*
 * Menu scene that adds a timed closing transition to BaseScene. StartClosingAnims rewinds
 * mTransitionTS, registers it in global time and plays the transition sound. While it stays
 * registered, OnCommand reports every command as handled, and IsClosingAnimsEnded returns false
 * until 1500 ms have passed, unless sound is disabled. GetEntryPoints creates mTransitionTS, so it
 * must run before either Start method, and Unload unregisters and drops it. Initialize shows a
 * one-time intro popup only for the scene with id 31.
 */
package ca.lanredex.flight;

public class Menu
	extends BaseScene
	{
	// --------- Public Methods ---------
	public /*virtual*/ void Load()
	{
		super.Load();
	}

	//// Return:			Boolean indicating if the scene is loaded.
	public /*virtual*/ boolean IsLoaded()
	{
		return super.IsLoaded();
	}

	public /*virtual*/ void Unload()
	{
		super.Unload();
		// Unregister before dropping the reference so the application time system stops advancing
		// a time system this menu no longer holds.
		StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mTransitionTS);
		mTransitionTS = null;
	}

	public /*virtual*/ boolean OnCommand(int aCommand)
	{
		boolean mTransitionTS_0 = StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mTransitionTS);
		boolean mTransitionTS_1 = false;
		if (mTransitionTS_0)
		{
			mTransitionTS_1 = true;
		}
		// Commands are swallowed while the closing transition runs
		if (mTransitionTS_1 || super.OnCommand(aCommand))
		{
			return true;
		}
		return false;
	}

	public /*virtual*/ void GetEntryPoints()
	{
		super.GetEntryPoints();
		// Created here rather than in the constructor, and StartOpeningAnims and StartClosingAnims
		// dereference it, so this must run before them.
		mTransitionTS = new TimeSystem();
	}

	public /*virtual*/ void Initialize()
	{
		super.Initialize();
		TutorialManager mTutorialManager = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mTutorialManager;
		// 2 means this scene has no intro tutorial, and only id 31 maps to slot 0. A slot already
		// set to true means the popup was shown before, so the method returns early.
		byte indexToCheck = 2;
		if (mId == 31)
		{
			indexToCheck = 0;
		}
		if (indexToCheck == 2 || mTutorialManager.mIntroTutorialStates[indexToCheck])
		{
			return;
		}
		StaticHost0.ca_lanredex_flight_MessagePopup_AddPopup(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), indexToCheck == 0 ?
				201 :
				-1
), (byte)0);
		// Setting the slot after queuing the popup limits it to one showing per slot.
		mTutorialManager.mIntroTutorialStates[indexToCheck] = true;
	}

	public final /*virtual*/ boolean IsOpeningAnimsEnded()
	{
		return true;
	}

	public /*virtual*/ boolean IsClosingAnimsEnded()
	{
		boolean ca_lanredex_flight_Settings_IsSoundEnabled_SB_8d4544b_retValue = StaticHost0.ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b();
		// For example, registered with mTotalTime 900 gives false, while 1500 or more, or no
		// longer registered, gives true.
		boolean mTransitionTS_TransitionTime = !(StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mTransitionTS) && mTransitionTS.mTotalTime < 1500);
		if (!ca_lanredex_flight_Settings_IsSoundEnabled_SB_8d4544b_retValue)
		{
			// Without sound, the close does not wait for the timer.
			mTransitionTS_TransitionTime = true;
		}
		return mTransitionTS_TransitionTime;
	}

	public /*virtual*/ void StartOpeningAnims()
	{
		super.StartOpeningAnims();
		mTransitionTS.SetTotalTimeRecursively(0);
	}

	public final /*virtual*/ void StartClosingAnimsNoSound()
	{
		// Skips the focus change, timer and sound, so the timer stays unregistered unless an
		// earlier close left it running.
		super.StartClosingAnims();
	}

	public /*virtual*/ void StartClosingAnims()
	{
		super.StartClosingAnims();
		StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application, StaticHost0.rockband2_mFrameworkGlobals.application);
		mTransitionTS.SetTotalTimeRecursively(0);
		// Rewound first so the 1500 ms window is counted from this call.
		StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mTransitionTS);
		PlayMenuTransitionSound();
	}

	public /*virtual*/ void PlayMenuTransitionSound()
	{
		MediaPlayer mediaPlayer = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;

		StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
		StaticHost0.ca_lanredex_flight_MediaPlayer_StopSound_SB(mediaPlayer);
		StaticHost0.ca_lanredex_flight_MediaPlayer_StopSoundFx$1385ff_SB(mediaPlayer);
		StaticHost0.ca_lanredex_flight_MediaPlayer_PlaySound$4870cd2e_SB(mMenuTransitionSoundId, false, mediaPlayer);
	}

	// --------- Member Variables ---------
	public TimeSystem mTransitionTS;
	public int mMenuTransitionSoundId = 0;

	// --------- Constructors/Destructor ---------
	public Menu(int aId, int anEventTableId)
	{
		super(aId, anEventTableId);
		// ORed in so any flags set by the BaseScene constructor are kept.
		mType |= 2;
	}

	public void StartAnim(TimeSystem timeSystem)
	{
		if (timeSystem != null)
		{
			StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(timeSystem, 0);
		}
	}

	public void StopAnim(TimeSystem timeSystem)
	{
		if (timeSystem != null)
		{
			timeSystem.mTotalTime = 0;
			timeSystem.mPaused = true;
			StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(timeSystem);
		}
	}
}
