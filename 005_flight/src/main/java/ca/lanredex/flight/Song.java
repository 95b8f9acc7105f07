/*
 * One song's id, file name, title, band, difficulty level byte, MIDI buffer and four instrument
 * tracks; the id stays -1 until assigned.
 */
package ca.lanredex.flight;

public final class Song {
	public int mSongId = -1;
	public FlString mSongFileName;
	public FlString mTitle;
	public FlString mBandName;
	public byte mDifficultyLevel;
	public byte[] mMidiBuffer = null;

	public Sound mDrumTrack;
	public Sound mBassTrack;
	public Sound mGuitarTrack;
	public Sound mVocalTrack;
	
	public Song(){
		mSongFileName = new FlString();
		mTitle = new FlString();
		mBandName = new FlString();	
	}
}
