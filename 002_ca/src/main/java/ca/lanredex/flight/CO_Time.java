/*
 * Holds two millisecond values, a total in slot 0 and an extension in slot 1, and both read -1
 * until set.
 */
package ca.lanredex.flight;

public final class CO_Time
{
	public	int[] 	mTime = null;

	public CO_Time()
	{
		mTime = new int[2];
		for(int i = 0; i < mTime.length; i++)
		{
			mTime[i] = -1;
		}
	}

	public final int	GetTotalTime		( ) { return mTime[0]; }
	public final int	GetExtensionTime	( ) { return mTime[1]; }

	public final void	SetExtensionTime	(int ms) { mTime[1] = ms; }
	public final void	SetTotalTime		(int ms) { mTime[0] = ms; }

}
