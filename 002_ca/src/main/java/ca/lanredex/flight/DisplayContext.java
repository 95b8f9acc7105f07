package ca.lanredex.flight;

/**
 * Base renderer that tracks up to three dirty rectangles per frame in parallel arrays and redraws
 * the application once for each of them, clipped to that rectangle.
 */
public abstract class DisplayContext {
  public short mClipRect_left;
  public short mClipRect_top;
  public short mClipRect_width;
  public short mClipRect_height;
  public int[] mVideoMode;
  public short[] mScreenRect;
  public short mCumulativeOffsetX;
  public short mCumulativeOffsetY;
  
  public boolean mBypassClipping;

  /**
   * Slots 0..mSlotsUsed-1 hold the dirty rectangles; mDirtyRectsAreas keeps each slot's
   * width*height so merge tests need not recompute it.
   */
  public short[] mDirtyRects_left = new short[3];
  public short[] mDirtyRects_top = new short[3];
  public short[] mDirtyRects_width = new short[3];
  public short[] mDirtyRects_height = new short[3];
  public int[] mDirtyRectsAreas = new int[3];
  public int mSlotsUsed;
  /**
   * -1 outside a scene; during a scene, the next slot SetNextDirtyRect will visit.
   */
  public int mDirtyRectIndex = -1;

  /**
   * Number of upcoming scenes that start with a full-screen black clear.
   */
  public int mClearNextFramesCount;
  public int mDirtyRectMergePixelThreshold;
  public boolean mDirtyRectsEnabled = true;

  public abstract void ClearFullscreen(final short[] pColor);
  public abstract void DrawRectangle(short x, short y, short width,
      short height, boolean filled, int red, int green, int blue, int alpha);
  public abstract void DrawAbsoluteBitmapSection(FlBitmap pBitmap,
    int x, int y,
    int xBitmap, int yBitmap,
    int width, int height,
    int dProperty);
  
  public DisplayContext(int[] pVideoMode) {
    mVideoMode = VideoMode.c_init_VideoMode(pVideoMode);
    mScreenRect = FlRect.c_init_ssss((short) 0, (short) 0,
        (short) VideoMode.GetWidth_(pVideoMode),
                 (short) VideoMode.GetHeight_(pVideoMode));
    // A merge may add at most this many wasted pixels, one screen row's worth; on a 240-wide mode,
    // merging two 10x10 rects into 20x20 wastes 200 and is accepted.
    mDirtyRectMergePixelThreshold = VideoMode.GetWidth_(pVideoMode);
  }
  
  public static DisplayContext CreateContext(int[] pVideoMode) {
    return new MIDPDisplayContextImp(pVideoMode);
  }

  public final void BeginScene() {
	// Each scene consumes one pending clear until the count reaches zero.
	if (mClearNextFramesCount > 0) {
      --mClearNextFramesCount;
      ClearFullscreen(Color888.c_init_iii(0, 0, 0));
    }

    // Starts the dirty-rect walk at slot 0.
    mDirtyRectIndex = 0;
  }
  
  
  public final void EndScene() {
    // Closes the walk and empties the slots so the next frame starts clean.
    mDirtyRectIndex = -1;
    ClearDirtyRects();
  }
  
  public final void RenderApplication() {
    // With dirty tracking off, the whole screen becomes the only dirty rect.
    if (! mDirtyRectsEnabled) {
      ClearDirtyRects();
      AddDirtyRect((short) 0, (short) 0,
          (short) VideoMode.GetWidth_(mVideoMode),
          (short) VideoMode.GetHeight_(mVideoMode));
    }
    
    int[] areasArray = mDirtyRectsAreas;
    
    // Rects added earlier may have grown since, so pairs are merged again under the same waste
    // threshold before drawing.
    for (int i = 0; i < mSlotsUsed - 1; ++i) {
      short left_i = mDirtyRects_left[i];
      short top_i = mDirtyRects_top[i];
      short width_i = mDirtyRects_width[i];
      short height_i = mDirtyRects_height[i];
      
      for (int j = i + 1; j < mSlotsUsed; ++j) {
        short left_j = mDirtyRects_left[j];
        short top_j = mDirtyRects_top[j];
        short width_j = mDirtyRects_width[j];
        short height_j = mDirtyRects_height[j];
        
        // Test merging with first rect.
        short left = FlMath.Minimum(left_i, left_j);
        short top = FlMath.Minimum(top_i, top_j);
        short width = (short) (FlMath.Maximum(
                (short) (left_i + width_i), (short) (left_j + width_j)) - left);
        short height = (short) (FlMath.Maximum(
                (short) (top_i + height_i), (short) (top_j + height_j)) - top);
        
        // The area of the merged rect should not exceed the sum of
        // individual areas by more than provided threshold.
        int area_merged = width * height;
        int area_i = areasArray[i];
        int area_j = areasArray[j];
        boolean canDoMerge = area_merged - (area_i + area_j) <=
                    mDirtyRectMergePixelThreshold;

        if (canDoMerge) {
          // Copy merged rect to first slot.
          mDirtyRects_left[i] = left;
          mDirtyRects_top[i] = top;
          mDirtyRects_width[i] = width;
          mDirtyRects_height[i] = height;
          areasArray[i] = area_merged;
          
          // Remove rect corresponding to j and reorder array.
          for (int k = j + 1; k < mSlotsUsed; ++k) {
            mDirtyRects_left[k - 1] = mDirtyRects_left[k];
            mDirtyRects_top[k - 1] = mDirtyRects_top[k];
            mDirtyRects_width[k - 1] = mDirtyRects_width[k];
            mDirtyRects_height[k - 1] = mDirtyRects_height[k];
            areasArray[k - 1] = areasArray[k];
          }

          // Downsize array.
          --mSlotsUsed;
          
          // Re-init i values (not j, next index could be j itself).
          left_i = left;
          top_i = top;
          width_i = width;
          height_i = height;
          
          // The slot that moved into j has not been tested against i yet, so j is revisited.
          --j;
        }
      }
    }
    
    // Called after merging, so the walk covers the final slot count.
    BeginScene();

    // The clip rect in force before the walk; each dirty rect is intersected with this one, not
    // with the previous, narrowed clip.
    short layerLeft = mClipRect_left;
    short layerTop = mClipRect_top;
    short layerWidth = mClipRect_width;
    short layerHeight = mClipRect_height;

    // Loop through all the true dirty rectangles and redraw them.
    while (SetNextDirtyRect()) {
      // A dirty rect that does not overlap the layer clip yields zero or negative size and is
      // skipped without drawing.
      if (mClipRect_width > 0 && mClipRect_height > 0) {
        FlApplication.GetInstance().OnDraw(this);
        // Restored before the next SetNextDirtyRect, which intersects with the current clip.
        SetAbsoluteClippingRect(layerLeft, layerTop, layerWidth, layerHeight);
      } else {
        SetAbsoluteClippingRect(layerLeft, layerTop, layerWidth, layerHeight);
      }
    }
    
    EndScene();
  }
  
  public final boolean HasDirtyRects() {
    return (mSlotsUsed > 0);
  }
  
  public final void ClearDirtyRects() {
    mSlotsUsed = 0;
  }
  
  /**
   * Narrows the clip rect to its intersection with the next dirty slot and advances; returns false
   * when no slot is left. The resulting width or height may be zero or negative.
   */
  public final boolean SetNextDirtyRect() {
    if (mDirtyRectIndex >= mSlotsUsed) {
      return false;
    }
    
    // Set the clipping rectangle to be the intersection of the dirty rectangle
    // and the current clipping rectangle.
    int dirtyRects_left = mDirtyRects_left[mDirtyRectIndex];
    int dirtyRects_top = mDirtyRects_top[mDirtyRectIndex];
    int dirtyRects_right = dirtyRects_left +
                           mDirtyRects_width[mDirtyRectIndex];
    int dirtyRects_bottom = dirtyRects_top +
                            mDirtyRects_height[mDirtyRectIndex];
    int screenRect_right = mClipRect_left + mClipRect_width;
    int screenRect_bottom = mClipRect_top + mClipRect_height;
    
    short left;
    short right;
    short top;
    short bottom;
    
    if (dirtyRects_left > mClipRect_left) {
      left = (short) dirtyRects_left;
    } else {
      left = mClipRect_left;
    }

    if (dirtyRects_top > mClipRect_top) {
      top = (short) dirtyRects_top;
    } else {
      top = mClipRect_top;
    }
    
    if (dirtyRects_right < screenRect_right) {
      right = (short) dirtyRects_right;
    } else {
      right = (short) screenRect_right;
    }

    if (dirtyRects_bottom < screenRect_bottom) {
      bottom = (short) dirtyRects_bottom;
    } else {
      bottom = (short) screenRect_bottom;
    }

    mClipRect_left = left;
    mClipRect_top = top;
    mClipRect_width = (short) (right - left);
    mClipRect_height = (short) (bottom - top);

    ++mDirtyRectIndex;

    return true;
  }

  public final void DrawString(final FlString s,
                               short x, short y, short dWidth, short dHeight,
                               FlFont font, byte i8Align, int s16Offset,
                               int s16Char, short dStringWidth) {
    DrawStringClipped(s, x, y, dWidth, dHeight, font, i8Align, s16Offset,
        s16Char, dStringWidth);
  }
  
  
  /**
   * Draw a multiline string with the specified data. The string will be clipped
   * to within the given dimensions.
   * 
   * @param s
   *            The FlString to draw.
   * @param marks
   *            For each row, the index of its last character in the upper
   *            word and the index of its first character in the lower word.
   * @param s16MarkCount
   *            The number of rows described by marks.
   * @param x
   *            The x-coordinate where the rectangular area where the string is
   *            drawn begins.
   * @param y
   *            The y-coordinate where the rectangular area where the string is
   *            drawn begins.
   * @param dWidth
   *            The width of the rectangular area where the string is drawn.
   * @param dHeight
   *            The height of the rectangular area where the string is drawn.
   * @param s16RowOffset
   *            The row index to start drawing from, this is useful for scrolling
   *            text.
   * @param font
   *            The font to use when drawing the string.
   * @param i8Align
   *            The text justification that should be used when drawing the
   *            text. The possible values for this parameter are left, right and
   *            center.
   * @param pRowWidths
   *            The width of each row, used for the alignment.
   */
  public final void DrawMultilineString(final FlString s,
                                        final int[] marks,
                                        int s16MarkCount,
                                        short x, short y,
                                        short dWidth, short dHeight,
                                        int s16RowOffset,
                                        FlFont font,
                                        byte i8Align,
                                        short[] pRowWidths) {
    DrawMultilineStringClipped(s, marks, s16MarkCount,
        x, y, dWidth, dHeight,
        s16RowOffset, font, i8Align, pRowWidths);
  }
  
  public final void DrawRectangle(short x, short y, short dWidth,
      short dHeight, boolean emptyRect, int r, int g, int b) {
    DrawRectangle(x, y, dWidth, dHeight, emptyRect, r, g, b, 255);
  }

  /**
   * Marks a component's rect dirty in screen coordinates, but only if every enclosing viewport is
   * visible and the chain ends at the application instance; anything else is not on screen.
   */
  public final void AddDirtyComponent(final Component comp) {
    short rectLeft = comp.mRect_left;
    short rectTop = comp.mRect_top;
    short rectWidth = comp.mRect_width;
    short rectHeight = comp.mRect_height;
    
    Viewport vp = comp.m_pViewport;
    
    if (vp != null) {
      // Check possible clipping from viewport component and, at the same time,
      // retrieve root component to determine if the viewport has proper
      // ownership over the component that needs to be dirtied.
      Component rootComp = comp;
      short x = 0;
      short y = 0;

      while (null != vp) {
        if (! vp.mVisible) {
          return;
        }
        
        // Each viewport shifts its content by its position minus its scroll offset.
        x += vp.mRect_left - vp.mOffsetX;
        y += vp.mRect_top - vp.mOffsetY;
        rootComp = vp;
        vp = vp.m_pViewport;
      }
      
      if (FlApplication.GetInstance() != rootComp) {
        return;
      }
      
      // Clip the component rect against the rect of its viewport.
      short compRectLeft = (short) (rectLeft + x);
      short compRectTop = (short) (rectTop + y);
      short screenLeft = (short) (x + comp.m_pViewport.mOffsetX);
      short screenTop = (short) (y + comp.m_pViewport.mOffsetY);
      int screenRight = screenLeft + comp.m_pViewport.mRect_width;
      int compRectRight = compRectLeft + rectWidth;
      int screenBottom = screenTop + comp.m_pViewport.mRect_height;
      int compRectBottom = compRectTop + rectHeight;
      
      if (screenLeft > compRectLeft) {
        compRectLeft = screenLeft;
      }
      if (screenTop > compRectTop) {
        compRectTop = screenTop;
      }
      if (screenRight < compRectRight) {
        compRectRight = screenRight;
      }
      if (screenBottom < compRectBottom) {
        compRectBottom = screenBottom;
      }

      AddDirtyRect(compRectLeft, compRectTop,
                   (short) (compRectRight - compRectLeft),
                   (short) (compRectBottom - compRectTop));    
    } else if (comp == FlApplication.GetInstance()) {
      AddDirtyRect(rectLeft, rectTop, rectWidth, rectHeight);
    }
  }

  /**
   * Rects with zero or negative width or height are ignored.
   */
  public final void AddDirtyRect(short rectLeft, short rectTop,
      short rectWidth, short rectHeight) {
    if (rectWidth <= 0 || rectHeight <= 0) {
      // Invalid rectangle. Do not add.
      return;
    }
    
    // First step: add to existing dirty rect if close enough.

    short unionLeft = 0;
    short unionTop = 0;
    short unionWidth = 0;
    short unionHeight = 0;
    // Sentinel so the first candidate union below it is always recorded.
    int unionAreaMin = 2000000;

    // Closest rect seeked from the input one.
    int closestRectIndex = 0;

    // Area of the input rect.
    int area = rectWidth * rectHeight;
    
    int[] areasArray = mDirtyRectsAreas;
    
    // The new rect joins the first slot where the bounding box wastes no more than the threshold;
    // the smallest bounding box seen is kept for the full-slots case.
    for (int i = 0; i < mSlotsUsed; ++i) {
      short left_i = mDirtyRects_left[i];
      short top_i = mDirtyRects_top[i];
      short width_i = mDirtyRects_width[i];
      short height_i = mDirtyRects_height[i];
      
      // Test merging with first rect.
      short left = FlMath.Minimum(left_i, rectLeft);
      short top = FlMath.Minimum(top_i, rectTop);
      short width = (short) (FlMath.Maximum(
              (short) (left_i + width_i), (short) (rectLeft + rectWidth)) - left);
      short height = (short) (FlMath.Maximum(
              (short) (top_i + height_i), (short) (rectTop + rectHeight)) - top);
      
      // The area of the merged rect should not exceed the sum of
      // individual areas by more than provided threshold.
      int area_merged = width * height;
      int area_i = areasArray[i];
      boolean canDoMerge = area_merged - (area_i + area) <=
                  mDirtyRectMergePixelThreshold;

      if (canDoMerge) {
        mDirtyRects_left[i] = left;
        mDirtyRects_top[i] = top;
        mDirtyRects_width[i] = width;
        mDirtyRects_height[i] = height;
        areasArray[i] = area_merged;

        return;
      }

      // Save best union candidate to current dirty rect.
      if (area_merged < unionAreaMin) {
        unionAreaMin = area_merged;
        unionLeft = left;
        unionTop = top;
        unionWidth = width;
        unionHeight = height;

        closestRectIndex = i;
      }
    }

    // Second step: add in empty slot or join two existing rects.

    // Enough space for the new dirty rect.
    if (mSlotsUsed < 3) {
      mDirtyRects_left[mSlotsUsed] = rectLeft;
      mDirtyRects_top[mSlotsUsed] = rectTop;
      mDirtyRects_width[mSlotsUsed] = rectWidth;
      mDirtyRects_height[mSlotsUsed] = rectHeight;
      areasArray[mSlotsUsed] = rectWidth * rectHeight;

      ++mSlotsUsed;

      return;
    }

    // Join two rects and store the input one at the new slot.

    int closestRect_i = closestRectIndex;
    int closestRect_j = -1;
    boolean isUnionDesired = false;  // false if closest-rect merging.

    // Iterate through all pair of rects and find union candidate.
    for (int i = 0; i < mSlotsUsed - 1; ++i) {
      for (int j = i + 1; j < mSlotsUsed; ++j) {
        short left_i = mDirtyRects_left[i];
        short top_i = mDirtyRects_top[i];
        short width_i = mDirtyRects_width[i];
        short height_i = mDirtyRects_height[i];
        short left_j = mDirtyRects_left[j];
        short top_j = mDirtyRects_top[j];
        short width_j = mDirtyRects_width[j];
        short height_j = mDirtyRects_height[j];

        // Test merging with first rect.
        short left = FlMath.Minimum(left_i, left_j);
        short top = FlMath.Minimum(top_i, top_j);
        short width = (short) (FlMath.Maximum(
                (short) (left_i + width_i), (short) (left_j + width_j)) - left);
        short height = (short) (FlMath.Maximum(
                (short) (top_i + height_i), (short) (top_j + height_j)) - top);
        
        int area_merged = width * height;

        if (area_merged < unionAreaMin) {
          unionAreaMin = area_merged;
          unionLeft = left;
          unionTop = top;
          unionWidth = width;
          unionHeight = height;

          closestRect_i = i;
          closestRect_j = j;
          isUnionDesired = true;
        }
      }
    }

    // Move union in the first place.
    mDirtyRects_left[closestRect_i] = unionLeft;
    mDirtyRects_top[closestRect_i] = unionTop;
    mDirtyRects_width[closestRect_i] = unionWidth;
    mDirtyRects_height[closestRect_i] = unionHeight;
    areasArray[closestRect_i] = unionAreaMin;

    // Store new rect if needed.
    if (isUnionDesired) {
      mDirtyRects_left[closestRect_j] = rectLeft;
      mDirtyRects_top[closestRect_j] = rectTop;
      mDirtyRects_width[closestRect_j] = rectWidth;
      mDirtyRects_height[closestRect_j] = rectHeight;
      areasArray[closestRect_j] = rectWidth * rectHeight;
    }
  }

  /**
   * Skips text whose first drawn character is 0 and text outside the clip rect. When the text area
   * lies fully inside the clip, per-glyph clipping is bypassed.
   */
  public final void DrawStringClipped(final FlString s,
                                 short x, short y, short w, short h,
                                 FlFont font,
                                 byte i8Align, int s16Offset,
                                 int s16Char, short dStringWidth) {

    if (s.GetCharAt(s16Offset) == 0) {
      return;
    }

    // Offsets are applied to test against the clip rect, which is kept in screen coordinates.
    x += mCumulativeOffsetX;
    y += mCumulativeOffsetY;
    
    short left, top, width, height;
    left = mClipRect_left;
    top = mClipRect_top;
    width = mClipRect_width;
    height = mClipRect_height;

    if (FlRect.Contains(left, top, width, height, x, y, w, h)) {
      mBypassClipping = true;
    } else if (FlRect.Intersects(left, top, width, height, x, y, w, h)) {
      // Nothing, we cannot bypass the clipping
    } else {
      // No intersection, no need to update the screen
      return;
    }

    // The font receives local coordinates again, shifted by the alignment offset.
    font.DrawString(this, s,
        (short) (x - mCumulativeOffsetX
            + GetAlignmentOffsetX(i8Align, w, dStringWidth)),
                (short) (y - mCumulativeOffsetY),
                dStringWidth,
                s16Offset, s16Char);
    // Reset so later drawing is clipped normally.
    mBypassClipping = false;
  }

  /**
   * Draws rows starting at s16RowOffset, skipping those above the clip rect and stopping after the
   * last row that reaches the clip or text-area bottom.
   */
  public final void DrawMultilineStringClipped(final FlString s,
                                                final int[] marks,
                                                int s16MarkCount,
                                                short x, short y,
                                                short width, short height,
                                                int s16RowOffset,
                                                FlFont font,
                                                byte i8Align,
                                                short[] pRowWidths) {

    if (font == null) {
      return;
    }
    
    int s16LineHeight = font.GetLineHeight();

    // Height of the first row without its leading; this value can be negative.
    int y16FirstLineRenderHeight = s16LineHeight - font.GetLeading();

    short y16RenderLeft = (short) (x + mCumulativeOffsetX);
    short y16RenderTop = (short) (y + mCumulativeOffsetY);

    // Inclusive right edges are compared, so a row exactly filling the clip width still counts as
    // visible.
    boolean isHorizontallyVisible = y16RenderLeft >= mClipRect_left
        && (short) (y16RenderLeft + width - 1)
           <= (short) (mClipRect_left + mClipRect_width - 1);

    short lowestVisiblePointInParent =
        (short) (mClipRect_top + mClipRect_height - 1);
    short renderBottom = (short) (y16RenderTop + height - 1);

    // When the top edge of the text object is clipped, skip the rows that
    // lie entirely above the clipping rectangle.
    int clippedTopPixels = mClipRect_top - y16RenderTop;
    int rowIter = s16RowOffset;
    int visibleTop = y16RenderTop;
    if (clippedTopPixels > 0) {
      visibleTop = y16RenderTop + clippedTopPixels;
      // Example: line height 12, leading 2, so the first row is 10 pixels tall; with 30 pixels
      // clipped, rows 0 and 1 (pixels 0..21) are skipped and rowIter is s16RowOffset+2.
      if (clippedTopPixels > y16FirstLineRenderHeight) {
        rowIter = s16RowOffset + 1
            + (clippedTopPixels - y16FirstLineRenderHeight) / s16LineHeight;
        // Rows after the first are full line height, including the skipped first row's successors.
        y16FirstLineRenderHeight = s16LineHeight;
      }
    }

    // No row left to render.
    if (rowIter > s16MarkCount - 1) {
      return;
    }

    // The text renders fully passed this object's bottom edge.
    short visibleBottom = renderBottom;
    if (renderBottom > lowestVisiblePointInParent) {
      visibleBottom = lowestVisiblePointInParent;
    }

    int lineStartOffset = (rowIter - s16RowOffset) * s16LineHeight;
    short y16LineRenderTop =
        (short) (y16RenderTop - mCumulativeOffsetY + lineStartOffset);

    int topOfRowRender = visibleTop - mCumulativeOffsetY;
    int bottomOfRowRender = visibleBottom - mCumulativeOffsetY;

    int currentRowTop = y + lineStartOffset;
    int currentRowBottom = currentRowTop + y16FirstLineRenderHeight;

    // Runs at least once, since rowIter is already known to be a valid row.
    do {
      // Clipping can be bypassed only for rows that are fully visible.
      mBypassClipping = isHorizontallyVisible
          && currentRowTop >= topOfRowRender
          && currentRowBottom - 1 <= bottomOfRowRender;

      // Each mark stores the index of the row's last character in the upper
      // word and the index of its first character in the lower word.
      int offset = marks[rowIter] & 0xffff;
      int numChar = (marks[rowIter] >> 16) - offset + 1;

      font.DrawString(this, s,
          (short) (x + GetAlignmentOffsetX(i8Align, width,
                  pRowWidths[rowIter])),
                  y16LineRenderTop,
                  pRowWidths[rowIter],
                  offset,
                  numChar);

      y16LineRenderTop += s16LineHeight;
      rowIter++;
      currentRowTop = currentRowBottom;
      currentRowBottom += s16LineHeight;
    } while (rowIter < s16MarkCount && currentRowTop <= bottomOfRowRender);

    mBypassClipping = false;
  }

  /**
   * 0 is left, 1 is center, any other value is right. Example: width 100, line 60 gives 40 for
   * right and 20 for center. A line wider than the area gives a negative offset.
   */
  public static short GetAlignmentOffsetX(byte i8Align, short width,
                                           short lineWidth) {
    short offsetX = 0;

    // 0 is left alignment, 1 is center alignment.
    if (i8Align != 0) {
      offsetX = (short) (width - lineWidth);

      if (i8Align == 1) {
        offsetX >>= 1;
      }
    }
    return offsetX;
  }

  /**
   * Draws a bitmap section at local coordinates, clipped to the clip rect unless mBypassClipping
   * is set, and shifts the source origin by what was cut away.
   */
  public final void DrawBitmapSection(FlBitmap pBitmap, short x, short y,
      short xBitmap, short yBitmap, short width, short height,
      int drawProperty) {
    short screenX = (short) (x + mCumulativeOffsetX);
    short screenY = (short) (y + mCumulativeOffsetY);
    
    // Calc clipping
    int drawPropertyOperator = FlDrawPropertyUtil.GetTransform(drawProperty);
    
    // Transforms that swap the width and height of the section.
    boolean rotated = (drawPropertyOperator == 327680
                       || drawPropertyOperator == 393216
                       || drawPropertyOperator == 458752
                       || drawPropertyOperator == 262144);
    
    short screenClip_x = screenX;
    short screenClip_y = screenY;

    short screenClipWidth = (rotated ? height : width);
    short screenClipHeight = (rotated ? width : height);

    if (! mBypassClipping) {
      int clipRight = mClipRect_left + mClipRect_width;
      int right = screenClip_x + screenClipWidth;
      int clipBottom = mClipRect_top + mClipRect_height;
      int bottom = screenClip_y + screenClipHeight;

      if (mClipRect_left > screenClip_x) {
        screenClip_x = mClipRect_left;
      }
      if (mClipRect_top > screenClip_y) {
        screenClip_y = mClipRect_top;
      }
      if (clipRight < right) {
        right = clipRight;
      }
      if (clipBottom < bottom) {
        bottom = clipBottom;
      }

      screenClipWidth = (short) (right - screenClip_x);
      screenClipHeight = (short) (bottom - screenClip_y);
    }

    // Nothing left after clipping, or an empty section.
    if (screenClipWidth <= 0 || screenClipHeight <= 0) {
      return;
    }

    boolean flip_x = FlDrawPropertyUtil.IsFlippedX(drawProperty);
    boolean flip_y = FlDrawPropertyUtil.IsFlippedY(drawProperty);

    // Move the bitmap origin by the amount clipped on each side.
    int bitmapX;
    int bitmapY;
    // When flipped, the source origin moves by the amount cut from the opposite screen edge, since
    // that edge shows the start of the source. When rotated, screen y cuts map to source x and
    // screen x cuts to source y. Example: unrotated, unflipped, screenX 5 and clip left 8 give
    // bitmapX = xBitmap + 3.
    if (rotated) {
      bitmapX = xBitmap + (flip_x
          ? screenY + width - (screenClip_y + screenClipHeight)
          : screenClip_y - screenY);
      bitmapY = yBitmap + (flip_y
          ? screenX + height - (screenClip_x + screenClipWidth)
          : screenClip_x - screenX);
    } else {
      bitmapX = xBitmap + (flip_x
          ? screenX + width - (screenClip_x + screenClipWidth)
          : screenClip_x - screenX);
      bitmapY = yBitmap + (flip_y
          ? screenY + height - (screenClip_y + screenClipHeight)
          : screenClip_y - screenY);
    }

    DrawAbsoluteBitmapSection(pBitmap, screenClip_x, screenClip_y, bitmapX,
        bitmapY, screenClipWidth, screenClipHeight, drawProperty);
  }
  
  /**
   * Repeats a section across the destination in tiles of tileWidth x tileHeight anchored at
   * destLeft/destTop, placing the section at anchorX/anchorY inside each tile and cutting what
   * falls outside it.
   */
  public final void DrawTiledBitmapSection( FlBitmap pBitmap,
      short tileWidth, short tileHeight,
      short anchorX, short anchorY,
      short xBitmap, short yBitmap,
      short width, short height,
      short destLeft, short destTop,
      short destWidth, short destHeight,
      int drawProperty) {
    boolean flip_x = FlDrawPropertyUtil.IsFlippedX(drawProperty);
    boolean flip_y = FlDrawPropertyUtil.IsFlippedY(drawProperty);

    short s16OffsetX = mCumulativeOffsetX;
    short s16OffsetY = mCumulativeOffsetY;

    short x = (short) (destLeft + s16OffsetX);
    short y = (short) (destTop + s16OffsetY);

    int clipRight = mClipRect_left + mClipRect_width;
    int destRight = x + destWidth;
    int clipBottom = mClipRect_top + mClipRect_height;
    int destBottom = y + destHeight;
    
    if (mClipRect_left > x) {
      x = mClipRect_left;
    }
    
    if (mClipRect_top > y) {
      y = mClipRect_top;
    }

    if (clipRight < destRight) {
      destRight = clipRight;
    }

    if (clipBottom < destBottom) {
      destBottom = clipBottom;
    }

    short clipped_w = (short) (destRight - x);
    short clipped_h = (short) (destBottom - y);
    
    if (clipped_w <= 0 || clipped_h <= 0) {
      return;
    }

    // Back to local coordinates, because DrawBitmapSection adds the offsets again.
    int x_left = x - s16OffsetX;
    int drawRight = x_left + clipped_w;
    int y_top = y - s16OffsetY;
    int drawBottom = y_top + clipped_h;
    
    int tile_h;
    for (; y_top < drawBottom; y_top += tile_h) {
      // Vertical position inside the current tile.
      int y_offset = (y_top - destTop) % tileHeight;
      int y_bottom_offset = FlMath.Minimum(tileHeight,
          drawBottom - y_top + y_offset);
      tile_h = y_bottom_offset - y_offset;
      int dest_y = FlMath.Maximum(0, anchorY - y_offset);
      int bitmap_y = FlMath.Maximum(0, y_offset - anchorY);
      int bitmap_bottom = FlMath.Minimum(height, y_bottom_offset - anchorY);
      int bitmap_height = FlMath.Maximum(0, bitmap_bottom - bitmap_y);

      // Takes the mirrored part of the section so a flipped tile shows the matching pixels.
      if (flip_y) {
        bitmap_y = height - bitmap_bottom;
      }

      int tile_w;
      for (int x_iter = x_left; x_iter < drawRight; x_iter += tile_w) {
        // Horizontal position inside the current tile.
        int x_offset = (x_iter - destLeft) % tileWidth;
        int x_right_offset = FlMath.Minimum(tileWidth,
            drawRight - x_iter + x_offset);
        tile_w = x_right_offset - x_offset;
        int dest_x = FlMath.Maximum(0, anchorX - x_offset);
        int bitmap_x = FlMath.Maximum(0, x_offset - anchorX);
        int bitmap_right = FlMath.Minimum(width, x_right_offset - anchorX);
        int bitmap_width = FlMath.Maximum(0, bitmap_right - bitmap_x);

        if (flip_x) {
          bitmap_x = width - bitmap_right;
        }

        // Each piece stays inside its band and column of the already-clipped area, so reclipping
        // is skipped. Zero-size pieces are dropped by DrawBitmapSection.
        mBypassClipping = true;
        DrawBitmapSection(pBitmap,
                          (short) (x_iter + dest_x),
                          (short) (y_top + dest_y),
                          (short) (xBitmap + bitmap_x),
                          (short) (yBitmap + bitmap_y),
                          (short) bitmap_width,
                          (short) bitmap_height,
                          drawProperty);
      }
    }
    
    mBypassClipping = false;
  }
  
  /**
   * Offsets accumulate and are added to all local coordinates passed to drawing and clipping
   * calls.
   */
  public final void OffsetBy(short i16Dx, short i16Dy) {        
    ForceInline.increment();
    
    mCumulativeOffsetX += i16Dx;
    mCumulativeOffsetY += i16Dy;
  }
  
  /**
   * Returned in local coordinates; width and height need no conversion.
   */
  public final short GetClippingRectLeft() { return (short) (mClipRect_left - mCumulativeOffsetX); };
  
  public final short GetClippingRectTop() { return (short) (mClipRect_top - mCumulativeOffsetY); };
  
  public final short GetClippingRectWidth() { return mClipRect_width; };
  
  public final short GetClippingRectHeight() { return mClipRect_height; };
  
  public final void SetClippingRect(short left, short top, short width,
      short height) {
    left += mCumulativeOffsetX;
    top += mCumulativeOffsetY;
    SetAbsoluteClippingRect(left, top, width, height);
  }
  
  /**
   * Replaces the clip rect outright, in screen coordinates, with no intersection against the
   * previous one.
   */
  public final void SetAbsoluteClippingRect(short left, short top,
	      short width, short height) {
	    mClipRect_left = left;
	    mClipRect_top = top;
	    mClipRect_width = width;
	    mClipRect_height = height;
	  }
}
