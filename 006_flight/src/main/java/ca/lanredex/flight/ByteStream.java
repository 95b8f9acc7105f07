/*
 * Wraps a named record as an in-memory byte buffer whose first four bytes hold a CRC-32 of the
 * rest. In mode 0 the constructor loads the whole record through RecordStoreUtil, checks that
 * checksum, sets valid and leaves position at 4 for the big-endian readByte, readShort and readInt
 * calls. In modes 1 and 2 it starts an empty buffer at position 4. writeByte, setLimit and
 * writeInt append through readBytes, which raises limit. close stamps the checksum into bytes 0 to
 * 3 and stores the first limit bytes back. close drops the buffer and source, so the stream must
 * not be used afterwards.
 */
package ca.lanredex.flight;

public final class ByteStream extends ByteReader {
    /**
     * 0 loads and verifies an existing record, 1 and 2 build a new one that close writes back, and
     * any other value leaves data unset.
     */
    private byte mode;
    private ByteString source;
    private int capacity;
    public int position;
    public int limit;
    public byte[] data;
    private int length;
    /**
     * True only when a mode 0 record was read and its stored checksum matched, or for a fresh mode
     * 1 or 2 buffer.
     */
    public boolean valid;
    /**
     * Four-byte staging area that the write methods fill before copying it in through readBytes.
     */
    private byte[] scratch;

    public ByteStream(ByteString source, byte mode) {
        this(source, mode, 1024);
    }

    private ByteStream(ByteString source, byte mode, int size) {
        this(source, mode, 1024, (byte) 0);
    }

    private ByteStream(ByteString source, byte mode, int limit, byte unused) {
        this.scratch = new byte[4];
        this.mode = mode;
        this.capacity = -1;
        this.source = new ByteString(source);
        switch (this.mode) {
        case (byte) 0:
            int size;
            byte[] temp;
            // A size of zero or less leaves data null, which skips the read below and leaves valid
            // false.
            if (this.capacity < 0 && (size = RecordStoreUtil.getRecordSize2(this.source)) > 0) {
                this.capacity = size;
            }
            this.length = this.capacity;
            if (this.length > 0) {
                this.data = new byte[this.length];
            }
            boolean readOk = false;
            if (this.data != null) {
                // The array allocated above is replaced by the one returned from the transfer; a
                // null result marks the read as failed.
                temp = RecordStoreUtil.transferRecord(this.source, null, 0, false);
                this.data = temp;
                if (temp == null) {
                    size = -1;
                } else {
                    this.length = this.data.length;
                    this.capacity = this.length;
                    this.limit = this.length;
                    this.position = 4;
                    size = this.length;
                }
                if (size != -1) {
                    // A record of four bytes or fewer has no payload to check, so it stays
                    // invalid.
                    if (this.capacity > 4) {
                        // the first four bytes hold the checksum of the rest
                        long checksum = Crc32.compute(this.data, 4, this.limit - 4);
                        this.position = 0;
                        // position is moved to 0 only so readInt can fetch the stored checksum,
                        // then restored to 4; the CRC is compared by its low 32 bits.
                        readOk = ((int) checksum) == readInt();
                        this.position = 4;
                    }
                }
            }
            this.valid = readOk;
            break;
        case (byte) 1:
        case (byte) 2:
            this.capacity = 4;
            // Room for the 4-byte header plus the limit argument, which is 1028 bytes through the
            // public constructor.
            this.length = this.capacity + limit;
            this.data = new byte[this.length];
            this.position = this.capacity;
            this.limit = this.capacity;
            this.valid = true;
            break;
        default:
            break;
        }
    }

    /**
     * Copies the first count bytes of the given array to position and advances; limit and capacity
     * only ever grow, so rewriting earlier bytes keeps the record length.
     */
    public final int readBytes(byte[] data, int count) {
        System.arraycopy(data, 0, this.data, this.position, count);
        this.position += count;
        if (this.position > this.limit) {
            this.limit = this.position;
            this.capacity = this.limit;
        }
        return count;
    }

    public final void close() {
        if (this.mode != (byte) 0) {
            // The checksum covers bytes 4 to limit-1, the same span that is verified when a record
            // is loaded in mode 0.
            long checksum = Crc32.compute(this.data, 4, this.limit - 4);
            this.position = 0;
            // writeInt moves position to 4 but leaves limit alone, because limit is already at
            // least 4.
            writeInt((int) checksum);
            RecordStoreUtil.transferRecord(this.source, this.data, this.limit, true);
        }
        this.data = null;
        this.source = null;
    }

    public final byte readByte() {
        byte[] bArr = this.data;
        int i = this.position;
        this.position = i + 1;
        return bArr[i];
    }

    public final short readShort() {
        // Big-endian: the bytes 0x12 and 0x34 give 0x1234; the two masked fields never overlap, so
        // + acts like |.
        short value = (short) (((this.data[this.position] & 255) << 8) + (this.data[this.position + 1] & 255));
        this.position += 2;
        return value;
    }

    public final int readInt() {
        int value = (((this.data[this.position] & 255) << 24) | ((this.data[this.position + 1] & 255) << 16)) | (((this.data[this.position + 2] & 255) << 8) | (this.data[this.position + 3] & 255));
        this.position += 4;
        return value;
    }

    public final void writeByte(byte value) {
        this.scratch[0] = value;
        readBytes(this.scratch, 1);
    }

    /**
     * Appends the value as two big-endian bytes, high byte first, in the same way writeInt appends
     * four.
     */
    public final void setLimit(short limit) {
        this.scratch[0] = (byte) (255 & (limit >> 8));
        this.scratch[1] = (byte) (255 & limit);
        readBytes(this.scratch, 2);
    }

    public final void writeInt(int value) {
        this.scratch[0] = (byte) (255 & (value >> 24));
        this.scratch[1] = (byte) (255 & (value >> 16));
        this.scratch[2] = (byte) (255 & (value >> 8));
        this.scratch[3] = (byte) (255 & value);
        readBytes(this.scratch, 4);
    }
}
