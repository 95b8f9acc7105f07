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
        // Entry 42 (an array of 21 and 13) is queued when first asked for and loaded by the loop.
        Element.lock();
        Element.getOrCreateChild(42, true, (Element) Element.current.slots[14]);
        Element.unlock();
        assertTrue(phone.waitFor(() -> loaded(42) && loaded(13), 3000));
        Element.lock();
        try {
            // An int pair (loadRect's table) and, past the first 1024-byte file, the texts of
            // entry 42 (object 147, the score sheet's name glyph).
            assertArrayEquals(new int[] { 0, 0 }, (int[]) ((Element) Element.takeObject(0, entry(15))).slots[0]);
            Element name = Element.createGlyph(12);
            assertEquals(114, name.kind);
            assertEquals("Player", Element.bytesToString(name));
        } finally {
            Element.unlock();
        }
    }
}
