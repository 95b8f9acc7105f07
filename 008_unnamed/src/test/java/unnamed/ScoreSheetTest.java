/*
 * Scores whole games without rolling the ball: balls feeds knock masks straight to throwBall,
 * while cell and status read the sheet's labels. record and write read and replace the last record
 * of the state.bin0 store. The ordered tests build on one another. The first plays a game whose
 * end saves the statistics. The second checks that saved record's CRC and reloads it, and the
 * third corrupts it and sees it refused. The fourth plays a second game whose totals add to the
 * first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.headless.Phone;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScoreSheetTest {
    @BeforeAll
    static void start() {
        Start.menu();
    }

    // Balls as the pins they knock (10-bit masks of pins down), thrown as the ball's end does.
    private static void balls(int... masks) {
        // Each mask is cut to the pins still standing. After 0b0001111111 (pins 0 to 6) leaves 896
        // standing, ALL becomes 896, the three pins of a spare. The lock keeps the frame loop out
        // while the throw is scored.
        for (int mask : masks) {
            Element.lock();
            try {
                app.throwBall(mask & app.standing, app.subScreen);
            } finally {
                Element.unlock();
            }
        }
    }

    private static String cell(int frame, int index) {
        Element content = Element.getSibling(1, (Element) app.subScreen.slots[16]);
        Element box = Element.getSibling(frame, Element.getSibling(1, content));
        // Child 1 of the content holds one box per frame, boxes 10 and 11 being the tenth frame's
        // bonus balls. Index -1 reads the box's title (F1 to F10); other indexes read the cells of
        // its first child.
        Element label = index < 0 ? Element.getSibling(0, Element.getSibling(1, box)) : Element.getSibling(index, Element.getSibling(0, box));
        return Element.bytesToString((Element) label.slots[3]);
    }

    private static String status() {
        return Element.bytesToString((Element) Element.getSibling(0, (Element) app.subScreen.slots[16]).slots[3]);
    }

    private static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("state.bin0", false);
        // The highest record id is the last record saved.
        byte[] data = store.getRecord(store.getNextRecordID() - 1);
        store.closeRecordStore();
        return data;
    }

    private static void write(byte[] data) throws Exception {
        // Deleting the store first leaves it holding only this copy, for record to find.
        RecordStore.deleteRecordStore("state.bin0");
        RecordStore store = RecordStore.openRecordStore("state.bin0", true);
        store.addRecord(data, 0, data.length);
        store.closeRecordStore();
    }

    static final int ALL = 1023;

    @Test
    @Order(1)
    void strikesSparesMissesAndTheTenthFramesBonusBallsMakeTheSheetAndItsRunningTotals() {
        Start.play();
        Element stats = (Element) Element.current.slots[15];
        int games = ((int[]) stats.slots[5])[0];
        // Frame 1 a strike; 2 seven then a spare; 3 nine then a miss; 4..9 misses.
        balls(ALL, 0b0001111111, ALL, 0b0111111111, 0);
        assertEquals("Aim with left and right", status());
        for (int f = 3; f < 9; f++)
            balls(0, 0);
        // A strike leaves the first ball's cell blank and marks X in the second.
        assertEquals(" ", cell(0, 1));
        assertEquals("X", cell(0, 2));
        assertEquals("20", cell(0, 3));
        assertEquals("7", cell(1, 1));
        assertEquals("/", cell(1, 2));
        assertEquals("39", cell(1, 3));
        assertEquals("9", cell(2, 1));
        assertEquals("-", cell(2, 2));
        assertEquals("48", cell(2, 3));
        assertEquals("-", cell(8, 1));
        assertEquals("48", cell(8, 3));
        assertEquals("F1", cell(0, -1));
        assertEquals("F10", cell(9, -1));
        // The tenth a strike: two bonus balls, here strikes, each on a new rack; the frame's total
        // waits for them.
        balls(ALL);
        assertEquals(" ", cell(9, 3));
        assertEquals(2, app.bonusBalls);
        balls(ALL);
        assertFalse(app.gameOver);
        assertEquals(ALL, app.standing);
        balls(ALL);
        assertEquals("X", cell(9, 2));
        assertEquals("X", cell(10, 2));
        assertEquals("X", cell(11, 2));
        // 48 plus the tenth's 10+10+10 gives 78.
        assertEquals("78", cell(9, 3));
        assertTrue(app.gameOver);
        assertEquals("Game over", status());
        // The statistics: the game counted finished, its score in the total, the best score, the
        // strikes (four).
        assertEquals(games, ((int[]) stats.slots[5])[0]);
        assertEquals(1, ((int[]) stats.slots[6])[0]);
        assertEquals(78, ((int[]) stats.slots[8])[0]);
        assertEquals(78, stats.values[0]);
        assertEquals(4, stats.values[4]);
    }

    @Test
    @Order(2)
    void theEndOfAGameSavesItsStatisticsWithTheirCrcAndTheyAreReadBack() throws Exception {
        byte[] data = record();
        CRC32 crc = new CRC32();
        // The CRC covers every byte after the first four, which hold it as a big-endian int, the
        // default order of ByteBuffer.
        crc.update(data, 4, data.length - 4);
        ByteBuffer b = ByteBuffer.wrap(data);
        assertEquals((int) crc.getValue(), b.getInt(0));
        assertEquals(78, b.getShort(4));
        assertEquals(979317, b.getInt(6));
        // Read back (as at the start) into cleared statistics.
        Element stats = (Element) Element.current.slots[15];
        ((int[]) stats.slots[8])[0] = 0;
        stats.values[0] = 0;
        assertTrue(J2MEApp.loadState(0));
        assertEquals(78, ((int[]) stats.slots[8])[0]);
        assertEquals(78, stats.values[0]);
        assertEquals(1, ((int[]) stats.slots[6])[0]);
    }

    @Test
    @Order(3)
    void aDamagedRecordIsRefusedByItsCrc() throws Exception {
        byte[] data = record();
        Element stats = (Element) Element.current.slots[15];
        // Flipping one bit of the last byte breaks the CRC, so loadState returns false and leaves
        // the statistics as they were, here the 5 just set.
        data[data.length - 1] ^= 1;
        write(data);
        ((int[]) stats.slots[8])[0] = 5;
        assertFalse(J2MEApp.loadState(0));
        assertEquals(5, ((int[]) stats.slots[8])[0]);
        ((int[]) stats.slots[8])[0] = 78;
    }

    @Test
    @Order(4)
    void aSpareInTheTenthGivesOneBallAnOpenTenthNoneAndASplitShows() {
        // Back to the menu and a new game.
        press(Phone.SOFT_RIGHT);
        assertEquals(3, app.firstScreen.shortData[0]);
        Start.play();
        // The new game's sheet starts blank (the first game's strike is gone).
        assertEquals(" ", cell(0, 2));
        // The 7-10 split (pins 6 and 9 left) shows on the status line.
        balls(ALL & ~(1 << 6 | 1 << 9));
        assertEquals("Split", status());
        balls(1 << 6);
        assertEquals("8", cell(0, 1));
        assertEquals("1", cell(0, 2));
        assertEquals("9", cell(0, 3));
        for (int f = 1; f < 9; f++)
            balls(0, 0);
        // Tenth: a miss then a spare, one bonus ball of five pins.
        balls(0, ALL);
        assertEquals(" ", cell(9, 3));
        assertFalse(app.gameOver);
        balls(0b11111);
        assertTrue(app.gameOver);
        assertEquals("-", cell(9, 1));
        assertEquals("/", cell(9, 2));
        assertEquals("5", cell(10, 1));
        assertEquals("24", cell(9, 3));
        Element stats = (Element) Element.current.slots[15];
        assertEquals(78 + 24, ((int[]) stats.slots[8])[0]);
        // The statistics page from the menu: two games finished, average 51, best 78.
        press(Phone.SOFT_RIGHT);
        press(Phone.DOWN);
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.kind == 119 && app.subScreen.slots[16] != null, 3000), "statistics");
        Element table = (Element) app.subScreen.slots[5];
        Element cells = Element.getSibling(1, Element.getChild2(0, table));
        // The total of 102 over two games gives an average of 51; the best is still the first
        // game's 78.
        assertEquals("51", Element.bytesToString((Element) Element.getChild2(5, cells).slots[3]));
        assertEquals("78", Element.bytesToString((Element) Element.getChild2(6, cells).slots[3]));
    }
}
