/*
 * Stores a rectangle as four shorts in coords: x, y, width and height.
 */
package ca.lanredex.flight;

public final class Rect
{
  public short[] coords = new short[4];
  
  public Rect() {}
  
  public Rect(Rect rect)
  {
    this.coords[0] = rect.coords[0];
    this.coords[1] = rect.coords[1];
    this.coords[2] = rect.coords[2];
    this.coords[3] = rect.coords[3];
  }
  
  public Rect(short cx, short cy, short cw, short ch)
  {
    this.coords[0] = cx;
    this.coords[1] = cy;
    this.coords[2] = cw;
    this.coords[3] = ch;
  }
  
  /**
   * Gives the last column inside the rectangle: x 10 and width 5 give 14.
   */
  public final short getRight()
  {
    short s = (short)(this.coords[0] + this.coords[2] - 1);return s;
  }
}
