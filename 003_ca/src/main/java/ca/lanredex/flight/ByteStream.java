/*
 * Buffers one checksummed record in memory. Mode 0 loads a record through RecordStoreUtil and
 * checks it, while modes 1 and 2 start an empty buffer that close writes back. Bytes 0 to 3 hold a
 * big-endian checksum of everything after them, so payload reads and writes start at position 4.
 * Callers construct the stream, read or write, then call close.
 */
package ca.lanredex.flight;

public final class ByteStream extends StreamBase {
    private ByteBuffer source;
    private byte mode;
    private int length;
    /**
     * True only when a loaded record's stored checksum matches, or when a write mode is set up;
     * any other mode leaves it false.
     */
    public boolean valid;
    private int capacity;
    private byte[] buffer;
    /**
     * End of the loaded or written data; write only pushes it forward, and close checksums up to
     * it.
     */
    private int limit;
    private int position;
    private boolean closed;
    /**
     * Reused by writeByte, writeShort and writeInt to stage big-endian bytes before write.
     */
    private byte[] scratch = new byte[4];
    
    private ByteStream(ByteBuffer source, byte mode, int size, byte flag) {
        this.mode = mode;
        this.length = -1;
        this.source = new ByteBuffer(source);
        switch(this.mode) {
            case 0: {
                int recordSize;
                // A positive record size only decides whether loading is tried; the returned array
                // then sets capacity, length and limit.
                if(this.length < 0 && (recordSize = RecordStoreUtil.getRecordSize(this.source)) > 0) {
                    this.length = recordSize;
                }

                this.capacity = this.length;
                if(this.capacity > 0) {
                    this.buffer = new byte[this.capacity];
                }

                boolean checksumValid;
                if(this.buffer != null) {
                    this.buffer = RecordStoreUtil.writeRecord(this.source, (byte[])null, 0, false);
                    int loaded;
                    if(this.buffer == null) {
                        loaded = -1;
                    } else {
                        this.capacity = this.buffer.length;
                        this.length = this.capacity;
                        this.limit = this.capacity;
                        this.position = 4;
                        loaded = this.capacity;
                    }

                    // A failed load, or a record of four bytes or less with no payload, is marked
                    // invalid.
                    if(loaded != -1 && this.length > 4) {
                        // The first four bytes hold the checksum of the rest of the record
                        int checksum = (int)ChecksumUtil.compute(this.buffer, 4, this.limit - 4);
                        this.position = 0;
                        int stored = this.readInt();
                        this.position = 4;
                        checksumValid = checksum == stored;
                    } else {
                        checksumValid = false;
                    }
                } else {
                    checksumValid = false;
                }

                this.valid = checksumValid;
                return;
            }
            case 1:
            case 2:
                // Four header bytes are reserved on top of size, which both shorter constructors
                // set to 1024, giving 1028.
                this.capacity = size + 4;
                this.buffer = new byte[this.capacity];
                this.length = 4;
                this.position = this.length;
                this.limit = this.length;
                this.valid = true;
                break;
            default:
                break;
        }
    }

    /**
     * Copies size bytes from the current position into the start of the given array and advances
     * past them.
     */
    public final int read(byte[] buffer, int size) {
        System.arraycopy(this.buffer, this.position, buffer, 0, size);
        this.position += size;
        return size;
    }

    /**
     * The buffer never grows, so writing past its capacity makes System.arraycopy throw.
     */
    public final int write(byte[] buffer, int size) {
        System.arraycopy(buffer, 0, this.buffer, this.position, size);
        this.position += size;
        if(this.position > this.limit) {
            this.limit = this.position;
            this.length = this.position;
        }

        return size;
    }

    /**
     * Runs once. Mode 0 only releases its buffer, while write modes put the checksum of bytes 4 to
     * limit into bytes 0 to 3 and save limit bytes. Writing the header at 0 leaves limit
     * unchanged, since limit is at least 4.
     */
    public final void close() {
        if(!this.closed) {
            this.closed = true;
            if(this.buffer == null) {
                return;
            }

            if(this.mode != 0) {
                int checksum = (int)ChecksumUtil.compute(this.buffer, 4, this.limit - 4);
                this.position = 0;
                this.writeInt(checksum);
                RecordStoreUtil.writeRecord(this.source, this.buffer, this.limit, true);
            }

            this.buffer = null;
            this.source = null;
        }
    }

    public final byte readByte() {
        return this.buffer[this.position++];
    }

    public final short readShort() {
        // Big-endian, so bytes 0x01 0x02 give 258.
        short value = (short)(((this.buffer[this.position] & 255) << 8) + (this.buffer[this.position + 1] & 255));
        this.position += 2;
        return value;
    }

    public final int readInt() {
        byte[] data = this.buffer;
        int offset = this.position;
        int value = (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
        this.position += 4;
        return value;
    }

    public final void writeByte(byte value) {
        this.scratch[0] = value;
        this.write(this.scratch, 1);
    }

    public final void writeShort(short value) {
        this.scratch[0] = (byte)(value >> 8 & 255);
        this.scratch[1] = (byte)(value & 255);
        this.write(this.scratch, 2);
    }

    public final void writeInt(int value) {
        byte[] bytes;
        (bytes = this.scratch)[0] = (byte)(value >> 24 & 255);
        bytes[1] = (byte)(value >> 16 & 255);
        bytes[2] = (byte)(value >> 8 & 255);
        bytes[3] = (byte)(value & 255);
        this.write(bytes, 4);
    }

    /**
     * Mode 0 reads an existing record, and 1 or 2 start a new one.
     */
    public ByteStream(ByteBuffer source, byte mode) {
        this(source, mode, 1024);
    }

    private ByteStream(ByteBuffer source, byte mode, int size) {
        this(source, mode, 1024, (byte)0);
    }
}
