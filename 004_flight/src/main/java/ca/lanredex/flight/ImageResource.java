package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

// An image resource with its raw data and size
public abstract class ImageResource
{
   /** The raw image data. */
   public byte[] data = null;

   /** The image width in pixels. */
   public short width;

   /** The image height in pixels. */
   public short height;

   // - Image access -

   /**
    * Returns the platform image object backing this resource.
   */
   public abstract Image getImage();
}
