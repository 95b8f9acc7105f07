/*
 * Displays a caption in one font, or in several fonts chosen per tagged segment, optionally masked
 * with '*', and for multiline text wraps it into lines. Every setter, as well as OnSerialize and
 * OnRectChange, ends in WrapText. For single-line text it only measures the width. For multiline
 * text it runs WrapString to fill a flat start/end/width table, then packs that table into mLines
 * and mLinesWidth. OnDraw reads those arrays from mCurrentLine onward. Segment font lookups need
 * mSegmentIndexes and mSegmentFonts from CreateSegments, and they index mMultipleFonts, which must
 * be set before them.
 */
package ca.lanredex.flight;

public final class Text extends Component
{
	/**
	 * Grows the table to hold at least n lines of three ints each; e.g. n=2 needs 6 ints, and a
	 * capacity already larger than that becomes the size.
	 */
	private static void	WrapDataEnsureSize(Array_int rData, int n)
	{
		int ds = rData.GetCapacity();
		int size = n * 3;
		if (ds <= size)
			ds = size;
		rData.SetSize(ds);
	}
	
	private static int	WrapDataArrayPosition(int n, byte n2)
	{
		return n * 3 + n2;
	}

	private static int	WrapDataLineStart(Array_int rData, int n)
	{
		return rData.GetAt(0 + WrapDataArrayPosition(n, (byte) 0));
	}

	private static void	WrapDataSetLineStart(Array_int rData, int n, int n3)
	{
		rData.SetAt(n3, 0 + WrapDataArrayPosition(n, (byte) 0));
	}

	private static int	WrapDataLineEnd(Array_int rData, int n)
	{
		return rData.GetAt(0 + WrapDataArrayPosition(n, (byte) 1));
	}

	private static void	WrapDataSetLineEnd(Array_int rData, int n, int n2)
	{
		rData.SetAt(n2, 0 + WrapDataArrayPosition(n, (byte) 1));
	}

	private static int	WrapDataLineWidth(Array_int rData, int n)
	{
		return rData.GetAt(0 + WrapDataArrayPosition(n, (byte) 2));
	}

	private static void	WrapDataSetLineWidth(Array_int rData, int n, int n2)
	{
		rData.SetAt(n2, 0 + WrapDataArrayPosition(n, (byte) 2));
	}

	/**
	 * When false, ComputeLineWidth drops trailing spaces and the byte 0x1D from the measured
	 * length and from mCaptionLength.
	 */
	public boolean				mKeepTrailingWhiteSpaces;

	/**
	 * Lower values are stronger break kinds: a candidate of a kind is taken only while nCurState
	 * is at or above that kind's value, and the literal 4 means no candidate yet on the current
	 * line.
	 */
	private static final int	WRAP_MACHINE_STATE_FORCED	= 0;

	private static final int	WRAP_MACHINE_STATE_WORDSEP	= 1;

	private static final int	WRAP_MACHINE_STATE_WRAPONLY	= 3;

	private static final int	WRAP_MACHINE_STATE_WRAPWORD	= 2;

	/**
	 * Walks the caption one character at a time, with nStartLine as the current index and one
	 * character of lookahead, and returns the number of lines. The font parameter is replaced by
	 * the font of segment 0 before use.
	 */
	private int WrapString(FlFont font, int n, Array_int wrapData)
	{
		FlString mypText = mpCaption;
		int nNbLines = 0;
		int nStartLine = 0;
		int nCurLine = 1;
		int nCurLineWidth = 0;
		int nCurState = 4;
		int nLastBreak = -1;
		int nOptionalWidth = 0;
		int hasCR = 0;
		int nSeparatorLength = 0;

		WrapDataEnsureSize(wrapData, nCurLine + 1);
		WrapDataSetLineStart(wrapData, nNbLines + 0, nStartLine);
		byte charCur = '\0';
		byte charNext = mypText.GetCharAt(nStartLine);
		font = GetSegmentFontAtIndex((short) 0);
		int dCharTypeCur = 0;
		int dCharTypeNext = Characters.GetCharType(charNext);
		// An empty caption yields a single line ending at index 0, and the loop is skipped.
		if (charNext == '\0')
		{
			WrapDataSetLineEnd(wrapData, nNbLines, nStartLine);
			nCurLine++;
			WrapDataSetLineStart(wrapData, nNbLines + 1, nStartLine + 1);
		}
		while (charNext != '\0')
		{
			// Scroll characters
			charCur = charNext;
			charNext = mypText.GetCharAt(nStartLine + 1);
			dCharTypeCur = dCharTypeNext;
			dCharTypeNext = Characters.GetCharType(charNext);
			FlFont fontPrev = font;
			font = GetSegmentFontAtIndex((short) (nStartLine + 1));

			// Reset decision state for new line
			boolean bFitsLine = true;
			boolean bWrapCurrent = false;

			// Start measuring
			int nWidthWithChar = nCurLineWidth + fontPrev.GetCharWidth(charCur, (nCurLineWidth == 0), true);
			bFitsLine = (nWidthWithChar <= n);
			if (nWidthWithChar == n)
			{
				bFitsLine = Characters.IsWordSeparator(dCharTypeNext);
			}

			// Take character size into account for the end of the line
			nCurLineWidth += fontPrev.GetCharWidth(charCur, (nCurLineWidth == 0), false);

			// A CR directly followed by LF is not judged on its own; hasCR makes the following LF
			// count both bytes as the separator.
			if ((charCur == '\r') && (charNext == '\n'))
			{
				hasCR = 1;
			} else
			{
				bWrapCurrent = false;
				// Check forced line break character
				if (Characters.IsLineSeparator(dCharTypeCur))
				{
					bWrapCurrent = true;
					short sbytes = (short) (1 + (hasCR != 0 ? 1 : 0));
					// Separators directly before this one add to the length, so all their widths
					// are stripped when the line closes.
					nSeparatorLength = ((nCurState == 1) && (nLastBreak == nStartLine - sbytes)) ? (short) (nSeparatorLength + sbytes) : sbytes;
					nCurState = WRAP_MACHINE_STATE_FORCED;
				}
				// Check word separator
				else if ((nCurState >= WRAP_MACHINE_STATE_WORDSEP) && Characters.IsWordSeparator(dCharTypeCur))
				{
					// The byte 0xAD is a break candidate only while the line still fits, and it
					// adds no separator length, so it stays on the line it ends.
					if (charCur != ((byte) 0xAD) || bFitsLine)
					{
						bWrapCurrent = true;
						short sbytes = (short) ((charCur == ((byte) 0xAD)) ? 0 : 1);
						nSeparatorLength = ((nCurState == 1) && (nLastBreak == nStartLine - 1)) ? (short) (nSeparatorLength + sbytes) : sbytes;
						nCurState = WRAP_MACHINE_STATE_WORDSEP;
					}
				}
				// Check optional word break
				else if ((nCurState >= WRAP_MACHINE_STATE_WRAPONLY) && Characters.IsOptionalWordBreak(dCharTypeCur))
				{
					bWrapCurrent = true;
					nSeparatorLength = 1;
					nCurState = WRAP_MACHINE_STATE_WRAPONLY;
				}

				// Line fits
				if (bFitsLine)
				{
					// Check if wrap is allowed between these characters
					if ((nCurState >= WRAP_MACHINE_STATE_WRAPWORD) && Characters.CanWrapAfter(dCharTypeCur) && Characters.CanWrapBefore(dCharTypeNext))
					{
						bWrapCurrent = true;
						// enforce a wrap exactly at this character
						nSeparatorLength = 0;
						nCurState = WRAP_MACHINE_STATE_WRAPWORD;
					}

					// Check end of string
					if ((nCurState != 0) && (charNext == '\0'))
					{
						if (!bWrapCurrent)
						{
							nSeparatorLength = 0;
						}
						bWrapCurrent = true;
						nCurState = WRAP_MACHINE_STATE_FORCED;
					}
				} else if (nCurState == 4)
				{
					nLastBreak = nStartLine - 1;
					nOptionalWidth = nCurLineWidth - fontPrev.GetCharWidth(charCur, (nCurLineWidth == 0), false);
				}

				if (bWrapCurrent)
				{
					nLastBreak = nStartLine;
					nOptionalWidth = nCurLineWidth;
				}

				// ASSERT(nLastBreak >= 0): If the first character is too long, nLastBreak should always be initialized
				if ((nCurState == WRAP_MACHINE_STATE_FORCED) || !bFitsLine)
				{
					// Remove the separators at the break from the line width
					nStartLine = nLastBreak;
					charCur = mypText.GetCharAt(nLastBreak);
					fontPrev = GetSegmentFontAtIndex((short) nLastBreak);
					while (nStartLine - nSeparatorLength < nLastBreak)
					{
						nOptionalWidth -= fontPrev.GetCharWidth(charCur, (nOptionalWidth == 0), false);
						nLastBreak--;
						if (nLastBreak >= 0)
						{
							charCur = mypText.GetCharAt(nLastBreak);
							fontPrev = GetSegmentFontAtIndex((short) nLastBreak);
						}
					}

					// Re-measure the last character as the end of the line
					if (nLastBreak > WrapDataLineStart(wrapData, nCurLine - 1))
					{
						nOptionalWidth -= fontPrev.GetCharWidth(charCur, (nOptionalWidth == 0), false);
						nOptionalWidth += fontPrev.GetCharWidth(charCur, (nOptionalWidth == 0), true);
					}

					WrapDataEnsureSize(wrapData, nCurLine + 1);
					// Close the current line before wrapping
					WrapDataSetLineWidth(wrapData, nCurLine - 1, nOptionalWidth);
					WrapDataSetLineEnd(wrapData, nCurLine - 1, nLastBreak);
					WrapDataSetLineStart(wrapData, nCurLine, nStartLine + 1);

					// Set up state for new line
					nCurLine++;
					charNext = mypText.GetCharAt(nStartLine + 1);
					font = GetSegmentFontAtIndex((short) (nStartLine + 1));
					dCharTypeNext = Characters.GetCharType(charNext);
					nLastBreak = -1;
					nCurLineWidth = 0;
					hasCR = 0;
					nCurState = 4;
					nSeparatorLength = 0;
				}
			}

			nStartLine++;
		}

		// Sentinel entry: its start is the index where the terminator was read and its end is -1;
		// OnDrawLinesMultiFont stops on it.
		WrapDataEnsureSize(wrapData, nCurLine + 1);
		WrapDataSetLineStart(wrapData, nCurLine + 0, nStartLine);
		WrapDataSetLineEnd(wrapData, nCurLine + 0, -1);

		// nCurLine is one past the last closed line, so this is the count of closed lines.
		return nCurLine - 1;
	}

	public byte						mAlignment;
	public short					mCurrentLine;
	public FlFont					mFont;
	public boolean					mIsHidden;
	public boolean					mIsMultiline;

	public FlString					mHiddenCaption;
	public FlString					mpCaption;
	public short 					mPreviousWidth;

	/**
	 * Font slot into mMultipleFonts for each segment; when non-null, every font lookup and drawing
	 * path takes the multi-font route.
	 */
	public byte[]					mSegmentFonts		= null;
	/**
	 * Per line: start in the low 16 bits and inclusive end in the high 16 bits, plus one trailing
	 * sentinel entry.
	 */
	public int[] 					mLines;
	public short 					mLineCount;

	private static final byte		TEXT_ALIGN_DEFAULT	= (byte) 0x00;

	/**
	 * Segment start indexes; the entry after segment i marks where segment i ends.
	 */
	public short[]					mSegmentIndexes		= null;

	public int 						mCaptionLength;
	public short[]					mLinesWidth;

	public FlFont[]					mMultipleFonts		= null;

	/**
	 * Needs a nonzero width and a font. Returns without updating anything when segments exist but
	 * mMultipleFonts is still null, because segment font lookups index that array.
	 */
	private void WrapText()
	{
		if (!mIsMultiline)
		{
			mLineCount = 1;
			ComputeLineWidth();
			return;
		}

		int dw = mRect_width;
		FlFont font = mFont;

		if (mSegmentFonts != null && mMultipleFonts == null)
			return;

		if (dw != 0 && font != null)
		{
			int size = 192;
			Array_int dataLines = new Array_int(size, size);
			int nNbLines = WrapString(font, dw, dataLines);
			int[] startEndLines = new int[nNbLines + 1];

			// Pack line start (low 16 bits) and line end (high 16 bits)
			for (int n = 0; n <= nNbLines; ++n)
			{
				startEndLines[n] = (startEndLines[n] &= ~0xFFFF) | ((short) WrapDataLineStart(dataLines, n));
				startEndLines[n] = (startEndLines[n] &= 0xFFFF) | (WrapDataLineEnd(dataLines, n) << 16);
			}

			// The widths leave out the sentinel entry.
			short[] lineWidth = new short[nNbLines];

			for (int n = 0; n < nNbLines; ++n)
			{
				lineWidth[n] = (short) WrapDataLineWidth(dataLines, n);
			}

			mLines = startEndLines;
			mLinesWidth = lineWidth;
			mPreviousWidth = (short) dw;
			mLineCount = (short) nNbLines;
			// Height is the line count times the line height, minus one leading; e.g. 3 lines of
			// 12 with leading 2 give 34.
			SetSize((short) dw, (short) ((this.mLineCount * GetLineHeight()) - GetLeading()));
		}
	}

	/**
	 * end arrives as a character count and becomes the inclusive last index; e.g. start 4 with
	 * count 3 covers 4..6. The font advances to the next segment when i reaches that segment's
	 * start.
	 */
	private short GetMultiFontLineWidth(final FlString p, int start, int end, final boolean clip)
	{
		if (mMultipleFonts == null || end == 0)
			return 0;

		int width = 0;
		end = start + end - 1;
		int fi = GetSegmentIncluding((short) start);
		int fontID = GetFontID(fi);

		FlFont pf = mMultipleFonts[fontID];
		short ii = mSegmentIndexes[fi + 1];

		for (int i = start; i <= end; ++i)
		{
			if (i >= ii)
			{
				fontID = GetFontID(++fi);
				pf = mMultipleFonts[fontID];
				ii = mSegmentIndexes[fi + 1];
			}
			boolean lineStart = (i == start);
			boolean lineEnd = (i == end);
			width += pf.GetCharWidth(p.GetCharAt(i), lineStart, lineEnd, clip);
		}

		return (short) width;
	}

	/**
	 * Parses a copy of the caption for tags, and the copy replaces mpCaption and its length.
	 * Captions of 3 or fewer characters, and parses giving 2 or fewer entries, leave both segment
	 * arrays null. The locals shadow the fields, so only the trimmed copies are published.
	 */
	private void CreateSegments()
	{
		if (mSegmentFonts != null)
			mSegmentFonts = null;

		if (mSegmentIndexes != null)
			mSegmentIndexes = null;

		if (mCaptionLength <= 3)
			return;

		// One slot per four characters plus two; e.g. 20 characters give 7 slots.
		int capacity = (mCaptionLength >> 2) + 2;
		byte[] mSegmentFonts = new byte[capacity];
		short[] mSegmentIndexes = new short[capacity];

		FlString temp = new FlString(mpCaption);

		int count = (short) temp.ParseTaggedString(mSegmentIndexes, mSegmentFonts, capacity);

		mpCaption = temp;
		mCaptionLength = mpCaption.GetLength();

		if (count <= 2)
			return;

		byte[] fonts = new byte[count];
		short[] indices = new short[count];

		while (--count >= 0)
		{
			fonts[count] = mSegmentFonts[count];
			indices[count] = mSegmentIndexes[count];
		}

		this.mSegmentFonts = fonts;
		this.mSegmentIndexes = indices;
	}

	public Text()
	{
		mSegmentFonts = null;
		mMultipleFonts = null;
		mAlignment = TEXT_ALIGN_DEFAULT;
		mpCaption = new FlString();
		mLineCount = 1;
	}

	/**
	 * Linear scan that stops at the first segment whose successor starts after charIndex; it needs
	 * such a later entry in order to stop.
	 */
	private int GetSegmentIncluding(short charIndex)
	{
		int i = 0;
		while (charIndex >= mSegmentIndexes[i + 1])
			i++;
		return i;
	}

	private FlFont GetSegmentFontAtIndex(short charIndex)
	{
		FlFont p = mFont;
		if (mSegmentFonts != null)
		{
			int index = GetSegmentIncluding(charIndex);
			p = mMultipleFonts[GetFontID(index)];
		}
		return p;
	}

	/**
	 * Keeps the real caption in mHiddenCaption and shows one '*' per counted character.
	 */
	private void HideText()
	{
		if (mIsHidden && mpCaption != null)
		{
			mHiddenCaption = mpCaption;
			FlString tempCap = new FlString();
			final FlString star = FlString.FromChar((byte) '*');
			for (int i = 0; i < mCaptionLength; ++i)
			{
				tempCap.AddAssign(star);
			}
			mpCaption = tempCap;
		}
	}

	public final void SetCaption(FlString p)
	{
		SetCaption(p, true);
	}

	public final short GetLineWidth()
	{
		return GetLineWidth(0);
	}

	private void ComputeLineWidth()
	{
		ComputeLineWidth(true);
	}

	private byte GetLeading()
	{
		if (mSegmentFonts != null)
		{
			return 0;
		} else
		{
			return mFont.GetLeading();
		}

	}

	public static Text Cast$21bacd23(final Object p)
	{
		return (Text) p;
	}

	/**
	 * Order matters: the length is taken before masking so the mask matches it, segments are built
	 * before wrapping, and the view returns to the first line afterwards.
	 */
	private void SetCaption(FlString str, boolean anforce)
	{
		mpCaption = str;
		mCaptionLength = mpCaption.GetLength();
		HideText();
		if (anforce)
		{
			CreateSegments();
		}
		WrapText();
		SetCurrentLine(0);
	}

	/**
	 * Line-by-line drawing applies only when there is more than one line; otherwise the whole
	 * caption is drawn with mLinesWidth[0] from the last wrap or measurement.
	 */
	public final void OnDraw(DisplayContext pDC)
	{
		FlString lpStr = mpCaption;
		FlFont lpFont = mFont;
		if (!lpStr.IsEmpty() && (lpFont != null))
		{
			if (mIsMultiline && mLineCount > 1)
			{
				if (mSegmentFonts != null)
				{
					OnDrawLinesMultiFont(pDC);
				} else
				{
					short thisLine = mCurrentLine;
					pDC.DrawMultilineString(lpStr, mLines, mLineCount, mRect_left, mRect_top, mRect_width, mRect_height, thisLine, lpFont, mAlignment,
							mLinesWidth);
				}
			} else
			{
				// Just draw the string if no multiple fonts
				if (mSegmentFonts != null)
				{
					OnDrawMultiFont(pDC, lpStr, 0, mCaptionLength, mRect_left, mRect_top, mRect_width, 0, 0, mLinesWidth[0]);
				} else
				{
					pDC.DrawString(lpStr, mRect_left, mRect_top, mRect_width, mRect_height, lpFont, mAlignment, 0, mCaptionLength, mLinesWidth[0]);
				}
			}
		}
	}

	public final FlString GetCaption()
	{
		if (mIsHidden)
			return mHiddenCaption;
		else
			return mpCaption;
	}

	/**
	 * A null font is stored without rewrapping; a new font also replaces slot 0 of the multi-font
	 * table.
	 */
	public final void SetFont(FlFont font)
	{
		if (mFont != font)
		{
			mFont = font;
			if (mFont == null)
			{
				return;
			} else
			{
				if (mMultipleFonts != null)
				{
					mMultipleFonts[0] = mFont;
				}
				WrapText();
				Invalidate();
			}
		}
	}

	private void SetCurrentLine(int line)
	{
		// Clamps to 0..mLineCount-1; e.g. with 3 lines, 5 becomes 2, and with 0 lines any
		// non-negative value is kept.
		mCurrentLine = (short) ((line < 0) ? 0 : ((line >= (mLineCount) && (mLineCount > 0)) ? (mLineCount - 1) : line));
		Invalidate();
	}

	public final short GetLineHeight()
	{
		return (short) mFont.GetLineHeight();
	}

	public final void OnRectChange()
	{
		// Rewraps only when the width differs from the one used by the last wrap.
		if (mIsMultiline && mPreviousWidth != mRect_width)
		{
			WrapText();
		}
	}

	public final void OnVisibilityChange()
	{
		if (mVisible && mIsMultiline)
			Invalidate();

		super.OnVisibilityChange();
	}

	/**
	 * Fields come in a fixed stream order: caption, font, alignment, font count, extra fonts,
	 * hidden flag, an unused short, multiline flag. Slot 0 of the font table reuses the main font.
	 */
	public final void OnSerialize(Package p)
	{
		super.OnSerialize(p);
		mpCaption = null;
		mpCaption = FlString.Cast$50263e8f(p.SerializePointer((byte) 35, false, false));
		mCaptionLength = mpCaption.GetLength();
		mFont = FlFont.Cast$be01453(p.SerializePointer((byte) 36, false, false));
		mAlignment = p.SerializeIntrinsic$132bd3();
		short nNumFonts = p.SerializeIntrinsic$136bb5();
		if (nNumFonts > 1)
		{
			mMultipleFonts = new FlFont[nNumFonts];
			mMultipleFonts[0] = mFont;
			for (int i = 1; i < nNumFonts; i++)
			{
				mMultipleFonts[i] = FlFont.Cast$be01453(p.SerializePointer((byte) 36, false, false));
			}
			CreateSegments();
		}

		mIsHidden = p.SerializeIntrinsic$138603();
		if (mIsHidden)
		{
			HideText();
		}
		// value is read but not used
		p.SerializeIntrinsic$136bb5();
		mIsMultiline = p.SerializeIntrinsic$138603();
		WrapText();
	}

	private short GetLineWidth(int numLine)
	{
		return mLinesWidth[numLine];
	}

	public final void SetMultiline(boolean ml)
	{
		if (ml != mIsMultiline)
		{
			mIsMultiline = ml;
			if (mIsMultiline)
			{
				WrapText();
			}
			Invalidate();
		}
	}

	/**
	 * Copies the first nNumFonts entries and makes the first one the main font; a null array only
	 * clears the table, and the text is rewrapped either way.
	 */
	public final void SetMultipleFonts(FlFont[] p, short nNumFonts)
	{
		if (mMultipleFonts != null)
		{
			mMultipleFonts = null;
		}

		if (p != null && nNumFonts > 0)
		{
			mFont = p[0];
			FlFont[] temp = new FlFont[nNumFonts];
			for (int i = 0; i < nNumFonts; ++i)
			{
				temp[i] = p[i]; 
			}
			mMultipleFonts = temp;

		}
		WrapText();
		Invalidate();
	}

	private byte GetFontID(int n)
	{
		return mSegmentFonts[n];
	}

	public final void SetFont(FlFont font, int fontID)
	{
		FlFont lpFont = mMultipleFonts[fontID];
		if (lpFont == font)
		{
			return;
		} else
		{
			mMultipleFonts[fontID] = font;
			WrapText();
			Invalidate();
		}
	}

	/**
	 * Draws from mCurrentLine onward; each line's length is its inclusive end minus its start plus
	 * one (start 10, end 19 gives 10 characters). Each line moves down one line height, and
	 * drawing stops once a line start reaches the caption length, as the sentinel's does.
	 */
	private void OnDrawLinesMultiFont(DisplayContext pDC)
	{
		int[] lines = mLines;
		FlString p = mpCaption;
		int totalChar = mCaptionLength;
		int line = mCurrentLine;
		short ss = (short) (lines[line] & 0xFFFF);
		short h = GetLineHeight();
		short x = mRect_left;
		short y = mRect_top;
		short w = mRect_width;
		do
		{
			int lw = (lines[line] >> 16) - ss + 1;
			short actw = mLinesWidth[line];
			OnDrawMultiFont(pDC, p, ss, lw, x, y, w, ss, GetSegmentIncluding(ss), actw);
			line++;
			y += h;
			ss = (short) (lines[line] & 0xFFFF);
		} while (ss < totalChar);
	}

	/**
	 * Draws [start, start+len) as runs sharing one font; ss is where the current run begins and fi
	 * is its segment. x gets the alignment offset once from actw. Each run shifts down by its
	 * ascent difference from mFont so baselines line up, and runs after the first narrow their
	 * drawn width by GetCharRecede. Returns the last segment used.
	 */
	private int OnDrawMultiFont(DisplayContext pDC, final FlString p, int start, int len, short x, short y, short w, int ss, int fi, short actw)
	{
		int end = start + len;
		int fontID = GetFontID(fi);
		FlFont pf = mMultipleFonts[fontID];
		x += DisplayContext.GetAlignmentOffsetX(mAlignment, w, actw);
		boolean lineStart = true;
		while (start < end)
		{
			int nextFI = fi + 1;
			int lastssWidth = mSegmentIndexes[nextFI] - ss;
			if (lastssWidth > 0)
			{
				int offsetY = mFont.GetAscent() - pf.GetAscent();
				if (start + lastssWidth > end)
				{
					lastssWidth = end - start;
				}
				short lw = (short) pf.GetLineWidth(p, start, lastssWidth, (start + lastssWidth) >= end, lineStart);
				int clip = 0;
				if (!lineStart)
				{
					clip = pf.GetCharRecede(p.GetCharAt(start), (start == (end - 1)));
				}
				pDC.DrawString(p, x, (short) (y + offsetY), lw, (short) pf.GetLineHeight(), pf, mAlignment, start, lastssWidth, (short) (lw - clip));
				x += lw;
				start += lastssWidth;
				lineStart = false;
			}

			if (start < end)
			{
				fi = nextFI;
				ss = mSegmentIndexes[fi];
				fontID = GetFontID(fi);
				pf = mMultipleFonts[fontID];
			}
		}
		return fi;
	}

	/**
	 * Measures the caption as one line. The trimmed length is written back to mCaptionLength, so
	 * drawing also stops before the trimmed whitespace. A null caption resets the length to 0.
	 */
	private void ComputeLineWidth(boolean anForceFirstCharToBePure)
	{
		FlString str = mpCaption;
		int len = mCaptionLength;
		if (str != null && mFont != null)
		{
			if (!mKeepTrailingWhiteSpaces)
			{
				// Removing trailing white spaces from computation
				while ((len > 0) && ((str.GetCharAt(len - 1) == ' ') || (str.GetCharAt(len - 1) == (byte) 0x1D)))
				{
					len--;
				}
				mCaptionLength = len;
			}
			short[] lineWidth = new short[1];

			if (mSegmentFonts != null)
			{
				lineWidth[0] = GetMultiFontLineWidth(str, 0, len, anForceFirstCharToBePure);
			} else
			{
				lineWidth[0] = (short) mFont.GetLineWidth(str, 0, len, anForceFirstCharToBePure);
			}

			mLinesWidth = lineWidth;

		} else
		{
			if (str == null)
			{
				mCaptionLength = 0;
			}
		}
	}
}
