/*
 * Loads one block of serialized objects from a chunked resource stream and resolves references
 * between them. loadState seeks to the block's offset in the context, reads the header sizes, then
 * reads every top-level slot through readObject. readObject builds nested objects recursively,
 * numbering each new one in globals. It resolves a numeric reference against the child readers'
 * slots first, then against those globals. The stream is held only while loadState runs.
 */
package ca.lanredex.flight;

public final class ObjectReader {
	public static final byte NONE = 0;
	public static final byte QUEUED = 1;
	public static final byte STREAM_OPENED = 2;
	public static final byte HEADER_LOADED = 3;
	public static final byte SLOTS_READ = 4;
	public static final byte LOADED = 6;

	private static final byte TYPE_REFERENCE = 0;
	public static final byte TYPE_TEXT_LAYOUT = 1;
	public static final byte TYPE_GLYPH_TABLE = 2;
	public static final byte TYPE_SHORT_ARRAY = 3;
	public static final byte TYPE_SPRITE_FRAMES = 4;
	public static final byte TYPE_IMAGE_DATA_READER = 5;
	public static final byte TYPE_IMAGE_SPRITE = 6;
	public static final byte TYPE_BYTE_ARRAY = 7;
	public static final byte TYPE_BYTE_STRING = 8;
	public static final byte TYPE_INT_LIST = 9;
	public static final byte TYPE_STATE_HOLDER = 10;
	public static final byte TYPE_WIDGET = 11;
	public static final byte TYPE_DRAWABLE_ITEM = 12;
	public static final byte TYPE_SOUND_EFFECT = 13;
	public static final byte TYPE_COLOR_SPRITE = 14;
	public static final byte TYPE_TEXT_BOX = 15;
	public static final byte TYPE_RANGED_LAYOUT = 16;
	public static final byte TYPE_ANIMATED_SPRITE = 17;
	public static final byte TYPE_ENVELOPE_CURVE = 18;
	public static final byte TYPE_ACTOR_LIST = 19;
	public static final byte TYPE_OPTIONS_STATE = 20;
	public static final byte TYPE_OBJECT_GROUP = 21;
	public static final byte TYPE_MENU_LIST = 22;
	public static final byte TYPE_BOXED_INT = 23;
	
	public static final byte TYPE_IMAGE_RESOURCE = -21;
	private static final byte TYPE_BOXED_SHORT = -4;
	private static final byte TYPE_BOXED_BYTE = -3;
	private static final byte TYPE_BOXED_BOOLEAN = -2;
	
	private int childCount; 
	private ObjectReader[] children;
	private int slotCount;
	private byte state = NONE; 
	public FrameTable context; 
	/**
	 * Top-level objects of this block; other readers that list this one as a child resolve
	 * references into this array.
	 */
	private Object[] slots; 
	/**
	 * Every object built inline during this load, stored at the index it reserved; set to null
	 * once loading ends.
	 */
	private Object[] globals; 
	private int slotIndex; 
	private int globalIndex; 
	private int globalCount; 
	private ResourceStreamReader stream; 
	private int readIndex; 
	public short index; 

	private static boolean gcEnabled;

	static {
		new FixedPoint();
		gcEnabled = true;
	}

	public void setStream(ResourceStreamReader stream) {
		this.stream = stream;
	}
	
	public void setChildCount(int count) {
		childCount = count;
		children = new ObjectReader[childCount];
	}
	
	public void setChild(int index, ObjectReader child) {
		children[index] = child;
	}
	
	/**
	 * With enqueue, the reader is only marked QUEUED and added to the game's pending list;
	 * otherwise it is loaded at once within this call.
	 */
	public void schedule(boolean enqueue) {
		if (gcEnabled) {
			Runtime.getRuntime().gc();
		}
		
		if (enqueue) {
			state = QUEUED;
			J2MEApp.game.events.state.items.addElement(this);
		} else {
			state = QUEUED;
			loadState();
		}
	}
	
	public void resetReadIndex(int value) {
		readIndex = 0;
	}

	/**
	 * A reader still loading is taken off the pending list, while a loaded one drops its slots;
	 * both return to NONE.
	 */
	public void finish() {
		if (this.isBusy()) {
			J2MEApp.game.events.state.remove(this);
			state = NONE;
		} else {
			slots = null;
			state = NONE;
		}
	}

	public boolean isDone() {
		return state == LOADED;
	}

	/**
	 * True for every state from QUEUED up to SLOTS_READ, that is, while a load is pending or part
	 * done.
	 */
	public boolean isBusy() {
		return state != LOADED && state != NONE;
	}

	/**
	 * Index -1 returns the next slot in order and advances readIndex, which loadState resets to 0
	 * when it finishes.
	 */
	public Object getSlot(int index) {
		if (index == -1) {
			index = readIndex++;
		}
		return slots[index];
	}
	
	public int getHeaderInt(int index) {
		return ((Integer) this.getSlot(index)).intValue();
	}
	
	/**
	 * A leading compact number chooses the case: 0 means a new object follows inline, 1 means
	 * null, and any n of 2 or more refers to an existing object n-2.
	 */
	public Object readObject(byte type, boolean hasTypeByte, boolean hasReference) {
		short alignedIndex = this.readShort();

		if (alignedIndex == 0) {
			if (hasTypeByte) {
				type = readByte();
			}
			// The index is reserved before the contents are read, so an outer object is numbered
			// before the objects nested in it. Its globals entry is filled only after those
			// contents are built.
			int index = globalIndex++;
			Object result = null;
			
			switch (type) {
			case TYPE_TEXT_LAYOUT: {
				TextLayout layout = new TextLayout();
				layout.renderer = (GlyphTable) this.readObject(TYPE_GLYPH_TABLE, false, false);
				layout.glyphs = (SpriteFrames) this.readObject(TYPE_SPRITE_FRAMES, true, false);
				layout.alignment = this.readByte();
				layout.glyphs.frameData = layout.renderer.font;
				short[] frameData = layout.glyphs.frameData.data;
				int frameCount = layout.glyphs.getCount();
				short[] map = layout.renderer.table;
				// Build the character-to-frame lookup from the frame table when no range is stored yet
				if (map[2] == 0) {
					// Each frame holds 8 shorts, and the low byte of entry 7 is its character
					// code; the first and last frames give the range. Map slots from 3 onward hold
					// one frame index per code, or -1 where no frame exists. For example, codes 65
					// to 70 fill map[3..8], set map[1]=65 and map[2]=6.
					int first = frameData[7] & 0xFF;
					int last = frameData[(frameCount - 1 << 3) + 7] & 0xFF;
					for (int c = first; c <= last; c++) {
						map[c + 3 - first] = -1;
					}
					for (int f = 0; f < frameCount; f++) {
						map[(frameData[(f << 3) + 7] & 0xFF) + 3 - first] = (short) f;
					}
					map[1] = (short) first;
					map[2] = (short) (last - first + 1);
				}
				result = layout;
				break;
			}
			case TYPE_GLYPH_TABLE: {
				GlyphTable glyphs = new GlyphTable();
				glyphs.font = (ShortArrayHolder) this.readObject(TYPE_SHORT_ARRAY, false, false);
				glyphs.table = new short[this.readInt()];
				glyphs.table[0] = this.readShort();
				result = glyphs;
				break;
			}
			case TYPE_SHORT_ARRAY: {
				ShortArrayHolder holder = new ShortArrayHolder();
				// Eight compact shorts are read per entry, so a count of 5 reads 40 values.
				holder.data = this.readShorts(this.readShort() << 3);
				result = holder;
				break;
			}
			case TYPE_SPRITE_FRAMES: {
				SpriteFrames frames = new SpriteFrames();
				frames.frameData = (ShortArrayHolder) this.readObject(TYPE_SHORT_ARRAY, false, false);
				frames.img = (ImageResource) this.readObject(TYPE_IMAGE_RESOURCE, true, false);
				result = frames;
				break;
			}
			case TYPE_IMAGE_DATA_READER: {
				ImageDataReader reader = new ImageDataReader();
				reader.load(this);
				result = reader;
				break;
			}
			case TYPE_IMAGE_SPRITE: {
				ImageSprite sprite = new ImageSprite();
				sprite.load(this);
				result = sprite;
				break;
			}
			case TYPE_BYTE_ARRAY: {
				ByteHolder holder = new ByteHolder();
				// The byte count comes from the leading number: 10 gives 10*3+4 = 34 bytes.
				holder.data = this.readBytes(this.readShort() * 3 + 4);
				result = holder;
				break;
			}
			case TYPE_BYTE_STRING: {
				ByteString string = new ByteString();
				short length = this.readShort();
				// One byte more for the zero terminator that strlen looks for.
				string.bytes = new byte[length + 1];
				this.readInto(string.bytes, 0, length);
				result = string;
				break;
			}
			case TYPE_INT_LIST: {
				IntList list = new IntList();
				list.size = this.readInt();
				int count = list.size;
				Counter.increment();
				// Four bytes per value; shifting the first byte left by 24 drops its sign
				// extension, so only the other three need masking.
				byte[] raw = this.readBytes(count << 2);
				int[] values = new int[count];
				int dst = 0;
				int src = 0;
				int end = count << 2;
				// Big-endian 32-bit values
				while (src < end) {
					values[dst] = raw[src++] << 24 | (raw[src++] & 0xFF) << 16 | (raw[src++] & 0xFF) << 8
							| raw[src++] & 0xFF;
					dst++;
				}
				list.items = values;
				result = list;
				break;
			}
			case TYPE_STATE_HOLDER: {
				StateHolder holder = new StateHolder();
				int format = this.readInt();
				String contentType;
				// Codes 2, 9, 11 and 12, and any code outside 0 to 12, give "Undefined"; every
				// other code gives a media content type.
				switch (format) {
				case 0:
					contentType = "audio/x-wav";
					break;
				case 1:
					contentType = "audio/midi";
					break;
				case 2:
					contentType = "Undefined";
					break;
				case 3:
					contentType = "audio/vnd.qcelp";
					break;
				case 4:
					contentType = "audio/aac";
					break;
				case 5:
					contentType = "audio/x-tone-seq";
					break;
				case 6:
					contentType = "application/x-smaf";
					break;
				case 7:
					contentType = "text/x-imelody";
					break;
				case 8:
					contentType = "audio/mpeg";
					break;
				case 9:
					contentType = "Undefined";
					break;
				case 10:
					contentType = "audio/amr";
					break;
				case 11:
					contentType = "Undefined";
					break;
				case 12:
					contentType = "Undefined";
					break;
				default:
					contentType = "Undefined";
					break;
				}
				holder.state = new MediaPlayerWrapper();
				holder.state.contentType = contentType;
				MediaPlayerWrapper media = holder.state;
				ByteArrayHolder payload = media.dataSource;
				// The payload length is a full 32-bit int, not a compact number, followed by that
				// many raw bytes.
				payload.bytes = this.readBytes(this.readInt());
				media.dataSource = payload;
				result = holder;
				break;
			}
			case TYPE_WIDGET: {
				Widget widget = new Widget();
				widget.readFrom(this);
				result = widget;
				break;
			}
			case TYPE_DRAWABLE_ITEM: {
				DrawableItem item = new DrawableItem();
				item.readFrom(this);
				result = item;
				break;
			}
			case TYPE_SOUND_EFFECT: {
				FrameSprite effect = new FrameSprite();
				effect.readFrom(this);
				result = effect;
				break;
			}
			case TYPE_COLOR_SPRITE: {
				ColorSprite sprite = new ColorSprite();
				sprite.readFrom(this);
				result = sprite;
				break;
			}
			case TYPE_TEXT_BOX: {
				TextBox box = new TextBox();
				box.readFrom(this);
				result = box;
				break;
			}
			case TYPE_RANGED_LAYOUT: {
				RangedLayout layout = new RangedLayout();
				layout.readFrom(this);
				result = layout;
				break;
			}
			case TYPE_ANIMATED_SPRITE: {
				Animator sprite = new Animator();
				sprite.readFrom(this);
				result = sprite;
				break;
			}
			case TYPE_ENVELOPE_CURVE:
				result = new EnvelopeCurve().load(this);
				break;
			case TYPE_ACTOR_LIST: {
				ActorList list = new ActorList();
				list.readFrom(this);
				result = list;
				break;
			}
			case TYPE_OPTIONS_STATE: {
				OptionsState options = new OptionsState();
				options.readFrom(this);
				result = options;
				break;
			}
			case TYPE_OBJECT_GROUP: {
				ObjectGroup group = new ObjectGroup();
				group.load(this);
				result = group;
				break;
			}
			case TYPE_MENU_LIST: {
				MenuList menu = new MenuList();
				menu.readFrom(this);
				result = menu;
				break;
			}
			case TYPE_BOXED_INT:
				result = new Integer(this.readInt());
				break;
			case TYPE_BOXED_SHORT:
				result = new Short(this.readShort());
				break;
			case TYPE_BOXED_BYTE:
				result = new Byte(this.readByte());
				break;
			case TYPE_BOXED_BOOLEAN:
				result = new Boolean(this.readBoolean());
				break;
			// An unknown type yields null but still uses up a globals index.
			default:
				result = null;
				break;
			}
			this.globals[index] = result;

			return result;
		} else if (alignedIndex == 1) {
			return null;
		}
		
		// Each non-null child covers its slotCount numbers in array order, and this reader's
		// globals follow. For example, children with 3 and 5 slots and n=9 give i=7, which is slot
		// 4 of the second child. Numbers past the end give null.
		short i = (short) (alignedIndex - 2);

		for (int ci = 0; ci < childCount; ci++) {
			ObjectReader reader = children[ci];
			if (reader != null) {
				if (i < reader.slotCount) {
					return reader.slots[i];
				}
				i -= reader.slotCount;
			}
		}
		if (i < globalCount) {
			return globals[i];
		}
		return null;
	}
	
	/**
	 * Any nonzero byte reads as true.
	 */
	public boolean readBoolean() {
		Counter.increment();
		Counter.increment();
		return stream.readByte() != 0;
	}

	/**
	 * Built from a raw 32-bit int, not a compact number.
	 */
	public FixedPoint readCursor() {
		return new FixedPoint(this.stream.readInt());
	}
	
	// Variable-length value of up to three bytes; bit 0 of a byte marks that another byte follows
	private short readCompactInt() {
		int i = this.readByte();
		// Each byte supplies its bits 1 to 7 as seven value bits, lowest group first. So bytes
		// 0x03 then 0x04 decode to 1 + 2*128 = 257. The first byte is signed, so a lone 0xFE
		// decodes to -1.
		int value = i >> 1;
		if ((i & 1) != 0) {
			i = this.readByte();
			value = value & 0x7F | (i << 6) & ~0x7F;
			if ((i & 1) != 0) {
				i = this.readByte();
				value = (value & 0x3FFF) | ((i << 13) & ~0x3FFF);
			}
		}
		return (short) value;
	}
	
	public byte readByte() {
		Counter.increment();
		Counter.increment();
		return stream.readByte();
	}
	
	/**
	 * Reads the one-to-three-byte compact form described above, not a fixed two bytes.
	 */
	public short readShort() {
		Counter.increment();
		Counter.increment();
		return readCompactInt();
	}
	
	public int readInt() {
		Counter.increment();
		Counter.increment();
		return stream.readInt();
	}
	
	public byte[] readBytes(int count) {
		Counter.increment();
		byte[] data = new byte[count];
		stream.readFully(data, 0, count);
		return data;
	}
	
	public short[] readShorts(int count) {
		Counter.increment();
		short[] data = new short[count];
		for (int i = 0; i < count; i++) {
			data[i] = readCompactInt();
		}
		return data;
	}

	public int readInto(byte[] dest, int offset, int length) {
		return stream.readFully(dest, offset, length);
	}

	public void loadState() {
		FrameTable context = this.context;
		context.load();
		
		ResourceStreamReader stream = context.reader;

		if (state == QUEUED) {
			// The context's offset table gives where this block starts in the shared stream.
			stream.seek(context.offsets[index]);
		}

		this.stream = stream;
		if (state == QUEUED) {
			// The first byte decides the next state; only a false byte leads to reading the header
			// below.
			state = readBoolean() ? STREAM_OPENED : HEADER_LOADED;
		}
		
		int slotCount = 0;
		if (state == HEADER_LOADED) {
			int childMapSize = readInt();
			// The child map is read entry by entry only to move past it; its values are not kept.
			for (int i = 0; i < childMapSize; ++i) {
				this.readShort();
			}
			
			slotCount = this.readInt();
			this.slotCount = slotCount;
			this.slots = new Object[slotCount];
			this.globalCount = this.readInt();
			this.globals = new Object[globalCount];
			
			globalIndex = 0;
			slotIndex = 0;
			state = SLOTS_READ;
		}
		if (state == SLOTS_READ) {
			while (slotIndex < slotCount) {
				// Slots are read with a type byte, so each new top-level object names its own
				// type.
				this.slots[slotIndex] = this.readObject(TYPE_REFERENCE, true, true);
				++slotIndex;
			}
			
			readIndex = 0;
			// References into globals can only be resolved during this load; slots stay for other
			// readers.
			globals = null;
			state = LOADED;
		}
		this.stream = null;
		
		if (gcEnabled) {
			Runtime.getRuntime().gc();
		}
	}
}
