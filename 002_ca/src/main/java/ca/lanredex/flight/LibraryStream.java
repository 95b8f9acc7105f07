/*
 * Presents a library spread over numbered resource files as one continuous byte stream. Create
 * builds a base resource name from the file name between two fixed characters and opens segment 0.
 * It then reads a segment size and a total size, and from then on a global position is split into
 * a segment index and an offset inside that segment. Reading past the end of a segment closes it
 * and opens the next one. SetPosition reopens a segment only when it must move backwards or to
 * another segment, and otherwise skips forward.
 */
package ca.lanredex.flight;

import java.io.IOException;
import java.io.InputStream;

public final class LibraryStream extends Stream {
    public LibraryStream(FlString fileName) {
        Create(fileName);
    }

    public final int Read(byte[] array, int offset, int count) {
        // remainingCount counts down, and nextDestOffset - remainingCount is where the next chunk
        // lands in array.
        int remainingCount = count;
        int nextDestOffset = count + offset;
        do {
            int localByteCount = mSizeOfCurrentSegment - mPositionInSegment;
            if (localByteCount <= 0) {
                CloseSegment();
                mCurrentSegment++;
                OpenSegment(mCurrentSegment);
                localByteCount = mSizeOfCurrentSegment;
            }
            int totalByteRead;
            // Each chunk is limited by both the bytes still wanted and the bytes left in the
            // segment. Example: reading 10 bytes with 4 left in the segment copies 4, then copies
            // 6 from the next segment.
            int localByteCount2 = FlMath.Minimum(remainingCount, localByteCount);
            try {
                totalByteRead = 0;
                // read may deliver fewer bytes than requested, so it is repeated until the chunk
                // is full. A shortfall is turned into an exception and handled below.
                do {
                    totalByteRead += mInputStream.read(array,
                                                       (nextDestOffset - remainingCount) + totalByteRead,
                                                       localByteCount2 - totalByteRead);
                } while (totalByteRead != localByteCount2 && totalByteRead >= 0);
                if (totalByteRead != localByteCount2) {
                    throw new IOException();
                }
            } catch (Exception ex) {
                return count - remainingCount;
            }
            // Position and count advance by the whole chunk; a failed chunk instead returns the
            // number of bytes completed before it.
            mPositionInSegment += localByteCount2;
            remainingCount -= localByteCount2;
        } while (remainingCount > 0);
        return count;
    }

    public final void SetPosition(int location) {
        int segmentIndex;
        int offsetInSegment2;
        int totalSize = mLibrarySize;
        int segmentSize = mSegmentSize;
        // Positions at or past the end clamp to the end of the last segment. Example: a total of
        // 1000 with segment size 400 gives segment 999/400 = 2 and offset 1000 - 800 = 200.
        if (location >= totalSize) {
            segmentIndex = (totalSize - 1) / segmentSize;
            offsetInSegment2 = totalSize - (segmentIndex * segmentSize);
        } else {
            segmentIndex = location / segmentSize;
            offsetInSegment2 = location % segmentSize;
        }
        // An InputStream cannot rewind, so moving back or to another segment reopens the segment
        // at offset 0. Otherwise only the distance from the current offset is skipped; for
        // example, offset 150 reached from offset 100 skips 50.
        if (segmentIndex != mCurrentSegment || offsetInSegment2 < mPositionInSegment) {
            mCurrentSegment = segmentIndex;
            CloseSegment();
            OpenSegment(mCurrentSegment);
        } else {
            offsetInSegment2 -= mPositionInSegment;
        }
        int realByteToRead = offsetInSegment2;
        int seekResult = -1;
        int i = 0;
        try {
            // skip may skip fewer bytes than asked, so it is repeated. A result of 0 ends the
            // loop, which can leave the position short of the target.
            while (i < realByteToRead && seekResult != 0) {
                seekResult = (int) mInputStream.skip(realByteToRead - i);
                i += seekResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the bytes actually skipped are counted, which keeps the position in step with the
        // stream.
        mPositionInSegment += i;
    }

    /**
     * Builds a big-endian 32-bit value in the shared 4-byte mBuffer. Each byte is masked with 255
     * to stop sign extension.
     */
    public final int ReadLong() {
        byte localBuffer[] = mBuffer;
        Read(localBuffer, 0, 4);
        return ((localBuffer[0] & 255) << 24)
                | ((localBuffer[1] & 255) << 16)
                | ((localBuffer[2] & 255) << 8)
                | (localBuffer[3] & 255);
    }

    /**
     * On end of stream or an error the returned byte is -1, yet the position still advances by
     * one.
     */
    public final byte ReadByte() {
        if (mPositionInSegment >= mSizeOfCurrentSegment) {
            CloseSegment();
            mCurrentSegment++;
            OpenSegment(mCurrentSegment);
        }
        byte[] localBuffer = mBuffer;
        try {
            int byteRead;
            do {
                byteRead = mInputStream.read(localBuffer, 0, 1);
            } while (byteRead == 0);
            if (byteRead < 0) {
                throw new IOException();
            }
        } catch (Exception ex) {
            localBuffer[0] = -1;
        }
        mPositionInSegment += 1;
        return localBuffer[0];
    }

    private void CloseSegment() {
        try {
            mInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mInputStream = null;
    }

    /**
     * Every segment except the last holds mSegmentSize bytes, and the last holds the remainder.
     * Example: a total of 1000 with size 400 gives 400, 400, 200. When the segment size is not
     * positive, the previous size is kept.
     */
    private void OpenSegment(int segmentIndex) {
        int segmentSize = mSegmentSize;
        if (segmentSize > 0) {
            int totalSize = mLibrarySize;
            int numberOfFullSegment = totalSize / segmentSize;
            mSizeOfCurrentSegment = segmentIndex < numberOfFullSegment
                                    ? segmentSize
                                    : totalSize - (numberOfFullSegment * segmentSize);
        }
        mPositionInSegment = 0;
        // A missing resource leaves mInputStream null, which IsOpen reports.
        InputStream stream = GetInputStreamOnSegment(segmentIndex);
        if (stream == null) {
            mInputStream = null;
        } else {
            mInputStream = stream;
        }
    }

    private InputStream GetInputStreamOnSegment(int segmentIndex) {
        return GetResourceAsStream(StringUtils.CreateJavaString(mFileName.Add(new FlString(segmentIndex))));
    }

    private static InputStream GetResourceAsStream(String name) {
        return LibraryStream.class.getResourceAsStream(name);
    }

    private boolean IsOpen() {
        return mInputStream != null;
    }

    private void Create(FlString fileName) {
        mFileName.Assign(FlString.FromChar((byte) 47).Add(fileName).Add(FlString.FromChar((byte) 46)));
        OpenSegment(0);
        if (IsOpen()) {
            // The temporary size of 4096 lets the two header ReadLong calls pass the
            // end-of-segment check before the real sizes are known.
            mSizeOfCurrentSegment = mLibrarySize = 4096;
            int segmentSize = ReadLong();
            int totalSize = ReadLong();
            mPositionInSegment += 8;
            // A zero segment size, or one larger than the total, makes the whole library a single
            // segment.
            if (segmentSize == 0 || totalSize < segmentSize) {
                segmentSize = totalSize;
            }
            mSizeOfCurrentSegment = segmentSize;
            mLibrarySize = totalSize;
            mSegmentSize = segmentSize;
            // Reopens segment 0 at offset 0, so later positions count from the start of the file,
            // header included.
            SetPosition(0);
        }
    }

    public int mCurrentSegment;
    public int mSegmentSize;
    public int mSizeOfCurrentSegment;
    public int mPositionInSegment;
    public int mLibrarySize;
    public FlString mFileName = new FlString();
    public InputStream mInputStream;
    public byte[] mBuffer = new byte[4];
}
