/*
 * Activating this cheat runs the base activation, then executes application command 219.
 */
package ca.lanredex.flight;

public final class TipViewerCheat extends Cheat
{
    public final void Activate(int aPassword) {
        super.Activate(aPassword);

        ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCommandHandler.Execute(219);
    }
}
