/*
 * Scrolls one child component inside the viewport, either wrapping continuously or sliding back
 * and forth, horizontally or vertically. OnTime runs a small state machine of stopped, pausing and
 * scrolling. While scrolling it turns accumulated ticks into pixels, moves the position fields and
 * calls Invalidate; the back-and-forth modes drop into pausing at each end. OnDraw clips to the
 * overlap of the current clip and the viewport. It shifts the display context's cumulative offset
 * by the negated positions, draws the child once, or twice in wrap modes, then undoes the shift
 * and restores the clip.
 */
package ca.lanredex.flight;

public final class Ticker extends Viewport {
    /**
     * Scroll offsets of the first copy of mTickingComponent; OnDraw subtracts them, so growing
     * values move the content left or up.
     */
    public int mPos1x;
    public int mPos1y;
    /**
     * Offsets of the second copy, which only wrap modes 0 and 1 move and draw.
     */
    public int mPos2x;
    public int mPos2y;

    public boolean mTickingForced;
    public boolean mTickingUserForced;
    /**
     * When false, OnTime does nothing and OnDraw draws the child once at the viewport's left edge
     * without scrolling.
     */
    public boolean mTickingRequired;

    public Component mTickingComponent;

    // 0: horizontal wrap, 1: vertical wrap, 2: horizontal back and forth, 3: vertical back and forth
    public int mTickMovement;

    public int mPauseTimeMs;
    /**
     * Speed scaled by 1024: one step moves elapsed ticks times this value divided by 1024 pixels,
     * so 50 ticks at 2048 moves 100 pixels.
     */
    public int mTickPixelPerSecond;

    public int mPauseTimeElapsed;
    public int mDeltaTimeElapsed;

    // 0: stopped, 1: pausing, 2: scrolling
    public int mState;
    public boolean mGoingForward;
    public boolean mInitialWait;
    public short mInitialTickingComponentLeftPosition;
    public short mInitialTickingComponentTopPosition;
    /**
     * Pulls in the wrap restart point: a wrapped copy resets to minus (viewport size minus this
     * offset).
     */
    public int mTickingStartPositionOffset;

    public Ticker() {
        super();
        mState = 0;
        mTickMovement = 0;
        // Starts at the 50-tick threshold so the first scrolling call moves at once instead of
        // waiting.
        mDeltaTimeElapsed = 50;
        mGoingForward = true;
        mInitialWait = true;
    }

    //Controllable
    public final void OnTime(int aTotalTime, int aDeltaTicks) {
        // The constructor leaves mState at 0, so nothing moves until it is set to 1 or 2.
        if (mState == 0 || !mTickingRequired)
            return;

        if (mState == 2) {
            mDeltaTimeElapsed += aDeltaTicks;
            // Movement is batched into steps of at least 50 ticks; smaller deltas only accumulate.
            if (mDeltaTimeElapsed < 50) {
                return;
            }

            int aDeltaDistance = mDeltaTimeElapsed * mTickPixelPerSecond / 1024;

            if (mTickMovement == 0) {
                mPos1x += aDeltaDistance;
                mPos2x += aDeltaDistance;
                // The wrap limit is twice (component width plus the pixels covered during one
                // pause) minus the restart distance. Example: width 200, pause 1000, speed 1024,
                // viewport 100 and offset 0 give 2300, and a copy passing it jumps back to -100,
                // dropping any overshoot.
                int aTotalDistance = (mTickingComponent.mRect_width + mPauseTimeMs * mTickPixelPerSecond / 1024) * 2
                        - (mRect_width - mTickingStartPositionOffset);

                if (mPos1x > aTotalDistance) {
                    mPos1x = -(mRect_width - mTickingStartPositionOffset);
                }

                if (mPos2x > aTotalDistance) {
                    mPos2x = -(mRect_width - mTickingStartPositionOffset);
                }
            } else if (mTickMovement == 2) {
                // The forward target is the component width minus the viewport width, for example
                // 300 and 100 give 200; with mTickingForced it stays 0.
                int aTotalDistance = 0;
                if (mGoingForward) {
                    mPos1x += aDeltaDistance;
                    if (!mTickingForced)
                        aTotalDistance = mTickingComponent.mRect_width - mRect_width;
                    if (mPos1x >= aTotalDistance) {
                        mPos1x = aTotalDistance;
                        // Reaching an end clamps the position and switches to pausing.
                        mState = 1;
                    }
                } else {
                    mPos1x -= aDeltaDistance;
                    // The backward target is 0, or the component width minus the viewport width
                    // with mTickingForced, so forcing swaps the two ends.
                    if (mTickingForced)
                        aTotalDistance = -mRect_width + mTickingComponent.mRect_width;
                    if (mPos1x <= aTotalDistance) {
                        mPos1x = aTotalDistance;
                        mState = 1;
                    }
                }
            } else if (mTickMovement == 1) {
                // Vertical wrap repeats mode 0 with heights and the y positions.
                mPos1y += aDeltaDistance;
                mPos2y += aDeltaDistance;
                int aTotalDistance = (mTickingComponent.mRect_height + mPauseTimeMs * mTickPixelPerSecond / 1024) * 2
                        - (mRect_height - mTickingStartPositionOffset);

                if (mPos1y > aTotalDistance) {
                    mPos1y = -(mRect_height - mTickingStartPositionOffset);
                }

                if (mPos2y > aTotalDistance) {
                    mPos2y = -(mRect_height - mTickingStartPositionOffset);
                }
            } else if (mTickMovement == 3) {
                // Vertical back-and-forth repeats mode 2 with heights and mPos1y.
                int aTotalDistance = 0;
                if (mGoingForward) {
                    mPos1y += aDeltaDistance;
                    if (!mTickingForced)
                        aTotalDistance = mTickingComponent.mRect_height - mRect_height;
                    if (mPos1y >= aTotalDistance) {
                        mPos1y = aTotalDistance;
                        mState = 1;
                    }
                } else {
                    mPos1y -= aDeltaDistance;
                    if (mTickingForced)
                        aTotalDistance = -mRect_height + mTickingComponent.mRect_height;
                    if (mPos1y <= aTotalDistance) {
                        mPos1y = aTotalDistance;
                        mState = 1;
                    }
                }
            }

            // Cleared after every step, so after a pause the next move again waits for 50 ticks.
            mDeltaTimeElapsed = 0;
            // Calls the host Invalidate routine on this ticker after each movement step.
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(this);
        } else {
            if (mState == 1) {
                mPauseTimeElapsed += aDeltaTicks;
                // The pause ends once accumulated ticks reach mPauseTimeMs; the first pause keeps
                // the direction and each later one reverses it.
                if (mPauseTimeElapsed >= mPauseTimeMs) {
                    mPauseTimeElapsed = 0;
                    mState = 2;
                    if (mInitialWait)
                        mInitialWait = false;
                    else
                        mGoingForward = !mGoingForward;
                }
            }
        }
    }

    // Viewport
    public final void OnDraw(DisplayContext aDisplayContext) {
        // Save the current clipping rectangle.
        short aClipRect_left = StaticHost0.ca_lanredex_flight_DisplayContext_GetClippingRectLeft_SB(aDisplayContext);
        short aClipRect_top = StaticHost0.ca_lanredex_flight_DisplayContext_GetClippingRectTop_SB(aDisplayContext);
        short aClipRect_width = aDisplayContext.mClipRect_width;
        short aClipRect_height = aDisplayContext.mClipRect_height;

        // Aim for the intersection with the viewport boundaries.
        short aNewRectLeft = mRect_left;
        short aNewRectTop = mRect_top;
        short aNewRectWidth = mRect_width;
        short aNewRectHeight = mRect_height;
        // Right and bottom edges are summed as int so they do not wrap at 16 bits before the
        // comparisons.
        int aRight = aClipRect_left + aClipRect_width;
        int aBottom = aClipRect_top + aClipRect_height;
        int aViewportRight = aNewRectLeft + aNewRectWidth;
        int aViewportBottom = aNewRectTop + aNewRectHeight;

        // Intersects the saved clip with the viewport. Example: clip 0,0,240,320 and viewport
        // 10,300,100,40 keep left 10, top 300 and right 110, and clamp bottom to 320, giving
        // height 20.
        if (aClipRect_left > aNewRectLeft) {
            aNewRectLeft = aClipRect_left;
        }
        if (aClipRect_top > aNewRectTop) {
            aNewRectTop = aClipRect_top;
        }
        if (aRight < aViewportRight) {
            aViewportRight = aRight;
        }
        if (aBottom < aViewportBottom) {
            aViewportBottom = aBottom;
        }

        aNewRectWidth = (short) (aViewportRight - aNewRectLeft);
        aNewRectHeight = (short) (aViewportBottom - aNewRectTop);

        // An empty or inverted overlap skips drawing and leaves the clip unchanged.
        if (aNewRectWidth > 0 && aNewRectHeight > 0) {
            StaticHost0.ca_lanredex_flight_DisplayContext_SetClippingRect_SB(aNewRectLeft, aNewRectTop, aNewRectWidth,
                    aNewRectHeight, aDisplayContext);

            // Now universal coordinates are specified in Viewport-space.
            if (mTickingRequired) {

                // Shift by the negated first position, draw, then add it back so the context
                // leaves with its original offset; the casts keep the arithmetic in 16 bits.
                aDisplayContext.mCumulativeOffsetX = (short) ((short) -mPos1x + aDisplayContext.mCumulativeOffsetX);
                aDisplayContext.mCumulativeOffsetY += (short) -mPos1y;
                mTickingComponent.OnDraw(aDisplayContext);
                aDisplayContext.mCumulativeOffsetX = (short) ((short) mPos1x + aDisplayContext.mCumulativeOffsetX);
                aDisplayContext.mCumulativeOffsetY += (short) mPos1y;

                // Only the wrap modes draw the second copy.
                if (mTickMovement == 0 || mTickMovement == 1) {
                    aDisplayContext.mCumulativeOffsetX = (short) ((short) -mPos2x + aDisplayContext.mCumulativeOffsetX);
                    aDisplayContext.mCumulativeOffsetY += (short) -mPos2y;
                    mTickingComponent.OnDraw(aDisplayContext);
                    aDisplayContext.mCumulativeOffsetX = (short) ((short) mPos2x + aDisplayContext.mCumulativeOffsetX);
                    aDisplayContext.mCumulativeOffsetY += (short) mPos2y;
                }
            } else {
                // Without scrolling only the X offset moves, by the viewport's left edge, and is
                // undone after drawing.
                aDisplayContext.mCumulativeOffsetX = (short) (mRect_left + aDisplayContext.mCumulativeOffsetX);
                mTickingComponent.OnDraw(aDisplayContext);
                aDisplayContext.mCumulativeOffsetX = (short) ((short) -mRect_left + aDisplayContext.mCumulativeOffsetX);
            }

            // Restores the clip saved at entry so drawing after this viewport is not limited to
            // it.
            StaticHost0.ca_lanredex_flight_DisplayContext_SetClippingRect_SB(aClipRect_left, aClipRect_top,
                    aClipRect_width, aClipRect_height, aDisplayContext);
        }
    }
}
