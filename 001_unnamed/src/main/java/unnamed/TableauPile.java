package unnamed;

final class TableauPile extends Pile {
	private int[] rankCounts = new int[13];
	private int[] openCounts = new int[13];

	private boolean reversed;

	TableauPile() {
		super(new Token("Tableau"), 4);
		this.enabled = true;
	}

	final void parse(final Tokenizer tokenizer) {
		tokenizer.tryMatch(new Token("{"));

		this.readPositions(tokenizer);
		this.readKeys(tokenizer);

		this.count = tokenizer.readInt();

		for (int i = 0; i < this.count; i++)
			this.rankCounts[i] = tokenizer.readInt();

		for (int i = 0; i < this.count; i++)
			this.openCounts[i] = tokenizer.readInt();

		this.reversed = tokenizer.readBoolean();

		if (tokenizer.tryMatch(new Token("PICKRULE"))) {
			this.pickRule = new MoveRules();
			this.pickRule.readRules(tokenizer);
		}

		if (tokenizer.tryMatch(new Token("PLACERULE"))) {
			this.placeRule = new MoveRules();
			this.placeRule.readRules(tokenizer);
		}

		tokenizer.tryMatch(new Token("}"));

		this.cells = new CardPile[this.count];

		for (int i = 0; i < this.count; i++)
			this.cells[i] = new CardPile();

		int maxDepth = this.rankCounts[this.count - 1]
				- this.openCounts[this.count - 1];
		this.layoutB = maxDepth * 3 + (this.openCounts[this.count - 1] - 1)
				* 10 + 32;

		this.setAnchor(this.count * 21 + (this.count - 1) * Numbers.pileGap,
				this.layoutB);
	}

	final void deal() {
		for (int i = 0; i < this.count; i++)
			this.game.dealer.dealCards(this.index, i, this.rankCounts[i]);

		for (int i = 0; i < this.count; i++)
			this.cells[i].setAllState(this.openCounts[i]);

		this.computePositions();
	}

	final void computePositions() {
		int currentX = this.posX;

		for (int i = 0; i < this.count; i++) {
			CardPile resultCards = this.cells[i];
			resultCards.baseX = currentX;
			resultCards.baseY = this.posY;

			int currentY = this.posY;
			int step;

			for (int j = 0; j < resultCards.count; j++) {
				Card targetCard = resultCards.cards[j];
				targetCard.setPosition(currentX, currentY);

				if (targetCard.state == 0) {
					step = 3;
				} else {
					step = 10;

					if (this.game.inProgress() && this.game.variant == 9
							&& j < 8)
						step = 2;
				}

				currentY += step;
			}

			currentX += 21 + Numbers.pileGap;
		}
	}

	final void moveAllBy(final int gap) {
		if (this.game.variant == 11) {
			Pile pile = this.game.piles[7];

			for (int i = 0; i < this.count; i++) {
				CardPile discardPile = new CardPile();

				if (i < pile.count) {
					CardPile sourcePile = pile.cells[i];
					sourcePile.collectByState(1, discardPile, true);
				}

				CardPile leaderPile = this.cells[i];
				leaderPile.layoutCards(discardPile.count == 0 ? gap : pile.posY);
			}
		} else {
			super.moveAllBy(gap);
		}
	}

	final void update() {
		CardPile resultCards = this.cells[this.game.activePile];
		Card targetCard = resultCards.peek();

		if (targetCard.state != 1)
			return;

		if (this.reversed) {
			this.moveToFoundation(targetCard);

			int cardIndex = this.findIndex(this.game.activePile, false);

			if (cardIndex != -1)
				this.game.activePile = cardIndex;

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

		int startCount = this.game.discard.count;

		boolean tryNext;

		do
			tryNext = this.tryAutoMove();
		while (tryNext);

		for (int i = startCount; i < this.game.discard.count; i++) {
			Card targetCard = this.game.discard.cards[i];
			this.game.markMoved(2, 1);
			targetCard.selected = false;
		}

		this.game.discard.count = startCount;
	}
}
