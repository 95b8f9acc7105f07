package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

/**
 * Starts CMIDlet, presses keys and waits for their effect; can stop the game loop to arrange cards.
 */
final class Helper {
	static final int STAR = 42;
	static final int POUND = 35;
	static Phone phone;

	static void start() {
		phone = Phone.start("unnamed.CMIDlet", 176, 208);
		assertTrue(phone.waitFor(() -> Game.buffer != null && Game.mode == 0, 15000), "main menu");
	}

	static void press(int key) {
		phone.press(key);
		sleep(120);
	}

	static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	static void sleep(long ms) {
		phone.waitFor(() -> false, ms);
	}

	/** Waits until no card moves, the hand rests and no scripted step is left. */
	static void idle() {
		sleep(100);
		assertTrue(phone.waitFor(() -> Game.game.isSolved(), 8000), "game idle");
		sleep(60);
	}

	static void waitMode(int mode) {
		assertTrue(phone.waitFor(() -> Game.mode == mode, 8000), "mode " + mode + ", is " + Game.mode);
	}

	/** From the main menu without a saved game: New game, the variant, and no tutorial. */
	static void newGame(int variant) {
		waitMode(0);
		press(Phone.FIRE);
		waitMode(1);
		press(Phone.DOWN, (variant - Game.current + 12) % 12);
		press(Phone.FIRE);
		waitMode(4);
		if (!Game.tutorialSeen[variant]) {
			waitMode(9);
			press(Phone.DOWN);
			press(Phone.FIRE);
			waitMode(4);
		}
		idle();
	}

	/** Stops the game loop (the MIDlet's own pause), so cards can be arranged. */
	static void hold() {
		Game.pause();
		sleep(120);
	}

	/** Lets the loop go on: the game menu comes up, and Resume returns to the game. */
	static void release() {
		Game.resume();
		waitMode(8);
		press(Phone.FIRE);
		waitMode(4);
		idle();
	}

	/** Gives card c the rank and suit it names, swapping with the card that had them. */
	static void set(Card c, int rank, int suit) {
		CardStack deck = Game.game.deck;
		for (int i = 0; i < deck.count; i++) {
			Card d = deck.cards[i];
			if (d.rank == rank && d.suit == suit) {
				d.rank = c.rank;
				d.suit = c.suit;
				c.rank = rank;
				c.suit = suit;
				return;
			}
		}
	}

	static CardStack cell(int pile, int cell) {
		return Game.game.piles[pile].cells[cell];
	}

	static int total(int pile) {
		Pile p = Game.game.piles[pile];
		int n = 0;
		for (int i = 0; i < p.count; i++) {
			n += p.cells[i].count;
		}
		return n;
	}

	/** Every pile's cells as rank/suit/state lists. */
	static String layout() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			Pile p = Game.game.piles[i];
			if (p == null) {
				continue;
			}
			s.append(i).append(':');
			for (int j = 0; j < p.count; j++) {
				CardStack c = p.cells[j];
				for (int k = 0; k < c.count; k++) {
					s.append(c.cards[k].rank).append('/').append(c.cards[k].suit).append('/').append(c.cards[k].state).append(' ');
				}
				s.append('|');
			}
		}
		return s.toString();
	}
}
