/*
 * A row of card columns whose sizes come from the layout text: parse reads the column count, each
 * column's total and face-up card counts, a reversed flag, and optional pick and place rules. deal
 * hands each column its cards and turns up the set number, and computePositions stacks them
 * downward. In normal play, update, endMove and finish push cards onward with tryAutoMove. In
 * reversed play, update sends the cursor's top card to the foundation instead.
 */
package unnamed;

final class TableauPile extends Pile {
	/**
	 * Per-column card totals and face-up counts. The 13 entries cap the column count.
	 */
	private int[] rankCounts = new int[13];
	private int[] openCounts = new int[13];

	private boolean reversed;

	TableauPile() {
		super(new Text("Tableau"), 4);
		this.enabled = true;
	}

	final void parse(final Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("{"));

		this.readPositions(tokenizer);
		this.readKeys(tokenizer);

		this.count = tokenizer.readInt();

		for (int i = 0; i < this.count; i++)
			this.rankCounts[i] = tokenizer.readInt();

		for (int i = 0; i < this.count; i++)
			this.openCounts[i] = tokenizer.readInt();

		this.reversed = tokenizer.readBoolean();

		if (tokenizer.tryMatch(new Text("PICKRULE"))) {
			this.pickRule = new MoveRules();
			this.pickRule.readRules(tokenizer);
		}

		if (tokenizer.tryMatch(new Text("PLACERULE"))) {
			this.placeRule = new MoveRules();
			this.placeRule.readRules(tokenizer);
		}

		tokenizer.tryMatch(new Text("}"));

		this.cells = new CardStack[this.count];

		for (int i = 0; i < this.count; i++)
			this.cells[i] = new CardStack();

		// Height is sized from the last column: with 7 cards and 1 open it is 6 * 3 + 0 * 10 + 32
		// = 50.
		int maxDepth = this.rankCounts[this.count - 1]
				- this.openCounts[this.count - 1];
		int height = maxDepth * 3 + (this.openCounts[this.count - 1] - 1)
				* 10 + 32;

		this.setAnchor(this.count * 21 + (this.count - 1) * Game.cardSpacing,
				height);
	}

	final void deal() {
		for (int i = 0; i < this.count; i++)
			this.game.deck.dealCards(this.index, i, this.rankCounts[i]);

		for (int i = 0; i < this.count; i++)
			this.cells[i].showTop(this.openCounts[i]);

		this.computePositions();
	}

	final void computePositions() {
		int currentX = this.posX;

		for (int i = 0; i < this.count; i++) {
			CardStack resultCards = this.cells[i];
			resultCards.baseX = currentX;
			resultCards.baseY = this.posY;

			int currentY = this.posY;
			int step;

			for (int j = 0; j < resultCards.count; j++) {
				Card targetCard = resultCards.cards[j];
				targetCard.setPosition(currentX, currentY);

				// Face-down cards (state 0) overlap by 3 and others by 10. Variant 9 with messages
				// tightens the first eight cards to 2.
				if (targetCard.state == 0) {
					step = 3;
				} else {
					step = 10;

					if (this.game.hasMessages() && this.game.variant == 9
							&& j < 8)
						step = 2;
				}

				currentY += step;
			}

			currentX += 21 + Game.cardSpacing;
		}
	}

	final void moveAllBy(final int gap) {
		// Variant 11 lays each column out at gap unless the matching cell of pile 7 has state 1
		// cards, in which case it uses pile 7's posY. The temporary stack is only read for its
		// count.
		if (this.game.variant == 11) {
			Pile pile = this.game.piles[7];

			for (int i = 0; i < this.count; i++) {
				CardStack discardPile = new CardStack();

				if (i < pile.count) {
					CardStack sourcePile = pile.cells[i];
					sourcePile.collectByState(1, discardPile, true);
				}

				CardStack leaderPile = this.cells[i];
				leaderPile.layoutCards(discardPile.count == 0 ? gap : pile.posY);
			}
		} else {
			super.moveAllBy(gap);
		}
	}

	final void update() {
		CardStack resultCards = this.cells[this.game.cursorIndex];
		Card targetCard = resultCards.peek();

		// Acts only on a top card in state 1.
		if (targetCard.state != 1)
			return;

		if (this.reversed) {
			this.moveToFoundation(targetCard);

			// Moves the cursor to whatever column findIndex picks, and keeps it in place when the
			// result is -1.
			int cardIndex = this.findIndex(this.game.cursorIndex, false);

			if (cardIndex != -1)
				this.game.cursorIndex = cardIndex;

			return;
		}

		this.tryAutoMove();
	}

	final void endMove() {
		this.tryAutoMove();
	}

	final void finish() {
		if (this.reversed)
			return;

		int startCount = this.game.heldCards.count;

		boolean tryNext;

		// Runs auto-moves until none succeeds. Every card appended to heldCards meanwhile then
		// gets a queued move and is turned face down, and heldCards is cut back to its starting
		// size.
		do
			tryNext = this.tryAutoMove();
		while (tryNext);

		for (int i = startCount; i < this.game.heldCards.count; i++) {
			Card targetCard = this.game.heldCards.cards[i];
			this.game.queueMove(2, 1);
			targetCard.faceUp = false;
		}

		this.game.heldCards.count = startCount;
	}
}
