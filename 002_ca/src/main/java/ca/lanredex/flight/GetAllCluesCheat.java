/*
 * Activating this cheat passes its id to the current scenario context's OnCheat.
 */
package ca.lanredex.flight;

public final class GetAllCluesCheat extends Cheat
{
	public final void Activate(int value)
	{
		GameApp app = GameApp.Get();
		ScenarioContext context = app.GetScenarioContext();
		context.OnCheat(mId);
	}
}
