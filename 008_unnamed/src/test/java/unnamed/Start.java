package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.microedition.lcdui.Display;

// The program as it starts (a test class runs in a JVM of its own): up to its first page, the
// main menu or the game page.
class Start {
    static Phone phone;
    static J2MEApp app;

    static void firstPage() {
        phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
        app = (J2MEApp) phone.midlet();
        assertTrue(phone.waitFor(() -> app.firstScreen != null && app.firstScreen.shortData[0] == 2, 5000), "first page");
    }

    static void menu() {
        firstPage();
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.firstScreen.shortData[0] == 3, 3000), "main menu");
    }

    static void game() {
        menu();
        play();
    }

    // Play (the menu's first item), then the name page's select (no name typed: the bowler's own).
    static void play() {
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.kind == 90 && app.keypad != null, 3000), "name page");
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.kind == 73 && app.pins != null, 3000), "game page");
    }

    // A key and its release, then until the game has taken both from its queue (an empty queue held
    // before the key too: first until the emulator has handed both to the canvas, the call after them).
    static void press(int key) {
        phone.press(key);
        AtomicBoolean handed = new AtomicBoolean();
        Display.getDisplay(app).callSerially(() -> handed.set(true));
        phone.waitFor(handed::get, 3000);
        phone.waitFor(() -> app.eventCount == 0, 3000);
    }
}
