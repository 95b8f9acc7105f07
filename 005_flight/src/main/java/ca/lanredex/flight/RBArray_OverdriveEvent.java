/*
 * Wraps a Vector created with capacity 20 by the public constructor.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class RBArray_OverdriveEvent {

	private RBArray_OverdriveEvent(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_OverdriveEvent() {
		this(20);
	}
       
	public Vector mVector;
}
