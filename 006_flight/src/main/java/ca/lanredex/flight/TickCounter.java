/*
 * Keeps a process-wide static count that increment raises by one on each call.
 */
package ca.lanredex.flight;

public final class TickCounter
{
    private static int count;
    
    public static void increment() {
        ++TickCounter.count;
    }
    
    static {
        TickCounter.count = 0;
    }
}
