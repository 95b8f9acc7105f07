/*
 * Single-choice horizontal list of Selection elements built on Scroller: mCurrentSelectionIndex
 * holds the chosen entry or -1, and mFlags bits decide whether disabled entries are skipped (1),
 * whether stepping wraps around (2) and the value handed on when a -124 message picks an entry
 * (4). Messages, hotkeys, scroll steps and deserialization each work out an index and, except for
 * a non-selecting scroll, pass it to SetSingleSelection. UpdateArrowsEnabledState then shows the
 * reachable range on the arrow controls.
 */
package ca.lanredex.flight;

public final class Selector extends Scroller{
    public int mCurrentSelectionIndex = -1;
    /**
     * Defaults to bit 1 only and is overwritten by the byte read in OnSerialize.
     */
    public byte mFlags = (byte)1;
    /**
     * Copied back into mCurrentSelectionIndex before a selecting scroll, which undoes an index
     * stored directly by an earlier non-selecting scroll.
     */
    public int mLastUpdatedSelectionIndex = -1;
    
    public Selector(){
        mIsVertical = false;
    }
    
    /**
     * Picks the first selection that is the sender or an ancestor of it, selects only that one and
     * sends -105 to itself with the same param; every message still reaches the base class
     * afterwards.
     */
    public boolean OnDefaultMsg(Component sender, int msgId, int param){
        if(-124 == msgId){
            int aLimit = mNumElements;
            for(int i=0; i<aLimit; i++){
                if(
                  StaticHost0.ca_lanredex_flight_Component_IsSelfOrAncestorOf_SB(sender,
                    StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(i, this))){
                    boolean isEnabled = ((mFlags & 4) != 0);
                    StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(i, isEnabled, false, true, this);
                    StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(this, -105, param, this);
                    i = aLimit;
                }
            }
        }
        return super.OnDefaultMsg(sender, msgId, param);
    }
    
    public Component ForwardFocus(){
        if (mCurrentSelectionIndex == -1){
            return this;
        }
        return StaticHost0.ca_lanredex_flight_Scroller_GetElementAt_SB(mCurrentSelectionIndex, this).ForwardFocus();
    }
    
    /**
     * The first matching hot key wins, in element order; disabled entries count only when bit 1 is
     * clear, and the pushed state is false only for message -121. Every element must be a
     * Selection or the cast throws.
     */
    public boolean IsAppropriateHotkey(int msgId, int hotkeyId){
        boolean noDisabledElements = ((mFlags & 1) != 0);
        for(int i=0; i < mNumElements; i++){
            Selection selection = (Selection)mElements[i];
            if (selection.mEnabled || !noDisabledElements){
                if (hotkeyId == selection.mHotKey){
                    StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(i, true, true, true, this);
                    boolean z = (msgId != -121);
                    StaticHost0.ca_lanredex_flight_Selection_SetPushedState_SB(z, selection);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Example, no wrap, skip disabled, 4 entries, current 1, delta +1, entries 2 and 3 disabled: 2
     * and 3 are passed over, 4 wraps to 0 so the index falls back to 3, which is still disabled,
     * so it ends at 1.
     */
    public void OnScrollEvent(int delta, boolean findAndSelect){
        int itemIndex = mCurrentSelectionIndex;
        int aLenght = mNumElements;
        boolean cycleSelection = ((mFlags & 2) != 0);
        boolean noDisabledElements = ((mFlags & 1) != 0);

        boolean carryOn = true;
        int lapStart = -1;
        while(carryOn){
            itemIndex += delta;
            int incomingItemIndex = itemIndex;
            if (itemIndex < 0){
                itemIndex = aLenght - 1;
            }
            if (itemIndex >= mNumElements){
                itemIndex = 0;
            }
            if (cycleSelection){
                // Stopping on the start index or on the first visited one limits the walk to one
                // lap, even when every entry is disabled.
                if (itemIndex == mCurrentSelectionIndex || itemIndex == lapStart){
                    carryOn = false;
                }
                if (lapStart == -1){
                    lapStart = itemIndex;
                }
            }else if (itemIndex != incomingItemIndex){
                // without cycling, stepping past an end keeps the previous index
                itemIndex = incomingItemIndex - delta;
                if (noDisabledElements && itemIndex >= 0
                &&  !((Selection)mElements[itemIndex]).mEnabled){
                    itemIndex = mCurrentSelectionIndex;
                }
                carryOn = false;
            }
            if (carryOn && noDisabledElements 
            &&  !((Selection)mElements[itemIndex]).mEnabled){
                carryOn = true;
            }else{
                carryOn = false;
            }
        }
        // With findAndSelect false the index is only stored and SetSingleSelection is not called.
        if (findAndSelect){
            if (mLastUpdatedSelectionIndex != mCurrentSelectionIndex){
                mCurrentSelectionIndex = mLastUpdatedSelectionIndex;
            }
            StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(itemIndex, true, true, false, this);
        }else{
            mCurrentSelectionIndex = itemIndex;
        }
    }
    
    public void OnSerialize(Package pkg){
        super.OnSerialize(pkg);
        // Read after the base data and in this order, a long then a byte, to match the stream
        // layout; a negative index skips the initial selection.
        int preFocusedIndex = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB(pkg.mStream);
        mFlags = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(pkg.mStream);
        if (preFocusedIndex >= 0){
            StaticHost0.ca_lanredex_flight_Selector_SetSingleSelection_SB(preFocusedIndex, false, false, true, this);
        }
    }
    
    public void UpdateArrowsEnabledState(){
        if (mNextArrow != null){
            boolean cycle = ((mFlags & 2) != 0);
            if (!cycle){
                int lCurrentSelection = mCurrentSelectionIndex;
                int numItemsInList = mNumElements;
                int firstItem = -1;
                int lastItem = -1;
                int upper_aLenght = numItemsInList - 1;
                // The OR of first and last stays -1 until both are found, which ends the scan
                // early; enabled state is read here regardless of bit 1. Example: 5 entries with 0
                // and 4 disabled give first 1 and last 3, so at index 3 only the previous arrow is
                // enabled.
                for(int i=0; i < numItemsInList; i++){
                    if((firstItem == -1) 
                    && ((Selection)mElements[i]).mEnabled){
                        firstItem = i;
                    }
                    if((lastItem == -1)
                    &&  ((Selection)mElements[upper_aLenght - i]).mEnabled){
                        lastItem = upper_aLenght - i;
                    }
                    if((firstItem | lastItem) != -1){
                        i = numItemsInList;
                    }
                }
                boolean enableState = (lCurrentSelection < lastItem);
                StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(enableState, mNextArrow);
                 
                enableState = (lCurrentSelection > firstItem);
                
                StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(enableState, mPreviousArrow);
            }else{
                StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, mNextArrow);
                StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, mPreviousArrow);
            }
        }
    }

    public void OnScrollEvent(int evtScroll){
        OnScrollEvent(evtScroll, true);
    }
}
