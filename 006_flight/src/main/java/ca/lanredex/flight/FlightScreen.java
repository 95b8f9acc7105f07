/*
 * Builds and runs a menu-style screen. It loads its layout from a resource reader, builds a sprite
 * scene on the first tick after loading ends, and turns widget events, key codes and soft-key
 * panels into game actions. load registers the screen for updates, and onEvent then calls
 * initScene, setupScene and onLoad once the reader is done. After that, onEvent drives an entry or
 * exit fade through keyController and the scene. changeState stores a target in savedState and
 * starts the exit fade; when that fade ends, leave closes the screen and hands the target to
 * GameState.handleAction.
 */
package ca.lanredex.flight;

public class FlightScreen extends NavigableScreen
{
    /**
     * Target handed to handleAction when the screen leaves. Zero means no change is pending, and
     * changeState uses that to decide whether to start the exit.
     */
    private int savedState;
    /**
     * Reader obtained in load from loadResource(kind). onEvent polls it until isDone, and
     * initScene then reads its slots in order.
     */
    public ObjectReader resources;
    public SpriteGroup root;
    public Widget content;
    public SettingsItem leftPanel;
    public SettingsItem rightPanel;
    public WrappedText leftItem;
    public WrappedText rightItem;
    /**
     * Created lazily by ensureTicker and released in close. updateItem and onTextChanged use it to
     * place boxes around the focused text.
     */
    public GameScene ticker;
    private SpriteNode leftTrack;
    private SpriteNode rightTrack;
    /**
     * True from setupScene until the entry transition completes and onShown runs. startExit waits
     * while it is set.
     */
    private boolean running;
    /**
     * Set by startExit. While it is true, onEvent waits for the controller and the fade, then
     * calls leave.
     */
    public boolean exiting;
    public boolean paused;
    /**
     * Set when key code 4 starts the ticker while paused. onEvent sends code 4 again once the
     * ticker finishes.
     */
    private boolean pausing;
    public boolean locked;
    /**
     * Milliseconds since startFade. updateFade clears fading once this reaches 200.
     */
    private int fadeTimer;
    private boolean fading;
    /**
     * Set only for kind 13 with settings enabled. It holds back the normal entry until the first
     * controller transition has completed.
     */
    private boolean resetPending;
    /**
     * Resource id passed to loadResource and releaseResource, and compared against fixed values to
     * pick per-screen behaviour. handleSelect negates values below -1.
     */
    public byte kind;
    public SceneController keyController;
    /**
     * When set, handleSelect forwards param 0 instead of loading resources.
     */
    public boolean skipPrompt;
    /**
     * Quit countdown. Once elapsedTime reaches 2000, onEvent clears the current focus owner and
     * stops the tick.
     */
    private boolean timing;
    private int elapsedTime;
    /**
     * Holds the two track sprites. startFade sets the sign of its position to choose the fade
     * direction.
     */
    private ObjectGroup scene;
    
    public FlightScreen(final byte kind) {
        // A zero savedState lets the first changeState start an exit.
        this.savedState = 0;
        this.kind = kind;
        this.setRect(GameState.getInstance().getRect());
    }
    
    @Override
    public boolean handleEvent(final Widget node, final int event, final int param) {
        boolean handled = false;
        // The restyle pass runs before dispatch, so an item is updated even when the dispatch
        // below reports the event as unhandled.
        if (event == -127 || event == -126 || event == -128 || event == -125 || event == -123) {
            if (node instanceof MenuGroup) {
                // menu groups are refreshed through their own items
            }
            else if (node instanceof SettingsItem) {
                final SettingsItem item = (SettingsItem)node;
                // visible2 is passed to updateItem as its selected argument.
                final boolean visible2 = item.visible2;
                final boolean enabled = item.enabled;
                final boolean locked = item.locked;
                // anchorY selects the item type. Types not listed here, such as 3, are left
                // untouched by this pass.
                switch (item.anchorY) {
                    case 1:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 16:
                    case 18:
                    case 19:
                    case 0: {
                        this.updateItem(item, enabled, visible2, item.anchorY);
                        break;
                    }
                    case 2: {
                        ((WrappedText)item.getChild(0)).setVisible(enabled);
                        break;
                    }
                    case 4: {
                        // Cursor frame rule: 2 when disabled, 1 when enabled and locked, 0 when
                        // enabled and unlocked.
                        final SelectionCursor cursor = (SelectionCursor)item.getChild(0);
                        if (enabled) {
                            cursor.setFrameIndex(locked ? 1 : 0);
                            break;
                        }
                        cursor.setFrameIndex(2);
                        break;
                    }
                    case 5:
                    case 13: {
                        // For types 5 and 13, the second child is a MenuGroup whose third child
                        // holds nested entries. Each entry is restyled with the parent's flags but
                        // with its own anchorY.
                        final SpriteGroup group = (SpriteGroup)((MenuGroup)item.getChild(1)).getChild(2);
                        this.updateItem(item, enabled, visible2, item.anchorY);
                        for (int i = 0; ; ++i) {
                            // the child count is taken again on every pass
                            short count = 0;
                            for (Widget sibling = group.firstChild; sibling != null; sibling = sibling.nextSibling) {
                                ++count;
                            }
                            if (i >= count) {
                                break;
                            }
                            final SettingsItem entry = (SettingsItem)group.getChild(i);
                            this.updateItem(entry, enabled, visible2, entry.anchorY);
                        }
                        break;
                    }
                }
            }
        }
        switch (event) {
            case -128: {
                handled = false;
                break;
            }
            case -127: {
                handled = false;
                break;
            }
            case -126: {
                handled = false;
                break;
            }
            case -125: {
                // For activation, handleActivate turns param 0 into handleKeyCode with the item's
                // maxValue.
                handled = this.handleActivate(node, param);
                break;
            }
            case -123: {
                // Code -123 with param 0 is always consumed, but settings are saved and the screen
                // closed only when the node is the screen itself.
                if (0 == param) {
                    handled = true;
                    if (node == this) {
                        this.flushSettings();
                        this.close();
                        break;
                    }
                    break;
                }
                break;
            }
            case -122: {
                // -122 passes keyUp true, which unlocks the pressed soft-key panel; -121 passes
                // false, which locks it.
                handled = this.handleKey(param, true);
                break;
            }
            case -121: {
                handled = this.handleKey(param, false);
                break;
            }
            case -120: {
                handled = this.isHandled(param);
                break;
            }
            case -118: {
                handled = this.handleSelect(node, event, param);
                break;
            }
            case -116: {
                // Saves and closes, yet reports the event as unhandled.
                this.flushSettings();
                this.close();
                handled = false;
                break;
            }
            case -111: {
                // The node is cast to MultiTapTextInput, so only text inputs may send -111.
                handled = this.onTextChanged((MultiTapTextInput)node);
                break;
            }
            case -110: {
                GameState.getInstance().clearKeys();
                handled = false;
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }
    
    /**
     * A null root means the scene is not built yet. It is built once, on the first tick where the
     * reader reports isDone, and nothing else runs before that.
     */
    public void onEvent(final int time, final int delta) {
        if (this.root == null) {
            if (this.resources.isDone()) {
                this.initScene();
                this.setupScene();
                this.onLoad();
            }
        }
        else {
            // When the ticker started by code 4 finishes, code 4 is sent again. pausing is still
            // true during that call, so it takes the menu branch and runs the selected button's
            // code.
            if (this.pausing && this.ticker.isFinished()) {
                this.handleKeyCode(4);
                this.pausing = false;
            }
            // quitting waits until the exit sound has had time to play
            if (this.timing) {
                // With sound on, elapsedTime starts at 0 and needs 2000 ms of deltas. With sound
                // off, handleKeyCode already set it to 2000, so the first tick clears focus.
                this.elapsedTime += delta;
                if (this.elapsedTime >= 2000) {
                    FocusManager.clearCurrent();
                    return;
                }
            }
            if (this.running) {
                // Entry phase. Work happens only once the controller reports not idle and the fade
                // timer has run out; until then the fade keeps advancing.
                if (!this.keyController.isIdle() && !this.fading) {
                    // On the first completion of a kind-13 entry, the real entry transition (0,
                    // -1) starts and the widgets reappear. running stays true, so the next
                    // completion takes the else branch.
                    if (this.resetPending) {
                        this.keyController.setState(0, -1);
                        this.startFade(false);
                        this.content.setVisible(true);
                        this.ticker.setVisible(true);
                        this.leftPanel.setVisible(true);
                        this.rightPanel.setVisible(true);
                        this.resetPending = false;
                    }
                    else {
                        // The scene is stepped with delta 32767 and then reset. The same sequence
                        // ends the exit phase and close.
                        this.scene.onEvent(0, 32767);
                        this.scene.reset();
                        this.running = false;
                        // onShown either focuses content or, if an exit was requested during the
                        // entry, starts that exit now.
                        this.onShown();
                    }
                }
                else {
                    this.updateFade(delta);
                }
            }
            if (this.exiting) {
                // Exit phase. After the controller and fade finish, leave closes the screen and
                // dispatches savedState. The return is needed because close has nulled root and
                // the other fields.
                if (!this.keyController.isIdle() && !this.fading) {
                    this.scene.onEvent(0, 32767);
                    this.scene.reset();
                    this.exiting = false;
                    this.leave();
                    return;
                }
                this.updateFade(delta);
            }
        }
    }
    
    public void setupScene() {
        // Panel labels are each panel's first child; setIconData and setCursorAnim write through
        // these.
        this.leftItem = (WrappedText)this.leftPanel.getChild(0);
        this.rightItem = (WrappedText)this.rightPanel.getChild(0);
        final GameState instance = GameState.getInstance();
        // Kind 9 builds its label from slot 5, the label's own text, the MIDlet-Version
        // application property and slot 6. It upper-cases the result, then re-lays out content,
        // which must be a ListMenu.
        if (this.kind == 9) {
            final WrappedText label = (WrappedText)this.resources.getSlot(4);
            final ByteString text = new ByteString();
            text.append((ByteString)this.resources.getSlot(5));
            text.append(label.text);
            text.append(new ByteString(FocusManager.getAppProperty2(StringBytes.encode("MIDlet-Version"))));
            text.append((ByteString)this.resources.getSlot(6));
            GameState.toUpperCase(text);
            label.setText(text);
            ((ListMenu)this.content).layoutItems();
        }
        else if (this.kind == 13) {
            instance.endGame();
        }
        this.running = true;
        if (this.kind == 11) {
            final GameBoard game = GameState.getInstance().getGame();
            int transition;
            // Kind 11 enters with transition 4 in game mode 3 and 2 otherwise. startExit uses 5
            // and 3 for the same split.
            if (game.mode == 3) {
                transition = 4;
            }
            else {
                transition = 2;
            }
            this.keyController.setState(transition, 0);
            this.startFade(false);
        }
        else if (this.kind == 13 && GameState.getInstance().getSettings().enabled) {
            // Kind 13 with settings enabled hides its widgets, sets controller state (9, 1) and
            // resets the board without starting a fade. onEvent starts the fade once that
            // transition completes.
            this.keyController.setState(9, 1);
            this.content.setVisible(false);
            this.ticker.setVisible(false);
            this.leftPanel.setVisible(false);
            this.rightPanel.setVisible(false);
            GameState.getInstance().getBoard().reset();
            this.resetPending = true;
        }
        else {
            this.keyController.setState(0, -1);
            this.startFade(false);
        }
        if (this.kind == 18) {
            // Kind 18 plays sound 19, creates the ticker and lays out its name entry through
            // onTextChanged; content must be a MultiTapTextInput.
            GameState.getInstance().playSound(19, true);
            this.ensureTicker();
            this.onTextChanged((MultiTapTextInput)this.content);
        }
    }
    
    public void onLoad() {
    }
    
    public void initScene() {
        this.resolveFocus();
        GameState.getInstance().clearKeys();
        // After resetIndex(0), the four getSlot(-1) reads are taken in order as root, content,
        // left panel and right panel, so this assignment order is tied to the resource layout.
        this.resources.resetIndex(0);
        this.root = (SpriteGroup)this.resources.getSlot(-1);
        this.content = (Widget)this.resources.getSlot(-1);
        this.leftPanel = (SettingsItem)this.resources.getSlot(-1);
        this.rightPanel = (SettingsItem)this.resources.getSlot(-1);
        final ObjectReader resourceOrLoad = GameState.getInstance().loadResource((byte)5);
        final CurveTrack leftCurve = CurveTrack.cast(resourceOrLoad.getSlot(18));
        final CurveTrack rightCurve = CurveTrack.cast(resourceOrLoad.getSlot(19));
        (this.leftTrack = new SpriteNode()).attach(this.leftPanel, 1);
        this.leftTrack.frame = leftCurve;
        this.leftTrack.setActive(false);
        (this.rightTrack = new SpriteNode()).attach(this.rightPanel, 1);
        this.rightTrack.frame = rightCurve;
        this.rightTrack.setActive(false);
        (this.scene = new ObjectGroup()).register();
        this.scene.reset();
        this.scene.add(this.leftTrack);
        this.scene.add(this.rightTrack);
        final SpriteGroup root = this.root;
        // keyController is the shared settings object. Its header and footer sprites are moved
        // into this root, and the footer later anchors the ticker.
        this.keyController = GameState.getInstance().getSettings();
        this.keyController.headerSprite.setParent(root);
        this.keyController.headerSprite.moveToTop();
        this.keyController.footerSprite.setParent(root);
        this.keyController.footerSprite.bringToFront();
        // Root is attached last. onEvent treats a non-null root as a built scene.
        this.root.setParent(this);
    }
    
    public void close() {
        final GameState instance = GameState.getInstance();
        instance.clearKeys();
        instance.removeUpdatable(this, false);
        // Scene teardown runs only if initScene has run.
        if (this.root != null) {
            this.root.setParent(null);
            this.root = null;
            if (this.ticker != null) {
                this.ticker.release();
                this.ticker = null;
            }
            if (this.scene != null) {
                this.scene.remove(this.leftTrack);
                this.leftTrack = null;
                this.scene.remove(this.rightTrack);
                this.rightTrack = null;
                this.scene.onEvent(0, 32767);
                this.scene.reset();
                this.scene.unregister();
                this.scene = null;
            }
        }
        // handleSelect sets the transition flag when the new screen has the same kind as the
        // current one. In that case the flag is cleared and the resource is kept instead of being
        // released.
        if (instance.isScreenTransitioning()) {
            instance.clearScreenTransitioning();
        }
        else {
            instance.releaseResource(this.kind);
        }
        // After this, handleKey sees null panels and skips them.
        this.content = null;
        this.leftPanel = null;
        this.rightPanel = null;
        this.leftItem = null;
        this.rightItem = null;
        this.keyController = null;
    }
    
    public void load() {
        this.resources = GameState.getInstance().loadResource(this.kind);
        // close removes this updatable again.
        GameState.getInstance().addUpdatable(this, false);
    }
    
    public void onResume() {
    }
    
    public void onShown() {
        if (this.exiting) {
            this.startExit();
        }
        else {
            this.content.requestFocus();
        }
    }
    
    void leave() {
        // savedState is copied and zeroed before close and handleAction. A changeState issued from
        // handleAction therefore starts a fresh exit instead of only replacing a target.
        GameState.getInstance().getBoard().clearSprites();
        GameState.getInstance().getBoard().reset();
        final int savedState = this.savedState;
        this.savedState = 0;
        this.close();
        GameState.getInstance().handleAction(savedState);
    }
    
    public void changeState(final int newState) {
        // With no change pending, keys are cleared and the target stored. An unbuilt scene leaves
        // at once; a built one starts the exit fade.
        if (this.savedState == 0) {
            GameState.getInstance().clearKeys();
            this.savedState = newState;
            if (this.root == null) {
                this.resolveFocus();
                GameState.getInstance().clearKeys();
                this.leave();
                return;
            }
            this.startExit();
        }
        // Later calls only replace the target. For example, changeState(1) followed by
        // changeState(86) during the fade ends in handleAction(86).
        this.savedState = newState;
    }
    
    public boolean handleKey(final int key, final boolean keyUp) {
        boolean handled = false;
        // Keys 5 and 24 map to the left panel, and 6 and 25 to the right. A panel is locked while
        // its key is held. The key counts as handled even when the panel is null or disabled.
        switch (key) {
            case 5:
            case 24: {
                if (this.leftPanel != null && this.leftPanel.enabled) {
                    this.leftPanel.setLocked(!keyUp);
                }
                handled = true;
                break;
            }
            case 6:
            case 25: {
                if (this.rightPanel != null && this.rightPanel.enabled) {
                    this.rightPanel.setLocked(!keyUp);
                }
                handled = true;
                break;
            }
        }
        return handled;
    }
    
    public boolean isHandled(final int key) {
        return false;
    }
    
    public boolean handleKeyCode(final int code) {
        // Returns false only for codes that are not listed.
        boolean handled = true;
        final GameState instance = GameState.getInstance();
        switch (code) {
            case -86:
            case -77:
            case -4:
            case -3:
            case -2:
            case 1:
            case 2:
            case 10:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 21:
            case 25:
            case 30:
            case 77:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 102:
            case 103:
            case 104:
            case 111:
            case 112:
            case 114:
            case 126:
            case 127: {
                // Each of these codes becomes the handleAction argument once the exit fade ends.
                this.changeState(code);
                break;
            }
            case 4: {
                // While paused, with no start pending and not locked, the ticker starts. onEvent
                // resends code 4 when the ticker finishes, and that call runs the selected
                // button's maxValue code.
                if (this.paused && !this.pausing && !this.locked) {
                    this.ticker.start();
                    instance.clearKeys();
                    this.pausing = true;
                    this.locked = false;
                    break;
                }
                final MenuGroup menu = (MenuGroup)this.content;
                this.handleKeyCode(menu.getButton(menu.selectedIndex).maxValue);
                break;
            }
            case 5: {
                final MenuGroup menu = (MenuGroup)this.content;
                // Sends -120 and then -122, both with 4, to the nested list of the selected
                // button.
                final ListMenu listMenu = (MenuGroup)menu.getButton(menu.selectedIndex).getChild(1);
                listMenu.handleCommand(listMenu, -120, 4);
                listMenu.handleCommand(listMenu, -122, 4);
                break;
            }
            case 6: {
                instance.clearKeys();
                // With sound on, sound 20 plays and onEvent waits 2000 ms before clearing focus.
                // With sound off, the wait is skipped.
                if (instance.isSoundOn()) {
                    instance.stopSound();
                    instance.playSound(20, true);
                    this.elapsedTime = 0;
                }
                else {
                    this.elapsedTime = 2000;
                }
                this.timing = true;
                break;
            }
            case 11: {
                // Sound is on when index 0 is selected in the first button's list. Turning it on
                // plays sound 0 straight away.
                instance.setSoundOn(((MenuGroup)((MenuGroup)this.content).getButton(0).getChild(1)).selectedIndex == 0);
                if (instance.isSoundOn()) {
                    instance.playSound(0, true);
                    break;
                }
                instance.stopSound();
                break;
            }
            case 12: {
                // Same rule for vibration on the second button. Turning it on gives a 500-unit
                // vibration.
                instance.setVibrationOn(((MenuGroup)((MenuGroup)this.content).getButton(1).getChild(1)).selectedIndex == 0);
                if (instance.isVibrationOn()) {
                    instance.vibrate(500, true);
                    break;
                }
                GameState.stopVibration();
                break;
            }
            case 13: {
                final GameBoard game = instance.getGame();
                // The score is stored under the typed name. In mode 2, the returned index is
                // reduced by 5, so index 7 becomes slot 2. Code 86 then exits through changeState.
                final int insertScore = instance.insertHighScore(((MultiTapTextInput)this.content).levelData.text, game.score, game.mode);
                int adjust;
                if (game.mode == 2) {
                    adjust = 1;
                }
                else {
                    adjust = 0;
                }
                int slot = insertScore;
                if (adjust != 0) {
                    slot = insertScore - 5;
                }
                instance.setSelectedSlot(slot);
                instance.setSettingsDirty(true);
                this.handleKeyCode(86);
                break;
            }
            case 17: {
                // Codes 17 and 88 mark settings dirty and continue as code 1; 88 first
                // reinitialises the high scores.
                instance.setSettingsDirty(true);
                this.handleKeyCode(1);
                break;
            }
            case 88: {
                instance.initHighScores();
                instance.setSettingsDirty(true);
                this.handleKeyCode(1);
                break;
            }
            case 98: {
                // Turns on tutorials 0 and 1, then continues as code 1.
                for (int i = 0; i < 2; ++i) {
                    instance.setTutorialOn(i, true);
                }
                this.handleKeyCode(1);
                break;
            }
            case 99: {
                // restart the current level
                final LevelScreen levelScreen = (LevelScreen)this;
                // This branch casts the screen to LevelScreen, so code 99 is meaningful only on
                // that screen.
                final GameState instance2 = GameState.getInstance();
                final GameBoard game = instance2.getGame();
                // The tutorial for the current mode is stored at index mode - 1.
                instance2.setTutorialOn(game.mode - 1, false);
                levelScreen.containerLabel.setSize(levelScreen.containerLabel.boxWidth, levelScreen.hudLabel.boxHeight);
                levelScreen.containerLabel.setPosition((short)levelScreen.textX, (short)levelScreen.textY);
                levelScreen.hudLabel.setPosition((short)0, (short)0);
                final GameBoard gameBoard = game;
                final int zero = 0;
                game.cascadeTotal = zero;
                gameBoard.longestRun = zero;
                game.matchCount = zero;
                // The counters are reset even while the board is dealt or in state 0. Only the
                // rest of the restart is skipped.
                if (game.isIntroPlaying()) {
                    break;
                }
                if (game.state == 0) {
                    break;
                }
                game.view.stopAll();
                game.view.handleEvent(10);
                levelScreen.demoMode = false;
                // New random seed in the range 0 to 32767.
                game.rng.seed = MathUtil.randomShort((short)0, (short)32767);
                levelScreen.tutorialPanel.setVisible(false);
                instance2.getProgress().paused = false;
                // Progress is reset unpaused and then paused again.
                instance2.getProgress().reset(game.mode, 1);
                instance2.getProgress().paused = true;
                game.score = 0;
                levelScreen.showBanner2(true);
                levelScreen.cursorTile.updateFocus(false);
                levelScreen.cursorTile.setCell(4, 3);
                game.enabled = false;
                game.swapState = -1;
                game.resetBoard();
                final FlightScreen screen = levelScreen;
                // Soft-key labels come from resource 6. The right panel gets maxValue 18, so
                // activating it sends code 18 to changeState. The left gets 0, which falls to the
                // default case and is not handled.
                final ObjectReader resourceOrLoad = GameState.getInstance().loadResource((byte)6);
                screen.leftPanel.maxValue = 0;
                screen.setIconData(24, (ByteString)resourceOrLoad.getSlot(18));
                screen.rightPanel.maxValue = 18;
                screen.setIconData(25, (ByteString)resourceOrLoad.getSlot(17));
                break;
            }
            case 100: {
                this.handleKeyCode(2);
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }
    
    public boolean handleSelect(final Widget sceneNode, final int event, final int param) {
        // Unless param is -2, the transition flag records whether this screen's kind matches the
        // current screen's kind.
        if (param != -2) {
            final FlightScreen flightScreen;
            if ((flightScreen = (FlightScreen)GameState.getInstance().getCurrentScreen()) != null) {
                GameState.getInstance().setScreenTransitioning(this.kind == flightScreen.kind);
            }
        }
        // For param 24 or a kind below -1, focus is resolved and keys cleared instead of loading,
        // and a negative kind is made positive, for example -13 becomes 13. Both paths report the
        // event as handled.
        if (param == 24 || this.kind < -1) {
            this.resolveFocus();
            GameState.getInstance().clearKeys();
            if (this.kind < -1) {
                this.kind = (byte)(-this.kind);
            }
        }
        else {
            if (this.skipPrompt && param == 0) {
                this.forwardEvent(sceneNode, event, param);
            }
            else {
                this.load();
            }
            return true;
        }
        return true;
    }
    
    public boolean handleActivate(final Widget sceneNode, final int param) {
        // Only param 0 activates. The item's maxValue is run as a key code.
        if (param == 0) {
            this.handleKeyCode(((SettingsItem)sceneNode).maxValue);
            return true;
        }
        return false;
    }
    
    private boolean onTextChanged(final MultiTapTextInput multiTapTextInput) {
        // For kind 18, an empty name hides the left panel, uses slot 4 for the right label and
        // blanks the left. Typed text shows the left panel with slot 5 and uses slot 6 on the
        // right. The ticker box matches the text width.
        if (this.kind == 18) {
            if (multiTapTextInput.levelData.text.isEmpty()) {
                final ByteString rightLabel = (ByteString)this.resources.getSlot(4);
                this.leftPanel.setVisible(false);
                this.setIconData(25, new ByteString(rightLabel));
                this.setIconData(24, new ByteString());
            }
            else {
                final ByteString rightLabel = (ByteString)this.resources.getSlot(6);
                this.leftPanel.setVisible(true);
                this.setIconData(25, new ByteString(rightLabel));
                this.setIconData(24, new ByteString((ByteString)this.resources.getSlot(5)));
            }
            this.ticker.placeBoxes(this.content, null, multiTapTextInput.levelData.style.measureRange(multiTapTextInput.levelData.text, 0, StringBytes.cstrLength(multiTapTextInput.levelData.text.bytes), false), -1, true);
        }
        else {
            // On other screens, only inputs inside items of type 8, 18 or 19 are laid out. The
            // width is clamped to the input's box, and the call always returns false.
            if (!(multiTapTextInput.parent instanceof SettingsItem) || (((SettingsItem)multiTapTextInput.parent).anchorY != 8 && ((SettingsItem)multiTapTextInput.parent).anchorY != 18 && ((SettingsItem)multiTapTextInput.parent).anchorY != 19)) {
                return false;
            }
            final ByteString text = multiTapTextInput.levelData.text;
            this.setCursorAnim(!text.isEmpty());
            int width = multiTapTextInput.levelData.style.measureRange(text, 0, StringBytes.cstrLength(text.bytes), false);
            if (width > multiTapTextInput.boxWidth) {
                width = multiTapTextInput.boxWidth;
            }
            this.ticker.placeBoxes(multiTapTextInput, null, width, -1, true);
        }
        return false;
    }
    
    private void updateItem(final SettingsItem settingsItem, final boolean enabled, final boolean selected, final int type) {
        // Resource 3 supplies the styles: slot 1 normal, slot 2 selected, slot 3 disabled.
        final ObjectReader resourceOrLoad = GameState.getInstance().loadResource((byte)3);
        final TextLayout normalStyle = (TextLayout)resourceOrLoad.getSlot(1);
        // Types 5, 6, 13 and 14 keep their enabled state and instead swap the label style. Type 13
        // also shows or hides its arrow buttons.
        if (type != 6 && type != 5 && type != 13 && type != 14) {
            settingsItem.setEnabled(enabled);
        }
        else {
            final TextLayout disabledStyle = (TextLayout)resourceOrLoad.getSlot(3);
            ((WrappedText)settingsItem.getChild(0)).setStyle(enabled ? normalStyle : disabledStyle);
            if (type == 13) {
                final MenuGroup menu = (MenuGroup)settingsItem.getChild(1);
                if (menu instanceof MenuGroup) {
                    menu.downButton.setVisible(enabled);
                    menu.upButton.setVisible(enabled);
                }
            }
        }
        // The remaining styling applies only to enabled items.
        if (enabled) {
            final TextLayout selectedStyle = (TextLayout)resourceOrLoad.getSlot(2);
            if (type == 1 || type == 5 || type == 0 || type == 8 || type == 6 || type == 13 || type == 14 || type == 15 || type == 10) {
                ((WrappedText)settingsItem.getChild(0)).setStyle(selected ? selectedStyle : normalStyle);
            }
            // A selected type-9 item shows frame 1 and its delegate, reselecting entry 0 if the
            // delegate is a menu. A deselected one shows frame 0 and hides the delegate.
            if (type == 9) {
                final SelectionCursor selectionCursor = (SelectionCursor)settingsItem.getChild(0);
                if (selected) {
                    selectionCursor.setFrameIndex(1);
                    if (settingsItem.getDelegate() instanceof MenuGroup) {
                        ((MenuGroup)settingsItem.getDelegate()).select(0, false);
                    }
                }
                else {
                    selectionCursor.setFrameIndex(0);
                }
                settingsItem.getDelegate().setVisible(selected);
            }
            if (type == 0) {
                ((SelectionCursor)settingsItem.getChild(1)).setVisible(selected);
            }
            if (type == 7) {
                settingsItem.getDelegate().setVisible(selected);
            }
            // A selected type 6 or 13 item gets ticker boxes around its label. On kind-14 screens
            // the boxes are not centred, and an anchorY-13 item is offset by its widest entry plus
            // 26 and anchored to the up button.
            if ((type == 6 || type == 13) && selected) {
                this.ensureTicker();
                int offset = -1;
                final WrappedText wrappedText = (WrappedText)settingsItem.getChild(0);
                final int measure = wrappedText.style.measure(wrappedText.text);
                boolean centered = true;
                Widget sceneNode = null;
                if (this.kind == 14) {
                    if (settingsItem.anchorY == 13) {
                        final MenuGroup menu = (MenuGroup)settingsItem.getChild(1);
                        offset = measureWidth(menu) + 26;
                        centered = false;
                        sceneNode = menu.upButton;
                    }
                    else {
                        centered = false;
                    }
                }
                this.ticker.placeBoxes(wrappedText, sceneNode, measure, offset, centered);
            }
            if (type == 8) {
                final MultiTapTextInput multiTapTextInput = (MultiTapTextInput)settingsItem.getChild(1);
                multiTapTextInput.levelData.setStyle(selected ? selectedStyle : normalStyle);
                final ByteString text = multiTapTextInput.levelData.text;
                // On selection, the placeholder is emptied and the box gets width 1; otherwise the
                // box matches the text, clamped to the input width.
                if (selected) {
                    this.setCursorAnim(!text.isEmpty());
                    this.ensureTicker();
                    int width;
                    // the "..." placeholder is cleared once the field is selected
                    if (text.contentEquals(StringBytes.encode("..."))) {
                        multiTapTextInput.levelData.setText(StringBytes.encode(""));
                        width = 1;
                    }
                    else {
                        width = multiTapTextInput.levelData.style.measureRange(text, 0, StringBytes.cstrLength(text.bytes), false);
                        if (width > multiTapTextInput.boxWidth) {
                            width = multiTapTextInput.boxWidth;
                        }
                    }
                    this.ticker.placeBoxes(settingsItem.getChild(1), null, width, -1, true);
                }
                else if (text.isEmpty()) {
                    multiTapTextInput.levelData.setText(StringBytes.encode("..."));
                }
                // The edit buffer is resynced to the shown text, and the cursor goes to its end.
                multiTapTextInput.textBuffer.assign(multiTapTextInput.levelData.text);
                multiTapTextInput.cursor = StringBytes.cstrLength(multiTapTextInput.textBuffer.bytes);
                multiTapTextInput.refreshText();
                multiTapTextInput.commit(0);
            }
        }
    }
    
    public void flushSettings() {
        final GameState instance = GameState.getInstance();
        // Each store is written only when its dirty flag is set, and the flag is then cleared.
        if (instance.isSettingsDirty()) {
            instance.saveSettings();
            instance.setSettingsDirty(false);
        }
        if (instance.isGameDirty()) {
            instance.saveGame();
            instance.setGameDirty(false);
        }
    }
    
    private void startExit() {
        // exiting is set first. If the entry is still running, onShown calls this again once the
        // entry completes.
        this.exiting = true;
        if (this.running) {
            return;
        }
        final GameState instance = GameState.getInstance();
        if (this.kind == 11) {
            final GameBoard game = instance.getGame();
            int transition;
            if (game.mode == 3) {
                transition = 5;
            }
            else {
                transition = 3;
            }
            // Kind 11 exits with transition 5 in game mode 3 and 3 otherwise; other kinds use -1.
            this.keyController.setState(1, transition);
        }
        else {
            this.keyController.setState(1, -1);
        }
        this.startFade(true);
    }
    
    public final void startFade(final boolean finished) {
        // Exit moves the scene to -1 in 16-bit fixed point and sets its time to 200. Entry moves
        // it to +1.
        if (finished) {
            this.scene.setPosition(FixedPoint.fromInt(-1, 16));
            final ObjectGroup scene = this.scene;
            final int duration = 200;
            scene.time = duration;
        }
        else {
            this.scene.setPosition(FixedPoint.fromInt(1, 16));
        }
        this.fadeTimer = 0;
        this.scene.finished = false;
        this.fading = true;
    }
    
    private void updateFade(final int delta) {
        if (this.fading) {
            // The fade ends once at least 200 ms of deltas have accumulated since startFade.
            this.fadeTimer += delta;
            if (this.fadeTimer >= 200) {
                this.fading = false;
            }
        }
    }
    
    final void setCursorAnim(final boolean hasText) {
        // Skipped until setupScene has set rightItem. The right label uses resource 7 slot 10 when
        // there is text and slot 6 when the field is empty.
        if (this.rightItem != null) {
            final ObjectReader resourceOrLoad = GameState.getInstance().loadResource((byte)7);
            if (hasText) {
                this.setIconData(25, new ByteString((ByteString)resourceOrLoad.getSlot(10)));
            }
            else {
                this.setIconData(25, new ByteString((ByteString)resourceOrLoad.getSlot(6)));
            }
        }
    }
    
    public final void ensureTicker() {
        // Created once per scene and kept until close. It is inserted after the footer sprite in
        // the draw order.
        if (this.ticker == null) {
            this.ticker = new GameScene(-1);
            this.ticker.setParent(this.root);
            this.ticker.insertAfter(GameState.getInstance().getSettings().footerSprite);
        }
    }
    
    public final void setIconData(final int panel, final ByteString byteString) {
        // 25 selects the right label; any other value selects the left.
        if (panel == 25) {
            this.rightItem.setText(byteString);
        }
        else {
            this.leftItem.setText(byteString);
        }
    }
    
    public final void setPanelItem(final int panel, final ByteString byteString, final int command) {
        final ByteString text = new ByteString();
        // Command 0 hides the panel and empties its text. The command is stored as a byte
        // maxValue, which handleActivate later runs as a key code; values above 127 wrap, for
        // example 200 becomes -56.
        final boolean visible = command != 0;
        if (visible) {
            text.assign(byteString);
        }
        this.setIconData(panel, text);
        if (panel == 24) {
            this.leftPanel.setVisible(visible);
            this.leftPanel.maxValue = (byte)command;
        }
        else {
            this.rightPanel.setVisible(visible);
            this.rightPanel.maxValue = (byte)command;
        }
    }
    
    public static int measureWidth(final MenuGroup menu) {
        int widest = 0;
        // Widest label width over itemCount buttons; an empty menu gives 0.
        for (int i = 0; i < menu.itemCount; ++i) {
            final WrappedText label = (WrappedText)menu.getButton(i).getChild(0);
            final int measure = label.style.measure(label.text);
            if (measure > widest) {
                widest = measure;
            }
        }
        return widest;
    }
    
    public static int layoutItems(final MenuGroup menu, final int left, final int right, final int unused) {
        // For example, left 100 and right 200 give leftX = 50 - 13 = 37 and rightX = 37 + 100 + 16
        // = 153, and the call returns 126.
        final int leftX = (right - left) / 2 - 10 - 3;
        final int rightX = leftX + left + 6 + 10;
        menu.upButton.setPosition((short)leftX, ((SettingsItem)menu.upButton).boxY);
        menu.downButton.setPosition((short)rightX, ((SettingsItem)menu.downButton).boxY);
        return left + 26;
    }
}
