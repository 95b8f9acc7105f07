/*
 * Draws a zoom frame overlay around a rectangle supplied by the caller. Its parts come from
 * package entry points: a root viewport, a magnifying-glass sprite, left and right arrows, eight
 * frame-piece sprites, a no-entry sprite and a time system for the no-entry animation. SetState
 * shows or hides the root viewport. When the state is visible, UpdateZoom places the frame pieces,
 * the arrows beside the rectangle, the glass below the left arrow and the no-entry sprite at the
 * centre. Load must run before GetEntryPoints, because Load allocates the frame array that
 * GetEntryPoints fills.
 */
package ca.lanredex.flight;

public final class GE_Search extends GE_GameEntity
{
    static final int STATE_ZOOM_INVISIBLE = 0;
    static final int STATE_ZOOM_VISIBLE   = 1;

    public final void Load()
    {
        super.Load();
        mPackage = GameLibrary.GetPackage(1605681);
        // The eight slots stay null until GetEntryPoints casts entry points 5 to 12 into them.
        mFrames = new Sprite[8];
        for (int i=0;i<mFrames.length;i++)
            mFrames[i] = null;
    }
    
    public final void Unload()
    {
        mMagnifyingGlass = null;
        mRightArrow      = null;
        mLeftArrow       = null;
        mSpriteNoEntry   = null;
        mFrames          = null;

        // The time system is stopped before its reference is dropped, so the no-entry animation
        // does not keep running after unload.
        Utilities.StopTimeSystem(mTimeSystemNoEntry);
        mTimeSystemNoEntry = null;

        super.Unload();

        GameLibrary.ReleasePackage(mPackage);
    }
    
    public final boolean IsLoaded()
    {
        return mPackage.IsLoaded();
    }
    
    public final void GetEntryPoints()
    {
        super.GetEntryPoints();
        mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
        mMagnifyingGlass   = Sprite.Cast(mPackage.mPackage.GetEntryPoint(2));
        mLeftArrow         = Selection.Cast(mPackage.mPackage.GetEntryPoint(3));
        mRightArrow        = Selection.Cast(mPackage.mPackage.GetEntryPoint(4));
        for (int i = 0; i < mFrames.length; ++i)
            mFrames[i] = Sprite.Cast(mPackage.mPackage.GetEntryPoint(5 + i));
        // Entry 13 is the no-entry sprite and entry 1 its time system. The numbering matches the
        // package layout used by GetEntryPoints.
        mSpriteNoEntry     = Sprite.Cast(mPackage.mPackage.GetEntryPoint(13));
        mTimeSystemNoEntry = TimeSystem.Cast$3b277f7b(mPackage.mPackage.GetEntryPoint(1));
    }
    
    public GE_Search(BaseScene pIScene)
    {
        super(pIScene);
        mState                  = STATE_ZOOM_INVISIBLE;
        mMagnifyingGlassEnabled = true;
        mDecorationEnabled      = true;
        mNoEntryVisibility      = true;
    }

    public final void Init(Viewport pParent)
    {
        super.Init(pParent);
        // Hidden at init whatever mState holds. SetState(STATE_ZOOM_VISIBLE) is what shows it.
        mComponentViewport.SetVisible(false);

        mSpriteNoEntry.SetVisible(false);
        mMagnifyingGlass.SetVisible(false);
    }

    public final void SetState(int newState)
    {
        mState = newState;

        if (mState == STATE_ZOOM_INVISIBLE)
        {
            mComponentViewport.SetVisible(false);
        }
        else
        {
            mComponentViewport.SetVisible(true);
        }
    }

    public final void SetVisibilityDecoration(boolean pActivation)
    {
        mDecorationEnabled      = pActivation;
        // This also sets the glass-enabled flag that UpdateZoom reads and writes back. Passing
        // true here is how the glass gets turned back on after a no-entry update cleared it.
        mMagnifyingGlassEnabled = pActivation;
        mLeftArrow.SetVisible(pActivation);
        mRightArrow.SetVisible(pActivation);
    }

    public final void SetPassThroughTouchShields(boolean pActivation)
    {
        // Passing true marks both arrows as pass-through, the same field GE_NavTab sets on locked
        // tabs.
        mLeftArrow.mPassThrough = pActivation;
        mRightArrow.mPassThrough = pActivation;
    }

    public final void StartNoEntryAnims()
    {
        Utilities.StartTimeSystem(mTimeSystemNoEntry);
    }

    public final void StopNoEntryAnims()
    {
        Utilities.StopTimeSystem(mTimeSystemNoEntry);
    }

    public final boolean IsNoEntryAnimsEnded()
    {
        // The animation counts as ended once the time system's total time reaches 500.
        return (mTimeSystemNoEntry.mTotalTime >= 500);
    }

    public final boolean Contains(short[] point)
    {
        short x = Vector2_short.GetX_(point);
        short y = Vector2_short.GetY_(point);
        
        // A point hits if it is inside the glass, or inside the box from frame 0's top-left to
        // frame 7's top-left, with both bounds inclusive.
        return ((ClueUtils.Contains(mMagnifyingGlass, point)) ||
               ((Vector2_short.GetX_(mFrames[0].GetAbsoluteTopLeft()) <= x) &&
                (Vector2_short.GetY_(mFrames[0].GetAbsoluteTopLeft()) <= y) &&
                (Vector2_short.GetX_(mFrames[7].GetAbsoluteTopLeft()) >= x) &&
                (Vector2_short.GetY_(mFrames[7].GetAbsoluteTopLeft()) >= y)));
    }


    public final void UpdateZoom(short inLeft, short inTop, short inWidth, short inHeight, int arrowMode, boolean pNoEntry)
    {
        boolean bEnable;

        if (mState == STATE_ZOOM_VISIBLE)
        {
        short top = inTop;
            
            // When the parent viewport's top plus inTop is negative, the arrows use the
            // component's top minus the parent's top instead of inTop.
            if (mComponentViewport.m_pViewport.mRect_top + inTop < 0)
                top = (short)(mComponentViewport.mRect_top - mComponentViewport.m_pViewport.mRect_top);

            // The left arrow overlaps the frame by 3 pixels, and the right arrow starts exactly at
            // the frame's right edge.
            mLeftArrow.SetTopLeft( (short)(inLeft - mLeftArrow.mRect_width + 3), top);
            mRightArrow.SetTopLeft((short)(inLeft + inWidth + 0),      top);
            if(mDecorationEnabled == true)
            {
                // Mode 0 shows both arrows, 1 only the left, 2 only the right. Any other value
                // leaves their visibility as it was.
                switch (arrowMode)
                {
                // Both arrows activated
                case 0:
                    mLeftArrow.SetVisible(true);
                    mRightArrow.SetVisible(true);
                    break;
                // Left arrow only
                case 1:
                    mLeftArrow.SetVisible(true);
                    mRightArrow.SetVisible(false);
                    break;
                // Right arrow only
                case 2:
                    mLeftArrow.SetVisible(false);
                    mRightArrow.SetVisible(true);
                    break;
                default:
                    break;
                }
            }
            // Bring to front all frame line
            for( int i = 0; i < 8; i++)
                mFrames[i].BringToFront();

            //___Set all of the individual frame lines correctly..
            mFrames[0].SetTopLeft( inLeft, inTop);
            // Frames 0 to 2 form the top row, 3 and 4 the sides and 5 to 7 the bottom row. Only
            // the middle pieces are resized. With inWidth 100 and 10-wide corners, frame 1 is 80
            // wide at inLeft+10 and frame 2 sits at inLeft+90.
            mFrames[1].SetTopLeft( (short)(inLeft + mFrames[0].mRect_width), inTop);
            mFrames[1].SetSize( (short)(inWidth - mFrames[0].mRect_width - mFrames[2].mRect_width), mFrames[1].mRect_height);
            mFrames[2].SetTopLeft( (short)(inLeft + mFrames[0].mRect_width + mFrames[1].mRect_width), inTop);

            mFrames[3].SetTopLeft( inLeft,                           (short)(inTop + mFrames[0].mRect_height));
            // The side heights leave out the top corner and the bottom-right corner heights. With
            // inHeight 100 and 10-high corners, each side is 80 high.
            mFrames[3].SetSize(    mFrames[3].mRect_width, (short)(inHeight - mFrames[0].mRect_height - mFrames[7].mRect_height));
            mFrames[4].SetTopLeft( (short)(inLeft + inWidth - mFrames[4].mRect_width), (short)(inTop + mFrames[2].mRect_height));
            mFrames[4].SetSize(    mFrames[4].mRect_width, (short)(inHeight - mFrames[2].mRect_height - mFrames[7].mRect_height));

            mFrames[5].SetTopLeft( inLeft, (short)(inTop + mFrames[0].mRect_height + mFrames[3].mRect_height));
            mFrames[6].SetTopLeft(     (short)(inLeft  + mFrames[5].mRect_width),
                                       (short)(inTop   + mFrames[0].mRect_height
                                                       + mFrames[3].mRect_height));
            mFrames[6].SetSize( (short)(inWidth    - mFrames[5].mRect_width  - mFrames[7].mRect_width),
                                mFrames[6].mRect_height);
            mFrames[7].SetTopLeft( (short)(inLeft + mFrames[5].mRect_width + mFrames[6].mRect_width),
                                       (short)(inTop + mFrames[0].mRect_height + mFrames[3].mRect_height));

            // Bring to front loop cursor
            mMagnifyingGlass.BringToFront();

            // The result is stored back, so a single call with pNoEntry true keeps the glass
            // disabled until SetVisibilityDecoration(true).
            bEnable = ((!pNoEntry) && mMagnifyingGlassEnabled);

            mMagnifyingGlassEnabled = bEnable;
            mMagnifyingGlass.SetVisible(bEnable);
            {
                final short    cMaxCursorSize     = 25;
                // must start below the arrow (at least)
                final short margin = mLeftArrow.mRect_height;
                // The glass's top is placed margin+25 above the frame bottom, but no higher than
                // margin below the frame top. With inTop 0 and margin 20: inHeight 100 gives 55,
                // and inHeight 50 gives 5, which is raised to 20.
                short cursorTop = (short)(inTop + inHeight - (margin + cMaxCursorSize));
                if (cursorTop < (short)(inTop + margin))
                    cursorTop = (short)(inTop + margin);
                // The glass sits 21 pixels left of the frame, clamped at 0.
                final short left = (short)(inLeft - 21);
                mMagnifyingGlass.SetTopLeft(left < 0 ? 0 : left, cursorTop);
            }
            // The no-entry sprite is moved into the glass's viewport before being raised, so it
            // draws above the glass.
            mSpriteNoEntry.SetViewport(mMagnifyingGlass.m_pViewport);
            mSpriteNoEntry.BringToFront();

            // The sprite is shown only while the time system's total is still zero, and it is
            // centred in the frame. With inWidth 100 and a 20-wide sprite, its left is inLeft+40.
            mSpriteNoEntry.SetVisible(mNoEntryVisibility && pNoEntry && mTimeSystemNoEntry.mTotalTime == 0);
            mSpriteNoEntry.SetTopLeft((short)(inLeft + ((inWidth - mSpriteNoEntry.mRect_width)/2)), (short)(inTop + ((inHeight - mSpriteNoEntry.mRect_height)/2)));
        }
        // The root viewport is brought to front even in the invisible state.
        mComponentViewport.BringToFront();
    }

// class data members
    public int mState;
    public Sprite mMagnifyingGlass;
    public Selection mLeftArrow;
    public Selection mRightArrow;
    public Sprite mSpriteNoEntry;
    public boolean mMagnifyingGlassEnabled;
    public boolean mDecorationEnabled;
    public boolean mNoEntryVisibility;

    public Sprite  mFrames[] = null;

    public TimeSystem mTimeSystemNoEntry;

}
