/*
 * Starts and boots one phone, then runs ordered tests that share it and the GameState singleton,
 * so each test must leave the game on the main menu (kind 13) for the next Gems.choose to find a
 * MenuGroup. They toggle and save options, walk the help parts, read the about text, try BUY
 * through the licence client, pause and resume through the platform, and answer the exit prompt
 * while the process exit is intercepted.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Permission;

import javax.microedition.lcdui.Alert;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import ca.lanredex.headless.Phone;

/** Jobs 2 to 5 and 7 from the main menu, one start: options, help, about, BUY, pause, exit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenusTest {
    static Phone p;
    static GameState game;

    @BeforeAll
    static void start() {
        p = Gems.start();
        Gems.boot(p);
        game = GameState.getInstance();
    }

    @Test
    @Order(1)
    void optionsTurnSoundAndVibrationOffAndKeepThem() {
        // Item 3 opens options (kind 14): row 0 is sound and row 1 vibration, and FIRE, RIGHT and
        // LEFT each flip the current row, traced below as off, on, off.
        Gems.choose(p, 3);
        FlightScreen options = Gems.await(p, 14);
        MenuGroup rows = (MenuGroup) options.content;
        assertTrue(game.isSoundOn() && game.isVibrationOn());
        p.press(Phone.FIRE); // CHANGE on SOUND
        assertTrue(p.waitFor(() -> !game.isSoundOn(), 3000), "sound off");
        p.press(Phone.DOWN);
        assertTrue(p.waitFor(() -> rows.selectedIndex == 1, 2000));
        p.press(Phone.RIGHT);
        assertTrue(p.waitFor(() -> !game.isVibrationOn(), 3000), "vibration off");
        p.press(Phone.LEFT);
        assertTrue(p.waitFor(() -> game.isVibrationOn(), 3000), "vibration on again");
        p.press(Phone.FIRE);
        assertTrue(p.waitFor(() -> !game.isVibrationOn(), 3000));

        p.press(Phone.SOFT_RIGHT); // BACK saves the settings
        Gems.await(p, 13);
        // The save file is read straight after BACK: an int, a byte expected to be 2, then one
        // byte each for sound and vibration, where 0 means off.
        ByteStream saved = new ByteStream(GameState.getSaveFile((byte) 0), (byte) 0);
        assertTrue(saved.valid);
        assertEquals(-1, saved.readInt(), "no DeviceID");
        assertEquals(2, saved.readByte());
        assertEquals(0, saved.readByte(), "sound kept off");
        assertEquals(0, saved.readByte(), "vibration kept off");
    }

    @Test
    @Order(2)
    void helpOpensItsPartsByKeys() {
        Gems.choose(p, 4);
        FlightScreen help = Gems.await(p, 12);
        WrappedText title = (WrappedText) help.root.getChild(1);
        // Each pass reads the list again from help.content and moves down only as far as needed,
        // since the selection stays on the last part opened.
        for (int part = 0; part < 7; part++) {
            MenuGroup parts = (MenuGroup) help.content;
            while (parts.selectedIndex < part) {
                int at = parts.selectedIndex;
                p.press(Phone.DOWN);
                assertTrue(p.waitFor(() -> parts.selectedIndex != at, 2000));
            }
            String name = Gems.label(parts.items[part]);
            p.press(Phone.FIRE);
            assertTrue(p.waitFor(() -> !help.content.visible && Gems.text(title.text).equals(name), 5000), "part " + name);
            settle();
            p.press(Phone.SOFT_RIGHT); // back to the parts
            assertTrue(p.waitFor(() -> help.content.visible && Gems.text(title.text).equals("HELP"), 5000));
            settle();
        }
        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 13);
    }

    /** Help takes keys again once the frame's transition after a swap has ended. */
    private static void settle() {
        assertTrue(p.waitFor(() -> !game.getSettings().isIdle(), 3000));
        // The condition never holds, so this always waits its full 100 ms as a fixed pause.
        p.waitFor(() -> false, 100);
    }

    @Test
    @Order(3)
    void aboutShowsTheMidletVersion() {
        Gems.choose(p, 5);
        FlightScreen about = Gems.await(p, 9);
        String text = Gems.text(((WrappedText) about.resources.getSlot(4)).text);
        assertTrue(text.endsWith("VERSION 1.0.0"), text);
        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 13);
    }

    @Test
    @Order(4)
    void buyAsksTheLicenceClientWhichRefuses() {
        // Kept so the check below proves the return from BUY lands on a new screen object, not the
        // menu it left.
        NavigableScreen menu = game.getCurrentScreen();
        Gems.choose(p, 2);
        assertTrue(p.waitFor(() -> p.current() instanceof Alert, 5000), "the licence client answers");
        assertTrue(GameState.isexit);
        assertTrue(p.waitFor(() -> p.current() instanceof GameCanvas && game.getCurrentScreen() != menu, 5000), "back to the game");
        assertFalse(TrialScreen2.instance.isActivated2());
        Gems.await(p, 13);
    }

    @Test
    @Order(5)
    void pauseAndResumeComeBackToTheSameScreen() throws Exception {
        Gems.choose(p, 3);
        FlightScreen options = Gems.await(p, 14);
        MIDletAccess phone = MIDletBridge.getMIDletAccess();
        phone.pauseApp();
        assertTrue(p.waitFor(game::isPaused, 3000), "paused");
        phone.startApp();
        assertTrue(p.waitFor(() -> !game.isPaused(), 3000), "resumed");
        p.waitFor(() -> false, 100);
        // The same options instance must be current after startApp, not a rebuilt one.
        assertSame(options, game.getCurrentScreen());
        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 13);
    }

    @Test
    @Order(6)
    void exitAsksThenQuits() {
        Gems.choose(p, 6);
        FlightScreen prompt = Gems.await(p, 16);
        assertEquals("EXIT", Gems.text(((WrappedText) prompt.resources.getSlot(5)).text));
        p.press(Phone.SOFT_RIGHT); // BACK
        Gems.await(p, 13);
        p.press(Phone.SOFT_RIGHT); // EXIT
        Gems.await(p, 16);
        // notifyDestroyed makes MicroEmulator end the JVM; here the attempt is recorded instead
        NoExit guard = new NoExit();
        // Installed only around the final YES and removed in finally, so nothing that runs later
        // in this JVM has it.
        System.setSecurityManager(guard);
        try {
            p.press(Phone.FIRE); // YES
            assertTrue(p.waitFor(() -> guard.asked || !(p.midlet() instanceof J2MEApp), 6000), "notifyDestroyed ends the MIDlet");
        } finally {
            System.setSecurityManager(null);
        }
    }

    static final class NoExit extends SecurityManager {
        volatile boolean asked;

        /**
         * Empty so every other permission check passes, including the call that removes this
         * manager; only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            asked = true;
            throw new SecurityException("exit refused in the test");
        }
    }
}
