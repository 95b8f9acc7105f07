/*
 * A full-screen MIDP canvas fixed at 240 by 320 that turns key, size and visibility callbacks into
 * events posted to the shared app. It paints each frame into a static offscreen image and then
 * copies that image to the screen. The scene work in paint runs under J2MEApp.lock: the current
 * scene's dirty rectangles are merged, each one is intersected with the scene clip, the stage is
 * painted through it, and the list is emptied for the next frame. scrollBy drives key auto-repeat
 * and the event queue from a running counter and sets the static repaintNeeded flag, which paint
 * clears.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

	/**
	 * The offscreen buffer is static, so it is created once and shared by later instances; the
	 * current scene must be a GraphicsRenderer or the cast fails.
	 */
	public GameCanvas() {
		super();
		setFullScreenMode(true);
		instance = this;
		if (buffer == null) {
			buffer = Image.createImage(240, 320);
		}
		renderer = (GraphicsRenderer)(SceneManager.currentScene);	
	}

	@Override
	protected final void hideNotify() {
		app.pauseApp();
		app.restartRequested = true;
	}

	@Override
	protected final void showNotify() {
		// Invalidating the whole stage makes the first frame after showing redraw everything.
		app.startApp();
		J2MEApp.game.stage.invalidate();
	}

	@Override
	public final int getWidth() {
		return 240;
	}

	@Override
	public final int getHeight() {
		return 320;
	}

	public final void sizeChanged(final int sw, final int sh) {
		// Pack the width into the upper 16 bits and the height into the lower ones
		final int evtId = ((short) sw << 16) | (short) sh;
		// For a 240 by 320 size the id is 240 * 65536 + 320 = 15728960, posted with event type 8.
		app.postEvent(evtId, 8);
	}

	public final void updateViewport(final short iArg1, final short iArg2) {
		if (J2MEApp.game.stage == null)
			return;
        J2MEApp.game.stage.invalidate();
        final Widget2 w = J2MEApp.game.stage;
        final short newWidth = iArg1;
        final short newHeight = iArg2;
        // The new scene takes the new width and height and keeps the old third viewport
        // coordinate.
        final Vec3 sceneSize = new Vec3(newWidth, newHeight, SceneManager.currentScene.viewport.coords[2]);
        final Vec3 viewportCopy = new Vec3(SceneManager.currentScene.viewport);
        viewportCopy.coords[0] = newWidth;
        viewportCopy.coords[1] = newHeight;
        SceneManager.createScene(sceneSize);
        w.setSize(newWidth, newHeight);
        // The renderer must be fetched again because createScene replaces the current scene.
        renderer = (GraphicsRenderer)SceneManager.currentScene;		
	}

	@Override
	protected final void keyPressed(final int keyCode) {
		int key = keyCode;
		// Presses post event type 0 and releases type 1, each with the raw key code.
		app.postEvent(key, 0);
	}

	@Override
	protected final void keyReleased(final int keyCode) {
		int key = keyCode;
		app.postEvent(key, 1);
	}

	public static boolean repaintNeeded = true;

	@Override
	public final void paint(final Graphics g) {
		final Graphics g2 = buffer.getGraphics();
		synchronized (J2MEApp.lock) {
			// A pending quit request is handled inside the lock before anything is drawn, and the
			// flag is cleared so the switch happens once.
			if (TetrisGameScreen.quitRequested) {
				TetrisGameScreen.getInstance().switchScreen(3);
				TetrisGameScreen.quitRequested = false;
			}
			GameCanvas w = this;
			// The clip bounds are read from the scene only on the first paint and are reused for
			// every later frame.
			if (!initialized) {
				final Rect vp = SceneManager.getScene();
				clipX = vp.coords[0];
				clipY = vp.coords[1];
				clipW = vp.coords[2];
				clipH = vp.coords[3];
				initialized = true;
			}
			w.renderer.setClipBounds(clipX, clipY, clipW, clipH);
			// Drawing goes to the offscreen buffer, not to the screen Graphics.
			w.renderer.graphics = g2;

			ClipRegion region = SceneManager.currentScene;
			// With dirty tracking off, the list is replaced by one rectangle covering the whole
			// viewport.
			if (!region.enabled) {
				region.rectCount = 0;
				region.addDirtyRect((short) 0, (short) 0, (short) region.viewport.coords[0], (short) region.viewport.coords[1]);
			}
			// Merge dirty rectangles whose bounding box wastes little area
			int areaDelta = 0;
			int[] areaArray = region.rectAreas;

			for (int i = 0; i < region.rectCount - 1; i++) {
				short xA = region.rectX[i];
				short yA = region.rectY[i];
				short wA = region.rectW[i];
				short hA = region.rectH[i];

				for (int j = i + 1; j < region.rectCount; j++) {
					short xB = region.rectX[j];
					short yB = region.rectY[j];
					short wB = region.rectW[j];
					short hB = region.rectH[j];

					short minX = MathUtil.minShort(xA, xB);
					short minY = MathUtil.minShort(yA, yB);
					short mergedW = (short) (MathUtil.maxShort((short) (xA + wA), (short) (xB + wB)) - minX);
					short mergedH = (short) (MathUtil.maxShort((short) (yA + hA), (short) (yB + hB)) - minY);

					int mergedArea = mergedW * mergedH;

					// Two 10 by 10 squares at x 0 and x 10 give a 20 by 10 box of area 200 and a
					// delta of 0, so they merge whenever the threshold is at least 0. Squares at
					// (0,0) and (50,50) give a 60 by 60 box of 3600 and a delta of 3400.
					areaDelta = mergedArea - (region.rectAreas[i] + region.rectAreas[j]);
					if (areaDelta <= region.mergeThreshold) {
						region.rectX[i] = minX;
						region.rectY[i] = minY;
						region.rectW[i] = mergedW;
						region.rectH[i] = mergedH;
						areaArray[i] = mergedArea;
						for (int k = j + 1; k < region.rectCount; k++) {
							region.rectX[k - 1] = region.rectX[k];
							region.rectY[k - 1] = region.rectY[k];
							region.rectW[k - 1] = region.rectW[k];
							region.rectH[k - 1] = region.rectH[k];
							areaArray[k - 1] = areaArray[k];
						}

						// continue with the merged rectangle
						xA = region.rectX[i];
						yA = region.rectY[i];
						wA = region.rectW[i];
						hA = region.rectH[i];
						region.rectCount--;
						// Entries after j were shifted down one place, so j steps back to test the
						// entry now at j against the enlarged rectangle.
						j--;
					}

				}
			}

			// The scene clip is saved so it can be restored after each rectangle narrows it.
			int clipRestoreX = region.clipX;
			int clipRestoreY = region.clipY;
			int clipRestoreW = region.clipW;
			int clipRestoreH = region.clipH;

			region.activeIndex = 0;
			while (true) {
				boolean notFinished = false;
				if (region.activeIndex < region.rectCount) {
					final int j = region.activeIndex;

					final short rectXValue = region.rectX[j];
					final short rectYValue = region.rectY[j];
					final short rectWValue = region.rectW[j];
					final short rectHValue = region.rectH[j];

					int newRectEndX = rectXValue + rectWValue;
					int newRectEndY = rectYValue + rectHValue;
					int k = region.clipX + region.clipW;
					int intersectTop = region.clipY + region.clipH;

					// Intersects the clip with the rectangle: clip (0,0,240,320) and rectangle
					// (200,300,100,50) give (200,300,40,20).
					if (rectXValue > region.clipX)
						region.clipX = rectXValue;
					if (rectYValue > region.clipY)
						region.clipY = rectYValue;
					if (newRectEndX < k)
						k = newRectEndX;
					if (newRectEndY < intersectTop)
						intersectTop = newRectEndY;
					region.clipW = (short) (k - region.clipX);
					region.clipH = (short) (intersectTop - region.clipY);
					region.activeIndex++;
					notFinished = true;
				}
				if (!notFinished)
					break;
				// A rectangle entirely outside the clip gives a zero or negative size, so the
				// stage is not painted for it.
				if (region.clipW > 0 && region.clipH > 0) {
					J2MEApp.game.stage.paintClipped(region);
					region.setClipBounds((short) clipRestoreX, (short) clipRestoreY, (short) clipRestoreW, (short) clipRestoreH);
				} else {
					region.setClipBounds((short) clipRestoreX, (short) clipRestoreY, (short) clipRestoreW, (short) clipRestoreH);
				}
			}
			// Resetting the index and the count leaves the dirty list empty for the next frame.
			region.activeIndex = -1;
			region.rectCount = 0;
		}
		repaintNeeded = false;
		// A resume schedules another full frame.
		if (app.resumed) {
			repaintNeeded = true;
			J2MEApp.game.stage.invalidate();
			app.resumed = false;
		}
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, which places the buffer at the screen's
		// top-left corner.
		g.drawImage(buffer, 0, 0, 20);
	}

	private boolean initialized;

	private short clipX;
	private short clipY;
	private short clipW;
	private short clipH;

	public static GameCanvas instance;

	protected static J2MEApp app;

	private static Image buffer;
	private GraphicsRenderer renderer;

	protected final void pressKey(int param2) {
		param2 = mapKey(param2);
		// A press of the key the engine already holds is dropped, while releases always pass
		// through.
		if (J2MEApp.engine.currentKey == param2) {
			return;
		}
		J2MEApp.engine.handleKey(param2, false);
	}

	protected final void releaseKey(int param2) {
		param2 = mapKey(param2);
		J2MEApp.engine.handleKey(param2, true);		
	}
	
	/**
	 * The counter value passed to the previous scrollBy call.
	 */
	private int logicKeyCache;

	/**
	 * The argument works as a running counter: its difference from the previous call is the
	 * elapsed amount that is added to the repeat timer and passed to the event queue.
	 */
	public final void scrollBy(final int keyCode) {
        final FocusManager w = J2MEApp.game.stage;
        final int base = keyCode;

        int elapsed = keyCode - logicKeyCache;
        final int current = elapsed;

        FocusManager r = w;

        int ms = r.currentKey;
        int state = r.nextRepeatTime;

        if (ms != 0)
        {
            // Integer.MAX_VALUE marks a freshly held key. Starting at -350 means the first repeat
            // needs more than 500 units, and each later one more than 150; with calls 50 apart,
            // the first repeat fires on the eleventh call.
            if (state == Integer.MAX_VALUE)
            {
                state = -350;
            }
            else
            {
                state += elapsed;

                if (state > 150)
                {
                    // The repeat goes to the top widget as event -119, carrying the held key
                    // resolved by the focus manager.
                    r.topWidget.dispatchEvent(r.topWidget, -119, r.resolveKey(ms));

                    state = 0;
                }
            }
        }

        r.nextRepeatTime = state;

        r.eventQueue.handleEvent(base, current);
     
        logicKeyCache = keyCode;
        repaintNeeded = true;
	}
	
	/**
	 * Specific codes are checked before getGameAction, so a digit key such as '2' maps to 9 even
	 * where the device reports it as UP. Raw codes 1, 6, 2 and 5 equal Canvas.UP, DOWN, LEFT and
	 * RIGHT and map the same way as the game-action branch below.
	 */
	private int mapKey(final int keyCode) {
		if (keyCode == 1) return 1;
		if (keyCode == 6) return 2;
		if (keyCode == 2) return 3;
		if (keyCode == 5) return 4;
		if (keyCode == 99999) return 22;
		if (keyCode == -8) return 23;
		if (keyCode == 42) return 17;
		if (keyCode == 35) return 18;
		if (keyCode == -5) return 20;
		if (keyCode == -6) return 24;
		if (keyCode == -9996) return 24;
		if (keyCode == -7) return 25;
		if (keyCode == -9997) return 25;
		if (keyCode == '*') return 17;
		if (keyCode == '#') return 18;
		if (keyCode == '0') return 7;
		if (keyCode == '1') return 8;
		if (keyCode == '2') return 9;
		if (keyCode == '3') return 10;
		if (keyCode == '4') return 11;
		if (keyCode == '5') return 12;
		if (keyCode == '6') return 13;
		if (keyCode == '7') return 14;
		if (keyCode == '8') return 15;
		if (keyCode == '9') return 16;
		if (keyCode == 99999) return 0;
		if (keyCode == 99999) return 0;
		if (keyCode == 99999) return 0;
		if (keyCode == 99999) return 0;
		if (keyCode == 0) return 0;
		// getGameAction throws IllegalArgumentException for an invalid code, which here yields 0,
		// the value used for unmapped keys.
		try {
			switch (getGameAction(keyCode)) {
				case Canvas.UP:
					return 1;
				case Canvas.LEFT:
					return 3;
				case Canvas.RIGHT:
					return 4;
				case Canvas.DOWN:
					return 2;
				case Canvas.FIRE:
					return 20;
				default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

}
