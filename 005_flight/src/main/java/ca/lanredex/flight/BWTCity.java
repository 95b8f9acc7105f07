/*
 * Ties a city to its owning context, an event list that starts empty, and a required progression
 * level that is null until assigned.
 */
package ca.lanredex.flight;

/*
==================================================
class BWTCity
==================================================
*/

public final class BWTCity
{
	public RBArray_BWTEvent      mEventList;
	public BWTProgressionLevel   mRequiredLevel;
	public BWTContext            mContext;

	public BWTCity(BWTContext context)
	{
		mContext = context;
		mEventList = new RBArray_BWTEvent();
	}
}
