/*
 * Stand-in for the carrier licence client, which talks to a licence server that cannot be had
 * here. It always refuses: the copy is never activated, and a purchase prompt buys nothing (it
 * shows the refusal and goes back to the screen it was called from), nor does attaching it to a
 * canvas (it shows the refusal and gives the canvas back). No setting, key or date turns it on.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class LicenseChecker {
    private final int productId;
    private MIDlet midlet;
    private Canvas canvas;

    public LicenseChecker(int productId) {
        this.productId = productId;
    }

    public void init(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void init(Canvas canvas) {
        this.canvas = canvas;
    }

    public void attach(Canvas canvas) {
        this.canvas = canvas;
        prompt();
    }

    public void detach() {
        canvas = null;
    }

    public void release() {
        canvas = null;
    }

    public boolean isActivated() {
        return false;
    }

    public boolean isReady() {
        return isActivated();
    }

    public void prompt() {
        if (midlet == null) {
            return;
        }
        Display display = Display.getDisplay(midlet);
        Alert refused = new Alert("Licence", "Product " + productId + ": the licence server refused the purchase.",
                null, AlertType.ERROR);
        refused.setTimeout(2000);
        if (canvas != null) {
            display.setCurrent(refused, canvas);
        } else {
            display.setCurrent(refused);
        }
    }
}
