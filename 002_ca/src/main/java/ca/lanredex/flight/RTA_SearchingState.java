/*
 * Lets the player step through the room's items, search the selected one and then leave. Keys 3
 * and 4, or commands 35 and 36, change the selected clue and refresh the ticker. Command 16
 * searches: an already-searched item plays the no-entry animation, and otherwise its text opens in
 * a dialog. Confirming the search raises event 22 for the item, hides the dialog and exits.
 * Exiting stops the ticker, sets room state 1, moves the room to 5 and closes with exit code 4.
 */
package ca.lanredex.flight;

public final class RTA_SearchingState extends RTActionSceneState {

	public final boolean OnCommand(int command) {
		boolean handled = true;
		switch (command) {
			case 16: {
				OnSearch();
			} break;
			// Acts only while a search dialog (type 2) is open; otherwise the command is still
			// reported as handled.
			case 6: {
				if (IsSearching() == true) {
					OnSearched();
				}
			} break;
			case 17: {
				OnSearched();
			} break;
			case 11: {
				OnExit();
			} break;
			// Reuses OnKeyUp, so the same guards against an open dialog apply.
			case 35: {
				OnKeyUp(3);
			} break;
			case 36: {
				OnKeyUp(4);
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

	/**
	 * The item index is read before the dialog is hidden and the touch shields are reset.
	 */
	private void OnSearched() {
		int searchedItem = mRoom.GetSearchedItem();
		GameApp.Get().GetScenarioContext().OnEvent(22, searchedItem);

		mDialogBox.Hide();
		mRoom.SetPassThroughTouchShields(false);

		OnExit();
	}

	private void OnSearch() {
		int searchedItem = mRoom.GetSearchedItem();
		CO_Item item = GameApp.Get().GetScenarioContext().GetCurrentRoom().GetItem(searchedItem);
		if (item.mSearched == true) {
			mRoom.StartNoEntryAnims();
		} else {
			// Music 20 marks a clue item; the dialog opens for any unsearched item, and softkey
			// command 17 confirms it.
			if (item.mClueItem == true) {
				GameApp.Get().GetMediaPlayer().PlayMusic(20);
			}

			UpdateSoftkeys((byte)7, 17, 8, (-14));

			FlString str = item.GetString();

			mDialogBox.Show(str);
			mRoom.SetPassThroughTouchShields(true);
		}
	}

	private boolean IsSearching() {
		if (mDialogBox.mDialogBoxType == 2) {
			return true;
		} else {
			return false;
		}
	}

	public final void SetDefaultSoftkeys() {
		UpdateSoftkeys((byte)7, 16, (byte)1, 11);
	}

	/**
	 * Switching tabs mid-search completes the search first.
	 */
	public final void OnNavTabAccess() {
		if ((IsSearching()) == true) {
			OnSearched();
		}
	}

	/**
	 * The room gets the pen first; the base state sees it only if the room did not handle it.
	 */
	public final boolean OnPenUp(byte penID, short[] in_pos2D) {
		if (mRoom.OnPenUp(penID, in_pos2D) == true || super.OnPenUp(penID, in_pos2D) == true) {
			return true;
		} else {
			return false;
		}
	}

	private void OnExit() {
		mTicker.StopTicker();
		mRoom.SetState(1);

		mRoom.MoveTo(5);

		StartClosingAnims((byte)4);
	}

	public RTA_SearchingState(RTActionScene scene, GE_DialogBox dialogBox, GE_Room room, GE_Ticker ticker, GE_NavTab tab) {
		super(scene, dialogBox, room, ticker, tab);

		mRoom.SetState(3);

		GameApp.Get().GetScenarioContext().OnEvent(23, GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId);
	}

	public final void OnDelete() {
		super.OnDelete();
	}

	public final void Init() {
		super.Init();
		UpdateTicker();
	}

	/**
	 * String 15 is used for an item that has already been searched and string 14 for one that has
	 * not, each with the item id filled in.
	 */
	private void UpdateTicker() {
		int searchedItem = mRoom.GetSearchedItem();

		CO_Room currentRoom = GameApp.Get().GetScenarioContext().GetCurrentRoom();

		CO_Item item = currentRoom.GetItem(searchedItem);
		FlString tickerString;
		if (item.mSearched == true) {
			tickerString = new FlString(GetStringFromRTActionScenePackage(15));
			ClueUtils.ReplaceItemIDInString(tickerString, searchedItem);
		} else {
			tickerString = new FlString(GetStringFromRTActionScenePackage(14));
			ClueUtils.ReplaceItemIDInString(tickerString, searchedItem);
		}
		mTicker.SetTickerMessage(tickerString);
	}

	/**
	 * Selection changes only with no search dialog and no active dialog: key 3 calls SelectClue(1)
	 * and key 4 SelectClue(0), stopping any no-entry animation left from a refused search.
	 */
	public final boolean OnKeyUp(int keyCode) {
		if (IsSearching() == false && mDialogBox.mIsActive == false) {
			switch (keyCode) {
				case 3: {
					mRoom.StopNoEntryAnims();
					mRoom.SelectClue(1);
					UpdateTicker();
				} return true;
				case 4: {
					mRoom.StopNoEntryAnims();
					mRoom.SelectClue(0);
					UpdateTicker();
				} return true;
			}
		}

		return super.OnKeyUp(keyCode);
	}
}
