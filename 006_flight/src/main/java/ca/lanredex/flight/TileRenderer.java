/*
 * Abstract renderer that keeps a translation offset, a clip rectangle and up to three merged dirty
 * regions. paintClipped and paintTiled shift local coordinates by the offset, clip them and pass
 * the pieces to the subclass's paintRaw. The drawing flag lets paintTiled clip once for the whole
 * area, so that paintClipped does not clip each piece again. placeRect collects changed areas into
 * the three slots.
 */
package ca.lanredex.flight;

public abstract class TileRenderer {
    public Dimensions bounds;
    /**
     * Largest number of extra pixels a merge in placeRect may add beyond the two areas it joins;
     * the constructor sets it to the width from bounds.
     */
    public int wasteLimit;
    /**
     * Slots 0 to slotCount-1 of these parallel arrays hold the tracked regions; slotArea caches
     * width times height of each one.
     */
    public short[] slotX = new short[3];
    public short[] slotY = new short[3];
    public short[] slotWidth = new short[3];
    public short[] slotHeight = new short[3];
    public int[] slotArea = new int[3];
    public int slotCount;
    /**
     * True only while paintTiled runs its loops, so paintClipped trusts coordinates that are
     * already clipped.
     */
    public boolean drawing;
    /**
     * The clip rectangle is in screen coordinates, with the offset already applied by setArea.
     */
    public short clipX;
    public short clipY;
    public short clipWidth;
    public short clipHeight;
    /**
     * Running translation added to every local coordinate; it accumulates, so it is restored only
     * by translating back by the opposite amount.
     */
    public short offsetX;
    public short offsetY;
    public ShortRect frame;
    public int selectedIndex = -1;
    public boolean visible = true;

    public TileRenderer(Dimensions dims) {
        this.bounds = new Dimensions(dims);
        // The frame starts at the origin with the full width and height from dims.
        this.frame = new ShortRect((short)0, (short)0, (short)dims.sizes[0], (short)dims.sizes[1]);
        this.wasteLimit = dims.sizes[0];
    }

    public abstract void paintWith(short x, short y, short w, short h, Vec3 color);
    public abstract void paintRaw(ImageSource image, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, byte flags);
    public abstract void paintAt(short x, short y, short w, short h, int opacity, int flagA, int flagB);

    /**
     * Draws a source rectangle at local (x, y). If the destination is cut on the left or top, the
     * source origin moves by the same amount. Example: offsetX 10, x 5, clipX 20 gives left 15 and
     * drawX 20, so srcX grows by 5 and the width shrinks by 5. Nothing is drawn when the clipped
     * width or height is not positive.
     */
    public final void paintClipped(ImageSource image, short x, short y, short srcX, short srcY, short srcW, short srcH) {
        int left = (short)(x + this.offsetX);
        int top = (short)(y + this.offsetY);
        int drawX = left;
        int drawY = top;
        int width = srcW;
        int height = srcH;
        if (!this.drawing) {
            int clipLeft = this.clipX;
            int clipTop = this.clipY;
            int clipRight = clipLeft + this.clipWidth;
            int clipBottom = clipTop + this.clipHeight;
            int right = left + srcW;
            int bottom = top + srcH;
            if (clipLeft > left) drawX = clipLeft;
            if (clipTop > top) drawY = clipTop;
            if (clipRight < right) right = clipRight;
            if (clipBottom < bottom) bottom = clipBottom;
            width = (short)(right - drawX);
            height = (short)(bottom - drawY);
        }
        if (width > 0 && height > 0) {
            this.paintRaw(image, drawX, drawY, srcX + (drawX - left), srcY + (drawY - top), width, height, (byte)0);
        }
    }

    /**
     * Repeats one image piece in a grid over the area that starts at originX/originY with size
     * totalWidth by totalHeight. Each period of tileColCount by tileRowCount pixels holds a piece
     * placed colSrcX/colSrcY into the period, sized rowSrcX by rowSrcY and read from image
     * position colDstX/colDstY.
     */
    public final void paintTiled(ImageSource image, short tileColCount, short tileRowCount,
            short colSrcX, short colSrcY, short colDstX, short colDstY,
            short rowSrcX, short rowSrcY, short originX, short originY,
            short totalWidth, short totalHeight) {
        short startX = (short)(originX + this.offsetX);
        short startY = (short)(originY + this.offsetY);
        int clipEndX = this.clipX + this.clipWidth;
        int endX = startX + totalWidth;
        int clipEndY = this.clipY + this.clipHeight;
        int endY = startY + totalHeight;
        // The area is first clipped in screen coordinates, and the method returns early when
        // nothing remains, before drawing is set.
        if (this.clipX > startX) startX = this.clipX;
        if (this.clipY > startY) startY = this.clipY;
        if (clipEndX < endX) endX = clipEndX;
        if (clipEndY < endY) endY = clipEndY;
        short width = (short)(endX - startX);
        short height = (short)(endY - startY);
        if (width <= 0 || height <= 0) {
            return;
        }

        // Converts back to local coordinates, because paintClipped adds the offset again.
        int firstX = startX - this.offsetX;
        int lastX = firstX + width;
        int cursorY = startY - this.offsetY;
        int lastY = cursorY + height;
        int chunkRowCount;
        for (; cursorY < lastY; cursorY += chunkRowCount) {
            // Each row chunk runs to the next period boundary. For example, with tileRowCount 16
            // and a start 20 below originY, rowOffsetY is 4 and the chunk is 12 rows, so the next
            // chunk starts aligned.
            int rowOffsetY = (cursorY - originY) % tileRowCount;
            int rowHeightLimit = MathUtil.min(tileRowCount, lastY - cursorY + rowOffsetY);
            chunkRowCount = rowHeightLimit - rowOffsetY;
            // The shift moves the destination down when the chunk starts above the piece, and the
            // clip skips source rows when it starts inside the piece; the height is whatever part
            // of the piece falls in this chunk.
            int rowShiftY = MathUtil.clampNonNegative(0, colSrcY - rowOffsetY);
            int rowClipY = MathUtil.clampNonNegative(0, rowOffsetY - colSrcY);
            int rowHeightClamp = MathUtil.clampNonNegative(0, MathUtil.min(rowSrcY, rowHeightLimit - colSrcY) - rowClipY);

            int chunkColCount;
            for (int cursorX = firstX; cursorX < lastX; cursorX += chunkColCount) {
                int colOffsetX = (cursorX - originX) % tileColCount;
                int colWidthLimit = MathUtil.min(tileColCount, lastX - cursorX + colOffsetX);
                chunkColCount = colWidthLimit - colOffsetX;
                int colShiftX = MathUtil.clampNonNegative(0, colSrcX - colOffsetX);
                int colClipX = MathUtil.clampNonNegative(0, colOffsetX - colSrcX);
                int colWidthClamp = MathUtil.clampNonNegative(0, MathUtil.min(rowSrcX, colWidthLimit - colSrcX) - colClipX);
                // Setting drawing makes paintClipped skip its own clipping, since every chunk
                // already lies inside the clipped area.
                this.drawing = true;
                this.paintClipped(image, (short)(cursorX + colShiftX), (short)(cursorY + rowShiftY), (short)(colDstX + colClipX), (short)(colDstY + rowClipY), (short)colWidthClamp, (short)rowHeightClamp);
            }
        }
        // Reset so that later direct calls to paintClipped clip again.
        this.drawing = false;
    }

    public final void translate(short deltaX, short deltaY) {
        // TickCounter.increment runs on every translate call, before the offsets change.
        TickCounter.increment();
        this.offsetX += deltaX;
        this.offsetY += deltaY;
    }

    public final void setArea(short x, short y, short w, short h) {
        // Converts a local rectangle into the screen-space clip by adding the current offset.
        this.setClipRect((short)(x + this.offsetX), (short)(y + this.offsetY), w, h);
    }

    public final void setClipRect(short x, short y, short width, short height) {
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
    }

    // Merges the rectangle into one of at most three tracked regions.
    public final void placeRect(short x, short y, short width, short height) {
        if (width <= 0 || height <= 0) return;
        short unionX = 0;
        short unionY = 0;
        short unionW = 0;
        short unionH = 0;
        // Starts above any real area, so the first slot checked always becomes the best candidate.
        int bestUnionArea = 2000000;
        int bestSlot = 0;
        int bestSecondSlot = 1;
        boolean mergedSlots = false;
        int areaNew = width * height;
        int[] areas = this.slotArea;
        int slotCount = this.slotCount;
        // The first slot whose union with the new rectangle wastes at most wasteLimit absorbs it.
        // Example: slot 0,0,10,10 (area 100) and new 10,0,10,10 give a 20x10 union of 200, so the
        // waste is 200 - (100 + 100) = 0 and they merge.
        for (int i = 0; i < slotCount; i++) {
            short slotLeft = this.slotX[i];
            short slotTop = this.slotY[i];
            short slotW = this.slotWidth[i];
            short slotH = this.slotHeight[i];
            short newUnionX = MathUtil.min(slotLeft, x);
            short newUnionY = MathUtil.min(slotTop, y);
            short newUnionW = (short)(MathUtil.max((short)(slotLeft + slotW), (short)(x + width)) - newUnionX);
            short newUnionH = (short)(MathUtil.max((short)(slotTop + slotH), (short)(y + height)) - newUnionY);
            int unionArea = newUnionW * newUnionH;
            // slotArea holds the union area of a slot, not only the pixels added to it, so the
            // waste is measured against the slot's whole bounding box.
            int wasteScore = unionArea - (this.slotArea[i] + areaNew);
            if (wasteScore <= this.wasteLimit) {
                this.slotX[i] = newUnionX;
                this.slotY[i] = newUnionY;
                this.slotWidth[i] = newUnionW;
                this.slotHeight[i] = newUnionH;
                areas[i] = unionArea;
                return;
            }
            // When no slot takes the rectangle cheaply, the slot whose union with it is smallest
            // is kept as the fallback.
            if (unionArea < bestUnionArea) {
                bestUnionArea = unionArea;
                unionX = newUnionX;
                unionY = newUnionY;
                unionW = newUnionW;
                unionH = newUnionH;
                bestSlot = i;
            }
        }

        // A free slot takes the rectangle unchanged instead of merging.
        if (slotCount < 3) {
            this.slotX[slotCount] = x;
            this.slotY[slotCount] = y;
            this.slotWidth[slotCount] = width;
            this.slotHeight[slotCount] = height;
            areas[slotCount] = width * height;
            this.slotCount++;
            return;
        }

        // All three slots are full, so each pair of existing slots is tried. If joining a pair
        // gives a smaller box than the best union with the new rectangle, that pair is merged into
        // slot i and slot j is freed for the new rectangle.
        for (int i = 0; i < 2; i++) {
            for (int j = i + 1; j < 3; j++) {
                short leftX = this.slotX[i];
                short leftY = this.slotY[i];
                short leftW = this.slotWidth[i];
                short leftH = this.slotHeight[i];
                short rightX = this.slotX[j];
                short rightY = this.slotY[j];
                short rightW = this.slotWidth[j];
                short rightH = this.slotHeight[j];
                short mergedX = MathUtil.min(leftX, rightX);
                short mergedY = MathUtil.min(leftY, rightY);
                short mergedW = (short)(MathUtil.max((short)(leftX + leftW), (short)(rightX + rightW)) - mergedX);
                short mergedH = (short)(MathUtil.max((short)(leftY + leftH), (short)(rightY + rightH)) - mergedY);
                int mergedArea = mergedW * mergedH;
                if (mergedArea < bestUnionArea) {
                    mergedSlots = true;
                    bestUnionArea = mergedArea;
                    unionX = mergedX;
                    unionY = mergedY;
                    unionW = mergedW;
                    unionH = mergedH;
                    bestSlot = i;
                    bestSecondSlot = j;
                }
            }
        }

        // Writes the chosen union into bestSlot, and the new rectangle goes into bestSecondSlot
        // only when a pair of slots was merged.
        this.slotX[bestSlot] = unionX;
        this.slotY[bestSlot] = unionY;
        this.slotWidth[bestSlot] = unionW;
        this.slotHeight[bestSlot] = unionH;
        areas[bestSlot] = bestUnionArea;
        if (mergedSlots) {
            this.slotX[bestSecondSlot] = x;
            this.slotY[bestSecondSlot] = y;
            this.slotWidth[bestSecondSlot] = width;
            this.slotHeight[bestSecondSlot] = height;
            areas[bestSecondSlot] = width * height;
        }
    }
}
