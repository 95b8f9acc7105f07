/*
 * Widget container that keeps its children in a singly linked list and draws them inside its box,
 * shifted by a scroll offset held in offsetX and offsetY. render translates the renderer into
 * content coordinates and may narrow the clip to the box before drawing visible children.
 * computeOffset and positionRelativeTo find the scroll change that brings a descendant into view
 * and apply it through move. Focus changes and event type 6 are passed down to every child, and
 * readState builds the child list from an ObjectReader.
 */
package ca.lanredex.flight;

public class SpriteGroup extends Widget {
    public short offsetX;
    public short offsetY;
    public boolean clipChildren;
    public byte anchorY = -1;
    /**
     * Tail pointer that lets appendChild link in constant time; it must stay in step with
     * firstChild.
     */
    public Widget lastChild;
    public Widget firstChild;

    public void render(TileRenderer renderer) {
        // Box position minus scroll offset maps content coordinates to the parent's coordinates.
        // The translation is undone at the end, including when nothing is drawn.
        short dx = (short)(this.boxX - this.offsetX);
        short dy = (short)(this.boxY - this.offsetY);
        renderer.translate(dx, dy);
        if (this.clipChildren) {
            // Converts the current clip into this group's content coordinates, so it can be
            // intersected with the visible window starting at the scroll offset.
            short cx = (short)(renderer.clipX - renderer.offsetX);
            short cy = (short)(renderer.clipY - renderer.offsetY);
            short cw = renderer.clipWidth;
            short ch = renderer.clipHeight;
            short ox = this.offsetX;
            short oy = this.offsetY;
            short ow = this.boxWidth;
            short oh = this.boxHeight;
            int xEnd = cx + cw;
            int yEnd = cy + ch;
            int oxEnd = ox + ow;
            int oyEnd = oy + oh;
            short nx, ny;
            if (cx > ox) {
                nx = cx;
            } else {
                nx = ox;
            }
            if (cy > oy) {
                ny = cy;
            } else {
                ny = oy;
            }
            if (xEnd >= oxEnd) {
                xEnd = oxEnd;
            }
            if (yEnd >= oyEnd) {
                yEnd = oyEnd;
            }
            // Example: a clip from 0 with width 100 and a window from 20 with width 50 gives
            // nx=20, xEnd=min(100,70)=70 and nw=50. With no overlap, nw or nh is at most 0 and
            // children are skipped.
            short nw = (short)(xEnd - nx);
            short nh = (short)(yEnd - ny);
            if (nw > 0 && nh > 0) {
                renderer.setArea(nx, ny, nw, nh);
                this.drawChildren(renderer);
                // Restores the caller's clip so sibling drawing is not narrowed.
                renderer.setArea(cx, cy, cw, ch);
            }
        } else {
            this.drawChildren(renderer);
        }
        renderer.translate((short)(-dx), (short)(-dy));
    }

    public final void setPosition2(short x, short y) {
        this.offsetX = x;
        this.offsetY = y;
        super.updateClip();
    }

    public final void move(short dx, short dy) {
        this.offsetX += dx;
        this.offsetY += dy;
        super.updateClip();
    }

    public final void computeOffset(ShortPair result, Widget other, boolean negative) {
        SpriteGroup group;
        int sx = 0;
        int sy = 0;
        // Adds each intermediate group's box-minus-scroll shift to get other's position in this
        // group's content coordinates.
        for (group = other.parent; group != null && group != this; group = group.parent) {
            int ox = group.boxX - group.offsetX;
            int oy = group.boxY - group.offsetY;
            sx += ox;
            sy += oy;
        }
        // Other is not inside this group, so no scroll is needed.
        if (group == null) {
            result.coords[0] = 0;
            result.coords[1] = 0;
            return;
        }
        // dx0 is the gap from the window's left edge to other's left edge, and dx1 is how far
        // other's right edge passes the window's right edge.
        int dx0 = sx + other.boxX - this.offsetX;
        int dy0 = sy + other.boxY - this.offsetY;
        int dx1 = dx0 + other.boxWidth - this.boxWidth;
        int dy1 = dy0 + other.boxHeight - this.boxHeight;
        boolean wider = other.boxWidth > this.boxWidth;
        boolean taller = other.boxHeight > this.boxHeight;
        int dx, dy;
        // Content wider than the window is aligned by its left edge, or by its right edge when
        // negative is set. Otherwise the window scrolls only when other sticks out. Since dx1 ≤
        // dx0 here, the two tests cannot both apply. Example: width 100, scroll 0, child at 150
        // with width 20 gives dx=70, leaving it at 80 to 100.
        if (wider) {
            if (negative) {
                dx = dx1;
            } else {
                dx = dx0;
            }
        } else {
            dx = 0;
            if (dx0 < 0) {
                dx = dx0;
            }
            if (dx1 > 0) {
                dx = dx1;
            }
        }
        if (taller) {
            if (negative) {
                dy = dy1;
            } else {
                dy = dy0;
            }
        } else {
            dy = 0;
            if (dy0 < 0) {
                dy = dy0;
            }
            if (dy1 > 0) {
                dy = dy1;
            }
        }
        result.coords[0] = (short)dx;
        result.coords[1] = (short)dy;
    }

    public final void positionRelativeTo(Widget other, boolean negative) {
        ShortPair result = new ShortPair();
        this.computeOffset(result, other, negative);
        // Applies the computed delta, which updates the clip through move.
        this.move(result.coords[0], result.coords[1]);
    }

    public final void onFocusChanged(boolean gained) {
        super.onFocusChanged(gained);
        for (Widget child = this.firstChild; child != null; child = child.nextSibling) {
            child.onFocusChanged(gained);
        }
        // After children are notified, the group reports its own change as event -123, with 1 for
        // gained and 0 for lost.
        this.dispatchEvent(this, -123, gained ? 1 : 0);
    }

    public final void onEventFlag(int eventType, boolean value, Actor actor) {
        // Only event type 6 is forwarded to children, and they get it before this group's own
        // handling.
        if (eventType == 6) {
            for (Widget child = this.firstChild; child != null; child = child.nextSibling) {
                child.onEventFlag(eventType, value, actor);
            }
        }
        super.onEventFlag(eventType, value, actor);
    }

    /**
     * Field order must match the stream after the base Widget state. Each child carries its own
     * type byte, so the -60 argument is not used as the type.
     */
    public void readState(ObjectReader reader) {
        super.readState(reader);
        this.offsetX = reader.readShort();
        this.offsetY = reader.readShort();
        this.clipChildren = reader.readBoolean();
        this.anchorY = reader.readByte();
        short count = reader.readShort();
        for (int i = 0; i < count; i++) {
            Widget child = (Widget)reader.readObject((byte)-60, true, false);
            child.setParent(this);
        }
    }

    private void drawChildren(TileRenderer renderer) {
        Widget child;
        for (child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.visible) {
                child.render(renderer);
            }
        }
    }

    /**
     * Walks the list from the head, so index must be below the child count.
     */
    public final Widget getChild(int index) {
        Widget child = this.firstChild;
        int i = 0;
        while (i < index) {
            child = child.nextSibling;
            i++;
        }
        return child;
    }

    public final void appendChild(Widget child) {
        Widget prev = this.lastChild;
        // Clears any old link so the new tail ends the list.
        child.nextSibling = null;
        if (prev != null) {
            prev.nextSibling = child;
        } else {
            this.firstChild = child;
        }
        this.lastChild = child;
        child.updateClip();
    }

    /**
     * Child must belong to this group. Its predecessor is found by a linear scan, and lastChild
     * moves back when the tail is removed.
     */
    public final void removeChild(Widget child) {
        Widget next = child.nextSibling;
        Widget prev = this.previousSibling(child);
        if (next == null) {
            this.lastChild = prev;
        }
        if (prev != null) {
            prev.nextSibling = next;
        } else {
            this.firstChild = next;
        }
        child.nextSibling = null;
        child.updateClip();
    }

    /**
     * Returns null both for the first child and for an empty list.
     */
    public final Widget previousSibling(Widget child) {
        Widget prev = null;
        Widget node = this.firstChild;
        while (node != null && child != node) {
            prev = node;
            node = node.nextSibling;
        }
        return prev;
    }
}
