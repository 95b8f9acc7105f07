/*
 * Runs a four-direction action menu as a state machine in mActionWheelState. StartOpeningAnims
 * moves it from hidden to opening, and OnTime moves it to open once the time system passes 708 ms.
 * StartClosingAnims moves it from open to closing by playing the animation backward, and OnTime
 * returns it to hidden when time reaches 0. The entity is registered in global time only while an
 * animation runs. Before opening, Update picks the visible directions and the north command from
 * the scenario context and mLockedDirection, and OnKeyUp turns direction keys into commands only
 * while fully open.
 */
package ca.lanredex.flight;

public final class GE_ActionWheel extends GE_GameEntity 
{
	public GE_ActionWheel(BaseScene pScene) 
	{
		super(pScene);
		mActionWheelState = 0;
		
	}
	
	/**
	 * UpdateVisibility reads mComponentViewport, which GetEntryPoints sets from the package that
	 * Load fetches.
	 */
	public final void Init(Viewport pViewport) 
	{
		super.Init(pViewport);
		UpdateVisibility();
	}
	
	public final void Load() 
	{
		super.Load();
		mPackage = GameLibrary.GetPackage(163845);
		// All four directions start unlocked on each load.
		mLockedDirection = new boolean[4];
		for (int i = 0; i < mLockedDirection.length; i++) 
		{
			mLockedDirection[i] = false;
		}
	}
	
	public final void GetEntryPoints() 
	{
		super.GetEntryPoints();
		mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
		mActionWheelTimeSystem = TimeSystem.Cast$3b277f7b(mPackage.mPackage.GetEntryPoint(1));
	}
	
	public final void Unload() 
	{
		// Time updates stop before mLockedDirection is cleared and the package released; Update,
		// LockAccess and Unlock must not run after Unload.
		Utilities.StopTimeSystem(mActionWheelTimeSystem);
		UnRegisterInGlobalTime();
		
		mLockedDirection = null;
		
		super.Unload();
		GameLibrary.ReleasePackage(mPackage);
	}
	
	public final void StartOpeningAnims() 
	{
		// Ignored unless hidden, so a repeated call during an animation does not restart it.
		if (mActionWheelState == 0) 
		{
		    // opening sound
		    GameApp.Get().GetMediaPlayer().PlayMusic(15);
		    
			// Options are refreshed only here, so lock or scenario changes made while the wheel is
			// open apply at the next opening.
			Update();
			RegisterInGlobalTime();
			Utilities.StartTimeSystem(mActionWheelTimeSystem);
			mActionWheelState = 1;
			UpdateVisibility();
		}
	}
	
	public final void StartClosingAnims() 
	{
		// Ignored unless fully open, so a wheel that is still opening cannot be closed.
		if (mActionWheelState == 2) 
		{
	         // closing sound
	         GameApp.Get().GetMediaPlayer().PlayMusic(16);
	         
			RegisterInGlobalTime();
			// Inverse playback from 708 counts mTotalTime down, and OnTime waits for it to reach
			// 0.
			Utilities.StartTimeSystemInverse(mActionWheelTimeSystem, 708);
			mActionWheelState = 3;
			UpdateVisibility();
		}
	}
	
	/**
	 * Locks take effect at the next Update, which runs when the wheel opens.
	 */
	public final void LockAccess()
	{
		for (int i = 0; i < mLockedDirection.length; i++) 
		{
			mLockedDirection[i] = true;
		}
	}
	
	public final void Unlock(int pDirection)
	{
		mLockedDirection[pDirection] = false;
	}
	
	public final void OnTime(int pTimeMsLow, int pTimeMsHigh) 
	{
		if (mActionWheelState == 1) 
		{
			// 708 ms: animation duration
			if (mActionWheelTimeSystem.mTotalTime > 708) 
			{
				Utilities.StopTimeSystem(mActionWheelTimeSystem);
				mActionWheelState = 2;
				UnRegisterInGlobalTime();
			}
		} 
		else if (mActionWheelState == 3) 
		{
			if (mActionWheelTimeSystem.mTotalTime <= 0)  {
				Utilities.StopTimeSystem(mActionWheelTimeSystem);
				mActionWheelState = 0;
				// The viewport is hidden only here, so the closing animation stays visible until
				// it ends.
				UpdateVisibility();
				UnRegisterInGlobalTime();
			}
		}
	}
	
	public final boolean IsVisible() 
	{
		// True only when fully open; while opening or closing, both this and IsInvisible return
		// false.
		if (mActionWheelState == 2) 
		{
			return true;
		}
		return false;
	}
	
	public final boolean IsInvisible() 
	{
		if (mActionWheelState == 0) 
		{
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean IsAnimsEnded() 
	{
		boolean result = (mActionWheelTimeSystem.IsRegisteredInGlobalTime()) ? false : true;
		return result;
	}
	
	// 0: hidden, 1: opening, 2: open, 3: closing
	public int mActionWheelState;

	/**
	 * Indexed as in Update: 0 west, 1 north, 2 east, 3 south; true hides and disables that
	 * direction.
	 */
	public boolean[] mLockedDirection = null;

	public TimeSystem mActionWheelTimeSystem;
	
	public final void UpdateVisibility() 
	{
	   mComponentViewport.SetVisible(mActionWheelState != 0);
	}
	
	private void Update() 
	{
		Shape north = Shape.Cast(mPackage.mPackage.GetEntryPoint(10));
		Shape east  = Shape.Cast(mPackage.mPackage.GetEntryPoint(11));
		Shape south = Shape.Cast(mPackage.mPackage.GetEntryPoint(12));
		Shape west  = Shape.Cast(mPackage.mPackage.GetEntryPoint(13));

		Selection northButton = Selection.Cast(mPackage.mPackage.GetEntryPoint(4));
		Selection westButton = Selection.Cast(mPackage.mPackage.GetEntryPoint(5));

		// locked direction indexes: 1 talk/confront (entry 4), 2 entry 6, 3 entry 8, 0 entry 2
		boolean showConfront = GameApp.Get().GetScenarioContext().CanConfront() && !mLockedDirection[1];
		boolean showTalk = (GameApp.Get().GetScenarioContext().CanTalk() && !mLockedDirection[1]);
		
		boolean showEast = !mLockedDirection[2];
		boolean showSouth = !mLockedDirection[3];
		boolean showWest = !mLockedDirection[0];

		north.SetVisible(showConfront || showTalk);
		east.SetVisible(showEast);
		south.SetVisible(showSouth);
		west.SetVisible(showWest);

		// Confront takes precedence over talk; when neither is allowed, both commands keep their
		// last values, but their entries are disabled below.
		if (showConfront) 
		{
			northButton.mCommand = 12;
			westButton.mCommand = 12;
		} 
		else if (showTalk) 
		{
			northButton.mCommand = 9;
			westButton.mCommand = 9;
		}
		// For each direction, the entry is enabled or disabled and its control group is shown and
		// enabled to match.
		UpdateOption(4, 5, showTalk || showConfront);
		UpdateOption(8, 9, showSouth  );
		UpdateOption(6, 7, showEast);
		UpdateOption(2, 3 , showWest );
	}
	
	private void UpdateOption(int selectName, int controlGroupName, boolean visible) 
	{
		Selection pSelection = Selection.Cast(mPackage.mPackage.GetEntryPoint(selectName));
		pSelection.SetEnabledState(visible);
		Selection pControlGroup = Selection.Cast(mPackage.mPackage.GetEntryPoint(controlGroupName));
		pControlGroup.SetVisible(visible);        
		pControlGroup.SetEnabledState(visible);
	}
	
	public final boolean OnKeyUp(int keysym) 
	{
		if (IsVisible()) 
		{
			int BN_ACTION_WHEEL_SELECT = -1;
			// Keys 1-4 (up, down, left, right) select the entries 2, 6, 8 and 4, which the package
			// draws on those sides. A command is sent only when fully open and the entry is enabled.
			switch (keysym) 
			{
			case 1:
				BN_ACTION_WHEEL_SELECT = 2;
				break;
			case 2:
				BN_ACTION_WHEEL_SELECT = 6;
				break;
			case 3:
				BN_ACTION_WHEEL_SELECT = 8;
				break;
			case 4:
				BN_ACTION_WHEEL_SELECT = 4;
				break;
			}
			
			// Keys other than 1 to 4 leave the value at -1 and fall through to false.
			if (BN_ACTION_WHEEL_SELECT != -1) 
			{
				Selection pEntry = Selection.Cast(mPackage.mPackage.GetEntryPoint(BN_ACTION_WHEEL_SELECT));
				if (pEntry.mEnabled) 
				{
					// The scene's result tells the caller whether the key was handled.
					return mBaseScene.OnCommand(pEntry.mCommand);
				}
			}
		}
			
		return false; 
	}
	
	public final boolean IsLoaded() 
	{ 
	   return (mPackage.IsLoaded() ? true : false); 
	}
}
