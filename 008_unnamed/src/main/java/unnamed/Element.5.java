package unnamed;

import ca.lanredex.flight.J2MEApp;

import java.io.ByteArrayInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Element {
   public int[] values;
   public short[] shortData;
   public Object[] slots;
   public short kind;
   public short active;
   public short level;
   public short mode2;
   public short focused;
   public short anchor;
   public short offsetX;
   public short offsetY;
   public short originX;
   public short height;
   public short bottom;
   public short mode;
   public static Element root;
   public static Element[] leaves;
   public static Element current;
   public static J2MEApp host;
   public static J2MEApp app;
   public static String[][] host2 = (String[][])null;
   public static boolean globalFlag;
   public static short[] sharedShorts;
   public static boolean[] flagTable;
   public static int globalState;
   public static int globalMode;
   public static boolean secondaryFlag;
   public static int[] intTable;
   public static boolean pendingFlag;
   public static int globalIndex;
   public static int[] lookupTable;
   public static Thread[] threads;
   public static int[] scratch;

    public static final void fillGrid(Element node) {
        for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 1; ++col) {
                // This marks grid[0][0] and grid[0][1].
                boolean[][] grid = (boolean[][])node.slots[0];
                grid[col][row] = true;
            }
        }

        rebuildScreen(node);
    }

    public static void updateState2(Element node) {
        // Only the low byte of shortData[3] is compared.
        boolean visible = (byte)node.shortData[3] == 1;
        if(visible == false) {
            setLink(node, 1001, (Element)node.slots[27]);
            dispatchKey((Element)node.slots[27]);
        }

        dispatchKey((Element)node.slots[23]);
    }

    private static int measureRun(byte value, boolean first, boolean last, Element node) {
        return resolveIndex(value, first, last, true, node);
    }

    public static final void layoutSlots(Element node) {
        Element left = (Element)takeObject(node.values[5], (Element)node.slots[9]);
        setChannel(0, left, node.values[4], node);
        Element right = (Element)takeObject(node.values[8], (Element)node.slots[9]);
        setChannel(1, right, node.values[7], node);
    }

    private static void updateIcon(Element source, Element icon) {
        if(icon.kind != 64) {
            J2MEApp.g(source, (Element)icon.slots[0]);
            if(9 == getCurrentByte(getSubNode(getCurrent()))) {
                // The low 16 bits of the scaled value are dropped to get whole degrees.
                int tilt = scaleRatio(16, ((Element)icon.slots[0]).values[2]) >> 16;
                if(tilt > 90) {
                    tilt = 90;
                }

                int frame = 0;
                if(tilt != 0) {
                    // Tilt is clamped to 0..90, so ring is 1..4. Ring 4 is reached only when tilt
                    // is 72 or more.
                    int ring = tilt / 24 + 1;
                    int heading = scaleRatio(16, ((Element)icon.slots[0]).values[1]) >> 16;
                    if(4 != ring) {
                        // eight 45-degree sectors
                        int angle = (heading + 22) % 360;
                        // Java's % keeps the sign of the dividend, so a negative heading needs 360
                        // added back.
                        if(angle < 0) {
                            angle += 360;
                        }

                        frame = ring + angle / 45 * 3;
                    } else {
                        // twelve 30-degree sectors
                        int angle = (heading + 15) % 360;
                        if(angle < 0) {
                            angle += 360;
                        }

                        // Ring 4 uses frames 25 to 36. Frame 0 is kept only when tilt is 0.
                        frame = 25 + angle / 30;
                    }
                }

                setFrameIndex(frame, (Element)icon.slots[2]);
            }
        } else {
            J2MEApp.g(source, (Element)icon.slots[0]);
        }
    }

    public static void loadRect(Element node) {
        if(6 != node.values[0]) {
            Element children = (Element)getCurrent().slots[14];
            Element rect = (Element)takeObject(0, getOrCreateChild(node.values[0] + 15, true, children));
            node.values[1] = ((int[])rect.slots[0])[0];
            node.values[4] = ((int[])rect.slots[0])[1];
        }

    }

    public static boolean isVisible2(Element node) {
        if(node.kind != 41) {
            return 0 != node.level;
        } else {
            // For kind 41, visibility comes from bits 1 and 2 of values[21] (mask 6) instead of
            // level.
            return (node.values[21] & 6) != 0;
        }
    }

    private static void initPlayer(int resourceId, int extra, int state, int count, int setting, Element player) {
        player.values[2] = resourceId;
        player.values[3] = extra;
        Element name = fromString("Player");
        Element source = new Element(fromBytes((byte[])(new Element(resourceId, 114)).slots[0], name), 114);
        player.slots[1] = source;
        player.values[1] = count;
        player.level = 0;
        player.mode2 = 0;
        player.active = 1;
        player.values[0] = state;
        configurePlayer(setting, player);
    }

    private static void initBuffer(int value, Element buffer) {
        buffer.values[2] = 2;
        buffer.values[3] = value;
        Element entry = new Element(fromString(""), 114);
        buffer.slots[1] = entry;
        buffer.values[1] = 2;
        buffer.level = 0;
        buffer.mode2 = 0;
        buffer.active = 1;
        buffer.values[0] = 6;
    }

    public static final void setFrameType(short code, Element frame) {
        frame.values[3] = 5;
        // 5 is the default and stays when the pattern doesn't match. Codes 447 map to 9, 443 and
        // 445 to 7, 383 and 703 to 8, and any other matching code to 6.
        if(matchesPattern(code)) {
            if(code == 447) {
                frame.values[3] = 9;
            } else if(code != 443 && code != 445) {
                if(code != 383 && code != 703) {
                    frame.values[3] = 6;
                } else {
                    frame.values[3] = 8;
                }
            } else {
                frame.values[3] = 7;
            }
        }

    }

    public static final void applyByte(byte value, Element node) {
        if(node.anchor == 0) {
            setStateFlags(value, false, node);
        }

    }

    public static short readShort2(Element stream) {
        return readPackedShort(stream);
    }

    public static final void buildEntry(Element entry) {
        applyState(entry);
        Element screen = getCurrent();
        Element table = getOrCreateChild(42, true, (Element)screen.slots[14]);
        int index = -1;
        int amount = 0;
        // Only mode 4 uses index 17 and reconfigures the sub node. Mode 5 uses the shorter amount
        // of 2000. Modes outside 0 to 14 keep index -1 and amount 0.
        switch((byte)entry.mode) {
        case 0:
            index = 16;
            amount = 4250;
            break;
        case 1:
            index = 16;
            amount = 4250;
            break;
        case 2:
            index = 16;
            amount = 4250;
            break;
        case 3:
            index = 16;
            amount = 4250;
            break;
        case 4: {
            Element sub = getSubNode(screen);
            updateAll((short)1023, sub);
            setTypeFlag((byte)9, true, sub);
            setHidden(false, sub);
            index = 17;
            amount = 4250;
            break;
        }
        case 5:
            index = 16;
            amount = 2000;
            break;
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            index = 16;
            amount = 4250;
            break;
        default:
            break;
        }

        Element timer = new Element((Element)takeObject(index, table), amount, 66);
        entry.slots[10] = timer;
        setLink(entry, 1, (Element)entry.slots[10]);
        dispatchKey((Element)entry.slots[10]);
    }

    public static void setActive(boolean enabled, Element node) {
        if(node.kind != 41) {
            node.active = (short)(enabled?1:0);
            if(enabled) {
                node.values[7] = 0;
            }
        } else {
            node.active = (short)(enabled?1:0);
            // Kind 41 also resets values[9] when enabled.
            if(enabled) {
                node.values[7] = 0;
                node.values[9] = 0;
            }
        }

    }

    private static void prepareMedia(Element media) {
        // Locks nest here, including inside realizePlayer. Every acquire in this method has a
        // matching release.
        acquireLock();
        media.mode2 = 0;
        Element clip = (Element)media.slots[0];
        acquireLock();
        // Disposal must run before realizePlayer replaces slots[1]. Volume and looping are applied
        // after it so they reach the new player.
        disposePlayer(clip);
        realizePlayer(clip);
        releaseLock();
        setVolume(media.bottom, media);
        setLooping(0 != media.active, media);
        releaseLock();
    }

    private static void allocBuffer(Element node) {
        node.slots[1] = newIntArray(12);
    }

    private static Element findActiveChild(Element list) {
        Element[] items = (Element[])list.slots[4];

        for(int index = 0; index < list.values[1]; ++index) {
            if(0 != items[index].active && containsNode((Element)items[index].slots[1], (Element)list.slots[7])) {
                return items[index];
            }
        }

        // If no item qualifies, the first item is returned even when it is inactive.
        return items[0];
    }

    public static final void setMode(Element target, boolean enabled, boolean highlight, boolean pressed, Element owner) {
        Element styles = getOrCreateChild(12, true, (Element)getCurrent().slots[14]);
        Element style;
        // Style indices: 11 when disabled, 7 or 6 when highlighted and the owner's slots[5] is
        // contained, and 5 otherwise.
        if(!enabled) {
            style = (Element)takeObject(11, styles);
        } else if(highlight && containsWidget((Element)owner.slots[5])) {
            if(pressed) {
                style = (Element)takeObject(7, styles);
            } else {
                style = (Element)takeObject(6, styles);
            }
        } else {
            style = (Element)takeObject(5, styles);
        }

        // Wrapping, the table rebuild and invalidation happen only when the style actually
        // changes.
        if((Element)target.slots[2] != style) {
            target.slots[2] = style;
            wrapText(target);
            if(target.anchor == 0) {
                buildTable(true, target);
            }

            invalidateRegion(target);
        }

    }

    public static final void writeInt(int value, Element stream) {
        byte[] buffer = (byte[])stream.slots[1];
        // Big-endian: 0x01020304 is written as bytes 1, 2, 3, 4. slots[1] must hold at least 4
        // bytes and is reused on every call.
        buffer[0] = (byte)(255 & value >> 24);
        buffer[1] = (byte)(255 & value >> 16);
        buffer[2] = (byte)(255 & value >> 8);
        buffer[3] = (byte)(255 & value);
        writeBytes(buffer, 4, stream);
    }

    private static void markReady(Element node) {
        node.active = 1;
    }

    public static void initSprites(Element root) {
        getOrCreateChild(1, false, (Element)root.slots[14]);
        getOrCreateChild(15, false, (Element)root.slots[14]);
        getOrCreateChild(18, false, (Element)root.slots[14]);
        getOrCreateChild(16, false, (Element)root.slots[14]);
        getOrCreateChild(19, false, (Element)root.slots[14]);
        getOrCreateChild(17, false, (Element)root.slots[14]);
        getOrCreateChild(20, false, (Element)root.slots[14]);
        getOrCreateChild(21, false, (Element)root.slots[14]);
        Element first = new Element(27);
        root.slots[10] = first;
        Element second = new Element(18);
        root.slots[15] = second;
        Element third = new Element(110);
        root.slots[9] = third;
        J2MEApp.k((Element)root.slots[9]);
        Element fourth = new Element(58);
        root.slots[8] = fourth;
        // This stores the low 32 bits of the millisecond clock. The static current must already be
        // set.
        current.values[0] = (int)System.currentTimeMillis();
        Element overlay = getOverlay();
        if(overlay.active != 1) {
            overlay.active = 1;
        }

    }

    public static void flushFrames(Element node) {
        J2MEApp.k(((Element[])node.slots[18])[node.values[5]]);
        alignChild(false, node);
        refreshNode(node);
    }

    public static void setSequence(Element row, int index, Element source) {
        Element firstCell = getSibling(1, row);
        Element target = getCurrentTarget(source);
        int first = getCell(index, 0, target);
        int second = first;
        Element secondCell;
        // When the first cell's code is 10, that cell gets glyph -1, and the second cell reuses 10
        // without a second getCell lookup.
        if(first == 10) {
            attachTo(createGlyph(-1), firstCell);
            secondCell = getSibling(2, row);
        } else {
            attachTo(createGlyph(first), firstCell);
            secondCell = getSibling(2, row);
            second = getCell(index, 1, target);
        }

        attachTo(createGlyph(second), secondCell);
        Element thirdCell = getSibling(3, row);
        int third = ((int[])target.slots[0])[computeOffset2(index, target)];
        // -1 goes through createGlyph. Any other value becomes a new kind-114 element.
        if(third == -1) {
            attachTo(createGlyph(third), thirdCell);
            return;
        }

        attachTo(new Element(third, 114), thirdCell);
    }

    public static void updateBounds2(Element bar) {
        if(bar.kind != 3) {
            updateTransition(bar);
        } else {
            updateTransition(bar);
            // 16.16 fixed point: text width * values[4] / 255
            int offset = (int)((long)(int)(((long)(getTextWidth(bar) << 16) << 16) / 16711680) * bar.values[4] >> 16);
            Element point = new Element(offset + ((Element)bar.slots[8]).values[0], ((Element)bar.slots[8]).values[1], 93);
            short top = getPackedRect((Element)bar.slots[10])[1];
            int left = point.values[0] >> 16;
            // Both slots[10] and slots[11] are shifted left by half of slots[10]'s height, so they
            // line up on the same point.
            short half = (short)(((Element)bar.slots[10]).height / 2);
            setPosition((short)(left - half), top, (Element)bar.slots[10]);
            setPosition((short)((point.values[0] >> 16) - half), top, (Element)bar.slots[11]);
        }

    }

    public static void collectChildren(Element node) {
        switch(node.kind) {
        case 33:
        case 61:
        case 72:
        case 86:
        case 96:
        case 101:
        case 120:
        case 142: {
            Element children = (Element)getCurrent().slots[14];
            Element child = getOrCreateChild(node.values[0], true, children);
            node.slots[0] = child;
            return;
        }
        case 38:
        case 48:
        case 126: {
            Element sub = getSubNode(getCurrent());
            node.slots[4] = sub;
            return;
        }
        case 39:
        case 42:
        case 87:
        case 94:
        case 117:
            collectChildren((Element)node.slots[4]);
            return;
        case 59:
        case 74:
        case 84:
            for(int index = 0; index < 2; ++index) {
                collectChildren(((Element[])node.slots[2])[index]);
            }

            return;
        case 67: {
            Element sub = getSubNode(getCurrent());
            node.slots[19] = sub;
            collectChildren((Element)node.slots[21]);
            collectChildren((Element)node.slots[25]);
            collectChildren((Element)node.slots[20]);
            attachChild(node);
            return;
        }
        default:
            attachChild(node);
        }
    }

    public static void updateSelection(Element node) {
        Element indicator = (Element)getCurrent().slots[17];
        int selected;
        if(getSibling(1, getChild2(2, (Element)node.slots[5])).values[2] == 0) {
            selected = 0;
        } else {
            selected = 1;
        }

        indicator.mode2 = (short)selected;
        updateFlag((Element)getCurrent().slots[10]);
    }

    private static void initTrack(Element track) {
        markReady(track);
        track.offsetX = -1;
        Element list = new Element(126);
        track.slots[4] = list;
    }

    public static void releaseResources(Element node) {
        // Each half runs only when its slot is set. All listed slot references are cleared
        // unconditionally afterward.
        if((Element)node.slots[6] != null) {
            startAnimation(node);
            J2MEApp.a(node.values[3], node.values[3], (Element)node.slots[6]);
            releaseChild(node);
        }

        if((Element)node.slots[4] != null) {
            refreshLink(node);
            J2MEApp.a(node.values[0], node.values[0], (Element)node.slots[4]);
            attachToRoot(node);
        }

        syncChildren(node);
        node.slots[3] = null;
        node.slots[5] = null;
        node.slots[4] = null;
        node.slots[6] = null;
        node.slots[2] = null;
        node.slots[7] = null;
    }

    public static void updateCursor(int position, Element node) {
        if(isTypeSeven((Element)((Element)getCurrent().slots[10]).slots[1])) {
            applyByte((byte)5, (Element)node.slots[20]);
        }

        Element from = (Element)node.slots[23];
        Element to = (Element)node.slots[24];
        boolean atStart = 0 == position;
        boolean moved = 0 != position;
        applyTransition(from, to, (byte)2, atStart, moved, node);
    }

    public static final boolean hasLayout(Element node) {
        return 0 != node.bottom;
    }

    public static final void changeIndex(int index, boolean focus, Element list) {
        int previous = list.values[2];
        // Reselecting the current index changes nothing and skips the focus change.
        if(previous == index) {
            return;
        } else {
            list.values[2] = index;
            // A negative previous index means nothing was selected before.
            if(previous >= 0) {
                setActive2(false, ((Element[])list.slots[4])[previous]);
            }

            Element item = ((Element[])list.slots[4])[index];
            layoutNode(item, false, (Element)list.slots[7]);
            setActive2(true, item);
            updateBounds(list);
            if(focus) {
                insertChild(item, getCurrent());
            }

            // values[3] always ends equal to the new selection.
            list.values[3] = list.values[2];
        }
    }

    public static final void setText(byte[] source, int offset, int length, Element text) {
        text.slots[0] = null;
        // One extra byte holds a zero terminator, which strlen in measureText depends on.
        text.slots[0] = new byte[length + 1];
        copyString((byte[])text.slots[0], source, 0, offset, length);
        ((byte[])text.slots[0])[((byte[])text.slots[0]).length - 1] = 0;
    }

    public static void drawClipped(Element src, short destX, short destY, short srcX, short srcY, short width, short height, Element clip) {
        // The sum is truncated to short, so very large offsets wrap.
        short clipX = (short)(destX + clip.offsetX);
        short clipY = (short)(destY + clip.offsetY);
        short left = clipX;
        short top = clipY;
        short visibleWidth = width;
        short visibleHeight = height;
        // Bounds are intersected only when active is 0. Otherwise the full width and height are
        // drawn.
        if(clip.active == 0) {
            // intersect with the target's clip rectangle
            short boundsLeft = clip.bottom;
            short boundsTop = clip.height;
            int boundsRight = boundsLeft + clip.anchor;
            int right = clipX + width;
            int boundsBottom = boundsTop + clip.mode2;
            int lower = clipY + height;
            if(boundsLeft > clipX) {
                left = boundsLeft;
            }

            if(boundsTop > clipY) {
                top = boundsTop;
            }

            if(boundsRight < right) {
                right = boundsRight;
            }

            if(boundsBottom < lower) {
                lower = boundsBottom;
            }

            visibleWidth = (short)(right - left);
            visibleHeight = (short)(lower - top);
        }

        // An empty or inverted intersection draws nothing.
        if(visibleWidth > 0) {
            if(visibleHeight <= 0) {
                return;
            }

            Image image = getImage(src);
            ((Graphics)clip.slots[7]).setClip(left, top, visibleWidth, visibleHeight);
            ((Graphics)clip.slots[7]).drawImage(image, left - (srcX + (left - clipX)), top - (srcY + (top - clipY)), 20);
        }

    }

    public static final void setBounds(short[] bounds, Element node) {
        short x = bounds[0];
        short y = bounds[1];
        short offset = bounds[2];
        // Invalidation happens only on change. Note the mapping: bounds[0] goes to originX,
        // bounds[1] to offsetY, and bounds[2] to offsetX.
        if(x != node.originX || y != node.offsetY || offset != node.offsetX) {
            node.originX = (short)x;
            node.offsetY = (short)y;
            node.offsetX = (short)offset;
            invalidateRegion(node);
        }

    }

    public static void setData(byte[] data, Element ref) {
        if(ref.kind != 82) {
            loadData((Element)ref.slots[2], data, ref);
            return;
        }
    }

    public static final int measureText(Element text, int start, int length, boolean flag, Element font) {
        Element glyphs = (Element)font.slots[0];
        Element metrics = (Element)font.slots[1];
        int remaining = length;
        int total = 0;
        int position = start;
        // A negative length means measuring up to the zero terminator from start.
        if(length < 0) {
            remaining = strlen((byte[])text.slots[0]) - start;
        }

        if(remaining > 0) {
            boolean first = true;
            byte last;
            // skip trailing terminators, line feeds and unmapped characters
            do {
                last = ((byte[])text.slots[0])[start + remaining - 1];
            } while((last == -1 || last == 10 || lookupIndex(last, glyphs) == 255) && --remaining > 0);

            while(remaining-- > 0) {
                byte character = ((byte[])text.slots[0])[position++];
                // remaining has already been decremented, so remaining <= 0 marks the last counted
                // character.
                total += computeSpan(metrics, character, first, remaining <= 0, flag, glyphs);
                first = false;
            }
        }

        return total;
    }

    private static void initTable(Element table) {
        // All 39 entries start at -1, which reads as empty.
        table.slots[0] = new int[39];
        table.values[3] = 0;

        for(int index = 0; index < 39; ++index) {
            ((int[])table.slots[0])[index] = -1;
        }

    }

    private static void resetState2(Element node) {
        markReady(node);
        node.anchor = 0;
        node.values[1] = -1;
        node.values[0] = -1;
        node.values[3] = -1;
        node.values[2] = -1;
    }

    public static void clearMetrics(Element elem) {
        elem.values[9] = 0;
        elem.values[7] = 0;
        elem.values[6] = 0;
        elem.values[8] = 0;
        if(((Element)getCurrent().slots[10]).height != 0 && ((Element)getCurrent().slots[10]).anchor == 0) {
            J2MEApp.a(0, false, elem);
        } else {
            Element nextTarget = getNextTarget(elem);
            setVisible(false, (Element)nextTarget.slots[15]);
            elem.mode = 0;
        }

    }

    public static final void setPair(Element source, Element target) {
        refreshCell((byte)1, (byte)0, ((byte[])source.slots[0])[0], target);
        refreshCell((byte)2, (byte)1, ((byte[])source.slots[0])[1], target);
    }

    public static final void realizePlayer(Element media) {
        acquireLock();

        // Any failure is swallowed. slots[1] then keeps its previous value if createPlayer threw,
        // or an unrealized player if realize threw.
        try {
            Player player = Manager.createPlayer(new ByteArrayInputStream((byte[])media.slots[0]), getMimeType(media));
            media.slots[1] = player;
            ((Player)media.slots[1]).realize();
        } catch (Throwable ignored) {
            ;
        }

        // The catch never rethrows, so the lock is always released.
        releaseLock();
    }

    private static void updateChildren(boolean shown, Element ref) {
        switch(ref.kind) {
        case 3:
        case 10:
        case 11:
        case 54:
        case 58:
        case 59:
        case 66:
        case 70:
        case 74:
        case 77:
        case 84:
        case 85:
        case 106:
        case 108:
        case 132:
        case 145:
        case 148:
            // The kinds listed neither walk the slots[3] child chain nor make the J2MEApp.a call.
            if(!shown) {
                Element screen = getCurrent();
                if((Element)screen.slots[4] == ref) {
                    insertChild(screen, getCurrent());
                }
            }

            return;
        default:
            if(!shown) {
                Element screen = getCurrent();
                if((Element)screen.slots[4] == ref) {
                    insertChild(screen, getCurrent());
                }
            }

            // Children form a null-terminated chain that starts at slots[3] and continues through
            // each child's slots[0].
            for(Element child = (Element)ref.slots[3]; child != null; child = (Element)child.slots[0]) {
                updateChildren(shown, child);
            }

            J2MEApp.a(ref, -123, shown ? 1 : 0, ref);
        }
    }

    public static final void setChannel(int channel, Element source, int value, Element panel) {
        Element label = new Element(114);
        boolean enabled;
        // A value of 0 disables and hides the channel and leaves its label empty.
        if(value == 0) {
            enabled = false;
        } else {
            enabled = true;
        }

        boolean shown = enabled;
        if(enabled) {
            J2MEApp.g(source, label);
        }

        if(channel == 0) {
            attachTo(label, (Element)panel.slots[12]);
            setEnabled(shown, (Element)panel.slots[10]);
            ((Element)panel.slots[10]).shortData[1] = (byte)value;
            return;
        }

        attachTo(label, (Element)panel.slots[13]);
        setEnabled(shown, (Element)panel.slots[11]);
        ((Element)panel.slots[11]).shortData[1] = (byte)value;
    }

    public static boolean isSpecial(Element node) {
        return node.kind == 139;
    }

    public static final boolean hasFlags5(Element node) {
        // Mask 5 tests bits 0 and 2.
        return (node.values[21] & 5) != 0;
    }

    private static void initSlots(int value, Element node) {
        node.slots[1] = new short[6][];
        node.values[0] = value;
    }

    public static void copyFrom(Element stream, Element target) {
        readFields(stream, target);
        // The read order must match the stream layout: offsetY, originX, the anchor flag, offsetX,
        // then a count of ranges.
        target.offsetY = readShort2(stream);
        target.originX = readShort2(stream);
        target.anchor = (short)(J2MEApp.i(stream) ? 1 : 0);
        target.offsetX = getSourceType(stream);
        short count = readShort2(stream);

        // A zero or negative count reads no ranges.
        for(int index = 0; index < count; ++index) {
            addRange(target, (Element)J2MEApp.b((short)-56, true, false, stream));
        }

    }

    private static Element findLastActiveChild(Element list) {
        Element[] items = (Element[])list.slots[4];

        for(int index = list.values[1] - 1; index >= 0; --index) {
            if(0 != items[index].active && containsNode((Element)items[index].slots[1], (Element)list.slots[7])) {
                return items[index];
            }
        }

        // values[1] must be at least 1, or the fallback index becomes -1.
        return ((Element[])list.slots[4])[list.values[1] - 1];
    }

    public static boolean isTypeSeven(Element node) {
        return node.kind == 7;
    }

    private static void initNode(short type, int slotCount, int shortCount, int valueCount, Element node) {
        node.kind = type;
        // A zero count leaves that array null rather than empty.
        if(slotCount != 0) {
            node.slots = new Object[slotCount];
        }

        if(shortCount != 0) {
            node.shortData = new short[shortCount];
        }

        if(valueCount != 0) {
            node.values = new int[valueCount];
        }

    }

    public static void setFlags(Element node, boolean enabled, boolean highlight, Element owner) {
        setMode(getSibling(0, node), enabled, highlight, true, owner);
        applyLayout(node, owner);
    }

    public static void layoutContainer(Element container) {
        Element sub = getSubNode(getCurrent());
        addRange((Element)container.slots[4], sub);
        short width = ((Element)container.slots[5]).height;
        short height = ((Element)container.slots[5]).level;
        setFields((short)0, (short)0, width, height, (Element)container.slots[4]);
        setRectangle((short)0, (short)0, width, height, sub);
        insertChild(container, getCurrent());
        setVisible(true, container);
    }

    public static void updateLayout(Element panel) {
        Element state = (Element)getCurrent().slots[10];
        int item = 132;
        boolean firstEnabled = true;
        boolean secondEnabled = true;
        // State 8 disables and hides the second channel.
        if(8 == state.values[0]) {
            item = 132;
            secondEnabled = false;
        }

        // State 7 disables the first channel only when the length is 1023.
        if(7 == state.values[0]) {
            if(getLength(state) != 1023) {
                firstEnabled = true;
            } else {
                firstEnabled = false;
            }
        }

        // This takes precedence over the state-8 choice of item 132.
        if(isActive3(state)) {
            item = 133;
        }

        relinkItem(item, panel);
        setEnabled(firstEnabled, (Element)panel.slots[10]);
        setVisible(firstEnabled, (Element)panel.slots[10]);
        attachTo((Element)takeObject(134, (Element)panel.slots[9]), (Element)panel.slots[13]);
        setEnabled(true, (Element)panel.slots[11]);
        setEnabled(secondEnabled, (Element)panel.slots[11]);
        setVisible(secondEnabled, (Element)panel.slots[11]);
    }
}
