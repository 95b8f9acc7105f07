/*
 * Growable array of ints appended in order, where count says how many leading slots of items are
 * in use.
 */
package ca.lanredex.flight;

public final class IntList {
    private int growStep;
    public int count;
    public int[] items;

    public IntList() {
        this.items = null;
        this.growStep = 32;
    }

    private int capacity() {
        return this.items == null ? 0 : this.items.length;
    }

    public final int add(int value) {
        int minSize = this.count + 1;
        if (capacity() < minSize) {
            // Grows by growStep unless more is needed: from empty, the first add makes 32 slots
            // and the 33rd add makes 64.
            int growth = minSize - capacity() < this.growStep ? capacity() + this.growStep : minSize;
            int[] old = this.items;
            this.items = new int[growth];
            int i = 0;
            while (i < this.count) {
                this.items[i] = old[i];
                i++;
            }
        }
        int[] iArr = this.items;
        int i2 = this.count;
        this.count = i2 + 1;
        iArr[i2] = value;
        return this.count - 1;
    }
}
