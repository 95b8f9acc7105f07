/*
 * Full-screen canvas that tells the user a feature exists only in the full version, drawn over a
 * centred background image with a footer label at the bottom right. Pressing key code -7 passes
 * action 2 to GameState and switches the display back to the game canvas.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrialScreen extends Canvas implements Messages {
    /**
     * Static, so all instances share it; the constructor sets it to 81, which keyPressed requires.
     */
    private static int expectedKey;
    private StringBuffer footerText = backLabel;
    private Image background = null;

    public TrialScreen(int backToScreen) {
        expectedKey = 81;
        try {
            // A failed load is ignored and leaves background null.
            this.background = Image.createImage("/background.png");
        } catch (Exception e) {
        }
        ((Canvas) this).setFullScreenMode(true);
    }

    public final void paint(Graphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, ((Displayable) this).getWidth(), ((Displayable) this).getHeight());
        // Anchor 3 centres the image; the text lines use 17, which centres them horizontally at
        // their top, and the footer uses 40, its bottom right corner.
        gfx.drawImage(this.background, ((Displayable) this).getWidth() / 2, ((Displayable) this).getHeight() / 2, 3);
        gfx.setColor(255, 255, 255);
        gfx.setFont(TrialScreen2.font);
        gfx.drawString("THIS FEATURE IS AVAILABLE", ((Displayable) this).getWidth() / 2, (((Displayable) this).getHeight() / 2) - 40, 17);
        gfx.drawString("ONLY IN FULL VERSION.", ((Displayable) this).getWidth() / 2, (((Displayable) this).getHeight() / 2) - 20, 17);
        gfx.drawString("PRESS \"BUY\" TO PURCHASE", ((Displayable) this).getWidth() / 2, ((Displayable) this).getHeight() / 2, 17);
        gfx.drawString("THE FULL VERSION.", ((Displayable) this).getWidth() / 2, (((Displayable) this).getHeight() / 2) + 20, 17);
        gfx.drawString(this.footerText.toString(), ((Displayable) this).getWidth() - 3, ((Displayable) this).getHeight(), 40);
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == -7 && expectedKey == 81) {
            GameState.getInstance().handleAction(2);
            J2MEApp.instance.display.setCurrent(GameCanvas.instance);
        }
    }
}
