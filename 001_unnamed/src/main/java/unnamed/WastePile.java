/*
 * A single waste cell that parse sets up with an optional pick rule. How it draws depends on the
 * game's tickCount: at 1 all cards sit on one spot, otherwise the newest tickCount cards are
 * fanned. update either sends the top card to the foundation and refills the cell when it empties,
 * or falls back to tryAutoMove.
 */
package unnamed;

final class WastePile extends Pile {
	WastePile() {
		super(new Text("Waste"), 1);
	}

	final void parse(final Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("{"));
		this.readPositions(tokenizer);
		this.readKeys(tokenizer);

		if (tokenizer.tryMatch(new Text("PICKRULE"))) {
			this.pickRule = new MoveRules();
			this.pickRule.readRules(tokenizer);
		}

		tokenizer.tryMatch(new Text("}"));

		this.count = 1;
		this.cells = new CardStack[this.count];

		for (int i = 0; i < this.count; i++)
			this.cells[i] = new CardStack();
	}

	@Override
	final void reset() {
		if (this.game.tickCount == 1) {
			Game.drawEmpty(this.posX, this.posY);
		} else {
			Game.setStacked(this.posX, this.posY);
		}
	}

	@Override
	final void computePositions() {
		CardStack resultCards = this.cells[0];
		resultCards.baseX = this.posX;
		resultCards.baseY = this.posY;

		if (this.game.tickCount == 1) {
			for (int i = 0; i < resultCards.count; i++) {
				Card targetCard = resultCards.cards[i];

				if (targetCard.state == 2) {
					targetCard.setPosition(this.posX + 1, this.posY - 2);
				} else {
					targetCard.setPosition(this.posX, this.posY);
				}
			}
		} else {
			// Only the last drawn cards are fanned out
			int displayCount = resultCards.count - this.game.tickCount;

			if (displayCount < 0)
				displayCount = 0;

			int currentX = this.posX;
			boolean containsState5 = resultCards.containsState(5);

			for (int i = 0; i < displayCount; i++) {
				Card targetCard = resultCards.cards[i];
				targetCard.setPosition(currentX, this.posY);

				// While any card is in state 5, stacked cards are marked state 7. Once none is,
				// state 7 cards return to state 1 and are placed at their target.
				if (containsState5) {
					targetCard.state = 7;
				} else if (targetCard.state == 7) {
					targetCard.state = 1;
					targetCard.place(targetCard.targetX, targetCard.targetY);
				}
			}

			Pile foundation = this.game.piles[2];
			CardStack foundationPile = foundation.cells[0];
			boolean containsState6 = foundationPile.containsState(6);

			for (int i = displayCount; i < resultCards.count; i++) {
				Card targetCard = resultCards.cards[i];
				targetCard.setPosition(currentX, this.posY);

				// Fanned cards jump straight to their target while the foundation cell holds a
				// state 6 card.
				if (containsState6) {
					targetCard.place(targetCard.targetX, targetCard.targetY);
				}

				currentX += 10;
			}
		}
	}

	final void update() {
		if (this.pickRule != null) {
			Card targetCard = this.cells[0].peek();
			this.moveToFoundation(targetCard);

			// An emptied waste tries tryMove with 2 and, failing that, with 5.
			if (this.cells[0].count == 0) {
				if (!this.tryMove(2, -1, false))
					this.tryMove(5, -1, false);
			}
		} else
			this.tryAutoMove();
	}
}
