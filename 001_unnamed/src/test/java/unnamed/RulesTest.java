/*
 * Checks single rules on SolitaireGame objects built without the phone. Cards are placed by hand,
 * moves are made through the piles' own methods, and the loop is stepped with update(40) where
 * animation must finish. Each test covers one legal and one refused move for a pile kind, plus
 * stock passes and undo.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, on layouts read from the .def files: a legal and a refused move per pile kind, and undo. */
class RulesTest {
	SolitaireGame g;

	@BeforeEach
	void screen() {
		// Each game is built with the screen size set and every tutorial marked seen.
		Game.screenWidth = 176;
		Game.screenHeight = 208;
		for (int i = 0; i < 12; i++) {
			Game.tutorialSeen[i] = true;
		}
	}

	void game(int variant) {
		g = new SolitaireGame(variant);
		Game.game = g;
	}

	/**
	 * Adds a new card to the deck with the next free id, so deck.count grows by one per call. It
	 * is pushed face up onto the given cell.
	 */
	Card put(int pile, int cell, int rank, int suit) {
		Card c = new Card(rank, suit, g.deck.count);
		g.deck.push(c);
		g.piles[pile].cells[cell].push(c);
		c.pileIndex = pile;
		c.cardIndex = cell;
		c.state = 1;
		return c;
	}

	/** Picks up the top card of (pile, cell) and drops it on (toPile, toCell); false when refused. */
	boolean drop(int pile, int cell, int toPile, int toCell) {
		g.cursorPile = pile;
		g.cursorIndex = cell;
		assertTrue(g.piles[pile].tryAutoMove(), "picked up");
		g.cursorPile = toPile;
		g.cursorIndex = toCell;
		return g.piles[toPile].dropCards(false, false);
	}

	@Test
	void foundationsBuildUpBySuitFromTheAce() {
		game(0);
		// Suit 3 is hearts: the 2 (rank 1) goes in column 0 and the ace (rank 0) in column 1. The
		// 2 is refused until the ace is on foundation 3.
		put(4, 0, 1, 3);
		put(4, 1, 0, 3);
		assertFalse(drop(4, 0, 0, 3), "2 on an empty foundation");
		g.heldCards.resetAll(0, 0);
		assertTrue(drop(4, 1, 0, 3));
		g.heldCards.resetAll(0, 0);
		put(4, 2, 1, 2);
		assertFalse(drop(4, 2, 0, 3), "2 of spades on the ace of hearts");
		g.heldCards.resetAll(0, 0);
		assertTrue(drop(4, 0, 0, 3));
	}

	@Test
	void tableauBuildsDownInAlternateColours() {
		game(0);
		put(4, 0, 6, 3);
		put(4, 1, 7, 3);
		put(4, 2, 7, 2);
		put(4, 3, 11, 0);
		// The 7 of hearts is refused on the 8 of hearts, the same colour. The queen (rank 11) is
		// refused on an empty column, and the 7 is accepted on the 8 of spades, making 2 cards.
		assertFalse(drop(4, 0, 4, 1), "7 of hearts on the 8 of hearts");
		g.heldCards.resetAll(0, 0);
		assertFalse(drop(4, 3, 4, 4), "queen on an empty column");
		g.heldCards.resetAll(0, 0);
		assertTrue(drop(4, 0, 4, 2));
		assertEquals(2, g.piles[4].cells[2].count);
	}

	@Test
	void wasteGivesButTakesNothing() {
		game(0);
		put(1, 0, 4, 0);
		put(4, 0, 5, 1);
		g.cursorPile = 1;
		g.cursorIndex = 0;
		assertTrue(g.piles[1].tryAutoMove());
		g.heldCards.resetAll(0, 0);
		g.cursorPile = 4;
		assertTrue(g.piles[4].tryAutoMove());
		// Pile 1 gives its top card, but no held cards can be dropped onto it.
		assertFalse(g.piles[4].tryMove(1, -1, false), "the hand cannot go onto the waste");
	}

	@Test
	void stockTurnsAndRedealsOnlyWithPassesLeft() {
		game(0);
		// Traced with one card and tickCount 1: the first update turns it to the waste. With
		// passLimit 1 and passCount 0, the second takes the waste back and raises passCount to 1.
		// The third turns it again, and the fourth finds passCount equal to the limit, so the card
		// stays on the waste.
		g.tickCount = 1;
		ReserveCell stock = (ReserveCell) g.piles[2];
		put(2, 0, 3, 0).state = 0;
		g.cursorPile = 2;
		g.cursorIndex = 0;
		stock.update();
		assertEquals(0, stock.cells[0].count);
		assertEquals(1, g.piles[1].cells[0].count);
		stock.passLimit = 1;
		stock.update();
		assertEquals(1, stock.cells[0].count, "the waste goes back");
		stock.update();
		stock.update();
		assertEquals(0, stock.cells[0].count, "no second redeal");
		assertEquals(1, g.piles[1].cells[0].count);
	}

	@Test
	void reserveGivesItsTopAndTakesNothing() {
		// Variant 7's pile 3 gives its top card and takes nothing back.
		game(7);
		put(3, 0, 8, 0);
		put(4, 0, 9, 1);
		g.cursorPile = 3;
		g.cursorIndex = 0;
		assertTrue(g.piles[3].tryAutoMove());
		g.heldCards.resetAll(0, 0);
		g.cursorPile = 4;
		assertTrue(g.piles[4].tryAutoMove());
		assertFalse(g.piles[4].tryMove(3, -1, false), "the hand cannot go onto the reserve");
	}

	@Test
	void freeCellTakesOneCard() {
		// Pile 6 of variant 4 takes the 5 of suit 0, then refuses a second card.
		game(4);
		put(4, 0, 4, 0);
		put(4, 1, 9, 3);
		assertTrue(drop(4, 0, 6, 0));
		g.heldCards.resetAll(0, 0);
		assertFalse(drop(4, 1, 6, 0), "a full free cell");
	}

	@Test
	void pyramidTakesKingsAndPairsOfThirteen() {
		game(1);
		// All four cards share pyramid cell 6 with layers 0 to 3. The king goes alone; the 6 (rank
		// 5) and 7 (rank 6) pair to 13, and the 8 between them is refused, leaving 3 cards on the
		// foundation.
		Card king = put(5, 6, 12, 0);
		king.layer = 0;
		Card six = put(5, 6, 5, 1);
		six.layer = 1;
		Card eight = put(5, 6, 7, 2);
		eight.layer = 2;
		Card seven = put(5, 6, 6, 3);
		seven.layer = 3;
		PyramidPile pyramid = (PyramidPile) g.piles[5];
		assertTrue(pyramid.moveToFoundation(king));
		assertEquals(1, g.piles[0].cells[0].count);
		assertTrue(pyramid.moveToFoundation(six));
		assertFalse(pyramid.moveToFoundation(eight), "6 and 8 make 14");
		assertTrue(pyramid.moveToFoundation(seven));
		assertEquals(3, g.piles[0].cells[0].count);
	}

	@Test
	void dozenBuildsDown() {
		// Variant 11's pile 7 builds down: the 5 (rank 4) goes onto the 6 (rank 5), but not onto
		// the 4 (rank 3).
		game(11);
		put(4, 0, 4, 0);
		put(7, 0, 5, 3);
		put(7, 1, 3, 3);
		assertFalse(drop(4, 0, 7, 1), "5 on a 4");
		g.heldCards.resetAll(0, 0);
		assertTrue(drop(4, 0, 7, 0));
	}

	@Test
	void undoPutsTheMoveBack() {
		game(0);
		// A face-down card is left in the stock.
		put(2, 0, 0, 0).state = 0;
		put(4, 0, 6, 3);
		put(4, 1, 7, 2);
		g.cursorPile = 4;
		g.cursorIndex = 0;
		g.piles[4].tryAutoMove();
		g.cursorIndex = 1;
		g.piles[4].dropCards(false, false);
		// The loop is stepped 40 ms at a time, up to 400 steps, until the dropped card has left
		// the hand.
		for (int i = 0; i < 400 && g.heldCards.count > 0; i++) {
			g.update(40);
		}
		assertEquals(0, g.piles[4].cells[0].count);
		assertEquals(2, g.piles[4].cells[1].count);
		Game.press(131072);
		// After the key press, the loop runs until column 0 is refilled and isSolved reports true.
		// The 7 must then be back on its own column.
		for (int i = 0; i < 400 && (g.piles[4].cells[0].count == 0 || !g.isSolved()); i++) {
			g.update(40);
		}
		assertEquals(1, g.piles[4].cells[0].count);
		assertEquals(6, g.piles[4].cells[0].peek().rank);
		assertEquals(1, g.piles[4].cells[1].count);
		assertEquals(0, g.heldCards.count);
	}
}
