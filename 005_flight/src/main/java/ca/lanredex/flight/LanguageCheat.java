/*
 * Switches the application language from a cheat. A level below 5 picks that entry of the language
 * manager's supported list and stores it in the settings, then the command handler runs command
 * -68. Deactivate does nothing.
 */
package ca.lanredex.flight;

public final class LanguageCheat extends Cheat
{
	public final void Deactivate()
	{
	}
	
	public final void Activate( int cheatLevel )
	{
		if( cheatLevel < 5 )
		{
			short                  newLanguageID   = ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mLanguageManager.mSupportedLanguages[cheatLevel];
			Settings               appSettings     = ((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mSettings;

			StaticHost0.ca_lanredex_flight_Settings_SetApplicationLanguage_SB( newLanguageID, appSettings );
			((GameApp)(StaticHost0.rockband2_mFrameworkGlobals.application)).mImpl.mCommandHandler.Execute( -68 );   // Notify the language change
		}
	}
}
