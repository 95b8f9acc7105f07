/*
 * Represents a number in 16.16 fixed point, where raw holds the value times 65536, so one is 65536
 * and 1.5 is 98304. Arithmetic methods return new instances and leave the receiver unchanged, and
 * every constructor and operation also calls TickCounter.increment.
 */
package ca.lanredex.flight;

public final class FixedPoint {
  public int raw;
  
  public FixedPoint() {
    TickCounter.increment();
  }
  
  public FixedPoint(int paramInt, byte paramByte) {
    TickCounter.increment();
    this.raw = paramInt;
  }
  
  public FixedPoint(FixedPoint paramFixedPoint) {
    TickCounter.increment();
    this.raw = paramFixedPoint.raw;
  }
  
  public FixedPoint(int paramInt) {
    TickCounter.increment();
    this.raw = paramInt;
  }
  
  public final FixedPoint mulFixed(FixedPoint paramFixedPoint, int paramInt) {
    TickCounter.increment();
    // Widening to long keeps the full product before the shift by 16 restores the scale: 98304
    // times 131072 gives 12884901888, which shifts to 196608, so 1.5 times 2.0 is 3.0.
    long l = (long)this.raw * paramFixedPoint.raw;
    return new FixedPoint((int)(l >> 16), (byte)0);
  }
  
  public final FixedPoint add(FixedPoint paramFixedPoint) {
    TickCounter.increment();
    FixedPoint fixedPoint = new FixedPoint(this.raw + paramFixedPoint.raw);
    return fixedPoint;
  }
  
  public final FixedPoint subtract(FixedPoint paramFixedPoint) {
    TickCounter.increment();
    FixedPoint fixedPoint = new FixedPoint(this.raw - paramFixedPoint.raw);
    return fixedPoint;
  }
  
  public final FixedPoint divide(int paramInt) {
    TickCounter.increment();
    // Divides the raw value by a plain integer with Java truncation toward zero; a divisor of zero
    // throws ArithmeticException.
    return new FixedPoint(this.raw / paramInt, (byte)0);
  }
  
  public final boolean isEqualTo(FixedPoint paramFixedPoint) {
    TickCounter.increment();
    return (this.raw == paramFixedPoint.raw);
  }
  
  public static FixedPoint fromInt(int paramInt1, int paramInt2) {
    TickCounter.increment();
    return new FixedPoint(paramInt1 << 16, (byte)0);
  }
  
  public static FixedPoint one(int paramInt) {
    TickCounter.increment();
    return new FixedPoint(65536, (byte)0);
  }
  
  public static FixedPoint zero(int paramInt) {
    TickCounter.increment();
    return new FixedPoint(0, (byte)0);
  }
}
