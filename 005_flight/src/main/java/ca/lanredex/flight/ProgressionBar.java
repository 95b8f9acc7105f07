/*
 * Tracks the timing of a progression bar animation while registered for ticks. The end is measured
 * on the fluid time system when mAnimatePreviousToCurrent is set and on the bar one otherwise. One
 * second past mTotalAnimDuration, the bar stops ticking, sets mAnimDone and tells the parent
 * scene. While mSwooshTextIn is set, the text animation reaching 500 swaps the caption once to the
 * level name and slides it in.
 */
package ca.lanredex.flight;

public final class ProgressionBar extends TimeControlled
{
	public ProgressionBar(BaseScene parentScene)
	{
		mSwooshTextIn = false;
		mProgressionFluidSize = new int[4][2];
		mParentScene = parentScene;
	}

	public final void OnTime(int wallClockTimeMs, int appTimeDeltaMs)
	{
		int totalTime = !mAnimatePreviousToCurrent ? mProgressionBarAnimation.mTotalTime : mProgressionBarFluidAnim.mTotalTime;
		// With mTotalAnimDuration 2000, the end comes on the first tick where the chosen timer
		// reads 3000 or more.
		if(totalTime >= 1000 + mTotalAnimDuration)
		{
			StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this);
			mAnimDone = true;
			mParentScene.OnProgressionBarAnimOver();
		}
		if(mSwooshTextIn && mProgressionBarTextAnimation.mTotalTime >= 500)
		{
			// Cleared first, so this block runs only once each time the flag is set.
			mSwooshTextIn = false;
			Component textParent = mProgressionBarText.m_pViewport;
			RBFacade facade = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
			int levelIndex = StaticHost0.ca_lanredex_flight_BWTContext_GetProgressionLevelIndex_SB(StaticHost0.ca_lanredex_flight_BWTContext_GetFansAchieved_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade.mContext), facade.mContext);
			// The name's string entry is 130 plus the level's mIndex, so a level with mIndex 2
			// reads entry 132; the level is looked up from the fans achieved.
			int levelEP = 130 + StaticHost0.ca_lanredex_flight_RBFacade_GetProgressionLevel_SB(levelIndex, ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).mIndex;
			FlString levelName = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), levelEP));
			StaticHost0.ca_lanredex_flight_FlString_ToUpper_SB(levelName);
			StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(levelName, true, mProgressionBarText);
			FlFont font = mProgressionBarText.mFont;
			// The text is sized to the width of its upper-cased caption and centred in its parent
			// before its top and left are read for the keyframes.
			StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mProgressionBarText), font), mProgressionBarText.mRect_height, mProgressionBarText);
			StaticHost0.ca_lanredex_flight_Component_SetCenter_SB((short)(textParent.mRect_width / 2), (short)(textParent.mRect_height / 2), mProgressionBarText);
			int destPoints2[][] = new int[2][2];
			// Keyframe 0 at 0 ms puts the text at the parent's right edge and keyframe 1 at 500 ms
			// at its centred left, both at the same top; in a parent 200 wide it slides in from x
			// 200.
			destPoints2[0][0] = textParent.mRect_width;
			short statePosY = mProgressionBarText.mRect_top;
			destPoints2[0][1] = statePosY;
			destPoints2[1][0] = mProgressionBarText.mRect_left;
			destPoints2[1][1] = statePosY;
			StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(0, 0, destPoints2[0], mProgressionBarTextPositionKFS);
			StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(1, 500, destPoints2[1], mProgressionBarTextPositionKFS);
			if(mProgressionBarTextAnimation != null)
				StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(mProgressionBarTextAnimation, 0);
		}
	}

	public BaseScene mParentScene;
	public KeyFrameSequence mProgressionBarTextPositionKFS;
	public TimeSystem mProgressionBarFluidAnim;
	public TimeSystem mProgressionBarAnimation;
	public TimeSystem mProgressionBarTextAnimation;
	public int mTotalAnimDuration;
	public boolean mAnimatePreviousToCurrent;
	public boolean mIsClosingAnim;
	public boolean mAnimDone;
	public boolean mRestartFill;
	public Sprite mFanIconSprite;
	public KeyFrameSequence mProgressionFluidKFS;
	public int mProgressionFluidSize[][];
	public Sprite mFluidSprite;
	public Text mProgressionBarText;
	public TextTickerView mProgressionBarTextTicker;
	public boolean mSwooshTextIn;
}
