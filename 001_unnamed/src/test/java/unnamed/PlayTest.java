package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 2: play klondike with the keys: cursor, pick up, drop by the rules, stock, double select, hint, undo, timer. */
class PlayTest {
	@BeforeAll
	static void start() {
		Helper.start();
		Helper.newGame(0);
	}

	@Test
	void playKlondike() {
		Helper.hold();
		Helper.set(Helper.cell(4, 0).peek(), 6, 3); // 7 of hearts
		Helper.set(Helper.cell(4, 1).peek(), 7, 2); // 8 of spades
		Helper.set(Helper.cell(4, 2).peek(), 8, 2); // 9 of spades
		Helper.release();
		String dealt = Helper.layout();
		int ticks = Game.game.elapsedTicks;

		Helper.press(Phone.RIGHT);
		assertTrue(Helper.phone.waitFor(() -> Game.game.cursorIndex == 1, 8000));
		Helper.idle();
		assertEquals(1, Game.game.cursorIndex);
		Helper.press(Phone.LEFT);
		assertTrue(Helper.phone.waitFor(() -> Game.game.cursorIndex == 0, 8000));
		Helper.idle();
		assertEquals(0, Game.game.cursorIndex);

		// the 7 of hearts onto the 9 of spades is refused and goes back
		Helper.press(Phone.FIRE);
		assertTrue(Helper.phone.waitFor(() -> Game.game.heldCards.count == 1, 8000));
		Helper.idle();
		assertEquals(1, Game.game.heldCards.count);
		Helper.press(Phone.RIGHT, 2);
		Helper.press(Phone.FIRE);
		assertTrue(Helper.phone.waitFor(() -> Game.game.heldCards.count == 0, 8000));
		Helper.idle();
		assertEquals(0, Game.game.heldCards.count);
		assertEquals(dealt, Helper.layout());

		// onto the 8 of spades it goes
		Helper.press(Phone.FIRE);
		assertTrue(Helper.phone.waitFor(() -> Game.game.heldCards.count == 1, 8000));
		Helper.idle();
		Helper.press(Phone.RIGHT);
		Helper.press(Phone.FIRE);
		assertTrue(Helper.phone.waitFor(() -> Helper.cell(4, 1).count == 3, 8000));
		Helper.idle();
		assertEquals(0, Helper.cell(4, 0).count);
		assertEquals(3, Helper.cell(4, 1).count);
		assertEquals(6, Helper.cell(4, 1).peek().rank);

		// undo puts it back
		Helper.press(Helper.STAR);
		assertTrue(Helper.phone.waitFor(() -> Helper.cell(4, 0).count == 1, 8000));
		Helper.idle();
		assertEquals(dealt, Helper.layout());

		// two selects on an ace send it to its foundation
		Helper.hold();
		Helper.set(Helper.cell(4, 0).peek(), 0, 1); // ace of diamonds
		Helper.release();
		Helper.press(Phone.FIRE);
		Helper.press(Phone.FIRE);
		assertTrue(Helper.phone.waitFor(() -> Helper.cell(0, 1).count == 1, 8000));
		Helper.idle();
		assertEquals(1, Helper.cell(0, 1).count);
		assertEquals(0, Helper.cell(4, 0).count);

		// the stock turns one card onto the waste
		Helper.press(Phone.UP);
		assertTrue(Helper.phone.waitFor(() -> Game.game.cursorPile == 2, 8000));
		Helper.idle();
		assertEquals(2, Game.game.cursorPile);
		Helper.press(Phone.FIRE);
		assertTrue(Helper.phone.waitFor(() -> Helper.cell(2, 0).count == 23, 8000));
		Helper.idle();
		assertEquals(23, Helper.cell(2, 0).count);
		assertEquals(1, Helper.cell(1, 0).count);

		// a hint plays the suggested move
		String before = Helper.layout();
		Helper.press(Helper.POUND);
		assertTrue(Helper.phone.waitFor(() -> !before.equals(Helper.layout()), 8000));
		Helper.idle();
		assertNotEquals(before, Helper.layout());

		assertTrue(Game.game.elapsedTicks > ticks);
	}
}
