/*
 * A cheat whose activation also runs one command through the game's command handler. Deactivation
 * and the state query only pass to the base Cheat.
 */
package ca.lanredex.flight;

public final class StreamerCheat extends Cheat {
   
   public final void Activate(int cheat)
   {
      // Base activation runs before the command is executed.
      super.Activate(cheat);
      ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCommandHandler.Execute(-138);      
   }
   
   public final void Deactivate()
   {
      super.Deactivate();
   }
   
   public final boolean IsActivated()
   {
      return super.IsActivated();
   }

}
