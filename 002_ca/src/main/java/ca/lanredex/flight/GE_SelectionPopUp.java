/*
 * Drives a three-choice selection popup whose layout lives in a package from GameLibrary. Load
 * fetches the package and resets each tab's lock state and command, GetEntryPoints takes the
 * package's entry point 0 as the root viewport, and Init hides it, so the three run in that order.
 * Show writes the header and tab captions and resizes each block to its text, then UpdateTabs
 * rearranges locked tabs, restyles all three and recentres the popup. Key, pen and command input
 * move mSelectedTab and, if the selected tab is unlocked, pass that tab's command to the owning
 * scene. Children of the root are addressed by fixed index: 0 the header, 2, 4 and 6 the tabs, 1,
 * 3, 5 and 7 the sprites around them, and 8 the up/down arrow viewport.
 */
package ca.lanredex.flight;

public final class GE_SelectionPopUp
extends GE_GameEntity
{
  /**
   * Values stored in mTabState for each tab. A locked tab is hidden, drawn with entry point 3 and
   * ignored by OnCommand, and GetUsedSelectionTabCount counts how many tabs are locked.
   */
  public static final int s_TabState_Lock   = 0;
  public static final int s_TabState_Unlock = 1;
  /**
   * The one command OnCommand accepts; OnPenUp raises it after selecting the touched tab.
   */
  public static final int kCommand_ExtractClue   = 26;
  public static final int kEntryPoint_SelectionPopup = 425997;
  /**
   * Changed only through SetActive; OnKeyDownOrRepeat ignores keys while it is false.
   */
  public boolean        mIsActive;
  /**
   * Index 0 to 2 of the highlighted tab; ConvertSelectionTabToComponentIndex maps it to the root
   * child that holds the tab.
   */
  public int            mSelectedTab;
  /**
   * One state per tab, allocated in Load and dropped in Unload, so every state method must run
   * between those two calls.
   */
  public int[]          mTabState = null;
  /**
   * Command per tab that OnCommand passes to the scene; UpdateSelectionTabStateAndString rewrites
   * entries when it moves locks between tabs.
   */
  public int[]          mCommands = null;
  public boolean        mIsInConfrontation;
  /**
   * Set once UpdateSelectionTabPosition has moved the tabs for a single lock, so the move is not
   * applied twice; cleared when confrontation ends.
   */
  public boolean        mIsUsedTabPositionUpdated;
  /**
   * Copies of the three tab captions, saved by Show only while in confrontation, which
   * UpdateSelectionTabStateAndString swaps when it moves a locked choice into the last tab.
   */
  public FlString       mChoice1String;
  public FlString       mChoice2String;
  public FlString       mChoice3String;
  
  public GE_SelectionPopUp(BaseScene pScene)
  {
    super(pScene);
    
    mSelectedTab              = 0;
  }
  
  /**
   * Starts hidden on the first tab; UpdateUpDownArrowVisibility reads mTabState, so Load must
   * already have run.
   */
  public final void Init(Viewport componentViewport)
  {
    super.Init(componentViewport);
    
    SetActive(false);
    
    mSelectedTab = 0;
    
    UpdateUpDownArrowVisibility();
  }
  
  public final void GetEntryPoints()
  {
    super.GetEntryPoints();
    // Entry point 0 of the package is the root viewport whose children every layout method reaches
    // by index.
    mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
  }
  
  public final void Load()
  {
    super.Load();
    mPackage = GameLibrary.GetPackage(kEntryPoint_SelectionPopup);
    
    // All tabs start unlocked with command 0, so OnCommand forwards 0 to the scene until
    // SetSelectionCommand stores real commands.
    mTabState = new int[3];
    for(int i = 0; i < 3; ++i)
    {
      mTabState[i] = s_TabState_Unlock;
    }
    
    mCommands = new int[3];
    for(int i = 0; i < 3; ++i)
    {
      mCommands[i] = 0;
    }
    
  }
  
  /**
   * Leaving confrontation clears mIsUsedTabPositionUpdated, so the next single-lock layout is
   * moved again from scratch.
   */
  public final void IsInConfrontationState(boolean state)
  {
    mIsInConfrontation = state;
    if(!mIsInConfrontation)
    {
      mIsUsedTabPositionUpdated = false;
    }
  }

  /**
   * No range check: tabIndex must be 0 to 2 and mTabState must have been allocated by Load.
   */
  public final void SetSelectionState(int tabIndex, int tabState)
    {
        mTabState[tabIndex] = tabState;
    }
  
  public final void SetSelectionCommand(int tabIndex, int command)
    {
        mCommands[tabIndex] = command;
    }
  
  
  /**
   * Key code 1 steps the selection back and 2 steps it forward, then the tabs are restyled; other
   * codes, or any key while hidden, return false so the caller can handle them.
   */
  public final boolean OnKeyDownOrRepeat(int keyCode)
  {
    boolean isHandled = false;
    switch(keyCode)
    {
      case 1: 
      case 2:
        if(mIsActive)
        {
          boolean forward = (keyCode == 2);
          ChangeSelectedTab(forward);
          UpdateTabs();
          isHandled = true;
        }
    }
    
    return isHandled;
  }
  
  /**
   * Clamps instead of wrapping: backward from 0 stays at 0 and forward from 2 stays at 2, so the
   * modulo only ever sees steps between neighbours. With one locked tab, forward from 1 stays at 1
   * because that lock ends up in tab 2; with two locked the selection is forced to 0, the one tab
   * left unlocked.
   */
  private void ChangeSelectedTab(boolean forward)
  {
    if(!forward && mSelectedTab == 0 || GetUsedSelectionTabCount() == 2)
    {
      mSelectedTab = 0;
      return;
    }
    if(forward && mSelectedTab == 2 || GetUsedSelectionTabCount() == 2)
    {
      mSelectedTab = 2;
      return;
    }
    int add = forward ? 1 : -1;
    if(forward && GetUsedSelectionTabCount() == 1 && mSelectedTab == 1 )
    {
      mSelectedTab =  1;
    }
    else
    {
          mSelectedTab = (mSelectedTab + add) % 3;
    }
  }
  
  /**
   * Hit-tests the three tab viewports in order and selects the first that holds the point,
   * restyling the tabs but running no command; a touch outside every tab returns false.
   */
  public final boolean OnPenDown(byte param, short[] pointA)
  {
    boolean isHandled = false;
    for(int i = 0; i < 3 && !isHandled; ++i)
    {
      Viewport comp = (Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(i));
      if(ClueUtils.Contains(comp, pointA))
      {
        mSelectedTab = i;
        isHandled = true;
        UpdateTabs();
      }
    }
    
    return isHandled;
  }
  
  /**
   * A drag treats pointB as a fresh press, so the highlight follows the pen.
   */
  public final boolean OnPenMove(byte param, short[] pointA, short[] pointB, short[] pointC)
  {
    return OnPenDown(param, pointB);
  }
  
  /**
   * Lifting the pen over a tab selects it and raises kCommand_ExtractClue; isHandled stays true
   * even when OnCommand refuses a locked tab, so the touch is still consumed.
   */
  public final boolean OnPenUp(byte param, short[] pPoint)
  {
    boolean isHandled = false;
    for(int i = 0; i < 3 && !isHandled; ++i)
    {
      Viewport comp = (Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(i));
      if(ClueUtils.Contains(comp, pPoint))
      {
        mSelectedTab = i;
        isHandled = true;
        OnCommand(kCommand_ExtractClue);
      }
    }
    
    return isHandled;
  }
  
  /**
   * Only kCommand_ExtractClue on an unlocked selection reaches the scene, and the scene's answer
   * becomes the result; every other case returns false.
   */
  public final boolean OnCommand(int cmd)
  {
    boolean isHandled = false;
    
    if(cmd == kCommand_ExtractClue && mTabState[mSelectedTab] == s_TabState_Unlock)
    {
      isHandled = mBaseScene.OnCommand(mCommands[mSelectedTab]);
    }
    return isHandled;
  }
  
  /**
   * Arrays and saved captions are dropped before the package is released, so the popup must be
   * loaded again before any further use.
   */
  public final void Unload()
  {
    mChoice1String = null;
    mChoice2String = null;
    mChoice3String = null;
    mTabState = null;
    mCommands = null;
    super.Unload();
    GameLibrary.ReleasePackage(mPackage);
  }
  
  public final boolean IsLoaded()
  {
    return mPackage.IsLoaded();
  }
  
  /**
   * SetHeader and then each SetTab resize their block, and each one adjusts the root height by its
   * own change in height.
   */
  public final void Show(FlString headerText, FlString tab0Text, FlString tab1Text, FlString tab2Text)
  {
    SetActive(true);
    
    SetHeader(headerText);
    SetTab(0, tab0Text);
    SetTab(1, tab1Text);
    SetTab(2, tab2Text);
    
    // Save tabs in confrontation
    if(mIsInConfrontation)
    {
      // Copies let UpdateSelectionTabStateAndString move captions between tabs later; outside
      // confrontation the previously saved copies are left unchanged.
      mChoice1String = null;
      mChoice2String = null;
      mChoice3String = null;
      
      mChoice1String = new FlString(tab0Text);
      mChoice2String = new FlString(tab1Text);
      mChoice3String = new FlString(tab2Text);
    }
    UpdateTabs();
  }
  
  /**
   * Resetting to tab 0 makes the next Show start on the first choice.
   */
  public final void Hide()
  {
    SetActive(false);
    mSelectedTab = 0;
  }
  
  public final void Unlock(int tabIndex)
  {
    SetSelectionState(tabIndex, s_TabState_Unlock);
  }
  
  /**
   * With all three tabs locked, OnCommand ignores every tab and UpdateTabs skips
   * SetArrowsPosition.
   */
  public final void LockAccess()
  {
    SetSelectionState(0, s_TabState_Lock);
    SetSelectionState(1, s_TabState_Lock);
    SetSelectionState(2, s_TabState_Lock);
  }
  
  /**
   * Shows each tab and the sprite just above it (children 1, 3 and 5), undoing the hiding that
   * UpdateTab applies to locked tabs.
   */
  public final void ResetSelectionTabVisiblity()
  {
    for(int i = 0; i < 3; ++i)
    {
      Viewport compTab = (Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(i));
      compTab.SetVisible(true);
      Sprite compLeftArrow = (Sprite)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(i) - 1);
      compLeftArrow.SetVisible(true);
    }
  }
  
  /**
   * The root's visibility and mIsActive change together, which keeps key input tied to what is on
   * screen.
   */
  private void SetActive(boolean active)
  {
    mIsActive = active;
    mComponentViewport.SetVisible(mIsActive);
  }
  
  /**
   * Height is the line height times the line count plus the upper and bottom paddings: a line
   * height of 10, 2 lines and paddings of 4 and 3 give a 27-high header.
   */
  private void SetHeader(FlString text)
  {
    Viewport header = (Viewport)(Viewport) mComponentViewport.GetChild(0);
    
    Text compText = (Text)header.GetChild(4);
    
    // The text is detached while its caption changes; its index is kept so it can return to the
    // same drawing order afterwards.
    int compIndex = Utilities.GetComponentIndex(compText);
    Viewport compViewport = compText.m_pViewport;
    compText.SetViewport(null);
    
    compText.SetCaption(new FlString(text));
    
    int nbLines;
    if(IsOneSelectionAtATime())
    {
      nbLines = Constants.selectionPopUpSmallFamilyHeaderNbOfLinesFct();
    }
    else
    {
      nbLines = compText.mLineCount;
    }
    
    short headerHeight = Vector2_short.GetY_(header.GetSize());
    int headerNewHeight = compText.GetLineHeight() * nbLines + 
                          Constants.selectionPopUpUpperPaddingFct() + Constants.selectionPopUpBottomPaddingFct();
    
    // Receives the old height read before SetSize, so the root grows or shrinks by the difference;
    // a header going from 20 to 27 adds 7.
    UpdateMainViewportHeight(headerNewHeight, headerHeight);
    
    header.SetSize(Vector2_short.GetX_(header.GetSize()), (short)headerNewHeight);
    
    IndexedSprite compTopLeftCorner = (IndexedSprite)header.GetChild(0);
    IndexedSprite compTopRightCorner = (IndexedSprite)header.GetChild(1);
    IndexedSprite compLeftColumn = (IndexedSprite)header.GetChild(2);
    IndexedSprite compRightColumn = (IndexedSprite)header.GetChild(3);
    
    // The left column fills the header below the top-left corner: its height is the header height
    // minus the corner height, and it starts at the corner's bottom edge.
    compLeftColumn.SetSize(Vector2_short.GetX_(compLeftColumn.GetSize()), (short)(headerNewHeight - Vector2_short.GetY_(compTopLeftCorner.GetSize())));
    compLeftColumn.SetTopLeft(Vector2_short.GetX_(compLeftColumn.GetTopLeft()), Vector2_short.GetY_(compTopLeftCorner.GetSize()));
    
    compRightColumn.SetSize(Vector2_short.GetX_(compRightColumn.GetSize()), (short)(headerNewHeight - Vector2_short.GetY_(compTopRightCorner.GetSize())));
    
    compText.SetViewport(compViewport);
    
    // If the text was not already the last child, PutComponentInFront with the child now at its
    // old index puts it back in place; -1 means no index was found.
    if(compIndex != -1 && compIndex != compViewport.GetChildCount() - 1)
    {
      compViewport.PutComponentInFront(compText, compViewport.GetChild(compIndex));
    }
    
    // Centres the text vertically: a 27-high header with 11-high text places it at y 8.
    compText.SetTopLeft(Vector2_short.GetX_(compText.GetTopLeft()), (short)((headerNewHeight - Vector2_short.GetY_(compText.GetSize())) / 2));
    
    
    Sprite topBar = (Sprite)mComponentViewport.GetChild(1); 
    
    // Sprite 1 sits directly under the header, and SetTab stacks the tabs below it.
    topBar.SetTopLeft(Vector2_short.GetX_(topBar.GetTopLeft()), (short)headerNewHeight);
  }
  
  /**
   * Resizes the tab to fit its new caption with the same formula as SetHeader, places it directly
   * under the sprite before it, and stretches its border columns between the top and bottom
   * corners.
   */
  private void SetTab(int tabNumber, FlString text)
  {
    int indexInViewport = ConvertSelectionTabToComponentIndex(tabNumber);
    Viewport buttonViewport = (Viewport)mComponentViewport.GetChild(indexInViewport);
    
    Text compText = (Text)buttonViewport.GetChild(6);
    
    int compIndex = Utilities.GetComponentIndex(compText);
    Viewport compViewport = compText.m_pViewport;
    compText.SetViewport(null);
    compText.SetCaption(new FlString(text));
    
    int nbLines;
    if(IsOneSelectionAtATime())
    {
      nbLines = Constants.selectionPopUpSmallFamilyAnswerNbOfLinesFct();
    }
    else
    {
      nbLines = compText.mLineCount;
    }
    
    short buttonHeight = Vector2_short.GetY_(buttonViewport.GetSize());
    int buttonNewHeight = compText.GetLineHeight() * nbLines + 
      Constants.selectionPopUpUpperPaddingFct() + Constants.selectionPopUpBottomPaddingFct();
    
    // The sprite just before the tab in the child list; the tab's top is set to this sprite's
    // bottom.
    Sprite leftArrow = (Sprite)mComponentViewport.GetChild(indexInViewport - 1);
    
    
    UpdateMainViewportHeight(buttonNewHeight, buttonHeight);
    
    buttonViewport.SetSize(Vector2_short.GetX_(buttonViewport.GetSize()), (short)buttonNewHeight);
    
    if(IsOneSelectionAtATime())
    {
      Sprite sepator = (Sprite)mComponentViewport.GetChild(1); 
      short leftArrowTopX = Vector2_short.GetX_(buttonViewport.GetTopLeft());
      short leftArrowTopY  = (short)(Vector2_short.GetY_(sepator.GetTopLeft()));
      leftArrowTopY += Vector2_short.GetY_(sepator.GetSize());
      buttonViewport.SetTopLeft(leftArrowTopX, leftArrowTopY);
    }
    else
    {
      buttonViewport.SetTopLeft(Vector2_short.GetX_(buttonViewport.GetTopLeft()), (short)(Vector2_short.GetY_(leftArrow.GetTopLeft()) + Vector2_short.GetY_(leftArrow.GetSize())));
    }
    
    IndexedSprite compTopLeftCorner = (IndexedSprite)buttonViewport.GetChild(0);
    IndexedSprite compTopRightCorner = (IndexedSprite)buttonViewport.GetChild(1);
    IndexedSprite compLeftColumn = (IndexedSprite)buttonViewport.GetChild(2);
    IndexedSprite compRightColumn = (IndexedSprite)buttonViewport.GetChild(3);
    IndexedSprite compBottomLeftCorner = (IndexedSprite)buttonViewport.GetChild(4);
    IndexedSprite compBottomRighCorner = (IndexedSprite)buttonViewport.GetChild(5);
    
    // Columns fill the gap between the top and bottom corners: a 40-high tab with 6-high corners
    // gets 28-high columns starting at y 6, and the bottom corners go to 6 + 28 = 34.
    compLeftColumn.SetSize(Vector2_short.GetX_(compLeftColumn.GetSize()), (short)(buttonNewHeight - (Vector2_short.GetY_(compTopLeftCorner.GetSize()) + Vector2_short.GetY_(compBottomLeftCorner.GetSize()))));
    compLeftColumn.SetTopLeft(Vector2_short.GetX_(compLeftColumn.GetTopLeft()), Vector2_short.GetY_(compTopLeftCorner.GetSize()));
    
    compRightColumn.SetSize(Vector2_short.GetX_(compRightColumn.GetSize()), (short)(buttonNewHeight - (Vector2_short.GetY_(compTopRightCorner.GetSize()) + Vector2_short.GetY_(compBottomRighCorner.GetSize()))));
    compRightColumn.SetTopLeft(Vector2_short.GetX_(compRightColumn.GetTopLeft()), Vector2_short.GetY_(compTopRightCorner.GetSize()));
    
    compBottomLeftCorner.SetTopLeft(Vector2_short.GetX_(compBottomLeftCorner.GetTopLeft()), (short)(Vector2_short.GetY_(compTopLeftCorner.GetSize()) + Vector2_short.GetY_(compLeftColumn.GetSize())));
    compBottomRighCorner.SetTopLeft(Vector2_short.GetX_(compBottomRighCorner.GetTopLeft()), (short)(Vector2_short.GetY_(compTopRightCorner.GetSize()) + Vector2_short.GetY_(compRightColumn.GetSize())));
    
    compText.SetViewport(compViewport);
    
    if(compIndex != -1 && compIndex != compViewport.GetChildCount() - 1)
    {
      compViewport.PutComponentInFront(compText, compViewport.GetChild(compIndex));
    }
    compText.SetTopLeft(Vector2_short.GetX_(compText.GetTopLeft()), (short)((buttonNewHeight - Vector2_short.GetY_(compText.GetSize())) / 2));
    
    
    // Moves the sprite after the tab to the tab's bottom edge. This is skipped only when some tab
    // is locked and UpdateSelectionTabPosition has already placed the tabs, so its placement is
    // kept.
    if(!IsOneSelectionAtATime() && (GetUsedSelectionTabCount() == 0 || !mIsUsedTabPositionUpdated ))
    {
      Sprite rightArrow = (Sprite)mComponentViewport.GetChild(indexInViewport + 1);
      rightArrow.SetTopLeft(Vector2_short.GetX_(rightArrow.GetTopLeft()), (short)(Vector2_short.GetY_(buttonViewport.GetTopLeft()) + buttonNewHeight));
    }
  }
  
  /**
   * In the layout used here the root height changes by newHeight minus oldHeight: a tab growing
   * from 30 to 40 inside a 200-high root makes the root 210. The other branch instead adds up the
   * heights of the header, sprite 1, the selected tab and child 7.
   */
  private void UpdateMainViewportHeight(int newHeight, int oldHeight)
  {
    if(IsOneSelectionAtATime())
    {
      Viewport header = (Viewport)mComponentViewport.GetChild(0);
      Sprite sepator = (Sprite)mComponentViewport.GetChild(1);
      Viewport tab = (Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(mSelectedTab));
      Sprite statsSeparator = (Sprite)mComponentViewport.GetChild(7);
      
      mComponentViewport.SetSize(Vector2_short.GetX_(mComponentViewport.GetSize()), (short)(Vector2_short.GetY_(header.GetSize()) + Vector2_short.GetY_(sepator.GetSize()) + Vector2_short.GetY_(tab.GetSize()) + Vector2_short.GetY_(statsSeparator.GetSize())));
    }
    else
    {
      mComponentViewport.SetSize(Vector2_short.GetX_(mComponentViewport.GetSize()), (short)(newHeight - oldHeight + Vector2_short.GetY_(mComponentViewport.GetSize())));
    }
    
  }
  
  /**
   * Fits viewport 8 around the selected tab. It is taller than the tab by the overlay constant and
   * raised by half of it, so it overhangs both edges equally: a tab at y 100 that is 40 high, with
   * an overlay of 10, gives y 95 and height 50. Its child 1 is then pinned to that viewport's
   * bottom.
   */
  private void SetArrowsPosition()
  {
    Viewport tab = (Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(mSelectedTab));
    short tabHeight = Vector2_short.GetY_(tab.GetSize());
    
    Viewport rightArrows = (Viewport)mComponentViewport.GetChild(8);
    rightArrows.SetSize(Vector2_short.GetX_(rightArrows.GetSize()), (short)(tabHeight + Constants.selectionPopUpArrowsViewportOverlayFct()));
    rightArrows.SetTopLeft(Vector2_short.GetX_(rightArrows.GetTopLeft()), (short)(Vector2_short.GetY_(tab.GetTopLeft()) - Constants.selectionPopUpArrowsViewportOverlayFct() / 2));
    
    Sprite spRightArrowTop = (Sprite)rightArrows.GetChild(1);
    
    spRightArrowTop.SetTopLeft(Vector2_short.GetX_(spRightArrowTop.GetTopLeft()), (short)(Vector2_short.GetY_(rightArrows.GetSize()) - Vector2_short.GetY_(spRightArrowTop.GetSize())));
  }
  
  /**
   * Child 0 of viewport 8 is treated as the up arrow and child 1 as the down arrow.
   */
  private void SetUpDownArrowVisibility(boolean upArrowVisible,boolean downArrowVisible)
  {
    Viewport arrows = (Viewport)mComponentViewport.GetChild(8);
    
    Sprite upArrow = (Sprite)arrows.GetChild(0);
    Sprite downArrow = (Sprite)arrows.GetChild(1);
    
    upArrow.SetVisible(upArrowVisible);
    downArrow.SetVisible(downArrowVisible);
    
  }
  
  /**
   * Positions and states are rearranged before UpdateTab styles each tab from mTabState. The root
   * is then centred against navTabMinimizedViewportTopFct: a 200-high popup against a value of 300
   * gets top 50.
   */
  public final void UpdateTabs()
  {
    UpdateSelectionTabVisibility();
    UpdateTab(0);
    UpdateTab(1);
    UpdateTab(2);
    
    // update viewport top left
    mComponentViewport.SetTopLeft(Vector2_short.GetX_(mComponentViewport.GetTopLeft()), (short)((Constants.navTabMinimizedViewportTopFct() - Vector2_short.GetY_(mComponentViewport.GetSize())) / 2));
    // A locked selection has no visible tab, so the arrow frame is left where it was.
    if(mTabState[mSelectedTab] != s_TabState_Lock)
    {
      SetArrowsPosition();
    }
    UpdateUpDownArrowVisibility();
  }
  
  /**
   * Up is hidden on the first tab and down on the last. With one lock, tab 2 holds the lock, so
   * tab 1 counts as last; with two locks only tab 0 remains and both arrows are hidden.
   */
  private void UpdateUpDownArrowVisibility()
  {
    boolean upVisible = true;
    boolean downVisible = true;
    if(mSelectedTab == 0)
    {
      upVisible = false;
    }
    else if(mSelectedTab == 2 || mSelectedTab == 1 && GetUsedSelectionTabCount() == 1)
    {
      downVisible = false;
    }
    
    
    if(GetUsedSelectionTabCount() == 2)
    {
      upVisible = false;
      downVisible = false;
    }
    
    SetUpDownArrowVisibility(upVisible, downVisible);
  }
  
  /**
   * Unlocked tabs use entry point 1 and font 5 when selected and entry point 2 and font 6
   * otherwise. Locked tabs use entry point 3 and font 5 and are hidden. Only the selected unlocked
   * tab gets the extended width.
   */
  private void UpdateTab(int tabNumber)
  {
    
    int indexInViewport = ConvertSelectionTabToComponentIndex(tabNumber);
    
    int tabBaseWidth = Constants.selectionPopUpViewportBaseWidthFct();
    short stateBitmap = 0;
    short textFont = 0;
    
    Viewport tab = (Viewport)mComponentViewport.GetChild(indexInViewport);
    if(mSelectedTab == tabNumber && mTabState[tabNumber] == s_TabState_Unlock)
    {
      tabBaseWidth = Constants.selectionPopUpViewportExtendedWidthFct();
    }
    
    if(mTabState[tabNumber] == s_TabState_Unlock)
    {
      if(mSelectedTab == tabNumber)
      {
         stateBitmap = 1;
         textFont = 5;
      }
      else
      {
         stateBitmap = 2;
         textFont = 6;
      }
      
      if(IsOneSelectionAtATime())
      {
        tab.SetVisible(mSelectedTab == tabNumber ? true : false);
      }
    }
    else   
    {   
      stateBitmap = 3;
      textFont = 5;
      tab.SetVisible(false);
    }
    
    FlBitmapMap stateMap = FlBitmapMap.Cast$4864501b(mPackage.mPackage.GetEntryPoint(stateBitmap));
    FlFont textfont = FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(textFont));
    
    Text text           = (Text)(Text) tab.GetChild(6);
    
    text.SetFont(textfont);
    
    
    if(IsOneSelectionAtATime() && mSelectedTab == tabNumber)
    {  
        Sprite separatorStats = (Sprite)mComponentViewport.GetChild(3);
    
        int separatorY = 2;
        separatorY += Constants.selectionPopUpSmallFamilyAnswerNbOfLinesFct() * text.GetLineHeight() + 2; // bottom of answer text
        separatorStats.SetTopLeft(separatorStats.mRect_left,(short)(tab.mRect_top + separatorY));
        
        Sprite statsSeparator = (Sprite)mComponentViewport.GetChild(5);
        statsSeparator.SetVisible(false);
        
        Sprite statsScrollBarArea = (Sprite)mComponentViewport.GetChild(7);
        statsScrollBarArea.SetTopLeft(statsScrollBarArea.mRect_left, (short)(tab.mRect_top + separatorY));
        
    }
    
    ClueUtils.UpdateTab(tab, tabBaseWidth, 0, stateMap);
    
    if(!IsOneSelectionAtATime())
    {
      // Sprites 3 and 5 each sit between two tabs, so each is both the sprite after one tab and
      // the sprite before the next. Skipping it when the previous tab is selected keeps the
      // extended width that tab just gave it from being replaced by this tab's base width.
      if(tabNumber - 1 != mSelectedTab)
      {
        Sprite compLeftArrow = (Sprite)mComponentViewport.GetChild(indexInViewport - 1);
        compLeftArrow.SetSize((short)tabBaseWidth, Vector2_short.GetY_(compLeftArrow.GetSize()));
      }
      
      // The sprite after a tab is resized for every tab when nothing is locked, for tabs 0 and 1
      // with one lock, and for tab 0 only with two. Child 7 takes the width from the last such
      // call, which is reset to the base width for tab 0 when there is one lock.
      if(GetUsedSelectionTabCount() == 0 || GetUsedSelectionTabCount() == 1 && tabNumber != 2 || GetUsedSelectionTabCount() == 2 && tabNumber == 0)
      {
        Sprite compRightArrow = (Sprite)mComponentViewport.GetChild(indexInViewport + 1);
        compRightArrow.SetSize((short)tabBaseWidth, Vector2_short.GetY_(compRightArrow.GetSize()));
        Sprite arrowBottom = (Sprite)mComponentViewport.GetChild(7);
        if(GetUsedSelectionTabCount() == 1 && tabNumber == 0)
        {
          tabBaseWidth = Constants.selectionPopUpViewportBaseWidthFct();
        }
        arrowBottom.SetSize((short)tabBaseWidth, arrowBottom.mRect_height);
      }
      
      // When only tab 0 is left, sprite 5 is hidden.
      if(GetUsedSelectionTabCount() == 2 && tabNumber == 0)
      {
        Sprite statsSeparator = (Sprite)mComponentViewport.GetChild(5);
        statsSeparator.SetVisible(false);
      }
    }
  }
  
  /**
   * Counts tabs in the locked state, giving 0 to 3.
   */
  private int GetUsedSelectionTabCount()
  {
    int count = 0;
    for(int i = 0; i < 3; ++i)
    {
      if(mTabState[i] == s_TabState_Lock)
      {
        ++count;
      }
    }
    
    return count;
  }
  
  /**
   * Tabs are root children 2, 4 and 6, so the sprite before a tab is index - 1 and the sprite
   * after it is index + 1; any other input gives 0, the header.
   */
  private static int ConvertSelectionTabToComponentIndex(int selectionTab)
  {
    int index = 0;
    switch(selectionTab)
    {
    case 0:
      index =  2;
      break;
    case 1:
      index =  4;
      break;
    case 2:
      index =  6;
      break;
    }
    return index;
  }
  
  /**
   * Returns false, so callers take the layout that shows all tabs at once.
   */
  private static boolean IsOneSelectionAtATime()
  {
    return false;
  }
  
  /**
   * Positions are moved first, so UpdateSelectionTabPosition still sees the locked tab in its
   * original slot before UpdateSelectionTabStateAndString moves the lock.
   */
  private void UpdateSelectionTabVisibility()
  {
    if(!IsOneSelectionAtATime())
    {
      UpdateSelectionTabPosition();
    }
    UpdateSelectionTabStateAndString();
  }
  
  /**
   * Rearranges locks so that a single lock always ends up in tab 2 and two locks leave only tab 0
   * unlocked, moving commands and captions along with them.
   */
  private void UpdateSelectionTabStateAndString()
  {
    for(int i = 0; i < 3; ++i)
    {
      // Example with tab 0 locked: tab 0 is unlocked with command 29 and shows the old third
      // caption, while tab 2 is locked with command 0 and shows the old first caption, and the
      // saved strings are swapped to match. Later passes of the loop then find the lock at tab 2
      // and do nothing.
      if((GetUsedSelectionTabCount() == 1) && mTabState[i] == s_TabState_Lock)
      {
        if(i != 2)
        {
          // Lock last tab
          SetSelectionState(2, GE_SelectionPopUp.s_TabState_Lock);
          // Unlock Tab i
          SetSelectionState(i, GE_SelectionPopUp.s_TabState_Unlock);
          
          // Clear last tab's command
          SetSelectionCommand(2, 0);
          SetSelectionCommand(i, 29);
          
          // Move the unused tab's string to the last tab
          FlString choice1OrChoice2String = (i == 0) ? mChoice1String : mChoice2String; // get unused Tab's string
          SetTab(2, choice1OrChoice2String);
          SetTab(i, mChoice3String); // set Tab3's actor to unlocked tab
          
          // switch Tab3's choice and unused choice
          if(i == 0)
          {
            FlString choice1String = mChoice1String; // temp pointer to Tab 1's string
            mChoice1String = mChoice3String;
            mChoice3String = choice1String;
          }
          else
          {
            FlString choice2String = mChoice2String; // temp pointer to Tab 2's string
            mChoice2String = mChoice3String;
            mChoice3String = choice2String;
          }
        }
      }
      else if(GetUsedSelectionTabCount() == 2  && mTabState[i] == s_TabState_Unlock && i != 0)
      {
        // Unlock first tab
        SetSelectionState(0, GE_SelectionPopUp.s_TabState_Unlock);
        // Lock second tab
        SetSelectionState(1, GE_SelectionPopUp.s_TabState_Lock);
        // Lock last tab
        SetSelectionState(2, GE_SelectionPopUp.s_TabState_Lock);
        
        // Give the first tab the remaining tab's command
        SetSelectionCommand(0, 29);
        SetSelectionCommand(1, 0);
        SetSelectionCommand(2, 0);
        
        // Takes the caption of the tab that was unlocked at index i, where tab 2 gives
        // mChoice3String, and shows it in tab 0; when tab 0 is already the unlocked one, this
        // branch is never reached.
        FlString choiceString = (i == 0) ? mChoice1String : mChoice2String;
        if(i == 2)
        {
          choiceString = mChoice3String;
        }
        SetTab(0, choiceString);
      }
    }
  }
  
  /**
   * Moves sprites and tabs to close the gap left by locked tabs. For one lock it runs once per
   * confrontation, guarded by mIsUsedTabPositionUpdated: the locked tab and the tab picked by
   * indexTabRemoved are shifted relative to child 7, child 3 is moved and child 5 is hidden. For
   * two locks, the unlocked tab is placed under sprite 1, child 3 is hidden and child 7 goes under
   * that tab.
   */
  private void UpdateSelectionTabPosition()
  {
    Sprite arrowBottom = (Sprite)(Sprite) mComponentViewport.GetChild(7);
    Sprite arrowTop = (Sprite)(Sprite) mComponentViewport.GetChild(1);
    Sprite statsSeparator = (Sprite)(Sprite) mComponentViewport.GetChild(3);
    Sprite answerSeparator = (Sprite)(Sprite) mComponentViewport.GetChild(5);
    for(int i = 0; i < 3; ++i)
    {
      if((GetUsedSelectionTabCount() == 1) && mTabState[i] == s_TabState_Lock && !mIsUsedTabPositionUpdated)
      {
        int indexTabRemoved = mSelectedTab == 1 ? 2 : 1;
        Viewport lastTabRemoved = (Viewport)(Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(i));
        Viewport tabRemoved = (Viewport)(Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(indexTabRemoved));
        // move bottom lock tab extra divider
        arrowBottom.SetTopLeft(arrowBottom.mRect_left, (short)(arrowBottom.mRect_top - lastTabRemoved.mRect_height - answerSeparator.mRect_height));
        // Child 7 has just been raised by the locked tab's height plus sprite 5's height, and the
        // locked tab is placed directly beneath it.
        lastTabRemoved.SetTopLeft(lastTabRemoved.mRect_left, (short)(arrowBottom.mRect_top + arrowBottom.mRect_height));
        // move bottom separator divider
        statsSeparator.SetTopLeft(statsSeparator.mRect_left, (short)(arrowBottom.mRect_top - lastTabRemoved.mRect_height - statsSeparator.mRect_height));
        
        // remove ONE of the two dividers and fix loc
        if(i!= indexTabRemoved)
        {
          // move other hidden tab 
          tabRemoved.SetTopLeft(tabRemoved.mRect_left, (short)(arrowBottom.mRect_top - tabRemoved.mRect_height - arrowTop.mRect_height));
          // move bottom separator divider
          statsSeparator.SetTopLeft(statsSeparator.mRect_left, (short)(tabRemoved.mRect_top - statsSeparator.mRect_height));
          
          // Child 7 moves up once more by sprite 5's height.
          arrowBottom.SetTopLeft(arrowBottom.mRect_left, (short)(arrowBottom.mRect_top - answerSeparator.mRect_height));
        }
        answerSeparator.SetVisible(false);
        
        // Set inside the loop, so later passes in the same call and later calls skip this branch.
        mIsUsedTabPositionUpdated = true;
      }
      else if((GetUsedSelectionTabCount() == 2)  && mTabState[i] == s_TabState_Unlock)
      {
        Viewport tab = (Viewport)(Viewport)mComponentViewport.GetChild(ConvertSelectionTabToComponentIndex(i));
        // The only unlocked tab goes directly under sprite 1, which SetHeader places at the
        // header's bottom edge.
        tab.SetTopLeft(tab.mRect_left, (short)(arrowTop.mRect_top + arrowTop.mRect_height));
        statsSeparator.SetVisible(false); 
        
        // move bottom separator divider
        arrowBottom.SetTopLeft(arrowBottom.mRect_left, (short)(tab.mRect_top + tab.mRect_height));
      }
    }
  }
  
}
