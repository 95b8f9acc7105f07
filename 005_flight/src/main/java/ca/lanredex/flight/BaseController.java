/*
 * Supplies default controller behaviour: OnMsg handles no message and returns false, and OnTime
 * does nothing on each tick.
 */
package ca.lanredex.flight;

/*
==================================================
class BaseController
==================================================
*/

public class BaseController
{

	public BaseController()
	{
	}

	public boolean OnMsg(Component sender, int command, int extra)
	{
		return false;
	}

	public void OnTime(int deltaMS, int masterDeltaMS)
	{
	}

}
