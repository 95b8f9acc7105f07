/*
 * Scroller menu that shows a title and scrolling body text, both read from this scene's package at
 * entry points given to the constructor, with two configurable softkeys.
 */
package ca.lanredex.flight;

public class MessageMenu extends ScrollerMenu {

	public int mSelectId;
	public int mClearId;
	public int mTitleStrEntryPoint;
	public int mContentStrEntryPoint;
	public int mSelectSoftkeyCmd;
	public int mClearSoftkeyCmd;

	public MessageMenu(int sceneID, int timersCount, int titleStrEntryPoint, int contentStrEntryPoint, int selectSoftkeyCmd, int selectId, int clearSoftkeyCmd, int clearId) {
		super(sceneID, timersCount);
		mTitleStrEntryPoint = titleStrEntryPoint;
		mContentStrEntryPoint = contentStrEntryPoint;
		mSelectSoftkeyCmd = selectSoftkeyCmd;
		mClearSoftkeyCmd = clearSoftkeyCmd;
		mSelectId = selectId;
		mClearId = clearId;
		// Scenes 4 and 21 show no title animation.
		mUseTitleAnimation = ((sceneID != 4) && (sceneID != 21));
	}

	public final void Initialize() {
		super.Initialize();
		Package aPackage = mPackage;
		// Text entry 5 receives the title string from entry point mTitleStrEntryPoint.
		Text.Cast$21bacd23(aPackage.GetEntryPoint(5)).SetCaption(FlString.Cast$50263e8f(aPackage.GetEntryPoint(mTitleStrEntryPoint)));
		VerticalTextScroller.Initialize(mScroller, FlString.Cast$50263e8f(aPackage.GetEntryPoint(mContentStrEntryPoint)));
		// The softkeys are set after the text is in place, with the select and clear ids and
		// commands from the constructor.
		UpdateSoftkeys(mSelectId, mSelectSoftkeyCmd, mClearId, mClearSoftkeyCmd);
	}

}
