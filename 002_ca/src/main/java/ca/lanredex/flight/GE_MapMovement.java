/*
 * Draws the movement map of the mansion on top of the base map. It adds per-room viewports,
 * unvisited-tile sprites, a black route with an arrow from the current room to the picked room,
 * and an info panel with the picked room's name, items and suspect. Load allocates the arrays,
 * sized by mansion width times height or by the 12 room ids, and GetEntryPoints must follow it
 * because it writes into mArrows and reads mFontPackage, both set by Load. SelectRoom rebuilds the
 * route, computes mValidSelectedRoomID and then calls UpdateInformation. mMapAnimationTimeSystem
 * drives the opening and closing animations; while it runs, pen input is dropped and OnTime only
 * moves the suspect sprite. Unload detaches and nulls everything before calling the base Unload.
 */
package ca.lanredex.flight;

public final class GE_MapMovement extends GE_Map {
    /**
     * Tiled over tiles of unvisited rooms that are not selected; SelectionFill swaps it with
     * mBitmapTravelMapUnvisitedCursor for the selected room.
     */
    public FlBitmap mBitmapTravelMapUnvisited;
    /**
     * Four arrow sprites from entry points 6 to 9, indexed by DrawArrow's direction index;
     * ResetShapeWay only detaches them, Unload nulls them.
     */
    public Sprite[] mArrows;
    public Text mTextRoom;
    public Text mTextMoveTo;
    public Sprite mSpriteInfoSuspect;
    /**
     * Farthest room along the current route that can be entered, computed by SelectRoom; -1 until
     * a route is built, and equal to mCurrentSelectedRoom when the selection can be reached.
     */
    public int mValidSelectedRoomID;
    public FlFont mFontTextRoomUnknown;
    /**
     * Indexed by room id, length 12; a slot stays null until InitViewportRoom fills it, and
     * IsViewportRoomExists tests this.
     */
    public Viewport[] mViewportRoom;
    /**
     * Route bars, one slot per map tile; mNumberShapeWay is the next free slot and ResetShapeWay
     * sets it back to zero.
     */
    public Shape[] mShapeWay;
    public Sprite mSpriteBubble;
    public FlFont mFontTextRoomCross;
    public short[] mColorVisitedRoomSelected;
    public int mNumberShapeWay;
    public Viewport mViewportCropSuspect;
    public Sprite mSpriteNoEntry;
    public TimeSystem mSuspectSpeechBubbleTimeSystem;
    public Shape mShapeSuspect;
    public TimeSystem mMapAnimationTimeSystem;
    public Viewport mViewportInfo;
    public Text[] mTextInfoRoom;
    public FlBitmap mBitmapTravelMapUnvisitedCursor;
    public MetaPackage mFontPackage;
    /**
     * One sprite per tile in row-major order (index i + width * j), created only for tiles outside
     * the hall by CreateRoomTile.
     */
    public Sprite[] mSpriteRoom;
    public Viewport mViewportAnimationSuspect;

    /**
     * Refreshes the info panel for mCurrentSelectedRoom; ids outside 0 to 11 leave the panel as it
     * is.
     */
    private void UpdateInformation() {
        if (mCurrentSelectedRoom <= -1) {
            return;
        }
        if (mCurrentSelectedRoom >= 12) {
            return;
        }
        FlString roomStr = new FlString(ClueUtils.GetStringForRoom(mCurrentSelectedRoom));
        // The room name is cut to fit the text viewport's width before it is shown.
        Utilities.Trunc(roomStr, mTextRoom.m_pViewport.mRect_width, mTextRoom.mFont);
        mTextRoom.SetCaption(roomStr);
        UpdateItemsList(GameApp.Get().GetScenarioContext().IsRoomVisited(mCurrentSelectedRoom));
        mTextMoveTo.SetVisible(true);
        // Only visited rooms show a suspect; -1 and 6 returned by GetSuspectInRoom both leave the
        // suspect sprite, shape and bubble hidden.
        if (GameApp.Get().GetScenarioContext().IsRoomVisited(mCurrentSelectedRoom)) {
            int currentSuspect = GameApp.Get().GetScenarioContext().GetSuspectInRoom(mCurrentSelectedRoom);
            if (currentSuspect == -1 || currentSuspect == 6) {
                mSpriteInfoSuspect.SetVisible(false);
                mShapeSuspect.SetVisible(false);
                BlinkSpeechBubble(false);
                return;
            }
            // The suspect's colour comes from package entry 25 plus the suspect index.
            short[] color = Color888.Cast$4e210a13(mPackage.mPackage.GetEntryPoint(25 + currentSuspect));
            mShapeSuspect.SetVisible(true);
            mShapeSuspect.SetColor(color);
            mSpriteInfoSuspect.SetBitmap(mCharactersIcons.GetCharacterBitmap(currentSuspect, 0));
            mSpriteInfoSuspect.SetVisible(true);
            // Centres the icon horizontally in the animation viewport, with coordinates made
            // relative to the crop viewport, which is the sprite's parent (set in Init); OnTime
            // repeats this while the animation runs.
            mSpriteInfoSuspect.SetTopLeft((short) ((mViewportAnimationSuspect.mRect_left - mViewportCropSuspect.mRect_left) + ((mViewportAnimationSuspect.mRect_width - mSpriteInfoSuspect.mRect_width) / 2)), (short) (mViewportAnimationSuspect.mRect_top - mViewportCropSuspect.mRect_top));
            BlinkSpeechBubble(GameApp.Get().GetScenarioContext().CanTalk(mCurrentSelectedRoom));
            return;
        }
        // For an unvisited room, the move-to text is hidden only when the route cannot reach it.
        if (!IsSelectedRoomIDValid()) {
            mTextMoveTo.SetVisible(false);
        }
        mSpriteInfoSuspect.SetVisible(false);
        mShapeSuspect.SetVisible(false);
        BlinkSpeechBubble(false);
    }

    public final boolean IsSelectedRoomIDValid() {
        return this.mValidSelectedRoomID == this.mCurrentSelectedRoom;
    }

    /**
     * Fills the five item lines in package entries 12 to 16. Unvisited rooms get empty strings,
     * and each line uses font entry 48 if that item was searched, else entry 47.
     */
    private void UpdateItemsList(boolean _RoomIsVisited) {
        for (int i = 0; i < 5; i++) {
            FlString str = new FlString();
            if (_RoomIsVisited) {
                str = GameApp.Get().GetScenarioContext().GetStringItemRoom(this.mCurrentSelectedRoom, i);
            }
            Text text = Text.Cast$21bacd23(mPackage.mPackage.GetEntryPoint(12 + i));
            int iLocID_GAME_FONT = 47;
            if (GameApp.Get().GetScenarioContext().IsItemInSelectedRoomSearched(this.mCurrentSelectedRoom, i)) {
                iLocID_GAME_FONT = 48;
            }
            text.SetFont(FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(iLocID_GAME_FONT)));
            FlString tmpStr = new FlString(str);
            Utilities.Trunc(tmpStr, text.m_pViewport.mRect_width, text.mFont);
            text.SetCaption(tmpStr);
        }
    }

    /**
     * true binds key-frame controller entry 46 to the bubble and starts its timer. false zeroes
     * the timer's total time so the next start begins from the first frame, stops it and hides the
     * bubble.
     */
    private void BlinkSpeechBubble(boolean _State) {
        if (_State) {
            KeyFrameController.Cast$62806029(mPackage.mPackage.GetEntryPoint(46)).SetControllee(mSpriteBubble);
            Utilities.StartTimeSystem(mSuspectSpeechBubbleTimeSystem);
            return;
        }
        mSuspectSpeechBubbleTimeSystem.mTotalTime = 0;
        Utilities.StopTimeSystem(mSuspectSpeechBubbleTimeSystem);
        mSpriteBubble.SetVisible(false);
    }

    /**
     * The info viewport is a child of mComponentViewport (see Init), so it is toggled here
     * alongside the base map.
     */
    public final void SetVisible(boolean _Visible) {
        super.SetVisible(_Visible);
        mViewportInfo.SetVisible(_Visible);
    }

    /**
     * Clears the old route and no-entry mark, then, unless the picked room is the current room,
     * builds a new route and finds mValidSelectedRoomID before refreshing the info panel.
     */
    public final void SelectRoom(int _RoomId) {
        int nDirection;
        super.SelectRoom(_RoomId);
        ResetShapeWay();
        if (mSpriteNoEntry != null) {
            mSpriteNoEntry.SetViewport(null);
        }
        if (GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId != _RoomId) {
            // pWay ends with 1000. Index nMaxWay-1 is where the walk starts and index 0 is the
            // room next to _RoomId, which is not itself in the array.
            int[] pWay = this.mCurrentMansion.FindShortestPath(GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId, _RoomId);
            int nMaxWay = 0;
            while (true) {
                if (pWay[nMaxWay] == 1000) {
                    break;
                }
                nMaxWay++;
            }
            int X = -1;
            int Y = -1;
            int lastX = -1;
            int lastY = -1;
            int nStep = nMaxWay;
            ScenarioContext ctx = GameApp.Get().GetScenarioContext();
            // Starts at the walk's first room and moves forward below while each room it holds is
            // a hall (no viewport) or visited.
            this.mValidSelectedRoomID = pWay[nMaxWay - 1];
            // Walks the pairs (pWay[nStep], next room) from the far end down to index 0, whose
            // next room is _RoomId. Example: pWay {5, 3, 1000} gives pairs (3,5) and then
            // (5,_RoomId).
            while (true) {
                nStep--;
                if (nStep == 0) {
                    nDirection = _RoomId;
                } else {
                    nDirection = pWay[nStep - 1];
                }
                int nTestRoom = pWay[nStep];
                // The valid id moves on to nDirection when that room is a hall, is the selected
                // room, or is visited; otherwise it stops at nTestRoom, and later steps no longer
                // match it. With pWay {5, 3, 1000} and rooms 3 and 5 visited, it goes from 3 to 5
                // to _RoomId.
                if (this.mValidSelectedRoomID == nTestRoom && (!IsViewportRoomExists(nTestRoom) || ctx.IsRoomVisited(nTestRoom))) {
                    if (!IsViewportRoomExists(nDirection) || nDirection == this.mCurrentSelectedRoom || ctx.IsRoomVisited(nDirection)) {
                        this.mValidSelectedRoomID = nDirection;
                    } else {
                        this.mValidSelectedRoomID = nTestRoom;
                    }
                }
                // Keeps the previous step's exit door, which tells which way the route entered the
                // current room.
                int lastX2 = X;
                int lastY2 = Y;
                // (X, Y) is the door leaving nTestRoom toward nDirection, and (lastX, lastY) is
                // the door through which the route entered nTestRoom.
                X = this.mCurrentMansion.GetDoorCoordinateX(nTestRoom, nDirection);
                Y = this.mCurrentMansion.GetDoorCoordinateY(nTestRoom, nDirection);
                // Joins the entry door to the exit door inside the room, but not on the first
                // step, where lastX is still -1, and not when a door lookup returned -1.
                if ((X != lastX || Y != lastY) && X != -1 && Y != -1 && lastX != -1 && lastY != -1) {
                    if (X == lastX || Y == lastY) {
                        if (X != lastX || Y != lastY) {
                            CreatePath(X, Y, lastX, lastY);
                        }
                    } else if ((lastX2 != lastX || lastY2 <= lastY) && (lastX2 != lastX || lastY2 >= lastY)) {
                        CreatePath(X, Y, X, lastY);
                        CreatePath(lastX, lastY, X, lastY);
                    } else {
                        CreatePath(X, Y, lastX, Y);
                        CreatePath(lastX, lastY, lastX, Y);
                    }
                }
                // The door on nDirection's side facing nTestRoom becomes the entry door for the
                // next step, and the bar below crosses between the two doors.
                lastX = this.mCurrentMansion.GetDoorCoordinateX(nDirection, nTestRoom);
                lastY = this.mCurrentMansion.GetDoorCoordinateY(nDirection, nTestRoom);
                CreatePath(X, Y, lastX, lastY);
                // Only the final crossing, into _RoomId, gets an arrow.
                if (nStep == 0) {
                    DrawArrow(X, Y, lastX, lastY);
                }
                if (nStep <= 0) {
                    break;
                }
            }
            if (IsSelectedRoomIDValid()) {
                // Reached only when the picked room differs from the current room, after
                // mSpriteNoEntry has been loaded.
                mSpriteNoEntry.SetViewport(null);
            } else {
                // Centres the no-entry sprite in the selected room's viewport when the route stops
                // before that room.
                mSpriteNoEntry.SetViewport(mViewportRoom[this.mCurrentSelectedRoom]);
                mSpriteNoEntry.SetVisible(true);
                mSpriteNoEntry.SetTopLeft((short) ((mViewportRoom[this.mCurrentSelectedRoom].mRect_width - mSpriteNoEntry.mRect_width) / 2), (short) ((mViewportRoom[this.mCurrentSelectedRoom].mRect_height - mSpriteNoEntry.mRect_height) / 2));
            }
        }
        UpdateInformation();
    }

    /**
     * Picks the arrow from the step direction: index 1 for up, 3 for down, 0 for left and 2 for
     * right. Index 1 with no shift is also used when the points share neither coordinate.
     */
    private void DrawArrow(int _X, int _Y, int _LastX, int _LastY) {
        int arrowIndex = 1;
        int iTRadjustment = 0;
        int iRAdjustment = 0;
        if (_LastX == _X) {
            if (_LastY < _Y) {
                arrowIndex = 1;
                iRAdjustment = -GetTileHeight();
            } else {
                arrowIndex = 3;
                iRAdjustment = GetTileHeight();
            }
        } else if (_LastY == _Y) {
            if (_LastX < _X) {
                arrowIndex = 0;
                iTRadjustment = -GetTileWidth();
            } else {
                arrowIndex = 2;
                iTRadjustment = GetTileWidth();
            }
        }
        this.mArrows[arrowIndex].SetViewport(this.mViewportCompleteMap);
        Sprite sprite = this.mArrows[arrowIndex];
        // Centres the arrow in tile (_LastX, _LastY), moves it half a tile in the direction of
        // travel, and moves it one more pixel back when its size is odd. Example: tile width 20,
        // arrow width 8, moving right: (20 - 8 + 20) / 2 - 0 = 16 pixels past the tile's left
        // edge.
        int left = (_LastX * GetTileWidth()) + this.mOffsetX + ((((GetTileWidth() - this.mArrows[arrowIndex].mRect_width) + iTRadjustment) / 2) - (this.mArrows[arrowIndex].mRect_width % 2));
        sprite.SetTopLeft((short) left, (short) (_LastY * GetTileHeight() + this.mOffsetY + ((((GetTileHeight() - this.mArrows[arrowIndex].mRect_height) + iRAdjustment) / 2) - (this.mArrows[arrowIndex].mRect_height % 2))));
    }

    /**
     * Adds a black bar joining the centres of two tiles in the same row or column; the bar runs
     * past both centres by half its thickness.
     */
    private void CreatePath(int _X, int _Y, int _LastX, int _LastY) {
        this.mShapeWay[this.mNumberShapeWay] = new Shape();
        this.mShapeWay[this.mNumberShapeWay].SetViewport(this.mViewportCompleteMap);
        int wayWidth = Constants.geMapArrowWidthFct();
        int wayHeight = Constants.geMapArrowHeightFct();
        if (_X == _LastX) {
            // Example: X = 2, Y = 1, _LastY = 4, tile height 20, bar height 4: top = 20 + mOffsetY
            // + 8 and length = 3 * 20 + 4 = 64.
            this.mShapeWay[this.mNumberShapeWay].SetTopLeft((short) ((GetTileWidth() * _X) + this.mOffsetX + ((GetTileWidth() - wayWidth) / 2)), (short) (((_Y < _LastY ? _Y : _LastY) * GetTileHeight()) + this.mOffsetY + ((GetTileHeight() - wayHeight) / 2)));
            this.mShapeWay[this.mNumberShapeWay].SetSize((short) wayWidth, (short) ((FlMath.Absolute(_LastY - _Y) * GetTileHeight()) + wayHeight));
        } else if (_Y == _LastY) {
            this.mShapeWay[this.mNumberShapeWay].SetTopLeft((short) (((_X < _LastX ? _X : _LastX) * GetTileWidth()) + this.mOffsetX + ((GetTileWidth() - wayWidth) / 2)), (short) ((_Y * GetTileHeight()) + this.mOffsetY + ((GetTileHeight() - wayHeight) / 2)));
            this.mShapeWay[this.mNumberShapeWay].SetSize((short) ((FlMath.Absolute(_LastX - _X) * GetTileWidth()) + wayWidth), (short) wayHeight);
        }
        this.mShapeWay[this.mNumberShapeWay].SetColor(Color888.c_init_iii(0, 0, 0));
        this.mNumberShapeWay++;
    }

    /**
     * Removes every route bar from the map and resets the bar count; arrows are only detached so
     * that DrawArrow can attach them again.
     */
    private void ResetShapeWay() {
        if (this.mShapeWay != null) {
            for (int i = 0; i < this.mCurrentMansion.mWidth * this.mCurrentMansion.mHeight; i++) {
                if (this.mShapeWay[i] != null) {
                    this.mShapeWay[i].SetViewport(null);
                    this.mShapeWay[i] = null;
                }
                this.mNumberShapeWay = 0;
            }
        }
        if (this.mArrows != null) {
            for (int i = 0; i < 4; i++) {
                if (this.mArrows[i] != null) {
                    this.mArrows[i].SetViewport(null);
                }
            }
        }
    }

    /**
     * Arrays stay null until Load; the null checks in ResetShapeWay and Unload rely on this.
     */
    public GE_MapMovement(BaseScene _BaseScene, Mansion _pMansion) {
        super(_BaseScene, _pMansion);
        this.mArrows = null;
        this.mViewportRoom = null;
        this.mTextInfoRoom = null;
        this.mSpriteRoom = null;
        this.mValidSelectedRoomID = -1;
        this.mShapeWay = null;
    }

    /**
     * Passes command 37 to the owning scene.
     */
    public final void OnSelectedRoom() {
        this.mBaseScene.OnCommand(37);
    }

    public final short GetMapWallSize() {
        return (short) Constants.geMapWallSmallSizeFct();
    }

    private static short GetMapPartingHallSize() {
        return (short) Constants.geMapPartingHallSmallSizeFct();
    }

    private static short GetMapSelectorSize() {
        return (short) Constants.geMapSelectorSmallSizeFct();
    }

    public final short GetMapSelectorInternalSize() {
        return (short) Constants.geMapSelectorInternalSmallSizeFct();
    }

    public final short GetTileWidth() {
        return (short) Constants.geMapTileSmallSizeXFct();
    }

    public final short GetTileHeight() {
        return (short) Constants.geMapTileSmallSizeYFct();
    }

    public final short GetMapMarginWidth() {
        return 0;
    }

    public final short GetMapDoorsLength() {
        return (short) Constants.geMapDoorsLengthSmallFct();
    }

    public final short GetMapDoorsLarge() {
        return (short) Constants.geMapDoorsLargeSmallFct();
    }

    /**
     * Negative ids, such as -1 from a route, count as missing; the id must be below 12, the array
     * length.
     */
    public final boolean IsViewportRoomExists(int _RoomID) {
        return _RoomID >= 0 && this.mViewportRoom[_RoomID] != null;
    }

    /**
     * The room viewport is a child of the complete map, so room labels and the no-entry sprite
     * move with it.
     */
    public final void InitViewportRoom(int _RoomID) {
        this.mViewportRoom[_RoomID] = new Viewport();
        this.mViewportRoom[_RoomID].SetViewport(this.mViewportCompleteMap);
    }

    /**
     * Acts only after InitViewportRoom has made the slot. The viewport covers the room's tile
     * rectangle: XMin 1 and XMax 3 give 3 tiles of width.
     */
    public final void CreateViewportRoom(int _RoomID, int _XMin, int _YMin, int _XMax, int _YMax) {
        if (IsViewportRoomExists(_RoomID)) {
            this.mViewportRoom[_RoomID].SetTopLeft((short) ((_XMin * GetTileWidth()) + this.mOffsetX), (short) ((_YMin * GetTileHeight()) + this.mOffsetY));
            this.mViewportRoom[_RoomID].SetSize((short) ((_XMax - _XMin + 1) * GetTileWidth()), (short) ((_YMax - _YMin + 1) * GetTileHeight()));
            // Visited rooms other than the current one get no label and are unlocked.
            if (!GameApp.Get().GetScenarioContext().IsRoomVisited(_RoomID) || _RoomID == GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId) {
                this.mTextInfoRoom[_RoomID] = new Text();
                this.mTextInfoRoom[_RoomID].SetViewport(this.mViewportRoom[_RoomID]);
                FlString caption = null;
                // The current room is labelled with game string 139 in the cross font and
                // unlocked; unvisited rooms show "?" in the unknown font and are locked.
                if (_RoomID == GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId) {
                    this.mTextInfoRoom[_RoomID].SetFont(this.mFontTextRoomCross);
                    caption = ClueUtils.GetGameString(139);
                    this.mCurrentMansion.UnLockRoom(_RoomID);
                } else {
                    this.mTextInfoRoom[_RoomID].SetFont(this.mFontTextRoomUnknown);
                    caption = StringUtils.CreateStringPtr("?");
                    this.mCurrentMansion.LockRoom(_RoomID);
                }
                int stringWidth = this.mTextInfoRoom[_RoomID].mFont.GetLineWidth(caption);
                this.mTextInfoRoom[_RoomID].SetCaption(caption);
                // Centres the label inside the room viewport using the font's measured line width
                // and height.
                this.mTextInfoRoom[_RoomID].SetTopLeft((short) ((this.mViewportRoom[_RoomID].mRect_width - stringWidth) / 2), (short) ((this.mViewportRoom[_RoomID].mRect_height - this.mTextInfoRoom[_RoomID].mFont.GetLineHeight()) / 2));
                this.mTextInfoRoom[_RoomID].SetSize((short) stringWidth, (short) this.mTextInfoRoom[_RoomID].mFont.GetLineHeight());
                return;
            }
            this.mCurrentMansion.UnLockRoom(_RoomID);
        }
    }

    public final void BringToFrontViewportRoom() {
        // Room ids run from 0 to 11, matching the length of mViewportRoom.
        for (int roomId = 0; roomId < 12; roomId++) {
            if (IsViewportRoomExists(roomId)) {
                this.mViewportRoom[roomId].BringToFront();
            }
        }
    }

    /**
     * Recolours every tile of rooms that have a viewport. Selected tiles show the cursor bitmap if
     * the room is unvisited, or the selected colour if visited. Other tiles show the plain
     * unvisited bitmap, or white if visited.
     */
    public final void SelectionFill(int _RoomID) {
        for (int j = 0; j < this.mCurrentMansion.mHeight; j++) {
            for (int i = 0; i < this.mCurrentMansion.mWidth; i++) {
                if (IsViewportRoomExists(this.mCurrentMansion.GetRoomId(i, j))) {
                    // Row-major tile index; for example width 6, i = 2, j = 3 gives 20.
                    int nConvert = i + (this.mCurrentMansion.mWidth * j);
                    if (IsSameRoom(i, j, _RoomID)) {
                        if (!GameApp.Get().GetScenarioContext().IsRoomVisited(_RoomID)) {
                            this.mSpriteRoom[nConvert].SetBitmap(this.mBitmapTravelMapUnvisitedCursor);
                            this.mSpriteRoom[nConvert].SetVisible(true);
                            this.mMapRooms[nConvert].SetVisible(false);
                        } else {
                            this.mSpriteRoom[nConvert].SetVisible(false);
                            this.mMapRooms[nConvert].SetColor(this.mColorVisitedRoomSelected);
                            this.mMapRooms[nConvert].SetVisible(true);
                        }
                    } else if (!GameApp.Get().GetScenarioContext().IsRoomVisited(this.mCurrentMansion.GetRoomId(i, j))) {
                        this.mSpriteRoom[nConvert].SetBitmap(this.mBitmapTravelMapUnvisited);
                        this.mSpriteRoom[nConvert].SetVisible(true);
                        this.mMapRooms[nConvert].SetVisible(false);
                    } else {
                        this.mSpriteRoom[nConvert].SetVisible(false);
                        this.mMapRooms[nConvert].SetColor(Color888.c_init_iii(255, 255, 255));
                        this.mMapRooms[nConvert].SetVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Draws a black selector bar on one edge of tile (_I, _J): side 0 top, 1 bottom, 2 left, 3
     * right. The bar is centred on the edge and extends half a selector size past each corner;
     * other side values draw nothing.
     */
    public final void SelectionUnderline(int _I, int _J, int _Side) {
        switch (_Side) {
            case 0:
                CreateSelectedShape(this.mViewportCompleteMap, (short) (((_I * GetTileWidth()) + this.mOffsetX) - (GetMapSelectorSize() / 2)), (short) (((_J * GetTileHeight()) + this.mOffsetY) - (GetMapSelectorSize() / 2)), (short) (GetTileWidth() + GetMapSelectorSize()), GetMapSelectorSize(), Color888.c_init_iii(0, 0, 0));
                return;
            case 1:
                CreateSelectedShape(this.mViewportCompleteMap, (short) (((_I * GetTileWidth()) + this.mOffsetX) - (GetMapSelectorSize() / 2)), (short) ((((_J * GetTileHeight()) + this.mOffsetY) + GetTileHeight()) - (GetMapSelectorSize() / 2)), (short) (GetTileWidth() + GetMapSelectorSize()), GetMapSelectorSize(), Color888.c_init_iii(0, 0, 0));
                return;
            case 2:
                CreateSelectedShape(this.mViewportCompleteMap, (short) (((_I * GetTileWidth()) + this.mOffsetX) - (GetMapSelectorSize() / 2)), (short) (((_J * GetTileHeight()) + this.mOffsetY) - (GetMapSelectorSize() / 2)), GetMapSelectorSize(), (short) (GetTileHeight() + GetMapSelectorSize()), Color888.c_init_iii(0, 0, 0));
                return;
            case 3:
                CreateSelectedShape(this.mViewportCompleteMap, (short) ((((_I * GetTileWidth()) + this.mOffsetX) + GetTileWidth()) - (GetMapSelectorSize() / 2)), (short) (((_J * GetTileHeight()) + this.mOffsetY) - (GetMapSelectorSize() / 2)), GetMapSelectorSize(), (short) (GetTileHeight() + GetMapSelectorSize()), Color888.c_init_iii(0, 0, 0));
                return;
            default:
                return;
        }
    }

    /**
     * Raises every second selection shape, starting at index 1, below mCurrentSelectedShape.
     */
    public final void SelectionBringToFront(int _RoomID) {
        for (int shapeIndex = 1; shapeIndex < this.mCurrentSelectedShape; shapeIndex += 2) {
            this.mMapSelectedRooms[shapeIndex].BringToFront();
        }
    }

    /**
     * Tiles outside the hall get a white base shape covered by a tileable unvisited-room sprite
     * the size of the tile; hall tiles get only the room's own colour.
     */
    public final void CreateRoomTile(int _I, int _J, int _RoomID) {
        int nConvert = _I + (this.mCurrentMansion.mWidth * _J);
        CreateRoomShape(_I, _J);
        if (!this.mCurrentMansion.IsInHall(_I, _J)) {
            this.mMapRooms[nConvert].SetColor(Color888.c_init_iii(255, 255, 255));
            this.mSpriteRoom[nConvert] = new Sprite();
            this.mSpriteRoom[nConvert].SetViewport(this.mViewportCompleteMap);
            this.mSpriteRoom[nConvert].SetTopLeft((short) ((_I * GetTileWidth()) + this.mOffsetX), (short) ((_J * GetTileHeight()) + this.mOffsetY));
            this.mSpriteRoom[nConvert].SetSize(GetTileWidth(), GetTileHeight());
            this.mSpriteRoom[nConvert].SetTileableXY(true);
            this.mSpriteRoom[nConvert].SetBitmap(this.mBitmapTravelMapUnvisited);
            return;
        }
        this.mMapRooms[nConvert].SetColor(this.mRooms[_RoomID].mColor);
    }

    /**
     * Draws a grey divider on the top edge of a hall tile whose upper neighbour is also hall but
     * belongs to another room.
     */
    public final void CreateHallSeparationHorizontal(int _I, int _J, int _RoomID) {
        if (_J < this.mCurrentMansion.mHeight && this.mCurrentMansion.IsInHall(_I, _J) && this.mCurrentMansion.IsInHall(_I, _J - 1) && !IsSameRoom(_I, _J - 1, _RoomID)) {
            this.mMapBorderRooms[this.mCurrentBorderRooms] = new Shape();
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetViewport(this.mViewportCompleteMap);
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetTopLeft((short) ((_I * GetTileWidth()) - (GetMapPartingHallSize() / 2) + this.mOffsetX), (short) ((_J * GetTileHeight()) - (GetMapPartingHallSize() / 2) + this.mOffsetY));
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetSize((short) (GetTileWidth() + GetMapPartingHallSize()), GetMapPartingHallSize());
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetColor(Color888.c_init_iii(64, 64, 64));
            this.mCurrentBorderRooms++;
        }
    }

    /**
     * Draws a grey divider on the right edge of a hall tile whose right neighbour is also hall but
     * belongs to another room. The _I + 1 check keeps the neighbour inside the map width.
     */
    public final void CreateHallSeparationVertical(int _I, int _J, int _RoomID) {
        if (_J < this.mCurrentMansion.mHeight && _I + 1 < this.mCurrentMansion.mWidth && this.mCurrentMansion.IsInHall(_I, _J) && this.mCurrentMansion.IsInHall(_I + 1, _J) && !IsSameRoom(_I + 1, _J, _RoomID)) {
            this.mMapBorderRooms[this.mCurrentBorderRooms] = new Shape();
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetViewport(this.mViewportCompleteMap);
            // The top is moved down by half the parting size plus its odd remainder; for size 3
            // that is 1 + 1 = 2 pixels below the row top.
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetTopLeft((short) (((_I + 1) * GetTileWidth()) - (GetMapPartingHallSize() / 2) + this.mOffsetX), (short) ((_J * GetTileHeight()) + (GetMapPartingHallSize() / 2) + (GetMapPartingHallSize() % 2) + this.mOffsetY));
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetSize(GetMapPartingHallSize(), (short) (GetTileHeight() + GetMapPartingHallSize()));
            this.mMapBorderRooms[this.mCurrentBorderRooms].SetColor(Color888.c_init_iii(64, 64, 64));
            this.mCurrentBorderRooms++;
        }
    }

    /**
     * Allocates the tile-sized arrays (width * height), the 12 room slots and the 4 arrow slots.
     * GetEntryPoints fills mArrows afterwards.
     */
    public final void Load() {
        super.Load();
        this.mFontPackage = GameLibrary.GetPackage(5472423);
        int nSize = this.mCurrentMansion.mWidth * this.mCurrentMansion.mHeight;
        this.mMapRooms = new Shape[nSize];
        for (int i = 0; i < this.mMapRooms.length; i++) {
            this.mMapRooms[i] = null;
        }
        this.mViewportRoom = new Viewport[12];
        for (int i = 0; i < this.mViewportRoom.length; i++) {
            this.mViewportRoom[i] = null;
        }
        this.mTextInfoRoom = new Text[12];
        for (int i = 0; i < this.mTextInfoRoom.length; i++) {
            this.mTextInfoRoom[i] = null;
        }
        this.mSpriteRoom = new Sprite[nSize];
        for (int i = 0; i < this.mSpriteRoom.length; i++) {
            this.mSpriteRoom[i] = null;
        }
        this.mShapeWay = new Shape[nSize];
        for (int i = 0; i < this.mShapeWay.length; i++) {
            this.mShapeWay[i] = null;
        }
        this.mArrows = new Sprite[4];
        for (int i = 0; i < this.mArrows.length; i++) {
            this.mArrows[i] = null;
        }
    }

    /**
     * Stops both timers first, then detaches each owned object from its viewport before dropping
     * the reference.
     */
    public final void Unload() {
        Utilities.StopTimeSystem(this.mMapAnimationTimeSystem);
        Utilities.StopTimeSystem(this.mSuspectSpeechBubbleTimeSystem);
        if (this.mSpriteInfoSuspect != null) {
            this.mSpriteInfoSuspect.SetViewport(null);
            this.mSpriteInfoSuspect = null;
        }
        if (this.mViewportInfo != null) {
            this.mViewportInfo.SetViewport(null);
            this.mViewportInfo = null;
        }
        if (this.mSpriteNoEntry != null) {
            this.mSpriteNoEntry.SetViewport(null);
            this.mSpriteNoEntry = null;
        }
        // mMapRooms and mSpriteRoom are checked for null on every pass because Unload may run when
        // Load did not allocate them.
        for (int i = 0; i < this.mCurrentMansion.mWidth * this.mCurrentMansion.mHeight; i++) {
            if (!(this.mMapRooms == null || this.mMapRooms[i] == null)) {
                this.mMapRooms[i].SetViewport(null);
                this.mMapRooms[i] = null;
            }
            if (!(this.mSpriteRoom == null || this.mSpriteRoom[i] == null)) {
                this.mSpriteRoom[i].SetViewport(null);
                this.mSpriteRoom[i].SetBitmap(null);
                this.mSpriteRoom[i] = null;
            }
        }
        if (this.mShapeWay != null) {
            for (int i = 0; i < this.mCurrentMansion.mWidth * this.mCurrentMansion.mHeight; i++) {
                if (this.mShapeWay[i] != null) {
                    this.mShapeWay[i].SetViewport(null);
                    this.mShapeWay[i] = null;
                }
                this.mNumberShapeWay = 0;
            }
        }
        if (this.mArrows != null) {
            for (int j = 0; j < 4; j++) {
                if (this.mArrows[j] != null) {
                    this.mArrows[j].SetViewport(null);
                    this.mArrows[j] = null;
                }
            }
            this.mArrows = null;
        }
        for (int k = 0; k < 12; k++) {
            if (!(this.mTextInfoRoom == null || this.mTextInfoRoom[k] == null)) {
                this.mTextInfoRoom[k].SetViewport(null);
                this.mTextInfoRoom[k] = null;
            }
            if (!(this.mViewportRoom == null || this.mViewportRoom[k] == null)) {
                this.mViewportRoom[k].SetViewport(null);
                this.mViewportRoom[k] = null;
            }
        }
        // Puts the five shared item texts back to font entry 48, undoing the per-item font choice
        // made by UpdateItemsList.
        for (int m = 0; m < 5; m++) {
            Text.Cast$21bacd23(mPackage.mPackage.GetEntryPoint(m + 12)).SetFont(FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(48)));
        }
        this.mMapRooms = null;
        this.mSpriteRoom = null;
        this.mShapeWay = null;
        this.mTextInfoRoom = null;
        this.mViewportRoom = null;
        if (this.mMapViewport != null) {
            this.mMapViewport.SetViewport(null);
        }
        // Runs before the base Unload while mPackage and mCurrentMansion, read above, are still in
        // use.
        GameLibrary.ReleasePackage(this.mFontPackage);
        super.Unload();
    }

    /**
     * Pen releases reach the base map only while the animation timer is paused; during an
     * animation they are dropped and false is returned.
     */
    public final boolean OnPenUp(byte _Flags, short[] _Position) {
        boolean bResult = false;
        if (this.mMapAnimationTimeSystem.IsPaused()) {
            bResult = super.OnPenUp(_Flags, _Position);
        }
        return bResult;
    }

    /**
     * While the animation runs, only the suspect icon is re-centred on the moving animation
     * viewport. Example: animation left 40, crop left 30, widths 50 and 20 give x = 10 + 15 = 25.
     * The base map's timing runs only when the timer is paused.
     */
    public final void OnTime(int _ElapsedTime, int _TotalTime) {
        if (!this.mMapAnimationTimeSystem.IsPaused()) {
            this.mSpriteInfoSuspect.SetTopLeft((short) ((this.mViewportAnimationSuspect.mRect_left - this.mViewportCropSuspect.mRect_left) + ((this.mViewportAnimationSuspect.mRect_width - this.mSpriteInfoSuspect.mRect_width) / 2)), (short) (this.mViewportAnimationSuspect.mRect_top - this.mViewportCropSuspect.mRect_top));
        } else {
            super.OnTime(_ElapsedTime, _TotalTime);
        }
    }

    /**
     * Looks up the info panel's parts from package entries 17 to 23.
     */
    private void GetInformationRoom() {
        this.mViewportInfo = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(17));
        this.mTextMoveTo = Text.Cast$21bacd23(mPackage.mPackage.GetEntryPoint(18));
        this.mTextRoom = Text.Cast$21bacd23(mPackage.mPackage.GetEntryPoint(19));
        this.mShapeSuspect = Shape.Cast(mPackage.mPackage.GetEntryPoint(20));
        this.mViewportCropSuspect = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(21));
        this.mViewportAnimationSuspect = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(22));
        this.mSpriteBubble = Sprite.Cast(mPackage.mPackage.GetEntryPoint(23));
    }

    /**
     * Requires Load first, since it writes into mArrows and reads mFontPackage, both created
     * there.
     */
    public final void GetEntryPoints() {
        super.GetEntryPoints();
        for (int i = 0; i < 4; i++) {
            this.mArrows[i] = Sprite.Cast(mPackage.mPackage.GetEntryPoint(i + 6));
        }
        this.mSpriteNoEntry = Sprite.Cast(mPackage.mPackage.GetEntryPoint(24));
        this.mBitmapTravelMapUnvisited = FlBitmap.Cast$5822fcd3(mPackage.mPackage.GetEntryPoint(10));
        this.mBitmapTravelMapUnvisitedCursor = FlBitmap.Cast$5822fcd3(mPackage.mPackage.GetEntryPoint(11));
        this.mColorVisitedRoomSelected = Color888.Cast$4e210a13(mPackage.mPackage.GetEntryPoint(4));
        this.mMapAnimationTimeSystem = TimeSystem.Cast$3b277f7b(mPackage.mPackage.GetEntryPoint(44));
        this.mSuspectSpeechBubbleTimeSystem = TimeSystem.Cast$3b277f7b(mPackage.mPackage.GetEntryPoint(45));
        GetInformationRoom();
        this.mFontTextRoomUnknown = FlFont.Cast$be01453(mFontPackage.mPackage.GetEntryPoint(22));
        this.mFontTextRoomCross = FlFont.Cast$be01453(mFontPackage.mPackage.GetEntryPoint(21));
    }

    /**
     * Places and sizes the component viewport, then attaches mMapViewport to the parent of package
     * entry 5 and gives it that parent's size, all before the base Init runs.
     */
    public final void Init(Viewport _pComponentViewport) {
        this.mComponentViewport.SetTopLeft((short) Constants.geMapContainerOffsetXFct(), (short) Constants.geMapContainerOffsetYFct());
        this.mComponentViewport.SetSize((short) Constants.travelMapViewportWidthFct(), (short) Constants.geMapContainerHeightFct());
        Viewport pMapViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(5)).m_pViewport;
        this.mMapViewport.SetViewport(pMapViewport);
        this.mMapViewport.SetSize(pMapViewport.mRect_width, pMapViewport.mRect_height);
        super.Init(_pComponentViewport);
        this.mViewportInfo.SetViewport(this.mComponentViewport);
        this.mViewportInfo.SetVisible(false);
        // The suspect icon is a child of the crop viewport, so the icon is clipped by it and
        // positioned relative to it.
        this.mSpriteInfoSuspect = new Sprite();
        this.mSpriteInfoSuspect.SetViewport(this.mViewportCropSuspect);
        this.mShapeSuspect.SetColor(Color888.c_init_iii(0, 0, 0));
        BlinkSpeechBubble(false);
    }

    /**
     * Hides the map and the move-to text while the panel animates in; IsOpeningAnimsEnded reports
     * completion.
     */
    public final void StartOpeningAnims() {
        this.mMapViewport.SetVisible(false);
        this.mViewportInfo.SetVisible(true);
        this.mTextMoveTo.SetVisible(false);
        Utilities.StartTimeSystem(this.mMapAnimationTimeSystem);
    }

    public final boolean IsOpeningAnimsEnded() {
        // Also counts as ended when the timer is not registered in global time, so callers do not
        // wait on a timer that is not running.
        return !this.mMapAnimationTimeSystem.IsRegisteredInGlobalTime() || this.mMapAnimationTimeSystem.mTotalTime >= 916;
    }

    /**
     * The move-to text is shown for an out-of-range selection, a visited room, or a route that
     * reaches the selection.
     */
    public final void EndOpeningAnims() {
        UpdateInformation();
        this.mMapViewport.SetVisible(true);
        this.mTextMoveTo.SetVisible(this.mCurrentSelectedRoom <= -1 || this.mCurrentSelectedRoom >= 12 || GameApp.Get().GetScenarioContext().IsRoomVisited(this.mCurrentSelectedRoom) || IsSelectedRoomIDValid());
        BlinkSpeechBubble(GameApp.Get().GetScenarioContext().CanTalk(this.mCurrentSelectedRoom));
        Utilities.StopTimeSystem(this.mMapAnimationTimeSystem);
    }

    public final void StartClosingAnims() {
        this.mMapViewport.SetVisible(false);
        this.mTextMoveTo.SetVisible(false);
        // Runs the same timer backwards from 916, the value at which the opening counts as ended,
        // so IsClosingAnimsEnded waits for it to reach 0.
        Utilities.StartTimeSystemInverse(this.mMapAnimationTimeSystem, 916);
    }

    public final boolean IsClosingAnimsEnded() {
        return this.mMapAnimationTimeSystem.mTotalTime <= 0;
    }
}
