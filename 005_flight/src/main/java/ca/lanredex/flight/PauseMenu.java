/*
 * Builds the pause menu. Initialize drops selections that do not apply to the current session,
 * then sizes the selector and content viewport to the selections left. Finally it centers the
 * content on a 320 by 240 area.
 */
package ca.lanredex.flight;

public final class PauseMenu extends SelectorMenu {
    public Viewport mPauseMenuContentViewport;
    public Text mReturnToCityText;

    public PauseMenu(int id, int type) {
        super(id, type);

        // ORs flag 16 into the type, keeping any bits the base constructor set.
        this.mType |= 16;
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();

        this.mReturnToCityText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 4);
        this.mPauseMenuContentViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 5);
    }

    public final void Initialize() {
        super.Initialize();

        FlString session_ReturnToCityString = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).GetReturnToCityString();
        // The command-135 selection is removed in multiplayer sessions or when the session
        // supplies a return-to-city caption. When there is no caption, the command-170 selection
        // is removed instead.
        if (StaticHost0.ca_lanredex_flight_RBSession_IsMutiplePlayerSession_SB$64264d9c() || session_ReturnToCityString != null) {
            int selectionIndex = StaticHost0.ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand(this.mSelector, 135);
            
            if (selectionIndex >= 0) {
                StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(this.mSelector, selectionIndex);
            }
        }

        if (session_ReturnToCityString != null) {
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(session_ReturnToCityString, true, this.mReturnToCityText);
        } else {
            StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(this.mSelector, StaticHost0.ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand(this.mSelector, 170));
        }
        
        // The count is read after the removals, so the computed height matches the selections that
        // remain.
        int numSelectionPauseMenu = this.mSelector.mNumElements;

        StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(this.mSelector, 5, this.mFocusedSelectionIndex, 1);
            
        // Allows 16 pixels per selection and 5 pixels between neighbours. For 4 selections: 3 * 5
        // + 4 * 16 = 79.
        int selectionPauseMenuHeight = ((numSelectionPauseMenu - 1) * 5) + (numSelectionPauseMenu * 16);
        
        // Resize the selector and its first child to fit the selections
        Component selectorChild = (Viewport)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mSelector);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(selectorChild.mRect_width, (short)selectionPauseMenuHeight, selectorChild);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(this.mSelector.mRect_width, (short)selectionPauseMenuHeight, this.mSelector);
        
        // Sets the height of the content viewport
        short pauseMenuContentViewportHeight = (short)(StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mPauseMenuContentViewport).mRect_height + 2 + selectionPauseMenuHeight);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(this.mPauseMenuContentViewport.mRect_width, pauseMenuContentViewportHeight, this.mPauseMenuContentViewport);
        
        // Centers the content viewport on the screen
        short contentLeft = (short)((320 - this.mPauseMenuContentViewport.mRect_width) / 2);
        // Integer halving of the leftover space. A 200 by 101 viewport goes to left (320 - 200) /
        // 2 = 60 and top (240 - 101) / 2 = 69.
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(contentLeft, (short)((240 - this.mPauseMenuContentViewport.mRect_height) / 2), this.mPauseMenuContentViewport);
                                                                                        
        Component contentChild = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, this.mPauseMenuContentViewport);
        
        // Puts the second child just below the first, using the same 2-pixel gap that was added to
        // the content height.
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0,
                                        (short)(StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mPauseMenuContentViewport).mRect_height + 2), contentChild);
    }
}
