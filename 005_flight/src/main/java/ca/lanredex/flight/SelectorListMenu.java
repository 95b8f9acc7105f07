/*
 * A menu of lists: the outer selector mSelector picks a list and the inner Selector for that pick
 * chooses an entry in it, with focus moved onto the inner entry. Messages and the -79/-80 commands
 * move or refocus the inner selection and then call UpdateVisual to show or hide the scroll
 * arrows. Load parses up to 20 song records from a packaged text blob into the SongManager pool,
 * once, and sorts them by title; IsLoaded waits for that pool to be non-empty. Unload detaches
 * every inner selection and ticker before the base class unloads.
 */
package ca.lanredex.flight;

public class SelectorListMenu extends SelectorMenu{
    /**
     * One slot per outer entry, sized in GetEntryPoints; Unload drops the array.
     */
    public Selector[] mListSelectors = null;
    public FlFont mSelectedFont;
    public FlFont mUnSelectedFont;
    /**
     * UpdateVisual finds the arrow owner through this sprite's viewport chain, so it must be set
     * before UpdateVisual runs; Unload clears it.
     */
    public Component mYellowSelectionSprite;
    public TextTickerView mTopTextTicker;
    public Viewport mTopTextViewport;
    public TextTickerView mBottomTextTicker;
    public Viewport mBottomTextViewport;
    
    /**
     * All branches below act on the inner selector of the current outer entry, fetched once up
     * front.
     */
    public boolean OnMsg(Component sender, int msgId, int param){
        boolean opResult = false, z;
        Selector selector = StaticHost0.ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(mSelector.mCurrentSelectionIndex, this);
        if (sender != null){
            if (sender.m_pViewport != null && sender.m_pViewport.m_pViewport == mSelector){
                // -127 from an entry of the outer selector (in its scroll viewport) moves focus
                // onto the inner selection, if there is one.
                if (msgId == -127 && selector.mCurrentSelectionIndex >= 0){
                    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(selector.mCurrentSelectionIndex, selector), StaticHost0.rockband2_mFrameworkGlobals.application);
                }
            }
            // A -105 from the outer selector, which Selector sends after it picks an entry,
            // refocuses that list's current entry and is consumed here, so the base class never
            // sees it.
            if (sender == mSelector){
                if (msgId == -105){
                    if (selector.mCurrentSelectionIndex >= 0){
                        StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(selector.mCurrentSelectionIndex, selector), StaticHost0.rockband2_mFrameworkGlobals.application);
                    }
                    UpdateVisual();
                    opResult = true;
                }
            }
            // The inner selector's -105 after a move lays the rows out again; the base class then
            // scrolls to the selection.
            if (sender == selector && msgId == -105){
                UpdateVisual();
            }
        }
        // Messages not consumed above, including the -127 and inner -105 cases, go to the base
        // class, whose result is returned; consumed ones return true.
        if (!opResult){
            z = super.OnMsg(sender, msgId, param);
            if (!z){
                return false;
            }
        }
        return true;
    }
    
    public void GetEntryPoints(){
        // Runs after the base entry points so mSelector already has its element count when the
        // array is sized. Both fonts come from the same preloaded package, entries 5 and 0.
        super.GetEntryPoints();
        mListSelectors = new Selector[mSelector.mNumElements];
        mSelectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821), 5);
        mUnSelectedFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821), 0);
    }
    
    /**
     * Commands -79 and -80 step the inner selection forward or back by one without wrapping, then
     * move focus to the new entry. Both are consumed and UpdateVisual runs even at an end; e.g.
     * with 3 entries at index 2, -79 changes nothing but is still not passed to the base class.
     */
    public boolean OnCommand(int commandId){
        int tempIndex;
        boolean opResult = false, z;
        if (commandId == -79 || commandId == -80){
            opResult = true;
            Selector selector = StaticHost0.ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(mSelector.mCurrentSelectionIndex, this);
            int lpSelector = selector.mCurrentSelectionIndex;
            if (commandId == -79 
            && lpSelector < (selector.mNumElements - 1)){
                StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(lpSelector+1, false, false, true, selector);
                tempIndex = lpSelector + 1;
                StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(tempIndex, selector), StaticHost0.rockband2_mFrameworkGlobals.application);
            }
            else if (commandId == -80
            &&  lpSelector > 0){
                StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(lpSelector - 1, false, false, true, selector);
                tempIndex = lpSelector - 1;
                StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(tempIndex, selector), StaticHost0.rockband2_mFrameworkGlobals.application);
            }
            UpdateVisual();
        }
        if (!opResult){
            z = super.OnCommand(commandId);
            if (!z){
                return false;
            }
        }
        return true;
    }
    
    /**
     * firstRun is true when the pool already holds songs, so parsing happens only while the pool
     * is empty; super.Load runs in both cases.
     */
    public final void Load(){
        boolean firstRun;
        
        firstRun = (StaticHost0.ca_lanredex_flight_Array_int_Size_SB(StaticHost0.ca_lanredex_flight_SongManager_Get().mSongPool.mPool) > 0);
        if (!firstRun){
            int playedIndex = 0;
            int numSongs = 0;
            int sNextMovieIDstringlengh;
            SongManager aSongManager  = StaticHost0.ca_lanredex_flight_SongManager_Get();
            // The songs meta package is fetched again if it was dropped or not yet loaded, and
            // released once parsing ends.
            if ((aSongManager.mSongsMetaPackage == null) || !StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(aSongManager.mSongsMetaPackage)) {
                aSongManager.mSongsMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(1638450);
            }

            byte[] memoryBlock = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1638450), 0).mData;
            
            //just to make sure the number of songs is limited
            while (numSongs < 20) {
                // Each record is a file name line, a title line and a band name line followed by a
                // difficulty byte; records become songs 0, 1, 2 and so on in file order.
                FlString sNextFontIDInfo = new FlString(StaticHost0.ca_lanredex_flight_SongManager_ReadLine$6b1ccaac_SB(memoryBlock, playedIndex , aSongManager));
                // a line holding "@" ends the song list
                FlString tmpString = new FlString("@");
                if (StaticHost0.ca_lanredex_flight_FlString_Equals_SB(tmpString, sNextFontIDInfo)) {
                    break;
                }
                
                sNextMovieIDstringlengh = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(sNextFontIDInfo.mData);
                // The offset moves by the text length plus two line-break bytes, taken before Trim
                // so surrounding spaces are still counted; e.g. a 5-character line at offset 0
                // puts the next line at 7.
                playedIndex += sNextMovieIDstringlengh + 1 + 1;
                StaticHost0.ca_lanredex_flight_FlString_Trim_SB(sNextFontIDInfo);
                // skip empty lines and '#' comment lines
                while (sNextFontIDInfo.mData[0] == 0 || sNextFontIDInfo.mData[0] == '#') {
                    StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_SongManager_ReadLine$6b1ccaac_SB(memoryBlock, playedIndex , aSongManager), sNextFontIDInfo);
                    playedIndex += StaticHost0.ca_lanredex_flight_StringUtils_StringLen(sNextFontIDInfo.mData) + 1 + 1;
                }
                // The terminator can also follow blank or comment lines, so it is checked again
                // after skipping them.
                if (StaticHost0.ca_lanredex_flight_FlString_Equals_SB(tmpString, sNextFontIDInfo)) {
                    break;
                }
                // Fill song structure string with filename found from first line
                StaticHost0.ca_lanredex_flight_FlString_Assign_SB(sNextFontIDInfo, aSongManager.mSongs[numSongs].mSongFileName);
                
                sNextFontIDInfo = new FlString(StaticHost0.ca_lanredex_flight_SongManager_ReadLine$6b1ccaac_SB(memoryBlock, playedIndex , aSongManager));
                sNextMovieIDstringlengh = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(sNextFontIDInfo.mData);
                playedIndex += sNextMovieIDstringlengh + 1 + 1;
                StaticHost0.ca_lanredex_flight_FlString_Trim_SB(sNextFontIDInfo);
                while (sNextFontIDInfo.mData[0] == 0 || sNextFontIDInfo.mData[0] == '#') {
                    StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_SongManager_ReadLine$6b1ccaac_SB(memoryBlock, playedIndex , aSongManager), sNextFontIDInfo);
                    playedIndex += StaticHost0.ca_lanredex_flight_StringUtils_StringLen(sNextFontIDInfo.mData) + 1 + 1;
                }
                // Fill song structure string with title found from second line
                StaticHost0.ca_lanredex_flight_FlString_Assign_SB(sNextFontIDInfo, aSongManager.mSongs[numSongs].mTitle);
                // Get the next line
                sNextFontIDInfo = new FlString(StaticHost0.ca_lanredex_flight_SongManager_ReadLine$6b1ccaac_SB(memoryBlock, playedIndex , aSongManager));
                sNextMovieIDstringlengh = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(sNextFontIDInfo.mData);
                playedIndex += sNextMovieIDstringlengh + 1 + 1;
                // Trim extra characters to have the pure name
                StaticHost0.ca_lanredex_flight_FlString_Trim_SB(sNextFontIDInfo);
                while (sNextFontIDInfo.mData[0] == 0 || sNextFontIDInfo.mData[0] == '#') {
                    StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_SongManager_ReadLine$6b1ccaac_SB(memoryBlock, playedIndex , aSongManager), sNextFontIDInfo);
                    playedIndex += StaticHost0.ca_lanredex_flight_StringUtils_StringLen(sNextFontIDInfo.mData) + 1 + 1;
                }
                // Fill song structure string with band name found from third line
                StaticHost0.ca_lanredex_flight_FlString_Assign_SB(sNextFontIDInfo, aSongManager.mSongs[numSongs].mBandName);
                // Get difficulty level, a single byte followed by the line break
                aSongManager.mSongs[numSongs].mDifficultyLevel = memoryBlock[playedIndex];
                // Skips the difficulty byte and its two line-break bytes.
                playedIndex += 3;
                
                // append the song id to the pool
                Array_int pool = aSongManager.mSongPool.mPool;
                int poolCount = pool.mElementCount;
                // Capacity is ensured before writing at poolCount, so the element store grows as
                // needed.
                StaticHost0.ca_lanredex_flight_Array_int_EnsureCapacity_SB(poolCount + 1, pool);
                pool.mElements[poolCount] = numSongs;
                pool.mElementCount = poolCount + 1;
                numSongs++;
            }

            StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(aSongManager.mSongsMetaPackage);
        
            // sort the pool by song title
            int applCount = StaticHost0.ca_lanredex_flight_Array_int_Size_SB(aSongManager.mSongPool.mPool);
            // Exchange sort: each position i is compared with every later j and swapped when its
            // title is greater, leaving the smallest remaining title at i. E.g. titles b, a, c:
            // i=0 swaps with j=1 to give a, b, c and nothing else moves.
            for (int i = 0; i < applCount; i++) {
                for (int j = i + 1; j < applCount; j++) {
                    // Ids are fetched again for every j because an earlier swap may have changed
                    // which song sits at i.
                    int isong = StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(i, aSongManager.mSongPool);
                    Song song1 = StaticHost0.ca_lanredex_flight_SongManager_Get().mSongs[isong];
                    int jsong = StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(j, aSongManager.mSongPool);
                    Song song2 = StaticHost0.ca_lanredex_flight_SongManager_Get().mSongs[jsong];
                    
                    FlString aString1 = song1.mTitle;
                    FlString aString2 = song2.mTitle;
                    int retVal = 0;
                    int upBound1 = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(aString1.mData);
                    int upBound2 = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(aString2.mData);
                    int index2 = 0;
                    int index1 = 0;
                    // Compares raw character values up to the shorter length, so ordering is
                    // case-sensitive and a title that is a prefix of another compares equal and
                    // keeps its place.
                    while((index1 < upBound1) && (index2 < upBound2) && (retVal == 0)){
                            short  charAString1 = aString1.mData[index1];
                            short  charAString2 = aString2.mData[index2];

                            if (charAString1 < charAString2) {
                                    retVal = -1;
                            }else{
                                if (charAString1 > charAString2) {
                                    retVal = 1;
                                }
                            }
                            index1++;
                            index2++;
                    }
                    if (retVal == 1) {
                        int song = StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(i, aSongManager.mSongPool);
                        int tmpCurrentSong = StaticHost0.ca_lanredex_flight_SongPool_GetSongId_SB(j, aSongManager.mSongPool);
                        StaticHost0.ca_lanredex_flight_SongPool_SetSongId_SB(tmpCurrentSong, i, aSongManager.mSongPool);
                        StaticHost0.ca_lanredex_flight_SongPool_SetSongId_SB(song, j, aSongManager.mSongPool);
                    }
                    
                }
            }            
        }
        super.Load();
    }
    
    public SelectorListMenu(int resourceInstanceID, int resourceTypeID){
        super(resourceInstanceID, resourceTypeID);
    }
    
    /**
     * Both arrows are hidden for one entry or fewer, only next shows at index 0, only previous at
     * the last index, and both otherwise, including index -1. E.g. 3 entries at index 1 show both;
     * 2 entries at index 1 show only previous.
     */
    public void UpdateVisual(){
        Selector targetSelector;
        // The selector is the third viewport ancestor of the yellow sprite; its child 1 is the
        // viewport whose children 0 and 1 are the previous and next arrows.
        Selector selector = (Selector)mYellowSelectionSprite.m_pViewport.m_pViewport.m_pViewport;
        int numElements = selector.mNumElements;
        
        targetSelector = selector;
        Viewport viewportSelection = (Viewport)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, targetSelector);
        
        Selection prevArrowSelection = (Selection)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, viewportSelection);
        
        Selection nextArrowSelection = (Selection)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, viewportSelection);
        
        if (numElements <= 1) {
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, nextArrowSelection);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, prevArrowSelection);
        } else {
            if (selector.mCurrentSelectionIndex == 0) {
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, nextArrowSelection);
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, prevArrowSelection);
            } else {
                if (selector.mCurrentSelectionIndex == numElements - 1) {
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, nextArrowSelection);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, prevArrowSelection);
                } else {
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, nextArrowSelection);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, prevArrowSelection);
                }
            }
        }
    }
    
    /**
     * Tickers and clipping viewports are created after the base initialization, and the horizontal
     * selector setup for mSelector at mFocusedSelectionIndex runs last.
     */
    public void Initialize(){
        super.Initialize();
        mTopTextTicker = new TextTickerView(false, false, 1000, 33, 1);
        mBottomTextTicker = new TextTickerView(false, false, 1000, 33, 1);
        mTopTextViewport = new Viewport();
        mBottomTextViewport = new Viewport();
        mTopTextViewport.mClipChildren = true;
        mBottomTextViewport.mClipChildren = true;
        StaticHost0.ca_lanredex_flight_HorizontalSelector_Initialize(mSelector, mFocusedSelectionIndex);        
    }
    /**
     * Reports not loaded until Load has put at least one song in the pool, even if the base class
     * is ready.
     */
    public final boolean IsLoaded(){
        // loaded once the song pool has been filled
        if (StaticHost0.ca_lanredex_flight_Array_int_Size_SB(StaticHost0.ca_lanredex_flight_SongManager_Get().mSongPool.mPool) > 0
        && super.IsLoaded()){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * The null checks let each part be released once: viewports are detached from their parents
     * and tickers are unregistered from the application's time system.
     */
    public void Unload(){
        int i;
        if (mTopTextViewport != null){
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mTopTextViewport);
            mTopTextViewport = null;
        }
        if (mBottomTextViewport != null){
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mBottomTextViewport);
            mBottomTextViewport = null;
        }
        if (mTopTextTicker != null){
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mTopTextTicker);
            mTopTextTicker = null;
        }
        if (mBottomTextTicker != null){
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mBottomTextTicker);
            mBottomTextTicker = null;
        }
        mSelectedFont = null;
        mUnSelectedFont = null;
        mYellowSelectionSprite = null;
        // Focus moves to the application first so it is not left on a selection that is about to
        // be detached; each inner selector then loses its selections and its count drops to 0.
        if (mSelector != null){
            StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application, StaticHost0.rockband2_mFrameworkGlobals.application);
            for(i = 0; i < mSelector.mNumElements; i++){
                Selector selectorInSelector = StaticHost0.ca_lanredex_flight_SelectorListMenu_GetSelectorFromIndex_SB(i, this);
                if (selectorInSelector != null){
                    for(int j = 0; j < selectorInSelector.mNumElements; j++){
                        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(j, selectorInSelector));
                    }
                    selectorInSelector.mNumElements = 0;
                }
            }
            mListSelectors = null;
        }
        // The base class unloads last, after mSelector has been used above.
        super.Unload();
    }
}
