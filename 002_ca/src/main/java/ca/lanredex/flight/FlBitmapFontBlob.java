/*
 * Draws and measures text with glyphs taken from an FlBitmapMap. Each string byte is normalized by
 * GetIdenticalChar and mapped to a glyph index through mIndexFromCharCode. That glyph's 8-short
 * record in the map's blob gives its source rectangle, recede and advance. mFontMetrics[0] holds
 * the font version, and versions above 3 add kerning pairs that are found by binary search. A
 * freshly serialized lookup table is all zeros, so every lookup reports no glyph (255) until
 * CreateCharCodeMap fills it.
 */
package ca.lanredex.flight;

public final class FlBitmapFontBlob extends FlFontBlob {

    public final byte GetAscent() {
        return this.mFontMetrics[3];
    }

    public final byte GetLeading() {
        return this.mFontMetrics[2];
    }

    public final byte GetLineHeight() {
        return this.mFontMetrics[1];
    }

    /**
     * A count of 0 draws nothing, and a negative count means the rest of the string from start.
     * The x position is advanced locally from each glyph's advance and recede.
     */
    public final void DrawString(FlBitmapMap bitmapMap, DisplayContext displayContext, FlString flString, short x, short y, int start, int count) {
        if (count == 0) {
            return;
        }
        if (count < 0) {
            count = flString.GetLength() - start;
            if (count <= 0) {
                return;
            }
        }
        boolean isFirst = true;
        // Versions above 3 look one character ahead so the kerning for each pair can shift x after
        // the first character is drawn. Only the final character is normalized as last, so a soft
        // hyphen shows only at the end of the run.
        if (GetVersion() > 3) {
            int next = start + 1;
            byte current = GetIdenticalChar(flString.GetCharAt(start), count == 1);
            while (count > 1) {
                byte previous = current;
                byte rawChar = flString.GetCharAt(next);
                count--;
                boolean isLast = count == 1;
                next++;
                current = GetIdenticalChar(rawChar, isLast);
                // A character normalized to 0 is neither drawn nor kerned.
                if (previous != 0) {
                    int index = GetIndexOfChar(previous);
                    if (index != 255) {
                        x = DrawChar(bitmapMap, displayContext, index, x, y, isFirst);
                        isFirst = false;
                        int kerningIndex = GetKerningPairIndex((short) previous, (short) current);
                        if (kerningIndex != -1) {
                            // The pair offset is added after drawing, so it moves the following
                            // glyph; an offset of -2 pulls it 2 pixels left.
                            x = (short) (x + FlKerningPair.GetAdvanceOffset_(this.mKerningList[kerningIndex]));
                        }
                    }
                }
            }
            if (current != 0) {
                int lastIndex = GetIndexOfChar(current);
                if (lastIndex != 255) {
                    DrawChar(bitmapMap, displayContext, lastIndex, x, y, isFirst);
                    return;
                }
                return;
            }
            return;
        }
        // Older versions draw each character in turn with no kerning; count is at least 1 here.
        do {
            byte character = GetIdenticalChar(flString.GetCharAt(start), count == 1);
            start++;
            if (character != 0) {
                int index = GetIndexOfChar(character);
                if (index != 255) {
                    x = DrawChar(bitmapMap, displayContext, index, x, y, isFirst);
                    isFirst = false;
                }
            }
            count--;
        } while (count != 0);
    }

    /**
     * Matches DrawString's spacing. Every character but the last adds its advance, plus its recede
     * unless it comes first, plus any kerning for versions above 3. The last character uses its
     * bitmap width instead of its advance when exactLastWidth is set. Example: advances 5 and 6
     * and recedes of 1, with isFirst true and exactLastWidth false, give 5 + (6 + 1) = 12.
     */
    public final int GetLineWidth(FlBitmapMap bitmapMap, FlString flString, int start, int count, boolean exactLastWidth, boolean isFirst) {
        int width = 0;
        if (count < 0) {
            count = flString.GetLength() - start;
        }
        if (count <= 0) {
            return 0;
        }
        // trailing characters that draw nothing are not measured
        do {
            // Trailing 255 bytes, newlines and characters with no glyph are dropped from count
            // before measuring.
            byte lastChar = flString.GetCharAt((start + count) - 1);
            if (lastChar != -1 && lastChar != 10 && GetIndexOfChar(lastChar) != 255) {
                break;
            }
            count--;
        } while (count > 0);
        int next = start + 1;
        byte current = flString.GetCharAt(start);
        while (count-- > 1) {
            byte previous = current;
            current = flString.GetCharAt(next);
            next++;
            width += GetCharWidth(bitmapMap, previous, isFirst, false, exactLastWidth);
            if (GetVersion() > 3) {
                short previousChar = GetIdenticalChar(previous, false);
                // Kerning keys use normalized characters, and the final one is normalized as last,
                // the same way drawing does it.
                short currentChar = GetIdenticalChar(current, count == 1);
                int kerningIndex = GetKerningPairIndex(previousChar, currentChar);
                if (kerningIndex != -1) {
                    width += (short) FlKerningPair.GetAdvanceOffset_(this.mKerningList[kerningIndex]);
                }
            }
            isFirst = false;
        }
        return width + GetCharWidth(bitmapMap, current, isFirst, true, exactLastWidth);
    }

    public final int GetCharWidth(FlBitmapMap bitmapMap, byte character, boolean isFirst, boolean isLast, boolean exactLastWidth) {
        short[] blob = bitmapMap.mBlob;
        int index = GetIndexOfChar(GetIdenticalChar(character, isLast));
        if (index == 255) {
            return 0;
        }
        // Records are 8 shorts each, so glyph 5 starts at 40. Slot 2 is the bitmap width, 4 the
        // recede and 6 the advance.
        int base = index << 3;
        int width = ((isLast && exactLastWidth) ? blob[base + 2] : blob[base + 6]);
        if (!isFirst) {
            width += blob[base + 4];
        }
        return width;
    }

    /**
     * Returns the glyph's recede from slot 4 of its record, or 0 when the character has no glyph.
     */
    public final int GetCharRecede(FlBitmapMap bitmapMap, byte character, boolean isLast) {
        short[] blob = bitmapMap.mBlob;
        int index = GetIndexOfChar(GetIdenticalChar(character, isLast));
        if (index != 255) {
            return blob[(index << 3) + 4];
        }
        return 0;
    }

    /**
     * Reads the fields in a fixed order: the bitmap map blob, the lookup table size, 17 metric
     * bytes, then the kerning count and pairs for versions above 3. The version comes from the
     * metrics, so they must be read first. With no pairs mKerningList stays null, and the binary
     * search never touches it because high starts at -1.
     */
    public final FlFontBlob OnSerialize(Package pak) {
        this.mBitmapMapBlob = FlBitmapMapBlob.Cast$9a9967b(pak.SerializePointer((byte) 52, false, false));
        this.mIndexFromCharCode = new short[pak.SerializeIntrinsic$134621()];
        this.mFontMetrics = pak.SerializeIntrinsics$1cf9d9ca(17);
        if (GetVersion() > 3) {
            this.mKerningListLength = pak.SerializeIntrinsic$136bb5();
            if (this.mKerningListLength > 0) {
                this.mKerningList = new int[this.mKerningListLength][];
            }
            for (int i = 0; i < this.mKerningListLength; i++) {
                this.mKerningList[i] = FlKerningPair.Cast$3a570305(pak.SerializePointer((byte) 111, false, false));
            }
        }
        return this;
    }

    /**
     * Table layout: entry 0 is the first character code, entry 1 the number of codes, then one
     * glyph index per code. Example: with first 32 and count 95, code 65 gives offset 33 and reads
     * entry 35. Codes outside the range return 255, and so do unused codes, whose -1 entries mask
     * to 255.
     */
    private int GetIndexOfChar(byte character) {
        int code = character & 255;
        int offset = (short) (code - (this.mIndexFromCharCode[0] & 255));
        if (offset < 0 || offset >= (this.mIndexFromCharCode[1] & 255)) {
            return 255;
        }
        return this.mIndexFromCharCode[2 + offset] & 255;
    }

    /**
     * Runs only while the table is unfilled. The code range comes from the low byte of slot 7 in
     * the first and last records. Every slot starts at -1 before each record writes its own index.
     * Example: records with codes 32, 33 and 65 give 34 entries, where 32 maps to 0, 33 to 1 and
     * 65 to 2.
     */
    public final void CreateCharCodeMap(short[] pBitmapMapBlobData, int bitmapCount) {
        if (this.mIndexFromCharCode[1] == 0) {
            int firstCode = pBitmapMapBlobData[7] & 255;
            int lastCode = (pBitmapMapBlobData[((bitmapCount - 1) << 3) + 7]) & 255;
            short[] indexFromCharCode = this.mIndexFromCharCode;
            for (int code = firstCode; code <= lastCode; code++) {
                indexFromCharCode[(2 + code) - firstCode] = -1;
            }
            int i = 0;
            while (i < bitmapCount) {
                indexFromCharCode[2 + ((((pBitmapMapBlobData[(i << 3) + 7]) & 255) - firstCode))] = (short) i;
                i++;
            }
            this.mIndexFromCharCode[0] = (short) firstCode;
            this.mIndexFromCharCode[1] = (short) ((lastCode - firstCode) + 1);
        }
    }

    private short DrawChar(FlBitmapMap bitmapMap, DisplayContext displayContext, int index, short x, short y, boolean isFirst) {
        short[] blob = bitmapMap.mBlob;
        int base = index << 3;
        short advance = blob[base + 6];
        short recede = blob[base + 4];
        if (isFirst) {
            // Only the first glyph is pulled left by its recede; later glyphs already gained that
            // recede from the previous return value.
            x -= recede;
        }
        short height = blob[base + 3];
        bitmapMap.DrawElementAt(index, displayContext, x, y, advance, height, false, false, false, false);
        // Returns the pen position for the next glyph, which is the advance plus the recede past
        // the drawn x.
        return (short) (x + advance + recede);
    }

    private byte GetIdenticalChar(byte character, boolean isLast) {
        int code = character & 255;
        // These codes map to 0, which means nothing is drawn. Codes 160 and 30 become a space, and
        // the soft hyphen (173) becomes '-' only as the last character.
        if (code == 10 || code == 13 || code == 31 || code == 29 || code == 255) {
            return 0;
        }
        if (code == 160 || code == 30) {
            return 32;
        }
        if (code == 173) {
            return isLast ? (byte) 45 : 0;
        }
        return character;
    }

    private int GetKerningPairIndex(short first, short second) {
        // Packs the first character into the high 16 bits and the second into the low 16, so 65
        // then 86 gives 4259926. The search relies on mKerningList being sorted ascending by
        // GetHashCode_.
        int key = (65535 & second) | ((first << 16) & -65536);
        int low = 0;
        int high = this.mKerningListLength - 1;
        while (low <= high) {
            int middle = (low + high) >> 1;
            int hashCode = FlKerningPair.GetHashCode_(this.mKerningList[middle]);
            if (key == hashCode) {
                return middle;
            }
            if (key < hashCode) {
                high = middle - 1;
            } else {
                low = middle + 1;
            }
        }
        return -1;
    }

    private byte GetVersion() {
        return this.mFontMetrics[0];
    }

    public FlBitmapFontBlob() {
        this.mIndexFromCharCode = null;
        this.mKerningList = null;
        this.mFontMetrics = null;
    }

    public short[] mBitmapMapBlob;
    public int[][] mKerningList;
    public short mKerningListLength;
    public short[] mIndexFromCharCode;
    public byte[] mFontMetrics;
}
