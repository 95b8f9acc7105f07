/*
 * Lays out a row of single card places side by side. parse reads the positions, keys, place count
 * and optional place rule, then builds one empty CardStack per place and sizes the anchor to the
 * whole row. computePositions aims each place and its cards, stepping right by a card width plus
 * the spacing.
 */
package unnamed;

/**
 * A row of single cells (pile 6), the free cells: { POS KEYS <cells> [PLACERULE rule] }.
 */
final class Foundation extends Pile {
	Foundation() {
		super(new Text("Cells"), 6);
		enabled = true;
	}

	final void parse(Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("{"));
		readPositions(tokenizer);
		readKeys(tokenizer);
		count = tokenizer.readInt();
		if (tokenizer.tryMatch(new Text("PLACERULE"))) {
			placeRule = new MoveRules();
			placeRule.readRules(tokenizer);
		}
		tokenizer.tryMatch(new Text("}"));
		cells = new CardStack[count];
		for (int i = 0; i < count; i++) {
			cells[i] = new CardStack();
		}
		// Width of the row: with 4 places and a spacing of 2, 4 * 21 + 3 * 2 = 90 pixels.
		setAnchor(count * 21 + (count - 1) * Game.cardSpacing, 32);
	}

	final void computePositions() {
		int x = posX;
		for (int i = 0; i < count; i++) {
			CardStack cell = cells[i];
			cell.baseX = x;
			cell.baseY = posY;
			for (int j = 0; j < cell.count; j++) {
				cell.cards[j].setPosition(x, posY);
			}
			x += 21 + Game.cardSpacing;
		}
	}

	final void reset() {
		int x = posX;
		for (int i = 0; i < count; i++) {
			// Draws an empty outline at every place, stepping like computePositions.
			Game.drawEmpty(x, posY);
			x += 21 + Game.cardSpacing;
		}
	}

	final void update() {
		tryAutoMove();
	}
}
