/*
 * Counts calls to increment in a shared static counter that starts at zero.
 */
package ca.lanredex.flight;

public final class ForceInline {
	
	public static int count = 0;
	
	public static void increment() {
		count++;
	}
}
