/*
 * Draws one frame of a SpriteSource at the widget's position. setFrame keeps the frame index in
 * range and resizes the widget to that frame, and event 7 moves the index to or from an Entity.
 */
package ca.lanredex.flight;

public final class FrameSprite extends DrawableItem{
	//scalar members
	private int				frameIndex;

	//array members
	private int[]	tempBuffer;

	private SpriteSource	frameSet;

	//class constructor
	public FrameSprite() {
		this.tempBuffer = new int[1];
		this.frameSet = null;
		this.frameIndex = 0;
	}

	public final void paintClipped(ClipRegion clipRegion) {
		// Without a frame set nothing is drawn.
		if (this.frameSet == null) { return;
		}

		this.frameSet.draw(this.frameIndex, clipRegion, this.x, this.y, this.width, this.height, this.flipX, this.flipY);
	}

	public final void setFrameSet(SpriteSource frames) {
		this.frameSet = frames;
		// Reapplies the current index so it is wrapped and sized for the new source.
		this.setFrame(this.frameIndex);
	}

	public final void setFrame(int frameNumber) {
		SpriteSource source;
		if ((source = this.frameSet) != null) {
			// floorMod wraps both ways: with 4 frames, -1 becomes 3 and 9 becomes 1.
			this.frameIndex = Math.floorMod(frameNumber, source.getCount());

			source = this.frameSet;
			short frameWidth = source.getX(this.frameIndex);
			source = this.frameSet;
			short frameHeight = source.getY(this.frameIndex);

			// A flipped axis keeps the widget's current extent instead of the frame's.
			if (this.flipX == true) {
				frameWidth = this.width;
			}

			if (this.flipY == true) {
				frameHeight = this.height;
			}

			this.setSize(frameWidth, frameHeight);
		}
	}

	public final void handleEvent(int eventId, boolean eventEnabled, Entity stream) {
		int[] temp;
		if (eventId == 7) {
			if (eventEnabled == true) {
				temp = this.tempBuffer;
				temp[0] = stream.getX();

				this.setFrame(this.tempBuffer[0]);
			}
			else {
                temp = new int[1];
                temp[0] = this.frameIndex;

                stream.bounds[4] = temp[0];
			}
		}
		else {
			super.handleEvent(eventId, eventEnabled, stream);
		}
	}

	public final void readFrom(ObjectReader reader) {
		int index;

		this.sprite = null;
		super.readFrom(reader);

		// Read order is superclass fields, the frame set object, then the index; setFrame then
		// wraps the index and sizes the widget to that frame.
		this.frameSet = (SpriteSource) reader.readObject((byte) 0xc6, true, false);
		this.frameIndex = reader.readInt();

		index = this.frameIndex;
		this.setFrame(index);
	}
}
