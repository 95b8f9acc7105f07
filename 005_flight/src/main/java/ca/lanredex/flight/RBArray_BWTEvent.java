/*
 * Wraps a Vector with initial capacity 20; its sized constructor is private.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class RBArray_BWTEvent {

	private RBArray_BWTEvent(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_BWTEvent() {
		this(20);
	}
       
	public Vector mVector;
}
