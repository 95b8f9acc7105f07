/*
 * Holds the mutable state of one effect instance: the constructor sets defaults, and reset clears
 * the counters and loads parameters for the given effect type. reset takes an effect type, a cap
 * stored in maxValue, and an animation stored as owner. Type -1 drops the owner and zeroes power
 * and speed, type 0 uses fixed values, and types 1 and 3 share a randomised power.
 */
package ca.lanredex.flight;

public final class EffectSlot {

    public int type;
    public int speed;
    public int spin;
    public short phase;
    public int power;
    public int step;
    public short kind;
    public int duration;
    public int interval;
    public int maxValue;
    public int ticks;
    public AnimationFrames owner;
    public int frames;
    public int offsetX;
    public short timer;
    public int count;
    public int target;
    public int lifetime;

    public EffectSlot() {
        type = -1;
        kind = -1;
        timer = 0;
        frames = 0;
        count = 0;
        step = 0;
        phase = 0;
        spin = 0;
        ticks = 0;
        offsetX = 0;
        maxValue = 32767;
        target = -1;
        duration = -1;
        interval = 0;
        lifetime = -1;
    }

    /**
     * Counters are zeroed and lifetime set to -1 before the switch, so only types 0, 1 and 3 get a
     * lifetime. Any type outside -1, 0, 1 and 3 keeps kind, power, speed, frames, target and
     * duration from the previous use.
     */
    public final void reset(int effectType, int limit, AnimationFrames animation) {
        type = effectType;
        count = 0;
        step = 0;
        timer = 0;
        phase = 0;
        maxValue = limit;
        offsetX = 0;
        interval = 0;
        spin = 0;
        ticks = 0;
        lifetime = -1;
        if (effectType == -1) {
            owner = null;
        } else {
            owner = animation;
        }
        switch (effectType) {
            case -1:
                kind = (short)-1;
                power = 0;
                speed = 0;
                target = -1;
                break;
            case 0:
                kind = (short)3;
                power = 700;
                speed = 2;
                frames = 4;
                target = 0;
                duration = 100;
                lifetime = 300;
                break;
            case 1:
            case 3:
                kind = (short)7;
                power = MathUtil.randomShort((short)400, (short)800);
                speed = 2;
                frames = 6;
                target = 0;
                duration = 17;
                // interval comes from the random power with integer division. Power 600 gives 600
                // / 30 / 3 = 6, and the 400..800 range yields 4 to 8.
                interval = power / 30 / 3;
                lifetime = 100;
                break;
        }
    }
}
