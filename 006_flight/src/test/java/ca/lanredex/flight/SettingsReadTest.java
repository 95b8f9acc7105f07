/*
 * Writes app.bin and the two game slots as an earlier run would leave them, starts through the
 * trial screen and checks GameState's getters against what was written. writeSettings and
 * writeEmptySlot are shared with PlayTest and SettingsRewriteTest, which set up their own starts
 * the same way.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 6: app.bin as an earlier run left it is read back when the game starts. */
class SettingsReadTest {
    /** A settings record as saveSettings writes it: no DeviceID, version 2. */
    static void writeSettings(int id, int version, boolean sound, boolean vibration, String topName, int topScore) {
        // Save file 0 is the settings record, and 1 and 2 are the game slots.
        ByteStream out = new ByteStream(GameState.getSaveFile((byte) 0), (byte) 1);
        out.writeInt(id);
        out.writeByte((byte) version);
        out.writeByte((byte) (sound ? 1 : 0));
        out.writeByte((byte) (vibration ? 1 : 0));
        out.writeByte((byte) 0);
        out.writeByte((byte) 1);
        // Ten table entries: entry 0 gets topName and topScore, entry i > 0 gets "P" + i and 100 -
        // i.
        for (int i = 0; i < 10; i++) {
            byte[] name = (i == 0 ? topName : "P" + i).getBytes();
            out.writeInt(i == 0 ? topScore : 100 - i);
            // Each entry is a score int, then the name's length as a short through setLimit, then
            // the name passed through readBytes.
            out.setLimit((short) name.length);
            out.readBytes(name, name.length);
        }
        out.writeByte((byte) 1);
        out.close();
    }

    static void writeEmptySlot(int slot) {
        ByteStream out = new ByteStream(GameState.getSaveFile((byte) slot), (byte) 1);
        // A single byte 1 is what SettingsRewriteTest reads back as a slot holding no game.
        out.writeByte((byte) 1);
        out.close();
    }

    @Test
    void settingsOfTheLastRunAreRead() {
        Phone p = Gems.start();
        writeSettings(-1, 2, true, false, "ZED", 20000);
        writeEmptySlot(1);
        writeEmptySlot(2);
        Gems.tryIt(p);
        GameState game = GameState.getInstance();
        assertFalse(game.isVibrationOn());
        assertFalse(game.isTutorialOn(1));
        assertTrue(game.isTutorialOn(2));
        assertEquals("ZED", Gems.text(game.getHighScoreName(0, 1)));
        assertEquals(20000, game.getHighScore(0, 1));
        // Entry 5 holds 100 - 5 = 95, the score expected from getHighScore(0, 2).
        assertEquals(95, game.getHighScore(0, 2));
        // Sound was written as 1 but reads as off after the start.
        assertFalse(game.isSoundOn(), "the sound prompt asks again on every start");
    }
}
