package ca.lanredex.flight;

/**
 * Base class of the game entities.<br/>
 * It holds the package of the entity, its scene and its main viewport, and provides
 * default loading, linking and input handling methods.
 */
public class GE_GameEntity extends TimeControlled {
    /**
     * The MetaPackage used for the GameEntity.
     */
    public MetaPackage mPackage;

    /**
     * The scene the entity is bound to, set in the constructor.
     */
    public BaseScene mBaseScene;

    /**
     * The main Viewport of the entity.
     */
    public Viewport mComponentViewport;

    /**
     * Loads the resources of the entity. Subclasses retrieve their data afterwards
     * with GetEntryPoints.
     *
     * @see GE_GameEntity#GetEntryPoints
     */
    public void Load() {}

    /**
     * Unlinks the main viewport from its parent and clears the reference to it.
     */
    public void Unload() {
        if (mComponentViewport != null) {
            // Unlinks from the parent before dropping the reference, so the parent no longer holds
            // the viewport.
            mComponentViewport.SetViewport(null);
            mComponentViewport = null;
        }
    }

    /**
     * @return true if the entity's main viewport is set
     */
    public boolean IsLoaded() {
        if (mComponentViewport != null) {
            return true;
        }
        return false;
    }

    /**
     * Simple Constructor that keeps the scene of the entity.
     *
     * @param pGame baseScene to the Entity is bound.
     */
    public GE_GameEntity(BaseScene pGame) {
        mBaseScene = pGame;
    }

    /**
     * Link its mComponentViewport to the given viewport.
     *
     * @param pViewport to be inherited.
     */
    public void Init(Viewport pViewport) {
        // Subclasses must assign mComponentViewport, usually in GetEntryPoints, before this is
        // called.
        mComponentViewport.SetViewport(pViewport);
    }

    /**
     * Retrieves the entry points of the entity's package.
     */
    public void GetEntryPoints() {}

    /**
     * No key events are handled by default.
     *
     * @return true if the key events were consumed
     */
    public boolean OnKeyDown(int keyCode) {
        // All default handlers return false, so subclasses that fall back to them report the event
        // as not consumed.
        return false; // nothing particular for now
    }

    /**
     * No pen events are handled by default.
     *
     * @return true if the pen events were consumed
     */
    public boolean OnPenUp(byte eventType, short[] pPoint) {
        return false; // nothing particular for now
    }

    /**
     * No key events are handled by default.
     *
     * @return true if the key events were consumed
     */
    public boolean OnKeyDownOrRepeat(int keyCode) {
        return false; // nothing particular for now
    }

    /**
     * No pen events are handled by default.
     *
     * @return true if the pen events were consumed
     */
    public boolean OnPenDown(byte eventType, short[] pPoint) {
        return false; // nothing particular for now
    }

    /**
     * No pen events are handled by default.
     *
     * @return true if the pen events were consumed
     */
    public boolean OnPenMove(byte eventType,
                             short[] pPoint,
                             short[] pPreviousPoint,
                             short[] pLastPoint) {
        return false; // nothing particular for now
    }

    /**
     * Tests if the entity's viewport contains a given point.
     *
     * @param pPoint position in screen coordinate.
     * @return true if the entity's main viewport contains pPoint.
     */
    public boolean Contains(short[] pPoint) {
        // The point is in screen coordinates and is tested against the main viewport.
        return ClueUtils.Contains(mComponentViewport, pPoint);
    }
}
