import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes 006's resource pack in the format DataLoader, ResourceReader and ObjectReader read:
 * block files "/base.0", "/base.1", ... (the base is the name GameState gives its DataLoader),
 * an index of package offsets, and per package its slots of typed objects. It holds the
 * packages of the boot, the menus and the other jobs outside a game. Art is plain coloured
 * placeholders, text short plain words drawn from a system font, sounds one-note MIDI files.
 *
 * Run from the repository root:
 *   javac -d 006_flight/target/gen 002_ca/tools/MakeGamelib.java 006_flight/tools/MakePack.java
 *   java -cp 006_flight/target/gen MakePack 006_flight/src/main/resources
 */
public class MakePack {
    static final int BLOCK = 4096;
    static final int PACKAGES = 25;

    // ---------------------------------------------------------------- objects

    /** An object of the pack: its type code (ObjectReader.readObject) and a body. */
    abstract static class O {
        int type;
        O(int type) { this.type = type; }
        abstract void body(P p);
    }

    /** A slot of a dependency of the package being written. */
    static final class Dep extends O {
        final int pkg, slot;
        Dep(int pkg, int slot) { super(0); this.pkg = pkg; this.slot = slot; }
        void body(P p) { throw new IllegalStateException(); }
    }

    static final class Str extends O {
        final byte[] b;
        Str(String s) { super(14); b = s.getBytes(StandardCharsets.ISO_8859_1); }
        void body(P p) { p.s(b.length + 1); p.raw(b); p.b(0); }
    }

    /** type 9: eight shorts a frame: src x, y, w, h, dx, dy, width (advance), height (glyph code). */
    static final class Table extends O {
        final short[] v;
        Table(short[] v) { super(9); this.v = v; }
        void body(P p) { p.s(v.length / 8); for (short x : v) p.s(x); }
    }

    /** type 3: the colours and CRC of a PLTE chunk. */
    static final class Pal extends O {
        final byte[] colors;
        Pal(int... rgb) {
            super(3);
            colors = MakeGamelib.rgbBytes(rgb);
        }
        void body(P p) { p.s(colors.length / 3); p.raw(colors); p.i(MakeGamelib.crc("PLTE", colors)); }
    }

    /**
     * type 2: an 8-bit indexed PNG in the pieces EncodedImage rebuilds it from: IHDR data + CRC,
     * tRNS data + CRC (index 0 transparent when asked), IDAT length, IDAT data + CRC and the
     * first two bytes of IEND's length; then its palette.
     */
    static final class Png extends O {
        final int w, h;
        final byte[] pixels;
        final Pal pal;
        final boolean clear, keep;
        Png(int w, int h, byte[] pixels, Pal pal, boolean clear, boolean keep) {
            super(2); this.w = w; this.h = h; this.pixels = pixels; this.pal = pal; this.clear = clear; this.keep = keep;
        }
        void body(P p) {
            MakeGamelib.indexedPng(p, w, h, pixels, pal.colors.length / 3, clear ? new byte[] { 0 } : null, keep);
            p.ptr(pal, false);
        }
    }

    /** type 11: a kept image drawn with another palette of the same size. */
    static final class Recolor extends O {
        final Png src;
        final Pal pal;
        Recolor(Png src, Pal pal) { super(11); this.src = src; this.pal = pal; }
        void body(P p) { p.ptr(src, true); p.ptr(pal, false); }
    }

    /** type 10: frames cut from an image. */
    static final class Frames extends O {
        final Table table;
        final O image;
        Frames(Table table, O image) { super(10); this.table = table; this.image = image; }
        void body(P p) { p.ptr(table, false); p.ptr(image, true); }
    }

    /** type 8: the glyph frames, the size of the code map and the line height. */
    static final class Glyphs extends O {
        final Table table;
        final int mapSize, lineHeight;
        Glyphs(Table table, int mapSize, int lineHeight) { super(8); this.table = table; this.mapSize = mapSize; this.lineHeight = lineHeight; }
        void body(P p) { p.ptr(table, false); p.i(mapSize); p.s(lineHeight); }
    }

    /** type 7: a text style, its glyphs, the image they are cut from and the line gap. */
    static final class Style extends O {
        final Glyphs glyphs;
        final Frames painter;
        final int gap;
        Style(Glyphs glyphs, Frames painter, int gap) { super(7); this.glyphs = glyphs; this.painter = painter; this.gap = gap; }
        void body(P p) { p.ptr(glyphs, false); p.ptr(painter, true); p.b(gap); }
    }

    /** type 6: a keyframe curve, as CurveTrack keeps it. */
    static final class Curve extends O {
        final short[] table;
        Curve(short[] table) { super(6); this.table = table; }
        void body(P p) { p.s(table.length); for (short x : table) p.s(x); }
    }

    /** type 5: drives channel `index` of its parent along a curve. */
    static final class Node extends O {
        final O parent;
        final int index;
        final boolean active;
        final Curve curve;
        Node(O parent, int index, boolean active, Curve curve) { super(5); this.parent = parent; this.index = index; this.active = active; this.curve = curve; }
        void body(P p) { p.ptr(parent, true); p.i(index); p.z(active); p.ptr(curve, false); }
    }

    /** type 4: a time group passing time on to its members. */
    static final class Group extends O {
        final O[] members;
        Group(O... members) { super(4); this.members = members; }
        void body(P p) {
            p.i(0);
            p.z(false);
            p.i(1 << 16);
            p.i(members.length);
            for (O m : members) p.ptr(m, true);
        }
    }

    static final class Sound extends O {
        final byte[] midi;
        Sound(byte[] midi) { super(21); this.midi = midi; }
        void body(P p) { p.i(1); p.i(midi.length); p.raw(midi); }
    }

    /** Widget base: box and visibility. */
    abstract static class W extends O {
        int x, y, w, h;
        boolean visible = true;
        W(int type, int x, int y, int w, int h) { super(type); this.x = x; this.y = y; this.w = w; this.h = h; }
        void body(P p) { p.s(x); p.s(y); p.s(w); p.s(h); p.b(visible ? 1 : 0); }
        <T extends W> T hidden() { visible = false; @SuppressWarnings("unchecked") T t = (T) this; return t; }
    }

    /** type 18: a box of one colour. */
    static final class Fill extends W {
        final int rgb;
        Fill(int x, int y, int w, int h, int rgb) { super(18, x, y, w, h); this.rgb = rgb; }
        void body(P p) {
            super.body(p);
            p.s((short) (((rgb >> 8) & 0xF800) | ((rgb >> 5) & 0x7E0) | ((rgb >> 3) & 0x1F)));
        }
    }

    /** type 1: an image in a box. */
    static final class Sprite extends W {
        final O image;
        Sprite(int x, int y, int w, int h, O image) { super(1, x, y, w, h); this.image = image; }
        void body(P p) { super.body(p); p.ptr(image, true); p.b(0); }
    }

    /** type 17: a sprite showing one frame of a tile source; flags 1 tiles it across its width. */
    static final class Cursor extends W {
        final Frames frames;
        int flags;
        Cursor(int x, int y, int w, int h, Frames frames) { super(17, x, y, w, h); this.frames = frames; }
        void body(P p) { super.body(p); p.ptr(null, true); p.b(flags); p.ptr(frames, true); p.i(0); }
    }

    /** type 20: multi-tap text entry: its cursor, its text, the most letters, upper case kept. */
    static final class TextInput extends Box {
        final W cursor;
        final Text text;
        TextInput(int x, int y, int w, int h, W cursor, Text text) { super(20, x, y, w, h); this.cursor = cursor; this.text = text; }
        void body(P p) { super.body(p); p.ptr(cursor, true); p.ptr(text, true); p.s(10); p.z(true); p.z(true); p.z(false); }
    }

    /** type 13: text in a box; align 0 left, 1 centre, 2 right. */
    static final class Text extends W {
        final Str text;
        final O style;
        final int align;
        final boolean wrap;
        Text(int x, int y, int w, int h, String s, O style, int align, boolean wrap) {
            super(13, x, y, w, h); text = new Str(s); this.style = style; this.align = align; this.wrap = wrap;
        }
        void body(P p) { super.body(p); p.ptr(text, false); p.ptr(style, false); p.b(align); p.s(1); p.z(wrap); }
    }

    /** type 12: a group of widgets; kind is the item type FlightScreen styles it by. */
    static class Box extends W {
        final List<O> children = new ArrayList<>();
        int kind;
        boolean clip;
        Box(int x, int y, int w, int h, O... children) { this(12, x, y, w, h, children); }
        Box(int type, int x, int y, int w, int h, O... children) { super(type, x, y, w, h); this.children.addAll(Arrays.asList(children)); }
        Box add(O... os) { children.addAll(Arrays.asList(os)); return this; }
        Box kind(int k) { kind = k; return this; }
        Box clip() { clip = true; return this; }
        void body(P p) {
            super.body(p);
            p.s(0);
            p.s(0);
            p.z(clip);
            p.b(kind);
            p.s(children.size());
            for (O c : children) p.ptr(c, true);
        }
    }

    /** type 16: a pressable item; command is what FlightScreen.handleKeyCode runs for it. */
    static final class Item extends Box {
        O linked;
        boolean enabled = true;
        int key = -1, command;
        Item(int x, int y, int w, int h, int kind, int command, O... children) { super(16, x, y, w, h, children); this.kind = kind; this.command = command; }
        void body(P p) {
            super.body(p);
            p.ptr(linked, true);
            p.z(enabled);
            p.z(false);
            p.z(false);
            p.b(key);
            p.b(command);
        }
    }

    /** type 15 (list) or 19 (menu): items inside a target box, scroll buttons optional. */
    static final class Menu extends Box {
        final Box target;
        final List<W> items = new ArrayList<>();
        Item up, down;
        boolean vertical = true, centre, menu = true, circular;
        int selected = -1;
        Menu(int x, int y, int w, int h, Box target) { super(19, x, y, w, h, target); this.target = target; }
        Menu list() { menu = false; type = 15; return this; }
        Menu entry(W item) { items.add(item); return this; }
        Menu item(W item) { items.add(item); target.add(item); return this; }
        Menu buttons(Item up, Item down) { this.up = up; this.down = down; add(up, down); return this; }
        /** As buttons, placed before the target (children 0, 1 and 2, as FlightScreen reads an ON/OFF choice). */
        Menu buttonsFirst(Item up, Item down) { this.up = up; this.down = down; children.add(0, down); children.add(0, up); return this; }
        void body(P p) {
            super.body(p);
            p.ptr(up, true);
            p.ptr(down, true);
            p.ptr(target, true);
            p.z(vertical);
            p.z(centre);
            p.i(items.size());
            p.i(items.size());
            for (W i : items) p.ptr(i, true);
            if (menu) {
                p.i(selected);
                p.z(true);
                p.z(circular);
            }
        }
    }

    // ---------------------------------------------------------------- packages

    static final Map<Integer, P> written = new TreeMap<>();

    /** One package: its dependencies (as GameState.getResource fixes them) and its slots. */
    static final class P extends MakeGamelib.Out {
        final int id;
        final int[] deps;
        final List<O> slots = new ArrayList<>();
        final Map<O, Integer> inline = new IdentityHashMap<>();
        int depTotal;

        P(int id, int... deps) {
            this.id = id;
            this.deps = deps;
            for (int d : deps) depTotal += pkg(d).slots.size();
        }

        /**
         * A reference: 1 for null, a dependency's slot or an object already written here by its
         * number, or 0 and the object itself (with its type byte where the reader asks for one).
         */
        void ptr(O o, boolean typed) {
            if (o == null) { s(1); return; }
            if (o instanceof Dep) {
                Dep d = (Dep) o;
                int code = 2;
                for (int x : deps) {
                    if (x == d.pkg) { s(code + d.slot); return; }
                    code += pkg(x).slots.size();
                }
                throw new IllegalStateException(id + " has no dependency " + d.pkg);
            }
            Integer n = inline.get(o);
            if (n != null) { s(2 + depTotal + n); return; }
            s(0);
            if (typed) b(o.type);
            inline.put(o, inline.size());
            o.body(this);
        }

        /** Sets slot n (slots between stay null). */
        P slot(int n, O o) {
            while (slots.size() <= n) slots.add(null);
            slots.set(n, o);
            return this;
        }

        P slots(O... os) { slots.addAll(Arrays.asList(os)); return this; }

        byte[] bytes() {
            for (O o : slots) ptr(o, true);
            byte[] body = out.toByteArray();
            out = new ByteArrayOutputStream();
            z(false);
            i(0);
            i(slots.size());
            i(inline.size());
            raw(body);
            return out.toByteArray();
        }
    }

    static P pkg(int id) {
        P p = written.get(id);
        if (p == null) throw new IllegalStateException("package " + id + " not made yet");
        return p;
    }

    static P make(int id, int... deps) {
        P p = new P(id, deps);
        written.put(id, p);
        return p;
    }

    // ---------------------------------------------------------------- helpers

    /** A w x h image of palette index 1 (index 0 transparent when clear). */
    static Png solid(int w, int h, Pal pal, boolean keep) {
        byte[] px = new byte[w * h];
        Arrays.fill(px, (byte) 1);
        return new Png(w, h, px, pal, false, keep);
    }

    /** n frames side by side, each w x h. */
    static Table strip(int n, int w, int h) {
        short[] v = new short[8 * n];
        for (int i = 0; i < n; i++) {
            short[] f = { (short) (i * w), 0, (short) w, (short) h, 0, 0, (short) w, (short) h };
            System.arraycopy(f, 0, v, 8 * i, 8);
        }
        return new Table(v);
    }

    /** n frames all cut from the same w x h cell. */
    static Table same(int n, int w, int h) {
        short[] v = new short[8 * n];
        for (int i = 0; i < n; i++) {
            short[] f = { 0, 0, (short) w, (short) h, 0, 0, (short) w, (short) h };
            System.arraycopy(f, 0, v, 8 * i, 8);
        }
        return new Table(v);
    }

    /** A curve of two channels holding (0, 0) at each of the given times (offsets: no motion). */
    static Curve still(int... times) {
        int n = times.length;
        short[] t = new short[7 + n + 2 * n];
        t[0] = (short) n;
        t[1] = 2;
        t[2] = 2;
        t[3] = 0;
        t[4] = 1;
        t[5] = 0;
        t[6] = -1;
        for (int i = 0; i < n; i++) t[7 + i] = (short) times[i];
        return new Curve(t);
    }

    /** A two-channel curve from (dx, dy) at 0 to (0, 0) at time: a slide into place. */
    static Curve slide(int dx, int dy, int time) {
        short[] t = { 2, 2, 2, 0, 1, 0, -1, 0, (short) time, (short) dx, (short) dy, 0, 0 };
        return new Curve(t);
    }

    /** A one-channel curve from a to b over time then holding c at end: frame numbers for a tile. */
    static Curve frameCurve(int a, int b, int time, int end) {
        short[] t = { 2, 1, 2, 0, 1, 0, -1, 0, (short) time, (short) a, (short) end };
        return new Curve(t);
    }

    /** A two-channel offset curve out to (dx, dy) and back, looping every 600 ms: a hint's nudge. */
    static Curve wiggle(int dx, int dy) {
        short[] t = { 3, 2, 2, 0, 1, 600, -1, 0, 300, 599, 0, 0, (short) dx, (short) dy, 0, 0 };
        return new Curve(t);
    }

    // ---------------------------------------------------------------- colours and text

    static final int BG = 0x10204A, PANEL = 0x203A70, BAR = 0x2F5FA0, LINE = 0x7B96AD;
    static final int WHITE = 0xFFFFFF, YELLOW = 0xFFE040, GREY = 0x808890;
    static final int LINE_H = 19;

    /** Pack 3's styles as pack 5 hands them on (slots 1 normal, 2 selected, 3 disabled). */
    static final Dep NORMAL = new Dep(5, 1), SELECTED = new Dep(5, 2);

    static Png fontImage;
    static Table fontTable;
    static int fontFirst, fontLast, fontHeight;

    /** Draws the glyphs 32..122 from a system font into one image, palette index 1 on index 0. */
    static void makeFont() {
        Font f = new Font(Font.SANS_SERIF, Font.BOLD, 12);
        FontMetrics fm = MakeGamelib.metrics(f);
        fontFirst = 32;
        fontLast = 122;
        int n = fontLast - fontFirst + 1;
        fontHeight = fm.getAscent() + fm.getDescent();
        int[] widths = new int[n];
        BufferedImage atlas = MakeGamelib.glyphStrip(f, java.awt.Color.WHITE, fontFirst, widths);
        fontImage = new Png(atlas.getWidth(), fontHeight, MakeGamelib.mask(atlas), new Pal(0, WHITE), true, true);
        fontTable = new Table(MakeGamelib.glyphCells(fontFirst, widths, fontHeight, 1));
    }

    static Text label(int x, int y, int w, String s, int align) { return new Text(x, y, w, LINE_H, s, NORMAL, align, false); }

    static Text para(int x, int y, int w, int h, String s) { return new Text(x, y, w, h, s, NORMAL, 1, true); }

    /** A soft key panel (item type 2: its label shows while enabled); command 0 hides it. */
    static Item softkey(boolean left, int command, String text) {
        Item i = new Item(left ? 0 : 160, 300, 80, 20, 2, command, label(4, 1, 72, text, left ? 0 : 2));
        i.visible = command != 0;
        return i;
    }

    /** A menu row (item type 6: its label restyles on focus, the ticker marks it). */
    static Item row(int n, int width, String text, int command) {
        return new Item(0, n * LINE_H, width, LINE_H, 6, command, label(0, 0, width, text, 1));
    }

    /** A vertical menu of rows in a box of the given place. */
    static Menu menu(int x, int y, int w, int h, Object... rows) {
        Menu m = new Menu(x, y, w, h, new Box(0, 0, w, h).clip());
        for (int i = 0; i < rows.length; i += 2) m.item(row(i / 2, w, (String) rows[i], (Integer) rows[i + 1]));
        return m;
    }

    /** Root of a screen: its title, its content and the two soft keys; the slots 0..3 FlightScreen reads. */
    static P screen(int id, int[] deps, String title, W content, Item left, Item right, W... more) {
        Box root = new Box(0, 0, 240, 320);
        root.add(label(0, 44, 240, title, 1));
        for (W m : more) root.add(m);
        root.add(content, left, right);
        return make(id, deps).slots(root, content, left, right);
    }

    static final int[] MENU_DEPS = { 5, 7 };

    // ---------------------------------------------------------------- the packages

    static void makePackages() {
        makeFont();

        make(0);

        // 1: the ticker that marks the selected item: bar, arrows, its stage, curves, nodes, sprites.
        Pal tickPal = new Pal(0, YELLOW);
        Png bar = solid(4, 13, tickPal, false);
        Png leftArrow = solid(7, 13, tickPal, false);
        Png rightArrow = solid(7, 13, tickPal, false);
        P p1 = make(1).slots(bar, leftArrow, rightArrow);
        Curve[] tracks = new Curve[4];
        Sprite[] sprites = new Sprite[4];
        Node[] nodes = new Node[4];
        for (int i = 0; i < 4; i++) {
            tracks[i] = still(0, 300, 500);
            sprites[i] = new Sprite(0, 0, 4, 13, bar).hidden();
            nodes[i] = new Node(sprites[i], 1, false, tracks[i]);
        }
        p1.slots(new Group((O[]) nodes));
        p1.slots((O[]) tracks).slots((O[]) nodes).slots((O[]) sprites);

        make(2);

        // 3: the text styles: slot 0 the glyph image, 1 normal, 2 selected, 3 disabled.
        Glyphs glyphs = new Glyphs(fontTable, 3 + fontLast - fontFirst + 1, fontHeight);
        make(3).slots(fontImage,
                new Style(glyphs, new Frames(new Table(new short[0]), fontImage), 2),
                new Style(glyphs, new Frames(new Table(new short[0]), new Recolor(fontImage, new Pal(0, YELLOW))), 2),
                new Style(glyphs, new Frames(new Table(new short[0]), new Recolor(fontImage, new Pal(0, GREY))), 2));

        // 4: the particle sheets of EffectPool: 4 frames of 3x3, 6 frames of 7x7.
        make(4).slots(new Frames(strip(4, 3, 3), solid(12, 3, new Pal(0, YELLOW), false)),
                new Frames(strip(6, 7, 7), solid(42, 7, new Pal(0, WHITE), false)));

        // 5: the frame every screen shares (SceneController) and the panel curves.
        P p5 = make(5, 2, 3, 4, 0, 1);
        for (int i = 0; i < 4; i++) p5.slot(i, new Dep(3, i));
        Box backPanel = new Box(8, 40, 224, 250);
        Box header = new Box(0, 0, 240, 320, new Fill(0, 0, 240, 320, BG), backPanel);
        Box footer = new Box(8, 40, 224, 250).hidden();
        Png frame = solid(4, 4, new Pal(0, PANEL), false);
        p5.slot(8, backPanel);
        p5.slot(9, new Frames(same(9, 4, 4), frame));
        p5.slot(10, footer);
        int[] shades = { 0x203A70, 0x2A4C8A, 0x345EA4, 0x3E70BE };
        Png[] levels = new Png[4];
        for (int i = 0; i < 4; i++) levels[i] = solid(4, 4, new Pal(0, shades[i]), false);
        p5.slot(11, new Frames(same(9, 4, 4), levels[0]));
        for (int i = 0; i < 4; i++) p5.slot(12 + i, levels[i]);
        p5.slot(16, header);
        p5.slot(17, new Group());
        p5.slot(18, slide(0, 24, 200));
        p5.slot(19, slide(0, 24, 200));
        p5.slot(20, new Group());

        // 7: words the screens share (soft key labels, the stats message).
        P p7 = make(7, 5);
        String[] words = { "", "", "", "", "OK", "", "BACK", "", "SELECT", "NEW HIGH SCORE!", "DELETE" };
        for (String w : words) p7.slots(new Str(w));

        // 8: the more games page (static mode).
        screen(8, MENU_DEPS, "MORE GAMES", para(20, 80, 200, 200, "MORE GAMES ARE WAITING ON YOUR OPERATOR'S PORTAL."),
                softkey(true, 0, ""), softkey(false, 1, "BACK"));

        // 9: about: slot 4 the text, which FlightScreen frames with slots 5 and 6 around the version.
        Text about = para(0, 0, 200, 100, "SWAP NEIGHBOURING GEMS TO LINE UP THREE OR MORE OF A COLOUR.\rVERSION ");
        Menu aboutList = new Menu(20, 80, 200, 200, new Box(0, 0, 200, 200).clip()).list();
        aboutList.item(about);
        screen(9, MENU_DEPS, "ABOUT", aboutList, softkey(true, 0, ""), softkey(false, 1, "BACK"))
                .slots(about, new Str(""), new Str(""));

        // 12: help: a menu of seven parts; slot 4 the list that shows a part, 5 and 6 the title
        // and left label of the menu, 7..13 the part titles, 14..20 the part texts.
        String[][] parts = {
            { "THE GOAL", "LINE UP THREE OR MORE GEMS OF ONE COLOUR IN A ROW OR A COLUMN. THEY CLEAR AND SCORE." },
            { "MOVING", "MOVE THE CURSOR WITH THE ARROWS OR 2, 4, 6, 8. PRESS FIRE OR 5 ON A GEM, THEN AN ARROW TO SWAP IT WITH THAT NEIGHBOUR. FIRE AGAIN LETS IT GO." },
            { "CHAINS", "GEMS FALL INTO THE GAPS AND NEW ONES DROP IN. A LINE MADE BY FALLING GEMS IS A CHAIN AND SCORES MORE." },
            { "LEVELS", "CLEARING GEMS FILLS THE GAUGE. WHEN IT IS FULL THE NEXT LEVEL BEGINS." },
            { "HINTS", "WAIT A WHILE AND A HINT SHOWS A MOVE. WITH NO MOVE LEFT THE GAME ENDS; IN THE TIMED GAME THE BOARD IS DEALT AGAIN." },
            { "TIMED GAME", "IN THE TIMED GAME THE GAUGE DRAINS. KEEP CLEARING GEMS TO KEEP IT UP." },
            { "PAUSE", "THE RIGHT SOFT KEY PAUSES A GAME. A GAME LEFT UNFINISHED IS KEPT FOR LATER." },
        };
        Menu helpMenu = new Menu(20, 80, 200, 7 * LINE_H, new Box(0, 0, 200, 7 * LINE_H).clip());
        for (int i = 0; i < parts.length; i++) helpMenu.item(row(i, 200, parts[i][0], 4));
        Box helpView = new Box(0, 0, 200, 200).clip();
        Text[] helpTexts = new Text[parts.length];
        for (int i = 0; i < parts.length; i++) helpView.add(helpTexts[i] = para(0, 0, 200, 200, parts[i][1]).hidden());
        Menu helpList = new Menu(20, 80, 200, 200, helpView).list();
        helpList.entry(helpTexts[0]);
        helpList.hidden();
        P p12 = screen(12, MENU_DEPS, "HELP", helpMenu, softkey(true, 4, "SELECT"), softkey(false, 1, "BACK"), helpList);
        p12.slots(helpList, new Str("HELP"), new Str("SELECT"));
        for (String[] part : parts) p12.slots(new Str(part[0]));
        p12.slots((O[]) helpTexts);

        // 13: the main menu.
        Menu main = menu(40, 90, 160, 8 * LINE_H,
                "PLAY", 83, "TIMED GAME", 80, "HIGH SCORES", 86, "OPTIONS", 14, "HELP", 16, "ABOUT", 15, "MORE GAMES", 87, "EXIT", 21);
        screen(13, MENU_DEPS, "MAIN MENU", main, softkey(true, 4, "SELECT"), softkey(false, 21, "EXIT"));

        // 14: options: sound and vibration rows (item type 13, an ON/OFF choice each).
        Menu options = new Menu(20, 90, 200, 2 * LINE_H, new Box(0, 0, 200, 2 * LINE_H).clip());
        options.item(toggleRow(0, "SOUND", 11));
        options.item(toggleRow(1, "VIBRATION", 12));
        screen(14, MENU_DEPS, "OPTIONS", options, softkey(true, 4, "CHANGE"), softkey(false, 17, "BACK"));

        // 16: the yes/no prompt: slots 4..10 and 13 as ResultScreen reads them, 15/16 the
        // answers, 18..31 the titles and messages of its callers.
        Text message = para(0, 0, 200, 80, "");
        Menu messageList = new Menu(20, 80, 200, 90, new Box(0, 0, 200, 90).clip()).list();
        messageList.item(message);
        messageList.buttons(new Item(96, 90, 8, 4, 3, 0), new Item(96, -6, 8, 4, 3, 0));
        // The answers turn like an options choice: one shows at a time in the middle of the
        // 206 px wide row, between the arrows that ResultScreen places around it.
        Text no = label(0, 0, 40, "NO", 1), yes = label(0, 0, 40, "YES", 1);
        Item noItem = new Item(0, 0, 40, LINE_H, 1, 1, no), yesItem = new Item(40, 0, 40, LINE_H, 1, 1, yes);
        Menu answers = new Menu(17, 200, 206, LINE_H, new Box(83, 0, 40, LINE_H).clip());
        answers.vertical = false;
        answers.circular = true;
        answers.item(noItem).item(yesItem);
        answers.buttons(new Item(0, 0, 10, LINE_H, 3, 0, label(0, 0, 10, "<", 0)), new Item(0, 0, 10, LINE_H, 3, 0, label(0, 0, 10, ">", 0)));
        Box promptPanel = new Box(12, 70, 216, 160, new Fill(0, 0, 216, 160, BAR));
        Text title = label(0, 44, 240, "", 1);
        Box root16 = new Box(0, 0, 240, 320, promptPanel, title, messageList, answers);
        Item l16 = softkey(true, 4, "SELECT"), r16 = softkey(false, 1, "BACK");
        root16.add(l16, r16);
        P p16 = make(16, MENU_DEPS).slots(root16, answers, l16, r16, messageList, title, message, noItem, yesItem, no, yes);
        p16.slot(13, promptPanel);
        p16.slot(15, new Str("YES"));
        p16.slot(16, new Str("NO"));
        String[][] prompts = {
            { "EXIT", "DO YOU REALLY WANT TO QUIT?" },
            { "", "" },
            { "GAME IN PROGRESS", "RESUME THE SAVED GAME? NO STARTS A NEW ONE." },
            { "MORE GAMES", "LEAVE THE GAME TO SEE MORE GAMES?" },
            { "HIGH SCORES", "CLEAR THE HIGH SCORE TABLE?" },
            { "TUTORIAL", "SHOW THE TUTORIAL AGAIN IN THE NEXT GAME?" },
            { "HIGH SCORE", "ENTER YOUR NAME IN THE TABLE?" },
        };
        for (int i = 0; i < prompts.length; i++) {
            p16.slot(18 + 2 * i, new Str(prompts[i][0]));
            p16.slot(19 + 2 * i, new Str(prompts[i][1]));
        }

        // 20 and 21: the splash, its two still phases and the title that slides in.
        Box splash1 = new Box(0, 0, 240, 320, new Fill(0, 0, 240, 320, 0x000000), label(0, 150, 240, "LANREDEX PRESENTS", 1));
        Box splash2 = new Box(0, 0, 240, 320, new Fill(0, 0, 240, 320, 0x000000), label(0, 150, 240, "A PUZZLE GAME", 1));
        make(20, 5, 0).slots(splash1, splash2);
        Text gameTitle = label(0, 140, 240, "GEM SWAP", 1);
        Text press = label(0, 200, 240, "MATCH THREE OR MORE", 1);
        Box titleRoot = new Box(0, 0, 240, 320, new Fill(0, 0, 240, 320, BG), gameTitle, press);
        make(21, 5, 0).slots(titleRoot, null,
                new Group(new Node(gameTitle, 1, false, slide(0, -140, 800))),
                new Group(new Node(press, 1, false, slide(0, 120, 600))));

        // 22: the sound effects; 23: the music.
        P p22 = make(22);
        for (int i = 0; i < 20; i++) p22.slots(new Sound(MakeGamelib.midi(60 + i)));
        make(23).slots(new Sound(MakeGamelib.midi(48)));

        // 6: the tutorial panel: 0 the panel, 1 and 2 its frames, 3 the text in 4, 24 the step
        // line; 5..14 the steps, 16..19 soft key labels, 20 the left soft key's label after the
        // last step, 21/22 around the step.
        Dep tipStyle = new Dep(3, 1);
        Text tipText = new Text(0, 19, 196, 105, "", tipStyle, 1, true);
        Text tipStep = new Text(3, 4, 196, 19, "", new Dep(3, 2), 1, false);
        Box tipFrame = new Box(0, 0, 208, 130, new Fill(0, 0, 208, 130, BAR));
        Box tipInner = new Box(3, 3, 202, 124);
        Box tipTextBox = new Box(3, 19, 196, 105, tipText);
        Box tipPanel = new Box(16, 61, 208, 130, tipFrame, tipInner, tipStep, tipTextBox).hidden();
        P p6 = make(6, 3).slots(tipPanel, tipFrame, tipInner, tipText, tipTextBox);
        String[] steps = {
            "MOVE THE CURSOR WITH THE ARROWS.",
            "PRESS FIRE ON A GEM TO PICK IT.",
            "PRESS AN ARROW TO SWAP IT WITH THAT NEIGHBOUR.",
            "A SWAP MUST LINE UP THREE OR MORE GEMS.",
            "LINED UP GEMS CLEAR AND SCORE.",
            "GEMS ABOVE FALL AND NEW ONES DROP IN.",
            "A LINE MADE BY FALLING GEMS IS A CHAIN.",
            "CHAINS SCORE MORE.",
            "CLEARING GEMS FILLS THE GAUGE.",
            "A FULL GAUGE ENDS THE LEVEL.",
        };
        for (int i = 0; i < steps.length; i++) p6.slot(5 + i, new Str(steps[i]));
        p6.slot(16, new Str("MENU"));
        p6.slot(17, new Str("PAUSE"));
        p6.slot(18, new Str(""));
        p6.slot(19, new Str("SKIP"));
        p6.slot(20, new Str("PLAY"));
        p6.slot(21, new Str("TIP "));
        p6.slot(22, new Str(" (OF "));
        p6.slot(24, tipStep);

        // 10: the board's parts: 0 the cursor's frame box, 1/2 cursor frames, 3 the popup font,
        // 4/5 panel frames, 10..16 the gems (one colour each), curves, nodes and messages.
        P p10 = make(10, 5);
        Box cursorBox = new Box(0, 0, 30, 30);
        p10.slot(0, cursorBox);
        p10.slot(1, new Frames(same(36, 3, 3), solid(3, 3, new Pal(0, YELLOW), false)));
        p10.slot(2, new Frames(same(36, 3, 3), solid(3, 3, new Pal(0, WHITE), false)));
        p10.slot(3, new Dep(5, 2));
        p10.slot(4, new Frames(same(9, 4, 4), frame));
        p10.slot(5, new Frames(same(9, 4, 4), solid(4, 4, new Pal(0, BAR), false)));
        int[] gems = { 0xE02020, 0x20C040, 0x3070F0, 0xF0E030, 0xC040E0, 0xF08020, 0xF0F0F0 };
        for (int i = 0; i < gems.length; i++) p10.slot(10 + i, new Frames(same(1, 22, 22), solid(22, 22, new Pal(0, gems[i]), false)));
        p10.slot(17, frameCurve(0, 0, 300, 0));
        p10.slot(18, frameCurve(0, 0, 500, 0));
        byte[] ring = new byte[26 * 26];
        for (int y = 0; y < 26; y++) for (int x = 0; x < 26; x++) ring[y * 26 + x] = (byte) (x < 2 || y < 2 || x > 23 || y > 23 ? 1 : 0);
        Sprite marker = new Sprite(0, 0, 26, 26, new Png(26, 26, ring, new Pal(0, WHITE), true, false)).hidden();
        p10.slot(19, new Node(marker, 1, false, still(0)));
        p10.slot(20, new Node(marker, 1, false, still(0)));
        p10.slot(21, marker);
        int[][] dirs = { { -1, -1 }, { 0, -1 }, { 1, -1 }, { -1, 0 }, { 1, 0 }, { -1, 1 }, { 0, 1 }, { 1, 1 } };
        // 22..29: the paths of a swap and the nudges around a burst: out 3 px in a direction and
        // back within 200 ms, not looping, so that a path stopped at its end leaves the gem on its cell.
        for (int i = 0; i < 8; i++) p10.slot(22 + i, new Curve(new short[] { 3, 2, 2, 0, 1, 0, -1, 0, 100, 200, 0, 0, (short) (dirs[i][0] * 3), (short) (dirs[i][1] * 3), 0, 0 }));
        p10.slot(30, frameCurve(0, 0, 400, 0));
        p10.slot(32, frameCurve(0, 0, 300, 0));
        p10.slot(33, frameCurve(0, 0, 300, 0));
        Text popup = new Text(20, 140, 200, 40, "", new Dep(5, 2), 1, true).hidden();
        p10.slot(35, popup);
        String[] popups = { "GOOD!", "GREAT!", "SUPER!", "NO MORE MOVES", "LEVEL COMPLETE", "TIME IS UP", "LEVEL 88" };
        for (int i = 0; i < popups.length; i++) p10.slot(36 + i, new Str(popups[i]));
        Node messageNode = new Node(popup, 1, false, slide(0, 20, 300));
        p10.slot(43, new Group(messageNode));
        p10.slot(44, messageNode);
        p10.slot(45, still(0, 300));
        p10.slot(46, frameCurve(0, 0, 300, 0));
        p10.slot(47, still(0, 300));
        p10.slot(48, still(0, 300));
        p10.slot(49, new Node(null, 1, false, still(0, 300)));
        p10.slot(50, new Node(null, 1, false, still(0, 300)));
        short[] motion = { 2, 2, 2, 0, 1, 0, -1, 0, 300, 30, 30, 30, 30 };
        Curve cursorMotion = new Curve(motion);
        p10.slot(51, new Group(new Node(cursorBox, 2, true, cursorMotion)));
        p10.slot(52, cursorMotion);

        // 11: the game screen: root, board box, soft keys, 4 the cells' box, 5 and 25 texts,
        // 6 effects, 7..11 the gauge, 12..20 curves, 21..23 frame boxes, 24 a time group.
        Box cells = new Box(0, 0, 208, 208).clip();
        // The board clips: the tutorial makes it a window of three rows over its fill and cells.
        Box board = new Box(16, 61, 208, 208, new Fill(0, 0, 208, 208, 0x182C5C), cells).clip();
        Box effects = new Box(0, 0, 240, 320);
        Frames gaugeFrames = new Frames(strip(42, 8, 8), solid(336, 8, new Pal(0, 0x40D060), false));
        W[] gauge = new W[5];
        // the fill (7) at 3 and the square (11) at -10, where Gauge.reset puts them in mode 1, as
        // the game screen built again after RESUME takes them as they lie here
        for (int i = 0; i < 5; i++) gauge[i] = new Cursor(i == 0 ? 3 : i == 4 ? -10 : 0, 0, 8, 8, gaugeFrames);
        ((Cursor) gauge[0]).flags = 1; // the fill: Gauge sets its width and tiles its frame along it
        Box gaugeBox = new Box(16, 278, 208, 8, gauge);
        Box top = new Box(8, 22, 224, 34), bottom = new Box(12, 274, 216, 16), side = new Box(200, 24, 30, 30);
        Text scoreText = label(16, 30, 120, "SCORE", 0), levelText = label(120, 30, 104, "", 2);
        Item l11 = softkey(true, 0, ""), r11 = softkey(false, 18, "PAUSE");
        l11.visible = true; // the tutorial names it SKIP
        Box root11 = new Box(0, 0, 240, 320, top, bottom, side, scoreText, levelText, board, gaugeBox, effects, l11, r11);
        P p11 = make(11, 5, 10, 6).slots(root11, board, l11, r11, cells, scoreText, effects);
        for (int i = 0; i < 5; i++) p11.slot(7 + i, gauge[i]);
        for (int i = 0; i < 8; i++) p11.slot(12 + i, frameCurve(0, 0, 300, 0));
        p11.slot(20, slide(0, 30, 600));
        p11.slot(21, top);
        p11.slot(22, bottom);
        p11.slot(23, side);
        p11.slot(24, new Group());
        p11.slot(25, levelText);

        // 15: the pause menu.
        Menu pause = menu(40, 100, 160, 4 * LINE_H, "RESUME", 90, "OPTIONS", 14, "HELP", 16, "MAIN MENU", 2);
        screen(15, MENU_DEPS, "PAUSED", pause, softkey(true, 4, "SELECT"), softkey(false, 90, "RESUME"));

        // 18: the name entry: content a multi-tap text input; slots 4..6 the soft key labels.
        Text typed = new Text(0, 0, 160, LINE_H, "", SELECTED, 1, false);
        TextInput input = new TextInput(40, 140, 160, LINE_H, new Fill(0, 2, 2, 14, WHITE), typed);
        screen(18, MENU_DEPS, "YOUR NAME", input, softkey(true, 13, "OK"), softkey(false, 2, "SKIP"),
                new Fill(36, 136, 168, 27, BAR), para(20, 80, 200, 40, "PRESS THE DIGIT KEYS TO TYPE."))
                .slots(new Str("SKIP"), new Str("OK"), new Str("DELETE"));

        // 19: the stats after a game: 4 the title, 5..8 the counts, 9 the title's words.
        Text statsTitle = label(0, 70, 240, "", 1);
        Text[] counts = new Text[4];
        String[] names = { "SCORE", "LINES", "CHAINS", "BEST RUN" };
        Box statsBox = new Box(20, 100, 200, 4 * LINE_H);
        for (int i = 0; i < 4; i++) {
            statsBox.add(label(0, i * LINE_H, 120, names[i], 0));
            statsBox.add(counts[i] = label(120, i * LINE_H, 80, "0", 2));
        }
        screen(19, MENU_DEPS, "", statsBox, softkey(true, 0, ""), softkey(false, 2, "NEXT"), statsTitle)
                .slots(statsTitle).slots((O[]) counts).slots(new Str("GAME OVER"));

        // 24: the sound prompt on every start.
        Menu sound = menu(70, 120, 100, 2 * LINE_H, "YES", -2, "NO", -3);
        sound.selected = 0;
        screen(24, new int[] { 5, 0 }, "ENABLE SOUND?", sound, softkey(true, 4, "SELECT"), softkey(false, 0, ""));
    }

    /** An options row: its label, and an ON/OFF choice whose arrows run the command. */
    static Item toggleRow(int n, String text, int command) {
        Menu choice = new Menu(120, 0, 80, LINE_H, new Box(20, 0, 40, LINE_H).clip());
        choice.vertical = false;
        choice.circular = true;
        choice.item(new Item(0, 0, 40, LINE_H, 1, 0, label(0, 0, 40, "ON", 1)));
        choice.item(new Item(40, 0, 40, LINE_H, 1, 0, label(0, 0, 40, "OFF", 1)));
        choice.buttonsFirst(new Item(66, 0, 10, LINE_H, 3, command, label(0, 0, 10, "<", 0)),
                new Item(4, 0, 10, LINE_H, 3, command, label(0, 0, 10, ">", 0)));
        choice.selected = 0;
        Item row = new Item(0, n * LINE_H, 200, LINE_H, 13, 5, label(0, 0, 110, text, 0), choice);
        row.linked = choice;
        return row;
    }

    // ---------------------------------------------------------------- output

    static String baseName(File resources) throws IOException {
        File src = new File(resources.getParentFile(), "java/ca/lanredex/flight/GameState.java");
        Matcher m = Pattern.compile("new DataLoader\\(.*?encode\\(\"([^\"]+)\"\\)").matcher(Files.readString(src.toPath()));
        if (!m.find()) throw new IOException("no pack name in " + src);
        return m.group(1);
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "006_flight/src/main/resources");
        String base = baseName(dir);
        makePackages();
        byte[][] bodies = new byte[PACKAGES][];
        for (int id = 0; id < PACKAGES; id++) {
            P p = written.get(id);
            if (p != null) bodies[id] = p.bytes();
        }
        byte[] data = MakeGamelib.stream(BLOCK, bodies);
        MakeGamelib.writeChunks(dir, base, data, BLOCK);
        System.out.println(data.length + " bytes in " + ((data.length + BLOCK - 1) / BLOCK) + " blocks");
    }
}
