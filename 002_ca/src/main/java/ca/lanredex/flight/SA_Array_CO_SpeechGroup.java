/*
 * Typed list of CO_SpeechGroup backed by a Vector. Unlike the sibling lists, its capacity
 * constructor is public, so callers can choose the initial size.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class SA_Array_CO_SpeechGroup
{
	public SA_Array_CO_SpeechGroup() {
		this(10);
	}

	public SA_Array_CO_SpeechGroup(int sz) {
		mVector = new Vector(sz);
	}
	
	public final void Clear() {
		mVector.removeAllElements();
	}

	public final CO_SpeechGroup Get(int pos){
		return (CO_SpeechGroup) mVector.elementAt(pos);
	}

	/**
	 * Appends the group; duplicates and nulls are stored as given.
	 */
	public final void Insert(CO_SpeechGroup group){
		mVector.addElement(group);
	}

	public final int Size(){
		return mVector.size();
	}
	
	public Vector mVector;
}
