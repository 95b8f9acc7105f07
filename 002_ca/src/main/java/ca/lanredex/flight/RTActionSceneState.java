/*
 * Base class for the scene's states, which moves each one through sub-states. Sub-state 0 is the
 * start, 1 while opening animations run, 3 when idle and accepting keys, 4 while closing, and 2
 * after ConfigureSceneFor. During animations the state registers in global time, and OnTime polls
 * the matching end check each tick. ReceiveFocus starts opening, which ends in NextState: the
 * scene either shows a pending notification or the state goes idle with its softkeys. Closing ends
 * in Leave, which asks the scene to build mNextState unless it is 12.
 */
package ca.lanredex.flight;

//
// State pattern
public abstract class RTActionSceneState extends TimeControlled {

	public int mSubState;
	public int mNextState;
	
	public GE_DialogBox mDialogBox;
	public GE_Ticker mTicker;
	
	public GE_NavTab mNavTab;
	
	public GE_Room mRoom;
	
	public RTActionScene mRTActionScene;
	
	public RTActionSceneState(RTActionScene pRTActionScene, GE_DialogBox pDialogBox, GE_Room pRoom, GE_Ticker pTicker, GE_NavTab pNavTab) {
		mDialogBox = pDialogBox;
		mRoom = pRoom;
		mTicker = pTicker;
		mNavTab = pNavTab;
		// 12 means no next state; Leave switches only after it has been changed.
		mNextState = 12;
		mSubState = 0;
		
		mRTActionScene = pRTActionScene;
	}
	public void OnDelete() {
		UnRegisterInGlobalTime() ;
	}
	
	public final boolean CanTreatKeyEvents() {
        // Only sub-state 3, set by OnIdle, lets the scene pass key events in.
        return (mSubState == 3);
    }
	public void OnNavTabAccess() {
		// for override
	}

	public void Init() {}
	
	// return true when the room animates to enter this state
	public boolean HasOpeningAnims() {return true;}
	// entering this state only once finished
	public final void OnOpeningAnimsEnded() {
		NextState();
	}
	
	public void StartClosingAnims(int pNextState) {
		// The target is stored first, because StartClosingAnimsCommon may call Leave at once.
		mNextState = pNextState;
		
		StartClosingAnimsCommon();
	}
	// leaving this state only once finished
	public void EndClosingAnims() {
		UnRegisterInGlobalTime();
		Leave();
	}
	
	public final void StartClosingAnimsCommon() {
		// 4, 0, 8, -14 is the busy softkey set used during transitions. A state without closing
		// animations calls Leave immediately instead of waiting in sub-state 4.
		UpdateSoftkeys(4, 0, 8, -14);
		
		if (HasClosingAnims())
		{
	    	RegisterInGlobalTime();
			mSubState = 4;
		}
	    else
			Leave();
	}
	public boolean HasClosingAnims() {
		return false;
	}
	public void Leave() { // the state has left
		if (mNextState != 12) {
			mRTActionScene.SetRTActionSceneState(mNextState);
        }
	}
	
	public abstract void SetDefaultSoftkeys();
	
	public void OnHideNotification() {
		mRoom.ActiveSetVisibleShadow(true);
		NextState();
	}
	
	public boolean OnPenDown(byte penID, short[] pCoord)
	{
	    return false;
	}
	public boolean OnPenUp(byte penID, short[] pCoord)
	{
	    return false;
	}
	public boolean OnPenMove(byte penID, short[] pPenDownCoord, short[] pCurrentCoord, short[] PreviousCoord)
	{
	    return false;
	}
	
	public boolean OnKeyDown(int pKeycode)
	{
	    return false;
	}
	public boolean OnKeyDownOrRepeat(int pKeycode)
	{
	    return false;
	}
	public boolean OnKeyUp(int pKeycode)
	{
	    return false;
	}
	public boolean OnCommand(int pCommandID)
	{
	    return false;
	}
	
	public void Execute() {
		SetDefaultSoftkeys();
	}
	
	//
	// Common methods
	//
	public final void ConfigureSceneFor(int pState) {
	    if (pState == 2)
	    {
	        mNavTab.SetActive(true);
	        
	        ShowEditor();
	    }
	    
	    mSubState = 2;
	    
	    mRoom.ActiveSetVisibleShadow(true);
	}
	public void ShowEditor() {
		// in call state
	}
	
	public final void NextState() {
		final ScenarioContext scenarioContext = GameApp.Get().GetScenarioContext();
		// A notifier other than -1 means a notification is pending: the scene shows it and the
		// room's touch shields pass touches through. OnHideNotification, forwarded by the scene,
		// calls NextState again.
		if (scenarioContext.GetNotifier() != -1) { 
			
			// transmit handling to scene
    		mRTActionScene.ShowNotification(scenarioContext.GetNotifier());
    		
    		mRoom.SetPassThroughTouchShields(true);
		}
		else {
			
        	OnIdle();
        	SetDefaultSoftkeys();
        	
        	mRoom.SetPassThroughTouchShields(false);
		}
	}
	
	public void OnTime(int pTotalTime, int pStepTime)
    {
        super.OnTime(pTotalTime, pStepTime);

        // While registered, each tick polls for opening end in sub-state 1 and for closing end in
        // sub-state 4; other sub-states do nothing.
        switch (mSubState)
        {
        case 1 : 
            if (IsOpeningAnimsEnded())
            {
                EndOpeningAnims();
            }
            break;
        case 4 : 
            if (IsClosingAnimsEnded())
            {
                EndClosingAnims();
            }
            break;
        }
    }
	
	public void EndOpeningAnims() {

		// Unregisters before OnOpeningAnimsEnded, so the tick stops polling before NextState runs.
		UnRegisterInGlobalTime();
		
		OnOpeningAnimsEnded();
	}
	
	public final void OnIdle()
	{
	    mSubState = 3;
	    
	    Execute();
	}
	
	public void StartOpeningAnims()
    {
    	UpdateSoftkeys(4, 0, 8, -14);
        RegisterInGlobalTime();
        mSubState = 1;
    }
    public boolean IsOpeningAnimsEnded()
    {
        // By default opening ends with the room's transition; the travelling state replaces this
        // with the map's check.
        return mRoom.IsTransitionFinished();
    }
    
    public final void ReceiveFocus() {
    	if (HasOpeningAnims())
        {
            StartOpeningAnims();
        }
        else
    	{
    		NextState();
    	}
    }
    
    public void StartClosingAnims()
    {
        StartClosingAnimsCommon();
    }
    public boolean IsClosingAnimsEnded()
    {
        return true;
    }
    
    public final void UpdateSoftkeys(int pLeftSKCommand, int pLeftSKText, int pRightSKCommand, int pRightSKText)
    {
    	mRTActionScene.UpdateSoftkeys(pLeftSKCommand, pLeftSKText, pRightSKCommand, pRightSKText);
    }
    
    public static FlString GetStringFromRTActionScenePackage(int pTextID)
    {
        MetaPackage mp = GameLibrary.GetPackage(3080286);
        // The package is released right after the text entry is cast from it.
        FlString string = FlString.Cast$50263e8f(mp.mPackage.GetEntryPoint(pTextID));
        GameLibrary.ReleasePackage(mp);
        return string;
    }
    
}
