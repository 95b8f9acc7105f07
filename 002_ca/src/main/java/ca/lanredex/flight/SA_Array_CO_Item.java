/*
 * Typed list of CO_Item backed by a Vector that starts with room for 10 elements and grows as
 * items are inserted.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class SA_Array_CO_Item {

	public SA_Array_CO_Item()
	{
		this(10);
	}
	
	private SA_Array_CO_Item(int sz)
	{
		mVector = new Vector(sz);
	}
	
	public final void Clear() {
		mVector.removeAllElements();
	}
	
	/**
	 * Casts the stored element back to CO_Item; elementAt throws if pos is negative or not below
	 * Size().
	 */
	public final CO_Item Get(int pos){
		return (CO_Item) mVector.elementAt(pos);
	}

	public final void Insert(CO_Item in_Item){
		mVector.addElement(in_Item);
	}

	public final int Size(){
		return mVector.size();
	}
	
	public Vector mVector;
}
