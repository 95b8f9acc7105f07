/*
 * Forwards this cheat's id to the scenario context; the activation value is ignored.
 */
package ca.lanredex.flight;

public final class UnlimitedTimeCheat extends Cheat {
   public final void Activate(int value) {
      GameApp.Get().GetScenarioContext().OnCheat(super.mId);
   }
}
