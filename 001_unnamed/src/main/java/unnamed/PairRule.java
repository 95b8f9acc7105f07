package unnamed;

final class PairRule {
	SolitaireGame game;
	int mode;
	int pile;
	int[] slots;
	int length;
	PairRule()
	{
		slots = new int[3];
		length = 0;
		mode = -1;
		pile = -1;
		for (int i = 0; i < 3; i++)
			slots[i] = -1;
	}
	/**
	 * A line holds the first slot token, then up to four numbers to the end of the line. The first
	 * number is pile and the rest fill slots. With no numbers, length is -1 and
	 * pile stays -1.
	 */
	final void parse(SolitaireGame game, Tokenizer reader)
	{
		int[] slotPrefill = new int[4];
		for (int i = 0; i < 4; i++)
			slotPrefill[i] = -1;
		this.game = game;
		reader.skipWhitespace();
		reader.readToken();
		mode = Game.parseConstant(reader.token, 5);
		int j = 0;
		Text d1;
		int i = 0;
		while (!reader.atLineEnd())
		{
			reader.readToken();
			j++;
			d1 = reader.token;
			slotPrefill[i] = Game.parseConstant(d1, 0);
			i++;
		}
		pile = slotPrefill[0];
		length = j - 1;
		for (int i2 = 0; i2 < length; i2++) {
			slots[i2] = slotPrefill[i2 + 1];
		}
	}
	// Queues the removal of a king or of a pair whose ranks add up to 13
	final boolean tryFinish(int pile, Move[] refs, int refCount)
	{
		boolean res =false;
		if (game.piles[pile].cells[0].isNotEmpty())
		{
			Card card = null;
			card = game.piles[pile].cells[0].peek();
			// A top card of rank 12 is removed alone.
			if (card.rank == 12)
			{
				game.queueMove2(7, 18);
				game.queueMove2(0, pile, 0);
				game.queueMove2(15);
				game.queueMove2(7, 64);
				res =true;
			}
			else for (int l = 0; l < refCount; l++) {
				// Each ref names a cell of pile 5 and a card id within it.
				int pp = refs[l].arg1;
				int indx = refs[l].arg2;
				CardStack c;
				c = game.piles[5].cells[pp];
				Card card2 = c.findById(indx);
				// Ranks are 0-based, so a sum of 11 (e.g. 4 and 7) is 13 in 1-based ranks.
				if (card.rank + card2.rank + 1 == 12)
				{
					game.queueMove2(7, 18);
					game.queueMove2(0, 5, pp, indx);
					game.queueMove2(15);
					game.queueMove2(0, pile, 0);
					game.queueMove2(15);
					game.queueMove2(7, 64);
					res = true;
					break;
				}
			}
		}
		return res;
	}
}
