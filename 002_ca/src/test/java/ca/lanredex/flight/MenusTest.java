/*
 * One phone is started and booted to the main menu once, in the static @BeforeAll, and the tests
 * share it, running in @Order sequence. Each test drives the menus with digit keys, softkeys and
 * taps. After each action, Clue.await blocks until a scene of the expected class and id is on top
 * and ready for input. Every test but the last leaves the main menu (id 8) on top, and the next
 * test starts from there. The last test exits the app, so it must stay last.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** Options, help and about, extras, pause and the cheats, then exit; one start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenusTest {
    static Phone p;

    @BeforeAll
    static void start() {
        p = Clue.start();
        Clue.boot(p);
    }

    @Test
    @Order(1)
    void optionsToggleLanguageAndResetPrompt() {
        p.press(Clue.KEY_6);
        Clue.await(p, OptionsMenu.class, 18);
        // The current values are read first so each wait checks for a change, whichever way the
        // option started.
        boolean sound = Settings.IsSoundEnabled(), vibration = Settings.IsVibrationEnabled();
        boolean tips = GameApp.Get().GetSettings().mIsGameTipsEnabled;
        Clue.tapItem(p, 0);
        assertTrue(p.waitFor(() -> Settings.IsSoundEnabled() != sound, 3000));
        Clue.tapItem(p, 1);
        assertTrue(p.waitFor(() -> Settings.IsVibrationEnabled() != vibration, 3000));
        // Items answer the digit keys from 4, so 6 reaches the third entry, the tips toggle.
        p.press(Clue.KEY_6);
        assertTrue(p.waitFor(() -> GameApp.Get().GetSettings().mIsGameTipsEnabled != tips, 3000));
        p.press(Clue.KEY_7);
        Clue.await(p, LanguageMenu.class, 19);
        // The right softkey leaves the language menu without choosing a language, back to the
        // options (18).
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, OptionsMenu.class, 18);
        p.press(Clue.KEY_8);
        Clue.await(p, PromptMenu.class, 28);
        // Prompt 28 is answered twice: 5 returns to the options, while 4 ends on the main menu.
        p.press(Clue.KEY_5);
        Clue.await(p, OptionsMenu.class, 18);
        p.press(Clue.KEY_8);
        Clue.await(p, PromptMenu.class, 28);
        p.press(Clue.KEY_4);
        Clue.await(p, MainMenu.class, 8);
    }

    @Test
    @Order(2)
    void helpPagesAndAboutWithTheVersion() {
        p.press(Clue.KEY_8);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Clue.KEY_4);
        Clue.await(p, BaseVerticalScrollerMenu.class, 11);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Clue.KEY_5);
        Clue.await(p, BaseVerticalScrollerMenu.class, 10);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Clue.KEY_6);
        AboutMenu about = Clue.await(p, AboutMenu.class, 9);
        // Entry 7 of the About package holds the version text. With the unchanged manifest it is
        // the plain version, while MoreGamesTest's different MIDlet-Version gives "1.43.48-Error".
        assertEquals("1.43.48", Clue.caption(Text.Cast$21bacd23(about.mPackage.GetEntryPoint(7))));
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
    }

    @Test
    @Order(3)
    void extrasBiographiesAchievementsStatistics() {
        p.press(Clue.KEY_7);
        Clue.await(p, ExtraMenu.class, 12);
        p.press(Clue.KEY_4);
        Clue.await(p, BiographiesMenu.class, 13);
        // Item 2 opens the biography of suspect 2. Its title, child 1 of entry 8's viewport, must
        // match that suspect's string.
        Clue.tapItem(p, 2);
        BiographyMenu bio = Clue.await(p, BiographyMenu.class, 14);
        assertEquals(2, bio.mCurrentSuspect);
        Text title = (Text) Viewport.Cast$7c352e71(bio.mPackage.GetEntryPoint(8)).GetChild(1);
        assertEquals(StringUtils.CreateJavaString(ClueUtils.GetStringForSuspect(2)), Clue.caption(title));
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, BiographiesMenu.class, 13);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, ExtraMenu.class, 12);
        p.press(Clue.KEY_5);
        Clue.await(p, AchievementsMenu.class, 15);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, ExtraMenu.class, 12);
        p.press(Clue.KEY_6);
        StatisticsMenu stats = Clue.await(p, StatisticsMenu.class, 16);
        assertTrue(Clue.caption((Text) stats.mScroller.GetElementAt(0)).startsWith("Progress (%): "));
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, ExtraMenu.class, 12);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
    }

    @Test
    @Order(4)
    void pauseFreezesTimeAndResumeRestartsIt() throws Exception {
        Clue.await(p, MainMenu.class, 8);
        // pauseApp and startApp are called by reflection on the running midlet.
        TimeSystem time = FlApplication.GetGlobalTimeSystem();
        p.midlet().getClass().getMethod("pauseApp").invoke(p.midlet());
        // The first sleep lets the pause settle before sampling. The total time must then stay
        // unchanged across the next 500 ms.
        Thread.sleep(300);
        int paused = time.mTotalTime;
        Thread.sleep(500);
        assertEquals(paused, time.mTotalTime);
        p.midlet().getClass().getMethod("startApp").invoke(p.midlet());
        // After startApp the clock must move past the paused value again.
        assertTrue(p.waitFor(() -> time.mTotalTime > paused, 3000));
        p.press(Clue.KEY_8);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
    }

    @Test
    @Order(5)
    void cheatKeysReachTheirCheat() throws InterruptedException {
        MainMenu before = Clue.await(p, MainMenu.class, 8);
        p.press(Clue.KEY_8);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Clue.KEY_4);
        Clue.await(p, BaseVerticalScrollerMenu.class, 11);
        // 9876 opens the cheat input, 8784 is the more-games cheat and 4 its parameter; it
        // goes back to a new main menu
        for (char c : "987687844".toCharArray()) {
            // The keys go in one at a time, 150 ms apart.
            p.press(c);
            Thread.sleep(150);
        }
        // A different MainMenu instance shows the cheat built a new menu, rather than returning to
        // the old scene.
        assertNotSame(before, Clue.await(p, MainMenu.class, 8));
    }

    @Test
    @Order(6)
    void exitAsksThenSavesAndLeaves() {
        Clue.await(p, MainMenu.class, 8);
        // The right softkey on the main menu opens the exit prompt (25).
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PromptMenu.class, 25);
        FileHandler file = GameApp.Get().GetFileManager().mFile;
        // The count is taken before answering yes, so a rise proves that leaving wrote the save
        // file.
        int written = file.mWritingCount;
        p.press(Clue.KEY_4);
        assertTrue(p.waitFor(() -> unnamed.clue.instance.mMustQuit, 5000));
        assertTrue(file.mWritingCount > written);
    }
}
