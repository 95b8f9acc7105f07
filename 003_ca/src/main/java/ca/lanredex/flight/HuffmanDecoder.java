/*
 * Maps text bytes to glyph rows of a tile font and draws or measures runs of text. A table built
 * once turns a character code into a glyph index, with 255 meaning no glyph. decodeRun and
 * decodeRange use the same widths, so drawn and measured widths agree.
 */
package ca.lanredex.flight;

public final class HuffmanDecoder extends Element2 {
    
    /**
     * Holds [0] the first code and [1] the count of codes covered, then one glyph index per code,
     * with -1 where there is none.
     */
    private short[] table = null;
    public TileTable codes;

    private byte[] lengths = null;

    /**
     * The size read here must be at least the code range plus two for buildTable to fit.
     */
    public final Element2 readFrom(SaveStream stream) {
        this.codes = (TileTable)stream.readReference((byte)52, false, false);
        this.table = new short[stream.readInt()];
        this.lengths = stream.readBytes(3);
        return this;
    }

    public final byte getHeaderA() {
        return this.lengths[1];
    }

    public final byte getHeaderB() {
        return this.lengths[2];
    }

    /**
     * With table [32, 3, 0, -1, 1], byte 34 gives glyph 1, byte 33 gives 255 from the -1 entry,
     * and byte 40 is out of range and gives 255.
     */
    public final int decodeByte(byte value) {
        int result = 255;
        short offset = (short)((value & 255) - (this.table[0] & 255));
        if(offset >= 0 && offset < (this.table[1] & 255)) {
            result = this.table[offset + 2] & 255;
        }

        return result & 255;
    }

    // Control characters map to 0, no-break spaces to a space, soft hyphens show only at the end
    private static byte mapChar(byte value, boolean isLast) {
        byte result = 0;
        switch(value & 255) {
            case 10:
            case 13:
            case 31:
            case 29:
            case 255:
                break;
            case 160:
            case 30:
                result = 32;
                break;
            case 173:
                result = (byte)45;
                if(!isLast) {
                    result = 0;
                }
                break;
            default:
                result = value;
        }

        return result;
    }

    /**
     * Runs only while the count slot is zero. Column 7 of each eight-short row is the code, and
     * the first and last rows set the range, so rows must be sorted by code. Codes 32 and 34 give
     * [32, 3, 0, -1, 1].
     */
    public final void buildTable(short[] glyphs, int count) {
        if(this.table[1] == 0) {
            int first = glyphs[(0 << 3) + 7] & 255;
            int last = glyphs[((count - 1) << 3) + 7] & 255;
            short[] table = this.table;

            for(int code = first; code <= last; code++) {
                table[code + 2 - first] = -1;
            }

            for(int index = 0; index < count; index++) {
                table[(glyphs[(index << 3) + 7] & 255) + 2 - first] = (short)index;
            }

            table[0] = (short)first;
            table[1] = (short)(last - first + 1);
        }
    }

    /**
     * A negative count draws to the end of the text, and zero draws nothing.
     */
    public final void decodeRun(SpriteFrame frame, Graphics2 gfx, ByteBuffer text, short x, short y, int start, int count) {
        if(count != 0) {
            if(count < 0) {
                count = TextUtil.length(text.bytes) - start;
                if(count <= 0) {
                    return;
                }
            }

            int position = start;
            boolean first = true;

            do {
                byte mapped;
                if((mapped = mapChar(text.bytes[position++], count == 1)) != 0) {
                    int glyph = this.decodeByte(mapped);
                    if(glyph != (-1 & 255)) {
                        TileTable tiles = frame.tileData;
                        short advance = tiles.getValue(glyph, 6);
                        short offset = tiles.getValue(glyph, 4);
                        short drawX = x;
                        // The first glyph is shifted left by its column 4 offset, so the pen moves
                        // by its advance alone; later glyphs move by advance plus offset.
                        if(first) {
                            drawX -= offset;
                        }

                        frame.drawTile(glyph, gfx, drawX, y, advance, tiles.getValue(glyph, 7), false, false);
                        x = (short)(drawX + advance + offset);
                        first = false;
                    }
                }
            } while(--count != 0);
        }

    }

    /**
     * Trailing bytes without a glyph are dropped first; if none has one, the result is 0.
     */
    public final int decodeRange(SpriteFrame frame, ByteBuffer text, int start, int count, boolean flag, boolean isFirst) {
        int total = 0;
        int position = start;
        if(count < 0) {
            count = TextUtil.length(text.bytes) - start;
        }

        if(count > 0) {
            boolean first = isFirst;

            // Skip trailing characters that have no glyph
            do {
                byte value;
                if((value = text.bytes[start + count - 1]) != -1 && value != 10) {
                    if(this.decodeByte(value) != (-1 & 255)) {
                        break;
                    }
                }
            } while(--count > 0);

            while(count-- > 0) {
                total += this.measureByte(frame, text.bytes[position++], first, count <= 0, flag);
                first = false;
            }

            return total;
        }

        return total;
    }

    /**
     * For advance 6 and offset 1, a first glyph measures 6 and later ones 7. A last glyph with
     * flag3 set uses column 2 instead of the advance.
     */
    public final int measureByte(SpriteFrame frame, byte value, boolean flag, boolean flag2, boolean flag3) {
        TileTable tiles = frame.tileData;
        int glyph = this.decodeByte(mapChar(value, flag2));
        int width;
        if(glyph == (-1 & 255)) {
            width = 0;
        } else {
            if(flag2 && flag3) {
                width = tiles.getValue(glyph, 2);
            } else {
                width = tiles.getValue(glyph, 6);
            }

            if(!flag) {
                width += tiles.getValue(glyph, 4);
            }
        }

        return width;
    }
}
