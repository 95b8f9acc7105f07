package unnamed;

/**
 * One card. state: 0 face down, 1 face up, 2 selected, 3/4 turning up/down in place, 5/6 turning
 * up/down while it slides, 7 held still. faceUp means held in the hand. layer is the column in a
 * pyramid (-1 elsewhere); index is the slot in the deck.
 */
final class Card extends Mover {
	private static final Animation TURN = new Animation(new int[][] {{21}, {-21, -15, -9, -3, 3, 9, 15, 21}});

	int rank;
	int suit;
	int index;
	int state;
	int pileIndex;
	int cardIndex;
	int targetX;
	int targetY;
	int speed;
	int highlight;
	int layer;
	boolean faceUp;
	boolean stuck;
	boolean animating;
	boolean compressed;

	Card(int rank, int suit, int index) {
		super(TURN);
		this.rank = rank;
		this.suit = suit;
		this.index = index;
		speed = 24;
		layer = -1;
	}

	final boolean isAnimating() {
		return state != 7 && (x != destX || y != destY || state >= 3 && state <= 6);
	}

	final void setTarget(int px, int py) {
		destX = px << 8;
		destY = py << 8;
	}

	final void setPosition(int px, int py) {
		targetX = px;
		targetY = py;
	}

	/**
	 * Sets the target and puts the card there at once.
	 */
	final void place(int px, int py) {
		setPosition(px, py);
		x = destX = px << 8;
		y = destY = py << 8;
	}

	/**
	 * Puts the card at a fixed-point point; it runs back to its target from there.
	 */
	final void moveTo(int fx, int fy) {
		x = fx;
		y = fy;
	}

	final void reveal() {
		state = 3;
		setSequence(1);
	}

	final void animateToPile() {
		state = 5;
		setSequence(1);
		startX = x;
	}

	final void jumpToPile() {
		state = 6;
		setSequence(1);
		startX = x;
	}

	final void refresh() {
		int px = x >> 8;
		int py = y >> 8;
		int width = 21;
		boolean face = state != 0;
		if (state >= 3 && state <= 6) {
			int[] sequence = animation.sequences[frame];
			int i = state == 4 ? sequence.length - 1 - offset : offset;
			if (i < 0) {
				i = 0;
			} else if (i >= sequence.length) {
				i = sequence.length - 1;
			}
			face = sequence[i] > 0;
			width = Math.abs(sequence[i]);
		}
		if (width < 21) {
			Game.graphics.setColor(face ? 0xffffff : 0x2040a0);
			Game.graphics.fillRect(px + (21 - width) / 2, py, width, 32);
			Game.graphics.setColor(0);
			Game.graphics.drawRect(px + (21 - width) / 2, py, width, 32);
		} else if (face) {
			Game.drawHeld(rank, suit, px, py);
			if (state == 2) {
				Game.graphics.setColor(0xffd000);
				Game.graphics.drawRoundRect(px - 1, py - 1, 22, 33, 4, 4);
			}
		} else {
			Game.drawBack(px, py);
		}
	}
}
