/*
 * Base scene for playing one song. Load decodes the song's MIDI chart into gem, tempo,
 * time-signature and overdrive events for the session's instrument and difficulty, totals the
 * points the chart can award, builds the matching hit listener and prepares the audio track.
 * GetEntryPoints and Initialize then fetch and wire the HUD widgets (crowd, overdrive, streak,
 * star and score displays); each of those steps is skipped while cheat entry 29 is active.
 * mCurrentState moves from 0 (waiting on the multi-player turn popup) to 1 (intro) to 2 (playing),
 * and OnTime drives the intro, the play clock and the overdrive drain, ending the song once the
 * clock passes the song's duration. Widgets report back through mGameplayEventSender to OnMsg, and
 * OnSongOver writes the result into the current player's score before Unload releases everything.
 */
package ca.lanredex.flight;

import javax.microedition.media.Controllable;
import javax.microedition.media.control.MIDIControl;

/**
 * Subclasses supply the layout through the abstract viewport getters, which Initialize calls only
 * when cheat entry 29 is not active.
 */
public abstract class GameScene extends BaseScene
{

    /**
     * Starts in state 1 (intro) with the grace period on and no player chosen (-1) until Load
     * picks one. The SongData and every HUD helper are created here, so they exist before Load and
     * GetEntryPoints fill them. Bit 4 is ORed into whatever mType the base constructor set.
     */
    public GameScene(int w, int h)
    {
        super(w, h);
        mCurrentState = 1;
        mGracePeriod = true;
        mCurrentPlayer = -1;
        mGameplayEventSender = new GameplayEventSender();
        mAnimatedBackground = new StaticBackground();
        mSongData = new SongData();
        mCrowdMeter = new CrowdMeter();
        mOverdriveMeter = new OverdriveMeter();
        mOverdriveIntervalMonitor = new OverdriveIntervalMonitor();
        mStreakMeter = new StreakMeter();
        mScoreBox = new ScoreBox();
        mStarRating = new StarRating();
        mType |= 4;
    }

    /**
     * Builds everything that depends on the current session: song, instrument and difficulty are
     * read, the player is chosen, the MIDI chart is decoded, the audio track and background are
     * picked, the chart is scored and the hit listener is created. GetEntryPoints later reads the
     * background package id chosen here.
     */
    public void Load()
    {
        super.Load();
        RBSession rbsession = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        int songID = rbsession.mSongId;
        int instrument = rbsession.mInstrument;
        int difficulty = rbsession.mDifficulty;
        rbsession = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        // A single player plays as index 0. With several players the first one whose score still
        // holds -1 in mStars is chosen, and the index stays 0 if none does. OnSongOver writes
        // mStars from the hit listener, so a finished turn moves the choice on as long as that
        // value is not -1.
        mCurrentPlayer = 0;
        int playerCount = rbsession.GetPlayerCount();
        if(playerCount > 1)
        {
            for(int i = 0; i < playerCount; i++)
            {
                if(rbsession.GetScore(i).mStars != -1)
                    continue;
                mCurrentPlayer = i;
                break;
            }

        }
        Song song = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSongManager.mSongs[songID];
        int channel = -1;
        // Maps instrument to MIDI channel by tracing the nested conditionals: 0 gives 2, 1 gives
        // 1, 2 gives 0, 3 gives 3, and any other value gives -1, so no channel event matches and
        // no gems are built.
        mSongData.mChannel = instrument != 0 ? instrument == 1 ? 1 : instrument != 2 ? instrument != 3 ? channel : 3 : 0 : 2;
        mSongData.mDifficulty = difficulty;
        byte midiBuffer[] = (byte[])song.mMidiBuffer;
        // Start time of the gem currently held in each lane, -1 when none
        int laneStartTimes[] = new int[3];
        laneStartTimes[0] = -1;
        laneStartTimes[1] = -1;
        laneStartTimes[2] = -1;
        // Latest event time seen in any track, in milliseconds; it becomes mSongData.mDuration.
        int duration = 0;
        // MIDI file header: format, track count and time division
        int format = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, 8, 2);
        int trackCount = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, 10, 2);
        int timeDiv = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, 12, 2);
        // Standard MIDI header layout: a 4-byte id and a 4-byte length precede the three 16-bit
        // fields at offsets 8, 10 and 12, so the first track chunk starts at offset 14.
        int offset = 14;
        // Reset runs before the track loop, which only appends to the SongData event lists.
        StaticHost0.ca_lanredex_flight_SongData_Reset_SB(mSongData);
        mSongData.mTimeDiv = timeDiv;
        // Each pass decodes one track chunk. Vocal, overdrive, running-status and timing state
        // restart per track, while laneStartTimes is shared across tracks and only cleared at each
        // track's end.
        for(; trackCount > 0; trackCount--)
        {
            int vocalGemEventType = -1;
            int vocalGemEventStartTime = -1;
            int overdriveStartTime = -1;
            int runningStatus = 0;
            int absoluteTicks = 0;
            int lastTicks = 0;
            int currentTimeMs = 0;
            // tempoFactor starts at 0, so events in a track before its first tempo event
            // accumulate no running time.
            int tempoFactor = 0;
            // Skip the chunk id, then read the chunk length
            int lengthOffset = offset + 4;
            // trackEnd is the first byte after this chunk's data: a length of 100 read at offset
            // 18 gives 100 + 18 + 4 = 122, with data starting at 22.
            int trackEnd = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, lengthOffset, 4) + lengthOffset + 4;
            offset = lengthOffset + 4;
            while(offset < trackEnd)
            {
                // returnedValue receives the number of bytes the variable-length quantity occupied
                // and val its decoded value; the position arithmetic that follows depends on that
                // split.
                VariableLength variablelength = new VariableLength();
                variablelength.returnedValue = 0;
                variablelength.val = 0;
                VariableLength deltaLength = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadVariableLength(midiBuffer, offset, variablelength);
                int position = offset + deltaLength.returnedValue;
                absoluteTicks += deltaLength.val;
                int deltaTicks = absoluteTicks - lastTicks;
                lastTicks = absoluteTicks;
                int remainingTicks = deltaTicks;
                // Convert ticks to milliseconds in steps of at most 500 ticks
                while(remainingTicks > 0)
                {
                    int step;
                    if(remainingTicks >= 500)
                    {
                        step = 500;
                        remainingTicks -= 500;
                    } else
                    {
                        step = remainingTicks;
                        remainingTicks = 0;
                    }
                    // tempoFactor is microseconds per tick times 32, so each step adds step *
                    // tempoFactor / 1000 ms with the 32 shifted back out. Example: tempo 500000 at
                    // timeDiv 480 gives a factor of 33333, and 480 ticks add 33333 * 480 / 1000 =
                    // 15999, >> 5 = 499 ms. Capping steps at 500 keeps the product in int range; a
                    // single 100000-tick step would reach about 3.3 billion. Each step truncates
                    // separately.
                    currentTimeMs += tempoFactor * step / 1000 >> 5;
                }
                if(currentTimeMs > duration)
                    duration = currentTimeMs;
                int status = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, position, 1);
                // A byte with the high bit set is a new status byte and is consumed. Otherwise the
                // event reuses the previous status and this byte is already the first data byte,
                // so position stays put.
                if((status & 0x80) != 0)
                {
                    position++;
                    runningStatus = status;
                } else
                {
                    status = runningStatus;
                }
                // 0xFF introduces a meta event: a type byte, a variable-length size, then the
                // data.
                if(status == 255)
                {
                    int metaType = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, position, 1);
                    int dataPosition = position + 1;
                    VariableLength metaLength = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadVariableLength(midiBuffer, dataPosition, deltaLength);
                    // Type 81 (0x51) is Set Tempo, a big-endian count of microseconds per quarter
                    // note. It is stored with its millisecond and tick position, and tempoFactor
                    // switches to it for the rest of this track; for example, 600000 at timeDiv
                    // 480 gives (600000 << 5) / 480 = 40000.
                    if(metaType == 81)
                    {
                        int valuePosition = dataPosition + metaLength.returnedValue;
                        int tempo = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, valuePosition, metaLength.val);
                        offset = valuePosition + metaLength.val;
                        tempoFactor = (tempo << 5) / timeDiv;
                        TempoEvent tempoevent = new TempoEvent(tempo, currentTimeMs, absoluteTicks);
                        mSongData.mTempos.mVector.addElement(tempoevent);
                        continue;
                    }
                    // Type 88 (0x58) is Time Signature. The denominator byte is a power of two, so
                    // 2 becomes 1 << 2 = 4. offset then moves past exactly four data bytes, the
                    // last two unread.
                    if(metaType == 88)
                    {
                        int valuePosition = dataPosition + metaLength.returnedValue;
                        int numerator = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, valuePosition, 1);
                        int denominatorPosition = valuePosition + 1;
                        int denominator = 1 << StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, denominatorPosition, 1);
                        offset = denominatorPosition + 1 + 2;
                        TimeSignatureEvent timesignatureevent = new TimeSignatureEvent(currentTimeMs, numerator, denominator);
                        mSongData.mTimeSignatures.mVector.addElement(timesignatureevent);
                        continue;
                    }
                    // Any other meta type is skipped: returnedValue becomes the size-field bytes
                    // plus the data length, so offset lands on the next event.
                    metaLength.returnedValue += metaLength.val;
                    offset = dataPosition + metaLength.returnedValue;
                    continue;
                }
                // Status 0xF0 to 0xFE is read as a variable-length size followed by that many
                // bytes, and skipped.
                if(status >= 240)
                {
                    VariableLength sysexLength = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadVariableLength(midiBuffer, position, deltaLength);
                    int dataPosition = sysexLength.returnedValue + position;
                    offset = sysexLength.val + dataPosition;
                    continue;
                }
                // For formats other than 0, the tempo map gathered so far in mSongData replaces
                // the per-track running time, so tracks without their own tempo events still get
                // real times. This depends on the tempo events being decoded in an earlier track.
                if(format != 0)
                    currentTimeMs = StaticHost0.ca_lanredex_flight_SongData_GetTimeMSFromTicks_SB(absoluteTicks, mSongData);
                if(currentTimeMs > duration)
                    duration = currentTimeMs;
                // The low nibble of a channel status is the MIDI channel, compared with
                // mSongData.mChannel to keep only the chosen instrument's part.
                int midiChannel = status & 0xf;
                // offset now points past the first data byte; two-byte messages advance it once
                // more when the velocity is read.
                offset = position + 1;
                int note = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, position, 1);
                // Program change and channel pressure carry a single data byte
                if(status >= 192 && status < 224)
                    continue;
                // The velocity is kept in deltaLength.val
                deltaLength.val = StaticHost0.ca_lanredex_flight_MidiDecoder_ReadBigEndianValue(midiBuffer, offset++, 1);
                // Only events on the chosen channel whose note matches the session difficulty, or
                // reports -1, are decoded further. All others are dropped after their bytes are
                // consumed.
                if(midiChannel == mSongData.mChannel && (StaticHost0.ca_lanredex_flight_MidiDecoder_GetNoteDifficulty(note) == mSongData.mDifficulty || StaticHost0.ca_lanredex_flight_MidiDecoder_GetNoteDifficulty(note) == -1))
                {
                    // Notes 60/72/84 map to lane 0, 61/73/85 to lane 1 and 62/74/86 to lane 2, so
                    // each lane's three notes are an octave (12) apart. Any other note leaves lane
                    // at -1.
                    int lane = -1;
                    if(note != 60 && note != 72 && note != 84)
                    {
                        if(note != 61 && note != 73 && note != 85)
                        {
                            if(note == 62 || note == 74 || note == 86)
                                lane = 2;
                        } else
                        {
                            lane = 1;
                        }
                    } else
                    {
                        lane = 0;
                    }
                    // For a note-on, if something matching is already open (a vocal event, this
                    // lane's gem, or an overdrive phrase for note 116), the note-on closes it;
                    // otherwise it opens one. Every path in this branch ends in continue, so the
                    // note-off handling below is reached only by other status values.
                    if(144 == (status & 0xf0))
                    {
                        if(note != 116 && mSongData.mChannel == 3 && vocalGemEventType != -1 || note != 116 && mSongData.mChannel != 3 && laneStartTimes[lane] != -1 || note == 116 && overdriveStartTime != -1)
                        {
                            if(note == 116)
                            {
                                OverdriveEvent overdriveevent = new OverdriveEvent(overdriveStartTime, currentTimeMs);
                                mSongData.mOverdrives.mVector.addElement(overdriveevent);
                                overdriveStartTime = -1;
                                continue;
                            }
                            if(mSongData.mChannel == 3)
                            {
                                VocalGemEvent vocalgemevent = new VocalGemEvent(vocalGemEventType, vocalGemEventStartTime, currentTimeMs);
                                mSongData.mGems.mVector.addElement(vocalgemevent);
                                vocalGemEventType = -1;
                                vocalGemEventStartTime = -1;
                                continue;
                            }
                            // A second note-on with non-zero velocity while the lane is open
                            // records the earlier note as a 1 ms gem and restarts the lane at the
                            // current time. Example: lane 0 opened at 1000 ms and struck again at
                            // 1200 ms yields a gem from 1000 to 1001, and lane 0 reopens at 1200.
                            if(deltaLength.val > 0)
                            {
                                InstrumentGemEvent instrumentgemevent = new InstrumentGemEvent(lane, laneStartTimes[lane], laneStartTimes[lane] + 1);
                                mSongData.mGems.mVector.addElement(instrumentgemevent);
                                laneStartTimes[lane] = currentTimeMs;
                                continue;
                            }
                            // A note-on with velocity 0 acts as a note-off and closes the lane's
                            // gem at the current time.
                            InstrumentGemEvent instrumentgemevent = new InstrumentGemEvent(lane, laneStartTimes[lane], currentTimeMs);
                            mSongData.mGems.mVector.addElement(instrumentgemevent);
                            laneStartTimes[lane] = -1;
                            continue;
                        }
                        if(note == 116)
                        {
                            overdriveStartTime = currentTimeMs;
                            continue;
                        }
                        // For vocals the open event's type is 96 for note 96, 124, 125 or 126 for
                        // the lane-0, lane-1 or lane-2 notes, and -1 otherwise. Its start time is
                        // recorded in every case.
                        if(mSongData.mChannel == 3)
                        {
                            if(note == 96)
                            {
                                vocalGemEventType = note;
                            } else
                            if(note != 60 && note != 72 && note != 84)
                            {
                                if(note != 61 && note != 73 && note != 85)
                                {
                                    if(note != 62 && note != 74 && note != 86)
                                        vocalGemEventType = -1;
                                    else
                                        vocalGemEventType = 126;
                                } else
                                {
                                    vocalGemEventType = 125;
                                }
                            } else
                            {
                                vocalGemEventType = 124;
                            }
                            vocalGemEventStartTime = currentTimeMs;
                            continue;
                        }
                        // An instrument note-on only records the start; the gem is emitted when
                        // the note ends.
                        laneStartTimes[lane] = currentTimeMs;
                        continue;
                    }
                    // Only note-off, or note-on with zero velocity, ends a note
                    if(128 != (status & 0xf0) && (144 != (status & 0xf0) || deltaLength.val != 0))
                        continue;
                    // A note-off for 116 closes the overdrive phrase opened by the matching
                    // note-on.
                    if(note == 116)
                    {
                        OverdriveEvent overdriveevent = new OverdriveEvent(overdriveStartTime, currentTimeMs);
                        mSongData.mOverdrives.mVector.addElement(overdriveevent);
                        overdriveStartTime = -1;
                        continue;
                    }
                    // A vocal note-off emits an event with whatever type and start are held, then
                    // clears both.
                    if(mSongData.mChannel == 3)
                    {
                        VocalGemEvent vocalgemevent = new VocalGemEvent(vocalGemEventType, vocalGemEventStartTime, currentTimeMs);
                        mSongData.mGems.mVector.addElement(vocalgemevent);
                        vocalGemEventType = -1;
                        vocalGemEventStartTime = -1;
                        continue;
                    }
                    // An instrument note-off closes this lane's gem from its recorded start to
                    // now.
                    InstrumentGemEvent instrumentgemevent = new InstrumentGemEvent(lane, laneStartTimes[lane], currentTimeMs);
                    mSongData.mGems.mVector.addElement(instrumentgemevent);
                    laneStartTimes[lane] = -1;
                }
            }
            // Close gems still held open at the end of the track
            for(int lane = 0; lane < 3; lane++)
            {
                if(laneStartTimes[lane] != -1)
                {
                    // Such gems get a length of 1 ms. Clearing the entry keeps the next track from
                    // inheriting the open note.
                    InstrumentGemEvent instrumentgemevent = new InstrumentGemEvent(lane, laneStartTimes[lane], laneStartTimes[lane] + 1);
                    mSongData.mGems.mVector.addElement(instrumentgemevent);
                    laneStartTimes[lane] = -1;
                }
            }
        }

        // The duration covers meta and skipped events too, because the maximum is updated before
        // the status is examined. OnTime ends the song once the play clock passes it, and
        // OnSongOver divides by it.
        mSongData.mDuration = duration;
        // Called once, after every track has been appended.
        StaticHost0.ca_lanredex_flight_SongData_PostBuildProcess_SB(mSongData);
        Sound mtrack = null;
        // The audio track follows the instrument index (0 guitar, 1 bass, 2 drums, 3 vocals). Any
        // other value leaves mTrack null, which skips the playback set-up below.
        switch (instrument) {
        default:
            break;

        case 0:
            mtrack = song.mGuitarTrack;
			break;
        case 1:
            mtrack = song.mBassTrack;
			break;

        case 2:
            mtrack = song.mDrumTrack;
			break;

        case 3:
            mtrack = song.mVocalTrack;
            break;
        }
        mTrack = mtrack;
        // The background is chosen only when cheat entry 29 is off. The switch value is venue +
        // (random % 2) * 3, so venues 0 to 2 each have two candidate packages; for example, venue
        // 1 with an odd random value gives 4. Any other sum keeps the local default of 109, which
        // is what gets stored, since the -1 written in the default branch is overwritten straight
        // after.
        if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
        {
            StaticBackground mAnimatedBackground = this.mAnimatedBackground;
            int mScenePackageId = 109;
            switch (StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).GetVenue() + StaticHost0.ca_lanredex_flight_FlMath_Rand(false) % 2 * 3) {
            case 0:
                mScenePackageId = 2818134;
                break;

            case 1:
                mScenePackageId = 2850903;
                break;

            case 2:
                mScenePackageId = 2883672;
                break;

            case 3:
                mScenePackageId = 2916441;
                break;

            case 4:
                mScenePackageId = 2949210;
                break;

            case 5:
                mScenePackageId = 2981979;
                break;

            default:
                mAnimatedBackground.mScenePackageId = -1;
                break;
            }
            mAnimatedBackground.mScenePackageId = mScenePackageId;
            // IsLoaded waits for this package to finish loading, and Unload releases it.
            mAnimatedBackground.mPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(mAnimatedBackground.mScenePackageId);
        }
        
        GameplayEventSender gameplayEventSender = mGameplayEventSender;
        SongData songData = mSongData;
        // Total points the chart can award, handed to the hit listener.
        int totalSongPoints = 0;
        // Instrument charts are scored lane by lane through SongData's per-lane gem access; vocals
        // walk mGems directly.
        if(songData.mChannel != 3) {
        	for(int lane = 0; lane < 3; lane++) {
        		int pointsThisLane = 0;
        		int totalGemsInThisLane = StaticHost0.ca_lanredex_flight_SongData_GetLaneGemsCount_SB(lane, songData);
        		for(int gem = 0; gem < totalGemsInThisLane; gem++) {
        				Event event = StaticHost0.ca_lanredex_flight_SongData_GetInstrumentGemEvent_SB(lane, gem, songData);
        				StaticHost0.ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(event.mStartTime, songData);
        				pointsThisLane += 25;
		                // Each gem is worth 25. A sustain earns 3 more for each sixteenth note
		                // (quarter-note duration / 4) it lasts, but only when it is more than 5 ms
		                // longer than one sixteenth. Example: with a 500 ms quarter the unit is
		                // 125 ms; a 1000 ms gem exceeds 130, so it adds 1000 / 125 * 3 = 24 for 49
		                // in all, while a 128 ms gem adds nothing.
		                int minSustainLengthForPoints = (StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(event.mStartTime, songData) / 4);
		                if(event.GetLength() > minSustainLengthForPoints + 5)
		                    pointsThisLane += (event.GetLength() / minSustainLengthForPoints) * 3;
        		}
        		totalSongPoints += pointsThisLane;
        	}
        }
        else
        {
            RBArray_GemEvent gems = songData.mGems;
            int gemCount = gems.mVector.size();
            for(int index = 0; index < gemCount; index++)
            {
                VocalGemEvent event = (VocalGemEvent)gems.mVector.elementAt(index);
                boolean phraseMarker = false;
                // Vocal events of type 96 earn a flat 25 with no sustain bonus; every other vocal
                // event follows the instrument rule.
                if(event.mEvent == 96)
                    phraseMarker = true;
                if(!phraseMarker)
                {
                    StaticHost0.ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(event.mStartTime, songData);
                    totalSongPoints += 25;
					int minSustainLengthForPoints = (StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(event.mStartTime, songData) / 4);
                    if(event.GetLength() > minSustainLengthForPoints + 5)
                        totalSongPoints += (event.GetLength() / minSustainLengthForPoints) * 3;
                } else
                {
                    totalSongPoints += 25;
                }
            }

        }
        // Each instrument gets its own listener built from the shared event sender, the difficulty
        // and the chart total. An unknown instrument leaves mHitListener null.
        HitListener hitListener = null;
        switch (instrument) {
        case 0:
			hitListener = new GuitarHitListener(gameplayEventSender, difficulty, totalSongPoints);
			break;

        case 1:
        	hitListener = new BassHitListener(gameplayEventSender, difficulty, totalSongPoints);
        	break;

        case 2:
        	hitListener = new DrumsHitListener(gameplayEventSender, difficulty, totalSongPoints);
	        break;

        case 3:
        	hitListener = new VocalsHitListener(gameplayEventSender, difficulty, totalSongPoints);
	        break;

        default:
	        break;

        }
        mHitListener = hitListener;
        MediaPlayer mediaPlayer = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        // Prefetch is called even when mTrack is null; the MIDI control below is fetched only when
        // sound is on and a track exists.
        StaticHost0.ca_lanredex_flight_MediaPlayer_Prefetch_SB(mTrack, mediaPlayer);
        
        
            Sound sound = mTrack;
            try {
                if(mediaPlayer.mSoundEnabled && sound != null)
                {
                    // Every MIDI channel flag is cleared before the new track's controller is
                    // taken.
                    for(int i = 0; i < mediaPlayer.mMidiChannels.length; i++)
                        mediaPlayer.mMidiChannels[i] = false;

                    MMAPISoundImp mmapisoundimp = sound.mImplementor;
                    // The MIDIControl is read inside the critical section, and Leave runs in
                    // finally, so an exception from getControl cannot leave it entered. By the
                    // MMAPI contract getControl returns null when the player has no such control.
                    StaticHost0.ca_lanredex_flight_PetersonCriticalSection_Enter();
                    try {
                        mediaPlayer.synth = (MIDIControl)((javax.microedition.media.Controllable)mmapisoundimp.mPlayer).getControl("javax.microedition.media.control.MIDIControl");
                    } finally {
                        StaticHost0.ca_lanredex_flight_PetersonCriticalSection_Leave();
                    }
                    mediaPlayer.mSoundTrackSet = true;
                }
                // ResetMidiPool runs on every Load, with sound on or off. Any exception in this
                // block turns sound off through Settings instead of aborting the load.
                StaticHost0.ca_lanredex_flight_MediaPlayer_ResetMidiPool_SB(mediaPlayer);
            }
            catch(Exception exception)
            {
                StaticHost0.ca_lanredex_flight_Settings_SetSoundEnabled_SB$6eed237d(false);
            }
    }

    /**
     * Empty hook, called from ReceiveFocus whenever the scene is not waiting on the turn popup
     * (state 0); subclasses override it.
     */
    public void ShowPlayArea()
    {
    }

    public final void CreateView()
    {
        // This renderer is what ReceiveFocus registers with the application time system and what
        // Suspend, OnSongOver and Unload unregister.
        mView = new GameRenderer();
    }

    /**
     * Ends the run: the renderer stops receiving time, the hit listener's results are copied into
     * the current player's RBScore, and the next command is issued. playSuccessful is true when
     * OnTime sees the clock pass the duration and false when message 11 reports a crowd value of
     * 0.
     */
    public void OnSongOver(boolean playSuccessful)
    {
        StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(mView);
        int totalPointsEarned = mHitListener.mPoints;
        int mStreak = mHitListener.mMaxConsecutiveHits;
        // Completion is play time as a percentage of song duration; 45000 ms of a 180000 ms song
        // gives 25. On a finished song the clock already exceeds the duration, so the value is at
        // least 100.
        int mCompletionPercent = (mPlayTotalTime * 100) / mSongData.mDuration;
        RBSession rbsession = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        RBScore score = rbsession.GetScore(mCurrentPlayer);
        score.mSongSucceeded = playSuccessful;
        score.mPoints = totalPointsEarned;
        score.mStars = mHitListener.mStar;
        score.mStreak = mStreak;
        score.mGemSuccessPercent = mHitListener.GetGemSuccessPercent(mSongData.mGems.mVector.size());
        // mComeBackInBlack is set only when the HUD is active: the crowd meter went low at some
        // point (that flag is sticky) and the bar is green at the end.
        if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
            score.mComeBackInBlack = mCrowdMeter.mLowCrowdMeter == true && mCrowdMeter.mCrowdMeterBarIsGreen == true;
        score.mSongCompletePercent = mCompletionPercent;
        score.mTotalNotesHit = mHitListener.GetSuccessHitCount();
        score.mTotalPlaytime = mPlayTotalTime;
        rbsession = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        // In a multi-player session every player but the last triggers command -65; the last
        // player, or a sole player, gets the session's result-screen command.
        int lastPlayerIndex = rbsession.GetPlayerCount() - 1;
        if(rbsession.GetPlayerCount() > 1 && mCurrentPlayer != lastPlayerIndex)
        {
            OnCommand(-65);
        } else
        {
            OnCommand(StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).GetResultScreenCommand());
        }
    }

    /**
     * Called from OnTime once the intro animation reports done. State 2 enables overdrive
     * activation in OnKeyUp and the outro in StartClosingAnims.
     */
    public void OnIntroOver()
    {

        mIntroOutroAnimator.ShowBackground();
        mCurrentState = 2;
        StartGamePlay();
    }



    /**
     * In state 0, while the turn popup is showing, the renderer is not registered with the
     * application time system and ShowPlayArea is not called. In state 1 the soft keys are
     * remapped and the intro starts, which OnTime then drives.
     */
    public final void ReceiveFocus()
    {
        if(mCurrentState != 0)
        {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.Register(mView);
            ShowPlayArea();
        }
        if(mCurrentState == 1)
        {
            StaticHost0.ca_lanredex_flight_InputMapper_MapSoftKeys_SB(false, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mInputMapper);
            mIntroOutroAnimator.StartIntro();
        }
        super.ReceiveFocus();
    }

    /**
     * Sounds stop in every state, but the outro plays only once gameplay (state 2) has started.
     */
    public void StartClosingAnims()
    {
        StaticHost0.ca_lanredex_flight_GameScene_StopAllSounds_SB(this);
        if(mCurrentState == 2)
            mIntroOutroAnimator.StartOutro();
    }

    /**
     * Returns false only while the outro sequence is registered with the animator's time system
     * and not yet over. An outro that was never registered counts as ended.
     */
    public final boolean IsClosingAnimsEnded()
    {
        IntroOutroAnimator introoutroanimator = mIntroOutroAnimator;
        if((StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB(introoutroanimator.mOutroSequence, introoutroanimator.mMainTimeSystem) && !StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsOutroOver_SB(mIntroOutroAnimator))) {
            return false;
        }
		return true;
    }

    /**
     * Per-frame update. The intro runs in state 1, and the overdrive meter drains while active
     * when cheat entry 29 is off; the song ends once the clock passes the duration.
     */
    public void OnTime(int totalTimeMs, int deltaTimeMs)
    {
        if(mCurrentState == 1)
        {
            mIntroOutroAnimator.OnTime(totalTimeMs, deltaTimeMs);
            if(StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsIntroOver_SB(mIntroOutroAnimator))
                OnIntroOver();
        }
        // The play clock grows in every state. StartGamePlay resets it to the audio-lag offset
        // when the intro ends, so time spent in the intro is discarded.
        mPlayTotalTime += deltaTimeMs;
        if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
        {
        	OverdriveMeter om = mOverdriveMeter;
        	int currentTimeMs = mPlayTotalTime;
        	SongData songData = mSongData;
        	
            // While overdrive is active the meter drains in proportion to elapsed time against the
            // current bar length, and mOverdriveDuration accumulates for the longest-overdrive
            // statistic.
            if(om.mActivated)
            {
                om.mOverdriveDuration += deltaTimeMs;
                // 16.16 fixed point arithmetic; fractional remainders are carried between frames
                int comboTuplePerSecond = (int)(((long)((StaticHost0.ca_lanredex_flight_SongData_GetTimeSignature_SB(0, currentTimeMs, songData) << 16) * 4) << 16) / (StaticHost0.ca_lanredex_flight_SongData_GetBPS_SB(currentTimeMs, songData) * StaticHost0.ca_lanredex_flight_SongData_GetTimeSignature_SB(1, currentTimeMs, songData)));
                // Multiplying by 1000 and adding the carried fraction, then splitting at bit 16,
                // gives a whole count in ticksLost and leaves the remainder in mDeltaError for the
                // next frame, so rounding does not build up. For example, 0x20000 times 1000 gives
                // ticksLost 2000 with nothing carried.
                int ticksWithError = comboTuplePerSecond * 1000 + om.mDeltaError;
                int ticksLost = ticksWithError >> 16;
                om.mDeltaError = ticksWithError - (ticksLost << 16);
                // This frame's drain is deltaTimeMs * 1400 / ticksLost, computed with 10
                // fractional bits, widened to 16 and added to the carried remainder; only the
                // whole part leaves the meter. Example: 33 ms with ticksLost 2000 gives (33 << 10)
                // * 1400 / 2000 = 23654, about 23.1, so 23 units drain and about 0.1 is carried.
                int decreaseTicksPerSecond = StaticHost0.ca_lanredex_flight_Utilities_ChangeFixedPointPrecision((deltaTimeMs << 10) * 1400 / ticksLost, 10, 16) + om.mAmountToDecreaseDeltaError;
                int decreaseTicks = decreaseTicksPerSecond >> 16;
                om.mAmountToDecreaseDeltaError = decreaseTicksPerSecond - (decreaseTicks << 16);
                StaticHost0.ca_lanredex_flight_OverdriveMeter_DecreaseBy_SB(decreaseTicks, om);
                // When the meter empties, overdrive ends here. Message 26 reports its duration,
                // which OnMsg uses for the longest-overdrive statistic and to take the hit
                // listener out of overdrive.
                if(om.mValue == 0)
                {
                    om.mActivated = false;
                    om.mGameplayEventSender.mBaseScene.OnMsg(null, 26, om.mOverdriveDuration);
                }
            }
            boolean hasFullOverdriveMeter;
            // 5000 is the activation threshold shared with OnKeyUp and message 27. The glow
            // animates while the meter is full enough to activate or while overdrive runs.
            if(om.mValue >= 5000 && !om.mActivated)
                hasFullOverdriveMeter = true;
            else
                hasFullOverdriveMeter = false;
            if(hasFullOverdriveMeter || om.mActivated)
                om.mGlowAnimationTS.OnTime(currentTimeMs, deltaTimeMs);
        }
        // Passing the duration ends the song as a success. An overdrive still running is closed
        // first, so its length is recorded through message 26.
        if(mPlayTotalTime > mSongData.mDuration)
        {
            if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated() && mOverdriveMeter.mActivated)
            {
                OverdriveMeter overdrivemeter = mOverdriveMeter;
                overdrivemeter.mActivated = false;
                overdrivemeter.mGameplayEventSender.mBaseScene.OnMsg(null, 26, overdrivemeter.mOverdriveDuration);
            }
            OnSongOver(true);
        }
        super.OnTime(totalTimeMs, deltaTimeMs);
    }

    /**
     * Puts the scene in its starting state. It uses mHitListener and mSongData from Load and the
     * widget parts fetched by GetEntryPoints, so both must have run.
     */
    public void Initialize()
    {
        ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mHourglass.mEnabled = true;
        super.Initialize();
        RBSession rbsession = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        StaticHost0.ca_lanredex_flight_Softkey_SetIndexedSpriteFrameIndex_SB(0, mClearSoftKey);
        // Message 19 resets the streak meter display: box and wheel hidden, pie emptied. It does
        // nothing while cheat entry 29 is active.
        OnMsg(null, 19, 0);
        mCurrentState = 1;
        if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
        {
            CrowdMeter crowdmeter = mCrowdMeter;
            // Each widget's root viewport is attached under the parent the subclass provides, and
            // Unload later detaches it by passing null. The crowd meter is brought to the front
            // and the background sent to the back, so they layer around the other widgets.
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(GetCrowdMeterViewport(), crowdmeter.mViewport);
            Component crowdMeterViewport = crowdmeter.mViewport;
            StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(crowdMeterViewport, crowdMeterViewport.m_pViewport);
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(crowdMeterViewport);
            StreakMeter streakmeter = mStreakMeter;
            Viewport wheelViewport = GetStreakMeterWheelViewport();
            Viewport boxViewport = GetStreakMeterBoxViewport();
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(wheelViewport, streakmeter.mWheelViewport);
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(boxViewport, streakmeter.mBoxViewport);
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.Register(streakmeter);
            OverdriveMeter overdrivemeter = mOverdriveMeter;
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(GetOverdriveMeterViewport(), overdrivemeter.mViewport);
            StarRating starrating = mStarRating;
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(GetStarRatingViewport(), starrating.mStarsSpritesGroupViewport);
            StaticBackground staticbackground = mAnimatedBackground;
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(GetAnimatedBackgroundViewport(), staticbackground.mViewport);
            Component backgroundViewport = staticbackground.mViewport;
            StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(backgroundViewport, backgroundViewport.m_pViewport);
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(backgroundViewport);
            CrowdMeter crowdmeter1 = mCrowdMeter;
            crowdmeter1.mGameplayEventSender = mGameplayEventSender;
            crowdmeter1.mInstrumentType = rbsession.mInstrument;
            IndexedSprite indexedsprite = (IndexedSprite)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, crowdmeter1.mCrowdMeterInstrumentIconViewport);
            // Instrument 0 hides the crowd meter's instrument icon; other instruments show it,
            // with the frame equal to the instrument index.
            if(crowdmeter1.mInstrumentType != 0)
            {
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, indexedsprite);
                StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(crowdmeter1.mInstrumentType, indexedsprite);
            } else
            {
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, indexedsprite);
            }
            StaticHost0.ca_lanredex_flight_CrowdMeter_UpdateIcon_SB(false, crowdmeter1);
            StaticBackground staticbackground1 = mAnimatedBackground;
            IndexedSprite indexedsprite1 = staticbackground1.mBackgroundIndexedSprite;
            indexedsprite1.mBmpMap = staticbackground1.mBackgroundBitmap;
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(indexedsprite1.mCurrentFrame, indexedsprite1);
            StarRating starrating1 = mStarRating;
            // Stars start with only the first sprite visible and mStarCount at 1, in a 14-wide
            // group that message 22 widens as stars are revealed. The star-gained animation is
            // registered but paused until message 22 unpauses it.
            StaticHost0.ca_lanredex_flight_Component_SetRect_SB((short)20, (short)0, (short)14, (short)14, starrating1.mStarsSpritesGroupViewport);
            for(int i = 0; i < 5; i++)
            {
                StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, starrating1.mStarSprites[i]);
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, starrating1.mStarSprites[i]);
            }

            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, starrating1.mStarSprites[0]);
            starrating1.mStarCount = 1;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.Register(starrating1.mStarGainedAnim);
            TimeSystem starGainedAnim = starrating1.mStarGainedAnim;
            starGainedAnim.mTotalTime = 0;
            starGainedAnim.mPaused = true;
            starrating1.mStarGainedAnim.mTotalTime = 0;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.Register(starrating1);
            ScoreBox scorebox = mScoreBox;
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(GetScoreViewport(), scorebox.mViewport);
            OverdriveMeter overdrivemeter1 = mOverdriveMeter;
            overdrivemeter1.mActivated = false;
            // The overdrive meter starts inactive: its value is decreased by 100, the glow is
            // rewound to time 0 and paused if it was running, the duration is cleared, and Update
            // is called with 0.
            StaticHost0.ca_lanredex_flight_OverdriveMeter_DecreaseBy_SB(100, overdrivemeter1);
            StaticHost0.ca_lanredex_flight_OverdriveMeter_StartGlow_SB(overdrivemeter1);
            if(!StaticHost0.ca_lanredex_flight_TimeSystem_IsPaused_SB(overdrivemeter1.mGlowAnimationTS))
            {
                overdrivemeter1.mGlowAnimationTS.SetTotalTimeRecursively(0);
                overdrivemeter1.mGlowAnimationTS.OnTime(0, 0);
                overdrivemeter1.mGlowAnimationTS.mPaused = true;
            }
            overdrivemeter1.mOverdriveDuration = 0;
            StaticHost0.ca_lanredex_flight_OverdriveMeter_Update_SB(0, true, overdrivemeter1);
            StaticHost0.ca_lanredex_flight_ScoreBox_Update_SB(mHitListener.mPoints, mScoreBox);
        }
        // These links are made even while cheat entry 29 is active, because overdrive activation,
        // the interval monitor and OnMsg rely on them during play.
        mOverdriveMeter.mGameplayEventSender = mGameplayEventSender;
        StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_Initialize_SB(mSongData, mOverdriveIntervalMonitor);
        mOverdriveIntervalMonitor.mGameplayEventSender = mGameplayEventSender;
        StaticHost0.ca_lanredex_flight_IntroOutroAnimator_Initialize_SB(mIntroOutroAnimator);
        // mBaseScene must point here before message 11 below, because the crowd meter's colour
        // branch sends message 12 or 13 back through it.
        mGameplayEventSender.mBaseScene = this;
        // Message 11 lays out the crowd meter from the hit listener's starting crowd value; a
        // value of 0 would end the song at once as a failure.
        OnMsg(null, 11, mHitListener.mCrowdMeterValue);
        // The play clock starts at the configured audio lag rather than 0; StartGamePlay sets the
        // same value again when the intro ends.
        mPlayTotalTime = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mAudioLagDeltaMs;
        // In a multi-player session the scene waits in state 0 behind a popup. Character 176 in
        // the loaded string is replaced by the 1-based player number, so player index 1 shows 2.
        // OnPopupHidden returns to state 1 once no popup is pending.
        if(StaticHost0.ca_lanredex_flight_RBSession_IsMutiplePlayerSession_SB$64264d9c())
        {
            mCurrentState = 0;
            FlString flstring = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143485849), 2));
            StaticHost0.ca_lanredex_flight_Utilities_ReplaceCharInString(flstring, (short)176, new FlString(mCurrentPlayer + 1));
            PopupBuilder popupbuilder = new PopupBuilder();
            popupbuilder.mSelectSKCmd = 167;
            popupbuilder.mSelectSKEnabled = true;
            popupbuilder.mString = flstring;
            popupbuilder.mIsGameSceneMsg = true;
            StaticHost0.ca_lanredex_flight_PopupBuilder_Build_SB(popupbuilder);
        }
        ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatActivationController.mCheatingEnabled = false;
        // Autoplay cheat entry 20 restarts its vocal and lane counters and hit flags, so it
        // follows the new chart from the beginning.
        AutoPlayCheat autoplaycheat = (AutoPlayCheat)((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[20];
        autoplaycheat.mVocalProcessedGemCount = 0;
        autoplaycheat.mVocalLastKey = 0;
        for(int i = 0; i < autoplaycheat.mProcessedLaneGemCount.length; i++)
            autoplaycheat.mProcessedLaneGemCount[i] = 0;

        for(int i = 0; i < 3; i++)
            autoplaycheat.mHit[i] = false;

        // During play the select soft key is given command 0, disabled and hidden.
        StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(0, mSelectSoftKey);
        Softkey softkey2 = mSelectSoftKey;
        StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(false, softkey2.mSoftkey);
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, softkey2.mSoftkey);
    }

    public final boolean SaveFiles(int saveFlag)
    {
        return super.SaveFiles(saveFlag);
    }

    /**
     * Only a save flag of 1 writes object 3 through the FileManager; other values write nothing.
     */
    public final void SerializeObjects(int w)
    {
        if(w == 1)
        {
            StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(3, StaticHost0.ca_lanredex_flight_FileManager_Get());
        }
    }

    /**
     * Called from OnIntroOver. Playback starts only when sound is on and Load chose a track, and
     * the play clock is reset to the audio-lag offset, so it counts from the start of playback.
     */
    public void StartGamePlay()
    {
        MediaPlayer mediaplayer = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        Sound sound = mTrack;
        if(mediaplayer.mSoundEnabled && sound != null)
        {
            // The media player's current sound player is started here; mTrack is only checked for
            // null.
            StaticHost0.ca_lanredex_flight_MMAPISoundPlayerImp_Play_SB(mediaplayer.mSoundPlayer.mImplementor);
        }
        mPlayTotalTime = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mAudioLagDeltaMs;
    }

    /**
     * Parent viewports for each HUD widget, read only by Initialize when cheat entry 29 is off.
     */
    public abstract Viewport GetAnimatedBackgroundViewport();

    public abstract Viewport GetCrowdMeterViewport();

    public abstract Viewport GetStreakMeterWheelViewport();

    public abstract Viewport GetStreakMeterBoxViewport();

    public abstract Viewport GetScoreViewport();

    public abstract Viewport GetStarRatingViewport();

    /**
     * Overdrive is triggered on release of key code 15, 16 or 17, only in state 2, and only when
     * the meter is at 5000 or more and not already active. Message 25 is sent first, then the glow
     * is shown at its first frame and paused, and the duration and both fractional carries
     * restart, so the drain in OnTime begins from zero. Every key-up still reaches the base class.
     */
    public boolean OnKeyUp(int keyCode)
    {
        if(mCurrentState == 2 && (keyCode == 17 || keyCode == 16 || keyCode == 15))
        {
            OverdriveMeter overdrivemeter = mOverdriveMeter;
            if(overdrivemeter.mValue >= 5000 && !overdrivemeter.mActivated)
            {
                overdrivemeter.mGameplayEventSender.mBaseScene.OnMsg(null, 25, 0);
                if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
                {
                    overdrivemeter.mGlowAnimationTS.mTotalTime = 0;
                    overdrivemeter.mGlowAnimationTS.mPaused = false;
                    overdrivemeter.mGlowAnimationTS.OnTime(0, 0);
                    overdrivemeter.mGlowAnimationTS.mPaused = true;
                }
                overdrivemeter.mActivated = true;
                overdrivemeter.mOverdriveDuration = 0;
                overdrivemeter.mDeltaError = 0;
                overdrivemeter.mAmountToDecreaseDeltaError = 0;
            }
        }
        return super.OnKeyUp(keyCode);
    }

    public abstract Viewport GetOverdriveMeterViewport();

    /**
     * State 0 ends only once the popup manager has nothing pending, so a queue of popups keeps the
     * scene waiting.
     */
    public final void OnPopupHidden(int popupid)
    {
        if(!StaticHost0.ca_lanredex_flight_PopupManager_IsPopupPending_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager) && mCurrentState == 0)
            mCurrentState = 1;
        super.OnPopupHidden(popupid);
    }

    /**
     * Suspension detaches the renderer from global time and silences audio; ReceiveFocus registers
     * the renderer again unless the scene is in state 0.
     */
    public final void Suspend()
    {
        if(mView != null)
        {
            StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(mView);
        }
        StaticHost0.ca_lanredex_flight_GameScene_StopAllSounds_SB(this);
    }

    /**
     * Dispatcher for gameplay and HUD messages. Cases handled here set successfullyHandled; only
     * other messages, including 12 and 13 from the crowd meter, are passed to the base class, and
     * the result is true if either side handled the message.
     */
    public boolean OnMsg(Component source, int msg, int param)
    {
        boolean successfullyHandled = false;
        switch(msg)
        {
        case 1: // '\001'
            successfullyHandled = true;
            break;

        case 3: // '\003'
            successfullyHandled = true;
            break;

        case 4: // '\004'
            // Message 4 updates the hit listener with 6 only after the grace period; while
            // mGracePeriod is true it is consumed with no effect.
            if(!mGracePeriod)
                StaticHost0.ca_lanredex_flight_HitListener_Update_SB(6, mHitListener);
            successfullyHandled = true;
            break;

        case 5: // '\005'
            successfullyHandled = true;
            break;

        case 11: // '\013'
            if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
            {
                CrowdMeter crowdmeter = mCrowdMeter;
                int crowdMeter = 0;
                // The crowd value maps to 0..100: 2000 or below gives 0, 9000 or above gives 100,
                // and values in between scale linearly. Example: 5500 gives (3500 * 100) / 7000 =
                // 50.
                if(param > 2000 && param < 9000)
                {
                    crowdMeter = ((param - 2000) * 100) / 7000;
                } else
                if(param >= 9000)
                {
                    crowdMeter = 100;
                }
                boolean hasLowCrowdMeter = false;
                // 66 and up shows bitmap 6 and marks the bar green; below 33 shows bitmap 7 and
                // sets the sticky low flag used for mComeBackInBlack; anything between uses bitmap
                // 8. The green and middle bands send message 13, the low band sends 12.
                if(crowdMeter >= 66)
                {
                    StaticHost0.ca_lanredex_flight_CrowdMeter_UpdateAllIndexedSpriteChildrenBMM_SB(crowdmeter.mCrowdMeterFullBarViewport, StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2654289), 6), crowdmeter);
                    crowdmeter.mCrowdMeterBarIsGreen = true;
                    crowdmeter.mGameplayEventSender.mBaseScene.OnMsg(null, 13, 0);
                } else
                if(crowdMeter < 33)
                {
                    hasLowCrowdMeter = true;
                    StaticHost0.ca_lanredex_flight_CrowdMeter_UpdateAllIndexedSpriteChildrenBMM_SB(crowdmeter.mCrowdMeterFullBarViewport, StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2654289), 7), crowdmeter);
                    crowdmeter.mCrowdMeterBarIsGreen = false;
                    crowdmeter.mGameplayEventSender.mBaseScene.OnMsg(null, 12, 0);
                    crowdmeter.mLowCrowdMeter = true;
                } else
                {
                    StaticHost0.ca_lanredex_flight_CrowdMeter_UpdateAllIndexedSpriteChildrenBMM_SB(crowdmeter.mCrowdMeterFullBarViewport, StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2654289), 8), crowdmeter);
                    crowdmeter.mCrowdMeterBarIsGreen = false;
                    crowdmeter.mGameplayEventSender.mBaseScene.OnMsg(null, 13, 0);
                }
                // Only a low meter keeps the crowd meter registered for per-frame time updates;
                // otherwise its icon is refreshed once and it is unregistered.
                if(hasLowCrowdMeter)
                {
                    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.Register(crowdmeter);
                } else
                {
                    StaticHost0.ca_lanredex_flight_CrowdMeter_UpdateIcon_SB(false, crowdmeter);
                    StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(crowdmeter);
                }
                // The icon's top moves over 29 pixels as 29 - pct * 29 / 100, so 50% gives 29 - 14
                // = 15 and 100% gives 0. The empty bar then stretches down to 5 pixels below the
                // icon's absolute top.
                StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(crowdmeter.mCrowdMeterInstrumentIconViewport.mRect_left, (short)(29 - crowdMeter * 29 / 100), crowdmeter.mCrowdMeterInstrumentIconViewport);
                Viewport viewport5 = crowdmeter.mCrowdMeterEmptyBarViewport;
                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(crowdmeter.mCrowdMeterEmptyBarViewport.mRect_width, (short)((StaticHost0.ca_lanredex_flight_Component_GetAbsoluteTop_SB(crowdmeter.mCrowdMeterInstrumentIconViewport) + 5) - StaticHost0.ca_lanredex_flight_Component_GetAbsoluteTop_SB(crowdmeter.mCrowdMeterEmptyBarViewport)), viewport5);
            }
            // A crowd value of exactly 0 fails the song, whether or not the HUD is drawn.
            if(param == 0)
                OnSongOver(false);
            successfullyHandled = true;
            break;

        case 14: // '\016'
            if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
                StaticHost0.ca_lanredex_flight_ScoreBox_Update_SB(param, mScoreBox);
            successfullyHandled = true;
            break;

        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        case 21: // '\025'
            if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
            {
                // Messages 15 and 17 raise the digit; 17 also fills the pie (10) and, the first
                // time only, switches both digit sprites to the second digit-box bitmap map.
                // Message 18 sets the pie to param + 1 unless the maximum digit is shown, and 16
                // resets the digit to param.
                StreakMeter streakmeter = mStreakMeter;
                if(msg == 15)
                {
                    StaticHost0.ca_lanredex_flight_StreakMeter_OnDigitIncrease_SB(param, streakmeter);
                } else
                if(msg == 17)
                {
                    StaticHost0.ca_lanredex_flight_StreakMeter_OnDigitIncrease_SB(param, streakmeter);
                    StaticHost0.ca_lanredex_flight_StreakMeter_SetPieSize_SB(10, streakmeter);
                    if(!streakmeter.mMaxDigit)
                    {
                        streakmeter.mMaxDigit = true;
                        IndexedSprite firstDigitSprite = (IndexedSprite)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, streakmeter.mBoxViewport);
                        IndexedSprite secondDigitSprite = (IndexedSprite)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, streakmeter.mBoxViewport);
                        firstDigitSprite.mBmpMap = streakmeter.mDigitBoxBitmapMaps[1];
                        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(firstDigitSprite.mCurrentFrame, firstDigitSprite);
                        secondDigitSprite.mBmpMap = streakmeter.mDigitBoxBitmapMaps[1];
                        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(secondDigitSprite.mCurrentFrame, secondDigitSprite);
                    }
                } else
                if(msg == 18)
                {
                    if(!streakmeter.mMaxDigit)
                        StaticHost0.ca_lanredex_flight_StreakMeter_SetPieSize_SB(param + 1, streakmeter);
                } else
                if(msg == 16)
                {
                    StaticHost0.ca_lanredex_flight_StreakMeter_OnDigitReset_SB(param, streakmeter);
                } else
                if(msg == 20)
                {
                    // Messages 20 and 21 start and stop the overdrive look. While it is on, the
                    // wheel uses effect bitmap 0 and animation 0 runs. On stop, a multiplier above
                    // 1 is redrawn, and 1 or less hides the box.
                    streakmeter.isInOverdrive = true;
                    IndexedSprite multiplierwheel = streakmeter.mMultiplierWheel;
                    multiplierwheel.mBmpMap = streakmeter.mMultiplierWheelEffectBitmapMaps[0];
                    StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(multiplierwheel.mCurrentFrame, multiplierwheel);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, streakmeter.mMultiplierWheel);
                    StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(streakmeter.mAnimations[0], 0);
                    streakmeter.mNewDigit = 0;
                    StaticHost0.ca_lanredex_flight_StreakMeter_ShowDigit_SB(param, streakmeter);
                } else
                if(msg == 21)
                {
                    streakmeter.isInOverdrive = false;
                    StaticHost0.ca_lanredex_flight_StreakMeter_StopAnimation_SB(0, streakmeter);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, streakmeter.mMultiplierWheel);
                    if(param > 1)
                    {
                        streakmeter.mNewDigit = 0;
                        StaticHost0.ca_lanredex_flight_StreakMeter_ShowDigit_SB(param, streakmeter);
                    } else
                    {
                        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, streakmeter.mBoxViewport);
                    }
                } else
                if(msg == 19)
                {
                    // Message 19 is the full reset that Initialize sends: the max-digit flag is
                    // set, the digit is reset to 1, box and wheel are hidden, and the pie is
                    // emptied.
                    streakmeter.mMaxDigit = true;
                    StaticHost0.ca_lanredex_flight_StreakMeter_OnDigitReset_SB(1, streakmeter);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, streakmeter.mBoxViewport);
                    StaticHost0.ca_lanredex_flight_StreakMeter_StopAnimation_SB(0, streakmeter);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, streakmeter.mMultiplierWheel);
                    StaticHost0.ca_lanredex_flight_StreakMeter_SetPieSize_SB(0, streakmeter);
                }
            }
            successfullyHandled = true;
            break;

        case 22: // '\026'
            if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
            {
                // mStarCount is the number of visible stars. The sprite at mStarCount - 1 plays
                // the gained animation, and while fewer than 5 are shown the next sprite is
                // revealed. The group width becomes 19 + 9 * count, so a count of 1 gives 28 and 2
                // gives 37.
                StarRating starrating = mStarRating;
                Component starEarnedSprite = starrating.mStarSprites[starrating.mStarCount - 1];
                if(starrating.mStarCount < 5)
                {
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, starrating.mStarSprites[starrating.mStarCount]);
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)(14 + 8 * starrating.mStarCount + 1 * starrating.mStarCount - 1 + 6), starrating.mStarsSpritesGroupViewport.mRect_height, starrating.mStarsSpritesGroupViewport);
                    Controller controller = starrating.mStarGainedTranslationController;
                    controller.mControllee = starrating.mStarsSpritesGroupViewport;
                    controller.mControlledValueCode = controller.mControlledValueCode;
                    controller.mStartState = 0;
                }
                ++starrating.mStarCount;
                StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(starEarnedSprite, starEarnedSprite.m_pViewport);
                StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(starEarnedSprite);
                // Both key-frame controllers are pointed at their target with start state 0,
                // restarting their playback; the star-gained time system is unpaused after that.
                Controller controller6 = starrating.mStarGainedFrameController;
                int codeController6 = controller6.mControlledValueCode;
                controller6.mControllee = starEarnedSprite;
                controller6.mControlledValueCode = codeController6;
                controller6.mStartState = 0;
                starrating.mStarGainedAnim.mPaused = false;
                MediaPlayer mediaPlayer = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
                StaticHost0.ca_lanredex_flight_MediaPlayer_AddMidiEvent_SB(80, 9, 3000, 127, mediaPlayer);
                StaticHost0.ca_lanredex_flight_MediaPlayer_AddMidiEvent_SB(81, 9, 3000, 127, mediaPlayer);
            }
            successfullyHandled = true;
            break;

        case 23: // '\027'
            successfullyHandled = true;
            break;

        case 24: // '\030'
            StaticHost0.ca_lanredex_flight_MediaPlayer_AddMidiEvent_SB(76, 3, 440, 127, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
            successfullyHandled = true;
            break;

        // Message 25 comes from OnKeyUp when overdrive starts: the hit listener is switched into
        // overdrive and two MIDI events are queued.
        case 25: // '\031'
        {
            StaticHost0.ca_lanredex_flight_HitListener_OnOverdrive_SB(true, mHitListener);
            MediaPlayer mediaplayer5 = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
            StaticHost0.ca_lanredex_flight_MediaPlayer_AddMidiEvent_SB(59, 4, 1950, 116, mediaplayer5);
            StaticHost0.ca_lanredex_flight_MediaPlayer_AddMidiEvent_SB(60, 4, 1950, 110, mediaplayer5);
            successfullyHandled = true;
            break;
        }

        // Message 26 ends overdrive: the current player's longest overdrive is raised to param
        // (the milliseconds accumulated in mOverdriveDuration) if that is larger, and the hit
        // listener leaves overdrive.
        case 26: // '\032'
        {
            RBScore score = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).GetScore(mCurrentPlayer);
            if(param > score.mLongestOverdriveMs)
                score.mLongestOverdriveMs = param;
            StaticHost0.ca_lanredex_flight_HitListener_OnOverdrive_SB(false, mHitListener);
            successfullyHandled = true;
            break;
        }

        // Message 27 adds 2500 to the overdrive meter, capped at 10000. Example: 4000 becomes
        // 6500, which is full enough to activate, so message 24 queues its MIDI cue and the glow
        // starts if it was paused. Below 5000, or while overdrive is active, message 23 is sent
        // instead, and it is only consumed here.
        case 27: // '\033'
        {
            OverdriveMeter overdrivemeter = mOverdriveMeter;
            int nNewValue = overdrivemeter.mValue + 2500;
            if(nNewValue > 10000)
                nNewValue = 10000;
            StaticHost0.ca_lanredex_flight_OverdriveMeter_Update_SB(nNewValue, false, overdrivemeter);
            if(overdrivemeter.mValue >= 5000 && !overdrivemeter.mActivated)
            {
                overdrivemeter.mGameplayEventSender.mBaseScene.OnMsg(null, 24, 0);
                if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
                {
                    if(StaticHost0.ca_lanredex_flight_TimeSystem_IsPaused_SB(overdrivemeter.mGlowAnimationTS))
                        StaticHost0.ca_lanredex_flight_OverdriveMeter_StartGlow_SB(overdrivemeter);
                }
                break;
            }
            overdrivemeter.mGameplayEventSender.mBaseScene.OnMsg(null, 23, 0);
            break;
        }

        default:
            break;
        }
        if(!(successfullyHandled || super.OnMsg(source, msg, param)))
            return false;
        else
            return true;
    }

    /**
     * Releases what Load, GetEntryPoints and Initialize set up. HUD parts are torn down only when
     * cheat entry 29 is off, matching GetEntryPoints, and most blocks check for null, so parts
     * that were never fetched are skipped.
     */
    public void Unload()
    {
        StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_Unload_SB(mOverdriveIntervalMonitor);
        mSustainedNoteUpdateTime = null;
        if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
        {
            StaticBackground staticbackground = mAnimatedBackground;
            if(staticbackground.mBackgroundIndexedSprite != null)
            {
                IndexedSprite indexedsprite = staticbackground.mBackgroundIndexedSprite;
                indexedsprite.mBmpMap = null;
                StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(indexedsprite.mCurrentFrame, indexedsprite);
            }
            if(staticbackground.mViewport != null)
            {
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, staticbackground.mViewport);
            }
            // The background package from Load is released and cleared, which also makes IsLoaded
            // report false until the next Load.
            if(staticbackground.mPackage != null)
            {
                StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(staticbackground.mPackage);
                staticbackground.mPackage = null;
            }
            OverdriveMeter overdrivemeter = mOverdriveMeter;
            if(overdrivemeter.mViewport != null)
            {
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, overdrivemeter.mViewport);
                StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(overdrivemeter.mGlowAnimationTS);
                overdrivemeter.mOverdriveMeterSprite = null;
                overdrivemeter.mGameplayEventSender = null;
                overdrivemeter.mGlowAnimationTS = null;
                for(int i1 = 0; i1 < 5; i1++)
                {
                    overdrivemeter.mGlowAnimationKFS[i1] = null;
                }

                overdrivemeter.mGlowAnimationKFS = null;
            }
            CrowdMeter crowdmeter = mCrowdMeter;
            StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(crowdmeter);
            crowdmeter.mCrowdMeterFullBarViewport = null;
            crowdmeter.mCrowdMeterEmptyBarViewport = null;
            crowdmeter.mCrowdMeterInstrumentIconViewport = null;
            if(crowdmeter.mViewport != null)
            {
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, crowdmeter.mViewport);
            }
            crowdmeter.mGameplayEventSender = null;
            StreakMeter streakmeter = mStreakMeter;
            StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(streakmeter);
            if(streakmeter.mBoxViewport != null)
            {
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, streakmeter.mBoxViewport);
                streakmeter.mBoxViewport = null;
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, streakmeter.mWheelViewport);
                streakmeter.mWheelViewport = null;
                for(int i1 = 0; i1 < 4; i1++)
                {
                    TimeSystem timesystem4 = streakmeter.mAnimations[i1];
                    timesystem4.mTotalTime = 0;
                    timesystem4.mPaused = true;
                    StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(timesystem4);
                    streakmeter.mAnimations[i1] = null;
                }

                for(int i1 = 0; i1 < 10; i1++)
                {
                    streakmeter.mStreakLevelISprites[i1] = null;
                }

            }
            ScoreBox scorebox = mScoreBox;
            if(scorebox.mViewport != null)
            {
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, scorebox.mViewport);
                scorebox.mViewport = null;
                scorebox.mScoreText = null;
            }
            StarRating starrating = mStarRating;
            StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(starrating);
            if(starrating.mStarsSpritesGroupViewport != null)
            {
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, starrating.mStarsSpritesGroupViewport);
                starrating.mStarsSpritesGroupViewport = null;
            }
            if(starrating.mStarGainedAnim != null)
            {
                StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(starrating.mStarGainedAnim);
                starrating.mStarGainedAnim = null;
            }
            for(int i1 = 0; i1 < 5; i1++)
            {
                starrating.mStarSprites[i1] = null;
            }

            starrating.mStarGainedTranslationController = null;
            starrating.mStarGainedFrameController = null;
            starrating.mStarCount = 0;
        }
        // Nulling the listener, animator and song data leaves the scene needing a fresh Load
        // before it can run again.
        if(mHitListener != null)
            mHitListener = null;
        if(mIntroOutroAnimator != null)
        {
            StaticHost0.ca_lanredex_flight_IntroOutroAnimator_Unload_SB(mIntroOutroAnimator);
            mIntroOutroAnimator = null;
        }
        // SongData is emptied before the base Unload runs. Sounds stop and the renderer leaves
        // global time after it.
        StaticHost0.ca_lanredex_flight_SongData_Reset_SB(mSongData);
        super.Unload();
        StaticHost0.ca_lanredex_flight_GameScene_StopAllSounds_SB(this);
        if(mView != null)
        {
            StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(mView);
        }
        ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatActivationController.mCheatingEnabled = true;
        mTrack = null;
    }

    /**
     * With the HUD active, loading also waits for the background package requested in Load; a null
     * package, as after Unload, counts as not loaded.
     */
    public final boolean IsLoaded()
    {
        boolean flag;
        if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
        {
            if(super.IsLoaded())
            {
                MetaPackage metapackage = mAnimatedBackground.mPackage;
                if(metapackage != null && StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(metapackage))
                    return true;
            }
            flag = false;
        } else
        {
            flag = super.IsLoaded();
        }
        return flag;
    }

    /**
     * Fetches HUD parts from preloaded packages by entry index and stores them on the widget
     * objects. Package 2555982 is requested at the start and released at the end. The background
     * bitmap comes from the package id chosen in Load, so Load must have run first.
     */
    public void GetEntryPoints()
    {
        super.GetEntryPoints();
        MetaPackage other = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(2555982);
        if(!((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
        {
            StaticBackground staticbackground = mAnimatedBackground;
            staticbackground.mBackgroundIndexedSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2588751), 1);
            staticbackground.mViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2588751), 0);
            staticbackground.mBackgroundBitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(staticbackground.mScenePackageId), 0);
            CrowdMeter crowdmeter = mCrowdMeter;
            crowdmeter.mCrowdMeterFullBarViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2654289), 1);
            crowdmeter.mCrowdMeterEmptyBarViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2654289), 2);
            crowdmeter.mCrowdMeterInstrumentIconViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2654289), 3);
            crowdmeter.mViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2654289), 0);
            OverdriveMeter overdrivemeter = mOverdriveMeter;
            overdrivemeter.mViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2752596), 0);
            overdrivemeter.mOverdriveMeterSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2752596), 1);
            overdrivemeter.mGlowAnimationTS = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2752596), 2);
            // The array is created, cleared, then filled with key-frame sequences 3 to 7 of the
            // overdrive package.
            overdrivemeter.mGlowAnimationKFS = new KeyFrameSequence[5];
            for(int k = 0; k < overdrivemeter.mGlowAnimationKFS.length; k++)
            {
                overdrivemeter.mGlowAnimationKFS[k] = null;
            }

            for(int l = 0; l < 5; l++)
            {
                overdrivemeter.mGlowAnimationKFS[l] = StaticHost0.ca_lanredex_flight_EntryPoint_GetKeyFrameSequence(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2752596), 3 + l);
            }

            StreakMeter streakmeter = mStreakMeter;
            streakmeter.mWheelViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2719827), 0);
            streakmeter.mBoxViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2719827), 1);
            // Streak meter parts from the same package: animations 16 to 19, level sprites 6 to
            // 15, wheel effect maps 20 to 22 and digit-box maps 3 to 5.
            for(int i1 = 0; i1 < 4; i1++)
            {
                streakmeter.mAnimations[i1] = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2719827), 16 + i1);
            }

            for(int j1 = 0; j1 < 10; j1++)
            {
                streakmeter.mStreakLevelISprites[j1] = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2719827), 6 + j1);
            }

            for(int k1 = 0; k1 < 3; k1++)
            {
                streakmeter.mMultiplierWheelEffectBitmapMaps[k1] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2719827), 20 + k1);
            }

            for(int j2 = 0; j2 < 3; j2++)
            {
                streakmeter.mDigitBoxBitmapMaps[j2] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2719827), 3 + j2);
            }

            streakmeter.mMultiplierWheel = (IndexedSprite)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, streakmeter.mWheelViewport);
            streakmeter.mDigitText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2719827), 2);
            // Star sprites are entries 0 to 4; entries 5 to 8 give the group viewport, the gained
            // animation and its two controllers.
            StarRating starrating = mStarRating;
            for(int i2 = 0; i2 < 5; i2++)
            {
                starrating.mStarSprites[i2] = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2785365), 0 + i2);
            }

            starrating.mStarsSpritesGroupViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2785365), 5);
            starrating.mStarGainedAnim = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2785365), 6);
            starrating.mStarGainedTranslationController = StaticHost0.ca_lanredex_flight_EntryPoint_GetKeyFrameController(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2785365), 7);
            starrating.mStarGainedFrameController = StaticHost0.ca_lanredex_flight_EntryPoint_GetKeyFrameController(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2785365), 8);
            ScoreBox scorebox = mScoreBox;
            scorebox.mViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2687058), 0);
            scorebox.mScoreText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2687058), 1);
        }
        mIntroOutroAnimator.GetEntryPoints();
        StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(other);
    }

    /**
     * 0 waits for the multi-player turn popup, 1 runs the intro, 2 is active play.
     */
    public int mCurrentState;
    public GameplayEventSender mGameplayEventSender;
    public StaticBackground mAnimatedBackground;
    public CrowdMeter mCrowdMeter;
    public OverdriveMeter mOverdriveMeter;
    public OverdriveIntervalMonitor mOverdriveIntervalMonitor;
    public StreakMeter mStreakMeter;
    public ScoreBox mScoreBox;
    public StarRating mStarRating;
    public SongData mSongData;
    /**
     * While true, message 4 does not reach the hit listener; the constructor sets it true.
     */
    public boolean mGracePeriod;
    public IntroOutroAnimator mIntroOutroAnimator;
    /**
     * Play clock in milliseconds, started at the audio-lag setting and compared against
     * mSongData.mDuration.
     */
    public int mPlayTotalTime;
    /**
     * Index into the session's scores; -1 until Load picks the player.
     */
    public int mCurrentPlayer;
    /**
     * Audio track for the session's instrument, set in Load and cleared in Unload.
     */
    public Sound mTrack;
    public int mSustainedNoteUpdateTime[] = null;
    public HitListener mHitListener;
    /**
     * Parallel arrays holding three rectangles, with left, top, width and height at the same
     * index.
     */
    public short[] mTSPenZoneRects_left = new short[3];
    public short[] mTSPenZoneRects_top = new short[3];
    public short[] mTSPenZoneRects_width = new short[3];
    public short[] mTSPenZoneRects_height = new short[3];
    public Viewport mTouchComponentsViewport;


}
