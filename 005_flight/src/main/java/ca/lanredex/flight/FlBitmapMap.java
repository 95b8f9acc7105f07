/*
 * Pairs a reference bitmap with a short-array blob; it holds data only, with no behaviour.
 */
package ca.lanredex.flight;

public final class FlBitmapMap {

    public FlBitmap mReferenceBitmap;
    public short[] mBlob;

}
