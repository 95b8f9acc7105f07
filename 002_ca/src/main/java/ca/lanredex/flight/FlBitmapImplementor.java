package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public class FlBitmapImplementor extends FlBitmap {

    public FlBitmapImplementor() {
    }

    public void OnSerialize(Package pak) {
        int prefetchSize = pak.SerializeIntrinsic$134621();
        int paletteSize = pak.SerializeIntrinsic$136bb5();
        int transparencySize = pak.SerializeIntrinsic$136bb5();
        boolean cachedForRepalettize = pak.SerializeIntrinsic$138603();
        int localSize = 33;
        int paletteOffset = 3 * paletteSize;
        if (paletteSize > 0) {
            paletteOffset += 12;
            localSize = 33 + paletteOffset;
        }
        if (transparencySize > 0) {
            localSize += transparencySize + 12;
            prefetchSize -= transparencySize + 4;
        }
        byte[] localData = new byte[localSize + (4 + prefetchSize - 21 + 10 + 4)];
        int localOffset = Library_loadBytes(pak, 17, localData, StringUtils.StringToBytes("\u8950\u4e47\u0d0a\u1a0a\u0000\r\u4948\u4452", localData, 0)) + paletteOffset;
        if (transparencySize > 0) {
            localData[localOffset++] = 0;
            localData[localOffset++] = 0;
            localData[localOffset++] = (byte) (transparencySize >>> 8);
            localData[localOffset++] = (byte) (255 & transparencySize);
            localOffset = Library_loadBytes(pak, transparencySize + 4, localData, StringUtils.StringToBytes("\u7452\u4e53", localData, localOffset));
        }
        localOffset = Library_loadBytes(pak, 4, localData, localOffset);
        localOffset = StringUtils.StringToBytes("\u4944\u4154", localData, localOffset);
        localOffset = Library_loadBytes(pak, prefetchSize - 21, localData, localOffset);
        StringUtils.StringToBytes("\u0000\u4945\u4e44\uae42\u6082", localData, localOffset);

        byte[] paletteData = Palette.Cast$2ce84be5(pak.SerializePointer((byte) 33, false, false));
        if (paletteData != null) {
            CreateImage(localData, Palette.GetData_(paletteData));
        } else {
            CreateImage(localData, null);
        }
        if (!cachedForRepalettize) {
            localData = null;
        }
        mData = localData;
    }

    public void SetPalette(byte[] p) {
    }

    public final void CreateImageForRepalettization(FlBitmap bitmap, byte[] p) {
        CreateImage(bitmap.mData, Palette.GetData_(p));
        mData = null;
    }

    private static final int k_PngBufferSize = 33;

    public final void CreateImage(byte[] bitmapData, byte[] p) {
        if (p != null) {

            // chunk size
            int pngPalSize = p.length - 4;
            bitmapData[k_PngBufferSize] = 0;
            bitmapData[k_PngBufferSize + 1] = 0;
            bitmapData[k_PngBufferSize + 2] = (byte) (pngPalSize >>> 8);
            bitmapData[k_PngBufferSize + 3] = (byte) (255 & pngPalSize);

            StringUtils.StringToBytes("\u504c\u5445", bitmapData, k_PngBufferSize + 4);

            System.arraycopy(p, 0, bitmapData, k_PngBufferSize + 8, p.length);
        }
        Image localBitmap = Image.createImage(bitmapData, 0, bitmapData.length);
        mDataWidth = (short) localBitmap.getWidth();
        mDataHeight = (short) localBitmap.getHeight();
        mImage = localBitmap;
    }

    public final Image getImage() {
        return mImage;
    }

    public final void CloneAttributes(FlBitmap bitmap) {
        mDataWidth = bitmap.mDataWidth;
        mDataHeight = bitmap.mDataHeight;
    }

    public static int Library_loadBytes(Package pak, int size, byte[] localData, int offset) {
        pak.ReadBufferAtOffset(localData, offset, size);
        return offset + size;
    }

    public Image mImage;
}
