/*
 * Runs a confrontation with the scenario's current suspect, driven by the suspect's speech stage
 * (GetConfrontSpeech). Confront shows the dialog or popup for the stage, and SetDefaultSoftkeys
 * picks the commands for it. OnCommand advances the suspect with NextSpeech before calling
 * Confront or leaving. The constructor copies the suspect's three confront choices into
 * mConfrontChoices, which the popup tabs, string lookup and used-answer checks all index by tab.
 * OnNextConfront records a chosen answer, disables its tab, plays music and updates the clock.
 */
package ca.lanredex.flight;

public final class RTA_ConfrontState extends RTActionSceneState
{
  public final void OnDelete()
  {
    mConfrontChoices = null;
    super.OnDelete();
  }

  /**
   * The ticker shows string 13 with the suspect ID filled in. The popup is rebuilt before the base
   * Init so used answers are already disabled. Music 17 plays only at stage 2, the stage where
   * Confront shows the choice popup.
   */
  public final void Init()
  {
    FlString message = new FlString(RTActionSceneState
        .GetStringFromRTActionScenePackage(
            13));
    ClueUtils.ReplaceAllSuspectIDInString(message, GameApp.Get()
        .GetScenarioContext().GetSuspect().GetSuspectId());

    mTicker.SetTickerMessage(message);

    InitSelectionPopUp();
    super.Init();

    if (GameApp.Get().GetScenarioContext().GetSuspect().GetConfrontSpeech() == 2)
    {
      GameApp.Get().GetMediaPlayer()
          .PlayMusic(17);
    }
  }

  public final boolean OnCommand(int command)
  {
    // Starts true and is cleared only for unknown commands. Commands 30 and 9 leave through OnExit
    // with closing animations 4 and 5. Command 11 closes with animation 4, first stepping past
    // stage 5. Command 31 advances and confronts, and 29, the popup tabs' command, goes to
    // OnNextConfront.
    boolean commandProcessed = true;

    Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();

    if (command == 30)
    {
      suspect.NextSpeech();
      OnExit(4, suspect.GetSuspectId());
    }
    else if (command == 11)
    {
      if (suspect.GetConfrontSpeech() == 5)
      {
        suspect.NextSpeech();
      }
      StartClosingAnims(4);
    }
    else if (command == 9)
    {
      suspect.NextSpeech();
      OnExit(5, suspect.GetSuspectId());
    }
    else if (command == 31)
    {
      suspect.NextSpeech();
      Confront();
    }
    else if (command == 29)
    {
      OnNextConfront();
    }
    else
    {
      commandProcessed = false;
    }

    if (commandProcessed || super.OnCommand(command))
    {
      return true;
    }

    return false;
  }

  public final void Leave()
  {
    mDialogBox.Hide();
    mSelectionPopUp.Hide();
    mTicker.StopTicker();
    mConfrontChoices = null;
    super.Leave();
  }

  public final void Execute()
  {
    super.Execute();
    Confront();
  }

  public final void SetDefaultSoftkeys()
  {
    // Branch order matters because stage 5 is tested twice. Stage 3 offers 31, and stage 5 with
    // more speech offers 9. Stage 2 offers 26 and 11. Any other stage with more speech offers 29,
    // stage 5 without more speech offers 30, and all else offers 11.
    Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();
    if (suspect.GetConfrontSpeech() == 3)
    {
      UpdateSoftkeys(7, 31,
          8, -0x0E);
    }
    else if ((suspect.GetConfrontSpeech() == 5)
        && (suspect.HasMoreSpeech()))
    {
      UpdateSoftkeys(7, 9, 8, -0x0E);
    }
    else if (suspect.GetConfrontSpeech() == 2)
    {
      UpdateSoftkeys(7, 26, 1,
          11);
    }
    else if (suspect.HasMoreSpeech())
    {
      UpdateSoftkeys(7, 29,
          8, -0x0E);
    }
    else if (suspect.GetConfrontSpeech() == 5)
    {
      UpdateSoftkeys(7, 30, 8, -0x0E);
    }
    else
    {
      UpdateSoftkeys(7, 11, 8,
          -0x0E);
    }
  }

  public RTA_ConfrontState(RTActionScene rTActionScene, GE_DialogBox dialog, GE_Room room,
      GE_Ticker ticker, GE_SelectionPopUp selectionPopUp, GE_NavTab navTab, GE_Clock clock)
  {
    super(rTActionScene, dialog, room, ticker, navTab);

    mSelectionPopUp = selectionPopUp;
    mClock = clock;

    GameApp
        .Get()
        .GetScenarioContext()
        .OnEvent(7,
            GameApp.Get().GetScenarioContext().GetSuspect().GetSuspectId());

    // The choices are read once here, so later changes on the suspect are not reflected in this
    // int array.
    mConfrontChoices = new int[NUMBER_OF_ANSWERS];

    for (int i = 0; i < NUMBER_OF_ANSWERS; i++)
    {
      mConfrontChoices[i] = GameApp.Get().GetScenarioContext().GetSuspect()
          .GetConfrontChoice(i);
    }

    mRoom.SetState(8);
  }

  private void Confront()
  {
    // Stage 2 rebuilds the popup and shows question string 0 with the three choice texts. Stage 3
    // shows the reply for the recorded answer. Stages 4 and 5 show strings 6 and 7, with music 20
    // at stage 5. Any other stage changes only the softkeys.
    Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();

    switch (suspect.GetConfrontSpeech())
    {
      case 2:
      {
        InitSelectionPopUp();

        mDialogBox.Hide();
        mRoom.SetState(8);

        mSelectionPopUp.Show(
            suspect.GetConfrontString(0),
            suspect.GetConfrontString(GetConfrontStringId(mConfrontChoices[0], false)),
            suspect.GetConfrontString(GetConfrontStringId(mConfrontChoices[1], false)),
            suspect.GetConfrontString(GetConfrontStringId(mConfrontChoices[2], false)));
        break;
      }
      case 3:
      {
        mSelectionPopUp.Hide();
        FlString message = suspect
            .GetConfrontString(
                GetConfrontStringId(
                    GameApp.Get().GetScenarioContext().GetSuspect().GetAnswer(),
                    true));

        mRoom.SetState(5);
        mDialogBox.Show(message, 1, suspect.GetSuspectId());
        break;
      }
      case 4:
      {
        mSelectionPopUp.Hide();
        FlString message = suspect
            .GetConfrontString(
                6);

        mRoom.SetState(5);
        mDialogBox.Show(message, 1, suspect.GetSuspectId());
        break;
      }

      case 5:
      {
        GameApp.Get().GetMediaPlayer().PlayMusic(
            20);

        mSelectionPopUp.Hide();
        FlString message = suspect
            .GetConfrontString(7);

        mRoom.SetState(5);
        mDialogBox.Show(message, 1, suspect.GetSuspectId());
        break;
      }
    }

    SetDefaultSoftkeys();
  }

  private void InitSelectionPopUp()
  {
    // A used answer gets state 0 and command 0; an unused one gets state 1 and command 29.
    mSelectionPopUp.IsInConfrontationState(true);
    for (int i = 0; i < NUMBER_OF_ANSWERS; i++)
    {
      // Answers already given are disabled and carry no command
      boolean isUsed = GameApp.Get().GetScenarioContext().GetSuspect()
          .IsAnswerUsed(mConfrontChoices[i]);
      mSelectionPopUp
          .SetSelectionState(
              i,
              (isUsed ? 0
                  : 1));

      mSelectionPopUp
          .SetSelectionCommand(
              i,
              (isUsed ? 0
                  : 29));
    }
  }

  private void OnExit(int anim, int suspectId)
  {
    // Records event 5 for the suspect before starting the closing animation.
    GameApp.Get().GetScenarioContext().OnEvent(5,
        suspectId);
    StartClosingAnims(anim);
  }

  public final boolean OnKeyDownOrRepeat(int key)
  {
    if (mSelectionPopUp.OnKeyDownOrRepeat(key) || super.OnKeyDownOrRepeat(key))
    {
      return true;
    }

    return false;
  }

  private void OnNextConfront()
  {
    // Outside stage 2 this only advances the speech. At stage 2 the selected tab's choice becomes
    // the answer, but a choice already used is replaced: with two tabs visible by choice 2, with
    // one by a scan. Example: choices a, b, c with a and b used and tab 0 selected gives one
    // visible tab. The loop reads index 1 (b, used), then index 2 (c), so c is recorded and tab 2
    // is disabled.
    Suspect suspect = GameApp.Get().GetScenarioContext().GetSuspect();
    if (suspect.GetConfrontSpeech() != 2)
    {
      suspect.NextSpeech();
      Confront();
    }
    else
    {
      int selectedAnswerTab = mSelectionPopUp.mSelectedTab;
      int answer = mConfrontChoices[selectedAnswerTab];
      if (suspect.IsAnswerUsed(answer))
      {
        if (GetVisibleSelectionTabCount() == 2)
        {
          answer = mConfrontChoices[2];
        }
        else if (GetVisibleSelectionTabCount() == 1)
        {
          // Only one answer is left: find the first unused one
          selectedAnswerTab = 0;
          while (suspect.IsAnswerUsed(answer))
          {
            answer = mConfrontChoices[++selectedAnswerTab];
          }
        }
      }
      suspect.SetAnswer(answer);

      mSelectionPopUp.SetSelectionState(selectedAnswerTab, 0);

      mSelectionPopUp
          .SetSelectionCommand(selectedAnswerTab, 0);

      mSelectionPopUp.UpdateTabs();

      // Music 18 plays when the answer is 2, otherwise 19.
      int musicId = ((answer == 2) ? 18
          : 19);

      GameApp.Get().GetMediaPlayer().PlayMusic(musicId);

      GameApp.Get().GetScenarioContext().OnEvent(
          6);

      mClock.Update();
      suspect.NextSpeech();
      Confront();
    }
  }

  private int GetVisibleSelectionTabCount()
  {
    // Counts down from NUMBER_OF_ANSWERS once per used choice; two used choices give 1.
    int rez = NUMBER_OF_ANSWERS;

    for (int i = 0; i < NUMBER_OF_ANSWERS; i++)
    {
      if (GameApp.Get().GetScenarioContext().GetSuspect()
          .IsAnswerUsed(mConfrontChoices[i]))
      {
        rez--;
      }
    }

    return rez;
  }

  /**
   * Maps a choice to a confront string ID. Choice 0 gives 1 for its text or 2 for its reply, and
   * choice 1 gives 3 or 4. Choice 2 gives 5 for its text but 0 for its reply, as does any other
   * choice value.
   */
  private final static int GetConfrontStringId(int choice, boolean useAnswerId)
  {
    int rez = 0;
    if (choice == 0)
    {
      rez = ((useAnswerId) ? 2
          : 1);
    }
    else if (choice == 1)
    {
      rez = ((useAnswerId) ? 4
          : 3);
    }
    else if (choice == 2)
    {
      if (!useAnswerId)
      {
        rez = 5;
      }
    }
    return rez;
  }

  /**
   * Sets the size of mConfrontChoices and the number of popup tabs each loop here walks.
   */
  final static int NUMBER_OF_ANSWERS = 3;

  public int[] mConfrontChoices = null;

  public GE_SelectionPopUp mSelectionPopUp;

  public GE_Clock mClock;

  public final boolean OnPenDown(byte id, short[] position)
  {
    if (mSelectionPopUp.OnPenDown(id, position) || super.OnPenDown(id, position))
    {
      return true;
    }

    return false;
  }

  public final boolean OnPenUp(byte id, short[] position)
  {
    if (mSelectionPopUp.OnPenUp(id, position) || super.OnPenUp(id, position))
    {
      return true;
    }

    return false;
  }

  public final boolean OnPenMove(byte id, short[] position, short[] prevPosition,
      short[] dxdy)
  {
    if (mSelectionPopUp
        .OnPenMove(id, position, prevPosition, dxdy)
        || super.OnPenMove(id, position, prevPosition, dxdy))
    {
      return true;
    }

    return false;
  }
}
