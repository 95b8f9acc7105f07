/*
 * Message menu whose OnCommand lets the base class handle each command first, then follows -48 or
 * -49 with -75 sent through the base class. The result of that second call replaces the first.
 */
package ca.lanredex.flight;

public final class EnableSoundMenu extends MessageMenu
{
    public EnableSoundMenu( final int textId, final int commandOnBack, final int yesMenuStatePackageId,
                            final int viewId, final int commandOnServiceYes, final int commandOnServiceNo,
                            final int commandOnDoMenuTranisiton, final int menuStateType )
    {
        // The base constructor takes the transition command and state type ahead of the package,
        // view and service-answer arguments.
        super(textId, commandOnBack, commandOnDoMenuTranisiton, menuStateType, yesMenuStatePackageId, viewId, commandOnServiceYes, commandOnServiceNo);
    }

    public final boolean OnCommand( final int command )
    {
        boolean isCommandConsumed = super.OnCommand(command);
        switch (command)
        {
            case -48:
            case -49:
                isCommandConsumed = super.OnCommand(-75);
        }

        return isCommandConsumed;
    }
}
