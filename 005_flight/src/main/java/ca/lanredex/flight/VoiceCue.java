/*
 * A voice element with an optional sustain trail, placed on one of three lanes chosen by event
 * type. A hit on a matching track moves a cue with trail left to state 1 and one without to state
 * 2. While in state 1 the trail shrinks as the scroll passes the target, reaching state 4 when it
 * is used up. Releasing the track in state 1 gives state 5, and missing the hit window gives state
 * 3. Drawing picks a bitmap map by state and overdrive, draws the trail from start, middle and end
 * frames, and draws the head frame only in states 0 and 3.
 */
package ca.lanredex.flight;

public final class VoiceCue extends VoiceElement
{
	// Static Constants

	private static final int			kTrailBMMStartFrmIdx		= 1;
	/**
	 * Trail frames run from 1 to 3: 1 is the plain start, 2 is the middle (also the start while
	 * held) and 3 is the end. Frame 0 is the head.
	 */
	private static final int			kTrailBMMFrmCount			= 3;
	
	// Member Variables

	public FlBitmapMap					mVoiceElementBitmapMapNormal;
	public FlBitmapMap					mVoiceElementBitmapMapMissed;
	public FlBitmapMap					mVoiceElementBitmapMapOverdrive;
	public FlBitmapMap					mVoiceElementBitmapMapAborted;
	/**
	 * The trail position stays -1 until SetOnScreen places the cue.
	 */
	public int							mTrailOnScreenXPos		= -1;
	public int							mTrailOnScreenYPos;
	public int							mOriginalTrailPxLength;
	public int							mCurrentTrailPxLength;
	
	// Member Functions

	public final int GetHalfHitTimeZone()
	{
	    return 125;
	}

	public VoiceCue( VocalGemEvent pGemEvent, int pxHitIndicatorXPos, boolean isOverdrive, int originalTrailPxLength, Viewport targetViewport )
	{
		super( pGemEvent, pxHitIndicatorXPos, isOverdrive, targetViewport );
		
		mOriginalTrailPxLength = originalTrailPxLength;
		mCurrentTrailPxLength = mOriginalTrailPxLength;
	}

	public final void SetOnScreen( int startPxXPos )
	{
		super.SetOnScreen( startPxXPos );
		
		// The trail starts 10 px right of the head, plus the length already used. For example,
		// head X 100 with original 40 and current 25 gives 125.
		mTrailOnScreenXPos = mOnScreenXPos + 10 + ( mOriginalTrailPxLength - mCurrentTrailPxLength );
		
		// While held, the trail never starts left of X 77, the column that SetOnScreen in
		// VoiceElement treats as the scroll origin.
		if( mVoiceElementState == 1 && mTrailOnScreenXPos < 77 )
		{
			mTrailOnScreenXPos = 77;
		}
	}

	public final boolean IsVoiceCue()
	{
		return true;
	}

	public final boolean OnHitAttempt( int trackIdx )
	{
		boolean result = false;
		
		// The track must match this cue, and the cue must still be waiting in state 0.
		if( StaticHost0.ca_lanredex_flight_VoiceCue_VoiceTrackMatchesElement_SB( trackIdx, this ) && mVoiceElementState == 0 )
		{
			mVoiceElementState = ( IsSustainable() ? 1 : 2 );
			
			result = true;
		}
		
		return result;
	}

	public final boolean OnTrackReleased( int trackIdx )
	{
		// The result is false only when a matching track is released during a hold, which aborts
		// the cue to state 5; every other case returns true.
		if( StaticHost0.ca_lanredex_flight_VoiceCue_VoiceTrackMatchesElement_SB( trackIdx, this ) )
		{
			if( mVoiceElementState == 1 )
			{
				mVoiceElementState = 5;
				
				return false;
			}
		}
			
		return true;
	}

	public final boolean IsSustainable()
	{
		return mCurrentTrailPxLength > 0;
	}

	public final void UpdatePlayable( int elapsedDurationInMs, int currentPxPos )
	{
		if( mVoiceElementState == 1 )
		{
			// The trail loses however far the scroll has passed the target. For example, original
			// 40, target 200 and position 215 give 25. At 0 or below it is clamped to 0 and the
			// cue moves to state 4.
			mCurrentTrailPxLength = mOriginalTrailPxLength - ( int )( currentPxPos - mTargetPxPos );
							
			if( mCurrentTrailPxLength <= 0 )
			{
				mCurrentTrailPxLength = 0;
				
				mVoiceElementState = 4;
			}
		}
		else if( mVoiceElementState == 0 )
		{
			if( !StaticHost0.ca_lanredex_flight_VoiceElement_IsHitable_SB( elapsedDurationInMs, this ) )
			{
				mVoiceElementState = 3;
			}
		}
	}
	
	public final void Reset()
	{
		// The trail is restored before the base Reset, which re-runs Initialize, so the cue is
		// sustainable again.
		mCurrentTrailPxLength = mOriginalTrailPxLength;
		
		super.Reset();
	}
	
	public final void Initialize()
	{
		int yPos;
		
		switch( mGemEvent.mEvent )
		{
			// Event types 124, 125 and 126 pick the lane Y; any other type lands at 0.
			case 124:	yPos = 100; break;
			case 125:	yPos = 59; break;
			case 126:	yPos = 18; break;
			
			default: yPos = 0; break;
		}
		
		// The head and trail share a Y 10 px above the lane value; for example, type 124 gives 90.
		mOnScreenYPos	= ( int )( yPos - 10 );
		mTrailOnScreenYPos	= ( int )( yPos - 10 );
		// The span starts 10 px before the target and ends one trail length after it; for example,
		// target 300 with trail 40 gives 290 to 340.
		mStartPxPos	= ( int )( mTargetPxPos - 10 );
		mEndPxPos	= ( int )( mTargetPxPos + mOriginalTrailPxLength );
		
		super.Initialize();
	}
	
	public final void DrawVoiceElement( DisplayContext dc )
	{
		FlBitmapMap bitmapMap;
		
		// Waiting, hit, held and finished cues use the normal or overdrive map. A missed cue uses
		// the missed map, and an aborted cue uses the aborted map.
		switch( mVoiceElementState )
		{
			case 0:
			case 1:
			case 2:
			case 4:
			{
				bitmapMap = ( mIsOverdrive ? mVoiceElementBitmapMapOverdrive : mVoiceElementBitmapMapNormal );
				
				break;
			}
			
			case 3:
			{
				bitmapMap = mVoiceElementBitmapMapMissed;
				
				break;
			}
			
			case 5:
			{
				bitmapMap = mVoiceElementBitmapMapAborted;
				
				break;
			}
			
			default:
			{
				bitmapMap = mVoiceElementBitmapMapNormal;
				
				break;
			}
		}
	
		// Once the trail is used up (length 0), no trail is drawn.
		if( IsSustainable() )
		{
			int currentDrawPxXPos		= 5;
			int currentTrailPxLength	= mCurrentTrailPxLength;
			int trailOnScreenXPos		= mTrailOnScreenXPos;
			
			// The start piece uses frame 2 while held (1 + 3 - 2) and frame 1 otherwise.
			StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( StaticHost0.ca_lanredex_flight_VoiceCue_GetVoiceCueBMMFrmIdx_SB( ( mVoiceElementState == 1 ? ( kTrailBMMStartFrmIdx + kTrailBMMFrmCount - 2 ) : kTrailBMMStartFrmIdx ), this ), dc, ( short )mTrailOnScreenXPos, ( short )mTrailOnScreenYPos, false, false, bitmapMap );
						
			// The start piece uses 5 px. Middle pieces repeat while more than 4 px remain, then
			// the end piece follows. For example, 17 px draws middles at +5 and +10 and the end at
			// +15.
			currentTrailPxLength -= 5;
			
			// Middle trail pieces, 5 px apart
			if( currentTrailPxLength > 4 )
			{
				FlBitmapMap bitmapMapForLoop = bitmapMap;
				
				while( currentTrailPxLength > 4 )
				{
					StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( StaticHost0.ca_lanredex_flight_VoiceCue_GetVoiceCueBMMFrmIdx_SB( kTrailBMMStartFrmIdx + kTrailBMMFrmCount - 2, this ), dc, ( short )( trailOnScreenXPos + currentDrawPxXPos ), ( short )mTrailOnScreenYPos, false, false, bitmapMapForLoop );
					
					currentTrailPxLength -= 5;
					currentDrawPxXPos += 5;
				}
			}
						
			// The end piece, frame 3, is always drawn after the middles. A trail of 3 px still
			// draws its end at +5.
			StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( StaticHost0.ca_lanredex_flight_VoiceCue_GetVoiceCueBMMFrmIdx_SB( kTrailBMMStartFrmIdx + kTrailBMMFrmCount - 1, this ), dc, ( short )( trailOnScreenXPos + currentDrawPxXPos ), ( short )mTrailOnScreenYPos, false, false, bitmapMap );
		}
		
		// The head is drawn only while waiting or after a miss, so hit and held cues show just
		// their trail.
		switch( mVoiceElementState )
		{
			case 0:
			case 3:
			{
				StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( StaticHost0.ca_lanredex_flight_VoiceCue_GetVoiceCueBMMFrmIdx_SB( 0, this ), dc, ( short )mOnScreenXPos, ( short )mOnScreenYPos, false, false, bitmapMap );
				
				break;
			}
		}
	}
	
	public final void GetEntryPoints()
	{
		// The four maps are entries 0 to 3 of preloaded package 2457675, loaded before the base
		// class's entries.
		mVoiceElementBitmapMapNormal	= StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 2457675 ), 0 );
		mVoiceElementBitmapMapMissed	= StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 2457675 ), 1 );
		mVoiceElementBitmapMapOverdrive	= StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 2457675 ), 2 );
		mVoiceElementBitmapMapAborted	= StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap( StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage( 2457675 ), 3 );
		
		super.GetEntryPoints();
	}
}
