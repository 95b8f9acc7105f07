package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

// Play starts the code's new game, reset2: the game (root.slots[10], kind 27) gets the holder of
// its sides that createByType builds (kind 139: the bowler, kind 129, and a kind 99; values[1] =
// the game's size, 1), the first side up; its recalculate runs tickNode, which places the game's
// node (kind 8) and, the side up being active, takes the game to state 9 (from state 1).
class HolderTest {
    @Test
    void playStartsTheCodesNewGameWithTheBowlerUp() {
        Start.game();
        Element game = (Element) Element.getCurrent().slots[10];
        Element holder = (Element) game.slots[1];
        assertEquals(139, holder.kind);
        Element[] sides = (Element[]) holder.slots[0];
        assertEquals(129, sides[0].kind);
        assertEquals(99, sides[1].kind);
        assertEquals(1, holder.values[1], "sides in turn: the game's size");
        assertSame(sides[0], Element.resolveTarget(game), "the first side is up");
        assertEquals(134, ((Element) sides[0].slots[0]).kind, "its score sheet");
        assertEquals(9, game.values[0]);
        assertEquals(1, game.values[1]);
        assertEquals(1023, game.values[2], "a full rack");
    }
}
