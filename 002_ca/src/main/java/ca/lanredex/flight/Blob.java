package ca.lanredex.flight;

public final class Blob {
    public byte[] mData;

    /**
     * Reads an int length and then exactly that many bytes. Returns this so calls can be chained.
     */
    public final Blob OnSerialize(Package pkg) {
        int iSize = pkg.SerializeIntrinsic();
        this.mData = pkg.SerializeIntrinsics(iSize);
        return this;
    }
}
