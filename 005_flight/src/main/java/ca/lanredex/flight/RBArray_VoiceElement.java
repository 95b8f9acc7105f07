/*
 * Wraps a Vector; both constructors are public, and the no-argument one uses a capacity of 20.
 */
package ca.lanredex.flight;

import java.util.Vector;

// $codepro.audit.disable overrideEquals, overrideHashCode
public final class RBArray_VoiceElement {

	public RBArray_VoiceElement(int iSize) {

		mVector = new Vector(iSize);
	}
    
	public RBArray_VoiceElement() {
		this(20);
	}
       
	public Vector mVector;
}
