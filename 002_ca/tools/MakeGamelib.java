import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes 002's resource library gamelib.N in the format Library, LibraryStream, Package and
 * ObjectReader read: the packages of the boot, the menus and the other jobs outside a case.
 * Art is plain placeholder images, text is short plain words, fonts are drawn from a system
 * font, sounds are one-note MIDI files.
 *
 * Run from the repository root: java 002_ca/tools/MakeGamelib.java 002_ca/src/main/resources
 */
public class MakeGamelib {
    static final int SEGMENT = 16384;
    static final int POSITIONS = 483;

    // ---------------------------------------------------------------- objects

    /** An object of the library: a type tag and a body. */
    abstract static class O {
        final int tag;
        O(int tag) { this.tag = tag; }
        abstract void body(P p);
    }

    /** A pointer to an entry point of a dependency of the package being written. */
    static final class Dep extends O {
        final int pkg, entry;
        Dep(int pkg, int entry) { super(0); this.pkg = pkg; this.entry = entry; }
        void body(P p) { throw new IllegalStateException(); }
    }

    static final class Int extends O {
        final int v;
        Int(int v) { super(5); this.v = v; }
        void body(P p) { p.i(v); }
    }

    static final class Str extends O {
        final byte[] b;
        final String s;
        Str(String s) { super(35); this.s = s; b = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1); }
        void body(P p) { p.s(b.length + 1); p.raw(b); p.b(0); }
    }

    static final class Rgb extends O {
        final int c;
        Rgb(int c) { super(20); this.c = c; }
        void body(P p) { p.b(c >> 16); p.b(c >> 8); p.b(c); }
    }

    /** tag 52: per cell srcX, srcY, w, h, offX, offY, public w, public h (char code for fonts). */
    static final class Cells extends O {
        final short[] v;
        Cells(short[] v) { super(52); this.v = v; }
        void body(P p) { p.s(v.length / 8); for (short x : v) p.s(x); }
    }

    /** tag 91: a PNG split as FlBitmapImplementor rebuilds it. */
    static final class Bitmap extends O {
        final int w, h;
        final BufferedImage img;
        Bitmap(BufferedImage img) { super(91); this.img = img; w = img.getWidth(); h = img.getHeight(); }
        void body(P p) {
            byte[] ihdr = ihdr(w, h, 6);
            byte[] raw = new byte[h * (1 + 4 * w)];
            int o = 0;
            for (int y = 0; y < h; y++) {
                raw[o++] = 0;
                for (int x = 0; x < w; x++) {
                    int c = img.getRGB(x, y);
                    raw[o++] = (byte) (c >> 16);
                    raw[o++] = (byte) (c >> 8);
                    raw[o++] = (byte) c;
                    raw[o++] = (byte) (c >>> 24);
                }
            }
            pngPieces(p, ihdr, raw, 0, null, false);
            p.ptr(null, false);
        }
    }

    /**
     * The stored pieces of a PNG: IHDR data + CRC (17), the tRNS data + CRC where there is one,
     * IDAT length (4), IDAT data + CRC, and the first two bytes of IEND's length; the loader adds
     * the signature and the chunk names.
     */
    static void pngPieces(Out p, byte[] ihdr, byte[] raw, int paletteSize, byte[] trns, boolean keep) {
        byte[] idat = deflate(raw);
        p.i(17 + 4 + idat.length + 4 + 2 + (trns != null ? trns.length + 4 : 0));
        p.s(paletteSize);
        p.s(trns != null ? trns.length : 0);
        p.z(keep);
        p.raw(ihdr);
        p.i(crc("IHDR", ihdr));
        if (trns != null) {
            p.raw(trns);
            p.i(crc("tRNS", trns));
        }
        p.i(idat.length);
        p.raw(idat);
        p.i(crc("IDAT", idat));
        p.b(0);
        p.b(0);
    }

    /** The pieces of an 8-bit indexed PNG of w x h palette indices (a row after another). */
    static void indexedPng(Out p, int w, int h, byte[] pixels, int paletteSize, byte[] trns, boolean keep) {
        byte[] raw = new byte[h * (1 + w)];
        for (int y = 0; y < h; y++) System.arraycopy(pixels, y * w, raw, y * (1 + w) + 1, w);
        pngPieces(p, ihdr(w, h, 3), raw, paletteSize, trns, keep);
    }

    /** IHDR data: width, height, 8 bits, the colour type, no interlace. */
    static byte[] ihdr(int w, int h, int colorType) {
        byte[] ihdr = new byte[13];
        put32(ihdr, 0, w);
        put32(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = (byte) colorType;
        return ihdr;
    }

    /** tag 91 in palette form: an 8-bit indexed PNG kept for repalettizing, with its palette. */
    static class IndexedBitmap extends O {
        final int w, h, colors;
        final O palette;
        IndexedBitmap(int w, int h, Palette palette) { this(w, h, palette, palette.colors.length / 3); }
        IndexedBitmap(int w, int h, O palette, int colors) { super(91); this.w = w; this.h = h; this.palette = palette; this.colors = colors; }
        void body(P p) {
            indexedPng(p, w, h, new byte[w * h], colors, null, true);
            p.ptr(palette, false);
        }
    }

    static final class Repalettized extends O {
        final IndexedBitmap source;
        Repalettized(IndexedBitmap source) { super(43); this.source = source; }
        void body(P p) { p.ptr(source, true); p.ptr(source.palette, false); }
    }

    static class BitmapMap extends O {
        final O cells;
        final O bitmap;
        BitmapMap(O cells, O bitmap) { super(37); this.cells = cells; this.bitmap = bitmap; }
        void body(P p) { p.ptr(cells, false); p.ptr(bitmap, true); }
    }

    static class FontBlob extends O {
        final O cells;
        final int index, lineHeight, ascent;
        FontBlob(O cells, int index, int lineHeight, int ascent) {
            super(51); this.cells = cells; this.index = index; this.lineHeight = lineHeight; this.ascent = ascent;
        }
        void body(P p) {
            p.ptr(cells, false);
            p.i(index);
            byte[] m = new byte[17];
            m[0] = 3;
            m[1] = (byte) lineHeight;
            m[2] = 0;
            m[3] = (byte) ascent;
            p.raw(m);
        }
    }

    static class FlFontO extends O {
        final FontBlob blob;
        final BitmapMap map;
        FlFontO(FontBlob blob, BitmapMap map) { super(36); this.blob = blob; this.map = map; }
        void body(P p) { p.ptr(blob, true); p.ptr(map, true); p.ptr(null, true); p.ptr(null, true); p.ptr(null, true); }
    }

    /** tag 33: the colours and the CRC of the PLTE chunk they make. */
    static final class Palette extends O {
        final byte[] colors;
        Palette(int... rgb) {
            super(33);
            colors = rgbBytes(rgb);
        }
        void body(P p) { p.s(colors.length / 3); p.raw(colors); p.i(crc("PLTE", colors)); }
    }

    static final class Sound extends O {
        final byte[] midi;
        Sound(byte[] midi) { super(83); this.midi = midi; }
        void body(P p) { p.i(1); p.i(midi.length); p.raw(midi); }
    }

    /** Component base: rect and flags. */
    abstract static class C extends O {
        int x, y, w, h;
        boolean visible = true, passThrough;
        C(int tag, int x, int y, int w, int h) { super(tag); this.x = x; this.y = y; this.w = w; this.h = h; }
        void base(P p) { p.s(x); p.s(y); p.s(w); p.s(h); p.b((visible ? 1 : 0) | (passThrough ? 2 : 0)); }
        C hidden() { visible = false; return this; }
    }

    static final class ShapeO extends C {
        final int color;
        ShapeO(int x, int y, int w, int h, int color) { super(76, x, y, w, h); this.color = color; }
        void body(P p) { base(p); p.b(color >> 16); p.b(color >> 8); p.b(color); }
    }

    static class SpriteO extends C {
        final O bitmap;
        /** 1 tile in X, 2 tile in Y, 4 flip X, 8 flip Y. */
        int flags;
        SpriteO(int x, int y, int w, int h, O bitmap) { super(53, x, y, w, h); this.bitmap = bitmap; }
        SpriteO(int tag, int x, int y, int w, int h, O bitmap) { super(tag, x, y, w, h); this.bitmap = bitmap; }
        void body(P p) { base(p); p.ptr(bitmap, true); p.b(flags); }
    }

    static class IndexedSpriteO extends SpriteO {
        final BitmapMap map;
        IndexedSpriteO(int x, int y, int w, int h, BitmapMap map) { super(90, x, y, w, h, null); this.map = map; }
        void body(P p) { super.body(p); p.ptr(map, true); p.i(0); }
    }

    static final class TextO extends C {
        final O caption, font;
        final int align;
        final boolean multiline;
        int fonts = 1;
        TextO(int x, int y, int w, int h, O caption, O font, int align, boolean multiline) {
            super(71, x, y, w, h); this.caption = caption; this.font = font; this.align = align; this.multiline = multiline;
        }
        void body(P p) {
            base(p);
            p.ptr(caption, false);
            p.ptr(font, false);
            p.b(align);
            p.s(fonts);
            for (int i = 1; i < fonts; i++) p.ptr(font, false);
            p.z(false);
            p.s(0);
            p.z(multiline);
        }
    }

    static class ViewportO extends C {
        final List<C> children = new ArrayList<>();
        boolean clip;
        int subtype = -1;
        ViewportO(int x, int y, int w, int h, C... kids) { this(68, x, y, w, h, kids); }
        ViewportO(int tag, int x, int y, int w, int h, C... kids) { super(tag, x, y, w, h); children.addAll(Arrays.asList(kids)); }
        ViewportO add(C c) { children.add(c); return this; }
        void viewport(P p) {
            base(p);
            p.s(0);
            p.s(0);
            p.z(clip);
            p.b(subtype);
            p.s(children.size());
            for (C c : children) p.ptr(c, true);
        }
        void body(P p) { viewport(p); }
    }

    static final class SelectionO extends ViewportO {
        int command, hotkey;
        SelectionO(int x, int y, int w, int h, int command, C... kids) { super(97, x, y, w, h, kids); this.command = command; }
        void body(P p) { viewport(p); p.ptr(null, true); p.z(true); p.b(hotkey); p.s(command); p.z(false); }
    }

    /** Scroller (98) or Selector (96): child 0 is the scrolling viewport. */
    static final class ScrollerO extends ViewportO {
        final List<C> elements = new ArrayList<>();
        final boolean selector;
        boolean vertical = true;
        C next, previous, scrollView;
        int current, flags;
        ScrollerO(boolean selector, int x, int y, int w, int h, C... kids) { super(selector ? 96 : 98, x, y, w, h, kids); this.selector = selector; clip = true; }
        void body(P p) {
            viewport(p);
            p.ptr(next, true);
            p.ptr(previous, true);
            p.ptr(scrollView != null ? scrollView : children.get(0), true);
            p.z(vertical);
            p.z(false);
            p.i(elements.size());
            p.i(elements.size());
            p.s(0);
            for (C c : elements) p.ptr(c, true);
            if (selector) { p.i(current); p.b(flags); }
        }
    }

    static final class TimeSystemO extends O {
        TimeSystemO() { super(85); }
        void body(P p) { p.i(0); p.z(false); p.i(65536); p.i(0); }
    }

    // ---------------------------------------------------------------- packages

    static final Map<Integer, Integer> entryCounts = new HashMap<>();
    static final Map<Integer, byte[]> packages = new HashMap<>();

    /** The bytes being written: ints big-endian, bytes, booleans as a byte, compact shorts. */
    static class Out {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        void i(int v) { b(v >> 24); b(v >> 16); b(v >> 8); b(v); }
        void b(int v) { out.write(v & 0xFF); }
        void z(boolean v) { b(v ? 1 : 0); }
        void raw(byte[] v) { out.write(v, 0, v.length); }

        /** The variable-length short of Package.SerializeShortWithEncoding (006's ObjectReader.readShort reads the same). */
        void s(int v) {
            if (v >= -64 && v < 64) {
                b(v << 1);
            } else if (v >= -8192 && v < 8192) {
                b((v << 1) | 1);
                b((v >> 7) << 1);
            } else {
                b((v << 1) | 1);
                b(((v >> 7) << 1) | 1);
                b((v >> 14) << 1);
            }
        }
    }

    /** One package being written. */
    static final class P extends Out {
        final int id;
        final int[] deps;
        final List<O> entries = new ArrayList<>();
        final IdentityHashMap<O, Integer> slots = new IdentityHashMap<>();
        int next;
        int depTotal;

        P(int id, int... deps) {
            this.id = id;
            this.deps = deps;
            for (int d : deps) depTotal += count(d);
        }

        void ptr(O o, boolean typed) {
            if (o == null) { s(1); return; }
            if (o instanceof Dep) {
                Dep d = (Dep) o;
                int id = 2;
                for (int x : deps) {
                    if (x == d.pkg) { s(id + d.entry); return; }
                    id += count(x);
                }
                throw new IllegalStateException(this.id + " has no dependency " + d.pkg);
            }
            Integer slot = slots.get(o);
            if (slot != null) { s(2 + depTotal + slot); return; }
            s(0);
            if (typed) b(o.tag);
            slots.put(o, next++);
            o.body(this);
        }

        P add(O... os) { entries.addAll(Arrays.asList(os)); return this; }

        void done() {
            for (O o : entries) ptr(o, true);
            byte[] body = out.toByteArray();
            out = new ByteArrayOutputStream();
            b(0);
            i(0);
            i(entries.size());
            i(next);
            raw(body);
            entryCounts.put(id, entries.size());
            packages.put(id, out.toByteArray());
        }
    }

    static int count(int id) {
        Integer n = entryCounts.get(id);
        if (n == null) throw new IllegalStateException("dependency " + id + " not written yet");
        return n;
    }

    static void empty(int id, int... deps) { new P(id, deps).done(); }

    // ---------------------------------------------------------------- helpers

    static int put32(byte[] a, int o, int v) { a[o] = (byte) (v >> 24); a[o + 1] = (byte) (v >> 16); a[o + 2] = (byte) (v >> 8); a[o + 3] = (byte) v; return o + 4; }

    static int crc(String type, byte[] data) {
        CRC32 c = new CRC32();
        c.update(type.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        c.update(data);
        return (int) c.getValue();
    }

    static byte[] deflate(byte[] raw) {
        Deflater d = new Deflater(9);
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        } finally {
            d.end();
        }
        return z.toByteArray();
    }

    /** The PLTE data of the colours 0xRRGGBB. */
    static byte[] rgbBytes(int... rgb) {
        byte[] d = new byte[3 * rgb.length];
        for (int i = 0; i < rgb.length; i++) { d[3 * i] = (byte) (rgb[i] >> 16); d[3 * i + 1] = (byte) (rgb[i] >> 8); d[3 * i + 2] = (byte) rgb[i]; }
        return d;
    }

    static BufferedImage plain(int w, int h, int argb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
        return img;
    }

    static Bitmap blank(int w, int h) { return new Bitmap(plain(w, h, 0xFF808080)); }

    static byte[] midi(int note) {
        byte[] track = { 0, (byte) 0x90, (byte) note, 100, 0x60, (byte) 0x80, (byte) note, 0, 0, (byte) 0xFF, 0x2F, 0 };
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60 });
        o.writeBytes(new byte[] { 'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.length });
        o.writeBytes(track);
        return o.toByteArray();
    }

    static FontMetrics metrics(Font f) {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(f);
    }

    /**
     * The characters first, first + 1, ... (one for each entry of widths) of a font drawn side by
     * side in one colour without anti-aliasing, each as wide as the font has it (at least 1);
     * widths gets those widths.
     */
    static BufferedImage glyphStrip(Font f, Color color, int first, int[] widths) {
        FontMetrics fm = metrics(f);
        int total = 0;
        for (int i = 0; i < widths.length; i++) { widths[i] = Math.max(1, fm.charWidth((char) (first + i))); total += widths[i]; }
        BufferedImage atlas = new BufferedImage(total, fm.getAscent() + fm.getDescent(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = atlas.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(f);
        g.setColor(color);
        for (int i = 0, x = 0; i < widths.length; x += widths[i++]) g.drawString(String.valueOf((char) (first + i)), x, fm.getAscent());
        return atlas;
    }

    /** Eight shorts a glyph of such a strip: x, 0, width, height, 0, 0, width + extra, the character code. */
    static short[] glyphCells(int first, int[] widths, int height, int extra) {
        short[] cells = new short[8 * widths.length];
        for (int i = 0, x = 0; i < widths.length; x += widths[i++]) {
            short[] c = { (short) x, 0, (short) widths[i], (short) height, 0, 0, (short) (widths[i] + extra), (short) (first + i) };
            System.arraycopy(c, 0, cells, 8 * i, 8);
        }
        return cells;
    }

    /** Palette indices of an image: 1 where its alpha is 128 or more, else 0. */
    static byte[] mask(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        byte[] px = new byte[w * h];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) px[y * w + x] = (byte) ((img.getRGB(x, y) >>> 24) >= 128 ? 1 : 0);
        return px;
    }

    /**
     * A package stream: the chunk size, the total size, the count of entries (a compact short),
     * each entry's offset (0 for a missing one), then the entries.
     */
    static byte[] stream(int chunk, byte[][] entries) {
        Out count = new Out();
        count.s(entries.length);
        int at = 8 + count.out.size() + 4 * entries.length;
        int[] offsets = new int[entries.length];
        for (int i = 0; i < entries.length; i++) if (entries[i] != null) { offsets[i] = at; at += entries[i].length; }
        Out w = new Out();
        w.i(chunk);
        w.i(at);
        w.s(entries.length);
        for (int o : offsets) w.i(o);
        for (byte[] e : entries) if (e != null) w.raw(e);
        return w.out.toByteArray();
    }

    /** Writes data in files name.0, name.1, ... of size bytes (the last one shorter), the old ones deleted. */
    static void writeChunks(File dir, String name, byte[] data, int size) throws IOException {
        for (File old : dir.listFiles()) if (old.getName().startsWith(name + ".")) old.delete();
        for (int n = 0; n * size < data.length; n++) {
            try (FileOutputStream f = new FileOutputStream(new File(dir, name + "." + n))) {
                f.write(data, n * size, Math.min(size, data.length - n * size));
            }
        }
    }

    // ---------------------------------------------------------------- the font

    static final int FONT_PKG = 5472423;
    static FlFontO font;
    static final Dep FONT = new Dep(FONT_PKG, 0);

    static void makeFont() {
        Font f = new Font(Font.SANS_SERIF, Font.BOLD, 18);
        FontMetrics fm = metrics(f);
        int first = 32, last = 126, n = last - first + 1;
        int cellH = fm.getAscent() + fm.getDescent();
        int[] widths = new int[n];
        BufferedImage atlas = glyphStrip(f, Color.WHITE, first, widths);
        Cells cellObj = new Cells(glyphCells(first, widths, cellH, 0));
        font = new FlFontO(new FontBlob(cellObj, 2 + n, cellH + 2, fm.getAscent()), new BitmapMap(null, new Bitmap(atlas)));
    }

    // ---------------------------------------------------------------- screens

    static final int BG = 0x1E2D4A, BAR = 0x2F4F7F, SEL = 0x3F6FAF;

    static TextO text(int x, int y, int w, int h, String s, int align) {
        return new TextO(x, y, w, h, new Str(s), FONT, align, false);
    }

    static TextO para(int x, int y, int w, int h, String s) {
        return new TextO(x, y, w, h, new Str(s), FONT, 0, true);
    }

    static SelectionO softkey(boolean left, int command, String label) {
        return new SelectionO(left ? 0 : 440, 430, 200, 50, command, text(10, 12, 180, 26, label, left ? 0 : 2));
    }

    static int leftCmd, rightCmd;
    static String leftLabel = "", rightLabel = "";

    /** The softkeys of the next scenes: command and label, left then right. */
    static void keys(int l, String ll, int r, String rl) { leftCmd = l; leftLabel = ll; rightCmd = r; rightLabel = rl; }

    /** Root viewport (entry 0) and the two softkeys (entries 1, 2) of every scene package. */
    static P scene(int id, C... content) {
        P p = new P(id, SCENE_DEPS);
        ViewportO root = new ViewportO(0, 0, 640, 480, new ShapeO(0, 0, 640, 480, BG));
        for (C c : content) root.add(c);
        SelectionO l = softkey(true, leftCmd, leftLabel), r = softkey(false, rightCmd, rightLabel);
        root.add(l).add(r);
        p.add(root, l, r);
        return p;
    }

    static final int[] SCENE_DEPS = { 557073, FONT_PKG, -2135195485, -2134998876, 65538, 2850903, 458766 };

    static SelectionO item(String label, int command) {
        return new SelectionO(0, 0, 400, 44, command, new ShapeO(0, 42, 400, 2, BAR), text(10, 9, 380, 26, label, 1));
    }

    /** Items answer the digit keys from 4 on (the game maps 0 to 3 and the arrows away). */
    static ScrollerO selector(SelectionO... items) {
        for (int i = 0; i < items.length && i < 6; i++) {
            items[i].hotkey = '4' + i;
            TextO label = (TextO) items[i].children.get(1);
            items[i].children.set(1, text(label.x, label.y, label.w, label.h, (char) items[i].hotkey + "  " + ((Str) label.caption).s, 1));
        }
        ScrollerO s = new ScrollerO(true, 120, 80, 400, 340, new ViewportO(0, 0, 400, 340));
        ((ViewportO) s.children.get(0)).clip = true;
        s.elements.addAll(Arrays.asList(items));
        return s;
    }

    /** A menu of plain entries: title (3) and selector (4). */
    static P menu(int id, String title, SelectionO... items) {
        ScrollerO s = selector(items);
        P p = scene(id, s);
        p.add(new Str(title), s);
        return p;
    }

    /** A vertical text page: scroller with the text viewport, the arrows and the scroll bar. */
    static ScrollerO textScroller(C... elements) {
        ScrollerO s = textScrollerWithBar(elements);
        s.children.remove(2);
        return s;
    }

    /** The same with the scroll bar's track and knob as child 2. */
    static ScrollerO textScrollerWithBar(C... elements) {
        ViewportO arrows = new ViewportO(520, 0, 30, 300,
                new SelectionO(0, 0, 30, 30, 0, new ShapeO(0, 0, 30, 30, BAR)),
                new SelectionO(0, 270, 30, 30, 0, new ShapeO(0, 0, 30, 30, BAR)));
        ViewportO track = new ViewportO(525, 30, 20, 240, new ShapeO(0, 0, 20, 40, SEL));
        ScrollerO s = new ScrollerO(false, 40, 100, 550, 300, new ViewportO(0, 0, 520, 300, elements), arrows, track);
        s.elements.addAll(Arrays.asList(elements));
        return s;
    }

    /** BaseVerticalScrollerMenu: 3 title, 4 scroller, 5 title viewport, 6 shape. */
    static P page(int id, String title, C... elements) {
        ScrollerO s = textScrollerWithBar(elements);
        ViewportO titleView = new ViewportO(40, 60, 550, 36, text(0, 4, 550, 26, title, 1));
        ShapeO shape = new ShapeO(40, 100, 520, 2, 0x263A5E);
        P p = scene(id, titleView, shape, s);
        p.add(new Str(title), s, titleView, shape);
        return p;
    }

    /**
     * Four checkbox frames; OptionsMenu shows frame 0 (2 when focused) while the option is off,
     * since its "checked" is the selection that turns it on, and frame 1 (3) while it is on.
     */
    static BitmapMap checkbox() {
        BufferedImage img = new BufferedImage(96, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        short[] cells = new short[32];
        for (int f = 0; f < 4; f++) {
            g.setColor(f >= 2 ? Color.YELLOW : Color.WHITE);
            g.drawRect(24 * f + 2, 2, 19, 19);
            if (f % 2 == 1) g.fillRect(24 * f + 6, 6, 12, 12);
            short[] c = { (short) (24 * f), 0, 24, 24, 0, 0, 24, 24 };
            System.arraycopy(c, 0, cells, 8 * f, 8);
        }
        return new BitmapMap(new Cells(cells), new Bitmap(img));
    }

    /** A tab background: six one-frame pieces. */
    static ViewportO tab() {
        BitmapMap piece = new BitmapMap(new Cells(new short[] { 0, 0, 8, 26, 0, 0, 8, 26 }), new Bitmap(plain(8, 26, 0xFF2F4F7F)));
        ViewportO v = new ViewportO(0, 0, 400, 26);
        for (int i = 0; i < 6; i++) v.add(new IndexedSpriteO(8 * i, 0, 8, 26, piece));
        return v;
    }

    /**
     * Entries that show their state (SubtypeHandler): the subtype, and as child 0 a tab of width w
     * (six tiled pieces in three rows, the frames the common package's 11..13; child 6 the line
     * under it) in place of the line.
     */
    static SelectionO[] tabbed(int subtype, int w, SelectionO... items) {
        for (SelectionO s : items) {
            ViewportO v = new ViewportO(0, 0, w, 44);
            for (int i = 0; i < 6; i++) {
                IndexedSpriteO piece = new IndexedSpriteO(i % 2 == 0 ? 0 : w - 8, 15 * (i / 2), i % 2 == 0 ? w - 8 : 8, i < 4 ? 15 : 12, null);
                piece.flags = 3;
                v.add(piece);
            }
            v.add(box(0, 42, w, 2, 0xFF2F4F7F));
            s.subtype = subtype;
            s.children.set(0, v);
        }
        return items;
    }

    /** The scene's root as its scene viewport (subtype -12), where the focused entry's marks go. */
    static P marked(P p) {
        ((ViewportO) p.entries.get(0)).subtype = -12;
        return p;
    }

    // ---------------------------------------------------------------- strings

    static P strings(int id, Map<Integer, String> known, int count, String prefix, int... deps) {
        P p = new P(id, deps);
        for (int i = 0; i < count; i++) p.add(new Str(known.getOrDefault(i, prefix + " " + i)));
        return p;
    }

    static final String[] SUSPECTS = { "Suspect 1", "Suspect 2", "Suspect 3", "Suspect 4", "Suspect 5", "Suspect 6" };

    // ---------------------------------------------------------------- the library

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : ".");
        makeFont();

        // hourglass, more-games ids, sounds
        new P(0).add(new SpriteO(300, 220, 40, 40, new Bitmap(plain(40, 40, 0xFFC0C0C0)))).done();
        P sounds = new P(98307);
        for (int i = 0; i < 22; i++) sounds.add(new Sound(midi(60 + i)));
        sounds.done();

        // fonts: the localized font package, then one font for every font entry
        empty(1966140);
        P fonts = new P(FONT_PKG, 1966140);
        // 21 and 22 are the travel map's fonts
        for (int i = 0; i < 24; i++) fonts.add(font);
        fonts.done();

        // strings, one set for every language
        Map<Integer, String> common = new HashMap<>();
        for (int i = 0; i < 6; i++) common.put(22 + i, SUSPECTS[i]);
        common.put(28, "Nobody");
        // the job titles of the tiers 1-4 (ProgressionScene: 17 + tier - 1)
        String[] titles = { "Detective", "Senior detective", "Inspector", "Chief inspector" };
        for (int i = 0; i < titles.length; i++) common.put(17 + i, titles[i]);
        strings(-2135195485, common, 200, "Common text").done();
        Map<Integer, String> soft = new HashMap<>();
        String[] sk = { "Menu", "Back", "Exit", "Cancel", "", "Next", "Go", "Select", "Pause", "Skip", "Tools", "Yes", "No" };
        for (int i = 0; i < sk.length; i++) soft.put(i, sk[i]);
        strings(-2134605658, soft, 40, "Key").done();
        strings(-2134802267, gameStrings(), 260, "Game text").done();
        Map<Integer, String> menuStrings = new HashMap<>();
        for (int i = 0; i < 6; i++) menuStrings.put(38 + i, SUSPECTS[i] + " is one of the six suspects. This page tells who they are.");
        strings(-2134998876, menuStrings, 120, "Menu text", -2135195485).done();

        // shared graphics and game data the boot takes but no menu reads
        for (int id : new int[] { 131076, 393228, 458766 }) empty(id);
        arrows();
        P common2 = new P(65538, -2135195485, FONT_PKG, 557073, 458766);
        TextO title = text(0, 8, 640, 30, "", 1);
        ViewportO titleView = new ViewportO(0, 10, 640, 50, title);
        SpriteO face = new SpriteO(20, 120, 80, 100, null);
        TextO name = text(0, 0, 116, 26, "", 1);
        ViewportO faceView = new ViewportO(2, 80, 116, 260, face, new ViewportO(0, 230, 116, 30, name));
        // 11..13 the menu entries' tab frames (chosen, plain, disabled), 15 the line over the
        // chosen entry, 27 the arrows beside the focused one
        for (int i = 0; i < 11; i++) common2.add((O) null);
        common2.add(tabMap(0xFF3F6FAF), tabMap(0xFF1E2D4A), tabMap(0xFF404040), null);
        common2.add(new ShapeO(0, 0, 640, 2, SEL), title, null, titleView, new TimeSystemO(), face, faceView, new TimeSystemO(), name,
                null, null, null, new ViewportO(0, 0, 36, 62, new ShapeO(12, 0, 12, 6, 0xF0C040), new ShapeO(12, 56, 12, 6, 0xF0C040)).hidden());
        common2.done();
        empty(2850903, FONT_PKG, -2134605658);
        for (int i = 0; i < 6; i++) {
            new P(new int[] { 589842, 622611, 655380, 688149, 720918, 753687 }[i]).add(new SpriteO(0, 0, 80, 100, blank(80, 100))).done();
        }
        int[] full = { 819225, 851994, 884763, 917532, 950301, 983070 };
        for (int id : full) new P(id, 131076).add(new SpriteO(0, 0, 160, 300, blank(160, 300)), new Palette(0x808080), new Palette(0x808080), null, new Int(0)).done();
        empty(786456, full);
        empty(1015839);
        int[] weapons = { 1671219, 1703988, 1736757, 1769526, 1802295, 1835064, 1867833, 1900602, 1933371 };
        for (int id : weapons) empty(id);
        empty(1638450, weapons);
        for (int id = 1114146; id <= 1572912; id += 65538) empty(id);
        empty(294921, 131076, FONT_PKG, 393228, -2134802267, 65538);

        // boot scenes
        List<O> lang = new ArrayList<>();
        String[] langs = { "English", "Deutsch", "Francais", "Italiano", "Espanol", "Portugues" };
        int[] langCmds = { -95, -98, -97, -104, -118, -112 };
        SelectionO[] langItems = new SelectionO[6];
        for (int i = 0; i < 6; i++) langItems[i] = item(langs[i], langCmds[i]);
        keys(-2, "Select", 0, "");
        P langMenu = marked(menu(2359368, "Language", tabbed(-4, 350, langItems)));
        for (int i = 0; i < 6; i++) langMenu.add(new Str("Select"), new Str("Back"), new Str("Exit"));
        langMenu.done();

        // entry 5 gets the title too, which the menu's title bar already shows
        TextO soundTitle = (TextO) text(40, 60, 560, 30, "", 1).hidden();
        P sound = scene(2719827, soundTitle);
        ScrollerO soundScroller = textScroller(para(0, 0, 520, 300, ""));
        ((ViewportO) sound.entries.get(0)).add(soundScroller);
        sound.add(new Str("Sound"), soundScroller, soundTitle, null, null, null, null, null,
                new Str("More games"), new Str("Find more games on the web."), null, new Str("Play with sound?"));
        sound.done();

        keys(0, "", 0, "");
        P ea = scene(2326599, text(0, 220, 640, 30, "Studio splash", 1));
        ea.add(new TimeSystemO());
        ea.done();

        // game splash: 4..19 pictures and their frames
        List<C> kids = new ArrayList<>();
        List<O> splashEntries = new ArrayList<>();
        ViewportO stage = new ViewportO(0, 0, 640, 480);
        stage.add(text(0, 40, 640, 30, "Game splash: tap to go on", 1));
        int[][] layout = { { 4, 0 }, { 10, 2 }, { 14, 1 } };
        for (int[] part : layout) {
            int type = part[1];
            for (int i = 0; i < 3; i++) {
                int x = 60 + 180 * i, y = type == 0 ? 120 : type == 2 ? 240 : 360;
                SpriteO pic = new SpriteO(x, y, 100, 80, blank(100, 80));
                stage.add(pic);
                splashEntries.add(pic);
                if (type != 2 || i == 0) {
                    ViewportO frame = new ViewportO(x, y, 100, 80);
                    stage.add(frame);
                    splashEntries.add(frame);
                }
            }
        }
        // the last seven dependencies are picked at random from families whose packages all
        // hold the same number of entries: three weapons, three portraits, one room
        int[] gameDeps = Arrays.copyOf(SCENE_DEPS, 14);
        System.arraycopy(new int[] { 1671219, 1671219, 1671219, 589842, 589842, 589842, 1114146 }, 0, gameDeps, 7, 7);
        P game = new P(2293830, gameDeps);
        ViewportO groot = new ViewportO(0, 0, 640, 480, new ShapeO(0, 0, 640, 480, BG), stage);
        SelectionO gl = softkey(true, 0, ""), gr = softkey(false, 0, "");
        groot.add(gl).add(gr);
        game.add(groot, gl, gr, new TimeSystemO());
        for (O o : splashEntries) game.add(o);
        game.done();

        // menus
        keys(-2, "Select", -30, "Exit");
        marked(menu(2654289, "Main menu", tabbed(-4, 350, item("Play", -81), item("Cases", -12), item("Options", -15), item("Extras", -16),
                item("Help", -26), item("More games", -33), item("Exit", -30)))).done();
        keys(-2, "Select", -60, "Back");
        marked(menu(2621520, "Help", tabbed(-4, 350, item("How to play", -27), item("Controls", -28), item("About", -29)))).done();

        keys(0, "", -60, "Back");
        page(2424906, "How to play", para(0, 0, 520, 200, "Walk the rooms, talk to the suspects, find the clues, then name who did it, with what and where.")).done();
        page(2457675, "Controls", para(0, 0, 520, 200, "Up and down choose. The left key or a tap picks, the right key goes back.")).done();
        TextO version = text(0, 40, 520, 30, "", 0);
        P about = page(2392137, "About", text(0, 0, 520, 30, "Version", 0), version);
        about.add(version);
        about.done();

        // options: sound, vibration, tips (entries 5, 6, 7, each with a checkbox as child 2)
        keys(-2, "Select", -60, "Back");
        BitmapMap box = checkbox();
        SelectionO[] opts = { item("Sound", -48), item("Vibration", -55), item("Tips", -57), item("Language", -7), item("Reset progress", -43) };
        for (int i = 0; i < 3; i++) opts[i].add(new IndexedSpriteO(350, 10, 24, 24, box));
        P options = marked(menu(2687058, "Options", tabbed(-4, 350, opts)));
        // the entry the keys reach takes the focus before the menu draws the boxes' focus frames
        ((ScrollerO) options.entries.get(4)).flags = 4;
        options.add(opts[0], opts[1], opts[2]);
        options.done();

        // extras
        marked(menu(2588751, "Extras", tabbed(-4, 350, item("Biographies", -17), item("Achievements", -25), item("Statistics", -24)))).done();
        SelectionO[] bios = new SelectionO[6];
        for (int i = 0; i < 6; i++) bios[i] = item(SUSPECTS[i], -18 - i);
        P biographies = marked(menu(2555982, "Biographies", tabbed(-4, 350, bios)));
        ViewportO bioTitle = new ViewportO(120, 60, 400, 10);
        ((ViewportO) biographies.entries.get(0)).add(bioTitle);
        biographies.add(bioTitle);
        biographies.done();

        keys(0, "", -60, "Back");
        TextO bioText = para(0, 30, 390, 200, "");
        P bio = page(2523213, "Biography", bioText);
        ViewportO fullView = new ViewportO(40, 100, 560, 300);
        ViewportO bioTab = new ViewportO(0, 0, 400, 30, tab(), text(10, 2, 380, 26, "", 0));
        ((ViewportO) bio.entries.get(0)).add(fullView);
        ((ViewportO) ((ScrollerO) bio.entries.get(4)).children.get(0)).add(bioTab);
        bio.add(bioText, bioTab, fullView);
        bio.done();

        // achievements: 13 rows of tab, title, message, stripe and icon
        List<C> achTexts = new ArrayList<>();
        List<O> tabs = new ArrayList<>(), stripes = new ArrayList<>(), icons = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            tabs.add(tab());
            stripes.add(new ShapeO(0, 0, 500, 26, BAR));
            icons.add(new SpriteO(470, 0, 24, 24, blank(24, 24)));
            achTexts.add(text(10, 0, 480, 26, "Achievement " + (i + 1), 0));
            achTexts.add(para(30, 0, 430, 26, "Reach goal " + (i + 1) + " to win this."));
        }
        P ach = page(2490444, "Achievements", achTexts.toArray(new C[0]));
        BitmapMap tabMap = new BitmapMap(new Cells(new short[] { 0, 0, 8, 26, 0, 0, 8, 26 }), new Bitmap(plain(8, 26, 0xFF2F4F7F)));
        ach.add(tabMap, tabMap, FONT, FONT, FONT, FONT, new Rgb(0x404040), new Rgb(SEL));
        for (O o : tabs) ach.add(o);
        for (O o : stripes) ach.add(o);
        for (O o : icons) ach.add(o);
        for (C c : achTexts) ach.add(c);
        ach.done();

        // statistics: eight rows, labels at 19..26, named after what Statistics counts (0: stars in
        // percent of 48, 4: case time used, 5: searches, 6: talks and confrontations, 7: event 4)
        String[] stats = { "Progress (%): ", "Stars: ", "Average stars: ", "Time played: ", "Case time used: ", "Searches: ", "Talks: ", "Other: " };
        C[] statRows = new C[8];
        for (int i = 0; i < 8; i++) statRows[i] = text(0, 0, 520, 30, "", 0);
        P statistics = page(2883672, "Statistics", statRows);
        for (int i = 7; i < 19; i++) statistics.add((O) null);
        for (String s : stats) statistics.add(new Str(s));
        statistics.done();

        // prompts: a yes/no selector over the dialog box
        new P(262152).add(new Bitmap(plain(8, 8, 0x80000000))).done();
        Palette boxColors = new Palette(0x101820);
        IndexedBitmap boxBitmap = new IndexedBitmap(470, 8, boxColors);
        Repalettized boxBack = new Repalettized(boxBitmap), boxBottom = new Repalettized(boxBitmap);
        TextO boxText = para(0, 0, 440, 25, "");
        boxText.fonts = 2;
        ViewportO textView = new ViewportO(0, 0, 440, 150, boxText);
        SelectionO up = new SelectionO(150, 0, 30, 30, 0, new ShapeO(0, 0, 30, 30, BAR)), down = new SelectionO(150, 120, 30, 30, 0, new ShapeO(0, 0, 30, 30, BAR));
        up.visible = false;
        down.visible = false;
        ScrollerO dialog = new ScrollerO(false, 85, 90, 470, 230,
                new ViewportO(0, 200, 467, 20, new SpriteO(0, 0, 467, 8, boxBottom)),
                new ShapeO(0, 0, 470, 230, 0x101820),
                new ShapeO(3, 0, 452, 2, SEL),
                new ShapeO(0, 0, 2, 2, SEL).hidden(),
                new ViewportO(9, 39, 440, 150, textView),
                new ViewportO(289, 40, 181, 150, up, down));
        dialog.scrollView = textView;
        dialog.previous = up;
        dialog.next = down;
        dialog.elements.add(boxText);
        P dialogPkg = new P(229383, FONT_PKG, -2134802267);
        dialogPkg.add(dialog, boxText, boxBack, boxBottom, boxBottom,
                new ViewportO(9, 6, 200, 30, new ShapeO(0, 0, 200, 30, BAR), text(0, 2, 200, 26, "", 0)),
                new Str("Note"), new Str("Note"), new Str("Time stopped"), new Str("Done"), FONT, FONT, FONT, FONT);
        for (int i = 14; i < 20; i++) dialogPkg.add((O) null);
        for (int i = 20; i < 27; i++) dialogPkg.add(boxColors);
        dialogPkg.done();

        keys(-2, "Select", -60, "Back");
        // the yes/no row is the 36 pixels under the box that its touch shields leave open
        SelectionO yes = new SelectionO(0, 0, 150, 36, 0, text(0, 5, 150, 26, "Yes", 1));
        SelectionO no = new SelectionO(0, 0, 150, 36, 0, text(0, 5, 150, 26, "No", 1));
        yes.hotkey = '4';
        no.hotkey = '5';
        ScrollerO yesNo = new ScrollerO(true, 120, 320, 400, 36, new ViewportO(0, 0, 300, 36, new ShapeO(0, 34, 150, 2, SEL)));
        yesNo.elements.add(yes);
        yesNo.elements.add(no);
        P prompt = scene(2785365, yesNo);
        prompt.add(new Str("Are you sure?"), yesNo, yes, no, new Str("Leave the game? (4 yes, 5 no)"), new Str("Quit this case?"),
                new Str("Go on with the saved case?"), new Str("Erase all progress? (4 yes, 5 no)"), null, null, null, new Str("Open the web page?"));
        prompt.done();

        // more games: product ids, the products menu (JAD MG_Impl and MG_PRODUCTS turn it on)
        String[] products = { "GAME1", "GAME2" };
        new P(32769).add(new Str(String.join(",", products))).done();
        keys(-45, "Select", -60, "Back");
        ScrollerO shelf = new ScrollerO(true, 120, 80, 400, 120, new ViewportO(0, 0, 120, 120),
                new ViewportO(0, 0, 400, 120, new SelectionO(0, 45, 30, 30, 0, new ShapeO(0, 0, 30, 30, BAR)), new SelectionO(0, 45, 30, 30, 0, new ShapeO(0, 0, 30, 30, BAR))));
        for (int i = 0; i < products.length; i++) {
            shelf.elements.add(new SelectionO(0, 0, 120, 120, -45, new ViewportO(10, 10, 100, 100, new SpriteO(0, 0, 100, 100, null))));
        }
        // nothing chosen in the data, so choosing the first product tells the menu about it
        shelf.current = -1;
        SelectionO buy = item("Buy", 0), see = item("See more", 0);
        ScrollerO actions = new ScrollerO(true, 120, 300, 400, 88, new ViewportO(0, 0, 400, 88));
        actions.elements.add(buy);
        actions.elements.add(see);
        TextO tagLine = text(40, 210, 560, 26, "", 1), genre = text(40, 240, 560, 26, "", 1);
        ShapeO tag = new ShapeO(40, 270, 560, 4, SEL);
        int[] shopDeps = new int[SCENE_DEPS.length + 1];
        shopDeps[0] = 524304;
        System.arraycopy(SCENE_DEPS, 0, shopDeps, 1, SCENE_DEPS.length);
        P shop = caseScene(5308578, shopDeps, shelf, actions, tagLine, genre, tag);
        shop.add(new Str("More games"), shelf, actions, buy, see, null, tagLine, genre, new Int(products.length));
        for (int i = 0; i < 4; i++) shop.add(new Str(i < products.length ? products[i] : ""));
        for (int i = 0; i < 4; i++) shop.add(new Str("Another game"));
        for (int i = 0; i < 4; i++) shop.add(new Str("A game to try"));
        for (int i = 0; i < 8; i++) shop.add(new SpriteO(0, 0, 100, 100, blank(100, 100)));
        for (int i = 0; i < 4; i++) shop.add(new Rgb(SEL));
        shop.add(tag);
        shop.done();

        for (int id : new int[] { 1998909 }) empty(id);

        cases();
        caseScenes();

        writeLibrary(dir);
    }

    static void writeLibrary(File dir) throws IOException {
        writeLibrary(dir, POSITIONS, 6);
    }

    /** The same for a library of other size: positions in all, languages per multilingual id. */
    static void writeLibrary(File dir, int positions, int languages) throws IOException {
        // package ids to library positions; a multilingual id takes one position per language
        byte[] emptyPkg = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        List<byte[]> blobs = new ArrayList<>();
        int[] index = new int[positions];
        Arrays.fill(index, -1);
        blobs.add(emptyPkg);
        for (Map.Entry<Integer, byte[]> e : packages.entrySet()) {
            int id = e.getKey();
            int at = (id & 0x3FFF8000) >> 15;
            blobs.add(e.getValue());
            for (int l = 0; l < (id < 0 ? languages : 1); l++) index[at + l] = blobs.size() - 1;
        }
        P head = new P(1);
        head.s(positions);
        int headerSize = 8 + head.out.size() + 4 * positions;
        int[] offsets = new int[blobs.size()];
        int at = headerSize;
        for (int i = 0; i < blobs.size(); i++) { offsets[i] = at; at += blobs.get(i).length; }
        int total = at;
        ByteArrayOutputStream lib = new ByteArrayOutputStream();
        P w = new P(1);
        w.i(SEGMENT);
        w.i(total);
        w.s(positions);
        for (int i = 0; i < positions; i++) w.i(offsets[index[i] < 0 ? 0 : index[i]]);
        lib.writeBytes(w.out.toByteArray());
        for (byte[] b : blobs) lib.writeBytes(b);
        byte[] all = lib.toByteArray();
        writeChunks(dir, "gamelib", all, SEGMENT);
        System.out.println("gamelib: " + all.length + " bytes, " + packages.size() + " packages");
    }

    // ---------------------------------------------------------------- the cases

    static final String[] ROOMS = { "Hall", "Library", "Kitchen", "Study", "Lounge", "Cellar", "Garden", "Attic" };
    static final String[] WEAPONS = { "Rope", "Knife", "Poison", "Vase", "Hammer", "Pistol", "Scarf", "Statue", "Axe" };
    static final String[] ITEMS = { "Coat", "Rug", "Book", "Lamp", "Pan", "Jar", "Desk", "Letter", "Sofa", "Cup",
            "Barrel", "Crate", "Bench", "Pot", "Trunk", "Mirror" };

    /**
     * The cases by number: per variation the murder room, the culprit and the weapon. 0 and 1 are
     * the tutorials (one variation); 2 to 11 have three variations.
     */
    static final int[][] CASES = {
            { 1, 1, 0 },
            { 2, 1, 5 },
            { 3, 2, 1, 5, 4, 6, 7, 0, 2 },
            { 0, 5, 3, 6, 1, 8, 2, 3, 4 },
            { 4, 0, 7, 1, 3, 2, 5, 2, 0 },
            { 7, 4, 5, 3, 0, 1, 6, 5, 8 },
            { 2, 2, 6, 4, 5, 0, 1, 1, 3 },
            { 5, 3, 8, 0, 4, 4, 3, 0, 7 },
            { 6, 1, 2, 2, 0, 3, 4, 3, 5 },
            { 1, 5, 4, 7, 2, 7, 0, 4, 1 },
            { 3, 0, 0, 6, 3, 5, 5, 5, 6 },
            { 4, 4, 8, 2, 1, 2, 7, 2, 3 },
    };

    /** Case start and extension time, in the clock's units (a travel step costs 1, a search 2). */
    static final int CASE_TIME = 40, CASE_EXTENSION = 10;

    /**
     * The mansion grid: rooms 0-3 side by side above rooms 4-7, each 3x3 cells with a door in the
     * middle of each side, and an empty last row and column (the graph scan stops before them).
     */
    static final int MANSION_X = 13, MANSION_Y = 7;

    /** The strings of one case package, listed as they are added. */
    static final class CaseText {
        final List<String> s = new ArrayList<>();
        int add(String t) { s.add(t); return s.size() - 1; }
    }

    static int roomOf(int r, int murderRoom, int culprit) {
        int s = (culprit + r - murderRoom + 8) % 8;
        return s < 6 ? s : 6;
    }

    static String suspectName(int s) { return SUSPECTS[s]; }

    /**
     * Where suspect s says they were (rooms 2..7 by suspect): the one whose room is the murder room
     * says the Hall, which no other claims, so no one says they were where they saw the culprit
     * come out of.
     */
    static String alibi(int s, int murderRoom) { return ROOMS[(s + 2) % 8 == murderRoom ? 0 : (s + 2) % 8]; }

    /**
     * The items (ids; 67 + id names one) of each room's two search spots. The first tutorial's two
     * search steps (TutorialControlSteps) wait for item 9, the first in the Hall, where it starts,
     * the second in the Library, where its travel step leads: both rooms hold it first.
     */
    static final int[][] ROOM_ITEMS = { { 9, 1 }, { 9, 3 }, { 4, 5 }, { 6, 7 }, { 8, 0 }, { 10, 11 }, { 12, 13 }, { 14, 15 } };

    static void cases() {
        // the story packages the case strings depend on hold no entries of their own
        for (int id = -2134409048; id <= -2132049740; id += 196609) empty(id);
        int[] storyDeps = { -2134212439, -2134015830, -2133819221, -2133622612, -2133426003, -2133229394, -2133032785,
                -2132836176, -2132639567, -2132442958, -2132246349, -2132049740 };
        for (int c = 0; c < CASES.length; c++) {
            for (int v = 0; v < CASES[c].length / 3; v++) {
                int room = CASES[c][3 * v], culprit = CASES[c][3 * v + 1], weapon = CASES[c][3 * v + 2];
                caseVariation(c, v, room, culprit, weapon, storyDeps[c]);
            }
        }
    }

    /** The case package (ScenarioLoader's order) and its string package. */
    static void caseVariation(int c, int v, int murderRoom, int culprit, int weapon, int storyDep) {
        CaseText t = new CaseText();
        List<Integer> e = new ArrayList<>();
        e.add(CASE_TIME + 10 * (c == 0 || c == 1 ? 1 : 0));
        e.add(CASE_EXTENSION);
        String where = "the " + ROOMS[murderRoom], with = "the " + WEAPONS[weapon].toLowerCase(), who = suspectName(culprit);
        e.add(t.add((c < 2 ? "Tutorial " + (c + 1) + ". " : "Case " + (c - 1) + ", file " + (v + 1) + ". ")
                + "The owner of the house is found dead. Search the rooms, talk to the six guests, then name who did it, with what and where."));
        // rooms: id, weapon, suspect, two items (id, clue flag, text)
        e.add(8);
        e.add(murderRoom);
        for (int r = 0; r < 8; r++) {
            e.add(r);
            e.add((weapon + r - murderRoom + 9) % 9);
            e.add(roomOf(r, murderRoom, culprit));
            e.add(2);
            for (int k = 0; k < 2; k++) {
                e.add(ROOM_ITEMS[r][k]);
                String text, item = ITEMS[ROOM_ITEMS[r][k]].toLowerCase();
                boolean clue = true;
                // each text names its room: the Hall and the Library both hold the cup
                item += " in the " + ROOMS[r];
                if (r == murderRoom && k == 0) text = "The " + item + " is stained: " + with + " was used here.";
                else if (r == murderRoom) text = "Signs of a struggle by the " + item + ".";
                else if (k == 0 && (r + c) % 3 == 0) text = "A glove of " + who + " lies by the " + item + ".";
                else if (k == 0 && (r + c) % 3 == 1) text = "The " + item + " is clean: " + with.replace("the ", "no ") + " here.";
                else { text = "Nothing of note by the " + item + "."; clue = false; }
                e.add(clue ? 1 : 0);
                e.add(t.add(text));
            }
        }
        // mansion: two values per cell (room id + 1; 1 a door, 2 the spawn), rows of MANSION_X
        // cells; the loader hands its first size to the mansion as the height, so the row count
        // comes first
        e.add(MANSION_Y);
        e.add(MANSION_X);
        int[] cells = new int[2 * MANSION_X * MANSION_Y];
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 12; x++) {
                int at = 2 * (y * MANSION_X + x), cx = x % 3, cy = y % 3;
                cells[at] = 4 * (y / 3) + x / 3 + 1;
                boolean door = (cx == 1) != (cy == 1);
                cells[at + 1] = x == 1 && y == 1 ? 2 : door ? 1 : 0;
            }
        }
        e.add(Integer.MIN_VALUE);
        // three pairs of suspects: 0-1, 2-3, 4-5
        e.add(3);
        for (int g = 0; g < 3; g++) {
            e.add(2);
            int a = 2 * g, b = 2 * g + 1;
            for (int k = 0; k < 2; k++) {
                int speaker = k == 0 ? a : b, other = k == 0 ? b : a;
                e.add(t.add("I heard " + suspectName(other) + " was out of the room a long time."));
                e.add(t.add("You caught me. " + suspectName(other) + " knows more than I do."));
                e.add(t.add(speaker == culprit || other == culprit ? "We both stayed apart all evening." : "I saw " + who + " walk toward " + where + "."));
                e.add(t.add("Ask " + suspectName(other) + " about the " + ROOMS[(speaker + 3) % 8] + "."));
                e.add(t.add("That is all I know."));
            }
            for (int k = 0; k < 2; k++) {
                int s = k == 0 ? a : b;
                e.add(s);
                e.add(t.add("I was in the " + alibi(s, murderRoom) + " when it happened."));
                e.add(t.add("I have nothing more to say."));
                e.add(t.add("Leave me alone now."));
                e.add(t.add(s == culprit ? "I never went near " + where + "." : "I saw " + who + " come out of " + where + "."));
            }
            for (int k = 0; k < 2; k++) {
                int s = k == 0 ? a : b;
                e.add(t.add("You say you were in the " + alibi(s, murderRoom) + "?"));
                e.add(t.add("Yes, all evening."));
                e.add(t.add("Someone saw you elsewhere."));
                e.add(t.add("Then they are wrong."));
                e.add(t.add("Your shoes are wet."));
                e.add(t.add("I went outside for air."));
                e.add(t.add("Very well."));
                e.add(t.add(s == culprit ? suspectName(s) + " admits being in " + where + " with " + with + "."
                        : suspectName(s) + " admits seeing " + who + " hold " + with + "."));
            }
        }
        P data = new P(ScenarioIds.data(c, v));
        for (int x : e) data.add(x == Integer.MIN_VALUE ? new IntArray(cells) : new Int(x));
        data.done();
        P strings = new P(ScenarioIds.strings(c, v), -2134409048, storyDep);
        for (String x : t.s) strings.add(new Str(x));
        strings.done();
    }

    /** ScenarioUtils' package ids by case and variation. */
    static final class ScenarioIds {
        static int data(int c, int v) {
            if (c < 2) return 3211362 + 65538 * c;
            return 3342438 + 65538 * (3 * (c - 2) + v);
        }
        static int strings(int c, int v) {
            if (c < 2) return -2141487005 + 196610 * c;
            return -2141093785 + 196610 * (3 * (c - 2) + v);
        }
    }

    static final class IntArray extends O {
        final int[] v;
        IntArray(int[] v) { super(93); this.v = v; }
        void body(P p) { p.i(v.length); for (int x : v) p.i(x); }
    }

    /** The packages every in-case scene depends on (GameLibrary): font, common and game strings, softkey bar. */
    static final int[] CASE_DEPS = { FONT_PKG, -2135195485, -2134802267, 2850903 };

    /** Root viewport (entry 0) and the two softkeys (entries 1, 2) of an in-case scene. */
    static P caseScene(int id, int[] deps, C... content) {
        P p = new P(id, deps);
        ViewportO root = new ViewportO(0, 0, 640, 480, new ShapeO(0, 0, 640, 480, BG));
        for (C c : content) root.add(c);
        SelectionO l = softkey(true, leftCmd, leftLabel), r = softkey(false, rightCmd, rightLabel);
        root.add(l).add(r);
        p.add(root, l, r);
        return p;
    }

    /** The game strings the case screens read; markers are the bytes ClueUtils replaces. */
    static Map<Integer, String> gameStrings() {
        String suspect = "\u00B1", item = "\u00B3", room = "\u00AF", weapon = "\u00B4", element = "\u00B5", number = "\u00B8";
        Map<Integer, String> g = new HashMap<>();
        for (int r = 0; r < 8; r++) {
            g.put(26 + r, ROOMS[r]);
            g.put(34 + r, "the " + ROOMS[r]);
            g.put(100 + r, "Items in the " + ROOMS[r] + ": ");
        }
        for (int i = 0; i < ITEMS.length; i++) g.put(67 + i, ITEMS[i]);
        for (int w = 0; w < 9; w++) {
            g.put(183 + w, WEAPONS[w]);
            g.put(192 + w, "the " + WEAPONS[w].toLowerCase());
        }
        g.put(2, "The office checks your accusation.");
        g.put(43, "Give up this case? The office will close it.");
        g.put(44, "Time is up! The office gives you a little more time.");
        g.put(45, "Time is up. Name who did it now.");
        // the publish screen: its introduction, the confirmation, a choice missing, its ticker
        g.put(46, "Lock the room with the left key, then choose the suspect and the weapon.");
        g.put(47, "Publish: " + suspect + ", with the " + weapon + ", in the " + room + "?");
        g.put(48, "Choose a suspect and a weapon first.");
        g.put(99, "Lock the room, choose who and with what, then publish.");
        g.put(53, "Search the rooms you have not searched yet.");
        g.put(54, "Talk to " + suspect + " again.");
        g.put(55, "Confront the suspects who lied to you.");
        g.put(56, "Mark your suspicions on the board.");
        g.put(57, "Look again at " + room + " and " + element + ".");
        g.put(58, "You know enough. Make your accusation.");
        g.put(59, "Tip: open the actions with the left key.");
        for (int i = 60; i <= 66; i++) g.put(i, "Tip: check the case file after each clue.");
        for (int i = 91; i <= 97; i++) g.put(i, "Clue: " + suspect + " is linked to this.");
        g.put(93, "Clue found: the " + item + ".");
        g.put(95, "Clue: " + suspect + " and \u00B7 were seen together.");
        g.put(98, "Calling the office...");
        g.put(114, "Scroll");
        // the case report (ProgressionScene): 119 + the outcome (6 shares 124), then the tier
        String[] outcomes = { "Nothing you named was right.", "One part of your accusation was right.",
                "The room and the weapon were right, the suspect wrong.", "The suspect and the room were right, the weapon wrong.",
                "The suspect and the weapon were right, the room wrong.", "Case solved." };
        for (int i = 0; i < outcomes.length; i++) g.put(119 + i, outcomes[i]);
        g.put(125, "You are promoted: \u00B2.");
        g.put(126, "Every case of this tier is played.");
        g.put(127, "Every case is played.");
        g.put(128, number + " stars needed");
        g.put(139, "Here");
        g.put(140, "You cannot go there yet.");
        // the first tutorial's tips (TutorialControlSteps): each says what its next step waits for
        String[] controls = { "Welcome. Open the actions with the left key and choose Talk.", "Now choose Search and search the room.",
                "A clue. Now choose Travel and go to the Library.", "Choose Talk to question the guest here.",
                "Choose Search and search this room too.", "Choose Call to phone the office.", "Well done. Now accuse from the call." };
        for (int i = 0; i < controls.length; i++) g.put(142 + i, controls[i]);
        g.put(159, "Follow the tips at the bottom of the screen.");
        // the second tutorial's tips and ticker (TutorialToolSteps): each says what its next step
        // waits for (the Scarf is weapon 6, Suspect 2 suspect 1, the Library room 1)
        String[] tools = { "Open the map with key 1.", "The map keeps your notes. Note Suspect 4 in the Kitchen.",
                "Open the suspicions with key 3.", "The board keeps your doubts. Mark the Scarf.",
                "Back on the map (key 1), note the Scarf in the Library.", "Now note Suspect 2 in the Library.",
                "Open the case file with key 2.", "Call the office to accuse.", "Name who did it, with what and where." };
        for (int i = 0; i < tools.length; i++) g.put(160 + i, tools[i]);
        g.put(181, "Use the tools to sort out the clues.");
        String[] controlTicker = { "Open the actions (left key) and choose Talk.", "Choose Search and search the room.",
                "Choose Travel and go to the Library.", "Choose Talk and question the guest here.", "Choose Search and search this room.",
                "Choose Call to phone the office.", "Call the office and accuse.",
                "Name who did it, with what and where.", "You have learned the controls.", "Next, the tools of the case." };
        for (int i = 0; i < controlTicker.length; i++) g.put(149 + i, controlTicker[i]);
        String[] toolTicker = { "Open the map tab (key 1).", "On the map, note Suspect 4 in the Kitchen.", "Open the suspicions (key 3).",
                "Mark the Scarf on the board.", "On the map, note the Scarf in the Library.", "On the map, note Suspect 2 in the Library.",
                "Open the case file (key 2).", "Go back and call the office.", "Accuse from the office call.",
                "Name who did it, with what and where.", "You have learned the tools.", "Now the real cases." };
        for (int i = 0; i < toolTicker.length; i++) g.put(169 + i, toolTicker[i]);
        return g;
    }

    static final class KeyFrameControllerO extends O {
        KeyFrameControllerO() { super(88); }
        void body(P p) { p.ptr(null, true); p.i(0); p.z(false); p.ptr(null, false); }
    }

    static final class ViewportSub extends ViewportO {
        final int subtype;
        ViewportSub(int subtype, int x, int y, int w, int h, C... kids) { super(x, y, w, h, kids); this.subtype = subtype; }
        void body(P p) {
            base(p);
            p.s(0);
            p.s(0);
            p.z(clip);
            p.b(subtype);
            p.s(children.size());
            for (C c : children) p.ptr(c, true);
        }
    }

    /** A plain sprite that tiles, so the screens may size it as they need. */
    static SpriteO box(int x, int y, int w, int h, int argb) {
        SpriteO s = new SpriteO(x, y, w, h, new Bitmap(plain(Math.min(w, 8), Math.min(h, 8), argb)));
        s.flags = 3;
        return s;
    }

    /** The large arrows (524304: sprites, 5 and 7 their times) and the small ones (557073: four sprites). */
    static void arrows() {
        P big = new P(524304);
        for (int i = 0; i < 20; i++) big.add(i == 5 || i == 7 ? new TimeSystemO() : box(0, 0, 30, 30, 0xFF6F8FBF));
        big.done();
        P small = new P(557073);
        for (int i = 0; i < 4; i++) small.add(box(0, 0, 12, 12, 0xFF6F8FBF));
        small.done();
    }

    static final int[] ROOM_COLORS = { 0xFF5A4632, 0xFF3C5A3C, 0xFF5A5A32, 0xFF3C3C5A, 0xFF5A3C50, 0xFF403C37, 0xFF325A50, 0xFF50463C };

    /** What the case screen shows: room, map, wheel, clock, tabs, ticker, pop-up, search, icons, weapons. */
    static void caseParts() {
        // character icons: per suspect a bitmap and two palettes
        P icons = new P(1015839);
        for (int i = 0; i < 6; i++) {
            Palette a = new Palette(0xC08040 + 0x101010 * i), b = new Palette(0x606060);
            icons.add(new Repalettized(new IndexedBitmap(24, 24, a)), a, b);
        }
        icons.done();
        // weapons: per weapon a bitmap, an unused slot and two palettes
        P weapons = new P(1638450, 1671219, 1703988, 1736757, 1769526, 1802295, 1835064, 1867833, 1900602, 1933371);
        for (int i = 0; i < 9; i++) {
            Palette a = new Palette(0xA0A0A0 + 0x080808 * i), b = new Palette(0x505050);
            weapons.add(new Repalettized(new IndexedBitmap(24, 24, a)), null, a, b);
        }
        weapons.done();

        // the rooms: 1 the room view, 2 its wide background, 3 the backdrop, 4/5 the suspect's path
        // (percent of the width), 6 the backdrop colour, 7 the clue count, 8.. the clue spots
        // (subtype = item id + 1; room r holds the items ROOM_ITEMS[r])
        int[] roomIds = { 1081377, 1146915, 1212453, 1277991, 1343529, 1409067, 1474605, 1540143 };
        int[] roomDeps = { 2031678, 2064447, 2097216, 2129985, 2162754, 2195523, 2228292, 2261061 };
        for (int r = 0; r < 8; r++) {
            empty(roomDeps[r]);
            SpriteO back = box(0, 0, 960, 385, ROOM_COLORS[r]);
            ShapeO backdrop = new ShapeO(0, 0, 640, 385, ROOM_COLORS[r] & 0xFFFFFF);
            ViewportSub spot1 = new ViewportSub(ROOM_ITEMS[r][0] + 1, 150 + 40 * r, 200, 120, 90, new ShapeO(0, 80, 120, 10, 0x202020));
            ViewportSub spot2 = new ViewportSub(ROOM_ITEMS[r][1] + 1, 620 - 20 * r, 160, 120, 90, new ShapeO(0, 80, 120, 10, 0x202020));
            ViewportO view = new ViewportO(0, 0, 640, 385, backdrop, back, spot1, spot2);
            new P(roomIds[r], 131076, 1114146 + 65538 * r, roomDeps[r]).add(null, view, back, backdrop, new Int(20), new Int(80),
                    new Rgb(ROOM_COLORS[r] & 0xFFFFFF), new Int(2), spot1, spot2).done();
        }

        // search: 0 the zoom, 1 the no-entry time, 2 the glass, 3/4 arrows, 5..12 the frame, 13 no entry
        SelectionO left = new SelectionO(0, 0, 30, 30, 0, new ShapeO(0, 0, 30, 30, SEL)), right = new SelectionO(0, 0, 30, 30, 0, new ShapeO(0, 0, 30, 30, SEL));
        SpriteO glass = box(0, 0, 25, 25, 0xFFE0E0A0), noEntry = box(0, 0, 25, 25, 0xFFC04040);
        ViewportO zoom = new ViewportO(0, 0, 640, 385, left, right);
        List<O> frames = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            SpriteO fr = box(0, 0, 6, 6, 0xFFFFFF80);
            zoom.add(fr);
            frames.add(fr);
        }
        zoom.add(glass).add(noEntry);
        P search = new P(1605681, 524304, 393228).add(zoom, new TimeSystemO(), glass, left, right);
        for (O o : frames) search.add(o);
        search.add(noEntry).done();

        // clock: 0 view, 1 icon, 2 small time, 3 big time, 4 animation time, 5 animation view
        SpriteO clockIcon = box(0, 6, 24, 24, 0xFFD0D0D0);
        TextO small = text(28, 4, 70, 28, "", 0), big = text(28, 4, 70, 28, "", 0);
        ViewportO clockAnim = new ViewportO(0, 0, 24, 36, box(0, 6, 24, 24, 0xFFF0C040));
        new P(196614, FONT_PKG).add(new ViewportO(530, 4, 104, 36, new ShapeO(0, 0, 104, 36, BAR), clockIcon, small, big, clockAnim),
                clockIcon, small, big, new TimeSystemO(), clockAnim).done();

        // tabs: 0 the bar (child 0 its back, child 1 the tabs), 1..3 tab frames
        BitmapMap tabFree = tabMap(0xFF2F4F7F), tabOn = tabMap(0xFF3F6FAF), tabOff = tabMap(0xFF404040);
        String[] tabNames = { "Map", "File", "Suspicions", "" };
        ViewportO tabRow = new ViewportO(0, 0, 640, 414);
        for (int t = 0; t < 4; t++) {
            SelectionO tab = new SelectionO(160 * t, 0, 156, 29, 18 + t);
            for (int i = 0; i < (t == 0 || t == 2 ? 2 : 3); i++) tab.add(new IndexedSpriteO(i == 0 ? 0 : 150, 0, i == 0 ? 150 : 6, 29, tabFree));
            tab.add(text(136, 2, 16, 26, "", 0)).add(box(150, 4, 4, 4, 0xFFFFFFFF)).add(text(8, 2, 120, 26, tabNames[t], 0));
            if (t == 3) tab.visible = false;
            tabRow.add(tab);
        }
        // the bar and its row let taps through to the tool screen under them: the bar grows to 414
        // high there (GE_NavTab)
        ViewportO bar = new ViewportO(0, 385, 640, 29, new ShapeO(0, 0, 640, 29, 0x14203A), tabRow);
        bar.passThrough = tabRow.passThrough = true;
        new P(360459, FONT_PKG, -2134802267).add(bar, tabFree, tabOn, tabOff).done();

        // ticker: the strip over the softkeys, its text as child 1
        new P(491535, -2135195485, FONT_PKG).add(new ViewportO(0, 417, 640, 30, new ShapeO(0, 0, 640, 30, 0x101820), text(2, 2, 1200, 26, "", 0))).done();

        // action wheel: 2/3 top, 4/5 right, 6/7 bottom, 8/9 left (choice and its frame), drawn
        // where the arrow that GE_ActionWheel.OnKeyUp gives them points (up, right, down, left);
        // 10..13 the marks of 4, 6, 8 and 2; the tutorial unlocks 6 to travel and 8 to call
        int[][] at = { { 105, 10 }, { 190, 95 }, { 105, 180 }, { 20, 95 } };
        String[] labels = { "Search", "Talk", "Travel", "Call" };
        int[] commands = { 10, 9, 8, 7 };
        ViewportO wheel = new ViewportO(170, 60, 300, 260, new ShapeO(100, 100, 100, 60, 0x101820));
        P wheelPkg = new P(163845, FONT_PKG, -2134802267, 524304);
        List<O> choices = new ArrayList<>();
        ShapeO[] marks = new ShapeO[4];
        for (int d = 0; d < 4; d++) {
            SelectionO frame = new SelectionO(at[d][0], at[d][1], 110, 70, commands[d], new ShapeO(0, 0, 110, 70, BAR));
            SelectionO choice = new SelectionO(at[d][0], at[d][1], 110, 70, commands[d], text(4, 22, 102, 26, labels[d], 1));
            marks[d] = new ShapeO(at[d][0], at[d][1] - 4, 110, 4, SEL);
            wheel.add(frame).add(choice).add(marks[d]);
            choices.add(choice);
            choices.add(frame);
        }
        wheelPkg.add(wheel, new TimeSystemO());
        for (O o : choices) wheelPkg.add(o);
        wheelPkg.add(marks[1], marks[2], marks[3], marks[0]).done();

        // selection pop-up: 0 header (four corners, text), 1/3/5/7 separators, 2/4/6 the choices
        // (six pieces, text), 8 the up and down arrows; 1..3 choice frames (chosen, plain,
        // locked), 5/6 fonts
        BitmapMap popFree = tabMap(0xFF1E2D4A), popOn = tabMap(0xFF3F6FAF), popOff = tabMap(0xFF404040);
        ViewportO header = new ViewportO(0, 0, 460, 40);
        for (int i = 0; i < 4; i++) header.add(new IndexedSpriteO(i % 2 == 0 ? 0 : 452, 0, i == 0 ? 452 : 8, i == 0 ? 40 : 8, popFree));
        header.add(para(10, 4, 440, 30, ""));
        ViewportO popup = new ViewportO(90, 90, 500, 250, header);
        for (int i = 0; i < 3; i++) {
            popup.add(box(0, 44 + 60 * i, 8, 8, 0xFF6F8FBF));
            ViewportO choice = new ViewportO(10, 50 + 60 * i, 440, 52);
            // tiled, so the pieces keep the size the pop-up gives them: the choice's frame fills it
            for (int k = 0; k < 6; k++) {
                IndexedSpriteO piece = new IndexedSpriteO(k % 2 == 0 ? 0 : 432, k < 2 ? 0 : k < 4 ? 8 : 44, 8, k == 2 || k == 3 ? 36 : 8, popFree);
                piece.flags = 3;
                choice.add(piece);
            }
            choice.add(para(10, 4, 420, 44, ""));
            popup.add(choice);
        }
        popup.add(box(0, 230, 8, 8, 0xFF6F8FBF));
        popup.add(new ViewportO(464, 50, 30, 180, box(0, 0, 30, 30, 0xFF6F8FBF), box(0, 150, 30, 30, 0xFF6F8FBF)));
        new P(425997, -2135195485, FONT_PKG, 557073, 458766).add(popup, popOn, popFree, popOff, null, FONT, FONT).done();
    }

    static BitmapMap tabMap(int argb) {
        return new BitmapMap(new Cells(new short[] { 0, 0, 8, 8, 0, 0, 8, 8 }), new Bitmap(plain(8, 8, argb)));
    }

    /**
     * The travel map (294921): 0 its frame, 1 the map view (moved into 5's parent), 2 the whole map,
     * 4 the selected room's colour, 6..9 arrows, 10/11 unvisited room tiles, 12..16 the items of
     * the chosen room, 17 the room panel with 18 "move to", 19 the room name, 20 the suspect's
     * colour, 21/22 the suspect's crop and place, 23 the speech bubble, 24 no entry, 25..30 the
     * suspects' colours, 32..43 the room tiles, 44/45 the map and bubble times, 46 the bubble's
     * controller, 47/48 the item fonts.
     */
    static void travelMap() {
        ViewportO holder = new ViewportO(120, 10, 300, 280);
        ViewportO place = new ViewportO(0, 0, 300, 280);
        holder.add(place);
        // the whole map holds the mansion at the crime map's tiles too (13 x 7 cells of 40 in its
        // 640 x 365 view, GE_MapAnnotation): what it draws lies in it, so its slide repaints it all
        ViewportO complete = new ViewportO(0, 0, 640, 365);
        ViewportO map = new ViewportO(0, 0, 300, 280, complete);
        TextO moveTo = text(10, 230, 250, 26, "Left key: go there", 0), name = text(10, 10, 250, 26, "", 0);
        TextO[] items = new TextO[5];
        ViewportO panel = new ViewportO(440, 10, 270, 280, new ShapeO(0, 0, 270, 280, 0x14203A), name, moveTo);
        for (int i = 0; i < 5; i++) {
            items[i] = text(10, 40 + 28 * i, 180, 26, "", 0);
            panel.add(items[i]);
        }
        ShapeO suspectColor = new ShapeO(196, 40, 64, 4, 0);
        ViewportO crop = new ViewportO(196, 48, 64, 64), spot = new ViewportO(196, 48, 64, 64);
        SpriteO bubble = box(240, 36, 16, 12, 0xFFFFFFFF);
        panel.add(suspectColor).add(crop).add(spot).add(bubble);
        ViewportO frame = new ViewportO(-80, 54, 800, 308, new ShapeO(0, 0, 800, 308, 0x0C1424), holder);
        frame.clip = true;
        P p = new P(294921, 131076, FONT_PKG, 393228, -2134802267, 65538);
        p.add(frame, map, complete, null, new Rgb(SEL), place);
        for (int i = 0; i < 4; i++) p.add(box(0, 0, 4, 4, 0xFFFFFFFF));
        p.add(new Bitmap(plain(16, 16, 0xFF303030)), new Bitmap(plain(16, 16, 0xFF505050)));
        for (TextO t : items) p.add(t);
        p.add(panel, moveTo, name, suspectColor, crop, spot, bubble, box(0, 0, 16, 16, 0xFFC04040));
        for (int i = 0; i < 6; i++) p.add(new Rgb(0xC08040 + 0x101010 * i));
        p.add((O) null);
        for (int i = 0; i < 12; i++) p.add(new ShapeO(0, 0, 16, 16, i < 8 ? ROOM_COLORS[i] & 0xFFFFFF : 0x303030));
        p.add(new TimeSystemO(), new TimeSystemO(), new KeyFrameControllerO(), FONT, FONT);
        p.done();
    }

    /** The case list (29) and the pause menu (20). */
    static void caseMenus() {
        // a selector with arrows (child 1) and a scroll bar (child 2), as the scroll bar reads it
        keys(-2, "Select", 54, "Back");
        SelectionO[] rows = new SelectionO[12];
        // the stars: frame 1 on the chosen row
        BufferedImage starImg = plain(16, 8, 0xFFB09030);
        starImg.createGraphics().drawImage(plain(8, 8, 0xFFF0C040), 8, 0, null);
        BitmapMap starMap = new BitmapMap(new Cells(new short[] { 0, 0, 8, 8, 0, 0, 8, 8, 8, 0, 8, 8, 0, 0, 8, 8 }), new Bitmap(starImg));
        for (int c = 0; c < 12; c++) {
            rows[c] = item(c < 2 ? "Tutorial " + (c + 1) : "Case " + (c - 1), 41 + c);
            ViewportO stars = new ViewportO(300, 10, 96, 24);
            for (int k = 0; k < 4; k++) {
                IndexedSpriteO star = new IndexedSpriteO(24 * k, 0, 20, 20, starMap);
                star.flags = 3;
                stars.add(star.hidden());
            }
            rows[c].add(stars);
        }
        tabbed(-11, 502, rows);
        ScrollerO list = textScrollerWithBar();
        ScrollerO cases = new ScrollerO(true, 80, 80, 480, 340, new ViewportO(0, 0, 400, 340), list.children.get(1), list.children.get(2));
        ((ViewportO) cases.children.get(0)).clip = true;
        ViewportO arrows = (ViewportO) cases.children.get(1);
        arrows.x = 440;
        ((ViewportO) cases.children.get(2)).x = 445;
        cases.previous = arrows.children.get(0);
        cases.next = arrows.children.get(1);
        cases.elements.addAll(Arrays.asList(rows));
        // this menu lays out no selector of its own, so the rows sit in the scrolling view
        for (int c = 0; c < 12; c++) {
            rows[c].y = 44 * c;
            ((ViewportO) cases.children.get(0)).add(rows[c]);
        }
        P select = marked(scene(2818134, cases));
        select.add(new Str("Cases"), cases, new Str("Locked: win [NB] stars to open it."), new Str("Locked case "));
        String[] names = { "Tutorial: the controls", "Tutorial: the tools" };
        for (int c = 0; c < 12; c++) select.add(new Str(c < 2 ? names[c] : "Case " + (c - 1)));
        select.done();

        keys(-2, "Select", 0, "");
        marked(menu(2752596, "Pause", tabbed(-4, 350, item("Resume", 4), item("Options", -15), item("Help", -26), item("Quit the case", -31)))).done();
    }

    /**
     * A selector of rows, each a selection whose child 0 is its text, laid in its view: row 0 is
     * none (GE_CrimeRoomContents writes its label), row i + 1 names names[i].
     */
    static ScrollerO rows(int x, int y, int w, String[] names) {
        ScrollerO sel = new ScrollerO(true, x, y, w, 28, new ViewportO(0, 0, w, 28));
        for (int i = 0; i <= names.length; i++) {
            SelectionO row = new SelectionO(0, 28 * i, w, 28, 0, text(4, 1, w - 8, 26, i == 0 ? "" : names[i - 1], 1));
            sel.elements.add(row);
            ((ViewportO) sel.children.get(0)).add(row);
        }
        return sel;
    }

    /** Near the box's middle (over the room, inside the map) and clear of the room arrow there. */
    static ViewportO arrows(int x) {
        return new ViewportO(x, 78, 60, 22, new SelectionO(0, 0, 60, 22, 101, new ShapeO(27, 5, 6, 12, 0xF0C040)));
    }

    /**
     * The crime map (327690: 0 the selection colour, 1 the wind rose, 3..5 corridor, room and
     * cleared room tiles, 6 the outside) and the crime scene (2916441: 3 the box to change a
     * room's suspect and weapon, 4/5 their marks, 6/7 their arrows, 8/9 their selectors, 10 the
     * room's name, 20..23 the selector labels), then the publish screen (3047517).
     */
    static void crimeScreens() {
        // the outside (6) tiles the crime map's view (640 x 365) and moves up to two tiles of 40 up
        // and left with the map (GE_MapAnnotation.ChangeMapPosition): it is that much larger, and
        // the view (the travel map's frame) clips it
        new P(327690, 294921).add(new Rgb(SEL), box(0, 0, 24, 24, 0xFFD0D0D0), null, new Bitmap(plain(16, 16, 0xFF303848)),
                new Bitmap(plain(16, 16, 0xFF485878)), new Bitmap(plain(16, 16, 0xFF587858)), box(0, 0, 720, 445, 0xFF101820)).done();

        keys(7, "Select", -60, "Back");
        ShapeO markSuspect = new ShapeO(10, 40, 200, 4, SEL), markWeapon = new ShapeO(230, 40, 200, 4, SEL);
        // an arrow shows under the box the keys change; a tap on it sends 101 (steps the choice as up does)
        ViewportO arrowsSuspect = arrows(150), arrowsWeapon = arrows(230);
        ScrollerO suspects = rows(10, 50, 200, SUSPECTS), weapons = rows(230, 50, 200, WEAPONS);
        TextO roomName = text(10, 4, 420, 26, "", 1);
        ViewportO change = new ViewportO(100, 120, 440, 100, new ShapeO(0, 0, 440, 100, 0x14203A), roomName, markSuspect, markWeapon,
                arrowsSuspect, arrowsWeapon, suspects, weapons);
        change.visible = false;
        P crime = caseScene(2916441, new int[] { 557073, FONT_PKG, -2135195485, -2134802267, 2850903 });
        crime.add(change, markSuspect, markWeapon, arrowsSuspect, arrowsWeapon, suspects, weapons, roomName);
        for (int i = 11; i < 15; i++) crime.add((O) null);
        // 15..19: the ticker over the crime map (suspect, weapon, room and the two questions)
        crime.add(new Str("You note \u00B1 here."), new Str("You note \u00B4 here."), new Str("The \u00AF."),
                new Str("Who was in the \u00AF?"), new Str("What was in the \u00AF?"));
        crime.add(new Str("Who?"), new Str("Who was here"), new Str("With what?"), new Str("Weapon here"));
        crime.done();

        keys(81, "Accuse", 87, "Back");
        caseScene(3047517, CASE_DEPS, text(0, 8, 640, 26, "Who did it, with what and where?", 1)).done();
    }

    /**
     * The case file (2949210): 3 the suspects' tabs (six and the general page, subtype 7), 4 the
     * clue scroller (view, arrows, bar), 5 the clue text's size, 6 its time, 7..13 the colours,
     * 14..19 the icon places, 20 the front, 21 the portrait place, 22 the coloured shapes' count
     * and 23.. the shapes, 28/29 the paper, 30/31 the ticker, 32/33 the clue fonts, 35/36 the
     * texts with no clue yet.
     */
    static void fileScreen() {
        keys(-60, "Back", 0, "");
        SelectionO back = new SelectionO(0, 5, 16, 30, 0, new ShapeO(0, 0, 16, 30, BAR)), on = new SelectionO(584, 5, 16, 30, 0, new ShapeO(0, 0, 16, 30, BAR));
        ScrollerO tabs = new ScrollerO(true, 20, 40, 600, 40, new ViewportO(0, 0, 600, 40), back, on);
        tabs.previous = back;
        tabs.next = on;
        // a row: left and right step it (Scroller); the general page is the one of subtype 7 (FileScene)
        tabs.vertical = false;
        for (int i = 0; i < 7; i++) {
            SelectionO tab = new SelectionO(84 * i, 0, 80, 40, 0, text(2, 7, 76, 26, i < 6 ? SUSPECTS[i].replace("Suspect ", "S") : "All", 1));
            tab.hotkey = 0;
            tab.subtype = i < 6 ? -1 : 7;
            tabs.elements.add(tab);
            ((ViewportO) tabs.children.get(0)).add(tab);
        }
        ScrollerO clues = textScrollerWithBar();
        clues.x = 220;
        clues.y = 90;
        clues.w = 400;
        clues.h = 300;
        ((ViewportO) clues.children.get(0)).w = 360;
        ((ViewportO) clues.children.get(1)).x = 365;
        ((ViewportO) clues.children.get(2)).x = 370;
        ViewportO portrait = new ViewportO(20, 90, 180, 300);
        ViewportO front = new ViewportO(20, 392, 600, 4, new ShapeO(0, 0, 600, 4, SEL));
        ShapeO[] shapes = { new ShapeO(20, 84, 600, 4, SEL), new ShapeO(20, 398, 600, 2, SEL) };
        P file = caseScene(2949210, new int[] { 131076, FONT_PKG, -2135195485, -2134802267, 2850903, 557073, 524304, 65538 },
                tabs, clues, portrait, front, shapes[0], shapes[1]);
        file.add(tabs, clues, text(0, 0, 360, 26, "", 0), new TimeSystemO());
        for (int i = 0; i < 7; i++) file.add(new Rgb(0xC08040 + 0x101010 * i));
        for (int i = 0; i < 6; i++) {
            ViewportO place = new ViewportO(20 + 30 * i, 360, 24, 24);
            portrait.add(place);
            file.add(place);
        }
        file.add(front, portrait, new Int(2), shapes[0], shapes[1], null, null, null);
        BitmapMap light = paper(0xFFE8E0C8), dark = paper(0xFFD0C8B0);
        // a suspect's page lists what names them (ClueParser) and the gossip about them, All what names no suspect
        file.add(light, dark, new Str("Clues about \u00B1"), new Str("Clues that name no suspect"), FONT, FONT, null,
                new Str("Nothing about \u00B1 yet."), new Str("Nothing yet that names no suspect."));
        file.done();
    }

    /** Paper: left, middle and right frames of one line each. */
    static BitmapMap paper(int argb) {
        return new BitmapMap(new Cells(new short[] { 0, 0, 8, 26, 0, 0, 8, 26, 8, 0, 8, 26, 0, 0, 8, 26, 16, 0, 8, 26, 0, 0, 8, 26 }),
                new Bitmap(plain(24, 26, argb)));
    }

    /**
     * The suspicions (3145824): 3 a selector whose view holds the suspects' back (1), the weapons'
     * header and back (2, 3), the rooms' header and back (4, 5), the 23 rows (suspects, commands
     * 56.., weapons 62.., rooms 71..; each a tab, its name and a checkbox) and the weapons' and
     * rooms' title shields (30, 31); 8..13 the ticker texts.
     */
    static void suspicionsScreen() {
        keys(-2, "Mark", -60, "Back");
        ViewportO view = new ViewportO(0, 0, 520, 340);
        view.clip = true;
        view.add(new ShapeO(0, 0, 520, 2, SEL));
        view.add(new ViewportO(0, 0, 520, 52, new ShapeO(0, 0, 520, 52, 0x14203A)));
        view.add(new ViewportO(0, 0, 520, 30, text(4, 2, 500, 26, "Weapons", 0)));
        view.add(new ViewportO(0, 0, 520, 52, new ShapeO(0, 0, 520, 52, 0x14203A)));
        view.add(new ViewportO(0, 0, 520, 30, text(4, 2, 500, 26, "Rooms", 0)));
        view.add(new ViewportO(0, 0, 520, 52, new ShapeO(0, 0, 520, 52, 0x14203A)));
        BitmapMap box = checkbox();
        List<SelectionO> marks = new ArrayList<>();
        String[] names = new String[23];
        for (int i = 0; i < 6; i++) names[i] = SUSPECTS[i];
        for (int i = 0; i < 9; i++) names[6 + i] = WEAPONS[i];
        for (int i = 0; i < 8; i++) names[15 + i] = ROOMS[i];
        int[] commands = new int[23];
        for (int i = 0; i < 23; i++) commands[i] = i < 6 ? 56 + i : i < 15 ? 62 + i - 6 : 71 + i - 15;
        int y = 0;
        for (int i = 0; i < 23; i++) {
            if (i == 6 || i == 15) y += 66 + 30;
            SelectionO row = new SelectionO(0, y, 520, 52, commands[i], new ViewportO(0, 0, 520, 52, new ShapeO(0, 50, 520, 2, BAR)),
                    text(10, 13, 420, 26, names[i], 0), new IndexedSpriteO(470, 14, 24, 24, box));
            view.add(row);
            marks.add(row);
            y += 52;
        }
        // the rows show their state (subtype -10): the chosen one wider, a marked one grey
        tabbed(-10, 428, marks.toArray(new SelectionO[0]));
        view.add(new ShapeO(0, 0, 520, 2, SEL));
        view.add(new SelectionO(0, 0, 520, 30, 0).hidden());
        view.add(new SelectionO(0, 0, 520, 30, 0).hidden());
        ScrollerO list = textScrollerWithBar();
        ScrollerO board = new ScrollerO(true, 40, 60, 570, 340, view, list.children.get(1), list.children.get(2));
        board.previous = ((ViewportO) list.children.get(1)).children.get(0);
        board.next = ((ViewportO) list.children.get(1)).children.get(1);
        board.elements.addAll(marks);
        P p = caseScene(3145824, new int[] { 557073, FONT_PKG, -2135195485, -2134802267, 2850903, 458766, 65538 }, board);
        p.add(board, null, null, null, null,
                new Str("You do not doubt \u00B1."), new Str("You doubt \u00B1."), new Str("You do not doubt the \u00B4."),
                new Str("You doubt the \u00B4."), new Str("You do not doubt the \u00AF."), new Str("You doubt the \u00AF."));
        p.done();
    }

    /**
     * The validation (3178593): 3 the palette of 4, the suspect, room and weapon results (4..6)
     * and their names (7..9), 10 the time, 11..14 the stars, 15 a won star, 17/18 the wrong
     * suspect and weapon, 19..21 the closing words, 22 the result tag's pieces, 23/24 its fonts,
     * 25..28 the suspect, room, weapon and time tags; its graphics (1998909) and strings. Then the
     * progression (3014748).
     */
    static void validationScreen() {
        empty(1998909);
        Map<Integer, String> words = new HashMap<>();
        String[] w = { "Case closed.", "You named the culprit.", "Well done.", "Case closed in time.", "You were fast.",
                "Well done." };
        for (int i = 0; i < w.length; i++) words.put(i, w[i]);
        words.put(17, "Right");
        words.put(18, "Wrong");
        strings(-2131853131, words, 20, "Result text").done();

        keys(4, "Next", 0, "");
        Palette palette = new Palette(0xC0C0C0);
        SpriteO[] results = new SpriteO[3];
        TextO[] names = new TextO[3];
        ViewportO[] tags = new ViewportO[4];
        BitmapMap pieces = paper(0xFFE8E0C8);
        for (int i = 0; i < 3; i++) {
            results[i] = new SpriteO(40, 60 + 90 * i, 60, 60, i == 0 ? new Repalettized(new IndexedBitmap(60, 60, palette)) : blank(60, 60));
            names[i] = text(120, 70 + 90 * i, 300, 26, "", 0);
        }
        for (int i = 0; i < 4; i++) {
            tags[i] = new ViewportO(440, 70 + 90 * i, 120, 26, new IndexedSpriteO(0, 0, 8, 26, pieces), new IndexedSpriteO(8, 0, 8, 26, pieces),
                    new IndexedSpriteO(16, 0, 8, 26, pieces), text(8, 0, 100, 26, "", 0));
        }
        SpriteO[] stars = new SpriteO[4];
        for (int i = 0; i < 4; i++) stars[i] = new SpriteO(180 + 70 * i, 380, 40, 40, new Bitmap(plain(40, 40, 0xFF404040)));
        TextO[] closing = { text(0, 10, 640, 26, "", 1), text(0, 330, 640, 26, "", 1), text(0, 350, 640, 26, "", 1) };
        List<C> content = new ArrayList<>(Arrays.asList(results));
        content.addAll(Arrays.asList(names));
        content.addAll(Arrays.asList(tags));
        content.addAll(Arrays.asList(stars));
        content.addAll(Arrays.asList(closing));
        P v = caseScene(3178593, new int[] { FONT_PKG, -2135195485, -2134802267, 2850903, -2131853131, 1998909, 884763, 1671219, 1114146 },
                content.toArray(new C[0]));
        v.add(palette, results[0], results[1], results[2], names[0], names[1], names[2], new TimeSystemO(),
                stars[0], stars[1], stars[2], stars[3], new Bitmap(plain(40, 40, 0xFFF0C040)), null, blank(60, 60), blank(60, 60),
                closing[0], closing[1], closing[2], pieces, FONT, FONT, tags[0], tags[1], tags[2], tags[3]);
        v.done();

        // the progression: the editor's pages in the dialog box; the left key turns them
        keys(96, "Next", 0, "");
        caseScene(3014748, CASE_DEPS, text(0, 8, 640, 26, "Case report", 1)).done();
    }

    static void caseScenes() {
        validationScreen();
        suspicionsScreen();
        fileScreen();
        crimeScreens();
        caseMenus();
        caseParts();
        travelMap();

        // the case screen: 3/4 the pause transition and its time, 12..15 ticker texts, 18..21 the
        // call pop-up, 23/24 the gossip animation (child 1 holds its shapes) and 25 its colour
        keys(14, "Actions", -14, "Pause");
        ViewportO transition = new ViewportO(0, 0, 640, 480, new ShapeO(0, 0, 640, 480, 0x000000));
        ViewportO gossip = new ViewportO(200, 150, 240, 80, new ShapeO(0, 0, 240, 80, 0x101820),
                new ViewportO(20, 30, 200, 20, new ShapeO(0, 0, 40, 20, 0), new ShapeO(80, 0, 40, 20, 0), new ShapeO(160, 0, 40, 20, 0)));
        P rt = caseScene(3080286, CASE_DEPS, transition, gossip);
        rt.add(transition, new TimeSystemO(), null, null, null, null, null, null, null,
                new Str("Look around, or open the actions."), new Str("Talking to \u00B1."), new Str("Search the \u00B3."),
                new Str("You have searched the \u00B3."), null, null,
                new Str("Call the office"), new Str("Accuse now"), new Str("Ask for a hint"), new Str("Give up the case"),
                null, gossip, new TimeSystemO(), new Rgb(0xF0C040));
        rt.done();
        // the editor: a note pad panel and its slide time
        new P(1048608).add(new ViewportO(40, 60, 560, 360, new ShapeO(0, 0, 560, 360, 0x2A3F66)), new TimeSystemO()).done();

        // the loading scene reads no entries
        empty(3113055, CASE_DEPS);

        // introduction: the story in the dialog box; the left key goes on
        keys(4, "Go", 0, "");
        caseScene(2981979, CASE_DEPS, text(0, 20, 640, 30, "The case", 1)).done();
    }
}
