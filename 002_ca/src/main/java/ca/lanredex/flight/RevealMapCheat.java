/*
 * When activated, passes this cheat's id to the scenario context and ignores the argument.
 */
package ca.lanredex.flight;

public final class RevealMapCheat extends Cheat
{	
		public final void Activate(int in_what)
		{
			GameApp.Get().GetScenarioContext().OnCheat( mId );
		}
	}
