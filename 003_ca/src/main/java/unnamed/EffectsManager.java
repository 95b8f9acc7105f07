/*
 * Runs a fixed pool of 165 particles and up to six repeating spawn events, and update advances
 * both. spawnParticles fills pool slots round-robin from nextSlot and overwrites a slot even when
 * it is live; activeCount tracks how many slots are not free (type -1). On each update a particle
 * first counts down its life, then its duration, moving in whole 30 ms steps taken from the shared
 * timer, and is freed when its duration runs out. Events stored by addEvent then call
 * spawnParticles every 800 ms from update.
 */
package unnamed;

import ca.lanredex.flight.Graphics;
import ca.lanredex.flight.MathUtil;
import ca.lanredex.flight.SpriteFrame;
import ca.lanredex.flight.Widget;

public final class EffectsManager extends Widget
{
	// five slots per event: kind, x, y, interval, elapsed time
	private int[] events;
	/**
	 * Next event record that addEvent writes. It wraps to 0 after six, so the seventh call
	 * overwrites the first record.
	 */
	private int eventIndex;
	/**
	 * Count of event records with a nonzero kind. It only gates the event scan in update and never
	 * goes above six.
	 */
	private int activeEvents;
	/**
	 * Milliseconds not yet used up as 30 ms movement steps, carried between calls.
	 */
	private int timer;
	/**
	 * Round-robin cursor into particles for the next spawn.
	 */
	private int nextSlot;
	public int activeCount;
	public SpriteFrame[] sprites;
	public Particle[] particles;
	private short clipX;
	private short clipY;
	private short clipW;
	private short clipH;
	public boolean paused;

	public EffectsManager()
	{
		this.events = new int[30];
		this.sprites = new SpriteFrame[2];
		this.particles = new Particle[165];
		int i = 0;
		while (true) {
			if (i < this.particles.length)
				this.particles[i++] = new Particle();
			else
				break;
		}
		this.clearParticles();
		this.clearEvents();
	}

	public final void clearEvents()
	{
		this.eventIndex = this.activeEvents = 0;
		for (int i = 0; i < 30; i++)
			this.events[i] = 0;
	}

	public final void clearParticles()
	{
		for (int i = 0; i < this.particles.length; i++)
			this.particles[i].reset(-1, 32767, null);
		this.nextSlot = 0;
		this.activeCount = 0;
	}

	public final void update(int systemTime, int elapsedTime)
	{
		if (this.paused)
			return;
		this.timer += elapsedTime;
		// The test is strictly greater: at exactly 30, no step is taken this call, and particles
		// in the duration phase lose elapsedTime instead of moving. With timer 75, steps is 2 and
		// 15 ms carry over.
		boolean canLoop = this.timer > 30;
		if (this.activeCount > 0)
		{
			int steps = 0;
			if (canLoop)
				steps = this.timer / 30;
			for (int i = 0; i < this.particles.length; i++)
			{
				int type = this.particles[i].type;
				if (type != -1)
				{
					this.clipX = this.particles[i].x;
					this.clipY = this.particles[i].y;
					this.clipW = this.particles[i].animation;
					this.clipH = this.particles[i].animation;
					Graphics.canvas.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
					byte result = 0;
					// life acts as a start delay. While it is positive the particle only counts
					// down and does not move, and it stays alive once life runs out if duration is
					// left.
					if (this.particles[i].life > 0)
					{
						this.particles[i].life -= elapsedTime;
						if (this.particles[i].life > 0)
							result = 1;
						else if (this.particles[i].duration > 0)
							result = 1;
					} else if (this.particles[i].duration > 0)
					{
						int stepsLeft = steps;
						if (stepsLeft > 0)
						{
							for (; stepsLeft > 0; stepsLeft--)
							{
								this.particles[i].duration -= 30;
								if (this.particles[i].duration <= 0)
								{
									result = 0;
									break;
								}
								int val = this.particles[i].velX;
								if (val < 0)
									val = -(-val >> 3);
								else
									val >>= 3;
								this.particles[i].x += val;
								val = this.particles[i].velY;
								val >>= 3;
								this.particles[i].y += val;
								// While the step budget set at spawn lasts, accel pulls velocity
								// toward zero. frameSpeed is then added to velY on every step
								// regardless.
								if (this.particles[i].steps != 0)
								{
									this.particles[i].steps--;
									this.particles[i].velX += this.particles[i].accelX;
									this.particles[i].velY += this.particles[i].accelY;
								}
								this.particles[i].velY += this.particles[i].frameSpeed;
							}
						} else
							this.particles[i].duration -= elapsedTime;
						// Frames advance by 30 ms per call only once duration falls below
						// fadeStart, and they wrap at frameCount. Type 0, with 700 ms and
						// fadeStart 300, animates only in its last 300 ms.
						if (result == 0 && this.particles[i].frame != -1 && this.particles[i].duration < this.particles[i].fadeStart)
						{
							this.particles[i].tickCounter += 30;
							if (this.particles[i].tickCounter >= this.particles[i].frameTicks)
							{
								this.particles[i].tickCounter = 0;
								this.particles[i].frame++;
								if (this.particles[i].frame >= this.particles[i].frameCount)
									this.particles[i].frame = 0;
							}
						}
						if (this.particles[i].duration > 0)
							result = 1;
					}
					// An expired particle returns to the free state, so spawnParticles counts the
					// slot as new again.
					if (result == 0)
					{
						this.particles[i].reset(-1, 32767, null);
						this.activeCount--;
					} else
					{
						this.clipX = this.particles[i].x;
						this.clipY = this.particles[i].y;
						this.clipW = this.particles[i].animation;
						this.clipH = this.particles[i].animation;
						Graphics.canvas.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
					}
				}
			}
			if (canLoop)
				this.timer -= steps * 30;
		} else
			this.timer = 0;
		if (this.activeEvents > 0)
			for (int i = 0; i < 6; i++)
				if (this.events[i * 5] != 0)
				{
					this.events[(i * 5) + 4] += elapsedTime;
					// Elapsed time must exceed the interval. addEvent starts elapsed at 800, equal
					// to the interval, so a new event fires on the first update with positive
					// elapsedTime and again each time more than 800 ms pass.
					if (this.events[(i * 5) + 4] > this.events[(i * 5) + 3])
					{
						this.events[(i * 5) + 4] = 0;
						switch (this.events[i * 5])
						{
						case 1:
							int x = this.events[(i * 5) + 1];
							int y = this.events[(i * 5) + 2];
							// Kind 1 emits one or two type 0 particles at the stored point with
							// speeds 8 to 15; the x sign is random and y is always negative.
							this.spawnParticles(0, x, y, 0, (int) MathUtil.randomRange((short) 1, (short) 2), 8, 15, 1);
							break;
						}
					}
				}
	}

	/**
	 * Records kind 1 with id and slot as the x and y spawn point; a record stays until clearEvents
	 * zeroes it. On wrap, the canvas clip is set to 0,0 with size 240 by 320.
	 */
	public final void addEvent(int id, int slot)
	{
		if (this.eventIndex >= 6)
		{
			this.eventIndex = 0;
			this.clipX = this.clipY = 0;
			this.clipW = 240;
			this.clipH = 320;
			Graphics.canvas.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
		}
		final int index = this.eventIndex * 5;
		if (this.events[index] == 0)
			this.activeEvents++;
		this.events[index] = 1;
		this.events[index + 1] = id;
		this.events[index + 2] = slot;
		this.events[index + 3] = 800;
		this.events[index + 4] = 800;
		this.eventIndex++;
	}

	/**
	 * Fifteen type 3 particles with both velocity signs random and speeds 0 to 72. A life of 1 ms
	 * lets them start moving almost at once.
	 */
	public final void emitBurst(int x, int y)
	{
		spawnParticles(3, x, y, 2, 15, 0, 72, 1);
	}

	/**
	 * Nothing spawns when the current board's mode is 3. life is type + 231, so for type 0 motion
	 * starts after 231 ms.
	 */
	public final void emitAt(int x, int y, int type, int amount)
	{
		GemBoard board = GameMain.getInstance().getCurrentGame();
		if (board.mode == 3)
			amount = 0;
		spawnParticles(1, x, y, 2, amount, 0, 72, type + 231);
	}

	/**
	 * Returns -1 or 1; polarity false asks for the x sign, true for the y sign. Distribution 0
	 * gives x random and y -1; 1 gives x -1 and y random; 2 gives both random; 3 gives x 1 and y
	 * random; 4 gives x random and y 1. Any other value gives 1.
	 */
	private static int randomSign(int randomType, boolean polarity)
	{
		int result = 1;
		if (randomType == 2 || polarity && (randomType == 1 || randomType == 3) || (!polarity && (randomType == 4 || randomType == 0)))
		{
			if (MathUtil.randomRange((short) 0, (short) 1) == 0)
				result = -1;
		} else if (randomType == 0 || randomType == 1)
			result = -1;
		return result;
	}

	private void spawnParticles(int type, int originX, int originY, int distribution, int count, int speedMin, int speedMax, int life)
	{
		int slot;
		short randomX;
		short randomY;
		int velX;
		int velY;
		for (int i = 0; i < count; i++)
		{
			randomX = MathUtil.randomRange((short) speedMin, (short) speedMax);
			randomY = MathUtil.randomRange((short) speedMin, (short) speedMax);
			velX = randomX * randomSign(distribution, false);
			velY = randomY * randomSign(distribution, true);
			// Wraps the cursor. The slot under it is reused whether or not it is free.
			if (this.nextSlot >= this.particles.length)
				this.nextSlot = 0;
			slot = this.particles[this.nextSlot].type;
			// Only a free slot raises activeCount; overwriting a live particle leaves the count
			// unchanged.
			if (slot == -1)
				this.activeCount++;
			else
			{
				this.clipX = this.particles[this.nextSlot].x;
				this.clipY = this.particles[this.nextSlot].y;
				this.clipW = this.particles[this.nextSlot].animation;
				this.clipH = this.particles[this.nextSlot].animation;
				Graphics.canvas.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
			}
			// Type 3 shares sprite 1 with type 1. sprites has two entries, so only types 0, 1 and
			// 3 can be spawned here.
			this.particles[this.nextSlot].reset(type, life, this.sprites[type == 3 ? 1 : type]);
			// Centres the square of side animation on the origin; for example, animation 7 puts x
			// at originX - 3.
			this.particles[this.nextSlot].x = (short) (originX - (this.particles[this.nextSlot].animation >> 1));
			this.particles[this.nextSlot].y = (short) (originY - (this.particles[this.nextSlot].animation >> 1));
			Particle p = this.particles[this.nextSlot];
			p.velX += velX;
			p = this.particles[this.nextSlot];
			p.velY += velY;
			if (this.particles[this.nextSlot].steps != 0)
			{
				// Negative velocity divided by steps brings velocity near zero once the step
				// budget is spent. A 600 ms duration gives steps 6, and velX 60 then gives accelX
				// -10. Type 0 has steps 0 and skips this.
				this.particles[this.nextSlot].accelX = -this.particles[this.nextSlot].velX / this.particles[this.nextSlot].steps;
				this.particles[this.nextSlot].accelY = -this.particles[this.nextSlot].velY / this.particles[this.nextSlot].steps;
			}
			this.nextSlot++;
		}
	}
}
