/*
 * Changes the options screen's settings with the keys and checks their effect in new games: the
 * draw count in klondike and canfield, the suits dealt in spiderette, the background colour, and
 * the scored klondike's pass limit and score box.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 3: draw 3 and scored klondike, canfield draw count, spiderette suits, background colour. */
class OptionsTest {
	@BeforeAll
	static void start() {
		Helper.start();
	}

	/**
	 * Reads one pixel of the off-screen buffer, with the alpha byte masked off.
	 */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		Game.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/**
	 * Leaves a game through the game menu's sixth item. The saved game then puts Continue first on
	 * the main menu, so one more down is needed.
	 */
	static void mainMenu() {
		Helper.press(Phone.SOFT_RIGHT);
		Helper.waitMode(8);
		Helper.press(Phone.DOWN, 5);
		Helper.press(Phone.FIRE);
		Helper.waitMode(0);
		Helper.press(Phone.DOWN); // past Continue
	}

	@Test
	void options() {
		Helper.press(Phone.DOWN); // Options
		Helper.press(Phone.FIRE);
		Helper.waitMode(2);
		Helper.press(Phone.RIGHT); // klondike draw 3
		Helper.press(Phone.DOWN);
		Helper.press(Phone.RIGHT); // canfield draw 3
		Helper.press(Phone.DOWN);
		Helper.press(Phone.RIGHT); // spiderette 2 suits
		Helper.press(Phone.DOWN);
		Helper.press(Phone.RIGHT); // klondike colour 2
		Helper.press(Phone.SOFT_RIGHT);
		Helper.waitMode(0);

		Helper.newGame(0);
		assertEquals(3, Game.game.tickCount);
		// The chosen colour is palette entry 1, sampled near the bottom left, where no card lies.
		assertEquals(SolitaireGame.paletteColors[1], pixel(2, 200));
		Helper.press(Phone.UP);
		Helper.press(Phone.FIRE);
		// With draw 3, one press on the stock moves three cards to the waste.
		assertTrue(Helper.phone.waitFor(() -> Helper.cell(1, 0).count == 3, 8000));
		Helper.idle();
		assertEquals(3, Helper.cell(1, 0).count);
		mainMenu();

		Helper.newGame(7);
		assertEquals(3, Game.game.tickCount);
		mainMenu();

		Helper.newGame(8);
		boolean[] suits = new boolean[4];
		for (int i = 0; i < 52; i++) {
			suits[Game.game.deck.cards[i].suit] = true;
		}
		// Two suits fill all 52 cards with suits 0 and 1 only.
		assertArrayEquals(new boolean[] {true, true, false, false}, suits);
		mainMenu();

		// scored: no second pass, and the score box at the top right
		Helper.press(Phone.DOWN);
		Helper.press(Phone.FIRE);
		Helper.waitMode(2);
		// The first row is stepped once more, past draw 3, to the scored game.
		Helper.press(Phone.RIGHT);
		Helper.press(Phone.SOFT_RIGHT);
		Helper.waitMode(0);
		Helper.press(Phone.DOWN);
		Helper.newGame(0);
		// A pass limit of 0 keeps isFull false, so the waste is never taken back.
		assertEquals(0, ((ReserveCell) Game.game.piles[2]).passLimit);
		assertEquals(0x002000, pixel(Game.screenWidth - 44, 12));
	}
}
