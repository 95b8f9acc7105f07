/*
 * Base class for a board area made of several card stacks. Subclasses parse their layout from a
 * tokenizer, then deal and lay out cards, using this class's shared parsing of positions and key
 * bindings. This class also handles cursor navigation and the moves that pick up, drop and send
 * cards to the foundation pile. Cursor position, held cards, recent moves and move history live on
 * the shared game object. So most methods read and write game.cursorPile and game.cursorIndex and
 * queue history entries before changing stacks. readPositions must run before setAnchor, because
 * alignment uses the codes and position it parses.
 */
package unnamed;

class Pile {

	SolitaireGame game;
	int layoutA;
	private int layoutB;
	int posX;
	int posY;
	int anchorX;
	int anchorY;
	int index;
	CardStack[] cells;
	int count;
	/**
	 * Key bindings filled by readKeys; with eight slots, a ninth binding throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Hint[] moves;
	int moveCount;
	boolean enabled;
	boolean locked;
	MoveRules pickRule;
	MoveRules placeRule;
	/**
	 * Index stored by setHint; tryMove moves the cursor there when cards are held, turning -1 into
	 * 0.
	 */
	int hint;
	int screenX;
	int screenY;

	/**
	 * Starts with no stacks; subclasses create cells and set count while parsing.
	 */
	Pile(Text text, int idx) {
		moves = new Hint[8];
		count = 0;
		cells = null;
		index = idx;
		moveCount = 0;
		enabled = false;
		locked = false;
		placeRule = null;
		pickRule = null;
	}

	void parse(Tokenizer tokenizer) {}

	void computePositions() {}

	/**
	 * Reads two identifier and integer pairs: the identifiers become alignment codes for setAnchor
	 * and the integers the base position.
	 */
	final void readPositions(Tokenizer tokenizer) {
		Text text = tokenizer.readIdentifier();
		posX = tokenizer.readInt();
		Text text2 = tokenizer.readIdentifier();
		posY = tokenizer.readInt();
		layoutA = Game.parseConstant(text, 3);
		layoutB = Game.parseConstant(text2, 3);
	}

	// Shifts the parsed position according to the horizontal and vertical alignment flags.
	final void setAnchor(int x, int y) {
		if (layoutA == 64) {
			// The subtraction binds before the shift, so with screen width 240 and anchor width
			// 200, posX grows by (240 - 200) >> 1 = 20; code 32 adds all 40.
			posX += Game.screenWidth - x >> 1;
		} else if (layoutA == 32) {
			posX += Game.screenWidth - x;
		}
		// Vertical alignment 512 adds half the leftover height. Alignment 256 adds all of it.
		if (layoutB == 512) {
			posY += Game.screenHeight - y >> 1;
		} else if (layoutB == 256) {
			posY += Game.screenHeight - y;
		}
		anchorX = x;
		anchorY = y;
	}

	/**
	 * Each line gives a key and an action, followed by up to three target constants; reading stops
	 * at line end, so targets that are left out keep the value Hint gives them.
	 */
	final void readKeys(Tokenizer tokenizer) {
		tokenizer.tryMatch(new Text("KEYS_BEGIN"));
		while (!tokenizer.tryMatch(new Text("KEYS_END"))) {
			Hint hint = new Hint();
			hint.key = Game.parseConstant(tokenizer.readIdentifier(), 1);
			hint.action = Game.parseConstant(tokenizer.readIdentifier(), 2);
			if (!tokenizer.atLineEnd()) {
				hint.target1 = Game.parseConstant(tokenizer.readIdentifier(), 0);
			}
			if (!tokenizer.atLineEnd()) {
				hint.target2 = Game.parseConstant(tokenizer.readIdentifier(), 0);
			}
			if (!tokenizer.atLineEnd()) {
				hint.target3 = Game.parseConstant(tokenizer.readIdentifier(), 0);
			}
			moves[moveCount++] = hint;
		}
	}

	void deal() {}

	/**
	 * Also true when count is 0.
	 */
	final boolean noneSelectable() {
		int index = 0;
		boolean flag = true;
		while (index < count) {
			if (cells[index].isNotEmpty()) {
				flag = false;
				break;
			}
			index++;
		}
		return flag;
	}

	void reset() {}

	void applyAll(int index) {
		for (int i = 0; i < count; i++) {
			cells[i].refreshByGroup(index);
		}
	}

	/**
	 * Takes the target position of the topmost card that is not animating, or the stack base if
	 * there is none.
	 */
	void updateScroll(int cell, int idx, int x, int y) {
		screenX = x;
		screenY = y;
		CardStack cells = this.cells[cell];
		int count = cells.count - 1;
		while (count >= 0 && cells.cards[count].animating) {
			count--;
		}
		// Screen coordinates are stored shifted left by 8 bits.
		if (count == -1) {
			screenX = cells.baseX << 8;
			screenY = cells.baseY << 8;
			return;
		}
		Card card = cells.cards[count];
		screenX = card.targetX << 8;
		screenY = card.targetY << 8;
		// In unshifted terms this moves state-2 cards 1 left and 2 further along y.
		if (card.state == 2) {
			screenX -= 256;
			screenY -= -512;
		}
	}

	void moveAllBy(int amount) {
		for (int index = 0; index < count; index++) {
			cells[index].layoutCards(amount);
		}
	}

	/**
	 * Returns a non-empty stack or -1. Reverse search scans from the last stack and ignores start;
	 * forward search starts at start (-1 means 0) and wraps. Example: with count 4, start 2 and
	 * only stack 0 non-empty, it checks 2, 3 and then 0, and returns 0.
	 */
	int findIndex(int start, boolean reverse) {
		if (reverse) {
			for (int index = count - 1; index >= 0; index--) {
				if (cells[index].isNotEmpty()) {
					return index;
				}
			}
			return -1;
		}
		if (start == -1) {
			start = 0;
		}
		for (int index = start; index < count; index++) {
			if (cells[index].isNotEmpty()) {
				return index;
			}
		}
		for (int index = 0; index < start; index++) {
			if (cells[index].isNotEmpty()) {
				return index;
			}
		}
		return -1;
	}

	void update() {}

	void finish() {}

	void prepare() {}

	void endMove() {}

	/**
	 * Stores the requested index and reports whether this pile takes held cards.
	 */
	boolean setHint(int hintValue) {
		hint = hintValue;
		return enabled;
	}

	boolean canPlace() {
		return false;
	}

	/**
	 * Moves the cursor to pile targetPile and returns false without touching it when refused. With
	 * cards held, entering the pile they came from returns the cursor to their origin. Otherwise
	 * setHint must accept. Without held cards, a locked pile is refused, and a pile with only
	 * empty stacks is entered at 0 only if canPlace allows.
	 */
	final boolean tryMove(int targetPile, int hintArg, boolean isKeyCode) {
		if (targetPile == -1) {
			return false;
		}
		Pile pile;
		if ((pile = game.piles[targetPile]) == null) {
			return false;
		}
		if (game.holdingCards()) {
			CardStack heldCards;
			Card card;
			if ((card = (heldCards = game.heldCards).cards[0]).pileIndex == pile.index) {
				game.cursorPile = card.pileIndex;
				game.cursorIndex = card.cardIndex;
				return true;
			}
			if (!pile.setHint(hintArg)) {
				return false;
			}
			int selected = pile.hint;
			game.cursorPile = targetPile;
			game.cursorIndex = ((selected == -1) ? 0 : selected);
			return true;
		}
		if (pile.locked) {
			return false;
		}
		int found;
		if ((found = pile.findIndex(hintArg, isKeyCode)) == -1) {
			if (!pile.canPlace()) {
				return false;
			}
			found = 0;
		}
		game.cursorPile = targetPile;
		game.cursorIndex = found;
		return true;
	}

	/**
	 * Moves the cursor within this pile by increment; wrap chooses between wrapping round and
	 * stopping at the edge with false.
	 */
	boolean step(int increment, boolean wrap) {
		boolean held = game.holdingCards();
		// In variant 11, piles 4 and 7 are navigated as if nothing were held.
		if (game.variant == 11 && (index == 4 || index == 7)) {
			held = false;
		}
		// While holding, any index is allowed; out-of-range values clamp when wrap is off.
		if (held) {
			game.cursorIndex += increment;
			if (game.cursorIndex >= count) {
				if (!wrap) {
					game.cursorIndex = count - 1;
					return false;
				}
				game.cursorIndex = 0;
			}
			if (game.cursorIndex < 0) {
				if (!wrap) {
					game.cursorIndex = 0;
					return false;
				}
				game.cursorIndex = count - 1;
			}
			return true;
		}
		// Without held cards, only non-empty stacks or the start are landed on. Example: with
		// count 5, cursor 1, step +1, stacks 2 and 3 empty and 4 non-empty, the result is 4. With
		// wrap and no other non-empty stack, the loop returns to the start.
		int startIndex = game.cursorIndex;
		boolean wrap1 = wrap;
		int step = increment;
		int start = startIndex;
		Pile pile = this;
		int pos = start;
		int result;
		while (true) {
			if ((pos += step) < 0) {
				if (!wrap1) {
					result = -1;
					break;
				}
				pos = pile.count - 1;
			}
			if (pos == pile.count) {
				if (!wrap1) {
					result = -1;
					break;
				}
				pos = 0;
			}
			if (pile.cells[pos].isNotEmpty() || pos == start) {
				result = pos;
				break;
			}
		}
		int found = result;
		if (result == -1) {
			return false;
		}
		game.cursorIndex = found;
		return true;
	}

	/**
	 * Returns the stack in pile pileIdx whose base x is closest to this pile's stack from,
	 * optionally only non-empty ones. The strict comparison keeps the lower index on ties, and -1
	 * means there is no candidate.
	 */
	private int nearestIndex(int from, int pileIdx, boolean nonEmptyOnly) {
		if (pileIdx == -1) {
			return -1;
		}
		Pile other = game.piles[pileIdx];
		int best = 999999;
		int bestIdx = -1;
		for (int j = 0; j < other.count; j++) {
			if (!nonEmptyOnly || other.cells[j].isNotEmpty()) {
				int dist;
				if ((dist = other.cells[j].baseX - cells[from].baseX) < 0) {
					dist = -dist;
				}
				if (dist < best) {
					best = dist;
					bestIdx = j;
				}
			}
		}
		return bestIdx;
	}

	/**
	 * Tries each of the three hint targets by moving the cursor there, then measures the
	 * horizontal distance from the current stack to where it landed and restores the cursor. After
	 * all three are measured, the closest accepting pile is entered for real, with earlier targets
	 * winning ties.
	 */
	final boolean tryMoveCard(Hint hint, boolean mustExist) {
		int best = 999999;
		int bestPile = -1;
		for (int n = 0; n < 3; n++) {
			int target = -1;
			switch (n) {
				case 0: {
					target = hint.target1;
					break;
				}
				case 1: {
					target = hint.target2;
					break;
				}
				case 2: {
					target = hint.target3;
					break;
				}
			}
			int savedPile = game.cursorPile;
			int savedIndex = game.cursorIndex;
			int cand;
			if ((cand = nearestIndex(savedIndex, target, mustExist)) != -1) {
				int candIndex = cand;
				int candPile = target;
				Pile pile = this;
				if (pile.tryMove(candPile, candIndex, false)) {
					int dist;
					if ((dist = pile.cells[savedIndex].baseX - pile.game.piles[pile.game.cursorPile].cells[pile.game.cursorIndex].baseX) < 0) {
						dist = -dist;
					}
					if (dist < best) {
						best = dist;
						bestPile = target;
					}
					game.cursorPile = savedPile;
					game.cursorIndex = savedIndex;
				}
			}
		}
		if (bestPile == -1) {
			return false;
		}
		int finalIndex = nearestIndex(game.cursorIndex, bestPile, mustExist);
		int pileIdx = bestPile;
		Pile pile = this;
		return pile.tryMove(pileIdx, finalIndex, false);
	}

	/**
	 * Picks up the card under the cursor. When cards are already held, this only works on the
	 * stack they came from and takes what topFaceUp returns; otherwise it takes the stack's top.
	 * Cards in state 0, and cards that pickRule rejects, are refused.
	 */
	final boolean tryAutoMove() {
		CardStack pile = cells[game.cursorIndex];
		Card card;
		if (game.holdingCards()) {
			CardStack heldCards;
			Card top;
			if ((top = (heldCards = game.heldCards).cards[0]).pileIndex != game.cursorPile || top.cardIndex != game.cursorIndex) {
				return false;
			}
			if ((card = pile.topFaceUp()) == null) {
				return false;
			}
		} else {
			if (pile.count == 0) {
				return false;
			}
			card = pile.peek();
		}
		if (card.state == 0) {
			return false;
		}
		CardStack temp;
		(temp = new CardStack()).push(card);
		if (pickRule != null && !pickRule.matches(temp, game.heldCards)) {
			return false;
		}
		game.pickUp(card);
		return true;
	}

	/**
	 * When not immediate, a type-0 history entry is queued before the cards move and the cursor is
	 * set to wait afterwards.
	 */
	final void moveCards(int count, int toPile, int toIndex, boolean immediate) {
		if (!immediate) {
			game.queueRaw(0, count, game.cursorPile, game.cursorIndex, toPile, toIndex);
		}
		for (int i = 0; i < count; i++) {
			moveCard(toPile, toIndex, immediate);
		}
		if (!immediate) {
			game.setCursorWait();
		}
		game.requestRedraw();
	}

	/**
	 * Moves the cursor stack's top card to the target stack. Within the same pile it is revealed,
	 * or in immediate mode set to sequence 1 and state 4; otherwise it animates or jumps. The
	 * card's indices are then updated to the target.
	 */
	final void moveCard(int targetPile, int targetIndex, boolean immediate) {
		CardStack from = cells[game.cursorIndex];
		CardStack to = game.piles[targetPile].cells[targetIndex];
		Card card = from.pop();
		if (game.cursorPile == targetPile) {
			if (!immediate) {
				card.reveal();
			} else {
				Card card2 = card;
				card.setSequence(1);
				card2.state = 4;
			}
		} else if (!immediate) {
			card.animateToPile();
		} else {
			card.jumpToPile();
		}
		to.push(card);
		card.pileIndex = targetPile;
		card.cardIndex = targetIndex;
	}

	/**
	 * Toggles a card in or out of the recent-moves selection. Selecting sets state 2 and searches
	 * foundation pile 0 for a stack that pickRule accepts; if there is none, the selection is
	 * undone.
	 */
	final boolean moveToFoundation(Card card) {
		if (card.state == 2) {
			card.state = 1;
			game.recentMoves.remove(card);
			game.setCursorWait();
			return true;
		}
		Pile target = game.piles[0];
		card.state = 2;
		game.recentMoves.push(card);
		int idx;
		for (idx = 0; idx < target.count && !pickRule.matches(game.recentMoves, target.cells[idx]); idx++) {}
		if (idx == target.count) {
			card.state = 1;
			game.recentMoves.pop();
			return false;
		}
		// If pile 0's placeRule accepts the whole selection, a type-3 entry is queued and all
		// selected cards move, last selected first.
		if (target.placeRule.matches(game.recentMoves, null)) {
			int n = game.recentMoves.count;
			CardStack recent;
			Card top = (recent = game.recentMoves).cards[0];
			// One card records only its origin, while a longer selection also records the last
			// card's origin.
			if (n == 1) {
				game.queueMove3(3, 0x0 | idx, top.pileIndex, top.cardIndex);
			} else {
				Card last = game.recentMoves.peek();
				game.queueRaw(3, 0x0 | idx, top.pileIndex, top.cardIndex, last.pileIndex, last.cardIndex);
			}
			for (int j = 0; j < n; j++) {
				Card moved;
				(moved = game.recentMoves.pop()).state = 1;
				game.piles[moved.pileIndex].cells[moved.cardIndex].remove(moved);
				target.cells[idx].push(moved);
				moved.pileIndex = 0;
				moved.cardIndex = idx;
			}
		}
		game.setCursorWait();
		game.requestRedraw();
		return true;
	}

	/**
	 * Unless immediate, placeRule must accept and the target's top must not be in state 0. One
	 * origin card is popped per held card, and then the held set is released.
	 */
	final boolean dropCards(boolean immediate, boolean silent) {
		CardStack held;
		Card card = (held = game.heldCards).cards[0];
		CardStack target = cells[game.cursorIndex];
		if (placeRule != null && !immediate && !placeRule.matches(game.heldCards, target)) {
			return false;
		}
		if (target.isNotEmpty() && !immediate && target.peek().state == 0) {
			return false;
		}
		int n = game.heldCards.count;
		int anim = -1;
		// Variant 7: when a drop empties a pile-4 stack while pile 3's first stack has cards, that
		// stack is refilled, logged as type 5 instead of 2.
		if (!immediate && game.variant == 7 && card.pileIndex == 4 && game.piles[4].cells[card.cardIndex].count == n && game.piles[3].cells[0].count > 0) {
			anim = card.cardIndex;
		}
		CardStack dest = game.piles[card.pileIndex].cells[card.cardIndex];
		if (!immediate) {
			if (anim != -1) {
				game.queueRaw(5, n, card.pileIndex, card.cardIndex, game.cursorPile, game.cursorIndex);
			} else {
				game.queueRaw(2, n, card.pileIndex, card.cardIndex, game.cursorPile, game.cursorIndex);
			}
		}
		for (int j = n - 1; j >= 0; j--) {
			Card moving = game.heldCards.cards[j];
			dest.pop();
			target.push(moving);
			moving.pileIndex = index;
			moving.cardIndex = game.cursorIndex;
		}
		game.releaseHeld(silent);
		// If the origin's new top is in state 0, a type-16 entry is queued and the drop's history
		// entry gets flag 0x10000 in arg2.
		if (!immediate && dest.count > 0 && dest.peek().state == 0) {
			Move w = game.topHistory();
			game.queueMove(16, w.arg2, w.arg3);
			w.arg2 |= 0x10000;
		}
		// Dropping onto a locked pile queues type 11, except in mode 1 or when messages are
		// pending in variants 7, 2 or 4.
		if (locked && !immediate) {
			boolean flag = game.hasMessages() && game.variant == 7;
			boolean flag2 = game.hasMessages() && game.variant == 2;
			boolean flag3 = game.hasMessages() && game.variant == 4;
			if (!flag && !flag2 && !flag3 && game.mode != 1) {
				game.queueMove(11);
			}
		}
		// The refill moves pile 3's top card onto the emptied stack in state 7 and logs type 14.
		if (anim != -1) {
			Card c2 = game.piles[3].cells[0].pop();
			game.piles[4].cells[anim].push(c2);
			c2.pileIndex = 4;
			c2.cardIndex = anim;
			Card c3;
			(c3 = c2).state = 7;
			game.queueMove(14, 4, anim);
		}
		game.requestRedraw();
		return true;
	}

}
