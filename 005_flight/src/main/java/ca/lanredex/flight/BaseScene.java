/*
 * Base scene that turns framework messages into command, key, pen and popup callbacks, and tracks
 * its softkeys and the package that holds its UI. OnMsg is the single entry point: it decodes each
 * message, runs a digit cheat-code system ahead of the key handlers, and pushes the select or
 * clear softkey when a key goes unhandled. Load must run before GetEntryPoints, which reads
 * mPackage, and Initialize does nothing until GetEntryPoints has set the viewport. Unload releases
 * the popup, view, viewport and package in turn. The two Softkey objects are shared with any popup
 * the scene opens, and OnPopupHidden restores their saved defaults.
 */
package ca.lanredex.flight;

public class BaseScene extends BaseController
{
  public int mId;
  
  public int mType;
  
  /**
   * Saved softkey command and enabled state that OnPopupHidden reapplies and then clears to 0 and
   * false, so they must be set again before each popup.
   */
  public int mSelectSoftKeyDefaultCommand;
  public boolean mSelectSoftKeyDefaultEnabled;
  public int mClearSoftKeyDefaultCommand;
  public boolean mClearSoftKeyDefaultEnabled;
  
  public BaseScene mPrevScene;
  
  public int mPackageId;
  public MetaPackage mMetaPackage;
  public Package mPackage;
  
  public Viewport mViewport;
  public View mView;
  
  public Softkey mSelectSoftKey;
  public Softkey mClearSoftKey;
  
  /**
   * Only the value 5 is tested here: a pending popup is opened only in that state.
   */
  public int mTransitionState;
  
  public boolean mPenMoveVDirectionReady;
  public boolean mPenMoveHDirectionReady;
  public boolean mIsPenMoving;
  //! 0-> up , 1 -> down, 2-> still
  public int mPenMoveVDirection;
  //! 0-> left , 1 -> right, 2-> still
  public int mPenMoveHDirection; 
  /**
   * Two-element anchor, x at index 0 and y at index 1, set on pen down and moved by OnPenMove when
   * a direction changes or a 30-unit step fires.
   */
  public short[] mPenDownCoord;
  
  
  public boolean OnMsg(final Component inSender, int inMsg, int inParam)
  {
    boolean operationSucceeded = false;
    
    // The subtype handler sees these messages before the switch below, so it acts even when no
    // case here handles them.
    if ( (inMsg >= -128) && (inMsg <= -125) || (inMsg == -122) )
    { 
      StaticHost0.ca_lanredex_flight_SubtypeHandler_OnSubtype$16bd1087(inSender, inMsg, inParam);
    }
    
    switch(inMsg)
    {
      case -128:
      case -104:
        if (inSender != null)
        {
          // SoftKey label change
          
          TextField textfield = null;
          
          switch (inMsg)
          {
            case -104:
              textfield = (TextField) inSender;
              break;    
            // A focused Selection of subtype 14 to 17 counts only when it forwards focus to a
            // TextField; any other sender leaves textfield null and the softkey untouched.
            case -128:
              if (inSender instanceof Selection)
              {
                final Selection lastFocused = (Selection)inSender;
                switch (lastFocused.mSubtype)
                {
                  case 14:
                  case 15:
                  case 16:
                  case 17:
                    if (lastFocused.ForwardFocus() instanceof TextField)
                      textfield = (TextField) lastFocused.ForwardFocus();              
                    break;
                  default: 
                    break;
                }
              }
              break;
            default:
              break;
          }
          
          if (textfield != null)
            StaticHost0.ca_lanredex_flight_Softkey_SetIndexedSpriteFrameIndex_SB(2, mClearSoftKey);

        }
        break;

      case -125:
      {
        // The sender is cast without a check, so this message must come from a Selection.
        final int command = ((Selection)inSender).mCommand;
        // The command runs only when inParam is 0; any other value returns false without calling
        // OnCommand.
        operationSucceeded = (inParam == 0) &&
                             OnCommand(command);
      }
        break;
      case -121:
      case -120:
      case -119:
      {
        final boolean bMessageIsKeyUp = (inMsg == -121);
        final boolean bMessageIsKeyDownRepeat = (inMsg == -119);
        final int keyValue = inParam;
        boolean bIsMsgEatenByCheatCode = false;
        // Repeats skip the cheat system, and key-up messages reach it but change nothing, because
        // every branch below is guarded by !bMessageIsKeyUp.
        if (!bMessageIsKeyDownRepeat)
        { 
          // cheat system
          CheatActivationController cactl = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatActivationController;
          if (cactl.mCheatingEnabled && !bMessageIsKeyUp)
          {
            if (cactl.mCheatInputActivated)
            {
              // Each key in cheat mode restarts the timer, so CheatActivationController.OnTime
              // ends input 3000 ms after the last key, not the first.
              cactl.mInputCheatDeactivationTimerMs = 0;
              // A false result means the digits no longer match any cheat, so cheat input ends;
              // the key is still eaten.
              if (!handleIncomingKeyInCheatMode(keyValue, cactl))
              {
                StaticHost0.ca_lanredex_flight_CheatActivationController_DeactivateInput_SB(cactl);
              }
              bIsMsgEatenByCheatCode = true;
            }
            // check if the keyDown is part of the cheat code sequence
            else if (cactl.mActivationKeySequence != null
                     && keyValue == cactl.mActivationKeySequence[cactl.mInputCount++])
            {
              // Reached only on a matching key, and mInputCount has already been advanced by the
              // comparison, so after a sequence of length N it equals N.
              cactl.mInputCheatDeactivationTimerMs = 0;
              // Registering makes OnTime run, so a partly entered sequence expires after 3000 ms
              // without further keys.
              StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(cactl.mTimeControlled);
              if (cactl.mInputCount == cactl.mKeySequenceLength)
              {
                // code was entered successfully, set the InputMapper to Cheat Code value
                cactl.mOldKeyMapping = StaticHost0.ca_lanredex_flight_InputMapper_ChangeMapping_SB(0, ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mInputMapper);
                // The old mapping is kept so it can be restored when cheat input ends; mInputCount
                // is reused to count the digits that follow.
                cactl.mCheatInputActivated = true;
                // reset the input count cause we use the same logic for both modes as they are incompatible
                cactl.mInputCount = 0;
                cactl.mInputCheatDeactivationTimerMs = 0;
                cactl.mInputCount = 0;
              }
            }
            else
            {
              // revert to base state  
              cactl.mInputCount = 0;
              // A wrong key, or a null activation sequence, drops the count to 0 and stops the
              // timer, so the whole sequence must be typed again.
              StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister( cactl.mTimeControlled);
            }
          }
        }

        // Keys eaten by the cheat system never reach OnKeyUp, OnKeyDown or OnKeyDownOrRepeat.
        boolean bRetVal = bIsMsgEatenByCheatCode;
        if (!bRetVal)
        {
          if (bMessageIsKeyUp)
            bRetVal = OnKeyUp(keyValue);
          else 
          {
            if (bMessageIsKeyDownRepeat)
            {
              bRetVal = OnKeyDownOrRepeat(keyValue);
            }
            else
            {
              bRetVal = OnKeyDown(keyValue);
            }
          }
        }
        operationSucceeded = bRetVal;
        // Fallback for keys no handler took: key 6 drives the clear softkey and key 5 the select
        // softkey, pushed on down or repeat and released on up.
        if (!bRetVal)
        {
          boolean valueToSet = !bMessageIsKeyUp;
          if (keyValue == 6)
          {
            // to set the (un)pushed state of the softkey.
            StaticHost0.ca_lanredex_flight_Softkey_SetPushed_SB(valueToSet, mClearSoftKey);
            operationSucceeded = true;
          }
          else
          {
            if (keyValue == 5)
            {
              // to set the (un)pushed state of the softkey.
              StaticHost0.ca_lanredex_flight_Softkey_SetPushed_SB(valueToSet, mSelectSoftKey);
              operationSucceeded = true;
            }
          }
        }
      }
        break;
      case -118:
      case -115:
      {
        int lParam = inParam;
        // inParam packs the pen id in bits 0 to 3, y in bits 4 to 17 and x in bits 18 and up, 14
        // bits each; for example (100<<18)|(50<<4)|1 gives pen 1, x 100, y 50.
        OnPenUp( (byte)((lParam >> 0) & 15),(short)((lParam >> 18) & 16383),(short)((lParam >> 4) & 16383));
      }
      break;
      case -117:
      {
        int lParam = inParam;
        OnPenDown((byte)((lParam >> 0) & 15),(short)((lParam >> 18) & 16383),(short) ((lParam >> 4) & 16383));
      }
      break;
      case -116:
      {
        int lParam = inParam;
        OnPenMove( (byte)((lParam >> 0) & 15),(short)((lParam >> 18) & 16383),(short)((lParam >> 4) & 16383));
      }
      break;
      case 31: 
      {
        BaseScene parentScene = this;
        // Outside state 5 the message is ignored and the result stays false.
        if (mTransitionState == 5)
        {
          PopupManager popupmgr = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
          
          Softkey selectSK = parentScene.mSelectSoftKey;
          Softkey clearSK = parentScene.mClearSoftKey;
          FlPenManager pm = StaticHost0.ca_lanredex_flight_FlPenManager_Get();
          // Touch stays off while the popup is shown; ReceiveFocus, called from OnPopupHidden,
          // turns it back on.
          pm.mActived = false;
          StaticHost0.ca_lanredex_flight_FlPenManager_SendDeactivationMsg_SB((byte) 0, pm);
          popupmgr.mCurrentPopup = StaticHost0.ca_lanredex_flight_RBCircularQueue_Popup_Dequeue_SB(popupmgr.mPendingPopupQueue);
          // Once the queue is empty the manager leaves the time system and stops receiving OnTime.
          if (!StaticHost0.ca_lanredex_flight_PopupManager_IsPopupPending_SB(popupmgr))
          {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(popupmgr);
          }
          popupmgr.mCurrentPopup.mParentScene = parentScene;
          Popup popup = popupmgr.mCurrentPopup;
          // The popup gets this scene's own Softkey objects, so its changes show on the scene's
          // softkeys until OnPopupHidden resets them.
          popup.mSelectSoftKey = selectSK;
          popup.mClearSoftKey = clearSK;
          popupmgr.mCurrentPopup.Load();

          operationSucceeded = true;
        }
      }
        break;
      case 32:
        OnPopupHidden(inParam);
        operationSucceeded = true;
        break;
    }
    
    return operationSucceeded;
  }
  
  
  // Adds a digit key to the cheat input and applies the cheat whose code and parameter are complete.
  // Returns false when the input no longer matches any cheat code.
  private boolean handleIncomingKeyInCheatMode(int inKey, CheatActivationController cactl)
  {
    // A non-digit key (outside codes 48 to 57) ends cheat input through the caller.
    if (inKey < 48 || inKey > 57)
      return false;

    cactl.mInputKeys[cactl.mInputCount++] = inKey;
    boolean bPartialMatch = false;
    Cheat[] cheats = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer;
    // Slots 0 to 30 are scanned and null slots are skipped; the first cheat in slot order whose
    // code and parameter are complete is applied.
    for (int cheatIdx = 0; cheatIdx < 31; cheatIdx++)
    {
      Cheat cheat = cheats[cheatIdx];
      if (cheat == null)
        continue;

      // 0: mismatch, 1: partial match, 2: code and parameter fully entered
      int matchState = (cactl.mInputCount == cheat.mCodeLength + cheat.mParamLength) ? 2 : 1;
      // Only the code digits are compared; parameter digits may be any digit. For example, with
      // code 1,2,3 and a 2-digit parameter, the keys 1,2,3,4,5 give mInputCount 5 = 3+2, so the
      // match state is 2.
      int compareCount = Math.min(cactl.mInputCount, cheat.mCodeLength);
      for (int keyIdx = 0; keyIdx < compareCount; keyIdx++)
      {
        if (cactl.mInputKeys[keyIdx] != cheat.mCode[keyIdx])
        {
          matchState = 0;
          break;
        }
      }

      if (matchState == 2)
      {
        MediaPlayer mediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
        StaticHost0.ca_lanredex_flight_MediaPlayer_StopSoundFx$1385ff_SB(mediaPlayer);
        StaticHost0.ca_lanredex_flight_MediaPlayer_PlaySound$4870cd2e_SB(3, false, mediaPlayer);
        // Entering a complete code toggles the cheat, so a parameter is used only when turning it
        // on.
        if (cheat.IsActivated())
        {
          cheat.Deactivate();
        }
        else
        {
          // the parameter is made of the last entered digits
          int param = 0;
          // The digits are read oldest first: with keys 1,2,3,4,5 and mParamLength 2, indexes 3
          // and 4 give 4 then 5, so param = 45.
          for (int digitIdx = cheat.mParamLength - 1; digitIdx >= 0; digitIdx--)
          {
            int key = cactl.mInputKeys[cactl.mInputCount - 1 - digitIdx];
            int digit = (key >= 48 && key <= 57) ? key - 48 : -1;
            param = param * 10 + digit;
          }
          cheat.Activate(param);
        }
        // Input ends here and true is returned, so the caller does not end it a second time.
        StaticHost0.ca_lanredex_flight_CheatActivationController_DeactivateInput_SB(cactl);
        return true;
      }

      if (matchState == 1)
        bPartialMatch = true;
    }
    return bPartialMatch;
  }
  
  
  public boolean OnCommand(int inCommandId)
  {
    boolean result = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCommandHandler.Execute(inCommandId);
    return result;
  }

  
  /**
   * Returning false lets OnMsg fall back to pushing a softkey for keys 5 and 6.
   */
  public boolean OnKeyUp(int inKeycode)
  {
    return false;
  }

  
  public boolean OnKeyDownOrRepeat(  int inKeycode)
  {
    return false;
  }

  
  public boolean OnKeyDown(int inKeycode)
  {
    return false;
  }


  /**
   * Only the anchor is set; the direction fields keep the still value 2 that OnPenUp left.
   */
  public boolean OnPenDown(byte inPenId, short inX, short inY)
  {
    mPenDownCoord[0] = inX;
    mPenDownCoord[1] = inY;
    
    return true;
  }


  /**
   * A direction is ready once the pen is 30 units past an anchor that resets whenever the
   * direction changes. For example, with the anchor at y 100 and the direction still, a move to 80
   * sets direction 0 and the anchor to 80 (not ready), and a later move to 50 gives 30, so it is
   * ready and the anchor moves to 50.
   */
  public boolean OnPenMove(byte inPenId, short inX, short inY)
  {
    final short y = mPenDownCoord[1];
    final int newPenMoveVDirection = (y > inY) ? 0 : (y < inY) ? 1 : 2;
    final short x = mPenDownCoord[0];
    final int newPenMoveHDirection = (x > inX) ? 0 : (x < inX) ? 1 : 2;

    if (newPenMoveVDirection != mPenMoveVDirection)
    {
      mPenDownCoord[1] = inY;
    }
    
    if (newPenMoveHDirection != mPenMoveHDirection)
    {
      mPenDownCoord[0] = inX;
    }
    
    mPenMoveVDirection   = newPenMoveVDirection;
    mPenMoveHDirection   = newPenMoveHDirection;
    mPenMoveVDirectionReady = (mPenMoveVDirection != 2) && (Math.abs(inY - mPenDownCoord[1]) >= 30);
    mPenMoveHDirectionReady = (mPenMoveHDirection != 2) && (Math.abs(inX - mPenDownCoord[0]) >= 30);

    // mIsPenMoving stays set for the rest of the stroke and is cleared only by OnPenUp.
    mIsPenMoving = mIsPenMoving || mPenMoveVDirectionReady || mPenMoveHDirectionReady; 
    
    if (mPenMoveVDirectionReady)
    {
      mPenDownCoord[1] = inY;
    }
    
    if (mPenMoveHDirectionReady)
    {
      mPenDownCoord[0] = inX;
    }
    
    return true;
  }

  
  /**
   * Resetting to the still value 2 makes the first move of the next stroke reset the anchors.
   */
  public boolean OnPenUp(byte inPenId, short inX, short inY)
  {
    mPenMoveVDirection = 2;
    mPenMoveHDirection = 2;
    mIsPenMoving = false;
    
    return true;
  }


  public void Load()
  {
    // The package is looked up by the id given to the constructor; mPackage is read straight from
    // the result, so a missing package fails here.
    mMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(mPackageId);
    mPackage = mMetaPackage.mPackage;
  }


  public void Unload()
  {
    PopupManager popupmgr = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
    
    if (popupmgr.mCurrentPopup != null)
      StaticHost0.ca_lanredex_flight_PopupManager_ReleaseCurrentPopup_SB(popupmgr);
     
    // The Softkey objects are kept, but their selections are dropped and set again by Initialize.
    mSelectSoftKey.mSoftkey = null;
    mClearSoftKey.mSoftkey = null;
    
    if (mView != null)
      StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mView);
    
    if (mViewport != null)
    {
      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mViewport);
      mViewport = null;
    }
    
    // Release depends on mPackage being set, while IsLoaded depends on mMetaPackage.
    if (mPackage != null)
    {
      StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(mMetaPackage);

      mMetaPackage = null;
      mPackage = null;
    }
  }

  
  public boolean IsLoaded()
  {
    return mMetaPackage != null && StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(mMetaPackage);
  }


  
  
  /**
   * Both pen directions start still (2), and the softkeys start without selections until
   * Initialize assigns them.
   */
  public BaseScene(int inId, int inPackageId)
  {
    mPackageId = inPackageId; 
    
    mPenMoveVDirection = 2;
    mPenMoveHDirection = 2;
    
    mPenDownCoord = StaticHost0.ca_lanredex_flight_Vector2_short_c_init_ss((short) 0, (short) 0);
    
    mId = inId;
    
    mTransitionState = 0;
    mType = 0;

    mSelectSoftKeyDefaultCommand = 0;
    mClearSoftKeyDefaultCommand  = 0;
    
    mSelectSoftKey = new Softkey();
    mClearSoftKey = new Softkey();
  }
  
  
  public void OnTime(int refTimeMs, int deltaTimeMs)
  {}
  
  
  public void Suspend()
  {
    PopupManager popupmgr = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager;
    
    if (popupmgr.mCurrentPopup != null)
    {
      Popup popup = popupmgr.mCurrentPopup;
      // Only a popup whose state is 5 or higher is hidden.
      if (popup.mState >= 5)
        StaticHost0.ca_lanredex_flight_Popup_Hide_SB(popup);
    }
  }
  
  
  public void GetEntryPoints()
  {
    Package package_ = mPackage;
    
    mViewport = (Viewport) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(0, package_);
    // Entry point 0 is the viewport and Initialize reads 1 and 2 as softkeys, so 3 is the next
    // index left for other use.
    package_.mNextEntryPointIdx = 3;
  } 

  
  /**
   * Uses mView from CreateView and the viewport from GetEntryPoints; it does nothing when the
   * viewport is null.
   */
  public void Initialize()
  {
    if (mViewport != null)
    {
      Selection softkey = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(1, mPackage);
      mSelectSoftKey.mSoftkey = softkey;
      softkey = (Selection) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(2, mPackage);
      mClearSoftKey.mSoftkey = softkey;  

      StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mView, mViewport);
    }
  }


  public void CreateView()
  {
    mView = new View();
    mView.mPassThrough = false;
  }


  public boolean SaveFiles(int inParam) 
  {
    return true;
  }


  public boolean IsOpeningAnimsEnded()
  {
    return true;
  }


  public void StartOpeningAnims()
 {}


  public void StartClosingAnims()
  {}


  //! Gives the input focus to the scene's view.
  public void ReceiveFocus()
  {
    // Pairs with the pen deactivation done when a popup opens; focus moves to mView first and
    // touch is then turned back on.
    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mView, StaticHost0.rockband2_mFrameworkGlobals.application);
    
    final FlPenManager pm = StaticHost0.ca_lanredex_flight_FlPenManager_Get();
    // Re-enable touch capabilities
    pm.mActived = true;
  }


  public boolean IsClosingAnimsEnded() 
  {
    return true;
  }


  public void SerializeObjects(int inParam)
  {}
  
  
  /**
   * Order matters: the softkey defaults are applied and cleared, focus returns, and the command
   * runs last with the scene already focused.
   */
  public void OnPopupHidden(int inCommand)
  {
    Softkey sk = mSelectSoftKey;
    
    if ( (sk != null) && (sk.mSoftkey != null) )
    {
      StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(mSelectSoftKeyDefaultCommand, sk);
      StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(mSelectSoftKeyDefaultEnabled, sk.mSoftkey);
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(mSelectSoftKeyDefaultEnabled, sk.mSoftkey);
    }

    sk = mClearSoftKey;
    if ( (sk != null) && (sk.mSoftkey != null) )
    {
      StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(mClearSoftKeyDefaultCommand, sk);
      StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(mClearSoftKeyDefaultEnabled, sk.mSoftkey);
      StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(mClearSoftKeyDefaultEnabled, sk.mSoftkey);
    }

    mSelectSoftKeyDefaultCommand = 0;
    mClearSoftKeyDefaultCommand  = 0;
    mSelectSoftKeyDefaultEnabled = false;
    mClearSoftKeyDefaultEnabled = false;

    ReceiveFocus();
    OnCommand(inCommand);
  }  

  public void OnProgressionBarAnimOver()
  {
  }
}
