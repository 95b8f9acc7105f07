package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the MIDlet and follows the boot state machine (GameApp.OnTime, BootAppProcess) to the
 * read of the resource library "/gamelib.N", which this module does not ship yet; and the save
 * files the game keeps in record stores.
 */
class BootTest {
    private static Phone phone;

    @BeforeAll
    static void start() {
        phone = Phone.start("unnamed.rockband2", 320, 240);
    }

    private static GameApp app() {
        FrameworkGlobals globals = StaticHost0.rockband2_mFrameworkGlobals;
        return globals == null ? null : (GameApp) globals.application;
    }

    @Test
    void bootRunsToThePackageRead() {
        assertTrue(phone.waitFor(() -> phone.current() instanceof J2MEScene, 5000), "the canvas is shown");
        GameApp app = app();
        assertNotNull(app);
        assertEquals(320, StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect[2]);
        assertEquals(240, StaticHost0.ca_lanredex_flight_DisplayManager_displayContext.mScreenRect[3]);
        // State 2 asks the library for package 0 and waits for it: the loop must have run it.
        assertTrue(phone.waitFor(() -> app.mImpl.mBootProcess.mLoading, 5000), "boot state 2 requested package 0");
        BootAppProcess boot = app.mImpl.mBootProcess;
        assertEquals(2, boot.mStateStack[boot.mStateStackTopIdx]);
        MetaPackage requested = app.mImpl.mHourglass.mMetaPackage;
        assertNotNull(requested);
        assertEquals(0, requested.mId);
        // The library looked for its first segment "/gamelib.0" and found none.
        Library library = app.mImpl.mGameLibrary.mLibrary;
        FlString name = library.mStream.mFileName;
        assertEquals("/gamelib.", StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(name, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(name.mData)));
        assertNull(library.mFilePositions);
        assertFalse(StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(requested));
    }

    private static String storeName(FileHandler file) {
        return StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(file.mPathname, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(file.mPathname.mData));
    }

    @Test
    void settingsSurviveASaveAndALoad() throws Exception {
        assertTrue(phone.waitFor(() -> app() != null && app().mImpl != null, 5000));
        GameApp app = app();
        synchronized (StaticHost0.rockband2_paintLock) {
            Settings settings = app.mImpl.mSettings;
            FileManager files = app.mImpl.mFileManager;
            FileHandler file = files.mFiles[0];
            settings.mAudioLagDeltaMs = -230;
            settings.mInitialCalibrationDone = true;
            StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(0, files);
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(1, file);
            settings.mAudioLagDeltaMs = 0;
            settings.mInitialCalibrationDone = false;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, file);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(0, files);
            assertEquals(-230, settings.mAudioLagDeltaMs);
            assertTrue(settings.mInitialCalibrationDone);

            // A store whose bytes no longer match their CRC is not taken.
            RecordStore store = RecordStore.openRecordStore(storeName(file), false);
            int id = store.getNextRecordID() - 1;
            byte[] record = store.getRecord(id);
            record[record.length - 1] ^= 0x55;
            store.setRecord(id, record, 0, record.length);
            store.closeRecordStore();
            settings.mAudioLagDeltaMs = 0;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, file);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(0, files);
            assertEquals(0, settings.mAudioLagDeltaMs);
        }
    }
}
