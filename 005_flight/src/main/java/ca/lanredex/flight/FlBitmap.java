package ca.lanredex.flight;

/**
 * An abstract bitmap holding pixel bytes with their width and height, whose subclasses apply a
 * palette.
 */
public abstract class FlBitmap {
    public short mDataWidth;
    public byte[] mData = null;
    public short mDataHeight;
    public abstract void SetPalette(byte[] bArr);
}
