/*
 * Main menu scene. It drops the "more games" entry when that feature is off, lays out the vertical
 * selector, starts music 3, and focuses the second entry when the previous scene was 22.
 */
package ca.lanredex.flight;

public final class MainMenu extends SelectorMenu {

    public MainMenu(int sceneID, int timersCount) {
        super(sceneID, timersCount, true);
    }

    public final boolean SaveFiles(int filesBuffer) {
        // Buffer 0 is saved through the game's file manager; other buffers go to the base menu.
        if (filesBuffer == 0) {
            return GameApp.Get().GetFileManager().OnSave();
        } else {
            return super.SaveFiles(filesBuffer);
        }
    }

    public final void Unload() {
        super.Unload();
    }

    public final void Initialize() {
        super.Initialize();
        if (!GameApp.Get().GetMoreGames().IsEnabled()) {
            // -1 means no entry carries command -33, so nothing is removed.
            int moreGameIndex = Utilities.GetSelectionIndexFromCommmand(mSelector, -33);
            if (moreGameIndex >= 0) {
                Utilities.RemoveSelection(mSelector, moreGameIndex);
            }
        }

        // Runs after the removal so that the selector is laid out from the final list of entries.
        VerticalSelector.Initialize(mSelector, 0, mFocusedSelectionIndex);

        GameApp.Get().GetMediaPlayer().PlayMusic(3);

        if (GameApp.Get().GetPreviousSceneID() == 22) {
            // Index 1 is the second entry; the selector and scroller are updated so the focus is
            // visible.
            mFocusedSelectionIndex = 1;
            mSelector.SetSingleSelection(mFocusedSelectionIndex);
            mSelector.UpdateScroller();
        }
    }
}
