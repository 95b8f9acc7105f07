/*
 * Holds a duration as seconds in mTicks, with getters for the hours within a day and the minutes
 * within an hour.
 */
package ca.lanredex.flight;

public final class TimeDiff
{
	public final int GetHours()
	{
		// E.g. 90061 ticks (1 day, 1 h, 1 min, 1 s) give 1 hour and 1 minute.
		return (mTicks % 86400) / 3600;
	}

	public final int GetMins()
	{
		return (mTicks % 3600) / 60;
	}

	public final void Add(TimeDiff p)
	{
		mTicks += p.mTicks;
	}

	private static int CalculateTicks(int d, int h, int m, int s)
	{
		int t;
		t = h * 3600 + d * 86400 + m * 60 + s;
		// Totals at or above 8639999 are clamped to it; Add and Substract apply no clamp.
		if (t >= 8639999)
		{
			t = 8639999;
		}
		return t;
	}

	public final void Substract(TimeDiff p)
	{
		mTicks -= p.mTicks;
	}

	public int mTicks;

	public TimeDiff(int nTicks)
	{
		mTicks = nTicks;
	}

	public TimeDiff(int d, int h, int m, int s)
	{
		mTicks = CalculateTicks(d, h, m, s);
	}
	//each ticks is a sec... 86400 ticks is 1 day...
}
