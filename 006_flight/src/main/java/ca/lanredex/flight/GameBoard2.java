/*
 * Runs a 64-cell board and a ring of 21 floating value labels, animating both through several
 * RangedGroup animators. A cell is animated by activating its SpriteSlot with a CurveTrack (a
 * grid, row or arrow panel) and rendering it into an animator; labels are queued in sceneTimer.
 * onEvent runs three countdowns, for the selection, the pause and the labels, which end through
 * clearSelection, expireSelection and flushSlots. Those methods, handleEvent and clearHint clear
 * their own state and then consult isBusy: refreshIdle resets the group once nothing is pending,
 * and refreshActive marks it unfinished while something is.
 */
package ca.lanredex.flight;

public final class GameBoard2 extends ObjectGroup {

    public CurveTrack[] arrowPanels;
    public RangedGroup messageAnimator;
    public CurveTrack scorePanel;
    public int originY;
    public int originX;
    public int selectedCell;
    /**
     * Time accumulated since the current selection was made; onEvent clears the selection once
     * this reaches 3132.
     */
    private int selectTimer;
    private boolean isTrial;
    public int activeCell;
    public CurveTrack overlayPanel;
    public CurveTrack hintPanel;
    /**
     * One state per cell, indexed 0..63. The constructor only allocates the array, so entries must
     * be filled before any method here that dereferences them.
     */
    public SpriteSlot[] cellStates;
    public CurveTrack rightPanel;
    public ObjectGroup baseState;
    public int cellSize;
    public CurveTrack leftPanel;
    public int cellIndex;
    public int dropMargin;
    public int pauseTimer;
    public GameScene bonusEffect;
    public boolean paused;
    public SelectionCursor[] cellEffects;
    public Actor bonusRight;
    public RangedGroup sceneTimer;
    public RangedGroup fadeAnimator;
    public CurveTrack[][] gridPanels;
    public SpriteNode[] cellSprites;
    public SpriteNode hoverSprite;
    public WrappedText[] slotEffects;
    public SpriteNode[] slotSprites;
    public RangedGroup moveAnimator;
    public CurveTrack[] comboPanels;
    /**
     * Next label slot to reuse, 0..20. While it is nonzero, isBusy reports busy and onEvent runs
     * the label countdown.
     */
    private int nextSlot;
    public SpriteNode focusSprite;
    public CurveTrack[] rowPanels;
    public Actor bonusLeft;
    public int hintCell;
    /**
     * Largest time value passed to recordCombo since the last handleEvent or stopAll.
     */
    public int comboCount;
    public SpriteEntity boardView;
    public CurveTrack timerPanel;
    /**
     * Label countdown in deltaT units. Each spawnSlot restarts it at 999, so all labels are
     * flushed together 999 units after the most recent one.
     */
    private int slotTimer;
    public RangedGroup cellAnimator;

    public GameBoard2(boolean trial) {
        scorePanel = null;
        leftPanel = null;
        rightPanel = null;
        timerPanel = null;
        paused = false;
        pauseTimer = 0;
        originX = -1;
        originY = -1;
        selectedCell = -1;
        hintCell = -1;
        cellSize = -1;
        cellIndex = -1;
        bonusEffect = null;
        bonusLeft = null;
        bonusRight = null;
        cellSprites = new SpriteNode[64];
        cellEffects = new SelectionCursor[64];
        slotSprites = new SpriteNode[21];
        slotEffects = new WrappedText[21];
        nextSlot = 0;
        slotTimer = 0;
        isTrial = trial;
        activeCell = -1;
        comboCount = 0;
        cellStates = new SpriteSlot[64];
        arrowPanels = new CurveTrack[8];
        gridPanels = new CurveTrack[8][8];
        comboPanels = new CurveTrack[8];
        rowPanels = new CurveTrack[8];
    }

    /**
     * A real piece makes the cell visible; -1 hides it and leaves its old sequence untouched.
     * Piece n uses slot n + 10 of resource 10, so piece 0 loads slot 10.
     */
    public final void fillCell(int index, int pieceType) {
        SpriteSlot cell = cellStates[index];
        cell.handler.setVisible(pieceType != -1);
        if (pieceType != -1) {
            ObjectReader pool = GameState.getInstance().loadResource((byte)10);
            TileSource icon = (TileSource)pool.getSlot(pieceType + 10);
            cell.handler.setSequence(icon);
            cell.handler.setFrameIndex(0);
        }
    }

    /**
     * Reversed cells start at x = 231 + 67 * order and follow gridPanels[row - 1][column]; the
     * others start at column * 68 + order * 67 and follow rowPanels[row - 1], so row must be 1..8.
     * Example, not reversed, column 2, order 1, row 1: posX = 136 + 67 = 203 and time = 203 + 150
     * = 353, which recordCombo keeps if it is the largest so far.
     */
    public final void placeCell(int index, int column, int row, int order, boolean reversed) {
        int rowOffset = row * 150;
        CurveTrack panel = null;
        int posX;
        int time;
        if (reversed) {
            posX = 231 + order * 67;
            time = (((column + 1) * 68 + 200) + posX) + 60 + rowOffset;
            panel = gridPanels[row - 1][column];
        } else {
            posX = 0 + (column * 68 + order * 67);
            time = posX + rowOffset;
            panel = rowPanels[row - 1];
        }
        cellStates[index].activate(9, panel, null);
        cellStates[index].setMinDelay(posX);
        recordCombo(time);
        cellStates[index].render(fadeAnimator);
    }

    /**
     * Setting activeCell to a value other than -1 makes isBusy true, and clearing both finished
     * flags keeps this group and fadeAnimator running.
     */
    public final void pause() {
        activeCell = 9;
        finished = false;
        fadeAnimator.finished = false;
    }

    /**
     * Each cell with a nonzero offset is sent along one of eight arrow panels chosen by its
     * direction. When |dy| exceeds |dx| the choice is 1 for negative dy and 6 for positive. Exact
     * diagonals pick 0 or 2 upward and 5 or 7 downward, by the sign of dx. Anything else picks 3
     * for negative dx and 4 otherwise. Example: dx 2, dy -2 gives 2; dx -3, dy 1 gives 3.
     */
    public final void resetBoard() {
        for (int cell = 0; cell < 64; cell++) {
            int dx = cellStates[cell].offsetX;
            int dy = cellStates[cell].offsetY;
            if (dx != 0 || dy != 0) {
                // Pick the arrow panel matching the cell's movement direction
                int dir = -1;
                if (dy < 0) {
                    if (MathUtil.abs(dy) > MathUtil.abs(dx)) {
                        dir = 1;
                    } else if (MathUtil.abs(dy) == MathUtil.abs(dx)) {
                        if (dx < 0) {
                            dir = 0;
                        } else {
                            dir = 2;
                        }
                    }
                } else if (dy > 0) {
                    if (MathUtil.abs(dy) > MathUtil.abs(dx)) {
                        dir = 6;
                    } else if (MathUtil.abs(dy) == MathUtil.abs(dx)) {
                        if (dx < 0) {
                            dir = 5;
                        } else {
                            dir = 7;
                        }
                    }
                }
                if (dir == -1) {
                    dir = dx < 0 ? 3 : 4;
                }
                // Only cells whose activate call returns true are rendered into moveAnimator.
                if (cellStates[cell].activate(8, arrowPanels[dir], null)) {
                    cellStates[cell].render(moveAnimator);
                }
            }
        }
        moveAnimator.finished = false;
    }

    /**
     * Ends the pause: the flag is cleared and messageAnimator reset before refreshIdle, so isBusy
     * no longer counts the pause.
     */
    public final void expireSelection() {
        if (paused) {
            paused = false;
            messageAnimator.reset();
            refreshIdle();
        }
    }

    /**
     * Does nothing without a selection. selectedCell is set back to -1 before refreshIdle, so the
     * finished selection no longer keeps the group busy.
     */
    public final void clearSelection() {
        if (selectedCell != -1) {
            selectTimer = 0;
            boardView.setVisible(false);
            cellStates[selectedCell].deactivate();
            selectedCell = -1;
            baseState.reset();
            refreshIdle();
        }
    }

    /**
     * Does nothing while the game's locked or enabled flag is set. Labels reuse 21 slots in a
     * ring: nextSlot wraps to 0 at 21, and a slot still queued in sceneTimer is removed first, so
     * the 22nd label replaces the first. The label is placed at col * cellSize + originX, row *
     * cellSize + originY.
     */
    public final void spawnSlot(int col, int row, int value) {
        if (GameState.getInstance().getGame().locked || GameState.getInstance().getGame().enabled)
            return;
        if (nextSlot >= 21) {
            nextSlot = 0;
        }
        int idx = nextSlot;
        if (!sceneTimer.contains(slotSprites[idx])) {
        } else {
            sceneTimer.remove(slotSprites[idx]);
        }
        slotEffects[idx].setText(new ByteString(value));
        int tmpRef = originX;
        int tmpRef2 = originY;
        slotEffects[idx].setPosition((short)(col * cellSize + tmpRef), (short)(row * cellSize + tmpRef2));
        slotSprites[idx].setActive(true);
        slotSprites[idx].setActive(false);
        int time = sceneTimer.time;
        int dur = (time <= 32767 ? time : 32767);
        sceneTimer.addRanged(slotSprites[idx], dur, 999);
        sceneTimer.finished = false;
        finished = false;
        slotEffects[idx].setVisible(true);
        nextSlot++;
        // Restarting the countdown on every spawn means the flush happens 999 units after the
        // latest label, not the first.
        slotTimer = 999;
    }

    /**
     * Removes and hides every queued label and resets sceneTimer. With nextSlot back at 0,
     * refreshIdle can find the board idle.
     */
    public final void flushSlots() {
        nextSlot = 0;
        for (int idx = 0; idx < 21; idx++) {
            if (sceneTimer.contains(slotSprites[idx])) {
                sceneTimer.remove(slotSprites[idx]);
                slotEffects[idx].setVisible(false);
            }
        }
        sceneTimer.reset();
        refreshIdle();
    }

    /**
     * Keeps a running maximum, which handleEvent and stopAll set back to 0.
     */
    public final void recordCombo(int value) {
        if (value > comboCount) {
            comboCount = value;
        }
    }

    /**
     * Events 0, 1 and 2 only end the pause, the selection or the hint, then return. Events 9 and
     * 10 also reset the cell animators, remove cell sprites, hide cell effects and deactivate
     * cells at priority 8. Events 3, 4, 5 and 7 reset messageAnimator and release any bonus
     * effect. Every id except 0, 1 and 2 reaches the shared tail, which deactivates cells whose
     * priority equals the id, clears activeCell and comboCount, and calls refreshActive.
     */
    public final void handleEvent(int eventId) {
        if (eventId == 2) {
            clearHint();
            return;
        } else if (eventId == 1) {
            clearSelection();
            return;
        } else if (eventId == 9 || eventId == 10) {
            fadeAnimator.reset();
            cellAnimator.reset();
            moveAnimator.reset();
        } else if (eventId == 0) {
            expireSelection();
            return;
        } else if (eventId == 7 || eventId == 4 || eventId == 5 || eventId == 3) {
            messageAnimator.reset();
            if (bonusEffect != null) {
                messageAnimator.remove(bonusLeft);
                messageAnimator.remove(bonusRight);
                bonusEffect.release();
                bonusEffect = null;
                bonusLeft = null;
                bonusRight = null;
            }
        }
        reset();
        for (int i = 0; i < 64; i++) {
            if (cellStates[i].priority == eventId) {
                cellStates[i].deactivate();
            }
            if (eventId == 9 || eventId == 10) {
                cellAnimator.remove(cellSprites[i]);
                cellEffects[i].setVisible(false);
                if (cellStates[i].priority == 8) {
                    cellStates[i].deactivate();
                }
            }
        }
        activeCell = -1;
        comboCount = 0;
        refreshActive();
    }

    /**
     * A positive amount becomes a FixedPoint of that value with 16 as the second argument.
     * Otherwise 1 is divided by -amount, so -4 passes 1 divided by 4.
     */
    public final void scorePoints(int amount) {
        if (amount > 0) {
            FixedPoint fp = FixedPoint.fromInt(amount, 16);
            setPosition(fp);
        } else {
            FixedPoint fp = FixedPoint.fromInt(1, 16).divide(-(amount));
            setPosition(fp);
        }
    }

    /**
     * Inherited handling runs first. Then deltaT advances three separate countdowns: the selection
     * clears after 3132 accumulated units, the pause ends when pauseTimer reaches 0, and queued
     * labels flush when slotTimer reaches 0.
     */
    public final void onEvent(int eventId, int deltaT) {
        super.onEvent(eventId, deltaT);
        if (selectedCell != -1) {
            selectTimer += deltaT;
            if (selectTimer >= 3132) {
                clearSelection();
            }
        }
        if (paused) {
            pauseTimer -= deltaT;
            if (pauseTimer <= 0) {
                expireSelection();
            }
        }
        if (nextSlot > 0) {
            slotTimer -= deltaT;
            if (slotTimer <= 0) {
                flushSlots();
            }
        }
    }

    /**
     * After the hint cell is deactivated the group is reset; refreshActive then marks it
     * unfinished again if anything else is pending.
     */
    public final void clearHint() {
        if (hintCell != -1) {
            cellStates[hintCell].deactivate();
            hintCell = -1;
            reset();
            refreshActive();
        }
    }

    /**
     * Selection and hint are cleared first when they point at this cell, so neither index is left
     * referring to a deactivated cell.
     */
    public final void releaseCell(int index) {
        if (selectedCell == index) {
            clearSelection();
        }
        if (hintCell == index) {
            clearHint();
        }
        cellStates[index].deactivate();
    }

    /**
     * Clears the selection, hint and pause, resets all four animators, releases any bonus effect
     * and deactivates all 64 cells. Unlike handleEvent it ends with reset and no refreshActive,
     * and it leaves queued labels in place.
     */
    public final void stopAll() {
        clearSelection();
        clearHint();
        expireSelection();
        fadeAnimator.reset();
        cellAnimator.reset();
        moveAnimator.reset();
        messageAnimator.reset();
        if (bonusEffect != null) {
            messageAnimator.remove(bonusLeft);
            messageAnimator.remove(bonusRight);
            bonusEffect.release();
            bonusEffect = null;
            bonusLeft = null;
            bonusRight = null;
        }
        for (int i = 0; i < 64; i++) {
            cellStates[i].deactivate();
        }
        activeCell = -1;
        comboCount = 0;
        reset();
    }

    private void refreshActive() {
        if (isBusy()) {
            finished = false;
        }
    }

    private void refreshIdle() {
        if (!(isBusy()))
            reset();
    }

    /**
     * The hint does not count toward busy; only an active cell, a selection, a pause or queued
     * labels do.
     */
    public final boolean isBusy() {
        if (activeCell != -1)
            return true;
        if (selectedCell != -1)
            return true;
        if (paused)
            return true;
        if (nextSlot != 0)
            return true;
        return false;
    }
}
