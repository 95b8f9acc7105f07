/*
 * Growable int array whose contents are loaded from a Package, where capacity can exceed the count
 * in use.
 */
package ca.lanredex.flight;

public final class Array_int 
{
	public int[] mElements;
	public int mElementCount;
	public int mDelta;

	public Array_int()
	{
		mElements = null;
		// Default growth step of 32 elements; no array exists until one is needed.
		mDelta = 0x20;
	}

	public static Array_int Cast$7e11f265(Object from)
	{
	    return (Array_int)from;
	}

	public Array_int(int reservedElementsCount, int elementsDelta)
	{
		mDelta = elementsDelta;
		// A reserved count of 0 leaves the array unallocated, so GetCapacity reports 0.
		if (reservedElementsCount != 0)
		{
			mElements = new int[reservedElementsCount];
		}
	}
	
	public final void OnSerialize(Package pPackage)
	{
	    OnSerializeIntrinsics(pPackage);
	}
	
	private void OnSerializeIntrinsics(Package pPackage)
	{
	    mElementCount = pPackage.SerializeIntrinsic$134621();
	    // Reads the count first, then that many ints, so the array's length comes from the package
	    // data.
	    mElements = pPackage.SerializeIntrinsics$1c97353c(mElementCount);
	}

	public final int GetAt(int index)
	{
	    return mElements[index];
	}
	
	public final void SetAt(int value, int index)
	{
	    mElements[index] = value;
	}
	
	public final int GetCapacity()
	{
	    if (mElements == null)
	    {
	        return 0;
	    }
	    return (mElements.length);
	}
	
	private void EnsureCapacity(int capacity)
	{
	    int oldCapacity = GetCapacity();
	    if (oldCapacity >= capacity)
	    {
	        return;
	    }
	    int newCapacity = capacity;
	    // Grows by at least mDelta: from capacity 10 with delta 32, asking for 12 allocates 42,
	    // while asking for 50 allocates exactly 50; only the first mElementCount values are
	    // copied.
	    if ((capacity - oldCapacity) < mDelta)
	    {
	        newCapacity = oldCapacity + mDelta;
	    }
	    int newElements[] = new int[newCapacity];
	    for (int i = 0; i < mElementCount; ++i)
	    {
	        newElements[i] = mElements[i];
	    }
	    mElements = newElements;
	}
	
	public final void SetSize(int newSize)
	{
	    EnsureCapacity(newSize);
	    // Shrinking keeps the larger array and only lowers the count.
	    mElementCount = newSize;
	}
}
