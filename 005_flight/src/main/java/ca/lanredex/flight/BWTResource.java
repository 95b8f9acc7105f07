/*
 * Holds a single event-info builder together with a reader value and a package reference; the
 * builder is created at construction.
 */
package ca.lanredex.flight;

/*
==================================================
class BWTResource
==================================================
*/

public final class BWTResource extends IResource
{
	public EventInfoBuilder[]    mBuilders = new EventInfoBuilder[1];
	public int                   mReader;
	public MetaPackage           mPackage;

	public BWTResource()
	{
		int i = 0;
		while (i < mBuilders.length)
		{
			// With an array length of 1 the loop runs once and fills slot 0; any further slot
			// would be set to null.
			mBuilders[i] = (i == 0) ? new EventInfoBuilder() : null;
			i++;
		}
	}
}
