package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Quick play with the vocals: the first song, vocals, easy, up to the vocal scene; the lane keys
 * at the cues' times and a key at each clap; the quick-play results with the notes hit, the
 * streak and the score.
 */
class VocalsTest {
    @Test
    void vocalsPlayTheSongWithItsCuesAndClaps() {
        Rig rig = new Rig(Phone.start("unnamed.rockband2", 320, 240));
        rig.skipFirstRun();
        rig.scene(MainMenu.class, 5000);
        rig.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.SOFT_LEFT);
        rig.scene(SelectorListMenuSongs.class, 5000);
        rig.press(Phone.SOFT_LEFT);
        rig.scene(SelectPlayOptionsMenu.class, 5000);
        rig.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        assertTrue(rig.until(() -> Rig.shown() instanceof SelectPlayOptionsMenu && Rig.shown().mId == 34, 5000), "the difficulties");
        rig.press(Phone.SOFT_LEFT);
        VocalGameScene game = rig.scene(VocalGameScene.class, 10000);
        List<int[]> cues = new ArrayList<>();
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(3, StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(Rig.app().mImpl.mFacade).mInstrument, "the vocals");
            assertEquals(3, game.mSongData.mChannel, "the vocal channel");
            for (int i = 0; i < game.mSongData.mGems.mVector.size(); i++) {
                GemEvent gem = (GemEvent) game.mSongData.mGems.mVector.elementAt(i);
                cues.add(new int[] { gem.mStartTime, gem.mEvent });
            }
        }
        assertEquals(6, cues.size(), "four cues every second beat and two claps");
        assertEquals(96, cues.get(5)[1], "a clap");
        for (int[] cue : cues) {
            assertTrue(rig.until(() -> game.mPlayTotalTime >= cue[0] + 20, 15000), "the song reaches the cue at " + cue[0]);
            rig.phone.press(cue[1] == 96 ? '5' : '4' + cue[1] - 124);
        }
        rig.scene(QuickPlayResultsScreen.class, 20000);
        synchronized (StaticHost0.rockband2_paintLock) {
            RBScore score = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(Rig.app().mImpl.mFacade).GetScore();
            assertEquals(6, score.mTotalNotesHit, "every cue and clap sung");
            assertEquals(6, score.mStreak);
            assertEquals(150, score.mPoints);
        }
    }
}
