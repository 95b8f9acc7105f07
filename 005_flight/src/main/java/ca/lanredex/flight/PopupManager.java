/*
 * Keeps the queue of pending popups and the popup on screen; while none is on screen, each tick
 * sends message 31 with the queue size to the focused component.
 */
package ca.lanredex.flight;

public final class PopupManager extends TimeControlled {

	public RBCircularQueue_Popup mPendingPopupQueue;
	public Popup mCurrentPopup;

	public PopupManager() {
		mPendingPopupQueue = new RBCircularQueue_Popup();
	}

	public final void OnTime(int wallClockTimeMs, int appTimeDeltaMs) {
		boolean isPoppedUp = mCurrentPopup != null;
		if (!isPoppedUp)
			StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(null, 31, mPendingPopupQueue.mSize, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mComponentWithFocus);
	}
}
