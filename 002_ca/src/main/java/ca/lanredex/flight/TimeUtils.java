/*
 * Counts days between a default-constructed TimeData and a stamp as the difference of two day
 * numbers.
 */
package ca.lanredex.flight;

public final class TimeUtils
{
	public static int GetElapsedDays( TimeData aPlayerStamp ) // returns S32
	{
		return GetJulianDayNumber( new TimeData() ) - GetJulianDayNumber( aPlayerStamp );
	}

	private static int GetJulianDayNumber( final TimeData aTimeData ) // returns S32
	{
		int h = 0;
		int month = aTimeData.GetMonth();
		int year = aTimeData.GetYear();
		int day = aTimeData.GetDay();

		// January and February become months 13 and 14 of the previous year.
		if (month < 3) {
			year -= 1;
			month += 12;
		}
		h = day + (153 * month - 457) / 5 + 365 * year + (year / 4)
				+ 1721116;

		return h;
	}
}
