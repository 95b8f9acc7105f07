/*
 * Holds the storage and indexes for a fixed-capacity queue of ints. The constructors only set it
 * up empty, with 10 slots by default.
 */
package ca.lanredex.flight;

public final class IntQueue
{
	//------------------------------------------------------------------------------------------
    //	Data Members
    //------------------------------------------------------------------------------------------
	public int[] 			mElements = null;
	public int 			    mCapacity;
	public int 			    mSize;
	public int 			    mFrontIndex;
	public int 			    mRearIndex = -1;
	
	public IntQueue()
	{
		 this(10);
	}
	
	//------------------------------------------------------------------------------------------
    //	ca.lanredex.flight.IntQueue::IntQueue
    //------------------------------------------------------------------------------------------
	public IntQueue( int mQueueCapacity )
	{
		int i;
		 this.mCapacity = mQueueCapacity;
		 // The rear index starts at the last slot and every slot holds -1. A capacity of 0 gives a
		 // rear index of -1, and a negative capacity makes the array allocation throw.
		 this.mRearIndex = this.mCapacity - 1;
		 this.mElements = new int[mQueueCapacity];

		 for(  i = 0; i < this.mElements.length; i++ )
		 {
			 this.mElements[i] = -1;
		 }
	}
}
