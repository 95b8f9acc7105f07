/*
 * A horizontal scroller whose elements are Selection objects and which keeps at most one of them
 * selected, tracked by mCurrentSelectionIndex, with -1 for none. When a selection reports message
 * -124, OnDefaultMsg moves the index to it. Scroll events step the index, wrapping or stopping at
 * the ends and optionally skipping disabled entries, as set by bits in mFlags. SetSingleSelection
 * is the shared path: it deselects the old entry, scrolls the new one into view, selects it and
 * refreshes the arrows. It also records the applied index in mLastUpdatedSelectionIndex.
 */
package ca.lanredex.flight;

public final class Selector extends Scroller
{
    public static /*Selector*/ Selector Cast (Object /*Selector*/ _this) {
        return (Selector) _this;
    }

public int mCurrentSelectionIndex = -1;
public int mLastUpdatedSelectionIndex = -1;

public Selector()
{
    mIsVertical = false;
}

public final
    int GetNumSelections()
    {
        return mNumElements;
    }

public final
    void SetNumSelections(int /*Int*/ inNumSel)
    {
        mNumElements = inNumSel;
    }

/**
 * These are bits of mFlags, which starts at 1, so by default only skipping of disabled entries is
 * on.
 */
private static final int kFlagSkipDisabledSelection = (1 << 0);
private static final int kFlagLooping = (1 << 1);
private static final int kFlagTakeFocusOnSync = (1 << 2);
private boolean GetSkipDisabledSelection()
{
    return (mFlags & Selector.kFlagSkipDisabledSelection) != 0;
}

private boolean GetTakeFocusOnSync()
{
    return (mFlags & Selector.kFlagTakeFocusOnSync) != 0;
}

public byte mFlags = 1;
private boolean GetLooping()
{
    return (mFlags & Selector.kFlagLooping) != 0;
}

public final
    Selection GetSelectionAt(int /*Int*/ inIndex)
    {
        return Selection.Cast(super.GetElementAt(inIndex));
    }

public final
    Component ForwardFocus()
    {
        // With a selection, focus goes to that entry's own forward target; otherwise it stays on
        // the selector.
        Component result;
        if (mCurrentSelectionIndex == -1)
            result = this;
        else
            result = GetElementAt(mCurrentSelectionIndex).ForwardFocus();
        return result;
    }

private
    void SetSingleSelection(int /*Int*/ inIndex, boolean /*Bool*/ inTakeFocus, boolean /*Bool*/ inUserClick)
    {
        // The public overloads pass inUserClick false and penDown true down to the four-argument
        // form.
        boolean penDown = true;
        SetSingleSelection(inIndex, inTakeFocus, inUserClick, penDown);
    }

public final
    void SetSingleSelection(int /*Int*/ inIndex, boolean /*Bool*/ inTakeFocus)
    {
        boolean inUserClick = false;
        SetSingleSelection(inIndex, inTakeFocus, inUserClick);
    }

public final
    void SetSingleSelection(int /*Int*/ inIndex)
    {
        boolean inTakeFocus = false;
        SetSingleSelection(inIndex, inTakeFocus);
    }

public final
    boolean OnDefaultMsg(Component inSender, int /*Int*/ inMsg, int /*Int*/ inParam)
    {
        // Checks each entry to see whether the sender is that entry or sits inside it. On the
        // first match the index syncs to that entry, focus follows if the flag is set, and the
        // reason is resent as -105. Setting n to mNumElements ends the loop. This path passes
        // false as the entry's inUseReason, so the entry sends no new -124 and the handler does
        // not recurse.
        if ((-124) == inMsg)
        {
            // follow the selection that reported its new state
            for (int /*Int*/ n = 0; n < mNumElements; n++)
            {
                if (GetSelectionAt(n).IsSelfOrAncestorOf(inSender))
                {
                    SetSingleSelection(n, GetTakeFocusOnSync());
                    this.SendMsg(this, -105, inParam);
                    n = mNumElements;
                }
            }
        }

        return super.OnDefaultMsg(inSender, inMsg, inParam);
    }

public final
    void OnScrollEvent(int /*Int*/ inDelta)
    {
        boolean inSelect = true;
        OnScrollEvent(inDelta, inSelect);
    }

private void SetSingleSelection(int /*Int*/ inIndex, boolean /*Bool*/ inTakeFocus, boolean /*Bool*/ inUserClick, boolean /*Bool*/ inPenDown)
{
    // inIndex must be a valid element index; the array access below fails otherwise.
    final int oldSel = mCurrentSelectionIndex;
    mCurrentSelectionIndex = inIndex;

    // deselect last (one may want to deselect & select same selection to reuse focus)
    if (oldSel >= 0 &&
        oldSel != mCurrentSelectionIndex &&
        oldSel < mNumElements)
    {
        ((Selection) mElements[oldSel]).SetSelectedState(false);
    }

    final /*Selection* */Selection selection = (Selection) mElements[mCurrentSelectionIndex];

    mScrollerViewport.ChangeOffsetToShow(selection, false);
    // The user-click flag becomes the entry's inUseReason and the pen-down flag becomes its
    // inUserClick, so -124 is sent only for user-driven changes.
    selection.SetSelectedState(true, inUserClick, inPenDown);
    UpdateArrowsEnabledState();

    if (inTakeFocus)
    {
        selection.TakeFocus();
    }

    mLastUpdatedSelectionIndex = mCurrentSelectionIndex;
}

public final void OnScrollEvent(int /*Int*/ inDelta, boolean /*Bool*/ inUserClick)
{
    // While smooth scrolling is active, the base scroller handles the delta and the index stays
    // unchanged.
    if (mSmoothScrolling > 0)
    {
        super.OnScrollEvent(inDelta, inUserClick);
        return;
    }

    int newSel = mCurrentSelectionIndex;
    int lapStart = -1;

    int nbSelections = mNumElements;
    boolean loop = this.GetLooping();
    boolean skipDisabled = this.GetSkipDisabledSelection();

    // Example with 4 entries, current 3, delta +1: newSel 4 wraps to 0. When looping, 0 is taken
    // unless it is disabled and skipping is on; the search then stops on returning to the current
    // index or to the first wrapped index. When not looping, the wrap is undone back to 3, so the
    // index stays put.
    for (;;)
    {
        newSel += inDelta;
        int unwrappedSel = newSel;

        if (newSel < 0)
        {
            newSel = nbSelections - 1;
        }

        if (newSel >= nbSelections)
        {
            newSel = 0;
        }

        if (loop)
        {
            if (newSel == mCurrentSelectionIndex || newSel == lapStart)
            {
                break;
            }
            if (lapStart == -1)
            {
                lapStart = newSel;
            }
        }
        else
        {
            // Found other end of viewport
            if (newSel != unwrappedSel)
            {
                // This goes below zero only when stepping back from no selection: -2 minus -1
                // gives -1, and the method returns with nothing changed.
                newSel = unwrappedSel - inDelta;

                if (newSel < 0)
                {
                    return;
                }

                // An entry at the edge that is disabled and skipped leaves the current index
                // unchanged.
                if (skipDisabled && !((Selection) mElements[newSel]).mEnabled)
                {
                    newSel = mCurrentSelectionIndex;
                }

                break;
            }
        }

        if (skipDisabled)
        {
            if (((Selection) mElements[newSel]).mEnabled)
            {
                break;
            }
        }
        else
        {
            break;
        }
    }

    // A non-user scroll moves only the index. A user scroll first restores the last applied index,
    // so that SetSingleSelection deselects the entry actually shown as selected.
    if (inUserClick)
    {
        if (mLastUpdatedSelectionIndex != mCurrentSelectionIndex)
        {
            mCurrentSelectionIndex = mLastUpdatedSelectionIndex;
        }

        // Passing false as pen-down makes the entry report reason 0 with -124.
        SetSingleSelection(newSel, true, true, false);
    }
    else
    {
        mCurrentSelectionIndex = newSel;
    }
}

public final void UpdateArrowsEnabledState()
{
    if (mNextArrow == null)
    {
        return;
    }

    if (!GetLooping())
    {
        final int index = mCurrentSelectionIndex;
        int nextIndex = -1;
        int prevIndex = -1;

        // The loop scans from both ends at once: nextIndex ends as the first enabled entry and
        // prevIndex as the last. Example with 5 entries, enabled 1 to 3, and current 3: the next
        // arrow is off (3 < 3) and the previous arrow is on (3 > 1).
        final int lastIndex = mNumElements - 1;
        for ( int i = 0; i < mNumElements; i++ )
        {
            if ( nextIndex == -1 &&
                 ((Selection) mElements[i]).mEnabled )
            {
                nextIndex = i;
            }

            if ( prevIndex == -1 &&
                 ((Selection) mElements[lastIndex - i]).mEnabled )
            {
                prevIndex = lastIndex - i;
            }

            if ( nextIndex != -1 &&
                 prevIndex != -1 )
            {
                break;
            }
        }

        mNextArrow.SetEnabledState( index < prevIndex );
        mPreviousArrow.SetEnabledState( index > nextIndex );
    }
    else
    {
        mNextArrow.SetEnabledState( true );
        mPreviousArrow.SetEnabledState( true );
    }
}

public final boolean IsAppropriateHotkey(int /*Int*/ inHotkeyMessage, int /*Int*/ inCharacter)
{
    final int /*Int*/ nbSelection = mNumElements;
    boolean skipDisabled = GetSkipDisabledSelection();
    
    // The first matching entry is selected with focus as a user click, then pushed, or released
    // for message -121. Because mHotKey is a byte, only characters from -128 to 127 can match.
    for (int /*Int*/ i = 0; i < nbSelection; i++)
    {
        /*Selection* */Selection selection = (Selection) mElements[i];
        
        if (! selection.mEnabled && skipDisabled)
        {
            continue;
        }
        
        if (inCharacter == selection.mHotKey)
        {
            SetSingleSelection(i, true, true, true);

            // Set the pushed state of the selection
            selection.SetPushedState(inHotkeyMessage != -121);

            return true;
        }
    }
    
    return false;
}




public final
    void OnSerialize(Package inPackage)
    {
        super.OnSerialize(inPackage);

        /*int*/ int tmp = 0;
        if (Package.IsReading()) {
            tmp = inPackage.SerializeIntrinsic$134621();
        }
        else {
            mCurrentSelectionIndex = inPackage.SerializeIntrinsic$134621();
        }
        mFlags = inPackage.SerializeIntrinsic$132bd3();
        if(Package.IsReading() && tmp >=0)
        {
            SetSingleSelection(tmp);
        }
    }
}
