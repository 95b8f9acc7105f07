/*
 * Reads a package of serialized objects from a library stream through a loading state machine in
 * mLoadingState. Loading proceeds from 1 (started), through 3 (header) and 4 (entry points), to 6
 * (loaded), and 0 is idle. Object references are compact ids: 0 means an inline object follows and
 * is read by ObjectReader, 1 means null, and higher ids index the dependencies' entry points and
 * then this package's internal objects. Only the entry points stay reachable after loading ends.
 */
package ca.lanredex.flight;

public final class Package {
    public byte mLoadingState = 0;
    public int mNumInternalObjects;
    public Library mLibrary;
    public LibraryStream mStream;
    public Object[] mInternalObjects;
    public Object[] mEntryPoints;
    /**
     * Index into the library's mFilePositions where this package's data starts.
     */
    public short mFilePositionIndex;
    public int mLoadingEntryPointIndex;
    /**
     * Cursor used by GetEntryPoint(-1); it is reset to 0 when loading finishes.
     */
    public int mNextEntryPointIdx;
    public int mNumEntryPoints;
    public Package[] mPackageDependencies;
    public int mNumPackageDependencies;
    /**
     * Slot that the next inline object will occupy in mInternalObjects.
     */
    public int mNextObjectNumber;

    /**
     * Allocates a new array, which discards any earlier dependencies. SetDependency then fills it,
     * and null slots are skipped when ids are resolved.
     */
    public final void SetNumDependencies(int pNumDependencies) {
        mNumPackageDependencies = pNumDependencies;
        mPackageDependencies = new Package[mNumPackageDependencies];
    }

    public final void SetDependency(int pIndex, Package pPackage) {
        mPackageDependencies[pIndex] = pPackage;
    }

    /**
     * The serialize methods here only read, so callers such as Palette always take their reading
     * branch.
     */
    public static boolean IsReading() {
        return true;
    }

    public final boolean SerializeIntrinsic$138603() {
        ForceInline.increment();
        return SerializeIntrinsicBool();
    }

    public final byte SerializeIntrinsic$132bd3() {
        ForceInline.increment();
        return SerializeIntrinsicByte();
    }

    public final short SerializeIntrinsic$136bb5() {
        ForceInline.increment();
        return SerializeIntrinsicShort();
    }

    public final int SerializeIntrinsic$134621() {
        ForceInline.increment();
        return SerializeIntrinsicLong();
    }

    public final byte[] SerializeIntrinsics$1cf9d9ca(int pCount) {
        ForceInline.increment();
        return SerializeIntrinsicsBytes(pCount);
    }

    public final short[] SerializeIntrinsics$1c0a4a28(int pCount) {
        ForceInline.increment();
        return SerializeIntrinsicsShorts(pCount);
    }

    public final int[] SerializeIntrinsics$1c97353c(int pCount) {
        ForceInline.increment();
        return SerializeIntrinsicsLongs(pCount);
    }

    private boolean SerializeIntrinsicBool() {
        ForceInline.increment();
        // Any nonzero byte reads as true.
        if (ReadByte() != 0) {
            return true;
        }
        return false;
    }

    private byte SerializeIntrinsicByte() {
        ForceInline.increment();
        return ReadByte();
    }

    private short SerializeIntrinsicShort() {
        ForceInline.increment();
        return SerializeShortWithEncoding();
    }

    private int SerializeIntrinsicLong() {
        ForceInline.increment();
        return ReadLong();
    }

    private byte[] SerializeIntrinsicsBytes(int pCount) {
        byte[] lArray = new byte[pCount];
        mStream.Read(lArray, 0, pCount);
        return lArray;
    }

    /**
     * Each value uses the variable-length encoding, so each element consumes 1 to 3 bytes.
     */
    private short[] SerializeIntrinsicsShorts(int pCount) {
        short[] lArray = new short[pCount];

        for (int i = 0; i < pCount; i++) {
            lArray[i] = SerializeShortWithEncoding();
        }

        return lArray;
    }

    /**
     * Reads fixed 4-byte big-endian ints in one bulk read.
     */
    private int[] SerializeIntrinsicsLongs(int pCount) {
        byte[] lRawData = new byte[pCount * 4];
        mStream.Read(lRawData, 0, pCount * 4);
        int[] lResult = new int[pCount];
        int lResultIdx = 0;
        int lEnd = pCount << 2;

        for (int i = 0; i < lEnd; ) {
            // Bytes are sign-extended when promoted to int, and each mask keeps only that byte's 8
            // bits. Example: bytes 00 00 01 FF give 256 + 255 = 511.
            int lInt = (lRawData[(i++)] << 24 & 0xFF000000 | lRawData[(i++)] << 16 & 0xFF0000 | lRawData[(i++)] << 8 & 0xFF00 | lRawData[(i++)] & 0xFF);
            lResult[lResultIdx] = lInt;
            lResultIdx++;
        }
        return lResult;
    }

    private void SetNumEntryPoints(int pNumEntryPoints) {
        mNumEntryPoints = pNumEntryPoints;
        mEntryPoints = new Object[mNumEntryPoints];
    }

    /**
     * mStream is set only for the duration of this call, so the stream-reading methods work only
     * while a load is running.
     */
    private void SyncLoad(LibraryStream pStream) {
        mStream = pStream;

        if (mLoadingState == 1) {
            boolean lIsIdentical = SerializeIntrinsic$138603();
            mLoadingState = (byte) (lIsIdentical ? 2 : 3);
        }
        // This stays 0 unless the header was read in this same call; state 3 always flows straight
        // into state 4 within one call.
        int lLoadingCompositor = 0;
        if (mLoadingState == 3) {
            // Header layout: a count followed by that many encoded shorts (read and discarded),
            // then the entry-point count, then the internal-object count.
            int lSize = SerializeIntrinsic$134621();
            for (int i = 0; i < lSize; i++) {
                SerializeIntrinsic$136bb5();
            }
            lLoadingCompositor = SerializeIntrinsic$134621();

            SetNumEntryPoints(lLoadingCompositor);

            mNumInternalObjects = SerializeIntrinsic$134621();
            mInternalObjects = new Object[mNumInternalObjects];
            mNextObjectNumber = 0;
            mLoadingEntryPointIndex = 0;
            mLoadingState = 4;
        }
        if (mLoadingState == 4) {
            while (mLoadingEntryPointIndex < lLoadingCompositor) {
                mEntryPoints[mLoadingEntryPointIndex] = SerializePointer((byte) 0, true, true);
                mLoadingEntryPointIndex++;
            }

            mNextEntryPointIdx = 0;
            // The internal table is dropped once every entry point is read, so internal ids only
            // resolve during loading.
            mInternalObjects = null;
            mLoadingState = 6;
        }
        mStream = null;
    }

    public final void StartLoading() {
        mLoadingState = 1;
    }

    public final void LoadFromQueue() {
        Library lLibrary = mLibrary;

        lLibrary.Open();
        LibraryStream lFileStream = lLibrary.mStream;
        // The stream seeks to the package start only on a fresh start (state 1).
        if (mLoadingState == 1) {
            lFileStream.SetPosition(lLibrary.mFilePositions[mFilePositionIndex]);
        }
        SyncLoad(lFileStream);

        if (gcOnLoadPackageEnabled) {
            Runtime.getRuntime().gc();
        }
    }

    public final Object SerializePointer(byte pType, boolean pHasObjectType, boolean pIsPlaceHolderCommit) {
        return ReadObjectPointer(pType, pHasObjectType, pIsPlaceHolderCommit);
    }

    // Variable-length encoding: the low bit of each byte flags that another byte follows.
    private short SerializeShortWithEncoding() {
        byte lByte = SerializeIntrinsic$132bd3();
        // The arithmetic shift keeps the sign of the first byte's 7 data bits. Example: bytes 05
        // 02 give 2, then the flag is set and 2<<6 masked gives 128, so the result is 130. A third
        // byte supplies bits 14 and 15.
        short lValue = (short) (lByte >> 1);

        if ((lByte & 0x1) != 0) {
            lByte = SerializeIntrinsic$132bd3();
            lValue = (short) (lValue & 0x7F | lByte << 6 & 0xFF80);

            if ((lByte & 0x1) != 0) {
                lByte = SerializeIntrinsic$132bd3();
                lValue = (short) (lValue & 0x3FFF | lByte << 13 & 0xFFFFC000);
            }
        }
        return lValue;
    }

    private Object ReadObjectPointer(byte pType, boolean pHasObjectType, boolean pIsPlaceHolderCommit) {
        short lObjectId = SerializeIntrinsic$136bb5();

        // Id 0 means an inline object follows the id.
        if (lObjectId == 0) {
            return ReadObject(pType, pHasObjectType);
        }
        if (lObjectId == 1) {
            return null;
        } else {
            // Worked example: with dependencies holding 3 and 5 entry points, id 9 becomes 7. That
            // is past the first 3, leaving 4, so the result is entry 4 of the second dependency.
            lObjectId = (short) (lObjectId - 2);

            int lDependenciesCount = mNumPackageDependencies;

            for (int i = 0; i < lDependenciesCount; i++) {
                Package lPackageDependency = mPackageDependencies[i];

                if (lPackageDependency != null) {
                    if (lObjectId < lPackageDependency.mNumEntryPoints) {
                        return lPackageDependency.mEntryPoints[lObjectId];
                    }

                    lObjectId = (short) (lObjectId - lPackageDependency.mNumEntryPoints);
                }
            }

            // Internal ids follow the order in which inline objects are read, so a reference
            // returns null for a slot whose object has not been read yet. An id beyond every table
            // also returns null.
            if (lObjectId < mNumInternalObjects) {
                return mInternalObjects[lObjectId];
            }

            return null;
        }
    }

    private Object ReadObject(byte pType, boolean pHasObjectType) {
        if (pHasObjectType) {
            pType = SerializeIntrinsic$132bd3();
        }

        // The slot is reserved before ObjectReader.Read, so nested inline objects read during that
        // call take later numbers.
        int lCurrentObjectIndex = mNextObjectNumber;
        mNextObjectNumber = (lCurrentObjectIndex + 1);


        Object[] lObjectStack = mInternalObjects;

        Object lObject = ObjectReader.Read(this, pType);

        lObjectStack[lCurrentObjectIndex] = lObject;

        return lObject;
    }

    /**
     * Every state other than 0 and 6 counts as loading.
     */
    public final boolean IsLoading() {
        return (mLoadingState != 6) &&
                (mLoadingState != 0);
    }

    public final boolean IsLoaded() {
        return mLoadingState == 6;
    }

    public final void Unload() {
        // A package still loading is taken off the loader queue and reset. Otherwise its entry
        // points are dropped.
        if (IsLoading()) {
            PackageLoader.RemovePackageFromQueue_Package(this, FrameworkGlobals.GetInstance().mPackageLoader);
            mLoadingState = 0;
            return;
        }
        mEntryPoints = null;
        mLoadingState = 0;
    }

    public final Object GetEntryPoint(int pIndex) {
        // -1 returns the next entry in sequence. Example: right after loading, two calls with -1
        // return entries 0 and then 1.
        if (pIndex == -1) {
            pIndex = mNextEntryPointIdx++;
        }

        return mEntryPoints[pIndex];
    }

    public final int ReadBufferAtOffset(byte[] pBuffer, int pOffset, int pLen) {
        return mStream.Read(pBuffer, pOffset, pLen);
    }

    private byte ReadByte() {
        return mStream.ReadByte();
    }

    private int ReadLong() {
        return mStream.ReadLong();
    }

    public final void Load(boolean pAddToLoadingQueue) {
        if (gcOnLoadPackageEnabled) {
            Runtime.getRuntime().gc();
        }
        // The queued path only marks the package started, and reading happens later in
        // LoadQueuedPackages. The direct path reads synchronously.
        if (pAddToLoadingQueue) {
            PackageLoader.InsertPackageInQueue_Package(this, FrameworkGlobals.GetInstance().mPackageLoader);
        } else {
            StartLoading();
            LoadFromQueue();
        }
    }

    static {
        F32.c_init_();

        gcOnLoadPackageEnabled = true;
    }

    public final int GetEntryPoint$487101af(int pIndex) {
        // Unboxes the entry, so the entry must be an Integer.
        return (Integer) GetEntryPoint(pIndex);
    }

    public final int SerializeIntrinsic$285a253f() {
        return F32.c_init_i(ReadLong());
    }

    public static boolean gcOnLoadPackageEnabled;
}
