/*
 * Holds the game's global state and acts as the application's game context: the constructor loads
 * the menu, effect and sound resources, reads the settings and high-score save from record store
 * "app.bin", and opens the first menu. onMenuCommand turns menu event ids into new screens,
 * starting or resuming games whose boards are saved to "n.bin" (mode 1) or "t.bin" (mode 2). The
 * needsSave and gameSavePending flags are shared with onResume, which writes whatever is pending.
 * Resource streams are cached in loadedScreens by id, and grouped resources load their children
 * recursively through loadScreen.
 */
package unnamed;

import ca.lanredex.flight.Application;
import ca.lanredex.flight.ByteBuffer;
import ca.lanredex.flight.ByteStream;
import ca.lanredex.flight.Component;
import ca.lanredex.flight.Device;
import ca.lanredex.flight.Display;
import ca.lanredex.flight.Font;
import ca.lanredex.flight.Graphics2;
import ca.lanredex.flight.Handler;
import ca.lanredex.flight.J2MEApp;
import ca.lanredex.flight.MathUtil;
import ca.lanredex.flight.MenuPanel;
import ca.lanredex.flight.RecordStoreUtil;
import ca.lanredex.flight.RectUtil;
import ca.lanredex.flight.ResourceLoader;
import ca.lanredex.flight.SaveStream;
import ca.lanredex.flight.Scheduler;
import ca.lanredex.flight.Screen;
import ca.lanredex.flight.Sound;
import ca.lanredex.flight.SoundChannel;
import ca.lanredex.flight.SoundManager;
import ca.lanredex.flight.SpriteFrame;
import ca.lanredex.flight.TextUtil;
import ca.lanredex.flight.Vibrator;
import ca.lanredex.flight.Widget;

public final class GameMain extends Application {

	/**
	 * Maps type 0, 1 and 2 to the record store names "app.bin", "n.bin" and "t.bin", and any other
	 * type to an empty buffer; settings use type 0 and game saves pass the game mode, so mode 1
	 * and 2 each get their own file.
	 */
	public static ByteBuffer createResourceFile(final byte type) {
		final ByteBuffer retVal = new ByteBuffer(new ByteBuffer());

		switch (type) {
			case 0:
				retVal.append(TextUtil.fromString("app.bin"));
				break;
			case 1:
				retVal.append(TextUtil.fromString("n.bin"));
				break;
			case 2:
				retVal.append(TextUtil.fromString("t.bin"));
				break;
			default:
				break;
		}

		return retVal;
	}

	public static GameMain getInstance() {
		// Valid only after this object has been installed as the application's game context.
		return (GameMain) J2MEApp.instance.gameContext;
	}

	public static void resetAudio() {
		final Device mgr = Device.getInstance();
		final Vibrator player = mgr.vibrator;

		// Calls vibrate with zero on the device vibrator.
		player.vibrate(0);
	}

	/**
	 * Works in place up to TextUtil.length and shifts only the bytes 'a' to 'z' down by 32, so
	 * "ace1" becomes "ACE1".
	 */
	public static void toUpperCase(final ByteBuffer file) {
		final int n = TextUtil.length(file.data);

		for (int i = 0; i < n; i++) {
			if (file.data[i] >= 'a' && file.data[i] <= 'z') {
				file.data[i] -= 'a' - 'A';
			}
		}
	}

	/**
	 * Text that already fits is left alone; otherwise trailing spaces go, a "." is appended, and
	 * characters before it are dropped until the width is below maxw.
	 */
	public static void truncateToWidth(final ByteBuffer buffer, final int maxw, final Font font) {
		int w = font.stringWidth(buffer);
		if (w > maxw) {
			// strip trailing spaces
			for (int i = TextUtil.length(buffer.data); i > 0; i--) {
				if (buffer.data[i - 1] != ' ') {
					break;
				}
				buffer.removeCharAt(i - 1);
			}

			// the text held nothing but spaces
			if (buffer.isEmpty()) {
				buffer.append(TextUtil.fromString(" "));
				return;
			}

			// otherwise add "." and remove characters before it until it fits
			buffer.append(TextUtil.fromString("."));
			for (w = font.stringWidth(buffer); w >= maxw; w = font.stringWidth(buffer)) {
				// Index length - 2 is the character just before the appended ".", so "ABCDE."
				// becomes "ABCD." on one pass; the loop stops only once the width is strictly
				// below maxw.
				buffer.removeCharAt(TextUtil.length(buffer.data) - 2);
			}

			// drop spaces in front of the "."
			for (;;) {
				if (buffer.data[TextUtil.length(buffer.data) - 2] != ' ') {
					break;
				}
				buffer.removeCharAt(TextUtil.length(buffer.data) - 2);
			}
		}
	}

	/**
	 * Ten names in two sets of five: set s (1 or 2) uses indices (s - 1) * 5 to (s - 1) * 5 + 4,
	 * parallel to highScores.
	 */
	private ByteBuffer[] highScoreNames;

	private static final int MAX_HIGH_SCORE = 10;
	private static final int SAVE_FORMAT_VERSION = 2;
	/**
	 * Written in place of the device id hash when the device id equals "NULL", and expected back
	 * when the save is read.
	 */
	private static final int SAVE_CODE = 0xFFFFFFFF;
	/**
	 * Also sizes toggles, so the settings record holds one flag byte per set.
	 */
	private static final int NUM_SCORE_SETS = 2;

	/**
	 * Sound slots indexed by activateHint; only the slots filled in the constructor hold a sound,
	 * and a null slot makes activateHint return false.
	 */
	private Sound[] slotItems;

	private SoundChannel mixer;

	/**
	 * Set when slot 1 plays and cleared by activateHint once 20000 scheduler time units have
	 * passed since hintStartTime, or by resetHint.
	 */
	private boolean hintCooling;

	private int hintStartTime;

	/**
	 * Gates sound playback in activateHint and is stored as a byte in the settings record; menu
	 * events -2 and -3 set it.
	 */
	private boolean inputEnabled;

	/**
	 * Gates vibration in playFeedback; stored right after inputEnabled in the settings record.
	 */
	private boolean musicEnabled;

	/**
	 * isToggleOn reads these with a 1-based index while setToggle writes with a 0-based one.
	 */
	private boolean toggles[];

	/**
	 * Cleared when any of the three record stores is missing at startup; the constructor then
	 * writes fresh files and skips reading settings.
	 */
	private boolean saveValid;

	/**
	 * Checked by saveSettings and onResume; only a successful saveSettings clears it.
	 */
	private boolean needsSave;

	private boolean gameSavePending;

	/**
	 * -1 until a game starts; then 1 or 2, matching the game file in use, and stored in the
	 * settings.
	 */
	private int gameMode;

	private int selectedSlot;

	/**
	 * True while the table holds the initHighScores values; any insertion clears it.
	 */
	private boolean defaultScores;

	private int highScores[];

	private ResourceLoader resourceLoader;

	/**
	 * Cache of resource streams indexed by id (0 to 24), filled by loadScreen and cleared per id
	 * by unloadScreen.
	 */
	private SaveStream loadedScreens[];

	private TransitionScreen statistics;

	private SpeedGauge gameProgress;

	private EffectsManager effectManager;

	private GemBoard currentGame;

	private boolean pendingTransition;

	private Scheduler mainBoard;
	private Scheduler bonusBoard;

	/**
	 * Surplus from large scores, paid out by addScore in steps of at most 50.
	 */
	private int bonusPoints;

	private boolean skipAnimation;

	/**
	 * The order matters: defaults and default scores are set before the save is read, so a missing
	 * or rejected save leaves them in place.
	 */
	public GameMain() {
		slotItems = new Sound[30];
		highScores = new int[MAX_HIGH_SCORE];
		highScoreNames = new ByteBuffer[MAX_HIGH_SCORE];
		for (int i = 0; i < MAX_HIGH_SCORE; i++) {
			highScoreNames[i] = new ByteBuffer();
		}
		loadedScreens = new SaveStream[25];
		inputEnabled = true;
		musicEnabled = true;
		saveValid = true;
		gameMode = -1;
		selectedSlot = -1;
		defaultScores = true;

		resourceLoader = new ResourceLoader(new ByteBuffer().assign(TextUtil.fromString("Bejeweled")));

		final Graphics2 g2d = Display.graphics;
		toggles = new boolean[NUM_SCORE_SETS];
		for (int i = 0; i < NUM_SCORE_SETS; i++) {
			toggles[i] = true;
		}

		mainBoard = new Scheduler();
		bonusBoard = new Scheduler();

		// load main menu screen
		J2MEApp.instance.gameContext.scheduler.add(this);
		loadScreen((byte) 2, false);

		initHighScores();

		effectManager = new EffectsManager();

		// Resource 4 supplies the two sprite frames the effects manager draws particles with.
		final SaveStream resources = ((GameMain) J2MEApp.instance.gameContext).loadScreen((byte) 4, false);
		for (int i = 0; i < 2; i++) {
			effectManager.sprites[i] = (SpriteFrame) resources.get(i + 0);
		}

		J2MEApp.instance.gameContext.scheduler.add(effectManager);

		boolean validSaves = true;

		// All three stores must exist; if any one is missing, writeDefaultSave rewrites the
		// settings and both game files.
		for (int i = 0; i < 3; i++) {
			final ByteBuffer filename = createResourceFile((byte) i);
			if (!RecordStoreUtil.recordStoreExists(filename)) {
				validSaves = false;
				break;
			}
		}

		if (!validSaves) {
			writeDefaultSave();
			saveValid = false;
		}

		final long seed = System.currentTimeMillis();
		// Seeds the shared random generator from the low 32 bits of the current time in
		// milliseconds.
		MathUtil.setSeed((int) seed);

		final Device device = Device.getInstance();
		final Vibrator player = device.vibrator;
		final boolean enable = true;
		// Turns the vibrator on if it is off.
		if (player.enabled != enable) {
			player.enabled = enable;
			if (!enable) {
				player.vibrate(0);
			}
		}

		if (saveValid) {
			final ByteBuffer filename = createResourceFile((byte) 0);
			// Settings layout, in the order saveSettings writes it: int device hash or SAVE_CODE,
			// byte version, byte inputEnabled, byte musicEnabled, one byte per toggle, ten entries
			// of int score plus length-prefixed name, byte defaultScores, byte gameMode.
			final ByteStream saveFile = new ByteStream(filename, (byte) 0);

			boolean validSave = false;

			// device id
			if (saveFile.valid) {
				final ByteBuffer nullString = TextUtil.fromString("NULL");
				if (!Application.getDeviceId().isEqual(nullString)) {
					// The id check ties the save to this device, so a file carried over from
					// another device is rejected.
					if (saveFile.readInt() == Application.getDeviceId().hash()) {
						validSave = true;
					}
				} else {
					if (saveFile.readInt() == SAVE_CODE) {
						validSave = true;
					}
				}

				// Format Version
				if (validSave && saveFile.readByte() == SAVE_FORMAT_VERSION) {
					validSave = true;
				} else {
					validSave = false;
				}

				if (validSave) {
					inputEnabled = false;
					if (saveFile.readByte() == 1) {
						inputEnabled = true;
					} else {
						inputEnabled = false;
					}

					musicEnabled = saveFile.readByte() == 1;

					for (int i = 0; i < NUM_SCORE_SETS; i++) {
						toggles[i] = saveFile.readByte() == 1;
					}

					for (int i = 0; i < MAX_HIGH_SCORE; i++) {
						highScores[i] = saveFile.readInt();
						// Each name is a short length followed by that many bytes, placed in a
						// buffer one byte longer so it can be terminated with 0; a length of zero
						// reads nothing.
						final short length = saveFile.readShort();
						final byte[] chars = new byte[length + 1];
						if (length != 0) {
							saveFile.read(chars, length);
						}
						chars[length] = 0;
						highScoreNames[i].set(new ByteBuffer(chars));
					}

					defaultScores = saveFile.readByte() == 1;
					gameMode = saveFile.readByte();
				}
			}

			saveFile.close();

			// Fields are read only after both checks pass, so a rejected save keeps the defaults,
			// and writeDefaultSave persists them along with fresh game files.
			if (!validSave) {
				writeDefaultSave();
			}
		}

		final SoundManager factory = SoundManager.getInstance();
		mixer = factory.channels[0];

		// Clears every slot so that only the ones filled below hold a sound.
		for (int i = 0; i < slotItems.length; i++) {
			slotItems[i] = null;
		}

		SaveStream soundBank = loadScreen((byte) 23, false);
		// Bank 23 supplies only slot 1, the sound that starts the hint cooldown in activateHint.
		slotItems[1] = (Sound) soundBank.get(0);

		soundBank = loadScreen((byte) 22, false);
		// Bank 22 fills the rest; several slots share one sound, such as 0 and 6 (item 1) and 25
		// and 26 (item 10).
		slotItems[0] = (Sound) soundBank.get(1);
		slotItems[2] = (Sound) soundBank.get(0);

		slotItems[4] = (Sound) soundBank.get(8);
		slotItems[6] = (Sound) soundBank.get(1);
		slotItems[7] = (Sound) soundBank.get(2);
		slotItems[8] = (Sound) soundBank.get(3);
		slotItems[9] = (Sound) soundBank.get(4);
		slotItems[10] = (Sound) soundBank.get(5);
		slotItems[12] = (Sound) soundBank.get(6);
		slotItems[25] = (Sound) soundBank.get(10);
		slotItems[26] = (Sound) soundBank.get(10);
		slotItems[27] = (Sound) soundBank.get(9);
		slotItems[28] = (Sound) soundBank.get(7);

		// Event -1 waits for any current screen to close, then shows the opening menu.
		onMenuCommand(-1);

		gameProgress = new SpeedGauge();
	}

	public final void onSuspend() {
		// Drops any unpaid bonus carry before passing the suspend on to the current screen.
		bonusPoints = 0;

		final GameScreen current = (GameScreen) screen;
		if (current != null) {
			current.onSuspend();
		}
	}

	public final void shutdown() {
		// Detaches the sound from the channel before quitting.
		if (mixer != null) {
			mixer.setSound(null);
		}

		Application.quit();
	}

	public final boolean isActive() {
		// True whenever the inherited state is nonzero.
		if (state != 0) {
			return true;
		}

		return false;
	}

	public final void onUpdate(final Graphics2 g2d) {
		// Particles are drawn after the inherited update, so they appear over it.
		super.onUpdate(g2d);

		if (effectManager != null) {
			final EffectsManager effects = effectManager;
			if (!effects.hidden && effects.activeCount > 0) {
				// Scans every one of the 165 particle slots, skipping free ones (kind -1) and
				// those whose delay is still positive; a frame of -1 draws frame 0.
				for (int i = 0; i < 165; i++) {
					final Particle particle = effects.particles[i];
					if (particle.kind != -1 && particle.delay <= 0) {
						int frame = 0;
						// draw only particles inside the clip area
						if (RectUtil.intersects(g2d.clipX, g2d.clipY, g2d.clipWidth, g2d.clipHeight, particle.x, particle.y, particle.size, particle.size)) {
							if (particle.frame != -1) {
								frame = particle.frame;
							}
							particle.sprite.draw(frame, g2d, particle.x, particle.y, particle.size, particle.size, false, false);
						}
					}
				}
			}
		}
	}

	public final boolean onKeyEvent(final Component target, final int keyCode, final int action) {
		// Key code -56 shuts down, and the event is still passed on to the inherited handler.
		if (keyCode == -56) {
			shutdown();
		}

		return super.onKeyEvent(target, keyCode, action);
	}

	public final void onResume() {
		// The game board is written before the settings when both are pending.
		if (gameSavePending) {
			saveCurrentGame();
		}

		if (needsSave) {
			saveSettings();
		}
	}

	public final void saveCurrentGame() {
		// Nothing is written without a game, for an unlocked game, or for mode 3.
		if (currentGame == null || currentGame.unlocked || currentGame.mode == 3) {
			return;
		}

		BoardView view = currentGame.view;
		// A view in phase 3 has its board cleared before the state is captured.
		if (view != null && view.phase == 3) {
			currentGame.clearBoard();
		}

		final GameMain instance = getInstance();

		final ByteBuffer filename = createResourceFile((byte) currentGame.mode);
		final ByteStream saveFile = new ByteStream(filename, (byte) 1);

		// The first byte is 1 when the game was lost; onMenuCommand treats a 0 here as a game that
		// can be resumed.
		saveFile.writeByte((byte) (currentGame.lost ? 1 : 0));
		saveFile.writeByte((byte) (currentGame.showHint ? 1 : 0));
		// Record layout: eight header bytes, 64 cell bytes, four ints, then the gauge as two bytes
		// and three shorts; larger values are cut down to byte or short size.
		saveFile.writeByte((byte) currentGame.mode);
		saveFile.writeByte((byte) currentGame.hintIndex);
		saveFile.writeByte((byte) currentGame.multiplier);
		saveFile.writeByte((byte) currentGame.maxRun);
		saveFile.writeByte((byte) currentGame.swapPair[0]);
		saveFile.writeByte((byte) currentGame.swapPair[1]);

		for (int i = 0; i < 64; i++) {
			saveFile.writeByte((byte) currentGame.cells[i]);
		}

		saveFile.writeInt(currentGame.comboCount);
		saveFile.writeInt(currentGame.matchCount);
		saveFile.writeInt(currentGame.totalCascades);
		saveFile.writeInt(currentGame.score);

		final SpeedGauge progress = instance.gameProgress;
		saveFile.writeByte((byte) progress.status);
		saveFile.writeByte((byte) progress.mode);
		saveFile.writeShort((short) progress.maxDistance);
		saveFile.writeShort((short) progress.distance);
		saveFile.writeShort((short) progress.position);

		saveFile.close();
	}

	public final void saveSettings() {
		// A no-op unless needsSave is set; callers set it first, as writeDefaultSave does.
		if (!needsSave) {
			return;
		}

		final ByteBuffer filename = createResourceFile((byte) 0);
		// Fields are written in the same order the constructor reads them, so any change must be
		// made in both places.
		final ByteStream saveFile = new ByteStream(filename, (byte) 1);

		final ByteBuffer nullString = TextUtil.fromString("NULL");
		if (!Application.getDeviceId().isEqual(nullString)) {
			saveFile.writeInt(Application.getDeviceId().hash());
		} else {
			saveFile.writeInt(SAVE_CODE);
		}

		saveFile.writeByte((byte) SAVE_FORMAT_VERSION);
		saveFile.writeByte((byte) (inputEnabled ? 1 : 0));
		saveFile.writeByte((byte) (musicEnabled ? 1 : 0));

		for (int i = 0; i < NUM_SCORE_SETS; i++) {
			saveFile.writeByte((byte) (toggles[i] ? 1 : 0));
		}

		for (int i = 0; i < MAX_HIGH_SCORE; i++) {
			saveFile.writeInt(highScores[i]);
			highScoreNames[i].write(saveFile);
		}

		saveFile.writeByte((byte) (defaultScores ? 1 : 0));
		saveFile.writeByte((byte) gameMode);

		saveFile.close();

		needsSave = false;
	}

	public final void setNeedsSave(final boolean needsSave) {
		this.needsSave = needsSave;
	}

	public final boolean needsSave() {
		return needsSave;
	}

	public final void setGameSavePending(final boolean gameSavePending) {
		this.gameSavePending = gameSavePending;
	}

	public final boolean isGameSavePending() {
		return gameSavePending;
	}

	/**
	 * Unhandled ids do nothing; ids that build a screen show it at the end, while others dispatch
	 * an event or call this method again with another id, as -2 and -3 lead to 19.
	 */
	public final void onMenuCommand(final int eventId) {
		GameScreen screen = null;
		clearKeys();

		switch (eventId) {
			case -89:
			case 2:
				// cancel all pending events
				waitUntilIdle();

				screen = new TipsScreen((byte) 13, true);
				break;

			case -79:
				Screen.dispatch(eventId);
				break;

			case -3:
			case -2:
				// -2 turns sound on and -3 turns it off, before the statistics handler is stopped
				// and screen 19 is shown.
				inputEnabled = eventId == -2;
				getStatistics().handler.setActive(false);
				onMenuCommand(19);
				break;

			case -1:
				inputEnabled = false;

				// cancel all pending events
				waitUntilIdle();

				screen = new MainMenuScreen((byte) 16, 14, 26, 9, 4, 14, 0, true, -3, -2, 1, false, true);
				break;

			// Settings are saved before the same dispatch that events 1 and 94 perform.
			case 17:
				saveSettings();
				// falls through
			case 1:
			case 94:
				Screen.dispatch(0);
				break;

			case 10:
				screen = new MainMenuScreen((byte) 16, 29, 30, 4, 0, 6, 98, false, 0, 0, 0);
				break;

			case 14:
				screen = new ResultScreen((byte) 14);
				break;

			case 15:
				screen = new GameScreen((byte) 9);
				break;

			case 16:
				screen = new MenuScreen((byte) 12, true);
				break;

			case 18:
				releaseGameSlots();

				// cancel all pending events
				waitUntilIdle();

				screen = new TipsScreen((byte) 15, true);
				break;

			case 19:
				screen = new SplashScreen((byte) 20);
				break;

			case 21:
				screen = new MainMenuScreen((byte) 16, 18, 19, 9, 4, 6, 1, true, 1, 6, 1, false, true);
				break;

			case 80:
			case 83: {
				// Event 80 checks game file 2 and 83 checks game file 1; a first byte of 0 marks
				// an unfinished game.
				int mode = 2;
				if (eventId == 83) {
					mode = 1;
				}

				boolean hasSavedGame = false;

				final ByteBuffer filename = createResourceFile((byte) mode);
				final ByteStream gameFile = new ByteStream(filename, (byte) 0);

				if (gameFile.valid && gameFile.readByte() == 0) {
					hasSavedGame = true;
				}

				gameFile.close();

				// ask whether to continue the saved game
				if (hasSavedGame) {
					// Offers eventId + 1 (new game) and eventId + 2 (resume), so 80 offers 81 and
					// 82; with no saved game, a new game starts at once.
					screen = new MainMenuScreen((byte) 16, 22, 23, 9, 4, 6, 1, true, eventId + 1, eventId + 2, 1, false, true);
					break;
				}

				onMenuCommand(eventId + 1);
				break;
			}

			case 81:
			case 82:
			case 84:
			case 85: {
				// 81 and 82 use mode 2, 84 and 85 use mode 1; the even pair 82 and 85 resumes the
				// saved board and the others start fresh.
				final boolean resume = eventId == 82 || eventId == 85;

				int mode = 1;
				if (eventId == 82 || eventId == 81) {
					mode = 2;
				}

				// a new game marks the saved game as finished
				if (!resume) {
					final ByteBuffer filename = createResourceFile((byte) mode);
					final ByteStream gameFile = new ByteStream(filename, (byte) 1);

					if (gameFile.valid) {
						// Writing 1 as the first byte stops a later 80 or 83 from offering to
						// resume this file.
						gameFile.writeByte((byte) 1);
					}

					gameFile.close();
				}

				// Waits for the current screen to close and frees screens 7 and 0 before the board
				// is built.
				waitUntilIdle();
				releaseMenuSlots();

				this.gameMode = mode;
				// Marks the settings dirty so the new gameMode reaches the save.
				needsSave = true;
				currentGame = null;
				currentGame = new GemBoard(mode, true, resume);
				screen = new GameScreen2((byte) 11);
				break;
			}

			case 86:
				screen = new HudScreen((byte) 17);
				break;

			case 90:
				// cancel all pending events
				waitUntilIdle();

				// A game that is not lost goes back to the board; a lost one shows the list
				// screen.
				if (!currentGame.lost) {
					releaseMenuSlots();
					screen = new GameScreen2((byte) 11);
					break;
				}

				screen = new ListScreen((byte) 19);
				break;

			case 91:
				screen = new GameScreen((byte) 18);
				break;

			case 92:
				screen = new MainMenuScreen((byte) 16, 27, 28, 9, 4, 6, 1, true, 1, 88, 0, false, true);
				break;

			case 102:
				// cancel all pending events
				waitUntilIdle();

				releaseGameSlots();
				screen = new ListScreen((byte) 19);
				break;

			case 126:
			case 127:
				screen = new MainMenuScreen((byte) 16, 31, 32, 9, 4, 6, 1, true, 2, eventId == 127 ? 1 : 91, 1, false, true);
				break;

			default:
				break;
		}

		if (screen != null) {
			final GameMain rootScreen = GameMain.getInstance();

			final GameScreen currentScreen = (GameScreen) rootScreen.screen;

			if (currentScreen != null) {
				final int oldId = currentScreen.screenId;
				final int newId = screen.screenId;

				// Flags a transition only when the new screen has the same screenId as the current
				// one; with no current screen the flag keeps its value.
				pendingTransition = oldId == newId;
			}

			screen.setOwner(this);
			Screen.show((byte) 2, screen, 0xFFFFFFFE);
		}
	}

	public final void addScore(final int gemType, final int value) {
		// The bonus scheduler always gets the full value; the main scheduler gets at most 200,
		// plus any carry.
		bonusBoard.schedule(gemType, value);

		if (value >= 400) {
			if (currentGame != null && currentGame.state == 1) {
				// A value of 500 in state 1 adds (500 - 200) >> 1 = 150 to the carry, and the main
				// scheduler gets 200.
				bonusPoints += (value - 200) >> 1;
			}

			mainBoard.schedule(gemType, 200);
		} else {
			// With a carry of 150, a value of 100 reaches the main scheduler as 150 and leaves a
			// carry of 100.
			int bonus = bonusPoints;

			if (bonus > 50) {
				bonus = 50;
				bonusPoints -= 50;
			} else {
				bonusPoints = 0;
			}

			mainBoard.schedule(gemType, value + bonus);
		}
	}

	/**
	 * bMain picks the scheduler: true for the main one, false for the bonus one.
	 */
	public final void addHandler(final Widget handler, final boolean bMain) {
		if (bMain) {
			mainBoard.add(handler);
		} else {
			bonusBoard.add(handler);
		}
	}

	public final void removeHandler(final Widget handler, final boolean bMain) {
		if (bMain) {
			mainBoard.remove(handler);
		} else {
			bonusBoard.remove(handler);
		}
	}

	public final void clearBonus() {
		bonusPoints = 0;
	}

	/**
	 * Fills both sets with the same descending scores, 10000 down to 500, and marks the table as
	 * default.
	 */
	public final void initHighScores() {
		highScoreNames[0].set(TextUtil.fromString("ACE"));
		highScoreNames[1].set(TextUtil.fromString("BOLT"));
		highScoreNames[2].set(TextUtil.fromString("CRUX"));
		highScoreNames[3].set(TextUtil.fromString("DART"));
		highScoreNames[4].set(TextUtil.fromString("ECHO"));
		highScoreNames[5].set(TextUtil.fromString("FLUX"));
		highScoreNames[6].set(TextUtil.fromString("GLOW"));
		highScoreNames[7].set(TextUtil.fromString("HALO"));
		highScoreNames[8].set(TextUtil.fromString("ION"));
		highScoreNames[9].set(TextUtil.fromString("JET"));

		highScores[0] = 10000;
		highScores[1] = 5500;
		highScores[2] = 3000;
		highScores[3] = 1500;
		highScores[4] = 500;
		highScores[5] = 10000;
		highScores[6] = 5500;
		highScores[7] = 3000;
		highScores[8] = 1500;
		highScores[9] = 500;

		defaultScores = true;
	}

	public final int getHighScore(final int scoreIndex, final int setIndex) {
		// scoreIndex runs 0 to 4 within a 1-based set, so (2, 2) reads index 7, 3000 by default.
		return highScores[scoreIndex + (setIndex - 1) * 5];
	}

	public final ByteBuffer getHighScoreName(final int scoreIndex, final int setIndex) {
		return highScoreNames[scoreIndex + (setIndex - 1) * 5];
	}

	public final int getSelectedSlot() {
		return selectedSlot;
	}

	public final void setSelectedSlot(final int selectedSlot) {
		this.selectedSlot = selectedSlot;
	}

	public final boolean isHighScore() {
		// A game that has shown a hint never qualifies.
		if (currentGame.showHint) {
			return false;
		}

		// if the score is at least the last one of the set, it's a highscore.
		if (currentGame.score >= highScores[4 + (currentGame.mode - 1) * 5]) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the absolute index in highScores where the new entry landed, or -1 if it scored
	 * below all five entries.
	 */
	public final int insertHighScore(final ByteBuffer name, final int score, final int setIndex) {
		final ByteBuffer swapper0 = new ByteBuffer();
		final ByteBuffer swapper1 = new ByteBuffer();
		swapper1.set(name);

		int currentScore = score;
		boolean switchLists = false;
		int top = -1;

		for (int i = (setIndex - 1) * 5; i < (setIndex - 1) * 5 + 5; i++) {
			// From the first entry the new score reaches, each entry is pushed down one place and
			// the lowest is dropped; 4000 in default set 1 lands at index 2, CRUX moves to 3, DART
			// to 4, and ECHO's 500 is lost.
			if (currentScore >= highScores[i] || switchLists) {
				final int nextScore = highScores[i];

				swapper0.set(highScoreNames[i]);
				highScores[i] = currentScore;

				highScoreNames[i].set(swapper1);

				currentScore = nextScore;

				swapper1.set(swapper0);
				switchLists = true;
				defaultScores = false;

				if (top == -1) {
					top = i;
				}
			}
		}
		return top;
	}

	public final boolean isDefaultScores() {
		return defaultScores;
	}

	public final GemBoard getCurrentGame() {
		return currentGame;
	}

	public final void endCurrentGame() {
		if (currentGame != null) {
			// The board is released before the reference is cleared, so getCurrentGame returns
			// null afterwards.
			currentGame.release();
		}

		currentGame = null;
	}

	/**
	 * Returns true only when the slot's sound was started on channel 0; it returns false when
	 * force is false, sound is off, the cooldown is running or the slot is empty.
	 */
	public final boolean activateHint(final int index, final boolean force) {
		// after the sound in slot 1 no sound plays for 20 seconds
		if (hintCooling && J2MEApp.instance.gameContext.scheduler.time - hintStartTime >= 20000) {
			hintCooling = false;
		}

		boolean success = true;
		if (force && inputEnabled && !hintCooling) {
			final Sound item = slotItems[index];
			if (item != null) {
				if (index == 1) {
					// Only slot 1 starts the cooldown that blocks every slot.
					hintCooling = true;
					hintStartTime = J2MEApp.instance.gameContext.scheduler.time;
				}

				if (item != null) {
					mixer.setSound(item);
				}

				if (item != null) {
					mixer.play();
				}
			} else {
				success = false;
			}
		} else {
			success = false;
		}

		return success;
	}

	public final void resetHint() {
		// Ends any cooldown and stops the channel.
		hintCooling = false;
		mixer.stop();
	}

	public final SoundChannel getSoundPlayer() {
		return mixer;
	}

	public final void playFeedback(final int action, final boolean checkAction) {
		// The current sound always stops; a 500 vibration follows only when checkAction and
		// musicEnabled are both set.
		resetHint();

		final boolean doFeedback = checkAction;
		if (musicEnabled && doFeedback) {
			final Device manager = Device.getInstance();
			final Vibrator vibrator = manager.vibrator;
			vibrator.vibrate(500);
		}
	}

	/**
	 * On a cache miss the stream is opened by id, with group ids first loading their children
	 * through this method; every call rewinds the stream to position 0, and an unloaded stream
	 * starts loading.
	 */
	public final SaveStream loadScreen(final byte id, final boolean invokeResources) {
		SaveStream stream = loadedScreens[id];

		if (stream == null) {
			switch (id) {
				case 0:
				case 1:
				case 2:
				case 3:
					stream = resourceLoader.open(id);
					break;
				case 4:
					stream = resourceLoader.open(4);
					break;
				case 5:
					// Group 5 holds resources 2, 3, 4 and 1; group 11 holds 5, 10 and 6, so
					// loading 11 also loads 5 and its four children, each cached once.
					stream = loadResourceGroup(5, invokeResources, 4, (byte) 2, (byte) 3, (byte) 4, (byte) 1, (byte) -1, (byte) -1);
					break;
				case 6:
					stream = loadResourceGroup(6, invokeResources, 1, (byte) 3, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
					break;
				case 7:
					stream = loadResourceGroup(7, invokeResources, 2, (byte) 5, (byte) 0, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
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
					stream = loadResourceGroup(id, invokeResources, 2, (byte) 5, (byte) 7, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
					break;
				case 10:
					stream = loadResourceGroup(id, invokeResources, 1, (byte) 5, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
					break;
				case 11:
					stream = loadResourceGroup(id, invokeResources, 3, (byte) 5, (byte) 10, (byte) 6, (byte) -1, (byte) -1, (byte) -1);
					break;
				case 12:
					stream = loadResourceGroup(id, invokeResources, 2, (byte) 5, (byte) 7, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
					break;
				case 20:
				case 21:
				case 24:
					stream = loadResourceGroup(id, invokeResources, 2, (byte) 5, (byte) 0, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
					break;
				case 22:
					stream = resourceLoader.open(22);
					break;
				case 23:
					stream = resourceLoader.open(23);
					break;

				default:
					break;
			}
		}

		if (!stream.isLoading() && !stream.isLoaded()) {
			stream.load(invokeResources);
		}

		stream.setPosition(0);
		loadedScreens[id] = stream;

		return stream;
	}

	public final SaveStream getScreen(final byte screen) {
		return loadScreen(screen, true);
	}

	public final void unloadScreen(final byte screenId) {
		// Unloading 7 also resets the statistics screen.
		if (screenId == 7) {
			GameMain.getInstance().getStatistics().reset();
		}

		final SaveStream stream = loadedScreens[screenId];

		if (stream != null) {
			if (stream.isLoaded() || stream.isLoading()) {
				stream.unload();
			}
		}

		// The slot is cleared even when nothing was loaded, so the next loadScreen reopens the
		// resource.
		loadedScreens[screenId] = null;
	}

	private void waitUntilIdle() {
		// Returns only once screen is null, dispatching event 24 on each pass.
		while (screen != null) {
			Screen.dispatch(24);
		}
	}

	private void releaseMenuSlots() {
		unloadScreen((byte) 7);
		unloadScreen((byte) 0);
	}

	private void releaseGameSlots() {
		unloadScreen((byte) 10);
		unloadScreen((byte) 6);
	}

	/**
	 * Only the first numGroups ids are used as children, each loaded with the same flag.
	 */
	private SaveStream loadResourceGroup(final int resourceIndex, final boolean loadFromFile, final int numGroups, final byte group1, final byte group2, final byte group3, final byte group4, final byte group5, final byte group6) {
		final byte[] groups = new byte[] { group1, group2, group3, group4, (byte) -1, (byte) -1 };

		final SaveStream groupInfo = resourceLoader.open(resourceIndex);
		groupInfo.setChildCount(numGroups);

		for (int i = 0; i < numGroups; i++) {
			groupInfo.setChild(i, loadScreen(groups[i], loadFromFile));
		}

		return groupInfo;
	}

	private void writeDefaultSave() {
		needsSave = true;
		saveSettings();

		ByteBuffer filename = createResourceFile((byte) 2);
		final ByteStream tourneyFile = new ByteStream(filename, (byte) 1);

		filename = createResourceFile((byte) 1);
		final ByteStream casualFile = new ByteStream(filename, (byte) 1);

		// Both game files start with 1, the mark for no resumable game, then 71 zero bytes that
		// fill the rest of the 8-byte header and the 64 cells.
		tourneyFile.writeByte((byte) 1);
		casualFile.writeByte((byte) 1);

		for (int i = 0; i < 71; i++) {
			tourneyFile.writeByte((byte) 0);
			casualFile.writeByte((byte) 0);
		}

		// Four zero ints, then a gauge of status 0, mode 2 and three zero shorts, matching the
		// record saveCurrentGame writes.
		for (int i = 0; i < 4; i++) {
			tourneyFile.writeInt(0);
			casualFile.writeInt(0);
		}

		tourneyFile.writeByte((byte) 0);
		tourneyFile.writeByte((byte) 2);
		tourneyFile.writeShort((short) 0);
		tourneyFile.writeShort((short) 0);
		tourneyFile.writeShort((short) 0);

		casualFile.writeByte((byte) 0);
		casualFile.writeByte((byte) 2);
		casualFile.writeShort((short) 0);
		casualFile.writeShort((short) 0);
		casualFile.writeShort((short) 0);

		tourneyFile.close();
		casualFile.close();
	}

	public final boolean isMusicEnabled() {
		return musicEnabled;
	}

	public final boolean isSkipAnimation() {
		return skipAnimation;
	}

	public final void setSkipAnimation(final boolean skipAnimation) {
		this.skipAnimation = skipAnimation;
	}

	public final boolean isInputEnabled() {
		return inputEnabled;
	}

	public final void setInputEnabled(final boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}

	public final void setMusicEnabled(final boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
	}

	public final boolean isToggleOn(final int idx) {
		// idx is 1-based here, so isToggleOn(1) reads toggles[0].
		if (toggles[idx - 1]) {
			return true;
		}

		return false;
	}

	public final void setToggle(final int idx, final boolean value) {
		toggles[idx] = value;

		// setting any other toggle also sets the first one
		if (idx != 0) {
			toggles[0] = value;
		}
	}

	public final void setMenuVisible(final boolean visible) {
		// Attaches this object as handler of the first item in screen 2, or detaches it with null.
		final SaveStream mainMenu = loadScreen((byte) 2, false);

		final MenuPanel menu = (MenuPanel) mainMenu.get(0);
		if (visible) {
			menu.setHandler(this);
		} else {
			menu.setHandler((Handler) null);
		}
	}

	public final EffectsManager getEffectManager() {
		return effectManager;
	}

	public final TransitionScreen getStatistics() {
		// Created on first use and kept for later calls.
		if (statistics == null) {
			statistics = new TransitionScreen();
		}

		return statistics;
	}

	public final SpeedGauge getGameProgress() {
		return gameProgress;
	}

	public final Screen getRootScreen() {
		return screen;
	}

	public final boolean isPendingTransition() {
		// Set by onMenuCommand when a screen replaces one with the same screenId.
		return pendingTransition;
	}

	public final void setPendingTransition(boolean pendingTransition) {
		this.pendingTransition = pendingTransition;
	}

	public final void clearPendingTransition() {
		pendingTransition = false;
	}
}
