/*
 * A font that hands measuring and glyph drawing to an FlFontBlob, passing its FlBitmapMap along,
 * and draws optional background, underline and strikethrough components around the text.
 * OnSerialize has to run first, because it fills every field from a Package in a fixed order. For
 * bitmap-font blobs it also links the map to the blob's bitmap data and builds the character-code
 * map. The shorter overloads fill in true for the missing trailing flags.
 */
package ca.lanredex.flight;

public final class FlFont {

    public static FlFont Cast$be01453(Object object) {
        return (FlFont) (object);
    }

    public final int GetLineWidth(final FlString string, int firstCharPos, int numCharsToMeasure, boolean displayUnderline, boolean fillMissingWithSpaces) {
        // Zero characters return 0 without calling the blob.
        if (numCharsToMeasure == 0) {
            return 0;
        } else {
            return mFontBlob.GetLineWidth(mBitmapMap, string, firstCharPos, numCharsToMeasure, displayUnderline, fillMissingWithSpaces);
        }
    }

    public final int GetLineWidth(final FlString string) {
        // Measures the whole string from position 0, with underline and missing-character filling
        // both on.
        return GetLineWidth(string, 0, string.GetLength());
    }

    public final int GetLineHeight() {
        return mFontBlob.GetLineHeight();
    }

    public final byte GetAscent() {
        return mFontBlob.GetAscent();
    }

    public final int GetCharWidth(byte ucChar, boolean bKerning, boolean bMeasuringFirst, boolean bWantUnderline) {
        return mFontBlob.GetCharWidth(mBitmapMap, ucChar, bKerning, bMeasuringFirst, bWantUnderline);
    }

    public final int GetCharRecede(byte ucChar, boolean bKerning) {
        return mFontBlob.GetCharRecede(mBitmapMap, ucChar, bKerning);
    }

    public final byte GetLeading() {
        return mFontBlob.GetLeading();
    }

    public final void DrawString(DisplayContext vDC, final FlString string, short iX, short iY, short iWidth, int drawProperty, int drawPropertyAlpha) {
        if (mBackground != null) {
            // The band is the line height minus the leading; height 14 and leading 2 give a band
            // 12 pixels tall. It is drawn before the glyphs so the text lands on top.
            mBackground.SetRect(iX, iY, iWidth, (short) (mFontBlob.GetLineHeight() - mFontBlob.GetLeading()));

            mBackground.OnDraw(vDC);
        }
        mFontBlob.DrawString(mBitmapMap, vDC, string, iX, iY, drawProperty, drawPropertyAlpha);
        if (mUnderline != null) {
            // Underline and strikethrough are drawn after the text, iWidth wide, at iY plus their
            // serialized offset.
            mUnderline.SetRect(iX, (short) (iY + mUnderlineOffset), iWidth, (short) mUnderlineThickness);
            mUnderline.OnDraw(vDC);
        }
        if (mStrikethrough != null) {
            mStrikethrough.SetRect(iX, (short) (iY + mStrikeOffset), iWidth, (short) mStrikeThickness);
            mStrikethrough.OnDraw(vDC);
        }
    }

    private int GetLineWidth(final FlString string, int firstCharPos, int numCharsToMeasure) {
        return GetLineWidth(string, firstCharPos, numCharsToMeasure, true);
    }

    public final int GetLineWidth(final FlString string, int firstCharPos, int numCharsToMeasure, boolean displayUnderline) {
        return GetLineWidth(string, firstCharPos, numCharsToMeasure, displayUnderline, true);
    }

    public final int GetCharWidth(byte ucChar, boolean bKerning, boolean bMeasuringFirst) {
        return GetCharWidth(ucChar, bKerning, bMeasuringFirst, true);
    }

    public FlBitmapMap mBitmapMap;
    public FlFontBlob mFontBlob;
    public Component mBackground;
    public Component mUnderline;
    public byte mUnderlineOffset;
    public byte mUnderlineThickness;
    public Component mStrikethrough;
    public byte mStrikeOffset;
    public byte mStrikeThickness;

    public final void OnSerialize(Package package_) {
        // Read order: blob, bitmap map, background, underline, strikethrough. Each offset and
        // thickness byte pair is read only when the pointer before it is non-null.
        mFontBlob = FlFontBlob.Cast$469ed059(package_.SerializePointer((byte) 112, true, false));
        mBitmapMap = FlBitmapMap.Cast$4864501b(package_.SerializePointer((byte) 37, true, false));
        if (mFontBlob instanceof FlBitmapFontBlob) {
            // The map takes its blob array from the font blob before the char-code map is built
            // from that array and the map's bitmap count.
            mBitmapMap.mBlob = ((FlBitmapFontBlob) mFontBlob).mBitmapMapBlob;
            final short[] bitmapMapBlob = mBitmapMap.mBlob;
            final int bitmapCount = mBitmapMap.GetBitmapCount();
            ((FlBitmapFontBlob) mFontBlob).CreateCharCodeMap(bitmapMapBlob, bitmapCount);
        }

        mBackground = Component.Cast$202d8de5(package_.SerializePointer((byte) 67, true, false));
        mUnderline = Component.Cast$202d8de5(package_.SerializePointer((byte) 67, true, false));
        if (mUnderline != null) {
            mUnderlineOffset = package_.SerializeIntrinsic$132bd3();
            mUnderlineThickness = package_.SerializeIntrinsic$132bd3();
        }
        mStrikethrough = Component.Cast$202d8de5(package_.SerializePointer((byte) 67, true, false));
        if (mStrikethrough != null) {
            mStrikeOffset = package_.SerializeIntrinsic$132bd3();
            mStrikeThickness = package_.SerializeIntrinsic$132bd3();
        }
    }
}
