/*
 * A room's state: its items, two annotations, a visited flag, and suspect and weapon ids
 * defaulting to 6 and 9. Saving and loading cover only the inspector annotation, each item, the
 * suspect id and the visited flag.
 */
package ca.lanredex.flight;

public final class CO_Room {
    public CO_Annotation mInspectorAnnotation;
    public CO_Annotation mMurderAnnotation;
    public int mRoomId = -1;
    public boolean mVisited;
    public int mSuspectId = 6;
    public SA_Array_CO_Item mItems;
    public int mWeaponId = 9;

    public CO_Room() {
        this.mItems = new SA_Array_CO_Item();
    }

    public final void OnDelete() {
        this.mInspectorAnnotation = null;
        this.mMurderAnnotation = null;
        for (int i = 0; i < this.mItems.Size(); i++) {
            this.mItems.Get(i);
        }
        this.mItems.Clear();
    }

    public final void Write(FileSegmentStream fstream) {
        this.mInspectorAnnotation.Write(fstream);
        for (int i = 0; i < this.mItems.Size(); i++) {
            this.mItems.Get(i).Write(fstream);
        }
        fstream.WriteByte((byte) this.mSuspectId);
        fstream.WriteBoolean(this.mVisited);
    }

    /**
     * Reads as many items as mItems already holds, so the room must hold the same items in the
     * same order before loading; the fields follow Write's order.
     */
    public final void Read(FileSegmentStream fstream) {
        this.mInspectorAnnotation.Read(fstream);
        for (int i = 0; i < this.mItems.Size(); i++) {
            this.mItems.Get(i).Read(fstream);
        }
        this.mSuspectId = fstream.ReadByte();
        this.mVisited = fstream.ReadBoolean();
    }

    /**
     * Returns the first item with that id, or null.
     */
    public final CO_Item GetItem(int itemId) {
        CO_Item ptItem = null;
        for (int i = 0; i < this.mItems.Size(); i++) {
            if (this.mItems.Get(i).mItemId == itemId) {
                ptItem = this.mItems.Get(i);
                break;
            }
        }
        return ptItem;
    }

    public final void AddItem(CO_Item item) {
        this.mItems.Insert(item);
    }
}
