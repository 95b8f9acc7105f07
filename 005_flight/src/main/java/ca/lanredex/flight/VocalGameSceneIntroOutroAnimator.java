/*
 * Runs a song intro and outro overlay on top of the shared IntroOutroAnimator behaviour.
 * GetEntryPoints must run before the other methods, since it fills the title, band name,
 * instrument icon, background sprite and both timer sequences from preloaded packages. When the
 * tutorial setting is on, it also wires twelve mButton sprites to bitmaps, viewports and keyframe
 * controllers. StartIntro and StopIntro show or hide these pieces, and ShowBackground reveals the
 * background that StartIntro hides. OnTime checks which sequence is registered with
 * mMainTimeSystem, shortens the intro when the tutorial is off, and stops the intro or outro once
 * the base class reports it over.
 */
package ca.lanredex.flight;

public final class VocalGameSceneIntroOutroAnimator extends IntroOutroAnimator {
  /**
   * Hidden by StartIntro and shown again only through ShowBackground.
   */
  public Sprite mBackgroundSprite;
    
  public VocalGameSceneIntroOutroAnimator()
  {
    mIntroSequenceDuration = 7833;
    mOutroSequenceDuration = 967;
  }
  
  public final void GetEntryPoints() 
  {
    Package pkg;
    super.GetEntryPoints();
    // Each lookup fetches the package again before reading one entry; title, viewport, band name
    // and viewport come from indices 12 to 15 of the same package.
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
    mSongTitle = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(pkg, 12);
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
    mSongTitleViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(pkg, 13);
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
    mBandName = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(pkg, 14);
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
    mBandNameViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(pkg, 15);
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2588751);
    mBackgroundSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(pkg, 1);
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
    mIntroSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(pkg, 17);
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
    mInstrumentIcon = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(pkg, 16);
    // nTimeOffset holds a frame index here, not a time: the session's instrument value plus 2, so
    // instrument 1 selects icon frame 3.
    long nTimeOffset = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).mInstrument + 2;
    StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB((int)nTimeOffset, mInstrumentIcon);
    pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
    mOutroSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(pkg, 23);
    boolean bLoop = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled;
    // The button setup below runs only when the tutorial setting is on, matching the visibility
    // loops in StartIntro and StopIntro.
    if(bLoop) {
      // Fills mReferencedBitmaps[0..16] from entries 7 to 23 of another preloaded package.
      for (int i = 0; i < 17; i++) {
    	  mReferencedBitmaps[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2621520), 7 + i);
      }
    
      for( int i = 0;  i < 12;  i++)
      {
        pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
        // Button i uses viewport entry 25+i, integer entry 72+i and keyframe controller 60+i, so
        // button 0 reads entries 25, 72 and 60.
        Viewport viewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(pkg, 25 + i);
        pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
        nTimeOffset = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(72 + i, pkg)).intValue();
        // The integer read at 72+i plus one is the bitmap entry index, so a stored value of 4
        // loads bitmap entry 5.
        FlBitmap tempBmp = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2621520), (int)(nTimeOffset + 1));
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, viewport);
        Controller keyCtrl = StaticHost0.ca_lanredex_flight_EntryPoint_GetKeyFrameController(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599), 60 + i);
        keyCtrl.mControllee = mButton[i];
        int values = keyCtrl.mControlledValueCode;
        keyCtrl.mControlledValueCode = values;
        // Binds controller 60+i to button i and resets its start state to 0.
        keyCtrl.mStartState = 0;
        FlBitmap[] bmps = mReferencedBitmaps;
        StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(tempBmp, mButton[i]);
        // The button gets the same array reference as this animator, so it sees the bitmaps loaded
        // above rather than a copy.
        mButton[i].mReferencedBitmaps = bmps;
        
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(viewport, mButton[i]);
        // Reads m_pViewport after SetViewport has attached the button, then pushes the button
        // behind the viewport's other components.
        StaticHost0.ca_lanredex_flight_Viewport_SendComponentToBack_SB(mButton[i], mButton[i].m_pViewport);
        StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mButton[i]);
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mButton[i]);
        // Places the button at the top-left corner of its own viewport.
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)0, (short)0, mButton[i]);
      }      
    }    
  }
  
  public final void StartIntro() 
  {
    super.StartIntro();
    // The background stays hidden during the intro until ShowBackground is called.
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mBackgroundSprite);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true,  mSongTitle);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true,  mBandName);
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true,  mInstrumentIcon);
    boolean bLoop1 = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled;
    if(bLoop1)
    {
      for( int i = 0;  i < 12;  i++)
      {
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mButton[i].m_pViewport);
      }
    }
    
  }
  
  public final void StopIntro() 
  {
    super.StopIntro();
                
    boolean bLoop = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled;
    if(bLoop)
    {
      for(int i = 0;  i < 12;  i++)
      {
        // Hides the button viewports that StartIntro made visible.
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mButton[i].m_pViewport);
      }
    }
  }
  
  public final void OnTime(int totalTime, int elapsedTime) 
  {
    super.OnTime(totalTime, elapsedTime);
    
    int correctionValue;
    
    TimerSequence populateHelperSequence;
    // Only one branch runs per tick, and the intro has priority: the outro is checked only when
    // the intro sequence is not registered.
    if(StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB(mIntroSequence , mMainTimeSystem))
    {
      populateHelperSequence = mIntroSequence;
      boolean bLoop = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings.mTutorialEnabled;
      
      // Without the tutorial, skip the part of the intro between 433 and 3500
      if (!bLoop && 
    		  (populateHelperSequence.mTotalTime > 433 && (populateHelperSequence.mTotalTime < 3500 ))) {
        // With total time 1000, correctionValue is 567, the total jumps to 3500, and 567 is passed
        // on as the elapsed argument so the overshoot past 433 is not lost.
        correctionValue = populateHelperSequence.mTotalTime - 433;
        populateHelperSequence.mTotalTime = 3500;
        mIntroSequence.OnTime(0, correctionValue);
      }
      
      // Checked after any skip, so a jump can end the intro on the same tick.
      boolean bLoop1 = StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsIntroOver_SB(this);
      if(bLoop1)
      {
        StopIntro();
      }
    } 
    else if (StaticHost0.ca_lanredex_flight_TimeSystem_IsRegistered_SB(mOutroSequence, mMainTimeSystem))
    {
      boolean bLoop2 = StaticHost0.ca_lanredex_flight_IntroOutroAnimator_IsOutroOver_SB(this);
      if(bLoop2)
      {
        StopOutro();
      }
    }
  }
  
  public final void ShowBackground() 
  {
    // Undoes the hiding done in StartIntro.
    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mBackgroundSprite);
  }
}
