/*
 * Runs the play screen of an 8-by-8 tile-swap board. It builds the board's sprites, animation
 * tracks and HUD, turns key input into cursor moves and swaps, and advances the game on each
 * frame. onEvent is the per-frame hub: it waits for the board view's current animation to finish
 * and acts on the action code it was tagged with, runs the hint, idle-shuffle and gauge timers,
 * carries out a pending cursor swap, and counts down the centred message; when that message
 * expires, a pendingEvent queued through dispatchEvent starts the bonus or break-up sequence. In
 * demo mode most input is ignored and advanceFade instead plays a timed script from levelTable. A
 * hidden key sequence can switch on cheat mode and a frame-rate readout. setupScene uses
 * cursorTile and the panels that initScene creates, so initScene must run first, and close
 * releases what initScene built.
 */
package ca.lanredex.flight;

public final class LevelScreen extends FlightScreen {
    public SpriteGroup hudLabel;
    /**
     * A non-null containerLabel doubles as the "scene is built" test in updateFocus and
     * handleSelect, and close nulls it.
     */
    public SpriteGroup containerLabel;
    /**
     * Stays -1 from the constructor until initScene sets 16 and 61, the position given to
     * containerLabel.
     */
    public int textX;
    public int textY;
    public SpriteGroup effectsLayer;
    private SpriteLayout leftButton;
    private SpriteLayout rightButton;
    private SpriteLayout middleButton;
    private WrappedText levelNumText;
    /**
     * Holds the cursor's col and row, and every board index built from it is col * 8 + row.
     */
    public Cursor cursorTile;
    private WrappedText boardSprite;
    private WrappedText messageText;
    private ObjectGroup messageGroup;
    private ObjectGroup pauseGroup;
    /**
     * Milliseconds left before exitToMenu finishes pauseGroup; onShown sets it to 400.
     */
    private int shakeCountdown;
    /**
     * Milliseconds left on the centred message. drawMessage sets it to 2160, and onEvent takes off
     * at most 100 per frame for frames of 400 ms or longer.
     */
    public int messageTimer;
    /**
     * Milliseconds counted toward an automatic hint at 15000; event 15 resets it.
     */
    private int hintTimer;
    /**
     * Milliseconds counted toward the idle board shuffle at 60000.
     */
    public int stepTimer;
    /**
     * Point that drawMessage centres the message box on; initScene sets it to (120, 166).
     */
    private int centerX;
    private int centerY;
    /**
     * Set by event 16. While true, input is refused and onEvent skips all game logic; it is
     * cleared only once the message group has finished.
     */
    private boolean loading;
    /**
     * Despite the name, this holds milliseconds: onEvent adds deltaTime, and handled input in
     * handleKey and isHandled resets it to 0.
     */
    private int idleFrames;
    /**
     * -1 means nothing is queued. Values 3 and 5 are acted on when the current message expires.
     */
    private int pendingEvent;
    /**
     * When true, the next advanceFade call only clears it and returns, so one frame of the script
     * is skipped.
     */
    public boolean handleKeyCodeGuard;
    /**
     * Copied from game.enabled in the constructor. It is a separate flag from game.demoMode, which
     * setupScene reads to decide whether to load a saved game.
     */
    public boolean demoMode;
    /**
     * In the demo script, true once the current step's text or one-shot action has run;
     * advanceFade then waits until moveCount goes negative.
     */
    private boolean limitReached;
    /**
     * Set once the script passes levelLimit. After that, advanceFade returns straight away for the
     * rest of the screen's life.
     */
    private boolean gameOverSent;
    public SpriteGroup tutorialPanel;
    /**
     * Counts the script steps that showed text, and is printed in the progress line.
     */
    public int tutorialStep;
    /**
     * Greatest number of script steps: 17 in mode 1 and 25 in mode 2. Any other mode leaves it at
     * 0, which ends the script at its first step.
     */
    private int levelLimit;
    /**
     * Row of levelTable for the current script step; -1 before the first step.
     */
    public int levelIndex;
    /**
     * Milliseconds carried between frames by the repeating script steps 16, 21 and 22.
     */
    private int stepAccum;
    /**
     * Milliseconds left in the current script step, counted down by advanceFade.
     */
    public int moveCount;
    /**
     * Number of script steps entered so far, compared against levelLimit.
     */
    public int failCount;
    private SpriteLayout rightMenu;
    private SpriteLayout leftMenu;
    public WrappedText tutorialText;
    public WrappedText tutorialProgress;
    /**
     * Each row holds the step's duration in ms and a text slot in resource 6, or -1 when the step
     * shows no text.
     */
    private int[][] levelTable;
    // key codes of the debug cheat sequence
    private int[] keySequence = new int[6];
    /**
     * Milliseconds since sweepFlag was armed; after 3000 ms onEvent starts key-sequence entry.
     */
    private int cheatHoldTime;
    /**
     * Armed by a key 7 that arrives with highPriority false and disarmed by one with highPriority
     * true.
     */
    private boolean sweepFlag;
    /**
     * Position within keySequence while a sequence is being entered; -1 when no entry is in
     * progress.
     */
    private int cheatIndex;
    /**
     * Starts true when entry begins, and any key that does not match clears it.
     */
    private boolean cheatSuccess;
    /**
     * Switched on by key 18 during entry. It turns on the frame-rate readout and makes a later
     * successful entry also call toggleCheat.
     */
    private boolean cheatsEnabled;
    /**
     * Counts key 18 presses down from 3; the press that reaches 0 sets cheatsEnabled.
     */
    private int cheatCooldown;
    // recent frame rate samples
    private IntList scoreHistory;
    /**
     * Smallest average shown so far. It starts at 0x7fff so that the first average replaces it.
     */
    private int lowestFps;
    /**
     * Milliseconds for which the average has stayed at 5 or below without a break.
     */
    private int lowFpsTime;
    /**
     * Once set, the frame-rate block in onEvent never runs again.
     */
    private boolean fpsTooLow;

    public LevelScreen(byte showCredits) {
        super((byte) 11);
        this.textX = -1;
        this.textY = -1;
        this.pendingEvent = -1;
        GameState app = GameState.getInstance();
        GameBoard game = app.getGame();
        // Demo status is fixed here for the screen's life; later changes to game.enabled do not
        // reach handleKey, isHandled or onEvent.
        this.demoMode = game.enabled;
        // Starting at -1 lets the script's first advance land on row 0, and moveCount starting at
        // 0 makes that advance happen on the first frame with a positive deltaTime.
        this.levelIndex = -1;
        this.cheatIndex = -1;
        this.cheatCooldown = 3;
        this.lowestFps = 0x7fff;
        this.scoreHistory = new IntList();
        // Rows 24 to 31 are left at zero. In mode 2 the jump in advanceFade goes from row 18
        // straight to 32, and both modes end the script before reaching these rows.
        levelTable = new int[35][2];
        levelTable[0][0] = 4000;
        levelTable[0][1] = 5;
        levelTable[1][0] = 2000;
        levelTable[1][1] = 6;
        levelTable[2][0] = 0;
        levelTable[2][1] = -1;
        levelTable[3][0] = 2000;
        levelTable[3][1] = -1;
        levelTable[4][0] = 750;
        levelTable[4][1] = -1;
        levelTable[5][0] = 750;
        levelTable[5][1] = -1;
        levelTable[6][0] = 750;
        levelTable[6][1] = -1;
        levelTable[7][0] = 3000;
        levelTable[7][1] = 7;
        levelTable[8][0] = 0;
        levelTable[8][1] = -1;
        levelTable[9][0] = 1500;
        levelTable[9][1] = -1;
        levelTable[10][0] = 3000;
        levelTable[10][1] = 8;
        levelTable[11][0] = 0;
        levelTable[11][1] = -1;
        levelTable[12][0] = 1000;
        levelTable[12][1] = -1;
        levelTable[13][0] = 2000;
        levelTable[13][1] = -1;
        levelTable[14][0] = 3500;
        levelTable[14][1] = 11;
        levelTable[15][0] = 3000;
        levelTable[15][1] = 12;
        levelTable[16][0] = 4500;
        levelTable[16][1] = -1;
        levelTable[17][0] = 3000;
        levelTable[17][1] = 13;
        levelTable[18][0] = 0;
        levelTable[18][1] = -1;
        levelTable[19][0] = 3000;
        levelTable[19][1] = 14;
        levelTable[20][0] = 3000;
        levelTable[20][1] = 9;
        levelTable[21][0] = 2000;
        levelTable[21][1] = -1;
        levelTable[22][0] = 3000;
        levelTable[22][1] = -1;
        levelTable[23][0] = 3000;
        levelTable[23][1] = 10;
        levelTable[32][0] = 1500;
        levelTable[32][1] = -1;
        levelTable[33][0] = 1000;
        levelTable[33][1] = -1;
        levelTable[34][0] = 1000;
        levelTable[34][1] = -1;

        // Only modes 1 and 2 get a script length; every other mode keeps levelLimit at 0.
        switch (GameState.getInstance().getGame().mode) {
            case 1: {
                this.levelLimit = 17;
                break;
            }
            case 2: {
                this.levelLimit = 25;
                break;
            }
        }
    }

    public final boolean handleKey(int key, boolean highPriority) {
        // In demo mode only keys 0x18, 25 and 6 get through. All others are refused before any
        // sequence or cursor handling.
        if (this.demoMode && key != 0x18 && key != 25 && key != 6) {
            return false;
        } else if (this.loading) {
            return false;
        } else {
            GameState app = GameState.getInstance();
            GameBoard game = app.getGame();
            // Outside cheat mode and mode 3, key 7 starts or stops the hold timer: highPriority
            // false arms it from zero, and highPriority true cancels it before onEvent's 3000 ms
            // check.
            if (key == 7 && !game.cheatMode
                    && game.mode != 3) {
                this.cheatHoldTime = 0;
                this.sweepFlag = !highPriority;
            }
            // During entry, only calls with highPriority false count toward the sequence.
            if (this.cheatIndex != -1 && !highPriority) {
                // Key 18 does not advance the sequence until cheats are enabled. The third such
                // press (cooldown 3, 2, 1, 0) enables the readout; after that, key 18 is compared
                // like any other key.
                if (key == 18 && !this.cheatsEnabled) {
                    if (--this.cheatCooldown == 0) {
                        this.cheatsEnabled = true;
                        // Seeds ten samples of 0x7fff so that onEvent always has ten entries to
                        // average, which keeps its division off an empty count, and so that the
                        // first averages start high.
                        for (int i1 = 10; i1 > 0; --i1) {
                            this.scoreHistory.add(0x7fff);
                        }

                        // i runs from 16 down to 1, so tiles 48 to 63 are set to 3; with index col
                        // * 8 + row, these are columns 6 and 7.
                        for (int i = 16; i > 0; --i) {
                            game.editTile(64 - i, 3);
                        }
                    }
                } else {
                    // A wrong key only clears cheatSuccess and entry still runs to six keys, so
                    // the outcome shows only at the end.
                    if (this.keySequence[this.cheatIndex] != key) {
                        this.cheatSuccess = false;
                    }

                    ++this.cheatIndex;
                    // After the sixth key, entry always ends with state 2 and event 18 (cursor
                    // focus back). This undoes the state 1 and event 19 that onEvent applied when
                    // entry began.
                    if (this.cheatIndex == 6) {
                        this.cheatIndex = -1;
                        if (this.cheatSuccess) {
                            if (this.cheatsEnabled) {
                                game.toggleCheat();
                            }

                            game.cheatMode = true;
                            GameState.getInstance().playSound(0, true);
                        }

                        this.cheatSuccess = false;
                        game.state = 2;
                        this.dispatchEvent(18, true, -1);
                    }
                }
            }

            boolean handled = false;
            // The superclass sees every key first, including ones this method then reports as
            // unhandled.
            super.handleKey(key, highPriority);
            if (highPriority) {
                this.idleFrames = 0;
                handled = true;
                // Without cheat mode, only keys 24, 12 and 14 go further, and 14 falls to default,
                // so it is reported as unhandled.
                if (!game.cheatMode && key != 24 && key != 12 && key != 14) {
                    return false;
                }
                switch (key) {
                    case 7:
                        // The level is not ended while state is 1 or while swapState is 2 or 3.
                        if (game.state != 1 && game.swapState != 2 && game.swapState != 3) {
                            game.endLevel();
                        }
                        break;
                    case 8:
                        if (game != null && game.mode != 1) {
                            Gauge progress = GameState.getInstance().getProgress();
                            if (!progress.latched) {
                                // latched records which way the last toggle went. The arithmetic
                                // is integer, so a stepValue of 100 becomes 14 and then comes back
                                // as 98.
                                progress.stepValue /= 7;
                            } else {
                                progress.stepValue *= 7;
                            }

                            progress.latched = !progress.latched;
                        }
                        break;
                    case 10:
                        // A hint is shown only when hasValidMove reports a move.
                        if (game != null && game.hasValidMove()) {
                            game.showHint();
                        }
                        break;
                    case 12:
                    case 24:
                        // Selects the tile under the cursor, then loads the cursor sprite that
                        // matches the state the selection produced.
                        if (this.cursorTile.active) {
                            this.cursorTile.setVisible(true);
                            game.selectTile(this.cursorTile.col, this.cursorTile.row);
                            this.cursorTile.loadSprite(game.state);
                        }
                        break;
                    case 16:
                        if (this.cursorTile != null && this.cursorTile.active) {
                            // The board index is col * 8 + row, and -1 is written as the tile's
                            // new value.
                            game.editTile((this.cursorTile.col << 3) + this.cursorTile.row, -1);
                        }
                        break;
                    case 17:
                        game.toggleCheat();
                        break;
                    case 18:
                        // Example: at level 4 this adds 400 points, and in mode 2 it also moves
                        // the gauge by 400 with a third argument of 8.
                        game.addScore(100 * game.level);
                        if (game.mode == 2) {
                            Gauge gauge = GameState.getInstance().getProgress();
                            gauge.applyDelta(100 * game.level, true, 2 * game.level);
                        }
                        break;
                    default:
                        handled = false;
                        break;
                }
            }

            return handled;
        }
    }

    public final boolean isHandled(int code) {
        if (this.demoMode) {
            return false;
        } else {
            boolean handled = false;
            // Refused while loading and during sequence entry, so the sequence keys never move the
            // cursor.
            if (!this.loading && this.cheatIndex == -1) {
                handled = true;
                this.idleFrames = 0;
                // Codes 15, 9, 11 and 13 are folded onto 2, 1, 3 and 4 before the direction is
                // worked out.
                switch (code) {
                    case 0xf:
                        code = 2;
                        break;
                    case 9:
                        code = 1;
                        break;
                    case 0xb:
                        code = 3;
                        break;
                    case 0xd:
                        code = 4;
                }

                GameState app = GameState.getInstance();
                GameBoard game = app.getGame();
                int dir = 1;
                // Trace: code 1 gives 1, code 3 gives 3, code 2 gives -1 and code 4 gives -3.
                // Codes 2 and 4 fall through with a negative dir, so the dir > 0 test replaces
                // only for 1 and 3. The sign is then flipped when swapState is 0. In onEvent, ±1
                // move a column and ±3 move a row.
                switch (code) {
                    case 2:
                    case 4:
                        dir = -(code - 1);
                        this.cursorTile.setVisible(true);
                    case 1:
                    case 3:
                        if (dir > 0) {
                            dir = code;
                        }

                        if (game.swapState == 0) {
                            dir = -dir;
                        }

                        this.cursorTile.onKey(game.state, dir);
                        this.cursorTile.setVisible(true);
                        break;
                    default:
                        handled = false;
                        break;
                }
            }

            return handled;
        }
    }

    public final void onEvent(int type, int deltaTime) {
        // Without a root, only the superclass update runs.
        if (this.root != null) {
            if (this.cheatsEnabled && !this.fpsTooLow) {
                int sum = 0;
                ByteString fps = new ByteString(StringBytes.encode("FPS: "));
                if (deltaTime > 0) {
                    // The sample is 1000 / deltaTime; a 40 ms frame gives 25. A zero deltaTime
                    // adds no sample, which avoids dividing by zero.
                    this.scoreHistory.add(1000 / deltaTime);
                    IntList list = this.scoreHistory;
                    // drop the oldest sample
                    if (0 < list.count) {
                        if (list.count > 0) {
                            --list.count;
                        }

                        for (int i = 0; i < list.count; ++i) {
                            list.items[i] = list.items[i + 1];
                        }
                    }
                }

                for (int i = this.scoreHistory.count - 1; i >= 0; --i) {
                    sum += this.scoreHistory.items[i];
                }

                // The add followed by the shift keeps the ten samples seeded in handleKey.
                // Example: the first 25 among nine 0x7fff seeds gives (294903 + 25) / 10 = 29492.
                int avg = sum / this.scoreHistory.count;
                // An average of 5 or below must last for more than 2000 ms in total, and any
                // higher average resets that time to 0.
                if (avg <= 5) {
                    this.lowFpsTime += deltaTime;
                    if (this.lowFpsTime > 2000) {
                        this.fpsTooLow = true;
                    }
                } else {
                    this.lowFpsTime = 0;
                }

                // Both lines show the message, and because the block tests !fpsTooLow, they are
                // never refreshed again.
                if (this.fpsTooLow) {
                    fps.assign(StringBytes.encode("FPS TOO LOW"));
                    this.tutorialProgress.setText(new ByteString(fps));
                    this.tutorialText.setText(new ByteString(fps));
                } else {
                    fps.append(new ByteString(avg));
                    this.tutorialText.setText(new ByteString(fps));
                    // The lowest line changes only when a new minimum appears.
                    if (avg < this.lowestFps) {
                        fps.assign(StringBytes.encode("LOWEST: "));
                        this.lowestFps = avg;
                        fps.append(new ByteString(avg));
                        this.tutorialProgress.setText(new ByteString(fps));
                    }
                }
            }

            // Time counts only while the hold is armed; a key 7 with highPriority true in
            // handleKey stops it.
            if (sweepFlag) {
                this.cheatHoldTime += deltaTime;
                if (this.cheatHoldTime > 3000) {
                    sweepFlag = false;
                    // Sequence entry starts at key 0 with success assumed, and the board is put
                    // into state 1 with event 19 (cursor focus off) until the sixth key.
                    this.cheatIndex = 0;
                    this.cheatSuccess = true;
                    GameBoard game = GameState.getInstance().getGame();
                    game.state = 1;
                    this.dispatchEvent(19, true, -1);
                }
            }

            this.idleFrames += deltaTime;
            GameState app = GameState.getInstance();
            GameBoard game = app.getGame();
            int mode = game.mode;
            // All game logic, including the cursor swap, is skipped while loading.
            if (!this.loading) {
                GameState state = GameState.getInstance();
                Gauge gauge = state.getProgress();
                LevelScreen screen = (LevelScreen) state.getCurrentScreen();
                if (game.state == 1) {
                    // endLevel sets failState 0 when the gauge runs out: the gauge bursts away,
                    // then the message and, once it expires, the board breaks (action 5).
                    if (game.failState != 2) {
                        // The countdown stops once failState reaches 2, and introTime is reset to
                        // 0 at that point.
                        game.introTime += deltaTime;
                        if (game.introTime >= 1500 && game.failState == 0) {
                            gauge.setVisible(false, true, false);
                            game.failState = 1;
                        } else if (game.introTime >= 3000 && game.failState == 1) {
                            screen.dispatchEvent(5, game.ready, 5);
                            game.introTime = 0;
                            game.failState = 2;
                        }
                    }

                    GameBoard2 render = game.view;
                    // Once the view's time reaches comboCount, the animation tagged by activeCell
                    // counts as finished. Its handleEvent runs first, and the code then picks the
                    // follow-up step.
                    if (render.time >= render.comboCount) {
                        int action = game.view.activeCell;
                        game.view.handleEvent(action);
                        // Actions 11 and 12 are swap results and are handled in the else branch
                        // below; every other action is matched here.
                        if (action != 12 && action != 11) {
                            if (action == 9) {
                                game.checkCascade(true);
                            } else if (action == 10) {
                                game.view.handleEvent(9);
                                game.checkCascade(false);
                            } else if (action == 4) {
                                game.view.handleEvent(9);
                                game.view.scorePoints(1);
                                if (game.score == 0) {
                                    screen.dispatchEvent(0, game.ready, -1);
                                }

                                screen.dispatchEvent(18, game.ready, -1);
                                game.state = 2;
                                game.update();
                                if (game.mode == 2 && !game.enabled) {
                                    gauge.handled = false;
                                }
                            } else if (action == 7) {
                                game.clearTiles();
                                game.state = 5;
                            } else if (action == 5 || action == 3) {
                                if (action == 3) {
                                    game.newLevelPending = false;
                                    game.nextLevel();
                                } else if (game.gameOver) {
                                    game.clearTiles();
                                    screen.dispatchEvent(16, game.ready, -1);
                                } else {
                                    game.resetBoard();
                                }
                            }
                        } else {
                            // Differing pair entries mean a real swap was made, so matches are
                            // resolved; equal entries send the board back to state 2. Both entries
                            // are then set to -1.
                            if (game.swapPair[0] != game.swapPair[1]) {
                                game.resolveMatches();
                                game.cascadeCount = 1;
                            } else {
                                game.state = 2;
                            }

                            game.swapPair[0] = -1;
                            game.swapPair[1] = -1;
                        }
                    }
                } else if (gauge.state != 0 && game.ready && !game.enabled) {
                    game.endLevel();
                }

                // The gauge and the hint and idle timers run only outside demo mode, and the two
                // timers only outside states 0 and 1.
                if (!this.demoMode) {
                    app.getProgress().update(deltaTime);
                    if (game.state != 1 && game.state != 0) {
                        if (game.mode != 3 && !app.isPaused()) {
                            // The hint timer does not count in mode 3 or while paused. It is reset
                            // even when the tutorial panel blocks the hint, so a hint never shows
                            // up the moment the panel closes.
                            this.hintTimer += deltaTime;
                            if (this.hintTimer >= 15000) {
                                if (!this.tutorialPanel.visible) {
                                    game.showHint();
                                }

                                this.hintTimer = 0;
                            }
                        }

                        this.stepTimer += deltaTime;
                        if (this.stepTimer >= 60000) {
                            // The shuffle needs 3000 ms without handled input. Otherwise stepTimer
                            // is pinned at 60000, so the check runs again every frame until the
                            // player goes idle.
                            if (this.idleFrames >= 3000) {
                                // staggered shuffle animation over the whole board
                                GameBoard2 view = game.view;
                                int delay = 0;
                                int rowDelay = 0;
                                // Any selection is expired before the shuffle starts.
                                if (view.paused) {
                                    view.expireSelection();
                                }

                                // Each cell waits 25 * (row + col) ms, so cell (2, 3) starts at
                                // 125 ms and the last cell at 350 ms.
                                for (int row = 0; row < 8; ++row) {
                                    delay = rowDelay;
                                    for (int col = 0; col < 8; ++col) {
                                        int idx = (row << 3) + col;
                                        if (view.cellStates[idx].activate(0, null, view.timerPanel)) {
                                            view.cellStates[idx].setMinDelay(delay);
                                            view.cellStates[idx].render(view.messageAnimator);
                                        }

                                        delay += 25;
                                    }

                                    rowDelay += 25;
                                }

                                // After the loops delay is 375, so pauseTimer is 600, which is the
                                // last cell's 350 ms plus 250.
                                view.pauseTimer = delay + 250 - 25;
                                view.paused = true;
                                view.messageAnimator.finished = false;
                                view.finished = false;
                                this.stepTimer = 0;
                            } else {
                                this.stepTimer = 60000;
                            }
                        }
                    }
                } else {
                    // In demo mode the scripted steps take over, and advanceFade updates the gauge
                    // itself.
                    this.advanceFade(deltaTime);
                }

                // A cursor move is acted on once, when it has a direction and has reached phase 2.
                int cursorDir = this.cursorTile.direction;
                if (cursorDir != 0 && this.cursorTile.phase == 2) {
                    int col = this.cursorTile.col;
                    int row = this.cursorTile.row;
                    boolean swapped = false;
                    // A swap is tried only in state 3. In any other state the cursor animation is
                    // just reset below.
                    if (game.state == 3) {
                        // Index col * 8 + row, so a row step is ±1 and a column step is ±8. The
                        // bounds tests keep the neighbour on the board: at col 7, row 7 (index 63)
                        // direction -1 needs col < 7, so nothing happens.
                        game.swapPair[0] = (col << 3) + row;
                        switch (cursorDir) {
                            case -3:
                                if (row < 7) {
                                    game.swapPair[1] = game.swapPair[0] + 1;
                                    // An empty neighbour (-1) cannot be swapped.
                                    if (game.tiles[game.swapPair[1]] == -1) {
                                        swapped = false;
                                        break;
                                    }
                                    swapped = game.trySwap();
                                }
                                break;
                            case -1:
                                if (col < 7) {
                                    game.swapPair[1] = game.swapPair[0] + 8;
                                    if (game.tiles[game.swapPair[1]] == -1) {
                                        swapped = false;
                                        break;
                                    }
                                    swapped = game.trySwap();
                                }
                                break;
                            case 1:
                                if (col > 0) {
                                    game.swapPair[1] = game.swapPair[0] - 8;
                                    if (game.tiles[game.swapPair[1]] == -1) {
                                        swapped = false;
                                        break;
                                    }
                                    swapped = game.trySwap();
                                }
                                break;
                            case 3:
                                if (row > 0) {
                                    game.swapPair[1] = game.swapPair[0] - 1;
                                    if (game.tiles[game.swapPair[1]] == -1) {
                                        swapped = false;
                                        break;
                                    }
                                    swapped = game.trySwap();
                                }
                                break;
                            default:
                                break;
                        }

                        // A failed attempt clears the pair, so no half-set pair stays behind.
                        if (!swapped) {
                            game.swapPair[0] = -1;
                            game.swapPair[1] = -1;
                        }
                    }

                    int delay;
                    Cursor sel = this.cursorTile;
                    // After a real swap the cursor follows the moved tile one cell in its
                    // direction.
                    if (swapped) {
                        if (sel.direction == 3) {
                            --sel.row;
                        } else if (sel.direction == -3) {
                            ++sel.row;
                        } else if (sel.direction == -1) {
                            ++sel.col;
                        } else if (sel.direction == 1) {
                            --sel.col;
                        }

                        // The piece animation runs for 500 ms after a swap and 700 ms after a
                        // refused move.
                        delay = 200;
                        sel.reversed = !sel.reversed;
                    } else {
                        delay = 400;
                    }

                    sel.pieceAnim.setPosition(FixedPoint.fromInt(-1, 0x10));
                    sel.pieceAnim.time = delay + 300;
                    sel.pieceAnim.finished = false;
                    // Clearing direction and dropping to phase 1 makes sure this move is handled
                    // only once.
                    sel.direction = 0;
                    sel.phase = 1;
                }
            }

            // Once the pause group's countdown runs out, exitToMenu drives it to its end.
            if (!this.pauseGroup.isDone()) {
                this.shakeCountdown -= deltaTime;
                if (this.shakeCountdown <= 0) {
                    this.exitToMenu();
                }
            }

            if (!this.messageGroup.isDone()) {
                // Frames of 400 ms or longer take off only 100, so a stall cannot skip the
                // message: 2160 ms needs at least 22 such frames.
                if (deltaTime < 400) {
                    this.messageTimer -= deltaTime;
                } else {
                    this.messageTimer -= 100;
                }

                // On expiry the message is hidden, the queued event runs, and pendingEvent goes
                // back to -1 so it runs only once.
                if (this.messageTimer <= 0) {
                    this.messageTimer = 0;
                    this.messageGroup.reset();
                    this.messageText.setVisible(false);
                    switch (this.pendingEvent) {
                        // Pending 3 is the bonus sequence: cells fly out on tracks 47 and 48, and
                        // two bonus actors are attached to a new scene above the effects layer.
                        case 3: {
                            game.fireEvent(22, game.ready);
                            GameBoard2 render = game.view;
                            render.stopAll();
                            render.handleEvent(10);

                            ObjectReader objectReader1 = GameState.getInstance().loadResource((byte) 10);
                            CurveTrack curve = CurveTrack.cast(objectReader1.getSlot(47));
                            CurveTrack curve2 = CurveTrack.cast(objectReader1.getSlot(48));
                            render.bonusLeft = (Actor) objectReader1.getSlot(49);
                            render.bonusRight = (Actor) objectReader1.getSlot(50);
                            // k grows by 235 at the start of each row, so row r waits 235 * (r +
                            // 1) ms; row 7 waits 1880, and the combo length becomes 2505.
                            int k = 0;

                            for (int m = 0; m < 64; ++m) {
                                if (m % 8 == 0) {
                                    k += 235;
                                }

                                if (render.cellStates[m].activate(3, curve, curve2)) {
                                    render.cellStates[m].setMinDelay(k);
                                    render.cellStates[m].render(render.messageAnimator);
                                }
                            }

                            render.recordCombo(k + 625);

                            GameState current = GameState.getInstance();
                            LevelScreen screen = (LevelScreen) current.getCurrentScreen();
                            render.bonusEffect = new GameScene(current.getGame().mode);
                            render.bonusEffect.setParent(screen.effectsLayer);
                            render.bonusEffect.moveToTop();
                            render.bonusEffect.setVisible(false);
                            render.bonusLeft.attach(render.bonusEffect, 1);
                            render.bonusRight.attach(render.bonusEffect, 5);
                            // Both bonus actors animate over the range 0 to 0x7fff.
                            render.messageAnimator.addRanged(render.bonusLeft, 0, 0x7fff);
                            render.messageAnimator.addRanged(render.bonusRight, 0, 0x7fff);
                            render.messageAnimator.finished = false;
                            render.finished = false;
                            // Tagging the view with 3 and putting the board into state 1 makes the
                            // finished-animation branch above call nextLevel once this plays out.
                            render.activeCell = 3;
                            if (game.mode != 3) {
                                // Mode 3 gets no bonus score.
                                game.addScore(game.calcScore(3, 1) * 10);
                            }

                            game.state = 1;

                            screen = (LevelScreen) GameState.getInstance().getCurrentScreen();
                            screen.dispatchEvent(19, game.ready, -1);
                            game.state = 1;
                            break;
                        }
                        // Pending 5 is the board break-up: every cell starts after a random delay
                        // between 0 and 400 ms, and the whole run is recorded as 2199 ms.
                        case 5: {
                            GameBoard2 render = game.view;
                            render.stopAll();
                            render.reset();

                            for (int row = 0; row < 8; ++row) {
                                for (int i = 0; i < 8; ++i) {
                                    int idx = (row << 3) + i;
                                    if (render.cellStates[idx].activate(5, render.leftPanel, render.rightPanel)) {
                                        render.cellStates[idx].setMinDelay(MathUtil.randomShort((short) 0, (short) 400));
                                        render.cellStates[idx].render(render.messageAnimator);
                                    }
                                }
                            }

                            render.recordCombo(2199);
                            render.messageAnimator.finished = false;
                            render.finished = false;
                            // Tag 5 leads to action 5 above, which ends the game or resets the
                            // board once the break-up finishes.
                            render.activeCell = 5;
                            // Vibration replaces event 21 when it is switched on; either way the
                            // board is put into state 1.
                            if (GameState.getInstance().isVibrationOn()) {
                                GameState.getInstance().vibrate(500, game.ready);
                                game.state = 1;
                                break;
                            }

                            game.fireEvent(21, game.ready);
                            game.state = 1;
                            break;
                        }
                        default:
                            break;
                    }

                    this.pendingEvent = -1;
                }
            } else if (this.loading) {
                switch (mode) {
                    case 1:
                    case 2:
                        this.handleKeyCode(102);
                        break;
                    default:
                        break;
                }
                this.loading = false;
            }
        }

        // The superclass update runs after this screen's logic on every call, even without a root.
        super.onEvent(type, deltaTime);
    }

    public final void setupScene() {
        GameState app = GameState.getInstance();
        app.resetLag();
        GameState.getInstance().setPaused(false);
        // The code sequence is filled here and stays all zeros until setupScene runs.
        this.keySequence[0] = 9;
        this.keySequence[1] = 11;
        this.keySequence[2] = 10;
        this.keySequence[3] = 9;
        this.keySequence[4] = 15;
        this.keySequence[5] = 14;
        // The cursor focus is hidden first; events 18 and 19 turn it on and off later.
        this.cursorTile.updateFocus(false);
        GameBoard game = app.getGame();
        Gauge gauge = GameState.getInstance().getProgress();
        GameBoard2 render = game.view;
        // The view is registered for updates and then rebuilt: three animation groups of 64 and
        // groups of 42 and 130 are each added and reset before use.
        GameState.getInstance().addUpdatable(render, true);
        render.reset();
        render.fadeAnimator = new RangedGroup(64);
        render.add(render.fadeAnimator);
        render.fadeAnimator.reset();
        render.cellAnimator = new RangedGroup(64);
        render.add(render.cellAnimator);
        render.cellAnimator.reset();
        render.moveAnimator = new RangedGroup(64);
        render.add(render.moveAnimator);
        render.moveAnimator.reset();
        // hoverSprite and focusSprite are taken from resources in initScene, another reason
        // initScene must come first.
        render.baseState = new ObjectGroup();
        render.add(render.baseState);
        render.baseState.add(render.hoverSprite);
        render.baseState.add(render.focusSprite);
        render.baseState.reset();
        render.sceneTimer = new RangedGroup(42);
        render.add(render.sceneTimer);
        render.sceneTimer.reset();
        render.messageAnimator = new RangedGroup(130);
        render.add(render.messageAnimator);
        render.messageAnimator.reset();
        // State 0 starts a new game: seed, gauge and an empty board with every tile at -1.
        if (game.state == 0) {
            short seed;
            // A board with enabled set (the flag demoMode copies) always gets seed 12345; other
            // games draw a random seed from 0 to 32767.
            if (game.enabled) {
                seed = 12345;
            } else {
                seed = MathUtil.randomShort((short) 0, (short) 32767);
            }

            game.rng.seed = seed;
            // handled is cleared around the gauge reset and set again afterwards, the same bracket
            // this class uses whenever it changes the gauge.
            gauge.handled = false;
            gauge.reset(game.mode, 1);
            gauge.handled = true;

            for (int i = 0; i < 64; ++i) {
                game.tiles[i] = -1;
            }
        }

        // Restores a saved game from the save file for the current mode. The reads are positional,
        // so their order (flags, mode, selection, level, longestRun, swap pair, 64 tiles, four
        // ints, then gauge fields) must match how the file was written.
        if (game.demoMode) {
            GameState state = GameState.getInstance();
            ByteStream bs = new ByteStream(GameState.getSaveFile((byte) game.mode), (byte) 0);

            game.waiting = bs.readByte() == 1;
            game.cheatMode = bs.readByte() == 1;
            game.mode = bs.readByte();
            game.selectedTile = bs.readByte();
            game.level = bs.readByte();
            game.longestRun = bs.readByte();
            game.swapPair[0] = bs.readByte();
            game.swapPair[1] = bs.readByte();

            for (int i = 0; i < 64; ++i) {
                game.tiles[i] = bs.readByte();
            }

            game.comboCount = bs.readInt();
            game.matchCount = bs.readInt();
            game.cascadeTotal = bs.readInt();
            game.score = bs.readInt();
            // The gauge is reset for the loaded mode and level first, and the saved fields then
            // overwrite it; a saved state of 1 also marks it done.
            state.getProgress().reset(game.mode, game.level);
            Gauge saved = state.getProgress();
            saved.state = bs.readByte();
            saved.mode = bs.readByte();
            saved.maxValue = bs.readShort();
            saved.elapsed = bs.readShort();
            saved.position = bs.readShort();
            if (saved.state == 1) {
                saved.done = true;
            }

            state.getProgress().handled = false;
            state.getProgress().applyDelta(0, true, 0);
            state.getProgress().handled = true;

            bs.close();
            // A board that is not full moves on with nextLevel, flagged as a pending new level
            // when some score exists.
            if (!game.isFull()) {
                if (game.score > 0) {
                    game.newLevelPending = true;
                }

                game.nextLevel();
            }
        }

        gauge.refresh();
        game.syncView();
        super.setupScene();
        // The demo panel gets icons 24 and 25 from resource 6 and the panel limits 99 and 100.
        if (this.demoMode) {
            ObjectReader resourceAccess = GameState.getInstance().loadResource((byte) 6);
            this.setIconData(24, (ByteString) resourceAccess.getSlot(19));
            this.setIconData(25, (ByteString) resourceAccess.getSlot(16));
            this.leftPanel.maxValue = (byte) 99;
            this.rightPanel.maxValue = (byte) 100;
            app.getProgress().handled = true;
        }

        // requestExit only writes the level number into levelNumText, and showBanner2(true) writes
        // the score.
        this.requestExit();
        this.showBanner2(true);
        app.setGameDirty(true);
    }

    public final void onShown() {
        GameState app = GameState.getInstance();
        // When the game is not paused, the pause group plays again and exitToMenu finishes it 400
        // ms later.
        if (!app.isPaused()) {
            this.pauseGroup.finished = false;
            this.shakeCountdown = 400;
            this.setPauseVisible(true);
        }

        super.onShown();
        GameBoard game = app.getGame();
        game.update();
        this.updateFocus(true);
    }

    public final void initScene() {
        super.initScene();
        GameState app = GameState.getInstance();
        GameBoard game = app.getGame();
        // A new view is made only for a ready board; otherwise the existing view is kept and set
        // up again.
        if (game.ready) {
            game.view = new GameBoard2(game.mode == 3);
        }

        GameBoard2 render = game.view;
        ObjectReader soundEffects = GameState.getInstance().loadResource((byte) 11);
        // 26-pixel cells with a 10-pixel drop margin. These values feed the cell positions and
        // drop tracks below.
        render.cellSize = 26;
        render.dropMargin = 10;
        render.originY = 58;
        render.selectedCell = -1;
        SpriteGroup rightButton = (SpriteGroup) soundEffects.getSlot(0);
        SpriteGroup centerButton = (SpriteGroup) soundEffects.getSlot(4);
        CurveTrack centerCurve = CurveTrack.cast(soundEffects.getSlot(20));

        for (int i = 0; i < 8; ++i) {
            render.comboPanels[i] = CurveTrack.cast(soundEffects.getSlot(i + 12));
        }

        ObjectReader boardRes = GameState.getInstance().loadResource((byte) 10);
        TextLayout fadeMap = (TextLayout) boardRes.getSlot(3);
        int gpx = 0;
        int gpy = 0;
        CurveTrack tileCurve = CurveTrack.cast(boardRes.getSlot(30));

        // Cells are laid out row by row with gpx = i % 8 and gpy = i / 8. Example: i = 10 gives
        // (2, 1) and a sprite at pixel (54, 28).
        for (int i = 0; i < 64; ++i) {
            render.cellStates[i] = new SpriteSlot(gpx, gpy);
            SpriteSlot slot = render.cellStates[i];
            int cellSize = render.cellSize;
            ObjectReader avatars = GameState.getInstance().loadResource((byte) 10);
            TileSource tileSource = (TileSource) avatars.getSlot(10);
            slot.handler = new SelectionCursor();
            slot.handler.setSequence(tileSource);
            slot.handler.setFrameIndex(0);
            slot.handler.setParent(centerButton);
            slot.handler.setPosition((short) (slot.posX * cellSize + 2), (short) (slot.posY * cellSize + 2));
            slot.secondaryLayer = new SpriteNode();
            slot.secondaryLayer.attach(slot.handler, 7);
            slot.primaryLayer = new SpriteNode();
            slot.primaryLayer.attach(slot.handler, 1);
            render.cellEffects[i] = new SelectionCursor();
            render.cellEffects[i].setParent(centerButton);
            render.cellEffects[i].setVisible(false);
            render.cellEffects[i].setPosition((short) (gpx * render.cellSize + 2), (short) (gpy * render.cellSize + 2));
            render.cellSprites[i] = new SpriteNode();
            render.cellSprites[i].frame = tileCurve;
            render.cellSprites[i].attach(render.cellEffects[i], 7);
            ++gpx;
            if (gpx == 8) {
                gpx = 0;
                ++gpy;
            }
        }

        // Twenty-one popup texts of 60 by 33 are centred. updateClip runs only when the alignment
        // actually changes.
        for (int i = 0; i < 21; ++i) {
            render.slotEffects[i] = new WrappedText();
            render.slotEffects[i].setStyle(fadeMap);
            render.slotEffects[i].setSize((short) 60, (short) 33);
            WrappedText popupText = render.slotEffects[i];
            if (popupText.align != 1) {
                popupText.align = 1;
                popupText.updateClip();
            }

            FlightScreen screen = (FlightScreen) GameState.getInstance().getCurrentScreen();
            render.slotEffects[i].setParent(screen.root);
            render.slotEffects[i].setVisible(false);
            render.slotSprites[i] = new SpriteNode();
            render.slotSprites[i].attach(render.slotEffects[i], 1);
            render.slotSprites[i].frame = centerCurve;
            render.slotSprites[i].setActive(false);
        }

        for (int i = 0; i < 8; ++i) {
            render.arrowPanels[i] = CurveTrack.cast(boardRes.getSlot(i + 22));
        }

        // values is a shared buffer. Its first component is always 0, and its second holds the
        // negative vertical offset for each keyframe.
        int[] values = new int[2];
        for (int i = 1; i <= 8; ++i) {
            int height = i * render.cellSize;
            int xSize = height + render.dropMargin;
            int duration = i * 150;
            // A drop of i cells lasts i * 150 ms and eases from -height to 0 at 20, 50, 70, 80 and
            // 100 percent. Example: i = 2 gives height 52 and keyframes (0, -52), (60, -46), (150,
            // -36), (210, -26), (240, -15), (300, 0).
            render.rowPanels[i - 1] = new CurveTrack((short) 6, (byte) 2, (byte) 0, (byte) 2);
            values[0] = 0;
            values[1] = -height;
            render.rowPanels[i - 1].setKeyframe(0, (short) 0, values);
            short tStep = (short) (duration * 20 / 100);
            values[1] = -height * 9 / 10;
            render.rowPanels[i - 1].setKeyframe(1, tStep, values);
            tStep = (short) (duration * 50 / 100);
            values[1] = -height * 7 / 10;
            render.rowPanels[i - 1].setKeyframe(2, tStep, values);
            tStep = (short) (duration * 70 / 100);
            values[1] = -height * 5 / 10;
            render.rowPanels[i - 1].setKeyframe(3, tStep, values);
            tStep = (short) (duration * 80 / 100);
            values[1] = -height * 3 / 10;
            render.rowPanels[i - 1].setKeyframe(4, tStep, values);
            tStep = (short) duration;
            values[1] = 0;
            render.rowPanels[i - 1].setKeyframe(5, tStep, values);

            for (int j = 0; j < 8; ++j) {
                // Each column j waits (j + 1) * 68 ms. The track first lifts to -xSize by 200 ms,
                // holds, then eases down. Example: i = 1, j = 0 gives (0, -26), (200, -36), (268,
                // -36), (298, -32), (343, -25), (373, -18), (388, -10), (418, 0).
                int delay = (j + 1) * 68;
                render.gridPanels[i - 1][j] = new CurveTrack((short) 8, (byte) 2, (byte) 0, (byte) 2);
                values[0] = 0;
                values[1] = -height;
                render.gridPanels[i - 1][j].setKeyframe(0, (short) 0, values);
                values[0] = 0;
                values[1] = -xSize;
                render.gridPanels[i - 1][j].setKeyframe(1, (short) 200, values);
                short start = (short) (delay + 200);
                values[0] = 0;
                values[1] = -xSize;
                render.gridPanels[i - 1][j].setKeyframe(2, start, values);
                short timePoint = (short) (start + duration * 20 / 100);
                values[1] = -xSize * 9 / 10;
                render.gridPanels[i - 1][j].setKeyframe(3, timePoint, values);
                timePoint = (short) (start + duration * 50 / 100);
                values[1] = -xSize * 7 / 10;
                render.gridPanels[i - 1][j].setKeyframe(4, timePoint, values);
                timePoint = (short) (start + duration * 70 / 100);
                values[1] = -xSize * 5 / 10;
                render.gridPanels[i - 1][j].setKeyframe(5, timePoint, values);
                timePoint = (short) (start + duration * 80 / 100);
                values[1] = -xSize * 3 / 10;
                render.gridPanels[i - 1][j].setKeyframe(6, timePoint, values);
                timePoint = (short) (start + duration);
                values[0] = 0;
                values[1] = 0;
                render.gridPanels[i - 1][j].setKeyframe(7, timePoint, values);
            }
        }

        render.scorePanel = CurveTrack.cast(boardRes.getSlot(17));
        render.timerPanel = CurveTrack.cast(boardRes.getSlot(32));
        render.overlayPanel = CurveTrack.cast(boardRes.getSlot(33));
        render.leftPanel = CurveTrack.cast(boardRes.getSlot(45));
        render.rightPanel = CurveTrack.cast(boardRes.getSlot(46));
        render.hintPanel = CurveTrack.cast(boardRes.getSlot(18));
        render.hoverSprite = (SpriteNode) boardRes.getSlot(19);
        render.focusSprite = (SpriteNode) boardRes.getSlot(20);
        render.boardView = (SpriteEntity) boardRes.getSlot(21);
        render.boardView.setParent(rightButton);
        // The cursor frame is made square, panelLeft - panelTop + 8 on each side.
        int panelLeft = app.getGame().boardDim;
        int panelTop = app.getGame().slotX;
        ObjectReader sceneRes = app.loadResource((byte) 10);
        AnimationFrames wideSprite = (AnimationFrames) sceneRes.getSlot(4);
        AnimationFrames narrowSprite = (AnimationFrames) sceneRes.getSlot(5);
        ObjectReader panelRes = app.loadResource((byte) 6);
        // The tutorial panel is 208 by 130 at (16, 61) and holds a background, a selection frame,
        // a progress line and a text block; it starts hidden.
        this.tutorialPanel = (SpriteGroup) panelRes.getSlot(0);
        this.tutorialPanel.setBounds((short) 16, (short) 61, (short) 208, (short) 130);
        this.tutorialPanel.setParent(this.root);
        SpriteGroup halfBackground = (SpriteGroup) panelRes.getSlot(1);
        halfBackground.setBounds((short) 0, (short) 0, (short) 208, (short) 130);
        this.leftMenu = new SpriteLayout(halfBackground, wideSprite, false);
        SpriteGroup halfSelection = (SpriteGroup) panelRes.getSlot(2);
        halfSelection.setBounds((short) 3, (short) 3, (short) 202, (short) 124);
        this.rightMenu = new SpriteLayout(halfSelection, narrowSprite, 3);
        this.tutorialProgress = (WrappedText) panelRes.getSlot(24);
        this.tutorialProgress.setBounds((short) 3, (short) 4, (short) 196, (short) 19);
        SpriteGroup textGroup = (SpriteGroup) panelRes.getSlot(4);
        textGroup.setBounds((short) 3, (short) 19, (short) 196, (short) 105);
        this.tutorialText = (WrappedText) panelRes.getSlot(3);
        this.tutorialText.setBounds((short) 0, (short) 19, (short) 196, (short) 105);
        this.tutorialPanel.setVisible(false);
        this.hudLabel = (SpriteGroup) this.resources.getSlot(4);
        this.containerLabel = (SpriteGroup) this.resources.getSlot(1);
        SpriteGroup roundedFrame = (SpriteGroup) sceneRes.getSlot(0);
        AnimationFrames cursorFrames = (AnimationFrames) sceneRes.getSlot(1);
        this.boardSprite = (WrappedText) this.resources.getSlot(5);
        this.effectsLayer = (SpriteGroup) this.resources.getSlot(6);

        ShortRect boundingRect = new ShortRect(roundedFrame.getRect());
        boundingRect.setHeight(panelLeft - panelTop + 8);
        boundingRect.setWidth(panelLeft - panelTop + 8);
        roundedFrame.setRect(boundingRect);
        this.textX = 16;
        this.textY = 61;
        // The container keeps its own width but takes the HUD label's height.
        this.containerLabel.setSize(this.containerLabel.boxWidth, this.hudLabel.boxHeight);
        this.containerLabel.setPosition((short) this.textX, (short) this.textY);
        this.hudLabel.setPosition((short) 0, (short) 0);
        // The cursor's origin is two pixels left of the container's screen position.
        this.cursorTile = new Cursor(roundedFrame, cursorFrames, this.containerLabel.getScreenX() - 2, this.containerLabel.getScreenY(), panelLeft, panelTop);
        int selectedTile = app.getGame().targetTile;
        // Puts back the cursor cell that changeState saved, when there is one.
        if (selectedTile != -1) {
            ShortPair boardOffset = new ShortPair(GameBoard.indexToCell(selectedTile));
            this.cursorTile.setCell(boardOffset.coords[0], boardOffset.coords[1]);
        }

        roundedFrame.setParent(this.containerLabel.parent);
        this.updateFocus(false);
        SpriteGroup nativeAdRect = (SpriteGroup) this.resources.getSlot(21);
        this.leftButton = new SpriteLayout(nativeAdRect, wideSprite, 2);
        this.pauseGroup = (ObjectGroup) this.resources.getSlot(24);
        this.centerX = 120;
        this.centerY = 166;
        SpriteGroup rs = (SpriteGroup) this.resources.getSlot(23);
        this.middleButton = new SpriteLayout(rs, narrowSprite, 3);
        this.levelNumText = (WrappedText) this.resources.getSlot(25);
        SpriteGroup nativeAdRect2 = (SpriteGroup) this.resources.getSlot(22);
        this.rightButton = new SpriteLayout(nativeAdRect2, narrowSprite, 3);
        // Registered here and unregistered in close.
        this.pauseGroup.register();
        this.pauseGroup.reset();
        Gauge bar = app.getProgress();
        ObjectReader gaugeRes = GameState.getInstance().loadResource((byte) 11);
        bar.fillSprite = (Widget) gaugeRes.getSlot(7);
        bar.trackSprite = (Widget) gaugeRes.getSlot(8);
        bar.frameSprite = (Widget) gaugeRes.getSlot(9);
        bar.indicatorSprite = (Widget) gaugeRes.getSlot(11);
        bar.markerSprite = (Widget) gaugeRes.getSlot(10);
        // Only the fill, indicator and marker stay visible at first; case 34 of advanceFade shows
        // these too.
        bar.frameSprite.setVisible(false);
        bar.trackSprite.setVisible(false);
        this.messageText = (WrappedText) sceneRes.getSlot(35);
        this.messageGroup = (ObjectGroup) sceneRes.getSlot(43);
        Actor lo = (SpriteNode) sceneRes.getSlot(44);
        lo.setActive(true);
        lo.setActive(false);
        // The message group is added to the app's updatables here and removed in close.
        this.messageText.setParent(this.parent);
        app.addUpdatable(this.messageGroup, true);
        this.messageGroup.reset();
        // Order matters: the effects layer goes in after the cursor's parent, and each later
        // bringToFront lands on top, so the tutorial panel ends up above the message and the
        // effects.
        this.cursorTile.parent.insertAfter(this.effectsLayer);
        this.messageText.bringToFront();
        this.effectsLayer.bringToFront();
        this.tutorialPanel.bringToFront();
    }

    public final void leave() {
        GameState app = GameState.getInstance();
        app.resetLag();
        // Clears the player's media source and releases resource 23 before the superclass leaves.
        app.getPlayer().setMediaSource(null);
        app.releaseResource((byte) 23);
        super.leave();
    }

    public final void close() {
        GameState app = GameState.getInstance();
        // leftButton and rightButton are created together in initScene, so one check releases
        // both.
        if (this.leftButton != null) {
            this.leftButton.setSprite(null);
            this.leftButton = null;
            this.rightButton.setSprite(null);
            this.rightButton = null;
        }

        if (this.middleButton != null) {
            this.middleButton.setSprite(null);
            this.middleButton = null;
        }

        app.getGame().destroy();
        app.getProgress().handled = true;
        if (this.cursorTile != null) {
            this.cursorTile._destruct();
            this.cursorTile = null;
        }

        // With containerLabel null, updateFocus and handleSelect do nothing afterwards.
        this.containerLabel = null;
        Gauge bar = app.getProgress();
        bar.fillSprite = null;
        bar.trackSprite = null;
        bar.frameSprite = null;
        bar.indicatorSprite = null;
        bar.markerSprite = null;
        if (this.pauseGroup != null) {
            this.pauseGroup.unregister();
            this.pauseGroup = null;
        }

        // Reverses initScene: resets the group, drops it from the updatables and detaches the
        // message text.
        if (this.messageGroup != null) {
            this.messageGroup.reset();
            app.removeUpdatable(this.messageGroup, true);
            this.messageText.setVisible(false);
            this.messageText.setParent(null);
            this.messageText = null;
            this.messageGroup = null;
        }

        if (this.leftMenu != null) {
            this.leftMenu.setSprite(null);
            this.leftMenu = null;
        }

        if (this.rightMenu != null) {
            this.rightMenu.setSprite(null);
            this.rightMenu = null;
        }

        super.close();
    }

    public final void onResume() {
        GameState app = GameState.getInstance();
        GameBoard game = app.getGame();
        boolean puzzleMode = game.mode == 3;
        // Demo mode and mode 3 are never paused here.
        if (!this.demoMode && !puzzleMode) {
            GameState.getInstance().setPaused(true);
        }

        // When the app is no longer active, the pause group is finished at once, and outside demo
        // mode and mode 3 the selection is cleared and key code 18 is sent.
        if (!GameState.getInstance().isActive()) {
            this.exitToMenu();
            if (game == null || !puzzleMode && !this.demoMode) {
                game.view.clearSelection();
                this.handleKeyCode(18);
            }
        }
    }

    private void drawMessage(ByteString text) {
        this.messageGroup.reset();
        this.messageText.setText(text);
        // center the message around (centerX, centerY)
        WrappedText node = this.messageText;
        // The clip is updated once to measure the new text and again after the move. Example: a
        // box 100 wide and 20 high gets its corner at (70, 156).
        node.updateClip();
        node.boxX = (short) ((short) this.centerX - node.boxWidth / 2);
        node.boxY = (short) ((short) this.centerY - node.boxHeight / 2);
        node.onBoundsChanged();
        node.updateClip();
        this.messageGroup.finished = false;
        this.messageTimer = 2160;
        this.messageText.setVisible(true);
    }

    /**
     * Hides cursor focus (event 19), the message and the tutorial, then locks the board before the
     * screen changes.
     */
    public final void changeState(int next) {
        GameState app = GameState.getInstance();
        GameBoard game = app.getGame();
        this.dispatchEvent(19, true, -1);
        this.messageText.setVisible(false);
        this.messageGroup.reset();
        this.tutorialPanel.setVisible(false);
        if (!this.demoMode) {
            // The cursor position is saved as col * 8 + row so initScene can restore it.
            game.targetTile = (this.cursorTile.col << 3) + this.cursorTile.row;
        }

        game.locked = true;
        // Moves a board in state 8 to state 1 before leaving.
        if (game.state == 8) {
            System.out.println("levelCompleteTextState");
            game.state = 1;
        }

        game.view.clearSelection();
        if (game.view != null) {
            game.view.expireSelection();
        }

        this.setPauseVisible(false);
        app.resetLag();
        super.changeState(next);
    }

    public final boolean handleSelect(Widget previous, int visibility, int scrollDirection) {
        // Pauses and hides cursor focus only when the scene has been built.
        if (this.containerLabel != null) {
            GameState.getInstance().setPaused(true);
            this.dispatchEvent(19, true, -1);
        }

        return super.handleSelect(previous, visibility, scrollDirection);
    }

    public final void dispatchEvent(int eventType, boolean fade, int pendingEvent) {
        GameState app = GameState.getInstance();
        GameBoard game = app.getGame();
        // -1 keeps whatever event is already queued.
        if (pendingEvent != -1) {
            this.pendingEvent = pendingEvent;
        }

        switch (eventType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Events 0 to 5 play sounds 24 to 29, then fall through to show their message like
                // events 7 to 9.
                if (!this.demoMode) {
                    app.playSound(eventType + 24, fade);
                }
                // fall through
            case 7:
            case 8:
            case 9:
                // The message comes from slot eventType + 36, so event 0 uses 36 and event 9 uses
                // 45. Events 9 and 7 add sounds 16 and 17. Demo mode or fade false shows nothing.
                if (!this.demoMode && fade) {
                    ObjectReader gameSounds = app.loadResource((byte) 10);
                    ByteString message = (ByteString) gameSounds.getSlot(eventType + 36);
                    if (eventType == 9) {
                        app.playSound(16, fade);
                    } else if (eventType == 7) {
                        app.playSound(17, fade);
                    }

                    if (!this.tutorialPanel.visible) {
                        this.drawMessage(message);
                    }
                    return;
                }
                break;
            case 6:
                // Event 6 shows the level message. Only with fade set does it also hide cursor
                // focus and refresh the level number.
                if (fade) {
                    this.dispatchEvent(19, fade, -1);
                    ObjectReader gameSounds = app.loadResource((byte) 10);
                    ByteString sound = (ByteString) gameSounds.getSlot(42);
                    ByteString levelText = new ByteString(sound);
                    // the template marks the two level digits with '8'
                    int length = StringBytes.cstrLength(sound.bytes);
                    int startIdx = -1;
                    for (int i = 0; i < length; ++i) {
                        if (sound.bytes[i] == 56) {
                            startIdx = i;
                            break;
                        }
                    }

                    // Two digits are written: level 7 becomes '0' '7' and level 12 becomes '1'
                    // '2', so only levels 0 to 99 print as digits. The template must contain an
                    // '8'.
                    int level = game.level;
                    levelText.bytes[startIdx++] = (byte) (48 + level / 10);
                    levelText.bytes[startIdx] = (byte) (48 + level % 10);
                    // The message is skipped while the tutorial is showing or the board is in
                    // state 0.
                    if (!this.tutorialPanel.visible && game.state != 0) {
                        this.drawMessage(levelText);
                    }

                    this.requestExit();
                    return;
                }
                break;
            // Event 15 restarts the hint timer and, when fade is set, refreshes the score text.
            case 15:
                this.hintTimer = 0;
                this.showBanner2(fade);
                return;
            case 16:
                this.loading = true;
                break;
            case 18:
            case 19:
                // Event 18 turns cursor focus on and 19 turns it off, only with fade set.
                if (fade) {
                    this.cursorTile.updateFocus(eventType == 18);
                    this.cursorTile.updatePosition();
                    return;
                }
                break;
            case 21:
                // Event 21 hides the cursor's focus and also marks it inactive, which blocks
                // selection by keys 12 and 24 and tile editing by key 16.
                this.cursorTile.updateFocus(false);
                this.cursorTile.updatePosition();
                this.cursorTile.active = false;
                return;
            default:
                break;
        }
    }

    public final void updateFocus(boolean visible) {
        if (this.containerLabel != null) {
            GameBoard game = GameState.getInstance().getGame();
            // Hiding is always allowed, but showing needs a board outside state 0 and a hidden
            // tutorial panel.
            if ((game.state != 0 || !visible) && (!this.tutorialPanel.visible || !visible)) {
                this.containerLabel.setVisible(visible);
            }
        }
    }

    private void setPauseVisible(boolean visible) {
        // Shows or hides the grandparent of the sprite group that leftButton sits in.
        SpriteGroup v = this.leftButton.parent;
        v.parent.setVisible(visible);
    }

    private void exitToMenu() {
        // Advancing by 32767 ms drives the pause group to its end before it is reset.
        this.pauseGroup.onEvent(0, 32767);
        this.pauseGroup.reset();
    }

    public final void showBanner2(boolean victory) {
        ByteString value = new ByteString();
        GameState app = GameState.getInstance();
        GameBoard game = app.getGame();

        // Only a true argument writes the score; false leaves the text as it is.
        if (victory) {
            value.assign(new ByteString(game.score));
            this.boardSprite.setText(value);
        }
    }

    private void requestExit() {
        GameState app = GameState.getInstance();
        ByteString levelNum = new ByteString();
        GameBoard game = app.getGame();
        // Writes the current level number into levelNumText and does nothing else.
        levelNum.assign(new ByteString(game.level));
        this.levelNumText.setText(levelNum);
    }

    public final void advanceFade(int deltaTime) {
        if (handleKeyCodeGuard) {
            handleKeyCodeGuard = false;
            return;
        }

        GameState app = GameState.getInstance();
        GameBoard game = app.getGame();
        // The script is held while the intro plays and while the board is in state 0.
        if (!game.isIntroPlaying()) {
            if (game.state != 0) {
                moveCount -= deltaTime;
                // While the step's work is done and its time remains, the method returns before
                // the gauge update, so the gauge holds still during that wait.
                if (limitReached && moveCount >= 0) {
                    return;
                }

                if (gameOverSent) {
                    return;
                }

                app.getProgress().update(deltaTime);
                // Step order depends on mode. Mode 1 runs rows 0 to 13, then 20, 21 and 22. Mode 2
                // runs 0 to 18, then 32, 33, 34, 19, 21 and 22.
                if (moveCount < 0) {
                    if (levelIndex == 13 && game.mode == 1) {
                        levelIndex = 20;
                    } else if (levelIndex == 18 && game.mode == 2) {
                        levelIndex = 32;
                    } else if (levelIndex == 19 && game.mode == 2) {
                        levelIndex = 21;
                    } else if (levelIndex == 34 && game.mode == 2) {
                        levelIndex = 19;
                    } else {
                        ++levelIndex;
                    }

                    ++this.failCount;
                    // Mode 1 passes its limit of 17 right after row 22, and mode 2 passes 25 at
                    // the same point. The check comes before the levelTable read, so the row past
                    // the end is never loaded.
                    if (this.failCount > levelLimit) {
                        if (!gameOverSent) {
                            limitReached = true;
                            ByteString message = new ByteString();
                            ObjectReader gameText = GameState.getInstance().loadResource((byte) 6);
                            message.assign((ByteString) gameText.getSlot(20));
                            // The end of the script shows text slot 20 on icon 0x18 and turns off
                            // the tutorial flag for mode - 1.
                            this.setIconData(0x18, message);
                            gameOverSent = true;
                            app.setTutorialOn(game.mode - 1, false);
                        }
                        return;
                    }

                    // A new step loads its duration and clears the wait flag and the carried time.
                    moveCount = levelTable[levelIndex][0];
                    limitReached = false;
                    stepAccum = 0;
                    if (levelTable[levelIndex][1] != -1) {
                        ++this.tutorialStep;
                        ObjectReader objectReader2 = GameState.getInstance().loadResource((byte) 6);
                        ByteString text1 = new ByteString();
                        ByteString text2 = (ByteString) objectReader2.getSlot(levelTable[levelIndex][1]);
                        this.tutorialText.setText(text2);
                        // The text is centred vertically in its parent: a parent 105 high with
                        // text 45 high gives y = 30.
                        short centeredY = (short) ((this.tutorialText.parent.boxHeight - this.tutorialText.boxHeight) / 2);
                        this.tutorialText.setPosition(this.tutorialText.boxX, centeredY);
                        // Setting the flag makes later frames of a text step return early, so the
                        // text stays up for the step's whole duration.
                        this.limitReached = true;
                        text1.assign((ByteString) objectReader2.getSlot(21));
                        text1.append(new ByteString(this.tutorialStep));
                        text1.append((ByteString) objectReader2.getSlot(22));
                        text2 = new ByteString();
                        // The progress line reads slot 21, step number, slot 22, total and ")".
                        // The total is 6 in mode 1 and 9 in mode 2, and becomes 5 when tutorial 1
                        // is off.
                        int const2 = 0;
                        if (game.mode == 1) {
                            const2 = 6;
                        } else if (game.mode == 2) {
                            const2 = 9;
                        }

                        if (game.mode != 1 && !app.isTutorialOn(1)) {
                            const2 -= 4;
                        }

                        text2.setInt(const2);
                        text1.append(text2);
                        ByteString closing = new ByteString();
                        closing.assign(StringBytes.encode(")"));
                        text1.append(closing);
                        this.tutorialProgress.setText(text1);
                    }

                    this.tutorialPanel.bringToFront();
                }

                Gauge bar;
                // This runs on every frame that gets this far. One-shot cases set limitReached at
                // the end so they do not repeat. Cases 16, 21 and 22 return without it so they
                // repeat each frame. Default returns and leaves the flag unchanged.
                switch (levelIndex) {
                    case 3:
                        this.cursorTile.updateFocus(true);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // Moves the cursor with direction 3, which isHandled produces for code 3
                        // when swapState is not 0.
                        this.cursorTile.onKey(game.state, 3);
                        break;
                    case 9:
                    case 32:
                        // Selects under the cursor, as keys 12 and 24 do in handleKey.
                        game.selectTile(this.cursorTile.col, this.cursorTile.row);
                        this.cursorTile.loadSprite(game.state);
                        break;
                    case 12:
                        bar = app.getProgress();
                        bar.handled = false;
                        this.cursorTile.onKey(game.state, 1);
                        bar = app.getProgress();
                        bar.handled = true;
                        break;
                    case 13:
                        if (game.mode == 2) {
                            bar = app.getProgress();
                            bar.handled = false;
                            app.getProgress().applyDelta(10, true, 2);
                            bar = app.getProgress();
                            bar.handled = true;
                        }

                        this.limitReached = true;
                        return;
                    case 16:
                        this.stepAccum += deltaTime;
                        bar = app.getProgress();
                        bar.handled = false;

                        // Each full 45 ms pushes the gauge by 32767; a 100 ms frame gives two
                        // pushes and carries 10 ms.
                        while (this.stepAccum >= 45) {
                            this.stepAccum -= 45;
                            app.getProgress().update(32767);
                        }

                        bar = app.getProgress();
                        // Once the gauge's state turns nonzero, it is hidden and the step stops
                        // repeating.
                        if (bar.state != 0) {
                            app.getProgress().setVisible(false, true, false);
                            this.limitReached = true;
                        }

                        bar = app.getProgress();
                        bar.handled = true;
                        return;
                    case 21:
                        this.stepAccum += deltaTime;
                        bar = app.getProgress();
                        bar.handled = false;

                        // Each full 400 ms adds 20 points, and in mode 2 also moves the gauge; a
                        // 1000 ms frame gives two adds and carries 200.
                        while (this.stepAccum >= 400) {
                            this.stepAccum -= 400;
                            game.addScore(20);
                            if (game.mode == 2) {
                                app.getProgress().applyDelta(20, true, 3);
                            }
                        }

                        bar = app.getProgress();
                        bar.handled = true;
                        return;
                    case 22:
                        this.stepAccum += deltaTime;
                        bar = app.getProgress();
                        bar.handled = false;

                        // Each full 150 ms adds 30 points. When the gauge's state turns nonzero,
                        // the gauge is shown and the step ends.
                        while (this.stepAccum >= 150) {
                            this.stepAccum -= 150;
                            game.addScore(30);
                            if (game.mode == 2) {
                                app.getProgress().applyDelta(30, true, 2);
                            }
                        }

                        bar = app.getProgress();
                        if (bar.state != 0) {
                            app.getProgress().setVisible(true, false, true);
                            this.limitReached = true;
                        }

                        bar = app.getProgress();
                        bar.handled = true;
                        return;
                    case 33:
                        bar = app.getProgress();
                        bar.handled = false;
                        this.cursorTile.onKey(game.state, -1);
                        bar = app.getProgress();
                        bar.handled = true;
                        break;
                    case 34:
                        bar = app.getProgress();
                        // Brings a finished gauge back to state 0 at position 1 and shows its
                        // fill, marker and indicator again.
                        if (bar.state != 0) {
                            bar = app.getProgress();
                            bar.state = 0;
                            bar.handled = false;
                            bar.position = 1;
                            bar.fillSprite.setVisible(true);
                            bar.markerSprite.setVisible(true);
                            bar.indicatorSprite.setVisible(true);
                        }

                        if (game.mode == 2) {
                            bar = app.getProgress();
                            bar.handled = false;
                            app.getProgress().applyDelta(10, true, 1);
                            bar = app.getProgress();
                            bar.handled = true;
                        }
                        break;
                    default:
                        return;
                }

                this.limitReached = true;
            }
        }
    }
}
