package ca.lanredex.flight;

/**
 * Shows the end-of-scenario dialog over two pages. mStateDialog 0 is the outcome page and 1 is the
 * promotion or stars page. At 2, command 96 records stars and achievements, then leaves.
 */
public final class ProgressionScene extends BaseScene {
	//{{Declaration Begin

	public int mStateDialog = 0;

		public GE_DialogBox mDialogBox;
		public GE_Editor mEditor;
		public GE_Ticker mTicker;

//Declaration End}}

	//{{Constants Begin

	protected static final int NUM_STATE_DIALOG = 2;

//Constants End}}

	public ProgressionScene() {
		super(33, 3014748);
		AddType(4);
  }

	//{{Methods Begin

	public final void Initialize() {
		super.Initialize();

		// The decrement, clamp and later increment redisplay the page last shown. A value of 0
		// shows page 0 and ends at 1; a value of 2 shows page 1 again and stays 2.
		mStateDialog--;
		if (mStateDialog == -1) {
			mStateDialog = 0;
		}

		mTicker.Init(mViewport);
		mEditor.Init(mViewport);
		mEditor.SetVisible(true);
		mDialogBox.Init(mViewport);
		mDialogBox.Show(GetEditorTextInProgression(), 7);

		mStateDialog++;
	}

	public final void Load() {
		super.Load();
		mEditor = new GE_Editor(this);
		mEditor.Load();
		mTicker = new GE_Ticker(this);
		mTicker.Load();
		mDialogBox = new GE_DialogBox(this);
		mDialogBox.Load();
  }

	public final void Unload() {
		// Nullify and unload our components.
  	mEditor.Unload();
  	mEditor = null;
  	mTicker.Unload();
  	mTicker = null;
  	mDialogBox.Unload();
  	mDialogBox = null;
  	super.Unload();

		// Terminate the media player.
		GameApp.Get().GetMediaPlayer().Terminate();

 	}

	public final boolean OnCommand(int command) {
		boolean commandHandled = false;

		if (command == 96) {
			// After Initialize the value is at least 1, so the first 96 shows page 1 and the next
			// one finishes.
			if (mStateDialog >= NUM_STATE_DIALOG) {
				// Get the current instance of the game.
				GameApp gameApp = GameApp.Get();

				// Get the outcome value from the scenario context. This value will inform how
				// many stars were won during this scenario.
				final int outcome = gameApp.GetScenarioContext().GetOutcome();
				final int starsWonInScenario = ClueUtils.GetStarsFromOutcome(outcome);

				// Update the number of stars won by the player.
				gameApp.GetScenarioProcess().mMediator.UpdateStars(starsWonInScenario);

				// Unlock all achievements that can be unlocked at this point
				UpdateAchievements();
				// UpdateAchievements runs first so the flags it sets are in place before this pass
				// checks ids 0 to 12.
				Achievements achievements = GameApp.Get().GetAchievements();
	 			for (int i = 0; i < 13; i++) {
	 				if (achievements.IsReadyToUnlock(i)) {
			     		achievements.Unlock(i);
	 				}
	 			}

				// Move the scenario process to its next step.
				gameApp.GetScenarioProcess().Step(7);

				// Determine the command to be executed next.
				int nextCommandToExecute = -12;

				// Check if the user has to display our external promotions
				final int publishCount = GameApp.Get().GetSettings().IncreasePublishCount();
				// The count is raised on every finish but matched only at exactly 5, so -35
				// replaces -12 at most once per count value.
				if (publishCount == 5 && GameApp.Get().GetMoreGames().IsEnabled()) {
					nextCommandToExecute = -35;
				}

				// Let the base scene execute the next command
				command = nextCommandToExecute;
			}
			else {
				// Get the next dialog's string text to display.
				FlString nextText = GetEditorTextInProgression();

				// Display the dialog box again with the next text.
				mDialogBox.Show(nextText, 7);

				// Move forward to the next state.
				mStateDialog++;

				// Marked handled so the base scene does not also act on 96 while pages remain.
				commandHandled = true;
			}
    }
		else if (command == 100) {
			// 100 is translated into the select soft key's command and handled as that command.
			commandHandled = OnCommand(mSelectSoftKey.GetCommand());
		}

		// A finishing 96 reaches the base scene here, already rewritten to -12 or -35.
		if (!commandHandled && !super.OnCommand(command)) {
			return false;
		}
		return true;
	}

	public final boolean IsLoaded() {
	  // Valid only between Load and Unload, since the components are null outside that span.
	  if (!super.IsLoaded() || !mEditor.IsLoaded() || !mTicker.IsLoaded() || !mDialogBox.IsLoaded()) {
	  	return false;
	  }
	  return true;
	}

	public final void GetEntryPoints() {
		super.GetEntryPoints();
		mEditor.GetEntryPoints();
		mTicker.GetEntryPoints();
		mDialogBox.GetEntryPoints();
	}

	public final boolean OnKeyDown(int key) {
		boolean delegateHandled = false;
		// Key events go to the dialog box only while it is active.
		delegateHandled = mDialogBox.mIsActive? mDialogBox.OnKeyDown(key) : false;
		if (!delegateHandled)
		{
			if (!super.OnKeyDown(key))
				return false;
		}
		return true;
	}

	public final boolean OnKeyUp(int key) {
		boolean delegateHandled = false;
		delegateHandled = mDialogBox.mIsActive? mDialogBox.OnKeyUp(key) : false;
		if (!delegateHandled)
		{
			if (!super.OnKeyUp(key))
				return false;
		}
		return true;
	}

	public final boolean OnKeyDownOrRepeat(int key) {
		boolean delegateHandled = false;
		delegateHandled = mDialogBox.mIsActive? mDialogBox.OnKeyDownOrRepeat(key) : false;
		if (!delegateHandled)
		{
			if (!super.OnKeyDownOrRepeat(key))
				return false;
		}
		return true;
	}

	public final boolean OnPenDown(byte pen, short[] coord) {
		boolean delegateHandled = false;
		// An active dialog box swallows the pen down
		delegateHandled = mDialogBox.mIsActive;
		if (!delegateHandled)
		{
			if (!super.OnPenDown(pen, coord))
				return false;
		}
		return true;
	}

	public final boolean OnPenUp(byte pen, short[] coord) {
		boolean delegateHandled = false;
		delegateHandled = mDialogBox.mIsActive? mDialogBox.OnPenUp(pen, coord) : false;
		if (!delegateHandled)
		{
			if (!super.OnPenUp(pen, coord))
				return false;
		}
		return true;
	}

	public final boolean OnPenMove(byte pen, short[] downCoord, short[] coord) {
		boolean delegateHandled = false;

		// Unlike the other handlers, pen moves reach the dialog box whatever mIsActive is.
		delegateHandled = mDialogBox.OnPenMove(pen, mPenDownCoord, downCoord, coord);
		if (!delegateHandled)
		{
			if (!super.OnPenMove(pen, downCoord, coord))
				return false;
		}
		return true;
	}

	private void UpdateAchievements() {
		Achievements achievements = GameApp.Get().GetAchievements();
		ScenarioContext scenario = GameApp.Get().GetScenarioContext();
		int scenarioId = GameApp.Get().GetScenarioProcess().mMediator.mCurrentId;

		// FoundEveryClue
		boolean allCluesFound = scenario.HasMoreClues()? false : true;
		achievements.SetFoundEveryClue(scenarioId, allCluesFound);
		// PublishWrongTrio
 		if (scenario.IsCorrectSuspect() || scenario.IsCorrectRoom() || scenario.IsCorrectWeapon()) {
			// Do nothing, as wrong trio was not published
		}
 		else {
 			achievements.SetPublishWrongTrio(scenarioId, true);
 		}
 		// TrespassedTimeEnd
 		if (!scenario.IsWithinTime()) {
 			achievements.SetTrespassedRegularTimeEnd(scenarioId, true);

 			// Check if the player tried to finish the overtime.
 			if (!scenario.IsInOverTime()) {
 				achievements.SetTrespassedExtendedTimeEnd(scenarioId, true);
 			}
 		}
 	}

	private FlString GetEditorTextInProgression() {
		FlString nextText = null;

		// Get the current instance of the game.
		GameApp gameApp = GameApp.Get();

		// Get the outcome value from the scenario context. This value will inform how
		// many stars were won during this scenario.
		final int outcome = gameApp.GetScenarioContext().GetOutcome();

		int bonusStrId = -1;

		// Any other state leaves nextText null.
		switch (mStateDialog) {
		case 0: {
			// Check if it's a tutorial.
			if (gameApp.GetScenarioContext().IsTutorial()) {
				bonusStrId = gameApp.GetScenarioContext().mTutorialSteps.GetProgressionDialogIntroStringId();
			}
			else {
				// Get the apropriate outcome string to display for this scenario, depending on its
				// outcome.
				bonusStrId = 119;
				// Outcome 6 shares the string of outcome 5 (124); for example, outcome 3 gives
				// 122.
				if (outcome == 6) {
					bonusStrId += 5;
				}
				else {
					bonusStrId += outcome;
				}
			}

			nextText = ClueUtils.GetGameString(bonusStrId);

			// Start the progression music loop.
			MediaPlayer mediaPlayer = gameApp.GetMediaPlayer();
			mediaPlayer.PlayMusic(outcome >= 5 ? 12 : 13);
			break;
		}
		case 1: {
			// Init the search of a possible promotion
			int possibleNewTier;
			ScenarioMediator scenarioMediator = gameApp.GetScenarioProcess().mMediator;
			ScenarioProgress scenarioProgress = gameApp.GetSettings().mProgress;
			int nextTier = scenarioProgress.GetNextTier();

			// Check if a promotion has been given and search for the next tier
			final int nextTotalStars = scenarioMediator.GetTotalStars() - scenarioMediator.GetScenarioStars() + ClueUtils.GetStarsFromOutcome(outcome);
			// The scenario's earlier stars are swapped for this outcome's. A total of 20, an
			// earlier 1 and a new 3 give 22.
			if (nextTotalStars >= ScenarioProgress.GetRequiredStars(nextTier)) {
				possibleNewTier = nextTier;
			}
			else {
				possibleNewTier = -1;
			}

			// Text to display on this page
			bonusStrId = 126;
			// This text stays when the stage branch runs and achievement 3 is still locked.
			nextText = ClueUtils.GetGameString(bonusStrId);

			// Verify if it is a tutorial
			if (gameApp.GetScenarioContext().IsTutorial()) {
				bonusStrId = gameApp.GetScenarioContext().mTutorialSteps.GetProgressionDialogConclusionStringId();

				nextText = ClueUtils.GetGameString(bonusStrId);
			}
			else {
				if (possibleNewTier != -1) {
					// Play the promotion music loop.
					gameApp.GetMediaPlayer().PlayMusic(10);

					// Promotion text
					bonusStrId = 125;
					// The job title resource is 17 + tier - 1, so tier 1 uses 17.
					nextText = new FlString(ClueUtils.GetGameString(bonusStrId));

					// Get the name of the tier from the common string in resource
					int jobTitleResourceId = 17 + possibleNewTier - 1;
					// Replace job title
					ClueUtils.ReplaceJobTitleStringInString(nextText, ClueUtils.GetCommonString(jobTitleResourceId));
				}
				else {
					gameApp.GetMediaPlayer().PlayMusic(11);

					// With no further tier (-1) or the stage fully played, the required-stars text
					// is not shown.
					if (scenarioMediator.IsStagePlayedCompletely(scenarioProgress.GetCurrentTier()) || nextTier == -1) {
						Achievements achievements = gameApp.GetAchievements();
						if (achievements.IsUnlocked(3)) {
							bonusStrId = 127;
							nextText = ClueUtils.GetGameString(bonusStrId);
						}
					}
					else {
						// Number of stars required for the next tier
						nextText = ClueUtils.GetStringNumberOfStars(ScenarioProgress.GetRequiredStars(nextTier));
					}
				}
			}
			break;
		}
		}

		return nextText;
	}

//Methods End}}

}
