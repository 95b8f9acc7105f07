/*
 * Tests run on a booted phone and read and write RMS record stores directly. As these tests read a
 * record, bytes 0-3 hold a CRC-32 over everything from byte 4, bytes 4-7 a fixed stamp, bytes 8-11
 * the writing count, and byte 16 the sound flag. A fresh FileManager's OnLoad is used to see which
 * store the loader takes.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** Record stores a1/a2: CRC-32 of the rest, stamp, writing count, segments; the newer is read. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SaveTest {
    /**
     * Offset of the sound flag byte inside a save record.
     */
    static final int SOUND = 16;
    static Phone p;

    @BeforeAll
    static void start() {
        p = Clue.start();
        Clue.boot(p);
    }

    static byte[] read(String name) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, false);
        // The most recently added record has id getNextRecordID() - 1.
        byte[] b = rs.getRecord(rs.getNextRecordID() - 1);
        rs.closeRecordStore();
        return b;
    }

    static void write(String name, byte[] b) throws Exception {
        try {
            // Deleting first, and ignoring a missing store, leaves the new store with exactly one
            // record.
            RecordStore.deleteRecordStore(name);
        } catch (Exception absent) {
        }
        RecordStore rs = RecordStore.openRecordStore(name, true);
        rs.addRecord(b, 0, b.length);
        rs.closeRecordStore();
    }

    /**
     * Works on a copy and recomputes the CRC after changing bytes 8-11 and 16, so the loader
     * accepts the record. For example, count 41 with sound on yields a valid "newer" record.
     */
    static byte[] withCountAndSound(byte[] record, int count, boolean sound) {
        byte[] b = record.clone();
        ByteBuffer.wrap(b).putInt(8, count);
        b[SOUND] = (byte) (sound ? 1 : 0);
        CRC32 crc = new CRC32();
        crc.update(b, 4, b.length - 4);
        ByteBuffer.wrap(b).putInt(0, (int) crc.getValue());
        return b;
    }

    static FileManager load() {
        FileManager files = new FileManager();
        files.OnLoad();
        return files;
    }

    @Test
    @Order(1)
    void settingsAreWrittenWithTheirCrcAndReadBack() throws Exception {
        FileManager files = GameApp.Get().GetFileManager();
        files.WriteObject(0);
        files.OnSave();
        byte[] r = read(StringUtils.CreateJavaString(files.mFile.mPathname));
        CRC32 crc = new CRC32();
        crc.update(r, 4, r.length - 4);
        ByteBuffer b = ByteBuffer.wrap(r);
        assertEquals((int) crc.getValue(), b.getInt(0));
        assertEquals(0x3038D000, b.getInt(4));
        assertEquals(files.mFile.mWritingCount, b.getInt(8));
        short language = Settings.GetApplicationLanguage();
        // The language is switched to 14, or to 11 if it already is 14. The load must then put the
        // saved value back.
        Settings.SetApplicationLanguage((short) (language == 14 ? 11 : 14));
        load();
        assertEquals(language, Settings.GetApplicationLanguage());
    }

    @Test
    @Order(2)
    void theNewerFileIsReadAndABadCrcIsIgnored() throws Exception {
        FileManager files = GameApp.Get().GetFileManager();
        files.WriteObject(0);
        files.OnSave();
        byte[] r = read(StringUtils.CreateJavaString(files.mFile.mPathname));
        byte[] older = withCountAndSound(r, 40, false), newer = withCountAndSound(r, 41, true);
        write("a1", older);
        write("a2", newer);
        FileManager loaded = load();
        assertTrue(Settings.IsSoundEnabled());
        assertEquals(41, loaded.mFile.mWritingCount);
        // The data comes from a2 (count 41), yet the loaded file's path is a1.
        assertEquals("a1", StringUtils.CreateJavaString(loaded.mFile.mPathname));
        // Flipping one bit past the header breaks a2's CRC, so the loader falls back to a1, whose
        // sound flag is off.
        newer[20] ^= 1;
        write("a2", newer);
        load();
        assertFalse(Settings.IsSoundEnabled());
    }
}
