/*
 * Drives one emulated phone through the screens outside a round, from the title to exit. All tests
 * share the one Phone started in start() and run by their @Order values, so each one begins where
 * the test before stopped, mostly on the main menu (type 19). The options changed in test 3 are
 * what test 4 reads back from app.bin, and the exit in test 8 has to come last. Screens are
 * reached through Flight's helpers, which wait until the top screen has the expected type and is
 * in state 5 before sending a key.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.microemu.MIDletBridge;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** The jobs outside a round, from TRY on, in one start: title, menus, gates, pause, exit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuJobsTest {
    static Phone p;

    @BeforeAll
    static void start() {
        // Flight.start has already pressed TRY, so the first test begins on the title rather than
        // on the trial screen.
        p = Flight.start();
    }

    @Test
    @Order(1)
    void titleThenMainMenuWithTrialLabels() {
        Flight.await(p, 3);
        // A FIRE one second into the title must not leave it, because the title takes keys only
        // after 7.2 s. toMainMenu then waits the rest of that time before pressing its own FIRE.
        p.press(Phone.FIRE);
        Flight.sleep(1000);
        assertEquals(3, Flight.top().type, "the title takes no key before 7.2 s");
        Flight.toMainMenu(p);
        MenuList menu = Flight.list();
        assertEquals(6, menu.count, "no more-games entry without MoreGames_Impl");
        assertEquals("START TRIAL", Flight.text(menu.actors[0]));
        assertEquals("BUY", Flight.text(menu.actors[1]));
        for (int i = 0; i < menu.count; i++) {
            assertTrue(menu.getItem(i).flags != 48);
        }
    }

    @Test
    @Order(2)
    void fullVersionScreensAndTheirBack() {
        // Index 0 is START TRIAL. In the trial it opens TrialCanvas rather than the mode choice.
        Flight.choose(p, 0);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialCanvas, 5000), "mode choice is for the full version");
        // the game canvas's hideNotify comes after the trial screen shows: let it land first
        p.waitFor(() -> false, 300);
        // SOFT_RIGHT on the trial canvas is BACK. It gives GameCanvas back, with a countdown
        // screen on top.
        p.press(Phone.SOFT_RIGHT);
        assertTrue(p.waitFor(() -> p.current() instanceof GameCanvas, 3000));
        assertTrue(Flight.await(p, 15) instanceof TimedScreen, "BACK counts down to a round");
        // Leaving the countdown with SOFT_RIGHT lands on the main menu instead of starting a
        // round.
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);

        // Main-menu index 2 opens the options (type 22). Their row 5, reset statistics, asks for
        // the full version.
        Flight.choose(p, 2);
        Flight.await(p, 22);
        Flight.choose(p, 5);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialCanvas, 5000), "reset statistics is for the full version");
        // the game canvas's hideNotify comes after the trial screen shows: let it land first
        p.waitFor(() -> false, 300);
        // BACK builds a new options screen of the same type. Only a change of object identity
        // shows that it has arrived, so the old one is kept here to compare against.
        ScreenController options = Flight.top();
        p.press(Phone.SOFT_RIGHT);
        assertTrue(p.waitFor(() -> Flight.top() != options, 3000), "a new options screen");
        Flight.await(p, 22);
        // Options row 0 also goes to the trial canvas, and BACK from there again gives a fresh
        // options screen.
        Flight.choose(p, 0);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialCanvas, 5000));
        // the game canvas's hideNotify comes after the trial screen shows: let it land first
        p.waitFor(() -> false, 300);
        ScreenController again = Flight.top();
        p.press(Phone.SOFT_RIGHT);
        assertTrue(p.waitFor(() -> Flight.top() != again, 3000), "a new options screen");
        Flight.await(p, 22);
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);
    }

    @Test
    @Order(3)
    void optionsChangeAndAreKept() {
        Flight.choose(p, 2);
        Flight.await(p, 22);
        GameSession s = Flight.session();
        // Each DOWN moves to the next options row and RIGHT steps its value. The four rows change
        // music, vibration, mode info and a fourth flag, and each change is checked through the
        // GameSession field it sets.
        p.press(Phone.DOWN);
        p.press(Phone.RIGHT);
        assertTrue(p.waitFor(() -> !s.optionEnabled, 2000), "music off");
        p.press(Phone.DOWN);
        p.press(Phone.RIGHT);
        assertTrue(p.waitFor(() -> !s.secondOptionEnabled, 2000), "vibration off");
        p.press(Phone.DOWN);
        p.press(Phone.RIGHT);
        assertTrue(p.waitFor(() -> s.optionLevel == 0, 2000), "mode info: always");
        p.press(Phone.DOWN);
        p.press(Phone.RIGHT);
        assertTrue(p.waitFor(() -> !s.thirdOptionEnabled, 2000), "fourth flag off");
        // SOFT_RIGHT leaves the options for the main menu. They are then reopened to read what
        // they now show.
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);

        Flight.choose(p, 2);
        Flight.await(p, 22);
        int[] shown = new int[4];
        // Rows 1 to 4 each hold an inner MenuList at child 1, and its selectedIndex is the value
        // shown. Off reads as 1 and "always" reads as 0, which gives [1, 1, 0, 1].
        for (int row = 1; row <= 4; row++) {
            shown[row - 1] = ((MenuList) Flight.list().getItem(row).childAt(1)).selectedIndex;
        }
        assertEquals("[1, 1, 0, 1]", java.util.Arrays.toString(shown));
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);
    }

    @Test
    @Order(4)
    void optionsAreSavedWithCrcAndVersion() {
        // Polls for up to 3 s, since the record may not hold the options yet. It waits until byte
        // 12, the first byte after the version text, reads 0.
        assertTrue(p.waitFor(() -> {
            byte[] b = Flight.saved();
            return b != null && b[4 + 1 + 2 + 5] == 0;
        }, 3000), "app.bin holds the options");
        byte[] b = Flight.saved();
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        // The CRC covers every byte from index 4 to the end. The first four bytes hold it most
        // significant first, and the cast to int compares the low 32 bits of getValue with that
        // signed value.
        crc.update(b, 4, b.length - 4);
        int stored = (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
        assertEquals((int) crc.getValue(), stored);
        assertEquals(40, b[4]);
        // b[6] is the length of the version text that starts at index 7. "1.0.0" takes five bytes,
        // so the text ends at index 11.
        assertEquals("1.0.0", new String(b, 7, b[6]));
        // The parts add up to 4+1+2+5+7+44+20+6 = 89 bytes.
        assertEquals(4 + 1 + 2 + 5 + 7 + 44 + 20 + 6, b.length);
        // Bytes 12 to 15 follow the version and must all be 0, matching the four options the test
        // before set to off or 0.
        assertEquals("[0, 0, 0, 0]", java.util.Arrays.toString(java.util.Arrays.copyOfRange(b, 12, 16)));
    }

    @Test
    @Order(5)
    void aboutShowsTheVersionAndHelpGoesBack() {
        // Index 4 opens the about screen (type 6), whose resource slot 9 holds the version text.
        // Index 3 opens help (type 7), and SOFT_RIGHT returns from each.
        Flight.choose(p, 4);
        ScreenController about = Flight.await(p, 6);
        assertEquals("1.0.0", ByteUtils.decodeString(((TextBox) about.resources.getSlot(9)).text));
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);
        Flight.choose(p, 3);
        Flight.await(p, 7);
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);
    }

    @Test
    @Order(6)
    void buyAsksTheLicenceWhichIsNotReady() {
        // The main menu is kept so that the new one built after the licence refusal can be told
        // apart from it.
        ScreenController menu = Flight.await(p, 19);
        Flight.choose(p, 1);
        // BUY sets quitRequested while the licence is asked, shows an Alert and then gives
        // GameCanvas back. Afterwards the flag is false again and activation is still not ready.
        assertTrue(p.waitFor(() -> TetrisGameScreen.quitRequested, 5000), "the licence is not ready");
        assertTrue(p.waitFor(() -> p.current() instanceof javax.microedition.lcdui.Alert, 3000), "the licence shows its refusal");
        assertTrue(p.waitFor(() -> p.current() instanceof GameCanvas, 5000), "and gives the game canvas back");
        assertTrue(p.waitFor(() -> Flight.top() != menu && Flight.top().type == 19 && Flight.top().state == 5, 8000),
                "back on a new main menu");
        assertFalse(TrialScreen.instance.activation.isReady());
        assertFalse(TetrisGameScreen.quitRequested);
        MenuList list = Flight.list();
        // A DOWN that moves the selection by one row shows that the new menu takes keys after the
        // refusal.
        int from = list.selectedIndex;
        p.press(Phone.DOWN);
        assertTrue(p.waitFor(() -> list.selectedIndex == from + 1, 1000), "the menu takes the next key");
    }

    @Test
    @Order(7)
    void pauseStopsTheMusicAndResumeKeepsTheScreen() throws Exception {
        ScreenController menu = Flight.await(p, 19);
        int from = Flight.list().selectedIndex;
        p.press(Phone.DOWN);
        assertTrue(p.waitFor(() -> Flight.list().selectedIndex == from + 1, 2000));
        // pauseApp and startApp are called through MicroEmulator's bridge. The same screen object
        // must stay on top, and keys must still move its list, ending two rows below the start.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(p.waitFor(() -> GameManager.getInstance().paused, 2000), "paused");
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(p.waitFor(() -> !GameManager.getInstance().paused && J2MEApp.instance.resumed, 2000));
        assertSame(menu, Flight.top());
        p.press(Phone.DOWN);
        assertTrue(p.waitFor(() -> Flight.list().selectedIndex == from + 2, 2000), "keys reach the menu again");
    }

    @Test
    @Order(8)
    void exitAsksThenLeaves() throws Exception {
        Flight.await(p, 19);
        // Index 5 is the last of the six trial entries. It opens a dialog (type 24) whose resource
        // slot 10 holds the question.
        Flight.choose(p, 5);
        ScreenController dialog = Flight.await(p, 24);
        assertEquals(1, Flight.list().selectedIndex, "YES is chosen first");
        assertEquals("EXIT THE GAME?", ByteUtils.decodeString(((TextBox) dialog.resources.getSlot(10)).text));
        // MicroEmulator ends the JVM on notifyDestroyed; the test JVM has to report first
        Field stay = MIDletBridge.getMicroEmulator().getClass().getDeclaredField("exitOnMIDletDestroy");
        stay.setAccessible(true);
        stay.setBoolean(MIDletBridge.getMicroEmulator(), false);
        // FIRE confirms the YES that is selected first. The private exiting field of J2MEApp is
        // then polled through reflection.
        p.press(Phone.FIRE);
        Field exiting = J2MEApp.class.getDeclaredField("exiting");
        exiting.setAccessible(true);
        assertTrue(p.waitFor(() -> {
            try {
                return exiting.getBoolean(J2MEApp.instance);
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 5000));
    }
}
