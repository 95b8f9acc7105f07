/*
 * A splash screen that passes its duration, image id and callback command unchanged to the base
 * Splash.
 */
package ca.lanredex.flight;

public final class HarmonixSplash extends Splash
{
	public HarmonixSplash( int duration, int image_id, int callback_command_id )
	{
		super(duration, image_id, callback_command_id);
	}
}
