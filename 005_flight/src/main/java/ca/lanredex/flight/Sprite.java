/*
 * Draws one bitmap into the component's rectangle, using a bitmap and four flag bits read from a
 * package. OnSerialize fills the bitmap and the tile and flip flags. OnDraw packs the flip flags
 * and 0xff into one draw-properties word and lets ApplyTile add the tiling. It then picks either a
 * tiled draw or a plain bitmap-section draw.
 */
package ca.lanredex.flight;

public class Sprite extends Component {

	public FlBitmap mBitmap;
	public boolean mTileInX;
	public boolean mTileInY;
	public boolean mFlipX;
	public boolean mFlipY;


	public void OnSerialize(Package package0) {
		StaticHost0.ca_lanredex_flight_Component_OnSerialize_SB(package0, this);
		mBitmap = (FlBitmap) StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte)21, true, false, package0);

		// Bit 0 tiles in X, bit 1 tiles in Y, bit 2 flips X and bit 3 flips Y; for example, 0x5
		// gives tiling in X and a flip in X.
		byte properties = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(package0.mStream);
		mTileInX = (properties & 0x1) != 0;
		mTileInY = (properties & 0x2) != 0;
		mFlipX = (properties & 0x4) != 0;
		mFlipY = (properties & 0x8) != 0;
	}

	public void OnDraw(DisplayContext displayContext) {
		int drawProperties = 0;

		// A sprite with no bitmap draws nothing.
		if(mBitmap == null)
			return;

		// flip mode is stored in the upper half of the draw properties
		if(!mFlipX) {
			// FlipY alone gives 1<<16, flipX alone gives 2<<16, and both give 3<<16.
			if(!mFlipY)
				drawProperties = 0;
			else
				drawProperties = 65536;
		}
		else {
			if(!mFlipY)
				drawProperties = 131072;
			else
				drawProperties = 196608;
		}
		// Sets the low byte to 0xff; for example, a flip in X only gives 0x200ff.
		drawProperties |= 0xff;

		drawProperties = StaticHost0.ca_lanredex_flight_FlDrawPropertyUtil_ApplyTile(
				drawProperties, mTileInX, mTileInY);
		// The tiled draw takes the full bitmap as its source and fills the whole rect. The plain
		// draw takes a section at the bitmap origin, sized to the rect.
		if((mTileInX || mTileInY)) {
			StaticHost0.ca_lanredex_flight_DisplayContext_DrawTiledBitmapSection_SB(mBitmap, mBitmap.mDataWidth, mBitmap.mDataHeight,
					(short) 0, (short) 0, (short)0, (short)0, mBitmap.mDataWidth, mBitmap.mDataHeight,
					mRect_left, mRect_top, mRect_width, mRect_height,
					drawProperties, displayContext);
		}
		else {
			StaticHost0.ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB(mBitmap,
					mRect_left, mRect_top,
					(short)0, (short)0, mRect_width, mRect_height,
					drawProperties, displayContext);
		}
	}
}
