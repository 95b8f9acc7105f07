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
 * The vocals, one run: quick play (the first song, vocals, easy, up to the vocal scene; the rows'
 * keys at the cues' times and a key at each clap; the results with the notes hit, the streak and
 * the score), the same song again with a wrong pitch and a cue let pass, then pass and play with
 * two singers, the first tapping the rows.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VocalsTest {
    private static Rig rig;

    @BeforeAll
    static void start() {
        rig = new Rig(Phone.start("unnamed.rockband2", 320, 240));
        rig.skipFirstRun();
    }

    /** From the main menu entry: the song songDowns below the first, vocals, easy, up to the vocal scene. */
    private static VocalGameScene chooseVocals(int menuDowns, int songDowns) {
        rig.songList(menuDowns);
        for (int i = 0; i < songDowns; i++) {
            rig.press(Phone.DOWN);
        }
        rig.press(Phone.SOFT_LEFT);
        rig.scene(SelectPlayOptionsMenu.class, 5000);
        rig.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> Rig.shown() instanceof SelectPlayOptionsMenu && Rig.shown().mId == 34, 5000), "the difficulties");
        rig.press(Phone.SOFT_LEFT);
        return rig.scene(VocalGameScene.class, 10000);
    }

    /** The cues' and claps' times and pitch rows (124..126, a clap 96). */
    private static List<int[]> cues(VocalGameScene game) {
        List<int[]> cues = new ArrayList<>();
        synchronized (StaticHost0.rockband2_paintLock) {
            for (int i = 0; i < game.mSongData.mGems.mVector.size(); i++) {
                GemEvent gem = (GemEvent) game.mSongData.mGems.mVector.elementAt(i);
                cues.add(new int[] { gem.mStartTime, gem.mEvent });
            }
        }
        return cues;
    }

    /**
     * Sings each cue on its row at its time, by the row's key (7, 4, 1 from the bottom) or a tap in
     * the row's touch zone; the cue numbered wrong a row higher, skip not at all.
     */
    private static void sing(VocalGameScene game, List<int[]> cues, int wrong, int skip, boolean byTaps) {
        for (int n = 0; n < cues.size(); n++) {
            int[] cue = cues.get(n);
            assertTrue(rig.until(() -> game.mPlayTotalTime >= cue[0] + 20, 15000), "the song reaches the cue at " + cue[0]);
            int row = (cue[1] == 96 ? 1 : cue[1] - 124 + (n == wrong ? 1 : 0)) % 3;
            if (n != skip && byTaps) {
                rig.phone.tap(160, 154 - 41 * row);
            } else if (n != skip) {
                rig.phone.press('7' - 3 * row);
            }
        }
    }

    private static RBSession session() {
        return StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(Rig.app().mImpl.mFacade);
    }

    @Test
    @Order(1)
    void vocalsPlayTheSongWithItsCuesAndClaps() {
        VocalGameScene game = chooseVocals(0, 0);
        List<int[]> cues = cues(game);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(3, session().mInstrument, "the vocals");
            assertEquals(3, game.mSongData.mChannel, "the vocal channel");
        }
        assertEquals(6, cues.size(), "four cues every second beat and two claps");
        assertEquals(96, cues.get(5)[1], "a clap");
        sing(game, cues, -1, -1, false);
        rig.scene(QuickPlayResultsScreen.class, 20000);
        rig.takePopups();
        synchronized (StaticHost0.rockband2_paintLock) {
            RBScore score = session().GetScore();
            assertEquals(6, score.mTotalNotesHit, "every cue and clap sung");
            assertEquals(6, score.mStreak);
            assertEquals(150, score.mPoints);
        }
    }

    @Test
    @Order(2)
    void aWrongPitchCountsOnceTheGraceIsOverAndACueLetPassIsMissed() {
        // the results' first choice plays the song again
        rig.press(Phone.SOFT_LEFT, Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> Rig.shown() instanceof SelectPlayOptionsMenu && Rig.shown().mId == 34, 5000), "the difficulties");
        rig.press(Phone.SOFT_LEFT);
        VocalGameScene game = rig.scene(VocalGameScene.class, 10000);
        List<int[]> cues = cues(game);
        HitListener hits = game.mHitListener;
        // a key long before the first cue falls in the grace period
        assertTrue(rig.until(() -> game.mPlayTotalTime >= 500, 10000), "the song plays");
        rig.phone.press('7');
        assertTrue(rig.until(() -> game.mPlayTotalTime >= 1000, 5000), "the song plays on");
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(0, hits.mHitCount[6], "no wrong note in the grace period");
        }
        // the first cue a row higher (a wrong note, then the cue passes), the second cue not sung
        sing(game, cues, 0, 1, false);
        rig.scene(QuickPlayResultsScreen.class, 20000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(1, hits.mHitCount[6], "the wrong pitch");
            assertEquals(2, hits.mHitCount[7], "the two cues missed");
            RBScore score = session().GetScore();
            assertEquals(4, score.mTotalNotesHit);
            assertEquals(4, score.mStreak);
            assertEquals(100, score.mPoints);
        }
    }

    @Test
    @Order(3)
    void passAndPlaySingsTwoPlayersToTheirResults() {
        rig.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        // Grey Boxes, whose cues lie on all three rows: the first singer taps the rows' zones
        VocalGameScene first = chooseVocals(2, 1);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(2, session().GetPlayerCount());
            assertEquals(0, first.mCurrentPlayer);
        }
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        List<int[]> firstCues = cues(first);
        assertEquals(4, firstCues.stream().mapToInt(c -> c[1]).distinct().count(), "cues on the three rows, and claps");
        sing(first, firstCues, -1, -1, true);
        assertTrue(rig.until(() -> Rig.top() != first && Rig.top() instanceof VocalGameScene, 20000), "the second singer's turn");
        VocalGameScene second = rig.scene(VocalGameScene.class, 10000);
        assertEquals(1, second.mCurrentPlayer);
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        sing(second, cues(second), -1, 5, false);
        rig.scene(PassPlayResultsScreen.class, 20000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(150, session().GetScore(0).mPoints);
            assertEquals(125, session().GetScore(1).mPoints);
        }
    }
}
