package ca.lanredex.flight;

/**
 * Base for scenes with a nav tab, ticker and dialog box. Keys go to the dialog box and nav tab
 * only after animations end, and before the base scene.
 */
public abstract class ClueBaseScene extends BaseScene 
{

	public	abstract 	void SetDefaultSoftkeys();

	public GE_DialogBox 		mDialogBox;
	public GE_NavTab 		mNavTab;	
	public GE_Ticker 		mTicker;
	public TutorialController mTutorialController;

	public ClueBaseScene(int sceneID, int softkeyBarLayoutID)
	{
		super(sceneID, softkeyBarLayoutID);
	}

	public void Load()
	{
		super.Load();

		mNavTab	= new GE_NavTab(ClueBaseScene.this);
		mNavTab.Load();

		// Use a different ticker, depending on what type of case.
		if (GameApp.Get().GetScenarioContext() != null && 
				GameApp.Get().GetScenarioContext().IsTutorial() )
		{
			mTicker = new GE_TutorialTicker(ClueBaseScene.this);

			mTutorialController = new TutorialController(ClueBaseScene.this, (GE_TutorialTicker)mTicker);
		}
		else
		{
			mTicker = new GE_Ticker( ClueBaseScene.this );
		}
		mTicker.Load();

		mDialogBox	= new GE_DialogBox(ClueBaseScene.this);
		mDialogBox.Load();

		// Signal the scenario that a notifier scene was loaded
		if (GameApp.Get().GetScenarioContext() != null && GameApp.Get().GetScenarioContext().mState != /*MAS_CLUES::CO_ScenarioContext::r_InTutorialIntro*/ 6)
		{
			GameApp.Get().GetScenarioContext().OnEvent(/*CO_ScenarioContext::r_EventLoadNotifier*/ 25);
		}
	}

	public void Unload()
	{
		if (GameApp.Get().GetScenarioContext()!=null && GameApp.Get().GetScenarioContext().mState != /*MAS_CLUES::CO_ScenarioContext::r_InTutorialIntro*/ 6)
		{
			GameApp.Get().GetScenarioContext().OnEvent(/*CO_ScenarioContext::r_EventUnloadNotifier*/ 26);
		}

		// The unload event is sent before the parts are torn down; super.Unload runs last.
		mTutorialController = null;

		mNavTab.Unload();
		mNavTab = null;


		mTicker.Unload();
		mTicker	= null;

		mDialogBox.Unload();
		mDialogBox	= null;

		super.Unload();
	}

	public boolean IsLoaded()
	{
		// Valid only after Load, because the parts are null before Load and after Unload.
		if( mDialogBox.IsLoaded() && 
				mNavTab.IsLoaded() && 
				mTicker.IsLoaded() && 
				super.IsLoaded()  ) return true;

		return false;
	}

	public boolean CanShowNotification(int helpTextID)
	{
		return true;
	}

	public final void EndOpeningAnims()
	{
		// Select the default tab
		if (mSceneAnimType == 2/*eSAT_Opening*/)
			mNavTab.SelectNavTab(/*MO_Task::r_NTID_Static*/4);

		SetDefaultSoftkeys();
	}

	public final boolean IsAnimsEnded()
	{
		if (IsOpeningAnimsEnded() && IsClosingAnimsEnded())
			return true;
		return false;
	}

	public final void ShowNotification(int helpTextID)
	{
		// Without permission or with animations still running, no dialog is shown, but the scene
		// is still configured below.
		if ( CanShowNotification(helpTextID) && IsAnimsEnded() )
		{
			UpdateSoftkeys(7,39,8,-14);

			ShowDialogBox( new FlString(GameApp.Get().GetScenarioContext().GetNotification()), helpTextID);
			
			
			mDialogBox.BringToFront();
			// The nav tab stays inactive while the dialog shows; HideNotification reactivates it.
			mNavTab.SetActive(false);
			OnShowNotification();
		}

		// we might be not displaying the notification, but
		// we still want to set the scene's helpentry settings to something consistent
		ConfigureSceneFor(helpTextID);
	}

	public final void RefreshNotifier()
	{
		if( mTutorialController != null )
			mTutorialController.UpdateNotifier();
	}

	public final void Refresh()
	{
		if( mTutorialController != null )
			mTutorialController.Update();
	}

	public void ShowDialogBox(final FlString text, int MAS_Help_Text_ID)
	{
		mDialogBox.Show(text, ClueUtils.GetDialogBoxTypeFrom(MAS_Help_Text_ID));
	}

	public void	Unlock(int navigationID, int tabID)
	{
		// Only navigation id 10 unlocks a tab.
		if(navigationID == /*MAS_CLUES::E_NavigationID::NIDApplication*/ 10)
			mNavTab.SetTabLock(tabID, false);
	}

	public final void HideNotification()
	{
		mDialogBox.Hide();		
		// Order: the dialog is hidden, the scenario is told, the tutorial is refreshed, then the
		// nav tab is reactivated.
		GameApp.Get().GetScenarioContext().OnEvent(/*CO_ScenarioContext::r_HideNotification*/18);

		Refresh();
		
		mNavTab.SetActive(true);
		OnHideNotification();	
	}

	public void OnShowNotification() { }
	public void OnHideNotification ()
	{
		SetDefaultSoftkeys();
	}

	public void LockAccess()
	{
		mNavTab.LockAccess();
	}


	// Configure NavTab and SoftKeyBar setting to comply with notification value
	public void ConfigureSceneFor(int MAS_Help_Text_ID) { }

	public void			Suspend					()							
	{
		super.Suspend();
		if (GameApp.Get().GetScenarioContext()!=null && GameApp.Get().GetScenarioContext().mState != /*MAS_CLUES::CO_ScenarioContext::r_InTutorialIntro*/ 6)
			GameApp.Get().GetScenarioContext().OnEvent(/*CO_ScenarioContext::r_EventUnloadNotifier*/ 26);
	}

	public final void			Resume					()							
	{
		super.Resume();
		if (GameApp.Get().GetScenarioContext()!=null && GameApp.Get().GetScenarioContext().mState != /*MAS_CLUES::CO_ScenarioContext::r_InTutorialIntro*/ 6)
			GameApp.Get().GetScenarioContext().OnEvent(/*CO_ScenarioContext::r_EventLoadNotifier*/ 25);
	}

	public void			GetEntryPoints			()							
	{
		super.GetEntryPoints( );
		mNavTab.GetEntryPoints();
		mTicker.GetEntryPoints();
		mDialogBox.GetEntryPoints();

	}
	public void			StartOpeningAnims		()							
	{ 
		super.StartOpeningAnims();
		// Softkeys are blanked while animating; SetDefaultSoftkeys restores them when the opening
		// ends.
		UpdateSoftkeys(/*MK_UNSET*/4,0,4,0);
	}
	public boolean		IsOpeningAnimsEnded		()
	{ 
		boolean opening = true;

		// An opening also waits for the nav tab to finish minimizing.
		if ( mSceneAnimType == /*eSAT_Opening*/ 2 
				&& 
				!mNavTab.IsMinimizingAnimationEnded() )
			opening =  false;

		if( opening && super.IsOpeningAnimsEnded() )
			return true;
		return false; 
	}

	public void 			ReceiveFocus			()
	{
		super.ReceiveFocus();
		EndOpeningAnims();

		SetDefaultSoftkeys();
	}

	public void			StartClosingAnims		() 
	{
		UpdateSoftkeys( /*MK_UNSET*/4,0,4,0);
		super.StartClosingAnims();
	}

	public boolean		IsClosingAnimsEnded		()
	{ 
		boolean closing = true;

		// A closing also waits for the nav tab to finish maximizing.
		if ( mSceneAnimType == /*eSAT_Closing*/ 1 )
			closing = ( mNavTab.IsMaximizingAnimationEnded() && super.IsClosingAnimsEnded() );
		if( closing && super.IsClosingAnimsEnded() )
			return true;
		return false; 
	}
	
	public final boolean SaveFiles(int mCurrentIndex)							
	{ 
		return super.SaveFiles(mCurrentIndex); 
	}
	
	
	public void SerializeObjects()
	{
		GameApp.Get().GetScenarioProcess().OnSerialize();
	}

	public boolean OnKeyDown(int virtualKeys)
	{ 
		boolean Processed = false;

		// Restrict events processing only when the scene is not animating
		if( IsAnimsEnded())
		{

			// The dialog box gets the key first; the nav tab sees it only if the dialog box did
			// not handle it.
			if ( 	mDialogBox.OnKeyDown (virtualKeys) ||
					mNavTab.OnKeyDown   (virtualKeys)    )
			{
				Processed = true;
			}

		}

		// It is up to super class to test And return state of this event.
		if( Processed || super.OnKeyDown(virtualKeys) )
			return true;
		return false; 
	}

	public boolean OnKeyUp  (int  virtualKeys)
	{ 
		boolean Processed = false;

		// Restrict events processing only when the scene is not animating
		if( IsAnimsEnded())
		{

			if ( 	mDialogBox.OnKeyUp  (virtualKeys) ||
					mNavTab.OnKeyUp     (virtualKeys)    )
			{
				Processed = true;
			}

		}

		// It is up to super class to test And return state of this event.
		if( Processed || super.OnKeyUp(virtualKeys) )
			return true;
		return false; 
	}

	public boolean OnKeyDownOrRepeat  (int  virtualKeys)
	{ 
		boolean Processed = false;

		// Restrict events processing only when the scene is not animating
		if( IsAnimsEnded())
		{

			if ( 	mDialogBox. OnKeyDownOrRepeat(virtualKeys) ||
					mNavTab.    OnKeyDownOrRepeat(virtualKeys)    )
			{
				Processed = true;
			}

		}

		// It is up to super class to test And return state of this event.
		if( Processed || super.OnKeyDownOrRepeat(virtualKeys) )
			return true;
		return false; 
	}

	///
	/// Handles User Input
	public boolean OnPenUp		( byte penID, short[] nCoXY)									
	{
		boolean continueProcess = false;

		// If the dialogbox is visible, first pass the pen event to it, 
		// then to everything else only if it didn't swallow the event

		if ( mDialogBox.mIsActive )
		{
			continueProcess = mDialogBox.OnPenUp(penID, nCoXY );
		}


		if( continueProcess == false )
		{
			if( super.OnPenUp( penID, nCoXY ) )
				return true;
			else
				return false;
		}
		else
			return true;
	}

	public boolean OnPenMove	( byte penID, short[] nCoXY1, short[] nCoXY2)
	{
		// First pass the pen event to the dialogbox, 
		// then to everything else only if it didn't swallow the event
		if( mDialogBox.OnPenMove( penID, mPenDownCoord, nCoXY1, nCoXY2 ) || super.OnPenMove(penID, nCoXY1, nCoXY2))
			return true;
		return false; 
	}

	public boolean OnPenDown	( byte penID, short[] nCoXY)	
	{										

		// If the dialogbox is visible, it swallows the pen event
		boolean continueProcess = false;

		// An active dialog swallows pen-down, so the base scene never sees it.
		if ( mDialogBox.mIsActive)
		{
			continueProcess = true;
		}


		if( continueProcess == true || super.OnPenDown(penID, nCoXY))
			return true;
		return false; 
	}

	public boolean OnCommand(int commandId) 
	{
		boolean Processed = false; 

		// Clear closes an open notification but stays unprocessed, so the super class still gets
		// it.
		if ( commandId == /*mK_ClearKey*/ -60)
		{
			if (mDialogBox.mIsActive)
			{
				HideNotification();
			}
		}
		else if ( commandId == /*mK_ForwardCheck*/ 39)
		{
			HideNotification();
			Processed = true;
		}
		else if( commandId == /*mK_FireCommand*/100 )
		{
			// Fire is redirected to the command of the select softkey.
			Processed = OnCommand(mSelectSoftKey.GetCommand());
		}

		if( Processed || super.OnCommand(commandId) )
			return true;
		else 
			return false;



	}

}
