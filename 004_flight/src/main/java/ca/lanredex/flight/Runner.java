/*
 * Shows the lower twenty rows of a PlayField as twenty ScrollMenu strips of ten cells each,
 * stacked cellSize apart. In bonus mode it plays effects over them with widgets, pools, curves and
 * animators loaded from resource slot 16. phase records the running effect: animateRow sets 1 and
 * startSequence sets 2. finishPhase routes 1, 2 and 3 to flushPending, cancelAll and stopSequence;
 * each of these sets phase to 0 and clears context.locked. The effect methods read fields that are
 * set only in bonus mode.
 */
package ca.lanredex.flight;

public final class Runner extends Widget {
    /**
     * Strip i shows board row i + 20 and sits at y = offset + i * cellSize; handleEvent and
     * updateCells index it the same way.
     */
    public ScrollMenu[] columns;
    public PlayField context;
    public int moves;
    public boolean bonusMode;
    /**
     * Pixel size of one cell, read from header value 0; strip offsets, pool sizes and curve
     * amplitudes all scale with it.
     */
    private int cellSize;
    public boolean running;
    public int elapsed;
    public boolean pending;
    public int level;
    public boolean paused;

    private ItemPool pool1;
    public ObjectGroup group1;
    private Animator[] anim1;
    private Animator[] anim2;
    private Widget widget1;
    public ObjectGroup group2;
    private Animator[] anim3;
    private Animator[] anim4;
    private ItemPool pool2;
    private Widget widget2;
    public ObjectGroup group3;
    private Animator[] anim5;
    private ItemPool pool3;
    public RangedLayout meter1;
    private ObjectGroup group4;
    private Animator[] anim6;
    public ObjectGroup group5;
    private Animator[] anim7;
    /**
     * 0 when idle, 1 for row effects, 2 for the drop sequence; finishPhase treats 3 as a
     * stopSequence teardown.
     */
    public int phase;
    /**
     * Two temporary parents: layoutColumns moves a run of strips into one so the run animates as a
     * block, and shiftColumn moves them back.
     */
    private Widget[] holders;
    public RangedLayout meter2;
    /**
     * Largest width + 200 passed to placeRow since flushPending last set it to 0.
     */
    public int scrollLimit;
    private Animator[] holderAnims;
    private Widget widget3;
    public ObjectGroup group7;
    public Piece piece;
    private Animator[] anim8;
    public ObjectGroup group6;
    public ImageResource[] images;
    public DrawableItem[] icons;
    public Animator[] anims3;
    public ObjectGroup group8;
    public boolean active;
    /**
     * Next progress index handleEvent marks, ten indices per strip, starting at strip 19.
     */
    private int lastEvent;

    public Runner(PlayField board, ObjectReader reader) {
        this(board, reader, false);
    }

    public Runner(PlayField board, ObjectReader reader, boolean bonus) {
        anim1 = new Animator[3];
        anim2 = new Animator[2];
        anim3 = new Animator[4];
        anim4 = new Animator[2];
        anim5 = new Animator[3];
        anim6 = new Animator[4];
        anim7 = new Animator[4];
        holders = new Widget[2];
        holderAnims = new Animator[2];
        anim8 = new Animator[4];
        images = new ImageResource[7];
        icons = new DrawableItem[4];
        anims3 = new Animator[4];

        this.columns = new ScrollMenu[20];
        this.context = board;
        this.moves = 0;
        this.bonusMode = bonus;
        this.phase = 0;

        this.cellSize = reader.getHeaderInt(0);
        // Bonus mode leaves a 6-pixel margin on each side, hence 12 extra pixels in the size. For
        // example, cellSize 8 puts strip i at y 6 + 8i and gives a size of 92 by 172.
        int offset = 0;
        if (bonus) {
            offset = 6;
        }

        for (int i = 0; i < 20; i++) {
            int rowIdx = i + 20;
            // Board rows 20..39 back the strips, so only the lower half of the 40-row board is
            // shown.
            this.columns[i] = new ScrollMenu(board.rows[rowIdx], reader);
            this.columns[i].setParent(this);
            this.columns[i].setPosition((short) offset, (short) (offset + i * this.cellSize));
        }

        int extra = bonus ? 12 : 0;
        this.setSize((short)(10 * this.cellSize + extra), (short)(20 * this.cellSize + extra));

        if (bonus) {
            ObjectReader rd = TetrisGameScreen.getInstance().loadSlot((byte) 16, false);

            Widget w = (Widget) rd.getSlot(213);
            this.pool1 = new ItemPool(2);
            this.pool1.setParent((Widget2) w);
            // The pool is three cells taller than its parent widget, so stacked row items can
            // reach below it.
            this.pool1.setSize(w.width, (short)(w.height + (3 * cellSize)));
            this.group1 = TetrisGameScreen.loadCounter(rd, 214);
            for (int i = 0; i < 3; i++) {
                this.anim1[i] = (Animator) rd.getSlot(215 + i);
            }
            for (int i = 0; i < 2; i++) {
                this.anim2[i] = (Animator) rd.getSlot(218 + i);
            }
            this.widget1 = (Widget) rd.getSlot(220);
            this.widget1.setVisible(false);
            this.group2 = TetrisGameScreen.loadCounter(rd, 221);
            for (int i = 0; i < 4; i++) {
                this.anim3[i] = (Animator) rd.getSlot(222 + i);
            }
            for (int i = 0; i < 2; i++) {
                this.anim4[i] = (Animator) rd.getSlot(226 + i);
            }
            w = (Widget) rd.getSlot(228);
            this.pool2 = new ItemPool(3);
            this.pool2.setParent((Widget2) w);
            this.pool2.setSize(w.width, (short)(w.height + (2 * cellSize)));
            this.pool2.setVisible(false);
            this.widget2 = (Widget) rd.getSlot(233);
            this.widget2.setVisible(false);
            this.group3 = TetrisGameScreen.loadCounter(rd, 229);
            for (int i = 0; i < 3; i++) {
                // pool2 is filled once with three items one cell apart; pool3 below gets four
                // items the same way.
                this.pool2.addItem(new ShortPair((short) 0, (short)(i * cellSize)));
                this.anim5[i] = (Animator) rd.getSlot(230 + i);
            }
            w = (Widget) rd.getSlot(234);
            this.pool3 = new ItemPool(4);
            this.pool3.setParent((Widget2) w);
            this.pool3.setSize(w.width, (short)(w.height + (3 * cellSize)));
            this.pool3.setVisible(false);
            this.meter1 = (RangedLayout) TetrisGameScreen.loadCounter(rd, 235);
            this.group4 = TetrisGameScreen.loadCounter(rd, 236);
            this.group5 = TetrisGameScreen.loadCounter(rd, 241);
            for (int i = 0; i < 4; i++) {
                this.pool3.addItem(new ShortPair((short) 0, (short)(i * cellSize)));
                this.anim6[i] = (Animator) rd.getSlot(237 + i);
                this.anim7[i] = (Animator) rd.getSlot(242 + i);
            }

            // meter2 holds two slots, which placeRow fills with holder animators and flushPending
            // empties.
            this.meter2 = new RangedLayout(2);
            this.meter2.register();
            this.meter2.reset();
            for (int i = 0; i < 2; i++) {
                this.holders[i] = new Widget(this);
                // Each holder gets its own disabled Animator; placeRow later gives it a curve and
                // a meter2 slot.
                this.holderAnims[i] = new Animator();
                this.holderAnims[i].attach(this.holders[i], 1);
                this.holderAnims[i].setEnabled(false);
            }
            this.group7 = TetrisGameScreen.loadCounter(rd, 250);
            this.widget3 = (Widget) rd.getSlot(251);
            this.widget3.setVisible(false);
            for (int i = 0; i < 4; i++) {
                this.anim8[i] = (Animator) rd.getSlot(257 + i);
            }
            this.group6 = TetrisGameScreen.loadCounter(rd, 261);
            for (int i = 0; i < 4; i++) {
                this.icons[i] = (DrawableItem) rd.getSlot(169 + i);
                this.icons[i].setParent(this);
                this.anims3[i] = (Animator) rd.getSlot(173 + i);
            }
            for (int i = 0; i < 7; i++) {
                this.images[i] = (ImageResource) rd.getSlot(177 + i);
            }
            this.group8 = TetrisGameScreen.loadCounter(rd, 168);
        }

        // resetColumns draws the initial cell state, so the view matches the board before any
        // event arrives.
        this.active = true;
        this.resetColumns();
    }

    /**
     * Tears down in a fixed order. finishPhase first ends any effect and unlocks the board. Then
     * the bonus groups are unregistered and the pools unparented. Finally each strip is detached,
     * updated and dropped, so columns holds only nulls afterwards.
     */
    public final void onUpdate() {
        if (this.bonusMode) {
            this.finishPhase();
            this.context.locked = false;
            this.group7.unregister();
            for (int i = 0; i < 2; i++) {
                this.holderAnims[i] = null;
            }
            this.meter2.unregister();
            this.meter2 = null;
            this.pool1.setParent((Widget2) null);
            this.pool1 = null;
            this.group1.unregister();
            this.group2.unregister();
            this.pool2.setParent((Widget2) null);
            this.pool2 = null;
            this.group3.unregister();
            this.pool3.setParent((Widget2) null);
            this.pool3 = null;
            this.group5.unregister();
            this.meter1.unregister();
            this.group4.unregister();
            this.group6.unregister();
            this.group8.unregister();
            for (int i = 0; i < 4; i++) {
                this.icons[i].setParent((Widget) null);
            }
        }

        for (int i = 0; i < 20; i++) {
            this.columns[i].setParent((Widget) null);
            this.columns[i].onUpdate();
            this.columns[i] = null;
        }

        super.onUpdate();
    }

    /**
     * Event 101 tracks a progress index. With roleFlag false, the current lastEvent is handed to
     * the entity in bounds[4]. With roleFlag true, every index from lastEvent up to the entity's x
     * is marked with state 7. lastEvent first drops to x if it was past it, so a smaller x marks
     * just that one index.
     */
    public final void handleEvent(int type, boolean roleFlag, Entity entity) {
        if (type == 101) {
            if (roleFlag) {
                int x = entity.getX();
                if (this.lastEvent > x) {
                    this.lastEvent = x;
                }
                while (this.lastEvent <= x) {
                    // Indices 0..9 fill strip 19, the bottom one, and the fill climbs one strip
                    // per ten indices; index 12 lands in strip 18 at cell 2.
                    int col = 19 - this.lastEvent / 10;
                    int row = this.lastEvent % 10;
                    this.columns[col].setRowState(row, (byte) 7);
                    this.columns[col].setVisible(true);
                    this.lastEvent++;
                }
            } else {
                entity.bounds[4] = this.lastEvent;
            }
        } else {
            super.handleEvent(type, roleFlag, entity);
        }
    }

    /**
     * True while an updateTimer cycle runs or any effect phase is active.
     */
    public final boolean isBusy() {
        // pending only remembers that a new piece came while the view was busy (RaceScreen's
        // updateBoard): it keeps no view busy, or the view would never follow the game again.
        if (this.running || this.phase != 0) {
            return true;
        }
        return false;
    }

    /**
     * Splits the strips at 20 - dropCount: rows above go into holder 0 and the dropped rows into
     * holder 1. Curves 252, 253 and 255 are rewritten to those sizes before group7 starts.
     */
    public final void startSequence() {
        ObjectReader rd = TetrisGameScreen.getInstance().loadSlot((byte) 16, false);
        this.phase = 2;
        this.widget3.setVisible(true);
        this.widget3.reorder();
        int count = this.context.dropCount;
        int splitRow = 20 - count;
        this.layoutColumns(0, splitRow - 1, 0);
        this.layoutColumns(splitRow, 19, 1);
        // Curve 252 gets key 1 at time 111 with an offset of the upper part's height, splitRow *
        // cellSize.
        int[] samples = new int[]{0, splitRow * cellSize};
        EnvelopeCurve curve = EnvelopeCurve.cast(rd.getSlot(252));
        curve.setSample(1, (short)111, samples);
        curve = EnvelopeCurve.cast(rd.getSlot(253));
        int[] times = new int[]{0, 50, 111, 166, 250, 333};
        // Fractions are 16.16 fixed point, with 65536 as 1.0. With dropCount 2 and cellSize 8 the
        // offsets are 16, 16, -1, 0, 0, 0, since -6554 * 16 / 65536 truncates to -1 and the ±3277
        // terms truncate to 0.
        int[] fractions = new int[]{65536, 65536, -6554, 3277, -3277, 0};
        for (int i = 0; i < 6; i++) {
            samples = new int[]{0, fractions[i] * count * cellSize / 65536};
            curve.setSample(i, (short)times[i], samples);
        }
        curve = EnvelopeCurve.cast(rd.getSlot(255));
        times = new int[]{0, 50, 166};
        fractions = new int[]{65536, 65536, 0};
        for (int i = 0; i < 3; i++) {
            samples = new int[]{0, fractions[i] * count * cellSize / 65536};
            curve.setSample(i, (short)times[i], samples);
        }
        Animator anim = (Animator) rd.getSlot(254);
        anim.attach(this.holders[0], 1);
        anim = (Animator) rd.getSlot(256);
        anim.attach(this.holders[1], 1);
        TetrisGameScreen.initCounter(this.group7);
    }

    /**
     * running and pending are cleared for every phase, including 0, so the next updateTimer call
     * starts a fresh cycle.
     */
    public final void finishPhase() {
        if (this.phase == 1) {
            this.flushPending();
        } else if (this.phase == 2) {
            this.cancelAll();
        } else if (this.phase == 3) {
            this.stopSequence();
        }
        this.running = false;
        this.pending = false;
    }

    /**
     * Rebuilds every strip from its state. A strip with no set cell is hidden whole. Otherwise
     * each set cell takes its frame and edge mask from state, and each unset cell is hidden.
     */
    public final void resetColumns() {
        for (int i = 0; i < 20; i++) {
            ScrollMenu col = this.columns[i];
            if (col.state.hasAny()) {
                col.setVisible(true);
                for (int j = 0; j < 10; j++) {
                    if (col.state.isSet(j)) {
                        col.rows[j].setFrame(col.state.values[j]);
                        col.rows[j].edgeMask = col.state.flags[j];
                        col.rows[j].setVisible(true);
                    } else {
                        col.rows[j].setVisible(false);
                    }
                }
            } else {
                col.setVisible(false);
            }
            col.invalidate();
        }
        this.invalidate();
    }

    /**
     * An idle call starts a cycle, zeroes elapsed and redraws the strips. Later calls add delta
     * until elapsed reaches 300; with delta 16, the nineteenth call gives 304 and ends the cycle,
     * and the call after that starts a new one.
     */
    public final void updateTimer(int delta) {
        if (this.running) {
            // While a cycle runs, the board is locked once it has cleared rows or a pending drop;
            // the effect teardowns unlock it.
            if (!this.context.locked && (this.canAfford() || this.hasMoves())) {
                this.context.locked = true;
            }
            this.elapsed += delta;
            if (this.elapsed >= 300) {
                this.running = false;
            }
        } else {
            this.running = true;
            this.elapsed = 0;
            this.resetColumns();
        }
    }

    public final boolean canAfford() {
        if (PlayField.countBits(this.context.clearedMask, 16) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasMoves() {
        if (this.context.dropCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Teardown for phase 3: puts the piece's lifted cells back into their strips, clears piece and
     * hides the four icons. piece must still be set here, because updateCells reads it.
     */
    public final void stopSequence() {
        this.phase = 0;
        TetrisGameScreen.resetCounter(this.group6);
        this.updateCells(false, this.piece);
        this.piece = null;
        this.group8.reset();
        for (int i = 0; i < 4; i++) {
            this.icons[i].setVisible(false);
        }
        this.context.locked = false;
    }

    /**
     * For each of the piece's four blocks, handles the cell directly below it on the 40-row board
     * when that cell is filled and shown. A block at row 24 uses row 25, which is strip 5, and col
     * picks the cell. With move true the cell is lifted into this Runner, its position shifted by
     * the strip's x and y so it stays in place on screen, and anim8[i] drives it. With move false
     * it goes back and anim8[i] is detached.
     */
    public final void updateCells(boolean move, Piece source) {
        for (int i = 0; i < 4; i++) {
            int col = source.column + source.rotatedDx(i);
            int row = source.row + source.rotatedDy(i);
            int dstRow;
            // Blocks on row 39 have no row below them, and blocks above row 19 map to no strip, so
            // both are skipped.
            if (row + 1 < 40 && this.context.isFilled(col, row + 1) && (dstRow = row + 1 - 20) >= 0) {
                ScrollMenu sourceCol = this.columns[dstRow];
                BlockView cell = sourceCol.rows[col];
                if (move) {
                    cell.setParent(this);
                    cell.setPosition((short)(cell.x + this.columns[dstRow].x),
                                     (short)(cell.y + this.columns[dstRow].y));
                } else {
                    cell.setParent(this.columns[dstRow]);
                    cell.setPosition((short)(cell.x - this.columns[dstRow].x),
                                     (short)(cell.y - this.columns[dstRow].y));
                }
                BlockView target = move ? this.columns[dstRow].rows[col] : null;
                this.anim8[i].attach(target, this.anim8[i].ownerId);
            }
        }
    }

    /**
     * Starts the clear effect for effect rows beginning at strip row; effect both chooses the case
     * (1 to 4) and gives the number of rows animated. delta turns the piece's board row into a
     * strip index, so case 1 can tell whether the piece sits on the cleared row.
     */
    public final void animateRow(int effect, int row, int dstCol) {
        int m = 0;
        int y = row * this.cellSize;
        int dstRow = 0;
        int z = this.context.pieceX;
        int pieceY = this.context.pieceY;
        short delta = (short) (pieceY - 20);
        this.phase = 1;

        boolean effect1 = false;
        switch (effect) {
            case 1: {
                if (this.group1.isDone()) {
                    this.pool1.reorder();
                    this.pool1.setPosition(this.pool1.x, (short) y);
                } else {
                    // A case-1 effect is still running, so the new items go m cells below pool1's
                    // current top and anim2 starts at index 1. For example, pool1 at 3 cells and
                    // row 5 give m = 2.
                    m = (y - this.pool1.y) / this.cellSize;
                    effect1 = true;
                }

                if (this.context.hasPiece()) {
                    Widget2 slot = null;
                    // On the cleared row, the three children at z - 1, z and z + 1 animate;
                    // otherwise only child z, the piece's column, animates.
                    if (delta == row) {
                        for (int i = 0; i < 3; i++) {
                            slot = ((Widget) this.pool1.parent2).childAt(z + i - 1);
                            this.anim1[i].attach(slot, 7);
                        }
                    } else {
                        slot = ((Widget) this.pool1.parent2).childAt(z);
                        this.anim1[0].attach(slot, 7);
                    }
                }

                this.setFrameSets((Widget) this.pool1.parent2);
                this.startAnimators(this.anim2, effect1 ? 1 : 0, row, effect, 5);

                for (int i = 0; i < effect; i++) {
                    this.pool1.addItem(new ShortPair((short) 0, (short)((i + m) * this.cellSize)));
                }
                TetrisGameScreen.initCounter(this.group1);
                break;
            }
            case 2: {
                this.widget1.reorder();
                this.widget1.setPosition(this.widget1.x, (short) y);
                this.widget1.setVisible(true);
                Widget2 slot = null;
                if (this.context.hasPiece()) {
                    for (int i = 0; i < 3; i++) {
                        slot = this.widget1.childAt(z + i - 1);
                        this.anim3[i].attach(slot, 7);
                    }
                    // anim3[3] takes child z + 10, ten children past the piece's column.
                    slot = this.widget1.childAt(z + 10);
                    this.anim3[3].attach(slot, 7);
                }

                this.setFrameSets(this.widget1);
                this.startAnimators(this.anim4, 0, row, effect, 5);
                TetrisGameScreen.initCounter(this.group2);
                break;
            }
            case 3: {
                this.pool2.reorder();
                this.pool2.setPosition(this.pool2.x, (short) y);
                this.pool2.setVisible(true);
                this.widget2.setVisible(true);
                this.widget2.setPosition(this.widget2.x, (short) y);
                this.setFrameSets((Widget) this.pool2.parent2);
                this.startAnimators(this.anim5, 0, row, effect, 5);
                TetrisGameScreen.initCounter(this.group3);
                break;
            }
            case 4: {
                // Here dstCol is a board row: subtracting 20 gives the first strip, whose visible
                // cells are marked with state 7 before anim7 runs. A value of -1 takes the pool3
                // path with event 102 instead.
                if (dstCol != -1) {
                    dstRow = dstCol - 20;
                    for (int i = 0; i < effect; i++) {
                        ScrollMenu col = this.columns[dstRow + i];
                        for (int j = 0; j < 10; j++) {
                            BlockView cell = col.rows[j];
                            if (cell.visible) {
                                col.setRowState(j, (byte) 7);
                            }
                        }
                    }
                    this.startAnimators(this.anim7, 0, dstRow, effect, 5);
                    TetrisGameScreen.initCounter(this.group5);
                } else {
                    this.pool3.reorder();
                    this.pool3.setPosition(this.pool3.x, (short) y);
                    this.pool3.setVisible(true);
                    this.setFrameSets((Widget) this.pool3.parent2);
                    this.startAnimators(this.anim6, 0, row, effect, 102);
                    TetrisGameScreen.initCounter(this.meter1);
                    TetrisGameScreen.initCounter(this.group4);
                }
                break;
            }
        }
    }

    /**
     * Teardown for phase 1. cancelSequence must come first, because it acts only while phase is
     * still 1. Each unfinished effect is hidden, its counter reset and its animators detached.
     * Holders with an animator in meter2 are emptied back into this Runner, and scrollLimit
     * returns to 0. The strips are then redrawn from state and the board unlocked.
     */
    public final void flushPending() {
        this.cancelSequence();
        if (!this.group1.isDone()) {
            this.pool1.count = 0;
            TetrisGameScreen.resetCounter(this.group1);
            for (int i = 0; i < 3; i++) {
                this.anim1[i].attach(null, 7);
            }
            // Both anim2 entries are detached, which also covers the index-1 start used by a
            // stacked case-1 effect.
            stopAnimators(this.anim2, 2, 5);
        }
        if (!this.group2.isDone()) {
            this.widget1.setVisible(false);
            TetrisGameScreen.resetCounter(this.group2);
            for (int i = 0; i < 4; i++) {
                this.anim3[i].attach(null, 7);
            }
            stopAnimators(this.anim4, 2, 5);
        }
        if (!this.group3.isDone()) {
            this.pool2.setVisible(false);
            this.widget2.setVisible(false);
            TetrisGameScreen.resetCounter(this.group3, -1);
            stopAnimators(this.anim5, 3, 5);
        }
        if (!this.meter1.isDone()) {
            this.pool3.setVisible(false);
            this.meter1.reset();
            stopAnimators(this.anim6, 4, 102);
        }
        if (!this.group5.isDone()) {
            this.pool3.setVisible(false);
            TetrisGameScreen.resetCounter(this.group5);
            stopAnimators(this.anim7, 4, 102);
        }
        if (!this.meter2.isDone()) {
            for (int i = 0; i < 2; i++) {
                if (this.meter2.hasChild(this.holderAnims[i])) {
                    if (!this.meter2.isDone()) {
                        TetrisGameScreen.resetCounter(this.meter2);
                        this.scrollLimit = 0;
                    }
                    this.meter2.removeChild(this.holderAnims[i]);
                    this.shiftColumn(i);
                }
            }
        }
        this.phase = 0;
        this.resetColumns();
        this.context.locked = false;
    }

    /**
     * Invalidates the pools of unfinished effects, and only during phase 1.
     */
    public final void cancelSequence() {
        if (this.phase == 1) {
            if (!this.group1.isDone()) {
                this.pool1.invalidate();
            }
            if (!this.group3.isDone()) {
                this.pool2.invalidate();
            }
            if (!this.meter1.isDone()) {
                this.pool3.invalidate();
            }
        }
    }

    /**
     * Moves strips side..row into holder index and animates it with curve 246 + color - 1, so
     * color 1 picks 246. Nothing happens when row is below side.
     */
    public final void placeRow(int side, int row, int index, int color, int width) {
        if (row >= side) {
            ObjectReader rd = TetrisGameScreen.getInstance().loadSlot((byte) 16, false);
            this.layoutColumns(side, row, index);
            EnvelopeCurve curve = EnvelopeCurve.cast(rd.getSlot(246 + color - 1));
            Animator anim = this.holderAnims[index];
            anim.animation = curve;

            this.holderAnims[index].setEnabled(true);
            this.holderAnims[index].setEnabled(false);

            // The slot's range runs from width - 640 to 840; width 700 gives 60 and raises
            // scrollLimit to 900 if it was lower.
            int target = width - 640;
            // put the animator into the first free slot of the layout
            ElementList slots = this.meter2.children;
            int slot = 0;
            while (slot < slots.elements.size() && slots.get(slot) != null) {
                slot++;
            }
            slots.setAt(this.holderAnims[index], slot);
            // Each slot owns two entries in ranges, at 2 * slot and 2 * slot + 1.
            this.meter2.ranges[slot << 1] = (short) target;
            this.meter2.ranges[(slot << 1) + 1] = 840;

            TetrisGameScreen.initCounter(this.meter2);

            int limit;
            if ((limit = width + 200) > this.scrollLimit) {
                this.scrollLimit = limit;
            }
        }
    }

    /**
     * The holder takes strip start's position and a height of end - start + 1 cells, and each
     * strip is reparented with its y made holder-relative. With cellSize 8, strips 3..5 at y 30,
     * 38 and 46 give a holder at 30 of height 24, with the strips at 0, 8 and 16. Strip y values
     * must still be Runner-relative when this runs.
     */
    private void layoutColumns(int start, int end, int holderIndex) {
        this.holders[holderIndex].setRect(this.columns[start].x, this.columns[start].y,
                                          this.columns[start].width, (short)(this.cellSize * (end - start + 1)));
        for (int i = start; i <= end; i++) {
            this.columns[i].setParent(this.holders[holderIndex]);
            this.columns[i].setPosition((short)0, (short)(this.columns[i].y - this.holders[holderIndex].y));
        }
    }

    /**
     * Returns every child of a holder to this Runner, adding the holder's y back and placing it at
     * the holder's x. The count is read once and child 0 is taken on each pass, relying on each
     * reparented child leaving the holder.
     */
    private void shiftColumn(int holderIndex) {
        short count = this.holders[holderIndex].countChildren();
        for (int i = 0; i < count; i++) {
            Widget2 c = this.holders[holderIndex].childAt(0);
            c.setParent(this);
            c.setPosition(this.holders[holderIndex].x, (short)(this.holders[holderIndex].y + c.y));
        }
    }

    /**
     * Teardown for phase 2: hides widget3, resets group7 with 333 (the last key time startSequence
     * writes) and returns both holders' strips.
     */
    public final void cancelAll() {
        this.phase = 0;
        this.widget3.setVisible(false);
        TetrisGameScreen.resetCounter(this.group7, 333);
        this.shiftColumn(0);
        this.shiftColumn(1);
        this.context.locked = false;
    }

    /**
     * Attaches anims[base + i] to strip startRow + i for rowCount strips. base + rowCount must not
     * exceed anims.length, and startRow + rowCount must not exceed 20.
     */
    private void startAnimators(Animator[] anims, int base, int startRow, int rowCount, int event) {
        for (int i = 0; i < rowCount; i++) {
            anims[base + i].attach(this.columns[startRow + i], event);
        }
    }

    private static void stopAnimators(Animator[] anims, int count, int event) {
        for (int i = 0; i < count; i++) {
            anims[i].attach(null, event);
        }
    }

    /**
     * Chooses sprite source 212 when the board asks for redraw and 211 otherwise, then applies it
     * to every sprite in the chain from child 0 along successor; all those children must be
     * FrameSprite.
     */
    private void setFrameSets(Widget widget) {
        ObjectReader rd = TetrisGameScreen.getInstance().loadSlot((byte) 16, false);
        SpriteSource frames;
        if (this.context.redraw) {
            frames = (SpriteSource) rd.getSlot(212);
        } else {
            frames = (SpriteSource) rd.getSlot(211);
        }
        for (FrameSprite sp = (FrameSprite) widget.childAt(0); sp != null; sp = (FrameSprite) sp.successor) {
            sp.setFrameSet(frames);
        }
    }
}
