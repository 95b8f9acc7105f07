package ca.lanredex.flight;

/**
 * Storage for a pool of Note objects: the notes, the pool size, the count in use and a per-slot
 * used flag.
 */
public final class DataPool_Note {
    public Note[] mData;
    public int mMaxCount;
    public int mCount;
    public boolean[] mIsUsed;
}
