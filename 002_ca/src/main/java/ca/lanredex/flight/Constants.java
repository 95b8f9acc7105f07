/*
 * Holds the program's fixed numbers as static methods, each taking no input and returning one int
 * literal, so callers read a value by calling a method rather than reading a field. The class is
 * final and keeps no state, so every call to a given method returns the same value. The values
 * cover the version triple, the screen mode, and the sizes, offsets, sprite or frame indexes and
 * timings used by dialog boxes, menus, maps and scenes. Several values are tied to each other by
 * simple arithmetic, as noted where they occur.
 */
package ca.lanredex.flight;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Instances carry no data,
 * because every method is static.
 */
public final class Constants {
    /**
     * Together with the minor and build methods below, this gives 1, 43 and 48 as major, minor and
     * build numbers.
     */
    public static int ApplicationMajorVersion() {
        return 1;
    }

    public static int ApplicationMinorVersion() {
        return 43;
    }

    public static int ApplicationBuildVersion() {
        return 48;
    }

    /**
     * Bits per pixel for the 640 by 480 mode returned by the next two methods. 24 bits leaves 8
     * for each of three colour channels.
     */
    public static int ScreenColorDepth() {
        return 24;
    }

    /**
     * geMapBigViewportWidthFct and publishSceneMapWidthFct also return 640, so those areas span
     * the full screen width.
     */
    public static int screenWidthFct() {
        return 640;
    }

    public static int screenHeightFct() {
        return 480;
    }

    /**
     * The clock, search and room timing values in this class are plain counts, and no method here
     * states their unit.
     */
    public static int clockTextTimeCountdownFct() {
        return 400;
    }

    public static int clockUpdateEndTimeFct() {
        return 208;
    }

    public static int clockViewportHeightFct() {
        return 31;
    }

    public static int cmdChooseLockedScenarioFct() {
        return 55;
    }

    public static int cmdSearchObjectFct() {
        return 16;
    }

    public static int crimeSceneBlackShapeOffsetYFct() {
        return 14;
    }

    public static int crimeSceneSelectionDiffXFct() {
        return 270;
    }

    public static int crimeSceneSelectionDiffYFct() {
        return 41;
    }

    public static int crimeSceneSelectionWithItemHintsDiffYFct() {
        return 41;
    }

    /**
     * Negative returns such as this -25 move a position toward smaller coordinates when added to
     * it. The same holds for the other negative values in this class.
     */
    public static int crimeSceneSelectorOffsetYFct() {
        return -25;
    }

    public static int crimeSceneWindRoseOffsetXFct() {
        return 0;
    }

    public static int crimeSceneWindRoseOffsetYFct() {
        return 16;
    }

    public static int dialogBoxArrowsViewportWidthFct() {
        return 181;
    }

    /**
     * 467 is 3 less than the 470 returned by the flashback, search and talk width methods, and 3
     * is also the left border bitmap width.
     */
    public static int dialogBoxBottomBitmapWidthFct() {
        return 467;
    }

    public static int dialogBoxBottomSpriteAnchorOffsetXFct() {
        return -1;
    }

    public static int dialogBoxFlashbackWidthFct() {
        return 470;
    }

    public static int dialogBoxLeftBorderBitmapWidthFct() {
        return 3;
    }

    public static int dialogBoxNotificationFooterHeightFct() {
        return 66;
    }

    public static int dialogBoxRightBorderBitmapWidthFct() {
        return 15;
    }

    /**
     * The four scroll arrow frame indexes pair up: up uses 0 with highlight 1, and down uses 2
     * with highlight 3. Each highlight frame is the plain frame plus one.
     */
    public static int dialogBoxScrollDownArrowFrameIndexFct() {
        return 2;
    }

    public static int dialogBoxScrollDownArrowHighLightFrameIndexFct() {
        return 3;
    }

    public static int dialogBoxScrollUpArrowFrameIndexFct() {
        return 0;
    }

    public static int dialogBoxScrollUpArrowHighLightFrameIndexFct() {
        return 1;
    }

    public static int dialogBoxSearchWidthFct() {
        return 470;
    }

    public static int dialogBoxTalkWidthFct() {
        return 470;
    }

    public static int dialogBoxTextScrollerDefaultPositionXFct() {
        return 9;
    }

    public static int dialogBoxTextScrollerDefaultPositionYFct() {
        return 39;
    }

    /**
     * The text viewport height of 150 is 20 less than the usable area height of 170 further down.
     * With the line height of 25, 150 holds exactly six full lines.
     */
    public static int dialogBoxTextViewportHeightFct() {
        return 150;
    }

    public static int dialogBoxTitleBlackShapeOffsetHFct() {
        return 4;
    }

    public static int dialogBoxTitleBlackShapeOffsetWFct() {
        return 8;
    }

    public static int dialogBoxTitleBlackShapeOffsetYFct() {
        return 18;
    }

    public static int dialogBoxUsableAreaHeightFct() {
        return 170;
    }

    public static int dialogBoxViewportOffsetXFct() {
        return 5;
    }

    public static int dialogFaceSuspectMaxWidthFct() {
        return 184;
    }

    public static int dialogFaceSuspectOffsetXFct() {
        return 0;
    }

    public static int dialogFaceSuspectOffsetYFct() {
        return 0;
    }

    public static int dialogFlashBackSuspectOffsetXFct() {
        return 0;
    }

    public static int dialogFlashBackSuspectPlumOffsetXFct() {
        return 0;
    }

    public static int dialogLineHeightFct() {
        return 25;
    }

    public static int fileScenePaperLightMiddleISpriteWidthFct() {
        return 547;
    }

    public static int fileScenePaperLineHeightFct() {
        return 25;
    }

    public static int fileSceneTextLightViewportTemplateWidthFct() {
        return 588;
    }

    /**
     * Focused checkbox frames are 2 and 3, and the checked index is the unchecked index plus one,
     * as with the scroll arrow frames.
     */
    public static int focusedCheckedBoxFrameIndexFct() {
        return 3;
    }

    public static int focusedUncheckedBoxFrameIndexFct() {
        return 2;
    }

    public static int frenchLanguageResourcesOffsetFct() {
        return 4;
    }

    public static int geCrimeMapItemHeightFct() {
        return 120;
    }

    public static int geCrimeMapMarginHeightFct() {
        return 10;
    }

    public static int geCrimeMapMarginWidthFct() {
        return 135;
    }

    public static int geCrimeMapTextMarginBottomFct() {
        return 4;
    }

    public static int geCrimeMapTimeToOpenRoomFct() {
        return 200;
    }

    public static int geMapArrowHeightFct() {
        return 4;
    }

    public static int geMapArrowWidthFct() {
        return 4;
    }

    public static int geMapBigBlackLineHeightFct() {
        return 2;
    }

    /**
     * The big map viewport starts at 39 and is 365 high, so it ends at 404. Its width of 640 with
     * an x offset of 0 matches the screen width.
     */
    public static int geMapBigViewportHeightFct() {
        return 365;
    }

    public static int geMapBigViewportOffsetXFct() {
        return 0;
    }

    public static int geMapBigViewportOffsetYFct() {
        return 39;
    }

    public static int geMapBigViewportWidthFct() {
        return 640;
    }

    public static int geMapContainerHeightFct() {
        return 308;
    }

    /**
     * The offset of -80 puts the container's left edge 80 before the origin, while the y offset
     * below puts it 54 past the origin.
     */
    public static int geMapContainerOffsetXFct() {
        return -80;
    }

    public static int geMapContainerOffsetYFct() {
        return 54;
    }

    public static int geMapDoorsLargeFct() {
        return 1;
    }

    public static int geMapDoorsLargeSmallFct() {
        return 1;
    }

    public static int geMapDoorsLengthFct() {
        return 5;
    }

    public static int geMapDoorsLengthSmallFct() {
        return 4;
    }

    public static int geMapPartingHallSmallSizeFct() {
        return 1;
    }

    public static int geMapSelectorInternalSizeFct() {
        return 3;
    }

    public static int geMapSelectorInternalSmallSizeFct() {
        return 2;
    }

    public static int geMapSelectorSmallSizeFct() {
        return 4;
    }

    /**
     * Large map tiles are 40 by 40 and small ones 16 by 16. Walls, doors and the internal selector
     * size likewise have a small variant next to the large one.
     */
    public static int geMapTileSizeXFct() {
        return 40;
    }

    public static int geMapTileSizeYFct() {
        return 40;
    }

    public static int geMapTileSmallSizeXFct() {
        return 16;
    }

    public static int geMapTileSmallSizeYFct() {
        return 16;
    }

    public static int geMapWallSizeFct() {
        return 3;
    }

    public static int geMapWallSmallSizeFct() {
        return 2;
    }

    public static int geTickerInitialPositionFct() {
        return 2;
    }

    /**
     * Menu and popup widths come in base and extended pairs. The pairs are 350 and 426 here, 350
     * and 368 for selections, 502 and 588 for scenarios, 457 and 493 for the popup viewport, and
     * 428 and 572 for the suspicion scene.
     */
    public static int menuCheckboxBaseWFct() {
        return 350;
    }

    public static int menuCheckboxExtendedWFct() {
        return 426;
    }

    public static int menuCheckboxSelectionBackgroundViewportIdxFct() {
        return 1;
    }

    public static int menuCheckboxSelectionCaptionIdxFct() {
        return 3;
    }

    public static int menuNormalSelectionOffsetYFct() {
        return -9;
    }

    public static int menuSelectionBaseWFct() {
        return 350;
    }

    public static int menuSelectionExtendedWFct() {
        return 368;
    }

    public static int menuSelectionItemBackgroundViewportIdxFct() {
        return 0;
    }

    public static int menuSelectionItemCaptionIdxFct() {
        return 1;
    }

    public static int menuSelectionScenarioBaseWFct() {
        return 502;
    }

    public static int menuSelectionScenarioExtendedWFct() {
        return 588;
    }

    public static int menuSelectionSelectedTextXFct() {
        return 22;
    }

    public static int menuSelectionTextXFct() {
        return 4;
    }

    public static int menuSeparatorSpriteIdxFct() {
        return 6;
    }

    public static int menuSubtypeSeparatorShapeHFct() {
        return 3;
    }

    public static int menuTabUpperLeftISpriteIdxFct() {
        return 0;
    }

    public static int menuVerticalSelectorArrowsWFct() {
        return 36;
    }

    /**
     * The minimized tab starts at 385 and is 29 high, so it ends at 414. That is the height of the
     * maximized tab, which starts at 0, so both end on the same edge.
     */
    public static int navTabMaximizedViewportHeightFct() {
        return 414;
    }

    public static int navTabMaximizedViewportTopFct() {
        return 0;
    }

    public static int navTabMinimizedViewportHeightFct() {
        return 29;
    }

    public static int navTabMinimizedViewportTopFct() {
        return 385;
    }

    public static int promptMenuSelectorYesNoHeightFct() {
        return 36;
    }

    public static int publishSceneHeaderHeightFct() {
        return 31;
    }

    public static int publishSceneMapArrowsOffsetXFct() {
        return 5;
    }

    public static int publishSceneMapArrowsOffsetYFct() {
        return 5;
    }

    public static int publishSceneMapEditorShiftHeightFct() {
        return 130;
    }

    public static int publishSceneMapEditorShiftWidthFct() {
        return 121;
    }

    /**
     * The publish scene map height of 385 equals the top of the minimized nav tab. Its width of
     * 640 with offsets of 0 spans the full screen width.
     */
    public static int publishSceneMapHeightFct() {
        return 385;
    }

    public static int publishSceneMapOffsetXFct() {
        return 0;
    }

    public static int publishSceneMapOffsetYFct() {
        return 0;
    }

    public static int publishSceneMapWidthFct() {
        return 640;
    }

    public static int roomLargeArrowsOffsetXFct() {
        return 5;
    }

    public static int roomLargeArrowsOffsetYFct() {
        return 1;
    }

    public static int roomLargePositionYFromTheBottomFct() {
        return 30;
    }

    /**
     * The search pulse time of 1000 below is twice the search open time of 500.
     */
    public static int roomLargeTransitionTimeTickFct() {
        return 6;
    }

    public static int searchMaxSizeToPulseFct() {
        return 7;
    }

    public static int searchTimeToOpenFct() {
        return 500;
    }

    public static int searchTimeToPulseFct() {
        return 1000;
    }

    public static int selectionPopUpArrowsViewportOverlayFct() {
        return 36;
    }

    public static int selectionPopUpBottomPaddingFct() {
        return 2;
    }

    public static int selectionPopUpSmallFamilyAnswerNbOfLinesFct() {
        return 0;
    }

    public static int selectionPopUpSmallFamilyHeaderNbOfLinesFct() {
        return 0;
    }

    public static int selectionPopUpUpperPaddingFct() {
        return 2;
    }

    public static int selectionPopUpViewportBaseWidthFct() {
        return 457;
    }

    /**
     * The extended width exceeds the base width of 457 by 36, the same value as the arrows overlay
     * above and as menuVerticalSelectorArrowsWFct.
     */
    public static int selectionPopUpViewportExtendedWidthFct() {
        return 493;
    }

    public static int softkeyHeightFct() {
        return 33;
    }

    public static int subtypeDialogBoxScrollUpArrowFct() {
        return -8;
    }

    /**
     * As a count, 6 gives zero-based positions 0 to 5, just as the weapon count of 9 at the end of
     * this class gives 0 to 8.
     */
    public static int suspectMaxCountFct() {
        return 6;
    }

    public static int suspicionSceneFooterSpriteHFct() {
        return 9;
    }

    /**
     * The suspicion scene indexes interleave: suspect background 1, weapon header viewport 2,
     * weapon background 3, room header viewport 4 and room background 5. The two title touch
     * shields use 30 and 31.
     */
    public static int suspicionSceneRoomBackgroundIndexFct() {
        return 5;
    }

    public static int suspicionSceneRoomHeaderViewportIndexFct() {
        return 4;
    }

    public static int suspicionSceneRoomTitleTouchShieldIndexFct() {
        return 31;
    }

    public static int suspicionSceneSelectionExtendedWidthFct() {
        return 572;
    }

    public static int suspicionSceneSelectionStandardWidthFct() {
        return 428;
    }

    public static int suspicionSceneSuspectBackgroundIndexFct() {
        return 1;
    }

    public static int suspicionSceneWeaponBackgroundIndexFct() {
        return 3;
    }

    public static int suspicionSceneWeaponHeaderViewportIndexFct() {
        return 2;
    }

    public static int suspicionSceneWeaponTitleTouchShieldIndexFct() {
        return 30;
    }

    public static int suspicionsSceneBtwSelectionGroupOffsetFct() {
        return 66;
    }

    public static int suspicionsSceneCheckBoxSpriteIndexFct() {
        return 2;
    }

    public static int suspicionsSceneSelectionHFct() {
        return 52;
    }

    public static int suspicionsSceneSelectionTabComponentViewportIndexFct() {
        return 0;
    }

    public static int suspicionsSceneSelectionTextIndexFct() {
        return 1;
    }

    /**
     * The travel map viewport is 800 wide, which is 160 more than the 640 screen width.
     */
    public static int travelMapViewportWidthFct() {
        return 800;
    }

    public static int weaponMaxCountFct() {
        return 9;
    }
}
