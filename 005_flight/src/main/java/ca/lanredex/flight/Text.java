/*
 * Holds a caption with its font, alignment and line layout, and draws it either as one line or as
 * wrapped lines starting at mCurrentLine. Line boundaries come from mLines and pixel widths from
 * mLinesWidth; drawing only reads them. Captions with per-segment fonts go through the multi-font
 * drawer, others through a single-font drawer. The single-font multiline path skips lines clipped
 * off above and stops below the clip rectangle. A multiline text is re-wrapped when its width
 * changes.
 */
package ca.lanredex.flight;

public final class Text extends Component
{
public FlFont mFont;
public int mCaptionLength;
public int[] mLines; // Each entry packs (last index << 16) | first index of a line.
/**
 * Index of the first line drawn in multiline mode.
 */
public short mCurrentLine;
public short mLineCount;
public short mPreviousWidth;
public short[] mSegmentIndexes = null;
/**
 * Pixel width of each line, indexed like mLines; entry 0 serves single-line drawing.
 */
public short[] mLinesWidth;
public FlString mpCaption;
/**
 * When non-null, OnDraw takes the multi-font drawing paths.
 */
public byte[] mSegmentFonts = null;
public FlFont[] mMultipleFonts = null;
public byte mAlignment = 0;
public boolean mIsMultiline;
public boolean mKeepTrailingWhiteSpaces;
public boolean mIsHidden;
public FlString mHiddenCaption;

public Text()
{
	mpCaption = new FlString();
	mLineCount = 1; // The text component starts with one line.
}

public final void OnDraw(DisplayContext pContext)
{
	// A caption whose first data element is zero counts as empty, and nothing is drawn.
	boolean bIsEmpty = (0 == mpCaption.mData[0]);
	FlFont pFont = mFont;

	if (!bIsEmpty && pFont != null)
	{
		// A multiline text that wrapped to a single line is drawn by the single-line branch.
		if (mIsMultiline && mLineCount > 1)
		{
			if (mSegmentFonts != null)
			{
				int[] lines = mLines;

				//Draw the lines one after the other using mLines.
				final FlString pDrawnString = mpCaption;

				final int iCaptionLength = mCaptionLength;
				int iLineIndex = mCurrentLine;
				short iSegmentStartStringIndex = (short) (lines[iLineIndex] & 0xFFFF);
				final short iLineHeight = (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(mFont);
				final short iDrawPositionX = mRect_left;
				short iDrawPositionY = mRect_top;
				final short iAlignmentWidth = mRect_width;

				// The loop ends only on an mLines entry after the last line whose first index is
				// at or beyond mCaptionLength, so that entry must exist.
				do
				{
					// For an entry of (12 << 16) | 5, the line covers indexes 5 to 12, a length of
					// 8.
					int iLineLength = (lines[iLineIndex] >> 16) - iSegmentStartStringIndex + 1;

					StaticHost0.ca_lanredex_flight_Text_OnDrawMultiFont$57b49ceb_SB(pContext, pDrawnString, iSegmentStartStringIndex, iLineLength, iDrawPositionX, iDrawPositionY, iAlignmentWidth, iSegmentStartStringIndex, StaticHost0.ca_lanredex_flight_Text_GetSegmentIncluding_SB(iSegmentStartStringIndex, this), mLinesWidth[iLineIndex], this);

					iDrawPositionY += iLineHeight;

					iLineIndex++;

					iSegmentStartStringIndex = (short) (lines[iLineIndex] & 0xFFFF);
				} while (iSegmentStartStringIndex < iCaptionLength);
			}
			else
			{
				final int[] lines = mLines;
				final short iLineCount = mLineCount;
				final short drawPositionX = mRect_left;
				final short drawPositionY = mRect_top;
				final short renderObjectWidth = mRect_width;
				final short renderObjectHeight = mRect_height;
				final short lineIndex = mCurrentLine;
				final byte alignment = mAlignment;
				final short[] linesWidth = mLinesWidth;

				final FlFont font = pFont;
				if (font == null)
				{
					return;
				}

				int lineHeight = StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(font);
				// The first visible line counts the line height minus font metric 2; every later
				// line counts the full line height.
				int mainLineHeight = lineHeight - ((FlBitmapFontBlob)(font.mFontBlob)).mFontMetrics[2];

				short leftAbsPos = (short) (drawPositionX + pContext.mCumulativeOffsetX);
				final short cumulativeOffsetY = pContext.mCumulativeOffsetY;
				short topAbsPos = (short) (drawPositionY + cumulativeOffsetY);
				// Horizontal containment is tested once, in absolute coordinates, and reused for
				// every line.
				boolean bLeftRightAreContained = (leftAbsPos >= pContext.mClipRect_left) && ((short) (leftAbsPos + renderObjectWidth - 1) <= (short) (pContext.mClipRect_left + pContext.mClipRect_width - 1));

				final short clippingTop = pContext.mClipRect_top;
				final short clippingBottomAbsPos = (short) (pContext.mClipRect_top + pContext.mClipRect_height - 1);
				short bottomAbsPos = (short) (topAbsPos + renderObjectHeight - 1);

				int hiddenTop = clippingTop - topAbsPos;
				int lineIndex_actual = lineIndex;
				int visibleTopAbsPos = topAbsPos;
				int lineHeight_actual = mainLineHeight;

				if (hiddenTop > 0)
				{
					visibleTopAbsPos = topAbsPos + hiddenTop;
					if (hiddenTop > mainLineHeight)
					{
						// Skip the lines hidden above the clipping rect.
						lineIndex_actual = lineIndex + 1 + (hiddenTop - mainLineHeight) / lineHeight;
						lineHeight_actual = lineHeight;
					}
				}

				final int iIndexOfLastLine = iLineCount - 1;
				// Every line lies above the clip rectangle, so there is nothing to draw.
				if (lineIndex_actual > iIndexOfLastLine)
				{
					return;
				}

				short visibleBottomAbsPos = bottomAbsPos;
				if (bottomAbsPos > clippingBottomAbsPos)
				{
					visibleBottomAbsPos = clippingBottomAbsPos;
				}

				final int skippedHeight = (lineIndex_actual - lineIndex) * lineHeight;
				// The cumulative offset is removed because the string is drawn in relative
				// coordinates.
				short positionY = (short) (topAbsPos - pContext.mCumulativeOffsetY + skippedHeight);
				int topRelPos = visibleTopAbsPos - cumulativeOffsetY;
				int bottomRelPos = visibleBottomAbsPos - cumulativeOffsetY;
				int currentLine = lineIndex_actual;
				int lineTop = drawPositionY + skippedHeight;
				int lineBottom = lineTop + lineHeight_actual;

				do
				{
					boolean bIsEverythingContained = false;

					if (bLeftRightAreContained && (lineTop >= topRelPos) && ((lineBottom - 1) <= bottomRelPos))
					{
						bIsEverythingContained = true;
					}

					// Clipping is bypassed only for lines lying wholly inside the clip rectangle.
					pContext.mBypassClipping = bIsEverythingContained;

					int end = lines[currentLine] >> 16;
					int beginIndex = lines[currentLine] & 0xFFFF;
					int length = end - beginIndex + 1;

					StaticHost0.ca_lanredex_flight_FlFont_DrawString_SB(pContext, mpCaption,
									(short) (drawPositionX + StaticHost0.ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX(alignment, renderObjectWidth, linesWidth[currentLine])),
									positionY, linesWidth[currentLine], beginIndex, length, font);

					positionY += lineHeight;
					currentLine++;

					lineTop = lineBottom;
					lineBottom += lineHeight;
				}
				while ((currentLine < iLineCount) && (lineTop <= bottomRelPos));

				// Reset so that later drawing through this context is clipped again.
				pContext.mBypassClipping = false;
			}
		}
		else
		{
			if (mSegmentFonts != null)
			{
				StaticHost0.ca_lanredex_flight_Text_OnDrawMultiFont$57b49ceb_SB(pContext, mpCaption, 0, mCaptionLength, mRect_left, mRect_top, mRect_width, 0, 0, mLinesWidth[0], this);
			}
			else
			{
				StaticHost0.ca_lanredex_flight_DisplayContext_DrawString_SB(mpCaption, mRect_left, mRect_top, mRect_width, mRect_height, mFont, mAlignment, 0, mCaptionLength, mLinesWidth[0], pContext);
			}
		}
	}

	return;
}

public final void OnVisibilityChange()
{
	if(mVisible && mIsMultiline)
	{
		// A multiline text that becomes visible is invalidated so that it gets redrawn.
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(this);
	}

	super.OnVisibilityChange();
}

public final void OnRectChange()
{
	// Re-wrapping happens only when the width differs from mPreviousWidth; a change in height or
	// position alone keeps the current lines.
	if(mIsMultiline && mPreviousWidth != mRect_width)
	{
		StaticHost0.ca_lanredex_flight_Text_WrapText_SB(this);
	}
}

}; // end of class
