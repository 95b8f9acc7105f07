/*
 * Tracks a loadable package: entry points, internal objects and dependent packages with their
 * counts, the library and stream it reads, and indexes for loading progress. A new package starts
 * in loading state 0.
 */
package ca.lanredex.flight;

public final class Package {
    public Object[] mEntryPoints;
    public Object[] mInternalObjects;
    public Package[] mPackageDependencies;
    public Library mLibrary;
    public LibraryStream mStream;
    public short mFilePositionIndex;
    public int mNumInternalObjects;
    public int mNumEntryPoints;
    public int mLoadingEntryPointIndex;
    public int mNextEntryPointIdx;
    public int mNumPackageDependencies;
    public int mNextObjectNumber;
    public byte mLoadingState;

    public Package() {
        super();
        mLoadingState = 0;
    }
}
