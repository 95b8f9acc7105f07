package unnamed;

/**
 * Reads a saved game as Game.saveGame writes it: a header (the variant), then big-endian ints and
 * one-byte booleans.
 */
final class DataReader {
	private final byte[] data;
	private int pos;

	DataReader(byte[] data) {
		this.data = data;
	}

	final void skipHeader() {
		pos = 4;
	}

	final int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = value << 8 | data[pos++] & 0xff;
		}
		return value;
	}

	final boolean readBoolean() {
		return data[pos++] != 0;
	}
}
