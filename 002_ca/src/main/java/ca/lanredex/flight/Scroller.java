/*
 * A viewport that scrolls an inner viewport along one axis over an ordered table of element
 * components, with optional next and previous arrow selections. Content bounds come from the first
 * and last elements that are visible and inside the inner viewport; total size, scroll position
 * and the scrollbar ratio derive from them. Key, arrow and focus messages arrive through
 * OnDefaultMsg and become OnScrollEvent steps that offset the inner viewport. Each step refreshes
 * the arrows and sends message -105 to itself. OnSerialize rebuilds the table and, when reading,
 * resets the scroll position.
 */
package ca.lanredex.flight;

public class Scroller extends Viewport
{
    /**
     * With no elements only the arrows are refreshed. Otherwise the flag is true when the content
     * is longer than the window along the axis. A centered scroller whose content fits is offset
     * by minus half the leftover: window 200, first top 10 and last bottom 150 give 40, so the
     * offset is -20. Every other case aligns the first element with the window's start.
     */
    public final void ResetScroller()
    {
        boolean isTransitioning = false;
        short targetScrollPosition = 0;
        Viewport pScrollerViewport = mScrollerViewport;
        if(mNumElements > 0)
        {
            Component pFirst = GetFirstElement();
            Component pLast = GetLastElement();
            int totalScrollableSize = 0;
            if(mIsVertical)
            {
                totalScrollableSize = GetVerticalTotalScrollingSize();
                isTransitioning = totalScrollableSize > pScrollerViewport.mRect_height;
            }
            else
            {
                totalScrollableSize = GetHorizontalTotalScrollingSize();
                isTransitioning = totalScrollableSize > pScrollerViewport.mRect_width;
            }
            // Both current offsets are read first, so only the scrolling axis changes.
            targetScrollPosition = pScrollerViewport.mOffsetX;
            short targetVerticalPosition = pScrollerViewport.mOffsetY;
            if((mIsViewportCentered) && !isTransitioning)
            {
                if(mIsVertical)
                {
                    totalScrollableSize = (pScrollerViewport.mRect_height - pFirst.mRect_top - pLast.GetBottom());
                    targetVerticalPosition = (short)(-(totalScrollableSize / 2));
                }
                else
                {
                    totalScrollableSize = (pScrollerViewport.mRect_width - pFirst.mRect_left - pLast.GetRight());
                    targetScrollPosition = (short)(-(totalScrollableSize / 2));
                }
            }
            else
            {
                if(mIsVertical)
                {
                    targetVerticalPosition = (pFirst.mRect_top);
                }
                else
                {
                    targetScrollPosition = (pFirst.mRect_left);
                }
            }
            pScrollerViewport.OffsetTo(targetScrollPosition,targetVerticalPosition);
        }
        UpdateScroller();
    }

    public final Component[] AllocComponentTable()
    {
        return new Component[mMaxNumElements];
    }

    /**
     * Only the component along the scroll axis is checked. Previous is enabled while the first
     * element lies before the window; next is enabled while the last lies past it.
     */
    public void UpdateArrowsEnabledState()
    {
        // Nothing is done without a next arrow, and the previous arrow is then used without its
        // own check, so both are expected to be set together. With no elements the enabled states
        // stay as they were.
        if(mNextArrow != null)
        {
            if(mNumElements > 0)
            {
                short[] vectOffset = Vector2_short.c_init_();
                mScrollerViewport.GetRequiredOffsetChange(vectOffset, GetFirstElement(), false);
                if((mIsVertical ? Vector2_short.GetY_(vectOffset) : Vector2_short.GetX_(vectOffset)) < 0)
                {
                    mPreviousArrow.SetEnabledState(true);
                }
                else
                {
                    mPreviousArrow.SetEnabledState(false);
                }
                mScrollerViewport.GetRequiredOffsetChange(vectOffset, GetLastElement(), true);
                if((mIsVertical ? Vector2_short.GetY_(vectOffset) : Vector2_short.GetX_(vectOffset)) > 0)
                {
                    mNextArrow.SetEnabledState(true);
                }
                else
                {
                    mNextArrow.SetEnabledState(false);
                }
            }
        }
    }

    /**
     * Both arrows show as selected for any nonzero focus reason and as unselected for 0.
     */
    public final void FocusGained(int reason)
    {
        if(mNextArrow != null)
        {
            mNextArrow.SetSelectedState(0 != reason);
            mPreviousArrow.SetSelectedState(0 != reason);
        }
    }

    /**
     * Visibility is decided before enabled state; both read the current offset.
     */
    public final void UpdateScroller()
    {
        CheckIfArrowsAreNeeded();
        UpdateArrowsEnabledState();
    }

    /**
     * Arrows are hidden when there are no elements, or when neither the first nor the last element
     * needs any offset change on either axis to be shown. Otherwise both arrows are shown.
     */
    public final void CheckIfArrowsAreNeeded()
    {
        if(mNextArrow != null)
        {
            boolean arrowsVisible = false;
            if (mNumElements > 0)
            {
                short[] resultVector = Vector2_short.c_init_();
                mScrollerViewport.GetRequiredOffsetChange(resultVector, GetFirstElement(), false);
                boolean isHorizontalAtTop = (Vector2_short.GetX_(resultVector) == 0);
                boolean isVerticalAtTop = (Vector2_short.GetY_(resultVector) == 0);
                mScrollerViewport.GetRequiredOffsetChange(resultVector, GetLastElement(), true);
                boolean isHorizontalAtBottom = (Vector2_short.GetX_(resultVector) == 0);
                boolean isVerticalAtBottom = (Vector2_short.GetY_(resultVector) == 0);
                
                boolean topLeftCheck = isHorizontalAtTop && isVerticalAtTop;
                boolean bottomRightCheck = isHorizontalAtBottom && isVerticalAtBottom;
                if(topLeftCheck && bottomRightCheck)
                {
                    arrowsVisible = false;
                }
                else
                {
                    arrowsVisible = true;
                }
            }
            mNextArrow.SetVisible(arrowsVisible);
            mPreviousArrow.SetVisible(arrowsVisible);
        }
    }

    /**
     * Always false here; an override returning true makes OnDefaultMsg consume the message.
     */
    public boolean IsAppropriateHotkey(int commandId, int param)
    {
        return false;
    }

    /**
     * Direction 1 searches forward for the first visible element that needs a positive offset
     * change to be shown. Any other value searches backward for the last one needing a negative
     * change. If none is found, nothing moves and nothing is sent.
     */
    public void OnScrollEvent(int scrollDirection, boolean fullScroll)
    {
        short[] changeVector = Vector2_short.c_init_();
        int targetElementIndex = -1;
        short scrollingAmount = 0;
        Component[] pElements = mElements;
        if(scrollDirection == 1)
        {
            for(int i = 0; i < mNumElements; i++)
            {
                mScrollerViewport.GetRequiredOffsetChange(changeVector, pElements[i], true);
                if((mIsVertical && Vector2_short.GetY_(changeVector) > 0) || (!mIsVertical && Vector2_short.GetX_(changeVector) > 0))
                {
                    if(pElements[i].mVisible)
                    {
                        targetElementIndex = i;
                        break;
                    }
                }
            }
        }
        else
        {
            for(int i = mNumElements - 1; i >= 0; i--)
            {
                mScrollerViewport.GetRequiredOffsetChange(changeVector, pElements[i], false);
                if((mIsVertical && Vector2_short.GetY_(changeVector) < 0) || (!mIsVertical && Vector2_short.GetX_(changeVector) < 0))
                {
                    if(pElements[i].mVisible)
                    {
                        targetElementIndex = i;
                        break;
                    }
                }
            }
        }
        if(targetElementIndex >= 0)
        {
            short smoothScrollingAmount = mSmoothScrolling;
            short remainingScrollDistance = 0;
            // Remaining distance is the current offset when going back. Going forward it is total
            // minus offset plus window, e.g. total 500, offset 300 and window 150 leave 50.
            if(scrollDirection < 0)
            {
                remainingScrollDistance = GetScrollingPosition();
            }
            else
            {
                remainingScrollDistance = (short)(GetTotalScrollingSize() - (GetScrollingPosition() + GetVisibleWindowSize()));
            }
            // A set smooth-scrolling step moves by that amount along the axis, capped at the
            // remaining distance.
            if(smoothScrollingAmount > 0)
            {
                if(smoothScrollingAmount > remainingScrollDistance)
                {
                    smoothScrollingAmount = remainingScrollDistance;
                }
                scrollingAmount = (short)(smoothScrollingAmount * scrollDirection);
                if(mIsVertical)
                {
                    mScrollerViewport.OffsetBy((short)0,scrollingAmount);
                }
                else
                {
                    mScrollerViewport.OffsetBy(scrollingAmount,(short)0);
                }
            }
            else if(pElements[targetElementIndex] instanceof Text)
            {
                // Text elements scroll by one line height, capped the same way, and this offset is
                // always applied vertically.
                short lineHeight = ((Text)(pElements[targetElementIndex])).GetLineHeight();
                if(lineHeight > remainingScrollDistance)
                {
                    lineHeight = remainingScrollDistance;
                }
                mScrollerViewport.OffsetBy((short)0,(short)(scrollDirection * lineHeight));
            }
            else
            {
                // Any other element is brought into view, passing whether the scroll goes forward.
                mScrollerViewport.ChangeOffsetToShow(pElements[targetElementIndex],scrollDirection == 1);
            }
            UpdateArrowsEnabledState();
            // Every actual scroll refreshes enabled states and sends -105 with param 0; arrow
            // visibility is not rechecked here.
            SendMsg(this,-105,0);
        }
    }

    public void OnScrollEvent(int scrollDirection)
    {
        OnScrollEvent(scrollDirection,true);
    }

    /**
     * The scrolled amount is the negated change needed to show the first element. The other value
     * is total size minus window size. Both are fixed point, and F32.Div_F32i combines them into
     * the ratio Scrollbar multiplies by its free track length. Content that fits the window yields
     * zero.
     */
    public final int GetScrollbarRatio()
    {
        Component pFirst = GetFirstElement();
        short[] changeVector = Vector2_short.c_init_();
        mScrollerViewport.GetRequiredOffsetChange(changeVector, pFirst, false);
        int totalSize = 0;
        int scrolledAmount = 0;
        int visibleSize = 0;
        if(mIsVertical)
        {
            totalSize = GetVerticalTotalScrollingSize();
            if(mScrollerViewport.mRect_height >= totalSize)
            {
                return F32.Zero();
            }
            scrolledAmount = F32.c_init_ii(-Vector2_short.GetY_(changeVector));
            visibleSize = F32.c_init_ii(totalSize - mScrollerViewport.mRect_height);
        }
        else
        {
            totalSize = GetHorizontalTotalScrollingSize();
            if(mScrollerViewport.mRect_width >= totalSize)
            {
                return F32.Zero();
            }
            scrolledAmount = F32.c_init_ii(-Vector2_short.GetX_(changeVector));
            visibleSize = F32.c_init_ii(totalSize - mScrollerViewport.mRect_width);
        }
        return F32.Div_F32i(visibleSize, 16, scrolledAmount);
    }

    public final short GetScrollingPosition()
    {
        if(mIsVertical)
        {
            return ((Viewport)(mScrollerViewport)).mOffsetY;
        }
        return mScrollerViewport.mOffsetX;
    }

    public final short GetVisibleWindowSize()
    {
        if(mIsVertical)
        {
            return mScrollerViewport.mRect_height;
        }
        return mScrollerViewport.mRect_width;
    }

    public final short GetTotalScrollingSize()
    {
        if(mIsVertical)
        {
            return GetVerticalTotalScrollingSize();
        }
        return GetHorizontalTotalScrollingSize();
    }

    /**
     * -108 resets and is consumed. -128 updates arrow selection and returns false without reaching
     * the base class. -125 is arrow feedback, whose sender counts when an arrow is it or its
     * ancestor. Everything not returned early goes to the base class.
     */
    public boolean OnDefaultMsg(Component pSender, int MsgId, int param)
    {
        if(MsgId == -108)
        {
            ResetScroller();
            return true;
        }
        if(MsgId == -128)
        {
            FocusGained(param);
            return false;
        }
        if(MsgId == -125)
        {
            boolean nextArrowInvolved = false;
            if(mNextArrow != null && mNextArrow.IsSelfOrAncestorOf(pSender))
            {
                nextArrowInvolved = true;
            }
            boolean previousArrowInvolved = false;
            if(mPreviousArrow != null && mPreviousArrow.IsSelfOrAncestorOf(pSender))
            {
                previousArrowInvolved = true;
            }
            // Params 0 or 3 from an arrow send -105 with param 1. Params 1 or 2 scroll only while
            // the last key-driven push did not come from this scroller.
            if(((0 == param || 3 == param) && (nextArrowInvolved || previousArrowInvolved)))
            {
                SendMsg(this,-105,1);                
            }
            else if((1 == param || 2 == param) && !mArrowBehaviorCameFromScroller)
            {
                if(nextArrowInvolved)
                {
                    OnScrollEvent(1);
                }
                else if(previousArrowInvolved)
                {
                    OnScrollEvent(-1);
                }
            }
        }
        else
        {
            // For a vertical scroller param 1 means backward and 2 forward; for a horizontal one
            // the same holds for 3 and 4. Other params fall through to the hotkey check.
            if(MsgId == -121 || MsgId == -120 || MsgId == -119)
            {
                int direction = 0;
                if(mIsVertical)
                {
                    if(param == 1)
                    {
                        direction = -1;
                    }
                    else if(param == 2)
                    {
                        direction = 1;
                    }
                }
                else
                {
                    if(param == 3)
                    {
                        direction = -1;
                    }
                    else if(param == 4)
                    {
                        direction = 1;
                    }
                }
                if(direction != 0)
                {
                    // A directional message with no elements is consumed without effect.
                    if(mNumElements <= 0)
                    {
                        return true;
                    }
                    if(mNextArrow != null)
                    {
                        Selection pArrow;
                        if(direction == 1)
                        {
                            pArrow = mNextArrow;
                        }
                        else
                        {
                            pArrow = mPreviousArrow;
                        }
                        // True for -120 and -119 and false for -121. While it is set, the -125
                        // handler does not scroll for params 1 or 2.
                        mArrowBehaviorCameFromScroller = -121 != MsgId;
                        pArrow.SetPushedState(mArrowBehaviorCameFromScroller);
                    }
                    else if(-121 == MsgId)
                    {
                        SendMsg(this,-105,1);
                    }
                    // Only -119 scrolls here; -120 and -121 are consumed after updating the
                    // arrows.
                    if(MsgId == -119)
                    {
                        OnScrollEvent(direction);
                        return true;
                    } else {
                        return true;
                    }
                }
                if(IsAppropriateHotkey(MsgId,param) == true)
                {
                    return true;
                }
            }
        }
        return super.OnDefaultMsg(pSender, MsgId, param);
    }

    public static Scroller Cast$53993db7(Object obj)
    {
        return (Scroller)obj;
    }

    /**
     * Reallocates the table at the new capacity and keeps the leading elements that fit. Shrinking
     * 8 elements to capacity 5 keeps indexes 0 to 4 and sets the count to 5.
     */
    public final void SetMaxNumElements(int maxNumElements)
    {
        mMaxNumElements = maxNumElements;
        Component[] pNewElements = AllocComponentTable();
        int elementsCopied = 0;
        if(mMaxNumElements < mNumElements)
        {
            elementsCopied = mMaxNumElements;
        }
        else
        {
            elementsCopied = mNumElements;
        }
        for(int i = 0; i < elementsCopied; i++)
        {
            pNewElements[i] = mElements[i];
        }
        mElements = pNewElements;
        mNumElements = elementsCopied;
    }

    /**
     * Only the slot is written; mNumElements is not changed.
     */
    public final void SetElementAt(int index, Component pElement)
    {
        mElements[index] = pElement;
    }

    public final Component GetElementAt(int index)
    {
        return mElements[index];
    }

    /**
     * Scans backward for the last element that is visible and whose viewport is the inner viewport
     * or lies inside it. With no match it falls back to the last used slot, or to slot 0 when the
     * count is zero.
     */
    public final Component GetLastElement()
    {
        Component[] pElements = mElements;
        for(int i = mNumElements - 1; i >= 0; i--)
        {
            if(pElements[i].mVisible && mScrollerViewport.IsSelfOrAncestorOf(pElements[i].m_pViewport))
            {
                return pElements[i];
            }
        }
        return pElements[(mNumElements > 0) ? (mNumElements - 1) : 0];
    }

    /**
     * Same rule scanning forward, falling back to slot 0.
     */
    public final Component GetFirstElement()
    {
        Component[] pElements = mElements;
        for(int i = 0; i < mNumElements; i++)
        {
            if(pElements[i].mVisible && mScrollerViewport.IsSelfOrAncestorOf(pElements[i].m_pViewport))
            {
                return pElements[i];
            }
        }
        return pElements[0];
    }

    public final short GetHorizontalTotalScrollingSize()
    {
        Component pLast = GetLastElement();
        // The span runs from the first element's absolute left to the last element's absolute
        // right, truncated to short; left 20 and a last element at 300 with width 40 give 320.
        short totalSize = (short)((pLast.GetAbsoluteLeft() + pLast.mRect_width) - GetFirstElement().GetAbsoluteLeft());
        return totalSize;
    }

    public final short GetVerticalTotalScrollingSize()
    {
        Component pLast = GetLastElement();
        short totalSize = (short)((pLast.GetAbsoluteTop() + pLast.mRect_height) - GetFirstElement().GetAbsoluteTop());
        return totalSize;
    }

    public void OnSerialize(Package pPackage)
    {
        super.OnSerialize(pPackage);
        // The call order here is the package layout: arrows, inner viewport, two flags, count,
        // capacity, smooth step, then one pointer per counted element.
        mNextArrow = Selection.Cast(pPackage.SerializePointer((byte)0x61, true, false));
        mPreviousArrow = Selection.Cast(pPackage.SerializePointer((byte)0x61, true, false));
        mScrollerViewport = Viewport.Cast$7c352e71(pPackage.SerializePointer((byte)0x44, true, false));
        mIsVertical = pPackage.SerializeIntrinsic$138603();
        mIsViewportCentered = pPackage.SerializeIntrinsic$138603();
        mNumElements = pPackage.SerializeIntrinsic$134621();
        mMaxNumElements = pPackage.SerializeIntrinsic$134621();
        mSmoothScrolling = pPackage.SerializeIntrinsic$136bb5();
        // The table is reallocated at capacity on every call, so the count must not exceed the
        // capacity just read.
        mElements = AllocComponentTable();
        for(int i = 0; i < mNumElements; i++)
        {
            Component pElement = Component.Cast$202d8de5(pPackage.SerializePointer((byte)0x43, true, false));
            mElements[i] = pElement;
        }
        if(Package.IsReading())
        {
            // On read, the scroll position is reset from the freshly loaded elements.
            ResetScroller();
        }
    }

    public Viewport mScrollerViewport;
    /**
     * Vertical by default; selects which rect dimension and offset component each method uses.
     */
    public boolean mIsVertical = true;
    public boolean mIsViewportCentered;
    /**
     * Per-event scroll step; 0 or less scrolls by text line or by bringing an element into view
     * instead.
     */
    public short mSmoothScrolling;
    public Component mElements[];
    /**
     * Number of used leading slots in mElements.
     */
    public int mNumElements;
    public int mMaxNumElements;
    public boolean mArrowBehaviorCameFromScroller;
    public Selection mNextArrow;
    public Selection mPreviousArrow;

}
