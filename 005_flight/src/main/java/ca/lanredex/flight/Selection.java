/*
 * A selectable, pushable menu entry whose forward-focus target, enabled flag, hot key, command and
 * repeat flag are read from a package, and whose selected and pushed flags change at run time.
 * OnDefaultMsg maps push, select and release messages onto the state setters, and releasing a
 * pushed entry sends message -125 with param 3 to itself. While it is timed, OnTime sends -125
 * with param 2.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.StaticHost0.*;

public final class Selection extends Viewport
{
  public final void OnTime(int frameworkID, int frameTime)
  {
    // The counter resets to zero rather than subtracting 150, so any overshoot is dropped: frames
    // of 100 fire on the second call. A total of exactly 150 does not fire.
    mTimeSinceLastRepeat += frameTime;

    // send a repeat message every 150 ms
    if (mTimeSinceLastRepeat > 150)
    {
      ca_lanredex_flight_Component_SendMsg_SB(this,
                                            -125,
                                            2,
                                            this);

      mTimeSinceLastRepeat = 0;
    }
  }

  public final void OnSerialize(Package pkg)
  {
    // call parent
    super.OnSerialize(pkg);

    // The read order (pointer, enabled byte, hot-key byte, encoded short command, repeat byte)
    // must match the packaged data.
    mForwardFocus = (Component)ca_lanredex_flight_Package_ReadObjectPointer_SB((byte)67,
        true,
        false,
        pkg);
    mEnabled = (ca_lanredex_flight_LibraryStream_ReadByte_SB(pkg.mStream) != 0);
    mHotKey = (byte)ca_lanredex_flight_LibraryStream_ReadByte_SB(pkg.mStream);
    mCommand = (short)ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(pkg);
    mSendRepeatOnPush = (ca_lanredex_flight_LibraryStream_ReadByte_SB(pkg.mStream) != 0);
  }

  /**
   * A disabled selection keeps focus itself even when a forward target exists.
   */
  public final Component ForwardFocus()
  {
    if (mEnabled && (mForwardFocus != null))
    {
      return mForwardFocus;
    }

    // just return this selection
    return this;
  }

  public Selection()
  {
    mPassThrough = false; /* selections never pass through */

    // -1 is the hot key until OnSerialize reads one.
    mHotKey = -1;
  }

  public final boolean OnDefaultMsg(Component pFrom,
                                    int message,
                                    int param)
  {
    // With param 5, message -121 turns the pushed state off, and -120 and -119 turn it on.
    if ((message >= -121)
        && (message <= -119)
        && (param == 5))
    {
      // turn this selection on or off
      boolean on = (message != -121);
      ca_lanredex_flight_Selection_SetPushedState_SB(on,
          this);
      return true;
    }

    switch (message)
    {
      case -118:

        // Unpushes only an enabled, selected entry, but the message is consumed either way.
        if (mEnabled && mSelected)
        {
          ca_lanredex_flight_Selection_SetPushedState_SB(false,
              this);
        }

        return true; // terminate msg

      case -117:
      case -116:
        // Selects and then pushes an enabled entry; a disabled one still consumes the message.
        if (mEnabled)
        {
          ca_lanredex_flight_Selection_SetSelectedState_SB(true,
              true,
              true,
              this);
          ca_lanredex_flight_Selection_SetPushedState_SB(true,
              this);
        }

        return true; // terminate msg

      case -115:
      case -114:

        // A release only acts on a pushed entry. It clears the flag through SetPushed and then
        // notifies with -125 and param 3.
        if (mPushed)
        {
          ca_lanredex_flight_Selection_SetPushed_SB(false,
                                                  this);
          ca_lanredex_flight_Component_SendMsg_SB(this,
                                                -125,
                                                3,
                                                this);
        }

        return true; // terminate msg
    }

    // call parent
    return super.OnDefaultMsg(pFrom,
                              message,
                              param);
  }

  // Serialized data
  public Component mForwardFocus;
  public byte mHotKey;
  public short mCommand;
  public boolean mEnabled;
  public boolean mSendRepeatOnPush;

  // Run-time data
  public boolean mSelected;
  public boolean mPushed;
  public int mTimeSinceLastRepeat;
}
