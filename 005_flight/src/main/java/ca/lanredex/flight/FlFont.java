/*
 * Groups a font blob and bitmap map with the components, byte offsets and thicknesses used for the
 * background, underline and strikethrough.
 */
package ca.lanredex.flight;

public final class FlFont {

    public FlFontBlob mFontBlob;
    public FlBitmapMap mBitmapMap;
    public Component mBackground;
    public Component mUnderline;
    public Component mStrikethrough;
    public byte mUnderlineOffset;
    public byte mUnderlineThickness;
    public byte mStrikeOffset;
    public byte mStrikeThickness;

}
