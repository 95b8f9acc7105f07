/*
 * Acts as the game's root screen and shared context. The constructor opens packages, restores
 * settings and the ten high-score entries from the settings record store, and maps sound slots.
 * When any save store is missing or unreadable, it recreates the save stores instead. It then
 * opens the first screen through handleAction, which turns numeric action ids into screen pushes,
 * game starts and saves. Other screens pull packages through getResource, which opens and caches
 * them on demand. Frame steps arrive through onEvent and are split between a real-time scheduler
 * and a lag-adjusted game scheduler, while saveIfNeeded writes settings and the running game back
 * only when their dirty flags are set.
 */
package ca.lanredex.flight;

public final class GameState extends FocusManager {
    /**
     * Set only by action 86 when activation is missing, just before the license prompt opens;
     * nothing in this class clears it.
     */
    public static boolean isexit = false;
    /**
     * Cleared at the start of every handleAction call and set again only by action 87.
     */
    public static boolean ismenu = false;

    /**
     * Thirty sound slots indexed by the ids playSound takes; the constructor fills them from
     * packages 22 and 23 and leaves slots 5, 11 and 13 to 18 null, so playSound returns false for
     * those ids.
     */
    private StateHolder[] sounds;
    private MediaSlot player;
    private boolean musicPlaying;
    /**
     * Input-queue time at which sound 1 started; playSound compares it with the current time to
     * end the 39000-unit block on other sounds.
     */
    private int musicStartTime;
    private boolean soundOn;
    private boolean vibrationOn;
    /**
     * Two tutorial flags, saved as two bytes right after the vibration flag in the settings file.
     */
    private boolean[] tutorialOn;
    private boolean saveFilesPresent;
    private boolean settingsDirty;
    private boolean gameDirty;
    /**
     * Slot of the last game started (1 or 2 through handleAction), -1 until one is; stored as the
     * last byte of the settings file.
     */
    private int gameType;
    private int selectedSlot;
    private boolean defaultScores;
    /**
     * Two tables of five scores: entries 0 to 4 form table 1 and 5 to 9 table 2, each kept highest
     * first by insertHighScore; names holds the matching player names at the same indexes.
     */
    private int[] scores;

    private ByteString[] names;
    private DataLoader loader;
    /**
     * Opened packages indexed by resource id; getResource fills an entry and releaseResource
     * clears it.
     */
    private ObjectReader[] includes;
    private SceneController settings;
    private Gauge progress;
    private EffectPool board;

    private GameBoard currentGame;
    private boolean screenTransitioning;
    private ObjectGroup gameScheduler;
    private ObjectGroup realTimeScheduler;
    /**
     * Time owed to the game scheduler after long frames; onEvent adds to it and hands it back in
     * slices of at most 50.
     */
    private int lagTime;
    private boolean paused;

    /**
     * Valid only once this object is installed as J2MEApp.context.screen.
     */
    public static GameState getInstance() {
        return (GameState) J2MEApp.context.screen;
    }

    public GameState() {
        this.sounds = new StateHolder[30];
        this.tutorialOn = new boolean[2];
        this.scores = new int[10];
        this.names = new ByteString[10];

        for (int i = 0; i < 10; i++) {
            this.names[i] = new ByteString();
        }

        this.includes = new ObjectReader[25];
        this.soundOn = true;
        this.vibrationOn = true;
        this.saveFilesPresent = true;
        this.gameType = -1;
        this.selectedSlot = -1;
        this.defaultScores = true;
        // The loader opens every package that getResource requests by id.
        this.loader = new DataLoader(new ByteString().assign(StringBytes.encode("Bejeweled")));
        for (int i2 = 0; i2 < 2; i2++) {
            this.tutorialOn[i2] = true;
        }

        this.setSlot(5, 24);

        this.gameScheduler = new ObjectGroup();
        this.realTimeScheduler = new ObjectGroup();

        // This registration and the cast used for the board setup below both go through
        // J2MEApp.context.screen, which must already hold a GameState when this constructor runs.
        J2MEApp.context.screen.inputQueue.add(this);
        // Defaults go in first, so they remain whenever the saved settings are not read.
        initHighScores();

        this.board = new EffectPool();
        ObjectReader board_res = ((GameState) J2MEApp.context.screen).getResource((byte) 4, false);

        // The board's two image tables come from slots 0 and 1 of package 4.
        for (int i3 = 0; i3 < 2; i3++) {
            this.board.imageTable[i3] = (AnimationFrames) board_res.getSlot(i3 + 0);
        }
        J2MEApp.context.screen.inputQueue.add(this.board);

        // The settings store and both game slots must all exist; if any is missing, resetSaveFile
        // rewrites them with defaults and saveFilesPresent becomes false, so the load below is
        // skipped.
        boolean found_save = true;
        for (int i4 = 0; i4 < 3; i4++) {
            ByteString file = getSaveFile((byte) i4);
            if (!RecordStoreUtil.recordStoreExists(file)) {
                found_save = false;
                break;
            }
        }

        if (found_save == false) {
            resetSaveFile();
            this.saveFilesPresent = false;
        }

        // context.score is seeded with the low 32 bits of the current time in milliseconds.
        J2MEApp.context.score = (int) System.currentTimeMillis();

        // Enable vibration
        Vibrator vibrator = Vibrator.getInstance();
        if (!vibrator.enabled) {
            vibrator.enabled = true;
        }

        if (this.saveFilesPresent) {
            ByteStream reader = new ByteStream(getSaveFile((byte) 0), (byte) 0);
            boolean saving_ok = false;

            if (reader.valid) {
                boolean saving_id_ok = false;

                // The stored id must equal this device's id as an int, or -1 when the device
                // reports the text NULL; together with version byte 2 this decides whether the
                // rest of the file is read.
                if (!FocusManager.getDeviceId().contentEquals(StringBytes.encode("NULL"))) {
                    if (reader.readInt() == FocusManager.getDeviceId().toInt()) {
                        saving_id_ok = true;
                    }
                } else {
                    if (reader.readInt() == -1) {
                        saving_id_ok = true;
                    }
                }

                if (saving_id_ok && reader.readByte() == 2) {
                    saving_ok = true;
                }

                if (saving_ok) {
                    this.soundOn = reader.readByte() == 1;
                    this.vibrationOn = reader.readByte() == 1;

                    for (int i5 = 0; i5 < 2; i5++) {
                        this.tutorialOn[i5] = reader.readByte() == 1;
                    }

                    // Each entry is an int score, a short length and that many name bytes, copied
                    // straight from the reader's buffer and given a zero terminator; a length of 0
                    // leaves a name holding only the terminator.
                    for (int i6 = 0; i6 < 10; i6++) {
                        this.scores[i6] = reader.readInt();
                        ByteString name = this.names[i6];
                        short len = reader.readShort();
                        byte[] bytes = new byte[len + 1];
                        if (len != 0) {
                            System.arraycopy(reader.data, reader.position, bytes, 0, len);
                            reader.position += len;
                        }
                        bytes[len] = 0;
                        name.assign(new ByteString(bytes));
                    }
                    this.gameType = reader.readByte();
                }
            }
            reader.close();

            // A file with a wrong id or version, or a stream that did not open, is replaced by
            // resetSaveFile, which writes the default values still held since nothing was read.
            if (!saving_ok) {
                resetSaveFile();
            }
        }

        this.player = GameController.getInstance().players[0];

        for (int i7 = 0; i7 < this.sounds.length; i7++) {
            this.sounds[i7] = null;
        }

        // Slot 1 comes from package 23 and is the one playSound treats as music; the others come
        // from package 22, with pack entry 1 shared by slots 0 and 6.
        this.sounds[1] = (StateHolder) getResource((byte) 23, false).getSlot(0);

        ObjectReader packs = getResource((byte) 22, false);
        this.sounds[0] = (StateHolder) packs.getSlot(1);
        this.sounds[2] = (StateHolder) packs.getSlot(0);
        this.sounds[3] = (StateHolder) packs.getSlot(9);
        this.sounds[4] = (StateHolder) packs.getSlot(8);
        this.sounds[6] = (StateHolder) packs.getSlot(1);
        this.sounds[7] = (StateHolder) packs.getSlot(2);
        this.sounds[8] = (StateHolder) packs.getSlot(3);
        this.sounds[9] = (StateHolder) packs.getSlot(4);
        this.sounds[10] = (StateHolder) packs.getSlot(5);
        this.sounds[12] = (StateHolder) packs.getSlot(6);
        this.sounds[19] = (StateHolder) packs.getSlot(11);
        this.sounds[20] = (StateHolder) packs.getSlot(12);
        this.sounds[24] = (StateHolder) packs.getSlot(15);
        this.sounds[25] = (StateHolder) packs.getSlot(16);
        this.sounds[26] = (StateHolder) packs.getSlot(17);
        this.sounds[27] = (StateHolder) packs.getSlot(18);
        this.sounds[28] = (StateHolder) packs.getSlot(7);
        this.sounds[29] = (StateHolder) packs.getSlot(19);
        this.sounds[22] = (StateHolder) packs.getSlot(13);
        this.sounds[21] = (StateHolder) packs.getSlot(14);
        this.sounds[23] = (StateHolder) packs.getSlot(10);

        // Action -1 turns sound off, closes any open screens and pushes the FlightScreen of kind
        // 24.
        handleAction(-1);

        this.progress = new Gauge();
    }

    public final void onResume() {
        // Zeroing lagTime keeps time banked before the pause from being replayed through the game
        // scheduler.
        this.lagTime = 0;
        FlightScreen cur = (FlightScreen) this.pendingEvent;
        if (cur != null) {
            cur.onResume();
        }
    }

    public final void shutdown() {
        if (this.player != null) {
            this.player.setMediaSource((StateHolder) null);
        }
        GameController.getInstance().tick();
    }

    public final boolean isActive() {
        return this.state != 0;
    }

    public final void onEvent(int x, int y) {
        // The real-time scheduler always gets the raw step; only the game scheduler gets a
        // lag-adjusted one.
        this.realTimeScheduler.onEvent(x, y);
        if (y < 400) {
            // Catch up on time lost in long frames, at most 50 ms per update
            int extra = 0;
            if (this.lagTime > 50) {
                this.lagTime -= 50;
                extra = 50;
            } else {
                int i = this.lagTime;
                this.lagTime = 0;
                extra = i;
            }
            this.gameScheduler.onEvent(x, y + extra);
            return;
        }
        // A step of 400 or more is clamped to 200 for the game scheduler, and while the game's
        // state is 1 half of the excess over 200 is banked. Example: y = 600 banks 200, which the
        // next four short steps repay at 50 each.
        if (this.currentGame != null && this.currentGame.state == 1) {
            this.lagTime += (y - 200) >> 1;
        }
        this.gameScheduler.onEvent(x, 200);
    }

    public final void addUpdatable(Subscriber event, boolean isLeft) {
        // True puts the subscriber on the game scheduler, which is clamped and lag-adjusted; false
        // puts it on the real-time scheduler.
        if (isLeft) {
            this.gameScheduler.add(event);
        } else {
            this.realTimeScheduler.add(event);
        }
    }

    public final void removeUpdatable(Subscriber event, boolean isLeft) {
        if (isLeft) {
            this.gameScheduler.remove(event);
        } else {
            this.realTimeScheduler.remove(event);
        }
    }

    public final void resetLag() {
        this.lagTime = 0;
    }

    public final void render(TileRenderer graphics) {
        // Board sprites are drawn over the inherited drawing; nothing is added while the board is
        // paused or has no active sprites.
        super.render(graphics);

        if (this.board != null) {
            EffectPool b = this.board;
            if (!b.paused && b.activeSprites > 0) {
                // Every one of the 165 slots is checked; a slot is drawn when its type is not -1,
                // its maxValue is at most 0 and its box at (timer, phase) with width and height
                // kind overlaps the clip, using frame target, or frame 0 when target is -1.
                for (int i = 0; i < 165; i++) {
                    boolean gem_ready = b.sprites[i].type != -1 && b.sprites[i].maxValue <= 0;
                    if (gem_ready) {
                        EffectSlot entry = b.sprites[i];
                        int s = 0;

                        if (ShortRect.overlaps(graphics.clipX, graphics.clipY, graphics.clipWidth, graphics.clipHeight,
                                entry.timer, entry.phase, entry.kind, entry.kind)) {
                            if (entry.target != -1) {
                                s = entry.target;
                            }
                            AnimationFrames sprite = entry.owner;
                            sprite.configure(s, graphics, entry.timer, entry.phase, entry.kind, entry.kind, false, false);
                        }
                    }
                }
            }
        }
    }

    public static ByteString getSaveFile(byte save_id) {
        ByteString path = new ByteString(new ByteString());
        // Id 0 names the settings store and ids 1 and 2 the two game slots; any other id appends
        // nothing to the path.
        switch (save_id) {
            case 0:
                path.append(StringBytes.encode("app.bin"));
                break;
            case 1:
                path.append(StringBytes.encode("n.bin"));
                break;
            case 2:
                path.append(StringBytes.encode("t.bin"));
                break;
        }
        return path;
    }

    public final void saveIfNeeded() {
        // Each save runs only when its flag is set; saveSettings clears settingsDirty, while
        // saveGame leaves gameDirty as it is.
        if (this.gameDirty) {
            saveGame();
        }
        if (this.settingsDirty) {
            saveSettings();
        }
    }

    public final void saveGame() {
        // Nothing is written without a live game that is not over and whose mode is not 3, nor
        // when TrialScreen2 reports no activation; the game's mode picks the store, so modes 1 and
        // 2 select the two game slots.
        if (this.currentGame != null && !this.currentGame.gameOver && this.currentGame.mode != 3) {
            GameBoard game = this.currentGame;
            System.out.println("save game ");
            if (TrialScreen2.instance.isActivated2()) {
                if (game.view != null && game.view.activeCell == 3) {
                    game.view.stopAll();
                }
                GameState gs = getInstance();
                ByteStream writer = new ByteStream(getSaveFile((byte) game.mode), (byte) 1);
                // Layout: eight header bytes, the 64 tiles, four ints, the gauge's state and mode
                // bytes, then three values through setLimit, the same shape resetSaveFile writes.
                // The first byte is the waiting flag, and handleAction treats 0 there as a game
                // that can be resumed.
                writer.writeByte((byte) (game.waiting ? 1 : 0));
                writer.writeByte((byte) (game.cheatMode ? 1 : 0));
                writer.writeByte((byte) game.mode);
                writer.writeByte((byte) game.selectedTile);
                writer.writeByte((byte) game.level);
                writer.writeByte((byte) game.longestRun);
                writer.writeByte((byte) game.swapPair[0]);
                writer.writeByte((byte) game.swapPair[1]);
                for (int i = 0; i < 64; i++) {
                    writer.writeByte((byte) game.tiles[i]);
                }
                writer.writeInt(game.comboCount);
                writer.writeInt(game.matchCount);
                writer.writeInt(game.cascadeTotal);
                writer.writeInt(game.score);
                Gauge prog = gs.progress;
                writer.writeByte((byte) prog.state);
                writer.writeByte((byte) prog.mode);
                writer.setLimit((short) prog.maxValue);
                writer.setLimit((short) prog.elapsed);
                writer.setLimit((short) prog.position);
                writer.close();
            }
        }
    }

    public final void saveSettings() {
        if (this.settingsDirty) {
            // Same order the constructor reads back: device id or -1, version byte 2, sound,
            // vibration, two tutorial bytes, ten score entries, then gameType.
            ByteStream writer = new ByteStream(getSaveFile((byte) 0), (byte) 1);
            if (!FocusManager.getDeviceId().contentEquals(StringBytes.encode("NULL"))) {
                writer.writeInt(FocusManager.getDeviceId().toInt());
            } else {
                writer.writeInt(-1);
            }
            writer.writeByte((byte) 2); // SAVING_VERSION
            writer.writeByte((byte) (this.soundOn ? 1 : 0));
            writer.writeByte((byte) (this.vibrationOn ? 1 : 0));
            for (int i = 0; i < 2; i++) {
                writer.writeByte((byte) (this.tutorialOn[i] ? 1 : 0));
            }
            for (int i2 = 0; i2 < 10; i2++) {
                writer.writeInt(this.scores[i2]);
                ByteString name = this.names[i2];
                // Each name's length counts bytes up to its zero terminator and is written before
                // the name bytes, so the loader can size its copy; the terminator is not stored.
                int len = StringBytes.cstrLength(name.bytes);
                writer.setLimit((short) len);
                if (len != 0) {
                    writer.readBytes(name.bytes, len);
                }
            }
            writer.writeByte((byte) this.gameType);
            writer.close();
            this.settingsDirty = false;
        }
    }

    private static void clearSlot(int slot) {
        // Only a leading byte 1 is written, which actions 80 and 83 read as nothing to resume; the
        // stream is closed even when it did not open.
        ByteStream writer = new ByteStream(getSaveFile((byte) slot), (byte) 1);
        if (writer.valid) {
            writer.writeByte((byte) 1);
        }
        writer.close();
    }

    public final void setSettingsDirty(boolean save_dirty) {
        this.settingsDirty = save_dirty;
    }

    public final boolean isSettingsDirty() {
        return this.settingsDirty;
    }

    public final void setGameDirty(boolean file_action_requested) {
        this.gameDirty = file_action_requested;
    }

    public final boolean isGameDirty() {
        return this.gameDirty;
    }

    public final void handleAction(int action_id) {
        FlightScreen nextScreen = null;
        // ismenu and held keys are cleared before every action, including the nested calls this
        // method makes to itself.
        ismenu = false;
        clearKeys();

        switch (action_id) {
            case -86:
            case 2:
                ismenu = false;
                closeAllScreens();
                // as 18 and 102 do when a game is left: LevelScreen.close cleared the frames it drew
                releaseGameResources();
                nextScreen = new TrialPromptScreen((byte) 13, true);
                break;

            case -78:
                NavigableScreen.goBack(action_id);
                break;

            case -4:
                nextScreen = new ResultScreen((byte) 16, 24, 25, 8, 4, 6, 1, true, 1, -4, 0);
                if (!J2MEApp.isReady()) {
                }
                break;

            case -3:
            // -2 turns sound on and -3 turns it off; this uses the settings field directly, so
            // getSettings must have created it already, and action 19 then opens the splash scene.
            case -2: {
                this.soundOn = action_id == -2;
                SceneController set = this.settings;
                set.footerSprite.setVisible(false);
                handleAction(19);
                break;
            }

            case -1:
                this.soundOn = false;
                closeAllScreens();
                nextScreen = new FlightScreen((byte) 24);
                break;

            // 17 saves settings and then falls through to the plain go-back shared with 1 and 94.
            case 17:
                saveSettings();
            case 1:
            case 94:
                NavigableScreen.goBack(0);
                break;

            case 10:
                // Its one key turns the tutorials on again and reads OK (word 4 of package 7).
                nextScreen = new ResultScreen((byte) 16, 28, 29, 4, 0, 4, 98, false, 0, 0, 0);
                break;

            case 14:
                nextScreen = new ItemMenuScreen((byte) 14);
                break;

            case 15:
                nextScreen = new FlightScreen((byte) 9);
                break;

            case 16:
                nextScreen = new FlowController((byte) 12, true);
                break;

            case 18:
                closeAllScreens();
                releaseGameResources();
                nextScreen = new TrialPromptScreen((byte) 15, true);
                break;

            case 19:
                nextScreen = new SplashScene((byte) 20);
                break;

            case 21:
                nextScreen = new ResultScreen((byte) 16, 18, 19, 8, 4, 6, 1, true, 1, 6, 1);
                break;

            // 83 checks slot 1 and 80 checks slot 2. A leading byte of 0 means a game can be
            // resumed, so a ResultScreen offers actions id+1 (new game) and id+2 (resume);
            // otherwise id+1 starts a new game at once. Example: 83 with a resumable slot offers
            // 84 and 85.
            case 80:
            case 83: {
                int slot = 2;
                if (action_id == 83) {
                    slot = 1;
                }
                boolean slot_not_empty = false;
                ByteStream reader = new ByteStream(getSaveFile((byte) slot), (byte) 0);
                if (reader.valid && reader.readByte() == 0) {
                    slot_not_empty = true;
                }
                reader.close();

                if (slot_not_empty) {
                    nextScreen = new ResultScreen((byte) 16, 22, 23, 8, 4, 6, 1, true, action_id + 1, action_id + 2, 1);
                } else {
                    handleAction(action_id + 1);
                }
                break;
            }

            case 81:
            case 82:
            case 84:
            case 85: {
                // 81 and 82 use slot 2 and need activation, otherwise only a TrialScreen is shown;
                // 84 and 85 use slot 1. 82 and 85 resume the saved game, while 81 and 84 first
                // reset the slot with clearSlot.
                if (!TrialScreen2.instance.isActivated2() && (action_id == 81 || action_id == 82)) {
                    TrialScreen prompt = new TrialScreen(81);
                    J2MEApp.instance.display.setCurrent(prompt);
                    break;
                }
                boolean resume = action_id == 82 || action_id == 85;
                int slot = 1;
                if (action_id == 82 || action_id == 81) {
                    slot = 2;
                }
                if (!resume) {
                    clearSlot(slot);
                }
                closeAllScreens();
                // Package 7 is dropped from the cache so the level screen gets a freshly opened
                // copy.
                releaseResource((byte) 7);
                startGame(slot, resume);
                nextScreen = new LevelScreen((byte) 11);
                break;
            }

            case 86:
                if (!TrialScreen2.instance.isActivated2()) {
                    isexit = true;
                    TrialScreen2.instance.licenseGuard.prompt();
                    break;
                }
                nextScreen = new HudScreen((byte) 17);
                break;

            case 87:
                ismenu = true;
                nextScreen = J2MEApp.instance.getMoreGamesMode() == 1 ?
                        new FlightScreen((byte) 8) : new ResultScreen((byte) 16, 24, 25, 8, 4, 6, 1, true, 1, -4, 0);
                break;

            case 90: {
                // currentGame must be non-null here; an unfinished game returns to the level
                // screen and a finished one goes to the stats screen.
                closeAllScreens();
                GameBoard cur_game = this.currentGame;
                if (!cur_game.gameOver) {
                    releaseResource((byte) 7);
                    nextScreen = new LevelScreen((byte) 11);
                } else {
                    nextScreen = new StatsScreen((byte) 19);
                }
                break;
            }

            case 91:
                nextScreen = new FlightScreen((byte) 18);
                break;

            case 92:
                nextScreen = new ResultScreen((byte) 16, 26, 27, 8, 4, 6, 1, true, 1, 88, 0);
                break;

            case 102:
                closeAllScreens();
                releaseGameResources();
                nextScreen = new StatsScreen((byte) 19);
                break;

            case 126:
            case 127:
                // 126 and 127 differ only in the tenth constructor argument, 91 versus 1.
                nextScreen = new ResultScreen((byte) 16, 30, 31, 8, 4, 6, 1, true, 2, action_id == 127 ? 1 : 91, 1);
                break;

            default:
                break;
        }

        // Only actions that built a screen get here; screenTransitioning becomes true when the new
        // screen's kind equals that of the screen on top, and is left unchanged when no screen is
        // on top.
        if (nextScreen != null) {
            FlightScreen curEvent = (FlightScreen) getInstance().pendingEvent;
            if (curEvent != null) {
                screenTransitioning = curEvent.kind == nextScreen.kind;
            }
            nextScreen.setParent(this);
            NavigableScreen.pushTo((byte) 2, nextScreen, -2);
        }
    }

    public final void initHighScores() {
        this.names[0].assign(StringBytes.encode("ACE"));
        this.names[1].assign(StringBytes.encode("BOLT"));
        this.names[2].assign(StringBytes.encode("COMET"));
        this.names[3].assign(StringBytes.encode("DASH"));
        this.names[4].assign(StringBytes.encode("EMBER"));
        this.names[5].assign(StringBytes.encode("FLASH"));
        this.names[6].assign(StringBytes.encode("GLOW"));
        this.names[7].assign(StringBytes.encode("HALO"));
        this.names[8].assign(StringBytes.encode("IRIS"));
        this.names[9].assign(StringBytes.encode("JADE"));

        // Both tables start with the same five scores, highest first, the order insertHighScore
        // keeps.
        this.scores[0] = 10000;
        this.scores[1] = 5500;
        this.scores[2] = 3000;
        this.scores[3] = 1500;
        this.scores[4] = 500;
        this.scores[5] = 10000;
        this.scores[6] = 5500;
        this.scores[7] = 3000;
        this.scores[8] = 1500;
        this.scores[9] = 500;

        this.defaultScores = true;
    }

    public final int getHighScore(int column, int index) {
        // column picks the entry within a table and index the table, numbered from 1; for example
        // column 3, index 2 reads entry 8.
        return this.scores[column + (index - 1) * 5];
    }

    public final ByteString getHighScoreName(int column, int index) {
        return this.names[column + (index - 1) * 5];
    }

    public final int getSelectedSlot() {
        return this.selectedSlot;
    }

    public final void setSelectedSlot(int slot) {
        this.selectedSlot = slot;
    }

    public final boolean isHighScore() {
        // A score qualifies when it reaches at least the lowest entry of the table matching the
        // game's mode, so mode 2 compares against entry 9; cheat-mode games never qualify.
        return this.currentGame.cheatMode || this.currentGame.score < this.scores[4 + (this.currentGame.mode - 1) * 5] ? false : true;
    }

    public final int insertHighScore(ByteString player_name, int score, int column) {
        ByteString temp_name = new ByteString();
        ByteString temp_name_2 = new ByteString();
        temp_name_2.assign(player_name);
        // Here column picks the table, numbered from 1, so table 2 spans entries 5 to 9.
        int start = (column - 1) * 5;
        int position = -1;
        boolean added = false;

        for (int i = start; i < start + 5; i++) {
            // The first entry not above the new score takes it, and every later entry then gets
            // the one displaced above it, so the fifth drops off. Example: 4000 into 10000, 5500,
            // 3000, 1500, 500 gives 10000, 5500, 4000, 3000, 1500 and returns 2; a score below all
            // five changes nothing and returns -1.
            if (score >= this.scores[i] || added) {
                int temp_score = this.scores[i];
                temp_name.assign(this.names[i]);
                this.scores[i] = score;
                this.names[i].assign(temp_name_2);
                score = temp_score;
                temp_name_2.assign(temp_name);
                added = true;
                this.defaultScores = false;
                if (position == -1) {
                    position = i;
                }
            }
        }
        return position;
    }

    public final boolean hasDefaultScores() {
        return this.defaultScores;
    }

    public final void endGame() {
        if (this.currentGame != null) {
            this.currentGame.destroy();
        }
        this.currentGame = null;
    }

    public final boolean playSound(int resource_id, boolean use_sound) {
        // Once 39000 time units have passed since sound 1 started, the music flag is dropped;
        // until then, or until stopSound, every call returns false without playing.
        if (this.musicPlaying && J2MEApp.context.screen.inputQueue.time - this.musicStartTime >= 39000) {
            this.musicPlaying = false;
        }
        if (use_sound && this.soundOn && !this.musicPlaying) {
            StateHolder res = this.sounds[resource_id];
            if (res != null) {
                // Only sound 1 starts that block; every sound goes through the one shared player,
                // replacing the source it held.
                if (resource_id == 1) {
                    this.musicPlaying = true;
                    this.musicStartTime = J2MEApp.context.screen.inputQueue.time;
                }
                this.player.setMediaSource(res);
                this.player.manager.play();
                return true;
            }
        }
        return false;
    }

    public final void stopSound() {
        this.musicPlaying = false;
        this.player.manager.stop();
    }

    public final MediaSlot getPlayer() {
        return this.player;
    }

    /**
     * StateHolder is always stopped, even when no vibration follows. Vibration needs both the setting
     * and force_vibration.
     */
    public final void vibrate(int type, boolean force_vibration) {
        stopSound();
        if (this.vibrationOn && force_vibration) {
            Vibrator.getInstance().vibrate(500);
        }
    }

    public static void stopVibration() {
        Vibrator.getInstance().vibrate(0);
    }

    public final ObjectReader getResource(byte resource_id, boolean sound) {
        // Each id is opened once and stays cached until releaseResource clears it; composite ids
        // are built by buildPackage, which loads their child ids through this same method.
        ObjectReader include = this.includes[resource_id];

        if (include == null) {
            switch (resource_id) {
                case 0:
                case 1:
                case 2:
                case 3:
                    include = this.loader.openStream(resource_id);
                    break;

                case 4:
                    include = this.loader.openStream(4);
                    break;

                case 5:
                    // Package 5 gathers five children, ids 2, 3, 4, 0 and 1, each opened directly
                    // by the loader.
                    include = buildPackage((int) 5, sound, 5, (byte) 2, (byte) 3, (byte) 4, (byte) 0, (byte) 1, (byte) -1);
                    break;

                case 6:
                    include = buildPackage((int) 6, sound, 1, (byte) 3, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    break;

                case 7:
                    include = buildPackage((int) 7, sound, 1, (byte) 5, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    break;

                case 8:
                case 9:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    // These ids take packages 5 and 7 as children, and 7 itself takes 5, so a
                    // first request here also opens package 5 and its five children.
                    include = buildPackage(resource_id, sound, 2, (byte) 5, (byte) 7, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    break;

                case 10:
                    include = buildPackage(resource_id, sound, 1, (byte) 5, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    break;

                case 11:
                    // Package 11 pulls in 5, 10 and 6; 10 reuses the cached 5, and 6 pulls in
                    // package 3.
                    include = buildPackage(resource_id, sound, 3, (byte) 5, (byte) 10, (byte) 6, (byte) -1, (byte) -1, (byte) -1);
                    break;

                case 12:
                    include = buildPackage(resource_id, sound, 2, (byte) 5, (byte) 7, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    break;

                case 20:
                case 21:
                    include = buildPackage(resource_id, sound, 2, (byte) 5, (byte) 0, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    break;

                case 22:
                    include = loader.openStream(22);
                    break;

                case 23:
                    include = loader.openStream(23);
                    break;

                case 24:
                    include = buildPackage(resource_id, sound, 2, (byte) 5, (byte) 0, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    break;

                default:
                    break;
            }
        }

        // A cached package is started again only when it is neither busy nor done, and every call
        // rewinds it to index 0, so callers read from its start.
        if (!include.isDone() && !include.isBusy()) {
            include.start(sound);
        }

        include.resetIndex(0);

        this.includes[resource_id] = include;

        return include;
    }

    public final void releaseResource(byte resource_id) {
        ObjectReader include = this.includes[resource_id];

        // Only packages already started, busy or done, are finished; the cache entry is cleared
        // either way, so the next getResource reopens it.
        if (include != null && (include.isBusy() || include.isDone())) {
            include.finish();
        }

        this.includes[resource_id] = null;
    }

    public final SceneController getSettings() {
        if (this.settings == null) {
            this.settings = new SceneController();
        }
        return this.settings;
    }

    public final Gauge getProgress() {
        return this.progress;
    }

    private ObjectReader buildPackage(int resource_id, boolean sound, int num_entries, byte type1, byte type2, byte type3, byte type4, byte type5, byte type6) {
        // Children are attached in list order, one per entry, up to num_entries.
        byte[] types = new byte[]{type1, type2, type3, type4, type5, -1};
        ObjectReader include = loader.openStream(resource_id);
        include.setChildCount(num_entries);
        for (int i = 0; i < num_entries; i++) {
            include.setChild(i, getResource(types[i], sound));
        }
        return include;
    }

    public final boolean isSoundOn() {
        return this.soundOn;
    }

    public final void setSoundOn(boolean enabled) {
        this.soundOn = enabled;
    }

    public final boolean isVibrationOn() {
        return this.vibrationOn;
    }

    public final void setVibrationOn(boolean enabled) {
        this.vibrationOn = enabled;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void setPaused(boolean on) {
        this.paused = on;
    }

    public final boolean isTutorialOn(int index) {
        // Indexes here count from 1, so index 1 reads flag 0.
        return this.tutorialOn[index - 1];
    }

    public final void setTutorialOn(int index, boolean enabled) {
        this.tutorialOn[index] = enabled;
        // Setting any flag other than 0 also sets flag 0 to the same value.
        if (index != 0) {
            this.tutorialOn[0] = enabled;
        }
    }

    public final EffectPool getBoard() {
        return this.board;
    }

    private void releaseGameResources() {
        // Used when leaving a game through actions -86, 2, 18 and 102.
        releaseResource((byte) 10);
        releaseResource((byte) 6);
    }

    public static void toUpperCase(ByteString str) {
        int length = StringBytes.cstrLength(str.bytes);
        // Only ASCII a to z before the zero terminator change, by subtracting 32; all other bytes
        // stay.
        for (int i = 0; i < length; i++) {
            if (str.bytes[i] >= 97 && str.bytes[i] <= 122) {
                byte b = (byte) (str.bytes[i] - 32);
                str.bytes[i] = (byte) b;
            }
        }
    }

    public static void truncateToWidth(ByteString name, int max_width, TextLayout font) {
        // Names that already fit are left unchanged.
        if (font.measure(name) > max_width) {
            int len = StringBytes.cstrLength(name.bytes);
            // Trailing spaces go first; a name that was all spaces becomes a single space.
            for (int i = len; i > 0 && name.bytes[i - 1] == 32; i--) {
                name.removeAt(i - 1);
            }
            if (name.isEmpty()) {
                name.append(StringBytes.encode(" "));
                return;
            }
            // After the dot is appended, the character just before it is removed until the name
            // measures less than max_width, then any spaces left before the dot go too. Example: a
            // too-wide MAVERICK becomes MAVER. if that is the first form narrow enough.
            name.append(StringBytes.encode("."));
            while (font.measure(name) >= max_width) {
                name.removeAt(StringBytes.cstrLength(name.bytes) - 2);
            }
            while (name.bytes[StringBytes.cstrLength(name.bytes) - 2] == 32) {
                name.removeAt(StringBytes.cstrLength(name.bytes) - 2);
            }
        }
    }

    private void startGame(int slot, boolean resume) {
        // Recording gameType marks settings dirty, so the chosen slot reaches the settings file on
        // the next save.
        this.gameType = slot;
        this.settingsDirty = true;
        this.currentGame = null;
        this.currentGame = new GameBoard(slot, true, resume);
    }

    public final GameBoard getGame() {
        return this.currentGame;
    }

    public final NavigableScreen getCurrentScreen() {
        return this.pendingEvent;
    }

    public final void setScreenTransitioning(boolean transitioning) {
        this.screenTransitioning = transitioning;
    }

    public final boolean isScreenTransitioning() {
        return this.screenTransitioning;
    }

    public final void clearScreenTransitioning() {
        this.screenTransitioning = false;
    }

    private void closeAllScreens() {
        // Loops until pendingEvent is null, so each goBack(24) call must remove a screen.
        while (this.pendingEvent != null) {
            NavigableScreen.goBack(24);
        }
    }

    private void resetSaveFile() {
        // settingsDirty is set first because saveSettings writes nothing otherwise. Both game
        // slots then get the empty-slot shape: byte 1 for nothing to resume, 71 zeros filling the
        // 72-byte header and tile block, four zero ints, then 0, 2 and three zeros for the gauge.
        this.settingsDirty = true;
        saveSettings();

        ByteStream save0 = new ByteStream(getSaveFile((byte) 2), (byte) 1);
        ByteStream save1 = new ByteStream(getSaveFile((byte) 1), (byte) 1);

        save0.writeByte((byte) 1);
        save1.writeByte((byte) 1);

        for (int i = 0; i < 71; i++) {
            save0.writeByte((byte) 0);
            save1.writeByte((byte) 0);
        }

        for (int j = 0; j < 4; j++) {
            save0.writeInt(0);
            save1.writeInt(0);
        }

        save0.writeByte((byte) 0);
        save0.writeByte((byte) 2);
        save0.setLimit((short) 0);
        save0.setLimit((short) 0);
        save0.setLimit((short) 0);

        save1.writeByte((byte) 0);
        save1.writeByte((byte) 2);
        save1.setLimit((short) 0);
        save1.setLimit((short) 0);
        save1.setLimit((short) 0);

        save0.close();
        save1.close();
    }

    public final ObjectReader loadResource(byte resource_id) {
        // Always passes true for sound, which getResource hands on to each package it starts.
        return getResource(resource_id, true);
    }
}
