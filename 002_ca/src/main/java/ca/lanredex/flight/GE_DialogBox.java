package ca.lanredex.flight;

/**
 * Dialog box of the game, used for searches, talks, flashbacks and notifications.<br>
 * While it is active, touch shields placed around it catch the touch events
 * outside of the box.
 */
public final class GE_DialogBox extends GE_GameEntity {

	/**
	 * Type codes passed to Show. HIDDEN is the type kept while the box is not shown, both before
	 * the first Show and after Hide.
	 */
	private static final byte SEARCH = 0;
	private static final byte TALK = 1;
	private static final byte CLUE_OBTAINED = 2;
	private static final byte NO_CLUES_FOUND = 3;
	private static final byte FLASHBACK_SUSPECT = 4;
	private static final byte FLASHBACK_INSTRUMENT = 5;
	private static final byte SCROLL_UP = 6;
	private static final byte SCROLL_DOWN = 7;
	private static final byte NOTIFICATION = 8;
	private static final byte EXECUTION = 9;
	private static final byte TIME_FREEZE = 10;
	private static final byte HIDDEN = 11;
	
	/**
	 * The selection component receiving the touch events above the dialog box.
	 */
	public Selection mTopTouchShield;
	/**
	 * The selection component receiving the touch events left of the dialog box.
	 */
	public Selection mLeftTouchShield;
	/**
	 * The selection component receiving the touch events right of the dialog box.
	 */
	public Selection mRightTouchShield;
	/**
	 * The selection component receiving the touch events below the dialog box.
	 */
	public Selection mBottomTouchShield;
	/**
	 * Set only by SetActive. Every key and pen handler checks this flag first.
	 */
	public boolean mIsActive;
	public RepalettizedBitmap mDialogBoxRepalettizedBitmap;
	public RepalettizedBitmap mDialogBoxBottomRepalettizedBitmap;
	public Viewport mTitleBlackShapeViewport;
	
	public Scroller mDialogTextScroller;
	public GE_Shadow mShadow;
	public DoubleClickDetector mDoubleClickDetector;
	/**
	 * Stays -1 until the first Show. Show passes it on as the palette offset, the title suspect
	 * and the TALK font background index.
	 */
	public int mSuspectID = -1;
	public Text mDialogBoxText;
	public int mDialogBoxType = HIDDEN;
	public final void Load() {
		super.Load();
		// Only the package is requested here. Its entry points are read later in GetEntryPoints,
		// once the package is loaded.
		mPackage = GameLibrary.GetPackage(229383);
		// inits the shadow system
		mShadow = new GE_Shadow(mBaseScene);
		mShadow.Load();
		// creates the touch shield components
		mTopTouchShield = new Selection();
		mLeftTouchShield = new Selection();
		mRightTouchShield = new Selection();
		mBottomTouchShield = new Selection();
		// the touch shields let the touch events pass until the dialog box is shown
		DeactivateTouchShield();
		// creates the double click detector with a delay of 100
		mDoubleClickDetector = new DoubleClickDetector(mBaseScene, 100);
	}
	/**
	 * The given height is added to the box height, so a positive value moves the bottom shield
	 * down and makes it shorter, while the left and right shields grow taller. For example, with
	 * top 40, height 100 and an argument of 20, the bottom shield starts at 160 instead of 140.
	 */
	public final void ReduceBottomTouchShield(short height) {
		ResizeTouchShields(mComponentViewport.mRect_top, mComponentViewport.mRect_left,
				mComponentViewport.mRect_width, (short) (mComponentViewport.mRect_height + height));
	}
	/**
	 * Resize all the touch components of the Dialog Box.
	 */
	private void ResizeTouchShields() {
		ResizeTouchShields(mComponentViewport.mRect_top, mComponentViewport.mRect_left,
				mComponentViewport.mRect_width, mComponentViewport.mRect_height);
	}
	/**
	 * The four shields tile the screen around the box. The top strip spans the full width down to
	 * the box top. The left and right strips cover the box rows. The bottom strip runs from the
	 * box bottom down to the softkey bar. For example, with screen width 240, left 20 and width
	 * 200, the right shield starts at x 220 and is 20 wide.
	 */
	private void ResizeTouchShields(short topPosition, short leftWidth, short width, short height) {
		mTopTouchShield.SetRect((short) 0, (short) 0, (short) Constants.screenWidthFct(), topPosition);
		mLeftTouchShield.SetRect((short) 0, topPosition, leftWidth, height);
		mRightTouchShield.SetRect((short) (leftWidth + width), topPosition, (short) (Constants.screenWidthFct() - (leftWidth + width)), height);
		mBottomTouchShield.SetRect((short) 0, (short) (topPosition + height), (short) Constants.screenWidthFct(), (short) (Constants.screenHeightFct() - (topPosition + height) - 	Constants.softkeyHeightFct()));
		
	}
	private void DeactivateTouchShield() {
		SetPassThroughTouchShields(true);
	}
	/**
	 * TALK boxes use the fonts at entries 11 and 13, and every other type uses 10 and 12. Show
	 * passes the suspect ID as the index, so suspect 2 gives the TALK softkey font the sprite at
	 * entry 16.
	 */
	private void UpdateTextFonts(int whiteText_greyTextNumber) {
		FlFont menuFont, softkeyFont;
		if (mDialogBoxType != TALK) {
			menuFont = FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(10));
			softkeyFont = FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(12));
		} else {
			menuFont = FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(11));
			softkeyFont = FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(13));
			// This writes into the font object shared through the package. Unload clears the field
			// again before releasing the package.
			softkeyFont.mBackground = Sprite.Cast(mPackage.mPackage.GetEntryPoint(14 + whiteText_greyTextNumber));
		}
		// mDialogBoxText is assigned in ResizeDialogBoxComponent, so this method must run after
		// it.
		mDialogBoxText.SetFont(menuFont);
		mDialogBoxText.SetFont(softkeyFont, 1);
		
	}
	/**
	 * The box is placed against the width of the parent viewport. Every centered type shares the
	 * search width, so passing CLUE_OBTAINED gives the same width for all of them. For example, a
	 * parent 240 wide and a box 200 wide give x 20.
	 */
	private void InitializeDialogBoxPosition(int dialogType) {
		/**
		 * the value that will be given to the viewport component
		 */
		int topLeftX = 0;
		switch (dialogType) {
		case SEARCH:
		case CLUE_OBTAINED:
		case NO_CLUES_FOUND:
		case NOTIFICATION:
		case EXECUTION:
		case TIME_FREEZE:
			// the dialog box is centered
			topLeftX = (mComponentViewport.m_pViewport.mRect_width - GetDialogWidth(CLUE_OBTAINED)) / 2;
			break;
		case TALK:
		case FLASHBACK_INSTRUMENT:
		case SCROLL_UP:
		case SCROLL_DOWN:
			topLeftX = Constants.dialogBoxViewportOffsetXFct();
			break;
		case FLASHBACK_SUSPECT:
			// Mirrors the left-aligned types: the box is right-aligned with the same offset from
			// the right edge. HIDDEN and unknown types keep x at 0.
			topLeftX = mComponentViewport.m_pViewport.mRect_width - GetDialogWidth(FLASHBACK_SUSPECT) - Constants.dialogBoxViewportOffsetXFct();
			break;
		}
		// only the horizontal position changes
		mComponentViewport.SetTopLeft((short) topLeftX, mComponentViewport.mRect_top);
	}
	/**
	 * Child 0 of the title viewport is the background sprite and child 1 is the caption. The
	 * videoIndex is used as a suspect ID.
	 */
	private void UpdateTitleShapeTextAndSize(int dialogBoxType, int videoIndex) {
		Component titleBlackShapeBackgroundSprite = mTitleBlackShapeViewport.GetChild(0);
		// the X margin kept around the text in the shape
		int xMargin;
		Text titleBlackShapeText = (Text) mTitleBlackShapeViewport.GetChild(1);
		// the black shape is visible unless the dialogBoxType hides it
		mTitleBlackShapeViewport.SetVisible(true);
		titleBlackShapeText.SetVisible(true);
		titleBlackShapeBackgroundSprite.SetVisible(true);
		switch (dialogBoxType) {
		case TALK:
		case FLASHBACK_SUSPECT:
		case FLASHBACK_INSTRUMENT:
			titleBlackShapeText.SetCaption(ClueUtils.GetStringForSuspect(videoIndex));
			break;
		case SCROLL_UP:
		case SCROLL_DOWN:
			titleBlackShapeText.SetCaption(ClueUtils.GetGameString(114));
			break;
		case NOTIFICATION:
			titleBlackShapeText.SetCaption(FlString.Cast$50263e8f(mPackage.mPackage.GetEntryPoint(6)));
			break;
		case EXECUTION:
			titleBlackShapeText.SetCaption(FlString.Cast$50263e8f(mPackage.mPackage.GetEntryPoint(9)));
			break;
		case TIME_FREEZE:
			titleBlackShapeText.SetCaption(FlString.Cast$50263e8f(mPackage.mPackage.GetEntryPoint(8)));
			break;
		case SEARCH:
			// in that case, the title text and its background are hidden
			titleBlackShapeText.SetVisible(false);
			titleBlackShapeBackgroundSprite.SetVisible(false);
			break;
		case CLUE_OBTAINED:
		case NO_CLUES_FOUND:
			// in that case, we don't need a black title shape
			mTitleBlackShapeViewport.SetVisible(false);
			break;
		}
		// The sizing below runs for every type, including those that hide the title. For example,
		// a margin of 10 and a line width of 80 put the text at x 5 and make the background 90
		// wide.
		xMargin = Constants.dialogBoxTitleBlackShapeOffsetWFct();
		titleBlackShapeText.SetSize(titleBlackShapeText.GetLineWidth(), titleBlackShapeText.mRect_height);
		// the text is offset by half of the margin
		titleBlackShapeText.SetTopLeft((short) (xMargin / 2), titleBlackShapeText.mRect_top);
		// the margins must be kept on each side of the text
		titleBlackShapeBackgroundSprite.SetSize((short) (xMargin + titleBlackShapeText.GetLineWidth()), (short) (titleBlackShapeText.mRect_height + Constants.dialogBoxTitleBlackShapeOffsetHFct()));
		// the viewport takes the size of the background sprite of the title
		mTitleBlackShapeViewport.SetSize(titleBlackShapeBackgroundSprite.mRect_width, titleBlackShapeBackgroundSprite.mRect_height);
		// the viewport is placed at the default X position of the text scroller
		mTitleBlackShapeViewport.SetTopLeft((short) Constants.dialogBoxTextScrollerDefaultPositionXFct(), mTitleBlackShapeViewport.mRect_top);
	}
	/**
	 * The order matters. The caption sets the line count that the centering reads. The scroller is
	 * reset only after the text has its final size and fonts.
	 */
	private void SetContentText(FlString textToDisplay, int whiteText_greyTextNumber) {
		// sets the text caption to the dialog box text
		Utilities.SetCaption(mDialogBoxText, textToDisplay);
		// after the caption of [mDialogBoxText] is set,
		// we can position it to fit the size of the text
		SetTextCenterToDialogBox();
		UpdateTextFonts(whiteText_greyTextNumber);
		mDialogTextScroller.ResetScroller();
		// toggles the enabled state of the "Previous" arrow
		mDialogTextScroller.mPreviousArrow.SetEnabledState(!mDialogTextScroller.mPreviousArrow.mEnabled);
		// After two toggles mEnabled is back to its starting value. Only the SetEnabledState calls
		// themselves have an effect.
		mDialogTextScroller.mPreviousArrow.SetEnabledState(!mDialogTextScroller.mPreviousArrow.mEnabled);
	}
	/**
	 * Show stores the new type before calling this, so the shadow test uses that type. When
	 * deactivating, the shadow is hidden whatever the type.
	 */
	private void SetActive(boolean desiredState) {
		mIsActive = desiredState;
		// if the state is activate and dialogBoxType is appropriate
		// then show the shadow.
		mShadow.SetVisible(desiredState && (mDialogBoxType == NOTIFICATION || mDialogBoxType == TIME_FREEZE || mDialogBoxType == EXECUTION || mDialogBoxType == SEARCH));
		mComponentViewport.SetVisible(desiredState);
	}
	/**
	 * Child 4 of the main viewport is the text scroller viewport, and its child 0 holds the text.
	 * For example, with 3 lines of 15 and a usable height of 60, the text is 45 high, so the
	 * scroller drops by (60 - 45) / 2 = 7 and both viewports become 45 high. Zero lines gives a
	 * height of 0 centered in the area. Text exactly as tall as the area takes the default branch.
	 */
	private void SetTextCenterToDialogBox() {
		Viewport textScrollerViewport, textViewport;
		textScrollerViewport = (Viewport) mComponentViewport.GetChild(4);
		textViewport = (Viewport) textScrollerViewport.GetChild(0);
		short totalNumberOfLines = mDialogBoxText.mLineCount;
		// the viewport height to which we're soon going to compare the height of the text
		int minimalTextHeight = Constants.dialogBoxUsableAreaHeightFct();
		int textLineHeight = Constants.dialogLineHeightFct();
		int textScrollerDefaultPosition = Constants.dialogBoxTextScrollerDefaultPositionYFct();
		int defaultViewportHeight = Constants.dialogBoxTextViewportHeightFct();
		if (totalNumberOfLines * textLineHeight < minimalTextHeight) {
			// The text is smaller than the usable area of the text of the dialog box.
			// Centers the text vertically in the usable area
			int textScrollerNewPosition = textScrollerDefaultPosition + (minimalTextHeight - totalNumberOfLines * textLineHeight) / 2;
			// Resizes the viewport to fit the actual size of the text
			textScrollerViewport.SetSize(textScrollerViewport.mRect_width, (short) (totalNumberOfLines * textLineHeight));
			// Repositions the viewport to fit the actual size of the text
			textScrollerViewport.SetTopLeft(textScrollerViewport.mRect_left, (short) textScrollerNewPosition);
			textViewport.SetSize(textViewport.mRect_width, (short) (totalNumberOfLines * textLineHeight));
			// The bottom sprite is only rebuilt when the text fits without scrolling.
			UpdateTouchBottomSprite();
		} else {
			// the text is too big to fit in the dialogbox
			// Puts the viewport back at its default position
			textScrollerViewport.SetTopLeft(textScrollerViewport.mRect_left, (short) textScrollerDefaultPosition);
			// Resizes the viewport to its default height
			textScrollerViewport.SetSize(textScrollerViewport.mRect_width, (short) defaultViewportHeight);
			textViewport.SetSize(textViewport.mRect_width, (short) defaultViewportHeight);
		}
	}
	/**
	 * Sets the bitmap of the bottom sprite and repalettizes it
	 * according to the dialog box type and the suspect.
	 */
	private void UpdateTouchBottomSprite() {
		Sprite bottomSprite = (Sprite) ((Viewport) mComponentViewport.GetChild(0)).GetChild(0);
		FlBitmap dialogBoxTouchBottomSprite = FlBitmap.Cast$5822fcd3(mPackage.mPackage.GetEntryPoint(4));
		bottomSprite.SetBitmap(dialogBoxTouchBottomSprite);
		// choose the right palette to repalettize this bitmap
		int paletteID = 20 + mSuspectID;
		if ((mDialogBoxType == FLASHBACK_SUSPECT) ||
				(mDialogBoxType == FLASHBACK_INSTRUMENT) ||
				(mDialogBoxType == SCROLL_UP) || (mDialogBoxType == SCROLL_DOWN)) {
			paletteID = 26;
		}
		byte[] palettePointer = Palette.Cast$2ce84be5(mPackage.mPackage.GetEntryPoint(paletteID));
		dialogBoxTouchBottomSprite.SetPalette(palettePointer);
	}
	/**
	 * Returns 0 for HIDDEN and for any unknown type.
	 */
	private int GetDialogWidth(int dialogType) {
		int dialogBoxWidth = 0;
		switch (dialogType) {
		case SEARCH:
		case NOTIFICATION:
		case NO_CLUES_FOUND:
		case CLUE_OBTAINED:
		case EXECUTION:
		case TIME_FREEZE:
			dialogBoxWidth = Constants.dialogBoxSearchWidthFct();
			break;
		case TALK:
		case SCROLL_UP:
		case SCROLL_DOWN:
			dialogBoxWidth = Constants.dialogBoxTalkWidthFct();
			break;
		case FLASHBACK_SUSPECT:
		case FLASHBACK_INSTRUMENT:
			dialogBoxWidth = Constants.dialogBoxFlashbackWidthFct();
			break;
		}
		return dialogBoxWidth;
	}
	/**
	 * The text area loses 1.5 times the combined border width. For example, a width of 200 with
	 * borders of 8 and 8 gives a text width of 176 at x 8, and a border sprite 184 wide at x 8.
	 */
	private void ResizeDialogBoxComponent(int dialogType) {
		// recover the width of the dialog box according to the type of the dialog box
		int dialogBoxWidth = GetDialogWidth(dialogType);
		int Dialog_Box_L_Width = Constants.dialogBoxLeftBorderBitmapWidthFct();
		int Dialog_Box_R_Width = Constants.dialogBoxRightBorderBitmapWidthFct();
		int dialogBoxTextViewportWidth = dialogBoxWidth - (((3 * (Dialog_Box_L_Width + Dialog_Box_R_Width)) / 2));
		int dialogBoxTitleBlackShapeOffsetYFct = Constants.dialogBoxTitleBlackShapeOffsetYFct();
		int titleHeight = dialogBoxTitleBlackShapeOffsetYFct;
		int dialogBottomViewportLeft = dialogBoxWidth - Constants.dialogBoxBottomBitmapWidthFct() + Constants.dialogBoxBottomSpriteAnchorOffsetXFct();
		// declaring components that will be manipulated
		Component backgroundBorderSprite;
		backgroundBorderSprite = mComponentViewport.GetChild(2);
		Component backgroundTimeFreezeSprite = mComponentViewport.GetChild(3);
		Component bottomViewport = (Viewport) mComponentViewport.GetChild(0);
		// EDITION OF THE BLACK BORDERS
		// the border takes the width of the dialog box given by
		// dialogBoxWidth minus the L and R border widths.
		backgroundBorderSprite.SetSize(
				(short) (dialogBoxWidth - (Dialog_Box_L_Width + Dialog_Box_R_Width)),
				(short) (backgroundBorderSprite.mRect_height));
		backgroundBorderSprite.SetTopLeft((short) (Dialog_Box_L_Width), backgroundBorderSprite.mRect_top);
		// The time freeze sprite is placed right after the border sprite, so it must follow the
		// border's resize.
		backgroundTimeFreezeSprite.SetTopLeft(backgroundBorderSprite.GetRight(), backgroundBorderSprite.mRect_top);
		// positions the bottom viewport with its bottom components.
		bottomViewport.SetTopLeft((short) dialogBottomViewportLeft, (short) (backgroundBorderSprite.mRect_height + titleHeight));
		// the viewport with the arrows should also be moved in the dialog box
		int arrowsViewportX = dialogBoxWidth - Constants.dialogBoxArrowsViewportWidthFct();
		// retrieving the viewport components
		Component arrowsViewport = (Viewport) mComponentViewport.GetChild(5);
		Viewport textScrollerViewport = (Viewport) mComponentViewport.GetChild(4);
		Component textViewport = (Viewport) textScrollerViewport.GetChild(0);
		mComponentViewport.SetSize((short) dialogBoxWidth, mComponentViewport.mRect_height);
		arrowsViewport.SetTopLeft((short) arrowsViewportX, arrowsViewport.mRect_top);
		// - the text scroller viewport, moved down by the title height
		textScrollerViewport.SetSize((short) dialogBoxTextViewportWidth, textScrollerViewport.mRect_height);
		// The top is shifted from its current value, but SetTextCenterToDialogBox, which Show runs
		// next, sets the top again from constants.
		textScrollerViewport.SetTopLeft((short) ((Dialog_Box_L_Width + Dialog_Box_R_Width) / 2), (short) (textScrollerViewport.mRect_top + titleHeight));
		textViewport.SetSize((short) dialogBoxTextViewportWidth, textViewport.mRect_height);
		// - the text itself, using the mDialogBoxText item.
		mDialogBoxText = Text.Cast$21bacd23(mPackage.mPackage.GetEntryPoint(1));
		mDialogBoxText.SetSize((short) dialogBoxTextViewportWidth, (short) Constants.dialogLineHeightFct());
	}
	/**
	 * Creates the dialog box for the given scene.
	 */
	public GE_DialogBox(BaseScene baseScene) {
		super(baseScene);
	}
	/**
	 * Sets the parent viewport of the Dialog Box, its shadow and
	 * its touch shields.
	 *
	 */
	public final void Init(Viewport parentViewport) {
		// init the touch shields viewport
		mTopTouchShield.SetViewport(parentViewport);
		mLeftTouchShield.SetViewport(parentViewport);
		mRightTouchShield.SetViewport(parentViewport);
		mBottomTouchShield.SetViewport(parentViewport);
		mShadow.Init(parentViewport, 0);
		super.Init(parentViewport);
		// hide the dialog box
		mComponentViewport.SetVisible(false);
		// This cast requires the main viewport entry to be a Scroller, or it throws
		// ClassCastException.
		mDialogTextScroller = (Scroller) mComponentViewport;
	}
	/**
	 * Retrieves the entry points of the dialog box package and of its shadow.
	 */
	public final void GetEntryPoints() {
		// keeps the main viewport for touching positioning and so on...
		mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
		// Needs the detector created in Load, so Load must precede this call.
		mDoubleClickDetector.mZoneComponent = mComponentViewport;
		// set up the arrows viewport as excluded zone.
		mDoubleClickDetector.AddExcludedZoneComponent(mComponentViewport.GetChild(5));
		// the repalettized bitmap to be used as the background of all the dialog box
		mDialogBoxRepalettizedBitmap = RepalettizedBitmap.Cast(mPackage.mPackage.GetEntryPoint(2));
		// the second repalettized bitmap used by the touch bottom dialog box part
		mDialogBoxBottomRepalettizedBitmap = RepalettizedBitmap.Cast(mPackage.mPackage.GetEntryPoint(3));
		mTitleBlackShapeViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(5));
		super.GetEntryPoints();
		mShadow.GetEntryPoints();
	}
	/**
	 * Used to clear the reference to the System resources.
	 */
	public final void Unload() {
		// unlinks the touch shields from their parent viewport
		if (mTopTouchShield != null) {
			mTopTouchShield.SetViewport(null);
			mTopTouchShield = null;
		}
		if (mLeftTouchShield != null) {
			mLeftTouchShield.SetViewport(null);
			mLeftTouchShield = null;
		}
		if (mRightTouchShield != null) {
			mRightTouchShield.SetViewport(null);
			mRightTouchShield = null;
		}
		if (mBottomTouchShield != null) {
			mBottomTouchShield.SetViewport(null);
			mBottomTouchShield = null;
		}
		if (mDoubleClickDetector != null) {
			mDoubleClickDetector = null;
		}
		if (mShadow != null) {
			mShadow.Unload();
			mShadow = null;
		}
		// This reads an entry point, so it must run before the package is released below.
		FlFont dialogBoxTalkGreyWhiteFont1 =
				FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(13));
		dialogBoxTalkGreyWhiteFont1.mBackground = null;
		super.Unload();
		GameLibrary.ReleasePackage(mPackage);
	}
	/**
	 * @return true if the package and the shadow of the Dialog Box are loaded.
	 */
	public final boolean IsLoaded() {
		if (mPackage.IsLoaded() && mShadow.IsLoaded()) {
			return true;
		}
		return false;
	}
	/**
	 * Brings the shadow and then the Dialog Box Viewport to the front.
	 */
	public final void BringToFront() {
		// The shadow goes first so that the dialog box ends up above it.
		mShadow.BringToFront();
		mComponentViewport.BringToFront();
	}
	/**
	 * Shows the dialog box as a clue obtained box.
	 * @param messageToDisplay
	 */
	public final void Show(FlString messageToDisplay) {
		// The default suspect 6 selects palette entry 26.
		Show(messageToDisplay, CLUE_OBTAINED);
	}
	/**
	 * Shows the dialog box with the suspect 6.
	 * @param messageToDisplay
	 * @param dialogBoxType
	 */
	public final void Show(FlString messageToDisplay, int dialogBoxType) {
		Show(messageToDisplay, dialogBoxType, 6);
	}
	/**
	 * Shows the dialog box with the panel position 0.
	 * @param messageToDisplay
	 * @param dialogBoxType
	 * @param suspectID
	 */
	public final void Show(FlString messageToDisplay, int dialogBoxType, int suspectID) {
		Show(messageToDisplay, dialogBoxType, suspectID, 0);
	}
	/**
	 * Launch the display of the dialog box.
	 * <p>It activates the touch shields and the dialog box viewport,
	 * updates the shadow, positions and sizes the dialog box and sets
	 * its text, palette and title.
	 *
	 * @param messageToDisplay String containing the text of the dialog box.
	 * @param dialogBoxType type of the dialog box.
	 * @param suspectID suspect used for the title and the palette.
	 * @param panelPosition position of the clue panel, used to size the shadow.
	 */
	public final void Show(FlString messageToDisplay, int dialogBoxType, int suspectID, int panelPosition) {
		mSuspectID = suspectID;
		mDialogBoxType = dialogBoxType;
		// the state of the scene is changed
		SetActive(true);
		if (mDialogBoxType == SEARCH) {
			mShadow.UpdateSimpleShadow();
		}
		else if ((mDialogBoxType == NO_CLUES_FOUND) ||
				(mDialogBoxType == NOTIFICATION) ||
				(mDialogBoxType == TIME_FREEZE) ||
				(mDialogBoxType == EXECUTION)) {
			// The shadow is sized to the parent viewport, not to the box. For panel positions 0
			// and 1 it loses the footer height: a parent 320 high with a footer of 40 gives 280.
			// Position 2 also removes the minimized nav tab height, and any other value keeps the
			// full parent height.
			Component bg = mComponentViewport.m_pViewport;
			int shadowHeight = bg.mRect_height;
			int notificationFooterHeight = Constants.dialogBoxNotificationFooterHeightFct();
			// the shadow leaves room for the footer, and for the minimized nav tab in position 2
			switch (panelPosition) {
			case 0:
				shadowHeight = bg.mRect_height - notificationFooterHeight;
				break;
			case 1:
				shadowHeight = bg.mRect_height - notificationFooterHeight;
				break;
			case 2:
				shadowHeight = bg.mRect_height - (notificationFooterHeight + Constants.navTabMinimizedViewportHeightFct());
				break;
			default:
				break;
			}
			// This also shows the shadow for NO_CLUES_FOUND, which SetActive left hidden.
			mShadow.SetVisible(true);
			// show the simple shadow at the size of the given height
			mShadow.UpdateSimpleShadow(
					(short) 0, (short) 0, bg.mRect_width,
					(short) shadowHeight);
		}
		// sets the position and the size of the main viewport
		InitializeDialogBoxPosition(mDialogBoxType);
		ResizeDialogBoxComponent(mDialogBoxType);
		// The suspect ID doubles as the TALK font background index.
		SetContentText(messageToDisplay, mSuspectID);
		SetDialogBoxPalette(mDialogBoxType, mSuspectID);
		UpdateTitleShapeTextAndSize(mDialogBoxType, mSuspectID);
		ResizeTouchShields();
		ActivateTouchShield();
	}
	/**
	 * Hides the dialog box.
	 */
	public final void Hide() {
		// the state of the scene is changed
		SetActive(false);
		// The type is reset only after SetActive(false), which hides the shadow whatever the type.
		mDialogBoxType = HIDDEN;
		// lets the touch events pass through the touch shields
		DeactivateTouchShield();
	}
	private void ActivateTouchShield() {
		// the touch shields catch the touch events
		SetPassThroughTouchShields(false);
	}
	private void SetPassThroughTouchShields(boolean passThrough) {
		mTopTouchShield.mPassThrough = passThrough;
		mLeftTouchShield.mPassThrough = passThrough;
		mRightTouchShield.mPassThrough = passThrough;
		mBottomTouchShield.mPassThrough = passThrough;
	}
	private void SetDialogBoxPalette(int dialogBoxType, int videoIndex) {
		// choose the right palette to repalettize this bitmap
		int paletteID = 20 + videoIndex;
		if ((dialogBoxType == FLASHBACK_SUSPECT) || (dialogBoxType == FLASHBACK_INSTRUMENT) || (dialogBoxType == SCROLL_UP) || (dialogBoxType == SCROLL_DOWN)) {
			paletteID = 26;
		}
		byte[] palettePointer = Palette.Cast$2ce84be5(mPackage.mPackage.GetEntryPoint(paletteID));
		mDialogBoxRepalettizedBitmap.SetPalette(palettePointer);
		mDialogBoxBottomRepalettizedBitmap.SetPalette(palettePointer);
	}
	/**
	 * While the dialog box is active, the keys 1, 2, 5 and 6 are sent to the
	 * text scroller and all other keys are consumed.
	 *
	 * @param keyCode key pressed.
	 * @return true if the key event was consumed.
	 */
	public final boolean OnKeyDown(int keyCode) {
		boolean bReturn = false;
		if (mIsActive) {
			if ((keyCode == 1) || (keyCode == 2) || (keyCode == 5) || (keyCode == 6)) {
				// The returned value is whatever the scroller reports. When inactive, false is
				// returned without calling the superclass.
				bReturn = mDialogTextScroller.OnDefaultMsg(mComponentViewport, -120, keyCode);
			} else {
				bReturn = true; // cancelling all the event coming to the other
				// system
			}
		}
		return bReturn;
	}
	/**
	 * While the dialog box is active, the keys 1, 2, 5 and 6 are sent to the
	 * text scroller. Any other key does nothing.
	 */
	public final boolean OnKeyUp(int keyCode) {
		boolean bReturn = false;
		if (mIsActive) {
			if ((keyCode == 1) || (keyCode == 2) || (keyCode == 5) || (keyCode == 6)) {
				// Other keys are not consumed on key up, unlike OnKeyDown.
				bReturn = mDialogTextScroller.OnDefaultMsg(mComponentViewport, -121, keyCode);
			}
		}
		return bReturn;
	}
	/**
	 * While the dialog box is active, the keys 1, 2, 5 and 6 are sent to the
	 * text scroller and all other keys are consumed.
	 */
	public final boolean OnKeyDownOrRepeat(int keyCode) {
		boolean bReturn = false;
		if (mIsActive) {
			if ((keyCode == 1) || (keyCode == 2) || (keyCode == 5) || (keyCode == 6)) {
				bReturn = mDialogTextScroller.OnDefaultMsg(mComponentViewport, -119, keyCode);
			} else {
				bReturn = true; // cancelling all the event coming to the other
				// system
			}
		}
		return bReturn;
	}
	/**
	 * In all the OnPen* methods we first check if we are active,
	 * then we call the double click and scroller commands if it makes sense;
	 * finally if the event wasn't consumed we call the inherited method.
	 *
	 * @param type of the pen event
	 * @param point in screen coordinate
	 * @return true if the object should consume the event
	 */
	public final boolean OnPenUp(byte type, short[] point) {
		boolean executing = false;
		if (mIsActive) {
			// SCROLL_UP boxes skip double-click detection, but the event is still consumed.
			if (mDialogBoxType != SCROLL_UP) {
				mDoubleClickDetector.OnPenUp(point);
			}
			executing = true;
		}
		// Because of short-circuiting, the superclass sees the event only while the box is
		// inactive.
		return executing || super.OnPenUp(type, point);
	}
	/**
	 * While the dialog box is active, the pen down events are consumed.
	 */
	public final boolean OnPenDown(byte type, short[] point) {
		boolean executing = false;
		if (mIsActive) {
			executing = true;
		}
		return executing || super.OnPenDown(type, point);
	}
	/**
	 * While the dialog box is active, dragging the pen scrolls the text
	 * displayed by the Dialog Box.
	 */
	public final boolean OnPenMove(byte type, short[] point, short[] previousPoint, short[] lastPoint) {
		boolean executing = false;
		if (mIsActive) {
			// Scrolls by the movement between the previous and last points. The current point is
			// not used.
			ClueUtils.ScrollOnDrag(mDialogTextScroller, mDialogBoxText.m_pViewport, previousPoint, lastPoint);
			executing = true;
		}
		return executing || super.OnPenMove(type, point, previousPoint, lastPoint);
	}
}
