package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 1: the main menu, and each of the 12 variants deals. */
class MenuTest {
	@BeforeAll
	static void start() {
		Helper.start();
	}

	@Test
	void everyVariantDeals() {
		for (int v = 0; v < 12; v++) {
			Helper.newGame(v);
			assertEquals(v, Game.game.variant);
			int cards = 0;
			for (int p = 0; p < 8; p++) {
				if (Game.game.piles[p] != null) {
					cards += Helper.total(p);
				}
			}
			assertEquals(52, cards, Game.VARIANTS[v]);
			assertEquals(52, Game.game.deck.count);
			Helper.press(Phone.SOFT_RIGHT);
			Helper.waitMode(8);
			Helper.press(Phone.DOWN, 5);
			Helper.press(Phone.FIRE);
			Helper.waitMode(0);
			// a saved game now comes first: Continue
			Helper.press(Phone.DOWN);
		}
	}
}
