/*
 * State for an overdrive meter: viewport and sprite, glow animation, activation flag, duration,
 * value and two delta-error counters that start at zero.
 */
package ca.lanredex.flight;

public final class OverdriveMeter {
	public Viewport mViewport;
	public Sprite mOverdriveMeterSprite;	
	public KeyFrameSequence[] mGlowAnimationKFS = null;
	public TimeSystem mGlowAnimationTS;
	public boolean mActivated;
	public int mOverdriveDuration;
	public GameplayEventSender mGameplayEventSender;
    public int mDeltaError = 0;
    public int mAmountToDecreaseDeltaError = 0;
	public int mValue;
}
