package ca.lanredex.flight;

/** Group that forwards to each child only the part of a range that overlaps the child's own range. */
final public class RangedLayout extends ObjectGroup {

    /**
     * Start and length of each child's range, two entries per child; a
     * length of 32767 means unbounded.
     */
    public short[] ranges = null;

    /** Constructor. */
    public RangedLayout() {
    }

    /** Constructor. */
    public RangedLayout(final int childCount)    {
        ranges = new short[childCount * 2];
        children.setCount(childCount);
    }

    /** Does nothing. */
    public final void addChild(final EventListener child) {
    }

    /** Remove the given child object. */
    public final void removeChild(final EventListener child) {
        for (int i = 0; i < children.elements.size(); i++) {
            if (children.get(i) == child) {
                // The slot is set to null instead of removed, so child indexes stay aligned with
                // ranges.
                children.setAt(null, i);
            }
        }
    }

    /** Read layout info. */
    public final void readFrom(final ObjectReader reader) {
        super.load(reader);

        final short rangeCount = reader.readShort();
        ranges = reader.readShorts(rangeCount);
        // Two shorts per child. With an odd count the last short has no child.
        children.setCount(rangeCount / 2);
    }

    /** No-op. */
    public final void flushRemovals() {
    }

    /**
     * Passes to each child the part of the range ending at position and
     * spanning delta that overlaps the child's range.
     */
    public final void updateChildren(final int position, final int delta) {
        // With no ranges, this behaves as a plain group.
        if (ranges.length == 0) {
            super.updateChildren(position, delta);
            return;
        }

        for (int i = 0; i < this.children.elements.size(); ++i) {
            // ensure this slot is not empty
            final EventListener child = this.children.get(i);
            if (child == null) {
                continue;
            }

            final short start = ranges[(i << 1) + 0];
            final short length = ranges[(i << 1) + 1];
            // Unbounded ranges keep 32767 as their end.
            final short end = (short) (length != 32767 ? start + length : 32767);
            // The incoming span runs from position - delta to position.
            int from = position - delta;
            int to = position;

            if (position >= start && (from <= end || end == 32767) || from >= start && (to <= end || end == 32767)) {
                // intersection found
                if (start > from) {
                    from = start;
                }
                if (end != 32767 && end < to) {
                    to = end;
                }

                // Arguments are the clipped end relative to the child's start, and the clipped
                // span. For example, start 10, length 20, position 35 and delta 10 give
                // handleEvent(20, 5).
                child.handleEvent(to - start, to - from);
            }
        }
    }
}
