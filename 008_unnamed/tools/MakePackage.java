import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Writes 008's resource package /NAME.0, /NAME.1, ... in the format the loader of unnamed.Element
 * reads (kind 92 stream, kind 91 offsets table, kind 113 entries, J2MEApp.readObject objects).
 * NAME is the game-id literal of kind 131, read from Element.java. Texts are short plain words.
 *
 * Run from the repository root:
 *   javac -d 008_unnamed/target/gen 002_ca/tools/MakeGamelib.java 008_unnamed/tools/MakePackage.java
 *   java -cp 008_unnamed/target/gen MakePackage 008_unnamed/src/main/resources
 */
public class MakePackage {
    static final int ENTRIES = 43;
    // Bytes per file: the loader joins the files as one stream (chunk 0 starts with the header).
    static final int CHUNK = 16384;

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

    /** Type 150: an int array (slots[0]). Types 150.. lie past the node kinds (0..149). */
    static final class Ints extends O {
        final int[] v;
        Ints(int... v) { super(150); this.v = v; }
        void body(W w) { w.s(v.length); for (int x : v) w.i(x); }
    }

    /** Type 151: a short array (slots[0]). */
    static final class Shorts extends O {
        final short[] v;
        Shorts(short... v) { super(151); this.v = v; }
        void body(W w) { w.s(v.length); for (short x : v) w.s(x); }
    }

    /** Type 152: an image (a PNG; the node's level and active take its width and height). */
    static final class Png extends O {
        final byte[] png;
        Png(BufferedImage img) {
            super(152);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", b); } catch (IOException e) { throw new RuntimeException(e); }
            png = b.toByteArray();
        }
        void body(W w) { w.i(png.length); w.out.write(png, 0, png.length); }
    }

    /**
     * Type 153: a bitmap font (a style): line spacing, the glyph lookup (first code, count, glyph
     * per code), the glyph sheet image and 8 metrics per glyph (source x, y, w, h, left bearing,
     * dy, advance, height).
     */
    static final class BitmapFont extends O {
        static final int FIRST = 32, COUNT = 95;
        final Png sheet;
        final short[] metrics = new short[COUNT * 8];
        BitmapFont(int rgb) {
            super(153);
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, 12);
            FontMetrics fm = MakeGamelib.metrics(font);
            int h = fm.getAscent() + fm.getDescent();
            int[] widths = new int[COUNT];
            BufferedImage img = MakeGamelib.glyphStrip(font, new Color(rgb), FIRST, widths);
            for (int i = 0, x = 0; i < COUNT; x += widths[i++]) {
                short[] m = { (short) x, 0, (short) widths[i], (short) h, 0, 0, (short) widths[i], (short) h };
                System.arraycopy(m, 0, metrics, i * 8, 8);
            }
            sheet = new Png(img);
        }
        void body(W w) {
            w.b(1);
            w.s(FIRST); w.s(COUNT);
            for (int i = 0; i < COUNT; i++) w.s(i);
            sheet.body(w);
            w.s(metrics.length);
            for (short m : metrics) w.s(m);
        }
    }

    /** Kind 54: a text label; after the node, the style (an object of entry 12) and the text. */
    static final class Label extends Node {
        final int style;
        Text text;
        Label(int x, int y, int w, int h, int style, String text) {
            super(54, x, y, w, h);
            this.style = style;
            this.text = new Text(text);
        }
        void body(W o) {
            super.body(o);
            o.s(style);
            text.write(o, false);
        }
    }

    /** Type 154: an object read before in the same entry (index), or its child (child >= 0). */
    static final class Ref extends O {
        final int index, child;
        Ref(int index, int child) { super(154); this.index = index; this.child = child; }
        void body(W w) { w.s(index); w.s(child + 1); }
    }

    /** Type 155: a sound clip (a player's bytes, slots[0]): a one-note MIDI file. */
    static final class Midi extends O {
        final byte[] b;
        Midi(int note) {
            super(155);
            byte[] track = { 0, (byte) 0xC0, 0, 0, (byte) 0x90, (byte) note, 100, 0x60, (byte) 0x80, (byte) note, 0, 0,
                    (byte) 0xFF, 0x2F, 0 };
            W w = new W();
            w.b('M'); w.b('T'); w.b('h'); w.b('d'); w.i(6);
            w.b(0); w.b(0); w.b(0); w.b(1); w.b(0); w.b(96);
            w.b('M'); w.b('T'); w.b('r'); w.b('k'); w.i(track.length);
            w.out.write(track, 0, track.length);
            b = w.bytes();
        }
        void body(W w) { w.s(b.length); w.out.write(b, 0, b.length); }
    }

    /**
     * Type 138: a recorded throw, as the kind-138 node of Element(int rate, Element owner) holds it:
     * the rate (ms a frame, doubled: computeCount), the last frame (values[8]), the frame after
     * which the pins move (values[10]), the ball's x, y, z per frame (slots[1]) and, for each
     * frame after values[10], x, y, z, heading and tilt of the ten pins (slots[3]). Lane
     * coordinates in inches, angles in radians, both 16.16 fixed point.
     */
    static final class Throw extends O {
        final int last, still;
        final int[] ball, pins;
        Throw(int last, int still, int[] ball, int[] pins) {
            super(138);
            this.last = last; this.still = still; this.ball = ball; this.pins = pins;
        }
        void body(W w) {
            w.i(RATE); w.i(last); w.i(still);
            w.i(ball.length); for (int v : ball) w.i(v);
            w.i(pins.length); for (int v : pins) w.i(v);
        }
    }

    /**
     * Any other type: a node of that kind, read by Element.copyFrom: x, y, width, height, the
     * shown flag, scroll x, scroll y, the clip flag, one byte, then its children.
     */
    static class Node extends O {
        int x, y, w, h;
        boolean shown = true;
        // Clips its children (a view), or wraps its text (a label).
        boolean clip;
        final List<O> children = new ArrayList<>();
        Node(int kind, int x, int y, int w, int h, O... children) {
            super(kind);
            this.x = x; this.y = y; this.w = w; this.h = h;
            for (O c : children) this.children.add(c);
        }
        void body(W o) {
            o.s(x); o.s(y); o.s(w); o.s(h); o.b(shown ? 1 : 0);
            o.s(0); o.s(0); o.bool(clip); o.b(0);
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
        // Entry 21: texts; objects 29..31 are kept by the statistics' kind 109 (resetInput).
        for (int i = 0; i < 32; i++) entries[21].add(new Text("Text " + i));
        // Entry 12: the styles (fonts): 5 normal, 6 highlighted, 7 pressed, 11 disabled.
        for (int i = 0; i < 12; i++)
            entries[12].add(new BitmapFont(i == 6 ? 0xFFFF00 : i == 7 ? 0xFF8000 : i == 11 ? 0x808080 : 0xFFFFFF));
        // Entry 3: the sound clips the sound node (kind 58) plays by command number (3: the
        // main menu's, changeState).
        for (int i = 0; i < 4; i++) entries[3].add(new Midi(60 + i * 2));
        // Entry 23: the first screen's page (kind 53, state 2).
        entries[23].add(new Node(126, 0, 0, 240, 320,
                new Label(0, 110, 240, 20, 5, "BOWLING"),
                new Label(0, 200, 240, 20, 5, "Press a key")));
        // Entry 24: the main menu page (kind 53, state 3) and a value node (kind 49) changeState sets.
        entries[24].add(new Node(126, 0, 0, 240, 320,
                new Label(20, 40, 200, 20, 6, "Play"),
                new Label(20, 70, 200, 20, 5, "Statistics"),
                new Label(20, 100, 200, 20, 5, "Options"),
                new Label(20, 130, 200, 20, 5, "Help"),
                new Label(20, 160, 200, 20, 5, "More games"),
                new Label(20, 190, 200, 20, 5, "Exit")));
        entries[24].add(new Node(49, 0, 0, 0, 0));
        entries[24].add(new Ints(90, 119, 25, 5, -1, -2));
        // Sub-screens of the main menu, each its page (object 0; its second child the content), a node (1) and its two
        // soft-key labels (2, 3, the page's): statistics (kind 119, entry 36), options (kind 25, entry 28),
        // help (kind 5, entry 25), more games (kind 2, entry 40).
        // Statistics: a table (kind 42, its rows its items) of one row: a title and the cells
        // (kind 42 again), names in cells 0..3, refreshStats' four counts in cells 4..7; the
        // screen's object 1 is that table (a reference).
        Node cells = new Node(42, 0, 30, 220, 120);
        String[] names = { "Games", "Average", "Best", "Strikes" };
        for (int i = 0; i < 4; i++) cells.children.add(new Label(0, i * 30, 150, 20, 5, names[i]));
        for (int i = 0; i < 4; i++) cells.children.add(new Label(160, i * 30, 60, 20, 5, "-"));
        Node table = new Node(42, 10, 40, 220, 160, new Node(126, 0, 0, 220, 160, new Label(0, 0, 220, 20, 5, "Player"), cells));
        subScreen(36, "Statistics", table, false);
        entries[36].set(1, new Ref(0, 1));
        subScreen(28, "Options", new Node(126, 10, 40, 220, 240,
                new Label(0, 0, 220, 20, 6, "Sound: on"),
                new Label(0, 30, 220, 20, 5, "Volume: 4/4"),
                new Label(0, 60, 220, 20, 5, "Vibration: on")), true);
        // The options' row texts (objects 4..): sound on/off, five volumes, vibration on/off.
        for (String t : new String[] { "Sound: on", "Sound: off", "Volume: 4/4", "Volume: 3/4", "Volume: 2/4",
                "Volume: 1/4", "Volume: 0/4", "Vibration: on", "Vibration: off" })
            entries[28].add(new Text(t));
        Node helpView = new Node(126, 10, 40, 220, 160, wrapped(0, 0, 220, 20, 5, HELP));
        helpView.clip = true;
        subScreen(25, "Help", helpView, false);
        subScreen(40, "More games", wrapped(10, 40, 220, 20, 5, "More games are waiting on the carrier's site."), false);
        // Entry 42: the shared texts; 147 the score sheet's glyph of a ball that took no pin
        // (createGlyph 12); 16 and 17 the banners' timelines (kind 76, stopped: level 1), which
        // buildEntry plays for a message banner.
        for (int i = 0; i < 148; i++)
            entries[42].add(i == 16 || i == 17 ? new Node(76, 0, 0, 0, 1) : new Text(i == 147 ? "-" : "Text " + i));
        // Entry 27: the game page (kind 73). Its title is the status line; the content holds the
        // lane (the ten pins, numbered from the head pin row by row, then the ball) and the score
        // sheet: twelve frame boxes (the ten frames, then the tenth's two bonus frames), each its
        // cells (child 0: a spacer, the two balls, the running total; setSequence) and its label
        // (child 1; appendRecord writes "F" and the number); then the bowler's name. Objects 4..:
        // the status texts.
        Node lane = new Node(126, 60, 28, 120, 130);
        lane.clip = true;
        for (int i = 0; i < 10; i++)
            lane.children.add(new Label(56 + PIN_X[i] * 10, 72 - PIN_ROW[i] * 24, 12, 20, 5, "I"));
        lane.children.add(new Label(56, 110, 12, 20, 6, "O"));
        Node sheet = new Node(126, 0, 164, 240, 132);
        for (int f = 0; f < 12; f++)
            sheet.children.add(new Node(126, f % 4 * 60, f / 4 * 44, 60, 44,
                    new Node(126, 0, 14, 60, 30, new Node(126, 0, 0, 0, 0), new Label(4, 0, 24, 14, 5, ""),
                            new Label(32, 0, 24, 14, 5, ""), new Label(4, 15, 52, 14, 6, "")),
                    new Node(126, 0, 0, 60, 14, new Label(2, 0, 56, 14, 7, ""))));
        subScreen(27, "Aim with left and right", new Node(126, 0, 0, 240, 296, lane, sheet, new Label(4, 30, 80, 20, 5, "")), true);
        softKeys(27, "Throw", "Pause");
        for (String t : new String[] { "Aim with left and right", "Strike!", "Spare!", "Split", "Game over",
                "Throw goes on, Pause leaves" })
            entries[27].add(new Text(t));
        // Objects 10..18: the recorded throws from aims -4..4 (kind 138).
        for (int aim = -4; aim <= 4; aim++) entries[27].add(record(aim));
        // Entry 29: the name page (kind 90): the name as it is typed (kind 78's text) and a hint.
        subScreen(29, "Your name", new Node(126, 10, 40, 220, 200, new Label(0, 20, 220, 20, 6, ""),
                wrapped(0, 60, 220, 20, 5, "Keys 2 to 9 type letters by taps, # a space; select starts the game.")), true);
        softKeys(29, "OK", "Back");
    }

    // Pins: their column (in half pin widths from the middle) and row (0 = the head pin's).
    static final int[] PIN_X = { 0, -1, 1, -2, 0, 2, -3, -1, 1, 3 };
    static final int[] PIN_ROW = { 0, 1, 1, 2, 2, 2, 3, 3, 3, 3 };

    // ---------------------------------------------------------------- throws

    // The kind-138 table's shape (Element(int rate, Element owner)): a frame every 25 ms (rate 50,
    // computeCount), at most 188 ball frames (564 ints), 125 pin rows (6250 ints) from frame 63.
    static final int RATE = 50, FRAMES = 188, STILL = 63;
    // Lane in inches: the head pin 60 feet from the foul line, rows 10.392 apart, pins 12 apart
    // in a row, the lane 41.5 wide; past the last row the pit.
    static final double HEAD = 720, ROW = 10.392, LANE = 20.75, PIT = HEAD + 3 * ROW + 20;
    static final double BALL_R = 4.3, PIN_R = 2.4, DOWN_R = 6.0, BALL_M = 7.0, PIN_M = 1.5;

    /**
     * A throw straight up the lane from aim half pin widths (6 inches) off the middle into a full
     * rack, stepped 8 times a frame: ball and pins are discs that bounce off each other (restitution
     * 0.6); a pin struck at more than an inch a frame falls (tilts to 90 degrees in 4 frames,
     * heading where it was sent, lying it spans 6 inches); a pin off the lane's side or in the pit
     * is down (the ball only in the pit); pins slow by 15 % a frame, the ball by 0.1 %; a ball in the gutter meets no pin.
     * Recorded until all is still.
     */
    static Throw record(int aim) {
        int n = 11, ball = 10;
        double[] x = new double[n], y = new double[n], vx = new double[n], vy = new double[n];
        double[] tilt = new double[n], heading = new double[n];
        boolean[] falling = new boolean[n], out = new boolean[n];
        for (int i = 0; i < 10; i++) { x[i] = PIN_X[i] * 6; y[i] = HEAD + PIN_ROW[i] * ROW; }
        x[ball] = aim * 6; vy[ball] = 11.2;
        boolean gutter = Math.abs(x[ball]) > LANE;
        List<Integer> balls = new ArrayList<>(), pins = new ArrayList<>();
        int last = FRAMES - 1;
        for (int f = 0; f < FRAMES; f++) {
            if (f > 0) {
                for (int step = 0; step < 8; step++) {
                    for (int i = 0; i < n; i++) if (!out[i]) { x[i] += vx[i] / 8; y[i] += vy[i] / 8; }
                    for (int i = 0; i < n; i++)
                        for (int j = i + 1; j < n; j++) {
                            if (out[i] || out[j] || gutter && j == ball) continue;
                            double ri = falling[i] ? DOWN_R : PIN_R, rj = j == ball ? BALL_R : falling[j] ? DOWN_R : PIN_R;
                            double dx = x[j] - x[i], dy = y[j] - y[i], d = Math.sqrt(dx * dx + dy * dy);
                            if (d >= ri + rj || d == 0) continue;
                            double nx = dx / d, ny = dy / d, mi = PIN_M, mj = j == ball ? BALL_M : PIN_M;
                            double vn = (vx[j] - vx[i]) * nx + (vy[j] - vy[i]) * ny;
                            double push = (ri + rj - d) / 2;
                            x[i] -= nx * push; y[i] -= ny * push; x[j] += nx * push; y[j] += ny * push;
                            if (vn >= 0) continue;
                            double k = -1.6 * vn / (1 / mi + 1 / mj);
                            vx[i] -= k * nx / mi; vy[i] -= k * ny / mi; vx[j] += k * nx / mj; vy[j] += k * ny / mj;
                            for (int p : new int[] { i, j })
                                if (p != ball && !falling[p] && -vn > 1) { falling[p] = true; heading[p] = Math.atan2(vy[p], vx[p]); }
                        }
                }
                for (int i = 0; i < n; i++) {
                    double slow = i == ball ? 0.999 : 0.85;
                    vx[i] *= slow; vy[i] *= slow;
                    if (i != ball && falling[i]) tilt[i] = Math.min(Math.PI / 2, tilt[i] + Math.PI / 8);
                    if (!out[i] && (i != ball && Math.abs(x[i]) > LANE + 2 || y[i] > PIT)) {
                        out[i] = true;
                        vx[i] = vy[i] = 0;
                        if (i != ball) { falling[i] = true; tilt[i] = Math.PI / 2; }
                    }
                }
            }
            balls.add(fixed(x[ball])); balls.add(fixed(y[ball])); balls.add(0);
            if (f >= STILL)
                for (int i = 0; i < 10; i++) {
                    pins.add(fixed(x[i])); pins.add(fixed(y[i])); pins.add(0);
                    pins.add(fixed(heading[i])); pins.add(fixed(tilt[i]));
                }
            boolean still = out[ball];
            for (int i = 0; i < 10; i++)
                still &= Math.abs(vx[i]) + Math.abs(vy[i]) < 0.02 && (!falling[i] || tilt[i] == Math.PI / 2);
            if (f > STILL && still) { last = f; break; }
        }
        return new Throw(last, STILL, balls.stream().mapToInt(Integer::intValue).toArray(),
                pins.stream().mapToInt(Integer::intValue).toArray());
    }

    static int fixed(double v) { return (int) Math.round(v * 65536); }

    static final String HELP = "Roll the ball down the lane and knock over all ten pins. A game has ten frames of two"
            + " balls each. All pins with the first ball are a strike (X): the next two balls count as"
            + " a bonus. All pins with two balls are a spare (/): the next ball counts as a bonus."
            + " The tenth frame gives the bonus balls at once. Aim with left and right, throw with"
            + " the select key. Up and down scroll this page; the right soft key goes back.";

    static Label wrapped(int x, int y, int w, int h, int style, String text) {
        Label l = new Label(x, y, w, h, style, text);
        l.clip = true;
        return l;
    }

    // The soft-key labels (objects 2 and 3, the screen's two buttons) are the page's own; the
    // left one shows only where select does something (the options).
    static void subScreen(int entry, String title, Node content, boolean select) {
        Label left = new Label(10, 300, 60, 20, 5, "Select");
        left.shown = select;
        entries[entry].add(new Node(126, 0, 0, 240, 320,
                new Label(10, 10, 220, 20, 6, title),
                content,
                left,
                new Label(180, 300, 60, 20, 5, "Back")));
        entries[entry].add(new Node(126, 0, 0, 0, 0));
        entries[entry].add(new Ref(0, 2));
        entries[entry].add(new Ref(0, 3));
    }

    static void softKeys(int entry, String left, String right) {
        List<O> keys = ((Node) entries[entry].get(0)).children;
        ((Label) keys.get(2)).text = new Text(left);
        ((Label) keys.get(3)).text = new Text(right);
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
        MakeGamelib.writeChunks(dir, name, all, CHUNK);
        System.out.println(name + ": " + total + " bytes, " + ((total + CHUNK - 1) / CHUNK) + " files");
    }
}
