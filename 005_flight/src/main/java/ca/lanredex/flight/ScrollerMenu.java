/*
 * Menu scene whose package provides a Scroller as entry point -1; the scroller is looked up once
 * the view exists, reset on Initialize, given application focus on ReceiveFocus and dropped before
 * the menu unloads.
 */
package ca.lanredex.flight;

public class ScrollerMenu extends Menu {
    public Scroller mScroller;

    public ScrollerMenu(int packageId, int modalMask) {
        super(packageId, modalMask);
    }

    @Override
    public void Initialize() {
        super.Initialize();
        StaticHost0.ca_lanredex_flight_Scroller_ResetScroller_SB(this.mScroller);
    }

    @Override
    public void Unload() {
        // Cleared before super.Unload, so no reference to the unloaded package's scroller remains.
        this.mScroller = null;
        super.Unload();
    }

    @Override
    public void GetEntryPoints() {
        super.GetEntryPoints();
        this.mScroller = (Scroller) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(-1, this.mPackage);
    }

    @Override
    public void ReceiveFocus() {
        super.ReceiveFocus();
        ScrollerMenu menu = this;
        ScrollerMenu localMenu = menu;
        StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(localMenu.mScroller, StaticHost0.rockband2_mFrameworkGlobals.application);
    }
}
