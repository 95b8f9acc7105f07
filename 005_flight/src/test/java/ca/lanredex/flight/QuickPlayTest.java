package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Quick play from the main menu: a song, the guitar, easy; the song loads and plays, the lane
 * keys hit its notes at their times (one note let pass is a miss that ends the streak), and the
 * song ends in the quick-play results with the score kept in the statistics.
 */
class QuickPlayTest {
    @Test
    void aSongChosenPlayedAndScored() {
        Rig rig = new Rig(Phone.start("unnamed.rockband2", 320, 240));
        rig.skipFirstRun();
        // quick play, the first song, guitar, easy
        rig.press(Phone.SOFT_LEFT);
        SelectorListMenuSongs songs = rig.scene(SelectorListMenuSongs.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(3, StaticHost0.ca_lanredex_flight_SongManager_Get().mSongPool.mPool.mElementCount, "the catalogue's songs");
            assertEquals(2, songs.mListSelectors[0].mNumElements);
        }
        rig.press(Phone.SOFT_LEFT);
        rig.scene(SelectPlayOptionsMenu.class, 5000);
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> Rig.shown() instanceof SelectPlayOptionsMenu && Rig.shown().mId == 34, 5000), "the difficulties");
        rig.press(Phone.SOFT_LEFT);
        InstrumentsGameScene game = rig.scene(InstrumentsGameScene.class, 10000);
        RBSession session;
        List<int[]> gems = new ArrayList<>();
        synchronized (StaticHost0.rockband2_paintLock) {
            session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(Rig.app().mImpl.mFacade);
            assertEquals(0, session.mInstrument);
            assertEquals(0, session.mDifficulty);
            assertEquals(2, game.mSongData.mChannel, "the guitar channel");
            for (int lane = 0; lane < 3; lane++) {
                for (int i = 0; i < StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(lane, game.mSongData); i++) {
                    gems.add(new int[] { StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(lane, i, game.mSongData).mStartTime, lane });
                }
            }
        }
        gems.sort((a, b) -> a[0] - b[0]);
        assertEquals(8, gems.size(), "easy has a note every second beat");
        // each note's lane key (4, 5, 6) at its time, but the fifth note is let pass
        int streakBeforeMiss = -1;
        for (int n = 0; n < gems.size(); n++) {
            int[] gem = gems.get(n);
            assertTrue(rig.until(() -> game.mPlayTotalTime >= gem[0] - 30, 15000), "the song reaches note " + n);
            if (n == 4) {
                streakBeforeMiss = game.mHitListener.mCurrentConsecutiveHits;
                continue;
            }
            rig.phone.press('4' + gem[1]);
            if (n == 5) {
                assertTrue(rig.until(() -> game.mHitListener.mCurrentConsecutiveHits <= 1, 1000), "the missed note ended the streak");
            }
        }
        assertEquals(4, streakBeforeMiss, "four hits in a row");
        // seven hits of 25 points at the first multiplier
        assertTrue(rig.until(() -> game.mHitListener.mPoints == 175, 2000), "points " + game.mHitListener.mPoints);
        int points = 175;
        // the song ends in the quick-play results; the score is kept
        rig.scene(QuickPlayResultsScreen.class, 20000);
        synchronized (StaticHost0.rockband2_paintLock) {
            RBScore score = session.GetScore();
            assertEquals(points, score.mPoints);
            assertEquals(points, Rig.app().mImpl.mStatistics.mBestScore[session.mSongId][0]);
        }
    }
}
