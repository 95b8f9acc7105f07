/*
 * Draws frames of a sprite sheet from a flat short table that holds eight entries per frame.
 * Entries 2 and 3 are reported as the frame width and height, and entries 6 and 7 as the tile
 * width and height. Entries 4 and 5 shift the draw position. configure hands entries 0–3 to the
 * renderer, through either a tiled or a clipped paint call.
 */
package ca.lanredex.flight;

public final class AnimationFrames extends TileSource {
	public ImageSource		spriteSheet;
	public ShortTable		frameData;
	
	public final short getTileWidth(int frameIdx) {
		final ShortTable table = this.frameData;
		// frameIdx << 3 is frameIdx * 8, the start of the frame's record, so frame 2 reads its
		// tile width from entry 16 + 6 = 22.
		final short arrWidth = table.values[(((frameIdx << 3) + 6))];
		return arrWidth;
	}
	
	public final short getTileHeight(int frameIdx) {
		final ShortTable table = this.frameData;
		final short arrHeight = table.values[(((frameIdx << 3) + 7))];
		return arrHeight;
	}
	
	public final short getFrameWidth(int frameIdx) {
		final ShortTable table = this.frameData;
		final short arrWidth = table.values[(((frameIdx << 3) + 2))];
		return arrWidth;
	}
	
	public final short getFrameHeight(int frameIdx) {
		final ShortTable table = this.frameData;
		final short arrHeight = table.values[(((frameIdx << 3) + 3))];
		return arrHeight;
	}
	
	/** Each frame occupies eight entries in the frame table. */
	public final int getCount() {
		int n = 0;
		final ShortTable table = this.frameData;
		short[] values = table.values;
		int frameArLength = values.length;
		// A trailing partial record is dropped: a 20-entry table gives 20 >> 3 = 2 frames.
		n = (int)(frameArLength >> 3);
		return n;
	}
	
	public final void configure(int p1, TileRenderer renderer, short x, short y, short tileWidth, short tileHeight, boolean mirrored, boolean flipped) {
		int baseIdx = (p1 << 3);
		short x2 = 0;
		short y2 = 0;
		short[] frameData = this.frameData.values;
		// The sums are cast back to short, so they wrap at 16 bits.
		x2 = (short)(x + frameData[baseIdx + 4]);
		y2 = (short)(y + frameData[baseIdx + 5]);
		
		if (mirrored || flipped) {
			// x2 - x and y2 - y give back entries 4 and 5, so the tiled call gets the offset
			// separately while the box origin stays at x, y.
			renderer.paintTiled(this.spriteSheet, frameData[baseIdx + 6], frameData[baseIdx + 7], (short)(x2 - x), (short)(y2 - y), frameData[baseIdx], frameData[baseIdx + 1], frameData[baseIdx + 2], frameData[baseIdx + 3], x, y, tileWidth, tileHeight);
		} else {
			// Without mirroring or flipping, the frame is painted once at the offset position.
			renderer.paintClipped(this.spriteSheet, x2, y2, frameData[baseIdx], frameData[baseIdx + 1], frameData[baseIdx + 2], frameData[baseIdx + 3]);
		}
	}
}
