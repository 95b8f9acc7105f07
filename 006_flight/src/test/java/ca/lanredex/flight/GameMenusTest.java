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

/** Issue 14, jobs 3 to 5 in trial: the tutorial of a first game, pause, the timed game's gate. */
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
    void firstGameRunsItsTutorialWhichSkipGivesAFreshBoard() {
        assertTrue(app.isTutorialOn(1));
        Gems.choose(p, 0);
        LevelScreen level = (LevelScreen) Gems.await(p, 11);
        assertTrue(level.demoMode, "the tutorial plays");
        assertTrue(p.waitFor(() -> level.tutorialPanel.visible, 5000), "its panel shows");
        GameBoard game = app.getGame();
        // SKIP acts on a dealt board at rest
        assertTrue(p.waitFor(() -> level.leftPanel.maxValue == 99 && game.state != 0 && !game.view.isBusy(), 10000));
        int[] tutorialBoard = game.tiles.clone();
        p.press(Phone.SOFT_LEFT); // SKIP
        assertTrue(p.waitFor(() -> !level.demoMode, 5000), "tutorial left");
        assertFalse(app.isTutorialOn(1));
        assertTrue(p.waitFor(() -> game.state == 2, 10000), "ready for a move");
        assertFalse(java.util.Arrays.equals(tutorialBoard, game.tiles), "a fresh board");
        assertEquals(0, game.score);
    }

    @Test
    @Order(2)
    void pauseResumesTheSameBoardOrLeavesForTheMenu() {
        GameBoard game = app.getGame();
        int[] board = game.tiles.clone();
        p.press(Phone.SOFT_RIGHT); // PAUSE
        Gems.await(p, 15);
        p.press(Phone.FIRE); // RESUME
        Gems.await(p, 11);
        assertTrue(app.getGame() == game);
        assertArrayEquals(board, game.tiles);

        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 15);
        Gems.choose(p, 3); // MAIN MENU
        Gems.await(p, 13);
    }

    @Test
    @Order(3)
    void timedGameShowsTheFullVersionScreen() {
        Gems.choose(p, 1);
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen, 5000));
        p.press(Phone.SOFT_RIGHT); // BACK
        Gems.await(p, 13);
        assertTrue(p.current() instanceof GameCanvas);
    }

    @Test
    @Order(4)
    void theTutorialCanBeTurnedOnAgain() {
        Gems.choose(p, 3);
        Gems.await(p, 14);
        p.press('#');
        Gems.await(p, 16);
        p.press(Phone.SOFT_RIGHT);
        assertTrue(p.waitFor(() -> app.isTutorialOn(1), 5000));
        Gems.await(p, 14);
    }
}
