/*
 * Holds a Vector whose initial capacity is 20; the constructor taking a size is private.
 */
package ca.lanredex.flight;

import java.util.Vector;

// $codepro.audit.disable overrideEquals, overrideHashCode
public final class RBArray_GemEvent {

	private RBArray_GemEvent(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_GemEvent() {
		this(20);
	}
       
	public Vector mVector;
}
