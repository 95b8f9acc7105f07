package ca.lanredex.flight;

/**
 * Stack of scenes, backed by a scene list.
 *
 * @see SceneList
 * <p>&nbsp;
 */
public final class SceneStack {
    /**
     * mList is created here, so it is not null right after construction.
     */
    public SceneStack() {
        mList = new SceneList();
    }

    public SceneList mList;
}
