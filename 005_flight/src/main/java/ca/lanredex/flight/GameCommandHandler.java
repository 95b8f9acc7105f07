/*
 * Execute passes the command ID straight to CommandHandler and returns its result unchanged.
 */
package ca.lanredex.flight;

public final class GameCommandHandler extends CommandHandler {
    public final boolean Execute(int commandID) {
        return super.Execute(commandID);
    }
}
