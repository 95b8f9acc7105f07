package ca.lanredex.flight;

/**
 * Shared game state reached through J2MEApp.gameContext. It is created before the game thread
 * starts.
 */
public final class GameContext
{
    public GameScreen level;
    public KeyMapper view;
    public int frameCounter;
    public SoundPlayer sceneManager;
    // Queue of pending resource loaders, drained by the game loop
    public LoaderQueue messageQueue;
    // Reference back to the application (J2MEApp instance)
    public J2MEApp app;
    public AudioManager resourceManager;

    public GameContext()
    {
        // Only the loader queue is built here. The other fields stay null until assigned.
        messageQueue = new LoaderQueue();
    }
}
