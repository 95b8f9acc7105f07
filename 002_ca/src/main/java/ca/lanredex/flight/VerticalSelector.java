package ca.lanredex.flight;

public final class VerticalSelector
{
	/**
	 * Builds the scroller by stacking the selection vertically.
	 * 
	 * @param pSelector is the scroller.
	 * @param iSpacing is the spacing between selections.
	 * @param nInitialSelectionIndex is the initial slection index.
	 * 
	 */
	
	public static void Initialize(Selector pSelector, int iSpacing, int nInitialSelectionIndex)
	{
	    int iNumSelections = 0;
	    
	    Viewport pScrollerViewport = (Viewport)pSelector.GetChild(0);
	    
	    short componentWidth   = pSelector.mRect_width;
	    short componentHeight  = pSelector.mRect_height;
	    
	    int viewportWidth    = componentWidth;  // full width
	    int viewportHeight   = componentHeight; // full height  
	    
	    pSelector.mScrollerViewport = pScrollerViewport;
	    
	    iNumSelections = pSelector.GetNumSelections();
	    
	    // Every selection is assumed to have selection 0's height. At least one selection is
	    // required.
	    Component pSelection = pSelector.GetSelectionAt(0);
	    short selectionHeight = pSelection.mRect_height;
	    
	    // if the selection would take more than the screen, adjust the
	    // height so that the last line is visible
	    int completeHeight = (iNumSelections*selectionHeight + (iNumSelections-1)*iSpacing);
	    
	    if(completeHeight > componentHeight) 
	    {
	        // The viewport is cut to whole rows. Example: height 110 with 20-pixel selections and
	        // spacing 5 gives 4 rows, so 100 pixels and no partial row.
	        viewportHeight = 
	            (componentHeight/(selectionHeight + iSpacing))*(selectionHeight + iSpacing);
	    }
	    
	    pScrollerViewport.SetSize((short)(viewportWidth), (short)viewportHeight);
	    
	    int currentHeight = 0;
	    
	    for(int i = 0; i < iNumSelections; ++i)
	    {
	        pSelection = pSelector.GetSelectionAt(i);
	        pSelection.SetTopLeft((short)0, (short)currentHeight);
	        pSelection.SetViewport(pScrollerViewport);
	        
	        // Rows are stacked at fixed steps of selection height plus spacing, starting at y=0.
	        currentHeight += selectionHeight + iSpacing;
	    }
	    
	    // reset the happening of touch up
	    pSelector.ResetScroller();
	    
	    pSelector.SetSingleSelection(nInitialSelectionIndex, false);
	}
}
