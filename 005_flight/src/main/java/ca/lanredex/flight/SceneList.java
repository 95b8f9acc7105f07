package ca.lanredex.flight;

/**
 * Linked list of scenes.
 * 
 * @see SceneStack <p>&nbsp;
 */
public final class SceneList {
    /**
     * Both ends start null and the count starts at zero.
     */
    public SceneList() {
    }

    public BaseScene mFirst;

    public BaseScene mLast;

    public int mCount;
}
