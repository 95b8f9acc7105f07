package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartSequenceTest {
    private static Phone phone;

    @BeforeAll
    static void start() {
        phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
    }

    @Test
    void startCreatesContextSurfaceAndGameRootAndKeysReachTheRoot() {
        assertTrue(phone.waitFor(() -> phone.current() instanceof FrameTable, 5000), "canvas shown");
        assertEquals(51, Element.current2.kind, "context");
        assertSame(phone.midlet(), Element.current2.slots[1]);
        assertEquals(60, Element.root.kind, "surface");
        assertEquals(123, Element.current.kind, "game root");
        assertSame(Element.current, Element.getCurrent());
        assertEquals(0, Element.current.values[0]);

        // FIRE: key down marks the root's key-repeat clock as not started (MAX_VALUE) and makes
        // key 20 the held key; the release clears the held key again.
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> Element.current.values[0] == Integer.MAX_VALUE, 3000), "key reached the game root");
        assertTrue(phone.waitFor(() -> Element.current.values[1] == 0, 3000), "release reached the game root");
    }

    @Test
    void pauseSuspendsTheGameAndResumeRestoresIt() throws Exception {
        assertTrue(phone.waitFor(() -> phone.current() instanceof FrameTable, 5000), "canvas shown");
        J2MEApp app = (J2MEApp) phone.midlet();
        phone.pauseAndResume();
        // The pause creates the sound manager (getDefault) to save its flag; the resume clears
        // the suspended state and gives the manager its saved flag back.
        // The pause forces the manager's flag to 1 until the resume is handled.
        assertTrue(phone.waitFor(() -> Element.current2.slots[2] != null && app.eventCount == 0 && !app.suspended
                && Element.getDefault().active == 0, 3000), "paused and resumed");
        assertEquals(0, Element.current.mode);
    }
}
