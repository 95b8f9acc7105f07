/*
 * Base for tip states that listen to notifier events: OnEvent routes six event codes to empty
 * hooks, so a subclass overrides only the hooks it needs and supplies its own id and notification
 * text.
 */
package ca.lanredex.flight;

public abstract class BaseTipState extends I_Notifier {
    public abstract int GetId();

    public abstract boolean HasNotification();

    public abstract FlString GetNotification();

    /**
     * Codes 9, 11, 23, 29, 30 and 3 each call one hook; 24, 8, 22, 27, 28 and any other code do
     * nothing, and both info arguments are ignored.
     */
    public final void OnEvent(int event, int event_info_0, int event_info_1) {
        if (event != 24) {
            if (event != 8) {
                if (event == 9) {
                    OnEnterRoom$13462e();
                } else if (event == 11) {
                    OnFilesView();
                } else if (event == 23) {
                    OnSearching$13462e();
                } else if (event != 22) {
                    if (event != 27) {
                        if (event == 29) {
                            OnTalking$13462e();
                        } else if (event != 28) {
                            if (event == 30) {
                                OnTravelling();
                            } else if (event == 3) {
                                OnCalling();
                            }
                        }
                    }
                }
            }
        }
    }

    public void OnSearching$13462e() {
    }

    public void OnEnterRoom$13462e() {
    }

    public void OnCalling() {
    }

    public void OnTalking$13462e() {
    }

    public void OnFilesView() {
    }

    public void OnTravelling() {
    }
}
