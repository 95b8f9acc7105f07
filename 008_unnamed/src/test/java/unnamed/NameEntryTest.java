package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NameEntryTest {
    @BeforeAll
    static void start() {
        Start.menu();
    }

    private static String typed() {
        return Element.bytesToString((Element) app.keypad.slots[6]);
    }

    @Test
    void playAsksANameTypedByMultiTapAndTheGameTakesIt() {
        // Play (the first item) opens the name page with its keypad (kind 78).
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.kind == 90 && app.keypad != null, 3000), "name page");
        assertEquals(78, app.keypad.kind);
        // 5 taps on 5 within a second: j k l 5 j; then 2 and 2 again: a b.
        for (int i = 0; i < 5; i++)
            press('5');
        assertEquals("j", typed());
        press('2');
        press('2');
        assertEquals("jb", typed());
        // The same key after a second starts a new letter; # gives a space.
        phone.waitFor(() -> false, 1100);
        press('2');
        press('#');
        assertEquals("jba ", typed());
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.kind == 73 && app.pins != null, 3000), "game page");
        Element players = (Element) ((Element) Element.current.slots[10]).slots[1];
        Element player = ((Element[]) players.slots[0])[0];
        assertEquals("jba ", Element.bytesToString((Element) player.slots[1]));
    }
}
