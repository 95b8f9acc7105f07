package ca.lanredex.flight;

// Shared references handed around the game.
public final class GameContext {
  public J2MEApp app;
  public FocusManager screen;
  public GameController audio;
  public Vibrator settings;
  public int score;
  /**
   * state is created with the context; the other references are null until assigned.
   */
  public ObjectHolder state = new ObjectHolder();
}
