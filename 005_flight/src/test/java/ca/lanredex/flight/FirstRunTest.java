package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

/**
 * A first start from the shipped library: the splashes on their time, the sound prompt, the
 * language menu, the calibration (its lags kept in the settings and saved), the main menu; and
 * the start list of a later run without the language menu and the calibration.
 */
class FirstRunTest {
    private static boolean focusShown(PromptPopup prompt, int choice) {
        return StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, prompt.mSelections[choice]).mVisible;
    }

    @Test
    void splashesPromptLanguageAndCalibrationLeadToTheMainMenu() {
        Rig rig = new Rig(Phone.start("unnamed.rockband2", 320, 240));

        // the splashes, each leaving on its own time
        rig.scene(EASplash.class, 10000);
        long start = System.currentTimeMillis();
        rig.scene(HarmonixSplash.class, 6000);
        assertTrue(System.currentTimeMillis() - start >= 2500, "the first splash stays its 3 seconds");
        rig.scene(GameSplash.class, 6000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertTrue(Rig.app().mImpl.mFacade.mContext.mInitialized, "the tour table is read");
        }

        // the sound prompt (popup 142): the focus look follows down and up; fire on yes turns the sound on
        rig.scene(StartupPopupsSplash.class, 6000);
        rig.popupShown();
        PromptPopup prompt = (PromptPopup) Rig.popup();
        rig.press(Phone.DOWN);
        assertTrue(rig.until(() -> !focusShown(prompt, 0) && focusShown(prompt, 1), 2000), "no in focus");
        rig.press(Phone.UP);
        assertTrue(rig.until(() -> focusShown(prompt, 0) && !focusShown(prompt, 1), 2000), "yes in focus");
        rig.press(Phone.FIRE);
        rig.popupGone();
        synchronized (StaticHost0.rockband2_paintLock) {
            assertTrue(StaticHost0.ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b());
        }

        // the language menu (the phone names no language the game has), opening on the second
        // (English, the game's language until one is chosen): down once, the third
        LanguageMenu languages = rig.scene(LanguageMenu.class, 5000);
        assertEquals(13, languages.mId);
        rig.popupShown();
        rig.press(Phone.DOWN, Phone.SOFT_LEFT);

        // the calibration: the tutorial, the picture stage, then the sound stage moved one step
        InstrumentsCalibrationScene calibration = rig.scene(InstrumentsCalibrationScene.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(12, StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444());
        }
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> calibration.mCurrentStage == 2, 3000), "the picture stage runs");
        assertTrue(rig.until(() -> calibration.mCurrentStage == 3, 16000), "the picture stage ends with its song");
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> calibration.mCurrentStage == 4, 3000), "the sound stage runs");
        rig.press(Phone.UP, Phone.SOFT_LEFT);

        rig.scene(MainMenu.class, 8000);
        synchronized (StaticHost0.rockband2_paintLock) {
            Settings settings = Rig.app().mImpl.mSettings;
            assertTrue(settings.mInitialCalibrationDone);
            assertEquals(-200, settings.mAudioLagDeltaMs);
        }
        String[] stores = RecordStore.listRecordStores();
        assertTrue(stores != null && stores.length > 0, "the settings are saved");

        // a later start queues the splashes and the main menu only
        List<Integer> ids = new ArrayList<>();
        synchronized (StaticHost0.rockband2_paintLock) {
            CommandHandler handler = Rig.app().mImpl.mCommandHandler;
            int before = handler.mSceneStack.mList.mCount;
            handler.Execute(-72);
            BaseScene scene = handler.mSceneStack.mList.mLast;
            for (int i = before; i < handler.mSceneStack.mList.mCount; i++, scene = scene.mPrevScene) {
                ids.add(scene.mId);
            }
        }
        assertFalse(ids.contains(13), "no language menu: " + ids);
        assertFalse(ids.contains(75), "no calibration: " + ids);
        assertTrue(ids.contains(1) && ids.contains(2) && ids.contains(5), "splashes and the main menu: " + ids);
    }
}
