package ca.lanredex.flight;

	/**
	 * Supplies a notification text with an id and reacts to being displayed and to events.
	 */
	public abstract class I_Notifier {

		/**
		 * \brief  Gets the notification text.
		 *
		 * \return The text itself.
		 */
	public abstract FlString GetNotification();

		public abstract void OnDisplayed();

	public  abstract void OnEvent(int eventID_,int keyCode_,int repeatCount_);

		abstract public   int  GetId();
		abstract public  boolean  HasNotification();
	}
