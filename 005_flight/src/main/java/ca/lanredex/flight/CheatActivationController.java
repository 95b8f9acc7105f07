package ca.lanredex.flight;

public final class CheatActivationController extends BaseController
{
public boolean  mCheatingEnabled;

//! When a sequence is activated, this is a reference to the sequence
public int[] mActivationKeySequence = null; 
public int mKeySequenceLength;
//! Number of keys entered so far
public int mInputCount;
//! Cheat activation can take several key presses to be activated
public int[] mInputKeys = null;
//! Indicates if we are in cheat activation mode
public boolean mCheatInputActivated;

//! Value of the old mapping we use to restore when canceling the cheat activation
public int mOldKeyMapping;

//! Time elapsed since the last cheat key was entered
public int mInputCheatDeactivationTimerMs;

public CheatActivationController()
{
  mCheatingEnabled = true;
  mTimeControlled = new Controllable();
  mTimeControlled.mController = this;
  // 15 slots bound the combined code and parameter length.
  mInputKeys = new int[15];
}

  //! \brief The object that will receive OnTime messages
  public Controllable mTimeControlled;


//-------------------------------------------------------------------------------
//  CheatActivationController::OnTime
//-------------------------------------------------------------------------------  
 public final void OnTime(int ticks, int fraction)
{
  // fraction is added as milliseconds. Cheat input ends after 3000 ms with no key, and BaseScene
  // resets the timer on each key.
  mInputCheatDeactivationTimerMs += fraction;
  if (mInputCheatDeactivationTimerMs >= 3000)
  {
    StaticHost0.ca_lanredex_flight_CheatActivationController_DeactivateInput_SB(this);
  }
}

}
