/*
 * Keeps a clip rectangle, a translation offset and up to three dirty rectangles for a renderer
 * whose pixel output is left to subclasses through drawRect and drawPixels. Callers move the
 * origin with translate, set the clip with setClipBounds or setRelativeBounds, then draw.
 * drawClipped applies the offset, intersects with the clip and passes the matching source
 * sub-rectangle to drawPixels. drawTiled clips once, walks the area tile by tile and sets the
 * clipping flag around its calls so drawClipped skips a second intersection. addDirtyRect collects
 * redraw areas and merges them when the three slots run out.
 */
package ca.lanredex.flight;

public abstract class ClipRegion
{
  public int activeIndex;
  public boolean enabled;

  // Up to three dirty rectangles
  public short[] rectX = new short[3];
  public short[] rectY = new short[3];
  public short[] rectW = new short[3];
  public short[] rectH = new short[3];
  /**
   * Cached width times height of each stored dirty rectangle, kept in step with the four arrays
   * above; only the first rectCount entries are live.
   */
  public int[] rectAreas = new int[3];
  /**
   * Slots in use, from 0 to 3; addDirtyRect raises it by one per new slot and never past 3.
   */
  public int rectCount;

  /**
   * Extra area (merged box minus both separate areas) a new dirty rect may add and still join an
   * existing slot; set to the viewport width, so a 240-wide viewport tolerates 240 extra pixels.
   */
  public int mergeThreshold;

  public Vec3 viewport;

  public short clipX;
  public short clipY;
  public short clipW;
  public short clipH;
  /**
   * When true, drawClipped assumes its caller clipped already and skips the intersection;
   * drawTiled sets it for its inner calls and clears it at the end.
   */
  public boolean clipping;

  /**
   * Translation added to local coordinates by drawClipped, drawTiled and setRelativeBounds;
   * translate adds to it.
   */
  public short offsetX;
  public short offsetY;

  public Rect bounds;

  public ClipRegion(Vec3 vp)
  {
    activeIndex = -1;
    enabled = true;
    viewport = new Vec3(vp);
    // Dirty-rect bounds span the whole viewport from the origin, using coords 0 and 1 as width and
    // height.
    bounds = new Rect((short) 0, (short) 0, (short) vp.coords[0], (short) vp.coords[1]);
    mergeThreshold = vp.coords[0];
  }

  public abstract void drawRect(short x, short y, short w, short h, int color, int alpha, int addMode);

  public final void drawClipped(ImageResource image, short x, short y, short sx, short sy, short w, short h)
  {
    // The offset is applied first so clipping happens in the same space as clipX and clipY.
    final short originX = (short) (x + offsetX);
    final short originY = (short) (y + offsetY);
    short dx = originX;
    short dy = originY;
    short dw = w;
    short dh = h;

    if (!clipping)
    {
      final int cxEnd = clipX + clipW;
      int xEnd = dx + dw;
      final int cyEnd = clipY + clipH;
      int yEnd = dy + dh;

      // Intersection with the clip: clip 10 to 110 and a 40-wide draw at 90 gives dx 90, xEnd 110,
      // dw 20.
      if (clipX > dx) dx = clipX;
      if (clipY > dy) dy = clipY;
      if (cxEnd < xEnd) xEnd = cxEnd;
      if (cyEnd < yEnd) yEnd = cyEnd;
      dw = (short) (xEnd - dx);
      dh = (short) (yEnd - dy);
    }

    // Fully clipped or empty draws stop here, also when clipping is set and the caller passed a
    // zero size.
    if (dw <= 0 || dh <= 0) return;

    // The source origin moves by as much as the destination was pushed right or down: if dx moved
    // from 5 to 10, the source starts 5 pixels further in.
    drawPixels(image, dx, dy, sx + (dx - originX), sy + (dy - originY), dw, dh, (byte) 0);
  }

  /**
   * Fills destW by destH at destX, destY with a tile of tileW by tileH repeated; inside each tile
   * the image part srcX, srcY, srcW, srcH is drawn at tileX, tileY.
   */
  public final void drawTiled(
      ImageResource image,
      short tileW, short tileH, short tileX, short tileY,
      short srcX, short srcY, short srcW, short srcH,
      short destX, short destY, short destW, short destH)
  {
    final short offsetX = this.offsetX;
    final short offsetY = this.offsetY;
    short x0 = (short) (destX + offsetX);
    short y0 = (short) (destY + offsetY);
    final int cxEnd = clipX + clipW;
    int xEnd = x0 + destW;
    final int cyEnd = clipY + clipH;
    int yEnd = y0 + destH;

    if (clipX > x0) x0 = clipX;
    if (clipY > y0) y0 = clipY;
    if (cxEnd < xEnd) xEnd = cxEnd;
    if (cyEnd < yEnd) yEnd = cyEnd;
    final short visibleW = (short) (xEnd - x0);
    final short visibleH = (short) (yEnd - y0);
    if (visibleW <= 0 || visibleH <= 0) return;

    // Back to local coordinates, drawClipped adds the offset again
    final int left = x0 - offsetX;
    final int right = left + visibleW;
    int top = y0 - offsetY;
    final int bottom = top + visibleH;
    int stepY;

    for (; top < bottom; top += stepY)
    {
      // py is how far into its tile the current row starts; after clipping the first row can begin
      // mid-tile, e.g. tileH 16, destY 0, top 20 gives py 4, and stepY 12 then lands on the next
      // tile edge.
      final int py = (top - destY) % tileH;
      final int spanY = MathUtil.minInt(tileH, bottom - top + py);
      stepY = spanY - py;
      // skipY pushes the draw down when the row starts above the image inside the tile, srcOffY
      // skips image rows already passed; drawH may be 0, which drawClipped ignores.
      final int skipY = MathUtil.maxInt(0, tileY - py);
      final int srcOffY = MathUtil.maxInt(0, py - tileY);
      final int drawH = MathUtil.maxInt(0, MathUtil.minInt(srcH, spanY - tileY) - srcOffY);
      int stepX;

      for (int column = left; column < right; column += stepX)
      {
        final int px = (column - destX) % tileW;
        final int spanX = MathUtil.minInt(tileW, right - column + px);
        stepX = spanX - px;
        final int skipX = MathUtil.maxInt(0, tileX - px);
        final int srcOffX = MathUtil.maxInt(0, px - tileX);
        final int drawW = MathUtil.maxInt(0, MathUtil.minInt(srcW, spanX - tileX) - srcOffX);
        // Set on each call because drawClipped does not reset it; the loop coordinates already lie
        // inside the clip.
        clipping = true;
        drawClipped(image, (short) (column + skipX), (short) (top + skipY),
            (short) (srcX + srcOffX), (short) (srcY + srcOffY), (short) drawW, (short) drawH);
      }
    }
    // Cleared so later direct drawClipped calls clip again.
    clipping = false;
  }

  public abstract void drawPixels(ImageResource image, int x, int y, int sx, int sy, int width, int height, byte mirror);

  public final void translate(short ox, short oy)
  {
    Counter.increment();
    offsetX += ox;
    offsetY += oy;
  }

  /**
   * Clip origin in the current translated coordinates.
   */
  public final short getLocalX() { return (short) (clipX - offsetX); }
  public final short getLocalY() { return (short) (clipY - offsetY); }

  public final void setRelativeBounds(short x, short y, short w, short h)
  {
    // Local coordinates become absolute by adding the offset; width and height pass unchanged.
    setClipBounds((short) (x + offsetX), (short) (y + offsetY), w, h);
  }

  public final void setClipBounds(short x, short y, short w, short h)
  {
    clipX = x;
    clipY = y;
    clipW = w;
    clipH = h;
  }

  /**
   * Adds a redraw area, merging it into an existing slot when that wastes little, using a free
   * slot otherwise, and when all three slots are full choosing the merge with the smallest
   * resulting box.
   */
  public final void addDirtyRect(short x, short y, short w, short h)
  {
    // Empty or negative rectangles are dropped.
    if (w <= 0 || h <= 0) return;

    boolean pairMerged = false;
    short bestX = 0;
    short bestY = 0;
    short bestW = 0;
    short bestH = 0;
    // Upper bound for candidates; any merged box smaller than it can become the fallback.
    int bestArea = 2000000;
    int bestIndex = 0;
    int otherIndex = 1;
    final int area = w * h;

    final int[] _rectAreas = rectAreas;
    final int rectCount = this.rectCount;

    for (int i = 0; i < rectCount; ++i)
    {
      final short rx = rectX[i];
      final short ry = rectY[i];
      final short rw = rectW[i];
      final short rh = rectH[i];

      final short mx = MathUtil.minShort(rx, x);
      final short my = MathUtil.minShort(ry, y);
      final short mw = (short) (MathUtil.maxShort((short) (rx + rw), (short) (x + w)) - mx);
      final short mh = (short) (MathUtil.maxShort((short) (ry + rh), (short) (y + h)) - my);
      final int mergedArea = mw * mh;

      // Merge into an existing rect when little uncovered area is added
      if (mergedArea - (rectAreas[i] + area) <= mergeThreshold)
      {
        rectX[i] = mx;
        rectY[i] = my;
        rectW[i] = mw;
        rectH[i] = mh;
        _rectAreas[i] = mergedArea;
        return;
      }
      // Smallest union of the new rect with one slot, kept in case all slots are full.
      if (mergedArea < bestArea)
      {
        bestArea = mergedArea;
        bestX = mx;
        bestY = my;
        bestW = mw;
        bestH = mh;
        bestIndex = i;
      }
    }

    // A free slot takes the rectangle unchanged.
    if (rectCount < 3)
    {
      rectX[rectCount] = x;
      rectY[rectCount] = y;
      rectW[rectCount] = w;
      rectH[rectCount] = h;
      _rectAreas[rectCount] = w * h;
      ++this.rectCount;
      return;
    }

    // All slots in use: merge the cheapest pair and store the new rect alone,
    // unless folding the new rect into one slot costs less
    for (int i = 0; i < 2; ++i)
    {
      for (int j = i + 1; j < 3; ++j)
      {
        final short ax = rectX[i];
        final short ay = rectY[i];
        final short aw = rectW[i];
        final short ah = rectH[i];
        final short bx = rectX[j];
        final short by = rectY[j];
        final short bw = rectW[j];
        final short bh = rectH[j];

        final short mx = MathUtil.minShort(ax, bx);
        final short my = MathUtil.minShort(ay, by);
        final short mw = (short) (MathUtil.maxShort((short) (ax + aw), (short) (bx + bw)) - mx);
        final short mh = (short) (MathUtil.maxShort((short) (ay + ah), (short) (by + bh)) - my);
        final int mergedArea = mw * mh;

        // A pair wins only with a strictly smaller union than the best single-slot merge, so ties
        // keep the earlier choice.
        if (mergedArea < bestArea)
        {
          pairMerged = true;
          bestArea = mergedArea;
          bestX = mx;
          bestY = my;
          bestW = mw;
          bestH = mh;
          bestIndex = i;
          otherIndex = j;
        }
      }
    }

    // Slot bestIndex receives the winner: either itself grown to hold the new rect, or the union
    // of the pair.
    rectX[bestIndex] = bestX;
    rectY[bestIndex] = bestY;
    rectW[bestIndex] = bestW;
    rectH[bestIndex] = bestH;
    _rectAreas[bestIndex] = bestArea;

    // E.g. slots (0,0,10,10), (100,0,10,10), (0,20,10,10) and a new rect at 200,200: pair 0 and 2
    // unites into 10 by 30 = 300, slot 0 takes it and slot 2 takes the new rect.
    if (pairMerged)
    {
      rectX[otherIndex] = x;
      rectY[otherIndex] = y;
      rectW[otherIndex] = w;
      rectH[otherIndex] = h;
      _rectAreas[otherIndex] = w * h;
    }
  }
}
