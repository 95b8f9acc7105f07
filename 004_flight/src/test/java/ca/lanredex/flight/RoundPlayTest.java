/*
 * Plays rounds in the trial with keys on one phone started for the class. It reads the game
 * through Flight.session and through private fields fetched by reflection. Tests run by @Order
 * rather than in source order, so the lost round (order 3) runs between the trial-screen test and
 * the round-menu test. Each test relies on where the one before left the app, and the trial-screen
 * test also counts pieces already used by the first test. In game(), state 2 means a piece is
 * falling.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** A round as a trial user plays it: START TRIAL, BACK on the full-version screen, the countdown, START. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RoundPlayTest {
    static Phone p;

    @BeforeAll
    static void start() {
        p = Flight.start();
        Flight.toMainMenu(p);
    }

    static BlockGame game() {
        return Flight.session().players[0].clock;
    }

    /**
     * Reads a private field declared on the object's own class. A missing field fails the test
     * with an AssertionError instead of a checked exception.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Order(1)
    void thePiecesFallMoveTurnAndDropAndTheNextShows() {
        Flight.toRound(p);
        assertTrue(p.waitFor(() -> game().getState() == 2, 5000), "the first piece");
        Piece piece = game().getCurrentPiece();
        int row = piece.row;
        // Waits, with no key pressed, until the same piece has moved down at least one row.
        assertTrue(p.waitFor(() -> game().getCurrentPiece() == piece && piece.row > row, 3000), "falls");
        int column = piece.column;
        p.press(Phone.LEFT);
        assertTrue(p.waitFor(() -> piece.column == column - 1, 1000), "left");
        // Two RIGHT presses from one column left of the start leave the piece one column right of
        // it.
        p.press(Phone.RIGHT);
        p.press(Phone.RIGHT);
        assertTrue(p.waitFor(() -> piece.column == column + 1, 1000), "right");
        int direction = piece.direction;
        p.press(Phone.FIRE);
        assertTrue(p.waitFor(() -> piece.direction != direction, 1000), "turn");
        // soft drop: held down, the piece falls 18 times as fast
        GameCanvas canvas = (GameCanvas) p.current();
        // keyPressed and keyReleased are called separately on the canvas, so DOWN stays held
        // between them; the piece's paused flag is set while it is held.
        canvas.keyPressed(Phone.DOWN);
        assertTrue(p.waitFor(() -> piece.paused, 1000), "soft drop");
        canvas.keyReleased(Phone.DOWN);
        assertTrue(p.waitFor(() -> !piece.paused, 1000));
        // hard drop: the piece lands at once, its cells are on the board and the score grows
        Piece next = game().peekPiece(0);
        RaceScreen round = (RaceScreen) Flight.top();
        PieceTray[][] queue = (PieceTray[][]) field(round, "slotSprites");
        assertSame(next, queue[0][0].board, "the next piece shows");
        // the falling piece and its ghost as drawn: the piece's columns, the ghost's cells
        Flight.sleep(200);
        java.util.Set<String> falling = new java.util.TreeSet<>(), ghost = new java.util.TreeSet<>(), locked = new java.util.TreeSet<>();
        synchronized (J2MEApp.lock) {
            for (BlockView cell : (BlockView[]) field(field(round, "leftSprite"), "cells")) falling.add(cell.getAbsoluteX() + "+" + cell.width);
            for (BlockView cell : (BlockView[]) field(field(round, "rightSprite"), "cells")) ghost.add(cell.getAbsoluteX() + "+" + cell.width + "," + cell.getAbsoluteY() + "+" + cell.height);
        }
        p.press(Phone.UP);
        assertTrue(p.waitFor(() -> game().getCurrentPiece() == next, 2000), "the next piece comes");
        int cells = 0;
        Runner board = ((Runner[]) field(round, "players"))[0];
        // Visible rows 20 to 39 map to view entries 0 to 19. Exactly four set cells mean that the
        // dropped piece is all that lies on the board.
        for (int r = 20; r < 40; r++) for (int c = 0; c < 10; c++) if (game().getBoard().rows[r].isSet(c)) {
            cells++;
            BlockView cell = board.columns[r - 20].rows[c];
            locked.add(cell.getAbsoluteX() + "+" + cell.width + "," + cell.getAbsoluteY() + "+" + cell.height);
        }
        assertEquals(4, cells);
        // The ghost's drawn cells must equal the locked cells, and the falling piece's x and width
        // pairs must equal the locked cells' columns.
        assertEquals(locked, ghost, "the ghost shows the cells where the piece locks");
        java.util.Set<String> columns = new java.util.TreeSet<>();
        for (String c : locked) columns.add(c.substring(0, c.indexOf(',')));
        assertEquals(columns, falling, "the falling piece lies on the board's columns");
        assertTrue(game().getScore() > 0);
        // Resource slot 58 of the round is the score text. It is polled because it can lag behind
        // the score.
        assertTrue(p.waitFor(() -> ((TextBox) round.resources.getSlot(58)).text != null
                && ByteUtils.decodeString(((TextBox) round.resources.getSlot(58)).text).equals(String.valueOf(game().getScore())), 2000), "score shown");
    }

    @Test
    @Order(2)
    void everyFifteenthPieceShowsTheTrialScreenWhoseBackLeadsToTheMainMenu() {
        // the round of the test before has taken some pieces; each drop takes one more
        int drops = 0;
        while (!(p.current() instanceof TrialScreen) && drops < 15) {
            BlockGame g = game();
            assertTrue(p.waitFor(() -> g.getState() == 2, 3000), "a piece falls");
            Piece now = g.getCurrentPiece();
            // spread the pieces over the board, so the stack stays low
            for (int i = 0; i < Math.abs(drops % 5 - 2) * 2; i++) {
                p.press(drops % 5 < 2 ? Phone.LEFT : Phone.RIGHT);
                Flight.sleep(60);
            }
            p.press(Phone.UP);
            // The loop stops as soon as the TrialScreen shows, after at most 15 drops.
            assertTrue(p.waitFor(() -> g.getCurrentPiece() != now || p.current() instanceof TrialScreen, 2000), "drop " + drops + " state " + g.getState() + " locked " + g.getBoard().locked + " cur " + p.current());
            drops++;
        }
        assertTrue(p.current() instanceof TrialScreen, "trial screen");
        // SOFT_LEFT is BUY. The licence refuses with an Alert and the trial screen comes back,
        // then its SOFT_RIGHT gives the main menu on GameCanvas.
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> p.current() instanceof javax.microedition.lcdui.Alert, 3000), "BUY asks the licence, which refuses");
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen, 5000));
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 19);
        assertTrue(p.current() instanceof GameCanvas);
    }

    @Test
    @Order(4)
    void theMenuOfARoundResumesRestartsAndQuits() {
        RaceScreen round = Flight.toRound(p);
        assertTrue(p.waitFor(() -> game().getState() == 2, 5000), () -> "state " + game().getState() + " " + p.current());
        p.press(Phone.UP);
        assertTrue(p.waitFor(() -> game().getScore() > 0, 2000));
        int score = game().getScore();
        // SOFT_RIGHT in a round opens its menu (type 23), with RESUME at 0, RESTART at 1, OPTIONS
        // at 2 and QUIT at 3.
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 23);
        // RESUME: the same round goes on
        Flight.choose(p, 0);
        Flight.await(p, 16);
        assertEquals(score, game().getScore());
        // RESTART, YES (chosen first): a new round of the same mode
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 23);
        Flight.choose(p, 1);
        Flight.await(p, 24);
        // The confirm dialog starts on index 1, YES, so FIRE confirms the choice.
        assertEquals(1, Flight.list().selectedIndex);
        p.press(Phone.FIRE);
        Flight.await(p, 16);
        // RESTART after YES resets the score to 0 and keeps mode 0, whereas RESUME kept the
        // earlier score.
        assertEquals(0, game().getScore());
        assertEquals(0, Flight.session().mode);
        // OPTIONS, then back to the menu; QUIT, YES: the main menu
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 23);
        Flight.choose(p, 2);
        Flight.await(p, 22);
        // SOFT_RIGHT from options opened in a round returns to the round's menu, not to the main
        // menu.
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 23);
        Flight.choose(p, 3);
        Flight.await(p, 24);
        p.press(Phone.FIRE);
        Flight.await(p, 19);
    }

    @Test
    @Order(5)
    void afterTheOptionsStartTrialAndBackStillStartARound() {
        // the test before opened the options from the menu of a round
        Flight.toRound(p);
        assertTrue(p.waitFor(() -> game().getState() == 2, 5000));
        Piece piece = game().getCurrentPiece();
        p.press(Phone.UP);
        // One drop must bring a new falling piece, showing that the round still runs after the
        // options visit.
        assertTrue(p.waitFor(() -> game().getCurrentPiece() != piece && game().getState() == 2, 3000), "the next piece comes");
    }

    @Test
    @Order(3)
    void aLostRoundEndsInTheResultsAndItsRecordsReachTheStatistics() {
        Flight.toRound(p);
        assertTrue(p.waitFor(() -> game().getState() == 2, 5000));
        p.press(Phone.UP);
        assertTrue(p.waitFor(() -> game().getState() == 2 && game().getScore() > 0, 3000));
        // a stack up to row 21 with a hole in the left column: the next piece cannot come in
        PlayField board = game().getBoard();
        // Fills rows 21 to 39 in columns 1 to 9 and raises each column's height, leaving column 0
        // empty. The next drop then ends the round on the results screen (type 8).
        for (int r = 21; r < 40; r++) {
            for (int c = 1; c < 10; c++) {
                board.rows[r].setSlot(c, (byte) 7, (byte) 0);
                board.raiseColumn(c, r);
            }
        }
        p.press(Phone.UP);
        ScreenController results = Flight.await(p, 8);
        int score = game().getScore();
        // Results slot 9 shows the final score. slotFlags[0] and slotFlags[2] of the session hold
        // the best score and the best level.
        assertEquals(String.valueOf(score), ByteUtils.decodeString(((TextBox) results.resources.getSlot(9)).text));
        assertEquals(score, Flight.session().slotFlags[0], "the best score");
        assertEquals(1, Flight.session().slotFlags[2], "the best level");
        // Index 0 of the results list leads back to the main menu.
        Flight.choose(p, 0);
        Flight.await(p, 19);
    }
}
