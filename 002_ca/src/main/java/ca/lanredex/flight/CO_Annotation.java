/*
 * A weapon id and a suspect id, both -1 until set, saved as one byte each in weapon-then-suspect
 * order, which Read must match.
 */
package ca.lanredex.flight;

public final class CO_Annotation {
    public int mWeaponId = -1;
    public int mSuspectId = -1;

    public final void Write(FileSegmentStream fstream) {
        fstream.WriteByte((byte) this.mWeaponId);
        fstream.WriteByte((byte) this.mSuspectId);
    }

    public final void Read(FileSegmentStream fstream) {
        this.mWeaponId = fstream.ReadByte();
        this.mSuspectId = fstream.ReadByte();
    }
}
