/*
 * Static helpers over a caller-owned Vector of TimeControlled objects, which c_init_ creates with
 * capacity 0, growing by 32. OnSerialize_Package rebuilds that list from a package.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class PtrArray_TimeControlled {
//{{Declaration Begin

//Declaration End}}

	private static Vector c_init_ii(int i, int incr) {
		return new Vector(i, incr);
  }

	//{{Constants Begin

//Constants End}}

	public static final void SetAt_TimeControlledi(TimeControlled timeControlled, int index, Vector mVector) {
		mVector.setElementAt(timeControlled, index);
	}

	public static final void Insert_TimeControlled(TimeControlled timeControlled, Vector mVector) {
		mVector.addElement(timeControlled);
	}

	public static final TimeControlled GetAt_i(int index, Vector mVector) {
		return (TimeControlled)mVector.elementAt(index);
 	}

	public static final void OnSerialize_Package(Package package_, Vector mVector) {
		// The element count is read first, then that many pointers follow; a count of 0 leaves the
		// Vector empty.
		final int numElements = package_.SerializeIntrinsic$134621();
		Clear_(mVector);
		// Reserving the full count up front avoids growing in steps of 32 while appending.
		EnsureCapacity_i(numElements, mVector);
		for(int i = 0; i < numElements; ++i) {
			Insert_TimeControlled(TimeControlled.Cast$544b2c47(package_.SerializePointer((byte)0, true, false)), mVector);
   	}
  }

	private static void Clear_(Vector mVector) {
		mVector.removeAllElements();
  }

	public final static void RemoveAt_i(int index, Vector mVector) {
		mVector.removeElementAt(index);
	}

	public static final int Start_() {
		return 0;
	}

	public final static int Find_TimeControlled(TimeControlled timeControlled, Vector mVector) {
		// Returns -1 when the element is absent.
		return mVector.indexOf(timeControlled);
 	}

	public final static int End_(Vector mVector) {
		return mVector.size();
	}

	private static void EnsureCapacity_i(int minimumAmount, Vector mVector) {
		mVector.ensureCapacity(minimumAmount);
  }

//Methods End}}

	public static final Vector c_init_() {
  	return c_init_ii(0, 32);
  }
}
