/*
 * Starts its own phone with a JAD that names MoreGames_Impl, then checks that the main menu gets a
 * seventh entry, MORE GAMES at index 5. That entry opens a page (type 11), and SOFT_RIGHT leaves
 * it.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** With MoreGames_Impl static in the JAD, the menu keeps its more-games entry, which opens a page. */
class MoreGamesTest {
    @Test
    void theStaticModeOpensItsPage() {
        // Starts a Phone directly rather than through Flight.start, because the JAD file has to be
        // passed in at start.
        Phone p = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320, new File("src/test/resources/moregames.jad"));
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen, 5000));
        p.press(Phone.SOFT_RIGHT);
        Flight.toMainMenu(p);
        assertEquals(1, J2MEApp.instance.getMoreGamesMode());
        assertEquals(7, Flight.list().count);
        assertEquals("MORE GAMES", Flight.text(Flight.list().actors[5]));
        Flight.choose(p, 5);
        Flight.await(p, 11);
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);
    }
}
