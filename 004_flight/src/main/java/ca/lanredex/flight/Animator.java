/*
 * Drives an entity from an EnvelopeCurve and reports to its owner. Each handleEvent reads the
 * curve's samples into bounds. It notifies the owner with false while pendingCounter is 0, then
 * sets that counter to 1. It notifies with true whenever bounds[0..3] differ from the copy kept in
 * bounds[8..11].
 */
package ca.lanredex.flight;

public final class Animator extends Entity {
    public EnvelopeCurve animation;

    public final void handleEvent(int ctx, int flag) {
        if (owner == null) {
            return;
        } else {
            animation.readSamples(ctx, bounds);
        }
        if (owner != null) {
            if (pendingCounter == 0) {
                owner.handleEvent(ownerId, false, this);
                pendingCounter = 1;
            }
            // While pendingFlag is 0, no true report has been sent yet, so one is sent even if the
            // stored copy happens to match.
            boolean inc = false;
            if (pendingFlag != 0) {
                for (int i = 0; i < 4; i++) {
                    if (bounds[8 + i] != bounds[i]) {
                        inc = true;
                        break;
                    }
                }
            } else {
                inc = true;
            }
            if (inc) {
                owner.handleEvent(ownerId, true, this);
                for (int i = 0; i < 4; i++) {
                    bounds[8 + i] = bounds[0 + i];
                }
                pendingFlag = 1;
            }
        }
    }

    public final void readFrom(ObjectReader reader) {
        super.readState(reader);
        animation = EnvelopeCurve.cast(reader.readObject((byte) 18, false, false));
    }
}
