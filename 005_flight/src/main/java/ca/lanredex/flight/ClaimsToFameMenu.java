/*
 * A menu screen built on SelectorMenu. When entry points are read it takes a time system from
 * entry point 5 of its package. Initialize sets up its vertical selector with 5 entries. The
 * opening animations run that time system, and Unload stops it and drops it.
 */
package ca.lanredex.flight;

public final class ClaimsToFameMenu extends SelectorMenu {
    public TimeSystem mIdleAnimations;

    public ClaimsToFameMenu(int i, int i2) {
        super(i, i2);
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();
        // The result of the text lookup at entry point 4 is not kept in a field.
        StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mPackage, 4);
        this.mIdleAnimations = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(this.mPackage, 5);
    }

    public final void Initialize() {
        super.Initialize();
        StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(this.mSelector, 5, this.mFocusedSelectionIndex, 1);
    }

    public final void StartOpeningAnims() {
        StartAnim(this.mIdleAnimations);
    }

    public final void Unload() {
        // The null check lets Unload run a second time, or after a load that never fetched the
        // time system, without stopping an animation that is not there.
        if (this.mIdleAnimations != null) {
            StopAnim(this.mIdleAnimations);
            this.mIdleAnimations = null;
        }
        super.Unload();
    }
}
