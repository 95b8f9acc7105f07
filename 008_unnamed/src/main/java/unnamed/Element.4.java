package unnamed;

import ca.lanredex.flight.J2MEApp;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One node type serves many kinds, told apart by kind. What slots and values hold depends on the
 * kind. Static fields hold shared state, including the free pool.
 */
public final class Element
{
	public static boolean ready;
	public static short[] shortTable;
	public short tag;
	public static boolean[] flags;
	public static String[][] labels = null;
	public short offsetX;
	public static int mode;
	public static int phase;
	public static boolean running;
	public static int[] intTable;
	public static boolean suspended;
	public short left;
	public static int poolTop;
	public short height;
	public static Element instance;
	public static J2MEApp app;
	public short anchor;
	public static Element current2;
	public static Element[] pool;
	public short kind;
	public int[] values;
	public short span;
	public short aux;
	public short focused;
	public short active;
	public short priority;
	public short[] shortData;
	public Object[] slots;
	public short level;

	// A position of -2 first pushes the target onto the chain held in slot 5 of the current element.
	public static void sendCommand(byte code, Element target, int position) {
		Element current = getCurrent();
		if (position == -2) {
			// The old head is linked before being replaced, or the rest of the chain is lost. The
			// message below then goes to the target itself.
			target.slots[4] = (Element) current.slots[5];
			current.slots[5] = target;
		}
		current.shortData[1] = code;
		insertChild(current, getCurrent());
		J2MEApp.sendMessage((Element) current.slots[5], -118, position, target);
	}

	// Writes data to, or reads the last record from, the record store named by the element.
	private static byte[] accessRecordStore(Element name, byte[] data, int length, boolean write)
	{
		String storeName = bytesToString(name);
		if (write) {
			try {
				// Deleting first keeps exactly one record in the store, which the read branch
				// relies on.
				RecordStore.deleteRecordStore(storeName);
			} catch (RecordStoreException e) {}
		}
		try {
			// Opening for read never creates the store.
			RecordStore store = RecordStore.openRecordStore(storeName, write);
			if (write) {
				// A length of -1 writes the whole array.
				if (length == -1) {
					length = data.length;
				}
				store.addRecord(data, 0, length);
			} else {
				// The last added record has the ID just below the next one. On any failure the
				// passed-in data is returned unchanged.
				data = store.getRecord(store.getNextRecordID() - 1);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {}
		return data;
	}

	// Takes an element from the pool, or creates a new one when the pool is empty.
	private static Element obtainPooled(int hint)
	{
		Element element;
		// poolTop indexes the top of a stack of free elements, and -1 means empty. Reused elements
		// get values 0 to 2 cleared.
		if (poolTop >= 0) {
			element = pool[poolTop--];
			element.values[0] = 0;
			element.values[1] = 0;
			element.values[2] = 0;
		} else {
			element = new Element(0, 0, 0, 49);
		}
		return element;
	}

	public static void centerInParent(Element element)
	{
		Element parent = (Element) element.slots[1];
		// height and level are passed as x and y. The element sits half the spare room in, so
		// parent 100 and element 40 give 30.
		setPosition((short) ((parent.height - element.height) / 2), (short) ((parent.level - element.level) / 2), element);
	}

	// -----
	public static Element createByType(int type, int size, int[] first, int[] second)
	{
		if (0 == type)
		{
			return new Element(0, size, first, null, second);
		}
		if (1 == type)
		{
			return new Element(7);
		}
		return null;
	}

	// -----
	public static int toJulianDay(Element date)
	{
		int month = ((int[]) date.slots[0])[1];
		int adjustedMonth = month;
		int year = ((int[]) date.slots[0])[0];
		int adjustedYear = year;

		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the year that y/4 counts.
		if (month < 3)
		{
			adjustedMonth = month + 12;
			adjustedYear = year - 1;
		}

		// The sum is the day, the days before the month in a March-based year, and 365 days per
		// year plus one every fourth year. For 2000-01-01 this is 1 + 306 + 729635 + 499 + 1721116
		// = 2451557.
		return (
			((int[]) date.slots[0])[2]+
			(153 * adjustedMonth - 457) / 5+
			365 * adjustedYear+
			adjustedYear / 4+
			1721116
		);
	}

	// Walks both chains towards each other, notifying each element that is left or entered.
	private static void linkRange(Element from, Element to, int offset)
	{
		if (from == to)
		{
			return;
		}
		int next = offset;
		Element entered = null;
		// A non-positive offset steps from towards its parent and a non-negative one steps to;
		// zero steps both. Leave messages go out before recursing. Enter messages go out after it,
		// so elements nearest the meeting point hear first. Both chains must meet before a null
		// parent is reached.
		if (offset <= 0) { Element leaving = from; J2MEApp.sendMessage(leaving, -128, 0, leaving); from = (Element) from.slots[1]; next = offset + 1; }
		if (offset >= 0) { entered = to; to = (Element) to.slots[1]; --next; }
		linkRange(from, to, next);
		if (entered != null) { J2MEApp.sendMessage(entered, -128, 1, entered); }
	}

	// -----
	public static Element getCurrent() { return ((Element) current2.slots[0]); }

	public static Element getOverlay() {
		// The overlay is created once and cached in slot 3. getDefault, by contrast, returns a new
		// element each time slot 2 is empty.
		if (null == ((Element) current2.slots[3]))
		{
			Element root = current2;
			Element overlay = new Element(16);
			root.slots[3] = overlay;
		}
		return ((Element) current2.slots[3]);
	}

	public static Element getDefault() {
		Element fallback = (Element) current2.slots[2];
		if (null == fallback)
		{
			return new Element(55);
		}
		return fallback;
	}

	// -----
	public static int copyInto(Element source, int length, byte[] buffer, int offset)
	{
		readFully(buffer, offset, length, (Element) source.slots[1]);
		// Returns the offset after the copied bytes so calls can be chained.
		return offset + length;
	}

	private static void setValueIndex(Element element, int index)
	{
		// The row is filled before the index changes; then the key and the change are dispatched.
		fillStatsRowHelper(element, 0, getCurrent());

		element.values[2] = index;

		dispatchKey(element);
		J2MEApp.notifyChange(0, 0, element);
	}

	// -----
	public static void appendRecord(Element parent, int number)
	{
		Element target = getSibling(0, getSibling(1, parent));
		// The record text is "F" followed by number + 1.
		Element text = new Element(fromString("F"), 114);
		appendBytes((byte[]) (new Element(number + 1, 114)).slots[0], text);
		attachTo(new Element(text, 114), target);
	}

	public static Element createGlyph(int code)
	{
		switch (code)
		{
			case -1:
				return new Element(fromString(" "), 114);
			case 10:
				return new Element(fromString("X"), 114);
			case 11:
				return new Element(fromString("/"), 114);

			case 12:
				int res = 42;
				Element entry = getOrCreateChild(res, true, (Element) getCurrent().slots[14]);
				entry = (Element) takeObject(147, entry);

				return new Element((Element) entry, 114);

			default:
				return new Element(code, 114);
		}
	}

	// -----
	public static Element fromString(String text)
	{
		byte[] data = text.getBytes();
		Element e = new Element(114);
		setText(data, 0, data.length, e);
		return e;
	}

	// -----
	public static String bytesToString(Element text)
	{
		char[] chars = new char[strlen((byte[]) text.slots[0])];
		for (int i = 0; i < (strlen((byte[]) text.slots[0])); i++)
		{
			// Each byte maps to the char of the same value, 0 to 255.
			chars[i] = (char) (((byte[]) text.slots[0])[i] & 0xff);
		}
		return (new String(chars));
	}

	// Copies source into target with its first occurrence of the marker text replaced.
	public static void replaceSegment(Element target, Element source, Element replacement) {
		// The marker is the text element built from 999.
		Element marker = new Element(999, 114);

		byte[] text = (byte[]) source.slots[0];
		byte[] pattern = (byte[]) marker.slots[0];
		int found = 0;
		int matched = 0;

		search: {
			if (0 == pattern[0]) {
				found = 0;
			} else {
				// Scans the zero-terminated text; an empty pattern matches at 0.
				for (; 0 != text[found]; found++) {
					if (text[found] == pattern[0]) {
						int pos = found;
						do {
							if (0 == pattern[matched]) {
								break search;
							}
						} while (text[pos++] == pattern[matched++]);
						// matched has moved past the mismatch, so it restarts for the next
						// candidate.
						matched = 0;
					}
				}
				// -1 marks that the marker was not found.
				found = -1;
			}
		}

		J2MEApp.copyText(sliceFrom(0, found, source), target);
		appendBytes((byte[]) replacement.slots[0], target);
		if (found + strlen((byte[]) marker.slots[0]) < strlen((byte[]) source.slots[0]))
		{
			appendBytes((byte[]) sliceFrom(found + strlen((byte[]) marker.slots[0]), -1, source).slots[0], target);
		}
	}

	// -----
	public static Element createStorageFile(int fileId, byte dataId) {
		Element name = new Element(new Element(114), 114);
		switch (fileId)
		{
			// Other file ids leave only the suffix.
			case 0: { appendBytes((byte[]) (fromString("state.bin")).slots[0], name); } break;
			case 1: { appendBytes((byte[]) (fromString("option.bin")).slots[0], name); } break;
			default: break;
		}
		Element suffix = new Element(dataId, 114);
		appendBytes((byte[]) suffix.slots[0], name);
		return name;
	}

	private Element(Element source, int first, boolean reversed)
	{
		initNode((short) 66, 4, 0, 3, this);
		setFrames(source, first, reversed, this);
	}

	public Element(Element first, Element second, boolean flag)
	{
		initNode((short) 132, 8, 0, 2, this);
		initFrame(first, second, flag, this);
	}

	private Element(Element first, Element second)
	{
		initNode((short) 132, 8, 0, 2, this);
		initFrame(first, second, false, this);
	}

	// -----
	public Element(Element source, int offset, int limit, int reserved) {
		initNode((short) 114, 1, 0, 0, this);
		setText((byte[]) source.slots[0], offset, limit, this);
	}

	// Any type other than 91, 114, 49 and 66 opens the resource named by the source.
	public Element(Element source, int type)
	{
		switch (type)
		{
			case 91:
				initNode((short) 91, 3, 0, 0, this);
				slots[2] = null;
				slots[1] = new Element(source, 114);
				ensureChild(this);
				break;
			case 114:
				initNode((short) 114, 1, 0, 0, this);
				setText((byte[]) source.slots[0], 0, strlen((byte[]) source.slots[0]), this);
				break;
			case 49:
				initNode((short) 49, 0, 0, 3, this);
				values[0] = source.values[0];
				values[1] = source.values[1];
				values[2] = source.values[2];
				break;
			case 66:
				initNode((short) 66, 4, 0, 3, this);
				setFrames(source, -1, false, this);
				break;
			default:
				initNode((short) 92, 3, 0, 5, this);
				slots[0] = new byte[4];
				slots[1] = new Element(114);
				Element path = (Element) slots[1];
				Element slash = fromByte((byte) 47);
				Element joined = fromBytes((byte[]) source.slots[0], slash);
				J2MEApp.copyText(fromBytes((byte[]) fromByte((byte) 46).slots[0], joined), path);
				openResource(0, this);
				if (((InputStream) slots[2]) != null)
				{
					// Total and window are 4096 only while the two header ints are read. They are
					// then replaced by the real values.
					values[1] = 4096;
					values[4] = values[1];
					int chunkSize = readInt(this);
					int total = readInt(this);
					// The eight header bytes count toward the position.
					values[2] += 8;
					// A chunk size of zero, or one larger than the total, means the file is a
					// single chunk.
					if (chunkSize == 0 || total < chunkSize)
					{
						chunkSize = total;
					}
					values[4] = chunkSize;
					values[1] = total;
					values[3] = chunkSize;
					// The position already stands past the header, so seeking to 0 reopens chunk
					// 0.
					seekStream(0, this);
				}
				break;
		}
	}

	public Element(Element source, int first, int reserved)
	{
		initNode((short) 66, 4, 0, 3, this);
		setFrames(source, first, false, this);
	}

	public Element(int rate, Element owner)
	{
		initNode((short) 138, 4, 0, 16, this);
		slots[1] = null;
		slots[3] = null;
		slots[2] = null;
		slots[0] = owner;
		values[11] = 6250;
		values[0] = 564;
		values[1] = 125;
		values[13] = rate;
		// Rate per millisecond in 16.16 fixed point, so 1000 gives 65536. Rates of 32768 and above
		// overflow the int shift.
		values[14] = (rate << 16) / 1000;
		values[4] = 0;
		values[9] = 0;
		values[2] = 63;
		values[7] = 500000;
		values[6] = 500000;
		values[5] = 500000;
		values[8] = -1;
		values[15] = -1;
		values[10] = 63;
		values[3] = 0;
		new Element(49);
		int[] second = allocInts(values[1]);
		slots[2] = second;
		int[] third = allocInts(values[11]);
		slots[3] = third;
		int[] first = allocInts(values[0]);
		slots[1] = first;
	}

	// -----
	public Element(Element name, byte access, int length) {
		initNode((short) 80, 3, 0, 4, this);
		initStore(name, access, length, true, this);
	}

	public static void refreshStats(Element screen)
	{
		Element row = getSibling(1, getChild2(0, (Element) screen.slots[5]));

		Element stats = (Element) getCurrent().slots[15];

		int[] counts = new int[4];
		counts[0] = ((int[]) stats.slots[5])[0];
		// Average, guarded against a zero count.
		counts[1] = ((int[]) stats.slots[6])[0] == 0 ? 0 : ((int[]) stats.slots[8])[0] / ((int[]) stats.slots[6])[0];
		counts[2] = stats.values[0];
		counts[3] = stats.values[4];

		// The four counts go into cells 4 to 7 of the row.
		for (int i = 0, j = 4; i < 4; i++, j++)
		{
			Element cell = ((Element[]) row.slots[4])[j];
			attachTo(new Element(counts[i], 114), cell);
		}
	}

	public static void refreshStateIcons(Element element)
	{
		byte state = (byte) element.shortData[3];
		int imgIdx0 = 0, imgIdx1 = 0;
		boolean enabled0 = true, enabled1 = true;

		switch (state)
		{
			case 0:
				enabled0 = false;
				imgIdx1 = 1;
				break;
			case 1:
				if (element.shortData[1] == 0)
					enabled0 = false;
				else
					imgIdx0 = 87;
				enabled1 = false;
				break;
			case 2:
				imgIdx0 = 86;
				enabled1 = false;
				break;
			case 3:
				imgIdx0 = 33;
				enabled1 = false;
				break;
			default:
				break;
		}
		((Element) element.slots[10]).shortData[1] = (short) imgIdx0;
		setEnabled(enabled0, (Element) element.slots[10]);
		setVisible(enabled0, (Element) element.slots[10]);
		((Element) element.slots[11]).shortData[1] = (short) imgIdx1;
		setEnabled(enabled1, (Element) element.slots[11]);
		setVisible(enabled1, (Element) element.slots[11]);
	}

	private static void refreshCell(byte minor, byte major, byte index, Element element)
	{
		// Three entries per major row.
		setData(((byte[][]) element.slots[2])[major * 3 + index], ((Element[]) element.slots[3])[major]);
		invalidateRegion(((Element[]) element.slots[4])[minor]);
	}

	// -----
	private static void buildIconSlots(Element element)
	{
		resetSlots(element);

		element.slots[2] = new Element[2];
		Element frames = new Element(new Element(76), 66);
		element.slots[10] = frames;

		for (int i = 0; i < 2; i++)
		{
			Element item = getChild(i, (Element) ((Element) getCurrent().slots[10]).slots[1]);
			Element[] icons = (Element[]) element.slots[2];
			Element icon;
			switch (item.values[0])
			{
				case 0:
					icon = new Element(61);
					break;
				case 1:
					icon = new Element(142);
					break;
				case 2:
					icon = new Element(96);
					break;
				case 3:
					icon = new Element(33);
					break;
				case 4:
					icon = new Element(101);
					break;
				case 5:
					icon = new Element(86);
					break;
				default:
					icon = new Element(61);
					break;
			}
			icons[i] = icon;
		}
	}

	public static void setEnabledState(boolean enabled, Element element)
	{
		Element e = getSibling(4, (Element) element.slots[13]);
		setVisible(!enabled, e);
		setVisible(enabled, getSibling(6, (Element) element.slots[13]));
	}

	// Moves the stream to the given offset, reopening the chunk that holds it when needed.
	private static void seekStream(int offset, Element stream)
	{
		if (stream.kind != 80)
		{
			int total = stream.values[1];
			int chunkSize = stream.values[3];
			int chunk;
			int remaining;
			if (offset >= total)
			{
				// An offset at or past the end clamps to the end of the last chunk: total 10000
				// and chunk 4096 give chunk 2, 1808 bytes in.
				chunk = (total - 1) / chunkSize;
				remaining = total - chunk * chunkSize;
			}
			else
			{
				chunk = offset / chunkSize;
				remaining = offset % chunkSize;
			}
			// A forward move within the open chunk only skips the difference. A backward move, or
			// a move to another chunk, reopens the stream, as an InputStream cannot rewind.
			if (chunk == stream.values[0] && remaining >= stream.values[2])
			{
				remaining -= stream.values[2];
			}
			else
			{
				stream.values[0] = chunk;
				closeResource(stream);
				openResource(stream.values[0], stream);
			}
			int skipped = 0;
			int step = -1;
			try {
				// skip may return fewer bytes than asked. The loop stops once it returns 0, and
				// the position advances only by what was skipped.
				while (skipped < remaining && step != 0)
				{
					step = (int) ((InputStream) stream.slots[2]).skip(remaining - skipped);
					skipped += step;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			stream.values[2] = stream.values[2] + skipped;
			return;
		}
		// Kind 80 streams only keep the position, four past the offset.
		stream.values[1] = 4 + offset;
	}

	// Vibrates for kind 16, starts frames for kind 66, otherwise sets up a scrolling track for the label.
	public static void trigger(int amount, Element element)
	{
		short type = element.kind;
		if (type != 16)
		{
			if (type != 66)
			{
				int duration = amount;
				((Element) element.slots[3]).slots[2] = null;
				element.slots[7] = null;
				short[] track = createTrack((short) 2, (byte) 2, (byte) 0, (byte) 2);
				element.slots[7] = track;
				((short[]) element.slots[7])[4] = 1;
				((short[]) element.slots[7])[5] = 0;
				int width = measureWidth((Element) ((Element) element.slots[4]).slots[3], (Element) ((Element) element.slots[4]).slots[2]);
				// The label is widened to its text, so the track runs from the x of slot 6 to
				// minus the full width.
				if (((Element) element.slots[4]).height < width)
				{
					setLocation((short) width, ((Element) element.slots[4]).level, (Element) element.slots[4]);
				}
				if (-1 == amount)
				{
					// Duration grows with the text length: values[1] of 1000 and 46 bytes give
					// 1000 + 2000 = 3000.
					duration = element.values[1] + element.values[1] * strlen((byte[]) ((Element) ((Element) element.slots[4]).slots[3]).slots[0]) / 23;
				}
				int[] start = new int[2];
				start[0] = ((Element) element.slots[6]).height;
				start[1] = 0;
				int[] end = new int[2];
				end[0] = -width;
				end[1] = 0;
				setKeyFrame(0, (short) 0, start, (short[]) element.slots[7]);
				setKeyFrame(1, (short) duration, end, (short[]) element.slots[7]);
				((Element) element.slots[3]).slots[2] = (short[]) element.slots[7];
				((Element) element.slots[5]).values[1] = duration;
				bindTrack(element, 0, (Element) element.slots[5]);
				dispatchKey((Element) element.slots[5]);
				return;
			}
			startFrames(amount, element);
			return;
		}
		// Kind 16 vibrates only while active.
		if (element.active != 0)
		{
			Display.getDisplay((J2MEApp) current2.slots[1]).vibrate(amount);
			System.currentTimeMillis();
		}
	}

	public static void showTarget(Element element)
	{
		J2MEApp.setState(0, false, element);
		Element target = getNextTarget(element);
		setLayer((byte) 1, target);
		setHidden(false, target);
		setStyle((byte) 0, target);
		postEvent(132, element);
	}

	private static void releaseChild(Element element)
	{
		if ((Element) element.slots[4] != null)
		{
			Element current = getCurrent();
			removeChild((Element) element.slots[4], current);
			releaseNode((Element) element.slots[4]);
		}
	}

	// -----
	public static void injectTimingError(int frame, boolean reset, Element element)
	{
		if (element.kind != 57)
		{
			refreshOrReset(reset, element);
			invalidateRegion(element);

			// frame is shifted by 16 as an int before widening, so only 0 to 32767 stays exact.
			// The result is frame/255 in 16.16 fixed point: 255 gives 65536 (1.0) and 51 gives
			// 13107.
			element.values[0] = (int) (((long) (frame << 16) << 16) / 0x00FF0000);

			short[] pair = new short[2];
			J2MEApp.transformPoint(makePair((short) (((short[]) element.slots[20])[0] + computeOffset(((short[]) element.slots[20])[1] + ((Element) element.slots[17]).level, element)),
					((short[]) element.slots[20])[1]), pair);
			setPosition(pair[0], pair[1], ((Element) element.slots[17]));
		}
		else
		{
			refreshOrReset(reset, element);
		}
	}

	// -----
	public static final void setFrameIndex(int index, Element element)
	{
		Element draw = ((Element) element.slots[3]);
		if (draw != null)
		{
			// Each frame takes eight shorts. The index wraps, but % keeps the sign, so it must not
			// be negative.
			int idx = index % (((short[]) draw.slots[1]).length >> 3);
			element.values[0] = idx;
			short x = ((short[]) draw.slots[1])[(idx << 3) + 6];
			short y = ((short[]) draw.slots[1])[(idx << 3) + 7];
			// A nonzero anchor or offsetX keeps the current x or y instead of the frame's.
			if (element.anchor != 0) { x = element.height; };
			if (element.offsetX != 0) { y = element.level; };
			setLocation(x, y, element);
		}
	}

	public static final void setLocation(short x, short y, Element element)
	{
		// Both the old and the new area are invalidated so both get repainted.
		invalidateRegion(element);
		element.height = x;
		element.level = y;
		updateBounds(element);
		invalidateRegion(element);
	}

	public static final void syncToggle(Element element)
	{
		Element source = (Element) getCurrent().slots[17];
		int[] state = (int[]) element.slots[3];
		state[0] = (source.span != 0) ? 0 : 1;
	}

	// Fills the given rectangle clipped to the element's bounds.
	private static void fillClipped(short x, short y, short w, short h, Element element)
	{
		int right = element.left + element.anchor;
		int clipRight = x + w;
		int bottom = element.height + element.span;
		int clipBottom = y + h;
		if (element.left > x)
		{
			x = element.left;
		}
		if (element.height > y)
		{
			y = element.height;
		}
		if (right < clipRight)
		{
			clipRight = right;
		}
		if (bottom < clipBottom)
		{
			clipBottom = bottom;
		}
		Graphics graphics = (Graphics) element.slots[7];
		short clipWidth = (short) (clipRight - x);
		short clipHeight = (short) (clipBottom - y);
		graphics.setClip(x, y, clipWidth, clipHeight);
		((Graphics) element.slots[7]).fillRect(x, y, clipWidth, clipHeight);
	}

	public static final void setFocused(boolean focus, Element element)
	{
		// Only a change of focus acts. Gaining focus reselects the stored item before onFocused
		// runs.
		if (element.focused != (focus ? 1 : 0))
		{
			element.focused = (short) (focus ? 1 : 0);
			if (focus)
			{
				if (element.values[1] != 0)
				{
					selectItem(element.values[1], true, element);
				}
				onFocused(element);
			}
		}
	}

	// -----
	private static Image getImage(Element element) { return ((Image) element.slots[1]); }

	// -----
	public static final boolean isAboveThreshold(Element element) {
		return ((element.values[14] >= ((int[]) element.slots[1])[0]) ? true : false);
	}

	// Stores the 8-bit priority byte in the low part of word 6.
	private static void setPriorityByte(int value, Element element) {
		// value must lie in 0..255; any higher bits would be OR-ed into the rest of word 6.
		element.values[6] = element.values[6] & ~0xff | value;
	}

	// -----
	public static void refreshElement(Element element) {
		if (6 != element.values[0]) {
			Element target = ((Element) element.slots[0]);
			setLocation(getPaletteEntry(element), getLength(element), target);
			if (1 == element.values[0]) {
				sendEvent(4, 0, getCurrent());
			} else {
				sendEvent(2, 0, getCurrent());
			};
		} else {
			Element target = resolveTarget(element);
			short length = getLength(element);
			Element palette = ((Element) getCurrent().slots[9]);
			element.values[6] = J2MEApp.resolveStyle(length, target.values[4], target.values[1], -1, palette);
			sendEvent(20, 0, getCurrent());
		};
	}

	// -----
	public static void recalculate(Element element) {
		advanceCursor((Element) (element.slots[1]));
		// Keeps the low 24 bits, clears bits 24 to 30 and sets the sign bit.
		if (element.height == 0) { element.values[6] = element.values[6] & 0xffffff | 0x80000000; };
		tickNode(element);
	}

	// -----
	// Keys 5 and 6 are consumed and forwarded to the two attached buttons.
	public static boolean handleKey(int key, boolean pressed, Element element)
	{
		// Kind 53 forwards nothing and reports only presses as handled.
		if (element.kind == 53)
		{
			return (pressed ? true : false);
		}

		boolean handled = pressed ? J2MEApp.onKeyPressed(key, element) : J2MEApp.onKeyReleased(key, element);

		if (((Element) element.slots[11]) != null && ((Element) element.slots[10]) != null)
		{
			switch (key)
			{
				case 5:
					if (((Element) element.slots[10]).focused != 0) {
						Element button = (Element) element.slots[10];
						setEnabledFlag((pressed ? false : true), button);
					};
					// Keys 5 and 6 count as handled whenever both buttons exist, even if the
					// button is unfocused. A focused button's flag is off while held and on after
					// release.
					handled = true;

					break;
				case 6:
					if (((Element) element.slots[11]).focused != 0) {
						Element button = (Element) element.slots[11];
						setEnabledFlag((pressed ? false : true), button);
					};
					handled = true;

					break;
				default:
					break;
			}
		}

		return handled;
	}

	// Converts the 16.16 fixed-point box to whole units, adding the offsets when active.
	public static final short[] getBounds(Element element)
	{
		int[] box = (int[]) element.slots[1];
		if ((byte) element.active != 0)
		{
			// The shift binds after the addition, so box and offset are summed in fixed point
			// before truncating: 0x18000 plus 0x8000 gives 2, not 1.
			return makeRect((short) (box[0] + box[4] >> 16), (short) (box[1] + box[5] >> 16), (short) (box[2] + box[6] >> 16),
					(short) (box[3] + box[7] >> 16));
		}
		return makeRect((short) (box[0] >> 16), (short) (box[1] >> 16), (short) (box[2] >> 16), (short) (box[3] >> 16));
	}

	public static final void advanceState(Element element)
	{
		element.values[0] = element.values[1];
		if (isFinished(element))
		{
			resolveTarget(element).active = 0;
			// A finished element restarts from state 10 when level is set and the target's
			// values[3] is not 1.
			if (element.level != 0)
			{
				int restart;
				if (1 == resolveTarget(element).values[3])
				{
					restart = 0;
				}
				else
				{
					restart = 1;
				}
				if (restart != 0)
				{
					element.level = 0;
					element.values[0] = 10;
				}
			}
		}
		refreshElement(element);
	}

	// Each frame takes eight entries in the sheet's table.
	public static void drawFrame(int frame, Element target, short x, short y, short clipW, short clipH, boolean useClip, boolean useOffset, Element sheet)
	{
		// Entries 0 to 3 are the source rectangle and 4 and 5 the draw offset. Entries 6 and 7 are
		// the frame position read by setFrameIndex.
		int base = frame << 3;
		short[] table = (short[]) sheet.slots[1];
		short drawX = (short) (x + table[base + 4]);
		short drawY = (short) (y + table[base + 5]);
		if (!useClip && !useOffset)
		{
			drawImage((Element) sheet.slots[0], drawX, drawY, table[base + 0], table[base + 1], table[base + 2], table[base + 3], target);
			return;
		}
		drawImageRegion((Element) sheet.slots[0], table[base + 6], table[base + 7], (short) (drawX - x), (short) (drawY - y), table[base + 0], table[base + 1], table[base + 2],
				table[base + 3], x, y, clipW, clipH, target);
	}
}
