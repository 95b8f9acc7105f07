import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes 008's resource package /NAME.0, /NAME.1, ... in the format the loader of unnamed.Element
 * reads (kind 92 stream, kind 91 offsets table, kind 113 entries, J2MEApp.readObject objects).
 * NAME is the game-id literal of kind 131, read from Element.java. Texts are short plain words.
 *
 * Run from the repository root: java 008_unnamed/tools/MakePackage.java 008_unnamed/src/main/resources
 */
public class MakePackage {
    static final int ENTRIES = 43;
    // Bytes per file: the loader joins the files as one stream (chunk 0 starts with the header).
    static final int CHUNK = 1024;

    // ---------------------------------------------------------------- writer

    static final class W {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        void b(int v) { out.write(v); }
        void bool(boolean v) { b(v ? 1 : 0); }
        void i(int v) { b(v >>> 24); b(v >>> 16); b(v >>> 8); b(v); }
        // readShort2: 7 bits a byte, low bit = another byte follows; at most three bytes.
        void s(int v) {
            v &= 0xFFFF;
            if (v < 0x80) { b(v << 1); return; }
            b((v & 0x7F) << 1 | 1);
            if (v < 0x4000) { b((v >> 7) << 1); return; }
            b(((v >> 7) & 0x7F) << 1 | 1);
            b((v >> 14) << 1);
        }
        int size() { return out.size(); }
        byte[] bytes() { return out.toByteArray(); }
    }

    // ---------------------------------------------------------------- objects

    /** An object as J2MEApp.readObject reads it: presence, stored type, body. */
    abstract static class O {
        final int type;
        O(int type) { this.type = type; }
        abstract void body(W w);
        void write(W w, boolean optional) {
            if (optional) w.bool(true);
            w.s(type);
            body(w);
        }
    }

    /** Type 1: a text (kind 114). */
    static final class Text extends O {
        final byte[] b;
        Text(String s) { super(1); b = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1); }
        void body(W w) { w.s(b.length); for (byte x : b) w.b(x); }
    }

    /** Type 2: an int array (slots[0]). */
    static final class Ints extends O {
        final int[] v;
        Ints(int... v) { super(2); this.v = v; }
        void body(W w) { w.s(v.length); for (int x : v) w.i(x); }
    }

    /** Type 3: a short array (slots[0]). */
    static final class Shorts extends O {
        final short[] v;
        Shorts(short... v) { super(3); this.v = v; }
        void body(W w) { w.s(v.length); for (short x : v) w.s(x); }
    }

    /**
     * Any other type: a node of that kind, read by Element.copyFrom: x, y, width, height, the
     * shown flag, scroll x, scroll y, the clip flag, one byte, then its children.
     */
    static final class Node extends O {
        int x, y, w, h;
        boolean shown = true;
        final List<O> children = new ArrayList<>();
        Node(int kind, int x, int y, int w, int h, O... children) {
            super(kind);
            this.x = x; this.y = y; this.w = w; this.h = h;
            for (O c : children) this.children.add(c);
        }
        void body(W o) {
            o.s(x); o.s(y); o.s(w); o.s(h); o.b(shown ? 1 : 0);
            o.s(0); o.s(0); o.bool(false); o.b(0);
            o.s(children.size());
            for (O c : children) c.write(o, false);
        }
    }

    // ---------------------------------------------------------------- entries

    static final List<O>[] entries = newEntries();

    @SuppressWarnings("unchecked")
    static List<O>[] newEntries() {
        List<O>[] e = new List[ENTRIES];
        for (int i = 0; i < ENTRIES; i++) e[i] = new ArrayList<>();
        return e;
    }

    static void fill() {
        // Entries 15..20: object 0 an int pair read by loadRect.
        for (int i = 15; i <= 20; i++) entries[i].add(new Ints(0, 0));
        // Entry 42: the shared texts; 147 the default player name (createLabel 12).
        for (int i = 0; i < 148; i++) entries[42].add(new Text(i == 147 ? "Player" : "Text " + i));
    }

    // ---------------------------------------------------------------- package

    static byte[] entry(List<O> objects) {
        W w = new W();
        w.bool(false);          // not state 2: a header follows
        w.i(0);                 // packed shorts skipped
        w.i(objects.size());    // objects
        w.i(0);                 // second table
        for (O o : objects) o.write(w, true);
        return w.bytes();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "008_unnamed/src/main/resources");
        String source = new String(Files.readAllBytes(new File(dir, "../java/unnamed/Element.java").toPath()), "ISO-8859-1");
        Matcher m = Pattern.compile("fromString\\(\"([a-z]+)\"\\)\\.slots\\[0\\]").matcher(source);
        if (!m.find()) throw new IllegalStateException("kind 131's name not found");
        String name = m.group(1);
        fill();
        byte[][] bodies = new byte[ENTRIES][];
        for (int i = 0; i < ENTRIES; i++) bodies[i] = entry(entries[i]);
        // Stream: header (chunk size, total), offsets table (count, offsets), entries.
        int pos = 8 + 4 + 4 * ENTRIES;
        W w = new W();
        w.i(ENTRIES);
        for (int i = 0; i < ENTRIES; i++) { w.i(pos); pos += bodies[i].length; }
        for (byte[] b : bodies) w.out.write(b, 0, b.length);
        byte[] data = w.bytes();
        int total = 8 + data.length;
        byte[] all = new byte[total];
        W h = new W();
        h.i(CHUNK);
        h.i(total);
        System.arraycopy(h.bytes(), 0, all, 0, 8);
        System.arraycopy(data, 0, all, 8, data.length);
        for (File old : dir.listFiles()) if (old.getName().startsWith(name + ".")) old.delete();
        for (int n = 0, at = 0; at < total; n++, at += CHUNK) {
            try (FileOutputStream f = new FileOutputStream(new File(dir, name + "." + n))) {
                f.write(all, at, Math.min(CHUNK, total - at));
            }
        }
        System.out.println(name + ": " + total + " bytes, " + ((total + CHUNK - 1) / CHUNK) + " files");
    }
}
