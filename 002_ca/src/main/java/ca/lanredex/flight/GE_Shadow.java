/*
 * Darkens the parent area around a rectangular opening by tiling one shadow bitmap over up to four
 * clipped viewports placed around that opening. Load creates the empty arrays and the component
 * viewport, and GetEntryPoints fetches the bitmap. Init must follow both, because it builds one
 * viewport and one tiled sprite for each slot. Pieces appear only while both mVisible and
 * mForceVisiblility are true; clearing either one hides them at once, but setting one back only
 * shows on the next update call.
 */
package ca.lanredex.flight;

public final class GE_Shadow extends GE_GameEntity
{
  public FlBitmap mBitmapShadow;
  
  public Sprite[] mSpriteShadow; //[4]
  public Viewport[] mViewportShadow; //[4]
  
  /**
   * Starts true, while mVisible starts false, so nothing is drawn until SetVisible(true) is
   * followed by an update call.
   */
  public boolean mForceVisiblility;
  public boolean mVisible;
  
  public GE_Shadow(
    BaseScene scene)
  {
    super(scene);
    
    mSpriteShadow = null;
    mViewportShadow = null;
    
    mForceVisiblility = true;
  }
  
  //virtual
  public /*override*/ final void Load()
  {
    super.Load();

    mPackage = GameLibrary.GetPackage(262152);
    
    mSpriteShadow = new Sprite[4];
    for(int i = 0; i < mSpriteShadow.length; i++)
      mSpriteShadow[i] = null;

    mViewportShadow = new Viewport[4];
    for(int i = 0; i < mViewportShadow.length; i++)
      mViewportShadow[i] = null;
    
    mComponentViewport = new Viewport();
  }
  
  public /*override*/ final void Unload()
  {
    // Each sprite and viewport is detached from its parent before its reference is dropped; the
    // null checks let Unload run even if Init never filled the slots.
    for(int i = 0; i < 4; i++)
    {
      if(mSpriteShadow[i]!=null)
      {
        mSpriteShadow[i].SetViewport(null);
        mSpriteShadow[i] = null;
      }
      
      if(mViewportShadow[i]!=null)
      {
        mViewportShadow[i].SetViewport(null);
        mViewportShadow[i] = null;
      }
    }
    
    mSpriteShadow = null;
    mViewportShadow = null;
    
    super.Unload();
    
    GameLibrary.ReleasePackage(mPackage);
  }
  
  //virtual
  public /*override*/ final void GetEntryPoints()
  {
    super.GetEntryPoints();
    
    mBitmapShadow = FlBitmap.Cast$5822fcd3(mPackage.mPackage.GetEntryPoint(0));
  }
  
  // softkeyMode 0 leaves room for the softkey bar at the bottom of the parent viewport
  public final void Init(Viewport parentViewport, int softkeyMode)
  {
    super.Init(parentViewport);
    
    mComponentViewport.mClipChildren = true;
    
    int softkeyHeight;
    if(softkeyMode == 0)
      softkeyHeight = Constants.softkeyHeightFct();
    else
      softkeyHeight = 0;
    
    mComponentViewport.SetSize(
      parentViewport.mRect_width,
      (short)(parentViewport.mRect_height - softkeyHeight));
    
    for(int i = 0; i < 4; i++)
    {
      // Each slot starts hidden and only an update call shows it; the sprite is tileable so the
      // one bitmap fills a viewport of any size.
      mViewportShadow[i] = new Viewport();
      mViewportShadow[i].mClipChildren = true;
      mViewportShadow[i].SetVisible(false);
      mViewportShadow[i].SetViewport(mComponentViewport);
      
      mSpriteShadow[i] = new Sprite();
      mSpriteShadow[i].SetBitmap(mBitmapShadow);
      mSpriteShadow[i].SetTileableXY(true);
      mSpriteShadow[i].SetVisible(true);
      mSpriteShadow[i].SetViewport(mViewportShadow[i]);
    }
    
  }
  
  public final void BringToFront()
  {
    mComponentViewport.BringToFront();
  }
  
  public final void SetVisible(boolean visible)
  {
    mVisible = visible;
    
    // Only hiding happens here; showing waits for an update call, which supplies the positions.
    if(!mVisible)
    {
      for(int i = 0; i < 4; i++)
      {
        mViewportShadow[i].SetVisible(false);
      }
    }
    
  }
  
  /**
   * The opening spans x from top to top+left and y from bottom to bottom+right: slot 0 fills the
   * band above it, slot 1 its left side, slot 2 everything below and slot 3 its right side.
   */
  public final void UpdateShadow(short top, short bottom, short left, short right)
  {
    if(mViewportShadow!=null)
    {
      if(mVisible && mForceVisiblility)
      {
        mViewportShadow[0].SetVisible(true);
        mViewportShadow[0].SetTopLeft((short)0,(short)0);
        mViewportShadow[0].SetSize(mComponentViewport.mRect_width,bottom);
        mSpriteShadow[0].SetSize(mComponentViewport.mRect_width,bottom);
        
        mViewportShadow[1].SetVisible(true);
        mViewportShadow[1].SetTopLeft((short)0,bottom);
        mViewportShadow[1].SetSize(top,right);
        // A piece starting at an odd coordinate moves its sprite back one pixel and grows it by
        // one, keeping the tiling in step across pieces; for bottom 5 the sprite sits at y -1 with
        // height right+1, for bottom 4 at y 0.
        mSpriteShadow[1].SetTopLeft((short)0,(short)-(bottom%2));
        mSpriteShadow[1].SetSize(top,(short)(right+(bottom%2)));
        
        mViewportShadow[2].SetVisible(true);
        mViewportShadow[2].SetTopLeft((short)0,(short)(bottom+right));
        mViewportShadow[2].SetSize(mComponentViewport.mRect_width,(short)(mComponentViewport.mRect_height-bottom-right));
        mSpriteShadow[2].SetTopLeft((short)0,(short)-((bottom+right)%2));
        mSpriteShadow[2].SetSize(mComponentViewport.mRect_width,(short)(mComponentViewport.mRect_height-bottom-right+((bottom+right)%2)));
        
        mViewportShadow[3].SetVisible(true);
        mViewportShadow[3].SetTopLeft((short)(top+left),bottom);
        mViewportShadow[3].SetSize((short)(mComponentViewport.mRect_width-top-left),right);
        mSpriteShadow[3].SetTopLeft((short)-((top+left)%2),(short)-(bottom%2));
        mSpriteShadow[3].SetSize((short)(mComponentViewport.mRect_width-top-left+((top+left)%2)),(short)(right+(bottom%2)));
        
      }
      else
      {
        for(int i = 0; i < 4; i++)
        {
          mViewportShadow[i].SetVisible(false);
        }
      }
    }
  }
  
  /**
   * Uses slot 0 alone, at (top, bottom) with width left and height right; the other slots keep
   * their current visibility.
   */
  public final void UpdateSimpleShadow(short top, short bottom, short left, short right)
  {
    if(mSpriteShadow!=null)
    {
      mViewportShadow[0].SetVisible(mVisible&&mForceVisiblility);
      
      if(mVisible&&mForceVisiblility)
      {
        mViewportShadow[0].SetTopLeft(top,bottom);
        mViewportShadow[0].SetSize(left,right);
        mSpriteShadow[0].SetSize(left,right);
      }
    }
  }
  
  public final void UpdateSimpleShadow()
  {
    // Covers the whole component viewport.
    UpdateSimpleShadow((short) 0, (short) 0, mComponentViewport.mRect_width,
      mComponentViewport.mRect_height);   
  }
  
  public final void ActiveSetVisible(boolean active)
  {
    // Hiding reads the viewports without a null check, so this needs Init to have run.
    mForceVisiblility = active;
    if(!mForceVisiblility)
    {
      for(int i = 0; i < 4; i++)
      {
        mViewportShadow[i].SetVisible(false);
      }
    }
    
  }
  
}
