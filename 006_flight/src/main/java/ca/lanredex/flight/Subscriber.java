/*
 * Empty handlers for subclasses to override, plus joining and leaving the input queue of the
 * shared context's screen.
 */
package ca.lanredex.flight;

/**
 * Base class with empty default handlers.
 */
public class Subscriber {

  public void onEvent(int timeMillis, int dtMillis) {}

  public void onEventFlag(int key, boolean isReleased, Actor callback) {}

  public void readState(ObjectReader reader) {}

  /**
   * Throws if J2MEApp.context is still null.
   */
  public final void register() {
    J2MEApp.context.screen.inputQueue.add(this);
  }

  public final void unregister() {
    J2MEApp.context.screen.inputQueue.remove(this);
  }
}
