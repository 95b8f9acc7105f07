/*
 * Wraps an MMAPISoundPlayerImp that the constructor creates and exposes through a public field.
 */
package ca.lanredex.flight;

public final class SoundPlayer {

	public MMAPISoundPlayerImp mImplementor;
	
	public SoundPlayer(){
		mImplementor = new MMAPISoundPlayerImp();
	}
}
