/*
 * A full-screen canvas shown when the license checker reports the app as not activated, offering
 * two soft-key actions. The constructor loads the font and splash image and initialises the
 * checker, then either shows this screen or starts the game directly. paint draws the trial or the
 * expired message, chosen by whether screenText is the expired buffer. keyPressed starts the game,
 * returns to the game canvas, or asks the checker to prompt.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.LicenseChecker;

public final class TrialScreen2 extends Canvas implements Messages {
    LicenseChecker licenseGuard;
    public static TrialScreen2 instance;
    private StringBuffer screenText;
    private Image splashImage;
    private J2MEApp midlet;
    private static Font smallFont;
    public static Font font;
    private int leftKeyCode;
    private StringBuffer fallbackLabel;
    private StringBuffer leftLabel;
    private StringBuffer rightLabel;
    private int rightKeyCode;

    public TrialScreen2(J2MEApp midletRef, StringBuffer text) {
        licenseGuard = new LicenseChecker(101);
        splashImage = null;
        screenText = null;
        // Key -7 continues or goes back; key -6 starts the prompt.
        leftKeyCode = -7;
        rightKeyCode = -6;
        leftLabel = buyLabel;
        rightLabel = tryLabel;
        fallbackLabel = backLabel;
        instance = this;
        midlet = midletRef;
        screenText = text;
        // The first two getFont results are discarded; only the small font is kept, in both font
        // and smallFont.
        Font.getFont(64, 1, 16);
        Font.getFont(64, 1, 0);
        smallFont = font = Font.getFont(32, 1, 8);
        try {
            // A load failure is ignored and leaves splashImage null.
            splashImage = Image.createImage("/background.png");
        } catch (Exception e) {}
        // The buffers are compared by reference, so only the expiredMessage buffer itself selects
        // the expired layout. That layout swaps the right label to the back label, which
        // keyPressed tests too.
        if (screenText == expiredMessage) {
            rightLabel = fallbackLabel;
        }
        // The checker is set up with the midlet here, but isActivated2 sets it up again with this
        // canvas before asking.
        licenseGuard.init(midletRef);
        System.out.println(new StringBuffer().append("isActivated() : ").append(isActivated2()).toString());
        if (!isActivated2()) {
            midletRef.display.setCurrent(this);
        } else {
            midletRef.initGame();
        }
        setFullScreenMode(true);
    }

    /**
     * Both queries set up the checker again with the given display object before reading the
     * activation state.
     */
    public final boolean isActivated2() {
        licenseGuard.init(this);
        return licenseGuard.isActivated();
    }

    public final boolean isActivatedFor(GameCanvas canvas) {
        licenseGuard.init(canvas);
        return licenseGuard.isActivated();
    }

    public final void paint(Graphics g) {
        // While GameState.isexit is set, paint draws nothing: it shows the game canvas, sends
        // action 2 and clears the flag, so this runs once for each time the flag is set.
        if (GameState.isexit) {
            System.out.println("pro paint");
            J2MEApp.instance.display.setCurrent(GameCanvas.instance);
            GameState.getInstance().handleAction(2);
            GameState.isexit = false;
            return;
        }
        TrialScreen2 self = this;
        g.setColor(0);
        g.fillRect(0, 0, self.getWidth(), self.getHeight());
        // Anchor 3 is HCENTER|VCENTER, which centres the splash image on the screen.
        g.drawImage(self.splashImage, self.getWidth() / 2, self.getHeight() / 2, 3);
        self = this;
        g.setColor(255, 255, 255);
        g.setFont(font);
        // Text lines are 20 apart around the vertical centre, using anchor 17 (HCENTER|TOP).
        if (self.screenText != expiredMessage) {
            g.drawString("THANKS FOR PLAYING THE", self.getWidth() / 2, self.getHeight() / 2 - 40, 17);
            g.drawString("TRIAL VERSION OF", self.getWidth() / 2, self.getHeight() / 2 - 20, 17);
            g.drawString("BEJEWELED. IF YOU WISH", self.getWidth() / 2, self.getHeight() / 2, 17);
            g.drawString("TO HAVE THE FULL VERSION", self.getWidth() / 2, self.getHeight() / 2 + 20, 17);
            g.drawString("OF THE GAME, PLEASE", self.getWidth() / 2, self.getHeight() / 2 + 40, 17);
            g.drawString("PRESS \"BUY\" AND FOLLOW", self.getWidth() / 2, self.getHeight() / 2 + 60, 17);
            g.drawString("THE INSTRUCTIONS", self.getWidth() / 2, self.getHeight() / 2 + 80, 17);
            g.drawString("TO PURCHASE.", self.getWidth() / 2, self.getHeight() / 2 + 100, 17);
        } else {
            g.drawString("THE TRIAL PERIOD IS OVER.", self.getWidth() / 2, self.getHeight() / 2 - 40, 17);
            g.drawString("IF YOU WISH TO HAVE THE", self.getWidth() / 2, self.getHeight() / 2 - 20, 17);
            g.drawString("FULL VERSION OF THE GAME,", self.getWidth() / 2, self.getHeight() / 2, 17);
            g.drawString("PLEASE PRESS \"BUY\" AND", self.getWidth() / 2, self.getHeight() / 2 + 20, 17);
            g.drawString("FOLLOW THE INSTRUCTIONS", self.getWidth() / 2, self.getHeight() / 2 + 40, 17);
            g.drawString("TO PURCHASE.", self.getWidth() / 2, self.getHeight() / 2 + 60, 17);
        }
        // The soft-key labels sit at the bottom corners, 3 in from each side, using anchors 36
        // (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT).
        g.drawString(self.leftLabel.toString(), 3, self.getHeight(), 36);
        g.drawString(self.rightLabel.toString(), self.getWidth() - 3, self.getHeight(), 40);
    }

    public final void keyPressed(int keyCode) {
        // The right label selects the branch: with the back label this returns to the game canvas
        // with action 2; otherwise it sets J2MEApp.initialized and starts the game.
        if (keyCode == leftKeyCode) {
            if (rightLabel != fallbackLabel) {
                J2MEApp.initialized = true;
                midlet.initGame();
            } else {
                GameState.getInstance().handleAction(2);
                J2MEApp.instance.display.setCurrent(GameCanvas.instance);
            }
        } else if (keyCode == rightKeyCode) {
            TrialScreen2 self = this;
            self.licenseGuard.prompt();
        }
    }
}
