/*
 * Wraps a Vector created with an initial capacity of 20.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class RBArray_BWTCity {

	private RBArray_BWTCity(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_BWTCity() {
		this(20);
	}
       
	public Vector mVector;
}
