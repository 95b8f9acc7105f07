/*
 * Drives one headless start from the trial gate to the main menu, checking sound is off before the
 * prompt's YES and on after it, the splash reaching kind 21, then the trial menu's labels.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 1: behind TRY, the sound prompt, the splash's three phases, then the trial main menu. */
class BootTest {
    @Test
    void soundPromptSplashAndTrialMenu() {
        Phone p = Gems.start();
        Gems.tryIt(p);
        GameState game = GameState.getInstance();
        assertFalse(game.isSoundOn(), "the prompt starts with sound off");
        p.press(Phone.FIRE); // YES
        assertTrue(p.waitFor(() -> game.getCurrentScreen() instanceof SplashScene, 5000), "splash");
        SplashScene splash = (SplashScene) game.getCurrentScreen();
        assertTrue(game.isSoundOn(), "YES turns sound on");
        assertTrue(p.waitFor(() -> splash.kind == 21, 8000), "third phase: the title package");

        // Kind 13 is the screen Gems.boot also ends on; its content is a menu group read by index,
        // with BUY at 2 and EXIT last at 6 of seven items.
        FlightScreen menu = Gems.await(p, 13);
        MenuGroup items = (MenuGroup) menu.content;
        assertEquals("START TRIAL", Gems.label(items.items[0]));
        assertEquals("BUY", Gems.label(items.items[2]));
        assertEquals(7, items.itemCount, "more games hidden when its mode is 0");
        assertEquals("EXIT", Gems.label(items.items[6]));
    }
}
