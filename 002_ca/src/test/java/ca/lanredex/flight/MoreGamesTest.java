package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** With MG_Impl and MG_PRODUCTS in the JAD, the main menu keeps "More games" and opens it. */
class MoreGamesTest {
    static Phone p;

    @BeforeAll
    static void start() throws Exception {
        File jad = new File("target/more-games.jad");
        String manifest = new String(Files.readAllBytes(new File("src/main/resources/META-INF/MANIFEST.MF").toPath()), "UTF-8");
        Files.write(jad.toPath(), (manifest + "MG_Impl: static\nMG_PRODUCTS: GAME2,GAME1\n").getBytes("UTF-8"));
        p = Phone.start("unnamed.clue", 640, 480, jad);
        p.waitFor(() -> GameApp.Get() != null, 10000);
    }

    @Test
    void moreGamesOpensItsProductsThenTheStaticPage() {
        MainMenu menu = Clue.boot(p);
        assertTrue(Utilities.GetSelectionIndexFromCommmand(menu.mSelector, -33) >= 0);
        p.press('9');
        Clue.await(p, MoreGames15ProductsMenu.class, 22);
        p.press(Phone.SOFT_LEFT);
        Clue.await(p, MessageMenu.class, 21);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MoreGames15ProductsMenu.class, 22);
    }
}
