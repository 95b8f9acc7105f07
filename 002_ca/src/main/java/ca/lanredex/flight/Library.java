/*
 * Opens a segmented LibraryStream for a file name and reads a header table of file positions.
 * Package objects are later tied to these positions through an index. Init reads and discards the
 * first two header values, then reads a count followed by that many positions.
 */
package ca.lanredex.flight;

public final class Library {
    public Library(FlString filename) {
        this.mFilename = new FlString(filename);
        Open();
    }

    public final void Open() {
        // Once a stream exists, calling Open again does nothing.
        if (mStream == null) {
            mStream = new LibraryStream(mFilename);
            FirstTimeStreamInitialization();
        }
    }

    private void FirstTimeStreamInitialization() {
        if (GetFileErrorState() == 0) {
            Init();
        }
    }

    private static byte GetFileErrorState() {
        return 0;
    }

    private void Init() {
        Package streamHeader = new Package();
        streamHeader.mStream = mStream;
        streamHeader.SerializeIntrinsic$134621();
        streamHeader.SerializeIntrinsic$134621();
        int filePositionsCount = streamHeader.SerializeIntrinsic$136bb5();
        // One slot more than the count is allocated, and the loop leaves it at 0.
        mFilePositions = new int[(filePositionsCount + 1)];
        for (int i = 0; i < filePositionsCount; i++) {
            int filePosition = streamHeader.SerializeIntrinsic$134621();
            mFilePositions[i] = filePosition;
        }
    }

    /**
     * Only records this library and the narrowed index; no data is read here.
     */
    public final Package NewPackage(int filePositionIndex) {
        Package aPackage = new Package();
        aPackage.mLibrary = this;
        aPackage.mFilePositionIndex = (short) filePositionIndex;
        return aPackage;
    }

    public FlString mFilename;
    public int[] mFilePositions = null;
    public LibraryStream mStream;
}
