/*
 * Activation ignores the code and reports this cheat's mId to the current scenario context through
 * OnCheat.
 */
package ca.lanredex.flight;

    public final class KillTimeLimitCheat extends Cheat {


		//======================
		// PUBLIC METHODS
		//======================
		public KillTimeLimitCheat()
		{
	    
		}

		public final void  Activate(int  code_)
		{
			ScenarioContext context_ = GameApp.Get().GetScenarioContext();
	
			context_.OnCheat(mId);
		}

	}
