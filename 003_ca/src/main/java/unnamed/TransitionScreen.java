/*
 * Runs screen transitions inside a Tween group registered with the scene, in one of two ways: a
 * four-frame progress bar stepped in code when no tween is held, as for directions 0 and 1, or a
 * pack tween (slideIn, reversed for directions 3 and 5, or slideOut for 9) played for a fixed
 * duration. state is 1 when idle, 0 while waiting a frame before a tween starts, 2 while running
 * and 3 when a chained transition is pending; isBusy reports anything but 1. startTransition sets
 * a run up, update advances it, and settle either idles or chains into the pending mode.
 */
package unnamed;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.flight.SaveStream;
import ca.lanredex.flight.Backdrop;
import ca.lanredex.flight.Widget;
import ca.lanredex.flight.Tween;
import ca.lanredex.flight.Element;
import ca.lanredex.flight.RectUtil;
import ca.lanredex.flight.FixedMath;

public final class TransitionScreen extends Widget
{

	private Backdrop overlay;
	public Element titleFrame;
	private Element boardFrame;
	private GridWidget boardSprite;
	public Element progressFrame;
	private GridWidget progressBar;
	private boolean animating;
	private int stepAccum;
	private int stepIndex;
	private Tween slideIn;
	private Tween slideOut;
	public boolean ready = true;
	private int direction = -1;
	private int mode = -1;
	private int state = 1;
	private int elapsed;
	private int duration;
	private Tween activeTween;
	private Tween tweenGroup;
	private boolean waiting;
	private boolean scrolling;
	private boolean reversing;

	public TransitionScreen()
	{
		SaveStream pack = GameMain.getInstance().getScreen((byte)5);
		titleFrame = (Element)pack.getResource(11);
		boardFrame = (Element)pack.getResource(9);
		boardSprite = new GridWidget(boardFrame, null, 1);
		boardSprite.layout();
		tweenGroup = new Tween();
		// The group is registered once; this widget and the board and progress widgets are added
		// to it and removed as runs need them.
		J2MEApp.gameContext.scene.animations.register(tweenGroup);
		progressFrame = (Element)pack.getResource(10);
		progressBar = new GridWidget(progressFrame, null, 4);
		progressFrame.setShown(false);
		slideIn = (Tween)pack.getResource(13);
		tweenGroup.add(slideIn);
		slideIn.stop();
		slideOut = (Tween)pack.getResource(16);
		tweenGroup.add(slideOut);
		slideOut.stop();
	}

	public final void update(int time, int delta)
	{
		switch(state)
		{
		case 0:
			// let one frame pass before the tween starts running
			if(waiting)
			{
				waiting = false;
				return;
			}
			activeTween.paused = false;
			state = 2;
			return;

		case 2:
			if(animating)
			{
				// Steps one bar frame per 50 of accumulated delta, forward unless direction is 0,
				// clamped to 0..3; e.g. delta 120 from frame 1 forward gives frame 3 with 20 left.
				// Hitting a clamp exits the loop and keeps the rest in stepAccum.
				stepAccum += delta;
				if(stepAccum >= 50)
				{
					while(stepAccum >= 50)
					{
						stepAccum -= 50;
						stepIndex += direction != 0 ? 1 : -1;
						if(stepIndex < 0)
						{
							stepIndex = 0;
							break;
						}
						if(stepIndex >= 4)
						{
							stepIndex = 3;
							break;
						}
					}

					progressBar.setFrame(stepIndex);
				}
			}
			if(scrolling)
			{
				// Keeps the board frame's bottom edge at 298 by setting its height to 298 minus
				// its top, then gives the progress frame the same bounds.
				RectUtil bounds = new RectUtil(boardFrame.getBounds());
				bounds.setHeight(320 - (bounds.bounds[1] + 22));
				boardFrame.setBounds(bounds);
				bounds.setX((short)bounds.bounds[0]);
				bounds.setY((short)bounds.bounds[1]);
				bounds.setWidth(bounds.bounds[2]);
				bounds.setHeight(bounds.bounds[3]);
				progressFrame.setBounds(bounds);
			}
			// elapsed grows after this check, so a run ends on the first frame where it already
			// exceeds duration; e.g. duration 200 with delta 50 each frame ends on the sixth
			// frame.
			if(elapsed > duration)
			{
				if(animating)
				{
					// Finishing a backward bar run hides the bar and resumes the effects that the
					// forward run paused.
					if(direction == 0)
					{
						progressFrame.setShown(false);
						EffectsManager effects = GameMain.getInstance().getEffectManager();
						effects.paused = false;
					}
					duration = 0;
					direction = -1;
					animating = false;
					settle();
					return;
				}
				// The tween path drops the widgets added for scrolling, stops the tween and clears
				// activeTween, so a later direction 0 or 1 takes the bar path.
				if(scrolling)
				{
					tweenGroup.remove(boardSprite);
					tweenGroup.remove(progressBar);
				}
				if(direction == 0)
				{
					EffectsManager effects = GameMain.getInstance().getEffectManager();
					effects.paused = false;
				}
				activeTween.stop();
				activeTween = null;
				duration = 0;
				direction = -1;
				settle();
				return;
			}
			elapsed += delta;
			return;

		case 3:
			{
				GameScreen root = (GameScreen)GameMain.getInstance().getRootScreen();
				boolean flag = false;
				// A chained transition over root screen 11 first shows its result, with end true
				// for modes 0, 2 and 4, then starts mode as the next direction with nothing
				// chained after it.
				if(root != null && root.screenId == 11)
					flag = true;
				if(flag)
				{
					boolean end;
					if(mode != 2 && mode != 4 && mode != 0)
						end = false;
					else
						end = true;
					((GameScreen2)root).showResult(end);
				}
				startTransition(mode, -1);
				break;
			}

		default:
			break;
		}
	}

	public final void startTransition(int newDirection, int nextMode)
	{
		direction = newDirection;
		mode = nextMode;
		scrolling = false;
		reversing = false;
		switch(direction)
		{
		case 0:
			reversing = true;
			// fall through

		case 1:
			// The forward bar resets and pauses the effects manager and activates hint 3.
			if(direction == 1)
			{
				EffectsManager effects = GameMain.getInstance().getEffectManager();
				effects.reset();
				effects.paused = true;
				GameMain.getInstance().activateHint(3, true);
			}
			// 200 for the bar, 300 for slideIn and 800 for slideOut; directions outside 0 to 5 and
			// 9 leave duration unchanged.
			duration = 200;
			break;

		case 3:
		case 5:
			reversing = true;
			// fall through

		case 2:
		case 4:
			activeTween = slideIn;
			duration = 300;
			scrolling = true;
			break;

		case 9:
			activeTween = slideOut;
			duration = 800;
			// ready is cleared only here and set only by its initializer.
			ready = false;
			break;

		default:
			break;
		}
		if(activeTween == null)
		{
			// no tween: only the progress bar is animated
			if(state == 1)
				tweenGroup.add(this);
			// Forward runs start at frame 0 and backward runs at frame 3; any other direction
			// keeps the last stepIndex.
			if(direction == 1)
				stepIndex = 0;
			else
			if(direction == 0)
				stepIndex = 3;
			progressFrame.setShown(true);
			progressBar.setFrame(stepIndex);
			elapsed = 0;
			stepAccum = 0;
			state = 2;
			animating = true;
			return;
		}
		// Adding only from idle keeps this widget from entering the group twice while a run or
		// chain is active.
		if(state == 1)
			tweenGroup.add(this);
		if(scrolling)
		{
			tweenGroup.add(boardSprite);
			tweenGroup.add(progressBar);
		}
		// A reversed run plays at speed -1 starting from time duration, so the tween moves from
		// its end back to its start.
		if(reversing)
		{
			activeTween.setSpeed(FixedMath.toFixed(-1, 16));
			activeTween.time = duration;
		} else
		{
			activeTween.setSpeed(FixedMath.toFixed(1, 16));
		}
		elapsed = 0;
		// slideOut starts running this frame; other tweens wait one frame in state 0.
		if(direction == 9)
		{
			waiting = false;
			activeTween.paused = false;
			state = 2;
			return;
		}
		waiting = true;
		state = 0;
	}

	public final boolean isBusy()
	{
		return state != 1;
	}

	public final void setOverlayVisible(boolean flag)
	{
		SaveStream pack = GameMain.getInstance().getScreen((byte)5);
		Element frame = (Element)pack.getResource(11);
		if(flag)
		{
			// The backdrop is fetched once and reused until hideOverlay clears it; child 1 of the
			// frame is brought to the front so it stays above the backdrop.
			if(overlay == null)
			{
				SaveStream overlayPack = GameMain.getInstance().getScreen((byte)0);
				overlay = (Backdrop)overlayPack.getResource(0);
			}
			overlay.setShown(true);
			overlay.attachTo(frame);
			overlay.layout();
			frame.bringToFront(frame.getChild(1));
		} else
		{
			hideOverlay();
		}
	}

	public final void hideOverlay()
	{
		if(overlay != null)
		{
			// Dropping the reference means the next show fetches the backdrop again.
			overlay.attachTo((Element)null);
			overlay = null;
		}
	}

	private void settle()
	{
		// A pending mode moves to state 3, where update starts it as the next direction; otherwise
		// the widget leaves the group and goes idle.
		if(mode != -1)
		{
			if(state == 1)
				tweenGroup.add(this);
			state = 3;
			return;
		} else
		{
			tweenGroup.remove(this);
			state = 1;
			return;
		}
	}
}
