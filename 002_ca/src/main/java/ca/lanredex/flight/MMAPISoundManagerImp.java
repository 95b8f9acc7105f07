/*
 * Tracks which sounds hold a prefetched player, in a fixed table stamped with increasing ages. The
 * table is sized by the largest per-format limit, with a minimum of 1.
 * DeallocateOldestPrefetchedSound either hands out a free slot or frees the oldest occupant and
 * returns its slot. Once the requested format's limit is reached, the choice is restricted to
 * sounds of that same format. The static methods read and set the mute flag kept on SoundManager.
 */
package ca.lanredex.flight;

public final class MMAPISoundManagerImp {
    /**
     * Muting also stops all sound players, while unmuting only clears the flag.
     */
    public static void SetMuted(boolean bMuted) {
        SoundManager.Get().mIsMuted = bMuted;
        if (bMuted) {
            SoundManager.Get().StopAllSoundPlayers();
        }
    }

    public static boolean IsMuted() {
        return SoundManager.Get().mIsMuted;
    }

    public final void RegisterAsPrefetchedSound(MMAPISoundImp pSound, int prefechSoundSlot) {
        synchronized (this) {
            mPrefetchedSounds[prefechSoundSlot] = pSound;
            // Post-increment gives the first registration age 0 and the next age 1, so lower ages
            // are older.
            mPrefetchedSoundsAge[prefechSoundSlot] = mLastPrefetchedSoundAge++;
        }
    }

    /**
     * Clears the first slot that holds this sound; a sound that is not registered changes nothing.
     */
    public final void UnRegisterAsPrefetchedSound(MMAPISoundImp pSound) {
        int i = 0;
        synchronized (this) {
            while (true) {
                if (i >= mMaxPrefetchedSounds) {
                    break;
                } else if (mPrefetchedSounds[i] == pSound) {
                    mPrefetchedSounds[i] = null;
                    break;
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Scans every slot once. A free slot is returned at once only when prefetching is allowed and
     * the format limit was not hit earlier in the scan. Otherwise the scan counts sounds of the
     * requested format and tracks both the oldest of that format and the oldest overall. The
     * chosen occupant is then released and its slot returned, or -1 if none was found.
     */
    public final int DeallocateOldestPrefetchedSound(boolean bCanPrefetch, String pSoundFormat) {
        int oldestAge = Integer.MAX_VALUE;
        int oldestSoundSlot = -1;
        int oldestAgeForTheFormat = Integer.MAX_VALUE;
        int oldestSoundSlotForTheFormat = -1;
        short nbPrefetchedForTheFormat = 0;
        boolean bFormatLimitReached = false;
        MMAPISoundImp[] pSounds = mPrefetchedSounds;
        synchronized (SoundManager.Get()) {
            int i2 = 0;
            while (true) {
                if (i2 >= mMaxPrefetchedSounds) {
                    break;
                }
                if (pSounds[i2] == null) {
                    // A free slot can be used directly
                    if (bCanPrefetch && !bFormatLimitReached) {
                        return i2;
                    }
                } else if (pSoundFormat.equals(pSounds[i2].mSoundFormat)) {
                    nbPrefetchedForTheFormat = (short) (nbPrefetchedForTheFormat + 1);
                }
                if (pSoundFormat.equals("audio/midi")) {
                    if (nbPrefetchedForTheFormat == SpecConstants.GetMaxPrefetchedSoundsShortMid()) {
                        bFormatLimitReached = true;
                    }
                } else if (pSoundFormat.equals("audio/x-wav")) {
                    if (nbPrefetchedForTheFormat == SpecConstants.GetMaxPrefetchedSoundsShortWav()) {
                        bFormatLimitReached = true;
                    }
                } else if (pSoundFormat.equals("audio/amr") && nbPrefetchedForTheFormat == SpecConstants.GetMaxPrefetchedSoundsShortAmr()) {
                    bFormatLimitReached = true;
                }
                if (pSounds[i2] != null && pSoundFormat.equals(pSounds[i2].mSoundFormat)
                        && mPrefetchedSoundsAge[i2] < oldestAgeForTheFormat) {
                    oldestAgeForTheFormat = mPrefetchedSoundsAge[i2];
                    oldestSoundSlotForTheFormat = i2;
                }
                // After the format limit is reached, the overall candidate stops updating and the
                // oldest same-format sound is used instead. Example: a MIDI limit of 2 with slots
                // holding MIDI age 3, MIDI age 1 and WAV age 0 picks the MIDI sound with age 1.
                if (mPrefetchedSoundsAge[i2] < oldestAge && !bFormatLimitReached && pSounds[i2] != null) {
                    oldestAge = mPrefetchedSoundsAge[i2];
                    oldestSoundSlot = i2;
                }
                i2++;
            }
            if (bFormatLimitReached) {
                oldestSoundSlot = oldestSoundSlotForTheFormat;
            }
            if (oldestSoundSlot != -1) {
                MMAPISoundImp pOldestSound = pSounds[oldestSoundSlot];
                boolean soundWasPlayed = false;
                // Only channel 0 is checked. A sound that a channel still refers to is only
                // deallocated, and any other sound is closed, which drops its player.
                for (int i3 = 0; i3 < 1; i3++) {
                    if (SoundManager.Get().mChannels[i3].GetSound().mImplementor == pOldestSound) {
                        soundWasPlayed = true;
                    }
                }
                if (soundWasPlayed) {
                    pOldestSound.Deallocate();
                } else {
                    pOldestSound.Close();
                }
            }
        }
        return oldestSoundSlot;
    }

    /**
     * The table size is the largest of the three per-format limits and is never below 1.
     */
    private static short GetMaxPrefetchedSound() {
        return (short) Math
                .max(Math.max(Math.max(SpecConstants.GetMaxPrefetchedSoundsShortMid(), SpecConstants
                        .GetMaxPrefetchedSoundsShortWav()), SpecConstants.GetMaxPrefetchedSoundsShortAmr()), 1);
    }

    /**
     * Static and computed at class load, before the instance arrays that use it are created.
     */
    public static short mMaxPrefetchedSounds = GetMaxPrefetchedSound();
    public MMAPISoundImp mPrefetchedSounds[] = new MMAPISoundImp[mMaxPrefetchedSounds];
    public int mLastPrefetchedSoundAge;
    public int mPrefetchedSoundsAge[] = new int[mMaxPrefetchedSounds];
}
