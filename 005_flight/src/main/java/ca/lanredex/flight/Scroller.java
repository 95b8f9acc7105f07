/*
 * A viewport that scrolls an inner viewport across a list of components along one axis, with
 * optional previous and next arrow selections. OnSerialize reads the arrows, inner viewport, axis
 * flags and element pointers from a package, then resets the scroller. OnDefaultMsg turns
 * directional and arrow messages into calls to OnScrollEvent, which finds the first element still
 * needing an offset change in that direction, moves the viewport and then refreshes the arrows
 * through UpdateArrowsEnabledState. While mArrowBehaviorCameFromScroller is set, arrow press
 * messages with parameter 1 or 2 do not scroll.
 */
package ca.lanredex.flight;

public class Scroller extends Viewport {
    /**
     * Capacity is mMaxNumElements; only the first mNumElements entries are filled.
     */
    public Component[] mElements;
    public Viewport mScrollerViewport;
    public Selection mNextArrow;
    public Selection mPreviousArrow;
    public int mNumElements;
    public int mMaxNumElements;
    /**
     * Picks which offset component is tested: index 1 when vertical, index 0 otherwise.
     */
    public boolean mIsVertical = true;
    public boolean mIsViewportCentered;
    public boolean mArrowBehaviorCameFromScroller;

    /**
     * Enables the previous arrow when the first element needs a negative offset change along the
     * axis, and the next arrow when the last element needs a positive one; for example, vertical
     * with {0, -12} for the first element enables previous. Does nothing without a next arrow or
     * without elements.
     */
    public void UpdateArrowsEnabledState() {
        if (this.mNextArrow == null || this.mNumElements <= 0) {
            return;
        }

        short[] offsetDelta = new short[2];

        Viewport firstRowViewport = this.mScrollerViewport;
        Viewport localViewport = firstRowViewport;
        Component firstElement = StaticHost0.ca_lanredex_flight_Scroller_GetFirstElement_SB(this);
        StaticHost0.ca_lanredex_flight_Viewport_GetRequiredOffsetChange_SB(offsetDelta, firstElement, false, localViewport);

        // Only the offset change along the scroll axis is tested here.
        boolean canScrollUp = offsetDelta[this.mIsVertical ? 1 : 0] < 0;
        Selection previousArrow = this.mPreviousArrow;
        StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(canScrollUp, previousArrow);

        Viewport lastRowViewport = this.mScrollerViewport;
        localViewport = lastRowViewport;
        Component lastElement = StaticHost0.ca_lanredex_flight_Scroller_GetLastElement_SB(this);
        // The same array is reused, so this call overwrites the result for the first element.
        StaticHost0.ca_lanredex_flight_Viewport_GetRequiredOffsetChange_SB(offsetDelta, lastElement, true, localViewport);

        boolean canScrollDown = offsetDelta[this.mIsVertical ? 1 : 0] > 0;
        Selection nextArrow = this.mNextArrow;
        StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(canScrollDown, nextArrow);
    }

    public void OnScrollEvent(int scrollDirection) {
        OnScrollEvent(scrollDirection, true);
    }

    /**
     * Direction 1 searches forward for the first visible element needing a positive change along
     * the axis; any other value searches backward for the last visible one needing a negative
     * change. When no element qualifies, nothing moves, the arrows are not refreshed and no
     * message is sent.
     */
    public void OnScrollEvent(int scrollDirection, boolean broadcastScrollerInvalidated) {
        int targetIndex = -1;

        short[] offsetDelta = new short[2];

        Component[] elements = this.mElements;
        Component[] localElements = elements;
        int localNumElements = this.mNumElements;

        if (scrollDirection == 1) {
            for (int i = 0; i < localNumElements; ++i) {
                Viewport scrollerViewport = this.mScrollerViewport;
                Viewport localViewport = scrollerViewport;
                Component currentElement = localElements[i];
                Component localElement = currentElement;
                StaticHost0.ca_lanredex_flight_Viewport_GetRequiredOffsetChange_SB(offsetDelta, localElement, true, localViewport);

                if (this.mIsVertical) {
                    if (offsetDelta[1] > 0 && localElement.mVisible) {
                        targetIndex = i;
                        break;
                    }
                } else {
                    if (offsetDelta[0] > 0 && localElement.mVisible) {
                        targetIndex = i;
                        break;
                    }
                }
            }
        } else {
            for (int i = localNumElements - 1; i >= 0; --i) {
                Viewport scrollerViewport = this.mScrollerViewport;
                Viewport localViewport = scrollerViewport;
                Component currentElement = localElements[i];
                Component localElement = currentElement;
                StaticHost0.ca_lanredex_flight_Viewport_GetRequiredOffsetChange_SB(offsetDelta, localElement, false, localViewport);

                if (this.mIsVertical) {
                    if (offsetDelta[1] < 0 && localElement.mVisible != false) {
                        targetIndex = i;
                        break;
                    }
                } else {
                    if (offsetDelta[0] < 0 && localElement.mVisible) {
                        targetIndex = i;
                        break;
                    }
                }
            }
        }

        if (targetIndex >= 0) {
            int scrollerIndex = targetIndex;
            Component[] elementsArray = localElements;
            Viewport scrollerViewport = this.mScrollerViewport;

            if (elementsArray[scrollerIndex] instanceof Text) {
                // Text scrolls by one line at a time
                int offsetStep = scrollDirection * (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(((Text) elementsArray[scrollerIndex]).mFont);
                // The step goes only into the second offset component; with line height 14 and
                // direction -1 the offset changes by -14.
                StaticHost0.ca_lanredex_flight_Viewport_OffsetBy_SB((short) 0, (short) offsetStep, scrollerViewport);
            } else {
                // Passes true when scrolling forward, the same flag the forward search used.
                StaticHost0.ca_lanredex_flight_Viewport_ChangeOffsetToShow_SB(elementsArray[scrollerIndex], scrollDirection == 1, scrollerViewport);
            }

            UpdateArrowsEnabledState();
            // After any move the scroller sends message -105 with parameter 0 to itself.
            StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(this, -105, 0, this);
        }
    }

    /**
     * The base version matches no hotkey; OnDefaultMsg asks it only when a directional message
     * maps to no direction, and true there consumes the message.
     */
    public boolean IsAppropriateHotkey(int keyPressed, int keyGroup) {
        return false;
    }

    /**
     * Reads in a fixed stream order that must match the package data: next arrow, previous arrow,
     * inner viewport, two byte flags (nonzero is true), element count, capacity, then one pointer
     * per counted element.
     */
    @Override
    public void OnSerialize(Package pkg) {
        super.OnSerialize(pkg);

        this.mNextArrow = (Selection) StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 97, true, false, pkg);
        this.mPreviousArrow = (Selection) StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 97, true, false, pkg);
        this.mScrollerViewport = (Viewport) StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 68, true, false, pkg);
        this.mIsVertical = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(pkg.mStream) != 0;
        this.mIsViewportCentered = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(pkg.mStream) != 0;
        this.mNumElements = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB(pkg.mStream);
        this.mMaxNumElements = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB(pkg.mStream);

        int localMaxNumElements = this.mMaxNumElements;
        // The array is sized by capacity, so the count must not exceed it; slots past the count
        // stay null.
        this.mElements = new Component[localMaxNumElements];
        int i = 0;

        while (i < this.mNumElements) {
            Component element = (Component) StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 67, true, false, pkg);
            this.mElements[i] = element;
            ++i;
        }

        // The reset runs after all elements are read, so it sees the full list.
        StaticHost0.ca_lanredex_flight_Scroller_ResetScroller_SB(this);
    }

    @Override
    public boolean OnDefaultMsg(Component sendingComponent, int messageId, int parameter) {
        // Only message -108 clears this; the other handled messages return directly, and unhandled
        // ones reach the superclass.
        boolean keepPassingMessage = true;

        if (messageId == -108) {
            StaticHost0.ca_lanredex_flight_Scroller_ResetScroller_SB(this);
            keepPassingMessage = false;
        } else if (messageId == -128) {
            if (this.mNextArrow != null) {
                boolean isHighlighted = parameter != 0;
                StaticHost0.ca_lanredex_flight_Selection_SetSelectedState_SB(isHighlighted, false, true, this.mNextArrow);
                StaticHost0.ca_lanredex_flight_Selection_SetSelectedState_SB(isHighlighted, false, true, this.mPreviousArrow);
            }
            return false;
        } else if (messageId == -125) {
            Component senderComponent = sendingComponent;
            Component localSender = senderComponent;

            // The sender counts as an arrow when IsSelfOrAncestorOf holds for it. Parameters 0 or
            // 3 on an arrow send -105 with 1; parameters 1 or 2 scroll forward for the next arrow
            // and backward for the previous one.
            boolean isNextArrowHighlighted = this.mNextArrow != null && StaticHost0.ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(localSender, this.mNextArrow);
            boolean isPreviousArrowHighlighted = this.mPreviousArrow != null && StaticHost0.ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(localSender, this.mPreviousArrow);

            if (parameter == 0 || parameter == 3) {
                if (isNextArrowHighlighted || isPreviousArrowHighlighted) {
                    Scroller scroller = this;
                    Scroller localScroller = scroller;
                    StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(localScroller, -105, 1, localScroller);
                }
            } else if ((parameter == 1 || parameter == 2) && !this.mArrowBehaviorCameFromScroller) {
                if (isNextArrowHighlighted) {
                    OnScrollEvent(1);
                } else if (isPreviousArrowHighlighted) {
                    OnScrollEvent(-1);
                }
            }
        } else if (messageId == -121 || messageId == -120 || messageId == -119) {
            // Vertical maps parameter 1 to -1 and 2 to 1; horizontal maps 3 to -1 and 4 to 1; any
            // other value leaves 0.
            int scrollDirection = 0;

            if (this.mIsVertical) {
                if (parameter == 1) {
                    scrollDirection = -1;
                } else if (parameter == 2) {
                    scrollDirection = 1;
                }
            } else {
                if (parameter == 3) {
                    scrollDirection = -1;
                } else if (parameter == 4) {
                    scrollDirection = 1;
                }
            }

            if (scrollDirection != 0) {
                // With no elements, the message is consumed without any effect.
                if (this.mNumElements <= 0) {
                    return true;
                }

                if (this.mNextArrow != null) {
                    Scroller scroller = this;
                    Scroller localScroller = scroller;

                    // The arrow for the direction is set pushed for -120 and -119 and not pushed
                    // for -121, and the flag keeps that same value.
                    Selection arrow = scrollDirection == 1 ? localScroller.mNextArrow : localScroller.mPreviousArrow;
                    localScroller.mArrowBehaviorCameFromScroller = -121 != messageId;
                    StaticHost0.ca_lanredex_flight_Selection_SetPushedState_SB(localScroller.mArrowBehaviorCameFromScroller, arrow);
                } else if (messageId == -121) {
                    Scroller scroller = this;
                    Scroller localScroller2 = scroller;
                    StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(localScroller2, -105, 1, localScroller2);
                }

                // Only -119 scrolls; -120 and -121 just update the arrow or send -105.
                if (messageId == -119) {
                    OnScrollEvent(scrollDirection);
                }

                return true;
            } else if (IsAppropriateHotkey(messageId, parameter)) {
                return true;
            }
        }

        if (keepPassingMessage == false) {
            return true;
        }

        return super.OnDefaultMsg(sendingComponent, messageId, parameter);
    }
}
