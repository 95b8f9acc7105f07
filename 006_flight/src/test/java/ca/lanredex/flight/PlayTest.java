/*
 * Plays one mode-1 game through a headless phone: start writes the saved settings and empty slots,
 * boots, picks the first main menu entry and waits for screen 11. The ordered tests then share
 * that phone, level screen and board, and each starts from the board the test before it left,
 * which is why @Order fixes their sequence. The board is 64 cells, index y * 8 + x. The helpers
 * scan it for lines of three and for swaps that make one, and moveCursorTo steps the cursor there
 * with arrow keys.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** A game of mode 1 from PLAY: the deal, the cursor, swaps; the scoring rule. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest {
    /** True when the tile at i is the third or later of a line of one colour. */
    static boolean lineEndsAt(int[] t, int i) {
        // x is the column and y the row: i = 19 gives x = 3, y = 2. A negative colour is a cell
        // with no tile, which the refill check later rules out.
        int x = i % 8, y = i / 8, c = t[i];
        if (c < 0) {
            return false;
        }
        // Only the two cells to the left and the two above are checked, so a line is reported at
        // its last tile. x >= 2 keeps i - 1 and i - 2 in the same row. For example, i = 19 with
        // t[17] == t[18] == t[19] is true.
        return x >= 2 && t[i - 1] == c && t[i - 2] == c || y >= 2 && t[i - 8] == c && t[i - 16] == c;
    }

    /**
     * Every line of three has a last cell, so stopping at the first cell where lineEndsAt holds
     * finds any line on the board.
     */
    static boolean anyLine(int[] t) {
        for (int i = 0; i < 64; i++) {
            if (lineEndsAt(t, i)) {
                return true;
            }
        }
        return false;
    }

    /** A swap of a cell with its right (step 1) or lower (step 8) neighbour that makes a line. */
    static int[] findSwap(int[] tiles) {
        for (int a = 0; a < 64; a++) {
            for (int step : new int[] { 1, 8 }) {
                int b = a + step;
                // Step 1 from column 7 would wrap to the next row, and step 8 from the last row
                // runs off the board. Skipping both tries each neighbouring pair once.
                if (b >= 64 || step == 1 && a % 8 == 7) {
                    continue;
                }
                // The swap is tried on a copy so the caller's board is not changed.
                int[] t = tiles.clone();
                t[a] = tiles[b];
                t[b] = tiles[a];
                if (anyLine(t)) {
                    return new int[] { a, b };
                }
            }
        }
        // Null means no single swap makes a line.
        return null;
    }

    static void moveCursorTo(Phone p, LevelScreen level, int x, int y) {
        Cursor c = level.cursorTile;
        // At most 20 presses. The cursor's row is compared with x and its col with y.
        for (int n = 0; n < 20 && (c.row != x || c.col != y); n++) {
            // Horizontal keys come first, then vertical. From 0,0 to 3,2 this gives RIGHT three
            // times, then DOWN twice.
            int key = c.row < x ? Phone.RIGHT : c.row > x ? Phone.LEFT : c.col < y ? Phone.DOWN : Phone.UP;
            // A press made while the cursor is not active could be lost, so each press waits for
            // it.
            assertTrue(p.waitFor(() -> c.active, 2000));
            int at = c.row * 8 + c.col;
            p.press(key);
            // Waiting for the cell to change makes each press one step before the next key is
            // chosen.
            assertTrue(p.waitFor(() -> c.active && c.row * 8 + c.col != at, 2000), "cursor moves");
        }
        assertTrue(c.row == x && c.col == y, "cursor at " + x + "," + y);
        p.waitFor(() -> false, 200); // the screen takes up the cursor's last step on its next tick
    }

    static Phone p;
    static LevelScreen level;
    static GameBoard game;

    @BeforeAll
    static void start() {
        // The settings and slots are written after start but before boot, so the boot reads them.
        p = Gems.start();
        SettingsReadTest.writeSettings(-1, 2, true, true, "ZED", 20000);
        SettingsReadTest.writeEmptySlot(1);
        SettingsReadTest.writeEmptySlot(2);
        // the tutorial flags written above are 0 and 1: mode 1 starts without its tutorial
        Gems.boot(p);
        Gems.choose(p, 0);
        level = (LevelScreen) Gems.await(p, 11);
        game = GameState.getInstance().getGame();
    }

    @Test
    @Order(0)
    void aGameLeftToRunKeepsItsBoardAndGauge() {
        // Waits for the deal to finish and the view to go idle.
        assertTrue(p.waitFor(() -> game.state == 2 && !game.view.isBusy(), 10000), "dealt");
        int[] dealt = game.tiles.clone();
        Gauge gauge = GameState.getInstance().getProgress();
        // Lets five seconds pass. The board must neither be dealt again nor leave state 2.
        p.waitFor(() -> false, 5000);
        assertArrayEquals(dealt, game.tiles, "not dealt again");
        assertEquals(2, game.state);
        assertTrue(gauge.fillSprite.visible && gauge.markerSprite.visible, "the gauge shows");
    }

    @Test
    @Order(1)
    void aSwapThatMatchesClearsRefillsAndScores() {
        assertTrue(p.waitFor(() -> game.state == 2, 5000), "ready for a move");
        int[] dealt = game.tiles.clone();
        // findSwap and the tests after it rely on a deal with no line standing and at least one
        // move.
        assertFalse(anyLine(dealt), "the deal holds no line");
        int[] swap = findSwap(dealt);
        assertTrue(swap != null, "the deal holds a move");

        // findSwap returns a before b, so swap[0] is the left or upper cell and the key is RIGHT
        // for step 1, DOWN for step 8.
        moveCursorTo(p, level, swap[0] % 8, swap[0] / 8);
        p.press(Phone.FIRE);
        assertTrue(p.waitFor(() -> game.state == 3, 2000), "gem picked");
        p.press(swap[1] - swap[0] == 1 ? Phone.RIGHT : Phone.DOWN);
        assertTrue(p.waitFor(() -> game.score > 0, 5000), "the line scores");
        assertTrue(p.waitFor(() -> game.state == 2, 10000), "ready again");
        for (int i = 0; i < 64; i++) {
            assertTrue(game.tiles[i] >= 0, "refilled");
        }
        // At least the cleared cells must differ from the deal once refilled.
        assertFalse(java.util.Arrays.equals(dealt, game.tiles), "the board changed");
        assertFalse(anyLine(game.tiles), "no line is left standing");
    }

    @Test
    @Order(2)
    void aSwapThatMatchesNothingGoesBack() {
        assertTrue(p.waitFor(() -> game.state == 2 && !game.view.isBusy(), 10000), "ready for a move");
        int[] before = game.tiles.clone();
        int score = game.score;
        int a = -1;
        // Looks for the first horizontal pair whose swap makes no line. Both cells stay in one row
        // because column 7 is skipped.
        for (int i = 0; i < 63 && a < 0; i++) {
            int[] t = before.clone();
            // The colours must differ, so that a swap that is undone is not the same as one that
            // changed nothing.
            if (i % 8 != 7 && t[i] != t[i + 1]) {
                t[i] = before[i + 1];
                t[i + 1] = before[i];
                if (!anyLine(t)) {
                    a = i;
                }
            }
        }
        moveCursorTo(p, level, a % 8, a / 8);
        p.press(Phone.FIRE);
        assertTrue(p.waitFor(() -> game.state == 3, 2000), "gem picked");
        p.press(Phone.RIGHT);
        // Waits for the swap animation to start, then at 143 for it to finish, before the board is
        // compared.
        assertTrue(p.waitFor(() -> game.state != 3 && game.view.isBusy(), 2000), "the swap plays");
        assertTrue(p.waitFor(() -> game.state == 2 && !game.view.isBusy(), 5000));
        assertArrayEquals(before, game.tiles, "swapped back");
        assertEquals(score, game.score);
    }

    /** True when the tile at i is part of a line of three or more of one colour. */
    static boolean inLine(int[] t, int i) {
        int x = i % 8, y = i / 8;
        // Tries the three windows that put i first, middle or last. The bounds keep each window in
        // one row or column: at x = 7 only k = 2, cells 5..7, fits.
        for (int k = 0; k < 3; k++) {
            if (x - k >= 0 && x - k + 2 < 8 && t[i - k] == t[i] && t[i - k + 1] == t[i] && t[i - k + 2] == t[i]
                    || y - k >= 0 && y - k + 2 < 8 && t[i - 8 * k] == t[i] && t[i - 8 * k + 8] == t[i] && t[i - 8 * k + 16] == t[i]) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Order(3)
    void aMoveAwayFromAShownHintEndsReady() {
        // A hint shows only after a while without a score, hence the 20 s wait.
        assertTrue(p.waitFor(() -> game.view.hintCell != -1, 20000), "a hint after a while without a score");
        int hint = game.view.hintCell;
        int[] swap = null;
        // Looks for a scoring swap that touches neither the hinted cell nor leaves it inside a
        // line, so the hint must be dropped. Equal colours are skipped because swapping them
        // changes nothing.
        for (int a = 0; a < 64 && swap == null; a++) {
            for (int b : new int[] { a + 1, a + 8 }) {
                if (b >= 64 || b == a + 1 && a % 8 == 7 || a == hint || b == hint || game.tiles[a] == game.tiles[b]) {
                    continue;
                }
                int[] t = game.tiles.clone();
                t[a] = game.tiles[b];
                t[b] = game.tiles[a];
                if (anyLine(t) && !inLine(t, hint)) {
                    swap = new int[] { a, b };
                    break;
                }
            }
        }
        assertTrue(swap != null, "a move that leaves the hinted gem");
        moveCursorTo(p, level, swap[0] % 8, swap[0] / 8);
        p.press(Phone.FIRE);
        assertTrue(p.waitFor(() -> game.state == 3, 2000), "gem picked");
        // The score is taken after the pick, so the next wait sees only this move's points.
        int score = game.score;
        p.press(swap[1] - swap[0] == 1 ? Phone.RIGHT : Phone.DOWN);
        assertTrue(p.waitFor(() -> game.score > score, 5000), "the line scores");
        assertTrue(p.waitFor(() -> game.state == 2, 10000), "ready again, state " + game.state);
    }

    @Test
    @Order(4)
    void chainsScoreMore() {
        // On level 1 a line of three scores 10 times its link in the chain (10, 20, 30), and a
        // line of four on the first link scores 20.
        assertEquals(1, game.level);
        assertEquals(10, game.calcScore(3, 1));
        assertEquals(20, game.calcScore(3, 2), "second link of a chain");
        assertEquals(30, game.calcScore(3, 3));
        assertEquals(20, game.calcScore(4, 1), "a longer line");
    }
}
