/*
 * Manages the foundation pile. parse reads its layout and rules from the tokenizer and allocates
 * one card stack per foundation cell. deal moves pendingCount cards from the deck into cell 0, and
 * update keeps trying automatic moves unless the pile is locked. While cards are held, step
 * refuses to act.
 */
package unnamed;

final class Foundations extends Pile {
	private int pendingCount;
	Card pendingCard;
	Foundations()
	{
		super(new Text("Foundations"), 0);
		enabled = true;
	}
	final void parse(Tokenizer reader)
	{
		reader.tryMatch(new Text("{"));
		readPositions(reader);
		readKeys(reader);
		count = reader.readInt();
		locked = reader.readBoolean();
		pendingCount = reader.readInt();
		Text d1 = new Text("PLACERULE");
		if (reader.tryMatch(d1))
		{
			placeRule = new MoveRules();
			placeRule.readRules(reader);
		}
		reader.tryMatch(new Text("}"));
		cells = new CardStack[count];
		int i = 0;
		while (i < count)
		{
			cells[i] = new CardStack();
			i++;
		}
		// Width covers count cards 21 wide with cardSpacing between them: four cells and spacing 2
		// give 3*23+21 = 90, anchored as 93 by 32.
		int totalWidth = 0;
		i = 0;
		while (i < count - 1) {
			totalWidth += 21 + Game.cardSpacing;
			i++;
		}

		totalWidth += 21;
		setAnchor(totalWidth + 3, 32);
	}
	final void deal() 
	{
		if (pendingCount != 0)
		{
			super.game.deck.dealCards(index, 0, pendingCount);
			cells[0].showTop(pendingCount);
			computePositions();
		}
		// In variant 7 the top card of cell 0 moves to the cell indexed by its suit, which needs
		// at least suit+1 cells.
		if (super.game.variant == 7)
		{
			pendingCard = cells[0].pop();
			cells[pendingCard.suit].push(pendingCard);
		}
	}
	final void reset()
	{
		int j = 0;
		int k = posX;
		while (j < count) {
			if (count == 4)
			{
				Game.layoutSlot(j, k, posY);
			}
			else
				Game.drawEmpty(k, posY);
			k += Game.cardSpacing + 21;
			j++;
		}
	}
	final void computePositions()
	{
		int j = posX;
		for (int i = 0; i < count; i++) {
			CardStack k2 = cells[i];
			k2.baseX = j;
			k2.baseY = posY;
			for (int l = 0; l < k2.count; l++) {
				Card j4 = k2.cards[l];
				j4.setPosition(j, posY);
			}
			j += 21 + Game.cardSpacing;
		}
	}
	final boolean setHint(int value)
	{
		boolean rval = false;
		hint = value;
		// With four cells the hint becomes the suit of the top held card, so held cards must be
		// non-empty here.
		if (count == 4)
		{
			hint = game.heldCards.peek().suit;
		}
		rval = true;
		return rval;
	}
	final boolean step(int slot, boolean callback)
	{
		boolean rval = false;
		if (game.holdingCards())
		{
			return rval;
		}
		rval = super.step(slot, callback);
		return rval;
	}
	final void update()
	{
		if (locked)
		{
			return;
		}
		tryAutoMove();
	}
	final void prepare()
	{
		Hint move = new Hint();
		move.target1 = 4;
		if (!tryMoveCard(move, true))
		{
			move.target1 = 7;
			tryMoveCard(move, true);
		}
	}
}
