/*
 * Drives one headless phone through a first launch, with the five tests sharing the static phone
 * and running by their Order values. Each test begins on the screen the one before left, so none
 * can run alone. The language menu is answered by a tap, the sound prompt by the right soft key
 * and the game splash by a tap. The main menu is then left for help and options and returned to,
 * before its command list is checked.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** The first start, in order: language, sound prompt, splashes, main menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BootTest {
    /**
     * Set once in start and never replaced, so every test acts on the same running game.
     */
    static Phone p;

    @BeforeAll
    static void start() {
        p = Clue.start();
    }

    @Test
    @org.junit.jupiter.api.Order(1)
    void firstRunAsksTheLanguage() {
        Clue.await(p, LanguageMenu.class, 6);
        Clue.tapItem(p, 1);
        Clue.await(p, EnableSoundMenu.class, 5);
        assertEquals(9, Settings.GetApplicationLanguage());
        assertEquals(9, Settings.GetUserSelectedLanguage());
    }

    @Test
    @org.junit.jupiter.api.Order(2)
    void soundPromptSetsTheSound() {
        Clue.await(p, EnableSoundMenu.class, 5);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, EASplash.class, 2);
        assertFalse(Settings.IsSoundEnabled());
    }

    @Test
    @org.junit.jupiter.api.Order(3)
    void splashesLeaveOnTimeAndOnATap() {
        Clue.await(p, EASplash.class, 2);
        Clue.await(p, GameSplash.class, 3);
        p.tap(320, 240);
        Clue.await(p, MainMenu.class, 8);
    }

    @Test
    @org.junit.jupiter.api.Order(4)
    void mainMenuByPointerAndKeys() {
        Clue.await(p, MainMenu.class, 8);
        Clue.tapItem(p, 4);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
        p.press(Clue.KEY_6);
        Clue.await(p, OptionsMenu.class, 18);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
    }

    @Test
    @org.junit.jupiter.api.Order(5)
    void moreGamesEntryIsRemovedWithoutMgImpl() {
        MainMenu menu = Clue.await(p, MainMenu.class, 8);
        assertFalse(GameApp.Get().GetMoreGames().IsEnabled());
        // An index of -1 means no row of the selector carries that command; -30 must still find
        // one.
        assertEquals(-1, Utilities.GetSelectionIndexFromCommmand(menu.mSelector, -33));
        assertTrue(Utilities.GetSelectionIndexFromCommmand(menu.mSelector, -30) >= 0);
    }
}
