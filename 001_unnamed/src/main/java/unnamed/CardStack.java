/*
 * Holds an ordered stack of cards for one cell of a pile, with index 0 at the bottom and count-1
 * on top. Besides push, pop and peek, it moves cards into piles reached through Game.game.piles
 * and deals its own cards onward via dealCursor. It also reads or sets per-card fields such as
 * state, faceUp and speed, and layoutCards recomputes targetY so a tall column stays above a
 * limit.
 */
package unnamed;

final class CardStack {
	Card[] cards;
	int count;
	int baseX;
	int baseY;
	int dealCursor;

	CardStack()
	{
		// Capacity is 52 cards; pop and peek on an empty stack throw
		// ArrayIndexOutOfBoundsException, so check isNotEmpty first.
		cards = new Card[53 - 1];
		count = 0;
	}
	final void refreshByGroup(int type) {
		for (int i = 0; i < count; i++) {
			Card current = cards[i];
			if (current.highlight == type)
				current.refresh();
		}
	}
	
	final void push(Card c)
	{
		cards[count++] = c;
	}
	final Card pop()
	{
		return cards[--count];
	}
	final void remove(Card c)
	{
		int index = 0;
		while (index < count && cards[index] != c)
			index++;
		for (; index < count - 1; index++) {
			cards[index] = cards[index + 1];
		}
		count--;
	}
	/**
	 * Pops from the top, so the cards land in reversed order on cell 0 of the target pile, each
	 * retagged with that pile and card index 0.
	 */
	final void moveAllTo(int ppPile, int ppCell)
	{		
		CardStack hc = Game.game.piles[ppPile].cells[0];
		int _count = count; // pop() changes count
		for (int i = 0; i < _count; i++) {
			Card c = pop();
			hc.push(c);
			c.pileIndex = ppPile;
			c.cardIndex = 0;
		}
	}
	final Card peek()
	{
		return cards[count - 1];
	}
	final Card findById(int pp)
	{
		Card ref = null;
		for (int i = 0; i < count; i++) {
			Card card = cards[i];
			if (card.layer == pp) {
				ref = cards[i];
				break;
			}
		}
		return ref;
	}
	/**
	 * Walks down from the top past face-up cards and returns the first card that is not face up,
	 * or null when every card is face up or the stack is empty.
	 */
	final Card topFaceUp()
	{
		int i = count - 1;
		while (i >= 0)
		{
			Card card = cards[i];
			if (!card.faceUp)
				break;
			i--;
		}
		if (i == -1)
		{
			return null;
		}
		return cards[i];
	}
	final boolean isNotEmpty()
	{
		if (count != 0)
		{
			return true;
		}
		else
			return false;
	}
	final void showTop(int num)
	{
		for (int i = count - num; i < count; i++)
		{
			Card card = cards[i];
			card.state = 1;
		}
	}
	final int indexOfCard(int rank, int suit)
	{
		return findIndex(rank, suit, false);
	}
	/**
	 * Returns count when no card matches; with skipMarked, stuck cards are passed over.
	 */
	final int findIndex(int rank, int suit, boolean skipMarked)
	{
		int i = 0;
		while (i < count)
		{
			Card card = cards[i];
			if (card.rank == rank && card.suit == suit && (!skipMarked || !card.stuck))
			{
				break;
			}
			i++;
		}
		return i;
	}
	final void swap(int idx1, int idx2)
	{
		Card c = cards[idx1];
		cards[idx1] = cards[idx2];
		cards[idx2] = c;
		cards[idx1].index = idx1;
		cards[idx2].index = idx2;
	}
	final void dealCards(int ppPile, int ppCell, int num)
	{
		CardStack c = Game.game.piles[ppPile].cells[ppCell];
		for (int i = 0; i < num; i++)
		{
			Card _c = cards[dealCursor];
			_c.pileIndex = ppPile;
			_c.cardIndex = ppCell;
			c.push(_c);
			dealCursor++;
		}
	}
	final void resetAll(int x, int y)
	{
		for (int i = 0; i < count; i++) {
			Card c = cards[i];
			c.moveTo(x, y);
			c.faceUp = false;
		}
		count = 0;
	}
	final boolean containsState(int state)
	{
		for (int i = 0; i < count; i++) {
			Card c = cards[i];
			if (c.state == state)
				return true;
		}
		return false;
	}
	final void collectByState(int state, CardStack target, boolean non_hidden)
	{
		for (int i = 0; i < count; i++) {
			Card card = cards[i];
			if ((!non_hidden || !card.faceUp) && card.state == state)
			{
				target.push(card);
			}
		}
	}
	final void setAllState(int state)
	{
		for (int i = 0; i < count; i++) {
			Card c = cards[i];
			c.state = state;
		}
	}
	final void setAllSpeed(int speed)
	{
		for (int i = 0; i < count; i++) {
			Card k = cards[i];
			k.speed = speed;
		}
	}
	
	// Squeezes the lower state-1 cards together so the top card ends before maxY
	final void layoutCards(int maxY)
	{
		for (int i = 0; i < count; i++) {
			cards[i].compressed = false;
		}
		Card card = topFaceUp();
		if (card == null)
		{
			return;
		}
		// Example: baseY 40 and five state-0 cards give y = 55; with maxY 200, spread =
		// (200-55-32-5)/10+1 = 11. With 14 state-1 cards that are not face up, the lowest 3 stack
		// at y 55 and the other 11 start at 59, 10 pixels apart.
		if (card.targetY + 32 > maxY) {
			CardStack faceDown = new CardStack();
			collectByState(0, faceDown, false);
			CardStack faceUp = new CardStack();
			collectByState(1, faceUp, true);
			int y = baseY + faceDown.count * 3;
			int spread = (maxY - y - 32 - 5) / 10 + 1;
			if (spread < 0)
				spread = 0;
			int squeezed = faceUp.count - spread;
			int i = 0;
			while (i < squeezed) {
				Card c = faceUp.cards[i];
				c.targetY = y;
				c.compressed = true;
				i++;
			}

			y += 4;
			while (i < faceUp.count) {
				Card c = faceUp.cards[i];
				c.targetY = y;
				y += 10;
				i++;
			}
		}
	}
	/**
	 * True only for exactly 13 cards, all state 1 and of the bottom card's suit, whose ranks run
	 * 0..12 from the bottom, or 12..0 when descending.
	 */
	final boolean isFullSuitRun(boolean descending)
	{
		boolean res = false;
		if (count == 13)
		{
			int suit = cards[0].suit;
 			for (int i = 0; i < count; i++) {
				Card card2 = cards[i];
				if (card2.state != 1)
					return false;
				if (card2.suit != suit)
					return false;
				int rank = (descending ? (12 - i) : i);
				if (card2.rank != rank)
					return false;
			}
			res = true;
		}
		return res;
	}
	/**
	 * Needs at least one card since cards[0] is read; true when every card has state 1 and ranks
	 * fall strictly from bottom to top.
	 */
	final boolean isSequenceDescending()
	{
		boolean res = false;
		if (cards[0].state == 1)
		{
			for (int i = 1; i < count; i++) {
				Card card2 = cards[i - 1];
				Card card1 = cards[i];
				if (card1.state != 1)
					return false;
				int rank2 = card1.rank;
				int rank1 = card2.rank;
				if (rank2 >= rank1)
					return false;
			}
			res = true;
		}
		return res;
	}
}
