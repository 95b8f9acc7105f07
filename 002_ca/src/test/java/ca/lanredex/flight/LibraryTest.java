package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The library reader: variable-length shorts, pointer ids, a library split in segments. */
class LibraryTest {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    void i(int v) {
        out.write(v >> 24);
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }

    void b(int... v) {
        for (int x : v) {
            out.write(x);
        }
    }

    /** Writes the library in segments of the given size as resources name.0, name.1, ... */
    static Library library(String name, int segment, byte[] data) throws IOException {
        File dir = new File(LibraryTest.class.getResource("/").getFile());
        int size = segment > 0 ? segment : data.length;
        for (int s = 0; s * size < data.length; s++) {
            try (FileOutputStream f = new FileOutputStream(new File(dir, name + "." + s))) {
                f.write(data, s * size, Math.min(size, data.length - s * size));
            }
        }
        return new Library(StringUtils.CreateString(name));
    }

    static Package load(Library lib, int index, Package... deps) {
        Package p = lib.NewPackage(index);
        p.SetNumDependencies(deps.length);
        for (int d = 0; d < deps.length; d++) {
            p.SetDependency(d, deps[d]);
        }
        p.Load(false);
        return p;
    }

    /** Header of two packages: the first right after it (17), the second at the offset given. */
    void twoPackages(int second) {
        i(0);
        i(0);
        b(2 << 1);
        i(17);
        i(second);
    }

    @Test
    void pointersReachDependencyEntriesThenOwnObjects() throws IOException {
        // package A: two Integer entries, 7 and 8
        // package B: 0 -> A's entry 0 (id 2), 1 -> A's entry 1 (id 3), 2 -> inline Integer 9,
        // 3 -> B's own object 0 (id 2 + 2 + 0 = 4), 4 -> null
        twoPackages(17 + 13 + 2 * 6);
        b(0); i(0); i(2); i(2);
        b(0, 5); i(7);
        b(0, 5); i(8);
        b(0); i(0); i(5); i(1);
        b(2 << 1, 3 << 1, 0, 5); i(9);
        b(4 << 1, 1 << 1);
        byte[] data = out.toByteArray();
        java.nio.ByteBuffer.wrap(data).putInt(0, 0).putInt(4, data.length);
        Library lib = library("ptrtest", 0, data);
        Package pa = load(lib, 0), pb = load(lib, 1, pa);
        assertEquals(6, pb.mLoadingState);
        assertSame(pa.GetEntryPoint(0), pb.GetEntryPoint(0));
        assertSame(pa.GetEntryPoint(1), pb.GetEntryPoint(1));
        assertEquals(9, pb.GetEntryPoint$487101af(2));
        assertSame(pb.GetEntryPoint(2), pb.GetEntryPoint(3));
        assertNull(pb.GetEntryPoint(4));
    }

    @Test
    void shortsTakeOneTwoOrThreeBytesAcrossSegments() throws IOException {
        // one package of Short entries, in segments of 8 bytes so values straddle the joins
        int[] values = { 5, -1, 257, -64, 63, -8192, 8191, 20000, -20000, -32768 };
        twoPackages(17);
        b(0); i(0); i(values.length); i(values.length);
        b(0, 3, 0x0A);
        b(0, 3, 0xFE);
        b(0, 3, 0x03, 0x04);
        b(0, 3, 0x80);
        b(0, 3, 0x7E);
        b(0, 3, 0x01, 0x80);
        b(0, 3, 0xFF, 0x7E);
        b(0, 3, 0x41, 0x39, 0x02);
        b(0, 3, 0xC1, 0xC7, 0xFC);
        b(0, 3, 0x01, 0x01, 0xFC);
        byte[] data = out.toByteArray();
        java.nio.ByteBuffer.wrap(data).putInt(0, 8).putInt(4, data.length);
        Package p = load(library("shorttest", 8, data), 1);
        for (int k = 0; k < values.length; k++) {
            assertEquals((short) values[k], ((Short) p.GetEntryPoint(k)).shortValue(), "entry " + k);
        }
    }
}
