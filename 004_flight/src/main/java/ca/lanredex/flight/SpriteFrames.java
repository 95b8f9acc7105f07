/*
 * Frame table over one image whose 8-short records split as: shorts 0..3 passed to the draw calls,
 * 4 and 5 offsetting the draw position, and 6 and 7 returned by getX and getY.
 */
package ca.lanredex.flight;

public final class SpriteFrames extends SpriteSource{

	public ImageResource	img;
	public ShortArrayHolder frameData;

	public final short getX(int i) { 
		return this.frameData.data[i * 8 + 6];
	}

	public final short getY(int i) { 
		return this.frameData.data[i * 8 + 7];
	}

	/**
	 * Counts whole 8-short records, so 24 shorts give 3 frames; any leftover entries are ignored.
	 */
	public final int getCount() { return frameData.data.length >> 3;
	}
	
	public final void draw(int frameIndex, ClipRegion clipRegion, short x, short y, short w,
				short h, boolean flipX, boolean flipY) {
		// each frame takes 8 entries in the frame data
		int index = frameIndex << 3;
		short posx = (short) (x + this.frameData.data[index + 4]);
		short posy = (short) (y + this.frameData.data[index + 5]);
		
		if (flipX == false && flipY == false){
			clipRegion.drawClipped(img, posx, posy, this.frameData.data[index], this.frameData.data[index + 1],this.frameData.data[index + 2], this.frameData.data[index + 3]);
		}else{
			// Flipped frames pass the offset relative to x and y, plus the target box x, y, w, h.
			clipRegion.drawTiled(img, this.frameData.data[index + 6], this.frameData.data[index + 7],(short) (posx - x), (short) (posy - y), this.frameData.data[index],this.frameData.data[index + 1], this.frameData.data[index + 2],this.frameData.data[index + 3], x, y, w, h);
		}
	}
}
