/*
 * Holds a 16.16 fixed-point number in one int, so one() is 65536 and fromParts(3, f) yields
 * 196608; every constructor and operation also calls Counter.increment.
 */
package ca.lanredex.flight;

public final class FixedPoint {

    public int value;

    public FixedPoint() {
        Counter.increment();
    }

    public FixedPoint(int v) {
        Counter.increment();
        this.value = v;
    }

    public FixedPoint(int v, byte pad) {
        Counter.increment();
        this.value = v;
    }

    public FixedPoint(FixedPoint copy) {
        Counter.increment();
        this.value = copy.value;
    }

    /**
     * Raw values add directly because both share the 16-bit fraction; sums past the int range
     * wrap.
     */
    public final FixedPoint plus(FixedPoint other) {
        Counter.increment();
        FixedPoint result = new FixedPoint(this.value + other.value);
        return result;
    }

    /**
     * Scales the raw value by a whole number, so 1.5 (98304) times 2 gives 196608, which is 3.0;
     * products past the int range wrap.
     */
    public final FixedPoint times(int scalar) {
        Counter.increment();
        return new FixedPoint(this.value * scalar, (byte) 0);
    }

    public final boolean equalsValue(FixedPoint other) {
        Counter.increment();
        return this.value == other.value;
    }

    public static FixedPoint fromParts(int intPart, int fracPart) {
        Counter.increment();
        return new FixedPoint(intPart << 16, (byte) 0);
    }

    public static FixedPoint one(int pad) {
        Counter.increment();
        return new FixedPoint(65536, (byte) 0);
    }

    public static FixedPoint zero(int pad) {
        Counter.increment();
        return new FixedPoint(0, (byte) 0);
    }
}
