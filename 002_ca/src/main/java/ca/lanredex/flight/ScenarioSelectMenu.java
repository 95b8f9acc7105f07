/*
 * Drives a scrollable list of twelve scenario selections, plus a dialog box for scenarios that are
 * still locked. UpdateSelections points the mediator at each scenario in turn. An unlocked row
 * gets star icons and a truncated name, and a locked row gets a numbered placeholder and command
 * 55. OnCommand turns 55 into a notification that states the star requirement, closes it on 39 or
 * 100, and swallows every other command while the dialog is active. Otherwise a scenario command
 * advances the scenario process if that scenario is unlocked. Key and pen events go to the dialog
 * box first and reach the base menu only when the dialog does not consume them. Load creates the
 * dialog box, GetEntryPoints creates the scrollbar, Initialize wires both, and Unload drops them.
 */
package ca.lanredex.flight;

public final class ScenarioSelectMenu extends SelectorMenu {

    public ScenarioSelectMenu(ScenarioMediator mediator) {
        super(29, 2818134);
        mMediator = mediator;
        AddType(2);
    }

    /**
     * Sets pass-through on both arrows and on every selection. It is turned on while the dialog is
     * shown, so the rows behind it ignore input, and turned off when the dialog hides.
     */
    private void SetSelectionsPassThrough(boolean passThrough) {
        mSelector.mPreviousArrow.mPassThrough = passThrough;
        mSelector.mNextArrow.mPassThrough = passThrough;
        for (int i = 0, num = mSelector.GetNumSelections(); i < num; ++i) {
            mSelector.GetSelectionAt(i).mPassThrough = passThrough;
        }
    }

    /**
     * Commands 41 through 52 map in order to scenario ids 0 through 11. Any other command gives
     * -1, which OnCommand reads as "not a scenario command".
     */
    private static int GetIdFromCommand(int command) {
        int id = -1;
        switch (command) {
        case 41:
            id = 0;
            break;
        case 42:
            id = 1;
            break;
        case 43:
            id = 2;
            break;
        case 44:
            id = 3;
            break;
        case 45:
            id = 4;
            break;
        case 46:
            id = 5;
            break;
        case 47:
            id = 6;
            break;
        case 48:
            id = 7;
            break;
        case 49:
            id = 8;
            break;
        case 50:
            id = 9;
            break;
        case 51:
            id = 10;
            break;
        case 52:
            id = 11;
            break;
        }
        return id;
    }

    /**
     * Leaves the mediator pointing at the last scenario (index 11). Focus moves to the first
     * unlocked scenario with fewer than 4 stars, and the lowest such count wins. If no unlocked
     * scenario is below 4, mFocusedSelectionIndex keeps the value it had before.
     */
    private void UpdateSelections() {
        int max = ScenarioProgress.NumScenarios;
        int minNumStars = 4;
        for (int i = 0; i < max; ++i) {
            mMediator.SetCurrentElement((int) i);
            boolean isUnlocked = !mMediator.IsLocked();
            Viewport vp = mSelector.GetSelectionAt(i);
            if (isUnlocked) {
                // Child 2 of a row holds the star icons. One icon is shown per earned star, so 2
                // stars makes children 0 and 1 visible.
                Viewport starBoundaries = (Viewport) vp.GetChild(2);
                int selectedScenarioStarCount = mMediator.GetScenarioStars();
                if (selectedScenarioStarCount < minNumStars) {
                    minNumStars = selectedScenarioStarCount;
                    mFocusedSelectionIndex = i;
                }
                for (int star = 0; star < selectedScenarioStarCount; star++) {
                    starBoundaries.GetChild(star).SetVisible(true);
                }
                Text text = (Text) vp.GetChild(1);
                // scenario names follow each other from entry point 7
                FlString scenarioName = new FlString(
                        FlString
                                .Cast$50263e8f(mPackage
                                        .GetEntryPoint(7 + i)));
                // The width limit is the star area's left edge minus two text offsets, so the name
                // ends before the stars start.
                Utilities.Trunc(scenarioName, (short) (starBoundaries
                        .mRect_left
                        - Constants.menuSelectionSelectedTextXFct() - Constants
                        .menuSelectionTextXFct()), text.mFont);
                text.SetCaption(scenarioName);
            } else {
                Text text = (Text) vp.GetChild(1);
                FlString scenarioId = StringUtils.CreateStringPtr(FlString
                        .Cast$50263e8f(
                                mPackage.GetEntryPoint(6))
                        .mData);
                // The number appended is i - 1, so the locked row at index 2 shows 1 and the one
                // at index 5 shows 4.
                scenarioId.AddAssign(new FlString(i - 2 + 1));
                text.SetCaption(scenarioId);
                ((Selection) vp).mCommand = 55;
                SubtypeHandler.OnSubtype(vp, -11, 0);
            }

        }
        mSelector.SetSingleSelection(mFocusedSelectionIndex);
        mSelector.UpdateScroller();
    }

    /**
     * Places the shared arrows viewport 41 units below the absolute top of the first selection.
     * The package holding the arrows is acquired and released around reading its entry point.
     */
    private void UpdateArrowsPositionForFirstIndex() {
        Selection s = mSelector.GetSelectionAt(0);
        MetaPackage mp = GameLibrary.GetPackage(65538);
        Viewport arrows = Viewport.Cast$7c352e71(mp.mPackage
                .GetEntryPoint(27));
        arrows.SetTopLeft(arrows.mRect_left, (short) (s.GetAbsoluteTop() + 41));
        GameLibrary.ReleasePackage(mp);
        Utilities.UpdateArrowsVisualState(s, arrows);
    }

    private void ShowNotification() {
        TakeFocus();
        UpdateSoftkeys(7, 39, 1, 39);
        FlString s = new FlString(
                FlString.Cast$50263e8f(mPackage
                        .GetEntryPoint(5)));
        // Pointing the mediator at the current selection makes GetScenarioTier return that
        // scenario's tier. The numbers in the message are then replaced with that tier's required
        // stars, for example 16 for tier 2.
        mMediator.SetCurrentElement((int) mSelector.mCurrentSelectionIndex);
        ClueUtils.ReplaceAllNumbersInStringIntoDigits(s,
                                                      ScenarioProgress.GetRequiredStars(mMediator.GetScenarioTier()));
        mDialogBox.Show(s, 0);
        mDialogBox.BringToFront();
        SetSelectionsPassThrough(true);
    }

    /**
     * Undoes ShowNotification: it clears pass-through, hides the dialog, restores the softkeys and
     * returns focus to the current selection.
     */
    private void HideNotification() {
        SetSelectionsPassThrough(false);
        mDialogBox.Hide();
        UpdateSoftkeys(7, -2, 1, 54);
        mSelector.GetSelectionAt(mSelector.mCurrentSelectionIndex).TakeFocus();
    }

    /**
     * Uses mScrollbar and mDialogBox, so GetEntryPoints and Load must already have created them.
     */
    public final void Initialize() {
        super.Initialize();
        UpdateSelections();
        mScrollbar.SetScroller(mSelector);
        mSelector.BringToFront();
        mDialogBox.Init(mViewport);
    }

    public final boolean OnCommand(int command) {
        boolean handled = false;

        // Commands 55 and 39 are handled before the dialog check, so they work whether or not the
        // dialog is open.
        if (command == 55) {
            ShowNotification();
            handled = true;
        } else if (command == 39) {
            HideNotification();
            handled = true;
        } else if (mDialogBox.mIsActive) {
            // While the dialog is open, 100 closes it, and any other command returns true at once
            // without reaching the base class.
            if (command == 100) {
                HideNotification();
            } else {
                return true;
            }
            handled = true;
        } else {
            int id = -1;
            // Command -2 stands for the current selection, so the command is taken from the
            // selected row before it is mapped to an id.
            if (command == -2) {
                id = GetIdFromCommand((int) GetCommandFromCurrentSelection(command));
            } else {
                id = GetIdFromCommand(command);
            }

            if (id != -1) {
                mMediator.SetCurrentElement((int) id);
                boolean isUnlocked = !mMediator.IsLocked();
                if (isUnlocked) {
                    // For an unlocked scenario, the process steps with 2 and the command becomes 4
                    // before the base class sees it. A locked id is still marked handled, but the
                    // base class receives the original command.
                    GameApp.Get().GetScenarioProcess().Step(2);
                    command = 4;
                }
                handled = true;
            }
        }

        // Apart from commands swallowed by the dialog, the base class is called first, so it runs
        // even when this menu already handled the command.
        return super.OnCommand((int) command) || (handled == true);
    }

    public final void OnSubtype(Component unknownComponent, int subtype, int param) {
        super.OnSubtype(unknownComponent, subtype, param);

        // When the first selection is current, the arrows are moved again to follow it.
        if (mSelector.mCurrentSelectionIndex == 0) {
            UpdateArrowsPositionForFirstIndex();
        }
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();
        mDialogBox.GetEntryPoints();
        // The scrollbar wraps child 2 of the selector, which is available only after the base
        // class has resolved its entry points.
        mScrollbar = new Scrollbar((Viewport) mSelector.GetChild(2));
        mScrollbar.GetEntryPoints();
    }

    public final boolean SaveFiles(int fileType) {
        // File type 1 is saved through the file manager, and every other type goes to the base
        // class.
        int versusGameFile = 0x1;
        if (fileType == versusGameFile) {
            return GameApp.Get().GetFileManager().OnSave();
        } else {
            return super.SaveFiles((int) fileType);
        }
    }

    public final void SerializeObjects() {
        // Writes objects 0, 1 and 3 in that order.
        GameApp.Get().GetFileManager().WriteObject(0);
        GameApp.Get().GetFileManager().WriteObject(1);
        GameApp.Get().GetFileManager().WriteObject(3);
    }

    public GE_DialogBox mDialogBox;
    public Scrollbar mScrollbar;

    public final boolean OnKeyDown(int key) {
        // The dialog gets the key first. Because || short-circuits, the base class sees the key
        // only when the dialog returns false. The key and pen handlers below follow the same
        // order.
        if (mDialogBox.OnKeyDown((int) key)
                || super.OnKeyDown((int) key)) {
            return true;
        }
        return false;
    }

    public final boolean OnKeyUp(int key) {
        if (mDialogBox.OnKeyUp((int) key) || super.OnKeyUp((int) key)) {
            return true;
        }
        return false;
    }

    public final boolean OnKeyDownOrRepeat(int key) {
        if (mDialogBox.OnKeyDownOrRepeat((int) key)
                || super.OnKeyDownOrRepeat((int) key)) {
            return true;
        }
        return false;
    }

    public final boolean OnPenUp(byte penId, short[] pointer) {
        // The dialog receives mPenDownCoord, while the base class receives the event's own pointer
        // array.
        if (mDialogBox.OnPenUp((byte) penId, mPenDownCoord)
                || super.OnPenUp((byte) penId, (short[]) (pointer))) {
            return true;
        }
        return false;
    }

    public final boolean OnPenMove(byte penId, short[] pointer,
                             short[] priorPointerPos) {
        if (mDialogBox.OnPenMove((byte) penId, mPenDownCoord,
                                 (short[]) (pointer), (short[]) (priorPointerPos))
                || super
                .OnPenMove((byte) penId, (short[]) (pointer), (short[]) (priorPointerPos))) {
            return true;
        }
        return false;

    }

    public final boolean OnPenDown(byte penId, short[] pointer) {

        if (mDialogBox.OnPenDown((byte) penId, mPenDownCoord)
                || super.OnPenDown((byte) penId,
                                   (short[]) (pointer))) {
            return true;
        }
        return false;
    }

    public final void Load() {
        super.Load();
        mDialogBox = new GE_DialogBox(this);
        mDialogBox.Load();
    }

    public final void Unload() {
        // Unload sets mDialogBox to null, so IsLoaded must not be called again until Load has
        // created a new dialog box.
        mDialogBox.Unload();
        mDialogBox = null;
        mScrollbar = null;
        super.Unload();
    }

    public final boolean IsLoaded() {
        return mDialogBox.IsLoaded() && super.IsLoaded();
    }

    public ScenarioMediator mMediator;

    public final boolean OnMsg(Component pSender, int msg, int param) {
        // Message -105 also moves the scrollbar knob. Every message, this one included, is still
        // passed to the base class.
        if (msg == -105) {
            mScrollbar.UpdateKnobPosition();
        }

        return super.OnMsg(pSender, (int) msg, (int) param);

    }
}
