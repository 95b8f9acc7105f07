import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes 005's resource library gamelib.N through 002's writer (MakeGamelib: packages, pointers,
 * components, bitmaps, the library index), with 005's own object forms where its reader differs:
 * strings of encoded UCS-2 shorts (35), cell tables counted in shorts (52), byte arrays (33),
 * blobs (94), scrollers and selectors without 002's extra short (96, 98), timer sequences (86),
 * key frame controllers and sequences (88, 89) and MIDI sounds (83, format 0). Packages hold no
 * dependencies: 005 loads each package alone. Screens are 320x240; art is plain placeholders,
 * text short plain words, one set for all five languages.
 *
 * Run from the repository root:
 *   javac -d 005_flight/target/gen 002_ca/tools/MakeGamelib.java 005_flight/tools/MakeFlightLib.java
 *   java -cp 005_flight/target/gen MakeFlightLib 005_flight/src/main/resources
 */
public class MakeFlightLib extends MakeGamelib {
    static final int W = 320, H = 240;
    /** Library positions: slots 0-110, then the multilingual packages at 112..146 (5 languages each). */
    static final int POSITIONS_005 = 147, LANGUAGES = 5;

    // ---------------------------------------------------------------- 005's object forms

    static final class S extends O {
        final String s;
        S(String s) { super(35); this.s = s; }
        void body(P p) { p.s(s.length()); for (char c : s.toCharArray()) p.s(c); }
    }

    static final class Cells5 extends O {
        final short[] v;
        Cells5(short[] v) { super(52); this.v = v; }
        void body(P p) { p.s(v.length); for (short x : v) p.s(x); }
    }

    static final class Map5 extends O {
        final Cells5 cells;
        final O bitmap;
        Map5(Cells5 cells, O bitmap) { super(37); this.cells = cells; this.bitmap = bitmap; }
        void body(P p) { p.ptr(cells, false); p.ptr(bitmap, true); }
    }

    /** Font blob (51): the glyph cells, an unused int, the 17 metric bytes (line height at 1). */
    static final class FontBlob5 extends O {
        final Cells5 cells;
        final int lineHeight, ascent;
        FontBlob5(Cells5 cells, int lineHeight, int ascent) { super(51); this.cells = cells; this.lineHeight = lineHeight; this.ascent = ascent; }
        void body(P p) {
            p.ptr(cells, false);
            p.i(0);
            byte[] m = new byte[17];
            m[0] = 3;
            m[1] = (byte) lineHeight;
            m[3] = (byte) ascent;
            p.raw(m);
        }
    }

    static final class Font5 extends O {
        final FontBlob5 blob;
        final Map5 map;
        Font5(FontBlob5 blob, Map5 map) { super(36); this.blob = blob; this.map = map; }
        void body(P p) { p.ptr(blob, true); p.ptr(map, true); p.ptr(null, true); p.ptr(null, true); p.ptr(null, true); }
    }

    static final class ISprite extends SpriteO {
        final Map5 map;
        ISprite(int x, int y, int w, int h, Map5 map) { super(90, x, y, w, h, null); this.map = map; }
        void body(P p) { super.body(p); p.ptr(map, true); p.i(0); }
    }

    /** A viewport a selection shows only in one state (subtype: 0 idle, 1 selected, 2 pushed). */
    static final class Look extends ViewportO {
        final int subtype;
        Look(int subtype, int w, int h, C... kids) { super(0, 0, w, h, kids); this.subtype = subtype; }
        void body(P p) {
            base(p);
            p.s(0);
            p.s(0);
            p.z(false);
            p.b(subtype);
            p.s(children.size());
            for (C c : children) p.ptr(c, true);
        }
    }

    /** A selection that hands its focus on to another component. */
    static final class Forward extends ViewportO {
        final int command;
        final C to;
        Forward(int x, int y, int w, int h, int command, C to, C... kids) { super(97, x, y, w, h, kids); this.command = command; this.to = to; }
        void body(P p) { viewport(p); p.ptr(to, true); p.z(true); p.b(-1); p.s(command); p.z(false); }
    }

    static final class Blob extends O {
        final byte[] b;
        Blob(byte[] b) { super(94); this.b = b; }
        void body(P p) { p.i(b.length); p.raw(b); }
    }

    static final class Sound5 extends O {
        final byte[] midi;
        Sound5(byte[] midi) { super(83); this.midi = midi; }
        void body(P p) { p.i(0); p.i(midi.length); p.raw(midi); }
    }

    /** Selector (96) or Scroller (98) as 005 reads them. */
    static final class List5 extends ViewportO {
        final List<C> elements = new ArrayList<>();
        final boolean selector;
        C next, previous, scrollView;
        int current;
        List5(boolean selector, int x, int y, int w, int h, C... kids) { super(selector ? 96 : 98, x, y, w, h, kids); this.selector = selector; clip = true; }
        void body(P p) {
            viewport(p);
            p.ptr(next, true);
            p.ptr(previous, true);
            p.ptr(scrollView != null ? scrollView : children.get(0), true);
            p.z(true);
            p.z(false);
            p.i(elements.size());
            p.i(Math.max(elements.size(), 8));
            for (C c : elements) p.ptr(c, true);
            if (selector) { p.i(current); p.b(0); }
        }
    }

    /** TimeSystem (85) with no children, or TimerSequence (86) with its start/duration pairs. */
    static final class Timer extends O {
        final short[] pairs;
        Timer() { super(85); pairs = null; }
        Timer(int... pairs) {
            super(86);
            this.pairs = new short[pairs.length];
            for (int i = 0; i < pairs.length; i++) this.pairs[i] = (short) pairs[i];
        }
        void body(P p) {
            p.i(0); p.z(false); p.i(65536); p.i(0);
            if (pairs != null) { p.s(pairs.length); for (short x : pairs) p.s(x); }
        }
    }

    static final class Kfs extends O {
        final short[] v;
        Kfs(short... v) { super(89); this.v = v; }
        void body(P p) { p.s(v.length); for (short x : v) p.s(x); }
    }

    /** An empty sequence of count key frames of dataCount short values each. */
    static Kfs kfs(int count, int dataCount) {
        short[] v = new short[8 + count + count * dataCount];
        v[0] = (short) count;
        v[1] = (short) dataCount;
        v[2] = 2;
        v[5] = 1;
        v[7] = -1;
        return new Kfs(v);
    }

    static final class Kfc extends O {
        Kfc() { super(88); }
        void body(P p) { p.ptr(null, true); p.i(0); p.b(0); p.ptr(new Kfs((short) 1, (short) 1, (short) 1, (short) 0, (short) 0, (short) 1, (short) 0, (short) -1, (short) 0, (short) 0), false); }
    }

    // ---------------------------------------------------------------- fonts

    static Font5 white, yellow;

    static Font5 font(Color color) {
        Font f = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(f);
        int first = 32, last = 126, n = last - first + 1;
        int cellH = fm.getAscent() + fm.getDescent();
        int[] widths = new int[n];
        int total = 0;
        for (int i = 0; i < n; i++) { widths[i] = Math.max(1, fm.charWidth((char) (first + i))); total += widths[i]; }
        BufferedImage atlas = new BufferedImage(total, cellH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = atlas.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(f);
        g.setColor(color);
        short[] cells = new short[8 * n];
        int x = 0;
        for (int i = 0; i < n; i++) {
            g.drawString(String.valueOf((char) (first + i)), x, fm.getAscent());
            short[] c = { (short) x, 0, (short) widths[i], (short) cellH, 0, 0, (short) widths[i], (short) (first + i) };
            System.arraycopy(c, 0, cells, 8 * i, 8);
            x += widths[i];
        }
        Cells5 cellObj = new Cells5(cells);
        return new Font5(new FontBlob5(cellObj, cellH + 1, fm.getAscent()), new Map5(null, new Bitmap(atlas)));
    }

    // ---------------------------------------------------------------- components

    static final int BG = 0x201830, BAR = 0x503878, SEL = 0x8060C0;

    static TextO text(int x, int y, int w, int h, String s, int align) { return new TextO(x, y, w, h, new S(s), white, align, false); }

    static TextO para(int x, int y, int w, int h, String s) { return new TextO(x, y, w, h, new S(s), white, 0, true); }

    static SelectionO softkey(boolean left, int command, String label) {
        return new SelectionO(left ? 0 : W - 80, H - 18, 80, 18, command, text(4, 2, 72, 14, label, left ? 0 : 2));
    }

    /** A menu entry: a highlight shown while selected or pushed, a line, its label. */
    static SelectionO item(String label, int command) {
        return new SelectionO(0, 0, 200, 18, command, new Look(1, 200, 18, new ShapeO(0, 0, 200, 18, SEL)),
                new Look(2, 200, 18, new ShapeO(0, 0, 200, 18, 0xA080E0)), new ShapeO(0, 17, 200, 1, BAR), text(4, 2, 192, 14, label, 1));
    }

    static List5 selector(int x, int y, int w, int h, SelectionO... items) {
        List5 s = new List5(true, x, y, w, h, new ViewportO(0, 0, w, h));
        s.elements.addAll(Arrays.asList(items));
        return s;
    }

    /**
     * A vertical text scroller as the help and statistics pages take it: child 0 is the
     * scrolling view, child 1 the bar with the two arrows at its bottom.
     */
    static List5 textScroller(int x, int y, int w, int h, C... elements) {
        SelectionO up = new SelectionO(w - 40, 0, 16, 14, 0, new ShapeO(0, 0, 16, 14, BAR)), down = new SelectionO(w - 20, 0, 16, 14, 0, new ShapeO(0, 0, 16, 14, BAR));
        ViewportO bar = new ViewportO(0, h - 14, w, 14, up, down);
        ViewportO view = new ViewportO(0, 0, w, h - 16, elements);
        view.clip = true;
        List5 s = new List5(false, x, y, w, h, view, bar);
        s.scrollView = view;
        s.next = down;
        s.previous = up;
        s.elements.addAll(Arrays.asList(elements));
        return s;
    }

    /** A horizontal selector: child 0 the scrolling view, child 1 the previous and next arrows. */
    static List5 hselector(int x, int y, int w, int h, SelectionO... items) {
        SelectionO previous = new SelectionO(0, 0, 16, 16, -77, blankSprite(0, 0, 16, 16)), next = new SelectionO(0, 0, 16, 16, -78, blankSprite(0, 0, 16, 16));
        List5 s = new List5(true, x, y, w, h, new ViewportO(0, 0, w, h), new ViewportO(0, 0, w, h, previous, next));
        s.elements.addAll(Arrays.asList(items));
        return s;
    }

    static SpriteO blankSprite(int x, int y, int w, int h) { return new SpriteO(x, y, w, h, blank(w, h)); }

    static Map5 frames(int w, int h, int count, int argb) {
        short[] cells = new short[8 * count];
        for (int f = 0; f < count; f++) {
            short[] c = { (short) (w * f), 0, (short) w, (short) h, 0, 0, (short) w, (short) h };
            System.arraycopy(c, 0, cells, 8 * f, 8);
        }
        return new Map5(new Cells5(cells), new Bitmap(plain(w * count, h, argb)));
    }

    /** Horizontal bands of one picture as frames: frame i is rows h*i to h*(i+1), placed there. */
    static Map5 bands(int w, int h, int count, int argb) {
        short[] cells = new short[8 * count];
        for (int f = 0; f < count; f++) {
            short[] c = { 0, (short) (h * f), (short) w, (short) h, 0, (short) (h * f), (short) w, (short) h };
            System.arraycopy(c, 0, cells, 8 * f, 8);
        }
        return new Map5(new Cells5(cells), new Bitmap(plain(w, h * count, argb)));
    }

    static ISprite framesSprite(int x, int y, int w, int h, int count) { return new ISprite(x, y, w, h, frames(w, h, count, 0xFF806040)); }

    /** A scene package: root viewport (0) over a plain background, the soft keys (1, 2). */
    static P scene(int slot, int left, String leftLabel, int right, String rightLabel, C... content) {
        P p = new P(slot * 32769);
        ViewportO root = new ViewportO(0, 0, W, H, new ShapeO(0, 0, W, H, BG));
        for (C c : content) if (c != null) root.add(c);
        SelectionO l = softkey(true, left, leftLabel), r = softkey(false, right, rightLabel);
        root.add(l).add(r);
        p.add(root, l, r);
        return p;
    }

    /** A SelectorMenu package: title (at 4 when asked), selector (3). */
    static P menu(int slot, String title, int back, SelectionO... items) {
        List5 s = selector(60, 40, 200, 170, items);
        TextO t = text(0, 10, W, 16, title, 1);
        P p = scene(slot, 0, "Select", back, back == 0 ? "" : "Back", t, s);
        p.add(s);
        return p;
    }

    /** Puts o at entry index, null entries filling the gap before it. */
    static P at(P p, int index, O o) {
        while (p.entries.size() < index) p.entries.add(null);
        if (p.entries.size() == index) p.entries.add(o); else p.entries.set(index, o);
        return p;
    }

    /** The instruments package (74), which the calibration shares: highway, playline, notes. */
    static void instruments() {
        ViewportO highway = new ViewportO(0, 20, 240, 200);
        ViewportO notes = new ViewportO(0, 20, 240, 200);
        ViewportO playline = new ViewportO(0, 0, 140, 20);
        ViewportO playlineParent = new ViewportO(50, 190, 140, 20, playline);
        ShapeO back = new ShapeO(0, 0, W, H, BG);
        P p = scene(74, 0, "", -60, "Back", back, highway, notes, playlineParent);
        at(p, 3, back);
        at(p, 4, highway);
        at(p, 5, new Timer());
        for (int b = 0; b < 3; b++) {
            ISprite button = framesSprite(8 + 44 * b, 0, 36, 16, 2);
            playline.add(button);
            at(p, 6 + 8 * b, button);
            p.entries.add(new Timer());
            p.entries.add(new Timer());
            p.entries.add(new Timer());
            p.entries.add(new Kfs((short) 1, (short) 1, (short) 1, (short) 0, (short) 0, (short) 1, (short) 0, (short) -1, (short) 0, (short) 0));
            p.entries.add(new Kfs((short) 1, (short) 1, (short) 1, (short) 0, (short) 0, (short) 1, (short) 0, (short) -1, (short) 0, (short) 0));
            p.entries.add(new Kfc());
            p.entries.add(new Int(200));
        }
        // note skins: for each note height 10..14 a left cap, a middle and a right cap
        int[] skins = { 0xFF40C040, 0xFF40C040, 0xFF40C040, 0xFF40C040, 0xFF40A0FF, 0xFF40A0FF };
        for (int i = 0; i < 6; i++) {
            short[] cells = new short[8 * 15];
            for (int f = 0; f < 15; f++) {
                short h = (short) (10 + f / 3);
                short[] c = { (short) (4 * f), 0, 4, h, 0, 0, 4, h };
                System.arraycopy(c, 0, cells, 8 * f, 8);
            }
            at(p, 33 + i, new Map5(new Cells5(cells), new Bitmap(plain(60, 14, skins[i]))));
        }
        at(p, 66, playlineParent);
        at(p, 67, notes);
        p.done();
    }

    /** The highway look (77): arrows 1, 2; overdrive map 6, maps 7..31, colours 32..57. */
    static void highway() {
        P p = new P(77 * 32769);
        at(p, 1, new SelectionO(0, 100, 20, 20, 0, blankSprite(0, 0, 20, 20)));
        at(p, 2, new SelectionO(300, 100, 20, 20, 0, blankSprite(0, 0, 20, 20)));
        // the lanes: the left half of the highway in ten bands, mirrored for the right half
        at(p, 6, bands(70, 20, 10, 0xFF4080FF));
        for (int i = 0; i < 25; i++) at(p, 7 + i, bands(70, 20, 10, 0xFF303030));
        for (int i = 0; i < 26; i++) at(p, 32 + i, new Rgb(0x808080));
        p.done();
    }

    /** The game background (79): viewport 0, background 1, touch maps 2 and 5. */
    static void background() {
        ISprite picture = framesSprite(0, 0, W, H, 1);
        P p = new P(79 * 32769);
        p.add(new ViewportO(0, 0, W, H, picture), picture, frames(40, 40, 3, 0xFF606060));
        at(p, 5, frames(40, 40, 3, 0xFFA0A0A0));
        p.done();
    }

    /** The calibration package (44): texts, views, touch zones, touch maps. */
    static void calibration() {
        P p = new P(1441836);
        String[] texts = { "", "", "", "Calibration", "Tap the lane or press 5 as each note crosses the line.",
                "Sound", "Up and down move the notes to the beats you hear. Left soft key when they match.", "", "", "",
                "First the picture: hit each note as it crosses the line.", "Now the sound: match the notes to the beats." };
        for (String t : texts) p.add(new S(t));
        TextO title = text(0, 4, W, 14, "", 1), description = para(10, 22, 300, 40, "");
        description.fonts = 3;
        ISprite[] buttons = new ISprite[3];
        ViewportO touch = new ViewportO(90, 200, 140, 40);
        for (int i = 0; i < 3; i++) touch.add(buttons[i] = framesSprite(46 * i, 0, 40, 40, 3));
        at(p, 15, new ViewportO(0, 0, W, H, new ShapeO(0, 0, W, H, BG)));
        at(p, 16, new ViewportO(0, 0, 140, 20));
        at(p, 17, title);
        at(p, 18, description);
        at(p, 20, touch);
        at(p, 21, new ViewportO(0, 100, 20, 20, blankSprite(0, 0, 20, 20)));
        at(p, 22, new ViewportO(300, 100, 20, 20, blankSprite(0, 0, 20, 20)));
        int[] audioZones = { 0, 120, 160, 120, 160, 120, 160, 120 };
        for (int i = 0; i < 8; i++) at(p, 25 + i, new Int(audioZones[i]));
        for (int i = 0; i < 3; i++) {
            at(p, 33 + 4 * i, new Int(90 + 46 * i));
            at(p, 34 + 4 * i, new Int(120));
            at(p, 35 + 4 * i, new Int(120));
            at(p, 36 + 4 * i, new Int(46));
        }
        at(p, 45, frames(40, 40, 3, 0xFF606060));
        at(p, 46, frames(40, 40, 3, 0xFFA0A0A0));
        p.done();
    }

    /**
     * More games (25) and its loose files: the text header "hdr" (one language, strings chunk
     * 12), the product data "moregames" (one product on one screen, its buy and catalogue
     * addresses), and the product picture "mgigame1.png".
     */
    static void moreGames(File dir) throws IOException {
        SelectionO buy = new SelectionO(0, 0, 120, 18, -33, text(0, 2, 120, 14, "Buy", 1));
        SelectionO catalogue = new SelectionO(0, 0, 120, 18, -34, text(0, 2, 120, 14, "More", 1));
        List5 buttons = selector(100, 170, 120, 40, buy, catalogue);
        TextO name = text(0, 0, 200, 14, "", 1), tag = text(0, 0, 280, 14, "", 1);
        SelectionO title = new SelectionO(60, 30, 200, 14, 0, name), tagline = new SelectionO(20, 130, 280, 14, 0, tag);
        TextO number = text(60, 30, 200, 14, "", 1), categories = text(20, 150, 280, 14, "", 1);
        Forward product = new Forward(0, 0, 200, 90, 0, buttons);
        SelectionO line = new SelectionO(0, 0, 240, 20, -47, blankSprite(0, 0, 20, 20), new ShapeO(0, 0, 240, 1, BAR), new ShapeO(0, 19, 240, 1, BAR),
                text(30, 2, 200, 14, "", 0), new ViewportO(2, 2, 16, 16));
        SelectionO panel = new SelectionO(0, 0, 240, 90, 0, selector(0, 0, 240, 90, line));
        List5 screens = hselector(60, 40, 200, 90);
        P p = scene(25, -47, "Select", -60, "Back", text(0, 10, W, 16, "More games", 1), screens, buttons, title, tagline, number, categories);
        p.add(screens, buttons, buy, catalogue, null, number, title, tagline, categories, new Int(0), product, panel);
        p.done();

        // hdr: language count, chunk count (13), per language its code and chunk offsets
        String[] chunk = { "", "Games to try", "All kinds", "Our games", "Game one", "Puzzle", "A puzzle to try" };
        java.io.ByteArrayOutputStream strings = new java.io.ByteArrayOutputStream();
        strings.write(0);
        strings.write(chunk.length);
        for (String t : chunk) {
            strings.write(1);
            strings.write(0);
            strings.write(t.length());
            strings.writeBytes(t.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        int header = 1 + 2 + 2 + 4 * 13;
        java.io.ByteArrayOutputStream hdr = new java.io.ByteArrayOutputStream();
        hdr.write(1);
        hdr.write(0);
        hdr.write(13);
        hdr.writeBytes("en".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        for (int c = 0; c < 13; c++) {
            byte[] at = new byte[4];
            put32(at, 0, header);
            hdr.writeBytes(at);
        }
        hdr.writeBytes(strings.toByteArray());
        // moregames: mode, products (id, name, category and tag strings, buy and catalogue
        // addresses), screens, panels, overlays per language
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        data.write(1);
        data.write(1);
        sdkText(data, "GAME1");
        for (int id : new int[] { 4, 5, 6 }) { data.write(0); data.write(id); }
        sdkText(data, "http://example.com/buy/game1");
        sdkText(data, "http://example.com/games");
        data.write(1);
        data.writeBytes(new byte[] { 0, 0, 0, 0 });
        data.write(0);
        data.write(0);
        java.nio.file.Files.write(new File(dir, "hdr").toPath(), hdr.toByteArray());
        java.nio.file.Files.write(new File(dir, "moregames").toPath(), data.toByteArray());
        javax.imageio.ImageIO.write(plain(96, 48, 0xFF6080C0), "png", new File(dir, "mgigame1.png"));
    }

    static void sdkText(java.io.ByteArrayOutputStream out, String s) {
        out.write(s.length());
        out.writeBytes(s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    // ---------------------------------------------------------------- strings

    static P strings(int id, int count, String prefix, Map<Integer, String> known) {
        P p = new P(id);
        for (int i = 0; i < count; i++) p.add(new S(known.getOrDefault(i, prefix + " " + i)));
        return p;
    }

    static Map<Integer, String> map(Object... kv) {
        Map<Integer, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((Integer) kv[i], (String) kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- the library

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : ".");
        white = font(Color.WHITE);
        yellow = font(Color.YELLOW);

        // boot: the hourglass sprite
        new P(0).add(blankSprite(W - 20, H - 40, 16, 16)).done();

        // fonts: 109 (white, yellow as the selected/highlight fonts 5, 9, 13), 110
        P fonts = new P(3571821);
        for (int i = 0; i < 16; i++) fonts.add(i == 5 || i == 9 || i == 13 ? yellow : white);
        fonts.done();
        new P(3604590).add(white, yellow).done();

        // strings, one set for every language
        strings(-2143322008, 300, "Text", map(
                83, "Controls", 84, "In the menus: up and down choose an entry, fire or the left soft key picks it, the right soft key goes back. "
                        + "A tap on an entry picks it too, and a drag up or down moves a long page. "
                        + "In a song: the keys 4, 5 and 6 (or a tap on a lane) hit the notes of the three lanes; hold the key for a long note. "
                        + "The key 0 or a shake of the crowd meter starts the overdrive once its bar is full. "
                        + "Vocals: the keys 4 to 6 follow the pitch line, the key 5 claps. "
                        + "The right soft key pauses the song; from the pause menu you can go on, start again or leave.",
                97, "About", 98, " version ", 99, "How to play", 100, "Rhythm game", 101, "\n(c) the makers. ", 102, "All rights reserved.",
                103, "Hit each note as it crosses the line at the bottom of its lane. Hits in a row raise the multiplier.",
                104, "Keep the crowd happy or the song ends early. Overdrive doubles the points.",
                130, "Garage band", 131, "Local act", 132, "Headliner", 133, "Legend",
                136, "Garage band", 138, "Local act", 140, "Headliner", 142, "Legend",
                195, "Points", 196, "Streak", 197, "Notes hit %", 198, "Stars", 199, "Overdrive s",
                212, "Springfield", 213, "Rivertown", 222, "Opening night", 223, "Club show", 224, "Stadium",
                153, "Easy", 154, "Medium", 155, "Hard", 185, "Guitar", 186, "Bass", 187, "Drums", 188, "Vocals",
                201, "Pick a city, then an event.", 216, "Not available.", 217, "Open the web page?", 218, "The web page could not open.")).done();
        strings(-2142830485, 10, "Prompt", map(1, "Play with sound?", 4, "Leave the game?", 6, "Erase all data?")).done();
        strings(-2142994326, 20, "Choice", map(0, "Yes", 1, "No", 5, "No", 6, "Yes",
                9, "Deutsch", 10, "English", 11, "Espanol", 12, "Francais", 13, "Italiano")).done();
        strings(-2143485849, 20, "Game", map()).done();
        strings(-2143158167, 20, "Cheer", map()).done();
        // trivia and tips: band count 0, one band (trivia count, name, trivia), tip count 127, tips 128..
        P tips = new P(-2143813614);
        tips.add(new Int(1), null, new Int(2), new S("The band"), new S("They met at school."), new S("Their first show had four people in it."));
        at(tips, 127, new Int(3));
        tips.add(new S("Hold a sustained note until its tail ends."), new S("Overdrive comes from the blue notes."), new S("A miss resets the multiplier."));
        tips.done();

        // the tour table (99): levels and their fans, then cities with their events (15 values
        // each: song, instrument, difficulty, venue, requirement type and count, then type, value
        // and fans of the easy, medium and hard targets); level names at 778, event names at 784
        int[] table = {
            4, 0, 60, 150, 300,
            2,
            0, 2,
            0, 0, 0, 0, 0, 0, 0, 500, 10, 1, 20, 20, 3, 4, 30,
            1, 1, 0, 1, 1, 1, 2, 50, 10, 1, 30, 20, 3, 4, 30,
            2, 1,
            2, 2, 1, 2, 2, 1, 0, 1000, 20, 2, 70, 40, 3, 5, 60,
        };
        P tour = new P(-2143649693);
        for (int v : table) tour.add(new Int(v));
        String[] levels = { "Garage band", "Local act", "Headliner", "Legend" }, events = { "Opening night", "Club show", "Stadium" };
        for (int i = 0; i < levels.length; i++) at(tour, 778 + i, new S(levels[i]));
        for (int i = 0; i < events.length; i++) at(tour, 784 + i, new S(events[i]));
        tour.done();

        // menu sounds (3), menu shared (1), app shared (108)
        P sounds = new P(98307);
        for (int i = 0; i < 24; i++) sounds.add(new Sound5(midi(60 + i)));
        sounds.done();
        P shared = new P(32769);
        for (int i = 0; i < 8; i++) shared.add(blank(16, 16));
        shared.done();
        new P(3539052).add(blank(8, 8)).done();

        // frame rate (100) and memory (101) monitors: viewport and its text
        for (int id : new int[] { 3276900, 3309669 }) {
            TextO value = text(0, 0, 60, 14, "", 0);
            new P(id).add(new ViewportO(0, 0, 60, 14, value).hidden(), value).done();
        }

        // progression bar (8): viewport, animations 1-3, key frames 4-5, fluid, fan icon, level text
        SpriteO fluid = new SpriteO(20, 2, 160, 8, new Bitmap(plain(160, 8, 0xFF40C0FF)));
        SpriteO fan = blankSprite(0, 0, 12, 12);
        TextO level = text(184, 0, 60, 12, "", 0);
        new P(262152).add(new ViewportO(40, H - 36, 240, 12, new ShapeO(20, 2, 160, 8, BAR), fluid, fan, level),
                new Timer(), new Timer(), new Timer(), kfs(2, 2), kfs(2, 2), fluid, fan, level).done();

        // popups: common frame (35), menu popup look (36), message (38), prompt (39) contents
        ViewportO frame = new ViewportO(0, 0, 300, 120);
        ShapeO bg = new ShapeO(0, 0, 300, 120, BAR);
        SpriteO trim = blankSprite(0, 0, 300, 6);
        frame.add(bg).add(trim);
        P common = new P(1146915);
        common.add(frame, bg, null, trim);
        for (int i = 4; i < 12; i++) common.add((O) null);
        common.add(new Timer(0, 267));
        common.done();
        P look = new P(1179684);
        look.add(new Rgb(BAR), new Rgb(0x404040), new ViewportO(0, 0, 300, 120), blankSprite(0, 0, 20, 20), blankSprite(0, 0, 20, 20),
                blank(20, 20), blank(20, 20), blank(20, 20));
        look.done();
        TextO messageText = para(10, 10, 280, 60, "");
        new P(1245222).add(new ViewportO(0, 6, 300, 100, messageText), messageText, text(0, 0, 20, 14, "...", 0)).done();
        TextO promptText = para(10, 10, 280, 30, "");
        List5 promptChoices = selector(10, 44, 280, 60);
        new P(1277991).add(new ViewportO(0, 6, 300, 110, promptText, promptChoices), promptText, promptChoices, white).done();

        // splashes: studio (21), band (22), game (23: logo at 4), startup prompts (24)
        scene(21, 0, "", 0, "", text(0, 110, W, 16, "Studio", 1)).done();
        scene(22, 0, "", 0, "", text(0, 110, W, 16, "Band", 1)).done();
        ISprite logo = framesSprite(110, 60, 100, 60, 2);
        P game = scene(23, 0, "", 0, "", logo, text(0, 150, W, 16, "Rhythm game", 1));
        game.add((O) null, logo);
        game.done();
        scene(24, 0, "", 0, "").done();

        // language menus (19): the five languages
        String[] langs = { "Deutsch", "English", "Espanol", "Francais", "Italiano" };
        int[] langCmds = { -98, -95, -118, -97, -104 };
        SelectionO[] langItems = new SelectionO[5];
        for (int i = 0; i < 5; i++) langItems[i] = item(langs[i], langCmds[i]);
        menu(19, "Language", -60, langItems).done();

        // main menu (9): 4/5 birds, 6 logo, 7 idle, 8/9 bird hovering, 10 exit animation
        ISprite birdL = framesSprite(10, 80, 30, 20, 1), birdR = framesSprite(280, 80, 30, 20, 1), mainLogo = framesSprite(110, 4, 100, 30, 2);
        List5 mainItems = selector(80, 40, 160, 170, item("Quick play", 124), item("Tour", 125), item("Pass and play", 126),
                item("Options", 200), item("Extras", 202), item("Help", 201), item("More games", -25), item("Exit", -23));
        P main = scene(9, 0, "Select", -23, "Exit", birdL, birdR, mainLogo, mainItems);
        main.add(mainItems, birdL, birdR, mainLogo, new Timer(), new Kfc(), new Kfc(), new Timer());
        main.done();

        // options (29): selector 3, check box frames 4, title 5, the music entry 6, animation 7
        SelectionO music = item("Music", -136);
        List5 optionItems = selector(60, 40, 200, 170, music, item("Sound on", 221), item("Sound off", 222), item("Language", -8),
                item("Calibration", 155), item("Reset all data", -40));
        TextO optionsTitle = text(0, 10, W, 16, "Options", 1);
        P options = scene(29, 0, "Select", -60, "Back", optionsTitle, optionItems);
        options.add(optionItems, frames(13, 13, 4, 0xFFC0C0C0), optionsTitle, music, new Timer());
        options.done();

        // help (27) and its pages (28)
        List5 helpItems = selector(60, 60, 200, 120, item("How to play", 211), item("Controls", 212), item("About", 213));
        P help = scene(27, 0, "Select", -60, "Back", text(0, 10, W, 16, "Help", 1), helpItems);
        help.add(helpItems, text(0, 0, 10, 10, "", 0), new Timer());
        help.done();
        TextO pageTitle = text(0, 10, W, 16, "", 1), pageText = para(0, 0, 260, 200, "");
        List5 pageScroller = textScroller(20, 30, 280, 180, pageText);
        // the title's side pieces, moved along its width
        SpriteO backL = blankSprite(100, 14, 6, 8), backR = blankSprite(214, 14, 6, 8);
        P page = scene(28, 0, "", -60, "Back", pageTitle, pageScroller, backL, backR);
        page.add(pageScroller, pageTitle, pageText, backL, backR);
        page.done();

        // extras (33), claims to fame (43)
        List5 extraItems = selector(60, 60, 200, 120, item("Statistics", 203), item("Claims to fame", 205));
        P extras = scene(33, 0, "Select", -60, "Back", text(0, 10, W, 16, "Extras", 1), extraItems);
        extras.add(extraItems, text(0, 0, 10, 10, "", 0), new Timer());
        extras.done();
        List5 claimItems = selector(60, 60, 200, 120, item("Achievements", 204), item("Progression", 206));
        P claims = scene(43, 0, "Select", -60, "Back", text(0, 10, W, 16, "Claims to fame", 1), claimItems);
        claims.add(claimItems, text(0, 0, 10, 10, "", 0), new Timer());
        claims.done();

        // statistics (34): scroller 3, value texts 4..20 beside their labels, song name view 21
        String[] statLabels = { "Bronze records", "Silver records", "Gold records", "Tour completion", "Popularity", "Fans",
                "Time played", "Favourite difficulty", "Achievements", "Notes hit", "Best streak guitar", "Best streak bass",
                "Best streak drums", "Best streak vocals", "High score", "High score song", "High score instrument" };
        TextO[] values = new TextO[17];
        List<C> rows = new ArrayList<>();
        ViewportO songName = null;
        for (int i = 0; i < 17; i++) {
            values[i] = text(150, 0, 130, 14, "", 0);
            ViewportO row = new ViewportO(0, 16 * i, 280, 16, text(0, 0, 146, 14, statLabels[i], 0));
            if (i == 15) { songName = new ViewportO(150, 0, 130, 14, values[i]); values[i].x = 0; row.add(songName); } else row.add(values[i]);
            rows.add(row);
        }
        List5 statScroller = textScroller(20, 30, 280, 180, rows.toArray(new C[0]));
        P stats = scene(34, 0, "", -60, "Back", text(0, 10, W, 16, "Statistics", 1), statScroller);
        stats.add(statScroller);
        for (TextO v : values) stats.add(v);
        stats.add(songName);
        stats.done();

        // achievements (40): selector 3, arrows 4, icons 9..25
        SelectionO[] achievements = new SelectionO[17];
        ISprite[] icons = new ISprite[17];
        for (int i = 0; i < 17; i++) {
            icons[i] = framesSprite(260, 4, 24, 24, 2);
            // name (child 0), description (child 1), icon, highlight
            achievements[i] = new SelectionO(0, 0, 290, 34, 0, new ViewportO(30, 2, 220, 14, text(0, 0, 220, 14, "Achievement " + (i + 1), 0)),
                    new ViewportO(30, 17, 220, 14, text(0, 0, 220, 14, "Reach goal " + (i + 1), 0)), icons[i],
                    new Look(1, 290, 34, new ShapeO(0, 33, 290, 1, SEL)));
        }
        List5 achievementList = selector(15, 30, 290, 180, achievements);
        ViewportO arrows = new ViewportO(300, 30, 12, 180, blankSprite(0, 0, 12, 12), blankSprite(0, 168, 12, 12));
        P ach = scene(40, 0, "", -60, "Back", text(0, 10, W, 16, "Achievements", 1), achievementList, arrows);
        ach.add(achievementList, arrows);
        for (int i = 0; i < 17; i++) at(ach, 9 + i, icons[i]);
        ach.done();

        // progression (45): a horizontal selector of the six rewards (3), arrows 4, reward icons
        // 5..10 and their locked look 11..16; a reward's name is child 0 of its child 1
        SelectionO[] rewards = new SelectionO[6];
        ISprite[] rewardIcons = new ISprite[6];
        SpriteO[] lockedIcons = new SpriteO[6];
        for (int i = 0; i < 6; i++) {
            rewardIcons[i] = framesSprite(68, 10, 64, 64, 6);
            rewardIcons[i].hidden();
            lockedIcons[i] = blankSprite(68, 10, 64, 64);
            rewards[i] = new SelectionO(0, 0, 200, 110, 0, new ViewportO(0, 0, 200, 80, rewardIcons[i], lockedIcons[i]),
                    new ViewportO(0, 84, 200, 16, text(0, 0, 200, 14, "Locked", 1)));
        }
        List5 rewardList = hselector(40, 50, 240, 110, rewards);
        ViewportO rewardArrows = new ViewportO(20, 90, 280, 20, blankSprite(0, 0, 16, 16), blankSprite(264, 0, 16, 16));
        P prog = scene(45, 0, "", -60, "Back", text(0, 10, W, 16, "Progression", 1), rewardList, rewardArrows);
        prog.add(rewardList, rewardArrows);
        for (int i = 0; i < 6; i++) at(prog, 5 + i, rewardIcons[i]);
        for (int i = 0; i < 6; i++) at(prog, 11 + i, lockedIcons[i]);
        prog.done();

        // tip viewer (41): the tip text at 3
        TextO tipText = para(20, 40, 280, 160, "");
        tipText.fonts = 3;
        P tipViewer = scene(41, 0, "", -60, "Back", text(0, 10, W, 16, "Tips", 1), tipText);
        tipViewer.add(tipText);
        tipViewer.done();

        instruments();
        highway();
        background();
        calibration();

        moreGames(dir);

        writeLibrary(dir, POSITIONS_005, LANGUAGES);
    }
}
