/*
 * Owns the eight highway lines. Initialize loads a package, creates the lines, attaches them to
 * this visual's viewport and registers each with the given time system so they move on its ticks.
 * Unload reverses that and releases the package. The remaining methods are empty hooks that a
 * subclass can override.
 */
package ca.lanredex.flight;

public class HighwayVisual extends Viewport {
	//------------------------------------------------------------------------------------------
    //	Data Members
    //------------------------------------------------------------------------------------------	
	public MetaPackage	    mPackage;
	public HighwayLine		mHighwayLines[] = null;
	
	
	//------------------------------------------------------------------------------------------
    //	ca.lanredex.flight.HighwayVisual::Initialize
    //------------------------------------------------------------------------------------------
	public void Initialize( TimeSystem mHighWayAnim )
	{
		 // The package is held until Unload releases it.
		 this.mPackage 		= StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage( 2523213 );

		 //init data
		 mHighwayLines = new HighwayLine[ 8 ];
		 for ( byte i = 0 ; i < mHighwayLines.length ; i++ )
		 {
		   mHighwayLines[i] = null;
		 }

		 for ( byte i = 0; i < 8; i++ )
		 {
			 // Line i gets index i, which sets its phase and thickness.
			 mHighwayLines[i] = new HighwayLine( i );
			 StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( this.m_pViewport, mHighwayLines[i] );
			 mHighWayAnim.Register( mHighwayLines[i] );
		 }

		 // Colour set 0 is applied only after all eight lines exist.
		 StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB( 0, this );
	}
	
	/**
	 * Does nothing here; the lines move through the time system they are registered with.
	 */
	public void OnTime( int timeReset, int timeDeltaMs )
    {
    }
    
	//------------------------------------------------------------------------------------------
    //	ca.lanredex.flight.HighwayVisual::Unload
    //------------------------------------------------------------------------------------------
    public void Unload(TimeSystem mHighWayAnim)
	{
		//Clear lines
		 if ( this.mHighwayLines[0] != null )
		 {
			 // A set slot 0 is taken to mean Initialize ran. Each line is unregistered before it
			 // is detached, so the time system stops ticking it.
			 for ( byte i = 0; i < 8; i++ )
			 {
				 mHighWayAnim.UnRegister( this.mHighwayLines[i] );
				 StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( (Viewport) null, this.mHighwayLines[i] );
				 this.mHighwayLines[i] = null;
			 }

			 this.mHighwayLines = null;
		 }

		 // The package is released even when no lines were found.
		 StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage( this.mPackage );
	}
    
    public void OnOverdriveAccumulated( boolean overdriveAccumulated, boolean overdriveActivated ) {}
	
	public void OnOverdriveActivated( boolean overdriveAccumulated, boolean overdriveActivated ) {}
	
	public void OnOverdriveOver$25decb5( ) {}
	
	public void OnDanger( ) {}
	
	public void OnExitDanger( ) {}
	
	public void OnBaseGroove( ) {}
	
	public void OnExitBaseGroove( ) {}
}
