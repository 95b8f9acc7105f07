/*
 * Highway viewport whose per-frame tick updates the highway visual, marks the highway viewport for
 * redraw and then advances the highway animation time system, in that order on each call.
 */
package ca.lanredex.flight;

public final class Highway extends Viewport {
    //------------------------------------------------------------------------------------------
    // Data Members
    //------------------------------------------------------------------------------------------
	public int							mCurrentState = 0;
	public HighwayVisual		        mHighwayVisual;
	public Viewport		                mHighwayViewport;
	public TimeSystem					mHighwayAnimTS;
	public GameplayEventSender			mGameplayEventSender;

	//------------------------------------------------------------------------------------------
    //  ca.lanredex.flight.Highway::OnTime
    //------------------------------------------------------------------------------------------
    public final void OnTime( int timeReset, int timeDeltaMs )
	{
		this.mHighwayVisual.OnTime( timeReset, timeDeltaMs );
		// Invalidated after the visual has updated, so the next draw shows the new state.
		StaticHost0.ca_lanredex_flight_Component_Invalidate_SB( this.mHighwayViewport  );
		this.mHighwayAnimTS.OnTime( timeReset, timeDeltaMs );
	}
}
