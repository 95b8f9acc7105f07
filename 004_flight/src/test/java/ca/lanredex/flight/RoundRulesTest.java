package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** The rules a round rests on, in a round started as a trial user starts it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RoundRulesTest {
    static Phone p;

    @BeforeAll
    static void start() throws Exception {
        // the trial screen's piece count is shared by the whole JVM: start it as a fresh app has it
        java.lang.reflect.Field count = BlockGame.class.getDeclaredField("checkCounter");
        count.setAccessible(true);
        count.setInt(null, 0);
        p = Flight.start();
        Flight.toMainMenu(p);
        Flight.toRound(p);
        assertTrue(p.waitFor(() -> game().getState() == 2, 5000));
    }

    static BlockGame game() {
        return Flight.session().players[0].clock;
    }

    @Test
    @Order(1)
    void aTurnAgainstTheWallOrABlockTakesTheNextKickOfTable26() {
        PlayField field = new PlayField();
        Piece piece = new TetrominoPiece(field);
        // a piece takes its table on its first tick
        piece.handleEvent(0, 0);
        // upright at the left wall: lying down in place would leave the board, the second try
        // (one column right) fits
        piece.direction = 1;
        piece.setPosition((short) 0, (short) 30);
        assertFalse(piece.canEnter(0, 0, 0), "the wall");
        assertTrue(piece.rotateTo(0));
        assertEquals(1, piece.column);
        assertEquals(30, piece.row);
        // a block where the second try would lie: the third try, one row lower
        piece.direction = 1;
        piece.setPosition((short) 0, (short) 30);
        field.rows[30].setSlot(1, (byte) 7, (byte) 0);
        assertTrue(piece.rotateTo(0));
        assertEquals(1, piece.column);
        assertEquals(31, piece.row);
    }

    /**
     * Empties the board, fills the bottom row but for the falling piece's lowest cells, and drops
     * the piece in.
     */
    static void dropIntoAWell() {
        BlockGame g = game();
        assertTrue(p.waitFor(() -> g.getState() == 2, 5000));
        Piece piece = g.getCurrentPiece();
        int low = 0;
        for (int i = 0; i < 4; i++) low = Math.max(low, piece.row + piece.rotatedDy(i));
        PlayField board = g.getBoard();
        for (int r = 20; r < 40; r++) board.rows[r].clear();
        for (int c = 0; c < 10; c++) {
            boolean hole = false;
            for (int i = 0; i < 4; i++) hole |= piece.column + piece.rotatedDx(i) == c && piece.row + piece.rotatedDy(i) == low;
            if (!hole) {
                board.rows[39].setSlot(c, (byte) 7, (byte) 0);
                board.raiseColumn(c, 39);
            }
        }
        p.press(Phone.UP);
        assertTrue(p.waitFor(() -> g.getCurrentPiece() != piece && g.getState() == 2, 5000));
    }

    @Test
    @Order(2)
    void fullRowsClearAndScoreByTheirCountAndLevel() {
        BlockGame g = game();
        int lines = g.getCombo();
        int score = g.getScore();
        dropIntoAWell();
        assertEquals(lines + 1, g.getCombo());
        // the bottom row is gone: what is left is the part of the piece above it, fallen one row
        int cells = 0;
        for (int r = 20; r < 40; r++) for (int c = 0; c < 10; c++) if (g.getBoard().rows[r].isSet(c)) cells++;
        assertTrue(cells > 0 && cells < 4, cells + " cells");
        // a clear scores more than the hard drop alone (two a row fallen, at most 40)
        assertTrue(g.getScore() - score > 40, "score " + score + " to " + g.getScore());
    }

    @Test
    @Order(3)
    void tenLinesRaiseTheLevelAndThePiecesFallFaster() throws Exception {
        BlockGame g = game();
        java.lang.reflect.Field speed = BlockGame.class.getDeclaredField("dropSpeed");
        speed.setAccessible(true);
        int slow = speed.getInt(g);
        int level = g.getLevel();
        assertEquals(9, g.getLinesToNextLevel(), "ten lines a level; one is cleared");
        // nine more lines are nine more pieces; the count is set to the last one
        java.lang.reflect.Field left = BlockGame.class.getDeclaredField("linesToNextLevel");
        left.setAccessible(true);
        left.setInt(g, 1);
        dropIntoAWell();
        assertEquals(level + 1, g.getLevel());
        assertTrue(p.waitFor(() -> {
            try {
                return speed.getInt(g) < slow;
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 3000), "falls faster than " + slow);
    }

    @Test
    @Order(4)
    void aPieceLandingPlaysASoundOnlyWithMusicOn() {
        ScreenHolder sound = TetrisGameScreen.getInstance().getEffects().view;
        java.util.List<Object> effects = new java.util.ArrayList<>();
        for (int i = 0; i < 15; i++) effects.add(TetrisGameScreen.getInstance().loadSlot((byte) 5, false).getSlot(i));
        BlockGame g = game();
        sound.view = null;
        Piece falling = g.getCurrentPiece();
        assertTrue(p.waitFor(() -> g.getCurrentPiece() != falling, 20000));
        assertTrue(sound.view != null && effects.contains(sound.view), "a sound of slot 5");
        Flight.session().optionEnabled = false;
        sound.view = null;
        Piece next = g.getCurrentPiece();
        assertTrue(p.waitFor(() -> g.getCurrentPiece() != next, 20000));
        assertTrue(sound.view == null, "silent with music off");
    }

    @Test
    @Order(5)
    void zeroHoldsThePieceAndTheNextComesIn() {
        BlockGame g = game();
        assertTrue(p.waitFor(() -> g.getState() == 2, 5000));
        Piece falling = g.getCurrentPiece();
        p.press('0');
        assertTrue(p.waitFor(() -> g.getHeldPiece() != null && g.getCurrentPiece() != falling, 2000));
        assertEquals(falling.getType(), g.getHeldPiece().getType());
    }

    /**
     * As in the window: the piece before the clearing one lands without a clear, so the board
     * view is still busy with that landing when the next piece comes; the clearing piece is
     * dropped at once, then once more a while later.
     */
    @Test
    @Order(6)
    void aRowFilledAfterALandingClearsAndTheNextPieceComes() {
        BlockGame g = game();
        for (int wait : new int[] { 0, 800 }) {
            assertTrue(p.waitFor(() -> g.getState() == 2, 5000));
            Piece landing = g.getCurrentPiece();
            p.press(Phone.UP);
            assertTrue(p.waitFor(() -> g.getCurrentPiece() != landing && g.getState() == 2, 3000));
            Flight.sleep(wait);
            int lines = g.getCombo();
            dropIntoAWell();
            assertEquals(lines + 1, g.getCombo(), "the row clears, " + wait + " ms after the landing");
        }
    }
}
