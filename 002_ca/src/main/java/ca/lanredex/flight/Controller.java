/*
 * Keeps a small integer buffer through which a value of a TimeControlled object is read, changed
 * and pushed back over time. On the first tick after setup, DefaultOnTime$255f295 asks the
 * controllee to fill the current slots. After that it pushes the value back only when the current
 * slots differ from the cached copy, and then refreshes that copy. The getters return either the
 * current slots or, when mAbsolute is nonzero, the sum of current and requested slots, narrowed to
 * the width of each result type.
 */
package ca.lanredex.flight;

public abstract class Controller extends TimeControlled {
    /**
     * When nonzero, every getter adds the requested slots 4-7 to the current slots 0-3.
     */
    public byte mAbsolute;
    /**
     * 0 means slots 8-11 do not yet hold a copy, which makes NeedsUpdate report true.
     */
    public byte mCacheState;
    public int mControlledValueCode;
    public TimeControlled mControllee;
    // 0-3: current value, 4-7: requested value, 8-11: cached value
    public int[] mValueBuffer = new int[12];
    /**
     * Stays 0 until DefaultOnTime$255f295 has read the current value from the controllee.
     */
    public byte mStartState;

    public final boolean GetBoolValue() {
        long temp = GetLongValue();

        // Only bit 0 counts, so a stored value of 2 reads as false and 3 reads as true.
        if ((temp & 1L) != 0)
            return true;
        else
            return false;
    }

    public final short[] GetColorValue() {
        short ret[] = Color888.c_init_();

        if (mAbsolute != 0) {
            // The byte cast keeps only the low 8 bits of the sum, so 200 plus 100, which is 300,
            // becomes 44.
            Color888.SetRed_i(Memory.MakeUnsignedByte((byte) (mValueBuffer[0] + mValueBuffer[4])), ret);
            Color888.SetGreen_i(Memory.MakeUnsignedByte((byte) (mValueBuffer[1] + mValueBuffer[5])), ret);
            Color888.SetBlue_i(Memory.MakeUnsignedByte((byte) (mValueBuffer[2] + mValueBuffer[6])), ret);
        } else {
            Color888.SetRed_i(Memory.MakeUnsignedByte((byte) mValueBuffer[0]), ret);
            Color888.SetGreen_i(Memory.MakeUnsignedByte((byte) mValueBuffer[1]), ret);
            Color888.SetBlue_i(Memory.MakeUnsignedByte((byte) mValueBuffer[2]), ret);
        }

        return ret;
    }

    public final short[] GetRectValue() {
        if (mAbsolute != 0)
            return FlRect.c_init_ssss((short) (mValueBuffer[0] + mValueBuffer[4]),
                    (short) (mValueBuffer[1] + mValueBuffer[5]),
                    (short) (mValueBuffer[2] + mValueBuffer[6]),
                    (short) (mValueBuffer[3] + mValueBuffer[7]));
        else
            return FlRect.c_init_ssss((short) mValueBuffer[0],
                    (short) mValueBuffer[1],
                    (short) mValueBuffer[2],
                    (short) mValueBuffer[3]);
    }

    public final void SetControlParameters(TimeControlled controllee, int controlledValueCode) {
        mControllee = controllee;
        mControlledValueCode = controlledValueCode;
        mStartState = 0;
        mCacheState = 0;
    }

    /**
     * Clearing the cache state makes the next tick push the value even if it has not changed.
     */
    public final void Refresh() {
        mCacheState = 0;
    }

    public final int GetLongValue() {
        if (mAbsolute != 0)
            return mValueBuffer[0] + mValueBuffer[4];
        else
            return mValueBuffer[0];
    }

    public final short GetCoord2ValueX() {
        if (mAbsolute != 0)
            return (short) (mValueBuffer[0] + mValueBuffer[4]);
        else
            return (short) mValueBuffer[0];
    }

    public final short GetCoord2ValueY() {
        if (mAbsolute != 0)
            return (short) (mValueBuffer[1] + mValueBuffer[5]);
        else
            return (short) mValueBuffer[1];
    }

    public final void SetValue(boolean bVal) {
        if (bVal)
            mValueBuffer[4] = 1;
        else
            mValueBuffer[4] = 0;
    }

    public final void SetValue(short color[]) {
        mValueBuffer[4] = Color888.GetRed_(color);
        mValueBuffer[5] = Color888.GetGreen_(color);
        mValueBuffer[6] = Color888.GetBlue_(color);
    }

    public final void SetValue(short x,
                               short y) {
        mValueBuffer[4] = x;
        mValueBuffer[5] = y;
    }

    public final void SetValue(short x,
                               short y,
                               short w,
                               short h) {
        mValueBuffer[4] = x;
        mValueBuffer[5] = y;
        mValueBuffer[6] = w;
        mValueBuffer[7] = h;
    }

    public abstract void OnTime(int param0,
                                int param1);

    /**
     * With count above 4 the loop also reads the requested and cached slots. Above 8, the i + 4
     * index runs past the 12 entries and throws.
     */
    public final void GetControlledValue(int value[],
                                         int count) {
        for (int i = 0; i < count; i++) {
            value[i] = mValueBuffer[i];
            if (mAbsolute != 0)
                value[i] += mValueBuffer[i + 4];
        }
    }

    public final void SetRequestedValue(int value[],
                                        int count) {
        for (int i = 0; i < count; i++)
            mValueBuffer[4 + i] = value[i];
    }

    public final void SetControllee(TimeControlled controllee) {
        SetControlParameters(controllee, mControlledValueCode);
    }

    public final void DefaultOnTime$255f295() {
        if (mControllee == (TimeControlled) null)
            return;
        if (mStartState == 0) {
            GetCurrentValue();
            mStartState = 1;
        }
        // The current slots are pushed back with true and then copied into the cache, so an
        // unchanged value is not pushed again on later ticks.
        if (NeedsUpdate()) {
            mControllee.ControlValue(mControlledValueCode, true, this);
            UpdateCache();
        }
    }

    public final void GetCurrentValue() {
        mControllee.ControlValue(mControlledValueCode, false, this);
    }

    /**
     * The stored flag becomes 0 for a true argument and 1 for false. It only changes when the
     * argument differs from mAbsolute == 0, and a change also clears mStartState so the next tick
     * re-reads the current value.
     */
    public final void SetIsAbsolute(boolean isAbsolute) {
        boolean currValue = (mAbsolute == 0);
        if (isAbsolute != currValue) {
            mAbsolute = (byte) (isAbsolute ? 0 : 1);
            mStartState = 0;
        }
    }

    public final boolean NeedsUpdate() {
        if (mCacheState == 0)
            return true;
        for (int i = 0; i < 4; i++)
            if (mValueBuffer[8 + i] != mValueBuffer[i])
                return true;
        return false;
    }

    public final void UpdateCache() {
        CopyValue(8, 0);
        mCacheState = 1;
    }

    public final void CopyValue(int iDest,
                                int iSource) {
        for (int i = 0; i < 4; i++)
            mValueBuffer[iDest + i] = mValueBuffer[iSource + i];
    }

    public void OnSerialize(Package piPackage) {
        mControllee = TimeControlled.Cast$544b2c47(piPackage.SerializePointer((byte) 0, true, false));
        mControlledValueCode = piPackage.SerializeIntrinsic$134621();
        // The read order is pointer, value code, then flag. The flag goes through SetIsAbsolute so
        // that a change also resets mStartState.
        boolean localIsAbsolute = piPackage.SerializeIntrinsic$138603();
        
        SetIsAbsolute(localIsAbsolute);
    }
}
