/*
 * Holds six character icons, each a recolourable bitmap with two palettes, taken from one resource
 * package. Load allocates the empty arrays and requests the package, and GetEntryPoints fills them
 * afterwards. Entries come three per character: the bitmap, then its two palettes.
 * GetCharacterBitmap sets the chosen palette on the stored bitmap before returning it.
 */
package ca.lanredex.flight;

final public class GE_CharactersIcons extends GE_GameEntity
{
	public RepalettizedBitmap[] mBitmapCharacter;
	public byte[][] mPaletteCharacter;

	
	public GE_CharactersIcons(BaseScene pOwner)
	{
		super(pOwner);
		mBitmapCharacter = null;
		mPaletteCharacter = null;
	}

	public final void Init(Viewport pViewport)
	{
	}

	public final void Load()
	{
		super.Load();
		mPackage = GameLibrary.GetPackage(1015839);
		int iIdx = 0;

		mBitmapCharacter = new RepalettizedBitmap[6];
		for (iIdx = 0; iIdx < mBitmapCharacter.length; iIdx++)
		{
			mBitmapCharacter[iIdx] = null;
		}
		mPaletteCharacter = new byte[12][];
		for (iIdx = 0; iIdx < mPaletteCharacter.length; iIdx++)
		{
			mPaletteCharacter[iIdx] = null;
		}
	}

	public final void Unload()
	{
		mBitmapCharacter = null;
		mPaletteCharacter = null;
		super.Unload();
		GameLibrary.ReleasePackage(mPackage);
	}

	public final void GetEntryPoints()
	{
		super.GetEntryPoints();
		for (int iCharacterIdx = 0; iCharacterIdx < 6; ++iCharacterIdx)
		{
			// Character c's bitmap is entry 3c; for example, character 2 reads entry 6.
			mBitmapCharacter[iCharacterIdx] = RepalettizedBitmap.Cast(mPackage.mPackage.GetEntryPoint(0 + (iCharacterIdx * 3) +  0));
			for (int iPaletteIdx = 0; iPaletteIdx < 2; ++iPaletteIdx)
			{
				// Palette p of character c comes from entry 3c+p+1 and is stored at slot 2c+p, so
				// character 2 fills slots 4 and 5 from entries 7 and 8.
				mPaletteCharacter[(iCharacterIdx * 2) + iPaletteIdx] = Palette.Cast$2ce84be5(mPackage.mPackage.GetEntryPoint(0 + (iCharacterIdx * 3) +  iPaletteIdx + 1));
			}
		}
	}
	public final boolean IsLoaded()
	{
		return mPackage.IsLoaded();
	}
	/**
	 * Returns null for -1 or any index of 6 or more. The palette is set on the stored bitmap, so
	 * it stays on that shared object after the call.
	 */
	public final FlBitmap GetCharacterBitmap(int pCharacter, int pPalIndex)
	{
		if (pCharacter != -1)
		{
			if (pCharacter < 6)
			{
				RepalettizedBitmap bitmap = mBitmapCharacter[pCharacter];
				bitmap.SetPalette(mPaletteCharacter[(pCharacter * 2) + pPalIndex]);
				return bitmap;
			}
		}
		return null;
	}
}
