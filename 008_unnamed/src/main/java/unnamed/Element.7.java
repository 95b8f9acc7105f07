package unnamed;

import ca.lanredex.flight.J2MEApp;
import java.io.InputStream;
import javax.microedition.media.Player;

public final class Element
{
    public static boolean paused;
    public static short[] shortTable;
    public short index;
    public static boolean[] switches;
    public static String[][] texts = (String[][]) null;
    public short selectedIndex;
    public static int timer;
    public static int frame;
    public static boolean initialized;
    public static int[] counters;
    public static boolean dirty;
    public short level;
    public static int total;
    public short width;
    public static Element root;
    public static J2MEApp app;
    public short state;
    public static Element[] pool;
    public short type;
    public int[] ints;
    public static int[] intTable;
    public short initial;
    public short visible;
    public short locked;
    public static int[] intBuffer;
    public short secondary;
    public short[] shorts;
    public Object[] objects;
    public short height;

    private static void sendRequest(final Element element) {
        final Element current = getCurrent();
        final Element list = (Element) current.objects[10];
        if (!isTypeSeven((Element) list.objects[1])) {
            // Pending list states are settled before the request is built: 10 falls back to the
            // stage kept in ints[1], 8 commits, and 5, 11 and 12 cancel.
            if (10 == list.ints[0]) {
                list.ints[0] = list.ints[1];
                refreshElement(list);
            }
            if (8 == list.ints[0]) {
                commitSelection(list);
            }
            if (5 == list.ints[0] || 11 == list.ints[0] || 12 == list.ints[0]) {
                cancelSelection(list);
            }
            final Element request = new Element(createStorageFile(0, ((byte[]) element.objects[1])[0]), (byte) 1, 382);
            writeShort((short) 78, request);
            writeInt(979317, request);
            J2MEApp.connect(request, list);
            J2MEApp.connect(request, (Element) current.objects[15]);
            disposePlayer(request);
            // Cleared only after the request is connected to both targets and its player is
            // disposed.
            element.height = 0;
        }
    }

    private static void activateChild(final Element element) {
        ((Element) element.objects[5]).ints[2] = element.ints[2];
        dispatchKey((Element) element.objects[5]);
        J2MEApp.setOrigin(0, 0, (Element) element.objects[5]);
        prepare((Element) element.objects[5]);
        setPosition((Element) element.objects[4], 0);
        element.state = 2;
    }

    public static boolean isActive(final Element element) {
        final short kind = element.type;
        // Types 140 and 9 never count as active, whatever ints[1] holds.
        if (kind == 140 || kind == 9) {
            return false;
        }
        if (element.ints[1] > 0) {
            return true;
        }
        return false;
    }

    private static int computeSpan(final Element element, final byte key, final boolean skipExtra, final boolean first, final boolean second, final Element other) {
        int span = 0;
        final short[] table = (short[]) element.objects[1];
        final int slot = lookupIndex(key, other);
        if (key != -1 && key != 10 && slot != 255) {
            // Each slot owns eight shorts, so slot 2 starts at 16 and reads 18 or 22, plus 20
            // unless skipExtra. Slot 255 means no match, and keys -1 and 10 always give a span of
            // 0.
            final int offset = slot << 3;
            if (first && second) {
                span = table[offset + 2];
            }
            else {
                span = table[offset + 6];
            }
            if (!skipExtra) {
                span += table[offset + 4];
            }
        }
        return span;
    }

    public static final void setSlotValue(final int value, final Element element) {
        ((int[]) element.objects[0])[element.ints[0] * 3 + element.ints[2]] = value;
    }

    public static void applyPending(final Element element) {
        setLocation((short) searchBytes((Element) element.objects[18], (Element) ((Element) element.objects[19]).objects[2]), (short) 21, (Element) element.objects[19]);
        attachTo((Element) element.objects[18], (Element) element.objects[19]);
        prepare((Element) element.objects[20]);
        // The key is dispatched only while objects[18] is still incomplete.
        if (!isComplete((Element) element.objects[18])) {
            dispatchKey((Element) element.objects[20]);
        }
    }

    public static final void toggleState(final Element element) {
        final byte currentByte = getCurrentByte(element);
        // The two thresholds are complementary, so 8 becomes 9 below the limit and 9 returns to 8
        // at or above it, and one call never flips both ways. secondary picks which of the two
        // shorts holds the value.
        if (8 == currentByte && element.visible == 0 && ((Element) ((Element) element.objects[4]).objects[1]).ints[2] < -1114112) {
            if (element.secondary != 0) {
                element.shorts[1] = 9;
            }
            else {
                element.shorts[0] = 9;
            }
            refreshCaches(element);
        }
        else if (9 == currentByte && element.visible == 0 && ((Element) ((Element) element.objects[4]).objects[1]).ints[2] >= -1114112) {
            if (element.secondary != 0) {
                element.shorts[1] = 8;
            }
            else {
                element.shorts[0] = 8;
            }
            refreshCaches(element);
        }
    }

    private static void openResource(final int index, final Element element) {
        final int chunk = element.ints[3];
        if (chunk > 0) {
            int size;
            // Every chunk is full-sized except the trailing one, which takes the remainder. With
            // ints[1] = 10 and a chunk of 4, indexes 0 and 1 get 4 and index 2 gets 2. A chunk of
            // 0 or less leaves ints[4] as it was.
            if (index < element.ints[1] / chunk) {
                size = chunk;
            }
            else {
                size = element.ints[1] - element.ints[1] / chunk * chunk;
            }
            element.ints[4] = size;
        }
        element.ints[2] = 0;
        final String path = decodePath(fromBytes((byte[]) new Element(index, 114).objects[0], (Element) element.objects[1]));
        final InputStream resourceAsStream = System.out.getClass().getResourceAsStream(path);
        // A missing resource is stored as null rather than failing, so readers of objects[2] must
        // check for it.
        if (resourceAsStream == null) {
            element.objects[2] = null;
            return;
        }
        element.objects[2] = resourceAsStream;
    }

    private static void initContainer(final Element source, final Element target, final boolean flag, final Element element) {
        resetBase(element);
        element.ints[0] = -1;
        element.objects[6] = source;
        element.objects[4] = target;
        element.ints[1] = 4000;
        final short[] table = createTable((short) 2, (byte) 2, (byte) 0, (byte) 2);
        element.objects[7] = table;
        element.objects[3] = new Element(21);
        final Element owner = (Element) element.objects[4];
        final Element holder = (Element) element.objects[3];
        bindIndex(owner, holder.ints[0], holder);
        ((Element) element.objects[3]).objects[2] = (short[]) element.objects[7];
        final Element filled = (Element) element.objects[3];
        bindIndex((Element) filled.objects[0], 1, filled);
        final Element child = new Element(76);
        addIfAbsent((Element) element.objects[3], child);
        element.objects[5] = new Element(child, 0, flag);
    }

    private static Element resolveLeaf(final Element element) {
        switch (element.type) {
            case 1: {
                // Type 1 follows its selected child, where -1 means none, down to the innermost
                // leaf.
                if (element.ints[2] != -1) {
                    return resolveLeaf(((Element[]) element.objects[4])[element.ints[2]]);
                }
                return element;
            }
            case 116: {
                // Type 116 forwards only when visible and a target is set.
                if (element.visible != 0 && (Element) element.objects[4] != null) {
                    return (Element) element.objects[4];
                }
                return element;
            }
            default: {
                return element;
            }
        }
    }

    public static byte[] readBytes(final int count, final Element element) {
        final byte[] array = new byte[count];
        readFully(array, 0, count, (Element) element.objects[1]);
        return array;
    }

    public static final void advanceCursor(final Element element) {
        boolean skip = false;
        if (element.type != 7 && element.ints[1] > 1 && !isFrozen(element)) {
            final Element item = (Element) currentItem(element).objects[0];
            // Stepping only starts when the current item is locked or has a positive ints[0] with
            // ints[2] at 0, and only for non-type-7 elements with more than one item that are not
            // frozen.
            if (item.locked != 0 || (item.ints[0] > 0 && item.ints[2] == 0)) {
                skip = true;
            }
        }
        if (skip) {
            do {
                // Wraps to the first item: with three items, index 2 moves to 0. The loop then
                // passes over locked items.
                element.ints[0] = (short) ((element.ints[0] + 1) % element.ints[1]);
            } while (((Element) currentItem(element).objects[0]).locked != 0);
        }
        final Element selected = currentItem(element);
        selected.height = selected.initial;
    }

    public static void readInitHeader(final Element source, final Element target) {
        // The reads must stay in this order because each call consumes the next stored field.
        copyFrom(source, target);
        target.objects[5] = (Element) J2MEApp.readObject((short) 20, true, false, source);
        target.objects[6] = (Element) J2MEApp.readObject((short) 20, true, false, source);
        target.objects[7] = (Element) J2MEApp.readObject((short) 1, true, false, source);
        target.visible = (short) (J2MEApp.readBoolean(source) ? 1 : 0);
        target.secondary = (short) (J2MEApp.readBoolean(source) ? 1 : 0);
        target.ints[1] = getChildCount(source);
        target.ints[0] = getChildCount(source);
        // The array is sized from the second count read, while the loop runs to the first.
        target.objects[4] = new Element[target.ints[0]];
        for (int i = 0; i < target.ints[1]; ++i) {
            ((Element[]) target.objects[4])[i] = (Element) J2MEApp.readObject((short) (-56), true, false, source);
        }
        initChildren(target);
    }

    public static void updateFocus(final boolean enabled, final Element element) {
        attachTo(enabled ? ((Element) takeObject(9, (Element) element.objects[9])) : new Element(114), (Element) element.objects[13]);
        setEnabled(enabled, (Element) element.objects[11]);
    }

    public static void buildLabel(final Element element) {
        Element label;
        // Only the low byte of shorts[3] selects the label mode.
        if (((byte) element.shorts[3]) == 1) {
            final Element text = createString("");
            label = text;
            writeBytes((byte[]) new Element((Element) ((Element) getCurrent().objects[17]).objects[0], 114).objects[0], text);
            writeBytes((byte[]) ((Element) takeObject(33, (Element) element.objects[9])).objects[0], text);
        }
        else if (((byte) element.shorts[3]) == 3) {
            // Mode 3 picks one label per hundred: a value of 250 takes entry 23.
            label = (Element) takeObject(21 + ((Element) ((Element) getCurrent().objects[15]).objects[4]).ints[0] / 100, (Element) element.objects[9]);
        }
        else {
            label = (Element) takeObject(17 + toggleBit((short) 0, (short) 3), (Element) element.objects[9]);
        }
        setLocation((short) searchBytes(label, (Element) ((Element) element.objects[22]).objects[2]), (short) 21, (Element) element.objects[22]);
        attachTo(label, (Element) element.objects[22]);
    }

    public static void resetScroll(final Element element) {
        if (element.type != 41) {
            resetOffset(element);
        }
        else {
            resetOffset(element);
            // Type 41 gets the same reset plus a fixed value of 32 in ints[21].
            element.ints[21] = 32;
        }
    }

    public static void finishLayout(final Element element) {
        final Element panel = (Element) element.objects[23];
        setEnabled(false, (Element) panel.objects[7]);
        attachParent((Element) panel.objects[3], getCurrent());
        prepare((Element) panel.objects[3]);
        sendEvent((byte) 16, (Element) element.objects[20]);
        layoutItem((Element) getCurrent().objects[10]);
    }

    private static void clearFirst(final Element element) {
        element.objects[0] = null;
    }

    public static void bindSource(final Element source, final Element target) {
        final Element head = (Element) J2MEApp.readObject((short) (-1), true, false, source);
        target.objects[0] = head;
        target.ints[0] = getChildCount(source);
        setShown(J2MEApp.readBoolean(source), target);
    }

    // True when either tracked point (ints 18/19 or ints 10/11) lies within radius of (x, y) on both axes.
    public static final boolean isNear(final int x, final int y, final int radius, final Element element) {
        if (!(element.ints[18] > x + radius) && !(element.ints[18] < x - radius)
                && !(element.ints[19] > y + radius) && element.ints[19] >= y - radius) {
            return true;
        }
        if (!(element.ints[10] > x + radius) && !(element.ints[10] < x - radius)
                && !(element.ints[11] > y + radius) && element.ints[11] >= y - radius) {
            return true;
        }
        return false;
    }

    public static final Element sliceFrom(final int start, int count, final Element element) {
        // A start past the end yields an empty string. A negative or overlong count is clamped:
        // for length 10, start 7 and count 5, the slice takes 3.
        final int length = strlen((byte[]) element.objects[0]);
        if (start >= length) {
            return new Element(114);
        }
        final int remaining = length - start;
        if (count < 0 || count > remaining) {
            count = remaining;
        }
        return new Element(element, start, count, 114);
    }

    public static void prepareView(final Element element) {
        clearView(element);
        final Element view = new Element((Element) element.objects[21], (Element) element.objects[19], true);
        element.objects[20] = view;
    }

    public static void drawItems(final Element element) {
        flushQueue(element);
        final Element group = ((Element[]) element.objects[18])[element.ints[5]];
        if (element.shorts[0] != 0) {
            highlight(group);
        }
        else {
            setPair(new Element(37), group);
        }
        for (int i = 0; i < 3; ++i) {
            final Element item = ((Element[]) group.objects[4])[(byte) i];
            refreshNode((Element) element.objects[19], item);
            // Centres each item horizontally and leaves a 1-pixel gap at the bottom: in a 100 by
            // 80 view, a 40 by 20 item lands at (30, 59).
            setFields((short) ((((Element) element.objects[19]).width - item.width) / 2), (short) (((Element) element.objects[19]).height - item.height - 1), item.width, item.height, item);
        }
    }

    private static void createSegments(final int size, final int limit, final int[] offsets, final int[] extra, final int[] modes, final Element element) {
        element.objects[0] = new Element[2];
        element.height = 1;
        element.ints[2] = size;
        element.ints[1] = limit;
        initBounds(element);
        int first;
        int second;
        // Without offsets, the second segment starts at 3 only when the first offset is 0.
        if ((first = ((Element) getCurrent().objects[17]).ints[3]) == 0) {
            second = 3;
        }
        else {
            second = 0;
        }
        if (offsets != null) {
            first = offsets[0];
            second = offsets[1];
        }
        int mode;
        if (((Element) getCurrent().objects[17]).initial != 0) {
            mode = 0;
        }
        else {
            mode = 1;
        }
        // A supplied mode array overrides the default mode taken from the current screen.
        if (modes != null) {
            mode = modes[0];
            int spare = 0;
        }
        ((Element[]) element.objects[0])[0] = new Element(0, 0, first, mode, element.ints[2], 129);
        ((Element[]) element.objects[0])[1] = new Element(1, second, 0, element.ints[2], 99);
    }

    private static void resetSlot(final Element element) {
        resetBase(element);
        element.selectedIndex = -1;
        element.objects[4] = null;
        element.visible = 1;
    }

    public static final int nextState(final int column, final int row, final Element element) {
        final int cell = getCell(column, row, element);
        if (cell == 12) {
            return 0;
        }
        if (cell == 10) {
            return 10;
        }
        // A cell of 11 mirrors the cell above as 10 minus its state, recursing upward through a
        // run of 11s. Under a 12 it yields 10, and under a 10 it yields 0.
        if (cell == 11) {
            return 10 - nextState(column, row - 1, element);
        }
        return cell;
    }

    public static void runTick(final Element element) {
        final Element current = getCurrent();
        final Element list = (Element) current.objects[10];
        drawIcons(element);
        initScreen(element);
        // One-shot flag: the list is re-laid out from its saved stage once, then the flag is
        // cleared.
        if (current.shorts[6] != 0) {
            list.locked = 0;
            list.width = 1;
            list.ints[1] = list.ints[0];
            layoutItem(list);
            current.shorts[6] = 0;
        }
        final Element target = getNextTarget(element);
        if (target.type != 67) {
            writeInt(getLength((Element) getCurrent().objects[10]), target);
        }
        else {
            runTick(target);
        }
        final int stage = list.ints[0];
        if (hasItems(list)) {
            if (1 <= stage) {
                ((Element) element.objects[23]).ints[4] = (getActiveSize(list) & ~0xffffff) >> 24 & 0xff;
                showScreen(1, element);
            }
            if (2 <= stage) {
                setDelay(((getActiveSize(list) & 0xFF0000) >> 16), (Element) element.objects[24]);
                updateCursor(1, element);
            }
            if (3 <= stage) {
                setDelay(((getActiveSize(list) & 0xFF00) >> 8), (Element) element.objects[18]);
                J2MEApp.showPanel(1, element);
            }
            if (4 <= stage) {
                refreshLayout(1, element);
            }
        }
        if (5 <= stage) {
            syncChildren((Element) element.objects[23]);
            syncChildren((Element) element.objects[24]);
            syncChildren((Element) element.objects[18]);
            resetChildren((Element) element.objects[26]);
            syncChildren((Element) element.objects[26]);
        }
        if (5 == stage) {
            element.shorts[1] = 1;
            checkFlag(true, getCurrent());
            element.shorts[0] = 1;
        }
        else if (7 == stage) {
            resetPlayer(element);
            updateLayout(element);
        }
        else if (6 == stage) {
            setupDefaults(element);
            updateCommands(element);
        }
        else if (9 == stage) {
            resetView(element);
        }
        else if (10 == stage) {
            sendEvent((byte) 6, (Element) element.objects[20]);
            applyMode(128, (Element) element.objects[19]);
            setReady(true, element);
        }
        else if (8 == stage) {
            selectItem(0, element);
        }
        else if (11 == stage) {
            startTransition(element);
        }
        else if (13 == stage && list.width == 0) {
            updateState((Element) element.objects[22]);
            setReady(true, element);
            sendEvent((byte) 8, (Element) element.objects[20]);
        }
        // Another pass is queued only while a next target exists.
        if (getNextTarget(element) != null) {
            J2MEApp.scheduleUpdate(0, false, element);
        }
        updateLayout(element);
    }

    public static final void attachChild(final Element child, final Element holder) {
        // Every exit path must release the lock once per acquire. The nested acquire below is
        // released before the outer one, and the early return releases it too.
        acquireLock();
        if (((Element) holder.objects[0]) != null) {
            boolean stop = false;
            if (!checkPending(holder)) {
                acquireLock();
                if (holder.initial != 0) {
                    stop = true;
                }
                releaseLock();
            }
            else {
                stop = true;
            }
            if (stop) {
                prepare(holder);
            }
            // Re-attaching the child already held keeps its player as it is instead of disposing
            // it.
            if ((Element) holder.objects[0] == child) {
                releaseLock();
                return;
            }
            // A player in state 300 is left alone, and any other state is disposed before it is
            // replaced.
            if (getPlayerState((Element) holder.objects[0]) != 300) {
                disposePlayer((Element) holder.objects[0]);
            }
        }
        holder.objects[0] = child;
        if (child != null) {
            // Players are created lazily the first time a child is attached.
            if (((Player) child.objects[1]) == null) {
                createPlayer(child);
            }
            setLooping(holder.locked != 0, holder);
            setLevel(holder.level, holder);
        }
        releaseLock();
    }

    // Reads a big-endian 32-bit value.
    public static int readInt(final Element element) {
        switch (element.type) {
            // Type 113 only wraps another element and delegates to it.
            case 113: {
                return readInt((Element) element.objects[1]);
            }
            default: {
                final byte[] array = (byte[]) element.objects[0];
                readFully(array, 0, 4, element);
                return (array[0] & 0xFF) << 24 | (array[1] & 0xFF) << 16 | (array[2] & 0xFF) << 8 | (array[3] & 0xFF);
            }
            // In-memory variant: reads at cursor ints[1] and advances it by 4. Bytes 00 00 01 02
            // give 258.
            case 80: {
                final byte[] array = (byte[]) element.objects[0];
                final int position = element.ints[1];
                final int value = (array[position] & 0xFF) << 24 | (array[position + 1] & 0xFF) << 16 | (array[position + 2] & 0xFF) << 8 | (array[position + 3] & 0xFF);
                element.ints[1] = element.ints[1] + 4;
                return value;
            }
        }
    }

    private static void initLayers(final int count, final Element element) {
        resetBase(element);
        element.selectedIndex = -1;
        element.objects[17] = new short[20][];
        element.objects[8] = new Element[20];
        element.objects[6] = new Element[20];
        element.ints[0] = 0;
        element.ints[3] = 0;
        element.ints[2] = count;
        prepare((Element) ((Element) getCurrent().objects[8]).objects[5]);
        getOverlay();
        final short[] viewport = getViewport(getCurrent());
        setFields(viewport[0], viewport[1], viewport[2], viewport[3], element);
    }

    private static void resetInput(final Element element) {
        final short kind = element.type;
        // Type 123 only restores defaults and type 78 only rebuilds the keypad. Every other type
        // gets the full reset below.
        if (kind != 123) {
            if (kind != 78) {
                element.ints[0] = 0;
                element.ints[4] = 0;
                element.ints[1] = 0;
                element.ints[5] = 0;
                element.ints[2] = -1;
                element.objects[3] = null;
                for (int i = 0; i < ((int[]) element.objects[5]).length; ++i) {
                    ((int[]) element.objects[5])[i] = 0;
                }
                for (int i = 0; i < ((int[]) element.objects[6]).length; ++i) {
                    ((int[]) element.objects[6])[i] = 0;
                }
                for (int i = 0; i < ((int[]) element.objects[8]).length; ++i) {
                    ((int[]) element.objects[8])[i] = 0;
                }
                // objects[7] is reset to -1 while the other int arrays are reset to 0.
                for (int i = 0; i < ((int[]) element.objects[7]).length; ++i) {
                    ((int[]) element.objects[7])[i] = -1;
                }
                element.ints[3] = 3;
                for (int i = 0; i < 3; ++i) {
                    ((boolean[]) element.objects[2])[i] = false;
                }
                for (int i = 0; i < 4; ++i) {
                    ((boolean[]) element.objects[0])[i] = false;
                    ((boolean[]) element.objects[1])[i] = false;
                }
                element.objects[3] = new Element(46);
                element.objects[4] = new Element(109);
                return;
            }
            initKeypad(element);
            return;
        }
        resetDefaults(element);
    }

    public static final void setSelected(final boolean selected, final Element element) {
        // Listeners are notified only when the value actually changes.
        if ((selected ? 1 : 0) != element.shorts[0]) {
            element.shorts[0] = (short) (selected ? 1 : 0);
            J2MEApp.notifyChange(element, -127, (selected ? 1 : 0), element);
        }
    }

    private static void initPanel(final Element element) {
        resetBase(element);
        element.selectedIndex = -1;
        element.objects[8] = new Element[2];
        element.objects[7] = new Element[10];
        element.shorts[0] = 7;
        element.shorts[1] = 8;
        element.objects[6] = new Element(49);
        element.objects[5] = new Element(49);
    }

    public static Element getTarget(final Element element) {
        if (element.type != 99) {
            return (Element) element.objects[1];
        }
        final Element current = getCurrent();
        final Element source = (Element) current.objects[14];
        int base = -1;
        final int kind = source.ints[1];
        final Element child = getOrCreateChild(kind, true, source);
        // For a kind other than 26, 42 or 32 the base stays -1, so the object taken is ints[0] -
        // 1.
        if (kind == 26) {
            base = 22;
        }
        if (kind == 42) {
            base = 177;
        }
        if (kind == 32) {
            base = 22;
        }
        return (Element) takeObject(base + element.ints[0], child);
    }

    public static final void releaseChildren(final Element element) {
        // Only the first ints[1] entries are cleared, and the rest of the 20-entry array is left
        // as is.
        for (int i = 0; i < element.ints[1]; ++i) {
            ((short[][]) element.objects[17])[i] = null;
            ((short[][]) element.objects[17])[i] = null;
        }
        if ((Element) element.objects[14] != null) {
            final Element child = (Element) element.objects[14];
            if (child.type != 76) {
                visitLeaves(child);
            }
            else {
                refreshEntries(child);
            }
            detach((Element) element.objects[14]);
            element.objects[14] = null;
        }
    }

    public static boolean testFlag(final int row, final int column, final Element element) {
        if (element.type != 46) {
            return false;
        }
        // Bit row * 2 + column of word 31, so each row owns two adjacent bits; row 1, column 1
        // tests bit 3. Every type other than 46 reports false.
        if ((1 << row * 2 + column & ((int[]) element.objects[0])[31]) != 0x0) {
            return true;
        }
        return false;
    }

    public static final void alignTo(final Element source, final Element element) {
        element.visible = 1;
        if ((Element) element.objects[15] != null) {
            // Placed one unit above the source's bounds while keeping its current x.
            final short bottom = (short) (buildBounds(source)[1] - 1);
            final Element label = (Element) element.objects[15];
            moveTo(getPackedRect((Element) element.objects[15])[0], bottom, label);
            setEnabled(source.visible != 0, (Element) element.objects[15]);
        }
    }

    private static void loadFrame(final byte kind, final int index, final Element position, final Element extent, final Element source) {
        // Kind 0 reads three ints per frame and leaves the extent untouched. Other kinds read five
        // values at frameOffset and zero extent.ints[0].
        if (kind == 0) {
            final int offset = index * 3;
            final int[] table = (int[]) source.objects[1];
            position.ints[0] = table[offset + 0];
            position.ints[1] = table[offset + 1];
            position.ints[2] = table[offset + 2];
            return;
        }
        final int offset = frameOffset(kind - 1, index, source);
        final int[] table = (int[]) source.objects[3];
        extent.ints[0] = 0;
        extent.ints[1] = table[offset + 3];
        extent.ints[2] = table[offset + 4];
        position.ints[0] = table[offset + 0];
        position.ints[1] = table[offset + 1];
        position.ints[2] = table[offset + 2];
    }

    private static void initKeypad(final Element element) {
        element.shorts[2] = 255;
        final Element keys = (Element) element.objects[5];
        J2MEApp.setCharMap(createString("0@1abc2def3ghi4jkl5mno6pqrs7tuv8wxyz9 "), keys);
        ((int[]) element.objects[8])[7] = 0;
        ((int[]) element.objects[8])[8] = 1;
        ((int[]) element.objects[8])[9] = 3;
        ((int[]) element.objects[8])[10] = 7;
        ((int[]) element.objects[8])[11] = 11;
        ((int[]) element.objects[8])[12] = 15;
        ((int[]) element.objects[8])[13] = 19;
        ((int[]) element.objects[8])[14] = 23;
        ((int[]) element.objects[8])[15] = 28;
        ((int[]) element.objects[8])[16] = 32;
        ((int[]) element.objects[8])[17] = 37;
        ((int[]) element.objects[8])[18] = 37;
        ((int[]) element.objects[8])[19] = 38;
    }

}
