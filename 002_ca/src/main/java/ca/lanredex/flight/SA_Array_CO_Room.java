/*
 * Typed list of CO_Room backed by a Vector. Insert appends to the end, and Get reads by position
 * in insertion order.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class SA_Array_CO_Room {

	public SA_Array_CO_Room()
	{
		this(10);
	}
	
	private SA_Array_CO_Room(int sz)
	{
		mVector = new Vector(sz);
	}
	
	/**
	 * Removes the rooms from the list but does not call anything on them.
	 */
	public final void Clear() {
		mVector.removeAllElements();
	}
	
	public final CO_Room Get(int pos){
		return (CO_Room) mVector.elementAt(pos);
	}

	public final void Insert(CO_Room in_Room){
		mVector.addElement(in_Room);
	}

	public final int Size(){
		return mVector.size();
	}
	
	public Vector mVector;
}
