package ca.lanredex.flight;

import javax.microedition.media.control.MIDIControl;

public final class MediaPlayer 
{
	/**
	 * Pool of midi events.
	 */
	public MidiEvent mMidiEventPool[];
	
	/**
	 * The resources handler.
	 * Tells the players what to play.
	 */
	public SoundResourcesHandler mSoundResourcesHandler;
	
	public SoundPlayer mSoundPlayer;
	
	/**
	 * Is the sound enabled.
	 */
	public boolean mSoundEnabled;
	
	/**
	 * For each midi channel, specify if it should loop or not.
	 */
	public boolean mMidiChannels[];
	public boolean mSoundTrackSet;
	
	public MIDIControl synth;



	
	
	public MediaPlayer ()
	{
		mMidiChannels = new boolean[16];
		mMidiEventPool = null;
		
		mSoundResourcesHandler = new SoundResourcesHandler();

		// Channel 0 of the SoundManager is used as this player's sound player.
		mSoundPlayer = StaticHost0.ca_lanredex_flight_SoundManager_Get().mChannels[0];
		
		mSoundEnabled = true;
		
		mMidiChannels = new boolean[16];
		
	    // Fixed pool of 10 events, all allocated up front so no slot is null.
	    mMidiEventPool = new MidiEvent[10];		
		for( int iEvent = 0; iEvent < 10; iEvent++ )
			mMidiEventPool[iEvent] = new MidiEvent();		
	}

}
