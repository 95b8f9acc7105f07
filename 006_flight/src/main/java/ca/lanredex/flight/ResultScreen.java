/*
 * Builds a two-text dialog in layout 16 from constructor indices. Each title comes from a card
 * name, upper-cased, when that name is non-empty, and otherwise from a resource slot. Two button
 * items take btnCount and totalPlays as maxValue, and onLoad puts two messages from bank 7 into
 * panel items 24 and 25. An empty first title shifts and grows the list, menu and panels by 19.
 * With continueScreen, two more texts come from card slots 16 and 15, the ticker is placed at the
 * menu's up button and the screen is paused; otherwise the panel grows by another 19.
 */
package ca.lanredex.flight;

public final class ResultScreen extends FlightScreen {
	private int				listIndex1;
	private int				listIndex2;
	private int				msgIndex1;
	private int				x1;
	private int				msgIndex2;
	private int				x2;
	private boolean			continueScreen;
	private int				btnCount;
	private int				totalPlays;
	private int				currentPlay;
	private int				cardIndex1;
	private int				cardIndex2;
	private ByteString		cardName1;
	private ByteString		cardName2;
	
	/**
	 * screenId is not used; the base always gets 16. playsLeft is stored as totalPlays.
	 */
	public ResultScreen(byte screenId, int p2, int p3, int p4, int p5, int p6, int p7, boolean continueScreen, int p9, int playsLeft, int currentPlay) {
		super((byte) 16);
		this.listIndex1 = p2;
		this.listIndex2 = p3;
		this.msgIndex1 = p4;
		this.x1 = p5;
		this.msgIndex2 = p6;
		this.x2 = p7;
		this.continueScreen = continueScreen;
		this.btnCount = p9;
		this.totalPlays = playsLeft;
		this.currentPlay = currentPlay;
		this.cardIndex1 = 16;
		this.cardIndex2 = 15;
		this.cardName1 = new ByteString();
		this.cardName2 = new ByteString();
		this.skipPrompt = true;
	}
	
	public final void setupScene() {
		super.setupScene();
		
		MenuGroup pM = ((MenuGroup)this.content);
		((MenuGroup)this.content).select(this.currentPlay, false);
		SpriteGroup pS1 = null;
		ListMenu pL = null;
		WrappedText pT1 = null;
		WrappedText pT2 = null;
		SettingsItem pSI1 = null;
		SettingsItem pSI2 = null;
		
		int value = 0;
		pS1 = ((SpriteGroup)this.resources.getSlot(13));
		pL = ((ListMenu)this.resources.getSlot(4));
		pT1 = ((WrappedText)this.resources.getSlot(5));
		ByteString s = null;
		// A copy is upper-cased, so the stored card name is left unchanged.
		if (StringBytes.cstrLength(this.cardName1.bytes) > 0) {
			s = new ByteString();
			s.assign(this.cardName1);
			GameState.toUpperCase(s);
			pT1.setText(s);
		} else {
			s = ((ByteString)this.resources.getSlot(this.listIndex1));
			pT1.setText(new ByteString(s));
		}
		// bEmpty tests whichever title was chosen.
		boolean bEmpty = s.isEmpty();
		// h is read after the title is set and is added to y below when the title is empty.
		final int h = pT1.boxHeight;
		if (bEmpty) {
			// no title text: shift the list up and grow the panels by one line
			pL.setPosition(pL.boxX, (short)(pL.boxY - 19));
			pL.setSize(pL.boxWidth, (short)(pL.boxHeight + 19));
			Widget parent = pL.upButton.parent;
			parent.setPosition(parent.boxX, (short)(parent.boxY + 19));
			pM.setPosition(pM.boxX, (short)(pM.boxY + 19));
			pS1.setSize(pS1.boxWidth, (short)(pS1.boxHeight + 19));
		}
		
		int y = 0;
		
		pT2 = ((WrappedText)this.resources.getSlot(6));
		ByteString s2 = null;
		if (StringBytes.cstrLength(this.cardName2.bytes) <= 0) {
			s2 = new ByteString();
			s2.append((ByteString)this.resources.getSlot(this.listIndex2));
			// With GameState.ismenu set, the second text is replaced by a fixed prompt and a line
			// is printed to standard output.
			if (GameState.ismenu) {
				System.out.println("More games");
				pT2.setText(new ByteString(StringBytes.encode("DO YOU WISH TO CONTINUE ?")));
			} else {
				pT2.setText(s2);
			}
		} else {
			s2 = new ByteString();
			s2.assign(this.cardName2);
			GameState.toUpperCase(s2);
			pT2.setText(s2);
		}
		
		pSI1 = ((SettingsItem)this.resources.getSlot(7));
		// The counts are narrowed to byte, so values above 127 wrap.
		pSI1.maxValue = (byte)this.btnCount;
		
		pSI2 = ((SettingsItem)this.resources.getSlot(8));
		pSI2.maxValue = (byte)this.totalPlays;
		// For example, with an empty title and h of 19, y becomes 168; it only resizes the panel
		// when the second text is taller than the panel and y reaches the text's height.
		y = 149;
		if (bEmpty) {
			y += h;
		}
		if (pT2.boxHeight > pS1.boxHeight) {
			if (y >= pT2.boxHeight) {
				pS1.setSize(pS1.boxWidth, (short)y);
				if (this.continueScreen) {
					// Places the menu so its bottom lines up with the list's height.
					pM.setPosition(pM.boxX, (short)(pL.boxHeight - pM.boxHeight));
				}
			}
		}
		if (this.continueScreen) {
			pT1 = ((WrappedText)this.resources.getSlot(9));
			s = ((ByteString)this.resources.getSlot(this.cardIndex1));
			pT1.setText(new ByteString(s));
			
			pT2 = ((WrappedText)this.resources.getSlot(10));
			s = ((ByteString)this.resources.getSlot(this.cardIndex2));
			pT2.setText(new ByteString(s));
			
			ensureTicker();
			this.paused = true;
			
			int x = FlightScreen.layoutItems(pM, FlightScreen.measureWidth(pM), 206, 0);
			this.ticker.placeBoxes(pM.upButton, null, x, -1, false);
			pL.layoutItems();
			// This is true in this branch and false in the else branch.
			pM.setVisible(this.continueScreen);
		} else {
			pS1.setSize(pS1.boxWidth, (short)(pS1.boxHeight + 19));
			pL.layoutItems();
			pM.setVisible(this.continueScreen);
		}
	}
	
	public final void onLoad() {
		ByteString pString = null;
		int x = 0;
		ObjectReader pBank = GameState.getInstance().loadResource((byte)7);
		x = 24;
		// x takes 24 and then 25 as the panel item ids for the two messages.
		pString = (ByteString)pBank.getSlot(this.msgIndex1);
		this.setPanelItem(x, pString, x1);
		x = 25;
		pString = (ByteString)pBank.getSlot(this.msgIndex2);
		this.setPanelItem(x, pString, x2);
	}
}
