/*
 * Shows a per-suspect file screen: a horizontal selector picks one of six suspects or the
 * general-info entry, and the scene then swaps the full portrait, recolors a set of shapes, resets
 * the ticker and rebuilds a scroller of clue texts, each laid over a FileComponent background.
 * Load requests the six portrait packages, GetEntryPoints binds sprites and controls from them,
 * and Initialize reads the scenario context, so the three must run in that order. Selection
 * changes arrive through OnMsg, which also stores the index as the scenario's current note index.
 * ResetScenarioSuspectCount reads that index back on the next Initialize, so the screen reopens on
 * the same entry.
 */
package ca.lanredex.flight;

public final class FileScene extends ToolScene
{
	/**
	 * Sets mCluesCount only for an existing suspect or for ID 7; for any other ID the count from
	 * the previous selection stays in place.
	 */
	private void UpdateCluesCount(int suspectID)
	{
		ScenarioContext context = GameApp.Get().GetScenarioContext();
		if( context.IsSuspectExist(suspectID) || suspectID == 7 )
		{
			mCluesCount = context.mClueInfo.GetClues(suspectID).mSize;
		}
	}

	/**
	 * mScenarioSuspectCount starts at 6 and is recounted from the scenario by
	 * ResetScenarioSuspectCount during Initialize.
	 */
	public FileScene()
	{
		super( 31, 2949210 );
		mFileClues = null;
		mSpriteFullSuspect = null;
		mPackageFullSuspect = null;
		mSpriteGeneralInfoSuspect = null;
		mCurrentlySelectedSuspect = -1;
		mScenarioSuspectCount = 6;
			
		AddType(4);
			
		GameApp.Get().GetScenarioContext().OnEvent( 11 );
	}
	
	/**
	 * Counts and enables only the first six selector entries, so the general-info entry after them
	 * is never disabled here. For example, with mCurrentNoteIndex at -1 and 7 selector elements,
	 * selection lands on index 6.
	 */
	private void ResetScenarioSuspectCount()
	{
		mScenarioSuspectCount = 0;
		for( int i = 0; i < 6; i++ )
		{
			//if you find a suspect, then list him, otherwise, disable it
			boolean isExist = GameApp.Get().GetScenarioContext().IsSuspectExist( i );
			if(isExist)
				mScenarioSuspectCount++;
			mHorizontalSelector.GetSelectionAt( i ).SetEnabledState(isExist);
		}
		
		//position the selection on the corresponding character of the viewed note, except if there is no note then general info( the last character of selector )
		int currentNote = GameApp.Get().GetScenarioContext().mCurrentNoteIndex;
		if( currentNote == -1 )
			currentNote = mHorizontalSelector.mNumElements - 1;
		mHorizontalSelector.SetSingleSelection( currentNote );
	}

	/**
	 * Detaches both the background component and its text from the scroll viewport, so both arrays
	 * must hold an entry at index; only the component is unloaded.
	 */
	private void DeallocateFileComponent(int index)
	{
		mFileComponents[index].SetViewport( null );
		mFileComponents[index].Unload();
		mFileComponents[index] = null;
		mFileClues[index].SetViewport( null );
		mFileClues[index] = null;
	}

	private void UpdateTextFonts( Text text )
	{
		FlFont fonts[] = new FlFont[2];
		fonts[0] = FlFont.Cast$be01453( mMetaPackage.mPackage.GetEntryPoint(32) );
		fonts[1] = FlFont.Cast$be01453( mMetaPackage.mPackage.GetEntryPoint(33) );
		text.SetMultipleFonts( fonts, (short) 2 );
	}

	/**
	 * Clues are listed newest first: with 3 clues, index 0 reads string 2 and index 2 reads string
	 * 0. UpdateCluesCount must run first, because mCluesCount picks both the branch and the string
	 * index. With zero clues, a single package default string stands in, using a separate entry
	 * for ID 7.
	 */
	private FlString GetClueString(int suspectID, int index)
	{
		FlString clueString;
		/*Use the default string from the package when there are no clues. */
		if( mCluesCount == 0 )
		{
			int rsrcID = 35;
			if( suspectID == 7 )
			{
				rsrcID = 36;
			}
			clueString = new FlString( FlString.Cast$50263e8f( mMetaPackage.mPackage.GetEntryPoint(rsrcID) ) );
			ClueUtils.ReplaceAllSuspectIDInString(clueString, suspectID);
		}
		else
		{
			clueString = new FlString( GameApp.Get().GetScenarioContext().mClueInfo.GetClues(suspectID).GetString(mCluesCount-index-1) );
			
			ClueUtils.ReplaceClueGiverInString(clueString, suspectID);
			// ID 7 has no suspect object, so only the clue-giver substitution applies to it.
			if( suspectID != 7 )
			{
				GameApp.Get().GetScenarioContext().GetSuspect(suspectID).Replace( clueString );
			}
		}
		return clueString;
	}

	/**
	 * When false, every general-info sprite is hidden; when true, only those whose suspect exists
	 * are shown.
	 */
	private void SetGeneralInfoCharacterVisible(boolean toVisible)
	{
		for( int i = 0; i < 6; i++ )
		{	
			mSpriteGeneralInfoSuspect[i].SetVisible(toVisible && GameApp.Get().GetScenarioContext().IsSuspectExist(i));
		}
	}

	/**
	 * Only allocates the arrays and requests the six character packages; the sprites are filled in
	 * by GetEntryPoints once the packages have loaded.
	 */
	public final void Load()
	{
		super.Load();
		mCharactersIcons = new GE_CharactersIcons( this );
		mCharactersIcons.Load();
		mCurrentlySelectedSuspect = -1;
		mSpriteFullSuspect = new Sprite[6];
		for( int i = 0; i < mSpriteFullSuspect.length; i++ )
			mSpriteFullSuspect[i] = null;
		mPackageFullSuspect = new MetaPackage[6];
		for( int i = 0; i < mPackageFullSuspect.length; i++ )
			mPackageFullSuspect[i] = null;
		mSpriteGeneralInfoSuspect = new Sprite[6];
		for( int i = 0; i < mSpriteGeneralInfoSuspect.length; i++ )
			mSpriteGeneralInfoSuspect[i] = null;
		for(int i = 0; i < 6; i++)
		{
			mPackageFullSuspect[i] = GameLibrary.GetPackage( ClueUtils.GetCharacterPackageID( i, 1 ));
		}
	}

	/**
	 * The file components are freed before super.Unload, and DeallocateAllFileComponents needs
	 * mCluesCount to still match the array size it built.
	 */
	public final void Unload()
	{
		mCharactersIcons.Unload();
		mCharactersIcons = null;
		Utilities.StopTimeSystem( mFilesTimeSystem );
		for( int i = 0; i < 6; i++)
		{
			 if( mSpriteFullSuspect[i] != null )
				 mSpriteFullSuspect[i].SetViewport( null );
			 if( mSpriteGeneralInfoSuspect[i] != null )
			 {
				 mSpriteGeneralInfoSuspect[i].SetViewport( null );
				 mSpriteGeneralInfoSuspect[i] = null;
			 }
			 GameLibrary.ReleasePackage( mPackageFullSuspect[i] );
		}
		mSpriteFullSuspect = null;
		mPackageFullSuspect = null;
		mSpriteGeneralInfoSuspect = null;
		DeallocateAllFileComponents();
		mScrollbar = null;
		super.Unload();
	}

	/**
	 * The package loop stops at the first package that is not yet loaded.
	 */
	public final boolean IsLoaded()
	{
		boolean res = true;
		for( int i = 0; res && i < 6; i ++ )
			res &= mPackageFullSuspect[i].IsLoaded();
		if( res && 
			super.IsLoaded() &&
			mCharactersIcons.IsLoaded() )
		{
			return true;
		}
		return false;
	}

	public final void SetDefaultSoftkeys()
	{
		UpdateSoftkeys( 4, 0, 1, -60 );
	}

	/**
	 * Messages are handled here only while the dialog box is inactive, and the scroller sees each
	 * of them first. A -105 from the selector refreshes the face, rebuilds the clues, rewinds the
	 * scroller and updates the ticker, then records the index as the current note. Any -105 moves
	 * the scrollbar knob and counts as handled; everything else falls through to super.OnMsg.
	 */
	public final boolean OnMsg(Component receiver, int notificationType, int param)
	{	
		boolean handled = false;
		if( !mDialogBox.mIsActive )
		{
			mScroller.OnDefaultMsg( receiver, notificationType, param );
			switch( notificationType )
			{
				case -105:
					if( receiver == mHorizontalSelector )
					{
						UpdateCharacterFace();
						UpdateCharacterClues(mHorizontalSelector.mCurrentSelectionIndex);
						mScroller.ResetScroller();
						UpdateTicker();
						GameApp.Get().GetScenarioContext().mCurrentNoteIndex = (byte)mHorizontalSelector.mCurrentSelectionIndex;
					}
					mScrollbar.UpdateKnobPosition();
					handled = true;
					break;
				default:
					handled = false;
					break;
			}
		}

		if( !handled && !super.OnMsg( receiver, notificationType, param ) )
		{
			return false;
		}
		return true;
	}

	public final void OnHideNotification()
	{
		super.OnHideNotification();
		SetSelectionsPassThrough(false);
	}

	/**
	 * A drag first tries to scroll the scroller's first child viewport; only if that does nothing
	 * is the move passed to super.
	 */
	public final boolean OnPenMove(byte id, short[] memberX, short[] memberY)
	{
		if( !ClueUtils.ScrollOnDrag( mScroller, mScroller.GetChild(0), memberX, memberY ) && 
			!super.OnPenMove( id, memberX, memberY ) )
		{
			return false;
		}
		return true;
	}

	/**
	 * Called with true on show and false on hide, covering both arrows and every selection.
	 */
	private void SetSelectionsPassThrough(boolean on)
	{	
		mHorizontalSelector.mPreviousArrow.mPassThrough = on;
		mHorizontalSelector.mNextArrow.mPassThrough = on;
		for( int i = 0, n = mHorizontalSelector.GetNumSelections(); i < n; i++ )
		{
			mHorizontalSelector.GetSelectionAt( i ).mPassThrough = on;
		}
	}

	/**
	 * ResetScenarioSuspectCount must run first because the face, ticker and clue updates all read
	 * the selection it sets. The scroller is bound to the scrollbar before UpdateCharacterClues
	 * calls UpdateBar.
	 */
	public final void Initialize()
	{	
		super.Initialize();

		mNavTab.Init( mViewport, 1 );
		mTicker.Init( mViewport );
		ResetScenarioSuspectCount();
		UpdateCharacterFace();
		UpdateTicker();
		mScrollbar.SetScroller( mScroller );
		UpdateCharacterClues( mHorizontalSelector.mCurrentSelectionIndex );

		Viewport vp = Viewport.Cast$7c352e71( mPackage.GetEntryPoint(20) );
		mViewport.BringComponentToFront( vp );
		Utilities.StartTimeSystem(mFilesTimeSystem);
		mDialogBox.Init( mViewport );
	}

	/**
	 * Each portrait is centered horizontally in viewport 21 at the top; for example, a viewport
	 * width of 176 and a sprite width of 120 give a left edge of 28. General-info sprites go into
	 * viewports 14 to 19, one per suspect. The scrollbar wraps the scroller's third child.
	 */
	public final void GetEntryPoints()
	{	
		super.GetEntryPoints();

		Viewport vp = Viewport.Cast$7c352e71( mPackage.GetEntryPoint(21) );
		mCharactersIcons.GetEntryPoints();

		for( int i = 0; i < 6; i++ )
		{		
			Package pack = mPackageFullSuspect[i].mPackage;
			//full pic setup
			mSpriteFullSuspect[i] =  Sprite.Cast( pack.GetEntryPoint(0) );
			byte[] pal = Palette.Cast$2ce84be5( pack.GetEntryPoint(2) );
			mSpriteFullSuspect[i].mBitmap.SetPalette( pal );
			mSpriteFullSuspect[i].SetViewport( vp );
			mSpriteFullSuspect[i].SetTopLeft( (short) ((vp.mRect_width-mSpriteFullSuspect[i].mRect_width)/2), (short) 0 );
			mSpriteFullSuspect[i].SetVisible(false);
			//general info setup
			Viewport infoVp = Viewport.Cast$7c352e71( mPackage.GetEntryPoint(14+i) );
			mSpriteGeneralInfoSuspect[i] = new Sprite();
			mSpriteGeneralInfoSuspect[i].SetBitmap( mCharactersIcons.GetCharacterBitmap( i, 0 ) );
			mSpriteGeneralInfoSuspect[i].SetViewport( infoVp );
			Utilities.PositionComponentInParent( mSpriteGeneralInfoSuspect[i], 7 );
		}
		mHorizontalSelector = Selector.Cast( mPackage.GetEntryPoint(3) ); 
		mScroller = Scroller.Cast$53993db7( mPackage.GetEntryPoint(4) );
		mFilesTimeSystem = TimeSystem.Cast$3b277f7b( mPackage.GetEntryPoint(6) );
		mScrollbar = new Scrollbar( (Viewport) mScroller.GetChild(2) );
		mScrollbar.GetEntryPoints();
	}

	public final void ReceiveFocus()
	{
		super.ReceiveFocus();
		if( !mDialogBox.mIsActive )
		{
			SetComponentFocus();
		}
	}

	public final void SetComponentFocus()
	{	
		mHorizontalSelector.TakeFocus();
	}

	/**
	 * The ticker is always stopped, but a new message is set and the scene refreshed only while
	 * the dialog box is inactive.
	 */
	private void UpdateTicker()
	{
		int selection = mHorizontalSelector.mCurrentSelectionIndex;//player's position
		mTicker.StopTicker();
		if( !mDialogBox.mIsActive )
		{
			// For suspect entries, package string 30 gets the selection index substituted as the
			// suspect ID; the subtype-7 entry uses string 31 unchanged.
			if( mHorizontalSelector.GetSelectionAt( selection ).mSubtype != 7 )
			{
				FlString tickerString = new FlString( FlString.Cast$50263e8f( mPackage.GetEntryPoint(30) ) );
				ClueUtils.ReplaceAllSuspectIDInString( tickerString, selection );
				mTicker.SetTickerMessage( tickerString );
			}
			else
			{
				FlString tickerString = new FlString( FlString.Cast$50263e8f( mPackage.GetEntryPoint(31) ) );	
				mTicker.SetTickerMessage( tickerString );
			}
			Refresh();
		}
	}

	public final void OnShowNotification()
	{
		super.OnShowNotification();
		SetSelectionsPassThrough( true );
	}

	/**
	 * The arrays hold one placeholder item when there are no clues, so n mirrors the count used
	 * when they were built.
	 */
	private void DeallocateAllFileComponents()
	{
		if( mFileComponents != null )
		{
			int n = mCluesCount == 0 ? 1 : mCluesCount;
			for( int i = 0; i < n; i ++ )
				DeallocateFileComponent( i );
			mFileComponents = null;
			mFileClues = null;
		}
	}

	/**
	 * Rebuilds the scroller contents, starting by freeing the previous items while mCluesCount
	 * still describes them. A suspect with no clues still gets one item holding the default
	 * string. Items stack vertically, with backgrounds alternating dimA; heights of 20 and 30 put
	 * the first three tops at 0, 20 and 50.
	 */
	private void UpdateCharacterClues(int suspectID)
	{
		DeallocateAllFileComponents();
			
		// A selection whose subtype is 7 is treated as clue owner ID 7, whatever its position.
		if( mHorizontalSelector.GetSelectionAt( suspectID ).mSubtype == 7 )
		{
			suspectID = 7;
		}
		UpdateCluesCount( suspectID );
			
		boolean dimA = false;
		short cluesLinesCount = 0;
		Viewport vp = (Viewport)mScroller.GetChild(0);
		Component refText = Text.Cast$21bacd23( mMetaPackage.mPackage.GetEntryPoint(5) );
		int numItems = mCluesCount == 0 ? 1 : mCluesCount;
		int numText = numItems;
		mScroller.SetMaxNumElements( numItems );
		mScroller.mNumElements = numItems;
		//alloc all stuff
		mFileComponents = new FileComponent[numItems];
		for( int i = 0; i < mFileComponents.length; i++)
			mFileComponents[i] = null;
		mFileClues = new Text[numText];
		for( int i = 0; i < mFileClues.length; i++ )
			mFileClues[i] = null;
		//setup all
		for( int i = 0; i < numText; i++ )
		{
			FlString clueString = GetClueString( suspectID, i );
			
			Text clueText = new Text();
			UpdateTextFonts(clueText);
			// Every clue text takes its size from the reference text at meta-package entry 5.
			clueText.SetSize( Vector2_short.GetX_( refText.GetSize() ), Vector2_short.GetY_( refText.GetSize() ) );
			clueText.SetMultiline( true );
			clueText.SetCaption( clueString );
			mScroller.SetElementAt( i, clueText );
			mFileClues[i] = clueText;
			
			FileComponent comp = new FileComponent( clueText.mLineCount, cluesLinesCount, dimA );
			mFileComponents[i] = comp;
			mFileComponents[i].Load();
			mFileComponents[i].Initialize();
			mFileComponents[i].SetTopLeft( (short)0, cluesLinesCount );
			mFileComponents[i].SetViewport( vp );
			mFileClues[i].SetViewport( vp );
			mFileClues[i].SetTopLeft( mFileComponents[i].getXOffsetForText(), cluesLinesCount );
			
			dimA = !dimA;
			cluesLinesCount += mFileComponents[i].mRect_height;
		}
		
		mScroller.UpdateScroller();
		mScrollbar.UpdateBar();
	}

	/**
	 * Acts only when the selection has changed. Index 6 has no full portrait, so it shows the
	 * general-info sprites instead. The shape color comes from entry 7 + index, so index 2 reads
	 * entry 9, and -1 falls back to 13. It is applied to the shapes at entries 23 onward, with
	 * their count taken from entry 22.
	 */
	private void UpdateCharacterFace()
	{
		int selectedIndex = mHorizontalSelector.mCurrentSelectionIndex;//player's position
		if( selectedIndex != mCurrentlySelectedSuspect )
		{
			if( mCurrentlySelectedSuspect != -1 && mCurrentlySelectedSuspect != 6 )//if there is a character shown and it is not the general info one hide it
			{
				mSpriteFullSuspect[mCurrentlySelectedSuspect].SetVisible(false );
			}
			//show the new character, if it is not the general info one
			mCurrentlySelectedSuspect = selectedIndex;
			if( mCurrentlySelectedSuspect != 6 )
				mSpriteFullSuspect[mCurrentlySelectedSuspect].SetVisible(true);
			
			//should general info be visible?
			SetGeneralInfoCharacterVisible( mCurrentlySelectedSuspect == 6 );
			//update Character color
			int colorRsrcID = 13;
			if( selectedIndex != -1 )
				colorRsrcID = 7+selectedIndex;
			short[] colorPerThirds = Color888.Cast$4e210a13( mPackage.GetEntryPoint(colorRsrcID) );
			for(int i = 0, count = mPackage.GetEntryPoint$487101af(22); i < count; i++ )
			{
				Shape currentShape = Shape.Cast( mPackage.GetEntryPoint(23+i) );
				currentShape.SetColor( colorPerThirds );
			}
		}
	}

	public GE_CharactersIcons mCharactersIcons;
	public Selector mHorizontalSelector;
	/**
	 * -1 means no portrait is shown yet, which forces the first UpdateCharacterFace to act.
	 */
	public int mCurrentlySelectedSuspect;
	public Scroller mScroller;
	public Text mFileClues[];
	public Scrollbar mScrollbar;
	public int mCluesCount;
	public TimeSystem mFilesTimeSystem;
	
	public Sprite mSpriteFullSuspect[];
	public MetaPackage mPackageFullSuspect[];
	public Sprite mSpriteGeneralInfoSuspect[];
	/**
	 * Parallel to mFileClues: entry i is the background behind clue text i.
	 */
	public FileComponent mFileComponents[] = null;
	
	public int mScenarioSuspectCount;
}
