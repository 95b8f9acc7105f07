/*
 * Shows six progression rewards in a horizontal selector. Initialize swaps the locked sprite for
 * the reward icon and writes the reward name for each reward earned, then updates the arrows. Keys
 * 3 and 4, or commands -77 and -78, move the selection only when no popup is up and the menu's
 * opening and closing animations are over.
 */
package ca.lanredex.flight;

public final class ProgressionMenu extends SelectorMenu {

	public ProgressionMenu(int viewGUID, int numElements) {
		super(viewGUID, numElements);
		mProgIconSprite = new IndexedSprite[6];
		mProgIconLockedSprite = new Sprite[6];
	}

	public final void Initialize() {
		super.Initialize();
		StaticHost0.ca_lanredex_flight_HorizontalSelector_Initialize(mSelector, mFocusedSelectionIndex);
		// Only rewards flagged as earned change. Reward 3, for example, gets icon frame 3 and
		// string entry 142 (136 + 2 × 3), written to the first child of the selection's second
		// child.
		for(int index = 0; index < 6; index++)
			if(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mRewards.mProgressionRewardList[index])
			{
				StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(index, mProgIconSprite[index]);
				StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mProgIconSprite[index]);
				StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mProgIconLockedSprite[index]);
				Text uiText = (Text)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, (Viewport)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(index, mSelector)));
				StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 136 + index * 2), true, uiText);
			}

		StaticHost0.ca_lanredex_flight_ProgressionMenu_UpdateArrowsVisibility_SB(this);
	}

	public final boolean OnKeyUp(int key) {
		boolean consumed = false;
		boolean popupOnScreen = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup != null;
		if(!popupOnScreen && super.IsOpeningAnimsEnded() && super.IsClosingAnimsEnded())
			switch(key) {
			case 3:
			case 4: {
				int sel = mFocusedSelectionIndex;
				// The key reaches the selector as message -119. It counts as consumed only if the
				// index changed; otherwise the base class gets the key too. Focus returns to the
				// menu view either way.
				mSelector.OnDefaultMsg(mSelector, -119, key);
				mFocusedSelectionIndex = mSelector.mCurrentSelectionIndex;
				if(sel != mFocusedSelectionIndex) {
					StaticHost0.ca_lanredex_flight_ProgressionMenu_UpdateArrowsVisibility_SB(this);
					consumed = true;
				}
				StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mView, StaticHost0.rockband2_mFrameworkGlobals.application);
			 	break;
			}
			}
		if(!consumed)
			consumed = super.OnKeyUp(key);
		return consumed;
	}

	public final void ReceiveFocus() {
		StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mView, StaticHost0.rockband2_mFrameworkGlobals.application);
		StaticHost0.ca_lanredex_flight_FlPenManager_Get().mActived = true;
	}

	public final void Unload() {
		super.Unload();
	}

	public final boolean OnCommand(int command) {
		// Commands -77 and -78 become keys 3 and 4, and the command still goes on to the base
		// class afterwards.
		if(command == -77 || command == -78)
		{
			if(command == -77)
				OnKeyUp(3);
			else
				OnKeyUp(4);
		}
		return super.OnCommand(command);
	}

	public final void GetEntryPoints() {
		super.GetEntryPoints();
		mArrowsViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 4);
		// Entries 5 to 10 hold the six icons and entries 11 to 16 their locked versions, matched
		// by index.
		for(int index = 0; index < 6; index++) {
			mProgIconSprite[index] = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 5 + index);
			mProgIconLockedSprite[index] = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(mPackage, 11 + index);
		}

	}

	public Viewport mArrowsViewport;
	public IndexedSprite mProgIconSprite[];
	public Sprite mProgIconLockedSprite[];
}
