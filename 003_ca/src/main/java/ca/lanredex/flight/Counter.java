package ca.lanredex.flight;

public final class Counter
{
    // Simple static counter (private to this class)
    private static int count;

     //    Increment the static count by 1.

    public static void increment()
    {
        // The increment is not locked, so calls from several threads can lose counts.
        count++;
    }
}
