package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MoreGamesAndExitTest {
    private static Phone phone;
    private static J2MEApp app;

    @BeforeAll
    static void start() {
        phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
        app = (J2MEApp) phone.midlet();
        assertTrue(phone.waitFor(() -> app.firstScreen != null && app.firstScreen.shortData[0] == 2, 5000), "first page");
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.firstScreen.shortData[0] == 3, 3000), "main menu");
    }

    private static void press(int key) {
        phone.press(key);
        phone.waitFor(() -> false, 60);
        phone.waitFor(() -> app.eventCount == 0, 3000);
    }

    @Test
    void moreGamesShowsTheStaticPageOfTheJadAndExitEndsTheMidlet() {
        // The manifest says MoreGames_Impl: static, so the game root's mode is 1: a page (kind 2,
        // entry 40), no address opened.
        assertEquals(1, Element.current.values[3]);
        press(Phone.UP);
        press(Phone.UP);
        assertTrue(phone.waitFor(() -> app.firstScreen.values[4] == 4, 2000), "more games selected");
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.slots[16] != null, 3000), "page shown");
        assertEquals(2, app.subScreen.kind);
        assertFalse(app.openUrlOnExit);
        press(Phone.SOFT_RIGHT);
        assertTrue(phone.waitFor(() -> app.subScreen == null, 2000), "back to the menu");

        // Exit (quitApp): the queue flushed, the MIDlet ends.
        press(Phone.DOWN);
        assertTrue(phone.waitFor(() -> app.firstScreen.values[4] == 5, 2000), "exit selected");
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.exiting, 2000), "exiting");
        assertEquals(0, app.eventCount);
    }
}
