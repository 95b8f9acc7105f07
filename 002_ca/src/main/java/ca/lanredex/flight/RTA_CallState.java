/*
 * Runs the call step of the RT action scene. The constructor records event 3 and sets room state
 * 4. Init loads the three selection tabs with commands 2, 91 and 92. OnCommand answers those
 * choices with dialogs whose 94 softkey leads back, through Execute, to the selection popup. Pen
 * and key input go to the popup first and only then to the base state.
 */
package ca.lanredex.flight;

public final class RTA_CallState extends RTActionSceneState
{
  public final void OnDelete()
  {
    super.OnDelete();
  }

  /**
   * All three tabs are enabled with state 1 before the base Init runs. Tab 0's command 2 is not
   * handled in this class, so it reaches the base state's OnCommand.
   */
  public final void Init()
  {
    mSelectionPopUp.ResetSelectionTabVisiblity();
    mSelectionPopUp.IsInConfrontationState(false);

    mSelectionPopUp.SetSelectionState(
        0,
        1);

    mSelectionPopUp.SetSelectionCommand(
        0,
        2);

    mSelectionPopUp.SetSelectionState(
        1,
        1);

    mSelectionPopUp.SetSelectionCommand(
        1,
        91);

    mSelectionPopUp.SetSelectionState(
        2,
        1);

    mSelectionPopUp.SetSelectionCommand(
        2,
        92);

    super.Init();
    mEditor.SetVisible(true);

    mTicker.SetTickerMessage(
        ClueUtils.GetGameString(98));
  }

  public final boolean HasOpeningAnims()
  {
    return false;
  }

  public final boolean OnCommand(int command)
  {
    boolean commandProcessed = false;

    if (command == 11)
    {
      StartClosingAnims(4);
      commandProcessed = true;
    }
    else if (command == 91)
    {
      // Command 91 records event 4 and swaps the popup for the scenario's hint instruction. Its
      // softkeys offer 11 to leave and 94 to return to the choices.
      GameApp.Get().GetScenarioContext().OnEvent(
          4);
      mSelectionPopUp.Hide();

      FlString message = GameApp.Get().GetScenarioContext()
          .GetHintsInstruction();
      mDialogBox.Show(message, 7);
      commandProcessed = true;

      UpdateSoftkeys(7, 11,
          1, 94);
    }
    else if (command == 92)
    {
      // Command 92 shows string 43. Its 93 softkey is passed on to the base state, while 94
      // returns to the choices.
      mSelectionPopUp.Hide();
      FlString callClue = ClueUtils
          .GetGameString(43);
      mDialogBox.Show(callClue, 6);
      commandProcessed = true;

      UpdateSoftkeys(11,
          93, 12,
          94);
    }
    else if (command == 94)
    {
      commandProcessed = true;

      Execute();
    }

    if (commandProcessed || super.OnCommand(command))
    {
      return true;
    }

    return false;
  }

  public final void Leave()
  {
    mEditor.SetVisible(false);
    mDialogBox.Hide();
    mSelectionPopUp.Hide();
    mTicker.StopTicker();

    super.Leave();
  }

  /**
   * Hides whatever dialog 91 or 92 opened, then shows the popup again with four strings from the
   * RT action package.
   */
  public final void Execute()
  {
    super.Execute();

    mDialogBox.Hide();

    mSelectionPopUp.Show(
        RTActionSceneState.GetStringFromRTActionScenePackage(0x12),
        RTActionSceneState.GetStringFromRTActionScenePackage(0x13),
        RTActionSceneState.GetStringFromRTActionScenePackage(0x14),
        RTActionSceneState.GetStringFromRTActionScenePackage(0x15));
  }

  public final void SetDefaultSoftkeys()
  {
    UpdateSoftkeys(7, 26,
        1, 11);
  }

  public RTA_CallState(RTActionScene rTActionScene, GE_DialogBox dialog, GE_Room room,
      GE_Ticker ticker, GE_SelectionPopUp selectionPopUp, GE_Editor editor, GE_NavTab navTab)
  {
    super(rTActionScene, dialog, room, ticker, navTab);

    mSelectionPopUp = selectionPopUp;
    mEditor = editor;

    GameApp.Get().GetScenarioContext().OnEvent(
        3);

    mRoom.SetState(4);
  }

  public final boolean OnPenUp(byte id, short[] position)
  {
    if (mSelectionPopUp.OnPenUp(id, position) || super.OnPenUp(id, position))
    {
      return true;
    }

    return false;
  }

  public final boolean OnKeyDownOrRepeat(int key)
  {
    if (mSelectionPopUp.OnKeyDownOrRepeat(key)
        || super.OnKeyDownOrRepeat(key))
    {
      return true;
    }

    return false;
  }

  public final boolean OnPenDown(byte id, short[] position)
  {
    if (mSelectionPopUp.OnPenDown(id, position) || super.OnPenDown(id, position))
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

  public GE_SelectionPopUp mSelectionPopUp;

  public GE_Editor mEditor;
}
