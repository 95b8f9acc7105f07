/*
 * Builds a song menu that sorts a song pool into seven vertical selectors, one per difficulty
 * level, and lays out their rows. GetEntryPoints stores the seven selectors, their difficulty
 * strings and the yellow highlight sprite, and Initialize relies on those selectors being set.
 * Initialize creates a title text, an artist text and a gray divider for each song, stored at the
 * song's id, and adds one 52-high selection per song to the selector for its difficulty.
 * UpdateVisual restyles the selector picked by mSelector's current index, and Unload detaches and
 * drops the per-song components.
 */
package ca.lanredex.flight;

public final class SelectorListMenuSongs extends SelectorListMenu {
	/**
	 * Per-song captions, stored at each song's id rather than its pool position; null before
	 * Initialize and after Unload.
	 */
	public Text[] mSongTitles;
	public Text[] mSongArtists;
	/**
	 * Dividers, one per song, which Initialize moves inside the selection that shows that song.
	 */
	public Shape[] mGrayLines;
	public SongPool mSongPool;
	/**
	 * One difficulty string per list selector, filled by GetEntryPoints; the length of seven
	 * matches the seven selectors.
	 */
	public FlString[] mDifficultyLeftRightStrings = new FlString[7]; 

	@Override
	public final void Unload() {
		// A null title array means Initialize never ran or Unload already ran, so only the base
		// class has anything to release.
		if (mSongTitles != null) {
			for (int i = 0; i < mSelector.mNumElements; i++) {
				mDifficultyLeftRightStrings[i] = null;
			}
			// The pool size is read again here, so the pool must still hold as many songs as when
			// Initialize sized the arrays.
			int lNbSongs = StaticHost0.ca_lanredex_flight_Array_int_Size_SB(mSongPool.mPool);
			for (int i = 0; i < lNbSongs; i++) {
				// Detach the per-song components before releasing them
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mSongTitles[i]);
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mSongArtists[i]);
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mGrayLines[i]);
				mSongTitles[i] = null;
				mSongArtists[i] = null;
				mGrayLines[i] = null;
			}
			// Dropping the arrays makes the null check above skip this block on a second Unload.
			mSongTitles = null;
			mSongArtists = null;
			mGrayLines = null;
		}
		super.Unload();
	}

	@Override
	public final void GetEntryPoints() {
		int i = 0;

		super.GetEntryPoints();

		Package pPackCommon = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1015839);
		// Pass i handles difficulty i: it reads string 69 + i and common-package selector 10 + i,
		// so i = 0 reads string 69 and selector 10.
		for (i = 0; i < 7; i++)
		{
			FlString difficluttystring = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), (69 + i));
			mDifficultyLeftRightStrings[i] = difficluttystring;
			mListSelectors[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelector(pPackCommon, 10 + i);
			
			Selector lScroller = mListSelectors[i];
			// Each selector gets room for the whole pool, because every song could share one
			// difficulty.
			StaticHost0.ca_lanredex_flight_Scroller_SetMaxNumElements_SB(StaticHost0.ca_lanredex_flight_Array_int_Size_SB(mSongPool.mPool), lScroller);
		}
		mYellowSelectionSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetComponent(pPackCommon, 8);
	}

	/**
	 * Stores only the pool; the per-song arrays stay null so Unload can tell there is nothing yet
	 * to release.
	 */
	public SelectorListMenuSongs(int pResourceID, int pUCS2Offset, SongPool pSongPool)
	{
		super(pResourceID, pUCS2Offset);
		mSongTitles = null;
		mSongArtists = null;
		mGrayLines = null;
		mSongPool = pSongPool;
	}

	@Override
	public final void Initialize() {
		super.Initialize();

		// The arrays are sized by pool length but written at song ids, so every id in the pool
		// must be below the pool size.
		int lNbSongs = StaticHost0.ca_lanredex_flight_Array_int_Size_SB(mSongPool.mPool);
	
		mSongTitles = new Text[lNbSongs];
		mSongArtists = new Text[lNbSongs];
		mGrayLines = new Shape[lNbSongs];
		
		int i = 0;
		int j = 0;
		FlString lString1 = null;
		FlString lString2 = null;
		
		for(i = 0; i < mSongTitles.length; i++){
			mSongTitles[i] = null;
			}
		for (int i_0 = 0; i_0 < mSongArtists.length; i_0++) {
			mSongArtists[i_0] = null;
		}
		for (i = 0; i < mGrayLines.length; i++) {
			mGrayLines[i] = null;
		}
		Text lText = null;
		Text lBand = null;
		Shape lLine = null;
		int lSongId = -1;
		for (j = 0; j < lNbSongs; j++) {
			// The pool maps position j to a song id, and that id indexes both the global song
			// table and the three per-song arrays.
			Song lpSong = StaticHost0.ca_lanredex_flight_SongManager_Get().mSongs[StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(j, mSongPool)];
			lSongId = StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(j, mSongPool);
			lString1 = new FlString(lpSong.mTitle);
			lText = new Text();
			lString2 = new FlString(lpSong.mBandName);
			lBand = new Text();
			
			// Each divider is a 320 by 1 shape at y 17, colored from entry 0 of a preloaded
			// package; it is placed again once attached to a selection.
			lLine = new Shape();
			short[] lLineColor = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlColor(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(983070), 0);	
			StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(lLineColor, lLine);
			StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)320, (short)1, lLine);
			StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, (short)17, lLine);

			// The title is cut with an ellipsis to a width of 282 in the selected font, the same
			// width the two text viewports get below.
			StaticHost0.ca_lanredex_flight_Utilities_UpdateLongStringWithEllipsis(
					lString1,
					this.mSelectedFont,
					282);

			// Both texts start detached; UpdateVisual later puts the artist text of the focused
			// row into the bottom viewport.
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, lText);

			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, lBand);
			StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(lString1, true, lText);

			StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(lString2, true, lBand);
			mSongTitles[lSongId] = lText;
			mSongArtists[lSongId] = lBand;
			mGrayLines[lSongId] = lLine;
		}

		Viewport mTopTextViewport = this.mTopTextViewport;
		// Both text viewports are 282 wide and exactly one line of the selected font tall.
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)282, (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(this.mSelectedFont), mTopTextViewport);
		Viewport mBottomTextViewport = this.mBottomTextViewport;
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)282, (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(this.mSelectedFont), mBottomTextViewport);
		
		for (i = 0; i < StaticHost0.ca_lanredex_flight_Array_int_Size_SB(mSongPool.mPool); i++)
		{
			Song lpSong = StaticHost0.ca_lanredex_flight_SongManager_Get().mSongs[StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(i, mSongPool)];
			FlString lString = new FlString(lpSong.mTitle);
			boolean lFound = false;
			StaticHost0.ca_lanredex_flight_FlString_ToUpper_SB(lString);

			// Difficulty levels are stored as the characters '0' to '6'
			for (j = 0; j < 7 && !lFound; j++)
			{
				// A song whose level byte is 50 matches at j = 2 and goes into the third selector;
				// a level outside 48 to 54 matches none and is left out of every list.
				if (lpSong.mDifficultyLevel == 48 + j) {
					lFound = true;

					Selector pScroller = mListSelectors[j];
					int nIndex = StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(i, mSongPool);


					Selection lSelection = new Selection();
					// The current element count is both the insert position and the first-entry
					// test, so the first song added to each selector starts in its selected style.
					int lNbSelections = (pScroller.mNumElements);
					boolean lIsSelected = (lNbSelections == 0);

					StaticHost0.ca_lanredex_flight_SelectorListMenuSongs_AddSongTitleCaption_SB(lSelection, lpSong, lIsSelected, this);
					// The command holds song id plus one, and UpdateVisual subtracts one to
					// recover it: id 4 is stored as 5.
					lSelection.mCommand = (short) (lpSong.mSongId + 1);
					StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)320, (short)52, lSelection);
					StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, lSelection);
					lSelection.mSubtype = 12;

					// The divider moves into the selection and sits on its last row of pixels, y
					// 51 for a 52-high selection.
					Shape lGrayLine = (mGrayLines[nIndex]);
					StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(lSelection, lGrayLine);
					StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, (short)(lSelection.mRect_height - 1), lGrayLine);

					StaticHost0.ca_lanredex_flight_Utilities_AddElement(pScroller, lSelection, lNbSelections);
			}
		}
	}
	
		// Only selectors that received at least one song are set up as vertical selectors and
		// sized 320 by 159.
		for (i = 0; i < 7; i++)
		{
			if (mListSelectors[i].mNumElements > 0)
			{
				StaticHost0.ca_lanredex_flight_SelectorListMenu_InitializeVerticalSelector_SB(i, this);
				StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)320, (short)159, mListSelectors[i].mScrollerViewport);
	  
			}
		}
		// One layout pass so the first frame matches the current selection.
		UpdateVisual();       
	}

	@Override
	public final void UpdateVisual()
	{
		// The difficulty selector that mSelector's current index points at.
		Selector lVSelector = StaticHost0.ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(mSelector.mCurrentSelectionIndex, this);
	  
		int lSelectedIndex = lVSelector.mCurrentSelectionIndex;
		
	    // Captions and highlight are refreshed only for a valid current index; an empty selector
	    // skips straight to the layout pass.
	    if((lSelectedIndex >= 0)&&(lSelectedIndex < (lVSelector.mNumElements)))
	    {
	    	for(int i = 0;i< (lVSelector.mNumElements);i++)
	    	{
	    		Selection pSelection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(i, lVSelector);
	    		// Recovers the song id from the command set in Initialize.
	    		int lSongId = pSelection.mCommand - 1;
	    		Song lpSong = StaticHost0.ca_lanredex_flight_SongManager_Get().mSongs[lSongId];
	    		
	    		if(i == lSelectedIndex){
	    			StaticHost0.ca_lanredex_flight_SelectorListMenuSongs_AddSongTitleCaption_SB(pSelection, lpSong, true, this);
	  			  
	    			int lSongIDinList = lpSong.mSongId;

	    			// Detaches the artist text the bottom viewport held before, so the previous
	    			// focused song's artist does not stay on screen.
	    			if(StaticHost0.ca_lanredex_flight_Viewport_GetChildCount_SB(mBottomTextViewport) > 0){
	    				Component lOldComponent = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mBottomTextViewport);
	    				if(lOldComponent != null){
	    					StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, lOldComponent);
	    				}
	    			}
	    			// The bottom viewport moves into the focused selection and holds that song's
	    			// artist text, sized to its first line's width and one font line tall.
	    			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(pSelection, this.mBottomTextViewport);
	    			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this.mBottomTextViewport, this.mSongArtists[lSongIDinList]);
	    			StaticHost0.ca_lanredex_flight_Text_SetFont_SB(this.mSelectedFont, this.mSongArtists[lSongIDinList]);

	    			Text lText = this.mSongArtists[lSongIDinList];
	    			StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)((this.mSongArtists[lSongIDinList].mLinesWidth[0])), (short)((StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(this.mSelectedFont))), lText);
	    		}else if (i != lSelectedIndex){
	    			StaticHost0.ca_lanredex_flight_SelectorListMenuSongs_AddSongTitleCaption_SB(pSelection, lpSong, false, this);
	    		}
	    	}

	        // The highlight moves into the focused selection at y 0, is sent behind that
	        // selection's other children and is invalidated to redraw.
	        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(lSelectedIndex, lVSelector), mYellowSelectionSprite);
	        
	        Viewport mTopTextViewport = this.mTopTextViewport;
	        // Both text viewports sit at x 38, with the bottom one 15 below the top one.
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)38, (short)11, mTopTextViewport);
	        
	        Viewport mBottomTextViewport = this.mBottomTextViewport;
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)38, (short)26, mBottomTextViewport);


	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mYellowSelectionSprite.mRect_left, (short)0, mYellowSelectionSprite);
	        
	        Viewport l = this.mYellowSelectionSprite.m_pViewport;
	        StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(this.mYellowSelectionSprite, l);

	        StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(this.mYellowSelectionSprite);
	      }
	    StaticHost0.ca_lanredex_flight_SelectorListMenuSongs_OnHorizontalSelectionChanged_SB(true, this);
	    
	    // Looked up again after the handler above, so the layout uses whichever selector the outer
	    // index points at by then.
	    Selector lHSelector = StaticHost0.ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(mSelector.mCurrentSelectionIndex, this);

	    int lNbSelections = lHSelector.mNumElements;
	    int lSelectionIndex = lHSelector.mCurrentSelectionIndex;
	    for(int i = 0;i < lNbSelections;i++)
	    {
	      Selection pUISelection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(i, lHSelector);
	      // The focused row is 52 high with child 2 shown at y 51; every other row is 17 high with
	      // child 1 shown at y 16, each on the row's last pixel line.
	      if(i == lSelectionIndex){
	    	 StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)320, (short)52, pUISelection);
	    	 StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, (short)51, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, pUISelection));
	         StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, pUISelection));
	      }else{
	         StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)320, (short)17, pUISelection);
	         StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, (short)16, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, pUISelection));
	         StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, pUISelection));
	      }

	      // Rows are stacked from row 0's top t: with row 1 focused, row 1 starts at t + 17 and
	      // row 2 at t + 17 + 52 = t + 69.
	      if(i > 0)
	      {
	         StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, (short)(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(i - 1, lHSelector).mRect_height + StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(i - 1, lHSelector).mRect_top), pUISelection);
	      }
	    }
	    
	    // Tickers update once row sizes and positions are final, then the base class finishes the
	    // redraw.
	    StaticHost0.ca_lanredex_flight_SelectorListMenu_UpdateTickers_SB(this);
	    super.UpdateVisual();
	    
	 }
}
