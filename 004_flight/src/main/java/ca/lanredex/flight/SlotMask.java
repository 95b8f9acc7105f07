/*
 * Tracks ten slots, each with a value byte and a flag byte, and a bitmask in filled where bit i
 * marks slot i as set. clearMask removes bits from every flag but leaves filled and values alone.
 */
package ca.lanredex.flight;

public final class SlotMask {
	public short filled;
	public byte[] values = new byte[10];
	public byte[] flags = new byte[10];

	public SlotMask() {
		this.clear();
	}

	public final void clear() {
		this.filled = 0;

		for(int i = 0; i < 10; ++i) {
			this.values[i] = 0;
			this.flags[i] = 0;
		}

	}

	public final void copyFrom(SlotMask other) {
		this.filled = other.filled;

		for(int i = 0; i < 10; ++i) {
			this.values[i] = other.values[i];
			this.flags[i] = other.flags[i];
		}

	}

	public final boolean isSet(int idx) {
		return (this.filled & 1 << idx) != 0;
	}

	public final boolean isFull() {
		// 1023 is the low ten bits, one per slot. isComplete's 2047 also needs bit 10.
		return this.filled == 1023;
	}

	public final void setSlot(int idx, byte value, byte flag) {
		this.values[idx] = value;
		this.filled |= 1 << idx;
		this.flags[idx] = flag;
	}

	public final boolean hasAny() {
		return this.filled != 0;
	}

	public final void clearMask(byte mask) {
		byte invMask = (byte) (~mask & 255);

		for(int i = 0; i < 10; ++i) {
			this.flags[i] &= invMask;
		}

	}

	public final boolean isComplete() {
		return this.filled == 2047;
	}
}
