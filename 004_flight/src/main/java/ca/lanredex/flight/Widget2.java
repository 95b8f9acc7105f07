/*
 * Base for every node of the widget tree, holding bounds relative to its parent, a parent link and
 * a visible flag. setRect, setPosition and setSize call invalidate before and after a change, so
 * the old and new areas both land on the current ClipRegion's dirty list. Events bubble from a
 * widget through its parents until a handler returns true, and requestFocus hands focus over
 * through the FocusManager, which notifies both branches. Attaching or detaching under the stage
 * triggers a redraw and a visibility callback.
 */
package ca.lanredex.flight;

/**
 * Rectangle in parent coordinates, chained to its siblings through successor.
 */
public abstract class Widget2 extends EventListener
{
  public short x;
  public short y;

  public short width;
  public short height;

  /**
   * Null at a root; only a tree rooted at the stage adds dirty rectangles.
   */
  public Widget parent;

  public boolean visible;

  public Widget2 successor;
  
  public Widget2()
  {
    visible = true;
  }

  public final void setParent(Widget newParent)
  {
    Widget oldParent = this.parent;
    if (oldParent != null)
    {
      // Invalidated while still attached so the old spot is redrawn.
      updateFocus(false);
      oldParent.removeChild(this);
    }
    parent = newParent;
    if (newParent != null)
    {
      newParent.appendChild(this);
      updateFocus(true);
    }
  }

  // Moves the focus to this widget, notifying both branches of the tree
  public final void requestFocus()
  {
    final FocusManager focusManager = J2MEApp.game.stage;
    // resolveTarget lets a subclass redirect focus to another widget.
    final Widget2 target = resolveTarget();
    final Widget2 previous = focusManager.topWidget;
    focusManager.topWidget = target;
    FocusManager.shiftSiblings(previous, target, target.getDepth() - previous.getDepth());
  }

  public final void notifyFocus(boolean focused)
  {
    // Sent as event -128 with 1 for gained and 0 for lost, bubbling like any other event.
    dispatchEvent(this, -128, focused ? 1 : 0);
  }

  public Widget2 resolveTarget() { return this; }

  // True when this widget is w or one of its ancestors
  public final boolean hasAncestor(Widget2 w)
  {
    // Walks from w up through its parents and returns true when this widget is on that chain.
    while (w != null) {
      if (w == this)
        return true;
      w = w.parent;
    }
    return false;
  }
  
  public final int getDepth()
  {
    // Counts this widget itself, so a root has depth 1 and its child 2.
    int depth = 0;
    Widget2 w = Widget2.this;
    do ++depth; while ((w = w.parent) != null);
    return depth;
  }

  public final void dispatchEvent(Widget2 origin, int type, int param)
  {
    Widget2 item = this;
    do
    {
      // onEvent, then onEventChild; the first true stops the event, else it moves to the parent
      // until the root has been tried.
      if (item.onEvent(origin, type, param))
        return;
      
      if (item.onEventChild(origin, type, param))
        return;
      
    }
    while ((item = item.parent) != null);
  }
  
  public boolean onEvent(Widget2 source, int type, int param)
  {
    return false;
  }
  
  public boolean onEventChild(Widget2 source, int type, int param)
  {
    return false;
  }

  public final void setRect(short x, short y, short w, short h)
  {
    // onBoundsChanged runs between the two invalidations.
    invalidate();
    this.x = x;
    this.y = y;
    width = w;
    height = h;
    onBoundsChanged();
    invalidate();
  }
  
  public final void setRect(Rect r)
  {
    setRect(r.coords[0], r.coords[1], r.coords[2], r.coords[3]);
  }  
  
  public final Rect getBounds()
  {
    return new Rect(x, y, width, height);
  }

  public final ShortPair getSize()
  {
    return new ShortPair(width, height);
  }

  public final ShortPair getPosition()
  {
    return new ShortPair(x, y);
  }
  
  public final void setPosition(short x, short y)
  {
    invalidate();
    this.x = x;
    this.y = y;
    onBoundsChanged();
    invalidate();
  }

  public final short getAbsoluteY()
  {
    Widget parent = this.parent;
    if (parent != null)
    {
      // Each ancestor adds its position and subtracts its scroll offset: y 5 under a root parent
      // at 20 scrolled by 8 gives 17.
      return (short) (y + parent.getAbsoluteY() - parent.offsetY);
    }
    return y;
  }
  
  public final short getAbsoluteX()
  {
    Widget parent = this.parent;
    if (parent != null)
    {
      return (short) (x + parent.getAbsoluteX() - parent.offsetX);
    }
    return x;
  }
  
  public final short getBottom()
  {
    // Inclusive edge: y 10 with height 4 gives 13.
    return (short)(y + height - 1);
  }  
  
  public final short getRight()
  {
    return (short)(x + width - 1);
  }
  
  public final void setSize(short width, short height)
  {
    invalidate();
    this.width = width;
    this.height = height;
    onBoundsChanged();
    invalidate();
  }
  
  public final void setVisible(boolean visible)
  {
    if (this.visible != visible)
    {
      this.visible = visible;
      // A widget being hidden still gets its area marked, since invalidate checks only ancestors'
      // visibility.
      onLayout();
      invalidate();
    }
  }
  
  // Moves this widget to the end of its parent's children
  public final void reorder()
  {
    final Widget parent = this.parent;

    // Parent must be set; with a single child only the redraw happens.
    if (parent.lastChild != parent.firstChild)
    {
      parent.removeChild(this);
      parent.appendChild(this);
    }
    invalidate();
  }
  
  public void onVisibilityChanged(boolean visible)
  {
    // Give the focus back to the focus manager when the focused widget goes away
    if (!visible)
    {
      final FocusManager focusManager = J2MEApp.game.stage;
      if (focusManager.topWidget == this)
      {
        focusManager.requestFocus();
      }
    }
  }
  
  public final void invalidate()
  {
    final ClipRegion clip = SceneManager.currentScene;
    final short x = this.x, y = this.y, width = this.width, height = this.height;
    Widget parent = this.parent;

    if (parent != null)
    {
      Widget2 root = this;
      short offsetX = 0;
      short offsetY = 0;

      // Accumulate the absolute offset, nothing to redraw under a hidden ancestor
      for (; parent != null; parent = parent.parent)
      {
        if (!parent.visible) return;
        // Same sum as getAbsoluteX: each ancestor's position minus its scroll offset.
        offsetX = (short) (offsetX + parent.x - parent.offsetX);
        offsetY = (short) (offsetY + parent.y - parent.offsetY);
        root = parent;
      }

      // Trees not rooted at the stage are off screen and add nothing.
      if (J2MEApp.game.stage == root)
      {
        // Intersect with the parent's area
        short left = (short) (x + offsetX);
        short top = (short) (y + offsetY);
        // The parent's absolute left is the accumulated offset with its own scroll offset added
        // back.
        final short parentLeft = (short) (offsetX + this.parent.offsetX);
        final short parentTop = (short) (offsetY + this.parent.offsetY);
        final short parentWidth = this.parent.width;
        final short parentHeight = this.parent.height;
        final int parentRight = parentLeft + parentWidth;
        int right = left + width;
        final int parentBottom = parentTop + parentHeight;
        int bottom = top + height;
        if (parentLeft > left) left = parentLeft;
        if (parentTop > top) top = parentTop;
        if (parentRight < right) right = parentRight;
        if (parentBottom < bottom) bottom = parentBottom;
        // Outside its parent the width or height turns zero or negative, and addDirtyRect drops
        // it.
        clip.addDirtyRect(left, top, (short) (right - left), (short) (bottom - top));
      }
      return;
    }

    if (this == J2MEApp.game.stage)
    {
      // The stage has no parent, so its own bounds are used unclipped.
      clip.addDirtyRect(x, y, width, height);
    }
  }
    
  public abstract void paintClipped(ca.lanredex.flight.ClipRegion clip);
  
  public void readFrom(ca.lanredex.flight.ObjectReader bin)
  {
    // Four shorts then a byte whose lowest bit is visibility; the stream must follow this order.
    x = bin.readShort();
    y = bin.readShort();
    width = bin.readShort();
    height = bin.readShort();
    visible = (bin.readByte() & 1) != 0;
  }

  public void handleEvent(int type, boolean inbound, ca.lanredex.flight.Entity entity)
  {
    if (inbound)
    {
      short width = 0;
      short height = 0;

      // Position and size values may carry an extra offset
      if (type == 1 || type == 2 || type == 3)
      {
        final int[] values = entity.bounds;
        width = entity.offsetEnabled != 0 ? (short) (values[0] + values[4]) : (short) values[0];
        height = entity.offsetEnabled != 0 ? (short) (values[1] + values[5]) : (short) values[1];
      }

      switch (type)
      {
        case 1:
          setPosition(width, height);
          return;

        case 2:
          setSize(width, height);
          return;

        case 3:
          // Resizes around the current centre: x 10, width 20, new width 8 gives x 16.
          setRect((short) (this.x + (this.width >> 1) - (width >> 1)),
              (short) (this.y + (this.height >> 1) - (height >> 1)), width, height);
          return;

        case 4:
        {
          Rect r = entity.getRect();
          setRect(r.coords[0], r.coords[1], r.coords[2], r.coords[3]);
          return;
        }

        case 5:
          setVisible(entity.isOddX());
          return;

        default:
          break;
      }
    }
    else
    {
      // Outbound writes this widget's values into the entity; types 2 and 3 both report the size.
      switch (type)
      {
        case 1:
          entity.setOffset(x, y);
          return;

        case 2:
        case 3:
          entity.setOffset(width, height);
          return;

        case 4:
          entity.setBoundsOffset(x, y, width, height);
          return;

        case 5:
          entity.setOffsetX(visible);
          return;

        default:
          break;
      }
    }

    // Unhandled types go to the base class.
    super.handleEvent(type, inbound, entity);
  }

  public void onLayout() {}
  public void onBoundsChanged() {}

  private void updateFocus(boolean attached)
  {
    Widget2 r = this;
    
    // Traverse the widget parent hierarchy to get the root
    while (r.parent != null) r = r.parent;
    
    // Only widgets attached to the focus manager are redrawn and notified
    if (r == J2MEApp.game.stage) {
      invalidate();
      onVisibilityChanged(attached);
    }
  }
}
