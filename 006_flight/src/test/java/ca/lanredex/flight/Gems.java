package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import ca.lanredex.headless.Phone;

/** Starting 006 headless, passing its trial gate with TRY, and reading which screen shows. */
final class Gems {
    private Gems() {
    }

    static Phone start() {
        return start(new File("src/main/resources/META-INF/MANIFEST.MF"));
    }

    static Phone start(File jad) {
        Phone p = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320, jad);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen2, 5000), "trial screen");
        return p;
    }

    /** TRY: the game starts behind the gate, on its sound prompt. */
    static void tryIt(Phone p) {
        p.press(Phone.SOFT_RIGHT);
        await(p, 24);
    }

    /** The current screen once it is of this kind, built and holding the focus. */
    static FlightScreen await(Phone p, int kind) {
        assertTrue(p.waitFor(() -> shown(kind) != null, 15000), "screen of kind " + kind);
        return shown(kind);
    }

    private static FlightScreen shown(int kind) {
        if (J2MEApp.context == null || !(J2MEApp.context.screen instanceof GameState)) {
            return null;
        }
        FlightScreen s = (FlightScreen) GameState.getInstance().getCurrentScreen();
        if (s == null || s.kind != kind || s.root == null || s.content == null) {
            return null;
        }
        return s.content.isChildOf(J2MEApp.context.screen.currentTarget) ? s : null;
    }

    /** From TRY through the sound prompt (YES) and the splash to the main menu. */
    static FlightScreen boot(Phone p) {
        tryIt(p);
        p.press(Phone.FIRE);
        return await(p, 13);
    }

    /** Moves the menu selection to the item and presses FIRE on it. */
    static void choose(Phone p, int item) {
        MenuGroup menu = (MenuGroup) ((FlightScreen) GameState.getInstance().getCurrentScreen()).content;
        while (menu.selectedIndex < item) {
            int at = menu.selectedIndex;
            p.press(Phone.DOWN);
            assertTrue(p.waitFor(() -> menu.selectedIndex != at, 2000), "menu moves");
        }
        p.press(Phone.FIRE);
    }

    static String label(Widget item) {
        return text(((WrappedText) ((SpriteGroup) item).getChild(0)).text);
    }

    static String text(ByteString s) {
        return StringBytes.decodeString(s);
    }
}
