/*
 * Each test drives one headless phone, started once for the class and taken past the first run,
 * through the game's save path. A settings round trip writes, serializes and reads back. A record
 * whose last byte is altered is then refused, and a boot's loading state picks between two stores
 * by their writing counts. Both tests hold the paint lock throughout, and the second test swaps
 * the app's FileManager for fresh ones and puts the original back at its end.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The save files: settings and statistics written to the record stores a1/a2 (CRC, segments)
 * and read back, a store whose CRC fails is not taken, and of two stores the start keeps the one
 * written more often, then saves into the other.
 */
class SaveTest {
    private static Phone phone;

    @BeforeAll
    static void start() {
        // One phone serves both tests, so a later test sees the record stores the earlier one left
        // behind.
        phone = Phone.start("unnamed.rockband2", 320, 240);
        new Rig(phone).skipFirstRun();
    }

    private static GameApp app() {
        return Rig.app();
    }

    /**
     * The handler's FlString pathname becomes a Java string, its length taken by StringLen over
     * mData, so the record store can be opened by name (the second test expects "a1").
     */
    private static String storeName(FileHandler file) {
        return StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(file.mPathname, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(file.mPathname.mData));
    }

    @Test
    void settingsSurviveASaveAndALoad() throws Exception {
        GameApp app = app();
        synchronized (StaticHost0.rockband2_paintLock) {
            Settings settings = app.mImpl.mSettings;
            FileManager files = app.mImpl.mFileManager;
            FileHandler file = files.mFiles[0];
            // Values that differ from those set below, so the asserts can only pass if the read
            // restores them.
            settings.mAudioLagDeltaMs = -230;
            settings.mInitialCalibrationDone = true;
            StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(0, files);
            // The tests call OnSerialize with 1 after a WriteObject and with 0 before a
            // ReadObject.
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(1, file);
            // Cleared before the read, so the asserts after it prove the store held -230 and true.
            settings.mAudioLagDeltaMs = 0;
            settings.mInitialCalibrationDone = false;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, file);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(0, files);
            assertEquals(-230, settings.mAudioLagDeltaMs);
            assertTrue(settings.mInitialCalibrationDone);

            // A store whose bytes no longer match their CRC is not taken.
            RecordStore store = RecordStore.openRecordStore(storeName(file), false);
            // MIDP gives record IDs in rising order, so the next ID minus one is the most recently
            // added record.
            int id = store.getNextRecordID() - 1;
            byte[] record = store.getRecord(id);
            // XOR with 0x55 changes the last byte, so the record's bytes no longer match their
            // CRC.
            record[record.length - 1] ^= 0x55;
            store.setRecord(id, record, 0, record.length);
            store.closeRecordStore();
            settings.mAudioLagDeltaMs = 0;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, file);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(0, files);
            // The read refused the store, so the 0 set before it stays.
            assertEquals(0, settings.mAudioLagDeltaMs);
        }
    }

    @Test
    void theStartKeepsTheStoreWrittenMoreOftenAndSavesIntoTheOther() throws Exception {
        GameApp app = app();
        synchronized (StaticHost0.rockband2_paintLock) {
            GameAppImpl impl = app.mImpl;
            FileManager saved = impl.mFileManager;
            FileManager files = new FileManager();
            // The original manager is kept in saved and put back once the test ends.
            impl.mFileManager = files;
            // a2 written three times with 30 notes hit, a1 once with 10
            impl.mStatistics.mTotalNotesHit = 30;
            FileHandler a2 = files.mFiles[1];
            // a2's handler also sits in slot 0, where WriteObject 1 writes into it.
            files.mFiles[0] = a2;
            StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(1, files);
            // Two earlier writes; with the serialize below, a2 counts as written three times.
            a2.mWritingCount = 2;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(1, a2);
            impl.mStatistics.mTotalNotesHit = 10;
            files = new FileManager();
            impl.mFileManager = files;
            StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(1, files);
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(1, files.mFiles[0]);
            // Zeroed so the 30 after the boot can only come from a store.
            impl.mStatistics.mTotalNotesHit = 0;

            // the boot's loading state on fresh handlers of both stores
            files = new FileManager();
            impl.mFileManager = files;
            // A boot process with two states on its stack and the top at index 1, so one app tick
            // runs its loading state.
            BootAppProcess boot = new BootAppProcess();
            impl.mBootProcess = boot;
            boot.mStateStack[0] = 9;
            boot.mStateStack[1] = 4;
            boot.mStateStackTopIdx = 1;
            app.OnTime(0, 0);
            assertEquals(30, impl.mStatistics.mTotalNotesHit);
            assertNull(files.mFiles[1]);
            // Only the handler of a1 is left, carrying a2's count of 3, so the next save goes into
            // a1.
            assertEquals(3, files.mFiles[0].mWritingCount);
            assertEquals("a1", storeName(files.mFiles[0]));
            assertNull(impl.mBootProcess);
            impl.mFileManager = saved;
        }
    }
}
