package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/**
 * A JAD with MG_Impl and MG_PRODUCTS, and another MIDlet-Version: the main menu keeps "More
 * games" and opens it, About marks the version, and the fifth finished case opens it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MoreGamesTest {
    static Phone p;

    @BeforeAll
    static void start() throws Exception {
        start("more-games", "MIDlet-Version: 1.43.48", "MIDlet-Version: 1.43.49", "MG_Impl: static\nMG_PRODUCTS: GAME2,GAME1\n");
    }

    /** Starts a phone on a JAD: the manifest with one line replaced and more lines after it. */
    static void start(String name, String line, String replacement, String more) throws Exception {
        File jad = new File("target/" + name + ".jad");
        String manifest = new String(Files.readAllBytes(new File("src/main/resources/META-INF/MANIFEST.MF").toPath()), "UTF-8");
        manifest = manifest.replace(line, replacement);
        Files.write(jad.toPath(), (manifest + more).getBytes("UTF-8"));
        p = Phone.start("unnamed.clue", 640, 480, jad);
        p.waitFor(() -> GameApp.Get() != null, 10000);
    }

    @Test
    @Order(1)
    void moreGamesOpensItsProductsThenTheStaticPage() {
        MainMenu menu = Clue.boot(p);
        assertTrue(Utilities.GetSelectionIndexFromCommmand(menu.mSelector, -33) >= 0);
        p.press('9');
        Clue.await(p, MoreGames15ProductsMenu.class, 22);
        p.press(Phone.SOFT_LEFT);
        Clue.await(p, MessageMenu.class, 21);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MoreGames15ProductsMenu.class, 22);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
    }

    @Test
    @Order(2)
    void aboutMarksAVersionOtherThanTheJads() {
        Clue.await(p, MainMenu.class, 8);
        p.press(Clue.KEY_8);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Clue.KEY_6);
        AboutMenu about = Clue.await(p, AboutMenu.class, 9);
        assertEquals("1.43.48-Error", Clue.caption(Text.Cast$21bacd23(about.mPackage.GetEntryPoint(7))));
    }

    @Test
    @Order(3)
    void aFifthFinishedCaseOpensTheProducts() {
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, HelpMenu.class, 17);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
        GameApp.Get().GetSettings().mStarReward.SetStars(0, 3);
        GameApp.Get().GetSettings().mProgress.Unlock(1);
        GameApp.Get().GetSettings().mPublishCount = 4;
        AccuseTest.p = p;
        AccuseTest.accuse(2, true);
        AccuseTest.progress();
        // command -35 in place of -12
        Clue.await(p, MoreGames15ProductsMenu.class, 22);
    }

    @Test
    @Order(4)
    void aBuyTheBrowserCannotOpenGoesBackToTheMainMenu() throws Exception {
        // wap more games with a buy address, on a phone where no browser may be launched
        start("more-games-wap", "Browser-Launch-Enabled: 1\n", "", "MG_Impl: wap\nMG_PRODUCTS: GAME2,GAME1\n"
                + "MG_BUYURI_GAME2: http://example.invalid/2\nMG_BUYURI_GAME1: http://example.invalid/1\n");
        Clue.bootPastTheLanguage(p);
        p.press('9');
        Clue.await(p, MoreGames15ProductsMenu.class, 22);
        // the buy action, its prompt, yes
        p.press(Phone.SOFT_LEFT);
        Clue.await(p, PromptMenu.class, 23);
        p.press(Clue.KEY_4);
        Clue.await(p, MainMenu.class, 8);
    }
}
