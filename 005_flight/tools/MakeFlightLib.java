import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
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

    /** 002's forms over 005's cell tables. */
    static final class Map5 extends BitmapMap {
        Map5(Cells5 cells, O bitmap) { super(cells, bitmap); }
    }

    /** Font blob (51): the glyph cells, an unused int, the 17 metric bytes (line height at 1). */
    static final class FontBlob5 extends FontBlob {
        FontBlob5(Cells5 cells, int lineHeight, int ascent) { super(cells, 0, lineHeight, ascent); }
    }

    static final class Font5 extends FlFontO {
        Font5(FontBlob5 blob, Map5 map) { super(blob, map); }
    }

    static final class ISprite extends IndexedSpriteO {
        ISprite(int x, int y, int w, int h, Map5 map) { super(x, y, w, h, map); }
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

    /** A time system running the given objects (key frame controllers). */
    static final class Clock extends O {
        final O[] kids;
        Clock(O... kids) { super(85); this.kids = kids; }
        void body(P p) { p.i(0); p.z(false); p.i(65536); p.i(kids.length); for (O k : kids) p.ptr(k, true); }
    }

    /** A timer sequence over key frame controllers, one (start, duration) pair each. */
    static final class Sequence extends O {
        final int count;
        Sequence(int count) { super(86); this.count = count; }
        void body(P p) {
            p.i(0); p.z(false); p.i(65536); p.i(count);
            for (int i = 0; i < count; i++) p.ptr(new Kfc(), true);
            p.s(2 * count);
            for (int i = 0; i < count; i++) { p.s(100 * i); p.s(100); }
        }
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
        FontMetrics fm = metrics(f);
        int first = 32, last = 126, n = last - first + 1;
        int cellH = fm.getAscent() + fm.getDescent();
        int[] widths = new int[n];
        BufferedImage atlas = glyphStrip(f, color, first, widths);
        Cells5 cellObj = new Cells5(glyphCells(first, widths, cellH, 0));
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
    static SelectionO item(String label, int command) { return item(label, command, 18); }

    static SelectionO item(String label, int command, int h) {
        return new SelectionO(0, 0, 200, h, command, new Look(1, 200, h, new ShapeO(0, 0, 200, h, SEL)),
                new Look(2, 200, h, new ShapeO(0, 0, 200, h, 0xA080E0)), new ShapeO(0, h - 1, 200, 1, BAR), text(4, 2, 192, 14, label, 1));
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

    static Map5 bands(BufferedImage img, int h, int count) {
        Map5 map = bands(img.getWidth(), h, count, 0);
        return new Map5((Cells5) map.cells, new Bitmap(img));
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
        P p = scene(slot, -76, "Select", back, back == 0 ? "" : "Back", t, s);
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
        // the highway and the notes over the screen's width (the code centres them at x 160),
        // 120 rows as the code draws them; a note's bottom edge reaches row 68 at its hit time,
        // where the playline's buttons stand under the lanes (x 49, 124, 198, 71 wide)
        ViewportO highway = new ViewportO(0, 20, W, 120);
        ViewportO notes = new ViewportO(0, 20, W, 120);
        ViewportO playline = new ViewportO(0, 0, 220, 20);
        ViewportO playlineParent = new ViewportO(49, 20 + 68 - 16, 220, 20, playline);
        ShapeO back = new ShapeO(0, 0, W, H, BG);
        // in a song the right soft key pauses it (-64); the calibration sets its own commands;
        // the left soft key, hidden by the scenes, shows its label over their popups, which it closes
        P p = scene(74, 0, "OK", -64, "Pause", back, highway, notes, playlineParent);
        at(p, 3, back);
        at(p, 4, highway);
        at(p, 5, new Timer());
        for (int b = 0; b < 3; b++) {
            ISprite button = framesSprite(new int[] { 0, 75, 149 }[b], 0, 71, 16, 2);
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
        // the song's parts: background 73 (under the touch buttons), HUD holders 104..109
        // (crowd, at the right edge beside the highway, streak wheel, streak box, score, stars,
        // overdrive), 65 over them
        ViewportO background = new ViewportO(0, 0, W, H);
        ViewportO top = new ViewportO(0, 0, W, 20);
        ViewportO[] holders = { new ViewportO(298, 30, 60, 120), new ViewportO(250, 170, 40, 40), new ViewportO(290, 170, 30, 20),
                new ViewportO(240, 0, 80, 20), new ViewportO(0, 0, 80, 20), new ViewportO(10, 40, 20, 120) };
        ViewportO root = (ViewportO) p.entries.get(0);
        root.children.add(1, background);
        for (ViewportO h : holders) root.add(h);
        root.add(top);
        at(p, 65, top);
        at(p, 73, background);
        for (int i = 0; i < 6; i++) at(p, 104 + i, holders[i]);
        // the lanes' touch zones (left, top, width, height)
        for (int i = 0; i < 3; i++) {
            at(p, 115 + 4 * i, new Int(40 + 80 * i));
            at(p, 116 + 4 * i, new Int(120));
            at(p, 117 + 4 * i, new Int(80));
            at(p, 118 + 4 * i, new Int(120));
        }
        p.done();
    }

    /**
     * The pause menu (10): selector 3 (play the song again, another difficulty, back to the
     * city, the main menu), the city text 4, the content view 5 (title view as child 0, the
     * selector's view as child 1).
     */
    static void pause() {
        // the content as wide as the screen: the menu centres it and sets child 1 at its left
        // rows 16 high, as the menu sizes the selector for them; the city text 4 is the label of
        // the back-to-city choice (as the tour results' caption 28)
        SelectionO back = item("Back to the city", 170, 16);
        List5 choices = selector(60, 0, 200, 90, item("Play again", -71, 16), item("Difficulty", 135, 16), back, item("Main menu", -69, 16));
        TextO city = (TextO) back.children.get(3);
        ViewportO content = new ViewportO(0, 60, W, 120, new ViewportO(0, 0, W, 20, text(0, 2, W, 14, "Paused", 1)), new ViewportO(0, 22, W, 90, choices));
        P p = scene(10, -76, "Select", 0, "", content);
        p.add(choices, city, content);
        p.done();
    }

    /**
     * A results screen: the next-step selector (3), message 4, song name 5 in its view 6,
     * instrument icon back 7 and icon 8, difficulty 9, completion 10, the content views 11
     * (results) and 13 (choices) in the global view 14 with the bottom line 12, the side
     * pieces 15..22, the results scroller 23 holding score 24, stars 25 and streak 26 (each
     * with its text as child 0); the red background (42: 4).
     */
    static void results(int slot) {
        // the tour's choices (3 on success, 42 on failure) lead back to its city
        List5 next = slot == 15 ? selector(60, 0, 200, 60, item("Back to the city", 170), item("Play again", 173), item("Main menu", -69))
                : selector(60, 0, 200, 60, item("Play again", 171), item("Other song", 172), item("Main menu", -69));
        TextO message = text(0, 30, W, 14, "", 1), song = text(0, 0, 280, 14, "", 1);
        ViewportO songView = new ViewportO(20, 50, 280, 14, song);
        ISprite iconBack = framesSprite(20, 70, 32, 32, 1), icon = framesSprite(20, 70, 32, 32, 6);
        TextO difficulty = text(60, 72, 200, 14, "", 0), completion = text(60, 88, 200, 14, "", 0);
        ViewportO score = new ViewportO(0, 0, 280, 16, text(0, 0, 280, 14, "", 0)), stars = new ViewportO(0, 16, 280, 16, text(0, 0, 280, 14, "", 0)),
                streak = new ViewportO(0, 32, 280, 16, text(0, 0, 280, 14, "", 0));
        List5 scroller = new List5(false, 20, 110, 280, 60, new ViewportO(0, 0, 280, 60, score, stars, streak));
        ViewportO content = new ViewportO(0, 0, W, 200, songView, iconBack, icon, difficulty, completion, scroller);
        ViewportO choices = new ViewportO(0, 60, W, 80, next);
        choices.visible = false;
        ViewportO bottom = new ViewportO(0, 200, W, 20);
        ViewportO global = new ViewportO(0, 0, W, 220, message, content, choices, bottom);
        P p = scene(slot, -76, "Next", 0, "", global);
        p.add(next, message, song, songView, iconBack, icon, difficulty, completion, content, bottom, choices, global);
        for (int i = 0; i < 8; i++) at(p, 15 + i, blankSprite(0, 0, 4, 4));
        at(p, 23, scroller);
        at(p, 24, score);
        at(p, 25, stars);
        at(p, 26, streak);
        if (slot == 15) {
            // the tour: fans gained 27 and targets reached 30 in 29, the back-to-city caption 28
            // (the first choice's), top 31, the records 32 (texts 33..35 beside icons 36..38, a
            // row each; the scroller, at the top of the content, takes 32 and 29), success and
            // failure animations 39, 40, the records' sequence 41, the choices 42 (as 3, at the
            // top of 13), the fans' pulse 43; the results' rows go into the scroller by the code
            scroller.x = scroller.y = choices.y = 0;
            scroller.w = W;
            ((ViewportO) scroller.children.get(0)).children.clear();
            TextO fansGained = text(0, 0, W, 14, "", 1), city = (TextO) ((SelectionO) next.elements.get(0)).children.get(3), reached = text(0, 16, W, 14, "", 1);
            ViewportO fanView = new ViewportO(0, 0, W, 32, fansGained, reached), top = new ViewportO(0, 40, W, 20), bottom2 = new ViewportO(0, 0, 200, 48);
            TextO[] recordTexts = new TextO[3];
            ISprite[] recordIcons = new ISprite[3];
            for (int i = 0; i < 3; i++) {
                recordTexts[i] = text(13, 16 * i, 180, 14, "", 0);
                recordIcons[i] = framesSprite(0, 16 * i + 2, 11, 11, 4);
                bottom2.add(recordTexts[i]).add(recordIcons[i]);
            }
            global.add(top);
            at(p, 27, fansGained);
            at(p, 28, city);
            at(p, 29, fanView);
            at(p, 30, reached);
            at(p, 31, top);
            at(p, 32, bottom2);
            for (int i = 0; i < 3; i++) {
                at(p, 33 + i, recordTexts[i]);
                at(p, 36 + i, recordIcons[i]);
            }
            at(p, 39, new Timer());
            at(p, 40, new Timer());
            at(p, 41, new Sequence(13));
            at(p, 42, next);
            at(p, 43, kfs(2, 2));
        }
        if (slot == 17 || slot == 16) {
            // quick play (and pass and play) as the code lays it out: the message at the top of
            // 14, the song name view in 14 below it, then the content (the scroller at its top, its rows placed by
            // the code, centred); icon back, icon, difficulty and completion (below the
            // difficulty, as high as the icon together) in the bottom line 12, which the code
            // adds to the scroller; the choices below the message
            message.y = scroller.x = scroller.y = difficulty.y = iconBack.x = icon.x = iconBack.y = icon.y = 0;
            choices.y = 17;
            scroller.w = W;
            ViewportO rows = (ViewportO) scroller.children.get(0);
            rows.children.clear();
            rows.w = W;
            rows.h = 200;
            for (ViewportO row : new ViewportO[] { score, stars, streak }) {
                row.w = W;
                row.children.set(0, text(0, 0, W, 14, "", 1));
            }
            difficulty.x = completion.x = 36;
            difficulty.h = completion.h = completion.y = 16;
            content.children.clear();
            content.add(scroller);
            global.children.remove(bottom);
            global.add(songView);
            bottom.add(iconBack).add(icon).add(difficulty).add(completion);
        }
        if (slot == 16) {
            // pass and play, as quick play above: each player's rows under a header (27, 28) in
            // the scroller; the second player's score 29, stars 30, streak 35 and bottom line 36
            // holding icons 31, 32, difficulty 33 and completion 34; the messages 44..46; rows a
            // line high, so that both players' rows fit under the song name
            score.h = stars.h = streak.h = 14;
            ViewportO score2 = new ViewportO(0, 0, W, 14, text(0, 0, W, 14, "", 1)), stars2 = new ViewportO(0, 0, W, 14, text(0, 0, W, 14, "", 1)),
                    streak2 = new ViewportO(0, 0, W, 14, text(0, 0, W, 14, "", 1));
            ISprite iconBack2 = framesSprite(0, 0, 32, 32, 1), icon2 = framesSprite(0, 0, 32, 32, 6);
            TextO difficulty2 = text(36, 0, 140, 16, "", 0), completion2 = text(36, 16, 140, 16, "", 0);
            ViewportO player1 = new ViewportO(0, 0, W, 14, text(0, 0, W, 14, "Player 1", 1)), player2 = new ViewportO(0, 0, W, 14, text(0, 0, W, 14, "Player 2", 1));
            ViewportO bottom2 = new ViewportO(0, 0, W, 20, iconBack2, icon2, difficulty2, completion2);
            at(p, 27, player1);
            at(p, 28, player2);
            at(p, 29, score2);
            at(p, 30, stars2);
            at(p, 31, iconBack2);
            at(p, 32, icon2);
            at(p, 33, difficulty2);
            at(p, 34, completion2);
            at(p, 35, streak2);
            at(p, 36, bottom2);
            at(p, 44, new S("Player 1 wins!"));
            at(p, 45, new S("Player 2 wins!"));
            at(p, 46, new S("A draw!"));
        }
        p.done();
        if (slot == 17) new P(1376298).add(null, null, null, null, new Bitmap(plain(8, 8, 0xFF802020))).done();
    }

    /**
     * The song HUD: crowd meter (81: bars 1, 2, icon 3, bar colours 6..8), score (82), streak
     * (83: wheel 0 with its sprite, box 1, digit 2, box maps 3..5, levels 6..15, animations
     * 16..19, wheel effects 20..22), overdrive (84: sprite 1, glow 2, glow key frames 3..7),
     * stars (85: stars 0..4 in 5, gain animation 6 with its controllers 7, 8), the venues
     * (86..91: background 0) and the drum pads (78) beside the background and touch look (79).
     */
    static void hud() {
        ISprite crowdIcon = framesSprite(0, 0, 20, 20, 6);
        // the icon: its normal and red frames (child 0), the instrument (child 1)
        ViewportO full = new ViewportO(0, 20, 20, 100), empty = new ViewportO(0, 20, 20, 100), icon = new ViewportO(0, 0, 20, 20, crowdIcon, framesSprite(0, 0, 20, 20, 4));
        for (int i = 0; i < 5; i++) full.add(new ISprite(0, 20 * i, 20, 20, frames(20, 20, 1, 0xFF40C040)));
        empty.add(new ShapeO(0, 0, 20, 100, 0x303030));
        P crowd = new P(2654289);
        crowd.add(new ViewportO(0, 0, 60, 120, empty, full, icon), full, empty, icon);
        at(crowd, 6, frames(20, 20, 1, 0xFF40C040));
        at(crowd, 7, frames(20, 20, 1, 0xFFC04040));
        at(crowd, 8, frames(20, 20, 1, 0xFFC0C040));
        crowd.done();

        TextO score = text(0, 2, 80, 14, "0", 2);
        new P(2687058).add(new ViewportO(0, 0, 80, 20, score), score).done();

        ISprite wheel = framesSprite(0, 0, 40, 40, 4);
        TextO digit = text(0, 2, 30, 14, "1", 1);
        P streak = new P(2719827);
        // the box shows the multiplier with its tens and units digits (ten frames each)
        streak.add(new ViewportO(0, 0, 40, 40, wheel), new ViewportO(0, 0, 30, 20, framesSprite(0, 0, 15, 20, 10), framesSprite(15, 0, 15, 20, 10)), digit);
        for (int i = 0; i < 3; i++) streak.add(frames(15, 20, 10, 0xFF404080 + 0x202000 * i));
        for (int i = 0; i < 10; i++) streak.add(framesSprite(4 * i, 0, 4, 4, 2));
        for (int i = 0; i < 4; i++) streak.add(new Timer());
        for (int i = 0; i < 3; i++) streak.add(frames(40, 40, 4, 0xFF806040));
        streak.done();

        SpriteO bar = new SpriteO(0, 0, 20, 120, new Bitmap(plain(20, 120, 0xFF4080FF)));
        P overdrive = new P(2752596);
        overdrive.add(new ViewportO(0, 0, 20, 120, bar), bar, new Timer());
        for (int i = 0; i < 5; i++) overdrive.add(kfs(2, 2));
        overdrive.done();

        P stars = new P(2785365);
        ISprite[] starSprites = new ISprite[5];
        for (int i = 0; i < 5; i++) stars.add(starSprites[i] = framesSprite(16 * i, 2, 14, 14, 3));
        stars.add(new ViewportO(0, 0, 80, 20, starSprites), new Timer(), new Kfc(), new Kfc());
        stars.done();

        for (int v = 0; v < 6; v++) new P((86 + v) * 32769).add(frames(W, H, 1, 0xFF201828 + 0x000800 * v)).done();

        for (int id : new int[] { 2555982, 2588751 }) {
            ISprite picture = framesSprite(0, 0, W, H, 1);
            ViewportO touch = new ViewportO(0, 200, W, 40);
            for (int i = 0; i < 4; i++) touch.add(framesSprite(40 + 80 * i, 0, 40, 40, 3));
            P look = new P(id);
            look.add(touch, picture);
            for (int i = 0; i < 6; i++) look.add(frames(40, 40, 3, 0xFF606060 + 0x101010 * (i % 2)));
            look.done();
        }
    }

    /** The highway look (77): arrows 1, 2; overdrive map 6, maps 7..31, colours 32..57. */
    static void highway() {
        P p = new P(77 * 32769);
        at(p, 1, new SelectionO(0, 100, 20, 20, 0, blankSprite(0, 0, 20, 20)));
        at(p, 2, new SelectionO(300, 100, 20, 20, 0, blankSprite(0, 0, 20, 20)));
        // the lanes: the left half of the highway (placed at x 3, its edge where the notes' first
        // lane runs, x 96 at the top to 15 at row 120) in ten bands, mirrored for the right half
        at(p, 6, bands(70, 20, 10, 0xFF4080FF));
        BufferedImage half = new BufferedImage(157, 120, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 120; y++) for (int x = Math.max(0, 93 - y * 81 / 120); x < 157; x++) half.setRGB(x, y, 0xFF303030);
        for (int i = 0; i < 25; i++) at(p, 7 + i, bands(half, 12, 10));
        for (int i = 0; i < 26; i++) at(p, 32 + i, new Rgb(0x808080));
        // the song's intro: title 74 in 75, band 76 in 77, instrument icon 78, intro 79, outro 145
        TextO title = text(0, 0, 200, 14, "", 1), band = text(0, 0, 200, 14, "", 1);
        at(p, 74, title);
        at(p, 75, new ViewportO(60, 80, 200, 14, title));
        at(p, 76, band);
        at(p, 77, new ViewportO(60, 100, 200, 14, band));
        at(p, 78, framesSprite(144, 120, 32, 32, 6));
        at(p, 79, new Timer(0, 1500));
        at(p, 145, new Timer(0, 1500));
        p.done();
    }

    /** An 8-bit palette (33) as 005 reads it: its length, the PLTE data and its CRC. */
    static final class Pal5 extends O {
        final byte[] colors;
        Pal5(int... rgb) {
            super(33);
            colors = rgbBytes(rgb);
        }
        void body(P p) { p.i(colors.length + 4); p.raw(colors); p.i(crc("PLTE", colors)); }
    }

    /** An indexed bitmap (91) of one colour, kept for repalettizing, with its palette. */
    static final class Indexed5 extends IndexedBitmap {
        Indexed5(int w, int h, Pal5 palette) { super(w, h, palette, palette.colors.length / 3); }
    }

    /** A repalettized bitmap (43): its source and the palette put in. */
    static final class Repal5 extends O {
        final Indexed5 source;
        final Pal5 palette;
        Repal5(Indexed5 source, Pal5 palette) { super(43); this.source = source; this.palette = palette; }
        void body(P p) { p.ptr(source, true); p.ptr(palette, false); }
    }

    /**
     * The vocal scene: its package (92: elements view 3, background 4, HUD holders 5..10, view
     * 11, touch zones 13..24), the song's intro and the cue tips (71), the pitch line (72), the
     * voice carpet (73), the cue and clap looks (75), the streak banner (76), the touch look (80).
     */
    static void vocals() {
        ViewportO elements = new ViewportO(0, 60, W, 120), background = new ViewportO(0, 0, W, H), extra = new ViewportO(0, 0, W, 20);
        ViewportO[] holders = { new ViewportO(250, 40, 60, 120), new ViewportO(290, 170, 30, 20), new ViewportO(250, 170, 40, 40),
                new ViewportO(240, 0, 80, 20), new ViewportO(0, 0, 80, 20), new ViewportO(10, 40, 20, 120) };
        P p = scene(92, 0, "OK", -64, "Pause", background, elements);
        ViewportO root = (ViewportO) p.entries.get(0);
        for (ViewportO h : holders) root.add(h);
        root.add(extra);
        p.add(elements, background);
        for (ViewportO h : holders) p.add(h);
        p.add(extra, new Int(0));
        // touch zone i lies over the pitch row that track 124 + i's cues run on (y 150, 109, 68)
        for (int i = 0; i < 3; i++) p.add(new Int(0), new Int(134 - 41 * i), new Int(W), new Int(40));
        p.done();

        TextO title = text(0, 0, 200, 14, "", 1), band = text(0, 0, 200, 14, "", 1), trail = text(0, 0, 20, 4, "", 0);
        ViewportO tips = new ViewportO(0, 0, 20, 20, framesSprite(0, 0, 4, 8, 1), framesSprite(16, 0, 4, 8, 1), trail);
        P intro = new P(2326599);
        at(intro, 1, tips);
        at(intro, 12, title);
        at(intro, 13, new ViewportO(60, 80, 200, 14, title));
        at(intro, 14, band);
        at(intro, 15, new ViewportO(60, 100, 200, 14, band));
        at(intro, 16, framesSprite(144, 120, 32, 32, 6));
        at(intro, 17, new Timer(0, 1500));
        at(intro, 23, new Timer(0, 1500));
        intro.done();

        // the pitch line: cue track sprites 0..2, clap zone 3, tip explosions 5..10, clap
        // explosion 11, line looks 12..17, trail explosions 18..20, explosion map 21 with its two
        // palettes 22, 23, the cue and clap views 24, 25
        P line = new P(2359368);
        SpriteO[] tracks = new SpriteO[3];
        for (int i = 0; i < 3; i++) tracks[i] = blankSprite(0, 93 - 41 * i, W, 2);
        SpriteO clapZone = blankSprite(0, 50, W, 20);
        line.add(tracks[0], tracks[1], tracks[2], clapZone, new Int(0));
        for (int i = 0; i < 6; i++) line.add(new Timer());
        line.add(new Timer(0, 300));
        int[] looks = { 0xFF40A0FF, 0xFF80C0FF, 0xFFC04040, 0xFF808080, 0xFFC0C040, 0xFFFFFF80 };
        for (int c : looks) line.add(new Bitmap(plain(8, 8, c)));
        for (int i = 0; i < 3; i++) line.add(new Timer(0, 300));
        Pal5 normal = new Pal5(0x40A0FF), overdrive = new Pal5(0xFFFFFF);
        line.add(frames(16, 16, 4, 0xFFFFFFFF), new Repal5(new Indexed5(16, 16, normal), normal), new Repal5(new Indexed5(16, 16, overdrive), overdrive));
        line.add(new ViewportO(0, 60, W, 100, tracks[0], tracks[1], tracks[2]), new ViewportO(0, 60, W, 100, clapZone));
        line.done();

        P carpet = new P(2392137);
        carpet.add(new Timer(0, 500));
        for (int i = 0; i < 6; i++) carpet.add(framesSprite(0, 60, W, 4, 2));
        carpet.add(frames(W, 4, 2, 0xFF303060), frames(W, 4, 2, 0xFF6060C0));
        carpet.done();

        // the cues (normal, missed, overdrive, aborted: 4 frames for each pitch row) and claps
        P cues = new P(2457675);
        for (int c : new int[] { 0xFF40A0FF, 0xFF808080, 0xFFFFFF80, 0xFF604040 }) cues.add(frames(8, 8, 12, c));
        cues.add(new Bitmap(plain(12, 12, 0xFFC0C040)), new Bitmap(plain(12, 12, 0xFFC04040)));
        cues.done();

        new P(2490444).add(text(0, 100, W, 14, "", 1)).done();

        // the scene puts the touch view at (16, 101): a mark at the left end of each touch zone
        ViewportO touch = new ViewportO(0, 0, 288, 40);
        for (int i = 0; i < 3; i++) touch.add(blankSprite(-16, 33 - 41 * i, 6, 40));
        new P(2621520).add(touch, new Bitmap(plain(6, 40, 0xFF606060)), new Bitmap(plain(6, 40, 0xFFA0A0A0))).done();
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

    /** A vertical selector with its arrows as child 1 (previous, next), as the song lists. */
    static List5 vlist(int x, int y, int w, int h, SelectionO... items) {
        SelectionO previous = new SelectionO(w - 16, 0, 16, 16, -80, blankSprite(0, 0, 16, 16)), next = new SelectionO(w - 16, h - 16, 16, 16, -79, blankSprite(0, 0, 16, 16));
        List5 s = new List5(true, x, y, w, h, new ViewportO(0, 0, w, h), new ViewportO(0, 0, w, h, previous, next));
        s.elements.addAll(Arrays.asList(items));
        // nothing chosen in a list the code leaves empty (a locked city, a group without songs)
        s.current = -1;
        return s;
    }

    /**
     * Quick play's menus: the song list (31) with its line colour (30), the instrument and
     * difficulty choice (32) with the instrument icons (7), the loading screen (41).
     */
    static void songMenus() {
        // song list: difficulty groups (3), the highlight (8), one list per group (10..16); as
        // the tour's cities, each group is a page holding its list, to which it hands its focus
        // on, so the keys left and right (and its arrows beside the page) step the group
        String[] groups = { "Warm up", "Apprentice", "Solid", "Moderate", "Challenging", "Nightmare", "Impossible" };
        SpriteO highlight = new SpriteO(0, 0, 320, 52, new Bitmap(plain(320, 52, 0xFF503878)));
        List5[] lists = new List5[7];
        for (int i = 0; i < 7; i++) {
            lists[i] = vlist(0, 24, 288, 159);
            if (i == 0) lists[i].add(new ViewportO(0, 0, 320, 52, new ViewportO(0, 0, 320, 52, highlight)));
        }
        Forward[] groupItems = new Forward[7];
        for (int i = 0; i < 7; i++) groupItems[i] = new Forward(0, 0, 288, 184, 0, lists[i], lists[i], text(0, 2, 288, 14, groups[i], 1));
        ViewportO pages = new ViewportO(0, 0, W, 184);
        pages.clip = true;
        List5 groupSelector = new List5(true, 0, 26, W, 184, pages,
                new ViewportO(0, 0, W, 184, new SelectionO(0, 0, 16, 16, -77, blankSprite(0, 0, 16, 16)), new SelectionO(0, 0, 16, 16, -78, blankSprite(0, 0, 16, 16))));
        groupSelector.elements.addAll(Arrays.asList(groupItems));
        C[] content = { text(0, 8, W, 16, "Songs", 1), groupSelector };
        P songs = scene(31, -76, "Select", -60, "Back", content);
        songs.add(groupSelector);
        at(songs, 8, highlight);
        for (int i = 0; i < 7; i++) at(songs, 10 + i, lists[i]);
        songs.done();
        new P(30 * 32769).add(new Rgb(0x404050)).done();

        // play options: selector 3, song text 4 in its view 5, icon view 7 (icon at child 1),
        // difficulty title 8, background shape 11 and pattern 12, colours 13..16, characters
        // 17..20 on sprite 21 with the eyes 22, instruments 23..26, difficulties 27..29, blinking 30
        TextO songInfo = text(0, 0, 300, 14, "", 0);
        ViewportO songView = new ViewportO(10, 24, 300, 14, songInfo);
        ISprite icon = framesSprite(0, 0, 32, 32, 5);
        ViewportO iconView = new ViewportO(144, 50, 32, 32, blankSprite(0, 0, 32, 32), icon);
        TextO difficultyTitle = text(0, 44, W, 14, "", 1);
        ShapeO backShape = new ShapeO(0, 0, W, H, BG);
        SpriteO pattern = new SpriteO(0, 0, W, 16, null);
        pattern.visible = true;
        ISprite character = framesSprite(250, 120, 60, 80, 1), eyes = framesSprite(270, 130, 20, 8, 2);
        List5 choices = selector(60, 90, 200, 120);
        String[] instruments = { "Guitar", "Bass", "Drums", "Vocals" }, difficulties = { "Easy", "Medium", "Hard" };
        SelectionO[] options = new SelectionO[7];
        for (int i = 0; i < 7; i++) {
            String label = i < 4 ? instruments[i] : difficulties[i - 4];
            // the instruments in their score order (guitar, bass, drums, vocals) with their
            // commands; the difficulties 15 high, as the code's 58-high selector (its first row
            // at 1, 5 between rows) takes three
            int h = i < 4 ? 24 : 15;
            options[i] = new SelectionO(0, 0, 200, h, i < 4 ? new int[] { 148, 147, 149, 150 }[i] : 151 + i - 4,
                    new ViewportO(0, 0, 200, h, text(4, h / 2 - 7, 100, 14, label, 0), text(104, h / 2 - 7, 92, 14, "", 2)),
                    new Look(1, 200, h, new ShapeO(0, 0, 6, h, SEL), new ShapeO(0, h - 2, 200, 2, SEL)));
        }
        P play = scene(32, -76, "Select", -60, "Back", backShape, pattern, character, eyes, text(0, 8, W, 14, "Play", 1), songView, iconView, difficultyTitle, choices);
        play.add(choices, songInfo, songView, null, iconView, difficultyTitle);
        at(play, 11, backShape);
        at(play, 12, pattern);
        for (int i = 0; i < 4; i++) at(play, 13 + i, new Rgb(new int[] { 0x201830, 0x182030, 0x302018, 0x183020 }[i]));
        for (int i = 0; i < 4; i++) at(play, 17 + i, frames(60, 80, 1, 0xFF806040 + 0x10 * i));
        at(play, 21, character);
        at(play, 22, eyes);
        for (int i = 0; i < 7; i++) at(play, 23 + i, options[i]);
        at(play, 30, new Timer());
        play.done();
        new P(229383).add(frames(32, 32, 5, 0xFFFFFFFF), frames(32, 32, 5, 0xFF808080)).done();
    }

    /**
     * The tour's city screen (48): cities selector 3 (each city a page holding its event list,
     * to which it hands its focus on, so the keys left and right reach the selector; its arrows,
     * beside the page and above the sky, step the city; the locked city picture 4 is placed in
     * it below the list's top), locked text 5, caption 6, separator 7, unlock text 8, the
     * record totals 12..14, the highlight 15 (three levels inside the first list), the event
     * lists 16..25, the animations 26..28, 32..34, 39, city details 29, sky stars 30 in 31,
     * fireworks 38 with their pictures 35..37.
     */
    static void tourMenus() {
        SpriteO highlight = new SpriteO(0, 0, 224, 23, new Bitmap(plain(224, 23, 0xFF503878)));
        List5[] lists = new List5[10];
        for (int i = 0; i < 10; i++) {
            lists[i] = vlist(0, 54, 224, 110);
            if (i == 0) lists[i].add(new ViewportO(0, 0, 224, 23, new ViewportO(0, 0, 224, 23, highlight)));
        }
        Forward[] cities = new Forward[10];
        for (int i = 0; i < 10; i++) cities[i] = new Forward(0, 0, 224, 164, 0, lists[i], lists[i], text(12, 0, 200, 14, "City " + (i + 1), 1));
        ViewportO pages = new ViewportO(0, 0, 256, 164);
        pages.clip = true;
        List5 citySelector = new List5(true, 32, 26, 256, 164, pages,
                new ViewportO(0, 0, 256, 164, new SelectionO(0, 0, 16, 16, 0, blankSprite(0, 0, 16, 16)), new SelectionO(0, 0, 16, 16, 0, blankSprite(0, 0, 16, 16))));
        citySelector.elements.addAll(Arrays.asList(cities));
        TextO locked = text(40, 44, 240, 14, "", 1), caption = text(40, 60, 240, 14, "", 1), unlock = text(40, 196, 240, 14, "", 1);
        TextO bronze = text(20, 212, 40, 14, "", 0), silver = text(70, 212, 40, 14, "", 0), gold = text(120, 212, 40, 14, "", 0);
        SpriteO separator = blankSprite(40, 76, 240, 1);
        ISprite details = framesSprite(280, 30, 32, 32, 10), fireworks = framesSprite(262, 50, 16, 16, 1);
        ViewportO sky = new ViewportO(0, 0, W, 40);
        C[] content = new C[20];
        int n = 0;
        content[n++] = sky;
        content[n++] = text(0, 8, W, 14, "Tour", 1);
        content[n++] = citySelector;
        for (C c : new C[] { locked, caption, unlock, bronze, silver, gold, separator }) content[n++] = c;
        P p = scene(48, -76, "Select", -60, "Back", Arrays.copyOf(content, n));
        p.add(citySelector, blank(196, 14), locked, caption, separator, unlock);
        at(p, 12, bronze);
        at(p, 13, silver);
        at(p, 14, gold);
        at(p, 15, highlight);
        for (int i = 0; i < 10; i++) at(p, 16 + i, lists[i]);
        at(p, 26, new Timer());
        at(p, 27, new Timer());
        at(p, 28, new Timer());
        at(p, 29, details);
        at(p, 30, frames(4, 4, 2, 0xFFFFFFFF));
        at(p, 31, sky);
        at(p, 32, new Timer());
        at(p, 33, new Timer());
        at(p, 34, new Clock(new Kfc()));
        for (int i = 0; i < 3; i++) at(p, 35 + i, blank(16, 16));
        at(p, 38, fireworks);
        at(p, 39, new Timer());
        p.done();

        // an event's challenge (46): the scroller 3 over its texts (its view child 0, the arrows
        // child 1), city details 5, animations 6..8, record totals 9..11, event name 12 in 18,
        // song 13 in 19, band 14 in 20, difficulty 15, instrument 17, record icons 21..23,
        // targets 24..26 and their fans 27..29, fans icon 30, sky stars 31 in 32 with their
        // animations 33..35, fireworks 39 with pictures 36..38 and animation 40
        TextO name = text(0, 0, 260, 14, "", 1), song = text(0, 0, 260, 14, "", 0), band = text(0, 0, 260, 14, "", 0);
        ViewportO nameView = new ViewportO(0, 0, 260, 14, name), songView = new ViewportO(0, 16, 260, 14, song), bandView = new ViewportO(0, 32, 260, 14, band);
        // the difficulty in a row of its own after the instrument icon: the menu widens the
        // difficulty's parent to the icon, a 5-px gap and the text, and centres it
        TextO level = text(29, 5, 200, 14, "", 0);
        ISprite instrument = framesSprite(0, 0, 24, 24, 6);
        ViewportO levelView = new ViewportO(0, 48, 260, 24, instrument, level);
        ISprite[] records = new ISprite[3];
        TextO[] targets = new TextO[3], fans = new TextO[3];
        List<C> rows = new ArrayList<>(Arrays.asList(nameView, songView, bandView, levelView));
        for (int i = 0; i < 3; i++) {
            records[i] = framesSprite(0, 72 + 18 * i, 16, 16, 4);
            targets[i] = text(20, 72 + 18 * i, 160, 14, "", 0);
            fans[i] = text(190, 72 + 18 * i, 70, 14, "", 2);
            rows.add(records[i]);
            rows.add(targets[i]);
            rows.add(fans[i]);
        }
        // the fans icon after the fans column: the menu sets each fans text to end 6 px before it
        SpriteO fansIcon = blankSprite(246, 73, 12, 12);
        rows.add(fansIcon);
        ViewportO challengeView = new ViewportO(0, 0, 260, 140, rows.toArray(new C[0]));
        SelectionO next = new SelectionO(244, 0, 16, 14, 0, blankSprite(0, 0, 16, 14)), previous = new SelectionO(224, 0, 16, 14, 0, blankSprite(0, 0, 16, 14));
        ViewportO footer = new ViewportO(0, 146, 260, 14, next, previous);
        List5 scroller = new List5(false, 30, 40, 260, 160, challengeView, footer);
        scroller.elements.add(challengeView);
        TextO b = text(20, 212, 40, 14, "", 0), sv = text(70, 212, 40, 14, "", 0), g = text(120, 212, 40, 14, "", 0);
        ViewportO stars = new ViewportO(0, 0, W, 40);
        ISprite cityDetails = framesSprite(280, 4, 32, 32, 10), boom = framesSprite(262, 50, 16, 16, 1);
        P c = scene(46, 220, "Play", -60, "Back", text(0, 8, W, 14, "Challenge", 1), scroller, b, sv, g, stars, cityDetails, boom);
        c.add(scroller);
        at(c, 5, cityDetails);
        at(c, 6, new Timer());
        at(c, 7, new Timer());
        at(c, 8, new Timer());
        at(c, 9, b);
        at(c, 10, sv);
        at(c, 11, g);
        at(c, 12, name);
        at(c, 13, song);
        at(c, 14, band);
        at(c, 15, level);
        at(c, 17, instrument);
        at(c, 18, nameView);
        at(c, 19, songView);
        at(c, 20, bandView);
        for (int i = 0; i < 3; i++) {
            at(c, 21 + i, records[i]);
            at(c, 24 + i, targets[i]);
            at(c, 27 + i, fans[i]);
        }
        at(c, 30, fansIcon);
        at(c, 31, frames(4, 4, 2, 0xFFFFFFFF));
        at(c, 32, stars);
        at(c, 33, new Timer());
        at(c, 34, new Timer());
        at(c, 35, new Clock(new Kfc()));
        for (int i = 0; i < 3; i++) at(c, 36 + i, blank(16, 16));
        at(c, 39, boom);
        at(c, 40, new Timer());
        c.done();
    }

    // ---------------------------------------------------------------- songs

    /** A note of a chart: start and length in ticks, MIDI channel, note number. */
    static final class Note {
        final int tick, length, channel, note;
        Note(int tick, int length, int channel, int note) { this.tick = tick; this.length = length; this.channel = channel; this.note = note; }
    }

    static final int DIVISION = 480;

    /**
     * A standard MIDI file of format 0: tempo (120 beats a minute) and time signature, then the
     * notes as note-on / note-off (note-on with velocity 0) pairs, in running status where the
     * status repeats.
     */
    static byte[] smf(List<Note> notes, int endTick) {
        List<int[]> events = new ArrayList<>();
        for (Note n : notes) {
            events.add(new int[] { n.tick, 1, 0x90 | n.channel, n.note, 100 });
            events.add(new int[] { n.tick + n.length, 0, 0x90 | n.channel, n.note, 0 });
        }
        events.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
        java.io.ByteArrayOutputStream t = new java.io.ByteArrayOutputStream();
        t.writeBytes(new byte[] { 0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20 });
        t.writeBytes(new byte[] { 0, (byte) 0xFF, 0x58, 4, 4, 2, 24, 8 });
        int last = 0, status = -1;
        for (int[] e : events) {
            varLength(t, e[0] - last);
            last = e[0];
            if (e[2] != status) t.write(e[2]);
            status = e[2];
            t.write(e[3]);
            t.write(e[4]);
        }
        varLength(t, Math.max(0, endTick - last));
        t.writeBytes(new byte[] { (byte) 0xFF, 0x2F, 0 });
        byte[] track = t.toByteArray();
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        o.writeBytes(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, DIVISION >> 8, (byte) DIVISION });
        o.writeBytes(new byte[] { 'M', 'T', 'r', 'k' });
        byte[] length = new byte[4];
        put32(length, 0, track.length);
        o.writeBytes(length);
        o.writeBytes(track);
        return o.toByteArray();
    }

    static void varLength(java.io.ByteArrayOutputStream o, int v) {
        int buffer = v & 0x7F;
        while ((v >>= 7) > 0) buffer = (buffer << 8) | 0x80 | (v & 0x7F);
        while (true) {
            o.write(buffer & 0xFF);
            if ((buffer & 0x80) != 0) buffer >>= 8; else break;
        }
    }

    /** The songs of the catalogue: file name, title, band, difficulty group, lane pattern. */
    static final String[][] SONGS = {
        { "song0", "First Light", "The Placeholders", "0", "0120210" },
        { "song1", "Grey Boxes", "Blank Canvas", "0", "0011220" },
        { "song2", "Test Pattern", "The Placeholders", "1", "0212101" },
    };

    /**
     * The song catalogue (50) and the songs (51, 52, 53). A song blob holds the audio offset
     * (bytes 4-7) and the total size (bytes 8-11), then from byte 12 the chart and the audio, both
     * standard MIDI files. The chart has on each instrument channel (drums 0, bass 1, guitar 2)
     * the lane notes of the three difficulties (60-62 easy every second beat, 72-74 medium and
     * 84-86 hard every beat; a long note at the end of medium and hard), and on channel 3 the
     * vocal cues on the same pitch rows and difficulties (half a beat each, the last two beats
     * left out) and two claps (note 96) at the end; every channel two overdrive phrases (note 116,
     * beats 10 to 11 and 12 to 13), whose notes all hit make the overdrive ready.
     */
    static void songs() {
        StringBuilder catalogue = new StringBuilder("# song list\r\n");
        for (String[] song : SONGS) catalogue.append(song[0]).append("\r\n").append(song[1]).append("\r\n").append(song[2]).append("\r\n").append(song[3]).append("\r\n");
        catalogue.append("@\r\n");
        new P(1638450).add(new Blob(catalogue.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1))).done();
        for (int i = 0; i < SONGS.length; i++) {
            String pattern = SONGS[i][4];
            List<Note> chart = new ArrayList<>();
            int first = 10, beats = 10;
            for (int channel = 0; channel < 3; channel++) {
                for (int d = 0; d < 3; d++) {
                    for (int b = first; b < first + beats; b++) {
                        if (d == 0 && b % 2 == 1) continue;
                        int lane = pattern.charAt((b + channel) % pattern.length()) - '0';
                        boolean held = d > 0 && b == first + beats - 1;
                        chart.add(new Note(b * DIVISION, held ? 2 * DIVISION : DIVISION / 4, channel, 60 + 12 * d + lane));
                    }
                }
            }
            for (int channel = 0; channel < 4; channel++) {
                for (int b = first; b < first + 4; b += 2) chart.add(new Note(b * DIVISION, DIVISION, channel, 116));
            }
            for (int d = 0; d < 3; d++) {
                for (int b = first; b < first + beats - 2; b++) {
                    if (d == 0 && b % 2 == 1) continue;
                    chart.add(new Note(b * DIVISION, DIVISION / 2, 3, 60 + 12 * d + pattern.charAt((b + 3) % pattern.length()) - '0'));
                }
            }
            for (int b = first + beats - 2; b < first + beats; b++) chart.add(new Note(b * DIVISION, DIVISION / 4, 3, 96));
            byte[] midi = smf(chart, (first + beats + 2) * DIVISION);
            List<Note> tune = new ArrayList<>();
            for (int b = 0; b < first + beats; b++) tune.add(new Note(b * DIVISION, DIVISION / 2, 0, 60 + pattern.charAt(b % pattern.length()) - '0'));
            byte[] audio = smf(tune, (first + beats + 2) * DIVISION);
            byte[] blob = new byte[12 + midi.length + audio.length];
            put32(blob, 4, midi.length);
            put32(blob, 8, midi.length + audio.length);
            System.arraycopy(midi, 0, blob, 12, midi.length);
            System.arraycopy(audio, 0, blob, 12 + midi.length, audio.length);
            new P((51 + i) * 32769).add(new Blob(blob)).done();
        }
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
        Map<Integer, String> texts = map(
                3, "Choose the difficulty", 83, "Controls", 84, "In the menus: up and down choose an entry, fire or the left soft key picks it, the right soft key goes back. "
                        + "A tap on an entry picks it too, and a drag up or down moves a long page. "
                        + "In a song: the keys 4, 5 and 6 (or a tap on a lane) hit the notes of the three lanes; hold the key for a long note. "
                        + "The key * or # starts the overdrive once its bar is half full. "
                        + "Vocals: the keys 7, 4 and 1 (or their keypad rows, or a tap on a row) sing the bottom, middle and top row; any of them claps. "
                        + "The right soft key pauses the song; the pause menu plays the song again, picks another difficulty, goes back to the city in the tour or to the main menu.",
                97, "About", 98, " version ", 99, "How to play", 100, "Rhythm game", 101, "\n(c) the makers. ", 102, "All rights reserved.",
                103, "Hit each note as it crosses the line at the bottom of its lane. Hits in a row raise the multiplier.",
                104, "Keep the crowd happy or the song ends early. Overdrive doubles the points.",
                130, "Garage band", 131, "Local act", 132, "Club band", 133, "Headliner", 134, "Star", 135, "Legend",
                136, "Garage band", 138, "Local act", 140, "Club band", 142, "Headliner", 144, "Star", 146, "Legend",
                195, "[x] points", 196, "A streak of [x]", 197, "[x] % of the notes", 198, "[x] stars", 199, "[x] s of overdrive",
                212, "Springfield", 213, "Rivertown", 214, "Harbour", 215, "Old Town", 219, "Hilltop", 220, "Lakeside", 221, "Capital",
                222, "Opening night", 223, "Club show", 224, "Stadium", 225, "Festival", 226, "Arena", 227, "Radio show",
                228, "Street party", 229, "Theatre", 230, "Boat party", 231, "Final show",
                153, "Easy", 154, "Medium", 155, "Hard", 185, "Guitar", 186, "Bass", 187, "Drums", 188, "Vocals",
                201, "Pick a city, then an event.", 216, "Not available.", 217, "Open the web page?", 218, "The web page could not open.",
                // the results: message, streak, completion, a star, fans and targets (175 stands
                // for the number), the popups of a new event, award and level
                151, "Song complete!", 152, "Song failed", 156, " streak", 157, " played", 163, "*", 161, "\u00AF fans", 22, "\u00AF targets reached",
                204, "New event in ", 205, "New award: ", 206, "New level: ", 169, "Back to ", 165, "Best score! ", 21, "[x] more to unlock",
                // a locked city: its level ([x]) and the fans it still needs
                79, "Opens at [x], \u00AF more fans");
        for (int i = 0; i < 17; i++) texts.put(240 + i, "Award " + (i + 1));
        strings(-2143322008, 300, "Text", texts).done();
        strings(-2142830485, 10, "Prompt", map(1, "Play with sound?", 4, "Leave the game?", 6, "Erase all data?")).done();
        strings(-2142994326, 20, "Choice", map(0, "Yes", 1, "No", 5, "No", 6, "Yes",
                9, "Deutsch", 10, "English", 11, "Espanol", 12, "Francais", 13, "Italiano")).done();
        // the game's strings: 2 tells a pass-and-play player it is their turn (176 stands for the number)
        strings(-2143485849, 20, "Game", map(2, "Player \u00B0, your turn")).done();
        strings(-2143158167, 20, "Cheer", map()).done();
        // trivia and tips: band count (0), per band its name, trivia count and trivia (from 1);
        // tip count (127) and the tips (from 128, the first fifteen shown in turn while loading)
        P tips = new P(-2143813614);
        tips.add(new Int(1), new S("The Placeholders"), new Int(2), new S("They met at school."), new S("Their first show had four people in it."));
        at(tips, 127, new Int(15));
        String[] tipTexts = { "Hold a long note until its tail ends.", "Overdrive comes from the blue notes.", "A miss resets the multiplier.",
                "Ten hits in a row raise the multiplier.", "Keep the crowd meter out of the red.", "Calibrate the lag in the options.",
                "Easy songs have fewer notes.", "Stars come from the score.", "The tour unlocks cities with fans.", "Each event has three targets.",
                "Pass and play: two players, one phone.", "Vocals follow the pitch line.", "Drums hit on the beat.", "Bass keeps the groove.",
                "Pause with the right soft key." };
        for (String t : tipTexts) tips.add(new S(t));
        tips.done();

        // the tour table (99): six levels and their fans, then cities with their events (15 values
        // each: song, instrument, difficulty, venue, requirement type and count, then type, value
        // and fans of the easy, medium and hard targets); level names at 778, event names at 784
        // ten cities (the tour screen shows ten), each with one event on one of the three songs;
        // the first two need no level, the others the levels in turn; every event but the
        // first needs easy records (points 100 easy, a streak of 3 medium, 4 stars hard); the
        // instruments in turn: guitar, vocals, drums, bass
        List<Integer> tourValues = new ArrayList<>(Arrays.asList(6, 0, 25, 150, 300, 500, 800, 10));
        for (int c = 0; c < 10; c++) {
            tourValues.addAll(Arrays.asList(c < 2 ? 0 : Math.min(6, c / 2 + 1), 1));
            tourValues.addAll(Arrays.asList(c % 3, c * 3 % 4, c % 3 == 2 ? 1 : 0, c % 6, c == 0 ? 0 : 1, c == 0 ? 0 : Math.max(1, c / 2), 0, 100, 10, 1, 3, 20, 3, 4, 30));
        }
        int[] table = new int[tourValues.size()];
        for (int i = 0; i < table.length; i++) table[i] = tourValues.get(i);
        P tour = new P(-2143649693);
        for (int v : table) tour.add(new Int(v));
        String[] levels = { "Garage band", "Local act", "Club band", "Headliner", "Star", "Legend" }, events = { "Opening night", "Club show", "Stadium", "Festival", "Arena",
                "Radio show", "Street party", "Theatre", "Boat party", "Final show" };
        for (int i = 0; i < levels.length; i++) at(tour, 778 + i, new S(levels[i]));
        for (int i = 0; i < events.length; i++) at(tour, 784 + i, new S(events[i]));
        tour.done();

        // menu sounds (3), menu shared (1), app shared (108)
        P sounds = new P(98307);
        for (int i = 0; i < 24; i++) sounds.add(new Sound5(midi(60 + i)));
        sounds.done();
        // menu shared (1): the play options' background patterns at 310..313
        P shared = new P(32769);
        for (int i = 0; i < 4; i++) at(shared, 310 + i, new Bitmap(plain(16, 16, new int[] { 0xFF402860, 0xFF284060, 0xFF604028, 0xFF286040 }[i])));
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

        // popups: common frame (35), menu popup look (36), message (38), prompt (39) contents (the
        // prompt's: text 1, choices 2, font 3, the focused choice's colour 4)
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
        TextO promptText = para(10, 0, 280, 30, "");
        List5 promptChoices = selector(10, 44, 280, 60);
        new P(1277991).add(new ViewportO(0, 6, 300, 110, promptText, promptChoices), promptText, promptChoices, white, new Rgb(SEL)).done();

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
        P main = scene(9, -76, "Select", -23, "Exit", birdL, birdR, mainLogo, mainItems);
        main.add(mainItems, birdL, birdR, mainLogo, new Timer(), new Kfc(), new Kfc(), new Timer());
        main.done();

        // options (29): selector 3, check box frames 4, title 5, the music entry 6, animation 7
        SelectionO music = item("Music", -136);
        List5 optionItems = selector(60, 40, 200, 170, music, item("Sound on", 221), item("Sound off", 222), item("Language", -8),
                item("Calibration", 155), item("Reset all data", -40));
        TextO optionsTitle = text(0, 10, W, 16, "Options", 1);
        P options = scene(29, -76, "Select", -60, "Back", optionsTitle, optionItems);
        // the check box: frame 0 empty (music off), frame 1 with a green mark inside (music on)
        Map5 checkBox = frames(13, 13, 4, 0xFFC0C0C0);
        Graphics2D mark = ((Bitmap) checkBox.bitmap).img.createGraphics();
        mark.setColor(new Color(0x30A030));
        mark.fillRect(13 + 3, 3, 7, 7);
        options.add(optionItems, checkBox, optionsTitle, music, new Timer());
        options.done();

        // help (27) and its pages (28)
        List5 helpItems = selector(60, 60, 200, 120, item("How to play", 211), item("Controls", 212), item("About", 213));
        P help = scene(27, -76, "Select", -60, "Back", text(0, 10, W, 16, "Help", 1), helpItems);
        help.add(helpItems, text(0, 0, 10, 10, "", 0), new Timer());
        help.done();
        TextO pageTitle = text(20, 10, 280, 16, "", 0), pageText = para(0, 0, 260, 200, "");
        List5 pageScroller = textScroller(20, 30, 280, 180, pageText);
        // the title's side pieces: the page moves both right by the title's width and narrows
        // the second by it, so they lie after the title, the second up to x 300
        SpriteO backL = blankSprite(24, 14, 6, 8), backR = blankSprite(32, 14, 268, 8);
        P page = scene(28, 0, "", -60, "Back", pageTitle, pageScroller, backL, backR);
        page.add(pageScroller, pageTitle, pageText, backL, backR);
        page.done();

        // extras (33), claims to fame (43)
        List5 extraItems = selector(60, 60, 200, 120, item("Statistics", 203), item("Claims to fame", 205));
        P extras = scene(33, -76, "Select", -60, "Back", text(0, 10, W, 16, "Extras", 1), extraItems);
        extras.add(extraItems, text(0, 0, 10, 10, "", 0), new Timer());
        extras.done();
        List5 claimItems = selector(60, 60, 200, 120, item("Achievements", 204), item("Progression", 206));
        P claims = scene(43, -76, "Select", -60, "Back", text(0, 10, W, 16, "Claims to fame", 1), claimItems);
        claims.add(claimItems, text(0, 0, 10, 10, "", 0), new Timer());
        claims.done();

        // statistics (34): scroller 3, value texts 4..20 beside their labels, song name view 21 (it clips
        // the name that ticks in it)
        String[] statLabels = { "Bronze records", "Silver records", "Gold records", "Tour completion", "Popularity", "Fans",
                "Time played", "Favourite difficulty", "Achievements", "Notes hit", "Best streak guitar", "Best streak bass",
                "Best streak drums", "Best streak vocals", "High score", "High score song", "High score instrument" };
        TextO[] values = new TextO[17];
        List<C> rows = new ArrayList<>();
        ViewportO songName = null;
        for (int i = 0; i < 17; i++) {
            values[i] = text(150, 0, 130, 14, "", 0);
            ViewportO row = new ViewportO(0, 16 * i, 280, 16, text(0, 0, 146, 14, statLabels[i], 0));
            if (i == 15) { songName = new ViewportO(150, 0, 130, 14, values[i]); songName.clip = true; values[i].x = 0; row.add(songName); } else row.add(values[i]);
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
        // tip viewer and song loading (41): the tip text 3 in its view 4
        TextO tipText = para(0, 0, 280, 100, "");
        tipText.fonts = 3;
        ViewportO tipView = new ViewportO(20, 60, 280, 100, tipText);
        P tipViewer = scene(41, 0, "", -60, "Back", text(0, 10, W, 16, "Tips", 1), tipView);
        tipViewer.add(tipText, tipView);
        tipViewer.done();

        instruments();
        highway();
        hud();
        vocals();
        results(17);
        results(16);
        results(15);
        pause();
        calibration();

        moreGames(dir);
        songMenus();
        tourMenus();
        songs();

        writeLibrary(dir, POSITIONS_005, LANGUAGES);
    }
}
