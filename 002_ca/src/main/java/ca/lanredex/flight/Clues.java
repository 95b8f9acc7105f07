/*
 * Holds the distinct clue ids gathered for one suspect in a 20-slot array whose unused slots are
 * -1, with mSize counting the filled prefix. Add keeps the ids unique, and GetString resolves an
 * id to scenario text.
 */
package ca.lanredex.flight;

public final class Clues {
    public int[] mData = null;
    public int mSize;
    public int mSuspectId;

    public final void OnDelete() {
        mData = null;
    }

    public final void Add(int clueId) {
        if (!IsInList(clueId)) {
            mData[mSize++] = clueId;
        }
    }

    public final FlString GetString(int pos) {
        return ClueUtils.GetScenarioString(mData[pos]);
    }

    private boolean IsInList(int clueId) {
        boolean inList = false;
        for (int i = 0; i < mSize; ++i) {
            if (mData[i] == clueId) {
                inList = true;
                break;
            }
        }
        return inList;
    }

    /**
     * The layout is the suspect id, a count byte, then that many ids. Ids pass through Add, so
     * duplicates are dropped and they append after any ids already held.
     */
    public final void Read(FileSegmentStream stream) {
        mSuspectId = stream.ReadLong();
        byte size = stream.ReadByte();
        for (int i = 0; i < size; ++i) {
            Add(stream.ReadLong());
        }
    }

    public final void Write(FileSegmentStream stream) {
        stream.WriteLong(mSuspectId);
        stream.WriteByte((byte) mSize);
        for (int i = 0; i < mSize; ++i) {
            stream.WriteLong(mData[i]);
        }
    }

    public Clues(int offender) {
        mSuspectId = offender;
        mData = new int[20];
        for (int i = 0; i < mData.length; ++i) {
            mData[i] = -1;
        }
    }
}
