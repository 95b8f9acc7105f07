package ca.lanredex.flight;

/**
 * GE_Weapons holds a RepalettizedBitmap and two Palettes for each weapon type.
 */
public final class GE_Weapons extends GE_GameEntity
{
  private static final int WEAPONS_COUNT = 9;
  private static final int PALETTES_PER_WEAPON = 2;
  /**
   * Per weapon: bitmap at offset 0 and palettes at offsets 2 and 3. Offset 1 is not read here.
   */
  private static final int ENTRYPOINTS_PER_WEAPON = 4;
  private static final int FIRST_ENTRYPOINT_INDEX = 0;
  private static final int FIRST_PALETTE_INDEX = 2;
  
  public RepalettizedBitmap[] mBitmapWeapons;  // RepalettizedBitmap[] - one for each weapon
  public byte[][] mPaletteWeapons;          // Palette - two for each weapon
  
  public GE_Weapons(
    BaseScene scene)
  {
    super(scene);
    
    mBitmapWeapons= null;
    mPaletteWeapons= null;
  }
  
  
  // virtual from GE_GameEntity
  //virtual
  public /*override*/ final void Load()
  {
    mPackage = GameLibrary.GetPackage(1638450);
    
    mBitmapWeapons= new RepalettizedBitmap[WEAPONS_COUNT];
    
    for(int i = 0; i < mBitmapWeapons.length ; i++)
    {
      mBitmapWeapons[i]= null;
    }
    
    // Palettes are stored flat, two per weapon, at index weapon * 2 + palette.
    mPaletteWeapons= new byte[WEAPONS_COUNT * PALETTES_PER_WEAPON][];
    
    for(int i = 0; i < mPaletteWeapons.length ; i++)
    {
      mPaletteWeapons[i]= null;
    }
  }
  
  // virtual from GE_GameEntity
  //virtual
  public /*override*/ final void Unload()
  {
    mBitmapWeapons= null;
    mPaletteWeapons= null;
    
    super.Unload();
    
    GameLibrary.ReleasePackage(mPackage);
  }
  
  // virtual from GE_GameEntity
    //virtual
  public /*override*/ final void GetEntryPoints()
  {
    for(int weapon= 0; weapon < WEAPONS_COUNT; weapon++)
    {
      int ii = (FIRST_ENTRYPOINT_INDEX + weapon * ENTRYPOINTS_PER_WEAPON);
      
      mBitmapWeapons[weapon]= RepalettizedBitmap.Cast(mPackage.mPackage.GetEntryPoint(ii));
      
      for(int palette= 0; palette < PALETTES_PER_WEAPON; palette++)
      {
        // Example: weapon 3, palette 1 gives 2 + 12 + 1 = 15. That weapon's bitmap is at 12.
        ii = (FIRST_PALETTE_INDEX + weapon * ENTRYPOINTS_PER_WEAPON + palette);
        
        mPaletteWeapons[(weapon * PALETTES_PER_WEAPON) + palette]= Palette.Cast$2ce84be5(mPackage.mPackage.GetEntryPoint(ii));
      }
    }
  }
  
  //---------------------------------------------------------------------
  // Get the bitmap of the given weapon with the specified palette set.
  //---------------------------------------------------------------------
  public final FlBitmap GetWeaponBitmap(
    int  weapon,      // (IN)
    int  paletteSet)  // (IN)
  {
    FlBitmap result= null;
    
    // -1 means no weapon and returns null. paletteSet must be 0 or 1.
    if( (weapon != -1) &&
        (weapon < WEAPONS_COUNT) )
    {
      RepalettizedBitmap bitmap= mBitmapWeapons[weapon];
      // The bitmap object is shared, so the palette set by the last call applies to every holder.
      bitmap.SetPalette( mPaletteWeapons[(weapon * PALETTES_PER_WEAPON) + paletteSet] );
      result= bitmap;
    }
    
    return( result );
  }
  
  
  // virtual from GameEntity
  //virtual
  public final boolean IsLoaded()
  {
    return( mPackage.IsLoaded() );
  }
  
  //virtual
  public final void Init(Viewport parentViewport)
  {
  }  
}
