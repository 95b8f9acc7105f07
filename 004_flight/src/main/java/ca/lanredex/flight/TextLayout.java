/*
 * Measures and draws single-byte strings using a GlyphTable, which maps character codes to glyph
 * indices, and a SpriteFrames sheet of per-glyph rectangles. measureRange adds up widths from
 * GlyphTable.getCharWidth and tells it which character is first and which is last. drawText walks
 * the same bytes, draws each mapped glyph and advances a pen x. In both, a negative length means
 * measuring up to the terminator.
 */
package ca.lanredex.flight;

public final class TextLayout {
	public GlyphTable renderer;
	public SpriteFrames glyphs;
	public byte alignment;

	public final int measureRange(ByteString byteStr, int start, int len, boolean withRight) {
		GlyphTable gfx = this.renderer;

		SpriteFrames sprite = this.glyphs;
		boolean useRightEdge = withRight;
		ByteString str = byteStr;
		int off = start;
		int count = len;

		int totalWidth = 0;
		if(count < 0) {
			count = ByteUtils.strlen(str.bytes) - off;
		}

		if(count > 0) {
			boolean first = true;
			byte last;

			// skip trailing terminators, newlines and characters without a glyph
			do {
				// Trims from the end: for "AB\n" the newline drops count to 2, then B has a glyph
				// and the loop stops. If every character is trimmed, count reaches 0 and the width
				// is 0.
				last = str.bytes[off + count - 1];
			} while((last == -1 || last == 0x0A || gfx.indexOf(last) == 255) && --count > 0);

			while(count-- > 0) {
				// After the post-decrement, count <= 0 marks the final character.
				totalWidth += gfx.getCharWidth(sprite, str.bytes[off++], first, count <= 0, useRightEdge);
				first = false;
			}
		}

		return totalWidth;
	}

	public final int measureText(ByteString byteStr) {
		ByteString str = byteStr;
		int length = ByteUtils.strlen(byteStr.bytes);
		int start = 0;

		return this.measureRange(str, start, length, true);
	}

	public final int getLineHeight() {
		return this.renderer.table[(int) 0];
	}

	public final void drawText(ClipRegion g, ByteString byteStr, short x, short y, int start, int len) {
		GlyphTable gfx = this.renderer;
		SpriteFrames sprite = this.glyphs;
		int count = len;
		short rectY = y;
		short cursorX = x;
		ByteString str = byteStr;
		ClipRegion gphc = g;
		SpriteFrames spr = sprite;
		GlyphTable gfxc = gfx;
		if(len != 0) {
			int pos;
			if(len < 0) {
				pos = start;
				// Only a negative length is replaced. A positive length is used as given, and 0
				// draws nothing.
				count = ByteUtils.strlen(byteStr.bytes) - pos;
				if(count <= 0) {
					return;
				}
			}

			pos = start;
			byte firstChar = 1;

			do {
				int ch = pos++;
				byte charCode = str.bytes[ch];

				int gfPosition;
				byte charIdx = GlyphTable.normalizeChar(charCode);

				// Drawing normalizes the code first, while measuring passes the raw byte. Unmapped
				// characters (0 or index 255) are skipped without moving the pen but still use up
				// count.
				if(charIdx != 0 && (gfPosition = gfxc.indexOf(charIdx)) != 255) {
					byte isFirstChar = firstChar;
					short drawY = rectY;
					short drawX = cursorX;
					int index = gfPosition;
					ClipRegion g2 = gphc;
					SpriteFrames s = spr;
					// Each glyph has eight shorts. Entry 4 is taken off the first glyph's x and
					// added to every advance, and entries 6 and 7 go to draw. With entry 4 = 1,
					// entry 6 = 5 and x 10, the first glyph is drawn at 9 and the next at 15.
					index <<= 3;
					short[] rect = spr.frameData.data;
					if(isFirstChar != 0) {
						drawX -= rect[index + 4];
					}

					s.draw(gfPosition, g2, drawX, drawY, rect[index + 6], rect[index + 7], false, false);
					cursorX = (short) (drawX + rect[index + 6] + rect[index + 4]);
					firstChar = 0;
				}
			} while(--count != 0);
		}

	}

	public final int getCharWidth(byte charCode, boolean nextCharWidth, boolean currentCharWidth) {
		return this.renderer.getCharWidth(this.glyphs, charCode, nextCharWidth, currentCharWidth, true);
	}
}
