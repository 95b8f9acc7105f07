/*
 * Runs the options screen, whose sound, vibration and game-tips toggles are selections at entry
 * points 5, 6 and 7 of the loaded package. Each toggle's command is rewritten from the current
 * settings, and its checkbox frame is then chosen from that command. Commands go to the base menu
 * first; then all three toggles are rebuilt from settings, and sound or vibration feedback plays
 * afterwards. The checkboxes are also redrawn on focus and on message -105, and saving for scene 1
 * goes through the file manager.
 */
package ca.lanredex.flight;

public final class OptionsMenu extends SelectorMenu {
    /**
     * Hands object slot 0 to the shared file manager for writing.
     */
    public final void SerializeObjects() {
        FileManager lFileManager = GameApp.Get().GetFileManager();

        lFileManager.WriteObject(0);
    }

    public OptionsMenu(int pId, int pScrap) {
        super(pId, pScrap, true);
    }

    public final void Initialize() {
        super.Initialize();

        // Music is stopped every time the menu initializes.
        GameApp.Get().GetMediaPlayer().StopMusic();

        // When the previous scene has id 20, the selections with commands -43 and -7 are removed,
        // and each removal only happens if the lookup found the command (index 0 or more).
        if ((mPrevScene != null) &&
                (mPrevScene.mId == 20)) {
            int lQuickMenuSelectionIndex = Utilities.GetSelectionIndexFromCommmand(mSelector, -43);

            if (lQuickMenuSelectionIndex >= 0) {
                Utilities.RemoveSelection(mSelector, lQuickMenuSelectionIndex);
            }
            // The second index is looked up only after the first removal, so it is not shifted by
            // that removal.
            int lQuitSelectionIndex = Utilities.GetSelectionIndexFromCommmand(mSelector, -7);

            if (lQuitSelectionIndex >= 0) {
                Utilities.RemoveSelection(mSelector, lQuitSelectionIndex);
            }
        }

        // Commands are rebuilt from settings before the selector is initialized, so the selector
        // starts from values that match the current settings.
        UpdateSoundSelection();
        UpdateVibrationSelection();
        UpdateGameTipsSelection();

        VerticalSelector.Initialize(mSelector, 0, mFocusedSelectionIndex);
    }

    public final void ReceiveFocus() {
        super.ReceiveFocus();

        // The checkbox frames are redrawn from the stored commands each time the menu regains
        // focus.
        UpdateOptionsCheckboxStatus();
    }

    public final boolean OnMsg(Component pSender, int pMsg, int pParam) {
        switch (pMsg) {
            // The checkboxes are redrawn first, and the message still falls through to the base
            // handler.
            case -105:
                UpdateOptionsCheckboxStatus();
                break;
        }

        return super.OnMsg(pSender, pMsg, pParam);
    }

    /**
     * Reads only the selection commands and never the settings, so callers set the commands first.
     * Each selection's child 2 is cast to IndexedSprite. The frame flag is true exactly when the
     * toggle holds the command that OnCommand treats as activation (-48, -55, -57).
     */
    private void UpdateOptionsCheckboxStatus() {
        boolean lNewSoundChecked;
        Selection lSoundSelection = Selection.Cast(mPackage.GetEntryPoint(5));
        IndexedSprite lSoundSprite = (IndexedSprite) lSoundSelection.GetChild(2);

        if (lSoundSelection.mCommand == -48) {
            lNewSoundChecked = true;
        } else {
            lNewSoundChecked = false;
        }
        Utilities.SetCheckboxFrame(lSoundSelection, lSoundSprite, lNewSoundChecked);

        boolean lNewVibrationChecked;
        Selection lVibrationSelection = Selection.Cast(mPackage.GetEntryPoint(6));
        IndexedSprite lVibrationSprite = (IndexedSprite) lVibrationSelection.GetChild(2);

        if (lVibrationSelection.mCommand == -55) {
            lNewVibrationChecked = true;
        } else {
            lNewVibrationChecked = false;
        }
        Utilities.SetCheckboxFrame(lVibrationSelection, lVibrationSprite, lNewVibrationChecked);
        boolean lNewGameTipsChecked;
        Selection lGameTipsSelection = Selection.Cast(mPackage.GetEntryPoint(7));
        IndexedSprite lGameTipsSprite = (IndexedSprite) lGameTipsSelection.GetChild(2);

        if (lGameTipsSelection.mCommand == -57) {
            lNewGameTipsChecked = true;
        } else {
            lNewGameTipsChecked = false;
        }
        Utilities.SetCheckboxFrame(lGameTipsSelection, lGameTipsSprite, lNewGameTipsChecked);
    }

    /**
     * Sound enabled gives command -49 and a false frame flag, while disabled gives -48 and a true
     * flag. Each of the three update methods redraws all three checkboxes.
     */
    private void UpdateSoundSelection() {
        boolean lIsSoundEnabled = Settings.IsSoundEnabled();
        Selection lSoundSelection = Selection.Cast(mPackage.GetEntryPoint(5));

        short lCommand = -48;
        if (lIsSoundEnabled) {
            lCommand = -49;
        }
        lSoundSelection.mCommand = lCommand;

        UpdateOptionsCheckboxStatus();
    }

    private void UpdateVibrationSelection() {
        boolean lIsVibrationEnabled = Settings.IsVibrationEnabled();
        Selection lVibrationSelection = Selection.Cast(mPackage.GetEntryPoint(6));

        short lCommand = -55;
        if (lIsVibrationEnabled) {
            lCommand = -56;
        }
        lVibrationSelection.mCommand = lCommand;

        UpdateOptionsCheckboxStatus();
    }

    private void UpdateGameTipsSelection() {
        boolean lIsGameTipsEnabled = GameApp.Get().GetSettings().mIsGameTipsEnabled;
        Selection lGameTipsSelection = Selection.Cast(mPackage.GetEntryPoint(7));

        short lCommand = -57;
        if (lIsGameTipsEnabled) {
            lCommand = -58;
        }
        lGameTipsSelection.mCommand = lCommand;

        UpdateOptionsCheckboxStatus();
    }

    public final boolean OnCommand(int pCommand) {
        int lReceivedCommand = pCommand;
        // -2 stands for the focused selection's command, which is resolved here only to choose
        // feedback; the base menu still receives the original value.
        if (pCommand == -2) {
            Selection lFocusedSelecion = mSelector.GetSelectionAt(mSelector.mCurrentSelectionIndex);

            pCommand = lFocusedSelecion.mCommand;
        }
        // The feedback flags are taken before the base call, because the updates below replace the
        // toggle commands. Example: with the focused sound toggle holding -48, command -2 plays
        // music 1 after the base call.
        boolean lActivateSound = false;
        boolean lActivateVibration = false;
        if (pCommand == -48) {
            lActivateSound = true;
        } else if (pCommand == -55) {
            lActivateVibration = true;
        }

        boolean lResult = super.OnCommand(lReceivedCommand);

        UpdateSoundSelection();
        UpdateVibrationSelection();
        UpdateGameTipsSelection();

        MediaPlayer lMediaPlayer = GameApp.Get().GetMediaPlayer();

        if (lActivateSound) {
            lMediaPlayer.PlayMusic(1);
        }
        if (lActivateVibration) {
            lMediaPlayer.StartVibration(700);
        }
        return lResult;
    }

    public final boolean SaveFiles(int pSceneId) {
        switch (pSceneId) {
            // Scene 1 saves directly through the file manager, and any other scene defers to the
            // base class.
            case 1:
                FileManager lFileManager = GameApp.Get().GetFileManager();

                return lFileManager.OnSave();
        }

        return super.SaveFiles(pSceneId);
    }
}
