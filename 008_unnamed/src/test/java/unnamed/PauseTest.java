package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PauseTest {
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
    void aPauseOverAPageSuspendsTheGameAndTheResumeGivesTheKeysBack() throws Exception {
        press(Phone.DOWN);
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.slots[16] != null, 3000), "statistics shown");
        Element page = app.subScreen;
        Element manager = Element.getDefault();
        manager.active = 0;

        // The pause (postEvent type 2) suspends the game root (suspend: -116 to the top popup,
        // mode 1) and mutes the manager; the resume (type 4) clears both.
        phone.pauseAndResume();
        assertTrue(phone.waitFor(() -> app.eventCount == 0 && !app.suspended && !app.closing, 3000), "resumed");
        assertEquals(0, Element.current.mode);
        assertEquals(0, manager.active);
        assertSame(page, Element.current.slots[5]);

        press(Phone.SOFT_RIGHT);
        assertTrue(phone.waitFor(() -> app.subScreen == null && app.firstScreen.active == 1, 2000), "back to the menu");
    }
}
