/*
 * Wraps a Vector with initial capacity 20; only the no-argument constructor is public.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class RBArray_TimeSignatureEvent {

	private RBArray_TimeSignatureEvent(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_TimeSignatureEvent() {
		this(20);
	}
       
	public Vector mVector;
}
