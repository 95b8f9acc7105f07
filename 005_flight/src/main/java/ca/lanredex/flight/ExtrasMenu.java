/*
 * A menu screen built on SelectorMenu. When entry points are read it takes a time system from
 * entry point 5 of its package. Initialize sets up a five-entry vertical selector. Opening
 * animations run that time system, and Unload stops it and clears it.
 */
package ca.lanredex.flight;

public final class ExtrasMenu extends SelectorMenu {
    public TimeSystem mIdleAnimations;

    public ExtrasMenu(int i, int i2) {
        super(i, i2);
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();
        // The result of the text lookup at entry point 4 is not stored.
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
        // The null check makes a repeated Unload skip stopping an animation already released.
        if (this.mIdleAnimations != null) {
            StopAnim(this.mIdleAnimations);
            this.mIdleAnimations = null;
        }
        super.Unload();
    }
}
