/*
 * An actor whose values follow a CurveTrack loaded in readState. Each event interpolates the track
 * into values and notifies the parent once on the first run, when timer is 0. It notifies again
 * when direction is 0 or the first four values differ from the copy at indices 8..11. It then
 * refreshes that copy and sets direction to 1, so unchanged frames send no further notice.
 */
package ca.lanredex.flight;

public final class SpriteNode extends Actor {
    public CurveTrack frame;

    public SpriteNode() {
        frame = null;
    }

    public final void readState(ObjectReader reader) {
        super.readState(reader);
        frame = CurveTrack.cast(reader.readObject((byte)6, false, false));
    }

    public final void onEvent(int eventTime, int timeOffset) {
        if (parent == null) {
            return;
        }
        frame.interpolate(eventTime, values);
        // parent is checked again after interpolate and before it is used.
        if (parent == null) {
            return;
        }
        if (timer == 0) {
            parent.onEventFlag(index, false, (Actor)this);
            timer = 1;
        }
        boolean hasChanged = false;
        if (direction != 0) {
            for (int axis = 0; axis < 4; axis++) {
                if (values[axis + 8] != values[axis + 0]) {
                    hasChanged = true;
                    break;
                }
            }
        } else {
            hasChanged = true;
        }
        if (hasChanged) {
            parent.onEventFlag(index, true, (Actor)this);
            for (int axis = 0; axis < 4; axis++) {
                values[axis + 8] = values[axis + 0];
            }
            direction = 1;
        }
    }
}
