/*
 * Runs the frame loop: run starts Game with the screen size, then, until Game.mode turns negative,
 * updates and draws a frame, shows Game's off-screen image and sleeps 30 ms. Key callbacks only
 * set or clear Game's key masks. pause and resume pass the application's life cycle to Game.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the game loop: each frame Game updates and draws into its buffer,
 * which paint shows. Keys become Game's masks.
 */
public final class GameCanvas extends Canvas implements Runnable {
	private long lastFrame;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	public final void run() {
		Game.start(getWidth(), getHeight());
		lastFrame = System.currentTimeMillis();
		while (Game.mode >= 0) {
			long now = System.currentTimeMillis();
			int delta = (int) (now - lastFrame);
			lastFrame = now;
			// A frame's time is capped at 100 ms, so a long stall moves the game by at most that
			// much at once.
			if (delta > 100) {
				delta = 100;
			}
			// While paused nothing updates or draws, but the loop keeps sleeping and checking.
			if (!Game.isPaused()) {
				Game.update(delta);
				Game.paint();
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected final void paint(Graphics g) {
		if (Game.buffer != null) {
			g.drawImage(Game.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	final void pause() {
		Game.pause();
	}

	final void resume() {
		// Restarting the clock keeps the paused time out of the next frame's delta.
		lastFrame = System.currentTimeMillis();
		Game.resume();
	}

	protected final void keyPressed(int keyCode) {
		Game.press(maskOf(keyCode));
	}

	protected final void keyRepeated(int keyCode) {
		// A repeat counts as a new press, so a held key acts again on each repeat.
		Game.press(maskOf(keyCode));
	}

	protected final void keyReleased(int keyCode) {
		Game.release(maskOf(keyCode));
	}

	/**
	 * Directions 1 up, 2 down, 4 left, 8 right, 16 select; 32 and 64 the soft keys, 128 hint (#),
	 * 131072 undo (*).
	 */
	private int maskOf(int keyCode) {
		switch (keyCode) {
			case -6:
				return 32;
			case -7:
				return 64;
			case KEY_POUND:
				return 128;
			case KEY_STAR:
				return 131072;
			default:
				break;
		}
		int action;
		try {
			// getGameAction throws IllegalArgumentException for a code that is not a valid key;
			// such a code maps to no bit.
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (action) {
			case UP:
				return 1;
			case DOWN:
				return 2;
			case LEFT:
				return 4;
			case RIGHT:
				return 8;
			case FIRE:
				return 16;
			default:
				return 0;
		}
	}

	/**
	 * The whole resource "/" + name. A missing one throws, so the caller never gets null.
	 */
	static byte[] loadBytes(Text name) {
		InputStream in = GameCanvas.class.getResourceAsStream("/" + name);
		if (in == null) {
			throw new RuntimeException("no resource " + name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(chunk)) > 0) {
				out.write(chunk, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
