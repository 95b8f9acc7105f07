/*
 * Seven gossip entry-point values, each -1 until SetEntryPoint and read back with GetEntryPoint;
 * indexes outside 0 to 6 throw ArrayIndexOutOfBoundsException.
 */
package ca.lanredex.flight;

public final class CO_Gossip {
    public int[] mGossipData = null;

    public CO_Gossip() {
        this.mGossipData = new int[7];
        for (int i = 0; i < this.mGossipData.length; i++) {
            this.mGossipData[i] = -1;
        }
    }

    public final int GetEntryPoint(int index) {
        return this.mGossipData[index];
    }

    public final void SetEntryPoint(int index, int data) {
        this.mGossipData[index] = data;
    }
}
