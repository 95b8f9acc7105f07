/*
 * Holds int storage with a used-element count and a step size; the no-argument form uses a step of
 * 32 and no storage.
 */
package ca.lanredex.flight;

/*
==================================================
class Array<int>
==================================================
*/

public final class Array_int
{
	public int mDelta;
	public int mElementCount;
	public int[] mElements = null;

	public Array_int()
	{
		mDelta = 32;
	}

	public Array_int(int aCapacity, int aDelta)
	{
		mDelta = aDelta;
		// A capacity of zero leaves mElements null rather than allocating an empty array.
		if (aCapacity != 0)
		{
			mElements = new int[aCapacity];
		}
	}
}
