/*
 * Help menu scene made of a vertical selector plus an idle animation time system. GetEntryPoints
 * fetches the time system from entry 5 of the scene package, and Initialize sets up the selector
 * after the base initialization. The idle animation starts with the opening animations and is
 * stopped in Unload before the base unload.
 */
package ca.lanredex.flight;

public final class HelpMenu extends SelectorMenu{
	
	//------------------------------------------------------------------------------------------
    //	Data Members
    //------------------------------------------------------------------------------------------
	public TimeSystem	mIdleAnimations;

	//------------------------------------------------------------------------------------------
    //	Trivial Functions
    //------------------------------------------------------------------------------------------
	public final void GetEntryPoints( )
	{
		 super.GetEntryPoints();
		 StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 4);
		 mIdleAnimations		= StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(this.mPackage, 5 );
	}
	
	//------------------------------------------------------------------------------------------
    //	ca.lanredex.flight.HelpMenu::Initialize
    //------------------------------------------------------------------------------------------
	public final void Initialize() {
		super.Initialize();
		 // Runs after the base Initialize and passes the current mFocusedSelectionIndex to the
		 // selector.
		 StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize( this.mSelector, 5, this.mFocusedSelectionIndex, 1 );
	}
	
	//------------------------------------------------------------------------------------------
	//  ca.lanredex.flight.HelpMenu::StartOpeningAnims
	//------------------------------------------------------------------------------------------
	public final void StartOpeningAnims( )
	{
		 // Relies on GetEntryPoints having set mIdleAnimations.
		 StartAnim( this.mIdleAnimations );
	}
	
	//------------------------------------------------------------------------------------------
	//  ca.lanredex.flight.HelpMenu::Unload
	//------------------------------------------------------------------------------------------
	public final void Unload() {
		// The null check makes a second Unload skip StopAnim. Clearing the field drops the time
		// system before the base unload.
		if (this.mIdleAnimations != null) {
			StopAnim(this.mIdleAnimations);
			this.mIdleAnimations = null;
		}
		super.Unload();
	}

	
	//------------------------------------------------------------------------------------------
	//	ca.lanredex.flight.HelpMenu::HelpMenu
	//------------------------------------------------------------------------------------------
	public HelpMenu(int _package_id, int _id) {
		super(_package_id, _id);
	}
	
	
}
