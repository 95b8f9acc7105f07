/*
 * A voice element drawn as a single bitmap. It waits in state 0 until any track input hits it
 * (state 2), or it moves to state 3 once IsHitable fails. Its horizontal span is set in
 * Initialize, and GetEntryPoints loads its two bitmaps from a preloaded package before calling the
 * base class.
 */
package ca.lanredex.flight;

public final class VoiceClap extends VoiceElement
{
	// Member Variables
	
	public FlBitmap				mVoiceElementBitmap;
	public FlBitmap				mVoiceElementBitmapWrong;
	
	
	// Member Functions
	
	public final int GetHalfHitTimeZone()
	{
	    return 125;
	}
	
	public VoiceClap( VocalGemEvent pGemEvent, int pxHitIndicatorXPos, boolean isOverdrive, Viewport targetViewport )
	{
		super( pGemEvent, pxHitIndicatorXPos, isOverdrive, targetViewport );
	}

	public final boolean IsVoiceClap()
	{
		return true;
	}

	public final boolean OnHitAttempt( int trackIdx )
	{
		boolean result = false;
		
		// Any track except -1 counts, and only the first attempt while waiting succeeds; later
		// attempts return false.
		if( trackIdx != -1 && mVoiceElementState == 0 )
		{
			result = true;
			mVoiceElementState = 2;
		}
		
		return result;
	}
	
	public final void UpdatePlayable( int elapsedDurationInMs, int trackIdx )
	{
		if( mVoiceElementState == 0 )
		{
			if( !StaticHost0.ca_lanredex_flight_VoiceElement_IsHitable_SB( elapsedDurationInMs, this ) )
			{
				// Once the hit window check fails while it is still waiting, the clap stays in
				// state 3 for good, since no path leaves that state.
				mVoiceElementState = 3;
			}
		}
	}
	
	public final void Initialize()
	{
		// Y is fixed at 46, and the span reaches 14 px on each side of the target; for example,
		// target 200 gives 186 to 214. Both are set before the base Initialize runs.
		mOnScreenYPos	= 46;
		mStartPxPos	= ( int )( mTargetPxPos - 14 );
		mEndPxPos	= ( int )( mTargetPxPos + 14 );
		
		super.Initialize();
	}
	
	public final void DrawVoiceElement( DisplayContext dc )
	{
		FlBitmap bitmap;
		
		// Only states 0 and 3 draw a bitmap, so a clap in state 2 draws nothing.
		switch( mVoiceElementState )
		{
			case 3:
			{
				bitmap = mVoiceElementBitmapWrong;

				StaticHost0.ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB( bitmap, ( short )mOnScreenXPos, ( short )mOnScreenYPos, ( short )0, ( short )0, ( short )mVoiceElementBitmap.mDataWidth, ( short )mVoiceElementBitmap.mDataHeight, false, false, dc );
				
				break;
			}
			
			case 0:
			{
				bitmap = mVoiceElementBitmap;
				
				StaticHost0.ca_lanredex_flight_DisplayContext_DrawBitmapSection_SB( bitmap, ( short )mOnScreenXPos, ( short )mOnScreenYPos, ( short )0, ( short )0, ( short )bitmap.mDataWidth, ( short )bitmap.mDataHeight, false, false, dc );
				
				break;
			}
		}
	}
	
	public final void GetEntryPoints()
	{
		// Both bitmaps come from preloaded package 2457675, entries 4 and 5, before the base class
		// loads its own.
		mVoiceElementBitmap			= StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 2457675 ), 4 );
		mVoiceElementBitmapWrong	= StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 2457675 ), 5 );
		
		super.GetEntryPoints();
	}
}
