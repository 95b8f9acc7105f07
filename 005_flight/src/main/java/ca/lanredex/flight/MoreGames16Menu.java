/*
 * Builds a menu of game, logo and panel screens from resource data and keeps its components in
 * step with the focused screen. Load parses the "moregames" resource into an SDKMoreGames record
 * and copies each screen's strings, images and panel lines into the arrays of mMoreGames16.
 * Initialize relies on those arrays. It wraps the tagline and name texts in tickers and adds one
 * main-selector item per shown screen, recording in mItemScreens which screen each item shows.
 * OnMsg refreshes texts, tickers, buttons and the select softkey when focus moves, and OnCommand
 * turns a select into the right buy, category or panel-line command. Unload takes apart what
 * Initialize built and clears what Load filled.
 */
package ca.lanredex.flight;

/**
 * Holds the state shared between Load, Initialize, Unload and the two handlers: the parsed screen
 * data, two tickers for the single-game texts, a hidden template caption for panel lines, and the
 * map from main-selector items to screens.
 */
public final class MoreGames16Menu extends SelectorMenu
{      
    /**
     * Screen data filled by Load, read by Initialize and the handlers, and cleared by Unload. Its
     * string array holds six blocks and its bitmap array two blocks, each block numScreens entries
     * long.
     */
    public FlMoreGames16 mMoreGames16;
    /**
     * Never shown itself. Initialize copies the first panel line's text rectangle, alignment, font
     * and width into it, so that the panel lines it builds later can copy them back.
     */
    public Text mInitialCaption;
    /**
     * Scrolls the name or panel title selection (entry point 9). Each focus change in OnMsg
     * restarts it after the text has been replaced and re-centered.
     */
    public Ticker mProductNameTicker;
    /**
     * Center x used to place the name and panel titles. A text of width w gets left edge
     * mInitialLeftPosition - w/2, and Initialize sets the value to 98.
     */
    public short mInitialLeftPosition;
    /**
     * Scrolls the tagline selection (entry point 10) on game and logo screens. OnMsg restarts it
     * each time such a screen gains focus, and Unload stops it.
     */
    public Ticker mTagLineTicker = new Ticker();
    /**
     * The screen index of each main selector item. Empty panels and panels past the package's
     * limit are left out of the selector, so later items sit at a lower index than their screen.
     */
    public int[] mItemScreens;

    /**
     * Creates the objects that Load and Initialize later fill. mTagLineTicker is already built by
     * its field initializer.
     */
    public MoreGames16Menu(int appAbsoluteMenuID, int flags)
    {
        super(appAbsoluteMenuID, flags);
        mProductNameTicker = new Ticker();
        mMoreGames16 = new FlMoreGames16();
        mInitialCaption = new Text();
    }

    /**
     * Reads the text header and product resources and picks the SDK language. It then turns each
     * screenOrder entry into screen slot i of mMoreGames16. Game and logo screens fill string
     * blocks 0 to 4 and both bitmap blocks, while panel screens fill the per-screen panel arrays
     * and string block 5. The strings chunk is loaded before the loop and freed only after it, so
     * every getString lookup in the loop runs while it is loaded.
     */
    public final void Load()
    {
        super.Load();
        
        // Read before the SDK language is chosen, so it can be mapped to an SDK language id below.
        final short originalLangIndex = StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444();
  
        final FlString headerName = StaticHost0.ca_lanredex_flight_StringUtils_CreateString("hdr");
        // The FlString resource name is converted to a Java string of its full length to look up
        // the header bytes. This happens before the language and the strings chunk are chosen.
        StaticHost0.ca_lanredex_flight_SDKUtils_loadTextHeader(StaticHost0.ca_lanredex_flight_LibraryStream_GetResourceAsByteArray( StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString( headerName, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(headerName.mData) ) ) );
        // A negative id is the only case that falls back; every id of zero or more is used as it
        // is.
        int langId = StaticHost0.ca_lanredex_flight_FlMoreGames16_ConvertFlLangToSDKLanguage(originalLangIndex);        
        if (langId >= 0)
            StaticHost0.ca_lanredex_flight_SDKUtils_setCurrentLanguage(langId);
        else //fall back to the first language
            StaticHost0.ca_lanredex_flight_SDKUtils_setCurrentLanguage(0);
        
        // Chunk 12 stays loaded for the whole screen loop and is freed as the last step of Load.
        // The tag, category, name, panel and line strings below are all looked up while it is
        // loaded.
        StaticHost0.ca_lanredex_flight_SDKUtils_loadStringsChunk(12);
        
        SDKMoreGames mgData = new SDKMoreGames();
        final FlString moreGamesName = StaticHost0.ca_lanredex_flight_StringUtils_CreateString("moregames");
        // Parses the product resource into mgData, and initialize then prepares it. The screen
        // order, fixed strings, product tables, URIs and panel tables read below all come from
        // this record.
        StaticHost0.ca_lanredex_flight_SDKMoreGames_setProductData_SB( StaticHost0.ca_lanredex_flight_LibraryStream_GetResourceAsByteArray( StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString( moreGamesName, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(moreGamesName.mData) ) ), mgData );
        StaticHost0.ca_lanredex_flight_SDKMoreGames_initialize_SB(mgData);

        int numScreens;
        
        // There is one slot per screenOrder entry, counting the logo and every panel. Initialize
        // may later show fewer items than this.
        mMoreGames16.mScreenCount = numScreens = mgData.screenOrder.length;
        
        mMoreGames16.mScreenTypes = new byte[numScreens];
        // String block b for screen i sits at index b*numScreens+i. With 4 screens, the name
        // (block 2) of screen 1 is at index 9.
        mMoreGames16.mStrings = new FlString[6* numScreens];
        // The main image of screen i is at index i and its overlay at numScreens+i.
        mMoreGames16.mBitmaps = new FlBitmapImplementor[2*numScreens];
        mMoreGames16.mOverlaysOffsetX = new short[numScreens];
        mMoreGames16.mOverlaysOffsetY = new short[numScreens];
        // Line counts stay 0 for non-panel screens. Because of that, Unload's inner clearing loop
        // never touches their null inner arrays.
        mMoreGames16.mPanelTargetCount = new int[numScreens];
        // The three panel arrays are ragged. Only panel screens get inner arrays, each sized by
        // that panel's line count.
        mMoreGames16.mPanelIcons = new FlBitmapImplementor[numScreens][];
        mMoreGames16.mPanelTargetNames = new FlString[numScreens][];
        mMoreGames16.mPanelTargetURIs = new FlString[numScreens][];        

        // Each pass sets mgData.state to 0 for a logo or game screen and to 3 for a panel. The
        // second half of the pass copies the current* fields of mgData into slot i according to
        // that state.
        for (int i = 0; i < numScreens; i++)
        {
            //the high bit marks a panel screen
            if (mgData.screenOrder[i] == -1 || (mgData.screenOrder[i]&0x80000000)==0) {
                // The logo keeps -1 as its id. Games use the value as an index into productIDs,
                // productTags, productCategories and productNames.
                mgData.currentGameID = mgData.screenOrder[i];
                if (mgData.currentGameID == -1) {
                    try {
                        // The logo image name is built as mgilog.png.
                        mgData.currentImagePath = new String("mgi"+ "LOG".toLowerCase()+ ".png");
                    } catch (Exception ex) {
                    }
                    // the logo screen has no overlay
                    mgData.currentOverlayPath = null;
                    mgData.currentOverlayX = -1;
                    mgData.currentOverlayY = -1;
                    // The logo's texts come from entries 1, 2 and 3 of mgData.strings, not from
                    // per-product string ids.
                    mgData.currentTag = mgData.strings[1];
                    mgData.currentCtg = mgData.strings[2];
                    mgData.currentName = mgData.strings[3];
                    if (mgData.mode == 2 && mgData.catUris[i]!= null) {                        
                        mgData.catUris[i].compareTo("");
                    }
                } else {
                    try {
                        // If productIDs has no usable entry for this id, the exception leaves the
                        // image path null, and that null is passed on to CreateImageFromFile.
                        mgData.currentImagePath = new String("mgi"+ mgData.productIDs[mgData.currentGameID].toLowerCase()+ ".png");
                    } catch (Exception ex) {
                        mgData.currentImagePath = null;
                    }
                    // Overlays are per language. overlayX and overlayY are indexed first by the
                    // SDK language index and then by product.
                    final byte langIndex = StaticHost0.ca_lanredex_flight_SDKUtils__langIndex;
                    // The overlay fields are reset before the check because mgData is reused
                    // across passes. Without this, a screen without an overlay would keep the
                    // previous screen's path and offsets.
                    mgData.currentOverlayPath = null;
                    mgData.currentOverlayX = -1;
                    mgData.currentOverlayY = -1;
                    // An overlay is used only when the language row exists and the product's x
                    // offset is not -1.
                    if (mgData.overlayX[langIndex] != null && mgData.overlayX[langIndex][mgData.currentGameID] != -1) {
                        try {
                            // The file name joins the product id and the language index. For
                            // example, product abc in language 2 gives mgiabc_2.png.
                            mgData.currentOverlayPath = new String("mgi"+ mgData.productIDs[mgData.currentGameID].toLowerCase()+ "_"
                                                                   + StaticHost0.ca_lanredex_flight_SDKUtils__langIndex + ".png");
                            mgData.currentOverlayX = mgData.overlayX[langIndex][mgData.currentGameID];
                            mgData.currentOverlayY = mgData.overlayY[langIndex][mgData.currentGameID];
                        } catch (Exception ex) {
                        }
                    }
                    // Tags, categories and names are string ids that are resolved against the
                    // loaded chunk.
                    mgData.currentTag = StaticHost0.ca_lanredex_flight_SDKUtils_getString(mgData.productTags[mgData.currentGameID], null);
                    mgData.currentCtg = StaticHost0.ca_lanredex_flight_SDKUtils_getString(mgData.productCategories[mgData.currentGameID],null);
                    mgData.currentName = StaticHost0.ca_lanredex_flight_SDKUtils_getString(mgData.productNames[mgData.currentGameID], null);
                } 
                mgData.state = 0;
            } else {
                // The low 31 bits give the panel index, so 0x80000002 selects panel 2.
                mgData.currentPannelID = mgData.screenOrder[i] & 0x7fffffff;
                // The currentPanel* arrays of mgData are reused for every panel. Only the first
                // currentPanelTargetCount entries are read later, so entries left over from a
                // longer earlier panel are ignored.
                for ( int j = 0; j< mgData.panelItemNames[mgData.currentPannelID].length; ++j) {
                    mgData.currentPanelTargetNames[j] = StaticHost0.ca_lanredex_flight_SDKUtils_getString(mgData.panelItemNames[mgData.currentPannelID][j], null);
                    try {
                        // Icon files use the prefix mgc and the item id, so item xy gives
                        // mgcxy.png.
                        mgData.currentPanelIconsPath[j] = new String("mgc" + mgData.panelItemIDs[mgData.currentPannelID][j].toLowerCase()+ ".png");
                    } catch (Exception ex) {
                        
                    }             
                    // A line's buy URI comes from the application property MG_BUYURI_ followed by
                    // the item id, not from the product data. It is converted to a Java string
                    // covering its full length.
                    final FlString buyURI = StaticHost0.ca_lanredex_flight_FlApplication_GetPropertyValue( StaticHost0.ca_lanredex_flight_StringUtils_CreateString( "MG_BUYURI_"+mgData.panelItemIDs[mgData.currentPannelID][j]) );
                    mgData.currentPanelTargetURIs[j] = StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString( buyURI, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(buyURI.mData) );
                }       
                mgData.currentPanelTitle = StaticHost0.ca_lanredex_flight_SDKUtils_getString(mgData.panelTitles[mgData.currentPannelID],null);
                // The line count is the length of the panel's names row, which is also the bound
                // of the loop above.
                mgData.currentPanelTargetCount = mgData.panelItemNames[mgData.currentPannelID].length; 
                mgData.state = 3;
            }  
            
            // State 0 means a logo or game screen, and any other state means a panel.
            if (mgData.state == 0) {
                mMoreGames16.mScreenTypes[i]            = 0;
                // string blocks: tagline, category, name, buy URI, category URI, panel title
                mMoreGames16.mStrings[numScreens*0+i]    = mgData.currentTag!= null? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.currentTag.toString()):null;
                mMoreGames16.mStrings[numScreens*1+i]   = mgData.currentCtg != null? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.currentCtg.toString()):null;
                mMoreGames16.mStrings[numScreens*2 + i] = mgData.currentName != null? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.currentName.toString()):null;
                // The literal NULL in the URI tables is stored as null, just like a missing URI.
                // OnMsg then asks for the buy or category command without a configured URI.
                mMoreGames16.mStrings[numScreens*3 + i] = (mgData.buyUris[i]!= null && !(mgData.buyUris[i].equals("NULL")))? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.buyUris[i]):null;
                mMoreGames16.mStrings[numScreens*4 + i]= (mgData.catUris[i] != null && !(mgData.catUris[i].equals("NULL")))? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.catUris[i]):null;
                // bitmap blocks: main image, overlay
                mMoreGames16.mBitmaps[numScreens*0+i] =  StaticHost0.ca_lanredex_flight_FlMoreGames16_CreateImageFromFile(mgData.currentImagePath);
                mMoreGames16.mBitmaps[numScreens*1+i] = StaticHost0.ca_lanredex_flight_FlMoreGames16_CreateImageFromFile(mgData.currentOverlayPath);
                // Both offsets are -1 when there is no overlay. Initialize uses them only when the
                // overlay bitmap is non-null.
                mMoreGames16.mOverlaysOffsetX[i] = mgData.currentOverlayX;
                mMoreGames16.mOverlaysOffsetY[i] = mgData.currentOverlayY;
            } else {
		// Panel screens leave string blocks 0 to 4 and both bitmap slots null, and they fill the
		// ragged panel arrays instead.
		mMoreGames16.mScreenTypes[i] = 1;
                mMoreGames16.mPanelIcons[i] = new FlBitmapImplementor[mgData.currentPanelTargetCount];
                mMoreGames16.mPanelTargetNames[i] = new FlString[mgData.currentPanelTargetCount];
                mMoreGames16.mPanelTargetURIs[i]  = new FlString[mgData.currentPanelTargetCount];
                mMoreGames16.mPanelTargetCount[i] = mgData.currentPanelTargetCount;
                for ( int j = 0; j < mgData.currentPanelTargetCount; ++j) { 
    
                    mMoreGames16.mPanelIcons[i][j] = StaticHost0.ca_lanredex_flight_FlMoreGames16_CreateImageFromFile(mgData.currentPanelIconsPath[j]);
                    mMoreGames16.mPanelTargetNames[i][j] = (mgData.currentPanelTargetNames[j] != null)? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.currentPanelTargetNames[j].toString()): null;
                    // A line's URI of NULL or null becomes null here. OnCommand and OnMsg then
                    // treat that line as having no buy URI.
                    mMoreGames16.mPanelTargetURIs[i][j] = (mgData.currentPanelTargetURIs[j] != null && !(mgData.currentPanelTargetURIs[j].equals("NULL")))? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.currentPanelTargetURIs[j]): null;                    
                }         
                // Block 5 holds the panel title. OnMsg later shows it centered in entry point 8's
                // text.
                mMoreGames16.mStrings[numScreens*5+i] = (mgData.currentPanelTitle != null)? StaticHost0.ca_lanredex_flight_StringUtils_CreateString(mgData.currentPanelTitle.toString()):null;                                   
            }                         
        }
        // Freed only after every screen's strings have been looked up and turned into FlStrings
        // above.
        StaticHost0.ca_lanredex_flight_SDKUtils_freeStringsChunk(12);
        
    }   
    
    /**
     * Undoes Initialize's changes to the package components before calling super.Unload, then
     * drops the data Load built. Panels are walked by the same rule as in Initialize. A panel
     * screen counts only while panelIdx is below the entry point 12 value, and its selection is
     * entry point 14 plus panelIdx, so both methods visit the same panel selections in the same
     * order.
     */
    public final void Unload()
    {
        final int numScreens = mMoreGames16.mScreenCount;
        int panelIdx = 0;
        final Package mPackage = mMetaPackage.mPackage;
        // Entry point 12 holds the number of panel selections, starting at entry point 14, that
        // Initialize and Unload may use.
        final int maxPannels = ((Integer)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(12,mPackage)).intValue();
                
        for (int i = 0; i < numScreens; i++)
        {
            // Initialize also advances panelIdx for panels whose lines were all dropped, so this
            // count matches it panel for panel.
            if (panelIdx < maxPannels && mMoreGames16.mScreenTypes[i] == 1) {
                 final Selector sel = (Selector) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(14 + panelIdx,mPackage) );
                 // Only the lines still in the selector are walked. Lines dropped during
                 // Initialize were already removed from it.
                 final int initialCount = sel.mNumElements;
                 
                 for (int j = 0; j < initialCount; j++) {
                     final Selection line = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(j, sel);
                     // Child 3 of each line is the ticker that Initialize attached. It is stopped
                     // and taken out of the application time system before its children are moved.
                     final Ticker ticker = (Ticker)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(3, line);
                     ticker.mState = 0;
                     StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(ticker);
                     // The ticker's child 0 is the line's text, which Initialize placed under the
                     // ticker.
                     final Component cursor = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, ticker);
                     if (j == 0) { /*The package's own line gets its text back*/
                         // The text is put back under the line while the ticker still holds it,
                         // and only then is the ticker detached.
                         StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(line, cursor);
                         StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, ticker);
                     } else { 
                         /*Lines created in Initialize are taken apart*/
                         Viewport token = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(4, line);
                         // token is child 4, the icon container, and its child 0 is the icon
                         // sprite. The pieces are detached from the inside out: icon, container,
                         // text, then ticker.
                         StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null,(Sprite)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,token));                                   
                         StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, token);
                         StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, cursor);
                         StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, ticker);
                     }
                 }
                 panelIdx++;
            }

        }

        // Both single-game tickers are stopped and unregistered, since OnMsg may have registered
        // either of them.
        mTagLineTicker.mState = 0;
        StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mTagLineTicker);
        mProductNameTicker.mState = 0;
        StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mProductNameTicker);
        
        /*We give the tagline and title selections back to the screen background*/
        final Viewport screenbackground = (Viewport) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(0, mPackage);
        final Selection powertag        = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(10, mPackage);
        final Selection xparents        = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(9, mPackage);
               
        // The tagline (entry point 10) and name (entry point 9) selections go back under entry
        // point 0. This reverses Initialize, which placed each one under its ticker.
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(screenbackground, powertag);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(screenbackground, xparents);        
        
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mTagLineTicker); //We change the logical parent of the mTagLineTicker
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mProductNameTicker); //We change the logical parent of the mProductNameTicker
        
        // super.Unload runs after the component tree is restored and before the data arrays are
        // cleared.
        super.Unload();
        
        final FlMoreGames16 info = mMoreGames16;
        
        // These counts match the block sizes that Load allocated: six strings and two bitmaps per
        // screen.
        int numStrings = info.mScreenCount* 6;
        int numImages = info.mScreenCount* 2;

        for ( int i = 0 ; i< numStrings; i++) {
            info.mStrings[i] = null;
        }
        
        for ( int i = 0 ; i<numImages; i++){
            info.mBitmaps[i] = null;
        }
        
        // For non-panel screens mPanelTargetCount[i] is 0, so only the outer nulling runs for
        // them.
        for (int i= 0; i < info.mScreenCount; i++)
        {           
            for (int j = 0; j < info.mPanelTargetCount[i] ; j++)
            {
                info.mPanelIcons[i][j] = null;
                info.mPanelTargetNames[i][j]= null;
                info.mPanelTargetURIs[i][j] = null;
            }     
            info.mPanelIcons[i] = null;
            info.mPanelTargetNames[i]= null;
            info.mPanelTargetURIs[i] = null;            
	}
        
        info.mScreenTypes = null;
        info.mStrings = null;
        info.mBitmaps = null;
        info.mPanelIcons = null;
        info.mPanelTargetNames = null;
        info.mPanelTargetURIs = null;
        info.mPanelIcons = null;
        info.mOverlaysOffsetX = null;
        info.mOverlaysOffsetY = null;
        info.mPanelTargetCount = null;        
        // Everything Load allocated is dropped, and the screen count stays 0 until the next Load.
        info.mScreenCount = 0;
    }

    /**
     * Wraps the tagline and name selections in tickers and captures a template caption from the
     * first panel line. It then fills the main selector with one item per shown screen. The first
     * game or logo screen reuses entry point 13's selection and later ones get copies of it. Each
     * panel screen under the limit reuses its own package selection and has its line list rebuilt.
     * mItemScreens records which screen each main item shows.
     */
    public final void Initialize()
    {
        super.Initialize();
     
        //Tickers for the tagline and the title of the single game screens
        final Package mPackage = mMetaPackage.mPackage;
        // Each ticker is placed in the menu's viewport at its selection's top-left corner, and the
        // selection then becomes the ticker's child. Unload reverses both moves.
        final Selection selectionTagline = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(10, mPackage);
        final Component tagline = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, selectionTagline);
        // The tagline ticker is set up with the arguments 30, 1, 1000, 0. The name ticker and
        // every panel line ticker use 25, 2, 600, 0.
        StaticHost0.ca_lanredex_flight_Ticker_Initialize_SB(tagline, selectionTagline, 30, 1, 1000, 0, mTagLineTicker); 
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mViewport, mTagLineTicker);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(selectionTagline.mRect_left, selectionTagline.mRect_top, mTagLineTicker);
        // the ticker becomes the parent of the selection
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mTagLineTicker, selectionTagline);
      
        final Selection selectionTitle = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(9, mPackage);        
        final Component title = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, selectionTitle);
        // The name ticker is built like the tagline ticker but around entry point 9's selection.
        StaticHost0.ca_lanredex_flight_Ticker_Initialize_SB(title, selectionTitle, 25, 2, 600, 0, mProductNameTicker);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mViewport, mProductNameTicker);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(selectionTitle.mRect_left, selectionTitle.mRect_top, mProductNameTicker);
        // the ticker becomes the parent of the selection
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mProductNameTicker, selectionTitle);
        
        // 98 is the center x that OnMsg uses for the name and panel titles.
        mInitialLeftPosition = 98;
        // This read has to come before the panel loop. At this point child 3 of the first line of
        // entry point 14 is still its Text, and it is cast as such. After the loop rebuilds that
        // line, child 3 is the ticker instead.
        final Text templateText = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(3, 
                        StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(0, (Selector) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(14,mPackage))));
        
        StaticHost0.ca_lanredex_flight_Component_SetRect_SB(templateText.mRect_left, templateText.mRect_top,
                                       templateText.mRect_width, templateText.mRect_height, mInitialCaption );
        
        if (mInitialCaption.mAlignment != templateText.mAlignment) {
            mInitialCaption.mAlignment = templateText.mAlignment;
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mInitialCaption);
        }
        StaticHost0.ca_lanredex_flight_Text_SetFont_SB(templateText.mFont, mInitialCaption);
        // The caption length is set from the template's rect width, not from its caption length.
        // Lines built later copy it the same way.
        mInitialCaption.mCaptionLength = templateText.mRect_width;
              
        //We build the screens of the main selector
        final Selector selector                      = mSelector;
        // panelIdx counts panel screens under the limit, mgpItemIdx counts game and logo items,
        // and selectableItemsIdx counts the items actually added to the main selector.
        int panelIdx                                 = 0;
        int mgpItemIdx                               = 0;
        int selectableItemsIdx                       = 0;
        final int maxPannels                         = ((Integer)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(12,mPackage)).intValue();
        final Selector panelMG16Selector             = (Selector)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(4, mPackage);         
        final int numScreens                         = mMoreGames16.mScreenCount;
        // Sized for all screens, but only the first selectableItemsIdx entries get filled.
        mItemScreens = new int[numScreens];

        
        // Capacity is set for every screen up front and cut to the real item count after the loop.
        StaticHost0.ca_lanredex_flight_Scroller_SetMaxNumElements_SB(numScreens, selector);
        
        for (int i = 0; i < numScreens; i++)
        {            
            // Any type other than 1 is treated as a game or logo screen.
            if (mMoreGames16.mScreenTypes[i] != 1) {
                
                final Selection originalSelection = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(13, mPackage);                             

                final Sprite sprite = new Sprite();
                
                StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(mMoreGames16.mBitmaps[mMoreGames16.mScreenCount*0+i], sprite);
                // The bitmap is set just before, and the sprite's width at this point is used for
                // centering. Centering in the original selection: a width of 240 and a sprite
                // width of 200 give a left edge of 20.
                StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)((originalSelection.mRect_width - sprite.mRect_width)/2), (short)39, sprite); //Magic value
                
                Selection newSelection;
                // The first game or logo item reuses entry point 13's selection. Later items are
                // new selections that copy its rect, command and subtype.
                if (mgpItemIdx == 0) {
                    newSelection = originalSelection;
                    StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(originalSelection, sprite);
                }                    
                else {
                    newSelection = new Selection();
                    StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, newSelection);
                    StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, sprite);                    
                    newSelection.mCommand = originalSelection.mCommand;
                    // New items forward focus to the button selector at entry point 4.
                    newSelection.mForwardFocus = panelMG16Selector;
                    newSelection.mSubtype = (byte) originalSelection.mSubtype;                    
                    StaticHost0.ca_lanredex_flight_Component_SetRect_SB(originalSelection.mRect_left, originalSelection.mRect_top, originalSelection.mRect_width, originalSelection.mRect_height, newSelection );
                    
                }   
                
                final FlBitmapImplementor image =  mMoreGames16.mBitmaps[mMoreGames16.mScreenCount*1+i];                           
                if (image != null) {
                    final Sprite overlay = new Sprite();
                    // Overlay offsets are relative to the main sprite. Offsets (10, 5) with the
                    // sprite at (20, 39) put the overlay at (30, 44).
                    StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)(mMoreGames16.mOverlaysOffsetX[i]+ sprite.mRect_left), 
                                            (short)(mMoreGames16.mOverlaysOffsetY[i]+sprite.mRect_top), overlay);
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(image, overlay);
                    StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, overlay);
                    // The overlay is brought to the front among newSelection's children, after the
                    // main sprite added earlier.
                    StaticHost0.ca_lanredex_flight_Viewport_BringComponentToFront_SB(overlay, overlay.m_pViewport);
                    StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(overlay);
                }
                           
                mgpItemIdx++;
                // The insertion index and the mItemScreens entry advance together, so main item k
                // always shows screen mItemScreens[k].
                StaticHost0.ca_lanredex_flight_Utilities_AddElement(selector, newSelection, selectableItemsIdx);
                mItemScreens[selectableItemsIdx] = i;
                selectableItemsIdx++;   
            }                
            else {                
		// Panel screens past the entry point 12 limit get no item and no mItemScreens entry.
		if (panelIdx < maxPannels && mMoreGames16.mScreenTypes[i] == 1) {
                    final Selection originalSelection = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(14 + panelIdx, mPackage);                
                    final Selector itemSelector  = (Selector) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, originalSelection);
                    final int numItems           = mMoreGames16.mPanelTargetCount[i];
                    // realNumItems drops by one for each dropped line, so numItems - realNumItems
                    // is the number of lines dropped so far.
                    int realNumItems             = numItems;
                    // Capacity is set for all lines before building and trimmed to the kept count
                    // after the loop.
                    StaticHost0.ca_lanredex_flight_Scroller_SetMaxNumElements_SB(numItems, itemSelector);                       
                    final Selection templateLine = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(0, itemSelector);
                    int x_text = 0;
                    int y_text = 0;
                    int w_text = 0;
                    int h_text = 0;
                    //The first line is reused, the others are built as copies of it
                    for (int j = 0; j < numItems; j++) {
                        Selection newSelection;
                        Text newTaglineItemText;
                        Ticker newTaglineItemTicker;
                        Sprite newIcon;
                        if (j == 0) { //We want to use the already created text objects
                            newSelection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(0, itemSelector);
                            // Before it is rebuilt, the package line has its text at child 3 and
                            // its icon container at child 4.
                            newTaglineItemText = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(3, newSelection);
                            final Viewport iconRect = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(4, newSelection);        
                            newIcon = new Sprite();
                            
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(iconRect, newIcon);                                              
                                                        
                            final Shape topLine = (Shape) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, newSelection);
                            final Shape bottomLine = (Shape) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, newSelection);
                            final Sprite buyToken = (Sprite)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, newSelection);

                            final Viewport newItemTickerContainer = new Viewport();
                            // The text box starts 12 to the right of the icon container's right
                            // edge. A left of 4 and a width of 40 give 56. The width of 210 and
                            // height of 20 are fixed.
                            x_text = iconRect.mRect_left+iconRect.mRect_width+12;
                            w_text = 210;
                            y_text = newSelection.mRect_top;
                            h_text = 20;
                            
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB((short)x_text , (short)y_text, (short)w_text, (short)h_text, newItemTickerContainer );
                            
                            final Ticker newItemTicker = new Ticker();
                            newTaglineItemTicker = newItemTicker;
                            StaticHost0.ca_lanredex_flight_Ticker_Initialize_SB(newTaglineItemText, newItemTickerContainer, 
                                                    25, 2, 600, 0, newItemTicker); 
                                                  
                            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)x_text, (short)y_text, newItemTicker);
                            
                            //the ticker is now the effective parent of the text item
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newItemTicker, newTaglineItemText);
                            // The icon container is detached, and then the children are
                            // re-attached in the order buy token, top line, bottom line, ticker,
                            // icon container. Later lookups by index expect exactly that order at
                            // children 0 to 4.
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, iconRect);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, buyToken);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, topLine);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, bottomLine); 
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, newItemTicker);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, iconRect);
                            StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(0, false, false, true, itemSelector);
                        } else { 
                            //We create a new line with the same children as the first one
                            newSelection = new Selection();
                            newTaglineItemText = new Text();                           
                            final Viewport iconRect = new Viewport();
                            newIcon = new Sprite();
                            final Shape topLine = new Shape();
                            final Shape bottomLine = new Shape();
                            final Sprite buyToken = new Sprite();
                            final Ticker newItemTicker = new Ticker();
                            newTaglineItemTicker = newItemTicker;
                            
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, buyToken);                
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, topLine);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, bottomLine);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newTaglineItemTicker, newTaglineItemText);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection, newTaglineItemTicker);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(newSelection,iconRect);
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(iconRect, newIcon);
                                 
                            // Rect, subtype and command come from templateLine, the package's
                            // first line, which the j == 0 pass has already rebuilt.
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB(templateLine.mRect_left, templateLine.mRect_top, templateLine.mRect_width, templateLine.mRect_height, newSelection );
                            newSelection.mSubtype = (byte) templateLine.mSubtype;
                            newSelection.mCommand = templateLine.mCommand;                        
                            StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, newSelection);

 
                            // Child 3 of the new line is the ticker attached above, and its child
                            // 0 is the new text, so template is newTaglineItemText.
                            final Text template = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, (Ticker) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(3, newSelection));
                            // Geometry, alignment and font come from mInitialCaption, which was
                            // captured from the package's first line before that line was rebuilt.
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB(mInitialCaption.mRect_left, mInitialCaption.mRect_top,
                                                 mInitialCaption.mRect_width, mInitialCaption.mRect_height, template); 
                            if (template.mAlignment != mInitialCaption.mAlignment) {
                                template.mAlignment = mInitialCaption.mAlignment;
                                StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(template);
                            }
                            StaticHost0.ca_lanredex_flight_Text_SetFont_SB(mInitialCaption.mFont, template);
                            template.mCaptionLength = mInitialCaption.mRect_width;
                            
                            //We fix the geometry of the icon container
                            final Viewport originalIconRect = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(4, templateLine);
                            // The icon container copies the template line's child 4 rect.
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB(originalIconRect.mRect_left, originalIconRect.mRect_top,
                                                 originalIconRect.mRect_width, originalIconRect.mRect_height, iconRect);
                                                                                       
                            //We copy the top and bottom lines of the template
                            final Shape topLineTemplate = (Shape) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, templateLine);
                            StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(topLineTemplate.mColor, topLine);
                            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(topLineTemplate.mVisible, topLine);
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB(topLineTemplate.mRect_left, topLineTemplate.mRect_top,
                                                 topLineTemplate.mRect_width, topLineTemplate.mRect_height, topLine);
                            final Shape bottomLineTemplate = (Shape) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, templateLine);
                            StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(bottomLineTemplate.mColor, bottomLine);
                            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(bottomLineTemplate.mVisible, bottomLine);
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB(bottomLineTemplate.mRect_left, bottomLineTemplate.mRect_top,
                                                 bottomLineTemplate.mRect_width, bottomLineTemplate.mRect_height, bottomLine);
                            
                            //We correct the image of the buy token
                            final Sprite buyTokenImage = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, newSelection);  
                            // The buy token's bitmap, horizontal tiling, visibility and rect are
                            // copied from the template line's child 0.
                            final Sprite buyTokenImageTemplate = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, templateLine);  
                            StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(buyTokenImageTemplate.mBitmap, buyTokenImage);
                            buyTokenImage.mTileInX = buyTokenImageTemplate.mTileInX;
                            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(buyTokenImageTemplate.mVisible, buyTokenImage);
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB(buyTokenImageTemplate.mRect_left, buyTokenImageTemplate.mRect_top,
                                                 buyTokenImageTemplate.mRect_width, buyTokenImageTemplate.mRect_height, buyTokenImage);
                            
                            final Viewport newItemTickerContainer = new Viewport();
                            StaticHost0.ca_lanredex_flight_Component_SetRect_SB((short)x_text, (short)y_text, (short)w_text, (short)h_text, newItemTickerContainer);
                            StaticHost0.ca_lanredex_flight_Ticker_Initialize_SB(newTaglineItemText, newItemTickerContainer,
                                                    25, 2, 600, 0, newItemTicker);
                            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)x_text, (short)y_text, newItemTicker);
                            StaticHost0.ca_lanredex_flight_Utilities_AddElement(itemSelector,newSelection, j - (numItems - realNumItems));
                        }
                        //Copying the localized strings 
    
                        final FlString nameStr = mMoreGames16.mPanelTargetNames[i][j];
                        // A line is kept only if its name is non-empty. The text is sized to the
                        // name's width in its font before the ticker checks, positions and resets
                        // itself.
                        if (nameStr != null && StaticHost0.ca_lanredex_flight_StringUtils_StringLen(nameStr.mData) != 0) {                            
                            final short width = (short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(nameStr, newTaglineItemText.mFont);
                            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(nameStr, true, newTaglineItemText);
                            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(width, newTaglineItemText.mRect_height, newTaglineItemText);
                        
                            //Now we push the images
                            StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(mMoreGames16.mPanelIcons[i][j],newIcon);
                            // The ticker is registered in global time only later, by OnMsg, when
                            // its line is selected.
                            StaticHost0.ca_lanredex_flight_Ticker_CheckIfTickingForced_SB(newTaglineItemTicker);
                            StaticHost0.ca_lanredex_flight_Ticker_PositionTickingComponent_SB(newTaglineItemTicker);
                            if (newTaglineItemTicker.mTickingRequired)
                                StaticHost0.ca_lanredex_flight_Ticker_Reset_SB(newTaglineItemTicker);                   
                            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(newTaglineItemTicker);    
                        } else {
                            //a line without a name is dropped and the following lines move up one slot
                            StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(itemSelector, j - (numItems - realNumItems));
                            // The line removed just above was added at that same index, so the
                            // removal undoes the add. When j is 0, the reused package line itself
                            // is removed.
                            realNumItems--;
                        }  
                    }

                    //We fix the number of elements in the selector
                    StaticHost0.ca_lanredex_flight_Scroller_SetMaxNumElements_SB(realNumItems, itemSelector);
                    // The element count is set directly, in addition to the scroller capacity.
                    itemSelector.mNumElements = realNumItems;
                    StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(itemSelector, 0, 0, 1);       
                    // panelIdx advances even when no line survives, so the next panel uses the
                    // next entry point. Unload counts the same way.
                    panelIdx++;
                    //Only panels with lines are added to the main selector
                    if (realNumItems > 0) {
                        StaticHost0.ca_lanredex_flight_Utilities_AddElement(selector, originalSelection, selectableItemsIdx);
                        mItemScreens[selectableItemsIdx] = i;
                        selectableItemsIdx++;
                    }                   
                }                
            }				
        }
        
        // The main selector's count becomes the number of items added, and its capacity of
        // numScreens is cut to match.
        selector.mNumElements = selectableItemsIdx;
        StaticHost0.ca_lanredex_flight_Scroller_SetMaxNumElements_SB(selectableItemsIdx, selector);
        selector.mFlags |= 2;
        StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(panelMG16Selector, 0, 0, 1);
        // Both the horizontal layout and the initial single selection use mFocusedSelectionIndex.
        StaticHost0.ca_lanredex_flight_HorizontalSelector_Initialize(selector, mFocusedSelectionIndex);        
        StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(mFocusedSelectionIndex, true, false, true, selector);
    }
    
    /**
     * Picks the command the base menu runs, based on the type of the focused main item's screen.
     * On game and logo screens, command -47 or either button's command runs the command of the
     * focused button in entry point 4's selector. On panels, -47 or the focused line's command
     * computes a fresh command for that line from its URI. Any other command goes straight to
     * super.OnCommand.
     */
    public final boolean OnCommand(int command)
    {
        boolean continueProcessing = false; 
        final MoreGames16 mgp      = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMoreGames16;
        final Package mPackage = mMetaPackage.mPackage;
        final Selection buyCommand = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(5, mPackage);
        final Selection buyCatCommand = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(6, mPackage);
        final int mgpItemIdx = mSelector.mCurrentSelectionIndex;
        // mItemScreens is needed because skipped panels make the main item index and the screen
        // index differ.
        final int screenIdx = mItemScreens[mgpItemIdx];
        final boolean isItemPanel = mMoreGames16.mScreenTypes[screenIdx] == 1;
        int mgpSelectorItemIdx = 0;
        Selector panelSelector = null;
        Selection panelActionSelection = null;

        // For panels, child 0 of the main item is its line selector, and the focused line supplies
        // both the command and the URI index.
        if (isItemPanel) {
	    panelSelector = (Selector) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,
                                                            StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mgpItemIdx, mSelector) );
            mgpSelectorItemIdx = panelSelector.mCurrentSelectionIndex;
            panelActionSelection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mgpSelectorItemIdx, panelSelector);
        }
        if (!isItemPanel && (command != 0) && ((command == -47) ||
                                    (command == buyCommand.mCommand) || (command == buyCatCommand.mCommand)) ) {
            final Selector mainScreenSelector  = (Selector) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(4, mPackage );
            // Nothing is forwarded when the button area is empty, and continueProcessing stays
            // false.
            if (mainScreenSelector.mNumElements > 0)
                continueProcessing = super.OnCommand( StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mainScreenSelector.mCurrentSelectionIndex, mainScreenSelector).mCommand );
        } else if (isItemPanel && (command != 0) && ((command == -47) ||
                                    (command == panelActionSelection.mCommand )) ) {
            final FlString panelURI = mMoreGames16.mPanelTargetURIs[screenIdx][mgpSelectorItemIdx]; 
            // The flag reflects whether the focused line has a URI only while the command is
            // looked up, and it is cleared right after.
            mgp.mBuyAttributeConfigured = panelURI != null;
            if (panelURI != null) {        
                // With a URI, the URI with reporting parameters appended is assigned to
                // mBuyURIString before the command lookup.
                StaticHost0.ca_lanredex_flight_FlString_Assign_SB( StaticHost0.ca_lanredex_flight_MoreGames16Menu_AppendReportingParameters_SB(panelURI, this),
                                           mgp.mBuyURIString );                
                // The computed command is written into the line, so super.OnCommand receives it
                // below.
                panelActionSelection.mCommand = (short)StaticHost0.ca_lanredex_flight_MoreGames16_GetMGPSelectionCommand_SB(mgp);
            } else {
                panelActionSelection.mCommand = (short)StaticHost0.ca_lanredex_flight_MoreGames16_GetMGPSelectionCommand_SB(mgp);
            }
            mgp.mBuyAttributeConfigured = false;
            if (panelSelector.mNumElements > 0)
                continueProcessing = super.OnCommand( panelActionSelection.mCommand );    
        } else
            continueProcessing = super.OnCommand(command);

        return continueProcessing;
    }
    
    /**
     * Lets the base menu handle the message first, then reacts to two message ids. For -127 with
     * param 1 sent by the focused main item, it fills the texts, tickers and buttons for the new
     * screen. For a panel it then sets the select softkey from whether the focused line yields a
     * command. For -105 on a panel, it starts the selected line's ticker and stops the others.
     */
    public final boolean OnMsg(Component source, int messageID, int param)
    {
        boolean continueProcessing = super.OnMsg(source, messageID, param);
        final int mgpItemIdx = mSelector.mCurrentSelectionIndex;
        
        if (messageID == -127) {   
            switch (param)
            { 
                case 1:
                    if (mgpItemIdx != -1) //a MGP may have no items at all
                    { 
                        final Selection mgpItem = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mgpItemIdx, mSelector);                
                        final int screenIdx = mItemScreens[mgpItemIdx];
                        if (source == mgpItem) { //The user has selected a new entry
                            
                            // Type 1 means a panel, and any other type means a game or logo
                            // screen.
                            if (mMoreGames16.mScreenTypes[screenIdx] == 1) {
                                
                                // The single-game button area is hidden while a panel is shown.
                                StaticHost0.ca_lanredex_flight_MoreGames16Menu_SetSingleGamePanelActionSelectorViewportVisible_SB(false, this);
                                final Package mPackage = mMetaPackage.mPackage;
                                StaticHost0.ca_lanredex_flight_MoreGames16Menu_InitializeMoreGamesSelector_SB(mSelector, mgpItemIdx, this);
                                final Selection mgpPanel = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mgpItemIdx, mSelector); 
                                final Selector panelSelector =  (Selector)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mgpPanel);   
                                final Selection panelAction = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(0, panelSelector);                                 
                                // Focus goes to the panel's first line, and the panel item
                                // forwards focus there too. The first line's subtype handler is
                                // then run with the same message id and param.
                                StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(panelAction, StaticHost0.rockband2_mFrameworkGlobals.application);
                                mgpPanel.mForwardFocus = panelAction;
                                StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(0, true, false, true, panelSelector);
                                StaticHost0.ca_lanredex_flight_SubtypeHandler_OnSubtype$16bd1087(panelAction, messageID, param);
                                
                                
                                final Text panelTitleText =  (Text)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(8, mPackage);
                                // The panel title comes from block 5.
                                final int panelTitlePos = mMoreGames16.mScreenCount * 5 + screenIdx;
                                final FlString panelTitle = mMoreGames16.mStrings[panelTitlePos]; 
                                StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(panelTitle, true, panelTitleText);
                                
                                final short panelTitleWidth = (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(panelTitle, panelTitleText.mFont);
                                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(panelTitleWidth, panelTitleText.mRect_height, panelTitleText);
                                // The title is centered on mInitialLeftPosition: a title 60 wide
                                // starts at 98 - 30 = 68. The name ticker is given that start so
                                // it positions from there.
                                final short newLeftPosition = (short)(mInitialLeftPosition - panelTitleWidth/2);
                                StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(newLeftPosition, panelTitleText.mRect_top, panelTitleText);
                                mProductNameTicker.mInitialTickingComponentLeftPosition = newLeftPosition;
                                                                   

                                //Scroller State
                                final Selector panelScroller = (Selector) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, 
                                            StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mSelector.mCurrentSelectionIndex, mSelector));
                                final Viewport containerVP  = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, panelScroller); /*Scroller Container*/
                                final Sprite upSprite = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,containerVP);
                                final Sprite downSprite = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1,containerVP);
                                final int currentIdx = panelScroller.mCurrentSelectionIndex;
                                final Selection focusSelection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(currentIdx, panelScroller);
                                // The up arrow shows only when a line sits above the focused one,
                                // and the down arrow only when one sits below. With 3 lines and
                                // focus 0, up is hidden and down is shown.
                                final boolean visibleUp = (currentIdx> 0), visibleDown = (currentIdx < (panelScroller.mNumElements - 1));
                                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(visibleUp, upSprite);
                                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(visibleDown, downSprite);
                                // The arrow container follows the focused line at x 268 and is
                                // raised by 2 when the up arrow is hidden.
                                StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)268, (short)(focusSelection.mRect_top - (visibleUp ? 0:2) ), containerVP );
                            } else {
                                // The button area is shown for game and logo screens.
                                StaticHost0.ca_lanredex_flight_MoreGames16Menu_SetSingleGamePanelActionSelectorViewportVisible_SB(true, this);
                                final Package mPackage = mMetaPackage.mPackage;
                                
                                StaticHost0.ca_lanredex_flight_MoreGames16Menu_InitializeMoreGamesSelector_SB(mSelector, mgpItemIdx, this);                                           
                                
                                final Text powerText =  (Text)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0,
                                        (Selection)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(10, mPackage));
                                // The tagline from block 0 goes into the text inside the tagline
                                // selection.
                                final int powerTagPos = mMoreGames16.mScreenCount * 0 + screenIdx;
                                StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(mMoreGames16.mStrings[powerTagPos], true, powerText);
                                
                                final Text productNumberText =  (Text)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(8, mPackage);
                                // The name from block 2 goes into entry point 8's text and is
                                // centered just like the panel title.
                                final FlString productNumberStr =  mMoreGames16.mStrings[mMoreGames16.mScreenCount * 2 + screenIdx]; 
                                StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(productNumberStr, true, productNumberText);                                                       
                                final short productWidth = (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(productNumberStr, productNumberText.mFont);
                                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(productWidth, productNumberText.mRect_height, productNumberText);
                                final short newLeftPosition = (short)(mInitialLeftPosition - productWidth/2);
                                StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(newLeftPosition, productNumberText.mRect_top, productNumberText);
                                mProductNameTicker.mInitialTickingComponentLeftPosition = newLeftPosition;                  
                                
                                // Restart sequence: stop and unregister the ticker, let it check
                                // whether the new text needs scrolling, position it, reset it if
                                // so, and redraw. Then, if scrolling is needed, register it with
                                // state 1 when it waits first and state 2 otherwise. The name
                                // ticker repeats this sequence below.
                                mTagLineTicker.mState = 0;
                                StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mTagLineTicker);
                                StaticHost0.ca_lanredex_flight_Ticker_CheckIfTickingForced_SB(mTagLineTicker);
                                StaticHost0.ca_lanredex_flight_Ticker_PositionTickingComponent_SB(mTagLineTicker);
                                if (mTagLineTicker.mTickingRequired)
                                    StaticHost0.ca_lanredex_flight_Ticker_Reset_SB(mTagLineTicker);                   
                                StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mTagLineTicker);                        
                                if (mTagLineTicker.mTickingRequired)
                                {
                                    if (mTagLineTicker.mInitialWait)
                                        mTagLineTicker.mState = 1;
                                    else
                                        mTagLineTicker.mState = 2;
                                    StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mTagLineTicker);
                                }                        

                                //Now we set the Power/Tag elements of the form
                                final Text categoriesText =  (Text)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(11, mPackage);
                                // The category text comes from block 1.
                                final int categoryTagPos = mMoreGames16.mScreenCount * 1 + screenIdx;
                                StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(mMoreGames16.mStrings[categoryTagPos], true, categoriesText);
                                
                                final Selector buyButtonSelector =  (Selector)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(4, mPackage);
                                final Selection buyActionSelect =  (Selection)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(5, mPackage);    
                                final Selection catActionSelect =  (Selection)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(6, mPackage);  
                                
                                final MoreGames16 mgp = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMoreGames16;
                                
                                // Each visible button is removed at index 0, so up to two removals
                                // clear the area before it is rebuilt.
                                if (buyActionSelect.mVisible) {
                                    StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(buyButtonSelector, 0);
                                }
                                
                                if (catActionSelect.mVisible) {
                                    StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(buyButtonSelector, 0);
                                } 
                                
                                
                                // buttonPos is where the category button goes: 1 after a buy
                                // button, 0 otherwise.
                                int buttonPos = 0; //The position in the selector
                                final FlString buyURI = mMoreGames16.mStrings[mMoreGames16.mScreenCount * 3 + screenIdx];
                                boolean buyBuyParametersForURI =  buyURI!=null; 
                                // The flag is set only for the GetBuyCommand lookup and cleared
                                // straight after. The category flag follows the same pattern
                                // below.
                                mgp.mBuyAttributeConfigured = buyBuyParametersForURI;
                                if (buyBuyParametersForURI)
                                    StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_MoreGames16Menu_AppendReportingParameters_SB(buyURI, this), mgp.mBuyURIString);
                                final int buyCommand = StaticHost0.ca_lanredex_flight_MoreGames16_GetBuyCommand_SB(mgp);
                                buyActionSelect.mCommand = (short) buyCommand;
                                mgp.mBuyAttributeConfigured = false;
                                // A zero command adds no buy button. With a zero buy command and a
                                // non-zero category command, the category button ends up at index
                                // 0.
                                if (buyCommand != 0 ) {
                                    StaticHost0.ca_lanredex_flight_Utilities_AddElement(buyButtonSelector, buyActionSelect, 0);
                                    buttonPos += 1;
                                }
                                
                                final FlString catURI = mMoreGames16.mStrings[mMoreGames16.mScreenCount * 4 + screenIdx];
                                boolean buyCatParametersForURI =  catURI!=null; 
                                mgp.mCatAttributeConfigured = buyCatParametersForURI; 
                                if (buyCatParametersForURI)
                                    StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_MoreGames16Menu_AppendReportingParameters_SB(catURI, this), mgp.mCatURIString);
                                final int catCommand = StaticHost0.ca_lanredex_flight_MoreGames16_GetCatCommand_SB(mgp);
                                catActionSelect.mCommand = (short) catCommand;
                                mgp.mCatAttributeConfigured = false;
                                if (catCommand != 0 ) {
                                    StaticHost0.ca_lanredex_flight_Utilities_AddElement(buyButtonSelector, catActionSelect, buttonPos);
                                }
                               
                                
                                //We fix the softkey policy if the buttonArea is empty
                                if (buyButtonSelector.mNumElements > 0) {                                                        
                                    
                                    StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(0, false, false, true, buyButtonSelector);
                                    //We set the first button focus;
                                    StaticHost0.ca_lanredex_flight_Selection_SetSelectedState_SB(true, false, true, StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(0, buyButtonSelector));   
                                    //If we have two buttons we set the second as not selected
                                    if (buyButtonSelector.mNumElements > 1)
                                    {
                                        StaticHost0.ca_lanredex_flight_Selection_SetSelectedState_SB(false, false, true, StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(1, buyButtonSelector)); 
                                    }else
                                    {   //A single button is centered vertically
                                        final Component item = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(0, buyButtonSelector);
                                        final short newLeft = item.mRect_left;
                                        // With an area height of 60 and a button height of 20, the
                                        // top is 30 - 10 = 20, and the left edge stays as it was.
                                        final short newTop = (short)(buyButtonSelector.mRect_height/2 - item.mRect_height/2);
                                        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(newLeft,newTop,item);
                                    }
		    
                                    // The select softkey is enabled and shown only when at least
                                    // one button is present.
                                    StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, mSelectSoftKey.mSoftkey);  
                                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mSelectSoftKey.mSoftkey);                            
                                } else {
                                    StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(false, mSelectSoftKey.mSoftkey); 
                                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mSelectSoftKey.mSoftkey);
                                }
                                
                            }
                            
                            // Runs for both screen types, after the name or title has changed.
                            mProductNameTicker.mState = 0;
                            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mProductNameTicker);
                            StaticHost0.ca_lanredex_flight_Ticker_CheckIfTickingForced_SB(mProductNameTicker);
                            StaticHost0.ca_lanredex_flight_Ticker_PositionTickingComponent_SB(mProductNameTicker);
                            if (mProductNameTicker.mTickingRequired)
                                StaticHost0.ca_lanredex_flight_Ticker_Reset_SB(mProductNameTicker);                   
                            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mProductNameTicker);                        
                            if (mProductNameTicker.mTickingRequired)
                            {
                                if (mProductNameTicker.mInitialWait)
                                    mProductNameTicker.mState = 1;
                                else
                                    mProductNameTicker.mState = 2;
                                StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mProductNameTicker);
                            }                               
                        }  
                        
                        // This runs whenever the focused item is a panel, not only after a focus
                        // change, so the softkey follows the focused line.
                        if (mMoreGames16.mScreenTypes[screenIdx] == 1)
                        {
                            
                            final Selector panelSelector = (Selector) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mgpItem);
                            final MoreGames16 mgp = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMoreGames16;
                            // The command lookup sees the flag as true only when the focused line
                            // has a URI. A zero result hides the softkey.
                            mgp.mBuyAttributeConfigured = ( mMoreGames16.mPanelTargetURIs[screenIdx][panelSelector.mCurrentSelectionIndex]!= null);
                            boolean enableIt = StaticHost0.ca_lanredex_flight_MoreGames16_GetMGPSelectionCommand_SB(mgp)!= 0;
                            mgp.mBuyAttributeConfigured = false;
                            if (!enableIt) {
                                StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(false, mSelectSoftKey.mSoftkey); 
                                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mSelectSoftKey.mSoftkey);
                            } else {
                                // While a popup is open, the softkey is left as it is.
                                boolean popUpIsActive = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup != null;
                                if (!popUpIsActive) {
                                    StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, mSelectSoftKey.mSoftkey); 
                                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mSelectSoftKey.mSoftkey);
                                }
                            }
                        }                         

                    }
                    break;
                default:
                    break;
            }
            
        } else
        if (messageID == -105)
        {
            // Only panel screens react, and this is the only path that sets continueProcessing to
            // true after the base menu's result.
            if (mMoreGames16.mScreenTypes[mItemScreens[mgpItemIdx]] == 1) {
                
                final Selector buttonSelector =  (Selector)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, 
                          StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mSelector.mCurrentSelectionIndex, mSelector) );
                // Only the selected line's ticker is started. Every other line that needs ticking
                // is stopped, unregistered and reset.
                for (int i = 0; i< buttonSelector.mNumElements; i++) {                                
                    final Selection line = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(i, buttonSelector);                
                    final Ticker iticker = (Ticker) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(3, line);
                    if (line.mSelected)
                    {
                        if (iticker.mTickingRequired)
                        {
                            if (iticker.mInitialWait)
                                iticker.mState = 1;
                            else
                                iticker.mState = 2;
                            
                            StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(iticker);
                        }
                    }
                    else
                    {
                        if (iticker.mTickingRequired)
                        {
                            iticker.mState = 0;
                            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(iticker);
                            StaticHost0.ca_lanredex_flight_Ticker_Reset_SB(iticker);
                        }
                    }
                }
                
                continueProcessing = true;
            }
        }     
        
        return continueProcessing;
    }

}
