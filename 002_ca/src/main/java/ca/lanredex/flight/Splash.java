/*
 * A scene that, given a positive duration, registers for global time updates when initialized. It
 * adds each tick's delta to mTimeElapsed, and once that passes the duration it unregisters and
 * issues command -75. A duration of 0 or less never registers, so the scene leaves only through
 * some other command.
 */
package ca.lanredex.flight;

public class Splash extends BaseScene
{
    public int mSplashDuration;
    public int mTimeElapsed;


    public final boolean OnKeyUp(int aKeyId)
    {
        // Only defers to the base scene's key handling.
        if (super.OnKeyUp(aKeyId))
        {
            return true;
        }
        return false;
    }

    public Splash(int aRegisterToActivateID, int aUnregisterToDeactivateID, int aSplashDuration)
    {
        super(aRegisterToActivateID, aUnregisterToDeactivateID);
        mSplashDuration = aSplashDuration;
        mType = 1;
    }

    public void OnTime(int aTimeId, int aDeltaTime)
    {
        mTimeElapsed += aDeltaTime;
        // The test is strict: with a duration of 2000 and ticks of 500, the command fires at 2500
        // on the fifth tick, not at 2000.
        if (mTimeElapsed > mSplashDuration)
        {
            // Unregistering first means later ticks stop arriving, so the command is issued once.
            UnRegisterInGlobalTime();
            OnCommand(-75);
        }
    }

    public void Initialize()
    {
        super.Initialize();
        if (mSplashDuration > 0)
        {
            RegisterInGlobalTime();
        }
    }
}
