package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest {
    @BeforeAll
    static void start() {
        Start.game();
    }

    private static Element ball() {
        Element content = Element.getSibling(1, (Element) app.subScreen.slots[16]);
        return Element.getSibling(10, Element.getSibling(0, content));
    }

    // Throws and waits for the ball's rest to end.
    private static void throwBall() {
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.rolling > 0 || app.resting > 0, 3000), "ball rolling");
        // Read under the lock the frame loop holds while it rolls the ball, so not between its steps.
        assertTrue(phone.waitFor(() -> {
            Element.lock();
            try {
                return app.rolling == 0 && app.resting == 0;
            } finally {
                Element.unlock();
            }
        }, 5000), "ball thrown");
    }

    private static void assertPinsShowTheMask() {
        for (int i = 0; i < 10; i++)
            assertEquals(app.standing >> i & 1, ((Element) app.pins[i].slots[2]).active, "pin " + i);
    }

    @Test
    @Order(1)
    void aimThrowThePinsFallTheSecondBallTakesThoseLeftAndTheNextFrameStandsThemAgain() {
        Element sheet = J2MEApp.sheet(app.subScreen);
        assertEquals(1023, app.standing);
        // Left moves the aim and the ball by half a pin.
        short x = ball().mode2;
        press(Phone.LEFT);
        assertEquals(-1, app.aim);
        assertEquals(x - 10, ball().mode2);
        throwBall();
        // Aimed half a pin left of the head pin, the recorded throw (entry 27's object 13) lays
        // seven pins down; 3, 6 and 8 are left.
        assertEquals(7, ((int[]) sheet.slots[0])[0]);
        assertEquals(4 | 32 | 128, app.standing);
        // The rack's ball is where the table's last frame has it: past the pins, in the pit.
        Element rack = Element.getSubNode(Element.getCurrent());
        assertTrue(((Element) ((Element) rack.slots[4]).slots[1]).values[1] > 752 << 16);
        // The pins left stand for the second ball, in the same frame.
        assertPinsShowTheMask();
        assertEquals(0, sheet.values[0]);
        assertEquals(1, sheet.values[2]);
        throwBall();
        // The next frame: a full rack shown.
        assertEquals(1, sheet.values[0]);
        assertEquals(0, sheet.values[2]);
        assertEquals(1023, app.standing);
        assertPinsShowTheMask();
    }

    @Test
    @Order(2)
    void theRightSoftKeyPausesTheGameSelectGoesOnAndTheRightSoftKeyLeavesForTheMenu() {
        press(Phone.SOFT_RIGHT);
        assertTrue(app.gamePaused);
        // Paused, the ball is not thrown.
        press(Phone.FIRE);
        assertTrue(!app.gamePaused);
        assertEquals(0, app.rolling);
        press(Phone.SOFT_RIGHT);
        assertTrue(app.gamePaused);
        press(Phone.SOFT_RIGHT);
        assertNull(app.subScreen);
        assertEquals(3, app.firstScreen.shortData[0]);
        assertEquals(1, app.firstScreen.active);
    }
}
