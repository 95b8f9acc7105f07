/*
 * A searchable item with a scenario string id and a search flag; only the item id and the search
 * flag are saved and loaded.
 */
package ca.lanredex.flight;

public final class CO_Item {
    public boolean mClueItem;
    public int mItemId;
    public int mStringId;
    public boolean mSearched;

    /**
     * For a clue item, AddClue runs on every call, not only the first.
     */
    public final FlString GetString() {
        FlString flItemString = ClueUtils.GetScenarioString(this.mStringId);
        if (this.mClueItem) {
            ClueUtils.AddClue(-1, this.mStringId);
        }
        return flItemString;
    }

    public CO_Item() {
        this.mStringId = -1;
        this.mItemId = -1;
    }

    public final void Write(FileSegmentStream fstream) {
        fstream.WriteByte((byte) this.mItemId);
        fstream.WriteBoolean(this.mSearched);
    }

    public final void Read(FileSegmentStream fstream) {
        this.mItemId = fstream.ReadByte();
        this.mSearched = fstream.ReadBoolean();
    }
}
