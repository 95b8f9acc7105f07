/*
 * Cheat that runs the base Activate or Deactivate, then passes true or false to SetMonitorEnabled.
 */
package ca.lanredex.flight;

public final class MonitorCheat
	extends Cheat
	{
	// --------- Public Methods ---------
	public final /*virtual*/ void Activate(int index)
	{
		super.Activate(index);
		StaticHost0.ca_lanredex_flight_MonitorCheat_SetMonitorEnabled_SB(true, this);
	}

	public final /*virtual*/ void Deactivate()
	{
		super.Deactivate();
		StaticHost0.ca_lanredex_flight_MonitorCheat_SetMonitorEnabled_SB(false, this);
	}
}
