/*
 * Holds byte storage, a used-element count and a step size mDelta, which defaults to 32; storage
 * starts null.
 */
package ca.lanredex.flight;

/*
==================================================
class Array<byte>
==================================================
*/

public final class Array_byte
{
	public int mDelta;
	public int mElementCount;
	public byte[] mElements = null;

	public Array_byte()
	{
		mDelta = 32;
	}
}
