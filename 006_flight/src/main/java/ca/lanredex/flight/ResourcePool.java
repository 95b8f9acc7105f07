/*
 * Tracks up to four SoundClip entries with put-order stamps and chooses a slot for reuse. put
 * stores a clip with an increasing stamp, remove clears the first slot holding that clip, and
 * acquire picks a slot and frees the clip in it first. put and remove lock the pool, and acquire
 * locks the controller and then the pool.
 */
package ca.lanredex.flight;

public final class ResourcePool {
    public SoundClip[] entries;
    public int[] stamps;
    public int counter;

    public ResourcePool() {
        entries = new SoundClip[4];
        stamps = new int[4];
        counter = 0;
    }

    public final void put(SoundClip sound, int index) {
        synchronized(this) {
            entries[index] = sound;
            // counter only grows, so a lower stamp marks an older put.
            stamps[index] = counter++;
        }
    }

    public final void remove(SoundClip clip) {
        synchronized(this) {
            for (int i = 0; i < 4; i++) {
                if (entries[i] == clip) {
                    entries[i] = null;
                    return;
                }
            }
        }
    }

    /**
     * With preferEmpty, the first empty slot is returned at once. Otherwise the lowest stamp wins,
     * with 0x70000000 added when the mime type differs by reference, so a same-type clip wins
     * while stamps stay below that offset. If the chosen clip is player 0's current source, it is
     * removed from the controller pool and deallocated instead of released. When every slot is
     * empty and preferEmpty is false, the result is -1.
     */
    public final int acquire(boolean preferEmpty, String mimeType) {
        int bestIdx = -1;
        int bestScore = Integer.MAX_VALUE;
        SoundClip[] ents = entries;
        synchronized(GameController.getInstance()) { synchronized(this) {
            // Oldest slot wins; slots holding a different type are heavily penalised
            for (int i = 0; i < 4; i++) {
                if (ents[i] == null) {
                    if (preferEmpty) {
                        return i;
                    }
                } else {
                    int score = stamps[i] + (ents[i].mimeType == mimeType ? 0 : 0x70000000);
                    if (score < bestScore) {
                        bestScore = score;
                        bestIdx = i;
                    }
                }
            }
            if (bestIdx != -1) {
                SoundClip clip = ents[bestIdx];
                for (int p = 0; p < 1; p++) {
                    if (GameController.getInstance().players[p].mediaSource.state == clip) {
                        SoundClip clip2 = clip;
                        try {
                            synchronized(GameController.getInstance()) {
                                GameController.getInstance().pool.remove(clip2);
                                clip2.player.deallocate();
                            }
                        } catch (Throwable e) {}
                        return bestIdx;
                    }
                }
                clip.release();
            }
            return bestIdx;
        } }
    }
}
