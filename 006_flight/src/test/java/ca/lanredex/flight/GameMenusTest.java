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

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import ca.lanredex.headless.Phone;

/**
 * In trial: the tutorial of a first game, pause, the timed game's gate; SKIP at a tip, then a
 * full gauge ends the level.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameMenusTest {
    static Phone p;
    static GameState app;

    @BeforeAll
    static void start() {
        p = Gems.start();
        Gems.boot(p);
        app = GameState.getInstance();
    }

    @Test
    @Order(1)
    void firstGameRunsItsTutorialToItsEndThenAFreshBoard() {
        assertTrue(app.isTutorialOn(1));
        Gems.choose(p, 0);
        LevelScreen level = (LevelScreen) Gems.await(p, 11);
        assertTrue(level.demoMode, "the tutorial plays");
        assertTrue(p.waitFor(() -> level.tutorialPanel.visible, 5000), "its panel shows");
        GameBoard game = app.getGame();
        int[] tutorialBoard = game.tiles.clone();
        // the script plays its six tips to its end, which turns the tutorial off
        assertTrue(p.waitFor(() -> !app.isTutorialOn(1), 60000), "the tutorial ends at tip " + level.tutorialStep);
        assertEquals(6, level.tutorialStep);
        assertTrue(level.demoMode && level.leftPanel.maxValue == 99);
        p.press(Phone.SOFT_LEFT); // its closing key skips to a game
        assertTrue(p.waitFor(() -> !level.demoMode, 5000), "tutorial left");
        assertTrue(p.waitFor(() -> game.state == 2, 10000), "ready for a move");
        assertFalse(java.util.Arrays.equals(tutorialBoard, game.tiles), "a fresh board");
        assertEquals(0, game.score);
    }

    @Test
    @Order(2)
    void pauseResumesTheSameBoardOrLeavesForTheMenu() {
        GameBoard game = app.getGame();
        int[] board = game.tiles.clone();
        String gauge = gaugePieces();
        p.press(Phone.SOFT_RIGHT); // PAUSE
        Gems.await(p, 15);
        p.press(Phone.FIRE); // RESUME
        Gems.await(p, 11);
        assertTrue(app.getGame() == game);
        assertArrayEquals(board, game.tiles);
        assertEquals(gauge, gaugePieces(), "the gauge's pieces (RESUME reloads them)");

        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 15);
        Gems.choose(p, 3); // MAIN MENU
        Gems.await(p, 13);
    }

    /** Where the gauge's fill, marker and square lie on the screen, and which show. */
    private static String gaugePieces() {
        Gauge g = app.getProgress();
        String s = "";
        for (Widget w : new Widget[] { g.fillSprite, g.markerSprite, g.indicatorSprite }) {
            s += w.getScreenX() + "," + w.getScreenY() + "," + w.visible + " ";
        }
        return s;
    }

    @Test
    @Order(3)
    void timedGameShowsTheFullVersionScreen() {
        Gems.choose(p, 1);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen, 5000));
        p.press(Phone.SOFT_RIGHT); // BACK
        assertTrue(p.waitFor(() -> p.current() instanceof GameCanvas, 5000));
        Gems.await(p, 13);
    }

    @Test
    @Order(4)
    void theTutorialCanBeTurnedOnAgain() {
        Gems.choose(p, 3);
        Gems.await(p, 14);
        // '#' as the window sends it (shift and 3): its release comes as '3', so MicroEmulator
        // keeps '#' held and sends the next '#' as a repeat
        DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
        keys.keyPressed('#');
        keys.keyReleased('3');
        Gems.await(p, 16);
        p.press(Phone.SOFT_RIGHT);
        assertTrue(p.waitFor(() -> app.isTutorialOn(1), 5000));
        Gems.await(p, 14);
        keys.keyRepeated('#'); // asks again
        keys.keyReleased('3');
        Gems.await(p, 16);
        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 14);
    }

    @Test
    @Order(5)
    void skipAtATipThenAFullGaugeEndsTheLevel() {
        p.press(Phone.SOFT_RIGHT); // BACK
        Gems.await(p, 13);
        Gems.choose(p, 0);
        LevelScreen level = (LevelScreen) Gems.await(p, 11);
        GameBoard game = app.getGame();
        // tip 4 shows while the script holds a picked gem
        assertTrue(p.waitFor(() -> level.tutorialStep == 4, 30000), "tip 4, at tip " + level.tutorialStep);
        p.press(Phone.SOFT_LEFT); // SKIP
        assertTrue(p.waitFor(() -> !level.demoMode, 5000), "tutorial left");
        assertTrue(p.waitFor(() -> game.state == 2 && !game.view.isBusy(), 10000), "ready for a move");
        synchronized (J2MEApp.lock) {
            app.getProgress().position = 99; // one match short of level 1's full gauge
        }
        int[] swap = PlayTest.findSwap(game.tiles);
        PlayTest.moveCursorTo(p, level, swap[0] % 8, swap[0] / 8);
        p.press(Phone.FIRE);
        assertTrue(p.waitFor(() -> game.state == 3, 2000), "gem picked");
        p.press(swap[1] - swap[0] == 1 ? Phone.RIGHT : Phone.DOWN);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen2, 30000), "the level ends in the trial screen");
    }
}
