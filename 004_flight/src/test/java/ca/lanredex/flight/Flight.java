package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.rms.RecordStore;

import ca.lanredex.headless.Phone;

/** Starts 004 behind its trial gate and reads the screen on top. */
final class Flight {
    private Flight() {
    }

    /** Starts the MIDlet and presses TRY on the trial screen. */
    static Phone start() {
        Phone p = begin();
        p.press(Phone.SOFT_RIGHT);
        return p;
    }

    /** Starts the MIDlet up to its trial screen. */
    static Phone begin() {
        Phone p = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen, 5000), "trial screen");
        return p;
    }

    /** The title, then a key once it takes one (after 7.2 s), then the main menu. */
    static ScreenController toMainMenu(Phone p) {
        await(p, 3);
        sleep(7400);
        p.press(Phone.FIRE);
        return await(p, 19);
    }

    /** From the main menu: START TRIAL, BACK on the full-version screen, the countdown, START on the mode's page. */
    static RaceScreen toRound(Phone p) {
        choose(p, 0);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialCanvas, 5000));
        // the game canvas's hideNotify comes after the trial screen shows: let it land first
        p.waitFor(() -> false, 300);
        p.press(Phone.SOFT_RIGHT);
        await(p, 15);
        // the mode's page shows before its first round only (option "mode info": once)
        assertTrue(p.waitFor(() -> top() != null && (top().type == 21 || top().type == 16) && top().state == 5, 10000));
        if (top().type == 21) p.press(Phone.FIRE);
        return (RaceScreen) await(p, 16);
    }

    static ScreenController top() {
        if (J2MEApp.game == null || J2MEApp.game.stage == null) {
            return null;
        }
        ScreenLink overlay = J2MEApp.game.stage.overlay;
        return overlay instanceof ScreenController ? (ScreenController) overlay : null;
    }

    /** Waits for the screen of the type to be on top and ready for keys. */
    static ScreenController await(Phone p, int type) {
        assertTrue(p.waitFor(() -> top() != null && top().type == type && top().state == 5, 8000), () -> "screen " + type + ", on top: " + (top() == null ? "none" : top().type + " state " + top().state));
        return top();
    }

    static MenuList list() {
        return (MenuList) top().rootView;
    }

    static String text(Widget2 item) {
        return ByteUtils.decodeString(((TextBox) ((Widget) item).childAt(0)).text);
    }

    /** Moves the selection of the screen's list to the index and presses FIRE. */
    static void choose(Phone p, int index) {
        MenuList list = list();
        while (list.selectedIndex != index) {
            int from = list.selectedIndex;
            p.press(from < index ? Phone.DOWN : Phone.UP);
            p.waitFor(() -> list.selectedIndex != from, 1000);
        }
        p.press(Phone.FIRE);
    }

    static GameSession session() {
        return TetrisGameScreen.getInstance().getGameData();
    }

    /** The save record app.bin as stored, or null. */
    static byte[] saved() {
        try {
            RecordStore rs = RecordStore.openRecordStore("app.bin", false);
            byte[] b = rs.getRecord(rs.getNextRecordID() - 1);
            rs.closeRecordStore();
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
