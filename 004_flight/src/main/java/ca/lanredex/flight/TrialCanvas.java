/*
 * A full-screen canvas shown in place of a locked feature. It paints a centred background over
 * black, four lines of purchase text and the back label in the bottom-right corner. Only key code
 * -7 acts, and only for screen codes 30 and 32. It requests a restart of TetrisGameScreen,
 * switches it to screen 17 or 50 and hands the display back to GameCanvas.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrialCanvas extends Canvas implements TrialStrings {
	/**
	 * Static, so the most recently constructed canvas decides the key handling for all instances.
	 */
	private static int screenType;

	private Image backgroundImage = null;
	private StringBuffer versionText = TrialStrings.backLabel;

	public TrialCanvas(int screen) {
		screenType = screen;
		try {
			// A failed load is ignored and leaves backgroundImage null.
			backgroundImage = Image.createImage("/background.png");
		} catch (Exception e) {
		}

		setFullScreenMode(true);

	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Anchor 3 is HCENTER|VCENTER. The text below uses 17 (HCENTER|TOP), and the label uses 40
		// (RIGHT|BOTTOM) to sit in the corner.
		g.drawImage(backgroundImage, this.getWidth() / 2, this.getHeight() / 2, 3);

		g.setColor(255, 255, 255);
		g.setFont(TrialScreen.bodyFont);
		g.drawString("THIS FEATURE IS AVAILABLE", this.getWidth() / 2, this.getHeight() / 2 - 40, 17);
		g.drawString("ONLY IN FULL VERSION.", this.getWidth() / 2, this.getHeight() / 2 - 20, 17);
		g.drawString("PRESS " + "\"BUY\"" + " TO PURCHASE", this.getWidth() / 2, this.getHeight() / 2, 17);
		g.drawString("THE FULL VERSION.", this.getWidth() / 2, this.getHeight() / 2 + 20, 17);

		g.drawString(versionText.toString(), this.getWidth() - 3, this.getHeight(), 40);

	}

	protected final void keyPressed(int action) {
		switch (action) {
			case -7 :
				if (screenType == 30) {
					TetrisGameScreen.restartRequested = true;
					TetrisGameScreen.getInstance().switchScreen(17);
					J2MEApp.instance.display.setCurrent(GameCanvas.instance);
				} else if (screenType == 32) {
					// From screen 32, a running settings screen is stopped and play returns to
					// screen 17; otherwise it goes to screen 50.
					if (SettingsScreen.running) {
						SettingsScreen.running = false;
						TetrisGameScreen.restartRequested = true;
						TetrisGameScreen.getInstance().switchScreen(17);
						J2MEApp.instance.display.setCurrent(GameCanvas.instance);
					} else {
						TetrisGameScreen.restartRequested = true;
						TetrisGameScreen.getInstance().switchScreen(50);
						J2MEApp.instance.display.setCurrent(GameCanvas.instance);
					}
				}
				break;
			default:
				break;
		}
	}

}
