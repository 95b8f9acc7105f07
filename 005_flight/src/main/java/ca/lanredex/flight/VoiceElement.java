/*
 * Base class for the drawable elements on the voice track. Each element keeps its gem event, pixel
 * span, state, overdrive flag and the viewport that will hold it. Subclasses set positions in
 * Initialize and then call this class's Initialize, which leaves the element detached. SetOnScreen
 * computes the screen X and attaches the element to the container viewport, and Reset returns it
 * to state 0, detaches it and runs Initialize again. OnDraw narrows the clip to the attached
 * viewport's size and then calls the subclass's DrawVoiceElement.
 */
package ca.lanredex.flight;

public abstract class VoiceElement extends Component
{
	// Member Variables
	
	public                         VocalGemEvent			mGemEvent;
	public                         int						mOnScreenXPos;
	public                         int						mOnScreenYPos;
	public                         int						mEndPxPos;
	public                         int						mStartPxPos;
	public                         int						mTargetPxPos;
	public                         Viewport					mContainerViewport;
	public                         int						mVoiceElementState;
	public                         boolean					mIsOverdrive;
	
	// Member Functions

	public abstract int GetHalfHitTimeZone();
	
	public VoiceElement( VocalGemEvent pGemEvent, int pxHitIndicatorXPos, boolean isOverdrive, Viewport targetViewport )
	{
		mGemEvent = pGemEvent;
		// A value of -1 marks a position that Initialize or SetOnScreen has not computed yet.
		mOnScreenXPos = -1;
		mOnScreenYPos = -1;
		mEndPxPos = -1;
		mStartPxPos = -1;
		mTargetPxPos = pxHitIndicatorXPos;
		mContainerViewport = targetViewport;
		mVoiceElementState	= 0;
		mIsOverdrive = isOverdrive;
	}

	public /* virtual */ boolean IsVoiceCue()
	{
		return false;
	}
	
	public /* virtual */ boolean IsVoiceClap()
	{
		return false;
	}
	
	public /* virtual */ boolean OnHitAttempt( int trackIdx )
	{
		return false;
	}
	
	public /* virtual */ boolean OnTrackReleased( int trackIdx )
	{
		return false;
	}
	
	public /* virtual */ void UpdatePlayable( int elapsedDurationInMs, int trackIdx )
	{
	}
	
	public void Reset()
	{
		mVoiceElementState	= 0;
		mOnScreenXPos = -1;
		mOnScreenYPos = -1;
		
		// The element is detached first, and Initialize then lets the subclass recompute its span
		// from its original data.
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( null, this );
	
		Initialize();
	}
	
	/* virtual */ public void Initialize()
	{
		// Subclasses set their positions before calling this, so an initialized element stays
		// detached until SetOnScreen attaches it.
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( null, this );
	}
	
	public void SetOnScreen( int startPxXPos )
	{
		// Screen X is the span start relative to the scroll position, offset by 77; for example,
		// start 290 at scroll 250 gives 117.
		mOnScreenXPos = mStartPxPos - startPxXPos + 77;
		
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( mContainerViewport, this );
	}
	
	public /* virtual */ boolean IsSustainable()
	{
		return false;
	}
	
	public /* virtual */ void DrawVoiceElement( DisplayContext dc )
	{
	}
	
	public final void OnDraw( DisplayContext dc )
	{
		short clipLeft   = StaticHost0.ca_lanredex_flight_DisplayContext_GetClippingRectLeft_SB( dc );
		short clipTop    = StaticHost0.ca_lanredex_flight_DisplayContext_GetClippingRectTop_SB( dc );
		short clipWidth  = dc.mClipRect_width;
		short clipHeight = dc.mClipRect_height;
		
		short vpLeft = clipLeft;
		short vpTop = clipTop;
		int vpRight  = clipLeft + clipWidth;
		int vpBottom = clipTop + clipHeight;
		
		// The current clip is intersected with 0 to the width and height of the attached viewport.
		// For example, clip 0,0,200,100 inside a 150 by 80 viewport gives 150 by 80.
		short minX = ( short )0;
		short minY = ( short )0;
		short maxW, maxH;
		
		{
			// This reads m_pViewport, so OnDraw must only run while the element is attached; a
			// null viewport throws NullPointerException.
			maxW = ( short )m_pViewport.mRect_width;
			maxH = ( short )m_pViewport.mRect_height;
		}
		
		int maxX = minX + maxW;
		int maxY = minY + maxH;
		
		// Clip drawing to the containing viewport's area
		vpLeft	=  ( vpLeft   > minX ? vpLeft   : minX );
		vpTop	=  ( vpTop    > minY ? vpTop    : minY );
		vpRight	=  ( vpRight  < maxX ? vpRight  : maxX );
		vpBottom	=  ( vpBottom < maxY ? vpBottom : maxY );
		
		short vpWidth = ( short )( vpRight - vpLeft );
		short vpHeight = ( short )( vpBottom - vpTop );
		
		// With an empty intersection, the subclass's drawing is skipped entirely.
		if( vpWidth > 0 && vpHeight > 0 )
		{
			StaticHost0.ca_lanredex_flight_DisplayContext_SetClippingRect_SB( vpLeft, vpTop, vpWidth, vpHeight, dc );
			
			DrawVoiceElement( dc );
			
			// The caller's clip rect is restored for later drawing.
			StaticHost0.ca_lanredex_flight_DisplayContext_SetClippingRect_SB( clipLeft, clipTop, clipWidth, clipHeight, dc );
		}
	}
	
	/* virtual */ public void GetEntryPoints()
	{
	}
}
