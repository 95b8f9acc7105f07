/*
 * Parses the header of a resource stream into a table of frame offsets and hands out readers bound
 * to this table by frame index. The constructor loads at once. load skips two leading ints, reads
 * a short count, then that many int offsets, and does nothing once a reader exists.
 */
package ca.lanredex.flight;

public final class FrameTable
{
    public int[] offsets;
    public ResourceStreamReader reader;
    private ByteString source;
    
    public FrameTable(final ByteString s) {
        this.offsets = null;
        this.source = new ByteString(s);
        this.load();
    }
    
    public final ObjectReader createFrame(final int i) {
        final ObjectReader objectReader = new ObjectReader();
        objectReader.context = this;
        objectReader.index = (short)i;
        return objectReader;
    }
    
    public final void load() {
        if (this.reader == null) {
            this.reader = new ResourceStreamReader(this.source);
            final ObjectReader objectReader = new ObjectReader();
            objectReader.setStream(this.reader);
            objectReader.readInt();
            objectReader.readInt();
            final int start = 0;
            final short count = objectReader.readShort();
            // The array has one slot more than count, and that last slot stays 0.
            this.offsets = new int[1 + count];
            for (int i = start; i < count; ++i) {
                this.offsets[i] = objectReader.readInt();
            }
        }
    }
}
