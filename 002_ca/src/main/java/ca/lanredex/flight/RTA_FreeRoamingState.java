/*
 * Runs the room's free-roaming mode, where the player pans the room, opens the action wheel and
 * leaves through wheel commands. The action wheel gates input: pen input reaches the room only
 * while the wheel is hidden and idle, and wheel commands do nothing until its animations have
 * ended. ShowEditor and OnHideNotification switch the room between state 4, with the character
 * hidden, and state 1. Commands that leave the mode first close the wheel, then hand an exit code
 * to the base state; closing counts as finished once the wheel's animations end.
 */
package ca.lanredex.flight;

public final class RTA_FreeRoamingState extends RTActionSceneState {

	public GE_ActionWheel	mActionWheel;
	public GE_Clock			mClock;
	public GE_Editor		mEditor;

	/**
	 * Reversed by OnHideNotification, which makes the character visible again and returns the room
	 * to state 1.
	 */
	public final void ShowEditor() {
		GameApp.Get().GetMediaPlayer().PlayMusic(21);
		mRoom.SetCharacterVisible(false);
		mRoom.SetState(4);
		mEditor.SetVisible(true);
	}

	public final void Init() {
		super.Init();

		FlString tickerString = new FlString(GetStringFromRTActionScenePackage(12));
		ClueUtils.ReplaceAllRoomIDInString(tickerString, GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId);
		mTicker.SetTickerMessage(tickerString);
		mNavTab.SetActive(true);
	}

	/**
	 * Raises scenario event 12, refreshes the clock, then picks the room state from the editor's
	 * visibility, so a state built while the editor is shown starts in state 4.
	 */
	public RTA_FreeRoamingState(RTActionScene scene, GE_DialogBox dialogBox, GE_Room room, GE_Ticker ticker, GE_Clock clock, GE_ActionWheel actionWheel, GE_NavTab tab, GE_Editor editor) {
		super(scene, dialogBox, room, ticker, tab);
		mClock = clock;
		mActionWheel = actionWheel;
		mEditor = editor;

		GameApp.Get().GetScenarioContext().OnEvent(12);

		mClock.Update();
		if (mEditor.IsVisible()) {
			mRoom.SetState(4);
		} else {
			mRoom.SetState(1);
		}
	}

	/**
	 * The clock is refreshed before the scenario's remaining time is checked; if no time remains,
	 * command 2 is sent to the owning scene.
	 */
	public final void OnHideNotification() {
		mEditor.SetVisible(false);
		mRoom.SetCharacterVisible(true);
		mRoom.SetState(1);
		super.OnHideNotification();
		mClock.Update();
		if (!(GameApp.Get().GetScenarioContext().HasMoreTime())) {
			mRTActionScene.OnCommand(2);
		}
	}

	/**
	 * While the wheel is hidden, keys 3 and 4 move the room to position 0. The wheel is then
	 * offered the key first, and the base state only if the wheel did not handle it.
	 */
	public final boolean OnKeyUp(int keyCode) {
		if (mActionWheel.IsInvisible() == true) {
			switch (keyCode) {
				case 3: {
					mRoom.MoveTo(0);
				} break;
				case 4: {
					mRoom.MoveTo(0);
				}
			}
		}

		if (mActionWheel.OnKeyUp(keyCode) == false && super.OnKeyUp(keyCode) == false) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Keys 3 and 4 become commands 33 and 34 only while the wheel is hidden; while it is shown,
	 * the break falls through to the base handler.
	 */
	public final boolean OnKeyDown(int keyCode) {
		switch (keyCode) {
			case 3: {
				if ((mActionWheel.IsInvisible() == false)) {
					break;
				}
				OnCommand(33);
			} return true;
			case 4: {
				if ((mActionWheel.IsInvisible() == false)) {
					break;
				}
				OnCommand(34);
			} return true;
		}
		return super.OnKeyDown(keyCode);
	}

	/**
	 * Gated commands still count as handled while the wheel animates, so they are swallowed, not
	 * passed to the base. For example, command 7 mid-animation breaks out with handled true and
	 * returns true without reaching super.
	 */
	public final boolean OnCommand(int command) {
		boolean handled = true;
		int nextID;
		switch (command) {
			case 33: {
				mRoom.MoveTo(1);
			} break;
			case 34: {
				mRoom.MoveTo(2);
			} break;
			case 10: {
				if (mActionWheel.IsAnimsEnded() == false) {
					break;
				}
				StartClosingAnims((byte)9);
			} break;
			// Toggles the wheel. A shown wheel closes with room state 1 and softkey set 0; a
			// hidden one opens with room state 2 and softkey set 3.
			case 14: {
				if ((mActionWheel.IsAnimsEnded() == false)) {
					break;
				}
				if (mActionWheel.IsVisible() == true) {
					mRoom.SetState(1);
					mActionWheel.StartClosingAnims();
					UpdateSoftkeys((byte)0, 14, 8, (-14));
				} else {
					mRoom.SetState(2);
					mActionWheel.StartOpeningAnims();
					UpdateSoftkeys((byte)3, 14, 8, (-14));
				}
			} break;
			case 7: {
				if ((mActionWheel.IsAnimsEnded() == false)) {
					break;
				}
				StartClosingAnims((byte)1);
			} break;
			case 8: {
				if ((mActionWheel.IsAnimsEnded() == false)) {
					break;
				}
				StartClosingAnims((byte)11);
			} break;
			case 9: {
				if ((mActionWheel.IsAnimsEnded() == false)) {
					break;
				}
				// Exit code 5 when the suspect's speech state is 1, otherwise 10.
				if (GameApp.Get().GetScenarioContext().GetSuspect().GetSpeechState() == 1) {
					nextID = 5;
				} else {
					nextID = 10;
				}
				StartClosingAnims(((byte)(nextID)));
			} break;
			// Unlike the other wheel commands, this one does not wait for the wheel's animations
			// to end.
			case 12: {
				nextID = 2;
				StartClosingAnims(((byte)(nextID)));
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

	public final boolean OnPenDown(byte in_cPenID, short[] in_pos2D) {

		if (mActionWheel.IsInvisible() == true && mActionWheel.IsAnimsEnded() == true) {
			return mRoom.OnPenDown(in_cPenID, in_pos2D);
		} else {
			return false;
		}
	}

	/**
	 * Unlike pen down and move, pen up reaches the room even while the wheel is shown, as long as
	 * the wheel is not animating.
	 */
	public final boolean OnPenUp(byte in_cPenID, short[] in_pos2D) {

		if (mActionWheel.IsAnimsEnded() == true)  {
			return mRoom.OnPenUp(in_cPenID, in_pos2D);
		} else {
			return false;
		}
	}

	public final boolean OnPenMove(byte in_cPenID, short[] in_pos2D, short[] in_prevPos2D, short[] in_prevStartPos2D) {
		if (mActionWheel.IsInvisible() == true && mActionWheel.IsAnimsEnded() == true) {

			// Only horizontal drag pans the room; for example x 130 after 100 calls Move(30)
			// whatever the y change.
			int diff = Vector2_short.GetX_(in_pos2D) - Vector2_short.GetX_(in_prevPos2D);
			mRoom.Move(diff);

			return true;
		} else {
			return false;
		}
	}

	public final void Leave() {
		mActionWheel.UpdateVisibility();
		mTicker.StopTicker();
		super.Leave();
	}

	/**
	 * There is something to close only while the wheel is not invisible, and closing ends when the
	 * wheel's animations end.
	 */
	public final boolean HasClosingAnims() {
		if (mActionWheel.IsInvisible() == false) {
			return true;
		} else {
			return false;
		}
	}
	public final boolean IsClosingAnimsEnded() {
		return mActionWheel.IsAnimsEnded();
	}
	public final void StartClosingAnims(int exitCode) {
		mActionWheel.StartClosingAnims();
		super.StartClosingAnims(exitCode);
	}

	/**
	 * Skipped while a dialog is active, so the dialog's own softkeys stay in place.
	 */
	public final void SetDefaultSoftkeys() {
		if ((!mDialogBox.mIsActive)) {
			UpdateSoftkeys((byte)0, 14, 8, (-14));
		}
	}
}
