package unnamed;

/**
 * The stock (pile 2): { POS KEYS <cards dealt> <pass limit, -1 none> <pile it turns to>
 * [PICKRULE rule] }. Turned to the waste or the foundations it moves tickCount cards (at least
 * one); turned to the tableau it gives each cell one card. An empty stock takes the waste back
 * while passes are left. With a PICKRULE its top card lies face up and can be paired.
 */
final class ReserveCell extends Pile {
	int passCount;
	int passLimit;
	private int cardCount;
	private int target;

	ReserveCell() {
		super(new Text("Stock"), 2);
	}

	final void parse(Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("{"));
		readPositions(tokenizer);
		readKeys(tokenizer);
		cardCount = tokenizer.readInt();
		passLimit = tokenizer.readInt();
		target = Game.parseConstant(tokenizer.readIdentifier(), 0);
		if (tokenizer.tryMatch(new Text("PICKRULE"))) {
			pickRule = new MoveRules();
			pickRule.readRules(tokenizer);
		}
		tokenizer.tryMatch(new Text("}"));
		count = 1;
		cells = new CardStack[count];
		cells[0] = new CardStack();
		setAnchor(21, 32);
	}

	final void deal() {
		game.deck.dealCards(index, 0, cardCount);
		computePositions();
	}

	final void computePositions() {
		CardStack stock = cells[0];
		stock.baseX = posX;
		stock.baseY = posY;
		for (int i = 0; i < stock.count; i++) {
			stock.cards[i].setPosition(posX, posY);
		}
		if (pickRule != null && stock.isNotEmpty() && stock.peek().state == 0) {
			stock.peek().reveal();
		}
	}

	/**
	 * True when the waste can be taken back: it holds cards and a pass is left.
	 */
	final boolean isFull() {
		return (passLimit == -1 || passCount < passLimit) && game.piles[1] != null && game.piles[1].cells[0].isNotEmpty();
	}

	final void update() {
		CardStack stock = cells[0];
		if (pickRule != null && stock.isNotEmpty()) {
			// The top card goes when it completes what pile 0 takes; else the stock turns.
			Card top = stock.peek();
			game.recentMoves.push(top);
			boolean completes = game.piles[0].placeRule.matches(game.recentMoves, null);
			game.recentMoves.pop();
			if (completes) {
				moveToFoundation(top);
				return;
			}
		}
		if (stock.isNotEmpty()) {
			if (target == 4) {
				int n = 0;
				while (n < game.piles[4].count && stock.isNotEmpty()) {
					moveCard(4, n, false);
					n++;
				}
				game.queueMove3(4, n);
			} else {
				int n = game.tickCount > 1 ? game.tickCount : 1;
				if (n > stock.count) {
					n = stock.count;
				}
				moveCards(n, target, 0, false);
			}
		} else if (isFull()) {
			game.piles[1].cells[0].moveAllTo(index, 0);
			for (int i = 0; i < stock.count; i++) {
				stock.cards[i].jumpToPile();
			}
			passCount++;
			game.queueDeal(1);
		}
		game.setCursorWait();
		game.requestRedraw();
	}
}
