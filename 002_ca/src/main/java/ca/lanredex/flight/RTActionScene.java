/*
 * Hosts the real-time action scene. It loads and owns the shared components (room, clock, action
 * wheel, selection popup, editor, movement map) and keeps one current RTActionSceneState that is
 * handed them. Load creates the components, and IsLoaded waits on all of them. GetEntryPoints
 * binds package assets, and Initialize sets each one up on the scene viewport before picking the
 * first state from the scenario context. Touches go to the base scene first and then to the state;
 * keys go to the dialog, the state, the nav tab and then the base; commands go to the selection
 * popup, the state and then the base. mSceneAnimType, set by navigation commands, picks the
 * closing animation, and Unload keeps the room's X position for the next Initialize.
 */
package ca.lanredex.flight;

public final class RTActionScene extends ClueBaseScene {
	public RTActionSceneState mRTActionSceneState;

	public GE_Clock mClock;

	public GE_Room mRoom;
	public GE_ActionWheel mActionWheel;
	public GE_SelectionPopUp mSelectionPopUp;
	public GE_Editor mEditor;
	public GE_MapMovement mMovementMap;

	public short mSavedRoomPositionX;
	
	// menu transition animation
	public Viewport mMenuTransitionViewport;
	public TimeSystem mMenuTransitionTimeSystem;	
	
	public boolean mAlreadyLoadedOnce;
	
    public RTActionScene()
    {
        // Package id 3080286 is the same one GetStringFromRTActionScenePackage opens for text.
        super(35, 3080286);
        mType = 4;
    }

	public final void Load()
	{
	    super.Load();

	    // create children
	    mActionWheel = new GE_ActionWheel(this);
	    mActionWheel.Load();

	    mClock = new GE_Clock(this);

	    mClock.Load();

	    mSelectionPopUp = new GE_SelectionPopUp(this);
	    mSelectionPopUp.Load();

	    mEditor = new GE_Editor(this);
	    mEditor.Load();

	    mMovementMap = new GE_MapMovement(this, GameApp.Get().GetScenarioContext().GetMansion());
	    mMovementMap.Load();

	    CO_Room roomCO = GameApp.Get().GetScenarioContext().GetCurrentRoom();
	    
	    // The room is built last, from the scenario's current room and suspect ids.
	    mRoom  = new GE_Room(this, roomCO.mRoomId, roomCO.mSuspectId );
	    mRoom.Load();
	}
	public final boolean IsLoaded()
	{
	    if (super.IsLoaded() &&
	        mActionWheel.IsLoaded() &&
	        mClock.IsLoaded() &&
	        mSelectionPopUp.IsLoaded() &&
	        mEditor.IsLoaded() &&
	        mMovementMap.IsLoaded() &&
	        mRoom.IsLoaded())
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}
	public final void Unload()
	{
		// The state is deleted first, so it leaves global time before the components it holds are
		// unloaded.
		if (mRTActionSceneState != null) {
			mRTActionSceneState.OnDelete();
			mRTActionSceneState = null;
		}
		
		
	    mActionWheel.Unload();
	    mActionWheel = null;

	    mClock.Unload();
	    mClock = null;

	    mSelectionPopUp.Unload();
	    mSelectionPopUp = null;

	    mEditor.Unload();
	    mEditor = null;

	    mMovementMap.Unload();
	    mMovementMap = null;

	    // The room's current X is saved before unloading; Initialize restores it once
	    // mAlreadyLoadedOnce is set.
	    mSavedRoomPositionX = mRoom.mCurrentPositionX;

	    mRoom.Unload();
	    mRoom = null;


	    MediaPlayer mediaPlayer = GameApp.Get().GetMediaPlayer();
	    MediaPlayer.StopVibration();
	    mediaPlayer.Terminate();


	    StopMenuTransitionAnimation();
	    mMenuTransitionViewport = null;
	    mMenuTransitionTimeSystem = null;

	    super.Unload();

	    // Scenario process step 9 runs only after the base scene has unloaded.
	    GameApp.Get().GetScenarioProcess().Step(9);
	}
	
	public final void SetDefaultSoftkeys() {
		// none
	}
	
	public final void SetRTActionSceneState(int pState)
	{
	    // This is recorded before the old state is dropped. The first state, set from Initialize,
	    // gets focus later through ReceiveFocus, while a replacement gets it at the end of this
	    // method.
	    final boolean noPrevious = (mRTActionSceneState == null);
	    
	    // clean-up if any
	    if (mRTActionSceneState != null) {
	    	mRTActionSceneState.OnDelete();
	    	mRTActionSceneState = null;
	    }

	    // switch to new
	    switch(pState)
	    {
	    // Ids map to states: 11 travelling, 1 call, 9 searching, 10 talking, 5 gossip, 2 confront,
	    // 4 free roaming. Each gets only the components it uses.
	    case 11:
	        mRTActionSceneState = new RTA_TravellingState(this, mDialogBox, mRoom, mTicker, this.mMovementMap, this.mClock, this.mNavTab);
	        break;
	    case 1:
	        mRTActionSceneState = new RTA_CallState(this, mDialogBox, mRoom, mTicker, mSelectionPopUp, mEditor, this.mNavTab);
	        break;
	    case 9:
	        mRTActionSceneState = new RTA_SearchingState(this, mDialogBox, mRoom, mTicker, this.mNavTab);
	        break;
	    case 10:
	        mRTActionSceneState = new RTA_TalkingState(this, mDialogBox, mRoom, mTicker, this.mNavTab);
	        break;
	    case 5:
	        mRTActionSceneState = new RTA_GossipState(this, mDialogBox, mRoom, mTicker, this.mNavTab);
	        break;
	    case 2:
	        mRTActionSceneState = new RTA_ConfrontState(this, mDialogBox, mRoom, mTicker, mSelectionPopUp, this.mNavTab, mClock);
	        break;
	    case 4:
	        mRTActionSceneState = new RTA_FreeRoamingState(this, mDialogBox, mRoom, mTicker, mClock, mActionWheel, this.mNavTab, mEditor);
	        break;
	    default:
	        break;
	    }
	    // Init runs before Refresh and before focus, so a state can prepare itself before its
	    // opening animation starts.
	    mRTActionSceneState.Init();
	    
	    Refresh();

	    if (!noPrevious)
	        mRTActionSceneState.ReceiveFocus();
	}

	 public final void Unlock(int pLockOwner, int pLockIndex)  {
	 	super.Unlock(pLockOwner, pLockIndex);
		
	    // Owner 0 is the action wheel and 13 the selection popup; any other owner is handled only
	    // by the base.
	    if ( pLockOwner == 0 ) {
	        mActionWheel.Unlock(pLockIndex);
	    }
	    else if ( pLockOwner == 13 ) {
	    	mSelectionPopUp.Unlock(pLockIndex);
	    }
	}
	
	 public final void LockAccess() {
		super.LockAccess();
		
		 mActionWheel.LockAccess();
		 mSelectionPopUp.LockAccess();
	}

	 public final void ConfigureSceneFor(int pState) {
		 mRTActionSceneState.ConfigureSceneFor(pState);
		 
		 // The clock is raised after the state configures the scene, so it stays on top.
		 mClock.BringToFront();
	 }

	public final void OnHideNotification() {
		mRTActionSceneState.OnHideNotification();
	}

	private void InitFromState()
	{
	    final ScenarioContext scenarioContext = GameApp.Get().GetScenarioContext();
	    final int state = scenarioContext.mState;
	    SetRTActionSceneState(state);
	}

	// menu transition animation
	private void StartMenuTransitionAnimation()
	{
	    // The transition viewport is raised and shown, and its time system is started;
	    // IsClosingAnimsEnded reads that time system's total.
	    mMenuTransitionViewport.BringToFront();
	    mMenuTransitionViewport.SetVisible(true);

	    Utilities.StartTimeSystem(mMenuTransitionTimeSystem);

	    mTicker.StopTicker();
	}
	private void StopMenuTransitionAnimation()
	{
	    Utilities.StopTimeSystem(mMenuTransitionTimeSystem);
	    if (mMenuTransitionViewport != null)
	        mMenuTransitionViewport.SetVisible(false);
	}
    
    public final boolean OnCommand(int pCommandID) {
    	// Commands 18, 19 and 20 select nav tabs 0, 1 and 2 and set animation type 1, which makes
    	// StartClosingAnims maximize the nav tab. Command -14 sets type 3, the menu transition.
    	// Either way, the command still goes through the chain below.
    	if ((pCommandID == 18) || (pCommandID == 19) || (pCommandID == 20))
        {
    		int selectedTabID;
    		
    		if (pCommandID == 18)
            {
            	selectedTabID = 0;
            }
            else if (pCommandID == 19)
            {
            	selectedTabID = 1;
            }
            else if (pCommandID == 20)
            {
            	selectedTabID = 2;
            }
            else
            {
            	selectedTabID = 4;
            }

            mSceneAnimType = 1;
            
            mRoom.SetState(1);
            
            mRTActionSceneState.OnNavTabAccess();
            mNavTab.SelectNavTab(selectedTabID);
        }
    	else if (pCommandID == -14)
    	{
    		mSceneAnimType = 3;
    	}

        // Returns true if the popup, the state or the base handles the command, and false only
        // when all three decline.
        if (!mSelectionPopUp.OnCommand(pCommandID))
        {
            if (!mRTActionSceneState.OnCommand(pCommandID))
            {
            	if (!super.OnCommand(pCommandID))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean OnPenUp(byte penID, short[] pCoord) {
        boolean isCommandCreated = false;
        if ((isCommandCreated = super.OnPenUp(penID, pCoord)) == false) // NON BACKDOOR TOUCH
        {
            isCommandCreated = mRTActionSceneState.OnPenUp(penID, pCoord);
        }
        return isCommandCreated;
    }
    public final boolean OnPenDown(byte penID, short[] pCoord) {
    	boolean isCommandCreated = false;
        
        if ((isCommandCreated = super.OnPenDown(penID, pCoord)) == false)
        {
            isCommandCreated = mRTActionSceneState.OnPenDown(penID, pCoord);
        }
        
        return isCommandCreated;
    }
    public final boolean OnPenMove(byte penID, short[] pCoord, short[] pPenUpCoord) {
        boolean isCommandCreated = false;
        if ((isCommandCreated = super.OnPenMove(penID, pCoord, pPenUpCoord)) == false) // NON BACKDOOR TOUCH
        {
            // The state also receives the base scene's mPenDownCoord along with the current and
            // pen-up coordinates.
            isCommandCreated = mRTActionSceneState.OnPenMove(penID, mPenDownCoord, pCoord, pPenUpCoord);
        }
        return isCommandCreated;
    }
    
	public final boolean OnKeyDown(int pKeycode) {
		boolean isCommandCreated = false;
		
		// PROCESS KEY EVENTS ONLY IF STATE ALLOWS IT
		if (mRTActionSceneState.CanTreatKeyEvents())
        {
			// The active dialog, the state and the nav tab get the key in turn; the base scene
			// gets it whenever none of them did, even when the state is not idle.
			if ( !isCommandCreated
					&& mDialogBox.mIsActive
					&& mDialogBox.OnKeyDown(pKeycode))
				isCommandCreated = true;
			
			if (!isCommandCreated)
				isCommandCreated = mRTActionSceneState.OnKeyDown(pKeycode);
			
			if (!isCommandCreated)
				isCommandCreated = mNavTab.OnKeyDown(pKeycode);
        }
	    
	    return isCommandCreated || super.OnKeyDown(pKeycode);
	}
    
    public final boolean OnKeyDownOrRepeat(int pKeycode) {
    	boolean isCommandCreated = false;
		
		if (mRTActionSceneState.CanTreatKeyEvents())
        {
			if (!isCommandCreated
					&& mDialogBox.mIsActive
	            	&& mDialogBox.OnKeyDownOrRepeat(pKeycode))
	            isCommandCreated = true;

			if (!isCommandCreated)
				isCommandCreated =  mRTActionSceneState.OnKeyDownOrRepeat(pKeycode);
			
			if (!isCommandCreated)
				isCommandCreated = mNavTab.OnKeyDownOrRepeat(pKeycode);
        }
	    
	    return isCommandCreated || super.OnKeyDownOrRepeat(pKeycode);
	}
    
    public final boolean OnKeyUp(int pKeycode) {
    	boolean isCommandCreated = false;
		
		// PROCESS KEY EVENTS ONLY IF STATE ALLOWS IT
		if (mRTActionSceneState.CanTreatKeyEvents() || mEditor.IsVisible())
        {
			if ((!isCommandCreated)
					&& mDialogBox.mIsActive
	            	&& mDialogBox.OnKeyUp(pKeycode)
	            	&& !mEditor.IsVisible())
	            isCommandCreated = true;
			
			if ( !isCommandCreated )
				isCommandCreated =  mRTActionSceneState.OnKeyUp(pKeycode);
			
			if (!isCommandCreated)
				isCommandCreated = mNavTab.OnKeyUp(pKeycode);

        }
	    
	    return isCommandCreated || super.OnKeyUp(pKeycode);
	}
    
    public final void GetEntryPoints()
    {
        super.GetEntryPoints();

        Package flPackage = mMetaPackage.mPackage;
        mMenuTransitionViewport = Viewport.Cast$7c352e71(flPackage.GetEntryPoint(3));
        mMenuTransitionTimeSystem = TimeSystem.Cast$3b277f7b(flPackage.GetEntryPoint(4));
        
        mMovementMap. GetEntryPoints();
        
        mRoom.GetEntryPoints();
        mActionWheel.GetEntryPoints();
        mClock.GetEntryPoints();
        mEditor.GetEntryPoints();
        mSelectionPopUp.GetEntryPoints();
    }

    public final void Initialize()
    {
        super.Initialize();

        mMenuTransitionViewport.SetVisible(false);
        
        mRoom.Init( mViewport );
        mRoom.SetState(1);
        
        // restore current position if needed
        final boolean isFromTempScene = (GameApp.Get().GetPreviousSceneID() == 34);
        final boolean isFromMessages = (GameApp.Get().GetPreviousSceneID() == 20);
        final boolean isFromTutorialIntro = (GameApp.Get().GetPreviousSceneID() == 36);
        if (mAlreadyLoadedOnce)
        {
            mRoom.SetCurrentPositionX( mSavedRoomPositionX );
        }
        else if (isFromTempScene || isFromMessages || isFromTutorialIntro)
        {
    		mRoom.SetCurrentPositionX( mRoom.mProjectedPositionX );
        }
        
        mActionWheel.Init(mViewport);
        mClock.Init(mViewport);
        mEditor.Init(mViewport);
        mSelectionPopUp.Init(mViewport);
        mMovementMap.Init(mViewport);
        
        mTicker.Init(mViewport);
        mNavTab.Init(mViewport, 4);
        mDialogBox.Init(mViewport);

        // The state is chosen only after every component is set up, since its constructor and Init
        // use them; the travelling state, for example, selects a room on the map.
        InitFromState();

        // "only" once
        mAlreadyLoadedOnce = true;
    }
    public final void Suspend()
    {
        super.Suspend();
    }
    
    public final void ReceiveFocus() {
    	super.ReceiveFocus();
    	
    	mRTActionSceneState.ReceiveFocus();
	}

    public final void StartOpeningAnims()
    {
        // off screen tab
        final boolean isFromStimuli = (GameApp.Get().GetPreviousSceneID() == 30);
        final boolean isFromNotebook = (GameApp.Get().GetPreviousSceneID() == 31);
        final boolean isFromEmails = (GameApp.Get().GetPreviousSceneID() == 37);
        
        if (isFromStimuli || isFromNotebook || isFromEmails)
        {
            super.StartOpeningAnims();
            
            mSceneAnimType = 2;
            
            int destinationTabID = 3;
            if (isFromStimuli)
            	destinationTabID = 0;
            else if (isFromNotebook)
            	destinationTabID = 1;
            else if (isFromEmails)
            	destinationTabID = 2;
            
            mNavTab.SelectNavTab(destinationTabID);
            mNavTab.BringToFront();
            mNavTab.StartMinimizingAnimation();
        }
    }
    public final boolean IsOpeningAnimsEnded()
    {
        return super.IsOpeningAnimsEnded();
    }

    public final void StartClosingAnims() { 
    	// Type 1 runs the base closing plus the nav tab maximize and returns; type 3 runs only the
    	// menu transition; any other type starts nothing here.
    	if( ( mSceneAnimType == 1 ) ) {
            super.StartClosingAnims();
            mNavTab.BringToFront();
            mNavTab.StartMaximizingAnimation();
            
            return;
        }
    	else if (mSceneAnimType == 3) {
    		StartMenuTransitionAnimation();
    	}
        
    }
    public final boolean IsClosingAnimsEnded() {
    	boolean canEndAnims = true;
    	
    	if (mSceneAnimType == 3) {
    		// Type 3 waits until the transition's time system total passes 750; every type also
    		// waits on the state and the base.
    		if (mMenuTransitionTimeSystem.mTotalTime > 75 * 10)
    			canEndAnims = true;
    		else
    			canEndAnims = false;
    	}
        
    	return canEndAnims && mRTActionSceneState.IsClosingAnimsEnded() && super.IsClosingAnimsEnded() ;
	}

    public final void SerializeObjects()
    {
        if (mRTActionSceneState != null) {
            // Command 6 is sent to the state before the scenario process serializes; the base
            // state returns false for it.
            mRTActionSceneState.OnCommand(6);
        }


        GameApp.Get().GetScenarioProcess().OnSerialize();
    }

}
