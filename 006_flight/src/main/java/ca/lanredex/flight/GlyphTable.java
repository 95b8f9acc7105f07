/*
 * Maps character bytes to glyph indices through a range table in data, and reads per-glyph widths
 * from eight-value groups in a frame table.
 */
package ca.lanredex.flight;

public final class GlyphTable
{
    public short[] data;
    public ShortTable strings;
    
    public GlyphTable() {
        this.data = null;
    }
    
    public final int lookupIndex(final byte b) {
        // data[1] is the first mapped byte and data[2] the range length. With data[1] = 32, byte
        // 65 gives 33 and returns data[36]; 255 means no glyph.
        final short n = (short)((b & 0xFF) - (this.data[1] & 0xFF));
        if (n < 0 || n >= (this.data[2] & 0xFF)) {
            return 255;
        }
        return this.data[n + 3] & 0xFF;
    }
    
    public final int lookupWidth(final AnimationFrames animationFrames, final byte b, final boolean b2, final boolean b3, final boolean b4) {
        int n = 0;
        final short[] values = animationFrames.frameData.values;
        final int lookupIndex = this.lookupIndex(b);
        // Bytes -1 and 10 always have zero width. b3 together with b4 selects entry 2 instead of
        // entry 6, and a false b2 adds entry 4.
        if (b != -1 && b != 10) {
            if (lookupIndex != 255) {
                final int n2 = lookupIndex << 3;
                if (b3 && b4) {
                    n = values[n2 + 2];
                }
                else {
                    n = values[n2 + 6];
                }
                if (!b2) {
                    n += values[n2 + 4];
                }
            }
        }
        return n;
    }
}
