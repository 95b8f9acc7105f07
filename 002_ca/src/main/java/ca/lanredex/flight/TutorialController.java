/*
 * Applies the current tutorial step to a clue scene: Update locks the scene, rewinds the step
 * iterator with Refresh and runs actions until HasMoreActions meets -124 or -123, while
 * UpdateNotifier shows any pending scenario notification and gives the scene focus.
 */
package ca.lanredex.flight;

final public class TutorialController
{
	public TutorialController( ClueBaseScene theClue, GE_TutorialTicker theTicker )
	{
		mClueScene = theClue;
		mTicker = theTicker;
	}
	
	public final void Update()
	{
	   mClueScene.LockAccess();
	   
	   TutorialSteps currStep = GameApp.Get().GetScenarioContext().mTutorialSteps;
	   currStep.Refresh();

	   while( currStep.HasMoreActions() )
	   {
	      int currentAction = currStep.NextAction();

	      switch( currentAction )
	      {
	         // Entity and value are read in that order, and each read advances the step iterator,
	         // so both have to be consumed here or they would be read as actions.
	         case -125:
	         {
	            int entity = currStep.NextEnabledEntity();
	            int value = currStep.NextEnabledValue();
	            mClueScene.Unlock( entity, value );
	         }
	         break;
	         case -126:
	         {
	            mTicker.StopTutorialTicker();
	            mTicker.SetTutorialMessage( ClueUtils.GetGameString( currStep.NextTickerStringId() ) );
	         }
	         break;
	      }
	   }
	}
	   
	public final void UpdateNotifier()
	{
	   if( GameApp.Get().GetScenarioContext().GetNotifier() != -1 )
	   {
	      mClueScene.ShowNotification( GameApp.Get().GetScenarioContext().GetNotifier() );
	      mClueScene.TakeFocus();
	   }
	}

	public ClueBaseScene mClueScene;
	public GE_TutorialTicker mTicker;
};
