/*
 * Wraps a Selection widget used as a softkey. The command code stored on the widget decides
 * whether the key is enabled and visible, and the caption lives in the Text widget at child 0.
 */
package ca.lanredex.flight;

public final class Softkey
{
    public Selection mSoftkey;


    public final void Uninitialize()
    {
        mSoftkey = null;
    }

    public final void SetEnabled(boolean aIsEnabled)
    {
        mSoftkey.SetEnabledState(aIsEnabled);
        mSoftkey.SetVisible(aIsEnabled);
    }

    public final void SetCommand(int aCommand)
    {
        // A command of 0 disables and hides the key. The value is narrowed to a byte before it is
        // stored, so 300 is kept as 44 and 200 as -56.
        SetEnabled(aCommand != 0);
        mSoftkey.mCommand = (short)(byte)aCommand;
    }

    public final void SetPushed(boolean aIsPushed)
    {
        // Unlike the other setters, this one tolerates a null widget and ignores pushes on a
        // disabled key.
        if ( (mSoftkey != null) && (mSoftkey.mEnabled))
        {
            mSoftkey.SetPushedState(aIsPushed);
        }
    }

    public final short GetCommand()
    {
        return mSoftkey.mCommand;
    }

    private Text GetSoftkeyTextField()
    {
        return (Text)mSoftkey.GetChild(0);
    }

    public final void SetCaption(FlString aString)
    {
        GetSoftkeyTextField().SetCaption(aString);
    }
}
