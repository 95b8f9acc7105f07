package ca.lanredex.flight;

/**
 * Defines one of the buttons on the Playline.
 */
public final class PlaylineButton {
	/**
     * The duration of the button animation.
     */
	public int mButtonAnimDuration;
    /**
     * The button's sprite.
     */
    public IndexedSprite mButtonSprite;
    /**
     * The initial button's animation.
     */
    public TimeSystem mButtonAnimTS;
    /**
     * The button's sustained animation.
     */    
    public TimeSystem mSustainedAnimTS;
    /**
     * The explosion of the button.
     */
    public TimeSystem mExplosionAnimTS;
    /**
     * The toggle effect on the button when we hitted the right note.
     */
    public KeyFrameSequence mHitKFS;
    /**
     * The toggle effect on the button when we didn't hit the right note.
     */
    public KeyFrameSequence mMissKFS;
    /**
     * The button's Keyframe controller.
     */
    public KeyFrameController mButtonKFC;
    /**
     * The bitmap map of the original button.
     */
    public FlBitmapMap mOriginalButtonBitmapMap;
    
    /**
     * Every field starts null or zero. Unlike Playline's constructor, this one allocates nothing,
     * so the sprite, animations and keyframe data must be assigned separately.
     */
    public PlaylineButton() {}
}
