/*
 * Boots from a manifest copy whose MoreGames_Impl is static and checks the menu grows to eight
 * items, with MORE GAMES at index 6 opening a kind 8 screen.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 4: with MoreGames_Impl static in the JAD the menu keeps "MORE GAMES", which opens its page. */
class MoreGamesTest {
    @Test
    void staticModeShowsItsPage() throws Exception {
        File jad = new File("target/more-games.jad");
        String manifest = new String(Files.readAllBytes(new File("src/main/resources/META-INF/MANIFEST.MF").toPath()), "UTF-8");
        // If the manifest lacks this exact text, replace changes nothing and the count check
        // fails.
        Files.write(jad.toPath(), manifest.replace("MoreGames_Impl: NULL", "MoreGames_Impl: static").getBytes("UTF-8"));
        Phone p = Gems.start(jad);
        MenuGroup menu = (MenuGroup) Gems.boot(p).content;
        assertEquals(8, menu.itemCount);
        assertEquals("MORE GAMES", Gems.label(menu.items[6]));
        Gems.choose(p, 6);
        Gems.await(p, 8);
        p.press(Phone.SOFT_RIGHT);
        Gems.await(p, 13);
    }
}
