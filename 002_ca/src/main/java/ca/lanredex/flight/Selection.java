/*
 * A pushable, selectable viewport element. Pen messages reaching OnDefaultMsg call OnPenDown,
 * OnPenDragOut and OnPenUp, which change the selected and pushed flags through SetSelectedState
 * and SetPushedState. Each change is reported by a message the element sends to itself: -127 for
 * selection, -125 for push taps, -124 for a selection reason and -126 for enabling. When
 * mSendRepeatOnPush is set, a push registers the element in global time so that OnTime resends the
 * push message until release.
 */
package ca.lanredex.flight;

public final class Selection extends Viewport
{
    public static /*Selection*/ Selection Cast (Object /*Selection*/ _this) {
        return (Selection) _this;
    }

/**
 * Read by OnSerialize; SelectorMenu uses it in place of command -2.
 */
public short mCommand;

/**
 * Compared with the character in Selector.IsAppropriateHotkey; stays -1 until deserialized.
 */
public byte mHotKey = -1;

public boolean mEnabled;

public boolean mPushed;

public boolean mSendRepeatOnPush;
/**
 * Grows by inDeltaT in OnTime and returns to 0 after each repeat.
 */
public int mTimeSinceLastRepeat;

public Selection()
{
    mPassThrough = false;
}

/**
 * Sets the flag without the enabled check or any message, so callers send -125 themselves.
 * Starting at -350 with repeats above 150 means the first repeat needs more than 500 accumulated
 * time, and each later one needs more than 150.
 */
private void SetPushed(boolean /*Bool*/ inPushed)
{
    mPushed = inPushed;
    if (mSendRepeatOnPush)
    {
        if (mPushed)
        {
            // negative start delays the first repeat
            mTimeSinceLastRepeat = 0 - 5 * 70;
            this.RegisterInGlobalTime();
        }
        else
        {
            this.UnRegisterInGlobalTime();
        }
    }
}

public boolean mSelected;

public Component mForwardFocus;

private void OnPenUp()
{
    // A release ends the push only for an element that is both enabled and selected.
    if (!(mEnabled && mSelected)) return;
    SetPushedState(false);
}

private void CancelPush()
{
    if (!mPushed) return;

    SetPushed(false);

    final /*Int*/ int numTaps = 3;
    // A cancelled push reports tap count 3, while a normal release through SetPushedState reports
    // 0.
    this.SendMsg(this, -125, numTaps);
}

public final
    Component ForwardFocus()
    {
        /*Component*/ Object /*Selection*/ result;
        // Focus passes to mForwardFocus only when the element is enabled and that target is set.
        if (!(mEnabled) || (mForwardFocus == null)) result = this;
        else result = mForwardFocus;
        return (Component) result;
    }

public final
    boolean OnDefaultMsg(Component inSender, int /*Int*/ inMsg, int /*Int*/ inParam)
    {
        {
            switch (inMsg)
            {
                case -121:
                case -120:
                case -119:
                {
                    // With parameter 5, -121 releases and -120 or -119 pushes; with any other
                    // parameter these messages fall through to the base class.
                    if (inParam == 5)
                    {
                        SetPushedState(inMsg != -121);
                        return true;
                    }
                }
            }
        }

            switch (inMsg)
            {
                case -117:
                case -116:
                {
                    this.OnPenDown();
                    return true;
                }

                case -115:
                case -114:
                {
                    this.OnPenDragOut();
                    return true;
                }

                case -118:
                {
                    this.OnPenUp();
                    return true;
                }
            }

        return super.OnDefaultMsg(inSender, inMsg, inParam);
    }

private void OnPenDown()
{
    if (!mEnabled) return;

    SetSelectedState(true, true);
    SetPushedState(true);
}

private void OnPenDragOut()
{
    this.CancelPush();
}

public final
    void OnTime(int /*Int*/ inTimeSysId, int /*Int*/ inDeltaT)
    {
        mTimeSinceLastRepeat += inDeltaT;
        final /*Int*/ int numTaps = 2;
        if (mTimeSinceLastRepeat > 150)
        {
            this.SendMsg(this, -125, numTaps);
            mTimeSinceLastRepeat = 0;
        }
    }

public final void SetEnabledState(boolean /*Bool*/ inNewState)
{
    // Disabling cancels the push and deselects before mEnabled is cleared, because
    // SetSelectedState ignores calls once the element is disabled.
    if (inNewState == mEnabled) return;

    if (! inNewState)
    {
        CancelPush();
        SetSelectedState(false);
    }

    mEnabled = inNewState;

    final /*Int*/ int enabled = mEnabled ? 1 : 0;
    this.SendMsg(this, -126, enabled);
    if (mEnabled) return;
    if (! DescendentOrSelfHasFocus()) return;

    TakeFocus();
}

/**
 * This two-argument form treats the change as a user click.
 */
private void SetSelectedState(boolean /*Bool*/ inNewState, boolean /*Bool*/ inUseReason)
{
    SetSelectedState(inNewState, inUseReason, true);
}

public final void SetSelectedState(boolean /*Bool*/ inNewState, boolean /*Bool*/ inUseReason, boolean /*Bool*/ inUserClick)
{
    if (mEnabled)
    {
        if (inNewState != mSelected)
        {
            mSelected = inNewState;
            final /*Int*/ int selected = mSelected ? 1 : 0;
            this.SendMsg(this, -127, selected);
        }

        // The reason message goes out on every select request that asks for it, even when the
        // element was already selected.
        if (inNewState && inUseReason)
        {
            final /*Int*/ int reason = inUserClick ? 1 : 0;
            this.SendMsg(this, -124, reason);
        }
    }
}

public final
    void SetPushedState(boolean /*Bool*/ inNewState)
    {
        if (!mEnabled) return;
        if (inNewState == mPushed) return;
        SetPushed(inNewState);

        {
            final /*Int*/ int numTaps = inNewState ? 1 : 0;
            this.SendMsg(this, -125, numTaps);
        }
    }

public final
    void SetSelectedState(boolean /*Bool*/ inEnable)
    {
        // This form never sends the reason message.
        SetSelectedState(inEnable, false);
    }


public final
    void OnSerialize(Package inPackage)
    {
        super.OnSerialize(inPackage);
        // The read order must match the stream: forward-focus pointer, enabled flag, hot key,
        // command, repeat flag.
        mForwardFocus = Component.Cast$202d8de5(inPackage.SerializePointer((byte) 67, true, false));
        mEnabled = inPackage.SerializeIntrinsic$138603();
        mHotKey = inPackage.SerializeIntrinsic$132bd3();
        mCommand = inPackage.SerializeIntrinsic$136bb5();
        mSendRepeatOnPush = inPackage.SerializeIntrinsic$138603();
    }
}
