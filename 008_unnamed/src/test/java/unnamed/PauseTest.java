package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PauseTest {
    @BeforeAll
    static void start() {
        Start.menu();
    }

    @Test
    @Order(2)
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

    @Test
    @Order(1)
    void aRollPausedByThePhoneGoesOnAfterTheResumeFromWhereItStopped() throws Exception {
        Start.play();
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.rolling > 200, 3000), "ball rolling");
        // The phone's pause (pauseApp through the MIDlet) stops the frame loop, so the roll with it.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(phone.waitFor(() -> app.suspended, 3000), "paused");
        int rolled = rolled();
        phone.waitFor(() -> false, 2000);
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(phone.waitFor(() -> !app.suspended, 3000), "resumed");
        phone.waitFor(() -> false, 100);
        // The two seconds of the pause are not rolled: the ball is still on its way.
        int now = rolled();
        assertTrue(now > rolled && now < rolled + 1000, "rolled " + rolled + " ms before the pause, " + now + " after");

        press(Phone.SOFT_RIGHT);
        press(Phone.SOFT_RIGHT);
        assertTrue(phone.waitFor(() -> app.subScreen == null && app.firstScreen.active == 1, 2000), "back to the menu");
    }

    // Read under the lock the frame loop holds while it rolls the ball.
    private static int rolled() {
        Element.lock();
        try {
            return app.rolling;
        } finally {
            Element.unlock();
        }
    }
}
