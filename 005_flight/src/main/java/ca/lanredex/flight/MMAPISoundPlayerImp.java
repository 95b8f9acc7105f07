package ca.lanredex.flight;

public final class MMAPISoundPlayerImp
{
/**
*
* pointer to the MMAPI sound instance
*
*/
public MMAPISoundImp mSoundImp;
public Sound mSound;
public boolean mIsMuted;
/**
*
* stores looping info
*
*/
public boolean mIsLooping;
public boolean mIsPaused;
public int mPlayAgain;
/**
*
* volume
*
*/
public short mVolume;






public MMAPISoundPlayerImp ()
{
	// Players start at volume 255, unmuted, unpaused, not looping, with mPlayAgain 0.
	mVolume = 
(short) 255
;
	mIsLooping = 
false
;
	mIsPaused = 
false
;
	mIsMuted = 
false
;
	mPlayAgain = 0;


}




}
