package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas (007's J2MEApp names it GameCanvas, the engine FrameTable): full screen; it
 * paints the surface's dirty rectangles, turns keys and show/hide into the MIDlet's events and
 * runs nothing else.
 */
public final class FrameTable extends Canvas {
    // Time of the last frame, kept by Element.updateClock.
    public long lastTime;

    // Drawing surface (kind 17) wrapping the Graphics of the current paint.
    private Element drawing;

    public FrameTable() {
        setFullScreenMode(true);
    }

    // Device key code to the engine's code: game actions 1/2/5/6/8, digits, '*' and '#' as they
    // are, soft keys -9996 (left) / -9997 (right), clear 99999.
    private int engineCode(int keyCode) {
        switch (keyCode) {
        case -6:
            return -9996;
        case -7:
            return -9997;
        case -8:
            return 99999;
        }
        if (keyCode >= 48 && keyCode <= 57 || keyCode == 42 || keyCode == 35)
            return keyCode;
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        Element.postEvent(engineCode(keyCode), 0, Element.app);
    }

    protected void keyReleased(int keyCode) {
        Element.postEvent(engineCode(keyCode), 1, Element.app);
    }

    protected void showNotify() {
        Element.app.startApp();
    }

    protected void hideNotify() {
        Element.app.pauseApp();
    }

    protected void paint(Graphics g) {
        Element surface = Element.root;
        Element game = Element.getCurrent();
        if (surface == null || game == null)
            return;
        Element.lock();
        if (drawing == null)
            drawing = new Element(new int[] { getWidth(), getHeight(), 16 }, 17);
        drawing.slots[7] = g;
        short[] xs = (short[]) surface.slots[2];
        short[] ys = (short[]) surface.slots[3];
        short[] ws = (short[]) surface.slots[4];
        short[] hs = (short[]) surface.slots[5];
        for (int i = 0; i < surface.values[2]; i++) {
            g.setClip(xs[i], ys[i], ws[i], hs[i]);
            Element.setBounds(xs[i], ys[i], ws[i], hs[i], drawing);
            ca.lanredex.flight.J2MEApp.a(drawing, game);
        }
        surface.values[2] = 0;
        Element.unlock();
    }
}
