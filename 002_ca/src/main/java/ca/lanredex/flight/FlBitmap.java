/*
 * Abstract bitmap exposing a platform Image, raw data bytes and pixel size, with subclasses
 * supplying image and palette handling.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public abstract class FlBitmap {

    public byte[] mData = null;
    public short mDataWidth;
    public short mDataHeight;

    public abstract Image getImage();

    public abstract void SetPalette(byte[] palette);

    public static FlBitmap Cast$5822fcd3(Object srcObj) {
        return (FlBitmap) srcObj;
    }
}
