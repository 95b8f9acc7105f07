/*
 * Loads one block of serialized objects from a DataLoader and keeps the top-level results in a
 * values array for later lookup. A load starts with start, either right away or by queueing the
 * reader on the application context's ObserverList. advanceState then seeks to this reader's
 * offset and decodes slotCount objects through readObject. readObject builds each object from a
 * type code, or resolves a back-reference into child readers' values or into this load's pending
 * table. Object classes read their own fields through the primitive readers here, and the state
 * byte moves from none through queued to ready.
 */
package ca.lanredex.flight;

public final class ObjectReader {
    /**
     * Index into the loader's offsets table; it picks where this reader's data starts in the
     * shared cache.
     */
    public short id;
    public DataLoader store;
    private byte state = 0; // STATE_NONE
    /**
     * Set by advanceState to the loader's cache and cleared when it ends, so every read call,
     * including those made from other classes' readState, must happen during advanceState.
     */
    private ResourceReader input;
    private int childCount;
    /**
     * Other readers whose loaded values can be referenced; their order sets the back-reference
     * numbering used in readObject.
     */
    private ObjectReader[] children;
    private int slotCount;
    /**
     * Top-level objects of this block, filled in stream order and kept after loading.
     */
    private Object[] values;
    private int staticSize;
    /**
     * Every object created during the current load, indexed in creation order; dropped once the
     * load completes.
     */
    private Object[] pending;
    /**
     * Next free pending index, reserved before an object's body is read.
     */
    private int counter;
    private int position;
    /**
     * Cursor used by getSlot(-1); reset to 0 after each completed load.
     */
    private int nextIndex;
    private static boolean gcEnabled;

    static {
        new FixedPoint();
        gcEnabled = true;
    }

    public final void setInput(ResourceReader reader) {
        this.input = reader;
    }

    /**
     * Must be called before setChild, since it replaces the array and discards any children
     * already set.
     */
    public final void setChildCount(int count) {
        this.childCount = count;
        this.children = new ObjectReader[this.childCount];
    }

    public final void setChild(int index, ObjectReader child) {
        this.children[index] = child;
    }

    /**
     * With async the reader only joins the context queue in the queued state and decoding happens
     * later. Otherwise advanceState runs at once.
     */
    public final void start(boolean async) {
        if (gcEnabled) {
            Runtime.getRuntime().gc();
        }
        if (async) {
            ObjectHolder context = J2MEApp.context.state;
            this.state = 1; // STATE_QUEUED
            ObserverList queue = context.data;
            queue.items.addElement(this);
        } else {
            this.state = 1; // STATE_QUEUED
            this.advanceState();
        }
    }

    /**
     * Restarts sequential access, so the next getSlot(-1) returns values[0].
     */
    public final void resetIndex(int index) {
        this.nextIndex = 0;
    }

    /**
     * A busy reader is pulled off the context queue and keeps its partial arrays. An idle or ready
     * reader instead drops its values. Both end in the none state.
     */
    public final void finish() {
        if ( this.isBusy() ) {
            ObjectHolder context = J2MEApp.context.state;
            ObserverList queue = context.data;
            queue.removeItem(this);
            this.state = 0; // STATE_NONE
        } else {
            this.values = null;
            this.state = 0; // STATE_NONE
        }
    }

    public final boolean isDone() {
        return this.state == 6; // STATE_READY
    }

    /**
     * True only for the queued and mid-load states, which are the states in which the reader may
     * still be on the queue.
     */
    public final boolean isBusy() {
        return this.state != 6 && this.state != 0; // STATE_READY && STATE_NONE
    }

    /**
     * An index of -1 takes slots in order. For example, right after a load two such calls return
     * values[0] and then values[1].
     */
    public final Object getSlot(int index) {
        if (index == -1) {
            index = this.nextIndex++;
        }
        return this.values[index];
    }

    /**
     * Reads a reference code with readShort. 0 means a new object follows, 1 means null, and n of
     * 2 or more refers to an existing object. When nested is true, the type code comes from the
     * stream and the type argument is ignored.
     */
    public final Object readObject(byte type, boolean nested, boolean resolve) {
        short value = this.readShort();
        if (value == 0) {
            byte objType = type;
            if (nested) {
                objType = this.readByte();
            }
            // The index is reserved before the body is read, so objects nested inside this one get
            // later indices. This object's own entry is filled only after its body finishes.
            int idx = this.counter++;
            Object[] pending = this.pending;
            Object obj;
            switch (objType) {
                case (byte)-6: {
                    obj = new Integer(this.readInt());
                    break;
                }
                case (byte)-4: {
                    obj = new Short(this.readShort());
                    break;
                }
                case (byte)-3: {
                    obj = new Byte(this.readByte());
                    break;
                }
                case (byte)-2: {
                    obj = new Boolean(this.readBoolean());
                    break;
                }
                case 10: {
                    AnimationFrames frames = new AnimationFrames();
                    obj = frames;
                    // Field order here must match the stream. The frame table uses the fixed type
                    // and no type byte, while the sprite sheet carries its own type byte.
                    frames.frameData = (ShortTable)this.readObject((byte)9, false, false);
                    frames.spriteSheet = (ImageSource)this.readObject((byte)-22, true, false);
                    break;
                }
                case 7: {
                    TextLayout layout = new TextLayout();
                    obj = layout;
                    layout.font = (GlyphTable)this.readObject((byte)8, false, false);
                    layout.painter = (AnimationFrames)this.readObject((byte)10, true, false);
                    layout.style = this.readByte();
                    // The painter's frame table is replaced by the font's string table, so the
                    // frame records used below come from the font.
                    layout.painter.frameData = layout.font.strings;
                    // Each frame record is 8 shorts, as in case 9, and the code sits in the low 8
                    // bits of its last short.
                    short[] frameEntries = layout.painter.frameData.values;
                    int numFrames = layout.painter.getCount();
                    GlyphTable glyphTab = layout.font;
                    // Build the code-to-frame lookup only if the table is still empty
                    if (glyphTab.data[2] == 0) {
                        // Layout: data[1] holds the first code, data[2] holds the code count, and
                        // data[3 + code - first] holds the frame index, or -1 where no frame has
                        // that code. For example, frames with codes 65 to 70 fill data[3] to
                        // data[8]. The first and last frames must carry the smallest and largest
                        // codes.
                        short[] outIndices = glyphTab.data;
                        int firstCode = frameEntries[7] & 255;
                        int lastCode = frameEntries[((numFrames - 1) << 3) + 7] & 255;
                        int i = firstCode;
                        while (i <= lastCode) {
                            outIndices[i + 3 - firstCode] = -1;
                            i++;
                        }
                        i = 0;
                        while (i < numFrames) {
                            outIndices[(frameEntries[(i << 3) + 7] & 255) + 3 - firstCode] = (short)i;
                            i++;
                        }
                        outIndices[1] = (short)firstCode;
                        outIndices[2] = (short)(lastCode - firstCode + 1);
                    }
                    break;
                }
                case 8: {
                    GlyphTable table = new GlyphTable();
                    obj = table;
                    table.strings = (ShortTable)this.readObject((byte)9, false, false);
                    // The array length comes from the stream and only data[0] is read. data[2]
                    // therefore starts at 0, which lets TextLayout build the lookup once per
                    // table.
                    table.data = new short[this.readInt()];
                    table.data[0] = this.readShort();
                    break;
                }
                case 9: {
                    obj = new ShortTable();
                    ((ShortTable)obj).values = this.readShorts(this.readShort() * 8);
                    break;
                }
                case 14: {
                    ByteString str = new ByteString();
                    obj = str;
                    str.bytes = this.readBytes(this.readShort());
                    break;
                }
                case 5: {
                    SpriteNode node = new SpriteNode();
                    obj = node;
                    node.readState(this);
                    break;
                }
                case 3: {
                    ByteHolder stream = new ByteHolder();
                    obj = stream;
                    // The payload is 4 bytes plus 3 per stored entry, so a count of 2 reads 10
                    // bytes.
                    stream.bytes = this.readBytes(this.readShort() * 3 + 4);
                    break;
                }
                case 21: {
                    StateHolder descriptor = new StateHolder();
                    obj = descriptor;
                    // The integer code picks a MIME string for the clip. Any code without a listed
                    // format, including unknown ones, gets "Undefined".
                    int mediaType = this.readInt();
                    String mimeStr;
                    switch (mediaType) {
                        case 0: {
                            mimeStr = "audio/x-wav";
                            break;
                        }
                        case 1: {
                            mimeStr = "audio/midi";
                            break;
                        }
                        case 4: {
                            mimeStr = "audio/aac";
                            break;
                        }
                        case 5: {
                            mimeStr = "audio/x-tone-seq";
                            break;
                        }
                        case 8: {
                            mimeStr = "audio/mpeg";
                            break;
                        }
                        case 3: {
                            mimeStr = "audio/vnd.qcelp";
                            break;
                        }
                        case 7: {
                            mimeStr = "text/x-imelody";
                            break;
                        }
                        case 10: {
                            mimeStr = "audio/amr";
                            break;
                        }
                        case 6: {
                            mimeStr = "application/x-smaf";
                            break;
                        }
                        case 2: {
                            mimeStr = "Undefined";
                            break;
                        }
                        case 9: {
                            mimeStr = "Undefined";
                            break;
                        }
                        case 11: {
                            mimeStr = "Undefined";
                            break;
                        }
                        case 12: {
                            mimeStr = "Undefined";
                            break;
                        }
                        default: {
                            mimeStr = "Undefined";
                            break;
                        }
                    }
                    descriptor.state = new SoundClip();
                    descriptor.state.mimeType = mimeStr;
                    // The payload length is a full int here, not a compact short.
                    descriptor.state.resource.bytes = this.readBytes(this.readInt());
                    break;
                }
                case 6: {
                    CurveTrack track = new CurveTrack();
                    // The stored object is whatever readState returns, which may differ from the
                    // new track itself.
                    obj = track.readState(this);
                    break;
                }
                case 15: {
                    ListMenu menu = new ListMenu();
                    obj = menu;
                    menu.readState(this);
                    break;
                }
                case 1: {
                    SpriteEntity entity = new SpriteEntity();
                    obj = entity;
                    entity.readState(this);
                    break;
                }
                case 4: {
                    ObjectGroup group = new ObjectGroup();
                    obj = group;
                    group.readState(this);
                    break;
                }
                case 20: {
                    MultiTapTextInput input = new MultiTapTextInput();
                    obj = input;
                    input.readState(this);
                    break;
                }
                case 0x13: {
                    MenuGroup group = new MenuGroup();
                    obj = group;
                    group.readState(this);
                    break;
                }
                case 2: {
                    EncodedImage image = new EncodedImage();
                    obj = image;
                    image.readFrom(this);
                    break;
                }
                case 16: {
                    SettingsItem item = new SettingsItem();
                    obj = item;
                    item.readState(this);
                    break;
                }
                case 12: {
                    SpriteGroup group = new SpriteGroup();
                    obj = group;
                    group.readState(this);
                    break;
                }
                case 17: {
                    SelectionCursor cursor = new SelectionCursor();
                    obj = cursor;
                    cursor.readState(this);
                    break;
                }
                case 0x12: {
                    Cursor2 cursor2 = new Cursor2();
                    obj = cursor2;
                    cursor2.readState(this);
                    break;
                }
                case 13: {
                    WrappedText text = new WrappedText();
                    obj = text;
                    text.readState(this);
                    break;
                }
                case 0xb: {
                    BitmapLoader loader = new BitmapLoader();
                    obj = loader;
                    loader.readFrom(this);
                    break;
                }
                default: {
                    // Unknown type codes still use up a pending index, which keeps later
                    // back-reference numbers aligned with the writer.
                    obj = null;
                    break;
                }
            }
            pending[idx] = obj;
            return obj;
        }
        // References are numbered across all non-null children in order, then this load's pending
        // table. Example: with child slot counts 3 and 2, codes 2 to 4 give the first child's
        // values, 5 to 6 give the second's, and 7 gives pending[0]. Any code past the end yields
        // null.
        if (value != 1) {
            value -= 2;
            int n = this.childCount;
            for (int i = 0; i < n; i++) {
                ObjectReader child = this.children[i];
                if (child != null) {
                    if (value < child.slotCount) {
                        return child.values[value];
                    }
                    value -= child.slotCount;
                }
            }
            if (value < this.staticSize) {
                return this.pending[value];
            }
        }
        return null;
    }

    /**
     * Every primitive read bumps TickCounter twice before touching the input.
     */
    public final boolean readBoolean() {
        TickCounter.increment();
        TickCounter.increment();
        byte value = this.input.readByte();
        return value != 0;
    }

    /**
     * Wraps one raw int from the input in a FixedPoint.
     */
    public final FixedPoint readBuffer() {
        return new FixedPoint(this.input.readInt());
    }

    // Variable-length value: the low bit of each byte flags that another byte follows
    private short readCompactInt() {
        // Arithmetic shift keeps the sign. The first byte gives 7 value bits, the second gives 7
        // more, and a third byte fills the top bits. Example: bytes 5 then 4 give 2 and then 2,
        // and since 4 has a clear low bit the result is 2 + 2×128 = 258. A single byte 6 gives 3.
        byte b = this.readByte();
        int result = b >> 1;
        if ((b & 1) != 0) {
            b = this.readByte();
            result = result & 0x7f | (b << 6 & 0xffffff80);
            if ((b & 1) != 0) {
                result = result & 0x3fff | (this.readByte() << 13 & 0xffffc000);
            }
        }
        return (short)result;
    }

    public final byte readByte() {
        TickCounter.increment();
        TickCounter.increment();
        return this.input.readByte();
    }

    /**
     * Despite the name, this reads the variable-length form, which is 1 to 3 bytes.
     */
    public final short readShort() {
        TickCounter.increment();
        TickCounter.increment();
        return this.readCompactInt();
    }

    public final int readInt() {
        TickCounter.increment();
        TickCounter.increment();
        return this.input.readInt();
    }

    public final byte[] readBytes(int count) {
        TickCounter.increment();
        byte[] result = new byte[count];
        this.read(result, 0, result.length);
        return result;
    }

    /**
     * Elements are compact-encoded, so the bytes consumed vary per value.
     */
    public final short[] readShorts(int count) {
        TickCounter.increment();
        short[] result = new short[count];
        int i = 0;
        while (i < count) {
            result[i] = this.readCompactInt();
            i++;
        }
        return result;
    }

    /**
     * Runs the whole load in one call: seek, header, then every slot. The loader index is loaded
     * before the offsets are used.
     */
    public final void advanceState() {
        DataLoader loader = this.store;
        loader.loadIndex();
        ResourceReader reader = loader.cache;
        if (this.state == 1) { // STATE_QUEUED
            // The seek happens only on first entry from the queued state.
            reader.seek(loader.offsets[this.id]);
        }

        this.input = reader;
        if (this.state == 1) { // STATE_QUEUED
            // A true flag moves to state 2. In that state neither of the following steps runs, and
            // the method only clears input.
            this.state = (byte)(this.readBoolean() ? 2 : 3);
        }

        int slots = 0;
        if (this.state == 3) {
            // A leading int-counted list of compact shorts is read and discarded.
            int i = this.readInt();
            for (int j = 0; j < i; j++) {
                this.readShort();
            }
            i = this.readInt();
            slots = i;
            this.slotCount = slots;
            this.values = new Object[slots];
            // Sizes the pending table for every object this block creates, nested ones included.
            this.staticSize = this.readInt();
            this.pending = new Object[this.staticSize];
            this.counter = 0;
            this.position = 0;
            this.state = 4;
        }

        if (this.state == 4) {
            while (this.position < slots) {
                // Top-level entries carry their own type byte.
                this.values[this.position] = this.readObject((byte)0, true, true);
                this.position++;
            }
            this.nextIndex = 0;
            // Once loaded, other readers reach these objects only through values and slotCount. A
            // reader that lists this one as a child must therefore load after it.
            this.pending = null;
            this.state = 6; // STATE_READY
        }

        this.input = null;
        if (gcEnabled) {
            Runtime.getRuntime().gc();
        }
    }

    public final int read(byte[] buffer, int offset, int length) {
        return this.input.readBytes(buffer, offset, length);
    }
}
