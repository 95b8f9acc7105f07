/*
 * Game clock that counts time down as notifier events arrive and raises a notification when time
 * runs out. It passes through phase 0 with the total time, then phase 1 with the extension time,
 * then phase 2. Each displayed notification moves it on one phase and reports an event to the
 * scenario context.
 */
package ca.lanredex.flight;

public final class CO_Clock extends I_Notifier {
    public int mCurrentTime;
    public CO_Time mTime;
    public int mClockPhase;
    public boolean mHasNotification;

    public CO_Clock(CO_Time time) {
        this.mTime = time;
        this.mClockPhase = 0;
        this.mCurrentTime = this.mTime.GetTotalTime();
    }

    /**
     * Negative times are reported as 0.
     */
    public final int GetCurrentTime() {
        if (this.mCurrentTime < 0) {
            return 0;
        }
        return this.mCurrentTime;
    }

    /**
     * Events 6 and 28 cost 2 and event 22 costs 4. Event 31 costs the shortest-path distance
     * between its two info values, and event 12 only rechecks the notification.
     */
    public final void OnEvent(int event, int event_info_0, int event_info_1) {
        if (event == 6) {
            Decrease((int) 2);
        } else if (event == 12) {
            Update();
        } else if (event == 22) {
            Decrease((int) 4);
        } else if (event == 28) {
            Decrease((int) 2);
        } else if (event == 31) {
            TravelTo(event_info_0, event_info_1);
        }
    }

    public final boolean HasNotification() {
        return this.mHasNotification;
    }

    public final FlString GetNotification() {
        int phone_text_id;
        if (this.mClockPhase == 0) {
            phone_text_id = 44;
        } else {
            phone_text_id = 45;
        }
        return ClueUtils.GetGameString(phone_text_id);
    }

    /**
     * From phase 0 the clock restarts with the extension time and sends event 21; from any other
     * phase it goes to 2 and sends event 10.
     */
    public final void OnDisplayed() {
        this.mHasNotification = false;
        if (this.mClockPhase == 0) {
            this.mClockPhase = 1;
            this.mCurrentTime = this.mTime.GetExtensionTime();
            GameApp.Get().GetScenarioContext().OnEvent(21);
            return;
        }
        this.mClockPhase = 2;
        GameApp.Get().GetScenarioContext().OnEvent(10);
    }

    private void Update() {
        // Only phases 0 and 1 raise a notification, so none is raised after phase 2 or in the
        // phase 3 set by cheat 17.
        boolean z = (this.mClockPhase == 0 || this.mClockPhase == 1) && this.mCurrentTime <= 0;
        this.mHasNotification = z;
    }

    /**
     * Clamps at 0: with 3 left, a cost of 4 leaves 0.
     */
    private void Decrease(int amount) {
        int iCurrTime = 0;
        if (this.mCurrentTime - amount >= 0) {
            iCurrTime = this.mCurrentTime - amount;
        }
        this.mCurrentTime = iCurrTime;
    }

    private void TravelTo(int src, int dest) {
        Decrease(GameApp.Get().GetScenarioContext().GetMansion().DistanceShortestPath(src, dest) * 1);
    }

    /**
     * Read must take the fields back in this same order.
     */
    public final void Write(FileSegmentStream fstream) {
        fstream.WriteLong(this.mCurrentTime);
        fstream.WriteByte((byte) this.mClockPhase);
        fstream.WriteBoolean(this.mHasNotification);
    }

    public final void Read(FileSegmentStream fstream) {
        this.mCurrentTime = fstream.ReadLong();
        this.mClockPhase = fstream.ReadByte();
        this.mHasNotification = fstream.ReadBoolean();
    }

    public final int GetId() {
        return 2;
    }

    public final void OnCheat(int cheat) {
        if (cheat == 15) {
            this.mCurrentTime = 0;
        } else if (cheat == 17) {
            this.mClockPhase = 3;
        }
    }
}
