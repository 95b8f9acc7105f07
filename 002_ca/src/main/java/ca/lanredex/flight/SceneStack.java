/*
 * Builds a stack of BaseScene objects on top of SceneList: the top is the list's tail, Push
 * appends and Pop removes the tail.
 */
package ca.lanredex.flight;

public final class SceneStack {
	    public SceneList mList = new SceneList();

	    public final BaseScene GetTop() {
	        return mList.mLast;
	    }

	    public final void Push(BaseScene scene) {
	        mList.AddLast( scene);
	    }

	    public final void Pop() {
	        mList.RemoveLast();
	    }

	    /**
	     * Always removes at least one scene, then keeps removing until the stack is empty or the
	     * top has the given id, and leaves that scene in place. For example, a stack with ids [0,
	     * 5, 7] becomes [0]. PopAll passes 0, so it empties the stack unless a scene with id 0
	     * lies below the top.
	     */
	    private void PopTo(int sceneId) {
	        do {
	            mList.RemoveLast();
	        } while (GetTop() != null && GetTop().mId !=  sceneId); 
	    }

	    public final void PopAll() {
	        PopTo(0);
	    }

}
