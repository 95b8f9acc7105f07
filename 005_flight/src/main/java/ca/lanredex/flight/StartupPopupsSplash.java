/*
 * A splash that, in state 1, opens a two-choice popup when initialized. The popup's commands 144
 * and 145 turn sound on or off, run command 167 and then end the splash with -73. Unload first
 * drains any pending popups. IsClosingAnimsEnded reports true once no popup is current.
 */
package ca.lanredex.flight;

public final class StartupPopupsSplash extends Splash {

	public int mState;
	
	public StartupPopupsSplash(int playerIndex, int dialogNumber, int splashDuration) {
		super(playerIndex, dialogNumber, splashDuration);
		// State 1 makes Initialize raise the popup, so skipping it needs mState changed after
		// construction.
		mState = 1;
	}

	public final void Initialize() {
		super.Initialize();
		// Splash.Initialize runs first and may start the countdown if the duration is positive.
		if(mState == 1)
			OnCommand(142);
	}

	public final void Unload() {

		PopupManager popupManager = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
		// Each pass frees one dequeued popup. After the last one, the manager is unregistered from
		// the application time system.
		while(StaticHost0.ca_lanredex_flight_PopupManager_IsPopupPending_SB(popupManager)) {
			StaticHost0.ca_lanredex_flight_PopupManager_FreePopup_SB$73332d3c(StaticHost0.ca_lanredex_flight_RBCircularQueue_Popup_Dequeue_SB(popupManager.mPendingPopupQueue));
			if(!StaticHost0.ca_lanredex_flight_PopupManager_IsPopupPending_SB(popupManager))
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(popupManager);
		}
		super.Unload();
	}

	public final boolean IsClosingAnimsEnded() {
		boolean bCurrPopup = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup != null;
		return (bCurrPopup == false);
	}

	public final boolean OnCommand(int command) {
		boolean commandExecuted = false;

		switch(command){
		case 142:
		{
			PopupBuilder pb = new PopupBuilder();
			// The popup text is entry 1 of a preloaded package.
			FlString flString = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2142830485), 1);

			// The arrays pair by index. Choice 0 shows string entry 6 and sends 144, and choice 1
			// shows entry 5 and sends 145. mNumSelections follows their length, which is 2.
			int popupContainer1[] = {6, 5};
			int popupContainer2[] = {144, 145};

			pb.mString = flString;
			pb.mNumSelections = popupContainer1.length;
			pb.mSelectionStrEPs = popupContainer1;
			pb.mSelectionCmds = popupContainer2;
			pb.mSelectSKEnabled = true;
			StaticHost0.ca_lanredex_flight_PopupBuilder_Build_SB(pb);
			commandExecuted = true;
		}
			break;
		case 144:
			{
				GameApp gameApp = (GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application);
				// Here 167 runs before sound is enabled and sound 0 is played. Case 145 disables
				// sound first and plays nothing.
				gameApp.mImpl.mCommandHandler.Execute(167);
				StaticHost0.ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(true);
				StaticHost0.ca_lanredex_flight_MediaPlayer_PlaySound$4870cd2e_SB(0, false, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
				// -73 matches no case here, so it goes to the inherited handler, the same way
				// Splash.OnTime ends the splash.
				OnCommand(-73);
				commandExecuted = true;
			}
			break;
		case 145:
			{
				GameApp gameApp = (GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application);
				StaticHost0.ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(false);
				gameApp.mImpl.mCommandHandler.Execute(167);
				OnCommand(-73);
				commandExecuted = true;
			}
			break;
		}
		// Unhandled commands such as -73 go to the base class. Handled ones return true without
		// it, because || short-circuits.
		if(commandExecuted || super.OnCommand(command))
			return true;
		return false;
	}

}
