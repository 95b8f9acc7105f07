/*
 * Runs an 8x8 match-three board: it builds a layout, finds a hintable move, swaps two cells, marks
 * and clears horizontal and vertical runs of three or more, drops the remaining tiles and refills
 * them from the top. The tiles array is the model, and view mirrors it through fillCell, placeCell
 * and per-cell animation calls. minRow, maxRow and maxCol bound the area that findMatches,
 * removeMarked and refillColumns revisit, and markTile widens them as cells are marked. A move
 * goes trySwap, then resolveMatches (run by update when the swap cells differ), then
 * refillColumns; checkCascade then either clears new matches and refills again, or ends the move.
 * Points from calcScore go through addScore into the shared progress gauge, and nextLevel and
 * resetBoard start each new board.
 */
package ca.lanredex.flight;

public final class GameBoard {
    // =========================================================================
    // Fields
    // =========================================================================

    /**
     * Cell of the move found by the last {@link #hasValidMove()} call (-1 = none)
     */
    public int selectedTile;
    /**
     * Per-column fall delay used when refilling
     */
    private int[] columnFallHeight;
    /**
     * Bounds of the area touched by the last matches
     */
    private int minRow;
    /**
     * With minRow this is an inclusive column range, because markTile widens both from the column
     * index. The values 8 and 0, set when a move ends, make the range empty, so findMatches,
     * removeMarked and refillColumns touch nothing until a match widens it again.
     */
    private int maxRow;
    /**
     * Largest row index touched by a match. Scans run from here up to row 0 because tiles fall
     * toward row 7 and new tiles enter at row 0, so everything above a cleared cell can change.
     */
    private int maxCol;
    /**
     * Lines matched since the last swap, raised once per line in markLine. It is the chain index
     * given to calcScore and the gauge, and it is reset by resolveMatches and by checkCascade when
     * swapState is neither 2 nor 3.
     */
    public int comboCount;
    /**
     * Cascade steps in the current move, counted by checkCascade. It picks the sound or screen
     * event for each step and sets the sparkle count in markTile, and it returns to 0 once a scan
     * finds no match.
     */
    public int cascadeCount;
    /**
     * Longest run cleared during the current move
     */
    private int moveRun;
    /**
     * Starts at 1 and is changed only by nextLevel, which caps it at 99; calcScore clamps it to 9
     * for the multiplier.
     */
    public int level;
    /**
     * Mode 3 never advances the level and skips hints and score popups; mode 1 turns endLevel's
     * fallback case into game over; mode 2 pauses the gauge in that case.
     */
    public int mode;
    public int boardDim;
    public int slotX;
    /**
     * Total lines matched, raised with comboCount but never reset here.
     */
    public int matchCount;
    /**
     * Total cascade steps, never reset here.
     */
    public int cascadeTotal;
    /**
     * Longest run cleared so far; it is never lowered here, so it spans moves and levels.
     */
    public int longestRun;
    /**
     * Forces update into its main branch even in state 0 or 9, and is cleared when that branch
     * runs to its end.
     */
    public boolean demoMode;
    /**
     * Board starts from the fixed layout instead of a random one
     */
    public boolean enabled;
    /**
     * Together with levelComplete this stops endLevel from running a second time for the same
     * outcome.
     */
    public boolean gameOver;
    public boolean levelComplete;
    /**
     * Board phase read by update and selectTile. 0 and 9 make update build a new board; trySwap,
     * refillColumns, resetBoard and endLevel set 1; checkCascade sets 2 (waiting for a tap) or 7
     * when the gauge state is 1; selectTile moves between 2 and 3; update sets 8 when it hands a
     * completed level to the screen.
     */
    public int state;
    public int swapPair0Unused;
    /**
     * -1 at start. Values 2 and 3 stop checkCascade from resetting the bounds and stop checkEnd
     * from ending the level; 2 also makes refillColumns skip all tile movement, and 3 makes it
     * compact columns without adding new tiles.
     */
    public int swapState;
    /**
     * Starts at 2; endLevel sets it to 0 when the gauge reports state 2.
     */
    public int failState;
    public int selTile;
    /**
     * Display side of the board: every change to tiles here is pushed to it with fillCell, and
     * destroy sets it to null.
     */
    public GameBoard2 view;
    /**
     * Board cells, index = row * 8 + col; -1 is empty, bit 8 marks a matched cell
     */
    public int[] tiles;
    /**
     * The two cells of the last swap
     */
    public int[] swapPair;
    /**
     * Capped at 999999 by addScore; addScore(-1) sets it back to 0.
     */
    public int score;
    /**
     * Passed as the flag of most sounds and screen events from this class; in mode 3, when state
     * is not 1, it decides whether update resolves the board or takes the rebuild and level-end
     * path.
     */
    public boolean ready;
    /**
     * Source of new colors for the random layout and for refills.
     */
    public LcgRandom rng;
    public int targetTile;
    /**
     * When set, refillColumns drops only color 3; toggleCheat flips it.
     */
    public boolean cheatMode;
    public boolean waiting;
    /**
     * When true, events are not forwarded
     */
    public boolean locked;
    /**
     * Makes nextLevel advance the level even when the gauge state is not 1; nextLevel clears it
     * when it does.
     */
    public boolean newLevelPending;
    public int introTime;

    /**
     * Starts with every cell empty (-1), no swap, no hint and no fall heights. The view is not
     * created here, so it must be assigned before update or any drawing method runs. enabled
     * follows the tutorial setting for this mode and is false in demo mode.
     */
    public GameBoard(int mode, boolean init, boolean demoMode) {
        this.tiles = new int[64];
        this.swapPair = new int[2];
        this.columnFallHeight = new int[8];
        this.selectedTile = -1;
        // minRow 8 with maxRow and maxCol at 0 is the empty bounds state.
        this.minRow = 8;
        this.level = 1;
        this.mode = mode;
        this.boardDim = 26;
        this.slotX = 4;
        this.demoMode = demoMode;
        this.enabled = GameState.getInstance().isTutorialOn(mode) && !demoMode;
        this.state = 0;
        this.swapState = -1;
        this.failState = 2;
        this.ready = true;
        this.targetTile = -1;
        this.rng = new LcgRandom();
        this.swapPair[0] = -1;
        this.swapPair[1] = -1;
        int col = 0;
        while (col < 8) {
            this.columnFallHeight[col] = -1;
            ++col;
        }
        int tile = 0;
        while (tile < (8 * 8)) {
            this.tiles[tile] = -1;
            ++tile;
        }
    }

    /**
     * Each call does one of four jobs: it builds a new board, rebuilds a board with empty cells,
     * hands a finished level to the screen, or resolves matches on the current board.
     */
    public void update() {
        // Event forwarding through fireEvent is reopened on every call.
        this.locked = false;

        LevelScreen levelScreen = (LevelScreen) GameState.getInstance().getCurrentScreen();

        // States 0 and 9, unless demoMode is set, skip this whole branch and build a new board at
        // the end of update.
        if (this.state != 0 && this.state != 9 || demoMode) {
            // Leaving this block by break, or by falling out of it, runs the match resolution
            // below; the inner if instead deals with empty cells or a finished level and returns.
            // Resolution runs when state is not 1 with either mode 3 and ready or another mode
            // without levelComplete, or when state is 1, the view's activeCell is -1 and the level
            // is not complete.
            checkBoard: {
                if (this.state != 1) {
                    if (this.mode == 3 && this.ready) {
                        break checkBoard;
                    }
                    if (this.mode != 3 && !this.levelComplete) {
                        break checkBoard;
                    }
                }
                // Reached in state 1 only when the view's activeCell is not -1 or the level is
                // complete. Any empty cell then makes nextLevel rebuild the board, advancing the
                // level only if the gauge allows it.
                if (this.state != 1 || this.view.activeCell != -1 || this.levelComplete) {
                    if (!isFull()) {
                        this.state = 1;
                        nextLevel();
                        this.levelComplete = false;
                        return;
                    }
                    // A full board on a completed level is handed to the screen once the view's
                    // activeCell is no longer 4, the value isIntroPlaying checks.
                    if (this.levelComplete && this.view.activeCell != 4) {
                        GameState.getInstance().getProgress().paused = false;
                        GameState.getInstance().getProgress().refresh();
                        levelScreen.dispatchEvent(19, this.ready, -1);
                        levelScreen.dispatchEvent(4, this.ready, 3);
                        this.state = 8;
                    }
                    return;
                }
            }
            // Outside the tutorial, a board with any empty cell is rebuilt by nextLevel instead of
            // being scanned.
            if (!this.enabled && !isFull()) {
                nextLevel();
                return;
            }
            // Without the tutorial, event 18 goes to the screen; in the tutorial, with the
            // screen's demoMode set, the tutorial overlay is laid out instead.
            if (!this.enabled) {
                boolean pending = this.ready;
                levelScreen.dispatchEvent(18, pending, -1);
            } else if (levelScreen.demoMode) {
                GameState gameState = GameState.getInstance();
                // Label geometry scales with boardDim: with the default 26 the container is 78
                // high and sits 130 below textY, and the HUD label is raised by 130.
                levelScreen.containerLabel
                        .setSize(levelScreen.containerLabel.boxWidth, (short) (gameState.getGame().boardDim * 3));
                levelScreen.containerLabel.setPosition((short) levelScreen.textX, (short) (levelScreen.textY
                        + (5 * gameState.getGame().boardDim)));
                levelScreen.hudLabel.setPosition((short) 0, (short) (-5 * gameState.getGame().boardDim));

                int mode = gameState.getGame().mode;
                // Same test as the easy flag in fillInitialBoard.
                boolean passCond = !(mode == 1) && !gameState.isTutorialOn(1);

                int demoFlag;
                if (passCond) {
                    levelScreen.cursorTile.setCell(5, 2);
                    levelScreen.cursorTile.updateFocus(true);
                    demoFlag = 13;
                    levelScreen.failCount = 13;
                    levelScreen.levelIndex = demoFlag;
                } else {
                    levelScreen.cursorTile.setCell(6, 5);
                    demoFlag = -1;
                    levelScreen.failCount = demoFlag;
                    levelScreen.levelIndex = demoFlag;
                }

                levelScreen.moveCount = 0;
                levelScreen.stepTimer = -1;
                levelScreen.tutorialPanel.setVisible(true);

                // The gauge is reset to level 1 and refreshed while unpaused, then left paused for
                // the tutorial.
                Gauge progress = GameState.getInstance().getProgress();
                progress.paused = false;
                progress.reset(GameState.getInstance().getGame().mode, 1);
                progress.refresh();
                progress.paused = true;
                levelScreen.advanceFade(1);
                levelScreen.handleKeyCodeGuard = true;
            }

            // Full-board bounds, so findMatches and refillColumns cover every cell on this pass.
            this.minRow = 0;
            this.maxRow = 7;
            this.maxCol = 7;

            // With no move available, checkEnd ends the level (unless swapState is 2 or 3) before
            // anything is resolved. The scan also leaves selectedTile on the hint cell, or at -1.
            if (!hasValidMove()) {
                checkEnd();
                return;
            }
            // Differing swap cells mean a swap was recorded, so its matches are cleared. With
            // equal cells (both -1 at start), a free scan either clears matches and refills or,
            // finding none, hands the board to the player in state 2.
            if (swapPair[0] != swapPair[1]) {
                resolveMatches();
            } else if (findMatches()) {
                refillColumns(true);
            } else {
                this.state = 2;
            }
            if (!this.enabled) {
                GameState.getInstance().getProgress().paused = false;
            }
            GameState.getInstance().getProgress().applyDelta(0, true, 0);
            demoMode = false;
            return;
        }

        // Starting state: the tutorial gets its fixed layout directly, with the view's activeCell
        // at 4 and state 1; every other board goes through resetBoard's full drop-in.
        if (this.enabled) {
            fillInitialBoard();
            GameBoard2 g2 = view;
            g2.activeCell = 4;
            this.state = 1;
            return;
        }

        resetBoard();
    }

    /**
     * Writes a new layout into tiles and pushes it to the view without animating it; resetBoard
     * does the placement afterwards.
     */
    private void fillInitialBoard() {
        if (enabled) {
            // easy changes only cells 42 and 50 (row 5, column 2 and row 6, column 2).
            boolean easy = this.mode != 1 && !GameState.getInstance().isTutorialOn(1);
            tiles[0] = 0;
            tiles[1] = 5;
            tiles[2] = 2;
            tiles[3] = 6;
            tiles[4] = 1;
            tiles[5] = 4;
            tiles[6] = 4;
            tiles[7] = 0;
            tiles[8] = 0;
            tiles[9] = 5;
            tiles[10] = 2;
            tiles[11] = 6;
            tiles[12] = 0;
            tiles[13] = 6;
            tiles[14] = 4;
            tiles[15] = 0;
            tiles[16] = 1;
            tiles[17] = 6;
            tiles[18] = 4;
            tiles[19] = 0;
            tiles[20] = 0;
            tiles[21] = 5;
            tiles[22] = 2;
            tiles[23] = 6;
            tiles[24] = 0;
            tiles[25] = 1;
            tiles[26] = 4;
            tiles[27] = 3;
            tiles[28] = 1;
            tiles[29] = 5;
            tiles[30] = 2;
            tiles[31] = 4;
            tiles[32] = 1;
            tiles[33] = 5;
            tiles[34] = 0;
            tiles[35] = 4;
            tiles[36] = 0;
            tiles[37] = 1;
            tiles[38] = 4;
            tiles[39] = 1;
            tiles[40] = 0;
            tiles[41] = 3;
            tiles[42] = easy ? 0 : 2;
            tiles[43] = 3;
            tiles[44] = 1;
            tiles[45] = 6;
            tiles[46] = 4;
            tiles[47] = 0;
            tiles[48] = 1;
            tiles[49] = 0;
            tiles[50] = easy ? 2 : 3;
            tiles[51] = 0;
            tiles[52] = 2;
            tiles[53] = 5;
            tiles[54] = 2;
            tiles[55] = 6;
            tiles[56] = 2;
            tiles[57] = 6;
            tiles[58] = 4;
            tiles[59] = 1;
            tiles[60] = 6;
            tiles[61] = 5;
            tiles[62] = 2;
            tiles[63] = 3;
            syncView();
            return;
        }

        // Random layout: each cell draws a color and, if that color would complete a run of three
        // with the two cells above or the two cells to its left, steps to the next color mod 7. At
        // most two colors are ruled out, so two steps are enough. Only cells already written on
        // this pass are checked, and off-board lookups return -1, which never equals a color. The
        // whole board is redrawn until hasValidMove finds a move, which also leaves selectedTile
        // on that move's hint cell.
        do {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    int tileId = rng.nextValue((short) 0, (short) 6);
                    while (tileId == tileAt(row - 2, col) && tileId == tileAt(row - 1, col)
                            || tileId == tileAt(row, col - 2) && tileId == tileAt(row, col - 1)) {
                        tileId = (tileId + 1) % 7;
                    }
                    tiles[row * 8 + col] = tileId;
                }
            }

            // Ensure at least one valid move exists
        } while (!hasValidMove());

        syncView();
    }

    /**
     * Copies every tile value, including -1, to its view cell.
     */
    public void syncView() {
        for (int i = 0; i < 64; i++) {
            view.fillCell(i, tiles[i]);
        }
    }

    /**
     * Scans cells in index order, skipping the four corners, and stops at the first cell that fits
     * a swappable pattern; selectedTile then holds the cell to hint. On a false result
     * selectedTile is -1, because every non-corner cell resets it and the last one visited, (7,6),
     * ends with no pattern. Only exact values are compared, so a marked tile does not match its
     * own color here.
     */
    public boolean hasValidMove() {
        int row;
        for (row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                boolean validMove = false;
                check: if (row != 0 && row != 7 || col != 0 && col != 7) {
                    int pos = row * 8 + col;
                    int tileID = this.tiles[pos];
                    if (tileID == -1) {
                        this.selectedTile = -1;
                    } else {
                        this.selectedTile = -1;
                        // L shapes using the row below: the same color on the left (in this row or
                        // diagonally below) and on the right. If the right neighbour is in this
                        // row, the below-left cell is hinted; if only the left one is, the
                        // below-right cell; if neither is, this cell, which would move down. Each
                        // choice needs a non-empty cell to swap with, otherwise the next pattern
                        // is tried. Example: color 4 at (3,3), (3,4) and (4,2) hints cell 34.
                        if (row != 7 && col != 0 && col != 7
                                && (this.tiles[pos - 1] == tileID || this.tiles[pos + 8 - 1] == tileID)
                                && (this.tiles[pos + 1] == tileID || this.tiles[pos + 8 + 1] == tileID)) {
                            if (this.tiles[pos + 1] == tileID) {
                                if (this.tiles[pos - 1] != -1) {
                                    this.selectedTile = pos + 8 - 1;
                                    validMove = true;
                                    break check;
                                }
                            } else {
                                if (this.tiles[pos - 1] == tileID) {
                                    if (this.tiles[pos + 1] != -1) {
                                        this.selectedTile = pos + 8 + 1;
                                        validMove = true;
                                        break check;
                                    }
                                } else {
                                    if (this.tiles[pos + 8] != -1) {
                                        this.selectedTile = pos;
                                        validMove = true;
                                        break check;
                                    }
                                }
                            }
                        }
                        // The same L shapes using the row above: the hint is the above-left cell,
                        // the above-right cell, or this cell moving up.
                        if (row != 0 && col != 0 && col != 7 && (this.tiles[pos - 1] == tileID || this.tiles[pos - 8 - 1] == tileID)
                                && (this.tiles[pos + 1] == tileID || this.tiles[pos - 8 + 1] == tileID)) {
                            if (this.tiles[pos + 1] == tileID) {
                                if (this.tiles[pos - 1] != -1) {
                                    this.selectedTile = pos - 8 - 1;
                                    validMove = true;
                                    break check;
                                }
                            } else {
                                if (this.tiles[pos - 1] == tileID) {
                                    if (this.tiles[pos + 1] != -1) {
                                        this.selectedTile = pos - 8 + 1;
                                        validMove = true;
                                        break check;
                                    }
                                } else {
                                    if (this.tiles[pos - 8] != -1) {
                                        this.selectedTile = pos;
                                        validMove = true;
                                        break check;
                                    }
                                }
                            }
                        }
                        // Vertical L shapes on the right: the same color above and below, each
                        // either in this column or in the column to the right. The hint is in the
                        // right column or, when both are there, this cell moving right.
                        if (col != 7 && row != 0 && row != 7 && (this.tiles[pos - 8] == tileID || this.tiles[pos - 8 + 1] == tileID)
                                && (this.tiles[pos + 8] == tileID || this.tiles[pos + 8 + 1] == tileID)) {
                            if (this.tiles[pos + 8] == tileID) {
                                if (this.tiles[pos - 8] != -1) {
                                    this.selectedTile = pos - 8 + 1;
                                    validMove = true;
                                    break check;
                                }
                            } else {
                                if (this.tiles[pos - 8] == tileID) {
                                    if (this.tiles[pos + 8] != -1) {
                                        this.selectedTile = pos + 8 + 1;
                                        validMove = true;
                                        break check;
                                    }
                                } else {
                                    if (this.tiles[pos + 1] != -1) {
                                        this.selectedTile = pos;
                                        validMove = true;
                                        break check;
                                    }
                                }
                            }
                        }
                        // Mirror of the previous case, using the column to the left.
                        if (col != 0 && row != 0 && row != 7 && (this.tiles[pos - 8 - 1] == tileID || this.tiles[pos - 8] == tileID)
                                && (this.tiles[pos + 8 - 1] == tileID || this.tiles[pos + 8] == tileID)) {
                            if (this.tiles[pos + 8] == tileID) {
                                if (this.tiles[pos - 8] != -1) {
                                    this.selectedTile = pos - 8 - 1;
                                    validMove = true;
                                    break check;
                                }
                            } else {
                                if (this.tiles[pos - 8] == tileID) {
                                    if (this.tiles[pos + 8] != -1) {
                                        this.selectedTile = pos + 8 - 1;
                                        validMove = true;
                                        break check;
                                    }
                                } else {
                                    if (this.tiles[pos - 1] != -1) {
                                        this.selectedTile = pos;
                                        validMove = true;
                                        break check;
                                    }
                                }
                            }
                        }
                        // Straight gaps: two of the color on one side of a one-cell gap. Example:
                        // X, other, X, X in columns 2 to 5 with this cell at column 4 hints column
                        // 2, whose tile would move into column 3. The nested tests try left,
                        // right, up and down, in that order.
                        if (col <= 1 || col >= 7 || this.tiles[pos - 2] != tileID || this.tiles[pos + 1] != tileID || this.tiles[pos - 1] == -1) {
                            if (col <= 0 || col >= 6 || this.tiles[pos - 1] != tileID || this.tiles[pos + 2] != tileID || this.tiles[pos + 1] == -1) {
                                if (row <= 1 || row >= 7 || this.tiles[pos - 16] != tileID || this.tiles[pos + 8] != tileID || this.tiles[pos - 8] == -1) {
                                    if (row <= 0 || row >= 6 || this.tiles[pos - 8] != tileID || this.tiles[pos + 16] != tileID || this.tiles[pos + 8] == -1) {
                                        // none
                                    } else {
                                        validMove = true;
                                        this.selectedTile = pos + 16;
                                    }
                                } else {
                                    validMove = true;
                                    this.selectedTile = pos - 16;
                                }
                            } else {
                                validMove = true;
                                this.selectedTile = pos + 2;
                            }
                        } else {
                            validMove = true;
                            this.selectedTile = pos - 2;
                        }
                    }
                }
                // Only a hit ends the scan; otherwise the next cell starts again with selectedTile
                // reset.
                if (validMove) {
                    return true;
                }
            }

        }
        return false;
    }

    // ── Tile selection ────────────────────────────────────────────────────────

    /**
     * Handle a tile tap at the given (row, col).
     *
     * In state 2 the tapped tile gets the pick animation and the board moves to
     * state 3; a tap in state 3 clears the selection and returns to state 2.
     */
    public void selectTile(int row, int col) {
        int flatIndex = row * 8 + col;

        // Any tap while a tile is selected cancels the selection, whatever cell it lands on.
        if (this.state == 3) {
            this.view.clearSelection();
            this.state = 2;
            return;
        }

        // Taps in any state other than 2 or 3 are ignored, and so are taps on empty cells.
        if (this.state == 2) {
            if (this.tiles[flatIndex] == -1) {
                return;
            }

            // Picking the hinted cell removes the hint marker.
            if (flatIndex == this.selectedTile) {
                this.view.clearHint();
            }
            GameBoard2 view = this.view;
            view.cellStates[flatIndex].deactivate();
            view.cellStates[flatIndex].activate(2, null, view.scorePanel);
            view.cellStates[flatIndex].render(view);
            view.activeCell = 2;
            view.selectedCell = flatIndex;
            view.finished = false;

            // fireEvent drops event 10 while the tutorial panel is visible, but the selection
            // still happens.
            fireEvent(10, ready);

            this.state = 3;
        }
    }

    /**
     * Swaps the two cells in swapPair and keeps the swap only if either cell then lies in a run of
     * three; otherwise the tiles are swapped back. Either way the view animates the attempt, state
     * becomes 1, and the view's activeCell is set to the direction value. The result tells the
     * caller whether the move counted.
     */
    public boolean trySwap() {
        this.moveRun = 0;
        int direction;

        int firstIndex = swapPair[0];
        // An index difference of 1 means neighbours in one row: cells 19 and 20 give 12, while
        // cells 19 and 27 give 11.
        if (MathUtil.abs(swapPair[0] - swapPair[1]) == 1) {
            direction = 12;
        } else {
            direction = 11;
        }

        int srcIndex, destIndex;
        // srcIndex is the lower index, so for adjacent cells it is the left or upper one, which
        // the arrow panels below rely on.
        if (swapPair[0] < swapPair[1]) {
            srcIndex = swapPair[0];
            destIndex = swapPair[1];
        } else {
            srcIndex = swapPair[1];

            destIndex = swapPair[0];
        }

        GameBoard2 p = this.view;
        p.clearSelection();
        if (this.selectedTile == this.swapPair[1]) {
            p.clearHint();
        }

        int tempTile = this.tiles[srcIndex];
        this.tiles[srcIndex] = this.tiles[destIndex];
        this.tiles[destIndex] = tempTile;

        // Only the two moved cells are tested, because a swap can create a run only through them.
        boolean isValidMove = hasMatchAt(srcIndex) || hasMatchAt(destIndex);
        if (isValidMove) {
            p.fillCell(srcIndex, this.tiles[srcIndex]);
            p.fillCell(destIndex, this.tiles[destIndex]);
            // After a kept swap, the cell at swapPair[1] is brought to the front; after a rejected
            // one, the cell at swapPair[0].
            firstIndex = this.swapPair[1];
            fireEvent(11, ready);
        } else {
            // Rejected: the model is restored; the view cells were never refilled, so only the
            // swing-back animation plays.
            tempTile = this.tiles[srcIndex];
            this.tiles[srcIndex] = this.tiles[destIndex];
            this.tiles[destIndex] = tempTile;
            fireEvent(12, ready);
        }

        p.cellStates[firstIndex].handler.bringToFront();

        // Swap animation: valid swaps play through, invalid ones swing back
        if (isValidMove) {
            if (direction == 12) {
                p.cellStates[srcIndex].activate(12, p.arrowPanels[1], null);
                p.cellStates[destIndex].activate(12, p.arrowPanels[0], null);
            } else {
                p.cellStates[srcIndex].activate(11, p.arrowPanels[3], null);
                p.cellStates[destIndex].activate(11, p.arrowPanels[2], null);
            }
            p.recordCombo(200);
        } else {
            if (direction == 12) {
                p.cellStates[srcIndex].activate(12, p.arrowPanels[4], null);
                p.cellStates[destIndex].activate(12, p.arrowPanels[5], null);
            } else {
                p.cellStates[srcIndex].activate(11, p.arrowPanels[6], null);
                p.cellStates[destIndex].activate(11, p.arrowPanels[7], null);
            }
            p.recordCombo(400);
        }

        p.cellStates[srcIndex].render(p);
        p.cellStates[destIndex].render(p);

        p.finished = false;
        p.activeCell = direction;
        this.state = 1;

        return isValidMove;
    }

    /**
     * Empties the model and every view cell; destroy uses it when the view's activeCell is 3.
     */
    public void clearTiles() {
        for (int i = 0; i < 64; i++) {
            this.tiles[i] = -1;
            this.view.fillCell(i, this.tiles[i]);
        }
    }

    // ── Board initialization ──────────────────────────────────────────────────

    public void resetBoard() {
        // Stops the view's running animations before the new layout is placed.
        this.view.stopAll();
        // Column c gets fall height 3 * (c + 1): column 0 starts at 3 and column 7 at 24, which
        // staggers the drop from left to right.
        columnFallHeight[0] = 3;
        for (int i = 1; i < 8; i++) {
            columnFallHeight[i] = columnFallHeight[i - 1] + 3;
        }
        fillInitialBoard();
        int col = 0;
        int row = 7;
        // i walks cells in index order while row counts down from 7, so cell 0 is placed with 7
        // and cell 63 with 0. Every cell passes 8 where refillColumns passes its count of empty
        // cells.
        for (int i = 0; i < 64; i++) {
            if (col == 8) {
                row--;
                col = 0;
            }
            this.view.placeCell(i, row, 8, columnFallHeight[col], true);
            col++;
        }
        // The view's activeCell passes through 9 for scorePoints(2) and ends at 4. In state 1,
        // update resolves the board only once activeCell is back to -1 and the level is not
        // complete.
        this.view.pause();
        this.view.activeCell = 9;
        this.view.scorePoints(2);
        this.view.activeCell = 4;
        this.state = 1;
        fireEvent(4, ready);
        this.levelComplete = false;
    }

    /**
     * Forwards an event unless input is locked or event 10 arrives while a popup is shown.
     */
    public boolean fireEvent(int event, boolean flag) {
        // The cast requires the current screen to be a LevelScreen; the result is false whenever
        // the event is dropped.
        if (!locked && (!((LevelScreen) GameState.getInstance().getCurrentScreen()).tutorialPanel.visible || event != 10)) {
            return GameState.getInstance().playSound(event, flag);
        }
        return false;
    }

    /**
     * Scans the touched area widened by one cell on each side and clamped to the board, calling
     * markMatchAt on each cell; matches widen the bounds further through markTile, but the loop
     * limits are fixed before the loop starts. Here the variable named col walks rows and is
     * passed as markMatchAt's row. Example: a clear in columns 3 to 5 down to row 4 scans columns
     * 2 to 6 and rows 5 up to 0.
     */
    private boolean findMatches() {
        int col;
        int row;
        boolean foundMatch = false;

        // startCol is a row limit taken from maxCol, and startRow a column limit taken from
        // maxRow.
        int startCol = this.maxCol + 1;
        if (startCol >= 8) {
            startCol = 7;
        }
        int startRow = this.maxRow + 1;
        if (startRow >= 8) {
            startRow = 7;
        }
        int minRow = this.minRow - 1;
        if (minRow < 0) {
            minRow = 0;
        }

        for (row = minRow; row <= startRow; ++row) {
            for (col = startCol; col >= 0; --col) {
                if (markMatchAt(col, row)) {
                    foundMatch = true;
                }
            }
        }

        if (foundMatch) {
            removeMarked();
        }
        return foundMatch;
    }

    /**
     * Empties every marked cell inside the bounds, which markTile stretched to cover each cell it
     * marked. The variable row walks columns and col walks rows, so col * 8 + row is the usual
     * index. An empty cell also passes the bit test, since -1 has every bit set, and is simply
     * written again as -1.
     */
    private void removeMarked() {
        for (int row = this.minRow; row <= this.maxRow; row++) {
            for (int col = this.maxCol; col >= 0; col--) {
                if ((this.tiles[col * 8 + row] & 8) != 0) {
                    this.tiles[col * 8 + row] = -1;
                }
            }
        }
    }

    /**
     * Returns false at the first empty cell.
     */
    public boolean isFull() {
        for (int i = 0; i < 64; i++) {
            if (tiles[i] == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears matches after a swap and refills the board.
     */
    public void resolveMatches() {
        // The chain index restarts with each swap.
        this.comboCount = 0;

        view.releaseCell(this.swapPair[0]);
        view.releaseCell(this.swapPair[1]);

        ShortPair cell;
        int r;
        // swapPair[1] is checked before swapPair[0]. Each markMatchAt scores its own lines, so
        // this order decides which cell's lines get the lower combo bonus.
        for (r = 1; r >= 0; --r) {
            cell = new ShortPair(indexToCell(this.swapPair[r]));
            markMatchAt(cell.coords[0], cell.coords[1]);
        }

        // moveRun now holds the longest run from these lines: 4 or more picks event 7, shorter
        // runs event 6.
        if (this.moveRun < 4) {
            fireEvent(6, ready);
        } else {
            fireEvent(7, ready);
        }
        this.moveRun = 0;
        removeMarked();
        // Clear, then drop and refill within the bounds the marking produced; checkCascade scans
        // the result for new matches.
        refillColumns(true);

        if (GameState.getInstance().getGame().mode != 3) {
            view.clearHint();
        }
    }

    /**
     * Checks the cell at (row, col) for a horizontal and a vertical run and marks both. An empty
     * or already marked cell returns false, so a run found from one cell is not scored again when
     * the scan reaches its other cells. The center is marked last with step 0, which also sets its
     * column's fall height to 0.
     */
    private boolean markMatchAt(int row, int col) {
        int index = row * 8 + col;
        int tile = this.tiles[index];
        if (tile == -1 || (tile & 8) != 0) {
            return false;
        }

        boolean anyMatch = false;
        if (markLine(row, col, tile, 2)) {
            anyMatch = true;
        }
        if (markLine(row, col, tile, 3)) {
            anyMatch = true;
        }
        if (anyMatch) {
            markTile(row, col, tile, 0, 0, 0);
            GameBoard2 view = this.view;
            view.cellAnimator.finished = false;
            view.finished = false;
            view.activeCell = 10;
        }
        return anyMatch;
    }

    /**
     * Direction 2 is horizontal and 3 is vertical. If the cell would sit in a run of three, both
     * sides are walked one step at a time, marking as they go, until each side meets a different
     * color or the edge; already marked cells still count because markTile masks the bit. The run
     * is scored with calcScore(length, comboCount) and raises moveRun and longestRun.
     */
    private boolean markLine(int row, int col, int tile, int direction) {
        if (!(direction == 2 && hasTripleInRow(row, col, tile))
                && !(direction == 3 && hasTripleInColumn(row, col, tile))) {
            return false;
        }

        this.comboCount++;
        this.matchCount++;

        int backCount = 0;
        int forwardCount = 0;
        int dist = 0;
        boolean backExtend = true;
        boolean forwardExtend = true;
        // Example: a horizontal run in columns 2 to 6, seen from column 3. The -1 side matches
        // column 2 and then stops (forwardCount 1), and the +1 side matches 4, 5 and 6 (backCount
        // 3). That gives runLen 5 and centerOffset (3 - 1) / 2 = 1, so the popup lands on column
        // 4, the middle of the run.
        while (backExtend || forwardExtend) {
            dist++;
            if (backExtend && markTile(row, col, tile, dist, direction, -1)) {
                forwardCount++;
            } else {
                backExtend = false;
            }
            if (forwardExtend && markTile(row, col, tile, dist, direction, 1)) {
                backCount++;
            } else {
                forwardExtend = false;
            }
        }

        int runLen = backCount + forwardCount + 1;
        if (this.moveRun < runLen) {
            this.moveRun = runLen;
        }
        if (runLen > this.longestRun) {
            this.longestRun = runLen;
        }

        int lineScore = calcScore(runLen, this.comboCount);
        addScore(lineScore);

        GameBoard2 view = this.view;
        // Mode 3 shows no score popup; spawnSlot takes the column before the row.
        if (GameState.getInstance().getGame().mode != 3) {
            int centerOffset = (backCount - forwardCount) / 2;
            if (direction == 3) {
                view.spawnSlot(col, row + centerOffset, lineScore);
            } else {
                view.spawnSlot(col + centerOffset, row, lineScore);
            }
        }
        return true;
    }

    /**
     * Looks at the cell step cells away from (row, col) along direction (2 moves the column, 3 the
     * row, any other value stays put) and returns whether it has the given color, ignoring the
     * mark bit. Off-board lookups give -1, whose masked value never equals a color, so the index
     * is only used for cells on the board.
     */
    private boolean markTile(int row, int col, int tile, int step, int direction, int sign) {
        if (direction == 2) {
            col += step * sign;
        } else if (direction == 3) {
            row += step * sign;
        }
        if ((tileAt(row, col) & ~8) != tile) {
            return false;
        }

        int idx = row * 8 + col;
        // minRow and maxRow are stretched by the column and maxCol by the row; there is no upper
        // row limit because scans always run up to row 0.
        if (col < this.minRow) {
            this.minRow = col;
        }
        if (col > this.maxRow) {
            this.maxRow = col;
        }
        if (row > this.maxCol) {
            this.maxCol = row;
        }
        if (idx == this.selectedTile) {
            view.clearHint();
        }

        // Effects run once per cell: a cell reached from both a row run and a column run is
        // skipped the second time.
        if ((this.tiles[idx] & 8) == 0) {
            // Cells farther from the run's center pop later, by 67 per step. Example: step 2 gives
            // a 134 delay, a pop duration of 534 and a neighbour nudge delay of 365. The column's
            // fall height becomes the step of the cell most recently marked in it.
            int comboBoost = step * 67;
            this.columnFallHeight[col] = step;

            GameBoard2 view = this.view;
            int oldTile = this.tiles[idx];

            // Spawn a sparkle VFX at the tile center
            int tx = view.cellStates[idx].handler.getScreenX() + 11;
            int ty = view.cellStates[idx].handler.getScreenY() + 11;
            // Reads the game's cascadeCount at marking time: 0 gives no particles, 1 gives 4, 2
            // gives 8, and 3 or more is capped at 12.
            int partCount = 0 + (GameState.getInstance().getGame().cascadeCount << 2);
            if (partCount > 12) {
                partCount = 12;
            }
            GameState.getInstance().getBoard().spawnFx(tx, ty, comboBoost, partCount);

            int popDuration = comboBoost + 67 + 333;
            view.recordCombo(popDuration);

            ObjectReader or = GameState.getInstance()
                    .loadResource((byte) 10);
            // Show the pop animation for this tile type
            int frameKey = 10 + (oldTile & ~8);
            TileSource src = (TileSource) or.getSlot(frameKey);
            view.cellEffects[idx].setSequence(src);
            view.cellEffects[idx].setFrameIndex(0);
            view.cellEffects[idx].setVisible(true);

            view.cellSprites[idx].timer = 0;
            view.cellAnimator.addRanged(view.cellSprites[idx], comboBoost, 231);

            // Hide the tile from the board
            this.tiles[idx] = this.tiles[idx] | 8;
            view.fillCell(idx, -1);

            int delay = comboBoost + 231;

            // Nudge the neighboring cells
            if (row - 1 >= 0) {
                view.cellStates[idx - 8].accumulate(0, -1, delay);
                if (col - 1 >= 0) {
                    view.cellStates[idx - 8 - 1].accumulate(-1, -1, delay);
                }
                if (col + 1 < 8) {
                    view.cellStates[idx - 8 + 1].accumulate(1, -1, delay);
                }
            }
            if (row + 1 < 8) {
                view.cellStates[idx + 8].accumulate(0, 1, delay);
                if (col - 1 >= 0) {
                    view.cellStates[idx + 8 - 1].accumulate(-1, 1, delay);
                }
                if (col + 1 < 8) {
                    view.cellStates[idx + 8 + 1].accumulate(1, 1, delay);
                }
            }
            if (col - 1 >= 0) {
                view.cellStates[idx - 1].accumulate(-1, 0, delay);
            }
            if (col + 1 < 8) {
                view.cellStates[idx + 1].accumulate(1, 0, delay);
            }
        }
        return true;
    }

    /**
     * Uses the cell's current value as the color, so an empty cell never matches: every lookup
     * masks to -9 or to a real color, and neither equals -1.
     */
    private boolean hasMatchAt(int index) {
        int color = this.tiles[index];
        ShortPair position = new ShortPair(indexToCell(index));
        short col = position.coords[1];
        short row = position.coords[0];
        if (hasTripleInRow(row, col, color)
                || hasTripleInColumn(row, col, color)) {
            return true;
        }
        return false;
    }

    /**
     * True if color would form a horizontal run through (row, col): two to the left, one on each
     * side, or two to the right. The cell itself is not read, so callers can test a color as if it
     * sat there. Marked neighbours still count.
     */
    private boolean hasTripleInRow(int row, int col, int color) {
        if ((tileAt(row, col - 2) & ~8) == color
                && (tileAt(row, col - 1) & ~8) == color
                || (tileAt(row, col - 1) & ~8) == color
                && (tileAt(row, col + 1) & ~8) == color
                || (tileAt(row, col + 1) & ~8) == color
                && (tileAt(row, col + 2) & ~8) == color) {
            return true;
        }
        return false;
    }

    /**
     * Vertical counterpart of hasTripleInRow, with the same masking and off-board handling.
     */
    private boolean hasTripleInColumn(int row, int col, int color) {
        if ((tileAt(row - 2, col) & ~8) == color
                && (tileAt(row - 1, col) & ~8) == color
                || (tileAt(row - 1, col) & ~8) == color
                && (tileAt(row + 1, col) & ~8) == color
                || (tileAt(row + 1, col) & ~8) == color
                && (tileAt(row + 2, col) & ~8) == color) {
            return true;
        }
        return false;
    }

    /**
     * Example: 19 gives row 2, column 3; the pair is built as (row, col).
     */
    public static ShortPair indexToCell(int idx) {
        short col = (short) (idx % 8);
        short row = (short) ((idx - col) / 8);
        return new ShortPair(row, col);
    }

    // ── Refill columns after mark-and-sweep ────────────────────────────────────

    /**
     * Drops the remaining tiles into the gaps and fills the tops of the touched
     * columns with new tiles.
     */
    private void refillColumns(boolean instant) {
        int j;
        // swapState 2 skips all movement; in every case the board ends in state 1 with the view's
        // activeCell at 9.
        if (this.swapState != 2) {
            this.view.resetBoard();
            // For each touched column, rows are scanned from maxCol up to 0: pos counts the empty
            // cells seen so far, each tile drops by pos, and placed counts cells placed since the
            // last gap; both go to placeCell with the column's fall height. Example: rows 5 and 6
            // empty with maxCol 6 moves rows 4..0 to rows 6..2, then rows 1 and 0 get new tiles.
            for (j = this.minRow; j <= this.maxRow; j++) {
                int pos = 0;
                int placed = 0;
                int i;
                for (i = this.maxCol; i >= 0; i--) {
                    int idx = i * 8 + j;
                    if (this.tiles[idx] == -1) {
                        pos++;
                        placed = 0;
                    } else if (pos > 0) {
                        int newRow = i + pos;
                        int newIdx = newRow * 8 + j;
                        this.tiles[newIdx] = this.tiles[idx];
                        view.releaseCell(newIdx);
                        view.fillCell(newIdx, this.tiles[newIdx]);
                        view.placeCell(newIdx, placed, pos, columnFallHeight[j], instant);
                        placed++;
                        view.releaseCell(idx);
                        this.tiles[idx] = -1;
                        view.fillCell(idx, this.tiles[idx]);
                    }
                }
                // swapState 3 compacts the column but leaves its top cells empty.
                if (this.swapState == 3 || pos <= 0) {
                    continue;
                }
                for (i = pos - 1; i >= 0; i--) {
                    short newTile;
                    // In cheatMode every new tile is color 3.
                    if (this.cheatMode) {
                        newTile = (short) 3;
                    } else {
                        newTile = (short) this.rng.nextValue((short) 0, (short) 6);
                    }
                    int idx = i * 8 + j;
                    view.releaseCell(idx);
                    this.tiles[idx] = newTile;
                    view.fillCell(idx, this.tiles[idx]);
                    view.placeCell(idx, placed, pos, columnFallHeight[j], instant);
                    placed++;
                }
            }
            view.pause();
        }
        this.state = 1;
        this.view.activeCell = 9;
    }

    /**
     * Checks for further matches after tiles have fallen and either continues
     * the cascade or ends the move.
     */
    public void checkCascade(boolean skipDelay) {
        int r;
        // Fall heights are cleared so that only columns marked in this scan get a new one from
        // markTile.
        for (r = 0; r < 8; r++) {
            this.columnFallHeight[r] = -1;
        }

        // On the first cascade, moveRun holds only this scan's runs (resolveMatches reset it) and
        // picks event 6 or 7. Later steps play 8 at step 2 and 9 at step 3, and send screen events
        // 1 at step 4 and 2 at step 8; other counts get no event.
        if (findMatches()) {
            this.cascadeTotal++;
            this.cascadeCount++;

            GameState gameState = GameState.getInstance();

            if (this.cascadeCount == 1) {
                if (this.moveRun < 4) {
                    fireEvent(6, ready);
                } else {
                    fireEvent(7, ready);
                }
                this.moveRun = 0;
            }
            if (this.cascadeCount == 2) {
                fireEvent(8, ready);
            } else if (this.cascadeCount == 3) {
                fireEvent(9, ready);
            } else if (this.cascadeCount == 4) {
                LevelScreen levelScreen = (LevelScreen) gameState.getCurrentScreen();
                levelScreen.dispatchEvent(1, ready, -1);
            } else if (this.cascadeCount == 8) {
                LevelScreen levelScreen = (LevelScreen) gameState.getCurrentScreen();
                levelScreen.dispatchEvent(2, ready, -1);
            }

            refillColumns(skipDelay);

            if (gameState.getGame().mode != 3) {
                view.clearHint();
            }
            return;
        }

        // No more matches, so the move is over: gauge state 1 sends the board to state 7, and
        // anything else returns it to state 2 for the next tap.
        int m1 = GameState.getInstance().getProgress().state;
        if (m1 == 1) {
            this.state = 7;
        } else {
            this.state = 2;
        }
        this.cascadeCount = 0;

        // swapState 2 or 3 keeps the bounds and comboCount for the next scan.
        if (this.swapState != 2 && this.swapState != 3) {
            // The move is done: reset the bounds for the next one
            this.minRow = 8;
            this.maxRow = 0;
            this.maxCol = 0;
            this.comboCount = 0;
        }
        // A board with no available move ends the level through checkEnd, subject to the same
        // swapState test.
        if (!hasValidMove()) {
            checkEnd();
        }
    }

    /**
     * Scores a run from its length, the combo count and the level, capped at 999.
     */
    public int calcScore(int matchLength, int chainIndex) {
        int[] lengthTable = { 10, 20, 30, 50, 80, 110 };

        int[] comboBonusTable = { 0, 10, 20, 30, 50, 70, 100, 150, 200 };

        int[] multiplierTable = { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

        int cIdx = this.level;
        // Combo and level both clamp at 9; the level multiplier runs from 2 at level 1 to 10 at
        // level 9.
        if (chainIndex > 9) {
            chainIndex = 9;
        }

        if (cIdx > 9) {
            cIdx = 9;
        }
        // The lookup uses run length minus 3 and combo minus 1, then halves the product. markLine
        // always passes a length of 3 to 8 and a combo of at least 1. Examples: run 3, combo 1,
        // level 1 gives (10 + 0) * 2 / 2 = 10; run 5, combo 2, level 3 gives (30 + 10) * 4 / 2 =
        // 80; run 8, combo 9, level 9 gives 1550, which is capped at 999.
        int lIdx = ((lengthTable[matchLength - 3] + comboBonusTable[chainIndex - 1]) * multiplierTable[cIdx]) / 2;

        short MAX = 999;

        if (lIdx > MAX) {
            lIdx = MAX;
        }
        return lIdx;
    }

    /**
     * Adds to the score (capped at 999999); -1 resets it.
     */
    public void addScore(int toAdd) {
        if (toAdd == -1) {
            this.score = 0;
        } else {
            int MAX = 999999;
            this.score += toAdd;
            if (this.score > MAX) {
                this.score = MAX;
            }

            Gauge gauge = GameState.getInstance()
                    .getProgress();
            // The gauge gets the raw amount even when the score was clamped, and screen event 15
            // follows after both a reset and an addition.
            gauge.applyDelta(toAdd, ready, this.comboCount);
        }
        ((LevelScreen) GameState.getInstance()
                .getCurrentScreen()).dispatchEvent(15, ready, -1);
    }

    /**
     * Off-board reads return -1, so the run tests need no bounds checks of their own; -1 with the
     * mark bit masked off is -9, which is never a color.
     */
    public int tileAt(int row, int col) {
        if (row < 0 || row >= 8 || col < 0 || col >= 8) {
            return -1;
        }
        return this.tiles[row * 8 + col];
    }

    // ── Cleanup ───────────────────────────────────────────────────────────────

    /**
     * Releases the view and all its sprites.
     */
    public void destroy() {
        if (this.view != null) {
            if (this.view.activeCell == 3) {
                clearTiles();
                GameState.getInstance().resetLag();
            }
            GameBoard2 p2ui = this.view;
            p2ui.clearHint();
            p2ui.clearSelection();
            p2ui.stopAll();

            // The view is unregistered from the update loop before its parts are dropped.
            GameState.getInstance().removeUpdatable(p2ui, true);

            // The sprites are removed from cellAnimator here, before cellAnimator itself is
            // removed and set to null below; the other order would leave no animator to remove
            // them from.
            for (int i = 0; i < 64; i++) {
                if (p2ui.cellStates[i] != null) {
                    p2ui.cellStates[i].deactivate();
                    p2ui.cellStates[i].handler.setParent(null);
                    p2ui.cellStates[i].handler = null;
                    p2ui.cellStates[i].primaryLayer = null;
                    p2ui.cellStates[i].secondaryLayer = null;
                    p2ui.cellStates[i] = null;
                }
                if (p2ui.cellEffects[i] != null) {
                    p2ui.cellEffects[i].setParent(null);
                    p2ui.cellEffects[i] = null;
                    p2ui.cellAnimator.remove(p2ui.cellSprites[i]);
                    p2ui.cellSprites[i] = null;
                }
            }
            if (p2ui.rowPanels != null) {
                for (int i = 0; i < 8; i++) {
                    p2ui.rowPanels[i] = null;
                }
                p2ui.rowPanels = null;
            }
            if (p2ui.sceneTimer != null) {
                p2ui.remove(p2ui.sceneTimer);
                // The 21 slot sprites are taken off sceneTimer before sceneTimer is set to null.
                for (int i = 0; i < 21; i++) {
                    if (p2ui.slotEffects[i] != null) {
                        p2ui.slotEffects[i].setParent(null);
                        p2ui.slotEffects[i] = null;
                        p2ui.sceneTimer.remove(p2ui.slotSprites[i]);
                        p2ui.slotSprites[i] = null;
                    }
                }
                p2ui.sceneTimer = null;
            }
            if (p2ui.gridPanels != null) {
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        p2ui.gridPanels[i][j] = null;
                    }
                }
                for (int i = 0; i < 8; i++) {
                    p2ui.gridPanels[i] = null;
                }
                p2ui.gridPanels = null;
            }
            for (int i = 0; i < 8; i++) {
                p2ui.arrowPanels[i] = null;
            }
            p2ui.scorePanel = null;
            if (p2ui.baseState != null) {
                p2ui.remove(p2ui.baseState);
                p2ui.baseState = null;
            }
            p2ui.hintPanel = null;
            p2ui.hoverSprite = null;
            p2ui.focusSprite = null;
            p2ui.boardView = null;
            if (p2ui.fadeAnimator != null) {
                p2ui.remove(p2ui.fadeAnimator);
                p2ui.fadeAnimator = null;
            }
            if (p2ui.cellAnimator != null) {
                p2ui.remove(p2ui.cellAnimator);
                p2ui.cellAnimator = null;
            }
            if (p2ui.moveAnimator != null) {
                p2ui.remove(p2ui.moveAnimator);
                p2ui.moveAnimator = null;
            }
            if (p2ui.messageAnimator != null) {
                p2ui.remove(p2ui.messageAnimator);
                p2ui.messageAnimator = null;
            }
            p2ui.leftPanel = null;
            p2ui.rightPanel = null;
            p2ui.timerPanel = null;
            p2ui.overlayPanel = null;
            if (p2ui.comboPanels != null) {
                p2ui.comboPanels = null;
            }
        }
        // From here on, every method that reads view, other than isIntroPlaying and destroy, needs
        // a new view assigned first.
        this.view = null;
    }

    /**
     * Shows the hint marker on the cell found by {@link #hasValidMove()}.
     */
    public void showHint() {
        // Does nothing until hasValidMove has found a move; if activate returns false, the hint is
        // not shown either.
        if (this.selectedTile != -1) {
            GameBoard2 view = this.view;
            int idx = this.selectedTile;
            if (view.cellStates[idx].activate(1, null, view.hintPanel)) {
                view.cellStates[idx].render(view.baseState);

                // Place the hint icon next to the tile
                view.boardView.setPosition((short) (view.cellStates[idx].handler.getScreenX() + 4),
                        (short) (view.cellStates[idx].handler.getScreenY() - 6));

                view.hoverSprite.setActive(true);
                view.hoverSprite.setActive(false);
                view.boardView.setVisible(true);
                view.baseState.finished = false;

                view.hintCell = idx;
                view.finished = false;
            }
        }
    }

    /**
     * swapState 2 or 3 keeps a board with no available move from ending the level.
     */
    private void checkEnd() {
        if (this.swapState != 2 && this.swapState != 3) {
            endLevel();
        }
    }

    /**
     * Runs once per outcome, since gameOver or levelComplete blocks repeats. Gauge state 1
     * completes the level (screen event 4); state 2 fails it (sound 18 with flag true, failState
     * 0). Any other state sends screen event 3, and gameOver then becomes true only in mode 1,
     * while mode 2 pauses the gauge.
     */
    public void endLevel() {
        if (!this.gameOver && !this.levelComplete) {
            GameState gameState = GameState.getInstance();
            LevelScreen levelScreen = (LevelScreen) gameState.getCurrentScreen();

            Gauge gauge = gameState.getProgress();
            int status = gauge.state;

            levelScreen.dispatchEvent(19, ready, -1);
            this.state = 1;

            if (status == 1) {
                // Level complete
                this.levelComplete = true;
                levelScreen.dispatchEvent(4, ready, 3);
                return;
            }
            if (status == 2) {
                // Level failed
                this.gameOver = true;
                this.failState = 0;
                fireEvent(18, true);
                return;
            }
            if (this.mode == 2) {
                gameState.getProgress().paused = true;
            }
            this.gameOver = this.mode == 1;
            levelScreen.dispatchEvent(3, ready, 5);
        }
    }

    /**
     * Mode 3 never changes the level. In other modes the level advances when the gauge reports
     * state 1 or newLevelPending is set; the screen then gets event 6 and the gauge is reset for
     * the new level. Every path ends with resetBoard.
     */
    public void nextLevel() {
        if (this.mode != 3) {
            Gauge gauge = GameState.getInstance().getProgress();
            Gauge gauge2 = gauge;

            if (gauge.state == 1 || this.newLevelPending) {
                this.newLevelPending = false;
                this.level++;

                // Trial limit: back to level 1 when not activated
                if (!TrialScreen2.instance.isActivated2() && this.level > 1) {
                    new TrialScreen2(J2MEApp.instance, Messages.expiredMessage);
                    this.level = 1;
                }

                // The level never goes above 99.
                if (this.level > 99) {
                    this.level = 99;
                }

                LevelScreen levelScreen = (LevelScreen) GameState.getInstance().getCurrentScreen();
                levelScreen.dispatchEvent(6, ready, -1);

                gauge2.reset(this.mode, this.level);
            }
        }

        resetBoard();
    }

    /**
     * Sets a tile directly; -1 cycles it to the next color (and to empty after the last).
     */
    public void editTile(int index, int tile) {
        // Cycling example: 5 becomes 6; 6 becomes 7, which is turned into -1; and -1 wraps to 0.
        if (tile == -1) {
            this.tiles[index] = (this.tiles[index] + 1) % 8;
            if (this.tiles[index] == 7) {
                this.tiles[index] = -1;
            }
        } else {
            this.tiles[index] = tile;
        }
        view.fillCell(index, this.tiles[index]);
        // Full-board bounds, so the next findMatches scans everything, and the edited column's
        // fall height is set to 0.
        this.maxRow = 7;
        this.minRow = 0;
        this.maxCol = 7;
        ShortPair cell = new ShortPair(indexToCell(index));
        columnFallHeight[cell.coords[1]] = 0;
    }

    /**
     * activeCell 4 is set by resetBoard and by update's tutorial start; a null view counts as not
     * playing.
     */
    public boolean isIntroPlaying() {
        if (this.view != null && this.view.activeCell == 4) {
            return true;
        }
        return false;
    }

    /**
     * Only refillColumns reads this flag, so it affects new tiles alone.
     */
    public void toggleCheat() {
        this.cheatMode = !this.cheatMode;
    }
}
