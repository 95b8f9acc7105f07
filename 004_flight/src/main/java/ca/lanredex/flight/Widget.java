package ca.lanredex.flight;

/**
 * Container widget holding a linked list of child widgets, with a content
 * offset and optional clipping of its children to its bounds.
 */
public class Widget extends Widget2 {

    /** Content offset of the children */
    public short offsetX;
    public short offsetY;

    /** Whether this container clips its children to its bounds */
    public boolean clipped;

    public byte depth = (byte) -1;

    /** Head of the child list */
    public Widget2 firstChild;

    /** Tail of the child list */
    public Widget2 lastChild;

    // ========================================================================
    // Constructors
    // ========================================================================

    public Widget() {
        super();
    }

    public Widget(Widget parent) {
        super();
        setParent(parent);
    }

    public void onUpdate() { }

    // ========================================================================
    // Rendering/Clipping
    // ========================================================================

    public final void paintClipped(ClipRegion ctx) {
        // 1. Compute relative position adjustment
        short adjX = (short) (x - offsetX);
        short adjY = (short) (y - offsetY);

        // 2. Translate context coordinate system
        ctx.translate(adjX, adjY);

        // 3. If clipped, intersect clip rect with our bounds
        if (clipped) {
            // Save current translated clip rect
            short oldLocalX = ctx.getLocalX();
            short oldLocalY = ctx.getLocalY();
            short oldClipW = ctx.clipW;
            short oldClipH = ctx.clipH;

            // Compute intersection of (oldLocal rect, our bounds)
            int leftA = oldLocalX;
            int topA = oldLocalY;
            int rightA = oldLocalX + oldClipW;
            int bottomA = oldLocalY + oldClipH;

            int leftB = offsetX;
            int topB = offsetY;
            int rightB = offsetX + width;
            int bottomB = offsetY + height;

            // Merge: take the smaller right/bottom, larger left/top
            int clipLeft = leftA; if (leftB > clipLeft) clipLeft = leftB;
            int clipTop = topA; if (topB > clipTop) clipTop = topB;
            int clipRight = rightA; if (rightB < clipRight) clipRight = rightB;
            int clipBottom = bottomA; if (bottomB < clipBottom) clipBottom = bottomB;

            short newX = (short) clipLeft;
            short newY = (short) clipTop;
            short newW = (short) (clipRight - clipLeft);
            short newH = (short) (clipBottom - clipTop);

            // If non-zero size: apply new clip rect, paint children,
            // restore clip rect
            if (newW > 0 && newH > 0) {
                ctx.setRelativeBounds(newX, newY, newW, newH);
                paintChildren(ctx);
                // The old clip must be restored before the translation is undone, since both are
                // in local coordinates.
                ctx.setRelativeBounds(oldLocalX, oldLocalY, oldClipW, oldClipH);
            }
        } else {
            // 4b. Not clipped — paint children without clip restriction
            paintChildren(ctx);
        }

        // 5. Restore translation (negate adjustments)
        short negX = (short) (-adjX); short negY = (short) (-adjY);
        // Undoing the translation keeps the shared context unchanged for siblings painted after
        // this widget.
        ctx.translate(negX, negY);
    }

    // ========================================================================
    // Position/Offset
    // ========================================================================

    /**
     * Set the content offsets.
     * Calls super.invalidate() at the end.
     */
    public final void setPosition2(short newOffsetX, short newOffsetY) {
        offsetX = newOffsetX;
        offsetY = newOffsetY;
        super.invalidate();
    }

    /**
     * Translate offsets. offsetX += dx, offsetY += dy.
     * Calls super.invalidate() at the end.
     */
    public final void translate(short dx, short dy) {
        offsetX += dx;
        offsetY += dy;
        super.invalidate();
    }

    /**
     * Compute the offset change needed to bring a descendant widget into view
     * within this container.
     * 
     * @param out  ShortPair to store the resulting {dx, dy}
     * @param child  the descendant widget to compute the offset for
     * @param strict  if true, prefer the far-side alignment (endpoint); else prefer clamping
     */
    public final void computeOffset(ShortPair out, Widget2 child, boolean strict) {
        // Sum up the offsets of the ancestors between child
        // and this container
        int accumX = 0;
        int accumY = 0;
        Widget cursor = child.parent;
        while (cursor != null && cursor != this) {
            // Each ancestor contributes: (cursor.x - cursor.offsetX, cursor.y - cursor.offsetY)
            accumX += cursor.x - cursor.offsetX;
            accumY += cursor.y - cursor.offsetY;
            cursor = cursor.parent;
        }
        if (cursor == null) {
            // Not in our hierarchy
            out.values[0] = 0;
            out.values[1] = 0;
            return;
        }

        int baseX = accumX;
        baseX += child.x - offsetX;
        int baseY = accumY;
        baseY += child.y - offsetY;

        // Positive differenceX means child's right edge is past this container's right edge.
        int differenceX = baseX + child.width - width;
        int differenceY = baseY + child.height - height;

        // Determine alignment adjustments
        int dx = 0;
        int dy = 0;
        boolean widerThan = child.width > width;
        boolean tallerThan = child.height > height;

        // Example with container width 100: a fitting child at baseX 80 with width 40 gives
        // differenceX 20, so dx is 20 and the child ends up at 60..100. At baseX -10 it gives dx
        // -10. For a fitting child both clamps can never apply at once.
        if (widerThan) {
            // Child larger than this container: align to one edge
            dx = strict ? differenceX : baseX;
        } else {
            // Child fits — clamp
            dx = 0;
            if (baseX < 0) dx = baseX;
            if (differenceX > 0) dx = differenceX;
        }
        if (tallerThan) {
            dy = strict ? differenceY : baseY;
        } else {
            dy = 0;
            if (baseY < 0) dy = baseY;
            if (differenceY > 0) dy = differenceY;
        }

        // The results are narrowed to short, like the offsets they are added to.
        out.values[0] = (short) dx;
        out.values[1] = (short) dy;
    }

    /**
     * Bring a target widget into view.
     * Creates a ShortPair, computes the offset, calls translate.
     */
    public final void alignTo(Widget2 target, boolean strict) {
        // Allocate a temporary ShortPair
        ShortPair pair = new ShortPair();
        computeOffset(pair, target, strict);
        // translate() also invalidates, so the scroll is repainted.
        translate(pair.values[0], pair.values[1]);
    }

    // ========================================================================
    // Event Handling
    // ========================================================================

    /**
     * After super.onVisibilityChanged(visible), propagates to all children,
     * then dispatches event -122 with param = visible ? 1 : 0
     */
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Iterate children, call onVisibilityChanged on each
        for (Widget2 child = firstChild; child != null; child = child.successor) {
            child.onVisibilityChanged(visible);
        }

        // Dispatch event -122 with param as int (0 or 1)
        dispatchEvent(this, -122, visible ? 1 : 0);
    }

    // ========================================================================
    // IO
    // ========================================================================

    /**
     * Reads the container fields and its children.
     * 
     * Stream layout (sequential reads):
     *   short offsetX, short offsetY, boolean clipped, byte depth,
     *   short childCount, then each child object, attached to this container
     */
    public void readFrom(ObjectReader reader) {
        super.readFrom(reader);

        // Field reads must stay in this order to match the stream layout.
        this.offsetX = reader.readShort();
        this.offsetY = reader.readShort();
        this.clipped = reader.readBoolean();
        this.depth = reader.readByte();

        // Read count of children
        short childCount = reader.readShort();

        // Read and link each child
        for (int i = 0; i < childCount; i++) {
            Object raw = reader.readObject((byte) 0xC5, true, false);
            Widget2 child = (Widget2) raw;
            child.setParent(this);
        }
    }

    // ========================================================================
    // Private Helpers
    // ========================================================================

    /**
     * Paint all visible children into context.
     */
    private void paintChildren(ClipRegion ctx) {
        Widget2 child = firstChild;
        while (child != null) {
            if (child.visible) {
                child.paintClipped(ctx);
            }
            child = child.successor;
        }
    }

    // ========================================================================
    // Child List Helpers
    // ========================================================================

    /** Count children by traversing the linked list from firstChild. */
    public final short countChildren() {
        short n = 0;
        Widget2 c = firstChild;
        while (c != null) {
            n++;
            c = c.successor;
        }
        return n;
    }

    /** Get the child at a given index by traversing the linked list. */
    public final Widget2 childAt(int idx) {
        Widget2 c = firstChild;
        // idx must be below countChildren(); a larger index dereferences a null successor.
        for (int i = 0; i < idx; i++) {
            c = c.successor;
        }
        return c;
    }

    /** Append a widget child to the linked list. */
    public final void appendChild(Widget2 child) {
        Widget2 last = lastChild;
        // Clearing successor first keeps a stale link from dragging other nodes in with the child;
        // the child must not already be in this list.
        child.successor = null;
        if (last != null) {
            last.successor = child;
        } else {
            firstChild = child;
        }
        lastChild = child;
        child.invalidate();
    }

    /** Remove a child from the linked list. */
    public final void removeChild(Widget2 child) {
        Widget2 next = child.successor;
        Widget2 prev = previousSibling(child);
        // Removing the tail moves lastChild back to the previous sibling, or to null when the list
        // becomes empty.
        if (next == null) {
            lastChild = prev;
        }
        if (prev != null) {
            prev.successor = next;
        } else {
            firstChild = next;
        }
        child.successor = null;
        child.invalidate();
    }

    /** Find the previous sibling — returns the node whose successor is the input,
     * null for the first child, or the last child if the input is not in the list. */
    public final Widget2 previousSibling(Widget2 target) {
        Widget2 prev = null;
        Widget2 c = firstChild;
        while (c != null && target != c) {
            prev = c;
            c = c.successor;
        }
        return prev;
    }
}
