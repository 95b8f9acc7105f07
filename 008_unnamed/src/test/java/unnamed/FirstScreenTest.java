/*
 * Starts the program headless on a 240 by 320 screen and follows its first screen element. Once
 * loaded, the screen holds object 0 of entry 23 in slot 16. A FIRE press replaces that object with
 * object 0 of entry 24, the main menu, and entry 23's slot in the package table goes back to null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FirstScreenTest {
    private static Phone phone;

    @BeforeAll
    static void start() {
        phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
        // Every check polls with waitFor, since the screens change after the calls that cause them
        // return.
        assertTrue(phone.waitFor(() -> phone.current() instanceof FrameTable, 5000), "canvas shown");
    }

    private static Element entry(int index) {
        // The game root's slot 14 holds the package table, whose slot 1 is an array of entries by
        // number; a null slot is an entry not loaded or already dropped.
        return ((Element[]) ((Element) Element.current.slots[14]).slots[1])[index];
    }

    @Test
    void theFirstScreenShowsItsPageAndAKeyLeadsToTheMainMenu() {
        J2MEApp app = (J2MEApp) phone.midlet();
        assertTrue(phone.waitFor(() -> app.firstScreen != null, 3000));
        Element screen = app.firstScreen;
        // Once entry 23 is loaded the screen (kind 53, under the game root) shows its page
        // (state 2) and takes the keys.
        assertTrue(phone.waitFor(() -> screen.shortData[0] == 2, 3000), "first page shown");
        assertEquals(53, screen.kind);
        assertSame(Element.current, screen.slots[1]);
        assertSame(Element.takeObject(0, entry(23)), screen.slots[16]);
        assertSame(screen, Element.current.slots[4]);
        assertEquals(1, ((Element) screen.slots[16]).active);

        // A key: state 3, the main menu page (entry 24), entry 23 dropped.
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> screen.shortData[0] == 3, 3000), "main menu shown");
        Element menu = (Element) screen.slots[16];
        assertSame(Element.takeObject(0, entry(24)), menu);
        assertSame(screen, menu.slots[1]);
        assertEquals("Play", Element.bytesToString((Element) ((Element) menu.slots[3]).slots[3]));
        assertNull(entry(23));
        assertEquals(1, screen.mode);
    }
}
