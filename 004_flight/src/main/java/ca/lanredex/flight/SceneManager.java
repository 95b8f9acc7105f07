package ca.lanredex.flight;

/** Holds the current rendering region. */
final public class SceneManager {

    /**
     * Creates the current region for the given bounds; returns whether one
     * was set.
     */
    public static boolean createScene(final Vec3 bounds) {
        final ClipRegion currentScene = new GraphicsRenderer(bounds);
        SceneManager.currentScene = null;
        SceneManager.currentScene = currentScene;
        if (SceneManager.currentScene != null) {
            return true;
        }
        return false;
      }

    /** Returns the bounds of the current region. */
    public static Rect getScene() {
        // createScene must have run first; otherwise currentScene is null.
        final ClipRegion currentScene = SceneManager.currentScene;
        final Rect rect = currentScene.bounds;
        return rect;
    }

    /**
     * Current region.
     */
    public static ClipRegion currentScene;

}
