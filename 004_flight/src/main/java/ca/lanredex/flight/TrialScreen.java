/*
 * Shows a full-screen trial message with two soft-key labels, or skips straight to the game when
 * the license check reports activation. The constructor chooses between the trial and expired text
 * by identity against trialExpiredMessage. paint also handles a pending quit request by switching
 * back to the game canvas. Key presses either start the game, return to the game screen, or open
 * the purchase prompt.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.LicenseChecker;

public final class TrialScreen extends Canvas implements TrialStrings
{
	
	LicenseChecker activation = new LicenseChecker(101);
    public TrialScreen(J2MEApp app, StringBuffer _mode)
    {
        background = null;
        mode = null;
        softLeftKey = -7;
        softRightKey = -6;
        // The left label shows buy and the right shows try. In expired mode the right label is
        // replaced by the back label below.
        leftLabel = buyLabel;
        rightLabel = tryLabel;
        fallbackLabel = backLabel;
        instance = this;
        this.app = app;
        mode = _mode;
        // These two fonts are created and not kept. Only the bold, small, monospace font below is
        // used for drawing.
        Font.getFont(64, 1, 16);
        Font.getFont(64, 1, 0);
        bodyFont = titleFont = Font.getFont(32, 1, 8);
        try
        {
            background = Image.createImage("/background.png");
        }
        catch(Exception e) { }
        // Reference comparison: only the exact trialExpiredMessage buffer selects expired mode.
        if(mode == trialExpiredMessage)
            rightLabel = fallbackLabel;
        activation.init(app);
        System.out.println("isActivated() : " + isActivated2());
        // isActivated2 runs init again, this time with the canvas rather than the app, before
        // reading the result.
        if(isActivated2()==false)
            app.display.setCurrent(this);
        else       
        	app.startGame();
        setFullScreenMode(true);
    }
    
    public final boolean isActivated2()
    {
		activation.init(this);
		return activation.isActivated();
    }

    public final void paint(Graphics g)
    {
    	// Checked on each repaint, so a quit flag set elsewhere takes effect the next time this
    	// screen is painted. Clearing it stops the switch from repeating.
    	if(TetrisGameScreen.quitRequested)
    	{
        	J2MEApp.instance.display.setCurrent(GameCanvas.instance);
            TetrisGameScreen.getInstance().switchScreen(3);
            TetrisGameScreen.quitRequested = false;
    	}
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Anchor 3 is HCENTER|VCENTER, so the image is centered on the screen.
        g.drawImage(background, getWidth() / 2, getHeight() / 2, 3);
        g.setColor(0xff, 0xff, 0xff);
        g.setFont(bodyFont);
        if(mode != trialExpiredMessage)
        {
            // Anchor 17 is HCENTER|TOP. Each line is 20 pixels below the previous one, placed
            // around the vertical center.
            g.drawString("THANKS FOR PLAYING THE", getWidth() / 2, getHeight() / 2 - 80, 17);
            g.drawString("TRIAL VERSION OF TETRIS.", getWidth() / 2, getHeight() / 2 - 60, 17);
            g.drawString("IF YOU WISH TO HAVE", getWidth() / 2, getHeight() / 2 - 40, 17);
            g.drawString("THE FULL VERSION OF", getWidth() / 2, getHeight() / 2 - 20, 17);
            g.drawString("THE GAME, PLEASE PRESS", getWidth() / 2, getHeight() / 2, 17);
            g.drawString("\"BUY\" AND FOLLOW", getWidth() / 2, getHeight() / 2 + 20, 17);
            g.drawString("THE INSTRUCTIONS", getWidth() / 2, getHeight() / 2 + 40, 17);
            g.drawString("TO PURCHASE.", getWidth() / 2, getHeight() / 2 + 60, 17);
        } else
        {
            g.drawString("THE TRIAL PERIOD IS OVER.", getWidth() / 2, getHeight() / 2 - 40, 17);
            g.drawString("IF YOU WISH TO HAVE THE FULL", getWidth() / 2, getHeight() / 2 - 20, 17);
            g.drawString("VERSION OF THE GAME, PLEASE", getWidth() / 2, getHeight() / 2, 17);
            g.drawString("PRESS \"BUY\" AND FOLLOW THE", getWidth() / 2, getHeight() / 2 + 20, 17);
            g.drawString("INSTRUCTIONS TO PURCHASE.", getWidth() / 2, getHeight() / 2 + 40, 17);
        }
        // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) pin the labels to the bottom corners, 3
        // pixels in from the edges.
        g.drawString(leftLabel.toString(), 3, getHeight(), 36);
        g.drawString(rightLabel.toString(), getWidth() - 3, getHeight(), 40);
    }

    public final void keyPressed(int keycode)
    {
        if(keycode == softLeftKey)
        {
            // The right label equals the fallback only in expired mode, so this test separates
            // starting the game from returning to the game screen.
            if(rightLabel != fallbackLabel)
            {
                J2MEApp.started = true;
                app.startGame();
            } else
            {
            	TetrisGameScreen.getInstance().switchScreen(3);
            	J2MEApp.instance.display.setCurrent(GameCanvas.instance);
            }
        } else
        if(keycode == softRightKey)
            activation.prompt();
    }

    private Image background;
    public static TrialScreen instance;
    private StringBuffer mode;
    private static Font titleFont;
    public static Font bodyFont;
    private J2MEApp app;
    private int softLeftKey;
    private int softRightKey;
    private StringBuffer leftLabel;
    private StringBuffer rightLabel;
    private StringBuffer fallbackLabel;
}
