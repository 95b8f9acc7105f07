/*
 * Holds a scrollable container of child components kept in a singly linked list, and routes
 * drawing, hit testing, attach notifications and loading through that list. Children link from
 * m_pLastChild back to m_pFirstChild through m_pPreviousSibling. Drawing walks from m_pLastChild
 * and paints m_pFirstChild last, while hit testing starts at m_pFirstChild, so the same child gets
 * top priority in both. The offset pair scrolls the content: drawing shifts the display origin by
 * the rectangle position minus the offset, and hit testing applies the reverse mapping to incoming
 * coordinates. The reordering methods go through RemoveChild and AddChild or relink the same
 * pointers, and FindNextSibling recovers the missing forward link by scanning.
 */
package ca.lanredex.flight;

public class Viewport extends Component {
    /**
     * Stays -1 until OnSerialize fills it with a byte.
     */
    public byte mSubtype = -1;

    /**
     * Scroll position of the content: a child at layout position (x, y) lands at (mRect_left + x -
     * mOffsetX, mRect_top + y - mOffsetY) in the parent's coordinates.
     */
    public short mOffsetX, mOffsetY;
    /**
     * When set, OnDraw limits the children to the viewport's own area intersected with the current
     * clip.
     */
    public boolean	mClipChildren;
    
    // Pointers to the component list management
    public Component m_pFirstChild;
    /**
     * m_pLastChild is where every walk starts: each child's m_pPreviousSibling leads toward
     * m_pFirstChild, whose link is null. Both are null when the list is empty and equal when it
     * holds one child.
     */
    public Component m_pLastChild;

    public Component GetHitTestComponent(short systemX, short systemY) {
        if (!mVisible) {
            return null;
        }
        
        if (HitTest(systemX, systemY)) {
            // Maps parent coordinates into layout coordinates: with systemX 50, mRect_left 20 and
            // mOffsetX 100, the children are tested at x 130.
            short layoutX = (short) (systemX - mRect_left + mOffsetX);
            short layoutY = (short) (systemY - mRect_top + mOffsetY);
    
            Component result = null;
    
    
            // Starts at m_pFirstChild, the child painted last and so on top, so the frontmost hit
            // wins. Each step calls FindNextSibling, which rescans the list, so the loop cost
            // grows with the square of the child count.
            for (Component component = m_pFirstChild; component != null; component = FindNextSibling(component)) {
            	result = component.GetHitTestComponent(layoutX, layoutY);

                if (result != null) {
                    return result;
                }
            }
    
            // No child claimed the point, so the viewport's own Component hit test runs with the
            // unconverted coordinates.
            return super.GetHitTestComponent(systemX, systemY);
        }
    
        return null;
    }

    /**
     * Plain cast: anything that is not a Viewport throws ClassCastException, and null passes
     * through as null.
     */
    public static Viewport Cast$7c352e71(Object from) {
        return (Viewport) from;
    }

    /**
     * Sets an absolute scroll position, where OffsetBy adds to the current one; both call
     * Invalidate after the change.
     */
    public final void OffsetTo(short x, short y) {
    	mOffsetX = x;
    	mOffsetY = y;
        super.Invalidate();
    }

    /**
     * Scrolls by the change GetRequiredOffsetChange computes to bring the component into view; a
     * component outside this viewport's tree yields a zero change.
     */
    public final void ChangeOffsetToShow(Component component, boolean bottomRightFirst) {
        short[] offset = Vector2_short.c_init_();

        GetRequiredOffsetChange(offset, component, bottomRightFirst);

        OffsetBy(Vector2_short.GetX_(offset), Vector2_short.GetY_(offset));
    }

    /**
     * Paints from m_pLastChild toward m_pFirstChild, so children nearer m_pFirstChild cover
     * earlier ones; hidden children are skipped but the walk goes on.
     */
    public final void DrawChildList(DisplayContext pDisplayContext) {
        Component child = m_pLastChild;

        while (child != null) {
            if (child.mVisible) {
                child.OnDraw(pDisplayContext);
            }

            child = child.m_pPreviousSibling;
        }
    }

    public final void SendComponentToBack(Component toSendBack) {
        // Does nothing with zero or one child, where both ends are equal.
        if (m_pFirstChild != m_pLastChild) {
            RemoveChild(toSendBack);

            // Relinks the removed child as the new m_pLastChild, which DrawChildList paints first
            // and hit testing reaches last.
            toSendBack.m_pPreviousSibling = m_pLastChild;
            m_pLastChild = toSendBack;
        }
    }

    public final void BringComponentToFront(Component toBringFront) {
        if (m_pFirstChild != m_pLastChild) {
            // AddChild inserts at m_pFirstChild, so the component is painted last and hit-tested
            // first.
            RemoveChild(toBringFront);
            AddChild(toBringFront);
        }
    }

    public final void PutComponentInFront(Component toPutInFront, Component ahead) {
        if ((m_pFirstChild != m_pLastChild) && (toPutInFront != ahead)) {
            RemoveChild(toPutInFront);

            // Looked up after the removal so the neighbour comes from the updated list.
            Component next = FindNextSibling(ahead);

            // Splices the component between ahead and its neighbour on the m_pLastChild side:
            // DrawChildList then paints it just before ahead, and hit testing reaches it just
            // after ahead. If ahead was m_pLastChild, the component becomes the new m_pLastChild.
            toPutInFront.m_pPreviousSibling = ahead;

            if (next != null) {
                next.m_pPreviousSibling = toPutInFront;
            }
            else {
                m_pLastChild = toPutInFront;
            }
        }
    }

    /**
     * Counts by walking the whole list, so the cost grows with the number of children.
     */
    public final short GetChildCount() {
        short childCount = 0;
        Component child = m_pLastChild;

        while (child != null) {
            childCount=(short)(childCount + 1);
            child = child.m_pPreviousSibling;
        }

        return childCount;
    }

    /**
     * Index 0 is m_pLastChild and counting moves toward m_pFirstChild, the reverse of hit-test
     * order. An index at or beyond GetChildCount() reaches null and throws NullPointerException.
     */
    public final Component GetChild(int index) {
        Component child = m_pLastChild;

        for (int i = 0; i < index; ++i) {
            child = child.m_pPreviousSibling;
        }

        return child;
    }

    /**
     * Links the new child as m_pFirstChild: the old first child now points back to it, and in an
     * empty list it also becomes m_pLastChild. The component is expected not to be in the list
     * already, since its old neighbours are not updated here.
     */
    public final void AddChild(Component toAdd) {
        Component tmp = m_pFirstChild;

        toAdd.m_pPreviousSibling = null;

        if (tmp != null) {
            tmp.m_pPreviousSibling = toAdd;
        }
        else {
            m_pLastChild = toAdd;
        }

        m_pFirstChild = toAdd;

        toAdd.Invalidate();
    }

    /**
     * Expects toRemove to be a child of this viewport; the forward neighbour comes from
     * FindNextSibling because the links only point backward.
     */
    public final void RemoveChild(Component toRemove) {
        Component previous = toRemove.m_pPreviousSibling;
        Component next = FindNextSibling(toRemove);

        // A null backward link means toRemove was m_pFirstChild, so its forward neighbour takes
        // that role.
        if (previous == null) {
            m_pFirstChild = next;
        }

        if (next != null) {
            next.m_pPreviousSibling = previous;
        }
        else {
            m_pLastChild = previous;
        }
        // Clears the detached child's link so it holds no pointer into this list.
        toRemove.m_pPreviousSibling = null;
        toRemove.Invalidate();
    }

    /**
     * Returns the child whose m_pPreviousSibling is prev, scanning from m_pLastChild. For
     * m_pLastChild itself the loop stops at once and null comes back. If prev is not in the list,
     * the scan runs to the end and returns m_pFirstChild.
     */
    public final Component FindNextSibling(Component prev) {
        Component child = m_pLastChild;
        Component next = null;

        while ((child != null) && (prev != child)) {
            next = child;
            child = child.m_pPreviousSibling;
        }

        return next;
    }

    public final void GetRequiredOffsetChange(short[] retval, Component component, boolean bottomRightFirst) {
        int offsetChangeX = 0;
        int offsetChangeY = 0;
        int offsetX = 0;
        int offsetY = 0;

        Viewport parent = component.m_pViewport;

        // Sums each nested viewport's position minus its scroll offset, which maps the component's
        // rectangle into this viewport's layout coordinates; a direct child adds nothing.
        while ((parent != null) && (parent != this)) {
            offsetX+=(parent.mRect_left - parent.mOffsetX);
            offsetY+=(parent.mRect_top - parent.mOffsetY);

            parent = parent.m_pViewport;
        }

        // The component is not inside this viewport
        if (parent == null) {
            Vector2_short.SetX_s((short) 0, retval);
            Vector2_short.SetY_s((short) 0, retval);

            return;
        }

        // left and top are the component's distance from the visible area's top-left corner,
        // negative when it sticks out to the left or above.
        int left = offsetX + component.mRect_left - mOffsetX;
        int top = offsetY + component.mRect_top - mOffsetY;

        // right and bottom are how far the component's far edges pass the visible area's far
        // edges. Example: viewport width 100, offset 0, child at x 150 with width 30 gives left
        // 150 and right 80, so the offset grows by 80, and the child then sits at 70..100 inside
        // the viewport.
        int right = left + component.mRect_width - mRect_width;
        int bottom = top + component.mRect_height - mRect_height;

        final boolean widthMoreThanViewport = component.mRect_width > mRect_width;
        final boolean heightMoreThanViewport = component.mRect_height > mRect_height;

        // A component wider than the viewport cannot fit, so bottomRightFirst picks whether its
        // right or its left edge gets aligned.
        if (widthMoreThanViewport) {
            offsetChangeX = bottomRightFirst ? right : left;
        }
        else {
            // For a component that fits, left < 0 and right > 0 exclude each other, since right is
            // never above left. So at most one branch applies, and a component already in view
            // needs no change.
            if (left < 0) {
                offsetChangeX = left;
            }

            if (right > 0) {
                offsetChangeX = right;
            }
        }

        if (heightMoreThanViewport) {
            offsetChangeY = bottomRightFirst ? bottom : top;
        }
        else {
            if (top < 0) {
                offsetChangeY = top;
            }

            if (bottom > 0) {
                offsetChangeY = bottom;
            }
        }

        Vector2_short.SetX_s((short) offsetChangeX, retval);
        Vector2_short.SetY_s((short) offsetChangeY, retval);
    }

    public final void OnAttach(boolean attach) {
        Component child = m_pLastChild;

        // Children are notified before the viewport itself, from m_pLastChild toward
        // m_pFirstChild. Afterwards the viewport sends itself message -122 with 1 on attach and 0
        // on detach.
        while (child != null) {
            child.OnAttach(attach);

            child = child.m_pPreviousSibling;
        }

        super.OnAttach(attach);

        SendMsg(this, -122, attach ? 1 : 0);
    }

    public final void OnDraw(DisplayContext pDisplayContext)
    {
        short originalLeft;
        short originalTop;

        // Moves the origin so the children draw in layout coordinates. The amounts are kept so
        // that the final OffsetBy undoes exactly this shift. After the shift, the viewport's own
        // area runs from mOffsetX to mOffsetX + mRect_width horizontally.
        pDisplayContext.OffsetBy((short) (originalLeft = (short) (mRect_left - mOffsetX)), (short) (originalTop = (short) (mRect_top - mOffsetY)));
        
        if (mClipChildren) {
        	short clipRectLeft = pDisplayContext.GetClippingRectLeft();
        	short clipRectTop = pDisplayContext.GetClippingRectTop();
	        short clipRectWidth = pDisplayContext.GetClippingRectWidth();
	        short clipRectHeight = pDisplayContext.GetClippingRectHeight();
	
	        // Intersects the viewport's area with the current clip. Example: mOffsetX 40 and width
	        // 100 against a clip with left 0 and width 120 give left 40, right 120 and a width of
	        // 80.
	        int left = mOffsetX;
	        int top = mOffsetY;
	        int right = left + mRect_width;
	        int bottom = top + mRect_height;
            
            if (clipRectLeft > left) {
                left = clipRectLeft;
            }
        
            if (clipRectTop > top) {
                top = clipRectTop;
            }
        
            if (clipRectLeft + clipRectWidth < right) {
                right = clipRectLeft + clipRectWidth;
            }
        
            if (clipRectTop + clipRectHeight < bottom) {
                bottom = clipRectTop + clipRectHeight;
            }
        
            final short width = (short) (right - left);
            final short height = (short) (bottom - top);
            
            // An empty intersection skips the children entirely. Otherwise the caller's clip is
            // put back afterwards, so whatever is drawn next is not limited to this viewport.
            if (width > 0 && height > 0) {
                pDisplayContext.SetClippingRect((short) left, (short) top, width, height);
                DrawChildList(pDisplayContext);
                pDisplayContext.SetClippingRect(clipRectLeft, clipRectTop, clipRectWidth, clipRectHeight);
            }
        }
        else {
            DrawChildList(pDisplayContext);
        }
    
        pDisplayContext.OffsetBy((short) -originalLeft, (short) -originalTop);
    }

    /**
     * Fields come in a fixed order that must match the stored data: two shorts for the offset, a
     * boolean, a byte subtype, then a short count and that many component pointers. Each loaded
     * component is passed to SetViewport with this viewport.
     */
    public void OnSerialize(Package pack) {
        super.OnSerialize(pack);
    
        mOffsetX = pack.SerializeIntrinsic$136bb5();
        mOffsetY = pack.SerializeIntrinsic$136bb5();
        mClipChildren = pack.SerializeIntrinsic$138603();
        mSubtype = pack.SerializeIntrinsic$132bd3();
        
        short count = pack.SerializeIntrinsic$136bb5();
        for (int i = 0; i < count; i++) {
            Component component = Component.Cast$202d8de5(pack.SerializePointer((byte) 67, true, false));
            component.SetViewport(this);
        }
    }

    public final void ControlValue(int controlValueID, boolean set, Controller controller) {
        if (set) {
            switch (controlValueID) {
                // Setting value 14 moves and resizes the viewport, then shifts the offset by the
                // same amount as the position. mRect_left - mOffsetX stays unchanged, so the
                // children keep their place in the parent's coordinates. Example: left going from
                // 10 to 30 moves the offset from 0 to 20.
                case 14: {
                    short[] rect = controller.GetRectValue();

                    final short srcRectLeft = FlRect.GetLeft_(rect);
                    final short srcRecTop = FlRect.GetTop_(rect);
                    final short srcRectWidth = FlRect.GetWidth_(rect);
                    final short srcRectHeight = FlRect.GetHeight_(rect);

                    short oldLeft = (short) mRect_left;
                    short oldTop = (short) mRect_top;

                    SetRect(srcRectLeft, srcRecTop, srcRectWidth, srcRectHeight);

                    OffsetBy((short) (srcRectLeft - oldLeft), (short) (srcRecTop - oldTop));
                    break;
                }

                default: {
                    super.ControlValue(controlValueID, set, controller);
                }
            }
        }
        else {
            switch (controlValueID) {
                // Getting value 14 hands the current rectangle to the controller.
                case 14: {
                    controller.SetValue((short) mRect_left, (short) mRect_top, (short) mRect_width, (short) mRect_height);
                    break;
                }

                default: {
                    super.ControlValue(controlValueID, set, controller);
                }
            }
        }
    }

    /**
     * Adds to the current offset; ChangeOffsetToShow and ControlValue use this relative form.
     */
    public final void OffsetBy(short offsetX, short offsetY) {
    	mOffsetX += (offsetX);
    	mOffsetY += (offsetY);
        super.Invalidate();
    }
}
