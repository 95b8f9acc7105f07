package ca.lanredex.flight;

/**
 * A widget that shows one tile of a tile set, chosen by index. It sizes itself to that tile unless
 * a dimension is fixed.
 */
public final class ScrollSelector extends Widget
{
    // Tile set the selector draws from.
    private TileSet frame;

    // Current selected index value.
    private int index;

    // Scratch array used when reading the selection from an animator.
    private int[]  selected = new int[1];

    public ScrollSelector()
    {
    }


     //    Draws the selected tile at the widget's position and size.

    @Override
    public final void draw(Surface g)
    {
        // Nothing to draw until a tile set is attached
        TileSet guard = frame;
        if (guard == null)
        {
            return;
        }

        frame.drawTile(
            this.index,
            g,
            this.x,
            this.y,
            this.width,
            this.height,
              this.fixedWidth,
              this.fixedHeight);
    }

    public final void setFrame(TileSet frame)
    {
        this.frame = frame;
        // Selecting again wraps the index against the new tile count and resizes the widget to the
        // new tile.
        this.select(this.index);
    }

    public final void select(int index)
    {
        // Guard: the tile set must be attached before its tiles are queryable.
        TileSet guard = this.frame;
        if (guard == null)
        {
            return;
        }

        // Wrap the requested index around the tile count.
        int idx = Math.floorMod(index, this.frame.getTileCount());
        this.index = idx;

        // Size comes from columns 6 and 7 of the tile data unless the widget fixes it.
        short w = guard.tileData.getValue(idx, 6);
        short h = guard.tileData.getValue(idx, 7);
        // A fixed dimension keeps the widget's current size instead of the tile's.
        short fw = this.fixedWidth ? this.width : w;
        short fh = this.fixedHeight ? this.height : h;
        this.setSize(fw, fh);
    }

    @Override
    public final void syncProperty(int event, boolean layoutChanged, WidgetAnimator slot)
    {
        // Event 7 carries the selection. Value slot 0 is applied to the widget, and slot 4
        // receives the current index.
        if (event == 7)
        {
            if (layoutChanged)
            {
                // Take the selection from the animator's value (plus offset when relative).
                int[] buf = selected;
                int i = 0;
                // This loop runs exactly once, for slot 0.
                while (i <= 0)
                {
                    buf[i] = slot.values[i];
                    if (slot.relative != 0)
                    {
                        // In relative mode, slot 4 (the index written back below) is added as the
                        // base.
                        buf[i] += slot.values[i + 4];
                    }
                    i++;
                }
                this.select(buf[0]);
                return;
            }

            // Write the current index back to the animator.
            int[] sel = new int[1];
            sel[0] = this.index;
            int j = 0;
            while (j <= 0)
            {
                // The index goes into slot 4, which the relative branch above reads as its base.
                slot.values[j + 4] = sel[j];
                j++;
            }
            return;
        }

        // Everything else: preserve the normal widget behavior.
        super.syncProperty(event, layoutChanged, slot);
    }

    @Override
    public final void load(ResourceLoader saveStream)
    {
        this.attachment = null;
        super.load(saveStream);

        // Tile set reference (type 37)
        this.frame = (TileSet)saveStream.readReference((byte)37, true, false);

        // Restore the selection index and resize to match it.
        this.index = saveStream.readInt();
        // The stored index is wrapped against the loaded tile set, and the widget is resized.
        // Nothing happens if the reference is null.
        this.select(this.index);
    }
}
