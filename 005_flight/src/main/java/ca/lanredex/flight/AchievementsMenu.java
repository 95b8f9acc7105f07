/*
 * Drives a vertical list of 17 achievements, one icon sprite per entry. GetEntryPoints loads the
 * tickers, fonts, arrow viewport and icons. Initialize then uses those icons: it marks earned
 * achievements and sets up the selector. After Initialize, after a handled up/down command, and
 * after a refresh message with no popup shown, the code runs the same three refreshes in the same
 * order: unselected texts, graphical parts, then the tickers for the current index. Unload
 * detaches both tickers before the base class unloads.
 */
package ca.lanredex.flight;

/*
==================================================
class AchievementsMenu
==================================================
*/

public final class AchievementsMenu extends SelectorMenu
{
	public Viewport              mUpDownArrowsViewport;
	/**
	 * One slot per achievement, indexed 0 to 16. GetEntryPoints fills slot i from package id 0x9 +
	 * i, so the ids run from 0x9 to 0x19.
	 */
	public IndexedSprite[]       mAchieveIconSprite = new IndexedSprite[17];
	/**
	 * The constructor fills this with the identity order, so entry i maps to i.
	 */
	public int[]                 mSelectionOrder;
	public TextTickerView        mAchieveNameTicker;
	public TextTickerView        mAchieveDesTicker;
	/**
	 * Each name/description pair is loaded with the same font id: 0x7 for the plain variants and
	 * 0x9 for the Obtained ones.
	 */
	public FlFont                mDesTextUnselectedFont;
	public FlFont                mDesTextUnselectedObtainedFont;
	public FlFont                mNameTextUnselectedFont;
	public FlFont                mNameTextUnselectedObtainedFont;

	public AchievementsMenu(int state, int transition)
	{
		super(state, transition);
		mSelectionOrder = new int[17];
		for (int i = 0; i < 17; i++)
		{
			mSelectionOrder[i] = i;
		}
	}

	public final boolean OnCommand(int command)
	{
		boolean exit = false;

		// Either of these two command codes steps the selection by one. The command is consumed
		// even at an end of the list, so SelectorMenu never receives it.
		if ((command == 0xFFFFFFB1) || (command == 0xFFFFFFB0))
		{
			exit = true;
			Selector selector = mSelector;
			int selection = selector.mCurrentSelectionIndex;
			// The step is bounded by the list size. With 17 elements, index 16 is not moved
			// forward and index 0 is not moved back, but the refreshes below still run.
			if ((command == 0xFFFFFFB1) && (selection < (selector.mNumElements - 1)))
			{
				StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB((selection + 1), false, false, true, selector);
			}
			else if ((command == 0xFFFFFFB0) && (selection > 0))
			{
				StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB((selection - 1), false, false, true, selector);
			}
			StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateUnselectedSelectionTexts_SB(this);
			StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateSelectionGraphicalComponents_SB(this);
			// The index is read again from mSelector after the move, so the tickers show the newly
			// selected entry.
			StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateTickers_SB(mSelector.mCurrentSelectionIndex, this);
		}

		if (!exit)
		{
			// Only commands not handled above reach the base menu.
			exit = super.OnCommand(command);
		}

		return exit;
	}

	public final void GetEntryPoints()
	{
		super.GetEntryPoints();

		// Both tickers are built with the same arguments and differ only in the text they are
		// later given.
		mAchieveNameTicker = new TextTickerView(false, false, 1000, 0x21, 1);
		mAchieveDesTicker = new TextTickerView(false, false, 1000, 0x21, 1);
		mNameTextUnselectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(0x36806d), 0x7);
		mDesTextUnselectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(0x36806d), 0x7);
		mNameTextUnselectedObtainedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(0x36806d), 0x9);
		mDesTextUnselectedObtainedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(0x36806d), 0x9);

		mUpDownArrowsViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 0x4);

		for (int i = 0; i < 17; i++)
		{
			mAchieveIconSprite[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 0x9 + i);
		}

	}

	public final void Initialize()
	{
		super.Initialize();

		for (int i = 0; i < 17; i++)
		{
			// Only achievements reported as obtained get frame 0; the code leaves the other icons'
			// frames unchanged.
			if (StaticHost0.ca_lanredex_flight_Rewards_IsAchievementRewardObtained_SB(i, ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mRewards))
			{
				StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, mAchieveIconSprite[i]);
			}
		}
		// The selector starts at mFocusedSelectionIndex and is set up before the refreshes, which
		// read its current index.
		StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(mSelector, 0, mFocusedSelectionIndex, 1);

		StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateUnselectedSelectionTexts_SB(this);
		StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateSelectionGraphicalComponents_SB(this);
		StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateTickers_SB(mSelector.mCurrentSelectionIndex, this);
	}

	public final void Unload()
	{
		// Each ticker is detached from its viewport and then dropped. A second Unload skips both
		// blocks because the fields are already null.
		if (mAchieveNameTicker != null)
		{
			StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, mAchieveNameTicker);
			mAchieveNameTicker = null;
		}
		if (mAchieveDesTicker != null)
		{
			StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, mAchieveDesTicker);
			mAchieveDesTicker = null;
		}
		super.Unload();
	}

	public final boolean OnMsg(Component sender, int command, int extra)
	{
		boolean bHandled = super.OnMsg(sender, command, extra);

		// True while the popup manager holds a current popup.
		boolean bPopupIsDisplayed = 0 != ((((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup != null) ? 0x1 : 0x0);

		// While a popup is shown, this message is left to the base result and no refresh is done.
		if (((!bPopupIsDisplayed) && (command == 0xFFFFFF97)))
		{
			bHandled = true;
			StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateUnselectedSelectionTexts_SB(this);
			StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateSelectionGraphicalComponents_SB(this);
			StaticHost0.ca_lanredex_flight_AchievementsMenu_UpdateTickers_SB(mSelector.mCurrentSelectionIndex, this);
		}

		return bHandled;
	}
}
