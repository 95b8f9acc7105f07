/*
 * Abstract source of indexed sprite items: subclasses report how many there are and each one's x
 * and y, and draw one into a ClipRegion.
 */
package ca.lanredex.flight;

public abstract class SpriteSource
{
    public abstract void draw(final int p0, final ClipRegion p1, final short p2, final short p3, final short p4, final short p5, final boolean p6, final boolean p7);
    
    public abstract int getCount();
    
    public abstract short getX(final int p0);
    
    public abstract short getY(final int p0);
}
