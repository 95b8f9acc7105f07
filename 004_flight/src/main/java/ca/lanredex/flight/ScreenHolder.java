/*
 * Pairs a view with an AudioPlayer; setView passes the view's state to the player, or null when
 * the view is null.
 */
package ca.lanredex.flight;

public final class ScreenHolder {
    public StateHolder view;
    public AudioPlayer player = new AudioPlayer();

    public final void setView(StateHolder view) {
        this.view = view;
        player.setPlayer(view != null ? view.state : null);
    }

    public static ScreenHolder[] createArray(int count) {
        ScreenHolder[] arr = new ScreenHolder[count];
        for (int i = 0; i < count; i++) {
            arr[i] = new ScreenHolder();
        }
        return arr;
    }
}
