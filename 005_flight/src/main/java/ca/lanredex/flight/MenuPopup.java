/*
 * Popup that colours its background by type and places two pattern sprites side by side, meeting
 * at x 160. GetEntryPoints loads the frame viewport, both sprites and two background colours from
 * a preloaded package. InitializeSpecificContent then uses them, so GetEntryPoints must have run
 * first. mType must be 0 or 1, since only colours 0 and 1 are loaded.
 */
package ca.lanredex.flight;

public class MenuPopup
	extends Popup
	{
	// --------- Public Methods ---------
	public final /*virtual*/ void InitializeSpecificContent()
	{
		StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(mBgShapeColors[mType], mBgShape);

		// The left sprite ends where the right one starts, so a width of 40 puts it at x 120.
		short mRight = (short)(160 - mLeftPatternSprite.mRect_width);

		short mBottom = (short)(mTrimHeadSprite.mRect_top + mTrimHeadSprite.mRect_height);

		if (mContentViewport.mRect_height > mLeftPatternSprite.mRect_height)
		{
			// When the content is taller than the pattern, the pattern is centred on it. Trim top
			// 10, trim height 20, content 100 and pattern 40 give 10 + 20 + 50 - 20 = 60.
			mBottom = (short)(mTrimHeadSprite.mRect_top + mTrimHeadSprite.mRect_height + mContentViewport.mRect_height / 2 - mLeftPatternSprite.mRect_height / 2);
		}

		//The pattern bitmap depends on the popup type; it is used for both sides
		int bitmapId = 5 + mType;
		FlBitmap bitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1179684), bitmapId);

		StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(bitmap, mLeftPatternSprite);
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mRight, mBottom, mLeftPatternSprite);

		StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(bitmap, mRightPatternSprite);
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)160, mBottom, mRightPatternSprite);
	}

	public /*virtual*/ void InitializeContent()
	{
	}

	// --------- Constructors/Destructor ---------
	public MenuPopup()
	{
		this((byte)0);
	}

	public MenuPopup(byte aType)
	{
		mType = aType;
	}

	// --------- Overridable Methods ---------
	public /*virtual*/ void GetEntryPoints()
	{
		super.GetEntryPoints();

		mFrameViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1179684), 2);
		mLeftPatternSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1179684), 3);
		mRightPatternSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1179684), 4);
		for (int i = 0; i < 2; ++i)
		{
			mBgShapeColors[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlColor(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1179684), 0 + i);
		}
	}
}
