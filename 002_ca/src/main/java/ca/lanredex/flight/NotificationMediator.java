/*
 * Picks one of three notifiers to supply the next notification and relays events to them. Add
 * fills the slots, and a lower slot wins when several have a notification. GetNotification
 * remembers which slot was used, and event 18 reports that notification as displayed to that slot
 * and clears the choice. Read and Write persist that choice as one byte.
 */
package ca.lanredex.flight;

public final class NotificationMediator extends I_Listener {
    private static final int MAX_NOTIFIERS_COUNT = 3;
    private static final int NO_NOTIFIER = -1;

    public I_Notifier[] mNotifiers = null;
    public int mCurrentNotifier = NO_NOTIFIER;
    
    public final void OnDelete() {
        mNotifiers = null;
    }
    
    /**
     * notifierId is the slot index and must be 0, 1 or 2. All three slots must be filled before
     * events or queries, because those loops call every slot.
     */
    public final void Add(int notifierId, I_Notifier notifier) {
        mNotifiers[notifierId] = notifier;
    }
    
    /**
     * Call only when some notifier has a notification (GetNotifierId is not -1). The chosen slot
     * is remembered for OnDisplayed.
     */
    public final FlString GetNotification() {
        mCurrentNotifier = GetAvailableNotifier();
        
        return mNotifiers[mCurrentNotifier].GetNotification();
    }
    
    /**
     * Returns the notifier's own id, not its slot, or -1 when none has a notification.
     */
    public final int GetNotifierId() {
        int availableNotifier = GetAvailableNotifier();
        if(availableNotifier == NO_NOTIFIER) {
            return NO_NOTIFIER;
        }
        return mNotifiers[availableNotifier].GetId();
    }
    
// I_Listener
    
    public final void OnEvent(int eventId, int param, int extraParam) {
        // Event 18 goes only to the notifier whose text was fetched last; every other event is
        // broadcast to all three slots.
        if(eventId == 18) {
            OnDisplayed();
        } else {
            for (int i = 0; i < MAX_NOTIFIERS_COUNT; i++) {
                mNotifiers[i].OnEvent(eventId, param, extraParam);
            }
        }
    }
    
    private int GetAvailableNotifier() {
        int availalableNotifier = NO_NOTIFIER;
        
        for(int i = 0 ; i < MAX_NOTIFIERS_COUNT ; i++) {
            if(mNotifiers[i].HasNotification()) {
                availalableNotifier = i;
                break;
            }
        }
        
        return availalableNotifier;
    }
    
    private void OnDisplayed() {
        mNotifiers[mCurrentNotifier].OnDisplayed();
        mCurrentNotifier = NO_NOTIFIER;     //Invalidate current notifier, so a mesage must be get before next OnDisplayed call
    }

    public NotificationMediator() {
        mNotifiers = new I_Notifier[MAX_NOTIFIERS_COUNT];
        for (int i = 0; i < mNotifiers.length; i++) {
            mNotifiers[i] = null;
        }
    }

    public final void Read(FileSegmentStream stream) {
        mCurrentNotifier = stream.ReadByte();
    }
    
    public final void Write(FileSegmentStream stream) {
        stream.WriteByte((byte)(mCurrentNotifier));
    }
}
