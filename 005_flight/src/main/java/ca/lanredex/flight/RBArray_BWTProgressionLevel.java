/*
 * Wraps a Vector with initial capacity 20; only the no-argument constructor is public.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class RBArray_BWTProgressionLevel {

	private RBArray_BWTProgressionLevel(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_BWTProgressionLevel() {
		this(20);
	}
       
	public Vector mVector;
}
