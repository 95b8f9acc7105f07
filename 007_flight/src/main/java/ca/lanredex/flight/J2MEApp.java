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

import unnamed.Engine;
import unnamed.GameCanvas;

// MIDlet main class
// a class responsible for launching and routing game actions
public class J2MEApp
extends MIDlet
implements Runnable, CommandListener
{
	public boolean keepAwake;
	public long pauseStartTime;
	public boolean paused;
	public boolean launchPending;
	public boolean updating;
	public String text;
	public Thread gameThread;
	public boolean suspended;
	public long elapsedTime;
	public boolean ready;
	public boolean resumeRequested;
	public long[] eventQueue;
	public volatile boolean canRender;
	public int lastEvent;
	public int eventCount;
	public volatile boolean destroyed;

	public J2MEApp()
	{
		this.ready = false;
		this.text = "";
		Thread thread = Thread.currentThread();
		Engine.threads[1] = thread;
		this.eventQueue = new long[8];
		this.canRender = true;
		this.lastEvent = -1;
		this.launchPending = true;
		Engine.midlet = this;
		Engine.app = this;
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
			Engine.threads[0] = thread;
			Engine root = new Engine( 3 );
			Engine.root = root;
			Engine.root.slots[1] = this;
			Engine.displayConfig = null;
			Engine displayConfig = new Engine( new int[] { 240, 320, 16 }, 78 );
			Engine.displayConfig = displayConfig;
			Engine exitHandler = new Engine( 30 );
			Engine.exitHandler = exitHandler;
			this.gameThread.start();
		}
		else if (this.resumeRequested || this.suspended)
		{
			Engine.postEvent(-1, 4, this);
		}
	}

	public final void pauseApp()
	{
		if (!this.suspended)
		{
			if (!this.launchPending)
			{
				if (!this.destroyed)
				{
					this.paused = true;
					Engine.postEvent(-1, 2, this);
				}
			}
		}
	}

	public final void destroyApp(boolean unconditional)
	{
		// The flag makes a second call do nothing and stops the run loop.
		if (!this.destroyed)
		{
			this.destroyed = true;
			if ((byte)Engine.exitHandler.kind == 30)
			{
				Engine.shutdown(Engine.exitHandler);
			}
		}
	}

	public final void run()
	{
		Engine.canvas = new GameCanvas();
		Engine.renderEnabled = true;
		Display.getDisplay(this).setCurrent(Engine.canvas);
		// Cleared only after the canvas is shown, so pauseApp has no effect during launch.
		this.launchPending = false;
		while (!this.destroyed)
		{
			try
			{
				Thread.sleep(10L);
			}
			catch (Exception exception)
			{
				/* empty catch block */
			}
			Engine.acquireLock();
			while (this.eventCount > 0 && !Engine.holdEvents)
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
						Engine.dispatchPress(j, Engine.canvas);
						break;
					}
					case 1:
					{
						Engine.dispatchRelease(j, Engine.canvas);
						break;
					}
					case 2:
					{
						this.resumeRequested = false;
						this.suspended = true;
						this.canRender = false;
						// Only the first pause event records its start time, so repeated pause
						// events do not shorten the gap that is later subtracted.
						if (this.pauseStartTime == 0L)
						{
							this.pauseStartTime = System.currentTimeMillis();
						}
						Engine engine = (Engine)Engine.root.slots[0];
						Engine.refresh(engine);
						Engine.setPaused(true, engine);
						this.paused = true;
						break;
					}
					case 4:
					{
						this.updating = false;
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
							Engine.refresh((Engine)Engine.root.slots[0]);
							Engine engine = (Engine)Engine.root.slots[0];
							System.currentTimeMillis();
							Engine.refresh(engine);
							Engine.setPaused(false, engine);
							Engine active = Engine.getActive();
							short keepAwakeFlag = (short)(1 & (this.keepAwake ? 1 : 0));
							active.flag = keepAwakeFlag;
							if (keepAwakeFlag != 0)
							{
								Engine.activate(active);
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
			Engine.holdEvents = false;
			Engine.releaseLock();
			if (this.canRender)
			{
				Engine.acquireLock();
				GameCanvas canvas = Engine.canvas;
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
				Engine.tick(frameTime, canvas);
				Engine.releaseLock();
				if (!this.destroyed)
				{
					if (Engine.renderEnabled && Engine.displayConfig.values[2] > 0)
					{
						((Canvas) Engine.canvas).repaint();
						((Canvas) Engine.canvas).serviceRepaints();
					}
					Engine.acquireLock();
					Vector vector = (Vector)Engine.root.slots[4];
					// Pending items are handled in order, and the first one that is not finished
					// stays at the head for the next frame.
					while (!vector.isEmpty())
					{
						Engine pending = (Engine)vector.elementAt(0);
						Engine.processPending(pending);
						if (!Engine.isFinished(pending))
						{
							break;
						}
						vector.removeElement(pending);
					}
					Engine.releaseLock();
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
		Display.getDisplay(this).setCurrent(Engine.canvas);
		Engine.acquireLock();
		Engine.monitor.notify();
		Engine.releaseLock();
	}

}
