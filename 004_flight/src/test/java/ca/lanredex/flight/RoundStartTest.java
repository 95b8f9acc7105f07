/*
 * Takes a started game from the main menu to the start of a round. Both tests share one Phone and
 * run in a fixed order. toCountdown picks the first menu entry, waits for the TrialCanvas, presses
 * the right soft key and waits for screen type 15. The first test times the wait until type 21
 * appears and checks its slot 10 reads CLASSIC. The second presses a digit during the countdown
 * instead.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** The way a trial user starts a round: full-version screen, BACK, the countdown, the mode's page. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RoundStartTest {
    /**
     * Shared across tests: the second test starts from the screen the first one left, type 19.
     */
    static Phone p;

    @BeforeAll
    static void start() {
        p = Flight.start();
        Flight.toMainMenu(p);
    }

    static void toCountdown() {
        Flight.choose(p, 0);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialCanvas, 5000));
        // the game canvas's hideNotify comes after the trial screen shows: let it land first
        p.waitFor(() -> false, 300);
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 15);
    }

    @Test
    @Order(1)
    void theCountdownRunsItsFourAndAHalfSecondsToTheModesFirstPage() {
        toCountdown();
        long ready = System.currentTimeMillis();
        assertTrue(p.waitFor(() -> Flight.top().type == 21, 8000));
        long took = System.currentTimeMillis() - ready;
        // The window allows scheduling slack around 4.5 s: 4600 ms passes, 4300 or 6600 fails, and
        // the message shows the measured time.
        assertTrue(took >= 4400 && took < 6500, took + " ms");
        ScreenController intro = Flight.await(p, 21);
        assertEquals("CLASSIC", ByteUtils.decodeString(((TextBox) intro.resources.getSlot(10)).text));
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);
    }

    @Test
    @Order(2)
    void aDigitDuringTheCountdownAsksForTheModeChoice() {
        toCountdown();
        p.press('5');
        assertTrue(p.waitFor(() -> p.current() instanceof TrialCanvas, 5000));
    }
}
