/*
 * Drives a strip of navigation tabs loaded from a package: child 0 of the root viewport is a
 * background rectangle, and child 1 holds one Selection button per tab. Selecting a tab sets each
 * button's bitmap and command, depending on whether it is the selected tab, whether no tab is
 * selected, and its lock flag. Locking replaces the label text and toggles a marker sprite. Grow
 * and shrink animations register in global time, and OnTime changes the viewport height between
 * the minimized and maximized constants over 300 ms while the bottom edge stays fixed. Call Load,
 * then GetEntryPoints, then Init.
 */
package ca.lanredex.flight;

public final class GE_NavTab extends GE_GameEntity
{
    static final int NAV_TAB_CASE      = 0;
    static final int NAV_TAB_SUSPECT   = 1;
    static final int NAV_TAB_WEAPON    = 2;
    static final int NAV_TAB_DETECTIVE = 3;
    static final int NAV_TAB_INVALID   = 4;
    /**
     * NAV_TAB_NBR evaluates to 3, so the lock array and every loop over tabs cover only the case,
     * suspect and weapon tabs.
     */
    public static final int NAV_TAB_NBR     = NAV_TAB_INVALID - 1;


    /**
     * EXTENDED doubles as the idle state: OnTime sets it when either animation finishes.
     */
    static final int NAV_TAB_STATE_GROWING   = 0;
    static final int NAV_TAB_STATE_SHRUNK    = 1;
    static final int NAV_TAB_STATE_EXTENDED  = 2;

    // duration of the growing / shrinking animation
    private static final int NAV_TAB_TIME_IN_ANIMATION = 300;
    
    public final boolean IsLoaded()
    {
        return mPackage.IsLoaded();
    }
    
    public final void Unload()
    {
        // Unregisters from global time first, so OnTime is not called once the package is
        // released.
        UnRegisterInGlobalTime();
        mNavTabsLock = null;
        super.Unload();

        GameLibrary.ReleasePackage(mPackage);
    }
    
    public final void Load()
    {
        super.Load();
        mPackage = GameLibrary.GetPackage(360459);
    }
    
    public final void GetEntryPoints()
    {
        super.GetEntryPoints();
        
        // Entry point 0 is the root viewport. Every child lookup in this class goes through it.
        mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
    }

    public GE_NavTab(BaseScene scene)
    {
        super(scene);
        // The tab starts idle, active and with no tab selected, and all lock flags start false.
        mNavTabState = NAV_TAB_STATE_EXTENDED;
        mActive = true;
        mSelectedTab = NAV_TAB_INVALID;
        mNavTabsLock = new boolean[NAV_TAB_NBR];
        for(int i=0;i<mNavTabsLock.length;i++)
            mNavTabsLock[i] = false;
    }

    public final void LockAccess()
    {
        SetAllTabsLock(true);
    }

    public final boolean IsMaximizingAnimationEnded()
    {
        // Both "ended" checks test for EXTENDED, because OnTime uses that state as the finish of
        // both growing and shrinking.
        return (mNavTabState == NAV_TAB_STATE_EXTENDED);
    }

    public final boolean IsMinimizingAnimationEnded()
    {
        return (mNavTabState == NAV_TAB_STATE_EXTENDED);
    }

    public final void SetVisible(boolean show)
    {
        mComponentViewport.SetVisible(show);
        SetActive(show);
    }

    public final void BringToFront()
    {
        mComponentViewport.BringToFront();
    }

    public final void Init(Viewport parent, int navTabToSelect)
    {
        super.Init(parent);
    
        // get tab to select and update viewport
        SelectNavTab(navTabToSelect);
        
        UpdatePositionAndSize(navTabToSelect != NAV_TAB_INVALID);
    }

    public final void StartMaximizingAnimation()
    {
        mNavTabState = NAV_TAB_STATE_GROWING;
        // Resetting the accumulator restarts the 300 ms timeline. Registering makes OnTime run
        // each tick until the animation completes.
        mGrowingTimeAccumulator = 0;
        RegisterInGlobalTime();
    }

    public final void StartMinimizingAnimation()
    {
        mNavTabState = NAV_TAB_STATE_SHRUNK;
        mGrowingTimeAccumulator = 0;
        RegisterInGlobalTime();
    }

    public final void SelectNavTab(int tabToSelect)
    {
        mSelectedTab = tabToSelect;
        SetAllTabsBitmapsAndCommand(tabToSelect);
    }

    public final void SetTabLock(int tab, boolean pLock)
    {
        // The visuals are refreshed against the currently selected tab, so the tab's bitmap
        // reflects the new lock at once.
        mNavTabsLock[tab] = pLock;
        SetTabLockProperties(tab);
    }

    public final void OnTime(int curTime, int elapsedTime)
    {
        if ((mNavTabState == NAV_TAB_STATE_GROWING) || (mNavTabState == NAV_TAB_STATE_SHRUNK))
        {
            mGrowingTimeAccumulator += elapsedTime;
            
            int totalTimeToComputeWith = mGrowingTimeAccumulator;

            if (mNavTabState == NAV_TAB_STATE_SHRUNK)
            {
                // Shrinking runs the timeline backwards: after 100 ms the height is computed as if
                // 200 ms had passed, moving from maximized toward minimized.
                totalTimeToComputeWith = NAV_TAB_TIME_IN_ANIMATION - totalTimeToComputeWith;
            }
            
            // The last tick clamps the time to 0 when shrinking or 300 when growing, so the final
            // height is exactly the minimized or maximized constant. The tab then unregisters and
            // returns to EXTENDED.
            if (mGrowingTimeAccumulator > NAV_TAB_TIME_IN_ANIMATION) //animation completed
            {
                if (mNavTabState == NAV_TAB_STATE_SHRUNK)
                {
                    totalTimeToComputeWith = 0;
                }
                else
                {
                    totalTimeToComputeWith = NAV_TAB_TIME_IN_ANIMATION;
                }
                
                UnRegisterInGlobalTime();
                mNavTabState = NAV_TAB_STATE_EXTENDED;
            }

            // compute the new height of the viewport
            int navTabInitialHeight = Constants.navTabMinimizedViewportHeightFct();

            // This is linear interpolation between the minimized and maximized heights. With min
            // 40, max 100 and 150 ms, the height is 40 + 60*150/300 = 70.
            int navTabComputedHeight = navTabInitialHeight + 
                                     ((Constants.navTabMaximizedViewportHeightFct() - navTabInitialHeight) * totalTimeToComputeWith) /
                                     NAV_TAB_TIME_IN_ANIMATION;

            // compute the new top of the viewport to get the same bottom as initial bottom (doesn't move)
            short navTabComputedTop = (short)(Constants.navTabMinimizedViewportTopFct() - (navTabComputedHeight - navTabInitialHeight));

            // apply the computation to the viewport
            mComponentViewport.SetTopLeft(
                mComponentViewport.mRect_left,
                navTabComputedTop);

            mComponentViewport.SetSize(
                mComponentViewport.mRect_width,
                (short)navTabComputedHeight);

            // also apply the computation to the sprite (rectangle), so that visually,
            // it is not streched, but just extended

            short   navTabNewBitmapMapWidth  = mComponentViewport.mRect_width;
            
            // Child 0 is the tab rectangle. It is resized to the new height rather than scaled, so
            // its art is extended and not stretched.
            Component   pTabRectangle = mComponentViewport.GetChild(0);
            pTabRectangle.SetRect(
                (short)0,
                (short)0,
                navTabNewBitmapMapWidth,
                (short)navTabComputedHeight);             
        }
    }

    public final boolean OnKeyUp(int key)
    {
        // While inactive, no key is handled and false is returned.
        if (mActive)
        {
            switch (key)
            {
            // keys 1 to 3
            case 49:
            case 50:
            case 51:
                // Key codes 49 to 51 are the characters '1' to '3', mapped to tabs 0 to 2. The key
                // is consumed even when the tab is locked and no command is sent.
                int tab = key - 49;
                if (!mNavTabsLock[tab])
                {
                    mBaseScene.OnCommand(GetSelectionForTab(tab).mCommand);
                }
                return true;
            default:
                break;
            }
        }
        return false;
    }

    public final void SetActive(boolean active)
    {
        mActive = active;
        // Enables or disables the Selection button of each tab in the loop range.
        for (int tab = NAV_TAB_CASE; tab < NAV_TAB_NBR; ++tab)
        {
            Selection pSelection = GetSelectionForTab(tab);
            pSelection.SetEnabledState(mActive);
        }
    }

    private static int GetTabIndex(int tab)
    {
        // Tabs 0 to 3 map to the same child index. Any other value, including NAV_TAB_INVALID,
        // gives -1.
        int index = -1;

        switch(tab)
        {
            case NAV_TAB_CASE :
                index = 0;
                break;
            case NAV_TAB_SUSPECT :
                index = 1;
                break;
            case NAV_TAB_WEAPON :
                index = 2;
                break;
            case NAV_TAB_DETECTIVE :
                index = 3;
                break;
        }
            
        return index;
    }
    
    private Selection GetSelectionForTab(int tab)
    {
        // Child 1 of the root viewport is the container of tab buttons, indexed through
        // GetTabIndex.
        return   (Selection) ((Viewport) mComponentViewport.GetChild(1)).GetChild(GetTabIndex(tab));
    }

    private void UpdatePositionAndSize(boolean bWithBigTabInitially)
    {
        if (bWithBigTabInitially == true)
        {
            mComponentViewport.SetTopLeft(
                    mComponentViewport.mRect_left, 
                    (short)Constants.navTabMaximizedViewportTopFct());
            mComponentViewport.SetSize(
                    mComponentViewport.mRect_width,
                    (short)Constants.navTabMaximizedViewportHeightFct());
        }
        else
        {
            mComponentViewport.SetTopLeft(         
                    mComponentViewport.mRect_left, 
                    (short)Constants.navTabMinimizedViewportTopFct());
            mComponentViewport.SetSize(
                    mComponentViewport.mRect_width,
                    (short)Constants.navTabMinimizedViewportHeightFct());
       }
    }

    private void SetTabBitmaps(int tab, int lastTabSelected)
    {
        // Entry point 3 is used for locked tabs and for unlocked tabs other than the selected one.
        // Entry point 1 is used when no tab is selected, and entry point 2 for the selected tab.
        int bmpIndex = 3;

        if (!mNavTabsLock[tab])
        {
            if (lastTabSelected == NAV_TAB_INVALID)
            {
                bmpIndex = 1; // this is the case where we return to the full tab with nothing selected
            }
            else if (tab == lastTabSelected)
            {
                bmpIndex = 2;
            }
        }

        FlBitmapMap pBmp = FlBitmapMap.Cast$4864501b(mPackage.mPackage.GetEntryPoint(bmpIndex));

        Viewport pButton = GetSelectionForTab(tab);
        
        int nNbrBitmaps;

        //Handle the particular case of suspect tab
        if (tab == NAV_TAB_SUSPECT)
            nNbrBitmaps = 3;
        else
            nNbrBitmaps = 2;
        
        for (int i=0;i<nNbrBitmaps;i++)
        {
            ((IndexedSprite) pButton.GetChild(i)).SetBitmapMap(pBmp);
        }
    }

    private void SetTabLockProperties(int tab)
    {
        SetTabBitmaps(tab, mSelectedTab);

        // Now set the lock properties. I assume that the text and the sprite are after the images
        Selection pb = GetSelectionForTab(tab);
        pb.mPassThrough = mNavTabsLock[tab];
        
        // The case and weapon buttons have their text at child 2, the others at child 3, and the
        // sprite follows right after the text.
        int index = 0;
        
        if(tab == NAV_TAB_CASE)
            index = -1;
        else if(tab == NAV_TAB_WEAPON)
            index = -1;
            
        Text txt = (Text) pb.GetChild(3+index);
        Component   pSpriteLostAccess = (Sprite) pb.GetChild(3+index+1);
        // The sprite is shown only while the tab is unlocked.
        pSpriteLostAccess.SetVisible(!mNavTabsLock[tab]);
        
        FlString sThe_str = new FlString();
        // A locked tab shows "?" and an unlocked one a blank, truncated to the text component's
        // width.
        if (mNavTabsLock[tab] == true)
            sThe_str.Assign(StringUtils.CreateString("?"));
        else
            sThe_str.Assign(StringUtils.CreateString(" "));

        Utilities.Trunc(txt, sThe_str, Vector2_short.GetX_(txt.GetSize()));
    }

    private void SetTabsCommand(int tab, int lastTabSelected)
    {
        int commandToAssign;
        
        // The selected tab always gets -60. Otherwise the command depends on whether any tab is
        // selected: 18/19/20 when none is, 22/23/24 when another tab is. The weapon and detective
        // tabs share the last value in each group.
        if (tab == lastTabSelected) // if it's the tab already active
        {
            commandToAssign = -60;
        }
        else if (lastTabSelected == NAV_TAB_INVALID)   // if it's the first tab to select
        {
            if (tab == NAV_TAB_CASE)
                commandToAssign = 18;
            else if (tab == NAV_TAB_SUSPECT)
                commandToAssign = 19;
            else
                commandToAssign = 20;
        }
        else // it's one tab among the others (and not the last used one)
        {

        if (tab == NAV_TAB_CASE)
                commandToAssign = 22;
            else if (tab == NAV_TAB_SUSPECT)
                commandToAssign = 23;
            else
                commandToAssign = 24;
        }
        GetSelectionForTab(tab).mCommand = (short) commandToAssign;
    }

    private void SetAllTabsBitmapsAndCommand(int pLastTabSelected)
    {
        for (int tab = NAV_TAB_CASE; tab < NAV_TAB_NBR; ++tab)
        {
            // Bitmaps and commands are recomputed for every tab in the loop, so changing the
            // selection updates the buttons that were not chosen as well.
            SetTabBitmaps(tab, pLastTabSelected);
            SetTabsCommand(tab, pLastTabSelected);
        }
    }

    private void SetAllTabsLock(boolean lock)
    {
        for (int tab = NAV_TAB_CASE; tab < NAV_TAB_NBR; ++tab)
        {
            SetTabLock(tab, lock);
        }
    }

    /**
     * Milliseconds since the current animation started, reset by each Start call.
     */
    public int mGrowingTimeAccumulator;
    public int mNavTabState;
    public boolean mActive;
    public int mSelectedTab;
    public boolean[] mNavTabsLock = null;
}
