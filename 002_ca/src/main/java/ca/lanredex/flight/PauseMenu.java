/*
 * Runs the pause menu. IsOptionMenuEmpty always returns false, so Initialize never removes the -15
 * selection and only positions the selector's focus.
 */
package ca.lanredex.flight;

public final class PauseMenu extends SelectorMenu {
    private static boolean IsOptionMenuEmpty() {
        return false;
    }

    public PauseMenu(int pId, int pScrap) {
        super(pId, pScrap, true);
    }

    public final void Initialize() {
        super.Initialize();
        if (IsOptionMenuEmpty()) {
            int lOptionSelectionIndex = Utilities.GetSelectionIndexFromCommmand(mSelector, -15);

            Utilities.RemoveSelection(mSelector, lOptionSelectionIndex);
        }
        VerticalSelector.Initialize(mSelector, 0, mFocusedSelectionIndex);
    }
}
