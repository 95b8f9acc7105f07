package ca.lanredex.flight;

/** Displays and switches between registered views. */
final public class MenuController {

    /**
     * Registered screens, indexed by menu item ID.
     */
    private StateHolder[] items = new StateHolder[15];

    /** Screen controlled. */
    public ScreenHolder view;

    /**
     * Item shown for index 16.
     */
    private StateHolder defaultItem;

    /**
     * Creates the controller for the first screen.
     */
    public MenuController() {
        // screens[0] must exist; GameManager creates a one-element array.
        view = GameManager.getInstance().screens[0];
        // reset clears the items and releases slot 5. The default item then comes from entry 0 of
        // slot 2.
        reset();
        if (defaultItem == null) {
            defaultItem = (StateHolder) TetrisGameScreen.getInstance().loadSlot(
                    (byte) 2, false).getSlot(0);
        }
    }

    /**
     * Displays a specific menu item.
     *
     * @param theIndex Index of the menu view to display.
     */
    public final void selectItem(final byte theIndex) {
        // Indexes 0 to 14 show loaded items and 16 shows the default item; 15 and values above 16
        // show nothing.
        if (theIndex < 15) {
            showItem(items[theIndex]);
            return;
        }
        if (theIndex == 16) {
            showItem(defaultItem);
        }
    }

    /**
     * Stops the model of the controlled screen.
     */
    public final void clearView() {
        view.player.stop();
    }

    /**
     * Selects item 11 when true, item 10 otherwise.
     */
    public final void setMode(final boolean val) {
        selectItem(val ? (byte) 11 : (byte) 10);
    }

    /**
     * Loads the menu items if not loaded yet.
     */
    public final void loadItems() {
        // A null first item marks the items as not loaded. Slot 2 and the default item are dropped
        // before slot 5 is loaded.
        if (items[0] == null) {
            clearCurrent();
            defaultItem = null;
            TetrisGameScreen.getInstance().releaseSlot((byte) 2);
            ObjectReader stream = TetrisGameScreen.getInstance().loadSlot(
                (byte) 5, false);
            for (int i = 0; i < 15; ++i) {
                items[i] = (StateHolder) stream.getSlot(i);
            }
        }
    }

    /**
     * Vibrates the phone for 750 milliseconds when enabled; the given
     * duration is not used.
     */
    public static void vibrate(final int aDuration) {
        final GameSession gameData = TetrisGameScreen.getInstance().getGameData();
        if (gameData.secondOptionEnabled) {
            VibrationController.getInstance().vibrate2(750);
        }
    }

    /**
     * Removes all items and releases the menu items slot.
     */
    public final void reset() {
        clearView();
        clearCurrent();
        for (int i = 0; i < 15; i++) {
            items[i] = null;
        }
        TetrisGameScreen.getInstance().releaseSlot((byte) 5);
    }

    /**
     * Applies the music setting to the item on show: it plays again while music is on and stops
     * when music is off.
     */
    public final void refresh() {
        if (TetrisGameScreen.getInstance().getGameData().optionEnabled && view.view != null) {
            showItem(view.view);
        } else {
            clearView();
        }
    }

    /** Clears the current menu view. */
    private void clearCurrent() {
        view.setView(null);
    }

    /**
     * Displays the given item.
     */
    private void showItem(final StateHolder anItem) {
        if (anItem != null) {
            final GameSession gameData = TetrisGameScreen.getInstance().getGameData();
            // Items are shown only while the game data is paused.
            if (!gameData.optionEnabled) {
                return;
            }

            // select the menu item
            view.setView(anItem);

            final ScreenHolder viewHolder = view;
            if (viewHolder.player.player == null) {
                return;
            }
            viewHolder.player.setPlayer(viewHolder.player.player);
            if (viewHolder.player.player.getState() == 200) {
                viewHolder.player.player.prefetch();
            }
            try {
                // start the player unless the game is paused
                synchronized (GameManager.getInstance()) {
                    if (viewHolder.player.player.getState() == 300) {
                        GameManager.getInstance();
                        if (!GameManager.getInstance().paused) {
                            viewHolder.player.player.player.start();
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
