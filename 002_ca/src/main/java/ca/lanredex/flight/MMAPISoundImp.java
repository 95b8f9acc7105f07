/*
 * Wraps one MMAPI Player built from an in-memory sound blob of a given MIME type. CreatePlayer
 * builds and realizes the player. Prefetch asks the shared manager for a prefetch slot, which may
 * evict another sound, and registers this sound in that slot. Deallocate and Close remove the
 * sound from the manager's table. Player and slot changes happen while holding the SoundManager
 * instance's lock, so the two stay consistent.
 */
package ca.lanredex.flight;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MMAPISoundImp {
    public final void OnSerialize(Package aPackage) {
        mDataBlob = mDataBlob.OnSerialize(aPackage);
    }

    /**
     * Creates the player on demand and does nothing if creation fails.
     */
    public final void Prefetch() {
        if (mPlayer != null || CreatePlayer()) {
            SoundManager localSoundManager = SoundManager.Get();
            boolean canPrefetch = true;
            boolean isAllAlocated = false;
            // Loops until the player is prefetched or no slot can be obtained. After a failed
            // attempt canPrefetch is false, so the manager must evict a sound rather than hand out
            // a free slot, and the loop tries again.
            while (!isAllAlocated) {
                try {
                    synchronized (localSoundManager) {
                        // 300 is Player.PREFETCHED.
                        if (mPlayer.getState() == 300) {
                            isAllAlocated = true;
                        } else {
                            int prefechtedSoundSlot = localSoundManager.mImplementor.DeallocateOldestPrefetchedSound(canPrefetch,
                                                                                                                     mSoundFormat);
                            // -1 means the manager had no slot to give or free.
                            if (prefechtedSoundSlot == -1) {
                                isAllAlocated = true;
                            } else {
                                mPlayer.prefetch();
                                localSoundManager.mImplementor.RegisterAsPrefetchedSound(this, prefechtedSoundSlot);
                            }
                        }
                    }
                } catch (Throwable allocationException) {
                    canPrefetch = false;
                }
            }
        }
    }

    /**
     * Unregisters before deallocating so the slot is freed. Any failure, including a null player,
     * is swallowed.
     */
    public final void Deallocate() {
        try {
            synchronized (SoundManager.Get()) {
                SoundManager.Get().mImplementor.UnRegisterAsPrefetchedSound(this);
                mPlayer.deallocate();
            }
        } catch (Throwable deallocationException) {
        }
    }

    /**
     * Exceptions from close are ignored and the field is cleared, so a later CreatePlayer starts
     * from nothing.
     */
    public final void Close() {
        if (mPlayer == null) {
            return;
        }
        synchronized (SoundManager.Get()) {
            SoundManager.Get().mImplementor.UnRegisterAsPrefetchedSound(this);
            try {
                mPlayer.close();
            } catch (Exception closeException) {
            }
            mPlayer = null;
        }
    }

    /**
     * Returns 0 when there is no player; all MMAPI player states are positive.
     */
    public final int GetPlayerState() {
        int playerState = 0;
        synchronized (SoundManager.Get()) {
            if (mPlayer != null) {
                playerState = mPlayer.getState();
            }
        }
        return playerState;
    }

    public final void ResetSoundPlayer() {
        synchronized (SoundManager.Get()) {
            Close();
            CreatePlayer();
        }
    }

    /**
     * On any failure a partly built player is closed and the field cleared, so the result tells
     * whether mPlayer can be used.
     */
    public final boolean CreatePlayer() {
        try {
            synchronized (SoundManager.Get()) {
                mPlayer = Manager.createPlayer(new ByteArrayInputStream(mDataBlob.mData), mSoundFormat);
                mPlayer.realize();
            }
        } catch (Throwable instantiationException) {
            if (mPlayer != null) {
                mPlayer.close();
            }
            mPlayer = null;
        }
        return mPlayer != null;
    }

    public final boolean EvaluateSoundFormatSpec(byte formatSpec) {
        if (formatSpec == 1) {
            boolean bIsWav  = mSoundFormat.equals("audio/x-wav");
            boolean bIsMidi = mSoundFormat.equals("audio/midi");
            boolean bIsAmr  = mSoundFormat.equals("audio/amr");
        } else if (formatSpec == 0) {
            boolean bIsWav  = mSoundFormat.equals("audio/x-wav");
            boolean bIsMidi = mSoundFormat.equals("audio/midi");
            boolean bIsAmr  = mSoundFormat.equals("audio/amr");
        }
        return false;
    }

    public MMAPISoundImp() {
        mDataBlob = new Blob();
    }

    public Blob mDataBlob;
    public Player mPlayer;
    /**
     * MIME type passed to createPlayer and compared by the manager when counting sounds per
     * format.
     */
    public String mSoundFormat = new String();
}
