/*
 * Clock that advances a total time by each tick's delta and passes it on to every registered
 * TimeControlled, which may itself be a nested TimeSystem. The delta is first scaled by a 16.16
 * fixed-point flow speed. UnRegister leaves a null hole so a dispatch loop in progress keeps its
 * indices, and OnTime compacts the holes after dispatch. OnSerialize reloads the time, pause flag,
 * speed and registered list from a package stream.
 */
package ca.lanredex.flight;

import java.util.Vector;

public class TimeSystem extends TimeControlled {
    public int mTotalTime;
    public int mTimeFlowSpeed;
    // 1 = normal speed 0.5 = half what 2 = double etc.
    // Fixed point with 16 lsb as binary digits.

    public int mDeltaError;
    public boolean mPaused;
    public Vector mTimeControlleds;
    public boolean mDirty;

    public TimeSystem() {
        super();

        // 65536 is 1.0 in 16.16, so time starts at normal speed.
        mTimeFlowSpeed = 1 << 16;
        mDeltaError = 0;
        mTimeControlleds = new Vector(0, 32);
        return;
    }

    public void Register(TimeControlled aTimeControlled) {
        // Skips objects that IsRegistered reports as present, keeping one slot per object.
        if (StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB(aTimeControlled, this) == false)
            mTimeControlleds.addElement(aTimeControlled);

        return;
    }

    public void UnRegister(TimeControlled aTimeControlled) {
        int aIndexOf = mTimeControlleds.indexOf(aTimeControlled);

        if (aIndexOf >= 0) {
            // Nulls the slot instead of removing it so later indices do not shift under a running
            // SendOnTime loop; mDirty schedules compaction.
            mTimeControlleds.setElementAt(null, aIndexOf);
            mDirty = true;
        }

        return;
    }

    public void SetTotalTimeRecursively(int aTime) {
        mTotalTime = aTime;

        int i = 0;
        for (; i < mTimeControlleds.size(); ++i) {
            TimeControlled aTimeControlled = (TimeControlled) mTimeControlleds.elementAt(i);

            // Only nested TimeSystems are reset; other controlleds keep their state.
            if (aTimeControlled != null && aTimeControlled instanceof TimeSystem) {
                TimeSystem aTimeSystemObject = (TimeSystem) aTimeControlled;
                aTimeSystemObject.SetTotalTimeRecursively(aTime);
            }
        }

        return;
    }

    public void CleanUpTimeTable() {
        if (mDirty) {
            Vector aControlleds = mTimeControlleds;

            int i = 0;
            // Fill each empty slot with the last element
            while ((i = aControlleds.indexOf(null)) != -1) {
                // Moves the last element into the hole and drops the last slot, so order is lost:
                // A, null, B, C becomes A, C, B. A trailing null only shrinks the list until no
                // null remains.
                aControlleds.setElementAt(aControlleds.elementAt(aControlleds.size() - 1), i);
                aControlleds.removeElementAt(aControlleds.size() - 1);
            }

            mDirty = false;
        }

        return;
    }

    // Controllable
    public final void OnTime(int aTimeFromZero, int aDeltaTicks) {
        // time only advances if not paused
        if (StaticHost0.ca_lanredex_flight_TimeSystem_IsPaused_SB(this) == false) {
            // Apply Flow Rate, if not similar to 1 :
            if (mTimeFlowSpeed != 1 << 16) {
                int aDeltaTicksMS16 = aDeltaTicks << 16;
                // Scaled delta plus the carried fraction. Example: 15 ticks at speed 32768 (0.5)
                // gives 491520, so 7 ticks go on and 32768, half a tick, carries into the next
                // frame. Deltas of 32768 or more overflow the shift.
                aDeltaTicksMS16 = (int) (((long) aDeltaTicksMS16 * (mTimeFlowSpeed)) >> (16)) + mDeltaError;
                // update mDeltaError
                mDeltaError = aDeltaTicksMS16 & 65535;
                aDeltaTicks = aDeltaTicksMS16 >> 16;
            }

            mTotalTime += aDeltaTicks; // WARNING : add DeltaTicks after Error use!

            SendOnTime(mTotalTime, aDeltaTicks);
        }

        // Compaction runs even while paused, and only after dispatch, when no loop is walking the
        // list.
        CleanUpTimeTable();
    }

    public void SendOnTime(int aTotalTime, int aDeltaTicks) {
        // Controlleds added while this loop runs get a delta of 0.
        int aTimesystemSize = mTimeControlleds.size();
        int i;

        // The bound is the live size, so entries appended during the loop are still called in this
        // same tick.
        for (i = 0; i < mTimeControlleds.size(); ++i) {
            TimeControlled aTimeControlled = (TimeControlled) mTimeControlleds.elementAt(i);

            if (aTimeControlled != null) {
                if (i >= aTimesystemSize) {
                    aDeltaTicks = 0;
                }

                aTimeControlled.OnTime(aTotalTime, aDeltaTicks);
            }
        }

        return;
    }

    // Serializable
    public void OnSerialize(Package aPackage) {
        LibraryStream aStream = aPackage.mStream;

        // Read order is fixed: total time, pause byte, flow speed, count, then one object pointer
        // per entry.
        mTotalTime = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB(aStream);
        mPaused = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(aStream) != 0;
        mTimeFlowSpeed = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB(aStream);

        Vector aTimeControlleds = mTimeControlleds;

        int aTimeControlledCount = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB(aStream);
        // The list is replaced, not merged; mDeltaError is left as it was.
        aTimeControlleds.removeAllElements();
        aTimeControlleds.ensureCapacity(aTimeControlledCount);

        for (int i = 0; i < aTimeControlledCount; ++i) {
            aTimeControlleds.addElement((TimeControlled) StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 0,
                    true, false, aPackage));
        }

        mDirty = false;

        return;
    }
}
