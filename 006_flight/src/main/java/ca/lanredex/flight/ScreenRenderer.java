/*
 * TileRenderer that draws into the Graphics that GameCanvas.paint assigns before each frame,
 * shifting positions by offsetX and offsetY and limiting drawing through setClip.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenRenderer extends TileRenderer {
   Graphics graphics;

   public ScreenRenderer(Dimensions var1) {
      super(var1);
   }

   private void setClip2(int var1, int var2, int var3, int var4) {
      this.graphics.setClip(var1, var2, var3, var4);
   }

   /**
    * Clips to the var6 by var7 rectangle at (var2, var3) and draws the image shifted back by
    * (var4, var5), so only the image region at (var4, var5) appears there.
    */
   public final void paintRaw(ImageSource var1, int var2, int var3, int var4, int var5, int var6, int var7, byte var8) {
      Image var9 = var1.createImage();
      this.setClip2(var2, var3, var6, var7);
      this.graphics.drawImage(var9, var2 - var4, var3 - var5, 20);
   }

   public final void paintWith(short var1, short var2, short var3, short var4, Vec3 var5) {
      int var6 = var1 + this.offsetX;
      int var7 = var2 + this.offsetY;
      int var8 = var3 + this.offsetX;
      int var9 = var4 + this.offsetY;
      this.setClip2(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      Graphics var10 = this.graphics;
      short var11 = var5.values[0];
      short var12 = var5.values[1];
      short var13 = var5.values[2];
      // The Vec3 values are used as red, green and blue.
      var10.setColor(var11, var12, var13);
      this.graphics.drawLine(var6, var7, var8, var9);
   }

   /**
    * Fills the offset rectangle cut to the current clip in colour (var5, var6, var7); the cut
    * rectangle is also set as the Graphics clip.
    */
   public final void paintAt(short var1, short var2, short var3, short var4, int var5, int var6, int var7) {
      this.graphics.setColor(var5, var6, var7);
      short var8 = (short)(var1 + this.offsetX);
      short var9 = (short)(var2 + this.offsetY);
      short var10 = var8;
      short var11 = var9;
      short var12 = var3;
      short var13 = var4;
      int var15 = this.clipX + this.clipWidth;
      int var16 = var10 + var12;
      int var17 = this.clipY + this.clipHeight;
      int var18 = var11 + var13;
      if (this.clipX > var10) {
         var10 = this.clipX;
      }

      if (this.clipY > var11) {
         var11 = this.clipY;
      }

      if (var15 < var16) {
         var16 = var15;
      }

      if (var17 < var18) {
         var18 = var17;
      }

      short var19 = (short)(var16 - var10);
      short var20 = (short)(var18 - var11);
      this.setClip2(var10, var11, var19, var20);
      this.graphics.fillRect(var10, var11, var19, var20);
   }
}
