package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MoreGamesAndExitTest {
    @BeforeAll
    static void start() {
        Start.menu();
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

        // Exit (quitApp): the queue flushed, its held key cleared (a key release that comes after
        // the flush stays queued, as the loop has stopped).
        press(Phone.DOWN);
        assertTrue(phone.waitFor(() -> app.firstScreen.values[4] == 5, 2000), "exit selected");
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.exiting, 2000), "exiting");
        assertTrue(phone.waitFor(() -> Element.current.values[1] == 0, 2000), "queue flushed");
    }
}
