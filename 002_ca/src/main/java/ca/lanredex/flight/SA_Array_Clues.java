/*
 * Typed list of Clues backed by a Vector with an initial capacity of 10. It provides append,
 * positional read, size and clear.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class SA_Array_Clues {

	public SA_Array_Clues() {
		this(10);
	}
	
	private SA_Array_Clues(int sz){
		mVector = new Vector(sz);
	}
	
	public final void Clear() {
		mVector.removeAllElements();
	}
	
	/**
	 * Get throws when pos is outside 0 to Size()-1, because Vector.elementAt checks the bounds.
	 */
	public final Clues Get(int pos){
		return (Clues) mVector.elementAt(pos);
	}

	public final void Insert(Clues in_Clues){
		mVector.addElement(in_Clues);
	}

	public final int Size(){
		return mVector.size();
	}
	
	public Vector mVector;
}
