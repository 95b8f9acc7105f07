/*
 * Base viewport for a scene: it loads its package through GameLibrary, binds package entry points
 * 0 to 2 as the root viewport and two soft keys, and routes incoming messages to overridable key,
 * pen, command and subtype handlers. The calls depend on each other in the order Load,
 * GetEntryPoints, Initialize, and Unload releases the soft keys, the viewport link and the
 * package. Pen and selection messages share a press state and keep the last pen position in
 * mPenDownCoord, and a selection runs its command only when released on the same selection that
 * was first pushed.
 */
package ca.lanredex.flight;

public class BaseScene extends Viewport
{
    public int mId;
    public int mPackageId;
    /**
     * Bit set of scene kinds; AddType ORs bits in and IsTypeOf tests whether any of the given bits
     * is set.
     */
    public int mType;
    public MetaPackage mMetaPackage;
    public Package mPackage;
    public BaseScene mPrevScene;
    public Softkey mSelectSoftKey;
    public Softkey mClearSoftKey;
    public Viewport mViewport;
    public int mTransitionState;
    public int mSceneAnimType;
    public int mInternalPenState;
    /**
     * Two-element short vector holding the last pen coordinate seen, which OnPenMove receives as
     * the previous position.
     */
    public short[] mPenDownCoord;
    /**
     * Selection that received the first push of the current press; only a release on it runs a
     * command.
     */
    public Selection mFirstPushedSelection;
	
	public BaseScene(int sceneContext, int scenePackageId)
    {
        this.mPackageId = scenePackageId;
        this.mType = 0;
        this.mSceneAnimType = 0;
        this.mId = sceneContext;
        this.mTransitionState = 0;
        this.mInternalPenState = 0;
        
        mPenDownCoord = Vector2_short.c_init_();
        
        mSelectSoftKey = new Softkey();
        mClearSoftKey = new Softkey();
        
        Vector2_short.SetX_s((short)0, mPenDownCoord);
        Vector2_short.SetY_s((short)0, mPenDownCoord);         
    }
	
	public void Load()
    {
        // Must run before GetEntryPoints and Initialize, which read mPackage.
        mMetaPackage = GameLibrary.GetPackage(mPackageId);
        mPackage = mMetaPackage.mPackage;
    }

	public void Unload()
	{
	    UnRegisterInGlobalTime();
	    mSelectSoftKey.Uninitialize();
	    mClearSoftKey.Uninitialize();
	    // Detaches the root viewport from this scene before dropping the reference.
	    if (mViewport != null)
	    {
	        mViewport.SetViewport(null);
	        mViewport = null;
	    }
	    // Releases through the meta package and clears both references, so a second Unload skips
	    // the release.
	    if (mPackage != null)
	    {
	        GameLibrary.ReleasePackage(mMetaPackage);
	        mMetaPackage = null;
	        mPackage = null;
	    }
	    mFirstPushedSelection = null;
	}
	
	public boolean IsLoaded()
    {
        return GameLibrary.IsPackageLoaded(mMetaPackage);
    }
	
	public boolean OnMsg(Component src, int msg, int param)
    {
        boolean bConsumed = false;
        // These five codes are also forwarded to OnSubtype, except code -122 with param 0; the
        // switch below still runs for them, so code -125 is both forwarded and handled there.
        if ((msg == -127) || (msg == -126) || (msg == -128) || (msg == -125) || (msg == -122))
        {
            if ((msg != -122) || (param != 0))
            {
                OnSubtype(src, msg, param);
            }
        }
        switch (msg)
        {
            case -119:
            case -120:
            case -121:
                // For these three key codes, param carries the key code.
                bConsumed = OnKeyMsg$6a82fe8d(msg, param);
                break;

            case -117:
            {
                // Pen down stores the new position in mPenDownCoord before OnPenDown sees it.
                mInternalPenState = 1;
                short[] x = Vector2_short.c_init_ss(FlPenManager.GetPenPositionX(param), FlPenManager.GetPenPositionY(param));
                Vector2_short.Assign_Vector2_short(x, mPenDownCoord);
                OnPenDown(FlPenManager.GetPenIndex(param), x);
                break;
            }

            case -116:
            {
                short[] y = Vector2_short.c_init_ss(FlPenManager.GetPenPositionX(param), FlPenManager.GetPenPositionY(param));
                // OnPenMove receives the new position and the previous one, and only then is the
                // stored coordinate replaced.
                OnPenMove(FlPenManager.GetPenIndex(param), y, mPenDownCoord);
                Vector2_short.Assign_Vector2_short(y, mPenDownCoord);
                break;
            }

            case -118:
                // Code -118 also clears the press state, then shares the pen-up handling of -115.
                mInternalPenState = 0;
                // falls through to the pen up handling

            case -115:
            {
                short[] z = Vector2_short.c_init_ss(FlPenManager.GetPenPositionX(param), FlPenManager.GetPenPositionY(param));
                OnPenUp(FlPenManager.GetPenIndex(param), z);
                Vector2_short.Assign_Vector2_short(z, mPenDownCoord);
                break;
            }

            case -125:
                // Param 1 sets the press state and param 0 clears it; src is adopted as first
                // pushed only when nothing is pressed yet or the held selection has been disabled.
                if (param == 1)
                {
                    if (((mFirstPushedSelection == null) && (mInternalPenState == 0)) || ((mFirstPushedSelection != null) && !mFirstPushedSelection.mEnabled))
                    {
                        mFirstPushedSelection = (Selection)src;
                    }
                    mInternalPenState = 1;
                }
				else if (param == 0)
                {
                    mInternalPenState = 0;
                    // A release on any selection other than the first pushed one runs no command,
                    // and both paths forget the first pushed selection.
                    if (mFirstPushedSelection == src)
                    {
                        bConsumed = OnPushedMsg$65ecd4a2((Selection)src, param);
                    }
                    mFirstPushedSelection = null;
                }
                break;
        }
        return bConsumed;
    }
	
	public final boolean OnPushedMsg$65ecd4a2(Selection pushedSelection, int param)
    {
        boolean bResult = false;
        if (param == 0)
        {
            // Only param 0 runs the command, which the default OnCommand hands to GameApp's
            // command handler.
            bResult = OnCommand(pushedSelection.mCommand);
        }
        return bResult;
    }
	
	public final boolean OnKeyMsg$6a82fe8d(int keyMsg, int keyCode)
    {
        boolean bKeyUp = keyMsg == -121;
        boolean result = false;
        // Code -119 goes to OnKeyDownOrRepeat and skips the cheat activation controller; for the
        // other codes that controller sees the key first and can consume it.
        if (keyMsg != -119)
        {
            result  = GameApp.Get().GetCheatActivationController().OnKey$486912e3(keyCode, bKeyUp);
        }
        if (!result)
        {
            if (bKeyUp)
            {
                result = OnKeyUp(keyCode);
            }
            else
            {
                if (keyMsg == -119)
                {
                    result  = OnKeyDownOrRepeat(keyCode);
                }
                else
                {
                    result = OnKeyDown(keyCode);
                }
            }
        }
        if (!result)
        {
            // Key codes 5 and 6 that no handler consumed push the select and clear soft keys on
            // key down and release them on key up.
            switch (keyCode)
            {
                case 5:
                    mSelectSoftKey.SetPushed(!bKeyUp);
                    result =  true;
                    break;

                case 6:
                    mClearSoftKey.SetPushed(!bKeyUp);
                    result =  true;
                    break;
            }
        }
        return result;
    }
	
	public final boolean IsTypeOf(int type)
    {
        return (mType & type) != 0;
    }
	
	public final void AddType(int type)
    {
        mType |= type;
    }
	
	public void Suspend()
    {
    }
	
	public void Resume()
    {
    }
	
	public boolean OnCommand(int command)
    {
        return GameApp.Get().GetCommandHandler().Execute(command);
    }

    public void OnSubtype(Component src, int srcType, int param)
    {
        SubtypeHandler.OnSubtype(src, srcType, param);
    }

    public boolean OnKeyUp(int keyCode)
    {
        return false;
    }

    public boolean OnKeyDownOrRepeat(int keyCode)
    {
        return false;
    }

    public boolean OnKeyDown(int keyCode)
    {
        return false;
    }

    public void GetEntryPoints()
    {
		Package p = mPackage;
        mViewport = Viewport.Cast$7c352e71(p.GetEntryPoint(0));
        // Sets the next index to 3, past the entry points 0 to 2 read here and in Initialize.
        p.mNextEntryPointIdx = 3;
    }
	
	public void Initialize()
    {
        // Without a root viewport from GetEntryPoints, the soft keys stay unbound and the viewport
        // is not attached.
        if (mViewport != null)
        {
			Package p = mPackage;
            Selection leftSoftSelection = Selection.Cast(p.GetEntryPoint(1));
            mSelectSoftKey.mSoftkey = leftSoftSelection;

            Selection rightSoftSelection = Selection.Cast(p.GetEntryPoint(2));
            mClearSoftKey.mSoftkey = rightSoftSelection;
            mViewport.SetViewport(this);
            mViewport.mPassThrough = false;
        }
    }
	
	public void StartOpeningAnims()
    {
    }

    public boolean IsOpeningAnimsEnded()
    {
        return true;
    }

    public boolean IsClosingAnimsEnded()
    {
        return true;
    }

    public void ReceiveFocus()
    {
        TakeFocus();
        FlPenManager.Get().Activate();
    }
	
	public void StartClosingAnims()
    {
    }

	
	public final void UpdateSoftkeys(int selectSoftCaptionId, int selectSoftCommand, int clearSoftCaptionId, int clearSoftCommand)
    {
        // Resolves both caption ids through SoftkeyUtils, then applies them with the string
        // overload.
        UpdateSoftkeys(SoftkeyUtils.GetSoftkeyString(selectSoftCaptionId), selectSoftCommand, SoftkeyUtils.GetSoftkeyString(clearSoftCaptionId), clearSoftCommand);
    }
	
	public final void UpdateSoftkeys(FlString selectText, int selectSoftCommand, FlString clearText, int clearSoftCommand)
    {
        mSelectSoftKey.SetCaption(selectText);
        mSelectSoftKey.SetCommand(selectSoftCommand);
        mClearSoftKey.SetCaption(clearText);
        mClearSoftKey.SetCommand(clearSoftCommand);
    }
	
	public void SerializeObjects()
    {
    }

    public void AttachScene()
    {
        SetViewport(GameApp.Get());
    }

    public boolean SaveFiles(int timeEvent)
    {
        return true;
    }

    /**
     * Shows the shared hourglass while a scene unloads; OnInitialized hides it again.
     */
    public static void OnStartUnloading()
    {
        GameApp.Get().GetHourglass().SetVisible(true);
    }

    public static void OnInitialized()
    {
        GameApp.Get().GetHourglass().SetVisible(false);
    }

    public boolean OnPenDown(byte penIndex, short[] penPosition)
    {
    	// Copies the position into mPenDownCoord and returns false, so the event counts as
    	// unhandled.
    	short[] set1 = mPenDownCoord;
        Vector2_short.SetX_s(Vector2_short.GetX_(penPosition), set1);
        
        short[] set2 = mPenDownCoord;
        Vector2_short.SetY_s(Vector2_short.GetY_(penPosition), set2);
        return false;
    }

    public boolean OnPenUp(byte penIndex, short[] penPosition)
    {
        return false;
    }

    public boolean OnPenMove(byte penIndex, short[] penPosition, short[] penDownCoord)
    {
        return false;
    }

    public void OnTime(int null1, int null2)
    {
    }
}
