/*
 * Shows the scenario's suspects, weapons and rooms as checkable rows in one vertical selector,
 * each row backed by a visibility flag in the scenario context. Initialize counts which entries of
 * each group exist and disables the rows of absent ones. It then makes the first row of each group
 * two rows tall, stacks the enabled rows and restores the saved selection and ticker text.
 * OnCommand flips the flag of the chosen row, while message -105 refreshes checkboxes, ticker and
 * scrollbar knob and saves the selection index back to the context. Commands 56–61, 62–70 and
 * 71–78 select the suspect, weapon and room groups.
 */
package ca.lanredex.flight;

public final class SuspicionsScene extends ToolScene
{
    /**
     * Holds every row of all three groups; its child 0 is the viewport with the group headers and
     * backgrounds, and its child 2 is the viewport the scrollbar is built on.
     */
    public Selector mVerticalSelector;
    public Scrollbar mScrollbar;
    /**
     * Number of existing entries per group, set by the Reset*Count methods and used by
     * UpdateComponentPosition to size each group's background.
     */
    public int mSuspectCount;
    public int mWeaponCount;
    public int mRoomCount;
    /**
     * Selector index of the first existing entry in each group, or -1 when the group has none.
     */
    public int mFirstSuspectIndex;
    public int mFirstWeaponIndex;
    public int mFirstRoomIndex;

    public SuspicionsScene()
    {
        super(37, 3145824);

        AddType(4);

        GameApp.Get().GetScenarioContext().OnEvent(27);
    }

    public final void Load()
    {

        super.Load();
    }

    public final void Unload()
    {
        // GetEntryPoints builds a new Scrollbar, so the reference is dropped here before the base
        // unload.
        mScrollbar = null;

        super.Unload();
    }

    public final void SetDefaultSoftkeys()
    {
		UpdateSoftkeys(7, 56, 1, -60);
    }

    public final boolean OnMsg(Component component, int msg, int param)
    {
        boolean value = true;

        switch(msg)
        {


            case -105:
                // Skipped while a dialog is open, so the rows behind it keep their state; the
                // message still reaches the base handler either way.
                if (!mDialogBox.mIsActive)
                {
                    UpdateCheckboxStatus();
                    UpdateTicker();
                    mScrollbar.UpdateKnobPosition();
                    // Stored so ResetSelector can restore this row the next time the scene is
                    // initialized.
                    GameApp.Get().GetScenarioContext().mCurrentSuspicionIndex = (byte)mVerticalSelector.mCurrentSelectionIndex;
                }
                return super.OnMsg(component, msg, param);

            default:
                value = super.OnMsg(component, msg, param);
                break;
        }

        return value;
    }

	/**
	 * Scans the 6 suspect slots, finds each row by its command 56+i, and enables only rows whose
	 * suspect exists. Must run before Initialize stacks rows, since stacking skips disabled rows.
	 */
	private void ResetSuspectCount()
	{
		mSuspectCount = 0;

		int firstSuspectIndex = -1;
		for (int i = 0; i < 6; i++)
		{
			boolean visibility = GameApp.Get().GetScenarioContext().IsSuspectExist(i);

			int selectionIndex;

			selectionIndex = Utilities.GetSelectionIndexFromCommmand(mVerticalSelector, 56 + i);

			// Records only the first existing suspect, so with slots 0 and 1 absent and 2 present
			// this is the row of command 58.
			if (firstSuspectIndex == -1 && visibility == true)
			{
				firstSuspectIndex = selectionIndex;
			}

            if(visibility == true)
            {
			    mSuspectCount++;
            }
		
			mVerticalSelector.GetSelectionAt(selectionIndex).SetEnabledState(visibility);
		}

		mFirstSuspectIndex = firstSuspectIndex;
	}

    /**
     * Same scan for the 9 weapon slots, whose rows use commands 62 to 70.
     */
    private void ResetWeaponCount()
	{
        mWeaponCount = 0;
        int firstWeaponIndex = -1;

        for (int i = 0; i < 9; i++)
        {
            boolean visibility = GameApp.Get().GetScenarioContext().IsWeaponExist(i);

            int selectionIndex;

            selectionIndex = Utilities.GetSelectionIndexFromCommmand(mVerticalSelector, 62 + i);

            if (firstWeaponIndex == -1 && visibility == true)
            {
                 firstWeaponIndex = selectionIndex;
            }

            if(visibility == true)
            {
                mWeaponCount++;
            }

            mVerticalSelector.GetSelectionAt(selectionIndex).SetEnabledState(visibility);
        }

        mFirstWeaponIndex = firstWeaponIndex;
	}

	/**
	 * Same scan for the 8 room slots (0 through 7 inclusive), whose rows use commands 71 to 78.
	 */
	private void ResetRoomCount()
	{
		mRoomCount = 0;
		int firstRoomIndex = -1;

		for (int i = 0; i <= 7; i++)
		{
			boolean visibility = GameApp.Get().GetScenarioContext().IsRoomExist(i);

			int selectionIndex;

			selectionIndex = Utilities.GetSelectionIndexFromCommmand(mVerticalSelector, 71 + i);

			if (firstRoomIndex == -1 && visibility == true)
			{
				firstRoomIndex = selectionIndex;
			}

            if(visibility == true)
            {
			    mRoomCount++;
            }

        	mVerticalSelector.GetSelectionAt(selectionIndex).SetEnabledState(visibility);
		}

        mFirstRoomIndex = firstRoomIndex;
	}

    /**
     * Layout comes first so the selection and scrollbar see final row positions.
     */
    private void ResetSelector()
    {
        UpdateComponentPosition();

        int currentSelectionIndex = GameApp.Get().GetScenarioContext().mCurrentSuspicionIndex;
        // -1 means no selection was saved in the context, so the first existing suspect row is
        // chosen.
        if (currentSelectionIndex == -1)
        {
            currentSelectionIndex = mFirstSuspectIndex;
        }

        mVerticalSelector.SetSingleSelection(currentSelectionIndex);

        mScrollbar.UpdateBar();
    }

    /**
     * Each group background is count times the row height plus the footer height; with 4 weapons,
     * row height H and footer F it is 4H+F. Each header sits the group gap below the previous
     * background and each background directly under its header. Needs mFirstWeaponIndex and
     * mFirstRoomIndex to be valid selector indices.
     */
    private void UpdateComponentPosition()
    {
         Viewport viewport = (Viewport)mVerticalSelector.GetChild(0);

         Component suspectSelectionViewport =  viewport.GetChild(Constants.suspicionSceneSuspectBackgroundIndexFct());
         
         Component weaponSelectionViewport = (Viewport) viewport.GetChild(Constants.suspicionSceneWeaponHeaderViewportIndexFct());
         Component weaponViewport = viewport.GetChild(Constants.suspicionSceneWeaponBackgroundIndexFct());
         
         Component roomSelectionViewport = (Viewport) viewport.GetChild(Constants.suspicionSceneRoomHeaderViewportIndexFct());
         Component roomViewport = viewport.GetChild(Constants.suspicionSceneRoomBackgroundIndexFct());
         
         suspectSelectionViewport.SetSize(suspectSelectionViewport.mRect_width, (short)((mSuspectCount * Constants.suspicionsSceneSelectionHFct()) + Constants.suspicionSceneFooterSpriteHFct()));

         weaponSelectionViewport.SetTopLeft(weaponSelectionViewport.mRect_left, (short)(suspectSelectionViewport.mRect_top + suspectSelectionViewport.mRect_height + Constants.suspicionsSceneBtwSelectionGroupOffsetFct()));
         weaponViewport.SetSize(weaponViewport.mRect_width, (short)((mWeaponCount * Constants.suspicionsSceneSelectionHFct()) + Constants.suspicionSceneFooterSpriteHFct()));
         weaponViewport.SetTopLeft(weaponViewport.mRect_left, (short)(weaponSelectionViewport.mRect_top + weaponSelectionViewport.mRect_height));

         Component firstWeaponSelection = mVerticalSelector.GetSelectionAt(mFirstWeaponIndex);
         
         // Moves the first weapon row down one row height, below the header area.
         firstWeaponSelection.SetTopLeft(firstWeaponSelection.mRect_left, (short)(firstWeaponSelection.mRect_top + Constants.suspicionsSceneSelectionHFct()));

         roomSelectionViewport.SetTopLeft(roomSelectionViewport.mRect_left, (short)(weaponViewport.mRect_top + weaponViewport.mRect_height + Constants.suspicionsSceneBtwSelectionGroupOffsetFct()));
         roomViewport.SetSize(roomViewport.mRect_width, (short)((mRoomCount * Constants.suspicionsSceneSelectionHFct()) + Constants.suspicionSceneFooterSpriteHFct()));
         roomViewport.SetTopLeft(roomViewport.mRect_left, (short)(roomSelectionViewport.mRect_top + roomSelectionViewport.mRect_height));

         Component firstRoomSelection = mVerticalSelector.GetSelectionAt(mFirstRoomIndex);
         firstRoomSelection.SetTopLeft(firstRoomSelection.mRect_left, (short)(firstRoomSelection.mRect_top + Constants.suspicionsSceneSelectionHFct()));     

         Selection weaponTitle = (Selection)viewport.GetChild(Constants.suspicionSceneWeaponTitleTouchShieldIndexFct());
         Selection roomTitle = (Selection)viewport.GetChild(Constants.suspicionSceneRoomTitleTouchShieldIndexFct());

         // Title touch shields follow the first rows after they were moved, so they cover the same
         // area.
         weaponTitle.SetTopLeft(weaponTitle.mRect_left, firstWeaponSelection.mRect_top);
         roomTitle.SetTopLeft(roomTitle.mRect_left, firstRoomSelection.mRect_top);
    }

    /**
     * For each row, passes the opposite of IsSelectionChecked to SetCheckboxFrame along with that
     * row's checkbox sprite.
     */
    private void UpdateCheckboxStatus()
    {
        boolean isChecked;
        int selectionCount = mVerticalSelector.GetNumSelections();
        for (int i = 0; i < selectionCount; i++)
        {
            Selection currSelection = mVerticalSelector.GetSelectionAt(i);
            isChecked = Utilities.IsSelectionChecked(currSelection);
            if (isChecked == false)
            {
                isChecked = true;
            }
            else
            {
                isChecked = false;
            }

            Utilities.SetCheckboxFrame(currSelection, (IndexedSprite)currSelection.GetChild(Constants.suspicionsSceneCheckBoxSpriteIndexFct()), isChecked);
        }
    }

    /**
     * Picks package entry 9 when the suspect is visible and 8 otherwise, then replaces the suspect
     * placeholders with the index. UpdateTicker passes the selector index unchanged here.
     */
    private void UpdateSuspectTickerText(int suspectIndex)
    {
        int textIndex;
        if (GameApp.Get().GetScenarioContext().mSuspectVisibility.GetSuspectVisibility(suspectIndex))
            textIndex = 9;
        else
            textIndex = 8;

        FlString message = new FlString(FlString.Cast$50263e8f(mPackage.GetEntryPoint(textIndex)));

        ClueUtils.ReplaceAllSuspectIDInString(message, suspectIndex);

        mTicker.SetTickerMessage(message);
    }

    /**
     * Entry 11 when the weapon is visible, 10 otherwise; weaponIndex is relative to the weapon
     * group.
     */
    private void UpdateWeaponTickerText(int weaponIndex)
    {
        int textIndex;
        if (GameApp.Get().GetScenarioContext().mWeaponVisibility.GetWeaponVisibility(weaponIndex))
            textIndex = 11;
        else
            textIndex = 10;

        FlString message = new FlString(FlString.Cast$50263e8f(mPackage.GetEntryPoint(textIndex)));

        ClueUtils.ReplaceAllWeaponIDInString(message, weaponIndex);

        mTicker.SetTickerMessage(message);
    }

    /**
     * Entry 13 when the room is visible, 12 otherwise; roomIndex is relative to the room group.
     */
    private void UpdateRoomTickerText(int roomIndex)
    {
        int textIndex;
        if(GameApp.Get().GetScenarioContext().mRoomVisibility.GetRoomVisibility(roomIndex))
            textIndex = 13;
        else
            textIndex = 12;

        FlString message = new FlString(FlString.Cast$50263e8f(mPackage.GetEntryPoint(textIndex)));

        ClueUtils.ReplaceAllRoomIDInString(message, roomIndex);

        mTicker.SetTickerMessage(message);
    }

    /**
     * Doubles the row height and raises its top by one row so the bottom edge stays put, then
     * lowers every child by one row so the contents keep their screen position. A row at top 100
     * with height H becomes top 100-H, height 2H. Initialize later repositions the row itself.
     */
    private void ResizeSelectionOnTwoLines(int selectionIndex)
    {
        Selection selection = mVerticalSelector.GetSelectionAt(selectionIndex);
        selection.SetSize(selection.mRect_width, (short)(Constants.suspicionsSceneSelectionHFct() * 2));
        selection.SetTopLeft(selection.mRect_left, (short)(selection.mRect_top - Constants.suspicionsSceneSelectionHFct()));

        for (int i = 0 ; i < selection.GetChildCount(); i++)
        {
            Component child= selection.GetChild(i);

            child.SetTopLeft(child.mRect_left, (short)(child.mRect_top + Constants.suspicionsSceneSelectionHFct()));
        }
    }

    public final void OnHideNotification()
    {
        super.OnHideNotification();
        SetSelectionsPassThrough(false);
    }

    /**
     * Sets the flag on both arrows and on every row, disabled ones included.
     */
    private void SetSelectionsPassThrough(boolean passThrough)
    {
        mVerticalSelector.mPreviousArrow.mPassThrough = passThrough;
        mVerticalSelector.mNextArrow.mPassThrough = passThrough;
        int selectionCount = mVerticalSelector.GetNumSelections();
        for (int i = 0; i < selectionCount; i++)
        {
            mVerticalSelector.GetSelectionAt(i).mPassThrough = passThrough;
        }
    }

    public final void Initialize()
    {
        super.Initialize();

        // Counts come first because they enable or disable rows, which both the doubling below and
        // the stacking loop depend on.
        ResetSuspectCount();
        ResetWeaponCount();
        ResetRoomCount();

        mNavTab.Init(mViewport, 2);
        mTicker.Init(mViewport);
        mDialogBox.Init(mViewport);

        // Doubling happens before stacking so the loop reads the doubled heights.
        ResizeSelectionOnTwoLines(mFirstSuspectIndex);
        ResizeSelectionOnTwoLines(mFirstWeaponIndex);
        ResizeSelectionOnTwoLines(mFirstRoomIndex);

        short incrementY = 0;
        Selection currentSelection;


        int selectionCount = mVerticalSelector.GetNumSelections();
        // Stacks rows from y=0, and only enabled rows advance y. First weapon and room rows add
        // one extra row height. With two suspects (the first doubled) and row height H: suspects
        // at 0 and 2H, first weapon at 3H, next row at 3H+H+2H=6H. Disabled rows sit at the
        // current y but are hidden.
        for (int i = 0; i < selectionCount; i++)
        {
            currentSelection = mVerticalSelector.GetSelectionAt(i);
            currentSelection.SetTopLeft((short)0, incrementY);

            if (currentSelection.mEnabled)
            {
                if ((i == mFirstWeaponIndex) || (i == mFirstRoomIndex))
                {
                    incrementY += Constants.suspicionsSceneSelectionHFct();
                }
                incrementY += mVerticalSelector.GetSelectionAt(i).mRect_height;
            }

            currentSelection.SetVisible(currentSelection.mEnabled);
        }

        // Attached after stacking so the scrollbar sees the final row layout.
        mScrollbar.SetScroller(mVerticalSelector);

        // Update remaining elements.
        ResetSelector();
        UpdateTicker();

        Refresh();
    }

    /**
     * The checkbox is taken from the row under the current selection, before selectionIndex is
     * replaced by the row found from the command. Group indices subtract suspectMaxCountFct, plus
     * weaponMaxCountFct for rooms: a row at suspectMax+2 is weapon 2. Commands outside 56–78 still
     * update the ticker, then go to the base class, whose result is returned.
     */
    public final boolean OnCommand(int command)
    {
        boolean eventHandled = false;
        boolean checkSelection = true;
        SuspectVisibility suspectVisibility = GameApp.Get().GetScenarioContext().mSuspectVisibility;
        WeaponVisibility weaponVisibility = GameApp.Get().GetScenarioContext().mWeaponVisibility;
        RoomVisibility roomVisibility = GameApp.Get().GetScenarioContext().mRoomVisibility;

        int selectionIndex = mVerticalSelector.mCurrentSelectionIndex;

        IndexedSprite checkBox = (IndexedSprite)mVerticalSelector.GetSelectionAt(selectionIndex).GetChild(Constants.suspicionsSceneCheckBoxSpriteIndexFct());
        selectionIndex = Utilities.GetSelectionIndexFromCommmand(mVerticalSelector, command);

        if (command >= 56 && command <= 78)
        {
			if (command >= 56 && command <= 61)
			{
				checkSelection = !suspectVisibility.GetSuspectVisibility(selectionIndex);
				suspectVisibility.SetSuspectVisibility(selectionIndex, checkSelection);
			}	
			if (command >= 62 && command <= 70)
			{
				// checkSelection becomes the new visibility flag, the negation of the stored one.
				checkSelection = !weaponVisibility.GetWeaponVisibility(selectionIndex - Constants.suspectMaxCountFct());
				weaponVisibility.SetWeaponVisibility(selectionIndex - Constants.suspectMaxCountFct(), checkSelection);

                // Only weapon toggles report event 34 with the weapon index and 1 or 0 for the new
                // flag, and redraw the scene and notifier.
                GameApp.Get().GetScenarioContext().OnEvent(34, selectionIndex - Constants.suspectMaxCountFct(), checkSelection ? 1 : 0);
               
                Refresh();
                RefreshNotifier();
			}
			if (command >= 71 && command <= 78)
			{
				checkSelection = !roomVisibility.GetRoomVisibility(selectionIndex - Constants.suspectMaxCountFct() - Constants.weaponMaxCountFct());
				roomVisibility.SetRoomVisibility(selectionIndex - Constants.suspectMaxCountFct() - Constants.weaponMaxCountFct(), checkSelection);
			}

			// A true new flag shows the focused unchecked frame and false shows the focused
			// checked frame.
			if (checkSelection)
			{
		       checkBox.SetCurrentFrame(Constants.focusedUncheckedBoxFrameIndexFct());
			}
			else
			{
		       checkBox.SetCurrentFrame(Constants.focusedCheckedBoxFrameIndexFct());
			}
			eventHandled = true;
        }

        UpdateTicker();

        if (!eventHandled)
        {
            if (!super.OnCommand(command))
            {
                return false;
            }
        }

        return true;
    }

    public final void GetEntryPoints()
    {
        super.GetEntryPoints();
   
        //////////////////////////////////////////////////
        // Components                                   //
        //////////////////////////////////////////////////
        mViewport = Viewport.Cast$7c352e71(mMetaPackage.mPackage.GetEntryPoint(0));
        // Package entry 0 is the scene viewport and entry 3 the selector; the scrollbar is built
        // on the selector's child 2 and then loads its own entry points.
        mVerticalSelector = Selector.Cast(mMetaPackage.mPackage.GetEntryPoint(3));
        mScrollbar = new Scrollbar((Viewport)mVerticalSelector.GetChild(2));

        mScrollbar.GetEntryPoints();
    }

    public final void ReceiveFocus()
    {
        super.ReceiveFocus();

        UpdateCheckboxStatus();

        // Focus goes to the selector only when no dialog is open, so an open dialog keeps input.
        if (!mDialogBox.mIsActive)
        {
            SetComponentFocus();
        }
    }

    public final void SetComponentFocus()
    {
        mVerticalSelector.TakeFocus();
    }

    private void UpdateTicker()
    {
        // The running ticker is stopped first; a command outside the three ranges leaves it
        // stopped with no new text.
        mTicker.StopTicker();
        int currentSelection = mVerticalSelector.mCurrentSelectionIndex;
        Selection selection = mVerticalSelector.GetSelectionAt(currentSelection);

        short command = selection.mCommand;

        if (command >= 56 && command <= 61)
        {
            UpdateSuspectTickerText(currentSelection);
            return;
        }

        if (command >= 62 && command <= 70)
        {
            // Group-relative index: the weapon rows follow the suspectMaxCountFct suspect rows in
            // the selector.
            UpdateWeaponTickerText(currentSelection - Constants.suspectMaxCountFct());
            return;
        }

        else if (command >= 71 && command <= 78)
        {
            UpdateRoomTickerText(currentSelection - Constants.suspectMaxCountFct() - Constants.weaponMaxCountFct());
            return;
        }
    }

    /**
     * While a notification shows, rows and arrows pass input through; OnHideNotification turns
     * this off again.
     */
    public final void OnShowNotification()
    {
        super.OnShowNotification();
        SetSelectionsPassThrough(true);
    }

}
