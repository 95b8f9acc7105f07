package unnamed;

/**
 * What Card and CursorState share: a position in 8.8 fixed point that runs to its destination at
 * rate, and a frame sequence that advances with time.
 */
class Mover {
	int x;
	int y;
	int destX;
	int destY;
	int startX;
	int rate;
	int frame;
	int offset;
	int frames;
	Animation animation;

	Mover(Animation animation) {
		this.animation = animation;
	}

	final void setSequence(int sequence) {
		frame = sequence;
		offset = 0;
		frames = 0;
	}

	/**
	 * Each frame of a sequence shows for 40 ms of delta; the last one stays.
	 */
	final void advance(int sequence, int delta) {
		if (sequence != frame) {
			setSequence(sequence);
		}
		frames += delta;
		offset = frames / 40;
		int last = animation.sequences[frame].length - 1;
		if (offset > last) {
			offset = last;
		}
	}

	final boolean isDone() {
		return offset >= animation.sequences[frame].length - 1;
	}

	/**
	 * Moves rate * 2.5 / 256 pixels a millisecond straight toward the destination. False when it
	 * was already there.
	 */
	final boolean step(int delta) {
		int dx = destX - x;
		int dy = destY - y;
		if (dx == 0 && dy == 0) {
			return false;
		}
		int d = rate * delta * 5 / 2;
		if (d < 256) {
			d = 256;
		}
		int dist = Math.max(Math.abs(dx), Math.abs(dy));
		if (d >= dist) {
			x = destX;
			y = destY;
		} else {
			x += (int) ((long) dx * d / dist);
			y += (int) ((long) dy * d / dist);
		}
		return true;
	}
}
