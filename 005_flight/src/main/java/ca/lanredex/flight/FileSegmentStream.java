package ca.lanredex.flight;

/**
 * A byte buffer for one file segment, allocated at the given capacity, with a position and flags
 * for modified and valid data.
 */
public final class FileSegmentStream {
    public byte[] mByteArray = null;
    public int mByteArrayCapacity;
    public boolean mModified;
    public int mPosition;
    public boolean mValidData;

    public FileSegmentStream(int i) {
        this.mByteArrayCapacity = i;
        this.mByteArray = new byte[this.mByteArrayCapacity];
    }
}
