package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/**
 * PLAY with a game kept in n.bin asks to resume it and brings back its
 * board, level and score; in trial, filling level 1's gauge ends on the trial screen, whose BACK
 * leads to the menu.
 */
class TrialLimitTest {
    @Test
    void aResumedGameEndsWithLevelOneInTrial() {
        Phone p = Gems.start();
        SettingsReadTest.writeSettings(-1, 2, false, false, "ZED", 20000);
        int[] board = SavedGames.board();
        SavedGames.write(board, 1, 480, 99);
        SettingsReadTest.writeEmptySlot(2);
        Gems.boot(p);
        Gems.choose(p, 0);
        FlightScreen prompt = Gems.await(p, 16);
        assertEquals("GAME IN PROGRESS", Gems.text(((WrappedText) prompt.resources.getSlot(5)).text));
        p.press(Phone.FIRE); // YES: resume
        LevelScreen level = (LevelScreen) Gems.await(p, 11);
        GameBoard game = GameState.getInstance().getGame();
        assertArrayEquals(board, game.tiles);
        assertEquals(1, game.level);
        assertEquals(480, game.score);

        assertTrue(p.waitFor(() -> game.state == 2 && !game.view.isBusy(), 10000), "ready for a move");
        int[] swap = PlayTest.findSwap(game.tiles);
        PlayTest.moveCursorTo(p, level, swap[0] % 8, swap[0] / 8);
        p.press(Phone.FIRE);
        assertTrue(p.waitFor(() -> game.state == 3, 2000), "gem picked");
        p.press(swap[1] - swap[0] == 1 ? Phone.RIGHT : Phone.DOWN);
        // the gauge fills; the level's closing animations run before the next level
        assertTrue(p.waitFor(() -> p.current() instanceof TrialScreen2, 30000), "the trial ends with level 1");
        assertEquals(1, game.level);
        p.press(Phone.SOFT_RIGHT); // BACK
        Gems.await(p, 13);
    }
}
