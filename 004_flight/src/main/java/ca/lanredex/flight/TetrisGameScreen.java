/*
 * Drives the game's root screen: it finishes startup over the first frames, restores saved
 * settings, swaps screen controllers and caches loadable resource slots. handleEvent runs each
 * frame and moves phase from 0 to 1 to 2. On the way it writes a default save when none exists,
 * reads the save back into the GameSession, opens screen 22, and then binds the board, menu, info
 * panel and animator once slot 36 has loaded. switchScreen maps screen ids to controllers and
 * reloads slot 36 whenever the layout slot (33, 34 or 35) changes. loadSlot and resolveSlot build
 * each slot's reader together with the slots it depends on. The remaining static helpers handle
 * text, time formatting, clipping and counters.
 */
package ca.lanredex.flight;

/** Main entry point and lifecycle manager for gameplay screens.
 *   Initializes gameplay systems and switches to the play screen. */
public final class TetrisGameScreen extends FocusManager {
    /**
     * Read and cleared by switchScreen. When set, screen id 1 opens trial menu 19 and any other id
     * first shows the message screen.
     */
    public static boolean restartRequested = false;
    /**
     * Set to true by switchScreen screen 16 when the trial activation does not report ready after
     * being attached to the canvas.
     */
    public static boolean quitRequested = false;
    /**
     * Cleared when screen 3 opens and set when the confirm dialog for screen 73 opens.
     */
    public static boolean newGameRequested = false;
    /**
     * Created only in phase 1 of handleEvent, so it is null before then. releaseSlotsFor checks
     * for null; resetToStart does not, so screens 15 and 47 need startup to have run.
     */
    private MenuController effects;
    /**
     * Startup step. 0 means the first frame, 1 means load the save on the next frame, and 2 means
     * startup is done and that branch is skipped.
     */
    private int phase;
    /**
     * Set to 1 by screen 51. Cleared by screen 15 and by resetPauseState. isPaused treats any
     * value other than 0 as paused.
     */
    private byte pauseState;
    private GameSession gameData;
    private Widget boardView;
    private Widget2 infoPanel;
    /**
     * Id of the layout slot now loaded (33, 34 or 35). Slot 36 lists it as a dependency, so when
     * this changes, slot 36 must be released and built again.
     */
    private byte currentScreenId;
    /**
     * Reader cache indexed by slot id. With 37 entries, valid ids run from 0 to 36.
     */
    private ObjectReader[] loadedSlots = new ObjectReader[37];
    /**
     * Per-slot lock counters held as bytes, so each count ranges from -128 to 127. releaseSlot
     * does not consult them.
     */
    private byte[] slotLockCounts = new byte[37];
    private Widget menuView;
    private RangedLayout animator;
    private FrameTable resourceLoader;
    /**
     * Set to false whenever a trial menu or message screen is opened from a type-16 screen or on
     * restart.
     */
    private boolean waitingForInput;
    /**
     * Keeps the second view of slot 32 from being attached again on later calls to
     * setViewsActive(true).
     */
    private boolean viewsBound;
    /**
     * Set through updateFocus and consumed by the next handleEvent, which saves and then clears
     * it.
     */
    private boolean saveRequested;
    /**
     * First byte of the save record. A record that starts with any other byte is ignored, and the
     * session keeps its current values.
     */
    private static byte saveHeaderByte = 40;

    public TetrisGameScreen() {
        super();
        // Starts on the default layout slot 33. getResultState can later move the game to 34 or
        // 35.
        this.currentScreenId = 33;
        this.phase = 0;
        this.pauseState = 0;
        this.gameData = new GameSession();
        ByteString title = ByteUtils.toByteString("Tetris");
        ByteString path = new ByteString().append(title);
        // The frame table is built from a path holding the title bytes, and every frame this class
        // creates comes from it.
        this.resourceLoader = new FrameTable(path);
        // Registers the root with the frame tick before any view is bound, so handleEvent starts
        // running.
        buildViews();
        mapKey(20, 0);
        mapKey(24, 0);
        // Loads slot 32 without deferring and attaches its shared views immediately.
        setViewsActive(true);
    }

    public final boolean onEvent(Widget2 widget, int eventType, int param) {
        // Adds nothing of its own; events are handled by the base class.
        return super.onEvent(widget, eventType, param);
    }

    /** Joins the root to the frame tick, so that handleEvent runs every frame. */
    private void buildViews() {
        register();
    }

    /**
     * The root's screen switch in progress (0 none, 1 back, 2 forward). A new screen controller
     * takes it as its first command.
     */
    public final int getActiveMenu() {
        return this.state;
    }

    /** A screen being built collects no dirty areas; the next frame is drawn whole. */
    public final void suspendRendering() {
        SceneManager.currentScene.enabled = false;
    }

    /** Dirty areas are collected again, and the whole root is marked dirty. */
    public final void resumeRendering() {
        SceneManager.currentScene.enabled = true;
        invalidate();
    }

    /** Clear the effects, close overlays and release slot 4. */
    private void resetToStart() {
        // Needs effects to be non-null, which holds only after phase 1 of handleEvent has run.
        effects.clearView();
        flushPendingEvents();
        releaseSlot((byte) 4);
    }

    /** Return the active instance. */
    public static TetrisGameScreen getInstance() {
        // The cast fails if the app's stage holds some other kind of screen.
        return (TetrisGameScreen) J2MEApp.game.stage;
    }

    /** Per-frame update: finishes startup, binds the views and saves when requested. */
    public final void handleEvent(int key, int arg) {
        // The first frame only advances the phase, so the loading work runs from the second frame
        // on.
        if (this.phase == 0) {
            this.phase = 1;
        } 
        else if (this.phase == 1) {
            this.effects = new MenuController();
            // Starts slot 36 deferred. Whether it is ready is polled further down, on this and
            // every later frame.
            loadSlot((byte) 36, true);
            boolean hasSave = true;
            // Runs once and checks that the single save record exists.
            for (int i = 0; i < 1; ++i) {
                if (!RecordStoreUtil.recordStoreExists(openSaveStore((byte) 0))) {
                    hasSave = false;
                    break;
                }
            }
            if (!hasSave) {
                // Writes the current defaults, so the read below always finds a record with the
                // right header and version.
                saveGame();
            }
            // The clock value is cut down to an int before being stored as the game's last frame
            // time.
            int nowMs = (int)System.currentTimeMillis();
            J2MEApp.game.lastTime = nowMs;
            VibrationController vc = VibrationController.getInstance();
            if (!vc.enabled) {
                vc.enabled = true;
            }
            // Mode 0 opens the record for reading. A stream that failed to open reports valid as
            // false, and nothing is read from it.
            DataStream ds = new DataStream(openSaveStore((byte) 0), (byte)0);
            boolean validSave = ds.valid;
            if (validSave) {
                byte readByte = ds.readByte();
                byte headerByte = saveHeaderByte;
                if (readByte != headerByte) {
                    validSave = false;
                }
            }
            if (validSave) {
                // Big-endian length followed by the raw version bytes
                short len = (short) (((ds.buffer[ds.position] & 0xff) << 8) + (ds.buffer[ds.position + 1] & 0xff));
                ds.position += 2;
                // One byte is added to hold the 0 terminator, which lets ByteString find the end
                // of the saved version text.
                byte[] bytes = new byte[len + 1];
                if (len != 0) {
                    System.arraycopy(ds.buffer, ds.position, bytes, 0, len);
                    ds.position += len;
                }
                bytes[len] = 0;
                ByteString savedVersion = new ByteString(bytes);
                ByteString currentVersion = FocusManager.getVersion();
                // A save written by a different version is skipped entirely, so field layouts from
                // other versions are never read.
                boolean versionMatches = savedVersion.contentEquals(currentVersion);
                if (versionMatches) {
                    GameSession session = this.gameData;
                    // These reads must stay in exactly the order saveGame writes: seven option
                    // bytes, 11 ints, 20 bytes, then 6 flags. Each flag is true only when its byte
                    // is 1.
                    session.optionEnabled = ds.readByte() == 1;
                    session.secondOptionEnabled = ds.readByte() == 1;
                    session.optionLevel = ds.readByte();
                    session.thirdOptionEnabled = ds.readByte() == 1;
                    session.mode = ds.readByte();
                    session.subMode = ds.readByte();
                    session.difficulty = ds.readByte();
                    for (int i = 0; i < 11; ++i) {
                        session.slotFlags[i] = ds.readInt();
                    }
                    for (int i = 0; i < 20; ++i) {
                        session.slotBytes[i] = ds.readByte();
                    }
                    for (int i = 0; i < 6; ++i) {
                        session.goalFlags[i] = ds.readByte() == 1;
                    }
                }
            }
            ds.close();
            // Opens the play screen (PlayScreen 3) once settings are restored.
            switchScreen(22);
            this.phase = 2;
        }
        // Checked every frame until slot 36 finishes loading. From that reader, index 0 is the
        // board, 1 the menu, 2 the info panel and 5 the animator.
        if (this.boardView == null) {
            if (isSlotLoaded((byte) 36)) {
                ObjectReader gfx = loadSlot((byte) 36, false);
                this.boardView = (Widget)gfx.getSlot(0);
                this.boardView.setParent(this);
                Widget2 wrapper = this.boardView;
                Widget parentWidget = wrapper.parent;
                // Move the board to the front of its parent's children
                if (parentWidget.lastChild != parentWidget.firstChild) {
                    parentWidget.removeChild(wrapper);
                    wrapper.successor = parentWidget.firstChild;
                    parentWidget.firstChild = wrapper;
                }
                wrapper.invalidate();
                this.infoPanel = (Widget2)gfx.getSlot(2);
                this.menuView = (Widget)gfx.getSlot(1);
                this.menuView.setParent(this);
                this.animator = (RangedLayout)gfx.getSlot(5);
                this.animator.register();
            }
        }
        // Saving happens after binding and before the base update, so one focus change gives at
        // most one save per frame.
        if (this.saveRequested) {
            saveGame();
            this.saveRequested = false;
        }
        // The base update runs last, after startup, binding and saving for this frame.
        super.handleEvent(key, arg);
    }

    /** Notify the active child controller of screen enter. */
    public final void onActivated() {
        // The overlay is cast to ScreenController, so any overlay that is not one throws here.
        ScreenController active = getCurrentScreen();
        if (active != null) {
            active.onEnter();
        }
    }

    /** Return whether gameplay has started. */
    public final boolean isStarted() {
        // Reads the same field as getActiveMenu, so it returns true while any value other than 0
        // is held there.
        int s = this.state;
        return (s != 0);
    }

    /** Convert a string to uppercase. */
    public static void toUpperCase(ByteString str) {
        // Only the bytes before the terminator are touched, and only ASCII a to z change. For
        // example, 'q' (113) becomes 113 - 97 + 65 = 81, which is 'Q'.
        int len = ByteUtils.strlen(str.bytes);
        for (int i = 0; i < len; i++) {
            byte c = str.bytes[i];
            if (c >= 'a' && c <= 'z') {
                str.bytes[i] = (byte) (c - 'a' + 'A');
            }
        }
    }

    /** Truncate a string and end it with a dot so that it fits a width. */
    public static void wrapText(ByteString str, int maxWidth, TextLayout font) {
        // Text that already fits is returned untouched.
        int w = font.measureText(str);
        if (w > maxWidth) {
            trimTrailingSpaces(str);
            // When the text was all spaces, a single space is appended and no dot is added.
            if (str.isEmpty()) {
                ByteString trunc = ByteUtils.toByteString(" ");
                str.concat(trunc);
                return;
            }
            ByteString ellipsis = ByteUtils.toByteString(".");
            str.concat(ellipsis);
            for (w = font.measureText(str); w > maxWidth; w = font.measureText(str)) {
                int truncLen = ByteUtils.strlen(str.bytes);
                // Removes the character just before the dot at the end. For example, "HELLO."
                // becomes "HELL." and then "HEL." until the measured width is no more than
                // maxWidth.
                str.removeCharAt(truncLen - 2);
            }
        }
    }

    /** Remove trailing spaces in place. */
    public static void trimTrailingSpaces(ByteString str) {
        // Walks back from the end and removes spaces (byte 32) until it reaches another character.
        // Text made only of spaces ends up empty.
        for (int end = ByteUtils.strlen(str.bytes); end > 0; end--) {
            byte last = str.bytes[end - 1];
            if (last != 32) {
                break;
            }
            str.removeCharAt(end - 1);
        }
    }

    /** Return the current screen controller. */
    private ScreenController getCurrentScreen() {
        return (ScreenController)this.overlay;
    }

    /** Reset the cached pause state. */
    public final void resetPauseState() {
        this.pauseState = 0;
    }

    /** Return the current game session. */
    public final GameSession getGameData() {
        return this.gameData;
    }

    /** Return the current effect controller. */
    public final MenuController getEffects() {
        return this.effects;
    }

    /** Build the name of the save record; the argument is not used. */
    private static ByteString openSaveStore(byte slot) {
        // Every call builds a fresh name, so callers may change the result freely.
        ByteString fileName = new ByteString(new ByteString());
        ByteString saveName = ByteUtils.toByteString("app.bin");
        fileName.concat(saveName);
        return fileName;
    }

    /** Request a save on the next update. */
    public final void updateFocus(boolean focused) {
        // Passing false also cancels a save that was requested but not yet done.
        this.saveRequested = focused;
    }

    /** Close overlays until none is left. */
    private void flushPendingEvents() {
        // Each goBack(27) must eventually clear the overlay, or this loop never ends.
        while (this.overlay != null) {
            ScreenLink.goBack(27);
        }
    }

    /** Save persistent game state to storage. */
    private void saveGame() {
        // Mode 1 opens the same record for writing. The layout written here is exactly the one
        // handleEvent parses.
        DataStream stream = new DataStream(openSaveStore((byte) 0), (byte)1);
        stream.writeByte(saveHeaderByte);
        ByteString version = FocusManager.getVersion();
        int len = ByteUtils.strlen(version.bytes);
        // Emits the version length in the position where the loader expects the two big-endian
        // length bytes, followed by the version bytes without their terminator.
        stream.handle((short)len);
        if (len != 0) {
            stream.read(version.bytes, len);
        }
        GameSession session = this.gameData;
        // Flags are stored as 1 or 0, and the loader treats only 1 as true.
        stream.writeByte((byte) (session.optionEnabled ? 1 : 0));
        stream.writeByte((byte) (session.secondOptionEnabled ? 1 : 0));
        stream.writeByte(session.optionLevel);
        stream.writeByte((byte) (session.thirdOptionEnabled ? 1 : 0));
        stream.writeByte((byte) session.mode);
        stream.writeByte((byte) session.subMode);
        stream.writeByte(session.difficulty);
        for (int i = 0; i < 11; ++i) {
            stream.writeInt(session.slotFlags[i]);
        }
        for (int i = 0; i < 20; ++i) {
            stream.writeByte(session.slotBytes[i]);
        }
        for (int i = 0; i < 6; ++i) {
            stream.writeByte((byte) (session.goalFlags[i] ? 1 : 0));
        }
        stream.close();
    }

    /** Return the layout slot id for the current game type. */
    private byte getResultState() {
        int stateId = 33;
        int two = 34;
        // The state-five check comes second, so it overrides two-player. A two-player game that is
        // also in state five gets 35, not 34.
        if (this.gameData.isTwoPlayer()) {
            stateId = two;
        }
        if (this.gameData.isStateFive()) {
            stateId = 35;
        }
        return (byte) stateId;
    }

    /** Open the screen for the given id. */
    public final void switchScreen(int screenId) {
        ScreenController dialog = null;
        // Only screens 15 and 47 change this value. Any other screen that opens a dialog moves the
        // layout back to 33 and reloads slot 36.
        byte targetSlot = 33;
        // Key states are cleared before any screen change, including when the requested id ends up
        // opening nothing.
        clearKeyStates();
        ScreenController active = getCurrentScreen();
        // Type 16 is the type RaceScreen is built with below. Leaving such a screen passes through
        // a trial menu or a message screen first.
        boolean keepScreen = (active != null && active.type == 16);
        if (keepScreen) {
            if (screenId == 1) {
                flushPendingEvents();
                dialog = new TrialMenuScreen((byte) 19);
                this.waitingForInput = false;
            } else {
                // The message screen is opened at once, and the switch below still runs for the
                // requested id.
                showMessageScreen();
            }
        }
        // This can replace a dialog chosen by the type-16 branch above, and a case below can in
        // turn replace it.
        if (restartRequested) {
            if (screenId == 1) {
                flushPendingEvents();
                dialog = new TrialMenuScreen((byte) 19);
                this.waitingForInput = false;
            } else {
                showMessageScreen();
            }
            restartRequested = false;
        }
        switch (screenId) {
            case 1:
            case 20:
            case 31:
                if (!keepScreen) {
                    // Goes back instead of opening a dialog. From a type-16 screen, the branch
                    // above has already handled the change.
                    ScreenLink.goBack(0);
                }
                break;

            case 3: {
                newGameRequested = false;
                // Players are released and overlays closed before the trial menu opens, so the new
                // game starts from a bare root.
                this.gameData.releasePlayers();
                flushPendingEvents();
                dialog = new TrialMenuScreen((byte) 19);
                break;
            }

            case 15: {
                this.pauseState = 0;
                // The layout for the current game type is chosen before resetToStart clears
                // effects and releases slot 4.
                targetSlot = getResultState();
                resetToStart();
                dialog = new RaceScreen((byte) 16, this.gameData);
                break;
            }

            case 16: {
                TrialScreen trial = TrialScreen.instance;
                GameCanvas canvas = GameCanvas.instance;
                // The activation is attached to the canvas and then polled. If it is not ready, it
                // is detached again, quitRequested is set and no dialog opens.
                trial.activation.attach(canvas);
                if (!trial.activation.isReady()) {
                    quitRequested = true;
                    trial = TrialScreen.instance;
                    trial.activation.detach();
                    break;
                }
                dialog = new ScreenController((byte) 20);
                break;
            }

            case 17: {
                dialog = new SettingsScreen((byte) 22, false);
                break;
            }

            case 18: {
                dialog = new ScreenController((byte) 6);
                break;
            }

            case 19: {
                dialog = new TrialMenuScreen((byte) 7);
                break;
            }

            case 21: {
                dialog = new TrialMenuScreen((byte) 23);
                break;
            }

            case 22: {
                dialog = new PlayScreen((byte) 3);
                break;
            }

            case 24: {
                dialog = new ConfirmDialog((byte) 24, 25, 26, 19, 4, 18, 1, true, 1, 3, 1);
                break;
            }

            case 25:
            case 66: {
                int question = screenId == 25 ? 28 : 29;
                dialog = new ConfirmDialog((byte) 24, 27, question, 19, 4, 18, 1, true, 1, 6, 1);
                break;
            }

            case 26: {
                dialog = new ConfirmDialog((byte) 24, 30, 31, 21, 0, 20, 6, false, 0, 0, 0);
                break;
            }

            case 28:
            case 32: {
                TrialScreen trial = TrialScreen.instance;
                if (!trial.isActivated2()) {
                    // Without the second activation, a trial canvas is shown on the display
                    // directly and nothing is pushed onto the screen stack.
                    TrialCanvas canvas = new TrialCanvas(32);
                    J2MEApp.instance.display.setCurrent(canvas);
                    break;
                }
                dialog = new TrialMenuScreen((byte) 18);
                break;
            }

            case 29: {
                GameSession session = this.gameData;
                // Restores the position for each mode from stored cells. A mode outside 0 to 5
                // restores nothing.
                switch (session.mode) {
                    case 0:
                        session.setPosition(session.getCellValue(0));
                        break;
                    case 1:
                        session.resetPosition(session.getCellValue(1));
                        break;
                    case 2:
                        session.setPositionAndSlide(session.getCellValue(2));
                        break;
                    case 3:
                        session.startSession(session.getCellValue(14), session.getFlagAt(15) ? (byte) 1 : (byte) 0, session.getByteAt(16), false);
                        break;
                    case 4:
                        session.startLevel(session.getCellValue(17), session.getCellValue(18), session.getByteAt(19), false);
                        break;
                    case 5:
                        session.startBonus(session.getCellValue(3), session.getCellValue(4), session.getFlagAt(5) ? (byte) 1 : (byte) 0, session.getCellValue(6), false);
                        break;
                    default:
                        break;
                }
                byte speed = session.optionLevel;
                // optionLevel 0 goes to screen 38. Level 2 goes to 15 only when this mode's goal
                // flag is set and otherwise to 38. Any other level clears slots and goes to 15.
                if (speed != 0) {
                    if (speed != 2) {
                        session.clearSlots();
                        switchScreen(15);
                        break;
                    }
                    int mode = session.mode;
                    // goalFlags has six entries, one for each mode from 0 to 5.
                    if (session.goalFlags[mode]) {
                        session.clearSlots();
                        switchScreen(15);
                        break;
                    }
                }
                // Each path through this case opens its target by recursion, and this call then
                // returns at the dialog null check.
                switchScreen(38);
                break;
            }

            case 30: {
                TrialScreen trial = TrialScreen.instance;
                if (!trial.isActivated2()) {
                    TrialCanvas canvas = new TrialCanvas(30);
                    J2MEApp.instance.display.setCurrent(canvas);
                    break;
                }
                dialog = new ConfirmDialog((byte) 24, 32, 33, 19, 4, 18, 1, true, 1, 31, 0);
                break;
            }

            case 36: {
                int modeScreenId = -1;
                // Mode 0 maps to panel 8, 1 to 9, 2 to 10, 3 to 12, 4 to 13 and 5 to 14. Any other
                // mode leaves -1, which is passed on as the panel id.
                switch (this.gameData.mode) {
                    case 0:
                        modeScreenId = 8;
                        break;
                    case 1:
                        modeScreenId = 9;
                        break;
                    case 2:
                        modeScreenId = 10;
                        break;
                    case 3:
                        modeScreenId = 12;
                        break;
                    case 4:
                        modeScreenId = 13;
                        break;
                    case 5:
                        modeScreenId = 14;
                        break;
                    default:
                        break;
                }
                dialog = new TurnPanel((byte) modeScreenId);
                break;
            }

            case 38: {
                dialog = new TrialMenuScreen((byte) 21);
                break;
            }

            case 39: {
                GameSession session = this.gameData;
                int mode = session.mode;
                // Marks this mode's goal as reached before clearing slots and opening screen 15.
                session.goalFlags[mode] = true;
                this.gameData.clearSlots();
                switchScreen(15);
                break;
            }

            case 43: {
                dialog = new SettingsScreen((byte) 22, true);
                break;
            }

            case 44: {
                showMessageScreen();
                // The message screen is shown first, and then screen 17 opens the settings without
                // a reset.
                switchScreen(17);
                break;
            }

            case 46: {
                boolean negated = true;
                dialog = new ConfirmDialog((byte) 24, 34, 35, 19, 4, 21, 0, negated, 3, 47, 1);
                break;
            }

            case 47: {
                GameSession session = this.gameData;
                int mode = session.mode;
                switch (mode) {
                    // Restarts the mode from the session's current clock and settings rather than
                    // from the stored cells used by screen 29.
                    case 0: {
                        session.setPosition(session.clockValue);
                        break;
                    }

                    case 1: {
                        session.resetPosition(session.clockValue);
                        break;
                    }

                    case 2: {
                        session.setPositionAndSlide(session.clockValue);
                        break;
                    }

                    case 3: {
                        int timer = session.clockValue;
                        boolean direction = session.variantEnabled;
                        session.startSession(timer, direction ? (byte) 1 : (byte) 0, session.difficulty, false);
                        break;
                    }

                    case 4: {
                        int timer = session.target;
                        int timer2 = session.clockValue;
                        session.startLevel(timer, timer2, session.difficulty, false);
                        break;
                    }

                    case 5: {
                        int timer = session.level;
                        int timer2 = session.clockValue;
                        boolean direction = session.cycleFlag;
                        session.startBonus(timer, timer2, direction ? (byte) 1 : (byte) 0, session.bonusSetting, false);
                        break;
                    }

                    default:
                        break;
                }
                // Proceeds like screen 15 but leaves pauseState as it was.
                session.clearSlots();
                targetSlot = getResultState();
                resetToStart();
                dialog = new RaceScreen((byte) 16, this.gameData);
                break;
            }

            case 50: {
                // Stops the settings screen's running flag before the timed screen opens.
                SettingsScreen.running = false;
                dialog = new TimedScreen((byte) 15);
                break;
            }

            case 51: {
                switchScreen(50);
                // Set after screen 50 has fully opened, so the new screen sees pauseState as it
                // was before, and isPaused reports true afterwards.
                this.pauseState = 1;
                break;
            }

            case 56: {
                dialog = new SelectionScreen((byte) 17);
                break;
            }

            case 72: {
                dialog = new ScreenController((byte) 11);
                break;
            }

            case 73: {
                newGameRequested = true;
                boolean negated = true;
                dialog = new ConfirmDialog((byte) 24, 36, 37, 19, 4, 18, 1, negated, 1, 49, 0);
                break;
            }

            default: {
                break;
            }

        }
        // Cases that only recursed, went back or showed a canvas stop here, so the layout stays as
        // it is.
        if (dialog == null) {
            return;
        }
        int newSlot = targetSlot;
        if (newSlot != this.currentScreenId) {
            // The bound views belong to the old slot 36. They are detached, and boardView is set
            // to null so handleEvent binds the new ones once loading ends.
            if (this.boardView != null) {
                this.boardView.setParent(null);
                this.boardView = null;
                this.menuView.setParent(null);
                this.animator.unregister();
                this.menuView = null;
                this.animator = null;
            }
            releaseSlot((byte) 36);
            releaseSlot(this.currentScreenId);
            // Must be updated before slot 36 is reloaded, because building slot 36 lists
            // currentScreenId as its dependency.
            this.currentScreenId = (byte) newSlot;
            loadSlot((byte) 36, true);
        }
        dialog.enter(this);
        // The controller is entered with this root as its parent before being handed to the screen
        // link.
        ScreenLink.switchTo((byte) 2, dialog, -2);
    }

    /** Show a message screen. */
    private void showMessageScreen() {
        flushPendingEvents();
        // Message screens use the negative id -19 and clear waitingForInput once shown.
        TrialMenuScreen msg = new TrialMenuScreen((byte) -19);
        msg.enter(this);
        ScreenLink.switchTo((byte) 2, msg, -2);
        this.waitingForInput = false;
    }

    /** Return the resources of a slot, creating them when not cached. */
    public final ObjectReader loadSlot(byte slot, boolean defer) {
        ObjectReader resources = this.loadedSlots[slot];
        // Only ids listed in the switch may be passed. Any other id leaves resources null and
        // fails at the first call on it.
        if (resources == null) {
            switch (slot) {
                case 0:
                case 4: {
                    resources = this.resourceLoader.createFrame(slot);
                    break;
                }

                case 1: {
                    resources = resolveSlot(1, defer, (byte) 32, (byte) 0);
                    break;
                }

                case 2: {
                    resources = this.resourceLoader.createFrame(2);
                    break;
                }

                case 3: {
                    resources = resolveSlot(3, defer, (byte) 1);
                    break;
                }

                case 5: {
                    resources = this.resourceLoader.createFrame(5);
                    break;
                }

                case 6:
                case 7:
                case 11:
                case 15:
                case 17:
                case 18:
                case 20:
                case 21:
                case 23:
                case 24: {
                    resources = resolveSlot(slot, defer, (byte) 1, (byte) 4);
                    break;
                }

                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                case 14: {
                    resources = resolveSlot(slot, defer, (byte) 1, (byte) 4);
                    break;
                }

                case 16: {
                    // Slot 16 depends on the current layout slot, slot 36 and slots 28 to 31, so
                    // each of those is loaded, or fetched from the cache, first.
                    resources = resolveSlot(slot, defer, (byte) 1, this.currentScreenId, (byte) 36, (byte) 28, (byte) 29, (byte) 30, (byte) 31);
                    break;
                }

                case 19: {
                    resources = resolveSlot(slot, defer, (byte) 1, (byte) 4);
                    break;
                }

                case 22: {
                    resources = resolveSlot(slot, defer, (byte) 1, (byte) 4, (byte) 5);
                    break;
                }

                case 25: {
                    resources = this.resourceLoader.createFrame(25);
                    break;
                }

                case 26: {
                    resources = this.resourceLoader.createFrame(26);
                    break;
                }

                case 27: {
                    resources = this.resourceLoader.createFrame(27);
                    break;
                }

                case 28: {
                    resources = resolveSlot(28, defer, (byte) 27);
                    break;
                }

                case 29: {
                    resources = this.resourceLoader.createFrame(29);
                    break;
                }

                case 30: {
                    resources = this.resourceLoader.createFrame(30);
                    break;
                }

                case 31: {
                    resources = resolveSlot(31, defer, (byte) 27);
                    break;
                }

                case 32: {
                    resources = this.resourceLoader.createFrame(slot);
                    break;
                }

                case 33:
                case 34:
                case 35: {
                    // The expression reduces to the slot itself. For example, slot 34 creates
                    // frame 34.
                    resources = this.resourceLoader.createFrame(slot - 33 + 33);
                    break;
                }

                case 36: {
                    resources = resolveSlot(36, defer, this.currentScreenId);
                    break;
                }

                default:
                    break;
            }
        }
        // Loading is scheduled only for a reader that is neither busy nor done, so a cached reader
        // that is already loading is not scheduled twice.
        if (!resources.isBusy()) {
            if (!resources.isDone()) {
                resources.schedule(defer);
            }
        }
        // The read index is reset on every call, whether the reader is new or cached, so getSlot
        // callers start from 0.
        resources.resetReadIndex(0);
        this.loadedSlots[slot] = resources;
        return resources;
    }

    /** Release a slot's cached resources. */
    public final void releaseSlot(byte slot) {
        ObjectReader resources = this.loadedSlots[slot];
        if (resources != null) {
            // A reader that was never scheduled is just dropped. Readers that are busy or done are
            // finished first.
            if (!resources.isDone()) {
                if (!resources.isBusy()) {
                    resources = null;
                }
            }
            if (resources != null) {
                resources.finish();
            }
        }
        // The entry is cleared in every case, so the next loadSlot builds the slot again.
        this.loadedSlots[slot] = null;
    }

    /** Return whether a slot's resources are loaded. */
    public final boolean isSlotLoaded(byte slot) {
        ObjectReader resources = this.loadedSlots[slot];
        return ((resources != null) && resources.isDone());
    }

    /** Lock a slot index. */
    public final void lockSlot(byte slot) {
        this.slotLockCounts[slot]++;
    }

    /** Unlock a slot index. */
    public final void unlockSlot(byte slot) {
        this.slotLockCounts[slot]--;
    }

    /** Return whether a slot is locked. */
    public final boolean isSlotLocked(byte slot) {
        return (this.slotLockCounts[slot] > 0);
    }

    /** Release slots for a screen. */
    public final void releaseSlotsFor(byte screenId) {
        // Screen 16 releases slots 27 to 31, which slot 16 depends on. Both 16 and 22 reset
        // effects when they exist.
        switch (screenId) {
            case 16:
                releaseSlot((byte) 28);
                releaseSlot((byte) 31);
                releaseSlot((byte) 27);
                releaseSlot((byte) 29);
                releaseSlot((byte) 30);
                if (this.effects != null) {
                    this.effects.reset();
                }
                break;
            case 22:
                if (this.effects != null) {
                    this.effects.reset();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /** Release the resources of slot 4. */
    public final void unloadTitle() {
        releaseSlot((byte)4);
    }

    /** Load and attach shared view widgets. */
    public final void setViewsActive(boolean enabled) {
        ObjectReader res = loadSlot((byte) 32, false);
        Widget view1 = (Widget)res.getSlot(0);
        ColorSprite view2 = (ColorSprite)res.getSlot(2);
        if (enabled) {
            // The second view is attached only the first time this is enabled, while the first
            // view is reattached on every call with true.
            if (!this.viewsBound) {
                view2.setParent(this);
                this.viewsBound = true;
            }
            view1.setParent(this);
        } else {
            view1.setParent(null);
            view2.setParent(null);
        }
    }

    /** Toggle info panel visibility. */
    public final void setInfoPanelVisible(boolean visible) {
        if (this.infoPanel != null) {
            this.infoPanel.setVisible(visible);
        }
    }

    /** Replace a node in the view hierarchy. */
    public static void replaceNode(Widget2 oldNode, Widget2 newNode) {
        // Kept before detaching, so the new node can be put back in the old node's place in the
        // list.
        Widget2 older = oldNode.successor;
        Widget widget = oldNode.parent;
        newNode.setParent(widget);
        oldNode.setParent(null);
        short newX = oldNode.x;
        short newY = oldNode.y;
        newNode.setPosition(newX, newY);
        // The old node is detached and moved to 0,0. The new node takes its parent and its
        // position.
        oldNode.setPosition((short)0, (short)0);
        if (older != null) {
            Widget2 target = older;
            Widget2 insert = newNode;
            Widget parent = insert.parent;
            // Put the new node back in front of the old node's successor
            if (parent.lastChild != parent.firstChild && insert != target) {
                parent.removeChild(insert);
                Widget2 prev = parent.previousSibling(target);
                insert.successor = target;
                if (prev != null) {
                    prev.successor = insert;
                } else {
                    parent.firstChild = insert;
                }
            }
            newNode.invalidate();
        }
    }

    /** Format milliseconds as mm:ss. */
    public static ByteString formatTime(int ms) {
        // For example, 125000 ms gives 2 minutes and (125000 - 120000) / 1000 = 5 seconds, so the
        // result is "02:05".
        int minutes = ms / 60000;
        int seconds = (ms - minutes * 60000) / 1000;
        ByteString output = new ByteString();
        // A leading zero is added only below 10, so 10 or more minutes print as they are. For
        // example, 605000 ms gives "10:05".
        if (minutes < 10) {
            ByteString zero = new ByteString(0);
            output.concat(zero);
        }
        int dummy = minutes;
        ByteString minutesStr = new ByteString(dummy);
        output.concat(minutesStr);
        ByteString colon = ByteUtils.toByteString(":");
        output.concat(colon);
        if (seconds < 10) {
            ByteString zero = new ByteString(0);
            output.concat(zero);
        }
        dummy = seconds;
        ByteString secondsStr = new ByteString(dummy);
        output.concat(secondsStr);
        return output;
    }

    /** Start a counter at a given elapsed value. */
    public static void initCounter(ObjectGroup counter, int elapsed) {
        counter.done = false;
        counter.elapsed = elapsed;
        // A zero update applies the new elapsed value immediately.
        counter.handleEvent(0, 0);
    }

    /** Reset counter state for reuse. */
    public static void resetCounter(ObjectGroup counter, int elapsed) {
        counter.elapsed = elapsed;
        counter.handleEvent(0, 0);
        // The counter is updated to the new elapsed value before reset runs, and done is left as
        // it was.
        counter.reset();
    }

    /** Retrieve a counter by index and reset it. */
    public static ObjectGroup loadCounter(ObjectReader reader, int index) {
        ObjectGroup counter = (ObjectGroup)reader.getSlot(index);
        // The counter is registered for ticks, updated once, then reset, and the same object is
        // returned.
        counter.register();
        counter.handleEvent(0, 0);
        counter.reset();
        return counter;
    }

    /** Return whether a rectangle overlaps the clip's bounds. */
    public static boolean intersects(ClipRegion clip, short x, short y, short w, short h) {
        short outX = clip.getLocalX();
        short outY = clip.getLocalY();
        short outW = clip.clipW;
        short outH = clip.clipH;
        boolean result = false;
        int x2 = x + w;
        int y2 = y + h;
        int outX2 = outX + outW;
        int outY2 = outY + outH;
        // Clamps the rectangle to the clip's local bounds. For example, with a clip of 0,0,100,100
        // and a rectangle at 90,10 sized 20 by 20, the width becomes 100 - 90 = 10, and the result
        // is true.
        if (outX > x) {
            x = outX;
        }
        if (outY > y) {
            y = outY;
        }
        if (outX2 < x2) {
            x2 = outX2;
        }
        if (outY2 < y2) {
            y2 = outY2;
        }
        w = (short)(x2 - x);
        h = (short)(y2 - y);
        // Rectangles that only touch the clip edge give zero width or height, so they do not count
        // as overlapping.
        if (w > 0) {
            if (h > 0) {
                result = true;
            }
        }
        return result;
    }

    /** Scramble a string by offsetting buffer content. */
    public static void scrambleText(ByteString text, ByteString initial, int maxWidth, TextLayout font, int startIndex) {
        ObjectReader res = null;
        ByteString charset = null;
        int w = font.measureText(initial);
        if (w > maxWidth) {
            // The allowed width is raised to at least the width of the unscrambled text, so the
            // original always fits.
            maxWidth = w;
        }
        res = getInstance().loadSlot((byte) 1, false);
        // Reader index 10 of slot 1 holds the character table. The & 31 mask below needs at least
        // 32 entries in it.
        charset = (ByteString)res.getSlot(10);
        ByteString scrambled = text;
        int len = ByteUtils.strlen(scrambled.bytes);
        for (int i = 0; i < len; i++) {
            byte c = scrambled.bytes[i];
            if (c != 32) {
                ByteString charsetBuffer = charset;
                int foundIdx = -1;
                int maxSearch = ByteUtils.strlen(charsetBuffer.bytes);
                for (int j = 0; j < maxSearch; j++) {
                    if (charsetBuffer.bytes[j] == c) {
                        foundIdx = j;
                        break;
                    }
                }
                // Addition happens before the mask, so the result stays between 0 and 31. For
                // example, index 3 with startIndex 30 gives 33 & 31 = 1. A character not in the
                // table uses -1 + startIndex.
                int offset = foundIdx + startIndex & 31;
                byte newChar = charsetBuffer.bytes[offset];
                scrambled.bytes[i] = newChar;
            }
        }
        int originalIdx = startIndex;
        int width = font.measureText(scrambled);
        if (width > maxWidth) {
            // Restore original characters until the text fits again
            do {
                // Restores characters from initial, stepping through positions modulo len. For
                // example, with len 5 and startIndex 2, the next position is 999 % 5 = 4. initial
                // must be at least as long as text.
                startIndex = (startIndex + 997) % len;
                byte restored = initial.bytes[startIndex];
                scrambled.bytes[startIndex] = restored;
            } while (font.measureText(scrambled) > maxWidth);
            // Then len swaps are made between positions that are originalIdx apart. Pairs where
            // either byte is a space are left alone.
            for (int i = 0; i < len; i++) {
                startIndex = (startIndex + 997) % len;
                int idxA = startIndex;
                int idxB = (startIndex + originalIdx) % len;
                byte charA = scrambled.bytes[idxA];
                byte charB = scrambled.bytes[idxB];
                if (charA != 32) {
                    byte charC = charB;
                    if (charC != 32) {
                        scrambled.bytes[idxA] = charC;
                        scrambled.bytes[idxB] = charA;
                    }
                }
            }
        }
    }

    /** Return the text layout held by slot 0. */
    public static TextLayout getScoreTable() {
        // Slot 0 is loaded without deferring, and reader index 2 is cast to the text layout.
        ObjectReader res = TetrisGameScreen.getInstance().loadSlot((byte) 0, false);
        TextLayout layout = (TextLayout)res.getSlot(2);
        return layout;
    }

    /** Attach and position the menu view. */
    public final void attachMenu(Widget target, short height) {
        Widget newTarget = null;
        Widget menu = this.menuView;
        // A null target anchors the menu to the board, which needs handleEvent to have already
        // bound slot 36's views.
        if (target != null) {
            newTarget = target;
        } else {
            newTarget = this.boardView;
        }
        menu.setParent(newTarget.parent);
        Widget2 child = this.menuView;
        Widget2 anchor = newTarget;
        Widget parent = child.parent;
        // Place the menu right after the anchor
        if (parent.lastChild != parent.firstChild && child != anchor) {
            parent.removeChild(child);
            Widget2 after = anchor.successor;
            if (after == null) {
                parent.lastChild = child;
            }
            child.successor = after;
            anchor.successor = child;
        }
        child.invalidate();
        // The width is fixed at 240, and only the height comes from the caller.
        this.menuView.setSize((short) 240, height);
    }

    /** Activate the panel animation and visibility. */
    public final void activatePanel() {
        this.animator.register();
        // Registers the animator before marking it not done, so it runs on the next tick.
        this.animator.done = false;
        this.menuView.setVisible(true);
    }

    /** Deactivate the panel animation and hide it. */
    public final void deactivatePanel() {
        // Marked done before unregistering, so the animator stops even if it is registered again
        // later.
        this.animator.done = true;
        this.animator.unregister();
        this.menuView.setVisible(false);
    }

    /** Return whether the game is paused. */
    public final boolean isPaused() {
        return (this.pauseState != 0);
    }

    /** Load a slot with the deferred flag set. */
    public final ObjectReader loadSlotDeferred(byte slot) {
        return loadSlot(slot, true);
    }

    /**
     * The shorter overloads pad the dependency list with -1, which the full version treats as the
     * end of the list.
     */
    private ObjectReader resolveSlot(int frameId, boolean defer, byte dep0) {
        return resolveSlot(frameId, defer, dep0, (byte) -1);
    }

    private ObjectReader resolveSlot(int frameId, boolean defer, byte dep0, byte dep1) {
        return resolveSlot(frameId, defer, dep0, dep1, (byte) -1);
    }

    private ObjectReader resolveSlot(int frameId, boolean defer, byte dep0, byte dep1, byte dep2) {
        return resolveSlot(frameId, defer, dep0, dep1, dep2, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
    }

    /** Create a frame and attach the listed dependency slots; the list ends at the first -1. */
    private ObjectReader resolveSlot(int frameId, boolean defer, byte dep0, byte dep1, byte dep2, byte dep3, byte dep4, byte dep5, byte dep6) {
        // The trailing -1 guarantees the count loop stops within eight entries.
        byte[] deps = {dep0, dep1, dep2, dep3, dep4, dep5, dep6, -1};
        int count = 0;
        // Counting stops at the first -1, so any dependency listed after a -1 is ignored.
        for (int i = 0; i < 8 && deps[i] != -1; i++) {
            count++;
        }
        ObjectReader reader = this.resourceLoader.createFrame(frameId);
        reader.setChildCount(count);
        for (int i = 0; i < count; i++) {
            // Each dependency is loaded, or fetched from the cache, with the same defer flag and
            // attached by index in the order given.
            reader.setChild(i, loadSlot(deps[i], defer));
        }
        return reader;
    }

    /**
     * Starts the counter at zero elapsed.
     */
    public static void initCounter(ObjectGroup counter) {
        initCounter(counter, 0);
    }

    /**
     * Resets the counter at zero elapsed.
     */
    public static void resetCounter(ObjectGroup counter) {
        resetCounter(counter, 0);
    }

}
