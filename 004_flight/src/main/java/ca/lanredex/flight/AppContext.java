package ca.lanredex.flight;

/**
 * Shared application-wide references.
 */
public final class AppContext {
    /** Application instance. */
    public J2MEApp      app;
    public FocusManager stage;
    /** Game manager singleton. */
    public GameManager   engine;
    /** Vibration controller singleton. */
    public VibrationController        sound;
    public int           level;
    /** Seed of MathUtil's random sequence. */
    public int           seed;
    /** Clock value in milliseconds taken when the game starts up. */
    public int           lastTime;
    public StateHolder2   events = new StateHolder2();
}
