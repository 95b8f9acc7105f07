/*
 * Shows a high-score table in layout 17. The content menu's two entries choose table 1 or 2, and
 * exitToMenu fills ten text slots from that table: five truncated names and five scores. When a
 * slot is selected and the scores are not the defaults, that row, and list item index + 10, get
 * style 2 or 1 from resource bank 3, depending on whether the table matches the game's mode.
 * setupScene selects the starting entry, lays out the menu and ticker, and can move the score
 * group.
 */
package ca.lanredex.flight;

public final class HudScreen extends FlightScreen {
	public HudScreen(byte pLayoutType) {
		super((byte) 17);
	}
	
	private void exitToMenu() {
		int highlight = 0;
		GameBoard pGB = null;
		GameState gState = GameState.getInstance();
		MenuGroup menu = (MenuGroup)this.content;
		// Entry 0 shows table 1; any other entry shows table 2.
		int screen = (menu.selectedIndex == 0) ? 1 : 2;
		pGB = gState.getGame();
		int gameId = gState.getSelectedSlot();
		for (int i = 0; i < 5; i++) {
			ByteString text = new ByteString();
			text.assign(gState.getHighScoreName(i, screen));
			// Names are truncated to the slot's box width before display.
			GameState.truncateToWidth(text, iconSlots[i].boxWidth, iconSlots[i].style);
			iconSlots[i].setText(text);
			iconSlots[i + 5].setText(new ByteString(gState.getHighScore(i, screen)));
		}
		if (gameId != -1 && pGB != null && !gState.hasDefaultScores()) {
			// Style 2 is used when the shown table equals the current game's mode, and style 1
			// otherwise.
			highlight = (screen == pGB.mode) ? 1 : 0;
			int index = gameId;
			HudScreen pScreen = this;
			TextLayout pStyle = null;
			ObjectReader pBank = GameState.getInstance().loadResource((byte)3);
			
			if (highlight != 0) {
				pStyle = (TextLayout)pBank.getSlot(2);
			} else {
				pStyle = (TextLayout)pBank.getSlot(1);
			}
			ListMenu list = (ListMenu)pScreen.resources.getSlot(5);
			WrappedText popup = (WrappedText)list.items[index + 10];
			popup.setStyle(pStyle);
			iconSlots[index].setStyle(pStyle);
			iconSlots[index + 5].setStyle(pStyle);
		}
	}
	
	public final boolean handleKey(int keyCode, boolean down) {
		boolean consumed = false;
		if (down) {
			// Key 18 going down changes state to 0x5C and is consumed; every other key reaches the
			// base handler.
			if (keyCode == 18) {
				changeState(0x5C);
				consumed = true;
			}
		}
		
		if (!consumed) {
			consumed = super.handleKey(keyCode, down);
		}
		return consumed;
	}
	
	public final boolean handleEvent(final Widget p1, final int p2, final int eventArg) {
		// The table is refilled on event -127 with argument 1; every event still reaches the base
		// handler.
		if (p2 == -127) {
			if (eventArg == 1) {
				this.exitToMenu();
			}
		}
		return super.handleEvent(p1, p2, eventArg);
	}
	
	public final void changeState(int p1) {
		int gameId = GameState.getInstance().getSelectedSlot();
		if (gameId != -1) {
			// Changing to state 2 clears the selected slot; 0x5C keeps it.
			if (p1 != 0x5C) {
				if (p1 == 2) {
					GameState.getInstance().setSelectedSlot(-1);
				}
			}
		}
		
		super.changeState(p1);
	}
	
	public final void initScene() {
		// Slots 7–16 are fetched before the base init runs.
		iconSlots = new WrappedText[10];
		
		for (int i = 0; i < 10; i++) {
			iconSlots[i] = ((WrappedText)this.resources.getSlot(i+7));
		}
		super.initScene();
	}
	
	public final void close() {
		if (iconSlots != null) {
			for (int i = 0; i < 10; i++) {
				iconSlots[i] = null;
			}
			iconSlots = null;
		}
		super.close();
	}
	
	public final void setupScene() {
		super.setupScene();
		((MenuGroup)this.content).select(0, true);
		GameState gState = GameState.getInstance();
		GameBoard gBoard = gState.getGame();
		int gameId;
		SettingsItem item = null;
		
		if (gBoard != null) {
			if (gBoard.mode != 1) {
				((MenuGroup)this.content).select(1, true);
			} else {
				this.exitToMenu();
			}
		} else {
			this.exitToMenu();
		}
		
		item = ((MenuGroup)content).getButton(((MenuGroup)content).selectedIndex);
		int x = FlightScreen.layoutItems((MenuGroup)this.content, FlightScreen.measureWidth((MenuGroup)this.content), 206, 0);
		int y = 0;
		this.ensureTicker();
		this.ticker.placeBoxes(((MenuGroup)content).downButton, null, x, -1, false);
		// Adding 1 turns "no slot" (-1) into 0, so the check below fails.
		gameId = gState.getSelectedSlot() + 1;
		if (gameId > 0 && !gState.hasDefaultScores()) {
			y = gameId - 6;
			if (y >= 0) {
				// scroll the score list so the selected entry stays visible
				SpriteGroup group = (SpriteGroup)this.resources.getSlot(4);
				if (gameId + 3 < 5) {
					y += 3;
				} else {
					// For slot 7, gameId is 8, so y = 2, then 2 + (5 - 8) = -1, and the group is
					// placed at -1 * 19 = -19.
					y += 5 - gameId;
				}
				
				group.setPosition2((short)0, (short)(y * 19));
				((ListMenu)item.getDelegate()).updateButtons();
			}
		}
	}
	
	/**
	 * Slots 0–4 hold names and slots 5–9 hold scores; null outside initScene and close.
	 */
	private	WrappedText[]		iconSlots;
}
