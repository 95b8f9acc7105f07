/*
 * Splash screen that runs an animation time system from its package. Once that system's total time
 * passes 6000, it stops the animation, unregisters from global time and issues command -75. Unload
 * also stops the animation before the base class unloads.
 */
package ca.lanredex.flight;

public final class EASplash extends Splash
{
    public EASplash( final int textId, final int soundId, final int timerTime )
    {
        super(textId, soundId, timerTime);
    }

    public final void Initialize()
    {
        super.Initialize();
        Utilities.StartTimeSystem(mTimeSystemAnimation);
    }

    private void StopAnimationAndGo()
    {
        Utilities.StopTimeSystem(mTimeSystemAnimation);
        UnRegisterInGlobalTime();
        OnCommand(-75);
    }

    public final void Unload()
    {
        Utilities.StopTimeSystem(mTimeSystemAnimation);
        super.Unload();
    }

    public final void OnTime( final int in_localTimeElapsed, final int in_localTotalTimeElapsed )
    {
        if (mTimeSystemAnimation.mTotalTime > 6000)
        {
            StopAnimationAndGo();
        }
    }

    public final void GetEntryPoints()
    {
        super.GetEntryPoints();
        // Entry point 3 supplies the time system that Initialize, OnTime and Unload dereference,
        // so this must run before them.
        mTimeSystemAnimation = TimeSystem.Cast$3b277f7b(mPackage.GetEntryPoint(3));
    }

    public TimeSystem mTimeSystemAnimation;
}
