/*
 * Adds an annotation layer to the base mansion map. Each of twelve room slots holds a
 * GE_CrimeRoomContents that shows a suspect icon and a weapon icon. Tiles get a normal or a
 * "cleared" bitmap depending on room visibility and the suspicions flag, and four small arrows
 * mark the directions the selection can move. Load creates the children and requests packages,
 * GetEntryPoints pulls bitmaps and sprites from those packages, Init and InitMainViewport attach
 * them to viewports, and Unload detaches and releases them, so the calls must come in that order.
 * While mRoomLocked is set, input goes to the selected room's contents, and OnTime drives a
 * two-band open/close animation.
 */
package ca.lanredex.flight;

public class GE_MapAnnotation extends GE_Map 
{

    // Attributes
	public MetaPackage mCrimeMapPackage;
	/**
	 * Filled in GetEntryPoints; GetBitmapRoomTile chooses between this bitmap and the cleared one
	 * for every non-hall room tile.
	 */
	public FlBitmap mBitmapBackgroundRoom;
	public FlBitmap mBitmapBackgroundRoomCleared;
	/**
	 * Used for every tile where IsInHall is true, whatever the room visibility.
	 */
	public FlBitmap mBitmapBackgroundCorridor;
	/**
	 * Repositioned on every ChangeMapPosition so its pattern follows the map's scroll offset.
	 */
	public Sprite 	mSpriteBackgroundOutside;
	public Shape 	mSelectedRoomShape;
	public Sprite 	mSpriteWindrose;
	/**
	 * Upper and lower bands of the animated surface, each covering half of it; OnTime resizes them
	 * while mAnimState is 0 or 1.
	 */
	public Shape		mShapeRedUp;
	public Shape		mShapeRedDown;
	/**
	 * Twelve slots indexed by room index, all created in Load, so any room index used with this
	 * array must be 0 to 11.
	 */
	public GE_CrimeRoomContents[] mCrimeRoomContents = null;
	
	/**
	 * When true, Move refuses to move, SelectionFill and DrawArrowsOnMap do nothing, and pen and
	 * key input are routed to the selected room's contents.
	 */
	public boolean mRoomLocked;
	public MetaPackage mPackageSmallArrows;
	/**
	 * Four arrow sprites indexed by the same direction codes 0 to 3 that Move takes and that the
	 * switch in DrawArrowsDirection places.
	 */
	public Sprite[] mSpriteSmallArrows = null;
	
	public GE_Weapons		mWeapons;	
	public GE_Shadow 		mShadow;
	/**
	 * One sprite per mansion tile in row-major order (index i + width * j), sized in Load from the
	 * mansion dimensions.
	 */
	public Sprite[]			mSpriteMapRooms;
	/**
	 * Set to 0 by StartOpeningAnims and to 1 by StartClosingAnims; OnTime sets it back to 2 once
	 * mTimeToOpen reaches 500.
	 */
	public int				mAnimState;
	/**
	 * Time accumulated from OnTime's deltaTimer since the current animation started, capped at
	 * 500.
	 */
	public int				mTimeToOpen;		
	/**
	 * When false, GetBitmapRoomTile, UpdateCharacter and UpdateWeapon all pick the same bitmap
	 * they would pick for a visible item.
	 */
	public boolean			mSuspicionsEnabled;
		
	//-----------------------------------------------
	// GE_MapAnnotation::GE_MapAnnotation
	//-----------------------------------------------
	public GE_MapAnnotation(final BaseScene scene, Mansion mansion)
	{
		super(scene, mansion);
		mSpriteMapRooms = null;		
		// Starting at 2 means no animation is running: both "ended" checks report true, and OnTime
		// leaves the bands alone until a Start call.
		mAnimState = 2;
	}
	

	// Specific accessors
	public short GetMansionHeight()
	{
		// Adds the same vertical margin that GetRoomMarginHeight returns to the base mansion
		// height.
		return (short)(mMansionHeight + Constants.crimeSceneSelectionWithItemHintsDiffYFct());
	}

	//-----------------------------------------------
	// GE_MapAnnotation::GetSelectionColor
	//-----------------------------------------------
	public final short[] GetSelectionColor()
	{
		// Reads entry point 0 of the crime map package, so the package must already be loaded; the
		// red bands and the selection fill use this color.
		return Color888.Cast$4e210a13( mCrimeMapPackage.mPackage.GetEntryPoint( 0 ) );
	}
	//-----------------------------------------------
	// GE_MapAnnotation::GetSuspectIdForSuspicions
	//-----------------------------------------------
	public int GetSuspectIdForSuspicions(int roomIndex)
	{
		// Reads slot 0 of the room's suspect annotations from the scenario context;
		// UpdateSuspicions pairs it with the weapon value from the next method.
		return GameApp.Get().GetScenarioContext().GetSuspectAnnotationsRoom(roomIndex, 0);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::GetWeaponIdForSuspicions
	//-----------------------------------------------
	public int GetWeaponIdForSuspicions(int roomIndex)
	{
		return GameApp.Get().GetScenarioContext().GetWeaponAnnotationsRoom(roomIndex, 0);
	}
	
	// Events
	//-----------------------------------------------
	// GE_MapAnnotation::InitMainViewport
	//-----------------------------------------------
	public void InitMainViewport()
	{
		// moves Big viewport
		mMapViewport.SetViewport(mComponentViewport);
		// The component viewport takes the big-viewport offsets, and the map viewport sits at its
		// origin with the same size, so map content is placed relative to the component.
		mComponentViewport.SetTopLeft(GetRectLeftMainViewport(),GetRectTopMainViewport());
		mComponentViewport.SetSize(GetRectWidthMainViewport(), GetRectHeightMainViewport());
		mMapViewport.SetTopLeft((short)0, (short)0);
		mMapViewport.SetSize(GetRectWidthMainViewport(), GetRectHeightMainViewport());
		mSpriteBackgroundOutside.SetViewport(mComponentViewport);
		mSpriteBackgroundOutside.SetTopLeft((short)Constants.geMapBigViewportOffsetXFct(), (short)Constants.geMapBigViewportOffsetYFct());
		mSelectedRoomShape.SetViewport(mViewportCompleteMap);
		mShapeRedUp.SetViewport(mComponentViewport.m_pViewport);
		// The upper band covers the top half of the animation surface, and the lower band starts
		// where it ends. The lower height adds height % 2 so that an odd height is fully covered:
		// for a height of 101 the upper band gets 50 and the lower band starts 50 down with 51.
		mShapeRedUp.SetTopLeft(GetRectLeftSurfaceAnimOpen(), GetRectTopSurfaceAnimOpen());
		mShapeRedUp.SetSize(GetRectWidthSurfaceAnimOpen(), (short)(GetRectHeightSurfaceAnimOpen()/2));
		mShapeRedUp.SetColor(GetSelectionColor());
		// Both bands stay hidden until StartOpeningAnims or StartClosingAnims makes them visible.
		mShapeRedUp.SetVisible(false);
		mShapeRedDown.SetViewport(mComponentViewport.m_pViewport);
		mShapeRedDown.SetTopLeft(GetRectLeftSurfaceAnimOpen(), (short)(GetRectTopSurfaceAnimOpen()+(GetRectHeightSurfaceAnimOpen()/2)));
		mShapeRedDown.SetSize(GetRectWidthSurfaceAnimOpen(), (short)((GetRectHeightSurfaceAnimOpen()/2)+(GetRectHeightSurfaceAnimOpen()%2)));
		mShapeRedDown.SetColor(GetSelectionColor());
		mShapeRedDown.SetVisible(false);
		mComponentViewport.BringComponentToFront(mMapViewport);
		// The shadow is attached to the full-map viewport, the same one the room tiles and room
		// contents draw into.
		mShadow.Init(mViewportCompleteMap, 2);
		mSpriteWindrose.SetViewport(mComponentViewport);
		// Anchors the wind rose to the bottom-right corner of the component viewport, inset by the
		// wind-rose offsets.
		mSpriteWindrose.SetTopLeft((short)(mComponentViewport.mRect_width-mSpriteWindrose.mRect_width-Constants.crimeSceneWindRoseOffsetXFct()),
			                       (short)(mComponentViewport.mRect_height-mSpriteWindrose.mRect_height-Constants.crimeSceneWindRoseOffsetYFct()));
	}
	public short GetRectLeftMainViewport()
	{
		return (short)Constants.geMapBigViewportOffsetXFct();
	}
	public short GetRectTopMainViewport()
	{
		return (short)Constants.geMapBigViewportOffsetYFct();
	}
	public short GetRectWidthMainViewport()
	{
		return (short)Constants.geMapBigViewportWidthFct();
	}
	public short GetRectHeightMainViewport()
	{
		return (short)Constants.geMapBigViewportHeightFct();
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::OnSelectedRoom
	//-----------------------------------------------
	public final void OnSelectedRoom()
	{
		mBaseScene.OnCommand(80);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::SelectRoom
	//-----------------------------------------------
	public final void SelectRoom(int RoomIndex)
	{
	    // The scenario context stores the selected room only when it changes, narrowed to a byte,
	    // before the base class performs the selection.
	    if (mCurrentSelectedRoom != RoomIndex)
	    {
	        GameApp.Get().GetScenarioContext().mCurrentRoomIndex = (byte) RoomIndex;
	    }
		
	    super.SelectRoom(RoomIndex);
	}
	//-----------------------------------------------
	// GE_MapAnnotation::UnselectRoom
	//-----------------------------------------------
	public final void UnselectRoom()
	{
		super.UnselectRoom();
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::Move
	//-----------------------------------------------
	public final boolean Move(int direction, boolean render)
	{
		// While a room is locked, every move is refused. DrawArrowsDirection relies on this return
		// value to decide which arrows to show.
		if (mRoomLocked)
		{
			return false;
		}

		return super.Move(direction, render);
	}
	
    //-----------------------------------------------
    // GE_MapAnnotation::GetMapDoorsLength
    //-----------------------------------------------
    public final short GetMapDoorsLength()
    {
        return (short) Constants.geMapDoorsLengthFct();
    }

    //-----------------------------------------------
    // GE_MapAnnotation::GetMapDoorsLarge
    //-----------------------------------------------
    public final short GetMapDoorsLarge()
    {
        return (short) Constants.geMapDoorsLargeFct();
    }

    //-----------------------------------------------
    // GE_MapAnnotation::GetMapWallSize
    //-----------------------------------------------
    public final short GetMapWallSize()
    {
        return (short) Constants.geMapWallSizeFct();
    }
    
    //-----------------------------------------------
    // GE_MapAnnotation::GetMapSelectorInternalSize
    //-----------------------------------------------
    public final short GetMapSelectorInternalSize()
    {
        return (short) Constants.geMapSelectorInternalSizeFct();
    }
    
    //-----------------------------------------------
    // GE_MapAnnotation::GetTileWidth
    //-----------------------------------------------
    public final short GetTileWidth()
    {
        return (short) Constants.geMapTileSizeXFct();
    }
    
    //-----------------------------------------------
    // GE_MapAnnotation::GetTileHeight
    //-----------------------------------------------
    public final short GetTileHeight()
    {
        return (short) Constants.geMapTileSizeYFct();
    }
    
    //-----------------------------------------------
    // GE_MapAnnotation::GetMapMarginWidth
    //-----------------------------------------------
    public final short GetMapMarginWidth()
    {
        return (short) Constants.crimeSceneSelectionDiffXFct();
    }
    
    //-----------------------------------------------
    // GE_MapAnnotation::GetRoomMarginHeight
    //-----------------------------------------------
    public final short GetRoomMarginHeight()
    {
        return (short) Constants.crimeSceneSelectionWithItemHintsDiffYFct();
    }

	//-----------------------------------------------
	// GE_MapAnnotation::IsViewportRoomExists
	//-----------------------------------------------
	public final boolean IsViewportRoomExists(int RoomIndex)
	{
		// Existence is taken from the contents object's mActive flag rather than from the mansion
		// layout.
		return mCrimeRoomContents[RoomIndex].mActive;
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::InitViewportRoom
	//-----------------------------------------------
	public final void InitViewportRoom(int RoomIndex)
	{
	    mCrimeRoomContents[RoomIndex].Init(mViewportCompleteMap);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::CreateViewportRoom
	//-----------------------------------------------
	public final void CreateViewportRoom(int RoomIndex, int dminX, int dminY, int dmaxX, int dmaxY)
	{
		if (IsViewportRoomExists(RoomIndex))
		{
		    // The box spans the room's tile range, widened by the margin on both sides but
		    // extended by the height margin only upward. Example with tiles 20 high, margin 5 and
		    // mOffsetY 0: rows 1 to 2 give top 15 and height 45, so the bottom stays at 60, the
		    // lower edge of row 2.
		    mCrimeRoomContents[RoomIndex].SetSize((short)(dminX*GetTileWidth() + mOffsetX - Constants.geCrimeMapMarginWidthFct()),
		    		                              (short)(dminY*GetTileHeight() + mOffsetY - Constants.geCrimeMapMarginHeightFct()),
		    		                              (short)(((dmaxX-dminX)+1)*GetTileWidth() + 2*Constants.geCrimeMapMarginWidthFct()),
		    		                              (short)(((dmaxY-dminY)+1)*GetTileHeight() + Constants.geCrimeMapMarginHeightFct()));
		    //Update suspicions
		    
		    UpdateSuspicions(RoomIndex);
		    
		    // Runs after UpdateSuspicions because it builds the icons from the suspect and weapon
		    // that the contents object reports after SetAnnotations.
		    UpdateVisualsContent(RoomIndex);
		    
		    // Update title
		    
		    mCrimeRoomContents[RoomIndex].SetTitle(ClueUtils.GetStringForRoom(RoomIndex));
		    
		}
	}
	//-----------------------------------------------
	// GE_MapAnnotation::GetMansionWidth
	//-----------------------------------------------
	public final short GetMansionWidth()
	{
		return mMansionWidth;
	}
	//-----------------------------------------------
	// GE_MapAnnotation::ChangeMapPosition
	//-----------------------------------------------
	public final void ChangeMapPosition(int deltaPos)
	{
	    super.ChangeMapPosition(deltaPos);
	    
	    // Keeps the outside background one tile to the left of and above the map's scroll phase.
	    // Example with a tile width of 32: a map left of 40 gives 40 % 32 = 8, so x = -(32 - 8) =
	    // -24. Java's % keeps the sign, so a left of -40 gives -(32 + 8) = -40.
	    mSpriteBackgroundOutside.SetTopLeft((short)(-(GetTileWidth() - (mViewportCompleteMap.mRect_left%GetTileWidth()))), (short)(-(GetTileHeight() - (mViewportCompleteMap.mRect_top%GetTileHeight()))));
	}
	//-----------------------------------------------
	// GE_MapAnnotation::SelectionFill
	//-----------------------------------------------
	public final void SelectionFill(int RoomIndex)
	{
		int dx, dy;
		
		// A locked room keeps its current selection drawing, and no fill shapes are added.
		final boolean isRoomLocked = mRoomLocked;
		if (isRoomLocked)
		{
			return;
		}
	
		// Scans the whole mansion grid and adds one tile-sized shape for each tile of the room, so
		// rooms of any shape are filled tile by tile.
		for (dy = 0; dy < mCurrentMansion.mHeight; dy += 1)
		{
			for (dx = 0; dx < mCurrentMansion.mWidth; dx += 1)
			{
				if (IsSameRoom(dx, dy, RoomIndex))
				{
					CreateSelectedShape(mViewportCompleteMap, (short)((dx*GetTileWidth()) + mOffsetX), (short)((dy*GetTileHeight()) + mOffsetY),
		                  GetTileWidth(), GetTileHeight(), GetSelectionColor());
				}
			}
		}
	}
	//-----------------------------------------------
	// GE_MapAnnotation::SelectionCreateDoor
	//-----------------------------------------------
	public final void SelectionCreateDoor( int dx, int dy, int RoomIndex )
	{
		// Only door tiles get marks. The neighbours are tested in the order below, above, left,
		// right, and the first one that is also a door tile in another room decides the
		// orientation. If none qualifies, nothing is drawn.
		if (mCurrentMansion.IsDoorInRoom(dx, dy))
		{
			short dRoomDoorPosXMin, dRoomDoorPosXMax, dRoomDoorPosYMin, dRoomDoorPosYMax;
			
			dRoomDoorPosXMin = dRoomDoorPosXMax = 0;
			dRoomDoorPosYMin = dRoomDoorPosYMax = 0;
					
			boolean isHorizontalDoor;
					
			// A door shared with the tile below is horizontal and sits on the tile's bottom edge,
			// hence the Y offset of one tile height.
			if (mCurrentMansion.IsDoorInRoom(dx, dy+1) && !IsSameRoom(dx, dy+1, RoomIndex))
			{
				isHorizontalDoor = true;
				dRoomDoorPosYMin = dRoomDoorPosYMax = GetTileHeight();
				dRoomDoorPosXMin = dRoomDoorPosXMax = 0;
			}
			else if (mCurrentMansion.IsDoorInRoom(dx, dy-1) && !IsSameRoom(dx, dy-1, RoomIndex))
			{
				isHorizontalDoor = true;
				dRoomDoorPosXMin = dRoomDoorPosXMax = 0;
				dRoomDoorPosYMin = dRoomDoorPosYMax = 0;
			}
			else if (mCurrentMansion.IsDoorInRoom(dx-1, dy) && !IsSameRoom(dx-1, dy, RoomIndex))
			{
				isHorizontalDoor = false;
				dRoomDoorPosXMin = dRoomDoorPosXMax = 0;
				
				dRoomDoorPosYMin = dRoomDoorPosYMax = 0;
				dRoomDoorPosYMin += (int)(GetMapSelectorInternalSize()/2);
				dRoomDoorPosYMax += (int)(GetMapSelectorInternalSize()/2);
			}
			else if (mCurrentMansion.IsDoorInRoom(dx+1, dy) && !IsSameRoom(dx+1, dy, RoomIndex))
			{
				isHorizontalDoor = false;
				dRoomDoorPosXMin = dRoomDoorPosXMax = GetTileWidth();

				dRoomDoorPosYMin = dRoomDoorPosYMax = 0;
				dRoomDoorPosYMin += (int) (GetMapSelectorInternalSize() / 2);
				dRoomDoorPosYMax += (int)(GetMapSelectorInternalSize()/2);
			}
			else
			{
				return;
			}
			// First white mark at the start of the shared edge. Only the ternary term is halved:
			// horizontal doors move right by half the selector size, and vertical doors move left
			// by half the door length. Width and height are swapped between the two orientations.
			CreateSelectedShape(mViewportCompleteMap, 
	                   (short)((dx * GetTileWidth()) + mOffsetX + dRoomDoorPosXMin + (isHorizontalDoor ? GetMapSelectorInternalSize()
	                           : -GetMapDoorsLength()) / 2), 
	                   (short)((dy * GetTileHeight()) + mOffsetY + dRoomDoorPosYMin - (isHorizontalDoor ? GetMapDoorsLength()
	                           : 0) / 2),
	                   isHorizontalDoor ? GetMapDoorsLarge() : GetMapDoorsLength(), 
	                   isHorizontalDoor ? GetMapDoorsLength() : GetMapDoorsLarge(), 
	                   Color888.c_init_iii(255, 255, 255));
				
			// Second white mark at the far end of the same edge: one tile further along X for
			// horizontal doors, or one tile further along Y for vertical doors, pulled back by
			// half of the relevant size.
			CreateSelectedShape(mViewportCompleteMap, 
	                   (short)(((dx + (isHorizontalDoor ? 1 : 0)) * GetTileWidth()) + mOffsetX + dRoomDoorPosXMax
	                            -((isHorizontalDoor ? GetMapSelectorInternalSize()
	                           : GetMapDoorsLength()) / 2)), 
	                   (short)(((dy + (isHorizontalDoor ? 0 : 1)) * GetTileHeight()) + mOffsetY + dRoomDoorPosYMax  - (GetMapDoorsLength()/2)), 
	                   isHorizontalDoor ? GetMapDoorsLarge() : GetMapDoorsLength(), 
	                   isHorizontalDoor ? GetMapDoorsLength() : GetMapDoorsLarge(), 
					   Color888.c_init_iii(255, 255, 255));
			
			// A one-pixel white line along the whole shared edge, horizontal or vertical to match
			// the door.
			CreateSelectedShape(mViewportCompleteMap, 
	                   (short)(((dx) * GetTileWidth()) + mOffsetX  + dRoomDoorPosXMax) , 
	                   (short)(((dy) * GetTileHeight()) + mOffsetY + dRoomDoorPosYMax) ,
	                   isHorizontalDoor ? GetTileWidth() : 1, 
	                   isHorizontalDoor ? 1 : GetTileHeight(), 
	                   Color888.c_init_iii(255, 255, 255));
		}
	}

	//-----------------------------------------------
	// GE_MapAnnotation::SelectionBringToFront
	//-----------------------------------------------
	public final void SelectionBringToFront(int RoomIndex)
	{
		// The minimums start at the grid size and the maximums at 0, so the first tile of the room
		// sets all four bounds.
		int dminX = mCurrentMansion.mWidth, dmaxX = 0;
		int dminY = mCurrentMansion.mHeight, dmaxY =0; 
		int DestPos;
		int RoomCpt;
		
		// The stacking order matters here. The base selection, walls, doors and all active room
		// contents go up first, then the shadow is raised over them. Finally the selected room's
		// tiles, selection shapes, contents and arrows are raised above the shadow.
		super.SelectionBringToFront(RoomIndex);
		BringToFrontWalls();
		BringToFrontDoors();
		
		for (RoomCpt = 0; RoomCpt < 12; RoomCpt++)
		{
			if (mCrimeRoomContents[RoomCpt].mActive)
			{
				mCrimeRoomContents[RoomCpt].BringToFront();
			}
		}
		
		UseShadowOnTheMap();
		
		final int MapWidth = mCurrentMansion.mWidth;
		for (int j = 0; j < mCurrentMansion.mHeight; j++) 
		{
			for (int i = 0; i < mCurrentMansion.mWidth; i++) 
			{
				if (IsSameRoom(i, j, mCurrentSelectedRoom))
				{
					if (i < dminX)
					{
						dminX = i;
					}
					if (j < dminY)
					{
						dminY = j;
					}
					if (i > dmaxX)
					{
						dmaxX = i;
					}
					if (j > dmaxY)
					{
						dmaxY = j;
					}
					// Each tile of the selected room is lifted above the shadow while the loop
					// collects the room's bounding box for the arrows.
					mSpriteMapRooms[i+MapWidth*j].BringToFront();
				}
			}
		}
		
		// mCurrentSelectedShape is the number of selection shapes created so far, so only those
		// entries are raised.
		for (DestPos = 0; DestPos < mCurrentSelectedShape; DestPos++)
		{
			mMapSelectedRooms[DestPos].BringToFront();
		}
		if (mCrimeRoomContents[mCurrentSelectedRoom].mActive)
		{
			mCrimeRoomContents[mCurrentSelectedRoom].BringToFront();
		}
		DrawArrowsOnMap(dminX, dminY, dmaxX, dmaxY);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::CreateRoomTile
	//-----------------------------------------------
	public final void CreateRoomTile(int i, int j, int RoomIndex)
	{
		// Row-major index: in a 10-wide mansion, tile (3, 2) maps to 3 + 10 * 2 = 23.
		final int Index = i + mCurrentMansion.mWidth * j;
		
		mSpriteMapRooms[Index] = new Sprite();
		mSpriteMapRooms[Index].SetViewport(mViewportCompleteMap);
		mSpriteMapRooms[Index].SetTopLeft((short)(i*GetTileWidth() + mOffsetX), (short)(j*GetTileHeight() + mOffsetY));
		mSpriteMapRooms[Index].SetSize(GetTileWidth(), GetTileHeight());
		mSpriteMapRooms[Index].SetTileableXY(true);
		FlBitmap bitmap = null;
		// Hall tiles always use the corridor bitmap; other tiles follow the visibility rule in
		// GetBitmapRoomTile.
		if (mCurrentMansion.IsInHall(i, j))
		{
			bitmap = mBitmapBackgroundCorridor;		
		}
		else
		{
			bitmap = GetBitmapRoomTile(RoomIndex);
		}
		mSpriteMapRooms[Index].SetBitmap(bitmap);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::Load
	//-----------------------------------------------
	public final void Load()
	{
		super.Load();
		// Only requests the package; its contents are read in GetEntryPoints, and IsLoaded polls
		// it until it is ready.
		mCrimeMapPackage = GameLibrary.GetPackage(327690);
		
		// Init Crime sheet
		int Cpt;
		mCrimeRoomContents = new GE_CrimeRoomContents[12];
		// Init To zero
		for(Cpt=0;Cpt<mCrimeRoomContents.length;Cpt++)
		{
			mCrimeRoomContents[Cpt] = null;
		}
		
		// Each slot gets its own contents object, which is loaded here; its entry points are
		// fetched in GetEntryPoints.
		for(Cpt=0;Cpt<12;Cpt++)
		{
			mCrimeRoomContents[Cpt] = new GE_CrimeRoomContents(mScene);
			mCrimeRoomContents[Cpt].Load();
		}
		
		// init weapons
		mWeapons = new GE_Weapons(mScene);
		mWeapons.Load();
		// init shadow
		mShadow = new GE_Shadow(mScene);
		mShadow.Load();
		// The array is sized from the mansion dimensions at load time. Unload walks width * height
		// again, so the mansion size must not change between Load and Unload.
		mSpriteMapRooms = new Sprite[mCurrentMansion.mWidth * mCurrentMansion.mHeight];
		// init To zero
		for(Cpt=0;Cpt<mSpriteMapRooms.length;Cpt++)
		{
			mSpriteMapRooms[Cpt] = null;
		}
		
		// These shapes must exist before GetEntryPoints colors the selection shape and before
		// InitMainViewport configures the bands.
		mSelectedRoomShape = new Shape();
		mShapeRedUp = new Shape();
		mShapeRedDown = new Shape();
		mPackageSmallArrows = GameLibrary.GetPackage(557073);
		// Only the array is created here; the four sprites come from the arrows package in
		// GetEntryPoints.
		mSpriteSmallArrows = new Sprite[4];

		// init To Null
		for(Cpt=0;Cpt<mSpriteSmallArrows.length;Cpt++)
		{
			mSpriteSmallArrows[Cpt] = null;
		}
	}
	//-----------------------------------------------
	// GE_MapAnnotation::Unload
	//-----------------------------------------------
	public final void Unload()
	{
		int Cpt;
	    // Delete Small Arrows
		for (Cpt = 0; Cpt < 4; Cpt++)
		{
			// Dereferences each arrow, so Unload expects GetEntryPoints to have filled the array.
			mSpriteSmallArrows[Cpt].SetViewport(null);
		}
		
		mSpriteSmallArrows = null;
		// The arrows are detached from their viewport before their package is released.
		GameLibrary.ReleasePackage(mPackageSmallArrows);

		// Delete shape
		if (mShapeRedUp != null)
		{
			mShapeRedUp.SetViewport(null);
			mShapeRedUp = null;
		}
		
		if (mShapeRedDown != null)
		{
			mShapeRedDown.SetViewport(null);
			mShapeRedDown = null;
		}

		// Delete bitmaps
		mBitmapBackgroundCorridor = null;
		mBitmapBackgroundRoom = null;
		
		if( mSelectedRoomShape!=null )
		{
			mSelectedRoomShape.SetViewport(null);
			mSelectedRoomShape = null;
		}

		// Delete bitmaps
		mBitmapBackgroundRoomCleared = null;
		
		// Dereferenced without a check, so Unload also requires GetEntryPoints to have run.
		mSpriteBackgroundOutside.SetViewport(null); 
		mSpriteBackgroundOutside = null;
		
		if (mSpriteWindrose != null)
		{
			mSpriteWindrose.SetViewport(null);
			mSpriteWindrose = null;
		}
			
		// Unload Crime sheet
		for(Cpt=0;Cpt<12;Cpt++)
		{
			// Each room's contents unloads itself before its slot is cleared.
			if( mCrimeRoomContents[Cpt]!=null )
			{
				mCrimeRoomContents[Cpt].Unload();
				mCrimeRoomContents[Cpt] = null;
			}
		}
		mCrimeRoomContents = null;
		
		if (mWeapons != null)
		{
			mWeapons.Unload();
			mWeapons = null;
		}
		
        // The loop bound comes from the current mansion dimensions, which must match the size used
        // in Load.
        for (Cpt = 0; Cpt < mCurrentMansion.mWidth * mCurrentMansion.mHeight; Cpt++)
        {
        	if (mSpriteMapRooms != null)
        	{
	            if (mSpriteMapRooms[Cpt] != null)
	            {
	            	mSpriteMapRooms[Cpt].SetBitmap(null);
	            	mSpriteMapRooms[Cpt].SetViewport(null);
	            	mSpriteMapRooms[Cpt] = null;
	            }
        	}
        }
        
        mSpriteMapRooms = null;
        
		if (mShadow != null)
		{
			mShadow.Unload();
			mShadow = null;
		}
		
		

		if (mMapViewport != null)
		{
			mMapViewport.SetViewport(null);
		}

		// The crime map package is released only after everything taken from it has been detached,
		// and the base class unloads last.
		GameLibrary.ReleasePackage(mCrimeMapPackage);
		
		super.Unload();
	}
	//-----------------------------------------------
	// GE_MapAnnotation::IsLoaded
	//-----------------------------------------------
	public final boolean IsLoaded()
	{
		// The base class is checked first, and short-circuiting stops at the first part still
		// loading.
		return (super.IsLoaded() && mWeapons.IsLoaded() && mShadow.IsLoaded() && mCrimeMapPackage.IsLoaded() && mPackageSmallArrows.IsLoaded());
	}
	//-----------------------------------------------
	// GE_MapAnnotation::IsRoomContentsAnimationFinished
	//-----------------------------------------------
	public final boolean IsRoomContentsAnimationFinished()
	{
		// Reports the animation state of the selected room's contents; the key handler also needs
		// it finished before it accepts input.
		return mCrimeRoomContents[mCurrentSelectedRoom].IsAnimationFinished();
	}
	//-----------------------------------------------
	// GE_MapAnnotation::LockCurrentRoom
	//-----------------------------------------------
	public final void LockCurrentRoom(boolean lock)
	{
		// Locking turns suspicions off, so tiles and icons use their visible bitmaps. mRoomLocked
		// is set before the restacking, so the DrawArrowsOnMap call inside SelectionBringToFront
		// skips the arrows that were just hidden.
		SetSuspicionsVisibility(!lock);
		mRoomLocked = lock;
		if (mRoomLocked)
		{
			SetVisibleArrowsDirection(false);
			// Re Update Selection
			SelectRoom(mCurrentSelectedRoom);
			SelectionBringToFront(mCurrentSelectedRoom);
			// The locked room's contents are activated with type 1; unlocking sets type 0.
			mCrimeRoomContents[mCurrentSelectedRoom].SetActive(1);
		}
		else
		{
			// Unlocking turns suspicions back on, raises the walls, reselects the room and
			// refreshes its annotation icons.
			BringToFrontWalls();
			SelectRoom(mCurrentSelectedRoom);
			
			UpdateSuspicions(mCurrentSelectedRoom);
			UpdateVisualsContent(mCurrentSelectedRoom);
			mCrimeRoomContents[mCurrentSelectedRoom].SetActive(0);
		}
	}
	//-----------------------------------------------
	// GE_MapAnnotation::OnUnselectedRoom
	//-----------------------------------------------
	public final void OnUnselectedRoom()
	{
		mBaseScene.OnCommand(81);
	}
	//-----------------------------------------------
	// GE_MapAnnotation::HasSuspectSelected
	//-----------------------------------------------
	public final boolean HasSuspectSelected()
	{
		// True only while locked and the contents report item selection 1, the same number used as
		// the character slot in SetAnnotationBitmap.
		if (mRoomLocked && (mCrimeRoomContents[mCurrentSelectedRoom].mItemSelection == 1))
		{
			return true;
		}
		return false;
	}
	//-----------------------------------------------
	// GE_MapAnnotation::GetSuspectIDSelected
	//-----------------------------------------------
	public final int GetSuspectIDSelected()
	{
		return mCrimeRoomContents[mCurrentSelectedRoom].GetSuspect();
	}
	//-----------------------------------------------
	// GE_MapAnnotation::HasWeaponSelected
	//-----------------------------------------------
	public final boolean HasWeaponSelected()
	{
		// Same check with item selection 2, the slot number used for weapon bitmaps.
		if (mRoomLocked && (mCrimeRoomContents[mCurrentSelectedRoom].mItemSelection == 2))
		{
			return true;
		}
		return false;
	}
	//-----------------------------------------------
	// GE_MapAnnotation::GetWeaponIDSelected
	//-----------------------------------------------
	public final int GetWeaponIDSelected()
	{
		return mCrimeRoomContents[mCurrentSelectedRoom].GetWeapon();
	}
	//-----------------------------------------------
	// GE_MapAnnotation::UpdateAllSuspicions
	//-----------------------------------------------
	public final void UpdateAllSuspicions(boolean updateForAll)
	{
		// Applies the flag to every tile and room and then restacks around the current selection
		// so that the shadow and arrows stay on top.
		SetSuspicionsVisibility(updateForAll);
		SelectionBringToFront(mCurrentSelectedRoom);
	}
	//-----------------------------------------------
	// GE_MapAnnotation::SaveAnnotations
	//-----------------------------------------------
	public final void SaveAnnotations()
	{
		int scCpt;
		
		// Writes back the suspect and weapon of every room that exists in the scenario; rooms that
		// do not exist are skipped.
		for(scCpt=0;scCpt<12;scCpt++)
		{
			if( GameApp.Get().GetScenarioContext().IsRoomExist(scCpt) )
			{
				SaveAnnotation(scCpt, mCrimeRoomContents[scCpt].GetSuspect(), mCrimeRoomContents[scCpt].GetWeapon());     
			}
		}
	}

	
	public final void BringToFrontShadow()
	{
	    mShadow.BringToFront();
	}
	//-----------------------------------------------
	// GE_MapAnnotation::SetAnnotation
	//-----------------------------------------------
	public final void SetAnnotation(int Type)
	{
		// Type goes straight to SetActive; this class itself uses 0 and 1 when unlocking and
		// locking, and 1 and 2 from keys.
		mCrimeRoomContents[mCurrentSelectedRoom].SetActive(Type);
	}
	//-----------------------------------------------
	// GE_MapAnnotation::UpdateCharacter
	//-----------------------------------------------
	public final void UpdateCharacter(int roomIndex, int characterIndex)
	{
		// -1 and any index of 6 or more clear the character slot. Otherwise variant 0 is used when
		// the suspect is visible or suspicions are off, and variant 1 otherwise. Example: with
		// suspicions on and suspect 2 not visible, variant 1 is shown.
		SuspectVisibility sus = GameApp.Get().GetScenarioContext().mSuspectVisibility;
	    if (characterIndex != -1)
	    {
	    	if(characterIndex<6)
	    	{
	    		mCrimeRoomContents[roomIndex].SetAnnotationBitmap(1, mCharactersIcons.GetCharacterBitmap(characterIndex, (sus.GetSuspectVisibility(characterIndex) || !mSuspicionsEnabled ? 0 : 1)));
	    	}
	    	else
	    	{
	    		mCrimeRoomContents[roomIndex].SetAnnotationBitmap(1, null);
	    	}
	    }
	    else
	    {
	    	mCrimeRoomContents[roomIndex].SetAnnotationBitmap(1, null);
	    }
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::UpdateWeapon
	//-----------------------------------------------
	public final void UpdateWeapon(int roomIndex, int weaponIndex)
	{
		// -1 and any index of 9 or more clear the weapon slot. Here the variants are the other way
		// round from characters: 1 when the weapon is visible or suspicions are off, and 0
		// otherwise.
		WeaponVisibility weapon = GameApp.Get().GetScenarioContext().mWeaponVisibility;
	    if (weaponIndex != -1)
	    {
	    	if(weaponIndex<9)
	    	{
	    		mCrimeRoomContents[roomIndex].SetAnnotationBitmap(2, mWeapons.GetWeaponBitmap(weaponIndex, (weapon.GetWeaponVisibility(weaponIndex) || !mSuspicionsEnabled ? 1 : 0)));
	    	}
	    	else
	    	{
	    		mCrimeRoomContents[roomIndex].SetAnnotationBitmap(2, null);
	    	}
	    }
	    else
	    {
	    	mCrimeRoomContents[roomIndex].SetAnnotationBitmap(2, null);
	    }
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::UseShadowOnTheMap
	//-----------------------------------------------
	public final void UseShadowOnTheMap()
	{
	    // Always turns the shadow on, which also recomputes it and raises it to the front.
	    ActiveShadow(true);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::DrawArrowsOnMap
	//-----------------------------------------------
	public final void DrawArrowsOnMap(int dminX, int dminY, int dmaxX, int dmaxY)
	{
		// Draw Only if the room selected is not Locked
		
		if( !mRoomLocked )
		{
			DrawArrowsDirection(dminX, dminY, dmaxX, dmaxY);
			// Bring to Front
			mSpriteSmallArrows[0].BringToFront();
			mSpriteSmallArrows[1].BringToFront();
			mSpriteSmallArrows[2].BringToFront();
			mSpriteSmallArrows[3].BringToFront();
		}
	}
	//-----------------------------------------------
	// GE_MapAnnotation::OnTime
	//-----------------------------------------------
	public final void OnTime(int timer, int deltaTimer) 
	{
		// The shared timer advances by deltaTimer and stops at 500. Band geometry is linear in it,
		// with integer division evaluated left to right: for a height of 101 and t = 500, 500 *
		// 101 / 2 / 500 = 50.
		super.OnTime(timer, deltaTimer);
		if (mAnimState == 0 || mAnimState == 1) 
		{
			// Strictly less than 500, so a step that lands exactly on 500 goes through the clamp
			// branch.
			if (mTimeToOpen + deltaTimer < 500) 
			{
				mTimeToOpen += deltaTimer;
			} 
			else 
			{
				mTimeToOpen = 500;
				// Only the opening animation hides the bands when it finishes; after closing they
				// stay visible and cover the surface.
				if (mAnimState == 0) 
				{
			
					mShapeRedUp.SetVisible(false);
					mShapeRedDown.SetVisible(false);
				}
			}
			if (mAnimState == 0) 
			{
			

				// Opening: each band shrinks from half the height to zero toward its outer edge.
				// Example with a height of 100 at t = 250: the upper band is 25 high, and the
				// lower band starts at top + 75 and is 25 high.
				mShapeRedUp.SetSize(GetRectWidthSurfaceAnimOpen(), (short)(GetRectHeightSurfaceAnimOpen() / 2 - mTimeToOpen * GetRectHeightSurfaceAnimOpen() / 2 / 500));
				mShapeRedDown.SetTopLeft(GetRectLeftSurfaceAnimOpen(),(short)(GetRectTopSurfaceAnimOpen() + GetRectHeightSurfaceAnimOpen() / 2 + mTimeToOpen * GetRectHeightSurfaceAnimOpen() / 2 / 500));
				mShapeRedDown.SetSize(GetRectWidthSurfaceAnimOpen(), (short)(GetRectHeightSurfaceAnimOpen() % 2 + GetRectHeightSurfaceAnimOpen() / 2 - mTimeToOpen * GetRectHeightSurfaceAnimOpen() / 2 / 500));
			} 
			else if (mAnimState == 1) 
			{
				// Closing: the bands grow from the outer edges toward the middle, starting at
				// height % 2 (0 or 1) and reaching about half the height at t = 500.
				mShapeRedUp.SetSize(GetRectWidthSurfaceAnimOpen(), (short)(mTimeToOpen * GetRectHeightSurfaceAnimOpen() / 2 / 500 + GetRectHeightSurfaceAnimOpen() % 2));
				mShapeRedDown.SetTopLeft(GetRectLeftSurfaceAnimOpen(),(short)( GetRectTopSurfaceAnimOpen() + GetRectHeightSurfaceAnimOpen() - mTimeToOpen * GetRectHeightSurfaceAnimOpen() / 2 / 500));
				mShapeRedDown.SetSize(GetRectWidthSurfaceAnimOpen(), (short)(GetRectHeightSurfaceAnimOpen() % 2 + mTimeToOpen * GetRectHeightSurfaceAnimOpen() / 2 / 500));
			}
			// The final geometry is applied before the state returns to 2, so the last frame shows
			// the fully open or fully closed bands.
			if (mTimeToOpen == 500) 
			{
				mAnimState = 2;
			}
		}
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::SaveAnnotation
	//-----------------------------------------------
	public  static void SaveAnnotation(int RoomId, int Suspect, int Weapon)
	{
	    // Static; writes one room's suspect and weapon annotation into the scenario context, the
	    // counterpart of the getters used by UpdateSuspicions.
	    GameApp.Get().GetScenarioContext().ModifyAnnotationsRoom(RoomId, Suspect, Weapon);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::UpdateSuspicions
	//-----------------------------------------------
	public final void UpdateSuspicions(int RoomIndex)
	{
	    // Copies the stored suspect and weapon annotation of the room into its contents object.
	    mCrimeRoomContents[RoomIndex].SetAnnotations(GetSuspectIdForSuspicions(RoomIndex),
	    		                                               GetWeaponIdForSuspicions(RoomIndex));
	}
	
	    //-----------------------------------------------
	    // GE_MapAnnotation::ActiveShadow
	    //-----------------------------------------------
	    public final void ActiveShadow(boolean isVisible)
	    {
	        // Hiding only changes visibility; showing also recomputes the shadow and raises it
	        // above everything added so far.
	        mShadow.SetVisible(isVisible);
	        if (isVisible) {
	            mShadow.UpdateSimpleShadow();
	            mShadow.BringToFront();
	        }
	    }

	    //-----------------------------------------------
	    // GE_MapAnnotation::DrawArrowsDirection
	    //-----------------------------------------------
	    public final void DrawArrowsDirection(int dminX, int dminY, int dmaxX, int dmaxY)
	    {
	        // first clear All Arrows
	        SetVisibleArrowsDirection(false);

	        // Draw only arrows where you could go

	        int k;
	        
	        // Each direction is tried with Move(k, false), and its arrow is placed and shown only
	        // when that call returns true. Since Move refuses while locked, no arrows appear for a
	        // locked room.
	        for (k = 0; k < 4; k++)
	        {
	            int yOffset = Constants.publishSceneMapArrowsOffsetYFct();

	            if (Move(k, false))
	            {
	                mSpriteSmallArrows[k].SetViewport(mViewportCompleteMap);
	                final int Offset = Constants.publishSceneMapArrowsOffsetXFct();
	                
	                switch (k) 
	                {
	                    // NORTH
	                case 0:
	                	// Centered on the room's bounding box. Example with tiles 20 wide, columns
	                	// 2 to 4 and a 10-pixel arrow: (7 * 20 - 10) / 2 = 65 from mOffsetX, the
	                	// center 70 minus half the arrow. It sits above the top row with a gap of
	                	// yOffset.
	                	mSpriteSmallArrows[k]
	                                                .SetTopLeft(
	                                                        (short)(mOffsetX + ((dmaxX + dminX + 1) * GetTileWidth() - mSpriteSmallArrows[k].mRect_width) / 2),
	                                                        (short)(mOffsetY + (dminY * GetTileHeight()) - mSpriteSmallArrows[k].mRect_height - yOffset));
	                    break;
	                    // SOUTH
	                case 1:
	                	// Same horizontal centering, placed below the bottom row plus yOffset.
	                	mSpriteSmallArrows[k].SetTopLeft((short)(mOffsetX + ((dmaxX + dminX + 1) * GetTileWidth() - mSpriteSmallArrows[k].mRect_width) / 2),
	                                             (short)(mOffsetY + ((dmaxY + 1) * GetTileHeight()) + yOffset));
	                    break;
	                    // WEST
	                case 2:
	                	// Placed left of the leftmost column, with a gap of Offset, and centered
	                	// vertically on the box.
	                	mSpriteSmallArrows[k].SetTopLeft((short)(mOffsetX + (dminX * GetTileWidth()) - mSpriteSmallArrows[k].mRect_width - Offset),
	                                             (short)(mOffsetY + ((dmaxY + dminY + 1) * GetTileHeight() - mSpriteSmallArrows[k].mRect_height) / 2));
	                    break;
	                    // EAST
	                case 3:
	                	// Placed right of the rightmost column, with the same gap.
	                	mSpriteSmallArrows[k].SetTopLeft((short)(mOffsetX + ((dmaxX + 1) * GetTileWidth()) + Offset),
	                                             (short)(mOffsetY + ((dmaxY + dminY + 1) * GetTileHeight() - mSpriteSmallArrows[k].mRect_height) / 2));
	                    break;
	                default:
	                    break;
	                }
	                mSpriteSmallArrows[k].SetVisible(true);
	                mSpriteSmallArrows[k].BringToFront();
	            }
	        }
	    }

	    //-----------------------------------------------
	    // GE_MapAnnotation::SetVisibleArrowsDirection
	    //-----------------------------------------------
	    public final void SetVisibleArrowsDirection(boolean visible)
	    {
	    	mSpriteSmallArrows[0].SetVisible(visible);
	    	mSpriteSmallArrows[1].SetVisible(visible);
	    	mSpriteSmallArrows[2].SetVisible(visible);
	    	mSpriteSmallArrows[3].SetVisible(visible);
	    }
	    
	    //-----------------------------------------------
	    // GE_MapAnnotation::SetSuspicionsVisibility
	    //-----------------------------------------------
	    public final void SetSuspicionsVisibility(boolean _mSuspicionsEnabled)
	    {
	    	// The flag is stored first because GetBitmapRoomTile, UpdateCharacter and UpdateWeapon
	    	// all read it. Then every room tile outside the hall is rebuilt, and tiles whose room
	    	// id is -1 or below are skipped.
	    	mSuspicionsEnabled =  _mSuspicionsEnabled;
	        int j;
	        int MapWidth = mCurrentMansion.mWidth;
	        int i; 
	        for (j = 0; j < mCurrentMansion.mHeight; j++) {
	            for (i = 0; i < mCurrentMansion.mWidth; i++) {
	                int dRoomId = mCurrentMansion.GetRoomId(i, j);

	                if ((dRoomId > -1) && !mCurrentMansion.IsInHall(i, j))
	                {
	                	mSpriteMapRooms[i+MapWidth*j].SetBitmap(GetBitmapRoomTile(dRoomId));
	                }
	            }
	        }
	        
	        // Each existing room reloads its annotations and icons, and its contents are raised so
	        // that they are not left under the new tile bitmaps.
	        for (j = 0; j < 12; j++) 
	        {
	            if (GameApp.Get().GetScenarioContext().IsRoomExist(j)) 
	            {
	                UpdateSuspicions(j);
	                UpdateVisualsContent(j);
	                mCrimeRoomContents[j].BringToFront();
	            }
	        }
	    }


	    //-----------------------------------------------
	    // GE_MapAnnotation::GetRectLeftSurfaceAnimOpen
	    //-----------------------------------------------
	    public static short GetRectLeftSurfaceAnimOpen() 
	    {
	        // The animation surface matches the big viewport horizontally.
	        return (short)Constants.geMapBigViewportOffsetXFct();
	    }
	    
	    //-----------------------------------------------
	    // GE_MapAnnotation::GetRectTopSurfaceAnimOpen
	    //-----------------------------------------------
	    public static short GetRectTopSurfaceAnimOpen() 
	    {
	        // It begins one black-line height above the big viewport: a viewport top of 40 and a
	        // line height of 10 give 30.
	        return (short)(Constants.geMapBigViewportOffsetYFct() - Constants.geMapBigBlackLineHeightFct());
	    }

	    //-----------------------------------------------
	    // GE_MapAnnotation::GetRectWidthSurfaceAnimOpen
	    //-----------------------------------------------
	    public static short GetRectWidthSurfaceAnimOpen() 
	    {
	        return (short)Constants.geMapBigViewportWidthFct();
	    }

	    //-----------------------------------------------
	    // GE_MapAnnotation::GetRectHeightSurfaceAnimOpen
	    //-----------------------------------------------
	    public static short GetRectHeightSurfaceAnimOpen() 
	    {
	        // It covers the viewport plus a black line above and below: a height of 200 and a line
	        // height of 10 give 220.
	        return (short)(Constants.geMapBigViewportHeightFct() + 2 * Constants.geMapBigBlackLineHeightFct());
	    }
	    
	    //-----------------------------------------------
	    // GE_MapAnnotation::UpdateVisualsContent
	    //-----------------------------------------------
	    public final void UpdateVisualsContent(int RoomIndex)
	    {
	    	// Rebuilds both icons from the suspect and weapon that the room's contents currently
	    	// hold.
	    	UpdateCharacter(RoomIndex, mCrimeRoomContents[RoomIndex].GetSuspect());
	    	UpdateWeapon(RoomIndex,  mCrimeRoomContents[RoomIndex].GetWeapon());
	    }
	    //-----------------------------------------------
	    // GE_MapAnnotation::GetBitmapRoomTile
	    //-----------------------------------------------
	    public final FlBitmap GetBitmapRoomTile(int RoomIndex)
		{
			FlBitmap room = null;
			// The normal room bitmap is used when the room is visible or suspicions are off;
			// otherwise the cleared bitmap is used.
			room = (GameApp.Get().GetScenarioContext().mRoomVisibility.GetRoomVisibility(RoomIndex) || !mSuspicionsEnabled ? mBitmapBackgroundRoom : mBitmapBackgroundRoomCleared);
			return room;
		}

	    //-----------------------------------------------
	    // GE_MapAnnotation::Move
	    //-----------------------------------------------
	    public final boolean Move(int Direction) 
	    {
	        // Convenience form used by the arrow taps, which always renders the move.
	        return Move(Direction, true);
	    }
	    
    //-----------------------------------------------
    // GE_MapAnnotation::OnPenUp
    //-----------------------------------------------
    public final boolean OnPenUp(byte penID, short[] penXY) 
    {
        // Touches outside this component skip straight to the fallback at the end.
        final boolean contains = Contains(penXY);
        boolean catchEvent = false;

        if (contains) 
        {
        	if (mRoomLocked)
        	{
        		// A locked room's contents get the first chance at the touch. If they ignore it
        		// and the touch lands on the selected room itself, OnUnselectedRoom issues command
        		// 81 to the scene.
        		catchEvent = mCrimeRoomContents[mCurrentSelectedRoom].OnPenUp(penID, penXY);
        		if (!catchEvent)
        		{
        			final boolean penDownOnCurrentRoom = GetRoomIdUnderThePen(penXY) == mCurrentSelectedRoom;
        			if (penDownOnCurrentRoom)
        			{
        				OnUnselectedRoom();
	        			catchEvent = true;
        			}
        		}
        	}
            // When unlocked, the arrows are tested in direction order, and the first one hit
            // triggers a rendered Move. The event counts as handled only if some arrow was hit.
            if (!catchEvent && !mRoomLocked) 
            {
            	boolean bMoving = true;

            	catchEvent = bMoving;

               // Targets the correct arrow clicked
                if (ClueUtils.Contains(mSpriteSmallArrows[0], penXY)) 
                {
                    Move(0);
                }
                else if (ClueUtils.Contains(mSpriteSmallArrows[1], penXY)) 
                {
                    Move(1);
                }
                else if (ClueUtils.Contains(mSpriteSmallArrows[2], penXY)) 
                {
                    Move(2);
                }
                else if (ClueUtils.Contains(mSpriteSmallArrows[3], penXY)) 
                {
                    Move(3);
                }
                else
                {
                    catchEvent = false;
                }
            }
        }

        if (!catchEvent)
        {
            // A locked map never passes unhandled touches to the base class; an unlocked map
            // returns whatever the base handler decides.
            if (mRoomLocked || !super.OnPenUp(penID, penXY)) 
            {
                return false;
            }
        }

        return true;
    }
    //-----------------------------------------------
	// GE_MapAnnotation::GetEntryPoints
	//-----------------------------------------------
	public final void GetEntryPoints()
	{
		// Needs Load to have requested the packages and created the child objects used below.
		super.GetEntryPoints();
		// Entry points 3, 4, 5, 6 and 1 of the crime map package supply the corridor, room and
		// cleared bitmaps, the outside background and the wind rose.
		mBitmapBackgroundCorridor =  FlBitmap.Cast$5822fcd3(mCrimeMapPackage.mPackage.GetEntryPoint( 3 ));
		mBitmapBackgroundRoom =  FlBitmap.Cast$5822fcd3(mCrimeMapPackage.mPackage.GetEntryPoint( 4 ));
		mBitmapBackgroundRoomCleared =  FlBitmap.Cast$5822fcd3(mCrimeMapPackage.mPackage.GetEntryPoint( 5 ));
		mSpriteBackgroundOutside =  Sprite.Cast(mCrimeMapPackage.mPackage.GetEntryPoint( 6 ));
		
		// mSelectedRoomShape is created in Load, so this line fails if Load was skipped.
		mSelectedRoomShape.SetColor(GetSelectionColor());
		mSelectedRoomShape.SetVisible(false); 
		
		mSpriteWindrose =  Sprite.Cast(mCrimeMapPackage.mPackage.GetEntryPoint( 1 ));
		 
		int i;
		for (i = 0; i < 12; i++)
		{
			mCrimeRoomContents[i].GetEntryPoints();
		}
		
		mWeapons.GetEntryPoints();
		mShadow.GetEntryPoints();
		
		// SMALL ARROWS
		for (i = 0; i < 4; i++)
		{
			// Arrow i comes from entry point i of the arrows package, keeping the direction order
			// used everywhere else.
			mSpriteSmallArrows[i] =  Sprite.Cast(mPackageSmallArrows.mPackage.GetEntryPoint( i ));
		}
			
	}
													  
	//-----------------------------------------------
	// GE_MapAnnotation::Init
	//-----------------------------------------------
	public final void Init(Viewport rootViewport)
	{
					
		super.Init(rootViewport );
		int i;
		for (i = 0; i < 4; i++)
		{
			// The arrows are attached to the full-map viewport, start hidden and are not
			// pass-through.
			mSpriteSmallArrows[i].SetViewport(mViewportCompleteMap);
			mSpriteSmallArrows[i].SetVisible(false);
			mSpriteSmallArrows[i].mPassThrough = false;
		}
		
		// The whole component starts hidden after initialisation.
		SetVisible(false);
	}
	
	//-----------------------------------------------
	// GE_MapAnnotation::StartOpeningAnims
	//-----------------------------------------------
	public final void StartOpeningAnims() 
	{
		// The bands become visible and the timer restarts; OnTime then drives the opening until
		// IsOpeningAnimsEnded turns true.
		mShapeRedUp.SetVisible(true);
		mShapeRedDown.SetVisible(true);
		mTimeToOpen = 0;
		mAnimState = 0;
	}
	//-----------------------------------------------
	// GE_MapAnnotation::IsOpeningAnimsEnded
	//-----------------------------------------------
	public final boolean IsOpeningAnimsEnded() {
		// Checks the same state as IsClosingAnimsEnded, so it also reports true when no animation
		// was ever started.
		if (mAnimState == 2) {
			return true;
		} else {
			return false;
		}
	}
	//-----------------------------------------------
	// GE_MapAnnotation::StartClosingAnims
	//-----------------------------------------------
	public final void StartClosingAnims() 
	{
		// Same reset as opening, but state 1 makes OnTime grow the bands instead of shrinking
		// them.
		mShapeRedUp.SetVisible(true);
		mShapeRedDown.SetVisible(true);
		mTimeToOpen = 0;
		mAnimState = 1;
	}
	//-----------------------------------------------
	// GE_MapAnnotation::IsClosingAnimsEnded
	//-----------------------------------------------
	public final boolean IsClosingAnimsEnded() {
		if (mAnimState == 2) {
			return true;
		} else {
			return false;
		}
	}
	
    //--------------------------------------------
    // GE_MapAnnotation::OnKeyDownOrRepeat
    //--------------------------------------------
    public final boolean OnKeyDownOrRepeat(int keyCode) 
    {
        boolean consumed = false;
        
        // Keys are handled here only while the room is locked and its contents have finished
        // animating. Any other key, and every key outside that state, falls through to the base
        // handler.
        final boolean canProcessEvents = mRoomLocked && mCrimeRoomContents[mCurrentSelectedRoom].IsAnimationFinished();
        
        if (canProcessEvents) 
        {
            switch (keyCode) {
	            case 3: 
	            {
	                consumed = true;
	                // Key codes 3 and 4 activate contents types 1 and 2, key code 1 calls
	                // SelectAnnotations(false), and each case then refreshes the room's icons.
	                mCrimeRoomContents[mCurrentSelectedRoom].SetActive(1);
	                UpdateVisualsContent( mCurrentSelectedRoom);
	                break;
	            }
	            case 4: 
	            {
	            	consumed = true;
	                mCrimeRoomContents[mCurrentSelectedRoom].SetActive(2);
	                UpdateVisualsContent(mCurrentSelectedRoom);
	                break;
	            }
	            case 1: 
	            {
	                consumed = true;
	                mCrimeRoomContents[mCurrentSelectedRoom].SelectAnnotations(false);
	                UpdateVisualsContent( mCurrentSelectedRoom);
	                break;
	            }
	            default:
	            	consumed = false;

            }
        }

        if(!consumed)
        {
        	consumed = super.OnKeyDownOrRepeat(keyCode);
        }
        return consumed;
    }
	

}
