/*
 * Wraps one record, named by a ByteString and read or written through RecordStoreUtil, in a byte
 * buffer whose first four bytes hold a CRC32 of the bytes after them. Mode 0 loads the record when
 * constructed and sets valid only if the stored checksum matches. Modes 1 and 2 start an empty
 * buffer with the write position just past the checksum slot. Writes append big-endian values
 * through the shared scratch array at position. close stores the checksum and writes the buffer
 * back for every mode except 0, then drops buffer and source, so no call may follow it.
 */
package ca.lanredex.flight;

public final class DataStream extends ByteReader {
	private byte[] scratch = new byte[4];
	public int position;
	public boolean valid;
	private ByteString source;
	private byte mode;
	public byte[] buffer;
	private int bufferEnd;
	private int length;
	private int capacity;

	private DataStream(ByteString src, byte mode, int size, byte pad) {
		this.mode = mode;
		this.length = -1;
		this.source = new ByteString(src);

		switch(this.mode) {
			case 0:
				if(this.length < 0) {
					int len = RecordStoreUtil.getRecordSize(this.source);
					if(len > 0) {
						this.length = len;
					}
				}

				this.capacity = this.length;

				if(this.capacity > 0) this.buffer = new byte[this.capacity];

				// the first four bytes hold a checksum of the rest of the record
				boolean valid = false;
				if(this.buffer != null) {
					// The array allocated above only shows that the record size was positive. It
					// is replaced by the array returned from the read, and that array's length
					// becomes capacity, length and bufferEnd.
					this.buffer = RecordStoreUtil.readWriteRecord(this.source, (byte[]) null, 0, false);
					if(this.buffer != null) {
						this.capacity = this.buffer.length;
						this.length = this.capacity;
						this.bufferEnd = this.capacity;
						this.position = 4;

						// A record of four bytes or fewer has no payload to check, so it stays
						// invalid.
						if(this.length > 4) {
							int checksum = (int) Crc32.checksum(this.buffer, 4, this.bufferEnd - 4);
							// position moves to 0 so readInt picks up the stored checksum, then
							// back to 4 so later reads start at the payload.
							this.position = 0;
							int stored = this.readInt();
							this.position = 4;
							valid = checksum == stored;
						}
					}
				}

				this.valid = valid;
				break;
			case 1:
			case 2:
				// leave room for the checksum in front
				this.capacity = size + 4;
				this.buffer = new byte[this.capacity];
				this.length = 4;
				this.position = 4;
				this.bufferEnd = 4;
				this.valid = true;
				break;
			default:
				break;
		}

	}

	public final int read(byte[] src, int len) {
		// Copies len bytes from src into buffer at position and advances position. bufferEnd and
		// length only move forward, so rewriting earlier bytes never shortens the record.
		System.arraycopy(src, 0, this.buffer, this.position, len);
		this.position += len;
		if(this.position > this.bufferEnd) {
			this.bufferEnd = this.position;
			this.length = this.position;
		}

		return len;
	}

	public final void close() {
		if(this.mode != 0) {
			// writeInt at position 0 goes through read, which leaves bufferEnd unchanged because 4
			// is not past it.
			int checksum = (int) Crc32.checksum(this.buffer, 4, this.bufferEnd - 4);
			this.position = 0;

			this.writeInt(checksum);
			RecordStoreUtil.readWriteRecord(this.source, this.buffer, this.bufferEnd, true);
		}

		this.buffer = null;
		this.source = null;
	}
	
	public final byte readByte() {
		return buffer[position++];
	}

	public final int readInt() {
		// Big-endian: bytes 00 00 01 02 give 258.
		int value = ((buffer[position] & 0xFF) << 24) | ((buffer[position+1] & 0xFF) << 16) | ((buffer[position+2] & 0xFF) << 8) | (buffer[position+3] & 0xFF);
		this.position += 4;
		return value;
	}

	public final void writeByte(byte value) { 
		scratch[0] = value;
		read(scratch, 1);
	}

	public final void handle(short value) {
		scratch[0] = (byte) (0xff & (value >> 8));
		scratch[1] = (byte) (0xff & value);
		read(scratch, 2);
	}

	public final void writeInt(int value) {
		scratch[0] = (byte) (0xff & (value >> 24));
		scratch[1] = (byte) (0xff & (value >> 16));
		scratch[2] = (byte) (0xff & (value >> 8));
		scratch[3] = (byte) (0xff & value);
		read(scratch, 4);
	}

	public DataStream(ByteString src, byte mode) {
		this(src, mode, 1024);
	}

	private DataStream(ByteString src, byte mode, int size) {
		this(src, mode, 1024, (byte) 0);
	}
}
