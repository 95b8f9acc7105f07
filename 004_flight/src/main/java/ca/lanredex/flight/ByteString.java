/*
 * Zero-terminated byte string. Every constructor goes through setBytes, which copies the chosen
 * range into a fresh array one byte longer and ends it with a zero. Text length is always found
 * with strlen up to the first zero, not from the array length. concat grows the receiver in place
 * through appendRaw, while plus copies the receiver first and leaves it unchanged.
 */
package ca.lanredex.flight;

/*
 * Modified byte-array based equivalent of the java.lang.String class.
 */
public final class ByteString {

	public ByteString(){
		byte[] bytes = new byte[1];
		bytes[0]  = 0;
		setBytes(bytes, 0, 0);
	}
	
	public ByteString(final ByteString str) {
		setBytes(str.bytes, 0, ByteUtils.strlen(str.bytes));
	}

	public ByteString(final ByteString str, final int offset, final int len) {
		setBytes(str.bytes, offset, len);
	}

	public ByteString(final byte[] bytes) {
		setBytes(bytes, 0, ByteUtils.strlen(bytes));
	}

	/**
	 * formatInt fills the 16-byte buffer, and only the part from the returned index to the
	 * buffer's end is kept as the text.
	 */
	public ByteString(int value) {
		byte[] buff = new byte[16];
		final int idx = ByteUtils.formatInt(buff, value);
		setBytes(buff, idx, buff.length - idx);
	}

	public static ByteString fromByte(final byte chr) {
		byte[] ch = new byte[2];
		ch[0] = chr;
		ch[1] = 0;
		return new ByteString(ch);
	}

	// Replaces the content of this string with a copy of str.
	public final ByteString append(final ByteString str) {
		setBytes(str.bytes, 0, ByteUtils.strlen(str.bytes));
		return this;
	}
	public final ByteString concat(final ByteString str) {
		return appendRaw(str.bytes);
	}

	public final ByteString plus(final ByteString other) {
		final byte[] ptr = other.bytes;
		final ByteString output = new ByteString(bytes);
		output.appendRaw(ptr);
		return output;
	}

	public final boolean contentEquals(final ByteString obj) {
		final int len = ByteUtils.strlen(bytes);
		if (ByteUtils.strlen(obj.bytes) != len) return false;
		for (int i = 0; i < len; i++)
			if (bytes[i] != obj.bytes[i])
				return false;
		return true;
	}

	public final boolean isEmpty() {
		return bytes[0] == 0;
	}

	public final boolean equals(final Object obj) {
		if (obj instanceof ByteString)
			return contentEquals((ByteString) obj);
		return false;
	}

	/**
	 * Copies bytes2, with its terminator, right after the current text, growing the array first if
	 * the combined text plus a terminator does not fit.
	 */
	private ByteString appendRaw(final byte[] bytes2) {
		int m = ByteUtils.strlen(bytes);
        m += ByteUtils.strlen(bytes2);
        if (m + 1 > bytes.length) 
        {
            // grow to the next multiple of 16 and keep the current content
            final byte[] old = bytes;
            // For a combined length of 20, (21 >> 4) + 1 = 2, and shifting that left by 4 gives 32
            // bytes.
            bytes = new byte[((m + 1 >> 4) + 1 << 4)];
            for (int i = 0; (bytes[i] = old[i]) != 0; i++) {}
        }
		ByteUtils.copyCString(bytes, bytes2, ByteUtils.strlen(bytes), 0, ByteUtils.strlen(bytes2) + 1);
		return this;
	}

	/**
	 * The array may be longer than the text after appendRaw grows it; the first zero marks the
	 * end.
	 */
	public byte[] bytes;

	public final void setBytes(final byte[] bytes2, final int bytes2off, final int len) {
		bytes = null;
		bytes = new byte[len + 1];
		ByteUtils.copyCString(bytes, bytes2, 0, bytes2off, len);
		bytes[bytes.length - 1] = 0;
	}

	/**
	 * Shifts every byte after i one place left, terminator included, so "abc" with i = 1 becomes
	 * "ac"; the array keeps its length.
	 */
	public final void removeCharAt(final int i) {
		int pos = i;
		do {
			bytes[pos] = bytes[pos + 1];
		} while ((int) bytes[pos++] != 0);
	}

}
