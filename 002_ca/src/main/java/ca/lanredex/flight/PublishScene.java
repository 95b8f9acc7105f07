/*
 * Runs the accusation screen. Load builds a clock, an editor panel and a map selector. Initialize
 * attaches them to the viewport, and Unload releases them, so Load must run before any other
 * method. OnCommand moves the player from choosing a room, to locking it, to confirming a suspect,
 * weapon and room accusation. The field mCurrentState and the map's mRoomLocked flag decide which
 * softkeys and dialogs appear. Pen and key input reach the map only while no dialog box is active,
 * and anything not consumed here goes to the base scene.
 */
package ca.lanredex.flight;

public final class PublishScene extends ClueBaseScene
{
  public PublishScene()
  {
    super(34, 0x2e805d);

    AddType(0x4);
    GameApp.Get().GetScenarioContext().OnEvent(19);
  }

  private static final int PUBLISH_STATE_IDLE = 1;

  private static final int PUBLISH_STATE_PUBLISHING = 0;

  private static final int PUBLISH_STATE_UNINITIALIZED = 2;

  /**
   * Starts as PUBLISH_STATE_UNINITIALIZED. Publish changes it to publishing, while LockOnRoom,
   * CloseDialogBox and command 88 change it to idle. OnKeyDownOrRepeat hands keys to the map only
   * in the idle state.
   */
  public int mCurrentState = PUBLISH_STATE_UNINITIALIZED;

  public final void Load()
  {
    super.Load();

    mClock = new GE_Clock(this);
    mClock.Load();

    mEditor = new GE_Editor(this);
    mEditor.Load();

    mMap = new GE_MapSelection(this, GameApp.Get().GetScenarioContext().GetMansion());
    mMap.Load();
  }

  /**
   * Releases the three widgets made in Load before the base scene unloads. The fields are null
   * afterwards, so Load must run again before any other method uses them.
   */
  public final void Unload()
  {
    mClock.Unload();
    mClock = null;

    mMap.Unload();
    mMap = null;

    mEditor.Unload();
    mEditor = null;

    super.Unload();
  }

  /**
   * Reports ready only when the base scene and all three widgets from Load are loaded. It reads
   * those fields, so it needs Load to have run.
   */
  public final boolean IsLoaded()
  {
    if (super.IsLoaded()
        && mClock.IsLoaded()
        && mEditor.IsLoaded()
        && mMap.IsLoaded())
    {
      return true;
    }

    return false;
  }

  /**
   * Picks softkeys from two facts: whether the dialog box is showing and whether the scenario
   * context reports more time. With a dialog showing, the softkeys carry 85, which OnCommand turns
   * into closing the dialog. Without one, they carry 86, which starts a publish attempt.
   */
  public final void SetDefaultSoftkeys()
  {
    if (mDialogBox.mIsActive)
    {
      if (!GameApp.Get().GetScenarioContext().HasMoreTime())
      {
        UpdateSoftkeys(
            7,
            85,
            8,
            -14);
      }
      else
      {
        UpdateSoftkeys(
            7,
            85,
            1,
            -13);
      }
    }
    else
    {
      if (GameApp.Get().GetScenarioContext().HasMoreTime())
      {
        UpdateSoftkeys(
            10,
            86,
            1,
            -13);
      }
      else
      {
        UpdateSoftkeys(
            10,
            86,
            8,
            -14);
      }
    }
  }

  /**
   * Publishing takes two presses. The first, made while the room is unlocked, locks it through
   * LockOnRoom. The second publishes, using the tutorial check when the scenario is a tutorial.
   * The ticker is reset to string 99 on both paths.
   */
  private void TryToPublish()
  {
    if (mMap.mRoomLocked)
    {
      if (GameApp.Get().GetScenarioContext().IsTutorial())
      {
        TutorialPublish();
      }
      else
      {
        Publish();
      }
    }
    else
    {
      LockOnRoom(mMap.GetSuspectIDSelected());
    }

    UpdateTicker(ClueUtils.GetGameString(99));
  }

  /**
   * Stores the accusation and fills string 47 with the room, weapon and suspect IDs only when both
   * a suspect and a weapon are chosen; the map returns -1 for no selection. The confirmation
   * softkeys carry 83 and 88, which OnCommand handles.
   */
  private void Publish()
  {
    int suspectId = mMap.GetSuspectIDSelected();
    int weaponId = mMap.GetWeaponIDSelected();
    int room = mMap.mCurrentSelectedRoom;

    // Example: suspect 3 with weapon -1 takes the else branch, and because a suspect is set,
    // SetActiveCurrentRoom receives 2.
    if (suspectId != -1 && weaponId != -1)
    {
      mEditor.SetVisible(true);
      mCurrentState = PUBLISH_STATE_PUBLISHING;

      GameApp.Get().GetScenarioContext().SetAccusations(weaponId, room, suspectId);

      FlString message = new FlString(
          ClueUtils.GetGameString(47));
      ClueUtils.ReplaceAllRoomIDInString(message, room);
      ClueUtils.ReplaceAllWeaponIDInString(message, weaponId);
      ClueUtils.ReplaceAllSuspectIDInString(message, suspectId);

      mMap.BringToFrontShadow();
      mDialogBox.Show(message, 7);
      UpdateSoftkeys(
          11,
          83,
          12,
          88);
    }
    else
    {
      // Point the map at whichever selection is still missing
      mMap.SetActiveCurrentRoom(
          ((suspectId == -1) ? 1
              : 2));
      DrawDialogBox(48);
      UpdateSoftkeys(7, 85, 1,
          85);
    }
  }

  /**
   * A correct tutorial accusation is stored, the scenario process is stepped with 11, and command
   * 4 is sent through OnCommand, which passes 4 unchanged to the base scene. A wrong one unlocks
   * the room again and shows the tutorial's accusation string.
   */
  private void TutorialPublish()
  {
    int suspectId = mMap.GetSuspectIDSelected();
    int weaponId = mMap.GetWeaponIDSelected();
    int room = mMap.mCurrentSelectedRoom;

    if (GameApp
        .Get()
        .GetScenarioContext()
        .mTutorialSteps
        .IsCorrectAccusation(suspectId, weaponId, room))
    {
      GameApp.Get().GetScenarioContext().SetAccusations(weaponId, room, suspectId);

      GameApp.Get().GetScenarioProcess().Step(11);
      OnCommand(4);
    }
    else
    {
      ResetSuspicions();
      DrawDialogBox(GameApp.Get().GetScenarioContext().mTutorialSteps.GetAccusationStringId());
      UpdateSoftkeys(7, 85, 1,
          85);
    }
  }

  /**
   * Calls BringToFrontShadow on the map and shows the editor before showing string stringId. The
   * editor therefore stays visible after the dialog hides unless the caller hides it.
   */
  private void DrawDialogBox(int stringId)
  {
    mMap.BringToFrontShadow();

    mEditor.SetVisible(true);

    FlString message = ClueUtils.GetGameString(stringId);
    mDialogBox.Show(message, 7);
  }

  /**
   * After the dialog hides, a locked room keeps the lock softkeys (81 to publish, 87 to reset)
   * with the editor hidden. Otherwise the scene returns to idle with default softkeys. The editor
   * is shown again only if mCurrentState has already left PUBLISH_STATE_UNINITIALIZED, so the
   * first close after Initialize leaves it as DrawDialogBox set it.
   */
  private void CloseDialogBox()
  {
    mDialogBox.Hide();

    if (mMap.mRoomLocked)
    {
      mEditor.SetVisible(false);
      UpdateSoftkeys(7, 81, 3,
          87);
    }
    else
    {
      if (mCurrentState != PUBLISH_STATE_UNINITIALIZED)
      {
        mEditor.SetVisible(true);
      }

      mCurrentState = PUBLISH_STATE_IDLE;
      SetDefaultSoftkeys();
    }
  }

  private void UpdateTicker(FlString message)
  {
    mTicker.SetTickerMessage(message);
  }

  /**
   * Raises mLoadingFromSaveGame only around the unlock call and clears it afterwards, so the flag
   * is false again on every path that calls this.
   */
  private void ResetSuspicions()
  {
    mMap.mLoadingFromSaveGame = true;
    mMap.LockCurrentRoom(false);
    mMap.mLoadingFromSaveGame = false;
  }

  /**
   * First stage of publishing: hides the editor, returns to idle and locks the current room. It
   * then passes 1 to SetActiveCurrentRoom when no suspect is chosen, or 2 otherwise, and shows
   * softkeys 81 and 87.
   */
  private void LockOnRoom(int suspectId)
  {
    mEditor.SetVisible(false);
    mCurrentState = PUBLISH_STATE_IDLE;

    mMap.LockCurrentRoom(true);

    mMap.SetActiveCurrentRoom(
        ((suspectId == -1) ? 1
            : 2));

    UpdateSoftkeys(7, 81, 3,
        87);
  }

  /**
   * Taps reach the map only when no dialog is open and the room contents animation has finished.
   * Whatever the map does not consume goes to the base scene.
   */
  public final boolean OnPenUp(byte id, short[] position)
  {
    boolean commandProcessed = false;

    if (!mDialogBox.mIsActive
        && mMap.IsRoomContentsAnimationFinished())
    {
      commandProcessed = mMap.OnPenUp(id, position);
    }

    if (commandProcessed || super.OnPenUp(id, position))
    {
      return true;
    }

    return false;
  }

  /**
   * Unlike OnPenUp, this forwards to the map without waiting for the room contents animation.
   */
  public final boolean OnPenDown(byte id, short[] position)
  {
    boolean commandProcessed = false;

    if (!mDialogBox.mIsActive)
    {
      commandProcessed = mMap.OnPenDown(id, position);
    }

    if (commandProcessed || super.OnPenDown(id, position))
    {
      return true;
    }

    return false;
  }

  /**
   * Needs Load first, since it initialises the widgets made there. The map opens on the scenario's
   * current room with suspicions refreshed. The opening dialog shows string 46, or in a tutorial
   * the tutorial's accusation string after a Refresh.
   */
  public final void Initialize()
  {
    super.Initialize();

    mTicker.Init(mViewport);
    UpdateTicker(ClueUtils.GetGameString(99));

    mMap.Init(mViewport);
    mMap.SetVisible(true);
    mMap.SelectRoom(GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId);
    mMap.mLoadingFromSaveGame = false;
    mMap.UpdateAllSuspicions(true);

    mEditor.Init(mViewport);
    mEditor.mAnimationEnabled = true;

    mDialogBox.Init(mViewport);
    mClock.Init(mViewport);

    mNavTab.Init(mViewport, 4);

    int stringId = 46;

    if (GameApp.Get().GetScenarioContext().IsTutorial())
    {
      stringId = GameApp.Get().GetScenarioContext().mTutorialSteps.GetAccusationStringId();
      Refresh();
    }

    DrawDialogBox(stringId);
  }

  /**
   * Each branch decides whether to mark its command consumed. Unconsumed ones, including 87, 18 to
   * 20, -83, -84, 101 and anything unknown, still reach the base scene.
   */
  public final boolean OnCommand(int command)
  {
    boolean commandProcessed = false;

    // Confirming steps the scenario process with 10 and rewrites the command to 4, which only the
    // base scene handles.
    if (command == 83)
    {
      GameApp
          .Get()
          .GetScenarioProcess()
          .Step(10);
      command = 4;
    }
    else
    {
      if (command == 88)
      {
        // Cancelling the confirmation returns to idle with the lock softkeys; the accusation
        // Publish stored is not cleared here.
        mCurrentState = PUBLISH_STATE_IDLE;
        mEditor.SetVisible(false);
        mDialogBox.Hide();
        mMap.UpdateAllSuspicions(true);
        UpdateSoftkeys(7, 81, 3,
            87);
        commandProcessed = true;
      }
      else
      {
        if (command == 86
            || command == 81)
        {
          TryToPublish();
          commandProcessed = true;
        }
        else
        {
          if (command == 85)
          {
            CloseDialogBox();
            mMap.UpdateAllSuspicions(true);
            commandProcessed = true;
          }
          else
          {
            if (command == 87)
            {
              mEditor.SetVisible(true);
              mDialogBox.Hide();
              ResetSuspicions();
              SetDefaultSoftkeys();
              UpdateTicker(ClueUtils
                  .GetGameString(99));
            }
            else
            {
              if ((command == 18)
                  || (command == 19)
                  || (command == 20))
              {
                // Commands 18, 19 and 20 select nav tabs 0, 1 and 2. They set mSceneAnimType to 1
                // so StartClosingAnims plays. The start value 4 is never used, because the
                // enclosing condition admits only these three commands.
                mSceneAnimType = 1;
                int selectedTab = 4;

                if (command == 18)
                {
                  selectedTab = 0;
                }
                else
                {
                  if (command == 19)
                  {
                    selectedTab = 1;
                  }
                  else
                  {
                    if (command == 20)
                    {
                      selectedTab = 2;
                    }
                  }
                }

                mNavTab.SelectNavTab(selectedTab);
              }
              else
              {
                if (command == 80
                    && !mDialogBox.mIsActive)
                {
                  // Command 80 locks the room directly, skipping LockOnRoom's state change and its
                  // SetActiveCurrentRoom call.
                  mEditor.SetVisible(false);
                  mMap.LockCurrentRoom(true);
                  UpdateSoftkeys(7,
                      81,
                      3, 87);

                  commandProcessed = true;
                  TakeFocus();
                }
                else if (command == -83
                    && !mDialogBox.mIsActive)
                {
                  mMap
                      .SetAnnotation(1);
                  TakeFocus();
                }
                else if (command == -84
                    && !mDialogBox.mIsActive)
                {
                  mMap.SetAnnotation(2);
                  TakeFocus();
                }
                else if (command == 101
                    && !mDialogBox.mIsActive)
                {
                  // Acts as key 1, which moves the map in direction 0 while the room is unlocked.
                  OnKeyDownOrRepeat(1);
                  TakeFocus();
                }
              }
            }
          }
        }
      }
    }

    if (commandProcessed || super.OnCommand(command))
    {
      return true;
    }

    return false;
  }

  public final void GetEntryPoints()
  {
    super.GetEntryPoints();
    mClock.GetEntryPoints();
    mEditor.GetEntryPoints();
    mMap.GetEntryPoints();
  }

  public final void StartOpeningAnims()
  {
    // Animates only when arriving from scene 30, 31 or 37. It selects nav tab 0, 1 or 2 to match
    // and sets mSceneAnimType to 2. The start value 3 cannot survive inside this branch.
    boolean fromWeapons = (GameApp.Get().GetPreviousSceneID() == 30);
    boolean fromPeople = (GameApp.Get().GetPreviousSceneID() == 31);
    boolean fromEvidence = (GameApp.Get().GetPreviousSceneID() == 37);

    // Only animate when coming back from one of the list scenes
    if ((fromWeapons) || (fromPeople) || (fromEvidence))
    {
      super.StartOpeningAnims();
      mSceneAnimType = 2;

      int selectedTab = 3;

      if (fromWeapons)
      {
        selectedTab = 0;
      }
      else
      {
        if (fromPeople)
        {
          selectedTab = 1;
        }
        else
        {
          if (fromEvidence)
          {
            selectedTab = 2;
          }
        }
      }

      mNavTab.SelectNavTab(selectedTab);
      mNavTab.StartMinimizingAnimation();
    }
  }

  public final void StartClosingAnims()
  {
    // Runs only when mSceneAnimType is 1, which OnCommand sets for commands 18 to 20.
    if (mSceneAnimType == 1)
    {
      super.StartClosingAnims();
      mNavTab.StartMaximizingAnimation();
    }
  }

  public final boolean OnKeyDownOrRepeat(int key)
  {
    boolean keyProcessed = false;

    // Keys 1 to 4 move the map in directions 0 to 3 while the room is unlocked, no dialog is open
    // and the room animation has finished. For example, key 3 calls Move(2) and is consumed. Any
    // key left unconsumed goes to the map's own handler in the idle state with no dialog, and then
    // to the base scene.
    if (!mMap.mRoomLocked
        && !mDialogBox.mIsActive
        && mMap.IsRoomContentsAnimationFinished())
    {
      keyProcessed = true;

      switch (key)
      {
        case 1:
          mMap.Move(0);
          break;
        case 2:
          mMap.Move(1);
          break;
        case 3:
          mMap.Move(2);
          break;
        case 4:
          mMap.Move(3);
          break;
        default:
          keyProcessed = false;
          break;
      }
    }

    if (!keyProcessed
        && mCurrentState == PUBLISH_STATE_IDLE
        && !mDialogBox.mIsActive)
    {
      keyProcessed = mMap.OnKeyDownOrRepeat(key);
    }

    if (keyProcessed || super.OnKeyDownOrRepeat(key))
    {
      return true;
    }

    return false;
  }

  public GE_Clock mClock;

  public GE_Editor mEditor;

  public GE_MapSelection mMap;

}
