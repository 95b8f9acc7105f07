/*
 * Drives a board cursor drawn as a box whose drawOrder slots pick its frames. onKey either moves
 * the cursor across an 8x8 grid with wraparound or starts a stretch toward a neighbouring tile.
 * onEvent, fed elapsed time, blinks four of the slots and advances any running stretch. phase
 * selects the stretch work: 2 is idle, 0 grows the box from its minimum size to its maximum along
 * one axis, and any other value waits until both sides are back at the minimum, then reloads the
 * sprite and re-enables input. updatePosition turns col, row and the stretch offsets into the
 * parent's position.
 */
package ca.lanredex.flight;

public final class Cursor extends SpriteLayout {

    /**
     * minX to maxY bound the box's width and height during a stretch; onEvent compares the
     * layout's box size against them to end a phase.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int originX;
    private int originY;
    public int col;
    public int row;
    private int cellSize;
    /**
     * Elapsed time needed per blink frame: 100 normally, 50 after loadSprite(3).
     */
    private int stepThreshold;
    private int accum;
    private boolean forward;
    private int frame;
    /**
     * Shift added to the cell position during a reversed stretch, so the box grows toward the
     * lower row or column instead of the higher one; zero at rest.
     */
    private int offsetX2;
    private int offsetY2;
    public int phase;
    public int direction;
    /**
     * Set by onKey when n2 is 1 or 3, the codes that decrement col or row.
     */
    public boolean reversed;
    public ObjectGroup pieceAnim;
    private CurveTrack motion;
    /**
     * Gates onKey; cleared when a stretch starts and set again by the shrinking phase or by
     * updateFocus.
     */
    public boolean active;

    public Cursor(SpriteGroup spriteGroup, AnimationFrames frames, int x, int y, int size, int inset) {
        super(spriteGroup, frames, 5);
        originX = x;
        originY = y;
        col = 3;
        row = 3;
        cellSize = size;
        stepThreshold = 100;
        forward = true;
        phase = 2;
        direction = 0;
        // The limits are one cell apart, e.g. size 30 and inset 4 give minX 34 and maxX 64, so a
        // full stretch adds exactly cellSize.
        minX = size - inset + 8;
        maxX = size * 2 - inset + 8;
        minY = size - inset + 8;
        maxY = size * 2 - inset + 8;
        mirroredLayout = false;
        extended = false;
        drawOrder[0] = 4;
        drawOrder[1] = 0;
        drawOrder[2] = 12;
        drawOrder[3] = 3;
        drawOrder[5] = 1;
        drawOrder[6] = 20;
        drawOrder[7] = 2;
        drawOrder[8] = 28;
        // Resource 10 supplies the stretch animation group (slot 51) and its curve track (slot
        // 52); keyframe 0 pins the curve's start to the minimum box size.
        ObjectReader objectReader = GameState.getInstance().loadResource((byte)10);
        pieceAnim = (ObjectGroup)objectReader.getSlot(51);
        pieceAnim.reset();
        motion = CurveTrack.cast(objectReader.getSlot(52));
        motion.setKeyframe(0, (short)0, new int[]{minX, minY});
        // Registers with GameState as an updatable, then lays out the box once every field is set.
        GameState.getInstance().addUpdatable((Subscriber)this, true);
        this.computeLayout();
    }

    public final void onEvent(int n, int n2) {
        // Elapsed time collects in accum; a tick that reaches stepThreshold advances one frame and
        // resets accum to 0, so any excess is dropped.
        this.accum += n2;
        if (this.accum >= stepThreshold) {
            // ping-pong through the blink frames
            if (forward) {
                // frame climbs 0 to 7, then falls 6 to 0, then climbs from 1: reaching 8 turns
                // back to 6 and falling below 0 turns to 1, so neither end frame is shown twice in
                // a row.
                if (++frame >= 8) {
                    frame = 6;
                    forward = false;
                }
            } else if (--frame < 0) {
                frame = 1;
                forward = true;
            }
            // Slots 0, 2, 6 and 8 take frames from bases 4, 12, 20 and 28, all shifted by the same
            // frame; the box's screen area is then passed to setArea.
            drawOrder[0] = 4 + frame;
            drawOrder[2] = 12 + frame;
            drawOrder[6] = 20 + frame;
            drawOrder[8] = 28 + frame;
            ScreenHolder.activeScreen.setArea(this.getScreenX(), this.getScreenY(), boxWidth, boxHeight);
            this.accum = 0;
        }
        // Only while a stretch runs: advance the animation group and the layout, then read the box
        // size they produce.
        if (phase != 2) {
            pieceAnim.onEvent(n, n2);
            super.onEvent(n, n2);
            int n3 = boxWidth;
            int n4 = boxHeight;
            // The offset is minX minus the current size, so the box moves back by as much as it
            // has grown; at full stretch that is minX - maxX, one cell.
            if (reversed) {
                offsetX2 = minX - n3;
                offsetY2 = minY - n4;
                this.updatePosition();
            }
            // Phase 0 ends when either side reaches its maximum: offsets clear and phase returns
            // to 2, but active is not set again here.
            if (phase == 0) {
                if (n3 == maxX || n4 == maxY) {
                    pieceAnim.reset();
                    int n5 = 0;
                    offsetX2 = n5;
                    offsetY2 = n5;
                    phase = 2;
                    return;
                }
            } else if (n3 == minX && n4 == minY) {
                pieceAnim.reset();
                int n6 = 0;
                offsetX2 = n6;
                offsetY2 = n6;
                phase = 2;
                this.loadSprite(2);
                active = true;
            }
        }
    }

    public final void _destruct() {
        // Undoes the constructor's parent link and updatable registration, then resets and
        // releases both animation objects.
        this.setParent((SpriteGroup)null);
        GameState.getInstance().removeUpdatable(this, true);
        pieceAnim.reset();
        pieceAnim = null;
        motion = null;
    }

    public final void updateFocus(boolean bl) {
        // While the game is paused a request to gain focus is ignored; losing focus is always
        // applied, hiding the parent and blocking onKey.
        if (GameState.getInstance().isPaused() && bl) {
            return;
        }
        parent.setVisible(bl);
        active = bl;
    }

    public final void loadSprite(int n) {
        ObjectReader objectReader = GameState.getInstance().loadResource((byte)10);
        AnimationFrames frames;
        // Sprite 3 uses frames from slot 2 and blinks twice as fast; every other value uses slot 1
        // at threshold 100.
        if (n == 3) {
            stepThreshold = 50;
            frames = (AnimationFrames)objectReader.getSlot(2);
        } else {
            stepThreshold = 100;
            frames = (AnimationFrames)objectReader.getSlot(1);
        }
        renderer = frames;
        this.updateClip();
    }

    public final void setCell(int n, int n2) {
        col = n;
        row = n2;
        this.updatePosition();
    }

    public final void onKey(int n, int n2) {
        if (active) {
            // n of 1 or 2 moves one cell: n2 of 1 and -1 change col, 3 and -3 change row, each
            // wrapping at the 0..7 edges (col -1 becomes 7, 8 becomes 0).
            if (n == 2 || n == 1) {
                switch (n2) {
                    case 1: {
                        --col;
                        if (col == -1) {
                            col = 7;
                            break;
                        }
                        break;
                    }
                    case -1: {
                        ++col;
                        if (col == 8) {
                            col = 0;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        --row;
                        if (row == -1) {
                            row = 7;
                            break;
                        }
                        break;
                    }
                    case -3: {
                        ++row;
                        if (row == 8) {
                            row = 0;
                            break;
                        }
                        break;
                    }
                }
                this.updatePosition();
                return;
            }
            // n of 3 starts a stretch toward the neighbour in direction n2, using the same codes
            // as movement.
            if (n == 3) {
                Cursor cursor = this;
                GameBoard gameBoard = GameState.getInstance().getGame();
                // no move toward the board edge or an empty tile
                if (n2 == 3 && (cursor.row == 0 || gameBoard.tileAt(cursor.col, cursor.row - 1) == -1) || n2 == -3 && (cursor.row == 7 || gameBoard.tileAt(cursor.col, cursor.row + 1) == -1) || n2 == 1 && (cursor.col == 0 || gameBoard.tileAt(cursor.col - 1, cursor.row) == -1) || n2 == -1 && (cursor.col == 7 || gameBoard.tileAt(cursor.col + 1, cursor.row) == -1)) {
                    return;
                }
                cursor.reversed = false;
                // The cases fall through, so 1 and 3 set reversed and share the targets of -1 and
                // -3: column codes end at width minX and height maxY, row codes at width maxX and
                // height minY.
                int[] arrn = new int[2];
                switch (n2) {
                    case 1: {
                        cursor.reversed = true;
                    }
                    case -1: {
                        arrn[0] = cursor.minX;
                        arrn[1] = cursor.maxY;
                        break;
                    }
                    case 3: {
                        cursor.reversed = true;
                    }
                    case -3: {
                        arrn[0] = cursor.maxX;
                        arrn[1] = cursor.minY;
                        break;
                    }
                }
                // The curve reaches the target at time 300; the group restarts at rate 1, input is
                // blocked, and phase 0 lets onEvent drive the growth.
                cursor.motion.setKeyframe(1, (short)300, arrn);
                cursor.pieceAnim.setPosition(FixedPoint.fromInt(1, 16));
                cursor.pieceAnim.finished = false;
                cursor.active = false;
                cursor.direction = n2;
                cursor.phase = 0;
                return;
            }
        }
    }

    public final void updatePosition() {
        // x comes from row and y from col, each scaled by cellSize from the origin plus the
        // reversed-stretch offset; e.g. originX 10, cellSize 30 and row 2 give x 70.
        parent.setPosition((short)(originX + row * cellSize + offsetX2), (short)(originY + col * cellSize + offsetY2));
    }
}
