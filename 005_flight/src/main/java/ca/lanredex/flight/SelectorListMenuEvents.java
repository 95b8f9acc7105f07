/*
 * Runs an event-selection menu: a horizontal selector of cities, each owning one vertical list of
 * event entries, plus a padlock screen for cities without entries, bronze, silver and gold totals,
 * twinkling sky stars and random fireworks. GetEntryPoints fetches the components from preloaded
 * packages, and Initialize, which relies on them, builds one selection per event for each city
 * with enough fans and restores the city stored in the current session. UpdateVisual re-lays out
 * the current city's list, captions and arrows each time the selection changes. OnCommand and
 * OnMsg restart the city animations and fill the session when an event is chosen, OnTime paces the
 * sky star and fireworks cycles, and Unload stops every time system and detaches what Initialize
 * attached.
 */
package ca.lanredex.flight;

public final class SelectorListMenuEvents extends SelectorListMenu
{
  /**
   * Size of the sky star array built in Initialize; Unload detaches this many slots, whatever
   * mNbSkyStars holds.
   */
  static final int MAX_SKY_STARS = 15;

  /**
   * Shown only while the current city's list has no entries; its caption is rebuilt from
   * mCityLockedString on every UpdateVisual.
   */
  public Text mCityLockedText;
  /**
   * Template holding a "[x]" placeholder for the required level and a character 175 marker for the
   * missing fan count; UpdateVisual fills a copy, so this one keeps both markers.
   */
  public FlString mCityLockedString;
  public Text mselectorCaptionText;
  /**
   * The three totals get their captions once in Initialize, each resized to the pixel width of its
   * number.
   */
  public Text mTotalBronzeAchieved;
  public Text mTotalSilverAchieved;
  public Text mTotalGoldAchieved;
  /**
   * Registered and unpaused at the end of Initialize and never restarted by the city navigation
   * code.
   */
  public TimeSystem mPlanetTimeSystem;
  /**
   * Restarted from zero whenever the current city changes, through OnCommand or OnMsg.
   */
  public TimeSystem mSurfaceTimeSystem;
  /**
   * OnTime watches its total time; at 400 it stops this system, generates the next stars and
   * starts mSkyStarArriveTimeSystem.
   */
  public TimeSystem mSkyStarGoAwayTimeSystem;
  public TimeSystem mSkyStarArriveTimeSystem;
  /**
   * Its first time-controlled element is a key-frame controller that OnTime points at a random sky
   * star before each shine.
   */
  public TimeSystem mSkyStarShineTimeSystem;
  public FlBitmapMap mSkyStarBitmapMap;
  /**
   * Number of sky stars in play; OnTime picks the shining star among the first mNbSkyStars slots,
   * and Unload detaches stars only when it is above zero.
   */
  public int mNbSkyStars;
  /**
   * Parent viewport of every sky star sprite; Initialize attaches all MAX_SKY_STARS of them here.
   */
  public Viewport mSkyStarViewport;
  public TimeSystem mBuildingsTimeSystem;
  public IndexedSprite mCityDetailsSprite;
  /**
   * Three bitmaps, entries 35 to 37, that OnTime swaps into the fireworks sprite's bitmap map
   * before each burst.
   */
  public FlBitmap[] mFireworksBitmaps = null;
  public IndexedSprite mFireworksIndexedSprite;
  /**
   * Compared in OnTime with the fireworks time system's total time; GetEntryPoints sets it to 120.
   */
  public int mFireworksDuration;
  public TimeSystem mFireworksTimeSystem;
  /**
   * Lower bound for the random horizontal position of a burst; the upper bound passed with it is
   * 320.
   */
  public short mFireworksMinX;
  public short mFireworksMinY;
  public short mFireworksMaxY;
  /**
   * Grows by each OnTime delta only while the fireworks time system is not registered, so the 1500
   * wait counts from the end of the previous burst.
   */
  public int mTimeElapsedSinceLastFireworks;
  /**
   * Same scheme for shines, but tied to the go-away system: it is held at zero while that system
   * is registered.
   */
  public int mTimeElapsedSinceLastShine;
  public IndexedSprite[] mSkyStars = null;
  public Text mEventUnlockText;
  /**
   * Created in the constructor with this menu as its owner, so it exists before GetEntryPoints or
   * Initialize run.
   */
  public ProgressionBar mProgressionBar;
  /**
   * Padlock sprite built in GetEntryPoints from bitmap entry 4 and attached to mSelector in
   * Initialize.
   */
  public Sprite mCityLockedSprite;
  public Sprite mSeparatorLineSprite;



  /**
   * Passes the title ID and list count to SelectorListMenu, then creates the progression bar that
   * Initialize, StartOpeningAnims and Unload use.
   */
  public SelectorListMenuEvents(int ID_title, int inNbListsItems)
  {
    super(ID_title, inNbListsItems);

    mProgressionBar = new ProgressionBar(this);
  }


  /**
   * Releases this menu's extra components and time systems before the base class unloads its own.
   */
  public final void Unload()
  {
    if(mCityLockedSprite != null)
    {
      // Detaching the padlock from mSelector takes it out of the city selector's children before
      // the reference is dropped.
      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCityLockedSprite);
      mCityLockedSprite = null;
    }
    if(this.mEventUnlockText != null)
    {
      this.mEventUnlockText = null;
    }
    if(this.mSeparatorLineSprite != null)
    {
      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, this.mSeparatorLineSprite);
      this.mSeparatorLineSprite = null;
    }
    if(this.mselectorCaptionText != null)
    {
      this.mselectorCaptionText = null;
    }


    // Clears the select softkey command that UpdateVisual set to 163.
    StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(0, this.mSelectSoftKey);

    //get rid of all time systems
    this.mPlanetTimeSystem.mTotalTime = 0;
    // Every time system is stopped the same way: total time zeroed, paused, removed from the
    // application time system, field cleared. Planet, surface, buildings and fireworks are used
    // without a null check, so Unload expects GetEntryPoints to have set them.
    this.mPlanetTimeSystem.mPaused = true;
    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mPlanetTimeSystem);
    this.mPlanetTimeSystem = null;

    this.mSurfaceTimeSystem.mTotalTime = 0;
    this.mSurfaceTimeSystem.mPaused = true;
    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mSurfaceTimeSystem);
    this.mSurfaceTimeSystem = null;

    // The shine system is checked for null before the same stop sequence.
    if(this.mSkyStarShineTimeSystem != null)
    {
      this.mSkyStarShineTimeSystem.mTotalTime = 0;
      this.mSkyStarShineTimeSystem.mPaused = true;
      StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mSkyStarShineTimeSystem);
      this.mSkyStarShineTimeSystem = null;
    }
    this.mBuildingsTimeSystem.mTotalTime = 0;
    this.mBuildingsTimeSystem.mPaused = true;
    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mBuildingsTimeSystem);
    this.mBuildingsTimeSystem = null;

    this.mFireworksTimeSystem.mTotalTime = 0;
    this.mFireworksTimeSystem.mPaused = true;
    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mFireworksTimeSystem);
    this.mFireworksTimeSystem = null;

    mFireworksBitmaps = null;

    // mView was registered in global time at the end of Initialize.
    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mView);

    if (mSkyStars != null)
    {
      // Stars are detached only when the array exists and mNbSkyStars is above zero; the loop then
      // covers all MAX_SKY_STARS slots, not just the active ones.
      if(mNbSkyStars > 0)
      {
        for(int i = 0; i < MAX_SKY_STARS; i++)
        {
          StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mSkyStars[i]);
        }
        mSkyStars = null;
      }
    }
    if (this.mSkyStarGoAwayTimeSystem != null)
    {
      this.mSkyStarGoAwayTimeSystem.mTotalTime = 0;
      this.mSkyStarGoAwayTimeSystem.mPaused = true;
      StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mSkyStarGoAwayTimeSystem);
      // Go-away and arrive additionally get UnRegisterAll, a call the other time systems here do
      // not receive.
      StaticHost0.ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(this.mSkyStarGoAwayTimeSystem);
      this.mSkyStarGoAwayTimeSystem = null;
    }
    if (this.mSkyStarArriveTimeSystem != null)
    {
      this.mSkyStarArriveTimeSystem.mTotalTime = 0;
      this.mSkyStarArriveTimeSystem.mPaused = true;
      StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this.mSkyStarArriveTimeSystem);
      StaticHost0.ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(this.mSkyStarArriveTimeSystem);
      this.mSkyStarArriveTimeSystem = null;
    }
    if (this.mSkyStarViewport != null)
    {
      //every sky star used this viewport, so it is detached last
      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, this.mSkyStarViewport);
      this.mSkyStarViewport = null;
    }

    // The progression bar is unloaded before super.Unload so it is released while the base scene
    // still holds its viewport.
    StaticHost0.ca_lanredex_flight_ProgressionBar_Unload_SB(this.mProgressionBar);


    // The base class unloads last, after every component this subclass added has been detached.
    super.Unload();
  }



  /**
   * Rebuilds the current city's screen from its list: padlock or list, unlock hint, fonts and
   * placement of the selected row, row heights and stacking, locked-city caption, and scroller
   * arrows. Called after each city change, from Initialize and from ReceiveFocus.
   */
  public final void UpdateVisual()
  {

    // ----------- enable stuff ------------
    Selector ListSelector = StaticHost0.ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(mSelector.mCurrentSelectionIndex, this);
    // Despite its name this holds the current city list's selected row index, later used to place
    // the yellow selection sprite.
    int ZePreviousElemCount = ListSelector.mCurrentSelectionIndex;

    int ZeElementCount = ListSelector.mNumElements;

    // The top text viewport is detached first and reattached only to the selected row below, so an
    // empty list leaves it detached.
    StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, this.mTopTextViewport);


    // An empty list means the city was skipped in Initialize for lack of fans; this flag then
    // swaps the list decorations for the padlock and locked text.
    boolean adjustedCityCondition = (ZeElementCount == 0);

    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(adjustedCityCondition, this.mCityLockedSprite);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(adjustedCityCondition, this.mCityLockedText);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(!adjustedCityCondition, this.mselectorCaptionText);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(!adjustedCityCondition, this.mEventUnlockText);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(!adjustedCityCondition, this.mSeparatorLineSprite);
    // The select softkey is disabled as well as hidden for an empty list; the unlock branch below
    // can switch it back.
    StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(!adjustedCityCondition, this.mSelectSoftKey.mSoftkey);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(!adjustedCityCondition, this.mSelectSoftKey.mSoftkey);

    // Command 163 is one of the three that OnCommand turns into 140 after filling the session.
    StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(163, this.mSelectSoftKey);


    // Row work runs only for a selected index inside the list; with an empty list the index cannot
    // pass the upper bound, so the block is skipped.
    if (ZePreviousElemCount >= 0 && ZePreviousElemCount < ZeElementCount)
    {
      for (int eventIndex = 0; eventIndex < ZeElementCount; eventIndex++)
      {
        if (eventIndex == ZePreviousElemCount)
        {
          int selectedCityIndex = mSelector.mCurrentSelectionIndex;
          BWTCity selectedCity = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(selectedCityIndex,
            ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
          StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(this.mListSelectors[selectedCityIndex].mCurrentSelectionIndex,
            selectedCity);
        }
      }

      // Fetched from the facade by the same index used for mListSelectors, so city index and list
      // index must stay in step.
      int cityIndex = mSelector.mCurrentSelectionIndex;
      BWTCity city = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(cityIndex,
        ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);

      //detach the yellow selection while the entries are rebuilt
      Viewport previousComponent = mYellowSelectionSprite.m_pViewport;
      // The yellow selection sprite is detached while rows are changed; its former viewport is
      // kept in previousComponent.
      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mYellowSelectionSprite);

      // One list row per event is assumed here, which holds because Initialize adds exactly one
      // selection per event of an unlocked city.
      int eventCount = city.mEventList.mVector.size();
      int currentEventIndex = this.mListSelectors[cityIndex].mCurrentSelectionIndex;

      // Rows are restyled only when the context reports the city unlocked; otherwise they keep
      // their previous fonts and visibility.
      if (StaticHost0.ca_lanredex_flight_BWTContext_IsCityUnlocked_SB(city, city.mContext))
      {
        for (int eventIndex = 0; eventIndex < eventCount; eventIndex++)
        {
          BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(eventIndex, city);
          Selection selection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(eventIndex,
            this.mListSelectors[cityIndex]);

          // Only the selected row gets the unlock check, the top text and the selected fonts; the
          // other rows take the unselected fonts in the else branch.
          if (eventIndex == currentEventIndex)
          {
            // An unlocked event enables and shows the select softkey and hides the unlock hint.
            if (StaticHost0.ca_lanredex_flight_BWTContext_IsEventUnlocked_SB(event, event.mContext))
            {
              StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, this.mEventUnlockText);
              StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, this.mSelectSoftKey.mSoftkey);
              StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, this.mSelectSoftKey.mSoftkey);
            }
            else
            {
              // A locked event hides and disables the select softkey and shows a hint naming how
              // many more records of the needed kind are required.
              StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, this.mEventUnlockText);
              StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(false, this.mSelectSoftKey.mSoftkey);
              StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, this.mSelectSoftKey.mSoftkey);

              // number of records still needed to unlock this event
              int recordsMissing = 0;
              // Requirement type 1 compares with the easy (bronze) count, 2 with medium (silver),
              // 3 with hard (gold). Example: 12 gold records required, 5 held gives 7. Any other
              // type leaves 0, and a count above the requirement gives a negative number.
              FlString placeholderString = new FlString("[x]");
              RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
              int countBronze = StaticHost0.ca_lanredex_flight_BWTContext_GetEasyCount_SB(facade.mContext);
              int countSilver = StaticHost0.ca_lanredex_flight_BWTContext_GetMediumCount_SB(facade.mContext);
              int countGold = StaticHost0.ca_lanredex_flight_BWTContext_GetHardCount_SB(facade.mContext);
              switch (StaticHost0.ca_lanredex_flight_BWTEvent_GetRequirementType_SB(event))
              {
                case 1:
                  recordsMissing = StaticHost0.ca_lanredex_flight_BWTEvent_GetRecordsRequired_SB(event) - countBronze;
                  break;
                case 2:
                  recordsMissing = StaticHost0.ca_lanredex_flight_BWTEvent_GetRecordsRequired_SB(event) - countSilver;
                  break;
                case 3:
                  recordsMissing = StaticHost0.ca_lanredex_flight_BWTEvent_GetRecordsRequired_SB(event) - countGold;
                  break;
                default:
                  break;
              }
              FlString recordsMissingString = new FlString(recordsMissing);
              // Template entry 21 from the string package; it is assumed to contain "[x]" for the
              // number.
              FlString unlockString = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                21));
              // The placeholder is found in the template and that many characters are replaced by
              // the number, so "[x]" becomes e.g. "7".
              StaticHost0.ca_lanredex_flight_FlString_ReplaceStringAt_SB(
                StaticHost0.ca_lanredex_flight_FlString_FindSubstring_SB(placeholderString, unlockString),
                recordsMissingString,
                StaticHost0.ca_lanredex_flight_StringUtils_StringLen(placeholderString.mData),
                unlockString);

              // Two fonts, entries 7 and 13 of the font package, are set on the hint after its
              // caption is built.
              FlFont[] unlockFonts = new FlFont[2];
              FlFont secondFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                13);
              unlockFonts[0] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                7);
              unlockFonts[1] = secondFont;

              // The letter B, S or G matching the requirement type is combined with the hint
              // through SetupMultiFontString; an unknown type leaves the old caption in place
              // while the fonts are still set.
              switch (StaticHost0.ca_lanredex_flight_BWTEvent_GetRequirementType_SB(event))
              {
                case 1:
                  StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(
                    StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_SetupMultiFontString(new FlString("B"),
                      new FlString(unlockString)),
                    true,
                    this.mEventUnlockText);
                  break;
                case 2:
                  StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(
                    StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_SetupMultiFontString(new FlString("S"),
                      new FlString(unlockString)),
                    true,
                    this.mEventUnlockText);
                  break;
                case 3:
                  StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(
                    StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_SetupMultiFontString(new FlString("G"),
                      new FlString(unlockString)),
                    true,
                    this.mEventUnlockText);
                  break;
                default:
                  break;
              }
              StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(unlockFonts, (short) 2, this.mEventUnlockText);
            }

            // the selected entry is shown through the top text viewport instead
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false,
              StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, selection));
            // Child 0 of the top text viewport is the Text that Initialize created there; it
            // receives the event's first description.
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(
              StaticHost0.ca_lanredex_flight_BWTEvent_GetFirstDescriptionString_SB(event),
              true,
              (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTopTextViewport));
            Text topText = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTopTextViewport);
            StaticHost0.ca_lanredex_flight_Text_SetFont_SB(mSelectedFont, topText);
            // Reattaching the top text viewport to the selected row makes it move with that row;
            // (14, 2) is relative to the row.
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(selection, this.mTopTextViewport);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short) 14, (short) 2, this.mTopTextViewport);

            // Both font slots take entry 5, so the selected text is drawn in one font.
            FlFont[] selectedFonts = new FlFont[2];
            FlFont firstSelectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
              StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
              5);
            FlFont secondSelectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
              StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
              5);
            selectedFonts[0] = firstSelectedFont;
            selectedFonts[1] = secondSelectedFont;
            StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(selectedFonts, (short) 2,
              (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTopTextViewport));

            Text topTextToResize = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTopTextViewport);
            // The Text is sized to the width of its first line and one line height, so only the
            // first line is laid out.
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
              ((Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTopTextViewport)).mLinesWidth[0],
              (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(
                ((Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTopTextViewport)).mFont),
              topTextToResize);
          }
          else
          {
            // Unselected rows take fonts 7 and 9 and are made visible again, undoing the hide from
            // a time they were selected.
            FlFont[] unselectedFonts = new FlFont[2];
            FlFont firstUnselectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
              StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
              7);
            FlFont secondUnselectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
              StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
              9);
            unselectedFonts[0] = firstUnselectedFont;
            unselectedFonts[1] = secondUnselectedFont;
            StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(unselectedFonts, (short) 2,
              (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, selection));
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true,
              StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, selection));
          }
        }
      }
      //move previous yellow selection
      if (mYellowSelectionSprite.m_pViewport != null)
      {
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(previousComponent, mYellowSelectionSprite);
        StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(mYellowSelectionSprite, mYellowSelectionSprite.m_pViewport);
        // Invalidate
        StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mYellowSelectionSprite);
      }

      // Tickers are updated after the rows get their fonts and before the yellow selection moves.
      StaticHost0.ca_lanredex_flight_SelectorListMenu_UpdateTickers_SB(this);

      // set the viewport of the yellow selection to the new selection
      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(
        StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(ZePreviousElemCount, ListSelector), mYellowSelectionSprite);

      // The yellow selection sits at (2, 0) inside the selected row.
      StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)2, (short)0, mYellowSelectionSprite);

      // Sent to the back of the row's children and invalidated so it is redrawn at its new place.
      StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(mYellowSelectionSprite, mYellowSelectionSprite.m_pViewport);
      StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mYellowSelectionSprite);
    }


    // The selector is fetched again for the layout pass.
    Selector refreshedSelector = StaticHost0.ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(mSelector.mCurrentSelectionIndex, this);

    int refreshedElementCount = refreshedSelector.mNumElements;
    int refreshedSelectionIndex = refreshedSelector.mCurrentSelectionIndex;

    // iterate over all selections
    for (int itCurrentElementIndex = 0; itCurrentElementIndex < refreshedElementCount; itCurrentElementIndex++)
    {
      // The selected row is 21 high and the others 17, all 224 wide, replacing the 23 set when
      // Initialize built the rows.
      if (itCurrentElementIndex == refreshedSelectionIndex)
      {
        // set the size of the selection at the index to 21
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
          (short)224,
          (short)21,
          StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(itCurrentElementIndex, refreshedSelector));
      }
      else
      {
        // set the size of the selection at the index to 17
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
          (short)224,
          (short)17,
          StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(itCurrentElementIndex, refreshedSelector));
      }
      // place the selection right below the previous one
      if(itCurrentElementIndex > 0)
      {
        // Each row after the first is placed at left 0, directly under the row above. Example with
        // selection at index 1 and row 0 at top T: row 0 is 17 high, row 1 starts at T+17 and is
        // 21 high, row 2 starts at T+38. Row 0 keeps its own top.
        Selection currentSelection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(itCurrentElementIndex, refreshedSelector);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
          (short)0,
          (short)(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(itCurrentElementIndex-1, refreshedSelector).mRect_top +
                  StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(itCurrentElementIndex-1, refreshedSelector).mRect_height),
          currentSelection);
      }
    }

    // This block runs for every city, locked or not; only the visibility set earlier decides
    // whether its result is seen.
    FlString cityLockedCopy = new FlString(mCityLockedString);
    FlString placeholderString = new FlString("[x]");

    int lockedCityIndex = mSelector.mCurrentSelectionIndex;

    FlString LockedCityString = new FlString(cityLockedCopy);

    BWTCity lockedCity = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(lockedCityIndex,
      ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);

    FlString requiredLevelString;
    // A city with a required level shows that level's name, string entry 130 plus the level index
    // (index 2 gives 132); otherwise a single space goes in.
    if (lockedCity.mRequiredLevel != null)
    {
      int requiredLevelStringId = 130 + lockedCity.mRequiredLevel.mIndex;
      requiredLevelString = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
        StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
        requiredLevelStringId);
    }
    else
    {
      requiredLevelString = new FlString(" ");
    }
    FlString UnlockHintString = new FlString(requiredLevelString);
    // The level name is upper-cased before it replaces "[x]".
    StaticHost0.ca_lanredex_flight_FlString_ToUpper_SB(UnlockHintString);

    // Fans still missing: the city's required fans minus the fans achieved; e.g. 5000 required and
    // 3200 achieved gives 1800.
    int fansMissing = StaticHost0.ca_lanredex_flight_BWTCity_GetRequiredFans_SB(
        StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(lockedCityIndex,
          ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade))
      - StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB(
        ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade.mContext);

    // "[x]" in the copied template is replaced by the level name first; the fan count goes in at
    // character 175 next.
    StaticHost0.ca_lanredex_flight_FlString_ReplaceStringAt_SB(
      StaticHost0.ca_lanredex_flight_FlString_FindSubstring_SB(placeholderString, LockedCityString),
      UnlockHintString,
      StaticHost0.ca_lanredex_flight_StringUtils_StringLen(placeholderString.mData),
      LockedCityString);

    // character 175 marks where the missing fan count goes
    StaticHost0.ca_lanredex_flight_Utilities_ReplaceCharInString(
      LockedCityString,
      (short)175,
      new FlString(fansMissing));

    StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(LockedCityString, true, this.mCityLockedText);

    // The cast applies to the line height only, which is then multiplied by the line count.
    // Example: line height 12 and 2 lines give 198 - 24 = 174, the top of the locked text, so
    // longer text starts higher.
    int textHeight = 198 - (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(this.mCityLockedText.mFont)
      * this.mCityLockedText.mLineCount;

    // center the padlock between the list top and the text
    short spriteHeight = (short)((textHeight - 47 - 62 - this.mCityLockedSprite.mRect_height) / 2 + 62);

    // The padlock keeps its left and gets top (textHeight - 47 - 62 - spriteHeight) / 2 + 62 with
    // integer division. Example: textHeight 174 and sprite height 40 give (174 - 109 - 40) / 2 +
    // 62 = 12 + 62 = 74.
    StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(this.mCityLockedSprite.mRect_left, spriteHeight, this.mCityLockedSprite);

    // The locked text goes at left 52 with its top at textHeight, so it ends near 198.
    StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)52, (short)textHeight, this.mCityLockedText);

    // Child 1 of the current list selector is taken as a viewport whose children 0 and 1 are the
    // left and right arrows.
    Viewport currentViewport = (Viewport)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, ListSelector);

    //scroller arrows that are children of the selector viewport
    Selection LeftArrowSelection = (Selection)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, currentViewport);
    Selection RightArrowSelection = (Selection)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, currentViewport);

    // Arrows are hidden for zero or one entry and shown for two or more.
    if( ZeElementCount <= 1)
    {
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, RightArrowSelection);
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, LeftArrowSelection);
    }
    else
    {
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, RightArrowSelection);
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, LeftArrowSelection);
    }

    // The base update runs last, after this menu has set visibility, sizes and positions.
    super.UpdateVisual();
  }


  /**
   * Handles start and city navigation commands and forwards the rest; for a start the forwarded
   * command becomes 140.
   */
  public final boolean OnCommand(int command)
  {
    int forwardedCommand = command;
    // 163, 164 and 165 all start the selected event; Initialize gives unlocked rows command 163.
    if (command == 163 || command == 164 || command == 165)
    {
      int XcityIndex = mSelector.mCurrentSelectionIndex;
      int eventIndex = mListSelectors[XcityIndex].mCurrentSelectionIndex;

      BWTSession sessionObj = (BWTSession)StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(
        ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);

      BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(eventIndex,
        StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(XcityIndex,
          ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade));

      // The session receives the city and event indexes and the event's instrument, difficulty and
      // venue; the instrument is stored twice, as current and old.
      sessionObj.mCityId = XcityIndex;
      sessionObj.mEventId = eventIndex;
      int instrument = event.mInfo.mInstrument;
      sessionObj.mInstrument = instrument;
      sessionObj.mOldInstrument = instrument;
      sessionObj.mDifficulty = event.mInfo.mDifficulty;
      sessionObj.mVenue = event.mInfo.mVenueId;
      // The event's own song ID wins; -1 falls back to the song ID in the event info.
      int songId = event.mSongId;
      if (songId == -1)
      {
        songId = event.mInfo.mSongId;
      }
      sessionObj.mSongId = songId;

      // After the session is filled, the base class gets 140 instead of the original command.
      forwardedCommand = 140;
    }
    // -77 steps to the previous city and -78 to the next, with wrap-around at both ends.
    if (command == -77 || command == -78)
    {
      int cityIndex = mSelector.mCurrentSelectionIndex;

      // Example with 10 cities: -77 at index 0 selects 9, and -78 at index 9 selects 0.
      if (command == -77)
      {
        // wrap around to the last city
        if (cityIndex - 1 < 0)
        {
          StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(
            mSelector.mNumElements - 1/*Selected element*/,
            false /*Direction*/,
            false /* Single or Multiple*/,
            true    /* Center the other selection */,
            this.mSelector);
        }
        else
        {
          StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(
            cityIndex - 1/*Selected element*/,
            false /*Direction*/,
            false /* Single or Multiple*/,
            true    /* Center the other selection */,
            this.mSelector);
        }
      } else if (command == -78)
      {
        // wrap around to the first city
        if (cityIndex + 1 == mSelector.mNumElements)
        {
          StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(
            0/*Selected element*/,
            false /*Direction*/,
            false /* Single or Multiple*/,
            true    /* Center the other selection */,
            this.mSelector);
        }
        else
        {
          StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(
            cityIndex + 1/*Selected element*/,
            false /*Direction*/,
            false /* Single or Multiple*/,
            true    /* Center the other selection */,
            this.mSelector);
        }
      }
      // Each city animation is reset to zero and paused, registered in global time, then unpaused
      // so it plays from the start.
      mSurfaceTimeSystem.mTotalTime = 0;
      mSurfaceTimeSystem.mPaused = true;
      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSurfaceTimeSystem);
      mSurfaceTimeSystem.mPaused = false;
      // The shine system is only reset and paused here; OnTime registers it again when the next
      // shine is due.
      mSkyStarShineTimeSystem.mTotalTime = 0;
      mSkyStarShineTimeSystem.mPaused = true;
      mSkyStarGoAwayTimeSystem.mTotalTime = 0;
      mSkyStarGoAwayTimeSystem.mPaused = true;
      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSkyStarGoAwayTimeSystem);
      mSkyStarGoAwayTimeSystem.mPaused = false;
      mBuildingsTimeSystem.mTotalTime = 0;
      mBuildingsTimeSystem.mPaused = true;
      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mBuildingsTimeSystem);
      mBuildingsTimeSystem.mPaused = false;
      // The horizontal selection handler runs before UpdateVisual so the screen is rebuilt for the
      // new city.
      StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_OnHorizontalSelectionChanged_SB(
          true /*Center the selection*/, this);
      UpdateVisual();
    }
    // Returns the base class result for the command, changed to 140 only for starts.
    return super.OnCommand(forwardedCommand);
  }

  /**
   * Builds the event lists and decorations after the base class is initialized; needs
   * GetEntryPoints to have filled the components and list selectors.
   */
  public final void Initialize()
  {
    super.Initialize();

    // The padlock becomes a child of the city selector at (92, 25); UpdateVisual later moves it
    // vertically.
    StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this.mSelector, mCityLockedSprite);

    StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
      (short)92,
      (short)25,
      mCityLockedSprite);


    // The top text viewport is 196 wide, the same width event names are cut to, and one
    // selected-font line high.
    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
      (short)196,
      (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(this.mSelectedFont),
      this.mTopTextViewport);


    // text used to show the selected entry
    Text requiredStringText = new Text();
    // This Text is child 0 of the top text viewport, the index UpdateVisual uses to reach it.
    StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(
      mTopTextViewport,
      requiredStringText);
    StaticHost0.ca_lanredex_flight_Text_SetFont_SB(mSelectedFont, requiredStringText);


    RBFacade Ze_ZeFacade2 = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;

    // Ten cities, matching the ten list selectors filled in GetEntryPoints.
    for(
      int itCurrentCityIndex = 0;
      itCurrentCityIndex < 10;
      itCurrentCityIndex++)
    {
      // only cities with enough fans get their event list
      if(StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB(Ze_ZeFacade2.mContext)
         >= StaticHost0.ca_lanredex_flight_BWTCity_GetRequiredFans_SB(
              StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(itCurrentCityIndex, Ze_ZeFacade2))
      )
      {
        // A city short of fans gets no selections, so its list stays empty and UpdateVisual shows
        // the padlock.
        BWTCity city = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(itCurrentCityIndex,
          ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        int eventCount = city.mEventList.mVector.size();
        //loop through events of the city
        for(int itCurrentEventIndex = 0;
          itCurrentEventIndex < eventCount;
          itCurrentEventIndex++)
        {
          Scroller ZeScroller = this.mListSelectors[itCurrentCityIndex];

          BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(itCurrentEventIndex,
            city );

          // The current count is used as the insert index, so each new selection is appended.
          int currentSelector = ZeScroller.mNumElements;

          Selection newselect = new Selection();

          FlString ZeTranslation = StaticHost0.ca_lanredex_flight_BWTEvent_GetFirstDescriptionString_SB(event);

          // Names are cut with an ellipsis to 196 pixels measured in the selected font, so they
          // also fit once shown selected.
          StaticHost0.ca_lanredex_flight_Utilities_UpdateLongStringWithEllipsis(
            ZeTranslation,
            this.mSelectedFont,
            196);

          FlFont unselectedFont = this.mUnSelectedFont;
          // Each row's text is sized to 196 by one selected-font line, drawn in the unselected
          // font and placed at (14, 0) inside its selection.
          Text requiredStringText2 = new Text();
          StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
            (short)196,
            (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(this.mSelectedFont),
            requiredStringText2);
          StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(
            ZeTranslation,
            true,
            requiredStringText2);
          StaticHost0.ca_lanredex_flight_Text_SetFont_SB(unselectedFont, requiredStringText2);

          StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(
            newselect,
            requiredStringText2);

          StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
            (short)14,
            (short)0,
            requiredStringText2);

          // locked events get no command
          int selectionCommand = 0;
          // Only unlocked events get command 163; locked rows carry 0, though they are still
          // enabled and focusable.
          if (StaticHost0.ca_lanredex_flight_BWTContext_IsEventUnlocked_SB(event, event.mContext))
          {
            selectionCommand = 163;
          }
          newselect.mCommand = (short)selectionCommand;

          // 23 is only the starting height; UpdateVisual sets 21 or 17.
          StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
            (short)224,
            (short)23,
            newselect);
          StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(
            true,
            newselect);
          // Subtype 12 is set on every event row built here.
          newselect.mSubtype = 12;

          StaticHost0.ca_lanredex_flight_Utilities_AddElement(
            ZeScroller,
            newselect,
            currentSelector);
        }

        // The vertical selector is initialized right after its rows are added.
        StaticHost0.ca_lanredex_flight_SelectorListMenu_InitializeVerticalSelector_SB(
          itCurrentCityIndex,
          this);
      }
    }

    // Runs initialization again for every non-empty list, including those already done in the loop
    // above.
    for(int itCurrentCityIndex = 0;
      itCurrentCityIndex < 10;
      itCurrentCityIndex++)
    {
      if(this.mListSelectors[itCurrentCityIndex].mNumElements > 0 )
      {
        StaticHost0.ca_lanredex_flight_SelectorListMenu_InitializeVerticalSelector_SB(
          itCurrentCityIndex,
          this);
      }
    }

    int currentCityIndex;

    // The city stored in the current session becomes the initial city.
    currentCityIndex = ((BWTSession)StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(
      ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade)).mCityId;

    // Accepts indexes from 0 to mNumElements inclusive before selecting.
    if (currentCityIndex >= 0 && currentCityIndex <= this.mSelector.mNumElements)
    {
      StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(
          currentCityIndex/*Selected element*/,
          false /*Direction*/,
          false /* Single or Multiple*/,
          true    /* Center the other selection */,
          this.mSelector);
    }
    //stars counter

    RBFacade Ze_ZeFacade3 = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;

    // Bronze, silver and gold totals come from the easy, medium and hard counts.
    int countBronze = StaticHost0.ca_lanredex_flight_BWTContext_GetEasyCount_SB(Ze_ZeFacade3.mContext);
    int countSilver = StaticHost0.ca_lanredex_flight_BWTContext_GetMediumCount_SB(Ze_ZeFacade3.mContext);
    int countGold = StaticHost0.ca_lanredex_flight_BWTContext_GetHardCount_SB(Ze_ZeFacade3.mContext);

    // Each total's width is set to its caption's pixel width in its own font, keeping its height.
    StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( countBronze ), true, this.mTotalBronzeAchieved );

    Text text = this.mTotalBronzeAchieved;
    FlFont font = mTotalBronzeAchieved.mFont;
    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
      (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mTotalBronzeAchieved), font),
      mTotalBronzeAchieved.mRect_height,
      text);


    StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( countSilver ), true, this.mTotalSilverAchieved );
    text = this.mTotalSilverAchieved;
    font = mTotalSilverAchieved.mFont;
    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
      (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mTotalSilverAchieved), font),
      mTotalSilverAchieved.mRect_height,
      text);


    StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( new FlString( countGold ), true, this.mTotalGoldAchieved );
    text = this.mTotalGoldAchieved;
    font = mTotalGoldAchieved.mFont;
    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
      (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mTotalGoldAchieved), font),
      mTotalGoldAchieved.mRect_height,
      text);

    //sky stars
    mSkyStars = new IndexedSprite[MAX_SKY_STARS];
    // All MAX_SKY_STARS sprites are created at once and share one bitmap map.
    for(int i = 0; i < MAX_SKY_STARS; i++)
    {
      mSkyStars[i] = new IndexedSprite();

      IndexedSprite skyStar = mSkyStars[i];
      skyStar.mBmpMap = mSkyStarBitmapMap;

      // Each star is set to the frame it already holds, which applies it through the bitmap map
      // just assigned.
      StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(
        skyStar.mCurrentFrame,
        skyStar);

      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mSkyStarViewport, mSkyStars[i]);
    }

    // UpdateVisual runs before the horizontal selection handler and star generation.
    UpdateVisual();

    StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_OnHorizontalSelectionChanged_SB(true /*Center the selection*/, this);

    StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_GenerateNewSkyStars_SB(this);

    // The planet animation starts here and, unlike the others, is not restarted on a city change.
    StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mPlanetTimeSystem);
    mPlanetTimeSystem.mPaused = false;
    StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mView);

    // Viewport entry 0 of package 262152 is handed to the base scene as the progression bar
    // viewport, before the bar is initialized.
    StaticHost0.ca_lanredex_flight_BaseScene_InsertProgressionBarViewport_SB(
      StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(
        StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(262152),
        0),
      this);

    StaticHost0.ca_lanredex_flight_ProgressionBar_Initialize_SB(
      false,
      this.mProgressionBar);
  }




  //since we can dirty the vertical selector in multiple ways, let's centralize this in one place
  public final boolean OnMsg(
    Component co,
    int type,
    int message)
  {
    // A -124 message from a component inside mSelector, its viewport's viewport, triggers the
    // city-change restarts; the check reads co.m_pViewport, so such a component must have a
    // viewport.
    if (type == -124 &&
              co.m_pViewport.m_pViewport == mSelector)
    {
      mSurfaceTimeSystem.mTotalTime = 0;
      mSurfaceTimeSystem.mPaused = true;
      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSurfaceTimeSystem);
      mSurfaceTimeSystem.mPaused = false;
      mSkyStarShineTimeSystem.mTotalTime = 0;
      mSkyStarShineTimeSystem.mPaused = true;
      mSkyStarGoAwayTimeSystem.mTotalTime = 0;
      mSkyStarGoAwayTimeSystem.mPaused = true;
      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSkyStarGoAwayTimeSystem);
      mSkyStarGoAwayTimeSystem.mPaused = false;
      mBuildingsTimeSystem.mTotalTime = 0;
      mBuildingsTimeSystem.mPaused = true;
      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mBuildingsTimeSystem);
      mBuildingsTimeSystem.mPaused = false;
      // Unlike OnCommand, this path does not call UpdateVisual itself.
      StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_OnHorizontalSelectionChanged_SB(true /*Center the selection*/, this);
    }
    // Returns true only when the base class handles the message.
    if (super.OnMsg(co, type, message))
    {
      return true;
    }
    return false;
  }

  /**
   * Drives three timed cycles: star replacement after the go-away animation, random shines and
   * random fireworks.
   */
  public final void OnTime(
    int totalTime,
    int deltaTime)
  {
    // After 400 units of go-away time the system is stopped, new stars are generated and the
    // arrive animation starts.
    if (mSkyStarGoAwayTimeSystem.mTotalTime >= 400)
    {
      mSkyStarGoAwayTimeSystem.mTotalTime = 0;
      mSkyStarGoAwayTimeSystem.mPaused = true;
      StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSkyStarGoAwayTimeSystem);
      //generate next sky stars
      StaticHost0.ca_lanredex_flight_SelectorListMenuEvents_GenerateNewSkyStars_SB(this);
      //launch the arrive animation
      mSkyStarArriveTimeSystem.mTotalTime = 0;
      // Arrive is removed before registering, so it restarts from zero even if it was still
      // running.
      mSkyStarArriveTimeSystem.mPaused = true;
      StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSkyStarArriveTimeSystem);
      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSkyStarArriveTimeSystem);
      mSkyStarArriveTimeSystem.mPaused = false;
    }
    // The shine counter grows only while go-away is not registered, so no shine starts
    // mid-replacement.
    if(!StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mSkyStarGoAwayTimeSystem))
    {
      mTimeElapsedSinceLastShine += deltaTime;
    }
    else
    {
      mTimeElapsedSinceLastShine = 0;
    }
    // Every 1500 units a shine is started.
    if (mTimeElapsedSinceLastShine >= 1500)
    {
      mTimeElapsedSinceLastShine = 0;
      mSkyStarShineTimeSystem.mTotalTime = 0;
      mSkyStarShineTimeSystem.mPaused = true;
      // make a random sky star shine
      Controller handySkyStarShineController;
      // The shine controller is the first time-controlled element of the shine system.
      handySkyStarShineController = (KeyFrameController)mSkyStarShineTimeSystem.mTimeControlleds.elementAt(0);
      // Random index from 0 to mNbSkyStars - 1, so only active stars shine.
      handySkyStarShineController.mControllee = this.mSkyStars[StaticHost0.ca_lanredex_flight_FlMath_Random(0,this.mNbSkyStars-1)];
      handySkyStarShineController.mControlledValueCode = handySkyStarShineController.mControlledValueCode;
      // Start state 0 restarts the key frames for the newly chosen star.
      handySkyStarShineController.mStartState = 0;

      StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSkyStarShineTimeSystem);
      mSkyStarShineTimeSystem.mPaused = false;
    }

    // Fireworks waiting time grows only while the fireworks system is not registered.
    if(!StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mFireworksTimeSystem))
    {
      mTimeElapsedSinceLastFireworks += deltaTime;
    }
    // When a burst has run mFireworksDuration units the system is stopped and the sprite hidden,
    // and waiting starts again.
    if (mFireworksTimeSystem.mTotalTime >= mFireworksDuration)
    {
      mFireworksTimeSystem.mTotalTime = 0;
      mFireworksTimeSystem.mPaused = true;
      StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mFireworksTimeSystem);
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mFireworksIndexedSprite);
    }
    // After 1500 units of waiting a new burst starts and the counter resets.
    if (mTimeElapsedSinceLastFireworks >= 1500)
    {
      mTimeElapsedSinceLastFireworks = 0;

      //select random fireworks
      int fireworks = StaticHost0.ca_lanredex_flight_FlMath_Random(0, 2);
      // A random index from 0 to 2 picks one of the three bitmaps.
      mFireworksIndexedSprite.mBmpMap.mReferenceBitmap = mFireworksBitmaps[fireworks];

      //set location of the fireworks
      StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
        (short)(StaticHost0.ca_lanredex_flight_FlMath_Random( mFireworksMinX, (short)320)
          - ((mFireworksIndexedSprite.mRect_width)/2)),
        StaticHost0.ca_lanredex_flight_FlMath_Random( mFireworksMinY, mFireworksMaxY),
        mFireworksIndexedSprite);

      // Frame 0, visible, then the fireworks time system starts with repeat 0.
      StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, mFireworksIndexedSprite);
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mFireworksIndexedSprite);

      StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(mFireworksTimeSystem, 0 /*repeat*/ );
    }
  }


  /**
   * Reselects the session's city, rebuilds the screen, and moves focus to the selected event row.
   */
  public final void ReceiveFocus()
  {
    super.ReceiveFocus();
    int currentCityIndex;

    currentCityIndex = ((BWTSession)StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(
      ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade)).mCityId;

    // Same inclusive range check as Initialize; UpdateVisual runs only when the city is
    // reselected.
    if (currentCityIndex >= 0 && currentCityIndex <= this.mSelector.mNumElements)
    {
      StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(
          currentCityIndex/*Selected element*/,
          false /*Direction*/,
          false /* Single or Multiple*/,
          true    /* Center the other selection */,
          this.mSelector);

      UpdateVisual();
    }

    // Focus goes to the selected row of the current city's list.
    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(
      StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(
          mListSelectors[mSelector.mCurrentSelectionIndex].mCurrentSelectionIndex,
          mListSelectors[mSelector.mCurrentSelectionIndex]),
      StaticHost0.rockband2_mFrameworkGlobals.application );
  }

  /**
   * Fetches this menu's components after the base class fetches its own; every call here must run
   * before Initialize.
   */
  public final void GetEntryPoints()
  {
    super.GetEntryPoints();
    // Package 1572912 holds most components; string entries come from package -2143322008.
    this.mYellowSelectionSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetComponent(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      15);


    this.mCityLockedText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      5);

    // Template entry 79 becomes mCityLockedString.
    this.mCityLockedString = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
      79);

    this.mselectorCaptionText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      6);

    // List selectors for the ten cities are entries 16 to 25, each capped at 8 elements.
    for (int i = 0; i < 10; i++)
    {
      this.mListSelectors[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelector( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
          16 + i);
      StaticHost0.ca_lanredex_flight_Scroller_SetMaxNumElements_SB(
          8,
          this.mListSelectors[i]);
    }

    // The padlock is a new Sprite given bitmap entry 4.
    mCityLockedSprite = new Sprite();
    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(
        StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(
          StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
          4),
      mCityLockedSprite);

    this.mSeparatorLineSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      7);

    //bottom labels
    this.mTotalBronzeAchieved = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      12);

    this.mTotalSilverAchieved = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      13);

    this.mTotalGoldAchieved = StaticHost0.ca_lanredex_flight_EntryPoint_GetText( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      14);

    // Time system entries: planet 26, surface 27, buildings 28, go-away 32, arrive 33, shine 34,
    // fireworks 39.
    this.mPlanetTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      26);


    mSurfaceTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      27);

    mSkyStarGoAwayTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      32);

    mSkyStarArriveTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      33);

    mSkyStarShineTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      34);


    mSkyStarBitmapMap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      30);

    mSkyStarViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      31);

    this.mBuildingsTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      28);

    this.mCityDetailsSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      29);

    mFireworksTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      39);

    // Compared in OnTime against the fireworks time system's total time.
    mFireworksDuration = 120;

    mFireworksIndexedSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      38);

    // Three fireworks bitmaps, entries 35 to 37, indexed by OnTime's random value.
    mFireworksBitmaps = new FlBitmap[3];

    for (int i = 0; i < 3; i++)
    {
      mFireworksBitmaps[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
        35+i);
    }

    // A burst is placed horizontally from 262 to 320 minus half the sprite width, and vertically
    // from 50 to 108.
    mFireworksMinX = 262;
    mFireworksMinY = 50;
    mFireworksMaxY = 108;

    // Entry 8 is the unlock hint text that UpdateVisual fills for locked events.
    this.mEventUnlockText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1572912),
      8);
  }



  /**
   * Starts the progression bar created in the constructor with argument 0.
   */
  public final void StartOpeningAnims()
  {
      StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB(
        0,
        this.mProgressionBar);
  }

}
