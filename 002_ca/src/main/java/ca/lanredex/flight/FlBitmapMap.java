/*
 * Holds a blob of 8-short records, one per element, over a single reference bitmap, and draws an
 * element by copying its source rectangle with optional flips and tiling. In the record, slots 0–1
 * are the source x and y, 2–3 the source size, 4–5 the draw offset and 6–7 the public size.
 */
package ca.lanredex.flight;

public final class FlBitmapMap {

    public final short GetPublicSizeXAt(int index) {
        return this.mBlob[(index << 3) + 6];
    }

    public final short GetPublicSizeYAt(int index) {
        return this.mBlob[(index << 3) + 7];
    }

    public final int GetBitmapCount() {
        return FlBitmapMapBlob.GetBitmapCount_(this.mBlob);
    }

    public final void DrawElementAt(int index, DisplayContext displayContext, short x, short y, short width, short height, boolean flipX, boolean flipY, boolean tileX, boolean tileY) {
        int drawProperties = FlDrawPropertyUtil.ApplyTile(FlDrawPropertyUtil.ApplyTransform(255, FlDrawPropertyUtil.FlipXYToTransform(flipX, flipY)), tileX, tileY);
        int base = index << 3;
        short[] blob = this.mBlob;
        // A flip mirrors the offset within the public size. With public width 20, offset 3 and
        // source width 10, the element draws at x + 3 unflipped and at x + 7 flipped.
        short drawX = flipX ? (short) (x + blob[base + 6] - blob[base + 4] - blob[base + 2]) : (short) (x + blob[base + 4]);
        short drawY = flipY ? (short) (y + blob[base + 7] - blob[base + 5] - blob[base + 3]) : (short) (y + blob[base + 5]);
        // Tiling passes the offset relative to x and y plus the target box. The plain path ignores
        // width and height.
        if (tileX || tileY) {
            displayContext.DrawTiledBitmapSection(this.mReferenceBitmap, blob[base + 6], blob[base + 7], (short) (drawX - x), (short) (drawY - y), blob[base + 0], blob[base + 1], blob[base + 2], blob[base + 3], x, y, width, height, drawProperties);
        } else {
            displayContext.DrawBitmapSection(this.mReferenceBitmap, drawX, drawY, blob[base + 0], blob[base + 1], blob[base + 2], blob[base + 3], drawProperties);
        }
    }

    public final void OnSerialize(Package pak) {
        this.mBlob = FlBitmapMapBlob.Cast$9a9967b(pak.SerializePointer((byte) 52, false, false));
        this.mReferenceBitmap = FlBitmap.Cast$5822fcd3(pak.SerializePointer((byte) 21, true, false));
    }

    public static FlBitmapMap Cast$4864501b(Object srcObj) {
        return (FlBitmapMap) srcObj;
    }

    public FlBitmap mReferenceBitmap;
    public short[] mBlob;
}
