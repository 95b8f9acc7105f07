/*
 * Base class for byte sources: subclasses implement readBytes, and setLimit does nothing by
 * default.
 */
package ca.lanredex.flight;

public abstract class ByteReader
{
    public void setLimit(final short n) {
    }
    
    public abstract int readBytes(final byte[] p0, final int p1);
}
