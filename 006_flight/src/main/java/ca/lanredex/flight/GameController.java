/*
 * Lazily created singleton kept in J2MEApp.context.audio that owns a ResourcePool and an array of
 * one MediaSlot; pausing stops the player in that slot, and unpausing only clears the flag.
 */
package ca.lanredex.flight;

public final class GameController {
  public ResourcePool pool;
  
  public GameController() {
    this.pool = new ResourcePool();
    // Registering in the context here means getInstance returns this same object afterwards.
    J2MEApp.context.audio = this;
    this.players = MediaSlot.newArray(1);
  }
  
  public static GameController getInstance() {
    if (J2MEApp.context.audio == null)
      J2MEApp.context.audio = new GameController(); 
    return J2MEApp.context.audio;
  }
  
  public MediaSlot[] players = null;
  
  public boolean paused;
  
  public final void setPaused(boolean paramBoolean) {
    getInstance().paused = paramBoolean;
    if (paramBoolean)
      getInstance().tick(); 
  }
  
  public final void tick() {
    synchronized (getInstance()) {
      for (byte b = 0; b < 1; b++) {
        MediaSlot mediaSlot;
        (mediaSlot = this.players[b]).manager.stop();
      } 
    } 
  }
}
