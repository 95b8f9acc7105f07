package unnamed;

import ca.lanredex.flight.J2MEApp;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class Element {
    public static boolean running;
    public static short[] shortTable;
    public short originX;
    public static boolean[] flagTable;
    public short offsetX;
    public static int status;
    public static int tick;
    public static boolean paused;
    public static int[] intTable;
    public static boolean ready;
    public short bottom;
    public static int counter;
    public short height;
    public static Element screen;
    public static J2MEApp app;
    public short anchor;
    public static Element current2;
    public static Element[] elements;
    public short kind;
    public int[] values;
    public short mode2;
    public static Thread[] threads;
    public short originY;
    public short offsetY;
    public short active;
    public short mode;
    public short[] shortData;
    public Object[] slots;
    public short level;
    public static Element mainElement;

    public static void clearSlot(byte slotType, Element owner) {
        // Type 2 has nothing to clear.
        if(2 == slotType)
            return;

        if(1 == slotType) {

            for(int i = 0; i < 1; ++i) {

                // Entries below 0x10 are still attached; writing 0x10 marks them cleared, so a
                // repeated call skips them.
                if(((byte[])owner.slots[2])[i] < 0x10) {
                    prepare(((Element[])owner.slots[3])[i]);
                    attachChild(null, ((Element[])owner.slots[3])[i]);
                    ((byte[])owner.slots[2])[i] = (byte) 0x10;
                }
            }

            return;
        }

        attachChild(null, ((Element[])owner.slots[3])[slotType]);
        ((byte[])owner.slots[2])[slotType] = (byte) 0x10;
    }

    // Repaints the node's area, clipped to its parent, when the whole chain up to the current root is shown.
    public static final void markDirty(Element node) {
        Element target = screen;
        short x = node.mode2;
        short y = node.bottom;
        short width = node.height;
        short height = node.level;
        Element parent = (Element) node.slots[1];

        if(parent != null) {
            Element topmost = node;
            short dx = 0;
            short dy = 0;

            // Offsets build up from the parent upward. An inactive ancestor anywhere on the chain
            // means the node is not shown, so nothing is repainted.
            for(; parent != null; parent = (Element) parent.slots[1]) {
                if(parent.active == 0)
                    return;

                dx = (short) (dx + parent.mode2 - parent.originY);
                dy = (short) (dy + parent.bottom - parent.originX);
                topmost = parent;
            }

            // Repaint only when the chain ends at the current root; a subtree that is not attached
            // to it is skipped.
            if(getCurrent() != topmost)
                return;

            short left = (short) (x + dx);
            short top = (short) (y + dy);
            // The clip box is the immediate parent's origin in the same accumulated coordinates.
            // For example, parent mode2 = 10 and originY = 4 give dx = 6, so a node at x = 3
            // starts at 9 and is clamped to clipLeft 10.
            short clipLeft = (short) (dx + ((Element) node.slots[1]).originY);
            short clipTop = (short) (dy + ((Element) node.slots[1]).originX);
            // Right and lower edges are ints so the sums cannot wrap in short arithmetic before
            // they are compared.
            int clipRight = clipLeft + ((Element) node.slots[1]).height;
            int right = left + width;
            int clipLower = clipTop + ((Element) node.slots[1]).level;
            int lower = top + height;

            if(clipLeft > left)
                left = clipLeft;
            if(clipTop > top)
                top = clipTop;
            if(clipRight < right)
                right = clipRight;
            if(clipLower < lower)
                lower = clipLower;

            // If the node lies wholly outside the parent, the width or height passed here is zero
            // or negative.
            J2MEApp.a(left, top, (short) (right - left), (short) (lower - top), target);
            return;
        }

        // A parentless node repaints its own box unclipped, and only if it is the current root.
        if(node == getCurrent())
            J2MEApp.a(x, y, width, height, target);
    }

    private static void switchFrame(int mode, Element owner) {
        insertChild(getCurrent(), getCurrent());


        // This uses the old values[5], so it must run before the index is overwritten on the next
        // step; swapping the two would detach the new frame instead of the old one.
        J2MEApp.l(((Element[])owner.slots[18])[owner.values[5]]);


        owner.values[5] = mode;


        collectChildren(((Element[])owner.slots[18])[owner.values[5]]);
        owner.mode = 1;
        alignChild(true, owner);
    }

    public static final int selectIndex(int index, Element owner) {

        // Each index owns three flags. The highest set flag wins, and 3 means none is set. For
        // example, index 2 reads flags 6 to 8.
        int selected = index * 3;

        int result = 3;

        if(((boolean[])owner.slots[2])[selected + 2])
            result = 2;
        else if(((boolean[])owner.slots[2])[selected + 1])
            result = 1;
        else if(((boolean[])owner.slots[2])[selected + 0])
            result = 0;

        return result;
    }

    public static void toggleActive(boolean active, Element owner) {
        if(active) {
            reset(owner);
            updateNode((Element) owner.slots[25]);
        } else {
            updateState((Element) owner.slots[25]);
            buildLayout(owner);
            refreshNode(owner);
        }
    }

    public static final boolean trySetIndex(int index, Element owner) {
        // This proceeds only while the palette owner's level is nonzero. The slot is cleared and
        // the index stored before the key is dispatched.
        if(((Element)getCurrent().slots[17]).level != 0) {
            clearSlot((byte) 1, owner);
            ((Element)owner.slots[5]).values[1] = index;
            dispatchKey(((Element)owner.slots[5]));

            dispatchAction(index, getOverlay());
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInRange(Element owner) {
        if(owner.kind != 39) {
            // mode is read as a byte, so values from 128 up wrap negative and fail the 0..4 test.
            // Kind 39 accepts only 4 or 5.
            if(0 <= (byte) owner.mode && 4 >= (byte) owner.mode) {
                return true;
            } else {
                return false;
            }
        } else {
            if(4 == (byte) owner.mode || 5 == (byte) owner.mode) {
                return true;
            } else {
                return false;
            }
        }

    }

    private static Element createNode(int type, Element parent) {
        Element node = new Element(type);
        node.slots[0] = parent;
        node.level = (short) type;
        return node;
    }

    public static void release(Element owner) {
        Element root = getCurrent();
        insertChild(root, getCurrent());

        if(isActive(owner)) {
            if((Element) owner.slots[14] != null) {
                // State 5 is set before children are released; state 6 marks the end of release.
                owner.values[3] = 5;
                releaseChildren(owner);
            }

            for(int i = 0; i < owner.values[1]; ++i) {
                if(((Element[])owner.slots[8])[i] != null)
                    ((Element[])owner.slots[8])[i] = null;

                ((Element[])owner.slots[6])[i] = null;
            }

            owner.values[1] = 0;
        }

        setNext(null, (Element) owner.slots[16]);
        owner.slots[16] = null;

        insertChild(root, getCurrent());

        // The entry is removed only when values[2] differs from the root's current value. Kinds
        // 'w' and 'O' also remove entry 11.
        if (((Element) root.slots[14]).values[1] != owner.values[2]) {
            short kind = owner.kind;

            if ((kind != 'w') && (kind != 'O')) {
                removeEntry(owner.values[2], (Element) getCurrent().slots[14]);
            } else {
                removeEntry(owner.values[2], (Element) getCurrent().slots[14]);
                removeEntry(11, (Element) getCurrent().slots[14]);
            }
        }

        owner.slots[5] = null;
        owner.slots[10] = null;
        owner.slots[11] = null;
        owner.slots[12] = null;
        owner.slots[13] = null;

        owner.values[3] = 6;

        if((Element) owner.slots[7] != null) {
            setNext(null, (Element) owner.slots[7]);
            owner.slots[7] = null;
        }

        if((Element) owner.slots[15] != null) {
            setNext(null, (Element) owner.slots[15]);
            owner.slots[15] = null;
            // offsetY is cleared only when slots[15] was present.
            owner.offsetY = (short) 0;
        }

    }

    public static final boolean containsWidget(Element parent) {
        return containsNode(((Element) getCurrent().slots[4]), parent);
    }

    private static void adjustOffsets(int dx, int dy, int angle, Element owner) {
        owner.values[7] += dx;
        owner.values[8] += dy;
        owner.values[9] += angle;

        // The node stays visible while any of the three accumulated offsets is nonzero; +3
        // followed by -3 on one axis hides it again.
        if((0 == owner.values[7]) && 0 == owner.values[8] && 0 == owner.values[9])
            setVisible2(false, owner);
        else
            setVisible2(true, owner);
    }

    private static void applyLayoutState(boolean state, Element owner) {
        if(owner.kind != 108) {
            layoutAll(state, owner);
            return;
        }
        layoutAll(state, owner);
        setVisible(true, (Element)owner.slots[7]);
        setPosition((Element)owner.slots[3], 0);
    }

    public static void flushPending(Element owner) {
        // This acts only when shortData[2] is nonzero and the low byte of shortData[3] is 3.
        if(owner.shortData[2] == 0)
            return;
        if((byte) owner.shortData[3] != 3)
            return;

        int count      = 1;
        Element item = (Element) getCurrent().slots[8];

        for(int i = 0; i < count; ++i)
            clearSlot((byte) i, item);

        J2MEApp.a((byte) 9, false, (Element) getCurrent().slots[8]);
    }

    public static void layoutChild(Element first, int mode, Element second, int x, int y, int length, Element item3) {

        int v = 0 + columnOffset(x, item3);

        int h = 0;

        drawFrame(mode, second, (short) (length + v), (short) (y + h), (short) 0, (short) 0, false, false, first);
    }

    public static byte getLabelChar(Element owner) {
        // When shortData[0] is set, a digit is returned from values[4] - 7; for example, 9 gives
        // '2'.
        if(owner.shortData[0] != 0)
            return (byte) ('0' + (owner.values[4] - 7));

        byte result = ((byte[])((Element)owner.slots[5]).slots[0])[owner.values[0]];

        // offsetY shifts bytes in the checked range by the 'a' to 'A' distance, so 'c' becomes
        // 'C'.
        if(owner.offsetY != 0 && result - 'a' >= 0 && result - 'a' <= 26)
            result = (byte) ('A' + result - 'a');

        return result;
    }

    public static final void computeOffset(short[] outSize, Element node, boolean flag, Element ancestor) {
        int tempHeight = 0;
        int tempLevel = 0;
        int child1Height = 0;
        int child1Level = 0;

        Element nextChild = (Element)node.slots[1];
        // Sums offsets from the node's parent up to, but not including, the ancestor. If the
        // ancestor is never reached, the result is zero in both axes.
        for(; nextChild != null && nextChild != ancestor; nextChild = (Element) nextChild.slots[1]) {
            child1Height += (nextChild).mode2 - (nextChild).originY;
            child1Level += nextChild.bottom - nextChild.originX;
        }

        if(nextChild == null) {
            outSize[0] = (short) 0;
            outSize[1] = (short) 0;
            return;
        }

        int child1XAdjustedHeight = (child1Height + (node).mode2 - (ancestor).originY);
        int child1YAdjustedLevel = (child1Level + (node).bottom - (ancestor).originX);

        int txa = child1XAdjustedHeight + node.height - ancestor.height;
        int tya = child1YAdjustedLevel + node.level - ancestor.level;

        boolean separateH = node.height > ancestor.height;
        boolean separateV = node.level > ancestor.level;

        // A negative start, or a node wider than the ancestor, reports the leading overhang.
        // Otherwise a positive trailing overhang is reported, and flag lets it override. For
        // example, an adjusted x of 5, node.height 30 and ancestor.height 20 give txa = 15.
        if(child1XAdjustedHeight < 0 || separateH)
            tempHeight = child1XAdjustedHeight;

        if((flag || child1XAdjustedHeight >= 0 && !separateH) && txa > 0)
            tempHeight = txa;

        if(child1YAdjustedLevel < 0 || separateV)
            tempLevel = child1YAdjustedLevel;

        if((flag || child1YAdjustedLevel >= 0 && !separateV) && tya > 0)
            tempLevel = tya;

        outSize[0] = (short)tempHeight;
        outSize[1] = (short)tempLevel;
    }

    public static void setTintIndex(Element owner) {
        Element paletteOwner = ((Element) getCurrent().slots[17]);
        Element tintElement = (Element) paletteOwner.slots[1];
        Element horizontalSlot     =  getSibling(1, findChild(4, (Element) owner.slots[5]));

        short horizontalValue     = (short) (horizontalSlot).values[2];
        ((byte[]) tintElement.slots[0])[1] = (byte) horizontalValue;

        Element childItem = ((Element[])owner.slots[21])[owner.values[5]];
        ((byte[]) childItem.slots[0])[1] = (byte) horizontalValue;
    }

    private static void initWidget(Element owner) {
        markReady(owner);

        owner.offsetX = (short) -1;
        owner.mode = (byte) 16;

        Element element = new Element(38);
        owner.slots[4] = element;
    }

    public static void initChildren(Element owner) {
        swapSlots(owner);
        insertChild(getCurrent(), getCurrent());
        ((Element)owner.slots[9]).values[1] = 0;
        Element item1 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        Element item2 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        Element item3 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        Element item4 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        owner.slots[16] = item1;
        owner.slots[5] = item2;
        owner.slots[10] = item3;
        owner.slots[11] = item4;
        setNext(owner, (Element) owner.slots[16]);
    }


    public static final Element getOrCreateChild(int index, boolean reuse, Element owner) {
        Element child = ((Element[])owner.slots[1])[index];

        if(child == null) {

            // Only the listed indexes can be created here; any other index must already be stored
            // in slots[1].
            switch(index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 11:
                case 23:
                    child = createNode(index, (Element) owner.slots[0]);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 12:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 22:
                    child = createArray(index, 1, new int[] { 21 }, reuse, owner);
                    break;
                case 13:
                case 14: {
                    Element parent = (Element) owner.slots[0];
                    int i = index;
                    if (-1 != owner.values[0]) {
                        // When values[0] is set, indexes 13 and 14 map to a pair of types starting
                        // at 43; for example values[0] = 2 and index 14 give 43 + 4 + 1 = 48.
                        i = 43 + (owner.values[0] << 1) + (index - 13);
                    }
                    child = createNode(i, parent);
                    break;
                    }

                case 15:
                case 18:
                case 20:
                case 16:
                case 17:
                case 19:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 21:
                    child = createArray(index, 2, new int[] { 0, 12 }, reuse, owner);

                    break;
                case 24:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 25:
                    child = createArray(index, 2, new int[] { 21, 22 }, reuse, owner);
                    break;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                    child = createArray(index, 3, new int[] { 21, 22, 14 }, reuse, owner);
                    break;
                case 35:
                case 36:
                    child = createArray(index, 4, new int[] { 21, 22, 14, 11 }, reuse, owner);
                    break;
                case 42:
                    child = createArray(index, 2, new int[] { 21, 13 }, reuse, owner);
                    break;
            }
        }

        boolean isDone = false;
        // A stored child is loaded again only when its state is 0 or 6 and hasFinished says it is
        // not done. With reuse it is queued on current2's Vector instead of being loaded now.
        if((byte) child.active == 0x6 || (byte) child.active == 0)
            isDone = true;

        if(isDone && !hasFinished(child)) {


            if(reuse) {
                Vector waitingElements = (Vector)current2.slots[4];
                child.active = 1;
                waitingElements.addElement(child);
            } else {
                child.active = 1;
                loadWidget(child);
            }
        }

        // values[1] is reset on every fetch, so sequential takeObject reads restart at 0.
        child.values[1] = 0;
        ((Element[])owner.slots[1])[index] = child;
        return child;

    }

    public static int getChildCount(Element owner) {
        Element root = (Element) owner.slots[1];
        return readInt(root);
    }

    /**
     * The fields do not follow the parameter names: x goes to bottom, y to height, width to anchor
     * and height to mode2.
     */
    public static final void setBounds(short x, short y, short width, short height, Element owner) {
        owner.bottom   = (short) x;
        owner.height  = (short) y;
        owner.anchor = (short) width;
        owner.mode2 = (short) height;
    }


    public static int getSizeClass(Element element) {
        // Below 400 gives 0, 400 to 699 gives 1, and 700 or more gives 2.
        if(400 > element.values[0])
            return 0;
        if(700 > element.values[0])
            return 1;
        else
            return 2;
    }

    public static boolean canActivate(Element source, short code, boolean skip, boolean held, Element target) {
        boolean outOfRange = 1 != source.values[3];
        if (outOfRange && (target.values[4] != 1) && (bitCount(code)) == 10 && !held && !skip) {
            return true;
        }
        return false;
    }

    public static Element resolveTarget(Element element) {
        // Kind 27 nodes are followed through slots[1] until a node of another kind is reached.
        if (element.kind != 27) {
            return ((Element[]) element.slots[0])[element.values[0]];
        }

        return resolveTarget((Element) element.slots[1]);
    }

    public static void reset3(Element element) {
        switch (element.kind) {
            case 11:
                element.slots[2] = null;
                element.values[0] = 0xFFFFFFFF;
                break;
            case 66:
                element.slots[2] = null;
                element.values[0] = 0xFFFFFFFF;
                prepare(element);

                for (int i = 0; i < element.values[2]; ++i) {
                    ((Element[]) element.slots[3])[i] = null;
                }

                element.slots[3] = null;
                break;
            case 67:
                // Children are reset recursively before their references are dropped.
                reset3((Element) element.slots[20]);
                element.slots[20] = null;
                element.slots[23] = null;
                element.slots[24] = null;
                element.slots[18] = null;
                element.slots[26] = null;

                reset3((Element) element.slots[21]);
                element.slots[21] = null;
                element.slots[22] = null;
                reset3((Element) element.slots[25]);
                element.slots[25] = null;
                break;
            case 39:
            case 42:
            case 87:
            case 94:
            case 117:
                element.slots[4] = null;
                break;
            case 59:
            case 74:
            case 84:
                reset3((Element) element.slots[10]);
                element.slots[10] = null;

                for (int i = 0; i < 2; ++i) {
                    ((Element[]) element.slots[2])[i] = null;
                }

                break;
            case 132:

                element.slots[2] = null;
                element.values[0] = 0xFFFFFFFF;

                prepare(element);

                element.slots[6] = null;
                element.slots[4] = null;

                reset3((Element) element.slots[5]);
                element.slots[5] = null;
                element.slots[3] = null;
                element.slots[7] = null;

                break;
        }

    }

    public static final void reloadItem(int item, Element owner) {
        int count     = 1;

        for(int i = 0; i < count; ++i)
            clearSlot((byte) i, owner);

        removeEntry(item, (Element) getCurrent().slots[14]);
    }

    public static final void loadImageData(byte[] imageData, byte[] rawData, Element node) {

        // The length field is the raw length minus 4, stored big-endian in bytes 35 and 36. For
        // example, 104 raw bytes are stored as 0x00, 0x64.
        int imageSize = rawData.length - 4;

        imageData[33] = 0;
        imageData[34] = 0;
        imageData[35] = (byte) (imageSize >>> 8);
        imageData[36] = (byte) (imageSize & 0xFF);

        Element.encodeUtf16("\u504c\u5445", imageData, 37);


        // imageData must hold at least 41 + rawData.length bytes. The copy starts at 41, so the
        // bytes written before it are kept.
        System.arraycopy(rawData, 0, imageData, 41, rawData.length);


        Image loadedImage = Image.createImage(imageData, 0, imageData.length);


        // level receives the decoded width and active the height.
        node.level = (short) loadedImage.getWidth();
        node.active  = (short) loadedImage.getHeight();

        node.slots[1] = loadedImage;
    }

    public static final Object takeObject(int index, Element element) {
        // -1 means "next in sequence". values[1] is post-incremented, so successive calls return
        // entries 0, 1, 2 and so on.
        if(index == 0xFFFFFFFF) {
            int valueAtIndex = element.values[1]++;
            index = valueAtIndex;
        }

        Object object = ((Object[])element.slots[3])[index];
        return object;

    }

    public static final boolean isSelectable(Element element) {
        // Bit 32 of values[21] marks the element as selectable.
        if ((element.values[21] & 32) != 0) {
            return true;
        }

        return false;
    }

    private static void notifyChildren(Element parent, Element child) {
        Element nextSibling = (Element) child.slots[3];

        // Siblings are chained through slots[0]; inactive ones are skipped.
        while (nextSibling != null) {
            if (nextSibling.active != 0) {
                J2MEApp.a(parent, nextSibling);
            }

            nextSibling = (Element) nextSibling.slots[0];
        }

    }

    public static final void loadWidget(Element element) {
        Element parent = (Element) element.slots[0];

        ensureChild(parent);
        Element parentStream = (Element) parent.slots[0];

        // Loading is a state machine: 1 seeks the stream, then becomes 2 or 3; 3 reads the header
        // and allocates, then becomes 4; 4 fills the objects, then becomes 6.
        if ((byte) element.active == 1) {
            int indexOffset = ((int[]) parent.slots[2])[element.level];

            seekStream(indexOffset, parentStream);
        }

        element.slots[1] = parentStream;

        if ((byte) element.active == 1) {
            int next = J2MEApp.i(element) ? 2 : 3;
            element.active = (short) next;
        }

        int count = 0;

        if ((byte) element.active == 3) {
            int loopCount = getChildCount(element);

            for (int i = 0; i < loopCount; ++i) {
                readShort2(element);
            }

            count = getChildCount(element);
            element.values[3] = count;
            element.slots[3] = new Object[count];

            loopCount = getChildCount(element);

            element.values[4] = loopCount;
            element.slots[4] = new Object[element.values[4]];

            element.values[2] = 0;
            element.values[0] = 0;
            element.active = (byte) 4;
        }

        if ((byte) element.active == 0x4) {
            // count is only nonzero when state 3 ran earlier in this same call; entering directly
            // in state 4 fills nothing and still moves to state 6.
            while (element.values[0] < count) {
                ((Object[]) element.slots[3])[element.values[0]] = J2MEApp.b((short) 0, true, true, element);
                element.values[0]++;
            }

            element.values[1] = 0;

            element.slots[4] = null;
            element.active = (byte) 6;
        }

        // The stream is only borrowed while loading and is dropped on every exit path.
        element.slots[1] = null;
    }

    public static int advanceCounter(int index, Element node) {
        final int initial = node.values[0];

        final int oldVal = node.values[0];
        final Element next = (Element) node.slots[2];

        final int sizeIndex = getSizeClass(node);

        // The table row has three entries per index, and the column is the size class of the value
        // before the change. The result is clamped to 0..1000. For example, 950 + 80 stores 1000
        // and returns 50.
        int add = ((int[]) next.slots[0])[3 * index + sizeIndex];
        add += oldVal;

        int maxVal = add < 1000 ? add : 1000;
        node.values[0] = maxVal > 0 ? maxVal : 0;

        final int delta = node.values[0] - initial;

        return delta;
    }

    public static final boolean allChildrenReady(Element node) {
        // This is true when values[1] is 0. Otherwise every listed child's slots[0] must be
        // active.
        for (int i = 0; i < node.values[1]; i++) {
            if (((Element) ((Element[]) node.slots[0])[i].slots[0]).active == 0x0) {
                return false;
            }
        }

        return true;
    }

    public static final Element getCurrentTarget(Element element) {
        Element target;

        if (element.offsetX != 0) {
            Element current = (Element) getCurrent().slots[10];
            int i = compareSlots();
            current = getChild(i, current);

            target = (Element) current.slots[0];
        } else {
            Element current = (Element) getCurrent().slots[10];
            current = resolveTarget(current);

            target = (Element) current.slots[0];
        }

        return target;
    }

    public static final void bindParent(Element node, int index, Element parent) {
        parent.slots[0] = node;
        parent.values[0] = index;
        parent.mode2 = 0;
        parent.level = 0;
    }

    public static final boolean isReady() {
        if (((Element) ((Element) getCurrent().slots[10]).slots[1]).level != 0) {
            return hasActiveChild();
        }

        return false;
    }

    public static final void restart(Element element) {
        // values[0] is set in both branches; the active branch also copies it to values[1].
        element.values[0] = 12;

        if (element.active != 0) {
            element.active = 0;

            element.height = (short) 1;
            element.values[1] = element.values[0];
            layoutItem(element);
        } else {
            advanceState(element);
        }
    }

    public static void showScreen(int index, Element element) {
        Element current = (Element) getCurrent().slots[10];

        if (isTypeSeven((Element) current.slots[1])) {
            sendEvent((byte) 9, (Element) element.slots[20]);
        } else {
            sendEvent((byte) 7, (Element) element.slots[20]);
            sendEvent((byte) 15, (Element) element.slots[20]);
        }

        relinkItem(0x85, element);
        Element node = (Element) element.slots[23];

        int active = getActiveSize(current);
        // The right shift sign-extends when the top bit is set, so the mask below is needed to
        // keep the result in 0..255; for example 0xF0000000 gives -16 before the mask and 240
        // after it.
        active = (active & 0xFF000000) >> 24;
        active = active & 0xFF;

        node.values[4] = active;

        Element nextTarget = getNextTarget(element);
        int next = ((Element) element.slots[23]).values[4];

        adjustLayout(next, true, nextTarget);
        J2MEApp.a(0, false, element);

        Element frame = (Element) element.slots[23];

        boolean first = index == 0;
        applyTransition(null, frame, (byte) 1, first, false, element);

    }

    private static void initSlots2(int type, Element other) {
        initList(type, other);
        other.slots[18] = new Element[6];
        other.shortData[0] = (short)1;
    }

    public static final void setEnabled(boolean flag, Element root) {
        boolean enabled = flag;
        boolean currentState = 0 != root.offsetY;
        // Nothing happens unless the state actually changes. Disabling a node held by the current
        // widget tree also reinserts it.
        if(enabled != currentState)  {
            root.offsetY = (short) (enabled ? 1 : 0);
            J2MEApp.a(root, -126, enabled ? 1 : 0, root);

            if(0 == root.offsetY && containsWidget(root))
                insertChild(root, getCurrent());
        }
    }

    public static void dispatchKey(Element node) {
        switch(node.kind) {
            case 66:
                applyAll(0xFFFFFFFF, node);
                break;
            case 76:
                node.level = (short) 0;
                break;
            default:
                dispatchAction(0xFFFFFFFF, node);
        }
    }

    private static void setVisible2(boolean state, Element node) {
        // Kind 41 also sets values[21], and when hidden it clears values[15].
        if(node.kind != 41) {
            node.level = (short)(state ? 1 : 0);
        } else {
            node.level = (short)(state ? 1 : 0);

            if(state) {
                node.values[21] = (byte)2;
            } else {
                node.values[21] = (byte)0x10;
                node.values[15] = 0;
            }
        }

    }

    private static int lookupIndex(byte depth, Element owner) {
        short base = (short) (depth & 255);
        // slots[1] holds a base at [1], a count at [2] and entries from [3]. For example, base 10,
        // count 5 and depth 12 read entry [5]. Outside that range the result is 0xFF.
        base = (short) (base - (((short[]) owner.slots[1])[1] & 0xFF));
        if(base >= 0 && base < (((short[]) owner.slots[1])[2] & 0xFF))
            return ((short[]) owner.slots[1])[base + 3] & 0xFF;
        else
            return 0xFF;
    }

    public static Element getNextTarget(Element element) {
        Element check = (Element) element.slots[21];
        if(check.active != 0)
            return null;
        else return (Element) element.slots[19];
    }

    public static final boolean isOpaque(Element node) {
        int size = getActiveSize(node);
        size = size & 0xFF0000;
        // Bits 16 to 23 of the active size must be at least 0xF0.
        size = size >> 16;
        return 0xf0 <= size;
    }

}
