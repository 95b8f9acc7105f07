/*
 * Base node of a widget tree: each widget has a box in its parent's coordinates, a parent
 * SpriteGroup, a next-sibling link in the parent's child list, and a visibility flag. Every change
 * to geometry, visibility or order calls updateClip before and after, so both the old and the new
 * area reach the active renderer as dirty. Events bubble from a widget up through its parents
 * until one handles them, and onEventFlag reads or writes box and visibility values through an
 * Actor by opcode.
 */
package ca.lanredex.flight;

public abstract class Widget extends Subscriber {
    public short boxX;
    public short boxY;
    public short boxWidth;
    public short boxHeight;
    public SpriteGroup parent;
    public Widget nextSibling;
    public boolean visible = true;

    public void onBoundsChanged() {
    }

    /**
     * When focused is true, the property for the opcode is set from actor.values, adding
     * values[4..] when actor.flags is nonzero. When focused is false, the current property is
     * copied into the actor. Opcodes: 1 position, 2 size, 3 size kept about the current centre, 4
     * whole box, 5 visibility bit. Other opcodes go to Subscriber.
     */
    public void onEventFlag(int opcode, boolean focused, Actor actor) {
        if (focused) {
            short value0 = 0;
            short value1 = 0;
            if (opcode == 1 || opcode == 2 || opcode == 3) {
                value0 = (short)actor.values[0];
                if (actor.flags != 0) {
                    value0 = (short)(actor.values[0] + actor.values[4]);
                }
                value1 = (short)actor.values[1];
                if (actor.flags != 0) {
                    value1 = (short)(actor.values[1] + actor.values[5]);
                }
            }
            switch (opcode) {
                case 1:
                    this.setPosition(value0, value1);
                    return;
                case 2:
                    this.setSize(value0, value1);
                    return;
                case 3:
                    // Keeps the centre fixed: boxX 10 and boxWidth 20 give a centre of 20, so a
                    // new width of 8 sets x to 10 + 10 - 4 = 16.
                    this.setBounds((short)(this.boxX + (this.boxWidth >> 1) - (value0 >> 1)),
                            (short)(this.boxY + (this.boxHeight >> 1) - (value1 >> 1)),
                            value0, value1);
                    return;
                case 4:
                    ShortRect rect = new ShortRect((short)actor.values[0], (short)actor.values[1],
                            (short)actor.values[2], (short)actor.values[3]);
                    if (actor.flags != 0) {
                        rect = new ShortRect((short)(actor.values[0] + actor.values[4]),
                                (short)(actor.values[1] + actor.values[5]),
                                (short)(actor.values[2] + actor.values[6]),
                                (short)(actor.values[3] + actor.values[7]));
                    }
                    this.setBounds(rect.coords[0], rect.coords[1], rect.coords[2], rect.coords[3]);
                    return;
                case 5:
                    int raw = actor.values[0];
                    if (actor.flags != 0) {
                        raw = actor.values[0] + actor.values[4];
                    }
                    this.setVisible((raw & 1) != 0);
                    return;
                default:
                    super.onEventFlag(opcode, focused, actor);
                    return;
            }
        }
        switch (opcode) {
            case 1:
                actor.setOffset(this.boxX, this.boxY);
                return;
            case 2:
            case 3:
                actor.setOffset(this.boxWidth, this.boxHeight);
                return;
            case 4:
                actor.values[4] = this.boxX;
                actor.values[5] = this.boxY;
                actor.values[6] = this.boxWidth;
                actor.values[7] = this.boxHeight;
                return;
            case 5:
                actor.values[4] = this.visible ? 1 : 0;
                return;
            default:
                super.onEventFlag(opcode, focused, actor);
                return;
        }
    }

    /**
     * Reads four shorts (x, y, width, height) and then a flag byte whose bit 0 sets visibility.
     * The fields are set directly, so no dirty area is reported and no callbacks run.
     */
    public void readState(ObjectReader reader) {
        this.boxX = reader.readShort();
        this.boxY = reader.readShort();
        this.boxWidth = reader.readShort();
        this.boxHeight = reader.readShort();
        int flags = reader.readByte();
        boolean visibleFlag = (flags & 0x01) != 0;
        this.visible = visibleFlag;
    }

    /**
     * updateFocus(false) runs while the old parent is still attached, and updateFocus(true) runs
     * after joining the new parent, because updateFocus acts only when the widget's root is the
     * current screen.
     */
    public void setParent(SpriteGroup next) {
        SpriteGroup previousParent = this.parent;
        if (previousParent != null) {
            this.updateFocus(false);
            previousParent.removeChild(this);
        }
        this.parent = next;
        if (next != null) {
            next.appendChild(this);
            this.updateFocus(true);
        }
    }

    /**
     * Moves the focus manager's target to this widget's delegate and passes moveFocus the
     * difference in tree depth between the new and the previous target.
     */
    public final void requestFocus() {
        FocusManager focus = J2MEApp.context.screen;
        Widget target = this.getDelegate();
        Widget previous = focus.currentTarget;
        focus.currentTarget = target;
        FocusManager.moveFocus(previous, target, target.getDepth() - previous.getDepth());
    }

    public final void dispatchStatus(boolean focused) {
        // Sends event flag -128 with value 1 for focused and 0 otherwise, starting at this widget.
        this.dispatchEvent(this, -128, focused ? 1 : 0);
    }

    public Widget getDelegate() {
        return this;
    }

    /**
     * Walks up from candidate, so it returns true when candidate is this widget or lies anywhere
     * below it.
     */
    public final boolean isChildOf(Widget candidate) {
        Widget cursor = candidate;
        while (cursor != null) {
            if (cursor == this) {
                return true;
            }
            cursor = cursor.parent;
        }
        return false;
    }

    /**
     * Counts the widgets from this one up to the root, so a widget with no parent has depth 1.
     */
    public final int getDepth() {
        int depth = 0;
        Widget cursor = this;
        do {
            depth++;
            cursor = cursor.parent;
        } while (cursor != null);
        return depth;
    }

    /**
     * At each widget, handleEvent and then handleCommand are tried, and the first one to return
     * true stops the walk. Otherwise the event moves to the parent and ends silently after the
     * root.
     */
    public final void dispatchEvent(Widget source, int flag, int value) {
        Widget current = this;
        while (true) {
            if (current.handleEvent(source, flag, value)) break;
            if (!current.handleCommand(source, flag, value)) {
                current = current.parent;
                if (current == null) break;
                continue;
            }
            break;
        }
    }

    public boolean handleEvent(Widget source, int flag, int value) {
        return false;
    }

    public boolean handleCommand(Widget source, int flag, int value) {
        return false;
    }

    public final void setBounds(short x, short y, short width, short height) {
        // The old box is reported as dirty before the fields change, and the new box after
        // onBoundsChanged.
        this.updateClip();
        this.boxX = x;
        this.boxY = y;
        this.boxWidth = width;
        this.boxHeight = height;
        this.onBoundsChanged();
        this.updateClip();
    }

    public final void setRect(ShortRect rect) {
        this.setBounds(rect.coords[0], rect.coords[1], rect.coords[2], rect.coords[3]);
    }

    public final ShortRect getRect() {
        return new ShortRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
    }

    public final ShortPair getPoint() {
        return new ShortPair(this.getScreenX(), this.getScreenY());
    }

    public final void setPosition(short x, short y) {
        this.updateClip();
        this.boxX = x;
        this.boxY = y;
        this.onBoundsChanged();
        this.updateClip();
    }

    public final short getScreenY() {
        if (this.parent != null) {
            // Adds the parent's screen position minus the parent's scroll offset, recursing up to
            // the root.
            return (short)(this.boxY + this.parent.getScreenY() - this.parent.offsetY);
        }
        return this.boxY;
    }

    public final short getScreenX() {
        if (this.parent != null) {
            return (short)(this.boxX + this.parent.getScreenX() - this.parent.offsetX);
        }
        return this.boxX;
    }

    public abstract void render(TileRenderer renderer);

    public final short getBottom() {
        // Inclusive last row: boxY 10 with boxHeight 5 gives 14.
        return (short)(this.boxY + this.boxHeight - 1);
    }

    public final short getRight() {
        return (short)(this.boxX + this.boxWidth - 1);
    }

    public final void setSize(short width, short height) {
        this.updateClip();
        this.boxWidth = width;
        this.boxHeight = height;
        this.onBoundsChanged();
        this.updateClip();
    }

    public final void setVisible(boolean flag) {
        if (this.visible != flag) {
            this.visible = flag;
            this.onVisibilityChanged();
            // updateClip checks only the ancestors' visibility, so the widget's area is reported
            // even when it has just been hidden.
            this.updateClip();
        }
    }

    public final void bringToFront() {
        SpriteGroup group = this.parent;
        Widget widget = this;
        // With a single child, firstChild equals lastChild and the list is not changed, but the
        // area is still reported.
        if (group.lastChild != group.firstChild) {
            group.removeChild(widget);
            // Moves this widget to the end of the parent's child list.
            group.appendChild(widget);
        }
        this.updateClip();
    }

    public final void moveToTop() {
        SpriteGroup group = this.parent;
        Widget current = this;
        if (group.lastChild != group.firstChild) {
            group.removeChild(current);
            // Relinks this widget at the head of the parent's child list.
            current.nextSibling = group.firstChild;
            group.firstChild = current;
        }
        this.updateClip();
    }

    public final void insertAfter(Widget previous) {
        SpriteGroup group = this.parent;
        Widget target = previous;
        Widget current = this;
        // Places this widget directly before previous in the sibling list, or at the head when
        // previous has no earlier sibling.
        if (group.lastChild != group.firstChild && current != target) {
            group.removeChild(current);
            Widget before = group.previousSibling(target);
            current.nextSibling = target;
            if (before != null) {
                before.nextSibling = current;
            } else {
                group.firstChild = current;
            }
        }
        this.updateClip();
    }

    public void onVisibilityChanged() {
    }

    public void onFocusChanged(boolean gained) {
        // When a widget that holds focus loses it, the focus manager is asked to pick another
        // target.
        if (!gained) {
            FocusManager focus = J2MEApp.context.screen;
            if (focus.currentTarget == this) {
                focus.requestFocus();
            }
        }
    }

    // Reports this widget's screen area, clipped to its parent, to the active renderer.
    public final void updateClip() {
        // Records nothing if any ancestor is hidden, or if the topmost ancestor is not
        // J2MEApp.context.screen.
        TileRenderer renderer = ScreenHolder.activeScreen;
        short x = this.boxX;
        short y = this.boxY;
        short width = this.boxWidth;
        short height = this.boxHeight;
        SpriteGroup current = this.parent;
        if (current != null) {
            Widget root = this;
            short originX = 0;
            short originY = 0;
            for (; current != null; current = current.parent) {
                if (!current.visible) {
                    return;
                }
                // Each ancestor adds its box position minus its own scroll offset. Example: one
                // parent at boxX 10 with offsetX 4 gives originX 6.
                originX = (short)(originX + current.boxX - current.offsetX);
                originY = (short)(originY + current.boxY - current.offsetY);
                root = current;
            }
            if (J2MEApp.context.screen == root) {
                short minX = (short)(x + originX);
                short minY = (short)(y + originY);
                // Adding the parent's offset back gives the parent's own screen origin (10 in the
                // example above), and the rectangle is then cut to the parent's box.
                short parentOriginX = (short)(originX + this.parent.offsetX);
                short parentOriginY = (short)(originY + this.parent.offsetY);
                short parentWidth = this.parent.boxWidth;
                short parentHeight = this.parent.boxHeight;
                int parentRight = parentOriginX + parentWidth;
                int rectRight = minX + width;
                int parentBottom = parentOriginY + parentHeight;
                int rectBottom = minY + height;
                if (parentOriginX > minX) minX = parentOriginX;
                if (parentOriginY > minY) minY = parentOriginY;
                if (parentRight < rectRight) rectRight = parentRight;
                if (parentBottom < rectBottom) rectBottom = parentBottom;
                renderer.placeRect(minX, minY, (short)(rectRight - minX), (short)(rectBottom - minY));
            }
            return;
        }
        // A widget with no parent reports its box only when it is the screen itself.
        if (this == J2MEApp.context.screen) {
            renderer.placeRect(x, y, width, height);
        }
    }

    /**
     * Climbs to the root, and only a widget attached under the current screen reports its area and
     * receives onFocusChanged.
     */
    private void updateFocus(boolean focused) {
        Widget root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        if (root == J2MEApp.context.screen) {
            this.updateClip();
            this.onFocusChanged(focused);
        }
    }
}
