/*
 * Fills the statistics screen's text fields from the game's statistics and progression data, then
 * lays out its scroller. GetEntryPoints binds every Text and Viewport field to a numbered
 * component of the menu package, and Initialize later writes captions into those fields, so
 * GetEntryPoints has to run first. Initialize also creates a TextTickerView for the best-score
 * song name, and Unload detaches and drops it. OnPenMove passes pen drags to the base menu and
 * then to the vertical scroller.
 */
package ca.lanredex.flight;

public final class StatisticsMenu extends ScrollerMenu {
   
   // FUNCTIONS
   public final void	Initialize()
   {
      // The base menu is initialized first; everything below only writes captions and sizes into
      // components the menu already holds.
      super.Initialize();
      
      // A new ticker is made on each Initialize; Unload detaches it from its viewport and clears
      // this field.
      this.mSongNameTicker = new TextTickerView( false, false, 1000, 33, 1 );
      
      // Setting up the general score info
      Statistics oStats = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mStatistics;
      
      RBFacade oFacade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
      
      // We need to get the World Tour Completion from progression
      FlString lWorldTourCompletion = new FlString( StaticHost0.ca_lanredex_flight_RBFacade_GetTotalCompletedEventCount_SB( oFacade ) * 100 / StaticHost0.ca_lanredex_flight_RBFacade_GetTotalEventCount_SB( oFacade ) );
      StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( " %", lWorldTourCompletion );

      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( lWorldTourCompletion, true, this.mWorldTourCompletion );
      // The fan count is shown as a plain number with no suffix.
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB( ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade.mContext ) ), true, this.mWorldTourFans );
      
      // We have to retrieve the info from the statistics
      // Determine the most played difficulty
      int iDiffChosen = StaticHost0.ca_lanredex_flight_Utilities_FindMaxValueIndex( oStats.mDifficultyChoiceCount, 3 );
      
      // A largest count of zero means no difficulty has ever been chosen, so no index is valid.
      if ( oStats.mDifficultyChoiceCount[iDiffChosen] == 0 )
      {
         // Invalid choice
         iDiffChosen = -1;
      }

      // Set the caption only if a valid difficulty was found
      if( iDiffChosen != -1)
      {         
         // The caption is a string from the preloaded package at 153 plus the difficulty index.
         // When no difficulty is valid, the field keeps its current caption.
         StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 153 + StaticHost0.ca_lanredex_flight_Utilities_FindMaxValueIndex( oStats.mDifficultyChoiceCount, 3 ) ), true, this.mAverageDifficulty );
      }

      // Builds "completed/17" from the completed achievement count and a fixed total.
      FlString strAchievement = new FlString( StaticHost0.ca_lanredex_flight_Statistics_GetCompletedAchievementCount_SB( oStats ) );
      StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( "/", strAchievement );
      StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( 17 ).mData, strAchievement );
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( strAchievement, true, this.mAchievements );
      
      // Index 0 to 3 selects both the instrument icon and the matching longest-streak slot, and
      // SetupInstrumentString joins the two into one caption.
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupInstrumentString( StaticHost0.ca_lanredex_flight_RBUtils_GetInstrumentIcon( 0 ), new FlString( oStats.mLongestNoteStreak[0] ) ), true, this.mLongestNoteStreakGuitar );
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupInstrumentString( StaticHost0.ca_lanredex_flight_RBUtils_GetInstrumentIcon( 1 ), new FlString( oStats.mLongestNoteStreak[1] ) ), true, this.mLongestNoteStreakBass );
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupInstrumentString( StaticHost0.ca_lanredex_flight_RBUtils_GetInstrumentIcon( 2 ), new FlString( oStats.mLongestNoteStreak[2] ) ), true, this.mLongestNoteStreakDrum );
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupInstrumentString( StaticHost0.ca_lanredex_flight_RBUtils_GetInstrumentIcon( 3 ), new FlString( oStats.mLongestNoteStreak[3] ) ), true, this.mLongestNoteStreakVocal );
      
      // iSong and iInstrument stay at -1 unless some best score is above zero.
      int iScore = 0;
      int iSong = -1;
      int iInstrument = -1;
      int iTotal = 0;
      int  iSong2, iInstrument2;
      // Scans all 20 song slots for each of the 4 instruments to find the highest best score.
      for( iSong2 = 0; iSong2 < 20; ++iSong2 )
      {
         for( iInstrument2 = 0; iInstrument2 < 4; ++iInstrument2 )
         {
            iTotal = oStats.mBestScore[iSong2][iInstrument2];
            
            // The comparison is strict, so on a tie the first pair found (lower song index, then
            // lower instrument index) is kept.
            if( iTotal > iScore )
            {
               iScore = iTotal;
               iSong = iSong2;
               iInstrument = iInstrument2;
            }
         }
      }
      
      // Shows 0 when no best score is above zero.
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( iScore ), true, this.mHighestScore );
      if( iSong != -1)
      {
         // The song name caption is set only when a best score was found.
         StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( oStats.mBestScoreSongNameAndBandName ), true, this.mHighestScoreSongName );
      }
      
      // Now update the song name text
      StaticHost0.ca_lanredex_flight_Component_SetSize_SB( (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB( StaticHost0.ca_lanredex_flight_Text_GetCaption_SB( this.mHighestScoreSongName ), this.mHighestScoreSongName.mFont ), this.mHighestScoreSongName.mRect_height, this.mHighestScoreSongName );
      // The text was resized to its line width just above, so the ticker can compare that width
      // with the viewport.
      StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB( this.mSongNameViewport, this.mSongNameTicker );

      // Center the text if it fits otherwise it will ticker beginning at the 
      // coordinate 0
      if ( StaticHost0.ca_lanredex_flight_TextTickerView_NeedsToTick_SB( this.mSongNameTicker ) )
      {
         // Text wider than the viewport starts at x = 0 and scrolls.
         StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB( (short) 0, this.mHighestScoreSongName.mRect_top, this.mHighestScoreSongName );
      }
      else
      {
         // Centering example: a viewport 200 wide and text 120 wide put the text's left edge at
         // (200 - 120) / 2 = 40.
         StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB( (short)((this.mSongNameViewport.mRect_width - this.mHighestScoreSongName.mRect_width) / 2), this.mHighestScoreSongName.mRect_top, this.mHighestScoreSongName );
      }
      
      if( iInstrument != -1)
      {
         // Shows the instrument icon with a string from the preloaded package at 185 plus the
         // instrument index (0 to 3).
         StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupInstrumentString( StaticHost0.ca_lanredex_flight_RBUtils_GetInstrumentIcon( iInstrument ), StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), 185 + iInstrument ) ), true, this.mHighestScoreInstrument );
      }
      
      // We display the available gold, silver and bronze record
      RBFacade oFacadePtr = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
      
      int iBronze, iSilver, iGold;
      // The bronze, silver and gold counts come from the easy, medium and hard counts of the
      // progression context.
      iBronze = StaticHost0.ca_lanredex_flight_BWTContext_GetEasyCount_SB( oFacadePtr.mContext );
      iSilver = StaticHost0.ca_lanredex_flight_BWTContext_GetMediumCount_SB( oFacadePtr.mContext );
      iGold = StaticHost0.ca_lanredex_flight_BWTContext_GetHardCount_SB( oFacadePtr.mContext );
      
      // The same two fonts from the package are used by all three record captions.
      FlFont[] arrFonts = new FlFont[2];
      arrFonts [0] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 3571821 ), 7 );
      arrFonts [1] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 3571821 ), 13 );
   
      // SetupMultiFontString joins the letter and the count into one caption. The caption is set
      // first, then the font list is attached to the same Text.
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupMultiFontString( new FlString( "B" ), 
                                                                     new FlString( iBronze ) ), 
                                                                     true, this.mRecordsCollectedBronze );
      StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB( arrFonts, (short) arrFonts.length, this.mRecordsCollectedBronze );

      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupMultiFontString( new FlString( "S" ), 
                                                                     new FlString( iSilver ) ), 
                                                                     true, this.mRecordsCollectedSilver );
      StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB( arrFonts, (short) arrFonts.length, this.mRecordsCollectedSilver );

      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_StatisticsMenu_SetupMultiFontString( new FlString( "G" ), 
                                                                     new FlString( iGold ) ), 
                                                                     true, this.mRecordsCollectedGold );
      StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB( arrFonts, (short) arrFonts.length, this.mRecordsCollectedGold );
      
      // Update the popularity level only if the player has fans
      if ( StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB( oFacadePtr.mContext ) > 0)
      {
         // Ask what is the current level
         int iLevelIndex = StaticHost0.ca_lanredex_flight_BWTContext_GetProgressionLevelIndex_SB(  StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB( oFacadePtr.mContext ), oFacadePtr.mContext );
         
         // The fan count maps to a level index, and that level's own mIndex decides which string
         // to show.
         BWTProgressionLevel pCurrentLevel = StaticHost0.ca_lanredex_flight_RBFacade_GetProgressionLevel_SB( iLevelIndex, oFacadePtr );
         
         // Picks a string from the preloaded package at 130 plus the level's index.
         int iLevelName = 130 + pCurrentLevel.mIndex;
         
         StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( -2143322008 ), iLevelName ) ), true, this.mPopularityLevel );
      }
      
      // Format the time in hours, minutes, seconds  
      int iTotalTime = oStats.mTotalPlaytime;
      
      // Play time is stored in milliseconds, so it becomes whole seconds here.
      iTotalTime /= 1000;
      
      // Example: 3,725,000 ms is 3725 s, giving 1 hour, (3725 / 60) % 60 = 2 minutes and 5
      // seconds, shown as "01h 02m 5s".
      int iHours = iTotalTime / 3600;
      int iMinutes = ( iTotalTime / 60 ) % 60;
      int iSeconds = iTotalTime % 60;
      
      FlString strTemp = new FlString( "" );
      
      // The hours and minutes parts are added only when nonzero, and values below 10 get a leading
      // "0". With 3605 s the minutes part is left out, giving "01h 5s".
      if ( iHours > 0)
      {
         if ( iHours < 10 )
         {
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( "0" ).mData, strTemp );
         }
         StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( iHours ).mData, strTemp );
         StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( "h " ).mData, strTemp );
      }
      
      if ( iMinutes > 0 )
      {
         if ( iMinutes < 10 )
         {
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( "0" ).mData, strTemp );
         }
         StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( iMinutes ).mData, strTemp );
         StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( "m " ).mData, strTemp );
      }
      
      // Seconds are always added, without padding, so zero play time shows "0s".
      StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( iSeconds ).mData, strTemp );
      StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB( new FlString( "s" ).mData, strTemp );
      
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( strTemp, true, this.mTotalGameplayTime );
      
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( oStats.mTotalNotesHit ), true, this.mTotalNotesHit );
      
      Scroller scroller = this.mScroller;
      // The scroller's child 0 is the viewport that holds the elements, and child 1 is the arrows
      // viewport, whose children 0 and 1 are the next and previous buttons.
      Viewport scrollerViewport = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB( 0, scroller );
      Viewport scrollerArrows = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB( 1, scroller );
      Selection nextButton = (Selection) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB( 0, scrollerArrows );
      Selection previousButton = (Selection) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB( 1, scrollerArrows );
      
      short scrollerWidth = scroller.mRect_width;
      short scrollerHeight = scroller.mRect_height;
      int remainingHeight = scrollerHeight;
      short arrowsHeight = scrollerArrows.mRect_height;
      // The arrows and viewport found above are set on the scroller before it is sized and reset.
      scroller.mNextArrow = nextButton;
      scroller.mPreviousArrow = previousButton;
      scroller.mScrollerViewport = scrollerViewport;

      // Get Viewport height
      Viewport elementViewport = (Viewport) StaticHost0.ca_lanredex_flight_Scroller_GetElementAt_SB( 0, scroller );
      // The first element's height is used as the row height for the whole list.
      short elementHeight = elementViewport.mRect_height;
      
      int scrollerChildCount = scroller.mNumElements;
      int height = 0; 
      // Finds the lowest bottom edge among all elements, which is the total content height.
      for ( int childIter = 0; childIter < scrollerChildCount; ++childIter )
      {
         Component element = StaticHost0.ca_lanredex_flight_Scroller_GetElementAt_SB( childIter, scroller );
         int newHeight = element.mRect_top + element.mRect_height;
         if ( newHeight > height )
         {
            height = newHeight;
         }
      }
      
      // Compares whole rows of content with whole rows that fit. Example: content bottom 300,
      // scroller 200, row 30 and arrows 40 give 10 > 6, so the viewport becomes 30 * ((200 - 40) /
      // 30) = 150 high and the arrows move to y = 160.
      if ( (height / elementHeight) > (scrollerHeight / elementHeight) )
      {
         remainingHeight = elementHeight * ((scrollerHeight - arrowsHeight) / elementHeight);
         StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB( scrollerArrows.mRect_left, (short) (scrollerHeight - arrowsHeight), scrollerArrows );
      }
      
      // With no overflow, remainingHeight is still the full scroller height.
      StaticHost0.ca_lanredex_flight_Component_SetSize_SB( (short) scrollerWidth, (short) remainingHeight, scrollerViewport );

      // The scroller is reset only after its viewport has its final size.
      StaticHost0.ca_lanredex_flight_Scroller_ResetScroller_SB( scroller );
   }
   
      public final void Unload()
   {
      // The null check keeps a second Unload, or an Unload with no Initialize before it, from
      // reaching a missing ticker.
      if ( this.mSongNameTicker != null )
      {
         // The ticker is detached from its viewport before the reference is dropped.
         StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB( null, this.mSongNameTicker );
         this.mSongNameTicker = null;
      }
      super.Unload();
   }

   
   // Touch screen methods
   public final boolean OnPenMove( byte pen, short x, short y )
   {
      // The base menu handles the pen first. Its result is returned unchanged after the vertical
      // scroller is updated with the pen-move direction fields.
      boolean bRet = super.OnPenMove( pen, x, y );
      StaticHost0.ca_lanredex_flight_TSPenUtils_UpdateVScrollerOnPenMove( StaticHost0.ca_lanredex_flight_ScrollerMenu_GetVScrollingComponent_SB( this ), this.mPenMoveVDirectionReady, this.mPenMoveVDirection );
      return bRet;
   }
   
   // CONSTRUCTOR
   public StatisticsMenu( int menuGroupIndex, int menuIndex  )
	{
	   super( menuGroupIndex, menuIndex );
	}

   public final void GetEntryPoints() 
   {
      
      // The base runs first, and each lookup below reads mPackage.
      super.GetEntryPoints();
      // Each number is a component id in mPackage. Initialize writes into every field bound here.
      mWorldTourCompletion = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 7 );
      mWorldTourFans = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 9 );
      mAverageDifficulty = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 11 );
      mAchievements = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 12 );
      mLongestNoteStreakGuitar = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 14 ); 
      mLongestNoteStreakBass = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 15 ); 
      mLongestNoteStreakDrum = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 16 ); 
      mLongestNoteStreakVocal = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 17 ); 
      mHighestScore = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 18 ); 
      mHighestScoreSongName = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 19 );
      mHighestScoreInstrument = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 20 );
      mSongNameViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( mPackage, 21 );
      mRecordsCollectedBronze = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 4 );
      mRecordsCollectedSilver = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 5 );
      mRecordsCollectedGold = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 6 );
      mPopularityLevel = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 8 );
      mTotalGameplayTime = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 10 );
      mTotalNotesHit = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( mPackage, 13 );
}
   public Text               mWorldTourCompletion;
   public Text               mWorldTourFans;

   public Text                          mAverageDifficulty; 

   public Text                          mAchievements; 

   public Text                          mLongestNoteStreakGuitar; 

   public Text                          mLongestNoteStreakBass; 

   public Text                          mLongestNoteStreakDrum; 

   public Text                          mLongestNoteStreakVocal; 

   public Text                          mHighestScore; 

   public Text                          mHighestScoreSongName; 

   public Text                          mHighestScoreInstrument; 

   public Viewport                      mSongNameViewport; 
   
   /**
    * This field is null until Initialize creates the ticker and becomes null again after Unload.
    */
   public TextTickerView        mSongNameTicker;
   
   public Text            mRecordsCollectedBronze       /* _ASPECT( COMPONENT, 4 ) */;
   
   public Text            mRecordsCollectedSilver       /* _ASPECT( COMPONENT, 5 ) */;
   
   public Text            mRecordsCollectedGold       /* _ASPECT( COMPONENT, 6 ) */;
   
   public Text            mPopularityLevel        /* _COMPONENT( 8 ) */;
   
   public Text                          mTotalGameplayTime; 

   public Text                          mTotalNotesHit; 

}
