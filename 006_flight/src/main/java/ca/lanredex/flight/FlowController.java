/*
 * Runs a phase machine on top of the prompt screen. In phase 0, activating an item whose maxValue
 * is 4 starts the ticker and moves to phase 1. When the ticker finishes, the settings controller
 * is set to state 1 with the cursor animation on (phase 2). Once the controller stops being idle,
 * phase 2 swaps between the content list and the selected item's target widget, and phase 3 moves
 * to 0 or 4 depending on which of them is showing. In phase 4, an item with maxValue 1 goes
 * straight back to phase 2.
 */
package ca.lanredex.flight;

public final class FlowController extends TrialPromptScreen {
	private	int					phase;
	private ByteString			startList;
	private ByteString			endList;
	/**
	 * Indexed by the content menu's selected index; filled from resource slots 7–13 in initScene.
	 */
	private	ByteString[]		itemLists = new ByteString[7];
	private ListMenu			menu;
	/**
	 * Filled from resource slots 14–20; a WrappedText target is shown inside menu, and any other
	 * target is treated as a ListMenu and focused directly.
	 */
	private Widget[]			itemTargets = new Widget[7];
	private	int					selectedPart;
	
	public FlowController(final byte b, final boolean t) {
		// The constructor's own arguments are not used; the base always gets 12 and true.
		super((byte)12, true);
		this.phase = 0;
		for (int i = 0; i < this.itemLists.length; i++) { this.itemLists[i] = null; }
		for (int i = 0; i < this.itemTargets.length; i++) { this.itemTargets[i] = null; }
	}
	
	public final void initScene() {
		super.initScene();
		this.startList = ((ByteString)this.resources.getSlot(5));
		this.endList = ((ByteString)this.resources.getSlot(6));
		this.menu = ((ListMenu)this.resources.getSlot(4));
		this.menu.layoutItems();
		
		for (int i = 0; i < 7; i++) {
			this.itemLists[i] = ((ByteString)this.resources.getSlot(i+7));
			this.itemTargets[i] = ((Widget)this.resources.getSlot(i+14));
		}
	}
	
	public final void close() {
		for (int i = 0; i < this.itemLists.length; i++) { this.itemLists[i] = null; }
		for (int i = 0; i < this.itemTargets.length; i++) { this.itemTargets[i] = null; }
		menu = null;
		startList = null;
		endList = null;
		super.close();
	}
	
	public final void onEvent(final int p1, final int p2) {
		SceneController controller = GameState.getInstance().getSettings();
		ByteString part = null, level = null;
		boolean focused = false;
		
		switch (this.phase) {
			default:
				break;
			case 1:
				boolean rv = this.ticker.isFinished();
				if (rv) {
					controller.setState(1, -0x01);
					this.setCursorAnim(true);
					this.phase = 2;
				}
				break;
			case 2:
				if (!controller.isIdle()) {
					controller.setState(0x00, -0x01);
					this.setCursorAnim(false);
					// focused records whether the list was showing at the toggle: true opens the
					// selected item's page, false returns to the list.
					focused = this.content.visible;
					if (focused) {
						selectedPart = ((MenuGroup)this.content).selectedIndex;
						level = new ByteString((this.itemLists)[this.selectedPart]);
						part = new ByteString();
						if ((this.itemTargets)[selectedPart] instanceof WrappedText) {
							this.menu.setVisible(true);
							// A text target is shown by placing it as the menu's first item and
							// laying the menu out again.
							this.menu.items[0] = (this.itemTargets)[selectedPart];
							this.menu.layoutItems();
							this.menu.requestFocus();
						} else {
							((ListMenu)(this.itemTargets)[selectedPart]).layoutItems();
							((this.itemTargets)[selectedPart]).requestFocus();
						}
						
						GameState.getInstance().getBoard().clearSprites();
						this.updateClip();
					} else {
						// On return, the title comes from startList, the icon text from endList,
						// and the selection resets to item 0 without requesting focus.
						level = new ByteString(this.startList);
						part = new ByteString(this.endList);
						((MenuGroup)this.content).select(0x00, false);
						this.menu.setVisible(false);
						this.content.requestFocus();
					}
					
					this.setIconData(24, part);
					// The content, ticker and left panel take the opposite of focused while the
					// target takes focused, so only the list or the page shows. On return,
					// selectedPart still holds the page that was opened, so that page is the one
					// hidden.
					this.content.setVisible(!focused);
					this.ticker.setVisible(!focused);
					this.leftPanel.setEnabled(!focused);
					
					(this.itemTargets)[this.selectedPart].setVisible(focused);
					
					WrappedText text = (WrappedText)this.root.getChild(0x01);
					text.setText(level);
					this.phase = 3;
				}
				break;
			case 3:
				if (!controller.isIdle()) {
					// Content visible after the toggle means the list is back (phase 0); otherwise
					// a page is open (phase 4).
					if (this.content.visible) {
						this.phase = 0;
					} else {
						this.phase = 4;
					}
				}
				break;
		}
		
		// The base handler runs after the phase step on every event.
		super.onEvent(p1, p2);
	}
	
	public final boolean handleActivate(final Widget p2, final int p3) {
		SettingsItem item = null;
		SceneController controller = null;

		// Only activations with p3 == 0 are handled; all others return false.
		if (p3 == 0) {
			controller = GameState.getInstance().getSettings();
			item = (SettingsItem)p2;
			if (phase == 0 && item.maxValue == 4) {
				GameState.getInstance().clearKeys();
				ticker.start();
				phase = 1;
			}
			else if (phase == 4) {
				if (item.maxValue == 1) {
					GameState.getInstance().clearKeys();
					controller.setState(1, -0x01);
					this.setCursorAnim(true);
					this.phase = 2;
				}
			} else if (phase == 0 || phase == 4) {
				return super.handleActivate(p2, p3);
			}
		}
		
		return false;
	}
}
