/*
 * Runs a fixed pool of short-lived particle sprites plus up to six timed emitters. emitSprites
 * fills slots round-robin, and onEvent advances every live slot in 30-unit time steps. onEvent
 * also frees expired slots and fires emitters whose elapsed time has passed their interval. Each
 * slot's rectangle is passed to ScreenHolder.activeScreen.placeRect before and after it moves or
 * is freed. activeSprites and pendingEffects are counters that the spawn and update paths keep in
 * step with slot contents.
 */
package ca.lanredex.flight;

public final class EffectPool extends Subscriber
{
    /**
     * Number of sprite slots; the pool never grows, so spawns beyond it overwrite existing slots.
     */
    public static final int SPRITE_BUDGET = 165;
    // Delayed effects, five ints per entry: type, x, y, interval, elapsed
    private int[] effectData = new int[30];

    /**
     * Ring index of the next emitter entry that addEffect writes, from 0 to 5.
     */
    private int effectCount;

    /**
     * Number of emitter entries with a nonzero type; onEvent skips all emitters while it is zero.
     */
    private int pendingEffects;
    /**
     * Elapsed time not yet used up as 30-unit motion steps; any remainder below one step carries
     * over to the next call.
     */
    private int scrollAccum;
    /**
     * Next sprite slot that emitSprites writes, wrapping to 0 at SPRITE_BUDGET.
     */
    private int spriteCursor;
    /**
     * Count of slots whose type is not -1; emitSprites raises it only when it takes a free slot,
     * and onEvent lowers it when a slot expires.
     */
    public int activeSprites;
    /**
     * Indexed by sprite type: type 0 uses entry 0, and types 1 and 3 both use entry 1.
     */
    public AnimationFrames[] imageTable;
    public EffectSlot[] sprites;

    /**
     * Scratch rectangle handed to placeRect: x and y come from a slot's timer and phase, and both
     * sides come from kind.
     */
    private short clipX;
    private short clipY;
    private short clipWidth;
    private short clipHeight;

    /**
     * While true, onEvent returns at once, so sprites and emitters stay frozen.
     */
    public boolean paused;

    public EffectPool() {
        this.imageTable = new AnimationFrames[2];

        final int n = SPRITE_BUDGET;
        final EffectSlot[] sprites = new EffectSlot[n];
        for (int i = 0; i < n; ++i) {
            sprites[i] = new EffectSlot();
        }
        this.sprites = sprites;

        this.clearSprites();
        this.reset();
    }

    public final void reset() {
        this.effectCount = 0;
        this.pendingEffects = 0;
        for (int i = 0; i < 30; ++i) {
            this.effectData[i] = 0;
        }
    }

    public final void clearSprites() {
        // Type -1 marks a slot free; onEvent and emitSprites both test for it.
        for (int i = 0; i < SPRITE_BUDGET; ++i)
            this.sprites[i].reset(-1, 32767, null);
        this.spriteCursor = 0;
        this.activeSprites = 0;
    }

    @Override
    public final void onEvent(final int n, final int n2) {
        if (this.paused) {
            return;
        }
        // Example: an accumulator of 20 plus an event of 55 gives 75, so two steps run below and
        // 15 carries over. A value of exactly 30 does not trigger a step.
        this.scrollAccum += n2;
        final boolean b = this.scrollAccum > 30;
        if (this.activeSprites > 0) {
            int n3 = 0;
            if (b) {
                n3 = this.scrollAccum / 30;
            }
            for (int i = 0; i < SPRITE_BUDGET; ++i) {
                if (this.sprites[i].type != -1) {
                    this.clipX = this.sprites[i].timer;
                    this.clipY = this.sprites[i].phase;
                    this.clipWidth = this.sprites[i].kind;
                    this.clipHeight = this.sprites[i].kind;
                    // Reports the slot's current rectangle before the slot moves.
                    ScreenHolder.activeScreen.placeRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
                    final EffectSlot effectSlot = this.sprites[i];
                    int steps = n3;
                    boolean b2;
                    update: {
                        // A positive maxValue acts as a start delay: it counts down in raw time,
                        // and the sprite stays alive while either it or power remains.
                        if (effectSlot.maxValue > 0) {
                            effectSlot.maxValue -= n2;
                            b2 = (effectSlot.maxValue > 0 || effectSlot.power > 0);
                        }
                        else if (effectSlot.power > 0) {
                            if (steps <= 0) {
                                // Without a whole step only the lifetime drains, so the position
                                // holds until 30 units build up.
                                effectSlot.power -= n2;
                            }
                            else {
                                // advance in fixed 30-unit steps
                                for (; steps > 0; --steps) {
                                    effectSlot.power -= 30;
                                    if (effectSlot.power <= 0) {
                                        b2 = false;
                                        break update;
                                    }
                                    // Horizontal velocity is applied in eighths and rounded toward
                                    // zero for both signs; the vertical shift rounds toward
                                    // negative values.
                                    effectSlot.timer += ((effectSlot.count < 0) ? (-(-effectSlot.count >> 3)) : (effectSlot.count >> 3));
                                    effectSlot.phase += effectSlot.step >> 3;
                                    // While interval lasts, spin and ticks pull count and step
                                    // toward zero; after that, only speed is added to step on each
                                    // step.
                                    if (effectSlot.interval != 0) {
                                        --effectSlot.interval;
                                        effectSlot.count += effectSlot.spin;
                                        effectSlot.step += effectSlot.ticks + effectSlot.speed;
                                    }
                                    else {
                                        effectSlot.step += effectSlot.speed;
                                    }
                                }
                            }
                            // Frame animation runs only once power falls below lifetime: each call
                            // adds 30 to offsetX, and every duration units target advances,
                            // wrapping at frames.
                            if (effectSlot.target != -1 && effectSlot.power < effectSlot.lifetime) {
                                effectSlot.offsetX += 30;
                                if (effectSlot.offsetX >= effectSlot.duration) {
                                    effectSlot.offsetX = 0;
                                    ++effectSlot.target;
                                    if (effectSlot.target >= effectSlot.frames) {
                                        effectSlot.target = 0;
                                    }
                                }
                            }
                            b2 = (effectSlot.power > 0);
                        }
                        else {
                            b2 = (effectSlot.power > 0);
                        }
                    }
                    // Expired slots are freed and taken off the count; surviving slots report
                    // their moved rectangle.
                    if (!b2) {
                        this.sprites[i].reset(-1, 32767, null);
                        --this.activeSprites;
                    }
                    else {
                        this.clipX = this.sprites[i].timer;
                        this.clipY = this.sprites[i].phase;
                        this.clipWidth = this.sprites[i].kind;
                        this.clipHeight = this.sprites[i].kind;
                        ScreenHolder.activeScreen.placeRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
                    }
                }
            }
            if (b) {
                this.scrollAccum -= n3 * 30;
            }
        }
        else {
            // With no live sprites the accumulator is dropped, so a later spawn does not start
            // with a backlog of steps.
            this.scrollAccum = 0;
        }
        if (this.pendingEffects > 0) {
            for (int j = 0; j < 6; ++j) {
                if (this.effectData[j * 5] != 0) {
                    this.effectData[j * 5 + 4] += n2;
                    // The test is strictly greater: an entry fires once elapsed passes interval,
                    // then restarts from zero. Only type 1 does anything, emitting one or two type
                    // 0 sprites at its stored point.
                    if (this.effectData[j * 5 + 4] > this.effectData[j * 5 + 3]) {
                        this.effectData[j * 5 + 4] = 0;
                        switch (this.effectData[j * 5]) {
                            case 1: {
                                final int n6 = this.effectData[j * 5 + 1];
                                final int n7 = this.effectData[j * 5 + 2];
                                this.emitSprites(0, n6, n7, 0, MathUtil.randomShort((short)1, (short)2), 8, 15, 1);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers an emitter at (n, n2) in the six-entry ring. When the ring is full the index wraps
     * to 0, overwriting the oldest entry, and a full 240 by 320 rectangle is passed to placeRect.
     * pendingEffects rises only when the entry was empty. Elapsed starts equal to the 800
     * interval, so the emitter fires on the first onEvent with positive time.
     */
    public final void addEffect(final int n, final int n2) {
        if (this.effectCount >= 6) {
            this.effectCount = 0;
            this.clipX = 0;
            this.clipY = 0;
            this.clipWidth = 240;
            this.clipHeight = 320;
            ScreenHolder.activeScreen.placeRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        }
        if (this.effectData[this.effectCount * 5] == 0) {
            ++this.pendingEffects;
        }
        this.effectData[this.effectCount * 5] = 1;
        this.effectData[this.effectCount * 5 + 1] = n;
        this.effectData[this.effectCount * 5 + 2] = n2;
        this.effectData[this.effectCount * 5 + 3] = 800;
        this.effectData[this.effectCount * 5 + 4] = 800;
        ++this.effectCount;
    }

    /**
     * Bursts 20 type 3 sprites at (n, n2), with random signs on both axes and speed magnitudes
     * drawn between 0 and 72.
     */
    public final void spawnAt(final int n, final int n2) {
        this.emitSprites(3, n, n2, 2, 20, 0, 72, 1);
    }

    /**
     * Emits n4 type 1 sprites, or none when the game mode is 3; the per-sprite parameter is n3
     * offset by 231.
     */
    public final void spawnFx(final int n, final int n2, final int n3, int n4) {
        if (GameState.getInstance().getGame().mode == 3) {
            n4 = 0;
        }
        this.emitSprites(1, n, n2, 2, n4, 0, 72, n3 + 231);
    }

    /**
     * Gives the sign for one axis of a launch direction. Mode 2 is random on both axes. With b
     * (vertical), modes 1 and 3 are random, 0 gives -1 and the rest give +1. Without b, modes 0
     * and 4 are random, 1 gives -1 and the rest give +1.
     */
    private static int directionSign(final int n, final boolean b) {
        if (n == 2 || (b && (n == 1 || n == 3)) || (!b && (n == 4 || n == 0))) {
            if (MathUtil.randomShort((short)0, (short)1) == 0) {
                return -1;
            }
            return 1;
        }
        else {
            if (n == 0 || n == 1) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Fills n5 slots round-robin from spriteCursor with sprites of type n centred on (n2, n3).
     * Each sprite gets velocity magnitudes drawn between n6 and n7, with signs from directionSign
     * for mode n4. A live slot being overwritten reports its old rectangle and leaves
     * activeSprites unchanged.
     */
    private void emitSprites(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        for (int i = 0; i < n5; ++i) {
            final short randomShort = MathUtil.randomShort((short)n6, (short)n7);
            final short randomShort2 = MathUtil.randomShort((short)n6, (short)n7);
            final int n9 = randomShort * directionSign(n4, false);
            final int n10 = randomShort2 * directionSign(n4, true);
            if (this.spriteCursor >= SPRITE_BUDGET) {
                this.spriteCursor = 0;
            }
            if (this.sprites[this.spriteCursor].type == -1) {
                ++this.activeSprites;
            }
            else {
                this.clipX = this.sprites[this.spriteCursor].timer;
                this.clipY = this.sprites[this.spriteCursor].phase;
                this.clipWidth = this.sprites[this.spriteCursor].kind;
                this.clipHeight = this.sprites[this.spriteCursor].kind;
                ScreenHolder.activeScreen.placeRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            }
            int typeIndex = n;
            if (n == 3) {
                typeIndex = 1;
            }
            this.sprites[this.spriteCursor].reset(n, n8, this.imageTable[typeIndex]);
            // Centres the sprite on the point: with kind 16 and x 100, timer becomes 92.
            this.sprites[this.spriteCursor].timer = (short)(n2 - (this.sprites[this.spriteCursor].kind >> 1));
            this.sprites[this.spriteCursor].phase = (short)(n3 - (this.sprites[this.spriteCursor].kind >> 1));
            this.sprites[this.spriteCursor].count += n9;
            this.sprites[this.spriteCursor].step += n10;
            // Spreads the initial velocity over interval steps: count 40 with interval 8 gives
            // spin -5, so count reaches 0 after eight steps. Integer division may leave a small
            // remainder.
            if (this.sprites[this.spriteCursor].interval != 0) {
                this.sprites[this.spriteCursor].spin = -this.sprites[this.spriteCursor].count / this.sprites[this.spriteCursor].interval;
                this.sprites[this.spriteCursor].ticks = -this.sprites[this.spriteCursor].step / this.sprites[this.spriteCursor].interval;
            }
            ++this.spriteCursor;
        }
    }
}
