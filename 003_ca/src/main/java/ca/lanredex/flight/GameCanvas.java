package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen canvas. It turns UI callbacks into queued events for J2MEApp and draws the level
 * into the dirty rectangles in paint().
 */
public final class GameCanvas extends Canvas
{
    private short viewX, viewY, viewW, viewH;
    private boolean viewportSet;
    // Flag indicating whether the canvas needs repainting
    public static boolean needsRepaint = true;
    // Application instance, set by J2MEApp
    protected static J2MEApp app;
    // Graphics renderer
    private CanvasSurface renderer;
    // Last elapsed time for detecting frame timing
    private int lastElapsedMillis;

    public GameCanvas()
    {
        this.setFullScreenMode(true);
        // J2MEApp must have made a CanvasSurface current before this runs, or the cast fails.
        renderer = (CanvasSurface)SurfaceManager.current;
    }

    protected final void hideNotify()
    {
        // `hidden` lets the paused game loop resume once isShown() is true again.
        app.pauseGame();
        app.hidden = true;
    }

    protected final void showNotify()
    {
        app.startOrResume();
        // While a pause is still in effect, enqueueEvent drops this event. The resume then forces
        // repaints for 2 s instead.
        app.postEvent((short)7);
    }

    public final void sizeChanged(int width, int height)
    {

    }

     //    Receives a key-press input and queues it for the game thread.
     //    @param keyCode key code of pressed key

    protected final void keyPressed(int keyCode)
    {
        // This only queues the key. The full int code survives because it is split into two
        // shorts.
        app.postEvent((short)1, (int)keyCode);
    }

     //    Receives a key-release input and queues it for the game thread.
     //    @param keyCode key code of released key

    protected final void keyReleased(int keyCode)
    {
        app.postEvent((short)2, (int)keyCode);
    }


     //    Paint method: flushes the surface to the MIDP Graphics context,
     //    then redraws the game into every dirty rectangle.

    public final void paint(Graphics g)
    {
        ThreadSync.lock();
        // The viewport is read on the first paint and reused afterwards.
        if (!viewportSet)
        {
            ShortRect rect = SurfaceManager.getViewport();
            viewX = rect.coords[0];
            viewY = rect.coords[1];
            viewW = rect.coords[2];
            viewH = rect.coords[3];

            viewportSet = true;
        }

        renderer.setViewport(viewX, viewY, viewW, viewH);

        renderer.flush(g);

        Surface graphics = SurfaceManager.current;

        // Without dirty tracking the whole surface is one rectangle, so every paint redraws
        // everything.
        if (!graphics.dirtyTracking)
        {
             //      Mark the whole surface dirty

            graphics.rectCount = 0;
            IntTriple dims = graphics.size;
            graphics.addDirtyRect((short)0, (short)0, (short)dims.values[0], (short)dims.values[1]);
        }

         //      Merge dirty rectangles whose union wastes little area

        int[] areas = graphics.rectArea;
        // Rectangles 0,0,10,10 and 10,0,10,10 (area 100 each) unite to 20x10 = 200. That wastes 0,
        // so they merge whenever mergeSlack is at least 0.
        for (int first = 0; first < graphics.rectCount - 1; first++)
        {
            short x1 = graphics.rectX[first];
            short y1 = graphics.rectY[first];
            short w1 = graphics.rectW[first];
            short h1 = graphics.rectH[first];

            for (int second = first + 1; second < graphics.rectCount; second++)
            {
                short x2 = graphics.rectX[second];
                short y2 = graphics.rectY[second];
                short w2 = graphics.rectW[second];
                short h2 = graphics.rectH[second];

                short unionX = MathUtil.min(x1, x2);
                short unionY = MathUtil.min(y1, y2);
                // Edges are computed in short, so x+w and y+h must stay within short range.
                short unionW = (short)(MathUtil.max((short)(x1 + w1), (short)(x2 + w2)) - unionX);
                short unionH = (short)(MathUtil.max((short)(y1 + h1), (short)(y2 + h2)) - unionY);

                int area = unionW * unionH;
                if (area - (graphics.rectArea[first] + graphics.rectArea[second]) <= graphics.mergeSlack)
                {
                     //                Set first rectangle to be the union of both rectangles

                    graphics.rectX[first] = unionX;
                    graphics.rectY[first] = unionY;
                    graphics.rectW[first] = unionW;
                    graphics.rectH[first] = unionH;
                    areas[first] = area;

                     //                Remove second rectangle

                    for (int next = second + 1; next < graphics.rectCount; next++)
                    {
                        graphics.rectX[next - 1] = graphics.rectX[next];
                        graphics.rectY[next - 1] = graphics.rectY[next];
                        graphics.rectW[next - 1] = graphics.rectW[next];
                        graphics.rectH[next - 1] = graphics.rectH[next];
                        areas[next - 1] = areas[next];
                    }

                    // The union becomes the new first rectangle, so later candidates are compared
                    // against it.
                    x1 = graphics.rectX[first];
                    y1 = graphics.rectY[first];
                    w1 = graphics.rectW[first];
                    h1 = graphics.rectH[first];
                    graphics.rectCount--;
                    // Step back one, because the following rectangle has shifted into this index.
                    second--;
                }
            }
        }

        // Clear the surface while clear frames remain
        if (graphics.clearFrames > 0)
        {
            // At most one clear per paint, counting clearFrames down to 0.
            graphics.clearFrames--;
            graphics.clear(new RgbColor(0, 0, 0));
        }

        graphics.currentRect = 0;

        // Save the clip, then draw each dirty rectangle clipped to it
        short savedClipX = graphics.clipX;
        short savedClipY = graphics.clipY;
        short savedClipW = graphics.clipW;
        short savedClipH = graphics.clipH;
        // Each rectangle narrows the saved clip. Clip 0,0,240,320 with rectangle 200,300,100,50
        // gives 200,300,40,20. The clip is restored after each draw.
        while (graphics.currentRect < graphics.rectCount)
        {
            int index = graphics.currentRect;
            short rx = graphics.rectX[index];
            short ry = graphics.rectY[index];
            short rw = graphics.rectW[index];
            short rh = graphics.rectH[index];
            int right = rx + rw;
            int clipRight = graphics.clipX + graphics.clipW;
            int bottom = ry + rh;
            int clipBottom = graphics.clipY + graphics.clipH;
            if (rx > graphics.clipX)
            {
                graphics.clipX = rx;
            }
            if (ry > graphics.clipY)
            {
                graphics.clipY = ry;
            }
            if (right < clipRight)
            {
                clipRight = right;
            }
            if (bottom < clipBottom)
            {
                clipBottom = bottom;
            }
            graphics.clipW = (short)(clipRight - graphics.clipX);
            graphics.clipH = (short)(clipBottom - graphics.clipY);
            graphics.currentRect++;

            // Rectangles entirely outside the clip are not drawn.
            if (graphics.clipW > 0 && graphics.clipH > 0)
            {
                J2MEApp.gameContext.level.draw(graphics);
            }
            graphics.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        }
        // currentRect is -1 outside the drawing loop.
        graphics.currentRect = -1;

        // All dirty rectangles are consumed, so the game loop's rectCount > 0 test waits for new
        // ones.
        graphics.rectCount = 0;

        GameLogic level = J2MEApp.gameContext.level;
        ThreadSync.unlock();
        needsRepaint = false;
        // After a resume the level is invalidated and needsRepaint stays set, so the next frame
        // repaints too.
        if (app.resumed)
        {
            needsRepaint = true;
            level = J2MEApp.gameContext.level;
            level.invalidate();
            app.resumed = false;
        }
    }

     //    Forwards a key press unless that key is already held.

    protected static void showScreen(int screenId)
    {
        // A press of the key that is already held is ignored.
        if (J2MEApp.gameLogic.heldKey != screenId)
        {
            J2MEApp.gameLogic.handleKey(screenId, false);
        }
    }

     //    Forwards a key release.

    protected static void showScreenImmediate(int screenId)
    {
        J2MEApp.gameLogic.handleKey(screenId, true);
    }

     //    Process a key press.

    protected final void pressKey(int keyCode)
    {
        showScreen(mapKeyCode(keyCode));
    }

     //    Process a key release.

    protected final void releaseKey(int keyCode)
    {
        showScreenImmediate(mapKeyCode(keyCode));
    }

     //    Update timing and simulate.
     //    Called each frame with the current elapsed time in milliseconds

    public final void updateElapsed(int elapsedMillis)
    {
        GameLogic level = J2MEApp.gameContext.level;

         // The delta since the previous call. The first call measures from 0.
         int deltaMillis = elapsedMillis - this.lastElapsedMillis;

                  int now = elapsedMillis;
                  GameLogic drawer = level;

                  int activeKey = level.heldKey;
                  int holdTimer = drawer.keyRepeatTimer;

                  if (activeKey != 0)
                  {
                      // Integer.MAX_VALUE marks a fresh press. Starting at -350 means the first
                      // repeat comes after just over 500 ms, then one every 150 ms or so.
                      if (holdTimer == Integer.MAX_VALUE)
                      {

                          holdTimer = -350;
                      }
                      else
                      {

                          holdTimer += deltaMillis;

                          // Repeat the held key every 150 ms
                          if (holdTimer > 150)
                          {
                              drawer.sendEvent(drawer.mapKey(activeKey));
                              holdTimer = 0;
                          }
                      }
                  }
                  drawer.keyRepeatTimer = holdTimer;

        // Advance the game by the elapsed time
        level.updater.update(now, deltaMillis);

        // Stored after the update, so the next delta starts from this frame.
        lastElapsedMillis = elapsedMillis;
        needsRepaint = true;
    }

     //    Map a MIDP key code to a game key code.

    private static int mapKeyCode(int keyCode)
    {
        // The codes listed here map directly, and the first match wins. 42 and 35 are the MIDP '*'
        // and '#' keys. All other codes go to KeyMapper.mapKey.
        if (keyCode == -9996) return 1;
        if (keyCode == -9997) return 2;
        if (keyCode == -9998) return 3;
        if (keyCode == -9999) return 4;
        if (keyCode == 99999) return 9;
        if (keyCode == 99999) return 10;
        if (keyCode == 42) return 16;
        if (keyCode == 35) return 15;
        if (keyCode == -5) return 7;
        if (keyCode == -6) return 13;
        if (keyCode == -7) return 14;
        if (keyCode == -10) return 0;
        if (keyCode == 99999) return 0;
        if (keyCode == 0) return 0;
        if (keyCode == 0) return 0;
        if (keyCode == 99999) return 0;
        if (keyCode == 99999) return 0;
        return KeyMapper.mapKey(keyCode);
    }

}
