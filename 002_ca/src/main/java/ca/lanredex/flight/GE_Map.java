/*
 * Builds and drives a scrolling map of a mansion grid in which each cell holds a room id, with -1
 * for an empty cell. Load fetches the package and sizes the shape arrays to the grid,
 * GetEntryPoints resolves the viewports and the twelve tile shapes, and Init computes pixel
 * offsets before CreateMap lays down wall and door shapes, so the calls must come in that order.
 * SelectRoom, reached from a pen tap or from Move, draws an outline around the chosen room and,
 * when the room changes, ChangeMapPosition sets a target offset. OnTime then slides the
 * complete-map viewport toward that target over 400 time units. Subclasses supply the pixel sizes,
 * the per-room viewports and the empty drawing hooks.
 */
package ca.lanredex.flight;

public abstract class GE_Map extends GE_GameEntity
{
    // Variables
    public int mTimeToSlide;
    /**
     * Leftmost occupied column, set in CalcMapPositionAndViewports; ChangeMapPosition measures
     * room columns relative to it.
     */
    public short mOriginalOffsetX;
    public short mOriginalOffsetY;
    /**
     * Top-left of mViewportCompleteMap at the start of the running slide. OnTime leaves it
     * unchanged until the slide ends. The value 9999 marks it as not yet computed.
     */
    public short mCurrentOffsetX;
    public short mCurrentOffsetY;
    /**
     * Target top-left that OnTime interpolates toward; when it equals the current offset, no slide
     * is pending.
     */
    public short mProjectedOffsetX;
    public short mProjectedOffsetY;
    /**
     * Pixel offset inside mViewportCompleteMap that is added to every cell coordinate, so that the
     * occupied block of cells is centred in that viewport.
     */
    public short mOffsetX;
    public short mOffsetY;
    /**
     * Pixel size of the bounding box of occupied cells, not of the whole grid.
     */
    public short mMansionWidth;
    public short mMansionHeight;

    // Members
    public Mansion mCurrentMansion;
    /**
     * Room id under the pen when it went down, or -1. OnPenUp acts only when the pen is released
     * over the same room.
     */
    public int mFirstPushedRoomId;
    public GE_CharactersIcons mCharactersIcons;
    public Viewport mViewportCompleteMap;
    public Viewport mMapViewport;
    /**
     * Not allocated here. CreateRoomShape writes into it at index x + y * width, so it must be
     * allocated before that call.
     */
    public Shape[] mMapRooms = null;
    /**
     * Twelve tile shapes, one per room slot, resolved in GetEntryPoints from consecutive entry
     * ids.
     */
    public Shape[] mRooms = new Shape[8 + 4];
    /**
     * Wall segments, sized to the grid's cell count in Load and filled up to mCurrentBorderRooms.
     */
    public Shape[] mMapBorderRooms = null;
    /**
     * Outline strips of the selected room, sized to the grid's cell count and filled up to
     * mCurrentSelectedShape; UnselectRoom empties it.
     */
    public Shape[] mMapSelectedRooms = null;
    /**
     * Door shapes, four slots per room slot. CreateDoorsShape appends at mCurrentDoorsShape, and
     * each door crossing found by CreateMap adds three shapes.
     */
    public Shape[] mMapDoors = new Shape[(8 + 4) * 4];
    /**
     * Count of committed walls. CreateHorizontalWall and CreateVerticalWall write at this index
     * without advancing it, so CreateMap increments it after each call.
     */
    public int mCurrentBorderRooms;
    public int mCurrentSelectedShape;
    /**
     * Starts at 12, so the first SelectRoom call with any other id counts as a change and triggers
     * ChangeMapPosition.
     */
    public int mCurrentSelectedRoom;
    public int mCurrentDoorsShape;
    public BaseScene mScene;

    /**
     * Pixel sizes supplied by the subclass: the two door dimensions, the wall thickness, the
     * outline thickness, the tile size, and a margin subtracted from the viewport width before
     * deciding whether to scroll.
     */
    public abstract short GetMapDoorsLength();
    public abstract short GetMapDoorsLarge();
    public abstract short GetMapWallSize();
    public abstract short GetMapSelectorInternalSize();
    public abstract short GetTileWidth();
    public abstract short GetTileHeight();
    public abstract short GetMapMarginWidth();

    // Extra height added to a room's height when centering the map on it.
    public short GetRoomMarginHeight()
    {
        return 0;
    }

    /**
     * CalcMapPositionAndViewports calls InitViewportRoom once for each room id found in a non-hall
     * cell, guarded by IsViewportRoomExists.
     */
    public abstract boolean IsViewportRoomExists(int roomId);
    public abstract void InitViewportRoom(int roomId);

    /**
     * Called for all twelve ids with that room's cell bounds. An id with no cells arrives with its
     * minimum equal to the grid size and its maximum at 0, so the minimum exceeds the maximum.
     */
    public abstract void CreateViewportRoom(int roomId, int minX, int minY, int maxX, int maxY);

    /**
     * Empty hook, called last in CreateMap after doors and walls have been raised.
     */
    public void BringToFrontViewportRoom()
    {
    }

    public short GetMansionWidth()
    {
        return mMansionWidth;
    }

    public short GetMansionHeight()
    {
        return mMansionHeight;
    }

    /**
     * Scrolls only when the occupied block is wider than the viewport width minus the margin, or
     * taller than the viewport height; otherwise the target is left as it was.
     */
    public void ChangeMapPosition(int roomId)
    {
        if (GetMansionWidth() > GetVirtualWidthViewport() - GetMapMarginWidth() || GetMansionHeight() > GetVirtualHeightViewport())
        {
            // Because && binds tighter than ||, this runs when a slide is under way or when both
            // targets are set. It bakes the partial progress into the current offset so the next
            // slide starts where the map is. For example, with current 0, target 100 and
            // mTimeToSlide 200, the current offset becomes 0 + 200 * 100 / 400 = 50.
            if (mTimeToSlide > 0 || mProjectedOffsetX != 9999 && mProjectedOffsetY != 9999)
            {
                mCurrentOffsetX += mTimeToSlide * (mProjectedOffsetX - mCurrentOffsetX) / 400;
                mCurrentOffsetY += mTimeToSlide * (mProjectedOffsetY - mCurrentOffsetY) / 400;

                mTimeToSlide = 0;
            }

            // The bounds of the room's cells start inverted. If roomId has no cell, minX stays at
            // the grid width while maxX stays at 0.
            short minX = (short) mCurrentMansion.mWidth;
            short maxX = 0;
            short minY = (short) mCurrentMansion.mHeight;
            short maxY = 0;

            for (short y = 0; y < mCurrentMansion.mHeight; y++)
            {
                for (short x = 0; x < mCurrentMansion.mWidth; x++)
                {
                    if (mCurrentMansion.GetRoomId(x, y) == roomId)
                    {
                        if (x < minX)
                        {
                            minX = x;
                        }
                        if (y < minY)
                        {
                            minY = y;
                        }
                        if (x > maxX)
                        {
                            maxX = x;
                        }
                        if (y > maxY)
                        {
                            maxY = y;
                        }
                    }
                }
            }

        	// Despite its name, this is the room's pixel height plus the subclass margin. When it
        	// exceeds the map viewport, centerHeight becomes the negative overflow. For example,
        	// with 4 rows at tile height 20 in a viewport 60 high, centerHeight is -20, which
        	// lowers the vertical target by 10 after the division by 2.
        	int roomCenter = GetTileHeight() * (maxY - minY + 1);
            roomCenter += GetRoomMarginHeight();
            int centerHeight = 0;
            if (roomCenter > mMapViewport.mRect_height)
            {
                centerHeight = mMapViewport.mRect_height - roomCenter;
            }
            if (GetMansionWidth() > GetVirtualWidthViewport() - GetMapMarginWidth())
            {
                // Centres the room's column span. For example, with an occupied width of 200, tile
                // width 20, mOriginalOffsetX 0 and equal viewport widths, a room in columns 8..9
                // gives (200 - 20 * 18) / 2 = -80. This shifts the map left to reveal its right
                // end.
                mProjectedOffsetX = (short) ((GetMansionWidth() + (GetVirtualWidthViewport() - mViewportCompleteMap.mRect_width) - GetTileWidth() * (maxX + minX + 1 - 2 * mOriginalOffsetX)) / 2);
            }
            else
            {
                // The block fits horizontally, so the target keeps the viewport's present left
                // edge.
                mProjectedOffsetX = mViewportCompleteMap.mRect_left;
            }
            if (GetMansionHeight() > GetVirtualHeightViewport())
            {
                // Same centring on rows, with centerHeight added so that a room taller than the
                // viewport is shifted by half its overflow.
                mProjectedOffsetY = (short) ((GetMansionHeight() + centerHeight + (GetVirtualHeightViewport() - mViewportCompleteMap.mRect_height) - GetTileHeight() * (maxY + minY + 1 - 2 * mOriginalOffsetY)) / 2);
            }
            else
            {
                mProjectedOffsetY = mViewportCompleteMap.mRect_top;
            }
        }
    }

    /**
     * Empty drawing hooks. SelectRoom calls SelectionFill, SelectionCreateDoor,
     * SelectionBringToFront and SelectionUnderline. CreateMap calls CreateRoomTile and the two
     * hall-separation hooks.
     */
    public void SelectionFill(int roomId)
    {
    }

    public void SelectionCreateDoor(int x, int y, int roomId)
    {
    }

    public void SelectionBringToFront(int roomId)
    {
    }

    public void CreateRoomTile(int x, int y, int roomId)
    {
    }

    public void CreateHallSeparationHorizontal(int x, int y, int roomId)
    {
    }

    public void CreateHallSeparationVertical(int x, int y, int roomId)
    {
    }

    /**
     * dir uses SelectRoom's edge codes: 0 top, 1 bottom, 2 left, 3 right.
     */
    public void SelectionUnderline(int x, int y, int dir)
    {
    }

    //Constructor & Destructors

    public GE_Map(BaseScene scene, Mansion mansion)
    {
        super(scene);

        mScene = scene;
        mCurrentMansion = mansion;
        mCurrentSelectedRoom = 8 + 4;

        // 9999 marks the offsets as not computed; CalcMapPositionAndViewports replaces them during
        // Init.
        mCurrentOffsetX = 9999;
        mCurrentOffsetY = 9999;
        mProjectedOffsetX = 9999;
        mProjectedOffsetY = 9999;
        mFirstPushedRoomId = -1;

        for (int i = 0; i < (8 + 4) * 4; i++)
        {
            mMapDoors[i] = null;
        }

        for (int i = 0; i < 8 + 4; i++)
        {
            mRooms[i] = null;
        }
    }

    /**
     * Must run before GetEntryPoints and IsLoaded, which read mPackage and mCharactersIcons.
     */
    public void Load()
    {
        super.Load();

        mPackage = GameLibrary.GetPackage(PackageRomMapDataRomMapDataIemsID.ROOM_MAP_DATA_ID);

        mCharactersIcons = new GE_CharactersIcons(mScene);

        mCharactersIcons.Load();

        // One slot per grid cell. Walls and selection strips share this capacity, and a grid with
        // no cells yields empty arrays.
        int count = mCurrentMansion.mWidth * mCurrentMansion.mHeight;

        mMapSelectedRooms = new Shape[count];

        for (int i = 0; i < mMapSelectedRooms.length; i++)
        {
            mMapSelectedRooms[i] = null;
        }

        mMapBorderRooms = new Shape[count];

        for (int i = 0; i < mMapBorderRooms.length; i++)
        {
            mMapBorderRooms[i] = null;
        }
    }

    public void Unload()
    {
        // Leaves the global timer first, so that OnTime stops touching mViewportCompleteMap while
        // the shapes are being torn down.
        UnRegisterInGlobalTime();

        mCharactersIcons.Unload();
        mCharactersIcons = null;

        // Each shape is detached from its viewport with SetViewport(null) before its reference is
        // dropped; both arrays have the grid's cell count as their length.
        for (int i = 0; i < mCurrentMansion.mWidth * mCurrentMansion.mHeight; i++)
        {
            if (mMapBorderRooms[i] != null)
            {
                mMapBorderRooms[i].SetViewport(null);
                mMapBorderRooms[i] = null;
            }

            if (mMapSelectedRooms[i] != null)
            {
                mMapSelectedRooms[i].SetViewport(null);
                mMapSelectedRooms[i] = null;
            }
        }

        mMapSelectedRooms = null;
        mMapBorderRooms = null;

        for (int i = 0; i < (8 + 4) * 4; i++)
        {
            if (mMapDoors[i] != null)
            {
                mMapDoors[i].SetViewport(null);
                mMapDoors[i] = null;
            }
        }

        for (int i = 0; i < 8 + 4; i++)
        {
            if (mRooms[i] != null)
            {
                mRooms[i].SetViewport(null);
                mRooms[i] = null;
            }
        }

        super.Unload();

        // The package is released only after super.Unload has run.
        GameLibrary.ReleasePackage(mPackage);

        // Clears any pending press, so a release after a reload cannot match a stale room.
        mFirstPushedRoomId = -1;
    }

    /**
     * True only when both the package and the character icons report loaded; both are created in
     * Load.
     */
    public boolean IsLoaded()
    {
        if (mPackage.IsLoaded() && mCharactersIcons.IsLoaded())
        {
            return true;
        }

        return false;
    }

    public void GetEntryPoints()
    {
        super.GetEntryPoints();

        // mComponentViewport must be set here before Init, because Init's SetVisible call goes
        // through it.
        mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(RoomMapComponentsID.ROOM_MAP_COMPONENTS_MAIN_VIEWPORT_ID));
        mMapViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(RoomMapComponentsID.ROOM_MAP_COMPONENTS_VIEWPORT_ID));
        mMapViewport.SetVisible(true);
        mViewportCompleteMap = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(RoomMapComponentsID.ROOM_MAP_COMPONENTS_COMPLETE_MAP_VIEWPORT_ID));

        for (int i = 0; i < 8 + 4; i++)
        {
            // Tile entry ids are consecutive from 32, so tile i is entry 32 + i.
            mRooms[i] = Shape.Cast(mPackage.mPackage.GetEntryPoint(RoomMapComponentsID.ROOM_MAP_COMPONENTS_TILE_01_ID + i));
        }

        mCharactersIcons.GetEntryPoints();
    }

    /**
     * The order matters. InitMainViewport runs first, the complete map is centred, then
     * CalcMapPositionAndViewports sets mOffsetX and mOffsetY, which every coordinate in CreateMap
     * uses.
     */
    public void Init(Viewport parentViewport)
    {
        super.Init(parentViewport);

        SetVisible(false);

        RegisterInGlobalTime();

        InitMainViewport();

        // Centres the complete map inside the map viewport. For example, widths of 240 and 200
        // give a left edge of 20.
        mViewportCompleteMap.SetTopLeft((short) ((mMapViewport.mRect_width - mViewportCompleteMap.mRect_width) / 2), (short) ((mMapViewport.mRect_height - mViewportCompleteMap.mRect_height) / 2));

        CalcMapPositionAndViewports();

        CreateMap();
    }

    /**
     * Two passes. The first walks each horizontal grid line, from row 0 through row mHeight,
     * comparing each cell with the cell above it. The second does the same on vertical lines,
     * comparing each cell with its left neighbour. Edges that need a wall are merged into runs
     * between shapeX0 and shapeX1, and each run becomes one wall shape.
     */
    public final void CreateMap()
    {
        for (int height = 0; height <= mCurrentMansion.mHeight; height++)
        {
            int shapeX0 = -1;
            int shapeX1 = -1;
            int roomIndex;
            int width;
            for (width = 0; width < mCurrentMansion.mWidth; width++)
            {
                // The line below the last row compares against -1, the value used for outside the
                // grid.
                if (height == mCurrentMansion.mHeight)
                {
                    roomIndex = -1;
                }
                else
                {
                    roomIndex = mCurrentMansion.GetRoomId(width, height);
                }

                boolean create = false;
                // At row 0, any cell other than -1 or 12 gets a wall, and the short-circuit skips
                // the rest. Elsewhere, an edge gets a wall when the cell above holds another id,
                // unless both cells are door cells or both are hall cells.
                if ((height == 0 && roomIndex != -1 && roomIndex != 8 + 4) || (!IsSameRoom(width, height - 1, roomIndex) && (!mCurrentMansion.IsDoorInRoom(width, height) || !mCurrentMansion.IsDoorInRoom(width, height - 1)) && (!mCurrentMansion.IsInHall(width, height) || !mCurrentMansion.IsInHall(width, height - 1))))
                {
                    if (shapeX0 < 0)
                    {
                        shapeX0 = width;
                    }

                    if (shapeX0 >= 0)
                    {
                        shapeX1 = width;
                    }
                }
                else
                {
                    // An edge without a wall ends the current run.
                    create = true;
                }

                if (create)
                {
                    // Called at every edge without a wall, including edges on the bottom line,
                    // where roomIndex is -1.
                    CreateHallSeparationHorizontal(width, height, roomIndex);

                    if (shapeX0 >= 0 && shapeX1 >= 0)
                    {
                        CreateHorizontalWall(height, shapeX0, shapeX1);
                        mCurrentBorderRooms++;
                    }

                    shapeX0 = -1;
                    shapeX1 = -1;
                }

                // Doors and tiles are created only for real cells, never for the extra bottom line
                // or for empty cells.
                if (height != mCurrentMansion.mHeight && roomIndex != -1)
                {
                    if (mCurrentMansion.IsDoorInRoom(width, height))
                    {
                        // A door crossing into a different room below. Two posts sit at the ends
                        // of the shared edge, inset by half a wall, and a one-pixel line runs
                        // across it. For example, with column 2, tile width 20, offset 10 and wall
                        // size 4, the posts are centred at x = 52 and x = 68, and the line starts
                        // at x = 48 with a length of 20.
                        if (mCurrentMansion.IsDoorInRoom(width, height + 1) && !IsSameRoom(width, height + 1, roomIndex))
                        {
                            CreateDoorsShape((short) (width * GetTileWidth() + mOffsetX + GetMapWallSize() / 2), (short) ((height + 1) * GetTileHeight() + mOffsetY), false, false);
                            CreateDoorsShape((short) ((width + 1) * GetTileWidth() + mOffsetX - GetMapWallSize() / 2), (short) ((height + 1) * GetTileHeight() + mOffsetY), false, false);
                            CreateDoorsShape((short) (width * GetTileWidth() + mOffsetX - GetMapWallSize() / 2), (short) ((height + 1) * GetTileHeight() + mOffsetY), true, false);
                        }

                        // The same for a door crossing to a different room on the right. The posts
                        // are vertical and the line runs down the shared edge.
                        if (mCurrentMansion.IsDoorInRoom(width + 1, height) && !IsSameRoom(width + 1, height, roomIndex))
                        {
                            CreateDoorsShape((short) ((width + 1) * GetTileWidth() + mOffsetX), (short) (height * GetTileHeight() + mOffsetY + GetMapWallSize() / 2), false, true);
                            CreateDoorsShape((short) ((width + 1) * GetTileWidth() + mOffsetX), (short) ((height + 1) * GetTileHeight() + mOffsetY - GetMapWallSize() / 2), false, true);
                            CreateDoorsShape((short) ((width + 1) * GetTileWidth() + mOffsetX), (short) (height * GetTileHeight() + mOffsetY), true, true);
                        }
                    }

                    CreateRoomTile(width, height, roomIndex);
                }
            }

            // Closes a run that is still open at the end of the line.
            if (shapeX0 >= 0 && shapeX1 >= 0)
            {
                CreateHorizontalWall(height, shapeX0, shapeX1);
                mCurrentBorderRooms++;
            }
        }

        // In this pass the variable height walks the columns (x) and width walks the rows (y), so
        // each call passes them in x, y order.
        for (int height = 0; height <= mCurrentMansion.mWidth; height++)
        {
            int shapeX0 = -1;
            int shapeX1 = -1;
            int roomIndex;
            int width;
            for (width = 0; width < mCurrentMansion.mHeight; width++)
            {
                if (height == mCurrentMansion.mWidth)
                {
                    roomIndex = -1;
                }
                else
                {
                    roomIndex = mCurrentMansion.GetRoomId(height, width);
                }

                boolean create = false;
                // The same test as the first pass, made against the left neighbour.
                if ((height == 0 && roomIndex != -1 && roomIndex != 8 + 4) || (!IsSameRoom(height - 1, width, roomIndex) && (!mCurrentMansion.IsDoorInRoom(height, width) || !mCurrentMansion.IsDoorInRoom(height - 1, width)) && (!mCurrentMansion.IsInHall(height, width) || !mCurrentMansion.IsInHall(height - 1, width))))
                {
                    if (shapeX0 < 0)
                    {
                        shapeX0 = width;
                    }

                    if (shapeX0 >= 0)
                    {
                        shapeX1 = width;
                    }
                }
                else
                {
                    create = true;
                }

                if (create)
                {
                    CreateHallSeparationVertical(height, width, roomIndex);

                    if (shapeX0 >= 0 && shapeX1 >= 0)
                    {
                        CreateVerticalWall(height, shapeX0, shapeX1);
                        mCurrentBorderRooms++;
                    }

                    shapeX0 = -1;
                    shapeX1 = -1;
                }
            }

            if (shapeX0 >= 0 && shapeX1 >= 0)
            {
                CreateVerticalWall(height, shapeX0, shapeX1);
                mCurrentBorderRooms++;
            }
        }

        // The order of these three calls sets the relative stacking of doors, walls and the room
        // viewports.
        BringToFrontDoors();
        BringToFrontWalls();
        BringToFrontViewportRoom();
    }

    /**
     * Inside the grid it compares the cell's id. Outside, the position counts as -1, so
     * IsSameRoom(-1, 0, -1) is true and IsSameRoom(-1, 0, 3) is false.
     */
    public final boolean IsSameRoom(int x, int y, int roomIndex)
    {
        if (x >= 0 && x < mCurrentMansion.mWidth && y >= 0 && y < mCurrentMansion.mHeight)
        {
            if (mCurrentMansion.GetRoomId(x, y) != roomIndex)
            {
                return false;
            }
        }
        else if (roomIndex != -1)
        {
            return false;
        }

        return true;
    }

    public final void CreateRoomShape(int x, int y)
    {
        int x0 = 0;

        x0 += x;
        // Row-major index. For example, in a grid 5 wide, cell (2, 3) maps to 17.
        x0 += y * mCurrentMansion.mWidth;

        mMapRooms[x0] = new Shape();
        mMapRooms[x0].SetViewport(mViewportCompleteMap);
        mMapRooms[x0].SetTopLeft((short) (x * GetTileWidth() + mOffsetX), (short) (y * GetTileHeight() + mOffsetY));
        mMapRooms[x0].SetSize(GetTileWidth(), GetTileHeight());
    }

    public final void CreateVerticalWall(int x, int y0, int y1)
    {
        // x is a column boundary and y0..y1 a row run. The wall is centred on the boundary and
        // extends half a wall past each end, so that it overlaps perpendicular walls at corners.
        // For example, with rows 1..2, tile height 20 and wall 4, the height is 44.
        mMapBorderRooms[mCurrentBorderRooms] = new Shape();
        mMapBorderRooms[mCurrentBorderRooms].SetViewport(mViewportCompleteMap);
        mMapBorderRooms[mCurrentBorderRooms].SetTopLeft((short) (x * GetTileWidth() - GetMapWallSize() / 2 + mOffsetX), (short) (y0 * GetTileHeight() - GetMapWallSize() / 2 + mOffsetY));
        mMapBorderRooms[mCurrentBorderRooms].SetSize(GetMapWallSize(), (short) (GetTileHeight() * (y1 - y0 + 1) + GetMapWallSize()));
        mMapBorderRooms[mCurrentBorderRooms].SetColor(Color888.c_init_iii(0, 0, 0));
    }

    public final void CreateHorizontalWall(int y, int x0, int x1)
    {
        // The horizontal counterpart of CreateVerticalWall; it also leaves mCurrentBorderRooms to
        // its caller.
        mMapBorderRooms[mCurrentBorderRooms] = new Shape();
        mMapBorderRooms[mCurrentBorderRooms].SetViewport(mViewportCompleteMap);
        mMapBorderRooms[mCurrentBorderRooms].SetTopLeft((short) (x0 * GetTileWidth() - GetMapWallSize() / 2 + mOffsetX), (short) (y * GetTileHeight() - GetMapWallSize() / 2 + mOffsetY));
        mMapBorderRooms[mCurrentBorderRooms].SetSize((short) (GetTileWidth() * (x1 - x0 + 1) + GetMapWallSize()), GetMapWallSize());
        mMapBorderRooms[mCurrentBorderRooms].SetColor(Color888.c_init_iii(0, 0, 0));
    }

    /**
     * Scans the grid for the bounding box of all occupied cells and for the bounds of each id. Any
     * non-negative id must be below 12 to index the per-room arrays.
     */
    public final void CalcMapPositionAndViewports()
    {
        short minWidth = (short) mCurrentMansion.mWidth;
        short maxWidth = 0;
        short minHeight = (short) mCurrentMansion.mHeight;
        short maxHeight = 0;
        int[] i_minWidth = new int[8 + 4];
        int[] i_minHeight = new int[8 + 4];
        int[] i_maxWidth = new int[8 + 4];
        int[] i_maxHeight = new int[8 + 4];

        for (int i = 0; i < 8 + 4; i++)
        {
            i_minWidth[i] = mCurrentMansion.mWidth;
            i_minHeight[i] = mCurrentMansion.mHeight;
            i_maxWidth[i] = 0;
            i_maxHeight[i] = 0;
        }

        for (short y = 0; y < mCurrentMansion.mHeight; y++)
        {
            for (short x = 0; x < mCurrentMansion.mWidth; x++)
            {
                int roomIndex = mCurrentMansion.GetRoomId(x, y);

                if (roomIndex > -1)
                {
                    if (x < minWidth)
                    {
                        minWidth = x;
                    }
                    if (y < minHeight)
                    {
                        minHeight = y;
                    }
                    if (x > maxWidth)
                    {
                        maxWidth = x;
                    }
                    if (y > maxHeight)
                    {
                        maxHeight = y;
                    }

                    if (!mCurrentMansion.IsInHall(x, y))
                    {
                        if (!IsViewportRoomExists(roomIndex))
                        {
                            InitViewportRoom(roomIndex);
                        }
                    }

                    if (x < i_minWidth[roomIndex])
                    {
                        i_minWidth[roomIndex] = x;
                    }
                    if (y < i_minHeight[roomIndex])
                    {
                        i_minHeight[roomIndex] = y;
                    }
                    if (x > i_maxWidth[roomIndex])
                    {
                        i_maxWidth[roomIndex] = x;
                    }
                    if (y > i_maxHeight[roomIndex])
                    {
                        i_maxHeight[roomIndex] = y;
                    }
                }
            }
        }

        // For example, occupied columns 3..7 at tile width 20 give a width of 100.
        mMansionWidth = (short) ((maxWidth - minWidth + 1) * GetTileWidth());
        mMansionHeight = (short) ((maxHeight - minHeight + 1) * GetTileHeight());

        // Centres the occupied columns. For example, with a width of 300, tile width 20 and
        // columns 3..7, (300 - 220) / 2 = 40 puts column 3 at 100 and the end of column 7 at 200,
        // around the centre at 150.
        mOffsetX = (short) ((mViewportCompleteMap.mRect_width - GetTileWidth() * (maxWidth + minWidth + 1)) / 2);
        // GetMansionHeight() - mMansionHeight is 0 unless a subclass overrides GetMansionHeight;
        // GetVirtualHeaderViewport adds a subclass header.
        mOffsetY = (short) ((mViewportCompleteMap.mRect_height - (GetMansionHeight() - mMansionHeight) - GetTileHeight() * (maxHeight + minHeight + 1)) / 2 + GetVirtualHeaderViewport());

        mOriginalOffsetX = minWidth;
        mOriginalOffsetY = minHeight;
        // Matches the centring done in Init. Setting the targets equal means no slide is pending.
        mCurrentOffsetX = (short) ((mMapViewport.mRect_width - mViewportCompleteMap.mRect_width) / 2);
        mCurrentOffsetY = (short) ((mMapViewport.mRect_height - mViewportCompleteMap.mRect_height) / 2);

        mProjectedOffsetX = mCurrentOffsetX;
        mProjectedOffsetY = mCurrentOffsetY;

        for (int index = 0; index < 8 + 4; index++)
        {
            CreateViewportRoom(index, i_minWidth[index], i_minHeight[index], i_maxWidth[index], i_maxHeight[index]);
        }
    }

    // line: thin separation line along the tile edge instead of a door post
    public final void CreateDoorsShape(short x, short y, boolean line, boolean vertical)
    {
        // In line mode, it draws a one-pixel strip one tile long starting at (x, y). Otherwise it
        // draws a rectangle centred on (x, y), with the door length across the edge and the door
        // width along it.
        mMapDoors[mCurrentDoorsShape] = new Shape();
        mMapDoors[mCurrentDoorsShape].SetViewport(mViewportCompleteMap);

        if (line)
        {
            mMapDoors[mCurrentDoorsShape].SetTopLeft(x, y);
            mMapDoors[mCurrentDoorsShape].SetSize(vertical ? 1 : GetTileWidth(), vertical ? GetTileHeight() : 1);
        }
        else
        {
            mMapDoors[mCurrentDoorsShape].SetTopLeft((short) (vertical ? x - GetMapDoorsLength() / 2 : x - GetMapDoorsLarge() / 2), (short) (vertical ? y - GetMapDoorsLarge() / 2 : y - GetMapDoorsLength() / 2));
            mMapDoors[mCurrentDoorsShape].SetSize(vertical ? GetMapDoorsLength() : GetMapDoorsLarge(), vertical ? GetMapDoorsLarge() : GetMapDoorsLength());
        }

        mMapDoors[mCurrentDoorsShape].SetColor(Color888.c_init_iii(0, 0, 0));

        // No bound check here. mMapDoors must have room for three shapes per door crossing.
        mCurrentDoorsShape++;
    }

    public final void BringToFrontDoors()
    {
        // Only the created shapes are raised; the remaining slots stay null.
        for (int i = 0; i < mCurrentDoorsShape; i++)
        {
            mMapDoors[i].BringToFront();
        }
    }

    public final void BringToFrontWalls()
    {
        for (int i = 0; i < mCurrentBorderRooms; i++)
        {
            mMapBorderRooms[i].BringToFront();
        }
    }

    /**
     * Appends a strip to mMapSelectedRooms, whose capacity is the grid's cell count.
     */
    public final void CreateSelectedShape(Viewport viewport, short xTopLeft, short yTopLeft, short width, short height, short[] color)
    {
        mMapSelectedRooms[mCurrentSelectedShape] = new Shape();
        mMapSelectedRooms[mCurrentSelectedShape].SetViewport(viewport);
        mMapSelectedRooms[mCurrentSelectedShape].SetTopLeft(xTopLeft, yTopLeft);
        mMapSelectedRooms[mCurrentSelectedShape].SetSize(width, height);
        mMapSelectedRooms[mCurrentSelectedShape].SetColor(color);
        mCurrentSelectedShape++;
    }

    /**
     * Subclass hook, run in Init before the complete map is centred.
     */
    public void InitMainViewport()
    {
    }

    // Obtains the virtual resolution's width for this game
    public short GetVirtualWidthViewport()
    {
        return mMapViewport.mRect_width;
    }

    // Obtains the virtual resolution's height for this game
    public short GetVirtualHeightViewport()
    {
        return mMapViewport.mRect_height;
    }

    // Obtains the virtual resolution's header for this game
    public short GetVirtualHeaderViewport()
    {
        // Added to mOffsetY; it is 0 unless a subclass overrides it.
        return (short) 0;
    }

    /**
     * Clears the old outline and recentres only when the id differs from the current one. Then,
     * for each cell of the room, it adds a strip on every side whose neighbour is another room,
     * unless both cells are door cells.
     */
    public void SelectRoom(int roomIndex)
    {
    	int x, y;

        UnselectRoom();

        if (mCurrentSelectedRoom != roomIndex)
        {
            mCurrentSelectedRoom = roomIndex;
            ChangeMapPosition(roomIndex);
        }

        SelectionFill(roomIndex);

        for (y = 0; y < mCurrentMansion.mHeight; y++)
        {
            for (x = 0; x < mCurrentMansion.mWidth; x++)
            {
                if (IsSameRoom(x, y, roomIndex))
                {
                    if (!IsSameRoom(x - 1, y, roomIndex))
                    {
                        if (!mCurrentMansion.IsDoorInRoom(x - 1, y) || !mCurrentMansion.IsDoorInRoom(x, y))
                        {
                            SelectionUnderline(x, y, 2);

                            // A left-edge strip centred on the cell's left boundary and extended
                            // by half a strip at each end. For example, at column 2 with tile
                            // width 20, offset 10 and size 4, it starts at x = 48 and is 4 wide.
                            CreateSelectedShape(mViewportCompleteMap, (short) (x * GetTileWidth() + mOffsetX - GetMapSelectorInternalSize() / 2), (short) (y * GetTileHeight() + mOffsetY - GetMapSelectorInternalSize() / 2), GetMapSelectorInternalSize(), (short) (GetTileHeight() + GetMapSelectorInternalSize()), Color888.c_init_iii(255, 255, 255));
                        }
                    }

                    if (!IsSameRoom(x + 1, y, roomIndex))
                    {
                        if (!mCurrentMansion.IsDoorInRoom(x + 1, y) || !mCurrentMansion.IsDoorInRoom(x, y))
                        {
                            SelectionUnderline(x, y, 3);

                            CreateSelectedShape(mViewportCompleteMap, (short) (x * GetTileWidth() + mOffsetX + GetTileWidth() - GetMapSelectorInternalSize() / 2), (short) (y * GetTileHeight() + mOffsetY - GetMapSelectorInternalSize() / 2), GetMapSelectorInternalSize(), (short) (GetTileHeight() + GetMapSelectorInternalSize()), Color888.c_init_iii(255, 255, 255));
                        }
                    }

                    if (!IsSameRoom(x, y - 1, roomIndex))
                    {
                        if (!mCurrentMansion.IsDoorInRoom(x, y - 1) || !mCurrentMansion.IsDoorInRoom(x, y))
                        {
                            SelectionUnderline(x, y, 0);

                            CreateSelectedShape(mViewportCompleteMap, (short) (x * GetTileWidth() + mOffsetX - GetMapSelectorInternalSize() / 2), (short) (y * GetTileHeight() + mOffsetY - GetMapSelectorInternalSize() / 2), (short) (GetTileWidth() + GetMapSelectorInternalSize()), GetMapSelectorInternalSize(), Color888.c_init_iii(255, 255, 255));
                        }
                    }

                    if (!IsSameRoom(x, y + 1, roomIndex))
                    {
                        if (!mCurrentMansion.IsDoorInRoom(x, y + 1) || !mCurrentMansion.IsDoorInRoom(x, y))
                        {
                            SelectionUnderline(x, y, 1);

                            CreateSelectedShape(mViewportCompleteMap, (short) (x * GetTileWidth() + mOffsetX - GetMapSelectorInternalSize() / 2), (short) (y * GetTileHeight() + mOffsetY + GetTileHeight() - GetMapSelectorInternalSize() / 2), (short) (GetTileWidth() + GetMapSelectorInternalSize()), GetMapSelectorInternalSize(), Color888.c_init_iii(255, 255, 255));
                        }
                    }

                    SelectionCreateDoor(x, y, roomIndex);
                }
            }
        }

        SelectionBringToFront(roomIndex);
    }

    public void UnselectRoom()
    {
    	int j;

        // Only the first mCurrentSelectedShape slots can be filled; the count resets so SelectRoom
        // refills from 0.
        for (j = 0; j < mCurrentSelectedShape; j++)
        {
            if (mMapSelectedRooms[j] != null)
            {
                mMapSelectedRooms[j].SetViewport(null);
                mMapSelectedRooms[j] = null;
            }
        }

        mCurrentSelectedShape = 0;
    }

    /**
     * Moves and selects in one step.
     */
    public boolean Move(int dir)
    {
        return Move(dir, true);
    }

    /**
     * Scans every line parallel to dir. In each line it finds the last run of the selected room
     * and the nearest room after it, in scan order, that CanMoveTo accepts. The line whose
     * candidate is closest wins.
     */
    public boolean Move(int dir, boolean select)
    {
        int Minx = 0, Maxx = 0, dx = 1, Maxy = mCurrentMansion.mHeight, RoomIdTmp = 0;
        int i = 0, j = 0, NewRoomIndex = -1;

        // dir: 0 up, 1 down, 2 left, 3 right
        switch (dir)
        {
            // Sets the scan start, end and step. Moving up or left scans from the far end down to
            // 0, and moving down or right scans from 0 upward.
            case 0:
                dx = -1;
                Minx = mCurrentMansion.mHeight - 1;
                break;
            case 1:
                Maxx = mCurrentMansion.mHeight - 1;
                break;
            case 2:
                dx = -1;
                Minx = mCurrentMansion.mWidth - 1;
                Maxy = mCurrentMansion.mWidth;
                break;
            case 3:
                Maxx = mCurrentMansion.mWidth - 1;
                Maxy = mCurrentMansion.mWidth;
                break;
            default:
                break;
        }

        // Starts at the full line length, the same value DistX starts at, so a line with no
        // candidate can never win.
        int MinDist = Maxy;

        // Horizontal moves walk the rows and vertical moves walk the columns.
        int lineCount = (dir != 1 && dir != 0) ? mCurrentMansion.mHeight : mCurrentMansion.mWidth;

        for (i = 0; i < lineCount; ++i)
        {
            boolean FoundSelected = false;
            int SelectedPos = -1;
            int LastRoomIndex = -1;
            int DistX = (dir != 1 && dir != 0) ? mCurrentMansion.mWidth : mCurrentMansion.mHeight;

            j = Minx;
            do
            {
                RoomIdTmp = (dir != 1 && dir != 0) ? mCurrentMansion.GetRoomId(j, i) : mCurrentMansion.GetRoomId(i, j);

                if (!FoundSelected)
                {
                    FoundSelected = RoomIdTmp == mCurrentSelectedRoom ? true : false; 
                    SelectedPos = j;
                }
                else if (RoomIdTmp == mCurrentSelectedRoom)
                {
                    SelectedPos = j;
                    DistX = (dir != 1 && dir != 0) ? mCurrentMansion.mWidth : mCurrentMansion.mHeight;
                    LastRoomIndex = -1;
                }
                else if (CanMoveTo(RoomIdTmp, mCurrentSelectedRoom) && FlMath.Absolute(j - SelectedPos) < DistX)
                {
                    LastRoomIndex = RoomIdTmp;
                    DistX = FlMath.Absolute(j - SelectedPos);
                }

                j += dx;
            }
            while ((dir != 0 && dir != 2) ? j <= Maxx : j >= Maxx);

            // The comparison is strict, so on a tie the earliest line wins.
            if (DistX < MinDist)
            {
                MinDist = DistX;
                NewRoomIndex = LastRoomIndex;
            }
        }

        // With select false, the caller can test whether a move exists without changing the
        // selection.
        boolean move = (NewRoomIndex != -1) ? true : false;

        if (move && select)
        {
            SelectRoom(NewRoomIndex);
        }

        return move;
    }

    public static boolean CanMoveTo(int newRoomId, int currentRoom)
    {
        // The current room, empty cells and ids 8 to 11 are never move targets. For example,
        // CanMoveTo(9, 3) is false and CanMoveTo(4, 3) is true.
        if (newRoomId != currentRoom && newRoomId != -1 && newRoomId != 8 && newRoomId != 9 && newRoomId != 10 && newRoomId != 11)
        {
            return true;
        }

        return false;
    }

    public void SetVisible(boolean visible)
    {
        // Acts on mComponentViewport, so it needs GetEntryPoints to have run first.
        mComponentViewport.SetVisible(visible);
    }

    public final boolean OnPenDown(byte penId, short[] penPos)
    {
        // Recorded before the base class handles the press; OnPenUp compares against it.
        mFirstPushedRoomId = GetRoomIdUnderThePen(penPos);

        return super.OnPenDown(penId, penPos);
    }

    public final int GetRoomIdUnderThePen(short[] penPos)
    {
        int penIndex = -1;

        if (Contains(penPos))
        {
            // Converts the pen position to a column by subtracting the map viewport's absolute
            // position, the sliding top-left and mOffsetX. For example, with pen x 150, absolute
            // left 10, top-left 20, offset 40 and tile width 20, the column is (150 - 10 - 20 -
            // 40) / 20 = 4.
            int x = (Vector2_short.GetX_(penPos) - mMapViewport.GetAbsoluteLeft() - Vector2_short.GetX_(mViewportCompleteMap.GetTopLeft()) - mOffsetX) / GetTileWidth();
            int y = (Vector2_short.GetY_(penPos) - mMapViewport.GetAbsoluteTop() - Vector2_short.GetY_(mViewportCompleteMap.GetTopLeft()) - mOffsetY) / GetTileHeight();

            if (y >= 0 && y < mCurrentMansion.mHeight && x >= 0 && x < mCurrentMansion.mWidth)
            {
                // Outside the grid, or outside this entity, the result is -1.
                penIndex = mCurrentMansion.GetRoomId(x, y);
            }
        }
        return penIndex;
    }

    public boolean OnPenUp(byte penId, short[] penPos)
    {
        boolean handled = false;

        int roomIndex = GetRoomIdUnderThePen(penPos);

        // Only ids 0 to 7 respond to taps. A release over one of them is consumed even when the
        // press started elsewhere.
        if (roomIndex != -1 && roomIndex >= 0 && roomIndex <= 7)
        {
            // A tap requires the press and the release to land on the same room. Tapping the
            // selected room calls OnSelectedRoom; tapping another room selects it.
            if (mFirstPushedRoomId == roomIndex)
            {
                if (roomIndex == mCurrentSelectedRoom)
                {
                    // selected room behaviour
                    OnSelectedRoom();
                }
                else
                {
                    SelectRoom(roomIndex);
                }
            }
            handled = true;
        }

        // The base class sees the release only when it was not consumed here, and its answer is
        // returned.
        if (!handled && !super.OnPenUp(penId, penPos))
        {
            return false;
        }

        return true;
    }

    /**
     * Empty hook for a tap on the room that is already selected.
     */
    public void OnSelectedRoom()
    {
    }

    /**
     * Linear slide. The step added each tick is newTime, not elapsedTime, and the offset is
     * recomputed from the slide's start each tick. For example, with a start of 0, a target of 100
     * and ticks of 100, the offset runs 25, 50, 75, then snaps to 100 when the total would reach
     * 400.
     */
    public void OnTime(int elapsedTime, int newTime)
    {
        short x = mCurrentOffsetX;
        short y = mCurrentOffsetY;

        if ((mCurrentOffsetX != mProjectedOffsetX || mCurrentOffsetY != mProjectedOffsetY))
        {
            if (mTimeToSlide + newTime < 400)
            {
                mTimeToSlide += newTime;
                x = (short) (mCurrentOffsetX + mTimeToSlide * (mProjectedOffsetX - mCurrentOffsetX) / 400);
                y = (short) (mCurrentOffsetY + mTimeToSlide * (mProjectedOffsetY - mCurrentOffsetY) / 400);
            }
            else
            {
                x = mProjectedOffsetX;
                y = mProjectedOffsetY;

                mCurrentOffsetX = mProjectedOffsetX;
                mCurrentOffsetY = mProjectedOffsetY;

                mTimeToSlide = 0;
            }
        }

        // The top-left is set on every tick, even when no slide is pending.
        mViewportCompleteMap.SetTopLeft(x, y);
    }

    /**
     * Entry-point ids within the map package; the twelve tile ids run consecutively from 32.
     */
    class RoomMapComponentsID
    {
        static final short ROOM_MAP_COMPONENTS_MAIN_VIEWPORT_ID = 0;
        static final short ROOM_MAP_COMPONENTS_VIEWPORT_ID = 1;
        static final short ROOM_MAP_COMPONENTS_COMPLETE_MAP_VIEWPORT_ID = 2;
        static final short ROOM_MAP_COMPONENTS_TILE_01_ID = 32;
    }

    class PackageRomMapDataRomMapDataIemsID
    {
        /**
         * Package id passed to GameLibrary.GetPackage in Load; Unload releases the package through
         * mPackage.
         */
        static final int ROOM_MAP_DATA_ID = 0x48009;
    }
}
