/*
 * Wraps one public byte array that callers may read or replace.
 */
package ca.lanredex.flight;

public final class ByteArrayHolder {
    public byte[] bytes;
}
