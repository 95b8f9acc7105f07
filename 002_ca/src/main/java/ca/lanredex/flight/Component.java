/*
 * Base class for rectangular UI elements arranged in a tree. Each component's parent is the
 * Viewport in m_pViewport, and its rectangle is relative to that parent. Position queries and
 * messages walk up this parent chain: absolute coordinates add each parent's position minus its
 * scroll offset, and SendMsg offers a message to each ancestor until one accepts it. A component
 * counts as attached only when the chain ends at the FlApplication instance. Geometry and
 * visibility setters invalidate before and after a change, so both the old and the new area are
 * marked dirty. ControlValue and OnSerialize expose the rectangle and the flags to controllers and
 * packages.
 */
package ca.lanredex.flight;

public abstract class Component extends TimeControlled
{

    /**
     * The rectangle is in the parent's coordinate space; width and height are extents, so the last
     * covered pixel is left + width - 1.
     */
    public short       mRect_left;
    public short       mRect_top;
    public short       mRect_width;
    public short       mRect_height;
    
    /**
     * Hidden components skip invalidation and hit testing.
     */
    public boolean     mVisible     = true;
    /**
     * The constructor sets this to true, so a new component is ignored by hit testing until the
     * flag is cleared.
     */
    public boolean     mPassThrough;
    public Component      m_pPreviousSibling;
    public Viewport       m_pViewport;

    public abstract void OnDraw(DisplayContext pContext);
    
    public final boolean IsPassThrough()
    {
        if (mPassThrough)
        {
            return true;
        }
        return false;
    }

    

    public Component()
    {
        mPassThrough = true;
    }


    /**
     * The point must be in the parent's coordinates, like mRect_left and mRect_top. Returns null
     * when the component is pass-through, hidden or missed.
     */
    public Component GetHitTestComponent(short x, short y)
    {
        if (!(this.IsPassThrough()) && (this.mVisible) && (this.HitTest(x, y)))
        {
            return this;
        }
        return null;
    }

    /**
     * A plain checked cast; an object that is not a Component throws ClassCastException.
     */
    public static Component Cast$202d8de5(Object pInst)
    {
         return (Component)pInst;
    }

    /**
     * The old parent is notified while the link still exists, so IsAttached can still reach its
     * root. The new link is set before UpdateAttach(true) for the same reason.
     */
    public final void SetViewport(Viewport pParent)
    {
        Viewport pOldParent = m_pViewport;
        if (pOldParent != null)
        {
            /* detach from parent*/
            UpdateAttach(false);
            pOldParent.RemoveChild(this);
        }

        m_pViewport = pParent;
        if (pParent != null)
        {
            /* add to new parent*/
            pParent.AddChild(this);
            UpdateAttach(true);
        }
    }


    public final void TakeFocus()
    {
         FlApplication pApp = FlApplication.GetInstance();
         pApp.SetCurrentFocus(this);
    }
    
    
    /**
     * Sends message -128 up the chain, with 1 when focus is gained and 0 when it is lost.
     */
    public final void OnFocusChange(boolean bIsFocused)
    {
        SendMsg(this, -128,(bIsFocused?1 : 0));
    }
    
    public Component ForwardFocus()
    {
        return this;
    }

    
    /**
     * True when the focused component is this one or lies inside it; this is found by walking up
     * from the focused component.
     */
    public final boolean DescendentOrSelfHasFocus()
    {
        FlApplication pApp = FlApplication.GetInstance();
        return IsSelfOrAncestorOf(pApp.mComponentWithFocus);
    }


    public final boolean IsSelfOrAncestorOf(Component pOther)
    {
        while (pOther != null)
        {
            if (pOther == this)
            {
                return true;
            }
            pOther = pOther.m_pViewport;
        }
        return false;
    }

    /**
     * Counts this component too: one inside a viewport that sits directly under the application
     * gives 3.
     */
    public final int GetDepth()
    {
        Component pCur  = this;
        int       curI = 0;

        do
        {
            ++curI;
            pCur = pCur.m_pViewport;
        }
        while (pCur != null);
        return curI;
    }

    /**
     * At each level OnMsg runs first and OnDefaultMsg second. The first true stops the walk; a
     * message nobody handles ends at the root.
     */
    public final void SendMsg(Component pSender, int i32Message, int i32Param)
    {
        Component        pCur = this;

        do
        {
            if (pCur.OnMsg(pSender,i32Message, i32Param))
            {
                break;
            }
            if (pCur.OnDefaultMsg(pSender,i32Message, i32Param))
            {
                break;
            }
            pCur = pCur.m_pViewport;
        }
        while (pCur != null);
    }
    
    public boolean OnMsg(Component pSender, int i32Message, int i32Param)
    {
        return false;
    }

    public boolean OnDefaultMsg(Component pSender, int i32Message, int i32Param)
    {
        return false;
    }

    /**
     * Invalidating before and after the change marks both the old and the new rectangle dirty.
     */
    public final void SetRect(short x, short y,
                              short iWidth, short iHeight)
    {
        Invalidate();

        mRect_left   = x;
        mRect_top    = y;
        mRect_width  = iWidth;
        mRect_height = iHeight;

        OnRectChange();

        Invalidate();
    }

    public final void SetTopLeft(short x, short y)
    {
        Invalidate();

        mRect_left = x;
        mRect_top = y;

        OnRectChange();
        Invalidate();
    }

    public void OnRectChange()
    {
    }


    public void OnVisibilityChange()
    {
    }


    /**
     * Example: top 5 under a parent whose absolute top is 20 and whose mOffsetY is 3 gives 5 + 20
     * - 3 = 22. The result is cut to a short.
     */
    public final short GetAbsoluteTop()
    {
        Viewport pParent = this.m_pViewport;
        return (pParent == null) ? mRect_top : 
             (short)((mRect_top + pParent.GetAbsoluteTop() - pParent.mOffsetY));
    }

    public final short GetAbsoluteLeft()
    {
        Viewport pParent = this.m_pViewport;
        return (pParent == null) ? mRect_left : 
              (short)((mRect_left + pParent.GetAbsoluteLeft() - pParent.mOffsetX));
    }

    /**
     * The edge is inclusive: top 10 with height 4 gives 13.
     */
    public final short GetBottom()
    {
        return  (short) (this.mRect_top + this.mRect_height - 1);
    }

    public final short GetRight()
    {
        return (short) (this.mRect_left + this.mRect_width - 1);
    }

    public final void SetSize(short x, short y)
    {
        Invalidate();

        mRect_width  = x;
        mRect_height = y;

        OnRectChange();
        Invalidate();
    }

    /**
     * FlApplication itself is a component and sits at the root of the tree.
     */
    public final/*Boolean32*/boolean IsAttached()
    {

        Component pCurrent = this;
        Component pRoot;

        /* walk up to the topmost ancestor */
        do
        {
            pRoot    = pCurrent;
            pCurrent = (pCurrent.m_pViewport);
        }
        while (pCurrent != null);

        FlApplication pApp = FlApplication.GetInstance();
        if (pRoot == pApp)
        {
            return true;
        }
        return false;
    }

    public final void UpdateAttach(boolean bAttach)
    {
        if (IsAttached())
        {
            Invalidate();
            OnAttach(bAttach);
        }
    }
    /**
     * On detach, if this component holds the focus, the application takes the focus back. Focus
     * held by a descendant is not checked here.
     */
    public void OnAttach(boolean bAttach)
    {
        if (!bAttach)
        {
            FlApplication pApplication = FlApplication.GetInstance();
            if (pApplication.mComponentWithFocus == this)
            {
                pApplication.TakeFocus();
            }
        }
    }

    /**
     * Only visible components are registered as dirty, which is why SetVisible invalidates on both
     * sides of the flag change.
     */
    public final void Invalidate()
    {
        if (mVisible)
        {
            DisplayManager.GetMainDisplayContext().AddDirtyComponent(this);
        }
    }

    public final void SetVisible(/*Boolean32*/boolean bVisible)
    {
        if (this.mVisible != bVisible)
        {
            Invalidate();
            this.mVisible = bVisible;

            OnVisibilityChange();
            Invalidate();
        }
    }

    /**
     * Requires a parent; with no viewport this throws NullPointerException.
     */
    public final void BringToFront()
    {
        Viewport pParent = this.m_pViewport;
        pParent.BringComponentToFront(this);
        Invalidate();
    }

    public final void SendToBack()
    {
        final Viewport pParent = this.m_pViewport;
        pParent.SendComponentToBack(this);
        Invalidate();
    }

    /**
     * Points the global pen tracker back at the application.
     */
    public static void ReleasePen()
    {
        FrameworkGlobals.GetInstance().penTracker = FrameworkGlobals.GetInstance().application;
    }
    
    public final boolean HitTest(short x, short y)
    {
        return FlRect.Contains(mRect_left, mRect_top, mRect_width, mRect_height, x, y);
    }
    

    public final short[] GetSize()
    {
        return Vector2_short.c_init_ss(mRect_width, mRect_height);
    }

    public final short[] GetTopLeft()
    {
        return Vector2_short.c_init_ss(mRect_left, mRect_top);
    }

    public final short[] GetAbsoluteTopLeft()
    {
        return Vector2_short.c_init_ss(GetAbsoluteLeft(), GetAbsoluteTop());
    }

    /**
     * Reads four shorts in the order left, top, width, height, then a flag byte in which bit 0
     * sets mVisible and bit 1 sets mPassThrough. A byte of 3 therefore gives a visible,
     * pass-through component. The read order must match the package data.
     */
    public void OnSerialize(Package pPackage)
    {
        this.mRect_left   = pPackage.SerializeIntrinsic$136bb5();
        this.mRect_top    = pPackage.SerializeIntrinsic$136bb5();
        this.mRect_width  = pPackage.SerializeIntrinsic$136bb5();
        this.mRect_height = pPackage.SerializeIntrinsic$136bb5();

        final byte bFlags      = pPackage.SerializeIntrinsic$132bd3();
        this.mVisible      = (bFlags&0x01) != 0;
        this.mPassThrough  = (bFlags&0x02) != 0;
    }

    /**
     * Id 1 is the top-left corner, 2 the size, 3 the size kept centred, 4 the full rectangle and 5
     * visibility; other ids go to TimeControlled.
     */
    public void ControlValue(/*UInt32*/ int i32Id,
                             /*Boolean32*/ boolean bIsSetOperation, Controller pCtrl)
    {
        if (bIsSetOperation)
        {
            short p2Value[] = null;
            short valueX = 0;
            short valueY = 0;
            if (i32Id == 1 ||
              i32Id == 2 ||
              i32Id == 3)
            {
                valueX = pCtrl.GetCoord2ValueX();
                valueY = pCtrl.GetCoord2ValueY();
            }
            switch (i32Id)
            {
            case 1:
                SetTopLeft(valueX, valueY);
                return;
            case 2:
                SetSize(valueX, valueY);
                return;
            case 3:
                // Resizes about the current centre: left 10, width 20 and a new width of 8 give 10
                // + 10 - 4 = 16.
                SetRect((short)(this.mRect_left + (this.mRect_width >> 1) -
                                                 (valueX >> 1)),
                        (short)(this.mRect_top + (this.mRect_height >> 1) -
                                                 (valueY >> 1)),
                         valueX, valueY);
                return;
            case 4:
                p2Value = pCtrl.GetRectValue();
                SetRect(FlRect.GetLeft_(p2Value), FlRect.GetTop_(p2Value),
                        FlRect.GetWidth_(p2Value), FlRect.GetHeight_(p2Value));
                return;
            case 5:
                SetVisible(pCtrl.GetBoolValue());
                return;
            default:
                break;
            }
        }
        else
        {
            switch (i32Id)
            {
            case 1:
                pCtrl.SetValue(this.mRect_left, this.mRect_top);
                return;
            case 2:
            // Reading id 3 returns the size, the same as id 2.
            case 3:
                pCtrl.SetValue(this.mRect_width, this.mRect_height);
                return;
            case 4:
                pCtrl.SetValue(this.mRect_left, this.mRect_top, this.mRect_width, this.mRect_height);
                return;
            case 5:
                pCtrl.SetValue(this.mVisible);
                return;
            default:
                break;
            }
        }
        super.ControlValue(i32Id, bIsSetOperation, pCtrl);
    }

}
