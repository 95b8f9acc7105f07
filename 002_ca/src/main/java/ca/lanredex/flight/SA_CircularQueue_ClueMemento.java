package ca.lanredex.flight;

/**
 * Fixed-capacity ring queue of ClueMemento. The front and rear indexes wrap modulo the array
 * length, and mCount tells a full queue from an empty one, since the indexes alone look the same
 * in both cases.
 */
public final class SA_CircularQueue_ClueMemento
{
	public SA_CircularQueue_ClueMemento(int capacity)
	{
		mRearIndex = -1;
		
		// The rear starts at the last slot so the first enqueue wraps to 0.
		mRearIndex = capacity - 1;
		mElements = ClueMemento.InstArrayClueMemento(capacity);

		for(int i = 0; i < mElements.length; i++) {
			mElements[i] = null;
		}
	}

	public final void OnDelete()
	{
		mElements = null;
	}

	public final ClueMemento Peek()
	{
		return mElements[mFrontIndex];
	}

	public final boolean Enqueue(ClueMemento toAdd)
	{
		if (IsFull())
			return false;

		mCount++;
		// With capacity 3, enqueues fill slots 0, 1 and 2, and a fourth enqueue after one dequeue
		// wraps back to slot 0.
		mRearIndex = (mRearIndex + 1) % mElements.length;

		mElements[mRearIndex] = toAdd;
		return true;
	}

	public final ClueMemento Dequeue()
	{
		// The slot that is read stays set after it is read; only the front index and the count
		// change.
		mCount--;
		ClueMemento toReturn = mElements[mFrontIndex];
		mFrontIndex = (mFrontIndex + 1) % mElements.length;

		return toReturn;
	}

	public final boolean IsEmpty()
	{
		return (mCount == 0);
	}

	public final boolean IsFull()
	{
		return (mCount == mElements.length);
	}
	
	/**
	 * Starts at 0, matching the rear's wrap to 0 on the first enqueue.
	 */
	public int mFrontIndex;
	public int mRearIndex;
	public int mCount;			    // length of the queue
	public ClueMemento[] mElements = null;
	
}
