package ca.lanredex.flight;

// Widget that fills its box with a single colour; event flag 8
// sets or reports that colour.
public final class Cursor2 extends Widget
{
	public final void readState( ca.lanredex.flight.ObjectReader reader )
	{
		super.readState( reader );
	
		// The low bits are filled with ones: 0xFFFF gives (255,255,255) and 0 gives (7,3,7).
		short v = reader.readShort();
	
		// colour is stored as RGB 565
		this.palette.copyFrom(new ca.lanredex.flight.Vec3( (short) (((v & 0xF800) >> 8) | 0x07), (short) (((v & 0x7E0) >> 3) | 0x03), (short) (((v & 0x1F) << 3) | 0x07)));
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void onEventFlag( int flag, boolean on, ca.lanredex.flight.Actor sender )
	{
		if ( flag == 8 )
		{
			// With on set the sender's values are written into the colour; otherwise the colour is
			// copied back to the sender.
			if ( on )
			{
				// values 0..2 hold the colour, 4..6 an offset that is
				// added while the sender's flags are set
				final int[] v = sender.values;
				final ca.lanredex.flight.Vec3 color = new ca.lanredex.flight.Vec3();
	
		
				if ( sender.flags != 0 )
				{
					
					// The sum is cast to byte, so it wraps: 200 + 100 = 300 becomes 44.
					color.setX( (byte) ( v[0] + v[4] ) & 0xFF );
					color.setY( (byte) ( v[1] + v[5] ) & 0xFF );
					color.setZ( (byte) ( v[2] + v[6] ) & 0xFF );
				}
				else
				{
					color.setX( (byte) ( v[0] ) & 0xFF );
					color.setY( (byte) ( v[1] ) & 0xFF );
					color.setZ( (byte) ( v[2] ) & 0xFF );
				}
	
	
				// updateClip runs only when the colour actually changes.
				if ( this.palette.values[ 0 ] != color.values[ 0 ] || this.palette.values[ 1 ] != color.values[ 1 ] || this.palette.values[ 2 ] != color.values[ 2 ] )
				{
					this.palette.copyFrom( color );
			
				
					this.updateClip();
				}
				return;
			}
	
	
			// report the current colour back to the sender
			sender.values[ 4 ] = this.palette.values[ 0 ];
			sender.values[ 5 ] = this.palette.values[ 1 ];
			sender.values[ 6 ] = this.palette.values[ 2 ];
			return;
		}
		
			
		// Any flag other than 8 is handled by Widget.
		super.onEventFlag( flag, on, sender );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void render( TileRenderer renderer )
	{
		renderer.paintAt( this.boxX, this.boxY, this.boxWidth, this.boxHeight, //
		this.palette.values[ 0 ], this.palette.values[ 1 ], this.palette.values[ 2 ] );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	private ca.lanredex.flight.Vec3	palette					= new ca.lanredex.flight.Vec3();
}
