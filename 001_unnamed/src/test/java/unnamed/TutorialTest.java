package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 4: the tutorial is offered the first time, its script runs step by step, and done is kept. */
class TutorialTest {
	@BeforeAll
	static void start() {
		Helper.start();
	}

	@Test
	void klondikeTutorial() {
		Helper.press(Phone.FIRE);
		Helper.waitMode(1);
		Helper.press(Phone.FIRE);
		Helper.waitMode(9);
		Helper.press(Phone.FIRE); // Yes
		Helper.waitMode(4);
		assertTrue(Game.game.hasMessages());
		Helper.idle();
		Helper.press(Phone.FIRE); // the first text
		Helper.idle();
		assertEquals(1, Helper.cell(4, 0).count);
		Helper.press(Phone.FIRE); // the 7 of hearts goes onto the 8 of spades
		assertTrue(Helper.phone.waitFor(() -> Helper.cell(4, 0).count == 0, 8000));
		Helper.idle();
		assertEquals(0, Helper.cell(4, 0).count);
		assertEquals(6, Helper.cell(4, 1).peek().rank);
		assertEquals(3, Helper.cell(4, 1).peek().suit);
		for (int i = 0; i < 4 && Game.mode == 4; i++) {
			String before = Helper.layout();
			Helper.press(Phone.FIRE);
			assertTrue(Helper.phone.waitFor(() -> Game.mode != 4 || !before.equals(Helper.layout()), 8000));
			Helper.idle();
		}
		Helper.waitMode(7);
		assertTrue(Game.tutorialSeen[0]);
		Helper.press(Phone.FIRE); // Play
		Helper.waitMode(4);
		assertFalse(Game.game.hasMessages());
		Helper.idle();
		Helper.sleep(300);
		assertEquals(4, Game.mode);

		// the next start remembers it
		Helper.hold();
		Game.tutorialSeen[0] = false;
		Game.start(176, 208);
		Game.resume();
		assertTrue(Game.tutorialSeen[0]);
	}
}
