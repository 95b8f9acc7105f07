/*
 * Measures and draws byte strings glyph by glyph, using a font table and an animation frame set
 * that keeps eight shorts of metrics per glyph. measureRange adds up font widths over a span after
 * dropping trailing bytes that draw nothing. draw walks the span, skips control codes and places
 * each known glyph through the painter, advancing x by values taken from the metrics.
 */
package ca.lanredex.flight;

public final class TextLayout {
    public AnimationFrames painter;
    public byte style;
    public GlyphTable font;

    public final int measureRange(ByteString text, int start, int len, boolean includePad) {
        int total = 0;
        int i = start;
        // A negative len means up to the end of the C-style string, counted from start.
        if (len < 0) {
            len = StringBytes.cstrLength(text.bytes) - i;
        }
        if (len > 0) {
            boolean isFirst = true;
            // skip trailing terminators, newlines and unknown glyphs
            while (len - 1 >= 0) {
                byte b = text.bytes[(i + len) - 1];
                if (!(b == (byte) -1 || b == (byte) 10 || this.font.lookupIndex(b) == 255)) {
                    break;
                }
                len--;
            }
            while (true) {
                int len2 = len;
                len = len2 - 1;
                if (len2 <= 0) {
                    break;
                }
                int i2 = i + 1;
                // The last glyph is flagged when len reaches 0 after the decrement, so lookupWidth
                // can treat the first and last characters differently.
                total += this.font.lookupWidth(this.painter, text.bytes[i], isFirst, len <= 0, includePad);
                isFirst = false;
                i = i2;
            }
        }
        return total;
    }

    public final int measure(ByteString text) {
        return measureRange(text, 0, StringBytes.cstrLength(text.bytes), true);
    }

    public final int baseline() {
        return this.font.data[0];
    }

    public final void draw(TileRenderer target, ByteString text, short x, short y, int start, int len) {
        // A zero len draws nothing; a negative len runs to the end of the string and returns if
        // nothing is left.
        if (len != 0) {
            short[] metrics;
            int off;
            short xi = x;
            short yi = y;
            int i = start;
            if (len < 0) {
                len = StringBytes.cstrLength(text.bytes) - i;
                if (len <= 0) {
                    return;
                }
            }
            boolean isFirst = true;
            int pos = i;
            while (true) {
                int pos2 = pos;
                pos = pos2 + 1;
                byte code = text.bytes[pos2];
                // Codes 10, 13, 31 and 29 are consumed without drawing or moving x, and code 30 is
                // drawn as a space.
                if (code != (byte) 10 && code != (byte) 13 && code != (byte) 31 && code != (byte) 29) {
                    if (code == (byte) 30) {
                        code = (byte) 32;
                    }
                    int idx = this.font.lookupIndex(code);
                    // Bytes without a glyph (index 255) are skipped without advancing x.
                    if (idx != 255) {
                        if (isFirst) {
                            metrics = this.painter.frameData.values;
                            // The first drawn glyph moves x left by metric 4; every drawn glyph
                            // then advances x by metrics 6 and 4 of its eight-short entry.
                            xi = (short) (xi - metrics[(idx << 3) + 4]);
                        }
                        AnimationFrames animationFrames = this.painter;
                        TileRenderer tileRenderer = target;
                        short s = xi;
                        short s2 = yi;
                        metrics = this.painter.frameData.values;
                        off = idx << 3;
                        animationFrames.configure(idx, tileRenderer, s, s2, metrics[off + 6], metrics[off + 7], false, false);
                        xi = (short) (xi + (metrics[(idx << 3) + 6] + metrics[off + 4]));
                        isFirst = false;
                    }
                }
                len--;
                if (len == 0) {
                    return;
                }
            }
        }
    }

    public final int glyphWidth(byte code, boolean leadingSpace, boolean trailingSpace) {
        // Gives the width of a single glyph with padding included, as measureRange does for each
        // character.
        return this.font.lookupWidth(this.painter, code, leadingSpace, trailingSpace, true);
    }
}
