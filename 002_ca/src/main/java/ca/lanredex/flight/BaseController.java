/*
 * Base controller with no-op hooks: OnMsg always reports a message unhandled, and OnTime ignores
 * its ticks.
 */
package ca.lanredex.flight;

public class BaseController 
{
	public static boolean OnMsg$6a82fe8d()
    {
        return false;
    }

	public void OnTime$255f295(int ticks)
    {
    }
}
