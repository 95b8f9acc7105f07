/*
 * Runs a popup through states held in mState. Load either shows the popup at once or shows the
 * hourglass and registers for ticks. OnTime then waits for loading (state 1), for the popup timer
 * to pass 267 while opening (state 3), or for it to drop below 0 while closing (state 5). Shown
 * marks the popup open as state 4, and Unload hands everything back as state 0. Subclasses supply
 * the content through GetEntryPoints, the Initialize methods, Shown and TakeFocus, and
 * mParentScene receives the close command.
 */
package ca.lanredex.flight;

public abstract class Popup extends TimeControlled {
	/**
	 * Receives OnPopupHidden with mCommandOnHide when closing finishes, so it must be set before
	 * then.
	 */
	public BaseScene mParentScene;

	public abstract void InitializeSpecificContent();

	public abstract void InitializeContent();

	public Popup() {
		this(0);
	}

	/**
	 * Field initializers, including the two-slot mBgShapeColors, run before this body, so the loop
	 * covers both slots; both softkeys start enabled with command 167.
	 */
	public Popup(int type) {
		mState = 0;
		mCommandOnHide = 0;
		mSelectSKCmd = 167;
		mClearSKCmd = 167;
		mSelectSKEnabled = true;
		mClearSKEnabled = true;
		mType = type;
		for (int i = 0; i < mBgShapeColors.length; i++)
			mBgShapeColors[i] = null;

	}

	/**
	 * The base version focuses the whole popup viewport; PromptPopup replaces it to focus a single
	 * choice.
	 */
	public void TakeFocus() {
		StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mPopupViewport, StaticHost0.rockband2_mFrameworkGlobals.application);
	}

	/**
	 * Focus moves to the application itself while loading. If the packages are already in, the
	 * popup is initialized and shown within this call; otherwise the hourglass appears, the common
	 * package is requested and OnTime polls for it in state 1. Subclasses that need more packages
	 * request them after calling this.
	 */
	public void Load() {
		StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application, StaticHost0.rockband2_mFrameworkGlobals.application);
		mState = 1;
		if (StaticHost0.ca_lanredex_flight_Popup_IsLoaded_SB(this)) {
			StaticHost0.ca_lanredex_flight_Popup_Initialize_SB(this);
			StaticHost0.ca_lanredex_flight_Popup_Show_SB(this);
		} else {
			StaticHost0.ca_lanredex_flight_Hourglass_SetVisible_SB(true, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mHourglass);
			mCommonMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(1146915);
			StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(this);
		}
	}

	/**
	 * Every reference is null-checked, so Unload can run on a popup that never got its entry
	 * points, such as one still in state 1. Viewports are detached from their parents before being
	 * dropped, the timer and this popup leave the time system, and both packages are released.
	 */
	public void Unload() {
		if (mPopupViewport != null) {
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mPopupViewport);
			mPopupViewport = null;
		}
		if (mFrameViewport != null) {
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mFrameViewport);
			mFrameViewport = null;
		}
		if (mContentViewport != null) {
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mContentViewport);
			mContentViewport = null;
		}
		if (mPopupTS != null)
			StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mPopupTS);
		StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this);
		if (mContentMetaPackage != null) {
			StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(mContentMetaPackage);
			mContentMetaPackage = null;
		}
		if (mCommonMetaPackage != null) {
			StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(mCommonMetaPackage);
			mCommonMetaPackage = null;
		}
		mState = 0;
	}

	public void OnTime(int absoluteTime, int deltaTime) {
		switch (mState) {
		case 1:
			// Polled on each tick until loading is done; the popup then stops ticking, hides the
			// hourglass and reads its entry points before it is initialized and shown.
			if (StaticHost0.ca_lanredex_flight_Popup_IsLoaded_SB(this)) {
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this);
				StaticHost0.ca_lanredex_flight_Hourglass_SetVisible_SB(false, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mHourglass);
				GetEntryPoints();
				StaticHost0.ca_lanredex_flight_Popup_Initialize_SB(this);
				StaticHost0.ca_lanredex_flight_Popup_Show_SB(this);
			}
			break;

		case 3:
			// Opening counts as done on the first tick where the popup timer is past 267.
			if (mPopupTS.mTotalTime > 267) {
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this);
				Shown();
			}
			break;

		case 5:
			// Closing is done once the timer falls below 0; the popup then becomes state 6 and its
			// viewport is hidden.
			if (mPopupTS.mTotalTime < 0) {
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this);
				if (mState == 1) {
					StaticHost0.ca_lanredex_flight_Hourglass_SetVisible_SB(false, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mHourglass);
					Unload();
				} else
				if (mState != 0) {
					mState = 6;
					StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mPopupViewport);
				}
				// The command and the parent are copied into locals before the manager releases
				// the popup, so OnPopupHidden gets the values held at close whatever the release
				// does to the fields.
				int commandOnHide = mCommandOnHide;
				BaseScene saveParentScene = mParentScene;
				StaticHost0.ca_lanredex_flight_PopupManager_ReleaseCurrentPopup_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager);
				saveParentScene.OnPopupHidden(commandOnHide);
			}
			break;
		}
	}

	/**
	 * Needs both meta packages: the common one from Load and a content package that a subclass
	 * sets, as PromptPopup.Load does. Entry 12 of the common package is the timer that OnTime
	 * reads.
	 */
	public void GetEntryPoints() {
		Package commonPackage = mCommonMetaPackage.mPackage;
		Package contentPackage = mContentMetaPackage.mPackage;
		mPopupViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(commonPackage, 0);
		mBgShape = StaticHost0.ca_lanredex_flight_EntryPoint_GetShape(commonPackage, 1);
		mTrimHeadSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(commonPackage, 3);
		mContentViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(contentPackage, 0);
		mPopupTS = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(commonPackage, 12);
	}

	/**
	 * Each softkey that is present gets its command, and its enabled flag sets both its enabled
	 * state and its visibility, so a disabled softkey is also hidden.
	 */
	public void Shown() {
		mState = 4;
		Softkey selectSoftkey = mSelectSoftKey;
		int selectSKCommand = mSelectSKCmd;
		boolean enabled = mSelectSKEnabled;
		if (selectSoftkey != null) {
			StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(selectSKCommand, selectSoftkey);
			StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(enabled, selectSoftkey.mSoftkey);
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(enabled, selectSoftkey.mSoftkey);
		}
		Softkey clearSoftkey = mClearSoftKey;
		int clearSKCommand = mClearSKCmd;
		boolean skcEnabled = mClearSKEnabled;
		if (clearSoftkey != null) {
			StaticHost0.ca_lanredex_flight_Softkey_SetCommand_SB(clearSKCommand, clearSoftkey);
			StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(skcEnabled, clearSoftkey.mSoftkey);
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(skcEnabled, clearSoftkey.mSoftkey);
		}
		TakeFocus();
		StaticHost0.ca_lanredex_flight_FlPenManager_Get().mActived = true;
	}

	public short[][] mBgShapeColors = new short[2][];
	/**
	 * 0 unloaded, 1 loading, 3 opening, 4 open, 5 closing, 6 closed, as OnTime and Shown use them.
	 */
	public byte mState;
	public int mType;
	public int mCommandOnHide;
	public int mSelectSKCmd;
	public int mClearSKCmd;
	public boolean mSelectSKEnabled;
	public boolean mClearSKEnabled;
	public MetaPackage mCommonMetaPackage;
	public MetaPackage mContentMetaPackage;
	public Viewport mPopupViewport;
	public Viewport mContentViewport;
	public Viewport mFrameViewport;
	public Shape mBgShape;
	public TimerSequence mPopupTS;
	public Softkey mSelectSoftKey;
	public Softkey mClearSoftKey;
	public Sprite mTrimHeadSprite;
	public Sprite mLeftPatternSprite;
	public Sprite mRightPatternSprite;
}
