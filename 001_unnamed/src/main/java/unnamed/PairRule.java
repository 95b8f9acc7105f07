package unnamed;

final class PairRule {
	Solitaire board;
	int firstSlot;
	int firstValue;
	int[] slots;
	int slotCount;
	PairRule()
	{
		slots = new int[3];
		slotCount = 0;
		firstSlot = -1;
		firstValue = -1;
		for (int i = 0; i < 3; i++)
			slots[i] = -1;
	}
	/**
	 * A line holds the first slot token, then up to four numbers to the end of the line. The first
	 * number is firstValue and the rest fill slots. With no numbers, slotCount is -1 and
	 * firstValue stays -1.
	 */
	final void parse(Solitaire game, Tokenizer reader)
	{
		int[] slotPrefill = new int[4];
		for (int i = 0; i < 4; i++)
			slotPrefill[i] = -1;
		board = game;
		reader.skipWhitespace();
		reader.readToken();
		firstSlot = Engine.parseNumber(reader.token, 5);
		int j = 0;
		Str d1;
		int i = 0;
		while (!reader.atLineEnd())
		{
			reader.readToken();
			j++;
			d1 = reader.token;
			slotPrefill[i] = Engine.parseNumber(d1, 0);
			i++;
		}
		firstValue = slotPrefill[0];
		slotCount = j - 1;
		for (int i2 = 0; i2 < slotCount; i2++) {
			slots[i2] = slotPrefill[i2 + 1];
		}
	}
	// Queues the removal of a king or of a pair whose ranks add up to 13
	final boolean tryFinish(int pile, CardRef[] refs, int refCount)
	{
		boolean res =false;
		if (board.piles[pile].cells[0].isNotEmpty())
		{
			Card card = null;
			card = board.piles[pile].cells[0].peek();
			// A top card of rank 12 is removed alone.
			if (card.rank == 12)
			{
				board.queueCommand(7, 18);
				board.queueSelect(0, pile, 0);
				board.queueAction(15);
				board.queueCommand(7, 64);
				res =true;
			}
			else for (int l = 0; l < refCount; l++) {
				// Each ref names a cell of pile 5 and a card id within it.
				int pp = refs[l].pile;
				int indx = refs[l].index;
				CardStack c;
				c = board.piles[5].cells[pp];
				Card card2 = c.findById(indx);
				// Ranks are 0-based, so a sum of 11 (e.g. 4 and 7) is 13 in 1-based ranks.
				if (card.rank + card2.rank + 1 == 12)
				{
					board.queueCommand(7, 18);
					board.queueSelectCard(0, 5, pp, indx);
					board.queueAction(15);
					board.queueSelect(0, pile, 0);
					board.queueAction(15);
					board.queueCommand(7, 64);
					res = true;
					break;
				}
			}
		}
		return res;
	}
}
