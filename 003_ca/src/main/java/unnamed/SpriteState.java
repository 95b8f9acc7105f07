/*
 * Holds a sprite's two layers and a numeric state that decides which layers render adds to a
 * renderer and with what delay. transitionTo only raises the state and resets the previous one
 * first, and reset removes the layers from the renderer last used by render. updateDelay and
 * accumulate gather the earliest time between renders, and render consumes it. charClass and
 * hasFlag are standalone helpers.
 */
package unnamed;

import ca.lanredex.flight.ScrollSelector;
import ca.lanredex.flight.TimedTrigger;
import ca.lanredex.flight.Target;
import ca.lanredex.flight.Renderer;
import ca.lanredex.flight.LayerRenderer;

public class SpriteState
{
	public ScrollSelector owner;
	public TimedTrigger primaryLayer;
	public TimedTrigger secondaryLayer;
	public int offsetX;
	public int offsetY;
	private int pendingDelay;
	public int x;
	public int y;
	public int state;
	private int delay;
	private Renderer renderer;

	public SpriteState(int x, int y)
	{
		this.pendingDelay = 32767;
		this.x = x;
		this.y = y;
		this.state = -1;
		this.delay = 32767;
	}

	public final boolean transitionTo(int newState, Target image1, Target image2)
	{
		// Equal or lower states are refused, as is any change while owner is disabled.
		if (newState > this.state)
		{
			ScrollSelector selector = this.owner;
			if (!selector.enabled)
				return false;
			if (this.state != -1)
				this.reset();

			this.state = newState;
			// A null image leaves that layer's target unchanged.
			if (image1 != null)
			{
				this.primaryLayer.target = image1;
				this.primaryLayer.setActive(true);
				this.primaryLayer.setActive(false);
				this.primaryLayer.update(0, 0);
			}

			if (image2 != null)
			{
				this.secondaryLayer.target = image2;
				this.secondaryLayer.setActive(true);
				this.secondaryLayer.setActive(false);
				this.secondaryLayer.update(0, 0);
			}

			return true;
		}
		return false;
	}

	public final void render(Renderer displayList)
	{
		this.renderer = displayList;
		// Layers are added with the smallest time passed to updateDelay since the last render, or
		// 32767 if none was passed. States outside these cases add nothing, and the addAt cases
		// need a LayerRenderer.
		switch (this.state)
		{
		case 0:
		case 6:
		case 10:
			((LayerRenderer) displayList).addAt(this.secondaryLayer, this.delay, 32767);
			break;
		case 1:
		case 2:
			displayList.add(this.secondaryLayer);
			break;
		case 3:
		case 5:
			((LayerRenderer) displayList).addAt(this.secondaryLayer, this.delay, 32767);
			((LayerRenderer) displayList).addAt(this.primaryLayer, this.delay, 32767);
			break;
		case 4:
		case 7:
		case 9:
			((LayerRenderer) displayList).addAt(this.primaryLayer, this.delay, 32767);
			break;
		case 8:
			((LayerRenderer) displayList).addAt(this.primaryLayer, this.pendingDelay, 32767);
			this.pendingDelay = 32767;
			break;
		case 11:
		case 12:
			displayList.add(this.primaryLayer);
			break;
		}
		this.offsetY = this.offsetX = 0;
		this.delay = 32767;
	}

	public final void reset()
	{
		if (this.renderer != null)
		{
			int time = 0;
			// These states pass 32767 to the primary layer's update before removal; all other
			// states pass 0.
			if (this.state == 11 || this.state == 12 || this.state == 9 || this.state == 0 || this.state == 5)
				time = 32767;
			if (this.primaryLayer != null && this.renderer.contains(this.primaryLayer))
			{
				this.primaryLayer.update(time, 0);
				this.renderer.remove(this.primaryLayer);
			}
			if (this.secondaryLayer != null && this.renderer.contains(this.secondaryLayer))
			{
				this.owner.setOffset(0);
				this.renderer.remove(this.secondaryLayer);
			}
		}
		this.offsetY = this.offsetX = 0;
		this.pendingDelay = 32767;
		this.delay = 32767;
		this.renderer = null;
		this.state = -1;
	}

	public final void updateDelay(int time)
	{
		if (time < this.delay)
			this.delay = time;
	}

	public final void accumulate(int x, int y, int time)
	{
		// Offsets and the earliest time are only gathered while no state is set.
		if (this.state == -1)
		{
			this.offsetX += x;
			this.offsetY += y;
			if (time < this.pendingDelay)
				this.pendingDelay = time;
		}
	}

	public static int charClass(byte chr)
	{
		byte C = chr;
		int code = chr & 0xff;
		// Zero, 9, 29, 32 and -83 give 14; 10 and 13 give 30; 31 gives 32; digits give 1156; A to
		// Z, a to z and unsigned 192 to 255 give 644; other bytes give 2180. For example, 'A' (65)
		// gives 644. The ranges use the unsigned value.
		if (C == 0)
			return 14;
		else if (C == 32 || C == 29 || C == -83 || C == 9)
			return 14;
		else if (C == 13 || C == 10 || C == 13)
			return 30;
		else if (chr == 31)
			return 32;
		else if (C == 13)
			return 30;
		else if (code <= 47)
			return 2180;
		else if (code <= 57)
			return 1156;
		else if (code <= 64)
			return 2180;
		else if (code <= 90)
			return 644;
		else if (code <= 96)
			return 2180;
		else if (code <= 122)
			return 644;
		else if (code <= 191)
			return 2180;
		else if (code <= 255)
			return 644;
		else
			return 2180;
	}

	public static boolean hasFlag(int value, int mask)
	{
		// True when value and mask share at least one bit; for example, 6 and 4 give true.
		if ((value & mask) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Leaves fields at their defaults, so state and both delays start at 0, unlike the other
	 * constructor.
	 */
	public SpriteState()
	{
	}
}
