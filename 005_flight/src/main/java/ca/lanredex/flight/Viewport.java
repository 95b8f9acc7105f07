/*
 * A Component that keeps a linked list of child components and shows them scrolled by mOffsetX and
 * mOffsetY. Hit testing, drawing and attach notices are passed through to each child. For hit
 * testing, points are mapped into scrolled local coordinates. For drawing, the display context's
 * cumulative offset is shifted and, if enabled, the clip rect is narrowed. OnSerialize reads the
 * base fields, the offsets, the clip flag, the subtype and a counted list of child pointers,
 * attaching each child to this viewport. ControlValue handles value type 14 as the rect and passes
 * other types to the base class.
 */
package ca.lanredex.flight;

public class Viewport extends Component
{
	public Component	m_pFirstChild;
	public Component	m_pLastChild;
	public short		mOffsetX;
	public short		mOffsetY;
	public boolean		mClipChildren;
	public byte			mSubtype = -1;

	public Component GetHitTestComponent( short worldX, short worldY )
	{
		// A hidden viewport, or a point that fails the HitTest check, returns null before any
		// child is tried.
		if( !mVisible || !StaticHost0.ca_lanredex_flight_Component_HitTest_SB( worldX, worldY, this ) )
		{
			return null;
		}
		
		// Children are hit-tested in the viewport's scrolled local coordinates
		short localX = ( short )( worldX - mRect_left + mOffsetX );
		// For example, worldY 50 with mRect_top 20 and mOffsetY 10 gives localY 40; the short cast
		// wraps if the result leaves the short range.
		short localY = ( short )( worldY - mRect_top + mOffsetY );
		
		// Children are tried from first to last, and the first one that returns a target wins, so
		// earlier children take priority where they overlap.
		for( Component pChild = m_pFirstChild; pChild != null; pChild = StaticHost0.ca_lanredex_flight_Viewport_FindNextSibling_SB( pChild, this ) )
		{
			Component pHitTarget = pChild.GetHitTestComponent( localX, localY );
			
			if( pHitTarget != null )
			{
				return pHitTarget;
			}
		}
		
		// This is reached only when no child claimed the point.
		return super.GetHitTestComponent( worldX, worldY );
	}
	
	public final void OnAttach( boolean attach )
	{
		// Children are notified from last to first, then the base class, then message -122 goes
		// out with 1 for attach and 0 for detach.
		for( Component pChild = m_pLastChild; pChild != null; pChild = pChild.m_pPreviousSibling )
		{
			pChild.OnAttach( attach );
		}
		
		super.OnAttach( attach );
		
		StaticHost0.ca_lanredex_flight_Component_SendMsg_SB( this, -122, ( attach ? 1 : 0 ), this );
	}

	public void OnDraw( DisplayContext dc )
	{
		// For example, mRect_left 20 and mOffsetX 10 add 10 to the cumulative offset, so children
		// draw shifted into the scrolled area.
		short offsetX = ( short )( mRect_left - mOffsetX );
		short offsetY = ( short )( mRect_top - mOffsetY );
		
		dc.mCumulativeOffsetX += offsetX;
		dc.mCumulativeOffsetY += offsetY;
		
		if( mClipChildren )
		{
			// Intersect the current clipping rect with the viewport's visible area in local coordinates
			short left = StaticHost0.ca_lanredex_flight_DisplayContext_GetClippingRectLeft_SB( dc );
			short top = StaticHost0.ca_lanredex_flight_DisplayContext_GetClippingRectTop_SB( dc );
			short clipRectWidth = dc.mClipRect_width;
			short clipRectHeight = dc.mClipRect_height;
			// The right and bottom edges are computed as int so the sum of two shorts cannot wrap.
			int right = left + clipRectWidth;
			int bottom = top + clipRectHeight;
			// The visible area in local coordinates starts at the scroll offset. For example,
			// offset 30 and width 50 span 30 to 80, and a clip of 0 to 100 narrows that to 30 to
			// 80.
			short viewportLeft = mOffsetX;
			short viewportTop = mOffsetY;
			int viewportRight = viewportLeft + mRect_width;
			int viewportBottom = viewportTop + mRect_height;
			
			if( left > viewportLeft )
			{
				viewportLeft = left;
			}
			
			if( top > viewportTop )
			{
				viewportTop = top;
			}
			
			if( right < viewportRight )
			{
				viewportRight = right;
			}
			
			if( bottom < viewportBottom )
			{
				viewportBottom = bottom;
			}
			
			short clipWidth = ( short )( viewportRight - viewportLeft );
			short clipHeight = ( short )( viewportBottom - viewportTop );
			
			// If the intersection is empty, no child is drawn at all.
			if( clipWidth > 0 && clipHeight > 0 )
			{
				StaticHost0.ca_lanredex_flight_DisplayContext_SetClippingRect_SB( viewportLeft, viewportTop, clipWidth, clipHeight, dc );
				StaticHost0.ca_lanredex_flight_Viewport_DrawChildList_SB( dc, this );
				// The caller's clip rect is restored so that later siblings are not clipped to
				// this viewport.
				StaticHost0.ca_lanredex_flight_DisplayContext_SetClippingRect_SB( left, top, clipRectWidth, clipRectHeight, dc );
			}
		}
		else
		{
			StaticHost0.ca_lanredex_flight_Viewport_DrawChildList_SB( dc, this );
		}
		
		// The offset is always removed again, even when nothing was drawn, so the context returns
		// to its state on entry.
		dc.mCumulativeOffsetX -= offsetX;
		dc.mCumulativeOffsetY -= offsetY;
	}
	
	public void OnSerialize( Package pPackage )
	{
		// The base fields come first, and the reads below must follow the stream's order.
		StaticHost0.ca_lanredex_flight_Component_OnSerialize_SB( pPackage, this );
		
		mOffsetX = StaticHost0.ca_lanredex_flight_Package_SerializeShortWithEncoding_SB( pPackage );
		mOffsetY = StaticHost0.ca_lanredex_flight_Package_SerializeShortWithEncoding_SB( pPackage );
		
		// The clip flag is one byte, and any nonzero value enables clipping.
		mClipChildren = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB( pPackage.mStream ) != 0;
		
		mSubtype = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB( pPackage.mStream );
		
		// Each pointer read in the loop is attached through SetViewport with this viewport as its
		// parent; a count of zero or less reads none.
		short childCount = StaticHost0.ca_lanredex_flight_Package_SerializeShortWithEncoding_SB( pPackage );
		
		for( short i = 0; i < childCount; ++i )
		{
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( this, ( Component )StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB( ( byte )67, true, false, pPackage ) );
		}
	}
	
	public final void ControlValue( int valueType, boolean setValue, Controller pController )
	{
		if( setValue )
		{
			switch( valueType )
			{
				case 14:
				{
					short left, top, width, height;
					{
						short[] rect = StaticHost0.ca_lanredex_flight_Controller_GetRectValue_SB( pController );	// left, top, width, height
						left = rect[ 0 ];
						top = rect[ 1 ];
						width = rect[ 2 ];
						height = rect[ 3 ];
					}
					
					// The old position is saved before SetRect so the move can be passed to
					// OffsetBy; for example, left moving from 10 to 25 passes 15.
					short lastLeft = mRect_left;
					short lastTop = mRect_top;
					StaticHost0.ca_lanredex_flight_Component_SetRect_SB( left, top, width, height, this );
					StaticHost0.ca_lanredex_flight_Viewport_OffsetBy_SB( ( short ) ( left - lastLeft ), ( short ) ( top - lastTop ), this );
					return;
				}
			}
		}
		else
		{
			switch( valueType )
			{
				case 14:
					// A get of type 14 reports the current rect as left, top, width, height.
					StaticHost0.ca_lanredex_flight_Controller_SetValue_SB( mRect_left, mRect_top, mRect_width, mRect_height, pController );
					return;
			}
		}
		
		// Any value type not handled above, in either direction, goes to the base class.
		super.ControlValue( valueType, setValue, pController );
	}
}
