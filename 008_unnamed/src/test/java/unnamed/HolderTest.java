package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.Test;

// The holder of the sides that reset2 (the code's new game) builds for the game (root.slots[10],
// kind 27) by createByType: a kind 139 with the bowler (kind 129) and a kind 99, the first side up;
// advanceCursor, on a game of one bowler, keeps that side up and sets it going (level from mode2).
class HolderTest {
    @Test
    void theHolderOfANewGameHasItsFirstSideUpAndAdvanceCursorKeepsItInAGameOfOne() {
        Phone phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
        J2MEApp app = (J2MEApp) phone.midlet();
        assertTrue(phone.waitFor(() -> app.firstScreen != null && app.firstScreen.shortData[0] == 2, 5000), "first page");
        Element.lock();
        try {
            Element game = (Element) Element.getCurrent().slots[10];
            Element holder = Element.createByType(game.values[4], game.values[5], (int[]) game.slots[2], (int[]) game.slots[3]);
            assertEquals(139, holder.kind);
            Element[] sides = (Element[]) holder.slots[0];
            assertEquals(129, sides[0].kind);
            assertEquals(99, sides[1].kind);
            assertEquals(1, holder.values[1], "sides in turn: the game's size");

            Element kept = (Element) game.slots[1];
            game.slots[1] = holder;
            try {
                assertSame(sides[0], Element.resolveTarget(game), "the first side is up");
                sides[0].mode2 = 3;
                Element.advanceCursor(holder);
                assertSame(sides[0], Element.resolveTarget(game));
                assertEquals(3, sides[0].level);
            } finally {
                game.slots[1] = kept;
            }
        } finally {
            Element.unlock();
        }
    }
}
