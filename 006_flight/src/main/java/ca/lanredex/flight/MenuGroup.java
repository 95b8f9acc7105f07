/*
 * A list menu of SettingsItem buttons with a single selected index. select moves the focus mark
 * and the target sprite to an item, then refreshes the up and down arrows. moveSelection steps by
 * a delta, wraps when circular and skips disabled items when skipDisabled is set. handleKey
 * selects the item whose minValue equals a key index. readState restores the selection and both
 * flags after the base state.
 */
package ca.lanredex.flight;

public final class MenuGroup extends ListMenu {
	public  int			selectedIndex;
	/**
	 * Holds the index last set by select; moveSelection restores selectedIndex from it before
	 * moving.
	 */
	private int			pendingIndex;
	private boolean		skipDisabled;
	private boolean		circular;
	
	public MenuGroup() {
		super();
		this.selectedIndex = -1;
		this.pendingIndex = -1;
		this.skipDisabled = true;
		this.circular = false;
	}
	
	public final SettingsItem getButton(int index) {
		return ((SettingsItem)this.items[index]);
	}
	
	public final void select(final int index, final boolean p2) {
		Widget widget;
		int selection = this.selectedIndex;
		// Selecting the current index does nothing, not even a focus request.
		if (selection == index) return;
		selectedIndex = index;
		SettingsItem selected;
		
		// -1 means nothing was selected, so there is no item to unfocus.
		if (selection >= 0) {
			selected = (SettingsItem)(this.items[selection]);
			selected.updateFocus(false);
		}
		
		widget = this.items[index];
		selected = (SettingsItem)widget;
		SpriteGroup trigger = this.target;
		trigger.positionRelativeTo(selected, false);
		selected.updateFocus(true);
		
		this.updateArrows();
		
		if (p2) {
			selected.requestFocus();
		}
		this.pendingIndex = this.selectedIndex;
	}
	
	public final void readState(final ObjectReader reader) {
		super.readState(reader);
		int sel = 0;
		final int v1 = reader.readInt();
		sel = v1;
		
		final boolean v2 = reader.readBoolean();
		skipDisabled = v2;
		
		final boolean v3 = reader.readBoolean();
		circular = v3;
		
		// A negative stored index leaves nothing selected.
		if (v1 >= 0) {
			this.select(v1, false);
		}
	}
	
	public final Widget getDelegate() {
		// With no selection the menu is its own delegate; otherwise the selected item's delegate
		// is returned.
		if (this.selectedIndex == -1) {
			return this;
		}
		return this.items[this.selectedIndex].getDelegate();
	}
	
	public final void updateArrows() {
		if (this.upButton == null) return;
		if (!this.circular) {
			SettingsItem pButton = null;
			int sel = this.selectedIndex;
			// The loop scans from both ends at once: idx finds the first enabled item and prev the
			// last.
			int jdx = this.itemCount - 1;
			int idx = -1;
			int prev = -1;
			for (int i = 0; i < this.itemCount; i++) {
				if (idx == -1) {
					pButton = ((SettingsItem)this.items[i]);
					if (((boolean)(pButton.enabled))) {
						idx = i;
					}
				}
				if (prev == -1) {
					int v = jdx - i;
					pButton = ((SettingsItem)this.items[v]);
					if (((boolean)(pButton.enabled))) {
						prev = v;
					}
				}
				// -1 has every bit set, so the OR differs from -1 only once both ends are found.
				if ((idx | prev) != -1) break;
			}
			
			// For example, with five items, item 0 disabled and sel 1, idx is 1 and prev is 4, so
			// up is enabled and down is disabled.
			this.upButton.setEnabled(sel < prev);
			this.downButton.setEnabled(sel > idx);
		} else {
			this.upButton.setEnabled(true);
			this.downButton.setEnabled(true);
		}
	}
	
	public final void moveSelection(final int p1, final boolean p2) {
		final int sel = this.selectedIndex;
		int nsel = sel;
		int n1 = this.itemCount;
		boolean v = this.circular;
		boolean v2 = this.skipDisabled;
		SettingsItem item;
		
		do {
			// unwrapped keeps the raw step, so a wrap shows as nsel != unwrapped.
			int unwrapped = nsel += p1;
			if (nsel < 0) {
				nsel = n1 - 1;
			}
			
			if (nsel >= n1) {
				nsel = 0;
			}
			
			if (v) {
				// Coming back to the start in a circular menu ends the search.
				if (nsel == sel) {
					break;
				}
			} else if (nsel != unwrapped) {
				// reached an end of a non-circular menu: step back
				nsel = unwrapped - p1;
				// Stepping back recovers the last in-range index: with 5 items, sel 4 and p1 1,
				// unwrapped 5 wraps to 0 and stepping back gives 4. A negative result leaves the
				// menu unchanged.
				if (nsel < 0) {
					return;
				}
				item = (SettingsItem)(this.items[nsel]);
				if (v2 && !item.enabled) {
					// A disabled end item keeps the current selection.
					nsel = this.selectedIndex;
				}
				break;
			}
			item = (SettingsItem)(this.items[nsel]);
		} while (v2 && !item.enabled);
		
		if (this.pendingIndex != this.selectedIndex) {
			this.selectedIndex = this.pendingIndex;
		}
		
		this.select(nsel, true);
		// Event -112 is sent after every completed move, even when nsel equals the old index.
		this.dispatchEvent(this, -112, 0);
	}
	
	public final boolean handleKey(final int p1, final int index) {
		final int idx = index;
		final int count = this.itemCount;
		SettingsItem item;
		for (int i = 0; i < count; i++) {
			item = ((SettingsItem)this.items[i]);
			if (item.enabled || !this.skipDisabled) {
				// The first enabled item, or any item when skipDisabled is off, whose minValue
				// matches is selected; it is unlocked only for event -122.
				if (idx == item.minValue) {
					this.select(i, true);
					item.setLocked(p1 != -122);
					return true;
				}
			}
		}
		
		return false;
	}
	
	public final void move(int p1) {
		this.moveSelection(p1, true);
	}
}
