/*
 * Mutable state for one pooled particle. Type -1 marks the slot free, and reset loads the per-type
 * size, duration, frame timing and step budget.
 */
package unnamed;

import ca.lanredex.flight.MathUtil;
import ca.lanredex.flight.SpriteFrame;

public final class Particle
{
	public int type;
	public short x;
	public short y;
	public int velX;
	public int velY;
	public int frameSpeed;
	public int life;
	public int frame;
	public int frameCount;
	public int frameTicks;
	public int tickCounter;
	public int steps;
	public int accelX;
	public int accelY;
	public int fadeStart;
	public SpriteFrame image;
	public short animation;
	public int duration;

	/**
	 * Starts in the same free state that reset(-1, ...) produces.
	 */
	public Particle()
	{
		this.type = -1;
		this.life = 32767;
		this.frame = -1;
		this.frameTicks = -1;
		this.fadeStart = -1;
		this.animation = -1;
	}

	public final void reset(int type, int life, SpriteFrame img)
	{
		this.type = type;
		this.velY = this.velX = 0;
		this.x = 0;
		this.y = 0;
		this.life = life;
		this.tickCounter = this.steps = 0;
		this.accelY = this.accelX = 0;
		this.fadeStart = -1;
		if (type == -1)
			this.image = null;
		else
			this.image = img;
		// Types without a case, such as 2, keep their previous animation, duration and frame
		// values.
		switch (type)
		{
		case 0:
			this.animation = 3;
			this.duration = 700;
			this.frameSpeed = 2;
			this.frameCount = 4;
			this.frame = 0;
			this.frameTicks = 100;
			// Frames start advancing once 300 ms of the 700 ms are left.
			this.fadeStart = this.duration - 400;
			break;
		case 1:
			this.animation = 7;
			this.duration = (int) MathUtil.randomRange((short) 400, (short) 800);
			this.frameSpeed = 2;
			this.frameCount = 6;
			this.frame = 0;
			this.frameTicks = 17;
			// The step budget is a third of the 30 ms steps in duration: 400 ms gives 4 and 800 ms
			// gives 8.
			this.steps = this.duration / 30 / 3;
			this.fadeStart = 100;
			break;
		case 3:
			this.animation = 7;
			this.duration = (int) MathUtil.randomRange((short) 400, (short) 800);
			this.frameSpeed = 2;
			this.frameCount = 6;
			this.frame = 0;
			this.frameTicks = 17;
			this.steps = this.duration / 30 / 3;
			this.fadeStart = 100;
			break;
		case -1:
			this.animation = -1;
			this.duration = 0;
			this.frameSpeed = 0;
			this.frame = -1;
			break;
		}
	}
}
