/*
 * Checks the chart path from raw MIDI bytes to playable lanes. StaticHost0's static entry points
 * decode variable-length values and note difficulties, and SongData groups gems per lane and
 * converts ticks to milliseconds through its tempo list. A GameScene then loads a hand-built MIDI
 * buffer and feeds a LaneManager, whose hit window is probed on both edges. The first three tests
 * work on bare SongData objects. The last needs the running game from Rig and holds the paint lock
 * throughout.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import org.junit.jupiter.api.Test;

/**
 * The chart rules the lanes read: MIDI values, lanes in time order, tempo to time, overdrive
 * phrases, a song's chart as the game scene reads it and the hit window of its lanes.
 */
class ChartTest {
    @Test
    void midiVariableLengthAndDifficulty() {
        // 0x81 has its continuation bit set, so the value is (0x01 << 7) | 0x48 = 128 + 72 = 200.
        // Reading stops at 0x48, whose top bit is clear, so returnedValue is 2 from offset 0 and
        // the trailing 0x00 is not read.
        VariableLength length = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadVariableLength(new byte[] { (byte) 0x81, 0x48, 0x00 }, 0, new VariableLength());
        assertEquals(200, length.val);
        assertEquals(2, length.returnedValue);
        // Note 73 maps to difficulty 1, while 116 lies outside every difficulty block and yields
        // -1.
        assertEquals(1, StaticHost0.ca_lanredex_flight_MidiDecoder_GetNoteDifficulty(73));
        assertEquals(-1, StaticHost0.ca_lanredex_flight_MidiDecoder_GetNoteDifficulty(116));
    }

    @Test
    void gemsAreGroupedByLaneInTimeOrderWithTheirOverdrivePhrases() {
        SongData song = new SongData();
        // Gems go in as (lane, start, end) out of time order, so the post-build step has to sort
        // them within each lane.
        song.mGems.mVector.addElement(new InstrumentGemEvent(2, 900, 950));
        song.mGems.mVector.addElement(new InstrumentGemEvent(0, 500, 510));
        song.mGems.mVector.addElement(new InstrumentGemEvent(2, 300, 310));
        song.mGems.mVector.addElement(new InstrumentGemEvent(0, 100, 110));
        // The overdrive phrase from 250 to 600 covers the gems starting at 300 and 500, one in
        // each used lane.
        song.mOverdrives.mVector.addElement(new OverdriveEvent(250, 600));
        // The lane counts, lookups, first gem time and phrase gem count below are all read only
        // after this post-build call.
        StaticHost0.ca_lanredex_flight_SongData_PostBuildProcess_SB(song);
        assertEquals(2, StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(0, song));
        assertEquals(0, StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(1, song));
        assertEquals(2, StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(2, song));
        assertEquals(100, StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(0, 0, song).mStartTime);
        // Index 1 of lane 2 is the later gem at 900, even though it was added first.
        assertEquals(900, StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(2, 1, song).mStartTime);
        assertEquals(100, song.mFirstGemTime);
        assertEquals(2, ((OverdriveEvent) song.mOverdrives.mVector.elementAt(0)).mGemsCount);
        assertTrue(StaticHost0.ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(300, song));
        // 700 lies past the phrase's end of 600.
        assertFalse(StaticHost0.ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(700, song));
    }

    @Test
    void ticksBecomeTimeFromTheLastTempoChange() {
        SongData song = new SongData();
        // 480 ticks per quarter note. TempoEvent takes microseconds per quarter, then the start in
        // ms, then the start tick.
        song.mTimeDiv = 480;
        // 120 bpm from tick 0, then 60 bpm from tick 960 (1000 ms).
        song.mTempos.mVector.addElement(new TempoEvent(500000, 0, 0));
        song.mTempos.mVector.addElement(new TempoEvent(1000000, 1000, 960));
        // 480 ticks under the first tempo is one quarter, which is 500 ms at 500000 microseconds.
        assertEquals(500, StaticHost0.ca_lanredex_flight_SongData_GetTimeMSFromTicks_SB(480, song));
        // 1440 ticks is 480 past the change at tick 960. That is one quarter of 1000 ms at 60 bpm,
        // added to the change's 1000 ms for 2000.
        assertEquals(2000, StaticHost0.ca_lanredex_flight_SongData_GetTimeMSFromTicks_SB(1440, song));
        assertEquals(1000, StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(1500, song));
        // At 1500 ms the tempo is 60 bpm, one beat a second, written with 16 fraction bits as 1 <<
        // 16.
        assertEquals(1 << 16, StaticHost0.ca_lanredex_flight_SongData_GetBPS_SB(1500, song));
    }

    @Test
    void theSceneReadsItsChartAndItsLanesHitANoteOnlyWithinItsWindow() {
        // Runs the game headless past its first-run scenes, so the app, facade and song manager
        // used below exist.
        new Rig(Phone.start("unnamed.rockband2", 320, 240)).skipFirstRun();
        // 500 ticks a beat; 120 bpm, then 60 bpm from 500 ms
        int[] track = { 0, 0xFF, 0x51, 3, 0x07, 0xA1, 0x20,
                0, 0x92, 60, 100, 0, 61, 100, // guitar easy lanes 0 and 1 on, the second by running status
                0x83, 0x74, 0x82, 60, 0, 0, 61, 0, // both off at 500 ms (note-offs, running status)
                0, 0xFF, 0x51, 3, 0x0F, 0x42, 0x40,
                0x83, 0x74, 0x92, 62, 100, 0, 72, 100, 0, 0x91, 62, 100, // lane 2 at 1500; medium and bass left out
                0x83, 0x74, 0x92, 62, 0, 0, 0xFF, 0x2F, 0 }; // a note-on of velocity 0 ends it at 2500
        // The 14-byte MThd chunk (format 0, one track, division 0x01F4 = 500 ticks a quarter) and
        // the 8-byte MTrk header make 22 bytes. The track length fits in the last header byte only
        // because the track is under 256 bytes.
        byte[] midi = new byte[22 + track.length];
        byte[] head = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, (byte) 0xF4, 'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.length };
        System.arraycopy(head, 0, midi, 0, 22);
        for (int i = 0; i < track.length; i++) {
            midi[22 + i] = (byte) track[i];
        }
        // Holding the paint lock keeps the game's painting thread out while the scene is built and
        // driven by hand.
        synchronized (StaticHost0.rockband2_paintLock) {
            GameAppImpl impl = Rig.app().mImpl;
            impl.mFacade.mSessionMgr.mCurrentType = 0;
            RBSession session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(impl.mFacade);
            session.mSongId = 0;
            session.mInstrument = 0;
            session.mDifficulty = 0;
            // Song 0 is pointed at the built MIDI so that the scene loads it for guitar on easy.
            impl.mSongManager.mSongs[0].mMidiBuffer = midi;
            // Scene command 127 yields the GameScene, and Load parses the MIDI buffer into
            // mSongData.
            GameScene game = (GameScene) StaticHost0.ca_lanredex_flight_CommandHandler_CreateScene_SB(127, impl.mCommandHandler);
            game.Load();
            SongData song = game.mSongData;
            // Only the three easy guitar notes survive: the medium note 72 and the channel-1 note
            // are dropped.
            assertEquals(3, song.mGems.mVector.size());
            // Each row is lane, start ms and end ms. 0x83 0x74 is a delta of 500 ticks, which is
            // 500 ms at 120 bpm and 1000 ms at 60 bpm, giving 500, 1500 and 2500.
            int[][] gems = { { 0, 0, 500 }, { 1, 0, 500 }, { 2, 1500, 2500 } };
            for (int[] gem : gems) {
                Event event = StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(gem[0], 0, song);
                assertEquals(gem[1], event.mStartTime, "lane " + gem[0]);
                assertEquals(gem[2], event.mEndTime, "lane " + gem[0]);
            }
            assertEquals(2, song.mTempos.mVector.size());
            assertEquals(500, ((TempoEvent) song.mTempos.mVector.elementAt(1)).mStartTime);
            // The duration ends at the last note-off, 2500 ms.
            assertEquals(2500, song.mDuration);

            // the lanes as the scene sets them up, on the play clock (which starts at the lag)
            SceneTransitionController transitions = impl.mSceneTransitionController;
            // The loading scene is swapped for the game while the lanes run, and the old one is
            // put back at the end.
            BaseScene loading = transitions.mLoadingScene;
            transitions.mLoadingScene = game;
            LaneManager lanes = ((InstrumentsGameScene) game).mLaneManager;
            // 125 is the hit window in ms, and both of its edges are checked below.
            StaticHost0.ca_lanredex_flight_LaneManager_Initialize_SB(song, 125, lanes);
            StaticHost0.ca_lanredex_flight_LaneManager_Update_SB(impl.mSettings.mAudioLagDeltaMs, 0, song, lanes);
            Note note = lanes.mLanes[0].mNoteQueue.mElements[lanes.mLanes[0].mNoteQueue.mFrontIndex];
            // At 125 ms, the note starting at 0 is still inside its window.
            StaticHost0.ca_lanredex_flight_LaneManager_Update_SB(125, 275, song, lanes);
            assertTrue(!note.mPlayed, "lane 0's note is not yet past its window");
            // One ms more, 126, puts the note past its window, so it is played as a miss.
            StaticHost0.ca_lanredex_flight_LaneManager_Update_SB(126, 1, song, lanes);
            assertTrue(note.mPlayed && !note.mHit, "lane 0's note is missed");
            Lane lane = lanes.mLanes[2];
            note = lane.mNoteQueue.mElements[lane.mNoteQueue.mFrontIndex];
            // Lane 2's note starts at 1500. At 126 ms early it is outside the window, but 125 ms
            // late is inside, so the window includes its 125 ms edge.
            StaticHost0.ca_lanredex_flight_LaneManager_HitLane_SB(1500 - 126, 2, song, null, lanes);
            assertTrue(!note.mHit, "126 ms early is a wrong note");
            StaticHost0.ca_lanredex_flight_LaneManager_HitLane_SB(1500 + 125, 2, song, null, lanes);
            assertTrue(note.mHit, "125 ms late still hits");
            transitions.mLoadingScene = loading;
        }
    }
}
