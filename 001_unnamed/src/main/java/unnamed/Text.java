package unnamed;

/**
 * The string the layout reader builds its tokens in, one char at a time.
 */
final class Text {
	private final StringBuffer chars;

	Text(String s) {
		chars = new StringBuffer(s);
	}

	/**
	 * flag is kept by the callers' form only; every Text grows as needed.
	 */
	Text(int capacity, int flag) {
		chars = new StringBuffer(capacity);
	}

	final int length() {
		return chars.length();
	}

	final char charAt(int i) {
		return chars.charAt(i);
	}

	final void append(String s) {
		chars.append(s);
	}

	final Text substring(int from, int to) {
		return new Text(chars.toString().substring(from, to));
	}

	public final String toString() {
		return chars.toString();
	}
}
