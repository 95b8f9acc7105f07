/*
 * Typed list of Suspect backed by a Vector. Elements keep their insertion order, and Clear empties
 * the list for reuse.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class SA_Array_Suspect
{
	public SA_Array_Suspect() {
		this(10);
	}

	/**
	 * Private, so the only way to build one is the no-argument constructor with capacity 10.
	 */
	private SA_Array_Suspect(int sz) {
		mVector = new Vector(sz);
	}

	public final void Clear() {
		mVector.removeAllElements();
	}
	
	public final Suspect Get(int pos){
		return (Suspect) mVector.elementAt(pos);
	}

	public final void Insert(Suspect suspect){
		mVector.addElement(suspect);
	}

	public final int Size(){
		return mVector.size();
	}

	public Vector mVector;
}
