/*
 * Sets up the app at its menu once for the class, fills the root's statistics counters, and opens
 * the entry below the first. It then checks that the statistics screen is shown and that cells
 * 4..7 hold the count, the average and the two counters.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatisticsPageTest {
    @BeforeAll
    static void start() {
        Start.menu();
    }

    /**
     * Goes from the sub-screen's table (slots[5]) to its first child, then to that child's sibling
     * 1 (the cells node), and returns cell index's slots[3] as text.
     */
    private static String cell(int index) {
        Element table = (Element) app.subScreen.slots[5];
        Element cells = Element.getSibling(1, Element.getChild2(0, table));
        return Element.bytesToString((Element) Element.getChild2(index, cells).slots[3]);
    }

    @Test
    void thePageShowsTheFourCountsOfTheStatisticsWithTheAverageOfGamesAndTotal() {
        // The statistics (kind 18, the root's slots[15]): games, their count and total, and two
        // more counters; set as a played game would leave them.
        Element stats = (Element) Element.current.slots[15];
        ((int[]) stats.slots[5])[0] = 3;
        ((int[]) stats.slots[6])[0] = 3;
        ((int[]) stats.slots[8])[0] = 450;
        stats.values[0] = 7;
        stats.values[4] = 2;
        press(Phone.DOWN);
        press(Phone.FIRE);
        // Polls for up to three seconds; the test fails with this message if the page never
        // appears.
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.slots[16] != null, 3000), "statistics shown");
        assertEquals(119, app.subScreen.kind);
        // The table of object 1 is the one the page shows.
        assertSame(Element.getSibling(1, (Element) app.subScreen.slots[16]), app.subScreen.slots[5]);
        assertEquals("Games", cell(0));
        assertEquals("3", cell(4));
        // The average is the total over the count: 450 / 3 = 150.
        assertEquals("150", cell(5));
        assertEquals("7", cell(6));
        assertEquals("2", cell(7));
    }
}
