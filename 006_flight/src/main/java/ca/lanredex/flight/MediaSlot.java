/*
 * Pairs an AudioPlayer with the StateHolder whose SoundClip it plays. setMediaSource keeps the
 * descriptor and passes its clip, or null when the descriptor is null, straight to the player.
 */
package ca.lanredex.flight;

public final class MediaSlot {
    public AudioPlayer manager;
    public StateHolder mediaSource;

    public MediaSlot() {
        this.manager = new AudioPlayer();
    }

    public final void setMediaSource(StateHolder descriptor) {
        this.mediaSource = descriptor;
        SoundClip clip;
        if (descriptor != null) {
            clip = descriptor.state;
        } else {
            clip = null;
        }
        this.manager.setClip(clip);
    }

    /**
     * The count argument does not affect the result; each call builds a fresh slot with its own
     * AudioPlayer.
     */
    public static MediaSlot[] newArray(int count) {
        // The array always holds a single slot, whatever count is passed
        MediaSlot[] slots = new MediaSlot[1];

        int i = 0;
        while (i < 1) {
            slots[i] = new MediaSlot();
            i++;
        }

        return slots;
    }
}
