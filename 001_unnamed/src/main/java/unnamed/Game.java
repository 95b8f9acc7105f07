/*
 * Runs the application around one SolitaireGame: GameCanvas calls update and paint each frame,
 * update either passes play to the game or walks the menu of the current mode, and paint draws
 * into one shared off-screen Graphics. Keys come from the canvas as bit masks, and keyHit consumes
 * them so a press acts once. Per-variant statistics and settings live in one record store and a
 * game in progress in another; saveGame writes it and resumeGame reads it back through DataReader.
 * parseConstant turns layout-file words into numbers.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The state machine around SolitaireGame: menus, options, statistics, the tutorial offer, the
 * won and no-move screens, keys, drawing helpers, the name tables of the layout files and the
 * record stores. mode: 0 main menu, 1 variants, 2 options, 3 statistics, 4 play, 5 no move left,
 * 6 solved, 7 tutorial over, 8 game menu, 9 tutorial offer; -1 after exit.
 */
final class Game {
	static int screenWidth;
	static int screenHeight;
	static Graphics graphics;
	static Image buffer;
	static SolitaireGame game;
	static DataReader reader;
	/**
	 * Per-variant tables, indexed by the variant's place in VARIANTS (0 Klondike to 11 Baker's
	 * Dozen); saveStats writes all of them.
	 */
	static boolean[] tutorialSeen = new boolean[12];
	static int[] winCounts = new int[12];
	static int[] bestScores = new int[12];
	static GameSettings[] games = new GameSettings[12];
	/**
	 * Gap in pixels between neighbouring card places in a row.
	 */
	static int cardSpacing;
	/**
	 * Variant of the running or last chosen game; it also picks the background colour of the menu
	 * screens.
	 */
	static int current;
	static int mode;

	static final String[] VARIANTS = {"Klondike", "Pyramid", "Yukon", "Golf", "FreeCell", "Wasp", "Peaks",
			"Canfield", "Spiderette", "Eliminator", "Easthaven", "Baker's Dozen"};
	private static final String STATS_STORE = "solitaire-stats";
	private static final String SAVE_STORE = "solitaire-game";

	/**
	 * Names of the layout files, by table: 0 pile, 1 key, 2 key action, 3 alignment, 4 rule
	 * condition, 5 hint pattern, 6 rank, 7 suit. A name's value is its place in the row, unless
	 * VALUES has a row for the table.
	 */
	private static final String[][] NAMES = {
			{"FOUND", "WASTE", "STOCK", "RESERVE", "TABLEAU", "PYRAMID", "CELLS", "DOZEN"},
			{"UP", "DOWN", "LEFT", "RIGHT", "FIRE"},
			{"GOTO", "NEXT", "PREV", "NEXTWRAP", "PREVWRAP", "NEAR", "NEARFULL", "SUIT", "FINISH", "PREPARE"},
			{"LEFT", "TOP", "HCENTER", "RIGHT", "VCENTER", "BOTTOM"},
			{"EMPTY", "ONE", "TWO", "ACE", "KING", "UP", "DOWN", "UPWRAP", "DOWNWRAP", "ALTCOLOR", "SAMESUIT", "SUM13", "BASE", "RUN13"},
			{"REVEAL", "SINGLE", "STOCK", "RUN", "TOPACT", "PAIRS", "FULLRUN"},
			{"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"},
			{"C", "D", "S", "H"}};
	/**
	 * Rows that match NAMES. Key names map to the masks that GameCanvas.maskOf gives (LEFT 4, FIRE
	 * 16), and each rule condition gets its own bit, so EMPTY is 1 and RUN13 is 8192.
	 */
	private static final int[][] VALUES = {null, {1, 2, 4, 8, 16}, null, {0, 0, 64, 32, 512, 256},
			{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192}, null, null, null};
	/**
	 * One character per rank index; 10 appears only as its first digit, and drawHeld prints it in
	 * full.
	 */
	private static final String RANKS = "A234567891JQK";

	/**
	 * Bits of the keys counted as down; released marks the ones let go that endFrame has not yet
	 * cleared.
	 */
	private static int keys;
	private static int released;
	private static boolean paused;
	private static boolean hasSave;
	/**
	 * Highlighted menu item; setMode puts it back to 0.
	 */
	private static int selected;
	/**
	 * Mode to return to when the options screen closes: 0 from the main menu or 8 from the game
	 * menu.
	 */
	private static int optionsReturn;
	private static final Random random = new Random();
	/**
	 * Tutorial texts; the index addText returns is the one text(0, index) reads later.
	 */
	private static final Vector texts = new Vector();
	private static Font font;

	static void start(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		for (int i = 0; i < 12; i++) {
			games[i] = new GameSettings();
		}
		// The settings objects must exist before loadStats fills them. The saved game is only
		// probed here, so the main menu knows whether to offer Continue.
		loadStats();
		hasSave = loadRecord(SAVE_STORE) != null;
		setMode(0);
		// All drawing goes into this off-screen image, and GameCanvas.paint copies it to the
		// screen.
		Image image = Image.createImage(width, height);
		graphics = image.getGraphics();
		buffer = image;
	}

	// ---- keys

	static synchronized void press(int mask) {
		// Clearing the released bit keeps a key that is pressed again, or repeated, from being
		// dropped by this frame's endFrame.
		keys |= mask;
		released &= ~mask;
	}

	/**
	 * A released key stays down until the end of the frame, so a short tap is still seen; one
	 * tapped while a frame runs stays until the end of the next.
	 */
	static synchronized void release(int mask) {
		released |= mask;
	}

	/**
	 * Reads without consuming, for keys held down across frames.
	 */
	static boolean keyPressed(int mask) {
		return (keys & mask) != 0;
	}

	/**
	 * Consumes the key. Once this returns true the same press is not seen again, so two checks of
	 * one mask in a frame give true only once.
	 */
	static synchronized boolean keyHit(int mask) {
		if ((keys & mask) == 0) {
			return false;
		}
		keys &= ~mask;
		return true;
	}

	static synchronized void clearKey(int mask) {
		keys &= ~mask;
	}

	/**
	 * Drops every key at once, even those still held.
	 */
	static synchronized void consumeKey() {
		keys = 0;
	}

	/** Lets go of the keys that were released before the frame began and are still up. */
	private static synchronized void endFrame(int up) {
		// Example: keys is 18 (masks 2 and 16) and released was 16 when the frame began; up
		// becomes 16, so key 16 is dropped and key 2 stays down.
		up &= released;
		keys &= ~up;
		released &= ~up;
	}

	static boolean isPaused() {
		return paused;
	}

	static void pause() {
		// The game is written on pause, so Continue can bring it back later.
		paused = true;
		saveGame();
	}

	static void resume() {
		paused = false;
		// A paused game comes back on its game menu, not straight into play.
		if (mode == 4) {
			setMode(8);
		}
	}

	// ---- flow

	private static synchronized void setMode(int m) {
		mode = m;
		// Clearing keys keeps the key that chose this mode from acting again on the new screen.
		selected = 0;
		keys = 0;
	}

	/**
	 * What SolitaireGame reports: 5 no move left, 6 solved, 7 tutorial over, 9 tutorial never
	 * seen, 10 the rest can be played out.
	 */
	static void setState(int state) {
		// State 10 switches the game to its own mode 1 and leaves the screen in play.
		if (state == 10) {
			game.mode = 1;
			return;
		}
		// The statistics are written for states 6 and 7. Any other state simply becomes the
		// screen's mode; for example, 5 shows No move left.
		if (state == 6 || state == 7) {
			saveStats();
		}
		setMode(state);
	}

	/**
	 * A game that ended is no longer one to resume.
	 */
	static void recordWin() {
		deleteRecord(SAVE_STORE);
		hasSave = false;
	}

	static void newGame(int variant, boolean tutorial) {
		current = variant;
		SolitaireGame g = new SolitaireGame(variant);
		// The options are copied into the game before deal runs; changes made later in Options
		// reach only the next new game.
		GameSettings settings = games[variant];
		g.difficulty1 = settings.difficulty1;
		g.difficulty2 = settings.difficulty2;
		g.idleCount = settings.idleCount;
		game = g;
		// Tutorial texts kept from an earlier game are dropped before deal.
		texts.removeAllElements();
		g.deal(tutorial);
		setMode(4);
	}

	static boolean resumeGame() {
		byte[] data = loadRecord(SAVE_STORE);
		if (data == null) {
			return false;
		}
		// The variant comes first in the record, as saveGame writes it; the rest is left in reader
		// for loadState.
		reader = new DataReader(data);
		int variant = reader.readInt();
		current = variant;
		game = new SolitaireGame(variant);
		game.loadState();
		setMode(4);
		return true;
	}

	/**
	 * Writes the game in the order SolitaireGame.loadState reads it, after a header holding the
	 * variant. Finished games and tutorials are not kept.
	 */
	static void saveGame() {
		SolitaireGame g = game;
		// Nothing is written without a game, once it is won, while the game has messages, on the
		// menu screens 0 to 3, or on the tutorial-over screen.
		if (g == null || g.won || g.hasMessages() || mode < 4 || mode == 7) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(g.variant);
			out.writeInt(g.deck.count);
			for (int i = 0; i < g.deck.count; i++) {
				Card card = g.deck.cards[i];
				out.writeInt(card.state);
				out.writeInt(card.rank);
				out.writeInt(card.suit);
				// A layer of -1 (no pyramid column) is stored as 255; cursorCard below is treated
				// the same way.
				out.writeInt(card.layer < 0 ? 255 : card.layer);
				out.writeBoolean(card.faceUp);
			}
			// Piles 0 to 7 in order, skipping absent ones. Each cell is written as its card count,
			// then the deck indexes of its cards in stack order.
			for (int i = 0; i < 8; i++) {
				Pile pile = g.piles[i];
				if (pile != null) {
					for (int j = 0; j < pile.count; j++) {
						CardStack cell = pile.cells[j];
						out.writeInt(cell.count);
						for (int n = 0; n < cell.count; n++) {
							out.writeInt(cell.cards[n].index);
						}
					}
				}
			}
			// Pile 2's pass count, or 0 when the layout has no pile 2. The pending card is kept
			// only for variant 7; in every other case its rank and suit are written as 0.
			out.writeInt(g.piles[2] != null ? ((ReserveCell) g.piles[2]).passCount : 0);
			Card pending = g.variant == 7 ? ((Foundations) g.piles[0]).pendingCard : null;
			out.writeInt(pending != null ? pending.rank : 0);
			out.writeInt(pending != null ? pending.suit : 0);
			out.writeInt(g.difficulty1);
			out.writeInt(g.difficulty2);
			out.writeInt(g.cursorPile);
			out.writeInt(g.cursorIndex);
			out.writeInt(g.cursorCard < 0 ? 255 : g.cursorCard);
			out.writeInt(g.elapsedTicks);
			out.flush();
			saveRecord(SAVE_STORE, bytes.toByteArray());
			hasSave = true;
		} catch (Exception e) {
			hasSave = false;
		}
	}

	private static void exit() {
		// The game is saved before mode becomes -1, because saveGame writes nothing below mode 4.
		// The -1 then ends the loop in GameCanvas.run.
		saveGame();
		saveStats();
		mode = -1;
		CMIDlet.instance.notifyDestroyed();
	}

	// ---- record stores

	private static byte[] loadRecord(String name) {
		try {
			// Opening without create throws when the store does not exist, which ends as null, the
			// same as an empty store. Only record 1 is ever used.
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				return store.getNumRecords() > 0 ? store.getRecord(1) : null;
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static void saveRecord(String name, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			// The first record added to a store gets id 1, the one that loadRecord and setRecord
			// use.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	private static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			// there was none
		}
	}

	/**
	 * Each variant takes 25 bytes (six ints and one boolean byte), so a full record is 300 bytes;
	 * loadStats reads it in the same order.
	 */
	static void saveStats() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 12; i++) {
				out.writeInt(winCounts[i]);
				out.writeInt(bestScores[i]);
				out.writeBoolean(tutorialSeen[i]);
				out.writeInt(games[i].paletteIndex);
				out.writeInt(games[i].difficulty1);
				out.writeInt(games[i].difficulty2);
				out.writeInt(games[i].idleCount);
			}
			out.flush();
			saveRecord(STATS_STORE, bytes.toByteArray());
		} catch (Exception e) {
			// the statistics stay in memory
		}
	}

	private static void loadStats() {
		byte[] data = loadRecord(STATS_STORE);
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = 0; i < 12; i++) {
				winCounts[i] = in.readInt();
				bestScores[i] = in.readInt();
				tutorialSeen[i] = in.readBoolean();
				games[i].paletteIndex = in.readInt();
				games[i].difficulty1 = in.readInt();
				games[i].difficulty2 = in.readInt();
				games[i].idleCount = in.readInt();
			}
		} catch (Exception e) {
			// a short record leaves the rest at their defaults
		}
	}

	// ---- name tables and numbers

	static int parseConstant(Text name, int table) {
		// Example: "LEFT" in table 1 is found at index 2 and gives VALUES[1][2] = 4. In table 3
		// the same word gives 0, and "RESERVE" in table 0 gives 3. An unknown word gives -1.
		String s = name.toString();
		String[] names = NAMES[table];
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(s)) {
				return VALUES[table] == null ? i : VALUES[table][i];
			}
		}
		return -1;
	}

	static int randomInt(int low, int high) {
		// Both bounds are included: randomInt(1, 6) returns 1 to 6.
		return low + random.nextInt(high - low + 1);
	}

	static int addText(Text text) {
		texts.addElement(text.toString());
		return texts.size() - 1;
	}

	/**
	 * Table 0 holds the tutorial texts; table 1 the prompts, of which 149 asks for a key.
	 */
	private static String text(int table, int index) {
		// Any prompt index other than 149 gives an empty string, which drawMessage draws as a box
		// with no rows.
		if (table == 0) {
			return (String) texts.elementAt(index);
		}
		return index == 149 ? "Press 5 to go on" : "";
	}

	// ---- update

	static void update(int delta) {
		// released is read before any work, so keys let go while this frame runs stay down until
		// the next frame, as release describes.
		int up = released;
		switch (mode) {
			case 4:
				// Either soft key leaves play for the game menu, and the game does not update in
				// that frame.
				if (keyHit(32) || keyHit(64)) {
					setMode(8);
					break;
				}
				game.update(delta);
				break;
			default:
				updateMenu();
				break;
		}
		endFrame(up);
	}

	private static String[] items() {
		// Item order matters: choose acts on an item's text, but changeOption and the variant list
		// act on its index.
		switch (mode) {
			case 0:
				return hasSave ? new String[] {"Continue", "New game", "Options", "Statistics", "Exit"}
						: new String[] {"New game", "Options", "Statistics", "Exit"};
			case 1:
				return VARIANTS;
			case 2:
				// The label arrays are indexed by the stored options, which changeOption keeps
				// within 0 to 2. The colour is shown counting from 1.
				return new String[] {
						"Klondike: " + new String[] {"draw 1", "draw 3", "scored"}[games[0].difficulty1],
						"Canfield: draw " + (games[7].difficulty2 == 1 ? 3 : 1),
						"Spiderette: " + new String[] {"1 suit", "2 suits", "4 suits"}[games[8].idleCount],
						"Colour (" + VARIANTS[current] + "): " + (games[current].paletteIndex + 1),
						"Back"};
			case 3:
				return new String[] {"Back"};
			case 5:
			case 6:
				return new String[] {"New deal", "Main menu"};
			case 7:
				return new String[] {"Play"};
			case 8:
				return new String[] {"Resume", "Hint", "Undo", "New deal", "Options", "Main menu", "Exit"};
			case 9:
				return new String[] {"Yes", "No"};
			default:
				return new String[0];
		}
	}

	private static void updateMenu() {
		String[] items = items();
		if (keyHit(1)) {
			// Moves wrap: with 4 items, up from 0 gives (0 + 3) % 4 = 3, and down from 3 gives 0.
			selected = (selected + items.length - 1) % items.length;
		} else if (keyHit(2)) {
			selected = (selected + 1) % items.length;
		} else if (mode == 2 && selected < 4 && (keyHit(8) || keyHit(4))) {
			changeOption(selected);
		} else if (keyHit(16) || keyHit(32)) {
			choose(items[selected]);
		} else if (keyHit(64)) {
			back();
		}
	}

	private static void back() {
		switch (mode) {
			case 1:
			case 3:
				setMode(0);
				break;
			// Leaving options writes the settings, then returns to the menu the options were
			// opened from.
			case 2:
				saveStats();
				setMode(optionsReturn);
				break;
			case 8:
				setMode(4);
				break;
			default:
				break;
		}
	}

	private static void changeOption(int item) {
		// Each option steps to its next value and wraps: Klondike and Spiderette through 0 to 2,
		// Canfield between 0 and 1, and the current variant's colour through 0 to 5.
		switch (item) {
			case 0:
				games[0].difficulty1 = (games[0].difficulty1 + 1) % 3;
				break;
			case 1:
				games[7].difficulty2 = 1 - games[7].difficulty2;
				break;
			case 2:
				games[8].idleCount = (games[8].idleCount + 1) % 3;
				break;
			default:
				games[current].paletteIndex = (games[current].paletteIndex + 1) % 6;
				break;
		}
	}

	private static void choose(String item) {
		// In the variant list the highlighted index is the variant number, since the items are
		// VARIANTS in order.
		if (mode == 1) {
			newGame(selected, false);
			return;
		}
		if (mode == 2) {
			if (selected < 4) {
				changeOption(selected);
			} else {
				back();
			}
			return;
		}
		if (mode == 3) {
			back();
			return;
		}
		if (mode == 9) {
			// Yes deals the variant again as a tutorial. No marks the tutorial as seen, writes
			// that, and returns to play.
			if (item.equals("Yes")) {
				newGame(current, true);
			} else {
				tutorialSeen[current] = true;
				saveStats();
				setMode(4);
			}
			return;
		}
		if (item.equals("Continue")) {
			// If the record cannot be read, Continue is dropped and the screen stays on the main
			// menu.
			if (!resumeGame()) {
				hasSave = false;
				setMode(0);
			}
		} else if (item.equals("New game")) {
			setMode(1);
			// This is set after setMode, which zeroes selected, so the list opens on the current
			// variant.
			selected = current;
		} else if (item.equals("Options")) {
			// Options can be opened from the main menu or the game menu; the mode is kept so the
			// screen can return there.
			optionsReturn = mode;
			setMode(2);
		} else if (item.equals("Statistics")) {
			setMode(3);
		} else if (item.equals("Exit")) {
			exit();
		} else if (item.equals("New deal") || item.equals("Play")) {
			newGame(current, false);
		} else if (item.equals("Main menu")) {
			// Saved before setMode, while mode is still a game screen; after setMode(0), saveGame
			// would write nothing.
			saveGame();
			setMode(0);
		} else if (item.equals("Resume")) {
			setMode(4);
		} else if (item.equals("Hint")) {
			// The mode is set first because setMode clears keys. The hint or undo mask then
			// reaches the game on the next frame as an ordinary press.
			setMode(4);
			press(128);
		} else if (item.equals("Undo")) {
			setMode(4);
			press(131072);
		}
	}

	// ---- drawing

	static void paint() {
		Graphics g = graphics;
		g.setFont(font);
		// On game screens the board is drawn first and any menu box goes on top. Menu screens fill
		// the background with the current variant's colour instead.
		if (mode >= 4 && game != null) {
			game.paintOverlay();
			if (mode == 4) {
				if (!game.hasMessages()) {
					drawLabel("Menu", screenWidth - 30, screenHeight - font.getHeight() - 2, 28);
				}
				return;
			}
		} else {
			g.setColor(SolitaireGame.paletteColors[games[current].paletteIndex]);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		String title;
		String[] lines = null;
		switch (mode) {
			case 0:
				title = "Solitaire";
				break;
			case 1:
				title = "New game";
				break;
			case 2:
				title = "Options";
				break;
			case 3:
				title = "Statistics";
				lines = new String[12];
				for (int i = 0; i < 12; i++) {
					lines[i] = VARIANTS[i] + ": " + winCounts[i] + " won" + (bestScores[i] > 0 ? ", best " + time(bestScores[i]) : "");
				}
				break;
			case 5:
				title = "No move left";
				break;
			case 6:
				title = "Solved!";
				lines = new String[] {"Time " + time(game.elapsedTicks), "Won " + winCounts[current] + " times",
						"Best " + time(bestScores[current])};
				break;
			case 7:
				title = "Tutorial done";
				break;
			case 8:
				title = VARIANTS[current];
				break;
			// Mode 9 lands here with the tutorial question.
			default:
				title = "Tutorial";
				lines = new String[] {"Show how " + VARIANTS[current], "is played?"};
				break;
		}
		drawMenu(title, lines, items());
	}

	private static void drawMenu(String title, String[] lines, String[] items) {
		Graphics g = graphics;
		// Rows are the title, the text lines and the items. Row height shrinks so all of them fit:
		// 14 rows on a 208-pixel screen get at most (208 - 10) / 14 = 14 pixels, even if the font
		// needs more.
		int count = 1 + (lines == null ? 0 : lines.length) + items.length;
		int lineHeight = Math.min(font.getHeight() + 2, (screenHeight - 10) / count);
		int height = count * lineHeight + 10;
		int top = (screenHeight - height) / 2;
		if (top < 0) {
			top = 0;
		}
		g.setColor(0x102010);
		g.fillRoundRect(4, top, screenWidth - 8, height, 8, 8);
		g.setColor(0xffffff);
		g.drawRoundRect(4, top, screenWidth - 8, height, 8, 8);
		int y = top + 5;
		g.setColor(0xffd000);
		g.drawString(title, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
		y += lineHeight;
		g.setColor(0xffffff);
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], 10, y, Graphics.TOP | Graphics.LEFT);
				y += lineHeight;
			}
		}
		for (int i = 0; i < items.length; i++) {
			if (i == selected) {
				g.setColor(0x40a040);
				g.fillRect(8, y - 1, screenWidth - 16, lineHeight);
			}
			g.setColor(0xffffff);
			g.drawString(items[i], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += lineHeight;
		}
	}

	private static void drawLabel(String label, int x, int y, int width) {
		drawButton(x, y, width, font.getHeight() + 2, 0, 6);
		graphics.setColor(0xffffff);
		graphics.drawString(label, x + width / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
	}

	static String time(int ticks) {
		// Here ticks count milliseconds: 75000 gives 75 seconds, shown as 1:15, and 65000 is shown
		// as 1:05 with a padding zero.
		int seconds = ticks / 1000;
		int s = seconds % 60;
		return seconds / 60 + (s < 10 ? ":0" : ":") + s;
	}

	/**
	 * A dark box with corners rounded by arc; style 0 is the only one drawn.
	 */
	static void drawButton(int x, int y, int width, int height, int style, int arc) {
		// The outline is one pixel smaller, so it stays inside the filled area.
		graphics.setColor(style == 0 ? 0x002000 : 0x404040);
		graphics.fillRoundRect(x, y, width, height, arc, arc);
		graphics.setColor(0xa0c0a0);
		graphics.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
	}

	static void drawCount(int ticks) {
		graphics.setColor(0xffffff);
		graphics.drawString(time(ticks), 40, 2, Graphics.TOP | Graphics.HCENTER);
	}

	static void drawScore(int score) {
		graphics.setColor(0xffffff);
		graphics.drawString(String.valueOf(score), screenWidth - 24, 2, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * The face of a card: rank and suit in the corner and a large suit in the middle.
	 */
	static void drawHeld(int rank, int suit, int x, int y) {
		Graphics g = graphics;
		g.setColor(0xffffff);
		g.fillRoundRect(x, y, 21, 32, 4, 4);
		g.setColor(0);
		g.drawRoundRect(x, y, 20, 31, 4, 4);
		// Odd suits are red: 1 diamond and 3 heart, as drawSuit draws them. 0 club and 2 spade are
		// black.
		g.setColor((suit & 1) == 1 ? 0xd00000 : 0);
		// Rank 0 is the ace and 12 the king. Index 9 would show only the "1" from RANKS, so it is
		// written out as 10.
		g.drawString(rank == 9 ? "10" : RANKS.substring(rank, rank + 1), x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
		// A small suit at the top right and a larger one in the middle.
		drawSuit(suit, x + 15, y + 5, 3);
		drawSuit(suit, x + 10, y + 21, 5);
	}

	static void drawBack(int x, int y) {
		Graphics g = graphics;
		g.setColor(0x2040a0);
		g.fillRoundRect(x, y, 21, 32, 4, 4);
		g.setColor(0xffffff);
		g.drawRoundRect(x, y, 20, 31, 4, 4);
		g.drawRect(x + 3, y + 3, 14, 25);
	}

	private static void drawSuit(int suit, int cx, int cy, int r) {
		Graphics g = graphics;
		switch (suit) {
			case 0: // club
				// Each shape is built from filled circles, triangles and a stem rectangle around
				// the centre (cx, cy), sized by r.
				g.fillArc(cx - r, cy - r - r / 2, r + 1, r + 1, 0, 360);
				g.fillArc(cx - r - r / 2, cy - r / 2, r + 1, r + 1, 0, 360);
				g.fillArc(cx, cy - r / 2, r + 1, r + 1, 0, 360);
				g.fillRect(cx - r / 4 - 1, cy, 2, r + 1);
				break;
			case 1: // diamond
				g.fillTriangle(cx, cy - r, cx - r, cy, cx + r, cy);
				g.fillTriangle(cx, cy + r, cx - r, cy, cx + r, cy);
				break;
			case 2: // spade
				g.fillTriangle(cx, cy - r, cx - r, cy + r / 2, cx + r, cy + r / 2);
				g.fillArc(cx - r, cy - 1, r + 1, r + 1, 0, 360);
				g.fillArc(cx, cy - 1, r + 1, r + 1, 0, 360);
				g.fillRect(cx - 1, cy, 2, r + 1);
				break;
			default: // heart
				g.fillArc(cx - r, cy - r, r + 1, r + 1, 0, 360);
				g.fillArc(cx, cy - r, r + 1, r + 1, 0, 360);
				g.fillTriangle(cx - r, cy - r / 2 + 1, cx + r + 1, cy - r / 2 + 1, cx, cy + r);
				break;
		}
	}

	/**
	 * An empty place: a thin outline.
	 */
	static void drawEmpty(int x, int y) {
		graphics.setColor(0xa0c0a0);
		graphics.drawRoundRect(x, y, 20, 31, 4, 4);
	}

	/**
	 * An empty foundation of a suit: the outline with its suit.
	 */
	static void layoutSlot(int suit, int x, int y) {
		drawEmpty(x, y);
		drawSuit(suit, x + 10, y + 15, 5);
	}

	/**
	 * The empty waste that shows three cards.
	 */
	static void setStacked(int x, int y) {
		graphics.setColor(0xa0c0a0);
		graphics.drawRoundRect(x, y, 40, 31, 4, 4);
	}

	/**
	 * A stock that will not be turned again: a dark place ...
	 */
	static void drawCard(int x, int y) {
		graphics.setColor(0x002000);
		graphics.fillRoundRect(x, y, 21, 32, 4, 4);
	}

	/**
	 * ... crossed out.
	 */
	static void drawCardBack(int x, int y) {
		graphics.setColor(0xa0c0a0);
		graphics.drawLine(x + 4, y + 8, x + 16, y + 24);
		graphics.drawLine(x + 16, y + 8, x + 4, y + 24);
	}

	static void drawArrow(int x, int y) {
		// A small downward triangle about 10 pixels wide, in whatever colour is already set.
		graphics.fillTriangle(x - 3, y, x + 7, y, x + 2, y + 6);
	}

	/**
	 * A text in a box at the bottom of the screen, wrapped to at most lines lines.
	 */
	static void drawMessage(int table, int index, int x, int lines, int border, boolean bottom) {
		String s = text(table, index);
		Vector rows = new Vector();
		int width = screenWidth - 8 - x;
		// Each row takes the longest prefix that fits, cutting at the last space before the end,
		// or one character at a time when there is no space. Text left after lines rows is not
		// shown.
		while (s.length() > 0 && rows.size() < lines) {
			int end = s.length();
			while (font.stringWidth(s.substring(0, end)) > width) {
				int space = s.lastIndexOf(' ', end - 1);
				end = space > 0 ? space : end - 1;
			}
			rows.addElement(s.substring(0, end));
			// trim drops the space a row was cut at, so the next row does not start with it.
			s = s.substring(end).trim();
		}
		int lineHeight = font.getHeight();
		int height = rows.size() * lineHeight + 4;
		// With bottom set the box sits against the bottom edge, otherwise against the top. Its
		// height follows the rows actually used.
		int top = bottom ? screenHeight - height : 0;
		graphics.setColor(0x102010);
		graphics.fillRect(x, top, screenWidth - x, height);
		graphics.setColor(0xffffff);
		if (border != 0) {
			graphics.drawRect(x, top, screenWidth - x - 1, height - 1);
		}
		for (int i = 0; i < rows.size(); i++) {
			graphics.drawString((String) rows.elementAt(i), x + 4, top + 2 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	static void drawPrompt(int table, int index, int x, int lines) {
		drawMessage(table, index, x, lines, 1, true);
	}
}
