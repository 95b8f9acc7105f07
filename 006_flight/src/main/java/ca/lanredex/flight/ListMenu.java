/*
 * Scrolls a list of widgets inside a target group and drives two optional arrow buttons. readState
 * loads the buttons, target and items from the stream, then lays them out. layoutItems positions
 * the target from the first and last selectable items and refreshes the buttons. handleCommand
 * turns direction commands into moves that scroll the target to the next item that lies
 * off-centre. The buttons' visibility and enabled state follow the offsets the target reports for
 * the first and last selectable items.
 */
package ca.lanredex.flight;

public class ListMenu extends SpriteGroup
{
    /**
     * Chooses the scroll axis: true uses y and directions 1 and 2, false uses x and directions 3
     * and 4.
     */
    public boolean vertical;
    public SpriteGroup target;
    public Widget[] items;
    /**
     * Number of filled entries in items; the array may be longer.
     */
    public int itemCount;
    private int itemCapacity;
    public SettingsItem downButton;
    public SettingsItem upButton;
    /**
     * When set and the content fits, layoutItems centres the content in the target.
     */
    private boolean centerItems;
    
    public ListMenu() {
        this.vertical = true;
    }
    
    @Override
    public void readState(final ObjectReader objectReader) {
        // Fields are read in a fixed order that must match how the stream was written.
        super.readState(objectReader);
        this.upButton = (SettingsItem)objectReader.readObject((byte)16, true, false);
        this.downButton = (SettingsItem)objectReader.readObject((byte)16, true, false);
        this.target = (SpriteGroup)objectReader.readObject((byte)12, true, false);
        this.vertical = objectReader.readBoolean();
        this.centerItems = objectReader.readBoolean();
        this.itemCount = objectReader.readInt();
        this.itemCapacity = objectReader.readInt();
        // Sized to capacity, but only the first itemCount entries are read; the rest stay null.
        this.items = new Widget[this.itemCapacity];
        for (int i = 0; i < this.itemCount; ++i) {
            this.items[i] = (Widget)objectReader.readObject((byte)(-60), true, false);
        }
        this.layoutItems();
    }
    
    @Override
    public final boolean handleCommand(final Widget widget, final int n, final int n2) {
        // -115 redoes the layout. -128 passes the focus flag to both buttons and returns false
        // without calling the superclass.
        if (n == -115) {
            this.layoutItems();
            return true;
        }
        if (n == -128) {
            if (this.upButton != null) {
                // Both buttons are updated together, so downButton must exist whenever upButton
                // does.
                final boolean b = n2 != 0;
                this.upButton.updateFocus(b);
                this.downButton.updateFocus(b);
            }
            return false;
        }
        // Commands -122 to -120 carry a direction in n2. A direction along the list's axis is
        // consumed here; other directions go to handleKey and then to the superclass.
        if (n >= -122 && n <= -120) {
            int n3 = 0;
            if (this.vertical) {
                if (n2 == 1) {
                    n3 = -1;
                }
                else if (n2 == 2) {
                    n3 = 1;
                }
            }
            else if (n2 == 3) {
                n3 = -1;
            }
            else if (n2 == 4) {
                n3 = 1;
            }
            if (n3 != 0) {
                // An empty list swallows the key without moving.
                if (this.itemCount <= 0) {
                    return true;
                }
                if (this.upButton != null) {
                    final SettingsItem settingsItem = (n3 == 1) ? this.upButton : this.downButton;
                    // -122 unlocks the button for the move's direction, while -121 and -120 lock
                    // it; only -120 actually scrolls.
                    final boolean locked = n != -122;
                    settingsItem.setLocked(locked);
                }
                if (n == -120) {
                    this.move(n3);
                }
                return true;
            }
            else {
                if (this.handleKey(n, n2)) {
                    return true;
                }
                return super.handleCommand(widget, n, n2);
            }
        }
        else {
            return super.handleCommand(widget, n, n2);
        }
    }
    
    public final void layoutItems() {
        if (this.itemCount > 0) {
            final Widget firstSelectable = this.firstSelectable();
            final Widget lastSelectable = this.lastSelectable();
            final SpriteGroup spriteGroup = this.target;
            int n;
            if (this.vertical) {
                // The content overflows when the span from the first item's top to the last item's
                // bottom exceeds the viewport.
                n = ((lastSelectable.getBottom() - firstSelectable.boxY > spriteGroup.boxHeight) ? 1 : 0);
            }
            else {
                n = ((lastSelectable.getRight() - firstSelectable.boxX > spriteGroup.boxWidth) ? 1 : 0);
            }
            final int n2 = n;
            short offsetX = spriteGroup.offsetX;
            short offsetY = spriteGroup.offsetY;
            // Content that fits is centred. Viewport 100 with items from 10 to 70 gives offset
            // -(100 - 10 - 70) / 2 = -10.
            if (this.centerItems && n2 == 0) {
                if (this.vertical) {
                    offsetY = (short)(-(spriteGroup.boxHeight - firstSelectable.boxY - lastSelectable.getBottom()) / 2);
                }
                else {
                    offsetX = (short)(-(spriteGroup.boxWidth - firstSelectable.boxX - lastSelectable.getRight()) / 2);
                }
            }
            else if (this.vertical) {
                // Otherwise the target is offset by the first item's position.
                offsetY = firstSelectable.boxY;
            }
            else {
                offsetX = firstSelectable.boxX;
            }
            spriteGroup.setPosition2(offsetX, offsetY);
        }
        this.updateButtons();
    }
    
    /**
     * Shows both buttons only when the target reports a nonzero offset on either axis for the
     * first or last selectable item; with no items, both buttons are hidden.
     */
    public final void updateButtons() {
        if (this.upButton != null) {
            boolean b = false;
            if (this.itemCount > 0) {
                final ShortPair shortPair = new ShortPair();
                this.target.computeOffset(shortPair, this.firstSelectable(), false);
                final int n = (shortPair.coords[0] == 0) ? 1 : 0;
                final int n2 = (shortPair.coords[1] == 0) ? 1 : 0;
                this.target.computeOffset(shortPair, this.lastSelectable(), true);
                final int n3 = (shortPair.coords[0] == 0) ? 1 : 0;
                final int n4 = (shortPair.coords[1] == 0) ? 1 : 0;
                b = (n == 0 || n2 == 0 || n3 == 0 || n4 == 0);
            }
            this.upButton.setVisible(b);
            this.downButton.setVisible(b);
        }
        this.updateArrows();
    }
    
    /**
     * Enables downButton when the first item lies at negative y, and upButton when the last item
     * lies at positive y.
     */
    public void updateArrows() {
        if (this.upButton != null && this.itemCount > 0) {
            final ShortPair shortPair = new ShortPair();
            this.target.computeOffset(shortPair, this.firstSelectable(), false);
            this.downButton.setEnabled(shortPair.coords[1] < 0);
            this.target.computeOffset(shortPair, this.lastSelectable(), true);
            this.upButton.setEnabled(shortPair.coords[1] > 0);
        }
    }
    
    /**
     * Scrolls one item in direction n (1 forward, anything else backward). Going forward it picks
     * the first visible item whose y offset is positive; going back it picks the last visible item
     * with a negative y offset. Wrapped text scrolls by one line height instead of aligning to the
     * item. If no item qualifies, nothing moves and no event is sent.
     */
    public void moveSelection(final int n, final boolean b) {
        int index = -1;
        final ShortPair shortPair = new ShortPair();
        final Widget[] items = this.items;
        if (n == 1) {
            for (int i = 0; i < this.itemCount; ++i) {
                this.target.computeOffset(shortPair, items[i], true);
                if (shortPair.coords[1] > 0 && items[i].visible) {
                    index = i;
                    break;
                }
            }
        }
        else {
            for (int j = this.itemCount - 1; j >= 0; --j) {
                this.target.computeOffset(shortPair, items[j], false);
                if (shortPair.coords[1] < 0 && items[j].visible) {
                    index = j;
                    break;
                }
            }
        }
        if (index >= 0) {
            if (items[index] instanceof WrappedText) {
                final TextLayout layout = ((WrappedText)items[index]).style;
                this.target.move((short)0, (short)(n * (layout.baseline() + layout.style)));
            }
            else {
                this.target.positionRelativeTo(items[index], n == 1);
            }
            this.updateArrows();
            // Announces the move to listeners with command -112.
            this.dispatchEvent(this, -112, 0);
        }
    }
    
    public void move(final int n) {
        this.moveSelection(n, true);
    }
    
    /**
     * Hook for subclasses; returning true consumes a direction command across the list's axis.
     */
    public boolean handleKey(final int n, final int n2) {
        return false;
    }
    
    /**
     * Returns the first visible item whose parent lies within target, or items[0] as a fallback;
     * callers must ensure itemCount is positive.
     */
    private Widget firstSelectable() {
        final Widget[] items = this.items;
        for (int i = 0; i < this.itemCount; ++i) {
            if (items[i].visible && this.target.isChildOf(items[i].parent)) {
                return items[i];
            }
        }
        return items[0];
    }
    
    /**
     * Mirrors firstSelectable from the end, falling back to the last item.
     */
    private Widget lastSelectable() {
        final Widget[] items = this.items;
        for (int i = this.itemCount - 1; i >= 0; --i) {
            if (items[i].visible && this.target.isChildOf(items[i].parent)) {
                return items[i];
            }
        }
        return this.items[this.itemCount - 1];
    }
}
