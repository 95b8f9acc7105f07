/*
 * Updates the look of a Selection component after its state changes, with OnSubtype choosing a
 * routine by the selection's mSubtype. The menu, checkbox, suspicion and scenario routines share
 * UpdateMenuSelectionBackgroundAndState for the tab image, width and separator, and
 * UpdateTextColorAndPosition for the caption font and x position. Menu and checkbox items then
 * place a shared arrows viewport with UpdateSelectionArrowsPosition, while scenario items hide
 * that same viewport. The arrow subtypes only toggle child visibility or sprite frames, and each
 * routine that reads assets releases its package with GameLibrary.ReleasePackage before returning.
 */
package ca.lanredex.flight;

public final class SubtypeHandler
{
    /**
     * Handles a component's subtype event; param1 and param2 are not read. A component that is not
     * a Selection, subtype -1, and any subtype with no branch below leave the component untouched.
     * Subtypes -5 and -4 both use the menu selection routine, and -5 also switches unselected
     * captions to the alternate font. Subtypes -8 and -9 share the dialog box arrow routine.
     */
    public static void OnSubtype(Component pSubtypeComponent, int param1, int param2)
    {
        if (!(pSubtypeComponent instanceof Selection))
            return;
        
        Selection pSelection = (Selection)pSubtypeComponent;
        
        byte subtype;
        subtype = pSelection.mSubtype;
        
        if (subtype == -1)
        {
            return;
        }
        else if (subtype == -5)
        {
            UpdateMenuSelectionVisual(pSelection, true);
        }
        else if (subtype == -4)
        {
            UpdateMenuSelectionVisual(pSelection);
        }
        else if (subtype == -6)
        {
            UpdateMenuCheckboxVisual(pSelection);
        }
        else if (subtype == -10)
        {
            UpdateSuspicionsSelectionItemVisual(pSelection);
        }
        else if (subtype == -14)
        {
            UpdateTouchArrowsVisual(pSelection);
        }
        else if (subtype == -7)
        {
            UpdateToolSceneArrowVisual(pSelection);
        }
        else if ((subtype == -8) || (subtype == -9))
        {
            UpdateDialogBoxArrowVisual(pSelection);
        }
        else if (subtype == -11)
        {
            UpdateMenuSelectionScenarioVisual(pSelection);
        }
    }
    
    /**
     * Tool scene arrows have no frames to swap, so they are shown while enabled and hidden
     * otherwise.
     */
    private static void UpdateToolSceneArrowVisual(Selection pSelection)
    {
        pSelection.SetVisible(pSelection.mEnabled);
    }
    
    /**
     * Child 0 must be an IndexedSprite. While enabled, the frame depends on the subtype, compared
     * against the Constants up-arrow subtype, and on mPushed, which selects the highlighted frame.
     * A disabled arrow keeps its last frame.
     */
    private static void UpdateDialogBoxArrowVisual(Selection pSelection)
    {
        IndexedSprite pArrow = (IndexedSprite)pSelection.GetChild(0);
        byte subtype = pSelection.mSubtype;
        
        if (pSelection.mEnabled)
        {
            if (pSelection.mPushed)
            {
                if (subtype == Constants.subtypeDialogBoxScrollUpArrowFct())
                {
                    // High-light scroll up arrow.
                    pArrow.SetCurrentFrame(Constants.dialogBoxScrollUpArrowHighLightFrameIndexFct());
                }
                else
                {
                    // High-light scroll down arrow.
                    pArrow.SetCurrentFrame(Constants.dialogBoxScrollDownArrowHighLightFrameIndexFct());
                }
            }
            else if (subtype == Constants.subtypeDialogBoxScrollUpArrowFct())
            {
                // Non high-light scroll up arrow.
                pArrow.SetCurrentFrame(Constants.dialogBoxScrollUpArrowFrameIndexFct());
            }
            else
            {
                // Non high-light scroll down arrow.
                pArrow.SetCurrentFrame(Constants.dialogBoxScrollDownArrowFrameIndexFct());
            }
        }
        
        // Runs in both the enabled and disabled cases, so disabling hides the arrow without
        // touching its frame.
        pSelection.SetVisible(pSelection.mEnabled);
    }
    
    /**
     * Only one of children 0 and 1 is shown at a time. While enabled, child 0 shows when not
     * pushed and child 1 when pushed. When disabled, the pair resets to child 0 visible whatever
     * mPushed holds.
     */
    private static void UpdateTouchArrowsVisual(Selection pSelection)
    {
        Component pUpArrow   = pSelection.GetChild(0);
        Component pDownArrow = pSelection.GetChild(1);
        
        if (pSelection.mEnabled)
        {
            pUpArrow.SetVisible  (!pSelection.mPushed);
            pDownArrow.SetVisible ( pSelection.mPushed);
        }
        else
        {
            pUpArrow.SetVisible  (true);
            pDownArrow.SetVisible (false);
        }
    }
    
    /**
     * Does nothing when disabled. The width grows from base to extended when selected, but it only
     * reaches the tab and is never applied to the selection's own size. No background shape is
     * brought to front and no arrows are placed.
     */
    private static void UpdateMenuSelectionScenarioVisual(Selection pSelection)
    {
        if (pSelection.mEnabled)
        {
            boolean bSelectionSelected = pSelection.mSelected;
            int selectionWidth = Constants.menuSelectionScenarioBaseWFct();
            
            if (bSelectionSelected)
            {
                // Enlarge the width of the menu selection component
                selectionWidth = Constants.menuSelectionScenarioExtendedWFct();
            }

            Text pText = (Text)pSelection.GetChild(Constants.menuSelectionItemCaptionIdxFct());

            boolean pAlternateFontForText    = false;
            boolean pDisabledLookForTab      = false;
            boolean pBringToFrontBackground = false;
            
            // A locked scenario gets the disabled-look tab image, unless it is selected, since
            // selection wins in the background routine. It also gets the alternate caption font,
            // which overrides every other font choice.
            if (pSelection.mCommand == Constants.cmdChooseLockedScenarioFct())
            {
                pDisabledLookForTab = true;
                pAlternateFontForText = true;
            }
            
            // Set the background tab and selection state.
            UpdateMenuSelectionBackgroundAndState(  pSelection,
                                                    selectionWidth,
                                                    Constants.menuSelectionItemBackgroundViewportIdxFct(),
                                                    pDisabledLookForTab,
                                                    pBringToFrontBackground );
            // Set text colour and selected/hightlighted position.
            UpdateTextColorAndPosition( pText, 
                                        bSelectionSelected, 
                                        false,          // not selection hi-light
                                        false,          // disabled text
                                        pAlternateFontForText );
            
            // Set the frame of the stamp sprite sheets based on the selection state.
            Viewport pStampSpritesViewport = (Viewport)pSelection.GetChild(Constants.menuSelectionItemCaptionIdxFct() + 1);

            // The stamp viewport is the child right after the caption. Every sprite sheet in it
            // shows frame 1 when selected and frame 0 otherwise, so each sheet needs at least two
            // frames.
            int frameIndex;
            if (bSelectionSelected)
                frameIndex = 1;
            else
                frameIndex = 0;

            
            // Update the selection's Stamp Sprite Sheets
            for (int stamp = 0; stamp < pStampSpritesViewport.GetChildCount(); stamp++)
            {
                IndexedSprite pSpriteSheet = (IndexedSprite)pStampSpritesViewport.GetChild(stamp);
                pSpriteSheet.SetCurrentFrame(frameIndex);
            }
            
            // Make the selection arrows invisible.
            MetaPackage mp = GameLibrary.GetPackage(65538);
            // Entry 27 is the same arrows viewport that UpdateSelectionArrowsPosition moves and
            // shows, so hiding it here leaves scenario items without arrows after their update.
            Package mPackage = mp.mPackage;
            Viewport pArrows = Viewport.Cast$7c352e71(mPackage.GetEntryPoint(27));      
            pArrows.SetVisible(false);
            GameLibrary.ReleasePackage(mp);
        
        }
    }
    
    /**
     * Selected checkboxes widen their tab and ask for bring-to-front, so they also get the
     * background shape. The checkbox's own size is not changed before the arrows are placed at its
     * right edge.
     */
    private static void UpdateMenuCheckboxVisual(Selection pSelection)
    {
        if (pSelection.mEnabled)
        {
            boolean bCheckboxSelected = pSelection.mSelected;
            int checkboxWidth = Constants.menuCheckboxBaseWFct();
            
            if (bCheckboxSelected)
            {
                // Enlarge the width of the menu checkbox.
                checkboxWidth = Constants.menuCheckboxExtendedWFct();
            }
            
            // Set the background tab and selection state.
            UpdateMenuSelectionBackgroundAndState(  pSelection,
                                                    checkboxWidth, 
                                                    Constants.menuCheckboxSelectionBackgroundViewportIdxFct(), 
                                                    false,      // disabled look for tab
                                                    true );     // bring to front background 
            
            // Set text colour and selected/hightlighted position.
            Text pText = (Text)pSelection.GetChild(Constants.menuCheckboxSelectionCaptionIdxFct());
            // The three-argument form passes disabled text and alternate font as false, so the
            // caption uses the black font when selected and the normal font otherwise.
            UpdateTextColorAndPosition( pText, 
                                        bCheckboxSelected,
                                        false );    // not selection hi-light
            // Put arrows at the right side of the selection.
            UpdateSelectionArrowsPosition(pSelection);
        }
    }
    
    /**
     * Reads two independent states. mSelected widens the tab and moves the caption, while the
     * checked state gives the tab the disabled-look image and the caption the black highlight
     * font.
     */
    private static void UpdateSuspicionsSelectionItemVisual(Selection pSelection)
    {
        if (pSelection.mEnabled)
        {
            boolean bSelectionSelected  = pSelection.mSelected;
            boolean bCheckboxSelected   = Utilities.IsSelectionChecked(pSelection);

            /* update the component's visual based on the selection state. */
            int selectionWidth = Constants.suspicionSceneSelectionStandardWidthFct();
            
            if (bSelectionSelected)
            {
                // Enlarge the width of the suspicion menu selection component as it is selected.
                selectionWidth = Constants.suspicionSceneSelectionExtendedWidthFct();
            }
            
            // Every item keeps the extended size; only the background tab uses selectionWidth.
            pSelection.SetSize((short)Constants.suspicionSceneSelectionExtendedWidthFct(), Vector2_short.GetY_(pSelection.GetSize()));
            
            // Set the background tab and selection state.
            UpdateMenuSelectionBackgroundAndState(  pSelection,
                                                    selectionWidth,
                                                    Constants.suspicionsSceneSelectionTabComponentViewportIndexFct(),
                                                    bCheckboxSelected,
                                                    false );        // no bring to front background    
            // Set text colour and selected/hightlighted position.
            Text pText = (Text)pSelection.GetChild(Constants.suspicionsSceneSelectionTextIndexFct());
      
            // Passing bCheckboxSelected as the highlight makes a checked but unselected item
            // black. Its x stays at the normal position, because the position depends only on
            // bSelectionSelected.
            UpdateTextColorAndPosition( pText,
                                        bSelectionSelected,
                                        bCheckboxSelected );
        }
    }
    
    /**
     * Subtype -4 path; the same as the two-argument form with the alternate-font option off.
     */
    private static void UpdateMenuSelectionVisual(Selection pSelection)
    {
        UpdateMenuSelectionVisual(pSelection, false);
    }
    
    /**
     * Unlike the scenario and suspicion routines, this resizes the selection itself to the chosen
     * width before redrawing the tab, so the item's bounds follow its selected state.
     */
    private static void UpdateMenuSelectionVisual(Selection pSelection, boolean bColorSelectionComponent)
    {
        if (pSelection.mEnabled)
        {
            boolean bSelectionSelected = pSelection.mSelected;
            int selectionWidth = Constants.menuSelectionBaseWFct();
            
            if (bSelectionSelected)
            {
                // Enlarge the width of the menu selection component.
                selectionWidth = Constants.menuSelectionExtendedWFct();
            }
            
            // Update the next component's size.
            pSelection.SetSize((short)selectionWidth, Vector2_short.GetY_(pSelection.GetSize()));
            
            // Set the background tab and selection state.
            UpdateMenuSelectionBackgroundAndState(  pSelection,
                                                    selectionWidth,
                                                    Constants.menuSelectionItemBackgroundViewportIdxFct(),
                                                    false,      // disabled look for tab
                                                    true );     // bring to front background 
            // Set text colour and selected/hightlighted position.
            Text pText = (Text)pSelection.GetChild(Constants.menuSelectionItemCaptionIdxFct());
         
            boolean   bAlternateTextFont = false;
            // With the flag set (subtype -5), only unselected items take the alternate font. A
            // selected item keeps the black font, because the alternate font would otherwise
            // override it.
            if (bColorSelectionComponent && !bSelectionSelected)
            {
                bAlternateTextFont = true;
            }
            
            UpdateTextColorAndPosition( pText, 
                                        bSelectionSelected,
                                        false,
                                        false,
                                        bAlternateTextFont );
            // Put arrows at the right side of the selection.
            UpdateSelectionArrowsPosition(pSelection);
        }
    }
    
    /**
     * Forwards with disabled text off.
     */
    private static void UpdateTextColorAndPosition(Text pText, boolean bSelectionSelected, boolean bSelectionHighLight)
    {
        UpdateTextColorAndPosition(pText, bSelectionSelected, bSelectionHighLight, false);
    }
    
    /**
     * Forwards with the alternate font off.
     */
    private static void UpdateTextColorAndPosition(Text pText, boolean bSelectionSelected, boolean bSelectionHighLight, boolean bUseDisabledText)
    {
        UpdateTextColorAndPosition(pText, bSelectionSelected, bSelectionHighLight, bUseDisabledText, false);
    }
    
    /**
     * Later SetFont calls replace earlier ones, which gives a fixed precedence. The base font is
     * black if selected, else disabled if requested, else normal; a highlight then forces black,
     * and the alternate font overrides everything. For example, selected plus alternate ends with
     * the alternate font, and unselected plus highlight ends black. The x position depends only on
     * bSelectionSelected, and the top is kept.
     */
    private static void UpdateTextColorAndPosition(   Text    pText, boolean  bSelectionSelected, 
                                                    boolean bSelectionHighLight, boolean bUseDisabledText, 
                                                    boolean bUseAlternateFont)
    {
        // Get pFonts to use.
        MetaPackage mp = GameLibrary.GetPackage(5472423);
        Package mPackage = mp.mPackage;
        FlFont pBlackFont           = FlFont.Cast$be01453(mPackage.GetEntryPoint(0));
        FlFont pNormalFont          = FlFont.Cast$be01453(mPackage.GetEntryPoint(4)); 
        FlFont pDisabledFont        = FlFont.Cast$be01453(mPackage.GetEntryPoint(5)); 
        FlFont pAlternateFont       = FlFont.Cast$be01453(mPackage.GetEntryPoint(3)); 

        // Set the font to use.
        if (bSelectionSelected)
        {
            pText.SetFont(pBlackFont);
        }
        else if (bUseDisabledText)
        {
            pText.SetFont(pDisabledFont);
        }
        else
        {
            pText.SetFont(pNormalFont);
        }
        
        if (bSelectionHighLight)
        {
            pText.SetFont(pBlackFont);
        }
        if (bUseAlternateFont)
        {
            pText.SetFont(pAlternateFont);
        }
        
        // Set the text`s position.
        int selectionX = 0;
        
        if (bSelectionSelected)
        {
            // Highlighted position
            selectionX = Constants.menuSelectionSelectedTextXFct();
        }
        else
        {
            // Normal position
            selectionX = Constants.menuSelectionTextXFct();
        }
        
        // Update text component's 'x' position.

        pText.SetTopLeft((short)selectionX, pText.mRect_top);
        
        // Pairs with the GetPackage call at the start of the method.
        GameLibrary.ReleasePackage(mp);
    }
    
    /**
     * Image precedence: entry 13 when disabled, else entry 11 when selected, else entry 13 when
     * the disabled look is requested, else the default entry 12. So a selected locked scenario
     * still gets entry 11.
     */
    private static void UpdateMenuSelectionBackgroundAndState( Selection  pSelection, int selectionWidth, 
                                                            int iViewportIndex, boolean bDisableLookForSelection, 
                                                            boolean bBringShapeFront)
    {
        MetaPackage mp = GameLibrary.GetPackage(65538);
        Package mPackage = mp.mPackage;
        
        Viewport pSelectionTabBackgroundViewport = (Viewport)pSelection.GetChild(iViewportIndex);
        
        boolean bSelectionSelected = pSelection.mSelected;
        
        // Set the background image map depending on the selection state.
        FlBitmapMap newImageMap = FlBitmapMap.Cast$4864501b(mPackage.GetEntryPoint(12)); 
        
        if (!pSelection.mEnabled)
        {
            newImageMap = FlBitmapMap.Cast$4864501b(mPackage.GetEntryPoint(13));
        }
        else if (bSelectionSelected) 
        {
            newImageMap = FlBitmapMap.Cast$4864501b(mPackage.GetEntryPoint(11));
        }
        else if (bDisableLookForSelection)
        {
            newImageMap = FlBitmapMap.Cast$4864501b(mPackage.GetEntryPoint(13));
        }
        
        // Draw the shape under the selection component if that selection is selected.

        Component pSelectionGoalBackgroundShape;
        
        // The shape moves only when the item is selected and the caller asks for it. It is
        // re-parented to the scene viewport at x 0, raised by the separator shape height above the
        // selection's absolute top; for example, top 120 with height 4 gives y 116.
        if (bSelectionSelected && bBringShapeFront)
        {
            pSelectionGoalBackgroundShape = Shape.Cast(mPackage.GetEntryPoint(15));

            Viewport pSceneViewport = Utilities.GetSceneViewportFromChild(pSelection);
            
            pSelectionGoalBackgroundShape.SetViewport(pSceneViewport);
            
            // Update the shape's position.
            pSelectionGoalBackgroundShape.SetTopLeft((short)0, 
                                                    (short)(pSelection.GetAbsoluteTop() - Constants.menuSubtypeSeparatorShapeHFct()));
        }
        
        // The separator below is then sized with the same width, so it spans the redrawn tab; only
        // its width changes.
        ClueUtils.UpdateTab(pSelectionTabBackgroundViewport, 
                                                selectionWidth, 
                                                Constants.menuTabUpperLeftISpriteIdxFct(), 
                                                newImageMap);
                                                
        // Extend the separator's width to fit the selection's extension.
        Sprite pSeparatorSprite = (Sprite)pSelectionTabBackgroundViewport.GetChild(Constants.menuSeparatorSpriteIdxFct());
        pSeparatorSprite.SetSize((short)selectionWidth, Vector2_short.GetY_(pSeparatorSprite.GetSize()));   
        
        GameLibrary.ReleasePackage(mp);
    }
    
    /**
     * Moves the shared arrows viewport (entry 27) into the scene viewport, flush with the
     * selection's right edge at x = left + width - arrows width; for example, left 10, width 200
     * and arrows width 24 give x 186. The y value is the absolute top plus the normal offset. The
     * arrows stay visible only while the selection or a descendant has focus, and
     * Utilities.UpdateArrowsVisualState then adjusts their state.
     */
    private static void UpdateSelectionArrowsPosition(Selection pSelectionComponent)
    {
        MetaPackage mp = GameLibrary.GetPackage(65538);
        Package mPackage = mp.mPackage;
        
        int      yPos                = Constants.menuNormalSelectionOffsetYFct();
        Viewport pViewport  = Utilities.GetSceneViewportFromChild(pSelectionComponent);
        Viewport pArrows     = Viewport.Cast$7c352e71(mPackage.GetEntryPoint(27));
        
        pArrows.SetVisible(true);
        
        int xPos = pSelectionComponent.mRect_left + pSelectionComponent.mRect_width - Constants.menuVerticalSelectorArrowsWFct();
        
        pArrows.SetTopLeft(  (short)(xPos), (short)(pSelectionComponent.GetAbsoluteTop() + yPos));
        pArrows.SetVisible(pSelectionComponent.DescendentOrSelfHasFocus());
        pArrows.SetViewport(pViewport);
                    
        Utilities.UpdateArrowsVisualState(pSelectionComponent, pArrows);
        
        GameLibrary.ReleasePackage(mp);
    }
}
