/*
 * Tracks which animation a slot shows, chosen by priority, and adds its layers to a renderer.
 * activate accepts only a strictly higher priority, calling deactivate on the current one first.
 * render then adds the primary layer, the secondary layer or both, according to that priority.
 * Between renders, setMinDelay and accumulate gather the smallest delay and wait values and the
 * summed offsets, which render and deactivate reset.
 */
package ca.lanredex.flight;

public final class SpriteSlot
{
    /**
     * -1 means idle; any other value blocks activations at a lower or equal priority.
     */
    public int priority;
    public SpriteNode primaryLayer;
    public SpriteNode secondaryLayer;
    public int posX;
    public int posY;
    public SelectionCursor handler;
    /**
     * Smallest delay recorded since the last render; 32767 means none has been recorded.
     */
    private int minDelay;
    private ObjectGroup renderer;
    public int offsetX;
    public int offsetY;
    private int minWait;
    
    public SpriteSlot(final int posX, final int posY) {
        this.minWait = 32767;
        this.posX = posX;
        this.posY = posY;
        this.priority = -1;
        this.minDelay = 32767;
    }
    
    /**
     * Refused when the handler is hidden or the new priority is not above the current one; a null
     * track leaves that layer's frame unchanged.
     */
    public final boolean activate(final int priority, final CurveTrack curveTrack, final CurveTrack curveTrack2) {
        if (priority <= this.priority || !this.handler.visible) {
            return false;
        }
        if (this.priority != -1) {
            this.deactivate();
        }
        this.priority = priority;
        if (curveTrack != null) {
            this.primaryLayer.frame = curveTrack;
            this.primaryLayer.setActive(true);
            this.primaryLayer.setActive(false);
            this.primaryLayer.onEvent(0, 0);
        }
        if (curveTrack2 != null) {
            this.secondaryLayer.frame = curveTrack2;
            this.secondaryLayer.setActive(true);
            this.secondaryLayer.setActive(false);
            this.secondaryLayer.onEvent(0, 0);
        }
        return true;
    }
    
    public final void render(final ObjectGroup renderer) {
        this.renderer = renderer;
        // Priority picks the layers. 3 and 5 add both layers ranged; 0, 6 and 10 add the secondary
        // layer ranged; 1 and 2 add the secondary layer plain. 4, 7 and 9 add the primary layer
        // ranged; 8 adds it ranged from minWait; 11 and 12 add it plain. Idle -1 adds nothing, and
        // every ranged case casts the renderer to RangedGroup.
        switch (this.priority) {
            case 3:
            case 5: {
                ((RangedGroup)renderer).addRanged(this.secondaryLayer, this.minDelay, 32767);
                ((RangedGroup)renderer).addRanged(this.primaryLayer, this.minDelay, 32767);
                break;
            }
            case 0:
            case 6:
            case 10: {
                ((RangedGroup)renderer).addRanged(this.secondaryLayer, this.minDelay, 32767);
                break;
            }
            case 1:
            case 2: {
                renderer.add(this.secondaryLayer);
                break;
            }
            case 4:
            case 7:
            case 9: {
                ((RangedGroup)renderer).addRanged(this.primaryLayer, this.minDelay, 32767);
                break;
            }
            case 8: {
                ((RangedGroup)renderer).addRanged(this.primaryLayer, this.minWait, 32767);
                this.minWait = 32767;
                break;
            }
            case 11:
            case 12: {
                renderer.add(this.primaryLayer);
                break;
            }
        }
        // The collected offsets and delay apply to one render pass only.
        this.offsetX = (this.offsetY = 0);
        this.minDelay = 32767;
    }
    
    public final void deactivate() {
        if (this.renderer != null) {
            int n = 0;
            // Priorities 0, 5, 9, 11 and 12 send 32767 to the primary layer before removal; all
            // others send 0.
            if (this.priority == 11 || this.priority == 12 || this.priority == 9 || this.priority == 0 || this.priority == 5) {
                n = 32767;
            }
            if (this.primaryLayer != null && this.renderer.contains(this.primaryLayer)) {
                this.primaryLayer.onEvent(n, 0);
                this.renderer.remove(this.primaryLayer);
            }
            if (this.secondaryLayer != null && this.renderer.contains(this.secondaryLayer)) {
                // Removing the secondary layer also returns the handler to frame 0.
                this.handler.setFrameIndex(0);
                this.renderer.remove(this.secondaryLayer);
            }
        }
        this.offsetX = (this.offsetY = 0);
        final int n2 = 32767;
        this.minDelay = n2;
        this.minWait = n2;
        this.renderer = null;
        this.priority = -1;
    }
    
    /**
     * Keeps the minimum: calls with 500 and then 200 leave 200.
     */
    public final void setMinDelay(final int minDelay) {
        if (minDelay < this.minDelay) {
            this.minDelay = minDelay;
        }
    }
    
    /**
     * Works only while idle: adds to the offsets and keeps the smallest wait for a later
     * priority-8 render.
     */
    public final void accumulate(final int n, final int n2, final int minWait) {
        if (this.priority == -1) {
            this.offsetX += n;
            this.offsetY += n2;
            if (minWait < this.minWait) {
                this.minWait = minWait;
            }
        }
    }
}
