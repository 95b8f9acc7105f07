/*
 * Checks that the MIDlet's pause and resume bring back the game menu and a running clock, and that
 * Exit ends the MIDlet.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 7: pauseApp and startApp, and Exit from the menu. */
class PauseExitTest {
	@BeforeAll
	static void start() {
		Helper.start();
	}

	@Test
	void pauseResumeExit() throws Exception {
		Helper.newGame(0);
		Helper.phone.pauseAndResume();
		assertFalse(Game.isPaused());
		Helper.waitMode(8);
		Helper.press(Phone.FIRE); // Resume
		Helper.waitMode(4);
		// A growing elapsedTicks shows that the loop runs again after Resume.
		int ticks = Game.game.elapsedTicks;
		Helper.sleep(300);
		assertTrue(Game.game.elapsedTicks > ticks);

		Helper.press(Phone.SOFT_RIGHT);
		Helper.waitMode(8);
		Helper.press(Phone.DOWN, 6);
		Helper.press(Phone.FIRE); // Exit
		// Mode -1 follows Exit. The test then waits until the phone's MIDlet is no longer a
		// CMIDlet.
		Helper.waitMode(-1);
		assertTrue(Helper.phone.waitFor(() -> !(Helper.phone.midlet() instanceof CMIDlet), 5000));
	}
}
