package unnamed;

/**
 * Frame sequences of a Mover. A card's values are widths, negative while its back shows; the
 * cursor's values are its looks.
 */
final class Animation {
	final int[][] sequences;

	Animation(int[][] sequences) {
		this.sequences = sequences;
	}
}
