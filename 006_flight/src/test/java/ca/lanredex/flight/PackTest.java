/*
 * Writes byte streams as numbered block files on the test classpath and reads them back: compact
 * and plain numbers across block boundaries, then a two-stream pack whose package slots refer to
 * its dependency's slots.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The pack reader's rules: compact shorts, reads across block files, references to slots. */
class PackTest {
    /** Writes a stream as block files name.0, name.1, ... beside the test classes. */
    private static void blocks(String name, byte[] data, int blockSize) throws Exception {
        File dir = new File(PackTest.class.getResource("/").toURI());
        // The n == 0 clause writes one file even for empty data; 18 bytes in blocks of 8 give
        // files .0, .1 and .2, the last holding two bytes.
        for (int n = 0; n * blockSize < data.length || n == 0; n++) {
            try (FileOutputStream f = new FileOutputStream(new File(dir, name + "." + n))) {
                f.write(data, n * blockSize, Math.min(blockSize, data.length - n * blockSize));
            }
        }
    }

    private static void int32(ByteArrayOutputStream o, int v) {
        // Big-endian; ByteArrayOutputStream.write keeps only the low eight bits of each shifted
        // value.
        o.write(v >> 24);
        o.write(v >> 16);
        o.write(v >> 8);
        o.write(v);
    }

    @Test
    void compactShortsAndIntsReadAcrossBlocks() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int32(o, 8);
        int32(o, 18);
        o.write(new byte[] { 0x59, 0x04 }, 0, 2); // 300, the first data of block 1
        o.write(0xFE); // -1
        o.write(new byte[] { (byte) 0xC1, (byte) 0xC7, (byte) 0xFC }, 0, 3); // -20000
        // The two ints fill block 0 and the compact values take bytes 8 to 13, so this int's first
        // two bytes end block 1 and its last two are block 2.
        int32(o, 0x12345678); // bytes 14..17: split between blocks 1 and 2
        blocks("joins", o.toByteArray(), 8);

        ObjectReader r = new ObjectReader();
        r.setInput(new ResourceReader(StringBytes.encode("joins")));
        assertEquals(8, r.readInt());
        assertEquals(18, r.readInt());
        assertEquals(300, r.readShort());
        assertEquals(-1, r.readShort());
        assertEquals(-20000, r.readShort());
        assertEquals(0x12345678, r.readInt());
    }

    private static void string(ByteArrayOutputStream o, String s) throws IOException {
        // Addition binds tighter than the shift, so the length byte is (length + 1) * 2, which is
        // 4 for "A".
        o.write(s.length() + 1 << 1);
        o.write(s.getBytes());
        o.write(0);
    }

    @Test
    void referencesReachDependencySlotsThenInlineObjects() throws Exception {
        ByteArrayOutputStream child = new ByteArrayOutputStream();
        child.write(new byte[] { 0, 0, 0, 0, 0 }); // flag, no skipped shorts
        int32(child, 2); // slots
        int32(child, 2); // inline objects
        for (String s : new String[] { "A", "B" }) {
            child.write(0); // inline
            child.write(14);
            string(child, s);
        }
        ByteArrayOutputStream parent = new ByteArrayOutputStream();
        parent.write(new byte[] { 0, 0, 0, 0, 0 });
        int32(parent, 4);
        int32(parent, 1);
        parent.write(3 << 1); // code 3: the child's slot 1
        parent.write(0); // inline
        parent.write(14);
        string(parent, "C");
        parent.write(4 << 1); // code 4: past the child's two slots, this package's first inline object
        parent.write(1 << 1); // code 1: null

        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Two ints, one count byte and two offsets make 17 header bytes; the child takes 23 and
        // the parent 21, so the total is 61 and the offsets are 17 and 40.
        int header = 8 + 1 + 8;
        int32(all, 0);
        int32(all, header + child.size() + parent.size());
        all.write(2 << 1);
        int32(all, header);
        int32(all, header + child.size());
        child.writeTo(all);
        parent.writeTo(all);
        blocks("refs", all.toByteArray(), all.size());

        DataLoader loader = new DataLoader(StringBytes.encode("refs"));
        ObjectReader dep = loader.openStream(0);
        dep.start(false);
        ObjectReader pkg = loader.openStream(1);
        // The dependency is started and attached as child 0 before the package starts, so its
        // slots exist when the package's codes refer to them.
        pkg.setChildCount(1);
        pkg.setChild(0, dep);
        pkg.start(false);

        // assertSame checks that the package holds the dependency's own object, and that slot 2 is
        // the same object as slot 1.
        assertSame(dep.getSlot(1), pkg.getSlot(0));
        assertEquals("C", Gems.text((ByteString) pkg.getSlot(1)));
        assertSame(pkg.getSlot(1), pkg.getSlot(2));
        assertNull(pkg.getSlot(3));
    }
}
