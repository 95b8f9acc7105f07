/*
 * Runs the language selection menu. Initialize focuses the selection whose command maps to the
 * current application language, then mirrors the first five selections into a prompt popup. It
 * queues that popup on the popup manager and runs the manager once right away. OnCommand treats
 * commands from -121 to -81 as language choices: it stores the language as both the application
 * language and the user-selected language, then closes the menu. StartClosingAnims plays the
 * parent's closing animations only once the initial calibration is done.
 */
package ca.lanredex.flight;

public final class LanguageMenu extends SelectorMenu
{
	// Constructor Functions
	//

	public LanguageMenu(int rSceneLookup, int rFileLookup)
	{
		super(rSceneLookup, rFileLookup);
	}

	
	// Protected Functions
	//

	/**
	 * Initializes the language menu.
	 */
	public final void Initialize()
	{
		super.Initialize();

		// Focus the selection of the current language
		short currentLanguage = StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444();
		
		// This stays 0 when none of selections 0 to 4 matches, so the first entry gets focus.
		int focusedSelectionIndexToSet = 0;
		
		for( int i = 0; i < 5; ++i )
		{
			if (currentLanguage == StaticHost0.ca_lanredex_flight_LanguageMenu_GetLanguageFromCommand(
						StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(i, mSelector).mCommand ) )
			{
				focusedSelectionIndexToSet = i;
				break;
			}
		}
		mFocusedSelectionIndex = focusedSelectionIndexToSet;

		StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize( mSelector, 0, mFocusedSelectionIndex, 1 );

		// Menu id 39 gives the clear softkey command -60; any other id gives -59.
		if( mId == 39 )
			StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB( -60, mClearSoftKey );
		else
			StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB( -59, mClearSoftKey );
		
		int idArray[]         = new int[5];
		int commandArray[]    = new int[5];
		
		for( int j = 0; j < 5; ++j )
		{
			Selection selection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(j, mSelector);
			
			commandArray[j]   = selection.mCommand;
			// Popup entries take ids 9 to 13, one for each selection, each paired with that
			// selection's command.
			idArray[j]        = 9 + j;
		}
		
		FlString message = new FlString();
		PromptPopup popup = new PromptPopup( message, 5, idArray, commandArray, (byte) 0);
		// The popup opens on the selection of the current language, as the menu's selector does.
		popup.mFocusedSelectionIndex = mFocusedSelectionIndex;
		
		popup.mClearSKCmd = mClearSoftKey.mSoftkey.mCommand;
		
		PopupManager popupManager = ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mPopupManager;
		
		StaticHost0.ca_lanredex_flight_RBCircularQueue_Popup_Enqueue_SB( popup, popupManager.mPendingPopupQueue );
				    
	    // The popup manager is registered in the global time, and OnTime(0, 0) runs one update now
	    // instead of waiting for the next tick.
	    StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB( popupManager );

	    popupManager.OnTime( 0, 0 );
	}
	
	public final void StartClosingAnims()
	{
		// Until the initial calibration is done, the no-sound variant of the closing animations is
		// used.
		if( ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mSettings.mInitialCalibrationDone == true )
			super.StartClosingAnims();
		else
			StartClosingAnimsNoSound();
	}
	

	// Overriding Functions
	//

	/**
	 * Triggered when a command is received.
	 * Selects a language.
	 * Go to previous menu.
	 */
	public final boolean OnCommand( int commandId )
	{
		boolean wasCommandHandled = false;

		// The range is inclusive at both ends. Only commands inside it are mapped to a language
		// and stored in both settings before the close command -73 goes to the parent.
		if( commandId <= -81 &&
		    commandId >= -121  )
		{
			Settings appSettings = ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mSettings;

			// Set the new language
			short newLanguage = (short)StaticHost0.ca_lanredex_flight_LanguageMenu_GetLanguageFromCommand( commandId );
			StaticHost0.ca_lanredex_flight_Settings_SetApplicationLanguage_SB( newLanguage, appSettings );
			StaticHost0.ca_lanredex_flight_Settings_SetUserSelectedLanguage_SB$6a347224( newLanguage );

			// Close the menu
			wasCommandHandled = super.OnCommand( -73 );
		}
		
		// The original command is forwarded to the parent even after a language was chosen, and
		// 167 also sends -59. The return value reflects only the language branch.
		super.OnCommand( commandId );
		
		if (commandId == 167)
		{
			super.OnCommand( -59 );			
		}

	    return wasCommandHandled;
	}
}
