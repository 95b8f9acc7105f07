/*
 * Shows a suspect sprite and a weapon sprite under a black title bar, and on a pen tap opens a
 * panel where the player cycles through suspect or weapon entries with selectors and arrow
 * sprites. Load requests three packages and creates the viewport and sprites; GetEntryPoints binds
 * resources from those packages; Init and SetTitle then lay everything out, and SetTitle also
 * builds hidden copies of the title bar used for transitions. SetActive switches between no mode
 * (0), suspect (1) and weapon (2); entering mode from 0, or returning to 0, starts a timed
 * animation that OnTime advances until InitFinishAnimation. Suspect and weapon are stored one
 * above the index that GetSuspect and GetWeapon return, so a stored 0 means none.
 */
package ca.lanredex.flight;

public final class GE_CrimeRoomContents extends GE_GameEntity
{
    // Methods
    //
    
    public void Load()
    {
        // Package
        //
        super.Load();
    
        // Initialization
        //
        mPackage = GameLibrary.GetPackage(5472423);
        // Supplies the selectors, arrow viewports, shapes, panel text and label strings read in
        // GetEntryPoints and UpdateSelectionText.
        mCrimePackage = GameLibrary.GetPackage(2916441);
        // Supplies the left and right arrow sprites.
        mPackageSmallArrows = GameLibrary.GetPackage(557073);
        
        // Members Initialization
        //
        mComponentViewport = new Viewport();
        
        // Sprites start without bitmap or viewport; SetAnnotationBitmap attaches both when a
        // bitmap is given.
        this.mSpriteCharacter = new Sprite();
        this.mSpriteWeapon = new Sprite();
    }
    
    /**
     * Unregisters from global time before clearing members, because UpdateAnimation dereferences
     * the sprites and transition objects nulled below.
     */
    public void Unload()
    {
        // Methods
        //
        UnRegisterInGlobalTime();
        
        // Members Deletion
        //
        if( this.mShapeAnimTransition != null )
        {
            // Each owned display object is detached from its viewport before the reference is
            // dropped; the two sprites also drop their bitmap.
            this.mShapeAnimTransition.SetViewport(null);
            this.mShapeAnimTransition = null;
        }
        
        if( this.mTextAnimTransition != null )
        {
            this.mTextAnimTransition.SetViewport(null);
            this.mTextAnimTransition = null;
        }
        
        if( this.mViewportChangeItems != null )
        {
            this.mViewportChangeItems.SetViewport(null);
            this.mViewportChangeItems = null;
        }
        if( this.mSpriteCharacter != null )
        {
            this.mSpriteCharacter.SetViewport(null);
            this.mSpriteCharacter.SetBitmap(null);
            this.mSpriteCharacter = null;
        }
        
        if( this.mSpriteWeapon != null )
        {
            this.mSpriteWeapon.SetViewport(null);
            this.mSpriteWeapon.SetBitmap(null);
            this.mSpriteWeapon = null;
        }
        
        if( this.mTitle != null )
        {
            this.mTitle.SetViewport(null);
            this.mTitle = null;
        }
        
        // Package
        //
        super.Unload();
        
        // Release Package
        //
        GameLibrary.ReleasePackage(mPackage);
        // Packages are released after super.Unload, mirroring Load where they are requested after
        // super.Load.
        GameLibrary.ReleasePackage(mCrimePackage);
        GameLibrary.ReleasePackage(mPackageSmallArrows);
    }
    
    public boolean IsLoaded()
    {
        // Reports loaded only once all three packages are; GetEntryPoints reads from each of them.
        if (mPackage.IsLoaded() && mCrimePackage.IsLoaded() && mPackageSmallArrows.IsLoaded())
        {
            return true;
        }
        return false;
    }
    
    
    
    /**
     * Returns true only when a suspect or weapon target was hit, so the caller can treat the tap
     * as handled. The suspect test runs first, so a point inside both areas selects suspect.
     */
    public boolean OnPenUp(byte aPenState, short[] aPenPosition)
    {
    
        boolean  lIsEventManaged = false;
        
        
        // && binds tighter than ||, so this is three separate tests: the selector counts only
        // while mLeftArrow is visible, the sprite only while it is visible.
        if(ClueUtils.Contains(mSelectorSuspect, aPenPosition) && mLeftArrow.mVisible
            ||mSpriteCharacter.mVisible && ClueUtils.Contains(mSpriteCharacter, aPenPosition)
            || mLeftArrow.mVisible && ClueUtils.Contains(mLeftArrow, aPenPosition))
        {
            SetActive(1/*CRIME_ROOM_SUSPECT*/);
            lIsEventManaged = true;
        }
        else if(ClueUtils.Contains(mSelectorWeapon, aPenPosition) && mRightArrow.mVisible
            || mSpriteWeapon.mVisible && ClueUtils.Contains(mSpriteWeapon, aPenPosition)
            || mRightArrow.mVisible && ClueUtils.Contains(mRightArrow, aPenPosition))
        {
            SetActive(2/*CRIME_ROOM_WEAPON*/);
            lIsEventManaged = true;
        }        
    
    	
     
        return lIsEventManaged;
    
    }
    
    /**
     * Layout in SetTitle, UpdateAnnotationPosition and the animations reads this viewport's rect;
     * SetTitle builds the title once, so a later SetSize does not move it.
     */
    public void	SetSize(short x, short y, short w, short h)
    {
        mComponentViewport.SetTopLeft(x, y);
        mComponentViewport.SetSize(w, h);
    }
    
    /**
     * Chooses the character sprite unless the type is 2 (weapon). A null bitmap only hides the
     * sprite, keeping its old bitmap and position; a real bitmap attaches it to the component
     * viewport and recomputes its position for the current mode.
     */
    public void	SetAnnotationBitmap(int anAnnotationType, FlBitmap aBitmap)
    {
        Sprite sp = mSpriteCharacter;
        if (anAnnotationType == 2/*CRIME_OBJECT_WEAPON*/)
        {
            sp = mSpriteWeapon;
        }
    
        if (aBitmap != null)
        {
            sp.SetBitmap(aBitmap);
            sp.SetViewport(mComponentViewport);
            sp.SetVisible(true);
    
            UpdateAnnotationPosition(anAnnotationType, sp);
        }
        else
        {
            sp.SetVisible(false);
        }
    }
    
    /**
     * Mode 0 starts the close animation; any other mode reattaches the panel to the parent
     * viewport and centres it horizontally there. Example: component left 10, width 200, panel
     * width 120 gives panel left 10 + 40 = 50; its top sits the black-shape offset above the title
     * bar.
     */
    public void SetActive(int anItemSelection)
    {
        int previousItemSelection = mItemSelection;
        mItemSelection = anItemSelection;
    
        if (mItemSelection == 0/*CRIME_ROOM_NONE*/)
        {
            StartCloseAnimation();
        }
        else
        {
            mViewportChangeItems.SetViewport(mComponentViewport.m_pViewport);
            mViewportChangeItems.SetTopLeft((short)(mComponentViewport.mRect_left + (mComponentViewport.mRect_width - mViewportChangeItems.mRect_width) / 2),
                    (short)(mComponentViewport.mRect_top + mTitleShape.mRect_top - Constants.crimeSceneBlackShapeOffsetYFct()));
    
            // Selectors are re-synced to the stored values; when nothing is chosen (0) the first
            // entry's label is rewritten, using index 1 for the side that is active and 0 for the
            // other.
            mSelectorSuspect.SetSingleSelection(mCurrentSuspect);
            if (mCurrentSuspect == 0)
            {
                UpdateSelectionText(mSelectorSuspect, mCurrentSuspect, true, (mItemSelection == 1/*CRIME_ROOM_SUSPECT*/) ? 1 : 0);
            }
    
            mSelectorWeapon.SetSingleSelection(mCurrentWeapon);
            if (mCurrentWeapon == 0)
            {
                UpdateSelectionText(mSelectorWeapon, mCurrentWeapon, false, (mItemSelection == 1/*CRIME_ROOM_SUSPECT*/) ? 0 : 1);
            }
    
            // Only animates when the previous mode was 0; switching directly between suspect and
            // weapon changes no geometry here.
            StartOpenAnimation(previousItemSelection);
        }
    
        // Sprites snap to their final place only when no animation runs; otherwise UpdateAnimation
        // moves them frame by frame.
        if (IsAnimationFinished())
        {
            UpdateAnnotationPosition(2/*CRIME_OBJECT_WEAPON*/, mSpriteWeapon);
            UpdateAnnotationPosition(1, mSpriteCharacter);
        }
    
        UpdateChangeAnnotations();
    }
    
    /**
     * In a mode: raises the panel, shows only the active side's arrow viewport and shape, moves
     * the title caption into the panel text and hides the title bar. Arrows are reparented to the
     * panel only when both are hidden, then shown per mode and centred in it. Example: panel width
     * 120, arrow 20 wide gives x 50; mArrowsSuspect top 30, height 40, arrow height 20 gives y 40.
     */
    private void UpdateChangeAnnotations( )
    {
        if (mItemSelection != 0/*CRIME_ROOM_NONE*/)
        {
            mViewportChangeItems.BringToFront();
            SetWeaponSelectionEnabled(mItemSelection == 2/*CRIME_ROOM_WEAPON*/);
            SetSuspectSelectionEnabled(mItemSelection == 1/*CRIME_ROOM_SUSPECT*/);
    
            // Copies the caption into a new FlString rather than passing the title's own object.
            FlString title = new FlString(mTitle.GetCaption());
    
            mTextRoomSelection.SetCaption(title);
            mTitle.SetVisible(false);
            mTitleShape.SetVisible(false);
    
            if(mLeftArrow.mVisible == false && mRightArrow.mVisible == false)
            {
                mLeftArrow.SetViewport(mViewportChangeItems);
                mRightArrow.SetViewport(mViewportChangeItems);
            }
    
            if(mLeftArrow.m_pViewport == mViewportChangeItems && mRightArrow.m_pViewport == mViewportChangeItems)
            {
                final boolean aSomethingToSelect = true;
    
                SetLeftRightArrowsState(aSomethingToSelect);
    
                mLeftArrow.SetTopLeft((short)((mViewportChangeItems.mRect_width - mLeftArrow.mRect_width) / 2),
                                       (short)(mArrowsSuspect.mRect_top + ((mArrowsSuspect.mRect_height - mLeftArrow.mRect_height) / 2)));
                mRightArrow.SetTopLeft((short)((mViewportChangeItems.mRect_width - mRightArrow.mRect_width) / 2),
                                       (short)(mArrowsSuspect.mRect_top + ((mArrowsSuspect.mRect_height - mRightArrow.mRect_height) / 2)));
            }
        }
    }
    
    /**
     * Moves the selector one step: up counts toward 6 (suspect) or 9 (weapon) then wraps to 0;
     * down counts toward 0 then wraps to 6 or 9. Index 0 means none. If the scenario reports the
     * resulting entry as absent, the method recurses to skip it; index 0 gives -1 from GetSuspect
     * or GetWeapon, which ends the recursion. Example: weapon down from 0 resets to 9, so
     * GetWeapon gives 8.
     */
    public void SelectAnnotations(boolean up)
    {
        if(mItemSelection != 0/*CRIME_ROOM_NONE*/)
        {
            int stopIndex = 0;
            int incrementIndex = -1;
            int resetIndex = (mItemSelection == 2/*CRIME_ROOM_WEAPON*/) ? 9 : 6;
            if (up)
            {
                stopIndex = (mItemSelection == 2/*CRIME_ROOM_WEAPON*/) ? 9 : 6;
                incrementIndex = 1;
                resetIndex = 0;
            }
    
            if (mItemSelection == 1/*CRIME_ROOM_SUSPECT*/)
            {
                if (mSelectorSuspect.mCurrentSelectionIndex != stopIndex)
                {
                    mSelectorSuspect.SetSingleSelection(mSelectorSuspect.mCurrentSelectionIndex + incrementIndex);
                }
                else
                {
                    mSelectorSuspect.SetSingleSelection(resetIndex);
                }
                // The selector's index becomes the stored value, so it keeps the same one-above
                // encoding.
                mCurrentSuspect = (int)(mSelectorSuspect.mCurrentSelectionIndex );
    
                if(!GameApp.Get().GetScenarioContext().IsSuspectExist(GetSuspect()) && GetSuspect() != -1)
                {
                    SelectAnnotations(up);
                    
                    return;
                }
            }
            else if (mItemSelection == 2/*CRIME_ROOM_WEAPON*/)
            {
                if (mSelectorWeapon.mCurrentSelectionIndex != stopIndex)
                {
                    mSelectorWeapon.SetSingleSelection(mSelectorWeapon.mCurrentSelectionIndex + incrementIndex);
                }
                else
                {
                    mSelectorWeapon.SetSingleSelection(resetIndex);
                }
                mCurrentWeapon = (int)(mSelectorWeapon.mCurrentSelectionIndex );
                
                if(!GameApp.Get().GetScenarioContext().IsWeaponExist(GetWeapon()) && GetWeapon() != -1)
                {
                    SelectAnnotations(up);
                }
            }
        }
    }
    
    /**
     * Stored values are offset by one; a stored 0 yields -1, meaning nothing chosen.
     */
    public int	 GetSuspect()
    {
        return (mCurrentSuspect - 1);
    }
    
    public int	 GetWeapon() {
        return (mCurrentWeapon - 1);
    }
    
    /**
     * Values at or beyond 6 suspects or 9 weapons become -1 and are stored as 0. Example:
     * SetAnnotations(2, 9) stores suspect 3 and weapon 0.
     */
    public void	SetAnnotations(int aSuspect, int aWeapon)
    {
        aSuspect = (aSuspect < 6) ? aSuspect : -1;
        aWeapon = (aWeapon < 9) ? aWeapon : -1;
        mCurrentSuspect = aSuspect + 1;
        mCurrentWeapon = aWeapon + 1;
    }
    
    public boolean IsAnimationFinished()
    {
        if(mAnimationProgress == false)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Runs while registered in global time, from InitStartAnimation until InitFinishAnimation; the
     * argument is used as a time step added to the animation clock.
     */
    public void OnTime(int aTotalTime, int anAppTimeInMS)
    {
        UpdateAnimation(anAppTimeInMS);
    }

    /**
     * Builds the title only on the first call; later calls do not change the caption. The bar
     * spans the viewport width minus a margin on each side, so iOffsetTop holds the bar width, and
     * sits one line plus a bottom margin above the viewport bottom. The text is centred in that
     * span by its measured width. Example: width 200, margin 10, text width 60 gives text x 10 +
     * (180 - 60) / 2 = 70.
     */
    public void	SetTitle(FlString aTitle)
    {
        if(mTitle == null)
        {
            int iOffsetTop, iSpaceX;
    
            // get max title's boundaries
            int  lWidth = mTextFont.GetLineWidth(aTitle);
    
    
            // our title's shape;
    
            // margin X
            iSpaceX = Constants.geCrimeMapMarginWidthFct();
            iOffsetTop = (mComponentViewport.mRect_width - (iSpaceX * 2) );
    
            mTitleShape = new Shape();
            mTitleShape.SetViewport(mComponentViewport);
            mTitleShape.SetColor(Color888.c_init_iii(0, 0, 0));
            mTitleShape.SetTopLeft((short) iSpaceX, 
                    (short) (mComponentViewport.mRect_height -
                            (mTextFont.GetLineHeight() +
                            Constants.geCrimeMapTextMarginBottomFct())));
            mTitleShape.SetSize((short) iOffsetTop, (short) mTextFont.GetLineHeight());
    
            // our title's text
            mTitle = new Text();
            mTitle.SetFont(mTextFont);
            mTitle.SetCaption(aTitle);
            mTitle.SetViewport(mComponentViewport);
            mTitle.SetTopLeft((short)(iSpaceX + ((mComponentViewport.mRect_width - 2 * Constants.geCrimeMapMarginWidthFct() - lWidth) / 2)), 
                    (short)(mComponentViewport.mRect_height - (mTextFont.GetLineHeight() + Constants.geCrimeMapTextMarginBottomFct())));
            mTitle.SetSize(mComponentViewport.mRect_width, (short)mTextFont.GetLineHeight());
    
            // Must follow creation of mTitleShape and mTitle, because the transition copies take
            // their rects.
            SetAnimationTitle(aTitle);
        }
    }
    
    /**
     * Order gives the stacking: viewport, then bar, then text above the bar;
     * UpdateChangeAnnotations then raises the panel when a mode is active.
     */
    public void BringToFront()
    {
        mComponentViewport.BringToFront();
        mTitleShape.BringToFront();
        mTitle.BringToFront();
        UpdateChangeAnnotations();
    }
    
    /**
     * The transition copies live in the component's parent viewport, so component left and top are
     * added to convert the title's local coordinates; they stay hidden until InitStartAnimation.
     */
    private void SetAnimationTitle(FlString aTitle)
    {
        // animation shape (title)
        this.mShapeAnimTransition = new Shape();
    
        this.mShapeAnimTransition.SetViewport(mComponentViewport.m_pViewport);
        this.mShapeAnimTransition.SetVisible(false);
        this.mShapeAnimTransition.SetColor(Color888.c_init_iii(0,0,0));
    
        this.mShapeAnimTransition.SetTopLeft((short)(mComponentViewport.mRect_left + mTitleShape.mRect_left),
                (short)(mComponentViewport.mRect_top + mTitleShape.mRect_top));
        this.mShapeAnimTransition.SetSize(mTitleShape.mRect_width,mTitleShape.mRect_height);
    
    
        // animation text (title)
        this.mTextAnimTransition = new Text();
        this.mTextAnimTransition.SetFont( mTextFont );
        this.mTextAnimTransition.SetCaption(aTitle);
    
        this.mTextAnimTransition.SetViewport(mComponentViewport.m_pViewport);
        this.mTextAnimTransition.SetVisible(false);
    
        this.mTextAnimTransition.SetTopLeft((short)(mComponentViewport.mRect_left + mTitle.mRect_left),
                (short)(mComponentViewport.mRect_top + mTitle.mRect_top));
        this.mTextAnimTransition.SetSize(mTitle.mRect_width, mTitle.GetLineHeight());
    }
    
    /**
     * Acts only when both arrows are children of the panel; false hides both, true shows the right
     * arrow in suspect mode and the left arrow in weapon mode.
     */
    private void SetLeftRightArrowsState(boolean iState)
    {
        if(mLeftArrow.m_pViewport == mViewportChangeItems &&  mRightArrow.m_pViewport == mViewportChangeItems)
        {
            this.mRightArrow.SetVisible(iState && mItemSelection == 1/*CRIME_ROOM_SUSPECT*/);
            this.mLeftArrow.SetVisible(iState && mItemSelection == 2/*CRIME_ROOM_WEAPON*/);
        }
    }
    
    private void SetSuspectSelectionEnabled(boolean iState)
    {
        mArrowsSuspect.SetVisible(iState);
        mShapeSuspect.SetVisible(iState );
    }
    
    private void SetWeaponSelectionEnabled(boolean iState)
    {
        mArrowsWeapon.SetVisible(iState);
        mShapeWeapon.SetVisible(iState);
    }
    
    /**
     * Starts with no mode and nothing chosen; viewports and sprites are created later in Load.
     */
    public GE_CrimeRoomContents(BaseScene aScene)
    {
        super(aScene);
        mItemSelection = 0/*CRIME_ROOM_NONE*/;
        mCurrentSuspect = 0;
        mCurrentWeapon = 0;
    }
    
    /**
     * Clips children to the component viewport; the panel is attached only when a mode is already
     * set. The arrows are placed in the panel but hidden, and only the weapon side's widgets are
     * hidden here.
     */
    public void	Init(Viewport aViewport)
    {
        super.Init(aViewport);
        mComponentViewport.mClipChildren = true;
    
        if(mItemSelection != 0/*CRIME_ROOM_NONE*/)
        {
            mViewportChangeItems.SetViewport(aViewport);
        }
    
        mActive = true;
        mSelectorSuspect.SetSingleSelection(mCurrentSuspect);
        mSelectorWeapon.SetSingleSelection(mCurrentWeapon);
    
        mLeftArrow.SetViewport(mViewportChangeItems);
        mRightArrow.SetViewport(mViewportChangeItems);
    
        SetLeftRightArrowsState(false);
    
        mArrowsSuspect.mPassThrough = false;
        mArrowsWeapon.mPassThrough = false;
        SetWeaponSelectionEnabled(false);
    }
    
    /**
     * Each resource is fetched by its entry index, so the indices must match the package contents;
     * the font comes from the main package.
     */
    public void GetEntryPoints()
    {
        super.GetEntryPoints();
    
        mTextFont = FlFont.Cast$be01453(mPackage.mPackage.GetEntryPoint(2));
    
        mViewportChangeItems = Viewport.Cast$7c352e71(mCrimePackage.mPackage.GetEntryPoint(3));
        mShapeSuspect = Shape.Cast(mCrimePackage.mPackage.GetEntryPoint(4));
        mShapeWeapon = Shape.Cast(mCrimePackage.mPackage.GetEntryPoint(5));
        mArrowsSuspect = Viewport.Cast$7c352e71(mCrimePackage.mPackage.GetEntryPoint(6));
        mArrowsWeapon = Viewport.Cast$7c352e71(mCrimePackage.mPackage.GetEntryPoint(7));
        mSelectorSuspect = Selector.Cast(mCrimePackage.mPackage.GetEntryPoint(8));
        mSelectorWeapon = Selector.Cast(mCrimePackage.mPackage.GetEntryPoint(9));
        mTextRoomSelection = Text.Cast$21bacd23(mCrimePackage.mPackage.GetEntryPoint(10));
        mLeftArrow = Sprite.Cast(mPackageSmallArrows.mPackage.GetEntryPoint(2));
        mRightArrow = Sprite.Cast(mPackageSmallArrows.mPackage.GetEntryPoint(3));
    }
    
    /**
     * Y takes the larger of two bottom offsets, the item height and the selector offset plus
     * sprite height. Closed: suspect centres on a quarter of the width plus half a margin, weapon
     * on three quarters minus half a margin; width 200, sprite 40, margin 10 gives 35 and 125.
     * Open: sprites sit half a panel width apart around the centre; panel 120 gives 50 and 110.
     */
    private void UpdateAnnotationPosition(int anAnnotationType, Sprite anAnnotation)
    {
        int iXCoeff = 1;
        int iX;
        int iYCoeff = 1;
    
    
        if (anAnnotationType == 2/*CRIME_OBJECT_WEAPON*/)
        {
            iXCoeff = -1;
            iYCoeff = 3;
        }
    
        short iY = (short)Utilities.Max(mComponentViewport.mRect_height - Constants.geCrimeMapItemHeightFct(),
                          Constants.crimeSceneSelectorOffsetYFct() + mComponentViewport.mRect_height - anAnnotation.mRect_height);
        
        if(mItemSelection == 0/*CRIME_ROOM_NONE*/)
        {
            iX = ((iYCoeff * mComponentViewport.mRect_width) / 2  - anAnnotation.mRect_width)/2
                                           + iXCoeff * Constants.geCrimeMapMarginWidthFct()/2;
            anAnnotation.SetTopLeft((short) iX , iY);
        }
        else
        {
            iX = (int)((mComponentViewport.mRect_width - (iXCoeff * mViewportChangeItems.mRect_width) / 2 - anAnnotation.mRect_width) / 2);
            anAnnotation.SetTopLeft((short) iX , iY);
        }
    }
    
    /**
     * Only runs when opening from mode 0. The box starts at the title bar in parent coordinates
     * and ends at the panel rect lowered and shortened by the black-shape offset; sprite targets
     * match the open formulas of UpdateAnnotationPosition.
     */
    private void StartOpenAnimation(int aPreviousItemSelection)
    {
        if(aPreviousItemSelection == 0/*CRIME_ROOM_NONE*/)
        {
            mShapeAnimTransition.SetTopLeft((short)(mComponentViewport.mRect_left + mTitleShape.mRect_left),
                    (short)(mComponentViewport.mRect_top + mTitleShape.mRect_top));
            mShapeAnimTransition.SetSize(mTitleShape.mRect_width,mTitleShape.mRect_height);
    
            mOriginBoxOffsetX = mShapeAnimTransition.mRect_left;
            mOriginBoxOffsetY = mShapeAnimTransition.mRect_top;
            mOriginBoxWidth = mShapeAnimTransition.mRect_width;
            mOriginBoxHeight = mShapeAnimTransition.mRect_height;
    
            mProjectedBoxOffsetX = mViewportChangeItems.mRect_left;
            mProjectedBoxOffsetY = (short)(mViewportChangeItems.mRect_top + Constants.crimeSceneBlackShapeOffsetYFct());
            mProjectedBoxWidth = mViewportChangeItems.mRect_width;
            mProjectedBoxHeight = (short)(mViewportChangeItems.mRect_height - Constants.crimeSceneBlackShapeOffsetYFct());
    
            mProjectedSuspectOffsetX = (short)((mComponentViewport.mRect_width - (mViewportChangeItems.mRect_width / 2)- mSpriteCharacter.mRect_width)/2);
            mProjectedWeaponOffsetX = (short)((mComponentViewport.mRect_width + (mViewportChangeItems.mRect_width / 2 ) - mSpriteWeapon.mRect_width)/2);
    
            InitStartAnimation();
        }
    }
    
    /**
     * Reverses the open animation: the target is the title bar. The transition shape is reset to
     * the old origin before the origin fields are overwritten with the panel rect, so these steps
     * cannot be reordered. Sprite targets match the closed formulas of UpdateAnnotationPosition.
     */
    private void StartCloseAnimation()
    {
        mProjectedBoxOffsetX = (short)(mComponentViewport.mRect_left + mTitleShape.mRect_left);
        mProjectedBoxOffsetY = (short)(mComponentViewport.mRect_top + mTitleShape.mRect_top);
        mProjectedBoxWidth = mTitleShape.mRect_width;
        mProjectedBoxHeight = mTitleShape.mRect_height;
    
        mShapeAnimTransition.SetTopLeft(mOriginBoxOffsetX,mOriginBoxOffsetY);
        mShapeAnimTransition.SetSize(mOriginBoxWidth,mOriginBoxHeight);
    
        mOriginBoxOffsetX = mViewportChangeItems.mRect_left;
        mOriginBoxOffsetY = (short)(mViewportChangeItems.mRect_top + Constants.crimeSceneBlackShapeOffsetYFct());
        mOriginBoxWidth = mViewportChangeItems.mRect_width;
        mOriginBoxHeight = (short)(mViewportChangeItems.mRect_height - Constants.crimeSceneBlackShapeOffsetYFct());
    
        mProjectedSuspectOffsetX = (short)(((mComponentViewport.mRect_width/ 2  - mSpriteCharacter.mRect_width)/2) + Constants.geCrimeMapMarginWidthFct()/2);
        mProjectedWeaponOffsetX = (short)((((3 * mComponentViewport.mRect_width ) / 2  - mSpriteWeapon.mRect_width)/2) - Constants.geCrimeMapMarginWidthFct()/2);
    
        InitStartAnimation();
    }
    
    /**
     * Takes the sprites' current x as the start, hides the panel, shows the transition copies on
     * top, resets the clock and starts receiving OnTime.
     */
    private void InitStartAnimation()
    {
        mOriginSuspectOffsetX = mSpriteCharacter.mRect_left;
        mOriginWeaponOffsetX = mSpriteWeapon.mRect_left;
    
        mAnimationProgress = true;
        mViewportChangeItems.SetVisible(false);
        mShapeAnimTransition.SetVisible(true);
        mTextAnimTransition.SetVisible(true);
        mShapeAnimTransition.BringToFront();
        mTextAnimTransition.BringToFront();
    
        mCurrentTimeAnim = 0;
    
        RegisterInGlobalTime();
    }
    
    /**
     * Closing detaches the panel, restores the title bar above everything and hides the arrows;
     * opening only shows the panel. Both clear the flag and stop time updates.
     */
    private void InitFinishAnimation()
    {
        if(mItemSelection == 0/*CRIME_ROOM_NONE*/)
        {
            mViewportChangeItems.SetViewport(null);
            mTitle.SetVisible(true);
            mTitleShape.SetVisible(true);
            SetLeftRightArrowsState(false);
            mTitleShape.BringToFront();
            mTitle.BringToFront();
    
            mShapeAnimTransition.SetVisible(false);
            mTextAnimTransition.SetVisible(false);
        }
        else
        {
            mViewportChangeItems.SetVisible(true);
            mShapeAnimTransition.SetVisible(false);
            mTextAnimTransition.SetVisible(false);
        }
    
        mAnimationProgress = false;
    
        UnRegisterInGlobalTime();
    }
    
    /**
     * The clock is clamped to the duration T, and reaching T ends the animation. Each value is
     * interpolated linearly as origin - (origin - target) * t / T; origin 10, target 50, T 300, t
     * 150 gives 10 - (-40 * 150) / 300 = 30.
     */
    private void UpdateAnimation(int  anAppTimeInMS)
    {
        int iY;
    
        if (mCurrentTimeAnim + anAppTimeInMS < Constants.geCrimeMapTimeToOpenRoomFct())
        {
            mCurrentTimeAnim += anAppTimeInMS;
        }
        else
        {
            // After InitFinishAnimation the rest of this call still applies positions at t = T, so
            // the final layout lands exactly on the targets.
            mCurrentTimeAnim = Constants.geCrimeMapTimeToOpenRoomFct();
            InitFinishAnimation();
        }
    
        // Y is recomputed with the same bottom rule as UpdateAnnotationPosition; only x animates.
        mSpriteCharacter.SetTopLeft((short)(mOriginSuspectOffsetX - ((mOriginSuspectOffsetX - mProjectedSuspectOffsetX) * mCurrentTimeAnim )/ Constants.geCrimeMapTimeToOpenRoomFct()),
                (short)Utilities.Max(mComponentViewport.mRect_height - Constants.geCrimeMapItemHeightFct(),
                    Constants.crimeSceneSelectorOffsetYFct() + mComponentViewport.mRect_height - mSpriteCharacter.mRect_height));
    
        mSpriteWeapon.SetTopLeft((short)(mOriginWeaponOffsetX - ((mOriginWeaponOffsetX - mProjectedWeaponOffsetX) * mCurrentTimeAnim )/ Constants.geCrimeMapTimeToOpenRoomFct()),
                (short)Utilities.Max(mComponentViewport.mRect_height - Constants.geCrimeMapItemHeightFct(),
                    Constants.crimeSceneSelectorOffsetYFct() + mComponentViewport.mRect_height - mSpriteWeapon.mRect_height));
    
        mShapeAnimTransition.SetTopLeft((short)(mOriginBoxOffsetX - ((mOriginBoxOffsetX - mProjectedBoxOffsetX) * mCurrentTimeAnim )/ Constants.geCrimeMapTimeToOpenRoomFct()),
                                (short)(mOriginBoxOffsetY - ((mOriginBoxOffsetY - mProjectedBoxOffsetY) * mCurrentTimeAnim )/ Constants.geCrimeMapTimeToOpenRoomFct()));
        mShapeAnimTransition.SetSize((short)(mOriginBoxWidth  - ((mOriginBoxWidth - mProjectedBoxWidth) * mCurrentTimeAnim )/ Constants.geCrimeMapTimeToOpenRoomFct()),
                                     (short)(mOriginBoxHeight - ((mOriginBoxHeight - mProjectedBoxHeight) * mCurrentTimeAnim )/ Constants.geCrimeMapTimeToOpenRoomFct()));
    
        // Recomputes the box top and adds box height minus text height, so the title text stays
        // aligned to the bottom of the shrinking or growing box while keeping its x.
        iY = mOriginBoxOffsetY - ((mOriginBoxOffsetY - mProjectedBoxOffsetY) * mCurrentTimeAnim )/ Constants.geCrimeMapTimeToOpenRoomFct() +
                        mShapeAnimTransition.mRect_height - mTextAnimTransition.mRect_height;
    
        mTextAnimTransition.SetTopLeft(mTextAnimTransition.mRect_left,(short)iY);
    }
    
    /**
     * The entry's first child is cast to Text. The label comes from the crime package at entry 22
     * plus the index, or 20 plus the index when isPlayerTurn is true; SetActive passes true for
     * the suspect side and false for the weapon side.
     */
    private void UpdateSelectionText(Selector selCombo,
                                          int                selection,
                                          boolean         isPlayerTurn,
                                          int                aPackageEntryPointIdx)
    {
        // get the selection
         Selection component = selCombo.GetSelectionAt(selection);
        Text      item      = (Text)component.GetChild(0);
        FlString   label     = FlString.Cast$50263e8f( mCrimePackage.mPackage.GetEntryPoint(22 + aPackageEntryPointIdx));
    
    
        if (isPlayerTurn)
        {
            label = FlString.Cast$50263e8f( mCrimePackage.mPackage.GetEntryPoint(20 + aPackageEntryPointIdx));
        }
    
        // set the text
        item.SetCaption(label);
    }
    
    
    // Fields
    //
    
    public int	mItemSelection;
    /**
     * Holds selector index, one above the value GetSuspect returns; 0 means none.
     */
    public int	mCurrentSuspect;
    /**
     * Holds selector index, one above the value GetWeapon returns; 0 means none.
     */
    public int	mCurrentWeapon;
    public FlFont mTextFont;
    public boolean		mActive;
    
    public Shape mShapeSuspect;
    
    public Shape mShapeWeapon;
    
    public Viewport mArrowsSuspect;
    
    public Viewport mArrowsWeapon;
    
    public Selector mSelectorSuspect;
    public Selector mSelectorWeapon;
    public Text mTextRoomSelection;
    public Sprite mLeftArrow;
    public Sprite mRightArrow;
    
    public Sprite mSpriteCharacter;
    
    public Sprite mSpriteWeapon;
    
    public Shape mTitleShape;
    public Text mTitle;
    public Viewport mViewportChangeItems;
    public MetaPackage mPackageSmallArrows;
    
    public MetaPackage mCrimePackage;
    
    public Shape mShapeAnimTransition;
    public Text mTextAnimTransition;
    /**
     * True from InitStartAnimation until InitFinishAnimation.
     */
    public boolean mAnimationProgress;
    /**
     * Elapsed animation time in ms, kept between 0 and the open-room duration.
     */
    public int mCurrentTimeAnim;
    /**
     * Start rect of the transition box, in the parent viewport's coordinates.
     */
    public short mOriginBoxOffsetX;
    public short mOriginBoxOffsetY;
    public short mOriginBoxWidth;
    public short mOriginBoxHeight;
    /**
     * Target rect of the transition box, in the same coordinates.
     */
    public short mProjectedBoxOffsetX;
    public short mProjectedBoxOffsetY;
    public short mProjectedBoxWidth;
    public short mProjectedBoxHeight;
    /**
     * Sprite x at the start of the current animation, captured in InitStartAnimation.
     */
    public short mOriginSuspectOffsetX;
    public short mOriginWeaponOffsetX;
    /**
     * Sprite x at the end of the current animation, set by StartOpenAnimation or
     * StartCloseAnimation.
     */
    public short mProjectedSuspectOffsetX;
    public short mProjectedWeaponOffsetX;
    // The entity's viewport and main package are inherited from GE_GameEntity
}
