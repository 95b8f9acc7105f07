/*
 * Restores a list of child widgets (actors) plus a scrolling board widget and two optional
 * indicator widgets from an ObjectReader, then keeps the board positioned over those actors.
 * readFrom ends by calling centerOnActor, which moves the board and then calls updateIndicators,
 * which in turn calls updateArrows. Child events either re-center, toggle indicator sound or
 * vibration, re-dispatch event -111, or step the board with moveFocus. The two indicators are used
 * as a pair: the code only tests leftIndicator for null before using both.
 */
package ca.lanredex.flight;

public class ActorList extends Widget {
    public Widget board;
    public OptionsState leftIndicator;
    public OptionsState rightIndicator;
    public Widget2[] actors;
    public int count;
    /**
     * Length of the actors array; only the first count slots are filled, so count must not exceed
     * it or readFrom throws ArrayIndexOutOfBoundsException.
     */
    private int capacity;
    public boolean horizontal = true;
    /**
     * When true and the actors fit inside the board, centerOnActor centers them instead of
     * aligning to the first actor.
     */
    private boolean centered;

    public void readFrom(ObjectReader in) {
        int i;
        Widget2 a;

        super.readFrom(in);
        // Values are read in a fixed order: two indicators, board, two flags, count, capacity,
        // then count actors; changing any step shifts every later value.
        this.leftIndicator = (OptionsState)in.readObject((byte)20, true, false);
        this.rightIndicator = (OptionsState)in.readObject((byte)20, true, false);
        this.board = (Widget)in.readObject((byte)11, true, false);
        this.horizontal = in.readBoolean();
        this.centered = in.readBoolean();
        this.count = in.readInt();
        this.capacity = in.readInt();
        this.actors = new Widget2[this.capacity];
        for (i = 0; i < this.count; i++) {
            a = (Widget2)in.readObject((byte)-59, true, false);
            this.actors[i] = a;
        }
        // Positions the board and refreshes indicators so they match the freshly loaded actors.
        this.centerOnActor();
    }

    public boolean onEventChild(Widget2 from, int evt, int a) {
        boolean enable;
        boolean left;
        boolean right;
        int delta;

        if (evt == -114) {
            this.centerOnActor();
            return true;
        } else if (evt == -128) {
            if (null != this.leftIndicator) {
                // Any non-zero argument enables sound on both indicators.
                enable = (a != 0);
                this.leftIndicator.setSoundEnabled(enable, false);
                this.rightIndicator.setSoundEnabled(enable, false);
            }
            return false;
        } else if (evt == -125) {
            left = (null != this.leftIndicator && this.leftIndicator.hasAncestor(from));
            right = (null != this.rightIndicator && this.rightIndicator.hasAncestor(from));
            // Argument 0 or 2 from a child under either indicator is passed on as event -111 with
            // argument 1.
            if ((0 == a || 2 == a) && (left || right))
                this.dispatchEvent(this, -111, 1);
        } else if (evt == -121 || evt == -120 || evt == -119) {
            delta = 0;
            // Orientation picks which codes move: horizontal maps 1 to -1 and 2 to +1, otherwise 3
            // to -1 and 4 to +1; any other code leaves delta 0 and goes to handleKey.
            if (this.horizontal) {
                if (a == 1)
                    delta = -1;
                else if (a == 2)
                    delta = 1;
            } else {
                if (a == 3)
                    delta = -1;
                else if (a == 4)
                    delta = 1;
            }
            if (delta != 0) {
                // An empty list swallows the event so the actor lookups below never run on an
                // empty array.
                if (0 >= this.count)
                    return true;
                if (this.leftIndicator != null) {
                    // Moving forward (+1) uses leftIndicator, backward uses rightIndicator;
                    // vibration is enabled for -120 and -119 and disabled for -121.
                    OptionsState active = (delta == 1) ? this.leftIndicator : this.rightIndicator;
                    active.setVibrationEnabled(-121 != evt);
                } else if (-121 == evt)
                    this.dispatchEvent(this, -111, 1);
                // Only event -119 actually scrolls; -120 and -121 just update an indicator or
                // dispatch -111.
                if (evt == -119)
                    this.moveFocusForward(delta);
                return true;
            } else if (this.handleKey(evt, a)) {
                return true;
            }
        }
        return super.onEventChild(from, evt, a);
    }

    public final void centerOnActor() {
        boolean moved;
        Widget2 first;
        Widget2 last;
        Widget board2;
        short y;
        short h;

        if (this.count > 0) {
            first = this.firstActiveActor();
            last = this.lastActiveActor();
            board2 = this.board;
            if (this.horizontal) {
                // Compares content extent to board size; for example first.y 10, last bottom 130
                // and height 100 give 120 > 100, so moved is true.
                moved = (last.getBottom() - first.y > board2.height);
            } else {
                moved = (last.getRight() - first.x > board2.width);
            }
            // Starting from the current offsets keeps the axis that is not recalculated unchanged.
            y = board2.offsetX;
            h = board2.offsetY;
            if (this.centered && !moved) {
                if (this.horizontal)
                    h = (short) (-(board2.height - first.y - last.getBottom()) / 2);
                else
                    y = (short) (-(board2.width - first.x - last.getRight()) / 2);
            } else {
                if (this.horizontal)
                    h = first.y;
                else
                    y = first.x;
            }
            board2.setPosition2(y, h);
        }
        // Runs even when the list is empty, so indicators and arrows still refresh.
        this.updateIndicators();
    }

    // The indicators are enabled as soon as the first or last visible actor is out of place.
    public final void updateIndicators() {
        ShortPair p;
        boolean offscreen;

        if (this.leftIndicator != null) {
            offscreen = false;
            if (this.count > 0) {
                p = new ShortPair();
                // The first actor is measured with the false edge flag and the last with true; any
                // non-zero component marks the list as out of place.
                this.board.computeOffset(p, this.firstActiveActor(), false);
                boolean firstAtX = p.values[0] == 0;
                boolean firstAtY = p.values[1] == 0;
                this.board.computeOffset(p, this.lastActiveActor(), true);
                boolean lastAtX = p.values[0] == 0;
                boolean lastAtY = p.values[1] == 0;
                offscreen = !firstAtX || !firstAtY || !lastAtX || !lastAtY;
            }
            this.leftIndicator.updateFocus(offscreen);
            this.rightIndicator.updateFocus(offscreen);
        }
        this.updateArrows();
    }

    public void updateArrows() {
        if (this.leftIndicator != null && this.count > 0) {
            ShortPair p = new ShortPair();
            this.board.computeOffset(p, this.firstActiveActor(), false);
            // rightIndicator shows while the first actor's second offset is negative,
            // leftIndicator while the last actor's is positive.
            this.rightIndicator.setVisible(p.values[1] < 0);
            this.board.computeOffset(p, this.lastActiveActor(), true);
            this.leftIndicator.setVisible(p.values[1] > 0);
        }
    }

    /**
     * Returns the first visible actor for which board.hasAncestor of its parent holds, else
     * actors[0] even if hidden; callers must ensure count > 0.
     */
    private Widget2 firstActiveActor() {
        Widget2[] as;
        int i;
        Widget2 a;

        as = this.actors;
        for (i = 0; i < this.count; i++) {
            a = as[i];
            if (!a.visible)
                continue;
            if (this.board.hasAncestor(as[i].parent))
                return as[i];
        }
        return as[0];
    }

    private Widget2 lastActiveActor() {
        Widget2[] as;
        int i;
        Widget2 a;

        as = this.actors;
        for (i = this.count - 1; i >= 0; i--) {
            a = as[i];
            if (!a.visible)
                continue;
            if (this.board.hasAncestor(as[i].parent))
                return as[i];
        }
        return this.actors[this.count - 1];
    }

    public void moveFocusForward(int dir) {
        this.moveFocus(dir, true);
    }

    public void moveFocus(int dir, boolean scroll) {
        TextBox t;
        TextLayout font;

        Widget2[] as;
        int i;
        int sel;
        sel = -1;
        ShortPair p = new ShortPair();
        as = this.actors;
        // Forward scans from the start for the first visible actor with a positive second offset;
        // otherwise it scans from the end for a negative one, and if none matches nothing changes.
        if (dir == 1) {
            for (i = 0; i < this.count; i++) {
                this.board.computeOffset(p, as[i], true);
                if (p.values[1] > 0 && as[i].visible) {
                    sel = i;
                    break;
                }
            }
        } else {
            for (i = this.count - 1; i >= 0; i--) {
                this.board.computeOffset(p, as[i], false);
                if (p.values[1] < 0 && as[i].visible) {
                    sel = i;
                    break;
                }
            }
        }

        if (sel >= 0) {
            if (as[sel] instanceof TextBox) {
                t = (TextBox)as[sel];
                font = t.font;
                // A text box scrolls by one line, e.g. line height 12 and alignment 2 with dir -1
                // translate the board by -14.
                this.board.translate((short)0, (short)(
                    dir * (font.getLineHeight() + font.alignment)));
            } else
                this.board.alignTo(as[sel], (dir == 1));
            // After moving, arrows refresh and event -111 with argument 0 is dispatched from this
            // list.
            this.updateArrows();
            this.dispatchEvent(this, -111, 0);
        }
    }

    /**
     * Returns false in this class, so unmapped codes fall through to the superclass handler.
     */
    public boolean handleKey(int evt, int a) {
        return false;
    }
}
