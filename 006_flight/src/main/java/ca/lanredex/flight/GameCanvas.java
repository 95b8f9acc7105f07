/*
 * Full-screen MIDP canvas that turns key presses, repeats and releases into queued game events and
 * paints the active screen through an offscreen image. paint holds J2MEApp.lock, gives the
 * buffer's Graphics to the renderer, merges the active screen's dirty rectangles, renders the
 * screen once per merged rectangle under a narrowed clip, empties the list and then copies the
 * whole buffer to the display. keyDown and keyUp map key codes to the game's ids through
 * mapKeyCode before passing them to the engine. setPointer drives the selected key's repeat timer
 * and the input queue from the step between successive values it receives.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
   private boolean painted;
   public static GameCanvas instance;
   public static boolean repaintRequested = true;
   protected static J2MEApp game;
   /**
    * Shared offscreen image at canvas size; created only when none exists yet and replaced on each
    * size change.
    */
   private static Image buffer;
   private ScreenRenderer renderer;
   /**
    * Value from the previous setPointer call, used to compute the step.
    */
   private int lastPointer;

   public GameCanvas() {
      this.setFullScreenMode(true);
      instance = this;
      if (buffer == null) {
         int var1 = this.getWidth();
         int var2 = this.getHeight();
         buffer = Image.createImage(var1, var2);
      }

      // ScreenHolder.activeScreen must be a ScreenRenderer at this point, or the cast throws.
      this.renderer = (ScreenRenderer)ScreenHolder.activeScreen;
   }

   protected final void hideNotify() {
      game.pauseApp();
      game.pendingStart = true;
   }

   protected final void showNotify() {
      game.startApp();
      J2MEApp.context.screen.updateClip();
   }

   /**
    * Rebuilds the offscreen image at the new canvas size, dropping its old contents.
    */
   public final void sizeChanged(int var1, int var2) {
      J2MEApp.context.screen.updateClip();
      Widget var3 = J2MEApp.context.screen;
      var3.setSize((short)var1, (short)var2);
      int var5 = this.getWidth();
      int var6 = this.getHeight();
      buffer = Image.createImage(var5, var6);
   }

   protected final void keyPressed(int var1) {
      // The second argument is 0 for a press or repeat and 1 for a release.
      game.queueEvent(var1, 0);
   }

   // MicroEmulator sends a key whose release came under another code ('#' released as '3') as a
   // repeat from then on; keyDown drops the repeats of a key still held.
   protected final void keyRepeated(int var1) {
      game.queueEvent(var1, 0);
   }

   protected final void keyReleased(int var1) {
      game.queueEvent(var1, 1);
   }

   public final void paint(Graphics var1) {
      // The exit action is handled once here and the flag cleared, so the next paint does not
      // repeat it.
      if (GameState.isexit) {
         System.out.println("game paint");
         GameState.getInstance().handleAction(2);
         GameState.isexit = false;
      }

      Graphics var2 = buffer.getGraphics();
      // Held for the whole render so the slot lists and clip fields are not changed mid-frame by
      // other code taking the same lock.
      synchronized(J2MEApp.lock) {
         if (!this.painted) {
            this.painted = true;
         }

         short var3 = (short)this.getWidth();
         short var4 = (short)this.getHeight();
         this.renderer.setArea((short)0, (short)0, var3, var4);
         this.renderer.graphics = var2;
         TileRenderer var5 = ScreenHolder.activeScreen;
         // When the active screen is not visible, its dirty list is discarded and replaced by one
         // rectangle over its full bounds, forcing a full redraw.
         if (!var5.visible) {
            var5.slotCount = 0;
            short var6 = (short)var5.bounds.sizes[0];
            short var7 = (short)var5.bounds.sizes[1];
            var5.placeRect((short)0, (short)0, var6, var7);
         }

         // merge dirty rectangles whose union wastes little area
         int[] var10 = var5.slotArea;

         for(int var11 = 0; var11 < var5.slotCount - 1; ++var11) {
            short var38 = var5.slotX[var11];
            short var33 = var5.slotY[var11];
            short var34 = var5.slotWidth[var11];
            short var35 = var5.slotHeight[var11];

            for(int var36 = var11 + 1; var36 < var5.slotCount; ++var36) {
               short var37 = var5.slotX[var36];
               short var39 = var5.slotY[var36];
               short var40 = var5.slotWidth[var36];
               short var45 = var5.slotHeight[var36];
               short var41 = MathUtil.min(var38, var37);
               short var42 = MathUtil.min(var33, var39);
               short var46 = (short)(MathUtil.max((short)(var38 + var34), (short)(var37 + var40)) - var41);
               short var47 = (short)(MathUtil.max((short)(var33 + var35), (short)(var39 + var45)) - var42);
               // The bounding box's area minus both slot areas is the wasted area; if it is at
               // most wasteLimit, slot var11 becomes the box and later slots shift down. Two 10x10
               // slots at x 0 and x 10 give a 20x10 box of area 200 with waste 0, so they merge.
               int var43 = var46 * var47;
               if (var43 - (var5.slotArea[var11] + var5.slotArea[var36]) <= var5.wasteLimit) {
                  var5.slotX[var11] = var41;
                  var5.slotY[var11] = var42;
                  var5.slotWidth[var11] = var46;
                  var5.slotHeight[var11] = var47;
                  var10[var11] = var43;

                  for(int var44 = var36 + 1; var44 < var5.slotCount; ++var44) {
                     var5.slotX[var44 - 1] = var5.slotX[var44];
                     var5.slotY[var44 - 1] = var5.slotY[var44];
                     var5.slotWidth[var44 - 1] = var5.slotWidth[var44];
                     var5.slotHeight[var44 - 1] = var5.slotHeight[var44];
                     var10[var44 - 1] = var10[var44];
                  }

                  // Reload slot var11's edges so later comparisons use the merged box.
                  var38 = var5.slotX[var11];
                  var33 = var5.slotY[var11];
                  var34 = var5.slotWidth[var11];
                  var35 = var5.slotHeight[var11];
                  --var5.slotCount;
                  // Step back so the slot that shifted into index var36 is tested too.
                  --var36;
               }
            }
         }

         var5.selectedIndex = 0;
         // Clip before the slot loop, restored after each rectangle is rendered.
         short var12 = var5.clipX;
         short var13 = var5.clipY;
         short var14 = var5.clipWidth;
         short var15 = var5.clipHeight;

         // Each pass narrows the clip to slot selectedIndex and advances selectedIndex; the loop
         // ends once every slot has been used.
         while(true) {
            boolean var16;
            if (var5.selectedIndex >= var5.slotCount) {
               var16 = false;
            } else {
               short var17 = var5.slotX[var5.selectedIndex];
               short var18 = var5.slotY[var5.selectedIndex];
               short var19 = var5.slotWidth[var5.selectedIndex];
               short var20 = var5.slotHeight[var5.selectedIndex];
               int var21 = var17 + var19;
               int var22 = var5.clipX + var5.clipWidth;
               int var23 = var18 + var20;
               int var24 = var5.clipY + var5.clipHeight;
               if (var17 > var5.clipX) {
                  var5.clipX = var17;
               }

               if (var18 > var5.clipY) {
                  var5.clipY = var18;
               }

               if (var21 < var22) {
                  var22 = var21;
               }

               if (var23 < var24) {
                  var24 = var23;
               }

               var5.clipWidth = (short)(var22 - var5.clipX);
               var5.clipHeight = (short)(var24 - var5.clipY);
               ++var5.selectedIndex;
               var16 = true;
            }

            if (!var16) {
               break;
            }

            short var31 = var5.clipX;
            short var25 = var5.clipY;
            short var26 = var5.clipWidth;
            short var27 = var5.clipHeight;
            // Intersect the narrowed clip with the saved one again before applying it.
            int var28 = var12 + var14;
            int var29 = var31 + var26;
            int var30 = var13 + var15;
            int var32 = var25 + var27;
            if (var12 > var31) {
               var31 = var12;
            }

            if (var13 > var25) {
               var25 = var13;
            }

            if (var28 < var29) {
               var29 = var28;
            }

            if (var30 < var32) {
               var32 = var30;
            }

            var5.setClipRect(var31, var25, (short)(var29 - var31), (short)(var32 - var25));
            // Renders the screen with the clip set to this rectangle, then the saved clip is
            // restored so the next slot starts from it.
            J2MEApp.context.screen.render(var5);
            var5.setClipRect(var12, var13, var14, var15);
         }

         // Reset the slot index and empty the dirty list for the next frame.
         var5.selectedIndex = -1;
         var5.slotCount = 0;
      }

      // After a resume, a repaint stays requested and updateClip is called, so the following frame
      // draws as well.
      GameCanvas.repaintRequested = false;
      if (game.resumed) {
         GameCanvas.repaintRequested = true;
         J2MEApp.context.screen.updateClip();
         game.resumed = false;
      }

      // Anchor 20 is Graphics.TOP | Graphics.LEFT, placing the buffer at the canvas origin.
      var1.drawImage(buffer, 0, 0, 20);
   }

   protected final void keyDown(int var1) {
      int var2 = this.mapKeyCode(var1);
      // A key already held as selectedId is not reported again.
      if (J2MEApp.engine.selectedId != var2) {
         J2MEApp.engine.select(var2, false);
      }
   }

   /**
    * Passes true to select, where keyDown passes false.
    */
   protected final void keyUp(int var1) {
      int var2 = this.mapKeyCode(var1);
      J2MEApp.engine.select(var2, true);
   }

   /**
    * var1 is treated as a running counter whose step since the last call drives the timers. While
    * a key id is selected, an idleTimer of Integer.MAX_VALUE first becomes -350 and then grows by
    * each step; once above 150 the current target gets command -120 for that key's slot and the
    * timer resets to 0. The first repeat so needs more than 500 units, later ones more than 150.
    */
   public final void setPointer(int var1) {
      FocusManager var3 = J2MEApp.context.screen;
      int var2 = var1 - this.lastPointer;
      int var4 = var3.selectedId;
      int var5 = var1;
      int var6 = var3.idleTimer;
      if (var4 != 0) {
         if (var6 == Integer.MAX_VALUE) {
            var6 = -350;
         } else {
            var6 += var2;
            if (var6 > 150) {
               var3.currentTarget.dispatchEvent(var3.currentTarget, -120, var3.getSlot(var4));
               var6 = 0;
            }
         }
      }

      var3.idleTimer = var6;
      var3.inputQueue.onEvent(var5, var2);
      this.lastPointer = var1;
      repaintRequested = true;
   }

   /**
    * Digit keys '0' to '9' (codes 48 to 57) become 7 to 16, '*' becomes 17 and '#' 18, and codes
    * 1, 6, 2 and 5 become 1 to 4. Other codes go through getGameAction, where UP, DOWN, LEFT,
    * RIGHT and FIRE give 1, 2, 3, 4 and 5 and any other action gives 0; a code that getGameAction
    * rejects with an exception also gives 0.
    */
   private int mapKeyCode(int var1) {
      if (var1 == 1) {
         return 1;
      } else if (var1 == 6) {
         return 2;
      } else if (var1 == 2) {
         return 3;
      } else if (var1 == 5) {
         return 4;
      } else if (var1 == 99999) {
         return 22;
      } else if (var1 == -8) {
         return 23;
      } else if (var1 == 42) {
         return 17;
      } else if (var1 == 35) {
         return 18;
      } else if (var1 == -5) {
         return 5;
      } else if (var1 == -6) {
         return 5;
      } else if (var1 == -9996) {
         return 5;
      } else if (var1 == -7) {
         return 6;
      } else if (var1 == -9997) {
         return 6;
      } else if (var1 == 42) {
         return 17;
      } else if (var1 == 35) {
         return 18;
      } else if (var1 == 48) {
         return 7;
      } else if (var1 == 49) {
         return 8;
      } else if (var1 == 50) {
         return 9;
      } else if (var1 == 51) {
         return 10;
      } else if (var1 == 52) {
         return 11;
      } else if (var1 == 53) {
         return 12;
      } else if (var1 == 54) {
         return 13;
      } else if (var1 == 55) {
         return 14;
      } else if (var1 == 56) {
         return 15;
      } else if (var1 == 57) {
         return 16;
      } else if (var1 == 99999) {
         return 0;
      } else if (var1 == 99999) {
         return 0;
      } else if (var1 == 99999) {
         return 0;
      } else if (var1 == 99999) {
         return 0;
      } else if (var1 == 0) {
         return 0;
      } else {
         try {
            var1 = this.getGameAction(var1);
            byte var10000;
            switch(var1) {
            case 1:
               var10000 = 1;
               break;
            case 2:
               var10000 = 3;
               break;
            case 3:
            case 4:
            case 7:
            default:
               var10000 = 0;
               break;
            case 5:
               var10000 = 4;
               break;
            case 6:
               var10000 = 2;
               break;
            case 8:
               var10000 = 5;
            }

            return var10000;
         } catch (Exception var2) {
            return 0;
         }
      }
   }
}
