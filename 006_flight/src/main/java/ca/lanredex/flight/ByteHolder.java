/*
 * Box for one byte array reference, null until something assigns it.
 */
package ca.lanredex.flight;

public final class ByteHolder {
  public byte[] bytes = null;
}
