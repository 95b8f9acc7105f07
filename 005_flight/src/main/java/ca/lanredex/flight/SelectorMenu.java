/*
 * Gives a menu one selector and keeps the index of its focused selection across popups, unloads
 * and focus changes. GetEntryPoints loads the selector from the menu package; OnPopupHidden and
 * Unload record its current index, and ReceiveFocus restores that index as focus and single
 * selection and then readjusts the scroll offset. OnMsg readjusts the offset when a selector sends
 * message -105, and every message, handled or not, still goes to the base class.
 */
package ca.lanredex.flight;

public class SelectorMenu extends Menu {
	public Selector mSelector;
	/**
	 * Index that ReceiveFocus restores; it is 0 until a popup hides or the menu unloads.
	 */
	public int mFocusedSelectionIndex;
	public short mLastValidSelectionTop;
	public  short mLastValidSelectorOffsetY;

	public SelectorMenu(int pPackageId, int pMenuId) {
		super(pPackageId, pMenuId);
	}

	public void OnPopupHidden(int pPopupId) {
		this.mFocusedSelectionIndex = this.mSelector.mCurrentSelectionIndex;
		super.OnPopupHidden(pPopupId);
	}
	
	public boolean OnMsg(Component pComponent, int pMessage, int pActionGeneratingMessage)
	{
		boolean hasMsgBeenProcessed = false;

		if (pComponent != null)
		{
			boolean component_is_selector = true;
			if(!(pComponent instanceof Selector)) 
			{
				component_is_selector = false;
			}
			
			if (component_is_selector == true)
			{
		        if (pMessage == -105)
		        {
		        	Selector lSelector = (Selector)pComponent;
		        	StaticHost0.ca_lanredex_flight_SelectorMenu_AdjustScrollerViewportOffset_SB(lSelector,this);
		        }
			}
		}

		hasMsgBeenProcessed = super.OnMsg(pComponent,pMessage,pActionGeneratingMessage);
		
		return hasMsgBeenProcessed;
	}
	
	@Override
	public void GetEntryPoints() {
		super.GetEntryPoints();

		this.mSelector = ((Selector)/*Package::GetEntryPoint*/StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(-1, this.mPackage));
	}

	@Override
	public void Unload() {
		// The index is saved before the reference is dropped, so ReceiveFocus after a reload can
		// return to the same entry.
		if (this.mSelector != null) {
			this.mFocusedSelectionIndex = this.mSelector.mCurrentSelectionIndex;
			this.mSelector = null;
		}

		super.Unload();
	}
	
	@Override
	public void ReceiveFocus() {
		super.ReceiveFocus();

		// An empty selector skips the restore, since there is no selection to focus.
		if(this.mSelector.mNumElements > 0){	
			/*FlApplication::SetCurrentFocus*/StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(this.mFocusedSelectionIndex, this.mSelector), StaticHost0.rockband2_mFrameworkGlobals.application);
			/*Selector::SetSingleSelection*/StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(this.mFocusedSelectionIndex, true, false, true, this.mSelector);
			/*SelectorMenu::AdjustScrollerViewportOffset*/StaticHost0.ca_lanredex_flight_SelectorMenu_AdjustScrollerViewportOffset_SB(this.mSelector,this);
			}
	}

	
}
