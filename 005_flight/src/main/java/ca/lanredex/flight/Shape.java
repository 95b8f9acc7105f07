/*
 * Draws a filled rectangle over the component's bounds in a stored three-channel color, and lets a
 * controller set or read that color through value id 8; other ids go to the base component.
 */
package ca.lanredex.flight;

public final class Shape extends Component {
	/**
	 * Three color channels, passed in index order to the rectangle draw.
	 */
	public short[] mColor = new short[3];
	
	@Override
	public final void ControlValue(int valueId, boolean isInput, Controller valueReceptor){
		switch(valueId){
		  // Color value
		  case 8: {
			  if(isInput)
			  {
			    short[] newColor = new short[3];
			      // With mAbsolute nonzero, each channel adds the value four slots later and wraps
			      // to 0..255, so 250 plus 10 gives 4; otherwise only the low byte of the first
			      // three slots is kept.
			      if (valueReceptor.mAbsolute != 0)
			      {
			        newColor[0] = (short)((valueReceptor.mValueBuffer[ 0 ] + valueReceptor.mValueBuffer[ 4 + 0 ]) & 0xFF);
			    	newColor[1] = (short)((valueReceptor.mValueBuffer[ 1 ] + valueReceptor.mValueBuffer[ 4 + 1 ]) & 0xFF);
					newColor[2] = (short)((valueReceptor.mValueBuffer[ 2 ] + valueReceptor.mValueBuffer[ 4 + 2 ]) & 0xFF);
			      }else{
					  newColor[0] = (short)(valueReceptor.mValueBuffer[ 0 ] & 0xFF);
					  newColor[1] = (short)(valueReceptor.mValueBuffer[ 1 ] & 0xFF);
					  newColor[2] = (short)(valueReceptor.mValueBuffer[ 2 ] & 0xFF);
			      }
			      	StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(newColor, this);
			    }else{
				    // Report the current color back to the controller
				    valueReceptor.mValueBuffer[ 4 + 0 ] =  this.mColor[ 0 ];
				    valueReceptor.mValueBuffer[ 4 + 1 ] =  this.mColor[ 1 ];
				    valueReceptor.mValueBuffer[ 4 + 2 ] =  this.mColor[ 2 ];
			    }
		  }
		  break;
		  default:
			  super.ControlValue(valueId,isInput,valueReceptor);
		  break;
		}
	}

	@Override
	public final void OnDraw(DisplayContext pContext)
	{
	  StaticHost0.ca_lanredex_flight_DisplayContext_DrawRectangle_SB(this.mRect_left, this.mRect_top, this.mRect_width, this.mRect_height, true, this.mColor[0], this.mColor[1], this.mColor[2], pContext);
	}
}
