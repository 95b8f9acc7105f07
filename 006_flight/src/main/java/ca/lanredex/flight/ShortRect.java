/*
 * Rectangle of x, y, width and height held as shorts in coords[0..3]; the int setters narrow by
 * casting, so 40000 is stored as -25536.
 */
package ca.lanredex.flight;

public final class ShortRect {
  public short[] coords = new short[4];
  
  public ShortRect() {}
  
  /**
   * Copies the four values instead of sharing the source array, so later changes to either
   * rectangle stay separate.
   */
  public ShortRect(ShortRect paramShortRect) {
    this.coords[0] = paramShortRect.coords[0];
    this.coords[1] = paramShortRect.coords[1];
    this.coords[2] = paramShortRect.coords[2];
    this.coords[3] = paramShortRect.coords[3];
  }
  
  public ShortRect(short paramShort1, short paramShort2, short paramShort3, short paramShort4) {
    this.coords[0] = paramShort1;
    this.coords[1] = paramShort2;
    this.coords[2] = paramShort3;
    this.coords[3] = paramShort4;
  }
  
  public final void setWidth(int paramInt) {
    this.coords[2] = (short)paramInt;
  }
  
  public final void setHeight(int paramInt) {
    this.coords[3] = (short)paramInt;
  }
  
  public final void setY(int paramInt) {
    this.coords[1] = (short)paramInt;
  }
  
  public final void setX(int paramInt) {
    this.coords[0] = (short)paramInt;
  }
  
  public final void setPosition(ShortPair paramShortPair) {
    setX(paramShortPair.coords[0]);
    setY(paramShortPair.coords[1]);
  }
  
  public static boolean overlaps(short paramShort1, short paramShort2, short paramShort3, short paramShort4, short paramShort5, short paramShort6, short paramShort7, short paramShort8) {
    // Edges are inclusive, so rectangles that only touch still overlap: (0,0,10,10) and (10,0,5,5)
    // pass every test and return true.
    return (paramShort5 + paramShort7 < paramShort1) ? false : ((paramShort6 + paramShort8 < paramShort2) ? false : ((paramShort1 + paramShort3 < paramShort5) ? false : ((paramShort2 + paramShort4 >= paramShort6))));
  }
  
  public final boolean isEmpty() {
    // Zero or negative width or height counts as empty.
    return (this.coords[2] <= 0 || this.coords[3] <= 0);
  }
}
