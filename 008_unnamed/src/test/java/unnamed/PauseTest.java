package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PauseTest {
    @BeforeAll
    static void start() {
        Start.menu();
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
