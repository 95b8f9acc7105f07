/*
 * Supplies the game's FlApplication instance, creating a new GameApp on each call.
 */
package ca.lanredex.flight;

public final class ApplicationStarter {

	public static FlApplication NewFlightApp()
	{
		return new GameApp();
	}

}
