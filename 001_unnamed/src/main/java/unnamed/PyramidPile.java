/*
 * A seven-row pyramid of cards: parse reads its layout and optional pick rule, deal fills row i
 * with up to i+1 cards whose layer is their slot in the row, and computePositions places them.
 * Cards are looked up by that slot through findById, so removed cards leave gaps. step and
 * findIndex move the game's cursor, with cursorIndex as the row and cursorCard as the slot, only
 * onto uncovered cards. update sends the selected card to the foundation and then advances the
 * cursor if that card left.
 */
package unnamed;

final class PyramidPile extends Pile {
	boolean reversed;

	PyramidPile() {
		super(new Text("Pyramid"), 5);
	}

	final void updateScroll(final int index_outerPile, int index_innerCard,
			final int playerPosX, final int playerPosY) {
		this.screenX = playerPosX;
		this.screenY = playerPosY;

		CardStack innerPile = this.cells[index_outerPile];
		Card targetCard = innerPile.findById(index_innerCard);

		if (targetCard == null)
			return;

		// Screen position is kept in units of 1/256 pixel. A state 2 card is shifted one pixel
		// left and two down, opposite to the lift that computePositions gives it.
		this.screenX = targetCard.targetX << 8;
		this.screenY = targetCard.targetY << 8;

		if (targetCard.state == 2) {
			this.screenX -= 256;
			this.screenY -= -512;
		}
	}

	final void parse(Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("{"));
		this.readPositions(tokenizer);
		this.readKeys(tokenizer);

		this.reversed = tokenizer.readBoolean();

		if (tokenizer.tryMatch(new Text("PICKRULE"))) {
			this.pickRule = new MoveRules();
			this.pickRule.readRules(tokenizer);
		}

		tokenizer.tryMatch(new Text("}"));

		this.count = 7;
		this.cells = new CardStack[this.count];

		for (int i = 0; i < this.count; i++)
			this.cells[i] = new CardStack();

		// Seven rows give an anchor of 147 by 116, the height being 14 * 6 + 32.
		this.setAnchor(21 * this.count, 14 * (this.count - 1) + 32);
	}

	final void deal() {
		if (this.reversed) {
			for (int i = 0; i < this.count; i++) {
				// Reversed deals leave rows 0 and 1 empty and give row 2 two cards in slots 0 and
				// 2, leaving slot 1 open. Only the bottom row is turned face up.
				if (i == 0 || i == 1)
					continue;

				if (i == 2) {
					this.game.deck.dealCards(this.index, i, 2);
					this.cells[i].cards[0].layer = 0;
					this.cells[i].cards[1].layer = 2;
					continue;
				}

				int cardCount = i + 1;
				this.game.deck.dealCards(this.index, i, cardCount);

				for (int j = 0; j < cardCount; j++)
					this.cells[i].cards[j].layer = j;
			}

			this.cells[this.count - 1].showTop(this.count);
		} else {
			for (int i = 0; i < this.count; i++) {
				int nrToVisible = i + 1;
				this.game.deck.dealCards(this.index, i, nrToVisible);
				this.cells[i].showTop(nrToVisible);

				for (int j = 0; j < nrToVisible; j++)
					this.cells[i].cards[j].layer = j;
			}
		}

		this.computePositions();
	}

	final void computePositions() {
		// Centres row 0: with anchorX 147 it starts 63 to the right of posX. Each later row starts
		// 10 further left and 14 lower, so row 6 starts at posX + 3.
		int currentRowX = this.posX + (this.anchorX - 21) / 2;
		int currentRowY = this.posY;
		int offset = 0;

		for (int i = 0; i < this.count; i++) {
			CardStack resultCards = this.cells[i];
			resultCards.baseX = this.posX;
			resultCards.baseY = this.posY;

			int currentX = currentRowX - offset;
			int cardCount = i + 1;

			for (int j = 0; j < cardCount; j++) {
				Card targetCard = resultCards.findById(j);

				if (targetCard != null) {
					if (targetCard.state == 2) {
						targetCard.setPosition(currentX + 1, currentRowY - 2);
					} else
						targetCard.setPosition(currentX, currentRowY);
				}

				// The slot advances even when its card is gone, which keeps the columns aligned.
				currentX += 21;
			}

			currentRowY += 14;
			offset += 10;
		}
	}

	@Override
	final int findIndex(final int index, final boolean allowEmpty) {
		// Ignores both arguments and picks the lowest nonempty row, returning -1 when all rows are
		// empty.
		for (int i = this.count - 1; i >= 0; i--) {
			if (this.cells[i].isNotEmpty()) {
				CardStack cellPile = this.cells[i];
				this.game.cursorCard = cellPile.cards[0].layer;
				return i;
			}
		}

		return -1;
	}

	@Override
	final boolean step(final int direction, final boolean sameSuit) {
		int cursorIndex = this.game.cursorCard;
		int currentRank = cursorIndex;

		// Walks slots in the given direction, wrapping over 0..6 so that slot 6 plus one gives 0.
		// It stops after a full circle, and the starting slot is tried last. A card in row k
		// counts as covered when row k+1 holds slot k or slot k+1.
		do {
			currentRank += direction;

			if (currentRank < 0)
				currentRank = this.count - 1;

			if (currentRank == this.count)
				currentRank = 0;

			// A card is selectable when no card of the next row covers it
			for (int k = this.count - 1; k >= 0; k--) {
				Card targetCard = this.cells[k].findById(currentRank);

				if (targetCard != null) {
					if (k == this.count - 1
							|| (this.cells[k + 1].findById(currentRank) == null
									&& this.cells[k + 1].findById(currentRank + 1) == null)) {
						this.game.cursorIndex = k;
						this.game.cursorCard = currentRank;
						return true;
					}
				}
			}
		} while (currentRank != cursorIndex);

		return false;
	}

	final void update() {
		CardStack cellPile = this.cells[this.game.cursorIndex];
		Card targetCard = cellPile.findById(this.game.cursorCard);

		if (this.moveToFoundation(targetCard)) {
			if (this.reversed)
				this.game.queueMove(12);
		}

		// Looked up again because a successful move removes the card. A null result moves the
		// cursor on to the next uncovered slot.
		targetCard = cellPile.findById(this.game.cursorCard);

		if (targetCard == null)
			this.step(1, false);
	}
}
