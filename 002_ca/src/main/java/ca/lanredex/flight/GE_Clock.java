/*
 * Shows the scenario's current time as a clock caption. When Update sees the time drop, it
 * animates the change through OnTime ticks from global time. Phase 1 plays the animation time
 * system forward with the old value and 59 seconds. Phase 2 counts the shown value down on the big
 * text, one step per countdown period. Phase 3 plays the animation backwards and then restores the
 * static sprite (phase 0). mPreviousTime holds the value shown while animating. GetEntryPoints
 * must run before Init, Hide or Update, since they use the widgets it fetches.
 */
package ca.lanredex.flight;

final public class GE_Clock extends GE_GameEntity
{
	public Sprite mSpriteClock;
	public Text mTextSmallClock;
	public Text mTextBigClock;
	public Viewport mClockAnimationViewport;
	public TimeSystem mClockAnimationTimeSystem;
	public int mPreviousTime;
	public int mCurrentTime;
	public int mCurrentAnimation;
	public int mTimeAnimation;

	public GE_Clock(BaseScene pOwner)
	{
		super(pOwner);
		// -1 means no reading yet, so the first Update never animates.
		mPreviousTime = -1;
		mCurrentTime = -1;
		mCurrentAnimation = 0;
	}

	public final void Init(Viewport pViewport)
	{
		mClockAnimationViewport.SetViewport(pViewport);
		mClockAnimationViewport.SetVisible(false);
		super.Init(pViewport);
		Update();
	}

	public final void Load()
	{
		super.Load();
		mPackage = GameLibrary.GetPackage(196614);
	}

	public final void BringToFront()
	{
		mClockAnimationViewport.BringToFront();
		mComponentViewport.BringToFront();
	}

	public final void Unload()
	{
		mSpriteClock = null;
		mTextSmallClock = null;
		mTextBigClock = null;
		if (mClockAnimationViewport != null)
		{
			mClockAnimationViewport.SetViewport(null);
			mClockAnimationViewport = null;
		}
		Utilities.StopTimeSystem(mClockAnimationTimeSystem);
		mClockAnimationTimeSystem = null;
		UnRegisterInGlobalTime();
		super.Unload();
		GameLibrary.ReleasePackage(mPackage);
	}

	public final void GetEntryPoints()
	{
		super.GetEntryPoints();
		mComponentViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
		mSpriteClock = Sprite.Cast(mPackage.mPackage.GetEntryPoint(1));
		mTextSmallClock = Text.Cast$21bacd23(mPackage.mPackage.GetEntryPoint(2));
		mTextBigClock = Text.Cast$21bacd23(mPackage.mPackage.GetEntryPoint(3));
		mClockAnimationTimeSystem = TimeSystem.Cast$3b277f7b(mPackage.mPackage.GetEntryPoint(4));
		mClockAnimationViewport = Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(5));
	}
	public final boolean IsLoaded()
	{
		return mPackage.IsLoaded();
	}
	public final boolean IsAnimsEnded()
	{
		if (mCurrentAnimation == 0)
		{
			return true;
		}
		return false;
	}
	public final void Hide()
	{
		mClockAnimationViewport.SetVisible(false);
		mTextBigClock.SetVisible(false);
		mSpriteClock.SetVisible(false);
		mTextSmallClock.SetVisible(false);
	}
	public final void ShowStatic()
	{
		mSpriteClock.SetVisible(true);
		mTextSmallClock.SetVisible(true);
	}

	/**
	 * Formats "minutes:seconds" and pads seconds below 10 with a zero; for example, time 3 and
	 * timeSec 5 give "3:05".
	 */
	private void SetCaptionTime(Text pClockText, int time, int timeSec)
	{
		FlString caption = new FlString(time);
		caption.AddAssign(StringUtils.CreateStringPtr(":"));
		if (timeSec < 10)
		{
			caption.AddAssign(new FlString(0));
		}
		caption.AddAssign(new FlString(timeSec));
		Utilities.SetCaption(pClockText, caption);
	}

	public final void Update()
	{
		Text pClockText = null;
		int timeSec = 0;
		mPreviousTime = mCurrentTime;
		mCurrentTime = GameApp.Get().GetScenarioContext().GetCurrentTime();
		if (mPreviousTime != -1 && mPreviousTime > mCurrentTime)
		{
			// Time went down: play the countdown animation, OnTime updates the caption
			mPreviousTime--;
			mClockAnimationViewport.SetVisible(true);
			mSpriteClock.SetVisible(false);
			mCurrentAnimation = 1;
			Utilities.StartTimeSystem(mClockAnimationTimeSystem);
			mTimeAnimation = 0;
			RegisterInGlobalTime();
			return;
		}
		else
		{
			mTextBigClock.SetVisible(false);
			timeSec = 0;
			pClockText = mTextSmallClock;
		}
		// The static path always shows zero seconds, for example "3:00".
		SetCaptionTime(pClockText, mCurrentTime, timeSec);
	}

	/**
	 * Only diff, the time elapsed since the previous tick, drives the animation.
	 */
	public final void OnTime(int time, int diff)
	{
		Text pWidget = null;
		int timeSec = 0;
		if (mCurrentAnimation == 1)
		{
			pWidget = mTextSmallClock;
			mTextBigClock.SetVisible(false);
			// Phase 1 ends once the forward animation reaches its end time.
			if (mClockAnimationTimeSystem.mTotalTime >= Constants.clockUpdateEndTimeFct())
			{
				Utilities.StopTimeSystem(mClockAnimationTimeSystem);
				mCurrentAnimation = 2;
			}
			timeSec = 59;
		}
		else if (mCurrentAnimation == 2)
		{
			pWidget = mTextBigClock;
			mTextSmallClock.SetVisible(false);
			mTextBigClock.SetVisible(true);
			mTimeAnimation += diff;
			if (mTimeAnimation >= Constants.clockTextTimeCountdownFct())
			{
				// Several steps can pass in one long tick. With a period P and 2.5P accumulated,
				// two steps are taken and 0.5P carries over.
				int elapsedSteps = mTimeAnimation / Constants.clockTextTimeCountdownFct();
				mTimeAnimation %= Constants.clockTextTimeCountdownFct();
				mPreviousTime -= elapsedSteps;
				// This clamp stops an overshoot from showing a value below the current time. Phase
				// 3 then replays the animation in reverse from its end time.
				if (mPreviousTime <= mCurrentTime)
				{
					mPreviousTime = mCurrentTime;
					mCurrentAnimation = 3;
					Utilities.StartTimeSystemInverse(mClockAnimationTimeSystem, Constants.clockUpdateEndTimeFct());
				}
			}
			// Seconds sweep from 59 toward 0 within each period. Halfway through, (P - P/2) * 59 /
			// P gives 29 after integer division.
			timeSec = (((Constants.clockTextTimeCountdownFct() - mTimeAnimation) * 59) / Constants.clockTextTimeCountdownFct());
		}
		else if (mCurrentAnimation == 3)
		{
			pWidget = mTextSmallClock;
			mTextSmallClock.SetVisible(true);
			mTextBigClock.SetVisible(false);
			// The reverse play finishes when the total time drops below zero, and the entity then
			// stops receiving ticks.
			if (mClockAnimationTimeSystem.mTotalTime < 0)
			{
				Utilities.StopTimeSystem(mClockAnimationTimeSystem);
				mCurrentAnimation = 0;
				UnRegisterInGlobalTime();
				mClockAnimationViewport.SetVisible(false);
				mSpriteClock.SetVisible(true);
			}
		}
		// In phase 3 timeSec stays 0 and mPreviousTime equals the current time, so the caption
		// settles on "t:00".
		SetCaptionTime(pWidget, mPreviousTime, timeSec);
	}
}
