/*
 * Maps bytes to glyph indices and works out character widths from a sprite frame table. indexOf
 * expects table to hold a first code at [1], a count at [2] and glyph indices from [3].
 * getCharWidth normalizes the byte, looks it up and reads the width entries of that glyph's
 * eight-entry record.
 */
package ca.lanredex.flight;

public final class GlyphTable
{
    public short[] table;
    public ShortArrayHolder font;
    
    public GlyphTable() {
        this.table = null;
    }
    
    public final int indexOf(final byte b) {
        // The byte is offset from the first code; with first code 32 and count 95, byte 65 gives n
        // 33 and returns table[36]. Anything outside the range yields 255, meaning no glyph.
        final short n = (short)((b & 0xFF) - (this.table[1] & 0xFF));
        if (n >= 0 && n < (this.table[2] & 0xFF)) {
            return this.table[n + 3] & 0xFF;
        }
        return 255;
    }
    
    public static byte normalizeChar(byte b) {
        final int code = b & 0xFF;
        // Line breaks and codes 29, 31 and 255 become 0, while 160 and 30 become a plain space.
        if (code == 10 || code == 13 || code == 31 || code == 29 || code == 255) {
            b = 0;
        }
        else if (code == 160 || code == 30) {
            b = 32;
        }
        return b;
    }
    
    public final int getCharWidth(final SpriteFrames spriteFrames, final byte b, final boolean noSpacing, final boolean altWidth, final boolean altEnabled) {
        final short[] table = spriteFrames.frameData.data;
        final int index = this.indexOf(normalizeChar(b));
        int width;
        if (index == 255) {
            width = 0;
        }
        else {
            // Each glyph occupies eight entries in the frame table.
            final int offset = index << 3;
            // The alternate width entry is read only when both flags are set; spacing from entry 4
            // is added unless noSpacing is set.
            if (altWidth && altEnabled) {
                width = table[offset + 2];
            }
            else {
                width = table[offset + 6];
            }
            if (!noSpacing) {
                width += table[offset + 4];
            }
        }
        return width;
    }
}
