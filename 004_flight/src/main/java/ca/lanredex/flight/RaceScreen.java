/*
 * Runs one round of a falling-block game on screen and keeps its HUD, piece trays and board views
 * in step with the game logic held in settings. load reads resource slots into text boxes,
 * timelines and trays, and replaces several nodes with BoundsRect wrappers so animators can move
 * them; unload reverses this. Each tick in controller states 3 to 5, handleEvent ends finished
 * timelines, steps a phase machine that decides whether logic advances, updates the views, then
 * acts on each player's event flags and clears them. startEffect and stopEffect work in pairs on
 * numbered effects: one registers a timeline and starts its counter, the other resets and
 * unregisters it. Some effects move phase to 1 until the timeline named by pendingAction finishes.
 * handleToggle tracks two groups of direction keys so that opposite presses cancel and a held key
 * repeats through idleCounter.
 */
package ca.lanredex.flight;

/**
 * Base controller code 16 is passed up. canPause returns false, so the round cannot be paused from
 * here.
 */
public final class RaceScreen extends ScreenController {
    /**
     * Set by flag 10 of player 0, or in initVisuals when a resumed state 1 session has reached its
     * time limit. While it is set, updateDanger keeps the danger look on and updateTime shows the
     * fixed text from slot 19.
     */
    private boolean reachedGoal;
    /**
     * Board views. Index 0 is player 0. Index 1 is filled for two-player sessions outside state 4:
     * in mode 4 it is the same object as index 0, otherwise a second Runner.
     */
    private Runner[] players = new Runner[2];
    private GameSession settings;
    private PieceTray leftSprite;
    private PieceTray centerSprite;
    private PieceTray rightSprite;
    private PieceTray upperSprite;
    private PieceTray lowerSprite;
    private BoundsRect frame;
    /**
     * Queue trays by side and slot. Only the first getSideCount() sides are created, so side 1
     * stays null outside mode 4.
     */
    private PieceTray[][] slotSprites = new PieceTray[2][4];
    private Widget hudLayer;
    private TextBox scoreText;
    private TextBox timeText;
    private TextBox coinText;
    private TextBox bonusText;
    private TextBox bonusLabel;
    private TextBox speedText;
    private TextBox messageText;
    private ObjectGroup hintBar;
    private TextBox lifeText;
    private TextBox lifeLabel;
    /**
     * Strings from slots 11 to 18. Entry 0 is the end-of-round text, entry 1 + settings.phase is
     * the stage text built in phase 4, and entry 6 is the side message.
     */
    private ByteString[] messageTexts = new ByteString[8];
    /**
     * Code 6 to 9 of the choice animation that handleEvent is waiting on, or 0 when none is
     * running. startEffect sets it and stopEffect clears it.
     */
    private byte pendingChoice;
    private Widget panel;
    private ObjectGroup[] choiceBars = new ObjectGroup[2];
    private ObjectGroup gaugeBar;
    private BoundsRect[] choiceFrames = new BoundsRect[2];
    private ObjectGroup[] choiceTimers = new ObjectGroup[2];
    private BoundsRect[] slotFrames = new BoundsRect[4];
    /**
     * Frame sprites for the indicator states: soundFx for player 1 and soundFxAlt for player 0. A
     * frame is set only for states below 4.
     */
    private FrameSprite soundFx;
    private FrameSprite soundFxAlt;
    private Widget effectLayer;
    /**
     * Built by replaceTimeline for effects 18 to 21, so it stays null until player 0's indicator
     * first changes. The null checks in handleEvent and unload depend on this.
     */
    private ObjectGroup bonusTimer;
    private ObjectGroup timerLimitBar;
    private ObjectGroup statusBar;
    /**
     * Loaded only in state five. Effect 32 plays sprintBar after a stage message is dismissed, and
     * effect 33 plays jumpBar between stages.
     */
    private RangedLayout sprintBar;
    private RangedLayout jumpBar;
    /**
     * Player 0's indicator state as updateIndicator last handled it; 5 means no indicator.
     * refreshQueue leaves the queue alone while this is 1.
     */
    private int lastMode;
    /**
     * Milliseconds until the held direction key repeats. A fresh press sets 300. After that runs
     * out, onSignal fires and 30 is added back, so repeats come roughly every 30 ms depending on
     * frame length.
     */
    private int idleCounter;
    /**
     * Whole-second mark the time text was last refreshed for. Starting at -1000 allows the first
     * refresh once elapsed time passes 0. It advances by only 1000 per tick, so a large jump in
     * time catches up over several ticks.
     */
    private int lastDistance;
    /**
     * Code of the direction key whose repeat is sent to player 0. It is 0 when no key is held or
     * when both groups are held together.
     */
    private int lastDirection;
    private ObjectGroup scoreBar;
    private PieceTray stateSprite;
    private Animator animator;
    /**
     * False while the intro still has to play. load derives it from settings, and effect 2 sets it
     * when the intro starts, so the intro plays at most once.
     */
    private boolean tutorialMode;
    private RangedLayout tutorialBar;
    private ObjectGroup resetBar;
    /**
     * The first time resetBar passes 401 it restarts from 0 and refreshes the level display; the
     * next time effect 24 is stopped.
     */
    private boolean resetPending;
    private ObjectGroup[] lifeBars = new ObjectGroup[3];
    /**
     * Next score at which mode 0 fires effect 25: 500, then 1000, then 5000, then further steps of
     * 5000.
     */
    private int targetScore;
    /**
     * Next line count that fires effect 27. It rises in steps of 10 past the current count.
     */
    private int targetStep;
    /**
     * Remaining time in milliseconds at which updateTime fires effect 29. Each hit lowers it by
     * 30000, down to a floor of 10999.
     */
    private int timeLimit;
    /**
     * Cleared by updateTime once remaining time is at or below 10999 ms. After that, effect 29
     * alerts stop.
     */
    private boolean timeBonusActive;
    /**
     * Timeline whose signed position sets the rotation speed. updateLevel sets its size from the
     * level, and setDanger sets its sign.
     */
    private ObjectGroup rotationBar;
    /**
     * Wrappers for tile nodes 136 to 141, so the animators in slots 130 to 135 move the whole
     * group. unload puts the nodes back.
     */
    private BoundsRect[] tileFrames = new BoundsRect[6];
    /**
     * Side whose queue refreshQueue rebuilt most recently. Effect 3 and the side-bar effect that
     * follows it (4 or 5) act on this side.
     */
    private byte activeSide;
    private ObjectGroup penaltyBar;
    private ObjectGroup[] sideBars = new ObjectGroup[2];
    private Widget[] sideLayers = new Widget[2];
    private ObjectGroup warningBar;
    private ObjectGroup heatBar;
    private ObjectGroup coolBar;
    /**
     * Mode 4 side swing state. heatActive is set when a stage ends and switches the swing to its
     * end version. heatReady records whether the first swing, which starts from the middle (825),
     * has run. heatDirectionUp says which side is faced.
     */
    private boolean heatActive;
    private boolean heatReady;
    private boolean heatDirectionUp;
    /**
     * Tier last announced by switchSide with a banner.
     */
    private int lastLevel;
    /**
     * Effect code (2, 12, 13, 32 or 33) whose timeline handleEvent watches. Phase 1 holds play
     * until this returns to 0.
     */
    private byte pendingAction;
    private TextBox hintText;
    /**
     * Phase machine state stepped in handleEvent: 0 start, 1 waiting on pendingAction, 3 play, 4
     * build the stage message, 5 go to the next stage, 6 close, 7 message shown until command 2.
     */
    private byte phase;
    /** Set once the screen starts closing (phase 6). */
    private boolean closing;
    /**
     * Whether each side currently shows the danger look, so setDanger runs only when the look
     * changes.
     */
    private boolean[] sideLocked = new boolean[2];
    private ObjectGroup startBar;
    private ObjectGroup extraBar;
    private ObjectGroup extraBar2;
    /**
     * Milliseconds before the phase machine steps again. It is set to 1000 or 3000 when a stage or
     * the round ends.
     */
    private int delayTimer;
    /**
     * Held state of the two direction key groups (3/11 and 4/13), used to cancel opposite presses.
     */
    private boolean[] keyHeld = new boolean[2];
    /**
     * Set when flag 11 fires, so the next flag 15 skips its clear sound once.
     */
    private boolean skipNext;
    /**
     * A side message deferred by switchSide until the banner timeline doneBar finishes.
     */
    private boolean hintPending;
    /**
     * Banner timelines. doneBar times the banner. finishBar is the body animation, loaded from
     * slot 200 or 201 by effects 35 and 36. finishFrame wraps node 185 so that slots 198 and 199
     * can animate it.
     */
    private ObjectGroup doneBar;
    private BoundsRect finishFrame;
    private ObjectGroup finishBar;

    /**
     * Only sets defaults; the resources are wired up in load.
     */
    public RaceScreen(byte type, GameSession settings) {
        super((byte) 16);
        this.settings = settings;
        this.pendingChoice = 0;
        this.lastMode = 5;
        this.idleCounter = 300;
        this.lastDistance = -1000;
        this.lastDirection = 0;
        this.targetScore = 500;
        this.targetStep = 10;
        this.timeLimit = 90000;
        this.activeSide = 0;
        this.heatDirectionUp = true;
        this.pendingAction = 0;
        this.phase = 0;

        for (int i = 0; i < 2; ++i) {
            this.sideLocked[i] = false;
        }

        // Outside state five the session state restarts at 0 for every new screen.
        if (!this.settings.isStateFive()) {
            this.settings.state = 0;
        }

        for (int i = 0; i < 2; ++i) {
            this.keyHeld[i] = false;
        }
    }

    /**
     * Before the engine has started, exit goes through handleCommand(21), which becomes command 36
     * while the screen is in phase 6.
     */
    public final void onExit() {
        if (!TetrisGameScreen.getInstance().isStarted()) {
            this.handleCommand(21);
        } else {
            super.onExit();
        }
    }

    /** The round has no world root or menu timelines: entries 4 and 6..8 are its own. */
    public final boolean isTwoPart() {
        return false;
    }

    /**
     * Order matters here: tutorialMode is decided before setupCounter and the tray animators read
     * it, and statusBar is fetched before updateIndicator can start effects that register it.
     */
    public final void load() {
        TetrisGameScreen engine = TetrisGameScreen.getInstance();
        // Rendering stays off while the base resources load and the keys are remapped.
        engine.suspendRendering();
        super.load();
        // the round's sound effects (slot 5) take the place of the title music
        engine.getEffects().loadItems();
        FocusManager keyMapper = J2MEApp.game.stage;
        keyMapper.clearKeyStates();

        // Keys 0 to 25 that have no mapping are mapped to themselves. unload clears only entries
        // still equal to their own index.
        for (short key = 0; key < 26; ++key) {
            if (keyMapper.keyMap[key] == 0) {
                keyMapper.keyMap[key] = key;
            }
        }

        // Keys 11 and 13 get mappings for this screen, and unload sets both back to 0.
        // isDirectionKey accepts 3/11 and 4/13 alike.
        J2MEApp.game.stage.mapKey(11, 3);
        J2MEApp.game.stage.mapKey(13, 4);
        // The round starts with no direction held and soft drop off.
        this.triggerChild();
        engine.resumeRendering();

        // Each node's children move into a new BoundsRect hung under the node, so the track animates
        // the group. unload moves them back.
        for (int i = 0; i < 6; ++i) {
            // The animators in slots 130 to 135 drive the wrappers for nodes 136 to 141.
            Animator binding = (Animator) this.resources.getSlot(i + 130);
            Widget node = (Widget) this.resources.getSlot(i + 136);
            this.tileFrames[i] = new BoundsRect();
            this.tileFrames[i].setSize(node.width, node.height);
            TetrisGameScreen.replaceNode(node, this.tileFrames[i]);
            node.setParent(this.tileFrames[i]);
            binding.attach(this.tileFrames[i], 103);
        }

        // Staggers the timelines in slots 128 and 129 to elapsed 1167 and 2334. rotationBar is
        // used only as a temporary here and is reloaded from slot 127 just after.
        for (int i = 0; i < 2; ++i) {
            this.rotationBar = (ObjectGroup) this.resources.getSlot(i + 128);
            this.rotationBar.elapsed = (i + 1) * 1167;
        }

        this.rotationBar = TetrisGameScreen.loadCounter(this.resources, 127);
        this.rotationBar.done = false;

        // Same wrapping for the four queue-slot nodes 157 to 160, moved by the animators in slots
        // 153 to 156.
        for (int i = 0; i < 4; ++i) {
            Widget node = (Widget) this.resources.getSlot(i + 157);
            Animator binding = (Animator) this.resources.getSlot(i + 153);
            this.slotFrames[i] = new BoundsRect();
            this.slotFrames[i].setSize(node.width, node.height);
            TetrisGameScreen.replaceNode(node, this.slotFrames[i]);
            node.setParent(this.slotFrames[i]);
            binding.attach(this.slotFrames[i], 103);
        }

        for (int i = 0; i < 2; ++i) {
            this.choiceTimers[i] = (ObjectGroup) this.resources.getSlot(i + 151);
            // handleEvent(0, 0) applies each choice timer's pose at its current time before the
            // timer is registered.
            this.choiceTimers[i].handleEvent(0, 0);
        }

        // In state five the intro is skipped unless the state is 1, which then moves to 2.
        // Otherwise a resumed game, with elapsed time not 0, skips the intro.
        if (this.settings.isStateFive()) {
            this.tutorialMode = this.settings.state != 1;
            if (!this.tutorialMode) {
                this.settings.state = 2;
            }
        } else {
            this.tutorialMode = this.settings.players[0].clock.getElapsedTime() != 0;
        }

        Widget mainLayer = (Widget) this.resources.getSlot(1);
        Widget secondLayer = (Widget) this.resources.getSlot(6);
        this.timerLimitBar = TetrisGameScreen.loadCounter(this.resources, 97);
        // Slot 5 is shown only in state 3.
        if (!this.settings.isState3()) {
            ((Widget) this.resources.getSlot(5)).setVisible(false);
        }

        this.scoreText = (TextBox) this.resources.getSlot(53);
        this.messageText = (TextBox) this.resources.getSlot(99);
        this.hintBar = TetrisGameScreen.loadCounter(this.resources, 100);
        // The message box stays hidden until a stage or the round ends.
        this.messageText.setVisible(false);
        this.timeText = (TextBox) this.resources.getSlot(60);

        for (int i = 0; i < 8; ++i) {
            this.messageTexts[i] = (ByteString) this.resources.getSlot(i + 11);
        }

        this.doneBar = TetrisGameScreen.loadCounter(this.resources, 184);
        this.finishBar = (ObjectGroup) this.resources.getSlot(200);
        Widget finishNode = (Widget) this.resources.getSlot(185);
        this.finishFrame = new BoundsRect();
        this.finishFrame.setSize(finishNode.width, finishNode.height);
        TetrisGameScreen.replaceNode(finishNode, this.finishFrame);
        finishNode.setParent(this.finishFrame);

        for (int i = 0; i < 2; ++i) {
            ((Animator) this.resources.getSlot(i + 198)).attach(this.finishFrame, 103);
        }

        // Counters fill slots in order: label at 57 + 2i, value at 58 + 2i, container at 54 + i.
        // counterCount tells the loop below how many containers to show.
        int counterCount = 0;
        // State 3 gets two counters, one score per player, plus the per-player life rows and the
        // six nodes at slots 203 to 208.
        if (this.settings.isState3()) {
            this.coinText = this.setupCounter(0, 65);
            this.coinText.setAlignment((byte) 2);
            ((TextBox) this.resources.getSlot(57)).setAlignment((byte) 2);
            ++counterCount;
            this.bonusLabel = this.setupCounter(1, 65);
            this.bonusLabel.setAlignment((byte) 0);
            ((TextBox) this.resources.getSlot(59)).setAlignment((byte) 0);
            ++counterCount;
            TextBox opponentLabel = (TextBox) this.resources.getSlot(70);
            ByteString opponentText = (ByteString) this.resources.getSlot(67);
            opponentLabel.setText(new ByteString(opponentText));
            this.lifeText = (TextBox) this.resources.getSlot(87);
            this.lifeLabel = (TextBox) this.resources.getSlot(85);

            // player * 6 / 2 equals player * 3, so player 0 uses nodes 88 to 90 and player 1 nodes
            // 91 to 93.
            for (int player = 0; player < this.settings.playerCount(); ++player) {
                for (int j = 0; j < 3; ++j) {
                    ((Widget) this.resources.getSlot(88 + player * 6 / 2 + j)).setVisible(true);
                }
            }

            for (int i = 0; i < 6; ++i) {
                ((Widget) this.resources.getSlot(i + 203)).setVisible(true);
            }

            this.warningBar = TetrisGameScreen.loadCounter(this.resources, 84);
        } else {
            if (this.settings.isActive()) {
                // Mode 3 shows the score in the fixed box at slot 72, which uses no counter
                // position. updateScore centers it with its label.
                if (this.settings.mode == 3) {
                    this.coinText = (TextBox) this.resources.getSlot(72);
                } else {
                    this.coinText = this.setupCounter(0, 65);
                    ++counterCount;
                }
            }

            if (this.settings.isRunnable()) {
                this.speedText = this.setupCounter(counterCount, 66);
                // updateTime writes speedText, so it can run only after the line above.
                this.updateTime();
                ++counterCount;
            }

            // isState4 and isState0Or2 both store into timeText, so it ends up on the last of
            // these counters set up.
            if (this.settings.isState4()) {
                this.timeText = this.setupCounter(counterCount, 64);
                ++counterCount;
            }

            if (this.settings.isState0Or2()) {
                this.timeText = this.setupCounter(counterCount, 63);
                ++counterCount;
                if (this.settings.isMode0()) {
                    this.bonusText = this.setupCounter(counterCount, 68);
                    ++counterCount;
                }
            }
        }

        for (int i = 0; i < counterCount; ++i) {
            Widget counter = (Widget) this.resources.getSlot(i + 54);
            counter.setVisible(true);
            // In modes 3 and 4 the counters move to y 235. The first one also shifts 179 to the
            // right and swaps which of its two children is visible.
            if (this.settings.mode == 4 || this.settings.mode == 3) {
                counter.setPosition((short) (counter.x + (i == 0 ? 179 : 0)), (short) 235);
                if (i == 0) {
                    counter.childAt(0).setVisible(false);
                    counter.childAt(1).setVisible(true);
                }
            }
        }

        this.hintText = (TextBox) this.resources.getSlot(10);
        // The hint shows for two players, except in state 3, where it is moved to x 3 and then
        // hidden along with slot 86.
        if (this.settings.isTwoPlayer()) {
            this.hintText.setVisible(true);
            if (this.settings.isState3()) {
                this.hintText.setPosition((short) 3, this.hintText.y);
                ((TextBox) this.resources.getSlot(86)).setVisible(false);
                this.hintText.setVisible(false);
            }
        } else {
            this.hintText.setVisible(false);
        }

        this.gaugeBar = TetrisGameScreen.loadCounter(this.resources, 45);
        if (this.settings.isTwoPlayer()) {
            this.gaugeBar.done = false;
        }

        // The choice panel stays hidden until flag 5 or 7 opens it.
        this.panel = (Widget) this.resources.getSlot(50);
        this.panel.setVisible(false);

        // Choice nodes 51 and 52 are wrapped so the animators in slots 46 and 47 can move them.
        // The wrappers stay hidden until startEffect picks one.
        for (int i = 0; i < 2; ++i) {
            Widget node = (Widget) this.resources.getSlot(i + 51);
            this.choiceFrames[i] = new BoundsRect();
            this.choiceFrames[i].setSize(node.width, node.height);
            TetrisGameScreen.replaceNode(node, this.choiceFrames[i]);
            node.setParent(this.choiceFrames[i]);
            this.choiceFrames[i].setVisible(false);
            this.choiceBars[i] = TetrisGameScreen.loadCounter(this.resources, i + 43);
            ((Animator) this.resources.getSlot(i + 46)).attach(this.choiceFrames[i], 103);
        }

        boolean firstBonus;
        // A session resumed in pair state 0 or 1 reopens its choice panel. Elapsed 200 is the end
        // time the expiry check looks for, so that check ends the effect the first time it runs.
        if ((firstBonus = this.settings.isPairState((byte) 0)) || this.settings.isPairState((byte) 1)) {
            this.showChoicePanel(true);
            this.startEffect(firstBonus ? (byte) 6 : (byte) 7);
            this.choiceBars[firstBonus ? 0 : 1].elapsed = 200;
        }

        ObjectReader boardPack = engine.loadSlot((byte) 31, false);
        this.players[0] = new Runner(this.settings.players[0].clock.getBoard(), boardPack, true);
        this.players[0].setParent(mainLayer);
        this.startBar = (ObjectGroup) this.resources.getSlot(30);
        ObjectReader piecePack = engine.loadSlot((byte) 28, false);
        this.scoreBar = (ObjectGroup) this.resources.getSlot(164);
        this.animator = (Animator) this.resources.getSlot(165);
        // stateSprite shows the piece after a long drop (flag 13). It is bound to the animator in
        // slot 165, which effect 31 triggers.
        this.stateSprite = new PieceTray(piecePack, 6);
        this.stateSprite.setParent(mainLayer);
        this.animator.attach(this.stateSprite, 1);
        // The extra timeline in mode 3 is restarted by effect 24.
        if (this.settings.mode == 3) {
            this.extraBar = (ObjectGroup) this.resources.getSlot(202);
            this.extraBar.register();
        }

        // Mode 4 also shows the session target in the text box at slot 95.
        if (this.settings.isMode4()) {
            this.extraBar2 = (ObjectGroup) this.resources.getSlot(94);
            this.extraBar2.register();
            ((TextBox) this.resources.getSlot(95)).setText(new ByteString(this.settings.target));
        }

        if (this.settings.isTwoPlayer() && !this.settings.isState4()) {
            if (this.settings.isMode4()) {
                // In mode 4 both players share one view.
                this.players[1] = this.players[0];
            } else {
                ObjectReader opponentPack = engine.loadSlot((byte) 29, false);
                this.players[1] = new Runner(this.settings.players[1].clock.getBoard(), opponentPack);
                this.players[1].setParent(secondLayer);
            }
        }

        this.upperSprite = new PieceTray(piecePack, 7);
        this.upperSprite.setParent(mainLayer);
        // upperSprite shows player 1's animated piece only in mode 4 and only while player 1's
        // clock is in state 5. handleEvent keeps its layout current in that state.
        if (this.settings.isMode4()) {
            if (this.settings.players[1].clock.getState() == 5) {
                this.upperSprite.setBoard(this.settings.players[1].clock.getAnimatedPiece(), true);
                this.upperSprite.updatePieceLayout();
            } else {
                this.upperSprite.setVisible(false);
            }
        } else {
            this.upperSprite.setVisible(false);
        }

        this.rightSprite = new PieceTray(piecePack, 7);
        this.rightSprite.setParent(mainLayer);
        this.leftSprite = new PieceTray(piecePack, 4);
        this.leftSprite.setParent(mainLayer);
        // The current piece appears on leftSprite unless it is null or hidden.
        Piece activePiece = this.settings.players[0].clock.getCurrentPiece();
        boolean showActive = activePiece != null && !activePiece.hidden;
        if (showActive) {
            this.leftSprite.setBoard(activePiece, false);
            this.leftSprite.updatePieceLayout();
        }

        // rightSprite shows player 0's hit target only when the third option is on,
        // isState0Or2Flag is false and a current piece is shown.
        if (this.settings.thirdOptionEnabled && !this.settings.isState0Or2Flag() && showActive) {
            this.rightSprite.setBoard(this.settings.players[0].getHitTarget(), true);
            this.rightSprite.updatePieceLayout();
        } else {
            this.rightSprite.setVisible(false);
        }

        Widget holdLayer = (Widget) this.resources.getSlot(9);
        // centerSprite shows the held piece and starts hidden when nothing is held.
        this.centerSprite = new PieceTray(piecePack);
        this.centerSprite.setParent(holdLayer);
        Piece heldPiece = this.settings.players[0].clock.getHeldPiece();
        if (heldPiece == null) {
            this.centerSprite.setVisible(false);
        } else {
            this.centerSprite.setBoard(heldPiece, false);
        }

        // lowerSprite plays the spawn timeline from slot 48 when flag 3 finds the board empty. It
        // sits inside frame, so the animator in slot 49 moves the frame and not the tray.
        ObjectGroup spawnTimeline = (ObjectGroup) this.resources.getSlot(48);
        ObjectReader spawnPack = engine.loadSlot((byte) 30, false);
        this.lowerSprite = new PieceTray(spawnPack, 5, spawnTimeline);
        this.frame = new BoundsRect();
        this.frame.setParent(mainLayer);
        this.lowerSprite.setParent(this.frame);
        ((Animator) this.resources.getSlot(49)).attach(this.frame, 103);
        this.penaltyBar = TetrisGameScreen.loadCounter(this.resources, 32);
        int sideCount = this.getSideCount();

        // Side bars (timelines 41 and 42) and side layers (nodes 39 and 40) serve effects 4 and 5.
        for (int i = 0; i < 2; ++i) {
            this.sideBars[i] = TetrisGameScreen.loadCounter(this.resources, i + 41);
            this.sideLayers[i] = (Widget) this.resources.getSlot(i + 39);
        }

        for (int side = 0; side < sideCount; ++side) {
            // Side 0 fills node 7 and side 1 fills node 8.
            Widget slotLayer = (Widget) this.resources.getSlot(side + 7);

            // Queue slots stack at y 0, 55, 93 and 131. PieceTray receives slot-1, so -1 to 2.
            for (int slot = 0; slot < 4; ++slot) {
                this.slotSprites[side][slot] = new PieceTray(piecePack, slot - 1);
                this.slotSprites[side][slot].setParent(slotLayer);
                this.slotSprites[side][slot].setPosition((short) 0, slot <= 1 ? (short) (slot * 55) : (short) (55 + (slot - 1) * 38));
                // Two-player sessions also bind the animators in slots 106 to 109 to the slots.
                if (this.settings.isTwoPlayer()) {
                    ((Animator) this.resources.getSlot(slot + 106)).attach(this.slotSprites[side][slot], 5);
                }

                // Mode 4 adds the animators in slots 73 to 76 for side 0 and 77 to 80 for side 1,
                // because side << 2 adds 4 per side.
                if (this.settings.isMode4()) {
                    ((Animator) this.resources.getSlot(73 + (side << 2) + slot)).attach(this.slotSprites[side][slot], 200);
                }

                // The queue animators in slots 26 to 29 attach unless the intro was skipped
                // outside state five.
                if (!this.tutorialMode || this.settings.isStateFive()) {
                    ((Animator) this.resources.getSlot(slot + 26)).attach(this.slotSprites[side][slot], 5);
                }
            }

            // Queues are filled from the logic now unless isState0Or2Flag holds.
            if (!this.settings.isState0Or2Flag()) {
                this.refreshQueue((byte) side);
            }

            // The queue layer starts hidden when isState0Or2Flag holds, or in mode 4 while the
            // intro still has to play. stopEffect(2) shows it again outside state five when the
            // flag is false.
            if (this.settings.isState0Or2Flag() || this.settings.isMode4() && !this.tutorialMode) {
                slotLayer.setVisible(false);
            }
        }

        // Each side layer is shown only when its tray has something in it; the hold layer is
        // always shown in mode 4.
        this.sideLayers[0].setVisible(this.slotSprites[0][0].board != null);
        this.sideLayers[1].setVisible(this.centerSprite.board != null || this.settings.isMode4());
        this.statusBar = (ObjectGroup) this.resources.getSlot(150);
        this.hudLayer = (Widget) this.resources.getSlot(7);
        this.soundFxAlt = (FrameSprite) this.resources.getSlot(111);
        this.effectLayer = (Widget) this.resources.getSlot(110);
        this.soundFx = (FrameSprite) this.resources.getSlot(96);
        // With animate true, a changed indicator jumps its timelines to their end poses instead of
        // sliding in.
        if (this.settings.isTwoPlayer()) {
            this.updateIndicator((byte) 0, true);
            this.updateIndicator((byte) 1, true);
        }

        // If updateIndicator found a live indicator, the bonus timeline is placed at its end pose
        // 980 so no slide plays on load.
        if (this.lastMode != 5) {
            this.bonusTimer.elapsed = 980;
            this.bonusTimer.handleEvent(0, 0);
        }

        // When the intro still has to play, its timeline is posed at 0 and reset, ready for effect
        // 2 from phase 0. It comes from slot 24, or slot 25 in state five and mode 4.
        if (!this.tutorialMode) {
            int introIndex = 0;
            if (this.settings.isStateFive() || this.settings.isMode4()) {
                introIndex = 1;
            }

            this.tutorialBar = (RangedLayout) this.resources.getSlot(introIndex + 24);
            this.tutorialBar.elapsed = 0;
            this.tutorialBar.handleEvent(0, 0);
            this.tutorialBar.reset();
        }

        // State five with isState0Or2Flag true starts a fresh stage: no falling piece, the clock
        // restarted at clockValue, and the view's columns rebuilt.
        if (this.settings.isStateFive()) {
            if (this.settings.isState0Or2Flag()) {
                this.leftSprite.setBoard(null, false);
                this.settings.players[0].clock.restartAtLevel(this.settings.clockValue);
                this.updateDanger((byte) 0);
                this.players[0].resetColumns();
            }

            this.sprintBar = (RangedLayout) this.resources.getSlot(166);
            this.jumpBar = (RangedLayout) this.resources.getSlot(167);
        }

        // Mode 4 starts facing settings.phase. Before the first swing both heat timelines sit at
        // 825, halfway between the side ends 0 and 1650. A resumed game starts at the end for its
        // side.
        if (this.settings.isMode4()) {
            // lastLevel is 0 on a fresh game, so the first tier change after that gets a banner.
            this.lastLevel = this.settings.players[0].clock.getElapsedTime() == 0 ? 0 : this.settings.getTier();
            this.heatBar = (ObjectGroup) this.resources.getSlot(81);
            this.coolBar = (ObjectGroup) this.resources.getSlot(83);
            byte side = (byte) this.settings.phase;
            this.heatDirectionUp = side == 0;
            this.switchSide((byte) this.settings.phase, true);
            this.heatReady = this.tutorialMode;
            int startTime = !this.heatReady ? 825 : (side == 0 ? 0 : 1650);
            TetrisGameScreen.resetCounter(this.coolBar, startTime);
            TetrisGameScreen.resetCounter(this.heatBar, startTime);
        }

        this.resetBar = (ObjectGroup) this.resources.getSlot(112);

        for (int i = 0; i < 3; ++i) {
            this.lifeBars[i] = (ObjectGroup) this.resources.getSlot(i + 161);
        }

        // Sets the first threshold at or above the score. For example, a score of 12000 steps
        // 5000, 10000, 15000 and stops at 15000.
        if (this.settings.isMode0()) {
            int score = this.settings.players[0].clock.getScore();
            if (score < 500) {
                this.targetScore = 500;
            } else if (score < 1000) {
                this.targetScore = 1000;
            } else {
                this.targetScore = 5000;
                while (this.targetScore < score) {
                    this.targetScore += 5000;
                }
            }
        }

        // Moves the step above the current count. For example, 23 lines gives 10, 20, then 30.
        // State 2 starts from -40, so -15 gives -10.
        if (this.settings.isState0Or2()) {
            int lines = this.settings.players[0].clock.getCombo();
            if (this.settings.isState2()) {
                this.targetStep = -40;
            }

            while (this.targetStep <= lines) {
                this.targetStep += 10;
            }
        }

        // Finds the next 30-second mark below the remaining time and adds 999. With the 90000
        // start: 75000 remaining gives 60999, 20000 remaining falls to 0 and becomes 10999, and
        // 5000 remaining gives 999.
        if (this.settings.isState1Or3()) {
            this.timeBonusActive = true;
            this.timeLimit = 90000;
            if (this.settings.isState3()) {
                this.timeLimit = 120000;
            }

            int remaining = this.settings.timeLimit - this.settings.players[0].clock.getElapsedTime();

            while (this.timeLimit >= remaining) {
                this.timeLimit -= 30000;
            }

            if (this.timeLimit == 0 && remaining > 10999) {
                this.timeLimit = 10999;
            } else {
                this.timeLimit += 999;
            }
        }

        if (this.settings.isState4()) {
            this.updateGoalProgress();
        }

        // Initial texts for lines, score and level.
        this.updateLineTexts();
        this.updateLevel();
        // TextLayout fade-ins run only when the intro is about to play.
        if (!this.tutorialMode) {
            TextLayout font = TetrisGameScreen.getScoreTable();
            this.tracker.addChild(new AutoScroller(this.scoreText, font, 500));
            this.tracker.addChild(new AutoScroller((TextBox) this.resources.getSlot(4), font, 500));
            this.tracker.addChild(new AutoScroller((TextBox) this.resources.getSlot(69), font, 500));
            this.tracker.addChild(new AutoScroller((TextBox) this.resources.getSlot(70), font, 500));
            this.yOffset = 500;
        }

        // Sets player 0's danger look from the board outside mode 4, and player 1's in state 3.
        if (!this.settings.isMode4()) {
            this.updateDanger((byte) 0);
        }

        if (this.settings.isState3()) {
            this.updateDanger((byte) 1);
        }
    }

    /**
     * On a resumed session of the time-limit mode the goal counts as reached once elapsed time is
     * at or past the limit, as BlockGame.tick decides it. The clock and danger look then follow
     * that.
     */
    public final void initVisuals() {
        super.initVisuals();
        // Clears the text in slot 0 that phase 4 may set.
        this.setSlot(0, null, 0);
        // Only a resumed game, with elapsed time not 0, can start with the goal already reached.
        if (this.settings.players[0].clock.getElapsedTime() != 0) {
            this.reachedGoal = this.settings.isState1() && this.settings.players[0].clock.getElapsedTime() >= this.settings.timeLimit;
            if (this.reachedGoal) {
                this.updateTime();
            }

            if (this.reachedGoal) {
                this.updateDanger((byte) 0);
                this.updateDanger((byte) 1);
            }
        }

        // The view is paused from level 12 up. updateBoard reads this flag to rebuild columns
        // instead of animating row clears.
        this.players[0].paused = this.isHighLevel();
    }

    /**
     * Reverses load: restores the key map, puts the wrapped nodes back in place of their
     * BoundsRect wrappers, detaches the trays and views, and unregisters the timelines. A null
     * players[0] skips everything between, since the views are then not built.
     */
    public final void unload() {
        FocusManager keyMapper = J2MEApp.game.stage;
        keyMapper.clearKeyStates();

        for (short key = 0; key < 26; ++key) {
            if (keyMapper.keyMap[key] == key) {
                keyMapper.keyMap[key] = 0;
            }
        }

        J2MEApp.game.stage.mapKey(11, 0);
        J2MEApp.game.stage.mapKey(13, 0);
        if (this.players[0] != null) {
            this.startBar.unregister();
            // Lets the spawn tray release its state before it is dropped.
            this.lowerSprite.onUpdate();

            for (int i = 0; i < 2; ++i) {
                // replaceNode(wrapper, child) puts the original node back where the wrapper was
                // hung.
                TetrisGameScreen.replaceNode(this.choiceFrames[i], this.choiceFrames[i].childAt(0));
                this.choiceFrames[i] = null;
                this.choiceBars[i].unregister();
                this.choiceTimers[i].unregister();
            }

            this.gaugeBar.unregister();

            for (int i = 0; i < 4; ++i) {
                TetrisGameScreen.replaceNode(this.slotFrames[i], this.slotFrames[i].childAt(0));
                this.slotFrames[i] = null;
            }

            this.players[0].setParent((Widget) null);
            this.players[0].onUpdate();
            this.players[0] = null;
            // In state 3 the second view is detached as well before both references are cleared.
            if (this.settings.isState3()) {
                this.players[1].setParent((Widget) null);
                this.players[1].onUpdate();
                this.players[1] = null;
            }

            this.players[1] = null;
            this.leftSprite.setParent((Widget) null);
            this.leftSprite = null;
            this.centerSprite.setParent((Widget) null);
            this.centerSprite = null;
            this.rightSprite.setParent((Widget) null);
            this.rightSprite = null;
            this.frame.setParent((Widget) null);
            this.frame = null;
            this.upperSprite.setParent((Widget) null);
            this.upperSprite = null;
            int sideCount = this.getSideCount();

            for (int side = 0; side < sideCount; ++side) {
                for (int slot = 0; slot < 4; ++slot) {
                    this.slotSprites[side][slot].setParent((Widget) null);
                    this.slotSprites[side][slot] = null;
                }
            }

            this.hintBar.unregister();
            // extraBar exists only in mode 3, extraBar2 only in mode 4, and tutorialBar only when
            // the intro was set up, hence the null checks.
            if (this.extraBar != null) {
                this.extraBar.unregister();
            }

            if (this.extraBar2 != null) {
                this.extraBar2.unregister();
            }

            if (this.settings.isState3()) {
                this.warningBar.unregister();
                // The heat timelines are loaded only in mode 4.
                if (this.coolBar != null) {
                    this.coolBar.unregister();
                }

                if (this.heatBar != null) {
                    this.heatBar.unregister();
                }
            }

            if (this.tutorialBar != null) {
                this.tutorialBar.unregister();
            }

            this.resetBar.unregister();
            this.doneBar.unregister();
            this.finishBar.unregister();
            TetrisGameScreen.replaceNode(this.finishFrame, this.finishFrame.childAt(0));
            this.finishFrame = null;

            for (int i = 0; i < 3; ++i) {
                this.lifeBars[i].unregister();
            }

            this.penaltyBar.unregister();

            for (int i = 0; i < 2; ++i) {
                this.sideBars[i].unregister();
            }

            this.timerLimitBar.unregister();
            if (this.bonusTimer != null) {
                this.bonusTimer.unregister();
            }

            this.statusBar.unregister();

            for (int i = 0; i < 6; ++i) {
                TetrisGameScreen.replaceNode(this.tileFrames[i], this.tileFrames[i].childAt(0));
                this.tileFrames[i] = null;
            }

            this.rotationBar.unregister();
            // Frees the title resources whose sound slot the round's effects took over in load.
            TetrisGameScreen.getInstance().unloadTitle();
            this.scoreBar.unregister();
            this.stateSprite.setParent((Widget) null);
            this.stateSprite = null;
            // The sprint and jump timelines were loaded only in state five.
            if (this.settings.isStateFive()) {
                this.sprintBar.unregister();
                this.jumpBar.unregister();
            }
        }

        super.unload();
    }

    /**
     * The round logic runs only while the controller state is 3 to 5; otherwise only the base
     * handler runs. Each tick runs in this order: finish the pending action, expire effect
     * timelines, step the phase machine, advance the logic, update the board views, then act on
     * the flags.
     */
    public final void handleEvent(int event, int elapsed) {
        if (this.state >= 3 && this.state < 6) {
            // Each pending action ends once its timeline reaches the end that its effect was
            // started toward.
            switch (this.pendingAction) {
            case 2:
                // The intro ends at 640 ms. In state five the stage message (phase 4) follows.
                if (!this.tutorialBar.isDone() && this.tutorialBar.elapsed >= 640) {
                    this.stopEffect((byte) 2);
                    this.pendingAction = 0;
                    if (this.settings.isStateFive()) {
                        this.phase = 4;
                    }
                }
                break;
            case 12:
            case 13:
                // With heatActive the end swing stops at 825, the middle. Otherwise effect 13 runs
                // back to 0 and effect 12 runs forward to 1650. The queue of the side now faced (1
                // for 12, 0 for 13) then refreshes, with effect 3 if it changed.
                if (!this.heatBar.isDone() && (this.heatActive && this.heatBar.elapsed >= 825
                        || !this.heatActive && (this.pendingAction == 13 ? this.heatBar.elapsed <= 0 : this.heatBar.elapsed >= 1650))) {
                    this.stopEffect(this.pendingAction);
                    if (this.refreshQueue(this.pendingAction == 12 ? (byte) 1 : (byte) 0)) {
                        this.startEffect((byte) 3);
                    }

                    this.pendingAction = 0;
                }
                break;
            case 32:
                if (!this.sprintBar.isDone() && this.sprintBar.elapsed >= 640) {
                    this.stopEffect((byte) 32);
                    this.pendingAction = 0;
                }
                break;
            case 33:
                if (!this.jumpBar.isDone()) {
                    // Effect 33 starts the jump backwards from 2040. Once it turns forward and
                    // passes 640 ms, play moves to the stage message in phase 4.
                    if (this.jumpBar.getPosition().equalsValue(FixedPoint.fromParts(1, 16)) && this.jumpBar.elapsed > 640) {
                        this.stopEffect((byte) 33);
                        this.phase = 4;
                        break;
                    }

                    // Running backwards, reaching -300 restarts the stage. The timeline then turns
                    // forward from 0.
                    if (this.jumpBar.elapsed <= -300) {
                        // restart the stage from its initial setup
                        this.stopEffect((byte) 1);
                        this.settings.players[0].clock.restartAtLevel(this.settings.clockValue);
                        this.updateDanger((byte) 0);
                        // The view's move count and columns reset together with the clock, and the
                        // score, goal and level texts refresh to match.
                        this.players[0].moves = 0;
                        this.players[0].resetColumns();
                        this.updateScore();
                        this.updateGoalProgress();
                        this.updateLevel();
                        this.jumpBar.setPosition(FixedPoint.fromParts(1, 16));
                        TetrisGameScreen.initCounter(this.jumpBar, 0);
                    }
                }
                break;
            default:
                break;
            }

            // Expiry checks run once play has left phase 0. Each compares a timeline's elapsed
            // time with the length it was started for.
            if (this.phase != 0) {
                // After the 125 ms queue shift, the side bar of activeSide plays: effect 4 for
                // side 0, effect 5 for side 1.
                if (this.penaltyBar != null && !this.penaltyBar.isDone() && this.penaltyBar.elapsed >= 125) {
                    this.stopEffect((byte) 3);
                    this.startEffect(this.activeSide == 0 ? (byte) 4 : (byte) 5);
                }

                // resetBar plays twice: the first pass at 401 ms refreshes the level and restarts
                // it, and the second ends effect 24.
                if (!this.resetBar.isDone() && this.resetBar.elapsed >= 401) {
                    if (this.resetPending) {
                        this.resetPending = false;
                        this.resetBar.elapsed = 0;
                        this.updateLevel();
                    } else {
                        this.stopEffect((byte) 24);
                    }
                }

                // Choices 6 and 8 are checked against bar 0, and 7 and 9 against bar 1; 200 is
                // their end.
                if (this.pendingChoice != 6 && this.pendingChoice != 8) {
                    if ((this.pendingChoice == 7 || this.pendingChoice == 9) && !this.choiceBars[1].isDone() && this.choiceBars[1].elapsed >= 200) {
                        this.stopEffect(this.pendingChoice);
                    }
                } else if (!this.choiceBars[0].isDone() && this.choiceBars[0].elapsed >= 200) {
                    this.stopEffect(this.pendingChoice);
                }

                // Each choice timer ends at 400 ms.
                if (!this.choiceTimers[0].isDone() && this.choiceTimers[0].elapsed >= 400) {
                    this.stopEffect((byte) 10);
                }

                if (!this.choiceTimers[1].isDone() && this.choiceTimers[1].elapsed >= 400) {
                    this.stopEffect((byte) 11);
                }

                // timerLimitBar loops: past 2601 it jumps back to 502. Played backwards by effect
                // 17, it stops once it goes below 0.
                if (!this.timerLimitBar.isDone()) {
                    if (this.timerLimitBar.elapsed >= 2601) {
                        this.timerLimitBar.elapsed = 502;
                    } else if (this.timerLimitBar.elapsed < 0) {
                        this.stopEffect((byte) 17);
                    }
                }

                // With no indicator (lastMode 5) the bonus timeline runs backwards and stops at 0.
                // With an indicator it stops at 980, and effect 23 stops the status bar.
                if (this.bonusTimer != null && !this.bonusTimer.isDone()) {
                    if (this.lastMode == 5 && this.bonusTimer.elapsed <= 0) {
                        this.stopEffect((byte) 22);
                    } else if (this.lastMode != 5 && this.bonusTimer.elapsed >= 980) {
                        this.bonusTimer.done = true;
                        this.bonusTimer.unregister();
                        this.stopEffect((byte) 23);
                    }
                }

                // Life timelines end at 401 ms and are reset before they are unregistered.
                for (int i = 0; i < 3; ++i) {
                    if (!this.lifeBars[i].isDone() && this.lifeBars[i].elapsed >= 401) {
                        TetrisGameScreen.resetCounter(this.lifeBars[i]);
                        this.lifeBars[i].unregister();
                    }
                }

                if (!this.scoreBar.isDone() && this.scoreBar.elapsed >= 100) {
                    this.stopEffect((byte) 31);
                }

                if (this.warningBar != null && !this.warningBar.isDone() && this.warningBar.elapsed >= 400) {
                    this.stopEffect((byte) 14);
                }

                // When the banner ends, a side message that switchSide deferred is shown.
                if (!this.doneBar.isDone() && this.doneBar.elapsed >= 500) {
                    this.stopEffect((byte) 35);
                    if (this.hintPending) {
                        this.showSideMessage(true);
                        this.hintPending = false;
                    }
                }

                if (!this.startBar.isDone() && this.startBar.elapsed >= 3000) {
                    this.stopEffect((byte) 1);
                }
            }

            // Counts down only while not negative, so a finished delay stays at or below 0.
            if (this.delayTimer >= 0) {
                this.delayTimer -= elapsed;
            }

            boolean running = false;
            // The phase machine steps only once the delay has run out; until then the game does
            // not advance.
            if (this.delayTimer <= 0) {
                // 0: game runs, 1: game waits, 2: screen is closing
                int result = 1;
                switch (this.phase) {
                // If the intro still has to play, effect 2 starts it and moves to phase 1. A state
                // five session with isState0Or2Flag true goes straight to its stage message.
                // Otherwise play starts.
                case 0:
                    if (!this.tutorialMode) {
                        this.startEffect((byte) 2);
                        break;
                    }

                    if (this.settings.isStateFive() && this.settings.isState0Or2Flag()) {
                        this.phase = 4;
                        break;
                    }

                    this.phase = 3;
                    result = 0;
                    break;
                // Phase 1 waits until the watched effect clears pendingAction.
                case 1:
                    if (this.pendingAction == 0) {
                        this.phase = 3;
                        result = 0;
                    }
                    break;
                case 3:
                    result = 0;
                    break;
                // Phase 4 hides the hold and queue, sets the slot 0 text, and builds the stage
                // message: stage text, a byte 13 line break, then the prompt from slot 102.
                case 4:
                    this.centerSprite.setBoard(null, false);
                    this.slotSprites[0][0].parent.setVisible(false);
                    this.sideLayers[0].setVisible(false);
                    this.setSlot(0, (ByteString) this.resources.getSlot(101), 2);
                    ByteString message = new ByteString();
                    ByteString lineBreak = new ByteString(ByteString.fromByte((byte) 13));
                    ByteString prompt = (ByteString) this.resources.getSlot(102);
                    message.concat(this.messageTexts[1 + this.settings.phase]);
                    message.concat(lineBreak);
                    message.concat(prompt);
                    this.messageText.setText(message);
                    this.messageText.setVisible(true);
                    this.delayTimer = 0;
                    // In state five the clock is set to game over and the view replays its
                    // sequence while the message is up.
                    if (this.settings.isStateFive()) {
                        this.settings.players[0].clock.setGameOver(true);
                        this.players[0].resetColumns();
                        this.players[0].finishPhase();
                        this.players[0].startSequence();
                    }

                    // Phase 7 does nothing each tick and waits for command 2 in handleCommand.
                    this.phase = 7;
                    break;
                // Phase 5 starts effects 33 and 34. Effect 33 moves phase to 1, so this step runs
                // once.
                case 5:
                    this.startEffect((byte) 33);
                    this.startEffect((byte) 34);
                    break;
                // Phase 6 sends command 36 and returns before the game or the views update again.
                case 6:
                    this.closing = true;
                    result = 2;
                    this.handleCommand(36);
                    break;
                default:
                    break;
                }

                if (result == 2) {
                    return;
                }

                running = result == 0;
            }

            // Game logic advances only while the phase machine reports running. PlayField animations
            // may still finish below.
            if (running) {
                this.settings.players[0].update(elapsed);
                if (this.settings.isTwoPlayer()) {
                    this.settings.players[1].update(elapsed);
                }
            }

            // Mode 4 has one view, which shows the board of the player named by settings.phase.
            byte boardIndex = 0;
            if (this.settings.isMode4()) {
                boardIndex = (byte) this.settings.phase;
            }

            this.updateBoard(boardIndex, elapsed, running);
            // State 3 has a second view for player 1.
            if (this.settings.isState3()) {
                this.updateBoard((byte) 1, elapsed, running);
            }

            if (running) {
                ActorController player = this.settings.players[0];
                BlockGame logic = player.clock;
                // Flag 0 rebuilds the view columns in state five and both queues in mode 4.
                if (player.flags[0]) {
                    if (this.settings.isStateFive()) {
                        this.players[0].resetColumns();
                    }

                    if (this.settings.isMode4()) {
                        this.refreshQueue((byte) 0);
                        this.refreshQueue((byte) 1);
                    }
                }

                // Flag 1 means a new current piece. The hit target is laid out but kept hidden; it
                // reappears in logic state 2 or 4 once the view is idle.
                if (player.flags[1]) {
                    this.leftSprite.setBoard(logic.getCurrentPiece(), false);
                    this.leftSprite.updatePieceLayout();
                    if (this.settings.thirdOptionEnabled) {
                        this.rightSprite.setBoard(player.getHitTarget(), true);
                        this.rightSprite.setVisible(false);
                    }

                    if (this.settings.isState4()) {
                        this.updateGoalProgress();
                    }
                }

                // Flag 12 refreshes the score when the session shows one.
                if (player.flags[12] && this.settings.isActive()) {
                    this.updateScore();
                }

                if (player.flags[14]) {
                    this.leftSprite.layoutCells();
                    this.rightSprite.layoutCells();
                }

                // Flag 13: the drop is measured as how far leftSprite moves when laid out again at
                // the landing place, in screen units. A drop over 22 gets effect 31 and impact
                // markers.
                if (player.flags[13]) {
                    Piece piece = logic.getCurrentPiece();
                    this.rightSprite.setBoard(null, false);
                    short startY = this.leftSprite.y;
                    this.leftSprite.updatePieceLayout();
                    int dropDistance = this.leftSprite.y - startY;
                    this.leftSprite.setBoard(null, false);
                    this.stateSprite.setBoard(piece, false);
                    this.stateSprite.updatePieceLayout();
                    if (dropDistance > 22) {
                        this.startEffect((byte) 31);
                        Runner view = this.players[0];
                        view.phase = 3;
                        view.updateCells(true, piece);
                        view.piece = piece;
                        TetrisGameScreen.initCounter(view.group6);

                        // place a marker above every visible cell of the dropped piece
                        for (int cell = 0; cell < 4; ++cell) {
                            // Only rows 20 and up have a view row (rowIndex = row - 20), and cells
                            // with bit 8 set in their flag are skipped. A marker sits 66 above its
                            // cell.
                            int row = piece.row + piece.rotatedDy(cell);
                            int rowIndex = row - 20;
                            if ((piece.getFlag(cell, piece.direction) & 8) == 0 && rowIndex >= 0) {
                                int column = piece.column + piece.rotatedDx(cell);
                                Widget2 cellNode = view.columns[rowIndex].rows[column];
                                view.icons[cell].setPosition((short) (cellNode.x + view.columns[rowIndex].x), (short) (cellNode.y + view.columns[rowIndex].y - 66));
                                view.icons[cell].setSprite(view.images[piece.getType()]);
                                view.icons[cell].setVisible(true);
                                view.anims3[cell].setEnabled(true);
                                view.anims3[cell].setEnabled(false);
                            } else {
                                view.icons[cell].setVisible(false);
                            }
                        }

                        // Impact delay by drop distance: up to 88 gives 150, up to 154 gives 62,
                        // farther gives 0. For example, a drop of 50 gives 150.
                        int impactTime = 0;
                        if (dropDistance <= 22) {
                            impactTime = 250;
                        } else if (dropDistance <= 88) {
                            impactTime = 150;
                        } else if (dropDistance <= 154) {
                            impactTime = 62;
                        }

                        TetrisGameScreen.initCounter(view.group8, impactTime);
                        view.context.redraw = true;
                    }

                    // Sound 1 plays for flag 13 whatever the distance.
                    TetrisGameScreen.getInstance().getEffects().selectItem((byte) 1);
                }

                // Flag 3 clears the piece trays. Rows topRow to 39 are scanned for any block, and
                // an empty board plays the current piece's spawn animation in lowerSprite.
                if (player.flags[3]) {
                    this.leftSprite.setBoard(null, false);
                    this.rightSprite.setBoard(null, false);
                    this.stateSprite.setBoard(null, false);
                    PlayField board = player.clock.getBoard();
                    int row = board.topRow;
                    boolean hasBlocks;

                    while (true) {
                        if (row >= 40) {
                            hasBlocks = false;
                            break;
                        }

                        if (board.rows[row].hasAny()) {
                            hasBlocks = true;
                            break;
                        }

                        ++row;
                    }

                    if (!hasBlocks) {
                        this.lowerSprite.setBoard(logic.getCurrentPiece(), false);
                        this.lowerSprite.updatePieceLayout();
                        this.frame.setSize(this.lowerSprite.width, this.lowerSprite.height);
                        this.lowerSprite.setPosition((short) 0, (short) 0);
                        this.frame.restoreBounds();
                        this.lowerSprite.host.register();
                        this.lowerSprite.host.elapsed = 0;
                        this.lowerSprite.host.handleEvent(0, 0);
                        this.lowerSprite.setVisible(true);
                    }

                    // The lock sound is skipped after a hard drop.
                    if (!logic.isHardDropped()) {
                        TetrisGameScreen.getInstance().getEffects().selectItem((byte) 0);
                    }
                }

                // Flag 15 shows the attack message first. The clear sound is then skipped once
                // after flag 11.
                if (player.flags[15]) {
                    this.showMessage(logic.getAttackTier());
                    if (this.skipNext) {
                        this.skipNext = false;
                    } else {
                        int cleared = logic.getClearType();
                        if (cleared > 0) {
                            // With two players, clearing more than one line uses sound 13.
                            // Otherwise 1 and 2 lines use 7 and 8 when the board's hasPiece is
                            // true and 3 and 4 when it is not, 3 lines use 5, 4 lines use 6, and
                            // other counts use 17.
                            if (this.settings.isTwoPlayer() && cleared > 1) {
                                TetrisGameScreen.getInstance().getEffects().selectItem((byte) 13);
                            } else {
                                MenuController audio = TetrisGameScreen.getInstance().getEffects();
                                boolean spin = logic.getBoard().hasPiece();
                                int sound = 17;
                                switch (cleared) {
                                case 1:
                                    sound = spin ? 7 : 3;
                                    break;
                                case 2:
                                    sound = spin ? 8 : 4;
                                    break;
                                case 3:
                                    sound = 5;
                                    break;
                                case 4:
                                    sound = 6;
                                    break;
                                default:
                                    break;
                                }

                                audio.selectItem((byte) sound);
                            }
                        }
                    }
                }

                // Flag 10 marks the goal reached, shows message 7 (which also shows from level 12)
                // and forces the danger look on both sides.
                if (player.flags[10]) {
                    this.reachedGoal = true;
                    this.showMessage(7);
                    this.updateDanger((byte) 0);
                    this.updateDanger((byte) 1);
                }

                // Flag 4 swaps the hold tray to the new held piece. It plays effect 5 only when
                // something is held and always plays sound 2.
                if (player.flags[4]) {
                    this.centerSprite.setBoard(logic.getHeldPiece(), false);
                    if (this.centerSprite.board != null) {
                        this.startEffect((byte) 5);
                    }

                    this.sideLayers[1].setVisible(this.centerSprite.board != null);
                    TetrisGameScreen.getInstance().getEffects().selectItem((byte) 2);
                }

                // Flag 11 pauses the view from level 12, plays sound 12, skips the next clear
                // sound and starts effect 24, which refreshes the level display after 401 ms.
                if (player.flags[11]) {
                    if (this.isHighLevel()) {
                        this.players[0].paused = true;
                    }

                    TetrisGameScreen.getInstance().getEffects().selectItem((byte) 12);
                    this.skipNext = true;
                    this.startEffect((byte) 24);
                }

                // These flags are checked for each player, indexed the same way as
                // settings.players.
                for (int index = 0; index < this.settings.playerCount(); ++index) {
                    ActorController current = this.settings.players[(byte) index];
                    BlockGame currentLogic = current.clock;
                    if (current.flags[2]) {
                        this.upperSprite.setBoard(currentLogic.getAnimatedPiece(), true);
                    }

                    // Flag 1 in mode 4 turns to that player's side. The heat swing plays unless
                    // that side is already faced after the first swing. Outside mode 4 only player
                    // 0's queue refreshes.
                    if (current.flags[1]) {
                        if (this.settings.isMode4()) {
                            this.switchSide((byte) index, false);
                            if (!this.isFacingSide((byte) index) || !this.heatReady) {
                                this.startEffect(this.settings.phase == 0 ? (byte) 13 : (byte) 12);
                            }
                        } else if (index == 0 && this.refreshQueue((byte) index)) {
                            this.startEffect((byte) 3);
                        }
                    }

                    if (this.settings.isMode4() && current.flags[3]) {
                        this.upperSprite.setBoard(null, false);
                    }

                    // Flag 17 ends a stage or the round.
                    if (current.flags[17]) {
                        // In state five with stages left (settings.phase below bonusSetting), the
                        // next stage starts after 1000 ms through phase 5. setMode(false) is
                        // skipped when the pending garbage reads 5.
                        if (this.settings.isStateFive() && this.settings.phase < this.settings.bonusSetting) {
                            this.delayTimer = 1000;
                            if (current.clock.getPendingGarbage() != 5) {
                                TetrisGameScreen.getInstance().getEffects().setMode(false);
                            }

                            this.phase = 5;
                        } else {
                            // In state 3, player 1 wins when player 0's multiplier is 2. Results 1
                            // to 3 play the win effect, vibrate for 750 ms and tell the effects
                            // whether player 1 won.
                            int winner;
                            if (this.settings.isState3()) {
                                winner = this.settings.players[0].clock.getMultiplier() == 2 ? 1 : 0;
                            } else {
                                winner = 0;
                            }

                            int result = this.settings.players[winner].clock.getPendingGarbage();
                            this.phase = 6;
                            this.messageText.setText(new ByteString(this.messageTexts[0]));
                            if (result == 1 || result == 2 || result == 3) {
                                this.startEffect((byte) 1);
                                TetrisGameScreen.getInstance().getEffects().setMode(winner != 0);
                                MenuController.vibrate(750);
                            }

                            // Phase 6 then runs after 3000 ms and closes the screen.
                            this.delayTimer = 3000;
                            this.messageText.setVisible(true);
                            this.stopEffect((byte) 15);
                        }

                        this.rightSprite.setVisible(false);
                        this.upperSprite.setVisible(false);
                        // Mode 4 switches to the end swing toward the other side.
                        if (this.settings.isMode4()) {
                            this.heatActive = true;
                            this.startEffect(this.settings.phase == 0 ? (byte) 12 : (byte) 13);
                        }
                    }

                    // Flag 5 opens a choice: effect 6 for player 0 and 7 for player 1, ending any
                    // choice already running. Player 1's choice also plays sound 14.
                    if (current.flags[5]) {
                        this.showChoicePanel(true);
                        if (this.pendingChoice != 0) {
                            this.stopEffect(this.pendingChoice);
                        }

                        this.startEffect(index == 0 ? (byte) 6 : (byte) 7);
                        if (index == 1) {
                            TetrisGameScreen.getInstance().getEffects().selectItem((byte) 14);
                        }
                    }

                    // Flag 6 closes the panel, starts choice timer 10 or 11 and clears the spawn
                    // tray.
                    if (current.flags[6]) {
                        this.showChoicePanel(false);
                        this.startEffect(index == 0 ? (byte) 10 : (byte) 11);
                        this.lowerSprite.setBoard(null, false);
                    }

                    // Flag 7 opens the other kind of choice: effect 8 for player 0 and 9 for
                    // player 1.
                    if (current.flags[7]) {
                        this.showChoicePanel(true);
                        if (this.pendingChoice != 0) {
                            this.stopEffect(this.pendingChoice);
                        }

                        this.startEffect(index == 0 ? (byte) 8 : (byte) 9);
                    }

                    if (current.flags[8]) {
                        this.showChoicePanel(false);
                    }

                    if (current.flags[9]) {
                        this.updateIndicator((byte) index, false);
                    }

                    // The per-player flag 15 refreshes the line texts. In mode 4 it warns when the
                    // board has a last row set while the view is busy; elsewhere it updates that
                    // side's danger look.
                    if (current.flags[15]) {
                        this.updateLineTexts();
                        if (this.settings.isMode4() && currentLogic.getBoard().lastRow != -1 && this.players[(byte) index].isBusy()) {
                            this.startEffect((byte) 14);
                        }

                        if (!this.settings.isMode4()) {
                            this.updateDanger((byte) index);
                        }
                    }

                    // All 19 flags are cleared after handling, so each event is acted on in one
                    // tick only.
                    for (int flag = 0; flag < 19; ++flag) {
                        current.flags[flag] = false;
                    }
                }

                // The held direction goes to player 0 once the counter reaches 0, then again every
                // 30 ms. The value sent may be 0 after a release.
                if (this.idleCounter > 0) {
                    this.idleCounter -= elapsed;
                } else {
                    int direction = this.lastDirection;
                    this.idleCounter += 30;
                    this.settings.players[0].onSignal(direction);
                }

                // In logic states 2 and 4 the trays follow the falling piece. The hit target shows
                // again once the view is idle.
                int logicState = this.settings.players[0].clock.getState();
                if (logicState == 2 || logicState == 4) {
                    if (this.rightSprite.board != null && !this.players[0].isBusy()) {
                        this.rightSprite.setVisible(true);
                    }

                    this.rightSprite.updatePieceLayout();
                    this.leftSprite.updatePieceLayout();
                }

                if (this.settings.isMode4() && this.settings.players[1].clock.getState() == 5) {
                    this.upperSprite.updatePieceLayout();
                }

                // The time text refreshes at most once per second of elapsed game time.
                if (this.settings.isRunnable()) {
                    int time = this.settings.players[0].clock.getElapsedTime();
                    if (time - this.lastDistance > 1000) {
                        this.lastDistance += 1000;
                        this.updateTime();
                    }
                }
            }

            super.handleEvent(event, elapsed);
            return;
        }

        super.handleEvent(event, elapsed);
    }

    /**
     * During play (phase 3) keys go to player 0 after the direction bookkeeping. In other phases
     * held keys are cleared first, so nothing repeats when play resumes.
     */
    public final boolean handleToggle(int key, boolean released) {
        if (this.phase == 3) {
            if (released) {
                // Releasing the repeating key stops its repeat.
                if (key == this.lastDirection) {
                    this.lastDirection = 0;
                }

                if (isDirectionKey(key)) {
                    byte index = getDirectionIndex(key);
                    this.keyHeld[index] = false;
                    // If the other group is still held, its repeat takes over: key 4 for group 1,
                    // key 3 for group 0.
                    if (this.keyHeld[getOppositeIndex(index)]) {
                        this.lastDirection = getOppositeIndex(index) == 1 ? 4 : 3;
                    }
                }

                // A release that player 0 accepts is consumed.
                if (this.settings.players[0].canAccept(key)) {
                    return true;
                }

                return super.handleToggle(key, true);
            }

            if (isDirectionKey(key)) {
                this.lastDirection = key;
                this.idleCounter = 300;
                byte index = getDirectionIndex(key);
                this.keyHeld[index] = true;
                // Holding both groups cancels them: nothing repeats and the press is consumed.
                if (this.keyHeld[getOppositeIndex(index)]) {
                    this.lastDirection = 0;
                    return true;
                }
            }

            // Keys that player 0 reports as locked are consumed before the base handler sees them.
            if (this.settings.players[0].isLocked(key)) {
                return true;
            }

            return super.handleToggle(key, false);
        }

        this.triggerChild();
        return super.handleToggle(key, released);
    }

    public final boolean canPause() {
        return false;
    }

    public final boolean handleCommand(int command) {
        boolean handled = true;
        switch (command) {
        // Command 2 dismisses the stage message in phase 7 and starts the next stage: the queue is
        // shown, the session state goes to 0, the queue is refilled, and effect 32 runs. When that
        // effect ends it clears pendingAction, and phase 1 returns to play.
        case 2:
            if (this.phase == 7 && this.messageText.visible) {
                this.messageText.setVisible(false);
                this.slotSprites[0][0].parent.setVisible(true);
                this.players[0].finishPhase();
                this.settings.state = 0;
                this.refreshQueue((byte) 0);
                this.startEffect((byte) 32);
                this.setSlot(0, null, 0);
            }
            break;
        case 21:
            // While closing, command 21 becomes 36, so exiting follows the same path as the close
            // in phase 6.
            if (this.phase == 6) {
                command = 36;
            }

            handled = super.handleCommand(command);
            break;
        default:
            handled = super.handleCommand(command);
            break;
        }

        return handled;
    }

    /**
     * Shows the lines left to the next level in timeText and fires effect 28 when exactly 5
     * remain.
     */
    private void updateGoalProgress() {
        int progress = this.settings.players[0].clock.getLinesToNextLevel();
        this.timeText.setText(new ByteString(progress));
        if (progress == 5) {
            this.startEffect((byte) 28);
        }
    }

    /**
     * Clears both held direction groups, the repeat key and soft drop, so no key stays in effect
     * across a change of focus or phase.
     */
    private void triggerChild() {
        for (int i = 0; i < 2; ++i) {
            this.keyHeld[i] = false;
        }

        this.lastDirection = 0;
        this.settings.players[0].clock.setSoftDrop(false);
    }

    /**
     * Copies the label text from slot labelId into label box 57 + 2 * index and returns value box
     * 58 + 2 * index. For example, index 1 uses 59 and 60. The label fades in only when the intro
     * will play and outside mode 4.
     */
    private TextBox setupCounter(int index, int labelId) {
        TextBox label = (TextBox) this.resources.getSlot(57 + index * 2);
        ByteString labelText = (ByteString) this.resources.getSlot(labelId);
        label.setText(new ByteString(labelText));
        TextBox value = (TextBox) this.resources.getSlot(58 + index * 2);
        if (!this.tutorialMode && !this.settings.isMode4()) {
            this.tracker.addChild(new AutoScroller(label, TetrisGameScreen.getScoreTable(), 500));
        }

        return value;
    }

    private void updateLineTexts() {
        // Shows the absolute line count. The bonus count is clamped at 0, and effect 27 fires as
        // the count reaches the step, which then rises by 10, once per call.
        if (!this.settings.isState4() && this.settings.isState0Or2()) {
            int lines = this.settings.players[0].clock.getCombo();
            this.timeText.setText(new ByteString(MathUtil.abs(lines)));
            if (this.settings.isMode0()) {
                int bonus = this.settings.players[0].clock.getTotalPieces();
                if (bonus < 0) {
                    bonus = 0;
                }

                this.bonusText.setText(new ByteString(bonus));
            }

            if (lines >= this.targetStep) {
                this.targetStep += 10;
                this.startEffect((byte) 27);
            }
        }

        // The score is refreshed here too, so a line clear updates both texts.
        if (this.settings.isActive()) {
            this.updateScore();
        }
    }

    /**
     * Writes the level and sets the rotation speed to 1 plus a fixed step per level, keeping the
     * sign the timeline already has. Level 0 gives a magnitude of 1.
     */
    private void updateLevel() {
        int level = this.settings.players[0].clock.getLevel();
        this.scoreText.setText(new ByteString(level));
        FixedPoint speed = this.rotationBar.getPosition();
        FixedPoint zero = FixedPoint.zero(16);
        Counter.increment();
        int direction = speed.value < zero.value ? -1 : 1;
        FixedPoint step = new FixedPoint(7864, (byte) 0);
        this.rotationBar.setPosition(step.times(level).plus(FixedPoint.one(16)).times(direction));
    }

    private void updateScore() {
        int score = this.settings.players[0].clock.getScore();
        // Scores are shown clamped at 999999.
        if (score < 999999) {
            this.coinText.setText(new ByteString(score));
        } else {
            this.coinText.setText(new ByteString(999999));
        }

        // In state 3 both players' scores are copied to a second pair of boxes as well.
        if (this.settings.isState3()) {
            int opponentScore = this.settings.players[1].clock.getScore();
            if (opponentScore < 999999) {
                this.bonusLabel.setText(new ByteString(opponentScore));
                this.lifeLabel.setText(new ByteString(opponentScore));
            } else {
                this.bonusLabel.setText(new ByteString(999999));
                this.lifeLabel.setText(new ByteString(999999));
            }

            if (score < 999999) {
                this.lifeText.setText(new ByteString(score));
            } else {
                this.lifeText.setText(new ByteString(999999));
            }
        }

        // Centers label and value as one line around x 59 with a 4-wide gap. For example, widths
        // 40 and 30 give a total of 74, so the label goes at 22 and the value at 66.
        if (this.settings.mode == 3) {
            // center label and value as one line
            TextBox label = (TextBox) this.resources.getSlot(71);
            label.setAlignment((byte) 0);
            this.coinText.setAlignment((byte) 0);
            short labelWidth = (short) label.font.measureText(label.text);
            short labelX = (short) (59 - (labelWidth + 4 + (short) this.coinText.font.measureText(this.coinText.text)) / 2);
            short valueX = (short) (labelX + labelWidth + 4);
            label.setPosition(labelX, label.y);
            this.coinText.setPosition(valueX, this.coinText.y);
        }

        // Moves the threshold one step per call. For example, at 1200 with a target of 1000, the
        // target becomes 5000 and effect 25 fires.
        if (this.settings.isMode0() && score >= this.targetScore) {
            if (score < 1000) {
                this.targetScore = 1000;
            } else if (score < 5000) {
                this.targetScore = 5000;
            } else {
                this.targetScore += 5000;
            }

            this.startEffect((byte) 25);
        }
    }

    private void updateTime() {
        int time = this.settings.players[0].clock.getElapsedTime();
        // Modes 1 and 3 count down from the session limit, clamped at 0. For example, a limit of
        // 120000 with 30500 elapsed shows 89500.
        if ((this.settings.mode == 1 || this.settings.mode == 3) && (time = this.settings.timeLimit - time) < 0) {
            time = 0;
        }

        ByteString text;
        // Once the goal is reached in state 1, the fixed text from slot 19 replaces the clock.
        if (this.settings.isState1() && this.reachedGoal) {
            text = (ByteString) this.resources.getSlot(19);
        } else {
            text = TetrisGameScreen.formatTime(time);
        }

        this.speedText.setText(text);
        // The alert fires as remaining time reaches the mark, which then drops by 30000. For
        // example, at 60500 with a mark of 60999 the mark becomes 30999. The alerts end at 10999
        // or below.
        if (this.timeBonusActive && time <= this.timeLimit) {
            this.timeLimit -= 30000;
            if (this.timeLimit < 10999) {
                this.timeLimit = 10999;
            }

            if (time <= 10999) {
                this.timeBonusActive = false;
            }

            this.startEffect((byte) 29);
        }
    }

    private boolean refreshQueue(byte side) {
        // The front slot is compared by reference with the next piece. If it already shows that
        // piece, the queue is left as it is.
        boolean unchanged = this.slotSprites[side][0].board == this.settings.players[side].clock.peekPiece(0);
        boolean locked = this.lastMode == 1;
        if (!unchanged && !locked) {
            // Ends any queue shift still running before the trays change under it.
            if (!this.penaltyBar.isDone()) {
                this.stopEffect((byte) 3);
            }

            for (int slot = 0; slot < 4; ++slot) {
                // applyBoard receives slot - 1, the same offset the trays were built with in load.
                this.slotSprites[side][slot].applyBoard(this.settings.players[side].clock.peekPiece(slot), false, slot - 1);
            }

            this.activeSide = side;
            this.sideLayers[side].setVisible(this.slotSprites[side][0].board != null);
            // Returns true on a rebuild so callers can play the shift effect 3.
            return true;
        }

        return false;
    }

    /**
     * Steps one view. It runs while the logic runs or while the view is still busy animating.
     * While busy, the view acts on its own moves value instead of the logic state.
     */
    private void updateBoard(byte index, int elapsed, boolean running) {
        int logicState = this.settings.players[index].clock.getState();
        if (running || this.players[index].isBusy()) {
            Runner view = this.players[index];
            int mode = logicState;
            // While busy the view keeps its own state. A new falling piece (logic state 2) is
            // remembered, and when that piece locks (state 3, or 6, as a hard drop locks in the
            // tick that finds it in 3) the view rebuilds and takes over that state.
            if (view.isBusy()) {
                if (mode == 2) {
                    view.pending = true;
                } else if ((mode == 3 || mode == 6) && view.pending) {
                    view.finishPhase();
                    view.pending = false;
                    view.moves = mode;
                }

                mode = view.moves;
            } else {
                view.moves = mode;
                view.pending = false;
            }

            // Bonus mode gives row clears the full sequence: per-run animations (phase 0), waiting
            // on six timelines (phase 1), cancel (phase 2) and impact markers (phase 3).
            if (view.bonusMode) {
                if (mode == 6) {
                    view.updateTimer(elapsed);
                } else if (mode == 7) {
                    // At phase 0 of a clear, each run of consecutive cleared rows from 20 to 39 is
                    // animated with a time from clearTimes by run length. The four-row time
                    // becomes 640 when lastRow is set.
                    if (view.phase == 0) {
                        view.context.redraw = false;
                        int[] clearTimes = {166, 222, 90, 548};
                        int rowFlags = view.context.clearedMask;
                        // remaining starts at the bit count countBits gives for the mask and drops
                        // by each run handled.
                        int remaining = PlayField.countBits(rowFlags, 16);
                        int run = 0;
                        int runStart = 0;
                        int group = 0;
                        int bonusIndex = view.context.lastRow;
                        if (bonusIndex != -1) {
                            clearTimes[3] = 640;
                        }

                        // animate each block of consecutive cleared rows
                        for (int row = 20; row < 40; ++row) {
                            if (PlayField.isRowCleared(rowFlags, row)) {
                                ++run;
                            } else if (run > 0) {
                                // For example, with rows 22 and 23 cleared: at row 24, run is 2,
                                // offset 4 and end 2, so placeRow gets 0 and 1 with clearTimes[1]
                                // = 222, and runStart becomes 4.
                                int offset = row - 20;
                                int end = offset - run;
                                // A paused view, from level 12, rebuilds its columns instead of
                                // animating.
                                if (view.paused) {
                                    view.resetColumns();
                                } else {
                                    view.placeRow(runStart, end - 1, group, remaining, clearTimes[run - 1]);
                                    view.animateRow(run, end, bonusIndex);
                                }

                                remaining -= run;
                                run = 0;
                                runStart = offset;
                                ++group;
                            }
                        }

                        // A run that reaches row 39 ends after the loop, with end taken as 20 -
                        // run.
                        if (run > 0) {
                            int end = 20 - run;
                            if (view.paused) {
                                view.resetColumns();
                            } else {
                                view.placeRow(runStart, end - 1, group, remaining, clearTimes[run - 1]);
                                view.animateRow(run, end, bonusIndex);
                            }
                        }
                    } else if (view.phase == 1 && !view.context.redraw && view.canAfford()) {
                        view.context.redraw = true;
                    }
                } else if (mode == 8) {
                    // Mode 8 rebuilds and restarts the sequence when pieces dropped.
                    if (view.phase == 0) {
                        view.context.redraw = false;
                        if (view.context.dropCount > 0) {
                            view.resetColumns();
                            view.startSequence();
                        }
                    }
                }

                // Phase 1 ends with flushPending once each of six timelines is done or past its
                // length; meter2 is measured against the view's scrollLimit.
                if (view.phase == 1) {
                    if ((view.meter2.isDone() || view.meter2.elapsed >= view.scrollLimit)
                            && (view.group1.isDone() || view.group1.elapsed >= 333)
                            && (view.group2.isDone() || view.group2.elapsed >= 333)
                            && (view.group3.isDone() || view.group3.elapsed >= 300)
                            && (view.group5.isDone() || view.group5.elapsed >= 640)
                            && (view.meter1.isDone() || view.meter1.elapsed >= 730)) {
                        view.flushPending();
                    }
                } else if (view.phase == 2) {
                    if (!view.group7.isDone() && view.group7.elapsed >= 333) {
                        view.cancelAll();
                    }
                } else if (view.phase == 3 && !view.group6.isDone() && view.group6.elapsed >= 100
                        && !view.group8.isDone() && view.group8.elapsed >= 250) {
                    view.stopSequence();
                }
            } else if (mode == 6) {
                view.updateTimer(elapsed);
            } else if (mode == 7) {
                // Without bonus mode, a clear shows for 300 ms. It starts when hasMoves is true,
                // and a redraw is requested once canAfford allows it.
                if (view.running) {
                    if (!view.context.redraw && view.canAfford()) {
                        view.context.redraw = true;
                    }

                    view.elapsed += elapsed;
                    if (view.elapsed >= 300) {
                        view.running = false;
                    }
                } else {
                    view.context.redraw = false;
                    if (view.hasMoves()) {
                        view.running = true;
                        view.elapsed = 0;
                        view.resetColumns();
                    }
                }
            } else if (mode == 8) {
                view.context.redraw = false;
                if (view.canAfford()) {
                    view.resetColumns();
                }
            }

            // A busy view is redrawn each tick.
            if (view.isBusy()) {
                view.invalidate();
            }
        }
    }

    /**
     * Shows a player's indicator state. For player 0 it starts the matching effect, vibrates and
     * plays a sound on a change. For player 1 it sets the frame and slides the timer timeline.
     * animate true jumps the timelines to their end poses.
     */
    private void updateIndicator(byte side, boolean animate) {
        int indicator = this.settings.players[side].state;
        if (side == 0) {
            if (indicator < 4) {
                this.soundFxAlt.setFrame(indicator);
            }

            // Changing to a live state (not 5) vibrates for 750 ms. Moving between two live states
            // first stops the reverse effect 22.
            if (indicator != this.lastMode) {
                if (indicator != 5) {
                    MenuController.vibrate(750);
                }

                if (this.lastMode != 5 && indicator != 5) {
                    this.stopEffect((byte) 22);
                }

                int effect = 22;
                // States 0 and 2 place the effect layer at (-1, 105) with effects 18 or 20, state
                // 1 at (180, 45) with 19, and state 3 at (-1, 45) with 21. State 5 plays effect
                // 22, which runs the bonus timeline backwards.
                switch (indicator) {
                case 0:
                case 2:
                    this.effectLayer.setPosition((short) -1, (short) 105);
                    effect = indicator == 2 ? 20 : 18;
                    break;
                case 1:
                    this.effectLayer.setPosition((short) 180, (short) 45);
                    effect = 19;
                    break;
                case 3:
                    this.effectLayer.setPosition((short) -1, (short) 45);
                    effect = 21;
                    break;
                case 5:
                    effect = 22;
                    break;
                default:
                    break;
                }

                this.startEffect((byte) effect);
                // animate jumps the new bonus timeline to its end pose 980 and stops the status
                // bar.
                if (animate) {
                    this.bonusTimer.elapsed = 980;
                    this.stopEffect((byte) 23);
                }

                this.lastMode = indicator;
            }
        } else if (indicator < 4) {
            this.soundFx.setFrame(indicator);
            this.startEffect((byte) 16);
            if (animate) {
                this.timerLimitBar.elapsed = 502;
                this.timerLimitBar.handleEvent(0, 0);
            }
        } else if (!this.timerLimitBar.isDone()) {
            this.startEffect((byte) 17);
        }

        // Sound 9 plays on every call except for state 5.
        if (indicator != 5) {
            TetrisGameScreen.getInstance().getEffects().selectItem((byte) 9);
        }
    }

    /**
     * Starts the effect with the given code, usually by registering its timeline and starting its
     * counter. Effects that must finish before play continues set waiting, which moves phase to 1.
     */
    private void startEffect(byte effect) {
        boolean waiting = false;
        switch (effect) {
        // The winner's view (player 1 only in state 3 when player 0's multiplier is 2) is bound to
        // the animator in slot 31 and startBar starts. handleEvent ends it at 3000 ms.
        case 1:
        case 34: {
            int winner;
            if (this.settings.isState3()) {
                winner = this.settings.players[0].clock.getMultiplier() == 2 ? 1 : 0;
            } else {
                winner = 0;
            }

            this.players[winner].finishPhase();
            ((Animator) this.resources.getSlot(31)).attach(this.players[winner], 101);
            this.startBar.register();
            TetrisGameScreen.initCounter(this.startBar);
            break;
        }
        // The intro runs as a wait on pendingAction 2. Setting tutorialMode here keeps the intro
        // from starting again.
        case 2:
            this.tutorialMode = true;
            waiting = true;
            this.pendingAction = 2;
            this.tutorialBar.register();
            TetrisGameScreen.initCounter(this.tutorialBar);
            break;
        // Queue shift on activeSide: slots 0 to 2 get the animators in slots 33 to 35 and 36 to
        // 38. Slot 3 is hidden until stopEffect(3) shows it again if it holds a piece.
        case 3:
            this.penaltyBar.register();

            for (int slot = 0; slot < 3; ++slot) {
                ((Animator) this.resources.getSlot(slot + 33)).attach(this.slotSprites[this.activeSide][slot], 1);
                ((Animator) this.resources.getSlot(slot + 36)).attach(this.slotSprites[this.activeSide][slot], 203);
            }

            this.slotSprites[this.activeSide][3].setVisible(false);
            TetrisGameScreen.initCounter(this.penaltyBar);
            break;
        case 4:
        case 5: {
            int index = effect == 5 ? 1 : 0;
            TetrisGameScreen.initCounter(this.sideBars[index]);
            break;
        }
        // Codes 8 and 9 start their bar at 200 playing backwards, then fall through to the code 6
        // and 7 setup below.
        case 8:
        case 9: {
            this.pendingChoice = effect;
            int index = effect == 8 ? 1 : 0;
            this.choiceFrames[index].setVisible(true);
            ObjectGroup bar = this.choiceBars[index];
            TetrisGameScreen.initCounter(bar, 200);
            bar.setPosition(FixedPoint.fromParts(-1, 16));
        }
        case 6:
        case 7: {
            this.pendingChoice = effect;
            int index = effect != 6 && effect != 8 ? 1 : 0;
            this.choiceFrames[index].setVisible(true);
            ObjectGroup bar = this.choiceBars[index];
            TetrisGameScreen.initCounter(bar);
            bar.setPosition(FixedPoint.one(16));
            break;
        }
        case 10:
        case 11: {
            int index = effect == 10 ? 0 : 1;
            this.choiceTimers[index].register();
            TetrisGameScreen.initCounter(this.choiceTimers[index]);
            break;
        }
        // The position is +1 for 12 and -1 for 13, which sets the swing direction. The cool
        // timeline starts at 1650. The heat timeline starts at 825 on the first swing, otherwise
        // at the end it leaves from.
        case 12:
        case 13: {
            this.heatBar.register();
            this.coolBar.register();
            this.pendingAction = effect;
            FixedPoint speed = new FixedPoint(FixedPoint.fromParts(effect == 13 ? -1 : 1, 16));
            this.coolBar.setPosition(speed);
            this.heatBar.setPosition(speed);
            int startTime;
            if (!this.heatReady) {
                startTime = 825;
                this.heatReady = true;
            } else {
                startTime = effect == 13 ? 1650 : 0;
                this.heatDirectionUp = effect == 13;
            }

            TetrisGameScreen.initCounter(this.coolBar, 1650);
            TetrisGameScreen.initCounter(this.heatBar, startTime);
            // Only the swing between stages waits. With heatActive the heat timeline is swapped
            // for slot 82 and play continues.
            if (!this.heatActive) {
                waiting = true;
                break;
            }

            this.heatBar.unregister();
            this.heatBar = TetrisGameScreen.loadCounter(this.resources, 82);
            this.heatBar.done = false;
            break;
        }
        case 14:
            this.warningBar.register();
            TetrisGameScreen.initCounter(this.warningBar);
            break;
        case 15:
            TetrisGameScreen.initCounter(this.hintBar);
            break;
        // 16 plays forward from 0; 17 plays backwards from 502.
        case 16:
        case 17: {
            FixedPoint speed = new FixedPoint(FixedPoint.fromParts(effect == 17 ? -1 : 1, 16));
            int startTime = effect == 17 ? 502 : 0;
            this.timerLimitBar.register();
            this.timerLimitBar.setPosition(speed);
            TetrisGameScreen.initCounter(this.timerLimitBar, startTime);
            break;
        }
        // Effects 18 to 21 replace the bonus timeline: slot 105 for 18 and 20, 103 for 19, 104 for
        // 21. Effect 19 first ends a running queue shift.
        case 18:
        case 20:
            this.bonusTimer = this.replaceTimeline(this.resources, 105, this.bonusTimer);
            break;
        case 19:
            if (!this.penaltyBar.isDone()) {
                this.stopEffect((byte) 3);
            }

            this.bonusTimer = this.replaceTimeline(this.resources, 103, this.bonusTimer);
            break;
        case 21:
            this.bonusTimer = this.replaceTimeline(this.resources, 104, this.bonusTimer);
            break;
        // Reverses the current bonus timeline; handleEvent ends it at 0.
        case 22:
            this.bonusTimer.register();
            this.bonusTimer.setPosition(FixedPoint.fromParts(-1, 16));
            this.bonusTimer.done = false;
            this.bonusTimer.handleEvent(0, 0);
            break;
        // resetBar runs twice, see resetPending. Mode 3 also restarts its extra timeline.
        case 24:
            if (this.extraBar != null) {
                TetrisGameScreen.initCounter(this.extraBar);
            }

            this.resetPending = true;
            this.resetBar.register();
            TetrisGameScreen.initCounter(this.resetBar);
            break;
        // Life timeline 1 in states 1 and 3, otherwise 0. Mode 4 picks 1 for 25 and 0 for 26.
        case 25:
        case 26: {
            int index = 0;
            if (this.settings.isState1Or3()) {
                index = 1;
            }

            if (this.settings.isMode4()) {
                index = effect == 25 ? 1 : 0;
            }

            this.lifeBars[index].register();
            TetrisGameScreen.initCounter(this.lifeBars[index]);
            break;
        }
        // Timeline 1 plays. Timeline 2 plays too while resetBar is still running.
        case 27:
        case 28:
            this.lifeBars[1].register();
            TetrisGameScreen.initCounter(this.lifeBars[1]);
            if (!this.resetBar.isDone()) {
                this.startEffect((byte) 30);
            }
            break;
        case 29:
            this.lifeBars[0].register();
            TetrisGameScreen.initCounter(this.lifeBars[0]);
            break;
        case 30:
            this.lifeBars[2].register();
            TetrisGameScreen.initCounter(this.lifeBars[2]);
            break;
        // Bound to stateSprite in load. handleEvent ends it at 100 ms.
        case 31:
            this.scoreBar.register();
            this.animator.setEnabled(true);
            this.animator.setEnabled(false);
            TetrisGameScreen.initCounter(this.scoreBar);
            break;
        case 32:
            waiting = true;
            this.pendingAction = 32;
            this.sprintBar.register();
            TetrisGameScreen.initCounter(this.sprintBar);
            break;
        // Starts backwards from 2040; see the pending action 33 handling in handleEvent.
        case 33:
            waiting = true;
            this.pendingAction = 33;
            this.jumpBar.setPosition(FixedPoint.fromParts(-1, 16));
            this.jumpBar.register();
            TetrisGameScreen.initCounter(this.jumpBar, 2040);
            break;
        // A short body uses effect 35 and slot 200, and a tall one uses effect 36 and slot 201. A
        // banner already running is stopped first.
        case 35:
        case 36: {
            if (!this.finishBar.isDone()) {
                this.stopEffect((byte) 35);
            }

            int index = effect == 35 ? 0 : 1;
            this.finishBar = TetrisGameScreen.loadCounter(this.resources, index + 200);
            TetrisGameScreen.initCounter(this.finishBar, 1);
            this.doneBar.register();
            TetrisGameScreen.initCounter(this.doneBar);
            break;
        }
        default:
            break;
        }

        // Waiting effects hold the phase machine in phase 1 until pendingAction clears.
        if (waiting) {
            this.phase = 1;
        }
    }

    /**
     * Ends the effect with the given code, usually by resetting and unregistering its timeline.
     * Some cases also restore what startEffect hid.
     */
    private void stopEffect(byte effect) {
        switch (effect) {
        case 1:
            TetrisGameScreen.resetCounter(this.startBar, 1000);
            this.startBar.unregister();
            break;
        case 2:
            // The intro's end shows the queues again, except in state five or when isState0Or2Flag
            // holds.
            if (!this.settings.isState0Or2Flag() && !this.settings.isStateFive()) {
                int sideCount = this.getSideCount();

                for (int side = 0; side < sideCount; ++side) {
                    this.slotSprites[side][0].parent.setVisible(true);
                }
            }

            TetrisGameScreen.resetCounter(this.tutorialBar, 640);
            this.tutorialBar.unregister();
            return;
        case 3:
            this.slotSprites[this.activeSide][3].setVisible(this.slotSprites[this.activeSide][3].board != null);
            TetrisGameScreen.resetCounter(this.penaltyBar, 125);
            this.penaltyBar.unregister();
            return;
        // Codes 8 and 9 reset their bar and fall through to the code 6 and 7 reset.
        case 8:
        case 9: {
            this.pendingChoice = 0;
            int index = effect == 8 ? 1 : 0;
            this.choiceBars[index].reset();
        }
        case 6:
        case 7: {
            this.pendingChoice = 0;
            int index = effect != 6 && effect != 8 ? 1 : 0;
            this.choiceBars[index].reset();
            return;
        }
        case 10:
        case 11: {
            int index = effect == 10 ? 0 : 1;
            TetrisGameScreen.resetCounter(this.choiceTimers[index]);
            this.choiceTimers[index].unregister();
            return;
        }
        case 12:
        case 13:
            this.heatBar.reset();
            this.coolBar.reset();
            this.heatBar.unregister();
            this.coolBar.unregister();
            return;
        case 14:
            this.warningBar.unregister();
            TetrisGameScreen.resetCounter(this.warningBar);
            return;
        case 15:
            this.hintBar.reset();
            return;
        case 16:
        case 17:
            TetrisGameScreen.resetCounter(this.timerLimitBar);
            this.timerLimitBar.unregister();
            return;
        // 22 falls through to 23, so ending the reverse slide also stops the status bar.
        case 22:
            TetrisGameScreen.resetCounter(this.bonusTimer);
            this.bonusTimer.unregister();
        case 23:
            TetrisGameScreen.resetCounter(this.statusBar);
            this.statusBar.unregister();
            return;
        case 24:
            TetrisGameScreen.resetCounter(this.resetBar);
            this.resetBar.unregister();
            return;
        case 31:
            this.scoreBar.reset();
            this.scoreBar.unregister();
            return;
        case 32:
            this.sprintBar.reset();
            this.sprintBar.unregister();
            return;
        case 33:
            TetrisGameScreen.resetCounter(this.jumpBar, 640);
            this.jumpBar.unregister();
            return;
        case 35:
        case 36:
            TetrisGameScreen.resetCounter(this.finishBar);
            this.finishBar.unregister();
            TetrisGameScreen.resetCounter(this.doneBar);
            this.doneBar.unregister();
            return;
        default:
            break;
        }
    }

    /**
     * Swaps the bonus timeline for the one in slot id, playing forward from its start, and
     * restarts the status bar with it.
     */
    private ObjectGroup replaceTimeline(ObjectReader pack, int id, ObjectGroup previous) {
        if (previous != null) {
            previous.unregister();
        }

        ObjectGroup timeline = TetrisGameScreen.loadCounter(pack, id);
        timeline.setPosition(FixedPoint.fromParts(1, 16));
        TetrisGameScreen.initCounter(timeline);
        this.statusBar.register();
        TetrisGameScreen.initCounter(this.statusBar);
        return timeline;
    }

    /**
     * The danger look is on when the top row is at or above 26, or once the goal is reached. For
     * example, topRow 30 is safe and topRow 20 is danger. setDanger runs only on a change.
     */
    private void updateDanger(byte side) {
        PlayField board = this.settings.players[side].clock.getBoard();
        if (board.topRow > 26 && !this.reachedGoal) {
            if (this.sideLocked[side]) {
                this.setDanger(false, side);
            }
        } else if (!this.sideLocked[side]) {
            this.setDanger(true, side);
        }
    }

    /**
     * Side 0 swaps palettes to variant 0 (safe) or 1 (danger): images 113 to 116 from slots 119 to
     * 122, 117 and 118 from 123 to 126, and tile images 136 to 141 from 142 to 145. It also sets
     * the rotation direction.
     */
    private void setDanger(boolean danger, byte side) {
        this.sideLocked[side] = danger;
        if (side == 0) {
            int variant = 0;
            if (danger) {
                variant = 1;
            }

            for (int i = 0; i < 2; ++i) {
                ByteHolder palette = (ByteHolder) this.resources.getSlot(119 + (i << 1) + variant);

                for (int j = 0; j < 2; ++j) {
                    ((ImageSprite) this.resources.getSlot(113 + (i << 1) + j)).setPalette(palette);
                }
            }

            for (int i = 0; i < 2; ++i) {
                ByteHolder palette = (ByteHolder) this.resources.getSlot(123 + (i << 1) + variant);
                ((ImageSprite) this.resources.getSlot(i + 117)).setPalette(palette);
            }

            for (int i = 0; i < 2; ++i) {
                ByteHolder palette = (ByteHolder) this.resources.getSlot(142 + (i << 1) + variant);

                // 136 + i*6/2 + j is 136 + 3i + j, the tile nodes; each shows its image as its
                // first child.
                for (int j = 0; j < 3; ++j) {
                    ((ImageSprite) ((DrawableItem) ((Widget) this.resources.getSlot(136 + i * 6 / 2 + j)).childAt(0)).sprite).setPalette(palette);
                }
            }

            // Keeps the magnitude and sets the sign: negative in danger, positive otherwise. For
            // example, a position of -x stays -x when danger starts and becomes x when it ends.
            int direction = danger ? -1 : 1;
            FixedPoint speed = this.rotationBar.getPosition();
            Counter.increment();
            FixedPoint magnitude;
            if (speed.value < 0) {
                Counter.increment();
                magnitude = new FixedPoint(-speed.value, (byte) 0);
            } else {
                magnitude = speed;
            }

            FixedPoint copy = new FixedPoint(magnitude);
            this.rotationBar.setPosition(copy.times(direction));
            return;
        }

        // The second side's look in state 3 is the four nodes at slots 146 to 149.
        if (this.settings.isState3()) {
            for (int i = 0; i < 4; ++i) {
                ((Widget) this.resources.getSlot(i + 146)).setVisible(danger);
            }
        }
    }

    /**
     * Hiding the panel also hides both choice frames. With two players the hint shows whenever the
     * panel does not.
     */
    private void showChoicePanel(boolean show) {
        this.panel.setVisible(show);
        if (!show) {
            this.choiceFrames[0].setVisible(false);
            this.choiceFrames[1].setVisible(false);
        }

        if (this.settings.isTwoPlayer()) {
            this.hintText.setVisible(!show);
        }
    }

    /**
     * In mode 4, refreshes the queue of the faced side, announces a new tier with a banner, and
     * shows or defers the side message. initial suppresses the banner on load.
     */
    private void switchSide(byte side, boolean initial) {
        if (this.isFacingSide(side) && this.refreshQueue(side)) {
            this.startEffect((byte) 3);
        }

        int round;
        if ((round = this.settings.getTier()) != this.lastLevel && !initial) {
            this.lastLevel = round;
            // The banner text slot is tier + 19. For example, tier 3 uses slot 22.
            this.showBanner(this.lastLevel + 20 - 1);
            this.doneBar.setPosition(new FixedPoint(29491, (byte) 0));
        }

        if (side == 1) {
            // On side 1 the message waits while a banner plays; handleEvent shows it when doneBar
            // ends.
            this.hintPending = !this.doneBar.isDone();
            this.showSideMessage(!this.hintPending);
            return;
        }

        this.hintPending = false;
        this.showSideMessage(false);
    }

    /**
     * Shows entry 6 of messageTexts with the hint timeline, or hides the box and resets the hint
     * timeline.
     */
    private void showSideMessage(boolean show) {
        if (show) {
            this.messageText.setText(new ByteString(this.messageTexts[6]));
            this.startEffect((byte) 15);
        } else {
            this.stopEffect((byte) 15);
        }

        this.messageText.setVisible(show);
    }

    /**
     * Side 0 is faced when heatDirectionUp is true, side 1 when it is false.
     */
    private boolean isFacingSide(byte side) {
        return side == 0 && this.heatDirectionUp || side == 1 && !this.heatDirectionUp;
    }

    /**
     * Mode 4 has two queue sides; other modes have one.
     */
    private int getSideCount() {
        if (this.settings.isMode4()) {
            return 2;
        }

        return 1;
    }

    /**
     * Shows the text from slot textId as a banner. When the text wraps to more than one line, its
     * first line is copied to the title box in upper case. The banner node is sized to the body.
     */
    private void showBanner(int textId) {
        if (!this.doneBar.isDone()) {
            this.stopEffect((byte) 35);
        }

        ByteString source = (ByteString) this.resources.getSlot(textId);
        TextBox titleView = (TextBox) this.resources.getSlot(194);
        TextBox bodyView = (TextBox) this.resources.getSlot(195);
        bodyView.setText(new ByteString(source));
        if (bodyView.lineCount > 1) {
            // the first line of the body becomes the title
            ByteString title = new ByteString();
            ByteString fullText = bodyView.text;
            ByteString firstLine;
            // An invalid line table makes the whole text the title.
            if (!bodyView.valid) {
                firstLine = fullText;
            } else {
                int start = bodyView.getLineStart(0);
                int lineStart = bodyView.getLineStart(0);
                int end;
                // A first line that starts on the terminating 0 yields an empty title, since end
                // is start - 1.
                if (fullText.bytes[lineStart] == 0) {
                    end = lineStart - 1;
                } else {
                    // The first line ends just before the second line starts. A trailing 10 and
                    // then 13 are dropped. One trailing space is dropped only when neither break
                    // was found and the text goes on.
                    int next = bodyView.getLineStart(1);
                    boolean atEnd = fullText.bytes[next] == 0;
                    byte last;
                    if (--next < 0) {
                        last = 0;
                    } else {
                        last = fullText.bytes[next];
                    }

                    boolean trimSpace = !atEnd;
                    if (last == 10) {
                        if (--next < 0) {
                            last = 0;
                        } else {
                            last = fullText.bytes[next];
                        }

                        trimSpace = false;
                    }

                    if (last == 13) {
                        if (--next < 0) {
                            last = 0;
                        } else {
                            last = fullText.bytes[next];
                        }

                        trimSpace = false;
                    }

                    if (last == 32 && trimSpace) {
                        --next;
                    }

                    end = next;
                }

                // Length is end - start + 1, so end is the last byte kept.
                firstLine = new ByteString(fullText, start, end - start + 1);
            }

            title.append(firstLine);
            TetrisGameScreen.toUpperCase(title);
            titleView.setText(title);
            titleView.setVisible(true);
        } else {
            titleView.setVisible(false);
        }

        Widget bannerNode = (Widget) this.resources.getSlot(185);
        ShortPair size = bodyView.getSize();
        bannerNode.setSize(size.values[0], size.values[1]);
        // A body taller than 19 uses the tall banner effect 36.
        this.startEffect(bodyView.height > 19 ? (byte) 36 : (byte) 35);
    }

    /**
     * Message -1 shows nothing. From level 12 only message 7 shows. The banner text slot is
     * messageId + 186; for example, 7 uses 193.
     */
    private void showMessage(int messageId) {
        if (messageId != -1 && (!this.isHighLevel() || messageId == 7)) {
            this.showBanner(messageId + 186);
            this.doneBar.setPosition(FixedPoint.one(16));
        }
    }

    /**
     * Level 12 and above pauses the view's clear animations and hides most banners.
     */
    private boolean isHighLevel() {
        if (this.settings.players[0].clock.getLevel() >= 12) {
            return true;
        }

        return false;
    }

    private static boolean isDirectionKey(int key) {
        return key == 3 || key == 11 || key == 4 || key == 13;
    }

    /**
     * Returns 0 for keys 3 and 11, 1 for keys 4 and 13, and 2 otherwise. Callers check
     * isDirectionKey first, so 2 never indexes keyHeld.
     */
    private static byte getDirectionIndex(int key) {
        byte index = 2;
        switch (key) {
        case 3:
        case 11:
            index = 0;
            break;
        case 4:
        case 13:
            index = 1;
            break;
        default:
            break;
        }

        return index;
    }

    /**
     * Returns the other group's index; any index other than 1 maps to 1.
     */
    private static byte getOppositeIndex(byte index) {
        if (index == 1) {
            return 0;
        }

        return 1;
    }
}
