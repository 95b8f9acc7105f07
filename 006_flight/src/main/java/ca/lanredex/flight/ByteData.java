/*
 * Holds a public byte array, which starts out null.
 */
package ca.lanredex.flight;

public final class ByteData
{
    public byte[] bytes;
    
    public ByteData() {
    }
}
