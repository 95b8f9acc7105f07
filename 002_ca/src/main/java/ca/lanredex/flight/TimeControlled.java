/*
 * Base for objects driven by the application's global time system: subclasses override the empty
 * OnTime and ControlValue hooks, and the register methods add, remove or query this instance
 * there.
 */
package ca.lanredex.flight;

public class TimeControlled
{
	public static TimeControlled 	Cast$544b2c47(Object p)
	{
		return (TimeControlled)p;
	}

	public void ControlValue(int nInitListSize, boolean bDirection, Controller p)
	{
	}

	public final void RegisterInGlobalTime()
	{
		FlApplication.GetGlobalTimeSystem().Register(this);
	}

	public void OnTime(int nDeltaMilliseconds, int nSleepTime)
	{
	}

	public final void UnRegisterInGlobalTime()
	{
		FlApplication.GetGlobalTimeSystem().UnRegister(this);
	}

	public final boolean IsRegisteredInGlobalTime()
	{
		return FlApplication.GetGlobalTimeSystem().IsRegistered(this);
	}
};
