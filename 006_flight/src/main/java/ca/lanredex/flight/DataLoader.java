/*
 * Builds a resource index from a copy of the given byte string. Construction opens a
 * ResourceReader, skips two header ints, reads a short count and then that many int offsets.
 * openStream hands out ObjectReaders that point back at this loader and carry the requested id.
 */
package ca.lanredex.flight;

public final class DataLoader
{
    public int[] offsets;
    public ResourceReader cache;
    private ByteString source;
    
    public DataLoader(final ByteString byteString) {
        this.offsets = null;
        this.source = new ByteString(byteString);
        this.loadIndex();
    }
    
    public final ObjectReader openStream(final int n) {
        final ObjectReader objectReader = new ObjectReader();
        objectReader.store = this;
        objectReader.id = (short)n;
        return objectReader;
    }
    
    public final void loadIndex() {
        // Only the first call reads the header, because cache is set from then on.
        if (this.cache != null) {
            return;
        }
        this.cache = new ResourceReader(this.source);
        final ObjectReader objectReader = new ObjectReader();
        objectReader.setInput(this.cache);
        objectReader.readInt();
        objectReader.readInt();
        final short count = objectReader.readShort();
        // One slot more than count is allocated, and the loop leaves that last slot at zero.
        this.offsets = new int[count + 1];
        for (int i = 0; i < count; ++i) {
            this.offsets[i] = objectReader.readInt();
        }
    }
}
