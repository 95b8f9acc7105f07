/*
 * Checks the CRC-guarded save record. A ByteStream opened with mode 1 writes, and close stores it.
 * One opened with mode 0 reads it back, with valid telling whether the record was accepted. The
 * second test flips a single bit in the stored bytes through RecordStoreUtil.transferRecord and
 * expects the reader to refuse the record.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** The save files: a CRC-guarded record written by ByteStream and read back through RecordStoreUtil. */
class SaveFileTest {
    @BeforeAll
    static void start() {
        // Record stores need a running MIDlet; it waits on its trial screen.
        Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
    }

    private static ByteString name(String s) {
        return StringBytes.encode(s);
    }

    @Test
    void writtenRecordReadsBack() {
        ByteStream out = new ByteStream(name("n.bin"), (byte) 1);
        out.writeByte((byte) 0);
        out.writeInt(123456);
        // setLimit puts a short in the record: 258 comes back through readShort after the byte and
        // the int.
        out.setLimit((short) 258);
        out.close();
        assertTrue(RecordStoreUtil.recordStoreExists(name("n.bin")));

        ByteStream in = new ByteStream(name("n.bin"), (byte) 0);
        assertTrue(in.valid);
        assertEquals(0, in.readByte());
        assertEquals(123456, in.readInt());
        assertEquals(258, in.readShort());
    }

    @Test
    void damagedRecordIsRefused() {
        ByteStream out = new ByteStream(name("t.bin"), (byte) 1);
        out.writeInt(7);
        out.close();
        // Reading with a null buffer returns the stored bytes, including what close added.
        byte[] stored = RecordStoreUtil.transferRecord(name("t.bin"), null, 0, false);
        // Flips the lowest bit of the last byte, then writes the altered bytes back over the
        // record.
        stored[stored.length - 1] ^= 1;
        RecordStoreUtil.transferRecord(name("t.bin"), stored, -1, true);

        assertFalse(new ByteStream(name("t.bin"), (byte) 0).valid);
        // A store that was never written does not exist.
        assertFalse(RecordStoreUtil.recordStoreExists(name("x.bin")));
    }
}
