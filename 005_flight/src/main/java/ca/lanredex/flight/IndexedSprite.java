/*
 * Sprite drawn from one frame of a bitmap map rather than from a bitmap. OnSerialize reads the map
 * and the starting frame, and ControlValue lets a controller read or set the frame through value
 * id 7. OnDraw draws the current frame into the sprite's rect.
 */
package ca.lanredex.flight;

public final class IndexedSprite extends Sprite {

	// ---------------------------------------------------------------------------------
	//  ca.lanredex.flight.IndexedSprite::OnSerialize
	// ---------------------------------------------------------------------------------
	public final void OnSerialize( Package pPackage )
	{
		 // Cleared before base serialization, because this sprite draws only from mBmpMap.
		 this.mBitmap = null;
		 super.OnSerialize( pPackage );
		 // Read after the base fields, in stream order: the map pointer with type tag 37, then the
		 // frame.
		 this.mBmpMap = (FlBitmapMap) StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB( (byte) 37, true, false, pPackage );
		 this.mCurrentFrame = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB( pPackage.mStream );
		 // The frame is applied through SetCurrentFrame, not only stored.
		 StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB( this.mCurrentFrame, this  );
	}

	
	// ---------------------------------------------------------------------------------
	//  ca.lanredex.flight.IndexedSprite::ControlValue
	// ---------------------------------------------------------------------------------
	public final void ControlValue( int				valueId,
													boolean IsInput,
													ca.lanredex.flight.Controller			controller )
	{
		 if( valueId == 7 )
		 {
		   if( IsInput )
		   {
		     int i;
		     int value[] = this.mValue;

		     // On input the frame is buffer[0], plus buffer[4] when mAbsolute is nonzero. For
		     // example, 3 and 2 with mAbsolute 1 give frame 5.
		     for( i = 0; i < 1; i++ )
		     {
		       value[i] = controller.mValueBuffer[i];
		       if ( controller.mAbsolute != 0 )
		       {
		         value[i] = value[i] + controller.mValueBuffer[ 4 + i ];
		       }
		     }
		     StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB( value[0], this );
		   }
		   else
		   {
		     // On output the current frame is written to buffer slot 4.
		     final int value[] = new int[1];
		     value[0] = this.mCurrentFrame;

		     int i;
		     for( i = 0; i < 1; i++ )
		     {
		       controller.mValueBuffer[ 4 + i ] = value[i];
		     }
		   }
		 }
		 else
		 {
			 super.ControlValue( valueId, IsInput, controller );
		 }
	}

	
	// ---------------------------------------------------------------------------------
	//  ca.lanredex.flight.IndexedSprite::OnDraw
	// ---------------------------------------------------------------------------------
	public final void OnDraw( DisplayContext pDisplayContext )
	{
		 // Without a map nothing is drawn, and this method never calls the base OnDraw.
		 if( this.mBmpMap == null )
		 {
			 return;
		 }
		 StaticHost0.ca_lanredex_flight_FlBitmapMap_DrawElementAt_SB( this.mCurrentFrame, pDisplayContext, this.mRect_left, this.mRect_top, this.mRect_width, this.mRect_height, this.mFlipX, this.mFlipY, this.mTileInX, this.mTileInY, this.mBmpMap );
	}

	
	//------------------------------------------------------------------------------------------
    //  Data Members
    //------------------------------------------------------------------------------------------
	public FlBitmapMap			mBmpMap;
	public int					mCurrentFrame;
	public int[]				mValue = new int[1];
}
