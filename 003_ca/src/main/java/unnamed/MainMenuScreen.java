/*
 * Fills its screen's labels and layout when entered. The bg at resource 5 takes an uppercased copy
 * of leftStart when bf.a of its a field is positive, else a copy of resource slotIndex; the bg at
 * resource 6 likewise uses rightStart or resource bodyIndex. The first choice decides whether the
 * divider, list and entry shift by 19. animated picks between filling items 9 and 10 and showing
 * the overlay, or growing entry by 19. onPause refills both labels from screen 7's resources.
 */
package unnamed;

import ca.lanredex.flight.ap;
import ca.lanredex.flight.aw;
import ca.lanredex.flight.ax;
import ca.lanredex.flight.ay;
import ca.lanredex.flight.bf;
import ca.lanredex.flight.bg;
import ca.lanredex.flight.bo;
import ca.lanredex.flight.z;

public final class MainMenuScreen extends GameScreen {
    private int slotIndex;
    private int bodyIndex;
    private int headIndex;
    private int headY;
    private int footIndex;
    private int footY;
    private boolean animated;
    private int leftOffset;
    private int rightOffset;
    private int startX;
    private int leftSlot;
    private int rightSlot;
    private boolean showLeave;
    private z leftStart;
    private z rightStart;

    // Аргументы не используются: экран всегда строится с фиксированным набором значений
    public MainMenuScreen(byte screenId, int slotIndex, int bodyIndex, int headIndex, int headY, int footIndex, int footY, boolean animated, int leftOffset, int rightOffset, int startX) {
        // Resolves to the private twelve-argument constructor, which passes showLeave false, so
        // this screen has id 16 and is not animated.
        this((byte) 16, 29, 30, 4, 0, 6, 98, false, 0, 0, 0, false);
    }

    public MainMenuScreen(byte screenId, int slotIndex, int bodyIndex, int headIndex, int headY, int footIndex, int footY, boolean animated, int leftOffset, int rightOffset, int startX, boolean showLeave, boolean flag) {
        super(screenId, true);
        this.slotIndex = slotIndex;
        this.bodyIndex = bodyIndex;
        this.headIndex = headIndex;
        this.headY = headY;
        this.footIndex = footIndex;
        this.footY = footY;
        this.animated = animated;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.startX = startX;
        // Resource indices for items 9 and 10, used only in animated mode.
        this.leftSlot = 16;
        this.rightSlot = 15;
        this.showLeave = showLeave;
        this.leftStart = new z();
        this.rightStart = new z();
        this.allowBack = true;
    }

    public final void enter() {
        super.enter();
        ay list = (ay) this.contentNode;
        list.b(this.startX, false);
        bo entry = (bo) this.resources.c(13);
        aw divider = (aw) this.resources.c(4);
        bg label = (bg) this.resources.c(5);
        boolean hasStart;
        z textSrc;
        if (bf.a(this.leftStart.a) > 0) {
            textSrc = new z();
            textSrc.a(this.leftStart);
            GameMain.toUpperCase(textSrc);
            label.a(textSrc);
        } else {
            textSrc = (z) this.resources.c(this.slotIndex);
            label.a(new z(textSrc));
        }
        // hasStart is the negation of b() on whichever text label 5 received, and offset is label
        // 5's F once that text is set.
        hasStart = !textSrc.b();
        int offset = label.F;
        if (!hasStart) {
            // All changes use the same 19: the divider's D drops by 19 and its F rises by 19,
            // while divider.d.G's D, the list's D and entry's F each rise by 19.
            divider.a(divider.C, (short) (divider.D - 19));
            divider.b(divider.E, (short) (divider.F + 19));
            divider.d.G.a(divider.d.G.C, (short) (divider.d.G.D + 19));
            list.a(list.C, (short) (list.D + 19));
            entry.b(entry.E, (short) (entry.F + 19));
        }
        bg bodyLabel = (bg) this.resources.c(6);
        z bodySrc;
        if (bf.a((bodySrc = this.rightStart).a) > 0) {
            z tmp = new z();
            tmp.a(this.rightStart);
            GameMain.toUpperCase(tmp);
            bodyLabel.a(tmp);
        } else {
            bodySrc = new z();
            bodySrc.b((z) this.resources.c(this.bodyIndex));
            bodyLabel.a(bodySrc);
        }
        if (!this.animated) {
            // When not animated, both scroll bytes take headY; the values are cast to byte, so
            // anything outside -128 to 127 wraps, e.g. 200 becomes -56.
            this.leftOffset = this.headY;
            this.rightOffset = this.headY;
        }
        ax scroll = (ax) this.resources.c(7);
        scroll.e = (byte) this.leftOffset;
        ax scroll2 = (ax) this.resources.c(8);
        scroll2.e = (byte) this.rightOffset;
        int topY = 149;
        if (!hasStart) {
            topY = 149 + offset;
        }
        // entry's F becomes topY, which is 149, or without a start text 149 plus offset (168 for
        // an offset of 19), but only when bodyLabel's F exceeds entry's and topY is at least
        // bodyLabel's F.
        if (bodyLabel.F > entry.F && topY >= bodyLabel.F) {
            entry.b(entry.E, (short) topY);
            if (this.animated) {
                short listY = (short) (divider.F - list.F);
                list.a(list.C,  listY);
            }
        }
        bg item;
        z itemSrc;
        if (this.animated) {
            item = (bg) this.resources.c(9);
            itemSrc = new z((z) this.resources.c(this.leftSlot));
            item.a(itemSrc);
            item = (bg) this.resources.c(10);
            itemSrc = new z((z) this.resources.c(this.rightSlot));
            item.a(itemSrc);
            ensureOverlay();
            this.keyHeld = true;
            // The overlay gets the row count from layoutItems, which is given the list, its widest
            // item width and 206.
            int margin = GameScreen.maxItemWidth(list);
            int rows = GameScreen.layoutItems(list, margin, 206, 0);
            this.overlay.show(list.e, null, rows, -1, false);
            divider.a();
            list.i(this.animated);
        } else {
            entry.b(entry.E, (short) (entry.F + 19));
            divider.a();
            list.i(this.animated);
        }
    }

    private MainMenuScreen(byte screenId, int slotIndex, int bodyIndex, int headIndex, int headY, int footIndex, int footY, boolean animated, int leftOffset, int rightOffset, int startX, boolean flag) {
        this(screenId, slotIndex, bodyIndex, headIndex, headY, footIndex, footY, animated, leftOffset, rightOffset, startX, false, true);
    }

    public final void onPause() {
        ap menu = GameMain.getInstance().getScreen((byte) 7);
        // With the values from the public constructor, these set label 5 from screen 7 entry 4 at
        // 0, and label 6 from entry 6 at 98.
        setLabel(5, (z) menu.c(this.headIndex), this.headY);
        setLabel(6, (z) menu.c(this.footIndex), this.footY);
    }

    public final void loadResources() {
        super.loadResources();
        // Setting 14 is the same setting that SplashScreen sets to 6 when it reaches state 4.
        if (this.showLeave) {
            GameMain.getInstance().setSetting(14, 0);
        }
    }
}
