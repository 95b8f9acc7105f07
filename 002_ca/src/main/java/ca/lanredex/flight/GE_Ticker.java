/*
 * Shows one text line in a bar just above the softkey area, centred when it fits and scrolling
 * right to left when it is wider than the bar. SetTickerMessage sets the caption and picks the
 * state. Only the scrolling state registers with global time, after which OnTime moves the text on
 * each tick until StopTicker or Unload unregisters it.
 */
package ca.lanredex.flight;

public class GE_Ticker extends GE_GameEntity
{
  public Viewport mCurrentViewport;
  public Text mCurrentText;
  
  public int mStateCurrentText;
  
  public short mCurrentPositionX;
  public boolean mNeedsReposition;
  public int mAcumulatedTime;
  
  public GE_Ticker(BaseScene scene)
  {
    super(scene);
    mStateCurrentText = 0; /* TICKER_HIDDEN */
  }
  
  //virtual
  public /*override*/ final void Load()
  {
    super.Load();
    
    mPackage = GameLibrary.GetPackage(491535);
  }
  
  //virtual
  public /*override*/ final void Unload()
  {
    // Stops time callbacks before the text reference is cleared.
    UnRegisterInGlobalTime();
    
    mStateCurrentText = 0; /* TICKER_HIDDEN */
    mCurrentText = null;
    
    super.Unload();
    
    GameLibrary.ReleasePackage(mPackage);
  }
  
  //virtual
  public /*override*/ final void GetEntryPoints()
  {
    super.GetEntryPoints();

    mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
    mCurrentViewport = mComponentViewport;
    
    // Child 1 of the ticker viewport is the scrolling text
    mCurrentText = (Text) mCurrentViewport.GetChild(1);
  }
  
  //virtual
  public /*override*/ final void OnTime(int timeStamp, int elapsedTime)
  {
    super.OnTime(timeStamp, elapsedTime);
   
    if(mStateCurrentText == 2 /* TICKER_MOVING */)
    {
      // During the first 2000 ms the text stays at x 2.
      short currentX = 2;
      
      mAcumulatedTime+=elapsedTime;
      
      // The text waits 2000 ms, then crosses the viewport width every 12800 ms
      if(mAcumulatedTime>= 2000)
      {
        short startX = (short)Constants.geTickerInitialPositionFct();
        
        // After a full pass the text re-enters from the right edge instead of the initial
        // position.
        if(mNeedsReposition == true)
          startX = mCurrentViewport.mRect_width;
        
        // For a viewport 240 wide and 8400 ms accumulated, (8400-2000)*240/12800 = 120, so the
        // text sits 120 pixels left of startX.
        currentX = (short)(
          startX-
          (
            (mAcumulatedTime - 2000)*
            mCurrentViewport.mRect_width
          )/12800);
      }
      
      UpdatePosition(currentX);      
      mCurrentViewport.Invalidate();
      
    }
  }
  
  //virtual
  public final void Init(Viewport parentViewport)
  {
    super.Init(parentViewport);
    
    mComponentViewport.SetViewport(parentViewport);
    
    mAcumulatedTime = 0;
    
    mCurrentViewport.SetTopLeft((short)0,((short)(
      Constants.screenHeightFct()-mCurrentViewport.mRect_height-
      Constants.softkeyHeightFct())));
  }
  
  public final void UpdatePosition(short newPositionX)
  {
    mCurrentPositionX = newPositionX;
    
    mCurrentText.SetTopLeft(mCurrentPositionX, mCurrentText.mRect_top);
    
    // Once the text has fully left the left edge, the clock jumps to 2000 so the next pass skips
    // the pause.
    if(mCurrentPositionX < -(GetCaptionWidth(mCurrentText)))
    {
      mAcumulatedTime = 2000;
      mNeedsReposition = true;
    }
  }
  
  public static short GetCaptionWidth(Text textEntityPtr)
  {
    FlFont currentFont = textEntityPtr.mFont;
    FlString currentString = textEntityPtr.GetCaption();
    
    // The width is cut to a short.
    short currentWidth = (short) currentFont.GetLineWidth(currentString);
    return currentWidth;
  }
  
  public void SetTickerMessage(FlString string)
  {
    mNeedsReposition = false;
    
    Utilities.SetCaption(mCurrentText, string);
    mCurrentText.SetSize(GetCaptionWidth(mCurrentText), (short)mCurrentText.mFont.GetLineHeight()); 
    
    // Set text state for movement
    mStateCurrentText = (GetCaptionWidth(mCurrentText) > mCurrentViewport.mRect_width) ? 2 : 1;
    
    if(mStateCurrentText == 2)
    {
      mAcumulatedTime = 0;
      RegisterInGlobalTime();
    }
    else
    {
      // A caption that fits is centred; for a viewport 240 wide and a caption 100 wide it starts
      // at x 70.
      UpdatePosition((short)((mCurrentViewport.mRect_width - GetCaptionWidth(mCurrentText))/2));
    }
            
    // Works out the same state again from the caption width.
    SetTickerVisibility(true);
  }
  
  public void StopTicker()
  {
    UnRegisterInGlobalTime();
    SetTickerVisibility(false);
  }
  
  public final void SetTickerVisibility(boolean visible)
  {
    // 0 hidden, 1 static, 2 moving when the caption is wider than the viewport
    mStateCurrentText = visible ? ((GetCaptionWidth(mCurrentText) > mCurrentViewport.mRect_width) ? 2 : 1) : 0;
    mCurrentText.SetVisible(mStateCurrentText != 0);
  }
  
  //virtual
  public final boolean IsLoaded()
  {
    return(mPackage.IsLoaded());
  }
   
}
