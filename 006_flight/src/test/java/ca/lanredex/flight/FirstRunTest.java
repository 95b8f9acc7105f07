package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Job 6: on a first run no store exists; the game writes all three with the defaults. */
class FirstRunTest {
    @Test
    void missingStoresAreWrittenWithDefaults() {
        Phone p = Gems.start();
        assertFalse(RecordStoreUtil.recordStoreExists(GameState.getSaveFile((byte) 0)));
        Gems.tryIt(p);
        SettingsRewriteTest.assertDefaults();
    }
}
