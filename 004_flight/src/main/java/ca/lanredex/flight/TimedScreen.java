/*
 * Shows a screen titled by the current game mode, with a countdown of 4500 ms. handleEvent
 * subtracts elapsed time while the screen is ready and its state is 2 through 6, issuing command
 * 29 once the time runs out. Pressing keys 7 to 16 issues command 32 instead. initVisuals adds an
 * overlay group to the stage and attaches a fresh ScrollController to a timer widget, and unload
 * removes both.
 */
package ca.lanredex.flight;

public final class TimedScreen extends ScreenController
{
    private ObjectGroup overlay;
    private int timeLeft;
    private ScrollController timerSprite;
    
    public TimedScreen(final byte b) {
        // The screen id is fixed at 15 whatever is passed.
        super((byte)15);
        this.timeLeft = 4500;
    }
    
    @Override
    public final void handleEvent(final int arg, final int elapsed) {
        if (this.state >= 2 && this.state < 7 && this.isReady()) {
            if (this.timeLeft > 0) {
                this.timeLeft -= elapsed;
                // Command 29 fires only on the step that reaches or crosses zero, after which the
                // countdown stops. From 4500 with 30 ms steps, that is the 150th step.
                if (this.timeLeft <= 0) {
                    this.handleCommand(29);
                }
            }
        }
        super.handleEvent(arg, elapsed);
    }
    
    @Override
    public final boolean handleToggle(final int key, final boolean pressed) {
        int handled = 0;
        // A press of any key from 7 to 16 is consumed here; releases and other keys go to the
        // parent.
        if (pressed && key >= 7 && key <= 16) {
            this.handleCommand(32);
            handled = 1;
        }
        return handled == 1 || super.handleToggle(key, pressed);
    }
    
    @Override
    public final void initVisuals() {
        final GameSession gameSession = TetrisGameScreen.getInstance().getGameData();
        int titleId = -1;
        // Modes 0 to 5 map to title resources 14 to 19.
        switch (gameSession.mode) {
            case 0: {
                titleId = 14;
                break;
            }
            case 1: {
                titleId = 15;
                break;
            }
            case 2: {
                titleId = 16;
                break;
            }
            case 3: {
                titleId = 17;
                break;
            }
            case 4: {
                titleId = 18;
                break;
            }
            case 5: {
                titleId = 19;
                break;
            }
        }
        final TextBox textBox = (TextBox)this.resources.getSlot(11);
        final ByteString byteString = (ByteString)this.resources.getSlot(titleId);
        textBox.setText(new ByteString(byteString));
        final TextBox titleBox = (TextBox)this.resources.getSlot(11);
        final Widget widget = (Widget)this.resources.getSlot(10);
        // Moves widget 10 down by the title box height so it sits below the title.
        widget.setPosition(widget.x, (short)(widget.y + titleBox.height));
        this.overlay = (ObjectGroup)this.resources.getSlot(9);
        J2MEApp.game.stage.eventQueue.addChild(this.overlay);
        final Widget timerWidget = (Widget)this.resources.getSlot(12);
        // Any previous timer controller is detached before a new one is made, so repeated
        // initVisuals calls leave only one attached.
        if (this.timerSprite != null) {
            this.timerSprite.setScene(null);
            this.timerSprite = null;
        }
        this.timerSprite = new ScrollController(2000);
        this.timerSprite.setScene(timerWidget);
        super.initVisuals();
    }
    
    @Override
    public final void unload() {
        if (this.overlay != null) {
            J2MEApp.game.stage.eventQueue.removeChild(this.overlay);
        }
        if (this.timerSprite != null) {
            this.timerSprite.setScene(null);
            this.timerSprite = null;
        }
        super.unload();
    }
}
