/*
 * Builds its image from a source bitmap and palette bytes. OnSerialize reads both from the
 * package, copies the source's data size, builds the image and keeps the source. SetPalette
 * rebuilds the image from that stored source.
 */
package ca.lanredex.flight;

public final class RepalettizedBitmap extends FlBitmapImplementor {
	public FlBitmap mSourceBitmap;
	
	public final void SetPalette(byte paletteData[]) {
		StaticHost0.ca_lanredex_flight_FlBitmapImplementor_CreateImageForRepalettization_SB(mSourceBitmap, paletteData, this);
	}
	
	public final void OnSerialize(Package thePackage) {
		// The source must be read before the palette because both come from the same package in
		// sequence.
		FlBitmap sourceBitmap = (FlBitmap )StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 0x15, true, false, thePackage );
		mDataWidth  = sourceBitmap.mDataWidth;
		mDataHeight = sourceBitmap.mDataHeight;
		StaticHost0.ca_lanredex_flight_FlBitmapImplementor_CreateImageForRepalettization_SB(
				sourceBitmap,
				(byte[] )StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 33, false, false, thePackage),
				this);
		mSourceBitmap = sourceBitmap;
	}
	
	
}
