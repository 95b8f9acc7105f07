package unnamed;

/**
 * One KEYS entry of a pile: a key mask, the action it runs and up to three target piles (-1 none).
 */
final class Hint {
	int key;
	int action;
	int target1 = -1;
	int target2 = -1;
	int target3 = -1;
}
