/*
 * Builds a pile of six stacks from a token block: it reads positions, key bindings and optional
 * PICKRULE and PLACERULE rules, then anchors the layout. parse must run before deal, because the
 * stacks are only created in parse. Dealing gives each stack four cards and calls showTop(4), then
 * lays the stacks out in columns 21 plus the card spacing apart. Update attempts an automatic
 * pick-up. Finish first tries a hint aimed at pile 4, then falls back to moving the cursor to pile
 * 0.
 */
package unnamed;

final class DozenPile extends Pile {

	DozenPile() {
		super(new Text("Dozen"), 7);
		enabled = true;
	}

	final void parse(Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("{"));
		readPositions(tokenizer);
		readKeys(tokenizer);
		if (tokenizer.tryMatch(new Text("PICKRULE"))) {
			pickRule = new MoveRules();
			pickRule.readRules(tokenizer);
		}
		if (tokenizer.tryMatch(new Text("PLACERULE"))) {
			placeRule = new MoveRules();
			placeRule.readRules(tokenizer);
		}
		tokenizer.tryMatch(new Text("}"));
		this.count = 6;
		cells = new CardStack[this.count];
		for (int i = 0; i < this.count; i++) {
			cells[i] = new CardStack();
		}
		setAnchor(126 + 6 * Game.cardSpacing, 0);
	}

	final void deal() {
		for (int i = 0; i < this.count; i++) {
			game.deck.dealCards(index, i, 4);
		}
		for (int i = 0; i < this.count; i++) {
			cells[i].showTop(4);
		}
		computePositions();
	}

	final void computePositions() {
		int x = posX;
		for (int i = 0; i < this.count; i++) {
			int y = posY;
			CardStack pile;
			(pile = cells[i]).baseX = x;
			pile.baseY = y;
			for (int j = 0; j < pile.count; j++) {
				Card card;
				(card = pile.cards[j]).setPosition(x, y);
				if (card.state == 0) {
					y += 3;
				} else {
					y += 10;
				}
			}
			x += 21 + Game.cardSpacing;
		}
	}

	final void finish() {
		Hint hint;
		(hint = new Hint()).target1 = 4;
		if (!tryMoveCard(hint, true)) {
			int arg = -1;
			int target = 0;
			DozenPile self = this;
			self.tryMove(target, arg, false);
		}
	}

	final void update() {
		tryAutoMove();
	}

}
