/*
 * Fixed table of eight confront values, all -1 until Set; indexes outside 0 to 7 throw
 * ArrayIndexOutOfBoundsException.
 */
package ca.lanredex.flight;

public final class CO_Confront {
    public int[] mConfrontData = null;

    public final int Get(int index) {
        return this.mConfrontData[index];
    }

    public final void Set(int index, int data) {
        this.mConfrontData[index] = data;
    }

    public CO_Confront() {
        this.mConfrontData = new int[8];
        for (int i = 0; i < this.mConfrontData.length; i++) {
            this.mConfrontData[i] = -1;
        }
    }
}
