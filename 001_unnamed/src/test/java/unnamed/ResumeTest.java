/*
 * For variants 0 and 1, plays one stock press, leaves for the main menu and starts again. Continue
 * must then restore the variant, the layout, the cursor pile and a clock no lower than before.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 6: a game left for the menu is saved and comes back on the next start. */
class ResumeTest {
	@BeforeAll
	static void start() {
		Helper.start();
	}

	/**
	 * The layout string does not hold pyramid layers, so they are appended for pile 5 when it
	 * exists.
	 */
	static String columns() {
		StringBuilder s = new StringBuilder(Helper.layout());
		Pile pyramid = Game.game.piles[5];
		for (int r = 0; pyramid != null && r < pyramid.count; r++) {
			for (int i = 0; i < pyramid.cells[r].count; i++) {
				s.append(pyramid.cells[r].cards[i].layer);
			}
		}
		return s.toString();
	}

	/**
	 * Leaving for the main menu saves the game. Clearing Game.game before the new start means the
	 * continued game can only come from what was saved.
	 */
	static void leaveAndRestart() {
		Helper.press(Phone.SOFT_RIGHT);
		Helper.waitMode(8);
		Helper.press(Phone.DOWN, 5);
		Helper.press(Phone.FIRE);
		Helper.waitMode(0);
		Helper.hold();
		Game.game = null;
		Game.start(176, 208);
		Game.resume();
	}

	@Test
	void saveAndResume() {
		for (int v : new int[] {0, 1}) {
			Helper.newGame(v);
			Helper.press(Phone.DOWN); // onto the stock
			assertTrue(Helper.phone.waitFor(() -> Game.game.heldCards.count == 1 || Game.game.cursorPile == 2, 8000));
			Helper.idle();
			Helper.press(Phone.FIRE);
			// After the press, the stock must hold 24 cards in variant 0 and 23 in variant 1, with
			// the hand empty.
			assertTrue(Helper.phone.waitFor(() -> Game.game.heldCards.count == 0 && Helper.cell(2, 0).count == (v == 0 ? 24 : 23), 8000));
			Helper.idle();
			String saved = columns();
			int ticks = Game.game.elapsedTicks;
			int pile = Game.game.cursorPile;
			leaveAndRestart();
			Helper.press(Phone.FIRE); // Continue
			Helper.waitMode(4);
			Helper.idle();
			assertEquals(v, Game.game.variant);
			assertEquals(saved, columns());
			assertEquals(pile, Game.game.cursorPile);
			// The clock is compared with at least, since it may have run on before the save.
			assertTrue(Game.game.elapsedTicks >= ticks);
			Helper.press(Phone.SOFT_RIGHT);
			Helper.waitMode(8);
			Helper.press(Phone.DOWN, 5);
			Helper.press(Phone.FIRE);
			Helper.waitMode(0);
			// Continue now comes first, so one down reaches New game for the next variant.
			Helper.press(Phone.DOWN);
		}
	}
}
