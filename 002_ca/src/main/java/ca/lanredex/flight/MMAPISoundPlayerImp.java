/*
 * Drives one MMAPI player, reached through an MMAPISoundImp, and keeps this wrapper's own volume,
 * looping, mute and pause state around it. SetSound must run with a non-null sound before Play,
 * which reads mSoundImp without a null check. Each state change holds the SoundManager singleton's
 * monitor so that calls from different threads are serialized. The numeric states are MMAPI Player
 * constants: 0 CLOSED, 200 REALIZED, 300 PREFETCHED and 400 STARTED.
 */
package ca.lanredex.flight;

import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

public final class MMAPISoundPlayerImp {

	/**
	 * Wrapper-level volume, starting at 255; SoundManager.CalculateNativePlayerVolume converts it
	 * before it is set on the VolumeControl.
	 */
	public short mVolume;

	public boolean mIsLooping;

	public boolean mIsMuted;

	public boolean mIsPaused;

	public Sound mSound;

	public MMAPISoundImp mSoundImp;

	/**
	 * Retry counter for Play after a thrown exception; only SetSound resets it, so all Play calls
	 * on one sound share at most 20 retries.
	 */
	public int mPlayAgain;

	public MMAPISoundPlayerImp() {
		mVolume = 255;
		mIsPaused = false;
	}
	
    public final void Play()
    {
		MMAPISoundImp soundImp = mSoundImp;
    	// Prefetch from state 200, or from state 0 to recreate a closed player, so the state check
    	// below can pass on the first call.
    	int playerState = soundImp.GetPlayerState();
    	if (playerState == 200 || playerState == 0) {
			soundImp.Prefetch();
    	}
        
		try {
			synchronized (SoundManager.Get()) {
	        	// Starts only from PREFETCHED and only when neither this player nor SoundManager
	        	// is muted; otherwise Play silently does nothing.
	        	if (soundImp.GetPlayerState() == 300 && !mIsMuted && !SoundManager.Get().IsMuted())
				{
					SetNativeVolume();

					if (mIsPaused == true)
					{
						mIsPaused = false;
					}

					// Play
					soundImp.mPlayer.start();
				}
		    }
        } catch(Throwable exception) {
        	 // Retry a limited number of times
        	 if (mPlayAgain < 20){
        		mPlayAgain++;
        		// The retry recurses, so the nesting depth is bounded by the retries left out of
        		// 20.
        		Play();
        	}
        }
    }
	
	/**
	 * Resets the player, then reapplies the volume and loop count from this object's fields so
	 * that the reset player matches them.
	 */
	private void Reset(boolean resetPaused)
    {
		synchronized(SoundManager.Get()){
			// Make sure to restore pause value
			if (resetPaused)
			{
				mIsPaused = false;
			}
			mSoundImp.ResetSoundPlayer();
			SetNativeVolume();
	
			// Apply looping property
			SetLooping(mIsLooping);
		}
    }
	
	public final void Stop()
    {
        // With no sound or no player there is nothing to stop.
        if (mSoundImp == null || mSoundImp.mPlayer == null) {
            return;
        }

        // Depending on the sound format, stop by resetting or deallocating
        // the player, or by pausing and rewinding it
        if (mSoundImp.EvaluateSoundFormatSpec((byte) 0))
		{
			synchronized(SoundManager.Get()){
				// Must stop if it is playing or if it is paused
				if(IsPlaying() || IsPaused())
				{
					if (mSoundImp.EvaluateSoundFormatSpec((byte) 1))
					{
						Reset(true);
					}
					else {
						mSoundImp.Deallocate();
						// Cleared here so that IsPaused does not report a deallocated player as
						// paused.
						mIsPaused = false;
					}
				}
			}
		}
		else
		{
			// Pause stops the player only if it is STARTED; the rewind below runs either way, so a
			// paused sound also goes back to position 0.
			Pause();
			try {
				synchronized (SoundManager.Get()) {
					// Stopping sound consist only of returning position
					mIsPaused = false;
					mSoundImp.mPlayer.setMediaTime(0);
				}
			} catch (Throwable e) {
			}
		}
    }

	public final void Pause()
    {
        try {
            synchronized(SoundManager.Get()) {
                if (!IsPlaying())
                    return;
                mSoundImp.mPlayer.stop();
                mIsPaused = true;
            }
        } catch (Throwable t) {
        }
    }

	public final void SetLooping(boolean isLooping)
	{
		synchronized(SoundManager.Get()) {
			mIsLooping = isLooping;
			if (mSoundImp != null && mSoundImp.mPlayer != null) {
				try {
					// In MMAPI a loop count of -1 repeats forever and 1 plays once; a failure, for
					// example on a started player, is ignored but mIsLooping keeps the new value.
					mSoundImp.mPlayer.setLoopCount(mIsLooping ? -1 : 1);
				}
				catch (Exception e) {
				}
			}
		}
	}

	public final void SetSound(Sound snd)
	{
		synchronized(SoundManager.Get()) {
			if(mSoundImp != null) {
				// Stop sound if we are currently playing
				if (IsPlaying() || (IsPaused() && !FrameworkGlobals.GetInstance().application.mIsSuspended))
				{
					Stop();
				}
			
				// Actually release or reset sound only if using a new sound
				if (mSound != snd || mSoundImp.mPlayer == null)
				{
					int state = mSoundImp.GetPlayerState();
                    // The old player is closed only when it is not PREFETCHED.
                    if (state != 300) {
						if (mSoundImp.mPlayer != null) {
							mSoundImp.Close();
						}
                    }
                } else {
                    return;
                }
            }

            mSound = snd;

            mPlayAgain = 0;
            if (mSound != null) {
                mSoundImp = mSound.mImplementor;

                if (mSoundImp.mPlayer == null) {
                    // A player is created only if the new sound has none, then the stored looping
                    // flag is applied to it.
                    mSoundImp.CreatePlayer();
                }

                SetLooping(mIsLooping);
            } else {
                mSoundImp = null;
            }
        }
    }

	public final boolean IsPaused()
	{
		synchronized(SoundManager.Get()) {
			return mIsPaused;
		}
	}
	
	/**
	 * True only in STARTED (400); a paused or prefetched player counts as not playing.
	 */
	private boolean IsPlaying()
	{
		if (mSoundImp == null || mSoundImp.mPlayer == null)
		{
			return false;
		}

		boolean isSoundPlaying;

		synchronized(SoundManager.Get())
		{
			isSoundPlaying = (mSoundImp != null && (mSoundImp.GetPlayerState() == 400));
		}

		return isSoundPlaying;
	}
	
	public final short GetVolume()
	{
		synchronized(SoundManager.Get()) {
			return mVolume;
		}
	}
	
	public final void SetNativeVolume()
    {
        try {
            synchronized (SoundManager.Get()) {
                if (mSoundImp == null) {
                    return;
                }

                final Controllable player = (Controllable) mSoundImp.mPlayer;
                // If the player has no volume control, the volume is skipped; any exception during
                // the lookup is swallowed.
                final VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");

                if (volumeControl != null) {
                    volumeControl.setLevel(SoundManager.Get().CalculateNativePlayerVolume(mVolume));
                }
            }
        } catch (Exception e) {
        }
    }

}
