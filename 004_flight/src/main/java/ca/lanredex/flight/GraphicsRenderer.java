package ca.lanredex.flight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Renderer backed by a MIDP {@link Graphics} context
public final class GraphicsRenderer extends ClipRegion
{
   /** The target graphics context. */
   Graphics graphics;

   /** Constructs a renderer bound to the given offset. */
   public GraphicsRenderer(final Vec3 offset)
   {
      super(offset);
   }

   // - Helpers -

   /**
    * Applies the given clip rectangle to the target graphics.
    */
   private void setClip(int x, int y, int width, int height) {
      graphics.setClip(x, y, width, height);
   }

   // - Pixel drawing -

   /**
    * Draws a region of the given image starting at the source coordinates,
    * using the specified destination clip dimensions.
    */
   @Override
   public final void drawPixels(
      ImageResource image,
      int dstX,
      int dstY,
      int srcX,
      int srcY,
      int dstW,
      int dstH,
      byte flags)
   {
      Image img = image.getImage();
      setClip(dstX, dstY, dstW, dstH);
      // Drawing the whole image at (dstX - srcX, dstY - srcY) lands the source point on the
      // destination point. For example, src (16,0) and dst (40,10) draw at (24,10). The clip
      // limits the result to dstW by dstH.
      graphics.drawImage(img, dstX - srcX, dstY - srcY, Graphics.LEFT | Graphics.TOP);
   }

   /**
    * Fills a rectangle at (x,y) with the given dimensions and RGB color,
    * clipped to the active clip region.
    */
   @Override
   public final void drawRect(
      short x,
      short y,
      short width,
      short height,
      int red,
      int green,
      int blue)
   {
      graphics.setColor(red, green, blue);

      // Offsets make the rectangle absolute. The sums are truncated to short.
      short absX = (short)(x + offsetX);
      short absY = (short)(y + offsetY);

      short clippedLeft = absX;
      short clippedTop = absY;
      int clippedRight = clipX + clipW;
      int clippedRight2 = absX + width;
      int clippedBottom = clipY + clipH;
      int clippedBottom2 = absY + height;

      // Intersects the rectangle with the active clip region on each edge.
      if (clipX > clippedLeft)
         clippedLeft = (short)clipX;
      if (clipY > clippedTop)
         clippedTop = (short)clipY;
      if (clippedRight < clippedRight2)
         clippedRight2 = clippedRight;
      if (clippedBottom < clippedBottom2)
         clippedBottom2 = clippedBottom;

      short clipWidth = (short)(clippedRight2 - clippedLeft);
      short clipHeight = (short)(clippedBottom2 - clippedTop);

      // Replaces whatever clip the graphics context had before, and it stays set after the fill.
      setClip((int)clippedLeft, (int)clippedTop, (int)clipWidth, (int)clipHeight);
      graphics.fillRect(clippedLeft, clippedTop, clipWidth, clipHeight);
   }
}
