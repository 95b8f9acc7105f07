package ca.lanredex.flight;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.Element;
import unnamed.FrameTable;

// MIDlet main class
// a class responsible for launching and routing game actions
public class J2MEApp
extends MIDlet
implements Runnable, CommandListener
{
	public boolean wasActive;
	public long pauseStartTime;
	public boolean mergeNext;
	public boolean launchPending;
	public boolean terminated;
	public String exitUrl;
	public Thread gameThread;
	public boolean suspended;
	public long elapsedTime;
	public boolean openUrlOnExit;
	public boolean closing;
	public long[] eventQueue;
	public volatile boolean canRender;
	public int lastEventType;
	public int eventCount;
	public volatile boolean exiting;
	public boolean inputLocked;
	// The first screen after the load (kind 53): its page, then the main menu.
	public Element firstScreen;
	// A screen opened from the main menu, while it shows.
	public Element subScreen;
	// Set to leave the rest of the queue for the next pass.
	public static boolean holdEvents;
	// Notified when a list dialog is answered.
	public static final Object monitor = new Object();
	// The game (kind 73): the aim (half pin widths from the middle, -4..4), the pins standing
	// (10 bits, bit n = pin n, from the head pin row by row), the rack's pins (kind 83, each
	// wrapping its label), the ball's time on its way down the lane in ms (0 = not rolling) and
	// the clock it was last counted at, the frames of rest after a ball, the balls the tenth frame
	// still gives, the pause and the end.
	public int aim;
	public int standing;
	public Element[] pins;
	public int rolling;
	public long rollTime;
	public int resting;
	public int bonusBalls;
	public boolean gamePaused;
	public boolean gameOver;
	// The name page's multi-tap keypad (kind 78) and the time of its last tap.
	public Element keypad;
	public long tapTime;
	// Pins: column (half pin widths from the middle) and row (0 = the head pin's).
	static final int[] PIN_X = { 0, -1, 1, -2, 0, 2, -3, -1, 1, 3 };
	static final int[] PIN_ROW = { 0, 1, 1, 2, 2, 2, 3, 3, 3, 3 };

	public J2MEApp()
	{
		this.openUrlOnExit = false;
		this.exitUrl = "";
		Thread thread = Thread.currentThread();
		Element.threads[1] = thread;
		this.eventQueue = new long[8];
		this.canRender = true;
		this.lastEventType = -1;
		this.launchPending = true;
		Element.midlet = this;
		Element.app = this;
	}

	public final void startApp()
	{
		this.startGame();
	}

	public final void startGame()
	{
		// Only the first start creates the game thread. Later starts post a resume event when a
		// pause is pending.
		if (this.gameThread == null && this.launchPending)
		{
			this.elapsedTime = System.currentTimeMillis();
			Thread thread = new Thread(this);
			this.gameThread = thread;
			Element.threads[0] = thread;
			Element root = new Element( 51 );
			Element.current2 = root;
			Element.current2.slots[1] = this;
			Element.root = null;
			Element displayConfig = new Element( new int[] { 240, 320, 16 }, 78 );
			Element.root = displayConfig;
			Element exitHandler = new Element( 123 );
			Element.current = exitHandler;
			this.gameThread.start();
		}
		else if (this.closing || this.suspended)
		{
			Element.postEvent(-1, 4, this);
		}
	}

	public final void pauseApp()
	{
		if (!this.suspended)
		{
			if (!this.launchPending)
			{
				if (!this.exiting)
				{
					this.mergeNext = true;
					Element.postEvent(-1, 2, this);
				}
			}
		}
	}

	public final void destroyApp(boolean unconditional)
	{
		// The flag makes a second call do nothing and stops the run loop.
		if (!this.exiting)
		{
			this.exiting = true;
			if (Element.current != null && (byte)Element.current.kind == 123)
			{
				Element.shutdown(Element.current);
			}
		}
	}

	public final void run()
	{
		Element.frameTable = new FrameTable();
		Element.dirty = true;
		Display.getDisplay(this).setCurrent(Element.frameTable);
		// The game root's start: its sprites, tables and the package entries they need.
		Element.lock();
		Element.initSprites(Element.current);
		// The saved state of the last game (the statistics) is read back.
		loadState(0);
		// The game root is shown with the canvas: its whole box is repainted.
		Element.setVisible(true, Element.current);
		// The first screen (kind 53) under the game root; its page (entry 23) is queued and shown
		// by the loop once loaded.
		this.firstScreen = new Element(53);
		Element.setNext(Element.current, this.firstScreen);
		Element.collectChildren(this.firstScreen);
		Element.unlock();
		// Cleared only after the canvas is shown, so pauseApp has no effect during launch.
		this.launchPending = false;
		while (!this.exiting)
		{
			try
			{
				Thread.sleep(10L);
			}
			catch (Exception exception)
			{
				/* empty catch block */
			}
			Element.lock();
			while (this.eventCount > 0 && !holdEvents)
			{
				// each queued event keeps its type in the high word and its argument in the low word
				long[] queue = this.eventQueue;
				long l = queue[0];
				int j = (int) (0xFFFFFFFFL & l);
				// The arithmetic shift takes the type from the high word. For example, (2L << 32)
				// | 5 gives type 2 and argument 5.
				int k = (int) (l >> 32);
				if (this.eventCount > 1)
				{
					// Removes the head by shifting every slot left by one, and the last slot keeps
					// its old value.
					for (int m = 0; m < -1 + queue.length; ++m)
					{
						queue[m] = queue[m + 1];
					}
				}
				--this.eventCount;
				switch (k)
				{
					case 0:
					{
						Element.onKeyPressed(j, Element.frameTable);
						break;
					}
					case 1:
					{
						Element.onKeyReleased(j, Element.frameTable);
						break;
					}
					case 2:
					{
						this.closing = false;
						this.suspended = true;
						this.canRender = false;
						// Only the first pause event records its start time, so repeated pause
						// events do not shorten the gap that is later subtracted.
						if (this.pauseStartTime == 0L)
						{
							this.pauseStartTime = System.currentTimeMillis();
						}
						Element engine = (Element)Element.current2.slots[0];
						Element.refresh(engine);
						Element.setPaused(true, engine);
						this.mergeNext = true;
						break;
					}
					case 4:
					{
						this.terminated = false;
						if (this.suspended)
						{
							if (this.pauseStartTime != 0L)
							{
								// Pushes the timing base forward by the pause length so that
								// paused time never counts. Example: base 1000, paused at 5000,
								// resumed at 8000 gives base 4000, so the frame time is again
								// 4000.
								this.elapsedTime = this.elapsedTime + (System.currentTimeMillis() - this.pauseStartTime);
								this.pauseStartTime = 0L;
							}
							else
							{
								this.elapsedTime = System.currentTimeMillis();
							}
							// A roll goes on from where the pause stopped it, as after the game's own pause.
							this.rollTime = System.currentTimeMillis();
							Element.refresh((Element)Element.current2.slots[0]);
							Element engine = (Element)Element.current2.slots[0];
							System.currentTimeMillis();
							Element.refresh(engine);
							Element.setPaused(false, engine);
							Element active = Element.getDefault();
							short keepAwakeFlag = (short)(1 & (this.wasActive ? 1 : 0));
							active.active = keepAwakeFlag;
							if (keepAwakeFlag != 0)
							{
								Element.renderAll(active);
							}
							try
							{
								Thread.sleep(1L);
							}
							catch (InterruptedException interruptedexception)
							{
								/* empty catch block */
							}
							this.suspended = false;
							this.canRender = true;
						}
						break;
					}
				}
			}
			// When events were held, the ones left in the queue are handled on a later pass.
			holdEvents = false;
			Element.unlock();
			if (this.canRender)
			{
				Element.lock();
				FrameTable canvas = Element.frameTable;
				long pauseStart = this.pauseStartTime;
				long frameTime;
				// While a pause start is recorded, the frame time stays frozen at its value when
				// the pause began.
				if (pauseStart != 0L)
				{
					frameTime = pauseStart - this.elapsedTime;
				}
				else
				{
					long now = System.currentTimeMillis();
					frameTime = now - this.elapsedTime;
				}
				Element.updateClock(frameTime, canvas);
				Element.unlock();
				if (!this.exiting)
				{
					if (Element.dirty && Element.root.values[2] > 0)
					{
						((Canvas) Element.frameTable).repaint();
						((Canvas) Element.frameTable).serviceRepaints();
					}
					Element.lock();
					Vector vector = (Vector)Element.current2.slots[4];
					// Pending items are handled in order, and the first one that is not finished
					// stays at the head for the next frame.
					while (!vector.isEmpty())
					{
						Element pending = (Element)vector.elementAt(0);
						Element.loadWidget(pending);
						if (!Element.hasFinished(pending))
						{
							break;
						}
						vector.removeElement(pending);
					}
					if (this.subScreen != null && this.subScreen.slots[16] == null && Element.allReady(this.subScreen))
					{
						Element.initChildren(this.subScreen);
						if (this.subScreen.kind == 119)
						{
							Element.refreshStats(this.subScreen);
						}
						if (this.subScreen.kind == 25)
						{
							showOptions(this.subScreen, Element.getSibling(1, (Element) this.subScreen.slots[16]));
						}
						if (this.subScreen.kind == 90)
						{
							startNameEntry(this.subScreen);
						}
						if (this.subScreen.kind == 73)
						{
							startGame(this.subScreen);
						}
					}
					if (this.subScreen != null && this.subScreen.kind == 73 && this.pins != null && !this.gamePaused)
					{
						rollBall(this.subScreen);
					}
					if (this.firstScreen.shortData[0] == 0 && Element.allReady(this.firstScreen))
					{
						Element.changeState((byte) 2, this.firstScreen);
						// It takes the keys (the root's cursor).
						Element.insertChild(this.firstScreen, Element.getCurrent());
					}
					Element.unlock();
				}
				else
				{
					return;
				}
			}
		}
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// This expects a Form whose first item is a ChoiceGroup. Anything else throws
		// ClassCastException.
		ChoiceGroup choiceGroup = (ChoiceGroup) ((Form) displayable).get(0);
		choiceGroup.getSelectedIndex();
		Display.getDisplay(this).setCurrent(Element.frameTable);
		Element.lock();
		synchronized (monitor)
		{
			monitor.notify();
		}
		Element.unlock();
	}

	// ---- Static per-kind functions the engine (unnamed.Element) calls on its MIDlet ----

	// The message dispatcher: sender, message code, argument, target. Codes -122/-121/-120
	// (key up, down, repeat; the argument is the key) go to the target's key handling; the other
	// negative codes are the framework's notices (enter/leave -128, select -127, focus -126,
	// enabled -125, shown -123, popup -118, pause -116, ...), whose state the sender has already
	// set, so the target is repainted; a code of 0 or more is a command for the command handler.
	public static void sendMessage(Element sender, int code, int arg, Element target)
	{
		if (target == null)
		{
			return;
		}
		if (code == -122 || code == -121 || code == -120)
		{
			Element.handleKey(arg, code != -122, target);
			// The first screen goes on to the main menu at a key press.
			if (target.kind == 53 && code == -121 && target.shortData[0] == 2)
			{
				Element.changeState((byte) 3, target);
				highlight((Element) target.slots[16], target.values[4]);
			}
			else if (target.kind == 53 && code == -121 && target.shortData[0] == 3)
			{
				menuKey(arg, target);
			}
			else if (target == Element.app.subScreen && code != -122)
			{
				subScreenKey(arg, code == -120, target);
			}

		}
		else if (code < 0)
		{
			if (target.slots != null && target.slots.length > 1)
			{
				Element.markDirty(target);
			}
		}
		else if (target.kind == 58)
		{
			play(code, target);
		}
		else
		{
			Element.handleCommand(sender, code, arg, target);
		}
	}

	// The main menu page (kind 53, state 3; entry 24): the screen keeps the selected item in
	// values[4] (changeState clears it), the selected label takes style 6, the others style 5.
	// Up (1) and down (2) move the selection; select (5) does what object 2 names for the item:
	// a screen kind to open (90: the name page before a game), -1 more games, -2 exit.
	private static void menuKey(int key, Element screen)
	{
		Element entry = (Element) screen.slots[9];
		int[] actions = (int[]) ((Element) Element.takeObject(2, entry)).slots[0];
		int count = actions.length;
		if (key == 1 || key == 2)
		{
			screen.values[4] = (screen.values[4] + (key == 1 ? count - 1 : 1)) % count;
			highlight((Element) screen.slots[16], screen.values[4]);
		}
		else if (key == 5)
		{
			int action = actions[screen.values[4]];
			if (action > 0)
			{
				Element.app.openScreen(action, screen);
			}
			else if (action == -1)
			{
				Element.app.moreGames(screen);
			}
			else if (action == -2)
			{
				Element.quitApp(Element.app);
			}
		}
	}

	private static void highlight(Element page, int index)
	{
		Element styles = Element.getOrCreateChild(12, false, (Element) Element.getCurrent().slots[14]);
		int i = 0;
		for (Element item = (Element) page.slots[3]; item != null; item = (Element) item.slots[0], i++)
		{
			item.slots[2] = Element.takeObject(i == index ? 6 : 5, styles);
			Element.markDirty(item);
		}
	}

	// More games (the game root's values[3], from MoreGames_Impl): 1 static page, 2 the WAP
	// address opened on exit, 3 both (the page, then the address on exit); 0 none.
	private void moreGames(Element menu)
	{
		int mode = Element.current.values[3];
		if (mode == 1 || mode == 3)
		{
			openScreen(2, menu);
		}
		if (mode == 2 || mode == 3)
		{
			this.exitUrl = getAppProperty("MoreGames_WAP_URI");
			this.openUrlOnExit = true;
		}
		if (mode == 2)
		{
			Element.quitApp(this);
		}
	}

	// A sub-screen of the menu: created under the game root in place of the menu and pushed as
	// the root's top popup (sendCommand with -2), its page entry queued (collectChildren); the
	// loop builds it (initChildren) once loaded. As the top popup it is the root's cursor.
	private void openScreen(int kind, Element menu)
	{
		Element.setVisible(false, menu);
		this.subScreen = new Element(kind);
		Element.setNext(Element.current, this.subScreen);
		Element.sendCommand((byte) 1, this.subScreen, -2);
		Element.collectChildren(this.subScreen);
	}

	// Keys of a sub-screen: the right soft key (6) closes it; up and down scroll its content
	// (the page's second child) by a line while there is more to show.
	// A press comes as a key down (-121) and at once a repeat (-120), which comes again while the
	// key is held: the scroll goes with the repeats.
	private static void subScreenKey(int key, boolean repeat, Element screen)
	{
		Element page = (Element) screen.slots[16];
		if (screen.kind == 73 || screen.kind == 90)
		{
			if (page != null && screen.kind == 73)
			{
				Element.app.gameKey(key, repeat, screen);
			}
			else if (page != null)
			{
				Element.app.nameKey(key, repeat, screen);
			}
		}
		else if (key == 6 && !repeat)
		{
			Element.app.closeScreen();
		}
		else if (screen.kind == 25 && page != null)
		{
			optionsKey(key, repeat, screen, Element.getSibling(1, page));
		}
		else if (page != null && repeat && (key == 1 || key == 2))
		{
			Element view = Element.getSibling(1, page);
			Element last = (Element) view.slots[2];
			int step = key == 1 ? -20 : 20;
			int bottom = last == null ? 0 : last.bottom + last.level;
			if (view.originX + step >= 0 && view.originX + step < bottom - view.level + 20)
			{
				view.originX = (short) (view.originX + step);
				Element.markDirty(view);
			}
		}
	}

	// The options (kind 25, entry 28): up and down move the selection (values[4]), select (5)
	// changes the row: sound (the manager's flag, 1 = muted), the volume of its channel (kind 40,
	// 255 down to 0 by 64), vibration (the overlay, kind 16, vibrates only while active; it
	// vibrates when turned on). Each row shows its state's text (entry 28's objects 4..12).
	private static void optionsKey(int key, boolean repeat, Element screen, Element rows)
	{
		if (repeat && (key == 1 || key == 2))
		{
			screen.values[4] = (screen.values[4] + (key == 1 ? 2 : 1)) % 3;
			highlight(rows, screen.values[4]);
			return;
		}
		if (repeat || key != 5)
		{
			return;
		}
		Element manager = Element.getDefault();
		Element channel = ((Element[]) manager.slots[0])[0];
		Element overlay = Element.getOverlay();
		if (screen.values[4] == 0)
		{
			manager.active = (short) (1 - manager.active);
			Element.renderAll(manager);
			if (manager.active == 0)
			{
				runCommand(3, false, (Element) Element.getCurrent().slots[8]);
			}
		}
		else if (screen.values[4] == 1)
		{
			Element.setVolume((short) (channel.bottom == 0 ? 255 : Math.max(0, channel.bottom - 64)), channel);
		}
		else
		{
			overlay.active = (short) (1 - overlay.active);
			Element.trigger(200, overlay);
		}
		showOptions(screen, rows);
	}

	static void showOptions(Element screen, Element rows)
	{
		Element entry = (Element) screen.slots[9];
		Element manager = Element.getDefault();
		int volume = ((Element[]) manager.slots[0])[0].bottom;
		int[] texts = { 4 + manager.active, 6 + (255 - volume + 63) / 64, 12 - Element.getOverlay().active };
		for (int i = 0; i < 3; i++)
		{
			Element.attachTo(new Element((Element) Element.takeObject(texts[i], entry), 114), Element.getSibling(i, rows));
		}
	}

	// Takes the sub-screen off (the popup under it, none here, becomes the top) and gives the
	// keys back to the menu.
	private void closeScreen()
	{
		Element screen = this.subScreen;
		this.subScreen = null;
		Element.getCurrent().slots[5] = screen.slots[4];
		Element.release(screen);
		Element.setNext(null, screen);
		Element.setVisible(true, this.firstScreen);
		Element.insertChild(this.firstScreen, Element.getCurrent());
	}

	// ---- The game (kind 73, entry 27) and the name page before it (kind 90, entry 29) ----

	// The name page: the keypad (kind 78) starts empty (resetInput builds its multi-tap map) and
	// its text is the one the page shows.
	private void startNameEntry(Element screen)
	{
		this.keypad = new Element(78);
		Element.resetInput(this.keypad);
		Element.attachTo((Element) this.keypad.slots[6], nameLabel(screen));
	}

	private static Element nameLabel(Element screen)
	{
		return Element.getSibling(0, Element.getSibling(1, (Element) screen.slots[16]));
	}

	// Multi-tap: the engine's key (7..18: the digits, '*', '#') picks its group of the keypad's
	// map (slots[5]) from the starts in slots[8] (the group runs to the next key's start); the same
	// key again within a second takes the group's next letter in place of the last, another key
	// adds its first. Select (5) starts the game under the name, the right soft key (6) goes back.
	private void nameKey(int key, boolean repeat, Element screen)
	{
		if (repeat)
		{
			return;
		}
		if (key == 6)
		{
			closeScreen();
			return;
		}
		if (key == 5)
		{
			closeScreen();
			openScreen(73, this.firstScreen);
			return;
		}
		if (key < 7 || key > 18)
		{
			return;
		}
		Element keypad = this.keypad;
		int[] starts = (int[]) keypad.slots[8];
		int from = starts[key];
		int count = starts[key + 1] - from;
		Element text = (Element) keypad.slots[6];
		byte[] typed = (byte[]) text.slots[0];
		int length = typed == null ? 0 : Element.stringLength(typed);
		if (count == 0)
		{
			return;
		}
		long now = System.currentTimeMillis();
		boolean again = keypad.shortData[2] == key && now - this.tapTime < 1000 && length > 0;
		keypad.shortData[1] = (short) (again ? (keypad.shortData[1] + 1) % count : 0);
		if (!again && length >= 12)
		{
			return;
		}
		byte[] map = (byte[]) ((Element) keypad.slots[5]).slots[0];
		byte[] name = new byte[again ? length : length + 1];
		System.arraycopy(typed == null ? name : typed, 0, name, 0, typed == null ? 0 : Math.min(length, name.length));
		name[name.length - 1] = map[from + keypad.shortData[1]];
		Element.setText(name, 0, name.length, text);
		keypad.shortData[2] = (short) key;
		this.tapTime = now;
		Element.attachTo(text, nameLabel(screen));
	}

	// A new game: reset2, the code's new game, gives the game (root.slots[10], kind 27) its holder
	// of sides (slots[1], kind 139); the side up (resolveTarget), the bowler (kind 129), takes its
	// score sheet (kind 134 by assignNode) and the name typed (or its own); the frame labels and
	// the new sheet's cells (setSequence: the page, loaded once, keeps the last game's), a full
	// rack, the statistics count the game.
	private void startGame(Element screen)
	{
		Element.reset2((Element) Element.getCurrent().slots[10]);
		Element player = Element.resolveTarget((Element) Element.getCurrent().slots[10]);
		Element.assignNode(1, player);
		Element typed = this.keypad == null ? null : (Element) this.keypad.slots[6];
		if (typed != null && typed.slots[0] != null && Element.stringLength((byte[]) typed.slots[0]) > 0)
		{
			player.slots[1] = new Element(typed, 114);
		}
		Element stats = (Element) Element.getCurrent().slots[15];
		((int[]) stats.slots[5])[0]++;
		// The shared texts (entry 42), where the sheet's glyph of a ball of no pin is.
		Element.getOrCreateChild(42, false, (Element) Element.getCurrent().slots[14]);
		Element content = Element.getSibling(1, (Element) screen.slots[16]);
		Element lane = Element.getSibling(0, content);
		// The rack (getSubNode): its ten pins and its ball (slots[4]) wrap the lane's labels.
		Element rack = Element.getSubNode(Element.getCurrent());
		this.pins = (Element[]) rack.slots[7];
		for (int i = 0; i < 10; i++)
		{
			this.pins[i].slots[2] = Element.getSibling(i, lane);
		}
		((Element) rack.slots[4]).slots[2] = Element.getSibling(10, lane);
		for (int f = 0; f < 12; f++)
		{
			Element frame = Element.getSibling(f, Element.getSibling(1, content));
			Element.appendRecord(frame, f);
			Element row = Element.getSibling(0, frame);
			Element.setSequence(row, f, row);
		}
		Element.attachTo(new Element((Element) player.slots[1], 114), Element.getSibling(2, content));
		this.aim = 0;
		this.rolling = 0;
		// A frame's rest: its end stands the pins and the ball on their spots (rollBall), where
		// the last game's last ball left them lying.
		this.resting = 1;
		this.bonusBalls = 0;
		this.gamePaused = false;
		this.gameOver = false;
		newRack();
		status(0, screen);
	}

	// The status line (the page's title) shows text n of entry 27 (objects 4..).
	private static void status(int n, Element screen)
	{
		Element.attachTo(new Element((Element) Element.takeObject(4 + n, (Element) screen.slots[9]), 114),
				Element.getSibling(0, (Element) screen.slots[16]));
	}

	private void newRack()
	{
		this.standing = 1023;
		for (int i = 0; i < 10; i++)
		{
			Element.setVisible(true, this.pins[i]);
		}
	}

	// The game's keys: left and right (3, 4) aim while the ball waits, select (5) throws it, the
	// right soft key (6) pauses; in the pause select goes on and the right soft key leaves for the
	// main menu, as it does after the game.
	private void gameKey(int key, boolean repeat, Element screen)
	{
		if (this.gamePaused || this.gameOver)
		{
			if (!repeat && key == 6)
			{
				this.pins = null;
				closeScreen();
			}
			else if (!repeat && key == 5 && this.gamePaused)
			{
				this.gamePaused = false;
				this.rollTime = System.currentTimeMillis();
				status(0, screen);
			}
			return;
		}
		if (!repeat && key == 6)
		{
			this.gamePaused = true;
			status(5, screen);
		}
		else if (repeat && (key == 3 || key == 4) && this.rolling == 0 && this.resting == 0)
		{
			this.aim = Math.max(-4, Math.min(4, this.aim + (key == 3 ? -1 : 1)));
			Element ball = ball(screen);
			Element.setPosition((short) (56 + 10 * this.aim), ball.bottom, ball);
		}
		else if (!repeat && key == 5 && this.rolling == 0 && this.resting == 0)
		{
			// The throw from this aim (entry 27's objects 10..18) is played from its start: the game's
			// node (kind 8) holds it in slots[9], where seekFrame reads it.
			Element recording = (Element) Element.takeObject(14 + this.aim, (Element) screen.slots[9]);
			recording.values[15] = -1;
			((Element) ((Element) Element.getCurrent().slots[10]).slots[0]).slots[9] = recording;
			this.rollTime = System.currentTimeMillis();
			this.rolling = 1;
		}
	}

	private static Element ball(Element screen)
	{
		return Element.getSibling(10, Element.getSibling(0, Element.getSibling(1, (Element) screen.slots[16])));
	}

	// Each frame of the loop: the recorded throw goes on by the time rolled (computeCount gives
	// its frame, seekFrame moves the rack's ball and pins to it); at its last frame the pins lying
	// (tilted 45 degrees or more) that stood are down. After a rest the ball comes back, the pins
	// left stand on their spots and, in a new frame, all pins stand again.
	private void rollBall(Element screen)
	{
		Element ball = ball(screen);
		if (this.rolling > 0)
		{
			Element recording = (Element) ((Element) ((Element) Element.getCurrent().slots[10]).slots[0]).slots[9];
			long now = System.currentTimeMillis();
			this.rolling += (int) (now - this.rollTime);
			this.rollTime = now;
			int frame = Element.computeCount(this.rolling, recording);
			Element.seekFrame(frame, Element.getSubNode(Element.getCurrent()));
			recording.values[15] = frame;
			if (frame >= recording.values[8])
			{
				this.rolling = 0;
				int down = 0;
				for (int i = 0; i < 10; i++)
				{
					if (((Element) this.pins[i].slots[0]).values[2] >= 51472 && (this.standing >> i & 1) != 0)
					{
						down |= 1 << i;
						Element.setVisible(false, this.pins[i]);
					}
				}
				throwBall(down, screen);
				this.resting = 40;
			}
		}
		else if (this.resting > 0 && --this.resting == 0 && !this.gameOver)
		{
			if (this.standing == 1023)
			{
				newRack();
			}
			for (int i = 0; i < 10; i++)
			{
				Element.setPosition((short) (56 + 10 * PIN_X[i]), (short) (72 - 24 * PIN_ROW[i]), (Element) this.pins[i].slots[2]);
			}
			Element.setPosition((short) (56 + 10 * this.aim), (short) 110, ball);
		}
	}

	// One ball on the score sheet (kind 134: values[0] the frame, values[2] the ball, setSlotValue):
	// a first ball of all pins is a strike (10), a second that clears them a spare (11), a ball
	// of no pin 12, else the pins it took. A frame ends after a strike or two balls; the tenth's
	// strike gives two more balls, its spare one, in the frames after it (the bonus frames 10,
	// 11: a strike there stands a new rack). Then the running totals and the sheet's cells.
	public void throwBall(int down, Element screen)
	{
		Element sheet = sheet(screen);
		int before = Element.countBits((short) this.standing);
		this.standing &= ~down;
		int left = Element.countBits((short) this.standing);
		int frame = sheet.values[0];
		int ball = sheet.values[2];
		int code = before == left ? 12 : left > 0 ? before - left : ball == 0 ? 10 : 11;
		Element.setSlotValue(code, sheet);
		int message = code == 10 ? 1 : code == 11 ? 2 : 0;
		if (frame < 10)
		{
			if (ball == 0 && code != 10)
			{
				sheet.values[2] = 1;
				// The pins down before the second ball: a split of those left shows (setFrameType
				// sets values[3] past 5).
				Element.setFrameType((short) (1023 & ~this.standing), screen);
				if (screen.values[3] > 5)
				{
					message = 3;
				}
			}
			else
			{
				if (frame == 9)
				{
					this.bonusBalls = code == 10 ? 2 : code == 11 ? 1 : 0;
				}
				nextFrame(sheet);
				this.gameOver = frame == 9 && this.bonusBalls == 0;
			}
		}
		else if (--this.bonusBalls == 0)
		{
			this.gameOver = true;
		}
		else if (ball == 0 && code == 10)
		{
			nextFrame(sheet);
		}
		else
		{
			sheet.values[2] = 1;
		}
		score(sheet);
		Element content = Element.getSibling(1, (Element) screen.slots[16]);
		for (int f = 0; f < 12; f++)
		{
			Element row = Element.getSibling(0, Element.getSibling(f, Element.getSibling(1, content)));
			Element.setSequence(row, f, row);
		}
		if (this.gameOver)
		{
			endGame(sheet);
			message = 4;
		}
		status(message, screen);
	}

	private void nextFrame(Element sheet)
	{
		sheet.values[0]++;
		sheet.values[2] = 0;
		this.standing = 1023;
	}

	// The score sheet of the bowler up (getCurrentTarget, through the game's players).
	public static Element sheet(Element screen)
	{
		return Element.getCurrentTarget(Element.getSibling(1, (Element) screen.slots[16]));
	}

	// Running totals: each of the ten frames scores its pins (nextState: a ball's pins from its
	// cell), a strike the next two balls more, a spare the next one; a frame's total (its cell 2)
	// is written once the balls it counts are thrown. The game's score is values[7].
	public static void score(Element sheet)
	{
		int[] cells = (int[]) sheet.slots[0];
		int[] balls = new int[24];
		int[] first = new int[12];
		int n = 0;
		for (int f = 0; f < 12; f++)
		{
			first[f] = n;
			for (int b = 0; b < 2; b++)
			{
				if (cells[f * 3 + b] != -1)
				{
					balls[n++] = Element.nextState(f, b, sheet);
				}
			}
		}
		int total = 0;
		for (int f = 0; f < 10 && cells[f * 3] != -1; f++)
		{
			int i = first[f];
			int need = cells[f * 3] == 10 || cells[f * 3 + 1] == 11 ? 3 : 2;
			if (i + need > n)
			{
				break;
			}
			for (int k = 0; k < need; k++)
			{
				total += balls[i + k];
			}
			cells[f * 3 + 2] = total;
		}
		sheet.values[7] = total;
	}

	// The end of a game: the statistics (the root's slots[15], kind 18) count it finished, add its
	// score to the total the average is taken from, keep the best score (values[0]) and count the
	// strikes (values[4]); then they are saved (sendRequest: state.bin and slot 0).
	private void endGame(Element sheet)
	{
		Element stats = (Element) Element.getCurrent().slots[15];
		int[] cells = (int[]) sheet.slots[0];
		((int[]) stats.slots[6])[0]++;
		((int[]) stats.slots[8])[0] += sheet.values[7];
		stats.values[0] = Math.max(stats.values[0], sheet.values[7]);
		for (int f = 0; f < 12; f++)
		{
			if (cells[f * 3] == 10)
			{
				stats.values[4]++;
			}
		}
		Element request = new Element(10);
		request.slots[1] = new byte[] { 0 };
		Element.sendRequest(request);
	}

	// The saved state (state.bin and the slot), read at the start: a record whose CRC-32 does not
	// match is refused (initStore leaves it inactive); else the game's and the statistics'
	// registers are read back in the order connect wrote them.
	public static boolean loadState(int slot)
	{
		Element store = new Element(Element.createStorageFile(0, (byte) slot), (byte) 0);
		if (store.active != 1)
		{
			return false;
		}
		short version = (short) ((Element.readByte(store) & 0xFF) << 8 | Element.readByte(store) & 0xFF);
		if (version != 78 || Element.readInt(store) != 979317)
		{
			return false;
		}
		restore(store, (Element) Element.getCurrent().slots[10]);
		restore(store, (Element) Element.getCurrent().slots[15]);
		return true;
	}

	private static void restore(Element stream, Element node)
	{
		int count = Element.readInt(stream);
		for (int i = 0; i < count; i++)
		{
			node.values[i] = Element.readInt(stream);
		}
		count = (Element.readByte(stream) & 0xFF) << 8 | Element.readByte(stream) & 0xFF;
		for (int i = 0; i < count; i++)
		{
			node.shortData[i] = (short) ((Element.readByte(stream) & 0xFF) << 8 | Element.readByte(stream) & 0xFF);
		}
		count = Element.readInt(stream);
		for (int i = 0; i < count; i++)
		{
			int length = Element.readInt(stream);
			for (int j = 0; j < length; j++)
			{
				((int[]) node.slots[i])[j] = Element.readInt(stream);
			}
		}
	}

	// The sound node (kind 58, the root's slots[8]) plays clip n of entry 3 for command n on its
	// channel (slots[3]: the manager's kind-40 channel), unless the manager is muted.
	private static void play(int clipIndex, Element sound)
	{
		Element clips = Element.getOrCreateChild(3, false, (Element) Element.getCurrent().slots[14]);
		Element channel = ((Element[]) sound.slots[3])[0];
		Element.attachChild((Element) Element.takeObject(clipIndex, clips), channel);
		Element clip = (Element) channel.slots[0];
		if (Element.getDefault().active == 0 && clip.slots[1] instanceof Player)
		{
			try
			{
				((Player) clip.slots[1]).start();
			}
			catch (Exception e)
			{
				/* no sound device: silent */
			}
		}
	}

	// Runs a command on a node; the flag is passed as the command's argument.
	public static void runCommand(int code, boolean flag, Element target)
	{
		sendMessage(target, code, flag ? 1 : 0, target);
	}

	// Key handlers of a node: the top popup (slots[5]) of a root takes the key first.
	public static boolean onKeyPressed(int key, Element node)
	{
		return node.kind == 123 && node.slots[5] != null && Element.handleKey(key, true, (Element) node.slots[5]);
	}

	public static boolean onKeyReleased(int key, Element node)
	{
		return node.kind == 123 && node.slots[5] != null && Element.handleKey(key, false, (Element) node.slots[5]);
	}

	// Reads one object: an optional presence flag, an optional stored type, then the object.
	// Type 1 is a text (count, bytes); past the node kinds (0..149), types 150 and 151 an int or
	// short array (count, values) held in slots[0], 152 an image (a PNG), 153 a bitmap font,
	// 154 an object read before in the same entry, 155 a sound clip; 138 a recorded throw; any
	// other type is a node of that kind with its fields.
	public static Object readObject(short type, boolean typed, boolean optional, Element stream)
	{
		if (optional && !readBoolean(stream))
		{
			return null;
		}
		short id = typed ? Element.readShort2(stream) : type;
		if (id < 0)
		{
			id = (short) -id;
		}
		if (id == 1)
		{
			byte[] text = new byte[Element.readShort2(stream) + 1];
			for (int i = 0; i < text.length - 1; i++)
			{
				text[i] = Element.readByte(stream);
			}
			return new Element(text);
		}
		if (id == 150 || id == 151)
		{
			Element data = new Element(0);
			int count = Element.readShort2(stream);
			int[] ints = new int[count];
			short[] shorts = new short[count];
			for (int i = 0; i < count; i++)
			{
				if (id == 150)
					ints[i] = Element.readInt(stream);
				else
					shorts[i] = Element.readShort2(stream);
			}
			data.slots = new Object[] { id == 150 ? (Object) ints : shorts };
			return data;
		}
		if (id == 152)
		{
			byte[] png = new byte[Element.readInt(stream)];
			for (int i = 0; i < png.length; i++)
			{
				png[i] = Element.readByte(stream);
			}
			Image image = Image.createImage(png, 0, png.length);
			Element picture = new Element(0);
			picture.slots = new Object[] { null, image };
			picture.level = (short) image.getWidth();
			picture.active = (short) image.getHeight();
			return picture;
		}
		if (id == 153)
		{
			// A font: line spacing (active), the glyph lookup (slots[0]: first code, count,
			// glyphs) and the sheet (slots[1]: image, 8 metrics a glyph).
			Element font = new Element(0);
			font.values = new int[1];
			font.active = (short) Element.readByte(stream);
			short[] lookup = new short[3 + 256];
			lookup[1] = Element.readShort2(stream);
			lookup[2] = Element.readShort2(stream);
			for (int i = 0; i < lookup[2]; i++)
			{
				lookup[3 + i] = Element.readShort2(stream);
			}
			Element config = new Element(0);
			config.slots = new Object[] { null, lookup };
			Element sheet = new Element(0);
			Element picture = (Element) readObject((short) 152, false, false, stream);
			short[] metrics = new short[Element.readShort2(stream)];
			for (int i = 0; i < metrics.length; i++)
			{
				metrics[i] = Element.readShort2(stream);
			}
			sheet.slots = new Object[] { picture, metrics };
			font.slots = new Object[] { config, sheet };
			return font;
		}
		if (id == 155)
		{
			// A sound clip: the bytes a player (kind 99) is made from, the player in slots[1].
			byte[] bytes = new byte[Element.readShort2(stream)];
			for (int i = 0; i < bytes.length; i++)
			{
				bytes[i] = Element.readByte(stream);
			}
			Element clip = new Element(0);
			clip.kind = 99;
			clip.slots = new Object[] { bytes, null };
			clip.values = new int[5];
			return clip;
		}
		if (id == 138)
		{
			// A recorded throw (Element(int rate, Element owner)): its last frame, the frame after
			// which the pins move, the ball's table (slots[1]) and the pins' (slots[3]).
			Element recording = new Element(Element.readInt(stream), (Element) null);
			recording.values[8] = Element.readInt(stream);
			recording.values[10] = Element.readInt(stream);
			for (int slot = 1; slot <= 3; slot += 2)
			{
				int[] table = (int[]) recording.slots[slot];
				int count = Element.readInt(stream);
				for (int i = 0; i < count; i++)
				{
					table[i] = Element.readInt(stream);
				}
			}
			return recording;
		}
		if (id == 154)
		{
			// An object read before in this entry (the entry's objects, slots[3]), or its child.
			Element earlier = (Element) ((Object[]) stream.slots[3])[Element.readShort2(stream)];
			int child = Element.readShort2(stream) - 1;
			return child < 0 ? earlier : Element.getSibling(child, earlier);
		}
		Element node = new Element((int) id);
		Element.copyFrom(stream, node);
		if (id == 42)
		{
			// A list of the package (the statistics' table and row, read by getChild2 and
			// refreshStats): its items are its children.
			int count = 0;
			for (Element item = (Element) node.slots[3]; item != null; item = (Element) item.slots[0])
			{
				count++;
			}
			Element[] items = new Element[count];
			Element item = (Element) node.slots[3];
			for (int i = 0; i < count; i++, item = (Element) item.slots[0])
			{
				items[i] = item;
			}
			node.slots[4] = items;
		}
		if (id == 54)
		{
			// A label: its style (an object of entry 12, the styles) and its text.
			Element styles = Element.getOrCreateChild(12, false, (Element) Element.getCurrent().slots[14]);
			node.slots[2] = Element.takeObject(Element.readShort2(stream), styles);
			Element.attachTo((Element) readObject((short) 1, true, false, stream), node);
		}
		return node;
	}

	public static boolean readBoolean(Element stream)
	{
		return Element.readByte(stream) != 0;
	}

	// Writes a node's registers to a stream (the save file): counts, then values, shorts and int
	// tables.
	public static void connect(Element stream, Element node)
	{
		int[] values = node.values;
		short[] shorts = node.shortData;
		Element.writeInt(values == null ? 0 : values.length, stream);
		for (int i = 0; values != null && i < values.length; i++)
		{
			Element.writeInt(values[i], stream);
		}
		Element.writeShort((short) (shorts == null ? 0 : shorts.length), stream);
		for (int i = 0; shorts != null && i < shorts.length; i++)
		{
			Element.writeShort(shorts[i], stream);
		}
		// Then its int tables (slots holding an int[]; others count as empty).
		int count = node.slots == null ? 0 : node.slots.length;
		Element.writeInt(count, stream);
		for (int i = 0; i < count; i++)
		{
			int[] table = node.slots[i] instanceof int[] ? (int[]) node.slots[i] : new int[0];
			Element.writeInt(table.length, stream);
			for (int j = 0; j < table.length; j++)
			{
				Element.writeInt(table[j], stream);
			}
		}
	}

	public static void copyText(Element source, Element target)
	{
		if (source.kind == 49)
		{
			// A value node (a recorded place or turn: x, y, z or -, heading, tilt) value by value.
			System.arraycopy(source.values, 0, target.values, 0, 3);
			return;
		}
		byte[] text = (byte[]) source.slots[0];
		Element.setText(text, 0, Element.stringLength(text), target);
	}

	// A recorded frame's place (lane inches, 16.16) onto a ball or pin (slots[1]) and its label
	// (slots[2]) on the lane: 6 inches across are 10 pixels; up the lane the 60 feet to the head
	// pin take 38 pixels, the pin deck 24 pixels a row (10.392 inches).
	public static void f(Element frame, Element slot)
	{
		System.arraycopy(frame.values, 0, ((Element) slot.slots[1]).values, 0, 3);
		long y = frame.values[1];
		int top = y <= 720 << 16 ? 110 - (int) (y * 38 / 720 >> 16) : 72 - (int) ((y - (720 << 16)) * 24000 / 10392 >> 16);
		Element.setPosition((short) (56 + (int) ((long) frame.values[0] * 10 / 6 >> 16)), (short) top, (Element) slot.slots[2]);
	}

	// The multi-tap map of a keypad: one text, groups led by their digit.
	public static void setCharMap(Element map, Element keys)
	{
		keys.slots[0] = map.slots[0];
	}

	// Shows a frame node (k) and takes it off (l). Kind 110 (the pin and ball tables) is only
	// marked active: its slots hold tables, not a parent to repaint.
	public static void k(Element frame)
	{
		frame.active = 1;
		if (frame.kind != 110)
		{
			Element.markDirty(frame);
		}
	}

	public static void l(Element frame)
	{
		if (frame != null)
		{
			Element.markDirty(frame);
			frame.active = 0;
		}
	}

	// Flushes a node's pending work; it reports done (level 1) afterwards.
	public static Object b(Element node)
	{
		node.level = 1;
		return node.slots[0];
	}

	public static void release(Element node)
	{
		if (node.slots != null && node.slots.length > 1 && node.slots[1] instanceof Player)
		{
			((Player) node.slots[1]).close();
		}
		if (node.slots != null)
		{
			for (int i = 0; i < node.slots.length; i++)
			{
				node.slots[i] = null;
			}
		}
		node.active = 0;
	}

	// Kind 138 starts again from empty buffers (slots[1..3]; their sizes stay in values).
	public static void reinitialize(Element node)
	{
		for (int i = 1; i <= 3; i++)
		{
			int[] buffer = (int[]) node.slots[i];
			for (int j = 0; j < buffer.length; j++)
			{
				buffer[j] = 0;
			}
		}
	}

	public static void setEditableFlag(Element node)
	{
		node.focused = 1;
	}

	// Centres a node horizontally in its parent.
	public static void setAnchorX(Element node)
	{
		Element parent = (Element) node.slots[1];
		if (parent != null)
		{
			Element.setPosition((short) ((parent.height - node.height) / 2), node.bottom, node);
		}
	}

	// Marks the pending column-1 entry of a kind-100 table as handled.
	public static void processEntry(Element context)
	{
		((boolean[][]) context.slots[0])[((byte[]) context.slots[1])[1]][1] = false;
	}

	// A packed style: four bytes, the first argument highest.
	public static int resolveStyle(short first, int second, int third, int fourth, Element palette)
	{
		return (first & 0xFF) << 24 | (second & 0xFF) << 16 | (third & 0xFF) << 8 | (fourth & 0xFF);
	}

	public static void applyStyle(int first, int second, int third, int fourth, Element node)
	{
		node.values[6] = resolveStyle((short) first, second, third, fourth, node);
		Element.markDirty(node);
	}

	// Timelines (kind 76) hold their animators and nested timelines in a Vector (slots[0]), the
	// time in values[0], the rate in values[1] (16.16) and the length in values[2] (0 = open);
	// level 1 = stopped (prepare), 0 = running (dispatchKey). A player (kind 66) holds values[2]
	// timelines in slots[3]. Each frame advances the running timelines by dt.
	public static void advance(int now, int dt, Element timeline)
	{
		if (timeline.kind == 66)
		{
			for (int i = 0; i < timeline.values[2]; i++)
			{
				advance(now, dt, ((Element[]) timeline.slots[3])[i]);
			}
			// A player of a length (values[1], ms; -1 open) ends when its first timeline has run
			// that long: its timelines go back to the start, flush stops it and sends its command.
			Element first = ((Element[]) timeline.slots[3])[0];
			if (timeline.values[1] >= 0 && first.kind == 76 && first.level == 0 && first.values[0] >= timeline.values[1])
			{
				applyRange(first.values[0], 0, timeline);
				Element.flush(timeline);
			}
			return;
		}
		if (timeline.kind != 76 || timeline.level != 0)
		{
			return;
		}
		int to = timeline.values[0] + (int) (((long) dt * timeline.values[1]) >> 16);
		if (timeline.values[2] > 0 && to >= timeline.values[2])
		{
			to = timeline.values[2];
			timeline.level = 1;
		}
		applyRange(timeline.values[0], to, timeline);
		Vector nodes = (Vector) timeline.slots[0];
		for (int i = 0; i < nodes.size(); i++)
		{
			Element node = (Element) nodes.elementAt(i);
			if (node != null && node != timeline && (node.kind == 76 || node.kind == 66))
			{
				advance(now, dt, node);
			}
		}
	}

	// Moves a timeline (or a player's timelines) from one time to another: every animator on it
	// takes its track's value at the new time.
	public static void applyRange(int from, int to, Element timeline)
	{
		if (timeline.kind == 66)
		{
			for (int i = 0; i < timeline.values[2]; i++)
			{
				applyRange(from, to, ((Element[]) timeline.slots[3])[i]);
			}
			return;
		}
		timeline.values[0] = to;
		Vector nodes = (Vector) timeline.slots[0];
		for (int i = 0; i < nodes.size(); i++)
		{
			Element node = (Element) nodes.elementAt(i);
			if (node != null && node.kind == 21)
			{
				animate(to, node);
			}
		}
	}

	// An animator (kind 21): target slots[0], key-frame track slots[2] (Element.createTrack),
	// value buffer slots[1], property values[0] (0 = scroll offset, 1 = position). The value is
	// interpolated between the keys around the time.
	private static void animate(int time, Element animator)
	{
		short[] track = (short[]) animator.slots[2];
		Element target = (Element) animator.slots[0];
		if (track == null || target == null)
		{
			return;
		}
		int[] out = (int[]) animator.slots[1];
		int count = track[1];
		int key = Element.findKey(time, track);
		Element.getTrackValues(key, out, 0, track);
		if (key >= 0 && key + 1 < track[0] && track[7 + key] > track[6 + key])
		{
			Element.getTrackValues(key + 1, out, count, track);
			int span = track[7 + key] - track[6 + key];
			int into = Math.min(Math.max(time - track[6 + key], 0), span);
			for (int i = 0; i < count; i++)
			{
				out[i] += (out[count + i] - out[i]) * into / span;
			}
		}
		if (animator.values[0] == 1)
		{
			Element.setPosition((short) out[0], (short) out[1], target);
		}
		else
		{
			target.offsetY = (short) out[0];
			target.originX = (short) out[1];
			Element.markDirty(target);
		}
	}

	// Perspective of the lane: x shrinks with depth y (256 = no depth).
	public static void transformPoint(short[] point, short[] out)
	{
		out[0] = (short) (point[0] * 256 / (256 + point[1]));
		out[1] = point[1];
	}

	// atan of a fixed-point ratio (bits fraction bits), as an angle with the same fraction bits.
	public static int arcTan(int bits, int ratio)
	{
		int one = 1 << bits;
		if (ratio > one)
		{
			return (int) (102944L << bits >> 16) - arcTan(bits, (int) (((long) one << bits) / ratio));
		}
		// atan(x) ~ x * pi/4 + 0.273 * x * (1 - x) on [0, 1]
		long x = ratio;
		return (int) ((x * 51472 >> 16) + (x * 17891 >> 16) * (one - x) / one);
	}

	// Adds a dirty rectangle to the surface (kind 60): up to three, held in slots[2..5] with the
	// count in values[2]; a fourth is merged into the last.
	public static void a(short x, short y, short width, short height, Element surface)
	{
		if (width <= 0 || height <= 0)
		{
			return;
		}
		short[] xs = (short[]) surface.slots[2];
		short[] ys = (short[]) surface.slots[3];
		short[] ws = (short[]) surface.slots[4];
		short[] hs = (short[]) surface.slots[5];
		int n = surface.values[2];
		if (n < xs.length)
		{
			xs[n] = x;
			ys[n] = y;
			ws[n] = width;
			hs[n] = height;
			surface.values[2] = n + 1;
			return;
		}
		int right = Math.max(xs[n - 1] + ws[n - 1], x + width);
		int bottom = Math.max(ys[n - 1] + hs[n - 1], y + height);
		xs[n - 1] = (short) Math.min(xs[n - 1], x);
		ys[n - 1] = (short) Math.min(ys[n - 1], y);
		ws[n - 1] = (short) (right - xs[n - 1]);
		hs[n - 1] = (short) (bottom - ys[n - 1]);
	}

	// Paints a node on a drawing surface (kind 17, Graphics in slots[7]), then its children.
	public static void a(Element surface, Element node)
	{
		Graphics g = (Graphics) surface.slots[7];
		if (node.kind == 54 && node.slots[2] != null)
		{
			// A label: its lines (wrapText's starts in slots[4]; one line when not wrapped).
			Element text = (Element) node.slots[3];
			Element font = (Element) node.slots[2];
			short[] starts = (short[]) node.slots[4];
			int step = ((short[]) ((Element) font.slots[1]).slots[1])[3] + (byte) font.active;
			if (node.anchor == 0 || starts == null)
			{
				Element.drawText(surface, text, node.mode2, node.bottom, 0, -1, font);
			}
			else
			{
				for (int i = 0; i < node.originX; i++)
				{
					Element.drawText(surface, text, node.mode2, (short) (node.bottom + i * step), starts[i], starts[i + 1] - starts[i], font);
				}
			}
			// A label has no children: its slots[3] is the text.
			return;
		}
		if (node.kind == 114)
		{
			g.setColor(0xFFFFFF);
			g.drawString(Element.bytesToString(node), surface.offsetX, surface.offsetY, Graphics.TOP | Graphics.LEFT);
		}
		else if (node == Element.getCurrent())
		{
			g.setColor(0);
			g.fillRect(node.mode2, node.bottom, node.height, node.level);
		}
		Element.paintNode(surface, node);
	}
}
