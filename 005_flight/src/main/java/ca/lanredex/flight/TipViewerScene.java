/*
 * Menu scene that shows one tip or trivia string at a time and steps through them with keys.
 * GetEntryPoints fetches the text component, and Initialize gives it fonts and counts trivia
 * strings per band and the tip strings from a preloaded package. It then shows the current string.
 * OnKeyUp moves the index with wraparound and refreshes the text.
 */
package ca.lanredex.flight;

public final class TipViewerScene extends Menu
{
    public Text mTipText;
    public int mCurrentStringId;
    public int mTotalTriviaStrings;
    public int mTotalTipStrings;
    public int mTotalStrings;
    public int mTotalBandCount;

    public TipViewerScene() {
        super(60, 1343529);
    }

    // ! Function must be called after TipViewerScene_GetEntryPoints
    public final void Initialize() {
        super.Initialize();

        // Font slots 0 and 2 come from the same package; slot 1 is left null.
        FlFont[] tempFonts = new FlFont[3];
        tempFonts[0] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(
                        3571821), 10);
        tempFonts[1] = null;
        tempFonts[2] = StaticHost0
                .ca_lanredex_flight_EntryPoint_GetFlFont(
                        StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(
                                3571821), 4);

        StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(tempFonts, (short) 3, mTipText);

        final int extBandInfoLevel = 2;
        Package aTriviaAndHintsPakage = StaticHost0
                .ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143813614);
        final int aTotalBandCountTag = 0;
        mTotalBandCount = (Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(aTotalBandCountTag,
                aTriviaAndHintsPakage);
        // Band data starts at tag 2; each band has a count at its tag, followed by two more tags
        // plus that many strings. Example: counts 3 and 5 are read at tags 2 and 7, giving 8
        // trivia strings.
        int aBandAddressTag = extBandInfoLevel;
        int aTotalBandTriviaStrings = 0;
        for (int i = 0; i < mTotalBandCount; ++i) {
            aTotalBandTriviaStrings = (Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(aBandAddressTag,
                    aTriviaAndHintsPakage);
            ++aBandAddressTag;
            ++aBandAddressTag;
            aBandAddressTag += aTotalBandTriviaStrings;
            mTotalTriviaStrings += aTotalBandTriviaStrings;
        }
        // The tip count is read from tag 127.
        final int aTotalTipStringsTag = 128 - 1;
        mTotalTipStrings = (Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(aTotalTipStringsTag,
                aTriviaAndHintsPakage);

        mTotalStrings = mTotalTriviaStrings + mTotalTipStrings;

        StaticHost0.ca_lanredex_flight_TipViewerScene_UpdateTipText_SB(this);
    }

    public final boolean OnKeyUp(int aId) {
        boolean aHandled = false;

        switch (aId) {
            case 3: // previous tip
            case 4: // next tip
                aHandled = true;
                break;
        }

        if (aHandled) {
            if (aId == 4)
                ++mCurrentStringId;
            else
                --mCurrentStringId;

            // The index wraps at both ends: with 10 strings, 9 plus one becomes 0 and 0 minus one
            // becomes 9.
            if (mCurrentStringId < 0)
                mCurrentStringId = mTotalStrings - 1;
            else if (mCurrentStringId == mTotalStrings)
                mCurrentStringId = 0;

            StaticHost0.ca_lanredex_flight_TipViewerScene_UpdateTipText_SB(this);
        }
        // Keys other than 3 and 4 go to the base menu.
        return (aHandled || super.OnKeyUp(aId));
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();

        mTipText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(
                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1343529),
                3);
    }

    public final boolean OnCommand(int aId) {
        boolean aHandled = false;

        switch (aId) {
            case 175:
                // Re-sends command 175 as -60 through this method, which passes it to the base
                // handler, and reports it handled.
                OnCommand(-60);
                aHandled = true;
                break;

        }

        return (aHandled || super.OnCommand(aId));

    }
}
