/*
 * Runs a calibration scene's intro and outro. Its sequence lengths are set in the constructor.
 * GetEntryPoints fetches both timer sequences that OnTime checks. On each tick, OnTime stops
 * whichever sequence is registered once the base animator reports it over.
 */
package ca.lanredex.flight;

public final class CalibrationSceneIntroOutroAnimator extends IntroOutroAnimator
{
	public CalibrationSceneIntroOutroAnimator()
	{
		// These lengths overwrite the base-class fields for this scene only.
		mIntroSequenceDuration = 0x29b;
		mOutroSequenceDuration = 0x384;
	}
	
	public final void GetEntryPoints()
	{
		super.GetEntryPoints();
		
		// Both sequences come from the same preloaded package, picked by indices 0x13 and 0x14.
		mIntroSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1441836), 0x13);
		mOutroSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1441836), 0x14);
	}
		
	public final void StartIntro()
	{
		super.StartIntro();
	}
	
	public final void StopIntro()
	{
		super.StopIntro();
	}
	
	public final void OnTime(int timeElapsed_msec, int timeSystemId)
	{
		super.OnTime(timeElapsed_msec, timeSystemId);
		
		// The intro wins: the outro is checked only while the intro isn't registered.
		if( StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB( mIntroSequence, mMainTimeSystem ) )
		{
			// Intro sequence still registered
			if( StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsIntroOver_SB( this ) )
			{
				this.StopIntro();
			}
		}
		else if( StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB( mOutroSequence, mMainTimeSystem ) )
		{
			// Outro sequence still registered
			if( StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsOutroOver_SB( this ) )
			{
				this.StopOutro();
			}
		}
	}
	
	public final void StartOutro()
	{
		super.StartOutro();
	}
	
	public final void StopOutro()
	{
		super.StopOutro();
	}
	
	/**
	 * The body is empty, so this scene draws no background.
	 */
	public final void ShowBackground()
	{
		
	}
}
