package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The chart rules the lanes read: MIDI values, lanes in time order, tempo to time, overdrive
 * phrases.
 */
class ChartTest {
    @Test
    void midiVariableLengthAndDifficulty() {
        VariableLength length = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadVariableLength(new byte[] { (byte) 0x81, 0x48, 0x00 }, 0, new VariableLength());
        assertEquals(200, length.val);
        assertEquals(2, length.returnedValue);
        assertEquals(1, StaticHost0.ca_lanredex_flight_MidiDecoder_GetNoteDifficulty(73));
        assertEquals(-1, StaticHost0.ca_lanredex_flight_MidiDecoder_GetNoteDifficulty(116));
    }

    @Test
    void gemsAreGroupedByLaneInTimeOrderWithTheirOverdrivePhrases() {
        SongData song = new SongData();
        song.mGems.mVector.addElement(new InstrumentGemEvent(2, 900, 950));
        song.mGems.mVector.addElement(new InstrumentGemEvent(0, 500, 510));
        song.mGems.mVector.addElement(new InstrumentGemEvent(2, 300, 310));
        song.mGems.mVector.addElement(new InstrumentGemEvent(0, 100, 110));
        song.mOverdrives.mVector.addElement(new OverdriveEvent(250, 600));
        StaticHost0.ca_lanredex_flight_SongData_PostBuildProcess_SB(song);
        assertEquals(2, StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(0, song));
        assertEquals(0, StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(1, song));
        assertEquals(2, StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(2, song));
        assertEquals(100, StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(0, 0, song).mStartTime);
        assertEquals(900, StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(2, 1, song).mStartTime);
        assertEquals(100, song.mFirstGemTime);
        assertEquals(2, ((OverdriveEvent) song.mOverdrives.mVector.elementAt(0)).mGemsCount);
        assertTrue(StaticHost0.ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(300, song));
        assertFalse(StaticHost0.ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(700, song));
    }

    @Test
    void ticksBecomeTimeFromTheLastTempoChange() {
        SongData song = new SongData();
        song.mTimeDiv = 480;
        // 120 bpm from tick 0, then 60 bpm from tick 960 (1000 ms).
        song.mTempos.mVector.addElement(new TempoEvent(500000, 0, 0));
        song.mTempos.mVector.addElement(new TempoEvent(1000000, 1000, 960));
        assertEquals(500, StaticHost0.ca_lanredex_flight_SongData_GetTimeMSFromTicks_SB(480, song));
        assertEquals(2000, StaticHost0.ca_lanredex_flight_SongData_GetTimeMSFromTicks_SB(1440, song));
        assertEquals(1000, StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(1500, song));
        assertEquals(1 << 16, StaticHost0.ca_lanredex_flight_SongData_GetBPS_SB(1500, song));
    }
}
