/*
 * Runs an eight-by-eight match-three board held in cells, in row-major order with index row*8+col,
 * where -1 is an empty cell and bit 8 marks a gem already matched in the current pass. The state
 * field drives control: update sets up and checks boards, selectCell and swapSelected take player
 * input, and scoreAndCascade or settleBoard remove runs. Removal goes from markMatches to markLine
 * to markCell, which score each run, start burst effects and widen a dirty column and row range;
 * clearMarked and dropGems then use that range to empty flagged cells and to shift and refill
 * columns. When no run remains, findMatch looks for a legal move, and checkGoal and nextLevel read
 * the shared progress gauge from GameMain to end or restart the board. release finally detaches
 * the BoardView that mirrors the cells.
 */
package unnamed;

import ca.lanredex.flight.Element;
import ca.lanredex.flight.MathUtil;
import ca.lanredex.flight.Position;
import ca.lanredex.flight.RandomGenerator;
import ca.lanredex.flight.SpriteFrame;

public class GemBoard {
   /**
    * dropGems does nothing in phase 2 and skips refilling in phase 3; advanceTurn and
    * settleBoard's dirty-range reset also skip phases 2 and 3.
    */
   public int phase;
   /**
    * 64 entries in row-major order; -1 is empty. Bit 8 is set by markCell on a matched gem until
    * clearMarked empties the cell, so type comparisons mask it off with -9.
    */
   public int[] cells;
   /**
    * Two cell indices, -1 until set; update treats two distinct entries as a pending swap to
    * score.
    */
   public int[] swapPair;
   public int lastSelected;
   public RandomGenerator random;
   /**
    * While true, postEvent drops every event; update clears it at its start.
    */
   public boolean blocked;
   public int spawnDelay;
   /**
    * Level used by computeScore, which caps it at 9, and raised by nextLevel up to 99.
    */
   public int multiplier;
   public boolean instant;
   public int speed;
   /**
    * Per-column value handed to view.queueDrop. startGame sets 3, 6 and so on up to 24, markCell
    * sets the step of the cell it flags, settleBoard resets it to -1 and setCell sets 0.
    */
   private int[] columnOffsets;
   public BoardView view;
   public int mode;
   public boolean levelUpPending;
   public boolean unlocked;
   /**
    * selectCell acts only in 2 (select, then 3) and 3 (cancel, back to 2); startGame uses 6 to
    * split its work into two calls; settleBoard leaves 2 or 7; update moves to 8 after a won, full
    * board; 0 and 9 make update build a board.
    */
   public int state;
   public int pendingMatch;
   /**
    * Longest run marked since swapSelected, scoreAndCascade or settleBoard last reset it; 4 or
    * more selects event 7 over 6.
    */
   private int longestRun;
   /**
    * Cell findMatch chose for highlightSelected; -1 when there is none.
    */
   public int hintIndex;
   public boolean won;
   public boolean lost;
   /**
    * Longest run since construction; nothing in this class resets it.
    */
   public int maxRun;
   private boolean debugFill;
   public int dropMode;
   public int matchCount;
   public int score;
   /**
    * Together with dirtyMin and dirtyMax, bounds the rows 0 to dirtyRowMax that clearMarked and
    * dropGems touch; markCell only widens it.
    */
   private int dirtyRowMax;
   /**
    * dirtyMin 8 above dirtyMax 0 is an empty range, which settleBoard restores.
    */
   private int dirtyMin;
   private int dirtyMax;
   /**
    * Consecutive successful removals in settleBoard, reset to 0 once none is found.
    */
   public int cascadeCount;
   public int totalCascades;
   public boolean showHint;
   /**
    * Runs found since the last reset, raised by markLine and fed to computeScore and the gauge.
    */
   public int comboCount;
   /**
    * Passed as the sound flag to events and screen actions; in mode 3 update also branches on it.
    */
   public boolean soundEnabled;

   /**
    * ignored is never read. The arrays start empty, with every cell and swap entry at -1.
    */
   public GemBoard(int mode, boolean ignored, boolean instant) {
      this.columnOffsets = new int[8];
      this.cells = new int[64];
      this.swapPair = new int[2];
      this.hintIndex = -1;
      // dirtyMin 8 with dirtyMax 0 starts the dirty range empty.
      this.dirtyMin = 8;
      this.multiplier = 1;
      this.mode = mode;
      this.speed = 26;
      this.spawnDelay = 4;
      this.instant = instant;
      // unlocked needs the GameMain toggle for this mode and no instant start; it selects the
      // fixed layout in generateBoard and several branches in update.
      this.unlocked = GameMain.getInstance().isToggleOn(mode) && !instant;
      this.state = 0;
      this.phase = -1;
      this.dropMode = 2;
      this.soundEnabled = true;
      this.pendingMatch = -1;
      this.random = new RandomGenerator();
      this.swapPair[0] = -1;
      this.swapPair[1] = -1;

      for(int i = 0; i < 8; ++i) {
         this.columnOffsets[i] = -1;
      }

      for(int i = 0; i < 64; ++i) {
         this.cells[i] = -1;
      }

   }

   /**
    * Advances the board one step according to state: it builds a board, restarts or finishes a
    * board that has been won or still has gaps, or checks the board for moves, a pending swap and
    * leftover runs.
    */
   public final void update() {
      this.blocked = false;
      GameScreen2 screen = (GameScreen2)GameMain.getInstance().getRootScreen();
      // States 0 and 9 without instant take the setup branch at the bottom.
      if (this.state != 0 && this.state != 9 || this.instant) {
         evaluate: {
            // Outside state 1, mode 3 with sound on and other modes with no win jump straight to
            // the match check; the remaining cases fall into the restart and win handling.
            if (this.state != 1) {
               if (this.mode == 3 && this.soundEnabled) {
                  break evaluate;
               }

               if (this.mode != 3 && !this.won) {
                  break evaluate;
               }
            }

            // Only state 1 with view.animState -1 and no win reaches the match check. Every other
            // case here restarts a board that still has empty cells, or moves a full won board
            // whose view is not in animState 4 to state 8, or returns with nothing done.
            if (this.state != 1 || this.view.animState != -1 || this.won) {
               if (!this.isFull()) {
                  this.state = 1;
                  this.nextLevel();
                  this.won = false;
                  return;
               }

               if (this.won && this.view.animState != 4) {
                  SpeedGauge gauge = GameMain.getInstance().getGameProgress();
                  gauge.stopped = false;
                  GameMain.getInstance().getGameProgress().refresh();
                  screen.onAction(19, this.soundEnabled, -1);
                  screen.onAction(4, this.soundEnabled, 3);
                  this.state = 8;
               }

               return;
            }
         }

         // A locked board with empty cells is restarted through nextLevel instead of being
         // checked.
         if (!this.unlocked && !this.isFull()) {
            this.nextLevel();
            return;
         }

         // Locked boards send action 18; unlocked boards in demo mode place the hint and status
         // panels from the current game's speed and restart the progress gauge.
         if (!this.unlocked) {
            screen.onAction(18, this.soundEnabled, -1);
         } else if (screen.demoMode) {
            GameMain game = GameMain.getInstance();
            screen.hintPanel.setSize(screen.hintPanel.width, (short)(game.getCurrentGame().speed * 3));
            screen.hintPanel.setPosition((short)screen.cursorX, (short)(screen.cursorY + 5 * game.getCurrentGame().speed));
            screen.statusPanel.setPosition((short)0, (short)(-5 * game.getCurrentGame().speed));
            // Mode 1, or toggle 1 on, selects setLayout(6, 5) with stage counters at -1; other
            // modes get setLayout(5, 2) and counters of 13.
            if (game.getCurrentGame().mode != 1 && !game.isToggleOn(1)) {
               screen.board.setLayout(5, 2);
               screen.board.setEnabled(true);
               screen.stageAttempts = 13;
               screen.stageIndex = 13;
            } else {
               screen.board.setLayout(6, 5);
               screen.stageAttempts = -1;
               screen.stageIndex = -1;
            }

            screen.stepCount = 0;
            screen.stageTimer = -1;
            screen.helpPanel.setVisible(true);
            SpeedGauge gauge = GameMain.getInstance().getGameProgress();
            gauge.stopped = false;
            gauge.setMode(GameMain.getInstance().getCurrentGame().mode, 1);
            gauge.refresh();
            gauge.stopped = true;
            screen.advance(1);
            screen.skipNextTick = true;
         }

         // The whole board is marked dirty so that removeMatches scans and dropGems handles every
         // column and row.
         this.dirtyMin = 0;
         this.dirtyMax = 7;
         this.dirtyRowMax = 7;
         // findMatch also sets hintIndex; with no move left the turn ends through advanceTurn.
         if (!this.findMatch()) {
            this.advanceTurn();
            return;
         }

         // Distinct swapPair entries are a pending swap and get scored. Equal entries, such as
         // both -1 from the constructor, remove runs already on the board and drop gems, and with
         // no run the board waits for input in state 2.
         if (this.swapPair[0] != this.swapPair[1]) {
            this.scoreAndCascade();
         } else if (this.removeMatches()) {
            this.dropGems(true);
         } else {
            this.state = 2;
         }

         if (!this.unlocked) {
            SpeedGauge gauge = GameMain.getInstance().getGameProgress();
            gauge.stopped = false;
         }

         // Clearing instant afterwards makes later calls in states 0 or 9 take the setup branch.
         GameMain.getInstance().getGameProgress().applyInput(0, true, 0);
         this.instant = false;
         return;
      }

      // An unlocked board gets the fixed layout at once and is left in view animState 4; a locked
      // board goes through startGame's two-call start.
      if (this.unlocked) {
         this.generateBoard();
         this.view.animState = 4;
         this.state = 1;
         return;
      }

      this.startGame();
   }

   /**
    * Fills cells with the fixed layout for unlocked boards or randomly for the others, then copies
    * them to the view.
    */
   private void generateBoard() {
      if (this.unlocked) {
         // variant is 1 outside mode 1 when toggle 1 is off, and it changes only cells 42 and 50.
         int variant = this.mode != 1 && !GameMain.getInstance().isToggleOn(1) ? 1 : 0;
         this.cells[0] = 0;
         this.cells[1] = 5;
         this.cells[2] = 2;
         this.cells[3] = 6;
         this.cells[4] = 1;
         this.cells[5] = 4;
         this.cells[6] = 4;
         this.cells[7] = 0;
         this.cells[8] = 0;
         this.cells[9] = 5;
         this.cells[10] = 2;
         this.cells[11] = 6;
         this.cells[12] = 0;
         this.cells[13] = 6;
         this.cells[14] = 4;
         this.cells[15] = 0;
         this.cells[16] = 1;
         this.cells[17] = 6;
         this.cells[18] = 4;
         this.cells[19] = 0;
         this.cells[20] = 0;
         this.cells[21] = 5;
         this.cells[22] = 2;
         this.cells[23] = 6;
         this.cells[24] = 0;
         this.cells[25] = 1;
         this.cells[26] = 4;
         this.cells[27] = 3;
         this.cells[28] = 1;
         this.cells[29] = 5;
         this.cells[30] = 2;
         this.cells[31] = 4;
         this.cells[32] = 1;
         this.cells[33] = 5;
         this.cells[34] = 0;
         this.cells[35] = 4;
         this.cells[36] = 0;
         this.cells[37] = 1;
         this.cells[38] = 4;
         this.cells[39] = 1;
         this.cells[40] = 0;
         this.cells[41] = 3;
         this.cells[42] = variant != 0 ? 0 : 2;
         this.cells[43] = 3;
         this.cells[44] = 1;
         this.cells[45] = 6;
         this.cells[46] = 4;
         this.cells[47] = 0;
         this.cells[48] = 1;
         this.cells[49] = 0;
         this.cells[50] = variant != 0 ? 2 : 3;
         this.cells[51] = 0;
         this.cells[52] = 2;
         this.cells[53] = 5;
         this.cells[54] = 2;
         this.cells[55] = 6;
         this.cells[56] = 2;
         this.cells[57] = 6;
         this.cells[58] = 4;
         this.cells[59] = 1;
         this.cells[60] = 6;
         this.cells[61] = 5;
         this.cells[62] = 2;
         this.cells[63] = 3;
         this.refreshView();
         return;
      }

      // Refills the whole board until findMatch reports a legal move, so a random board never
      // starts without one; on exit hintIndex holds that move.
      do {
         for(int row = 0; row < 8; ++row) {
            for(int col = 0; col < 8; ++col) {
               // getCell answers -1 off the board, so cells in the first two rows or columns are
               // tested only against neighbours that exist.
               int gem = this.random.nextInt((short)0, (short)6);
               // step to the next gem type until it no longer completes a run of three
               while(gem == this.getCell(row - 2, col) && gem == this.getCell(row - 1, col) || gem == this.getCell(row, col - 2) && gem == this.getCell(row, col - 1)) {
                  // At most two types are excluded at once, one by the column and one by the row,
                  // so this loop takes at most two increments; the modulo wraps 6 back to 0.
                  gem = (gem + 1) % 7;
               }

               this.cells[(row << 3) + col] = gem;
            }
         }
      } while(!this.findMatch());

      this.refreshView();
   }

   /**
    * Pushes all 64 cells, including empties, to the view.
    */
   public final void refreshView() {
      for(int i = 0; i < 64; ++i) {
         this.view.setGem(i, this.cells[i]);
      }

   }

   // Looks for a possible move and stores the cell to highlight in hintIndex.
   public final boolean findMatch() {
      // Scans row by row and returns at the first move found; each pattern also requires the cell
      // that would take part in the swap to be non-empty.
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            // The four corner cells are never the anchor of a pattern, though they can still be
            // read as neighbours.
            if ((row == 0 || row == 7) && (col == 0 || col == 7)) {
               continue;
            }

            int index = (row << 3) + col;
            int gem = this.cells[index];
            // Reset for each visited cell, so a false result leaves hintIndex at -1.
            this.hintIndex = -1;
            if (gem == -1) {
               continue;
            }

            // Row patterns using the row below. Example: type A at 19 (row 2, column 3), 20 and
            // 26; 26 is hinted, and swapping it up with 18 lines up 18, 19 and 20. When both
            // helper cells are below, the anchor itself is hinted, to move down a row.
            if (row != 7 && col != 0 && col != 7 && (this.cells[index - 1] == gem || this.cells[index + 8 - 1] == gem) && (this.cells[index + 1] == gem || this.cells[index + 8 + 1] == gem)) {
               if (this.cells[index + 1] == gem) {
                  if (this.cells[index - 1] != -1) {
                     this.hintIndex = index + 8 - 1;
                     return true;
                  }
               } else if (this.cells[index - 1] == gem) {
                  if (this.cells[index + 1] != -1) {
                     this.hintIndex = index + 8 + 1;
                     return true;
                  }
               } else if (this.cells[index + 8] != -1) {
                  this.hintIndex = index;
                  return true;
               }
            }

            // The same three cases mirrored onto the row above the anchor.
            if (row != 0 && col != 0 && col != 7 && (this.cells[index - 1] == gem || this.cells[index - 8 - 1] == gem) && (this.cells[index + 1] == gem || this.cells[index - 8 + 1] == gem)) {
               if (this.cells[index + 1] == gem) {
                  if (this.cells[index - 1] != -1) {
                     this.hintIndex = index - 8 - 1;
                     return true;
                  }
               } else if (this.cells[index - 1] == gem) {
                  if (this.cells[index + 1] != -1) {
                     this.hintIndex = index - 8 + 1;
                     return true;
                  }
               } else if (this.cells[index - 8] != -1) {
                  this.hintIndex = index;
                  return true;
               }
            }

            // Column patterns with helper cells in the column to the right: the hint is the
            // upper-right or lower-right cell, or the anchor itself when both matching cells sit
            // to the right.
            if (col != 7 && row != 0 && row != 7 && (this.cells[index - 8] == gem || this.cells[index - 8 + 1] == gem) && (this.cells[index + 8] == gem || this.cells[index + 8 + 1] == gem)) {
               if (this.cells[index + 8] == gem) {
                  if (this.cells[index - 8] != -1) {
                     this.hintIndex = index - 8 + 1;
                     return true;
                  }
               } else if (this.cells[index - 8] == gem) {
                  if (this.cells[index + 8] != -1) {
                     this.hintIndex = index + 8 + 1;
                     return true;
                  }
               } else if (this.cells[index + 1] != -1) {
                  this.hintIndex = index;
                  return true;
               }
            }

            // Mirror of the previous case, using the column to the left.
            if (col != 0 && row != 0 && row != 7 && (this.cells[index - 8 - 1] == gem || this.cells[index - 8] == gem) && (this.cells[index + 8 - 1] == gem || this.cells[index + 8] == gem)) {
               if (this.cells[index + 8] == gem) {
                  if (this.cells[index - 8] != -1) {
                     this.hintIndex = index - 8 - 1;
                     return true;
                  }
               } else if (this.cells[index - 8] == gem) {
                  if (this.cells[index + 8] != -1) {
                     this.hintIndex = index + 8 - 1;
                     return true;
                  }
               } else if (this.cells[index - 1] != -1) {
                  this.hintIndex = index;
                  return true;
               }
            }

            // Gap patterns with one cell between the anchor and a same-type cell. Example: A at
            // 16, 18 and 19 in row 2 with anchor 18; 16 is hinted, and moving it into 17 completes
            // 17, 18 and 19.
            if (col > 1 && col < 7 && this.cells[index - 2] == gem && this.cells[index + 1] == gem && this.cells[index - 1] != -1) {
               this.hintIndex = index - 2;
               return true;
            }

            if (col > 0 && col < 6 && this.cells[index - 1] == gem && this.cells[index + 2] == gem && this.cells[index + 1] != -1) {
               this.hintIndex = index + 2;
               return true;
            }

            // Vertical forms of the gap patterns, stepping by 16 to skip a row.
            if (row > 1 && row < 7 && this.cells[index - 16] == gem && this.cells[index + 8] == gem && this.cells[index - 8] != -1) {
               this.hintIndex = index - 16;
               return true;
            }

            if (row > 0 && row < 6 && this.cells[index - 8] == gem && this.cells[index + 16] == gem && this.cells[index + 8] != -1) {
               this.hintIndex = index + 16;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * In state 3 any tap cancels the selection; in state 2 a non-empty cell is selected and state
    * moves to 3; other states ignore the tap.
    */
   public final void selectCell(int row, int col) {
      int index = (row << 3) + col;
      if (this.state == 3) {
         this.view.clearSelection();
         this.state = 2;
         return;
      }

      if (this.state == 2) {
         if (this.cells[index] == -1) {
            return;
         }

         // Selecting the hinted cell removes the hint.
         if (index == this.hintIndex) {
            this.view.clearHint();
         }

         BoardView boardView = this.view;
         boardView.gemCells[index].stop();
         boardView.gemCells[index].play(2, null, boardView.selectionLayer);
         boardView.gemCells[index].setListener(boardView);
         boardView.animState = 2;
         boardView.selectedIndex = index;
         boardView.finished = false;
         // postEvent drops event 10 while the screen still shows a message.
         this.postEvent(10, this.soundEnabled);
         this.state = 3;
      }
   }

   /**
    * Keeps the swap of the two swapPair cells only if either cell then forms a run of three,
    * starts the matching view animation and returns whether the swap was kept; state becomes 1
    * either way.
    */
   public final boolean swapSelected() {
      this.longestRun = 0;
      int moved = this.swapPair[0];
      int direction;
      // A difference of one is taken as neighbours in one row (animation 12); any other pair is
      // treated as vertical (animation 11).
      if (MathUtil.abs(this.swapPair[0] - this.swapPair[1]) == 1) {
         direction = 12;
      } else {
         direction = 11;
      }

      int first;
      int second;
      // first is the lower index, which decides which swap path each cell follows.
      if (this.swapPair[0] < this.swapPair[1]) {
         first = this.swapPair[0];
         second = this.swapPair[1];
      } else {
         first = this.swapPair[1];
         second = this.swapPair[0];
      }

      this.view.clearSelection();
      if (this.hintIndex == this.swapPair[1]) {
         this.view.clearHint();
      }

      int swap = this.cells[first];
      this.cells[first] = this.cells[second];
      this.cells[second] = swap;
      // The cells are swapped before the test because isCellMatchable reads the board as it would
      // be after the move.
      boolean matched = this.isCellMatchable(first) || this.isCellMatchable(second);
      if (matched) {
         this.view.setGem(first, this.cells[first]);
         this.view.setGem(second, this.cells[second]);
         moved = this.swapPair[1];
         this.postEvent(11, this.soundEnabled);
      } else {
         swap = this.cells[first];
         this.cells[first] = this.cells[second];
         this.cells[second] = swap;
         this.postEvent(12, this.soundEnabled);
      }

      // The cell brought to the front is swapPair[0], or swapPair[1] when the swap was kept.
      this.view.gemCells[moved].owner.bringToFront();
      BoardView boardView = this.view;
      if (matched) {
         if (direction == 12) {
            boardView.gemCells[first].play(12, boardView.swapPaths[1], null);
            boardView.gemCells[second].play(12, boardView.swapPaths[0], null);
         } else {
            boardView.gemCells[first].play(11, boardView.swapPaths[3], null);
            boardView.gemCells[second].play(11, boardView.swapPaths[2], null);
         }

         // A kept swap uses paths 0 to 3 and delay 200; a rejected one uses paths 4 to 7 and delay
         // 400.
         boardView.setDelay(200);
      } else {
         if (direction == 12) {
            boardView.gemCells[first].play(12, boardView.swapPaths[4], null);
            boardView.gemCells[second].play(12, boardView.swapPaths[5], null);
         } else {
            boardView.gemCells[first].play(11, boardView.swapPaths[6], null);
            boardView.gemCells[second].play(11, boardView.swapPaths[7], null);
         }

         boardView.setDelay(400);
      }

      boardView.gemCells[first].setListener(boardView);
      boardView.gemCells[second].setListener(boardView);
      boardView.finished = false;
      boardView.animState = direction;
      this.state = 1;
      return matched;
   }

   /**
    * Empties every cell in both the model and the view.
    */
   public final void clearBoard() {
      for(int i = 0; i < 64; ++i) {
         this.cells[i] = -1;
         this.view.setGem(i, -1);
      }

   }

   /**
    * Works in two calls: the first only switches to state 6 and shows the menu; a call made in
    * state 6 builds a new board, queues all 64 cells to fall in and leaves state 1.
    */
   public final void startGame() {
      if (this.state != 6) {
         this.state = 6;
         GameScreen2 screen = (GameScreen2)GameMain.getInstance().getRootScreen();
         screen.showLabel(false);
         GameMain.getInstance().setMenuVisible(true);
         return;
      }

      GameMain.getInstance().setMenuVisible(false);
      this.view.reset();
      // Column offsets become 3, 6 and so on up to 24, three more per column.
      this.columnOffsets[0] = 3;

      for(int i = 1; i < 8; ++i) {
         this.columnOffsets[i] = this.columnOffsets[i - 1] + 3;
      }

      this.generateBoard();
      int col = 0;
      int row = 7;

      // The second queueDrop argument, which dropGems uses as the order within a column, runs from
      // 7 for row 0 down to 0 for row 7, and every cell falls a gap of 8.
      for(int i = 0; i < 64; ++i) {
         if (col == 8) {
            --row;
            col = 0;
         }

         this.view.queueDrop(i, row, 8, this.columnOffsets[col], true);
         ++col;
      }

      this.view.startDrop();
      // animState passes through 9 around beginSequence and ends at 4, the value isBusy tests.
      this.view.animState = 9;
      this.view.beginSequence(2);
      this.view.animState = 4;
      this.state = 1;
      this.postEvent(4, this.soundEnabled);
      this.won = false;
   }

   /**
    * Forwards the event to GameMain.activateHint and returns its answer. It returns false without
    * forwarding while blocked is set, or for event 10 while the screen's messageTimeLeft is above
    * zero.
    */
   public final boolean postEvent(int event, boolean playSound) {
      if (!this.blocked && (((GameScreen2)GameMain.getInstance().getRootScreen()).messageTimeLeft <= 0 || event != 10)) {
         return GameMain.getInstance().activateHint(event, playSound);
      } else {
         return false;
      }
   }

   /**
    * Marks each run found in the dirty range widened by one cell on every side and clamped to the
    * board, then empties the flagged cells, returning whether any run was found. The bounds are
    * fixed before the scan, so markCell widening the range during it affects only clearMarked and
    * dropGems.
    */
   private boolean removeMatches() {
      boolean found = false;
      int lastRow = this.dirtyRowMax + 1 >= 8 ? 7 : this.dirtyRowMax + 1;
      int lastCol = this.dirtyMax + 1 >= 8 ? 7 : this.dirtyMax + 1;

      // Columns go left to right, and rows go from the bottom of the range upward.
      for(int col = this.dirtyMin - 1 < 0 ? 0 : this.dirtyMin - 1; col <= lastCol; ++col) {
         for(int row = lastRow; row >= 0; --row) {
            if (this.markMatches(row, col)) {
               found = true;
            }
         }
      }

      if (found) {
         this.clearMarked();
      }

      return found;
   }

   /**
    * Empties the flagged cells in the dirty range. markCell widens the range before flagging a
    * cell, so each cell flagged since the last reset lies inside it.
    */
   private void clearMarked() {
      for(int col = this.dirtyMin; col <= this.dirtyMax; ++col) {
         for(int row = this.dirtyRowMax; row >= 0; --row) {
            int index = (row << 3) + col;
            // bit 8 flags a gem that was matched
            if ((this.cells[index] & 8) != 0) {
               this.cells[index] = -1;
            }
         }
      }

   }

   /**
    * True only when no cell is -1; flagged cells still count as filled.
    */
   public final boolean isFull() {
      for(int i = 0; i < 64; ++i) {
         if (this.cells[i] == -1) {
            return false;
         }
      }

      return true;
   }

   /**
    * Scores a kept swap: it resets the combo, marks runs through both swapped cells, posts event 6
    * or 7 by longestRun, empties flagged cells and drops gems, then refreshes the status outside
    * mode 3.
    */
   public final void scoreAndCascade() {
      this.comboCount = 0;
      this.view.resetCell(this.swapPair[0]);
      this.view.resetCell(this.swapPair[1]);

      // swapPair[1] is marked before swapPair[0]; markMatches skips a cell already flagged by the
      // first call.
      for(int i = 1; i >= 0; --i) {
         Position position = new Position(toCell(this.swapPair[i]));
         short col = position.coords[1];
         this.markMatches(position.coords[0], col);
      }

      if (this.longestRun < 4) {
         this.postEvent(6, this.soundEnabled);
      } else {
         this.postEvent(7, this.soundEnabled);
      }

      this.longestRun = 0;
      this.clearMarked();
      this.dropGems(true);
      if (GameMain.getInstance().getCurrentGame().mode != 3) {
         this.view.refreshStatus();
      }

   }

   /**
    * Checks for a row run and a column run through the cell, marks each one found and returns
    * whether either exists; empty or already flagged cells return false.
    */
   private boolean markMatches(int row, int col) {
      int gem = this.cells[(row << 3) + col];
      if (gem != -1 && (gem & 8) == 0) {
         boolean matched = false;
         if (this.markLine(row, col, gem, 2)) {
            matched = true;
         }

         if (this.markLine(row, col, gem, 3)) {
            matched = true;
         }

         if (matched) {
            // markLine flags only cells from step 1 outward, so the anchor is flagged here with
            // step 0; direction 0 leaves the position unchanged.
            this.markCell(row, col, gem, 0, 0, 0);
            BoardView boardView = this.view;
            boardView.triggerGroup.finished = false;
            boardView.finished = false;
            boardView.animState = 10;
         }

         return matched;
      } else {
         return false;
      }
   }

   /**
    * Direction 2 is the row, tested by hasRunY; direction 3 is the column, tested by hasRunX. For
    * a run through the cell it walks outward on both sides until each side meets a different type
    * or the edge, then records, scores and shows the run.
    */
   private boolean markLine(int row, int col, int gem, int direction) {
      if (direction == 2 && this.hasRunY(row, col, gem) || direction == 3 && this.hasRunX(row, col, gem)) {
         ++this.comboCount;
         ++this.matchCount;
         int after = 0;
         int before = 0;
         int step = 0;
         boolean extendBefore = true;
         boolean extendAfter = true;

         // Each side stops on its own. A cell already flagged still matches because markCell masks
         // bit 8, so it counts toward the length.
         while(extendBefore || extendAfter) {
            ++step;
            if (extendBefore && this.markCell(row, col, gem, step, direction, -1)) {
               ++before;
            } else {
               extendBefore = false;
            }

            if (extendAfter && this.markCell(row, col, gem, step, direction, 1)) {
               ++after;
               continue;
            }

            extendAfter = false;
         }

         // longestRun covers the current move or cascade, while maxRun keeps the longest since
         // construction.
         int length = after + before + 1;
         if (this.longestRun < length) {
            this.longestRun = length;
         }

         if (length > this.maxRun) {
            this.maxRun = length;
         }

         // comboCount was raised above, so computeScore always sees a combo of at least 1.
         int points = this.computeScore(length, this.comboCount);
         this.addScore(points);
         if (GameMain.getInstance().getCurrentGame().mode != 3) {
            // Example: an anchor at column 2 with after 2 and before 0 gives length 3, and shift
            // (2-0)/2 = 1 puts the points at column 3, the middle of columns 2 to 4.
            int shift = (after - before) / 2;
            if (direction == 3) {
               this.view.showPoints(col, row + shift, points);
            } else {
               this.view.showPoints(col + shift, row, points);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Moves (row, col) by step*sign along direction (2 moves the column, 3 the row, any other value
    * neither) and returns whether that cell holds gem with bit 8 ignored. For an unflagged match
    * it also flags the cell, clears its view gem, plays the burst and nudges the neighbours.
    */
   private boolean markCell(int row, int col, int gem, int step, int direction, int sign) {
      if (direction == 2) {
         col += step * sign;
      } else if (direction == 3) {
         row += step * sign;
      }

      // Masking with -9 clears bit 8, so flagged gems compare equal to their type; off-board cells
      // read -1, which masks to -9 and matches no gem type.
      if ((this.getCell(row, col) & -9) == gem) {
         int index = (row << 3) + col;
         // Widening the dirty range here is what lets clearMarked and dropGems reach this cell.
         if (col < this.dirtyMin) {
            this.dirtyMin = col;
         }

         if (col > this.dirtyMax) {
            this.dirtyMax = col;
         }

         if (row > this.dirtyRowMax) {
            this.dirtyRowMax = row;
         }

         if (index == this.hintIndex) {
            this.view.clearHint();
         }

         if ((this.cells[index] & 8) == 0) {
            // Delay grows by 67 per step from the anchor. Example: step 2 gives delay 134, view
            // delay 534, and neighbours nudged at 365.
            int delay = step * 67;
            this.columnOffsets[col] = step;
            BoardView boardView = this.view;
            int kind = this.cells[index];
            int x = boardView.gemCells[index].owner.getX() + 11;
            int y = boardView.gemCells[index].owner.getY() + 11;
            // Effect level is three per cascade of the current game, capped at 9: cascade 2 gives
            // 6, and cascade 4 gives 12, which is cut to 9.
            int level = 0 + GameMain.getInstance().getCurrentGame().cascadeCount * 3;
            if (level > 9) {
               level = 9;
            }

            GameMain.getInstance().getEffectManager().startEffect(x, y, delay, level);
            boardView.setDelay(delay + 67 + 333);
            SpriteFrame frames = (SpriteFrame)GameMain.getInstance().getScreen((byte)10).getItem(7 + (kind & -9));
            boardView.burstSprites[index].setFrames(frames);
            boardView.burstSprites[index].setFrame(0);
            boardView.burstSprites[index].setVisible(true);
            boardView.burstTriggers[index].time = 0;
            boardView.triggerGroup.add(boardView.burstTriggers[index], delay, 231);
            // Once flagged, a later markCell on this cell only counts it and does not replay the
            // burst.
            this.cells[index] |= 8;
            this.view.setGem(index, -1);
            BoardView shaken = this.view;
            int shakeDelay = delay + 231;
            // Each of up to eight neighbours is nudged one unit away from this cell; the bounds
            // checks skip neighbours off the board.
            if (row - 1 >= 0) {
               shaken.gemCells[index - 8].nudge(0, -1, shakeDelay);
               if (col - 1 >= 0) {
                  shaken.gemCells[index - 8 - 1].nudge(-1, -1, shakeDelay);
               }

               if (col + 1 < 8) {
                  shaken.gemCells[index - 8 + 1].nudge(1, -1, shakeDelay);
               }
            }

            if (row + 1 < 8) {
               shaken.gemCells[index + 8].nudge(0, 1, shakeDelay);
               if (col - 1 >= 0) {
                  shaken.gemCells[index + 8 - 1].nudge(-1, 1, shakeDelay);
               }

               if (col + 1 < 8) {
                  shaken.gemCells[index + 8 + 1].nudge(1, 1, shakeDelay);
               }
            }

            if (col - 1 >= 0) {
               shaken.gemCells[index - 1].nudge(-1, 0, shakeDelay);
            }

            if (col + 1 < 8) {
               shaken.gemCells[index + 1].nudge(1, 0, shakeDelay);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Reports whether the gem now at index would be part of a row or column run of three on the
    * current cells.
    */
   private boolean isCellMatchable(int index) {
      int gem = this.cells[index];
      Position position = new Position(toCell(index));
      short col = position.coords[1];
      short row = position.coords[0];
      return this.hasRunY(row, col, gem) || this.hasRunX(row, col, gem);
   }

   /**
    * Tests the three windows of three along the row that include (row, col): two cells left, one
    * on each side, and two cells right, with bit 8 ignored.
    */
   private boolean hasRunY(int row, int col, int gem) {
      return (this.getCell(row, col - 2) & -9) == gem && (this.getCell(row, col - 1) & -9) == gem || (this.getCell(row, col - 1) & -9) == gem && (this.getCell(row, col + 1) & -9) == gem || (this.getCell(row, col + 1) & -9) == gem && (this.getCell(row, col + 2) & -9) == gem;
   }

   /**
    * Tests the same three windows along the column, above and below (row, col).
    */
   private boolean hasRunX(int row, int col, int gem) {
      return (this.getCell(row - 2, col) & -9) == gem && (this.getCell(row - 1, col) & -9) == gem || (this.getCell(row - 1, col) & -9) == gem && (this.getCell(row + 1, col) & -9) == gem || (this.getCell(row + 1, col) & -9) == gem && (this.getCell(row + 2, col) & -9) == gem;
   }

   /**
    * Splits a row-major index into Position(row, col); for example 27 gives column 3 and row
    * (27-3)/8 = 3.
    */
   public static Position toCell(int index) {
      short col = (short)(index % 8);
      short row = (short)((index - col) / 8);
      return new Position(row, col);
   }

   /**
    * Compacts each dirty column downward and refills its top, queuing each moved or new cell on
    * the view. It sets state 1 and view animState 9 even when phase 2 skips all of this.
    */
   private void dropGems(boolean animated) {
      if (this.phase != 2) {
         this.view.prepareDrop();

         for(int col = this.dirtyMin; col <= this.dirtyMax; ++col) {
            int gap = 0;
            int order = 0;

            for(int row = this.dirtyRowMax; row >= 0; --row) {
               int index = (row << 3) + col;
               // An empty cell raises gap and restarts order, so the gems above it are numbered
               // from 0 again.
               if (this.cells[index] == -1) {
                  ++gap;
                  order = 0;
               } else if (gap > 0) {
                  int target = (row + gap << 3) + col;
                  this.cells[target] = this.cells[index];
                  this.view.resetCell(target);
                  this.view.setGem(target, this.cells[target]);
                  this.view.queueDrop(target, order, gap, this.columnOffsets[col], animated);
                  ++order;
                  this.view.resetCell(index);
                  this.cells[index] = -1;
                  this.view.setGem(index, this.cells[index]);
               }
            }

            // Phase 3 leaves the emptied top cells at -1.
            if (this.phase != 3 && gap > 0) {
               for(int row = gap - 1; row >= 0; --row) {
                  short gem;
                  // debugFill forces type 3 for every new gem.
                  if (this.debugFill) {
                     gem = 3;
                  } else {
                     gem = this.random.nextInt((short)0, (short)6);
                  }

                  int index = (row << 3) + col;
                  this.view.resetCell(index);
                  this.cells[index] = gem;
                  this.view.setGem(index, this.cells[index]);
                  this.view.queueDrop(index, order, gap, this.columnOffsets[col], animated);
                  ++order;
               }
            }
         }

         this.view.startDrop();
      }

      this.state = 1;
      this.view.animState = 9;
   }

   /**
    * Removes any new runs and drops again, counting the cascade and posting its event. With none
    * left, it ends the cascade chain and either waits for input or ends the turn when no legal
    * move remains.
    */
   public final void settleBoard(boolean animated) {
      // Offsets go back to -1, so only the columns markCell touches in this pass get a different
      // value.
      for(int i = 0; i < 8; ++i) {
         this.columnOffsets[i] = -1;
      }

      if (this.removeMatches()) {
         ++this.totalCascades;
         ++this.cascadeCount;
         GameMain game = GameMain.getInstance();
         // The first cascade posts event 6 or 7 by longestRun, as scoreAndCascade does, then
         // resets longestRun.
         if (this.cascadeCount == 1) {
            if (this.longestRun < 4) {
               this.postEvent(6, this.soundEnabled);
            } else {
               this.postEvent(7, this.soundEnabled);
            }

            this.longestRun = 0;
         }

         // Cascades 2 and 3 post events 8 and 9, and cascades 4 and 8 go to the screen. Every
         // other count above 1, such as 5 or 12, posts 9 again.
         if (this.cascadeCount == 2) {
            this.postEvent(8, this.soundEnabled);
         } else if (this.cascadeCount == 3) {
            this.postEvent(9, this.soundEnabled);
         } else if (this.cascadeCount == 4) {
            ((GameScreen2)game.getRootScreen()).onAction(1, this.soundEnabled, -1);
         } else if (this.cascadeCount == 8) {
            ((GameScreen2)game.getRootScreen()).onAction(2, this.soundEnabled, -1);
         } else if (this.cascadeCount != 1) {
            this.postEvent(9, this.soundEnabled);
         }

         this.dropGems(animated);
         if (game.getCurrentGame().mode != 3) {
            this.view.refreshStatus();
         }

      } else {
         // A progress status of 1 moves the board to state 7 instead of the input state 2.
         SpeedGauge gauge = GameMain.getInstance().getGameProgress();
         if (gauge.status != 1) {
            this.state = 2;
         } else {
            this.state = 7;
         }

         this.cascadeCount = 0;
         // Outside phases 2 and 3 the dirty range is emptied (dirtyMin 8 above dirtyMax 0), so
         // removeMatches, clearMarked and dropGems do nothing until the range is widened again.
         if (this.phase != 2 && this.phase != 3) {
            this.dirtyMin = 8;
            this.dirtyMax = 0;
            this.dirtyRowMax = 0;
            this.comboCount = 0;
         }

         if (!this.findMatch()) {
            this.advanceTurn();
         }

      }
   }

   /**
    * Points are the base for the length plus the bonus for the combo, times the factor for the
    * multiplier, halved and capped at 999. Example: length 4, combo 2, multiplier 3 gives (20 +
    * 10) * 4 / 2 = 60; length 8, combo 9, multiplier 9 gives 1550, cut to 999.
    */
   public final int computeScore(int length, int combo) {
      int[] basePoints = new int[]{10, 20, 30, 50, 80, 110};
      int[] comboPoints = new int[]{0, 10, 20, 30, 50, 70, 100, 150, 200};
      int[] factors = new int[]{0, 2, 3, 4, 5, 6, 7, 8, 9, 10};
      // length must be 3 to 8 for basePoints, which an eight-cell row or column bounds; combo and
      // level are capped at 9 to stay in their tables, and a multiplier of 0 gives 0 points.
      int level = this.multiplier;
      if (combo > 9) {
         combo = 9;
      }

      if (level > 9) {
         level = 9;
      }

      int points = (basePoints[length - 3] + comboPoints[combo - 1]) * factors[level] / 2;
      if (points > 999) {
         points = 999;
      }

      return points;
   }

   /**
    * -1 resets the score. Any other value is added, capped at 999999 and passed to the gauge with
    * comboCount, and the screen gets action 15 in both cases.
    */
   public final void addScore(int points) {
      if (points == -1) {
         this.score = 0;
      } else {
         this.score += points;
         if (this.score > 999999) {
            this.score = 999999;
         }

         SpeedGauge gauge = GameMain.getInstance().getGameProgress();
         gauge.applyInput(points, this.soundEnabled, this.comboCount);
      }

      ((GameScreen2)GameMain.getInstance().getRootScreen()).onAction(15, this.soundEnabled, -1);
   }

   /**
    * Row-major lookup that answers -1 for any position off the board, which the run tests rely on
    * at the edges.
    */
   public final int getCell(int row, int col) {
      return row >= 0 && row < 8 && col >= 0 && col < 8 ? this.cells[(row << 3) + col] : -1;
   }

   /**
    * Detaches and nulls each part of the view that is present, then drops the view; with no view
    * only the field is cleared. Methods that call the view, such as refreshView or setCell, cannot
    * run afterwards because view is null.
    */
   public final void release() {
      if (this.view != null) {
         // A view in animState 3 also has its cells emptied and the game hint reset first.
         if (this.view.animState == 3) {
            this.clearBoard();
            GameMain.getInstance().resetHint();
         }

         BoardView boardView = this.view;
         boardView.clearHint();
         boardView.clearSelection();
         boardView.stopAnimations();
         GameMain.getInstance().removeHandler(boardView, true);

         for(int i = 0; i < 64; ++i) {
            if (boardView.gemCells[i] != null) {
               boardView.gemCells[i].stop();
               boardView.gemCells[i].owner.setParent((Element)null);
               boardView.gemCells[i].owner = null;
               boardView.gemCells[i].secondaryLayer = null;
               boardView.gemCells[i].primaryLayer = null;
               boardView.gemCells[i] = null;
            }

            if (boardView.burstSprites[i] != null) {
               boardView.burstSprites[i].setParent((Element)null);
               boardView.burstSprites[i] = null;
               boardView.triggerGroup.remove(boardView.burstTriggers[i]);
               boardView.burstTriggers[i] = null;
            }
         }

         if (boardView.columnItems != null) {
            for(int i = 0; i < 8; ++i) {
               boardView.columnItems[i] = null;
            }

            boardView.columnItems = null;
         }

         if (boardView.popupGroup != null) {
            boardView.detach(boardView.popupGroup);

            for(int i = 0; i < 21; ++i) {
               if (boardView.popupSprites[i] != null) {
                  boardView.popupSprites[i].setParent((Element)null);
                  boardView.popupSprites[i] = null;
                  boardView.popupGroup.remove(boardView.popupTriggers[i]);
                  boardView.popupTriggers[i] = null;
               }
            }

            boardView.popupGroup = null;
         }

         if (boardView.cellGrid != null) {
            for(int i = 0; i < 8; ++i) {
               for(int j = 0; j < 8; ++j) {
                  boardView.cellGrid[i][j] = null;
               }
            }

            for(int i = 0; i < 8; ++i) {
               boardView.cellGrid[i] = null;
            }

            boardView.cellGrid = null;
         }

         for(int i = 0; i < 8; ++i) {
            boardView.swapPaths[i] = null;
         }

         boardView.selectionLayer = null;
         if (boardView.hintAnimation != null) {
            boardView.detach(boardView.hintAnimation);
            boardView.hintAnimation = null;
         }

         boardView.hintLayer = null;
         boardView.hintCursor = null;
         boardView.hintBackground = null;
         boardView.hintArrow = null;
         if (boardView.backLayer != null) {
            boardView.detach(boardView.backLayer);
            boardView.backLayer = null;
         }

         if (boardView.triggerGroup != null) {
            boardView.detach(boardView.triggerGroup);
            boardView.triggerGroup = null;
         }

         if (boardView.frameLayer != null) {
            boardView.detach(boardView.frameLayer);
            boardView.frameLayer = null;
         }

         if (boardView.overlayLayer != null) {
            boardView.detach(boardView.overlayLayer);
            boardView.overlayLayer = null;
         }

         boardView.gemImages = null;
         boardView.tileImages = null;
         boardView.topLayer = null;
         boardView.bottomLayer = null;
         if (boardView.animator != null) {
            boardView.animator.dispose();
            boardView.animator = null;
         }
      }

      this.view = null;
   }

   /**
    * Shows the hint on the cell findMatch chose and does nothing while hintIndex is -1. If the gem
    * accepts hint animation 1, the arrow is placed at its x + 4, y - 6 and the view records
    * hintCell.
    */
   public final void highlightSelected() {
      if (this.hintIndex != -1) {
         BoardView boardView = this.view;
         int index = this.hintIndex;
         if (boardView.gemCells[index].play(1, null, boardView.hintLayer)) {
            boardView.gemCells[index].attachAnimation(boardView.hintAnimation);
            boardView.hintArrow.setPosition((short)(boardView.gemCells[index].owner.getX() + 4), (short)(boardView.gemCells[index].owner.getY() - 6));
            boardView.hintCursor.setEnabled(true);
            boardView.hintCursor.setEnabled(false);
            boardView.hintArrow.setVisible(true);
            boardView.hintAnimation.finished = false;
            boardView.hintCell = index;
            boardView.finished = false;
         }
      }

   }

   /**
    * Goal checks are skipped in phases 2 and 3.
    */
   private void advanceTurn() {
      if (this.phase != 2 && this.phase != 3) {
         this.checkGoal();
      }
   }

   /**
    * Acts only until the board is won or lost. Status 1 wins; status 2 loses and posts event 18
    * with sound forced on; any other status stops the gauge in mode 2, marks the board lost only
    * in mode 1 and sends action 3.
    */
   public final void checkGoal() {
      if (!this.lost && !this.won) {
         GameMain game = GameMain.getInstance();
         GameScreen2 screen = (GameScreen2)game.getRootScreen();
         int status = game.getGameProgress().status;
         screen.onAction(19, this.soundEnabled, -1);
         this.state = 1;
         if (status == 1) {
            this.won = true;
            screen.onAction(4, this.soundEnabled, 3);
            return;
         }

         if (status == 2) {
            this.lost = true;
            this.dropMode = 0;
            this.postEvent(18, true);
            return;
         }

         if (this.mode == 2) {
            SpeedGauge gauge = game.getGameProgress();
            gauge.stopped = true;
         }

         this.lost = this.mode == 1;
         screen.onAction(3, this.soundEnabled, 5);
      }
   }

   /**
    * Outside mode 3, a progress status of 1 or a pending level-up raises multiplier by one, up to
    * 99, and gives the new level to the gauge. The board then restarts through startGame, which
    * needs a second call if state is not already 6.
    */
   public final void nextLevel() {
      if (this.mode != 3) {
         SpeedGauge gauge = GameMain.getInstance().getGameProgress();
         if (gauge.status == 1 || this.levelUpPending) {
            this.levelUpPending = false;
            ++this.multiplier;
            if (this.multiplier > 99) {
               this.multiplier = 99;
            }

            ((GameScreen2)GameMain.getInstance().getRootScreen()).onAction(6, this.soundEnabled, -1);
            gauge.setMode(this.mode, this.multiplier);
         }
      }

      this.startGame();
   }

   /**
    * With value -1 the cell steps through 0 to 6 and then empty: 6 becomes 7, which is turned into
    * -1, and -1 becomes 0. The whole board is marked dirty and the cell's column offset set to 0,
    * so the next removal and drop reconsider it.
    */
   public final void setCell(int index, int value) {
      if (value == -1) {
         this.cells[index] = (this.cells[index] + 1) % 8;
         if (this.cells[index] == 7) {
            this.cells[index] = -1;
         }
      } else {
         this.cells[index] = value;
      }

      this.view.setGem(index, this.cells[index]);
      this.dirtyMax = 7;
      this.dirtyMin = 0;
      this.dirtyRowMax = 7;
      Position position = new Position(toCell(index));
      this.columnOffsets[position.coords[1]] = 0;
   }

   /**
    * True while the view is in animState 4, which startGame and update leave after setting up a
    * board; false with no view.
    */
   public final boolean isBusy() {
      return this.view != null && this.view.animState == 4;
   }

   /**
    * Switches dropGems between random refills and type 3 for every new gem.
    */
   public final void toggleDebugFill() {
      this.debugFill = !this.debugFill;
   }

   /**
    * Leaves cells, swapPair and columnOffsets null and every number 0, so methods that index the
    * board fail on an object built this way.
    */
   public GemBoard() {
   }
}
