/*
 * Shows statistics from the current GameBoard in layout 19. Four labels get the score, match
 * count, cascade total and longest run, and a title comes from slot 9 of resource bank 19. Outside
 * mode 3, a high score enables the left panel, sets panel item 24 to message 9 of bank 7 with
 * value 91, and sets the right panel's maxValue to 0x7E. A lower score sets that maxValue to 2.
 */
package ca.lanredex.flight;

public final class StatsScreen extends FlightScreen {
	private WrappedText			selectedText;
	/**
	 * Only entries 0–3 are filled and read.
	 */
	private WrappedText[]		labels = new WrappedText[5];
	
	public StatsScreen(byte param1) {
		// The argument is not used; the base always gets 19.
		super((byte) 19);
		for (int i = 0; i < labels.length; i++) {
			labels[i] = null;
		}
	}
	
	public final void close() {
		selectedText = null;
		for (int i = 0; i < labels.length; i++) {
			labels[i] = null;
		}
		super.close();
	}
	
	public final boolean handleKeyCode(int keyCode) {
		boolean res = super.handleKeyCode(keyCode);
		return res;
	}
	
	public final void initScene() {
		super.initScene();
		selectedText = ((WrappedText)this.resources.getSlot(-1));
		for (int i = 0; i < 4; i++) {
			labels[i] = ((WrappedText)this.resources.getSlot(-1));
		}
	}
	
	public final void setupScene() {
		super.setupScene();
		GameState pGame = GameState.getInstance();
		GameBoard pBoard = pGame.getGame();
		WrappedText pText = null;
		ByteString pString = null;
		
		pText = labels[0];
		pText.setText(new ByteString(pBoard.score));
		
		pText = labels[1];
		pText.setText(new ByteString(pBoard.matchCount));
		
		pText = labels[2];
		pText.setText(new ByteString(pBoard.cascadeTotal));
		
		pText = labels[3];
		pText.setText(new ByteString(pBoard.longestRun));
		
		pString = (ByteString)(GameState.getInstance().loadResource((byte)19)).getSlot(9);
		selectedText.setText(pString);
		
		int mode = pBoard.mode;
		int maxValue = 0;
		boolean _useAutoSlot = false;
		ByteString msg = new ByteString();
		
		// In mode 3 the right panel's maxValue is left as it was, and item 24 gets an empty
		// message with value 0.
		if (mode != 3) {
			if (pGame.isHighScore()) {
				_useAutoSlot = true;
				maxValue = 91;
				msg.assign((ByteString)GameState.getInstance().loadResource((byte)7).getSlot(9));
				this.rightPanel.maxValue = (byte)0x7E;
			} else {
				this.rightPanel.maxValue = (byte)0x02;
			}
		}
		
		leftPanel.setEnabled(_useAutoSlot);
		// Runs in every case; without a high score the message stays empty and the value stays 0.
		setPanelItem(24, msg, maxValue);
	}
}
