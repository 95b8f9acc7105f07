package ca.lanredex.flight;

/**
 * Base class with empty default handlers.
 */
public class Widget {

  /**
   * Each hook does nothing here. Subclasses override the ones they need.
   */
  public void tick(int timeMillis, int dtMillis) {}

  public void handleEvent(int key, boolean isReleased, Listener callback) {}

  public void readState(SaveStream reader) {}
}
