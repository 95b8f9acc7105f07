/*
 * Keeps one stack whose cards all sit on one point. parse reads how many cards to deal into it,
 * deal takes them from the deck and shows the top ones, and computePositions aims every card at
 * the pile's position.
 */
package unnamed;

/**
 * A reserve stack (pile 3): { POS KEYS <cards dealt> }, all face up, only the top one playable.
 */
final class FreeCell extends Pile {
	private int cardCount;

	FreeCell() {
		super(new Text("Reserve"), 3);
	}

	final void parse(Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("{"));
		readPositions(tokenizer);
		readKeys(tokenizer);
		cardCount = tokenizer.readInt();
		tokenizer.tryMatch(new Text("}"));
		count = 1;
		cells = new CardStack[count];
		cells[0] = new CardStack();
		setAnchor(21, 32);
	}

	final void deal() {
		game.deck.dealCards(index, 0, cardCount);
		cells[0].showTop(cardCount);
		computePositions();
	}

	final void computePositions() {
		CardStack reserve = cells[0];
		reserve.baseX = posX;
		reserve.baseY = posY;
		// Cards only get a target here: setPosition leaves x and y alone, so each card slides
		// there.
		for (int i = 0; i < reserve.count; i++) {
			reserve.cards[i].setPosition(posX, posY);
		}
	}

	final void reset() {
		Game.drawEmpty(posX, posY);
	}

	final void update() {
		tryAutoMove();
	}
}
