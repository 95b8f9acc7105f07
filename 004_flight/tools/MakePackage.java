import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes 004's resource package (the files NAME.0, NAME.1, ... of one stream cut in chunks) in
 * the format FrameTable, ResourceStreamReader and ObjectReader read: the slots that
 * the game screen's loadSlot and the screens outside a round (and on the way into one) load. Art
 * is plain placeholders, text is short plain words, the fonts are drawn from a system font,
 * sounds are one-note MIDI files. The output folder must be the module's src/main/resources:
 * the package name is read from the source beside it.
 *
 * Run from the repository root:
 *   javac -d 004_flight/target/gen 002_ca/tools/MakeGamelib.java 004_flight/tools/MakePackage.java
 *   java -cp 004_flight/target/gen MakePackage 004_flight/src/main/resources
 */
public class MakePackage extends MakeGamelib {
    /** The package name: the literal that the game screen class opens, read from its source. */
    static String NAME;
    static final int CHUNK = 4096;
    static final int SLOTS = 37;

    // ---------------------------------------------------------------- objects

    /** An object of the package: its type code, and where it was written (package, global index). */
    abstract static class O {
        final int type;
        int pkg = -1, index = -1;
        O(int type) { this.type = type; }
        abstract void body(P p);
    }

    static final class Int extends O {
        final int v;
        Int(int v) { super(23); this.v = v; }
        void body(P p) { p.i(v); }
    }

    static final class Str extends O {
        final byte[] b;
        Str(String s) { super(8); b = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1); }
        void body(P p) { p.s(b.length); p.raw(b); }
    }

    static final class Ints extends O {
        final int[] v;
        Ints(int... v) { super(9); this.v = v; }
        void body(P p) { p.i(v.length); for (int x : v) p.i(x); }
    }

    static final class Sound extends O {
        final byte[] data;
        Sound(byte[] data) { super(10); this.data = data; }
        void body(P p) { p.i(1); p.i(data.length); p.raw(data); }
    }

    /** Type 3: frames of 8 shorts (source x, y, w, h, offset x, y, size x, y). */
    static final class Frames extends O {
        final short[] v;
        Frames(short[] v) { super(3); this.v = v; }
        void body(P p) { p.s(v.length / 8); for (short x : v) p.s(x); }
    }

    /** Type 7: a palette, n entries of RGB and the CRC of its PLTE chunk. */
    static final class Palette extends O {
        final int[] rgb;
        Palette(int... rgb) { super(7); this.rgb = rgb; }
        byte[] data() { return rgbBytes(rgb); }
        void body(P p) { p.s(rgb.length); p.raw(data()); p.i(crc("PLTE", data())); }
    }

    /**
     * Type 6: an 8-bit indexed PNG in the pieces ImageSprite joins: IHDR data and CRC, the tRNS
     * data and CRC, the IDAT length, the IDAT data and CRC and the first two bytes of IEND's
     * length; the palette follows as type 7. ImageSprite adds the signature and chunk names.
     */
    static final class Picture extends O {
        final int w, h;
        final byte[] pixels;
        final Palette palette;
        final boolean transparent;
        final boolean keep;
        Picture(int w, int h, byte[] pixels, Palette palette, boolean transparent, boolean keep) {
            super(6);
            this.w = w; this.h = h; this.pixels = pixels; this.palette = palette;
            this.transparent = transparent; this.keep = keep;
        }
        void body(P p) {
            // palette entry 0 is see-through
            indexedPng(p, w, h, pixels, palette.rgb.length, transparent ? new byte[] { 0 } : null, keep);
            p.obj(palette, false);
        }
    }

    /** Type 5: another image's pieces with another palette. */
    static final class Repaint extends O {
        final Picture base;
        final Palette palette;
        Repaint(Picture base, Palette palette) { super(5); this.base = base; this.palette = palette; }
        void body(P p) { p.obj(base, true); p.obj(palette, false); }
    }

    static final class Glyphs extends O {
        final Frames frames;
        final int mapLen, lineHeight;
        Glyphs(Frames frames, int mapLen, int lineHeight) { super(2); this.frames = frames; this.mapLen = mapLen; this.lineHeight = lineHeight; }
        void body(P p) { p.obj(frames, false); p.i(mapLen); p.s(lineHeight); }
    }

    static final class Sheet extends O {
        final Frames frames;
        final O image;
        Sheet(Frames frames, O image) { super(4); this.frames = frames; this.image = image; }
        void body(P p) { p.obj(frames, false); p.obj(image, true); }
    }

    /** Type 1: a bitmap font; the spacing byte is added to the line height between lines. */
    static final class TextFont extends O {
        final Glyphs glyphs;
        final Sheet sheet;
        TextFont(Glyphs glyphs, Sheet sheet) { super(1); this.glyphs = glyphs; this.sheet = sheet; }
        void body(P p) { p.obj(glyphs, false); p.obj(sheet, true); p.b(2); }
    }

    /** Type 21 (or 16 with ranges): a timeline at 1.0 speed. */
    static final class Group extends O {
        final O[] children;
        final short[] ranges;
        Group(O... children) { super(21); this.children = children; this.ranges = null; }
        Group(short[] ranges, O... children) { super(16); this.children = children; this.ranges = ranges; }
        void body(P p) {
            p.i(0);
            p.z(false);
            p.i(0x10000);
            p.i(children.length);
            for (O c : children) p.obj(c, true);
            if (ranges != null) {
                p.s(ranges.length);
                for (short r : ranges) p.s(r);
            }
        }
    }

    /** Type 18: keys, channels, 2 bytes a channel, no shift, linear, no loop; times, then samples. */
    static final class Curve extends O {
        final short[] table;
        Curve(int channels, int[] times, int[] samples) {
            super(18);
            table = new short[7 + times.length + samples.length];
            table[0] = (short) times.length;
            table[1] = (short) channels;
            table[2] = 2;
            table[4] = 1;
            table[6] = -1;
            for (int i = 0; i < times.length; i++) table[7 + i] = (short) times[i];
            for (int i = 0; i < samples.length; i++) table[7 + times.length + i] = (short) samples[i];
        }
        void body(P p) { p.s(table.length); for (short v : table) p.s(v); }
    }

    static final class Anim extends O {
        final O owner;
        final int channel;
        final Curve curve;
        Anim(O owner, int channel, Curve curve) { super(17); this.owner = owner; this.channel = channel; this.curve = curve; }
        void body(P p) { p.obj(owner, true); p.i(channel); p.z(false); p.obj(curve, false); }
    }

    /** The base widget fields of every widget type. */
    abstract static class W extends O {
        int x, y, w, h;
        boolean visible = true;
        W(int type, int x, int y, int w, int h) { super(type); this.x = x; this.y = y; this.w = w; this.h = h; }
        void base(P p) { p.s(x); p.s(y); p.s(w); p.s(h); p.b(visible ? 1 : 0); }
    }

    /** Type 11: a container; kind is its depth byte, which screens read as the item kind. */
    static class Box extends W {
        final List<W> children = new ArrayList<>();
        boolean clipped;
        int kind = -1;
        Box(int x, int y, int w, int h, W... children) { this(11, x, y, w, h, children); }
        Box(int type, int x, int y, int w, int h, W... children) {
            super(type, x, y, w, h);
            for (W c : children) this.children.add(c);
        }
        void body(P p) { container(p); }
        void container(P p) {
            base(p);
            p.s(0);
            p.s(0);
            p.z(clipped);
            p.b(kind);
            p.s(children.size());
            for (W c : children) p.obj(c, true);
        }
    }

    static final class Fill extends W {
        final int rgb565;
        Fill(int x, int y, int w, int h, int rgb) {
            super(14, x, y, w, h);
            rgb565 = ((rgb >> 8) & 0xF800) | ((rgb >> 5) & 0x07E0) | ((rgb >> 3) & 0x1F);
        }
        void body(P p) { base(p); p.s((short) rgb565); }
    }

    static final class Label extends W {
        final Str text;
        final TextFont font;
        final int align;
        Label(int x, int y, int w, int h, String text, TextFont font, int align) {
            super(15, x, y, w, h);
            this.text = new Str(text); this.font = font; this.align = align;
        }
        void body(P p) { base(p); p.obj(text, false); p.obj(font, false); p.b(align); p.s(0); p.z(false); }
    }

    /** Type 13: one frame of a sprite sheet (none here: a placeholder marker). */
    static final class Marker extends W {
        Marker() { super(13, 0, 0, 0, 0); }
        void body(P p) { base(p); p.obj(null, true); p.b(0); p.obj(null, true); p.i(0); }
    }

    /** Type 12: a widget showing an image. */
    static final class Image extends W {
        final O image;
        Image(int x, int y, int w, int h, O image) { super(12, x, y, w, h); this.image = image; }
        void body(P p) { base(p); p.obj(image, true); p.b(0); }
    }

    /** Type 13: a widget showing one frame of a frame set. */
    static final class Sprite extends W {
        final Sheet frames;
        Sprite(int x, int y, Sheet frames) { super(13, x, y, 0, 0); this.frames = frames; }
        void body(P p) { base(p); p.obj(null, true); p.b(0); p.obj(frames, true); p.i(0); }
    }

    /** Type 20: a menu item or soft key: kind, enabled, selected, hot key and command. */
    static final class Item extends Box {
        O target;
        boolean active = true, selected;
        int mode = -1, command;
        Item(int x, int y, int w, int h, int kind, int command, W... children) {
            super(20, x, y, w, h, children);
            this.kind = kind;
            this.command = command;
        }
        void body(P p) { container(p); p.obj(target, true); p.z(active); p.z(selected); p.z(false); p.b(mode); p.b(command); }
    }

    /** Type 22: a list of items in a board; vertical lists take up/down, the others left/right. */
    static final class Menu extends Box {
        final Box board;
        final Item[] items;
        Item left, right;
        final boolean vertical;
        int initial;
        boolean looping;
        Menu(int x, int y, int w, int h, boolean vertical, Box board, Item... items) {
            super(22, x, y, w, h);
            this.board = board; this.items = items; this.vertical = vertical;
            initial = items.length > 0 ? 0 : -1;
            children.add(board);
        }
        void body(P p) {
            container(p);
            p.obj(left, true);
            p.obj(right, true);
            p.obj(board, true);
            p.z(vertical);
            p.z(false);
            p.i(items.length);
            p.i(items.length);
            for (Item i : items) p.obj(i, true);
            p.i(initial);
            p.z(true);
            p.z(looping);
        }
    }

    // ---------------------------------------------------------------- package entries

    static final byte[][] entries = new byte[SLOTS][];
    static final List<List<O>> slotLists = new ArrayList<>();
    static { for (int i = 0; i < SLOTS; i++) slotLists.add(null); }

    /** One entry of the package: its dependencies (whose slots come first in reference numbers). */
    static final class P extends Out {
        final int id;
        final int[] deps;
        final List<O> slots = new ArrayList<>();
        int globals;

        P(int id, int... deps) { this.id = id; this.deps = deps; }

        /** A compact short: 1 to 3 bytes, bit 0 of each saying that another follows. */
        void s(int v) {
            v = (short) v;
            if (v >= -64 && v < 64) {
                b((v << 1) & 0xFF);
            } else if (v >= -8192 && v < 8192) {
                b(((v & 0x7F) << 1) | 1);
                b(((v >> 7) << 1) & 0xFF);
            } else {
                b(((v & 0x7F) << 1) | 1);
                b((((v >> 7) & 0x7F) << 1) | 1);
                b(((v >> 14) & 3) << 1);
            }
        }

        /** An object: null (1), a reference (2 + index) or, the first time, the object itself (0). */
        void obj(O o, boolean typeByte) {
            if (o == null) {
                s(1);
                return;
            }
            int depSlots = 0;
            for (int d : deps) {
                List<O> list = slotLists.get(d);
                int k = list.indexOf(o);
                if (k >= 0) {
                    s(2 + depSlots + k);
                    return;
                }
                depSlots += list.size();
            }
            if (o.pkg == id) {
                s(2 + depSlots + o.index);
                return;
            }
            if (o.pkg != -1) throw new IllegalStateException("object of entry " + o.pkg + " used in " + id);
            s(0);
            if (typeByte) b(o.type);
            o.pkg = id;
            o.index = globals++;
            o.body(this);
        }

        P slot(O... os) {
            for (O o : os) slots.add(o);
            return this;
        }

        /** The entry: flag 0 (loaded at once), no child map, slot and object counts, the slots. */
        void done() {
            for (int d : deps) if (slotLists.get(d) == null) throw new IllegalStateException(id + " before its dependency " + d);
            out.reset();
            for (O o : slots) obj(o, true);
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            entry.write(0);
            entry.writeBytes(int32(0));
            entry.writeBytes(int32(slots.size()));
            entry.writeBytes(int32(globals));
            entry.writeBytes(out.toByteArray());
            entries[id] = entry.toByteArray();
            slotLists.set(id, slots);
        }
    }

    // ---------------------------------------------------------------- helpers

    static byte[] int32(int v) { return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v }; }

    static Group timer() { return new Group(); }

    /** (x, y) pairs with y turned over. */
    static int[] down(int... xy) {
        for (int i = 1; i < xy.length; i += 2) xy[i] = -xy[i];
        return xy;
    }

    static O[] concat(O[] a, O[] b) {
        O[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** The names of the modes 0..5. */
    static O[] modes() {
        String[] names = { "CLASSIC", "TIME LIMIT", "40 LINES", "VERSUS CPU", "SHARED BOARD", "PIECE LIMIT" };
        O[] r = new O[names.length];
        for (int i = 0; i < names.length; i++) r[i] = new Str(names[i]);
        return r;
    }

    // ---------------------------------------------------------------- the fonts (slot 0)

    static final int FIRST = 32, LAST = 126;
    static TextFont plain, bright, dim;
    static int lineHeight;

    /** One strip of glyphs 32..126 drawn from the system font; three colours of one image. */
    static void makeFonts() {
        Font f = new Font(Font.SANS_SERIF, Font.BOLD, 12);
        FontMetrics fm = metrics(f);
        lineHeight = fm.getAscent() + fm.getDescent();
        int[] widths = new int[LAST - FIRST + 1];
        BufferedImage img = glyphStrip(f, Color.WHITE, FIRST, widths);
        Picture white = new Picture(img.getWidth(), lineHeight, mask(img), new Palette(0x000000, 0xFFFFFF), true, true);
        // the loader takes the character code from the low byte of the frame's last short
        Frames table = new Frames(glyphCells(FIRST, widths, lineHeight, 1));
        Glyphs glyphs = new Glyphs(table, 3 + LAST - FIRST + 1, lineHeight);
        plain = new TextFont(glyphs, new Sheet(table, white));
        bright = new TextFont(glyphs, new Sheet(table, new Repaint(white, new Palette(0x000000, 0xFFD040))));
        dim = new TextFont(glyphs, new Sheet(table, new Repaint(white, new Palette(0x000000, 0x8090A0))));
    }

    // ---------------------------------------------------------------- screens

    static final int BACK = 0x101830, BAR = 0x203060;

    /** The parts every menu screen reads first: screen, list, soft keys, world, title. */
    static final class Screen {
        final Box root, world;
        final Menu menu;
        final Item left, right;
        final Label title;
        final List<W> body = new ArrayList<>();
        Screen(String title, Menu menu, int leftCmd, String leftLabel, int rightCmd, String rightLabel) {
            this.menu = menu;
            world = new Box(0, 0, 240, 300);
            this.title = new Label(0, 14, 240, 16, title, bright, 1);
            left = new Item(0, 300, 110, 20, 2, leftCmd, new Label(4, 3, 100, 16, leftLabel, plain, 0));
            left.active = leftCmd != 0;
            right = new Item(130, 300, 110, 20, 2, rightCmd, new Label(6, 3, 100, 16, rightLabel, plain, 2));
            right.active = rightCmd != 0;
            root = new Box(0, 0, 240, 320, world, this.title, menu, new Fill(0, 300, 240, 20, BAR), left, right);
        }
        Screen add(W w) {
            root.children.add(2, w);
            return this;
        }
        /** Entries 0..8 as ScreenController reads them, then the screen's own from 9. */
        P write(int id, O... extra) {
            P p = id == 22 ? new P(id, 1, 4, 5) : new P(id, 1, 4);
            p.slot(root, menu, left, right, world, title, timer(), timer(), timer());
            p.slot(extra);
            return p;
        }
    }

    static Item option(int y, String label, int command) {
        return new Item(0, y, 220, 20, 1, command, new Label(0, 2, 220, 16, label, plain, 1));
    }

    /** A vertical list of options in a board that scrolls. */
    static Menu list(int y, Item... items) {
        Box board = new Box(0, 0, 220, 240 - y + 50, items);
        board.clipped = true;
        return new Menu(10, y, 220, 240 - y + 50, true, board, items);
    }

    static Menu emptyList() {
        return new Menu(20, 60, 200, 20, true, new Box(0, 0, 200, 20));
    }

    /** Lines of text in the body of a page. */
    static Box page(String... lines) {
        Box b = new Box(10, 50, 220, 240);
        for (int i = 0; i < lines.length; i++) b.children.add(new Label(0, i * 18, 220, 16, lines[i], plain, 1));
        return b;
    }

    /** The HUD parts of the main menu (types 18, 19, 23): curves 9..13, animator, marker, icon. */
    static O[] hud(Screen s) {
        Curve gear = new Curve(2, new int[] { 0, 1480 }, new int[] { 0, 0, 0, 0 });
        Curve slide = new Curve(2, new int[] { 0, 250 }, new int[] { 0, 0, 0, 0 });
        Curve reply = new Curve(2, new int[] { 0, 250 }, new int[] { 0, 0, 0, 0 });
        Curve warm = new Curve(2, new int[] { 0, 250 }, new int[] { 0, 0, 0, 0 });
        Curve chill = new Curve(2, new int[] { 0, 250 }, new int[] { 0, 0, 0, 0 });
        Marker marker = new Marker();
        s.root.children.add(marker);
        return new O[] { gear, slide, reply, warm, chill, new Anim(null, 1, slide), marker, s.root };
    }


    // ---------------------------------------------------------------- a round

    /** Colours of the block frames 0..8: the seven kinds, the filled-row grey, the hidden preview. */
    static final int[] BLOCKS = { 0x00C0C0, 0xC0C000, 0xA000C0, 0x00C000, 0xC00000, 0x0000C0, 0xC08000, 0x808080, 0x303840 };

    /** One square image of a colour. */
    static Picture square(int size, int rgb) {
        return square(size, rgb, false);
    }

    /** kept: its bytes stay for a palette swap. */
    static Picture square(int size, int rgb, boolean kept) {
        byte[] px = new byte[size * size];
        for (int i = 0; i < px.length; i++) {
            int x = i % size, y = i / size;
            px[i] = (byte) (x == 0 || y == 0 || x == size - 1 || y == size - 1 ? 2 : 1);
        }
        return new Picture(size, size, px, new Palette(0x000000, rgb, 0x000000), false, kept);
    }

    /** A frame set of n frames, each the whole image at no offset. */
    static Sheet frames(int n, int size, O image) {
        short[] f = new short[n * 8];
        for (int i = 0; i < n; i++) {
            f[i * 8 + 2] = (short) size;
            f[i * 8 + 3] = (short) size;
            f[i * 8 + 6] = (short) size;
            f[i * 8 + 7] = (short) size;
        }
        return new Sheet(new Frames(f), image);
    }

    /**
     * A board pack: header int 0 the cell size, 1..9 the block frames (the seven parts a block
     * draws are the whole cell), 10..16 the piece frame sets, 17 the overlay frames (8 a layout
     * mode, modes 0..2, squares of the side overlay), 18..20 the overlay spacing, row step and
     * column step of modes 0..2.
     */
    static void boardPack(int id, int cell, int... deps) {
        boardPack(id, cell, cell, deps);
    }

    static void boardPack(int id, int cell, int overlay, int[] deps) {
        P p = new P(id, deps);
        p.slot(new Int(cell));
        Picture[] kinds = new Picture[BLOCKS.length];
        for (int k = 0; k < BLOCKS.length; k++) {
            kinds[k] = square(cell, BLOCKS[k]);
            p.slot(frames(7, cell, kinds[k]));
        }
        for (int k = 0; k < 7; k++) p.slot(frames(1, cell, kinds[k]));
        p.slot(frames(24, overlay, overlay == cell ? kinds[7] : square(overlay, BLOCKS[7])));
        p.slot(new Ints(0, 0, 0), new Ints(0, 0, 0), new Ints(0, 0, 0));
        p.done();
    }

    static Curve still() { return new Curve(2, new int[] { 0 }, new int[] { 0, 0 }); }

    static Anim anim() { return new Anim(null, 1, still()); }

    static Label text(int x, int y, int w, String s) { return new Label(x, y, w, 16, s, plain, 0); }

    static Box hidden(int x, int y, int w, int h, W... children) {
        Box b = new Box(x, y, w, h, children);
        b.visible = false;
        return b;
    }

    /**
     * Slot 16, the round: 262 entries at the numbers RaceScreen and Runner read them (see the
     * README); widgets sit in the screen's tree, timelines and animators stand alone.
     */
    static void round() {
        boardPack(27, 14);
        boardPack(28, 14, 11, new int[] { 27 });
        boardPack(29, 7);
        boardPack(30, 14);
        boardPack(31, 14, 27);
        // 25: the CPU's weights (0 for most modes, 1 for the shared board); PuzzleTrack takes the
        // placement of the lowest cost: a hole (0), each row of landing height (1), each step of
        // added bumpiness (2), less each cleared row (3) and the patterns it credits (4..6)
        new P(25).slot(new Ints(600, 10, 30, 100, 50, 100, 200), new Ints(600, 10, 30, 150, 80, 160, 320)).done();

        O[] e = new O[262];
        Box root = new Box(0, 0, 240, 320, new Fill(0, 0, 240, 320, BACK));
        Box main = new Box(4, 4, 152, 292);
        // the falling piece's rows above the board are drawn no further than the box redraws
        main.clipped = true;
        e[1] = main;
        e[2] = new Item(0, 300, 110, 20, 2, 0, new Label(4, 3, 100, 16, "", plain, 0));
        e[3] = new Item(130, 300, 110, 20, 2, 21, new Label(6, 3, 100, 16, "MENU", plain, 2));
        e[4] = text(162, 186, 78, "");
        e[5] = hidden(0, 0, 0, 0);
        e[6] = new Box(162, 4, 76, 150);
        // the queue and the hold box cut a piece at the 55 px of the trays PieceTray makes and
        // redraws: an I piece (cells of 14) loses the end of its last cell but leaves no stale end
        Box queue = new Box(172, 4, 55, 186);
        queue.clipped = true;
        e[7] = queue;
        e[8] = new Box(172, 160, 60, 186);
        Box hold = new Box(100, 4, 55, 55);
        hold.clipped = true;
        e[9] = hold;
        e[10] = text(162, 170, 78, "");
        String[] messages = { "GAME OVER", "SINGLE", "DOUBLE", "TRIPLE", "FOUR LINES", "SPIN", "BONUS", "COMBO", "GAME OVER" };
        for (int i = 0; i < 9; i++) e[11 + i] = new Str(messages[i]);
        e[24] = new Group(new short[0]);
        e[25] = new Group(new short[0]);
        e[39] = new Box(0, 0, 0, 0);
        e[40] = new Box(0, 0, 0, 0);
        e[50] = hidden(20, 120, 200, 60);
        e[51] = new Box(20, 120, 100, 60);
        e[52] = new Box(120, 120, 100, 60);
        e[53] = text(162, 186, 78, "");
        for (int i = 0; i < 3; i++) {
            e[57 + i * 2] = new Label(0, 0, 76, 16, "", dim, 0);
            e[58 + i * 2] = new Label(0, 16, 76, 16, "", bright, 0);
            e[54 + i] = hidden(162, 196 + i * 34, 76, 32, (W) e[57 + i * 2], (W) e[58 + i * 2]);
        }
        String[] labels = { "LINES", "GOAL", "SCORE", "LEVEL", "CPU", "PIECES" };
        for (int i = 0; i < 6; i++) e[63 + i] = new Str(labels[i]);
        for (int i = 69; i <= 72; i++) e[i] = text(162, 150, 78, "");
        for (int i = 85; i <= 87; i++) e[i] = text(162, 150, 78, "");
        for (int i = 88; i <= 93; i++) e[i] = hidden(0, 0, 0, 0);
        e[95] = text(162, 150, 78, "");
        Picture spark = square(8, 0xFFFFFF);
        e[96] = new Sprite(0, 0, frames(1, 8, spark));
        e[99] = new Label(4, 140, 152, 16, "", bright, 1);
        e[101] = new Str("PAUSE");
        e[102] = new Str("READY");
        e[110] = new Box(0, 0, 240, 300);
        e[111] = new Sprite(0, 0, frames(1, 8, spark));
        // the danger look: images 113..118 and their palettes 119..126 and 142..145 (calm, danger)
        Palette calm = new Palette(0x000000, 0x203060, 0x000000), alarm = new Palette(0x000000, 0x802020, 0x000000);
        Palette[] looks = { calm, alarm, calm, alarm, calm, alarm, calm, alarm, calm, alarm, calm, alarm };
        for (int i = 0; i < 6; i++) e[113 + i] = square(8, 0x203060, true);
        for (int i = 0; i < 8; i++) e[119 + i] = looks[i];
        for (int i = 0; i < 4; i++) e[142 + i] = looks[8 + i];
        for (int i = 0; i < 6; i++) e[136 + i] = new Box(0, 0, 8, 8, new Image(0, 0, 8, 8, square(8, 0x203060, true)));
        for (int i = 146; i <= 149; i++) e[i] = hidden(0, 0, 0, 0);
        for (int i = 157; i <= 160; i++) e[i] = new Box(0, 0, 0, 0);
        e[166] = new Group(new short[0]);
        e[167] = new Group(new short[0]);
        for (int i = 0; i < 4; i++) e[169 + i] = new Image(0, 0, 8, 8, square(8, BLOCKS[i]));
        for (int i = 0; i < 7; i++) e[177 + i] = square(14, BLOCKS[i]);
        e[185] = hidden(20, 100, 200, 60);
        String[] banners = { "LEVEL UP", "WELL DONE", "TIME UP", "GOAL", "YOU WIN", "YOU LOSE", "DRAW", "NEW ROUND" };
        for (int i = 0; i < 8; i++) e[186 + i] = new Str(banners[i]);
        e[194] = new Label(20, 110, 200, 16, "", bright, 1);
        e[195] = new Label(20, 130, 200, 16, "", plain, 1);
        for (int i = 203; i <= 208; i++) e[i] = hidden(0, 0, 0, 0);
        e[211] = frames(1, 14, square(14, 0xFFFFFF));
        e[212] = frames(1, 14, square(14, 0x808080));
        e[213] = new Box(0, 0, 152, 292);
        e[220] = new Box(0, 0, 152, 292);
        e[228] = new Box(0, 0, 152, 292);
        e[233] = new Box(0, 0, 152, 292);
        e[234] = new Box(0, 0, 152, 292);
        e[235] = new Group(new short[0]);
        for (int i = 246; i <= 249; i++) e[i] = still();
        e[251] = new Box(0, 0, 152, 292);
        e[252] = new Curve(2, new int[] { 0, 111 }, new int[] { 0, 0, 0, 0 });
        e[253] = new Curve(2, new int[] { 0, 50, 111, 166, 250, 333 }, new int[12]);
        e[255] = new Curve(2, new int[] { 0, 50, 166 }, new int[6]);
        // timelines
        int[] groups = { 30, 32, 41, 42, 43, 44, 45, 48, 81, 82, 83, 84, 94, 97, 100, 112, 127, 128, 129, 150, 151, 152,
                161, 162, 163, 164, 168, 184, 200, 201, 202, 214, 221, 229, 236, 241, 250, 261 };
        for (int g : groups) e[g] = new Group();
        for (int i = 0; i < 262; i++) {
            boolean animator = i >= 26 && i <= 38 && i != 30 && i != 32 || i == 46 || i == 47 || i == 49 || i >= 73 && i <= 80
                    || i >= 106 && i <= 109 || i >= 130 && i <= 135 || i >= 153 && i <= 156 || i == 165 || i >= 173 && i <= 176
                    || i == 198 || i == 199 || i >= 215 && i <= 219 || i >= 222 && i <= 227 || i >= 230 && i <= 232
                    || i >= 237 && i <= 240 || i >= 242 && i <= 245 || i == 254 || i >= 256 && i <= 260;
            if (animator) e[i] = anim();
            else if (e[i] == null && i > 0) e[i] = new Int(0);
        }
        for (int i = 1; i < 262; i++) if (e[i] instanceof W && i != 2 && i != 3 && !inside(e, (W) e[i])) root.children.add((W) e[i]);
        root.children.add(new Fill(0, 300, 240, 20, BAR));
        root.children.add((W) e[2]);
        root.children.add((W) e[3]);
        e[0] = root;
        new P(16, 1, 33, 36, 28, 29, 30, 31).slot(e).done();
    }

    /** Whether a widget is a child of another widget of the entries. */
    static boolean inside(O[] e, W w) {
        for (O o : e) if (o instanceof Box && o != w && ((Box) o).children.contains(w)) return true;
        return false;
    }

    // ---------------------------------------------------------------- the package

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : ".");
        String screen = new String(java.nio.file.Files.readAllBytes(new File(dir, "../java/ca/lanredex/flight/TetrisGameScreen.java").toPath()));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("title = ByteUtils.toByteString\\(\"([^\"]+)\"\\)").matcher(screen);
        if (!m.find()) throw new IllegalStateException("no package name in the game screen class");
        NAME = m.group(1);
        makeFonts();

        // 32: the views shown while a screen loads, and the background behind them
        Box loading = new Box(0, 0, 240, 320);
        new P(32).slot(loading, new Int(0), new Fill(0, 0, 240, 320, 0x000000)).done();

        // 0: the fonts (1 plain, 2 selected, 4 dimmed)
        new P(0).slot(new Int(0), plain, bright, new Int(0), dim).done();

        // 1: fonts for the screens, the scramble charset, the per-screen reveal times (index
        // type - 16) and the value lists of the mode options
        new P(1, 32, 0).slot(new Ints(0, 1), plain, bright, dim, new Int(0), new Int(0), new Int(0), new Int(0), new Int(0), new Int(0),
                new Str("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"),
                new Ints(400, 400, 400, 400, 400, 400, 400, 400, 400),
                new Int(0), new Int(0),
                new Ints(1, 5, 10, 15), new Ints(60000, 120000, 180000), new Ints(20, 40, 60), new Ints(0, 1, 2), new Ints(0, 1, 2))
                .done();

        // 2: the title music; 5: the fifteen sound effects
        new P(2).slot(new Sound(midi(60))).done();
        P sounds = new P(5);
        for (int i = 0; i < 15; i++) sounds.slot(new Sound(midi(60 + i)));
        sounds.done();

        // 26: the rotation tables a piece reads when it is made: per direction (0, right, 2, left)
        // five (x, y) offsets; a turn tries offset(now) - offset(next) for each in turn (entry 0
        // for six kinds, entry 1 for the long piece). The offsets are those of the common rotation
        // system, written with y up; rows here grow downwards, so y is turned over.
        new P(26).slot(new Ints(down(
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 1, 0, 1, -1, 0, 2, 1, 2,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, -1, 0, -1, -1, 0, 2, -1, 2)),
                new Ints(down(
                0, 0, -1, 0, 2, 0, -1, 0, 2, 0,
                -1, 0, 0, 0, 0, 0, 0, 1, 0, -2,
                -1, 1, 1, 1, -2, 1, 1, 0, -2, 0,
                0, 1, 0, 1, 0, 1, 0, -1, 0, 2))).done();

        // 4: shared menu parts (none are read by name)
        new P(4).slot(new Int(0)).done();

        // 33..35: the layouts; 36: board view, menu backdrop, info panel and its timeline
        for (int id = 33; id <= 35; id++) new P(id).slot(new Int(0)).done();
        Box board = new Box(0, 0, 240, 320, new Fill(0, 0, 240, 320, BACK));
        Box backdrop = new Box(0, 0, 240, 300, new Fill(0, 0, 240, 300, BACK));
        Box info = new Box(0, 0, 0, 0);
        new P(36, 33).slot(board, backdrop, info, new Int(0), new Int(0), new Group(new short[0])).done();

        // 3: the title screen and its timeline (the screen leaves at 13.7 s, a key after 7.2 s)
        Box title = new Box(0, 0, 240, 320,
                new Fill(0, 0, 240, 320, BACK),
                new Label(0, 120, 240, 16, "FALLING BLOCKS", bright, 1),
                new Label(0, 200, 240, 16, "PRESS A KEY", plain, 1));
        new P(3, 1).slot(title, timer()).done();

        // 19: the main menu
        Screen main = new Screen("MAIN MENU", list(50,
                option(0, "PLAY", 28), option(22, "STATISTICS", 16), option(44, "OPTIONS", 17),
                option(66, "HELP", 19), option(88, "ABOUT", 18), option(110, "MORE GAMES", 48),
                option(132, "EXIT", 25)), 4, "SELECT", 25, "EXIT");
        main.write(19, hud(main)).done();

        // 23: the menu of a round (the back key): resume (15 opens the round again on the session
        // as it stands), restart, options, quit
        Screen paused = new Screen("PAUSED", list(50,
                option(0, "RESUME", 15), option(22, "RESTART", 46), option(44, "OPTIONS", 43), option(66, "QUIT", 24)),
                4, "SELECT", 15, "BACK");
        paused.write(23, hud(paused)).done();

        // 8: the results of a classic round: score, lines, level (9..11), the new-record line
        // (12, shown when the score is a record), the pulse (13)
        Label[] values = { new Label(120, 0, 100, 16, "", bright, 0), new Label(120, 20, 100, 16, "", bright, 0),
                new Label(120, 40, 100, 16, "", bright, 0) };
        Label record = new Label(0, 70, 220, 16, "NEW RECORD", bright, 1);
        record.visible = false;
        Box table = new Box(10, 80, 220, 100, new Label(0, 0, 110, 16, "SCORE", plain, 0), new Label(0, 20, 110, 16, "LINES", plain, 0),
                new Label(0, 40, 110, 16, "LEVEL", plain, 0), values[0], values[1], values[2], record);
        Screen results = new Screen("GAME OVER", list(250, option(0, "MAIN MENU", 3)), 4, "SELECT", 0, "");
        results.add(table).write(8, values[0], values[1], values[2], record, anim()).done();

        // 22: the options; rows 1..4 hold a left/right list whose arrows carry the command
        Item[] rows = {
                option(0, "CHOOSE MODE", 32),
                toggleRow(22, "MUSIC", 10, "ON", "OFF"),
                toggleRow(44, "VIBRATION", 12, "ON", "OFF"),
                toggleRow(66, "MODE INFO", 13, "ALWAYS", "NEVER", "ONCE"),
                toggleRow(88, "GHOST", 14, "ON", "OFF"),
                option(110, "RESET STATS", 30) };
        Screen options = new Screen("OPTIONS", list(50, rows), 4, "SELECT", 20, "BACK");
        options.write(22, rows[0], rows[5]).done();

        // 6: about, with the version in entry 9
        Label version = new Label(0, 130, 220, 16, "", bright, 1);
        Box about = page("FALLING BLOCKS", "", "VERSION");
        about.children.add(version);
        new Screen("ABOUT", emptyList(), 0, "", 1, "BACK").add(about).write(6, version).done();

        // 7: help
        new Screen("HELP", list(270, option(0, "OK", 1)), 4, "SELECT", 1, "BACK").add(page(
                "MOVE AND TURN THE PIECES", "AS THEY FALL.", "",
                "FILL A ROW TO CLEAR IT.", "THE GAME ENDS WHEN", "THE STACK REACHES THE TOP."))
                .write(7).done();

        // 11: more games, the page shown when the JAD sets MoreGames_Impl to static
        new Screen("MORE GAMES", emptyList(), 0, "", 1, "BACK").add(page("MORE GAMES", "ARE ON THE", "OPERATOR'S PORTAL."))
                .write(11).done();

        // 24: the confirmation dialog; its texts 18..37 are read by number
        dialog();

        // 15: the countdown before a round: its timeline (9), the body below the title (10), the
        // mode's name (11), the ticker (12) and the mode names (14..19)
        Label modeName = new Label(0, 0, 220, 16, "", bright, 1);
        Box below = new Box(0, 20, 220, 60, new Label(0, 0, 220, 16, "GET READY", plain, 1));
        Box ticker = new Box(10, 200, 220, 16, new Label(0, 0, 220, 16, "ANY DIGIT: CHOOSE A MODE", dim, 1));
        Box count = new Box(10, 90, 220, 100, modeName, below);
        new Screen("NEXT ROUND", emptyList(), 0, "", 3, "MENU").add(count).add(ticker)
                .write(15, concat(new O[] { timer(), below, modeName, ticker, new Int(0) }, modes())).done();

        // 21: the mode's introduction before its first round: its name (10) and the names (11..16)
        Label introName = new Label(10, 90, 220, 16, "", bright, 1);
        Item start = option(0, "START", 39);
        start.children.add(new Box(0, 0, 0, 0));
        Screen intro = new Screen("NEW MODE", list(250, start, option(22, "MENU", 3)), 4, "SELECT", 3, "MENU");
        intro.add(introName).add(page("", "", "", "", "CLEAR LINES TO SCORE."));
        intro.write(21, concat(new O[] { new Int(0), introName }, modes())).done();

        round();

        writePackage(dir);
    }

    /** An options row: kind 7, its left/right list of choices as child 1, the command on the arrows. */
    static Item toggleRow(int y, String label, int command, String... choices) {
        Item[] items = new Item[choices.length];
        for (int i = 0; i < choices.length; i++) {
            items[i] = new Item(i * 80, 0, 80, 20, 1, 0, new Label(0, 2, 80, 16, choices[i], plain, 1));
        }
        Box board = new Box(20, 0, 80, 20, items);
        board.clipped = true;
        Menu choice = new Menu(100, 0, 120, 20, false, board, items);
        choice.looping = true;
        choice.left = new Item(0, 0, 20, 20, 2, command, new Label(0, 2, 20, 16, "<", plain, 1));
        choice.right = new Item(100, 0, 20, 20, 2, command, new Label(0, 2, 20, 16, ">", plain, 1));
        // the screen reads the choices as child 2 of the list
        choice.children.add(0, choice.left);
        choice.children.add(1, choice.right);
        Item row = new Item(0, y, 220, 20, 7, 5, new Label(4, 2, 96, 16, label, plain, 0), choice);
        row.target = choice;
        return row;
    }

    static void dialog() {
        Label no = new Label(0, 2, 90, 16, "", plain, 1);
        Label yes = new Label(0, 2, 90, 16, "", plain, 1);
        Item first = new Item(0, 0, 90, 20, 1, 1, no);
        Item second = new Item(100, 0, 90, 20, 1, 1, yes);
        Box board = new Box(0, 0, 190, 20, first, second);
        Menu choice = new Menu(25, 200, 190, 20, false, board, first, second);
        Item leftMark = new Item(0, 224, 8, 16, 2, 0);
        Item rightMark = new Item(0, 224, 8, 16, 2, 0);
        Screen s = new Screen("", choice, 4, "SELECT", 1, "BACK");
        Label prompt = new Label(10, 120, 220, 19, "", plain, 1);
        s.add(prompt).add(leftMark).add(rightMark);
        String[] texts = new String[38];
        texts[18] = "BACK";
        texts[19] = "SELECT";
        texts[20] = "OK";
        texts[21] = "";
        texts[22] = "";
        texts[23] = "NO";
        texts[24] = "YES";
        texts[25] = "QUIT";
        texts[26] = "QUIT TO THE MAIN MENU?";
        texts[27] = "EXIT";
        texts[28] = "EXIT THE GAME?";
        texts[29] = "LEAVE FOR MORE GAMES?";
        texts[30] = "NOTE";
        texts[31] = "";
        texts[32] = "RESET";
        texts[33] = "CLEAR ALL STATISTICS?";
        texts[34] = "RESTART";
        texts[35] = "RESTART THIS ROUND?";
        texts[36] = "MORE GAMES";
        texts[37] = "OPEN THE BROWSER?";
        O[] extra = new O[38 - 9];
        extra[0] = choice;
        extra[1] = prompt;
        extra[2] = first;
        extra[3] = second;
        extra[4] = no;
        extra[5] = yes;
        extra[6] = rightMark;
        extra[7] = leftMark;
        extra[8] = new Int(0);
        for (int i = 18; i < 38; i++) extra[i - 9] = new Str(texts[i]);
        s.write(24, extra).done();
    }

    /** The index (chunk size, total size, count, offsets) and the entries, cut in CHUNK-byte files. */
    static void writePackage(File dir) throws IOException {
        for (int i = 0; i < SLOTS; i++) if (entries[i] == null) new P(i).done();
        writeChunks(dir, NAME, stream(CHUNK, entries), CHUNK);
    }
}
