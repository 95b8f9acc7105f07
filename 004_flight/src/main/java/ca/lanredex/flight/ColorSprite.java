/*
 * Paints its box as one solid RGB colour, taken from a 16-bit RGB565 value when read and then
 * exchanged with an Entity's bounds array through event 8, with a repaint only when the colour
 * actually changes.
 */
package ca.lanredex.flight;

// A solid-color display widget
public final class ColorSprite extends Widget2
{
   // - Fields -

   /** The fill colour. */
   private Vec32 color = new Vec32();

   // - Drawing -

   public final void paintClipped(ClipRegion renderer) {
      renderer.drawRect(x, y, width, height,
         color.values[0], color.values[1], color.values[2]);
   }

   // - Reading -

   public final void readFrom(ObjectReader auxStream)
   {
      super.readFrom(auxStream);

      // RGB565 expanded to 8 bits per channel
      short raw = auxStream.readShort();
      // Each 5- or 6-bit field lands in the top bits of its byte and the low bits are filled with
      // ones, so raw 0xF800 gives (255, 3, 7) and raw 0 gives (7, 3, 7).
      Vec32 value = new Vec32(
         (short)(((raw & 63488) >> 8) | 7),
         (short)(((raw & 2016) >> 3) | 3),
         (short)(((raw & 31) << 3) | 7));
      color.copyFrom(value);
   }

   // - Event handling -

   public final void handleEvent(
      final int componentId,
      boolean restore,
      Entity origin)
   {
      if (componentId == 8)
      {
         if (restore)
         {
            int[] dirtyBounds = origin.bounds;
            Vec32 newColor = new Vec32();

            // With offsets enabled each channel is bounds[n] plus bounds[n+4], wrapped to 0..255
            // by the byte cast, so 200 plus 100 becomes 44.
            if (origin.offsetEnabled != 0)
            {
               newColor.setX(
                  (byte)(dirtyBounds[0] + dirtyBounds[4]) & 0xFF);
               newColor.setY(
                  (byte)(dirtyBounds[1] + dirtyBounds[5]) & 0xFF);
               newColor.setZ(
                  (byte)(dirtyBounds[2] + dirtyBounds[6]) & 0xFF);
            }
            else
            {
               newColor.setX((byte)dirtyBounds[0] & 0xFF);
               newColor.setY((byte)dirtyBounds[1] & 0xFF);
               newColor.setZ((byte)dirtyBounds[2] & 0xFF);
            }

            // Comparing first means a restore that yields the same colour causes no repaint.
            boolean changed = !(color.values[0] == newColor.values[0]
               && color.values[1] == newColor.values[1]
               && color.values[2] == newColor.values[2]);
            if (changed)
            {
               color.copyFrom(newColor);
               invalidate();
            }
         }
         else
         {
            // Without restore the current colour is written out into bounds 4 to 6, the same slots
            // the restore path adds as offsets.
            origin.bounds[4] = color.values[0];
            origin.bounds[5] = color.values[1];
            origin.bounds[6] = color.values[2];
         }
      }
      else
      {
         super.handleEvent(componentId, restore, origin);
      }
   }

}
