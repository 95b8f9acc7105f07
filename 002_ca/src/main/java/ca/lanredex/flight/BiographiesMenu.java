/*
 * Selector menu of biographies; Initialize sets up the vertical selector at the remembered focus
 * index and raises entry point 5 above it.
 */
package ca.lanredex.flight;

public final class BiographiesMenu extends SelectorMenu {
    public final void Initialize() {
        super.Initialize();
        VerticalSelector.Initialize(this.mSelector, 0, mFocusedSelectionIndex);
        Component title = Component.Cast$202d8de5(mPackage.GetEntryPoint(5));
        title.BringToFront();
    }

    public BiographiesMenu(int menuId, int parentMenuId) {
        super(menuId, parentMenuId, false);
    }
}
