/*
 * Stores BaseScene objects in a list linked backwards: each scene points to the one before it
 * through mPrevScene, and the list keeps its head, tail and count. AddLast links a new scene
 * behind the tail, and RemoveLast steps the tail back one scene. There are no forward links, so
 * only the tail can be removed.
 */
package ca.lanredex.flight;

public final class SceneList {
    public BaseScene mFirst;
    public BaseScene mLast;
    public int mCount;

    public final void AddLast(BaseScene scene) {

        if (mFirst == null) {
            mFirst = scene;
            mLast = scene;
        } else {
            scene.mPrevScene = mLast;
            mLast = scene;
        }
        mCount++;
    }

    /**
     * Does nothing on an empty list. It clears the removed scene's back link so that scene no
     * longer points into the list.
     */
    public final void RemoveLast() {
        BaseScene scene = mLast;
        if (scene != null) {
            if (scene == mFirst) {
                mLast = null;
                mFirst = null;
            } else {
                mLast = scene.mPrevScene;
                scene.mPrevScene = null;
            }
            mCount--;
        }
    }

	
}
