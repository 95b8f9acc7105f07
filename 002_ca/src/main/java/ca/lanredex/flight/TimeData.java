/*
 * Captures the local date and time once, at construction, into mData: index 0 is year, 1 month, 2
 * day, 3 hour, 4 minute, 5 second. The getters read that snapshot and never refresh it.
 */
package ca.lanredex.flight;

public final class TimeData
{
	public int mData[] = new int[6];

	public TimeData()
	{
		java.util.Calendar dc = java.util.Calendar.getInstance();

		// Calendar months are zero-based, hence the +1 so that January reads 1.
		mData[1] = dc.get(java.util.Calendar.MONTH) + 1; // Start at 1;
		mData[2] = dc.get(java.util.Calendar.DAY_OF_MONTH);
		mData[0] = dc.get(java.util.Calendar.YEAR);
		mData[3] = dc.get(java.util.Calendar.HOUR_OF_DAY);
		mData[4] = dc.get(java.util.Calendar.MINUTE);
		mData[5] = dc.get(java.util.Calendar.SECOND);
	}

	public final int GetHour()
	{
		return mData[3];
	}

	public final int GetMin()
	{
		return mData[4];
	}

	public final int GetSec()
	{
		return mData[5];
	}

	public final int GetYear()
	{
		return mData[0];
	}

	public final int GetMonth()
	{
		return mData[1];
	}

	public final int GetDay()
	{
		return mData[2];
	}
}
