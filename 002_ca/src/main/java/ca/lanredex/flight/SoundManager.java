/*
 * Holds the global sound state: a singleton registered in FrameworkGlobals, an array with one
 * SoundPlayer channel, and a master volume kept within 0..255 and stepped by 51. A master volume
 * change recomputes a scaled copy and asks each channel to reapply its native volume. The native
 * volume is derived from the channel volume times that scaled copy. Pause, resume and stop loop
 * over the channels while holding the singleton's monitor, and muting goes to static
 * MMAPISoundManagerImp methods.
 */
package ca.lanredex.flight;

public final class SoundManager
{
    public MMAPISoundManagerImp mImplementor;
    public SoundPlayer[] mChannels;
    public short mMasterVolume;
    public short mScaledMasterVolume;
    public boolean mIsMuted;
    public boolean mIsPauseSoundsOnInterrupt;


    public SoundManager()
    {
        mIsPauseSoundsOnInterrupt = false;
        mIsMuted = false;
        mChannels = null;
        mMasterVolume = 0xFF;
        mImplementor = new MMAPISoundManagerImp();
        // mMasterVolume must be set first, because the scaled value is computed from it.
        mScaledMasterVolume = CalculateScaledMasterVolume();
        // The constructor registers itself, so building another manager replaces the one that Get
        // returns.
        FrameworkGlobals.GetInstance().soundManager = this;
        mChannels = SoundPlayer.InstArraySoundPlayer(1);
    }

    public static SoundManager Get()
    {
        // Creates the singleton lazily on first use.
        if (FrameworkGlobals.GetInstance().soundManager == null)
        {
            FrameworkGlobals.GetInstance().soundManager = new SoundManager();
        }
        return FrameworkGlobals.GetInstance().soundManager;
    }

    public final SoundPlayer GetChannelSoundPlayer(int aChannelId)
    {
        return mChannels[aChannelId];
    }

    public final void SetMuted(boolean aIsMuted)
    {
        MMAPISoundManagerImp.SetMuted(aIsMuted);
    }

    public final boolean IsMuted()
    {
        return MMAPISoundManagerImp.IsMuted();
    }

    public final void PauseAllSoundPlayers()
    {
        // The lock is taken on the singleton rather than on this; the same monitor guards all
        // three channel loops.
        synchronized (Get())
        {
            // The bound 1 matches the one channel created in the constructor; adding channels
            // means changing every one of these loops.
            for (int i = 0; i < 1; i++)
            {
                mChannels[i].Pause();
            }
        }
    }

    public final void ResumeAllSoundPlayers()
    {
        synchronized (Get())
        {
            for (int i = 0; i < 1; i++)
            {
                // Only paused channels are restarted, so stopped channels stay silent.
                if (mChannels[i].IsPaused())
                {
                    mChannels[i].Play();
                }
            }
        }
    }

    public final void StopAllSoundPlayers()
    {
        synchronized (Get())
        {
            for (int i = 0; i < 1; i++)
            {
                mChannels[i].Stop();
            }
        }
    }

    private void SetMasterVolume(short aNewMasterVolume)
    {
        // Clamps the value into 0..255; with steps of 51, five increments from 0 reach exactly
        // 255.
        if (aNewMasterVolume > 0xFF)
        {
            aNewMasterVolume = 0xFF;
        }
        if (aNewMasterVolume < 0)
        {
            aNewMasterVolume = 0;
        }

        mMasterVolume = aNewMasterVolume;
        mScaledMasterVolume = CalculateScaledMasterVolume();
        for (int i = 0; i < 1; i++)
        {
            mChannels[i].SetNativeVolume();
        }
    }

    public static void IncMasterVolume()
    {
        // Reads the registered instance directly and, unlike Get, never creates one, so a manager
        // must already exist.
        FrameworkGlobals.GetInstance().soundManager.SetMasterVolume((short)(FrameworkGlobals.GetInstance().soundManager.mMasterVolume + 0x33));
    }

    public static void DecMasterVolume()
    {
        FrameworkGlobals.GetInstance().soundManager.SetMasterVolume((short)(FrameworkGlobals.GetInstance().soundManager.mMasterVolume - 0x33));
    }

    private static int CalculateNativePlayerVolume(short aChannelVolume, int aMaxVolume)
    {
        // The two volumes are multiplied first, then scaled by aMaxVolume, then shifted right by
        // 16. For example, channel 255 with scaled master 255 and maximum 100 gives 100*65025 >>
        // 16 = 99.
        return aMaxVolume * (aChannelVolume * FrameworkGlobals.GetInstance().soundManager.mScaledMasterVolume) >> 0x10;
    }

    private short CalculateScaledMasterVolume()
    {
        // With the SpecConstants factor at 0, the master volume comes back unchanged. A positive
        // factor shifts it left and a negative factor shifts it right.
        if (SpecConstants.GetMasterVolumeScaleFactor() > 0)
        {
            return (short)(mMasterVolume << (short)SpecConstants.GetMasterVolumeScaleFactor());
        }
        if (SpecConstants.GetMasterVolumeScaleFactor() < 0)
        {
            return (short)(mMasterVolume >> (short)-SpecConstants.GetMasterVolumeScaleFactor());
        }
        return mMasterVolume;
    }

    public static int CalculateNativePlayerVolume(short aMaxVolume)
    {
        // The argument is passed as the channel volume and 100 as the maximum, so 255 at full
        // master volume yields 99.
        return SoundManager.CalculateNativePlayerVolume(aMaxVolume, 100);
    }
}
