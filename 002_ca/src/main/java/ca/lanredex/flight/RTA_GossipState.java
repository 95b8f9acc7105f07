/*
 * Plays a suspect's gossip sequence one step at a time, driven by the suspect's gossip speech
 * stage. Gossip dispatches on the stage: it shows a dialog, or starts loading another character,
 * which sets mLoadingResourcesForGossip and registers this state in global time. OnTime then polls
 * each tick. Stage 2 plays a packaged animation until its time system reaches 958 and then
 * advances. While loading, it waits for the character, and OnSuspectLoaded shows the deferred
 * dialog and unregisters. Closing reloads the current room's suspect and counts as ended only once
 * that character is loaded.
 */
package ca.lanredex.flight;

public final class RTA_GossipState extends RTActionSceneState {

	/**
	 * Fetched in the constructor and released in OnDelete; entry points 24, 23 and 25 give the
	 * stage-2 animation's time system, viewport and shape colour.
	 */
	public MetaPackage			mGossipAnimationPackage;
	public TimeSystem			mGossipAnimationTimeSystem;
	public Viewport				mGossipAnimationViewport;
	/**
	 * True from StartLoadingSuspect until OnSuspectLoaded; it selects the loading softkeys and the
	 * OnTime branch that polls the load.
	 */
	public boolean				mLoadingResourcesForGossip;

	public final boolean OnCommand(int command) {
		boolean handled = true;
		switch (command) {
			case 27: {
				// At stage 2 the speech is not advanced here; registering in global time lets
				// OnTime start the animation, which advances the speech when it finishes.
				if (GameApp.Get().GetScenarioContext().GetSuspect().GetGossipSpeech() == 2) {
					RegisterInGlobalTime();
				} else {
					GameApp.Get().GetScenarioContext().GetSuspect().NextSpeech();
					Gossip();
				}
			} break;
			case 32: {
				OnExit();
			} break;
			default: {
				handled = false;
			} break;
		}
		if (handled == false && super.OnCommand(command) == false) {
			return false;
		} else {
			return true;
		}
	}

	private void OnExit() {

		ScenarioContext context = GameApp.Get().GetScenarioContext();

		// Event 28 with the suspect's id is raised only when leaving from stage 6, and before the
		// speech advances.
		if (context.GetSuspect().GetGossipSpeech() == 6) {
			context.OnEvent(((byte)(28)), context.GetSuspect().GetSuspectId());
		}

		context.GetSuspect().NextSpeech();
		mNavTab.SetVisible(true);

		StartClosingAnims((byte)4);
	}

	public final boolean IsOpeningAnimsEnded() {
		return mRoom.IsTransitionFinished();
	}

	/**
	 * Reloads the current room's suspect, so IsClosingAnimsEnded stays false until that character
	 * is loaded; EndClosingAnims then clears the hourglass through OnSuspectLoaded.
	 */
	public final void StartClosingAnims(int exitCode) {
		mRoom.SetState(1);
		StartLoadingSuspect(GameApp.Get().GetScenarioContext().GetCurrentRoom().mSuspectId);

		super.StartClosingAnims(exitCode);
	}

	public final boolean IsClosingAnimsEnded() {
		if (IsSuspectLoaded() == true) {
			return true;
		}
		return false;
	}

	public final void EndClosingAnims() {
		super.EndClosingAnims();
		OnSuspectLoaded();
	}

	/**
	 * Raises event 15 and sets room state 5 before loading the animation package.
	 */
	public RTA_GossipState(RTActionScene scene, GE_DialogBox dialogBox, GE_Room room, GE_Ticker ticker, GE_NavTab tab) {
		super(scene, dialogBox, room, ticker, tab);

		GameApp.Get().GetScenarioContext().OnEvent(15);
		mRoom.SetState(5);

		// load resources
		mGossipAnimationPackage = GameLibrary.GetPackage(3080286);
		mGossipAnimationTimeSystem = TimeSystem.Cast$3b277f7b(mGossipAnimationPackage.mPackage.GetEntryPoint(24));
		mGossipAnimationViewport = Viewport.Cast$7c352e71(mGossipAnimationPackage.mPackage.GetEntryPoint(23));
	}


	/**
	 * The animation's time system is stopped before its references are dropped and its package is
	 * released.
	 */
	public final void OnDelete() {

		Utilities.StopTimeSystem(mGossipAnimationTimeSystem);

		mGossipAnimationTimeSystem = null;
		mGossipAnimationTimeSystem = null;
		mGossipAnimationViewport = null;

		// free resources
		GameLibrary.ReleasePackage(mGossipAnimationPackage);
		mGossipAnimationPackage = null;

		super.OnDelete();
	}

	/**
	 * Does not call the base Init. It sets sub-state 3 directly, which OnSuspectLoaded requires
	 * before it shows a deferred dialog, and starts the first step through Execute.
	 */
	public final void Init() {
		mLoadingResourcesForGossip = false;
		SetTickerString();
		super.mSubState = 3;
		Execute();
	}

	private void SetTickerString() {
		FlString tickerString = new FlString(GetStringFromRTActionScenePackage(13));
		ClueUtils.ReplaceAllSuspectIDInString(tickerString, GameApp.Get().GetScenarioContext().GetCurrentRoom().mSuspectId);
		mTicker.SetTickerMessage(tickerString);
	}

	public final boolean HasOpeningAnims() {
		if (mRoom.IsTransitionFinished() == false) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean HasClosingAnims() {
		return true;
	}

	public final void Leave() {
		mDialogBox.Hide();
		super.Leave();
	}

	/**
	 * Shows the hourglass and registers in global time so OnTime can poll until IsCharacterLoaded
	 * turns true.
	 */
	private void StartLoadingSuspect(int suspectID) {
		GameApp.Get().GetHourglass().SetVisible(true);
		mRoom.LoadCharacter(suspectID);
		mLoadingResourcesForGossip = true;
		RegisterInGlobalTime();
	}

	/**
	 * Stages 2 and 6 show the suspect's line at once. Stage 3 disables the nav tab, stops the
	 * ticker, records the gossip and loads the named suspect, deferring the dialog until the load
	 * ends. Stage 4 shows its line at once while loading. Stage 5 reloads the speaking suspect and
	 * restores the ticker. Any other stage only refreshes softkeys.
	 */
	private void Gossip() {
		Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();
		if (suspect.GetGossipSpeech() == 2 || suspect.GetGossipSpeech() == 6) {
			FlString str = suspect.GetGossipString();

			mDialogBox.Show(str,  1, suspect.GetSuspectId());
			mNavTab.SetVisible(true);

		} else if (suspect.GetGossipSpeech() == 3) {

			mNavTab.SetActive(false);
			mRoom.SetState(6);
			mTicker.StopTicker();

			int suspectID = suspect.GetGossipSuspect();
			ClueUtils.AddGossip(suspectID, suspect.GetGossipStringId(3));

			StartLoadingSuspect(suspectID);

		} else if (suspect.GetGossipSpeech() == 4) {
			GameApp.Get().GetMediaPlayer().PlayMusic(14);
			mRoom.SetState(7);

			FlString str = suspect.GetGossipString();

			mDialogBox.Show(str,  5, suspect.GetGossipSuspect());

			int suspectID = suspect.GetGossipSuspect();
			ClueUtils.AddGossip(suspectID, suspect.GetGossipStringId(4));

			StartLoadingSuspect(suspectID);

		} else if (suspect.GetGossipSpeech() == 5) {
			mRoom.SetState(5);

			StartLoadingSuspect(suspect.GetSuspectId());

			mNavTab.SetVisible(true);

			SetTickerString();
		}

		SetDefaultSoftkeys();
	}

	private boolean IsSuspectLoaded() {
		return mRoom.IsCharacterLoaded();
	}

	/**
	 * The flag and hourglass are cleared in every case. The dialog and unregistering happen only
	 * in sub-state 3: stage 3 shows its line in style 4 and hides the nav tab and animation
	 * viewport, and stage 5 shows its line for the speaking suspect.
	 */
	private void OnSuspectLoaded() {
		mLoadingResourcesForGossip = false;
		GameApp.Get().GetHourglass().SetVisible(false);
		mRoom.UpdateCharacter();

		if (super.mSubState == 3) {
			Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();
			if (suspect.GetGossipSpeech() == 3) {
				FlString str = suspect.GetGossipString();
				mDialogBox.Show(str,  4, suspect.GetGossipSuspect());
				mNavTab.SetVisible(false);
				mGossipAnimationViewport.SetVisible(false);
			} else if (suspect.GetGossipSpeech() == 5) {
				FlString str = suspect.GetGossipString();
				mDialogBox.Show(str,  1, suspect.GetSuspectId());
			}

			UnRegisterInGlobalTime();

			SetDefaultSoftkeys();
		}
	}

	public final void Execute() {
		super.Execute();
		Gossip();
	}

	/**
	 * While loading, the softkeys use set 4 with command 0. Otherwise command 27 advances while
	 * speech remains, and command 32 exits at the end.
	 */
	public final void SetDefaultSoftkeys() {
		if (mLoadingResourcesForGossip == true) {
			UpdateSoftkeys((byte)4, 0, 8, (-14));
		} else if (GameApp.Get().GetScenarioContext().GetSuspect().HasMoreSpeech() == true) {
			UpdateSoftkeys((byte)7, 27, 8, (-14));
		} else {
			UpdateSoftkeys((byte)7, 32, 8, (-14));
		}
	}

	public final void OnTime(int in_totalTimeStep, int in_totalFrameTimeStep) {
		Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();

		// Stage 2 is checked before the loading flag, so the animation takes priority over load
		// polling.
		if (suspect.GetGossipSpeech() == 2) {
			// On a tick when the animation's time system is not registered, this shows the
			// viewport on top, tints every shape under child 1 with colour entry 25, plays music
			// 14 and starts the time system.
			if (mGossipAnimationTimeSystem.IsRegisteredInGlobalTime() == false) {
				mGossipAnimationViewport.SetVisible(true);
				mGossipAnimationViewport.BringToFront();

				short[] pColor = Color888.Cast$4e210a13(mGossipAnimationPackage.mPackage.GetEntryPoint(25));
				Viewport gossipViewport = (Viewport) mGossipAnimationViewport.GetChild(1);
				int i = 0;
				while (i < gossipViewport.GetChildCount()) {
					Shape child = (Shape) gossipViewport.GetChild(i);
					child.SetColor(pColor);
					i++;
				}

				GameApp.Get().GetMediaPlayer().PlayMusic(14);

				Utilities.StartTimeSystem(mGossipAnimationTimeSystem);
			} else if (mGossipAnimationTimeSystem.mTotalTime >= 958) {
				Utilities.StopTimeSystem(mGossipAnimationTimeSystem);
				suspect.NextSpeech();
				Gossip();
			}
		} else if (mLoadingResourcesForGossip == true) {
			if (IsSuspectLoaded() == true) {
				OnSuspectLoaded();
			}
		} else {
			super.OnTime(in_totalTimeStep, in_totalFrameTimeStep);
		}
	}
}
