/*
 * Presents a data file stored as a series of numbered resources as one byte stream. The
 * constructor opens block 0 and reads a header giving the block size and the total size. openBlock
 * derives each block's length from those two values. readBytes, readByte and seek cross block
 * boundaries by closing the current stream and opening the next. blockIndex and blockPos track the
 * open block and the offset within it, and every read relies on them matching the stream.
 */
package ca.lanredex.flight;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader extends ByteReader {

    private InputStream stream;
    private ByteString path;
    private int blockSize;
    private int totalSize;
    private int blockIndex;
    private int blockPos;
    private int blockLen;
    private byte[] scratch;

    public ResourceReader(ByteString fileName) {
        this.scratch = new byte[4];
        this.path = new ByteString();
        // fileName is framed by two single-byte ByteStrings; the result is built once and reused
        // by every openBlock.
        this.path.assign(ByteString.fromByte((byte)47).copy(fileName).copy(ByteString.fromByte((byte)46)));
        this.openBlock(0);
        if (this.stream != null) {
            // header: block size followed by total size
            this.totalSize = 4096;
            this.blockLen = this.totalSize;
            int n = this.readInt();
            int n2 = this.readInt();
            this.blockPos += 8;
            // A zero block size, or one larger than the total, makes the whole file one block;
            // e.g. header 0 and 5000 give blockSize 5000.
            if (n == 0 || n2 < n) {
                n = n2;
            }
            this.blockLen = n;
            this.totalSize = n2;
            this.blockSize = n;
            // blockPos is past 0 after the header, so seek(0) reopens block 0, and offset 0 then
            // means the start of that resource.
            this.seek(0);
        }
    }

    public final int readBytes(byte[] arrby, int n, int n2) {
        int n3 = n2;
        int n4 = n + n2;
        int n6;
        do {
            int n5;
            // When the current block is used up, move to the next resource; a next length of zero
            // or less ends the read early.
            if ((n5 = this.blockLen - this.blockPos) <= 0) {
                this.closeStream();
                ++this.blockIndex;
                this.openBlock(this.blockIndex);
                n5 = this.blockLen;
                if (n5 <= 0) {
                    break;
                }
            }
            n6 = MathUtil.min(n3, n5);
            try {
                int n7 = 0;
                // Repeats read until the n6-byte chunk is filled; n4 - n3 is the start offset plus
                // the bytes already copied. A negative read throws and the rest of that chunk is
                // skipped.
                while ((n7 += this.stream.read(arrby, n4 - n3 + n7, n6 - n7)) != n6) {
                    if (n7 >= 0) continue;
                    throw new IOException();
                }
            }
            catch (Exception exception) {
            }
            this.blockPos += n6;
        } while ((n3 -= n6) > 0);
        return n2;
    }

    public final int readBytes(byte[] arrby, int n) {
        return 0;
    }

    public final int readInt() {
        byte[] arrby = this.scratch;
        this.readBytes(arrby, 0, 4);
        // Big-endian: bytes 00 00 10 00 give 4096.
        return (arrby[0] & 255) << 24 | (arrby[1] & 255) << 16 | (arrby[2] & 255) << 8 | arrby[3] & 255;
    }

    public final byte readByte() {
        int n;
        // Same block rollover as readBytes, done before reading a single byte.
        if (this.blockPos >= this.blockLen) {
            this.closeStream();
            ++this.blockIndex;
            this.openBlock(this.blockIndex);
        }
        byte[] arrby = this.scratch;
        try {
            while ((n = this.stream.read(arrby, 0, 1)) < 1) {
                if (n < 0) {
                    throw new IOException();
                }
            }
        }
        catch (Exception exception) {
        }
        ++this.blockPos;
        return arrby[0];
    }

    public final void seek(int n) {
        int n2;
        int n3;
        int n4;
        int n5 = -1;
        int n6 = 0;
        int n7 = this.totalSize;
        int n9 = this.blockSize;
        // Offsets at or past totalSize go to the end of the last block; e.g. blockSize 4096 and
        // total 10000 make seek(5000) block 1 offset 904, and seek(20000) block 2 offset 1808.
        if (n >= n7) {
            n2 = (n7 - 1) / n9;
            n4 = n7 - n2 * n9;
        } else {
            n2 = n / n9;
            n4 = n % n9;
        }
        // A forward seek within the open block skips only the gap; any other seek reopens the
        // target block and skips from its start.
        if (n2 == this.blockIndex && n4 >= this.blockPos) {
            n3 = n4 - this.blockPos;
        } else {
            this.blockIndex = n2;
            this.closeStream();
            this.openBlock(this.blockIndex);
            n3 = n4;
        }
        try {
            // skip may return fewer bytes than asked, so the loop repeats, stopping if it returns
            // 0.
            while (n6 < n3 && n5 != 0) {
                n5 = (int)this.stream.skip(n3 - n6);
                n6 += n5;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.blockPos += n6;
    }

    private void closeStream() {
        try {
            this.stream.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.stream = null;
    }

    private void openBlock(int n) {
        String string;
        int n2;
        // Blocks before totalSize / blockSize have full length and the last holds the remainder:
        // blockSize 4096 and total 10000 give 4096, 4096 and 1808. Skipped while blockSize is
        // still 0.
        if ((n2 = this.blockSize) > 0) {
            n2 = this.totalSize / n2;
            n2 = this.blockLen = n < n2 ? this.blockSize : this.totalSize - n2 * this.blockSize;
        }
        this.blockPos = 0;
        // each block is a separate resource named after the path plus the block number, looked up
        // through this class (on the host, System.out's class cannot see the MIDlet's resources)
        string = StringBytes.decodeString(this.path.copy(new ByteString(n)));
        InputStream inputStream = ResourceReader.class.getResourceAsStream(string);
        if (inputStream != null) {
            this.stream = inputStream;
            return;
        }
        // A missing resource leaves stream null.
        this.stream = null;
    }
}
