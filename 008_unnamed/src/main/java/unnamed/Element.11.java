package unnamed;

import ca.lanredex.flight.J2MEApp;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

public final class Element {
    public static boolean dirty;
    public static short[] shortTable;
    public short originX;
    public static boolean[] flags;
    public static String[][] stringTables = (String[][]) null;
    public short offsetX;
    public static int counter;
    public static int status;
    public static boolean paused;
    public static int[] intTable;
    public static boolean ready;
    public short bottom;
    public static int modeIndex;
    public short height;
    public static Element root;
    public static J2MEApp app;
    public short anchor;
    public static Element lastNode;
    public static Element[] nodePool;
    public short kind;
    public int[] values;
    public short mode2;
    public short offsetY;
    public short focused;
    public short active;
    public short delegated;
    public short[] shortData;
    public Object[] slots;
    public short level;
    public static Element current;

    public static void updateState(Element current) {
        switch (current.kind) {
        case 39:
            setStyle((byte) 8, getSubNode((Element) getCurrent()));
            ((Element) current.slots[4]).focused = 0;
            setVisible(false, current);
            break;
        case 122:
            // Kind 122 does not clear focus on slot 4, unlike the other kinds.
            setVisible(false, current);
            current.values[0] = 1;
            break;
        default:
            ((Element) current.slots[4]).focused = 0;
            setVisible(false, current);
        }
    }

    public static final short[] buildBounds(Element current) {
        return makePair(totalWidth(current), computeAbsoluteX(current));
    }

    private static void initPosition(Element current) {
        current.bottom = 0;
        setCoordinates(0, 0, 0, current);
        current.values[2] = 1310720;
        current.values[3] = -6553600;
    }

    private static void attachChild(Element current) {
        Element parent = (Element) getCurrent().slots[14];
        Element child = getOrCreateChild(current.values[2], true, parent);
        current.slots[9] = child;
        parent.values[1] = current.values[2];
        applyDefaults(current, (Element) getCurrent());
    }

    public static void refreshNode(Element current) {
        switch (current.kind) {
        case 98:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
            setAnchorY(current);
            break;
        case 31:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
            J2MEApp.setAnchorX(current);
            break;
        case 14:
            if (current.delegated != 0) {
                addToParent((Element) current.slots[5], (Element) getCurrent());
                J2MEApp.setEditableFlag(current);
            } else
                addToParent(current, (Element) getCurrent());
            break;
        case 119:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
            J2MEApp.setAnchorX(current);
            break;
        case 67:
            boolean ok = false;
            if ((Element) current.slots[21] != null && ((Element) current.slots[21]).active != 0) {
                ok = true;
                addToParent((Element) current.slots[21], (Element) getCurrent());
            }
            if ((Element) current.slots[25] != null && ((Element) current.slots[25]).active != 0) {
                ok = true;
                addToParent((Element) current.slots[25], (Element) getCurrent());
            }
            if ((Element) current.slots[22] != null && ((Element) current.slots[22]).active != 0) {
                ok = true;
                addToParent((Element) current.slots[22], (Element) getCurrent());
            }
            // Slot 19 is added only when none of slots 21, 25 and 22 is present and active.
            if (!ok)
                addToParent((Element) current.slots[19], (Element) getCurrent());
            break;
        default:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
        }
    }

    public static final void scrollIntoView(Element child, boolean last, Element current) {
        short[] offset = new short[2];
        computeOffset(offset, child, last, current);
        scrollBy(offset[0], offset[1], current);
    }

    public static void setVisible(boolean visible, Element current) {
        if (current.kind != 83) {
            // Setting the current value again does nothing and does not repaint.
            if (current.active != (visible ? 1 : 0)) {
                current.active = (short) (visible ? 1 : 0);
                // Kind 54 with a non-zero anchor is invalidated twice when it becomes visible.
                if (current.kind == 54 && current.active != 0 && current.anchor != 0) {
                    invalidateRegion(current);
                }
                invalidateRegion(current);
            }
            return;
        }
        // this kind forwards visibility to its wrapped element
        setVisible(visible, (Element) current.slots[2]);
    }

    public static final boolean textEquals(Element current, Element other) {
        int length = textLength((byte[]) other.slots[0]);
        // Lengths are compared first, so the byte loop never reads past the shorter text.
        if (textLength((byte[]) current.slots[0]) != length) {
            return false;
        }
        for (int index = 0; index < length; index++) {
            if (((byte[]) other.slots[0])[index] != ((byte[]) current.slots[0])[index]) {
                return false;
            }
        }
        return true;
    }

    public static final int getMiddleChannel(Element current) {
        // Takes bits 16 to 23; 0x00AB1234 passes 0xAB to convertChannel.
        return convertChannel((getActiveSize(current) & 0xff0000) >> 16);
    }

    public static void releaseResources(Element current) {
        current.slots[21] = null;
        current.slots[19] = null;
        // Only slot 20 is disposed. Slots 21 and 19 are only dropped.
        if ((Element) current.slots[20] != null) {
            dispose((Element) current.slots[20]);
            current.slots[20] = null;
        }
        releaseBase(current);
    }

    // Splits the text into lines that fit the width, breaking at spaces, line feeds or soft breaks.
    public static void wrapText(Element current) {
        short maxWidth = current.height;
        Element font = (Element) current.slots[2];
        if (maxWidth != 0 && font != null) {
            // With anchor 0 the text is left as a single line and no line tables are stored.
            if (current.anchor == 0) {
                current.originX = 1;
                return;
            }
            Element text = (Element) current.slots[3];
            short pos = 0;
            short breakPos = -1;
            int lineWidth = 0;
            int breakWidth = 0;
            // Line slots scale with the text: 100 bytes gives 100/8 + 32 = 44 slots. Text needing
            // more lines than that overflows the arrays.
            int capacity = (textLength((byte[]) text.slots[0]) >> 3) + 32;
            short[] lineStarts = new short[capacity];
            short[] lineWidths = new short[capacity];
            short softBreakPos = -1;
            int softBreakWidth = 0;
            short lineCount = 1;
            lineStarts[0] = 0;
            while (true) {
                // The text must end in a 0 byte; that terminator ends the scan.
                byte ch = ((byte[]) text.slots[0])[pos];
                if (ch == 0) {
                    break;
                }
                // Codes 13, 32 and 29 are hard break points, and 31 is a soft break used only when
                // no hard break exists on the line. Code 13 also always forces a new line.
                if (ch != 13 && ch != 32 && ch != 29) {
                    if (ch == 31) {
                        softBreakPos = pos;
                        softBreakWidth = lineWidth;
                    }
                } else {
                    breakPos = pos;
                    breakWidth = lineWidth;
                }
                fits: {
                    if (ch != 13) {
                        if (lineWidth + charWidth(ch, lineWidth == 0, true, font) <= maxWidth) {
                            lineWidth += charWidth(ch, lineWidth == 0, false, (Element) current.slots[2]);
                            break fits;
                        }
                    }
                    byte lastChar = 0;
                    if (breakPos == -1 && softBreakPos != -1) {
                        breakPos = softBreakPos;
                        breakWidth = softBreakWidth;
                    }
                    // With no break point on the line, the break falls just before the current
                    // character, so that character starts the next line.
                    if (breakPos == -1) {
                        breakPos = (short) (pos - 1);
                        breakWidth = lineWidth;
                        lastChar = ((byte[]) text.slots[0])[breakPos];
                    } else if (breakPos > 0) {
                        lastChar = ((byte[]) text.slots[0])[breakPos - 1];
                    }
                    softBreakPos = -1;
                    softBreakWidth = 0;
                    // Adds the difference between the two measures of the line's last character,
                    // so the stored width uses the measure with the flag set.
                    breakWidth += charWidth(lastChar, breakWidth == 0, true, font) - charWidth(lastChar, breakWidth == 0, false, font);
                    lineWidths[lineCount - 1] = (short) breakWidth;
                    lineStarts[lineCount++] = (short) (breakPos + 1);
                    // Rescanning resumes at the break position plus one (after pos++), so the
                    // break character is not carried into the next line.
                    pos = breakPos;
                    breakPos = -1;
                    lineWidth = 0;
                }
                pos++;
            }
            // Starts has one extra entry that holds the terminator's position, so each line ends
            // where the next begins.
            short[] starts = new short[lineCount + 1];
            short[] widths = new short[lineCount];
            for (int line = 0; line < lineCount; line++) {
                starts[line] = lineStarts[line];
                widths[line] = lineWidths[line];
            }
            if (pos > 0) {
                byte lastChar = ((byte[]) text.slots[0])[pos - 1];
                lineWidth += charWidth(lastChar, lineWidth == 0, true, font) - charWidth(lastChar, lineWidth == 0, false, font);
            }
            starts[lineCount] = pos;
            widths[lineCount - 1] = (short) lineWidth;
            current.slots[4] = starts;
            current.slots[5] = widths;
            current.originX = lineCount;
            current.focused = maxWidth;
            // The height is one line height per line plus the font's spacing between lines. For
            // example, 3 lines of height 10 with spacing 2 give 2 * 12 + 10 = 34.
            setLocation(maxWidth, (short) ((lineCount - 1) * (getLineHeight(font) + (byte) font.active) + getLineHeight(font)), current);
        }
    }

    public static int getTextWidth(Element current) {
        if (current.kind == 108)
            return current.values[4];
        return ((Element) current.slots[2]).height;
    }

    public static final void setBounds2(short i, short i_8_, short i_9_, short i_10_, Element current) {
        setBounds((short) (i + current.offsetX), (short) (i_8_ + current.offsetY), i_9_, i_10_, current);
    }

    public static final void clearMarks(Element current) {
        for (int i = 0; i < ((Vector) current.slots[0]).size(); i++) {
            Element element = (Element) ((Vector) current.slots[0]).elementAt(i);
            // The instanceof test also skips null entries left by removeChild2.
            if (element instanceof Element) {
                Element node = (Element) element;
                if (isLinked(node.kind, (short) 26))
                    node.level = 0;
            }
        }
    }

    public static final Element getSubNode(Element current) {
        // Created on first use and reused after that.
        if (current.slots[11] == null) {
            Element node = new Element(12);
            current.slots[11] = node;
        }
        return (Element) current.slots[11];
    }

    public static void readFields(Element source, Element current) {
        current.mode2 = readShort2(source);
        current.bottom = readShort2(source);
        current.height = readShort2(source);
        current.level = readShort2(source);
        current.active = (short) ((getSourceType(source) & 0x1) != 0 ? 1 : 0);
    }

    public static void updateCommands(Element current) {
        Element parent = (Element) getCurrent().slots[10];
        Element action = (Element) parent.slots[1];
        if (parent.height != 0)
            applyByte((byte) 5, (Element) current.slots[20]);
        else {
            sendEvent((byte) 5, (Element) current.slots[20]);
            if (!isTypeSeven(action))
                sendEvent((byte) 6, (Element) current.slots[20]);
        }
    }

    private static void finishLayout2(Element current) {
        setSelectedIndex((Element) current.slots[5], current.values[2]);
        current.anchor = 3;
    }

    public static final boolean isActive3(Element current) {
        // Only values 1 to 4 count as active.
        if (current.values[0] < 1 || current.values[0] > 4)
            return false;
        return true;
    }

    private static void removeChild2(Element child, Element current) {
        int i = ((Vector) current.slots[0]).indexOf(child);
        if (i >= 0) {
            ((Vector) current.slots[0]).setElementAt(null, i);
            current.active = (short) 1;
        }
    }

    public static void selectItem(int index, Element current) {
        applyByte((byte) 0, (Element) current.slots[20]);
        applyByte((byte) 5, (Element) current.slots[20]);
        updateLayout(current);

        Element highlight = (Element) current.slots[23];
        // Shifting right by 24 sign-extends, so the mask is needed: 0xFF000000 gives -1 before
        // masking and 255 after.
        int color = (getActiveSize((Element) getCurrent().slots[10]) & 0xFF000000) >> 24;
        highlight.values[4] = color & 0xFF;

        Element frame = getNextTarget(current);
        setFrames(((Element) current.slots[23]).values[4], true, frame);

        Element focused = (Element) current.slots[22];
        focused.values[0] = index;
        setVisible(true, focused);
        addToParent(focused, (Element) getCurrent());
    }

    private static boolean canFocus(Element current) {
        Element active = resolveTarget(current);
        if (!isTypeSeven((Element) current.slots[1]))
            return active.active != 0;
        return false;
    }

    private static void flushEvents(Element release) {
        switch (release.kind) {
        case 67:
            boolean bool = ((byte) getCurrent().shortData[1] != 0);
            if (!bool)
                J2MEApp.postCommand(44, release);
            break;
        case 123:
            Element menu = (Element) release.slots[5];
            // Kind 123 repeats the flush on its slot 5 element when present.
            if (menu != null)
                flushEvents(menu);
            break;
        }
    }

    public static final void setHighlight(boolean wrap, Element current) {
        if (hasActiveChild())
            current.level = (short) (wrap ? 1 : 0);
    }

    public static void initChildren2(Element current) {
        Element parent = (Element) getCurrent().slots[14];
        Element child = getOrCreateChild(42, true, parent);

        Element part = (Element) takeObject(99, child);
        current.slots[3] = part;
        part = (Element) takeObject(41, child);
        current.slots[7] = part;
    }

    public static void setupDefaults(Element current) {
        current.values[5] = 128;
        current.values[4] = 0;

        Element frame = getNextTarget(current);
        setFrames(current.values[5], true, frame);

        Element parent = (Element) current.slots[23];
        setVisible(true, (Element) parent.slots[7]);
        setSelectedIndex((Element) parent.slots[3], 0);

        sendEvent((byte) 15, (Element) current.slots[20]);
        sendEvent((byte) 13, (Element) current.slots[20]);
        sendEvent((byte) 7, (Element) current.slots[20]);
    }

    private static boolean checkPending(Element current) {
        // The slot and player state are read under the lock. Pending means the state equals 400.
        acquireLock();
        boolean pending;
        pending = ((Element) current.slots[0] != null && getPlayerState((Element) current.slots[0]) == 400);
        releaseLock();
        return pending;
    }

    public static final void setClipRect(short left, short top, short right, short bottom, Element current) {
        int[] clipRect = (int[]) current.slots[1];
        // Each edge is stored shifted left 16 bits, so 10 becomes 655360.
        clipRect[4] = left << 16;
        clipRect[5] = top << 16;
        clipRect[6] = right << 16;
        clipRect[7] = bottom << 16;
    }

    public static void readIntArray(Element current) {
        Element source = new Element(113);
        source.slots[1] = (Element) current.slots[0];
        getChildCount(source);
        getChildCount(source);

        short size = readShort2(source);
        // The array is one entry longer than the count, and the last entry stays 0. The two reads
        // before the count are skipped values.
        current.slots[2] = new int[size + 1];

        for (int k = 0; k < size; k++) {
            int val = getChildCount(source);
            ((int[]) current.slots[2])[k] = val;
        }
    }

    public static final void setPosition(short left, short top, Element current) {
        // Invalidating both before and after the move repaints the old area and the new one.
        invalidateRegion(current);
        current.mode2 = left;
        current.bottom = top;
        updateTag(current);
        invalidateRegion(current);
    }

    public static final void setParent(Element parent, Element current) {
        current.slots[2] = parent;

        // The location is copied from the parent only when anchor and offsetX are both 0. A null
        // parent leaves the location unchanged.
        if ((Element) current.slots[2] == null || (current.anchor != 0 || current.offsetX != 0)) ;
        else
            setLocation(((Element) current.slots[2]).level, ((Element) current.slots[2]).active, current);
    }

    public static final void updateVisibility(Element current) {
        if ((Element) current.slots[5] != null) {
            boolean v = false;
            if (current.values[1] > 0) {
                short[] offset = new short[2];
                Element firstChild = findActiveChild(current);
                computeOffset(offset, firstChild, false, (Element) current.slots[7]);
                boolean firstAtLeft = offset[0] == 0;
                boolean firstAtTop = offset[1] == 0;

                Element lastChild = findLastActiveChild(current);
                computeOffset(offset, lastChild, true, (Element) current.slots[7]);
                boolean lastAtRight = offset[0] == 0;
                boolean lastAtBottom = offset[1] == 0;

                // Indicators are shown only when there are children and the first or last active
                // child is not already at its edge (non-zero offset).
                v = !(firstAtLeft && firstAtTop && lastAtRight && lastAtBottom);
            }
            setVisible(v, (Element) current.slots[5]);
            setVisible(v, (Element) current.slots[6]);
        }
    }

    public static final void scroll(int steps, Element screen) {
        // The net effect adds steps to values[1], with no clamping or wrapping.
        screen.values[1] = 4 + (screen.values[1] - 4 + steps);
    }

    public static Element getChild(int index, Element target) {
        // Kind 27 forwards lookups to the element in slot 1, possibly through several levels.
        boolean proxy = (target.kind == 27);
        if (!proxy)
            return ((Element[]) target.slots[0])[index];
        else
            return getChild(index, (Element) target.slots[1]);
    }

    private static void resetAll(Element target) {
        switch (target.kind) {
        case 40:
            prepareMedia(target);
            break;
        case 138:
            target.values[4] = 0;
            target.values[9] = target.values[14];
            target.values[7] = 0x7A120;
            target.values[6] = 0x7A120;
            target.values[5] = 0x7A120;
            target.values[8] = -1;
            target.values[15] = -1;
            target.values[12] = 0;
            target.values[3] = 0;
            J2MEApp.reinitialize(target);
            break;
        case 34:
            target.bottom = 191;
            target.active = (short) (800 - 799);

            target.level = 1;
            target.values[3] = 6;

            clearBuffer((Element) target.slots[1]);
            target.mode2 = 0;
            target.values[0] = 0;
            target.slots[0] = null;
            target.slots[0] = fromString("");
            break;
        case 41:
            restoreState(target);

            target.values[21] = 1;
            target.offsetX = 0;
            target.originX = 0;

            target.values[12] = 0;
            target.values[14] = 0;
            target.values[13] = 0;
            target.values[15] = 0;
            target.values[16] = 4227;
            target.values[22] = 0;
            target.anchor = 0;
            target.height = 0;
            target.values[18] = target.values[1];
            target.values[19] = target.values[3];
            target.values[10] = target.values[1];
            target.values[11] = target.values[3];
            break;
        default:
            restoreState(target);
        }
    }

    // Sets the flag of the highest of three thresholds that the value reaches, three flags per row.
    public static void markLevel(int row, int value, int low, int mid, int high, Element current) {
        int base = row * 3;
        if (value >= low) {
            if (value >= mid) {
                // Only the highest reached threshold's flag is set, and a value below low sets
                // none. Row 2 uses indices 6 to 8, and the thresholds must be ascending.
                if (value >= high) {
                    ((boolean[]) current.slots[2])[base + 2] = true;
                    return;
                }
                ((boolean[]) current.slots[2])[base + 1] = true;
                return;
            }
            ((boolean[]) current.slots[2])[base + 0] = true;
        }
    }

    public static final void refreshItem(byte i, Element current) {
        setLink(current, i, ((Element[]) current.slots[8])[i]);

        if (((Element[]) current.slots[8])[i].kind != 76)
            visitLeaves(((Element[]) current.slots[8])[i]);
        else
            clearMarks(((Element[]) current.slots[8])[i]);

        dispatchKey(((Element[]) current.slots[8])[i]);
    }

    public static final void updateClock(long l, FrameTable buttons) {
        Element screen = getCurrent();
        int currentTime = (int) l;
        // Must be computed before lastTime is overwritten at the end of the method.
        int dt = (int) (l - buttons.lastTime);
        int state = screen.values[1];
        int interval = screen.values[0];

        if (state != 0) {
            // The marker value means no interval has been counted yet. Starting at -350 means the
            // first frame change needs over 500 ms, and later ones need over 150 ms.
            if (interval == 2147483647)
                interval = 0 - 350;
            else {
                interval += dt;
                if (interval > 100 + 50) {
                    // A zero entry in the table means the state number itself is used as the frame
                    // index.
                    int index = ((short[]) screen.slots[7])[state] != 0 ? ((short[]) screen.slots[7])[state] : state;
                    J2MEApp.setFrame((Element) screen.slots[4], 0 - 120, index, (Element) screen.slots[4]);
                    interval = 0;
                }
            }
        }

        screen.values[0] = interval;
        J2MEApp.advance(currentTime, dt, (Element) screen.slots[6]);
        buttons.lastTime = l;
        dirty = true;
    }

    public static final void postEvent(int linkNum, int eventType, J2MEApp app) {
        // Once closing, only type 4 still gets through, and nothing does after type 4 has set
        // terminated.
        if (app.closing && eventType != 4)
            return;
        if (app.terminated)
            return;
        if (eventType == 2) {
            app.closing = true;
            app.wasActive = (getDefault().active != 0);
            Element defaultNode = getDefault();
            defaultNode.active = 1;
            renderAll(defaultNode);
            acquireLock();
            app.eventCount = 0;
            releaseLock();
        }
        if (eventType == 4)
            app.terminated = true;
        if (eventType == 0 || eventType == 1) {
            // Input events stop early so they never fill the queue: type 0 is dropped once 5 are
            // queued, type 1 once 6 are queued, and both are dropped while input is locked.
            if (app.inputLocked || eventType == 0 && app.eventCount >= 5 || (app.eventCount == 6))
                return;
            // When merging is armed, a type 1 that follows a non-zero type is only recorded as the
            // last type and is not queued; the flag is cleared either way.
            if (app.mergeNext) {
                app.mergeNext = false;
                if (eventType == 1 && app.lastEventType != 0) {
                    app.lastEventType = eventType;
                    return;
                }
            }
        }
        acquireLock();
        // event type in the high word, link number in the low word
        app.eventQueue[app.eventCount++] = (((long) eventType) << 32) | (0xFFFFFFFFL & (long) linkNum);
        releaseLock();
        app.lastEventType = eventType;
    }

    public static final int getMoreGamesMode(J2MEApp app) {
        String implMode = ((MIDlet) app).getAppProperty("MoreGames_Impl");
        if (implMode == null)
            return 0;
        implMode = implMode.toLowerCase();
        if (!implMode.equals("static") && !implMode.equals("wap") && !implMode.equals("wapstatic"))
            return 0;
        if (implMode.equals("static"))
            return 1;
        String url = ((MIDlet) app).getAppProperty("MoreGames_WAP_URI");
        // "wap" needs a non-blank URL, or the result is 0. "wapstatic" falls back to 1 without one
        // and gives 3 with one. Any other value gives 0, and the check ignores case.
        if (implMode.equals("wap") && (url == null || url.trim().equals("")))
            return 0;
        if (implMode.equals("wapstatic")) {
            if (url == null || url.trim().equals(""))
                return 1;
            return 3;
        }
        return 2;
    }

    // Maps a device key code to the game's key index; 0 means unmapped.
    private static int mapKeyCode(int keyCode) {
        switch (keyCode) {
        case -9997:
            return 26;
        case -9996:
            return 25;
        case 1:
            return 1;
        case 2:
            return 3;
        case 5:
            return 4;
        case 6:
            return 2;
        case 8:
            return 20;
        }
        if (keyCode == 42)
            return 17;
        if (keyCode == 35)
            return 18;
        // Digit codes 48 to 57 map to 7 to 16.
        if (keyCode >= 48 && keyCode <= 57)
            return 7 + (keyCode - 48);
        if (keyCode == 99999)
            return 21;
        return 0;
    }

    public static final void onKeyReleased(int keyCode, FrameTable buttons) {
        int key = mapKeyCode(keyCode);
        // A release is ignored when its key equals values[1].
        if (key != 0 && current.values[1] != key)
            switchTrack(key, false, current);
    }

    public static final void quitApp(J2MEApp app) {
        app.exiting = true;
        flushQueue(current);
        System.gc();
        renderAll(getDefault());
        if (app.openUrlOnExit) {
            try {
                ((MIDlet) app).platformRequest(app.exitUrl);
            } catch (Exception e) {
            }
        }
        ((MIDlet) app).notifyDestroyed();
    }

    public static final void onKeyPressed(int keyCode, FrameTable buttons) {
        int key = mapKeyCode(keyCode);
        if (key != 0)
            switchTrack(key, true, current);
    }
}
