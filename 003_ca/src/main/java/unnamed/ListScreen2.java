/*
 * On enter, a list screen optionally shows the overlay and raises its first child's F to fit the
 * list; for screen 13 it also drops one row first.
 */
package unnamed;

import ca.lanredex.flight.ay;
import ca.lanredex.flight.bl;
import ca.lanredex.flight.bo;

public class ListScreen2 extends GameScreen {
    private boolean needsReset;

    public ListScreen2(byte screenId, boolean resetOnEnter) {
        super(screenId);
        this.needsReset = resetOnEnter;
    }

    @Override
    public void enter() {
        if (this.screenId == 13) {
            ay list = (ay) this.contentNode;
            list.a[6].i(false);
            // Shifts the entries after 6 down one index and re-places each at y = i * 19, e.g.
            // entry 7 moves to index 6 at y 114; b then drops by one.
            for (int i = 6; i < list.b - 1; i++) {
                list.a[i] = list.a[i + 1];
                list.a[i].a((short) 0, (short) (i * 19));
            }
            list.b--;
            list.b();
        }
        if (this.needsReset) {
            ensureOverlay();
            this.keyHeld = true;
        }
        ay list2 = (ay) this.contentNode;
        list2.b(0, false);

        bo first = (bo) list2.f(0);
        bl adj = new bl();
        first.a(adj, list2.b(list2.b - 1), true);
        short targetY = (short) (first.F + adj.a[1]);
        // first's F only ever grows here, and only when the result still fits within list2's F.
        if (adj.a[1] > 0 && targetY <= list2.F) {
            first.b(first.E, targetY);
        }
        list2.b();
        super.enter();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public final void stopAudio() {
    }
}
