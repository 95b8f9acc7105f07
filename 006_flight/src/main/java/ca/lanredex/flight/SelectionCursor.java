/*
 * A sprite that draws one frame of a TileSource at its own box. setFrameIndex wraps the index into
 * range and resizes the sprite to that frame's tile size. Mirrored or flipped axes keep the
 * current box size instead. Event 7 either loads the frame from an actor's values or writes the
 * current frame back to it.
 */
package ca.lanredex.flight;

public final class SelectionCursor extends SpriteEntity {
	private	TileSource			sequence;
	private	int					currentIndex;
	private	int[]				scratch = new int[1];

	public final void render(TileRenderer graphics) {
		if (this.sequence == null) {
			return;
		}
		this.sequence.configure(this.currentIndex, graphics, this.boxX, this.boxY, this.boxWidth, this.boxHeight, this.mirrored, this.flipped);
	}
	
	public final void setSequence(final TileSource sequence) {
		this.sequence = sequence;
		// Reapplies the current index so the size follows the new sequence.
		this.setFrameIndex(this.currentIndex);
	}
	
	public final void setFrameIndex(int n) {
		TileSource seq = this.sequence;
		int idx = 0;
		short w = 0;
		short h = 0;
		
		if (seq != null) {
			// floorMod keeps the result non-negative: -1 with 4 frames gives 3. A count of 0 makes
			// it throw ArithmeticException.
			idx = Math.floorMod(n, seq.getCount());
			this.currentIndex = idx;
			w = seq.getTileWidth(idx);
			h = seq.getTileHeight(idx);
			if (this.mirrored) {
				w = this.boxWidth;
			}
			if (this.flipped) {
				h = this.boxHeight;
			}
			this.setSize(w, h);
		}
	}
	
	public final void onEventFlag(final int p1, boolean flag, Actor actor) {
		if (p1 == 7) {
			if (flag) {
				for (int i = 0; i < 1; i++) {
					// The frame is values[0], plus values[4] when flags is non-zero; for example,
					// 2 + 3 gives frame 5.
					scratch[i] = actor.values[0];
					if (actor.flags != 0) {
						scratch[i] += actor.values[4];
					}
				}
				this.setFrameIndex(scratch[0]);
			} else {
				int[] temp = new int[1];
				for (int i = 0; i < 1; i++) {
					temp[i] = (this.currentIndex);
				}
				
				for (int i = 0; i < 1; i++) {
					// Stores the current frame in the actor's values[4].
					actor.values[4] = temp[i];
				}
			}
		} else {
			super.onEventFlag(p1, flag, actor);
		}
	}
	
	public final void readState(final ObjectReader reader) {
		// sprite is cleared before the base state is read.
		sprite = null;
		super.readState(reader);
		
		this.sequence = ((TileSource) reader.readObject((byte)-59, true, false));
		this.currentIndex = reader.readInt();
		this.setFrameIndex(this.currentIndex);
	}

}
