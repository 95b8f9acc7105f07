/*
 * Runs a falling-block game on a PlayField as an integer state machine that tick advances once per
 * frame. The states are spawn (1), falling (2), hard-drop lock (3), lock delay (4), landing
 * animation (5), clear scoring (6), end-of-turn checks (7), routing (8) and finished (9); the
 * switch has no case for 0, so nothing moves until start sets state 1. Pieces come from a
 * seven-slot ring queue refilled from a shuffled bag, and spent pieces go back into per-kind free
 * lists for reuse. The session's GameSession selects time limits, rising rows, target rows and win
 * checks. Every event reaches the ActorController as a numeric command tagged with elapsedTime.
 */
package ca.lanredex.flight;

public final class BlockGame {
    /**
     * Either the board passed to the constructor or one created here; every pooled piece is
     * pointed at it.
     */
    private PlayField board;

    private int level;
    /**
     * Counts down by the rows each clear removes; in mode 0 a level is gained each time it reaches
     * zero or below.
     */
    private int linesToNextLevel;
    private int score;

    /**
     * Despite the name, this adds up the rows cleared by every lock; mode 0 ends the game at 150,
     * and setCombo can overwrite it.
     */
    private int combo;
    /**
     * Gravity interval in milliseconds taken from levelToSpeed; it is refreshed at each spawn, so
     * a level gained mid-piece takes effect on the next piece.
     */
    private int dropSpeed;
    /**
     * Number of rows removed by the last lock, found by counting bits in the cleared-row mask; the
     * scoring switch rewards only 1 to 4.
     */
    private int clearType;
    /**
     * Turned on by a four-row clear or a T-spin clear, and turned off by any other clear that
     * removes rows; clearing nothing leaves it as it is.
     */
    private boolean backToBackActive;
    /**
     * Set from outside by setElapsedTime and never advanced here; it is sent with every listener
     * command.
     */
    private int elapsedTime;
    /**
     * Set when the time limit passes while a piece is being placed, so that state 7 ends the game
     * with code 6 once the placement is finished.
     */
    private boolean finishRequested;
    /**
     * In sessions where isState3c is true, one full row is pushed in for each 10000 ms past this
     * mark, starting at 130000.
     */
    private int nextSpeedupTime;

    /**
     * Seven-slot ring read from queueIndex; each slot is refilled as soon as its piece is taken,
     * so seven pieces are always ready to preview.
     */
    private Piece[] pieceQueue;
    private Piece heldPiece;
    /**
     * Copy of the landed piece that state 5 moves step by step before the real lock.
     */
    private Piece animatedPiece;
    private Piece currentPiece;
    /**
     * Allows one hold per spawned piece; it is worked out again at every spawn.
     */
    private boolean holdAvailable;
    private boolean hardDropped;
    private int state;

    /**
     * Despite the name, this holds an end code: 1 all blocks under row 20, 2 a row could not be
     * added, 3 blocked spawn, 4 line goal, 5 piece limit, 6 time up, 8 target score. Any non-zero
     * value sends state 8 to state 9.
     */
    private int pendingGarbage;

    /**
     * Milliseconds left before the next gravity step; it can go negative and is paid back step by
     * step.
     */
    private int fallTimer;
    private int clearAnimTimer;
    /**
     * Lock delay for state 4, reset to 500 ms by a landing on a new lowest row, by a move and by a
     * hold.
     */
    private int spawnDelay;
    private int lockCountdown;
    /**
     * Added to from outside; in isState3b sessions it is reported and cleared at state 7.
     */
    private int softDropBonus;
    private int attackLines;

    private int piecesPlaced;
    /**
     * Starts at the session's level value and drops by one at each spawn.
     */
    private int totalPieces;
    /**
     * Static, so every instance shares it and counts toward the same trial check in takeNextPiece.
     */
    private static int checkCounter = 0;

    private int seed;
    /**
     * Three generators: 0 shuffles the bag, 1 picks garbage gaps and target rows, 2 serves
     * rollRotation.
     */
    private LcgRandom[] randoms;
    private int queueIndex;
    /**
     * Permutation of the seven piece kinds; a queue slot i that is emptied is refilled with kind
     * bagOrder[i].
     */
    private int[] bagOrder;

    private int multiplier;
    /**
     * Set to 15 when a piece lands on a new lowest row; only two-player moves use it up, and
     * landing with none left locks at once.
     */
    private int moveResetsLeft;
    /**
     * Largest row the current piece has reached, reset to 19 at spawn; rows beyond it count as new
     * ground for lock resets and drop points.
     */
    private int floorRow;
    private boolean tSpinPending;
    /**
     * -1 means no attack; 0 to 2 are T-spin clears of 0 to 2 rows, 3 is a four-row clear, and
     * back-to-back adds 3.
     */
    private int attackTier;
    private boolean timeWarningSent;
    private boolean hasExternalBoard;

    /**
     * True when every block of the last locked piece lay under row 20; state 7 turns that into end
     * code 1.
     */
    private boolean lockedSafely;

    /**
     * Head of a singly linked free list per piece kind, chained through Piece.next.
     */
    private Piece[] piecePool;

    private ActorController listener;

    /**
     * Only sets up fields and the board; the queue stays empty and state stays 0 until start or
     * restartAtLevel runs.
     */
    public BlockGame(ActorController listener, PlayField sharedBoard) {
        queueIndex = 0;
        randoms = LcgRandom.createArray(3);
        pieceQueue = new Piece[7];
        bagOrder = new int[7];
        piecePool = new Piece[7];
        this.listener = listener;
        level = 1;
        linesToNextLevel = 10;
        nextSpeedupTime = 130000;
        holdAvailable = true;
        state = 0;
        pendingGarbage = 0;
        multiplier = 0;
        hasExternalBoard = sharedBoard != null;
        floorRow = 19;
        attackTier = -1;

        if (hasExternalBoard) {
            board = sharedBoard;
        } else {
            board = new PlayField();
        }

        for (int i = 0; i < 7; i++) {
            pieceQueue[i] = null;
        }

        for (int i = 0; i < 7; i++) {
            piecePool[i] = null;
        }

        tSpinPending = false;
    }

    /**
     * Advances the game by delta milliseconds. It first checks the time limit and the two-minute
     * warning, then runs the current state's case. Several states wait while board.locked is set,
     * so a board-side effect can hold the game still without losing time on its timers.
     */
    public final void tick(int delta) {
        // Capping the step at 125 ms keeps a long frame gap from running many gravity steps or
        // draining a whole lock delay in one call.
        if (delta > 125) {
            delta = 125;
        }

        GameSession gameData = TetrisGameScreen.getInstance().getGameData();
        if (gameData.isState1()
                && !finishRequested
                && elapsedTime >= gameData.timeLimit) {
            // States 3 to 7 are in the middle of placing a piece, so the end is put off until
            // state 7; in any other state the game ends now with code 6 and command 16.
            if (state > 2 && state <= 7) {
                finishRequested = true;
            } else {
                setPendingGarbage(6);
                state = 9;
                listener.handleCommandWithoutArg(16, elapsedTime);
            }
        }

        if (TetrisGameScreen.getInstance().getGameData().isState3c()
                && !timeWarningSent) {
            // Sent once per game; restartAtLevel clears the flag.
            if (elapsedTime >= 120000) {
                timeWarningSent = true;
                listener.handleCommandWithoutArg(11, elapsedTime);
            }
        }

        switch (state) {
            case 1:
                dropSpeed = levelToSpeed(level);
                Piece temp;
                temp = currentPiece;
                // The piece that has just locked goes back to its kind's free list before the next
                // one is taken, so clones and spawns can reuse it.
                releasePiece(temp);
                temp = takeNextPiece();
                currentPiece = temp;
                totalPieces--;
                // Hold is offered only if something could replace the current piece: a next queue
                // piece (peekPiece returns null past a piece limit) or a held one.
                holdAvailable = peekPiece(0) != null || heldPiece != null;
                hardDropped = false;
                floorRow = 19;
                tSpinPending = false;
                // If the new piece cannot fit where it spawns, the game ends with code 3 via state
                // 8.
                if (currentPiece.canEnter(0, 0, (temp = currentPiece).direction)) {
                    listener.handleCommandWithoutArg(2, elapsedTime);
                    state = 2;
                    return;
                }
                setPendingGarbage(3);
                state = 8;
                break;
            case 2:
                fallTimer -= delta;
                // Each pass pays back one gravity step: dropSpeed, or an 18th of it during soft
                // drop, never under 30 ms. Level 1 gives 1000 ms, or 55 ms during soft drop; level
                // 10 gives 100 ms, and its soft-drop 5 ms is raised to 30. The loop stops early
                // once lockPiece has set state 6.
                for (; fallTimer <= 0 && state != 6; fallTimer += clampMinDelay((temp = currentPiece).paused ? dropSpeed / 18 : dropSpeed)) {
                    // A successful step during soft drop earns a point below floorRow and sends
                    // command 13.
                    if (currentPiece.advance() && (temp = currentPiece).paused) {
                        checkFloorRow();
                        listener.handleCommandWithoutArg(13, elapsedTime);
                    }

                    if (!currentPiece.canAdvance()) {
                        state = 4;
                        // Landing lower than any earlier landing of this piece restores 15 move
                        // resets and a fresh 500 ms delay; landing no lower with no resets left
                        // locks at once.
                        if (floorRow < (temp = currentPiece).row) {
                            floorRow = (temp = currentPiece).row;
                            moveResetsLeft = 15;
                            spawnDelay = 500;
                        } else if (moveResetsLeft == 0) {
                            lockPiece();
                        }
                    }
                }

                break;
            case 3:
                lockCountdown -= delta;
                // The countdown is 0 after a hard drop, so the lock happens on the first tick that
                // finds the board unlocked.
                if (lockCountdown <= 0 && !board.locked) {
                    lockPiece();
                }
                break;
            case 4:
                spawnDelay -= delta;
                // If a move has left the piece able to fall again, control goes back to state 2
                // and the delay stays as it is.
                if (!currentPiece.canAdvance()) {
                    if (spawnDelay <= 0) {
                        // Only the active side plays the landing animation; the other side locks
                        // without it.
                        if (listener.isActiveSide()) {
                            state = 5;
                            clearAnimTimer = 0;
                            animatedPiece = clonePieceInto(animatedPiece,
                                    currentPiece, board);
                            animatedPiece.reset();
                            listener.handleCommandWithoutArg(3, elapsedTime);
                        } else {
                            lockPiece();
                        }
                    }

                    return;
                }

                state = 2;
                break;
            case 5:
                // Moves the animated copy one step per 25 ms: down while above row 21, then
                // sideways toward the real piece's column, then row by row to the real piece's
                // row. Any step that fails, or reaching the target row, locks the real piece.
                for (clearAnimTimer -= delta; clearAnimTimer <= 0; clearAnimTimer += 25) {
                    if ((temp = animatedPiece).row < 21) {
                        if (!animatedPiece.advance()) {
                            lockPiece();
                            return;
                        }
                    } else if ((temp = animatedPiece).column != (temp = currentPiece).column) {
                        if (!animatedPiece
                                .shift((temp = animatedPiece).column > (temp = currentPiece).column)) {
                            lockPiece();
                            return;
                        }
                    } else if ((temp = animatedPiece).row == (temp = currentPiece).row) {
                        lockPiece();
                        return;
                    } else {
                        animatedPiece.setPosition(
                                (temp = animatedPiece).column,
                                (short) ((temp = animatedPiece).row + 1));
                    }
                }

                break;
            case 6:
                if (!board.locked) {
                    // A pending T-spin counts only if the corner test still passes where the piece
                    // locked; the board is then told the piece's position, and otherwise it gets
                    // -1, -1.
                    if (tSpinPending) {
                        if (isTSpin()) {
                            board.setPiece((temp = currentPiece).column,
                                    (temp = currentPiece).row);
                        } else {
                            tSpinPending = false;
                        }
                    } else {
                        board.setPiece((short) -1, (short) -1);
                    }

                    // This pass passes true; lockPiece made the earlier pass with false and took
                    // the cleared-row mask from it.
                    board.removeFullRows(true);
                    if (TetrisGameScreen.getInstance().getGameData().mode == 4) {
                        // Mark four target rows while the stack top is below row 24
                        LcgRandom random = randoms[1];
                        board.lastRow = -1;
                        // While the stack top is below row 24, four rows starting at lastRow are
                        // marked: a random start between 24 and 36 if targetMask is empty, else
                        // 24. Row r sets bit r-16, so rows 30 to 33 set bits 14 to 17.
                        if (board.topRow < 24) {
                            if (board.targetMask == 0) {
                                board.lastRow = random.nextShort((short) 24,
                                        (short) 36);
                            } else {
                                board.lastRow = 24;
                            }

                            for (int i = 0; i < 4; i++) {
                                board.markRow(board.lastRow + i);
                                board.targetMask |= 1 << (board.lastRow + i - 16);
                            }
                        }
                    }

                    int bonus = 0;
                    attackLines = 0;
                    attackTier = -1;
                    // Base points and attack per clear: T-spin 400/800/1200 for 0/1/2 rows with
                    // 0/2/4 lines; plain clears of 1 to 4 rows give 100/300/500/800 with 0/1/2/4
                    // lines.
                    switch (clearType) {
                        default:
                            break;
                        case 0:
                            if (tSpinPending) {
                                bonus = 400;
                                attackTier = 0;
                            }
                            break;
                        case 1:
                            if (tSpinPending) {
                                bonus = 800;
                                attackLines = 2;
                                attackTier = 1;
                            } else {
                                bonus = 100;
                            }
                            break;
                        case 2:
                            if (tSpinPending) {
                                bonus = 1200;
                                attackLines = 4;
                                attackTier = 2;
                            } else {
                                bonus = 300;
                                attackLines = 1;
                            }
                            break;
                        case 3:
                            bonus = 500;
                            attackLines = 2;
                            break;
                        case 4:
                            bonus = 800;
                            attackLines = 4;
                            attackTier = 3;
                            break;
                    }

                    boolean specialClear = false;
                    if (clearType == 4 || (tSpinPending && clearType > 0)) {
                        if (backToBackActive) {
                            // Shifting left 15 then right 16 halves the bonus for these values, so
                            // a back-to-back four-row clear becomes 800 + 400 = 1200 with 5 lines
                            // and tier 6.
                            bonus += bonus << 15 >> 16;
                            attackLines++;
                            specialClear = true;
                            attackTier += 3;
                        }
                        backToBackActive = true;
                    } else if (clearType != 0) {
                        backToBackActive = false;
                    }

                    board.redraw = specialClear;
                    combo += clearType;
                    // Points scale with the level: that 1200 at level 3 adds 3600.
                    if ((bonus *= level) != 0) {
                        score += bonus;
                    }

                    linesToNextLevel -= clearType;
                    if (TetrisGameScreen.getInstance().getGameData().mode == 0) {
                        // The loop can gain several levels at once and stops at 15; only mode 0
                        // sessions level up.
                        while (linesToNextLevel <= 0 && level < 15) {
                            level++;
                            linesToNextLevel += 10 + 0;
                            listener.handleCommandWithoutArg(12, elapsedTime);
                        }
                    }

                    state = 7;
                }
                break;
            case 7:
                if (board.locked) {
                    break;
                }

                piecesPlaced++;
                GameSession gameData2;
                if ((gameData2 = TetrisGameScreen.getInstance().getGameData())
                        .isState3b()) {
                    // -60 marks that no soft-drop bonus was built up; otherwise command 9 carries
                    // the bonus minus the attack, so a bonus of 5 against 2 lines sends 3, and
                    // without a bonus command 7 carries the attack.
                    int softDropRelative = -60;
                    if (softDropBonus > 0) {
                        softDropRelative = softDropBonus - attackLines;
                    }

                    if (softDropRelative != -60) {
                        listener.handleCommand(9, elapsedTime, softDropRelative);
                    } else if (attackLines > 0) {
                        listener.handleCommand(7, elapsedTime, attackLines);
                    }

                    softDropBonus = 0;
                }

                if (TetrisGameScreen.getInstance().getGameData().isState3c()) {
                    // Catches up on every 10-second mark already passed by pushing in one row per
                    // mark.
                    while (elapsedTime > nextSpeedupTime) {
                        board.addRow((short) 2047, true);
                        nextSpeedupTime += 10000;
                    }
                }

                // End conditions are tried in this order and the first match wins; 0 means play
                // goes on.
                int result = 0;
                if (lockedSafely) {
                    result = 1;
                }

                if (result == 0) {
                    // The next spawn is tested where it will come from: the held piece when the
                    // endgame hold applies, else the queue head.
                    Piece next = isEndgameHold() ? heldPiece
                            : pieceQueue[queueIndex];
                    if (!next.canEnter(0, 0, next.direction)) {
                        result = 3;
                    }
                }

                if (result == 0) {
                    if (gameData2.mode == 0) {
                        if (combo >= 150) {
                            result = 4;
                        }
                    } else if (gameData2.isState2() && combo >= 0) {
                        combo = 0;
                        result = 4;
                    }
                }

                if (result == 0
                        && gameData2.isState5()
                        && piecesPlaced >= gameData2.level) {
                    result = 5;
                }

                if (result == 0
                        && (gameData2.mode == 4)
                        && score >= gameData2.target) {
                    result = 8;
                }

                if (result == 0 && finishRequested && gameData2.isState1()) {
                    result = 6;
                }

                if (result != 0) {
                    setPendingGarbage(result);
                }

                // Command 14 is sent whether or not the game is over, and state 8 then routes.
                listener.handleCommandWithoutArg(14, elapsedTime);
                state = 8;
                break;
            case 8:
                if (board.locked) {
                    break;
                }

                // A non-zero end code finishes the game with command 16; otherwise the next piece
                // spawns.
                if (pendingGarbage != 0) {
                    state = 9;
                    listener.handleCommandWithoutArg(16, elapsedTime);
                } else {
                    state = 1;
                }
        }

    }

    /**
     * Must run before tick can do anything. Fills all seven queue slots from one shuffle, then
     * shuffles again so that slots refill from a second bag as they empty. isLoopingState5
     * sessions that are not isStateFive get six rows pushed in at the bottom first.
     */
    public final void start() {
        if (TetrisGameScreen.getInstance().getGameData().isLoopingState5()
                && !TetrisGameScreen.getInstance().getGameData().isStateFive()) {
            addBottomRows(false);
        }

        totalPieces = TetrisGameScreen.getInstance().getGameData().level;
        shuffleBag();
        for (int i = 0; i < 7; i++) {
            pieceQueue[i] = getPooledPiece(bagOrder[i]);
        }

        shuffleBag();
        state = 1;
    }

    public final Piece getCurrentPiece() {
        return currentPiece;
    }

    /**
     * Inputs 0 and 1 shift the piece, 2 and 3 rotate it up or down one direction (0 to 3,
     * wrapping), and any other value does nothing.
     */
    public final void onInput(int input) {
        boolean moved = false;
        switch (input) {
            case 0:
            case 1:
                moved = currentPiece.shift(input == 0);
                break;
            case 2:
            case 3:
                short oldColumn = (currentPiece).column;
                short oldRow = (currentPiece).row;
                moved = input == 2 ? currentPiece
                        .rotateTo(currentPiece.direction >= 3 ? 0
                                : currentPiece.direction + 1)
                        : currentPiece
                                .rotateTo(currentPiece.direction <= 0 ? 3
                                        : currentPiece.direction - 1);
                // True when the rotation kept the piece in place
                boolean rotated = (currentPiece).column == oldColumn
                        && (currentPiece).row == oldRow;
                // A T-spin is noted only for a rotation that succeeded without moving the piece
                // and that passes the corner test.
                if (moved && rotated && isTSpin()) {
                    tSpinPending = true;
                }
        }

        GameSession gameData;
        // A successful move restores the 500 ms lock delay. In two-player sessions each move also
        // uses up one reset, and once the count reaches zero moves no longer restore the delay.
        if (moved
                && (!(gameData = TetrisGameScreen.getInstance()
                        .getGameData()).isTwoPlayer() || --moveResetsLeft > 0)) {
            spawnDelay = 500;
        }

    }

    public final PlayField getBoard() {
        return board;
    }

    /**
     * Returns the queue piece i places ahead of the next one. In isState5 sessions it returns null
     * past the pieces left; at level 10 with 6 placed and one held the bound is 10 - 6 - 1 - 1 =
     * 2, so only i of 0 and 1 are shown.
     */
    public final Piece peekPiece(int i) {
        return (TetrisGameScreen.getInstance().getGameData().isState5() && i >= TetrisGameScreen
                .getInstance().getGameData().level
                - piecesPlaced
                - (heldPiece == null ? 0 : 1) - 1) ? null
                : pieceQueue[(queueIndex + i) % 7];
    }

    public final void holdPiece() {
        if (holdAvailable) {
            // The first hold pulls the next piece from the queue; later holds swap with the held
            // piece.
            if (heldPiece == null) {
                heldPiece = currentPiece;
                currentPiece = takeNextPiece();
            } else {
                Piece temp = heldPiece;
                heldPiece = currentPiece;
                currentPiece = temp;
            }

            // The held piece loses its position and turns back to direction 0, so it comes out as
            // a fresh spawn when it is swapped back.
            heldPiece.reset();
            (heldPiece).direction = 0;
            listener.handleCommandWithoutArg(6, elapsedTime);
            listener.handleCommandWithoutArg(2, elapsedTime);
            spawnDelay = 500;
            holdAvailable = false;
        }
    }

    public final Piece getHeldPiece() {
        return heldPiece;
    }

    public final Piece getAnimatedPiece() {
        return animatedPiece;
    }

    public final int getLevel() {
        return level;
    }

    public final int getLinesToNextLevel() {
        return linesToNextLevel;
    }

    public final int getCombo() {
        return combo;
    }

    public final int getScore() {
        return score;
    }

    public final void setCombo(int val) {
        combo = val;
    }

    public final void addSoftDropBonus(int bonus) {
        softDropBonus += bonus;
    }

    /**
     * Each row gets one random gap; a row that cannot be added ends the game with code 2, and no
     * further rows are added.
     */
    public final void addGarbageRows(int count) {
        for (int i = 0; i < count; i++) {
            if (!board.addRow(drawBitmask(1), true)) {
                setPendingGarbage(2);
                return;
            }
        }

    }

    /**
     * In isState5 sessions, when the next piece would be the last allowed and a piece is held, the
     * held piece is played instead of the queue head.
     */
    private boolean isEndgameHold() {
        return TetrisGameScreen.getInstance().getGameData()
                .isState5()
                && piecesPlaced + 1 >= TetrisGameScreen.getInstance()
                        .getGameData().level
                && heldPiece != null;
    }

    /**
     * The score never goes below zero.
     */
    private void addScore(int score) {
        this.score += score;
        if (this.score < 0) {
            this.score = 0;
        }

    }

    public final int getClearType() {
        return clearType;
    }

    public final int getState() {
        return state;
    }

    public final int getPendingGarbage() {
        return pendingGarbage;
    }

    public final int getMultiplier() {
        return multiplier;
    }

    public final void setMultiplier(int val) {
        multiplier = val;
    }

    /**
     * Sends the new end code to the listener as command 15 along with elapsedTime.
     */
    private void setPendingGarbage(int garbage) {
        pendingGarbage = garbage;
        listener.handleCommand(15, elapsedTime, pendingGarbage);
    }

    public final int getSeed() {
        return seed;
    }

    /**
     * The seed is kept so that restartAtLevel can put bag generator 0 back to it and repeat the
     * same piece order.
     */
    public final void setSeed(int newSeed) {
        randoms[0].seed = newSeed;
        seed = newSeed;
    }

    public final void setGeneratorSeed(int generator, int seed) {
        randoms[generator].seed = seed;
    }

    public final int rollRotation() {
        // Draws from generator 2 between 0 and 3, the range of piece directions.
        return randoms[2].nextShort((short) 0, (short) 3);
    }

    /**
     * Puts the game back to a fresh start with the stored seed. It destroys every live, queued and
     * pooled piece, clears all 40 board rows, and then calls start and setLevel in that order.
     */
    public final void restartAtLevel(int startLevel) {
        randoms[0].seed = seed;
        level = 1;
        linesToNextLevel = 10;
        score = 0;
        combo = 0;
        dropSpeed = 0;
        clearType = 0;
        backToBackActive = false;
        elapsedTime = 0;
        finishRequested = false;
        holdAvailable = true;
        state = 0;
        pendingGarbage = 0;
        if (currentPiece != null) {
            currentPiece.destroy();
            currentPiece = null;
        }

        if (heldPiece != null) {
            heldPiece.destroy();
            heldPiece = null;
        }

        if (animatedPiece != null) {
            animatedPiece.destroy();
            animatedPiece = null;
        }

        queueIndex = 0;
        fallTimer = 0;
        clearAnimTimer = 0;
        spawnDelay = 0;
        lockCountdown = 0;
        softDropBonus = 0;
        piecesPlaced = 0;
        attackTier = -1;
        timeWarningSent = false;
        nextSpeedupTime = 130000;

        int i;
        for (i = 0; i < 7; i++) {
            if (pieceQueue[i] != null) {
                pieceQueue[i].destroy();
                pieceQueue[i] = null;
            }
        }

        for (i = 0; i < 7; i++) {
            if (piecePool[i] != null) {
                piecePool[i].destroy();
                piecePool[i] = null;
            }
        }

        // Clear the board
        for (i = 0; i < 40; i++) {
            board.rows[i].clear();
        }

        // 40 is the topRow value for a board with no filled rows.
        board.topRow = 40;
        for (i = 0; i < 10; i++) {
            board.columnHeights[i] = 0;
        }

        board.dropCount = 0;
        start();
        setLevel(startLevel);
    }

    public final void setLevel(int level) {
        this.level = level;
        // The first level-up here takes level times 10 rows, so starting at level 3 needs 30.
        linesToNextLevel = this.level * 10;
        dropSpeed = levelToSpeed(this.level);
    }

    public final void setElapsedTime(int time) {
        elapsedTime = time;
    }

    public final int getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Soft drop on or off: while it is on, the piece falls at an 18th of the delay (see tick).
     */
    public final void setSoftDrop(boolean on) {
        if (currentPiece != null) {
            currentPiece.paused = on;
        }
    }

    /**
     * Hard drop: the piece falls as far as it can and locks on the next tick (state 3 with no
     * countdown left), inside the tick as every lock is, so the board view sees the lock state.
     */
    public final void hardDrop() {
        while (currentPiece.advance()) {
            // Each row reached below floorRow earns a point; floorRow does not move here, so a
            // drop from row 10 to row 25 earns 6.
            checkFloorRow();
        }
        hardDropped = true;
        state = 3;
        lockCountdown = 0;
    }

    /**
     * Ends the game where it stands: state 9, the state a timeout ends in. False leaves the
     * state alone.
     */
    public final void setGameOver(boolean over) {
        if (over) {
            state = 9;
        }
    }

    public final boolean isHardDropped() {
        return hardDropped;
    }

    public final void addBottomRows(boolean cleared) {
        // Generator 1 is seeded from the session's slot counter, so the six rows, each with two
        // gaps, depend only on that counter.
        int garbageSeed = TetrisGameScreen.getInstance().getGameData().slotCounters[1];
        randoms[1].seed = garbageSeed;
        for (int i = 0; i < 6; i++) {
            board.addRow(drawBitmask(2), cleared);
        }

    }

    public final int getTotalPieces() {
        return totalPieces;
    }

    public final int getAttackTier() {
        return attackTier;
    }

    /**
     * The destination goes back to the pool first, so for the same kind the same object comes
     * back, now holding the source's state. The copy is tied to field, or to the source's field
     * when field is null.
     */
    public final Piece clonePieceInto(Piece destination, Piece source,
            PlayField field) {
        releasePiece(destination);
        Piece next = getPooledPiece(source.getKind());
        next.copyFrom(source);
        next.level = field == null ? source.level : field;
        return next;
    }

    private Piece takeNextPiece() {
        // While the trial is not activated, every 15th piece taken shows a TrialScreen with the
        // expired message, counted across all instances.
        if (!TrialScreen.instance.isActivated2() && ++checkCounter > 14) {
            new TrialScreen(J2MEApp.instance,
                    TrialStrings.trialExpiredMessage);
            checkCounter = 0;
        }

        Piece selected;
        if (isEndgameHold()) {
            selected = heldPiece;
            heldPiece = null;
            listener.handleCommandWithoutArg(6, elapsedTime);
        } else {
            selected = pieceQueue[queueIndex];
            // The emptied slot is refilled from the matching slot of the current bag, and once all
            // seven slots are used the bag is shuffled again.
            pieceQueue[queueIndex] = getPooledPiece(bagOrder[queueIndex]);
            if (++queueIndex == 7) {
                shuffleBag();
                queueIndex = 0;
            }
        }

        return selected;
    }

    private void shuffleBag() {
        int i;
        for (i = 0; i < 7; i++) {
            bagOrder[i] = i % 7;
        }

        for (i = 0; i < 1; i++) {
            int index = i * 7;
            // Swaps each of the seven slots with a slot between 0 and 6 drawn from generator 0.
            for (int j = 0; j < 7; j++) {
                int swapIndex = index
                        + randoms[0].nextShort((short) 0, (short) 6);
                int temp = bagOrder[index + j];
                bagOrder[index + j] = bagOrder[swapIndex];
                bagOrder[swapIndex] = temp;
            }
        }

    }

    // Returns a ten-column row mask with count distinct random columns cleared
    private short drawBitmask(int count) {
        int remaining = 1023;

        for (int i = 0; i < count; i++) {
            int bit = 1 << randoms[1].nextShort((short) 0, (short) 9);

            // If the drawn column is already a gap, the probe steps three columns lower, first
            // lifting bits below 8 by ten places. From column 4 the path runs 1, 8, 5, 2, 9, 6, 3,
            // 0, 7, so all ten columns are visited; count must not exceed 10.
            while ((remaining & bit) == 0) {
                if (bit < 8) {
                    bit = bit << 10;
                }

                bit >>= 3;
            }

            remaining &= ~bit;
        }

        return (short) remaining;
    }

    private void lockPiece() {
        (currentPiece).hidden = true;
        boolean isSafe = true;

        for (int i = 0; i < 4; i++) {
            int x = (currentPiece).column + currentPiece.rotatedDx(i);
            int y = (currentPiece).row + currentPiece.rotatedDy(i);
            byte flags = currentPiece.getFlag(i, (currentPiece).direction);
            currentPiece.level.rows[y].setSlot(x, currentPiece.getType(), flags);
            currentPiece.level.raiseColumn(x, y);
            if (y >= 20) {
                isSafe = false;
            }
        }

        lockedSafely = isSafe;
        listener.handleCommandWithoutArg(5, elapsedTime);
        int cleared = (board.removeFullRows(false));
        // The cleared-row mask is read as 16 bits, and its count becomes clearType for scoring in
        // state 6.
        clearType = PlayField.countBits(cleared, 16);
        state = 6;
    }

    private Piece getPooledPiece(int kind) {
        Piece piece;
        // An empty free list builds a new piece of the kind's class; otherwise the head of the
        // list is popped, pointed at this board and reset to direction 0.
        if ((piece = piecePool[kind]) == null) {
            Piece fresh;
            switch (kind) {
                case 0:
                    fresh = new TileCollisionRule(board);
                    break;
                case 1:
                    fresh = new PlaneMover(board);
                    break;
                case 2:
                    fresh = new TetrominoPiece(board);
                    break;
                case 3:
                    fresh = new PieceType3(board);
                    break;
                case 4:
                    fresh = new PieceType4(board);
                    break;
                case 5:
                    fresh = new PieceType5(board);
                    break;
                case 6:
                    fresh = new PieceMover(board);
                    break;
                default:
                    fresh = null;
            }

            // Places the four block offsets, each shifted by one, in a 4 by 4 grid; each block
            // then gets a fixed bit pattern for each side that has a block of the same piece next
            // to it.
            boolean[][] occupied = new boolean[4][4];
            int i;
            for (i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    occupied[i][j] = false;
                }
            }

            for (i = 0; i < 4; i++) {
                int dx = (fresh).dirDx[i] + 1;
                int dy = (fresh).dirDy[i] + 1;
                occupied[dx][dy] = true;
            }

            // Record which neighbours of each block belong to the same piece
            for (i = 0; i < 4; i++) {
                int dx = (fresh).dirDx[i] + 1;
                int dy = (fresh).dirDy[i] + 1;
                byte mask = 0;
                if (Piece.inRange(dx, dy - 1) && occupied[dx][dy - 1]) {
                    mask = (byte) (mask | 136);
                }

                if (Piece.inRange(dx + 1, dy) && occupied[dx + 1][dy]) {
                    mask = (byte) (mask | 68);
                }

                if (Piece.inRange(dx, dy + 1) && occupied[dx][dy + 1]) {
                    mask = (byte) (mask | 34);
                }

                if (Piece.inRange(dx - 1, dy) && occupied[dx - 1][dy]) {
                    mask = (byte) (mask | 17);
                }

                (fresh).dirBits[i] = mask;
            }

            piece = fresh;
        } else {
            if (piece.next == null) {
                piecePool[kind] = null;
            }

            piece.level = board;
            piece.reset();
            piece.direction = 0;
            Piece following = piece.next;
            piece.next = null;
            piecePool[kind] = following;
        }

        return piece;
    }

    /**
     * Pushes the piece onto the head of its kind's free list, so the next request for that kind
     * gets it back first.
     */
    private void releasePiece(Piece piece) {
        if (piece != null) {
            if (piecePool[piece.getKind()] == null) {
                piecePool[piece.getKind()] = piece;
            } else {
                piece.next = piecePool[piece.getKind()];
                piecePool[piece.getKind()] = piece;
            }
        }
    }

    /**
     * Gravity interval in milliseconds for levels 1 to 15; any other level gives 0, which
     * clampMinDelay raises to 30.
     */
    private static int levelToSpeed(int level) {
        switch (level) {
            case 1:
                return 1000;
            case 2:
                return 900;
            case 3:
                return 800;
            case 4:
                return 700;
            case 5:
                return 600;
            case 6:
                return 450;
            case 7:
                return 320;
            case 8:
                return 220;
            case 9:
                return 150;
            case 10:
                return 100;
            case 11:
                return 85;
            case 12:
                return 70;
            case 13:
                return 55;
            case 14:
                return 40;
            case 15:
                return 30;
            default:
                return 0;
        }
    }

    private static int clampMinDelay(int delay) {
        return delay < 30 ? 30 : delay;
    }

    /**
     * Only kind 5 can T-spin: at least three of the four diagonal cells around its centre must be
     * filled. Columns 0 and 9 and rows 39 and up never pass, since one corner would lie off the
     * board.
     */
    private boolean isTSpin() {
        if (currentPiece.getKind() != 5) {
            return false;
        } else {
            short col = (currentPiece).column;
            short row = (currentPiece).row;
            if (col >= 1 && col < 9 && row < 39) {
                boolean tl = board.isFilled(col - 1, row + 1);
                boolean tr = board.isFilled(col + 1, row + 1);
                boolean bl = board.isFilled(col - 1, row - 1);
                boolean br = board.isFilled(col + 1, row - 1);
                int count = 0;
                if (tl) {
                    count++;
                }

                if (tr) {
                    count++;
                }

                if (bl) {
                    count++;
                }

                if (br) {
                    count++;
                }

                return count >= 3;
            } else {
                return false;
            }
        }
    }

    /**
     * Worth one point each time the piece is beyond the lowest row recorded for it.
     */
    private void checkFloorRow() {
        Piece temp;
        if (floorRow < (temp = currentPiece).row) {
            addScore(1);
        }

    }

    /**
     * The copy keeps the source piece's field.
     */
    public final Piece clonePiece(Piece destination, Piece source) {
        return clonePieceInto(destination, source, null);
    }
}
