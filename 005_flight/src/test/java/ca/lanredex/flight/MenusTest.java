/*
 * Drives the game's menus through one shared headless phone, with the tests run in @Order
 * sequence, each starting from the main menu and most returning there. State carries from test to
 * test: the options test changes the language and runs the calibration, the extras test seeds
 * statistics, the cheat tests change the language and rewards, and the last test ends the MIDlet.
 * Screens are reached through entry, which turns a command number into the selection to tap. Game
 * fields are read under the paint lock so the game thread cannot change them in the middle of a
 * check.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs outside a song, one after the other in one run with the sound off: the main menu by
 * keys and by pointer, the options, help and about, the extras, the debug cheats (language,
 * tip viewer, unlock songs, complete tour), a pause by the phone, and the exit.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenusTest {
    /**
     * Shared by every test, so the scene one test ends on is the scene the next one waits for.
     */
    private static Rig rig;

    @BeforeAll
    static void start() {
        // Started once before any test, on a 320 by 240 screen, and taken past the first-run
        // scenes.
        rig = new Rig(Phone.start("unnamed.rockband2", 320, 240));
        rig.skipFirstRun();
    }

    /**
     * Turns a Text's caption into a Java string, with the length taken from StringLen over the
     * caption's data.
     */
    private static String caption(Text text) {
        FlString s = StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(text);
        return StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(s, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(s.mData));
    }

    /**
     * Finds the selection that carries a command number. A negative index, meaning the menu lacks
     * that command, gives null, which lets a test check that an entry is absent.
     */
    private static Selection entry(SelectorMenu menu, int command) {
        synchronized (StaticHost0.rockband2_paintLock) {
            int index = StaticHost0.ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand(menu.mSelector, command);
            return index < 0 ? null : StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(index, menu.mSelector);
        }
    }

    /**
     * Waits out any popup, backs out with the right soft key, and returns the main menu once it is
     * current.
     */
    private static MainMenu back() {
        rig.popupGone();
        rig.press(Phone.SOFT_RIGHT);
        return rig.scene(MainMenu.class, 5000);
    }

    @Test
    @Order(1)
    void mainMenuByKeysAndByPointer() {
        MainMenu main = rig.scene(MainMenu.class, 5000);
        assertNotNull(entry(main, -23), "exit is there");
        // Command -25 has no entry in this menu.
        assertEquals(null, entry(main, -25), "no more games without MG_Impl");
        // down three times and the left soft key: the options
        rig.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(3, main.mSelector.mCurrentSelectionIndex);
        }
        rig.press(Phone.SOFT_LEFT);
        rig.scene(OptionsMenu.class, 5000);
        main = back();
        // a tap on help opens it
        rig.tap(entry(main, 201));
        rig.scene(HelpMenu.class, 5000);
        back();
    }

    @Test
    @Order(2)
    void optionsTurnSoundAndMusicLanguageCalibrationAndResetWithItsPrompt() {
        MainMenu main = rig.scene(MainMenu.class, 5000);
        rig.tap(entry(main, 200));
        OptionsMenu options = rig.scene(OptionsMenu.class, 5000);
        // sound on checks the music box, then the box toggles it off
        rig.tap(entry(options, 221));
        synchronized (StaticHost0.rockband2_paintLock) {
            assertTrue(StaticHost0.ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b());
            assertEquals(1, options.mMusicCheckBox.mCheckBoxIndexedSprite.mCurrentFrame);
        }
        // Command -136 toggles the box and the sound off together, back to frame 0.
        rig.tap(entry(options, -136));
        synchronized (StaticHost0.rockband2_paintLock) {
            assertFalse(StaticHost0.ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b());
            assertEquals(0, options.mMusicCheckBox.mCheckBoxIndexedSprite.mCurrentFrame);
        }
        // the language menu: the third language (Espanol), back in the options; opened again it
        // shows that one in focus, and up twice chooses the first
        rig.tap(entry(options, -8));
        // Opened from the options, the language menu has id 39.
        LanguageMenu languages = rig.scene(LanguageMenu.class, 5000);
        assertEquals(39, languages.mId);
        rig.popupShown();
        // Steps one key at a time from wherever the focus opens to index 2. From 0 that is two
        // downs; from 3 it is one up.
        for (int i = ((PromptPopup) Rig.popup()).mSelector.mCurrentSelectionIndex; i != 2; i += i < 2 ? 1 : -1) {
            rig.press(i < 2 ? Phone.DOWN : Phone.UP);
        }
        rig.press(Phone.SOFT_LEFT);
        options = rig.scene(OptionsMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            // Index 2 selects language 12.
            assertEquals(12, StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444());
        }
        rig.tap(entry(options, -8));
        rig.scene(LanguageMenu.class, 5000);
        rig.popupShown();
        PromptPopup prompt = (PromptPopup) Rig.popup();
        // Reopened, the menu shows the chosen language in focus: index 2 is selected with its
        // focus child visible, and the first entry's focus child is hidden.
        assertTrue(rig.until(() -> prompt.mSelector.mCurrentSelectionIndex == 2
                && StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, prompt.mSelections[2]).mVisible
                && !StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, prompt.mSelections[0]).mVisible, 2000), "Espanol in focus");
        // Two ups from index 2 reach index 0, which is language 9.
        rig.press(Phone.UP, Phone.UP, Phone.SOFT_LEFT);
        options = rig.scene(OptionsMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(9, StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444());
        }
        // the calibration opens; once done before, the clear key skips its stages and leaves it
        // for the main menu, the lags kept
        rig.tap(entry(options, 155));
        InstrumentsCalibrationScene calibration = rig.scene(InstrumentsCalibrationScene.class, 5000);
        rig.popupShown();
        // The left soft key closes the tutorial popup and starts stage 2.
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> calibration.mCurrentStage == 2, 3000));
        // The right soft key skips the picture stage. After its popup, stage 4 runs, and a second
        // right soft key leaves for the main menu.
        rig.press(Phone.SOFT_RIGHT);
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> calibration.mCurrentStage == 4, 3000));
        rig.press(Phone.SOFT_RIGHT);
        main = rig.scene(MainMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            // Skipping both stages leaves the audio lag at -150.
            assertEquals(-150, Rig.app().mImpl.mSettings.mAudioLagDeltaMs);
        }
        // reset all data: its prompt, and yes clears the statistics
        rig.tap(entry(main, 200));
        options = rig.scene(OptionsMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            // A nonzero count gives the reset something visible to clear.
            Rig.app().mImpl.mStatistics.mTotalNotesHit = 40;
        }
        // Command -40 asks first, and the left soft key answers yes.
        rig.tap(entry(options, -40));
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> Rig.app().mImpl.mStatistics.mTotalNotesHit == 0, 3000), "the data is reset");
        back();
    }

    @Test
    @Order(3)
    void helpPagesScrollByPointerAndAboutTellsTheVersion() {
        MainMenu main = rig.scene(MainMenu.class, 5000);
        rig.tap(entry(main, 201));
        HelpMenu help = rig.scene(HelpMenu.class, 5000);
        // Command 212 opens a help page scrolled to offset 0.
        rig.tap(entry(help, 212));
        HelpContentsScene page = rig.scene(HelpContentsScene.class, 5000);
        Viewport view;
        synchronized (StaticHost0.rockband2_paintLock) {
            view = page.mScroller.mScrollerViewport;
            assertEquals(0, view.mOffsetY);
        }
        // a drag up moves the page on, a drag down back to its top
        rig.drag(160, 180, 60);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertTrue(view.mOffsetY > 0, "scrolled to " + view.mOffsetY);
        }
        // The downward drag is longer, 140 pixels against 120, yet the offset stops at 0 instead
        // of going past the top.
        rig.drag(160, 60, 200);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(0, view.mOffsetY);
        }
        rig.press(Phone.SOFT_RIGHT);
        help = rig.scene(HelpMenu.class, 5000);
        // Command 213 opens the about page, whose text must hold the version and no error marker.
        rig.tap(entry(help, 213));
        page = rig.scene(HelpContentsScene.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            String about = StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(page.mContentString, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(page.mContentString.mData));
            assertTrue(about.contains("1.10.11"), about);
            assertFalse(about.contains("-Error"), about);
        }
        rig.press(Phone.SOFT_RIGHT);
        rig.scene(HelpMenu.class, 5000);
        back();
    }

    @Test
    @Order(4)
    void extrasShowStatisticsAchievementsAndProgression() {
        synchronized (StaticHost0.rockband2_paintLock) {
            Statistics stats = Rig.app().mImpl.mStatistics;
            // Seeds what the extras screens display: the total notes, the streak at index 1 shown
            // as the bass streak, and achievement 2 earned.
            stats.mTotalNotesHit = 321;
            stats.mLongestNoteStreak[1] = 42;
            Rig.app().mImpl.mRewards.mAchievementRewardsList[2] = 1;
        }
        MainMenu main = rig.scene(MainMenu.class, 5000);
        rig.tap(entry(main, 202));
        ExtrasMenu extras = rig.scene(ExtrasMenu.class, 5000);
        rig.tap(entry(extras, 203));
        StatisticsMenu stats = rig.scene(StatisticsMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals("321", caption(stats.mTotalNotesHit));
            assertTrue(caption(stats.mLongestNoteStreakBass).endsWith("42"), caption(stats.mLongestNoteStreakBass));
            // One earned achievement out of 17.
            assertEquals("1/17", caption(stats.mAchievements));
        }
        rig.press(Phone.SOFT_RIGHT);
        extras = rig.scene(ExtrasMenu.class, 5000);
        rig.tap(entry(extras, 205));
        ClaimsToFameMenu claims = rig.scene(ClaimsToFameMenu.class, 5000);
        rig.tap(entry(claims, 204));
        AchievementsMenu achievements = rig.scene(AchievementsMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(17, achievements.mSelector.mNumElements);
            // The earned achievement 2 shows icon frame 0.
            assertEquals(0, achievements.mAchieveIconSprite[2].mCurrentFrame);
        }
        rig.press(Phone.DOWN);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(1, achievements.mSelector.mCurrentSelectionIndex);
        }
        rig.press(Phone.SOFT_RIGHT);
        claims = rig.scene(ClaimsToFameMenu.class, 5000);
        rig.tap(entry(claims, 206));
        ProgressionMenu progression = rig.scene(ProgressionMenu.class, 5000);
        // One RIGHT leaves the progression focus on index 1.
        rig.press(Phone.RIGHT);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(1, progression.mFocusedSelectionIndex);
        }
        rig.press(Phone.SOFT_RIGHT);
        rig.scene(ClaimsToFameMenu.class, 5000);
        rig.press(Phone.SOFT_RIGHT);
        rig.scene(ExtrasMenu.class, 5000);
        back();
    }

    @Test
    @Order(5)
    void cheatKeysChangeTheLanguageAndOpenTheTipViewer() {
        rig.scene(MainMenu.class, 5000);
        // 0, 1, 2, 3 opens the cheat input; 8, 7, 8, 9 is the language cheat, 04 its language
        rig.digits("0123878904");
        // The check polls, since the typed digits are handled on the game's own thread.
        assertTrue(rig.until(() -> StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444() == 19, 3000), "language cheat");
        rig.scene(MainMenu.class, 5000);
        // 8, 4, 7 opens the tip viewer; right steps through the tips
        rig.digits("0123847");
        TipViewerScene tips = rig.scene(TipViewerScene.class, 5000);
        String first;
        synchronized (StaticHost0.rockband2_paintLock) {
            first = caption(tips.mTipText);
            assertTrue(first.contains("The Placeholders") && first.contains("They met at school."), first);
        }
        rig.press(Phone.RIGHT, Phone.RIGHT);
        synchronized (StaticHost0.rockband2_paintLock) {
            // Two RIGHT presses step from the first tip to string id 2.
            assertEquals(2, tips.mCurrentStringId);
            assertTrue(caption(tips.mTipText).startsWith("Hold"), caption(tips.mTipText));
        }
        back();
    }

    @Test
    @Order(6)
    void unlockCheatsUnlockTheSongsAndCompleteTheTour() {
        rig.scene(MainMenu.class, 5000);
        // 2, 5, 5: unlock all songs; 2, 9, 8: the tour complete (five stars everywhere, every
        // progression reward), back to the main menu
        rig.digits("0123255");
        // Slot 22 of the cheat container turns activated once the unlock cheat runs.
        assertTrue(rig.until(() -> Rig.app().mImpl.mCheatContainer[22].IsActivated(), 3000), "unlock songs cheat");
        rig.digits("0123298");
        // Progression reward 5 being set shows the tour cheat has run, and every event of every
        // city is then checked for five stars.
        assertTrue(rig.until(() -> Rig.app().mImpl.mRewards.mProgressionRewardList[5], 3000), "complete tour cheat");
        rig.scene(MainMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            BWTContext tour = Rig.app().mImpl.mFacade.mContext;
            for (int c = 0; c < tour.mCityList.mVector.size(); c++) {
                RBArray_BWTEvent events = ((BWTCity) tour.mCityList.mVector.elementAt(c)).mEventList;
                for (int e = 0; e < events.mVector.size(); e++) {
                    assertEquals(5, ((BWTEvent) events.mVector.elementAt(e)).mStars);
                }
            }
        }
    }

    @Test
    @Order(7)
    void thePhonesPauseSuspendsAndTheResumeGoesOn() throws Exception {
        MainMenu main = rig.scene(MainMenu.class, 5000);
        // Pause and resume go through the emulator's MIDlet access, as the phone would send them,
        // and the MIDlet's own flag confirms each one.
        unnamed.rockband2 midlet = (unnamed.rockband2) rig.phone.midlet();
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(rig.phone.waitFor(() -> midlet.mIsPaused, 3000), "paused");
        org.microemu.MIDletBridge.getMIDletAccess().startApp();
        assertTrue(rig.phone.waitFor(() -> !midlet.mIsPaused, 3000), "resumed");
        int from = main.mSelector.mCurrentSelectionIndex;
        rig.press(Phone.DOWN);
        // The first key after the resume must move the selection by one, and the main menu must
        // still be the same instance.
        assertTrue(rig.until(() -> main.mSelector.mCurrentSelectionIndex == from + 1, 2000), "the key after the resume is taken");
        assertEquals(main, rig.scene(MainMenu.class, 2000));
    }

    @Test
    @Order(8)
    void exitAsksThenSavesAndEnds() throws Exception {
        MainMenu main = rig.scene(MainMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            Rig.app().mImpl.mStatistics.mTotalNotesHit = 77;
        }
        // the right soft key asks; no keeps the game, yes saves and ends it
        rig.press(Phone.SOFT_RIGHT);
        rig.popupShown();
        // DOWN moves the prompt to no, and choosing it closes the prompt with the game still
        // running.
        rig.press(Phone.DOWN, Phone.SOFT_LEFT);
        rig.popupGone();
        unnamed.rockband2 midlet = (unnamed.rockband2) rig.phone.midlet();
        assertFalse(midlet.mMustQuit);
        // The exit entry raises the same prompt, and this time yes sets mMustQuit.
        rig.tap(entry(main, -23));
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.phone.waitFor(() -> midlet.mMustQuit, 3000), "the game ends");
        synchronized (StaticHost0.rockband2_paintLock) {
            FileManager files = Rig.app().mImpl.mFileManager;
            // The count is zeroed in memory and the saved file read back, which restores 77 and
            // shows the exit saved the statistics before ending.
            Rig.app().mImpl.mStatistics.mTotalNotesHit = 0;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, files.mFiles[0]);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(1, files);
            assertEquals(77, Rig.app().mImpl.mStatistics.mTotalNotesHit);
        }
    }
}
