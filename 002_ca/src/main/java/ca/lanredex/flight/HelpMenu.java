/*
 * A selector menu whose initialization sets its vertical selector to the focused selection index
 * after the base setup.
 */
package ca.lanredex.flight;

public final class HelpMenu extends SelectorMenu 
{
	public HelpMenu(int id, int space) 
	{
		super(id, space, true);
	}

	public final void Initialize()
	{
		super.Initialize();

		VerticalSelector.Initialize( mSelector, 0, mFocusedSelectionIndex );
	}
};
