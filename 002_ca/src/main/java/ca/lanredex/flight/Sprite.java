/*
 * Draws a bitmap inside the component's rectangle, either once or tiled, with optional horizontal
 * and vertical flipping. OnSerialize loads the bitmap pointer and then one flag byte. OnDraw turns
 * those flags into a draw-properties value through FlDrawPropertyUtil and then picks the plain or
 * the tiled draw call. SetBitmap resizes the component to the bitmap only when tiling is off.
 */
package ca.lanredex.flight;

public class Sprite extends Component
{
    public boolean mTileInX;
    public boolean mTileInY;
    public boolean mFlipX;
    public boolean mFlipY;
    public FlBitmap mBitmap;

    /**
     * Invalidates only on a real change, so repeated calls with the same value cause no redraw.
     */
    public final void SetFlipX(boolean flipX)
    {
        if(mFlipX != flipX)
        {
            mFlipX = flipX;
            Invalidate();
        }
    }

    public void OnDraw(DisplayContext dc)
    {
        if(mBitmap == null)
        {
            return;
        }
        int properties = FlDrawPropertyUtil.FlipXYToTransform(mFlipX, mFlipY);
        properties = FlDrawPropertyUtil.ApplyTransform(255, properties);
        properties = FlDrawPropertyUtil.ApplyTile(properties, mTileInX, mTileInY);
        if(!mTileInX && !mTileInY)
        {
            // Untiled: the section starts at the bitmap's origin and takes the rectangle's width
            // and height.
            dc.DrawBitmapSection(mBitmap, mRect_left, mRect_top, (short)0, (short)0, mRect_width, mRect_height, properties);
        } else
        {
            short dataWidth = mBitmap.mDataWidth;
            short dataHeight = mBitmap.mDataHeight;
            // Tiled: the whole bitmap data area is passed as the tile source, laid over the
            // component rectangle.
            dc.DrawTiledBitmapSection(mBitmap, mBitmap.mDataWidth, mBitmap.mDataHeight, (short)0, (short)0, (short)0, (short)0, dataWidth, dataHeight, mRect_left, 
                mRect_top, mRect_width, mRect_height, properties);
        }
    }

    public void OnSerialize(Package pkg)
    {
        super.OnSerialize(pkg);
        mBitmap = FlBitmap.Cast$5822fcd3(pkg.SerializePointer((byte)21, true, false));
        // Read after the pointer to keep the stream order. Flag bits are 1 tile X, 2 tile Y, 4
        // flip X and 8 flip Y, so a byte of 5 turns on tiling in X and flipping in X.
        byte b = pkg.SerializeIntrinsic$132bd3();
        mTileInX = (b & 1) != 0;
        mTileInY = (b & 2) != 0;
        mFlipX = (b & 4) != 0;
        mFlipY = (b & 8) != 0;
    }

    public static Sprite Cast(Object obj)
    {
        return (Sprite)obj;
    }

    public final void SetBitmap(FlBitmap bitmap)
    {
        mBitmap = bitmap;
        // Tiled sprites keep their current size, and a null bitmap leaves the size as it was.
        if(mBitmap != null && !mTileInX && !mTileInY)
        {
            SetSize(mBitmap.mDataWidth, mBitmap.mDataHeight);
        }
    }

    public final void SetTileableXY(boolean tileable)
    {
        mTileInX = tileable;
        mTileInY = tileable;
    }
}
