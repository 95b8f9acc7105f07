package ca.lanredex.flight;

/**
 * The public ticker calls are empty here, so only the tutorial methods can change or stop the
 * message.
 */
public final class GE_TutorialTicker extends GE_Ticker
{
  public GE_TutorialTicker(BaseScene scene)
  {
    super(scene);
  }
  
  //From GE_Ticker
  //virtual
  // Disabled: the tutorial ticker is only driven through SetTutorialMessage
  public final void SetTickerMessage(FlString string)
  {
  }
  
  //From GE_Ticker
  //virtual
  // Disabled: the tutorial ticker is only stopped through StopTutorialTicker
  public final void StopTicker()
  {
  }
  
  //Tutorial
  public final void SetTutorialMessage(FlString string)
  {
    // Calls the base version directly, bypassing the empty override.
    super.SetTickerMessage(string);
  }
  
  //Tutorial
  public final void StopTutorialTicker()
  {
    super.StopTicker();
  }
  
}
