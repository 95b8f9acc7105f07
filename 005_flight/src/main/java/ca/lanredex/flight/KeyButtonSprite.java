package ca.lanredex.flight;

/**
 * Sprite whose bitmap is chosen from mReferencedBitmaps by the index that a controller drives
 * through control code 200.
 */
public final class KeyButtonSprite
extends Sprite
{
	// Methods

	public KeyButtonSprite()
	{
		mValue = new int[1];  // int[1]
		mReferencedBitmaps = null;
		mCurrentReferencedBitmapIndex = 0;
	}
	
	/**
	 * On notify, reads the index from the controller and shows that bitmap. Otherwise it reports
	 * the current index as the requested value. Other codes go to Sprite.
	 */
	public void ControlValue( int aControlledValueCode, boolean isNotify, ca.lanredex.flight.Controller aSource )
	{
		switch ( aControlledValueCode )
		{
			case 200:
				if ( isNotify )
				{
					// mValue is reused on every notify, so this branch allocates nothing.
					int aTemp[] = mValue;
					StaticHost0.ca_lanredex_flight_Controller_GetControlledValue_SB( aTemp, (int)1, aSource );

					mCurrentReferencedBitmapIndex = (int)aTemp[0];

					// mReferencedBitmaps must be set and hold this index before the first notify.
					StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB( ((ca.lanredex.flight.FlBitmap[])(mReferencedBitmaps))[mCurrentReferencedBitmapIndex], this );
					StaticHost0.ca_lanredex_flight_Component_Invalidate_SB( this );
				}
				else
				{
					int aTemp[] = new int[] { mCurrentReferencedBitmapIndex } ;
					StaticHost0.ca_lanredex_flight_Controller_SetRequestedValue_SB( (int[])aTemp, (int)1, aSource );
				}
				return;
		}

		super.ControlValue( aControlledValueCode, isNotify, aSource );
	}

	// Fields
	
	// ARRAY
	// Bitmaps referenced by the controlled bitmap index.
	public FlBitmap mReferencedBitmaps[];  // This is indexed by the mCurrentReferencedBitmapIndex (index of the bitmap referred to in this array).

	// ---

	// Fields
	
	private int[] mValue;  // ARRAY // This value is only needed to temporarily store the value.	
	private int mCurrentReferencedBitmapIndex;
}
