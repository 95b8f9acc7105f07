/*
 * A View whose OnDraw does nothing beyond the base View drawing.
 */
package ca.lanredex.flight;

public final class GameRenderer extends View {
    public final void OnDraw(DisplayContext dc) {
        super.OnDraw(dc);
    }

    public GameRenderer() {
    }
}
