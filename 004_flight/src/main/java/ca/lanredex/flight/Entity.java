/*
 * Holds a base rectangle in bounds[0..3] and an offset in bounds[4..7]. getX and getRect add the
 * offset only while offsetEnabled is nonzero, and setOffset and setBoundsOffset write the offset
 * slots. attach and readState bind the owner listener and its id.
 */
package ca.lanredex.flight;

public abstract class Entity extends EventListener{
	public EventListener owner;
	public int ownerId;
	public byte offsetEnabled;
	public byte pendingFlag;
	public byte pendingCounter;
	public int[] bounds;

	public Entity() {
		this.bounds = new int[12];
	}

	/**
	 * With the offset on, bounds[0] = 10 and bounds[4] = 3 give 13.
	 */
	public final int getX() { return this.offsetEnabled != 0 ? this.bounds[0] + this.bounds[4] : this.bounds[0]; }

	public final boolean isOddX() {
		boolean odd;

		// Tests the low bit, so negative values work too: -3 counts as odd.
		odd = (this.getX() & 0x1) != 0 ? true : false;
		return odd;
	}

	public final Rect getRect() {
		Rect tempRect;
		short x, y;
		short w, h;

		if (this.offsetEnabled != 0) {
			// Each sum is cast to short, so totals outside the short range wrap.
			x = (short) (this.bounds[0] + this.bounds[4]);
			y = (short) (this.bounds[1] + this.bounds[5]);
			w = (short) (this.bounds[2] + this.bounds[6]);
			h = (short) (this.bounds[3] + this.bounds[7]);

			tempRect = new Rect(x, y, w, h);
		}
		else {
			tempRect = new Rect((short) this.bounds[0], (short) this.bounds[1], (short) this.bounds[2], (short) this.bounds[3]);
		}

		return tempRect;
	}

	public final void setOffset(short offsetX, short offsetY) {
		this.bounds[4] = offsetX;
		this.bounds[5] = offsetY;
	}

	public final void setBoundsOffset(short x, short y, short width, short height) {
		this.bounds[4] = x;
		this.bounds[5] = y;
		this.bounds[6] = width;
		this.bounds[7] = height;
	}

	public final void setOffsetX(boolean condition) { this.bounds[4] = condition == true ? 1 : 0;
	}

	public abstract void handleEvent(int eventId, int eventData);

	public final void attach(EventListener eventListener, int i) {
		this.owner = eventListener;
		this.ownerId = i;
		this.pendingFlag = 0;
		this.pendingCounter = 0;
	}

	public void readState(ObjectReader reader) {
		boolean enabled;

		// Reads the owner, the owner id and then the flag; the stream must hold them in this
		// order.
		this.owner = (EventListener) reader.readObject((byte) -1, true, false);
		this.ownerId = reader.readInt();
		enabled = reader.readBoolean();
		this.setEnabled(enabled);
	}

	public final void setEnabled(boolean enabled) {
		boolean noOffset;

		noOffset = this.offsetEnabled == 0 ? true : false;
		if (enabled != noOffset) {
			this.offsetEnabled = 1;
			this.pendingCounter = 0;
		}
	}
}
