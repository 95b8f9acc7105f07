/*
 * Stores one visibility flag for each of nine weapon slots, all visible at construction and all
 * cleared by OnDelete.
 */
package ca.lanredex.flight;

final public class WeaponVisibility {
	
	public final boolean GetWeaponVisibility(int slot) {
		return mWeaponVisibility[slot];
	}

	public WeaponVisibility() {
		for ( int loop = 0; loop < 9; loop++ ) {
			mWeaponVisibility[loop] = true;
		}
	}
	
	public final void SetWeaponVisibility(int slot, boolean visibility) {
		mWeaponVisibility[slot] = visibility;
	}
	
	public final void OnDelete() {
		for ( int loop = 0; loop < 9; loop++ ) {
			mWeaponVisibility[loop] = false;
		}
	}
	
	/**
	 * Read and Write handle the nine flags in slot order, so data written by Write reads back
	 * unchanged. A slot outside 0 to 8 throws ArrayIndexOutOfBoundsException.
	 */
	public final void Read(FileSegmentStream stream) {
		for ( int loop = 0; loop < 9; loop++ ) {
			mWeaponVisibility[loop] = stream.ReadBoolean();
		}
	}
	
	public final void Write(FileSegmentStream stream) {
		for ( int loop = 0; loop < 9; loop++ ) {
			stream.WriteBoolean( mWeaponVisibility[loop] );
		}
	}

	public boolean[] mWeaponVisibility = new boolean[9];
}
