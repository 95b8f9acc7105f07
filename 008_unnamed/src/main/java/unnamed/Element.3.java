package unnamed;

import ca.lanredex.flight.J2MEApp;

public final class Element {
	public static boolean busy;
	public static short[] links;
	public short m_typeId;
	public static boolean[] choosing;
	public static String[][] stringTable = null;
	public short m_state;
	public static int frameCount;
	public static int elapsedTime;
	public static boolean initialized;
	public short m_layer;
	public short m_index;
	public static J2MEApp app;
	public static Element randomSource;
	public int[] m_bytes;
	public static int[] tickets;
	public static Thread[] threads;
	public short m_parentIndex;
	public static int[] lockDepth;
	public static J2MEApp mainApp;
	public short m_active;
	public short[] m_shorts;
	public Object[] m_objects;
	public short m_counter;

	public Element(int param, int param2, int param3, int type) {
		if (type == 147) {
			initNode((short) 147, 0x1, 0x0, 0x0, this);
			this.m_objects[0] = new int[0x6];
			((int[]) this.m_objects[0])[0x1] = param;
			((int[]) this.m_objects[0])[0x2] = param2;
			((int[]) this.m_objects[0])[0x0] = param3;
			((int[]) this.m_objects[0])[0x3] = 0x0;
			((int[]) this.m_objects[0])[0x4] = 0x0;
			((int[]) this.m_objects[0])[0x5] = 0x0;
		} else if (type == 49) {
			initNode((short) 49, 0x0, 0x0, 0x3, this);
			this.m_bytes[0x0] = param;
			this.m_bytes[0x1] = param2;
			this.m_bytes[0x2] = param3;
		} else if (type == 63) {
			initNode((short) 63, 0x0, 0x0, 0xb, this);
			reset(param, param2, 7078, param3, this);
			this.m_bytes[0xA] = 0x0;
			reset3(this);
		} else {
			// Any type other than 147, 49 and 63 builds node type 41.
			initNode((short) 41, 0x2, 0x0, 0x17, this);
			reset(param, param2, 4227, param3, this);
			this.m_objects[0] = null;
			this.m_objects[1] = null;
			this.m_bytes[0x10] = 4227;
			this.m_bytes[0x11] = 0;
			this.m_bytes[0x14] = 0;
			this.m_bytes[0xC] = 0x0;
			this.m_bytes[0xE] = 0x0;
			this.m_bytes[0xD] = 0x0;
			new Element(112);
			this.m_bytes[0xF] = 0x0;
			this.m_bytes[0x16] = 0;
			this.m_bytes[0x12] = 0;
			this.m_bytes[0x13] = 0;
			this.m_bytes[0xA] = 0x0;
			this.m_bytes[0xB] = 0x0;
			new Element(49);
		}
	}

	public Element(int[] values, int type) {
		if (type != 17) {
			initNode((short) 60, 7, 0, 3, this);
			initFromArray(values, this);
			return;
		}
		initNode((short) 17, 8, 0, 3, this);
		initFromArray(values, this);
	}

	private Element(int param1, int param2, int param3, int param4, int type) {
		if (type != 99) {
			initNode((short) 143, 0, 0, 10, this);
			reset(param1, param2, param3, param4, this);
			return;
		}
		initNode((short) 99, 2, 0, 5, this);
		initParams(param1, 1, param2, 2, param4, this);
		this.m_bytes[4] = 2;
		refresh(this);
	}

	private Element(int param1, int param2, int param3, int param4, int param5, int param6) {
		initNode((short) 129, 2, 0, 4, this);
		initParams(param1, param2, param3, param4, param5, this);
	}

	public Element(byte[] text) {
		initNode((short) 114, 1, 0, 0, this);
		setTextBytes(text, 0, stringLength(text), this);
	}

	// Converts degrees to 16.16 fixed-point radians.
	public static int degreesToRadians(int degrees) {
		// 1144 / 65536 is about pi/180. With 180.0 in 16.16 (11796480) as input, the result is
		// 205920, close to the pi value 205887.
		return (int) ((long) 1144 * degrees >> 16);
	}

	// Angle of the vector (x, y) in 16.16 fixed-point radians.
	public static int angleOf(int x, int y) {
		int absX;
		if (x < 0) {
			absX = -x;
		} else {
			absX = x;
		}
		// Near-vertical vectors (|x| <= 10) skip the division and return pi/2 or 3pi/2 by the sign
		// of y.
		if (absX > 10) {
			int absY;
			if (y < 0) {
				absY = -y;
			} else {
				absY = y;
			}
			int divisor;
			if (x < 0) {
				divisor = -x;
			} else {
				divisor = x;
			}
			int angle = J2MEApp.arcTan(16, (int) (((long) absY << 16) / divisor));
			int absAngle;
			if (angle < 0) {
				absAngle = -angle;
			} else {
				absAngle = angle;
			}
			// Results lie in [0, 2pi), where 205887 is pi and 411775 is 2pi. y <= 0 gives the half
			// from 0 to pi.
			if (x > 0 && y <= 0) {
				return absAngle;
			}
			if (x < 0 && y <= 0) {
				return 205887 - absAngle;
			}
			if (x < 0 && y >= 0) {
				return 205887 + absAngle;
			}
			return 411775 - absAngle;
		}
		int result;
		if (y <= 0) {
			result = 102944;
		} else {
			result = 308831;
		}
		return result;
	}

	public static int sign(int value) {
		if (value > 0) {
			return 1;
		}
		if (value < 0) {
			return -1;
		}
		return 0;
	}

	private static int byteToFixed(int value) {
		// 255 maps to 65536 (1.0).
		return (value << 16) / 255;
	}

	// Maps 0..255 to -1.0..1.0 in 16.16 fixed point.
	public static int byteToSignedFixed(int value) {
		// 0 gives -65536, 255 gives 65536 and 128 gives 257.
		return (value << 16) * 2 / 255 - 65536;
	}

	public static void closeOverlay(int param) {
		Element root = getDefault();
		Element overlay = (Element) root.m_objects[5];
		Element content = (Element) overlay.m_objects[4];
		// While the overlay still has content, only the content is told to close and the overlay
		// stays in slot 5.
		if (content != null) {
			dispatch((byte) 1, content, param);
			return;
		}
		detach(root, getDefault());
		root.m_objects[5] = null;
		setParent(null, overlay);
		release(overlay);
	}

	public static int packColor(int alpha, int red, int green, int blue) {
		// Each component must be 0..255, or it overwrites its neighbour.
		return 0 | alpha << 24 | red << 16 | green << 8 | blue;
	}

	public static int getDelay(int mode, int level) {
		// Only mode 0 with level 0..2 gives a nonzero delay.
		int result = 0;
		switch (mode) {
			case 0:
				if (level == 0) {
					result = 150;
					break;
				}
				if (level == 1) {
					result = 200;
					break;
				}
				if (level == 2) {
					result = 250;
				}
				break;
			default:
				break;
		}
		return result;
	}

	public static short[] makePair(short first, short second) {
		short[] pair = new short[2];
		pair[0] = first;
		pair[1] = second;
		return pair;
	}

	public static short[] copyPair(short[] source) {
		short[] pair = new short[2];
		pair[0] = source[0];
		pair[1] = source[1];
		return pair;
	}

	// Random value in [min, max], using a linear congruential generator whose state lives in randomSource.
	public static short randomRange(short min, short max) {
		if (max == min) {
			return min;
		}
		int[] state = randomSource.m_bytes;
		// The state wraps mod 2^32. randomSource must be set before the first call.
		int next = randomSource.m_bytes[0] * 214013 + 2531011;
		state[0] = next;
		// Bits 16..30 give 0..32767, which is then reduced into the range. max must not be below
		// min.
		return (short) (min + (next >> 16 & 0x7fff) % (max - min + 1));
	}

	public static byte getCategory(byte value) {
		switch (value) {
			case 0:
				return 0;
			case 1:
			case 12:
			case 13:
			case 14:
			case 15:
				return 4;
			case 2:
			case 3:
			case 4:
			case 5:
				return 1;
			case 6:
			case 7:
			case 8:
			case 9:
				return 3;
			case 10:
			case 11:
				return 2;
			default:
				return 5;
		}
	}

	public static byte getSection(byte value) {
		switch (value) {
			case 0:
				return 0;
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 0;
			case 4:
				return 0;
			case 5:
				return 0;
			default:
				return 1;
		}
	}

	// Track layout: [0] key count, [1] values per key, [2] value size, [3] precision, [4], [5] looping flag,
	// then the key times, then the packed values.
	public static short[] createTrack(short keyCount, byte valueSize, byte precision, byte valuesPerKey) {
		// Header of 6 shorts, then one time per key, then value bytes rounded up to whole shorts.
		// For example, 4 keys with 3 two-byte values per key need 6 + 4 + 12 = 22 shorts.
		short[] track = new short[(keyCount * valueSize * valuesPerKey + 1 >> 1) + (6 + keyCount)];
		track[0] = keyCount;
		track[2] = (short) valueSize;
		track[3] = (short) precision;
		track[1] = (short) valuesPerKey;
		track[4] = 1;
		track[5] = 0;
		return track;
	}

	public static final void setTrackKey(int key, short time, int[] values, short[] track) {
		track[6 + key] = time;
		for (int i = 0; i < track[1]; i++) {
			// Shifts the caller's values array in place, so the caller sees the scaled values
			// afterwards.
			values[i] >>= -track[3];
		}
		int dataStart = 6 + track[0];
		short valueSize = track[2];
		int pos = key * (valueSize * track[1]);
		// Sizes are in bytes. A 2-byte value fills one short and a 4-byte value two, so the byte
		// offset is halved. One-byte values keep pos as a byte index and resolve the cell below.
		if (valueSize > 1) {
			pos = (pos >> 1) + dataStart;
		}
		for (int i = 0; i < track[1]; i++) {
			int value = values[i];
			if (valueSize == 4) {
				// A 4-byte value is stored high short first. pos advances here and again below,
				// covering both shorts.
				track[pos++] = (short) (value >> 16);
				track[pos] = (short) value;
			} else if (valueSize == 2) {
				track[pos] = (short) value;
			} else {
				int cell = dataStart + (pos >> 1);
				// One-byte values are packed two per short. An even pos goes in the high byte and
				// keeps the low byte, an odd pos the reverse. For example, pos 3 writes the low
				// byte of track[dataStart + 1].
				track[cell] = (short) (track[cell] & 255 << ((pos & 1) << 3) | (value & 0xff) << ((~pos & 1) << 3));
			}
			pos++;
		}
	}

	// Binary search for the key at or before the given time.
	public static int findKey(int time, short[] track) {
		// Key times must be ascending and keyCount at least 1. A single key skips the loop and
		// returns 0.
		int mid = track[0] >> 1;
		int high = track[0] - 1;
		int low = 0;
		while (high != low) {
			short keyTime = track[6 + mid];
			if (keyTime < time) {
				low = mid;
				int step = high - mid >> 1;
				if (step <= 0) {
					step = 1;
				}
				mid += step;
				continue;
			}
			if (keyTime <= time) {
				return mid;
			}
			high = mid - 1;
			mid = high - (high - low >> 1);
		}
		// For a time before the first key, a nonzero track[5] is searched again as the time.
		// Otherwise the result is -1.
		if (low == 0 && track[6] > time) {
			if (track[5] != 0) {
				return findKey(track[5], track);
			}
			return -1;
		}
		return low;
	}

	public static void getTrackValues(int key, int[] out, int outOffset, short[] track) {
		short keyCount = track[0];
		short valueSize = track[2];
		short valuesPerKey = track[1];
		int dataStart = 6 + keyCount;
		int index = key;
		short lastCount = track[0];
		// A nonzero track[5] wraps out-of-range keys: -1 maps to the last key and keyCount maps to
		// 0. Without it the key is clamped to the ends.
		if (key < 0) {
			if (track[5] != 0) {
				index = lastCount - 1;
			} else {
				index = 0;
			}
		} else if (key >= lastCount) {
			if (track[5] != 0) {
				index = 0;
			} else {
				index = lastCount - 1;
			}
		}
		int pos = index * valueSize * valuesPerKey;
		if (valueSize > 1) {
			pos = (pos >> 1) + dataStart;
		}
		for (int i = 0; i < valuesPerKey; i++) {
			int value;
			if (valueSize == 4) {
				// The low short is masked so its sign does not spill into the high half.
				value = track[pos++] << 16 | track[pos] & 0xffff;
			} else if (valueSize == 2) {
				value = track[pos];
			} else {
				// One-byte values come back sign-extended, giving -128..127.
				value = (byte) (track[dataStart + (pos >> 1)] >> ((~pos & 1) << 3));
			}
			pos++;
			out[i + outOffset] = value;
		}
	}

	public static byte getLanguageIndex(String code) {
		code = code.toLowerCase();
		// Each code takes 3 characters including its dash, so "fr" at index 6 gives 5 and "en"
		// gives 3. A code not found gives 1.
		int indexOf = new String("en-es-fr-da-de-it-pt-nl-zh-ja-no-sv-fi-sc-tc").indexOf(code);
		if (indexOf == -1) {
			return 1;
		}
		return (byte) (3 + indexOf / 3);
	}

	public static void suspend() {
		Element root = getDefault();
		// Sends the message once. Later calls do nothing while m_active is nonzero.
		if (root.m_active == 0) {
			Element overlay = (Element) root.m_objects[5];
			if (overlay != null) {
				J2MEApp.sendMessage(overlay, -116, -1, overlay);
			}
			root.m_active = 1;
		}
	}

	private static int mapKeyType(byte key) {
		int result;
		switch (key) {
			case 4:
				result = 1;
				break;
			case 5:
				result = 0;
				break;
			case 7:
				result = 2;
				break;
			default:
				result = 3;
				break;
		}
		return result;
	}

	// Bakery-style mutual exclusion between up to three threads; reentrant per thread.
	public static void lock() {
		// Threads 0 and 1 get their own slots; every other thread shares slot 2. A ticket of 0
		// means the slot is not waiting.
		int self = threadIndex(Thread.currentThread());
		// Only the outermost lock takes a ticket. A nested call by the same thread only raises
		// lockDepth, so it never waits on its own ticket.
		if (lockDepth[self] <= 0) {
			// choosing stays true while this thread reads and takes its ticket. Other threads wait
			// on it, so they never compare against a half-taken ticket.
			choosing[self] = true;
			int[] ticketArray = tickets;
			int highest = 0;
			int i = 3;
			while (--i >= 0) {
				if (tickets[i] > highest) {
					highest = tickets[i];
				}
			}
			ticketArray[self] = highest + 1;
			choosing[self] = false;
			for (int other = 0; other < 3; other++) {
				while (choosing[other]) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e1) {}
				}
				// The lower ticket goes first. Equal tickets are broken in favour of the lower
				// thread index.
				while (tickets[other] > 0 && (tickets[other] < tickets[self] || tickets[other] == tickets[self] && other < self)) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e1) {}
				}
			}
		}
		lockDepth[self]++;
	}

	public static void unlock() {
		int self = threadIndex(Thread.currentThread());
		int[] depth = lockDepth;
		int remaining = depth[self] - 1;
		depth[self] = remaining;
		// Only the unlock that balances the outermost lock clears the ticket and lets waiting
		// threads through.
		if (remaining <= 0) {
			tickets[self] = 0;
		}
	}

	private static int threadIndex(Thread thread) {
		int i = 2;
		// Scans threads[1] and then threads[0]. No match falls through to the shared slot 2.
		while (--i >= 0) {
			if (thread == threads[i]) {
				return i;
			}
		}
		return 2;
	}

	public static int[] newIntArray(int length) {
		int[] array = new int[length];
		for (int i = 0; i < length; i++) {
			array[i] = 0;
		}
		return array;
	}

	public static final int fixedSqrt(int shift, int value) {
		// Shifting before the root keeps the scale. For example, 4.0 in 16.16 with shift 16 gives
		// 131072 (2.0).
		return (int) Math.sqrt((long) value << shift);
	}

	// Converts radians to degrees, both in fixed point with the given number of fraction bits.
	private static int radiansToDegrees(int shift, int radians) {
		int halfTurn = 180 << shift;
		int pi;
		if (shift == 16) {
			pi = 205887;
		} else if (shift < 16) {
			pi = 205887 >> 16 - shift;
		} else {
			pi = 205887 << shift - 16;
		}
		// (180 << 2*shift) / pi is 180/pi at this scale. With shift 16 it is 3754936, about
		// 57.2958, and radians 205887 gives about 180 << 16.
		return (int) ((long) (int) (((long) halfTurn << shift) / pi) * radians >> shift);
	}

	public static short nextInChain(short id) {
		int next = 0;
		// The listed ids form one closed cycle of 13. Any other id gives 0.
		switch (id) {
			case 383:
				next = 447;
				break;
			case 443:
				next = 383;
				break;
			case 447:
				next = 959;
				break;
			case 475:
				next = 948;
				break;
			case 495:
				next = 443;
				break;
			case 500:
				next = 495;
				break;
			case 948:
				next = 957;
				break;
			case 951:
				next = 997;
				break;
			case 957:
				next = 500;
				break;
			case 959:
				next = 1006;
				break;
			case 997:
				next = 1000;
				break;
			case 1000:
				next = 475;
				break;
			case 1006:
				next = 951;
				break;
			default:
				break;
		}
		return (short) next;
	}

	public static boolean matchesPattern(short s1) {
		if (isBitSet(s1, 0) && (isBitSet(s1, 5) && isBitSet(s1, 8) && !isBitSet(s1, 9)
				&& (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 3) || !isBitSet(s1, 4) || !isBitSet(s1, 6) || !isBitSet(s1, 7)) || isBitSet(s1, 3) && isBitSet(s1, 7)
				&& !isBitSet(s1, 6) && (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 4) || !isBitSet(s1, 5) || !isBitSet(s1, 8) || !isBitSet(s1, 9)) || isBitSet(s1, 4)
				&& (isBitSet(s1, 2) && isBitSet(s1, 7) && !isBitSet(s1, 5) && (!isBitSet(s1, 3) || !isBitSet(s1, 6) || !isBitSet(s1, 1))
				|| isBitSet(s1, 1) && isBitSet(s1, 8) && !isBitSet(s1, 3) && (!isBitSet(s1, 5) || !isBitSet(s1, 9) || !isBitSet(s1, 2))) || isBitSet(s1, 4) && (!isBitSet(s1, 8)
				&& (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 3) || !isBitSet(s1, 6)) && isBitSet(s1, 5) && isBitSet(s1, 7)
				|| !isBitSet(s1, 7) && (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 5) || !isBitSet(s1, 9)) && isBitSet(s1, 3) && isBitSet(s1, 8)))) {
			return true;
		}
		return false;
	}

	public static boolean isBitSet(short bits, int bit) {
		if ((bits >> bit & 1) != 0) {
			return true;
		}
		return false;
	}

	// Counts the set bits among the lowest ten.
	public static int countBits(short bits) {
		int remaining = bits;
		int count = 0;
		for (int i = 0; i < 10; i++) {
			if ((remaining & 1) != 0) {
				count++;
			}
			remaining >>= 1;
		}
		return count;
	}

	public static int getLeaderIndex() {
		Element game = (Element) getDefault().m_objects[10];
		int compare;
		if (1 == resolveTarget(game).m_bytes[3]) {
			compare = 0;
		} else {
			compare = 1;
		}
		int result;
		if (compare != 0) {
			if (((Element) getChild(0, game).m_objects[0]).m_bytes[7] < ((Element) getChild(1, game).m_objects[0]).m_bytes[7]) {
				result = 1;
			} else {
				result = 0;
			}
		} else {
			result = 0;
		}
		return result;
	}

	public static int transformColor(int color, int mode) {
		if (1 == mode) {
			color = packColor(255 - ((color & ~0xffffff) >> 24 & 0xff), (color & 0xff0000) >> 16, 255 - ((color & 0xff00) >> 8),
					255 - (color & 0xff));
		}
		return color;
	}

	public static int stringLength(byte[] text) {
		int length;
		// The text must contain a zero byte, otherwise indexing runs past the array.
		for (length = 0; text[length] != 0; length++) {}
		return length;
	}

	private static void copyString(byte[] dest, byte[] source, int destOffset, int sourceOffset, int count) {
		for (int i = 0; i < count; i++) {
			dest[destOffset + i] = source[sourceOffset + i];
			// The terminator itself is copied before stopping.
			if (source[sourceOffset + i] == 0) {
				return;
			}
		}
	}

	// Writes the decimal digits right-aligned and zero-terminated into a 16-byte buffer; returns the start index.
	private static int formatInt(byte[] buffer, int value) {
		int negative = 0;
		if (value < 0) {
			negative = 1;
			value = -value;
		}
		int pos = 15;
		// The buffer must hold 16 bytes. For example, -42 writes '-', '4', '2' at 12..14 and
		// returns 12. Callers pass 16 - start, which includes the terminator.
		buffer[15] = 0;
		do {
			pos--;
			buffer[pos] = (byte) (48 + value % 10);
			value /= 10;
		} while (value != 0);
		if (negative != 0) {
			pos--;
			buffer[pos] = 45;
		}
		return pos;
	}

	public static int writeChars(String text, byte[] buffer, int offset) {
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char charAt = text.charAt(i);
			// Two bytes per char, high byte first. Returns the offset after the last byte.
			buffer[offset] = (byte) (charAt >>> 8);
			int next = offset + 1;
			offset = next + 1;
			buffer[next] = (byte) (charAt & 0xff);
		}
		return offset;
	}

	// Random value in [min, max] that skips the excluded value when it lies in range.
	private static short randomExcluding(short min, short max, short excluded) {
		int inRange;
		if (excluded >= min && excluded <= max) {
			inRange = 1;
		} else {
			inRange = 0;
		}
		int skip = inRange;
		if (inRange != 0) {
			// Draws from one fewer value and shifts results at or above excluded up by one. For
			// example, min 0, max 4, excluded 2 yields 0, 1, 3 or 4. There must be at least one
			// value other than excluded.
			max--;
		}
		short value = randomRange(min, max);
		if (skip != 0 && value >= excluded) {
			value++;
		}
		return value;
	}

	public static short alignOffset(byte alignment, short size, short contentSize) {
		int offset = 0;
		if (alignment != 0) {
			// Alignment 1 centres and any other nonzero value aligns to the end. For example, size
			// 100 and content 40 give 30 or 60.
			offset = (short) (size - contentSize);
			if (alignment == 1) {
				offset >>= 1;
			}
		}
		return (short) offset;
	}

	private static short[] makeRect(short x, short y, short width, short height) {
		short[] rect = new short[4];
		rect[0] = x;
		rect[1] = y;
		rect[2] = width;
		rect[3] = height;
		return rect;
	}

	public static final short[] copyRect(short[] source, short[] dest) {
		dest[0] = source[0];
		dest[1] = source[1];
		dest[2] = source[2];
		dest[3] = source[3];
		return dest;
	}

	private static short[][] newRects(int count) {
		short[][] rects = new short[count][];
		for (int i = 0; i < count; i++) {
			rects[i] = new short[4];
		}
		return rects;
	}

	// Moves the value toward zero by rate * time (16.16), stopping at zero instead of crossing it.
	public static int applyFriction(int rate, int value, int time) {
		int direction = sign(value);
		int result;
		// Zero is a fixed point. If the step would cross zero, the result stops at 0. For example,
		// rate 131072 and time 32768 give a step of 65536, so a value of 50000 becomes 0.
		if (sign(result = value + direction * -1 * (int) ((long) rate * time >> 16)) != direction) {
			result = 0;
		}
		return result;
	}

	// CRC-32 of the given byte range.
	private static long crc32(byte[] data, int offset, int length) {
		long[] table = new long[256];
		for (int i = 0; i < 256; i++) {
			long entry = i;
			for (int bit = 0; bit < 8; bit++) {
				if ((entry & 1L) != 0L) {
					entry = 0xedb88320L ^ entry >> 1;
				} else {
					entry >>= 1;
				}
			}
			table[i] = entry;
		}
		long crc = 4294967295L;
		for (int i = offset; i < length + offset; i++) {
			// Masking after the XOR drops the sign extension of data[i]. The 256-entry table is
			// rebuilt on every call.
			crc = table[(int) (crc ^ data[i]) & 0xff] ^ crc >> 8;
		}
		return crc ^ 0xffffffffL;
	}

	public static void resetCounter() {
		((Element) ((Element) getDefault().m_objects[10]).m_objects[1]).m_counter = 0;
	}

	public static boolean isChildActive() {
		Element child = (Element) ((Element) getDefault().m_objects[10]).m_objects[1];
		if (child != null && isActive(child)) {
			return true;
		}
		return false;
	}

	public Element(boolean flag, int type) {
		if (type != 115) {
			initNode((short) 9, 18, 1, 8, this);
			initSlots(32, this);
			this.m_shorts[0] = (short) (flag ? 1 : 0);
			this.m_bytes[4] = 16;
			this.m_bytes[5] = 17;
			this.m_bytes[6] = 18;
			this.m_bytes[7] = 19;
			return;
		}
		initNode((short) 115, 22, 3, 6, this);
		initChildren(34, this);
		this.m_objects[21] = new Element[6];
		this.m_shorts[1] = (short) (flag ? 1 : 0);
	}

	private Element(int param1, int param2, int[] values1, int[] values2, int[] values3) {
		initNode((short) 139, 1, 0, 3, this);
		initArrays(param1, param2, values1, values2, values3, this);
	}

	public Element(byte value, int type) {
		if (type != 114) {
			if (type != 98) {
				initNode((short) 106, 8, 0, 4, this);
				initDefaults(this);
				return;
			}
			initNode((short) 98, 32, 4, 8, this);
			initChildren(39, this);
			this.m_objects[29] = new Element[5];
			this.m_objects[20] = new Element[5];
			this.m_shorts[3] = value;
			return;
		}
		initNode((short) 114, 1, 0, 0, this);
		byte[] buffer = new byte[16];
		int start = formatInt(buffer, value);
		setTextBytes(buffer, start, 16 - start, this);
	}

	public Element(short value) {
		initNode((short) 114, 1, 0, 0, this);
		byte[] buffer = new byte[16];
		int start = formatInt(buffer, value);
		setTextBytes(buffer, start, 16 - start, this);
	}

	public Element(int param1, int param2, int param3, int param4, int param5, int param6, boolean active, int param7, int param8, int param9) {
		initNode((short) 14, 20, 0, 13, this);
		initSlots(31, this);
		this.m_bytes[11] = param1;
		this.m_bytes[6] = param2;
		this.m_bytes[5] = param3;
		this.m_bytes[4] = param4;
		this.m_bytes[8] = param5;
		this.m_bytes[7] = param6;
		this.m_active = (short) (active ? 1 : 0);
		this.m_bytes[10] = param7;
		this.m_bytes[12] = param8;
		this.m_bytes[9] = param9;
	}

	// Follows the link chain from start; true if target is reached before the end marker (-1).
	public static boolean isAncestor(short start, short target) {
		short[] chain = links;
		// The chain must end in -1 or reach target, otherwise this never returns. start == target
		// is true at once.
		for (; start != target; start = chain[start]) {
			if (start == -1) {
				return false;
			}
		}
		return true;
	}

	public Element(Element source, byte mode) {
		initNode((short) 80, 3, 0, 4, this);
		initLink(source, mode, 1024, true, this);
	}

	public static Element[] newTextArray(int count) {
		Element[] elements = new Element[count];
		for (int i = 0; i < count; i++) {
			elements[i] = new Element(114);
		}
		return elements;
	}

	private static Element fromChar(byte value) {
		byte[] text = new byte[2];
		text[0] = value;
		text[1] = 0;
		return new Element(text);
	}

	public static void selectOption(Element menu, byte selected) {
		Element options = getSibling(0, menu);
		Element first = getSibling(0, options);
		boolean visible;
		// Only the option equal to selected is shown. Other values hide all three.
		if (selected == 0) {
			visible = true;
		} else {
			visible = false;
		}
		setVisible(visible, first);
		Element second = getSibling(1, options);
		boolean visible1;
		if (selected == 1) {
			visible1 = true;
		} else {
			visible1 = false;
		}
		setVisible(visible1, second);
		Element third = getSibling(2, options);
		boolean visible2;
		if (selected == 2) {
			visible2 = true;
		} else {
			visible2 = false;
		}
		setVisible(visible2, third);
	}
}
