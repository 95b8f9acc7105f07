/*
 * Builds the results screen for a two-player pass-play session on top of ResultsScreen, adding a
 * second column of player-2 widgets next to the inherited player-1 ones. GetEntryPoints loads the
 * player-2 widgets from mPackage. Initialize wraps the message text in a clipping viewport driven
 * by a TextTickerView, picks the end music and saves the game. UpdateResultLayout rebuilds the
 * vertical scroller rows for each player from the session scores, then shrinks the layout to fit.
 * Unload undoes the ticker wiring and resets both players' stars before the base class unloads.
 */
package ca.lanredex.flight;

public final class PassPlayResultsScreen extends ResultsScreen {
    public Text mCompletionPlayer2Text;
    /**
     * Ticker and its clipping viewport exist only between Initialize and Unload; Unload
     * unregisters the ticker from the application time system and nulls both fields.
     */
    public TextTickerView mMessageTextTicker;
    public Viewport mMessageTextTickerViewport;
    /**
     * Header rows that start each player's block of rows in mResultsScreenScroller.
     */
    public Viewport mPlayer1Viewport;
    public Viewport mPlayer2Viewport;
    public Text mDifficultyPlayer2Text;
    public Viewport mResultsScreenBottomInfoPlayer2Viewport;
    public IndexedSprite mInstrumentIconPlayer2Sprite;
    public Viewport mScorePlayer2Viewport;
    public Viewport mStarsPlayer2Viewport;
    public IndexedSprite mInstrumentBackgroundIconPlayer2Sprite;
    public Viewport mStreakPlayer2Viewport;

    @Override
    public final void Initialize() {
        super.Initialize();
        // Ticker settings are passed as given; the ticker is linked to its viewport further down
        // through SetTickerViewport.
        mMessageTextTicker = new TextTickerView(false, false, 1000, 33, 1);
        mMessageTextTickerViewport = new Viewport();
        // The new viewport takes over the message text's size, parent and top-left, so it sits
        // where the text was and clips anything wider.
        mMessageTextTickerViewport.mClipChildren = true;
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mMessageText.mRect_width, mMessageText.mRect_height, mMessageTextTickerViewport);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mMessageText.m_pViewport, mMessageTextTickerViewport);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mMessageText.mRect_left, mMessageText.mRect_top, mMessageTextTickerViewport);
        Viewport vp = mMessageTextTickerViewport;
        short taSize;
        // Text width becomes the larger of its box and its first line, e.g. box 200 with a
        // 260-wide line gives 260 while the viewport still clips at 200.
        if (mMessageText.mRect_width >= mMessageText.mLinesWidth[0]) {
            taSize = mMessageText.mRect_width;
        } else {
            taSize = mMessageText.mLinesWidth[0];
        }
        // The message text is reparented into the clipping viewport, moved to x 0 inside it and
        // given a height of one font line.
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(vp, mMessageText);
        Text tt = mMessageText;
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(taSize, (short) StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(mMessageText.mFont), tt);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short) 0, mMessageText.mRect_top, mMessageText);
        StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(mMessageTextTickerViewport, mMessageTextTicker);
        PassPlaySession session = (PassPlaySession) StaticHost0
                .ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        boolean p1success = session.GetScore(0).mSongSucceeded;
        boolean p2success = session.GetScore(1).mSongSucceeded;
        // End-game music is chosen as a success when at least one of the two players succeeded; it
        // is a failure only when both failed.
        boolean oneSuccess = (p1success || p2success) ? true : false;
        StaticHost0.ca_lanredex_flight_ResultsScreen_PlayEndGameMusic_SB(oneSuccess, this);
        ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).SaveGame();
        // Scroller setup runs after saving, on the inherited mResultsScreenScroller that
        // UpdateResultLayout fills.
        StaticHost0.ca_lanredex_flight_ResultsScreen_InitializeVerticalScroller_SB(mResultsScreenScroller, this);
    }

    @Override
    public final boolean OnKeyUp(int keyCode) {
        boolean keyConsumed = false;
        boolean popupIsDisplayed = (((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup != null) ? true
                : false;
        if (!popupIsDisplayed) {
            if (keyCode == 5) {
                boolean horizontalScroll = false;
                boolean bVal = horizontalScroll;
                Component pViewport = mResultsScreenContentViewport;
                // Swaps the visible content: the score rows and song name are hidden and the
                // second content viewport is shown instead.
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(bVal, pViewport);
                Component pViewport2 = mSongNameText;
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, pViewport2);
                Component pViewport3 = mResultsScreenContentViewport2;
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, pViewport3);
                // Selector height: 16 per line plus 5 between lines
                short totalHeight = (short) ((16 * mSelector.mNumElements)
                        + ((mSelector.mNumElements - 1) * 5));
                // The selector's first child, the selector and the second content viewport all get
                // the same height, e.g. 3 lines give 48 + 10 = 58.
                Viewport vport = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mSelector);
                Component vport2 = vport;
                short w = vport.mRect_width;
                short h = totalHeight;
                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w, h, vport2);
                Component pViewport4 = mSelector;
                short w2 = mSelector.mRect_width;
                short h2 = totalHeight;
                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w2, h2, pViewport4);
                Component pViewport5 = mResultsScreenContentViewport2;
                short w3 = mResultsScreenContentViewport2.mRect_width;
                short h3 = totalHeight;
                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w3, h3, pViewport5);
                Component pViewport6 = mResultsGlobal;
                short w4 = mResultsGlobal.mRect_width;
                // Outer panel height adds the message text height and 6 to the selector height,
                // e.g. 58 + 20 + 6 = 84 for a 20-high message.
                short h4 = (short) (totalHeight + mMessageText.mRect_height + 6);
                StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w4, h4, pViewport6);
                Component pViewport7 = mResultsGlobal;
                short w5 = (short) 160;
                short h5 = (short) 120;
                // The resized panel is re-centered on (160, 120) because its height changed, and
                // focus moves to the selector so later keys go to it.
                StaticHost0.ca_lanredex_flight_Component_SetCenter_SB(w5, h5, pViewport7);
                StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mSelector, StaticHost0.rockband2_mFrameworkGlobals.application);
                keyConsumed = true;
            }
        }
        // Short-circuit means super.OnKeyUp is called only when this class did not consume the
        // key; the result is true if either handled it.
        if (!(keyConsumed || super.OnKeyUp(keyCode))) {
            return false;
        }
        return true;
    }

    @Override
    public final void ReceiveFocus() {
        super.ReceiveFocus();
        // After the base class takes focus, focus is handed to the results scroller so it receives
        // input.
        StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mResultsScreenScroller, StaticHost0.rockband2_mFrameworkGlobals.application);
    }

    @Override
    public final void Unload() {
        // Puts the message text back into the parent of the ticker viewport before that viewport
        // is detached, undoing the reparenting done in Initialize.
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mMessageTextTickerViewport.m_pViewport, mMessageText);
        if (mMessageTextTickerViewport != null) {
            // Detaching from the parent viewport before dropping the reference removes the
            // clipping viewport from the component tree.
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mMessageTextTickerViewport);
            mMessageTextTickerViewport = null;
        }
        if (mMessageTextTicker != null) {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mMessageTextTicker);
            mMessageTextTicker = null;
        }
        RBSession session = StaticHost0
                .ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        // Both players' star counts are set to -1 before the base unload runs.
        session.GetScore(0).mStars = -1;
        session.GetScore(1).mStars = -1;
        super.Unload();
    }

    /**
     * Arguments are passed straight to ResultsScreen.
     */
    public PassPlayResultsScreen(int singleMultiplayerMenu, int numPlayers) {
        super(singleMultiplayerMenu, numPlayers);
    }

    @Override
    public final void UpdateResultLayout() {
        // Base layout runs first; this method then clears the scroller and re-adds rows, so the
        // rows of both players are decided only here.
        super.UpdateResultLayout();
        PassPlaySession session = (PassPlaySession) StaticHost0
                .ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
        RBScore scoreDataP1 = session.GetScore(0); // p1
        RBScore scoreDataP2 = session.GetScore(1); // p2
        boolean p1Success;
        p1Success = scoreDataP1.mSongSucceeded;
        boolean p2Success = scoreDataP2.mSongSucceeded;
        StaticHost0.ca_lanredex_flight_Utilities_ImprovedRemoveAllElements(mResultsScreenScroller);
        // Player-2 icon frame is the session instrument plus one, e.g. instrument 0 shows frame 1.
        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(session.mInstrument + 1, mInstrumentIconPlayer2Sprite);
        // Difficulty caption is string 153 plus the session difficulty, e.g. difficulty 2 reads
        // string 155 from the preloaded package.
        int temp = 153 + session.mDifficulty;
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), temp)), true,
                mDifficultyPlayer2Text);
        Component difficultyTA = mDifficultyPlayer2Text;
        // Text box is trimmed to the width of its first line so the bottom-info width computed
        // below fits the caption.
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mDifficultyPlayer2Text.mLinesWidth[0], mDifficultyPlayer2Text.mRect_height, difficultyTA);
        FlString topMessage = null;
        // Top message: the single winner when only one player succeeded, a fail message when
        // neither did, and a points comparison when both did.
        if (p1Success && !p2Success) {
            topMessage = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(mPackage, 44);
        } else if (!p1Success && p2Success) {
            topMessage = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(mPackage, 45);
        } else if (!(p1Success && p2Success)) {
            if (!p1Success && !p2Success) {
                FlString failString = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                        StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                        152);
                // All 8 side tentacle sprites switch to the red bitmap only in the case where both
                // players failed.
                for (int i = 0; i < 8; i++) {
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(mResultsBackgroundTentaclesRedBitmap, mSideTentaclesSprites[i]);
                }
                topMessage = failString;
            }
        } else {
            int p1Score = scoreDataP1.mPoints;
            int p2Score = scoreDataP2.mPoints;
            // Equal points give string 46; otherwise the higher scorer's string, 44 for player 1
            // and 45 for player 2, the same strings as the one-success cases.
            if (p1Score == p2Score) {
                topMessage = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(mPackage, 46);
            } else if (p1Score > p2Score) {
                topMessage = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(mPackage, 44);
            } else if (p1Score < p2Score) {
                topMessage = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(mPackage, 45);
            }
        }
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(topMessage, true, mMessageText);
        if (p1Success) { // Add P1 to the UI
            // Song name block sits 2 below the message text when player 1 succeeded and 6 below
            // when player 1 failed.
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mSongNameViewport.mRect_left,
                    (short) (mMessageText.mRect_height + 2), mSongNameViewport);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mCompletionText);
            // Bottom info is icon width + difficulty width + 4 wide and stacks completion over
            // difficulty, e.g. 24 + 60 + 4 = 88 by 12 + 14 = 26.
            StaticHost0
                    .ca_lanredex_flight_Component_SetSize_SB(
                            (short) (mInstrumentIconSprite.mRect_width + mDifficultyText.mRect_width + 4),
                            (short) (mCompletionText.mRect_height + mDifficultyText.mRect_height), mResultsScreenBottomInfoViewport);
            // Horizontal centering over a 320-wide span, e.g. a width of 88 gives a left of (320 -
            // 88) / 2 = 116.
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
                    (short) ((320 - mResultsScreenBottomInfoViewport.mRect_width) / 2), mResultsScreenBottomInfoViewport.mRect_top,
                    mResultsScreenBottomInfoViewport);
            // A succeeding player 1 gets five rows at indexes 0 to 4: header, score, stars, bottom
            // info and streak.
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mPlayer1Viewport, 0, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenScoreViewport, 1, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenStarsViewport, 2, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenBottomInfoViewport, 3, 2);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenStreakViewport, 4, 2);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mDifficultyText.mRect_left, (short) 0, mDifficultyText);
            // Icons are centered vertically in the bottom info, e.g. height 26 minus icon 24 gives
            // a top of 1.
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentBackgroundIconSprite.mRect_left,
                    (short) ((mResultsScreenBottomInfoViewport.mRect_height - mInstrumentBackgroundIconSprite.mRect_height) / 2),
                    mInstrumentBackgroundIconSprite);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentIconSprite.mRect_left,
                    (short) ((mResultsScreenBottomInfoViewport.mRect_height - mInstrumentIconSprite.mRect_height) / 2), mInstrumentIconSprite);
        } else {
            // Player 1 Failed
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mSongNameViewport.mRect_left,
                    (short) (mMessageText.mRect_height + 6), mSongNameViewport);
            // A failed player 1 has no completion line, so the bottom info is only as tall as the
            // icon.
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mCompletionText);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
                    (short) (mInstrumentIconSprite.mRect_width + mDifficultyText.mRect_width + 4),
                    mInstrumentIconSprite.mRect_height, mResultsScreenBottomInfoViewport);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
                    (short) ((320 - mResultsScreenBottomInfoViewport.mRect_width) / 2), mResultsScreenBottomInfoViewport.mRect_top,
                    mResultsScreenBottomInfoViewport);
            // A failed player 1 gets three rows at indexes 0 to 2, with no stars or streak rows.
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mPlayer1Viewport, 0, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenScoreViewport, 1, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenBottomInfoViewport, 2, 2);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentBackgroundIconSprite.mRect_left, (short) 0, mInstrumentBackgroundIconSprite);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentIconSprite.mRect_left, (short) 0, mInstrumentIconSprite);
            // Here the icons sit at the top and the difficulty text is centered against the icon
            // height instead.
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mDifficultyText.mRect_left,
                    (short) ((mInstrumentIconSprite.mRect_height - mDifficultyText.mRect_height) / 2), mDifficultyText);
        }
        if (p2Success) {
            // Player-2 rows start at the scroller's current element count, after the player-1
            // rows, e.g. index 5 when the five success rows are in place and 3 after a fail.
            int endPt = mResultsScreenScroller.mNumElements;
            Component vp = mResultsScreenBottomInfoPlayer2Viewport;
            short w = (short) (mInstrumentIconPlayer2Sprite.mRect_width + mDifficultyPlayer2Text.mRect_width + 4);
            short h = (short) (mCompletionPlayer2Text.mRect_height + mDifficultyPlayer2Text.mRect_height);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w, h, vp);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
                    (short) ((320 - mResultsScreenBottomInfoPlayer2Viewport.mRect_width) / 2),
                    mResultsScreenBottomInfoPlayer2Viewport.mRect_top, mResultsScreenBottomInfoPlayer2Viewport);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mPlayer2Viewport, endPt, 2);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mScorePlayer2Viewport, 1 + endPt, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mStarsPlayer2Viewport, 2 + endPt, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenBottomInfoPlayer2Viewport, 3 + endPt, 2);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mStreakPlayer2Viewport, 4 + endPt, 2);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mDifficultyPlayer2Text.mRect_left, (short) 0, mDifficultyPlayer2Text);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentBackgroundIconPlayer2Sprite.mRect_left,
                    (short) ((mResultsScreenBottomInfoPlayer2Viewport.mRect_height - mInstrumentBackgroundIconPlayer2Sprite.mRect_height) / 2),
                    mInstrumentBackgroundIconPlayer2Sprite);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentIconPlayer2Sprite.mRect_left,
                    (short) ((mResultsScreenBottomInfoPlayer2Viewport.mRect_height - mInstrumentIconPlayer2Sprite.mRect_height) / 2),
                    mInstrumentIconPlayer2Sprite);
            // Completion reads the gem success percent followed by "%", then the text is trimmed
            // to its first line width.
            FlString completePercentage = new FlString(scoreDataP2.mGemSuccessPercent);
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB("%", completePercentage);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(completePercentage, true, mCompletionPlayer2Text);
            Component completionTA = mCompletionPlayer2Text;
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mCompletionPlayer2Text.mLinesWidth[0], mCompletionPlayer2Text.mRect_height, completionTA);
            // Score text gets two fonts, 7 and 9 from the same preloaded package, set before its
            // caption is filled.
            FlFont[] scoreFonts = {
                    StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
                            StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                            7),
                    StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
                            StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                            9) };
            Text resultScore = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mScorePlayer2Viewport);
            StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(scoreFonts, (short) scoreFonts.length, resultScore);
            // Nine zeroed digit slots are filled from player 2's points by BuildScoreCaption and
            // then appended as the score caption.
            short[] nDigits = new short[9];
            for (int z = 0; z < 9; z++) {
                nDigits[z] = 0;
            }
            StaticHost0.ca_lanredex_flight_RBUtils_BuildScoreCaption$1c09d813(nDigits, scoreDataP2.mPoints);
            FlString scoreCaption = new FlString();
            FlString starsCaption = new FlString();
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(nDigits, scoreCaption);

            // Appends string 163 once per star, e.g. 3 stars give three copies; zero or negative
            // mStars, such as the -1 set by Unload, leaves the caption empty.
            for (int starCount = 0; starCount < scoreDataP2.mStars; starCount++) {
                StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(
                        StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                                StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                                163).mData,
                        starsCaption);
            }
            // The variable named score holds the text from the stars viewport and receives
            // starsCaption, while resultScore gets the points.
            Text score = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, (Viewport) mStarsPlayer2Viewport);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(scoreCaption, true, resultScore);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(starsCaption, true, score);
            FlString streakCaption = null;
            // Language 12 puts the streak label before the number
            if (StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444() == 12) {
                streakCaption = new FlString(StaticHost0
                        .ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                                156));
                StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(new FlString(scoreDataP2.mStreak).mData, streakCaption);
            } else {
                streakCaption = new FlString(scoreDataP2.mStreak);
                StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(
                        StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                        156).mData, streakCaption);
            }
            Text streak = (Text) StaticHost0
                    .ca_lanredex_flight_Viewport_GetChild_SB(0, (Viewport) mStreakPlayer2Viewport);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(streakCaption, true, streak);
        } else {
            // A failed player 2 gets the same compact bottom info as a failed player 1, with the
            // completion text hidden.
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mCompletionPlayer2Text);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(
                    (short) (mInstrumentIconPlayer2Sprite.mRect_width + mDifficultyPlayer2Text.mRect_width + 4),
                    mInstrumentIconPlayer2Sprite.mRect_height, mResultsScreenBottomInfoPlayer2Viewport);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(
                    (short) ((320 - mResultsScreenBottomInfoPlayer2Viewport.mRect_width) / 2),
                    mResultsScreenBottomInfoPlayer2Viewport.mRect_top, mResultsScreenBottomInfoPlayer2Viewport);
            int endPt = mResultsScreenScroller.mNumElements;
            // Three rows follow the player-1 rows: header, score and bottom info; the header row
            // here passes 6 as the last argument, not the 2 used on success.
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mPlayer2Viewport, endPt, 6);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mScorePlayer2Viewport, 1 + endPt, 0);
            StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenBottomInfoPlayer2Viewport, 2 + endPt, 2);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentBackgroundIconPlayer2Sprite.mRect_left, (short) 0, mInstrumentBackgroundIconPlayer2Sprite);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentIconPlayer2Sprite.mRect_left, (short) 0, mInstrumentIconPlayer2Sprite);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mDifficultyPlayer2Text.mRect_left,
                    (short) ((mInstrumentIconPlayer2Sprite.mRect_height - mDifficultyPlayer2Text.mRect_height) / 2), mDifficultyPlayer2Text);
            // Instead of points, the score text shows song completion percent, "%" and string 157
            // appended in that order.
            FlString completePercentage = new FlString(scoreDataP2.mSongCompletePercent);
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB("%", completePercentage);
            FlString setFailedMessage = StaticHost0
                    .ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008),
                            157);
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(setFailedMessage.mData, completePercentage);
            Text completionTA = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mScorePlayer2Viewport);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(completePercentage, true, completionTA);
            // Both font slots use font 9 in this case, unlike the 7 and 9 pair used for a
            // succeeding player 2.
            FlFont[] scoreFonts = {
                    StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
                            StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                            9),
                    StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(
                            StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821),
                            9) };
            StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(scoreFonts, (short) scoreFonts.length, completionTA);
        }
        // Content viewport starts right below the song name block and fills the rest of the outer
        // panel; the scroller takes the same height.
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mResultsScreenContentViewport.mRect_left,
                (short) (mSongNameViewport.mRect_top + mSongNameViewport.mRect_height), mResultsScreenContentViewport);
        Component vp = mResultsScreenContentViewport;
        short w = mResultsScreenContentViewport.mRect_width;
        short h = (short) (mResultsGlobal.mRect_height - mResultsScreenContentViewport.mRect_top);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w, h, vp);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenScroller.mRect_width, mResultsScreenContentViewport.mRect_height, mResultsScreenScroller);
        // Shrink the layout to fit the content when it is shorter than the available space
        short pTA;
        // Bottom of the last row is its top plus its height; this relies on the rows added above,
        // since index count minus one is read.
        short height = mResultsScreenScroller.mRect_height;
        int pViewport = mResultsScreenScroller.mNumElements;
        Component pTA2 = StaticHost0.ca_lanredex_flight_Scroller_GetElementAt_SB(pViewport - 1, mResultsScreenScroller);
        pTA = pTA2.mRect_top;
        int bottom = pTA;
        bottom += pTA2.mRect_height;
        // E.g. a 180-high scroller whose last row ends at 150 shrinks to 150, then the content
        // viewport and outer panel shrink to match and the panel is re-centered on (160, 120).
        if (bottom < height) {
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenScroller.mRect_width, (short) bottom, mResultsScreenScroller);
            Component vp5 = mResultsScreenContentViewport;
            short w5 = mResultsScreenContentViewport.mRect_width;
            short h5 = mResultsScreenScroller.mRect_height;
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w5, h5, vp5);
            Component vp2 = mResultsGlobal;
            short w2 = mResultsGlobal.mRect_width;
            short h2 = (short) (mResultsScreenContentViewport.mRect_top + mResultsScreenContentViewport.mRect_height);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB(w2, h2, vp2);
            Component pViewport3 = mResultsGlobal;
            short w3 = (short) 160;
            short h3 = (short) 120;
            StaticHost0.ca_lanredex_flight_Component_SetCenter_SB(w3, h3, pViewport3);
        }
    }

    @Override
    public final void GetEntryPoints() {
        // Player-2 widgets come from mPackage entries 27 to 36; the layout methods above read
        // these fields, so they stay null until this runs.
        super.GetEntryPoints();
        mScorePlayer2Viewport = StaticHost0
                .ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 29);
        mStarsPlayer2Viewport = StaticHost0
                .ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 30);
        mInstrumentBackgroundIconPlayer2Sprite = StaticHost0
                .ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 31);
        mInstrumentIconPlayer2Sprite = StaticHost0
                .ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 32);
        mDifficultyPlayer2Text = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 33);
        mCompletionPlayer2Text = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 34);
        mStreakPlayer2Viewport = StaticHost0
                .ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 35);
        mPlayer1Viewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 27);
        mPlayer2Viewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 28);
        mResultsScreenBottomInfoPlayer2Viewport = StaticHost0
                .ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 36);
    }
}
