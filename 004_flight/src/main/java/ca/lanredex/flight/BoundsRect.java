/*
 * Keeps a saved rectangle and, on event 103, resizes this widget around an entity's rectangle or
 * restores the saved one; other events go to the superclass.
 */
package ca.lanredex.flight;

public final class BoundsRect extends Widget{

	private short	left;
	private short	top;
	private short	right;
	private short	bottom;

	public BoundsRect() {
		this.right = 0;
		this.top = 0;
		this.left = 0;
		this.bottom = 0;

		this.clipped = true;
	}

	public final void handleEvent(int eventId, boolean low, Entity temp) {
		int x, y;
		int w, h;

		if (eventId == 103) {
			if (low == true) {
				Rect rp = temp.getRect();
				x = rp.coords[0];
				y = rp.coords[1];
				w = rp.coords[2];
				h = rp.coords[3];
				
				// Example: saved left 5, top 5, right 100, bottom 50 with entity rect
				// (10,20,30,40) gives position (15,25) and size (120,70).
				this.setPosition((short) (this.left + x), (short) (this.top + y));
				this.setSize((short) (this.right - x + w), (short) (this.bottom - y + h));

				this.setPosition2((short) x, (short) y);
			}
			else {
				temp.setBoundsOffset((short) 0, (short) 0, (short) 0, (short) 0);
				this.restoreBounds();
			}
		}
		else {
			super.handleEvent(eventId, low, temp);
		}
	}

	public final void restoreBounds() {
		this.left = this.x;
		this.top = this.y;
		this.right = this.width;
		this.bottom = this.height;
	}
}
