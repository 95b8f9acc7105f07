/*
 * A record-store file stream whose setup depends on the mode. Mode 0 reads the size of the store's
 * last record; if it is positive, it loads the file bytes and checks that the first four bytes
 * match a CRC of the rest, which sets mIsCRCValid. Modes 1 and 2 make an empty buffer of the
 * requested size plus four header bytes, positioned just past the header. Any other mode returns
 * without setting a buffer.
 */
package ca.lanredex.flight;

import javax.microedition.rms.RecordStore;

public final class FileStream extends Stream {
    public FlString mFileName;
    public int mNativeFileSize;
    public int mBufferSize;
    public byte mFileMode;
    public byte[] mBuffer;

    public int mCurrentPos;
    public int mDataEndPos;
    public boolean mIsCRCValid;
    public byte[] mTmpArray = new byte[4];

    public FileStream(FlString flString, byte b, int i) {
        this(flString, b, i, true);
    }

    private FileStream(FlString flString, byte b, int i, boolean z) {
        int result;
        boolean z2 = false;
        RecordStore open = null;
        this.mFileMode = b;
        this.mNativeFileSize = -1;
        this.mFileName = new FlString(flString);
        switch (this.mFileMode) {
            case 0:
                result = 0;
                // mNativeFileSize was set to -1 just above, so the size lookup always runs in mode
                // 0.
                if (this.mNativeFileSize < 0) {
                    FlString flString2 = this.mFileName;
                    try {
                        // The store is opened with creation allowed, so a missing store is created
                        // empty. The last record is taken as the next record ID minus one.
                        open = RecordStore.openRecordStore(StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(flString2, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(flString2.mData)), true);
                        result = open.getRecordSize(open.getNextRecordID() - 1);
                    } catch (Exception e) {
                    }
                    // Closing is tried even when the size lookup failed, since the open may have
                    // succeeded before the error.
                    try {
                        if (open != null) {
                            open.closeRecordStore();
                        }
                    } catch (Exception e2) {
                    }
                    // A failed lookup or an empty record leaves the size at -1, so no buffer is
                    // made and the CRC is reported invalid.
                    if (result > 0) {
                        this.mNativeFileSize = result;
                    }
                }
                this.mBufferSize = this.mNativeFileSize;
                if (this.mBufferSize > 0) {
                    this.mBuffer = new byte[this.mBufferSize];
                }
                if (this.mBuffer != null) {
                    // The pre-sized buffer only signals that a positive size was found. It is
                    // replaced by what the file access returns, and both sizes are taken from that
                    // result.
                    this.mBuffer = StaticHost0.ca_lanredex_flight_JavaBasicFileStream_AccessFile(this.mFileName, null, 0, false);
                    if (this.mBuffer == null) {
                        result = -1;
                    } else {
                        this.mBufferSize = this.mBuffer.length;
                        this.mNativeFileSize = this.mBufferSize;
                        int i2 = this.mNativeFileSize;
                        this.mDataEndPos = i2;
                        // Reading starts at 4, past the four-byte CRC header.
                        this.mCurrentPos = 4;
                        result = i2;
                    }
                    if (result != -1) {
                        // A file of 4 bytes or fewer has no data to check and is marked invalid.
                        if (this.mNativeFileSize > 4) {
                            z2 = true;
                        }
                        if (z2) {
                            // The first 4 bytes hold the CRC of the remaining data
                            int CalculateCRC = (int) StaticHost0.ca_lanredex_flight_Memory_CalculateCRC(this.mBuffer, 4, this.mDataEndPos - 4);
                            // The position is moved to 0 to read the stored CRC, then put back to
                            // 4 so callers start at the data.
                            this.mCurrentPos = 0;
                            z2 = CalculateCRC == StaticHost0.ca_lanredex_flight_FileStream_ReadLong_SB(this);
                            this.mCurrentPos = 4;
                        }
                        this.mIsCRCValid = z2;
                        return;
                    }
                }
                this.mIsCRCValid = false;
                return;
            case 1:
            case 2:
                // Four extra bytes are reserved for the CRC header. For example, i of 100 gives a
                // 104-byte buffer, with data starting at 4.
                this.mBufferSize = i + 4;
                this.mBuffer = new byte[this.mBufferSize];
                this.mNativeFileSize = 4;
                this.mCurrentPos = 4;
                this.mDataEndPos = 4;
                // A new, empty file counts as valid.
                this.mIsCRCValid = true;
                return;
            default:
                return;
        }
    }
}
