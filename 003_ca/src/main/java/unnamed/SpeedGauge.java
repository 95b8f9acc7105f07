/*
 * Tracks a value on a 142 px bar in one of several modes and redraws its markers. setMode must run
 * first and needs every component assigned; it picks limit and tickDistance from mode and score.
 * advance turns movement into one-point drops of position, applyInput moves position according to
 * the mode, and both end in refresh. refresh sets status (0 normal, 1 position or trackPos at the
 * limit, 2 at or below zero, 3 both), stops the gauge and calls setWarnings at most once per
 * setMode.
 */
package unnamed;

import ca.lanredex.flight.Component;
import ca.lanredex.flight.Positionable;
import ca.lanredex.flight.SaveStream;
import ca.lanredex.flight.Vector3;

public final class SpeedGauge
{
	public Component needleA;
	public Component needleB;
	public Component markerC;
	public Component markerD;
	public Component markerE;
	public Component markerF;
	public Component markerG;
	public int mode;
	public int maxDistance;
	public int tickDistance;
	private int accumulated;
	private int limit;
	private int divisor;
	public int distance;
	public boolean stopped;
	public int position;
	private int trackPos;
	private int speed;
	private int overflow;
	private boolean finished;
	public boolean warned;
	public int status;
	/**
	 * Needle frames for bands of six positions below 36, used by refresh.
	 */
	private short[] frameTable;
	public boolean pulsed;

	public SpeedGauge()
	{
		this.frameTable = new short[6];
		this.mode = -1;
		this.status = 0;
		this.frameTable[0] = 5;
		this.frameTable[1] = 6;
		this.frameTable[2] = 7;
		this.frameTable[3] = 8;
		this.frameTable[4] = 4;
		this.frameTable[5] = 2;
	}

	public final void setMode(int mode, int score)
	{
		this.mode = mode;
		this.status = 0;
		this.distance = 0;
		this.warned = false;
		this.finished = false;
		this.trackPos = -1;
		this.divisor = 5;
		if (mode == 2)
		{
			this.limit = 120;
			this.position = this.speed = (this.limit >> 1);
			switch (score)
			{
			case 1:
				this.maxDistance = 155000;
				break;
			case 2:
				this.maxDistance = 75000;
				break;
			case 3:
				this.maxDistance = 60000;
				break;
			case 4:
				this.maxDistance = 50000;
				break;
			case 5:
				this.maxDistance = 40000;
				break;
			default:
				this.maxDistance = 30000;
				break;
			}
			// Movement needed per one-point drop: score 2 gives 75000 / 60 = 1250.
			this.tickDistance = this.maxDistance / this.speed;
		} else
		{
			this.position = 0;
			// With tickDistance 0, every advance call outside modes 1 and 2 drops position by one.
			this.speed = -1;
			this.tickDistance = 0;
			switch (score)
			{
			case 1:
				this.limit = 100;
				break;
			case 2:
				this.limit = 300;
				break;
			case 3:
				this.limit = 700;
				break;
			case 4:
				this.limit = 1300;
				break;
			case 5:
				this.limit = 1900;
				break;
			case 6:
				this.limit = 2500;
				break;
			default:
				this.limit = 3100;
				break;
			}
			this.markerD.setPosition((short) 1, (short) 2);
			this.needleA.setPosition((short) 2, (short) 1);
		}
		((Component) this.markerC).setVisible(false);
		((Component) this.needleB).setVisible(false);
		((Component) this.needleA).setVisible(true);
		((Component) this.markerE).setVisible(true);
		((Component) this.markerD).setVisible(true);
		this.refresh();
		if (this.mode == 1)
			this.setNeedleFrame(0);
		this.pulsed = false;
		this.accumulated = 0;
	}

	public final void advance(int movement)
	{
		// Mode 1 ignores movement, and a stopped gauge stops counting.
		if (this.mode != 1 && !this.stopped)
		{
			this.accumulated += movement;
			this.distance += movement;
			if (this.accumulated >= this.tickDistance)
			{
				this.accumulated -= this.tickDistance;
				this.position--;
				if (this.mode == 3)
					this.trackPos++;
				this.refresh();
			}
		}
	}

	public final void applyInput(int strength, boolean upward, int coords)
	{
		if (this.mode == 3)
		{
			// Mode 3 caps speed at limit and banks the excess in overflow, and downward input
			// drains overflow before lowering speed. With limit 300, speed 290 and delta 25, speed
			// becomes 300 and overflow 15. A later delta of -20 leaves overflow at 0 and applies
			// -5.
			int delta = strength / this.divisor * (upward ? 1 : -1);
			if (this.speed + delta > this.limit)
			{
				this.overflow += this.speed + delta - this.limit;
				delta = this.limit - this.speed;
			} else if (this.overflow > 0 && delta < 0)
			{
				this.overflow += delta;
				if (this.overflow < 0)
				{
					delta = this.overflow;
					this.overflow = 0;
				} else
					delta = 0;
			}
			this.speed += delta;
			this.position += delta;
			this.trackPos += delta;
		} else if (this.mode == 1)
			this.position += strength / this.divisor;
		else
		{
			if (this.stopped && this.mode == 2)
				return;
			if (strength != 0)
				this.position += coords * 3;
		}
		this.refresh();
	}

	public final void refresh()
	{
		boolean alarm1 = false;
		boolean alarm2 = false;
		if (this.position >= this.limit)
		{
			this.status = 1;
			alarm2 = true;
		} else if (this.position <= 0 && this.mode != 1)
		{
			alarm1 = this.mode != 2;
			if (this.trackPos >= this.limit)
			{
				alarm2 = true;
				this.status = 3;
			} else
				this.status = 2;
		} else if (this.trackPos >= this.limit)
		{
			alarm2 = true;
			this.status = 1;
		} else
			this.status = 0;
		GemBoard board = GameMain.getInstance().getCurrentGame();
		// An unlocked board keeps the status but silences both alarms.
		if (board.unlocked)
		{
			if (this.status != 0)
			{
				alarm2 = false;
				alarm1 = false;
			}
		}
		// Once stopped, the gauge keeps its last drawing. The first nonzero status still gets
		// through, because stopped is only set below.
		if (this.stopped && this.status != 0)
			return;
		int shownPosition = this.position;
		if (this.position < 0)
			shownPosition = 0;
		else if (this.position > this.limit << 1)
			this.position = this.limit << 1;
		if (this.status != 0 && this.mode != 3)
			this.stopped = true;
		if (shownPosition > this.limit)
			shownPosition = this.limit;
		// Maps 0..limit onto 0..142 px; for example, 60 of 120 gives 71.
		int barWidth = shownPosition * 142 / this.limit;
		this.markerE.setPosition((short) (barWidth + 1 + 1), (short) 2);
		this.needleA.setOrigin((short) barWidth, (short) 7);
		this.markerF.setOrigin((short) barWidth, (short) 5);
		if (this.mode == 2 || (this.mode == 3 && !this.stopped))
		{
			short frame = 0;
			if (shownPosition < 36)
			{
				// Java division truncates, so positions 0 to 8 use entry 0 and 33 to 35 use entry
				// 5; for example, 20 uses entry 2.
				int index = (shownPosition - 3) / 6;
				frame = this.frameTable[index];
			}
			this.setNeedleFrame(frame);
		}
		// warned limits the alarm to one trigger per setMode, and mode 3 never triggers it.
		if (!this.warned && (alarm1 || alarm2) && this.mode != 3)
		{
			this.setWarnings(true, alarm1, alarm2);
			this.warned = true;
		}
	}

	private void setNeedleFrame(int index)
	{
		// Fetches object index + 38 from screen 5 and applies it as the frame of four components.
		SaveStream dataStream = GameMain.getInstance().getScreen((byte) 5);
		Vector3 position = (Vector3) dataStream.getObject(index + 38);
		((Positionable) this.needleA).setFrame(position);
		((Positionable) this.needleB).setFrame(position);
		((Positionable) this.markerE).setFrame(position);
		((Positionable) this.markerD).setFrame(position);
	}

	public final void setWarnings(boolean armed, boolean flash1, boolean flash2)
	{
		((Component) this.needleA).setVisible(armed);
		((Component) this.markerE).setVisible(armed);
		((Component) this.markerD).setVisible(armed);
		EffectsManager particles = GameMain.getInstance().getEffectManager();
		if (flash1)
			particles.emitAt(this.needleA.getX(), this.needleA.getY() + 4, 0, 9);
		if (flash2)
			particles.emitAt(this.markerE.getX(), this.markerE.getY() + 4, 0, 9);
	}
}
