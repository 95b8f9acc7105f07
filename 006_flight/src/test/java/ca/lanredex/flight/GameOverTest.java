package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Alert;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/**
 * In trial: a board with no move left ends a mode 1 game; the stats, then the
 * name typed by multi-tap keys goes into the table, which action 86 does not show in trial (it
 * asks the licence client instead); the table is kept in app.bin.
 */
class GameOverTest {
    static int[] deadBoard() {
        Random r = new Random(14);
        int[] t = new int[64];
        do {
            for (int i = 0; i < 64; i++) {
                t[i] = r.nextInt(7);
            }
        } while (PlayTest.anyLine(t) || PlayTest.findSwap(t) != null);
        return t;
    }

    @Test
    void noMoveLeftEndsTheGameAndTheScoreIsEntered() {
        Phone p = Gems.start();
        SettingsReadTest.writeSettings(-1, 2, false, false, "ZED", 20000);
        SavedGames.write(deadBoard(), 1, 480, 10);
        SettingsReadTest.writeEmptySlot(2);
        Gems.boot(p);
        Gems.choose(p, 0);
        Gems.await(p, 16);
        p.press(Phone.FIRE); // resume
        Gems.await(p, 11);
        FlightScreen stats = Gems.await(p, 19);
        GameState app = GameState.getInstance();
        assertEquals("480", Gems.text(((WrappedText) stats.resources.getSlot(5)).text));
        assertTrue(app.isHighScore());
        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 16);
        p.press(Phone.FIRE); // YES: enter the name
        MultiTapTextInput name = (MultiTapTextInput) Gems.await(p, 18).content;
        p.press('2');
        p.press('2');
        assertTrue(p.waitFor(() -> Gems.text(name.textBuffer).equals("B"), 3000), Gems.text(name.textBuffer));
        p.waitFor(() -> false, 1000); // the letter is taken when the key's time runs out
        p.press('3');
        assertTrue(p.waitFor(() -> Gems.text(name.textBuffer).equals("BD"), 3000), Gems.text(name.textBuffer));
        p.waitFor(() -> false, 1000);
        p.press(Phone.SOFT_LEFT); // OK
        assertTrue(p.waitFor(() -> p.current() instanceof Alert, 5000), "86 in trial: the licence client");
        assertEquals("BD", Gems.text(app.getHighScoreName(1, 1)));
        assertEquals(480, app.getHighScore(1, 1));
        Gems.await(p, 13);
        ByteStream kept = new ByteStream(GameState.getSaveFile((byte) 0), (byte) 0);
        kept.readInt();
        for (int i = 0; i < 5; i++) {
            kept.readByte();
        }
        kept.readInt();
        short first = kept.readShort(); // the first entry, ZED
        kept.position += first;
        assertEquals(480, kept.readInt(), "kept in app.bin");
        assertEquals(2, kept.readShort());
        assertEquals('B', kept.data[kept.position]);
    }
}
