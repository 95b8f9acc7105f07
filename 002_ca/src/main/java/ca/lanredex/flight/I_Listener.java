package ca.lanredex.flight;

/**
 * Receives raised events as an event id, a key code and a repeat count.
 */
public abstract class I_Listener {

	/**
		 * \brief  Called when an event is raised.
		 */
		public abstract void OnEvent(int eventID_,int keyCode_,int repeatCount_);
}
