/*
 * A prompt popup whose choices are built at run time. The constructor keeps the choice string
 * entries and commands and copies the prompt. Load adds the content package, and GetEntryPoints
 * takes its text and selector from it. InitializeContent sizes the prompt, creates a 312 by 17
 * selection for each choice, stacks them in a vertical selector and fits the content to them.
 * Shown forces the select softkey command to -76, and Unload detaches the selections before the
 * base releases the viewports and packages.
 */
package ca.lanredex.flight;

public final class PromptPopup extends MenuPopup {


	/**
	 * Both arrays are kept by reference, not copied, and must hold at least numSelections entries,
	 * since InitializeContent reads index numSelections - 1 from each. Selections stay null until
	 * InitializeContent.
	 */
	public PromptPopup(FlString string, int numSelections, int selectionStrEPs[], int selectionCmds[], byte type) {
		super(type);
		mSelectionCmds = null;
		mSelections = null;
		mNumSelections = numSelections;
		mSelectionStrEPs = selectionStrEPs;
		mSelectionCmds = selectionCmds;
		mPromptString = new FlString();
		StaticHost0.ca_lanredex_flight_FlString_Assign_SB(string, mPromptString);
		mSelections = new Selection[mNumSelections];
		for(int i = 0; i < mSelections.length; i++)
			mSelections[i] = null;

	}

	public final void Load() {
		super.Load();
		// The content package is requested only when none is held yet.
		if(mContentMetaPackage == null)
			mContentMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(1277991);
	}

	public final void GetEntryPoints() {
		super.GetEntryPoints();
		Package contentPackage = mContentMetaPackage.mPackage;
		mText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(contentPackage, 1);
		mSelector = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelector(contentPackage, 2);
	}

	public final void Shown() {
		// Set before the base Shown, which applies mSelectSKCmd to the select softkey.
		mSelectSKCmd = -76;
		super.Shown();
	}

	public final void Unload() {
		// Each selection is detached from its parent before the arrays are dropped.
		for(int i = 0; i < mNumSelections; i++) {
			if(mSelections[i] != null)
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mSelections[i]);
			mSelections[i] = null;
		}

		mSelections = null;
		mSelectionStrEPs = null;
		mSelectionCmds = null;
		super.Unload();
	}

	public final void InitializeContent() {
		Text promptText = mText;
		StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(mPromptString), true, promptText);
		int yPos = 0;
		// A prompt whose first character is 0 takes no height; the gap of 3 is added in both
		// cases.
		yPos += (mPromptString.mData[0] != 0 ? mText.mRect_height : 0);
		yPos += 3;
		StaticHost0.ca_lanredex_flight_Scroller_SetMaxNumElements_SB(mNumSelections, mSelector);
		mSelector.mNumElements = mNumSelections;
		// The selector's top is yPos minus 2, and its height gives 17 per row, 5 between rows and
		// 8 more: 3 choices give 51 + 10 + 8 = 69.
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mSelector.mRect_left, (short)(yPos + 4 - 6), mSelector);
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mSelector.mRect_width, (short)(17 * mNumSelections + (mNumSelections - 1) * 5 + 8), mSelector);
		FlFont f = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(mContentMetaPackage.mPackage, 3);
		for(int i = 0; i < mNumSelections; i++) {
			mSelections[i] = new Selection();
			StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, mSelections[i]);
			mSelections[i].mSubtype = 7;
			// The command is narrowed to a short, so each entry of mSelectionCmds must fit in 16
			// bits.
			mSelections[i].mCommand = (short)mSelectionCmds[i];
			StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)312, (short)17, mSelections[i]);
			mSelections[i].mClipChildren = true;
			// The focused choice shows a bar of colour 4 behind its text: a viewport of subtype 1,
			// which the subtype handler shows while the choice is selected.
			Viewport focusLook = new Viewport();
			focusLook.mSubtype = 1;
			Shape focusBar = new Shape();
			StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlColor(mContentMetaPackage.mPackage, 4), focusBar);
			StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)312, (short)17, focusBar);
			StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)312, (short)17, focusLook);
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, focusLook);
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(focusLook, focusBar);
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mSelections[i], focusLook);
			Text uiText = new Text();
			int stringEP = mSelectionStrEPs[i];
			FlString fls = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2142994326), stringEP);
			StaticHost0.ca_lanredex_flight_Text_SetFont_SB(f, uiText);
			StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(fls, true, uiText);
			if(uiText.mAlignment != 1)
			{
				uiText.mAlignment = 1;
				StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(uiText);
			}
			// The text height is the font's line height less entry 2 of its bitmap font metrics,
			// so the font must have a bitmap font blob or the cast fails.
			StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)312, (short)((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(uiText.mFont) - ((FlBitmapFontBlob)uiText.mFont.mFontBlob).mFontMetrics[2]), uiText);
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mSelections[i], uiText);
			StaticHost0.ca_lanredex_flight_Selector_SetSelectionAt_SB(i, mSelections[i], mSelector);
		}

		// Once all rows exist, the selector is laid out with 5, the focused index and 1. The
		// content height becomes yPos plus the selector height plus 2, and the frame is attached
		// under the popup viewport.
		StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(mSelector, 5, mFocusedSelectionIndex, 1);
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mContentViewport.mRect_width, (short)(yPos + mSelector.mRect_height + 2), mContentViewport);
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mPopupViewport, mFrameViewport);
	}

	/**
	 * This replaces the base focus change. Instead of focusing the popup viewport, it deselects
	 * the current entry and selects entry mFocusedSelectionIndex (0 unless the opener set it).
	 */
	public final void TakeFocus()
	{
		// Reads the selector's current index, so the entry focused before is cleared even when it
		// differs from mFocusedSelectionIndex.
		StaticHost0.ca_lanredex_flight_Selection_SetSelectedState_SB(false, false, true, StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mSelector.mCurrentSelectionIndex, mSelector));
		StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(mFocusedSelectionIndex, true, true, true, mSelector);
	}

	public int mFocusedSelectionIndex;
	public int mNumSelections;
	public int mSelectionCmds[];
	public FlString mPromptString;
	public Text mText;
	public int mSelectionStrEPs[] = null;
	public Selection mSelections[];
	public Selector mSelector;
}
