/*
 * Stores SaveTest's record with version 0.9.9 and checks that the session keeps values different
 * from that record's: both options on, level 2, and slotFlags[0] at 0 rather than 7.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** A save record of another version is left unread: the defaults stay. */
class VersionTest {
    @Test
    void aRecordOfAnotherVersionIsIgnored() throws Exception {
        Phone p = Flight.begin();
        SaveTest.store("app.bin", SaveTest.record("0.9.9", 0));
        p.press(Phone.SOFT_RIGHT);
        Flight.await(p, 3);
        GameSession s = Flight.session();
        assertTrue(s.optionEnabled);
        assertTrue(s.secondOptionEnabled);
        assertEquals(2, s.optionLevel);
        assertEquals(0, s.slotFlags[0]);
    }
}
