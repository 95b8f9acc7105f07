package unnamed;

/**
 * One step of a tutorial script: MSG "text" <wait for a key after the moves: 0/1>, then
 * MOVE <type> <arg1> .. <arg5> lines. Type 8 takes the pyramid card at row arg1, column arg2;
 * any other type moves arg3 cards from pile arg1, cell arg2 to pile arg4, cell arg5, or with arg4
 * -1 activates that cell.
 */
final class Message {
	SolitaireGame game;
	int stage;
	int moveCount;
	Move[] moves = new Move[8];
	int delay;
	int textId;
	int textIndex;

	final void parse(SolitaireGame game, Tokenizer tokenizer) {
		this.game = game;
		textId = 0;
		textIndex = Game.addText(tokenizer.readString());
		delay = tokenizer.readInt();
		while (tokenizer.tryMatch(new Text("MOVE"))) {
			Move move = new Move();
			move.type = tokenizer.readInt();
			move.arg1 = tokenizer.readInt();
			move.arg2 = tokenizer.readInt();
			move.arg3 = tokenizer.readInt();
			move.arg4 = tokenizer.readInt();
			move.arg5 = tokenizer.readInt();
			moves[moveCount++] = move;
		}
		// so that the script's end is seen as the end of the data
		tokenizer.skipWhitespace();
	}

	/**
	 * Stage 0 shows the text and outlines the moves until the player presses select; the moves
	 * are then played as a script. True once the step is over.
	 */
	final boolean step() {
		if (stage == 0) {
			if (!Game.keyHit(16)) {
				return false;
			}
			stage = 1;
			for (int i = 0; i < moveCount; i++) {
				Move move = moves[i];
				game.queueMove(7, 18);
				if (move.type == 8) {
					game.queueMove(0, 5, move.arg1, move.arg2);
					game.queueMove(15);
				} else {
					game.queueMove(0, move.arg1, move.arg2);
					if (move.arg4 == -1) {
						game.queueMove(15);
					} else {
						for (int n = 0; n < move.arg3; n++) {
							game.queueMove(2, 1);
						}
						game.queueMove(0, move.arg4, move.arg5);
						game.queueMove(5, 0);
					}
				}
				game.queueMove(7, 64);
			}
			return false;
		}
		return delay == 0 || Game.keyHit(16);
	}
}
