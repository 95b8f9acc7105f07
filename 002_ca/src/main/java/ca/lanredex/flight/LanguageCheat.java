package ca.lanredex.flight;

public final class LanguageCheat extends Cheat {
	public LanguageCheat()
    {

    }

	public final void  Deactivate()
    {
    }

	public final void  Activate(int code_)
    {
        // code_ is a language index. A code at or above the language count does nothing.
        GameApp app_ = GameApp.Get();

        // See if we have that much languages
        if(code_ < LanguageManager.GetLanguageCount())
        {
            // Tell the game that the language changed
            Settings.SetApplicationLanguage(app_.GetLanguageManager().GetLanguageFromIndex(code_));
            // Notify the command handler
            app_.GetCommandHandler().Execute(-72);
        }
    }
}
