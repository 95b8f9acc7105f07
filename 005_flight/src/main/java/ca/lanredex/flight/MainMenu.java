/*
 * Drives the main menu scene. GetEntryPoints fills the sprite, time system and controller fields
 * from this scene's package; Initialize, OnMsg and the animation methods read them afterwards.
 * Initialize removes the -25 selection when mMoreGames16 has no mImpl, picks the logo frame for
 * the language, centers the selector vertically and sets up the progression bar. Focus starts the
 * idle animations and closing starts the exit animations. Closing counts as ended once the exit
 * animations reach 600. Unload stops the sound, both animation time systems and the progression
 * bar.
 */
package ca.lanredex.flight;

public final class MainMenu extends SelectorMenu
{
	// Constructor Functions
	//

	public MainMenu(int rSceneLookup, int rFileLookup)
	{
		super(rSceneLookup, rFileLookup);
	
		// The progression bar is only created here. Initialize sets it up, StartOpeningAnims
		// starts it and Unload releases it.
		mProgressionBar = new ProgressionBar(this);
	}


	// Overriding Functions
	//
	
	public final boolean OnMsg( Component object, int msg, int param )
	{
		boolean popupIsOpened = false;
		
		final PopupManager popupManager = ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mPopupManager;
		if( popupManager.mCurrentPopup != null )
			popupIsOpened = true;		
			
		// The birds move only for message -128 with param 1 from a Selection while no popup is
		// open. Every message, this one included, still reaches the parent below.
		if( !popupIsOpened && 
			object != null && 
			object instanceof Selection && 
			( msg == -128 ) && 
			( param == 1 ) )
		{
			
			final int selectionIndex = mSelector.mCurrentSelectionIndex;
			
			// Set the anim to the new selection
			if( selectionIndex >= 0 )
			{
				StaticHost0.ca_lanredex_flight_MainMenu_UpdateBirdsPos_SB( selectionIndex, this );
				// Both hovering controllers get their start state set back to 0 after the birds
				// are repositioned.
				mRightBirdHoveringKFC.mStartState = 0;
				mLeftBirdHoveringKFC.mStartState  = 0;
			}
		}
	
		if( super.OnMsg( object, msg, param ) )
			return true;
		
		return false;
	}

	public final boolean OnCommand( int commandID )
	{
		boolean wasCommandHandled = false;
	
		// Command -23 goes to the application's command handler instead of the parent and counts
		// as handled. Any other command returns whatever the parent returns.
		if( commandID == -23 )
		{
			wasCommandHandled = true;
			((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mCommandHandler.Execute( -23 );
		}
	
		if( !wasCommandHandled )
		{
			if( !super.OnCommand( commandID ) )
				return false;
		}
	
	    return true;
	}

	
	public final void GetEntryPoints()
	{
		super.GetEntryPoints();
		
		// Entry points 4 to 10 of this scene's package fill the fields that the rest of the class
		// reads.
		mGameLogoISprite      = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite( mPackage, 6 );
		mIdleAnimations       = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem( mPackage, 7 );
		mExitTimeAnimations   = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem( mPackage, 10 );
		mRightBirdHoveringKFC = StaticHost0.ca_lanredex_flight_EntryPoint_GetKeyFrameController( mPackage, 8 );
		mLeftBirdHoveringKFC  = StaticHost0.ca_lanredex_flight_EntryPoint_GetKeyFrameController( mPackage, 9 );
		mRightBirdISprite     = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite( mPackage, 5 );
		mLeftBirdISprite      = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite( mPackage, 4 );
	};
	
	public final void Initialize()
	{
		super.Initialize();
		
		// Test if we enable the 'More Games' option
		boolean moreGameAvailable = false;
		
		// A zero mImpl on mMoreGames16 removes the selection carrying command -25, if there is
		// one.
		if( ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mMoreGames16.mImpl != 0 )
			moreGameAvailable = true;
	
		if( !moreGameAvailable )
		{
			final int idx = StaticHost0.ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand( mSelector, -25 );
			
			if( idx >= 0 )
				StaticHost0.ca_lanredex_flight_Utilities_RemoveElement( mSelector, idx );
		}
		
		// Set the logo frame for the current language
		final int application_language = StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444();
		// Language 14 shows logo frame 1; every other language shows frame 0.
		if( application_language == 14 ) 
			StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB( 1, mGameLogoISprite );
		else
			StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB( 0, mGameLogoISprite );
		
		// Make sure the selector is always centered
		final int selectionCount = mSelector.mNumElements;
		// The stack height is the count times the first selection's height, plus 5 between each
		// pair. For example, 4 selections of 20 give 3*5 + 80 = 95, and a 135-tall selector moves
		// its top down by (135-95)/2 = 20. If the stack does not fit, the position is left as is.
		int totalHeight = ((selectionCount - 1) * 5) + 
			selectionCount * StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB( 0, mSelector ).mRect_height;
		
		if( mSelector.mRect_height > totalHeight )
			StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB( mSelector.mRect_left,
			                      (short)( ( ( mSelector.mRect_height - totalHeight ) / 2 ) + mSelector.mRect_top ),
			                      mSelector );
			
		// Lay out the selections with a padding of 5
		StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize( mSelector, 5, mFocusedSelectionIndex, 1 );

		// Update birds pos
		StaticHost0.ca_lanredex_flight_MainMenu_UpdateBirdsPos_SB( mFocusedSelectionIndex, this );
		
	    // Insert the progression bar
	    final Package commonPackage      = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 262152 );
	    // Viewport 0 of the preloaded package is inserted into the scene, and the progression bar
	    // is then initialized with false.
	    final Viewport loadingAnimVP     = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( commonPackage, 0 );
		
		StaticHost0.ca_lanredex_flight_BaseScene_InsertProgressionBarViewport_SB( loadingAnimVP, this );
	    
		StaticHost0.ca_lanredex_flight_ProgressionBar_Initialize_SB( false, mProgressionBar );
	};

	public final void ReceiveFocus()
	{
		super.ReceiveFocus();
	
		StartAnim( mIdleAnimations );
	};
	
	public final boolean IsClosingAnimsEnded()
	{
		// Closing ends only when the parent's closing animations are done and the exit time
		// system's total time has reached at least 600.
		if( super.IsClosingAnimsEnded() &&
		    ( mExitTimeAnimations.mTotalTime 
		        >= 600 ) )
			return true;
	
		return false;
	};
	
	public final boolean SaveFiles(int index)
	{
		// Index 0 is serialized straight from the file manager's first file with argument 1; every
		// other index goes to the parent.
		if(index == 0)
			return StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(1, StaticHost0.ca_lanredex_flight_FileManager_Get().mFiles[0]);

		return super.SaveFiles(index);
	}
	
	public final void StartOpeningAnims()
	{
		super.StartOpeningAnims();
		
		StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB( 0, mProgressionBar );
	};

	public final void StartClosingAnims()
	{
		super.StartClosingAnims();
	
		// The exit animations start after the parent's closing animations, and IsClosingAnimsEnded
		// waits for both.
		StartAnim( mExitTimeAnimations );
	};

	public final void Unload()
	{
		// Stops all sounds when going back to the Main Menu
		final MediaPlayer mp = ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mMediaPlayer;
		// The MIDI pool is reset and the sound stopped before the animations are torn down.
		StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB( mp );
		StaticHost0.ca_lanredex_flight_MediaPlayer_StopSound_SB( mp );

		// Stops main menu animations
		if( mIdleAnimations != null )
		{
			StopAnim( mIdleAnimations );
			// Each field is cleared after stopping, so the null checks make a second Unload skip
			// it.
			mIdleAnimations = null;
		}
		
		if( mExitTimeAnimations != null )
		{
			StopAnim( mExitTimeAnimations );
			mExitTimeAnimations = null;
		}
			
		// We're leaving the menu, progression anim no more needed
		StaticHost0.ca_lanredex_flight_ProgressionBar_Unload_SB( mProgressionBar );
		
		super.Unload();
	};
		
	
	// Implementation Functions
	//

	public final void StartAnim( TimeSystem timeSystem )
	{
	    // Both helpers ignore null, and StartAnim starts the time system from 0.
	    if( timeSystem != null )
			StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem( timeSystem, 0 );
	}
	
	public final void StopAnim( TimeSystem timeSystem )
	{
	    if( timeSystem != null )
	    {
			// StopAnim rewinds the time system to 0, pauses it and unregisters it from the
			// application time system.
			timeSystem.mTotalTime = 0;
			timeSystem.mPaused  = true;
			StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(timeSystem);			
	    }
	}

	
	// Variables
	//

	public ProgressionBar mProgressionBar;
	public TimeSystem           mIdleAnimations;
	public TimeSystem           mExitTimeAnimations;
	public IndexedSprite        mGameLogoISprite;
	public KeyFrameController   mRightBirdHoveringKFC;
	public KeyFrameController   mLeftBirdHoveringKFC;
	public IndexedSprite        mRightBirdISprite;
	public IndexedSprite        mLeftBirdISprite;

}
