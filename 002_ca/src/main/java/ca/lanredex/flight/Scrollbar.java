/*
 * Keeps a track viewport and its first child, the knob, in step with an attached Scroller. The
 * track is sized from the scroller's arrow viewport, and both parts are shown only when the
 * scroller has elements whose total size exceeds the visible window. The knob's top follows the
 * scroller's fixed-point scroll ratio. GetEntryPoints must run before SetScroller or UpdateBar,
 * since both use the knob.
 */
package ca.lanredex.flight;

public final class Scrollbar
{
    public final void SetScroller(Scroller pScroller)
    {
        mScrollerAttached = pScroller;
        UpdateBar();
    }

    public final void Unload()
    {   
        SetViewport(null);
        
        mKnob = null;
        mTrack = null;
        mScrollerAttached = null;
    }

    public final void GetEntryPoints()
    {
        // The knob is the track's first child.
        mKnob = (Component)mTrack.GetChild(0);
    }

    private void SetViewport(Viewport pNewParent)
    {
        mTrack.SetViewport(pNewParent);
    }

    public final void UpdateKnobPosition()
    {
        if(0 != mScrollerAttached.mNumElements)
        {
            if(mScrollerAttached.GetTotalScrollingSize() > mScrollerAttached.GetVisibleWindowSize())
            {
                int currentPercentage = 0;
                currentPercentage = mScrollerAttached.GetScrollbarRatio();
                int widthOrHeight = 0;
                widthOrHeight = mTrack.mRect_height - mKnob.mRect_height;
                int percentPosition = 0;
                // The fixed-point product of the free track length and the ratio is converted back
                // to an int and clamped. For example, track 100 and knob 20 leave 80, and a ratio
                // of one half puts the knob top at 40.
                percentPosition = (short)F32.ToInt_i(16,F32.Mul_i(widthOrHeight, currentPercentage));
                if(percentPosition > widthOrHeight)
                {
                    percentPosition = widthOrHeight;
                }
                mKnob.SetTopLeft((short)mKnob.mRect_left, (short)percentPosition);
            }
        }
    }

    public final void UpdateBar()
    {
        Viewport pArrowViewport = (Viewport)mScrollerAttached.GetChild(1);
        short width = mTrack.mRect_width;
        // Height is the arrow viewport's height less its first two children's heights, e.g. 120 -
        // (10 + 10) = 100; the width is kept.
        short height = (short)(pArrowViewport.mRect_height - (pArrowViewport.GetChild(0).mRect_height + pArrowViewport.GetChild(1).mRect_height));
        mTrack.SetSize(width,height);
        if(0 != mScrollerAttached.mNumElements)
        {
            if(mScrollerAttached.GetTotalScrollingSize() > mScrollerAttached.GetVisibleWindowSize())
            {   
                SetVisible(true);
                UpdateKnobPosition();
                return;
            }
        }
        // With no elements, or content that fits the window, knob and track are hidden.
        SetVisible(false);
    }

    private void SetVisible(boolean visible)
    {
        mKnob.SetVisible(visible);
        mTrack.SetVisible(visible);
    }

    public Scrollbar(Viewport pTrackViewport)
    {
        mTrack = pTrackViewport;
    }   
    
    public Scroller mScrollerAttached;
    public Viewport mTrack;
    public Component mKnob;
}
