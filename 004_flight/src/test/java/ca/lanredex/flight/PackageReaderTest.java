/*
 * Checks the package reader at byte level and object level. ObjectReader decodes values from a
 * ResourceStreamReader opened over a named resource, and loadSlot builds objects whose references
 * point into slots loaded before. One app is started for the class and held on the title; each
 * test builds its own readers.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** The package reader's rules: compact shorts, one stream over several files, references. */
class PackageReaderTest {
    static Phone p;

    @BeforeAll
    static void start() {
        p = Flight.start();
        // Waits for the title (type 3), so that the app has started before the tests read its
        // resources.
        Flight.await(p, 3);
    }

    /**
     * Attaches the stream before seeking, then positions it at the offset where the test data
     * starts; both tests here start at 8.
     */
    private static ObjectReader over(ResourceStreamReader stream, int at) {
        ObjectReader reader = new ObjectReader();
        reader.setStream(stream);
        stream.seek(at);
        return reader;
    }

    @Test
    void compactShortsTakeOneToThreeBytes() {
        ObjectReader r = over(new ResourceStreamReader(ByteUtils.toByteString("compact")), 8);
        int[] read = new int[7];
        for (int i = 0; i < read.length; i++) {
            read[i] = r.readShort();
        }
        // Seven shorts are read from offset 8, ranging from 5 up to 32767, the largest short.
        assertEquals("[5, -3, 300, -300, 20000, -20000, 32767]", java.util.Arrays.toString(read));
    }

    @Test
    void oneStreamRunsOnAcrossItsFiles() {
        ResourceStreamReader stream = new ResourceStreamReader(ByteUtils.toByteString("joined"));
        ObjectReader r = over(stream, 8);
        assertEquals(0x01020304, r.readInt(), "an int across files 0 and 1");
        stream.seek(18);
        assertEquals(0x0A0B0C0D, r.readInt(), "an int across files 1 and 2");
        assertEquals(1, r.readByte());
        // Worked trace: the int at 8 reads 0x01020304 and the byte at 9 reads 2, so the most
        // significant byte comes first. The int at 18 reads 0x0A0B0C0D, so a 12-byte run from 10
        // puts byte 20, which is 0x0C, at run[10].
        stream.seek(9);
        assertEquals(2, r.readByte(), "a seek back into file 0");
        byte[] run = r.readBytes(12);
        assertEquals(0x0C, run[10], "a run across files 0, 1 and 2");
    }

    @Test
    void referencesReachDependencySlotsAndOwnObjects() {
        // The loads and checks are done while holding J2MEApp.lock, so other code that takes that
        // lock cannot run between them.
        synchronized (J2MEApp.lock) {
            TetrisGameScreen game = TetrisGameScreen.getInstance();
            ObjectReader fonts = game.loadSlot((byte) 0, false);
            ObjectReader common = game.loadSlot((byte) 1, false);
            assertTrue(common.isDone());
            assertSame(fonts.getSlot(1), common.getSlot(1), "slot 1 names slot 0's font");
            TextLayout plain = (TextLayout) fonts.getSlot(1);
            TextLayout bright = (TextLayout) fonts.getSlot(2);
            assertSame(plain.renderer, bright.renderer, "the second font refers back to the first one's glyphs");
            assertNotSame(plain.glyphs.img, bright.glyphs.img);
            assertEquals(plain.glyphs.img.width, bright.glyphs.img.width, "the same image in another palette");
            ObjectReader menu = game.loadSlot((byte) 19, false);
            MenuList list = (MenuList) menu.getSlot(1);
            assertSame(list.board, list.childAt(0), "a list's board is its own child, read by reference");
            assertSame(common.getSlot(2), ((TextBox) menu.getSlot(5)).font);
            // Only slot 19, loaded here, is released; slots 0 and 1 stay loaded.
            game.releaseSlot((byte) 19);
        }
    }
}
