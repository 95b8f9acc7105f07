package unnamed;

import ca.lanredex.flight.J2MEApp;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Element {
    public static boolean dirty;
    public static short[] shortTable;
    public short offsetX;
    public static boolean[] flags;
    public static String[][] labels = null;
    public short resetAnchor;
    public static int counter;
    public static int limit;
    public static boolean dirty2;
    public static int[] indices;
    public static boolean ready;
    public short bottom;
    public static int total;
    public short height;
    public static J2MEApp app;
    public short anchor;
    public static Element current2;
    public static Element[] nodePool;
    public short kind;
    public int[] values;
    public static int[] colorTable;
    public short mode2;
    public static Thread[] threads;
    public short offsetY;
    public short focused;
    public short active;
    public short mode;
    public short[] shortData;
    public Object[] slots;
    public short level;

    public static void tickNode(Element node) {
        Element target = (Element) node.slots[0];
        sliceFrom(getPaletteEntry(node), getLength(node), target);

        Element cursor = getCurrent();
        Element child = (Element) node.slots[1];
        sendEvent(1, getLength(child), cursor);

        if (node.height == 0) {
            if (13 == node.values[0]) {
                return;
            }

            int status;
            if (1 == resolveTarget(node).values[3]) {
                status = 0;
            } else {
                status = 1;
            }
            if (status == 0) {
                node.values[0] = 6;
            } else if (!isActive3(node)) {
                node.values[0] = 1;
            }
            node.values[1] = node.values[0];

            if (canFocus(node)) {
                node.values[0] = 9;
                sendEvent((0xF), 0, getCurrent());
                return;
            }

            updateAnimation(node);
        }
    }

    // Reads a value packed in up to three bytes; the low bit of each byte marks that another follows.
    private static short readPackedShort(Element node) {
        int value = getSourceType(node);
        int result = value >> 1;
        if ((value & 1) != 0) {
            value = getSourceType(node);
            result = (value << 6 & ~0x7F) | (result & 0x7F);
            if ((value & 1) != 0) {
                value = getSourceType(node);
                result = (value << 13 & ~0x3FFF) | (result & 0x3FFF);
            }
        }
        return (short) result;
    }

    private static void flushOwner(Element node) {
        if (((Element) node.slots[0]).level == 0) {
            J2MEApp.b((Element) node.slots[0]);
        }
    }

    public static final int getPlayerState(Element node) {
        int captured;

        acquireLock();

        captured = 0;
        if ((Player) node.slots[1] != null) {
            captured = ((Player) node.slots[1]).getState();
        }

        releaseLock();

        return captured;
    }

    public static final void writeShort(short value, Element node) {
        ((byte[]) node.slots[1])[0] = (byte) (0xFF & (value >> 8));
        ((byte[]) node.slots[1])[1] = (byte) (0xFF & (value >> 0));
        writeBytes((byte[]) node.slots[1], 2, node);
    }

    private static void switchTrack(int arg, boolean arg2, Element node) {
        int target;
        target = arg;
        if (((short[]) node.slots[7])[arg] != 0) {
            target = ((short[]) node.slots[7])[arg];
        }

        int index = node.values[1];
        Element cursor = (Element) node.slots[4];

        if (arg2) {
            if (index == arg) {
                node.values[1] = 0;

                J2MEApp.a(cursor, -122, target, cursor);
                return;
            }

            if ((index != 0) && (node.shortData[0] != 0)) {
                switchTrack(index, true, node);
                return;
            }
        } else if (index != 0) {
            switchTrack(index, true, node);
            if (node.shortData[0] == 0) {
                switchTrack(arg, false, node);
                return;
            }
        } else {
            node.values[1] = arg;

            node.values[0] = Integer.MAX_VALUE;

            J2MEApp.a(cursor, -121, target, cursor);
            if (((Element) node.slots[4]) == cursor) {
                J2MEApp.a(cursor, -120, target, cursor);
            }
        }
    }

    public static void clearSlots(Element node) {
        int i;
        for (i = 0; i < 6; ++i) {
            J2MEApp.l(((Element[]) node.slots[18])[i]);
            ((Element[]) node.slots[18])[i] = null;
        }

        for (i = 0; i < ((Element[]) node.slots[18]).length; ++i) {
            ((Element[]) node.slots[18])[i] = null;
        }

        node.slots[19] = null;

        release(node);
    }

    public static void initSlots(Element node) {
        initChildren(node);

        ((Element[]) node.slots[18])[0] = new Element(61);
        ((Element[]) node.slots[18])[3] = new Element(33);
        ((Element[]) node.slots[18])[1] = new Element(142);
        ((Element[]) node.slots[18])[4] = new Element(101);
        ((Element[]) node.slots[18])[2] = new Element(96);
        ((Element[]) node.slots[18])[5] = new Element(86);

        int i = ((Element) getCurrent().slots[17]).values[3];
        node.values[5] = i;
    }

    public static final short[] getPackedRect(Element node) {
        return makePair(node.mode2, node.bottom);
    }

    public static void seekFrame(int arg, Element node) {
        if (node.kind == 67) {
            J2MEApp.a(arg, true, node);
        } else {
            Element current = getCurrent();
            current = (Element) current.slots[10];
            current = (Element) current.slots[0];
            Element app = (Element) current.slots[9];

            if (arg > app.values[15]) {
                if (arg <= app.values[8]) {
                    Element alt = (Element) node.slots[6];
                    Element target = (Element) node.slots[5];
                    readTriple((byte) 0, arg, alt, target, app);

                    J2MEApp.f(alt, (Element) node.slots[4]);
                    updateIcon(target, (Element) node.slots[4]);

                    for (int position = 0; position < 10; ++position) {
                        readTriple((byte) (position + 1), arg, alt, target, app);
                        Element slot = ((Element[]) node.slots[7])[position];
                        J2MEApp.f(alt, slot);
                        updateIcon(target, slot);
                    }
                }
            }
        }
    }

    // Only nodes whose topmost ancestor is the current root are refreshed.
    private static void propagateFlag(boolean arg, Element node) {
        Element walk = node;
        Element root;
        do {
            root = walk;
        } while ((walk = (Element) walk.slots[1]) != null);
        if (root == getCurrent()) {
            invalidateRegion(node);
            updateChildren(arg, node);
        }
    }

    public static final void insertChild(Element child, Element cursor) {

        Element here = resolveTarget2(child);
        Element parent = (Element) cursor.slots[4];
        cursor.slots[4] = here;

        Element walk = here;
        int hereDepth = 0;
        do {
            hereDepth++;
        } while ((walk = (Element) walk.slots[1]) != null);

        walk = parent;
        int parentDepth = 0;
        do {
            parentDepth++;
        } while ((walk = (Element) walk.slots[1]) != null);

        linkRange(parent, here, hereDepth - parentDepth);
    }

    public static final void setHidden(boolean arg, Element node) {
        node.mode = (short) (arg ? 1 : 0);

        if (arg) {
            node.focused = 0;
        }
    }

    public static final void setLocked(boolean arg, Element node) {
        if (arg && !hasLayout(node)) {
            node.bottom = 191;
        } else {
            if (!arg && hasLayout(node)) {
                node.bottom = 0;
            }
        }
    }

    private static void updateScroll(boolean action, Element node) {
        node.values[2] = 0;

        if (action) {
            int scroll = getTextWidth(node) * node.values[1] / 510;
            node.values[2] = scroll;
        }
    }

    public static final int getCursor(Element node) {
        return 0 | node.values[1];
    }

    public static void setDelay(int arg, Element node) {
        if (node.kind != 108) {
            setFields((short) 0, (short) 0, (short) arg, (short) 0, (Element) node.slots[2]);
        } else {
            node.values[4] = arg;
        }
    }

    public static final void setRangeValue(int arg, Element node) {
        int index;

        if (-1 == arg) {
            int cursor = getCursor(((Element[]) node.slots[3])[0]);
            int flag = (cursor < 0) ? 1 : 0;
            int active = (flag == 0) ? node.values[1] : 0;
            arg = active;
        }

        for (index = 0; index < node.values[2]; ++index) {
            ((Element[]) node.slots[3])[index].values[2] = arg;

            J2MEApp.a(0, 0, ((Element[]) node.slots[3])[index]);
            prepare(((Element[]) node.slots[3])[index]);
            applyAll(node, getCurrent());
        }
    }

    public static void advanceStep(int arg, Element node) {
        if (strlen((byte[]) ((Element) node.slots[6]).slots[0]) >= node.shortData[2]) {
            return;
        }

        if (node.values[3] > 0) {
            node.values[3] = -1;
            J2MEApp.h(1, node);
        }

        node.values[4] = arg;
        node.values[0] = ((int[]) node.slots[8])[node.values[4]];

        if (node.values[0] == ((int[]) node.slots[8])[node.values[4] + 1]) {
            return;
        }

        byte letter = getLabelChar(node);
        insertByte(node.values[2], letter, (Element) node.slots[6]);
        scrollTo(node);

        int status =
                ((0 == node.shortData[0]) &&
                        (((int[]) node.slots[8])[node.values[4]] != (((int[]) node.slots[8])[node.values[4] + 1] - 1)))
                        ? 1 : 0;
        if (status != 0) {
            node.values[3] = 800;

            J2MEApp.h(0, node);
        } else {
            J2MEApp.h(1, node);
        }

        J2MEApp.a(node, -112, 1, node);
    }

    public static final void attachTo(Element arg, Element parent) {
        parent.slots[3] = arg;
        wrapText(parent);
        if (parent.anchor == 0) {
            buildTable(true, parent);
        }

        short value;
        if (0 >= parent.offsetX && parent.offsetX > 0) {
            value = (short) (parent.offsetX - 1);
        } else {
            value = 0;
        }
        parent.offsetY = value;
        invalidateRegion(parent);
    }

    public static final boolean isActive2(Element node) {
        return node.values[21] == 2;
    }

    public static final void insertByte(int arg, byte value, Element node) {
        int index;

        int length = strlen((byte[]) node.slots[0]);

        if (length >= arg) {
            ensureCapacity(length + 1, node);

            index = length + 1;
            while (index > arg) {
                ((byte[]) node.slots[0])[index] = ((byte[]) node.slots[0])[index - 1];
                --index;
            }
            ((byte[]) node.slots[0])[arg] = value;
        }
    }

    public static final int searchBytes(Element target, Element haystack) {
        int length = strlen(((byte[]) target.slots[0]));
        int position = measureText(target, 0, length, true, haystack);
        return position;
    }

    public static void resetPlayer(Element node) {
        setTypeFlag((byte) 9, true, getNextTarget(node));
        setHidden(false, getNextTarget(node));

        J2MEApp.a(0, true, node);
        releaseAll(node);

        notifyCode((byte) 10, (Element) node.slots[20]);

        node.shortData[6] = 0;
        J2MEApp.b((byte) 11, node.shortData[6], (Element) node.slots[20]);
    }

    public static void applyDefaults(Element parent, Element separator) {
        linkSlot(parent, 1, separator);
    }

    private static void restoreState(Element node) {
        setBounds(0, 0, 0, node);
        node.values[1] = node.values[4];
        node.values[2] = node.values[5];
        node.values[3] = node.values[6];

        node.bottom = 1;
        node.active = 0;

        node.mode2 = 0;
    }

    public static void refreshLayout(int arg, Element node) {
        Element buttons = (Element) node.slots[26];
        Element app = (Element) getCurrent().slots[10];

        int orientation = resolveTarget(app).values[1];
        buttons.slots[5] = (orientation == 0)
                ? (Element) buttons.slots[12] : (Element) buttons.slots[13];

        applyBounds((orientation == 0) ? (short[]) buttons.slots[15] : (short[]) buttons.slots[17],
                (Element) buttons.slots[8]);
        applyBounds((1 == orientation) ? (short[]) buttons.slots[15] : (short[]) buttons.slots[17],
                (Element) buttons.slots[10]);
        applyBounds((orientation == 0) ? (short[]) buttons.slots[16] : (short[]) buttons.slots[18],
                (Element) buttons.slots[9]);
        applyBounds((1 == orientation) ? (short[]) buttons.slots[16] : (short[]) buttons.slots[18],
                (Element) buttons.slots[11]);

        applyTransition((Element) node.slots[18], (Element) node.slots[26], (byte) 4, (arg == 0), false, node);
    }

    public static int computeOffset(int arg1, int arg2, Element node) {
        int yOffset;

        if (arg2 > node.values[10]) {
            yOffset = arg2 - node.values[10];
        } else {
            yOffset = 0;
        }
        return (yOffset * 10 * 5)
                + (arg1 * 5);
    }

    public static final int getPaletteEntry(Element node) {
        return normalizeByte((getActiveSize(node) & 0xFF000000) >> 24 & 0xFF);
    }

    public static final short collectMask(Element parent) {
        int result = 0;
        for (short index = 0; index < 10; ++index) {
            if ((0x32 & ((Element[]) parent.slots[8])[index].values[21]) != 0) {
                result |= (short) (1 << index);
            }
        }

        return (short) result;
    }

    private static void syncChildren(Element arg) {
        switch (arg.kind) {
            case 148: {
                applyAll((Element) arg.slots[5], getCurrent());
                prepare((Element) arg.slots[5]);
                arg.anchor = 0;
                break;
            }
            case 85: {
                applyAll((Element) arg.slots[5], getCurrent());
                prepare((Element) arg.slots[5]);
                arg.anchor = 0;
                setVisible(false, (Element) arg.slots[7]);
                applyAll((Element) arg.slots[3], getCurrent());
                prepare((Element) arg.slots[3]);
                break;
            }
            default: {
                applyAll((Element) arg.slots[5], getCurrent());
                prepare((Element) arg.slots[5]);
                arg.anchor = 0;
            }
        }
    }

    public static final void writeByteRecord(byte value, Element pair) {
        ((byte[]) pair.slots[1])[0] = value;
        writeBytes((byte[]) pair.slots[1], 1, pair);
    }

    private static void setVolume(short arg, Element player) {
        try {
            acquireLock();
            player.bottom = arg;
            if (((Element) player.slots[0]) != null) {
                VolumeControl volume = (VolumeControl) (
                        ((((Player) ((Element) player.slots[0]).slots[1])
                                .getControl("VolumeControl"))));
                if (volume != null) {
                    volume.setLevel((arg * 100) / 255);
                }
            }
            releaseLock();
        } catch (Exception ignore) {
        }
    }

    private static void fillRangeValue(int arg2, Element arg1) {
        applyDefaults(arg1, getCurrent());
        int cursor;

        int arg;
        arg = arg2;
        if (-1 == arg) {
            cursor = getCursor(((Element[]) arg1.slots[3])[0]);
            arg = ((cursor < 0) ? 1 : 0) == 0 ? 0 : arg1.values[1];
        }
        for (int i = 0; i < arg1.values[2]; ++i) {
            if (((Element[]) arg1.slots[3])[i].values[2] == 0) {
                ((Element[]) arg1.slots[3])[i].values[2] = arg;
            }

            dispatchKey(((Element[]) arg1.slots[3])[i]);

            J2MEApp.a(0, 0, ((Element[]) arg1.slots[3])[i]);
        }

        if (arg1.resetAnchor != 0) {
            arg1.anchor = 0;
        }
    }

    private static void updateTransition(Element node) {
        if (1 == ((byte) node.anchor)) {
            if (node.values[3] < ((Element) node.slots[6]).values[2]) {
                releaseChild(node);
                if ((((Element) node.slots[4]) != null)) {
                    refreshLink(node);
                } else {
                    finishLayout2(node);
                }
                return;
            }
        } else {
            if (2 == ((byte) node.anchor)) {
                if (node.values[0] < ((Element) node.slots[4]).values[2]) {
                    attachToRoot(node);
                    finishLayout2(node);
                }
            }
        }
    }

    public static void advanceCounter(Element node) {
        node.values[5] = node.values[0];
        node.values[0] = node.values[0] + 1;
        node.values[6] = node.values[2];
        node.values[2] = 0;
        parseEntries(node);
    }

    public static final Element getChild2(int index, Element node) {
        return ((Element[]) node.slots[4])[index];
    }

    public static void sendCommand(byte code, Element node) {
        J2MEApp.a(code, false, node);
    }

    public static final void removeByteAt(int index, Element node) {
        for (int pos = index; (((byte[]) node.slots[0])[pos]) != '\u0000'; ++pos) {
            ((byte[]) node.slots[0])[pos] = ((byte[]) node.slots[0])[pos + 1];
        }
    }

    public static final void setBounds(int x, int y, int size, Element node) {
        node.values[7] = x;
        node.values[8] = y;
        node.values[9] = size;

        setVisible2((x == 0) && (y == 0) && (size == 0) ? false : true, node);
    }

    public static final void setStateFlags(byte index, boolean flags, Element node) {
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                setVisible((flags && (1 == index)), ((Element) node.slots[6]));
                setVisible((flags && ((2 == index) || (3 == index))),
                        (Element) node.slots[3]);
                setVisible((flags && ((2 == index) || (3 == index))),
                        (Element) node.slots[4]);
                setVisible((flags && (4 == index)),
                        (Element) node.slots[5]);
                break;
            case 5:
            case 6:
            case 7:
                setVisible((flags && (7 == index)),
                        (Element) node.slots[7]);
                setVisible((flags && (6 == index)),
                        (Element) node.slots[15]);
        }
    }

    public static void updateMask(Element node) {
        Element app = (Element) getCurrent().slots[10];
        switch (app.values[0]) {
            case 1: {
                app.values[6] = (((Element) node.slots[23]).values[4] << 24) | (app.values[6] & 0x00FFFFFF);
                break;
            }
            case 2: {
                app.values[6] = (getTextWidth((Element) node.slots[24]) << 16) | (app.values[6] & 0xFF00FFFF);
                break;
            }
            case 3: {
                app.values[6] = (getTextWidth((Element) node.slots[18]) << 8) | (app.values[6] & 0xFFFF00FF);
                break;
            }
            case 4: {
                int value = getTextWidth((Element) node.slots[26]);
                setPriorityByte(value, app);
            }
        }
    }

    // Mode 0 loads the stored record and verifies its checksum; modes 1 and 2 start an empty buffer.
    private static void initStore(Element source, byte level, int offset, boolean error, Element node) {
        node.slots[1] = new byte[4];
        node.level = level;
        node.values[3] = -1;

        node.slots[2] = new Element(source, 114);

        switch (((byte) node.level)) {
            case 0: {
                if (node.values[3] < 0) {
                    Element storeName = (Element) node.slots[2];
                    int result = 0;
                    try {
                        RecordStore record = RecordStore.openRecordStore(bytesToString(storeName), true);
                        result = record.getRecordSize(record.getNextRecordID() - 1);
                        record.closeRecordStore();
                    } catch (RecordStoreException e) {
                        // size stays 0
                    }
                    node.values[3] = result;
                }

                node.values[0] = node.values[3];
                node.slots[0] = new byte[node.values[0]];

                node.slots[0] = transferRecord((Element) node.slots[2], null, 0, false);
                int id;
                if ((byte[]) node.slots[0] == null) {
                    id = -1;
                } else {
                    node.values[0] = ((byte[]) node.slots[0]).length;
                    node.values[3] = node.values[0];
                    id = node.values[0];
                    node.values[2] = id;
                    node.values[1] = 4;
                }
                if (id == -1) {
                    node.active = 0;
                    return;
                }

                int crc = ((int) crc32(((byte[]) node.slots[0]), 4, node.values[2] - 4));
                node.values[1] = 0;
                int stored = readInt(node);
                node.values[1] = 4;

                int result = (crc == stored) ? 1 : 0;
                node.active = (short) result;
                return;
            }
            case 1:
            case 2: {
                node.values[0] = offset + 4;
                node.slots[0] = new byte[node.values[0]];
                node.values[3] = 4;
                node.values[1] = 4;
                node.values[2] = 4;
                node.active = 1;
                break;
            }
        }
    }

    public static final void linkIfChanged(Element child, Element node) {
        if (((Element) node.slots[2]) != ((Element) node.slots[3])) {
            removeChild(child, node);

            appendChild(child, node);
        }
    }

    public static final void swapSlots(Element node) {
        Element target = getCurrent();
        byte level = ((byte) target.shortData[1]);
        Element root = (1 == level) ? (Element) target.slots[5] : (Element) node.slots[4];
        Element next = null;
        if (root != null) {
            if (((Element) node.slots[1]) == null) {
                next = (Element) root.slots[1];
            }
            if (level == 1) {
                J2MEApp.a(root, -117, -1, node);
                target.slots[5] = node;
            } else {
                if (level == 2) {
                    setNext(null, root);
                }
            }

            if (next != null) {
                setNext(next, node);
            }
        }
        target.values[1] = 0;

        insertChild(node, getCurrent());

        target.shortData[1] = 0;
    }

    public static final boolean isComplete(Element node) {
        int count = 12;
        if (node.values[count] == 188) {
            return true;
        } else {
            return false;
        }
    }

    public static final void setNext(Element cur, Element node) {
        Element previous = (Element) node.slots[1];

        if (previous != null) {
            propagateFlag(false, node);

            removeChild(node, previous);
        }

        node.slots[1] = cur;

        if (cur != null) {
            appendChild(node, cur);
            propagateFlag(true, node);

        }
    }

    private static boolean containsNode(Element parent, Element node) {
        Element current;

        current = parent;
        while (current != null) {
            if (current == node) {
                return true;
            }
            current = (Element) current.slots[1];
        }
        return false;
    }

    public static final void resetPair(Element node) {
        int i;

        i = 0;
        while (i < 2) {
            ((Element[]) node.slots[8])[i].slots[2] = null;
            ((Element[]) node.slots[8])[i].values[0] = -1;

            prepare(((Element[]) node.slots[8])[i]);
            ++i;
        }
    }
}
