/*
 * Bitmap font data: a bitmap map, font metrics bytes, and a kerning list with its length. The
 * metrics and the kerning list start as null.
 */
package ca.lanredex.flight;

public final class FlBitmapFontBlob extends FlFontBlob {
    public short[] mBitmapMapBlob;
    public byte[] mFontMetrics = null;
    public int[][] mKerningList = null;
    public short mKerningListLength;

    public FlBitmapFontBlob() {
    }
}
