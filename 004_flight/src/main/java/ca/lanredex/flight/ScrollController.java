/*
 * Scrolls the children of a scene sideways when their combined span is wider than the scene.
 * setScene saves every child's bounds, shifts the children so the leftmost starts at x 0, and
 * registers for events; choosing another scene or null first restores the saved bounds.
 * handleEvent adds each arg to a counter, waits until it reaches idleLimit, then moves all
 * children one unit left per 30 counted, wrapping the strip back to the right once every child has
 * left.
 */
package ca.lanredex.flight;

public final class ScrollController extends EventListener {
    private static final int STEP_MS = 30;

    /**
     * One saved Rect per child, by index, so the restore loop assumes the child count has not
     * changed.
     */
    private Rect[] snapshots = null;
    private Widget scene;
    private boolean scrolling;
    private int idleTicks;
    private int idleLimit = 2000;

    public final void setScene(Widget newScene) {
        boolean noScene;
        short i;
        // Scroll state resets on every call, including when the same scene is passed again.
        this.scrolling = false;
        this.idleTicks = 0;
        if ((noScene = this.scene == null ? true : false)) {
            if (newScene == null)
                return;
        } else {
            if (newScene == this.scene)
                return;
            // Returns each child to its saved bounds before the old scene is dropped.
            for (i = 0; i < this.scene.countChildren(); i = (short) (i + 1))
                this.scene.childAt(i).setRect(this.snapshots[i]);
            this.snapshots = null;
            this.scene = null;
            if (newScene == null) {
                this.unregister();
                return;
            }
        }
        short childCount = newScene.countChildren();
        Rect[] saved = new Rect[childCount];
        for (short i2 = 0; i2 < childCount; i2 = (short) (i2 + 1))
            saved[i2] = new Rect();
        this.snapshots = saved;
        short minX = 0;
        for (short i3 = 0; i3 < childCount; i3 = (short) (i3 + 1)) {
            Rect b;
            Rect b2;
            b = newScene.childAt(i3).getBounds();
            b2 = this.snapshots[i3];
            Rect bounds = b;
            Rect bounds2 = b2;
            bounds2.coords[0] = bounds.coords[0];
            bounds2.coords[1] = bounds.coords[1];
            bounds2.coords[2] = bounds.coords[2];
            bounds2.coords[3] = bounds.coords[3];
            Rect bx = b;
            short x = bx.coords[0];
            // Tracks the smallest left x; children at 40, 15 and 70 give minX 15, and the shift
            // below moves them by -15.
            if (i3 == 0) {
                minX = x;
            } else if (x < minX) {
                minX = x;
            }
        }
        short span = sceneSpan(newScene);
        Widget scene1 = newScene;
        short scene1Width = scene1.width;
        // Events are only registered when the children are wider than the scene; otherwise they
        // stay where they are.
        if (span > scene1Width) {
            shiftScene(newScene, (short) (-minX), (short) 0);
            this.register();
        } else {
            this.unregister();
        }
        this.scene = newScene;
    }

    public final void handleEvent(int type, int arg) {
        this.idleTicks += arg;
        if (!this.scrolling) {
            // Reaching the limit only starts scrolling and clears the counter; movement begins on
            // the next event.
            if (this.idleTicks >= this.idleLimit) {
                this.idleTicks = 0;
                this.scrolling = true;
            }
            return;
        }
        short step = 0;
        // Each 30 counted units move one step left and any remainder carries over, so 75 gives
        // step -2 and keeps 15.
        while (this.idleTicks >= STEP_MS) {
            step--;
            this.idleTicks -= STEP_MS;
        }
        shiftScene(this.scene, step, (short) 0);
        // Starting at -1 means a scene with no children also takes the wrap branch, with span 0.
        short right = -1;
        for (short i = 0; i < this.scene.countChildren(); i = (short) (i + 1)) {
            Widget2 a = this.scene.childAt(i);
            Rect b = new Rect(a.getBounds());
            short r = b.getRight();
            if (r > right)
                right = r;
        }
        // Once every child has left the visible area, wrap the strip back to the right.
        boolean reset;
        if ((reset = right < 0 ? true : false)) {
            short extra = (short) (this.scene.width + 5);
            short span = sceneSpan(this.scene);
            // Example: width 100 and span 300 shift every child right by 405.
            shiftScene(this.scene, (short) (span + extra), (short) 0);
        }
    }

    /**
     * Adds dx to each child's left x in a copy of its bounds and writes it back through setRect.
     */
    private static void shiftScene(Widget scene, short dx, short dy) {
        short count = scene.countChildren();
        for (short i = 0; i < count; i = (short) (i + 1)) {
            Widget2 a = scene.childAt(i);
            Rect b = new Rect(a.getBounds());
            short sdy = 0;
            int sdx = dx;
            Rect _this = b;
            Rect anchor = b;
            short tmp = anchor.coords[0];
            short tmp2 = (short) (tmp + sdx);
            anchor.coords[0] = tmp2;
            _this = b;
            anchor = b;
            tmp = anchor.coords[1];
            tmp2 = (short) (tmp + sdy);
            anchor.coords[1] = tmp2;
            a.setRect(b);
        }
    }

    /**
     * Largest right edge minus smallest left x; children spanning 15 to 60 and 50 to 200 give 185,
     * and no children give 0.
     */
    private static short sceneSpan(Widget scene) {
        short count = scene.countChildren();
        short minX = 0;
        short maxRight = 0;
        for (short i = 0; i < count; i = (short) (i + 1)) {
            Widget2 a = scene.childAt(i);
            Rect bc = new Rect(a.getBounds());
            Rect bounds = bc;
            short x = bounds.coords[0];
            Rect bounds2 = bc;
            short right = bounds2.getRight();
            if (i == 0 || x < minX)
                minX = x;
            if (i == 0 || right > maxRight)
                maxRight = right;
        }
        return (short) (maxRight - minX);
    }

    public ScrollController(int activation) {
    }
}
