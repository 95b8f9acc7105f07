/*
 * Holds a Vector whose initial capacity is 20; the constructor taking a size is private.
 */
package ca.lanredex.flight;

import java.util.Vector;

// $codepro.audit.disable overrideEquals, overrideHashCode
public final class RBArray_TempoEvent {

	private RBArray_TempoEvent(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_TempoEvent() {
		this(20);
	}
       
	public Vector mVector;
}
