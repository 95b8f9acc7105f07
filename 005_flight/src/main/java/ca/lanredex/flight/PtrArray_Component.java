/*
 * Wraps a Vector of components that starts with no capacity and grows by 32 slots at a time.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class PtrArray_Component {
	public Vector mVector;

	public PtrArray_Component() {
		this(0, 32);
	}

	private PtrArray_Component(int initialCapacity, int capacityIncrement) {
		mVector = new Vector(initialCapacity, capacityIncrement);
	}
}
