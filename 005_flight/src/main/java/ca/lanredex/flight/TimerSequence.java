/*
 * TimeSystem whose children sit in fixed slots, each paired with a start time and a duration from
 * a serialized table of shorts. SendOnTime gives each child only the part of the parent's time
 * step that overlaps its slot, measured from the slot start. Register is ignored and UnRegister
 * only nulls slots, with no compaction, so slot indices keep matching the table.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class TimerSequence extends TimeSystem {
    /**
     * Start and duration pairs: entries 2i and 2i+1 belong to slot i.
     */
    public short[] mStartDurationTimes;

    public TimerSequence() {
        mStartDurationTimes = null;
    }

    public final void Register(TimeControlled aTimeControlled) {
        //Nothing to do
    }

    public final void UnRegister(TimeControlled aTimeControlled) {
        Vector aControlleds = mTimeControlleds;

        for (int i = 0; i < aControlleds.size(); ++i) {
            if ((TimeControlled) aControlleds.get(i) == aTimeControlled) {
                aControlleds.setElementAt(null, i);
            }
        }

        return;
    }

    // Serializable
    public final void OnSerialize(Package aPackage) {
        super.OnSerialize(aPackage);

        short aData = StaticHost0.ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(aPackage);
        mStartDurationTimes = StaticHost0.ca_lanredex_flight_Package_SerializeIntrinsicsShorts_SB(aData, aPackage);

        // One slot per pair: 6 shorts give 3 slots, and the list is truncated or padded with nulls
        // to fit.
        mTimeControlleds.setSize(aData / 2);

        return;
    }

    // TimeSystem
    public final void SetTotalTimeRecursively(int totalTime) {
        mTotalTime = totalTime;

        int i = 0;
        for (; i < mTimeControlleds.size(); ++i) {
            TimeControlled aTimeControlled = (TimeControlled) mTimeControlleds.elementAt(i);

            // A nested system counts its time from its own slot start.
            if (aTimeControlled != null && aTimeControlled instanceof TimeSystem) {
                ((TimeSystem) aTimeControlled).SetTotalTimeRecursively(totalTime - mStartDurationTimes[i * 2]);
            }
        }

        return;
    }

    public final void CleanUpTimeTable() {
        // Empty
    }

    public final void SendOnTime(int aTotalTime, int aDeltaTicks) {
        // With an empty table every child is ticked as in a plain TimeSystem.
        if (mStartDurationTimes.length == 0) {
            super.SendOnTime(aTotalTime, aDeltaTicks);
            return;
        }

        for (int i = 0; i < mTimeControlleds.size(); ++i) {
            TimeControlled aTimeControlled = (TimeControlled) mTimeControlleds.get(i);

            if (aTimeControlled != null) {
                short aStartTime = mStartDurationTimes[i * 2];
                short aDuration = mStartDurationTimes[i * 2 + 1];
                // A duration of 32767 means the slot has no end
                short anEndTime = (short) (aDuration != 32767 ? (aStartTime + aDuration) : 32767);

                // Clip to start time - end time
                int aBeginTime = aTotalTime - aDeltaTicks;
                // The test below holds when the step from begin to total overlaps the slot from
                // start to end.
                int aDeltaTicksOfView = aTotalTime;

                // Entering time slot or this time slot is over?
                if (((aTotalTime >= aStartTime) && ((aBeginTime <= anEndTime) || (anEndTime == 32767)))
                        || ((aBeginTime >= aStartTime) && ((aTotalTime <= anEndTime) || (anEndTime == 32767)))) {
                    // Clips the step to the slot. Example: start 100, duration 50, total 170,
                    // delta 40: begin 130 is kept, the view is clipped to 150, and the child gets
                    // OnTime(50, 20).
                    if (aStartTime > aBeginTime)
                        aBeginTime = aStartTime;

                    if ((anEndTime != 32767) && (anEndTime < aTotalTime)) // current time is past the end of the slot
                        aDeltaTicksOfView = anEndTime;

                    aTimeControlled.OnTime(aDeltaTicksOfView - aStartTime, aDeltaTicksOfView - aBeginTime);
                }
            }
        }
        return;
    }
}
