package ca.lanredex.flight;

/**
 * Holds three ints. The screen setup stores width, height and bits per pixel in that order.
 */
public final class IntTriple
{
    public int[] values;

    public IntTriple()
    {
        this.values = new int[3]; // New array, all zeros
    }

     //    Constructor: copy the three values of another IntTriple

    public IntTriple(IntTriple other)
    {
        // A fresh array, so the copy and the original never share storage.
        this.values = new int[3];
        values[0] = other.values[0];
        values[1] = other.values[1];
        values[2] = other.values[2];
    }

    public IntTriple(int width, int height, int bpp)
    {
        this.values = new int[3];
        values[0] = width;
        values[1] = height;
        values[2] = bpp;
    }

}
