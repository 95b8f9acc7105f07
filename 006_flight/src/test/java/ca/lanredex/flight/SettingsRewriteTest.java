/*
 * Writes a settings record with version 1 in place of 2, with slot 1 empty and slot 2 holding byte
 * 0 rather than the empty marker. After the start, assertDefaults reads app.bin back: version 2,
 * sound and vibration on, both tutorial flags set, the default top score and both slots emptied.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 6: a settings record of another version is rewritten with the defaults, the game slots emptied. */
class SettingsRewriteTest {
    @Test
    void anotherVersionIsRewrittenWithDefaults() {
        Phone p = Gems.start();
        SettingsReadTest.writeSettings(-1, 1, false, false, "ZED", 20000);
        SettingsReadTest.writeEmptySlot(1);
        // Byte 0 where an empty slot holds 1, so the check at 388 shows the slot was rewritten.
        ByteStream game = new ByteStream(GameState.getSaveFile((byte) 2), (byte) 1);
        game.writeByte((byte) 0);
        game.close();
        Gems.tryIt(p);
        assertDefaults();
    }

    /**
     * Reads the record in the order writeSettings lays it out: id, version, sound, vibration, two
     * tutorial flags, then the first table score.
     */
    static void assertDefaults() {
        ByteStream in = new ByteStream(GameState.getSaveFile((byte) 0), (byte) 0);
        assertTrue(in.valid);
        assertEquals(-1, in.readInt());
        assertEquals(2, in.readByte(), "version");
        assertEquals(1, in.readByte(), "sound");
        assertEquals(1, in.readByte(), "vibration");
        assertEquals(1, in.readByte());
        assertEquals(1, in.readByte());
        assertEquals(10000, in.readInt(), "the default table");
        for (int slot = 1; slot <= 2; slot++) {
            ByteStream saved = new ByteStream(GameState.getSaveFile((byte) slot), (byte) 0);
            assertTrue(saved.valid);
            assertEquals(1, saved.readByte(), "slot " + slot + " holds no game");
        }
    }
}
