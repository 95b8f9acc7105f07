/*
 * Walks through a suspect's speech lines in the dialog box. Execute shows the current line.
 * Command 27 advances it, and if the suspect then has speech state 1 with gossip stage 2, this
 * state raises event 28 and closes with exit code 5. Command 11 raises event 28, advances the
 * speech and leaves with exit code 4. The softkeys offer 27 while speech remains and 11 otherwise.
 * There are no closing animations, and opening lasts until the room's transition finishes.
 */
package ca.lanredex.flight;

public final class RTA_TalkingState extends RTActionSceneState {

	public final boolean OnCommand(int command) {
		boolean handled = true;
		ScenarioContext context = GameApp.Get().GetScenarioContext();
		switch (command) {
			case 27: {
				context.GetSuspect().NextSpeech();
				// Checked after NextSpeech, so it tests the speech just reached.
				if (context.GetSuspect().GetSpeechState() == 1 && context.GetSuspect().GetGossipSpeech() == 2) {
					context.OnEvent(((byte)(28)), context.GetSuspect().GetSuspectId());
					StartClosingAnims((byte)5);
				} else {
					Talk();
				}
			} break;
			case 11: {
				context.OnEvent(((byte)(28)), context.GetSuspect().GetSuspectId());
				context.GetSuspect().NextSpeech();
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
		GameApp.Get().GetScenarioContext().GetSuspect().NextSpeech();
		StartClosingAnims((byte)4);
	}

	public final boolean HasOpeningAnims() {
		if (mRoom.IsTransitionFinished() == false) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean HasClosingAnims() {
		return false;
	}

	/**
	 * Raises event 29 with the speaking suspect's id and sets room state 5.
	 */
	public RTA_TalkingState(RTActionScene scene, GE_DialogBox dialogBox, GE_Room room, GE_Ticker ticker, GE_NavTab tab) {
		super(scene, dialogBox, room, ticker, tab);

		GameApp.Get().GetScenarioContext().OnEvent(29, GameApp.Get().GetScenarioContext().GetSuspect().GetSuspectId());
		mRoom.SetState(5);
	}

	public final void OnDelete() {
		super.OnDelete();
	}

	/**
	 * The ticker message is set before the base Init runs.
	 */
	public final void Init() {
		FlString tickerString = new FlString(GetStringFromRTActionScenePackage(13));

		ClueUtils.ReplaceAllSuspectIDInString(tickerString, GameApp.Get().GetScenarioContext().GetCurrentRoom().mSuspectId);

		mTicker.SetTickerMessage(tickerString);
		super.Init();
	}

	public final void Leave() {
		mDialogBox.Hide();
		super.Leave();
	}

	private void Talk() {

		Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();
		FlString str = new FlString(suspect.GetString());

		// The line is shown either way; only at intro stage 1 does music 20 play and the clue
		// giver get replaced in the text.
		if (suspect.GetIntroSpeech() == 1) {
			GameApp.Get().GetMediaPlayer().PlayMusic(20);
			ClueUtils.ReplaceClueGiverInString(str, suspect.GetSuspectId());
		}

		mDialogBox.Show(str,  1, suspect.GetSuspectId());
		SetDefaultSoftkeys();
	}

	public final void Execute() {
		super.Execute();
		Talk();
	}

	/**
	 * Command 27 advances while more speech remains; command 11 ends the talk.
	 */
	public final void SetDefaultSoftkeys() {
		if (GameApp.Get().GetScenarioContext().GetSuspect().HasMoreSpeech() == true) {
			UpdateSoftkeys((byte)7, 27, 8, (-14));
		} else {
			UpdateSoftkeys((byte)7, 11, 8, (-14));
		}
	}

	public final void StartClosingAnims(int exitCode) {
		super.StartClosingAnims(exitCode);
	}
}
