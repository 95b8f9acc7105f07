package ca.lanredex.flight;

/**
 * Visual object used to display a game tile.
 */
final public class BlockView extends  Widget2 {

    /** Stream holding the tile's frames. */
    private ObjectReader stream;
    /** Current frame. */
    private SpriteSource frame;
    /** Tile corner and edge display mask. */
    public byte edgeMask;

    /**
     * Constructor.
     */
    public BlockView(final ObjectReader theStream) {
        stream = theStream;
        // The tile is square, and its side length is header int 0 of the stream.
        final int ds = stream.getHeaderInt(0);
        setSize((short) ds, (short) ds);
        setFrame((byte) 0);
    }

    /** Sets the current frame for the view. */
    public final void setFrame(final byte index)    {
        // Slot 0 is not a frame, so frame i is read from slot i + 1.
        frame = (SpriteSource) stream.getSlot(index + 1);
    }

    /** Draw this tile's current frame in the clip region. */
    public final void paintClipped(final ClipRegion region) {
        if (!(TetrisGameScreen.intersects(region, x, y, width, height))) {
            return;
        }
        // bit i selects frame part i to draw
        int edgeFilter = 1;

        if ((edgeMask & 1) == 0) {
            edgeFilter = 17;
        }
        if ((edgeMask & 2) == 0) {
            edgeFilter |= 8;
        }
        if ((edgeMask & 4) == 0) {
            edgeFilter |= 4;
        }
        if ((edgeMask & 8) == 0) {
            edgeFilter |= 2;
        }
        final int firstPair = edgeMask & 9;
        final int secondPair = edgeMask & 6;

        // Part 5 is drawn when exactly one of bits 1 and 8 is set, and part 6 when exactly one of
        // bits 2 and 4 is set. For example, edgeMask 1 draws part 5.
        if ((firstPair != 0) && (firstPair != 9)) {
            edgeFilter |= 0x20;
        }
        if ((secondPair != 0) && (secondPair != 6)) {
            edgeFilter |= 0x40;
        }
        // Bits 0 to 6 of the filter select the seven parts.
        for (int i = 0; i < 7; ++i) {
            if ((edgeFilter & (1 << i)) != 0) {
                frame.draw(i, region, x, y, width, height, false, false);
            }
        }
    }
}
