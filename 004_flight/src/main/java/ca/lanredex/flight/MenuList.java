/*
 * Keeps one selected OptionsState item. select unhighlights the previous item, highlights and
 * aligns the new one and refreshes the arrow indicators, and moveFocus, handleKey, onEventChild
 * and readFrom all go through it. With wrapAround true, moves and key matches skip inactive items.
 */
package ca.lanredex.flight;

public final class MenuList extends ActorList{

	//scalar members
	public int			selectedIndex;
	private	boolean		wrapAround;
	private	boolean		looping;
	private int			pendingIndex;


	public MenuList() {
		// -1 means nothing is selected, and resolveTarget then returns the list itself.
		this.selectedIndex = -1;
		this.pendingIndex = -1;
		this.wrapAround = true;
		this.horizontal = false;
	}

	public final boolean onEventChild(Widget2 initiator, int eventId, int eventData) {
		OptionsState screen;
		int index;

		if (-124 == eventId) {
			for (index = 0; index < this.count; index++) {
				screen = getItem(index);
				// Selects the first item that has the initiator as an ancestor, without focus or
				// sound; setting index to count ends the loop.
				if (screen.hasAncestor(initiator)) {
					select(index, false, false);
					index = this.count;
				}
			}

		}

		return super.onEventChild(initiator, eventId, eventData);
	}

	public final void setItem(int index, OptionsState item) {
		this.actors[index] = item;
		// Replacing the selected slot highlights the new item in its place.
		if (this.selectedIndex == index) {
			OptionsState option;
			option = this.getItem(this.selectedIndex);
			option.setSoundEnabled(true, false);
		}
	}

	public final OptionsState getItem(int index) { return (OptionsState)this.actors[index]; }

	public final void select(int targetIndex, boolean grabFocus, boolean playSound) {
		OptionsState tar;
		OptionsState option;
		int pending;

		// targetIndex must lie in 0..count-1, as getItem indexes the array unchecked.
		pending = this.selectedIndex;
		this.selectedIndex = targetIndex;
		if (pending >= 0) {
			option = this.getItem(pending);
			option.setSoundEnabled(false, false);
		}

		tar = this.getItem(targetIndex);
		this.board.alignTo(tar, false);

		tar.setSoundEnabled(true, playSound);

		this.updateArrows();
		if (grabFocus == true) { tar.requestFocus();
		}

		this.pendingIndex = this.selectedIndex;
	}

	public final void readFrom(ObjectReader reader) {
		super.readFrom(reader);
		// Read after the superclass fields: the initial index, then the two flags; a negative
		// index leaves nothing selected.
		int initialIndex = reader.readInt();

		this.wrapAround = reader.readBoolean();
		this.looping = reader.readBoolean();

		if (initialIndex >= 0) {
			this.select(initialIndex, false, false);
		}
	}

	public final Widget2 resolveTarget() {
		Widget2 target;

		target = this;
		if (this.selectedIndex != -1) {
			target = this.actors[this.selectedIndex].resolveTarget();
		}

		return target;
	}

	public final void updateArrows() {
		OptionsState ctl;
		boolean hasLeft;

		if (this.leftIndicator != null) {
			if (this.looping == false) {
				boolean hasRight;
				int topEnabled;
				int bottomEnabled;
				int topLimit;
				int top;
				int bottom;

				top = this.selectedIndex;
				topEnabled = -1;
				bottomEnabled = -1;
				bottom = this.count - 1;
				// search the first and the last enabled item at the same time
				for (topLimit = 0; topLimit < this.count; topLimit++) {
					if (topEnabled == -1) {
						ctl = (OptionsState) this.actors[topLimit];
						if (ctl.active == true) {
							topEnabled = topLimit;
						}
					}

					if (bottomEnabled == -1) {
						ctl = (OptionsState) this.actors[bottom - topLimit];
						if (ctl.active == true) {
							bottomEnabled = bottom - topLimit;
						}
					}

					// OR-ing with -1 gives -1, so the scan stops only once both ends have found an
					// active item.
					if ((topEnabled | bottomEnabled) != -1) { topLimit = this.count;

					}
				}

				// Example: with active items 1..3 of 5, index 2 turns both indicators on; at index
				// 3 only the right one is on.
				hasLeft = top < bottomEnabled ? true : false;
				hasRight = top > topEnabled ? true : false;
				this.leftIndicator.updateFocus(hasLeft);
				this.rightIndicator.updateFocus(hasRight);
			}
			else {
				this.leftIndicator.updateFocus(true);
				this.rightIndicator.updateFocus(true);
			}
		}
	}

	public final void moveFocus(int offset, boolean sound) {
		int nextIndex;
		int currentIndex;
		int count;
		boolean looping;
		boolean wrapAround;
		int candidate;

		currentIndex = this.selectedIndex;
		nextIndex = currentIndex;
		count = this.count;
		looping = this.looping;
		wrapAround = this.wrapAround;

		do {
			// With looping the step wraps past either end and stops on returning to the start; for
			// example, count 3, index 2 and offset 1 give 0.
			candidate = (nextIndex += offset);

			if (nextIndex < 0) { nextIndex = count - 1;

			}

			if (nextIndex >= count) { nextIndex = 0;

			}

			if (looping == true) {
				if (nextIndex == currentIndex) {
					break;
				}
			}
			else if (nextIndex != candidate) {
				// without looping the focus stays at the end of the list
				nextIndex = candidate - offset;
				// Example without looping: count 3, index 0, items 1 and 2 inactive and offset 1
				// reach candidate 3, back up to 2, then fall back to 0.
				if (nextIndex < 0) {
					return;
				}
				if (wrapAround == true && this.getItem(nextIndex).active == false) {
					nextIndex = this.selectedIndex;
				}
				break;
			}
		} while (wrapAround == true && this.getItem(nextIndex).active == false);

		// Restores selectedIndex to the value select last set, since the field is public, so
		// select unhighlights the item it last highlighted.
		if (this.pendingIndex != this.selectedIndex) {
			this.selectedIndex = this.pendingIndex;
		}

		this.select(nextIndex, true, true);
		this.dispatchEvent(this, -111, 0);
	}

	public final boolean handleKey(int event, int sensFlag) {
		for (int index = 0; index < this.count; index++) {
			OptionsState item = this.getItem(index);
			// Takes the first item whose mode equals sensFlag; inactive items qualify only when
			// wrapAround is false.
			if (item.active == true || this.wrapAround != true) {
				if (sensFlag == item.mode) {
					this.select(index, true, true);
					item.setVibrationEnabled(event != -121);
					return true;
				}
			}
		}

		return false;
	}

	public final void moveFocusForward(int initiator) { this.moveFocus(initiator, true); }

}
