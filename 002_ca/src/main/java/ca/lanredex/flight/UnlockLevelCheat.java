/*
 * Unlocks a level through the scenario mediator; only levels 1 to 11 are accepted, and any other
 * value does nothing.
 */
package ca.lanredex.flight;

public final class UnlockLevelCheat extends Cheat {
   public final void Activate(int level) {
      if (level > 0 && level < 12) {
         GameApp.Get().GetScenarioProcess().mMediator.UnlockLevel(level);
      }

   }
}
