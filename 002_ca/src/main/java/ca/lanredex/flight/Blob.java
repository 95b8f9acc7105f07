/*
 * Raw data read from a package: a count is read first, then SerializeIntrinsics$1cf9d9ca reads the
 * data using that count.
 */
package ca.lanredex.flight;

public final class Blob {
    public byte[] mData;

    public final Blob OnSerialize(Package pkg) {
        int iSize = pkg.SerializeIntrinsic$134621();
        this.mData = pkg.SerializeIntrinsics$1cf9d9ca(iSize);
        return this;
    }
}
