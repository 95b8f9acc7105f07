/*
 * Plays a klondike game out to the solved screen and checks that the win count and best time
 * survive a restart, then builds a golf layout with no move left and checks that it ends without a
 * win. The game loop is held while cards are arranged by hand and released to let the game react.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 5 and auto-finish: a game played out to the solved screen, win count and best time kept; no move left. */
class EndTest {
	@BeforeAll
	static void start() {
		Helper.start();
	}

	/**
	 * Pushes the card onto the cell and updates its pile, cell and state fields to match, so the
	 * game sees it where it lies.
	 */
	static void put(Card c, int pile, int cell) {
		Game.game.piles[pile].cells[cell].push(c);
		c.pileIndex = pile;
		c.cardIndex = cell;
		c.state = 1;
	}

	@Test
	void solvedThenNoMoveLeft() {
		Helper.newGame(0);
		Helper.hold();
		SolitaireGame g = Game.game;
		// Setting each cell's count to 0 empties it without touching the cards, which put then
		// pushes back where the test wants them. Piles a variant lacks are null.
		for (int p = 0; p < 8; p++) {
			if (g.piles[p] != null) {
				for (int c = 0; c < g.piles[p].count; c++) {
					g.piles[p].cells[c].count = 0;
				}
			}
		}
		// Ranks 0 to 11 of each suit go onto foundation cell suit, and the four kings onto tableau
		// columns 0 to 3, so auto-finish has only four moves left.
		for (int rank = 0; rank < 13; rank++) {
			for (int suit = 0; suit < 4; suit++) {
				Card card = g.deck.cards[g.deck.indexOfCard(rank, suit)];
				put(card, rank < 12 ? 0 : 4, rank < 12 ? suit : suit);
			}
		}
		g.cursorPile = 4;
		g.cursorIndex = 0;
		g.requestRedraw();
		Helper.release();
		// Mode 6 is the solved screen. The longer 30 s wait leaves room for the auto-finish
		// animations.
		assertTrue(Helper.phone.waitFor(() -> Game.mode == 6, 30000), "solved");
		assertEquals(1, Game.winCounts[0]);
		int best = Game.bestScores[0];
		assertTrue(best > 0);

		Helper.press(Phone.DOWN);
		Helper.press(Phone.FIRE); // Main menu
		Helper.waitMode(0);
		Helper.hold();
		Game.winCounts[0] = 0;
		Game.bestScores[0] = 0;
		// A fresh start with the counters zeroed must read them back from storage.
		Game.start(176, 208);
		Game.resume();
		assertEquals(1, Game.winCounts[0]);
		assertEquals(best, Game.bestScores[0]);

		// golf: empty stock, king on the foundation, no queen on top
		Helper.newGame(3);
		Helper.hold();
		g = Game.game;
		CardStack stock = Helper.cell(2, 0);
		CardStack found = Helper.cell(0, 0);
		Card top = found.pop();
		while (stock.count > 0) {
			put(stock.pop(), 0, 0);
		}
		put(top, 0, 0);
		Helper.set(top, 12, 2);
		// Columns 0 to 6 get the 2 to 8 of suit 0 on top, and none of them is a queen.
		for (int c = 0; c < 7; c++) {
			Helper.set(Helper.cell(4, c).peek(), c + 1, 0);
		}
		g.requestRedraw();
		Game.resume();
		Helper.waitMode(8);
		Helper.press(Phone.FIRE);
		Helper.waitMode(5);
		assertEquals(0, Game.winCounts[3]);
	}
}
