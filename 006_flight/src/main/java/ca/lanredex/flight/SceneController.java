/*
 * Runs timed screen transitions as a state machine driven by onEvent ticks. setState picks the
 * kind: 0 and 1 step a level strip in the footer through four images, while 2 to 5 and 9 play an
 * animation group forward or backward. pendingArg can queue a second transition to run after the
 * first. stateIndex is 1 when idle and out of animList, 0 for the tick after an animation is set
 * up, 2 while running and 3 while the queued transition is handed off. switchState leaves the
 * running state.
 */
package ca.lanredex.flight;

public final class SceneController extends Subscriber {

    public SpriteGroup headerSprite;
    private SpriteGroup backPanel;
    private SpriteLayout frameTop;
    public SpriteGroup footerSprite;
    private SpriteLayout frameBottom;
    /**
     * True for the level-strip transition, which uses no animation group.
     */
    private boolean pressed;
    /**
     * Elapsed time toward the next level step, in units of 50.
     */
    private int dragAccum;
    private int level;
    private ObjectGroup forwardAnim;
    private ObjectGroup backAnim;
    public boolean enabled;
    private int pendingLevel;
    private int pendingArg;
    private int stateIndex;
    private int stateTimer;
    private int stateLimit;
    private ObjectGroup currentAnim;
    private ObjectGroup animList;
    /**
     * Makes state 0 spend one tick before the animation is marked unfinished.
     */
    private boolean skipFirstTick;
    private boolean resizeFrames;
    private boolean reversePlayback;

    public SceneController() {
        enabled = true;
        pendingLevel = -1;
        pendingArg = -1;
        stateIndex = 1;
        // Resource 5 provides the panels (slots 8 to 11 and 16), the level images (12 to 15) and
        // the two animation groups (17 and 20).
        ObjectReader objectReader = GameState.getInstance().loadResource((byte)5);
        headerSprite = (SpriteGroup)objectReader.getSlot(16);
        backPanel = (SpriteGroup)objectReader.getSlot(8);
        frameTop = new SpriteLayout(backPanel, (AnimationFrames)objectReader.getSlot(9), 1);
        frameTop.moveToTop();
        animList = new ObjectGroup();
        animList.register();
        footerSprite = (SpriteGroup)objectReader.getSlot(10);
        frameBottom = new SpriteLayout(footerSprite, (AnimationFrames)objectReader.getSlot(11), 4);
        footerSprite.setVisible(false);
        forwardAnim = (ObjectGroup)objectReader.getSlot(17);
        animList.add(forwardAnim);
        forwardAnim.reset();
        backAnim = (ObjectGroup)objectReader.getSlot(20);
        animList.add(backAnim);
        backAnim.reset();
    }

    public final void onEvent(int n, int n2) {
        switch (stateIndex) {
            case 0: {
                // The first tick after setState only clears the flag; the next clears
                // currentAnim.finished and enters state 2.
                if (skipFirstTick) {
                    skipFirstTick = false;
                    return;
                }
                currentAnim.finished = false;
                stateIndex = 2;
                return;
            }
            case 2: {
                // Each full 50 units of time moves level one step, down when pendingLevel is 0 and
                // up otherwise, stopping at 0 or 3; e.g. n2 120 from level 0 going up gives level
                // 2 with 20 left over, and image 12 + level is then shown.
                if (pressed) {
                    dragAccum += n2;
                    if (dragAccum >= 50) {
                        while (dragAccum >= 50) {
                            dragAccum -= 50;
                            level += pendingLevel == 0 ? -1 : 1;
                            if (level < 0) {
                                level = 0;
                                break;
                            }
                            if (level >= 4) {
                                level = 3;
                                break;
                            }
                        }
                        ImageSource image = (ImageSource)GameState.getInstance().loadResource((byte)5).getSlot(12 + level);
                        frameBottom.setSprite(image);
                    }
                }
                if (resizeFrames) {
                    // stretch the back panel to the bottom of the screen and copy its rect to the footer
                    ShortRect rect = new ShortRect(backPanel.getRect());
                    // 320 - (y + 22) puts the panel's bottom edge at 298 whatever its y, e.g. y 40
                    // gives height 258; the same rect is then copied to the footer.
                    rect.setHeight(320 - (rect.coords[1] + 22));
                    backPanel.setRect(rect);
                    rect.setX((short)rect.coords[0]);
                    rect.setY((short)rect.coords[1]);
                    rect.setWidth(rect.coords[2]);
                    rect.setHeight(rect.coords[3]);
                    footerSprite.setRect(rect);
                }
                // Runs until stateTimer exceeds stateLimit; with limit 300 and 50-unit ticks, the
                // end comes on the tick after the timer reaches 300.
                if (stateTimer <= stateLimit) {
                    stateTimer += n2;
                    return;
                }
                // Level-strip end: going down (pendingLevel 0) also hides the footer and unpauses
                // the board that kind 1 paused.
                if (pressed) {
                    if (pendingLevel == 0) {
                        footerSprite.setVisible(false);
                        EffectPool effectPool = GameState.getInstance().getBoard();
                        effectPool.paused = false;
                    }
                    stateLimit = 0;
                    pendingLevel = -1;
                    pressed = false;
                    this.switchState();
                    return;
                }
                // Animation end: detaches the frame layouts added for resized kinds, then resets
                // and drops the group.
                if (resizeFrames) {
                    animList.remove(frameTop);
                    animList.remove(frameBottom);
                }
                if (pendingLevel == 0) {
                    EffectPool effectPool = GameState.getInstance().getBoard();
                    effectPool.paused = false;
                }
                currentAnim.reset();
                currentAnim = null;
                stateLimit = 0;
                pendingLevel = -1;
                this.switchState();
                return;
            }
            case 3: {
                boolean bl = false;
                FlightScreen screen;
                if ((screen = (FlightScreen)GameState.getInstance().getCurrentScreen()) != null && screen.kind == 11) {
                    // On a screen of kind 11, focus is given only for a queued arg of 0, 2 or 4.
                    bl = pendingArg == 2 || pendingArg == 4 || pendingArg == 0;
                    ((LevelScreen)screen).updateFocus(bl);
                }
                // The queued arg becomes the next transition, with nothing queued after it.
                this.setState(pendingArg, -1);
                return;
            }
        }
    }

    public final void setState(int n, int n2) {
        // n selects the transition and n2 is queued to run after it, or -1 for none.
        pendingLevel = n;
        pendingArg = n2;
        resizeFrames = false;
        reversePlayback = false;
        // The cases fall through: 0 is 1 played in reverse, and 3 and 5 are 2 and 4 played
        // backward; only kind 1 clears effects, pauses the board and plays sound 3.
        switch (pendingLevel) {
            case 0: {
                reversePlayback = true;
            }
            case 1: {
                if (pendingLevel == 1) {
                    EffectPool effectPool = GameState.getInstance().getBoard();
                    effectPool.clearSprites();
                    effectPool.paused = true;
                    GameState.getInstance().playSound(3, true);
                }
                stateLimit = 200;
                break;
            }
            case 3: 
            case 5: {
                reversePlayback = true;
            }
            case 2: 
            case 4: {
                currentAnim = forwardAnim;
                stateLimit = 300;
                resizeFrames = true;
                break;
            }
            case 9: {
                currentAnim = backAnim;
                stateLimit = 800;
                enabled = false;
                break;
            }
        }
        // Without an animation group the level strip runs: kind 1 climbs from level 0 and kind 0
        // falls from 3. Only a transition that starts from idle joins animList, so it is never
        // added twice.
        if (this.currentAnim == null) {
            if (stateIndex == 1) {
                animList.add(this);
            }
            if (pendingLevel == 1) {
                level = 0;
            } else if (pendingLevel == 0) {
                level = 3;
            }
            footerSprite.setVisible(true);
            ImageSource image = (ImageSource)GameState.getInstance().loadResource((byte)5).getSlot(12 + level);
            frameBottom.setSprite(image);
            stateTimer = 0;
            dragAccum = 0;
            stateIndex = 2;
            pressed = true;
            return;
        }
        if (stateIndex == 1) {
            animList.add(this);
        }
        if (resizeFrames) {
            animList.add(frameTop);
            animList.add(frameBottom);
        }
        // Backward playback uses rate -1 and starts the group's time at stateLimit, the end of its
        // run.
        if (reversePlayback) {
            this.currentAnim.setPosition(FixedPoint.fromInt(-1, 16));
            this.currentAnim.time = stateLimit;
        } else {
            this.currentAnim.setPosition(FixedPoint.fromInt(1, 16));
        }
        stateTimer = 0;
        // Kind 9 enters state 2 at once without the skipped tick; it also cleared enabled above.
        if (pendingLevel == 9) {
            skipFirstTick = false;
            currentAnim.finished = false;
            stateIndex = 2;
            return;
        }
        skipFirstTick = true;
        stateIndex = 0;
    }

    /**
     * True while any transition is active, that is whenever stateIndex is not 1.
     */
    public final boolean isIdle() {
        return stateIndex != 1;
    }

    private void switchState() {
        // With a follow-up queued, stays in animList and hands off through state 3; otherwise
        // leaves animList and goes idle.
        if (pendingArg != -1) {
            if (stateIndex == 1) {
                animList.add(this);
            }
            stateIndex = 3;
            return;
        }
        animList.remove(this);
        stateIndex = 1;
    }

}
