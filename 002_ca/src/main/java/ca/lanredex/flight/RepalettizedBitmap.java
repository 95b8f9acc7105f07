/*
 * Stores a recolored copy of a source bitmap. OnSerialize reads the source and a palette through
 * the package, copies the source's attributes, and builds the recolored image. It then keeps the
 * source, so that SetPalette can rebuild the image from that same source with a new palette.
 */
package ca.lanredex.flight;

public final class RepalettizedBitmap extends FlBitmapImplementor {
	
	// Reads the source bitmap and palette, then builds the recolored image.
	public final void OnSerialize(Package pckg) {
		FlBitmap source = FlBitmap.Cast$5822fcd3(pckg.SerializePointer((byte) 21, true, false));
		this.CloneAttributes(source);

		byte[] palette = Palette.Cast$2ce84be5(pckg.SerializePointer((byte) 33, false, false));
		this.CreateRepalettizedBitmap(source, palette);

		// The source is stored last, so SetPalette only has a source to work from after
		// OnSerialize has run.
		mSourceBitmap = source;
	}
	
	public final void SetPalette(byte[] newPalette) {
		this.CreateRepalettizedBitmap(mSourceBitmap, newPalette);
	}
	
	private void CreateRepalettizedBitmap(FlBitmap source, byte[] palette) {
		super.CreateImageForRepalettization(source, palette);
	}

	static public RepalettizedBitmap Cast(Object o) {
		return (RepalettizedBitmap) o;
	}

	public FlBitmap mSourceBitmap;
}
