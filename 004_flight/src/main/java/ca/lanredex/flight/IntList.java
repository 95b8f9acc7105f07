/*
 * Holds an int count, a backing array and a growth step; the no-argument form leaves items null,
 * which getCapacity reports as 0.
 */
package ca.lanredex.flight;

public final class IntList {
	public int size;
	public int[] items = null;
	public int growth = 32;

	public IntList() {
	}

	public IntList(int initialCapacity, int growth) {
		this.growth = 128;
		items = new int[128];
	}

	public final int getCapacity() {
		return this.items == null ? 0 : this.items.length;
	}
}
