/*
 * Starts at the main menu and checks how the selected item is drawn: a label's style slot holds
 * style 6 of entry 12 when selected and style 5 otherwise. It then moves to the help item and
 * opens it as a popup of the game root. It scrolls the wrapped help text a line down and back,
 * then closes it with the right soft key, which hands the keys back to the first screen.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuTest {
    @BeforeAll
    static void start() {
        Start.menu();
    }

    private static Element label(Element page, int index) {
        return Element.getSibling(index, page);
    }

    private static Element style(int index) {
        // Entry 12 of the package table holds the styles; takeObject picks one by its index.
        Element styles = ((Element[]) ((Element) Element.current.slots[14]).slots[1])[12];
        return (Element) Element.takeObject(index, styles);
    }

    @Test
    void upAndDownMoveTheSelectionAndSelectOpensHelpWhoseTextWrapsAndScrolls() {
        Element menu = (Element) app.firstScreen.slots[16];
        assertSame(style(6), label(menu, 0).slots[2]);
        press(Phone.UP);
        // The menu has items 0 to 5, so UP from item 0 wraps to 5.
        assertTrue(phone.waitFor(() -> app.firstScreen.values[4] == 5, 2000), "wraps to the last item");
        assertSame(style(6), label(menu, 5).slots[2]);
        assertSame(style(5), label(menu, 0).slots[2]);
        press(Phone.DOWN);
        press(Phone.DOWN);
        press(Phone.DOWN);
        press(Phone.DOWN);
        // Four DOWN presses from item 5 wrap through 0, 1 and 2 to 3.
        assertTrue(phone.waitFor(() -> app.firstScreen.values[4] == 3, 2000), "help selected: " + app.firstScreen.values[4]);

        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.slots[16] != null, 3000), "help shown");
        Element help = app.subScreen;
        assertEquals(5, help.kind);
        assertEquals(0, app.firstScreen.active);
        // The help screen is the root's top popup and so its cursor (the keys go to it).
        assertSame(help, Element.current.slots[5]);
        assertSame(help, Element.current.slots[4]);
        Element view = Element.getSibling(1, (Element) help.slots[16]);
        Element text = (Element) view.slots[3];
        // The failure message reads the text's originX as its line count; above 5 means the help
        // text was broken into lines.
        assertTrue(text.originX > 5, "wrapped into lines: " + text.originX);
        press(Phone.DOWN);
        assertTrue(phone.waitFor(() -> view.originX == 20, 2000), "scrolled a line");
        press(Phone.UP);
        assertTrue(phone.waitFor(() -> view.originX == 0, 2000), "scrolled back");
        // An UP at the top does not scroll below 0, as the check on view.originX after closing
        // shows.
        press(Phone.UP);

        press(Phone.SOFT_RIGHT);
        assertTrue(phone.waitFor(() -> app.subScreen == null && app.firstScreen.active == 1, 2000), "back to the menu");
        assertNull(help.slots[1]);
        assertNull(Element.current.slots[5]);
        assertEquals(6, help.values[3]);
        assertSame(app.firstScreen, Element.current.slots[4]);
        assertEquals(0, view.originX);
    }
}
