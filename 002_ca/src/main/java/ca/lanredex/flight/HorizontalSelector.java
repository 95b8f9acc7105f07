/*
 * Lays out a selector as a horizontal strip that shows one selection at a time. Child 0 of the
 * selector is the scroller viewport, and child 1 is a viewport holding the previous and next arrow
 * selections. Selection 0 gives the size and top used for every slot. The scroller is centred and
 * sized to one selection, with the arrows placed just outside it. All selections are then lined up
 * side by side inside the scroller before the scroller is reset and the default index is selected.
 */
package ca.lanredex.flight;

public final class HorizontalSelector{
	public static void Initialize(Selector selector_, int defaultSelectionIndex_)
	{
	    int horizontalPadding_ = 0;
	    int arrowTopOffset_ = 0 ;

	    Viewport scrollerViewport_ = (Viewport)selector_.GetChild(0);
	    Viewport arrowViewport_ = (Viewport)selector_.GetChild(1);
	    Selection sampleSelection_ = selector_.GetSelectionAt(0);
	    Selection previousArrowSelection_ = (Selection)arrowViewport_.GetChild(0);
	    Selection nextArrowSelection_ = (Selection)arrowViewport_.GetChild(1);
	    int selectorWidth_ = selector_.mRect_width;
	    int selectorHeight_ = selector_.mRect_height;
	    int sampleTop_ = sampleSelection_.mRect_top;
	    int sampleWidth_ = sampleSelection_.mRect_width;
	    int sampleHeight_ = sampleSelection_.mRect_height;
	    int arrowWidth_ = previousArrowSelection_.mRect_width;
	    int arrowHeight_ = previousArrowSelection_.mRect_height;

	    // Centres the arrows on the sample's height and then shifts them by the sample's top. For
	    // example, a sample height of 40, an arrow height of 16 and a sample top of 4 give
	    // (40-16)/2+4 = 16.
	    arrowTopOffset_ = (sampleHeight_ - arrowHeight_) / 2;
	    arrowTopOffset_ += sampleTop_;

	    // Equal margins on both sides. For example, a selector width of 176 and a sample width of
	    // 120 give a padding of 28, so the scroller spans x 28..148.
	    horizontalPadding_ = (selectorWidth_ - sampleWidth_) / 2;

	    // Top and left are relative to parent
	    scrollerViewport_.SetTopLeft((short)(horizontalPadding_), (short)(0));
	    scrollerViewport_.SetSize((short)(sampleWidth_), (short)(sampleHeight_));

	    selector_.mNextArrow = nextArrowSelection_;
	    selector_.mPreviousArrow = previousArrowSelection_;
	    selector_.mScrollerViewport = scrollerViewport_;

	    // Top and left are relative to parent
	    arrowViewport_.SetSize((short)(selectorWidth_), (short)(selectorHeight_));
	    arrowViewport_.SetTopLeft((short)(0), (short)(0));

	    // Top and left are relative to parent
	    previousArrowSelection_.SetTopLeft((short)(horizontalPadding_ - arrowWidth_), (short)(arrowTopOffset_));
	    nextArrowSelection_.SetTopLeft((short)(horizontalPadding_ + sampleWidth_), (short)(arrowTopOffset_));

	    int currentLeft_;
	    currentLeft_ = 0;

	    int selectorSize_ = selector_.GetNumSelections();
	    // Every selection is assumed to be as wide as selection 0. Selection i lands at left
	    // i*sampleWidth, so with a width of 120 the third selection sits at 240, outside the
	    // scroller's window until it scrolls.
	    for(int i = 0; i < selectorSize_; ++i)
	    {
	        Selection selection_ = selector_.GetSelectionAt(i);
	        // Top and left are relative to parent
	        selection_.SetViewport(scrollerViewport_);

	        selection_.SetTopLeft((short)(currentLeft_), (short)(sampleTop_));

	        currentLeft_ += sampleWidth_;

	        // VERTICALLY CENTER TEXT
	        Component child_ = selection_.GetChild(0);

	        // Only Text children are moved, and their left is kept. For example, a text height of
	        // 14 in a 40-high slot gets top (40-14)/2 = 13.
	        if(child_ instanceof Text)
	        {
	            Text text_ = (Text)(child_);

	            int oldLeft_ = text_.mRect_left;
	            int oldHeight_ = text_.mRect_height;

	            int newTop_ = (sampleHeight_ - oldHeight_) / 2;

	            text_.SetTopLeft((short)(oldLeft_), (short)(newTop_));
	        }
	    }

	    // Runs only after every selection has its final position, and then applies the default
	    // selection.
	    selector_.ResetScroller();
	    selector_.SetSingleSelection(defaultSelectionIndex_, false);
	}
}
