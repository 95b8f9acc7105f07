package ca.lanredex.flight;

import java.util.Vector;

/**
 * Typed wrapper over a Vector of Components. The default starts empty and grows by 32 slots at a
 * time.
 */
public final class PtrArray_Component {
//{{Declaration Begin
	public Vector mVector;
//Declaration End}}

	//{{Constants Begin

//Constants End}}

	public PtrArray_Component() {
  	this(0, 32);
  }

	//{{Methods Begin

	public final ca.lanredex.flight.Component GetAt(int index) {
		// An index outside 0..End()-1 throws ArrayIndexOutOfBoundsException.
		return (ca.lanredex.flight.Component)mVector.elementAt(index);
	}

	/**
	 * Iteration runs from Start() up to, but not including, End().
	 */
	public static int Start() {
		return 0;
	}

	public final int End() {
		return mVector.size();
	}

	public final void Insert(Component component) {
		mVector.addElement(component);
	}

//Methods End}}

	// Construction
	public PtrArray_Component(int i, int incr) {
		mVector = new Vector(i, incr);
  }
}
