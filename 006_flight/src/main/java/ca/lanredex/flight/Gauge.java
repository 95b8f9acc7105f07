/*
 * Models a bar gauge drawn with five sprites whose level is position against fullValue. reset
 * picks a mode and a level, which set fullValue, the starting position and, in mode 2, a drain
 * rate. update lowers position with elapsed time, except in mode 1 or while paused, and steps a
 * blink animation. applyDelta raises or lowers the level from outside. refresh derives state (0
 * running, 1 full, 2 or 3 empty) from position and distance, redraws the bar, sets paused on an
 * end state outside mode 3 and shows a one-time end effect.
 */
package ca.lanredex.flight;

public final class Gauge {

    public int mode;
    public int state;
    public int position;
    private int segment;
    /**
     * Mode 3 gain that did not fit under fullValue, paid back before any loss lowers segment.
     */
    private int overflow;
    private int distance;
    public int maxValue;
    public int stepValue;
    private int stepAccum;
    public int elapsed;
    private int fullValue;
    private int unitSize;
    /**
     * Set after the end effect so that refresh shows it at most once per reset.
     */
    public boolean done;
    public boolean paused;
    /**
     * Frame picked by refresh for low levels, indexed by (n - 3) / 6 for n under 36.
     */
    private short[] frameOffsets = new short[6];
    /**
     * Blink cycle added to laneIndex: 0,1,2,3,4,3,2,1, so frames rise and fall without repeating
     * the ends.
     */
    private short[] frameSequence = new short[8];
    /**
     * Countdown in elapsed-time units between blink frames, reloaded to 62.
     */
    private int tickTimer;
    /**
     * A blink starts above this level; reset sets it to fullValue minus a fifth.
     */
    private int threshold;
    /**
     * Base frame of the running blink, or -1 when none runs; lastLane indexes frameSequence.
     */
    private int laneIndex;
    private int lastLane;
    public Widget fillSprite;
    public Widget trackSprite;
    public Widget frameSprite;
    public Widget indicatorSprite;
    public Widget markerSprite;
    public boolean latched;
    public boolean handled;

    public Gauge() {
        mode = -1;
        state = 0;
        tickTimer = 62;
        threshold = -1;
        frameOffsets[0] = 5;
        frameOffsets[1] = 13;
        frameOffsets[2] = 12;
        frameOffsets[3] = 11;
        frameOffsets[4] = 10;
        frameOffsets[5] = 0;
        frameSequence[0] = 0;
        frameSequence[1] = 1;
        frameSequence[2] = 2;
        frameSequence[3] = 3;
        frameSequence[4] = 4;
        frameSequence[5] = 3;
        frameSequence[6] = 2;
        frameSequence[7] = 1;
    }

    public final void reset(int n, int n2) {
        mode = n;
        state = 0;
        elapsed = 0;
        laneIndex = -1;
        lastLane = 0;
        done = false;
        latched = false;
        distance = -1;
        unitSize = 5;
        // Mode 2 starts half full (60 of 120) and drains one unit per stepValue of time; e.g.
        // level 1 gives 155000 / 60 = 2583 per unit.
        if (n == 2) {
            fullValue = 120;
            segment = segment = 60;
            position = segment;
            switch (n2) {
                case 1: {
                    maxValue = 155000;
                    break;
                }
                case 2: {
                    maxValue = 75000;
                    break;
                }
                case 3: {
                    maxValue = 60000;
                    break;
                }
                case 4: {
                    maxValue = 50000;
                    break;
                }
                case 5: {
                    maxValue = 40000;
                    break;
                }
                default: {
                    maxValue = 30000;
                }
            }
            stepValue = maxValue / segment;
        } else {
            // Other modes start empty with stepValue 0 and a fullValue that grows with the level
            // n2, from 100 to 3100.
            position = 0;
            segment = -1;
            stepValue = 0;
            switch (n2) {
                case 1: {
                    fullValue = 100;
                    break;
                }
                case 2: {
                    fullValue = 300;
                    break;
                }
                case 3: {
                    fullValue = 700;
                    break;
                }
                case 4: {
                    fullValue = 1300;
                    break;
                }
                case 5: {
                    fullValue = 1900;
                    break;
                }
                case 6: {
                    fullValue = 2500;
                    break;
                }
                default: {
                    fullValue = 3100;
                }
            }
            this.indicatorSprite.setPosition((short)-10, (short)0);
            this.fillSprite.setPosition((short)3, (short)0);
        }
        // e.g. fullValue 120 gives 96 and 100 gives 80.
        threshold = fullValue - fullValue / 5;
        this.frameSprite.setVisible(false);
        this.trackSprite.setVisible(false);
        this.fillSprite.setVisible(true);
        this.markerSprite.setVisible(true);
        this.indicatorSprite.setVisible(true);
        this.refresh();
        // Mode 1 shows frame 0 at once, because refresh picks frames only in modes 2 and 3.
        if (this.mode == 1) {
            this.setFrame(0);
        }
        this.handled = false;
        this.stepAccum = 0;
    }

    public final void update(int n) {
        int n2;
        // Each time tickTimer runs out, the frame becomes laneIndex plus the next frameSequence
        // entry; e.g. laneIndex 5 shows 5, 6, 7, 8, 9, 8, 7, 6.
        if (laneIndex != -1) {
            this.tickTimer -= n;
            if (this.tickTimer <= 0) {
                this.tickTimer = 62;
                n2 = -1;
                // A laneIndex 0 blink stops once the level is back below threshold; mode 3
                // measures distance instead of position.
                if (laneIndex == 0) {
                    if (mode != 3 && position < threshold) {
                        laneIndex = -1;
                        lastLane = 0;
                    } else if (mode == 3 && distance < threshold) {
                        laneIndex = -1;
                        lastLane = 0;
                    }
                }
                if (laneIndex != -1) {
                    n2 = laneIndex + frameSequence[lastLane];
                    if (++lastLane >= 8) {
                        lastLane = 0;
                    }
                }
                if (n2 != -1) {
                    this.setFrame(n2);
                }
            }
        }
        // Time collects in stepAccum and position drops by at most one unit per call, with the
        // remainder carried over; with stepValue 0 every call drops it while stepAccum is not
        // negative. Mode 3 also counts each drop in distance.
        if (this.mode != 1 && !paused) {
            stepAccum += n;
            this.elapsed += n;
            if (stepAccum >= stepValue) {
                stepAccum -= stepValue;
                --position;
                if (this.mode == 3) {
                    ++distance;
                }
                this.refresh();
            }
        }
    }

    public final void applyDelta(int n, boolean bl, int n2) {
        // n is scaled by unitSize and signed by bl; segment is capped at fullValue with the
        // surplus banked in overflow, and losses drain overflow first. e.g. fullValue 100, segment
        // 90, n 75 up: 15 becomes 10 with overflow 5; then n 50 down: -10 leaves overflow at -5,
        // so only 5 is removed.
        if (this.mode == 3) {
            int n3 = n / unitSize * (bl ? 1 : -1);
            if (segment + n3 > fullValue) {
                overflow += segment + n3 - fullValue;
                n3 = fullValue - segment;
            } else if (overflow > 0 && n3 < 0) {
                overflow += n3;
                if (overflow < 0) {
                    n3 = overflow;
                    overflow = 0;
                } else {
                    n3 = 0;
                }
            }
            segment += n3;
            position += n3;
            distance += n3;
        } else if (this.mode == 1) {
            position += n / unitSize;
        } else {
            // Here only whether n is zero matters, and position moves by n2 * 3; mode 2 ignores
            // every delta while paused.
            if (paused && this.mode == 2) {
                return;
            }
            if (n != 0) {
                position += n2 * 3;
            }
        }
        // Outside mode 3, rising above threshold starts a laneIndex 0 blink without restarting one
        // that is running, and any other level stops the blink.
        if (this.mode != 3) {
            if (position > threshold) {
                if (laneIndex == -1) {
                    laneIndex = 0;
                    lastLane = 0;
                }
            } else {
                laneIndex = -1;
            }
        }
        this.refresh();
    }

    public final void refresh() {
        boolean bl;
        boolean bl2;
        bl2 = false;
        bl = false;
        // State 1 is full (position or distance at fullValue), 2 is empty, 3 is empty with
        // distance already at fullValue; mode 1 never reaches 2 or 3. bl asks for the full effect
        // and bl2 for the empty one, which mode 2 never asks for.
        if (position >= fullValue) {
            state = 1;
            bl = true;
        } else if (position <= 0 && this.mode != 1) {
            if (this.mode != 2) {
                bl2 = true;
            }
            if (distance >= fullValue) {
                bl = true;
                state = 3;
            } else {
                state = 2;
            }
        } else if (distance >= fullValue) {
            bl = true;
            state = 1;
        } else {
            state = 0;
        }
        GameBoard gameBoard;
        // While the board is locked, a non-zero state is still recorded but asks for no effect.
        if ((gameBoard = GameState.getInstance().getGame()).locked && state != 0) {
            bl = false;
            bl2 = false;
        }
        // Once paused, a non-zero state leaves the display as it is.
        if (paused && state != 0) {
            return;
        }
        // n and n2 are display copies clamped to 0..fullValue and 0..2*fullValue; position itself
        // is capped at 2*fullValue but may stay below zero.
        int n = position;
        int n2 = distance;
        if (n2 > fullValue << 1) {
            n2 = fullValue << 1;
        } else if (n2 < 0) {
            n2 = 0;
        }
        if (position < 0) {
            n = 0;
        } else if (position > fullValue << 1) {
            position = fullValue << 1;
        }
        // Any end state outside mode 3 sets paused, which stops update's drain and mode 2 deltas.
        if (state != 0 && this.mode != 3) {
            paused = true;
        }
        if (n > fullValue) {
            n = fullValue;
        }
        // bar width in pixels
        int n4 = n * 140 / fullValue;
        this.markerSprite.setPosition((short)(n4 - 10 + 13), (short)0);
        this.fillSprite.setSize((short)n4, (short)8);
        // Levels under 36 pick frameOffsets[(n - 3) / 6]: n 0 to 8 give index 0 (frame 5) because
        // Java division truncates toward zero, and they also start a blink at laneIndex 5; n 9 to
        // 35 give indexes 1 to 5 and stop the blink. Higher levels use frame 0.
        if (this.mode == 2 || this.mode == 3 && !paused) {
            short s = 0;
            if (n < 36) {
                int n3;
                s = frameOffsets[n3 = (n - 3) / 6];
                if (n3 == 0) {
                    laneIndex = 5;
                    lastLane = 0;
                } else {
                    laneIndex = -1;
                }
            } else if (this.mode == 3 && laneIndex == -1 && n2 > threshold) {
                laneIndex = 0;
                lastLane = 0;
            }
            this.setFrame(s);
        }
        // Mode 3 never shows the end effect here.
        if (!done && (bl2 || bl) && this.mode != 3) {
            this.setVisible(true, bl2, bl);
            done = true;
        }
    }

    /**
     * Fill and track use frames from 14, marker from 28 and indicator from 0, each offset by n;
     * the casts require these widgets to be SelectionCursor instances.
     */
    private void setFrame(int n) {
        ((SelectionCursor)this.fillSprite).setFrameIndex(n + 14);
        ((SelectionCursor)this.trackSprite).setFrameIndex(n + 14);
        ((SelectionCursor)this.markerSprite).setFrameIndex(n + 28);
        ((SelectionCursor)this.indicatorSprite).setFrameIndex(n + 0);
    }

    public final void setVisible(boolean bl, boolean bl2, boolean bl3) {
        // bl shows or hides three of the sprites and leaves trackSprite alone; bl2 spawns an
        // effect at the fill sprite and bl3 at the marker, each with y raised by 4.
        this.fillSprite.setVisible(bl);
        this.markerSprite.setVisible(bl);
        this.indicatorSprite.setVisible(bl);
        EffectPool effectPool = GameState.getInstance().getBoard();
        if (bl2) {
            effectPool.spawnFx(this.fillSprite.getScreenX(), this.fillSprite.getScreenY() + 4, 0, 12);
        }
        if (bl3) {
            effectPool.spawnFx(this.markerSprite.getScreenX(), this.markerSprite.getScreenY() + 4, 0, 12);
        }
    }
}
