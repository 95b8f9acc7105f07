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
    public StateHolder2   events = new StateHolder2();
}
