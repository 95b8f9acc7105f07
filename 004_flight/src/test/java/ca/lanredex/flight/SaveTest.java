/*
 * Builds save records, stores them in the MIDP RecordStore and checks what the game reads back.
 * record writes a body of a leading byte, the version string with its short length, seven fixed
 * bytes, eleven ints (the first one 7), twenty zero bytes and six flag bytes. It then puts the
 * body's CRC32 plus crcOffset in front. start stores app.bin before pressing the right soft key,
 * and the first test compares the session with that body. The second test checks DataStream
 * validity directly on stored and missing names.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** A save record found at the start is read back; its CRC and version are checked. */
class SaveTest {
    /**
     * Set once in start; the tests only read state through Flight.session and DataStream.
     */
    static Phone p;

    /** A record as the game writes it, with the options off and the given version. */
    static byte[] record(String version, int crcOffset) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(body);
        d.writeByte(40);
        d.writeShort(version.length());
        d.writeBytes(version);
        d.write(new byte[] { 0, 0, 1, 0, 2, 2, 1 });
        for (int i = 0; i < 11; i++) {
            d.writeInt(i == 0 ? 7 : 0);
        }
        d.write(new byte[20]);
        d.write(new byte[] { 1, 0, 0, 0, 0, 0 });
        CRC32 crc = new CRC32();
        crc.update(body.toByteArray());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // The long CRC is cut to its low 32 bits and written big-endian. With crcOffset 0 it
        // matches the body; with 1 it is off by one, so the check fails.
        new DataOutputStream(all).writeInt((int) crc.getValue() + crcOffset);
        all.write(body.toByteArray());
        return all.toByteArray();
    }

    /**
     * Passing true creates the store if it is absent; each call appends another record to it.
     */
    static void store(String name, byte[] b) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        rs.addRecord(b, 0, b.length);
        rs.closeRecordStore();
    }

    @BeforeAll
    static void start() throws Exception {
        p = Flight.begin();
        // The record is stored before the key press, so it is already there when the game moves on
        // to screen 3.
        store("app.bin", record("1.0.0", 0));
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 3);
    }

    @Test
    void aSavedRecordIsReadBackOnTheNextStart() {
        GameSession s = Flight.session();
        assertFalse(s.optionEnabled);
        assertFalse(s.secondOptionEnabled);
        assertEquals(1, s.optionLevel);
        assertFalse(s.thirdOptionEnabled);
        assertEquals(2, s.mode);
        assertEquals(7, s.slotFlags[0]);
        assertTrue(s.goalFlags[0]);
    }

    @Test
    void onlyARecordWithItsCrcAndThisVersionCounts() throws Exception {
        store("crc.bin", record("1.0.0", 0));
        store("bad.bin", record("1.0.0", 1));
        assertTrue(new DataStream(ByteUtils.toByteString("crc.bin"), (byte) 0).valid);
        assertFalse(new DataStream(ByteUtils.toByteString("bad.bin"), (byte) 0).valid, "a wrong CRC");
        // none.bin is never stored, so the constructor finds no record and valid stays false.
        assertFalse(new DataStream(ByteUtils.toByteString("none.bin"), (byte) 0).valid, "no record");
    }
}
