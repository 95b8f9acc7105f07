package ca.lanredex.flight;

/**
 * Singleton holding the screens and the paused state, stored in the
 * application context.
 */
final public class GameManager {

    /** Screen controllers. */
    public ScreenHolder[] screens = null;
    public ResourceSlots     settings;
    /** Game paused state. */
    public boolean             paused;

    /**
     * Constructor.
     */
    public GameManager() {
        settings = new ResourceSlots();
        // Registered before the screens are created, so a getInstance call made meanwhile finds
        // this instance and does not build a second one.
        J2MEApp.game.engine = this;
        screens = ScreenHolder.createArray(1);
    }

    /** Returns the singleton GameManager instance. */
    public static GameManager getInstance() {
        if (J2MEApp.game.engine == null) {
            J2MEApp.game.engine = new GameManager();
        }
        return J2MEApp.game.engine;
    }

    /**
     * Sets the game paused state.
     */
    public final void setPaused(final boolean value) {
        GameManager.getInstance().paused = value;
        // Pausing stops the screens; unpausing does not restart them.
        if (value) {
            getInstance().stopScreens();
        }
    }


    /** Stops the model of the first screen. */
    public final void stopScreens() {
        // This lock is shared with MenuController.showItem, which starts the player.
        synchronized (GameManager.getInstance()) {
            for (int i = 0; i < 1; ++i) {
                screens[0].player.stop();
            }
        }
    }
}
