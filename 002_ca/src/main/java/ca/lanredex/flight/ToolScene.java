/*
 * Base for tool screens: Initialize calls PlayMusic(2) and Unload terminates the media player
 * before the parent unloads. On gaining focus the scene shows the scenario's pending notification
 * if there is one (-1 means none), and otherwise lets the subclass place focus through
 * SetComponentFocus, which also runs after a notification is hidden.
 */
package ca.lanredex.flight;

public abstract class ToolScene extends ClueBaseScene
{

    public abstract void SetComponentFocus();
    
    public final boolean CanShowNotification( int /* FlNotification */ theNotifier )
    {
        // Only notifier 2 is refused; every other value, listed or not, is allowed.
        switch( theNotifier )
        {
            case 0:
            case 1:
                return true;
            case 3:
                return true;
            case 2:
                return false;
            case 4:
                return true;
            case 5:
                return true;
        }

        return true;
    }
    
    public void OnHideNotification()
    {
        super.OnHideNotification();
        SetComponentFocus();
    }
    
    public void Initialize()
    {
        super.Initialize();
        GameApp.Get().GetMediaPlayer().PlayMusic(2);
    }
    
    public void ReceiveFocus()
    {
        super.ReceiveFocus();
        
        if (GameApp.Get().GetScenarioContext().GetNotifier() != -1)
            ShowNotification( GameApp.Get().GetScenarioContext().GetNotifier() );
        else
            SetComponentFocus();
    }


    public ToolScene( int theType, int theFlags)
    {
        super( theType, theFlags );
    }    
    
    public void Unload()
    {
        GameApp.Get().GetMediaPlayer().Terminate();
        
        super.Unload();
    }
    
    // Shows a dialog box

    public final void ShowDialogBox(FlString theText, /* DialogBoxType */ int theType)
    {
        mDialogBox.Show(
            theText, 
            ClueUtils.GetDialogBoxTypeFrom(theType),
            6, 
            1);
    }
}
