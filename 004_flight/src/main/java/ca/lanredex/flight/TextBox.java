package ca.lanredex.flight;

/**
 * Visual object used to display a read-only text string, optionally wrapped
 * onto multiple lines.
 */
final public class TextBox extends Widget2 {

    /** Font used to draw this label. */
    public TextLayout      font;
    /** Justification type. */
    public byte            alignment   = 0;
    /** Label text string. */
    public ByteString      text;
    /** Number of lines of the wrapped text. */
    public short           lineCount   = 1;
    /**
     * If true, the text is wrapped onto multiple lines; otherwise only the
     * width of the whole string is measured.
     */
    public boolean         valid;
    /** Index of the first line drawn. */
    private short          scrollOffset;

    /**
     * Start index of each line in the text; the extra last entry is the end
     * of the text.
     */
    private short[]      lineStarts;
    /** Width of each line of text, in pixels. */
    private short[]      lineOffsets;

    /** Width for which the lines were last computed. */
    private short          lastRow;

    /** Constructor. */
    public TextBox() {
        text = new ByteString();
    }

    /** Constructor. */
    public TextBox(final Widget aParent, final TextLayout aFont, final ByteString aText, final short anX1, final short anY1, final short anX2, final short anY2, final byte anAlignment) {
        setParent(aParent);
        setRect(anX1, anY1, anX2, anY2);
        setFont(aFont);
        setText(aText);
        setAlignment(anAlignment);
    }

    /**
     * Recomputes the line wrapping when the width changed since the last
     * computation.
     */
    public final void resized() {
        // Only wrapped text depends on the width; lastRow holds the width used by the last
        // computeLines, so an unchanged width skips the rewrap.
        if (valid && lastRow != width) {
            computeLines();
        }
    }

    /**
     * Sets this text box's text string, and resizes it accordingly if necessary.
     */
    public final void setText(final ByteString theText) {
        text = theText;
        // When wrapping is off, computeLines only sets lineCount to 1. computeFirstLine then
        // stores the single-line width in lineOffsets[0], which the single-line drawing path
        // reads.
        computeLines();
        if (!valid) {
            computeFirstLine();
        }
        scrollOffset = (short) ((0 >= lineCount) && (lineCount > 0) ? (lineCount - 1) : 0);
        invalidate();
    }

    /**
     * Returns the start index within the text string for the given line number.
     */
    public final int getLineStart(final int aPatternIndex) {
        // Valid indexes run from 0 to lineCount; index lineCount gives the end of the text.
        return lineStarts[aPatternIndex];
    }

    /** Sets the label alignment type. */
    public final void setAlignment(final byte theAlign) {
        if (alignment != theAlign) {
            alignment = theAlign;
            invalidate();
        }
    }

    /** Sets the label's font. */
    public final void setFont(final TextLayout theFont) {
        if (font != theFont) {
            font = theFont;
            computeLines();
            if (!valid) {
                computeFirstLine();
            }
            invalidate();
        }
    }

    /** Draws this text box's string in the current clip region area. */
    public final void paintClipped(final ClipRegion region) {
        final ByteString aText = this.text;
        final TextLayout aFont = this.font;
        if (aText.isEmpty() || (aFont == null)) {
            return;
        }

        // The per-line path is used only for wrapped text with at least two lines. Otherwise the
        // whole string is drawn as one line using lineOffsets[0].
        if (valid && lineCount > 1) {
            final short[] starts = lineStarts;
            final short count = lineCount;
            final short left = x;
            final short top = y;
            final short pwidth = width;
            final short pheight = height;
            final short firstLine = scrollOffset;
            final byte currentAlign = alignment;
            final short[] offsets = lineOffsets;
            if (aFont != null) {
                int lineHeight = aFont.getLineHeight();
                // Lines after the first are one pitch apart: the line height plus the font
                // spacing. For example, height 12 and spacing 2 give a pitch of 14.
                final int linePitch = lineHeight + aFont.alignment;
                final short screenX = (short) (left + region.offsetX);
                final short originY = region.offsetY;
                final short screenY = (short) (top + originY);
                // the whole text box lies inside the clip area horizontally
                final boolean insideX = screenX >= region.clipX && (short) (screenX + pwidth - 1) <= (short) (region.clipX + region.clipW - 1);
                final short clipTop = region.clipY;
                final short clipBottom = (short) (region.clipY + region.clipH - 1);
                final short boxBottom = (short) (screenY + pheight - 1);
                // Number of pixels of the box above the clip top. If this is zero or negative,
                // drawing starts at firstLine.
                final int hiddenAbove = clipTop - screenY;
                int line = firstLine;
                int visibleTop = screenY;
                // skip the lines hidden above the clip area
                if (hiddenAbove > 0) {
                    visibleTop += hiddenAbove;
                    // The first line takes lineHeight and each later line takes linePitch. For
                    // example, with height 12, pitch 14 and 30 hidden pixels, 1 + 18/14 = 2 lines
                    // are skipped. The first drawn line then starts 28 pixels down and is partly
                    // visible.
                    if (hiddenAbove > lineHeight) {
                        line++;
                        line += (hiddenAbove - lineHeight) / linePitch;
                        lineHeight = linePitch;
                    }
                }
                // If every line is above the clip area, nothing is drawn.
                if (line <= count - 1) {
                    short visibleBottom = boxBottom;
                    if (boxBottom > clipBottom) {
                        visibleBottom = clipBottom;
                    }
                    final int skipped = (line - firstLine) * linePitch;
                    // drawText receives coordinates without the region offset, so lineY equals top
                    // plus the skipped pitch. minY and maxY use the same frame.
                    short lineY = (short) (screenY - region.offsetY + skipped);
                    final int minY = visibleTop - originY;
                    final int maxY = visibleBottom - originY;
                    int lineTop = top + skipped;
                    int lineBottom = lineTop + lineHeight;
                    do {
                        // Set only when the box is horizontally inside the clip and this whole
                        // line lies within the visible vertical span. It is reset to false after
                        // the loop.
                        region.clipping = insideX && lineTop >= minY && lineBottom - 1 <= maxY;
                        // The extra last entry of lineStarts makes this valid for the last line. A
                        // wrapped line's length includes its break character.
                        final int len = starts[line + 1] - starts[line];
                        aFont.drawText(region, aText, (short) (left + Interpolation.interpolate(currentAlign, pwidth, offsets[line])), lineY, starts[line], len);
                        lineY += linePitch;
                        line++;
                        lineTop = lineBottom;
                        lineBottom += linePitch;
                    } while (line < count && lineTop <= maxY);
                    region.clipping = false;
                    return;
                }
            }
            return;
        }

        final short left = x;
        final short top = y;
        final short pwidth = width;
        final short pheight = height;
        final byte currentAlign = alignment;
        final int aTextLen = ByteUtils.strlen(aText.bytes);
        // Width stored by computeFirstLine, or line 0's width when wrapping is on with a single
        // line.
        final short maxTextWidth = this.lineOffsets[0];
        // A leading zero byte means an empty zero-terminated string.
        if (aText.bytes[0] != 0) {
            final short screenX = (short) (left + region.offsetX);
            final short screenY = (short) (top + region.offsetY);
            final short clipX = region.clipX;
            final short clipY = region.clipY;
            final short clipWidth = region.clipW;
            final short clipHeight = region.clipH;
            if (screenX >= clipX && screenY >= clipY && (short) (screenX + pwidth - 1) <= (short) (clipX + clipWidth - 1)
                    && (short) (screenY + pheight - 1) <= (short) (clipY + clipHeight - 1)) {
                // fully inside the clip area
                region.clipping = true;
            } else if (!(screenX + pwidth >= clipX && screenY + pheight >= clipY && clipX + clipWidth >= screenX && clipY + clipHeight >= screenY)) {
                // no intersection with the clip area
                return;
            }
            aFont.drawText(region, aText, (short) (left + Interpolation.interpolate(currentAlign, pwidth, maxTextWidth)), top, 0, aTextLen);
            region.clipping = false;
        }
    }

    /**
     * Invalidates the wrapped text when visible, then lays out the widget.
     */
    public final void onLayout() {
        if (visible && valid) {
            invalidate();
        }
        super.onLayout();
    }

    /**
     * Loads this widget instance from a package stream.
     */
    public final void readFrom(final ObjectReader reader) {
        super.readFrom(reader);
        text = null;
        text = (ByteString) reader.readObject((byte) 8, false, false);
        font = (TextLayout) reader.readObject((byte) 1, false, false);
        alignment = reader.readByte();
        // This short is read only to keep the stream position; its value is not used.
        reader.readShort();
        // valid must be read before computeLines because it selects between wrapping and
        // single-line measuring.
        valid = reader.readBoolean();
        computeLines();
        if (!valid) {
            computeFirstLine();
        }
    }

    /** Calculates the word wrapping lengths for this TextBox's string. */
    private void computeLines() {
        final short pwidth = width;
        final TextLayout aFont = font;
        // Without a width or font the line arrays and size are left as they were.
        if ((pwidth == 0) || (aFont == null)) {
            return;
        }

        if (!valid) {
            lineCount = 1;
            return;
        }

        // two entries per line: start index and width
        final IntList lineCoords = new IntList(128, 128);

        final ByteString textSource = this.text;
        short lines = 1;
        // -1 means no word start or break point has been seen yet on the current line.
        short wordStart = -1;
        int wordStartWidth = 0;
        short lineBreak = -1;
        int currentWidth = 0;
        int lineBreakWidth = 0;

        ensureCapacity(lineCoords, 2);
        setStart(lineCoords, 0, 0);

        short index = 0;
        // The text is zero-terminated. Each step looks one byte ahead, so the terminator must be
        // present.
        byte c = textSource.bytes[index];
        int charClass = TextUtil.charClass(c);
        while (c != 0) {
            // save previous character and its class
            final byte lastChar = c;
            final int lastCharClass = charClass;
            c = textSource.bytes[index + 1];
            charClass = TextUtil.charClass(c);

            // a "\r\n" pair is handled on its second character
            if (lastChar != '\r' || c != '\n') {
                // can the line be broken after this character?
                boolean canBreak = false;
                if (TextUtil.hasBits(lastCharClass, 8)) {
                    canBreak = true;
                } else if (TextUtil.hasBits(lastCharClass, 4)) {
                    canBreak = TextUtil.hasBits(charClass, 2) && c != 0;
                }

                if (canBreak) {
                    lineBreak = index;
                    lineBreakWidth = currentWidth;
                }

                // A word start is kept as a fallback break point when the line has no allowed
                // break.
                if (TextUtil.hasBits(lastCharClass, 32)) {
                    wordStart = index;
                    wordStartWidth = currentWidth;
                }

                boolean forceNewLine = false;
                if (TextUtil.hasBits(lastCharClass, 16)) {
                    // forced line break
                    forceNewLine = true;
                } else {
                    // check if we exceeded line bounds
                    final boolean endsWord = canBreak || !TextUtil.hasBits(charClass, 2);
                    // When this character ends a word, the following character's width is counted
                    // too, so a word whose end would overflow breaks earlier.
                    int nextWidth = currentWidth + aFont.getCharWidth(lastChar, currentWidth == 0, !endsWord);
                    if (endsWord) {
                        nextWidth += aFont.getCharWidth(c, false, true);
                    }
                    if (nextWidth > pwidth) {
                        forceNewLine = true;
                    } else if (nextWidth == pwidth) {
                        // At exactly the full width, the line stays only if the next character
                        // belongs to class 8.
                        forceNewLine = !TextUtil.hasBits(charClass, 8);
                    }
                }

                if (!forceNewLine) {
                    // compute the total width used by the current line
                    currentWidth += aFont.getCharWidth(lastChar, currentWidth == 0, TextUtil.hasBits(charClass, 16));
                } else {
                    // new line!
                    if (lineBreak != -1) {
                        final byte breakChar = textSource.bytes[lineBreak];
                        final int breakCharClass = TextUtil.charClass(breakChar);
                        if (!TextUtil.hasBits(breakCharClass, 8)) {
                            lineBreakWidth += aFont.getCharWidth(breakChar, false, false);
                        }
                    }
                    byte endChar = 0;
                    // With no allowed break on the line, the line breaks at the last word start.
                    if (lineBreak == -1 && wordStart != -1) {
                        lineBreak = wordStart;
                        lineBreakWidth = wordStartWidth;
                    }
                    // With no break point and no word start, the word is cut before the current
                    // character.
                    if (lineBreak == -1) {
                        // no break found: break before the current character
                        lineBreak = (short) (index - 1);
                        lineBreakWidth = currentWidth;
                        endChar = textSource.bytes[lineBreak];
                    } else if (lineBreak > 0) {
                        final byte breakChar = textSource.bytes[lineBreak];
                        final int breakCharClass = TextUtil.charClass(breakChar);
                        if (TextUtil.hasBits(breakCharClass, 8)) {
                            // the line ends on the character before the break
                            endChar = textSource.bytes[lineBreak - 1];
                        } else {
                            endChar = breakChar;
                        }
                    }

                    wordStart = -1;
                    wordStartWidth = 0;

                    // adjust line width so it ends right at the last character
                    final int deltaBefore = aFont.getCharWidth(endChar, lineBreakWidth == 0, false);
                    // Swaps endChar's normal width for its width as the line's last character.
                    lineBreakWidth += aFont.getCharWidth(endChar, lineBreakWidth == 0, true) - deltaBefore;

                    // store line end and next line start
                    ensureCapacity(lineCoords, lines + 1);
                    setEnd(lineCoords, lines - 1, lineBreakWidth);
                    setStart(lineCoords, lines, lineBreak + 1);
                    lines++;

                    // continue right after the break
                    index = lineBreak;
                    c = textSource.bytes[index + 1];
                    charClass = TextUtil.charClass(c);
                    lineBreak = -1;
                    currentWidth = 0;
                }
            }
            index++;
        }
        // Index 0 means empty text, which has no last character to adjust.
        if (index > 0) {
            // refresh last character width
            final byte tmp = textSource.bytes[index - 1];
            currentWidth += aFont.getCharWidth(tmp, currentWidth == 0, true) - aFont.getCharWidth(tmp, currentWidth == 0, false);
        }

        // always registers the last line start and width
        ensureCapacity(lineCoords, lines + 1);
        setEnd(lineCoords, lines - 1, currentWidth);
        setStart(lineCoords, lines, index);

        final short count = lines;
        // lineCount + 1 starts: the last entry is the text length, where the terminator stopped
        // the loop.
        final short[] newLineStarts = new short[count + 1];
        for (int i = 0; i <= count; ++i) {
            newLineStarts[i] = (short) lineCoords.items[(i << 1) + 0];
        }
        final short[] newLineOffsets = new short[count];
        for (int i = 0; i < count; ++i) {
            newLineOffsets[i] = (short) lineCoords.items[(i << 1) + 1];
        }
        lineStarts = newLineStarts;
        lineOffsets = newLineOffsets;
        lastRow = pwidth;
        this.lineCount = count;

        // the spacing after the last line is not part of the height
        final short lineHeight = (short) aFont.getLineHeight();
        final short spacing = (short) aFont.alignment;
        // The spacing after the last line is not counted. For example, 3 lines of height 12 with
        // spacing 2 give 3 * 14 - 2 = 40.
        setSize(pwidth, (short) (lineCount * (lineHeight + spacing) - spacing));
    }

    /**
     * Resizes the list so it holds two entries for each of the given number
     * of lines, growing its storage if needed.
     */
    private static void ensureCapacity(final IntList _this, final int nbitems) {
        final int origCount = _this.getCapacity();
        final int wanted = nbitems << 1;
        // Never shrinks. Each line needs two ints, one for its start and one for its width.
        final int newSize = (origCount > wanted) ? origCount : wanted;

        int allocSize = newSize;
        final int capacity = _this.getCapacity();
        if (capacity < allocSize) {
            // Grows by at least growth. For example, capacity 128, growth 128 and 70 lines (140
            // wanted) allocate 256.
            if (allocSize - capacity < _this.growth) {
                allocSize = capacity + _this.growth;
            }

            // allocate the new array and copy the data
            final int[] newItems = new int[allocSize];
            for (int i = 0; i < _this.size; ++i) {
                newItems[i] = _this.items[i];
            }

            _this.items = newItems;
        }
        // size becomes the requested count, or the old capacity if that is larger, not just the
        // entries written.
        _this.size = newSize;
    }

    /** Stores the start index of the given line. */
    private static void setStart(final IntList _this, final int index, final int val) {
        // Even slots hold line starts and odd slots hold widths.
        _this.items[(index << 1) + 0] = val;
    }

    /** Stores the width of the given line. */
    private static void setEnd(final IntList _this, final int index, final int val) {
        _this.items[(index << 1) + 1] = val;
    }

    /** Measures the whole text as a single line. */
    private void computeFirstLine()
    {
        final ByteString aText = text;
        final TextLayout aFont = font;
        if (aText != null && aFont != null)
        {
            // With wrapping on but no lines computed yet (no width or font earlier), there is
            // nothing to measure.
            if (valid && (lineStarts == null)) {
                return;
            }

            // Sized to lineCount, but only entry 0 is written, with the width of the whole text.
            final short[] offsets = new short[lineCount];
            final int textLen = ByteUtils.strlen(aText.bytes);
            offsets[0] = (short) aFont.measureRange(aText, 0, textLen, true);
            lineOffsets = offsets;
        }
    }

}
