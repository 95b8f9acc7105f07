/*
 * Abstract font data that FlFont calls for measuring and drawing, with each call given the
 * FlBitmapMap to use. Subclasses supply line width, line height, leading, character width and
 * string drawing. Ascent and character recede return 0 unless overridden. Cast$469ed059 is a plain
 * cast and throws ClassCastException for other types.
 */
package ca.lanredex.flight;

public abstract class FlFontBlob {
    public abstract int GetLineWidth(final FlBitmapMap map, final FlString string, int firstCharPos, int numCharsToMeasure, boolean displayUnderline, boolean fillMissingWithSpaces);

    public abstract byte GetLineHeight();

    public byte GetAscent() {
        return 0;
    }

    public abstract int GetCharWidth(final FlBitmapMap map, byte ucChar, boolean bKerning, boolean bMeasuringFirst, boolean bWantUnderline);

    public int GetCharRecede(final FlBitmapMap map, byte ucChar, boolean bKerning) {
        return 0;
    }

    public abstract byte GetLeading();

    public abstract void DrawString(final FlBitmapMap map, DisplayContext vDC, final FlString string, short iX, short iY, int drawProperty, int drawPropertyAlpha);

    public static FlFontBlob Cast$469ed059(Object object) {
        return (FlFontBlob) (object);
    }
}
