/*
 * Selector menu that, after base initialization, sets up its vertical selector with 0 and the
 * currently focused selection index.
 */
package ca.lanredex.flight;

public final class ExtraMenu extends SelectorMenu
{
    public ExtraMenu( final int menuStatePackageId, final int menuStateType )
    {
        super(menuStatePackageId, menuStateType, true);
    }

    public final void Initialize()
    {
        super.Initialize();
        VerticalSelector.Initialize(mSelector, 0, mFocusedSelectionIndex);
    }
}
