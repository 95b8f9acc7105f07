/*
 * Builds one help page from the help string table. Initialize picks a title and a body by the page
 * id and rewrites placeholder character codes in some bodies. It then loads the body into the
 * scroller's text element and sizes the scroller viewport, making room for a scroll bar when the
 * text has more lines than fit. GetEntryPoints resolves the title and content Text entries that
 * Initialize reads, so it has to run first. OnPenMove passes pen drags on to the vertical
 * scroller, and Unload drops the body string.
 */
package ca.lanredex.flight;

public final class HelpContentsScene extends ScrollerMenu {

	/**
	 * Content Text entry; Initialize gives it the three fonts below.
	 */
	public Text		mContentText;
	/**
	 * Body text for the page: either a string taken as is from the table or a fresh string
	 * assembled in Initialize. The scroller's Text receives a copy of it.
	 */
	public FlString	mContentString;
	/**
	 * Title Text; the width of its first line decides how far the two back sprites are shifted.
	 */
	public Text		mTitleText;

	public HelpContentsScene(int _package_id, int _id) {
		super(_package_id, _id);
	}
	
	
	// ---------------------------------------------------------------------------------
	// 	ca.lanredex.flight.HelpContentsScene::Initialize
	// ---------------------------------------------------------------------------------
	public final void Initialize()
	{

		 super.Initialize();

		 // Each help page id owns two table slots, title then body, counted from id 61. For mId 63
		 // the index is 4, so the title is slot 85 and the body slot 86.
		 final int		textArrayIndex  = 2 * (this.mId - 61);
		 	   FlString	szTitle 		= StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 81 + textArrayIndex );

		 // The caption is set before mLinesWidth[0] is read below, so the sprite offsets follow
		 // this title.
		 StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( szTitle, true, this.mTitleText );

		 // Sprite entries 6 and 7 of the scene package sit beside the title.
		 final Component 		pBackHelpLeft 	= StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite( this.mPackage, 6 );
		 final Component 		pBackHelpRight 	= StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite( this.mPackage, 7 );

		 // Both sprites move right by the title's first-line width, and the right sprite shrinks
		 // by the same amount so its right edge stays put. For example, left 10, width 100 and
		 // title width 40 give left 50 and width 60, and the right edge is still 110.
		 StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB ( (short) ( pBackHelpLeft.mRect_left + this.mTitleText.mLinesWidth[0] ), pBackHelpLeft.mRect_top, pBackHelpLeft );
		 StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB ( (short) ( pBackHelpRight.mRect_left + this.mTitleText.mLinesWidth[0] ), pBackHelpRight.mRect_top, pBackHelpRight );
		 StaticHost0.ca_lanredex_flight_Component_SetSize_SB( (short) ( pBackHelpRight.mRect_width - this.mTitleText.mLinesWidth[0] ), pBackHelpRight.mRect_height, pBackHelpRight );

		 // Pages 69, 70 and 62 assemble their body here; every other id uses slot 82 +
		 // textArrayIndex directly.
		 if ( this.mId == 69 )
		 {
			 // The body starts empty and receives, in order, slot 100, slot 98, the version line,
			 // slot 101 and slot 102.
			 this.mContentString = new FlString( );

			 final FlString szRegistered = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 100 );
			 // Replace the placeholder code with the trademark sign
			 int nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 127, 0, szRegistered);
			 // Each pass replaces the first remaining code 127 in place in the table string and
			 // searches again from index 0. The loop ends once FindChar returns -1, which includes
			 // the case where none existed.
			 do {
				 if(nSplitIndex != -1){
					 szRegistered.mData[nSplitIndex] = 8482;
					 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 127, 0, szRegistered);
				 }
				 else{
					 break;
				 }
			 } while (true);
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( szRegistered.mData, this.mContentString );

			 FlString szHeaderContentsBottomLeft = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 98);
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( szHeaderContentsBottomLeft.mData, this.mContentString );

			 // Dot separator placed between the numeric pieces of the version string.
			 FlString mFlStringBuffer = new FlString (StaticHost0.ca_lanredex_flight_StringUtils_CreateString( "." ));

			 // The version text is assembled from FlString values built from 1, 10 and 11, with
			 // the dot buffer between each pair. The variable is reused after its earlier content
			 // was appended.
			 szHeaderContentsBottomLeft = new FlString( (byte) 1 );
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( mFlStringBuffer.mData, szHeaderContentsBottomLeft );
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( (byte) 10 ).mData, szHeaderContentsBottomLeft );

			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( mFlStringBuffer.mData, szHeaderContentsBottomLeft );
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( (short) 11 ).mData, szHeaderContentsBottomLeft );

			 // Copied so the "-Error" suffix goes onto a separate string.
			 final FlString szComparedVersion = new FlString( szHeaderContentsBottomLeft );

			 // Compared with the application's MIDlet-Version property. On a mismatch "-Error" is
			 // appended, so the page still shows the built version but flagged.
			 if (StaticHost0.ca_lanredex_flight_FlString_Equals_SB(szComparedVersion, new FlString(StaticHost0.ca_lanredex_flight_FlApplication_GetPropertyValue(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("MIDlet-Version")))) == false) {
				 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("-Error").mData, szComparedVersion);
			 }

			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( szComparedVersion ).mData, this.mContentString );

			 FlString szCopyright = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 101);
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( szCopyright.mData, this.mContentString );

			 FlString szLegal = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 102);
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( szLegal.mData, this.mContentString );
		 }
		 else if ( this.mId == 70 )
		 {
			 // The body is slot 103, a blank line, then slot 104.
			 this.mContentString = new FlString( );

			 FlString szBottomLineText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(  StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 103 );
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( szBottomLineText.mData, this.mContentString );
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( "\n\n", this.mContentString );
			 szBottomLineText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(  StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 104 );
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( szBottomLineText.mData, this.mContentString );
		 }
		 else if (mId == 62) {
			 // The body is slot 84, the same slot 82 + textArrayIndex gives for id 62. Its
			 // placeholder codes 163, 164, 165, 167 and 182 are each swapped for the value the
			 // matching loop writes.
			 mContentString = new FlString();

			 FlString szReadableText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 84 );

			 // Replace placeholder codes with the mathematical symbols they stand for
			 int nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 163, 0, szReadableText);

			 // The written value differs from the searched code, so each pass removes one
			 // occurrence. The restart from index 0 then finds the next one until none remain.
			 do {
				 if (nSplitIndex != -1) {
					 szReadableText.mData[nSplitIndex] = 8804;
					 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 163, 0, szReadableText);
				 }
				 if (nSplitIndex == -1) {
					 break;
				 }
			 } while (true);

			 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 164, 0, szReadableText);
			 do {
				 if (nSplitIndex != -1) {
					 szReadableText.mData[nSplitIndex] = 8805;
					 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 164, 0, szReadableText);
				 }
				 if (nSplitIndex == -1) {
					 break;
				 }
			 } while (true);

			 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 165, 0, szReadableText);
			 do {
				 if (nSplitIndex != -1) {
					 szReadableText.mData[nSplitIndex] = 8800;
					 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 165, 0, szReadableText);
				 }
				 if (nSplitIndex == -1) {
					 break;
				 }
			 } while (true);

			 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 167, 0, szReadableText);
			 do {
				 if (nSplitIndex != -1) {
					 szReadableText.mData[nSplitIndex] = 8776;
					 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 167, 0, szReadableText);
				 }
				 if (nSplitIndex == -1) {
					 break;
				 }
			 } while (true);

			 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 182, 0, szReadableText);
			 do {
				 if (nSplitIndex != -1) {
					 szReadableText.mData[nSplitIndex] = 8543;
					 nSplitIndex = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 182, 0, szReadableText);
				 }
				 if (nSplitIndex == -1) {
					 break;
				 }
			 } while (true);

			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(szReadableText.mData, this.mContentString);

		 }
		 else
		 {
			 // Stored without copying; the scroller gets its own copy further down.
			 final FlString szContentText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 82 + textArrayIndex );
			 this.mContentString = szContentText;
		 }


		 // Three fonts from package 3571821, entries 7, 9 and 7, set on the content Text.
		 final FlFont	arrFonts[] = new FlFont[] {
	         StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 3571821 ), 7 ),
	         StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 3571821 ), 9 ),
	         StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 3571821 ), 7 )
		 };
		 StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB( arrFonts, (short) arrFonts.length, this.mContentText );

		 final Scroller	pScroller 						= this.mScroller;
		 final FlString				pText 				= this.mContentString;
		 // Expected layout: scroller child 0 is the text viewport and child 1 the scroll bar
		 // viewport, whose children 0 and 1 are the previous and next arrows. A different layout
		 // makes these casts throw ClassCastException.
		 final Viewport 			pUpperScrollerView 	= (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, pScroller );

		 final Viewport			vScrollBar 				= (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, pScroller );
		 final Selection			mPreviousArrow 			= (Selection) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, vScrollBar );
		 final Selection			mNextArrow 				= (Selection) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, vScrollBar );

		 final short		nScrollerWidth 		= pScroller.mRect_width;
		 final short		nScrollerHeight 	= pScroller.mRect_height;
		 final short		nVsliderBarHeight 	= vScrollBar.mRect_height;

		 // Arrows and viewport are wired into the scroller before ResetScroller runs at the end.
		 pScroller.mPreviousArrow = mPreviousArrow;
		 pScroller.mNextArrow 	= mNextArrow;

		 pScroller.mScrollerViewport = pUpperScrollerView;

		 // Element 0 of the scroller is the Text that shows the body. It is attached to the upper
		 // viewport and given the full scroller size before the caption is set, so the line count
		 // below reflects that width.
		 final Text pScrollerText = (Text) StaticHost0.ca_lanredex_flight_Scroller_GetElementAt_SB( (byte) 0, pScroller );
		 StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( pUpperScrollerView, pScrollerText );
		 StaticHost0.ca_lanredex_flight_Component_SetSize_SB( (short)nScrollerWidth, (short)nScrollerHeight, pScrollerText );

		 // Copy of the body, so the scroller text does not hold the same FlString object as
		 // mContentString.
		 StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( pText ), true, pScrollerText );

		       // Two pixels of the scroller height are kept out of the text area.
		       int nScrollerTextHeight 	= nScrollerHeight - 2;
		 final short		nLineHeight = (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB( pScrollerText.mFont );

		 // If there is a need for a scrollbar, resize everything to fit well
		 if ( pScrollerText.mLineCount > nScrollerTextHeight / nLineHeight  )
		 {
		   // Space for the bar plus one pixel is removed, and the rest is rounded down to whole
		   // lines. With scroller height 102, line height 12 and bar 16, 100 px fit 8 lines; with
		   // 10 lines the fit becomes (100 - 17) / 12 = 6, the text area 72 px, and the bar moves
		   // to top 84. A zero line height would already have thrown ArithmeticException in the
		   // test above.
		   final int nNumberOfLinesFit 	= ( nScrollerTextHeight - ( nVsliderBarHeight + 1 ) ) / nLineHeight;

		   nScrollerTextHeight = nNumberOfLinesFit * nLineHeight;
		   StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB( vScrollBar.mRect_left, (short) (nScrollerHeight - nVsliderBarHeight - 2 ), vScrollBar );
		 }

		 // Without a scroll bar the viewport keeps height - 2. ResetScroller comes last, after
		 // sizes, arrows and viewport are set.
		 StaticHost0.ca_lanredex_flight_Component_SetSize_SB( (short)nScrollerWidth, (short) nScrollerTextHeight, pUpperScrollerView );
		 StaticHost0.ca_lanredex_flight_Scroller_ResetScroller_SB( pScroller );
	}

	
	// ---------------------------------------------------------------------------------
	// 	ca.lanredex.flight.HelpContentsScene::Unload
	// ---------------------------------------------------------------------------------
	public final void Unload()
	{

		 // Drops the reference before the base unload; Initialize builds or fetches the body again
		 // each time.
		 if( this.mContentString != null )
		 {
			 this.mContentString = null;
		 }
		 super.Unload();
	}

	
	// ---------------------------------------------------------------------------------
	// 	ca.lanredex.flight.HelpContentsScene::OnPenMove
	// ---------------------------------------------------------------------------------
	public final boolean OnPenMove(final byte nPenId, final short nPenX, final short nPenY) {
		// Base handling runs first, and its result is returned unchanged; the scroller update does
		// not alter it.
		boolean bPenHandled = super.OnPenMove(nPenId, nPenX, nPenY);

		// Uses the vertical direction state kept by ScrollerMenu.
		StaticHost0.ca_lanredex_flight_TSPenUtils_UpdateVScrollerOnPenMove( StaticHost0.ca_lanredex_flight_ScrollerMenu_GetVScrollingComponent_SB(this), this.mPenMoveVDirectionReady, this.mPenMoveVDirection );

		 return bPenHandled;
	}

	
	// ---------------------------------------------------------------------------------
	// 	ca.lanredex.flight.HelpContentsScene::GetEntryPoints
	// ---------------------------------------------------------------------------------
	public final void GetEntryPoints()
	{
		 // Base entry points come first; entries 4 and 5 of this.mPackage are the title and
		 // content Text.
		 super.GetEntryPoints();
		 this.mTitleText		= StaticHost0.ca_lanredex_flight_EntryPoint_GetText( this.mPackage, 4 );
		 this.mContentText		= StaticHost0.ca_lanredex_flight_EntryPoint_GetText( this.mPackage, 5 );
	}


}
