/*
 * Runs the play screen for an 8 by 8 tile board whose cells are indexed row * 8 + col. load builds
 * the tile sprites and drop animations, start then seeds or restores the game, and update is the
 * per-frame loop. onKey and onKeyRepeat move the BoardCursor and leave a direction that update
 * turns into a neighbour swap on GameState. update also drives the BoardView animState machine,
 * idle hints, a periodic board replay, and the timed message whose expiry runs the action queued
 * by onEvent; in demo mode the scripted stages of updateDemo play instead. GameState and TimeBar
 * are reached through GameMain.getInstance() and are shared with the rest of the game.
 */
package unnamed;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.flight.ad;
import ca.lanredex.flight.ag;
import ca.lanredex.flight.ah;
import ca.lanredex.flight.ap;
import ca.lanredex.flight.bd;
import ca.lanredex.flight.bf;
import ca.lanredex.flight.bg;
import ca.lanredex.flight.bj;
import ca.lanredex.flight.bk;
import ca.lanredex.flight.bl;
import ca.lanredex.flight.bo;
import ca.lanredex.flight.y;
import ca.lanredex.flight.z;

public final class GameScreen2 extends GameScreen {
	public bo boardBackground;
	public bo hintPanel;
	/**
	 * -1 until load places the board at (16, 61), the same point as statusPanel's origin.
	 */
	public int cursorX;
	public int cursorY;
	public bo boardOverlay;

	private FramedPanel timerWidget;
	private FramedPanel messageWidget;
	private FramedPanel bonusWidget;
	private bg levelLabel;

	public BoardCursor board;

	private bg movesLabel;
	private bg messageLabel;
	/**
	 * update counts messageTimeLeft down only while this animation's j() is false.
	 */
	private bj messageAnim;
	private bj waitCountdown;
	private int waitTime;

	/**
	 * Milliseconds the current message stays up; showMessage sets 2160, and reaching 0 runs
	 * pendingAction.
	 */
	public int messageTimeLeft;

	/**
	 * Milliseconds since the last hint or event 15; at 15000 update shows a hint.
	 */
	private int idleTime;
	/**
	 * Milliseconds of play since the last full-board replay; update starts one at 60000.
	 */
	private int gameTime;
	private int messageX;
	private int messageY;
	private boolean gameOver;
	/**
	 * Milliseconds since the last key press or repeat; the 60 s replay waits until this reaches
	 * 3000.
	 */
	private int elapsedTime;
	/**
	 * Action queued by onEvent, run by update when the message expires and then reset to -1; only
	 * 3 and 5 have cases.
	 */
	private int pendingAction;

	/**
	 * When set, updateDemo skips exactly one call and clears it.
	 */
	public boolean skipNextTick;
	public boolean demoMode;

	/**
	 * True once the current demo stage has shown its tip or run its action; the stage then only
	 * waits for stageTimer to go negative.
	 */
	private boolean stageDone;
	private boolean demoFinished;

	public bo statusPanel;
	/**
	 * Counts demo stages that showed a tip; printed in countLabel as the step number.
	 */
	public int stepCount;

	/**
	 * Number of demo stages to play: 17 in mode 1, 25 in mode 2, 0 in any other mode.
	 */
	private int maxStage;

	/**
	 * Row of stageTable being played; -1 before the first stage, so the first advance lands on row
	 * 0.
	 */
	public int stageIndex;

	private int stageTime;

	public int stageTimer;
	public int stageCount;

	private FramedPanel cancelButton;
	private FramedPanel okButton;
	private bg infoText;
	private bg countLabel;

	// Demo script: duration of each stage and the index of its tip text (-1 for none)
	private int[][] stageTable = new int[35][2];

	// Key sequence that unlocks the cheats
	private int[] keySequence = new int[6];
	/**
	 * Milliseconds since key 17 was released; past 3000, update opens sequence entry.
	 */
	private int keyTimer;
	private boolean keyTimerRunning;
	/**
	 * Next index into keySequence while entry is open, -1 otherwise; onKeyRepeat ignores input
	 * while it is open.
	 */
	private int keyPos;
	/**
	 * Set true when entry opens and cleared by the first wrong key; checked after the sixth key.
	 */
	private boolean keyMatched;

	private boolean fpsEnabled;
	/**
	 * Releases of key 15 during sequence entry still needed before the FPS readout turns on.
	 */
	private int fpsKeyPresses;
	private ca.lanredex.flight.a fpsHistory;
	/**
	 * Starts at 32767 so the first average always becomes the lowest.
	 */
	private int lowestFps;
	/**
	 * Milliseconds the average has stayed at 5 or below; over 2000 sets fpsTooLow, which freezes
	 * the readout.
	 */
	private int lowFpsTime;
	private boolean fpsTooLow;

	public GameScreen2(byte id) {
		super((byte) 11);
		cursorX = -1;
		cursorY = -1;
		pendingAction = -1;
		demoMode = GameMain.getInstance().getState().demo;
		stageIndex = -1;
		keyPos = -1;
		fpsKeyPresses = 3;
		lowestFps = 32767;
		fpsHistory = new ca.lanredex.flight.a();

		stageTable[0][0] = 4000;
		stageTable[0][1] = 5;
		stageTable[1][0] = 2000;
		stageTable[1][1] = 6;
		stageTable[2][0] = 0;
		stageTable[2][1] = -1;
		stageTable[3][0] = 2000;
		stageTable[3][1] = -1;
		stageTable[4][0] = 750;
		stageTable[4][1] = -1;
		stageTable[5][0] = 750;
		stageTable[5][1] = -1;
		stageTable[6][0] = 750;
		stageTable[6][1] = -1;
		stageTable[7][0] = 3000;
		stageTable[7][1] = 7;
		stageTable[8][0] = 0;
		stageTable[8][1] = -1;
		stageTable[9][0] = 1500;
		stageTable[9][1] = -1;
		stageTable[10][0] = 3000;
		stageTable[10][1] = 8;
		stageTable[11][0] = 0;
		stageTable[11][1] = -1;
		stageTable[12][0] = 1000;
		stageTable[12][1] = -1;
		stageTable[13][0] = 2000;
		stageTable[13][1] = -1;
		stageTable[14][0] = 3500;
		stageTable[14][1] = 11;
		stageTable[15][0] = 3000;
		stageTable[15][1] = 12;
		stageTable[16][0] = 4500;
		stageTable[16][1] = -1;
		stageTable[17][0] = 3000;
		stageTable[17][1] = 13;
		stageTable[18][0] = 0;
		stageTable[18][1] = -1;
		stageTable[19][0] = 3000;
		stageTable[19][1] = 14;
		stageTable[20][0] = 3000;
		stageTable[20][1] = 9;
		stageTable[21][0] = 2000;
		stageTable[21][1] = -1;
		stageTable[22][0] = 3000;
		stageTable[22][1] = -1;
		stageTable[23][0] = 3000;
		stageTable[23][1] = 10;
		stageTable[32][0] = 1500;
		stageTable[32][1] = -1;
		stageTable[33][0] = 1000;
		stageTable[33][1] = -1;
		stageTable[34][0] = 1000;
		stageTable[34][1] = -1;
		// From stageIndex -1, updateDemo's jumps make mode 1 play rows 0 to 13 then 20 to 22 (17
		// stages) and mode 2 play 0 to 18, 32 to 34, 19, 21 and 22 (25 stages); other modes keep
		// 0, so the first advance ends the demo.
		switch (GameMain.getInstance().getState().mode) {
		case 1:
			maxStage = 17;
			break;
		case 2:
			maxStage = 25;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the key was consumed. In demo mode only keys 5, 14 and 6 get past the
	 * first check, and nothing does once gameOver is set.
	 */
	public final boolean onKey(int keyCode, boolean pressed) {
		if (demoMode && keyCode != 5
				&& keyCode != 14 && keyCode != 6)
			return false;
		if (gameOver) {
			return false;
		}
		GameState state = GameMain.getInstance().getState();
		// Releasing key 17 starts the timer update uses to open sequence entry, and pressing it
		// again stops that timer, so the key must stay up for the full 3000 ms; not offered once
		// cheats are on or in mode 3.
		if (keyCode == 17 && !state.cheatsEnabled && state.mode != 3) {
			keyTimer = 0;
			keyTimerRunning = !pressed;
		}
		// Entry keys are compared on release. Key 15 is held back for the FPS counter until that
		// turns on, and only then counts as a sequence key.
		if (keyPos != -1 && !pressed) {
			if (keyCode == 15 && !fpsEnabled) {
				if (--fpsKeyPresses == 0) {
					fpsEnabled = true;
					// Ten 32767 samples give update's averaging a full window before real samples
					// arrive; the loop below sets tiles 48 to 63, the bottom two rows, to 3.
					for (int n = 10; n > 0; n--) {
						fpsHistory.a(32767);
					}
					for (int n = 16; n > 0; n--) {
						state.setTile(64 - n, 3);
					}
				}
			} else {
				// A wrong key only clears keyMatched; entry still takes all six keys before
				// closing.
				if (keySequence[keyPos] != keyCode)
					keyMatched = false;
				keyPos++;
				if (keyPos == 6) {
					keyPos = -1;
					if (keyMatched) {
						// If the FPS readout is already on, a correct sequence also solves the
						// board.
						if (fpsEnabled) {
							state.solve();
						}
						state.cheatsEnabled = true;
						GameMain.getInstance().playSound(0, true);
					}
					keyMatched = false;
					// Matched or not, play resumes: phase 2 and event 18 undo the phase 1 and
					// event 19 that opened entry.
					state.phase = 2;
					onEvent(18, true, -1);
				}
			}
		}
		boolean handled = false;
		// The base class sees every key, including those this method then reports as unhandled.
		super.onKey(keyCode, pressed);
		if (pressed) {
			elapsedTime = 0;
			handled = true;
			// Without cheats only keys 5, 22 and 24 go on; 24 has no case below, so it falls to
			// default and returns false.
			if (!state.cheatsEnabled && keyCode != 5 && keyCode != 22 && keyCode != 24) {
				return false;
			}
			switch (keyCode) {
			case 5:
			case 22:
				if (board.active) {
					board.i(true);
					state.selectTile(board.row, board.col);
					board.onSelect(state.phase);
				}
				break;
			case 15:
				// Cheat key: adds 100 points per level, and in mode 2 adds the same amount to the
				// time bar.
				state.addScore(100 * state.level);
				if (state.mode == 2) {
					TimeBar timeBar = GameMain.getInstance().getTimeBar();
					timeBar.addTime(100 * state.level, true, 2 * state.level);
				}
				break;
			case 16:
				state.solve();
				break;
			case 17:
				if (state.phase != 1 && state.controlScheme != 2 && state.controlScheme != 3) {
					state.shuffle();
				}
				break;
			case 18:
				if (state != null && state.mode != 1) {
					TimeBar timeBar = GameMain.getInstance().getTimeBar();
					// Dividing the speed by 7 and later multiplying it back toggles slow motion;
					// skipped in mode 1.
					timeBar.speed = timeBar.slowMotion ? timeBar.speed * 7
							: timeBar.speed / 7;
					timeBar.slowMotion = !timeBar.slowMotion;
				}
				break;
			case 20:
				if (state != null && state.canShowHint()) {
					state.showHint();
				}
				break;
			case 26:
				if (board != null && board.active) {
					int row = board.row;
					int col = board.col;
					// Sets the cell under the cursor to -1, the empty value update refuses to swap
					// with.
					state.setTile((row << 3) + col, -1);
				}
				break;
			default:
				handled = false;
				break;
			}
		}
		return handled;
	}

	/**
	 * Handles the direction keys, also while held: 25, 19, 21 and 23 are first mapped to 2, 1, 3
	 * and 4. The result is ±1 for vertical and ±3 for horizontal moves, the codes update's swap
	 * switch reads from board.direction. Ignored in demo mode, after game over and during sequence
	 * entry.
	 */
	public final boolean onKeyRepeat(int keyCode) {
		if (demoMode)
			return false;
		if (!gameOver && keyPos == -1) {
			boolean handled = true;
			elapsedTime = 0;
			GameState state = GameMain.getInstance().getState();
			int direction = 1;
			if (keyCode == 25) {
				keyCode = 2;
			} else if (keyCode == 19) {
				keyCode = 1;
			} else if (keyCode == 21) {
				keyCode = 3;
			} else if (keyCode == 23) {
				keyCode = 4;
			}
			switch (keyCode) {
			case 2:
			case 4:
				// Keys 2 and 4 give negative directions: 2 becomes -1 and 4 becomes -3.
				direction = -(keyCode - 1);
				board.i(true);
				// fall through

			case 1:
			case 3:
				// Keys 1 and 3 keep their own code as direction; a negative value from the case
				// above is left alone.
				if (direction > 0)
					direction = keyCode;
				// Control scheme 0 mirrors every direction, so key 1 sends -1 and key 4 sends 3.
				if (state.controlScheme == 0)
					direction = -direction;
				board.move(state.phase, direction);
				board.i(true);
				break;

			default:
				handled = false;
				break;
			}
			return handled;
		}
		return false;
	}

	/**
	 * Per-frame step with time and delta in milliseconds; the body runs only while root is set,
	 * but super.update runs on every call.
	 */
	public final void update(int time, int delta) {
		if (root != null) {
			if (fpsEnabled && !fpsTooLow) {
				int total = 0;
				z text = new z(bf.a("FPS: "));
				if (delta > 0) {
					// 1000 / delta turns the frame time into frames per second, e.g. 40 ms gives
					// 25.
					fpsHistory.a(1000 / delta);
					ca.lanredex.flight.a history = fpsHistory;
					// The sample at index 0 is then dropped by shifting each later one down and
					// decrementing the count b, so the average covers the newest samples.
					if (history.b > 0) {
						if (history.b > 0) {
							history.b--;
						}
						for (int n = 0; n < history.b; n++) {
							history.a[n] = history.a[n + 1];
						}
					}
				}
				for (int n = fpsHistory.b - 1; n >= 0; n--) {
					total += fpsHistory.a[n];
				}
				int average = total / fpsHistory.b;
				// An average of 5 or less for over 2000 ms switches the labels to FPS TOO LOW;
				// from then on this whole block is skipped.
				if (average <= 5) {
					lowFpsTime += delta;
					if (lowFpsTime > 2000) {
						fpsTooLow = true;
					}
				} else {
					lowFpsTime = 0;
				}
				if (fpsTooLow) {
					text.a(bf.a("FPS TOO LOW"));
					topLabel.a(new z(text));
					bottomLabel.a(new z(text));
				} else {
					text.b(new z(average));
					bottomLabel.a(new z(text));
					// The top label changes only when a new lowest average appears.
					if (average < lowestFps) {
						text.a(bf.a("LOWEST: "));
						lowestFps = average;
						text.b(new z(average));
						topLabel.a(new z(text));
					}
				}
			}

			// Three seconds after key 17 was released, entry opens at position 0 with keyMatched
			// true, and phase 1 plus event 19 lock the board until onKey closes it.
			if (keyTimerRunning) {
				keyTimer += delta;
				if (keyTimer > 3000) {
					keyTimerRunning = false;
					keyPos = 0;
					keyMatched = true;
					GameState state = GameMain.getInstance().getState();
					state.phase = 1;
					onEvent(19, true, -1);
				}
			}

			elapsedTime += delta;
			GameMain game = GameMain.getInstance();
			GameState state = game.getState();
			int mode = state.mode;
			if (!gameOver) {
				GameMain current = GameMain.getInstance();
				TimeBar timeBar = current.getTimeBar();
				GameScreen2 screen = (GameScreen2) current.getCurrentScreen();
				if (state.phase == 6) {
					screen.setHintPanelVisible(true);
					state.endGame();
				} else if (state.phase == 1) {
					// Intro: at 1500 ms the bar warnings are set, and at 3000 ms event 5 shows its
					// message and queues action 5; introPhase 2 stops this timing.
					if (state.introPhase != 2) {
						state.introTime += delta;
						if (state.introTime >= 1500 && state.introPhase == 0) {
							timeBar.setWarnings(false, true, false);
							state.introPhase = 1;
						} else if (state.introTime >= 3000 && state.introPhase == 1) {
							screen.onEvent(5, state.active, 5);
							state.introTime = 0;
							state.introPhase = 2;
						}
					}
					BoardView view = state.boardView;
					// Once view.M reaches view.I, finishAnim runs for the current animState and
					// that state picks the next step.
					if (view.M >= view.I) {
						int animState = state.boardView.animState;
						state.boardView.finishAnim(animState);
						// States 11 and 12 end a swap step: differing swap cells are applied with
						// swapPhase 1, equal ones return play to phase 2, and both slots are
						// cleared either way.
						if (animState != 12 && animState != 11) {
							if (animState == 9) {
								state.finishSwap(true);
							} else if (animState == 10) {
								state.boardView.finishAnim(9);
								state.finishSwap(false);
							} else if (animState == 4) {
								// State 4 readies the board: event 0 fires only before the first
								// move, then event 18 enables the cursor in phase 2.
								state.boardView.finishAnim(9);
								state.boardView.setSpeed(1);
								if (state.moveCount == 0) {
									screen.onEvent(0, state.active, -1);
								}
								screen.onEvent(18, state.active, -1);
								state.phase = 2;
								state.updateSelection();
								if (state.mode == 2 && !state.demo) {
									timeBar.animated = false;
								}
							} else if (animState == 7) {
								state.completeLevel();
								state.phase = 5;
							} else if (animState == 5 || animState == 3) {
								// State 3 starts the next round; state 5 completes the level and
								// raises event 16, which sets gameOver, when gameOverPending is
								// set, and otherwise ends the game.
								if (animState == 3) {
									state.stuck = false;
									state.nextRound();
								} else if (state.gameOverPending) {
									state.completeLevel();
									screen.onEvent(16, state.active, -1);
								} else {
									state.endGame();
								}
							}
						} else {
							if (state.swap[0] != state.swap[1]) {
								state.applySwap();
								state.swapPhase = 1;
							} else {
								state.phase = 2;
							}
							state.swap[0] = -1;
							state.swap[1] = -1;
						}
					}
				} else {
					// Outside phase 1, a timed-out bar on an active state reshuffles the board,
					// except in the demo.
					if (timeBar.timeUp != 0 && state.active) {
						if (!state.demo) {
							state.shuffle();
						}
					}
				}

				// The demo skips the bar update, idle hints and replay here; updateDemo drives the
				// bar instead.
				if (!demoMode) {
					game.getTimeBar().update(delta);
					if (state.phase != 1 && state.phase != 0) {
						if (state.mode != 3 && !game.isSuspended()) {
							idleTime += delta;
							// After 15 s without a hint or event 15, a hint is shown unless the
							// popup menu is open, and the timer restarts either way; mode 3 and a
							// suspended game never count.
							if (idleTime >= 15000) {
								if (!popupMenu.isOpen()) {
									state.showHint();
								}
								idleTime = 0;
							}
						}
						gameTime += delta;
						if (gameTime >= 60000) {
							// Holding gameTime at 60000 retries every frame until the player has
							// gone 3 s without a key.
							if (elapsedTime >= 3000) {
								// Replay the appear animation over the whole board, row by row
								BoardView view = state.boardView;
								// Cell (row, col) starts 25 * (row + col) ms in. delay ends at 375
								// after row 7, so refillDuration is 600: the last cell's 350 ms
								// start plus 250.
								int delay = 0;
								int rowDelay = 0;
								if (view.refilling) {
									view.finishRefill();
								}
								for (int row = 0; row < 8; row++) {
									delay = rowDelay;
									for (int col = 0; col < 8; col++) {
										int index = (row << 3) + col;
										if (view.tiles[index].startAnim(0, null, view.appearAnim)) {
											view.tiles[index].setDelay(delay);
											view.tiles[index].attach(view.tileLayer);
										}
										delay += 25;
									}
									rowDelay += 25;
								}
								view.refillDuration = delay + 250 - 25;
								view.refilling = true;
								view.tileLayer.O = false;
								view.O = false;
								gameTime = 0;
							} else {
								gameTime = 60000;
							}
						}
					}
				} else {
					updateDemo(delta);
				}

				// When board.direction is non-zero and moveState is 2, phase 3 turns it into a
				// swap of the cursor cell with a neighbour: -3 is col + 1, -1 is +8 (next row), 1
				// is -8 and 3 is col - 1.
				int direction = board.direction;
				if (direction != 0 && board.moveState == 2) {
					int row = board.row;
					int col = board.col;
					boolean swapped = false;
					if (state.phase == 3) {
						state.swap[0] = (row << 3) + col;
						switch (direction) {
						case -3:
							// Board edges and empty (-1) neighbours give no swap; e.g. cell 3 (row
							// 0, col 3) with -3 pairs with cell 4.
							if (col < 7) {
								state.swap[1] = state.swap[0] + 1;
								if (state.tiles[state.swap[1]] == -1) {
									swapped = false;
									break;
								}
								swapped = state.trySwap();
							}
							break;

						case -1:
							if (row < 7) {
								state.swap[1] = state.swap[0] + 8;
								if (state.tiles[state.swap[1]] == -1) {
									swapped = false;
									break;
								}
								swapped = state.trySwap();
							}
							break;

						case 1:
							if (row > 0) {
								state.swap[1] = state.swap[0] - 8;
								if (state.tiles[state.swap[1]] == -1) {
									swapped = false;
									break;
								}
								swapped = state.trySwap();
							}
							break;

						case 3:
							if (col > 0) {
								state.swap[1] = state.swap[0] - 1;
								if (state.tiles[state.swap[1]] == -1) {
									swapped = false;
									break;
								}
								swapped = state.trySwap();
							}
							break;

						default:
							break;
						}
						// A refused swap clears both slots back to -1, the no-swap value start and
						// the state 11/12 branch also use.
						if (!swapped) {
							state.swap[0] = -1;
							state.swap[1] = -1;
						}
					}
					BoardCursor cursor = board;
					int moveTime;
					// After a swap the cursor follows the tile to the neighbour cell and flips;
					// moveAnim.M gets 500 after a swap and 700 when nothing moved.
					if (swapped) {
						if (cursor.direction == 3)
							cursor.col--;
						else if (cursor.direction == -3)
							cursor.col++;
						else if (cursor.direction == -1)
							cursor.row++;
						else if (cursor.direction == 1)
							cursor.row--;
						moveTime = 200;
						cursor.flipped = !cursor.flipped;
					} else {
						moveTime = 400;
					}
					cursor.moveAnim.a(ca.lanredex.flight.e.a(-1, 16));
					cursor.moveAnim.M = moveTime + 300;
					cursor.moveAnim.O = false;
					// Clearing direction and setting moveState 1 makes this block run once per
					// move.
					cursor.direction = 0;
					cursor.moveState = 1;
				}
			}

			// While waitCountdown's j() is false, waitTime (400 from show) counts down and then
			// restarts the countdown at 0.
			if (!waitCountdown.j()) {
				waitTime -= delta;
				if (waitTime <= 0) {
					restartWaitCountdown();
				}
			}
			if (!messageAnim.j()) {
				// Frames of 400 ms or more count as only 100, so one long stall cannot cut the
				// 2160 ms message short.
				if (delta < 400) {
					messageTimeLeft -= delta;
				} else {
					messageTimeLeft -= 100;
				}
				if (messageTimeLeft <= 0) {
					messageTimeLeft = 0;
					messageAnim.h();
					messageLabel.i(false);
					// The queued action runs once, right as the message expires, and is then
					// cleared to -1.
					switch (pendingAction) {
					case 3: {
						state.playSound(22, state.active);
						state.boardView.stopAnims();
						BoardView view = state.boardView;
						view.finishAnim(10);
						ap pkg = GameMain.getInstance().getPackage((byte) 10);
						ah moveAnim = ah.a(pkg.c(44));
						ah fadeAnim = ah.a(pkg.c(45));
						view.bannerIn = (ca.lanredex.flight.d) pkg.c(46);
						view.bannerOut = (ca.lanredex.flight.d) pkg.c(47);
						int delay = 0;
						// Rows start 235 ms apart beginning at 235 for row 0, so row 7 starts at
						// 1880 and the view is passed 1880 + 625 = 2505.
						for (int n = 0; n < 64; n++) {
							if (n % 8 == 0) {
								delay += 235;
							}
							if (view.tiles[n].startAnim(3, moveAnim, fadeAnim)) {
								view.tiles[n].setDelay(delay);
								view.tiles[n].attach(view.tileLayer);
							}
						}
						view.a(delay + 625);
						GameMain owner = GameMain.getInstance();
						GameScreen2 screen = (GameScreen2) owner.getCurrentScreen();
						view.modeIcon = new ModeIcon(owner.getState().mode);
						view.modeIcon.a(screen.boardOverlay);
						view.modeIcon.K();
						view.modeIcon.i(false);
						view.bannerIn.a(view.modeIcon, 1);
						view.bannerOut.a(view.modeIcon, 5);
						view.tileLayer.a(view.bannerIn, 0, 32767);
						view.tileLayer.a(view.bannerOut, 0, 32767);
						view.tileLayer.O = false;
						view.O = false;
						view.animState = 3;
						// Outside mode 3 the score gains 10 for each count from countMatches(3,
						// 1).
						if (state.mode != 3) {
							state.addScore(state.countMatches(3, 1) * 10);
						}
						state.phase = 1;
						GameScreen2 currentScreen = (GameScreen2) GameMain.getInstance().getCurrentScreen();
						currentScreen.onEvent(19, state.active, -1);
						state.phase = 1;
						break;
					}
					case 5: {
						BoardView view = state.boardView;
						view.stopAnims();
						view.h();
						// Each of the 64 tiles gets the break animation; the view is then passed
						// 2199 and animState 5, which the state machine above turns into a level
						// end or game over.
						for (int row = 0; row < 8; row++) {
							for (int col = 0; col < 8; col++) {
								int index = (row << 3) + col;
								if (view.tiles[index].startAnim(5, view.breakAnim, view.breakFadeAnim)) {
									view.tiles[index].setDelay(ca.lanredex.flight.w.a((short) 0, (short) 400));
									view.tiles[index].attach(view.tileLayer);
								}
							}
						}
						view.a(2199);
						view.tileLayer.O = false;
						view.O = false;
						view.animState = 5;
						// Vibration replaces the sound when it is on; phase becomes 1 in both
						// branches.
						if (GameMain.getInstance().isVibrationOn()) {
							GameMain.getInstance().vibrate(500, state.active);
							state.phase = 1;
							break;
						}
						state.playSound(21, state.active);
						state.phase = 1;
						break;
					}
					default:
						break;
					}
					pendingAction = -1;
				}
			} else if (gameOver) {
				switch (mode) {
				case 1:
				case 2:
					openScreen(102);
					break;
				default:
					break;
				}
				gameOver = false;
			}
		}
		super.update(time, delta);
	}

	/**
	 * Sets up a new or restored game; it needs load to have run first, since it uses the board
	 * cursor and BoardView tiles built there.
	 */
	public final void start() {
		GameMain game = GameMain.getInstance();
		game.resetInput();
		GameMain.getInstance().setPauseFlag(false);

		// The sequence is written again on every start.
		keySequence[0] = 19;
		keySequence[1] = 21;
		keySequence[2] = 20;
		keySequence[3] = 19;
		keySequence[4] = 25;
		keySequence[5] = 24;
		// The cursor stays disabled until event 18 enables it.
		board.setEnabled(false);
		GameState state = game.getState();
		TimeBar timeBar = GameMain.getInstance().getTimeBar();
		BoardView view = state.boardView;
		GameMain.getInstance().addAnimation(view, true);
		// The view's layers are rebuilt on every start, sized 64 for the per-cell layers, 42 for
		// scores and 130 for tiles.
		view.h();
		view.selectLayer = new bk(64);
		view.a(view.selectLayer);
		view.selectLayer.h();
		view.hintLayer = new bk(64);
		view.a(view.hintLayer);
		view.hintLayer.h();
		view.effectLayer = new bk(64);
		view.a(view.effectLayer);
		view.effectLayer.h();
		view.swapAnim = new bj();
		view.a(view.swapAnim);
		view.swapAnim.a(view.swapFrom);
		view.swapAnim.a(view.swapTo);
		view.swapAnim.h();
		view.scoreLayer = new bk(42);
		view.a(view.scoreLayer);
		view.scoreLayer.h();
		view.tileLayer = new bk(130);
		view.a(view.tileLayer);
		view.tileLayer.h();
		// Phase 0 is a fresh game: the demo always seeds 12345, so its board is the same on every
		// run, as the fixed stageTable script needs; other games draw a seed. All 64 cells start
		// empty (-1).
		if (state.phase == 0) {
			short seed;
			if (state.demo)
				seed = 12345;
			else
				seed = ca.lanredex.flight.w.a((short) 0, (short) 32767);
			state.random.a = seed;
			timeBar.animated = false;
			timeBar.setup(state.mode, 1);
			timeBar.animated = true;
			for (int n = 0; n < 64; n++)
				state.tiles[n] = -1;
		}
		// The save is read field by field in this exact order, so any change here must change the
		// save layout to match.
		if (state.hasSave) {
			GameMain owner = GameMain.getInstance();
			ca.lanredex.flight.f save = new ca.lanredex.flight.f(GameMain.getSaveName((byte) state.mode), (byte) 0);
			state.gameOverPending = (save.b() == 1);
			state.cheatsEnabled = (save.b() == 1);
			state.mode = save.b();
			state.stage = save.b();
			state.level = save.b();
			state.lives = save.b();
			state.swap[0] = save.b();
			state.swap[1] = save.b();
			for (int n = 0; n < 64; n++)
				state.tiles[n] = save.b();
			state.score = save.d();
			state.bestScore = save.d();
			state.totalScore = save.d();
			state.moveCount = save.d();
			owner.getTimeBar().setup(state.mode, state.level);
			TimeBar savedBar = owner.getTimeBar();
			savedBar.timeUp = save.b();
			savedBar.bonusTime = save.b();
			savedBar.remaining = save.c();
			savedBar.total = save.c();
			savedBar.stage = save.c();
			// A bar saved as timed up keeps its time-up display.
			if (savedBar.timeUp == 1)
				savedBar.timeUpShown = true;
			owner.getTimeBar().animated = false;
			owner.getTimeBar().addTime(0, true, 0);
			owner.getTimeBar().animated = true;
			save.a();
			// An unfinished saved game goes on with the next round, marked continued if any move
			// had been made.
			if (!state.isFinished()) {
				if (state.moveCount > 0)
					state.continued = true;
				state.nextRound();
			}
		}
		timeBar.reset();

		state.begin();

		super.start();
		// The demo replaces both softkey texts and sets their e values to 99 and 100.
		if (demoMode) {
			ap pkg = GameMain.getInstance().getPackage((byte) 6);
			setSoftkeyText(5, (z) pkg.c(19));
			leftSoftkey.a(true);
			setSoftkeyText(6, (z) pkg.c(16));
			leftSoftkey.e = (short) 99;
			rightSoftkey.e = (short) 100;
			game.getTimeBar().animated = true;
		}
		updateLevelLabel();
		updateMovesLabel(true);
		game.setGameActive(true);
	}

	/**
	 * Unless the game is suspended, restarts the 400 ms wait countdown and shows the timer widget;
	 * the hint panel is then shown, subject to setHintPanelVisible's checks.
	 */
	public final void show() {
		GameMain game = GameMain.getInstance();
		if (!game.isSuspended()) {
			waitCountdown.O = false;
			waitTime = 400;
			setTimerVisible(true);
		}
		super.show();
		game.getState().updateSelection();
		setHintPanelVisible(true);
	}

	/**
	 * Builds the board's sprites and animations from packages 10, 11 and 6. A new BoardView is
	 * made only when state.active is set; otherwise the existing view is set up again.
	 */
	public final void load() {
		super.load();

		GameMain game = GameMain.getInstance();
		GameState state = game.getState();
		if (state.active)
			state.boardView = new BoardView(state.mode == 3);
		BoardView view = state.boardView;
		ap gamePkg = GameMain.getInstance().getPackage((byte) 11);
		// Cells are 26 px apart; cellGap adds 10 px to every fall height below.
		view.cellSize = 26;
		view.cellGap = 10;
		view.offsetX = 58;
		view.offsetY = -1;
		bo markerContainer = (bo) gamePkg.c(0);
		bo tileContainer = (bo) gamePkg.c(4);
		ah popupAnim = ah.a(gamePkg.c(22));
		for (int n = 0; n < 8; n++) {
			view.tileAnims[n] = ah.a(gamePkg.c(n + 14));
		}
		ap boardPkg = GameMain.getInstance().getPackage((byte) 10);
		ca.lanredex.flight.t scoreFont = (ca.lanredex.flight.t) boardPkg.c(3);
		int col = 0;
		int row = 0;
		ah highlightAnim = ah.a(boardPkg.c(27));
		// Walks the cells in index order with col advancing fastest, so tiles[n] sits at col n %
		// 8, row n / 8.
		for (int n = 0; n < 64; n++) {
			view.tiles[n] = new Tile(col, row);
			Tile tile = view.tiles[n];
			int size = view.cellSize;
			ca.lanredex.flight.n tileSet = (ca.lanredex.flight.n) GameMain.getInstance().getPackage((byte) 10).c(7);
			tile.sprite = new ad();
			tile.sprite.a(tileSet);
			tile.sprite.a(0);
			tile.sprite.a(tileContainer);
			// Tiles sit on a 26 px grid at (+2, +2), as the shadow below does. Example: col 3, row 2
			// is at (80, 54).
			tile.sprite.a((short) (tile.col * size + 2), (short) (tile.row * size + 2));
			tile.mainAnim = new ag();
			tile.mainAnim.a(tile.sprite, 7);
			tile.flashAnim = new ag();
			tile.flashAnim.a(tile.sprite, 1);
			view.tileShadows[n] = new ad();
			view.tileShadows[n].a(tileContainer);
			view.tileShadows[n].i(false);
			view.tileShadows[n].a((short) (col * view.cellSize + 2), (short) (row * view.cellSize + 2));
			view.tileHighlights[n] = new ag();
			view.tileHighlights[n].g = highlightAnim;
			view.tileHighlights[n].a(view.tileShadows[n], 7);
			if (++col == 8) {
				col = 0;
				row++;
			}
		}
		// 21 score labels with popup animations are pooled here, all hidden.
		for (int n = 0; n < 21; n++) {
			view.scoreLabels[n] = new bg();
			view.scoreLabels[n].a(scoreFont);
			view.scoreLabels[n].b((short) 60, (short) 33);
			bg label = view.scoreLabels[n];
			if (label.b != 1) {
				label.b = 1;
				label.L();
			}
			view.scoreLabels[n].a(((GameScreen) GameMain.getInstance().getCurrentScreen()).root);
			view.scoreLabels[n].i(false);
			view.scorePopups[n] = new ag();
			view.scorePopups[n].a(view.scoreLabels[n], 1);
			view.scorePopups[n].g = popupAnim;
			view.scorePopups[n].a(false);
		}
		for (int n = 0; n < 8; n++) {
			view.scoreAnims[n] = ah.a(boardPkg.c(n + 19));
		}

		// Drop animations for falls of 1 to 8 cells
		int[] offset = new int[2];
		// Each drop eases in over keyframes at 0, 20, 50, 70, 80 and 100 % of 150 ms per cell.
		// Example n = 2: height 52, times 0, 60, 150, 210, 240, 300 with y offsets -52, -46, -36,
		// -26, -15, 0.
		for (int n = 1; n <= 8; n++) {
			int height = n * view.cellSize;
			int fallHeight = height + view.cellGap;
			int duration = n * 150;
			view.dropAnims[n - 1] = new ah((short) 6, (byte) 2, (byte) 0, (byte) 2);
			offset[0] = 0;
			offset[1] = -height;
			view.dropAnims[n - 1].a(0, 0, offset);
			offset[1] = -height * 9 / 10;
			view.dropAnims[n - 1].a(1, (short) (duration * 20 / 100), offset);
			offset[1] = -height * 7 / 10;
			view.dropAnims[n - 1].a(2, (short) (duration * 50 / 100), offset);
			offset[1] = -height * 5 / 10;
			view.dropAnims[n - 1].a(3, (short) (duration * 70 / 100), offset);
			offset[1] = -height * 3 / 10;
			view.dropAnims[n - 1].a(4, (short) (duration * 80 / 100), offset);
			offset[1] = 0;
			view.dropAnims[n - 1].a(5, (short) duration, offset);
			// Fall k first moves from -height to -fallHeight in 200 ms, holds until (k + 1) * 68 +
			// 200, then eases like the drop; e.g. n = 1, k = 0 holds at -36 until 268 and lands at
			// 418.
			for (int k = 0; k < 8; k++) {
				int wait = (k + 1) * 68;
				view.fallAnims[n - 1][k] = new ah((short) 8, (byte) 2, (byte) 0, (byte) 2);
				offset[0] = 0;
				offset[1] = -height;
				view.fallAnims[n - 1][k].a(0, 0, offset);
				offset[0] = 0;
				offset[1] = -fallHeight;
				view.fallAnims[n - 1][k].a(1, 200, offset);
				short start = (short) (wait + 200);
				offset[0] = 0;
				offset[1] = -fallHeight;
				view.fallAnims[n - 1][k].a(2, start, offset);
				offset[1] = -fallHeight * 9 / 10;
				view.fallAnims[n - 1][k].a(3, (short) (start + duration * 20 / 100), offset);
				offset[1] = -fallHeight * 7 / 10;
				view.fallAnims[n - 1][k].a(4, (short) (start + duration * 50 / 100), offset);
				offset[1] = -fallHeight * 5 / 10;
				view.fallAnims[n - 1][k].a(5, (short) (start + duration * 70 / 100), offset);
				offset[1] = -fallHeight * 3 / 10;
				view.fallAnims[n - 1][k].a(6, (short) (start + duration * 80 / 100), offset);
				offset[0] = 0;
				offset[1] = 0;
				view.fallAnims[n - 1][k].a(7, (short) (start + duration), offset);
			}
		}
		view.selectAnim = ah.a(boardPkg.c(14));
		view.appearAnim = ah.a(boardPkg.c(29));
		view.vanishAnim = ah.a(boardPkg.c(30));
		view.breakAnim = ah.a(boardPkg.c(42));
		view.breakFadeAnim = ah.a(boardPkg.c(43));
		view.pulseAnim = ah.a(boardPkg.c(15));
		view.swapFrom = (ag) boardPkg.c(16);
		view.swapTo = (ag) boardPkg.c(17);
		view.hintMarker = (bd) boardPkg.c(18);
		view.hintMarker.a(markerContainer);

		int boardSize = game.getState().boardSize;
		int boardInset = game.getState().boardInset;
		ap cursorPkg = game.getPackage((byte) 10);
		ap menuPkg = game.getPackage((byte) 6);
		this.statusPanel = (bo) menuPkg.c(0);
		this.statusPanel.a((short) 16, (short) 61, (short) 208, (short) 130);
		this.statusPanel.a(root);
		bo okImage = (bo) menuPkg.c(1);
		okImage.a((short) 0, (short) 0, (short) 208, (short) 130);
		this.okButton = new FramedPanel(okImage, null, 2, false);
		bo cancelImage = (bo) menuPkg.c(2);
		cancelImage.a((short) 3, (short) 3, (short) 202, (short) 124);
		this.cancelButton = new FramedPanel(cancelImage, null, 3);
		this.countLabel = (bg) menuPkg.c(25);
		this.countLabel.a((short) 3, (short) 4, (short) 196, (short) 19);
		bo infoBox = (bo) menuPkg.c(4);
		infoBox.a((short) 3, (short) 19, (short) 196, (short) 105);
		this.infoText = (bg) menuPkg.c(3);
		this.infoText.a((short) 0, (short) 19, (short) 196, (short) 105);
		this.statusPanel.i(false);
		this.boardBackground = (bo) resources.c(4);
		this.hintPanel = (bo) resources.c(1);
		bo cursorContainer = (bo) cursorPkg.c(0);
		ca.lanredex.flight.n cursorSet = (ca.lanredex.flight.n) cursorPkg.c(1);
		movesLabel = (bg) resources.c(5);
		boardOverlay = (bo) resources.c(6);
		y clip = new y(cursorContainer.F());
		// The cursor container is clipped to boardSize - boardInset + 8 in both directions.
		clip.b(boardSize - boardInset + 8);
		clip.a(boardSize - boardInset + 8);
		cursorContainer.a(clip);
		cursorX = 16;
		cursorY = 61;
		this.hintPanel.b(this.hintPanel.E, this.boardBackground.F);
		this.hintPanel.a((short) cursorX, (short) cursorY);
		this.boardBackground.a((short) 0, (short) 0);
		board = new BoardCursor(cursorContainer, cursorSet, this.hintPanel.I() - 2, this.hintPanel.H(), boardSize,
				boardInset);

		// A cursor index stored by exit puts the cursor back on the same cell.
		int cursorIndex = game.getState().cursorIndex;
		if (cursorIndex != -1) {
			bl position = new bl(GameState.getTilePosition(cursorIndex));
			board.setPosition(position.a[0], position.a[1]);
		}

		cursorContainer.a(this.hintPanel.G);
		setHintPanelVisible(false);
		bo timerImage = (bo) resources.c(23);
		timerWidget = new FramedPanel(timerImage, null, 2);

		waitCountdown = (bj) resources.c(26);
		messageX = 120;
		messageY = 166;
		bo bonusImage = (bo) resources.c(25);
		bonusWidget = new FramedPanel(bonusImage, null, 3);
		levelLabel = (bg) resources.c(27);
		bo messageImage = (bo) resources.c(24);
		messageWidget = new FramedPanel(messageImage, null, 3);

		// The countdown is registered with J2MEApp.a.a.f here and removed again in release.
		J2MEApp.a.a.f.a(waitCountdown);
		waitCountdown.h();

		TimeBar timeBar = game.getTimeBar();
		ap timePkg = GameMain.getInstance().getPackage((byte) 11);
		timeBar.bar = (ca.lanredex.flight.c) timePkg.c(7);
		timeBar.barFlash = (ca.lanredex.flight.c) timePkg.c(8);
		timeBar.warning = (ca.lanredex.flight.c) timePkg.c(11);
		timeBar.frame = (ca.lanredex.flight.c) timePkg.c(13);
		timeBar.icon = (ca.lanredex.flight.c) timePkg.c(12);
		timeBar.glow = (ca.lanredex.flight.c) timePkg.c(9);
		timeBar.alert = (ca.lanredex.flight.c) timePkg.c(10);
		timeBar.alert.i(false);
		timeBar.warning.i(false);
		timeBar.barFlash.i(false);

		messageLabel = (bg) cursorPkg.c(32);
		messageAnim = (bj) cursorPkg.c(40);
		ca.lanredex.flight.d fadeAnim = (ag) cursorPkg.c(41);
		fadeAnim.a(true);
		fadeAnim.a(false);
		ca.lanredex.flight.c label = messageLabel;
		label.a(font);
		game.addAnimation(messageAnim, true);
		messageAnim.h();
		board.G.b(boardOverlay);

		messageLabel.J();
		boardOverlay.J();

		this.popupMenu.frame.J();
	}

	/**
	 * Stops sounds and detaches the popup menu before the base class unloads.
	 */
	public final void unload() {
		GameMain game = GameMain.getInstance();
		game.stopAllSounds();
		game.getPopupMenu().setOwner(null);
		game.releasePackage((byte) 23);
		super.unload();
	}

	/**
	 * Drops what load built, clearing widget content first; each field is nulled so a repeated
	 * call skips that step. The TimeBar outlives this screen, so its sprite fields are cleared
	 * too.
	 */
	public final void release() {
		GameMain game = GameMain.getInstance();
		if (timerWidget != null) {
			timerWidget.setContent((bo) null);
			timerWidget = null;
			messageWidget.setContent((bo) null);
			messageWidget = null;
		}
		if (bonusWidget != null) {
			bonusWidget.setContent((bo) null);
			bonusWidget = null;
		}
		game.getState().release();
		game.getTimeBar().animated = true;
		if (board != null) {
			board.release();
			board = null;
		}
		hintPanel = null;
		TimeBar timeBar = game.getTimeBar();
		timeBar.bar = null;
		timeBar.barFlash = null;
		timeBar.warning = null;
		timeBar.frame = null;
		timeBar.icon = null;
		timeBar.glow = null;
		timeBar.alert = null;
		if (waitCountdown != null) {
			J2MEApp.a.a.f.b(waitCountdown);
			waitCountdown = null;
		}
		if (messageAnim != null) {
			messageAnim.h();
			game.removeAnimation(messageAnim, true);
			messageLabel.i(false);
			messageLabel.a((bo) null);
			messageLabel = null;
			messageAnim = null;
		}
		if (okButton != null) {
			okButton.setContent((bo) null);
			okButton = null;
		}
		if (cancelButton != null) {
			cancelButton.setContent((bo) null);
			cancelButton = null;
		}
		super.release();
	}

	/**
	 * Outside the demo and mode 3, raises the pause flag and, unless the app is exiting, stops the
	 * board view and opens screen 18; the wait countdown restarts in every mode unless exiting.
	 */
	public final void pause() {
		GameState state = GameMain.getInstance().getState();
		boolean endless = state.mode == 3;
		if (!demoMode && !endless) {
			GameMain.getInstance().setPauseFlag(true);
		}
		if (!GameMain.getInstance().isExiting()) {
			restartWaitCountdown();
			if (state == null || !endless && !demoMode) {
				state.boardView.stop();
				openScreen(18);
			}
		}
	}

	/**
	 * Places the label so its C and D are half its E and F left of and above (messageX, messageY)
	 * = (120, 166), e.g. E 60 and F 20 give (90, 156), and keeps it up for 2160 ms.
	 */
	private void showMessage(z text) {
		messageAnim.h();
		messageLabel.a(text);
		ca.lanredex.flight.c label = messageLabel;
		short centerX = (short) messageX;
		short centerY = (short) messageY;
		label.L();
		label.C = (short) (centerX - label.E / 2);
		label.D = (short) (centerY - label.F / 2);
		label.N();
		label.L();
		messageAnim.O = false;
		messageTimeLeft = 2160;
		messageLabel.i(true);
	}

	/**
	 * Locks the cursor, hides messages and, outside the demo, stores the cursor cell as row * 8 +
	 * col (row 2, col 3 gives 19) for load to restore; phase 8 is turned back to 1.
	 */
	public final void exit(int next) {
		GameMain game = GameMain.getInstance();
		GameState state = game.getState();
		onEvent(19, true, -1);
		messageLabel.i(false);
		messageAnim.h();
		statusPanel.i(false);
		if (!demoMode) {
			int row = board.row;
			int col = board.col;
			state.cursorIndex = (row << 3) + col;
		}
		state.resumed = true;
		if (state.phase == 8) {
			state.phase = 1;
		}
		state.boardView.stop();
		if (state.boardView != null) {
			state.boardView.reset();
		}
		setTimerVisible(false);
		game.stopAllSounds();
		super.exit(next);
	}

	/**
	 * Any command while the hint panel exists raises the pause flag and disables the cursor before
	 * the base class handles it.
	 */
	public final boolean onCommand(ca.lanredex.flight.c source, int x, int y) {
		if (hintPanel != null) {
			GameMain.getInstance().setPauseFlag(true);
			onEvent(19, true, -1);
		}
		return super.onCommand(source, x, y);
	}

	/**
	 * An action other than -1 is queued as pendingAction, to run when the current message expires.
	 * Events 0 to 5 play sound event + 24 unless muted or in demo mode, then fall through to 7 to
	 * 9, which show text item event + 33 from package 10 unless the popup menu is open; with show
	 * false or in demo mode no text appears.
	 */
	public final void onEvent(int event, boolean show, int action) {
		GameMain game = GameMain.getInstance();
		GameState state = game.getState();
		if (action != -1) {
			pendingAction = action;
		}
		switch (event) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			if (!muted && !demoMode) {
				game.playSound(event + 24, show);
			}
			// fall through
		case 7:
		case 8:
		case 9:
			if (!demoMode && show) {
				z text = (z) game.getPackage((byte) 10).c(event + 33);
				if (event == 9) {
					game.playSound(16, show);
				} else if (event == 7) {
					game.playSound(17, show);
				}
				if (!popupMenu.isOpen()) {
					showMessage(text);
				}
				return;
			}
			break;
		case 6:
			if (show) {
				onEvent(19, show, -1);
				z template = (z) game.getPackage((byte) 10).c(39);
				z text = new z(template);
				// The two-digit level number replaces the first '8' of the template
				int length = bf.a(template.a);
				int pos = -1;
				for (int n = 0; n < length; n++) {
					if (template.a[n] == 56) {
						pos = n;
						break;
					}
				}
				// Example: level 7 writes '0' and '7', since 48 is the code of '0'.
				int level = state.level;
				text.a[pos++] = (byte) (48 + level / 10);
				text.a[pos] = (byte) (48 + level % 10);
				// The text is not shown in phase 0 or over the popup menu, but the level label is
				// updated anyway.
				if (!popupMenu.isOpen() && state.phase != 0) {
					showMessage(text);
				}
				updateLevelLabel();
				return;
			}
			break;
		case 15:
			idleTime = 0;
			updateMovesLabel(show);
			return;
		case 16:
			gameOver = true;
			break;
		case 18:
		case 19:
			if (show) {
				// Event 18 enables the cursor and 19 disables it; event 21 also marks it inactive,
				// which stops the select and tile-clear keys in onKey.
				board.setEnabled(event == 18);
				board.refresh();
				return;
			}
			break;
		case 21:
			board.setEnabled(false);
			board.refresh();
			board.active = false;
			return;
		default:
			break;
		}
	}

	/**
	 * Hiding passes whenever the panel exists; showing is refused in phase 0 and while the popup
	 * menu is open.
	 */
	public final void setHintPanelVisible(boolean visible) {
		if (hintPanel != null && (GameMain.getInstance().getState().phase != 0 || !visible)
				&& (!popupMenu.isOpen() || !visible)) {
			hintPanel.i(visible);
		}
	}

	private void setTimerVisible(boolean visible) {
		timerWidget.G.G.i(visible);
	}

	private void restartWaitCountdown() {
		waitCountdown.a(0, 32767);
		waitCountdown.h();
	}

	public final void updateMovesLabel(boolean refresh) {
		z text = new z();
		GameState state = GameMain.getInstance().getState();
		if (refresh) {
			text.a(new z(state.moveCount));
			movesLabel.a(text);
		}
	}

	private void updateLevelLabel() {
		GameMain game = GameMain.getInstance();
		z text = new z();
		text.a(new z(game.getState().level));
		levelLabel.a(text);
	}

	/**
	 * Plays the demo script one tick at a time, only while the state is not busy and not in phase
	 * 0.
	 */
	public final void updateDemo(int delta) {
		if (skipNextTick) {
			skipNextTick = false;
			return;
		}
		GameMain game = GameMain.getInstance();
		GameState state = game.getState();
		if (!state.isBusy() && state.phase != 0) {
			stageTimer -= delta;
			// A stage that has shown its tip or run its action waits here until stageTimer goes
			// negative; nothing runs once the demo has finished.
			if (stageDone && stageTimer >= 0 || demoFinished) {
				return;
			}
			if (GameMain.getInstance().isSuspended()) {
				return;
			}
			game.getTimeBar().update(delta);
			if (stageTimer < 0) {
				if (stageIndex == 13 && state.mode == 1) {
					stageIndex = 20;
				} else if (stageIndex == 18 && state.mode == 2) {
					stageIndex = 32;
				} else if (stageIndex == 19 && state.mode == 2) {
					stageIndex = 21;
				} else if (stageIndex == 34 && state.mode == 2) {
					stageIndex = 19;
				} else {
					stageIndex++;
				}
				stageCount++;
				// Passing maxStage ends the demo once: softkey text 20 appears and
				// setModeUnlocked(mode - 1, false) is called.
				if (stageCount > maxStage) {
					if (!demoFinished) {
						stageDone = true;
						z text = new z();
						text.a((z) GameMain.getInstance().getPackage((byte) 6).c(20));
						setSoftkeyText(5, text);
						leftSoftkey.a(true);
						demoFinished = true;
						game.setModeUnlocked(state.mode - 1, false);
					}
					return;
				}
				// Rows with duration 0 (2, 8, 11 and 18) advance on the next tick.
				stageTimer = stageTable[stageIndex][0];
				stageDone = false;
				stageTime = 0;
				// A tip stage shows its text, then text 21, stepCount, text 22, a total and ')'.
				// The total is 6 in mode 1 and 9 in mode 2, less 4 outside mode 1 while mode 1 is
				// locked, so the third tip in a locked mode 2 shows 3 and 5.
				if (stageTable[stageIndex][1] != -1) {
					stepCount++;
					ap pkg = GameMain.getInstance().getPackage((byte) 6);
					z text = new z();
					z tip = (z) pkg.c(stageTable[stageIndex][1]);
					infoText.a(tip);
					short top = (short) ((infoText.G.F - infoText.F) / 2);
					infoText.a(infoText.C, top);
					stageDone = true;
					text.a((z) pkg.c(21));
					text.b(new z(stepCount));
					text.b((z) pkg.c(22));
					z total = new z();
					int count = 0;
					if (state.mode == 1) {
						count = 6;
					} else if (state.mode == 2) {
						count = 9;
					}
					if (state.mode != 1 && !game.isModeUnlocked(1)) {
						count -= 4;
					}
					total.a(count);
					text.b(total);
					z close = new z();
					close.a(bf.a(")"));
					text.b(close);
					countLabel.a(text);
				}
				statusPanel.J();
			}
			// Cases ending in break run once, since stageDone then holds the stage until its timer
			// expires; cases 16, 21 and 22 return without it and repeat every tick for the stage's
			// duration.
			switch (stageIndex) {
			case 3:
				board.setEnabled(true);
				break;
			case 4:
			case 5:
			case 6:
				board.move(state.phase, 3);
				break;
			case 9:
			case 32:
				state.selectTile(board.row, board.col);
				board.onSelect(state.phase);
				break;
			case 12:
				game.getTimeBar().animated = false;
				board.move(state.phase, 1);
				game.getTimeBar().animated = true;
				break;
			case 13:
				if (state.mode == 2) {
					game.getTimeBar().animated = false;
					game.getTimeBar().addTime(10, true, 2);
					game.getTimeBar().animated = true;
				}
				stageDone = true;
				return;
			case 16:
				stageTime += delta;
				game.getTimeBar().animated = false;
				// Every 45 ms of demo time drains the bar with update(32767) until it reports time
				// up.
				while (stageTime >= 45) {
					stageTime -= 45;
					game.getTimeBar().update(32767);
				}
				if (game.getTimeBar().timeUp != 0) {
					game.getTimeBar().setWarnings(false, true, false);
					stageDone = true;
				}
				game.getTimeBar().animated = true;
				return;
			case 21:
				stageTime += delta;
				game.getTimeBar().animated = false;
				// Every 400 ms the score gains 20, and in mode 2 the bar gains 20 too.
				while (stageTime >= 400) {
					stageTime -= 400;
					state.addScore(20);
					if (state.mode == 2) {
						game.getTimeBar().addTime(20, true, 3);
					}
				}
				game.getTimeBar().animated = true;
				return;
			case 22:
				stageTime += delta;
				game.getTimeBar().animated = false;
				// Every 150 ms the score gains 30, and in mode 2 the bar gains 30, until the bar
				// times up.
				while (stageTime >= 150) {
					stageTime -= 150;
					state.addScore(30);
					if (state.mode == 2) {
						game.getTimeBar().addTime(30, true, 2);
					}
				}
				if (game.getTimeBar().timeUp != 0) {
					game.getTimeBar().setWarnings(true, false, true);
					stageDone = true;
				}
				game.getTimeBar().animated = true;
				return;
			case 33:
				game.getTimeBar().animated = false;
				board.move(state.phase, -1);
				game.getTimeBar().animated = true;
				break;
			case 34:
				// Clears a time-up left by earlier stages and shows the bar, icon and frame again
				// before mode 2 adds time.
				if (game.getTimeBar().timeUp != 0) {
					TimeBar timeBar = game.getTimeBar();
					timeBar.timeUp = 0;
					timeBar.animated = false;
					timeBar.stage = 1;
					timeBar.bar.i(true);
					timeBar.icon.i(true);
					timeBar.frame.i(true);
				}
				if (state.mode == 2) {
					game.getTimeBar().animated = false;
					game.getTimeBar().addTime(10, true, 1);
					game.getTimeBar().animated = true;
				}
				break;
			default:
				return;
			}
			stageDone = true;
		}
	}
}
