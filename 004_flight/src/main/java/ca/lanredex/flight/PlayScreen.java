/*
 * Runs a screen that hides the info panel while loaded and shows the board taken from resource
 * slot 1. Every event registers the board again while the screen is active; once the unfinished
 * board's elapsed reaches 13700 outside state 6, it is reset and command 3 is issued instead of
 * normal handling.
 */
package ca.lanredex.flight;

public final class PlayScreen extends ScreenController {

    private ObjectGroup board;

    public PlayScreen(byte tab) {
        super((byte) 0x03);
    }

    public final void load() {
        super.load();
        TetrisGameScreen.getInstance().setInfoPanelVisible(false);
        this.board = (ObjectGroup) this.resources.getSlot(1);
        TetrisGameScreen.getInstance().getEffects().selectItem((byte) 0x10);
    }

    public final void unload() {
        if (this.board != null) {
            this.board.unregister();
        }
        TetrisGameScreen.getInstance().setInfoPanelVisible(true);
        super.unload();
    }

    public final void handleEvent(int type, int param) {
        if (isActive()) {
            this.board.register();
        }
        if (this.state != 6 && this.board != null && !this.board.isDone() && this.board.elapsed >= 13700) {
            this.board.reset();
            handleCommand(3);
        } else {
            super.handleEvent(type, param);
        }
    }

    public final boolean isTwoPart() {
        return false;
    }

    public final boolean handleToggle(int cmd, boolean on) {
        // An on toggle is always consumed, and it issues command 3 only once elapsed reaches 7200.
        if (on) {
            if (this.board != null && this.board.elapsed >= 7200) {
                handleCommand(3);
            }
            return true;
        }
        return super.handleToggle(cmd, on);
    }
}
