package unnamed;

import ca.lanredex.flight.J2MEApp;
import javax.microedition.media.Player;

public final class Element
{
    public static boolean dirty;
    public static short[] shortTable;
    public short originX;
    public static boolean[] flags;
    public static String[][] labels = (String[][]) null;
    public short offsetX;
    public static int counter;
    public static int limit;
    public static boolean paused;
    public static int[] indices;
    public static boolean dirty2;
    public short bottom;
    public short height;
    public static Element root;
    public static J2MEApp app;
    public short anchor;
    public static Element current2;
    public static Element[] nodePool;
    public short kind;
    public int[] values;
    public short mode2;
    public short offsetY;
    public short focused;
    public short active;
    public short mode;
    public short[] shortData;
    public Object[] slots;
    public short level;
    public static FrameTable frameTable;
    public static Element current;

    private static void horizontalWheelScroll(Element container) {
        short kind = container.kind;
        // Kind 48 only sets focused. Kind 126 resolves focus from slots[10] itself, and other
        // kinds resolve from its first slot.
        if (kind != 48) {
            if (kind != 126) {
                container.focused = 1;
                Element target = (Element) container.slots[4];
                paintNode(resolveTarget((Element) ((Element) getCurrent().slots[10]).slots[0]), target);
                return;
            }
            container.focused = 1;
            Element target = (Element) container.slots[4];
            paintNode(resolveFocus((Element) getCurrent().slots[10]), target);
            return;
        }
        container.focused = 1;
    }

    public static void transitionTo(Element target, Element prev, byte animation,
            boolean moveBackward, boolean smooth, Element curnav) {
        setAnimation(animation, (Element) curnav.slots[20]);
        if (target != null) {
            syncChildren(target);
        }
        if (moveBackward) {
            // Going backward, kinds other than 108 prefer slots[6], then slots[4], and otherwise
            // finish the layout.
            if (prev.kind != 108) {
                updateScroll(smooth, prev);
                Element preview1iterator = (Element) prev.slots[6];
                if (preview1iterator != null) {
                    startAnimation(prev);
                } else {
                    Element curtrack1 = (Element) prev.slots[4];
                    if (curtrack1 != null) {
                        refreshLink(prev);
                    } else {
                        finishLayout(prev);
                    }
                }
            } else {
                updateState(smooth, prev);
            }
        } else {
            updateState(smooth, prev);
        }
    }

    public static void resetState(Element container) {
        container.slots[0] = null;
        // Rows are nulled but the outer array keeps its length.
        for (int i = 0; i < ((short[][]) container.slots[1]).length; i++) {
            ((short[][]) container.slots[1])[i] = null;
        }
        Element container3 = (Element) (getCurrent().slots[14]);
        removeEntry(container.values[0], container3);
    }

    public static void applyMode(int mode, Element current) {
        if (current.kind != 57) {
            selectMode(mode, false, current);
            return;
        }
        selectMode(mode, false, current);
    }

    public static final void dispatchKey(Element node, boolean initialPass, boolean recursive, int layer, Element source) {
        // Layers 1 and 8 take the same path. The layout update below runs only for recursive layer
        // 1, after the node is processed.
        if (layer == 1 || layer == 8) {
            processNode(selectSubNode(0, node), initialPass, recursive, source);
        }
        if (layer == 11) {
            Element inner = (Element) (((Element) (((Element) node.slots[1]).slots[1])).slots[1]);
            Element sub = selectSubNode(0, node);
            // At layer 11 the pass recurses only when the inner node contains a widget.
            boolean recurse = (recursive && containsWidget(inner));
            processNode(sub, initialPass, recurse, source);
        }
        if (recursive && layer == 1) {
            updateLayout(node, source);
        }
    }

    public static boolean handleCommand(Element target, int commandType, int commandId,
            Element source) {
        boolean handled = false;
        // True is returned only for command type 14 with id 0 or 1.
        if (14 == commandType) {
            if (commandId == 0) {
                handled = true;
                Element curpage_ = (Element) source.slots[10];
                // Each owned child is detached (slot 2 cleared, values[0] set to -1) before
                // disposeNode. Its slot is then nulled so a later pass skips it.
                curpage_.slots[2] = null;
                curpage_.values[0] = -1;
                disposeNode((Element) source.slots[10]);
                source.slots[10] = null;
                // For a focused source, disposing the page is followed by queueing command 14/1,
                // which later disposes slots 7 to 9. focused is cleared so only one such command
                // is queued.
                if (source.focused != 0) {
                    J2MEApp.postCommand((Element) source.slots[10], 14, 1, source);
                    source.focused = 0;
                } else if (source.kind != 39) {
                    applyState(source);
                } else {
                    buildEntry(source);
                }
            } else if (1 == commandId) {
                handled = true;
                source.focused = 0;
                if ((Element) source.slots[10] != null) {
                    Element curpage_ = (Element) source.slots[10];
                    curpage_.slots[2] = null;
                    curpage_.values[0] = -1;
                    disposeNode((Element) source.slots[10]);
                    source.slots[10] = null;
                }
                if ((Element) source.slots[7] != null) {
                    Element curtrack_ = (Element) source.slots[7];
                    curtrack_.slots[2] = null;
                    curtrack_.values[0] = -1;
                    disposeNode((Element) source.slots[7]);
                    source.slots[7] = null;
                }
                if ((Element) source.slots[8] != null) {
                    Element nexttrack_ = (Element) source.slots[8];
                    nexttrack_.slots[2] = null;
                    nexttrack_.values[0] = -1;
                    disposeNode((Element) source.slots[8]);
                    source.slots[8] = null;
                }
                if ((Element) source.slots[9] != null) {
                    Element curlabel_ = (Element) source.slots[9];
                    curlabel_.slots[2] = null;
                    curlabel_.values[0] = -1;
                    disposeNode((Element) source.slots[9]);
                    source.slots[9] = null;
                }
                sendEvent(18, 0, getCurrent());
            }
        }
        if (!handled) {
            handled = false;
        }
        return handled;
    }

    public static void changeState(byte state, Element context) {
        Element current = getCurrent();
        context.values[4] = 0;
        // The old slots[16] is hidden and unlinked only when a previous non-zero state was
        // recorded.
        if ((byte) context.shortData[0] != 0) {
            setVisible(false, (Element) context.slots[16]);
            setNext(null, (Element) context.slots[16]);
        }
        switch (state) {
            case 3:
                removeEntry(23, (Element) current.slots[14]);
                context.slots[16] = null;
                Element group = getOrCreateChild(24, true, (Element) current.slots[14]);
                context.slots[9] = group;
                Element firstChild = (Element) takeObject(0, (Element) context.slots[9]);
                context.slots[16] = firstChild;
                Element secondChild = (Element) takeObject(1,
                        (Element) context.slots[9]);
                applyChannel(
                        mapChannel((byte) current.shortData[7]), secondChild);
                J2MEApp.switchState(3, (Element) current.slots[8]);
                context.mode = 1;
                break;

            case 2:
                Element selected = (Element) takeObject(0,
                        (Element) context.slots[9]);
                context.slots[16] = selected;
                break;

            // States other than 2 and 3 keep the current slots[16] and only relink and show it.
            default:
                break;
        }
        setNext(context, (Element) context.slots[16]);
        setVisible(true, (Element) context.slots[16]);
        // The state is recorded last so the next call knows whether to hide this node.
        context.shortData[0] = state;
    }

    public static void paintNode(Element source, Element context) {
        // The source is shifted by (dx, dy) for the draw and shifted back at the end. Both moves
        // must stay paired or later draws inherit the offset.
        short dx = (short) (context.mode2 - context.offsetY);
        short dy = (short) (context.bottom - context.originX);
        move(dx, dy, source);
        if (context.anchor != 0) {
            // draw only the overlap of the current clip and the node's area, then restore the clip
            short left = (short) (source.bottom - source.offsetX);
            short top = (short) (source.height - source.offsetY);
            short clipWidth = source.anchor;
            short clipHeight = source.mode2;
            short nodeLeft = context.offsetY;
            short newLeft = nodeLeft;
            short nodeTop = context.originX;
            short newTop = nodeTop;
            short nodeWidth = context.height;
            // The right and bottom edges are int sums, so two large shorts cannot wrap before they
            // are compared.
            int clipRight = left + clipWidth;
            int newRight = nodeLeft + nodeWidth;
            int clipBottom = top + clipHeight;
            int newBottom = nodeTop + context.level;
            // Each edge takes the tighter of clip and node. Example: clip left 0 with width 100
            // and node left 80 with width 40 give left 80, right 100 and width 20.
            if (left > nodeLeft) {
                newLeft = left;
            }
            if (top > nodeTop) {
                newTop = top;
            }
            if (clipRight < newRight) {
                newRight = clipRight;
            }
            if (clipBottom < newBottom) {
                newBottom = clipBottom;
            }
            short newWidth = (short) (newRight - newLeft);
            short newHeight = (short) (newBottom - newTop);
            // With no overlap nothing is drawn and the clip is never changed.
            if (newWidth > 0 && newHeight > 0) {
                setClip(newLeft, newTop, newWidth, newHeight, source);
                notifyChildren(source, context);
                // The saved clip must be restored after the children are drawn, not before.
                setClip(left, top, clipWidth, clipHeight, source);
            }
        } else {
            notifyChildren(source, context);
        }
        // The undo shift runs on every path, including an empty overlap.
        move((short) (-dx), (short) (-dy), source);
    }

    public static final int readLevel(Element source) {
        // The mask keeps bits 8 to 15 only, so a size of 0x1234 passes 0x12 (18).
        return fromByteScale((getActiveSize(source) & '\uff00') >> 8);
    }

    public static void initFrom(Element template, Element target) {
        // The reads below consume the template in order. The two discarded booleans keep later
        // reads aligned.
        readFields(template, target);
        Element link = (Element) J2MEApp.readObject((short) -21, true, false, template);
        target.slots[2] = link;
        target.anchor = (short) (J2MEApp.readBoolean(template) ? 1 : 0);
        target.offsetX = (short) (J2MEApp.readBoolean(template) ? 1 : 0);
        J2MEApp.readBoolean(template);
        J2MEApp.readBoolean(template);
        readTail(template);
    }

    /**
     * Below the cap, 131072 * t >> 16 equals 2 * t, and at t = 9383 the product still fits in an
     * int (about 1.23e9). Example: t = 300 and values[13] = 50 give 600 / 50 = 12. Above 9383 the
     * dividend is 9383 itself, not a doubled value. A values[13] of zero throws
     * ArithmeticException.
     */
    public static final int computeCount(int elapsedTicks, Element timing) {
        // capped, rescaled time divided by the step length, clamped to the maximum count
        int count = (elapsedTicks > 9383
                ? 9383
                : 131072 * elapsedTicks >> 16)
                / timing.values[13];
        if (count > timing.values[8]) {
            count = timing.values[8];
        }
        return count;
    }

    private static void processNode(Element layer, boolean initialPass, boolean recursive,
            Element context) {
        setMode(layer, initialPass, recursive, false, context);
    }

    private static void releaseChild(Element context) {
        Element preview1iterator = (Element) context.slots[6];
        if (preview1iterator != null) {
            Element current = getCurrent();
            applyAll(preview1iterator, current);
            prepare(preview1iterator);
        }
    }

    /**
     * The sum walks the slots[1] chain and subtracts each successor's offsetY. Example: a with
     * mode2 10 linked to b with mode2 20 and offsetY 5 gives 25. The chain must end in null or the
     * recursion never returns.
     */
    private static short totalWidth(Element prev) {
        Element next = (Element) prev.slots[1];
        if (next != null) {
            return (short) (prev.mode2 + totalWidth(next) - next.offsetY);
        }
        return prev.mode2;
    }

    private static void updateFrameIndex(Element context) {
        Element preview = getCurrent();
        Element curpage = (Element) preview.slots[17];
        ((int[]) context.slots[2])[0] = curpage.values[3];
        // The second entry is refreshed from the page only when values[4] is 0. refreshState
        // clears values[4] first, so it always refreshes there.
        if (context.values[4] == 0) {
            ((int[]) context.slots[2])[1] = curpage.values[0];
        }
        // A stored 7 is replaced by pickInRange(0, 5, ...) on the first entry.
        if (7 == ((int[]) context.slots[2])[1]) {
            ((int[]) context.slots[2])[1] = pickInRange((short) 0, (short) 5,
                    (short) ((int[]) context.slots[2])[0]);
        }
    }

    public static final void refreshState(Element context) {
        context.values[4] = 0;
        updateFrameIndex(context);
        updateFlag(context);
        // values[5] becomes 1 when the second entry is 6 and 2 for anything else.
        if (6 != ((int[]) context.slots[2])[1]) {
            context.values[5] = 2;
            return;
        }
        context.values[5] = 1;
    }

    public static final void resetCounters(int layer, Element context) {
        // Java masks the shift count to five bits, so layer 3 gives 8 and layer 35 also gives 8.
        // values needs at least twelve entries.
        context.values[0] = 1 << layer;
        context.values[5] = 1 << layer;
        context.values[10] = 1 << layer;
        context.values[4] = 0;
        context.values[8] = 0;
        context.values[1] = 0;
        context.values[9] = 0;
        context.values[2] = 0;
        context.values[6] = 0;
        context.values[3] = 0;
        context.values[7] = 0;
        context.values[11] = 0;
    }

    public static boolean allReady(Element target) {
        short kind = target.kind;
        if (kind != 67) {
            if (kind != 74 && kind != 59 && kind != 84) {
                return hasFinished((Element) target.slots[9]);
            }
            boolean ready = true;
            for (int i = 0; i < 2; i++) {
                // The loop does not stop at the first unfinished entry, so hasFinished is called
                // on both.
                if (!hasFinished(((Element[]) target.slots[2])[i])) {
                    ready = false;
                }
            }
            return ready;
        }
        // Kind 67 is ready only when its slots[20] subtree and its own slots[9] have both
        // finished.
        if (allReady((Element) target.slots[20])
                && hasFinished((Element) target.slots[9])) {
            return true;
        }
        return false;
    }

    public static final void layoutScroll(Element target) {
        if (target.values[1] > 0) {
            Element curpage1iterator = findActiveChild(target);
            Element curpage2iterator = findLastActiveChild(target);
            Element nexttrack = (Element) target.slots[7];
            // whether the active range is larger than the visible area
            int overflows = target.focused != 0
                    ? ((short) (curpage2iterator.bottom + curpage2iterator.level
                            - 1) - (int) curpage1iterator.bottom > (int) nexttrack.level
                                    ? 1
                                    : 0)
                    : (getBottom(curpage2iterator)
                            - (int) curpage1iterator.mode2 > (int) nexttrack.height
                                    ? 1
                                    : 0);
            short scrollX = nexttrack.offsetY;
            short scrollY = nexttrack.originX;
            if (target.mode != 0 && overflows == 0) {
                if (target.focused != 0) {
                    // The active range is centred when mode is set and it fits. Example: visible
                    // 100, first 10, last end 69 give -(100 + 10 - 69) / 2 = -20, since integer
                    // division truncates.
                    scrollY = (short) (-(nexttrack
                            .level + curpage1iterator.bottom - (short) (curpage2iterator
                                    .bottom + curpage2iterator.level - 1))
                            / 2);
                } else {
                    scrollX = (short) (-(nexttrack
                            .height + curpage1iterator.mode2 - getBottom(curpage2iterator))
                            / 2);
                }
            } else if (target.focused != 0) {
                scrollY = curpage1iterator.bottom;
            } else {
                scrollX = curpage1iterator.mode2;
            }
            nexttrack.offsetY = scrollX;
            nexttrack.originX = scrollY;
            invalidateRegion(nexttrack);
        }
        // Bounds and visibility are updated even when values[1] is not positive.
        updateBounds(target);
        updateVisibility(target);
    }

    public static void rebuildScreen(Element context) {
        Element current = getCurrent();
        current.shortData[4] = 1;
        resetAll((Element) current.slots[17]);
        J2MEApp.refresh((Element) current.slots[15]);
        finishLayoutSlot((Element) current.slots[15]);
        refreshState((Element) current.slots[10]);
        resetLayout((Element) current.slots[10]);
        Element preview1iterator = (Element) current.slots[10];
        ((Element) preview1iterator.slots[1]).level = 0;
        // These loops cover row 0 only. Column 1 flags are handled before column 0.
        for (int i = 0; i < 1; i++) {
            if (((boolean[][]) context.slots[0])[i][1]) {
                ((byte[]) context.slots[1])[1] = (byte) i;
                J2MEApp.processEntry(context);
            }
        }
        for (int i = 0; i < 1; i++) {
            if (((boolean[][]) context.slots[0])[i][0]) {
                ((byte[]) context.slots[1])[0] = (byte) i;
                updateEntry(context);
            }
        }
        // Every flag is cleared afterwards, so each pending flag is acted on once.
        for (int row = 0; row < ((boolean[][]) context.slots[0]).length; row++) {
            for (int column = 0; column < ((boolean[][]) context.slots[0])[row].length; column++) {
                ((boolean[][]) context.slots[0])[row][column] = false;
            }
        }
    }

    public static final void advanceTick(Element layer) {
        layer.values[4] = layer.values[4] + 1;
        layer.values[3] = 3;
        // values[3] is 3 on most ticks and 4 on every third tick (counts 3, 6, 9...).
        if (layer.values[4] % 3 == 0) {
            layer.values[3] = 4;
        }
    }

    public static void setStyle(byte style, Element current) {
        if (current.kind != 57) {
            setTypeFlag(style, false, current);
            return;
        }
        setTypeFlag(style, false, current);
    }

    public static final void computeGrid(int count, short flags, Element context) {
        resetAll((Element) context.slots[0]);
        for (int i = 0; i < 10; i++) {
            // slots[8] must hold at least ten cells.
            resetAll(((Element[]) context.slots[8])[i]);
        }
        // Multiplying by 69075 and shifting by 16 scales by about 1.054, so count 1000 gives 1054.
        // The long keeps the product from overflowing for large counts.
        long scaled = (long) count * 69075 >> 16;
        ((Element) context.slots[0]).values[1] = 0 + (int) scaled;
        // unset cells are shown only when the first six bits are all set
        // and bits 6 to 9 form one of three patterns
        boolean matches = true;
        for (int bit = 0; bit < 6; bit++) {
            if (!testBit(flags, bit)) {
                matches = false;
                break;
            }
        }
        matches = matches && (!testBit(flags, 6) && testBit(flags, 7) && testBit(flags, 8)
                && !testBit(flags, 9)
                || !testBit(flags, 6) && testBit(flags, 7) && !testBit(flags, 8)
                        && testBit(flags, 9)
                || testBit(flags, 6) && !testBit(flags, 7) && testBit(flags, 8)
                        && !testBit(flags, 9));
        // Cell i follows bit i of flags, and bits 10 to 15 are ignored. When matches holds,
        // exactly two of bits 6 to 9 are clear, so exactly those two cells get height 1.
        for (int i = 0; i < 10; i++) {
            Element cell = ((Element[]) context.slots[8])[i];
            if (testBit(flags, i)) {
                resetScroll(cell);
            } else {
                cell.height = (short) (matches ? 1 : 0);
            }
        }
        resetAll((Element) context.slots[9]);
        context.level = 0;
        context.active = 0;
        context.values[0] = 0;
    }

    private static void bindFrame(Element prev, int highlight, boolean scroll,
            Element surface) {
        clearSurface(surface);
        surface.values[0] = -1;
        // slots[3] is dropped before values[2] sizes the new array, which here always has one
        // element holding prev.
        surface.slots[3] = null;
        surface.values[2] = 1;
        surface.values[1] = highlight;
        surface.offsetX = (short) (scroll ? 1 : 0);
        surface.anchor = 1;
        surface.slots[3] = new Element[surface.values[2]];
        ((Element[]) surface.slots[3])[0] = prev;
    }

    public static final void setLooping(boolean loop, Element source) {
        acquireLock();
        // active is stored even when there is no player to update.
        source.active = (short) (loop ? 1 : 0);
        if ((Element) source.slots[0] != null) {
            Player player = (Player) (((Element) source.slots[0]).slots[1]);
            int loopCount = 1;
            if (loop) {
                // -1 repeats without end
                loopCount = -1;
            }
            player.setLoopCount(loopCount);
        }
        releaseLock();
    }

    private static Element fromBytes(byte[] source, Element template) {
        Element context = new Element((byte[]) template.slots[0]);
        appendBytes(source, context);
        return context;
    }

    public static void writeValue(Element context) {
        Element preview = getCurrent();
        Element preview1config = (Element) ((Element) preview.slots[17]).slots[1];
        short value = (short) selectSubNode(1,
                childAt(3, (Element) context.slots[5])).values[2];
        ((byte[]) preview1config.slots[0])[0] = (byte) value;
        ((byte[]) ((Element[]) context.slots[21])[context.values[5]].slots[0])[0] = (byte) value;
    }

    public static void prepareSlots(Element context) {
        Element firstSub = selectSubNode(0, (Element) context.slots[10]);
        context.slots[12] = firstSub;
        Element secondSub = selectSubNode(0, (Element) context.slots[11]);
        context.slots[13] = secondSub;
        Element curpage = getCurrent();
        Element group = getOrCreateChild(22, true, (Element) getCurrent().slots[14]);
        // A values[2] equal to the character '*' (42) skips creating and showing slots[7].
        if (context.values[2] != '*') {
            Element preview1dataprov = (Element) takeObject(21, group);
            context.slots[7] = preview1dataprov;
            Element curtrack = (Element) context.slots[7];
            applyChannel(
                    mapChannel((byte) curpage.shortData[7]),
                    curtrack);
            setNext((Element) context.slots[16], (Element) context.slots[7]);
            setVisible(true, (Element) context.slots[7]);
        }
        checkFlag(false, curpage);
    }

    public static final boolean isEmpty(Element target) {
        // A zero first byte is the empty string.
        if (((byte[]) target.slots[0])[0] == 0) {
            return true;
        }
        return false;
    }

    public static Element appendBytes(byte[] suffix, Element target) {
        // Strings are zero-terminated byte arrays. Appending "cd" to "ab" sets length 4 and copies
        // 3 bytes, terminator included, starting at index 2.
        int length = strlen((byte[]) target.slots[0]) + strlen(suffix);
        setLength(length, target);
        // The buffer is fetched from slots[0] only after setLength, so the copy writes into the
        // array setLength left there.
        byte[] curpage1text = (byte[]) target.slots[0];
        copyString(curpage1text, suffix, strlen(curpage1text), 0, strlen(suffix) + 1);
        return target;
    }

    private static void assignNode(int type, Element target) {
        if ((Element) target.slots[0] != null) {
            target.slots[0] = null;
        }
        if (type == 0) {
            // Types other than 0 or 1 leave slots[0] null.
            Element container0 = new Element(46);
            target.slots[0] = container0;
        } else if (1 == type) {
            Element container1 = new Element(134);
            target.slots[0] = container1;
        }
    }

    public static final void copyFromSource(Element source) {
        Element curpage = getCurrent();
        Element preview1config = (Element) curpage.slots[17];
        Element preview = (Element) preview1config.slots[1];
        setPair(preview, source);
    }

    public static void advanceBy(int delta, Element context) {
        Element current = getCurrent();
        Element curpage = (Element) current.slots[10];
        collectChildren(curpage);
        if (((Element) curpage.slots[0]).level != 0) {
            // Time accumulates only while the page's slots[0] has non-zero level.
            context.values[1] = context.values[1] + delta;
            Element preview = getSubNode(current);
            int frame = computeCount(context.values[1],
                    (Element) ((Element) curpage.slots[0]).slots[9]);
            seekFrame(frame, preview);
        }
    }

    public static void checkTrack(Element container) {
        if (container.kind != 123) {
            return;
        }
        // shortData[5] stays 0 while the track is updated and returns to 1 after. Only kind 123 is
        // handled.
        container.shortData[5] = 0;
        setHighlight(true, (Element) container.slots[13]);
        if (((Element) container.slots[13]).level != 0) {
            updateEntry((Element) container.slots[13]);
            setHighlight(false, (Element) container.slots[13]);
        }
        container.shortData[5] = 1;
    }

    private static void setTypeFlag(byte highlight, boolean scroll, Element surface) {
        // Outside kind 57, style 12 is stored as 8 and the caches are refreshed. Kind 57 stores
        // the value unchanged and without a refresh.
        if (surface.kind != 57) {
            byte type = highlight;
            if ((byte) 12 == highlight) {
                type = 8;
            }
            surface.focused = (short) (scroll ? 1 : 0);
            surface.shortData[0] = type;
            refreshCaches(surface);
            return;
        }
        surface.focused = (short) (scroll ? 1 : 0);
        surface.shortData[0] = highlight;
    }

    public static void updateAll(Element source) {
        prepareSlots(source);
        Element curpage = (Element) source.slots[5];
        // There is no upper bound, so a child with non-zero focused must exist at or after
        // values[4].
        while ((childAt(source.values[4], curpage)
                .focused == 0)) {
            source.values[4] = source.values[4] + 1;
        }
        layoutScroll(curpage);
        seekTo(source.values[4], curpage);
    }

    public static int computeOffset(int mode, Element element) {
        if (element.kind != 46) {
            return mode * 3 + 2;
        }
        // Only kind 46 with mode 9 adds one, giving 30 instead of 29. Mode 4 gives 14 either way.
        if (mode == 9)
            return mode * 3 + 2 + 1;
        return mode * 3 + 2;
    }

    public static boolean checkFlag(boolean highlight, Element target) {
        return setFrameType(highlight, false, target);
    }

    private static void alignChild(boolean scroll, Element host) {
        Element group = getOrCreateChild(22, true, (Element) getCurrent().slots[14]);
        Element marker = (Element) takeObject(18, group);
        if (scroll) {
            setNext((Element) ((Element) host.slots[19]).slots[1], marker);
            // The first coordinate is half the height difference, so 50 and 20 give 15. Without
            // scroll the marker is unlinked.
            setPosition((short) ((((Element) ((Element) host.slots[19]).slots[1])
                    .height - marker.height) / 2), (short) 0, marker);
            return;
        }
        setNext(null, marker);
    }

    public static final void drawText(Element graphicsWrapper, Element text,
            short startX, short y, int startOffset, int length, Element font) {
        Element config = (Element) font.slots[0];
        Element atlas = (Element) font.slots[1];
        short x = startX;
        int remaining = length;
        // The early return is required: with a length of 0 the do-while below would still run once
        // and pre-decrement remaining past zero, so the loop would not stop at the string's end.
        if (length == 0) {
            return;
        }
        // A negative length means draw from startOffset to the terminating zero byte. Skipped
        // control bytes and glyphs still count against remaining.
        if (length < 0) {
            remaining = strlen((byte[]) text.slots[0]) - startOffset;
        }
        int offset = startOffset;
        boolean first = true;
        do {
            int index = offset;
            offset++;
            byte character = ((byte[]) text.slots[0])[index];
            // line breaks and control bytes are not drawn
            if (character != 10 && character != 13 && character != 31 && character != 29) {
                int glyph = lookupIndex(character, config);
                // A lookup result of 255 draws nothing and leaves x unchanged.
                if (glyph != 255) {
                    short drawX = x;
                    // eight metric values per glyph
                    short[] metrics = (short[]) atlas.slots[1];
                    // Each glyph owns eight consecutive metric entries, so glyph 3 reads entries
                    // 24 to 31. Only entries 4, 6 and 7 are used here.
                    int base = glyph << 3;
                    // Only the first drawn glyph is pulled left by its entry 4. Later glyphs start
                    // where the previous advance left x.
                    if (first) {
                        drawX = (short) (x - metrics[base + 4]);
                    }
                    drawFrame(glyph, graphicsWrapper, drawX, y, metrics[base + 6],
                            metrics[base + 7], false, false, atlas);
                    x = (short) (drawX + metrics[base + 6] + metrics[base + 4]);
                    first = false;
                }
            }
        } while (--remaining != 0);
    }

    public static void scrollTo(Element layer) {
        Element context = new Element((Element) layer.slots[6], 114);
        attachTo(context, (Element) layer.slots[7]);
        if (((Element) layer.slots[7]).anchor == 0) {
            setEnabledFlag(false, (Element) layer.slots[7]);
            // available is the layer height minus the slots[4] height. Example: 200 - 40 = 160,
            // and a preferred 180 then gives span 180.
            short available = (short) (layer.height
                    - ((Element) (layer.slots[4])).height);
            if ((((short[]) (((Element) layer.slots[7])
                    .slots[5]))[0]) >= available
                    || ((Element) layer.slots[7])
                            .height > available) {
                Element nexttrack = (Element) layer.slots[7];
                short preferred = ((short[]) (((Element) layer.slots[7])
                        .slots[5]))[0];
                short span = available;
                if (preferred > available) {
                    span = preferred;
                }
                setSpan(span, ((Element) layer.slots[7]).level, nexttrack);
                layoutNode((Element) layer.slots[7], true, layer);
            }
        } else {
            setSpan((short) (((Element) layer.slots[7])
                    .height + ((Element) layer.slots[4]).height),
                    ((Element) layer.slots[7]).level, layer);
        }
    }

    private static void initBounds(int[] foreground, Element source) {
        source.slots[3] = new short[3];
        source.slots[4] = new short[3];
        source.slots[5] = new short[3];
        source.slots[2] = new short[3];
        source.slots[0] = new int[3];
        source.values[0] = -1;
        source.level = 1;
        // foreground needs at least three entries. They are copied, so later writes to foreground
        // do not change slots[1].
        int[] sizes = new int[3];
        sizes[0] = foreground[0];
        sizes[1] = foreground[1];
        sizes[2] = foreground[2];
        source.slots[1] = sizes;
        short[] quad = makeQuad((short) 0, (short) 0, (short) foreground[0],
                (short) foreground[1]);
        source.slots[6] = quad;
        source.values[1] = foreground[0];
    }

    public static void createChildren(Element context) {
        Element current = getCurrent();
        Element group = getOrCreateChild(42, true, (Element) current.slots[14]);
        Element child21 = (Element) takeObject(21, group);
        context.slots[21] = child21;
        Element child30 = (Element) takeObject(30, group);
        context.slots[6] = child30;
        Element child23 = (Element) takeObject(23, group);
        context.slots[3] = child23;
        Element child24 = (Element) takeObject(24, group);
        context.slots[4] = child24;
        Element child25 = (Element) takeObject(25, group);
        context.slots[5] = child25;
        Element child31 = (Element) takeObject(31, group);
        context.slots[7] = child31;
        Element child22 = (Element) takeObject(22, group);
        // slots[5] must be assigned before this holder is built from it, and slots[2] must already
        // hold two nodes.
        Element holder9 = new Element(child22, (Element) context.slots[5]);
        context.slots[9] = holder9;
        Element child39 = (Element) takeObject(39, group);
        context.slots[20] = child39;
        Element child40 = (Element) takeObject(40, group);
        Element holder12 = new Element(child40, 250, 66);
        context.slots[12] = holder12;
        for (int i = 0; i < 2; i++) {
            J2MEApp.initNode(((Element[]) context.slots[2])[i]);
        }
        Element child33 = (Element) takeObject(33, group);
        context.slots[8] = child33;
        Element child34 = (Element) takeObject(34, group);
        Element holder11 = new Element(child34, 3250, 66);
        context.slots[11] = holder11;
        Element child37 = (Element) takeObject(37, group);
        context.slots[18] = child37;
        Element child38 = (Element) takeObject(38, group);
        context.slots[19] = child38;
        Element child35 = (Element) takeObject(35, group);
        context.slots[16] = child35;
        Element child36 = (Element) takeObject(36, group);
        context.slots[17] = child36;
    }
}
