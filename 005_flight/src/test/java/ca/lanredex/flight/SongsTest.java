package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Songs from the main menu, one run with the sound off: quick play (the song list's first group,
 * its rows by the keys; a song, the guitar, easy; a pause by the right soft key and the song again; the lane keys at the notes' times, a note let pass;
 * the results with the score kept, shown in the statistics and saved), the overdrive (the song's phrases
 * hit make it ready, * starts it, the next note scores double), then, after a restart's read of
 * the store, pass and play (the song list's next group by the right key, its song, two players one after the other, the second tapping the lanes, then their results), then the tour (a city's event, its song, its results: targets reached, fans
 * gained, the next event and city unlocked; back to the city, which saves them; the next city).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SongsTest {
    private static Rig rig;

    @BeforeAll
    static void start() {
        rig = new Rig(Phone.start("unnamed.rockband2", 320, 240));
        rig.skipFirstRun();
    }

    /** From the main menu entry: the first song of the group groupRights to the right, guitar, easy, up to its game scene. */
    private static InstrumentsGameScene chooseFirstSong(int menuDowns, int groupRights) {
        SelectorListMenuSongs songs = rig.songList(menuDowns);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(3, StaticHost0.ca_lanredex_flight_SongManager_Get().mSongPool.mPool.mElementCount, "the catalogue's songs");
            assertEquals(2, songs.mListSelectors[0].mNumElements);
        }
        // the right key steps the group: its list shows, its first song in focus
        for (int i = 0; i < groupRights; i++) {
            rig.press(Phone.RIGHT);
        }
        assertTrue(rig.until(() -> songs.mSelector.mCurrentSelectionIndex == groupRights && songs.mListSelectors[groupRights].mVisible
                && Rig.app().mComponentWithFocus == songs.mListSelectors[groupRights].mElements[0], 2000), "the group's first song");
        if (groupRights > 0) {
            synchronized (StaticHost0.rockband2_paintLock) {
                assertEquals("Test Pattern", caption(songs.mSongTitles[((Selection) songs.mListSelectors[1].mElements[0]).mCommand - 1]));
            }
        } else {
            // the highlight follows Down and Up
            rig.press(Phone.DOWN);
            assertTrue(rig.until(() -> songs.mYellowSelectionSprite.m_pViewport == songs.mListSelectors[0].mElements[1], 2000), "the second row focused");
            rig.press(Phone.UP);
            assertTrue(rig.until(() -> songs.mYellowSelectionSprite.m_pViewport == songs.mListSelectors[0].mElements[0], 2000), "the first row focused");
        }
        rig.press(Phone.SOFT_LEFT);
        rig.scene(SelectPlayOptionsMenu.class, 5000);
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> Rig.shown() instanceof SelectPlayOptionsMenu && Rig.shown().mId == 34, 5000), "the difficulties");
        rig.press(Phone.SOFT_LEFT);
        return rig.scene(InstrumentsGameScene.class, 10000);
    }

    private static List<int[]> gems(InstrumentsGameScene game) {
        List<int[]> gems = new ArrayList<>();
        synchronized (StaticHost0.rockband2_paintLock) {
            for (int lane = 0; lane < 3; lane++) {
                for (int i = 0; i < StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(lane, game.mSongData); i++) {
                    gems.add(new int[] { StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(lane, i, game.mSongData).mStartTime, lane });
                }
            }
        }
        gems.sort((a, b) -> a[0] - b[0]);
        return gems;
    }

    /** Each note's lane key (4, 5, 6) at its time, except the note numbered skip. */
    private static void play(InstrumentsGameScene game, List<int[]> gems, int skip) {
        play(game, gems, skip, false);
    }

    /** As play, with a tap in the lane's touch zone (below the highway, x 80, 160, 240) for a key when byTaps. */
    private static void play(InstrumentsGameScene game, List<int[]> gems, int skip, boolean byTaps) {
        for (int n = 0; n < gems.size(); n++) {
            int[] gem = gems.get(n);
            assertTrue(rig.until(() -> game.mPlayTotalTime >= gem[0] - 30, 15000), "the song reaches note " + n);
            atPlayLine(game, gem);
            if (n != skip && byTaps) {
                rig.phone.tap(80 + 80 * gem[1], 180);
            } else if (n != skip) {
                rig.phone.press('4' + gem[1]);
            }
        }
    }

    /** The lane's note due now stands on its playline button: its bottom edge on the button's, across it. */
    private static void atPlayLine(InstrumentsGameScene game, int[] gem) {
        synchronized (StaticHost0.rockband2_paintLock) {
            for (Note note : game.mLaneManager.mLanes[gem[1]].mNoteQueue.mElements) {
                if (note != null && note.mGemEvent != null && note.mGemEvent.mStartTime == gem[0] && note.mNoteVisual.m_pViewport != null) {
                    int[] n = Rig.screenRect(note.mNoteVisual), b = Rig.screenRect(game.mPlayline.mButtons[gem[1]].mButtonSprite);
                    assertTrue(Math.abs(n[1] + n[3] - b[1] - b[3]) <= 4 && n[0] < b[0] + b[2] && b[0] < n[0] + n[2],
                            "the note " + java.util.Arrays.toString(n) + " on its button " + java.util.Arrays.toString(b));
                    return;
                }
            }
        }
        org.junit.jupiter.api.Assertions.fail("the note is on the highway");
    }

    @Test
    @Order(1)
    void quickPlayPausedPlayedAgainScored() {
        InstrumentsGameScene game = chooseFirstSong(0, 0);
        RBSession session;
        synchronized (StaticHost0.rockband2_paintLock) {
            session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(Rig.app().mImpl.mFacade);
            assertEquals(0, session.mInstrument);
            assertEquals(0, session.mDifficulty);
            assertEquals(2, game.mSongData.mChannel, "the guitar channel");
        }
        // the pause soft key (the right soft key): the pause menu, and its first entry plays the song again
        rig.press(Phone.SOFT_RIGHT);
        PauseMenu pause = rig.scene(PauseMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(-71, StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(0, pause.mSelector).mCommand);
        }
        rig.press(Phone.SOFT_LEFT);
        InstrumentsGameScene again = rig.scene(InstrumentsGameScene.class, 10000);
        List<int[]> gems = gems(again);
        assertEquals(5, gems.size(), "easy has a note every second beat");
        // two hits, a note let pass (the streak ends), two hits
        play(again, gems, 2);
        assertTrue(rig.until(() -> again.mHitListener.mPoints == 100, 2000), "four hits of 25 points: " + again.mHitListener.mPoints);
        assertEquals(2, again.mHitListener.mMaxConsecutiveHits);
        rig.scene(QuickPlayResultsScreen.class, 20000);
        // the passed song wins the first achievement, and its popup shows until 5 takes it away
        rig.popupShown();
        assertEquals(1, Rig.app().mImpl.mRewards.mAchievementRewardsList[0]);
        rig.takePopups();
        int songId = session.mSongId;
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(100, session.GetScore().mPoints);
            assertEquals(100, Rig.app().mImpl.mStatistics.mBestScore[session.mSongId][0]);
        }
        // the results' choices: the main menu
        rig.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        MainMenu main = rig.scene(MainMenu.class, 5000);
        // the statistics in the extras show the song's score and notes; the store keeps them
        rig.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        rig.scene(ExtrasMenu.class, 5000);
        rig.press(Phone.SOFT_LEFT);
        StatisticsMenu stats = rig.scene(StatisticsMenu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertTrue(caption(stats.mHighestScore).contains("100"), caption(stats.mHighestScore));
            assertTrue(caption(stats.mHighestScoreSongName).contains("First Light"), caption(stats.mHighestScoreSongName));
            assertEquals("4", caption(stats.mTotalNotesHit));
            FileManager files = Rig.app().mImpl.mFileManager;
            Statistics saved = Rig.app().mImpl.mStatistics;
            saved.mBestScore[songId][0] = 0;
            saved.mTotalNotesHit = 0;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, files.mFiles[0]);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(1, files);
            assertEquals(100, saved.mBestScore[songId][0]);
            assertEquals(4, saved.mTotalNotesHit);
            // a restart on this store: a new song manager and the saved object 7 (the next song list holds the catalogue)
            Rig.app().mImpl.mSongManager = new SongManager();
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(7, files);
        }
        rig.press(Phone.SOFT_RIGHT);
        rig.scene(ExtrasMenu.class, 5000);
        rig.press(Phone.SOFT_RIGHT);
        assertEquals(main.mId, rig.scene(MainMenu.class, 5000).mId);
    }

    /** The text's line is on the screen, within the viewport that clips it. */
    private static boolean shows(Text text, Component clip) {
        int[] t = Rig.screenRect(text), c = Rig.screenRect(clip);
        int middle = t[1] + t[3] / 2;
        return text.mVisible && middle > Math.max(0, c[1]) && middle < Math.min(240, c[1] + c[3]);
    }

    private static String caption(Text text) {
        FlString s = StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(text);
        return StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(s, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(s.mData));
    }

    @Test
    @Order(2)
    void theSongsPhrasesMakeTheOverdriveReadyAndStarDoublesTheNextNote() {
        InstrumentsGameScene game = chooseFirstSong(0, 0);
        List<int[]> gems = gems(game);
        // the notes of the song's two phrases (beats 10 and 12 on easy), then the key *
        play(game, gems.subList(0, 2), -1);
        assertTrue(rig.until(() -> game.mOverdriveMeter.mValue >= 5000 && game.mHitListener.mPoints == 50, 2000), "the overdrive ready");
        rig.phone.press('*');
        assertTrue(rig.until(() -> game.mOverdriveMeter.mActivated && game.mHitListener.mOverdriveMultiplier == 2, 2000), "the overdrive on");
        play(game, gems.subList(2, 3), -1);
        assertTrue(rig.until(() -> game.mHitListener.mPoints == 100, 2000), "the next note doubled: " + game.mHitListener.mPoints);
        rig.scene(QuickPlayResultsScreen.class, 20000);
        rig.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        rig.scene(MainMenu.class, 5000);
    }

    @Test
    @Order(3)
    void passAndPlayTakesTwoPlayersToTheirResults() {
        InstrumentsGameScene first = chooseFirstSong(2, 1);
        RBSession session;
        synchronized (StaticHost0.rockband2_paintLock) {
            session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(Rig.app().mImpl.mFacade);
            assertEquals(2, session.GetPlayerCount());
            FlString title = StaticHost0.ca_lanredex_flight_SongManager_Get().mSongs[session.mSongId].mTitle;
            assertEquals("Test Pattern", StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(title, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(title.mData)), "the next group's song started");
            assertEquals(0, first.mCurrentPlayer);
        }
        // each player is told it is their turn
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        play(first, gems(first), -1);
        assertTrue(rig.until(() -> Rig.top() != first && Rig.top() instanceof InstrumentsGameScene, 20000), "the second player's turn");
        InstrumentsGameScene second = rig.scene(InstrumentsGameScene.class, 10000);
        assertEquals(1, second.mCurrentPlayer);
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        // the second player taps the lanes
        play(second, gems(second), 0, true);
        PassPlayResultsScreen results = rig.scene(PassPlayResultsScreen.class, 20000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(125, session.GetScore(0).mPoints);
            assertEquals(100, session.GetScore(1).mPoints);
            // the winner and both players' scores show on the screen, none cut off
            Text score1 = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, results.mResultsScreenScoreViewport);
            Text score2 = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, results.mScorePlayer2Viewport);
            assertEquals("Player 1 wins!", caption(results.mMessageText));
            assertEquals("125", caption(score1));
            assertEquals("100", caption(score2));
            assertTrue(shows(results.mMessageText, results.mMessageText.m_pViewport), "the winner");
            assertTrue(shows(score1, results.mResultsScreenScroller) && shows(score2, results.mResultsScreenScroller), "both scores");
        }
    }

    @Test
    @Order(4)
    void theTourPlaysAnEventAndUnlocksTheNext() {
        // from the pass-and-play results to the main menu, then the tour
        rig.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        rig.scene(MainMenu.class, 5000);
        BWTContext tour;
        synchronized (StaticHost0.rockband2_paintLock) {
            tour = Rig.app().mImpl.mFacade.mContext;
            assertEquals(10, tour.mCityList.mVector.size());
            assertTrue(StaticHost0.ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(1, Rig.app().mImpl.mFacade), tour));
            assertTrue(!StaticHost0.ca_lanredex_flight_BWTContext_IsEventUnlocked_SB(StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(0, StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(1, Rig.app().mImpl.mFacade)), tour), "the second event waits for a record");
            assertTrue(!StaticHost0.ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(2, Rig.app().mImpl.mFacade), tour), "the third city waits for fans");
        }
        rig.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.DOWN, Phone.SOFT_LEFT);
        rig.scene(SelectorListMenuEvents.class, 5000);
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        rig.popupGone();
        // the first city's event: its challenge, then its song
        rig.press(Phone.SOFT_LEFT);
        rig.scene(ChallengeInfoMenu.class, 5000);
        rig.press(Phone.SOFT_LEFT);
        InstrumentsGameScene game = rig.scene(InstrumentsGameScene.class, 10000);
        play(game, gems(game), -1);
        BWTResultsScreen results = rig.scene(BWTResultsScreen.class, 20000);
        synchronized (StaticHost0.rockband2_paintLock) {
            BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(0, StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(0, Rig.app().mImpl.mFacade));
            assertTrue(event.mIsEasyTargetAchieved, "125 points reach the easy target");
            assertTrue(event.mIsMediumTargetAchieved, "a streak of five reaches the medium target");
            assertTrue(event.mIsHardTargetAchieved, "every note hit gives the stars of the hard target");
            assertEquals(10 + 20 + 30, StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB(tour));
            assertTrue(StaticHost0.ca_lanredex_flight_BWTContext_IsEventUnlocked_SB(StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(0, StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(1, Rig.app().mImpl.mFacade)), tour), "the next event");
            assertTrue(StaticHost0.ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(2, Rig.app().mImpl.mFacade), tour), "the next city");
        }
        // 5 takes each popup of the new level, records and unlocks away, then shows the choices;
        // back to the city closes the results, which saves the tour
        PopupManager popups = Rig.app().mImpl.mPopupManager;
        for (int i = 0; i < 40 && !rig.until(() -> results.mAnimState == 4 && popups.mCurrentPopup == null && popups.mPendingPopupQueue.mSize == 0, 3000); i++) {
            if (rig.until(() -> Rig.popup() != null, 1000)) {
                rig.press('5');
            }
        }
        rig.press('5');
        assertTrue(rig.until(() -> Rig.app().mComponentWithFocus instanceof Selection, 5000), "the choices");
        rig.press(Phone.SOFT_LEFT);
        SelectorListMenuEvents city = rig.scene(SelectorListMenuEvents.class, 10000);
        synchronized (StaticHost0.rockband2_paintLock) {
            BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(0, StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(0, Rig.app().mImpl.mFacade));
            event.mIsEasyTargetAchieved = event.mIsMediumTargetAchieved = event.mIsHardTargetAchieved = false;
            FileManager files = Rig.app().mImpl.mFileManager;
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, files.mFiles[0]);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(5, files);
            assertTrue(event.mIsHardTargetAchieved, "the records read back from the store");
            assertTrue(StaticHost0.ca_lanredex_flight_BWTContext_IsEventUnlocked_SB(StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(0, StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(1, Rig.app().mImpl.mFacade)), tour), "the next event kept");
            assertTrue(StaticHost0.ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(2, Rig.app().mImpl.mFacade), tour), "the next city kept");
        }
        // a tap on the arrow beside the city steps to the next one and its events
        rig.tap(city.mSelector.mNextArrow);
        assertTrue(rig.until(() -> city.mSelector.mCurrentSelectionIndex == 1 && city.mListSelectors[1].mVisible, 5000), "the second city");
        // the left key steps back to the first city, its events in focus
        rig.press(Phone.LEFT);
        assertTrue(rig.until(() -> city.mSelector.mCurrentSelectionIndex == 0 && city.mListSelectors[0].mVisible
                && StaticHost0.ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(Rig.app().mComponentWithFocus, city.mListSelectors[0]), 5000), "the first city by key");
    }
}
