/*
 * A selector menu for choosing the application language. Each item carries a command in -127..-85,
 * and GetLanguageFromCommand maps that command to a language code. A focus message (-128 with
 * argument 1) updates the softkey captions for the focused item. Confirming an item stores its
 * language in Settings and then forwards command -75 to the base menu. Initialize looks up the
 * current language among the selector items, so the items must already exist when it runs.
 */
package ca.lanredex.flight;

public final class LanguageMenu extends SelectorMenu {
    public LanguageMenu(int i, int i2) {
        super(i, i2);
    }

    public final boolean OnMsg(Component component, int id, int argument) {
        boolean messageProcessed = super.OnMsg(component, id, argument);
        // Only focus messages that the base class did not already handle change the softkey
        // captions.
        if (!messageProcessed && id == -128 && (component instanceof Selection) && argument == 1) {
            SetSoftkeyCaptions(GetLanguageFromCommand(((Selection) component).mCommand));
            messageProcessed = true;
        }
        return messageProcessed;
    }

    public final void Initialize() {
        super.Initialize();
        short curLanguage = Settings.GetApplicationLanguage();
        mFocusedSelectionIndex = GetLanguageSelectionIndex(curLanguage);
        VerticalSelector.Initialize(mSelector, 0, mFocusedSelectionIndex);
        SetSoftkeyCaptions(curLanguage);
        if (mId == 19) {
            mClearSoftKey.SetCommand(-60);
        } else {
            mClearSoftKey.SetCommand(-59);
        }
    }

    public final boolean OnCommand(int command) {
        boolean processed = super.OnCommand(command);
        // Command -2 is replaced by the focused item's command, so it is handled as if that item
        // had been chosen.
        if (command == -2) {
            command = mSelector.GetSelectionAt(mSelector.mCurrentSelectionIndex).mCommand;
        }
        // The range check runs after the -2 substitution. The base handler is then called again
        // with -75, and its result is what this method returns.
        if (!processed && command <= -85 && command >= -127) {
            GameApp.Get().TakeFocus();
            int language = GetLanguageFromCommand(command);
            Settings.SetApplicationLanguage((short) language);
            Settings.SetUserSelectedLanguage((short) language);
            processed = super.OnCommand(-75);
        }
        return processed;
    }

    /**
     * Commands not listed map to 1, which is not one of LanguageManager's six codes.
     */
    private static int GetLanguageFromCommand(int command) {
        switch (command) {
            case -118:
                return 12;
            case -112:
                return 29;
            case -104:
                return 19;
            case -98:
                return 9;
            case -97:
                return 14;
            case -95:
                return 11;
            default:
                return 1;
        }
    }

    /**
     * Returns 0 when no item matches, so an unknown language focuses the first item. It scans only
     * as many items as GetLanguageCount reports.
     */
    private int GetLanguageSelectionIndex(int language) {
        int selectionCount = LanguageManager.GetLanguageCount();
        for (int i = 0; i < selectionCount; i++) {
            if (language == GetLanguageFromCommand(mSelector.GetSelectionAt(i).mCommand)) {
                return i;
            }
        }
        return 0;
    }

    private void SetSoftkeyCaptions(int language) {
        // Each selection index owns three consecutive package entries starting at 5. Example:
        // index 2 gives entry 11 for the select caption, and 12 for the clear caption, or 13 when
        // mId is 6.
        int languageSelectionLinkIndex = 5 + (GetLanguageSelectionIndex(language) * 3);
        FlString selectCaptionString = FlString.Cast$50263e8f(mPackage.GetEntryPoint(languageSelectionLinkIndex));
        mSelectSoftKey.SetCaption(selectCaptionString);
        int linkEntry = languageSelectionLinkIndex + 1;
        if (mId == 6) {
            linkEntry = languageSelectionLinkIndex + 2;
        }
        FlString clearCaptionString = FlString.Cast$50263e8f(mPackage.GetEntryPoint(linkEntry));
        mClearSoftKey.SetCaption(clearCaptionString);
    }
}
