/*
 * Keeps four media-player handles, each with a priority, and hands out slot indexes. acquireSlot
 * returns a free slot or evicts the cheapest occupied one. releaseHandle clears the slot holding a
 * given handle. Both methods lock this object, and acquireSlot first locks the GameManager
 * instance, so code holding both locks must take them in that order.
 */
package ca.lanredex.flight;

public final class ResourceSlots {
    public MediaPlayerWrapper[] handles = new MediaPlayerWrapper[4];
    public int[] priorities = new int[4];
    public int count;

    public final void releaseHandle(MediaPlayerWrapper handle) {
        synchronized (this) {
            for (int i = 0; i < 4; i++) {
                if (this.handles[i] == handle) {
                    this.handles[i] = null;
                    break;
                }
            }
        }
    }

    /**
     * Scans slots in index order. With allowEmpty, the first null slot is returned at once;
     * otherwise empty slots are skipped. Cost is the slot's priority, plus a large penalty when
     * the handle's contentType is not the same String reference as name, so matching handles are
     * picked first. Ties keep the lower index. The result is -1 only when every slot is empty and
     * allowEmpty is false.
     */
    public final int acquireSlot(boolean allowEmpty, String name) {
        int bestCost = Integer.MAX_VALUE;
        int bestIndex = -1;
        MediaPlayerWrapper[] handles = this.handles;
        synchronized (GameManager.getInstance()) { synchronized (this) {
            for (int i = 0; i < 4; i++) {
                if (handles[i] == null) {
                    if (allowEmpty) {
                        return i;
                    }
                } else {
                    int cost = this.priorities[i];
                    if (handles[i].contentType != name) {
                        cost += 1879048192;
                    }
                    if (cost < bestCost) {
                        bestCost = cost;
                        bestIndex = i;
                    }
                }
            }
            if (bestIndex != -1) {
                MediaPlayerWrapper handle = handles[bestIndex];
                // Only screen 0 is checked. If its player uses the chosen handle, that handle is
                // released through the settings and deallocated, with any Throwable ignored;
                // otherwise the handle releases itself.
                for (int i = 0; i < 1; i++) {
                    ScreenHolder screen = GameManager.getInstance().screens[i];
                    if (screen.player.player == handle) {
                        MediaPlayerWrapper handle2 = handle;
                        try {
                            synchronized(GameManager.getInstance()) {
                                GameManager.getInstance().settings.releaseHandle(handle2);
                                handle2.player.deallocate();
                            }
                        } catch (Throwable ignored) {}
                        return bestIndex;
                    }
                }
                handle.release();
                return bestIndex;
            }
            return bestIndex;
        } }
    }
}
