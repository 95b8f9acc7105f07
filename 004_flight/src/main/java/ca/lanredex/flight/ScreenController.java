/*
 * Drives one menu screen through a numbered lifecycle. An -117 event starts a deferred resource
 * load (state 1); handleEvent builds the widgets when loading is done (2), activates one tick
 * later (3), registers the entry timers and scroll tracker (4), and settles at 5 once isReady
 * holds. A close command sent to handleCommand records its target in lastKey and moves to 6 to
 * play the exit timer. handleEvent then moves to 7 and flushState switches to the recorded screen,
 * while unload releases everything and marks 8. Resource entries are read by fixed numbers, so
 * load, initVisuals and the HUD code all depend on each type's resource layout.
 */
package ca.lanredex.flight;

public class ScreenController extends Controller {
    /**
     * Screen kind: it picks the resource set, the per-type branches in initVisuals and the score
     * row (type - 16). A value below -1 makes the next -117 dismiss the screen and then negates
     * the type.
     */
    public byte type;
    /**
     * Lifecycle stage 0 to 8; the toggle events -119, -120 and -121 are ignored until it reaches
     * 5.
     */
    public byte state;
    /**
     * When set, a -117 event with arg 0 is forwarded instead of starting a load.
     */
    public boolean resumable;
    /**
     * Set by commands 20 and 31; flushState consumes it once by calling updateFocus(true) on the
     * game and then clears it.
     */
    public boolean needsReset;
    /**
     * The screen's list, read from resources in load; it stays null for the static type 3.
     */
    public Widget2 rootView;
    /**
     * Deferred loader from loadSlotDeferred; handleEvent polls isDone on it, and unload drops it.
     */
    public ObjectReader resources;

    /**
     * The two rows read in load, whose child 0 TextBoxes are kept in slotData; setSlot writes both
     * arrays and handleToggle acts on the rows.
     */
    private OptionsState[] slots = new OptionsState[2];
    private TextBox[] slotData = new TextBox[2];
    /**
     * Resource entries 6 and 7: primaryTimer drives the entry animation until 1630, and
     * secondaryTimer drives the exit until 550.
     */
    private ObjectGroup primaryTimer, secondaryTimer;
    /**
     * Resource entry 8, registered with the entry animation and unregistered in unload.
     */
    private ObjectGroup effects;
    /**
     * Group of AutoScrollers filled in initVisuals; isReady compares its elapsed with yOffset.
     */
    public ObjectGroup tracker;
    public Widget screen;
    /**
     * Elapsed time the tracker must reach before isReady: a per-type score table value or 400.
     */
    public int yOffset;
    /**
     * Command that closed the screen; flushState hands it to switchScreen.
     */
    private int lastKey = 0;

    /**
     * Runs the active menu command while state is still 0, so a close command dismisses at once:
     * state becomes 8 and flushState switches screens before anything loads.
     */
    public ScreenController(byte b) {
        state = 0;
        type = b;
        resumable = false;
        handleCommand(TetrisGameScreen.getInstance().getActiveMenu());
        for (int i = 0; i < 2; i++) {
            slots[i] = null;
            slotData[i] = null;
        }
    }

    public final boolean onEvent(Widget2 source, int cmd, int arg) {
        // Toggle events that arrive before the screen is settled at state 5 are not consumed.
        if ((cmd == -121 || cmd == -119 || cmd == -120) && state != 5) {
            return false;
        }
        // Focus and selection changes first refresh the visuals of the source row, and then the
        // switch below decides what the event returns.
        if (cmd == -127 || cmd == -126 || cmd == -128 || cmd == -125 || cmd == -122) {
            if (source instanceof MenuList) {
                MenuList menu = (MenuList) source;
                byte menuType = menu.depth;
                // Lists of depth 12 snap back to their first entry when arg is 1, except on -122.
                if (menuType == 12 && cmd != -122 && arg == 1) {
                    menu.select(0, false, false);
                }
            } else if (source instanceof OptionsState) {
                OptionsState item = (OptionsState) source;
                // soundEnabled serves as the selected flag, active as the shown flag, and
                // vibrationEnabled as the fresh flag passed to applyFlag.
                boolean active = item.soundEnabled;
                boolean focused = item.active;
                boolean highlighted = item.vibrationEnabled;
                byte size = item.depth;
                switch (size) {
                    case 0: case 1: case 4: case 11: case 19:
                        refreshItem(item, focused, active, size);
                        break;
                    case 5:
                        applyFlag(item, false, focused, highlighted);
                        break;
                    case 6:
                        applyFlag(item, active, focused, highlighted);
                        break;
                    case 3:
                        triggerChild();
                        break;
                    // Rows of depth 7 and 18 hold a list at child 1 whose child 2 contains option
                    // rows; each option is refreshed with the parent row's flags.
                    case 7: case 18:
                        MenuList toggle = (MenuList) item.childAt(1);
                        Widget options = (Widget) toggle.childAt(2);
                        refreshItem(item, focused, active, item.depth);
                        for (int i = 0; i < options.countChildren(); i++) {
                            OptionsState opt = (OptionsState) options.childAt(i);
                            refreshItem(opt, focused, active, opt.depth);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        switch (cmd) {
            case -128:
                return false;
            case -127:
                return false;
            case -126:
                return false;
            case -125:
                // Activating a row runs the command stored in its flags byte. For example,
                // afterLoad gives slot 0 the flags 44, which is in handleCommand's close group.
                if (arg == 0) {
                    OptionsState item = (OptionsState) source;
                    handleCommand(item.flags);
                    return true;
                }
                return false;
            case -122:
                if (0 == arg) {
                    // Only a -122 addressed to the controller itself unloads it, and only in
                    // states 1 to 7, while resources are held.
                    if (source == this) {
                        if (state >= 1 && state < 8) {
                            unload();
                            state = 8;
                        }
                    }
                    return true;
                }
                return false;
            case -121:
                return handleToggle(arg, true);
            case -120:
                return handleToggle(arg, false);
            case -117:
                if (arg == 27 || type < -1) {
                    dismiss();
                    state = 8;
                    TetrisGameScreen.getInstance().clearKeyStates();
                    // Making the type positive means a later -117 loads normally instead of
                    // dismissing again.
                    if (type < -1) type = (byte) -type;
                } else if (resumable && arg == 0) {
                    forward(source, cmd, arg);
                } else {
                    // The views are switched back on here after initVisuals has turned them off.
                    TetrisGameScreen.getInstance().setViewsActive(true);
                    state = 1;
                    // The load finishes in handleEvent once isDone reports true; this lockSlot
                    // pairs with the unlockSlot in unload.
                    resources = TetrisGameScreen.getInstance().loadSlotDeferred(type);
                    TetrisGameScreen.getInstance().lockSlot(type);
                    register();
                }
                return true;
            case -119:
                return false;
            case -115:
                if (state >= 1 && state < 8) {
                    unload();
                    state = 8;
                }
                break;
            case -109:
                FocusManager.pause();
        }
        return false;
    }

    /**
     * Advances the lifecycle by at most one stage per branch on each tick; the readiness and exit
     * checks below can also complete in the same tick.
     */
    public void handleEvent(int dt, int clock) {
        // The screen == null test keeps load from running twice while resources stays done.
        if (screen == null && resources != null && resources.isDone()) {
            state = 2;
            load();
            initVisuals();
            if (needsAssets()) {
                afterLoad();
            }
        } else if (state == 2) {
            state = 3;
        } else if (isActive()) {
            state = 4;
            // The animations are registered only now, so they start from the values that load and
            // initVisuals set.
            if (isTwoPart()) effects.register();
            if (isTwoPart()) primaryTimer.register();
            if (tracker != null) tracker.register();
        }
        // applyProgress snaps the finished animations to their end state before the list is
        // redrawn.
        if (state == 4 && isReady()) {
            applyProgress();
            if (rootView != null) rootView.invalidate();
            state = 5;
        }
        if (state == 6) {
            // The exit completes once the secondary timer reaches 550. For example, an elapsed of
            // 540 keeps waiting, while 550 finishes, sets state 7 and switches screens.
            boolean done = isTwoPart() && secondaryTimer.elapsed < 550 ? false : true;
            if (done) {
                finishStage();
                state = 7;
                flushState();
                return;
            }
        }
    }

    public void onExit() {
        release();
    }

    /** The focus goes on to the screen's list, and through it to the selected item. */
    public Widget2 resolveTarget() {
        return rootView != null ? rootView.resolveTarget() : this;
    }

    /**
     * Shows msg in slot pos (0 or 1) and stores len in that row's flags byte, which a -125 event
     * then runs as a command. A null msg or a len of 0 leaves the text empty and the row
     * unfocused, but still stores len. The slots exist only after load has filled them, which it
     * does only for non-static types.
     */
    public final void setSlot(int pos, ByteString msg, int len) {
        ByteString flushed = new ByteString();
        boolean isValid = false;
        if (len != 0 && msg != null) {
            isValid = true;
            flushed.append(msg);
        }
        slotData[pos].setText(flushed);
        slots[pos].updateFocus(isValid);
        slots[pos].flags = (byte) len;
    }

    public boolean isTwoPart() {
        return true;
    }

    public void load() {
        if (type == 16) {
            TetrisGameScreen.getInstance().getEffects().clearView();
        }
        // After the reset, each -1 read returns the next entry, so the order of screen, root list,
        // two slot rows and world root must match the resource layout.
        resources.resetReadIndex(0);
        screen = (Widget) resources.getSlot(-1);
        Widget worldRoot = null;
        if (needsAssets()) {
            rootView = (Widget2) resources.getSlot(-1);
            for (int i = 0; i < 2; i++) {
                slots[i] = (OptionsState) resources.getSlot(-1);
                slotData[i] = (TextBox) slots[i].childAt(0);
            }
        }
        if (isTwoPart()) worldRoot = (Widget) resources.getSlot(-1);
        // The world root is attached with 320 for type 3 and 300 for all other types.
        TetrisGameScreen.getInstance().attachMenu(worldRoot, type == 3 ? (short) 320 : (short) 300);
        if (isTwoPart() && !isStaticType()) {
            primaryTimer = (ObjectGroup) resources.getSlot(6);
            secondaryTimer = (ObjectGroup) resources.getSlot(7);
            effects = (ObjectGroup) resources.getSlot(8);
            // An exit timer that has already run is rewound to 0, and handleEvent(0, 0) applies
            // that position.
            if (secondaryTimer.elapsed != 0) {
                secondaryTimer.elapsed = 0;
                secondaryTimer.handleEvent(0, 0);
            }
        }
        if (!isStaticType()) tracker = new ObjectGroup();
        screen.setParent(this);
        dismiss();
    }

    /**
     * Releases everything load acquired and can be called from states 1 to 7; state 8 is set by
     * the callers.
     */
    public void unload() {
        TetrisGameScreen game = TetrisGameScreen.getInstance();
        game.clearKeyStates();
        // A screen that is still attached here is detached, and any animation in progress is
        // forced to its end state first.
        if (screen != null && screen.parent == this) {
            screen.setParent((Widget) null);
            if (state == 4) applyProgress();
            if (state == 6) finishStage();
            if (effects != null) effects.unregister();
        }
        if (tracker != null) {
            tracker = null;
        }
        screen = null;
        rootView = null;
        for (int i = 0; i < 2; i++) {
            slots[i] = null;
            slotData[i] = null;
        }
        game.unlockSlot(type);
        // The slot data is released only when no lock on it remains.
        if (!game.isSlotLocked(type)) {
            game.releaseSlot(type);
            game.releaseSlotsFor(type);
        }
        resources = null;
        unregister();
    }

    /**
     * Fills the content for each type after load. The views stay off until the -117 activation
     * path turns them on again.
     */
    public void initVisuals() {
        TetrisGameScreen game = TetrisGameScreen.getInstance();
        game.setViewsActive(false);
        if (type == 6) {
            TextBox versionSlot = (TextBox) resources.getSlot(9);
            ByteString version = new ByteString(FocusManager.getVersion());
            versionSlot.setText(new ByteString(version));
        } else if (type == 20) {
            // Type 20 shows 11 stats from entries 9 to 19. Stat 5 is multiplied by 1000 before
            // formatTime, so 75 is passed as 75000.
            for (int i = 0; i < 11; i++) {
                TextBox statSlot = (TextBox) resources.getSlot(9 + i);
                GameSession gameData = game.getGameData();
                int stat = gameData.slotFlags[i];
                if (i == 5) {
                    statSlot.setText(TetrisGameScreen.formatTime(stat * 1000));
                } else {
                    statSlot.setText(new ByteString(stat));
                }
            }
            MenuList shifter = (MenuList) resources.getSlot(1);
            shifter.select(0, false, false);
        } else if (type == 8) {
            // Entry 1 is the screen's list (load reads it as the root view); the pulse is entry 13.
            Animator pulse = (Animator) resources.getSlot(13);
            pulse.register();
        } else if (type == 18) {
            boolean isActive = type == 18;
            MenuList shifter = (MenuList) rootView;
            int sel = isActive ? game.getGameData().subMode : -1;
            shifter.select(sel, false, false);
        } else if (type == 21) {
            GameSession gameData = game.getGameData();
            int diff = gameData.mode;
            TextBox modeSlot = (TextBox) resources.getSlot(10);
            int nameIdx;
            // Modes 0 to 5 pick name entries 11 to 16, so mode 3 shows entry 14; any other mode
            // falls back to 11.
            switch (diff) {
                case 0: nameIdx = 11; break;
                case 1: nameIdx = 12; break;
                case 2: nameIdx = 13; break;
                case 3: nameIdx = 14; break;
                case 4: nameIdx = 15; break;
                case 5: nameIdx = 16; break;
                default: nameIdx = 11;
            }
            ByteString modeName = (ByteString) resources.getSlot(nameIdx);
            modeSlot.setText(new ByteString(modeName));
            triggerChild();
        }
        if (isTwoPart() && !isStaticType()) {
            if (isHudState()) {
                MenuList shifter = (MenuList) resources.getSlot(1);
                EnvelopeCurve gear = EnvelopeCurve.cast(resources.getSlot(9));
                OptionsState selection = shifter.getItem(shifter.selectedIndex);
                TextBox label = (TextBox) selection.childAt(0);
                // The gear gets a sample at time 1480 that moves left by the selected label's x
                // minus 13. For example, a label at x 53 gives -40.
                short drain = (short) (label.getAbsoluteX() - 13);
                gear.setSample(0, (short) 1480, new int[]{-drain, 0});
            }
            primaryTimer.elapsed = 0;
            primaryTimer.handleEvent(0, 0);
        }
        // Types 16 and 3 build no scrollers, so isReady does not wait on a score row for them.
        boolean shouldTrack = type != 16 && !isStaticType();
        if (shouldTrack) {
            ObjectReader records = game.loadSlot((byte) 1, false);
            // tableIdx picks the row in score entry 11, so type 17 uses items[1]. Types below 16
            // give zero or less and fall back to 400.
            int tableIdx = type - 16;
            int adjIdx = 11;
            IntList scores = (IntList) records.getSlot(adjIdx);
            TextLayout font = TetrisGameScreen.getScoreTable();
            if (tableIdx > 0) {
                this.yOffset = scores.items[tableIdx];
                int count = ((MenuList) rootView).count;
                for (int row = 0; row < count; row++) {
                    OptionsState table = ((MenuList) rootView).getItem(row);
                    Object first = table.childAt(0);
                    if (!(first instanceof TextBox)) continue;
                    TextBox label = (TextBox) first;
                    byte size = table.depth;
                    tracker.addChild(new AutoScroller(label, font, this.yOffset));
                    int main;
                    // A second scroller is added for the selected option's label only when child 1
                    // is a list with a selection and the row depth is not 3, 4, 9, 10 or 18.
                    if (table.countChildren() > 1 && size != 3 && size != 4 && size != 9 && size != 10 && size != 18 && table.childAt(1) instanceof MenuList && (main = ((MenuList) table.childAt(1)).selectedIndex) >= 0) {
                        TextBox alt = (TextBox) ((MenuList) table.childAt(1)).getItem(main).childAt(0);
                        tracker.addChild(new AutoScroller(alt, font, this.yOffset));
                    }
                }
            } else {
                this.yOffset = 400;
            }
            TextBox sel = (TextBox) resources.getSlot(5);
            tracker.addChild(new AutoScroller(sel, font, 400));
        }
    }

    /**
     * For type 17, when the game is not paused, slot 0 shows entry 34 and receives command 44.
     */
    public void afterLoad() {
        if (type == 17 && !TetrisGameScreen.getInstance().isPaused()) {
            short noTimer = 34;
            byte digit = 44;
            setSlot(0, (ByteString) resources.getSlot(noTimer), (byte) digit);
        }
    }

    /**
     * Final step of every close path: it runs the pending updateFocus(true) once, then switches to
     * the screen for lastKey.
     */
    private void flushState() {
        TetrisGameScreen game = TetrisGameScreen.getInstance();
        if (needsReset) {
            game.updateFocus(true);
            needsReset = false;
        }
        game.switchScreen(lastKey);
    }

    /**
     * Registers the listener at child 1 of the selected row, and does nothing when the selection
     * is -1. It is reached from depth-3 rows and from type 21.
     */
    private void triggerChild() {
        MenuList shifter = (MenuList) rootView;
        int idx = shifter.selectedIndex;
        if (idx != -1) {
            EventListener pulse = ((MenuList) rootView).getItem(idx).childAt(1);
            pulse.register();
        }
    }

    /**
     * -121 passes reverse true and clears vibrationEnabled; -120 sets it. Commands 20 and 24 act
     * on slot 0 and command 6 on slot 1, only while that row is active. Any other command returns
     * false so the event is not consumed.
     */
    public boolean handleToggle(int command, boolean reverse) {
        boolean result = true;
        switch (command) {
            case 20:
            case 24:
                if (slots[0] != null && slots[0].active) slots[0].setVibrationEnabled(reverse ^ true);
                break;
            case 6:
                if (slots[1] != null && slots[1].active) slots[1].setVibrationEnabled(reverse ^ true);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Runs a menu command and returns false for unknown ones. Commands in the close group exit the
     * screen and later switch to the screen for that command.
     */
    public boolean handleCommand(int command) {
        boolean result = true;
        switch (command) {
            // Clears the 11 stats, then falls through, so command 31 also sets needsReset and
            // closes like 20.
            case 31: {
                GameSession gameData = TetrisGameScreen.getInstance().getGameData();
                for (int i = 0; i < 11; i++) {
                    gameData.slotFlags[i] = 0;
                }
            }
            // No break here: command 20 falls into the close group after setting needsReset.
            case 20:
                needsReset = true;
            // commands that close this screen and then open the screen for the command
            case 1: case 3: case 15: case 16: case 17:
            case 18: case 19: case 21: case 22:
            case 24: case 25: case 26: case 28: case 29:
            case 30: case 32: case 33: case 34: case 36:
            case 38: case 39: case 43: case 44: case 46:
            case 47: case 50: case 51: case 56: case 66:
            case 72: case 73:
                lastKey = command;
                TetrisGameScreen.getInstance().clearKeyStates();
                // While an exit is already playing (state 6), only lastKey changes, and the
                // pending finish switches to the newest command.
                if (state < 6) {
                    if (state == 4) applyProgress();
                    // Loaded screens play the exit animation; in states 0 and 1 the screen closes
                    // immediately.
                    if (state >= 2) {
                        state = 6;
                        if (isTwoPart()) {
                            if (isHudState()) {
                                MenuList shifter = (MenuList) resources.getSlot(1);
                                Widget icon = (Widget) resources.getSlot(16);
                                OptionsState selection = shifter.getItem(shifter.selectedIndex);
                                TextBox labels = (TextBox) selection.childAt(0);
                                ByteString desc = labels.text;
                                TextLayout told = labels.font;
                                // drain is the label width plus 13 and shift centres it within
                                // 240. For example, a text width of 60 gives drain 73 and shift
                                // 120 - 36 - 6 = 78.
                                short drain = (short) (13 + told.measureText(desc));
                                short dy = (short) (icon.getAbsoluteY() - icon.y);
                                short halfW = 120;
                                short shift = (short) (halfW - drain / 2 - 6);
                                dy = (short) (selection.y - dy);
                                shifter.setPosition2(shift, dy);
                                shifter.setSize(drain, selection.height);
                                short newX = (short) (shifter.x + shift);
                                shifter.setPosition(newX, (short) (shifter.y + dy));
                                EnvelopeCurve slide = EnvelopeCurve.cast(resources.getSlot(10));
                                EnvelopeCurve reply = EnvelopeCurve.cast(resources.getSlot(11));
                                EnvelopeCurve warm = EnvelopeCurve.cast(resources.getSlot(12));
                                EnvelopeCurve chill = EnvelopeCurve.cast(resources.getSlot(13));
                                Animator blast = (Animator) resources.getSlot(14);
                                blast.attach(selection, 1);
                                // slide and warm move by +drain, and reply and chill by -drain, at
                                // time 250.
                                int[] xRange = new int[]{drain, 0};
                                int[] gone = new int[]{-drain, 0};
                                slide.setSample(1, (short) 250, xRange);
                                reply.setSample(1, (short) 250, gone);
                                warm.setSample(1, (short) 250, xRange);
                                chill.setSample(1, (short) 250, gone);
                            }
                            secondaryTimer.register();
                        }
                        // Type 16 does not wait for the exit animation: it unloads and switches
                        // screens at once.
                        if (type == 16) {
                            unload();
                            state = 8;
                            TetrisGameScreen.getInstance().clearKeyStates();
                            flushState();
                        }
                    } else {
                        if (state == 1) unload();
                        dismiss();
                        state = 8;
                        TetrisGameScreen.getInstance().clearKeyStates();
                        flushState();
                    }
                } else if (state > 6) {
                    flushState();
                }
                break;
            case 4:
                // Runs the command stored in the selected row.
                handleCommand(getSelection());
                break;
            case 5: {
                // Sends -119 and then -121, both with arg 4, to the option list of the selected
                // row.
                MenuList shifter = (MenuList) rootView;
                MenuList options = (MenuList) shifter.getItem(shifter.selectedIndex).childAt(1);
                options.dispatchEvent(options, -119, 4);
                options.dispatchEvent(options, -121, 4);
                break;
            }
            case 6:
                FocusManager.pause();
                break;
            case 48: case 71:
                // More-games routing: mode 1 goes to 72, otherwise echo(true) goes to 73, and
                // otherwise 49. Command 49 tries openMoreGames and falls back to 72 only in mode
                // 3.
                if (J2MEApp.instance.getMoreGamesMode() == 1) {
                    handleCommand(72);
                } else if (J2MEApp.echo(true)) {
                    handleCommand(73);
                } else {
                    handleCommand(49);
                }
                break;
            case 49:
                if (!(J2MEApp.instance.openMoreGames(true)) && J2MEApp.instance.getMoreGamesMode() == 3)
                    handleCommand(72);
                break;
            case 52: updateFocus(false); break;
            case 53: updateFocus(true); break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Returns the command byte of the selected row. The selected index is passed to getItem
     * unchecked, so a selection must exist.
     */
    private int getSelection() {
        MenuList menu = (MenuList) rootView;
        OptionsState sel = menu.getItem(menu.selectedIndex);
        byte outcome = sel.flags;
        return outcome;
    }

    /**
     * With true, flags 57 to 62 map to 0 to 5 and any other value to 6 (for example 60 gives 3).
     * It stores that value in subMode and mode, then closes with 56. With false it closes with 1.
     */
    private void updateFocus(boolean enabled) {
        if (enabled) {
            TetrisGameScreen game = TetrisGameScreen.getInstance();
            GameSession gameData = game.getGameData();
            int cmd = getSelection();
            int idx = 0;
            switch (cmd) {
                case 57: idx = 0; break;
                case 58: idx = 1; break;
                case 59: idx = 2; break;
                case 60: idx = 3; break;
                case 61: idx = 4; break;
                case 62: idx = 5; break;
                default: idx = 6;
            }
            gameData.subMode = idx;
            gameData.mode = gameData.subMode;
            handleCommand(56);
        } else {
            handleCommand(1);
        }
    }

    /**
     * Shows the item according to check, except that depth 11 keeps its visibility. When check is
     * set, fonts come from resource slot 0: entry 2 for selected, and entry 4 (type 8) or entry 1
     * otherwise for unselected.
     */
    private void refreshItem(OptionsState item, boolean check, boolean sel, int type) {
        if (type != 11) item.setVisible(check);
        if (check) {
            ObjectReader history = TetrisGameScreen.getInstance().loadSlot((byte) 0, false);
            short highlight = 2;
            TextLayout active = (TextLayout) history.getSlot(highlight);
            TextLayout inactive;
            if (type == 8) {
                highlight = 4;
            } else {
                highlight = 1;
            }
            inactive = (TextLayout) history.getSlot(highlight);
            if (type == 1 || type == 19 || type == 8 || type == 18 || type == 7 || type == 0 || type == 9) {
                TextBox label = (TextBox) item.childAt(0);
                label.setFont(sel ? active : inactive);
            }
            if (sel && isHudState() && (type == 0 || type == 18)) {
                FrameSprite sprite = (FrameSprite) resources.getSlot(15);
                Widget icon = (Widget) resources.getSlot(16);
                TextBox label = (TextBox) item.childAt(0);
                short left = label.getAbsoluteX();
                short pos = (short) (left + label.width / 2);
                TextLayout font = label.font;
                // The sprite sits 13 left of the centred text. For example, a label at x 40 with
                // width 160 and text width 60 gives 120 - 30 - 13 = 77.
                short drain = (short) (pos - (short) font.measureText(label.text) / 2 - 13);
                ShortPair offset = new ShortPair(item.getAbsoluteX(), item.getAbsoluteY());
                int dy = offset.values[1] + 4;
                sprite.setPosition(drain, (short) (dy - icon.getAbsoluteY()));
            }
            // A selected row of type 4 hides the sprite in entry 15.
            if (type == 4 && sel) {
                FrameSprite plus = (FrameSprite) resources.getSlot(15);
                plus.setVisible(false);
            }
        }
    }

    /**
     * Frames: 3 when inactive; otherwise 1 when fresh, and when not fresh, 0 if up or 2 if not up.
     */
    private static void applyFlag(OptionsState item, boolean up, boolean active, boolean fresh) {
        FrameSprite marker = (FrameSprite) item.childAt(0);
        if (active) {
            if (up) {
                int on = fresh ? 1 : 0;
                marker.setFrame(on);
            } else {
                int gone = fresh ? 1 : 2;
                marker.setFrame(gone);
            }
        } else marker.setFrame(3);
    }

    /**
     * Types 18, 19 and 23 use the moving highlight built from entries 1 and 9 to 16.
     */
    private boolean isHudState() {
        if (type == 19 || type == 23 || type == 18) {
            return true;
        }
        return false;
    }

    private boolean needsAssets() {
        boolean result = true;
        if (!isStaticType()) return result;
        return false;
    }

    /**
     * Type 3 is the only static type: it has no root list, slot rows, timers or tracker.
     */
    private boolean isStaticType() {
        if (type == 3) return true;
        return false;
    }

    /**
     * Both the scroller group and the entry timer must have finished. For example, with yOffset
     * 400, tracker.elapsed must reach 400 and primaryTimer 1630; a null tracker passes.
     */
    public final boolean isReady() {
        return (tracker == null || tracker.elapsed >= yOffset)
                && (!isTwoPart() || primaryTimer.elapsed >= 1630);
    }

    /**
     * Forces the entry animation to its end: primaryTimer is set to 1630 and the tracker gets
     * handleEvent(0, 1600), then both are unregistered. It is used when leaving state 4 early.
     */
    private void applyProgress() {
        if (isTwoPart()) {
            primaryTimer.elapsed = 1630;
            primaryTimer.handleEvent(0, 0);
            primaryTimer.unregister();
        }
        if (tracker != null) {
            tracker.handleEvent(0, 1600);
            tracker.unregister();
        }
    }

    private void finishStage() {
        if (isTwoPart()) secondaryTimer.unregister();
    }

    /**
     * True only at state 3, the tick after load has completed.
     */
    public final boolean isActive() {
        return state == 3;
    }
}
