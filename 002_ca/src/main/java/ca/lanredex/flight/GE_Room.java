/*
 * Runs one horizontally scrolling room scene. It loads the room, arrow, search, shadow and
 * optional suspect packages, reads their entry points, and places the sprites in Init; from then
 * on OnTime advances everything. A single state number, set through SetState, decides what each
 * tick does: state 3 recentres on the selected clue and animates the search frame, every state
 * except 0 glides the scroll offset toward a target and redraws through Move, and only state 1
 * shows the arrows. Pen and key handlers only change the scroll target, the move direction or the
 * selected clue, and the motion itself happens over the following ticks. Load, GetEntryPoints and
 * Init must run in that order, because each one uses what the previous one fills in.
 */
package ca.lanredex.flight;

public final class GE_Room extends GE_GameEntity {
    /**
     * Black cover created in Init. State 0 brings it to the front to hide the room, and leaving
     * state 0 sends it back.
     */
    public Shape mShapeBlack;

    public Sprite mCurrentSpriteBackground;
    /**
     * Shape from room entry point 3. It is shown only in states 6 and 7, where Move also recolours
     * it from entry point 6.
     */
    public Shape mBackgroundShape;
    public GE_Shadow mShadow;

    public Sprite mCurrentSpriteSuspect;
    /**
     * Suspect x at scroll 0 and at full scroll, in background pixels. GetEntryPoints computes both
     * as percentages of the background width.
     */
    public short mStartSuspectPosition;
    public short mEndSuspectPosition;

    /**
     * Clue rectangles in background coordinates, read from room entry points 8 onward.
     */
    public Viewport[] mCurrentClues = null;
    public int mCurrentCluesNumber;

    public MetaPackage mPackageArrows;
    public Sprite mSpriteLeftArrow;
    public Sprite mSpriteRightArrow;
    public Sprite mSpriteLeftPushedArrow;
    public Sprite mSpriteRightPushedArrow;
    public TimeSystem mTimeRightArrow;
    public TimeSystem mTimeLeftArrow;

    public BaseScene mScene;
    public CharacterFace mCharacterFace;
    public MetaPackage mPackageFullSuspect;

    /**
     * Horizontal scroll offset of the background in pixels, kept between 0 and the width
     * difference returned by GetDiffBetweenRoomSpriteAndViewport.
     */
    public short mCurrentPositionX;
    /**
     * Target that the scroll offset glides toward, one unit per transition tick;
     * IsTransitionFinished compares the two.
     */
    public short mProjectedPositionX;
    /**
     * -1, 0 or +1 as set by MoveTo; in state 1 it shifts the target by one unit per tick.
     */
    public int mMoveDirection;
    /**
     * Time left over below one transition tick, carried into the next ExecuteTransition call.
     */
    public int mTimeCount;
    public int mSuspectID;

    /**
     * Current search frame in background coordinates. A width and height of 0 mean there is no
     * frame yet, so the first animation grows from the clue's centre.
     */
    public short mSearchWidth;
    public short mSearchHeight;
    public short mSearchX;
    public short mSearchY;
    /**
     * Clue the search animation is heading for. It is -1 until the first UpdateZoneSearch call,
     * which forces that call to start an animation.
     */
    public int mAnimSearchClue;
    public int mSelectedClue;
    /**
     * Rectangle the search frame animates from, captured when the selected clue changes.
     */
    public short mPreviousSearchWidth;
    public short mPreviousSearchHeight;
    public short mPreviousSearchX;
    public short mPreviousSearchY;
    /**
     * Elapsed time of the open animation, capped at searchTimeToOpenFct.
     */
    public int mTimeAnimSearch;
    /**
     * Phase of the pulse cycle, wrapped at searchTimeToPulseFct.
     */
    public int mTimeAnimPulseSearch;
    public int mRoomCurrentState;
    public int mBackgroundID;
    public GE_Search mSearch;

    /**
     * Only stores the ids and the starting state 0; packages are requested later, in Load.
     */
    public GE_Room(BaseScene theScene, int theBackground, int theCurrentSuspect) {
        super(theScene);
        mBackgroundID = theBackground;
        mSuspectID = theCurrentSuspect;
        mRoomCurrentState = 0;

        mScene = theScene;
        mAnimSearchClue = -1;
        mMoveDirection = 0;
    }

    /**
     * Maps room ids 0 to 7 to their package ids; any other id falls back to one default package.
     */
    private static int GetRoomPackageID(int theRoomID) {
        switch (theRoomID) {
            case 0:
                return 1081377;
            case 1:
                return 1146915;
            case 2:
                return 1212453;
            case 3:
                return 1277991;
            case 4:
                return 1343529;
            case 5:
                return 1409067;
            case 6:
                return 1474605;
            case 7:
                return 1540143;
            default:
                return 182;
        }
    }

    /**
     * Side 0 asks whether a clue after the selected one exists, and side 1 whether one before it
     * exists; any other side yields false.
     */
    private boolean Exist(int side) {
        switch (side) {
            case 0:
                if (mSelectedClue < (mCurrentCluesNumber - 1))
                    return true;
                break;
            case 1:
                if (mSelectedClue > 0)
                    return true;
                break;
        }
        return false;
    }

    /**
     * Reads entry point 4 of the suspect package as the x anchor used to place the suspect in
     * states 6 and 7.
     */
    private short GetFlashbackOffsetX() {
        return (short) mPackageFullSuspect.mPackage.GetEntryPoint$487101af(4);
    }

    /**
     * Entry points 4 and 6 are the normal left and right arrows, 18 and 19 the pushed ones, and 5
     * and 7 their time systems. Nothing is read when the arrow package is null.
     */
    private void LoadArrows() {
        if (mPackageArrows != null) {
            mSpriteLeftArrow = Sprite.Cast(mPackageArrows.mPackage.GetEntryPoint(4));
            mSpriteRightArrow = Sprite.Cast(mPackageArrows.mPackage.GetEntryPoint(6));
            mSpriteLeftPushedArrow = Sprite.Cast(mPackageArrows.mPackage.GetEntryPoint(18));
            mSpriteRightPushedArrow = Sprite.Cast(mPackageArrows.mPackage.GetEntryPoint(19));
            mTimeLeftArrow = TimeSystem.Cast$3b277f7b(mPackageArrows.mPackage.GetEntryPoint(5));
            mTimeRightArrow = TimeSystem.Cast$3b277f7b(mPackageArrows.mPackage.GetEntryPoint(7));
        }
    }

    /**
     * Of the normal and pushed variants, the one currently showing is the one updated, so a held
     * arrow keeps its pushed look.
     */
    private void SetArrowVisibility(boolean theVisibility) {
        // The left arrow disappears once the view is scrolled fully left (offset 0), and the right
        // one at the maximum offset, because no further scroll is possible that way.
        boolean needVisibleArrow = theVisibility && mCurrentPositionX != 0;
        if (!mSpriteLeftPushedArrow.mVisible) {
            mSpriteLeftArrow.BringToFront();
            mSpriteLeftArrow.SetVisible(needVisibleArrow);
        } else {
            mSpriteLeftPushedArrow.BringToFront();
            mSpriteLeftPushedArrow.SetVisible(needVisibleArrow);
        }

        needVisibleArrow = theVisibility && mCurrentPositionX != GetDiffBetweenRoomSpriteAndViewport();
        if (!mSpriteRightPushedArrow.mVisible) {
            mSpriteRightArrow.BringToFront();
            mSpriteRightArrow.SetVisible(needVisibleArrow);
        } else {
            mSpriteRightPushedArrow.BringToFront();
            mSpriteRightPushedArrow.SetVisible(needVisibleArrow);
        }
    }

    /**
     * Interpolates the suspect linearly between the start and end positions as the room scrolls,
     * converts the result to viewport coordinates by subtracting the offset, and centres the
     * sprite on that point. Take start 100, end 300, max scroll 200, offset 100 and a sprite 40
     * wide: 300 + (-200 * 100) / 200 = 200, minus 100 is 100, minus 20 gives 80. At offset 0 the
     * formula yields start, and at full scroll it yields end.
     */
    private short GetLeftSuspectCoord() {
        int diff = GetDiffBetweenRoomSpriteAndViewport();
        short left;
        // With no room to scroll the divisor would be zero, so the suspect sits at the midpoint of
        // start and end instead.
        if (diff == 0)
            left = (short) (((int) mEndSuspectPosition +
                            mStartSuspectPosition) / 2 -
                    (int) mCurrentPositionX -
                    mCurrentSpriteSuspect.mRect_width / 2);
        else
            left = (short) ((int) mEndSuspectPosition +
                    ((mStartSuspectPosition - mEndSuspectPosition) * (diff - mCurrentPositionX)) / diff -
                    mCurrentPositionX - mCurrentSpriteSuspect.mRect_width / 2);
        return left;
    }

    private void LoadShadow() {
        mShadow.GetEntryPoints();
    }

    private void UpdateShadow(short theX, short theY, short theWidth, short theHeight) {
        mShadow.UpdateShadow(theX, theY, theWidth, theHeight);
    }

    /**
     * States 4, 5, 8 and 9 keep the shadow in its simple form; state 3 gets its shadow shape from
     * UpdateZoneSearch instead.
     */
    private boolean MustUpdateShadow() {
        return mRoomCurrentState == 9 || mRoomCurrentState == 5 || mRoomCurrentState == 4 || mRoomCurrentState == 8;
    }

    private void UpdateSimpleShadow() {
        mShadow.UpdateSimpleShadow();
    }

    /**
     * Puts the face near the right edge of the viewport. Vertically, its bottom sits half of
     * roomLargePositionYFromTheBottomFct above the viewport bottom, measured from the background
     * top, plus the configured offsets.
     */
    private void UpdateFacePosition() {
        Component mFaceViewport = this.mCharacterFace.mFaceViewport;
        mFaceViewport.SetTopLeft(
                (short) (mComponentViewport.mRect_width - Constants.dialogFaceSuspectMaxWidthFct() +
                        Constants.dialogFaceSuspectOffsetXFct()),
                (short) (mCurrentSpriteBackground.mRect_top + mComponentViewport.mRect_height -
                        Constants.roomLargePositionYFromTheBottomFct() / 2 -
                        mFaceViewport.mRect_height + Constants.dialogFaceSuspectOffsetYFct()));
    }

    private boolean MustShowFace() {
        return mRoomCurrentState == 5 || mRoomCurrentState == 8;
    }

    /**
     * Ids below 6, except -1, count as a suspect; Load creates the face and the full suspect
     * package only in that case.
     */
    private boolean HasSuspect() {
        return mSuspectID < 6 && mSuspectID != -1;
    }

    /**
     * Suspect 5 uses its own flashback x offset, and all other suspects share one.
     */
    private int GetDialogFlashBackSuspectOffsetX() {
        if (mSuspectID == 5)
            return Constants.dialogFlashBackSuspectPlumOffsetXFct();
        return Constants.dialogFlashBackSuspectOffsetXFct();
    }

    /**
     * The flashback background colour comes from room entry point 6.
     */
    private void UpdateBackgroundColor() {
        short[] array = Color888.Cast$4e210a13(mPackage.mPackage.GetEntryPoint(6));
        mBackgroundShape.SetColor(array);
    }

    /**
     * A zero or negative delta is raised to 1, so the call still advances time and redraws; this
     * is how the parameterless overload forces a refresh. Elapsed time becomes whole ticks and the
     * remainder is carried: with a tick of 20 and a count of 45, diff is 2 and 5 is kept.
     */
    private void ExecuteTransition(int theDeltaTime) {
        if (theDeltaTime <= 0) {
            theDeltaTime = 1;
        }

        this.mTimeCount += theDeltaTime;
        int diff = this.mTimeCount / Constants.roomLargeTransitionTimeTickFct();
        this.mTimeCount %= Constants.roomLargeTransitionTimeTickFct();

        // Only in state 1 does the held direction push the target, clamped to the scrollable
        // range. Other states leave the target to MoveTo, Search or Move(int).
        if (mRoomCurrentState == 1) {
            mProjectedPositionX = (short) Utilities.MinMaxLimit(mProjectedPositionX +
                            diff * mMoveDirection,
                    0, GetDiffBetweenRoomSpriteAndViewport());
        }
        // The offset then moves up to diff units toward the target, so scrolling advances one
        // pixel per tick.
        UpdateCurrentPosition(diff);
        this.Move();
    }

    /**
     * Animates the search frame toward the selected clue, then draws the pulsing zoom frame and
     * its shadow. When the selection changes, this call only records the starting rectangle and
     * resets the timer; interpolation begins on the next call.
     */
    private void UpdateZoneSearch(int theDeltaTime) {
        int AnimArrows = 0;
        if (mSearchWidth != mCurrentClues[mSelectedClue].mRect_width ||
                mSearchHeight != mCurrentClues[mSelectedClue].mRect_height ||
                mSearchX != mCurrentClues[mSelectedClue].mRect_left ||
                mSearchY != mCurrentClues[mSelectedClue].mRect_top ||
                mAnimSearchClue != mSelectedClue) {

            if (mAnimSearchClue != mSelectedClue) {
                mAnimSearchClue = mSelectedClue;
                mTimeAnimSearch = 0;
                mSearch.SetVisibilityDecoration(false);

                // With no previous frame, the animation starts from a zero-size rectangle at the
                // clue's centre, so it grows outward.
                if (mSearchWidth == 0 && mSearchHeight == 0) {
                    mPreviousSearchWidth = 0;
                    mPreviousSearchHeight = 0;
                    mPreviousSearchX = (short) (mCurrentClues[mSelectedClue].mRect_left +
                            (mCurrentClues[mSelectedClue].mRect_width - mPreviousSearchWidth) / 2);
                    mPreviousSearchY = (short) (mCurrentClues[mSelectedClue].mRect_top +
                            (mCurrentClues[mSelectedClue].mRect_height - mPreviousSearchHeight) / 2);

                } else {
                    mPreviousSearchX = mSearchX;
                    mPreviousSearchY = mSearchY;
                    mPreviousSearchWidth = mSearchWidth;
                    mPreviousSearchHeight = mSearchHeight;
                }

            } else {
                if ((mTimeAnimSearch + theDeltaTime) < Constants.searchTimeToOpenFct()) {
                    mTimeAnimSearch += theDeltaTime;
                    mSearch.SetVisibilityDecoration(false);
                } else {
                    mTimeAnimSearch = Constants.searchTimeToOpenFct();
                    mSearch.SetVisibilityDecoration(true);
                }

                // Linear interpolation from the previous rectangle. Moving from width 0 toward 80,
                // half of searchTimeToOpenFct gives 40, and at the full time the frame equals the
                // clue exactly.
                mSearchWidth = (short) (mPreviousSearchWidth +
                        ((mCurrentClues[mSelectedClue].mRect_width - mPreviousSearchWidth) * mTimeAnimSearch) /
                                Constants.searchTimeToOpenFct());

                mSearchHeight = (short) (mPreviousSearchHeight +
                        ((mCurrentClues[mSelectedClue].mRect_height - mPreviousSearchHeight) * mTimeAnimSearch) /
                                Constants.searchTimeToOpenFct());

                mSearchX = (short) (mPreviousSearchX +
                        ((mCurrentClues[mSelectedClue].mRect_left - mPreviousSearchX) * mTimeAnimSearch) /
                                Constants.searchTimeToOpenFct());

                mSearchY = (short) (mPreviousSearchY +
                        ((mCurrentClues[mSelectedClue].mRect_top - mPreviousSearchY) * mTimeAnimSearch) /
                                Constants.searchTimeToOpenFct());
            }
        }

        // Arrow hint: 2 when there is no earlier clue, 1 when there is no later clue, 0 when both
        // exist. With a single clue both tests fail, and 1 wins because it is assigned last.
        if (!Exist(1))
            AnimArrows = 2;
        if (!Exist(0))
            AnimArrows = 1;

        // The clue's subtype selects an item of the current room. An item that was already
        // searched freezes the pulse and is passed on as the no-entry case.
        final boolean noEntry = GameApp.Get().GetScenarioContext().GetCurrentRoom().GetItem(GetSearchedItem()).mSearched;

        mTimeAnimPulseSearch += theDeltaTime;
        mTimeAnimPulseSearch %= Constants.searchTimeToPulseFct();

        if (noEntry)
            mTimeAnimPulseSearch = 0;
        // Triangle wave. With a max size of 10 and a period of 100, phase 0 gives 5, phase 50
        // gives 0 and phase 75 gives |5 - 7| = 2. A frozen phase keeps the value at half the max
        // size.
        int lPulse = FlMath.Absolute((Constants.searchMaxSizeToPulseFct() / 2) - ((mTimeAnimPulseSearch * Constants.searchMaxSizeToPulseFct()) / Constants.searchTimeToPulseFct()));

        // The no-entry marker is allowed only once the frame has fully reached the clue rectangle.
        mSearch.mNoEntryVisibility = mCurrentClues[mSelectedClue].mRect_left == mSearchX &&
                mCurrentClues[mSelectedClue].mRect_top == mSearchY &&
                mCurrentClues[mSelectedClue].mRect_width == mSearchWidth &&
                mCurrentClues[mSelectedClue].mRect_height == mSearchHeight;

        // Coordinates go from background to viewport space by subtracting the scroll offset and
        // adding the background top. The shadow cutout is the zoom frame widened by the max pulse
        // size on every side.
        this.UpdateShadow((short) ((mSearchX - mCurrentPositionX) - lPulse - Constants.searchMaxSizeToPulseFct()),
                (short) ((mSearchY + mCurrentSpriteBackground.mRect_top - lPulse - Constants.searchMaxSizeToPulseFct())),
                (short) (mSearchWidth + 2 * (Constants.searchMaxSizeToPulseFct() + lPulse)),
                (short) (mSearchHeight + 2 * (Constants.searchMaxSizeToPulseFct() + lPulse)));
        mSearch.UpdateZoom((short) ((mSearchX - mCurrentPositionX) - lPulse),
                (short) (((mSearchY + mCurrentSpriteBackground.mRect_top) - lPulse)),
                (short) (mSearchWidth + 2 * lPulse),
                (short) (mSearchHeight + 2 * lPulse),
                AnimArrows,
                noEntry);
    }

    /**
     * The parameter is a step count in pixels, not time. The offset snaps to the target instead of
     * overshooting it, and the clamp afterwards keeps the view from passing an edge even when the
     * target lies outside the range.
     */
    private void UpdateCurrentPosition(int theDeltaTime) {
        if (mCurrentPositionX != mProjectedPositionX) {
            int limit = 1;

            if (mProjectedPositionX < mCurrentPositionX) {
                limit = -1;
            }
            mCurrentPositionX += limit * theDeltaTime;

            if ((limit > 0 && mCurrentPositionX > mProjectedPositionX)
                    || (limit < 0 && mCurrentPositionX < mProjectedPositionX)) {
                mCurrentPositionX = mProjectedPositionX;
            }
        }

        mCurrentPositionX = (short) Utilities.MinMaxLimit(mCurrentPositionX,
                0, GetDiffBetweenRoomSpriteAndViewport());
    }

    /**
     * Redraws every room part for the current offset and state; invalidating the viewport at the
     * end requests the repaint.
     */
    private void Move() {
        // The background slides left as the offset grows and keeps its own vertical position.
        mCurrentSpriteBackground.SetTopLeft(
                (short) -mCurrentPositionX, mCurrentSpriteBackground.mRect_top);

        final boolean flashbackVisible = mRoomCurrentState == 6 || mRoomCurrentState == 7;

        boolean flashback = flashbackVisible;
        mBackgroundShape.SetVisible(flashbackVisible);

        if (mCurrentSpriteSuspect != null) {
            // In states 1 and 2 the suspect follows the scroll via GetLeftSuspectCoord. In state 6
            // it sits left of the flashback anchor, and in state 7 it is mirrored from the right
            // screen edge. Other states keep the last position and hide the sprite.
            if (mRoomCurrentState == 1 || mRoomCurrentState == 2) {
                mCurrentSpriteSuspect.SetTopLeft(
                        GetLeftSuspectCoord(),
                        (short) (mComponentViewport.mRect_height - mCurrentSpriteSuspect.mRect_height));

            } else if (mRoomCurrentState == 6) {
                mCurrentSpriteSuspect.SetTopLeft(
                        (short) ((GetFlashbackOffsetX() - mCurrentSpriteSuspect.mRect_width) +
                                GetDialogFlashBackSuspectOffsetX()),
                        (short) (mComponentViewport.mRect_height - mCurrentSpriteSuspect.mRect_height));
            } else if (mRoomCurrentState == 7) {
                mCurrentSpriteSuspect.SetTopLeft((short) (Constants.screenWidthFct() -
                                GetFlashbackOffsetX() - GetDialogFlashBackSuspectOffsetX()),
                        (short) (mComponentViewport.mRect_height - mCurrentSpriteSuspect.mRect_height));
            }
            // The suspect is visible only in states 1, 2, 6 and 7.
            mCurrentSpriteSuspect.SetVisible(mRoomCurrentState == 1 || flashback || mRoomCurrentState == 2);

            if (flashback) {
                UpdateBackgroundColor();
            }
        }

        if (this.MustUpdateShadow()) {
            this.UpdateSimpleShadow();
        }

        // For a suspect, the face position is refreshed on every redraw, but the face only shows
        // in states 5 and 8.
        if (this.HasSuspect()) {
            this.UpdateFacePosition();
            if (this.MustShowFace()) {
                this.mCharacterFace.Show();
            } else {
                this.mCharacterFace.Hide();
            }
        }
        mComponentViewport.Invalidate();
    }

    /**
     * Maximum scroll offset: background width minus viewport width, truncated to short.
     */
    private int GetDiffBetweenRoomSpriteAndViewport() {
        return (short) (mCurrentSpriteBackground.mRect_width - mComponentViewport.mRect_width);
    }

    /**
     * First undoes what the old state showed, then sets up the new one. The setup switch runs even
     * when the state does not change.
     */
    public void SetState(int newState) {
        if (mRoomCurrentState != newState) {
            // Leaving state 0 reveals the viewport and drops the black cover behind it.
            switch (mRoomCurrentState) {
                case 1:
                    this.SetArrowVisibility(false);
                    break;
                case 3:
                case 4:
                case 8:
                case 9:
                    this.SetShadow(false);
                    break;
                case 5:
                    this.mCharacterFace.Hide();
                    this.SetShadow(false);
                    break;
                case 0:
                    mComponentViewport.SetVisible(true);
                    mShapeBlack.SendToBack();
                    break;
            }
        }

        switch (newState) {
            // State 1 shows the arrows and falls through, so it also sets the search helper to
            // state 0, as state 2 does.
            case 1:
                this.SetArrowVisibility(true);
            case 2:
                mSearch.SetState(0);
                break;
            // State 3 sets the search helper to state 1 and falls through to show the shadow, like
            // states 4, 5, 8 and 9.
            case 3:
                mSearch.SetState(1);
            case 4:
            case 5:
            case 8:
            case 9:
                this.SetShadow(true);
                break;
            case 0:
                mComponentViewport.SetVisible(false);
                mShapeBlack.BringToFront();
                break;
        }
        // Stored last, so the cleanup switch above sees the previous state.
        mRoomCurrentState = newState;
    }

    private void SetShadow(boolean theVisible) {
        mShadow.SetVisible(theVisible);
    }

    /**
     * Forwarded only in state 3, so touch shields change only while searching.
     */
    public void SetPassThroughTouchShields(boolean theTouchable) {
        if (mRoomCurrentState == 3)
            mSearch.SetPassThroughTouchShields(theTouchable);
    }

    /**
     * Does nothing when the background fits the viewport. Codes 0, 1 and 2 set the held direction
     * (stop, left, right), which only state 1 uses. Codes 4 and 5 set the target to the left or
     * right end, and the offset then glides there. Other codes do nothing.
     */
    public void MoveTo(int theKeyCode) {
        if (mCurrentSpriteBackground.mRect_width > mComponentViewport.mRect_width)
        {
            switch (theKeyCode) {
                case 0:
                    mMoveDirection = 0;
                    break;
                case 1:
                    mMoveDirection = -1;
                    break;
                case 2:
                    mMoveDirection = 1;
                    break;
                case 5:
                    mProjectedPositionX = (short) ((mCurrentSpriteBackground.mRect_width -
                            mComponentViewport.mRect_width));
                    break;
                case 4:
                    mProjectedPositionX = 0;
                    break;
            }
        }
    }

    /**
     * Code 0 selects the next clue and code 1 the previous one, clamped to the list. The search
     * animation picks up the change on the next tick.
     */
    public void SelectClue(int theKeyCode) {
        switch (theKeyCode) {
            case 0:
                mSelectedClue++;
                if (mSelectedClue >= mCurrentCluesNumber)
                    mSelectedClue = mCurrentCluesNumber - 1;
                break;
            case 1:
                mSelectedClue--;
                if (mSelectedClue < 0)
                    mSelectedClue = 0;
                break;
        }
    }

    /**
     * Always detaches the current suspect sprite. For a different suspect, the old package is
     * released and the new one requested, and the sprite stays null until UpdateCharacter runs on
     * the loaded package. For the same suspect, the sprite is rebuilt at once.
     */
    public void LoadCharacter(int theNewCharacter) {
        if (mCurrentSpriteSuspect != null) {
            mCurrentSpriteSuspect.SetViewport(null);
            mCurrentSpriteSuspect = null;
        }

        if (theNewCharacter < 6 && theNewCharacter != -1) {
            if (this.mSuspectID != theNewCharacter) {
                GameLibrary.ReleasePackage(this.mPackageFullSuspect);
                mPackageFullSuspect = GameLibrary.GetPackage(ClueUtils.GetCharacterPackageID(theNewCharacter, 1));
            } else {
                UpdateCharacter();
            }
        }
        mSuspectID = theNewCharacter;
    }

    /**
     * Requires the suspect package to be loaded. States 6 and 7 use the palette at entry point 2
     * instead of 1, and state 6 also mirrors the sprite.
     */
    public void UpdateCharacter() {
        mCurrentSpriteSuspect = Sprite.Cast(mPackageFullSuspect.mPackage.GetEntryPoint(0));
        final boolean useAlternativePalette = mRoomCurrentState == 6 || mRoomCurrentState == 7;
        mCurrentSpriteSuspect.SetFlipX(mRoomCurrentState == 6);

        byte[] palette = Palette.Cast$2ce84be5(mPackageFullSuspect.mPackage.GetEntryPoint(useAlternativePalette ? 2 : 1));
        mCurrentSpriteSuspect.mBitmap.SetPalette(palette);

        mCurrentSpriteSuspect.SetViewport(mComponentViewport);
        // Runs one transition step immediately, so the new sprite is placed before the next tick.
        ExecuteTransition();
    }

    public boolean IsTransitionFinished() {
        return mProjectedPositionX == mCurrentPositionX;
    }

    public boolean IsCharacterLoaded() {
        return mPackageFullSuspect.IsLoaded();
    }

    /**
     * Suspect id 6 and a null sprite are left alone.
     */
    public void SetCharacterVisible(boolean isVisible) {
        if (mSuspectID != 6 && mCurrentSpriteSuspect != null) {
            mCurrentSpriteSuspect.SetVisible(isVisible);
        }
    }

    public void ActiveSetVisibleShadow(boolean isVisible) {
        mShadow.ActiveSetVisible(isVisible);
    }

    public void StartNoEntryAnims() {
        mSearch.StartNoEntryAnims();
    }

    public void StopNoEntryAnims() {
        mSearch.StopNoEntryAnims();
    }

    /**
     * Clue subtypes count from 1, so subtype 1 is item 0.
     */
    public int GetSearchedItem()
    {
        return mCurrentClues[mSelectedClue].mSubtype - 1;
    }

    /**
     * Clamped to the scrollable range. The target is unchanged, so on later ticks the offset
     * glides back to it unless the target is also changed.
     */
    public void SetCurrentPositionX(short value) {
        mCurrentPositionX = (short) Utilities.MinMaxLimit(value, 0, GetDiffBetweenRoomSpriteAndViewport());
    }

    /**
     * Shifts the target without clamping and redraws at once. The offset itself follows over later
     * ticks, where UpdateCurrentPosition clamps it.
     */
    public void Move(int i) {
        mProjectedPositionX += i;
        this.Move();
    }

    private void ExecuteTransition() {
        this.ExecuteTransition(0);
    }

    /**
     * Keeps the selected clue centred: the target is the clue's left edge minus half the spare
     * screen width, clamped. For a clue at 500 that is 100 wide, on a 320 screen: 500 - 110 = 390.
     */
    private void Search(int theDeltaTime) {
        mProjectedPositionX = (short) Utilities.MinMaxLimit((mCurrentClues[mSelectedClue].mRect_left -
                        (Constants.screenWidthFct() - mCurrentClues[mSelectedClue].mRect_width) / 2),
                0,
                mCurrentSpriteBackground.mRect_width - mComponentViewport.mRect_width);
        UpdateZoneSearch(theDeltaTime);

        if (this.mSearch.IsNoEntryAnimsEnded()) {
            mSearch.StopNoEntryAnims();
        }
    }

    /**
     * Only requests packages and creates the helpers; GetEntryPoints reads their contents
     * afterwards.
     */
    public void Load() {
        super.Load();
        this.mPackage = GameLibrary.GetPackage(GetRoomPackageID(mBackgroundID));
        if (HasSuspect()) {
            mPackageFullSuspect = GameLibrary.GetPackage(ClueUtils.GetCharacterPackageID(mSuspectID, 1));
            this.mCharacterFace = new CharacterFace(mSuspectID);
            this.mCharacterFace.Load();
        }
        mPackageArrows = GameLibrary.GetPackage(524304);
        mSearch = new GE_Search(mScene);
        mSearch.Load();
        mShadow = new GE_Shadow(mScene);
        mShadow.Load();
    }

    /**
     * Stops the arrow timers and detaches every sprite before packages are released. The room
     * unregisters from global time before mShadow and mSearch, which OnTime reads, are set to
     * null.
     */
    public void Unload() {
        Utilities.StopTimeSystem(mTimeRightArrow);
        Utilities.StopTimeSystem(mTimeLeftArrow);
        if (mShapeBlack != null) {
            mShapeBlack.SetViewport(null);
            mShapeBlack = null;
        }
        if (mSpriteLeftArrow != null) {
            mSpriteLeftArrow.SetViewport(null);
            mSpriteLeftArrow = null;
        }
        if (mSpriteRightArrow != null) {
            mSpriteRightArrow.SetViewport(null);
            mSpriteRightArrow = null;
        }
        if (mSpriteLeftPushedArrow != null) {
            mSpriteLeftPushedArrow.SetViewport(null);
            mSpriteLeftPushedArrow = null;
        }
        if (mSpriteRightPushedArrow != null) {
            mSpriteRightPushedArrow.SetViewport(null);
            mSpriteRightPushedArrow = null;
        }
        if (mCharacterFace != null) {
            mCharacterFace.Unload();
            mCharacterFace = null;
        }
        UnRegisterInGlobalTime();
        mShadow.Unload();
        mShadow = null;
        mSearch.Unload();
        mSearch = null;
        if (mCurrentSpriteSuspect != null) {
            mCurrentSpriteSuspect.SetViewport(null);
            mCurrentSpriteSuspect = null;
        }
        if (mPackageFullSuspect != null) {
            GameLibrary.ReleasePackage(mPackageFullSuspect);
        }
        mCurrentClues = null;

        super.Unload();

        // The arrow and room packages are released last, after the base class unload.
        GameLibrary.ReleasePackage(mPackageArrows);
        GameLibrary.ReleasePackage(mPackage);
    }

    /**
     * Covers the room package and the search and shadow helpers; IsCharacterLoaded checks the
     * suspect package separately.
     */
    public boolean IsLoaded() {
        if (mPackage.IsLoaded() && mSearch.IsLoaded() && mShadow.IsLoaded())
            return true;
        return false;
    }

    /**
     * A tap on the search frame sends the search command. Releasing over either arrow stops
     * scrolling and restores both normal arrow sprites. Returns true only in the arrow case.
     */
    public boolean OnPenUp(byte theID, short[] point) {
        boolean lResp = false;

        if (mSearch.Contains(point)) {
            this.mBaseScene.OnCommand(Constants.cmdSearchObjectFct());
        } else if (ClueUtils.Contains(mSpriteLeftArrow, point) ||
                ClueUtils.Contains(mSpriteRightArrow, point)) {
            lResp = true;
            MoveTo(0);
            mSpriteLeftArrow.SetVisible(true);
            mSpriteRightArrow.SetVisible(true);
            mSpriteLeftPushedArrow.SetVisible(false);
            mSpriteRightPushedArrow.SetVisible(false);
        }

        return lResp;
    }

    /**
     * Pressing an arrow starts scrolling that way and swaps in the pushed sprite when the normal
     * one is showing. Returns true only when an arrow was hit.
     */
    public boolean OnPenDown(byte theID, short[] point) {
        boolean lResp = false;

        if (ClueUtils.Contains(mSpriteLeftArrow, point)) {
            lResp = true;
            MoveTo(1);
            if (mSpriteLeftArrow.mVisible) {
                mSpriteLeftArrow.SetVisible(false);
                mSpriteLeftPushedArrow.SetVisible(true);
            }
        } else if (ClueUtils.Contains(mSpriteRightArrow, point)) {
            lResp = true;
            MoveTo(2);
            if (mSpriteRightArrow.mVisible) {
                mSpriteRightArrow.SetVisible(false);
                mSpriteRightPushedArrow.SetVisible(true);
            }
        }
        return lResp;
    }

    /**
     * In state 3 the search step updates the target first, so the transition below already moves
     * toward the selected clue. Every state except 0 then advances and redraws, and the arrows
     * show only in state 1.
     */
    public void OnTime(int theTime, int theDeltaTime) {
        super.OnTime(theTime, theDeltaTime);
        if (mRoomCurrentState == 3) {
            Search(theDeltaTime);
        }

        if (mRoomCurrentState != 0)
            this.ExecuteTransition(theDeltaTime);

        this.SetArrowVisibility(mRoomCurrentState == 1);
    }

    /**
     * Needs the room package loaded. The viewport from entry point 1 is stored first because every
     * later step sizes or attaches against it.
     */
    public void GetEntryPoints() {
        super.GetEntryPoints();

        Viewport mBgViewPort = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(1));
        this.mComponentViewport = mBgViewPort;

        mCurrentSpriteBackground = Sprite.Cast(mPackage.mPackage.GetEntryPoint(2));
        mBackgroundShape = Shape.Cast(mPackage.mPackage.GetEntryPoint(3));

        // Entry points 4 and 5 are percentages of the background width: 25 on a 640-wide
        // background gives 160.
        mStartSuspectPosition = (short) ((mPackage.mPackage.GetEntryPoint$487101af(4) * mCurrentSpriteBackground.mRect_width) / 100);
        mEndSuspectPosition = (short) ((mPackage.mPackage.GetEntryPoint$487101af(5) * mCurrentSpriteBackground.mRect_width) / 100);

        this.LoadShadow();

        // Entry point 7 holds the clue count; clue i is entry point i + 8.
        mCurrentCluesNumber = mPackage.mPackage.GetEntryPoint$487101af(7);
        mCurrentClues = new Viewport[mCurrentCluesNumber];
        for (int i = 0; i < mCurrentCluesNumber; i++) {
            mCurrentClues[i] = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(i + 8));
        }

        if (this.HasSuspect()) {
            this.mCharacterFace.GetEntryPoints();
        }

        // Builds the suspect sprite only when a suspect package was requested.
        if (mPackageFullSuspect != null) {
            this.UpdateCharacter();
        }

        this.LoadArrows();

        this.mSearch.GetEntryPoints();
    }

    /**
     * Must follow GetEntryPoints, whose sprites and viewport it positions.
     */
    public void Init(Viewport theViewport) {
        super.Init(theViewport);

        // The black cover spans the full screen width and the viewport height.
        mShapeBlack = new Shape();
        mShapeBlack.SetTopLeft((short) 0, mComponentViewport.mRect_top);
        mShapeBlack.SetSize((short) Constants.screenWidthFct(), mComponentViewport.mRect_height);
        mShapeBlack.SetViewport(theViewport);
        mShapeBlack.SetVisible(true);

        // The offset starts at 0 with the target at the right end, so once the state leaves 0 the
        // view glides across the room.
        mProjectedPositionX = (short) (mCurrentSpriteBackground.mRect_width - mComponentViewport.mRect_width);
        mCurrentPositionX = 0;

        if (mCurrentSpriteSuspect != null) {
            // Initial suspect position; a room no wider than the viewport uses the midpoint of
            // start and end instead.
            short left = (short) (mStartSuspectPosition + mCurrentSpriteSuspect.mRect_width / 2);
            if (mCurrentSpriteBackground.mRect_width <= mComponentViewport.mRect_width) {
                left = (short) ((mStartSuspectPosition + mEndSuspectPosition) / 2 + mCurrentSpriteSuspect.mRect_width / 2);
            }
            mCurrentSpriteSuspect.SetTopLeft(left, (short) (mComponentViewport.mRect_height - mCurrentSpriteSuspect.mRect_height));
        }

        if (this.HasSuspect()) {
            this.mCharacterFace.Init(mComponentViewport);
            this.UpdateFacePosition();
        }

        RegisterInGlobalTime();

        mSpriteLeftArrow.SetViewport(mComponentViewport);
        // The arrows sit at the edges, moved inward by roomLargeArrowsOffsetXFct. Vertically they
        // are placed from the background height, less the arrow height, plus
        // roomLargePositionYFromTheBottomFct, less the y offset.
        mSpriteLeftArrow.SetTopLeft((short) Constants.roomLargeArrowsOffsetXFct(),
                (short) (mCurrentSpriteBackground.mRect_height - (mSpriteLeftArrow.mRect_height -
                        Constants.roomLargePositionYFromTheBottomFct() + Constants.roomLargeArrowsOffsetYFct())));

        mSpriteRightArrow.SetViewport(mComponentViewport);
        mSpriteRightArrow.SetTopLeft((short) ((mComponentViewport.mRect_width - mSpriteRightArrow.mRect_width) -
                        Constants.roomLargeArrowsOffsetXFct()),
                (short) (mCurrentSpriteBackground.mRect_height - (mSpriteRightArrow.mRect_height -
                        Constants.roomLargePositionYFromTheBottomFct() + Constants.roomLargeArrowsOffsetYFct())));

        mSpriteLeftPushedArrow.SetViewport(mComponentViewport);
        // The pushed variants start hidden; OnPenDown swaps them in.
        mSpriteLeftPushedArrow.SetVisible(false);
        mSpriteLeftPushedArrow.SetTopLeft((short) Constants.roomLargeArrowsOffsetXFct(),
                (short) (mCurrentSpriteBackground.mRect_height - (mSpriteLeftPushedArrow.mRect_height -
                        Constants.roomLargePositionYFromTheBottomFct() + Constants.roomLargeArrowsOffsetYFct())));

        mSpriteRightPushedArrow.SetViewport(mComponentViewport);
        mSpriteRightPushedArrow.SetVisible(false);
        mSpriteRightPushedArrow.SetTopLeft((short) ((mComponentViewport.mRect_width - mSpriteRightPushedArrow.mRect_width) -
                        Constants.roomLargeArrowsOffsetXFct()),
                (short) (mCurrentSpriteBackground.mRect_height - (mSpriteRightPushedArrow.mRect_height -
                        Constants.roomLargePositionYFromTheBottomFct() + Constants.roomLargeArrowsOffsetYFct())));

        // The arrow time systems run from here until Unload stops them.
        Utilities.StartTimeSystem(mTimeRightArrow);
        Utilities.StartTimeSystem(mTimeLeftArrow);

        mSearch.Init(mComponentViewport);
        mShadow.Init(mComponentViewport, 1);
    }
}
