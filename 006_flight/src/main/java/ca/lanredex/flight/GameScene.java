/*
 * Draws a horizontal marker strip with an arrow at each end, and runs a short timed sequence of
 * bar sprites and effects around a player box and an optional target box. The constructor takes
 * its images, stage group, effects, flashers and four sprites from resource 1 by slot number.
 * placeBoxes records the boxes and seeds the shared effect pool. start positions the sprites, sets
 * keyframes and starts the timer. onEvent then steps through states 1 to 4 by elapsed time until
 * it returns to 0. render draws the strip from the stored boxes, and release detaches everything
 * and clears the shared pool.
 */
package ca.lanredex.flight;

public final class GameScene extends SpriteEntity {
    private static final byte MODE_PERFECT = 1;
    private static final byte MODE_FAILED = -1;
    /**
     * Milliseconds added up by onEvent since start.
     */
    private int timer;
    private SpriteEntity[] sprites;
    private CurveTrack[] effects;
    private SpriteNode[] flashers;
    /**
     * Copied from the first widget in placeBoxes; a height of 0 means render draws no bars.
     */
    private ShortRect playerBounds;
    /**
     * Given zero width and height when placeBoxes gets no second widget, so that rightEdge falls
     * back to the player box.
     */
    private ShortRect targetBounds;
    private ObjectGroup stage;
    private ImageSource rightArrow;
    private ImageSource leftArrow;
    private ImageSource bar;
    /**
     * 0 is idle; 1 to 4 are the timed steps of the sequence that start begins.
     */
    private int state;

    public GameScene(int mode) {
        this.sprites = new SpriteEntity[4];
        this.effects = new CurveTrack[4];
        this.flashers = new SpriteNode[4];
        this.state = 0;
        this.playerBounds = new ShortRect();
        this.targetBounds = new ShortRect();
        // Slot layout: 0 bar, 1 left arrow, 2 right arrow, 3 stage group, 4 to 7 effects, 8 to 11
        // flashers, 12 to 15 sprites.
        ObjectReader res = GameState.getInstance().loadResource((byte) 1);
        this.rightArrow = (ImageSource) res.getSlot(2);
        this.leftArrow = (ImageSource) res.getSlot(1);
        this.bar = (ImageSource) res.getSlot(0);
        this.stage = (ObjectGroup) res.getSlot(3);
        this.stage.register();
        this.stage.reset();
        int i = 0;
        while (i < 4) {
            this.sprites[i] = (SpriteEntity) res.getSlot(i + 12);
            this.effects[i] = CurveTrack.cast(res.getSlot(i + 4));
            this.flashers[i] = (SpriteNode) res.getSlot(i + 8);
            i++;
        }
        ShortRect rc = new ShortRect();
        // Mode -1 spans from x -7 with width 255, and modes 1 and 2 start at x -3, y 46 with width
        // 247; any other mode keeps the new rectangle's defaults, and the height is 31 in all
        // cases.
        switch (mode) {
        case MODE_FAILED:
            rc.setX(-7);
            rc.setWidth(255);
            break;
        case MODE_PERFECT:
        case 2:
            rc.setX(-3);
            rc.setY(46);
            rc.setWidth(247);
            break;
        }
        rc.setHeight(31);
        setRect(rc);
        register();
    }

    public final void release() {
        // Goes through the overridden setParent, so the four sprites are detached as well.
        setParent(null);
        this.stage.reset();
        this.stage.unregister();
        this.stage = null;
        for (int i = 0; i < 4; i++) {
            this.sprites[i] = null;
            this.effects[i] = null;
            this.flashers[i] = null;
        }
        unregister();
        // Clears the shared effect pool that placeBoxes and onEvent fill.
        GameState.getInstance().getBoard().reset();
        this.rightArrow = null;
        this.leftArrow = null;
        this.bar = null;
    }

    /**
     * Must run before start, because start, onEvent and render read the bounds stored here.
     */
    public final void placeBoxes(Widget bbox1, Widget bbox2, int left1, int left2, boolean isTarget) {
        this.playerBounds.setPosition(bbox1.getPoint());
        this.playerBounds.setWidth(bbox1.boxWidth);
        this.playerBounds.setHeight(bbox1.boxHeight);
        if (bbox2 != null) {
            this.targetBounds.setPosition(bbox2.getPoint());
            this.targetBounds.setWidth(bbox2.boxWidth);
            this.targetBounds.setHeight(bbox2.boxHeight);
        } else {
            this.targetBounds.setHeight(0);
            this.targetBounds.setWidth(0);
        }
        ShortRect rct = new ShortRect(getRect());
        // Centres the strip vertically on the player box: with player y 100, height 20 and strip
        // height 31, y = 100 + ((21 - 31) >> 1) = 95.
        rct.setY(this.playerBounds.coords[1] + ((this.playerBounds.coords[3] + 1) - rct.coords[3] >> 1));
        setRect(rct);
        // A non-negative left1 narrows the player box to that width; with isTarget set it stays
        // centred, so width 40 narrowed to 20 moves x right by 10.
        if (left1 >= 0) {
            if (isTarget) {
                this.playerBounds.setX(this.playerBounds.coords[0] + (this.playerBounds.coords[2] - left1 >> 1));
            }
            this.playerBounds.setWidth(left1);
        }
        if (left2 >= 0) {
            // Narrowing the target keeps its left edge where it was.
            this.targetBounds.setWidth(left2);
        }
        EffectPool pts = GameState.getInstance().getBoard();
        pts.reset();
        // The effect points sit 4 px left of the player and at rightEdge(). The same formulas are
        // used again in start() and onEvent state 2.
        int left = this.playerBounds.coords[0] - 4;
        int center = this.playerBounds.coords[1] + (this.playerBounds.coords[3] >> 1);
        pts.addEffect(left, center);
        pts.addEffect(rightEdge(), center);
    }

    /** 3 px past the right edge of the target, or of the player when there is no target. */
    private int rightEdge() {
        // Example: a target at x 50 with width 30 gives 83.
        ShortRect r = this.targetBounds.isEmpty() ? this.playerBounds : this.targetBounds;
        return (r.coords[0] + r.coords[2]) + 3;
    }

    public final void start() {
        int i = 0;
        while (i < 4) {
            Widget sp = this.sprites[i];
            ShortRect rct = new ShortRect(sp.getRect());
            // Sprites 0 and 1 go to x 6 on the left, sprites 2 and 3 to x 230 on the right, and
            // all of them 13 px below the strip top.
            rct.setX((short) (i < 2 ? 6 : 230));
            rct.setY((short) (getRect().coords[1] + 13));
            sp.setRect(rct);
            i++;
        }
        // Half the bar width is subtracted so that the sprites end centred on the same marker
        // points that placeBoxes used.
        int halfw = this.bar.width >> 1;
        int[] val = new int[2];
        val[1] = 0;
        // Offsets are relative to each sprite's current screen x, so they must be computed after
        // the positions set above; the second component stays 0.
        val[0] = ((this.playerBounds.coords[0] - 4) - halfw) - this.sprites[0].getScreenX();
        // Effect 0 gets the left offset at keyframe 1 (300) and effect 1 at keyframe 2 (500);
        // effects 2 and 3 do the same with the right offset.
        this.effects[0].setKeyframe(1, (short) 300, val);
        this.effects[1].setKeyframe(2, (short) 500, val);
        val[0] = (rightEdge() - halfw) - this.sprites[2].getScreenX();
        this.effects[2].setKeyframe(1, (short) 300, val);
        this.effects[3].setKeyframe(2, (short) 500, val);
        i = 0;
        while (i < 4) {
            SpriteNode node = this.flashers[i];
            node.setActive(true);
            node.setActive(false);
            node.onEvent(0, 0);
            i++;
        }
        this.sprites[0].setVisible(true);
        this.sprites[2].setVisible(true);
        this.timer = 0;
        // Setting state 1 arms onEvent, which ignores elapsed time while the state is 0.
        this.stage.finished = false;
        this.state = 1;
    }

    public final boolean isFinished() {
        // Becomes true at 600 ms, while onEvent keeps running until state 0 is reached at 1100.
        return this.timer >= 600;
    }

    public final void setParent(SpriteGroup parent) {
        // The four sprites follow the strip to the same parent, or to none when it is released.
        super.setParent(parent);
        int i = 0;
        while (i < 4) {
            this.sprites[i].setParent(parent);
            i++;
        }
    }

    public final void onEvent(int evtType, int elapsed) {
        if (this.state != 0) {
            // Each case returns after its transition, so one large elapsed step still advances
            // only one state per call.
            this.timer += elapsed;
            switch (this.state) {
            case 1:
                if (this.timer >= 200) {
                    this.sprites[1].setVisible(true);
                    this.sprites[3].setVisible(true);
                    this.state = 2;
                    return;
                }
                break;
            case 2:
                if (this.timer >= 300) {
                    int left = this.playerBounds.coords[0] - 4;
                    int right = rightEdge();
                    int center = this.playerBounds.coords[1] + (this.playerBounds.coords[3] >> 1);
                    EffectPool pts = GameState.getInstance().getBoard();
                    pts.reset();
                    // The pool is refilled at the same two points placeBoxes used; here the
                    // effects are spawned rather than added.
                    pts.spawnAt(left, center);
                    pts.spawnAt(right, center);
                    this.sprites[0].setVisible(false);
                    this.sprites[2].setVisible(false);
                    this.state = 3;
                    GameState.getInstance().playSound(2, true);
                    return;
                }
                break;
            case 3:
                if (this.timer >= 500) {
                    this.sprites[1].setVisible(false);
                    this.sprites[3].setVisible(false);
                    this.state = 4;
                    return;
                }
                break;
            case 4:
                if (this.timer >= 1100) {
                    // Resetting the stage and returning to 0 ends the sequence, and start must be
                    // called to run it again.
                    this.stage.reset();
                    this.state = 0;
                }
                break;
            default:
                break;
            }
        }
    }

    public final void render(TileRenderer renderer) {
        if (!this.visible) {
            return;
        }
        short tx = getScreenX();
        short ty = getScreenY();
        short tw = this.boxWidth;
        short th = this.boxHeight;
        // Skips all drawing when the strip's screen box misses the renderer clip.
        if (!ShortRect.overlaps(renderer.clipX, renderer.clipY, renderer.clipWidth, renderer.clipHeight, tx, ty, tw, th)) {
            return;
        }
        short lw = this.leftArrow.width;
        short lh = this.leftArrow.height;
        short hw = (short) (lw >> 1);
        short bw = this.bar.width;
        short bh = this.bar.height;
        short half_bw = (short) (bw >> 1);
        ShortRect bnd = getRect();
        short left = bnd.coords[0];
        short top = bnd.coords[1];
        short height = bnd.coords[3];
        // right is the last pixel column: x -3 with width 247 gives 243.
        short right = (short) (bnd.coords[0] + bnd.coords[2] - 1);
        short playerLeft = this.playerBounds.coords[0];
        short playerRight = (short) (playerLeft + this.playerBounds.coords[2]);
        // Connector lines run along the vertical middle, and the arrows and bars are each centred
        // on the strip height.
        short lineY = (short) (top + (height - 1 >> 1));
        Vec3 lineColor = new Vec3(123, 150, 173);
        short leftInner = (short) (left + hw);
        short rightInner = (short) (right - hw);
        short arrowY = (short) (top + (height - lh >> 1));
        short barY = (short) (top + (height - bh >> 1));
        // The first bar is centred on the point 4 px left of the player box, the same point that
        // the effects use.
        short barX = (short) (playerLeft - half_bw - 4);
        boolean hasPlayer = this.playerBounds.coords[3] > 0;
        if (hasPlayer) {
            renderer.paintClipped(this.bar, barX, barY, (short) 0, (short) 0, bw, bh);
            // Line from the end of the left arrow to the pixel before that point.
            renderer.paintWith((short) (left + lw), lineY, (short) (playerLeft - 4 - 1), lineY, lineColor);
        }
        renderer.paintClipped(this.leftArrow, left, arrowY, (short) 0, (short) 0, lw, lh);
        short targetLeft = this.targetBounds.coords[0];
        short lineStart;
        short barX2;
        // The second bar and the right line start 3 px past the target, or past the player when
        // there is no target, or just inside the left arrow when neither box applies.
        if (this.targetBounds.isEmpty()) {
            if (hasPlayer) {
                lineStart = (short) (playerRight + 3);
            } else {
                lineStart = leftInner;
            }
            barX2 = (short) (lineStart - half_bw);
        } else {
            short targetRight = (short) (targetLeft + this.targetBounds.coords[2]);
            lineStart = (short) (targetRight + 3);
            barX2 = (short) (lineStart - half_bw);
        }
        if (hasPlayer) {
            renderer.paintClipped(this.bar, barX2, barY, (short) 0, (short) 0, bw, bh);
        }
        // Without a player the line starts half an arrow further right; in every case it stops
        // half an arrow short of rightInner.
        renderer.paintWith((short) (lineStart + (hasPlayer ? (short) 0 : hw) + 1), lineY, (short) (rightInner - hw), lineY, lineColor);
        // the right arrow is drawn with the left arrow's dimensions
        renderer.paintClipped(this.rightArrow, (short) (right - lw), arrowY, (short) 0, (short) 0, lw, lh);
    }
}
