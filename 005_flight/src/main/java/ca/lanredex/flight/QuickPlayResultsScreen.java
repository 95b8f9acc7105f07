/*
 * Runs the quick play results screen. Initialize reads the current session's score through the
 * facade and plays end music. On success it also updates statistics and achievements and clears
 * the session's unlocked data. It then saves the game and sets up the scroller. UpdateResultLayout
 * rebuilds the scroller rows for success or failure, lays out the info row, and shrinks the outer
 * panel when the content is shorter than the scroller. When no popup is showing, key 5 in OnKeyUp
 * switches to the second content viewport holding the selector and resizes the panels around it.
 */
package ca.lanredex.flight;

public final class QuickPlayResultsScreen extends ResultsScreen {

	public final void Initialize() {
	    super.Initialize();
	    // RBSession.GetScore() delegates to GetScore(0), so this is the first player's score.
	    boolean success = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp )StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade).GetScore().mSongSucceeded;
	    StaticHost0.ca_lanredex_flight_ResultsScreen_PlayEndGameMusic_SB(success, this);
	    if (success) {
	        StaticHost0.ca_lanredex_flight_ResultsScreen_UpdateStatistics_SB(this);
	        // This runs only inside the success branch, so criteriaCompleted is always true for
	        // both achievement calls.
	        boolean criteriaCompleted = success;
	        StaticHost0.ca_lanredex_flight_ResultsScreen_UpdateAchievementRewards_SB(criteriaCompleted, this);
	        StaticHost0.ca_lanredex_flight_ResultsScreen_HandleAchievementsPopups_SB(criteriaCompleted, this);
	        // The cast throws ClassCastException if the current session is not a QuickPlaySession.
	        StaticHost0.ca_lanredex_flight_UnlockedData_Reset_SB((((QuickPlaySession )StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp )StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade)).mUnlockedData));
	    }
	    ((GameApp )StaticHost0.rockband2_mFrameworkGlobals.application).SaveGame();
	    // The scroller is set up on every path, after the save, whatever the outcome.
	    StaticHost0.ca_lanredex_flight_ResultsScreen_InitializeVerticalScroller_SB(mResultsScreenScroller, this);
	}
	
	/**
	 * Passes the resource id and tag straight to ResultsScreen.
	 */
	public QuickPlayResultsScreen(int resourceId, int resourceTag){
		super(resourceId, resourceTag);		
		
	}

	public final boolean OnKeyUp(int key) {
        // This is true when any popup is current, not only a quit popup.
        boolean quitPopupShow = (((GameApp )StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup != null ? true : false);

        boolean triggerAction = false;

        // Only key 5 is handled here; every other key falls through to the base class.
        switch (key) {
            case 5: {
                if (!quitPopupShow) {
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mResultsScreenContentViewport);

                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mSongNameText);

                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mResultsScreenContentViewport2);

                    // The height uses the element count twice, so it grows quadratically: 3
                    // elements give 3 * (16 + 5 * 2) = 78, and 0 elements give 0.
                    int idealIncreaseHeight = mSelector.mNumElements * (16 + 5 * (mSelector.mNumElements - 1));
                    // The cast assumes the selector's first child is a Viewport.
                    Viewport child = (Viewport) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, mSelector);
                    // The child, the selector and the second content viewport all get the same
                    // height so that they stay aligned.
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(child.mRect_width, (short) idealIncreaseHeight, child);
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mSelector.mRect_width, (short) idealIncreaseHeight, mSelector);
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenContentViewport2.mRect_width, (short) idealIncreaseHeight, mResultsScreenContentViewport2);

                    // Adds 6 of padding and the message text height, for example 78 + 6 + 20 =
                    // 104.
                    int newResultsSize = idealIncreaseHeight + 3 * 2 + mMessageText.mRect_height;
                    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsGlobal.mRect_width, (short) newResultsSize, mResultsGlobal);

                    // Re-centres the resized panel at (160, 120); 160 is half of the 320 width
                    // that UpdateResultLayout centres against.
                    StaticHost0.ca_lanredex_flight_Component_SetCenter_SB((short) 160, (short) 120, mResultsGlobal);

                    // Moves focus to the selector so that the following keys go to it.
                    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mSelector, StaticHost0.rockband2_mFrameworkGlobals.application);

                    triggerAction = true;
                }
                break;
            }
        }

        // Because of short-circuit evaluation, super.OnKeyUp is not called when key 5 was handled
        // here.
        if (triggerAction || super.OnKeyUp(key)) {
            return true;
        }

        return false;
	}

	public final void ReceiveFocus() {
	    super.ReceiveFocus();
	    // Runs after the base method, so the results scroller ends up with focus whatever the base
	    // class chose.
	    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mResultsScreenScroller, StaticHost0.rockband2_mFrameworkGlobals.application);
	}
	
	public final void UpdateResultLayout() {
	    super.UpdateResultLayout();

	    RBSession mCurrentSession = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp )StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
	    RBScore score = mCurrentSession.GetScore();
	    boolean success = score.mSongSucceeded;
	    // Copies the outcome into the session, so RBSession.IsSuccess matches it.
	    // QuickPlaySession's own IsSuccess reads the score directly.
	    mCurrentSession.mSuccess = success;

	    // The scroller is emptied and the score viewport always goes first; each branch then
	    // appends its own rows after it.
	    StaticHost0.ca_lanredex_flight_Utilities_ImprovedRemoveAllElements(mResultsScreenScroller);
	    StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenScoreViewport, 0, 0);

	    final int kSidePadding = 6;
	    final int kMultPadding = 4;

	    if (success == false) {

	        // Switches each of the eight side sprites to the red bitmap to mark a failed song.
	        for (int i = 0; i < 8; i++) {
	            StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(mResultsBackgroundTentaclesRedBitmap, mSideTentaclesSprites[i]);
	        }

	        // The completion text is shown only on success.
	        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mCompletionText);

	        // On failure only the bottom info row follows the score; the stars and streak rows are
	        // left out.
	        StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenBottomInfoViewport, 1, 0);

	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mSongNameViewport.mRect_left, (short) (mMessageText.mRect_height + kSidePadding), mSongNameViewport);

	        // The row is the icon, 4 of padding and the difficulty text, for example 24 + 4 + 40 =
	        // 68.
	        short newWidth = (short) (mInstrumentIconSprite.mRect_width + kMultPadding + mDifficultyText.mRect_width);
	        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(newWidth, mInstrumentIconSprite.mRect_height, mResultsScreenBottomInfoViewport);

	        // Centres horizontally in a width of 320: (320 - 68) / 2 = 126.
	        short newLeft = (short) ((320 - mResultsScreenBottomInfoViewport.mRect_width) / 2);

	        // Raises the row by half the height difference between icon and text. With a score
	        // height of 100, an icon of 24 and text of 12, the top is 100 + 6 - 6 = 100.
	        short newTop = (short)(mResultsScreenScoreViewport.mRect_height + kSidePadding - ((mInstrumentIconSprite.mRect_height - mDifficultyText.mRect_height) / 2));
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(newLeft, newTop, mResultsScreenBottomInfoViewport);

	        // Inside the row the icons sit at the top and the difficulty text is centred against
	        // the icon's height.
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentBackgroundIconSprite.mRect_left, (short) (0), mInstrumentBackgroundIconSprite);
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentIconSprite.mRect_left, (short) (0), mInstrumentIconSprite);
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mDifficultyText.mRect_left, (short) ((mInstrumentIconSprite.mRect_height - mDifficultyText.mRect_height) / 2), mDifficultyText);
	    } else {

	        // Removes the selector entry at index 1 in the success case.
	        StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(mSelector, 1);

	        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mCompletionText);

	        short newWidth = (short) (mInstrumentIconSprite.mRect_width + kMultPadding + mDifficultyText.mRect_width);
	        // The completion text and the difficulty text are stacked, so the row height is the
	        // sum of both.
	        short newHeight = (short) (mCompletionText.mRect_height + mDifficultyText.mRect_height);
	        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(newWidth, newHeight, mResultsScreenBottomInfoViewport);

	        // Centres horizontally and keeps the row's current top.
	        short newTxtLeft = (short)((320 - mResultsScreenBottomInfoViewport.mRect_width)/2);
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(newTxtLeft,mResultsScreenBottomInfoViewport.mRect_top,mResultsScreenBottomInfoViewport);

	        // Success rows follow the score in order: stars, info, then streak.
	        StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenStarsViewport, 1, 0);
	        StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenBottomInfoViewport, 2, 2);
	        StaticHost0.ca_lanredex_flight_Utilities_ImprovedAddElement(mResultsScreenScroller, mResultsScreenStreakViewport, 3, 2);

	        // kSidePadding / 3 is 2, so the song name sits closer to the message than in the
	        // failure layout.
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mSongNameViewport.mRect_left, (short) (mMessageText.mRect_height + (kSidePadding / 3)), mSongNameViewport);

	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mDifficultyText.mRect_left, (short) (0), mDifficultyText);
	        // Centres the icons vertically in the row; a row of 30 and an icon of 24 give a top of
	        // 3.
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentBackgroundIconSprite.mRect_left, (short) ((mResultsScreenBottomInfoViewport.mRect_height - mInstrumentBackgroundIconSprite.mRect_height) / 2), mInstrumentBackgroundIconSprite);
	        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mInstrumentIconSprite.mRect_left, (short) ((mResultsScreenBottomInfoViewport.mRect_height - mInstrumentIconSprite.mRect_height) / 2), mInstrumentIconSprite);
	    }

	    // The content viewport starts just under the song name row and runs to the bottom of
	    // mResultsGlobal. The scroller then takes the same height.
	    StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mResultsScreenContentViewport.mRect_left,(short) (mSongNameViewport.mRect_top + mSongNameViewport.mRect_height), mResultsScreenContentViewport);
	    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenContentViewport.mRect_width,(short) (mResultsGlobal.mRect_height - mResultsScreenContentViewport.mRect_top), mResultsScreenContentViewport);
	    StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenScroller.mRect_width,mResultsScreenContentViewport.mRect_height, mResultsScreenScroller);

	    short availHeight = mResultsScreenScroller.mRect_height;
	    Component lastElement = StaticHost0.ca_lanredex_flight_Scroller_GetElementAt_SB(mResultsScreenScroller.mNumElements - 1, mResultsScreenScroller);
	    // usedHeight is the bottom edge of the last element.
	    int usedHeight = (int)(lastElement.mRect_top + lastElement.mRect_height);

	    // Shrink the layout to fit the content when it doesn't fill the scroller
	    if (usedHeight < availHeight) {
	        // Each size is derived from the one before it. With availHeight 150 and usedHeight
	        // 120, the scroller and content become 120 and the global panel becomes the content
	        // top plus 120, then is re-centred.
	        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenScroller.mRect_width, (short) (usedHeight), mResultsScreenScroller);
	        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsScreenContentViewport.mRect_width, mResultsScreenScroller.mRect_height, mResultsScreenContentViewport);
	        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mResultsGlobal.mRect_width, (short) (mResultsScreenContentViewport.mRect_top +mResultsScreenContentViewport.mRect_height), mResultsGlobal);
	        StaticHost0.ca_lanredex_flight_Component_SetCenter_SB((short) 160, (short) 120, mResultsGlobal);
	    }

	}

}
