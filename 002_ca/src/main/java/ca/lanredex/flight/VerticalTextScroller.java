package ca.lanredex.flight;

public final class VerticalTextScroller
{

	/**
	 * Builds a scroller for one text item.
	 * 
	 * @param pLayoutContainer is the scroller.
	 * @param pCaption is the string to scroll.
	 * 
	 */
	public static void Initialize(Scroller pLayoutContainer, FlString pCaption)
	{
	    
	    // the layout container is the scroller
	    Viewport pScrollerViewport = (Viewport)pLayoutContainer.GetChild(0);
	    // Child 0 is the scrolling viewport. Child 1 holds the previous arrow (0) and the next
	    // arrow (1). Both arrows use the previous arrow's size.
	    Viewport pArrowViewport = (Viewport)pLayoutContainer.GetChild(1);
	    
	    Selection pPreviousArrow = (Selection)pArrowViewport.GetChild(0);
	    Selection pNextArrow = (Selection)pArrowViewport.GetChild(1);
	    
	    short componentWidth        = pLayoutContainer.mRect_width;
	    short componentHeight       = pLayoutContainer.mRect_height;
	    short arrowWidth            = pPreviousArrow.mRect_width;
	    short arrowHeight           = pPreviousArrow.mRect_height;
	    
	    int viewportWidth = componentWidth;    // full width
	    int viewportHeight = componentHeight;  // full height
	    
	    // assigned the arrow and the scroller viewport to the scroller
	    pLayoutContainer.mNextArrow = pNextArrow;
	    pLayoutContainer.mPreviousArrow = pPreviousArrow;
	    pLayoutContainer.mScrollerViewport = pScrollerViewport;
	    
	    Text pText = (Text)pLayoutContainer.GetElementAt(0);
	    
	    pText.SetViewport(pScrollerViewport);
	    pText.SetSize((short)componentWidth, (short)componentHeight);
	    pText.SetCaption(pCaption);
	    
	    short eltHeight = pText.GetLineHeight();
	    // Integer division counts whole visible lines. A line height of zero throws
	    // ArithmeticException.
	    long iMaxLines = componentHeight/eltHeight;
	    
	    // if the selection would take more than the screen, adjust the
	    // height so that the last line is visible
	    boolean  m_bScrollable = (pText.mLineCount > iMaxLines);
	    
	    if(m_bScrollable) 
	    {
	        // Example: height 100 with 12-pixel lines keeps 8 lines, so 96 pixels. The arrow
	        // column then takes the right edge, and the next arrow sits at its bottom.
	        viewportHeight = (int) ((componentHeight/eltHeight)*eltHeight);
	        
	        viewportWidth = componentWidth - arrowWidth;
	        
	        pArrowViewport.SetTopLeft((short)(componentWidth - arrowWidth), (short)0);
	        pArrowViewport.SetSize((short)arrowWidth, (short)viewportHeight);
	        
	        pPreviousArrow.SetTopLeft((short)0, (short)0);
	        pNextArrow.SetTopLeft((short)0, (short)(viewportHeight - arrowHeight));
	        
	        // The text is narrowed so it does not run under the arrow column.
	        pText.SetSize((short)viewportWidth, (short)viewportHeight);
	        
	    }
	    
	    // resize the viewport
	    pScrollerViewport.SetSize((short)(viewportWidth), (short)viewportHeight);
	    
	    // reset the happening of touch up
	    pLayoutContainer.ResetScroller();
	}

	/**
	 * Builds a scroller and calculates the scroll factor based on the size.
	 * 
	 * @param pLayoutContainer is the scroller.
	 * 
	 */
	public static void Initialize(Scroller pLayoutContainer)
	{
	    // the layout container is the scroller
	    Viewport pScrollerViewport = (Viewport)pLayoutContainer.GetChild(0);
	    Viewport pArrowViewport = (Viewport)pLayoutContainer.GetChild(1);
	    
	    Selection pPreviousArrow = (Selection)pArrowViewport.GetChild(0);
	    Selection pNextArrow = (Selection)pArrowViewport.GetChild(1);
	    
	    short componentWidth        = pLayoutContainer.mRect_width;
	    short componentHeight       = pLayoutContainer.mRect_height;
	    short arrowWidth            = pPreviousArrow.mRect_width;
	    short arrowHeight           = pPreviousArrow.mRect_height;
	    
	    int viewportWidth = componentWidth;    // full width
	    int viewportHeight = componentHeight;  // full height
	    
	    // assigned the arrow and the scroller viewport to the scroller
	    pLayoutContainer.mNextArrow = pNextArrow;
	    pLayoutContainer.mPreviousArrow = pPreviousArrow;
	    pLayoutContainer.mScrollerViewport = pScrollerViewport;
	    
	    // get the max height
	    short text_height = 0;
	    int iTotalHeightInPixels = 0;
	    
	    // Finds the lowest bottom edge among all elements. The line height comes from the last
	    // Text element, and it falls back to one pixel if there is none.
	    for(int i = 0, c = pLayoutContainer.mNumElements; i < c; ++i)
	    {
	        int iMaxY = 0;
	        
	        if(pLayoutContainer.GetElementAt(i) instanceof Text)
	        {
	            Text pText = (Text)pLayoutContainer.GetElementAt(i);
	            iMaxY = pText.mRect_top + (int)pText.mRect_height;
	            text_height = pText.GetLineHeight();
	        }
	        else
	        {
	            Component pComponent = pLayoutContainer.GetElementAt(i);
	            iMaxY = pComponent.mRect_top + pComponent.mRect_height;
	        }
	        
	        // get the max height           
	        if (iMaxY > iTotalHeightInPixels)
	            iTotalHeightInPixels = iMaxY;
	    }
	    
	    if (text_height == 0)
	        text_height = 1;
	    
	    long iMaxLines = componentHeight/text_height;
	    // Example: bottom edge 130 with 12-pixel lines gives 10 rows. A 100-pixel component shows
	    // 8, so arrows are added.
	    long iNumItem  = iTotalHeightInPixels/text_height;
	    
	    // if the selection would take more than the screen, adjust the
	    // height so that the last line is visible
	    if(iNumItem > iMaxLines) 
	    {
	        viewportHeight = (int) ((componentHeight/text_height)*text_height);
	        
	        // Unlike the caption overload, the elements are not resized to the narrower width.
	        viewportWidth = componentWidth - arrowWidth;
	        
	        pArrowViewport.SetTopLeft((short)(componentWidth - arrowWidth), (short)0);
	        pArrowViewport.SetSize((short)arrowWidth, (short)viewportHeight);
	        
	        pPreviousArrow.SetTopLeft((short)0, (short)0);
	        pNextArrow.SetTopLeft((short)0, (short)(viewportHeight - arrowHeight));
	    }
	    
	    // resize the viewport
	    pScrollerViewport.SetSize((short)(viewportWidth), (short)viewportHeight);
	    
	    // reset the happening of touch up
	    pLayoutContainer.ResetScroller();
	}


}
