package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PackageTest {
    private static Phone phone;

    @BeforeAll
    static void start() {
        phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
        assertTrue(phone.waitFor(() -> phone.current() instanceof FrameTable, 5000), "canvas shown");
    }

    private static Element entry(int index) {
        return ((Element[]) ((Element) Element.current.slots[14]).slots[1])[index];
    }

    private static boolean loaded(int index) {
        return entry(index) != null && Element.hasFinished(entry(index));
    }

    @Test
    void theStartLoadsItsEntriesAtOnceOrThroughTheFrameLoop() {
        // initSprites loads 1 and 15..21 at once (21 with 0 and 12); kind 58 queues 2 and 3,
        // which the host's loop loads; an entry nothing asks for is never created.
        assertTrue(phone.waitFor(() -> loaded(2) && loaded(3), 3000), "queued entries loaded");
        for (int i : new int[] { 0, 1, 12, 15, 16, 17, 18, 19, 20, 21 })
            assertTrue(loaded(i), "entry " + i);
        assertNull(entry(4));
        assertTrue(((java.util.Vector) Element.current2.slots[4]).isEmpty());
    }

    @Test
    void objectsAreReadIntoTheirKindsAcrossTheFilesOfThePackage() {
        assertTrue(phone.waitFor(() -> loaded(24), 3000));
        // An int pair (loadRect's table).
        assertArrayEquals(new int[] { 0, 0 }, (int[]) ((Element) Element.takeObject(0, entry(15))).slots[0]);
        // The styles of entry 12 run over the package's three files: a font's lookup, its glyph
        // sheet image and 8 metrics a glyph.
        Element font = (Element) Element.takeObject(5, entry(12));
        short[] lookup = (short[]) ((Element) font.slots[0]).slots[1];
        assertEquals(32, lookup[1]);
        assertEquals(95, lookup[2]);
        Element sheet = (Element) font.slots[1];
        assertEquals(95 * 8, ((short[]) sheet.slots[1]).length);
        assertTrue(((javax.microedition.lcdui.Image) ((Element) sheet.slots[0]).slots[1]).getWidth() > 300);
        // A node (kind 126) with its children, labels (kind 54) with their style and text; the
        // page's height 320 is a packed short of two bytes.
        Element page = (Element) Element.takeObject(0, entry(24));
        assertEquals(126, page.kind);
        assertEquals(320, page.level);
        Element first = (Element) page.slots[3];
        assertEquals(54, first.kind);
        assertEquals("Play", Element.bytesToString((Element) first.slots[3]));
        assertEquals(Element.takeObject(6, entry(12)), first.slots[2]);
        assertEquals(page, first.slots[1]);
    }

    @Test
    void packedShortsTakeOneTwoOrThreeBytesSevenBitsEachWithTheLowBitForMore() {
        // Read from an in-memory stream (a kind-80 buffer): 52; 320; 20000 and -1 (0xFFFF).
        Element stream = new Element(Element.fromString("t"), (byte) 1, 16);
        stream.slots[0] = new byte[] { 104, (byte) 0x81, 4, 0x41, 0x39, 2, (byte) 0xFF, (byte) 0xFF, 6 };
        stream.values[1] = 0;
        assertEquals(52, Element.readShort2(stream));
        assertEquals(320, Element.readShort2(stream));
        assertEquals(20000, Element.readShort2(stream));
        assertEquals(-1, Element.readShort2(stream));
        assertEquals(9, stream.values[1]);
    }
}
