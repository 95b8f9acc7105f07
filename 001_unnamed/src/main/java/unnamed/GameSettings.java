package unnamed;

/**
 * What the player chose for one variant: background colour and the variant's options, given to
 * each new SolitaireGame of it.
 */
final class GameSettings {
	int paletteIndex;
	int difficulty1;
	int difficulty2;
	int idleCount;
}
