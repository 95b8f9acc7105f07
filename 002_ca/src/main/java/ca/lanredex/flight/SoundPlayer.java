/*
 * Acts as a thin front for one playback channel: each call forwards to an MMAPISoundPlayerImp
 * created with the player, which holds the current Sound and the playback state. SoundManager
 * builds its channels through InstArraySoundPlayer and drives pause, resume, stop and volume
 * through these methods.
 */
package ca.lanredex.flight;

public final class SoundPlayer
{
    public MMAPISoundPlayerImp mImplementor;


    public final void Stop()
    {
        mImplementor.Stop();
    }

    public final boolean IsPaused()
    {
        return mImplementor.IsPaused();
    }

    public final void Play()
    {
        mImplementor.Play();
    }

    public final void Pause()
    {
        mImplementor.Pause();
    }

    public final short GetVolume()
    {
        return mImplementor.GetVolume();
    }

    public final void SetLooping(boolean aShouldLoop)
    {
        mImplementor.SetLooping(aShouldLoop);
    }

    public final void SetNativeVolume()
    {
        // SoundManager calls this after each master volume change so the implementor reapplies its
        // volume.
        mImplementor.SetNativeVolume();
    }

    public final Sound GetSound()
    {
        return mImplementor.mSound;
    }

    public SoundPlayer()
    {
        mImplementor = new MMAPISoundPlayerImp();
    }

    public final void SetSound(Sound aSound)
    {
        mImplementor.SetSound(aSound);
    }


    public static SoundPlayer[] InstArraySoundPlayer(int aCount) {
        SoundPlayer[] result = new SoundPlayer[aCount];
        // Every slot gets a new player, so the returned array has no null entries.
        for (int i = 0; i < aCount; ++i) {
            result[i] = new SoundPlayer();
        }
        return result;
    }
}
