/*
 * Runs the startup sequence as a stack of state codes, popped one at a time: 2 loads the
 * hourglass, 4 polls the file manager, 5 applies the language, 6 loads MoreGames15, 7 executes
 * command -74, and 8 ends the sequence. OnTime is polled until it returns true. mLoading makes
 * each Load call happen once per state and is cleared on every pop.
 */
package ca.lanredex.flight;

public final class BootAppProcess {
    public int mStateStackTopIdx = -1;
    public int[] mStateStack;
    public boolean mLoading;

    /**
     * Pushed in reverse so that 2 is on top; 6 of the 9 slots are used.
     */
    public BootAppProcess() {
        this.mStateStack = null;
        this.mStateStack = new int[9];
        PushState(8);
        PushState(7);
        PushState(6);
        PushState(5);
        PushState(4);
        PushState(2);
    }

    public final boolean OnTime() {
        GameApp gameApp = GameApp.Get();
        int state = GetState();
        // Only one of states 2 and 4 runs per call, but 5, 6 and 7 are separate checks. One call
        // can therefore pass through several states, e.g. a finished file load also applies the
        // language and starts the MoreGames15 load.
        if (state == 2) {
            Hourglass hourglass = gameApp.GetHourglass();
            if (!this.mLoading) {
                hourglass.Load();
                this.mLoading = true;
            }
            if (hourglass.IsLoaded()) {
                hourglass.SetVisible(true);
                state = PopStateAndResetLoadingFlag();
            }
        } else if (state == 4) {
            int res = gameApp.GetFileManager().OnLoad();
            // Results 2 and 3 move on; 0, 1 and anything else retry on the next call.
            switch (res) {
                case 2:
                case 3:
                    state = PopStateAndResetLoadingFlag();
                    break;
                case 0:
                case 1:
                default:
                    break;
            }
        }
        if (state == 5) {
            short lang = gameApp.GetLanguageManager().QueryLanguage();
            // Language values 1 and 2 leave the setting unchanged.
            if (!(lang == 2 || lang == 1)) {
                if (lang != Settings.GetApplicationLanguage()) {
                    Settings.SetApplicationLanguage(lang);
                }
            }
            state = PopStateAndResetLoadingFlag();
        }
        if (state == 6) {
            MoreGames15 moreGames = gameApp.GetMoreGames();
            if (!this.mLoading) {
                moreGames.Load();
                this.mLoading = true;
            }
            if (moreGames.IsLoaded()) {
                moreGames.Initialize();
                state = PopStateAndResetLoadingFlag();
            }
        }
        if (state == 7) {
            gameApp.GetCommandHandler().Execute(-74);
            state = PopStateAndResetLoadingFlag();
        }
        // State 8 is never popped, so the top index never goes below 0.
        if (state == 8) {
            return true;
        }
        return false;
    }

    private int GetState() {
        return this.mStateStack[this.mStateStackTopIdx];
    }

    private void PushState(int state) {
        int[] iArr = this.mStateStack;
        int i = this.mStateStackTopIdx + 1;
        this.mStateStackTopIdx = i;
        iArr[i] = state;
    }

    private int PopStateAndResetLoadingFlag() {
        this.mLoading = false;
        this.mStateStackTopIdx--;
        return GetState();
    }
}
