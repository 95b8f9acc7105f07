/*
 * Holds one public byte array reference, which starts out null.
 */
package ca.lanredex.flight;

public final class ByteHolder
{

	public byte data[];

	public ByteHolder()
	{
		data = null;
	}
}
