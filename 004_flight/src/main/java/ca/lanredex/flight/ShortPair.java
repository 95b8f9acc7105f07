/*
 * Mutable pair of short values stored in a two-element array.
 */
package ca.lanredex.flight;

public final class ShortPair
{

    public ShortPair()
    {
        values = new short[2];
    }

    public ShortPair(short x, short y)
    {
        values = new short[2];
        values[0] = x;
        values[1] = y;
    }

    /**
     * Copies the values, so the new pair shares no array with the source.
     */
    public ShortPair(ShortPair pair)
    {
        values = new short[2];
        values[0] = pair.values[0];
        values[1] = pair.values[1];
    }

    public final ShortPair assign(ShortPair rhs)
    {
        values[0] = rhs.values[0];
        values[1] = rhs.values[1];
        // Returns this so calls can be chained.
        return this;
    }

    public short values[];
}
