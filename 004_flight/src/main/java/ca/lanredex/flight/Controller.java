package ca.lanredex.flight;

/**
 * A screen link that the root drives: it enters under the root, is told when the app pauses
 * while it is on top, and gives the input focus back to the root when it is left.
 */
public class Controller extends ScreenLink {

    /** Hangs this screen under the root, sized to it, so it paints and gets events. */
    public final void enter(FocusManager root) {
        setRect((short) 0, (short) 0, root.width, root.height);
        setParent(root);
    }

    /** The app paused while this screen was on top: the screen is left. */
    public void onEnter() {
        onExit();
    }

    /** Leaving the screen gives up the focus. */
    public void onExit() {
        release();
    }

    /** The root takes the input focus back. */
    public final void release() {
        J2MEApp.game.stage.requestFocus();
    }
}
