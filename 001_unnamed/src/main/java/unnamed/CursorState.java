package unnamed;

/**
 * The hand that points at a card. mode: 0 idle, 1 playing its tap, 2 and 3 waiting for the cards
 * to stop (3 also hides it).
 */
final class CursorState extends Mover {
	private static final Animation HAND = new Animation(new int[][] {{0}, {1}, {2, 0, 2, 0}});

	int mode;
	private int shiftX;
	private int shiftY;

	CursorState(int rate) {
		super(HAND);
		this.rate = rate;
	}

	/**
	 * Shifts what is drawn next by (dx, dy) pixels, from where it is now when relative, else from
	 * no shift.
	 */
	final void move(int dx, int dy, boolean relative) {
		if (!relative) {
			dx -= shiftX;
			dy -= shiftY;
		}
		Game.graphics.translate(dx, dy);
		shiftX += dx;
		shiftY += dy;
	}

	final void draw() {
		int look = animation.sequences[frame][offset];
		int px = (x >> 8) + 10;
		int py = (y >> 8) + 18;
		int size = look == 2 ? 12 : 9;
		Game.graphics.setColor(look == 1 ? 0xffd000 : 0xffffff);
		Game.graphics.fillTriangle(px, py, px + size, py + size / 2, px + size / 2, py + size);
		Game.graphics.setColor(0);
		Game.graphics.drawLine(px, py, px + size, py + size / 2);
		Game.graphics.drawLine(px, py, px + size / 2, py + size);
		Game.graphics.drawLine(px + size, py + size / 2, px + size / 2, py + size);
	}
}
