/*
 * Draws a byte text with a font inside the component's bounds, either as one measured row or, when
 * laidOut is set, wrapped into rows that fit the current width. layout() builds the rows: lineInfo
 * packs each row's start index in the low 16 bits and its inclusive end in the high 16 bits, plus
 * one extra entry whose start marks where text after the last break begins, and lineEnds keeps
 * each row's pixel width. draw() reads those arrays to align and clip rows, and locate() maps a
 * character index back to a column and row. The width used for the last wrap is kept so
 * refreshIfDirty() can wrap again after a resize.
 */
package ca.lanredex.flight;

import unnamed.SpriteState;

final public class TextBox extends Component {

  public Font font;
  /**
   * Alignment mode passed to Graphics2.alignOffset together with the box width and a row width.
   */
  public byte mode;
  public ByteBuffer text;
  /**
   * Number of bytes drawn on the single-row path; wrapText lowers it to drop trailing blanks when
   * multiLine is off.
   */
  private int charCount;
  public boolean multiLine;
  private short lineCount;
  /**
   * Chooses wrapping: when false, layout() only measures one row and does not resize the box.
   */
  public boolean laidOut;
  /**
   * First row drawn by the multi-row path; draw measures every row's offset from it.
   */
  private short lastLine;
  public int[] lineInfo;
  /**
   * Pixel width of each row, not an index; wrapText stores a single entry for the unwrapped text.
   */
  public short[] lineEnds;
  /**
   * Width the rows were last wrapped to, compared with width to detect a resize.
   */
  private short anchorLine;

  public TextBox() {
    lineEnds = null;
    lineInfo = null;
    mode = 0;
    text = new ByteBuffer();
    lineCount = 1;
  }

  /**
   * Only wrapped text depends on the width, so layout runs again only when laidOut is set and the
   * width differs from the one last used.
   */
  public final void refreshIfDirty() {
    if (laidOut && anchorLine != width) layout();
  }

  /**
   * charCount is set before layout because the unwrapped path of layout reads and trims it.
   */
  public final void setText(ByteBuffer byteBuffer) {
    text = byteBuffer;
    charCount = TextUtil.length(text.data);
    layout();
    lastLine = (lineCount <= 0 && lineCount > 0) ? (short)(lineCount - 1) : 0;
    invalidate();
  }

  /**
   * Layout needs a font to measure, so a null font is stored without layout; passing the current
   * font again does nothing.
   */
  public final void setFont(Font font) {
    if (this.font == font) return;
    this.font = font;
    if (font == null) return;
    layout();
    invalidate();
  }

  /**
   * The multi-row path runs only for wrapped text with more than one row; otherwise charCount
   * bytes are drawn at the box origin, aligned by the width in lineEnds[0].
   */
  public final void draw(Graphics2 graphics) {
    ByteBuffer byteBuffer = text;
    Font font = this.font;
    if (!byteBuffer.isEmpty() && font != null) {
      if (laidOut && lineCount > 1) {
        int[] lines = this.lineInfo;
        short lineCount = this.lineCount;
        short left = x;
        short top = y;
        short boxWidth = width;
        short boxHeight = height;
        short firstLine = this.lastLine;
        byte mode = this.mode;
        short[] ends = this.lineEnds;

        if (font == null) return;
        byte lineHeight = font.metrics.getLineHeight();
        // The first row counts only its height above the descent, e.g. lineHeight 12 and descent 3
        // give 9 pixels.
        int firstHeight = lineHeight - font.metrics.getDescent();
        short screenX = (short)(left + graphics.translateX);
        short translateY = graphics.translateY;
        short screenY = (short)(top + translateY);
        // Horizontal half of the fully-inside test; the vertical half is decided per row in the
        // loop.
        boolean inside = screenX >= graphics.clipX
            && (short)(screenX + boxWidth - 1) <= (short)(graphics.clipX + graphics.clipWidth - 1);
        short clipTop = graphics.clipY;
        short clipBottom = (short)(graphics.clipY + graphics.clipHeight - 1);
        short bottom = (short)(screenY + boxHeight - 1);
        int hidden = clipTop - screenY;
        int line = firstLine;
        int drawTop = screenY;
        // Skip the lines that lie above the clip area
        if (hidden > 0) {
          drawTop = screenY + hidden;
          // Example: hidden 30, firstHeight 9, lineHeight 12 skips the first row and (30 - 9) / 12
          // = 1 more, so drawing starts two rows down.
          if (hidden > firstHeight) {
            ++line;
            line += (hidden - firstHeight) / lineHeight;
            firstHeight = lineHeight;
          }
        }
        // Nothing to draw when the clip begins below the last row.
        if (line > lineCount - 1) return;
        short drawBottom = bottom;
        if (bottom > clipBottom) drawBottom = clipBottom;
        // Pixel distance from the box top to the first drawn row, used both for drawY and for the
        // per-row clip test.
        int offset = (line - firstLine) * lineHeight;
        short drawY = (short)(screenY - graphics.translateY + offset);
        int visibleTop = drawTop - translateY;
        int visibleBottom = drawBottom - translateY;
        int lineTop = top + offset;
        int lineBottom = lineTop + firstHeight;
        do {
          // Set per row: true only when the box is horizontally inside and this row's whole
          // vertical span lies in the visible part.
          graphics.insideClip = inside && lineTop >= visibleTop && lineBottom - 1 <= visibleBottom;
          int start = lines[line] & 0xFFFF;
          // Row ends are inclusive, so a row from 4 to 9 draws 6 bytes.
          int length = (lines[line] >> 16) - start + 1;
          font.drawText(graphics, byteBuffer, (short)(left + Graphics2.alignOffset(mode, boxWidth, ends[line])), drawY, start, length);
          drawY += lineHeight;
          line++;
          lineTop = lineBottom;
          lineBottom += lineHeight;
        } while (line < lineCount && lineTop <= visibleBottom);
        // Cleared so later drawing does not inherit this box's flag.
        graphics.insideClip = false;
      } else {
        short left = x;
        short top = y;
        short boxWidth = width;
        short boxHeight = height;
        byte mode = this.mode;
        int count = charCount;
        short textWidth = lineEnds[0];
        if (byteBuffer.data[0] != 0) {
          short screenX = (short)(left + graphics.translateX);
          short screenY = (short)(top + graphics.translateY);
          short clipX = graphics.clipX;
          short clipY = graphics.clipY;
          short clipWidth = graphics.clipWidth;
          short clipHeight = graphics.clipHeight;

          final boolean insideClip = screenX >= clipX && screenY >= clipY
              && (short)(screenX + boxWidth - 1) <= (short)(clipX + clipWidth - 1)
              && (short)(screenY + boxHeight - 1) <= (short)(clipY + clipHeight - 1);
          // A box fully inside draws with insideClip set, a box partly inside draws with it
          // cleared, and a box with no overlap draws nothing.
          if (insideClip) {
            graphics.insideClip = true;
          } else if (!RectUtil.intersects(clipX, clipY, clipWidth, clipHeight, screenX, screenY, boxWidth, boxHeight)) {
            return;
          }

          font.drawText(graphics, byteBuffer, (short)(left + Graphics2.alignOffset(mode, boxWidth, textWidth)), top, 0, count);
          graphics.insideClip = false;
        }
      }
    }
  }

  public final short getLineHeight() {
    return font.metrics.getLineHeight();
  }

  public final void update() {
    // Wrapped text is invalidated on every update while visible.
    if (visible && laidOut) invalidate();

    super.update();
  }

  /**
   * Fields are read in a fixed order: text, font, mode, an ignored short, then the wrap flag;
   * layout runs last because it needs all of them.
   */
  public final void readState(SaveStream stream) {
    super.readState(stream); text = null;
    text = (ByteBuffer) stream.readObject((byte) 35, false, false);
    charCount = TextUtil.length(text.data);
    font = (Font) stream.readObject((byte) 36, false, false);
    mode = stream.readByte();
    // skipped value
    stream.readShort();
    laidOut = stream.readBoolean();
    layout();
  }

  /**
   * Returns (column, row). Unwrapped text is one row, so the index is the column. Otherwise the
   * first row whose following start exceeds the index is chosen, using the extra lineInfo entry;
   * an index past the text clamps to the last row. Example: starts 0, 10, 20 with two rows and
   * index 12 give column 2 on row 1.
   */
  public final Position locate(int index) {
    if (!laidOut) return new Position((short)index, (short) 0);

    int n = 0;
    while (n < lineCount) {
      if (index < (lineInfo[n + 1] & 0xFFFF)) break;
      ++n;
    }
    if (n == lineCount) --n;
    return new Position((short)(index - (lineInfo[n] & 0xFFFF)), (short)n);
  }

  /**
   * Measures the text as one row into lineEnds[0]. With multiLine off, trailing bytes 32 and 29
   * are first dropped from charCount, so they are neither measured nor drawn. A null text resets
   * charCount; a null font leaves everything unchanged.
   */
  public final void wrapText(boolean exact) {
    ByteBuffer byteBuffer = text;
    int n = charCount;
    if (byteBuffer == null || font == null) {
      if (byteBuffer == null) charCount = 0;
      return;
    }
    if (!multiLine) {
      // Drop trailing blanks
      while (n > 0) {
        if (byteBuffer.data[n - 1] != 32 && byteBuffer.data[n - 1] != 29) break;
        --n;
      }
      charCount = n;
    }
    short[] ends = new short[1];
    ends[0] = (short) font.textWidth(byteBuffer, 0, n, exact);
    lineEnds = ends;
  }

  /**
   * Without laidOut only one row is measured. With it, text is wrapped greedily to the current
   * width, and nothing happens while the width is 0 or no font is set. Each byte is added to the
   * running row width; the best break candidate on the row is kept in breakPos with its width and
   * a count of bytes to drop (skip), and the row is closed there when a byte overflows or a forced
   * break is met.
   */
  private void layout() {
    if (!laidOut) {
      lineCount = 1;
      wrapText(true);
    }
    else {
      short maxWidth = width;
      Font font = this.font;
      if (maxWidth != 0 && font != null) {
        // Each row uses three slots: start, end and width
        Length rows = new Length(192, 192);
        ByteBuffer text = this.text;
        short rowCount = 1;
        // Ranks the current break candidate: 4 none, 3 a flag-32 byte, 2 between a flag-4 and a
        // flag-2 byte, 1 after a flag-8 byte, 0 a forced break; a candidate is only replaced by
        // one of the same or lower state.
        int state = 4;
        short breakPos = -1;
        int lineWidth = 0;
        int breakWidth = 0;
        int crlf = 0;
        short skip = 0;
        resizeRows(rows, 2);
        setRowStart(rows, 0, 0);
        short pos = 0;
        byte next = text.data[0];
        int nextClass = SpriteState.charClass(next);
        // Empty text still yields one empty row.
        if (next == 0) {
          setRowEnd(rows, 0, 0);
          setRowStart(rows, 1, 1);
          rowCount = 2;
        }
        while (next != 0) {
          byte current = next;
          int currentClass = nextClass;
          next = text.data[pos + 1];
          nextClass = SpriteState.charClass(next);
          boolean fits = true;
          int widthWith;
          // A byte that reaches the width exactly fits only when the byte after it has flag 8.
          if ((widthWith = lineWidth + font.charWidth(current, lineWidth == 0, true)) > maxWidth) {
            fits = false;
          } else if (widthWith == maxWidth) {
            fits = SpriteState.hasFlag(nextClass, 8);
          }
          lineWidth += font.charWidth(current, lineWidth == 0, false);
          boolean marked = false;
          // A CR directly before LF is only added to the width; the LF then forces the break and
          // both bytes are dropped.
          if (current == 13 && next == 10) {
            crlf = 1;
          } else {
            classify: {
              if (SpriteState.hasFlag(currentClass, 16)) {
                short newlineLength = (short)(1 + (crlf != 0 ? 1 : 0));
                // Flag-8 bytes directly before the newline are dropped with it, so their count is
                // added to skip.
                if (state == 1 && breakPos == pos - newlineLength) {
                  skip += newlineLength;
                } else {
                  skip = newlineLength;
                }
                state = 0;
                marked = true;
              } else {
                if (state > 0 && SpriteState.hasFlag(currentClass, 8)) {
                  // -83 is a soft hyphen
                  if (current == -83 && !fits) {
                    // A soft hyphen that would overflow the row cannot serve as a break.
                    break classify;
                  }
                  int count = 1;
                  // A soft hyphen stays at the row end and adds nothing to skip; other flag-8
                  // bytes are dropped, and a run of them accumulates.
                  if (current == -83) {
                    count = 0;
                  }
                  if (state == 1 && breakPos == pos - 1) {
                    skip += count;
                  } else {
                    skip = (short) count;
                  }
                  state = 1;
                  marked = true;
                  break classify;
                }
                if (state >= 3 && SpriteState.hasFlag(currentClass, 32)) {
                  state = 3;
                  skip = 1;
                  marked = true;
                }
              }
            }
            if (fits) {
              if (state >= 2 && SpriteState.hasFlag(currentClass, 4) && SpriteState.hasFlag(nextClass, 2)) {
                state = 2;
                skip = 0;
                marked = true;
              }
              // The last byte always ends the final row.
              if (state != 0 && next == 0) {
                state = 0;
                if (!marked) skip = 0;
                marked = true;
              }
            } else if (state == 4) {
              // With no candidate, the row breaks before the overflowing byte and that byte's
              // width is taken back out.
              breakPos = (short)(pos - 1);
              breakWidth = lineWidth - font.charWidth(current, lineWidth == 0, false);
            }
            if (marked) {
              breakPos = pos;
              breakWidth = lineWidth;
            }
            if (state == 0 || !fits) {
              // Close the row at the break position
              pos = breakPos;
              byte ch = text.data[breakPos];
              // Walks breakPos back by skip bytes, subtracting their widths; pos stays at the
              // candidate so the next row starts right after it.
              while (pos - skip < breakPos) {
                breakWidth -= font.charWidth(ch, breakWidth == 0, false);
                if (--breakPos >= 0) {
                  ch = text.data[breakPos];
                }
              }
              // The last kept byte is measured again with the third charWidth argument set, as the
              // fit test does.
              if (breakPos > getRowStart(rows, rowCount - 1)) {
                int trimmed;
                breakWidth = (trimmed = breakWidth - font.charWidth(ch, breakWidth == 0, false)) + font.charWidth(ch, trimmed == 0, true);
              }
              resizeRows(rows, rowCount + 1);
              rows.data[(rowCount - 1) * 3 + 2] = breakWidth;
              setRowEnd(rows, rowCount - 1, breakPos);
              setRowStart(rows, rowCount, pos + 1);
              rowCount++;
              // Reloads the look-ahead because pos moved back; pos++ below then lands on the new
              // row's first byte.
              next = text.data[pos + 1];
              nextClass = SpriteState.charClass(next);
              breakPos = -1;
              lineWidth = 0;
              crlf = 0;
              state = 4;
              skip = 0;
            }
          }
          pos++;
        }
        resizeRows(rows, rowCount + 1);
        setRowStart(rows, rowCount, pos);
        setRowEnd(rows, rowCount, -1);
        // lines counts closed rows; lineInfo keeps one more entry, whose start is where text after
        // the last break begins, and which locate and the entry code read as the end of the last
        // row.
        int lines = rowCount - 1;
        int[] info = new int[lines + 1];
        for (int row = 0; row <= lines; row++) {
          short start = (short) getRowStart(rows, row);
          info[row] = info[row] & ~0xffff | start;
          int end = rows.data[row * 3 + 1];
          info[row] = info[row] & 0xffff | end << 16;
        }
        short[] widths = new short[lines];
        for (int row = 0; row < lines; row++) {
          widths[row] = (short) rows.data[row * 3 + 2];
        }
        lineInfo = info;
        lineEnds = widths;
        anchorLine = maxWidth;
        lineCount = (short) lines;
        int totalHeight = lines * getLineHeight();
        // Height is rows times line height minus one descent, e.g. 3 rows of 12 with descent 3
        // give 33.
        setSize(maxWidth, (short)(totalHeight - this.font.metrics.getDescent()));
      }
    }
  }

  /**
   * Grows the backing store to hold count rows of three ints and never shrinks it.
   */
  private static void resizeRows(Length rows, int count) {
    int size = rows.getSize();
    int needed = count * 3;
    int newSize = size > needed ? size : needed;
    rows.ensureCapacity(newSize);
    rows.size = newSize;
  }

  private static int getRowStart(Length rows, int row) {
    return rows.data[row * 3];
  }

  private static void setRowStart(Length rows, int row, int value) {
    rows.data[row * 3] = value;
  }

  private static void setRowEnd(Length rows, int row, int value) {
    rows.data[row * 3 + 1] = value;
  }
}
