/*
 * Holds up to eight move rules read from a tokenizer and tests a move from one CardStack to
 * another against them. readRules must run first, and each line before ENDRULE becomes one rule. A
 * rule's flags say which condition bits it checks and what each check must yield. matches accepts
 * the move as soon as any rule has all its checked bits agreeing with checkCondition, which maps
 * each single bit to one test on the two stacks' cards.
 */
package unnamed;

final class MoveRules {
	/**
	 * Fixed pool of eight entries. readRules appends after ruleCount without resetting it, so all
	 * rule lines read across calls must total at most eight.
	 */
	private RuleBits[] rules = new RuleBits[8];
	private int ruleCount;

	MoveRules() {
		for (int i = 0; i < 8; i++)
			this.rules[i] = new RuleBits();

		this.ruleCount = 0;
	}

	final void readRules(final Tokenizer tokenizer) {
		Tokenizer tok = tokenizer;
		RuleBits rule;
		int flags;

		while (!tok.tryMatch(new Text("ENDRULE"))) {
			rule = this.rules[this.ruleCount];
			rule.expected = 0;
			rule.used = 0;

			tok.skipWhitespace();

			while (!tok.atLineEnd()) {
				tok.readToken();
				Text t = tok.token;

				// A leading '!' marks conditions that must not hold
				if (t.charAt(0) == '!') {
					flags = Game.parseConstant(t.substring(1, t.length()), 4);
					rule.used |= flags;
				} else {
					flags = Game.parseConstant(t, 4);
					rule.expected |= flags;
					rule.used |= flags;
				}
			}

			this.ruleCount++;
		}
	}

	// A rule matches when every condition bit it uses has its expected outcome
	final boolean matches(final CardStack from, final CardStack to) {
		for (int r = 0; r < this.ruleCount; r++) {
			RuleBits rule = this.rules[r];
			int bit = 0x1;

			int i;

			// Example: used 0b11 and expected 0b01 require condition 1 to be true and condition 2
			// to be false. A failing bit breaks early, so i stays below 32. A rule with no used
			// bits matches any move.
			for (i = 0; i < 32; i++) {
				if ((rule.used & bit) != 0) {
					int shift = (int) ((rule.expected >> i) & 0x1);

					if (shift == 1) {
						if (!MoveRules.checkCondition(bit, from, to))
							break;
					} else {
						if (MoveRules.checkCondition(bit, from, to))
							break;
					}
				}

				bit <<= 1;
			}

			if (i == 32)
				return true;
		}

		return false;
	}

	private static boolean checkCondition(final int condition,
			final CardStack from, final CardStack to) {
		switch (condition) {
		case 1:
			if (!to.isNotEmpty())
				return true;
			break;

		case 2:
			if (from.count == 1)
				return true;
			break;

		case 4:
			if (from.count == 2)
				return true;
			break;

		case 8:
			Card card = from.peek();

			if (card.rank == 0)
				return true;
			break;

		case 16:
			card = from.peek();

			if (card.rank == 12)
				return true;
			break;

		case 32:
			card = from.peek();
			Card targetCard = to.peek();

			if (card.rank == targetCard.rank + 1)
				return true;
			break;

		case 64:
			card = from.peek();
			targetCard = to.peek();

			if (card.rank == targetCard.rank - 1)
				return true;
			break;

		case 128:
			card = from.peek();
			targetCard = to.peek();
			// Rank wraps here, so a target of rank 12 accepts a rank 0 card.
			int nextRank = targetCard.rank + 1;

			if (nextRank > 12)
				nextRank = 0;

			if (card.rank == nextRank)
				return true;
			break;

		case 256:
			card = from.peek();
			targetCard = to.peek();
			nextRank = targetCard.rank - 1;

			if (nextRank < 0)
				nextRank = 12;

			if (card.rank == nextRank)
				return true;
			break;

		case 512:
			card = from.peek();
			targetCard = to.peek();

			// True when the two suit numbers differ in parity, e.g. suits 0 and 1.
			if (((card.suit + targetCard.suit) & 0x1) == 1)
				return true;
			break;

		case 1024:
			card = from.peek();
			targetCard = to.peek();

			if (card.suit == targetCard.suit)
				return true;
			break;

		case 2048:
			// Reads the first two cards of from, so from needs at least two. Ranks 5 and 6 pass,
			// since 5 + 6 + 1 = 12.
			if (from.cards[0].rank + from.cards[1].rank + 1 == 12)
				return true;
			break;

		case 4096:
			Foundations f = (Foundations) Game.game.piles[0];
			if (from.cards[0].rank == f.pendingCard.rank)
				return true;
			break;

		case 8192:
			return from.isFullSuitRun(false);
		}

		// Bits without a case, and tests that fail, yield false.
		return false;
	}
}
