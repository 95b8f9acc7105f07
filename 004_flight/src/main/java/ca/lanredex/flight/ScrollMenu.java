/*
 * A clipped widget holding ten BlockView rows built from one reader, spaced rowHeight apart along
 * x and hidden at first. Event 102 from the parent hides rows in pairs outward from the middle
 * until scrollOffset reaches the entity's x. In the other direction, the event reports
 * scrollOffset in the entity's bounds[4].
 */
package ca.lanredex.flight;

public final class ScrollMenu extends Widget {
	public BlockView[] rows = new BlockView[10];

	private int rowHeight;
	public SlotMask state;
	private int scrollOffset;

	public ScrollMenu(SlotMask stateRef, ObjectReader reader) {
		this.state = stateRef;
		this.rowHeight = reader.getHeaderInt(0);

		for(int i = 0; i < 10; ++i) {
			this.rows[i] = new BlockView(reader);
			this.rows[i].setParent(this);
			short x = (short) (i * rowHeight);
			short y = 0;
			this.rows[i].setPosition(x, y);
			this.rows[i].setVisible(false);
		}

		this.setSize((short) (this.rowHeight * 10), (short) this.rowHeight);
		this.clipped = true;
	}

	/**
	 * Detaches and nulls every row, so any later call that touches rows throws
	 * NullPointerException.
	 */
	public final void onUpdate() {
		for(int i = 0; i < 10; ++i) {
			this.rows[i].setParent((Widget) null);
			this.rows[i] = null;
		}

	}

	public final void handleEvent(int eventId, boolean fromParent, Entity entity) {
		if(eventId == 102) {
			if(fromParent) {
				int count = entity.getX();
				int left;
				int width;

				// From offset 0 to count 2, the first pass hides rows 4 and 5 and the second hides
				// rows 3 and 6. A count above 5 would index outside the ten rows.
				while(this.scrollOffset < count) {
					left = 5 - this.scrollOffset - 1;
					width = 5 + this.scrollOffset;
					this.rows[left].setVisible(false);
					this.rows[width].setVisible(false);


					this.scrollOffset++;
				}

				// A count below the current offset shows no rows again; the offset is simply
				// replaced.
				this.scrollOffset = count;
			} else {
				entity.bounds[4] = this.scrollOffset;
			}

		} else {
			super.handleEvent(eventId, fromParent, entity);
		}
	}

	public final void setRowState(int rowIdx, byte state) {

		// Shows the row with frame 7 and no edges, then invalidates so the menu redraws.
		this.rows[rowIdx].setFrame((byte) 7);
		this.rows[rowIdx].edgeMask = (byte) 0;
		this.rows[rowIdx].setVisible(true);
		this.invalidate();
	}
}
