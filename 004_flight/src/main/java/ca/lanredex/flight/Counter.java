/*
 * Keeps a static class-wide int tally that increment raises by one per call.
 */
package ca.lanredex.flight;

public final class Counter {
    private static int count = 0;

    public static void increment() {
        count++;
    }
}
