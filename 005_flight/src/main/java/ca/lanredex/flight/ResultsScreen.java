/*
 * Builds the end-of-song results screen from the current session and score. GetEntryPoints
 * resolves the layout components that UpdateResultLayout later fills, and Initialize creates the
 * title ticker before calling UpdateResultLayout, which attaches that ticker to the title
 * viewport. The score's mSongSucceeded flag picks between two layouts: points, stars and streak
 * for a succeeded song, or a completion-percent line for a failed one. In single-player sessions
 * UpdateResultLayout may also raise the best score in the shared Statistics, and Unload calls
 * SaveGame after detaching the ticker and stopping sound effects.
 */
package ca.lanredex.flight;

public class ResultsScreen extends SelectorMenu {
   
   /**
    * After the SelectorMenu setup, all eight side tentacle slots are cleared; GetEntryPoints fills
    * them again from the package.
    */
   public ResultsScreen(int aScreenType, int aMusicId) {
      super(aScreenType, aMusicId);
      for (int aIterator = 0; aIterator < mSideTentaclesSprites.length; ++aIterator) {
            mSideTentaclesSprites[aIterator] = null;
	   }
   }

   /**
    * Command 203 is handled here by replaying a key-up with scan code 5 and then setting command
    * -76 on mSelectSoftKey. Any other command goes to SelectorMenu.OnCommand, and its result is
    * returned.
    */
   public boolean OnCommand(int aCommandId) {
      boolean aEventHandled = false;
      if (aCommandId == 203) {
         OnKeyUp(5);
         StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(-76, mSelectSoftKey);
         aEventHandled = true;
      }
      
      if (aEventHandled == false) {
         aEventHandled = super.OnCommand(aCommandId);
      }
      
      return aEventHandled;
   }

   public void Initialize() {
      super.Initialize();
      // The ticker must exist before UpdateResultLayout runs, because that method attaches it to
      // mSongNameViewport and asks it whether the title needs to scroll.
      mSongNameTicker = new TextTickerView(false, false, 1000, 33, 1);
     (	(GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[21].ModifyMenusData();
      UpdateResultLayout();
      StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(mSelector, 5, mFocusedSelectionIndex, 1);
   }

   public void ReceiveFocus() {
      super.ReceiveFocus();
      
      // When a popup is pending, focus moves to mView, and the pen manager is marked inactive
      // before it is sent the deactivation message. With no popup pending, only SelectorMenu's
      // focus handling runs.
      if (StaticHost0.ca_lanredex_flight_PopupManager_IsPopupPending_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager) != false) {
         StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB((mView), (StaticHost0.rockband2_mFrameworkGlobals.application));
         FlPenManager aPenManager = StaticHost0.ca_lanredex_flight_FlPenManager_Get();
         aPenManager.mActived = false;
         StaticHost0.ca_lanredex_flight_FlPenManager_SendDeactivationMsg_SB((byte)0, aPenManager);
      }
   }

   public boolean OnKeyDown(int aScanCode) {
      boolean aEventHandled = false;
      aEventHandled = super.OnKeyDown(aScanCode);
      return aEventHandled;
   }

   /**
    * Each component is looked up by its ID in mPackage after SelectorMenu has resolved its own.
    * UpdateResultLayout dereferences the message, title, instrument, difficulty and completion
    * components and the score, stars and streak viewports, so all of them must be resolved before
    * it runs.
    */
   public void GetEntryPoints() {
      super.GetEntryPoints();
      mMessageText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( (mPackage), ID_MESSAGE);
      mSongNameText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( (mPackage), ID_RESULT_SONG_NAME);
      mSongNameViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage), ID_RESULT_SONG_NAME_VIEWPORT);
      mInstrumentBackgroundIconSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite( (mPackage), ID_MUSICAL_INSTRUMENT_ICON_BACKGROUND_FIXED);
      mInstrumentIconSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite( (mPackage), ID_MUSICAL_INSTRUMENT_ICON);
      mDifficultyText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( (mPackage), ID_RESULTS_DIFFICULTY_TEXT);
      mCompletionText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( (mPackage), ID_RESULTS_COMPLETION_TEXT);
      // Chargement des entry point de scaling pour le resultats
      mResultsScreenContentViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage), ID_RESULTS_SCREEN_CONTENT_VIEWPORT);
      mResultsScreenContentViewport2 = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage), ID_RESULTS_SCREEN_CONTENT_VIEWPORT_2);
      mResultsGlobal = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage), ID_RESULTS_SCREEN_GLOBAL);
      mResultsScreenBottomInfoViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage), ID_RESULTS_SCREEN_BOTTOM_INFO_VIEWPORT);
      mResultsScreenScoreViewport= StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage),ID_RESULTS_SCORE_VIEWPORT);
      mResultsScreenStarsViewport= StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage),ID_RESULTS_STARS_VIEWPORT);
      mResultsScreenStreakViewport= StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport( (mPackage),ID_RESULTS_STREAK_VIEWPORT);
     
      mResultsScreenScroller = (Scroller) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB (ID_RESULTS_SCROLLER, mPackage);
      // The eight sprites use consecutive IDs starting at ID_RESULTS_SIDE_TENTACLE_1: i = 0 gives
      // 15 and i = 7 gives 22, one below ID_RESULTS_SCROLLER. The bound of 8 matches the length of
      // mSideTentaclesSprites.
      for (int i = 0; i<8; i++)
         mSideTentaclesSprites[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite((mPackage), ID_RESULTS_SIDE_TENTACLE_1+i);
      // On prend le fond de la fin de partie rouge(bitmap)
      mResultsBackgroundTentaclesRedBitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap((StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1376298)), 4);
   }

   /**
    * Every value shown comes from the current session. mSongId indexes both the song list and the
    * best-score table, and mInstrument selects both the icon frame and the best-score column.
    */
   public void UpdateResultLayout() { 
      RBSession aCurrentSession = ((RBSession)StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade));
      RBScore	aCurrentScore = aCurrentSession.GetScore();
      boolean aIsSuccessfullySubmited = aCurrentScore.mSongSucceeded;
      Song aSongFromList = StaticHost0.ca_lanredex_flight_SongManager_Get (). mSongs[aCurrentSession.mSongId];

      // Text holding the points caption
      Text aPointsCount = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,mResultsScreenScoreViewport);
      if (aIsSuccessfullySubmited)
      {
	      // Display the success message
	      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008)), 151), true, mMessageText);
      }
      else
      {
	      // Display the failure message
    	  StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008)), 152), true, mMessageText);
      }

		// Init mSongName
		FlFont mSongFont;
      FlString aSongName = new FlString(aSongFromList.mTitle);
      StaticHost0.ca_lanredex_flight_FlString_ToUpper_SB(aSongName);
      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( (aSongName), true, mSongNameText);
 
      mSongFont = mSongNameText.mFont;
      // The title component's width is set to its caption's line width in its own font before the
      // ticker is attached, so the positioning below works from that width.
      StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB( (mSongNameText)), mSongFont), mSongNameText.mRect_height, mSongNameText);
      StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB((mSongNameViewport), mSongNameTicker);
	  // Center the title only if it fits in the viewport
	  if (StaticHost0.ca_lanredex_flight_TextTickerView_NeedsToTick_SB((mSongNameTicker)) != false)
	  {
	    // does not need to be centered if too wide
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, mSongNameText.mRect_top, mSongNameText);
	  }
	  else
	  {
		// center it
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)((mSongNameViewport.mRect_width - mSongNameText.mRect_width)/2), mSongNameText.mRect_top, mSongNameText);
	  }
      // instrument
      StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB( (aCurrentSession.mInstrument)+1, mInstrumentIconSprite);
		
		// Set difficulty
		int DifficultyMessage;
	  // Difficulty strings are consecutive from 153, so difficulty 0 picks string 153 and
	  // difficulty 2 picks 155. The text is then sized to its first line's width.
	  DifficultyMessage =	aCurrentSession.mDifficulty + 153;
		StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( (new FlString( StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008)), DifficultyMessage ))), true, (mDifficultyText));
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB((mDifficultyText.mLinesWidth[0]), mDifficultyText.mRect_height, mDifficultyText);
		
		// Completion %
	  if(aIsSuccessfullySubmited)
	   {
	     // Set song completion percent
		  FlString StringCompletionPercent = new FlString(aCurrentScore.mGemSuccessPercent);
	     StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB("%", (StringCompletionPercent));
	     StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(StringCompletionPercent, true, mCompletionText );	 
		 StaticHost0.ca_lanredex_flight_Component_SetSize_SB((mCompletionText.mLinesWidth[0]), mCompletionText.mRect_height, mCompletionText);
	      // Points count in white font
         FlFont[] pFonts = new FlFont[2];
	     // Fonts 7 and 9 of the preloaded font package become the points text's two fonts. The
	     // failure layout puts font 9 in both slots.
	     FlFont aWhiteFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821)), 7);
	     FlFont aYellowFont  = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821)), 9);
	     pFonts[0] = aWhiteFont;
	     pFonts[1] = aYellowFont;
	     StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB (pFonts, (short)2, aPointsCount);
	      
   	   
	     // BuildScoreCaption fills nine zeroed shorts from the points; the buffer is appended to
	     // CountPoint after any best-score prefix.
	     short aScoreBuffer[] = new short[9];
	     int aIterator2 = 0;
	     for(aIterator2 = 0; aIterator2 < 9; ++aIterator2) {
            aScoreBuffer[aIterator2] = 0;
	     }
	     StaticHost0.ca_lanredex_flight_RBUtils_BuildScoreCaption$1c09d813((aScoreBuffer), (int)aCurrentScore.mPoints);
	     FlString CountPoint = new FlString();
	     FlString StarCount = new FlString();
	     // The best-score check only runs outside multiple-player sessions, so multiplayer results
	     // here never change Statistics or receive the string 165 prefix.
	     if(!StaticHost0.ca_lanredex_flight_RBSession_IsMutiplePlayerSession_SB$64264d9c()){
	    	// campagne
	    	 Statistics mStats = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mStatistics;
	    	 
	    	 // check if is a best score
	    	 boolean gotTheBestScore = false;
	    	 // A best is stored only when the points strictly exceed the stored best for this song
	    	 // and instrument. Equal points leave both the table and the prefix unchanged.
	    	 if (((int)aCurrentScore.mPoints) > mStats.mBestScore[(int)aCurrentSession.mSongId][(int)aCurrentSession.mInstrument]) {
	    		 mStats.mBestScore[(int)aCurrentSession.mSongId][(int)aCurrentSession.mInstrument] = (int)aCurrentScore.mPoints;
	    		 gotTheBestScore = true;
	    		 // check if is the top score
	    		 int max = 0;
	    		 // The scan covers songs 0-19 and instruments 0-3. The new score was just stored,
	    		 // so max is at least the current points, and equality means no entry is higher.
	    		 // For example, with other bests of 5000 and 7000, a new 7000 ties and still
	    		 // rewrites the title and band name.
	    		 for (int i = 0 ; i < 20; i++) {
	    			 for (int j = 0 ; j < 4; j++) {
	    				 final int score = mStats.mBestScore[i][j];
	    				 if (score > max)
	    					 max = score;
	    			 }
	    		 }
	    		 
	    		 // affichage du nom de la musique et artiste de la best score
	    		 if (((int)aCurrentScore.mPoints) == max) {
	    			 SongManager manager = StaticHost0.ca_lanredex_flight_SongManager_Get();
	    			 StaticHost0.ca_lanredex_flight_FlString_Assign_SB(manager.mSongs[(int)aCurrentSession.mSongId].mTitle, mStats.mBestScoreSongNameAndBandName);
	    			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(" - " , mStats.mBestScoreSongNameAndBandName);
	    			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(manager.mSongs[(int)aCurrentSession.mSongId].mBandName.mData , mStats.mBestScoreSongNameAndBandName);	    			 
	    		 }
	    	 }  
	    	 // Affiche la bestScore si on a réalisé un tout nouveau score
	    	 if (gotTheBestScore) {
	    		 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 165).mData, CountPoint);
	    	 }    	 
	     }	     
	     StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB((short[])(aScoreBuffer), CountPoint);
	      int StarFromScore = aCurrentScore.mStars;
	      // String 163 is appended once per star: 3 stars give three copies, and 0 stars leave
	      // StarCount empty.
	      for(int j = 0; j < StarFromScore; j++)
	      {
		      StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008)), 163).mData, StarCount);
	      }
	      
	      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB((CountPoint), true, aPointsCount);
	      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB((StarCount), true, (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,mResultsScreenStarsViewport));
	      
	      // Language code 12 puts string 156 before the streak number. Every other language puts
	      // the number first and appends string 156.
	      if (StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444() == 12)
	      {
			 // Print length streak in cinese = "streak xxx"
	    	  FlString streakString = new FlString( StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008)), 156));
			 StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(new FlString(aCurrentScore.mStreak).mData, streakString);
		      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(streakString, true, (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,mResultsScreenStreakViewport));
	      }
	      else
	      {
			  // Print length streak in other language = "xxx streak"
	    	  FlString streakString = new FlString(aCurrentScore.mStreak);
			  StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008)), 156).mData, streakString);
		      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(streakString, true, (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,mResultsScreenStreakViewport));
	      }
	   }
	   // Song failed: show the completion percentage instead of the points
	   else
	   {
		   // For a failed song, the points text shows mSongCompletePercent, then a percent sign,
		   // then string 157.
		   int aPercentageOfCompletion = aCurrentScore.mSongCompletePercent;
          FlString MessagePercent = new FlString( aPercentageOfCompletion);
          StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB("%", (MessagePercent));
          StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008)), 157).mData, MessagePercent);

	      StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(MessagePercent, true, aPointsCount);		
		  // Points count in yellow font
	      FlFont pFonts[] = new FlFont[2];
	      FlFont aYellowFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821)), 9);
	      FlFont aYellowFont2 = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont( (StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821)), 9);
	      pFonts[0] = aYellowFont;
	      pFonts[1] = aYellowFont2;
	      StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB (pFonts, (short)2, aPointsCount);
	   }
}

   /**
    * These are component IDs that GetEntryPoints looks up in mPackage. ID_RESULTS_SIDE_TENTACLE_1
    * is the first of eight consecutive sprite IDs.
    */
   public final static int ID_MESSAGE = -1;

   public final static int ID_RESULT_SONG_NAME = -1;

   public final static int ID_RESULT_SONG_NAME_VIEWPORT = -1; 

   public final static int ID_MUSICAL_INSTRUMENT_ICON_BACKGROUND_FIXED = 7; 

   public final static int ID_MUSICAL_INSTRUMENT_ICON = 8; 

   public final static int ID_RESULTS_DIFFICULTY_TEXT = 9; 

   public final static int ID_RESULTS_COMPLETION_TEXT = 10; 

   public final static int ID_RESULTS_SCREEN_CONTENT_VIEWPORT = 11; 

   public final static int ID_RESULTS_SCREEN_CONTENT_VIEWPORT_2 = 13; 

   public final static int ID_RESULTS_SCREEN_GLOBAL = 14; 

   public final static int ID_RESULTS_SCREEN_BOTTOM_INFO_VIEWPORT = 12; 

   // Viewport de la moitie droite (score/etoile/x streak)
   public final static int ID_RESULTS_SCORE_VIEWPORT = 24; 

   public final static int ID_RESULTS_STARS_VIEWPORT = 25; 

   public final static int ID_RESULTS_STREAK_VIEWPORT = 26; 

   // menu
   public final static int ID_RESULTS_SCROLLER = 23; 

   // pour le fond du message de fin
   public final static int ID_RESULTS_SIDE_TENTACLE_1 = 15; 

   public Text mSongNameText;

   /**
    * Created in Initialize and set to null in Unload; the null check in Unload keeps a repeated
    * Unload from touching it.
    */
   public TextTickerView mSongNameTicker;

   public Viewport mSongNameViewport;

   public Text mMessageText;

   public IndexedSprite mInstrumentBackgroundIconSprite;

   public IndexedSprite mInstrumentIconSprite;

   public Text mDifficultyText;

   public Text mCompletionText;

   public Viewport mResultsScreenContentViewport;

   public Viewport mResultsScreenContentViewport2;

   public Viewport mResultsGlobal;

   public Viewport mResultsScreenBottomInfoViewport;

   //viewport of the results datas (core, start, streak)
   public Viewport mResultsScreenScoreViewport;

   public Viewport mResultsScreenStarsViewport;

   public Viewport mResultsScreenStreakViewport;

   public Scroller mResultsScreenScroller;

   public Sprite[] mSideTentaclesSprites = new Sprite[8];

   public FlBitmap mResultsBackgroundTentaclesRedBitmap;

   /**
    * The ticker is detached from its viewport before being dropped. SaveGame is called before
    * SelectorMenu.Unload, after any Statistics changes made by UpdateResultLayout.
    */
   public void Unload() {
	  if (mSongNameTicker != null)
	  {
    	  StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, mSongNameTicker);
		  mSongNameTicker = null;
	  }
	    StaticHost0.ca_lanredex_flight_MediaPlayer_StopSoundFx$1385ff_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer);
      ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).SaveGame();
	  super.Unload();
   }
}
