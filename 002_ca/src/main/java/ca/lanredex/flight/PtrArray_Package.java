/*
 * Static helpers that act on a Vector of Package objects owned by the caller, which c_init_
 * creates with capacity 0, growing by 32.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class PtrArray_Package {
//{{Declaration Begin

//Declaration End}}

	private static Vector c_init_ii(int i, int incr) {
		return new Vector(i, incr);
  }

	//{{Constants Begin

//Constants End}}

	public static final Package GetAt_i(int index, Vector mVector) {
		return (Package)mVector.elementAt(index);
 	}

	public static final boolean IsEmpty_(Vector mVector) {
		return mVector.isEmpty();
 	}

	/**
	 * Removes only the first element equal to package_, and leaves the Vector unchanged when there
	 * is none.
	 */
	public static final void Remove_Package(Package package_, Vector mVector) {
		mVector.removeElement(package_);
	}

	public static final void Insert_Package(Package pkg, Vector mVector) {
		mVector.addElement(pkg);
	}

//Methods End}}

	public static final Vector c_init_() {
  	return c_init_ii(0, 32);
  }
}
