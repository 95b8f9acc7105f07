/*
 * Shows a selector menu of play options for the current session's song, in one of two layouts
 * chosen by mSelectPlayOptionsMenuType. Type 0 builds four entries and labels each with a stored
 * best score. Any other type builds three entries, shows the session's instrument icon and places
 * the selector beneath it. Initialize relies on the texts, viewports, bitmaps and time system that
 * GetEntryPoints caches, and Unload releases them. OnMsg restyles entries as their state changes,
 * OnCommand writes the chosen instrument or difficulty into the current session and hands a
 * follow-up command to the parent, and OnTime unpauses the eye-blink time system once enough frame
 * time has built up.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.StaticHost0.*;

public final class SelectPlayOptionsMenu extends SelectorMenu
{
  public final boolean OnMsg(Component pFrom,
                             int message,
                             int param)
  {
    // While a popup is current, neither the font nor the icon update below runs, but the
    // background refresh and the parent handler still do.
    boolean popupShown = (((GameApp)rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup != null);

    boolean processedMsg = false;

    // Message -127 from a subtype-5 selection restyles the two texts inside its first child
    // viewport: font 9 of the preloaded package when selected, font 7 when not.
    if (!popupShown && (message == -127) && (pFrom instanceof Selection))
    {
      Selection selection = (Selection)pFrom;
      if (selection.mSubtype == 5)
      {
        // reflect selection state changes in the text font
        if (selection.mEnabled)
        {
          if (selection.mSelected)
          {
            FlFont font = ca_lanredex_flight_EntryPoint_GetFlFont(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                                                                9);
            FlFont font2 = ca_lanredex_flight_EntryPoint_GetFlFont(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                                                                 9);
            Text text = (Text)ca_lanredex_flight_Viewport_GetChild_SB(0,
                        (Viewport)ca_lanredex_flight_Viewport_GetChild_SB(0,
                            selection));
            Text text2 = (Text)ca_lanredex_flight_Viewport_GetChild_SB(1,
                         (Viewport)ca_lanredex_flight_Viewport_GetChild_SB(0,
                             selection));

            ca_lanredex_flight_Text_SetFont_SB(font,
                                             text);
            ca_lanredex_flight_Text_SetFont_SB(font2,
                                             text2);
          }
          else
          {
            FlFont font = ca_lanredex_flight_EntryPoint_GetFlFont(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                                                                7);
            FlFont font2 = ca_lanredex_flight_EntryPoint_GetFlFont(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                                                                 7);
            Text text = (Text)ca_lanredex_flight_Viewport_GetChild_SB(0,
                        (Viewport)ca_lanredex_flight_Viewport_GetChild_SB(0,
                            selection));
            Text text2 = (Text)ca_lanredex_flight_Viewport_GetChild_SB(1,
                         (Viewport)ca_lanredex_flight_Viewport_GetChild_SB(0,
                             selection));

            ca_lanredex_flight_Text_SetFont_SB(font,
                                             text);
            ca_lanredex_flight_Text_SetFont_SB(font2,
                                             text2);
          }
        }

        // Set even for a disabled selection, whose fonts are left alone, so the parent never sees
        // message -127 from a subtype-5 selection.
        processedMsg = true;
      }
    }
    else
    if (popupShown == false && (message == -126) && (pFrom instanceof Selection))
    {
      Selection selection = (Selection)pFrom;
      // This branch leaves processedMsg false, so message -126 still reaches the parent after the
      // icon update.
      if (selection.mSubtype == 5)
      {
        // show the icon only while the selection is disabled
        IndexedSprite sprite = (IndexedSprite)ca_lanredex_flight_Viewport_GetChild_SB(3,
                               (Viewport)ca_lanredex_flight_Viewport_GetChild_SB(0,
                                   selection));

        // Child 3 of the inner viewport is visible exactly when the selection is disabled, so
        // enabling it hides the sprite and disabling it shows it again.
        ca_lanredex_flight_Component_SetVisible_SB(!selection.mEnabled,
            sprite);
      }
    }

    // Only message -105 coming from this menu's own selector triggers a background refresh, and it
    // runs whether or not a popup is shown.
    if ((pFrom == mSelector) && (message == -105))
    {
      ca_lanredex_flight_SelectPlayOptionsMenu_UpdateBackground_SB(this);
    }

    // call parent
    if (processedMsg || super.OnMsg(pFrom,
                                    message,
                                    param))
    {
      return true;
    }

    return false;
  }

  public SelectPlayOptionsMenu(int resID,
                               int frameworkID,
                               int initialType)
  {
    super(resID, frameworkID);

    // Background arrays stay null until GetEntryPoints allocates them, and the null checks in
    // Unload depend on that.
    mBackgroundColours = null;
    mBackgroundPatternBitmaps = null;
    mBackgroundCharacterBitmaps = null;

    // Zero selects the four-entry best-score layout, and any other value selects the three-entry
    // instrument-icon layout; only the value 1 also replaces a caption in GetEntryPoints.
    mSelectPlayOptionsMenuType = initialType;
  }

  public final void Unload()
  {
    // Everything here is gated on the ticker, which only Initialize creates. If Initialize never
    // ran, the cached resources stay referenced and only the parent Unload runs.
    if (mSongInfoTicker != null)
    {
      // detach ticker from its viewport
      ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null,
          mSongInfoTicker);

      // release members

      mSongInfoTicker = null;

      // The fixed bound of 4 matches the array sizes GetEntryPoints allocates.
      for (int i = 0; i < 4; i++)
      {
        if ((mBackgroundColours != null) && (mBackgroundColours[i] != null))
        {
          mBackgroundColours[i] = null;
        }

        if ((mBackgroundPatternBitmaps != null) && (mBackgroundPatternBitmaps[i] != null))
        {
          mBackgroundPatternBitmaps[i] = null;
        }
      }

      if (mBackgroundColours != null)
      {
        mBackgroundColours = null;
      }

      if (mBackgroundPatternBitmaps != null)
      {
        mBackgroundPatternBitmaps = null;
      }

      if (mBackgroundShape != null)
      {
        mBackgroundShape = null;
      }

      if (mBackgroundCharacterBitmaps != null)
      {
        for (int i = 0; i < 4; i++)
        {
          if (mBackgroundCharacterBitmaps[i] != null)
          {
            mBackgroundCharacterBitmaps[i] = null;
          }
        }

        mBackgroundCharacterBitmaps = null;
      }

      // Zeroing the total time and pausing leaves the blink time system stopped at its start
      // before it is taken off the application clock. OnTime is what unpauses it.
      if (mEyesBlinkTS != null)
      {
        // stop and unregister time system
        mEyesBlinkTS.mTotalTime = 0;
        mEyesBlinkTS.mPaused = true;

        rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mEyesBlinkTS);
      }

      // Undoes the RegisterInGlobalTime call for mView made in Initialize.
      if (mView != null)
      {
        // unregister menu object for time updates
        rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mView);
      }
    }

    // call parent
    super.Unload();
  }

  /**
   * mPackage is only read after the parent call has run.
   */
  public final void GetEntryPoints()
  {
    // call parent
    super.GetEntryPoints();

    // get library entries
    mSongInfoText = ca_lanredex_flight_EntryPoint_GetText(mPackage,
                    4);
    mSongInfoViewport = ca_lanredex_flight_EntryPoint_GetViewport(mPackage,
                        5);

    mInstrumentIconViewport = ca_lanredex_flight_EntryPoint_GetViewport(mPackage,
                              7);
    mGrayIconBmm = ca_lanredex_flight_EntryPoint_GetFlBitmapMap(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(229383),
                   1);
    mWhiteIconBmm = ca_lanredex_flight_EntryPoint_GetFlBitmapMap(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(229383),
                    0);

    // Character bitmaps come from entries 17 to 20 of the menu package, and index i of the colour
    // and pattern arrays below comes from entries 13+i and 310+i.
    mBackgroundCharacterBitmaps = new FlBitmapMap[4];
    for (int i = 0; i < 4; i++)
    {
      mBackgroundCharacterBitmaps[i] = ca_lanredex_flight_EntryPoint_GetFlBitmapMap(mPackage,
                                       17 + i);
    }

    mBackgroundCharacterSprite = ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage,
                                 21);
    mEyesOverlaySprite = ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage,
                         22);

    mBackgroundPatternBitmaps = new FlBitmap[4];
    mBackgroundColours = new short[4][];

    for (int i = 0; i < 4; i++)
    {
      mBackgroundColours[i] = ca_lanredex_flight_EntryPoint_GetFlColor(mPackage,
                              13 + i);

      mBackgroundPatternBitmaps[i] = ca_lanredex_flight_EntryPoint_GetFlBitmap(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(32769),
                                     310 + i);
    }

    mBackgroundShape = ca_lanredex_flight_EntryPoint_GetShape(mPackage,
                       11);
    mBackgroundPatternSprite = ca_lanredex_flight_EntryPoint_GetSprite(mPackage,
                               12);

    mEyesBlinkTS = ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage,
                   30);

    // Only type 1 swaps the text at entry 8 for string 3 of another preloaded package; type 0 and
    // any other type keep the packaged caption.
    if (mSelectPlayOptionsMenuType == 1)
    {
      // replace the player info caption
      Text text = ca_lanredex_flight_EntryPoint_GetText(mPackage,
                                                      8);
      Package sysPropPkg = ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008);
      FlString fmt = ca_lanredex_flight_EntryPoint_GetFlString(sysPropPkg,
                                                             3);

      ca_lanredex_flight_Text_SetCaption_SB(fmt,
                                          true,
                                          text);
    }
  }

  public final void Initialize()
  {
    // call parent
    super.Initialize();

    // Bit 0 of the selector flags is set before any elements are added.
    mSelector.mFlags |= 1;

    Text text;
    // song info caption is "band - title", shown in a ticker
    mSongInfoTicker = new TextTickerView(false,
                                         false,
                                         1000,
                                         33,
                                         1);

    // The session's song id indexes the song table directly, so it must be a valid index. The
    // caption reads band name, " - ", then title.
    RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)rockband2_mFrameworkGlobals.application).mImpl.mFacade);
    int songID = session.mSongId;
    FlString str = new FlString();

    Song pSongEntry = ca_lanredex_flight_SongManager_Get().mSongs[songID];

    ca_lanredex_flight_FlString_AddAssign_SB(pSongEntry.mBandName.mData,
                                           str);
    ca_lanredex_flight_FlString_AddAssign_SB(" - ",
                                           str);
    ca_lanredex_flight_FlString_AddAssign_SB(pSongEntry.mTitle.mData,
                                           str);

    ca_lanredex_flight_Text_SetCaption_SB(str,
                                        true,
                                        mSongInfoText);

    // width of the caption at the current font, height unchanged
    text = mSongInfoText;
    int lineW,
        lineH;
    FlFont fnt = mSongInfoText.mFont;

    // The measured width is cast to short, so a width above 32767 would wrap before it is stored
    // in lineW.
    lineW = (short)ca_lanredex_flight_FlFont_GetLineWidth_SB(ca_lanredex_flight_Text_GetCaption_SB(mSongInfoText),
                                                           fnt);
    lineH = mSongInfoText.mRect_height;

    // size text obj to fit the caption
    ca_lanredex_flight_Component_SetSize_SB((short)lineW,
                                          (short)lineH,
                                          text);

    // attach ticker to the song info viewport
    ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(mSongInfoViewport,
        mSongInfoTicker);

    // create selection child objects and add to menu
    int initialSongID = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)rockband2_mFrameworkGlobals.application).mImpl.mFacade).mSongId;
    // Type 0 loads selections 23 to 26. Any other type uses offset 4 and three elements, loading
    // 27 to 29.
    final int NUM_ELMTS = (mSelectPlayOptionsMenuType == 0) ? 4 : 3;
    int offset = 0;
    if (mSelectPlayOptionsMenuType != 0)
    {
      offset = 4;
    }
    Selection selection;

    // set max available entries (for viewport scroll calcs)
    ca_lanredex_flight_Scroller_SetMaxNumElements_SB(NUM_ELMTS,
        mSelector);

    for (int i = 0; i < NUM_ELMTS; i++)
    {
      // create element
      selection = ca_lanredex_flight_EntryPoint_GetSelection(ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1048608),
                   23 + i + offset);

      // add to menu selection list
      ca_lanredex_flight_Utilities_AddElement(mSelector,
                                            selection,
                                            i);
    }

    if (mSelectPlayOptionsMenuType == 0)
    {
      // show the best score of each entry
      for (int i = mSelector.mNumElements - 1; i > -1; i--)
      {
        selection = ca_lanredex_flight_Selector_GetSelectionAt_SB(i,
                    mSelector);

        int score = ((GameApp)rockband2_mFrameworkGlobals.application).mImpl.mStatistics.mBestScore[initialSongID][i];

        // With no score, the first text is centred instead. For example, a viewport height of 20
        // and a text height of 10 give a top of 5, and the second text keeps its packaged caption.
        if (score == 0) // none...
        {
          // center text vertically in viewport
          text = (Text)ca_lanredex_flight_Viewport_GetChild_SB(0,
                 (Viewport)ca_lanredex_flight_Viewport_GetChild_SB(0,
                     selection));

          ca_lanredex_flight_Component_SetTopLeft_SB(text.mRect_left,
              (short)((text.m_pViewport.mRect_height - text.mRect_height) / 2),
              text);
        }

        text = (Text)ca_lanredex_flight_Viewport_GetChild_SB(1,
               (Viewport)ca_lanredex_flight_Viewport_GetChild_SB(0,
                   selection));

        if (score != 0)
        {
          // A nine-slot zeroed buffer is filled by BuildScoreCaption and wrapped in a new FlString
          // for the second text.
          short[] display = new short[9];
          for (int j = 0; j < display.length; j++)
          {
            display[j] = 0;
          }
          ca_lanredex_flight_RBUtils_BuildScoreCaption$1c09d813(display,
              score);

          ca_lanredex_flight_Text_SetCaption_SB(new FlString(display),
                                              true,
                                              text);
        }
      }
    }
    else
    {
      // center instrument icon and selector vertically, selector below the icon
      Viewport viewport = mInstrumentIconViewport;

      // The 59 is the fixed selector height of 58 plus 1 pixel of padding. Icon and selector are
      // centred together in a 170-pixel span: an icon height of 40 gives freeY 71, an icon top of
      // 35 and a selector top of 76.
      int freeY = 170 - (59 + viewport.mRect_height);
      int topY = freeY / 2;

      ca_lanredex_flight_Component_SetTopLeft_SB(viewport.mRect_left,
          (short)topY,
          viewport);

      // move below icon with 1px vertical padding
      ca_lanredex_flight_Component_SetTopLeft_SB((short)4,
          (short)(topY + viewport.mRect_height + 1),
          mSelector);

      // fixed selector height
      ca_lanredex_flight_Component_SetSize_SB(mSelector.mRect_width,
                                            (short)58,
                                            mSelector);
      // The scroller viewport gets the same 58-pixel height as the selector, so the visible area
      // matches the selector bounds.
      ca_lanredex_flight_Component_SetSize_SB(mSelector.mRect_width,
                                            (short)58,
                                            mSelector.mScrollerViewport);
    }

    // update which instruments can be selected
    ca_lanredex_flight_SelectPlayOptionsMenu_UpdateInstrumentAvailability_SB(this);

    ca_lanredex_flight_VerticalSelector_Initialize(mSelector,
        5,
        mFocusedSelectionIndex,
        1);

    // The pattern sprite starts on the first of the four pattern bitmaps.
    ca_lanredex_flight_Sprite_SetBitmap_SB(mBackgroundPatternBitmaps[0],
                                         mBackgroundPatternSprite);

    // start eyes blink Time System
    ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mEyesBlinkTS);

    // register menu viewport for time updates
    ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mView);

    if (mSelectPlayOptionsMenuType != 0)
    {
      // use session's instrument selection
      final IndexedSprite pIcon = (IndexedSprite)ca_lanredex_flight_Viewport_GetChild_SB(1,
                                  mInstrumentIconViewport);

      // The frame is the instrument id plus one: instrument 0 shows frame 1, and an instrument of
      // -1 shows frame 0.
      ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(session.mInstrument + 1,
          pIcon);
    }
    else
    {
      // hide instrument icon
      ca_lanredex_flight_Component_SetVisible_SB(false,
          mInstrumentIconViewport);
    }
  }

  public final boolean OnCommand(int command)
  {
    boolean processedCmd = false;

    switch (command)
    {
      // Commands 147, 148, 149 and 150 map to instrument ids 1, 0, 2 and 3. For example, 148
      // stores 0.
      case 147:
      case 148:
      case 149:
      case 150:
      {
        // update current session instrument ID
        int instrID = -1;

        RBSession session;
        switch (command)
        {
          case 147:
            instrID = 1;
            break;
          case 148:
            instrID = 0;
            break;
          case 149:
            instrID = 2;
            break;
          case 150:
            instrID = 3;
            break;
          default:
            break;
        }
        session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        // updating this session
        session.mInstrument = instrID;
        // Both the current and the old instrument take the same id.
        session.mOldInstrument = instrID;

        // pass on to parent as follow-up command
        command = 135;
      }
      break;
      // Commands 151, 152 and 153 map to difficulties 0, 1 and 2 of the current session, and the
      // parent then receives 220.
      case 151:
      case 152:
      case 153:
      {
        RBSession session = ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        // update current session playing difficulty
        int diffID = -1;

        switch (command)
        {
          case 151:
            diffID = 0;
            break;
          case 152:
            diffID = 1;
            break;
          case 153:
            diffID = 2;
            break;
          default:
            break;
        }
        // updating this session
        session.mDifficulty = diffID;

        // pass on to parent as follow-up command
        command = 220;
      }
      break;
      // Command 185 is handled entirely here: availability is recomputed and the focused entry is
      // reselected, and the parent is not called.
      case 185:
        // update selector/enabled states
        ca_lanredex_flight_SelectPlayOptionsMenu_UpdateInstrumentAvailability_SB(this);

        // refresh the focused selection
        ca_lanredex_flight_Selector_SetSingleSelection_SB(mFocusedSelectionIndex, // same selector/viewport index
            false,
            false,
            true,
            mSelector);
        processedCmd = true;
        break;
      // Unmatched commands go to the parent unchanged.
      default:
        processedCmd = false;
        break;
    }

    if (processedCmd || super.OnCommand(command))
    {
      return true;
    }

    return false;
  }

  public final void OnTime(int frameworkID, int frameTime)
  {
    // The counter only grows here. Once it passes 2000, every later call unpauses the blink time
    // system; with 33-unit frames that happens on the 61st call (61 × 33 = 2013).
    mTimeElapsedSinceBackgroundUpdate += frameTime;

    if (mTimeElapsedSinceBackgroundUpdate > 2000)
    {
      mEyesBlinkTS.mPaused = false;
    }
  }

  /**
   * Each time the menu gains focus, it refreshes the background and shows the character sprite,
   * after the parent has handled focus.
   */
  public final void ReceiveFocus()
  {
    // call parent
    super.ReceiveFocus();

    // update background

    ca_lanredex_flight_SelectPlayOptionsMenu_UpdateBackground_SB(this);

    ca_lanredex_flight_Component_SetVisible_SB(true,
        mBackgroundCharacterSprite);
  }

  // cached entry points
  public Text mSongInfoText;
  public Viewport mSongInfoViewport,
           mInstrumentIconViewport;

  public FlBitmapMap mGrayIconBmm,
                     mWhiteIconBmm;

  public Shape mBackgroundShape;

  /**
   * Layout selector fixed by the constructor: 0 for the best-score layout, anything else for the
   * instrument layout.
   */
  public int mSelectPlayOptionsMenuType;

  /**
   * Created in Initialize and nulled in Unload, where its presence decides whether any release
   * happens.
   */
  public TextTickerView mSongInfoTicker;

  /**
   * Paused and unregistered in Unload, and unpaused by OnTime after enough frame time.
   */
  public TimeSystem mEyesBlinkTS;

  public IndexedSprite mBackgroundCharacterSprite,
                       mEyesOverlaySprite;
  public Sprite mBackgroundPatternSprite;

  /**
   * Four entries each, filled by GetEntryPoints and cleared by Unload.
   */
  public FlBitmapMap mBackgroundCharacterBitmaps[];
  public short mBackgroundColours[][];
  public FlBitmap mBackgroundPatternBitmaps[];

  /**
   * Sum of the frameTime values passed to OnTime, compared against 2000.
   */
  public int mTimeElapsedSinceBackgroundUpdate;
}
