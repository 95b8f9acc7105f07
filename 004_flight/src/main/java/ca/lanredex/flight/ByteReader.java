/*
 * Abstract source filling a byte buffer from an offset, with an empty handle hook.
 */
package ca.lanredex.flight;

public abstract class ByteReader {
    public abstract int read(byte[] buffer, int offset);

    public void handle(short button) {
    }
}
